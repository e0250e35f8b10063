/*
 * An ASM class visitor that records the class's internal name and, for each concrete method that
 * AspectFilter selects by owner, name and descriptor, wraps the downstream method visitor in the
 * adapter that AspectFilter supplies. Any other method passes through unchanged.
 */
package com.lorverel.rasp.agent;

import com.lorverel.rasp.agent.config.AspectFilter;
import com.lorverel.rasp.org.objectweb.asm.ClassVisitor;
import com.lorverel.rasp.org.objectweb.asm.MethodVisitor;
import com.lorverel.rasp.org.objectweb.asm.Opcodes;

/**
 * Gives each hooked method of a class (AspectFilter) its method adapter.
 */
public class DefaultClassAdapter extends ClassVisitor {

  private String owner;

  public DefaultClassAdapter(ClassVisitor cv) {
    super(Opcodes.ASM9, cv);
  }

  @Override
  public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
    // ASM calls visit() before visitMethod(), so owner is set by the time the methods are checked.
    this.owner = name;
    super.visit(version, access, name, signature, superName, interfaces);
  }

  @Override
  public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
    MethodVisitor mv = super.visitMethod(access, name, descriptor, signature, exceptions);
    // Abstract and native methods have no code to inject into, so they are never wrapped.
    if ((access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) == 0 && AspectFilter.needInjectMethod(owner, name, descriptor)) {
      return AspectFilter.getMethodVisitorAdapter(owner, api, mv, access, name, descriptor);
    }
    return mv;
  }
}
