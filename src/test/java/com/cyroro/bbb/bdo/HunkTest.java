/*
 * Tests Hunk. populate merges a list of Index layers for one ItemField, and emit renders the hunk
 * as HTML for a request in a given mode. Layers are searched first to last, so an earlier layer
 * wins a single key, while Parms and Actions merge key by key across layers; a null layer is
 * passed over. Upper and Choices are resolver classes that Value text names through {@class=parms}
 * and {@class}, to check both forms.
 */
package com.cyroro.bbb.bdo;

import static org.junit.Assert.*;

import com.cyroro.gems.bbb.htm.Form;
import com.cyroro.gems.bbb.run.App;
import com.cyroro.gems.bbb.run.B3Req;
import com.cyroro.gems.bbb.run.Quad;
import com.cyroro.gems.bbb.run.QuadResolver;
import com.cyroro.gems.bbb.run.StringResolver;
import com.cyroro.gems.bbb.run.gdo.ItemField;
import com.cyroro.gems.run.EmitContext;

import org.junit.Test;

public class HunkTest {
	static Index ix(String sName, String... sPairs) { return new Index(sName,sPairs); }

	static ItemField field() {
		ItemField oIF = new ItemField();
		oIF.setName("Title");
		oIF.setHelpFmt("Up to {EXPR}");
		// Length 12 is what {MAXLEN} becomes in Actions.
		oIF.setFldLen(12);
		return oIF;
	}

	/**
	 * The last layer, supplying defaults; Widget is found only here.
	 */
	static Index base() { return ix("Base","Snip=edit.text","Widget=text","Parms=a=0;b=2"); }

	@Test
	public void populatesFromLayeredIndexes() throws Exception {
		ItemField oIF = field();
		Hunk oH = new Hunk().populate(oIF,new Index[] {ix("Fld","Parms=a=1;id={NAME}","Snip=fld.text"),null,
			ix("FT","Actions=expr=12 letters;max={MAXLEN}","Parms=c={NAME}"),base()});
		assertEquals("fld.text",oH.getSnipName());
		assertEquals("text",oH.getWidget());
		// a=1 from Fld beats a=0 from Base, b=2 comes from Base, and c and id take the field name
		// through {NAME}; the merged keys come out sorted.
		assertEquals("a=1;b=2;c=Title;id=Title",oH.getParms());
		assertEquals("expr=12 letters;max=12",oH.getActions());
		// populate also rewrites the field's HelpFmt, putting the expr action value, 12 letters,
		// in place of {EXPR}.
		assertEquals("Up to 12 letters",oIF.getHelpFmt());
		assertNull(oH.getValue());
		assertEquals("<tr><td rowspan=4>Edit</td><td>Snip</td><td>fld.text</td></tr>\r\n<tr><td>Widget</td><td>text</td></tr>\r\n"
			+"<tr><td>Parms</td><td>a=1;b=2;c=Title;id=Title</td></tr>\r\n<tr><td>Actions</td><td>expr=12 letters;max=12</td></tr>\r\n",oH.emitHTML("Edit"));
		try {
			// No layer has a Widget, so populate fails; the message lists the layers, with null
			// for the empty slot.
			new Hunk().populate(oIF,new Index[] {ix("Fld","Snip=x"),null});
			fail();
		} catch (Exception e) {
			assertEquals("Cannot locate mandatory key Widget in index(s) Fld/null IF=Title",e.getMessage());
		}
	}

	public static class Upper implements StringResolver {
		public String emit(Object oObj, EmitContext oEC, String sParms) { return sParms.toUpperCase(); }
	}

	public static class Choices implements QuadResolver {
		public Quad[] emit(B3Req oR, String sParms, Object oObj) { return new Quad[] {new Quad("a","A"),new Quad("b","B")}; }
	}

	/**
	 * Builds a fresh context and form for each call, and returns the HTML plus the tokens emit
	 * added to the form; the context's object must still be null afterward.
	 */
	static String emit(Hunk oH, int nMode, String sDBValue) throws Exception {
		EmitContext oEC = new EmitContext();
		oEC.nMode = nMode;
		oEC.sDBValue = sDBValue;
		Form oForm = new Form();
		String sHTML = oH.emit(new B3Req(new App(),"page",oEC,oForm),oEC,null,null);
		assertNull(oEC.oObj);
		return sHTML+" "+oForm.oTokens;
	}

	@Test
	public void emitsEachBranch() throws Exception {
		Hunk oH = new Hunk().populate(field(),base());
		// Mode 2 with a stored value: no layer sets Actions, yet the output carries
		// validateBasicText actions and a default help text, and the form gains target and
		// widget-type tokens for the field.
		assertEquals("\r\n<!-- log.later --><edit.text page=page> alias=Title value=stored parms=a=0;b=2 attrs=null"
			+" actions=f=validateBasicText;on=blur;#msg=Msg title=Up to {EXPR} help=No USEAGE help. [Title.targ=Title, Title.wigtype=1]",emit(oH,2,"stored"));
		// Mode 1 with no stored value prints value=null and actions=null.
		assertTrue(emit(oH,1,null).contains(" value=null parms=a=0;b=2 attrs=null actions=null "));
		oH = new Hunk().populate(field(),new Index[] {ix("Fld","Value={@com.cyroro.bbb.bdo.HunkTest$Choices}"),base()});
		// In mode 3 the Choices resolver supplies the quads, and the one whose key equals the
		// stored value b is marked with *.
		assertTrue(emit(oH,3,"b").contains(" value={@com.cyroro.bbb.bdo.HunkTest$Choices} parms=a=0;b=2 attrs=null actions=f=validateBasicText;on=blur;#msg=Msg title=Up to {EXPR} help=No USEAGE help. quads=[a:A, b:B*]"));
		oH = new Hunk().populate(field(),new Index[] {ix("Fld","Value={@com.cyroro.bbb.bdo.HunkTest$Upper=abc}"),base()});
		// The text after = is handed to Upper as its parms, so abc comes out as ABC.
		assertTrue(emit(oH,1,null).contains(" value=ABC "));
		oH = new Hunk().populate(field(),new Index[] {ix("Fld","Snip={SKIP}"),base()});
		// {SKIP} as the snip yields only an HTML comment; the replace removes the empty token
		// list.
		assertEquals("<!-- {SKIP} snip for Title -->",emit(oH,1,null).trim().replace(" []",""));
		// Setting bDummy switches the output to the dummy comment.
		oH.bDummy = true;
		assertEquals("<!-- dummy {NONE} snip for Title -->",emit(oH,1,null).replace(" []",""));
	}
}
