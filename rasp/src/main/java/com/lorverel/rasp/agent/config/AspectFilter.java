/*
 * Static rule tables decide which classes the agent rewrites and which of their methods receive
 * hooks. needInjectClass checks a whitelist of slash-form class names, needInjectMethod checks
 * owner, name and optional descriptor rules, and getMethodVisitorAdapter picks the adapter for an
 * owner. The tables are filled once in the static initializer, and the public inject flag switches
 * all rewriting off.
 */
package com.lorverel.rasp.agent.config;

import com.lorverel.rasp.agent.hook.DefaultMethodAdapter;
import com.lorverel.rasp.agent.hook.PreparedStatementMethodAdapter;
import com.lorverel.rasp.agent.hook.ProcessMethodAdapter;
import com.lorverel.rasp.org.objectweb.asm.MethodVisitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 过滤	includeClasses是白名单。 只有在白名单中的class才会被inject
 */
public class AspectFilter {

  /**
   * Read by AsmTransformer for every class; setting it to false makes each later transform return
   * the input bytes.
   */
  public static Boolean inject = true;
  private static Set<String> includeClasses = new HashSet<>();
  /**
   * MethodModel keeps Object's equals and hashCode, so duplicate rules are not merged, and
   * iteration order is unspecified.
   */
  private static Set<MethodModel> methods = new HashSet<>();
  private static Map<String, Class<?>> adapterMap = new HashMap<>();

  static {
    // Each entry is an exact internal name with slashes; a class also needs a rule in methods
    // below for any of its methods to match.
    includeClasses.add("com/lorverel/rasp/agent/TestSource");
    includeClasses.add("com/lorverel/rasp/demo/controller/TestSource");
    // ProcessBuilder.start
    includeClasses.add("java/lang/ProcessBuilder");
    // CloseableHttpClient.execute
    includeClasses.add("org/apache/http/impl/client/CloseableHttpClient");
    // XMLResourceIdentifierImpl setValues
    includeClasses.add("com/sun/org/apache/xerces/internal/util/XMLResourceIdentifierImpl");
    // HttpHeader check
    includeClasses.add("org/apache/commons/fileupload/disk/DiskFileItem");
    includeClasses.add("java/io/FileInputStream");
    // 指定编码过滤器
    includeClasses.add("org/springframework/web/filter/CharacterEncodingFilter");
    // mysql jdbc
    includeClasses.add("com/mysql/cj/jdbc/ClientPreparedStatement");

    // AopDemo
    methods.add(MethodModel.Builder.newInstance()
        .setOwner("com/lorverel/rasp/agent/TestSource")
        .setName("add")
        .setInject(true)
        .build());
    // AopDemo
    methods.add(MethodModel.Builder.newInstance()
        .setOwner("com/lorverel/rasp/demo/controller/TestSource")
        .setName("add")
        .setInject(true)
        .build());
    // ProcessBuilder.start
    methods.add(MethodModel.Builder.newInstance()
        .setOwner("java/lang/ProcessBuilder")
        .setName("start")
        .setInject(true)
        .build());
    // CloseableHttpClient.execute
    methods.add(MethodModel.Builder.newInstance()
        .setOwner("org/apache/http/impl/client/CloseableHttpClient")
        .setName("execute")
        .setInject(true)
        .build());
    // XMLResourceIdentifierImpl setValues
    methods.add(MethodModel.Builder.newInstance()
        .setOwner("com/sun/org/apache/xerces/internal/util/XMLResourceIdentifierImpl")
        .setName("setValues")
        .setDiscriptor("(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V")
        .setInject(true)
        .build());
    // HttpHeader check
    methods.add(MethodModel.Builder.newInstance()
        .setOwner("org/apache/commons/fileupload/disk/DiskFileItem")
        .setName("setHeaders")
        .setInject(true)
        .build());
    // File check
    methods.add(MethodModel.Builder.newInstance()
        .setOwner("java/io/FileInputStream")
        .setName("<init>")
        .setDiscriptor("(Ljava/io/File;)V")
        .setInject(true)
        .build());
    // No descriptor is set, so every overload named doFilterInternal matches.
    methods.add(MethodModel.Builder.newInstance()
        .setOwner("org/springframework/web/filter/CharacterEncodingFilter")
        .setName("doFilterInternal")
        .setInject(true)
        .build());
    // mysql jdbc
    methods.add(MethodModel.Builder.newInstance()
        .setOwner("com/mysql/cj/jdbc/ClientPreparedStatement")
        .setName("executeInternal")
        .setInject(true)
        .build());
  }

  /**
   * Exact, case-sensitive lookup; null or a dotted name such as java.lang.ProcessBuilder returns
   * false.
   */
  public static boolean needInjectClass(String name) {
    if (name == null) {
      return false;
    }
    if (includeClasses.contains(name)) {
      return true;
    }
    return false;
  }

  /**
   * The first rule with matching owner, name and a true inject flag decides; rules whose inject is
   * false are skipped, and a rule built without setInject would fail when its null is unboxed.
   */
  public static boolean needInjectMethod(String owner, String name, String descriptor) {
    if (null != owner && name != null) {
      Iterator<MethodModel> it = methods.iterator();
      while (it.hasNext()) {
        MethodModel m = it.next();
        if (owner.equals(m.getOwner()) && name.equals(m.getName()) && m.getInject()) {
          // A null or empty descriptor matches any overload; otherwise it must be equal, e.g.
          // FileInputStream <init> with (Ljava/lang/String;)V returns false, with
          // (Ljava/io/File;)V true.
          if (m.getDiscriptor() != null && m.getDiscriptor().length() != 0) {
            if (!m.getDiscriptor().equals(descriptor)) {
              return false;
            }
          }
          return true;
        }
      }
    }
    return false;
  }

  public static MethodVisitor getMethodVisitorAdapter(String owner, int api, MethodVisitor mv, int access,
      String name, String descriptor) {
    // Owners are compared exactly; ProcessBuilder and the MySQL ClientPreparedStatement get
    // dedicated adapters, every other owner the default one.
    if ("java/lang/ProcessBuilder".equals(owner)) {
      return new ProcessMethodAdapter(api, mv, access, owner, name, descriptor);
    }
    if ("com/mysql/cj/jdbc/ClientPreparedStatement".equals(owner)) {
      return new PreparedStatementMethodAdapter(api, mv, access, owner, name, descriptor);
    }
    return new DefaultMethodAdapter(api, mv, access, owner, name, descriptor);
  }

}
