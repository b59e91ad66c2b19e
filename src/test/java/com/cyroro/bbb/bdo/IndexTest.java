/*
 * Checks Index lookups over four sources: a semicolon-separated string, a String array of
 * key=value entries, a map, and an array of Named objects found by their names.
 */
package com.cyroro.bbb.bdo;

import static org.junit.Assert.*;

import java.util.LinkedHashMap;

import org.junit.Test;

public class IndexTest {
	@Test
	public void findsInEachKindOfIndex() {
		// Both no-key and =x have the empty key, and find("") returns the first of them, no-key.
		Index oStr = new Index("Str","1str=string1;str.2=string2;no-key;nostr=;=x");
		assertEquals("Str",oStr.getName());
		assertEquals("string2",oStr.find("str.2"));
		assertEquals("",oStr.find("nostr"));
		assertEquals("no-key",oStr.find(""));
		assertEquals("x",new Index("S","=x").find(""));
		assertNull(oStr.find("str"));
		assertEquals("dflt",oStr.find("bad","dflt"));
		assertArrayEquals(new String[] {"1str","str.2","","nostr",""},oStr.getKeys());

		// Here find("") returns the whole =x entry, and a null entry is listed with the empty key;
		// b=c=d splits only at its first =.
		Index oArr = new Index("Arr",new String[] {"a=1","=x",null,"b=c=d"});
		assertArrayEquals(new String[] {"a","","","b"},oArr.getKeys());
		assertEquals("=x",oArr.find(""));
		assertEquals("c=d",oArr.findObj("b"));

		LinkedHashMap<String, Object> oMap = new LinkedHashMap<String, Object>();
		oMap.put("k1",Integer.valueOf(1));
		oMap.put("k2","two");
		Index oObj = new Index("Map",oMap);
		assertEquals(Integer.valueOf(1),oObj.findObj("k1"));
		assertEquals("two",oObj.find("k2"));
		assertEquals("dflt",oObj.findObj("k3","dflt"));

		AceHolder.Storage oST = new AceHolder.Storage();
		oST.setName("NAME");
		Index oNamed = new Index("Named",new Index.Named[] {oST});
		assertSame(oST,oNamed.findObj("NAME"));
		assertNull(oNamed.findObj("NAMES"));
	}
}
