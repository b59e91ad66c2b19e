/*
 * Runs RewrapJSP end to end in a temporary folder, with a Jasper library folder built from
 * symbolic links to the Tomcat, Ant and JDT jars on the Surefire test class path. It writes two
 * JSPs, one of them in a subfolder, and checks the generated Java: a package taken from -pkg plus
 * the subfolder, CRLF line ends, and rewritten output calls. It then checks that a second run
 * rewraps nothing, that -full rewraps every page, and that 800 pages finish. Finally it checks a
 * .jspx page given with -ext and an -inp path relative to the working folder.
 */
package com.cyroro.gems.tool;

import static org.junit.Assert.*;

import com.cyroro.bbb.tool.Run;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RewrapJSPTest {
	@Rule
	public TemporaryFolder oTmp = new TemporaryFolder();

	/**
	 * The limit turns a child process that blocks into a failure instead of a hung build.
	 */
	@Test(timeout = 60000)
	public void rewrapsOutOfDateJsps() throws Exception {
		// The folder is created as jasper/bin, and -jlib is given its parent (jasper). The input
		// folder name contains a space.
		File oBin = oTmp.newFolder("jasper","bin"), oInp = oTmp.newFolder("my jsp"), oOut = oTmp.newFolder("out.d"), oJTmp = oTmp.newFolder("tmp");
		// The surefire.test.class.path property is set by Maven Surefire; the pattern expects '/'
		// as the path separator.
		for (String sJar : System.getProperty("surefire.test.class.path").split(File.pathSeparator)) {
			if (sJar.matches(".*/org/(apache/tomcat|apache/ant|eclipse/jdt)/.*[.]jar")) Files.createSymbolicLink(new File(oBin,new File(sJar).getName()).toPath(),Paths.get(sJar));
		}
		// panel.jsp goes in admin, so its class is expected in package sb.demo.admin under
		// sb/demo/admin.
		new File(oInp,"admin").mkdir();
		Files.write(new File(oInp,"home.jsp").toPath(),"<%@ page import=\"java.util.Date\" %>\n<b>Home</b>\n".getBytes("UTF-8"));
		Files.write(new File(oInp,"admin/panel.jsp").toPath(),"<p>Panel</p>\n<% out.print(1+1); %>\n".getBytes("UTF-8"));
		String[] sArgs = {"-inp",oInp.getPath(),"-out",oOut.getPath(),"-tmp",oJTmp.getPath(),"-jlib",oBin.getParent(),"-pkg","sb.demo"};
		String sLog = Run.main(RewrapJSP::main,sArgs);
		// Good=2 counts home.jsp and admin/panel.jsp.
		assertTrue(sLog,sLog.contains("Jasper Terminated.  ExitCode=0 Errors=0 Good=2"));
		String sHome = Run.read(oOut+"/sb/demo/home.java"), sPanel = Run.read(oOut+"/sb/demo/admin/panel.java");
		// The page import directive becomes an import line marked "// specified", placed after the
		// two fixed imports.
		assertTrue(sHome.startsWith("package sb.demo;\r\nimport com.cyroro.gems.run.*;\r\nimport com.cyroro.gems.jsp.*;\r\nimport java.util.Date; // specified\r\n"));
		// Template text becomes an oR.gemsWrite call with its newlines escaped.
		assertTrue(sHome.contains("\r\n      oR.gemsWrite(\"\\n<b>Home</b>\\n\");\r\n"));
		assertTrue(sPanel.startsWith("package sb.demo.admin;\r\n"));
		assertTrue(sPanel.contains("public class panel implements GemsJSP {\r\n"));
		// The scriptlet's out.print becomes a call on oR.getGemsWriter().
		assertTrue(sPanel.contains(" oR.getGemsWriter().print(1+1); \r\n"));
		assertTrue(sPanel.endsWith("    }\r\n  }\r\n} // eop\r\n"));
		// Jasper's own out.write calls for markup and its catch blocks must not be left in the
		// output.
		assertFalse(sHome.contains("out.write(\"<") || sHome.contains("catch"));

		// The same arguments run again; since the outputs are already up to date, no "Rewrap:"
		// line may appear.
		sLog = Run.main(RewrapJSP::main,sArgs);
		assertFalse(sLog,sLog.contains("Rewrap:"));
		sLog = Run.main(RewrapJSP::main,Run.concat(sArgs,"-full"));
		// With -full, each page is rewrapped again and named in the log by its fully qualified
		// class.
		assertTrue(sLog,sLog.contains("Rewrap: ") && sLog.contains("jsp=sb.demo.admin.panel") && sLog.contains("jsp=sb.demo.home"));

		// more JSPs than Jasper's log on stderr fits in a pipe
		File oMany = oTmp.newFolder("many");
		// Gives enough pages to fill a pipe, as the comment above says.
		for (int i = 0; i < 800; i++) Files.write(new File(oMany,"p"+i+".jsp").toPath(),"<b>Page</b>\n".getBytes("UTF-8"));
		sArgs[1] = oMany.getPath();
		assertTrue(Run.main(RewrapJSP::main,sArgs).contains("Errors=0 Good=800"));
		// The pattern counts only p<digits>.java, so home.java, which is in the same folder, is
		// left out.
		assertEquals(800,new File(oOut,"sb/demo").list((d,n) -> n.matches("p\\d+[.]java")).length);

		// an extension of another length, and -inp relative to the working folder
		Files.write(new File(oInp,"doc.jspx").toPath(),"<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"2.0\"><b>Doc</b></jsp:root>\n".getBytes("UTF-8"));
		// sArgs[1] holds the value of -inp, now a path relative to the working folder.
		sArgs[1] = Paths.get("").toAbsolutePath().relativize(oInp.toPath()).toString();
		Run.main(RewrapJSP::main,Run.concat(sArgs,"-ext","jspx"));
		// The class name comes from doc.jspx with its four-letter extension removed.
		assertTrue(Run.read(oOut+"/sb/demo/doc.java").contains("public class doc implements GemsJSP {\r\n"));
	}
}
