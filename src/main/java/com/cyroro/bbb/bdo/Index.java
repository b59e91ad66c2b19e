/*
 * Maps string keys to values by linear search. Keys are joined into one string, and an offset
 * array marks each key's start plus a final end, so key i spans offsets i to i+1. Values live in
 * either a String array or an Object array; find returns strings and findObj returns objects. The
 * first matching key wins, so a later duplicate is never found.
 */
package com.cyroro.bbb.bdo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class Index implements Serializable {
	private static final long serialVersionUID = 1L;
	String sName;
	String sIndexStr;
	/**
	 * Offsets are shorts, so this layout holds only while the combined key length fits in a short.
	 */
	short[] nIndex;
	String[] sStrs;
	Object[] oObjs;
	
	public Index(String sName, String sStr) {
		this(sName,sStr,";");
	}
	
	/**
	 * split treats the separator as a regular expression. For a=1;b=2 the key string is ab, the
	 * offsets are 0,1,2 and the values are 1,2. A part without '=' gets an empty key and its whole
	 * text as the value.
	 */
	public Index(String sName, String sStr, String sSepStr) {
		super();
		this.sName=sName;
		String[] sParts=sStr.split(sSepStr);
		sStrs=new String[sParts.length];
		nIndex=new short[sStrs.length+1];
		StringBuffer oSB=new StringBuffer();
		for (int i=0,iMax=sParts.length;i<iMax;i++) {
			nIndex[i]=(short)oSB.length();
			String sPart=sParts[i];
			int nIX=sPart.indexOf("=");
			if (nIX>=0) {
				oSB.append(sPart.substring(0,nIX));
				sStrs[i]=sPart.substring(nIX+1);
			} else {
				sStrs[i]=sPart;
			}
		}
		sIndexStr=oSB.toString();
		nIndex[nIndex.length-1]=(short)sIndexStr.length();
	}
	
	public Index(String sName, Map oMap) {
        super();
        this.sName=sName;

        String[] sKeys=new String[oMap.size()];
        Object[] oObjs=new Object[sKeys.length];
        
        int nIX=0;
        Iterator oI = oMap.entrySet().iterator();
        
        while (oI.hasNext()) {
            Map.Entry oE = (Map.Entry)oI.next();
            sKeys[nIX]=(String)oE.getKey();
            
            oObjs[nIX++]=oE.getValue();
        }
        
        construct(sKeys,oObjs);
    }
	
	/**
	 * An entry is split at its first '=' only when that '=' is past position 0; otherwise the key
	 * is empty. A null entry gives an empty key and an empty value.
	 */
	public Index(String sName, String[] sKeysDatum) { 
		super();
		this.sName=sName;
		
		String[] sKeys=new String[sKeysDatum.length];
		String[] sDatum=new String[sKeysDatum.length];
		
		
		for (int i=0,iMax=sKeys.length;i<iMax;i++) {
			String sStr=sKeysDatum[i];
			sKeys[i]="";
			sDatum[i]="";
			
			if (sStr==null) {
			} else {
				int nIX=sStr.indexOf("=");
				if (nIX>0) {
					sKeys[i]=sStr.substring(0,nIX);
					sDatum[i]=sStr.substring(nIX+1);
				} else {
					sDatum[i]=sStr;
				}
			}
		}
		
		construct(sKeys,sDatum);
		// construct kept the equal-length String array as oObjs, so it moves to sStrs.
		sStrs = (String[]) oObjs;
		oObjs = null;
	}
	
	public Index(String sName, String[] sKeys, Object[] oObjs) {
		super();
		this.sName=sName;
		construct(sKeys,oObjs);
	}
	
	public Index(String sName, Named[] oNamed) {
	    super();
	    this.sName=sName;
	    String[] sKeys=new String[oNamed.length];
	    
	    for (int i=0,iMax=sKeys.length;i<iMax;i++) {
	        sKeys[i]=oNamed[i].getName();
	    }
	    
	    construct(sKeys,oNamed);
	}
	
	public String toString() {
		return "Index["+sName+","+(nIndex.length-1)+"]";
	}
	
	public String getName() { return sName; }

	public String find(String sKey) {
		return find(sKey,null);
	}
	
	public String[] getKeys() {
	    String[] sKeys = new String[nIndex.length-1];
	    
	    for (int i=0,iMax=sKeys.length;i<iMax;i++) {
	        sKeys[i]=sIndexStr.substring(nIndex[i],nIndex[i+1]);
	    }
	    
	    return sKeys;
	}
	
	/**
	 * When only objects are held, the value is cast to String, which fails for other types.
	 */
	public String find(String sKey, String sDef) {
		int nIX=findIndex(sKey);
		if (nIX==-1) return sDef;
		
		if (sStrs == null) {
			return (String) oObjs[nIX];
		}
	
		return sStrs[nIX];
	}
		
	public Object findObj(String sKey) {
		return findObj(sKey,null);
	}
	
	public Object findObj(String sKey, Object oDef) {
		int nIX=findIndex(sKey);
		if (nIX==-1) return oDef;
		
		if (oObjs != null)
			return oObjs[nIX];
		else
			return sStrs[nIX];
	}
	
	/**
	 * A null or empty key finds the first empty key. Other keys are checked for length and first
	 * character before a full comparison.
	 */
	private int findIndex(String sKey) {
		if (sKey==null || sKey.length() == 0) {
			if (nIndex == null) return -1;
			
			for (int i=0,iMax=nIndex.length-1;i<iMax;i++) {
				if (nIndex[i]==nIndex[i+1])
					return i;
			}
			
			return -1;
		}
		
		char c=sKey.charAt(0);
		int nLen=sKey.length();
		
		if (nIndex == null) return -1;
		
		for (int i=0,iMax=nIndex.length-1;i<iMax;i++) {
			int nPos=nIndex[i];
			if (nPos+nLen==nIndex[i+1] && sIndexStr.charAt(nPos)==c) {
				boolean bHit=true;
				for (int j=nPos,jMax=nIndex[i+1];j<jMax;j++) {
					if (sKey.charAt(j-nPos) != sIndexStr.charAt(j)) {
						bHit=false;
						break;
					}
				}
				
				if (bHit) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Equal-length arrays are stored as given. Otherwise the first min(keys, objects) values are
	 * copied, and any extra keys map to null.
	 */
	void construct(String[] sKeys, Object[] oObjs) {
		nIndex=new short[sKeys.length+1];
		StringBuffer oSB=new StringBuffer();
		for (int i=0,iMax=sKeys.length;i<iMax;i++) {
			nIndex[i]=(short)oSB.length();
			oSB.append(sKeys[i]);
		}
		sIndexStr=oSB.toString();
		
		nIndex[nIndex.length-1]=(short)sIndexStr.length();
		
		if (sKeys.length == oObjs.length) 
			this.oObjs=oObjs;
		else {
			this.oObjs=new Object[sKeys.length];
			// Take the lesser of the two lengths.
			System.arraycopy(oObjs,0,this.oObjs,0,sKeys.length < oObjs.length ? sKeys.length : oObjs.length);
		}
	}
	
	public interface Named {
	    String getName();
	}
}
