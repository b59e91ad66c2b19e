package com.cyroro.gems.bbb.ut;

import com.cyroro.gems.utl.CU;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date formats, all in UTC.
 */
public class DF {
	static SimpleDateFormat fmt(String sFmt) {
		SimpleDateFormat oSDF = new SimpleDateFormat(sFmt);
		oSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
		oSDF.setLenient(false);
		return oSDF;
	}

	/** Millis as yyyy-MM-dd HH:mm:ss. */
	public static String asStdDate(long mDate) { return fmt("yyyy-MM-dd HH:mm:ss").format(new Date(mDate)); }

	/** Seconds since the epoch of a yyyy-MM-dd or yyyy-MM-dd HH:mm:ss text. */
	public static int getEpoch(String sDate) throws Exception {
		String sStr = sDate.trim();
		ParsePosition oPP = new ParsePosition(0);
		Date oDate = fmt(sStr.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(sStr,oPP);
		if (oDate == null || oPP.getIndex() != sStr.length()) throw CU.e("Bad date "+sDate);
		return (int) (oDate.getTime()/1000);
	}
}
