package com.hp.sanmgr.cs.util.syntax;

import java.text.ParsePosition;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A fragment with an action name: a command that getMatchingSyntax() can return.
 */
public class Syntax extends SyntaxFragment {

  private String actionName;

  public Syntax(SyntaxNode node, SyntaxNodeExtension extensionOf, Vector anchoredNodes,
                Vector floatingNodes, String actionName) {
    super(node, extensionOf, anchoredNodes, floatingNodes);
    this.actionName = actionName;
  }

  public String getActionName() {
    return actionName;
  }

  /**
   * Lower priorities are tried first; the default is 0.
   */
  public int getPriority() {
    String priority = getDB().getString(null, PRIORITY);
    return (priority == null) ? 0 : Integer.parseInt(priority.trim());
  }

  /**
   * An auxiliary syntax is left out of help buckets and error guesses.
   */
  public boolean isAuxiliary() {
    return getDB().getBoolean(null, AUXILIARY, false);
  }

  /**
   * The help text, own or the extended node's, or null. "%key" is looked up in the node's
   * bundle, then in the default bundle; a key found in neither leaves the text as written.
   */
  public String getHelpText() {
    String help = getInherited(HELP);
    if ((help == null) || !help.startsWith("%")) {
      return help;
    }
    SyntaxNode top = this;
    while (top.getContainer() != null) {
      top = top.getContainer();
    }
    ResourceBundle[] bundles = { getResourceBundle(), ((SyntaxPackage)top).getDefaultBundle() };
    for (int i = 0; i < bundles.length; i++) {
      try {
        if (bundles[i] != null) {
          return bundles[i].getString(help.substring(1).trim());
        }
      } catch (MissingResourceException mre) {
        // try the next bundle
      }
    }
    return help;
  }

  /**
   * The usage string, then the help text indented on the next line when there is one.
   */
  public String getUsageHelp() {
    String help = getHelpText();
    return getUsageString() + ((help == null) ? "" : "\n    " + help);
  }

  /**
   * Matches as a fragment that must also take every argument. Arguments left over after it took
   * some are recorded in err against this syntax.
   */
  public boolean matches(String[] args, Parameters matchedParams, Parameters currParams,
                         Vector floating, ParsePosition pos, ParsePosition cursorPos,
                         SyntaxPosition err) {
    int        start  = pos.getIndex();
    Parameters values = new Parameters();
    err.clearUpdated();
    if (super.matches(args, matchedParams, values, floating, pos, cursorPos, err)) {
      if (pos.getIndex() == args.length) {
        currParams.add(values);
        return true;
      }
      if (pos.getIndex() > start) {
        err.update(pos.getIndex(), this);
      }
      pos.setIndex(start);
    }
    return false;
  }
}
