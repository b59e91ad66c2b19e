/*
 * Converts loaded ace definitions into four arrays of storage, value-trait, field-trait and
 * item-model records. When the ship flag is set, it sends each array to the server as soon as that
 * array is built. performTask fixes the order: storages, value traits, field traits, then item
 * models, so each item-model field is resolved through findFT, findVT and findST after the three
 * trait arrays are assigned. Shipping compares each new record with a copy held under the same key
 * and sends only new or changed ones. main parses command-line flags into the shared oJob settings
 * before running the task.
 */
package com.cyroro.bbb.tool;

import com.cyroro.act.AdlerSum;
import com.cyroro.act.Item;
import com.cyroro.bbb.bdo.AceHolder;
import com.cyroro.bbb.bdo.Hunk;
import com.cyroro.bbb.bdo.Index;
import com.cyroro.gems.bbb.gdo.GdoFieldTrait;
import com.cyroro.gems.bbb.gdo.GdoItemModel;
import com.cyroro.gems.bbb.gdo.GdoStorage;
import com.cyroro.gems.bbb.gdo.GdoValueTrait;
import com.cyroro.gems.bbb.run.gdo.ItemField;
import com.cyroro.gems.tool.PS;
import com.cyroro.gems.tool.Parm;
import com.cyroro.gems.tool.Parms;
import com.cyroro.gems.utl.CU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelMaint extends MaintCommon {
  @Override
  public void performTask() throws Exception {
    // Runs before any populate step, since the populate methods read the oSTs, oVTs, oFTs and oIMs
    // holders, which this class never assigns.
    super.performTask();
    oGSTs = populateStorage();
    // Each array is shipped right after it is built, so an exception while populating a later
    // array leaves the earlier ones already sent.
    if (oJob.bShip) {
      shipAppEngine("GdoStorage", oGSTs, oHSTs);
    }
    oGVTs = populateValueTrait();
    if (oJob.bShip) {
      shipAppEngine("GdoValueTrait", oGVTs, oHVTs);
    }
    oGFTs = populateFieldTrait();
    if (oJob.bShip) {
      shipAppEngine("GdoFieldTrait", oGFTs, oHFTs);
    }
    oGIMs = populateItemModel();
    if (oJob.bShip) {
      shipAppEngine("GdoItemModels", oGIMs, oHIMs);
    }
    log(sThisName + " ending");
  }

  /**
   * Sends only records that differ from the copy in oHCopy, matched by getGekKeyValue. Both sides
   * are cast to AdlerSum, so every item passed here must implement it. With equal checksums the
   * item is skipped. With different checksums the held copy takes the new values and is sent in
   * place of the new object. A key with no copy sends the new item as a create.
   */
  void shipAppEngine(String sWhat, Item[] oItems, HashMap<String, ?> oHCopy)
      throws Exception {
    log("------------------------ Processing " + sWhat + " Items count="
        + oItems.length);
    // Returning here also keeps the later oItems[0] lookup from failing on an empty array.
    if (oItems.length == 0) return;
    ArrayList<Item> oLst = new ArrayList<Item>();
    int iMax = oItems.length;
    for (int i = 0; i < iMax; i++) {
      Item oDSItem = (Item) oHCopy.get(oItems[i].getGekKeyValue());
      if (oDSItem != null) {
        AdlerSum oAdler1 = (AdlerSum) oDSItem;
        AdlerSum oAdler2 = (AdlerSum) oItems[i];
        if (oAdler1.getGekAdlerSum() != oAdler2.getGekAdlerSum()) {
          oDSItem.gekUpdateValues(oItems[i]);
          oLst.add(oDSItem);
          log("Item REPLACE:" + oDSItem);
        }
      } else {
        log("Item  CREATE:" + oItems[i]);
        oLst.add(oItems[i]);
      }
    }

    Item[] oNewItems = oLst.toArray(new Item[oLst.size()]);
    if (oNewItems.length == 0) {
      log("Item " + oItems[0].getClass().getName() + " nothing to update");
      return;
    }
    // All changed and new items go out together in one batch call.
    batchShipAppEngine(oNewItems);
  }

  GdoStorage[] populateStorage() throws Exception {
    ArrayList<GdoStorage> oLst = new ArrayList<GdoStorage>();
    int iMax = oSTs.getStores().length;
    for (int i = 0; i < iMax; i++) {
      AceHolder.Storage oST = oSTs.getStores()[i];
      GdoStorage oGS = new GdoStorage();
      oGS.setStoreName(oST.getName());
      oGS.setHelpUse(oST.getHelpUse());
      oGS.setHelpFmt(oST.getHelpFmt());
      oGS.setIOClass(oST.getIOClass());
      oGS.setDBType(oST.getDBType());
      oGS.setUseAs(oST.getUseAs());
      oGS.setIndex(oST.getIndexByte());
      // Stored as a tri-state byte: -1 when no required value was given, otherwise 1 for true and
      // 0 for false; getRequired reads this encoding back.
      oGS.setRequired((byte) (oST.getRequired() == null ? -1 : (oST
          .getRequiredValue() ? 1 : 0)));
      oLst.add(oGS);
    }
    return oLst.toArray(new GdoStorage[oLst.size()]);
  }

  GdoValueTrait[] populateValueTrait() throws Exception {
    ArrayList<GdoValueTrait> oLst = new ArrayList<GdoValueTrait>();
    int iMax = oVTs.getValueTraits().length;
    for (int i = 0; i < iMax; i++) {
      AceHolder.ValueTrait oVT = oVTs.getValueTraits()[i];
      GdoValueTrait oGV = new GdoValueTrait();
      String sStore = oVT.getStore();
      // A value trait without its own store uses the storage of the same name, e.g. a trait named
      // Amount points at storage Amount.
      if (sStore == null) sStore = oVT.getName();
      oGV.setVTName(oVT.getName());
      oGV.setStoreName(sStore);
      oGV.setHelpUse(oVT.getHelpUse());
      oGV.setHelpFmt(oVT.getHelpFmt());
      oGV.setIOClass(oVT.getIOClass());
      oGV.setEdit(formatIndex("Edit", oVT.getEdits()));
      oGV.setShow(formatIndex("Show", oVT.getShows()));
      oGV.setView(formatIndex("View", oVT.getViews()));
      oGV.setRequired((byte) (oVT.getRequired() == null ? -1 : (oVT
          .getRequiredValue() ? 1 : 0)));
      oLst.add(oGV);
    }
    return oLst.toArray(new GdoValueTrait[oLst.size()]);
  }

  GdoFieldTrait[] populateFieldTrait() throws Exception {
    ArrayList<GdoFieldTrait> oLst = new ArrayList<GdoFieldTrait>();
    int iMax = oFTs.getFieldTraits().length;
    for (int i = 0; i < iMax; i++) {
      AceHolder.FieldTrait oFT = oFTs.getFieldTraits()[i];
      GdoFieldTrait oGF = new GdoFieldTrait();
      String sVTName = oFT.getVTName();
      // A field trait without its own value-trait name uses the value trait of the same name.
      if (sVTName == null) sVTName = oFT.getName();
      oGF.setFTName(oFT.getName());
      oGF.setVTName(sVTName);
      oGF.setHelpUse(oFT.getHelpUse());
      oGF.setHelpFmt(oFT.getHelpFmt());
      oGF.setIOClass(oFT.getIOClass());
      oGF.setEdit(formatIndex("Edit", oFT.getEdits()));
      oGF.setShow(formatIndex("Show", oFT.getShows()));
      oGF.setView(formatIndex("View", oFT.getViews()));
      oGF.setRequired((byte) (oFT.getRequired() == null ? -1 : (oFT
          .getRequiredValue() ? 1 : 0)));
      oLst.add(oGF);
    }
    return oLst.toArray(new GdoFieldTrait[oLst.size()]);
  }

  GdoItemModel[] populateItemModel() throws Exception {
    // The count spans all item models and is never reset, so errors in one model stop the run
    // before that model or any later one is added.
    int nErrs = 0;
    ArrayList<GdoItemModel> oLst = new ArrayList<GdoItemModel>();
    int iMax = oIMs.getItemModels().length;
    for (int i = 0; i < iMax; i++) {
      AceHolder.ItemModel oIM = oIMs.getItemModels()[i];
      GdoItemModel oGI = new GdoItemModel();
      // The class name joins base class and model name with a dot, e.g. base class a.b with name
      // Order gives a.b.Order.
      String sItemClass = oIM.getBaseClass() + "." + oIM.getName();
      ArrayList<ItemField> oFldLst = new ArrayList<ItemField>();
      oGI.setItemName(oIM.getName());
      oGI.setItemClass(sItemClass);
      oGI.setUnique(oIM.getUnique());
      AceHolder.Field[] oFlds = oIM.getFields();
      int jMax = oFlds.length;
      for (int j = 0; j < jMax; j++) {
        AceHolder.Field oFld = oFlds[j];
        // A failing field is logged and counted rather than thrown, so every bad field of the
        // model is listed before the run stops.
        try {
          ItemField oIF = formatItemField(oIM, oFld);
          oFldLst.add(oIF);
        } catch (Exception e) {
          log("ERROR:" + e);
          nErrs++;
        }
      }
      if (nErrs > 0)
        throw CU.e("Terminated due to " + nErrs + " listed error(s)");
      ItemField[] oIFs = oFldLst.toArray(new ItemField[oFldLst.size()]);
      oGI.setItemFields(oIFs);
      oLst.add(oGI);
    }
    return oLst.toArray(new GdoItemModel[oLst.size()]);
  }

  ItemField formatItemField(AceHolder.ItemModel oIM, AceHolder.Field oFld)
      throws Exception {
    String sFldName = oFld.getName();
    ItemField oIF = new ItemField();
    oIF.setName(oFld.getName());

    // The DEFAULT value trait supplies the last fallback index for the edit, show and view hunks.
    GdoValueTrait oDT = findVT("DEFAULT");
    String sFTName = oFld.getFTName();
    // A field without a trait name uses the field trait named after the field; that trait's value
    // trait then names the storage, giving the chain field, field trait, value trait, storage.
    if (sFTName == null) sFTName = sFldName;
    GdoFieldTrait oFT = findFT(sFTName);
    String sVTName = oFT.getVTName();
    GdoValueTrait oVT = findVT(sVTName);
    GdoStorage oST = findST(oVT.getStoreName());
    // Arguments go from least to most specific, so the field's own value overrides the field
    // trait, which overrides the value trait, which overrides the storage.
    oIF.setRequired(getRequired(oST.getRequired(), oVT.getRequired(), oFT
        .getRequired(), oFld.getRequired()));

    oIF.setHelpFmt(selectStr(oST.getHelpFmt(), oVT.getHelpFmt(), oFT
        .getHelpFmt(), oFld.getHelpFmt()));
    oIF.setHelpUse(selectStr(oST.getHelpUse(), oVT.getHelpUse(), oFT
        .getHelpUse(), oFld.getHelpUse()));
    oIF.setIOClass(selectStr(oST.getIOClass(), oVT.getIOClass(), oFT
        .getIOClass(), oFld.getIOClass()));
    oIF.setStorage(oST.getDBType());
    // Length comes from the storage DB type, e.g. VARCHAR(40) gives 40 and INTEGER gives 4.
    oIF.setFldLen(getFldLen(oST.getDBType()));

    oIF.setParms(formatIndex("Parms", oFld.getParms()));

    Index oIX = formatIndex("Edit", oFld.getEdits());
    // Index arrays are ordered most specific first: the field's own list, then the field trait,
    // the value trait and the DEFAULT value trait.
    oIF.setEditHunk(new Hunk().populate(oIF, new Index[] { oIX, oFT.getEdit(),
        oVT.getEdit(), oDT.getEdit() }));

    oIX = formatIndex("Show", oFld.getShows());
    oIF.setShowHunk(new Hunk().populate(oIF, new Index[] { oIX, oFT.getShow(),
        oVT.getShow(), oDT.getShow() }));

    oIX = formatIndex("View", oFld.getViews());
    oIF.setViewHunk(new Hunk().populate(oIF, new Index[] { oIX, oFT.getView(),
        oVT.getView(), oDT.getView() }));
    return oIF;
  }

  // The most specific non-null value wins: item model, field trait, value trait, storage.
  String selectStr(String sDefStr, String sVTStr, String sFTStr, String sIMStr) {
    // Returns null only when all four inputs are null.
    if (sIMStr != null) return sIMStr;
    if (sFTStr != null) return sFTStr;
    if (sVTStr != null) return sVTStr;
    return sDefStr;
  }

  // -1 means unset; the most specific set value wins.
  boolean getRequired(byte bSTRequired, byte bVTRequired, byte bFTRequired,
      Boolean bIMRequired) {
    if (bIMRequired != null) return bIMRequired;
    if (bFTRequired != -1) return bFTRequired != 0;
    if (bVTRequired != -1) return bVTRequired != 0;
    if (bSTRequired != -1) return bSTRequired != 0;
    // With nothing set the field is not required; e.g. storage 1, value trait -1, field trait 0
    // and no item-model value gives false from the field trait.
    return false;
  }

  /**
   * One matcher is shared by all calls and re-pointed with reset on each use, so a match and its
   * group read must happen together.
   */
  static Matcher oM = Pattern.compile("^VARCHAR[(]([0-9]+)[)]$").matcher("");

  int getFldLen(String sDBType) throws Exception {
    if (sDBType == null) throw CU.e("DBType cannot be null");
    // A type that starts with VARCHAR but lacks a digit length in parentheses, such as VARCHAR or
    // VARCHAR(x), throws instead of falling through to -1.
    if (sDBType.startsWith("VARCHAR")) {
      oM.reset(sDBType);
      if (!oM.matches())
        throw CU.e("Bad VARCHAR format " + sDBType);
      return asInt(oM.group(1));
    } else if (sDBType.equals("INTEGER")) {
      return 4;
    } else {
      // Any type other than VARCHAR(n) and INTEGER yields -1.
      return -1;
    }
  }

  static int asInt(String s) {
    // Digits too long for an int make parseInt throw NumberFormatException, e.g.
    // VARCHAR(99999999999).
    return Integer.parseInt(s);
  }

  /**
   * Each entry pairs a PS callback, which stores its value in one shared oJob setting, with a
   * flag, a value label and help text; the value label is null for the switches that ignore their
   * value.
   */
  static Parm[] oParms = new Parm[] {
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.bHelp = true;
        }
      }, "-h", null, "Generate this Help Information that you are now reading.\n"
          + "                Prefix with . to NOP"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.bVerbose = true;
        }
      }, "-v", null, "Turn on verbose mode"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.bShip = true;
        }
      }, "-ship", null, "Ship results to server"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.bPrime = true;
        }
      }, "-prime", null, "Priming system, do not get from server"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sURL = sN;
        }
      }, "-url", "server-url", "URL for AppEngine Server"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sRepList = sN;
        }
      }, "-rep", "replist", "Replace list(; separated) or * for all"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sInpList = sN;
        }
      }, "-im", "im-list", "List of Items to generate"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sOutPath = sN;
        }
      }, "-out", "pathname", "Output for .java source"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sAceDir = sN;
        }
      }, "-acedir", "pathname", "Ace definition files directory"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sHunkFile = sN;
        }
      }, "-hunk", "hunkfile", "Hunk File Name"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sVTFile = sN;
        }
      }, "-VT", "vt-file", "Value Trait File Name"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sFTFile = sN;
        }
      }, "-FT", "ft-file", "Field Trait File Name"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sIMFile = sN;
        }
      }, "-IM", "im-file", "Item Model File Name"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sJdoPkg = sN;
        }
      }, "-pkgjdo", "class", "Base package for JDO object"),
      new Parm(new PS() {
        @Override
        public void set(String sN) {
          oJob.sMdlPkg = sN;
        }
      }, "-pkgmdl", "class", "Base package for model object")
  };

  public static void main(String[] sArgs) {
    try {
      // With no arguments only the help text is printed.
      if (sArgs.length == 0) {
        Parms.printHelp("ModelMaint help", oParms);
        return;
      }
      // Flags are applied to oJob here, before the help check and before the task reads them.
      Parms.examine(sArgs, oParms);
      if (oJob.bHelp) {
        Parms.printHelp("ModelMaint help", oParms);
        return;
      }
      new ModelMaint().performTask();
    } catch (Exception e) {
      log("ERROR:" + e);
      e.printStackTrace();
    }
  }
}
