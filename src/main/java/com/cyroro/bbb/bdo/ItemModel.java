/*
 * Abstract source of the field models making up an item.
 */
package com.cyroro.bbb.bdo;

public abstract class ItemModel {
	public abstract FieldModel[] getFields();
}
