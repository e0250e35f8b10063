/*
 * Prints log entries to standard output or standard error and also keeps recent ones in a bounded
 * queue for callers to collect. Each public method builds an INFO or ERROR LogEntry and passes it
 * to doLog. drainLogs empties the queue into a list.
 */
package com.ctrip.framework.foundation.internals.logger;

import com.ctrip.framework.foundation.model.LogEntry;
import com.ctrip.framework.foundation.model.LogLevel;
import com.ctrip.framework.foundation.spi.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DefaultLogger implements Logger {
    /**
     * Queue capacity: once 50 entries are held, further entries are not kept until drainLogs
     * empties the queue, though they are still printed.
     */
    private static final int LOG_MAX_SIZE = 50;

    private BlockingQueue<LogEntry> logEntries;

    public DefaultLogger() {
        logEntries = new LinkedBlockingQueue<>(LOG_MAX_SIZE);
    }

    public void log(Throwable ex) {
        doLog(new LogEntry(LogLevel.ERROR, ex));
    }

    public void log(String pattern, String... args) {
        doLog(new LogEntry(LogLevel.INFO, assembleString(pattern, args)));
    }

    public void error(String pattern, String... args) {
        doLog(new LogEntry(LogLevel.ERROR, assembleString(pattern, args)));
    }

    private void doLog(LogEntry logEntry) {
        // offer never blocks; on a full queue it returns false and the entry is simply not stored.
        logEntries.offer(logEntry);

        if (logEntry.isInfo()) {
            System.out.println(logEntry.toString());
        } else if (logEntry.isError()) {
            System.err.println(logEntry.toString());
        }
    }

    private String assembleString(String pattern, String... args) {
        // With no args the pattern is returned unchanged, so a literal % in a plain message is not
        // parsed as a format specifier.
        if (args == null || args.length == 0) {
            return pattern;
        } else {
            return String.format(pattern, args);
        }
    }

    public List<LogEntry> drainLogs() {
        List<LogEntry> logs = new ArrayList<>();
        logEntries.drainTo(logs);
        return logs;
    }
}
