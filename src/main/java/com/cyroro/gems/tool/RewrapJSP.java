package com.cyroro.gems.tool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

///////////////////////////////////////////////////////////////////////////////
//
// Rewap the JSP ALA GEMS
//
///////////////////////////////////////////////////////////////////////////////
public class RewrapJSP {
///////////////////////////////////////////////////////////////////////////////
//
// Static Utility routines
//
///////////////////////////////////////////////////////////////////////////////
public static void log(String sMsg) {System.out.println(sMsg);}


///////////////////////////////////////////////////////////////////////////////
//
// an input/output or one jsp file
//
///////////////////////////////////////////////////////////////////////////////
public static class JspFile { 
///////////////////////////////////////////////////////////////////////////////
//
// instance elements
//
///////////////////////////////////////////////////////////////////////////////
  String sName;
  String sDir;
  String sDepth;
  String sTempName;
  String sClass;

///////////////////////////////////////////////////////////////////////////////
//
// Constructor
//
///////////////////////////////////////////////////////////////////////////////
  public JspFile(String sFileName, String sDepth) throws Exception {
    File oFile = new File(sFileName);
    this.sName = oFile.getName();
    // Drops the dot and the -ext extension, e.g. "home.jsp" gives "home".
    this.sClass = sName.substring(0,sName.length()-gsFileExt.length()-1);// remove extension
    // Keeps the directory part with its trailing separator, e.g. "/a/b/home.jsp" gives "/a/b/".
    this.sDir = sFileName.substring(0,sFileName.length()-sName.length());		
    this.sDepth = sDepth;		
  }

///////////////////////////////////////////////////////////////////////////////
//
// methods
//
///////////////////////////////////////////////////////////////////////////////
String getOutFile(String sOutPath) throws Exception {
  return sOutPath+sDepth+File.separator+
         sClass+".java";
}
}

  
///////////////////////////////////////////////////////////////////////////////
//
// Class knownledge
//
// We process each .jsp file and produce a .java in the outpath directory
// mimicing the directory structure of the input.  JSPs are discovered 
// recursively.  For each offfile we first invoke Jasperc into a tempfs
// and then re-wrap the result.
//
///////////////////////////////////////////////////////////////////////////////
int nState = ksInitial;
static final int ksInitial = 1;
static final int ksCopy = 2;

static boolean bV = false;
BufferedReader oInp;
BufferedWriter oOut;
String gsCurTS = null;
boolean bCanCacheResult = false;

///////////////////////////////////////////////////////////////////////////////
//
// Matcher
//
///////////////////////////////////////////////////////////////////////////////
Matcher oStartM = Pattern.compile("^[\\s]+_jspx_out = out;").matcher("");
Matcher oCatchM = Pattern.compile("^[\\s]+[}] catch [(](java[.]lang[.])?Throwable t[)] [{]").matcher("");
Matcher oJavaNameM = Pattern.compile("\\\\([^.\\\\]+)[.]java$").matcher("");
Matcher oWriteM = Pattern.compile("^([\\s]+)(out\\.(write|print)[(])").matcher("");
Matcher oImportM = Pattern.compile("^import +([^;]+);").matcher("");
Matcher oBlankM = Pattern.compile("^([\\s]+)(oR\\.gemsWrite\\(\")(([\\\\]r[\\\\]n)+)(\"\\);[\\s]*)$").matcher("");

///////////////////////////////////////////////////////////////////////////////
//
// Entry point called from main to get the entire process running
//
///////////////////////////////////////////////////////////////////////////////
public void performTask() throws Exception {
  bV=gbVerbose;
  // Mode "clean" forces a full rebuild, the same as -full.
  if ("clean".equals(gsMode))gbFull=true;
  gsOutPath = gsOutPath.replace('/',File.separatorChar);
  gsInpPath = new File(gsInpPath.replace('/',File.separatorChar)).getCanonicalPath(); // Jasper finds no JSP under a relative root
  gsTmpPath = gsTmpPath.replace('/',File.separatorChar);
  gsCurTS = XU.getCurTS();
  log("RewrapJSP running ts="+gsCurTS+" full="+gbFull+" ext="+gsFileExt);
  if(bV)log("FixJspFile InPath "+gsInpPath);
  if(bV)log("FixJspFile OutPath "+gsOutPath);
  if(bV)log("FixJspFile TmpPath "+gsTmpPath);
  
  JspFile[] oJFs = getObsoleteFiles(gsInpPath,gsOutPath,gbFull);
  // Jasper must run first because it assigns each sTempName that rewrapFile reads.
  if(oJFs.length>0) invokeJasper(oJFs);
  
  int iMax = oJFs.length;
  for(int i = 0 ; i<iMax;i++) {
    JspFile oJF = oJFs[i];
    rewrapFile(oJF);
  }
}

///////////////////////////////////////////////////////////////////////////////
//
// Get set of JSP files pending to be processed.  This set contains .jsp files
// in the inpPath whose .JAVA does not exist in outPath or is older
// These .javas's need to be re-built.
//
///////////////////////////////////////////////////////////////////////////////
public JspFile[] getObsoleteFiles(
String sInPath,String sOutPath,boolean bForce) throws Exception {
  ArrayList<JspFile> oLst = new ArrayList<JspFile> ();
  File oFile = new File(sInPath);
  if(!oFile.isDirectory())throw XU.e("-inp should specify a directory, have "+sInPath);
  File oOut = new File(sOutPath);
  if(!oOut.isDirectory())throw XU.e("-out should specify a directory, have "+sOutPath);
  // Output is checked under the package tree, e.g. com.sb.gems.demo becomes com\sb\gems\demo under
  // -out.
  processDir("",oFile,sOutPath + 
      File.separator + 
      gsPackage.replace('.',File.separatorChar),
      oLst,bForce);	
  return oLst.toArray(new JspFile[oLst.size()]);
}

///////////////////////////////////////////////////////////////////////////////
//
// Find all *.jsp in oLst that should be processed
//
///////////////////////////////////////////////////////////////////////////////
void processDir(String sDepth,File oDir, String sOutPath,
ArrayList<JspFile> oLst,boolean bForce) throws Exception {
  String[] sFiles = oDir.list();
  int iMax = sFiles.length;
  for(int i = 0 ; i<iMax;i++) {
    String sFile = oDir.getAbsolutePath()+File.separator+sFiles[i];
    File oFile = new File(sFile);
    if(oFile.isDirectory()) {
      processDir(sDepth+File.separator+sFiles[i],oFile,sOutPath,oLst,bForce);
    } else if(sFile.endsWith("."+gsFileExt)) {  
      JspFile oJF = new JspFile(sFile,sDepth);
      String sOutFile = oJF.getOutFile(sOutPath);
      File oOut = new File(sOutFile);
      boolean bAdd = true;
      if(!gbFull) {
        if(oOut.exists()) {
          // Only a strictly newer output counts as current; equal timestamps still rebuild.
          if(oFile.lastModified()<oOut.lastModified()) {
            bAdd = false;
            if(bV)log("Target:"+sOutFile+" up-to-date");
          } else if(bV)log("Target:"+sOutFile+" needs creating ");
        }
      }
      if(bAdd) {
        oLst.add(oJF);
      }
    }
  }
}

///////////////////////////////////////////////////////////////////////////////
//
// Rewrap oJF.sTempName in GEMS format
//
///////////////////////////////////////////////////////////////////////////////
void rewrapFile(JspFile oJF) throws Exception {
  if(bV)log("rewrapping "+oJF.sName);
  if(bV)log("tempfile= "+oJF.sTempName);
  String sTargDir = gsPackage+oJF.sDepth;
  // Turns package dots into directories, e.g. package com.sb.gems.demo and depth "\admin" give
  // out\com\sb\gems\demo\admin.
  sTargDir = gsOutPath+File.separator+sTargDir.replace('.', File.separatorChar);
  if(bV)log("targDir= "+sTargDir);
  String sTargFile=oJF.sClass+".java";
  String sTargName = sTargDir+
      File.separator+sTargFile;
  if(bV)log("targfile= "+sTargName);
  
  File oFile = new File(sTargDir);
  if(!oFile.isDirectory()) {
    oFile.mkdirs();
  }
  String sPkg = gsPackage+
     oJF.sDepth.replace(File.separatorChar,'.');
  String sClass = oJF.sClass;
  String sPkgClass = sPkg+"."+sClass;

  log("Rewrap: ts="+gsCurTS+" jsp="+sPkgClass);
  // remove the old target
  oFile = new File(sTargName);
  // The old target is deleted before the temp file is checked, so a failed translation leaves no
  // .java behind and the next incremental run picks the JSP up again.
  if (oFile.exists())oFile.delete();

  // if the temp does not exist or <0
  // there is anorther prob. the temp file was not created
  // which can occur if the input JSP had utf-8 chars not matching 
  // the locale or  ,'Aborting translation.  Invalid 
  oFile = new File(oJF.sTempName);
  // No temp file, or an empty one, means Jasper could not translate this JSP; the target stays
  // absent.
  if(!oFile.exists())return;
  if(oFile.length()==0)return;
  
  
  oInp = new BufferedReader (new FileReader(oJF.sTempName),8192);
  oOut = new BufferedWriter(new FileWriter(sTargName),8192);
  boolean bDone = false;
  nState = ksInitial;
  String sRec;  
  // Reset per file so one JSP's cache option does not carry into the next class.
  bCanCacheResult = false;
  ArrayList<String> oImports = new ArrayList<String> ();

  boolean bHadSpaceLine = true;
  // Use a couple of states.  track all imports till find the
  // first out statement key line indicating to call the header
  // while in readigstate, 
  while(!bDone) {
    sRec = oInp.readLine();
    if(sRec==null) { oInp.close(); oOut.close(); new File(sTargName).delete(); throw XU.e("Unexpected EOF"); }
    switch(nState) {
    case ksInitial: {
      // track all import lines as we go
      if(oImportM.reset(sRec).matches()) {
        boolean bIgnore = false;
        String sImport = oImportM.group(1);
        // Servlet and Jasper runtime imports are dropped; the generated class implements GemsJSP
        // and never refers to them.
        if(sImport.startsWith("javax.servlet"))bIgnore=true;
        if(sImport.startsWith("org.apache.jasper.runtime"))bIgnore=true;
        if (!bIgnore)oImports.add(oImportM.group(1));
      }
      
      oStartM.reset(sRec);
      if(oStartM.find()) {
        // The trigger line itself is not copied; the header opens gen() and a try block, so every
        // body line copied after it lands inside that try.
        wrtLines(getHdrLines(sPkg,sPkgClass,sClass,oImports));
        nState = ksCopy;
      }
      break;
    }
    case ksCopy: {
      oCatchM.reset(sRec);
      
      // check for the end of the mulitple return catch handler
      // and no write this silly line either
      if(oCatchM.find()) {
        // The Throwable catch line ends the copy and is not written; the footer's finally closes
        // the try the header opened. Reaching end of file before this line throws, so a truncated
        // Jasper file never yields a half-written class.
        bDone=true;
        
      } else {
        // if sRex has out.write -> outWrite
        if(oWriteM.reset(sRec).find()) {
          String sRep ="oR.gemsWrite(";
          if(oWriteM.group(3).equals("print"))sRep = "oR.getGemsWriter().print(";
          // Keeps the indentation in group 1 and swaps only the call. For example, "
          // out.write(x);" becomes "    oR.gemsWrite(x);" and "  out.print(y);" becomes "
          // oR.getGemsWriter().print(y);".
          sRec=oWriteM.group(1)+sRep+
          sRec.substring(oWriteM.group(1).length()+oWriteM.group(2).length());
        }
        
        // collapse runs of blank-line writes into one
        if(oBlankM.reset(sRec).matches()) {
          // if bHadSpace TArget.
          if(bHadSpaceLine) sRec = null;
          else              sRec = oBlankM.group(1)+"oR.gemsWrite(\"\\r\\n\"); // purged empty lines";
          bHadSpaceLine=true;
        } else      
          bHadSpaceLine=false;
        
        // only write for non-null records
        if(sRec!=null)oOut.write(sRec+"\r\n");
      }
      break;
    }
    default: {
      // Only ksInitial and ksCopy are ever assigned, so this is a guard.
      throw XU.e("Unexpected state "+nState);
    }
    }
  }
  
  wrtLines(getFtrLines(sPkgClass));
  oInp.close();
  oOut.close();
}

String [] getHdrLines(
String sPkg, String sPkgClass, String sClass,
ArrayList<String> oImports) throws Exception {
  String sImports = "";
  
  StringBuffer oSB = new StringBuffer();
  int iMax = oImports.size();
  for( int i=0; i< iMax ; i++) {
    String sImport = oImports.get(i);
    // A pseudo-import of option.cache.result is not emitted; it only turns on result caching for
    // the generated class.
    if(sImport.equals("option.cache.result")) {
      bCanCacheResult = true;
    } else {
      oSB.append("import "+sImport+"; // specified\r\n");
    }
  }

  
  if (gsImports!=null) {
    // The -imp value is split on ';', e.g. "a.B;c.D" adds two import lines.
    String[] sLines = gsImports.split(";");
    iMax = sLines.length;
    for (int i =0 ; i< iMax ; i++) {
      oSB.append("import "+sLines[i]+"; // custom from Builder spec\r\n");
    }
  }
  sImports = oSB.toString();
  String [] sHeader = new  String [] {
  "package " + sPkg+";",
  "import com.cyroro.gems.run.*;",
  "import com.cyroro.gems.jsp.*;",
    sImports,
  "@SuppressWarnings(\"unused\")",
  "public class " + sClass + " implements GemsJSP {",
  "  String  sCacheKey;  // Set to use a suffix CacheKey with this result",
  "  boolean bCanCacheResult = "+bCanCacheResult+"; // Set/unset to modify caching of result",
  "  public boolean canCacheResult() {return bCanCacheResult;}",
  "  public String  getCacheKey() {return sCacheKey;}",
  "  public void gen(Req oRP,Page oP,GemsWriter oOut,EmitContext oEC) throws Exception {",
  "    "+gsReqClass+" oR = ("+gsReqClass+")oRP;",
  "    GemsWriter out = oOut;",
  "    oR.setGemsWriter(oOut);",
  "    out.write(\"\\r\\n<!-- S.G.O "+sPkgClass+
              " ts="+gsCurTS+
              " CanCache="+"\"+bCanCacheResult+\" -->\\r\\n\");",
  "    // ------ Start of JSP Code ----- ",
  "    long mClockIn = System.currentTimeMillis();",
  "    try {"
  };
  return sHeader;
}

String [] getFtrLines(String sPkgClass) throws Exception {
  String [] sFooter = new  String [] {
  "    // ------------ end of generated code",
  "    } finally {",
  "      long mDuration = System.currentTimeMillis() - mClockIn;",
  "      oR.gemsWrite(\"\\r\\n<!-- E.G.O "+sPkgClass+
              " ta=\"+com.cyroro.gems.server.Router.execTime(mDuration)+"+
              "\" ts="+gsCurTS+
              " CanCache="+"\"+bCanCacheResult+\" -->\");",
  "    }",
  "  }",
  "} // eop"
  };
  return sFooter;
} 

void wrtLines(String [] sLines) throws Exception {
  int iMax = sLines.length;
  for( int i =0 ; i< iMax ; i++) {
    // Every generated line ends with CRLF, whatever the platform.
    oOut.write(  sLines[i]+"\r\n");
  }
}



///////////////////////////////////////////////////////////////////////////////
//
// Invoke the Jasper JspC compiler on the given files and report the result
//
///////////////////////////////////////////////////////////////////////////////
public int invokeJasper(JspFile [] oJFs) throws Exception {
  int nCode;
  StringBuffer oSB = new StringBuffer();
  // 1. Get the -jlib dir, and process if valid.
  // 2. Build up the classpath with <jlib>/bin/*.jar
  // 3. Invoke on -inp, process the compiled
  String sBinLib = gsJasLib+File.separator+"bin";
  File oLib = new File(sBinLib);
  if(!oLib.exists() || !oLib.isDirectory())
    throw XU.e("Not valid jasper lib "+gsJasLib);
  String [] sJars = oLib.list();
  boolean bHadJar = false;
  int iMax = sJars.length;
  for( int i =0 ; i< iMax ; i++) {
    String sJar = sJars[i];
    if(sJar.endsWith(".jar")) {
      // Jars are joined with the platform's classpath separator.
      if(bHadJar)oSB.append(File.pathSeparator);
      oSB.append(sBinLib+File.separator+sJars[i]);
      bHadJar = true;
    }
  }
  // One argument per entry, so paths holding spaces reach Jasper whole
  ArrayList<String> oCmd = new ArrayList<String>(Arrays.asList("java","-classpath",oSB.toString(),"org.apache.jasper.JspC","-s","-l"));      // Looking to generate a .java for debug
  oCmd.addAll(Arrays.asList("-uribase",gsInpPath));
  oCmd.addAll(Arrays.asList("-uriroot",gsInpPath));
  oCmd.addAll(Arrays.asList("-d",gsTmpPath));
  oCmd.addAll(Arrays.asList("-p",gsPackage));
  
  iMax = oJFs.length;
  for( int i =0 ; i< iMax ; i++) {
    JspFile oJF = oJFs[i];
    oCmd.add(gsInpPath+oJF.sDepth+File.separator+oJF.sName);
    // this is where  jasper sets up the output location: under the package's folders
    String sOutName = oJF.sClass+"_"+gsFileExt+".java";
    String sOutFile = gsTmpPath+File.separator+gsPackage.replace('.',File.separatorChar)+oJF.sDepth+File.separator+sOutName;
    oJF.sTempName = sOutFile;
    // if the file existed, delete it before JSPC runs
    File oOut = new File(sOutFile);
    if(oOut.exists()) {
      // Deleting first means the existence and length checks in rewrapFile reflect only this
      // Jasper run.
      oOut.delete();
    }
  
  }
  // execute the JasperC compiler
  Process oP = Runtime.getRuntime().exec(oCmd.toArray(new String[oCmd.size()]));
  // Stderr is drained on its own thread and stdout here, both before waitFor, so the child cannot
  // block on a full pipe.
  FutureTask<String> oErr = new FutureTask<String>(() -> readOutput(oP.getErrorStream()));
  new Thread(oErr).start();
  String sOutStr = readOutput(oP.getInputStream()); // pull the output before waiting
  oP.waitFor();
  String sErrStr = oErr.get();

  nCode = oP.exitValue();
  if(!bV) {
    // Rather than jasper spewing infos, only issues are of interest in non vverbose mode
    // do some basic parsing and summary information for the client
    int nErrors= 0;
    // Only stdout is counted; Good is the file count minus the "Error in File:" hits.
    Matcher oM = Pattern.compile("Error in File:").matcher(sOutStr);
    while(oM.find()) {
      nErrors++;
    }
    log("Jasper Terminated.  ExitCode="+nCode+" Errors="+nErrors+" Good="+(oJFs.length-nErrors));
    if(nErrors>0) log(sErrStr);
  } else {
    // verbose mode does straight printing of err and out
    log("Jasper Terminated.  ExitCode="+nCode);
    log("Jasper Output:\r\n"+sOutStr);
    log("Jasper Errors:\r\n"+sErrStr);
  }
  return nCode;



}

///////////////////////////////////////////////////////////////////////////////
//
// Read a stream fully into a string
//
///////////////////////////////////////////////////////////////////////////////
String readOutput(InputStream oIS) throws Exception {
  int nChar= 0;
  StringBuffer oSB = new StringBuffer();
  while ((nChar=oIS.read())!=-1) {
    // Each byte is cast to a char, so only single-byte text comes through intact.
    oSB.append((char)nChar);
  }
  oIS.close();
  return oSB.toString();
}
///////////////////////////////////////////////////////////////////////////////
//
// Process input Parameters
//
///////////////////////////////////////////////////////////////////////////////
static boolean gbHelp = false; 
static boolean gbFull = false; 
static boolean gbVerbose = false; 
static String gsInpPath = null; 
static String gsOutPath = null; 
static String gsTmpPath = null; 
static String gsJasLib = null; 
static String gsFileExt = "jsp";
static String gsPackage = "com.sb.gems.demo";
static String gsReqClass = "Req";
static String gsImports = null;
static String gsMode = null;


static int asInt(String s) {return Integer.parseInt(s);}

static Parm[] oParms = { 
  new Parm( new PS() {
    public void set(String sN) {gbHelp = true;}
    },"-h",null,
    "Generate this Help Information that you are now reading.\n"+
    "                Prefix with . to NOP")
  ,
  new Parm( new PS() {
    public void set(String sN) {gbFull= true;}
    },"-full",null,
    "Force bebuild of all .JSPs")
  ,
  new Parm( new PS() {
    public void set(String sN) {gbVerbose= true;}
    },"-v",null,
    "Turn on verbose mode")
  ,
  new Parm( new PS() {
    public void set(String sN) {gsInpPath= sN;}
    },"-inp","pathname",
    "Input JSP path")
  ,
  new Parm( new PS() {
    public void set(String sN) {gsOutPath= sN;}
    },"-out","pathname",
    "Output Gems compatible JSP path")
  ,
  new Parm( new PS() {
    public void set(String sN) {gsTmpPath= sN;}
    },"-tmp","pathname",
    "Output jasper .java file")
  ,
  new Parm( new PS() {
    public void set(String sN) {gsJasLib= sN;}
    },"-jlib","jasper",
    "Jasper .jar files")
  ,
  new Parm( new PS() {
    public void set(String sN) {gsReqClass= sN;}
    },"-req","class",
    "Request class")
  ,
  new Parm( new PS() {
    public void set(String sN) {gsPackage= sN;}
    },"-pkg","class",
    "Base package")
  ,
  new Parm( new PS() {
    public void set(String sN) {gsFileExt= sN;}
    },"-ext","extension",
    "File extension if not jsp")
  ,
  new Parm( new PS() {
    public void set(String sN) {gsImports= sN;}
    },"-imp","classlist",
    "; separated list of classes")
  ,
  new Parm( new PS() {
    public void set(String sN) {gsMode= sN;}
    },"-mode","buildmode",
    "Eclipse support")
};


///////////////////////////////////////////////////////////////////////////////
//
// Entry point
//
///////////////////////////////////////////////////////////////////////////////
  public static void main(String[] sArgs) {
    try {
      // With no arguments, help is printed and nothing runs.
      if(sArgs.length==0) {
        // No args.  Just print help and stop
        Parms.printHelp("GenJava help",oParms);
        return;
      }
      Parms.examine(sArgs,oParms);
      if(gbHelp) {
        Parms.printHelp("GenJava help",oParms);
        return;
      }
      new RewrapJSP().performTask();

    } catch (Exception e) {
      log("ERROR:"+e);
      e.printStackTrace();
    }
  }
}
