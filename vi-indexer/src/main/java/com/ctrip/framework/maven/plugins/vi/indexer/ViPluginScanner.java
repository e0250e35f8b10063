/*
 * Finds classes with recognized annotations by reading their bytecode with ASM, skipping method
 * bodies, instead of loading them. scanModule walks a compiled-classes directory recursively and
 * reads every .class file. scanJar streams a jar's entries and reads only .class entries whose
 * path starts with com/ctrip or qunar/tc/. Both routes pass each class to scanClass, which adds a
 * ViPlugin to the caller's set for IGNITE and COMPONENT results and ignores any other.
 */
package com.ctrip.framework.maven.plugins.vi.indexer;

import com.ctrip.framework.maven.plugins.common.ResourceUtil;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.maven.plugin.logging.Log;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;

public class ViPluginScanner {
    /**
     * find with anchored alternatives matches only names beginning with a prefix:
     * "com/ctrip/x/A.class" matches, "org/com/ctrip/A.class" does not. The filter applies to jar
     * entries only.
     */
    private static final Pattern SCANPATTERN = Pattern.compile("(^com/ctrip)|(^qunar/tc/)");
    private final Log log;

    public ViPluginScanner(Log log){
        this.log = log;
    }


    /**
     * @param root compiled classes dir
     * @throws IOException
     */
    public void scanModule(File root, Set<ViPlugin> viPlugins) throws IOException {
        if (root == null) {
            return;
        }
        this.scanDir(root, viPlugins);
    }

    /**
     * @param root      compiled classes dir
     * @param viPlugins store scanner vi plugin
     * @throws IOException
     */
    private void scanDir(File root, Set<ViPlugin> viPlugins) throws IOException {
        File[] files = root.listFiles();
        // listFiles returns null when root is not a directory or cannot be read, which ends that
        // branch of the recursion.
        if (files == null) {
            return;
        }

        for (File file : files) {

            // scan class file
            if (file.isFile() && isClassFile(file.getName())) {
                try (FileInputStream fs = new FileInputStream(file)) {
                    scanClass(fs, viPlugins);
                }
                continue;
            }
            // Anything that is not a .class file is recursed into; ordinary files return at once
            // through the null check above.
            scanDir(file, viPlugins);
        }
    }

    /**
     * @param is        class file input stream
     * @param viPlugins store scanner vi plugin
     * @throws IOException
     */
    @VisibleForTesting
    void scanClass(InputStream is, Set<ViPlugin> viPlugins) throws IOException {
        // ClassReader reads the stream to its end, which for a jar is the end of the current
        // entry.
        ClassReader classReader = new ClassReader(is);
        VIClassAnnotationVisitor pluginClassAnnotationVisitor = new VIClassAnnotationVisitor(Opcodes.ASM9);
        // SKIP_CODE skips method bodies, since only the class-level visit is needed to classify
        // the annotation.
        classReader.accept(pluginClassAnnotationVisitor, ClassReader.SKIP_CODE);
        // Converts the internal name to dotted form, e.g. com/ctrip/Foo becomes com.ctrip.Foo;
        // nested classes keep their "$".
        String className = classReader.getClassName().replace("/", ".");
        switch (pluginClassAnnotationVisitor.annotationType()) {
            case IGNITE:
                this.log.info("[vi-indexer] find ignite: " + className);
                viPlugins.add(new ViPlugin(pluginClassAnnotationVisitor.annotationType().toString(), className));
                break;
            case COMPONENT:
                this.log.info("[vi-indexer] find component: " + className);
                viPlugins.add(new ViPlugin(pluginClassAnnotationVisitor.annotationType().toString(), className));
                break;
            default:
                break;
        }
    }

    public void scanJar(File jarFile, Set<ViPlugin> viPlugins) throws IOException {
        if (jarFile == null) {
            return;
        }
        this.scanJarFile(jarFile, viPlugins);
    }

    /**
     * @param file      jar file
     * @param viPlugins store scanner vi plugin
     * @throws IOException
     */
    private void scanJarFile(File file, Set<ViPlugin> viPlugins) throws IOException {
        if (file == null || file.isDirectory()) {
            return;
        }
        URL url = file.toURI().toURL();
        // Only paths ending in the jar extension are opened; other files, such as wars or zips,
        // are skipped without error.
        if ("jar".equals(ResourceUtil.getExtension(url.getPath()))) {
            URL targetUrl = ResourceUtil.getJar(url.toString());
            try (ZipInputStream zip = new ZipInputStream(targetUrl.openStream())) {
                ZipEntry entry;
                // getNextEntry moves the stream to the next entry's data, so scanClass reading
                // from zip consumes just that entry; try-with-resources closes the stream once at
                // the end.
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    String name = entry.getName();
                    if (SCANPATTERN.matcher(name).find() && isClassFile(name)) {
                        scanClass(zip, viPlugins);
                    }
                }
            }
        }
    }

    /**
     * judge is java class file
     *
     * @param filename resource file name
     * @return true is java class file
     */
    private boolean isClassFile(String filename) {
        // The match is case-sensitive, so "A.CLASS" is not treated as a class file.
        return filename.endsWith(".class");
    }
}
