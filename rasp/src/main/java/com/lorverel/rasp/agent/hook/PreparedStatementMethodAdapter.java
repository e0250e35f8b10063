/*
 * Instruments the MySQL driver's ClientPreparedStatement. Before the dispatch call, it builds a
 * second List holding the statement's query and connection fields and passes it as log's fifth
 * argument. The exit hook comes unchanged from DefaultMethodAdapter.
 */
package com.lorverel.rasp.agent.hook;

import com.lorverel.rasp.org.objectweb.asm.MethodVisitor;
import com.lorverel.rasp.org.objectweb.asm.Opcodes;

public class PreparedStatementMethodAdapter extends DefaultMethodAdapter {
    public PreparedStatementMethodAdapter(int api, MethodVisitor mv, int access, String owner, String name, String description) {
        super(api, mv, access, owner, name, description);
    }

    @Override
    protected void aspect(int index) {
        // Creates a new ArrayList and stores it in slot index + 1, which overwrites any local
        // already held in that slot.
        super.visitTypeInsn(Opcodes.NEW, "java/util/ArrayList");
        super.visitInsn(Opcodes.DUP);
        super.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/util/ArrayList", "<init>", "()V", false);
        super.visitVarInsn(Opcodes.ASTORE, index + 1);
        super.visitVarInsn(Opcodes.ALOAD, index + 1);
        // Slot 0 is this, so the hooked method must be an instance method of
        // ClientPreparedStatement for these GETFIELD reads to verify.
        super.visitVarInsn(Opcodes.ALOAD, 0);
        super.visitFieldInsn(Opcodes.GETFIELD, "com/mysql/cj/jdbc/ClientPreparedStatement", "query", "Lcom/mysql/cj/Query;");
        super.visitMethodInsn(Opcodes.INVOKEINTERFACE, "java/util/List", "add", "(Ljava/lang/Object;)Z", true);
        // List.add returns a boolean, and POP discards it to keep the stack balanced.
        super.visitInsn(Opcodes.POP);
        super.visitVarInsn(Opcodes.ALOAD, index + 1);
        super.visitVarInsn(Opcodes.ALOAD, 0);
        super.visitFieldInsn(Opcodes.GETFIELD, "com/mysql/cj/jdbc/ClientPreparedStatement", "connection", "Lcom/mysql/cj/jdbc/JdbcConnection;");
        super.visitMethodInsn(Opcodes.INVOKEINTERFACE, "java/util/List", "add", "(Ljava/lang/Object;)Z", true);
        super.visitInsn(Opcodes.POP);

        // The pushes follow the five-argument log descriptor: three strings, the List in slot
        // index, then the new list.
        super.visitLdcInsn(this.owner);
        super.visitLdcInsn(this.methodName);
        super.visitLdcInsn(this.methodDesc);
        super.visitVarInsn(Opcodes.ALOAD, index);
        super.visitVarInsn(Opcodes.ALOAD, index + 1);

        super.visitMethodInsn(Opcodes.INVOKESTATIC, "com/lorverel/rasp/agent/DispatcherAspect",
                "log", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;Ljava/util/List;)V", false);
    }
}
