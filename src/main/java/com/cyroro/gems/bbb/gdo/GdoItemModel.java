// Start of generated Code. DO NOT EDIT. By=GdoItemMaint ts=2026-12-17 02:50:49
package com.cyroro.gems.bbb.gdo;
import com.cyroro.act.Item;
import com.cyroro.act.ACT;
import org.json.JSONObject;

import com.google.appengine.api.datastore.Entity;
import com.google.appengine.api.datastore.Key;
import com.google.appengine.api.datastore.KeyFactory;

import com.cyroro.act.AdlerSum;
import com.cyroro.gems.bbb.run.gdo.ItemField;
import com.google.appengine.api.datastore.Blob;
import java.lang.String;
import java.util.Date;
import java.util.zip.Adler32;

public class GdoItemModel  implements Item ,AdlerSum {

  private static final long serialVersionUID=1L;
  // Specification IdFmt=440000
  private static int nGekIdPref   = 44;
  private static int nGekMaxId    = 9999;
  private static int nGekDupSeq   = -1;

  private static int nGekOwner    = 0;
  private static String sGekDesc  = "The model of an item";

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
  public Item setGekIndex(int nGekIndex) {GdoItemModel.nGekIndex = nGekIndex; return this;}

  // Primary Key Field managed by ACT and mandatory
  private int nGekID;
  public void setGekID(int nKey) {this.nGekID = nKey;}
  public int  getGekID()         {return nGekID;}


  // ------------------- Fields --------------------
  private String          ItemName;       // VARCHAR(40) (PK)

  private String          ItemClass;      // VARCHAR(200) 

  private String          Unique;         // VARCHAR(200) 

  private Blob            ItemFields;     // ItemField[] stored serialized 

  private int             GekCreateTS;    // Requested Create Timestamp (no msecs)

  private long            GekUpdateTS;    // Requested Update Timestamp (full)

  // ------------------ setters ------------------
  public Item setItemName(String ItemName) {this.ItemName = ItemName; return this;}
  public Item setItemClass(String ItemClass) {this.ItemClass = ItemClass; return this;}
  public Item setUnique(String Unique) {this.Unique = Unique; return this;}
  public Item setItemFields(ItemField[] ItemFields) {this.ItemFields = ACT.serializeToBlob(ItemFields); return this;}
  public Item setGekCreateTS(Date oDate) {GekCreateTS = ACT.getOffsetTS(oDate); return this;}
  public Item setGekUpdateTS(Date oDate) {GekUpdateTS = oDate.getTime(); return this;}
  public void setGekReadOnly(boolean bReadOnly) {bGekReadOnly = bReadOnly;} // ACT decides ReadOnly status

  // ------------------ getters ------------------
  public String getItemName() {return ItemName;}
  public String getItemClass() {return ItemClass;}
  public String getUnique() {return Unique;}
  public ItemField[] getItemFields() {return (ItemField[])ACT.deserializeFromBlob(ItemFields);}
  public Date getGekCreateTS() {return ACT.getDateTS(GekCreateTS);}
  public Date getGekUpdateTS() {return new Date(GekUpdateTS);}
  public long getGekRawUTS()   {return GekUpdateTS;}

  // KeyField and Value handlers
  public String getGekKeyField() {return "ItemName";} // KeyField is defined 
  public String getGekKeyValue() {return ""+ItemName;}

  // Copy values from oCopy to this for Datastore refreshing
  public void gekUpdateValues(Item oCopy) {
    GdoItemModel oItem = (GdoItemModel)oCopy;
    this.ItemName = oItem.ItemName;
    this.ItemClass = oItem.ItemClass;
    this.Unique = oItem.Unique;
    this.ItemFields = oItem.ItemFields;
  }

  // Compute Adler32 for field contents
  public long getGekAdlerSum() {
    Adler32 oA = new Adler32();
    oA.update(0);
    oA.update((""+ItemName).getBytes());
    oA.update(1);
    oA.update((""+ItemClass).getBytes());
    oA.update(2);
    oA.update((""+Unique).getBytes());
    oA.update(3);
    oA.update((ItemFields==null)?("null".getBytes()):(ItemFields.getBytes()));
    return oA.getValue();
  }

  // ------------------ JSON Interfaces ------------------
  // Dummy create JSONBoject from Item
  public JSONObject populateJSON() throws Exception {throw new Exception("not implemented");}
  // Dummy populate Item from JSONObject
  public Item populateItem(JSONObject oJO) throws Exception {throw new Exception("not implemented");}

  // ------------------ Entity Interfaces ------------------
  public GdoItemModel populateItem(Entity oE) { // Populate complete Item from Keys
    populateItemKeys(oE);
    this.ItemClass   = (String)oE.getProperty("ItemClass");
    this.Unique      = (String)oE.getProperty("Unique");
    this.ItemFields  = (Blob)oE.getProperty("ItemFields");
    return this;
  }

  public GdoItemModel populateItemKeys(Entity oE) { // Populated indexable fields
    setGekID((int)oE.getKey().getId());
    setGekCreateTS(new Date(((Long)oE.getProperty("GekCreateTS")).longValue()));
    setGekUpdateTS(new Date(((Long)oE.getProperty("GekUpdateTS")).longValue()));
    this.ItemName    = (String)oE.getProperty("ItemName");
    return this;
  }

  public Entity populateEntity() { // Populate Google Entity Object
    Key oKey = KeyFactory.createKey(GdoItemModel.class.getName(),getGekID());
    Entity oE = new Entity(oKey);
    Date oDate = new Date();
    if (GekCreateTS == 0) setGekCreateTS(oDate);
    if (GekUpdateTS == 0) setGekUpdateTS(oDate);
    oE.setProperty("GekCreateTS",new Long(getGekCreateTS().getTime()));
    oE.setProperty("GekUpdateTS",new Long(getGekUpdateTS().getTime()));
    oE.setProperty("ItemName",(ItemName));
    oE.setUnindexedProperty("ItemClass",(ItemClass));
    oE.setUnindexedProperty("Unique",(Unique));
    oE.setUnindexedProperty("ItemFields",(ItemFields));
    return oE;
  }

  // toString for easy message identification
  public String toString() {return ACT.itemToString(this);}

} // eoc
// End of generated Code. DO NOT EDIT. By=GdoItemMaint ts=2026-12-17 02:50:49
