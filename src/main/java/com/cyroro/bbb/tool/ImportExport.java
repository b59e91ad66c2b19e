/*
 * Copies Items of one class between an AppEngine server and a local folder. Export loads every
 * Item of the -what class and writes each one as its own serialized file named by gek ID. Import
 * fetches the server's index of ID, timestamp and key, reads every archived file, and sends a
 * single batch holding only the Items whose key the server lacks. Options are parsed from the
 * command line into the shared static oJob before performTask runs.
 */
package com.cyroro.bbb.tool;

import com.cyroro.act.ACT;
import com.cyroro.act.AdlerSum;
import com.cyroro.act.Item;
import com.cyroro.gems.bbb.ut.DF;
import com.cyroro.gems.tool.GIO;
import com.cyroro.gems.tool.PS;
import com.cyroro.gems.tool.Parm;
import com.cyroro.gems.tool.Parms;
import com.cyroro.gems.utl.CU;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** Is in charge of loading up Online stuff locally and save it for version control archival.
 * Each entity is handled as an Item.
 * Each is externalized as a separate file : <-folder>/<class>/<gekID>.byt
 * The file is a marshalled Item instance,
 * Files are shipped as a batch: Arrays of Item subclasses through post.data
 * MORE CURRENT is defined by a timestamp : you should be careful
 * what remains in the archive, but showing stuff seems reasonable
 */
public class ImportExport extends MaintCommon
{

	/**
	 * One parsed server index line: gek ID, raw timestamp compared with getGekRawUTS, and key.
	 */
	public static class Index
	{
		int		nGekID;
		long	mDate;
		String	sKey;
		public Index(int nGID,long mD,String sK) { nGekID = nGID; mDate = mD; sKey = sK; }
	}

	int		nErrors = 0;
	String	sSep = File.separator;
	
	public ImportExport()
	{
	
	}

	/**
	 * A missing required option throws before any server call. If both -exp and -imp are given,
	 * export runs first.
	 */
	@Override
	public void performTask() throws Exception
	{
		bV = oJob.bVerbose;
		sCurTS = CU.getCurTS();
		sThisName = this.getClass().getSimpleName();
		log(sThisName+" starting ts="+sCurTS+" verbose="+bV);
		if(!oJob.bExport && !oJob.bImport) throw CU.e("Need -imp or -exp flag");
		if(oJob.sOutPath==null) throw CU.e("Need -dir specification");
		if(oJob.sWhat==null) throw CU.e("Need -what specification");
		if(oJob.bExport) exportItems();
		if(oJob.bImport) importItems();
		
		log(sThisName+" ending");
	}
	
	void exportItems() throws Exception
	{
		// sWhat must be a fully qualified class name, or Class.forName throws.
		Class	oCls = Class.forName(oJob.sWhat);
		Item[]	oItems = obtainAppEngine(oCls);
		log("Loaded "+oItems.length+ "item(s) of type "+oCls.getSimpleName());
		String	sDir = oJob.sOutPath+sSep+oCls.getSimpleName();
		File	oDir = new File(sDir);
		if(!oDir.exists()) {
			log("Making folder "+sDir);
			oDir.mkdirs();
		}
		for(int i=0,iMax=oItems.length;i<iMax;i++) {
			Item	oItem = oItems[i];
			byte[]	oBytes = ACT.serializeObject(oItems[i]);
			// For example, an Item of class Foo with ID 42 goes to <dir>/Foo/42.byt, overwriting
			// any earlier file for that ID.
			String	sFileName = sDir+sSep+oItem.getGekID()+".byt";
			FileOutputStream	oFOS = new FileOutputStream(sFileName);
			oFOS.write(oBytes);
			oFOS.close();
			log("Wrote "+oBytes.length+" bytes to "+sFileName);
		}
	}

	void importItems() throws Exception
	{
		Class			oCls = Class.forName(oJob.sWhat);
		String[]		sItems = obtainAppEngineIndex(oCls);
		log("Loaded Index for "+sItems.length+ " item(s) of type "+oCls.getSimpleName());
		HashMap<String,Index>	oIXs = new HashMap<String,Index>();
		for(int i=0,iMax=sItems.length;i<iMax;i++) {
			// Each line reads "gekID;timestamp;key"; "42;1000;alpha" gives ID 42, date 1000 and
			// key alpha. A repeated key keeps the later line.
			String[]	sParts = sItems[i].split(";");
			Index		oIX = new Index(Integer.parseInt(sParts[0]),Long.parseLong(sParts[1]),sParts[2]);
			oIXs.put(oIX.sKey, oIX);
			log("Item "+oIX.nGekID+" key="+CU.padRight(oIX.sKey, 20)+" Date="+DF.asStdDate(oIX.mDate));
		}
		ArrayList<Item>	oLst = new ArrayList<Item>();
		String	sDir = oJob.sOutPath+sSep+oCls.getSimpleName();
		File	oDir = new File(sDir);
		if(!oDir.exists()) throw CU.e("Archival Storage "+sDir+" does not exist");
		// Every entry in the folder is read as a serialized Item.
		String[]	sFiles = oDir.list();
		for(int i=0,iMax=sFiles.length;i<iMax;i++) {
			String	sFileName = sDir+sSep+sFiles[i];
			File	oInp = new File(sFileName);
			int		nLen = (int) oInp.length();
			FileInputStream	oFIS = new FileInputStream(oInp);
			byte[]	oBytes = new byte[nLen];
			int		nBytes = oFIS.read(oBytes);
			// A single read must fill the whole buffer, otherwise the import stops with an
			// exception.
			if(nBytes!=nLen) throw CU.e("Short read on "+sFileName+" got="+nBytes+" need="+nLen);
			oFIS.close();
			Item		oItem = (Item)ACT.deserializeObject(oBytes);
			log("Loaded Item "+oItem.getGekID()+" key="+CU.padRight(oItem.getGekKeyValue(), 20)+" Date="+DF.asStdDate(oItem.getGekRawUTS()));
			// Matching is done by key value, and archived gek IDs are never compared with the
			// server's.
			Index		oIX = oIXs.get(oItem.getGekKeyValue());
			if(oIX==null) {
				oLst.add(oItem);
				log("Will ship "+oItem.getGekID()+" key="+CU.padRight(oItem.getGekKeyValue(), 20)+" Date="+DF.asStdDate(oItem.getGekRawUTS()));
				// The list holds this same object, so the reset also applies to the Item that gets
				// shipped.
				oItem.setGekID(0); // ship as new
			}
			else if(oItem.getGekRawUTS()!=oIX.mDate) {
				if(oItem.getGekRawUTS()>oIX.mDate) {
					log("Archive for "+oItem+" is MORE CURRENT");
				}
				else log("Archive for "+oItem+" is stale");
			}
		}
		// now ship what must be shipped
		Item[]		oItems = oLst.toArray(new Item[oLst.size()]);
		// Nothing is sent when every archived key already exists on the server.
		if(oItems.length>0) {
			log("Shipping "+oItems.length+" Item(s) for update");
			batchShipAppEngine(oItems);
		}
	}
	

	/**
	 * Asks the server for the index of the class by its full name. A reply with no payload gives
	 * an empty array, and importItems then ships every archived file.
	 */
	String[] obtainAppEngineIndex(Class oCls) throws Exception
	{
		GIO				oGIO = new GIO();
		GIO.Request		oGR = new GIO.Request();
		oGR.bVerbose = bV;
		oGR.sURL = oJob.sURL;
		oGR.oParms.add(new GIO.Parm("req","gdo.obtain.ix"));
		oGR.oParms.add(new GIO.Parm("cls",oCls.getName()));
		GIO.Response	oResp = oGIO.sendRead(oGR);
		if(bV) for(int i=0,iMax=oResp.sMessages.length;i<iMax;i++) log("post.data Response:"+oResp.sMessages[i]);
		if(oResp.oPayload!=null) {
			return (String[]) ACT.deserializeObject(oResp.oPayload);
		}
		else return new String[0];
	}

	/**
	 * For each given Item it looks up the server Item with the same key. Equal Adler sums drop it,
	 * different sums copy its values into the server Item and keep that one, and no match keeps
	 * the given Item. The array must be non-empty, and both sides must implement AdlerSum.
	 */
	Item[] removeSameItems(Item[] oItems) throws Exception
	{
		Class					oCls = oItems[0].getClass();
		HashMap<String,Item>	oMap = new HashMap<String,Item>();
		Item[]					oDSItems = obtainAppEngine(oCls);
		for(int i=0,iMax=oDSItems.length;i<iMax;i++) {
			Item	oI = oDSItems[i];
			oMap.put(oI.getGekKeyValue(), oI);
		}
		log("Loaded from server "+oCls.getSimpleName()+" "+oMap.size()+" Items");
		ArrayList<Item>			oLst = new ArrayList<Item>();
		for(int i=0,iMax=oItems.length;i<iMax;i++) {
			Item	oItem = oItems[i];
			Item	oDSItem = oMap.get(oItem.getGekKeyValue());
			if(oDSItem!=null) {
				AdlerSum	oAdler1 = (AdlerSum)oDSItem,oAdler2 = (AdlerSum)oItems[i];
				if(oAdler1.getGekAdlerSum()==oAdler2.getGekAdlerSum()) {
					log("Item "+oDSItem+" already on DataStore");
				}else {
					oDSItem.gekUpdateValues(oItems[i]);
					oLst.add(oDSItem);
					log("Item "+oDSItem+" being updated on DataStore");
				}
			}
			else {
				log("Item "+oItems[i]+" will be added");
				oLst.add(oItems[i]);
			}
		}
		return oLst.toArray(new Item[oLst.size()]);
	}

	/**
	 * Each Parm ties a flag to a setter on the shared oJob. The flags with a null value name set
	 * booleans, and the others store the string they are given.
	 */
	static Parm[]	oParms = new Parm[] {
		new Parm(new PS() { public void set(String sN) { oJob.bHelp = true; }},"-h",null,
				"Generate this Help Information that you are now reading.\n                Prefix with . to NOP"),
		new Parm(new PS() { public void set(String sN) { oJob.bVerbose = true; }},"-v",null,
				"Turn on verbose mode"),
		new Parm(new PS() { public void set(String sN) { oJob.sWhat = sN; }},"-what","class",
				"GDO Class we are dealing with(full)"),
		new Parm(new PS() { public void set(String sN) { oJob.bImport = true; }},"-imp",null,
				"true if importing"),
		new Parm(new PS() { public void set(String sN) { oJob.bExport = true; }},"-exp",null,
				"true if exporting"),
		new Parm(new PS() { public void set(String sN) { oJob.sURL = sN; }},"-url","server-url",
				"URL for AppEngine Server"),
		new Parm(new PS() { public void set(String sN) { oJob.sOutPath = sN; }},"-dir","folder",
				"Storage folder"),
	};


	/**
	 * Running with no arguments or with -h prints help only. Any exception is logged and printed,
	 * so main returns normally even when the task fails.
	 */
	public static void main(String[] sArgs)
	{
		try {
			if(sArgs.length==0) {
				Parms.printHelp("ImportExport help",oParms);
				return;
			}
			Parms.examine(sArgs, oParms);
			if(oJob.bHelp) {
				Parms.printHelp("ImportExport help",oParms);
				return;
			}
			new ImportExport().performTask();
		} catch(Exception e) {
			log("ERROR:"+e);
			e.printStackTrace();
		}

	}
}
