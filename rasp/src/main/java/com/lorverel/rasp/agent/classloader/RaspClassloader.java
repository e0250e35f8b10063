/*
 * Plain URLClassLoader over the given URLs, using the default parent loader.
 */
package com.lorverel.rasp.agent.classloader;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * agent类加载器
 */
public class RaspClassloader extends URLClassLoader {

  public RaspClassloader(URL[] urls) {
    super(urls);
  }
}
