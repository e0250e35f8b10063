/*
 * One log record holding a level, a text and the creation time; the Throwable constructor stores
 * the full printed stack trace as the text, and toString prints date, time with milliseconds, a
 * [foundation] tag, the level and the text.
 */
package com.ctrip.framework.foundation.model;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One line of the foundation's log.
 */
public class LogEntry {

    private final LogLevel level;
    private final String message;
    /**
     * Captured when the entry is built, not when it is printed.
     */
    private final long time = System.currentTimeMillis();

    public LogEntry(LogLevel level, String message) {
        this.level = level;
        this.message = message;
    }

    public LogEntry(LogLevel level, Throwable error) {
        this.level = level;
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        this.message = trace.toString();
    }

    public boolean isInfo() {
        return level == LogLevel.INFO;
    }

    public boolean isError() {
        return level == LogLevel.ERROR;
    }

    public String toString() {
        // The %< flags reuse the single time argument for both the time and the milliseconds.
        return String.format("%tF %<tT.%<tL [foundation] %s %s", time, level, message);
    }
}
