// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// a class named in a {@class=parms} value that resolves it to a string.
package com.cyroro.gems.bbb.run;

import com.cyroro.gems.run.EmitContext;

public interface StringResolver {
	String emit(Object oObj, EmitContext oEC, String sParms) throws Exception;
}
