package com.cyroro.bbb.tool;

import com.cyroro.bbb.bdo.AceHolder;
import com.cyroro.bbb.bdo.BdoFactory;
import com.cyroro.bbb.bdo.Index;
import com.cyroro.gems.tool.PS;
import com.cyroro.gems.tool.Parm;
import com.cyroro.gems.tool.Parms;
import com.cyroro.gems.utl.CU;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Generate Java code for JDO objects
 */
public class GenItemCode {
  String sCurTS = null;
  BdoFactory oBDOF;

// Load all the file definitions in one shot

  AceHolder.List[] oALs;

  AceHolder.List oSTs;
  AceHolder.List oVTs;
  AceHolder.List oFTs;
  AceHolder.List oIMs;

// Indexes for each of the Lists that we wish to index-by-code
  Index   oIxFT;
  Index   oIxVT;
  Index   oIxST;

  /**
   * Storage type details for one field
   */
  public static class DataType {
    AceHolder.Field oFld;
    String          sDBType;
    String          sJdoType;
    String          sUseAs;
    int             nMaxLen;
    boolean         bIndex;

    public DataType(AceHolder.Field oFld) {
      this.oFld = oFld;
    }

    /**
     * @return fully qualified type to import, or null if none is needed
     */
    public String getGoogleType() throws Exception {
      return getTypes()[1];
    }

    /**
     * Short type to be used in modern java generation
     */
    public String getShortType() throws Exception {
      return getTypes()[2];
    }

    public boolean isIndexable() throws Exception {
      if (getTypes()[3] != null) return true;
      return false;
    }

    // {Adler kind, import type, short type, indexable marker}
    String[] getTypes() throws Exception {
      if (sDBType == null) return new String[] {"3", null, null, null}; // no DataType: its field is marked as an ERROR

      if (sDBType.startsWith("VARCHAR(")) {
        return new String[] {"0", "java.lang.String",    "String",  "indexable"};
      }
      if (sDBType.equals("INTEGER")) {
        return new String[] {"0", null,                  "int",     "indexable"};
      }
      if (sDBType.equals("BIGINT")) {
        return new String[] {"0", null,                  "long",    "indexable"};
      }
      if (sDBType.equals("BOOL")) {
        return new String[] {"0", null,                  "boolean", "indexable"};
      }
      if (sDBType.equals("TEXT")) {
        return new String[] {"1", "com.google.appengine.api.datastore.Text", "Text", null};
      }
      if (sDBType.equals("BLOB")) {
        return new String[] {"2", "com.google.appengine.api.datastore.Blob", "Blob", null};
      }
      if (sDBType.equals("DUMMY")) {
        return new String[] {"3", null, null, null};
      }
      if (sDBType.equals("TRISTATE")) { // here I expect byte anyway
        return new String[] {"0", null,                  "byte",    null};
      }
      throw CU.e("Have no type for "+sDBType+" in "+oFld.getName());
    }

    /**
     * @return code expression that feeds this field's contents to Adler32
     */
    public String getAdler() throws Exception {
      char cType = getTypes()[0].charAt(0);
      switch (cType) {

        case '0':
          return "(\"\"+"+oFld.getName()+").getBytes()";

          case '1':
          return "("+oFld.getName()+"==null)?(\"null\".getBytes()):("+oFld.getName()+".getValue().getBytes())";

        case '2':
          return "("+oFld.getName()+"==null)?(\"null\".getBytes()):("+oFld.getName()+".getBytes())";

        case '3':
          return "0"; // Zero for unhandled fields

        default:
          throw CU.e("Bad getAdler value "+cType);
      }
    }

  }

  public static void log(String sMsg) {
    System.out.println(sMsg);
  }

  /**
   * Load the definition files and generate the code based on it
   */
  public void performTask() throws Exception {
    sCurTS = CU.getCurTS();
    log("GenItemCode starting ts="+sCurTS);
    oBDOF = new BdoFactory();

//  Load all the file definitions, but separate them for use
    oALs = oBDOF.loadAceFiles(gsAceDir, gsHunkFile, gsVTFile, gsFTFile, gsIMFile);

    oSTs = oALs[0];
    oVTs = oALs[1];
    oFTs = oALs[2];
    oIMs = oALs[3];

    log("STs count="+oSTs.getStores().length);
    oIxST = new Index("Index.ST",oSTs.getStores());

    if (oVTs != null) {
      log("VTs count="+oVTs.getValueTraits().length);
      oIxVT = new Index("Index.HK",oVTs.getValueTraits());
    }

    if (oFTs != null) {
      log("FTs count="+oFTs.getFieldTraits().length);
      oIxFT = new Index("Index.HK",oFTs.getFieldTraits());
    }

    log("IMs count="+oIMs.getItemModels().length);
    int iMax = oIMs.getItemModels().length;

    for (int i = 0; i < iMax; i++) {
      AceHolder.ItemModel oIM = oIMs.getItemModels()[i];

      if (gsInpList == null || (";"+gsInpList+";").contains(";"+oIM.getName()+";")) genJDO(oIM);
    }

    log("GenItemCode ending");
  }

  /**
   * Get lines, append CRLF, write to file
   */
  void writeLines(FileWriter oFW, String[] sLines) throws Exception {
    int iMax = sLines.length;
    for (int i = 0; i < iMax; i++) {
      oFW.write(sLines[i]);
      oFW.write("\r\n");
    }
  }

  /**
   * Generate JDO class for one Item Model
   */
  void genJDO(AceHolder.ItemModel oIM) throws Exception {
    String sPath = gsOutPath+File.separator+gsJdoPkg.replace('.',File.separatorChar);

    File oDir = new File(sPath);
    if (!oDir.isDirectory()) {
      oDir.mkdirs();
    }

    FileWriter oFW = new FileWriter(sPath+File.separator+oIM.getName()+".java");

    AceHolder.Field[] oFlds = oIM.getFields();

  // Get database storage types for Model's fields
    ArrayList oLst = new ArrayList();
    int iMax = oFlds.length;

    for (int i = 0; i < iMax; i++) {
      AceHolder.Field oFld = oFlds[i];
      DataType oDT = getDataType(oFld);
      if (oDT == null) {
        oDT = new DataType(oFld);
      }
      oLst.add(oDT);
    }

    DataType[] oDTs = (DataType[])oLst.toArray(new DataType[oLst.size()]);

    boolean bKeyOK = true;
    boolean bKeyIndexError = false;
    if (oIM.getKeyField() != null) { // Find specified KeyField in our list of Fields and if found, check if indexable
      bKeyOK = false;
      iMax = oDTs.length;
      for (int i = 0; i < iMax; i++) {
        DataType oDT = oDTs[i];
        if (oDT.oFld.getName().equals(oIM.getKeyField())) {
          bKeyOK = true;
          if (oDT.isIndexable()) {
            oDT.bIndex = true; // KeyField must be indexable, error otherwise
          } else {
            bKeyIndexError = true;
          }
        }
      }
    }

    TreeSet oSet = new TreeSet();
    if (oIM.getImports() != null) { // Get any imports needed by the user defs
      String[]  sImports = oIM.getImports().split(";");
      iMax = sImports.length;
      for (int i = 0; i < iMax; i++) {
        oSet.add(sImports[i]);
      }
    }

    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) { // Get Google types needed to store by this Model's fields
      String sType = oDTs[i].getGoogleType();
      if (sType != null) {
        oSet.add(sType);
      }
      if (oDTs[i].sUseAs != null) { // If we serialize to a Blob, need to have Blob here
        oSet.add("com.google.appengine.api.datastore.Blob");
      }
    }

    oSet.add("java.util.Date"); // Additional imports for SystemGenerated fields, whose setters and getters always take Date
    if (oIM.getAdlerSum()) oSet.add("java.util.zip.Adler32");

    StringBuffer oSB = new StringBuffer();
    Iterator oI = oSet.iterator();
    while (oI.hasNext()) { // Collect all the import modules
      String sImport = (String)oI.next();
      if (oSB.length() > 0) oSB.append("\r\n");
      oSB.append("import ");
      oSB.append(sImport+";");
    }

    String sImports = oSB.toString();

    writeLines(oFW,getJDOHdrLines(oIM.getName(),sImports,oIM)); // Head the class files

    oFW.write("  // ------------------- Fields --------------------\r\n");
    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) { // Generate fields using DataType computed before
      DataType oDT  = oDTs[i];
      AceHolder.Field    oFld = oDT.oFld;

      if (oDT.sDBType == null) {
        oFW.write("  ERROR no DataType for fld="+oFld.getName()+"// Generate a compile error\r\n");
        oFW.write("\r\n");
      } else {
        if (oDT.isIndexable() && oDT.bIndex && oDT.sUseAs != null) { // UseAs field cannot be indexable
          oFW.write("  ERROR UseAs is not indexable fld="+oFld.getName()+"// Generate a compile error\r\n");
        }

        if (oDT.sUseAs != null) { // UseAs is a Blob we serialize
          oFW.write("  private "+CU.padRight("Blob",10,' ')+
                            CU.padRight(oFld.getName()+";",16,' ')+"// "+oDT.sUseAs+" will be stored as Blob\r\n");

        } else if (oDT.getShortType() != null) {
          oFW.write("  private "+CU.padRight(oDT.getShortType(),10,' ')+
                            CU.padRight(oFld.getName()+";",16,' ')+"// "+oDT.sDBType+"\r\n");
        }
        oFW.write("\r\n");
      }
    }
    if (oIM.getCreateTS()) {
      oFW.write("  private "+CU.padRight("int",10,' ')+
                        CU.padRight("GekCreateTS;",16,' ')+"// Requested Create Timestamp (no msecs)\r\n");
      oFW.write("\r\n");
    }
    if (oIM.getUpdateTS()) {
      oFW.write("  private "+CU.padRight("long",10,' ')+
                        CU.padRight("GekUpdateTS;",16,' ')+"// Requested Update Timestamp (full)\r\n");
      oFW.write("\r\n");
    }
    oFW.write("  // ------------------ setters ------------------\r\n");
    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) {
      DataType oDT  = oDTs[i];      // Generate public set methods
      AceHolder.Field    oFld = oDT.oFld;

      if (oDT.sDBType != null) {
        if (oDT.sUseAs != null) { // If a UseAs, process like so
          oFW.write("  public Item set"+oFld.getName()+"("+oDT.sUseAs+" "+oFld.getName()+") { // auto serialize\r\n "+
                    "");
          oFW.write("    if ("+oFld.getName()+" == null) {\r\n");
          oFW.write("      this."+oFld.getName()+" = null;\r\n");
          oFW.write("    } else {\r\n");
          oFW.write("      try {\r\n");
          oFW.write("        this."+oFld.getName()+" = new Blob(ACT.serializeObject("+oFld.getName()+"));\r\n");
          oFW.write("      } catch (Exception e) {\r\n");
          oFW.write("        this."+oFld.getName()+" = null;\r\n");
          oFW.write("      }\r\n");
          oFW.write("    }\r\n");
          oFW.write("    return this;\r\n");
          oFW.write("  }\r\n");

        } else if (oDT.getShortType() != null) {
          oFW.write("  public Item set"+oFld.getName()+"("+oDT.getShortType()+" "+oFld.getName()+") {"+
                    "this."+oFld.getName()+" = "+oFld.getName()+"; return this;}\r\n");
        } else {
          // Special "DUMMY" Value. Any set operations are bypassed
          oFW.write("  public Item set"+oFld.getName()+"("+"int "+oFld.getName()+
                    ") {return this;} // DUMMY value\r\n");
        }
      }
    }

    if (oIM.getCreateTS()) {
      oFW.write("  public Item setGekCreateTS(Date oDate) {GekCreateTS = ACT.getOffsetTS(oDate); return this;}\r\n");
    } else {
      oFW.write("  public Item setGekCreateTS(Date oDate) {return this;}\r\n");
    }
    if (oIM.getUpdateTS()) {
      oFW.write("  public Item setGekUpdateTS(Date oDate) {GekUpdateTS = oDate.getTime(); return this;}\r\n");
      oFW.write("  public void setGekReadOnly(boolean bReadOnly) {bGekReadOnly = bReadOnly;} // ACT decides ReadOnly status\r\n");
    } else {
      oFW.write("  public Item setGekUpdateTS(Date oDate) {return this;}\r\n");
      oFW.write("  public void setGekReadOnly(boolean bReadOnly) {} // no UpdateTS, can only be ReadOnly\r\n");
    }

    oFW.write("\r\n");
    oFW.write("  // ------------------ getters ------------------\r\n");
    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) {
      DataType oDT  = oDTs[i];      // Generate public get methods
      AceHolder.Field    oFld = oDT.oFld;

      if (oDT.sDBType != null) {
        if (oDT.sUseAs != null) {
          oFW.write("  public "+oDT.sUseAs+" get"+oFld.getName()+"()"+
                              " {return ("+oDT.sUseAs+")ACT.deserializeFromBlob("+oFld.getName()+");}\r\n");

        } else if (oDT.getShortType() != null) {
          oFW.write("  public "+oDT.getShortType()+" get"+oFld.getName()+"()"+
                              " {return "+oFld.getName()+";}\r\n");
        } else {
          // Special "DUMMY" Value. Any get operations return 0
          oFW.write("  public int get"+oFld.getName()+"()"+
                              " {return 0;} // DUMMY value\r\n");
        }
      }
    }
    if (oIM.getCreateTS()) {
      oFW.write("  public Date getGekCreateTS() {return ACT.getDateTS(GekCreateTS);}\r\n");
    } else {
      oFW.write("  public Date getGekCreateTS() {return null;}\r\n");
    }
    if (oIM.getUpdateTS()) {
      oFW.write("  public Date getGekUpdateTS() {return new Date(GekUpdateTS);}\r\n");
      oFW.write("  public long getGekRawUTS()   {return GekUpdateTS;}\r\n");
    } else {
      oFW.write("  public Date getGekUpdateTS() {return null;}\r\n");
      oFW.write("  public long getGekRawUTS()   {return 0;}\r\n");
    }
    oFW.write("\r\n");
    if (oIM.getKeyField() == null) {
      oFW.write("  public String getGekKeyField() {return null;} // No KeyField defined \r\n");
      oFW.write("  public String getGekKeyValue() {return null;}\r\n");
    } else {
      if (bKeyIndexError) {
        oFW.write("  ERROR Field "+oIM.getKeyField()+" not indexable, cannot be KeyField\r\n");
      }
      if (!bKeyOK) {
        oFW.write("  ERROR Field "+oIM.getKeyField()+" not defined, hence compile error\r\n");
      }
      oFW.write("  public String getGekKeyField() {return \""+oIM.getKeyField()+"\";} // KeyField is defined \r\n");
      oFW.write("  public String getGekKeyValue() {return \"\"+"+oIM.getKeyField()+";}\r\n");
    }
    if (oIM.getAdlerSum()) { // Generate Adler checksum on field contents
      oFW.write("  public long getGekAdlerSum() { // Compute Adler32 for field contents\r\n");
      oFW.write("    Adler32 oA = new Adler32();\r\n");
      iMax = oDTs.length;
      for (int i = 0; i < iMax; i++) {
        DataType oDT  = oDTs[i];
        oFW.write("    oA.update("+i+");\r\n");
        oFW.write("    oA.update("+oDT.getAdler()+");\r\n");
      }
      oFW.write("    return oA.getValue();\r\n");
      oFW.write("  }\r\n");
    }
    oFW.write("  public "+oIM.getName()+" populateItem(Entity oE) { // Populate complete Item from Keys\r\n");
    oFW.write("    populateItemKeys(oE);\r\n");
    oFW.write("    return this;\r\n");
    oFW.write("  }\r\n");
    oFW.write("\r\n");
    oFW.write("  public "+oIM.getName()+" populateItemKeys(Entity oE) { // Populated indexable fields\r\n");
    oFW.write("    setGekID((int)oE.getKey().getId());\r\n");
    if (oIM.getCreateTS()) oFW.write("    setGekCreateTS(new Date(((Long)oE.getProperty(\"CreateTS\")).longValue()));\r\n");
    if (oIM.getUpdateTS()) oFW.write("    setGekUpdateTS(new Date(((Long)oE.getProperty(\"UpdateTS\")).longValue()));\r\n");
    oFW.write("    return this;\r\n");
    oFW.write("  }\r\n");
    oFW.write("\r\n");
    oFW.write("  public Entity populateEntity() {\r\n");
    oFW.write("    Key oKey = KeyFactory.createKey("+oIM.getName()+".class.getName(),getGekID());\r\n");
    oFW.write("    Entity oE = new Entity(oKey);\r\n");
    oFW.write("    Date oDate = new Date();\r\n");
    if (oIM.getCreateTS()) oFW.write("    if (GekCreateTS == 0) setGekCreateTS(oDate);\r\n");
    oFW.write("    setGekUpdateTS(oDate);\r\n");
    if (oIM.getCreateTS()) oFW.write("    oE.setProperty(\"CreateTS\",new Long(getGekCreateTS().getTime()));\r\n");
    if (oIM.getUpdateTS()) oFW.write("    oE.setProperty(\"UpdateTS\",new Long(getGekUpdateTS().getTime()));\r\n");
    oFW.write("    return oE;\r\n");
    oFW.write("  }\r\n");
    oFW.write("\r\n");
    if (oIM.getConstruct()) {
      oFW.write("\r\n");
      oFW.write("  // Test Constructor\r\n");
      oFW.write("  public "+oIM.getName()+"(){}\r\n");
      oFW.write("  public "+oIM.getName()+"(");
      boolean bFirst = true;
      iMax = oDTs.length;
      for (int i = 0; i < iMax; i++) {
        DataType oDT  = oDTs[i];
        if (oDT.getShortType() == null) continue; // DUMMY fields have no field to set
        if (!bFirst) oFW.write(",");
        bFirst = false;
        oFW.write(oDT.getShortType()+" "+oDT.oFld.getName());
      }
      oFW.write(") {\r\n");
      iMax = oDTs.length;
      for (int i = 0; i < iMax; i++) {
        DataType oDT  = oDTs[i];
        if (oDT.getShortType() == null) continue;
        oFW.write("    this."+oDT.oFld.getName()+" = "+oDT.oFld.getName()+";\r\n");
      }
      oFW.write("  }\r\n");
    }

    writeLines(oFW,getJDOFtrLines(oIM.getName())); // Finish up
    oFW.close();
  }

  /**
   * Combine storage, Value and Field traits to get DataType
   */
  DataType getDataType(AceHolder.Field oFld) throws Exception {
  String sFldName = oFld.getName();
  AceHolder.FieldTrait oFT = null;
  AceHolder.ValueTrait oVT = null;

  // Try to look up the FieldTraits definition
    String sFTName = sFldName;
    if (oFld.getFTName() != null) sFTName = oFld.getFTName();
    if (oIxFT != null) {
      oFT = (AceHolder.FieldTrait)oIxFT.findObj(sFTName);
      if (oFT == null) {
        log("No FieldTrait for Fld="+sFldName+"/"+sFTName);
        return null;
      }
    }

  // Try to look up the ValueTrait definition
    String sVTName = sFTName;
    if (oFT != null) {
      sVTName = oFT.getVTName();
      if (sVTName == null) sVTName = sFTName;
    }
    if (oIxVT != null) {
      oVT = (AceHolder.ValueTrait)oIxVT.findObj(sVTName);
      if (oVT == null) {
        log("No ValueTrait for Fld="+sFldName);
        return null;
      }
    }

    // Try to look up the Storage definition
    String sStoreName = sVTName;
    if (oVT != null) {
      sStoreName = oVT.getStore();
      if (sStoreName == null) sStoreName = sVTName;
    }
  AceHolder.Storage oST = (AceHolder.Storage)oIxST.findObj(sStoreName);
    if (oST == null) {
      log("No Storage for Fld="+sFldName);
      return null;
    }

    DataType oDT = new DataType(oFld);

    oDT.sDBType = oST.getDBType();
    oDT.sUseAs  = oST.getUseAs();

    if (oST.getIndex() != null) oDT.bIndex = oST.getIndex();
    if (oVT != null && oVT.getIndex() != null) oDT.bIndex = oVT.getIndex();
    if (oFT != null && oFT.getIndex() != null) oDT.bIndex = oFT.getIndex();
    if (oFld.getIndex() != null) oDT.bIndex = oFld.getIndex();

    return oDT;
  }

  String[] getJDOHdrLines(String sClass, String sImports, AceHolder.ItemModel oIM) throws Exception {
  String[] sHeader =
    {"// Start of generated Code. DO NOT EDIT. By=GenItemCode ts="+sCurTS,
     "package "+gsJdoPkg+";",
     "import com.cyroro.act.Item;",
     "import com.cyroro.act.ACT;",
     "",
     "import com.google.appengine.api.datastore.Entity;",
     "import com.google.appengine.api.datastore.Key;",
     "import com.google.appengine.api.datastore.KeyFactory;",
     "import com.google.appengine.api.datastore.Text;",
     "",
     sImports,
     "",
     "public class "+sClass+" implements Item {",
     "",
     "  private static final long serialVersionUID=1L;",
     "  // Specification IdFmt="+oIM.getIdFmt(),
     "  private static int nGekIdPref   = "+oIM.getIdPref()+";",
     "  private static int nGekMaxId    = "+oIM.getMaxId()+";",
     "  private static int nGekDupSeq   = "+oIM.getDupSeq()+";",
     "",
     "  private static int nGekOwner    = "+oIM.getOwner()+";",
     "  private static String sGekDesc  = \""+oIM.getDesc()+"\";",
     "",
     "  public int getGekIdPref() {return nGekIdPref;}",
     "  public int getGekMaxId()  {return nGekMaxId;}",
     "  public int getGekDupSeq() {return nGekDupSeq;}",
     "",
     "  public int formatGekSeq() throws Exception {return ACT.formatSeq(this,getGekID());}",
     "",
     "  public int getGekOwner()  {return nGekOwner;}",
     "  public String getGekDesc(){return sGekDesc;}",
     "",
     "  // The ReadOnly bit settable if UpdateTS included in fields",
     "  private boolean bGekReadOnly = true;",
     "  public  boolean isGekReadOnly() {return bGekReadOnly;}",
     "",
     "  // The GekIndex is used for fast locates inside the GEK table in the ACT.ControlRecord",
     "  private static int nGekIndex = -1;",
     "  public int getGekIndex() {return nGekIndex;}",
     "  public Item setGekIndex(int nGekIndex) {"+sClass+".nGekIndex = nGekIndex; return this;}",
     "",
     "  // Primary Key Field managed by ACT and mandatory",
     "  private int nGekID;",
     "  public void setGekID(int nKey) {this.nGekID = nKey;}",
     "  public int  getGekID()         {return nGekID;}",
     ""};
    return sHeader;
  }

  String[] getJDOFtrLines(String sClass) throws Exception {
    String[] sFooter =
    {"} // eoc",
     "// End of generated Code. DO NOT EDIT. By=GenItemCode ts="+sCurTS};
    return sFooter;
  }

// ---- ---- Initialization
  static boolean   gbHelp = false;
  static boolean   gbVerbose = false;
  static String    gsInpList = null;
  static String    gsOutPath = null;
  static String    gsAceDir = null;
  static String    gsHunkFile = null;
  static String    gsVTFile = null;
  static String    gsFTFile = null;
  static String    gsIMFile = null;
  static String    gsJdoPkg = null;
  static String    gsMdlPkg = null;

  static int asInt(String s) {
    return Integer.parseInt(s);
  }

  static Parm[] oParms =
  {new Parm(new PS() {public void set(String sN) {gbHelp = true;}},
        "-h",null,"Generate this Help Information that you are now reading.\n"+
        "                Prefix with . to NOP"),

   new Parm(new PS() {public void set(String sN) {gbVerbose = true;}},
        "-v",null,"Turn on verbose mode"),

   new Parm(new PS() {public void set(String sN) {gsInpList = sN;}},
        "-im","im-list","List of Items to generate"),

   new Parm(new PS() {public void set(String sN) {gsOutPath = sN;}},
        "-out","pathname","Output for .java source"),

   new Parm(new PS() {public void set(String sN) {gsAceDir = sN;}},
        "-acedir","pathname","Ace definition files directory"),

   new Parm(new PS() {public void set(String sN) {gsHunkFile = sN;}},
        "-hunk","hunkfile","Hunk File Name"),

   new Parm(new PS() {public void set(String sN) {gsVTFile = sN;}},
        "-VT","vt-file","Value Trait File Name"),

   new Parm(new PS() {public void set(String sN) {gsFTFile = sN;}},
        "-FT","ft-file","Field Trait File Name"),

   new Parm(new PS() {public void set(String sN) {gsIMFile = sN;}},
        "-IM","im-file","Item Model File Name"),

   new Parm(new PS() {public void set(String sN) {gsJdoPkg = sN;}},
        "-pkgjdo","class","Base package for JDO object"),

  new Parm(new PS() {public void set(String sN) {gsMdlPkg = sN;}},
        "-pkgmdl","class","Base package for model object"),
  };

  /**
   * Command line entry point.
   */
  public static void main(String[] sArgs) {
    try {
      if (sArgs.length == 0) {
        Parms.printHelp("GenItemCode help",oParms);
        return;
      }
      Parms.examine(sArgs,oParms);
      if (gbHelp) {
        Parms.printHelp("GenItemCode help",oParms);
        return;
      }

      new GenItemCode().performTask();

    } catch (Exception e) {
      log("ERROR:"+e);
      e.printStackTrace();
    }
  }
}
