package com.hp.sanmgr.cs.util.syntax;

import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A node with usage: its anchored nodes match in order, and its floating nodes, with those of
 * the enclosing fragments, may match anywhere among them.
 */
public class SyntaxFragment extends SyntaxNodeExtension {

  private Vector anchoredNodes;
  private Vector floatingNodes;

  public SyntaxFragment(SyntaxNode node, SyntaxNodeExtension extensionOf, Vector anchoredNodes,
                        Vector floatingNodes) {
    super(node, extensionOf);
    this.anchoredNodes = anchoredNodes;
    this.floatingNodes = floatingNodes;
  }

  public Vector getAnchoredNodes() {
    return anchoredNodes;
  }

  public Vector getFloatingNodes() {
    return floatingNodes;
  }

  /**
   * The anchored nodes' usage, then each floating node's inside "[ ]".
   */
  public String getUsageString() {
    StringBuffer usage = new StringBuffer();
    for (Enumeration en = anchoredNodes.elements(); en.hasMoreElements();) {
      usage.append(" ").append(((SyntaxNode)en.nextElement()).getUsageString());
    }
    for (Enumeration en = floatingNodes.elements(); en.hasMoreElements();) {
      usage.append(" [").append(((SyntaxNode)en.nextElement()).getUsageString()).append("]");
    }
    return usage.toString().trim();
  }

  /**
   * The values go into currParams only when the whole fragment matched. When an anchored node
   * fails after this fragment took an argument, err records where and which node.
   */
  public boolean matches(String[] args, Parameters matchedParams, Parameters currParams,
                         Vector floating, ParsePosition pos, ParsePosition cursorPos,
                         SyntaxPosition err) {
    int        start  = pos.getIndex();
    Parameters values = new Parameters();
    Vector     free   = new Vector(floatingNodes);
    if (floating != null) {
      free.addAll(floating);
    }
    for (Enumeration en = anchoredNodes.elements(); en.hasMoreElements();) {
      matchFloating(args, matchedParams, values, free, pos, cursorPos, err);
      SyntaxNode node = (SyntaxNode)en.nextElement();
      if (!node.matches(args, matchedParams, values, free, pos, cursorPos, err)) {
        if (pos.getIndex() > start) {
          err.update(pos.getIndex(), node);
        }
        pos.setIndex(start);
        return false;
      }
    }
    matchFloating(args, matchedParams, values, free, pos, cursorPos, err);
    currParams.add(values);
    return true;
  }

  /**
   * Takes floating nodes, each optional and in any order, while one of them takes an argument.
   */
  private void matchFloating(String[] args, Parameters matchedParams, Parameters values,
                             Vector free, ParsePosition pos, ParsePosition cursorPos,
                             SyntaxPosition err) {
    for (int i = 0; (i < free.size()) && (pos.getIndex() < args.length); i++) {
      int before = pos.getIndex();
      SyntaxNode node = (SyntaxNode)free.elementAt(i);
      if (node.matches(args, matchedParams, values, null, pos, cursorPos, err) &&
          (pos.getIndex() > before)) {
        i = -1;
      }
    }
  }
}
