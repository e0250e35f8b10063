/*
 * Places a case-insensitive config file under the opt config root, with one static watcher for the
 * whole root shared by all instances.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.spi.LoggerManager;

import java.io.IOException;
import java.nio.file.Path;

public class OptFile extends CaseInsensitiveFile implements ConfigFile {

	private static Path rootPath;
	private static FileWatcher watcher;
	static {
		// rootPath is set before the watcher is built, so if the watcher fails this is only logged
		// and files are still made, unwatched.
		try {
			rootPath = Local.optRootPath();
			watcher = new FileWatcher(rootPath);
		} catch (IOException e) {
			LoggerManager.getLogger().error(e.getMessage());
		}
	}

	public OptFile(Path path, String filename) {
		super(rootPath.resolve(path), filename, watcher);
	}
}
