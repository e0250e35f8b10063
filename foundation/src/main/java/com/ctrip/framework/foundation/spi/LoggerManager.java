/*
 * Picks the foundation's logger lazily and only once, through double-checked locking on a volatile
 * field. The first LoggerManager that ServiceLoader finds supplies it; otherwise a
 * DefaultLoggerManager does.
 */
package com.ctrip.framework.foundation.spi;

import com.ctrip.framework.foundation.internals.DefaultLoggerManager;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Hands out the foundation's logger: the one of the LoggerManager registered as a service
 * (META-INF/services), else DefaultLoggerManager's.
 */
public abstract class LoggerManager {

    private static volatile Logger logger;

    protected abstract Logger logger();

    public static Logger getLogger() {
        if (logger == null) {
            synchronized (LoggerManager.class) {
                // Checked again under the lock so that two threads racing past the first check
                // load the manager only once.
                if (logger == null) {
                    Iterator<LoggerManager> managers = ServiceLoader.load(LoggerManager.class).iterator();
                    // Only the first registered manager is used; any further registrations are
                    // ignored.
                    LoggerManager manager = managers.hasNext() ? managers.next() : new DefaultLoggerManager();
                    logger = manager.logger();
                }
            }
        }
        return logger;
    }
}
