package com.cyroro.bbb.tool;

import com.cyroro.bbb.bdo.AceHolder.Field;
import com.cyroro.bbb.bdo.AceHolder.FieldTrait;
import com.cyroro.bbb.bdo.AceHolder.ItemModel;
import com.cyroro.bbb.bdo.AceHolder.Storage;
import com.cyroro.bbb.bdo.AceHolder.ValueTrait;
import com.cyroro.gems.bbb.gdo.GdoFieldTrait;
import com.cyroro.gems.bbb.gdo.GdoStorage;
import com.cyroro.gems.bbb.gdo.GdoValueTrait;
import com.cyroro.gems.tool.PS;
import com.cyroro.gems.tool.Parm;
import com.cyroro.gems.tool.Parms;
import com.cyroro.gems.utl.CU;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

public class GdoItemMaint extends MaintCommon {
  static public class DataType {
    Field oFld;
    String sDBType; // As found in AceHolder

    String sJdoType;
    String sUseAs; // UseAs class if necessary
    int nMaxLen;
    boolean bIndex;

    public DataType(Field oFld) {
      this.oFld = oFld;
    }

    public String getGoogleType() throws Exception {
      return getTypes()[2];
    } // null if none needed

    public String getShortType() throws Exception {
      return getTypes()[3];
    } // short java object or primitive type

    public boolean isIndexable() throws Exception {
      if (getTypes()[4] != null)
        return true;
      return false;
    } // return true if indexable

    String[] getTypes() throws Exception {
      if (sDBType == null)
        return new String[] { "3", "0", null, null, null }; // no DataType: its field is marked as an ERROR

      // Get the proper Types based on the DBType
      if (sDBType.startsWith("VARCHAR(")) {
        return new String[] { "0", "5", "java.lang.String", "String", "indexable" };
      } else if (sDBType.equals("INTEGER")) {
        return new String[] { "0", "1", null, "int", "indexable" };
      } else if (sDBType.equals("BIGINT")) {
        return new String[] { "0", "1", null, "long", "indexable" };
      } else if (sDBType.equals("BOOL")) {
        return new String[] { "0", "2", null, "boolean", "indexable" };
      } else if (sDBType.equals("TEXT")) {
        return new String[] { "1", "3", "com.google.appengine.api.datastore.Text", "Text", null };
      } else if (sDBType.equals("BLOB")) {
        return new String[] { "2", "4", "com.google.appengine.api.datastore.Blob", "Blob", null };
      } else if (sDBType.equals("DUMMY")) {
        return new String[] { "3", "0", null, null, null };
      } else if (sDBType.equals("TRISTATE")) {
        return new String[] { "0", "1", null, "byte", "indexable" };
      } else if (sDBType.equals("ArrayList")) {
        return new String[] { "4", "6", "java.util.ArrayList", "int[]", "indexable" };
      } else if (sDBType.equals("StringList")) {
        return new String[] { "4", "7", "java.util.ArrayList", "String[]", "indexable" };
      } else
        throw CU.e("Have no type for " + sDBType + " in " + oFld.getName());
    }

    // The Adler type needs to show what contributes to the value of this field
    public String getAdler() throws Exception {
      char cType = getTypes()[0].charAt(0);
      switch (cType) {
      case '0':
        return "(\"\"+" + oFld.getName() + ").getBytes()";
      case '1':
        return "(" + oFld.getName() + "==null)?(\"null\".getBytes()):(" + oFld.getName() + ".getValue().getBytes())";
      case '2':
        return "(" + oFld.getName() + "==null)?(\"null\".getBytes()):(" + oFld.getName() + ".getBytes())";
      case '3':
        return "0"; // Dummy field
      case '4':
        return "(ACT.strArray(" + oFld.getName() + ").getBytes())"; // ArrayLists
      default:
        throw CU.e("Bad getAdler value " + cType);
      }
    }

    public String getJsonValue() throws Exception {
      char cType = getTypes()[1].charAt(0);
      switch (cType) {
      case '0':
        throw CU.e("cannot happen " + cType);
      case '1':
        String sParse = "long".equals(getTypes()[3]) ? "Long.parseLong" : "Integer.parseInt";
        return "(" + sParse + "(oJO.optString(\"" + oFld.getName() + "\",\"0\")))";
      case '2':
        return "(\"true\".equals(oJO.optString(\"" + oFld.getName() + "\",\"false\")))";
      case '3':
        return "(oJO.optString(\"" + oFld.getName() + "\",null)==null?null:new Text(oJO.optString(\"" + oFld.getName() + "\",null)))";
      case '4':
        if (sUseAs != null)
          return "(fromJsonValue" + oFld.getName() + "(oJO))";
        else
          return "((oJO.optString(\"" + oFld.getName() + "\",null)==null)?null:new Blob(oJO.optString(\"" + oFld.getName() + "\",null).getBytes()))";
      case '5':
        return "(oJO.optString(\"" + oFld.getName() + "\",null))";
      case '6':
        return "(ACT.asInts(oJO.optString(\"" + oFld.getName() + "\",\"\")))"; // ArrayLists
      case '7':
        throw CU.e("not implemented " + cType + " " + oFld.getName()); // ArrayLists
      default:
        throw CU.e("Bad Getter value " + cType);
      }
    }

    public String putJsonValue() throws Exception {
      char cType = getTypes()[1].charAt(0);
      switch (cType) {
      case '0':
        throw CU.e("cannot happen " + cType);
      case '1':
        return "(\"\"+" + oFld.getName() + ")";
      case '2':
        return "(\"\"+" + oFld.getName() + ")";
      case '3':
        return "((" + oFld.getName() + "==null)?null:" + oFld.getName() + ".getValue())";
      case '4':
        if (sUseAs != null)
          return "(toJsonValue" + oFld.getName() + "())";
        else
          return "((" + oFld.getName() + " == null)?null:new String(" + oFld.getName() + ".getBytes()))";
      case '5':
        return "(" + oFld.getName() + ")";
      case '6':
        return "(ACT.strArray(" + oFld.getName() + ",\",\"))"; // Populate with commas
      case '7':
        throw CU.e("not implemented " + cType + " " + oFld.getName()); // ArrayLists
      default:
        throw CU.e("Bad Getter value " + cType);
      }
    }

    public String getPropertyGetter() throws Exception {
      char cType = getTypes()[1].charAt(0);
      switch (cType) {
      case '0':
        throw CU.e("cannot happen " + cType);
      case '1':
        return "((oObj = oE.getProperty(\"" + oFld.getName() + "\"))==null)?0:(((Long)oObj)." + getShortType() + "Value())";
      case '2':
        return "((oObj = oE.getProperty(\"" + oFld.getName() + "\"))==null)?false:(((Boolean)oObj).booleanValue())";
      case '3':
        return "(Text)oE.getProperty(\"" + oFld.getName() + "\")";
      case '4':
        return "(Blob)oE.getProperty(\"" + oFld.getName() + "\")";
      case '5':
        return "(String)oE.getProperty(\"" + oFld.getName() + "\")";
      case '6':
        return "ACT.asInts((ArrayList)oE.getProperty(\"" + oFld.getName() + "\"))"; // ArrayLists
      case '7':
        return "ACT.asStrings((ArrayList)oE.getProperty(\"" + oFld.getName() + "\"))"; // ArrayLists
      default:
        throw CU.e("Bad Getter value " + cType);
      }
    }

    public String getPropertySetter() throws Exception {
      char cType = getTypes()[1].charAt(0);
      switch (cType) {
      case '0':
        throw CU.e("cannot happen " + cType);
      case '1':
        return "new Long(" + oFld.getName() + ")"; // Int or Long
      case '2':
        return "(new Boolean(" + oFld.getName() + "))";
      case '3':
        return "(" + oFld.getName() + ")"; // Text
      case '4':
        return "(" + oFld.getName() + ")"; // Blob
      case '5':
        return "(" + oFld.getName() + ")"; // String
      case '6':
        return "ACT.asList(" + oFld.getName() + ")"; // ArrayLists
      case '7':
        return "ACT.asList(" + oFld.getName() + ")"; // ArrayLists
      default:
        throw CU.e("Bad Setter value " + cType);
      }
    }

    public boolean needsObj() throws Exception {
      char cType = getTypes()[1].charAt(0);
      switch (cType) {
      case '0':
        throw CU.e("cannot happen " + cType);
      case '1':
        return true;
      case '2':
        return true;
      case '3':
        return false;
      case '4':
        return false;
      case '5':
        return false;
      case '6':
        return false;
      case '7':
        return false;
      default:
        throw CU.e("Bad Setter value " + cType);
      }
    }

  }

  public void performTask() throws Exception {
    super.performTask();

    int iMax = oIMs.getItemModels().length;
    for (int i = 0; i < iMax; i++) {
      ItemModel oIM = oIMs.getItemModels()[i];
      genJDO(oIM);
    }

    log("GdoItemMaint ending. " + oIMs.getItemModels().length + " GDO(s) generated");
  }

  void writeLines(FileWriter oFW, String[] sLines) throws Exception {
    int iMax = sLines.length;
    for (int i = 0; i < iMax; i++) {
      oFW.write(sLines[i]);
      oFW.write("\r\n");
    }
  }

  void genJDO(ItemModel oIM) throws Exception {
    // Open the classname.java file to receive all of the info
    // Ensure the directory exists for this Item
    String sPath = oJob.sOutPath + File.separator + oJob.sJdoPkg.replace('.', File.separatorChar);
    File oDir = new File(sPath);
    if (!oDir.isDirectory())
      oDir.mkdirs();

    // Open the destination file in the Java Source directory
    FileWriter oFW = new FileWriter(sPath + File.separator + oIM.getName() + ".java");

    Field[] oFlds = oIM.getFields();
    // Get the DataTypes for all Fields; undefined ones get an empty DataType
    ArrayList oLst = new ArrayList();
    int iMax = oFlds.length;
    for (int i = 0; i < iMax; i++) {
      Field oFld = oFlds[i];
      DataType oDT = getDataType(oFld);
      if (oDT == null)
        oDT = new DataType(oFld);
      oLst.add(oDT);
    }

    DataType[] oDTs = (DataType[]) oLst.toArray(new DataType[oLst.size()]);

    // Do Quick Checks for the KeyField
    // Must exist and be Index(ed)
    boolean bKeyOK = true;
    boolean bKeyIndexError = false;
    if (oIM.getKeyField() != null) {
      bKeyOK = false;
      iMax = oDTs.length;
      for (int i = 0; i < iMax; i++) {
        DataType oDT = oDTs[i];
        if (oDT.oFld.getName().equals(oIM.getKeyField())) {
          bKeyOK = true;
          if (oDT.isIndexable())
            oDT.bIndex = true;
          else
            bKeyIndexError = true;
        }
      }
    }

    // Create the import List
    TreeSet oSet = new TreeSet();

    if (oIM.getImports() != null) {
      String[] sImports = oIM.getImports().split(";");
      iMax = sImports.length;
      for (int i = 0; i < iMax; i++)
        oSet.add(sImports[i]);
    }

    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) {
      String sType = oDTs[i].getGoogleType();
      if (sType != null)
        oSet.add(sType);
      if (oDTs[i].sUseAs != null)
        oSet.add("com.google.appengine.api.datastore.Blob");
    }

    oSet.add("java.util.Date"); // the timestamp setters and getters always take Date

    if (oIM.getAdlerSum()) {
      oSet.add("java.util.zip.Adler32");
      oSet.add("com.cyroro.act.AdlerSum");
    }

    StringBuffer oSB = new StringBuffer();
    Iterator oI = oSet.iterator();
    while (oI.hasNext()) {
      String sImport = (String) oI.next();
      if (oSB.length() > 0)
        oSB.append("\r\n"); // We'll need this anyway to create better look
      oSB.append("import ");
      oSB.append(sImport + ";");
    }

    String sImports = oSB.toString();

    String sImplements = oIM.getAdlerSum() ? ",AdlerSum" : "";

    HashSet oUniques = new HashSet();
    if (oIM.getUnique() != null) {
      String[] sFlds = oIM.getUnique().split(",");
      iMax = sFlds.length;
      for (int i = 0; i < iMax; i++)
        oUniques.add(sFlds[i]);
    }

    String sExtends = "";
    if (oIM.getExtends() != null) {
      sExtends = "extends " + oIM.getExtends();
    }

    writeLines(oFW, getJDOHdrLines(oIM.getName(), sImplements, sExtends, sImports, oIM));

    oFW.write("  // ------------------- Fields --------------------\r\n");

    // Put out all of the field declarations
    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) {
      DataType oDT = oDTs[i];
      Field oFld = oDT.oFld;

      if (oDT.sDBType == null) {
        oFW.write("  ERROR no DataType for fld=" + oFld.getName() + "// Generate a compile error\r\n");
        oFW.write("\r\n");
      } else {

        if (oDT.isIndexable() && !oDT.bIndex && oUniques.contains(oFld.getName())) {
          oFW.write("  ERROR Field " + oFld.getName() + " specified as Unique, must be indexed // Generate a compile error\r\n");
        }

        if (oDT.sUseAs != null) {
          if (oDT.isIndexable() && oDT.bIndex)
            oFW.write("  ERROR UseAs is not indexable fld=" + oFld.getName() + "// Generate a compile error\r\n");
          oFW.write("  private " + CU.padRight("Blob", 16, ' ') + CU.padRight(oFld.getName() + ";", 16, ' ') + "// " + oDT.sUseAs
              + " stored serialized \r\n");
        } else if (oDT.getShortType() != null) {
          String sFlag = "";
          if (oDT.bIndex)
            sFlag = "(Indexed)";
          if (oFld.getName().equals(oIM.getKeyField()))
            sFlag = "(PK)";
          oFW.write("  private " + CU.padRight(oDT.getShortType(), 16, ' ') + CU.padRight(oFld.getName() + ";", 16, ' ') + "// " + oDT.sDBType
              + " " + sFlag + "\r\n");
        }
        oFW.write("\r\n");
      }

    }

    if (oIM.getCreateTS()) {
      oFW.write("  private " + CU.padRight("int", 16, ' ') + CU.padRight("GekCreateTS;", 16, ' ') + "// Requested Create Timestamp (no msecs)\r\n");
      oFW.write("\r\n");
    }
    if (oIM.getUpdateTS()) {
      oFW.write("  private " + CU.padRight("long", 16, ' ') + CU.padRight("GekUpdateTS;", 16, ' ') + "// Requested Update Timestamp (full)\r\n");
      oFW.write("\r\n");
    }

    oFW.write("  // ------------------ setters ------------------\r\n");

    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) {
      DataType oDT = oDTs[i];
      Field oFld = oDT.oFld;

      if (oDT.sDBType != null) {
        if (oDT.sUseAs != null) {
          oFW.write("  public Item set" + oFld.getName() + "(" + oDT.sUseAs + " " + oFld.getName() + ") {this." + oFld.getName() + " = ACT.serializeToBlob("
              + oFld.getName() + "); return this;}\r\n");
        } else if (oDT.getShortType() != null) {
          oFW.write("  public Item set" + oFld.getName() + "(" + oDT.getShortType() + " " + oFld.getName() + ") {this." + oFld.getName() + " = "
              + oFld.getName() + "; return this;}\r\n");
        } else {
          oFW.write("  public Item set" + oFld.getName() + "(int " + oFld.getName() + ") {return this;} // DUMMY value\r\n");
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
      DataType oDT = oDTs[i];
      Field oFld = oDT.oFld;
      if (oDT.sDBType != null) {
        if (oDT.sUseAs != null) {
          oFW.write("  public " + oDT.sUseAs + " get" + oFld.getName() + "() {return (" + oDT.sUseAs + ")ACT.deserializeFromBlob(" + oFld.getName()
              + ");}\r\n");
        } else if (oDT.getShortType() != null) {
          oFW.write("  public " + oDT.getShortType() + " get" + oFld.getName() + "() {return " + oFld.getName() + ";}\r\n");
        } else {
          oFW.write("  public int get" + oFld.getName() + "() {return 0;} // DUMMY value\r\n");
        }
      }
    }

    if (oIM.getCreateTS())
      oFW.write("  public Date getGekCreateTS() {return ACT.getDateTS(GekCreateTS);}\r\n");
    else
      oFW.write("  public Date getGekCreateTS() {return null;}\r\n");
    if (oIM.getUpdateTS()) {
      oFW.write("  public Date getGekUpdateTS() {return new Date(GekUpdateTS);}\r\n");
      oFW.write("  public long getGekRawUTS()   {return GekUpdateTS;}\r\n");
    } else {
      oFW.write("  public Date getGekUpdateTS() {return null;}\r\n");
      oFW.write("  public long getGekRawUTS()   {return 0;}\r\n");
    }
    oFW.write("\r\n");

    oFW.write("  // KeyField and Value handlers\r\n");
    if (oIM.getKeyField() == null) {
      oFW.write("  public String getGekKeyField() {return null;} // No KeyField defined \r\n");
      oFW.write("  public String getGekKeyValue() {return null;}\r\n");
    } else {
      if (bKeyIndexError)
        oFW.write("  ERROR Field " + oIM.getKeyField() + " not indexable, cannot be KeyField\r\n");
      if (!bKeyOK)
        oFW.write("  ERROR Field " + oIM.getKeyField() + " not defined, hence compile error\r\n");
      oFW.write("  public String getGekKeyField() {return \"" + oIM.getKeyField() + "\";} // KeyField is defined \r\n");
      oFW.write("  public String getGekKeyValue() {return \"\"+" + oIM.getKeyField() + ";}\r\n");
    }

    // Up-date only the values in a record
    oFW.write("\r\n");
    oFW.write("  // Copy values from oCopy to this for Datastore refreshing\r\n");
    oFW.write("  public void gekUpdateValues(Item oCopy) {\r\n");
    oFW.write("    " + oIM.getName() + " oItem = (" + oIM.getName() + ")oCopy;\r\n");
    // Copy every field that has a type
    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) {
      DataType oDT = oDTs[i];
      Field oFld = oDT.oFld;

      if (oDT.getShortType() != null) {
        oFW.write("    this." + oFld.getName() + " = oItem." + oFld.getName() + ";\r\n");
      }
    }
    oFW.write("  }\r\n");
    oFW.write("\r\n");

    if (oIM.getAdlerSum()) {
      oFW.write("  // Compute Adler32 for field contents\r\n");
      oFW.write("  public long getGekAdlerSum() {\r\n");
      oFW.write("    Adler32 oA = new Adler32();\r\n");

      iMax = oDTs.length;
      for (int i = 0; i < iMax; i++) {
        DataType oDT = oDTs[i];

        oFW.write("    oA.update(" + i + ");\r\n");
        oFW.write("    oA.update(" + oDT.getAdler() + ");\r\n");
      }

      oFW.write("    return oA.getValue();\r\n");
      oFW.write("  }\r\n");
      oFW.write("\r\n");
    } else {
      oFW.write("  // Dummy Compute Adler32 for field contents\r\n");
      oFW.write("  public long getGekAdlerSum() {return 0L;}\r\n");
    }

    oFW.write("  // ------------------ JSON Interfaces ------------------\r\n");

    if (oIM.getToJson()) {
      oFW.write("  // Create JSONObject from Item\r\n");
      oFW.write("  public JSONObject populateJSON() throws Exception {\r\n");
      oFW.write("    JSONObject oJO = new JSONObject();\r\n");
      oFW.write("    oJO.put(\"GekID\",\"\"+getGekID()); // Key\r\n");

      iMax = oDTs.length;
      for (int i = 0; i < iMax; i++) {
        DataType oDT = oDTs[i];
        Field oFld = oDT.oFld;

        if (oDT.getShortType() != null) {
          oFW.write("    oJO.putOpt(\"" + oFld.getName() + "\"," + oDT.putJsonValue() + ");\r\n");
        }
      }

      oFW.write("    return oJO;\r\n");
      oFW.write("  }\r\n");
      oFW.write("\r\n");
    } else {
      oFW.write("  // Dummy create JSONBoject from Item\r\n");
      oFW.write("  public JSONObject populateJSON() throws Exception {throw new Exception(\"not implemented\");}\r\n");
    }

    if (oIM.getFromJson()) {
      oFW.write("  // Populate Item from JSONObject\r\n");
      oFW.write("  public " + oIM.getName() + " populateItem(JSONObject oJO) throws Exception {\r\n");
      oFW.write("    this.setGekID(Integer.parseInt(oJO.optString(\"GekID\",\"0\"))); // Key\r\n");

      iMax = oDTs.length;
      for (int i = 0; i < iMax; i++) {
        DataType oDT = oDTs[i];
        Field oFld = oDT.oFld;

        if (oDT.getShortType() != null) {
          oFW.write("    this." + oFld.getName() + " = " + oDT.getJsonValue() + ";\r\n");
        }
      }

      oFW.write("    return this;\r\n");
      oFW.write("  }\r\n");
      oFW.write("\r\n");
    } else {
      oFW.write("  // Dummy populate Item from JSONObject\r\n");
      oFW.write("  public Item populateItem(JSONObject oJO) throws Exception {throw new Exception(\"not implemented\");}\r\n");
    }

    // Parse the fields into the fabric the make the GET and PUT work
    oFW.write("\r\n");
    oFW.write("  // ------------------ Entity Interfaces ------------------\r\n");
    oFW.write("  public " + oIM.getName() + " populateItem(Entity oE) { // Populate complete Item from Keys\r\n");
    oFW.write("    populateItemKeys(oE);\r\n");

    // Set flag if any "need" the use of an object (hence one more declaration)
    boolean bNeedsObj = false;
    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) {
      DataType oDT = oDTs[i];
      if (!oDT.bIndex)
        if (oDT.getShortType() != null) {
          bNeedsObj |= oDT.needsObj();
        }
    }
    if (bNeedsObj)
      oFW.write("    Object oObj;\r\n");

    // Put out all of the getters
    iMax = oDTs.length;
    for (int iPrp = 0; iPrp < iMax; iPrp++) {
      DataType oDT = oDTs[iPrp];
      Field oFld = oDT.oFld;
      if (oDT.bIndex == false)
        if (oDT.getShortType() != null) {
          oFW.write("    " + CU.padRight("this." + oFld.getName(), 16, ' ') + " = " + oDT.getPropertyGetter() + ";\r\n");
        }
    }

    oFW.write("    return this;\r\n");
    oFW.write("  }\r\n");

    // Decompose the entity so that only the Keys are installed for the ones indexed
    oFW.write("\r\n");
    oFW.write("  public " + oIM.getName() + " populateItemKeys(Entity oE) { // Populated indexable fields\r\n");

    oFW.write("    setGekID((int)oE.getKey().getId());\r\n");
    if (oIM.getCreateTS())
      oFW.write("    setGekCreateTS(new Date(((Long)oE.getProperty(\"GekCreateTS\")).longValue()));\r\n");
    if (oIM.getUpdateTS())
      oFW.write("    setGekUpdateTS(new Date(((Long)oE.getProperty(\"GekUpdateTS\")).longValue()));\r\n");

    // Reset flag, then set it if any indexed field "needs" the use of an object (hence one more declaration)
    bNeedsObj = false;
    iMax = oDTs.length;
    for (int i = 0; i < iMax; i++) {
      DataType oDT = oDTs[i];
      if (oDT.bIndex)
        bNeedsObj |= oDT.needsObj();
    }

    if (bNeedsObj)
      oFW.write("    Object oObj;\r\n");

    iMax = oDTs.length;
    for (int iDT = 0; iDT < iMax; iDT++) {
      DataType oDT = oDTs[iDT];
      Field oFld = oDT.oFld;
      if (oDT.bIndex)
        oFW.write("    " + CU.padRight("this." + oFld.getName(), 16, ' ') + " = " + oDT.getPropertyGetter() + ";\r\n");
    }

    oFW.write("    return this;\r\n");
    oFW.write("  }\r\n");

    // Create the entity object
    oFW.write("\r\n");
    oFW.write("  public Entity populateEntity() { // Populate Google Entity Object\r\n");
    oFW.write("    Key oKey = KeyFactory.createKey(" + oIM.getName() + ".class.getName(),getGekID());\r\n");
    oFW.write("    Entity oE = new Entity(oKey);\r\n");

    oFW.write("    Date oDate = new Date();\r\n");
    if (oIM.getCreateTS())
      oFW.write("    if (GekCreateTS == 0) setGekCreateTS(oDate);\r\n");
    if (oIM.getUpdateTS())
      oFW.write("    if (GekUpdateTS == 0) setGekUpdateTS(oDate);\r\n");
    if (oIM.getCreateTS())
      oFW.write("    oE.setProperty(\"GekCreateTS\",new Long(getGekCreateTS().getTime()));\r\n");
    if (oIM.getUpdateTS())
      oFW.write("    oE.setProperty(\"GekUpdateTS\",new Long(getGekUpdateTS().getTime()));\r\n");

    // Put out the setters into the Entity
    iMax = oDTs.length;
    for (int iDT = 0; iDT < iMax; iDT++) {
      DataType oDT = oDTs[iDT];
      Field oFld = oDT.oFld;
      if (oDT.getShortType() != null) {
        oFW.write("    oE.set" + (oDT.bIndex ? "" : "Unindexed") + "Property(\"" + oFld.getName() + "\"," + oDT.getPropertySetter() + ");\r\n");
      }
    }

    oFW.write("    return oE;\r\n");
    oFW.write("  }\r\n");
    oFW.write("\r\n");
    if (oIM.getConstruct()) {
      oFW.write("\r\n");
      oFW.write("  // Test Constructor\r\n");
      oFW.write("  public " + oIM.getName() + "(){}\r\n");
      oFW.write("  public " + oIM.getName() + "(");
      boolean bFirst = true;
      iMax = oDTs.length;
      for (int iDT = 0; iDT < iMax; iDT++) {
        DataType oDT = oDTs[iDT];
        if (oDT.getShortType() == null)
          continue; // DUMMY fields have no field to set
        if (!bFirst)
          oFW.write(",");
        bFirst = false;
        oFW.write(oDT.getShortType() + " " + oDT.oFld.getName());
      }
      oFW.write(") {\r\n");
      iMax = oDTs.length;
      for (int iDT = 0; iDT < iMax; iDT++) {
        DataType oDT = oDTs[iDT];
        if (oDT.getShortType() == null)
          continue;
        oFW.write("    this." + oDT.oFld.getName() + " = " + oDT.oFld.getName() + ";\r\n");
      }
      oFW.write("  }\r\n");
    }

    writeLines(oFW, getJDOFtrLines(oIM.getName()));

    // Close all of the files
    oFW.close();
  }

  // Determine the DataType based on the given Field
  DataType getDataType(Field oFld) throws Exception {
    String sFldName = oFld.getName();
    FieldTrait oFT = null;
    ValueTrait oVT = null;

    // Get the FieldTrait from the Field in the job,
    // Otherwise, use GDO to create a new object
    String sFTName = sFldName;
    if (oFld.getFTName() != null)
      sFTName = oFld.getFTName();
    if (oIxFT != null) {
      oFT = (FieldTrait) oIxFT.findObj(sFTName);
      if (oFT == null) {
        GdoFieldTrait oGFT = oHFTs.get(sFTName);
        if (oGFT == null) {
          log("No FieldTrait for Fld=" + sFldName + "/" + sFTName);
          return null;
        }
        oFT = new FieldTrait();
        oFT.setName(sFTName);
        oFT.setVTName(oGFT.getVTName());
      }
    }

    // get the ValueTrait from the ValueTrait in the Fabric,
    // Otherwise, use GDO to create a new object
    String sVTName = sFTName;
    if (oFT != null) {
      sVTName = oFT.getVTName();
      if (sVTName == null)
        sVTName = sFTName;
    }
    if (oIxVT != null) {
      oVT = (ValueTrait) oIxVT.findObj(sVTName);
      if (oVT == null) {
        GdoValueTrait oGVT = oHVTs.get(sVTName);
        if (oGVT == null) {
          log("No ValueTrait for Fld=" + sFldName + "/" + sVTName);
          return null;
        }
        oVT = new ValueTrait();
        oVT.setName(sVTName);
        oVT.setStore(oGVT.getStoreName());
      }
    }

    // Get the Storage object from the Fabric or locally
    String sStoreName = sVTName;
    if (oVT != null) {
      sStoreName = oVT.getStore();
      if (sStoreName == null)
        sStoreName = sVTName;
    }
    Storage oST = (Storage) oIxST.findObj(sStoreName);
    if (oST == null) {
      GdoStorage oGST = oHSTs.get(sStoreName);
      if (oGST == null) {
        log("No Storage for Fld=" + sFldName + "/" + sStoreName);
        return null;
      }

      oST = new Storage();
      oST.setName(sStoreName);
      oST.setDBType(oGST.getDBType());
      oST.setUseAs(oGST.getUseAs());
    }

    // Now that we have the data, create the DataType definition
    DataType oDT = new DataType(oFld);
    oDT.sDBType = oST.getDBType();
    oDT.sUseAs = oST.getUseAs();

    // Apply any override to the Index flag from Storage
    if (oST.getIndex() != null)
      oDT.bIndex = oST.getIndex();

    // Apply any override to the Index flag from ValueTrait
    if (oVT != null)
      if (oVT.getIndex() != null)
        oDT.bIndex = oVT.getIndex();

    // Apply any override to the Index flag from FieldTrait
    if (oFT != null)
      if (oFT.getIndex() != null)
        oDT.bIndex = oFT.getIndex();

    // Apply any override to the Index flag from Field
    if (oFld.getIndex() != null)
      oDT.bIndex = oFld.getIndex();

    return oDT;
  }

  // Return the header information for the .JAVA file
  String[] getJDOHdrLines(String sClass, String sImplements, String sExtends, String sImports, ItemModel oIM) throws Exception {
    boolean bReadOnly = !oIM.getUpdateTS();

    String[] sHeader = { "// Start of generated Code. DO NOT EDIT. By=GdoItemMaint ts=" + sCurTS, "package " + oJob.sJdoPkg + ";",
        "import com.cyroro.act.Item;", "import com.cyroro.act.ACT;", "import org.json.JSONObject;", "",
        "import com.google.appengine.api.datastore.Entity;",
        "import com.google.appengine.api.datastore.Key;",
        "import com.google.appengine.api.datastore.KeyFactory;",
        "",
        sImports, "",
        "public class " + sClass + " " + sExtends + " implements Item " + sImplements + " {",
        "",
        "  private static final long serialVersionUID=1L;",
        "  // Specification IdFmt=" + oIM.getIdFmt(),
        "  private static int nGekIdPref   = " + oIM.getIdPref() + ";",
        "  private static int nGekMaxId    = " + oIM.getMaxId() + ";",
        "  private static int nGekDupSeq   = " + oIM.getDupSeq() + ";",
        "",
        "  private static int nGekOwner    = " + oIM.getOwner() + ";",
        "  private static String sGekDesc  = \"" + oIM.getDesc() + "\";",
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
        "  private boolean bGekReadOnly = " + bReadOnly + ";",
        "  public  boolean isGekReadOnly() {return bGekReadOnly;}",
        "",
        "  // The GekIndex is used for fast locates inside the GEK table in the ACT.ControlRecord",
        "  private static int nGekIndex = -1;",
        "  public int getGekIndex() {return nGekIndex;}",
        "  public Item setGekIndex(int nGekIndex) {" + sClass + ".nGekIndex = nGekIndex; return this;}",
        "",
        "  // Primary Key Field managed by ACT and mandatory",
        "  private int nGekID;",
        "  public void setGekID(int nKey) {this.nGekID = nKey;}",
        "  public int  getGekID()         {return nGekID;}",
        "", "",
    };
    return sHeader;
  }

  // Return the tail information for the .JAVA file
  String[] getJDOFtrLines(String sClass) throws Exception {
    String[] sFooter = {
        "  // toString for easy message identification",
        "  public String toString() {return ACT.itemToString(this);}",
        "",
        "} // eoc",
        "// End of generated Code. DO NOT EDIT. By=GdoItemMaint ts=" + sCurTS
    };
    return sFooter;
  }

  static Parm[] oParms = {
      new Parm(new PS() {
        public void set(String sN) {
          oJob.bHelp = true;
        }
      },
          "-h", null, "Generate this Help Information that you are now reading.\n                Prefix with . to NOP"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.bVerbose = true;
        }
      },
          "-v", null, "Turn on verbose mode"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sInpList = sN;
        }
      },
          "-im", "im-list", "List of Items to generate"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.bPrime = true;
        }
      },
          "-prime", null, "Priming system, do not get from server"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sURL = sN;
        }
      },
          "-url", "server-url", "URL for AppEngine Server"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sOutPath = sN;
        }
      },
          "-out", "pathname", "Output for .java source"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sAceDir = sN;
        }
      },
          "-acedir", "pathname", "Ace definition files directory"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sHunkFile = sN;
        }
      },
          "-hunk", "hunkfile", "Hunk File Name"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sVTFile = sN;
        }
      },
          "-VT", "vt-file", "Value Trait File Name"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sFTFile = sN;
        }
      },
          "-FT", "ft-file", "Field Trait File Name"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sIMFile = sN;
        }
      },
          "-IM", "im-file", "Item Model File Name"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sJdoPkg = sN;
        }
      },
          "-pkgjdo", "class", "Base package for JDO object"),
      new Parm(new PS() {
        public void set(String sN) {
          oJob.sMdlPkg = sN;
        }
      },
          "-pkgmdl", "class", "Base package for model object")

  };

  public static void main(String[] sArgs) {
    try {
      if (sArgs.length == 0) {
        Parms.printHelp("GdoItemMaint help", oParms);
        return;
      }

      Parms.examine(sArgs, oParms);
      if (oJob.bHelp) {
        Parms.printHelp("GdoItemMaint help", oParms);
        return;
      }

      new GdoItemMaint().performTask();
    } catch (Exception e) {
      log("ERROR:" + e);
      e.printStackTrace();
    }
  }
}
