/*
 * Rewrites a class with ASM through DefaultClassAdapter only when the global inject switch is on
 * and the class's slash-form name is whitelisted; every other case, errors included, returns the
 * input bytes unchanged.
 */
package com.lorverel.rasp.agent;

import com.lorverel.rasp.agent.config.AspectFilter;
import com.lorverel.rasp.org.objectweb.asm.ClassReader;
import com.lorverel.rasp.org.objectweb.asm.ClassVisitor;
import com.lorverel.rasp.org.objectweb.asm.ClassWriter;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

public class AsmTransformer implements ClassFileTransformer {

  @Override
  public byte[] transform(ClassLoader loader, String className,
      Class<?> classBeingRedefined, ProtectionDomain protectionDomain,
      byte[] classfileBuffer) {
    try {
      if (!AspectFilter.inject) {
        return classfileBuffer;
      }
      if (AspectFilter.needInjectClass(className)) {
        ClassReader cr = new ClassReader(classfileBuffer);
        // COMPUTE_MAXS recomputes max stack and locals but not stack map frames; passing the
        // reader lets unchanged parts be copied.
        ClassWriter cw = new ClassWriter(cr, ClassWriter.COMPUTE_MAXS);
        ClassVisitor cv = new DefaultClassAdapter(cw);
        cr.accept(cv, 0);
        return cw.toByteArray();
      } else {
        return classfileBuffer;
      }
    } catch (Throwable t) {
      System.out.println("[RASP]AsmTransformerException:" + t.getMessage());
    }
    return classfileBuffer;
  }
}
