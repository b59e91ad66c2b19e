/*
 * Carries the widget, item, field, model and assigned value that a snippet reads while Hunk.emit
 * renders it.
 */
package com.cyroro.bbb.bdo;

import com.cyroro.act.Item;
import com.cyroro.gems.bbb.gdo.GdoItemModel;
import com.cyroro.gems.bbb.htm.Widget;
import com.cyroro.gems.bbb.run.gdo.ItemField;

public class HunkEmit {

	public Item oItem;
	public ItemField oIF;
	public Widget oWig;
	public GdoItemModel oIM;
	public String sValue;
	
}
