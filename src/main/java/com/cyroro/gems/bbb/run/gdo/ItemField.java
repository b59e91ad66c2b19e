/*
 * Holds one field of an item model as plain serializable state: name, help texts, IO class,
 * storage name, required flag, field length, a parameter index and three hunks. Values go in one
 * at a time through the setters, and only the name, the two help texts and the field length can be
 * read back through getters.
 */
package com.cyroro.gems.bbb.run.gdo;

import com.cyroro.bbb.bdo.Hunk;
import com.cyroro.bbb.bdo.Index;

import java.io.Serializable;

/**
 * One field of an item model, resolved through its traits, with its Edit, Show and View hunks.
 */
public class ItemField implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private, so code in this package can read these fields directly without getters.
	 */
	String sName, sHelpFmt, sHelpUse, sIOClass, sStorage;
	boolean bRequired;
	int nFldLen;
	Index oParms;
	/**
	 * These fields are not transient, so serializing an ItemField also serializes its Index and
	 * Hunk objects, and that works only if those classes are Serializable.
	 */
	Hunk oEditHunk, oShowHunk, oViewHunk;

	public void setName(String sName) { this.sName = sName; }
	public String getName() { return sName; }
	public void setHelpFmt(String sHelpFmt) { this.sHelpFmt = sHelpFmt; }
	public String getHelpFmt() { return sHelpFmt; }
	public void setHelpUse(String sHelpUse) { this.sHelpUse = sHelpUse; }
	public String getHelpUse() { return sHelpUse; }
	public void setIOClass(String sIOClass) { this.sIOClass = sIOClass; }
	public void setStorage(String sStorage) { this.sStorage = sStorage; }
	public void setRequired(boolean bRequired) { this.bRequired = bRequired; }
	public void setFldLen(int nFldLen) { this.nFldLen = nFldLen; }
	public int getFldLen() { return nFldLen; }
	public void setParms(Index oParms) { this.oParms = oParms; }
	public void setEditHunk(Hunk oHunk) { this.oEditHunk = oHunk; }
	public void setShowHunk(Hunk oHunk) { this.oShowHunk = oHunk; }
	public void setViewHunk(Hunk oHunk) { this.oViewHunk = oHunk; }
}
