/*
 * Watches a directory tree with the platform WatchService. Each directory found at construction is
 * registered for create, delete and modify, and each key is mapped back to its directory so that
 * event names become full paths.
 */
package com.ctrip.framework.foundation.config.local.file;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;

public class MonitorRecursiveWatcher extends AbstractRecursiveWatcher {
    public MonitorRecursiveWatcher(Path path) throws IOException {
        super(FileSystems.getDefault().newWatchService(), path);
    }

    protected void walkFilTree(Path path) throws IOException {
        Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                // Only directories present during the walk are registered; this class does not add
                // a directory created later, so changes inside it are not seen.
                WatchKey key = dir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                        StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
                keys.put(key, dir);

                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * The map is filled only by the walk, so every key this service signals has a directory here.
     */
    protected Path resolvePath(WatchKey key, Path file) {
        Path dir = keys.get(key);

        // Example: the key for /opt/config/framework/p with context a.properties gives
        // /opt/config/framework/p/a.properties.
        return dir.resolve(file);
    }
}
