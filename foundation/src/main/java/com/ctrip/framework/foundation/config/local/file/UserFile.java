/*
 * Combines two lookups of the same product file in fixed priority order, the UserOptFile first and
 * then the UserClasspathFile. WithPriority's default methods walk this list, so an existing opt
 * file wins over the class-path copy.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * read user file in order
 */
public class UserFile implements ConfigFile, WithPriority {
    protected Logger logger = LoggerManager.getLogger();

    private final List<ConfigFile> files;

    public UserFile(String productName, String filename) {
        files = Lists.newArrayList(
            new UserOptFile(productName, filename),
            new UserClasspathFile(productName, filename)
        );
    }

    @Override
    public List<ConfigFile> filesWithPriorities() {
        return files;
    }
}
