/*
 * Reads a config's current text and registers listeners that are called, each on its own executor,
 * when the config changes.
 */
package com.ctrip.framework.foundation.config.local;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public interface Config {
    public String getContent() throws IOException;

    public void addConfigListener(ConfigListener listener, ExecutorService executors);
}
