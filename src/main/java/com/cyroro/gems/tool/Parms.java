package com.cyroro.gems.tool;

public class Parms 
  {

  /**
   * Print help text
   */
  static public void printHelp(String sTitle,Parm[] oParms)
    {
    if (sTitle != null)
      System.out.println(sTitle);
    int iMax=oParms.length;
    for(int i=0;i<iMax;i++)
      {
      Parm oParm=oParms[i];
      String sStr=oParm.sParm+" ";
      if (oParm.sExtra != null) sStr += oParm.sExtra;
      sStr += "                             ";
      // Pads the name and extra to exactly 16 columns, cutting longer text. For example "-f file"
      // becomes 16 chars before the description.
      sStr=sStr.substring(0,16);
      sStr += oParm.sDesc;
      System.out.println(sStr);
      }
    }

  /**
   * Examine the command line parameters
   */
  static public void examine(String[] sArgs,Parm[] oParms)
    throws Exception
    {
    for (int nParm=0;nParm<sArgs.length;nParm++)
      {
      boolean bFound=false;
      String sParm=sArgs[nParm];
      boolean bOff=false;

      // If this parm starts with a '.' then it is being turned off
      if (sParm.charAt(0)=='.')
        {
        bOff=true;
        // ".x" is matched as "-x". Its value is still consumed, but the setter is skipped.
        sParm="-"+sParm.substring(1);
        }

      // Loop through the options expected
      int iMax=oParms.length;
      for(int i=0;i<iMax;i++)
        {
        Parm oParm=oParms[i];
        // Matching is exact and case-sensitive, and the first match wins.
        if (oParm.sParm.equals(sParm)==false)
          continue;
        bFound=true;
        String sNext=null;
	  
        // This is a valid parm
        // Should it be followed by a value ?
        if (oParm.sExtra != null)
          {
          // Yes, so get the next parm, no indicates an error
          nParm++;
          // An option that needs a value but comes last in the arguments throws.
          if (nParm>=sArgs.length)
            throw new Exception("Expect "+oParm.sExtra+
            " parm after "+oParm.sParm);
          sNext=sArgs[nParm];
          }

        // Set the appropriate data in the parm object
        if (bOff==false)
          oParm.oSet.set(sNext);
        break;
        }
      // A value argument left unconsumed is also reported here as unknown.
      if (bFound==false)
        throw new Exception("Parm "+sArgs[nParm]+" not known,"+
           " use -h to see parm requirements");
      }
    }
  }
