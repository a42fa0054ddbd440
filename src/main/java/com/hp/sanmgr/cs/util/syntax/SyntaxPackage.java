package com.hp.sanmgr.cs.util.syntax;

import com.hp.jcore.util.PropertyDB;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The node of one syntax file: it has no container, and its name is the file's root key. Its
 * bundle is the parser's default bundle until load() sets the package's own "resources".
 */
public class SyntaxPackage extends SyntaxNode {

  private ResourceBundle defaultBundle = null;

  public SyntaxPackage(PropertyDB db, String defaultResourceBundle, Locale locale) {
    super(null, db, db.getName(), locale);
    if (defaultResourceBundle != null) {
      defaultBundle = ResourceBundle.getBundle(defaultResourceBundle, locale);
    }
    setResourceBundle(defaultBundle);
  }

  public ResourceBundle getDefaultBundle() {
    return defaultBundle;
  }
}
