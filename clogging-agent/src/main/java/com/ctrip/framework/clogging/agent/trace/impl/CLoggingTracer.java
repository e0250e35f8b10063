/*
 * Keeps each thread's current span in a ThreadLocal and routes log events either into that span or
 * straight to the sender. startSpan and continueSpan install a new span as current. stopped,
 * called with a finishing span, restores a running parent or clears the slot, and sends the span
 * if it was sampled. The trace overloads build LogEvents only while tracing is on and the level
 * passes the configured threshold, then use the same routing as application events.
 */
package com.ctrip.framework.clogging.agent.trace.impl;

import com.ctrip.framework.clogging.agent.config.ConfigManager;
import com.ctrip.framework.clogging.agent.trace.ISampler;
import com.ctrip.framework.clogging.agent.trace.ISpan;
import com.ctrip.framework.clogging.agent.trace.ITrace;
import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.LogLevel;
import com.ctrip.framework.clogging.domain.thrift.LogType;
import com.ctrip.framework.clogging.domain.thrift.SpanType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The tracer of one name. Each thread has its current span: a log goes into it while it runs and is
 * sampled, else straight to the sender. A span is sampled when tracing is switched on and its
 * sampler (if any) says so; only sampled spans are sent. Trace logs pass at the trace log level and
 * above.
 */
public class CLoggingTracer implements ITrace {

    private final String name;

    private final ITraceSender sender;

    /**
     * Per-thread slot, so spans on different threads never see each other; a span left here stays
     * until stopped or clear removes it.
     */
    private final ThreadLocal<ISpan> current = new ThreadLocal<ISpan>();

    public CLoggingTracer(String name) {
        this(name, new ConsumerTraceSender());
    }

    public CLoggingTracer(String name, ITraceSender sender) {
        this.name = name;
        this.sender = sender;
    }

    void setCurrent(ISpan span) {
        current.set(span);
    }

    void stopped(DefaultSpan span) {
        // Only a span that is still current moves the slot; stopping an older span leaves the
        // newer current one in place, yet the older one is still sent if sampled.
        if (current.get() == span) {
            ISpan parent = span.getParent();
            // A parent that has already stopped is not reinstated; the slot is emptied instead.
            if (parent != null && parent.isRunning()) {
                current.set(parent);
            } else {
                current.remove();
            }
        }
        if (span.isSampled()) {
            sender.send(span.getInnerSpan());
        }
    }

    @Override
    public ISpan startSpan(String spanName, String description, SpanType spanType, ISampler sampler) {
        // When tracing is off, the sampler is never consulted, because the && short-circuits.
        boolean sampled = ConfigManager.getInstance().isTraceEnabled() && (sampler == null || sampler.next());
        // A fresh root span: a random trace id, parent id 0 and no parent span, so any span
        // current before is replaced rather than nested.
        DefaultSpan span = new DefaultSpan(this, null, spanName, description, spanType,
                ThreadLocalRandom.current().nextLong(), 0, sampled);
        current.set(span);
        return span;
    }

    @Override
    public ISpan startSpan(String spanName, String description, SpanType spanType) {
        return startSpan(spanName, description, spanType, null);
    }

    @Override
    public boolean isTracing() {
        ISpan span = current.get();
        return span != null && span.isRunning();
    }

    @Override
    public void clear() {
        current.remove();
    }

    @Override
    public ISpan continueSpan(String caller, String description, long parentId, long traceId, SpanType spanType) {
        // Joins a trace started elsewhere using the given ids; samplers play no part, and only the
        // trace switch decides sampling.
        DefaultSpan span = new DefaultSpan(this, null, caller, description, spanType, traceId, parentId,
                ConfigManager.getInstance().isTraceEnabled());
        current.set(span);
        return span;
    }

    @Override
    public ISpan getCurrentSpan() {
        return current.get();
    }

    /**
     * An application log event: into the current span while one runs and is sampled, else sent.
     */
    public void log(LogEvent logEvent) {
        ISpan span = current.get();
        // Only a DefaultSpan can take events; any other span, a stopped one or an unsampled one
        // sends the event directly.
        if (span instanceof DefaultSpan && span.isRunning() && ((DefaultSpan) span).isSampled()) {
            ((DefaultSpan) span).addLogEvent(logEvent);
        } else {
            sender.send(logEvent);
        }
    }

    private void trace(LogType logType, LogLevel logLevel, String message, String detail, Map<String, String> tags) {
        ConfigManager config = ConfigManager.getInstance();
        // A level whose value is below the configured trace level's value is dropped, and nothing
        // at all is built while tracing is off.
        if (!config.isTraceEnabled() || logLevel.getValue() < config.getTraceLogLevel().getValue()) {
            return;
        }
        LogEvent event = new LogEvent();
        event.setLogType(logType);
        event.setLogLevel(logLevel);
        event.setSource(name);
        event.setTitle(message);
        event.setMessage(detail);
        event.setCreatedTime(System.currentTimeMillis());
        // Tags are copied, so later changes to the caller's map do not reach the event.
        event.setAttributes(tags == null ? new HashMap<String, String>() : new HashMap<String, String>(tags));
        log(event);
    }

    /**
     * Renders the full printed stack trace, causes included, as one string; CommonLogger uses it
     * as well.
     */
    public static String stackTrace(Throwable error) {
        StringWriter text = new StringWriter();
        error.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    @Override
    public void log(LogType logType, LogLevel logLevel, String message, String detail) {
        trace(logType, logLevel, message, detail, null);
    }

    @Override
    public void log(LogType logType, LogLevel logLevel, String message, Throwable error) {
        trace(logType, logLevel, message, stackTrace(error), null);
    }

    @Override
    public void log(LogType logType, LogLevel logLevel, String message, String detail, Map<String, String> tags) {
        trace(logType, logLevel, message, detail, tags);
    }

    @Override
    public void log(LogType logType, LogLevel logLevel, String message, Throwable error, Map<String, String> tags) {
        trace(logType, logLevel, message, stackTrace(error), tags);
    }

    @Override
    public void log(LogType logType, LogLevel logLevel, String message) {
        // With only a message, it serves as both title and message.
        trace(logType, logLevel, message, message, null);
    }

    @Override
    public void log(LogType logType, LogLevel logLevel, Throwable error) {
        // The title is the throwable's toString, which is the class name plus the message when
        // there is one; the body is the stack trace.
        trace(logType, logLevel, error.toString(), stackTrace(error), null);
    }

    @Override
    public void log(LogType logType, LogLevel logLevel, String message, Map<String, String> tags) {
        trace(logType, logLevel, message, message, tags);
    }

    @Override
    public void log(LogType logType, LogLevel logLevel, Throwable error, Map<String, String> tags) {
        trace(logType, logLevel, error.toString(), stackTrace(error), tags);
    }
}
