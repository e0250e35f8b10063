/*
 * Builds config sources for a product and file name: a user file, a framework file, or a
 * prioritized config that serves the user file while it exists and otherwise the framework file.
 */
package com.ctrip.framework.foundation.config.local;

import com.ctrip.framework.foundation.config.local.file.ConfigFile;
import com.ctrip.framework.foundation.config.local.file.FrameworkFile;
import com.ctrip.framework.foundation.config.local.file.UserFile;

public class ConfigFactory {
    public ConfigFile createUserFile(String productName, String fileName) {
        return new UserFile(productName, fileName);
    }

    public ConfigFile createFrameworkFile(String productName, String fileName) {
        return new FrameworkFile(productName, fileName);
    }

    /**
     * Each call makes a new PrioritizedConfig with its own state, listener list and callback
     * thread.
     */
    public Config createPrioritizedConfig(String productName, String fileName) {
        return new PrioritizedConfig(productName, fileName);
    }
}
