/*
 * Builds a project's dependency graph from a copy of the session's building request, then walks it
 * depth first into an insertion-ordered set, so the project's own artifact comes first. A
 * test-scoped node is skipped together with its whole subtree. An artifact already in the set
 * keeps its first position.
 */
package com.ctrip.framework.maven.plugins.common;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.execution.MavenSession;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.project.DefaultProjectBuildingRequest;
import org.apache.maven.project.MavenProject;
import org.apache.maven.project.ProjectBuildingRequest;
import org.apache.maven.shared.dependency.graph.DependencyGraphBuilder;
import org.apache.maven.shared.dependency.graph.DependencyNode;

/**
 * The artifacts of a project's dependency graph, the project's own artifact first; test-scoped
 * ones are left out. Their files are resolved, so they can be read.
 */
public class DependencyHelper {

  private final MavenSession session;
  private final Log log;

  public DependencyHelper(MavenSession session, Log log) {
    this.session = session;
    this.log = log;
  }

  public Set<Artifact> getDependencies(MavenProject project, List<MavenProject> reactorProjects,
      DependencyGraphBuilder builder) throws Exception {
    // A copy, so that setting the project does not change the session's shared request.
    ProjectBuildingRequest request = new DefaultProjectBuildingRequest(session.getProjectBuildingRequest());
    request.setProject(project);
    // A null filter keeps the whole graph, and passing reactorProjects lets the builder resolve
    // sibling modules of the same build.
    DependencyNode root = builder.buildDependencyGraph(request, null, reactorProjects);
    Set<Artifact> artifacts = new LinkedHashSet<Artifact>();
    collect(root, artifacts);
    log.debug("dependencies of " + project.getArtifactId() + ": " + artifacts);
    return artifacts;
  }

  private void collect(DependencyNode node, Set<Artifact> artifacts) {
    // Returning before the children also drops everything reached only through a test dependency,
    // even compile-scoped transitive ones.
    if (Artifact.SCOPE_TEST.equals(node.getArtifact().getScope())) {
      return;
    }
    // A duplicate is not added again, but its children are still walked.
    artifacts.add(node.getArtifact());
    for (DependencyNode child : node.getChildren()) {
      collect(child, artifacts);
    }
  }
}
