/*
 * Builds an object tree from a parsed block tree by reflection. The public build finds a top-level
 * block by tag and name, then the recursive build creates the class mapped to each block's tag in
 * the root's map and calls setName when there is one. Each key line goes to its setter after its
 * ${...} tokens are resolved. Child blocks are built first and handed, grouped by tag, to array
 * setters. Values are converted only for boolean and int parameters; any other parameter gets the
 * resolved string.
 */
package com.cyroro.ace;

import com.cyroro.gems.utl.CU;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds objects from a parsed ace file through their setters.
 */
public class Gen {
	static Pattern oTokP = Pattern.compile("\\$\\{([^}]*)\\}");

	/**
	 * Builds the top-level block of the tag and name, or returns null when the file has none.
	 */
	public static Object build(Map oToks, Eng.Block oRoot, String sTag, String sName) throws Exception {
		for (Eng.Block oB : oRoot.oKids) {
			// The first match in file order wins; sName must not be null, and a block without a
			// name never matches.
			if (oB.sTag.equals(sTag) && sName.equals(oB.sName)) return build(oToks,oRoot,oB);
		}
		return null;
	}

	static Object build(Map oToks, Eng.Block oRoot, Eng.Block oB) throws Exception {
		// The tag's class needs a public no-argument constructor.
		Class oCls = Class.forName(oRoot.oMap.get(oB.sTag));
		Object oObj = oCls.getDeclaredConstructor().newInstance();
		if (oB.sName != null) {
			Method oM = find(oCls,"setName",1);
			if (oM != null) oM.invoke(oObj,oB.sName);
		}
		for (String[] sKey : oB.oKeys) {
			String sValue = resolve(oToks,sKey[2]);
			// A key with a sub key needs a two-argument setter taking (sub key, value); a plain
			// key needs a one-argument setter.
			Method oM = find(oCls,"set"+sKey[0],sKey[1] == null ? 1 : 2);
			if (oM == null) throw CU.e("Unknown key "+sKey[0]+(sKey[1] == null ? "" : "."+sKey[1])+" in "+oB.where()+" line "+sKey[3]);
			if (sKey[1] != null) {
				oM.invoke(oObj,sKey[1],sValue);
				continue;
			}
			Class oType = oM.getParameterTypes()[0];
			Object oVal = sValue;
			try {
				if (oType == boolean.class) {
					// Only exact lowercase true or false pass, because Boolean.valueOf would read
					// any other text as false.
					if (!sValue.equals("true") && !sValue.equals("false")) throw CU.e("not true or false");
					oVal = Boolean.valueOf(sValue);
				} else if (oType == int.class) {
					// Text such as "12a" makes Integer.valueOf throw, and the catch below rethrows
					// it with the block and line.
					oVal = Integer.valueOf(sValue);
				}
			} catch (Exception e) {
				throw CU.e("Bad value "+sValue+" for key "+sKey[0]+" in "+oB.where()+" line "+sKey[3]+": "+e.getMessage());
			}
			oM.invoke(oObj,oVal);
		}
		// Child blocks of one tag go, in file order, as one array to the setter taking that class
		LinkedHashMap<String, ArrayList<Object>> oKids = new LinkedHashMap<String, ArrayList<Object>>();
		for (Eng.Block oKid : oB.oKids) {
			// Children are built depth-first before this object gets them, and LinkedHashMap keeps
			// tags in first-seen order.
			oKids.computeIfAbsent(oKid.sTag,k -> new ArrayList<Object>()).add(build(oToks,oRoot,oKid));
		}
		for (Map.Entry<String, ArrayList<Object>> oE : oKids.entrySet()) {
			Class oKidCls = Class.forName(oRoot.oMap.get(oE.getKey()));
			Method oSet = null;
			for (Method oM : oCls.getMethods()) {
				Class[] oTypes = oM.getParameterTypes();
				// When several setters take an array of the child class, the last one getMethods
				// lists wins.
				if (oM.getName().startsWith("set") && oTypes.length == 1 && oTypes[0].getComponentType() == oKidCls) oSet = oM;
			}
			if (oSet == null) throw CU.e("No setter for "+oE.getKey()+" blocks in "+oB.where());
			Object oArr = Array.newInstance(oKidCls,oE.getValue().size());
			// The cast to Object passes the array as one argument instead of spreading it as
			// varargs.
			oSet.invoke(oObj,(Object) oE.getValue().toArray((Object[]) oArr));
		}
		return oObj;
	}

	static Method find(Class oCls, String sName, int nArgs) {
		for (Method oM : oCls.getMethods()) {
			if (oM.getName().equals(sName) && oM.getParameterCount() == nArgs) return oM;
		}
		return null;
	}

	/** Replaces each ${key} held in the token map; an unknown token stays as written. */
	static String resolve(Map oToks, String sValue) {
		Matcher oM = oTokP.matcher(sValue);
		StringBuffer oSB = new StringBuffer();
		while (oM.find()) {
			// A null token map leaves every token as written; with home=/u, "${home}/x" becomes
			// "/u/x", and quoteReplacement keeps any $ or \ in the value literal.
			Object oVal = oToks == null ? null : oToks.get(oM.group(1));
			oM.appendReplacement(oSB,Matcher.quoteReplacement(oVal == null ? oM.group() : oVal.toString()));
		}
		oM.appendTail(oSB);
		return oSB.toString();
	}
}
