package com.cyroro.gems.utl;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Common utilities shared by the tools.
 */
public class CU {

	/** An Exception for the caller to throw. */
	public static Exception e(String sMsg) { return new Exception(sMsg); }

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public static String getCurTS() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	/** Pads s with c up to n characters; a longer s is returned whole. */
	public static String padRight(String s, int n, char c) {
		StringBuilder oSB = new StringBuilder(""+s);
		while (oSB.length() < n) oSB.append(c);
		return oSB.toString();
	}

	public static String padRight(String s, int n) { return padRight(s,n,' '); }

	/** Replaces the first occurrence of sOld, taken literally. */
	public static String REPL(String sStr, String sOld, String sNew) {
		int nIX = sStr.indexOf(sOld);
		if (nIX < 0) return sStr;
		return sStr.substring(0,nIX)+sNew+sStr.substring(nIX+sOld.length());
	}

	/** Replaces every occurrence of sOld, taken literally. */
	public static String REPLALL(String sStr, String sOld, String sNew) { return sStr.replace(sOld,sNew); }
}
