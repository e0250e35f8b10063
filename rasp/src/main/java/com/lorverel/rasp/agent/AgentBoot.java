/*
 * Singleton that registers one AsmTransformer and then retransforms the already-loaded classes
 * named in the AspectFilter whitelist, so they pass through it too. isInit turns true only after
 * both steps. cleanInstrumentation removes the transformer and clears the instance, so the next
 * getInstance builds a new one.
 */
package com.lorverel.rasp.agent;

import com.lorverel.rasp.agent.config.AspectFilter;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.util.Arrays;

/**
 * 单例模式保证JVM唯一
 */
public class AgentBoot {

  private static volatile boolean isInit = false;
  private Instrumentation inst;
  private ClassFileTransformer asmClassFileTransformer;
  private static AgentBoot agentBoot;

  public static boolean isInited() {
    return isInit;
  }

  public static synchronized AgentBoot getInstance(Instrumentation inst) {
    if (agentBoot == null) {
      agentBoot = new AgentBoot(inst);
    }
    return agentBoot;
  }

  public AgentBoot(Instrumentation inst) {
    this.inst = inst;
    asmClassFileTransformer = new AsmTransformer();
    // The true flag lets retransformClasses route classes through this transformer, which is added
    // before retransforming for the same reason.
    inst.addTransformer(asmClassFileTransformer, true);
    reTransformClazz(inst);
    isInit = true;
  }

  private void reTransformClazz(Instrumentation inst) {
    //agent启动前已经被加载的类需要重新进行转换
    Class<?>[] classes = inst.getAllLoadedClasses();
    // Class names are dotted while the whitelist uses slashes, e.g. java.lang.ProcessBuilder
    // becomes java/lang/ProcessBuilder.
    Arrays.stream(classes).filter(clazz -> AspectFilter.needInjectClass(clazz.getName().replace(".", "/")))
        .forEach(clazz -> {
          try {
            inst.retransformClasses(clazz);
          } catch (UnmodifiableClassException e) {
            System.out.println("[RASP]AgentBootException:" + e.getMessage());
          }
        });
  }

  public void cleanInstrumentation() {
    inst.removeTransformer(asmClassFileTransformer);
    agentBoot = null;
  }

}
