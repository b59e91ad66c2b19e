/*
 * Loads definition files into AceHolder.List objects. Each private loader parses the file with
 * AceParse using AceHolder's tag map, asks Gen.build for the object under the "list" tag with a
 * root name for that kind, and throws when either step returns null. The same oToks map goes to
 * every build, so anything a build stores there stays visible to later loads on this factory and
 * through getToks. The public load methods resolve names against a directory and return arrays of
 * lists, while the make methods load one path as given, log counts and return the factory for
 * chaining.
 */
package com.cyroro.bbb.bdo;

import com.cyroro.ace.Eng;
import com.cyroro.ace.Gen;
import com.cyroro.ace.apar.AceParse;
import com.cyroro.gems.utl.CU;

import java.io.File;
import java.util.HashMap;

public final class BdoFactory
{
  static void log( String sMsg ) { System.out.println( sMsg ); }

  /**
   * Passed to every Gen.build call and never replaced or cleared in this class, so it lasts as
   * long as the factory.
   */
  HashMap oToks = new HashMap();
  public HashMap getToks() { return oToks; }
  boolean bV;
  Index oHunks;
  
  /**
   * Only adds the per-entry lines in the make methods; their count line is logged either way.
   * Nothing here turns it off again.
   */
  public BdoFactory setVerbose() { bV = true; return this; }
  
  /**
   * Slots are fixed: 0 hunks, 1 value traits, 2 field traits, 3 item models. Slots 1 and 2 stay
   * null when their file name is null; the hunk and item model names are always used, and a null
   * one fails in getFile with NullPointerException. Files load in slot order, which is also the
   * order in which builds see oToks.
   */
  public AceHolder.List[] loadAceFiles( String sAceDir, String sHunkFile, String sVTFile, String sFTFile, String sIMFile ) throws Exception
  {
    AceHolder.List[] oALs = new AceHolder.List[4];
    oALs[0] = loadHunks( getFile( sAceDir, sHunkFile ) );
    if( sVTFile != null ) oALs[1] = loadValueTraits( getFile( sAceDir, sVTFile ) );
    if( sFTFile != null ) oALs[2] = loadFieldTraits( getFile( sAceDir, sFTFile ) );
    oALs[3] = loadItemModels( getFile( sAceDir, sIMFile ) );
    return oALs;
  }
  
  /**
   * Returns a one-element array holding the list built under root "Items"; this path does not
   * replace a null item array with an empty one.
   */
  public AceHolder.List[] loadItemPopulates( String sAceDir, String sItemFile ) throws Exception
  {
    AceHolder.List[] oALs = new AceHolder.List[1];
    oALs[0] = loadItemPopulates( getFile( sAceDir, sItemFile ) );
    return oALs;
  }

  /**
   * Same shape as the item loader, built under root "Links", again without defaulting a null link
   * array.
   */
  public AceHolder.List[] loadLinkPopulates( String sAceDir, String sLinkFile ) throws Exception
  {
    AceHolder.List[] oALs = new AceHolder.List[1];
    oALs[0] = loadLinkPopulates( getFile( sAceDir, sLinkFile ) );
    return oALs;
  }

  /**
   * Uses the path as given, without getFile. The built list is not kept, so the call only loads
   * the file and logs what it found.
   */
  public BdoFactory makeHunks( String sAceFile ) throws Exception
  {
    AceHolder.List oList = loadHunks( sAceFile );
    AceHolder.Storage[] oSTs = oList.getStores();
    if( bV )
    {
      int iMax = oSTs.length;
      for( int i=0; i<iMax; i++ ) log( "Storage="+oSTs[i].getName()+" DBType="+oSTs[i].getDBType() );
    }
    log( "makeHunks loaded "+oSTs.length+" Storages" );
    return this;
  }

  public BdoFactory makeValueTraits( String sAceFile ) throws Exception
  {
    AceHolder.List oList = loadValueTraits( sAceFile );
    AceHolder.ValueTrait[] oVTs = oList.getValueTraits();
    if( bV )
    {
      int iMax = oVTs.length;
      for( int i=0; i<iMax; i++ ) log( "ValueTrait="+oVTs[i].getName()+" EditsLen="+oVTs[i].getEdits().length+" ShowsLen="+oVTs[i].getShows().length+" ViewsLen="+oVTs[i].getViews().length );
    }
    log( "makeValueTraits loaded "+oVTs.length+" ValueTraits" );
    return this;
  }

  public BdoFactory makeFieldTraits( String sAceFile ) throws Exception
  {
    AceHolder.List oList = loadFieldTraits( sAceFile );
    AceHolder.FieldTrait[] oFTs = oList.getFieldTraits();
    if( bV )
    {
      int iMax = oFTs.length;
      for( int i=0; i<iMax; i++ ) log( "FieldTrait="+oFTs[i].getName()+" EditsLen="+oFTs[i].getEdits().length+" ShowsLen="+oFTs[i].getShows().length+" ViewsLen="+oFTs[i].getViews().length );
    }
    log( "makeFieldTraits loaded "+oFTs.length+" FieldTraits" );
    return this;
  }

  public BdoFactory makeItemModels( String sAceFile ) throws Exception
  {
    AceHolder.List oList = loadItemModels( sAceFile );
    AceHolder.ItemModel[] oIMs = oList.getItemModels();
    if( bV )
    {
      int iMax = oIMs.length;
      for( int i=0; i<iMax; i++ ) log( "ItemModel="+oIMs[i].getName()+" FieldsLen="+oIMs[i].getFields().length );
    }
    log( "makeItemModels loaded "+oIMs.length+" ItemModels" );
    return this;
  }
  
  private AceHolder.List loadHunks( String sAceFile ) throws Exception
  {
    Eng.Block oParse = AceParse.parseFile( sAceFile, AceHolder.getAceMap() );
    if( oParse == null ) throw CU.e( "Parse of " + sAceFile + " failed" );
    // The cast to List relies on the "list" tag, which getAceMap maps to AceHolder$List;
    // "SysHunks" is the root name this kind of file is built under.
    AceHolder.List oList = (AceHolder.List)Gen.build( oToks, oParse, "list", "SysHunks" );
    if( oList == null ) throw CU.e( "No object built for file " + sAceFile );
    // Replacing a missing storage array with an empty one lets callers such as makeHunks take its
    // length and loop without a null check; the next three loaders do the same for their own
    // array.
    if( oList.getStores() == null ) oList.setStores( new AceHolder.Storage[0] );
    return oList;
  }
  
  private AceHolder.List loadValueTraits( String sAceFile ) throws Exception
  {
    Eng.Block oParse = AceParse.parseFile( sAceFile, AceHolder.getAceMap() );
    if( oParse == null ) throw CU.e( "Parse of " + sAceFile + " failed" );
    AceHolder.List oList = (AceHolder.List)Gen.build( oToks, oParse, "list", "SysValueTraits" );
    if( oList == null ) throw CU.e( "No object built for file " + sAceFile );
    if( oList.getValueTraits() == null ) oList.setValueTraits( new AceHolder.ValueTrait[0] );
    return oList;
  }
  
  private AceHolder.List loadFieldTraits( String sAceFile ) throws Exception
  {
    Eng.Block oParse = AceParse.parseFile( sAceFile, AceHolder.getAceMap() );
    if( oParse == null ) throw CU.e( "Parse of " + sAceFile + " failed" );
    AceHolder.List oList = (AceHolder.List)Gen.build( oToks, oParse, "list", "SysFieldTraits" );
    if( oList == null ) throw CU.e( "No object built for file " + sAceFile );
    if( oList.getFieldTraits() == null ) oList.setFieldTraits( new AceHolder.FieldTrait[0] );
    return oList;
  }
  
  private AceHolder.List loadItemModels( String sAceFile ) throws Exception
  {
    Eng.Block oParse = AceParse.parseFile( sAceFile, AceHolder.getAceMap() );
    if( oParse == null ) throw CU.e( "Parse of " + sAceFile + " failed" );
    AceHolder.List oList = (AceHolder.List)Gen.build( oToks, oParse, "list", "SysItemModels" );
    if( oList == null ) throw CU.e( "No object built for file " + sAceFile );
    if( oList.getItemModels() == null ) oList.setItemModels( new AceHolder.ItemModel[0] );
    return oList;
  }
  
  private AceHolder.List loadItemPopulates( String sAceFile ) throws Exception
  {
    Eng.Block oParse = AceParse.parseFile( sAceFile, AceHolder.getAceMap() );
    if( oParse == null ) throw CU.e( "Parse of " + sAceFile + " failed" );
    AceHolder.List oList = (AceHolder.List)Gen.build( oToks, oParse, "list", "Items" );
    if( oList == null ) throw CU.e( "No object built for file " + sAceFile );
    return oList;
  }
  
  private AceHolder.List loadLinkPopulates( String sAceFile ) throws Exception
  {
    Eng.Block oParse = AceParse.parseFile( sAceFile, AceHolder.getAceMap() );
    if( oParse == null ) throw CU.e( "Parse of " + sAceFile + " failed" );
    AceHolder.List oList = (AceHolder.List)Gen.build( oToks, oParse, "list", "Links" );
    if( oList == null ) throw CU.e( "No object built for file " + sAceFile );
    return oList;
  }
  
  // A file name that already carries a path is used as given
  private String getFile( String sAceDir, String sAceFile )
  {
    // Example with "/" as separator: "ace" and "hunks.ace" give "ace/hunks.ace", while
    // "conf/hunks.ace" comes back unchanged. Only the platform separator is tested, so with "\" as
    // separator a name holding "/" still gets the directory prefix.
    if( sAceFile.indexOf( File.separator ) >= 0 ) return sAceFile;
    return sAceDir + File.separator + sAceFile;
  }
}
