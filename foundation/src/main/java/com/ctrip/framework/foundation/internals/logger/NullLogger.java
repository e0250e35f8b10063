/*
 * Logger whose log and error calls do nothing. drainLogs returns the shared immutable empty list,
 * so adding to the result throws UnsupportedOperationException.
 */
package com.ctrip.framework.foundation.internals.logger;

import com.ctrip.framework.foundation.model.LogEntry;
import com.ctrip.framework.foundation.spi.Logger;

import java.util.Collections;
import java.util.List;

/**
 * A logger that drops everything.
 */
public class NullLogger implements Logger {

    public void log(Throwable error) {
    }

    public void log(String foundationName, String... details) {
    }

    public void error(String foundationName, String... details) {
    }

    public List<LogEntry> drainLogs() {
        return Collections.emptyList();
    }
}
