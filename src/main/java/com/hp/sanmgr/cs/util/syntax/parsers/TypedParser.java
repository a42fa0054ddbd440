package com.hp.sanmgr.cs.util.syntax.parsers;

/**
 * A parser registered under a type token, the value of a parameter's "type".
 */
public interface TypedParser {
  public String getTypeToken();
}
