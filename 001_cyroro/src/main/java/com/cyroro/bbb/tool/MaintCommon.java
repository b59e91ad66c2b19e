/*
 * Shared base for the maintenance tools. It keeps one static Job of command-line options.
 * performTask loads local definition files through BdoFactory into four lists: stores, value
 * traits, field traits and item models. It builds Index objects over the lists that exist, and
 * unless priming, fetches the same four kinds of definitions from the server into maps keyed by
 * name. The find methods look a name up first in the local G arrays and then in those server maps.
 * Server traffic goes through GIO requests that carry a "req" parameter and ACT-serialized Item
 * arrays.
 */
package com.cyroro.bbb.tool;

import com.cyroro.act.ACT;
import com.cyroro.act.Item;
import com.cyroro.bbb.bdo.AceHolder;
import com.cyroro.bbb.bdo.BdoFactory;
import com.cyroro.bbb.bdo.Index;
import com.cyroro.gems.bbb.gdo.GdoFieldTrait;
import com.cyroro.gems.bbb.gdo.GdoItemModel;
import com.cyroro.gems.bbb.gdo.GdoStorage;
import com.cyroro.gems.bbb.gdo.GdoValueTrait;
import com.cyroro.gems.tool.GIO;
import com.cyroro.gems.utl.CU;

import java.util.HashMap;

/**
 * Common methods and data used in building definitions for ACE
 *
 */
public class MaintCommon  {
	/**
	 * Option flags and values filled in while arguments are parsed; tools read them after parsing
	 * completes.
	 */
	public static class Job {
		boolean bHelp = false;
		boolean bVerbose = false;
		boolean bShip = false;
		boolean bPrime = false;
		boolean bImport = false;
		boolean bExport = false;
		
		String sWhat = null;
		String sURL = null;
		String sRepList = null;
		String sInpList = null;
		String sOutPath = null;
		String sAceDir = null;
		String sHunkFile = null;
		String sVTFile = null;
		String sFTFile = null;
		String sIMFile = null;
		String sJdoPkg = null;
		String sMdlPkg = null;
		String sOnly = null;
		/**
		 * Kept as text and parsed in batchShipAppEngine, so the default sends 10 items per request
		 * and a non-numeric value fails there with NumberFormatException.
		 */
		String sBatch = "10";
		
		/**
		 * Raw key/value tokens, copied into the BdoFactory's tokens before the ace files are
		 * loaded.
		 */
		HashMap oToks = new HashMap();
		
		/**
		 * Splits at the first "=", so "a=b=c" stores key "a" with value "b=c", "flag" stores
		 * "flag" with an empty value, and a repeated key overwrites the earlier value.
		 */
		public void token(String sKeyVal) {
			int nIX = sKeyVal.indexOf("=");
			if (nIX < 0)
				oToks.put(sKeyVal, "");
			else oToks.put(sKeyVal.substring(0, nIX), sKeyVal.substring(nIX + 1));
		}
	}

	/**
	 * Static so the static option callbacks can fill it before any tool instance exists.
	 */
	static Job oJob = new Job();
	
	public static void log(String sMsg) {
		System.out.println(sMsg);
	}

	BdoFactory oBDOF;
	
	AceHolder.List[] oALs;
	AceHolder.List oSTs, oVTs, oFTs, oIMs;
	Index oIxFT, oIxVT, oIxST;

	GdoStorage[] oGSTs;
	GdoValueTrait[] oGVTs;
	GdoFieldTrait[] oGFTs;
	GdoItemModel[] oGIMs;

	// Structures populated from the server
	
	HashMap<String,GdoStorage> oHSTs = new HashMap();
	HashMap<String,GdoValueTrait> oHVTs = new HashMap();
	HashMap<String,GdoFieldTrait> oHFTs = new HashMap();
	HashMap<String,GdoItemModel> oHIMs = new HashMap();
	
	boolean bV;

	String sCurTS = null;
	String sThisName = null;

	public void performTask() throws Exception {
		bV = oJob.bVerbose;
		sCurTS = CU.getCurTS();
		sThisName = this.getClass().getSimpleName();
		
		log(sThisName + " starting ts=" + sCurTS + " verbose=" + bV);
		
		// create the BDO Factory and load in BDOs from the Ace files
		oBDOF = new BdoFactory();
		oBDOF.getToks().putAll(oJob.oToks);

		oALs = oBDOF.loadAceFiles(oJob.sAceDir, oJob.sHunkFile, oJob.sVTFile, oJob.sFTFile, oJob.sIMFile);

		// Slots 0 to 3 hold stores, value traits, field traits and item models; the store list is
		// used without a null check while the other three may be null.
		oSTs = oALs[0];
		oVTs= oALs[1];
		oFTs = oALs[2];
		oIMs = oALs[3];

			// formulate the Index objects

		log("STs count=" + oSTs.getStores().length);
		oIxST = new Index("Index.ST", oSTs.getStores());
		
		if (oVTs != null) {
			log("VTs count=" + oVTs.getValueTraits().length);
			oIxVT = new Index("Index.HK", oVTs.getValueTraits());
		}

		if (oFTs != null) {
			log("FTs count=" + oFTs.getFieldTraits().length);
			oIxFT = new Index("Index.HK", oFTs.getFieldTraits());
		}
		
		if (oIMs != null)
			log("IMs count=" + (oIMs.getItemModels() == null ? 0 : oIMs.getItemModels().length));

		// get structures loaded from the server
		
		if (! oJob.bPrime) {
			// With prime set, the server maps stay empty, so the find methods can only succeed on
			// names in the local arrays.
			obtainStorageDefs();
			obtainValueTraitDefs();
			obtainFieldTraitDefs();
			obtainItemModelDefs();
		}
	}
	
	/**
	 * Each obtain method keys by name, so duplicate names keep the last item and the logged count
	 * can be lower than the number of items returned.
	 */
	void obtainStorageDefs() throws Exception {
		Item[] oItems = obtainAppEngine(GdoStorage.class);
		
		int iMax = oItems.length;
		for (int i = 0; i < iMax; i++) {
			GdoStorage oST = (GdoStorage)oItems[i];
			oHSTs.put(oST.getStoreName(), oST);
		}
		log("Loaded from server GdoStorage " + oHSTs.size() + " names");
	}
	
	void obtainValueTraitDefs() throws Exception {
		Item[] oItems = obtainAppEngine(GdoValueTrait.class);
		
		int iMax = oItems.length;
		for (int i = 0; i < iMax; i++) {
			GdoValueTrait oVT = (GdoValueTrait)oItems[i];
			oHVTs.put(oVT.getVTName(), oVT);
		}
		log("Loaded from server GdoValueTrait " + oHVTs.size() + " names");
	}
	
	void obtainFieldTraitDefs() throws Exception {
		Item[] oItems = obtainAppEngine(GdoFieldTrait.class);
		
		int iMax = oItems.length;
		for (int i = 0; i < iMax; i++) {
			GdoFieldTrait oFT = (GdoFieldTrait)oItems[i];
			oHFTs.put(oFT.getFTName(), oFT);
		}
		log("Loaded from server GdoFieldTrait " + oHFTs.size() + " names");
	}
	
	void obtainItemModelDefs() throws Exception {
		Item[] oItems = obtainAppEngine(GdoItemModel.class);
		
		int iMax = oItems.length;
		for (int i = 0; i < iMax; i++) {
			GdoItemModel oIM = (GdoItemModel)oItems[i];
			oHIMs.put(oIM.getItemName(), oIM);
		}
		log("Loaded from server GdoItemModel " + oHIMs.size() + " names");
	}
	
	/**
	 * Slices the array into requests of at most nBatch items: 25 items with batch 10 ship slices
	 * 0-9, 10-19 and 20-24, which is three batches. An empty array sends nothing and logs 0
	 * batches.
	 */
	void batchShipAppEngine(Item[] oItems) throws Exception {
		// Ship in batches
		int nAt = 0;
		int nBatches = 0;
		int nBatch = Integer.parseInt(oJob.sBatch);
		
			int nMax = oItems.length;
			while (nAt < nMax) {
				int nLen = nMax - nAt;
				if (nLen > nBatch) {
					nLen = nBatch;
				}
				Item[] oNewItems = new Item[nLen];
				System.arraycopy(oItems, nAt, oNewItems, 0, nLen);
				subShipAppEngine(oNewItems);
				nAt += nBatch;
				nBatches++;
			}
	
			log("Successfully shipped as " + nBatches + " batch(es)");
	}
	
	/**
	 * Sends one gdo.store request; the response messages are only logged in verbose mode and are
	 * otherwise not examined.
	 */
	void subShipAppEngine(Item[] oItems) throws Exception {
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
	 * Asks the server for every stored object of the given class by its fully qualified name. A
	 * response without payload yields an empty array, so callers loop zero times.
	 */
	Item[] obtainAppEngine(Class oCls) throws Exception {
		GIO oGIO = new GIO();
		GIO.Request oGR = new GIO.Request();
		oGR.bVerbose = bV;
		oGR.sURL = oJob.sURL;

		oGR.oParms.add(new GIO.Parm("req", "gdo.obtain"));
		oGR.oParms.add(new GIO.Parm("cls", oCls.getName()));

		GIO.Response oResp = oGIO.sendRead(oGR);
		
		if (bV) {
			int iMax = oResp.sMessages.length;
			for (int i = 0; i < iMax; i++)
				log("post.data Response:" + oResp.sMessages[i]);
		}
		
		if (oResp.oPayload != null) {
			Item[] oItems = (Item[])ACT.deserializeObject(oResp.oPayload);
			return oItems;
		}
				
		return new Item[0];		// nothing returned
	}
	
	/**
	 * Null or empty pairs give null instead of an empty Index.
	 */
	Index formatIndex(String sName, String[] sPairs) {
		if (sPairs == null)
			return null;
		if (sPairs.length == 0)
			return null;
		Index oIX = new Index(sName, sPairs);
		return oIX;
	}
	
	/**
	 * A local definition wins over a server one of the same name. oGVTs must be non-null here, and
	 * an unknown name throws the exception built by CU.e.
	 */
	GdoValueTrait findVT(String sName) throws Exception {
		int iMax = oGVTs.length;
		for (int i = 0; i < iMax; i++) {
			if (oGVTs[i].getVTName().equals(sName))
				return oGVTs[i];
		}
		GdoValueTrait oGVT = oHVTs.get(sName);
		if (oGVT != null)
			return oGVT;
			
		throw CU.e("Cannot find VTName " + sName);
	}
	
	GdoFieldTrait findFT(String sName) throws Exception {
		int iMax = oGFTs.length;
		for (int i = 0; i < iMax; i++) {
			if (oGFTs[i].getFTName().equals(sName))
				return oGFTs[i];
		}
		GdoFieldTrait oGFT = oHFTs.get(sName);
		if (oGFT != null)
			return oGFT;
			
		throw CU.e("Cannot find FTName " + sName);
	}
	
	GdoStorage findST(String sName) throws Exception {
		int iMax = oGSTs.length;
		for (int i = 0; i < iMax; i++) {
			if (oGSTs[i].getStoreName().equals(sName))
				return oGSTs[i];
		}
		GdoStorage oGST = oHSTs.get(sName);
		if (oGST != null)
			return oGST;
			
		throw CU.e("Cannot find STName " + sName);
		
	}
	
	/**
	 * Throws NumberFormatException on null or non-numeric text.
	 */
	static int asInt(String s) {
		return Integer.parseInt(s);
	}
	
	
}
