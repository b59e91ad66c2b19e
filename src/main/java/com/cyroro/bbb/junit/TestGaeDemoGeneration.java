package com.cyroro.bbb.junit;

import com.cyroro.bbb.tool.GenItemCode;

import junit.framework.TestCase;

/** Tests the Model generation for the Lists DataStore Demonstration.
 * YOU NEED TO CHANGE THE -out var to your environment!
 */
public class TestGaeDemoGeneration extends TestCase
{

	protected void setUp() throws Exception
	{
		super.setUp();
	}

	// YOU NEED TO CHANGE THE -out var!
	public final void testMain()
	{
		String	sArgs[] = new String[]{
			"-v","-im","Lists",
			"-out","h:\\data\\e35-gems\\gaerun\\gen\\java",
			"-acedir","h:\\data\\e35-gems\\bbb\\src\\test",
			"-hunk","GaeBDO.ace",
			"-IM","GaeBDO.ace",
			"-pkgjdo","com.cyroro.gems.gae.gdo"
			};
		GenItemCode.main(sArgs);
		assertEquals("1","1");
	}

}
