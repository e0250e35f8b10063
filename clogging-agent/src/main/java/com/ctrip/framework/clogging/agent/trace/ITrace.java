/*
 * Declares the per-trace operations: opening a new span, optionally with a sampler, continuing a
 * span from a known parent id and trace id, reading the current span, clearing state, and writing
 * log events.
 */
package com.ctrip.framework.clogging.agent.trace;

import com.ctrip.framework.clogging.domain.thrift.LogLevel;
import com.ctrip.framework.clogging.domain.thrift.LogType;
import com.ctrip.framework.clogging.domain.thrift.SpanType;

import java.util.Map;

public interface ITrace {
    ISpan startSpan(String name, String description, SpanType spanType, ISampler sampler);

    ISpan startSpan(String name, String description, SpanType spanType);

    boolean isTracing();

    void clear();

    /**
     * start to follow span
     *
     * @param caller
     * @param description
     */
    ISpan continueSpan(String caller, String description, long parentId, long traceId, SpanType spanType);

    /**
     * @return the current span
     */
    ISpan getCurrentSpan();

    /**
     * The log overloads differ only in whether a message, a detail string or a Throwable is given
     * and whether a tag map is attached.
     */
    void log(LogType logType, LogLevel logLevel, String message, String detail);

    void log(LogType logType, LogLevel logLevel, String message, Throwable error);

    void log(LogType logType, LogLevel logLevel, String message, String detail, Map<String, String> tags);

    void log(LogType logType, LogLevel logLevel, String message, Throwable error, Map<String, String> tags);

    void log(LogType logType, LogLevel logLevel, String message);

    void log(LogType logType, LogLevel logLevel, Throwable error);

    void log(LogType logType, LogLevel logLevel, String message, Map<String, String> tags);

    void log(LogType logType, LogLevel logLevel, Throwable error, Map<String, String> tags);
}
