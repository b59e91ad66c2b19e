/*
 * Shared groundwork for maintenance tasks: performTask reads options from the static Job, loads
 * local definition files through BdoFactory and builds indexes over them. Unless the prime option
 * is set, it also fetches storage, value trait, field trait and item model definitions from the
 * server into maps keyed by name. Each server exchange is a GIO request whose req parameter picks
 * the operation (gdo.obtain, gdo.store or links.obtain), with payloads serialized by ACT. The find
 * methods resolve a name against the local arrays before the server maps, and batchShipAppEngine
 * posts items in fixed-size slices.
 */
package com.cyroro.bbb.tool;

import com.cyroro.act.ACT;
import com.cyroro.act.Item;
import com.cyroro.bbb.bdo.AceHolder;
import com.cyroro.bbb.bdo.BdoFactory;
import com.cyroro.bbb.bdo.Index;
import com.cyroro.gems.bbb.gdo.GdoFieldTrait;
import com.cyroro.gems.bbb.gdo.GdoItemModel;
import com.cyroro.gems.bbb.gdo.GdoStorage;
import com.cyroro.gems.bbb.gdo.GdoValueTrait;
import com.cyroro.gems.tool.GIO;
import com.cyroro.gems.utl.CU;

import java.util.HashMap;

public class MaintCommon {

  /**
   * Holds the parsed command-line options; all fields start at their defaults until something else
   * sets them.
   */
  public static class Job {
    boolean bHelp = false;
    boolean bVerbose = false;
    boolean bShip = false;
    boolean bPrime = false;
    boolean bImport = false;
    boolean bExport = false;
    String sWhat = null;
    String sURL = null;
    String sSrc = null;
    String sRepList = null;
    String sInpList = null;
    String sOutPath = null;
    String sAceDir = null;
    String sHunkFile = null;
    String sVTFile = null;
    String sFTFile = null;
    String sIMFile = null;
    String sJdoPkg = null;
    String sMdlPkg = null;
    String sOnly = null;
    String sBatch = "10";   // default batch is 10, kept as a string
    HashMap oToks = new HashMap();

    /**
     * Splits on the first '=' only, so "a=b=c" stores key "a" with value "b=c". A bare "flag"
     * stores an empty value, and a repeated key keeps its last value.
     */
    public void token(String sKeyVal) {
      int nIX = sKeyVal.indexOf("=");
      if (nIX < 0) {
        oToks.put(sKeyVal, "");
      }
      else {
        oToks.put(sKeyVal.substring(0,nIX), sKeyVal.substring(nIX+1));
      }
    }
  }

  /**
   * One Job is shared by every instance; performTask and the shipping and fetching methods all
   * read it.
   */
  static Job oJob = new Job();  // singleton

  BdoFactory oBDOF;
  AceHolder.List[] oALs;
  AceHolder.List oSTs;
  AceHolder.List oVTs;
  AceHolder.List oFTs;
  AceHolder.List oIMs;

  Index oIxFT;
  Index oIxVT;
  Index oIxST;

  GdoStorage[] oGSTs;
  GdoValueTrait[] oGVTs;
  GdoFieldTrait[] oGFTs;
  GdoItemModel[] oGIMs;

  HashMap<String, GdoStorage> oHSTs = new HashMap<String, GdoStorage>();
  HashMap<String, GdoValueTrait> oHVTs = new HashMap<String, GdoValueTrait>();
  HashMap<String, GdoFieldTrait> oHFTs = new HashMap<String, GdoFieldTrait>();
  HashMap<String, GdoItemModel> oHIMs = new HashMap<String, GdoItemModel>();

  boolean bV; // verbose?
  String sCurTS = null;  // timestamp when the task started
  String sThisName = null;  // this activity, class being executed


  public static void log(String sMsg) {
    System.out.println(sMsg);
  }

  /**
   * The Job must be filled in before this runs, because the URL, file paths, batch size and prime
   * flag are all read from it here.
   */
  public void performTask() throws Exception {

    bV = oJob.bVerbose;
    sCurTS = CU.getCurTS();
    sThisName = this.getClass().getSimpleName();
    log(sThisName + " starting ts=" + sCurTS + " verbose=" + bV);

    oBDOF = new BdoFactory();
    // Copies every command-line token into the factory before loading, so the tokens are in place
    // while the definition files are read.
    oBDOF.getToks().putAll(oJob.oToks); // pass thru the command line
    oALs = oBDOF.loadAceFiles(oJob.sAceDir, oJob.sHunkFile, oJob.sVTFile, oJob.sFTFile, oJob.sIMFile);

    // The loaded lists come back in a fixed order: stores, value traits, field traits, then item
    // models.
    oSTs = oALs[0];
    oVTs = oALs[1];
    oFTs = oALs[2];
    oIMs = oALs[3];

    // always have store defs
    log("STs count=" + oSTs.getStores().length);
    oIxST = new Index("Index.ST", oSTs.getStores());
    // Value traits, field traits and item models may be missing, so each is checked for null. The
    // store list is used without a check.
    if (oVTs != null) {
      log("VTs count=" + oVTs.getValueTraits().length);
      oIxVT = new Index("Index.HK", oVTs.getValueTraits());
    }
    if (oFTs != null) {
      log("FTs count=" + oFTs.getFieldTraits().length);
      oIxFT = new Index("Index.HK", oFTs.getFieldTraits());
    }
    if (oIMs != null) {
      log("IMs count=" + (oIMs.getItemModels() == null ? 0 : oIMs.getItemModels().length));
    }


    // When prime is set, the four server maps stay empty, so the find methods can only match local
    // definitions.
    if (!oJob.bPrime) {
      // prime option bypasses loading server defs (bootstrapping)
      obtainStorageDefs();
      obtainValueTraitDefs();
      obtainFieldTraitDefs();
      obtainItemModelDefs();
    }
  }


  void obtainStorageDefs() throws Exception {
      Item[] oArr = obtainAppEngine(GdoStorage.class);
      int iMax = oArr.length;
      for (int i=0; i<iMax; i++) {
        GdoStorage oST = (GdoStorage) oArr[i];
        // Keyed by store name, so a later duplicate name replaces the earlier entry. The logged
        // count is therefore the number of distinct names.
        oHSTs.put(oST.getStoreName(), oST);
      }
      log("Loaded from server GdoStorage " + oHSTs.size() +" names");
  }


  void obtainValueTraitDefs() throws Exception {
      Item[] oArr = obtainAppEngine(GdoValueTrait.class);
      int iMax = oArr.length;
      for (int i=0; i<iMax; i++) {
        GdoValueTrait oVT = (GdoValueTrait) oArr[i];
        oHVTs.put(oVT.getVTName(), oVT);
      }
    log("Loaded from server GdoValueTrait " + oHVTs.size() +" names");
  }


  void obtainFieldTraitDefs() throws Exception {
    Item[] oArr = obtainAppEngine(GdoFieldTrait.class);
    int iMax = oArr.length;
    for (int i=0; i<iMax; i++) {
      GdoFieldTrait oFT = (GdoFieldTrait) oArr[i];
      oHFTs.put(oFT.getFTName(), oFT);
    }
    log("Loaded from server GdoFieldTrait " + oHFTs.size() +" names");
  }


  void obtainItemModelDefs() throws Exception {
    Item[] oArr = obtainAppEngine(GdoItemModel.class);
    int iMax = oArr.length;
    for (int i=0; i<iMax; i++) {
      GdoItemModel oIM = (GdoItemModel) oArr[i];
      oHIMs.put(oIM.getItemName(), oIM);
    }
    log("Loaded from server GdoItemModel " + oHIMs.size() +" names");
  }



  /**
   * Slices the items into runs of at most nBatch and ships each run. For example, 25 items with a
   * batch of 10 go out as 10, 10 and 5, which logs 3 batches. An empty array ships nothing and
   * logs 0.
   */
  void batchShipAppEngine(Item[] oItems) throws Exception {
      int nAt = 0;
      int nBatches = 0;
      // Integer.parseInt throws NumberFormatException if the batch option is not numeric.
      int nBatch = asInt(oJob.sBatch);
      int nMax = oItems.length;
      while (nAt < nMax) {
        // Only the last slice can be shorter than nBatch. Adding nBatch to nAt then takes nAt past
        // nMax, which ends the loop.
        int nLen = (nMax - nAt);
        if (nLen > nBatch) {
          nLen = nBatch;
        }
        Item[] oNewItems = new Item[nLen];
        System.arraycopy(oItems, nAt, oNewItems, 0, nLen);
        subShipAppEngine(oNewItems);
        nAt += nBatch;
        nBatches += 1;
      }
      log("Successfully shipped as " + nBatches + " batch(es)");
  }


  /**
   * Posts one slice as a single "gdo.store" request. The server's messages are printed only in
   * verbose mode.
   */
  void subShipAppEngine(Item[] oItems) throws Exception {
    GIO oGIO = new GIO();
    GIO.Request oGR = new GIO.Request();
    oGR.bVerbose = bV;
    oGR.sURL = oJob.sURL;
    oGR.oParms.add(new GIO.Parm("req", "gdo.store"));
    oGR.oPayload = ACT.serializeObject(oItems);
    GIO.Response oResp = oGIO.sendRead(oGR);
    if (bV) {
      int iMax = oResp.sMessages.length;
      for (int i=0; i<iMax; i++) {
        log("post.data Response:" + oResp.sMessages[i]);
      }
    }
  }



  Item[] obtainAppEngine(Class oCls) throws Exception {
    return obtainAppEngine(oCls, oJob.sURL);
  }


  /**
   * The class name is sent as the "cls" parameter. The reply payload is read as an Item[], and an
   * empty array comes back when there is no payload.
   */
  Item[] obtainAppEngine(Class oCls, String sURL) throws Exception {
    GIO oGIO = new GIO();
    GIO.Request oGR = new GIO.Request();
    oGR.bVerbose = bV;
    oGR.sURL = sURL;
    oGR.oParms.add(new GIO.Parm("req", "gdo.obtain"));
    oGR.oParms.add(new GIO.Parm("cls", oCls.getName()));
    GIO.Response oResp = oGIO.sendRead(oGR);
    if (bV) {
      int iMax = oResp.sMessages.length;
      for (int i=0; i<iMax; i++) {
        log("post.data Response:" + oResp.sMessages[i]);
      }
    }
    if (oResp.oPayload != null) {
      return (Item[]) ACT.deserializeObject(oResp.oPayload);
    }
    return new Item[0];
  }


  /**
   * Same exchange as obtainAppEngine, but it sends "links.obtain" with the link request and reads
   * the payload as a String[].
   */
  String[] obtainAppEngineLinks(String sLinkReq, String sURL) throws Exception {
    GIO oGIO = new GIO();
    GIO.Request oGR = new GIO.Request();
    oGR.bVerbose = bV;
    oGR.sURL = sURL;
    oGR.oParms.add(new GIO.Parm("req", "links.obtain"));
    oGR.oParms.add(new GIO.Parm("lnk", sLinkReq));
    GIO.Response oResp = oGIO.sendRead(oGR);
    if (bV) {
      int iMax = oResp.sMessages.length;
      for (int i=0; i<iMax; i++) {
        log("post.data Response:" + oResp.sMessages[i]);
      }
    }
    if (oResp.oPayload != null) {
      return (String[]) ACT.deserializeObject(oResp.oPayload);
    }
    return new String[0];
  }




  /**
   * Returns null for both a null and an empty pair array, so callers can handle the two cases the
   * same way.
   */
  Index formatIndex(String sName, String[] sPairs) {
    if (sPairs == null) {
      return null;
    }
    if (sPairs.length == 0) {
      return null;
    }
    return new Index(sName, sPairs);
  }



  // we go first to local defs and then to server cache
  GdoValueTrait findVT(String sName) throws Exception {
    int iMax = oGVTs.length;
    for (int i=0; i<iMax; i++) {
      if (oGVTs[i].getVTName().equals(sName)) {
        return oGVTs[i];
      }
    }
    GdoValueTrait oGVT = oHVTs.get(sName);
    if (oGVT != null) {
      return oGVT;
    }
    throw CU.e("Cannot find VTName " + sName);
  }


  GdoFieldTrait findFT(String sName) throws Exception {
    int iMax = oGFTs.length;
    for (int i=0; i<iMax; i++) {
      if (oGFTs[i].getFTName().equals(sName)) {
        return oGFTs[i];
      }
    }
    GdoFieldTrait oGFT = oHFTs.get(sName);
    if (oGFT != null) {
      return oGFT;
    }
    throw CU.e("Cannot find FTName " + sName);
  }


  /**
   * Same lookup order as findVT and findFT: the local store array first, then the server map,
   * otherwise an exception.
   */
  GdoStorage findST(String sName) throws Exception {
    int iMax = oGSTs.length;
    for (int i=0; i<iMax; i++) {
      if (oGSTs[i].getStoreName().equals(sName)) {
        return oGSTs[i];
      }
    }
    GdoStorage oGST = oHSTs.get(sName);
    if (oGST != null) {
      return oGST;
    }
    throw CU.e("Cannot find STName " + sName);
  }


  static int asInt(String s) {
    return Integer.parseInt(s);
  }

}
