// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// the form that collects a field's tokens while Hunk.emit renders it.
package com.cyroro.gems.bbb.htm;

import java.util.ArrayList;

public class Form {
	public ArrayList<String> oTokens = new ArrayList<String>();

	public void addFormFldToken(String sFld, String sKey, String sValue) { oTokens.add(sFld+"."+sKey+"="+sValue); }
}
