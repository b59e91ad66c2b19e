// Example that plays the GEMS App Engine server (which can't be had here) through the rendering stand-ins:
// populates a Hunk for a field from an Index of hunk keys, then prints what emit returns and the form tokens.
package com.cyroro.gems.stub;

import com.cyroro.bbb.bdo.Hunk;
import com.cyroro.bbb.bdo.Index;
import com.cyroro.gems.bbb.htm.Form;
import com.cyroro.gems.bbb.run.App;
import com.cyroro.gems.bbb.run.B3Req;
import com.cyroro.gems.bbb.run.gdo.ItemField;
import com.cyroro.gems.run.EmitContext;

public class HunkExample {
	public static void main(String[] sArgs) throws Exception {
		ItemField oIF = new ItemField();
		oIF.setName("StoreName");
		oIF.setHelpUse("The name of the store");
		oIF.setFldLen(40);
		Index oIX = new Index("Edit",new String[] {"Snip=edit.text","Widget=text","Parms=name={NAME}","Actions=max={MAXLEN}"});
		Hunk oH = new Hunk().populate(oIF,oIX);
		EmitContext oEC = new EmitContext();
		oEC.nMode = 2;
		oEC.sDBValue = "VARCHAR40";
		Form oForm = new Form();
		System.out.println(oH.emit(new B3Req(new App(),"store.page",oEC,oForm),oEC,null,null));
		System.out.println("form tokens: "+oForm.oTokens);
	}
}
