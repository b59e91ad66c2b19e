/*
 * Runs a program's main on a fresh shared job while capturing standard output. Once main returns,
 * the capture is echoed to the real output and returned, so tests can assert on it.
 */
package com.cyroro.bbb.tool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

/** Runs a program's main as a user would, on a fresh job, and returns what it printed. */
public class Run {
	static final String ACE = "src/test/resources/ace";

	public static String main(Consumer<String[]> oMain, String... sArgs) {
		MaintCommon.oJob = new MaintCommon.Job();
		PrintStream oOld = System.out;
		ByteArrayOutputStream oOut = new ByteArrayOutputStream();
		// Autoflush on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(oOut,true));
		try {
			oMain.accept(sArgs);
		} finally {
			// Restored in finally, so a failing main never leaves System.out redirected; the
			// capture is echoed only when main returns normally.
			System.setOut(oOld);
		}
		System.out.print(oOut);
		return oOut.toString();
	}

	public static String[] concat(String[] sArgs, String... sMore) {
		// Copies sArgs and appends sMore, leaving both inputs unchanged.
		String[] sAll = java.util.Arrays.copyOf(sArgs,sArgs.length+sMore.length);
		System.arraycopy(sMore,0,sAll,sArgs.length,sMore.length);
		return sAll;
	}

	public static String read(String sFile) throws Exception { return new String(Files.readAllBytes(Paths.get(sFile)),"UTF-8"); }
}
