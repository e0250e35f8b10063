/*
 * Places a case-insensitive config file under the classpath root, with one static watcher for that
 * root shared by all instances.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.spi.LoggerManager;

import java.io.IOException;
import java.nio.file.Path;

public class ClasspathFile extends CaseInsensitiveFile implements ConfigFile {
	private static Path rootPath;
	private static FileWatcher watcher;
	static {
		// If the watcher cannot be built, the error is logged and the watcher stays null, so files
		// are made unwatched.
		try {
			rootPath = Local.classpathRootPath();
			watcher = new FileWatcher(rootPath);
		} catch (IOException e) {
			LoggerManager.getLogger().error(e.getMessage());
		}
	}

	public ClasspathFile(Path path, String file) {
		super(rootPath.resolve(path), file, watcher);
	}

}
