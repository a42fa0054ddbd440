package com.hp.sanmgr.cs.util.syntax.parsers;

import java.util.Locale;

/**
 * Type "stringlist": a comma-separated list of strings, each checked as a string.
 */
public class StringListParameterParser extends ListParameterParser {

  public StringListParameterParser(Locale locale) {
    super("stringlist", new StringParameterParser(locale));
  }
}
