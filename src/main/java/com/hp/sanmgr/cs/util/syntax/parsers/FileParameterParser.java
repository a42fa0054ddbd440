/*
 * Type "file": the value is a File, and a constraint word decides whether it is accepted.
 */
package com.hp.sanmgr.cs.util.syntax.parsers;

import java.io.File;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Type "file": a File. The constraint "exists", "file" or "directory" says what it must be.
 */
public class FileParameterParser implements ParameterParser, ConstraintsParser {

  public FileParameterParser(Locale locale) {
  }

  public String getTypeToken() {
    return "file";
  }

  public Object parse(String text, ParsePosition pos) {
    // The path is the rest of the text from pos. Parsing never fails, so any argument is read, and
    // only check() can reject it.
    File value = new File(text.substring(pos.getIndex()));
    pos.setIndex(text.length());
    return value;
  }

  public boolean check(Object value, String constraints) {
    File   file = (File)value;
    String what = constraints.trim();
    // A constraint other than the three words accepts nothing.
    return (what.equalsIgnoreCase("exists") && file.exists()) ||
           (what.equalsIgnoreCase("file") && file.isFile()) ||
           (what.equalsIgnoreCase("directory") && file.isDirectory());
  }
}
