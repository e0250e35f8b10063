/*
 * Turns a Servlet 3.x web-app descriptor into a web-fragment one by text replacement on the
 * serialized XML, and rejects other major versions and any descriptor that has a public ID.
 */
package com.ctrip.framework.maven.plugins.tomcat.indexer;

import org.apache.tomcat.util.descriptor.web.WebXml;

/**
 * Serializes as a web-fragment document by rewriting the web-app output of toXml.
 */
public class FragmentXml extends WebXml {

  @Override
  public String toXml() {
    if (getMajorVersion() != 3) {
      throw new IllegalStateException("Only support Servlet 3.x");
    }
    if (getPublicId() != null) {
      throw new IllegalStateException("Unexpected publicId");
    }
    String s = super.toXml();
    s = s.replaceAll("<web-app", "<web-fragment").replaceAll("xml/ns/javaee/web-app", "xml/ns/javaee/web-fragment")
        .replaceAll("web-app>", "web-fragment>");
    return s;
  }
}
