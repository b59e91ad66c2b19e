package com.cyroro.act;

import java.io.Serializable;

/**
 * A stored record, as the generated GDO classes implement it.
 */
public interface Item extends Serializable {
	int getGekID();
	void setGekID(int nKey);
	String getGekKeyField();
	String getGekKeyValue();
	long getGekRawUTS();
	void gekUpdateValues(Item oCopy);
	long getGekAdlerSum();
	// The id format, for ACT.formatSeq
	int getGekIdPref();
	int getGekMaxId();
	int getGekDupSeq();
}
