// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// a plain text widget (type 1) that keeps what Hunk.emit hands it and prints it.
package com.cyroro.gems.bbb.htm;

import com.cyroro.gems.bbb.run.Quad;

import java.util.Arrays;

public class Widget {
	String sHelpTitle, sHelp, sParms, sValue, sAttrs, sActions, sAlias;
	Quad[] oQuads;

	/** Every widget name gets this plain widget. */
	public static Class getClass(String sName) { return Widget.class; }

	public int getType() { return 1; }
	public void setHelpTitle(String sHelpTitle) { this.sHelpTitle = sHelpTitle; }
	public void setAlias(String sAlias) { this.sAlias = sAlias; }
	public void setValue(String sValue) { this.sValue = sValue; }
	public void setQuads(Quad[] oQuads) { this.oQuads = oQuads; }

	public Widget initial(String sHelp, String sParms, String sValue, String sAttrs, String sActions, String sExtra) {
		this.sHelp = sHelp;
		this.sParms = sParms;
		this.sValue = sValue;
		this.sAttrs = sAttrs;
		this.sActions = sActions;
		return this;
	}

	public String toString() {
		return "alias="+sAlias+" value="+sValue+" parms="+sParms+" attrs="+sAttrs+" actions="+sActions+" title="+sHelpTitle
			+" help="+sHelp+(oQuads == null ? "" : " quads="+Arrays.toString(oQuads));
	}
}
