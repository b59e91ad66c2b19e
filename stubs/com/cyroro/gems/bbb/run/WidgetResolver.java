// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// a class named in a {@class=parms} value that resolves it to widgets.
package com.cyroro.gems.bbb.run;

import com.cyroro.gems.bbb.htm.Widget;

public interface WidgetResolver {
	Widget[] emit(B3Req oR, String sParms, Object oObj) throws Exception;
}
