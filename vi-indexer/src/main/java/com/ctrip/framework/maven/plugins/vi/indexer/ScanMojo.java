/*
 * Maven goal, bound by default to prepare-package, that builds an index of annotated classes for
 * the project. It runs only when skip is false, enable is true and the project's packaging matches
 * onPackaging. When it runs, execute resolves the project's dependency artifacts through
 * DependencyHelper and feeds the project's compiled output directory and each jar artifact to one
 * ViPluginScanner, which fills a single shared set. generate then writes that set as
 * className=annotationType lines to META-INF/vi.components under the build output directory. Any
 * failure in scanning or writing is rethrown as a MojoFailureException, which fails the build.
 */
package com.ctrip.framework.maven.plugins.vi.indexer;

import com.ctrip.framework.maven.plugins.common.DependencyHelper;
import com.ctrip.framework.maven.plugins.common.ResourceUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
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

    /**
     * Location used by generate for the index file; it has the same default as outputDirectory but
     * is a separate parameter, so overriding one does not move the other.
     */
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

    @Component(hint = "default")
    private DependencyGraphBuilder dependencyGraphBuilder;

    @Parameter(property = "vi-indexer.skip", defaultValue = "false")
    protected boolean skip = false;

    /**
     * Scanning is off unless this property is set to true; it is checked together with skip, and
     * either one alone can stop the goal.
     */
    @Parameter(property="fx.startup-indexers.enable", defaultValue = "false")
    private boolean enable = false;

    /**
     * The value "any" accepts every packaging; otherwise it must equal the project's packaging
     * exactly, so the default "war" skips a project packaged as "jar".
     */
    @Parameter(property = "scan.onPackaging", defaultValue = "war")
    protected String onPackaging;

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        Log log = getLog();
        if (skip || !enable) {
            log.info("Skipping vi-indexer scan");
            return;
        }

        if (!(onPackaging.equals("any") || onPackaging.equals(project.getPackaging()))) {
          log.info("Skipping vi-indexer scan for packaging " + project.getPackaging());
          return;
        }


        // A set so that the same class and annotation pair found more than once is written only
        // once; this relies on ViPlugin's equals and hashCode.
        Set<ViPlugin> viPlugins = new HashSet<ViPlugin>();
        try {
            long scanStartTime = System.currentTimeMillis();
            DependencyHelper dependencyHelper = new DependencyHelper(session, log);
            Set<Artifact> targetArtifact = dependencyHelper.getDependencies(project, reactorProjects, dependencyGraphBuilder);
            long scanTime = System.currentTimeMillis() - scanStartTime;
            log.info("[vi-indexer] Scan dependencies completed. Takes " + scanTime + "ms");
            ViPluginScanner pluginScanner = new ViPluginScanner(log);
            for (Artifact artifact : targetArtifact) {
                if (ResourceUtil.isPom(artifact)) {
                    continue;
                }

                // The project's own artifact is read from outputDirectory, its compiled classes,
                // rather than from artifact.getFile().
                if (ResourceUtil.isMain(project.getArtifact(), artifact)) {
                    pluginScanner.scanModule(outputDirectory, viPlugins);
                    continue;
                }

                // Artifacts that are neither pom, main nor jar are passed over without scanning.
                if (ResourceUtil.isJar(artifact)) {
                    pluginScanner.scanJar(artifact.getFile(), viPlugins);

                }
            }
            log.info("[vi-indexer] Scan vi plugin completed, found "+viPlugins.size()+" plugin(s).");
            generate(viPlugins, log);

        } catch (Exception e) {
            throw new MojoFailureException("[vi-indexer] vi ignite scan fail", e);
        }
    }

    private void generate(Set<ViPlugin> viPlugins, Log log) throws MojoExecutionException {
        // The index file sits among the compiled classes, at
        // buildOutputDirectory/META-INF/vi.components.
        File indexerFile = new File(buildOutputDirectory, "/META-INF/vi.components");
        FileWriter writer = null;
        try{
            File directory = indexerFile.getParentFile();
            if(directory != null && !directory.exists()){
                directory.mkdirs();
            }
            if(!indexerFile.exists()){
                indexerFile.createNewFile();
            }
            // FileWriter truncates any existing file, so each run replaces the index; it uses the
            // platform default charset, and HashSet iteration gives no fixed line order.
            writer = new FileWriter(indexerFile);
            for(ViPlugin plugin : viPlugins){
                // A plugin with className a.b.C and annotationType X yields the line "a.b.C=X".
                StringBuilder sb = new StringBuilder(plugin.getClassName()).append("=").append(plugin.getAnnotationType()).append("\n");
                writer.write(sb.toString());
            }
            // Closing and nulling here lets a close error surface as MojoExecutionException; the
            // finally block then closes only when an earlier step threw, and ignores its own error
            // so the first exception is kept.
            writer.close();
            writer = null;
            log.info("[vi-indexer] Vi indexer dump completed. Path is "+indexerFile.getAbsolutePath());
        }catch (Exception e){
            throw new MojoExecutionException("[vi-indexer] generate vi indexer failed",e);
        }finally {
            if(writer != null){
                try {
                    writer.close();
                }catch (Exception e){

                }
            }
        }
    }
}
