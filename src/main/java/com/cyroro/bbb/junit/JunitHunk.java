/*
 * Builds an Index from name/value pairs, populates a Hunk from it and checks that each getter
 * returns the value stored under its key.
 */
package com.cyroro.bbb.junit;

import com.cyroro.bbb.bdo.Hunk;
import com.cyroro.bbb.bdo.Index;

import java.util.HashMap;

import junit.framework.TestCase;

/** Tests the Hunk class
 */
public class JunitHunk extends TestCase
{
	Hunk		oH;

	protected void setUp() throws Exception
	{
		super.setUp();
		String[]	sVals = new String[]{ "Snip=snip.name",
			"Wig=widget.name",
			"Parms=name=hunk1;id=id.str"
			};
		
		HashMap<String,String>	oMap = new HashMap<String,String>();
		for(int i=0,iMax=sVals.length;i<iMax;i++) {
			String	sVal = sVals[i];
			// Splits at the first '=' only, so "Parms=name=hunk1;id=id.str" keeps
			// "name=hunk1;id=id.str" whole as its value.
			int		nIX = sVal.indexOf("=");
			oMap.put(sVal.substring(0,nIX),sVal.substring(nIX+1));
		}
		Index	oIX = new Index("Hunk.Index",oMap);
		// Populate is given null as its first argument, so only the Index supplies values.
		oH = new Hunk().populate(null,oIX);
	}

	public final void testGetters()
	{
		assertEquals("snip.name",oH.getSnipName());
		assertEquals("widget.name",oH.getWidget());
		assertEquals("name=hunk1;id=id.str",oH.getParms());
		assertEquals(null,oH.getValue());
	}

}
