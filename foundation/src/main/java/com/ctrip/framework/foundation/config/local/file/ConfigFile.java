/*
 * Describes one config file location: its File, its text, whether it exists, and listeners run on
 * a given executor when it changes.
 */
package com.ctrip.framework.foundation.config.local.file;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

public interface ConfigFile {
	public File getFile();

	public String getContent() throws IOException;

	public boolean exists();

	public void addFileListener(FileListener listener, ExecutorService executors);
}
