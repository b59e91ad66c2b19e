package com.cyroro.gems.tool;

import com.cyroro.gems.utl.CU;

/**
 * The tool package's name for the CU helpers.
 */
public class XU {
	public static String getCurTS() { return CU.getCurTS(); }
	public static Exception e(String sMsg) { return CU.e(sMsg); }
}
