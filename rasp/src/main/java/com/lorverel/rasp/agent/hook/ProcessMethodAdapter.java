/*
 * Instruments ProcessBuilder methods. It wraps the builder's command field in a new one-element
 * List and passes it to the five-argument DispatcherAspect.log. That list comes after the usual
 * owner, name, descriptor and argument list.
 */
package com.lorverel.rasp.agent.hook;

import com.lorverel.rasp.org.objectweb.asm.MethodVisitor;
import com.lorverel.rasp.org.objectweb.asm.Opcodes;

public class ProcessMethodAdapter extends DefaultMethodAdapter{
    public ProcessMethodAdapter(int api, MethodVisitor mv, int access, String owner, String name, String description) {
        super(api, mv, access, owner, name, description);
    }
    @Override
    protected void aspect(int index) {
        super.visitTypeInsn(Opcodes.NEW, "java/util/ArrayList");
        super.visitInsn(Opcodes.DUP);
        super.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/util/ArrayList", "<init>", "()V", false);
        // The new list occupies slot index + 1, overwriting any local already stored there.
        super.visitVarInsn(Opcodes.ASTORE, index + 1);
        super.visitVarInsn(Opcodes.ALOAD, index + 1);
        super.visitVarInsn(Opcodes.ALOAD, 0);
        // Adds the command List itself as a single element, so the output list has size 1 and does
        // not hold the individual command words.
        super.visitFieldInsn(Opcodes.GETFIELD, "java/lang/ProcessBuilder", "command", "Ljava/util/List;");
        super.visitMethodInsn(Opcodes.INVOKEINTERFACE, "java/util/List", "add", "(Ljava/lang/Object;)Z", true);
        // POP drops the boolean returned by add so that the operand stack stays balanced.
        super.visitInsn(Opcodes.POP);

        super.visitLdcInsn(this.owner);
        super.visitLdcInsn(this.methodName);
        super.visitLdcInsn(this.methodDesc);
        super.visitVarInsn(Opcodes.ALOAD, index);
        super.visitVarInsn(Opcodes.ALOAD, index + 1);

        super.visitMethodInsn(Opcodes.INVOKESTATIC, "com/lorverel/rasp/agent/DispatcherAspect",
                "log", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;Ljava/util/List;)V", false);
    }
}
