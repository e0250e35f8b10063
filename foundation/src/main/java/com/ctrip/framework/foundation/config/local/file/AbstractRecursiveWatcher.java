/*
 * Turns signals from a WatchService into a list of full paths, each paired with its event kind.
 * Subclasses register directories in walkFilTree, which the constructor calls, and record each
 * WatchKey with its directory in keys; resolvePath maps an event's context to a path. take blocks
 * for the next signalled key, drains its events and resets it.
 */
package com.ctrip.framework.foundation.config.local.file;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRecursiveWatcher {
    protected WatchService watchService;
    protected Map<WatchKey, Path> keys;

    public AbstractRecursiveWatcher(WatchService watchService, Path path) throws IOException {
        this.watchService = watchService;
        keys = new HashMap<WatchKey, Path>();
        // Runs inside this constructor, before any subclass constructor body; the subclasses shown
        // use only watchService and keys here.
        walkFilTree(path);
    }

    protected abstract void walkFilTree(Path path) throws IOException;

    protected abstract Path resolvePath(WatchKey key, Path path);

    protected List<Event> take() throws InterruptedException {
        List<Event> events = new ArrayList<Event>();
        WatchKey key;

        key = watchService.take();

        for (WatchEvent<?> event : key.pollEvents()) {
            // For create, delete and modify the context is the entry name relative to the key's
            // registered directory.
            Path fileName = (Path)event.context();
            Path file = resolvePath(key, fileName);
            events.add(new Event(file, event.kind()));
        }

        // Without the reset the key is not signalled again, and later changes in that directory go
        // unreported.
        key.reset();

        return events;
    }

    protected class Event {
        public Path file;

        public WatchEvent.Kind<?> kind;

        public Event(Path file, WatchEvent.Kind<?> kind) {
            this.file = file;
            this.kind = kind;
        }
    }
}
