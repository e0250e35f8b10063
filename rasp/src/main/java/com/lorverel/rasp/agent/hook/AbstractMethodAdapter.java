/*
 * A base class for ASM method adapters. In visitCode it emits bytecode that collects the method's
 * arguments into a new ArrayList, boxing primitive arguments, and stores the list in the first
 * local after the arguments. It then lets the subclass emit its entry code, and calls onMethodExit
 * before each return and throw instruction.
 */
package com.lorverel.rasp.agent.hook;

import com.lorverel.rasp.org.objectweb.asm.MethodVisitor;
import com.lorverel.rasp.org.objectweb.asm.Opcodes;
import com.lorverel.rasp.org.objectweb.asm.Type;

/**
 * Injects aspect(index) at the entry of a method, with local index holding a List of its boxed
 * arguments (index + 1 free for the subclass too), and onMethodExit before each return and throw.
 * The injected code has no branches, so the method's frames stay valid.
 */
public abstract class AbstractMethodAdapter extends MethodVisitor {

  protected final String owner;
  protected final String methodName;
  protected final String methodDesc;
  private final int access;

  protected AbstractMethodAdapter(int api, MethodVisitor mv, int access, String owner, String name, String description) {
    super(api, mv);
    this.access = access;
    this.owner = owner;
    this.methodName = name;
    this.methodDesc = description;
  }

  protected abstract void aspect(int index);

  protected void onMethodExit(int opcode) {
  }

  @Override
  public void visitCode() {
    super.visitCode();
    Type[] args = Type.getArgumentTypes(methodDesc);
    // Slot 0 holds this in instance methods, so arguments start at 1; in static methods they start
    // at 0.
    int slot = (access & Opcodes.ACC_STATIC) == 0 ? 1 : 0;
    // Long and double take two slots, so for a static (JI)V the list lands in local 3.
    int index = slot;
    for (Type arg : args) {
      index += arg.getSize();
    }
    super.visitTypeInsn(Opcodes.NEW, "java/util/ArrayList");
    super.visitInsn(Opcodes.DUP);
    super.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/util/ArrayList", "<init>", "()V", false);
    super.visitVarInsn(Opcodes.ASTORE, index);
    for (Type arg : args) {
      super.visitVarInsn(Opcodes.ALOAD, index);
      // getOpcode maps ILOAD to the matching load, such as LLOAD, DLOAD or ALOAD, for the
      // argument's type.
      super.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
      box(arg);
      super.visitMethodInsn(Opcodes.INVOKEINTERFACE, "java/util/List", "add", "(Ljava/lang/Object;)Z", true);
      // Discards the boolean that List.add leaves on the stack.
      super.visitInsn(Opcodes.POP);
      slot += arg.getSize();
    }
    aspect(index);
  }

  @Override
  public void visitInsn(int opcode) {
    // IRETURN to RETURN spans all six return opcodes, so every normal exit and every explicit
    // throw reaches onMethodExit.
    if ((opcode >= Opcodes.IRETURN && opcode <= Opcodes.RETURN) || opcode == Opcodes.ATHROW) {
      onMethodExit(opcode);
    }
    super.visitInsn(opcode);
  }

  /**
   * Reference and array arguments fall into the default case and are added as they are.
   */
  private void box(Type type) {
    String wrapper;
    switch (type.getSort()) {
      case Type.BOOLEAN: wrapper = "java/lang/Boolean"; break;
      case Type.CHAR: wrapper = "java/lang/Character"; break;
      case Type.BYTE: wrapper = "java/lang/Byte"; break;
      case Type.SHORT: wrapper = "java/lang/Short"; break;
      case Type.INT: wrapper = "java/lang/Integer"; break;
      case Type.FLOAT: wrapper = "java/lang/Float"; break;
      case Type.LONG: wrapper = "java/lang/Long"; break;
      case Type.DOUBLE: wrapper = "java/lang/Double"; break;
      default: return;
    }
    // For an int argument this emits Integer.valueOf with descriptor (I)Ljava/lang/Integer;.
    super.visitMethodInsn(Opcodes.INVOKESTATIC, wrapper, "valueOf", "(" + type.getDescriptor() + ")L" + wrapper + ";", false);
  }
}
