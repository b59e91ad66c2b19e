package com.cyroro.ace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The parse tree of an ace file, as AceParse reads it and Gen builds it.
 */
public class Eng {

	/**
	 * One "TAG [NAME] {" block: its key lines in file order and its child blocks. The root block of
	 * a file has no tag and holds the tag to class map.
	 */
	public static class Block {
		public String sTag, sName, sFile;
		public int nLine;
		/** Each entry is {key, sub key or null, value, line}. */
		public ArrayList<String[]> oKeys = new ArrayList<String[]>();
		public ArrayList<Block> oKids = new ArrayList<Block>();
		public HashMap<String, String> oMap;

		public String where() { return "block "+sTag+(sName == null ? "" : " "+sName)+" at "+sFile+":"+nLine; }
	}
}
