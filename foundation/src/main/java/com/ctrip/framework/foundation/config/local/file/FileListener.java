/*
 * Defines per-file callbacks for create, delete and modify, and the link between raw watch kinds
 * and those callbacks. onEvent turns a WatchEvent kind and path into a FileEvent and calls the
 * matching method. The nested List pairs listeners with executors and runs each callback as a task
 * on its listener's executor, and per-file listeners override onEvent to filter by path before
 * forwarding into such a List.
 */
package com.ctrip.framework.foundation.config.local.file;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public abstract class FileListener {
    public abstract void onCreate(FileEvent event);

    public abstract void onDelete(FileEvent event);

    public abstract void onModify(FileEvent event);

    static public class ListenerAndExecutor {
        private FileListener listener;

        private ExecutorService executor;

        public ListenerAndExecutor(FileListener listener, ExecutorService executor) {
            this.listener = listener;
            this.executor = executor;
        }
    }

    static public class List {
        /**
         * Copy-on-write, so pairs may be added on any thread while events are dispatched; each
         * dispatch iterates a snapshot.
         */
        CopyOnWriteArrayList<ListenerAndExecutor> list = new CopyOnWriteArrayList<ListenerAndExecutor>();

        public boolean add(ListenerAndExecutor LAE) {
            return list.add(LAE);
        }

        /**
         * Each listener gets its own task; all tasks share one FileEvent, whose fields are final.
         */
        public void onCreate(final FileEvent event) {
            for (ListenerAndExecutor LAE : list) {
                final FileListener listener = LAE.listener;
                LAE.executor.execute(new Runnable() {
                    public void run() {
                        listener.onCreate(event);
                    }
                });
            }
        }

        public void onDelete(final FileEvent event) {
            for (ListenerAndExecutor LAE : list) {
                final FileListener listener = LAE.listener;
                LAE.executor.execute(new Runnable() {
                    public void run() {
                        listener.onDelete(event);
                    }
                });
            }
        }

        public void onModify(final FileEvent event) {
            for (ListenerAndExecutor LAE : list) {
                final FileListener listener = LAE.listener;
                LAE.executor.execute(new Runnable() {
                    public void run() {
                        listener.onModify(event);
                    }
                });
            }
        }
    }

    /**
     * Example: a delete gives onDelete, and since the path no longer exists the method then
     * returns. A create of a directory is dropped by the regular-file check.
     */
    protected void onEvent(WatchEvent.Kind<?> kind, Path file) {
        // Checked before the regular-file test, because a deleted path no longer exists on disk.
        if (kind.equals(StandardWatchEventKinds.ENTRY_DELETE)) {
            onDelete(new FileEvent(FileEvent.Type.DELETE, file));
        }

        // not a regular file
        if (!new File(file.toString()).isFile()) {
            return;
        }

        // Create and modify go out only for paths that are regular files when the event is
        // handled, which may be later than the change itself.
        if (kind.equals(StandardWatchEventKinds.ENTRY_CREATE)) {
            onCreate(new FileEvent(FileEvent.Type.CREATE, file));
        }
        if (kind.equals(StandardWatchEventKinds.ENTRY_MODIFY)) {
            onModify(new FileEvent(FileEvent.Type.MODIFY, file));
        }

    }
}
