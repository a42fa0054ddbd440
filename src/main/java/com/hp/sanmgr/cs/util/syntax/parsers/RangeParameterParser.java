package com.hp.sanmgr.cs.util.syntax.parsers;

import java.text.ParsePosition;

/**
 * A parser of ordered values whose constraints are "low..high", inclusive, either end of which
 * may be left empty. The ends are read by the parser itself.
 */
public abstract class RangeParameterParser implements ParameterParser, ConstraintsParser {

  public boolean check(Object value, String constraints) {
    int    dots = constraints.indexOf("..");
    String low  = constraints.substring(0, dots).trim();
    String high = constraints.substring(dots + 2).trim();
    return ((low.length() == 0) || (compare(value, parse(low, new ParsePosition(0))) >= 0)) &&
           ((high.length() == 0) || (compare(value, parse(high, new ParsePosition(0))) <= 0));
  }

  protected abstract int compare(Object value, Object bound);
}
