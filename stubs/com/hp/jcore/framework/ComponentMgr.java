/*
 * Stand-in for the host framework's component manager: it only hands out the one JarLoader
 * that its components load jars through.
 */
package com.hp.jcore.framework;

public class ComponentMgr {

  private JarLoader jarLoader = new JarLoader(getClass().getClassLoader());

  public JarLoader getJarLoader() {
    return jarLoader;
  }
}
