package com.ctrip.framework.clogging.agent.trace.impl;

import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.Span;

/**
 * Interface for send {@link Span} and {@link LogEvent}.
 *
 * @see Span
 * @see LogEvent
 */
public interface ITraceSender {
    /**
     * Send a finished span.
     *
     * @param span The span which already finished.
     */
    void send(Span span);

    /**
     * Send a single {@link LogEvent}.
     *
     * @param logEvent The log event to send.
     */
    void send(LogEvent logEvent);
}
