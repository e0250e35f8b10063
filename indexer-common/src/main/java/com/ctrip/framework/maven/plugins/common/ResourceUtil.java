package com.ctrip.framework.maven.plugins.common;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.maven.artifact.Artifact;

/**
 * Tests on artifacts and paths for the indexers.
 */
public class ResourceUtil {

  public static boolean isPom(Artifact artifact) {
    return "pom".equals(artifact.getType());
  }

  public static boolean isJar(Artifact artifact) {
    return "jar".equals(artifact.getType()) && artifact.getFile() != null && artifact.getFile().isFile();
  }

  /** Whether the artifact is the project's own. */
  public static boolean isMain(Artifact projectArtifact, Artifact artifact) {
    return projectArtifact.getGroupId().equals(artifact.getGroupId())
        && projectArtifact.getArtifactId().equals(artifact.getArtifactId());
  }

  /** The extension of the last name of a path, "" without one. */
  public static String getExtension(String path) {
    String name = path.substring(path.lastIndexOf('/') + 1);
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  /** The URL of the jar, its whole bytes when opened. */
  public static URL getJar(String url) throws MalformedURLException {
    return new URL(url);
  }
}
