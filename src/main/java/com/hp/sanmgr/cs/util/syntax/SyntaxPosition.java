package com.hp.sanmgr.cs.util.syntax;

/**
 * The farthest argument index where a match attempt failed, and the node that was expected
 * there. One record is shared by all attempts of a getMatchingSyntax() call.
 */
public class SyntaxPosition {

  private int        index   = -1;
  private SyntaxNode node    = null;
  private boolean    updated = false;

  public int getIndex() {
    return index;
  }

  public SyntaxNode getSyntaxNode() {
    return node;
  }

  /**
   * Tells whether the record changed since clearUpdated().
   */
  public boolean wasUpdated() {
    return updated;
  }

  public void clearUpdated() {
    updated = false;
  }

  /**
   * Records the failure only when it is farther than the one recorded.
   */
  public void update(int index, SyntaxNode node) {
    if (index > this.index) {
      this.index = index;
      this.node  = node;
      updated    = true;
    }
  }
}
