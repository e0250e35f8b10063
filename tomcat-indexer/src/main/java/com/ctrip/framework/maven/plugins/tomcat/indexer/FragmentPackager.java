/*
 * Writes a WebXml descriptor into a new temporary jar with a manifest and one
 * META-INF/web-fragment.xml entry, and puts the given version into the manifest. The caller owns
 * the returned file and must move or delete it.
 */
package com.ctrip.framework.maven.plugins.tomcat.indexer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.tomcat.util.descriptor.web.WebXml;

public class FragmentPackager {
  private static final String FRAGMENT_XML = "META-INF/web-fragment.xml";

  /**
   * Throws IOException when the temp file cannot be created or written.
   */
  public static File zip(String version, WebXml fragment) throws IOException {
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
    manifest.getMainAttributes().putValue("Created-By", "Trip Framework");
    manifest.getMainAttributes().putValue("Implementation-Title", "fx-tomcat-indexer");
    manifest.getMainAttributes().putValue("Implementation-Version", version);

    File jarFile = File.createTempFile("fx-tomcat-indexer", ".jar");
    // The JarOutputStream constructor writes the manifest entry first, so the fragment entry
    // follows it in the archive.
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile), manifest)) {
      out.putNextEntry(new JarEntry(FRAGMENT_XML));

      // the descriptor declares UTF-8
      out.write(fragment.toXml().getBytes(StandardCharsets.UTF_8));

      out.closeEntry();
    } catch (IOException | RuntimeException e) {
      // the caller never gets a jar that failed, so it is deleted here
      jarFile.delete();
      throw e;
    }
    return jarFile;
  }
}
