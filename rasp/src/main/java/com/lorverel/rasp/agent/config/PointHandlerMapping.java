/*
 * Maps slash-form class names to one handler instance each, filled during class initialization.
 * getHandler returns null for unregistered names, such as the TestSource owners, and
 * DispatcherAspect then does nothing.
 */
package com.lorverel.rasp.agent.config;

import com.lorverel.rasp.agent.handler.ApplicationFilterChainHandler;
import com.lorverel.rasp.agent.handler.ClientPreparedStatementHandler;
import com.lorverel.rasp.agent.handler.DiskFileItemHandler;
import com.lorverel.rasp.agent.handler.FileInputStreamHandler;
import com.lorverel.rasp.agent.handler.HandlerPoint;
import com.lorverel.rasp.agent.handler.ProcessHandler;
import com.lorverel.rasp.agent.handler.XMLResourceIdentifierHandler;

import java.util.HashMap;
import java.util.Map;

public class PointHandlerMapping {

  /**
   * Written only in the static initializer and only read afterwards; each handler instance is
   * shared by all callers.
   */
  private static Map<String, HandlerPoint> handlerMap = new HashMap<>();

  static {
    handlerMap.put("java/lang/ProcessBuilder", new ProcessHandler());
    handlerMap.put("com/sun/org/apache/xerces/internal/util/XMLResourceIdentifierImpl", new XMLResourceIdentifierHandler());
    handlerMap.put("java/io/FileInputStream", new FileInputStreamHandler());
    handlerMap.put("org/apache/commons/fileupload/disk/DiskFileItem", new DiskFileItemHandler());
    handlerMap.put("org/springframework/web/filter/CharacterEncodingFilter", new ApplicationFilterChainHandler());
    handlerMap.put("com/mysql/cj/jdbc/ClientPreparedStatement", new ClientPreparedStatementHandler());
  }

  /**
   * Empty body; calling it only forces this class's static initializer to run.
   */
  public static void init() {
  }

  public static HandlerPoint getHandler(String className) {
    return handlerMap.get(className);
  }

}
