/*
 * Stand-in for the host framework's CLIReturnCode: the command-line return codes' messages,
 * formatted with MessageFormat.
 */
package com.hp.jcore.clif;

import java.text.MessageFormat;
import java.util.Locale;

public class CLIReturnCode {

  private static final String[] MESSAGES = {
    "Command completed successfully.",
    "Command failed: {0}",
    "Bad usage: {0}",
    "''{0}'' is not a known command."
  };

  public static String getFormattedMessage(Locale locale, int code, Object[] args) {
    return new MessageFormat(MESSAGES[code], locale).format(args);
  }
}
