package com.hp.sanmgr.cs.util.syntax.parsers;

import java.text.ParsePosition;
import java.util.Locale;

/**
 * Type "string": the text as written. Constraints list the allowed values, separated by "|",
 * compared ignoring case.
 */
public class StringParameterParser implements ParameterParser, ConstraintsParser {

  public StringParameterParser(Locale locale) {
  }

  public String getTypeToken() {
    return "string";
  }

  public Object parse(String text, ParsePosition pos) {
    String value = text.substring(pos.getIndex());
    pos.setIndex(text.length());
    return value;
  }

  public boolean check(Object value, String constraints) {
    return new StringSet(constraints, "|").containsIgnoreCase((String)value);
  }
}
