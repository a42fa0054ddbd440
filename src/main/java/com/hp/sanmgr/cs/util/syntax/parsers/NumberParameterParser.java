package com.hp.sanmgr.cs.util.syntax.parsers;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Type "number": a Number in the locale's format. Constraints are "low..high", inclusive, and
 * either end may be left empty.
 */
public class NumberParameterParser extends RangeParameterParser {

  private NumberFormat format;

  public NumberParameterParser(Locale locale) {
    format = NumberFormat.getInstance(locale);
  }

  public String getTypeToken() {
    return "number";
  }

  public Object parse(String text, ParsePosition pos) {
    return format.parse(text, pos);
  }

  protected int compare(Object value, Object bound) {
    return Double.compare(((Number)value).doubleValue(), ((Number)bound).doubleValue());
  }
}
