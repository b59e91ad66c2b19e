/*
 * Checks how Parms.examine applies argument arrays to the shared job through ModelMaint's option
 * table. A new job is created before each test so that settings do not carry over between tests.
 */
package com.cyroro.bbb.tool;

import static org.junit.Assert.*;

import com.cyroro.gems.tool.Parms;

import org.junit.Before;
import org.junit.Test;

public class ParmsTest {
	@Before
	public void reset() { MaintCommon.oJob = new MaintCommon.Job(); }

	@Test
	public void examinesModelMaintOptions() throws Exception {
		// Arguments that start with a dot change nothing, and the x after .url raises no error, so
		// only -ship and -prime take effect.
		Parms.examine(new String[] {".url","x",".v","-ship","-prime"},ModelMaint.oParms);
		assertNull(MaintCommon.oJob.sURL);
		assertFalse(MaintCommon.oJob.bVerbose);
		assertTrue(MaintCommon.oJob.bShip && MaintCommon.oJob.bPrime);
		Parms.examine(new String[] {"-url","y"},ModelMaint.oParms);
		assertEquals("y",MaintCommon.oJob.sURL);
		try {
			// An option that needs a value fails when it is the last argument.
			Parms.examine(new String[] {"-acedir"},ModelMaint.oParms);
			fail();
		} catch (Exception e) {
			assertEquals("Expect pathname parm after -acedir",e.getMessage());
		}
		try {
			Parms.examine(new String[] {"-ship","x"},ModelMaint.oParms);
			fail();
		} catch (Exception e) {
			assertEquals("Parm x not known, use -h to see parm requirements",e.getMessage());
		}
	}
}
