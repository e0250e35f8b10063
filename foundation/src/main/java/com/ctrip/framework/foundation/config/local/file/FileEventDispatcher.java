/*
 * Runs on a watcher thread, pulling batches of events for a directory tree and passing each to
 * every listener in a shared vector. The backend is chosen once per class load: a polling watch
 * service when the local.file.watch property equals polling, ignoring case, or when Utils.isOSMac
 * returns true, and the platform WatchService otherwise. Each listener filters events by path
 * itself.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.internals.Utils;
import com.ctrip.framework.foundation.spi.LoggerManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

public class FileEventDispatcher implements Runnable {

    private AbstractRecursiveWatcher watchService;
    private Vector<FileListener> fileListeners;
    private static final String POLLING = "polling";
    /**
     * Set at class initialisation, so changing the property afterwards does not affect later
     * dispatchers.
     */
    private static final boolean POLLING_FLAG = startPolling();

    public FileEventDispatcher(Path directory, Vector<FileListener> fileListeners) throws IOException {
        if (POLLING_FLAG == true) {
            watchService = new PollingRecursiveWatcher(directory);
        } else {
            watchService = new MonitorRecursiveWatcher(directory);
        }
        this.fileListeners = fileListeners;
    }

    @Override
    public void run() {
        // After an interrupt is logged, this loop goes back to taking events, so the thread keeps
        // running.
        while (true) {
            try {
                while (true) {
                    List<AbstractRecursiveWatcher.Event> events = watchService.take();

                    for (AbstractRecursiveWatcher.Event event : events) {
                        // The size is reread on each pass, so a listener added while an event is
                        // being dispatched also gets that event.
                        for (int i = 0; i < fileListeners.size(); i++) {
                            Path eventPath = event.file;
                            fileListeners.get(i).onEvent(event.kind, eventPath);
                        }
                    }
                }
            } catch (InterruptedException e) {
                LoggerManager.getLogger().error(e.getMessage());
            }
        }
    }

    private static boolean startPolling() {
        String startPolling = System.getProperty("local.file.watch");
        // Example: -Dlocal.file.watch=POLLING selects polling; any other value falls through to
        // the OS check.
        if (POLLING.equalsIgnoreCase(startPolling)) {
            return true;
        }
        return Utils.isOSMac();

    }

}
