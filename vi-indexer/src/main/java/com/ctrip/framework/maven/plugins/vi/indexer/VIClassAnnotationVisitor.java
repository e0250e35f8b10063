package com.ctrip.framework.maven.plugins.vi.indexer;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassVisitor;

/**
 * Reads the class-level annotations of a class: the kind of VI plugin it is.
 * <p>
 * The annotations that mark the kinds are not named in the code: the names implied by the kinds are
 * taken, an annotation named Ignite (any package) for IGNITE and one named Component for
 * COMPONENT.
 */
public class VIClassAnnotationVisitor extends ClassVisitor {

  public enum AnnotationType {
    IGNITE, COMPONENT, NONE
  }

  private AnnotationType type = AnnotationType.NONE;

  public VIClassAnnotationVisitor(int api) {
    super(api);
  }

  @Override
  public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
    String name = descriptor.substring(descriptor.lastIndexOf('/') + 1, descriptor.length() - 1);
    if ("Ignite".equals(name)) {
      type = AnnotationType.IGNITE;
    } else if ("Component".equals(name) && type == AnnotationType.NONE) {
      type = AnnotationType.COMPONENT;
    }
    return null;
  }

  public AnnotationType annotationType() {
    return type;
  }
}
