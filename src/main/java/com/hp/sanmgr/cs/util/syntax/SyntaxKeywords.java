package com.hp.sanmgr.cs.util.syntax;

/**
 * Names of the syntax definition properties that the node classes read.
 */
public interface SyntaxKeywords {
  public static final String HELP        = "help";
  public static final String TYPE        = "type";
  public static final String CONSTRAINTS = "constraints";
  public static final String PRIORITY    = "priority";
  public static final String AUXILIARY   = "auxiliary";
}
