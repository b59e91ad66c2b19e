// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// a class named in a {@class=parms} value that resolves it to choices.
package com.cyroro.gems.bbb.run;

public interface QuadResolver {
	Quad[] emit(B3Req oR, String sParms, Object oObj) throws Exception;
}
