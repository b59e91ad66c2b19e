package com.cyroro.act;

/**
 * An item whose field contents carry an Adler32 sum, compared to find changed items.
 */
public interface AdlerSum {
	long getGekAdlerSum();
}
