/*
 * A Maven goal, bound by default to prepare-package, that scans the jar dependencies from
 * DependencyHelper with WebAnnotationScanner and collects the results into one FragmentXml. It
 * then packages that descriptor as a jar and copies it into WEB-INF/lib of the exploded webapp
 * under the build directory. It runs only when skip is false, enable is true and the project
 * packaging matches onPackaging, unless onPackaging is "any". The scanner changes the shared
 * fragment for every artifact, so the fragment is packaged only after the loop ends. Any failure
 * is wrapped in a MojoExecutionException.
 */
package com.ctrip.framework.maven.plugins.tomcat.indexer;

import com.ctrip.framework.maven.plugins.common.DependencyHelper;
import com.ctrip.framework.maven.plugins.common.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.execution.MavenSession;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;
import org.apache.maven.shared.dependency.graph.DependencyGraphBuilder;
import org.apache.tomcat.util.descriptor.web.WebXml;

/**
 * Scan dependencies for web annotations. Then generate
 * a web-fragment.xml with the scanned information.
 */
@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
@Mojo(name = "scan", defaultPhase = LifecyclePhase.PREPARE_PACKAGE)
public class ScanMojo extends AbstractMojo {

  @Parameter(defaultValue = "${project.build.outputDirectory}")
  private File outputDirectory;

  @Parameter(defaultValue = "${project.basedir}")
  private File baseDir;

  @Parameter(defaultValue = "${project.build.directory}", readonly = true)
  private File target;

  @Parameter(defaultValue = "${project.name}")
  private String projectName;

  @Parameter(defaultValue = "${project.build.finalName}")
  private String projectFinalName;

  @Parameter(defaultValue = "${project.build.directory}${file.separator}__public_")
  private File assemblyOutput;

  @Parameter(defaultValue = "${project.build.outputDirectory}")
  private String buildOutputDirectory;

  @Parameter(defaultValue = "${project.version}")
  private String projectVersion;

  @Parameter(defaultValue = "${project}", readonly = true, required = true)
  private MavenProject project;

  @Parameter(defaultValue = "${session}", readonly = true, required = true)
  private MavenSession session;

  @Parameter(defaultValue = "${reactorProjects}", readonly = true, required = true)
  private List<MavenProject> reactorProjects;

  @Component(hint="default")
  private DependencyGraphBuilder dependencyGraphBuilder;

  /**
   * Option for controlling whether skip the plugin execution.
   */
  @Parameter(property = "tomcat-indexer.skip", defaultValue = "false")
  protected boolean skip = false;

  /**
   * Scanning is opt-in: with the default false, execute returns before any work even when skip is
   * false.
   */
  @Parameter(property = "fx.startup-indexers.enable", defaultValue = "false")
  private boolean enable;

  /**
   * This is compared with the project packaging, and the value "any" accepts every packaging, so
   * with the default only war projects are scanned.
   */
  @Parameter(property = "scan.onPackaging", defaultValue = "war")
  private String onPackaging;

  public void execute() throws MojoExecutionException, MojoFailureException {
    final Log log = this.getLog();
      if(this.skip || !this.enable) {
          log.info("Skipping tomcat-indexer scan");
          return;
      }
    if (!onPackaging.equals("any") && !onPackaging.equals(project.getPackaging())) {
      log.info("Skipping tomcat-indexer scan for packaging " + project.getPackaging());
      return;
    }

    WebAnnotationScanner scanner = new WebAnnotationScanner(log);
    WebXml fragment = new FragmentXml();

    try {
      long startTime = System.currentTimeMillis();

      DependencyHelper dependencyHelper = new DependencyHelper(session, log);
      Set<Artifact> targetArtifact = dependencyHelper.getDependencies(project, reactorProjects, dependencyGraphBuilder);
      // POM artifacts and the project's own artifact are skipped. Of the rest, only jars go to the
      // scanner, which adds what it finds to the same fragment.
      for(Artifact artifact : targetArtifact) {
        if(ResourceUtil.isPom(artifact)) {
          continue;
        }
        if (ResourceUtil.isMain(project.getArtifact(), artifact)) {
          continue;
        }
        if (ResourceUtil.isJar(artifact)) {
          scanner.scan(fragment, artifact.getFile());
        }
      }

      log.info("[tomcat-indexer] scan dependencies elapsed " + (System.currentTimeMillis() - startTime) + "ms.");

      startTime = System.currentTimeMillis();

      // The version goes both into the jar manifest and into the file name, which gives
      // WEB-INF/lib/fx-tomcat-indexer-1.0.jar.
      String version = "1.0";
      File tmpJar = FragmentPackager.zip(version, fragment);

      // If the temp jar does not exist, nothing is copied and no message is logged.
      if (tmpJar.exists()) {
        // The path assumes the webapp is exploded into the build directory under finalName, so a
        // finalName of demo gives target/demo/WEB-INF/lib/fx-tomcat-indexer-1.0.jar.
        File fragmentJar = new File(target, projectFinalName + "/WEB-INF/lib/fx-tomcat-indexer-" + version + ".jar");
        File parentFile = fragmentJar.getParentFile();
        if (!parentFile.exists()) {
          //noinspection ResultOfMethodCallIgnored
          parentFile.mkdirs();
        }
        // Files.copy without options fails if the target exists, so a jar left by an earlier build
        // is removed first.
        if (fragmentJar.exists()) {
          //noinspection ResultOfMethodCallIgnored
          fragmentJar.delete();
        }
        try {
          Files.copy(tmpJar.toPath(), fragmentJar.toPath());
        } catch (IOException e) {
          log.error("[tomcat-indexer] copy tmp fragment jar file to " + fragmentJar + " failed.");
          throw e;
        } finally {
          // The temp jar is removed whether or not the copy succeeded, so temp files do not pile
          // up across builds.
          try {
            //noinspection ResultOfMethodCallIgnored
            tmpJar.delete();
          } catch (Throwable ignored) {
            // ignore
          }
        }

        log.info("[tomcat-indexer] scan web annotation finished, elapsed " + (System.currentTimeMillis() - startTime) + "ms. Generated " + fragmentJar + ".");
      }
    } catch (Exception e) {
      throw new MojoExecutionException("[tomcat-indexer] scan error", e);
    }
  }
}
