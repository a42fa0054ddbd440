/*
 * Splits the text at commas and reads each item with the item parser. An item that is not read
 * whole makes the list fail. A constraint must hold for every item, which check() tests one at a
 * time.
 */
package com.hp.sanmgr.cs.util.syntax.parsers;

import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A comma-separated list, each item read and checked by a single-value parser. The value is a
 * Vector of the items' values.
 */
public abstract class ListParameterParser implements ParameterParser, ConstraintsParser {

  private String          token;
  private ParameterParser itemParser;

  protected ListParameterParser(String token, ParameterParser itemParser) {
    this.token      = token;
    this.itemParser = itemParser;
  }

  public String getTypeToken() {
    return token;
  }

  public Object parse(String text, ParsePosition pos) {
    Vector values = new Vector();
    int    start  = pos.getIndex();
    int    end;
    // The loop stops once an item runs to the end of the text. A trailing comma leaves one more
    // empty item: "red," gives "red" and "".
    do {
      end = text.indexOf(',', start);
      if (end < 0) {
        end = text.length();
      }
      String        item    = text.substring(start, end);
      ParsePosition itemPos = new ParsePosition(0);
      Object        value   = itemParser.parse(item, itemPos);
      // The item must be read whole, so "1,,2" fails on the empty item and "1,7x" fails on "7x".
      if ((value == null) || (itemPos.getIndex() != item.length())) {
        // The error index points at the start of the failing item within the whole text.
        pos.setErrorIndex(start);
        return null;
      }
      values.addElement(value);
      start = end + 1;
    } while (end < text.length());
    // pos is put at the end so that SyntaxParameter's whole-argument test passes.
    pos.setIndex(text.length());
    return values;
  }

  public boolean check(Object value, String constraints) {
    for (Enumeration en = ((Vector)value).elements(); en.hasMoreElements();) {
      // The item parser must also be a ConstraintsParser, because check() casts it to that type.
      if (!((ConstraintsParser)itemParser).check(en.nextElement(), constraints)) {
        return false;
      }
    }
    return true;
  }
}
