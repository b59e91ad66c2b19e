/*
 * Exercises BdoFactory against the .ace files in the test resource folder: loading the four kinds
 * of ace file, loading item and link populate data, and the errors for malformed files.
 * loadAceFiles takes a folder and four file names and returns one list per kind in the order these
 * tests index them: stores, value traits, field traits, item models. Each test builds its own
 * factory, so tokens set in one test do not reach another.
 */
package com.cyroro.bbb.bdo;

import static org.junit.Assert.*;

import com.cyroro.bbb.tool.Run;

import org.junit.Test;

public class BdoFactoryTest {
	static final String DIR = "src/test/resources/ace";

	@Test
	public void loadsEveryKindOfSetter() throws Exception {
		BdoFactory oBDOF = new BdoFactory();
		// The token who is substituted into text values; the unknown ${nobody} stays as written,
		// as the HelpUse assertion shows.
		oBDOF.getToks().put("who","me");
		AceHolder.List[] oALs = oBDOF.loadAceFiles(DIR,"Test.ace","Test.ace","Test.ace","Test.ace");
		AceHolder.Storage oST = oALs[0].getStores()[0];
		assertEquals("NAME",oST.getName());
		assertEquals("VARCHAR(40)",oST.getDBType());
		assertEquals(Boolean.TRUE,oST.getIndex());
		assertEquals("a=b; c|d e",oST.getHelpFmt());
		assertEquals("me and ${nobody}",oST.getHelpUse());
		assertEquals(-1,oALs[0].getStores()[1].getIndexByte());
		assertArrayEquals(new String[] {"Snip=edit.text","Widget=text"},oALs[1].getValueTraits()[0].getEdits());
		assertEquals(Boolean.FALSE,oALs[2].getFieldTraits()[0].getRequired());
		AceHolder.ItemModel oIM = oALs[3].getItemModels()[0];
		assertEquals(2051234,oIM.getIdFmt());
		assertEquals(5,oIM.getDupSeq());
		assertEquals(9999,oIM.getMaxId());
		assertEquals("Title",oIM.getFields()[0].getName());
		assertArrayEquals(new String[] {"size=20"},oIM.getFields()[0].getParms());
		assertEquals("Count",oIM.getFields()[1].getName());
		// With null names in the middle slots, the call still returns a fourth list, and it is
		// empty for a file that defines no models.
		assertEquals(0,oBDOF.loadAceFiles(DIR,"Test.ace",null,null,"NoModels.ace")[3].getItemModels().length);
	}

	@Test
	public void loadsItemsAndLinksInOrder() throws Exception {
		BdoFactory oBDOF = new BdoFactory();
		AceHolder.ItemData oID = oBDOF.loadItemPopulates(DIR,"Test.ace")[0].getItems()[0];
		assertEquals("com.cyroro.gems.bbb.gdo.GdoStorage",oID.getGdo());
		// Item lines come back raw and in file order, with their ${atype} token still unresolved.
		assertArrayEquals(new String[] {"|StoreName=A|DBType=${atype}","|StoreName=B|DBType=INTEGER"},oID.getItems());
		// An absolute file path is accepted even though the folder argument names some other
		// place.
		AceHolder.LinkData oLD = oBDOF.loadLinkPopulates("elsewhere",new java.io.File(DIR,"Test.ace").getAbsolutePath())[0].getLinks()[0];
		assertEquals("Par/Kid/Rel",oLD.getLinkID());
		assertArrayEquals(new String[] {"p1;k1","p2;k2"},oLD.getLinks());
		// setVerbose, makeHunks and makeItemModels each return the factory itself, so they chain.
		assertSame(oBDOF,oBDOF.setVerbose().makeHunks(DIR+"/Test.ace").makeItemModels(DIR+"/Test.ace"));
	}

	@Test
	public void reportsBadFiles() throws Exception {
		BdoFactory oBDOF = new BdoFactory();
		// Run.main captures standard output, so the parser's file:line report can be checked along
		// with the thrown message.
		String sOut = Run.main(a -> assertFails("Parse of "+DIR+"/Syntax.ace failed",() -> oBDOF.loadAceFiles(DIR,"Syntax.ace",null,null,"Test.ace")));
		assertTrue(sOut,sOut.startsWith(DIR+"/Syntax.ace:3: "));
		assertFails("No object built for file "+DIR+"/UnknownKey.ace",() -> oBDOF.loadLinkPopulates(DIR,"UnknownKey.ace"));
		assertFails("Unknown key Colour in block store NAME",() -> oBDOF.loadAceFiles(DIR,"UnknownKey.ace",null,null,"Test.ace"));
	}

	interface Call { Object call() throws Exception; }

	/**
	 * Passes only if the call throws and the message starts with sMsg; fail() raises an
	 * AssertionError, which is not an Exception, so the catch does not swallow it.
	 */
	static void assertFails(String sMsg, Call oCall) {
		try {
			oCall.call();
			fail("no exception, expected "+sMsg);
		} catch (Exception e) {
			assertTrue(e.getMessage(),e.getMessage().startsWith(sMsg));
		}
	}
}
