package com.hp.sanmgr.cs.util.syntax;

/**
 * Base of the resolved node kinds. It takes the place of the plain node it was built from, and
 * knows the node that it extends.
 */
public class SyntaxNodeExtension extends SyntaxNode {

  private SyntaxNodeExtension extensionOf;

  public SyntaxNodeExtension(SyntaxNode node, SyntaxNodeExtension extensionOf) {
    super(node.getContainer(), node.getDB(), node.getName(), node.getLocale());
    setResourceBundle(node.getResourceBundle());
    this.extensionOf = extensionOf;
  }

  public boolean isResolved() {
    return true;
  }

  /**
   * The node this one extends, or null.
   */
  public SyntaxNodeExtension getParent() {
    return extensionOf;
  }

  /**
   * A property of this node's definition or, when absent, of the node it extends, and so on up.
   */
  protected String getInherited(String property) {
    String value = getDB().getString(null, property);
    if ((value == null) && (extensionOf != null)) {
      value = extensionOf.getInherited(property);
    }
    return value;
  }
}
