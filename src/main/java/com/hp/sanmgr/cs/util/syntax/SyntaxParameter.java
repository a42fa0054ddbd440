package com.hp.sanmgr.cs.util.syntax;

import com.hp.sanmgr.cs.util.syntax.parsers.ConstraintsParser;
import com.hp.sanmgr.cs.util.syntax.parsers.ParameterParser;

import java.text.ParsePosition;
import java.util.Vector;

/**
 * A node without usage: one argument, read by the parser of its "type" ("string" when neither it
 * nor the parameter it extends names one) and checked against its "constraints", if any.
 */
public class SyntaxParameter extends SyntaxNodeExtension {

  private String            type;
  private String            constraints;
  private ParameterParser   parameterParser;
  private ConstraintsParser constraintsParser;

  public SyntaxParameter(SyntaxNode node, SyntaxNodeExtension extensionOf, ParserLoader loader) {
    super(node, extensionOf);
    type        = getInherited(TYPE);
    constraints = getInherited(CONSTRAINTS);
    if (type == null) {
      type = "string";
    }
    parameterParser   = (ParameterParser)loader.getParser(type, ParameterParser.class);
    constraintsParser = (ConstraintsParser)loader.getParser(type, ConstraintsParser.class);
    if (parameterParser == null) {
      throw new NullPointerException(getName() + ":  unknown parameter type " + type);
    }
  }

  public String getUsageString() {
    return "<" + getDB().getName() + ">";
  }

  /**
   * The parser must read the whole argument, and the constraints, when set, must accept the
   * value. The value goes into currParams under the parameter's own key.
   */
  public boolean matches(String[] args, Parameters matchedParams, Parameters currParams,
                         Vector floating, ParsePosition pos, ParsePosition cursorPos,
                         SyntaxPosition err) {
    int index = pos.getIndex();
    if (index >= args.length) {
      return false;
    }
    cursorPos.setIndex(0);
    cursorPos.setErrorIndex(-1);
    Object value = parameterParser.parse(args[index], cursorPos);
    if ((value == null) || (cursorPos.getIndex() != args[index].length()) ||
        ((constraints != null) && !constraintsParser.check(value, constraints))) {
      return false;
    }
    currParams.put(getDB().getName(), value);
    pos.setIndex(index + 1);
    return true;
  }
}
