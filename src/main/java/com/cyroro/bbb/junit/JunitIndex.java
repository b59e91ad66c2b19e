/*
 * Checks both ways of building an Index, from a map and from a delimited string, and the lookups
 * find and findObj, with and without a default.
 */
package com.cyroro.bbb.junit;

import com.cyroro.bbb.bdo.Index;

import java.util.HashMap;

import junit.framework.TestCase;

/** Tests the Index class
 */
public class JunitIndex extends TestCase
{
	Index		oStrIX;
	Index		oObjIX;

	protected void setUp() throws Exception
	{
		super.setUp();
		HashMap<String, String>	oMap = new HashMap<String,String>(); 
		oMap.put("1str","object1");
		oMap.put("str2","object2");
		oMap.put("str3","object3");
		oObjIX = new Index("Test.Obj.Index",oMap);

		// Entries are separated by ';' and split at '='. The asserts show that "no-key", which has
		// no '=', is found under the empty key, that "nostr=" yields an empty string, and that
		// "str.2" and "str2" are separate keys.
		String	sStr = "1str=string1;str.2=string2;str2=string2b;str3=string3;no-key;nostr=;str4=string4";
		oStrIX = new Index("Test.Str.Index",sStr);
	}

	public final void testFindString()
	{
		assertEquals("Test.Str.Index",oStrIX.getName());
		assertEquals("string1",oStrIX.find("1str"));
		assertEquals("string2",oStrIX.find("str.2"));
		assertEquals("string2b",oStrIX.find("str2"));
		assertEquals("string3",oStrIX.find("str3"));
		assertEquals("string4",oStrIX.find("str4"));
		assertEquals("no-key",oStrIX.find(""));
		assertEquals("",oStrIX.find("nostr"));
		// A key that is absent gives null, not an empty string.
		assertEquals(null,oStrIX.find("bad-key"));
	}

	public final void testFindStringString()
	{
		assertEquals("string1",oStrIX.find("1str","default"));
		assertEquals("default",oStrIX.find("bad-key","default"));
	}

	public final void testFindObjString()
	{
		assertEquals("object1",oObjIX.findObj("1str"));
		assertEquals(null,oObjIX.findObj("bad-key"));
	}

	public final void testFindObjStringObject()
	{
		assertEquals("object1",oObjIX.findObj("1str","default"));
		assertEquals("default",oObjIX.findObj("bad-key","default"));
		// findObj on a string-built index returns the stored string, and it falls back to the
		// default just as it does for a map-built index.
		assertEquals("string1",oStrIX.findObj("1str","default"));
		assertEquals("default",oStrIX.findObj("Xstr","default"));
	}

}
