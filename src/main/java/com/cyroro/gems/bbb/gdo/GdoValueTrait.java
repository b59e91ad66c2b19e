// Start of generated Code. DO NOT EDIT. By=GdoItemMaint ts=2026-12-17 02:50:49
package com.cyroro.gems.bbb.gdo;
import com.cyroro.act.Item;
import com.cyroro.act.ACT;
import org.json.JSONObject;

import com.google.appengine.api.datastore.Entity;
import com.google.appengine.api.datastore.Key;
import com.google.appengine.api.datastore.KeyFactory;

import com.cyroro.act.AdlerSum;
import com.cyroro.bbb.bdo.Index;
import com.google.appengine.api.datastore.Blob;
import java.lang.String;
import java.util.Date;
import java.util.zip.Adler32;

public class GdoValueTrait  implements Item ,AdlerSum {

  private static final long serialVersionUID=1L;
  // Specification IdFmt=420000
  private static int nGekIdPref   = 42;
  private static int nGekMaxId    = 9999;
  private static int nGekDupSeq   = -1;

  private static int nGekOwner    = 0;
  private static String sGekDesc  = "The traits of a value";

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
  public Item setGekIndex(int nGekIndex) {GdoValueTrait.nGekIndex = nGekIndex; return this;}

  // Primary Key Field managed by ACT and mandatory
  private int nGekID;
  public void setGekID(int nKey) {this.nGekID = nKey;}
  public int  getGekID()         {return nGekID;}


  // ------------------- Fields --------------------
  private String          VTName;         // VARCHAR(40) (PK)

  private String          StoreName;      // VARCHAR(40) (Indexed)

  private String          HelpUse;        // VARCHAR(200) 

  private String          HelpFmt;        // VARCHAR(200) 

  private String          IOClass;        // VARCHAR(200) 

  private Blob            Edit;           // Index stored serialized 

  private Blob            Show;           // Index stored serialized 

  private Blob            View;           // Index stored serialized 

  private byte            Required;       // TRISTATE 

  private int             GekCreateTS;    // Requested Create Timestamp (no msecs)

  private long            GekUpdateTS;    // Requested Update Timestamp (full)

  // ------------------ setters ------------------
  public Item setVTName(String VTName) {this.VTName = VTName; return this;}
  public Item setStoreName(String StoreName) {this.StoreName = StoreName; return this;}
  public Item setHelpUse(String HelpUse) {this.HelpUse = HelpUse; return this;}
  public Item setHelpFmt(String HelpFmt) {this.HelpFmt = HelpFmt; return this;}
  public Item setIOClass(String IOClass) {this.IOClass = IOClass; return this;}
  public Item setEdit(Index Edit) {this.Edit = ACT.serializeToBlob(Edit); return this;}
  public Item setShow(Index Show) {this.Show = ACT.serializeToBlob(Show); return this;}
  public Item setView(Index View) {this.View = ACT.serializeToBlob(View); return this;}
  public Item setRequired(byte Required) {this.Required = Required; return this;}
  public Item setGekCreateTS(Date oDate) {GekCreateTS = ACT.getOffsetTS(oDate); return this;}
  public Item setGekUpdateTS(Date oDate) {GekUpdateTS = oDate.getTime(); return this;}
  public void setGekReadOnly(boolean bReadOnly) {bGekReadOnly = bReadOnly;} // ACT decides ReadOnly status

  // ------------------ getters ------------------
  public String getVTName() {return VTName;}
  public String getStoreName() {return StoreName;}
  public String getHelpUse() {return HelpUse;}
  public String getHelpFmt() {return HelpFmt;}
  public String getIOClass() {return IOClass;}
  public Index getEdit() {return (Index)ACT.deserializeFromBlob(Edit);}
  public Index getShow() {return (Index)ACT.deserializeFromBlob(Show);}
  public Index getView() {return (Index)ACT.deserializeFromBlob(View);}
  public byte getRequired() {return Required;}
  public Date getGekCreateTS() {return ACT.getDateTS(GekCreateTS);}
  public Date getGekUpdateTS() {return new Date(GekUpdateTS);}
  public long getGekRawUTS()   {return GekUpdateTS;}

  // KeyField and Value handlers
  public String getGekKeyField() {return "VTName";} // KeyField is defined 
  public String getGekKeyValue() {return ""+VTName;}

  // Copy values from oCopy to this for Datastore refreshing
  public void gekUpdateValues(Item oCopy) {
    GdoValueTrait oItem = (GdoValueTrait)oCopy;
    this.VTName = oItem.VTName;
    this.StoreName = oItem.StoreName;
    this.HelpUse = oItem.HelpUse;
    this.HelpFmt = oItem.HelpFmt;
    this.IOClass = oItem.IOClass;
    this.Edit = oItem.Edit;
    this.Show = oItem.Show;
    this.View = oItem.View;
    this.Required = oItem.Required;
  }

  // Compute Adler32 for field contents
  public long getGekAdlerSum() {
    Adler32 oA = new Adler32();
    oA.update(0);
    oA.update((""+VTName).getBytes());
    oA.update(1);
    oA.update((""+StoreName).getBytes());
    oA.update(2);
    oA.update((""+HelpUse).getBytes());
    oA.update(3);
    oA.update((""+HelpFmt).getBytes());
    oA.update(4);
    oA.update((""+IOClass).getBytes());
    oA.update(5);
    oA.update((Edit==null)?("null".getBytes()):(Edit.getBytes()));
    oA.update(6);
    oA.update((Show==null)?("null".getBytes()):(Show.getBytes()));
    oA.update(7);
    oA.update((View==null)?("null".getBytes()):(View.getBytes()));
    oA.update(8);
    oA.update((""+Required).getBytes());
    return oA.getValue();
  }

  // ------------------ JSON Interfaces ------------------
  // Dummy create JSONBoject from Item
  public JSONObject populateJSON() throws Exception {throw new Exception("not implemented");}
  // Dummy populate Item from JSONObject
  public Item populateItem(JSONObject oJO) throws Exception {throw new Exception("not implemented");}

  // ------------------ Entity Interfaces ------------------
  public GdoValueTrait populateItem(Entity oE) { // Populate complete Item from Keys
    populateItemKeys(oE);
    Object oObj;
    this.HelpUse     = (String)oE.getProperty("HelpUse");
    this.HelpFmt     = (String)oE.getProperty("HelpFmt");
    this.IOClass     = (String)oE.getProperty("IOClass");
    this.Edit        = (Blob)oE.getProperty("Edit");
    this.Show        = (Blob)oE.getProperty("Show");
    this.View        = (Blob)oE.getProperty("View");
    this.Required    = ((oObj = oE.getProperty("Required"))==null)?0:(((Long)oObj).byteValue());
    return this;
  }

  public GdoValueTrait populateItemKeys(Entity oE) { // Populated indexable fields
    setGekID((int)oE.getKey().getId());
    setGekCreateTS(new Date(((Long)oE.getProperty("GekCreateTS")).longValue()));
    setGekUpdateTS(new Date(((Long)oE.getProperty("GekUpdateTS")).longValue()));
    this.VTName      = (String)oE.getProperty("VTName");
    this.StoreName   = (String)oE.getProperty("StoreName");
    return this;
  }

  public Entity populateEntity() { // Populate Google Entity Object
    Key oKey = KeyFactory.createKey(GdoValueTrait.class.getName(),getGekID());
    Entity oE = new Entity(oKey);
    Date oDate = new Date();
    if (GekCreateTS == 0) setGekCreateTS(oDate);
    if (GekUpdateTS == 0) setGekUpdateTS(oDate);
    oE.setProperty("GekCreateTS",new Long(getGekCreateTS().getTime()));
    oE.setProperty("GekUpdateTS",new Long(getGekUpdateTS().getTime()));
    oE.setProperty("VTName",(VTName));
    oE.setProperty("StoreName",(StoreName));
    oE.setUnindexedProperty("HelpUse",(HelpUse));
    oE.setUnindexedProperty("HelpFmt",(HelpFmt));
    oE.setUnindexedProperty("IOClass",(IOClass));
    oE.setUnindexedProperty("Edit",(Edit));
    oE.setUnindexedProperty("Show",(Show));
    oE.setUnindexedProperty("View",(View));
    oE.setUnindexedProperty("Required",new Long(Required));
    return oE;
  }

  // toString for easy message identification
  public String toString() {return ACT.itemToString(this);}

} // eoc
// End of generated Code. DO NOT EDIT. By=GdoItemMaint ts=2026-12-17 02:50:49
