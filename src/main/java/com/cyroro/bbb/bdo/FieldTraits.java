/*
 * Holds a name with edit, view and show indexes.
 */
package com.cyroro.bbb.bdo;

public class FieldTraits {
	String sName;
	Index oEditIX,oViewIX,oShowIX;
	
	/**
	 * Arguments run edit, show, view, which differs from the field order; returns this.
	 */
	public FieldTraits populate (String sName, Index oEditIX, Index oShowIX, Index oViewIX) throws Exception {
		this.sName=sName;
		this.oEditIX=oEditIX;
		this.oShowIX=oShowIX;
		this.oViewIX=oViewIX;
		
		return this;
	}
}
