// Stand-in for the GEMS App Engine server's post.data endpoint (the server can't be had here).
// Keeps items and link tables in memory; answers message lines, the GIO marker line, then the payload.
package com.cyroro.gems.stub;

import com.cyroro.act.ACT;
import com.cyroro.act.Item;
import com.cyroro.gems.tool.GIO;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;

public class PostDataServer {
	public static final String PATH = "/gems/bbb/post.data";
	HashMap<String, TreeMap<Integer, Item>> oItems = new HashMap<String, TreeMap<Integer, Item>>();
	HashMap<String, LinkedHashSet<String>> oLinks = new HashMap<String, LinkedHashSet<String>>();

	/** Starts a server on the port (0 for a free one) of this machine; its URL is url(server). */
	public static HttpServer start(int nPort) throws Exception {
		PostDataServer oPDS = new PostDataServer();
		HttpServer oHS = HttpServer.create(new InetSocketAddress("127.0.0.1",nPort),0);
		oHS.createContext(PATH,oX -> {
			HashMap<String, String> oQuery = new HashMap<String, String>();
			String sQuery = oX.getRequestURI().getRawQuery();
			for (String sPair : sQuery == null ? new String[0] : sQuery.split("&")) {
				int nIX = sPair.indexOf('=');
				if (nIX > 0) oQuery.put(URLDecoder.decode(sPair.substring(0,nIX),"UTF-8"),URLDecoder.decode(sPair.substring(nIX+1),"UTF-8"));
			}
			byte[] oBody = oX.getRequestBody().readAllBytes();
			ArrayList<String> oMsgs = new ArrayList<String>();
			byte[] oPayload = null;
			int nCode = 200;
			try {
				oPayload = oPDS.serve(oQuery,oBody,oMsgs);
			} catch (Exception e) {
				nCode = 400;
				oMsgs.add("ERROR: "+e);
			}
			ByteArrayOutputStream oOut = new ByteArrayOutputStream();
			for (String sMsg : oMsgs) oOut.write((sMsg+"\r\n").getBytes("UTF-8"));
			oOut.write((GIO.MARKER+"\r\n").getBytes("UTF-8"));
			if (oPayload != null) oOut.write(oPayload);
			oX.sendResponseHeaders(nCode,oOut.size());
			oX.getResponseBody().write(oOut.toByteArray());
			oX.close();
		});
		oHS.start();
		return oHS;
	}

	public static String url(HttpServer oHS) { return "http://127.0.0.1:"+oHS.getAddress().getPort()+PATH; }

	byte[] serve(HashMap<String, String> oQuery, byte[] oBody, ArrayList<String> oMsgs) throws Exception {
		String sReq = oQuery.get("req");
		if ("echo".equals(sReq)) {
			oMsgs.add("echo "+oBody.length+" bytes");
			return oBody;
		} else if ("gdo.store".equals(sReq)) {
			Item[] oNew = (Item[]) ACT.deserializeObject(oBody);
			for (Item oItem : oNew) {
				TreeMap<Integer, Item> oMap = oItems.computeIfAbsent(oItem.getClass().getName(),k -> new TreeMap<Integer, Item>());
				if (oItem.getGekID() == 0) oItem.setGekID(oMap.isEmpty() ? 1 : oMap.lastKey()+1);
				oMsgs.add((oMap.put(oItem.getGekID(),oItem) == null ? "created " : "replaced ")+ACT.itemToString(oItem));
			}
			return null;
		} else if ("gdo.obtain".equals(sReq) || "gdo.obtain.ix".equals(sReq)) {
			ArrayList<Item> oLst = new ArrayList<Item>(oItems.getOrDefault(need(oQuery,"cls"),new TreeMap<Integer, Item>()).values());
			oMsgs.add(oLst.size()+" item(s) of "+oQuery.get("cls"));
			if ("gdo.obtain".equals(sReq)) return ACT.serializeObject(oLst.toArray(new Item[oLst.size()]));
			String[] sIX = new String[oLst.size()];
			for (int i = 0; i < sIX.length; i++) sIX[i] = oLst.get(i).getGekID()+";"+oLst.get(i).getGekRawUTS()+";"+oLst.get(i).getGekKeyValue();
			return ACT.serializeObject(sIX);
		} else if ("links.add".equals(sReq)) {
			String[][] sLinks = (String[][]) ACT.deserializeObject(oBody);
			LinkedHashSet<String> oRows = oLinks.computeIfAbsent(sLinks[0][0],k -> new LinkedHashSet<String>());
			int nAdded = 0;
			for (String sRow : sLinks[1]) if (oRows.add(sRow)) nAdded++;
			oMsgs.add("added "+nAdded+" of "+sLinks[1].length+" row(s) to "+sLinks[0][0]);
			return null;
		} else if ("links.obtain".equals(sReq)) {
			LinkedHashSet<String> oRows = oLinks.getOrDefault(need(oQuery,"lnk"),new LinkedHashSet<String>());
			oMsgs.add(oRows.size()+" row(s) of "+oQuery.get("lnk"));
			return ACT.serializeObject(oRows.toArray(new String[oRows.size()]));
		}
		throw new Exception("unknown req "+sReq);
	}

	static String need(HashMap<String, String> oQuery, String sKey) throws Exception {
		if (oQuery.get(sKey) == null) throw new Exception("missing "+sKey);
		return oQuery.get(sKey);
	}

	public static void main(String[] sArgs) throws Exception {
		HttpServer oHS = start(sArgs.length > 0 ? Integer.parseInt(sArgs[0]) : 8888);
		System.out.println("post.data stand-in at "+url(oHS));
	}
}
