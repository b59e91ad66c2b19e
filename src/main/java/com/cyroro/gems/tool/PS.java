package com.cyroro.gems.tool;

/**
 * Parameter setter: receives the value that follows an option, or null for a flag.
 *
 * @see Parm
 */
public interface PS
  {
  void set(String sN);
  }
