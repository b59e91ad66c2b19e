/*
 * Copies Item records of one class, or a link table, from a source server to a target server,
 * sending only what is new or changed. performTask reads oJob.sWhat: a value with a slash is a
 * link request whose links are fetched from oJob.sSrc and then shipped or just listed. Any other
 * value is a class name: the target's items are indexed by key value and compared with the source
 * items by Adler sum. The populate methods instead build items from text populate entries, setting
 * fields through public setters, and ship a class only while its nErrors count stays at zero. All
 * of it reads the static oJob, which main fills from the option table before calling performTask.
 */
package com.cyroro.bbb.tool;

import com.cyroro.act.ACT;
import com.cyroro.act.AdlerSum;
import com.cyroro.act.Item;
import com.cyroro.bbb.bdo.AceHolder;
import com.cyroro.gems.tool.GIO;
import com.cyroro.gems.tool.PS;
import com.cyroro.gems.tool.Parm;
import com.cyroro.gems.tool.Parms;
import com.cyroro.gems.utl.CU;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.regex.Pattern;

public class XfrItems extends MaintCommon {
    /**
     * Error count for the populate class or link table being handled; populateItems(ItemData) and
     * setField raise it, and one bad field is enough to keep that whole class from shipping.
     */
    int nErrors = 0;
    /**
     * Simple class names or link RefNames that limit the populate methods; while the set is empty,
     * every entry is processed.
     */
    HashSet oOnly = new HashSet();				// none

    public XfrItems() {
        super();
    }

    @Override
    public void performTask() throws Exception {
        // A value like LinkPar/LinkKid/RelID splits into three parts and takes the link path; a
        // plain class name gives a single part.
        String[] sParts = oJob.sWhat.split("/");

        log("checking "+oJob.sWhat);

        if (sParts.length>1) {
            processLinkXfr(sParts);
        } else {
            Class oCls = Class.forName(oJob.sWhat);
            log("Processing items of type "+oCls.getName());


            HashMap oMap = loadExistingItems(oCls);

            Item[] oItems = loadSrcItems(oCls);
            ArrayList oLst = new ArrayList();
            for (Item oItem : oItems) {
                // Source and target items are paired by key value alone; IDs play no part in the
                // match.
                Item oProdItem = (Item) oMap.get(oItem.getGekKeyValue());
                if (oProdItem == null) {
                    oLst.add(oItem);
                    // The source ID is cleared, so the item is shipped with ID 0 rather than the
                    // ID it had on the source server.
                    oItem.setGekID(0);
                    log("Item "+oItem.getGekID()+":"+ oItem.getGekKeyValue()+" will be created");
                    continue;
                }

                // Equal Adler sums count as equal content and the item is left out; otherwise the
                // target copy takes the source values and keeps its own ID, and that copy is what
                // gets shipped.
                if (oItem.getGekAdlerSum() != oProdItem.getGekAdlerSum()) {
                    log("Item "+oItem.getGekID()+":"+ oItem.getGekKeyValue()+" needs updating as "+oProdItem.getGekID());
                    oProdItem.gekUpdateValues(oItem);
                    oLst.add(oProdItem);
                }
            }
            // Without -ship the run only logs what would be created or updated.
            if (oJob.bShip && oLst.size() > 0) {
                Item[] oUpdItems = (Item[]) oLst.toArray(new Item[oLst.size()]);
                batchShipAppEngine(oUpdItems);
            }
            if (oLst.size() == 0)
                log("Nothing to update");
        }
    }

    void processLinkXfr(String[] sParts) throws Exception {
        log("Processing Link XFR "+oJob.sWhat);
        String[] sLinks = obtainAppEngineLinks(oJob.sWhat, oJob.sSrc);
        // If -ship is unset or there are no links, the links are only logged, one per line, so an
        // empty list logs nothing.
        if (oJob.bShip && sLinks.length > 0) {
            String sResponse = shipAppEngine(oJob.sWhat, sLinks);
            log(sResponse);
        }
        else {
            for (String sLink : sLinks)
                log(sLink);
        }
    }

    /**
     * Indexes the items of oCls from the server that obtainAppEngine uses when given no URL. A
     * later item with a duplicate key replaces the earlier one, and an item without a key field
     * aborts the whole load with an exception.
     */
    HashMap loadExistingItems(Class oCls) throws Exception {
        Item[] oItems = obtainAppEngine(oCls);

        HashMap oMap = new HashMap();
        for (int i = 0, iMax = oItems.length ; i < iMax ; i++) {
            Item oItem = oItems[i];
            if (oItem.getGekKeyField() == null)
                throw CU.e("Must have Items with Key Field. Item="+oItem.getClass().getName()+" does not");
            oMap.put(oItem.getGekKeyValue(), oItem);
        }
        log("Loaded "+oItems.length+" existing item(s) of type "+oCls.getSimpleName()+" from server");
        return oMap;
    }

    Item[] loadSrcItems(Class oCls) throws Exception {
        // The oJob.sSrc server is the side whose values are copied to the target.
        Item[] oItems = obtainAppEngine(oCls, oJob.sSrc);
        log("Loaded "+oItems.length+" source item(s) of type "+oCls.getSimpleName()+" from server");
        return oItems;
    }

    //
    //
    // ----------------------- The Populate Logic
    //
    //
    void populateItems() throws Exception {
        // Only the first list returned for the ace directory and hunk file is processed.
        AceHolder.List oAHL = oBDOF.loadItemPopulates(oJob.sAceDir, oJob.sHunkFile)[0];
        log(sThisName+" has "+oAHL.getItems().length+" to process");

        AceHolder.ItemData[] oIDs = oAHL.getItems();
        for (AceHolder.ItemData oID : oIDs) {
            // The count is reset for each class, so errors in one class do not stop the next one
            // from shipping.
            nErrors = 0;
            if (oOnly.size() > 0) {
                // Compares the part after the last dot, so com.x.Foo gives Foo; a name with no dot
                // is used whole, because lastIndexOf returns -1 and -1+1 is 0.
                String sStr = oID.getGdo().substring(oID.getGdo().lastIndexOf(".")+1);
                if (!oOnly.contains(sStr)) {
                    log("ItemsData cls="+oID.getGdo()+" has "+oID.getItems().length+" but is skipped because not in only list");
                    continue;
                }
            }
            log("ItemsData cls="+oID.getGdo()+" has "+oID.getItems().length+" entries");
            Class oCls = Class.forName(oID.getGdo());

            // Existing items are loaded first so that shipAppEngine can skip unchanged items and
            // update changed ones in place.
            HashMap oMap = loadExistingItems(oCls);
            Item[] oItems = populateItems(oID);
            // An item whose fields produced errors is still built and returned, so only this count
            // keeps a partly set class from being shipped.
            if (nErrors == 0) {
                if (oItems.length == 0)
                    log("Not shipped because no Items in populate list");
                else
                    shipAppEngine(oCls.getSimpleName(), oItems, oMap);
            } else
                log("Not shipped because of "+nErrors+" error(s)");
        }
        log(sThisName+" ending");
    }

    void populateLinks() throws Exception {
         // Handles link tables the way populateItems() handles classes, but filters on RefName and
         // ships each table through the links.add request; nErrors is reset in this loop but
         // nothing here raises it.
         AceHolder.List oAHL = oBDOF.loadLinkPopulates(oJob.sAceDir, oJob.sHunkFile)[0];
         log(sThisName+" has "+oAHL.getLinks().length+" link-table(s) to process");
         AceHolder.LinkData[] oLks = oAHL.getLinks();
         for (AceHolder.LinkData oLink : oLks) {
             log("LinkData table="+oLink.getLinkID()+" has "+oLink.getLinks().length+" entries. RefName="+oLink.getRefName());
             nErrors = 0;
             if (oOnly.size() > 0) {
                 String sStr = oLink.getRefName();
                 if (!oOnly.contains(sStr)) {
                     log("LinkTable cls="+oLink.getLinkID()+" has "+oLink.getLinks().length+" but is skipped because not in only list");
                     continue;
                 }
             }
            String[] sLinks = new String[oLink.getLinks().length];
            for (int j = 0, jMax = sLinks.length; j < jMax; j++)
                 sLinks[j] = oLink.getLinks()[j];
             String sResponse = shipAppEngine(oLink.getLinkID(), sLinks);
             log(sResponse);
         }
         log(sThisName+" ending");
     }

    /**
     * Makes the same create, update or skip choice as performTask, but with the caller's map, and
     * new items keep whatever ID they were built with. An empty input returns early, which is why
     * oItems[0] below can always be read.
     */
    void shipAppEngine(String sWhat, Item[] oItems, HashMap oCopy) throws Exception {
        log("------------------------ Processing "+sWhat+" Items count="+oItems.length);
        if (oItems.length == 0)
            return;
        ArrayList<Item> oLst = new ArrayList<Item>();
        for (int i = 0 , iMax = oItems.length ; i < iMax ; i++) {
            Item oDSItem = (Item) oCopy.get(oItems[i].getGekKeyValue());
            if (oDSItem != null) {
                // Both items must implement AdlerSum, or these casts throw ClassCastException.
                AdlerSum oAdler1 = (AdlerSum) oDSItem;
                AdlerSum oAdler2 = (AdlerSum) oItems[i];
                if (oAdler1.getGekAdlerSum() == oAdler2.getGekAdlerSum()) {
                    log("Item exists: " + oDSItem);
                } else {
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
            log("Item "+oItems[0].getClass().getName()+" nothing to update");
            return;
        }
        batchShipAppEngine(oNewItems);
    }

    /**
     * Sends one links.add request to oJob.sURL. The payload is a two-row array: the first row
     * holds only the request name and the second holds the links, e.g. {{sLinkReq},{l1,l2}}.
     * Returns the server messages joined with CRLF, or, without contacting the server, a fixed
     * text when there are no links.
     */
    String shipAppEngine(String sLinkReq, String[] sLinks) throws Exception {
           if (sLinks.length == 0)
               return "no links to process";
           GIO oGIO = new GIO();
           GIO.Request oGR = new GIO.Request();
           oGR.bVerbose = bV;
           oGR.sURL = oJob.sURL;
           oGR.oParms.add(new GIO.Parm("req", "links.add"));
           oGR.oPayload = ACT.serializeObject(new String[][]{{sLinkReq}, sLinks});
           GIO.Response oResp = oGIO.sendRead(oGR);
           StringBuffer oSB = new StringBuffer();
           for (int i = 0, iMax = oResp.sMessages.length ; i < iMax ; i++)
               oSB.append(oResp.sMessages[i] + "\r\n");
           return oSB.toString();
       }

    /**
     * Returns only the items that differ from the server copy, loaded here for the class of the
     * first item, so the array must be non-empty and hold a single class. A changed item comes
     * back as the server copy carrying the new values.
     */
    Item[] removeSameItems(Item[] oItems) throws Exception {
        Class oCls = oItems[0].getClass();
        HashMap<String, Item> oMap = new HashMap<String, Item>();
        Item[] oDSItems = obtainAppEngine(oCls);
        for (Item oItem : oDSItems) {
            oMap.put(oItem.getGekKeyValue(), oItem);
        }
        log("Loaded from server "+oCls.getSimpleName()+" "+oMap.size()+" Items");

        ArrayList<Item> oLst = new ArrayList<Item>();
        for (int i = 0, iMax = oItems.length ; i < iMax ; i++) {
            Item oItem = oItems[i];
            Item oDSItem = oMap.get(oItem.getGekKeyValue());
            if (oDSItem != null) {
                AdlerSum oAdler1 = (AdlerSum) oDSItem;
                AdlerSum oAdler2 = (AdlerSum) oItems[i];
                if (oAdler1.getGekAdlerSum() == oAdler2.getGekAdlerSum()) {
                    log("Item "+oDSItem+" already on DataStore");
                } else {
                    oDSItem.gekUpdateValues(oItems[i]);
                    oLst.add(oDSItem);
                    log("Item "+oDSItem+" being updated on DataStore");
                }
            } else {
                log("Item "+oItems[i]+" will be added");
                oLst.add(oItems[i]);
            }
        }
        return oLst.toArray(new Item[oLst.size()]);
    }

    /**
     * Builds one instance per populate entry through the class's public no-argument constructor.
     * For example, "|Name=Bob|Age=3" splits on | into Name=Bob and Age=3, and only the first =
     * divides name from value, so values may contain =. A field without = counts an error, but the
     * item is still returned; an empty entry throws StringIndexOutOfBoundsException.
     */
    Item[] populateItems(AceHolder.ItemData oID) throws Exception {
        ArrayList<Item> oLst = new ArrayList<Item>();
        Class oCls = Class.forName(oID.getGdo());
        Method[] oMeths = oCls.getMethods();
        for (String sFldStr : oID.getItems()) {
            Item oItem = (Item) oCls.newInstance();
            // first character of the entry is the field separator
            String[] sFlds = sFldStr.substring(1).split(Pattern.quote(sFldStr.substring(0,1)));
            for (int j = 0, jMax = sFlds.length; j < jMax; j++) {
                String sFld = sFlds[j];
                int nIX = sFld.indexOf("=");
                if (nIX < 0) {
                    log("Trouble with "+sFldStr+" Fld #"+j+" has no = sign");
                    nErrors++;
                    continue;
                }
                String sFldName = sFld.substring(0, nIX);
                String sFldValue = sFld.substring(nIX + 1);
                setField(oItem, oMeths, sFldName, sFldValue);
            }
            oLst.add(oItem);
        }
        return oLst.toArray(new Item[oLst.size()]);
    }

    /**
     * Looks for a public one-argument method named set plus the field name exactly as written, so
     * Age matches setAge but age does not, and the first match in getMethods order is used.
     * Non-numeric text for an int or long setter throws NumberFormatException out of the whole
     * populate run, and a boolean is true only for the exact text true.
     */
    void setField(Item oItem, Method[] oMeths, String sFldName, String sFldValue) throws Exception {
        String sSetName = "set" + sFldName;
        for (int i = 0, iMax = oMeths.length; i < iMax; i++) {
            Method oMeth = oMeths[i];
            if (oMeth.getName().equals(sSetName) && oMeth.getParameterTypes().length == 1) {
                String sParmClass = oMeth.getParameterTypes()[0].getSimpleName();
                if (sParmClass.equals("String")) {
                    oMeth.invoke(oItem, sFldValue);
                    return;
                } else if (sParmClass.equals("int") || sParmClass.equals("Integer")) {
                    oMeth.invoke(oItem, new Integer(Integer.parseInt(sFldValue)));
                    return;
                } else if (sParmClass.equals("long") || sParmClass.equals("Long")) {
                    oMeth.invoke(oItem, new Long(Long.parseLong(sFldValue)));
                    return;
                } else if (sParmClass.equals("boolean") || sParmClass.equals("Boolean")) {
                    oMeth.invoke(oItem, new Boolean("true".equals(sFldValue)));
                    return;
                } else if (sParmClass.equals("Properties")) {
                    oMeth.invoke(oItem, makeProperties(sFldValue));
                    return;
                } else {
                    // An unsupported parameter type counts as an error, and the search stops there
                    // instead of trying another method with the same name.
                    log("Cannot deal with set class " + oMeth.getParameterTypes()[0].getSimpleName() + " in Field " + sFldName);
                    nErrors++;
                }
                return;
            }
        }
        // Reached only when no public one-argument setter of that name exists.
        log("Could not find method to set " + sFldName + " in class " + oItem.getClass().getName());
        nErrors++;
    }
    /**
     * Parses text like ";a=1;b=2" into a=1 and b=2. Entries with no = or with an empty key are
     * logged and dropped without raising nErrors, and an empty string throws
     * StringIndexOutOfBoundsException.
     */
    Properties makeProperties(String sPropStr) throws Exception {
        Properties oProps = new Properties();
        // first character of the string is the entry separator
        String[] sProps = sPropStr.substring(1).split(Pattern.quote(sPropStr.substring(0,1)));
        for (String sProp : sProps) {
            int nIX = sProp.indexOf("=");
            if (nIX <= 0) {
                log("Invalid property entry "+sProp+" ignored");
            } else {
                oProps.put(sProp.substring(0, nIX), sProp.substring(nIX + 1));
            }
        }
        return oProps;
    }

    ///=================================================== Options parms
    static Parm[] oParms = {
        new Parm(new PS() {public void set(String sN) {
oJob.bHelp = true;
}
}, "-h", null, "Generate this Help Information that you are now reading.\n                "+
              "Prefix with . to NOP"),
        new Parm(new PS() {public void set(String sN) {
oJob.bVerbose = true;
}
}, "-v", null, "Turn on verbose mode"),
        new Parm(new PS() {public void set(String sN) {
oJob.bShip = true;
}
}, "-ship", null, "Ship results to server"),

        new Parm(new PS() {public void set(String sN) {
// -url, -src and -what each store the argument that follows the flag, while the other options only
// set a flag in oJob.
oJob.sURL = sN;
}
}, "-url", "server-url", "URL for AppEngine Server"),
        new Parm(new PS() {public void set(String sN) {
oJob.sSrc = sN;
}
}, "-src", "src-server-url", "URL for Src AppEngine Server"),
        new Parm(new PS() {public void set(String sN) {
oJob.sWhat = sN;
}
}, "-what", "to-process", "Classname of items to process or LinkPar/LinkKid/RelID")
    };
    /**
     * With no arguments, or with -h, only the help text is printed; otherwise the options fill
     * oJob and performTask runs. Any exception is logged with its stack trace and not rethrown.
     */
    public static void main(String[] sArgs) {
        try {
            if (sArgs.length == 0) {
                Parms.printHelp("ModelMaint help", oParms);
                return;
            }
            Parms.examine(sArgs, oParms);
            if (oJob.bHelp) {
                Parms.printHelp("ModelMaint help", oParms);
                return;
            } else
                new XfrItems().performTask();
        } catch(Exception e) {
            log("ERROR:"+e);
            e.printStackTrace();
        }
    }
}
