/*
 * Runs the server-facing tools through their main methods against local post.data servers, then
 * reads the records back to check what arrived. Each server() call starts a new server on a free
 * port and records it, so stop() can shut all of them down after the test and clear the static
 * state that PopulateItems and Migrator keep. The static helpers build GdoStorage items, ship them
 * directly through MaintCommon, read items or links back, count text in a log and build the common
 * boot argument list.
 */
package com.cyroro.bbb.tool;

import static org.junit.Assert.*;

import com.cyroro.act.Item;
import com.cyroro.gems.bbb.gdo.GdoFieldTrait;
import com.cyroro.gems.bbb.gdo.GdoItemModel;
import com.cyroro.gems.bbb.gdo.GdoStorage;
import com.cyroro.gems.bbb.gdo.GdoValueTrait;
import com.cyroro.gems.stub.PostDataServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The programs that talk to the server, run from their own main against the server stand-in. */
public class ServerToolsTest {
	@Rule
	public TemporaryFolder oTmp = new TemporaryFolder();
	/**
	 * Every server started during the current test, stopped in stop().
	 */
	ArrayList<HttpServer> oServers = new ArrayList<HttpServer>();

	String server() throws Exception {
		// Port 0 lets the system choose a free port, and the URL is built from the server just
		// added.
		oServers.add(PostDataServer.start(0));
		return PostDataServer.url(oServers.get(oServers.size()-1));
	}

	/**
	 * Clears the static fields of PopulateItems and Migrator, which would otherwise carry settings
	 * into the next test.
	 */
	@After
	public void stop() {
		for (HttpServer oHS : oServers) oHS.stop(0);
		PopulateItems.gsFormClass = null;
		Migrator.goColMap.clear();
	}

	/**
	 * Reads every record of the given class from the server at sURL.
	 */
	static Item[] items(Class oCls, String sURL) throws Exception { return new MaintCommon().obtainAppEngine(oCls,sURL); }

	static String[] links(String sURL) throws Exception { return new MaintCommon().obtainAppEngineLinks("Par/Kid/Rel",sURL); }

	/**
	 * The update stamp is in milliseconds; the import test gives each side different stamps and
	 * checks that the log calls the older archive stale and the newer one more current.
	 */
	static GdoStorage store(String sName, String sDBType, long nUTS) {
		GdoStorage oGS = new GdoStorage();
		oGS.setStoreName(sName);
		oGS.setDBType(sDBType);
		oGS.setGekUpdateTS(new Date(nUTS));
		return oGS;
	}

	/**
	 * subShipAppEngine takes its target from the shared job, so the URL must be set there first.
	 */
	static void ship(String sURL, Item... oItems) throws Exception {
		MaintCommon.oJob.sURL = sURL;
		new MaintCommon().subShipAppEngine(oItems);
	}

	/**
	 * Limit -1 keeps trailing empty pieces, so the number of pieces minus one equals the number of
	 * occurrences even when sStr ends the log; for example, aXbX split on X gives 3 pieces, so the
	 * count is 2.
	 */
	static int count(String sLog, String sStr) { return sLog.split(java.util.regex.Pattern.quote(sStr),-1).length-1; }

	static String[] boot(String sDir, String... sArgs) {
		// All four kinds are read from the same boot file in the given folder, and any extra
		// arguments are appended after them.
		return Run.concat(new String[] {"-acedir",sDir,"-hunk","PrimitivesBoot.ace","-VT","PrimitivesBoot.ace",
			"-FT","PrimitivesBoot.ace","-IM","PrimitivesBoot.ace"},sArgs);
	}

	@Test
	public void modelMaintShipsNewAndChangedRecordsAndGdoItemMaintReadsThem() throws Exception {
		String sURL = server();
		String sLog = Run.main(ModelMaint::main,boot("src/sysgen","-prime","-ship","-url",sURL));
		// The first priming ship creates 20 records: 5 stores, 6 value traits, 5 field traits and
		// therefore 4 item models.
		assertEquals(20,count(sLog,"Item  CREATE:"));
		assertEquals(5,items(GdoStorage.class,sURL).length);
		assertEquals(6,items(GdoValueTrait.class,sURL).length);
		assertEquals(5,items(GdoFieldTrait.class,sURL).length);
		GdoItemModel oIM = (GdoItemModel) items(GdoItemModel.class,sURL)[0];
		assertEquals("com.cyroro.gems.bbb.gdo.GdoStorage",oIM.getItemClass());
		assertEquals("StoreName",oIM.getItemFields()[0].getName());
		assertEquals(40,oIM.getItemFields()[0].getFldLen());

		sLog = Run.main(ModelMaint::main,boot("src/sysgen","-ship","-url",sURL));
		// Shipping the same files again leaves all four kinds untouched.
		assertEquals(4,count(sLog,"nothing to update"));

		File oDir = oTmp.newFolder();
		// A copy of the boot file with one added Unique line changes only the fourth item model,
		// so exactly one record is replaced and none is created.
		Files.write(new File(oDir,"PrimitivesBoot.ace").toPath(),
			Run.read("src/sysgen/PrimitivesBoot.ace").replace("KeyField = ItemName","KeyField = ItemName\nUnique = ItemName").getBytes("UTF-8"));
		sLog = Run.main(ModelMaint::main,boot(oDir.getPath(),"-ship","-url",sURL));
		assertEquals(1,count(sLog,"Item REPLACE:GdoItemModel[4:GdoItemModel]"));
		assertEquals(1,count(sLog,"CREATE:")+count(sLog,"REPLACE:"));
		assertEquals("ItemName",((GdoItemModel) items(GdoItemModel.class,sURL)[3]).getUnique());

		// Test.ace names a field trait and a storage that do not exist; both errors are listed,
		// and the run then stops with their count.
		sLog = Run.main(ModelMaint::main,"-prime","-acedir",Run.ACE,"-hunk","Test.ace","-VT","Test.ace","-FT","Test.ace","-IM","Test.ace");
		assertTrue(sLog,sLog.contains("ERROR:java.lang.Exception: Cannot find FTName Count\n"));
		assertTrue(sLog,sLog.contains("ERROR:java.lang.Exception: Cannot find STName NOWHERE\n"));
		assertTrue(sLog,sLog.contains("ERROR:java.lang.Exception: Terminated due to 2 listed error(s)"));

		String sOut = oTmp.newFolder().getPath();
		// Generates Remote.java with -url pointing at the server filled above; its Code field
		// comes out as the VARCHAR(200) primary key.
		Run.main(GdoItemMaint::main,"-url",sURL,"-acedir",Run.ACE,"-hunk","Test.ace","-VT","Test.ace","-FT","Test.ace","-IM","Remote.ace","-pkgjdo","gen","-out",sOut);
		assertTrue(Run.read(sOut+"/gen/Remote.java").contains("  private String          Code;           // VARCHAR(200) (PK)"));
	}

	/**
	 * A formatter for -format: each line of the input file becomes one GdoStorage, with the -D
	 * type value as its DBType and an update stamp of 0.
	 */
	public static class Names implements PopulateFormatter {
		public Item[] populate(String sName, HashMap oHData) throws Exception {
			ArrayList<Item> oLst = new ArrayList<Item>();
			for (String sLine : Files.readAllLines(new File(sName).toPath())) oLst.add(store(sLine,(String) oHData.get("type"),0));
			return oLst.toArray(new Item[0]);
		}
	}

	@Test
	public void populateItemsShipsItemsLinksAndFormattedItems() throws Exception {
		String sURL = server();
		String[] sArgs = {"-url",sURL,"-acedir",Run.ACE,"-hunk","Test.ace","-IM","Test.ace"};
		// -D atype fills the ${atype} token in the item lines. The field trait line lacks an =
		// sign, so no field trait reaches the server, but the storages do, as the next run finds A
		// and B there.
		String sLog = Run.main(PopulateItems::main,Run.concat(sArgs,"-D","atype=VARCHAR(10)"));
		assertTrue(sLog.contains("Item  CREATE:GdoStorage[0:A]") && sLog.contains("Item  CREATE:GdoStorage[0:B]"));
		assertTrue(sLog.contains("Trouble with |FTName=F1|VTName Fld #1 has no = sign"));
		assertTrue(sLog.contains("Not shipped because of 1 error(s)"));
		assertEquals(0,items(GdoFieldTrait.class,sURL).length);

		// -only limits the run to GdoStorage; A changes through the new atype and is replaced,
		// while B is unchanged.
		sLog = Run.main(PopulateItems::main,Run.concat(sArgs,"-D","atype=VARCHAR(20)","-only","GdoStorage"));
		assertTrue(sLog.contains("cls=com.cyroro.gems.bbb.gdo.GdoFieldTrait has 1 but is skipped because not in only list"));
		assertTrue(sLog.contains("Item exists: GdoStorage[2:B]") && sLog.contains("Item REPLACE:GdoStorage[1:A]"));
		assertEquals("VARCHAR(20)",((GdoStorage) items(GdoStorage.class,sURL)[0]).getDBType());

		Run.main(PopulateItems::main,Run.concat(sArgs,"-what","links"));
		assertArrayEquals(new String[] {"p1;k1","p2;k2"},links(sURL));

		File oInp = oTmp.newFile();
		Files.write(oInp.toPath(),"C\nD\n".getBytes("UTF-8"));
		// C and D are created after A and B, so D is the fourth record with ID 4.
		sLog = Run.main(PopulateItems::main,"-format",Names.class.getName(),"-inp",oInp.getPath(),"-D","type=BOOL","-ship","-url",sURL);
		assertTrue(sLog.contains("Formatted 2 items with "));
		assertEquals("GdoStorage[4:D]",items(GdoStorage.class,sURL)[3].toString());
	}

	@Test
	public void xfrItemsCopiesItemsAndLinks() throws Exception {
		String sSrc = server(), sURL = server();
		// The target already holds an A with another DBType, so A needs an update and B a create;
		// without -ship only this plan is logged, and the target keeps its one record.
		ship(sSrc,store("A","VARCHAR(10)",0),store("B","INTEGER",0));
		ship(sURL,store("A","VARCHAR(99)",0));
		String sLog = Run.main(XfrItems::main,"-src",sSrc,"-url",sURL,"-what",GdoStorage.class.getName());
		assertTrue(sLog.contains("Item 1:A needs updating as 1") && sLog.contains("Item 0:B will be created"));
		assertEquals(1,items(GdoStorage.class,sURL).length);
		Run.main(XfrItems::main,"-src",sSrc,"-url",sURL,"-what",GdoStorage.class.getName(),"-ship");
		Item[] oItems = items(GdoStorage.class,sURL);
		assertEquals("VARCHAR(10)",((GdoStorage) oItems[0]).getDBType());
		// B appears on the target as ID 2, after the existing A.
		assertEquals("GdoStorage[2:B]",oItems[1].toString());

		Run.main(PopulateItems::main,"-url",sSrc,"-acedir",Run.ACE,"-hunk","Test.ace","-IM","Test.ace","-what","links");
		// Links are copied by naming the link ID Par/Kid/Rel in place of a class.
		Run.main(XfrItems::main,"-src",sSrc,"-url",sURL,"-what","Par/Kid/Rel","-ship");
		assertArrayEquals(new String[] {"p1;k1","p2;k2"},links(sURL));
	}

	@Test
	public void importExportArchivesAndRestores() throws Exception {
		String sSrc = server(), sEmpty = server(), sOther = server();
		// Stamps are 1000, 3000 and 5000 ms at the source and 2000 ms for A and B on sOther, so in
		// the archive A is older, B is newer and C is absent from sOther.
		ship(sSrc,store("A","INTEGER",1000),store("B","INTEGER",3000),store("C","INTEGER",5000));
		ship(sOther,store("A","INTEGER",2000),store("B","INTEGER",2000));
		String sDir = oTmp.getRoot().getPath();
		Run.main(ImportExport::main,"-exp","-dir",sDir,"-what",GdoStorage.class.getName(),"-url",sSrc);
		String[] sFiles = new File(sDir,"GdoStorage").list();
		Arrays.sort(sFiles);
		// Export writes one file per record, named by its ID.
		assertArrayEquals(new String[] {"1.byt","2.byt","3.byt"},sFiles);
		Run.main(ImportExport::main,"-imp","-dir",sDir,"-what",GdoStorage.class.getName(),"-url",sEmpty);
		assertEquals(3,items(GdoStorage.class,sEmpty).length);
		String sLog = Run.main(ImportExport::main,"-imp","-dir",sDir,"-what",GdoStorage.class.getName(),"-url",sOther);
		assertTrue(sLog.contains("Archive for GdoStorage[1:A] is stale") && sLog.contains("Archive for GdoStorage[2:B] is MORE CURRENT"));
		// C's 5000 ms stamp is logged as 00:00:05, and its key is padded to a fixed width.
		assertTrue(sLog.contains("Will ship 3 key=C                    Date=1970-01-01 00:00:05"));
		// C lands after A and B on sOther as ID 3.
		assertEquals("GdoStorage[3:C]",items(GdoStorage.class,sOther)[2].toString());
	}

	@Test
	public void migratorShipsOnlyAnErrorFreeFile() throws Exception {
		String sURL = server();
		File oCSV = oTmp.newFile();
		// -map pairs CSV columns with item fields; the @ and @@ prefixes turn date text into
		// numbers for HelpUse and HelpFmt, as the final assertions show.
		String[] sArgs = {"-ship","-url",sURL,"-inp",oCSV.getPath(),"-obj",GdoStorage.class.getName(),"-map","Name=StoreName,Type=DBType,Born=@HelpUse,Span=@@HelpFmt"};
		// Against the 4 header columns, record 1 has 3 and record 2 has 5, so the file has errors
		// and nothing is shipped; %28 and %29 decode to the parentheses in VARCHAR(10).
		Files.write(oCSV.toPath(),"#ColMap:Name,Type,Born,Span\nA,VARCHAR%2810%29,2020-01-02,1970-01-01 00:00:01/1970-01-01 00:00:02\nB,INTEGER,2020-01-03\nC,INTEGER,2020-01-03,1970-01-01/1970-01-02,x\n".getBytes("UTF-8"));
		String sLog = Run.main(Migrator::main,sArgs);
		assertTrue(sLog,sLog.contains("Expect 4 cols, Have 3 in record 1") && sLog.contains("Expect 4 cols, Have 5 in record 2") && sLog.contains("Produced 3 Item(s) Errors=3"));
		Files.write(oCSV.toPath(),"Name,Type\nA,INTEGER\n".getBytes("UTF-8"));
		// A header without the #ColMap: prefix is rejected.
		assertTrue(Run.main(Migrator::main,sArgs).contains("ERROR:java.lang.Exception: Invalid header on "));
		assertEquals(0,items(GdoStorage.class,sURL).length);
		Files.write(oCSV.toPath(),"#ColMap:Name,Type,Born,Span\nA,VARCHAR%2810%29,2020-01-02,1970-01-01 00:00:01/1970-01-01 00:00:02\n".getBytes("UTF-8"));
		// Dropping -ship, the first argument, processes the file without sending anything, so the
		// server stays empty.
		Run.main(Migrator::main,Arrays.copyOfRange(sArgs,1,sArgs.length));
		assertEquals(0,items(GdoStorage.class,sURL).length);
		Run.main(Migrator::main,sArgs);
		GdoStorage oGS = (GdoStorage) items(GdoStorage.class,sURL)[0];
		assertEquals("VARCHAR(10)",oGS.getDBType());
		assertEquals("1577923200",oGS.getHelpUse());
		// The span's two ends, 1 and 2 seconds after the epoch, are packed as first * 2^32 +
		// second.
		assertEquals(""+((1L << 32)+2),oGS.getHelpFmt());
	}
}
