package com.cyroro.bbb.tool;

import com.cyroro.act.ACT;
import com.cyroro.act.AdlerSum;
import com.cyroro.act.Item;
import com.cyroro.bbb.bdo.AceHolder;
import com.cyroro.gems.tool.GIO;
import com.cyroro.gems.tool.PS;
import com.cyroro.gems.tool.Parm;
import com.cyroro.gems.tool.Parms;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * This is a class that can populate items and link-tables on the 
 * AppEngine data store. Input comes either from the "Ace" definition 
 * files or from an input file read by a PopulateFormatter class.
 */
public class PopulateItems extends MaintCommon {
   
   public PopulateItems() {
      super();
   }
   
   int nErrors = 0;
   HashSet oOnly = new HashSet();
   
   public void performTask() throws Exception {
      // The formatter path returns early. It skips super.performTask and the -only filter, and
      // ships only with -ship.
      if(gsFormClass!=null) {
         log("Formatter using "+gsFormClass);
         PopulateFormatter oPF = (PopulateFormatter) Class.forName(gsFormClass).newInstance();
         Item[] oItems = oPF.populate(gsInpFile,oJob.oToks);
         log("Formatted "+oItems.length+" items with "+gsFormClass);
         if(oItems.length>0) {
            if(oJob.bShip) {
               // An empty map means nothing is compared against the server, so every formatted
               // item is shipped as a create.
               shipAppEngine(oItems[0].getClass().getSimpleName(),oItems,new HashMap());
            } else {
               log("Not shipped, bShip=false");
            }
         }
         return;
      }
      super.performTask();
      String[] sOnly = new String[0];
      // An empty value or "*" leaves oOnly empty, which means every type or link table is
      // processed.
      if(oJob.sOnly!=null && oJob.sOnly.length()>0 && !oJob.sOnly.equals("*")) {
         sOnly = oJob.sOnly.split(";");
      }
      for(int i=0,iMax=sOnly.length;i<iMax;i++) {
         oOnly.add(sOnly[i]);
         log("Only="+sOnly[i]);
      }
      if("links".equals(oJob.sWhat)) {
         populateLinks();
      } else {
         populateItems();
      }
   }
   
   /*
    * Load from the data store any instance of this type of Item so we know 
    * what exists at present.
    */
   HashMap loadExistingItems(Class oCls) throws Exception {
      Item[] oItems = obtainAppEngine(oCls);
      HashMap oMap = new HashMap();
      for(int i=0,iMax=oItems.length;i<iMax;i++) {
         Item oItem = oItems[i];
         // When two stored items share a key, the later one replaces the earlier in the map.
         oMap.put(oItem.getGekKeyValue(),oItem);
      }
      log("Loaded "+oItems.length+" existing item(s) of type "+oCls.getSimpleName()+" from server");
      return oMap;
   }
   
   /*
    * This method populates the items (Item objects)
    */
   void populateItems() throws Exception {
      // Only the first list returned by the loader is processed.
      AceHolder.List oAHL = oBDOF.loadItemPopulates(oJob.sAceDir,oJob.sHunkFile)[0];
      log(sThisName+" has "+oAHL.getItems().length+" to process");
      AceHolder.ItemData[] oIDs = oAHL.getItems();
      for(int i=0,iMax=oIDs.length;i<iMax;i++) {
         AceHolder.ItemData oID = oIDs[i];
         // nErrors is reset per item type and counted while its entries are parsed. Any error
         // stops shipping for that type only.
         nErrors = 0; // set at populate/set time
         // Do we skip this operation because of a limit on item types?
         if(oOnly.size()>0) {
            // The only-list holds simple class names. For "a.b.Foo" the text after the last dot,
            // "Foo", is tested; a name with no dot is used whole.
            String sStr = oID.getGdo().substring(oID.getGdo().lastIndexOf(".")+1);
            if(!oOnly.contains(sStr)) {
               log("ItemsData cls="+oID.getGdo()+" has "+oID.getItems().length+" but is skipped because not in only list");
               continue;
            }
         }
         log("ItemsData cls="+oID.getGdo()+" has "+oID.getItems().length+" entries");
         Class oCls = Class.forName(oID.getGdo());
         // Stored items are loaded before parsing so the ship step can tell creates, replaces and
         // unchanged items apart.
         HashMap oMap = loadExistingItems(oCls);
         Item[] oItems = populateItems(oID);
         if(nErrors==0) {
            if(oItems.length==0) {
               log("Not shipped because no Items in populate list");
            } else {
               shipAppEngine(oCls.getSimpleName(),oItems,oMap);
            }
         } else {
            log("Not shipped because of "+nErrors+" error(s)");
         }
      }
      log(sThisName+" ending");
   }
   
   /*
    * Populate link tables, that is tables that have a name, and 
    * a pair of keys on each entry. I refer to this as a link table.
    */
   void populateLinks() throws Exception {
      AceHolder.List oAHL = oBDOF.loadLinkPopulates(oJob.sAceDir,oJob.sHunkFile)[0];
      log(sThisName+" has "+oAHL.getLinks().length+" link-table(s) to process");
      AceHolder.LinkData[] oLks = oAHL.getLinks();
      for(int i=0,iMax=oLks.length;i<iMax;i++) {
         AceHolder.LinkData oLink = oLks[i];
         log("LinkData table="+oLink.getLinkID()+" has "+oLink.getLinks().length+" entries. RefName="+oLink.getRefName());
         nErrors = 0; // set at populate/set time
         // Do we skip this operation because of a limit on item types?
         if(oOnly.size()>0) {
            // Link tables are filtered by their RefName rather than by a class name.
            String sStr = oLink.getRefName();
            if(!oOnly.contains(sStr)) {
               log("LinkTable cls="+oLink.getLinkID()+" has "+oLink.getLinks().length+" but is skipped because not in only list");
               continue;
            }
         }
         // Now need to make String of string for ship to app engine.
         String[] sLinks = new String[oLink.getLinks().length];
         for(int j=0,jMax=sLinks.length;j<jMax;j++) {
            sLinks[j] = oLink.getLinks()[j];
         }
         String sResponse = shipAppEngine(oLink.getLinkID(),sLinks);
         log(sResponse);
      }
      log(sThisName+" ending");
   }
   
   /*
    * This method will ship data out to AppEngine
    * It will copy the existing entries and skip ones that are already present
    * (The copy of existing being the HashMap).
    */
   void shipAppEngine(String sWhat,Item[] oItems,HashMap oCopy) throws Exception {
      log("------------------------ Processing "+sWhat+" Items count="+oItems.length);
      // Returning here also keeps oItems[0] at the "nothing to update" log from being read on an
      // empty array.
      if(oItems.length==0) return;
      ArrayList oLst = new ArrayList();
      for(int i=0,iMax=oItems.length;i<iMax;i++) {
         // Items are matched to stored ones by key. Both sides are cast to AdlerSum, so every
         // shipped Item class must implement it or a ClassCastException ends the run.
         Item oDSItem = (Item) oCopy.get(oItems[i].getGekKeyValue());
         if(oDSItem!=null) {
            AdlerSum oAdler1 = (AdlerSum) oDSItem;
            AdlerSum oAdler2 = (AdlerSum) oItems[i];
            if(oAdler1.getGekAdlerSum()==oAdler2.getGekAdlerSum()) {
               log("Item exists: "+oDSItem);
            } else {
               // The loaded stored instance receives the new values and is shipped in place of the
               // freshly built one.
               oDSItem.gekUpdateValues(oItems[i]);
               oLst.add(oDSItem);
               log("Item REPLACE:"+oDSItem);
            }
         } else {
            // NOT on AppEngine, so add it
            log("Item  CREATE:"+oItems[i]);
            oLst.add(oItems[i]);
         }
      }
      Item[] oNewItems = (Item[]) oLst.toArray(new Item[oLst.size()]);
      if(oNewItems.length==0) {
         log("Item "+oItems[0].getClass().getName()+" nothing to update");
         return;
      }
      batchShipAppEngine(oNewItems);
   }
   
   /*
    * This method ships links (rows of string pairing keys for relationships) to AppEngine
    */
   String shipAppEngine(String sLinkReq,String[] sLinks) throws Exception {
      // nothing is sent for an empty link list
      if(sLinks.length==0) return "no links to process";
      GIO oGIO = new GIO();
      GIO.Request oGR = new GIO.Request();
      oGR.bVerbose = bV;
      oGR.sURL = oJob.sURL;
      oGR.oParms.add(new GIO.Parm("req","links.add"));
      // The payload is a two-row array: the first row holds only the link table ID, the second the
      // link rows.
      oGR.oPayload = ACT.serializeObject(new String[][]{{sLinkReq},sLinks});
      GIO.Response oResp = oGIO.sendRead(oGR);
      // get response
      StringBuffer oSB = new StringBuffer();
      // The server messages are joined with CRLF; with no messages the result is an empty string.
      for(int i=0,iMax=oResp.sMessages.length;i<iMax;i++) {
         oSB.append(oResp.sMessages[i]+"\r\n");
      }
      return oSB.toString();
   }
   
   /**
    * This method removes items that are the same from the array
    * This method LOADS from the AppEngine.
    */
   Item[] removeSameItems(Item[] oItems) throws Exception {
      // The array must be non-empty; the first item's class is taken for all items and for the
      // server load.
      Class oCls = oItems[0].getClass();
      HashMap oMap = new HashMap();
      Item[] oDSItems = obtainAppEngine(oCls);
      for(int i=0,iMax=oDSItems.length;i<iMax;i++) {
         Item oI = oDSItems[i];
         oMap.put(oI.getGekKeyValue(),oI);
      }
      log("Loaded from server "+oCls.getSimpleName()+" "+oMap.size()+" Items");
      ArrayList oLst = new ArrayList();
      for(int i=0,iMax=oItems.length;i<iMax;i++) {
         Item oItem = oItems[i];
         Item oDSItem = (Item) oMap.get(oItem.getGekKeyValue());
         if(oDSItem!=null) {
            AdlerSum oAdler1 = (AdlerSum) oDSItem;
            AdlerSum oAdler2 = (AdlerSum) oItems[i];
            if(oAdler1.getGekAdlerSum()==oAdler2.getGekAdlerSum()) {
               log("Item "+oDSItem+" already on DataStore");
            } else {
               oDSItem.gekUpdateValues(oItems[i]);
               oLst.add(oDSItem);
               log("Item "+oDSItem+" being updated on DataStore");
            }
         } else {
            // NOT on AppEngine, so add it
            log("Item "+oItems[i]+" will be added");
            oLst.add(oItems[i]);
         }
      }
      return (Item[]) oLst.toArray(new Item[oLst.size()]);
   }
   
   /**
    * This method takes the data supplied and builds a list of items
    * for that Item class.
    */
   Item[] populateItems(AceHolder.ItemData oID) throws Exception {
      ArrayList oLst = new ArrayList();
      Class oCls = Class.forName(oID.getGdo());
      Method[] oMeths = oCls.getMethods();
      String[] sItems = oID.getItems();
      for(int i=0,iMax=sItems.length;i<iMax;i++) {
         String sFldStr = sItems[i];
         // sFldStr ====== the field data for creating the Item 
         Item oItem = (Item) oCls.newInstance();
         // Now set the data in; the first character is the field separator
         String[] sFlds = sFldStr.substring(1).split(Pattern.quote(sFldStr.substring(0,1)));
         for(int j=0,jMax=sFlds.length;j<jMax;j++) {
            String sFld = sFlds[j];
            // Find = sign separator so we can get field name and value for it
            int nIX = sFld.indexOf("=");
            if(nIX<0) {
               log("Trouble with "+sFldStr+" Fld #"+j+" has no = sign");
               nErrors++;
               continue;
            }
            setField(oItem,oMeths,sFld.substring(0,nIX),sFld.substring(nIX+1));
         }
         oLst.add(oItem);
      }
      return (Item[]) oLst.toArray(new Item[oLst.size()]);
   }
   
   /**
    * Call the method to set the field value
    */
   void setField(Item oItem,Method[] oMeths,String sFldName,String sFldValue) throws Exception {
      // The field name is used exactly as given, so "Name" finds setName but "name" finds nothing.
      String sSetName = "set"+sFldName;
      for(int i=0,iMax=oMeths.length;i<iMax;i++) {
         Method oMeth = oMeths[i];
         // The first public method named set<Field> that takes one parameter wins. getMethods has
         // no defined order, so with overloaded setters the one chosen can vary.
         if(oMeth.getName().equals(sSetName) && oMeth.getParameterTypes().length==1) {
            String sParmClass = oMeth.getParameterTypes()[0].getSimpleName();
            if(sParmClass.equals("String")) {
               oMeth.invoke(oItem,sFldValue);
            } else if(sParmClass.equals("int") || sParmClass.equals("Integer")) {
               // A non-numeric value throws NumberFormatException out of the whole run instead of
               // being counted in nErrors.
               oMeth.invoke(oItem,new Integer(Integer.parseInt(sFldValue)));
            } else if(sParmClass.equals("long") || sParmClass.equals("Long")) {
               oMeth.invoke(oItem,new Long(Long.parseLong(sFldValue)));
            } else if(sParmClass.equals("boolean") || sParmClass.equals("Boolean")) {
               // Only the exact lowercase "true" gives true. "TRUE", "yes" or an empty value all
               // give false.
               oMeth.invoke(oItem,new Boolean("true".equals(sFldValue)));
            } else if(sParmClass.equals("Properties")) {
               oMeth.invoke(oItem,makeProperties(sFldValue));
            } else {
               log("Cannot deal with set class "+oMeth.getParameterTypes()[0].getSimpleName()+" in Field "+sFldName);
               nErrors++;
            }
            // Stop after the first matching setter, even when its parameter type was unsupported
            // and only counted as an error.
            return;
         }
      }
      log("Could not find method to set "+sFldName+" in class "+oItem.getClass().getName());
      nErrors++;
   }
   
   /*
    * This builds a Properties Object from a string 
    * This would be the payload of the field
    * Construct should be
    * *n1=value1*n2=value2
    */
   Properties makeProperties(String sPropStr) throws Exception {
      Properties oProps = new Properties();
      // This uses the same convention as item entries: the first character separates the pairs.
      // For example, "*a=1*b=2" gives a=1 and b=2.
      String[] sProps = sPropStr.substring(1).split(Pattern.quote(sPropStr.substring(0,1)));
      for(int i=0,iMax=sProps.length;i<iMax;i++) {
         String sProp = sProps[i];
         int nIX = sProp.indexOf("=");
         // A pair with no "=" or with an empty name is logged and skipped. It is not counted in
         // nErrors, so it never blocks shipping.
         if(nIX<=0) {
            log("Invalid property entry "+sProp+" ignored");
            continue;
         }
         oProps.put(sProp.substring(0,nIX),sProp.substring(nIX+1));
      }
      return oProps;
   }
   
   public static String gsInpFile = null;
   public static String gsFormClass = null;
   
   
   /**
    * Each entry's callback stores its option value into oJob or a static field when Parms.examine
    * meets that flag.
    */
   static Parm[] oParms = new Parm[]{
      new Parm(new PS() { public void set(String sN) { oJob.bHelp = true; } },"-h",null,"Generate this Help Information that you are now reading.\n                Prefix with . to NOP"),
      new Parm(new PS() { public void set(String sN) { oJob.bVerbose = true; } },"-v",null,"Turn on verbose mode"),
      new Parm(new PS() { public void set(String sN) { oJob.bShip      = true; } },"-ship",null,"Ship results to server"),
      new Parm(new PS() { public void set(String sN) { oJob.bPrime     = true; } },"-prime",null,"Priming system, do not get from server"), 
      new Parm(new PS() { public void set(String sN) { oJob.sURL       = sN;   } },"-url",       "server-url","URL for AppEngine Server"),
      new Parm(new PS() { public void set(String sN) { oJob.sRepList    = sN;   } },"-rep",       "replist","Replace list(; separated) or * for all"),
      new Parm(new PS() { public void set(String sN) { oJob.sOnly      = sN;   } },"-only",     "item-list","Only do certain items (; separated) or *"),
      new Parm(new PS() { public void set(String sN) { oJob.token(sN);         } },"-D",         "token","tokkey=value"),
      new Parm(new PS() { public void set(String sN) { oJob.sWhat      = sN;   } },"-what",     "to-process","items or links. Default items"),
      new Parm(new PS() { public void set(String sN) { gsInpFile       = sN;   } },"-inp",      "inp-file","Input text file with format"),
      new Parm(new PS() { public void set(String sN) { gsFormClass     = sN;   } },"-format",   "class-name","Class implementing PopulateFormatter"),
      new Parm(new PS() { public void set(String sN) { oJob.sInpList   = sN;   } },"-im",        "im-list","List of Items to generate"),
      new Parm(new PS() { public void set(String sN) { oJob.sOutPath   = sN;   } },"-out",       "pathname","Output for .java source"),
      new Parm(new PS() { public void set(String sN) { oJob.sAceDir    = sN;   } },"-acedir",   "pathname","Ace definition files directory"),
      new Parm(new PS() { public void set(String sN) { oJob.sHunkFile  = sN;   } },"-hunk",      "hunkfile","Hunk File Name"),
      new Parm(new PS() { public void set(String sN) { oJob.sVTFile    = sN;   } },"-VT",        "vt-file", "Value Trait File Name"),
      new Parm(new PS() { public void set(String sN) { oJob.sFTFile    = sN;   } },"-FT",        "ft-file", "Field Trait File Name"),
      new Parm(new PS() { public void set(String sN) { oJob.sIMFile    = sN;   } },"-IM",        "im-file", "Item Model File Name"),
      new Parm(new PS() { public void set(String sN) { oJob.sJdoPkg    = sN;   } },"-pkgjdo",    "class",   "Base package for JDO object"),
      new Parm(new PS() { public void set(String sN) { oJob.sMdlPkg    = sN;   } },"-pkgmdl",    "class",   "Base package for model object"),
    };
   
   public static void main(String[] sArgs) {
      try {
         // Running with no arguments prints help and does nothing else.
         if(sArgs.length==0) {
            Parms.printHelp("ModelMaint help",oParms);
            return;
         }
         Parms.examine(sArgs,oParms);
         if(oJob.bHelp) {
            Parms.printHelp("ModelMaint help",oParms);
            return;
         }
         new PopulateItems().performTask();
      } catch (Exception e) {
         log("ERROR:"+e);
         e.printStackTrace();
      }
   }
   
}
