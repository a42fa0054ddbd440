package com.hp.sanmgr.cs.util.syntax;

/**
 * Thrown when no Syntax matches a command line. The message is the offending argument or a
 * description of the failure.
 */
public class BadUsageException extends Exception {

  private int        index;
  private Syntax     guess;
  private SyntaxNode node;

  public BadUsageException(String info, int index, Syntax guess, SyntaxNode node) {
    super(info);
    this.index = index;
    this.guess = guess;
    this.node  = node;
  }

  /**
   * The index of the offending argument: args.length when they ran out, -1 when no syntax starts
   * with the first one.
   */
  public int getIndex() {
    return index;
  }

  /**
   * The syntax that matched farthest, or null.
   */
  public Syntax getGuess() {
    return guess;
  }

  /**
   * The node that was expected at the offending argument, or null.
   */
  public SyntaxNode getSyntaxNode() {
    return node;
  }
}
