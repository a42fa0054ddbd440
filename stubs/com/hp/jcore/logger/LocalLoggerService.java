/*
 * Stand-in for the host framework's logger service: it hands out Tracers that write to standard
 * error.
 */
package com.hp.jcore.logger;

import com.hp.jcore.framework.ComponentMgr;

public class LocalLoggerService {

  public static LocalLoggerService getLocalLoggerService(ComponentMgr componentMgr) {
    return new LocalLoggerService();
  }

  public Tracer getTracer(String name, String component, String subsystem) {
    return new Tracer(component);
  }
}
