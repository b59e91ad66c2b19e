/*
 * Parses an ace file line by line into an Eng.Block tree, using a stack of open blocks. A header
 * line adds a child to the top block and pushes it, "}" pops, and a key line is added to the top
 * block. Blank lines and lines starting with # are skipped after trimming. Each error prints
 * FILE:LINE: reason and yields null.
 */
package com.cyroro.ace.apar;

import com.cyroro.ace.Eng;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an ace file into its block tree. Reports a problem as FILE:LINE: reason and returns null.
 */
public class AceParse {
	/**
	 * Matches a name, an optional .subkey, then = and the rest, e.g. "Port.main = 80" gives Port,
	 * main and "80" once trimmed.
	 */
	static Pattern oKeyP = Pattern.compile("^([A-Za-z_]\\w*)(?:[.](\\w+))?\\s*=(.*)$");
	/**
	 * Matches a tag, an optional name, then {, e.g. "Field Size {" gives tag Field and name Size;
	 * the key pattern is tried first.
	 */
	static Pattern oHdrP = Pattern.compile("^(\\S+)(?:\\s+(\\S+))?\\s*[{]$");

	/**
	 * sMaps holds "tag/class" entries, as AceHolder.getAceMap gives them.
	 */
	public static Eng.Block parseFile(String sFile, String[] sMaps) {
		Eng.Block oRoot = new Eng.Block();
		oRoot.sFile = sFile;
		oRoot.oMap = new HashMap<String, String>();
		for (String sMap : sMaps) {
			// Splits at the first slash, so the class part keeps any later slashes.
			int nIX = sMap.indexOf('/');
			oRoot.oMap.put(sMap.substring(0,nIX),sMap.substring(nIX+1));
		}
		ArrayList<Eng.Block> oStack = new ArrayList<Eng.Block>();
		oStack.add(oRoot);
		int nLine = 0;
		try (BufferedReader oBR = new BufferedReader(new FileReader(sFile))) {
			for (String sLine; (sLine = oBR.readLine()) != null;) {
				nLine++;
				sLine = sLine.trim();
				if (sLine.length() == 0 || sLine.startsWith("#")) continue;
				Eng.Block oCur = oStack.get(oStack.size()-1);
				Matcher oM;
				if (sLine.equals("}")) {
					// A stack of size one holds only the root.
					if (oStack.size() == 1) return fail(sFile,nLine,"} without an open block");
					oStack.remove(oStack.size()-1);
				} else if ((oM = oKeyP.matcher(sLine)).matches()) {
					if (oStack.size() == 1) return fail(sFile,nLine,"key outside a block");
					oCur.oKeys.add(new String[] {oM.group(1),oM.group(2),oM.group(3).trim(),""+nLine});
				} else if ((oM = oHdrP.matcher(sLine)).matches()) {
					if (!oRoot.oMap.containsKey(oM.group(1))) return fail(sFile,nLine,"unknown tag "+oM.group(1));
					Eng.Block oB = new Eng.Block();
					oB.sTag = oM.group(1);
					oB.sName = oM.group(2);
					oB.sFile = sFile;
					oB.nLine = nLine;
					oCur.oKids.add(oB);
					oStack.add(oB);
				} else {
					return fail(sFile,nLine,"not a block, key or close: "+sLine);
				}
			}
		} catch (Exception e) {
			return fail(sFile,nLine,e.toString());
		}
		// Names the innermost block still open when the file ends.
		if (oStack.size() > 1) return fail(sFile,nLine,"unclosed "+oStack.get(oStack.size()-1).where());
		return oRoot;
	}

	static Eng.Block fail(String sFile, int nLine, String sReason) {
		System.out.println(sFile+":"+nLine+": "+sReason);
		return null;
	}
}
