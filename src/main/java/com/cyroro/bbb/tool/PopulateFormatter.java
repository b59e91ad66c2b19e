/*
 * Builds an array of Items from a name and a data map.
 */
package com.cyroro.bbb.tool;

import com.cyroro.act.Item;

import java.util.HashMap;

public interface PopulateFormatter {
  Item[] populate(String sName, HashMap oHData) throws Exception;
}
