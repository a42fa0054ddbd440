package com.hp.sanmgr.cs.util.syntax.parsers;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

/**
 * Type "date": a Date in the locale's short format, read strictly. Constraints are "from..to"
 * in the same format, inclusive, and either end may be left empty.
 */
public class DateParameterParser extends RangeParameterParser {

  private DateFormat format;

  public DateParameterParser(Locale locale) {
    format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
    format.setLenient(false);
  }

  public String getTypeToken() {
    return "date";
  }

  public Object parse(String text, ParsePosition pos) {
    return format.parse(text, pos);
  }

  protected int compare(Object value, Object bound) {
    return ((Date)value).compareTo((Date)bound);
  }
}
