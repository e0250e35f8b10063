package com.lorverel.rasp.agent;

import java.io.File;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.util.jar.JarFile;

/**
 * The agent's own jar.
 */
public class JarFileHelper {

  /** Makes the agent jar visible to the bootstrap loader, where the hooked JDK classes call it. */
  public static void addJarToBootstrap(Instrumentation inst) throws IOException {
    inst.appendToBootstrapClassLoaderSearch(new JarFile(getLocalJarPath()));
  }

  /** The path of the jar that holds this class. */
  public static String getLocalJarPath() {
    try {
      return new File(Agent.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    } catch (Exception e) {
      throw new IllegalStateException("agent jar not found", e);
    }
  }
}
