/*
 * Stand-in for the host framework's jar loader: a URLClassLoader that jars are added to one by
 * one.
 */
package com.hp.jcore.framework;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

public class JarLoader extends URLClassLoader {

  public JarLoader(ClassLoader parent) {
    super(new URL[0], parent);
  }

  public void loadupJar(String path) throws IOException {
    File jar = new File(path);
    if (!jar.isFile()) {
      throw new FileNotFoundException(path);
    }
    addURL(jar.toURI().toURL());
  }
}
