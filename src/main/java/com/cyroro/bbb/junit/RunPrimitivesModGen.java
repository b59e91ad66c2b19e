package com.cyroro.bbb.junit;

import com.cyroro.bbb.tool.ModelMaint;

import junit.framework.TestCase;

/** Runs the Primitives
 * Loads local generated files on the Server as needed
 */
public class RunPrimitivesModGen extends TestCase
{

	protected void setUp() throws Exception
	{
		super.setUp();
	}

	/** This test needs a Server up and running at the -url address
	 */
	public final void testMain()
	{
		String	sArgs[] = new String[]{
			"-v","-im","Lists",
			"-ship",
			"-url","http://10.1.1.3:8888/gems/bbb/post.data",
			"-out","h:\\data\\e35-gems\\bbbrun\\gen\\java",
			"-acedir","h:\\data\\e35-gems\\bbb\\src\\sysgen",
			"-hunk","PrimitivesBoot.ace",
			"-VT","PrimitivesBoot.ace",
			"-FT","PrimitivesBoot.ace",
			"-IM","PrimitivesBoot.ace",
			"-pkgjdo","com.cyroro.gems.bbb.gdo"
			};
		ModelMaint.main(sArgs);
		assertEquals("1","1");
	}

}
