/*
 * Holds a field's rendering settings and turns them into HTML. populate reads each setting from an
 * ordered list of indexes, merging semicolon-separated key=value settings so that earlier indexes
 * win, then fills in field tokens. emit builds the named widget, resolves a {@class} value into
 * text or Quad options, applies the database value and loads the snippet while a HunkEmit is the
 * emit context's object. Every emit path reads the ItemField, so it must be set first.
 */
package com.cyroro.bbb.bdo;

import com.cyroro.act.Item;
import com.cyroro.gems.bbb.gdo.GdoItemModel;
import com.cyroro.gems.bbb.htm.Form;
import com.cyroro.gems.bbb.htm.Widget;
import com.cyroro.gems.bbb.run.B3Req;
import com.cyroro.gems.bbb.run.Quad;
import com.cyroro.gems.bbb.run.QuadResolver;
import com.cyroro.gems.bbb.run.StringResolver;
import com.cyroro.gems.bbb.run.WidgetResolver;
import com.cyroro.gems.bbb.run.gdo.ItemField;
import com.cyroro.gems.run.EmitContext;
import com.cyroro.gems.utl.CU;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Hunk implements Serializable {
	private static final long serialVersionUID = 1L;
	String sSnipName,sWidget,sParms,sValue,sAttrs,sActions,sHelp;
	boolean bDummy=false;
	boolean bRequired=false;
	/**
	 * Not serialized, so it is null after deserialization until setItemField is called.
	 */
	transient ItemField oIF;
	Quad[] oQuads;
	
	public String getSnipName() { return sSnipName; }
	public String getWidget() { return sWidget; }
	public String getParms() { return sParms; }
	public String getValue() { return sValue; }
	public String getAttrs() { return sAttrs; }
	public String getActions() { return sActions; }
	public String getHelp() { return sHelp; }
	
	public void setItemField(ItemField oIF) { this.oIF=oIF; }
	
	public Hunk populate(ItemField oIF, Index oIX) throws Exception {
		return populate(oIF,new Index[] { oIX });
	}
	
	/**
	 * Snip and Widget are mandatory and the first hit wins; Parms, Attrs and Actions are optional
	 * and merged; Value and Help are optional and the first hit wins. oIF must be non-null because
	 * resolveTokens reads it.
	 */
	public Hunk populate(ItemField oIF, Index[] oIXs) throws Exception {
		this.oIF=oIF;
		this.sSnipName=get(false,false,oIXs,"Snip");
		this.sWidget=get(false,false,oIXs,"Widget");
		this.sParms=get(true,true,oIXs,"Parms");
		this.sValue=get(true,false,oIXs,"Value");
		this.sAttrs=get(true,true,oIXs,"Attrs");
		this.sActions=get(true,true,oIXs,"Actions");
		this.sHelp=get(true,false,oIXs,"Help");
		
		resolveTokens(oIF);
		return this;
	}
	
	static Pattern oResolverP = Pattern.compile("\\{@([^=}]+)(=[^}]*)?[}]");
	
	/**
	 * Null is returned as is, and text without the {@...} form throws; otherwise the named class
	 * is built with its no-argument constructor and emits the value.
	 */
	public static Object resolveValue(B3Req oR,Object oObj, String sValue) throws Exception {
		oR.log4j("Exit "+sValue);
		if (sValue == null) 
			return sValue;
		
		Matcher oM = oResolverP.matcher(sValue);
		if (!oM.find())
			throw CU.e("Expected Resolver string,have "+sValue);
		String sCls = oM.group(1);
		String sParmStr="";
		if (oM.group(2)!=null) sParmStr=oM.group(2).substring(1);
		Class oCls = Class.forName(sCls);
		if (StringResolver.class.isAssignableFrom(oCls)) {
			StringResolver oSR = (StringResolver) oCls.newInstance();
			return oSR.emit(oObj, oR.getEmitContext(), sParmStr);
		} else if (WidgetResolver.class.isAssignableFrom(oCls)) {
			WidgetResolver oWR = (WidgetResolver) oCls.newInstance();
			return oWR.emit(oR, sParmStr, oObj);
		} else {
			QuadResolver oQR = (QuadResolver) oCls.newInstance();
			return oQR.emit(oR, sParmStr, oObj);
		}
	}
	
	/**
	 * Writes the Actions expr value over {EXPR} in the shared ItemField's help format, the field
	 * length over {MAXLEN} in Actions, and the field name over {NAME} in Parms.
	 */
	void resolveTokens(ItemField oIF) {
		if (oIF.getHelpFmt()!=null) {
			String sHelpFmt=oIF.getHelpFmt();
			String sExpr = getSubStr(sActions,"expr");
			if (sExpr!=null) {
				sHelpFmt=CU.REPL(sHelpFmt,"{EXPR}",sExpr);
				oIF.setHelpFmt(sHelpFmt);
			}
		}
		if (sActions!=null) {
			sActions=CU.REPL(sActions,"{MAXLEN}",""+oIF.getFldLen());
		}
		if (sParms!=null) {
			sParms=CU.REPLALL(sParms,"{NAME}",""+oIF.getName());
		}
	}
	
	/**
	 * Checks non-null indexes in order. Without bMerge the first hit returns at once; with bMerge
	 * each hit is kept by its position and then merged. A miss gives null only when bOpt is set
	 * and otherwise throws.
	 */
	String get(boolean bOpt, boolean bMerge, Index[] oIXs, String sKey) throws Exception {
		String[] sMerges = new String[oIXs.length];
		boolean bHit=false;
		for (int i=0,iMax=oIXs.length;i<iMax;i++) {
			if (oIXs[i] == null) 
				continue;
			String sStr=oIXs[i].find(sKey);
			if (sStr!=null) {
				bHit=true;

				if (!bMerge)
					return sStr;
				
				sMerges[i]=sStr;
			}
		}
		
		if (bOpt && !bHit)
			return null;
		
		if (bHit && bMerge) {
			return merge(sMerges);
		}
		
		StringBuffer oSB = new StringBuffer();
		for (int i=0,iMax=oIXs.length;i<iMax;i++) {
			if (i>0)
				oSB.append("/");
			
			if (oIXs[i] != null)
				oSB.append(oIXs[i].getName());
			else
				oSB.append("null");
		}
		throw CU.e("Cannot locate mandatory key "+sKey+" in index(s) "+oSB+" IF="+(oIF==null ? "null" : oIF.getName()));
	}
	
	/**
	 * Folds from the last entry to the first, so earlier indexes override later ones: [a=1, null,
	 * a=2;b=3] gives a=2;b=3, then a=1;b=3. It is only called after a hit, so at least one entry
	 * is non-null.
	 */
	String merge(String[] sMerges) throws Exception {
		String sMerge=null;
		for (int i=sMerges.length-1,iMin=0;i>=iMin;--i) {
			if (sMerges[i]!=null)
				sMerge=merge(sMerge,sMerges[i]);
		}

		if (sMerge==null)
			throw CU.e("Cannot be Logic error");
		
		return sMerge;
	}
	
	/**
	 * Parts with no '=' or a leading '=' are printed to standard output and dropped.
	 */
	String merge(String sBase, String sOverride) throws Exception {
		if (sBase == null) return sOverride;
		
		String[] sParts=sOverride.split(";");
		for (int i=0,iMax=sParts.length;i<iMax;i++) {
			int nIX=sParts[i].indexOf("=");
			if (nIX>0) {
				String sKey=sParts[i].substring(0,nIX);
				String sData=sParts[i].substring(nIX+1);
				sBase=addRepField(sBase,sKey,sData);
			} else {
				System.out.println("*** Bad string in "+sOverride+" fld="+sParts[i]+" has been dropped");
			}
		}
		return sBase;
	}
	
	/**
	 * Replaces the first pair for sKey or appends a new one. With base f=x;on=blur, key on and
	 * data change, the match in ;f=x;on=blur; is at 4, which is the key's offset in base, giving
	 * f=x;on=change.
	 */
	String addRepField(String sBase, String sKey, String sData) {
		String sOld=getSubStr(sBase,sKey);
		if (sOld == null) {
			return sBase+";"+sKey+"="+sData;
		} else {
			int nIX=(";"+sBase+";").indexOf(";"+sKey+"="+sOld+";");
			return sBase.substring(0,nIX)+sKey+"="+sData+sBase.substring(nIX+(sKey+"="+sOld).length());
		}
	}
	
	/**
	 * A match counts only at the start or after ';', and the value runs to the next ';' or the
	 * end. In xon=1;on=2, key on skips the hit at 1 and returns 2.
	 */
	String getSubStr(String sStr,String sKey) {
		if (sStr == null) return null;
		int nPos=0;
		sKey=sKey+"=";
		while (nPos < sStr.length()) {
			int nIX=sStr.indexOf(sKey,nPos);
			if (nIX<0) return null;
			nPos=nIX+sKey.length();
			if (nIX == 0 || sStr.charAt(nIX-1)==';') {
				nIX=sStr.indexOf(";", nPos);
				if (nIX<0) return sStr.substring(nPos);
				return sStr.substring(nPos,nIX);
			}
		}
		return null;
	}
	
	public String emitHTML(String sMode) {
		StringBuffer oSB = new StringBuffer();
		int nRows=0;
		nRows+=addPair(oSB,"Snip",sSnipName);
		nRows+=addPair(oSB,"Widget",sWidget);
		nRows+=addPair(oSB,"Parms",sParms);
		nRows+=addPair(oSB,"Value",sValue);
		nRows+=addPair(oSB,"Attrs",sAttrs);
		nRows+=addPair(oSB,"Actions",sActions);
		nRows+=addPair(oSB,"Help",sHelp);
		
		// Each row's value has '<' turned into '{' so it shows as text. Cutting the first row's
		// leading <tr> lets the mode cell, which spans every row, share that row.
		return "<tr><td rowspan="+nRows+">"+sMode+"</td>"+oSB.toString().substring(4);
	}
	
	int addPair(StringBuffer oSB, String sKey, String sValue) {
		if (sValue == null) return 0;
		oSB.append("<tr><td>"+sKey+"</td><td>"+sValue.replace('<','{')+"</td></tr>\r\n");
		
		return 1;
	}
	
	public String emit(B3Req oR, EmitContext oEC, GdoItemModel oIM, Item oItem) throws Exception { 
		return emit(oR,oEC,oIM,oItem,null,null); 
	}
	
	/**
	 * Returns an HTML comment for a dummy hunk, a null widget or a {SKIP} snippet. Otherwise it
	 * renders sUseSnip, which defaults to sSnipName, with a newly built widget.
	 */
	public String emit(B3Req oR, EmitContext oEC, GdoItemModel oIM, Item oItem, String sAssgnValue, String sUseSnip) throws Exception {	
		if (bDummy)
			return "<!-- dummy {NONE} snip for "+oIF.getName()+" -->";
		
		String sWig=sWidget;
		
		if (sWig == null) {
			return "<!-- Null Widget for "+oIF.getName()+" -->";
		}
		
		if (sSnipName.equals("{SKIP}"))
			return "<!-- {SKIP} snip for "+oIF.getName()+" -->";
		
		Class oCls = Widget.getClass(sWig);
		Widget oWig = (Widget) oCls.newInstance();
		HunkEmit oHE = new HunkEmit();
		oHE.oWig=oWig;
		oHE.oItem=oItem;
		oHE.oIF=oIF;
		oHE.oIM=oIM;
		oHE.sValue=sAssgnValue;
		
		if (sUseSnip == null) sUseSnip=sSnipName;
		
		// Prepare help
		String sHelp=oIF.getHelpUse();
		if (sHelp==null)
			sHelp="No USEAGE help";
		if (!sHelp.endsWith("."))
			sHelp+=".";
		if (this.sHelp!=null)
			sHelp+="<br>"+this.sHelp;
		
		if (oIF.getHelpFmt()!=null) {
			oWig.setHelpTitle(oIF.getHelpFmt());
		}
		String sLog = "log.later";
		// A local copy, so the default validation below is not kept in the Hunk.
		String sActions = this.sActions;
		// Default validation for plain text widgets in modes 3 and 2
		if (oEC.nMode == 3 || oEC.nMode == 2) {
			if (sActions==null && oWig.getType()==1) {
				sActions="f=validateBasicText;on=blur;#msg=Msg";
			}
		}
		
		// The result replaces the field sValue or fills oQuads, so later emit calls reuse it
		// instead of resolving again, unless the text still starts with {@.
		if (sValue!=null && sValue.startsWith("{@")) {
			Object oO = resolveValue(oR,oWig,sValue);
			if (oO instanceof String) 
				sValue=(String) oO;
			else if (oO instanceof Quad[])
				oQuads=(Quad[]) oO;
			else if (oO == null)
				sValue="Null.value";
			else // Should probably never get here.
				sValue=oO.getClass().getName();
		}
			
		oWig=oWig.initial(sHelp,sParms,sValue,sAttrs,sActions,null);
		oWig.setAlias(oIF.getName());
			
		Form oForm=oR.getForm();
		if (oForm!=null) {
				oForm.addFormFldToken(oIF.getName(),"targ",oIF.getName());
				oForm.addFormFldToken(oIF.getName(),"wigtype",oWig.getType()+"");
				oWig.getType();
		}
		
		Object oPrevObj=oEC.oObj;
		oEC.setObj(oHE);
		
		// A database value marks each Quad with an equal value as selected, or else becomes the
		// widget value.
		if (oEC.sDBValue!=null) {
			if (oQuads!=null) {
				for (int i=0,iMax=oQuads.length;i<iMax;i++) {
					Quad oQ = oQuads[i];
					if (oEC.sDBValue.equals(oQ.getValue()))
						oQ.setSelected(true);
				}
			} else
				oWig.setValue(oEC.sDBValue);
		}

		if (oQuads!=null) {
			oWig.setQuads(oQuads);
		}
		String sHTML=oR.getApp().getMeth().loadJSPText(oR,oR.getPage(),sUseSnip,oEC,true);
		oEC.setObj(oPrevObj);
		
		return "\r\n<!-- "+sLog+" -->"+sHTML;
	}
}
