/*
 * Wraps a thrift Span and fills it at construction with the trace id, a random span id, the parent
 * id, the start time and an empty log-event list. addLogEvent stamps each event with this span's
 * trace and span ids before appending it. stop acts once: it records the stop time and reports the
 * span to the tracer through stopped(this). createChild builds a span in the same trace with this
 * span's id as its parent id and the same sampled flag, and makes the child the tracer's current
 * span. Because every child copies the flag, a whole trace is sampled or not as one.
 */
package com.ctrip.framework.clogging.agent.trace.impl;

import com.ctrip.framework.clogging.agent.trace.ISpan;
import com.ctrip.framework.clogging.agent.trace.ITrace;
import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.Span;
import com.ctrip.framework.clogging.domain.thrift.SpanType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * A span of a trace: its log events are sent with it when it stops, if it was sampled. A child
 * shares its trace id and is the trace's current span until it stops.
 */
public class DefaultSpan implements ISpan {

    private final Span inner = new Span();
    private final ISpan parent;
    private final CLoggingTracer tracer;
    private final boolean sampled;
    /**
     * Volatile so that isRunning, isStopped and getAccumulateMillis on other threads see a stop
     * without taking the lock.
     */
    private volatile boolean running = true;

    DefaultSpan(CLoggingTracer tracer, ISpan parent, String name, String description, SpanType spanType, long traceId,
            long parentId, boolean sampled) {
        this.tracer = tracer;
        this.parent = parent;
        this.sampled = sampled;
        inner.setTraceId(traceId);
        // Any long can come out here, including negative values, so nothing may assume span ids
        // are positive.
        inner.setSpanId(ThreadLocalRandom.current().nextLong());
        inner.setParentId(parentId);
        inner.setSpanName(name);
        inner.setDescription(description);
        inner.setSpanType(spanType);
        inner.setStartTime(System.currentTimeMillis());
        // A mutable list, so that addToLogEvents can append to it.
        inner.setLogEvents(new ArrayList<LogEvent>());
    }

    boolean isSampled() {
        return sampled;
    }

    /**
     * Shares the span's lock with stop, so an event is never appended while stop is running.
     */
    synchronized void addLogEvent(LogEvent logEvent) {
        logEvent.setTraceId(inner.getTraceId());
        logEvent.setSpanId(inner.getSpanId());
        inner.addToLogEvents(logEvent);
    }

    @Override
    public synchronized void stop() {
        // Makes stop idempotent: a second call returns before tracer.stopped, so the tracer hears
        // of each span only once.
        if (!running) {
            return;
        }
        running = false;
        inner.setStopTime(System.currentTimeMillis());
        tracer.stopped(this);
    }

    @Override
    public boolean isStopped() {
        return !running;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public long getStartTimeMillis() {
        return inner.getStartTime();
    }

    @Override
    public long getStopTimeMillis() {
        return inner.getStopTime();
    }

    @Override
    public long getAccumulateMillis() {
        // Elapsed time so far while running, the final duration once stopped; for example, a start
        // at 1000 ms gives 250 when read at 1250 ms, and 300 for good after a stop at 1300 ms.
        return (running ? System.currentTimeMillis() : inner.getStopTime()) - inner.getStartTime();
    }

    @Override
    public String getDescription() {
        return inner.getDescription();
    }

    @Override
    public long getSpanId() {
        return inner.getSpanId();
    }

    @Override
    public ISpan getParent() {
        return parent;
    }

    @Override
    public long getTraceId() {
        return inner.getTraceId();
    }

    @Override
    public long getParentId() {
        return inner.getParentId();
    }

    @Override
    public ISpan createChild(String name, String description, SpanType spanType, ITrace currentTrace) {
        // The child keeps this trace id, takes this span id as its parent id and inherits sampled,
        // so a sampled root yields sampled children.
        DefaultSpan child = new DefaultSpan(tracer, this, name, description, spanType, getTraceId(), getSpanId(), sampled);
        tracer.setCurrent(child);
        return child;
    }

    @Override
    public List<LogEvent> getLogEvents() {
        return inner.getLogEvents();
    }

    @Override
    public SpanType getSpanType() {
        return inner.getSpanType();
    }

    @Override
    public Span getInnerSpan() {
        return inner;
    }
}
