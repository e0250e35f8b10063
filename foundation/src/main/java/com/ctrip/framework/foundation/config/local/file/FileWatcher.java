/*
 * Starts a daemon dispatcher thread for each root directory it is built with, unless
 * local.file.watch is off, ignoring case. All instances share one static listener list, so a
 * listener added through any instance gets events from every watched root and must filter by path.
 */
package com.ctrip.framework.foundation.config.local.file;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Vector;

public class FileWatcher {
	private static Vector<FileListener> fileListeners = new Vector<FileListener>();
	/**
	 * Fixed at class load; when false, no thread starts and addListener discards listeners.
	 */
	private static final boolean FILE_WATCH_FLAG = fileWatchEnabled();
	private static final String OFF_FILE_WATCH = "off";

	public FileWatcher(Path path) throws IOException {
		if (FILE_WATCH_FLAG) {
			// The dispatcher constructor walks and registers the whole tree first, so an
			// IOException there reaches the caller and no thread starts.
			Thread thread = new Thread(new FileEventDispatcher(path, fileListeners));
    			thread.setName("Foundation-FileWatcher-Thread");
    			thread.setDaemon(true);
			thread.start();
		}
	}

	protected static boolean fileWatchEnabled() {
		String fileWatchFromEnv = System.getProperty("local.file.watch");
		if (OFF_FILE_WATCH.equalsIgnoreCase(fileWatchFromEnv)) {
			return false;
		}
		return true;

	}

	public void addListener(FileListener listener) {
		if (FILE_WATCH_FLAG) {
			fileListeners.add(listener);
		}
	}
}
