/*
 * Stand-in for the host framework's Tracer: each trace line goes to standard error with its
 * level and component in front.
 */
package com.hp.jcore.logger;

public class Tracer {

  private String component;

  public Tracer(String component) {
    this.component = component;
  }

  public void trace6(String text) {
    System.err.println("[trace6 " + component + "] " + text);
  }

  public void trace7(String text) {
    System.err.println("[trace7 " + component + "] " + text);
  }
}
