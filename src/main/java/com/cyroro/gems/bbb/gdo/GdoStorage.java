// Start of generated Code. DO NOT EDIT. By=GdoItemMaint ts=2026-12-17 02:50:49
package com.cyroro.gems.bbb.gdo;
import com.cyroro.act.Item;
import com.cyroro.act.ACT;
import org.json.JSONObject;

import com.google.appengine.api.datastore.Entity;
import com.google.appengine.api.datastore.Key;
import com.google.appengine.api.datastore.KeyFactory;

import com.cyroro.act.AdlerSum;
import java.lang.String;
import java.util.Date;
import java.util.zip.Adler32;

public class GdoStorage  implements Item ,AdlerSum {

  private static final long serialVersionUID=1L;
  // Specification IdFmt=410000
  private static int nGekIdPref   = 41;
  private static int nGekMaxId    = 9999;
  private static int nGekDupSeq   = -1;

  private static int nGekOwner    = 0;
  private static String sGekDesc  = "A storage of a value";

  public int getGekIdPref() {return nGekIdPref;}
  public int getGekMaxId()  {return nGekMaxId;}
  public int getGekDupSeq() {return nGekDupSeq;}

  public int formatGekSeq() throws Exception {return ACT.formatSeq(this,getGekID());}

  public int getGekOwner()  {return nGekOwner;}
  public String getGekDesc(){return sGekDesc;}

  // The ReadOnly bit settable if UpdateTS included in fields
  private boolean bGekReadOnly = false;
  public  boolean isGekReadOnly() {return bGekReadOnly;}

  // The GekIndex is used for fast locates inside the GEK table in the ACT.ControlRecord
  private static int nGekIndex = -1;
  public int getGekIndex() {return nGekIndex;}
  public Item setGekIndex(int nGekIndex) {GdoStorage.nGekIndex = nGekIndex; return this;}

  // Primary Key Field managed by ACT and mandatory
  private int nGekID;
  public void setGekID(int nKey) {this.nGekID = nKey;}
  public int  getGekID()         {return nGekID;}


  // ------------------- Fields --------------------
  private String          StoreName;      // VARCHAR(40) (PK)

  private String          HelpUse;        // VARCHAR(200) 

  private String          HelpFmt;        // VARCHAR(200) 

  private String          IOClass;        // VARCHAR(200) 

  private String          DBType;         // VARCHAR(40) (Indexed)

  private String          UseAs;          // VARCHAR(40) (Indexed)

  private byte            Index;          // TRISTATE 

  private byte            Required;       // TRISTATE 

  private int             GekCreateTS;    // Requested Create Timestamp (no msecs)

  private long            GekUpdateTS;    // Requested Update Timestamp (full)

  // ------------------ setters ------------------
  public Item setStoreName(String StoreName) {this.StoreName = StoreName; return this;}
  public Item setHelpUse(String HelpUse) {this.HelpUse = HelpUse; return this;}
  public Item setHelpFmt(String HelpFmt) {this.HelpFmt = HelpFmt; return this;}
  public Item setIOClass(String IOClass) {this.IOClass = IOClass; return this;}
  public Item setDBType(String DBType) {this.DBType = DBType; return this;}
  public Item setUseAs(String UseAs) {this.UseAs = UseAs; return this;}
  public Item setIndex(byte Index) {this.Index = Index; return this;}
  public Item setRequired(byte Required) {this.Required = Required; return this;}
  public Item setGekCreateTS(Date oDate) {GekCreateTS = ACT.getOffsetTS(oDate); return this;}
  public Item setGekUpdateTS(Date oDate) {GekUpdateTS = oDate.getTime(); return this;}
  public void setGekReadOnly(boolean bReadOnly) {bGekReadOnly = bReadOnly;} // ACT decides ReadOnly status

  // ------------------ getters ------------------
  public String getStoreName() {return StoreName;}
  public String getHelpUse() {return HelpUse;}
  public String getHelpFmt() {return HelpFmt;}
  public String getIOClass() {return IOClass;}
  public String getDBType() {return DBType;}
  public String getUseAs() {return UseAs;}
  public byte getIndex() {return Index;}
  public byte getRequired() {return Required;}
  public Date getGekCreateTS() {return ACT.getDateTS(GekCreateTS);}
  public Date getGekUpdateTS() {return new Date(GekUpdateTS);}
  public long getGekRawUTS()   {return GekUpdateTS;}

  // KeyField and Value handlers
  public String getGekKeyField() {return "StoreName";} // KeyField is defined 
  public String getGekKeyValue() {return ""+StoreName;}

  // Copy values from oCopy to this for Datastore refreshing
  public void gekUpdateValues(Item oCopy) {
    GdoStorage oItem = (GdoStorage)oCopy;
    this.StoreName = oItem.StoreName;
    this.HelpUse = oItem.HelpUse;
    this.HelpFmt = oItem.HelpFmt;
    this.IOClass = oItem.IOClass;
    this.DBType = oItem.DBType;
    this.UseAs = oItem.UseAs;
    this.Index = oItem.Index;
    this.Required = oItem.Required;
  }

  // Compute Adler32 for field contents
  public long getGekAdlerSum() {
    Adler32 oA = new Adler32();
    oA.update(0);
    oA.update((""+StoreName).getBytes());
    oA.update(1);
    oA.update((""+HelpUse).getBytes());
    oA.update(2);
    oA.update((""+HelpFmt).getBytes());
    oA.update(3);
    oA.update((""+IOClass).getBytes());
    oA.update(4);
    oA.update((""+DBType).getBytes());
    oA.update(5);
    oA.update((""+UseAs).getBytes());
    oA.update(6);
    oA.update((""+Index).getBytes());
    oA.update(7);
    oA.update((""+Required).getBytes());
    return oA.getValue();
  }

  // ------------------ JSON Interfaces ------------------
  // Dummy create JSONBoject from Item
  public JSONObject populateJSON() throws Exception {throw new Exception("not implemented");}
  // Dummy populate Item from JSONObject
  public Item populateItem(JSONObject oJO) throws Exception {throw new Exception("not implemented");}

  // ------------------ Entity Interfaces ------------------
  public GdoStorage populateItem(Entity oE) { // Populate complete Item from Keys
    populateItemKeys(oE);
    Object oObj;
    this.HelpUse     = (String)oE.getProperty("HelpUse");
    this.HelpFmt     = (String)oE.getProperty("HelpFmt");
    this.IOClass     = (String)oE.getProperty("IOClass");
    this.Index       = ((oObj = oE.getProperty("Index"))==null)?0:(((Long)oObj).byteValue());
    this.Required    = ((oObj = oE.getProperty("Required"))==null)?0:(((Long)oObj).byteValue());
    return this;
  }

  public GdoStorage populateItemKeys(Entity oE) { // Populated indexable fields
    setGekID((int)oE.getKey().getId());
    setGekCreateTS(new Date(((Long)oE.getProperty("GekCreateTS")).longValue()));
    setGekUpdateTS(new Date(((Long)oE.getProperty("GekUpdateTS")).longValue()));
    this.StoreName   = (String)oE.getProperty("StoreName");
    this.DBType      = (String)oE.getProperty("DBType");
    this.UseAs       = (String)oE.getProperty("UseAs");
    return this;
  }

  public Entity populateEntity() { // Populate Google Entity Object
    Key oKey = KeyFactory.createKey(GdoStorage.class.getName(),getGekID());
    Entity oE = new Entity(oKey);
    Date oDate = new Date();
    if (GekCreateTS == 0) setGekCreateTS(oDate);
    if (GekUpdateTS == 0) setGekUpdateTS(oDate);
    oE.setProperty("GekCreateTS",new Long(getGekCreateTS().getTime()));
    oE.setProperty("GekUpdateTS",new Long(getGekUpdateTS().getTime()));
    oE.setProperty("StoreName",(StoreName));
    oE.setUnindexedProperty("HelpUse",(HelpUse));
    oE.setUnindexedProperty("HelpFmt",(HelpFmt));
    oE.setUnindexedProperty("IOClass",(IOClass));
    oE.setProperty("DBType",(DBType));
    oE.setProperty("UseAs",(UseAs));
    oE.setUnindexedProperty("Index",new Long(Index));
    oE.setUnindexedProperty("Required",new Long(Required));
    return oE;
  }

  // toString for easy message identification
  public String toString() {return ACT.itemToString(this);}

} // eoc
// End of generated Code. DO NOT EDIT. By=GdoItemMaint ts=2026-12-17 02:50:49
