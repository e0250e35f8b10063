/*
 * Implements ILog by turning every call into one application LogEvent handed to the configured
 * ILogSender. All overloads funnel into the private log method. They differ only in level, in
 * whether the title is an explicit category or the logger's own name, in whether the message is
 * given text or a stack trace, and in whether tags are attached. Events go straight to the sender,
 * not through a tracer span.
 */
package com.ctrip.framework.clogging.agent.log.impl;

import com.ctrip.framework.clogging.agent.log.ILog;
import com.ctrip.framework.clogging.agent.trace.impl.CLoggingTracer;
import com.ctrip.framework.clogging.agent.util.CatTagHelper;
import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.LogLevel;
import com.ctrip.framework.clogging.domain.thrift.LogType;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns each ILog call into an application LogEvent (source: the log name; title: the category,
 * else the log name; tags as attributes, with the CAT message id when CAT runs) for its sender.
 */
public class CommonLogger implements ILog {

    /**
     * Becomes the event source on every event, and also the title whenever no category is given.
     */
    protected final String logName;

    /**
     * Must be set through setLogSender before the first log call; while it is null, logging throws
     * a NullPointerException.
     */
    private ILogSender logSender;

    public CommonLogger(String logName) {
        this.logName = logName;
    }

    public void setLogSender(ILogSender logSender) {
        this.logSender = logSender;
    }

    private void log(LogLevel level, String title, String message, Map<String, String> tags) {
        LogEvent event = new LogEvent();
        event.setLogType(LogType.APP);
        event.setLogLevel(level);
        event.setSource(logName);
        event.setTitle(title);
        event.setMessage(message);
        // Creation time is taken when the call is made, before the event reaches the sender.
        event.setCreatedTime(System.currentTimeMillis());
        // Tags are copied, so the CAT tag added next never lands in the caller's map; null tags
        // give an empty map, so attributes are never null.
        Map<String, String> attributes = tags == null ? new HashMap<String, String>() : new HashMap<String, String>(tags);
        CatTagHelper.addCatTag(attributes);
        event.setAttributes(attributes);
        logSender.send(event);
    }

    /**
     * The category becomes the title and the text is stored as the message unchanged; nothing is
     * formatted despite the parameter name. For example, debug("db", "slow query") yields title
     * "db", source logName and message "slow query".
     */
    public void debug(String category, String format) {
        log(LogLevel.DEBUG, category, format, null);
    }

    /**
     * The message is the full printed stack trace of e, causes included.
     */
    public void debug(String category, Throwable e) {
        log(LogLevel.DEBUG, category, CLoggingTracer.stackTrace(e), null);
    }

    public void debug(String category, String format, Map<String, String> tags) {
        log(LogLevel.DEBUG, category, format, tags);
    }

    public void debug(String category, Throwable e, Map<String, String> tags) {
        log(LogLevel.DEBUG, category, CLoggingTracer.stackTrace(e), tags);
    }

    /**
     * Without a category, the logger's name fills both source and title.
     */
    public void debug(String data) {
        log(LogLevel.DEBUG, logName, data, null);
    }

    /**
     * A null Throwable throws here before any event is built, since the stack trace is rendered
     * first.
     */
    public void debug(Throwable e) {
        log(LogLevel.DEBUG, logName, CLoggingTracer.stackTrace(e), null);
    }

    public void debug(String format, Map<String, String> tags) {
        log(LogLevel.DEBUG, logName, format, tags);
    }

    public void debug(Throwable e, Map<String, String> tags) {
        log(LogLevel.DEBUG, logName, CLoggingTracer.stackTrace(e), tags);
    }

    /**
     * The error family mirrors debug overload for overload, only with ERROR as the level.
     */
    public void error(String category, String format) {
        log(LogLevel.ERROR, category, format, null);
    }

    public void error(String category, Throwable e) {
        log(LogLevel.ERROR, category, CLoggingTracer.stackTrace(e), null);
    }

    public void error(String category, String format, Map<String, String> tags) {
        log(LogLevel.ERROR, category, format, tags);
    }

    public void error(String category, Throwable e, Map<String, String> tags) {
        log(LogLevel.ERROR, category, CLoggingTracer.stackTrace(e), tags);
    }

    public void error(String data) {
        log(LogLevel.ERROR, logName, data, null);
    }

    public void error(Throwable e) {
        log(LogLevel.ERROR, logName, CLoggingTracer.stackTrace(e), null);
    }

    public void error(String format, Map<String, String> tags) {
        log(LogLevel.ERROR, logName, format, tags);
    }

    public void error(Throwable e, Map<String, String> tags) {
        log(LogLevel.ERROR, logName, CLoggingTracer.stackTrace(e), tags);
    }

    /**
     * The fatal overloads repeat the same eight shapes at FATAL level.
     */
    public void fatal(String category, String format) {
        log(LogLevel.FATAL, category, format, null);
    }

    public void fatal(String category, Throwable e) {
        log(LogLevel.FATAL, category, CLoggingTracer.stackTrace(e), null);
    }

    public void fatal(String category, String format, Map<String, String> tags) {
        log(LogLevel.FATAL, category, format, tags);
    }

    public void fatal(String category, Throwable e, Map<String, String> tags) {
        log(LogLevel.FATAL, category, CLoggingTracer.stackTrace(e), tags);
    }

    public void fatal(String data) {
        log(LogLevel.FATAL, logName, data, null);
    }

    public void fatal(Throwable e) {
        log(LogLevel.FATAL, logName, CLoggingTracer.stackTrace(e), null);
    }

    public void fatal(String format, Map<String, String> tags) {
        log(LogLevel.FATAL, logName, format, tags);
    }

    public void fatal(Throwable e, Map<String, String> tags) {
        log(LogLevel.FATAL, logName, CLoggingTracer.stackTrace(e), tags);
    }

    /**
     * INFO level, with the same category-or-name title rule.
     */
    public void info(String category, String format) {
        log(LogLevel.INFO, category, format, null);
    }

    public void info(String category, Throwable e) {
        log(LogLevel.INFO, category, CLoggingTracer.stackTrace(e), null);
    }

    public void info(String category, String format, Map<String, String> tags) {
        log(LogLevel.INFO, category, format, tags);
    }

    public void info(String category, Throwable e, Map<String, String> tags) {
        log(LogLevel.INFO, category, CLoggingTracer.stackTrace(e), tags);
    }

    public void info(String data) {
        log(LogLevel.INFO, logName, data, null);
    }

    public void info(Throwable e) {
        log(LogLevel.INFO, logName, CLoggingTracer.stackTrace(e), null);
    }

    public void info(String format, Map<String, String> tags) {
        log(LogLevel.INFO, logName, format, tags);
    }

    /**
     * Tags and a stack trace together: attributes hold a copy of tags plus the CAT tag, and the
     * message holds the trace.
     */
    public void info(Throwable e, Map<String, String> tags) {
        log(LogLevel.INFO, logName, CLoggingTracer.stackTrace(e), tags);
    }

    /**
     * WARN level, with the same title rule: the category when given, else logName.
     */
    public void warn(String category, String format) {
        log(LogLevel.WARN, category, format, null);
    }

    public void warn(String category, Throwable e) {
        log(LogLevel.WARN, category, CLoggingTracer.stackTrace(e), null);
    }

    public void warn(String category, String format, Map<String, String> tags) {
        log(LogLevel.WARN, category, format, tags);
    }

    public void warn(String category, Throwable e, Map<String, String> tags) {
        log(LogLevel.WARN, category, CLoggingTracer.stackTrace(e), tags);
    }

    public void warn(String data) {
        log(LogLevel.WARN, logName, data, null);
    }

    public void warn(Throwable e) {
        log(LogLevel.WARN, logName, CLoggingTracer.stackTrace(e), null);
    }

    public void warn(String format, Map<String, String> tags) {
        log(LogLevel.WARN, logName, format, tags);
    }

    /**
     * The last overload: the title is logName, the message is the stack trace of e, and the
     * attributes are a copy of tags.
     */
    public void warn(Throwable e, Map<String, String> tags) {
        log(LogLevel.WARN, logName, CLoggingTracer.stackTrace(e), tags);
    }
}
