/*
 * Represents one file at a fixed path and relays watcher events for that path to its own
 * listeners. The constructor registers a filter with the shared watcher, which gets every event
 * under the watched root. Only events whose path equals this file's path reach
 * FileListener.onEvent, which picks onCreate, onDelete or onModify. Each of those hands the event
 * to every listener added here, each on its own executor.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.util.concurrent.ExecutorService;

public class DefaultConfigFile implements ConfigFile {
    protected Logger logger = LoggerManager.getLogger();

    private FileListener.List fileListeners;

    private Path pathAndFile;

    public DefaultConfigFile(Path path, String file, FileWatcher watcher) {
        fileListeners = new FileListener.List();
        pathAndFile = path.resolve(file);
        // Without a watcher (its root could not be walked) the file is not watched.
        if (watcher == null) {
            return;
        }
        watcher.addListener(new FileListener() {

            @Override
            public void onEvent(WatchEvent.Kind<?> event, Path eventPath) {
                // Exact Path equality, so both sides must be built the same way; another spelling
                // or a relative form of the same file does not match.
                if (eventPath.equals(pathAndFile)) {
                    // The base method maps the kind to the callbacks below and drops create and
                    // modify events for paths that are not regular files.
                    super.onEvent(event, eventPath);
                }

            }

            @Override
            public void onCreate(FileEvent event) {
                fileListeners.onCreate(event);
            }

            @Override
            public void onDelete(FileEvent event) {
                fileListeners.onDelete(event);
            }

            @Override
            public void onModify(FileEvent event) {
                fileListeners.onModify(event);
            }

        });
    }

    /**
     * Can be called whether or not the file is watched; with no watcher, listeners added here are
     * never called by this class.
     */
    public void addFileListener(FileListener listener, ExecutorService executors) {
        FileListener.ListenerAndExecutor fle = new FileListener.ListenerAndExecutor(listener, executors);
        fileListeners.add(fle);
    }

    public File getFile() {
        return new File(pathAndFile.toString());
    }

    public String getContent() throws IOException {
        return Local.getContent(pathAndFile);
    }

    /**
     * A directory with this name counts as missing.
     */
    public boolean exists() {
        File file = getFile();
        return file.isFile() && file.exists();
    }

}
