package com.hp.sanmgr.cs.util.syntax.parsers;

import java.text.ParsePosition;

/**
 * Reads a parameter's value.
 */
public interface ParameterParser extends TypedParser {
  /**
   * Reads a value at pos and moves pos past it, or returns null and sets pos's error index.
   */
  public Object parse(String text, ParsePosition pos);
}
