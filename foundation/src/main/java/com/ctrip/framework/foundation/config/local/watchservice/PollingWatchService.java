/*
 * A WatchService whose daemon thread wakes every second and asks each registered Key to compare a
 * fresh listing of its directory's direct entries with the previous snapshot. New paths become
 * ENTRY_CREATE, changed lastModified values ENTRY_MODIFY, and vanished paths ENTRY_DELETE. A key
 * with events is put once on signalled, consumers take it and drain pollEvents, and reset queues
 * it again if more events came meanwhile. The kinds passed to register are ignored, and all three
 * are reported. Each event's context is the entry's path under the directory as registered, not a
 * bare file name. close only sets a flag; the poller exits after its current sleep, and later poll
 * or take calls throw ClosedWatchServiceException.
 */
package com.ctrip.framework.foundation.config.local.watchservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.Watchable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A watch service that looks at its directories every second (by their files' modification times);
 * the context of each event is the file's full path.
 */
public class PollingWatchService implements WatchService {

    /**
     * A change is seen only if it alters the file's lastModified between two sweeps. A rewrite
     * that keeps the same timestamp gives no event.
     */
    private static final long INTERVAL_MS = 1000;

    private final List<Key> keys = new ArrayList<Key>();

    /**
     * Keys that have pending events; the queued flag of each key keeps it here at most once.
     */
    private final LinkedBlockingQueue<WatchKey> signalled = new LinkedBlockingQueue<WatchKey>();

    private volatile boolean closed;

    public PollingWatchService() {
        // The sweep holds the keys lock throughout, so register waits instead of changing the list
        // mid-iteration. An interrupt during the sleep ends the thread.
        Thread poller = new Thread(new Runnable() {
            public void run() {
                while (!closed) {
                    try {
                        Thread.sleep(INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (keys) {
                        for (Key key : keys) {
                            key.poll();
                        }
                    }
                }
            }
        }, "PollingWatchService");
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * The snapshot is taken here, so entries already present give no CREATE events. A missing
     * directory gives an empty snapshot, and its entries are reported as created once they appear.
     */
    public WatchKey register(Path dir, WatchEvent.Kind<?>[] kinds) throws IOException {
        Key key = new Key(dir);
        synchronized (keys) {
            keys.add(key);
        }
        return key;
    }

    public void close() {
        closed = true;
    }

    public WatchKey poll() {
        check();
        return signalled.poll();
    }

    public WatchKey poll(long timeout, TimeUnit unit) throws InterruptedException {
        check();
        return signalled.poll(timeout, unit);
    }

    public WatchKey take() throws InterruptedException {
        check();
        return signalled.take();
    }

    private void check() {
        if (closed) {
            throw new ClosedWatchServiceException();
        }
    }

    private static class Event implements WatchEvent<Path> {
        private final Kind<Path> kind;
        private final Path context;

        Event(Kind<Path> kind, Path context) {
            this.kind = kind;
            this.context = context;
        }

        public Kind<Path> kind() {
            return kind;
        }

        /**
         * Each change is its own event. A file changed in two sweeps before draining yields two
         * MODIFY events rather than a count of 2.
         */
        public int count() {
            return 1;
        }

        public Path context() {
            return context;
        }
    }

    private class Key implements WatchKey {
        private final Path dir;
        private Map<Path, Long> files;
        /**
         * Events pile up across sweeps until pollEvents swaps the list out.
         */
        private List<WatchEvent<?>> events = new ArrayList<WatchEvent<?>>();
        /**
         * queued is true from the moment the key is added to signalled until reset.
         */
        private boolean queued;
        private volatile boolean valid = true;

        Key(Path dir) {
            this.dir = dir;
            this.files = snapshot();
        }

        private Map<Path, Long> snapshot() {
            Map<Path, Long> now = new HashMap<Path, Long>();
            File[] list = dir.toFile().listFiles();
            if (list != null) {
                for (File f : list) {
                    now.put(f.toPath(), f.lastModified());
                }
            }
            return now;
        }

        /**
         * Runs on the poller thread, locked on the key against pollEvents and reset. For example,
         * a snapshot {a:100, b:200} followed by {a:150, c:300} adds MODIFY a, CREATE c and DELETE
         * b.
         */
        synchronized void poll() {
            if (!valid) {
                return;
            }
            Map<Path, Long> now = snapshot();
            for (Map.Entry<Path, Long> e : now.entrySet()) {
                Long before = files.get(e.getKey());
                if (before == null) {
                    events.add(new Event(StandardWatchEventKinds.ENTRY_CREATE, e.getKey()));
                } else if (!before.equals(e.getValue())) {
                    events.add(new Event(StandardWatchEventKinds.ENTRY_MODIFY, e.getKey()));
                }
            }
            for (Path gone : files.keySet()) {
                if (!now.containsKey(gone)) {
                    events.add(new Event(StandardWatchEventKinds.ENTRY_DELETE, gone));
                }
            }
            files = now;
            if (!events.isEmpty() && !queued) {
                queued = true;
                signalled.add(this);
            }
        }

        public boolean isValid() {
            return valid;
        }

        /**
         * Hands over the whole list and starts a new one. The key stays marked queued until reset.
         */
        public synchronized List<WatchEvent<?>> pollEvents() {
            List<WatchEvent<?>> taken = events;
            events = new ArrayList<WatchEvent<?>>();
            return taken;
        }

        /**
         * If events arrived since the last pollEvents, the key goes straight back on signalled.
         * After cancel this returns false and never requeues.
         */
        public synchronized boolean reset() {
            queued = false;
            if (valid && !events.isEmpty()) {
                queued = true;
                signalled.add(this);
            }
            return valid;
        }

        /**
         * Polling of this key stops, but it stays in keys and, if already queued, in signalled.
         */
        public void cancel() {
            valid = false;
        }

        public Watchable watchable() {
            return dir;
        }
    }
}
