/*
 * A literal word in a usage string. It is resolved from the start, shows its own name as usage,
 * and matches one argument equal to that name, ignoring case.
 */
package com.hp.sanmgr.cs.util.syntax;

import java.text.ParsePosition;
import java.util.Locale;
import java.util.Vector;

/**
 * A literal word of a usage string. It matches one argument equal to it, ignoring case.
 */
public class SyntaxKeyword extends SyntaxNode {

  public SyntaxKeyword(String token, SyntaxNode container, Locale locale) {
    // There is no property DB, and the name is the bare token rather than a dotted container name,
    // so "show" is named "show".
    super(container, null, token, locale);
  }

  public boolean isResolved() {
    return true;
  }

  public String getUsageString() {
    return getName();
  }

  public boolean matches(String[] args, Parameters matchedParams, Parameters currParams,
                         Vector floating, ParsePosition pos, ParsePosition cursorPos,
                         SyntaxPosition err) {
    int index = pos.getIndex();
    // Past the last argument it fails without moving pos. "SHOW" matches the keyword show.
    if ((index < args.length) && args[index].equalsIgnoreCase(getName())) {
      pos.setIndex(index + 1);
      return true;
    }
    return false;
  }
}
