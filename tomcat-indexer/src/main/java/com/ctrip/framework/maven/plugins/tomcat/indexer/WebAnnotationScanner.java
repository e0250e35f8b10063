package com.ctrip.framework.maven.plugins.tomcat.indexer;

import java.io.File;
import java.util.HashMap;

import org.apache.catalina.startup.ContextConfig;
import org.apache.maven.plugin.logging.Log;
import org.apache.tomcat.util.descriptor.web.WebXml;

/**
 * Reads the @WebServlet, @WebFilter and @WebListener classes of a jar into a web.xml fragment,
 * through Tomcat's own annotation processing.
 */
public class WebAnnotationScanner {

  private final Log log;

  private final Processor processor = new Processor();

  public WebAnnotationScanner(Log log) {
    this.log = log;
  }

  public void scan(WebXml fragment, File jar) throws Exception {
    log.debug("[tomcat-indexer] scan " + jar);
    processor.scan(fragment, jar);
  }

  /** Tomcat's configurator, used for its jar scan alone. */
  private static class Processor extends ContextConfig {

    void scan(WebXml fragment, File jar) throws Exception {
      processAnnotationsJar(jar.toURI().toURL(), fragment, false, new HashMap<>());
    }
  }
}
