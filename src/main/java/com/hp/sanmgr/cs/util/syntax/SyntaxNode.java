package com.hp.sanmgr.cs.util.syntax;

import com.hp.jcore.util.PropertyDB;

import java.text.ParsePosition;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A node of a syntax definition as it is loaded, before resolve() turns it into its typed
 * subclass. Its name is its container's name, a dot and its own key, e.g. "storage.showDisk".
 */
public class SyntaxNode implements SyntaxKeywords {

  private static boolean debug = false;

  private SyntaxNode     container;
  private PropertyDB     db;
  private String         name;
  private Locale         locale;
  private ResourceBundle resourceBundle = null;
  private boolean        floating       = false;

  public SyntaxNode(SyntaxNode container, PropertyDB db, Locale locale) {
    this(container, db, container.getName() + "." + db.getName(), locale);
  }

  protected SyntaxNode(SyntaxNode container, PropertyDB db, String name, Locale locale) {
    this.container = container;
    this.db        = db;
    this.name      = name;
    this.locale    = locale;
  }

  public String getName() {
    return name;
  }

  public SyntaxNode getContainer() {
    return container;
  }

  public PropertyDB getDB() {
    return db;
  }

  public Locale getLocale() {
    return locale;
  }

  public boolean isResolved() {
    return false;
  }

  public ResourceBundle getResourceBundle() {
    return resourceBundle;
  }

  public void setResourceBundle(ResourceBundle resourceBundle) {
    this.resourceBundle = resourceBundle;
  }

  public boolean isFloating() {
    return floating;
  }

  public void setFloating(boolean floating) {
    this.floating = floating;
  }

  public static void setDebug(boolean debug) {
    SyntaxNode.debug = debug;
  }

  public static boolean inDebug() {
    return debug;
  }

  /**
   * The usage as a user types it. A node that is not resolved has none.
   */
  public String getUsageString() {
    return null;
  }

  /**
   * Tries to take the arguments from pos on. A match moves pos past what it took and puts the
   * parameter values into currParams; a failed one leaves pos where it was. floating holds the
   * floating nodes of the enclosing fragments, cursorPos the position inside the current argument
   * for the parsers, and err the farthest failure. A node that is not resolved matches nothing.
   */
  public boolean matches(String[] args, Parameters matchedParams, Parameters currParams,
                         Vector floating, ParsePosition pos, ParsePosition cursorPos,
                         SyntaxPosition err) {
    return false;
  }

  public String toString() {
    return getClass().getSimpleName() + " " + name;
  }

  public String toVerboseString() {
    return toString() + " floating=" + floating + " usage=" + getUsageString();
  }
}
