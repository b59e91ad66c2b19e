// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// the application's methods; loadJSPText plainly renders the snippet name with the widget it is handed.
package com.cyroro.gems.bbb.run;

import com.cyroro.bbb.bdo.HunkEmit;
import com.cyroro.gems.run.EmitContext;

public class AppMeth {
	public String loadJSPText(B3Req oR, String sPage, String sSnip, EmitContext oEC, boolean bFlag) {
		return "<"+sSnip+" page="+sPage+"> "+((HunkEmit) oEC.oObj).oWig;
	}
}
