/*
 * Logging contract: record throwables or named foundation details at normal or error level, and
 * hand back collected entries as LogEntry objects.
 */
package com.ctrip.framework.foundation.spi;

import com.ctrip.framework.foundation.model.LogEntry;

import java.util.List;

public interface Logger {

    void log(Throwable error);

    void log(String foundationName, String... details);

    void error(String foundationName, String... details);

    List<LogEntry> drainLogs();
}
