/*
 * Turns a comma-separated backup file into Items and optionally sends them to the server. main
 * parses options into static fields: the input file, the target class, the column map and the Job
 * flags. This performTask replaces the inherited one, so no ace files or server definitions are
 * loaded. loadItems reads each line, getInsertValues maps column names to URL-decoded values, and
 * makeItem builds one instance of the target class. For that instance, setField calls a
 * one-argument setter for every mapped column. Problems are counted in nErrors rather than thrown,
 * and shipping happens only when the count stays zero and -ship was given.
 */
package com.cyroro.bbb.tool;

import com.google.appengine.api.datastore.Blob;
import com.google.appengine.api.datastore.Text;
import com.cyroro.act.ACT;
import com.cyroro.act.Item;
import com.cyroro.gems.bbb.ut.DF;
import com.cyroro.gems.tool.GIO;
import com.cyroro.gems.tool.PS;
import com.cyroro.gems.tool.Parm;
import com.cyroro.gems.tool.Parms;
import com.cyroro.gems.utl.CU;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Reads data from an input comma-separated file that was a backing up of a GDO's 
 * content in an App Engine Datastore Table. Migrates the columns and
 * content to the target class's fields, which are set through the
 * matching setter methods of the Item class.
 *
 */
public class Migrator extends MaintCommon {
	
	int nErrors = 0;
	/**
	 * Cached from the first Item and reused for every row, which relies on all rows having the
	 * same class.
	 */
	Method[] oMeths;
	static String gsInpFile, gsObjCls, gsOwner;
	
	public void performTask() throws Exception {
		bV = oJob.bVerbose;
		sCurTS = CU.getCurTS();
		sThisName = this.getClass().getSimpleName();
		
		log(sThisName + " starting ts=" + sCurTS + " verbose=" + bV);
	
		log("Processing file " + gsInpFile);
		
		// goColMap must have been filled by -map; with an empty map every Item comes out with no
		// fields set and no error counted.
		Item[] oItems = loadItems(gsInpFile, gsObjCls, goColMap);
		
		log("Produced " + oItems.length + " Item(s) Errors=" + nErrors);
		
		// A single bad row or column blocks shipping of the whole file; without -ship nothing is sent.
		if (nErrors == 0 && oJob.bShip)
			shipAppEngine(oItems);
	}
	
		/**
		 * Reads a file into a collection of Items
		 */
	Item[] loadItems(String sFileName, String sObjClass, HashMap oColMap) throws Exception {
		BufferedReader oBR = new BufferedReader(new FileReader(sFileName));
		String sHdr = oBR.readLine();
		if (sHdr == null)
			throw CU.e("No header on " + sFileName);
		
		if (! sHdr.startsWith("#ColMap:"))
			throw CU.e("Invalid header on " + sFileName + " is :" + sHdr);
		
		// The 8 skips "#ColMap:", so a header "#ColMap:id,name,ts" gives columns id, name and ts
		// in the order that values appear on each line.
		String[] sCols = sHdr.substring(8).split(",");
		int nRows = 0;
		ArrayList oLst = new ArrayList();
		for (;;) {
			String sLine = oBR.readLine();
			if (sLine == null)
				break;
			// nRows is the zero-based data row number used in error messages.
			HashMap oVals = getInsertValues(sCols, sLine, nRows);
			Item oItem = makeItem(oVals, sObjClass, oColMap, nRows);
			oLst.add(oItem);
			nRows++;
		}
			oBR.close();

		return (Item[])oLst.toArray(new Item[oLst.size()]);
	}
	
	/**
	 * The target class needs a public no-argument constructor. A mapped column that is absent from
	 * the row is counted as an error, and setField then receives null and returns without setting
	 * anything.
	 */
	public Item makeItem(HashMap oVals, String sObjClass, HashMap oColMap, int nRows) throws Exception {
		// Create Object to be inserted
		Item oItem = (Item) Class.forName(sObjClass).newInstance();
		
		if (oMeths == null)
			oMeths = oItem.getClass().getMethods();
		
		// set fields using reflection
		Iterator oI = oColMap.entrySet().iterator();
		for (;oI.hasNext();) {
			Map.Entry oE = (Map.Entry)oI.next();
			String sCol = (String) oE.getKey();
			String sFld = (String) oE.getValue();
			
			if (! oVals.containsKey(sCol)) {
				nErrors++;
				log("No data for col " + sCol + " in row " + nRows);
			}
			setField(oItem, oMeths, sFld, (String) oVals.get(sCol));
		}
		
		
		return oItem;
	}
	
	/**
	 * Null or "{NULL}" leaves the field at its default. "@@" expects "start/stop" and packs both
	 * epochs into one long: start 1 and stop 2 give (1<<32)+2 = 4294967298. A single "@" converts
	 * one date to its epoch.
	 */
	void setField(Item oItem, Method[] oMeths, String sFldName, String sFldValue) throws Exception {
		
		if (sFldValue == null)
			return;
		
		if (sFldValue.equals("{NULL}"))
			return;
		
		if (sFldName.startsWith("@@")) {
			sFldName = sFldName.substring(2);
			// single value - parse into start/stop
			String[] sParts = sFldValue.split("/");
			int nStart = DF.getEpoch(sParts[0]);
			int nStop = DF.getEpoch(sParts[1]);
			long nVal = ((long) nStart << 32) + nStop;
			sFldValue = nVal + "";
			
			
		}
		if (sFldName.startsWith("@")) {
			sFldName = sFldName.substring(1);
			sFldValue = DF.getEpoch(sFldValue) + "";
		}
		
		
		// The setter name is "set" plus the field name exactly as mapped, so a "*" mapping needs
		// the column name to match the setter's capitalization.
		String sSetName = "set" + sFldName;
		
		int iMax = oMeths.length;
		// The first one-argument setter with that name is used; getMethods does not guarantee an
		// order, so overloaded setters may resolve differently.
		for (int i = 0; i < iMax; i++) {
			Method oMeth = oMeths[i];
			if (oMeth.getName().equals(sSetName) &&
				oMeth.getParameterTypes().length == 1) {
					String sParmClass = oMeth.getParameterTypes()[0].getSimpleName();
					if (sParmClass.equals("String")) {
						oMeth.invoke(oItem, sFldValue);
					} else if (sParmClass.equals("int") || sParmClass.equals("Integer")) {
						oMeth.invoke(oItem, new Integer(Integer.parseInt(sFldValue)));
					} else if (sParmClass.equals("long") || sParmClass.equals("Long")) {
						oMeth.invoke(oItem, new Long(Long.parseLong(sFldValue)));
					} else if (sParmClass.equals("boolean") || sParmClass.equals("Boolean")) {
						// Only the exact text "true" gives true; "TRUE" or "1" give false.
						oMeth.invoke(oItem, new Boolean("true".equals(sFldValue)));
					} else if (sParmClass.equals("Properties")) {
						oMeth.invoke(oItem, makeProperties(sFldValue));
					} else if (sParmClass.equals("Blob")) {
						// The bytes come from the platform default charset.
						oMeth.invoke(oItem, new Blob(sFldValue.getBytes()));
					} else if (sParmClass.equals("Text")) {
						oMeth.invoke(oItem, new Text(sFldValue));
					} else {
						log("Cannot deal with set class " + oMeth.getParameterTypes()[0].getSimpleName() + 
								" in Field " + sFldName);
						nErrors++;
					}
					// Returns after the first name match even when its type was unsupported, so a
					// later overload is never tried.
					return;
				}
		}
		
		log("Could not find method to set " + sFldName + " in class " + oItem.getClass().getName());
		nErrors++;
		
	}

	
	/**
	 * Splitting is on raw commas, so a comma inside a value survives only if it was URL-encoded.
	 * Because String.split drops trailing empty strings, "a,b,," yields 2 fields and counts as a
	 * mismatch.
	 */
	public HashMap getInsertValues(String[] sCols, String sLine, int nRows) throws Exception {
		HashMap oMap = new HashMap();
		String[] sFlds= sLine.split(",");
		if (sFlds.length != sCols.length) {
			nErrors++;
			log("Expect " + sCols.length + " cols, Have " + sFlds.length + " in record " + nRows);
		}
		// Extra fields are dropped and missing ones stay absent from the map, which makeItem then
		// reports per column.
		int iMax = Math.min(sFlds.length, sCols.length);
		for (int i = 0; i < iMax; i++) {
			// URLDecoder also turns "+" into a space.
			oMap.put(sCols[i], URLDecoder.decode(sFlds[i], "UTF8"));
		}
		return oMap;
	}

	/**
	 * Unlike batchShipAppEngine, everything goes in a single request.
	 */
	void shipAppEngine(Item[] oItems) throws Exception {
		if (oItems.length == 0)
			return;	// nothing to ship
		
		GIO oGIO = new GIO();
		GIO.Request oGR = new GIO.Request();
		oGR.bVerbose = bV;
		oGR.sURL = oJob.sURL;
		
		oGR.oParms.add(new GIO.Parm("req", "gdo.store"));

		oGR.oPayload = ACT.serializeObject(oItems);
		GIO.Response oResp = oGIO.sendRead(oGR);
		
		if (bV) {
			int iMax = oResp.sMessages.length;
			for (int i = 0; i < iMax; i++)
				log("post.data Response:" + oResp.sMessages[i]);
		}
	}
	/**
	 * The first character is taken as the entry separator: "|a=1|b=2" gives a=1 and b=2.
	 * Pattern.quote keeps separators such as "." or "|" literal. Blank input returns null, and an
	 * entry with no "=" or starting with "=" is logged and skipped.
	 */
	Properties makeProperties(String sPropStr) throws Exception {
		Properties oProps = new Properties();
		if (sPropStr.trim().length() == 0)
			return null;

		// first character is the separator between entries
		String[] sProps = sPropStr.substring(1).split(Pattern.quote(sPropStr.substring(0,1)));
		int iMax = sProps.length;
		for (int i = 0; i < iMax; i++) {
			String sProp = sProps[i];
			int nIX = sProp.indexOf("=");
			if (nIX <=0 ) {
				log("Invalid property entry " + sProp + " ignored");
				continue;
			}
			oProps.put(sProp.substring(0, nIX), sProp.substring(nIX+1));
		}
		return oProps;
	}
	
	/**
	 * Maps column name to field name; repeated -map options add to it and overwrite earlier
	 * entries for the same column.
	 */
	static HashMap goColMap = new HashMap();
	
	/**
	 * "id=ID,name=*" maps id to ID and name to name. Entries without "=" or with an empty key are
	 * skipped silently.
	 */
	public static void map (String sKeyValStr) {
		String[] sVals = sKeyValStr.split(",");
		int iMax = sVals.length;
		for (int i = 0; i < iMax; i++) {
			String sKeyVal = sVals[i];
			int nIX = sKeyVal.indexOf("=");
			if (nIX > 0) {
				String sCol = sKeyVal.substring(0, nIX);
				String sFld = sKeyVal.substring(nIX+1);
				if (sFld.equals("*"))
					sFld = sCol;
				goColMap.put(sCol,  sFld);
			}
		}
	}
	
	/**
	 * Each Parm pairs a flag, an argument label and help text with a PS callback that stores the
	 * value in the static Job or Migrator fields.
	 */
	static Parm[] oParms = {
		new Parm(
				new PS() { public void set(String sN) { oJob.bHelp = true;  } },
				"-h", 
				null, 
				"Generate this Help Information that you are now reading.\n" +
				"                Prefix with . to NOP"
		),
		new Parm(
				new PS() { public void set(String sN) { oJob.bVerbose = true;  } },
				"-v", 
				null, 
				"Turn on verbose mode"
		),

		
		new Parm(
				new PS() { public void set(String sN) { oJob.bShip = true;  } },
				"-ship", 
				null, 
				"Ship results to server"
		),
		
		new Parm(
				new PS() { public void set(String sN) { oJob.sURL = sN;  } },
				"-url", 
				"server-url", 
				"URL for AppEngine Server"
		),
		
		new Parm(
				new PS() { public void set(String sN) { gsInpFile = sN;  } },
				"-inp", 
				"input file", 
				"Backup file of previous output"
		),
		
		new Parm(
				new PS() { public void set(String sN) { gsObjCls = sN;  } },
				"-obj", 
				"target obj", 
				"Object class of target (fully qualified)"
		),

		new Parm(
				new PS() { public void set(String sN) { map(sN); } },
				"-map", 
				"col=fld", 
				"Map of column to field"
		),

		new Parm(
				new PS() { public void set(String sN) { gsOwner = sN; } },
				"-own", 
				"owner", 
				"Owner"
		)

	};
	
	/**
	 * No arguments or -h print help and return; any exception is logged with its stack trace and
	 * main returns normally.
	 */
	public static void main(String[] sArgs) {
		
		try {
			if (sArgs.length == 0) {
				Parms.printHelp("ModelMaint help", oParms);
				return;
			}
			
			Parms.examine(sArgs, oParms);
			
			if (oJob.bHelp) {
				Parms.printHelp("ModelMaint help", oParms);
				return;
			}
			
			
			new Migrator().performTask();
		} catch (Exception f) {
			log("ERROR:" + f);
			f.printStackTrace();
		}
	}
}
