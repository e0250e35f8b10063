/*
 * Represents the framework copy of a product's config file as a list with a single entry, an
 * opt-root file under framework and the product name, matched under three spellings of its name.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;
import com.google.common.collect.Lists;

import java.util.List;

public class FrameworkFile implements ConfigFile, WithPriority {
    protected Logger logger = LoggerManager.getLogger();

    private final List<ConfigFile> files;
    public FrameworkFile(String productName, String filename) {
        files = Lists.<ConfigFile>newArrayList(new FrameworkOptFile(productName, filename));
    }

    @Override
    public List<ConfigFile> filesWithPriorities() {
        return files;
    }

}
