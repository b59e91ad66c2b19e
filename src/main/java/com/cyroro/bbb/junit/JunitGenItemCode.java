package com.cyroro.bbb.junit;

import com.cyroro.bbb.tool.GenItemCode;

import junit.framework.TestCase;

/** Tests the GdoGen artifact. BEWARE: this generates code into your file system under the -out directory as coded in this test
 */
public class JunitGenItemCode extends TestCase
{

	protected void setUp() throws Exception
	{
		super.setUp();
	}

	/** BEWARE: see class documentation. the -acedir is where you need to place stuff as found in this code
	 */
	public final void testMain()
	{
		String	sArgs[] = new String[]{
			"-v","-im","SysConfig",
			"-out","d:\\1",
			"-acedir","h:\\data\\e35-gems\\bbb\\src\\test",
			"-hunk","Hunks.ace",
			"-VT","ValueTraits.ace",
			"-FT","FieldTraits.ace",
			"-IM","ItemModels.ace",
			"-pkgmdl","com.cyroro.bbb.gen.bdo.mdl",
			"-pkgjdo","com.cyroro.bbb.gen.bdo.jdo"
			};
		GenItemCode.main(sArgs);
		assertEquals("1","1");
	}

}
