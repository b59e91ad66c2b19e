// Stand-in for the GEMS App Engine server's page rendering (the server can't be had here):
// the request a page is rendered for.
package com.cyroro.gems.bbb.run;

import com.cyroro.gems.bbb.htm.Form;
import com.cyroro.gems.run.EmitContext;

public class B3Req {
	App oApp;
	String sPage;
	EmitContext oEC;
	Form oForm;

	public B3Req(App oApp, String sPage, EmitContext oEC, Form oForm) {
		this.oApp = oApp;
		this.sPage = sPage;
		this.oEC = oEC;
		this.oForm = oForm;
	}

	public void log4j(String sMsg) { System.out.println(sMsg); }
	public App getApp() { return oApp; }
	public String getPage() { return sPage; }
	public EmitContext getEmitContext() { return oEC; }
	public Form getForm() { return oForm; }
}
