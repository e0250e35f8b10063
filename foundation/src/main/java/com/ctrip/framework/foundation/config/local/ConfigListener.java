/*
 * Defines the callback for config changes and a list that pairs each callback with its own
 * executor. List.onChange submits one task per pair, so every listener runs on its executor rather
 * than on the caller's thread.
 */
package com.ctrip.framework.foundation.config.local;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public abstract class ConfigListener {
    public abstract void onChange(ConfigEvent event);

    static public class ListenerAndExecutor {
        ConfigListener listener;

        ExecutorService executor;

        public ListenerAndExecutor(ConfigListener listener, ExecutorService executor) {
            this.listener = listener;
            this.executor = executor;
        }
    }

    static public class List {
        /**
         * Copy-on-write, so pairs can be added from any thread while onChange iterates a snapshot.
         * Adding the same listener twice makes it run twice per event.
         */
        CopyOnWriteArrayList<ListenerAndExecutor> list = new CopyOnWriteArrayList<ListenerAndExecutor>();

        public boolean add(ListenerAndExecutor LAE) {
            return list.add(LAE);
        }

        public void onChange(final ConfigEvent event) {
            for (ListenerAndExecutor LAE : list) {
                final ConfigListener listener = LAE.listener;
                LAE.executor.execute(new Runnable() {
                    public void run() {
                        listener.onChange(event);
                    }
                });
            }
        }
    }
}
