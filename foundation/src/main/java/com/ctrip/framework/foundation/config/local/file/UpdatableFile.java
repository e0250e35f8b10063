/*
 * Watches one file under the local root directory and relays its create, delete and modify events
 * to listeners registered on this instance. The constructor resolves the given levels against the
 * root, so levels "a", "b" give root/a/b. It then registers an anonymous listener on a FileWatcher
 * for the root; that listener drops events for other paths and forwards the rest into this
 * instance's listener list. getFile, getContent and exists all work on the resolved path.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.spi.LoggerManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.util.concurrent.ExecutorService;

@Deprecated
public class UpdatableFile {
    /**
     * Shared by every instance: the root that each instance's levels are resolved against and that
     * the watcher observes.
     */
    private static Path directory = Local.getRootDirectory();
    private static FileWatcher fileWatcher;
    /**
     * Listeners added through addFileListener; the watcher callbacks below forward every event for
     * this file into this list.
     */
    private volatile FileListener.List fileListeners;
    private Path file;

    /**
     * With no levels the resolved path is the root directory itself, and exists() then returns
     * false because a directory is not a regular file.
     */
    public UpdatableFile(String... levels) {
        try {
            fileWatcher = new FileWatcher(directory);
        } catch (IOException e) {
            // A watcher failure is only logged, so construction still succeeds and the path and
            // listener list are still set up.
            LoggerManager.getLogger().error(e.getMessage());
        }
        // Created before the null check below, so addFileListener works even when the file is not
        // watched.
        fileListeners = new FileListener.List();

        file = directory;
        for (final String level : levels) {
            file = file.resolve(level);
        }

        // Without a watcher (the root could not be walked) the file is not watched.
        if (fileWatcher == null) {
            return;
        }
        fileWatcher.addListener(new FileListener() {
            @Override
            public void onEvent(final WatchEvent.Kind<?> event, final Path path) {
                // only react to events on this file
                if (path.equals(UpdatableFile.this.file)) {
                    super.onEvent(event, path);
                }
            }

            @Override
            public void onCreate(FileEvent event) {
                UpdatableFile.this.fileListeners.onCreate(event);
            }

            @Override
            public void onDelete(FileEvent event) {
                UpdatableFile.this.fileListeners.onDelete(event);
            }

            @Override
            public void onModify(FileEvent event) {
                UpdatableFile.this.fileListeners.onModify(event);
            }
        });
    }

    public void addFileListener(FileListener listener, ExecutorService executors) {
        FileListener.ListenerAndExecutor listenerAndExecutor = new FileListener.ListenerAndExecutor(listener, executors);
        fileListeners.add(listenerAndExecutor);
    }

    public File getFile() {
        // change from Path to File
        return new File(this.file.toString());
    }

    public String getContent() throws IOException {
        return Local.getContent(file);
    }

    public boolean exists() {
        File file = getFile();
        // True only for an existing regular file; a directory at this path counts as absent.
        return file.isFile() && file.exists();
    }
}
