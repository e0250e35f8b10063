/*
 * Watches a directory tree through PollingWatchService in place of the platform service,
 * registering each directory found at construction for modify, create and delete.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.config.local.watchservice.PollingWatchService;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;

public class PollingRecursiveWatcher extends AbstractRecursiveWatcher {
    public PollingRecursiveWatcher(Path path) throws IOException {
        super(new PollingWatchService(), path);
    }

    protected void walkFilTree(Path path) throws IOException {
        Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                // Path.register accepts only the file system's own watch service, so directories
                // are registered through PollingWatchService directly.
                WatchKey key = ((PollingWatchService)watchService).register(dir, new WatchEvent.Kind[]{StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE});
                keys.put(key, dir);

                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Unlike the platform variant, the context is used as the event path just as it stands, with
     * no lookup of the key's directory.
     */
    protected Path resolvePath(WatchKey key, Path file) {
        return file;
    }
}
