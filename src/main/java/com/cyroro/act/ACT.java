package com.cyroro.act;

import com.cyroro.gems.utl.CU;
import com.google.appengine.api.datastore.Blob;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Item helpers: serialization, timestamps and ids.
 */
public class ACT {

	public static byte[] serializeObject(Object oObj) throws Exception {
		ByteArrayOutputStream oBAOS = new ByteArrayOutputStream();
		ObjectOutputStream oOOS = new ObjectOutputStream(oBAOS);
		oOOS.writeObject(oObj);
		oOOS.close();
		return oBAOS.toByteArray();
	}

	public static Object deserializeObject(byte[] oBytes) throws Exception {
		ObjectInputStream oOIS = new ObjectInputStream(new ByteArrayInputStream(oBytes));
		return oOIS.readObject();
	}

	/** Generated setters declare no exceptions, so a failure is unchecked. */
	public static Blob serializeToBlob(Object oObj) {
		if (oObj == null) return null;
		try {
			return new Blob(serializeObject(oObj));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Object deserializeFromBlob(Blob oBlob) {
		if (oBlob == null) return null;
		try {
			return deserializeObject(oBlob.getBytes());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Seconds, no msecs. */
	public static int getOffsetTS(Date oDate) { return (int) (oDate.getTime()/1000); }

	public static Date getDateTS(int nTS) { return new Date(nTS*1000L); }

	/**
	 * Lays the id into the item's IdFmt: the prefix, the duplicate sequence when there is one, then
	 * the id in the digits left, e.g. IdFmt 2051234 and id 7 give 2050007.
	 */
	public static int formatSeq(Item oItem, int nID) throws Exception {
		int nMax = oItem.getGekMaxId();
		if (nID < 0 || nID > nMax) throw CU.e("Id "+nID+" does not fit "+nMax+" in "+oItem.getClass().getName());
		long nPre = oItem.getGekIdPref();
		if (oItem.getGekDupSeq() != -1) nPre = nPre*100+oItem.getGekDupSeq();
		return (int) (nPre*(nMax+1L)+nID);
	}

	public static String itemToString(Item oItem) {
		return oItem.getClass().getSimpleName()+"["+oItem.getGekID()+":"+oItem.getGekKeyValue()+"]";
	}
}
