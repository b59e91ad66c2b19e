/*
 * JUnit 3 tests that load definition files into a BdoFactory, one make method per file kind, and
 * expect each call to return the factory itself.
 */
package com.cyroro.bbb.junit;

import com.cyroro.bbb.bdo.BdoFactory;

import junit.framework.TestCase;

/** Tests the BdoFactory
 */
public class JunitBdoFactory extends TestCase
{
	BdoFactory		oBDOF;
	
	/**
	 * A fresh factory is made before every test, so no test depends on what another one loaded.
	 */
	protected void setUp() throws Exception
	{
		super.setUp(); oBDOF = new BdoFactory();
	}
	
	public final void testMakeHunks() throws Exception
	{
		assertEquals(oBDOF,oBDOF.makeHunks("h:\\data\\e35-gems\\bbb\\src\\test\\Hunks.ace"));
	}

	public final void testMakeVTs() throws Exception
	{
		assertEquals(oBDOF,oBDOF.makeValueTraits("h:\\data\\e35-gems\\bbb\\src\\test\\ValueTraits.ace"));
	}

	public final void testMakeFTs() throws Exception
	{
		assertEquals(oBDOF,oBDOF.makeFieldTraits("h:\\data\\e35-gems\\bbb\\src\\test\\FieldTraits.ace"));
	}

	public final void testMakeIMs() throws Exception
	{
		// Verbose output is switched on only for the item model load.
		oBDOF.setVerbose();
		assertEquals(oBDOF,oBDOF.makeItemModels("h:\\data\\e35-gems\\bbb\\src\\test\\ItemModels.ace"));
	}

}
