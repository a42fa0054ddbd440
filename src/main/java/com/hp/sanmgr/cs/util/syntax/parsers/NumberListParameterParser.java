package com.hp.sanmgr.cs.util.syntax.parsers;

import java.util.Locale;

/**
 * Type "numberlist": a comma-separated list of numbers, each checked as a number.
 */
public class NumberListParameterParser extends ListParameterParser {

  public NumberListParameterParser(Locale locale) {
    super("numberlist", new NumberParameterParser(locale));
  }
}
