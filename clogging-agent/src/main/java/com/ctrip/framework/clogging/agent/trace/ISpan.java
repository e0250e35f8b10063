package com.ctrip.framework.clogging.agent.trace;

import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.Span;
import com.ctrip.framework.clogging.domain.thrift.SpanType;

import java.util.List;

/**
 * Span contract. Each span keeps its parent link and exposes its thrift form through getInnerSpan.
 */
public interface ISpan {
    void stop();

    boolean isStopped();

    /**
     * @return the moment that span started
     */
    long getStartTimeMillis();

    /**
     * @return the moment that span stopped
     */
    long getStopTimeMillis();

    long getAccumulateMillis();

    boolean isRunning();

    String getDescription();

    long getSpanId();

    /**
     * @return the parent span
     */
    ISpan getParent();

    /**
     * @return the trace id of this span, which is the same as parent spans.
     */
    long getTraceId();

    /**
     * The child reports the same trace id as this span, as getTraceId states.
     */
    ISpan createChild(String name, String description, SpanType spantype, ITrace currentTrace);

    long getParentId();

    /**
     * @return the log events
     */
    List<LogEvent> getLogEvents();

    /**
     * @return the spanType
     */
    SpanType getSpanType();

    /**
     * @return the inner span
     */
    Span getInnerSpan();
}
