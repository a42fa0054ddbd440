package com.hp.sanmgr.cs.util.syntax.parsers;

import java.util.Locale;

/**
 * Type "datelist": a comma-separated list of dates, each checked as a date.
 */
public class DateListParameterParser extends ListParameterParser {

  public DateListParameterParser(Locale locale) {
    super("datelist", new DateParameterParser(locale));
  }
}
