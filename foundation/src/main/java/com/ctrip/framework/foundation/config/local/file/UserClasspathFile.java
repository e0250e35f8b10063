/*
 * Hands ClasspathFile the directory META-INF/framework/<productName> and the file name, so product
 * config is looked up under that class-path folder.
 */
package com.ctrip.framework.foundation.config.local.file;

import java.nio.file.Paths;

public class UserClasspathFile extends ClasspathFile implements ConfigFile {
    private static final String META_INF = "META-INF";
    private static final String FRAMEWORK_LOCAL = "framework";


    public UserClasspathFile(String productName, String file) {
        super(Paths.get(META_INF, FRAMEWORK_LOCAL, productName), file);
    }
}
