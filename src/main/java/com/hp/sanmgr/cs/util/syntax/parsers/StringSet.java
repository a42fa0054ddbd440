/*
 * Splits a text at the delimiter characters and trims each token. Each token is kept once, in
 * order of first appearance, and can be looked up ignoring case.
 */
package com.hp.sanmgr.cs.util.syntax.parsers;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The distinct, trimmed tokens of a text, in order.
 */
public class StringSet {

  private Vector set = new Vector();

  public StringSet(String text, String delimiters) {
    // StringTokenizer skips empty runs, so "red||green" gives two tokens.
    StringTokenizer st = new StringTokenizer(text, delimiters);
    while (st.hasMoreTokens()) {
      String token = st.nextToken().trim();
      // The check runs after trimming, so "red| red" keeps one "red". The comparison is
      // case-sensitive, so "Red|red" keeps both.
      if (!set.contains(token)) {
        set.addElement(token);
      }
    }
  }

  public Enumeration getSetEnumeration() {
    return set.elements();
  }

  public boolean containsIgnoreCase(String text) {
    for (Enumeration en = set.elements(); en.hasMoreElements();) {
      if (text.equalsIgnoreCase((String)en.nextElement())) {
        return true;
      }
    }
    return false;
  }
}
