/*
 * Both JVM entry points, premain at startup and agentmain on attach, run the same init. It
 * prepares configuration, builds one URLClassLoader over the agent jar, loads AgentBoot by name
 * through it and calls its static getInstance reflectively with the Instrumentation. The loader is
 * cached so later calls reuse it, and failures are caught so the host application keeps running.
 */
package com.lorverel.rasp.agent;

import com.lorverel.rasp.agent.classloader.RaspClassloader;
import com.lorverel.rasp.agent.model.AgentInfoHelper;

import java.io.File;
import java.io.PrintStream;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

public class Agent {

  private static PrintStream ps = System.err;
  private static volatile ClassLoader raspClassLoader;

  public static void premain(String args, Instrumentation inst) {
    System.out.println("[RASP]premain trigger: args=" + args);
    Agent.init(args, inst);
  }

  public static void agentmain(String args, Instrumentation inst) {
    System.out.println("[RASP]agent main trigger args=" + args);
    Agent.init(args, inst);
  }

  /**
   * Synchronized so concurrent init calls cannot race on the cached loader; the catch takes every
   * Throwable, Errors included.
   */
  public static synchronized void init(String args, Instrumentation inst) {
    try {
      //load jar
      JarFileHelper.addJarToBootstrap(inst);
      AgentInfoHelper.initConfig(args);

      String jarFile = JarFileHelper.getLocalJarPath();
      ClassLoader classLoader = initClassLoader(new File(jarFile));

      Class<?> clazz = classLoader.loadClass("com.lorverel.rasp.agent.AgentBoot");

      //GetInstance-method
      Method method = clazz.getDeclaredMethod("getInstance", Instrumentation.class);

      //invoke init method
      method.invoke(null, inst);
      System.out.println("[RASP]Initialize success");
    } catch (Throwable t) {
      System.err.println("[RASP]Failed to initialize, application will continue without security protection.");
      t.printStackTrace();
    }
  }

  /**
   * On a malformed URL it returns Agent's own loader without caching it, so the next call tries
   * again.
   */
  private static ClassLoader initClassLoader(File raspJarFile) {
    if (raspClassLoader == null) {
      try {
        raspClassLoader = new RaspClassloader(new URL[] {raspJarFile.toURI().toURL()});
        return raspClassLoader;
      } catch (MalformedURLException e) {
        return Agent.class.getClassLoader();
      }
    }
    return raspClassLoader;
  }

}
