package com.hp.sanmgr.cs.util.syntax;

import java.util.Hashtable;

/**
 * Parameter values of a match, keyed by the parameter's own name.
 */
public class Parameters extends Hashtable {

  public void add(Parameters other) {
    putAll(other);
  }
}
