// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// the application a request runs in.
package com.cyroro.gems.bbb.run;

public class App {
	AppMeth oMeth = new AppMeth();

	public AppMeth getMeth() { return oMeth; }
}
