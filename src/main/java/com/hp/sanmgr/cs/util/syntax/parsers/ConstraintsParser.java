package com.hp.sanmgr.cs.util.syntax.parsers;

/**
 * Checks a parameter's value against its "constraints".
 */
public interface ConstraintsParser extends TypedParser {
  public boolean check(Object value, String constraints);
}
