/*
 * Checks GIO against the in-memory post.data server and HTTPClient against a bare socket that
 * sends canned replies. The first test sends every byte value with req=echo and expects status 200
 * and the same bytes back. It then sends the same payload with an unknown req and expects sendRead
 * to throw. The second test runs a thread that accepts one connection per canned reply, skips the
 * request headers and writes a status line plus that reply.
 */
package com.cyroro.gems.tool;

import static org.junit.Assert.*;

import com.cyroro.gems.stub.PostDataServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

public class GIOTest {
	@Test
	public void echoesEveryByteAndThrowsOnAnUnknownRequest() throws Exception {
		HttpServer oHS = PostDataServer.start(0);
		try {
			GIO.Request oReq = new GIO.Request();
			oReq.sURL = PostDataServer.url(oHS);
			oReq.oParms.add(new GIO.Parm("req","echo"));
			oReq.oPayload = new byte[256];
			// (byte) i turns 128..255 into negative bytes, so all 256 values travel and any text
			// conversion of the body would change the echo.
			for (int i = 0; i < 256; i++) oReq.oPayload[i] = (byte) i;
			GIO.Response oResp = new GIO().sendRead(oReq);
			assertEquals(200,oResp.nHttpResponseCode);
			assertArrayEquals(oReq.oPayload,oResp.oPayload);
			// The payload stays the same and only the req value changes; the server's catch turns
			// its "unknown req" exception into status 400 and an "ERROR: " message line.
			oReq.oParms.set(0,new GIO.Parm("req","no such"));
			try {
				new GIO().sendRead(oReq);
				fail();
			} catch (Exception e) {
				assertEquals("post.data status 400: ERROR: java.lang.Exception: unknown req no such",e.getMessage());
			}
		} finally {
			// Runs even when an assertion fails, so the port is freed.
			oHS.stop(0);
		}
	}

	@Test
	public void readsChunkedAndContentLengthBodies() throws Exception {
		// The chunked body is 5 bytes plus 6 bytes, "hello world" (11 bytes), the same text as the
		// second reply; the third reply has an empty body.
		String[] sAnswers = {"Transfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n6\r\n world\r\n0\r\n\r\n","Content-Length: 11\r\n\r\nhello world","Content-Length: 0\r\n\r\n"};
		try (ServerSocket oSS = new ServerSocket(0)) {
			Thread oT = new Thread(() -> {
				for (String sAnswer : sAnswers) {
					try (Socket oS = oSS.accept()) {
						// n counts CR and LF bytes in a row and any other byte resets it to 0, so
						// it reaches 4 at the "\r\n\r\n" that ends the request headers (or the
						// loop stops at end of stream).
						for (int n = 0, c; n < 4 && (c = oS.getInputStream().read()) >= 0;) n = (c == '\r' || c == '\n') ? n+1 : 0;
						OutputStream oOut = oS.getOutputStream();
						oOut.write(("HTTP/1.1 200 OK\r\n"+sAnswer).getBytes("UTF-8"));
						oOut.flush();
					} catch (Exception e) {
					}
				}
			});
			oT.start();
			for (int i = 0; i < sAnswers.length; i++) {
				// A new client is needed for each reply because the server thread closes every
				// socket after one reply.
				HTTPClient oHC = new HTTPClient(new URL("http://127.0.0.1:"+oSS.getLocalPort()+"/x"));
				oHC.connect();
				// getChunkedBytes(false) is used for all three replies, so it has to handle both
				// chunked and Content-Length bodies, including a length of 0.
				assertEquals(i < 2 ? "hello world" : "",new String(oHC.getChunkedBytes(false),"UTF-8"));
				oHC.disconnect();
			}
			// The join is bounded so that a thread stuck in accept cannot hang the test.
			oT.join(5000);
		}
	}
}
