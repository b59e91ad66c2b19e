/*
 * Holds a field's name and its edit, view and show hunks.
 */
package com.cyroro.bbb.bdo;

public class FieldModel {
	String sName;
	Hunk oEdit,oView,oShow;
	
	public FieldModel(ItemModel oIM, String sName) {
		super();
		this.sName=sName;
	}
}
