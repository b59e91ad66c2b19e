package com.cyroro.gems.tool;

/**
 * This class represents a single command line parameter option.
 * Use the constructor to build an array of Parameter objects.
 *
 * @see Parms
 * @see PS
 */

public class Parm
  {
  String sParm;
  String sDesc;
  String sExtra;
  /**
   * Receives the following argument when sExtra is set, otherwise null.
   */
  PS oSet;

  /**
   * Build a single parm object
   *
   * @param oSet        parameter setter interface
   * @param sParm       input token for this parm
   * @param sExtra      extra information, such as the type of data expected
   * @param sDesc       description of this parameter
   */
  public Parm(PS oSet, String sParm,String sExtra, String sDesc)
    {
    this.sParm=sParm;
    this.sExtra=sExtra;
    this.sDesc=sDesc;
    this.oSet=oSet;
    }
  }
