/*
 * Defines plain data holders that receive the contents of parsed definition files: a root List
 * carries arrays of storages, value traits, field traits, item models, items and links, and each
 * holder is a set of getter/setter pairs. getAceMap supplies "tag/class" pairs that BdoFactory
 * passes to AceParse.parseFile before Gen.build fills these objects. Repeated entries (Parms
 * settings, Field parms, item and link strings) are appended to lists, while single values are
 * plain fields. ItemModel also derives an id prefix, a maximum id and a duplicate sequence from
 * one numeric id format.
 */
package com.cyroro.bbb.bdo;

import java.util.ArrayList;

public class AceHolder
{
  /**
   * Each entry joins a tag and the nested class it maps to with one slash; the class part uses "$"
   * because these are nested classes, so these strings must follow any rename or move of them. A
   * new array is built on every call, so a caller changing it affects only its own copy.
   */
  public static String[] getAceMap()
  {
    String[] sMaps =
    {
      "list/com.cyroro.bbb.bdo.AceHolder$List",
      "store/com.cyroro.bbb.bdo.AceHolder$Storage",
      "hunk/com.cyroro.bbb.bdo.AceHolder$Hunk",
      "vt/com.cyroro.bbb.bdo.AceHolder$ValueTrait",
      "ft/com.cyroro.bbb.bdo.AceHolder$FieldTrait",
      "fld/com.cyroro.bbb.bdo.AceHolder$Field",
      "im/com.cyroro.bbb.bdo.AceHolder$ItemModel",
      "items/com.cyroro.bbb.bdo.AceHolder$ItemData",
      "links/com.cyroro.bbb.bdo.AceHolder$LinkData"
    };
    return sMaps;
  }
  
  /**
   * Base for traits and fields that collect edit, show and view settings as "key=value" strings.
   * Each set call appends, so a key set twice appears twice, in call order, and nothing here
   * splits the pair again; a key or value containing "=" leaves the split to whoever reads it.
   * Each get call returns a fresh array copy, empty when nothing was set.
   */
  public static abstract class Parms
  {
    ArrayList<String> oEdits = new ArrayList<String>();
    public void setEdit( String sKey, String sValue ) { oEdits.add( sKey+"="+sValue ); }
    public String[] getEdits() { String[] oXs = oEdits.toArray( new String[oEdits.size()] ); return oXs; }
    
    ArrayList<String> oShows = new ArrayList<String>();
    public void setShow( String sKey, String sValue ) { oShows.add( sKey+"="+sValue ); }
    public String[] getShows() { String[] oXs = oShows.toArray( new String[oShows.size()] ); return oXs; }
    
    ArrayList<String> oViews = new ArrayList<String>();
    public void setView( String sKey, String sValue ) { oViews.add( sKey+"="+sValue ); }
    public String[] getViews() { String[] oXs = oViews.toArray( new String[oViews.size()] ); return oXs; }
  }
  
  /**
   * Root object for one file; which arrays get filled depends on the file kind. Arrays never set
   * stay null unless BdoFactory replaces them with empty ones.
   */
  public static class List
  {
    String sWigClass;
    public void setWigClass( String sName ) { this.sWigClass = sName; }
    public String getWigClass() { return this.sWigClass; }
    
    Storage[] oStores;
    public Storage[] getStores() { return oStores; }
    public void setStores( Storage[] oStores ) { this.oStores = oStores; }
        
    ValueTrait[] oValueTraits;
    public ValueTrait[] getValueTraits() { return oValueTraits; }
    public void setValueTraits( ValueTrait[] oValueTraits ) { this.oValueTraits = oValueTraits; }
    
    FieldTrait[] oFieldTraits;
    public FieldTrait[] getFieldTraits() { return oFieldTraits; }
    public void setFieldTraits( FieldTrait[] oFieldTraits ) { this.oFieldTraits = oFieldTraits; }
    
    ItemModel[] oItemModels;
    public ItemModel[] getItemModels() { return oItemModels; }
    public void setItemModels( ItemModel[] oItemModels ) { this.oItemModels = oItemModels; }
    
    ItemData[] oItemData;
    public ItemData[] getItems() { return oItemData; }
    public void setItems( ItemData[] oItemData ) { this.oItemData = oItemData; }
    
    LinkData[] oLinkData;
    public LinkData[] getLinks() { return oLinkData; }
    public void setLinks( LinkData[] oLinkData ) { this.oLinkData = oLinkData; }
  }

  public static class Storage implements Index.Named
  {
    String sName;
    public void setName( String sName ) { this.sName = sName; }
    @Override
    public String getName() { return sName; }
    
    String sDesc;
    public void setDesc( String sDesc ) { this.sDesc = sDesc; }
    public String getDesc() { return sDesc; }
    
    String sIOClass;
    public void setIOClass( String sIOClass ) { this.sIOClass = sIOClass; }
    public String getIOClass() { return sIOClass; }
    
    String sHelpUse;
    public void setHelpUse( String sHelpUse ) { this.sHelpUse = sHelpUse; }
    public String getHelpUse() { return sHelpUse; }
    
    String sHelpFmt;
    public void setHelpFmt( String sHelpFmt ) { this.sHelpFmt = sHelpFmt; }
    public String getHelpFmt() { return sHelpFmt; }
    
    String sUseAs;
    public void setUseAs( String sUseAs ) { this.sUseAs = sUseAs; }
    public String getUseAs() { return sUseAs; }
    
    String sDBType;
    public void setDBType( String sDBType ) { this.sDBType = sDBType; }
    public String getDBType() { return sDBType; }
    
    boolean bPrimKey;
    public void setPrimKey( boolean bPrimKey ) { this.bPrimKey = bPrimKey; }
    public boolean getPrimKey() { return bPrimKey; }
    
    /**
     * Required and index are held as Boolean so that null means never set, as opposed to an
     * explicit false; getRequiredValue and getIndexValue fold null into false.
     */
    Boolean oRequired;
    public void setRequired( boolean bRequired ) { oRequired = new Boolean( bRequired ); }
    public Boolean getRequired() { return oRequired; }
    public boolean getRequiredValue() { return oRequired == null ? false : oRequired.booleanValue(); }
    
    boolean bDummy;
    public void setDummy( boolean bDummy ) { this.bDummy = bDummy; }
    public boolean getDummy() { return bDummy; }
    
    Boolean oIndex;
    public void setIndex( boolean bIndex ) { oIndex = new Boolean( bIndex ); }
    public Boolean getIndex() { return oIndex; }
    public boolean getIndexValue() { return oIndex == null ? false : oIndex.booleanValue(); }
    /**
     * Packs the three states into one byte: -1 when never set, 1 for true, 0 for false.
     */
    public byte getIndexByte() { return (byte)(oIndex == null ? -1 : oIndex ? 1 : 0); }
  }

  /**
   * sStore names a storage by plain string; nothing here checks that it matches a loaded Storage.
   * getIndex has no null-folding helper here, so its callers must handle null themselves.
   */
  public static class ValueTrait extends Parms implements Index.Named
  {
    String sName;
    public void setName( String sName ) { this.sName = sName; }
    @Override
    public String getName() { return sName; }
    
    String sDesc;
    public void setDesc( String sDesc ) { this.sDesc = sDesc; }
    public String getDesc() { return sDesc; }
    
    String sStore;
    public void setStore( String sStore ) { this.sStore = sStore; }
    public String getStore() { return sStore; }
    
    Boolean oIndex;
    public void setIndex( boolean bIndex ) { oIndex = new Boolean( bIndex ); }
    public Boolean getIndex() { return oIndex; }
    
    Boolean oRequired;
    public void setRequired( boolean bRequired ) { oRequired = new Boolean( bRequired ); }
    public Boolean getRequired() { return oRequired; }
    public boolean getRequiredValue() { return oRequired == null ? false : oRequired.booleanValue(); }
    
    String sActions;
    public void setActions( String sActions ) { this.sActions = sActions; }
    public String getActions() { return sActions; }
    
    String sAttrs;
    public void setAttrs( String sAttrs ) { this.sAttrs = sAttrs; }
    public String getAttrs() { return sAttrs; }
    
    String sIOClass;
    public void setIOClass( String sIOClass ) { this.sIOClass = sIOClass; }
    public String getIOClass() { return sIOClass; }
    
    String sHelpUse;
    public void setHelpUse( String sHelpUse ) { this.sHelpUse = sHelpUse; }
    public String getHelpUse() { return sHelpUse; }
    
    String sHelpFmt;
    public void setHelpFmt( String sHelpFmt ) { this.sHelpFmt = sHelpFmt; }
    public String getHelpFmt() { return sHelpFmt; }
    
    String sParms;
    public void setParms( String sParms ) { this.sParms = sParms; }
    public String getParms() { return sParms; }
    
    String sSnipName;
    public void setSnipName( String sSnipName ) { this.sSnipName = sSnipName; }
    public String getSnipName() { return sSnipName; }
  }

  /**
   * sVTName refers to a value trait by name only; the link is not resolved in this class.
   */
  public static class FieldTrait extends Parms implements Index.Named
  {
    String sName;
    public void setName( String sName ) { this.sName = sName; }
    @Override
    public String getName() { return sName; }
    
    String sDesc;
    public void setDesc( String sDesc ) { this.sDesc = sDesc; }
    public String getDesc() { return sDesc; }
    
    String sIOClass;
    public void setIOClass( String sIOClass ) { this.sIOClass = sIOClass; }
    public String getIOClass() { return sIOClass; }
    
    String sHelpUse;
    public void setHelpUse( String sHelpUse ) { this.sHelpUse = sHelpUse; }
    public String getHelpUse() { return sHelpUse; }
    
    String sHelpFmt;
    public void setHelpFmt( String sHelpFmt ) { this.sHelpFmt = sHelpFmt; }
    public String getHelpFmt() { return sHelpFmt; }
    
    String sVTName;
    public void setVTName( String sVTName ) { this.sVTName = sVTName; }
    public String getVTName() { return sVTName; }
    
    Boolean oIndex;
    public void setIndex( boolean bIndex ) { oIndex = new Boolean( bIndex ); }
    public Boolean getIndex() { return oIndex; }
    
    Boolean oRequired;
    public void setRequired( boolean bRequired ) { oRequired = new Boolean( bRequired ); }
    public Boolean getRequired() { return oRequired; }
    public boolean getRequiredValue() { return oRequired == null ? false : oRequired.booleanValue(); }
  }

  /**
   * Besides the inherited edit, show and view lists, keeps its own parms list with the same
   * append-only "key=value" rule. sFTName refers to a field trait by name. Unlike the other named
   * holders it does not implement Index.Named.
   */
  public static class Field extends Parms
  {
    String sName;
    public void setName( String sName ) { this.sName = sName; }
    public String getName() { return sName; }
    
    String sIOClass;
    public void setIOClass( String sIOClass ) { this.sIOClass = sIOClass; }
    public String getIOClass() { return sIOClass; }
    
    String sHelpUse;
    public void setHelpUse( String sHelpUse ) { this.sHelpUse = sHelpUse; }
    public String getHelpUse() { return sHelpUse; }
    
    String sHelpFmt;
    public void setHelpFmt( String sHelpFmt ) { this.sHelpFmt = sHelpFmt; }
    public String getHelpFmt() { return sHelpFmt; }
    
    String sFTName;
    public void setFTName( String sFTName ) { this.sFTName = sFTName; }
    public String getFTName() { return sFTName; }
    
    String sDesc;
    public void setDesc( String sDesc ) { this.sDesc = sDesc; }
    public String getDesc() { return sDesc; }
    
    Boolean oIndex;
    public void setIndex( boolean bIndex ) { oIndex = new Boolean( bIndex ); }
    public Boolean getIndex() { return oIndex; }
    
    Boolean oRequired;
    public void setRequired( boolean bRequired ) { oRequired = new Boolean( bRequired ); }
    public Boolean getRequired() { return oRequired; }
    public boolean getRequiredValue() { return oRequired == null ? false : oRequired.booleanValue(); }
    
    ArrayList<String> oParms = new ArrayList<String>();
    public void setParms( String sKey, String sValue ) { oParms.add( sKey+"="+sValue ); }
    public String[] getParms() { String[] oXs = oParms.toArray( new String[oParms.size()] ); return oXs; }
  }

  public static class ItemModel implements Index.Named
  {
    String sName;
    public void setName( String sName ) { this.sName = sName; }
    @Override
    public String getName() { return sName; }
    
    String sDesc;
    public void setDesc( String sDesc ) { this.sDesc = sDesc; }
    public String getDesc() { return sDesc; }
    
    String sKeyField;
    public void setKeyField( String sKeyField ) { this.sKeyField = sKeyField; }
    public String getKeyField() { return sKeyField; }
    
    String sUnique;
    public void setUnique( String sUnique ) { this.sUnique = sUnique; }
    public String getUnique() { return sUnique; }
    
    String sBaseClass;
    public void setBaseClass( String sBaseClass ) { this.sBaseClass = sBaseClass; }
    public String getBaseClass() { return sBaseClass; }
    
    String sImports;
    public void setImports( String sImports ) { this.sImports = sImports; }
    public String getImports() { return sImports; }
    
    /**
     * setIdFmt keeps the number and its decimal text in step; the id helpers below read only the
     * text, so they throw NullPointerException until setIdFmt has run.
     */
    int nIdFmt;
    String sIdFmt;
    public void setIdFmt( int nIdFmt ) { this.nIdFmt = nIdFmt; this.sIdFmt = ""+nIdFmt; }
    public int getIdFmt() { return nIdFmt; }
    
    int nOwner;
    public void setOwner( int nValue ) { this.nOwner = nValue; }
    public int getOwner() { return nOwner; }
    
    boolean bConstruct;
    public void setConstruct( boolean bConstruct ) { this.bConstruct = bConstruct; }
    public boolean getConstruct() { return bConstruct; }
    
    boolean bCreateTS;
    public void setCreateTS( boolean bCreateTS ) { this.bCreateTS = bCreateTS; }
    public boolean getCreateTS() { return bCreateTS; }
    
    boolean bUpdateTS;
    public void setUpdateTS( boolean bUpdateTS ) { this.bUpdateTS = bUpdateTS; }
    public boolean getUpdateTS() { return bUpdateTS; }
    
    boolean bIndexCreateTS;
    /**
     * Setting either index flag, true or false, also forces bCreateTS to true; a later
     * setCreateTS(false) clears it again, so call order decides the final value. The same holds
     * for the update pair below.
     */
    public void setIndexCreateTS( boolean bIndexCreateTS ) { this.bIndexCreateTS = bIndexCreateTS; this.bCreateTS = true; }
    public boolean getIndexCreateTS() { return bIndexCreateTS; }
    
    boolean bIndexUpdateTS;
    public void setIndexUpdateTS( boolean bIndexUpdateTS) { this.bIndexUpdateTS = bIndexUpdateTS; this.bUpdateTS = true; }
    public boolean getIndexUpdateTS() { return bIndexUpdateTS; }
    
    Boolean oIndex;
    public void setIndex( boolean bIndex ) { oIndex = new Boolean( bIndex ); }
    public Boolean getIndex() { return oIndex; }
    
    Field[] oFields;
    public Field[] getFields() { return oFields; }
    public void setFields( Field[] oFields ) { this.oFields = oFields; }
    
    boolean bAdlerSum;
    public void setAdlerSum( boolean bAdlerSum ) { this.bAdlerSum = bAdlerSum; }
    public boolean getAdlerSum() { return bAdlerSum; }
    
    /**
     * Takes the leading digits of the id format as the prefix: two digits normally, one when the
     * first digit is 1 or marks a duplicate sequence. Examples: format 45678 gives 45, format 2305
     * gives 2, format 1234 gives 1.
     */
    public int getIdPref() { int nLen = 2; if( hasDup() ) nLen = 1; if( sIdFmt.charAt( 0 ) == '1' ) nLen = 1; return Integer.parseInt( sIdFmt.substring( 0, nLen ) ); }
    /**
     * Starts from the digits after a two-digit prefix, adds one back when the prefix was a single
     * 1, drops one more when a duplicate sequence is present, and returns 10^n - 1. Examples:
     * 45678 leaves 3 digits, giving 999; 2305 leaves 1, giving 9; 1234 leaves 3, giving 999. More
     * than 9 remaining digits overflow int in parseInt and throw.
     */
    public int getMaxId() { int nLen = sIdFmt.length() - 2; if( sIdFmt.charAt( 0 ) == '1' ) nLen++; if( getDupSeq() != -1 ) nLen--; return Integer.parseInt( "1" + "00000000000".substring( 0, nLen ) ) - 1; }
    /**
     * A first digit of 2, 3, 6 or 7 marks a format whose prefix is one digit followed by a
     * two-digit duplicate sequence.
     */
    boolean hasDup() { char c = sIdFmt.charAt( 0 ); if( c == '2' ) return true; if( c == '3' ) return true; if( c == '6' ) return true; if( c == '7' ) return true; return false; }
    /**
     * Reads the second and third digits, e.g. 30 from 2305; -1 means the format has no sequence. A
     * marked format shorter than three digits throws StringIndexOutOfBoundsException.
     */
    public int getDupSeq() { if( hasDup() ) return Integer.parseInt( sIdFmt.substring( 1, 3 ) ); return -1; }
  }

  /**
   * sGdo is kept as given; each setItem call appends one raw item string, keeping order and
   * duplicates, and getItems returns a fresh array.
   */
  public static class ItemData
  {
    String sGdo;
    public void setGdo( String sGdo ) { this.sGdo = sGdo; }
    public String getGdo() { return sGdo; }
    
    ArrayList<String> oItems = new ArrayList<String>();
    public void setItem( String sItem ) { oItems.add( sItem ); }
    public String[] getItems() { return oItems.toArray( new String[oItems.size()] ); }
  }

  /**
   * Each setLink call appends one raw link string in call order; sLinkID and sRefName are single
   * values, and getLinks returns a fresh array.
   */
  public static class LinkData
  {
    String sLinkID;
    public void setLinkID( String sLinkID ) { this.sLinkID = sLinkID; }
    public String getLinkID() { return sLinkID; }
    
    String sRefName;
    public void setRefName( String sRefName ) { this.sRefName = sRefName; }
    public String getRefName() { return sRefName; }
    
    ArrayList<String> oLinks = new ArrayList<String>();
    public void setLink( String sLink ) { oLinks.add( sLink ); }
    public String[] getLinks() { return oLinks.toArray( new String[oLinks.size()] ); }
  }
}
