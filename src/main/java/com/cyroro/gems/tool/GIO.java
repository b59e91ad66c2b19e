/*
 * Sends one request to a post.data URL and splits the reply. Parameters are URL-encoded into the
 * query string and the payload becomes the request body. The chunked answer is read as lines up to
 * the marker line, and any bytes after it are returned as the payload. Request and Response are
 * holders with public fields: the caller fills a Request and gets a Response back only for status
 * 200, otherwise an exception that carries the message lines.
 */
package com.cyroro.gems.tool;

import com.cyroro.gems.utl.CU;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The post.data transport: a POST of the parameters and payload through HTTPClient; the answer is
 * message lines, the marker line, then the payload bytes.
 */
public class GIO {
	/**
	 * A reply line equal to this text ends the messages; the bytes after it are not split into
	 * lines.
	 */
	public static final String MARKER = "**GIO.EOF.MARKER**";

	public static class Parm {
		public String sName, sValue;
		public Parm(String sName, String sValue) { this.sName = sName; this.sValue = sValue; }
	}

	public static class Request {
		public boolean bVerbose;
		public String sURL;
		public ArrayList<Parm> oParms = new ArrayList<Parm>();
		public byte[] oPayload;
	}

	public static class Response {
		public int nHttpResponseCode;
		public String[] sMessages;
		public byte[] oPayload;
	}

	public Response sendRead(Request oReq) throws Exception {
		StringBuilder oSB = new StringBuilder(oReq.sURL);
		// The first parameter opens the query with ?, and each later one joins with &.
		for (int i = 0; i < oReq.oParms.size(); i++) {
			Parm oP = oReq.oParms.get(i);
			oSB.append(i == 0 ? "?" : "&").append(URLEncoder.encode(oP.sName,"UTF-8")).append("=").append(URLEncoder.encode(oP.sValue,"UTF-8"));
		}
		if (oReq.bVerbose) System.out.println("GIO.sendRead "+oSB);
		// A missing payload is sent as an empty body, so Content-Length is 0.
		byte[] oBody = oReq.oPayload == null ? new byte[0] : oReq.oPayload;
		HTTPClient oHC = new HTTPClient(new URL(oSB.toString()));
		try {
			oHC.appendReqHdr("Content-Length: "+oBody.length+"\r\n");
			oHC.setPutBuffer(oBody);
			oHC.connect();
			Response oResp = new Response();
			oResp.nHttpResponseCode = oHC.getResponseCode();
			byte[] oBytes = oHC.getChunkedBytes(oReq.bVerbose);
			ArrayList<String> oLines = new ArrayList<String>();
			int nAt = 0;
			// Lines end at \n and a trailing \r is dropped, so CRLF and LF replies parse alike; a
			// last line without \n runs to the end of the bytes.
			while (nAt < oBytes.length) {
				int nEnd = nAt;
				while (nEnd < oBytes.length && oBytes[nEnd] != '\n') nEnd++;
				String sLine = new String(oBytes,nAt,nEnd-nAt,"UTF-8");
				if (sLine.endsWith("\r")) sLine = sLine.substring(0,sLine.length()-1);
				nAt = nEnd+1;
				if (sLine.equals(MARKER)) {
					// If the marker is the very last line, oPayload stays null rather than
					// becoming an empty array.
					if (nAt < oBytes.length) oResp.oPayload = Arrays.copyOfRange(oBytes,nAt,oBytes.length);
					break;
				}
				oLines.add(sLine);
			}
			oResp.sMessages = oLines.toArray(new String[oLines.size()]);
			// The status is checked only after the body is read, so the server's messages can go
			// into the exception text.
			if (oResp.nHttpResponseCode != 200)
				throw CU.e("post.data status "+oResp.nHttpResponseCode+": "+String.join(" ",oResp.sMessages));
			return oResp;
		} finally {
			// Runs both on success and on any exception, including the non-200 one thrown above.
			oHC.disconnect();
		}
	}
}
