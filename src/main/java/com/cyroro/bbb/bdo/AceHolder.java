/*
 * Plain data holders describe storages, value traits, field traits, fields, item models, item data
 * and links, and a List object gathers arrays of them into one tree. Values go in through setters
 * and come back unchanged through getters. The key/value setters and the setItem and setLink
 * methods add a string to an ordered list instead of replacing a value. getAceMap pairs short tags
 * with the binary names of these nested classes. ItemModel alone derives values: it works out an
 * id prefix, a duplicate sequence and a largest id from the decimal text of its integer id format.
 */
package com.cyroro.bbb.bdo;

import java.util.ArrayList;

/**
 * The outer class has only static members and keeps no state of its own; the nested classes hold
 * all the data.
 */
public class AceHolder {
	public static String[] getAceMap () { 
		// Each entry is a short tag, a slash, then the binary name of a nested class of this
		// holder ('$' separates outer and nested). Renaming or moving a nested class means
		// updating its entry here. A new array is built on every call, so callers may change the
		// result without affecting later calls.
		return new String[] {
			"list/com.cyroro.bbb.bdo.AceHolder$List",
			"store/com.cyroro.bbb.bdo.AceHolder$Storage",
			"hunk/com.cyroro.bbb.bdo.AceHolder$Hunk",
			"vt/com.cyroro.bbb.bdo.AceHolder$ValueTrait",
			"ft/com.cyroro.bbb.bdo.AceHolder$FieldTrait",
			"fld/com.cyroro.bbb.bdo.AceHolder$Field",
			"im/com.cyroro.bbb.bdo.AceHolder$ItemModel",
			"items/com.cyroro.bbb.bdo.AceHolder$ItemData",
			"links/com.cyroro.bbb.bdo.AceHolder$LinkData"
		}; 
	}
	/**
	 * Abstract base shared by ValueTrait, FieldTrait and Field that keeps three separate ordered
	 * lists of "key=value" strings. Setting the same key twice adds a second entry rather than
	 * overwriting: setEdit("size","10") then setEdit("size","20") makes getEdits return
	 * ["size=10","size=20"].
	 */
	public static abstract class Parms
	{
		/**
		 * Package-private, so code in the same package can reach the list directly; every instance
		 * gets its own empty list when constructed.
		 */
		ArrayList<String> oEdits = new ArrayList<String>();
		public void setEdit(String sKey, String sValue)
		{
			// String concatenation turns a null key or value into the text "null". A key that
			// itself contains '=' cannot be split back from its value at the first '='.
			oEdits.add(sKey + "=" + sValue); 
		}
		public String[] getEdits()
		{
			// An empty list gives an empty array, never null.
			return oEdits.toArray(new String[oEdits.size()]);
		}

		/**
		 * Built the same way as the edits list, but kept apart from it, so show entries never
		 * appear in getEdits or getViews.
		 */
		ArrayList<String> oShows = new ArrayList<String>();
		public void setShow(String sKey, String sValue)
		{
			oShows.add(sKey + "=" + sValue); 
		}
		public String[] getShows()
		{
			return oShows.toArray(new String[oShows.size()]);
		}

		/**
		 * Third independent list; getViews returns these entries in the order setView was called.
		 */
		ArrayList<String> oViews = new ArrayList<String>();
		public void setView(String sKey, String sValue)
		{
			oViews.add(sKey + "=" + sValue); 
		}
		public String[] getViews()
		{
			return oViews.toArray(new String[oViews.size()]);
		}

	}

	/**
	 * Describes one storage entry and implements Index.Named through getName. Required and Index
	 * are boxed Booleans left null until their setter runs, so callers can tell "never set" from
	 * false. PrimKey and Dummy are primitives that default to false.
	 */
	public static class Storage implements Index.Named 
	{
		public void setName(String sName) { this.sName = sName; }
		@Override 
		public String getName() { return sName; }
		String sName;

		public void setDesc(String sDesc) { this.sDesc = sDesc; }
		public String getDesc() { return sDesc; }
		String sDesc;

		public void setIOClass(String sIOClass) { this.sIOClass = sIOClass; }
		public String getIOClass() { return sIOClass; }
		String sIOClass;

		public void setHelpUse(String sHelpUse) { this.sHelpUse = sHelpUse; }
		public String getHelpUse() { return sHelpUse; }
		String sHelpUse;

		public void setHelpFmt(String sHelpFmt) { this.sHelpFmt = sHelpFmt; }
		public String getHelpFmt() { return sHelpFmt; }
		String sHelpFmt;

		public void setUseAs(String sUseAs) { this.sUseAs = sUseAs; }
		public String getUseAs() { return sUseAs; }
		String sUseAs;

		public void setDBType(String sDBType) { this.sDBType = sDBType; }
		public String getDBType() { return sDBType; }
		String sDBType;

		public void setPrimKey(boolean bPrimKey) { this.bPrimKey = bPrimKey; }
		public boolean getPrimKey() { return bPrimKey; }
		boolean bPrimKey;

		/**
		 * Boxing keeps null as the "unset" state, so getRequired returns null until this setter is
		 * called.
		 */
		public void setRequired(boolean bRequired) { this.oRequired = new Boolean(bRequired); }
		public Boolean getRequired() { return oRequired; }
		/**
		 * Reads an unset flag as false, so callers get a plain boolean without a null check.
		 */
		public boolean getRequiredValue() { return (oRequired == null) ? false : oRequired.booleanValue(); }
		Boolean oRequired;

		public void setDummy(boolean bDummy) { this.bDummy = bDummy; }
		public boolean getDummy() { return bDummy; }
		boolean bDummy;

		public void setIndex(boolean bIndex) { this.oIndex = new Boolean(bIndex); }
		public Boolean getIndex() { return oIndex; }
		public boolean getIndexValue() { return (oIndex == null) ? false : oIndex.booleanValue(); }
		// -1 when unset, otherwise 1 or 0
		public byte getIndexByte() 
		{ 
			// The nested conditional groups as oIndex == null ? -1 : (true ? 1 : 0), giving three
			// distinct byte values.
			return (byte) (oIndex == null ? -1 : oIndex.booleanValue() ? 1 : 0); 
		}
		Boolean oIndex;
	}

	/**
	 * Carries the Parms lists and also a single parms string set through setParms(String). Unlike
	 * Storage it has no getIndexValue, so callers of getIndex must handle null themselves.
	 */
	public static class ValueTrait extends Parms implements Index.Named 
	{
		public void setName(String sName) { this.sName = sName; }
		@Override 
		public String getName() { return sName; }
		String sName;
		
		public void setDesc(String sDesc) { this.sDesc = sDesc; }
		public String getDesc() { return sDesc; }
		String sDesc;

		public void setStore(String sStore) { this.sStore = sStore; }
		public String getStore() { return sStore; }
		String sStore;

		public void setIndex(boolean bIndex) { this.oIndex = new Boolean(bIndex); }
		public Boolean getIndex() { return oIndex; }
		Boolean oIndex;

		public void setRequired(boolean bRequired) { this.oRequired = new Boolean(bRequired); }
		public Boolean getRequired() { return oRequired; }
		public boolean getRequiredValue() { return (oRequired == null) ? false : oRequired.booleanValue(); }
		Boolean oRequired;

		public void setActions(String sActions) { this.sActions = sActions; }
		public String getActions() { return sActions; }
		String sActions;

		public void setAttrs(String sAttrs) { this.sAttrs = sAttrs; }
		public String getAttrs() { return sAttrs; }
		String sAttrs;

		public void setIOClass(String sIOClass) { this.sIOClass = sIOClass; }
		public String getIOClass() { return sIOClass; }
		String sIOClass;

		public void setHelpUse(String sHelpUse) { this.sHelpUse = sHelpUse; }
		public String getHelpUse() { return sHelpUse; }
		String sHelpUse;

		public void setHelpFmt(String sHelpFmt) { this.sHelpFmt = sHelpFmt; }
		public String getHelpFmt() { return sHelpFmt; }
		String sHelpFmt;

		public void setParms(String sParms) { this.sParms = sParms; }
		public String getParms() { return sParms; }
		String sParms;

		public void setSnipName(String sSnipName) { this.sSnipName = sSnipName; }
		public String getSnipName() { return sSnipName; }
		String sSnipName;

	}

	/**
	 * Same tri-state Required and Index handling as the other traits, and its name also comes from
	 * Index.Named.
	 */
	public static class FieldTrait extends Parms implements Index.Named
	{
		public void setName(String sName) { this.sName = sName; }
		@Override 
		public String getName() { return sName; }
		String sName;
		
		public void setDesc(String sDesc) { this.sDesc = sDesc; }
		public String getDesc() { return sDesc; }
		String sDesc;

		public void setIOClass(String sIOClass) { this.sIOClass = sIOClass; }
		public String getIOClass() { return sIOClass; }
		String sIOClass;

		public void setHelpUse(String sHelpUse) { this.sHelpUse = sHelpUse; }
		public String getHelpUse() { return sHelpUse; }
		String sHelpUse;

		public void setHelpFmt(String sHelpFmt) { this.sHelpFmt = sHelpFmt; }
		public String getHelpFmt() { return sHelpFmt; }
		String sHelpFmt;

		public void setVTName(String sVTName) { this.sVTName = sVTName; }
		public String getVTName() { return sVTName; }
		String sVTName;

		public void setIndex(boolean bIndex) { this.oIndex = new Boolean(bIndex); }
		public Boolean getIndex() { return oIndex; }
		Boolean oIndex;

		public void setRequired(boolean bRequired) { this.oRequired = new Boolean(bRequired); }
		public Boolean getRequired() { return oRequired; }
		public boolean getRequiredValue() { return (oRequired == null) ? false : oRequired.booleanValue(); }
		Boolean oRequired;

	}

	/**
	 * Not Index.Named, so getName here overrides nothing. It adds a fourth "key=value" list,
	 * oParms, beside the three inherited from Parms.
	 */
	public static class Field extends Parms
	{
		public void setName(String sName) { this.sName = sName; }
		public String getName() { return sName; }
		String sName;
		
		public void setIOClass(String sIOClass) { this.sIOClass = sIOClass; }
		public String getIOClass() { return sIOClass; }
		String sIOClass;

		public void setHelpUse(String sHelpUse) { this.sHelpUse = sHelpUse; }
		public String getHelpUse() { return sHelpUse; }
		String sHelpUse;

		public void setHelpFmt(String sHelpFmt) { this.sHelpFmt = sHelpFmt; }
		public String getHelpFmt() { return sHelpFmt; }
		String sHelpFmt;

		public void setFTName(String sFTName) { this.sFTName = sFTName; }
		public String getFTName() { return sFTName; }
		String sFTName;
		
		public void setDesc(String sDesc) { this.sDesc = sDesc; }
		public String getDesc() { return sDesc; }
		String sDesc;

		public void setIndex(boolean bIndex) { this.oIndex = new Boolean(bIndex); }
		public Boolean getIndex() { return oIndex; }
		Boolean oIndex;

		public void setRequired(boolean bRequired) { this.oRequired = new Boolean(bRequired); }
		public Boolean getRequired() { return oRequired; }
		public boolean getRequiredValue() { return (oRequired == null) ? false : oRequired.booleanValue(); }
		Boolean oRequired;

		ArrayList<String> oParms = new ArrayList<String>();
		/**
		 * Despite the name this appends. Calling setParms("a","1") twice leaves two "a=1" entries
		 * in getParms.
		 */
		public void setParms(String sKey, String sValue)
		{
			oParms.add(sKey + "=" + sValue); 
		}
		public String[] getParms()
		{
			return oParms.toArray(new String[oParms.size()]);
		}
	}

	/**
	 * Item model bean. The id format is kept twice: as an int and as decimal text in sIdFmt, and
	 * the text drives getIdPref, getMaxId, hasDup and getDupSeq.
	 */
	public static class ItemModel implements Index.Named
	{
		public void setName(String sName) { this.sName = sName; }
		@Override 
		public String getName() { return sName; }
		String sName;
		
		public void setDesc(String sDesc) { this.sDesc = sDesc; }
		public String getDesc() { return sDesc; }
		String sDesc;

		public void setExtends(String sExtends) { this.sExtends = sExtends; }
		public String getExtends() { return sExtends; }
		String sExtends;

		public void setKeyField(String sKeyField) { this.sKeyField = sKeyField; }
		public String getKeyField() { return sKeyField; }
		String sKeyField;

		public void setUnique(String sUnique) { this.sUnique = sUnique; }
		public String getUnique() { return sUnique; }
		String sUnique;

		public void setBaseClass(String sBaseClass) { this.sBaseClass = sBaseClass; }
		public String getBaseClass() { return sBaseClass; }
		String sBaseClass;

		public void setImports(String sImports) { this.sImports = sImports; }
		public String getImports() { return sImports; }
		String sImports;

		/**
		 * sIdFmt is written only here, so setIdFmt must run before the derived getters. Until then
		 * sIdFmt is null and charAt throws NullPointerException. A negative format starts with
		 * '-', which matches none of the digit checks.
		 */
		public void setIdFmt(int nIdFmt) { this.nIdFmt = nIdFmt; this.sIdFmt = "" + nIdFmt; }
		public int getIdFmt() { return nIdFmt; }
		int nIdFmt;

		public void setOwner(int nOwner) { this.nOwner = nOwner; }
		public int getOwner() { return nOwner; }
		int nOwner;

		public void setConstruct(boolean bConstruct) { this.bConstruct = bConstruct; }
		public boolean getConstruct() { return bConstruct; }
		boolean bConstruct;

		public void setCreateTS(boolean bCreateTS) { this.bCreateTS = bCreateTS; }
		public boolean getCreateTS() { return bCreateTS; }
		boolean bCreateTS;

		public void setUpdateTS(boolean bUpdateTS) { this.bUpdateTS = bUpdateTS; }
		public boolean getUpdateTS() { return bUpdateTS; }
		boolean bUpdateTS;

		/**
		 * Passing either true or false still forces bCreateTS to true. A later setCreateTS(false)
		 * clears it again, so the order of the two calls decides the final value.
		 */
		public void setIndexCreateTS(boolean bIndexCreateTS) 
		{ 
			this.bIndexCreateTS = bIndexCreateTS; 
			this.bCreateTS = true; 
		}
		public boolean getIndexCreateTS() { return bIndexCreateTS; }
		boolean bIndexCreateTS;

		/**
		 * Mirrors setIndexCreateTS: any call also forces bUpdateTS to true.
		 */
		public void setIndexUpdateTS(boolean bIndexUpdateTS) 
		{ 
			this.bIndexUpdateTS = bIndexUpdateTS; 
			this.bUpdateTS = true; 
		}
		public boolean getIndexUpdateTS() { return bIndexUpdateTS; }
		boolean bIndexUpdateTS;

		public void setIndex(boolean bIndex) { this.oIndex = new Boolean(bIndex); }
		public Boolean getIndex() { return oIndex; }
		Boolean oIndex;

		String sIdFmt;
		/**
		 * Returns the stored array itself, so changes made through the result show up in this
		 * model.
		 */
		public Field[] getFields() { return oFields; }
		public void setFields(Field[] oFields) { this.oFields = oFields; }
		Field[] oFields;
		
		public void setAdlerSum(boolean bAdlerSum) { this.bAdlerSum = bAdlerSum; }
		public boolean getAdlerSum() { return bAdlerSum; }
		boolean bAdlerSum;

		public void setToJson(boolean bToJson) { this.bToJson = bToJson; }
		public boolean getToJson() { return bToJson; }
		boolean bToJson;

		public void setFromJson(boolean bFromJson) { this.bFromJson = bFromJson; }
		public boolean getFromJson() { return bFromJson; }
		boolean bFromJson;

		// Leading digit(s) of the id format: one digit for formats with a duplicate sequence or starting with 1, else two
		public int getIdPref()
		{
			// Trace for format 2051234: the leading '2' means hasDup is true, so nLen is 1 and the
			// prefix is 2. For 45123456 no rule applies, so the prefix is 45. A one-digit format
			// makes substring(0,2) throw StringIndexOutOfBoundsException.
			int nLen = 2;
			if (hasDup()) nLen = 1;
			if (sIdFmt.charAt(0) == '1') nLen = 1;
			return Integer.parseInt(sIdFmt.substring(0,nLen));
		}

		// Largest id that fits in the digits left over after the prefix and duplicate sequence
		public int getMaxId()
		{
			// The count starts at length minus a two-digit prefix. A leading '1' gives back one
			// digit because its prefix is one digit long. A duplicate sequence takes one more,
			// since prefix plus sequence use three digits.
			int nLen = sIdFmt.length() - 2;
			
			if (sIdFmt.charAt(0) == '1') nLen += 1;
			if (getDupSeq() != -1) nLen -= 1;
			
			// Worked values: 2051234 gives 7-2-1=4 digits, so "10000"-1=9999. 45123456 gives 6
			// digits, so 999999. 1123 gives 4-2+1=3 digits, so 999. The longest int format gives
			// at most 9 digits, which fits in an int.
			return Integer.parseInt("1" +
			"00000000000".substring(0,nLen)) - 1;
		}

		// Id formats starting with 2, 3, 6 or 7 carry a two-digit duplicate sequence after the first digit
		boolean hasDup()
		{
			// Only the first character of the decimal text is tested, so 2 and 2999999 both count
			// as having a duplicate sequence.
			char c = sIdFmt.charAt(0);
			if (c == '2') return true;
			if (c == '3') return true;
			if (c == '6') return true;
			if (c == '7') return true;
			return false;
		}
		
		public int getDupSeq()
		{
			// Digits two and three are read as one number, and leading zeros are dropped: 2051234
			// gives 5. A format shorter than three digits makes substring(1,3) throw. Returning -1
			// otherwise is what getMaxId tests against.
			if (hasDup())
				return Integer.parseInt(sIdFmt.substring(1,3));
			else
				return -1;
		}
	}

	/**
	 * Pairs one gdo string with an ordered list of item strings; setItem appends, and getItems
	 * returns them in insertion order.
	 */
	public static class ItemData
	{
		public void setGdo(String sGdo) { this.sGdo = sGdo; }
		public String getGdo() { return sGdo; }
		String sGdo;

		ArrayList<String> oItems = new ArrayList<String>();
		public void setItem(String sItem)
		{
			oItems.add(sItem); 
		}
		public String[] getItems()
		{
			return oItems.toArray(new String[oItems.size()]);
		}
	}

	/**
	 * Holds a link id and a ref name plus an ordered list of link strings; setLink appends instead
	 * of replacing.
	 */
	public static class LinkData
	{
		public void setLinkID(String sLinkID) { this.sLinkID = sLinkID; }
		public String getLinkID() { return sLinkID; }
		String sLinkID;
		
		public void setRefName(String sRefName) { this.sRefName = sRefName; }
		public String getRefName() { return sRefName; }
		String sRefName;
		
		ArrayList<String> oLinks = new ArrayList<String>();
		public void setLink(String sLink)
		{
			oLinks.add(sLink); 
		}
		public String[] getLinks()
		{
			return oLinks.toArray(new String[oLinks.size()]);
		}
	}

	/**
	 * Root of the tree: it stores arrays of the other beans by reference, with no copying, and
	 * every array is null until its setter runs. Inside AceHolder the simple name List means this
	 * class, not java.util.List.
	 */
	public static class List 
	{
		public void setWigClass(String sWigClass) { this.sWigClass = sWigClass; }
		public String getWigClass() { return sWigClass; }
		String sWigClass;

		public Storage[] getStores() { return oStores; }
		public void setStores(Storage[] oStores) { this.oStores = oStores; }
		Storage[] oStores;

		public ValueTrait[] getValueTraits() { return oValueTraits; }
		public void setValueTraits(ValueTrait[] oValueTraits) { this.oValueTraits = oValueTraits; }
		ValueTrait[] oValueTraits;

		public FieldTrait[] getFieldTraits() { return oFieldTraits; }
		public void setFieldTraits(FieldTrait[] oFieldTraits) { this.oFieldTraits = oFieldTraits; }
		FieldTrait[] oFieldTraits;

		public ItemModel[] getItemModels() { return oItemModels; }
		public void setItemModels(ItemModel[] oItemModels) { this.oItemModels = oItemModels; }
		ItemModel[] oItemModels;

		/**
		 * The items accessors read and write oItemData, and the links accessors below use
		 * oLinkData, so the accessor names differ from the field names.
		 */
		public ItemData[] getItems() { return oItemData; }
		public void setItems(ItemData[] oItemData) { this.oItemData = oItemData; }
		ItemData[] oItemData;
		
		public LinkData[] getLinks() { return oLinkData; }
		public void setLinks(LinkData[] oLinkData) { this.oLinkData = oLinkData; }
		LinkData[] oLinkData;
	}


}
