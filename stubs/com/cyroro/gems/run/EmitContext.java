// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// the context a snippet is rendered in: the mode, the object it sees and the stored value.
package com.cyroro.gems.run;

public class EmitContext {
	public int nMode;
	public Object oObj;
	public String sDBValue;

	public void setObj(Object oObj) { this.oObj = oObj; }
}
