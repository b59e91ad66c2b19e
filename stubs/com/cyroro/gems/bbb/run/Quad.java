// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// one choice of a widget, selected when it matches the stored value.
package com.cyroro.gems.bbb.run;

public class Quad {
	String sValue, sLabel;
	boolean bSelected;

	public Quad(String sValue, String sLabel) { this.sValue = sValue; this.sLabel = sLabel; }
	public String getValue() { return sValue; }
	public void setSelected(boolean bSelected) { this.bSelected = bSelected; }
	public String toString() { return sValue+":"+sLabel+(bSelected ? "*" : ""); }
}
