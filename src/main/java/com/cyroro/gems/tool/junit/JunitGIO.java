/*
 * Sends a 256-byte payload with a "req=echo" parameter through GIO.sendRead and checks that the
 * response payload comes back byte for byte identical. setUp builds the request before each test,
 * and the test logs the HTTP code and any messages before comparing.
 */
package com.cyroro.gems.tool.junit;

import com.cyroro.gems.tool.GIO;

import junit.framework.TestCase;

public class JunitGIO extends TestCase {

    GIO.Request oReq;

    public static void log(String sMsg) {
	System.out.println(sMsg);
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
	super.setUp();
	oReq=new GIO.Request();
	oReq.sURL = "http://10.1.1.3:8888/gems/bbb/post.data";
	oReq.oParms.add(new GIO.Parm("req", "echo"));
	oReq.bVerbose = true;
	oReq.oPayload = new byte[256];
	final int iMax = oReq.oPayload.length;
	for (int i = 0; i < iMax; i++) {
	    // Each byte holds its index, so all 256 byte values appear once; indices 128 to 255 wrap
	    // to negative bytes.
	    oReq.oPayload[i] = (byte) i;
	}
    }

    public final void testBasicEcho() throws Exception {
	GIO oIO = new GIO();
	GIO.Response oResp;

	oResp = oIO.sendRead(oReq);
	
 	log("Response=" + oResp.nHttpResponseCode);
 	if (oResp.sMessages != null) {
 	    final int iMax = oResp.sMessages.length;
 	    for (int i = 0; i < iMax; i++) {
 		log(oResp.sMessages[i]);
 	    }
 	}

 	// -- verify the return
 	int nErrors = 0;
 	// Comparing lengths first keeps the loop below from indexing past the response payload.
 	assertEquals(oReq.oPayload.length, oResp.oPayload.length);
 	final int iMax = oReq.oPayload.length;
 	for (int i = 0; i < iMax; i++) {
 	    if (oReq.oPayload[i] != oResp.oPayload[i])
 		nErrors++;
 	}
 	assertEquals(nErrors, 0);
	assertEquals("1", "1");
    }
}
