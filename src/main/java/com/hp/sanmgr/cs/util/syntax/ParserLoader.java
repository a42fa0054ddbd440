package com.hp.sanmgr.cs.util.syntax;

import com.hp.sanmgr.cs.util.syntax.parsers.TypedParser;

/**
 * Hands out the parsers registered by type token, for SyntaxParameter.
 */
public interface ParserLoader {
  public TypedParser getParser(String token, Class ofType);
}
