/*
 * Emits bytecode that makes an instrumented method call DispatcherAspect. aspect pushes the owner,
 * name and descriptor as constants, then the List held in a local slot, and calls log.
 * onMethodExit pushes the same three constants and calls DispatcherAspect.onMethodExit. Subclasses
 * override aspect to pass a second list.
 */
package com.lorverel.rasp.agent.hook;

import com.lorverel.rasp.org.objectweb.asm.MethodVisitor;
import com.lorverel.rasp.org.objectweb.asm.Opcodes;

public class DefaultMethodAdapter extends AbstractMethodAdapter {

    public DefaultMethodAdapter(int api, MethodVisitor mv, int access, String owner, String name, String description) {
        super(api, mv, access, owner, name, description);
    }

    @Override
    protected void aspect(int index) {
        super.visitLdcInsn(this.owner);
        super.visitLdcInsn(this.methodName);
        super.visitLdcInsn(this.methodDesc);
        // The slot given by index must already hold a List, since the log descriptor expects one
        // as its fourth argument.
        super.visitVarInsn(Opcodes.ALOAD, index);

        super.visitMethodInsn(Opcodes.INVOKESTATIC, "com/lorverel/rasp/agent/DispatcherAspect",
                "log", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V", false);
    }

    @Override
    protected void onMethodExit(int opcode) {
        super.visitLdcInsn(this.owner);
        super.visitLdcInsn(this.methodName);
        super.visitLdcInsn(this.methodDesc);

        // The static call consumes the three pushed strings, so the operand stack ends as it was
        // before this code.
        super.visitMethodInsn(Opcodes.INVOKESTATIC, "com/lorverel/rasp/agent/DispatcherAspect",
                "onMethodExit", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", false);
    }
}
