package com.cyroro.bbb.junit;

import com.cyroro.bbb.tool.GenItemCode;

import junit.framework.TestCase;

/** Runs the Primitives
 * IMPORTANT: Goofy settings that assure no other Hunks are accessed
 * IMPORTANT: -out is specific to environment
 */
public class RunPrimitivesGdoGen extends TestCase
{

	protected void setUp() throws Exception
	{
		super.setUp();
	}

	public final void testMain()
	{
		String	sArgs[] = new String[]{
			"-v","-im","Lists",
			"-out","h:\\data\\e35-gems\\bbbrun\\gen\\java",
			"-acedir","h:\\data\\e35-gems\\bbb\\src\\sysgen",
			"-hunk","PrimitivesBoot.ace",
			"-VT","PrimitivesBoot.ace",
			"-FT","PrimitivesBoot.ace",
			"-IM","PrimitivesBoot.ace",
			"-pkgjdo","com.cyroro.gems.bbb.gdo"
			};
		GenItemCode.main(sArgs);
		assertEquals("1","1");
	}

}
