/*
 * Runs the code generators through their main methods into a temporary folder, then compares or
 * compiles what they write. One test checks that GdoItemMaint rebuilds the four committed GDO
 * classes unchanged apart from the timestamp. Another checks that bad fields are written as ERROR
 * lines while the valid classes still compile. The third checks the fields, accessors and Entity
 * methods that GenItemCode writes for SysConfig and Plain.
 */
package com.cyroro.bbb.tool;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorTest {
	@Rule
	public TemporaryFolder oTmp = new TemporaryFolder();

	@Test
	public void gdoItemMaintRegeneratesTheCommittedGdos() throws Exception {
		String sOut = oTmp.getRoot().getPath();
		// -out sends the sources to the temporary folder, so the committed files under
		// src/main/java are only read.
		String sLog = Run.main(GdoItemMaint::main,"-prime","-acedir","src/sysgen","-hunk","PrimitivesBoot.ace","-VT","PrimitivesBoot.ace",
				"-FT","PrimitivesBoot.ace","-IM","PrimitivesBoot.ace","-pkgjdo","com.cyroro.gems.bbb.gdo","-out",sOut);
		assertTrue(sLog,sLog.contains("4 GDO(s) generated"));
		for (String sCls : new String[] {"GdoStorage","GdoValueTrait","GdoFieldTrait","GdoItemModel"}) {
			String sPath = "/com/cyroro/gems/bbb/gdo/"+sCls+".java";
			// Timestamps are stripped from both sides first because every run stamps its header
			// with the current time; the class name serves as the failure message.
			assertEquals(sCls,noTS(Run.read("src/main/java"+sPath)),noTS(Run.read(sOut+sPath)));
		}
		com.cyroro.gems.bbb.gdo.GdoStorage oGS = new com.cyroro.gems.bbb.gdo.GdoStorage();
		oGS.setGekID(7);
		// Expects the GdoStorage prefix 41 followed by ID 7 in four digits.
		assertEquals(410007,oGS.formatGekSeq());
	}

	/**
	 * Deletes from ts= to the end of the line, so two runs of the same generator compare equal.
	 */
	static String noTS(String sSrc) { return sSrc.replaceAll(" ts=[^\r\n]*",""); }

	@Test
	public void gdoItemMaintMarksBadFieldsAndWritesTheRestToCompile() throws Exception {
		String sOut = oTmp.getRoot().getPath();
		Run.main(GdoItemMaint::main,"-prime","-acedir",Run.ACE,"-hunk","Gen.ace","-IM","Gen.ace","-pkgjdo","gen","-out",sOut);
		String sBadKey = Run.read(sOut+"/gen/BadKey.java");
		// The generator writes ERROR text into the source at the faulty spot, so such a class
		// fails to compile.
		assertTrue(sBadKey.contains("  ERROR Field Notes not indexable, cannot be KeyField\r\n"));
		assertTrue(sBadKey.contains("  ERROR no DataType for fld=Where// Generate a compile error\r\n"));
		assertTrue(Run.read(sOut+"/gen/NoKey.java").contains("  ERROR Field Missing not defined, hence compile error\r\n"));
		String sSysConfig = Run.read(sOut+"/gen/SysConfig.java");
		assertFalse(sSysConfig.contains("ERROR"));
		assertTrue(sSysConfig.contains("  public SysConfig populateItem(JSONObject oJO) throws Exception {\r\n"));
		// SysConfig has no timestamps; Plain has a UseAs field, a DUMMY field and a constructor
		java.io.ByteArrayOutputStream oErr = new java.io.ByteArrayOutputStream();
		// Compiles only SysConfig and Plain, the two files expected to be valid, against the test
		// class path; a non-zero return code fails the test with the compiler's messages.
		int nRC = javax.tools.ToolProvider.getSystemJavaCompiler().run(null,null,oErr,"-nowarn","-d",oTmp.newFolder().getPath(),
				"-cp",System.getProperty("surefire.test.class.path"),sOut+"/gen/SysConfig.java",sOut+"/gen/Plain.java");
		assertEquals(oErr.toString(),0,nRC);
	}

	@Test
	public void genItemCodeWritesSysConfig() throws Exception {
		String sOut = oTmp.getRoot().getPath();
		Run.main(GenItemCode::main,"-acedir",Run.ACE,"-hunk","Gen.ace","-IM","Gen.ace","-pkgjdo","gen","-out",sOut);
		String sSrc = Run.read(sOut+"/gen/SysConfig.java");
		for (String sFld : new String[] {"PrimKey","ConfigName","Desc","ValueType","IntValue","BoolValue","StrValue","Properties","TextValue","Owner","UpdateTS","CreateTS"}) {
			// Each field needs a private declaration, a setter returning Item and a getter taking
			// no arguments, appearing in that order in the source.
			assertTrue(sFld,sSrc.matches("(?s).*  private \\w+ +"+sFld+"; .*  public Item set"+sFld+"\\(.*  public \\w+ get"+sFld+"\\(\\) .*"));
		}
		assertTrue(sSrc.contains("  public SysConfig populateItem(Entity oE) {"));
		assertTrue(sSrc.contains("  public SysConfig populateItemKeys(Entity oE) { // Populated indexable fields\r\n"));
		assertTrue(sSrc.contains("KeyFactory.createKey(SysConfig.class.getName(),getGekID())"));
		assertFalse(sSrc.contains("Sample1"));
		// SysConfig has no timestamps: Date is still imported, and no stamp is read or stored
		assertTrue(sSrc.contains("\r\nimport java.util.Date;\r\n"));
		// Without timestamp fields, no create stamp is defaulted, read back from an Entity or
		// stored.
		assertFalse(sSrc.contains("GekCreateTS ==") || sSrc.contains("getGekCreateTS().") || sSrc.contains("getProperty(\"CreateTS\")"));
		String sPlain = Run.read(sOut+"/gen/Plain.java");
		// A Properties field is declared as a Blob, and its getter deserializes it and casts it
		// back to Properties.
		assertTrue(sPlain.contains("  private Blob      Props;          // java.util.Properties will be stored as Blob\r\n"));
		assertTrue(sPlain.contains("  public java.util.Properties getProps() {return (java.util.Properties)ACT.deserializeFromBlob(Props);}\r\n"));
		// The constructor takes the Blob as stored, not a Properties object.
		assertTrue(sPlain.contains("  public Plain(String Name,Blob Props) {\r\n    this.Name = Name;\r\n    this.Props = Props;\r\n  }\r\n"));
	}
}
