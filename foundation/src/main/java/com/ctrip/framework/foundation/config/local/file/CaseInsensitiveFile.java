/*
 * Looks for a config file in one directory under three spellings of its name, as given, lower case
 * and upper case, each watched through the same watcher and listed in that order.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.google.common.collect.Lists;

import java.nio.file.Path;
import java.util.List;

public class CaseInsensitiveFile implements ConfigFile, WithPriority {

	private final List<ConfigFile> files;

	public CaseInsensitiveFile(Path path, String filename, FileWatcher watcher) {
		// For a name already in lower case, the first two entries share a path, so one change
		// reaches both.
		this.files = Lists.<ConfigFile>newArrayList(
				new DefaultConfigFile(path, filename, watcher),
				new DefaultConfigFile(path, filename.toLowerCase(), watcher),
				new DefaultConfigFile(path, filename.toUpperCase(), watcher));
	}

	@Override
	public List<ConfigFile> filesWithPriorities() {
		return files;
	}
}
