/*
 * Static dispatch points that look up the HandlerPoint registered for an owner's slash-form class
 * name and forward method entry or exit to it; with no handler registered the call does nothing.
 * Every Throwable from the lookup or the handler is printed and not rethrown.
 */
package com.lorverel.rasp.agent;

import com.lorverel.rasp.agent.config.PointHandlerMapping;
import com.lorverel.rasp.agent.handler.HandlerPoint;

import java.util.List;

/**
 * 分发类
 */
public class DispatcherAspect {

  /**
   * 方法进入
   * 并收集AOP所需要的信息（目标类 目标方法 入参等）
   */
  public static void log(String owner, String methodName,
      String methodDesc, List<Object> list) {
    try {
      HandlerPoint handler = PointHandlerMapping.getHandler(owner);
      if (handler != null) {
        // This overload passes null properties, so handlers must accept null as the fifth
        // argument.
        handler.handle(owner, methodName, methodDesc, list, null);
      }
    } catch (Throwable t) {
      System.out.println("[RASP]DispatcherAspect Exception:" + t.getMessage());
    }
  }

  /**
   * 方法进入
   * 并收集AOP所需要的信息（目标类 目标方法 入参等）
   */
  public static void log(String owner, String methodName, String methodDesc, List<Object> list, List<Object> properties) {
    try {
      HandlerPoint handler = PointHandlerMapping.getHandler(owner);
      if (handler != null) {
        handler.handle(owner, methodName, methodDesc, list, properties);
      }
    } catch (Throwable t) {
      System.out.println("[RASP]DispatcherAspect Exception:" + t.getMessage());
    }
  }

  /**
   * 方法退出
   */
  public static void onMethodExit(String owner, String methodName,
      String methodDesc) {
    try {
      // Lookup is exact: java/lang/ProcessBuilder finds a handler, while the TestSource owners,
      // which have none, make this a no-op.
      HandlerPoint handler = PointHandlerMapping.getHandler(owner);
      if (handler != null) {
        handler.onMethodExit(owner, methodName, methodDesc);
      }
    } catch (Throwable t) {
      System.out.println("[RASP]DispatcherAspect Exception:" + owner + "." + methodName + " exit failed,cause by " + t.getMessage());
    }
  }

}
