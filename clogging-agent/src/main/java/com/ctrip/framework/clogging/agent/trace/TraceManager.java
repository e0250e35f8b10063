/*
 * Hands out one CLoggingTracer per name, created on first request and shared afterwards.
 */
package com.ctrip.framework.clogging.agent.trace;

import com.ctrip.framework.clogging.agent.trace.impl.CLoggingTracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One tracer for each name.
 */
public class TraceManager {

    private static final Map<String, ITrace> tracers = new ConcurrentHashMap<String, ITrace>();

    public static ITrace getTracer(String name) {
        // computeIfAbsent on a ConcurrentHashMap creates at most one tracer per name, even when
        // threads race on the first call.
        return tracers.computeIfAbsent(name, CLoggingTracer::new);
    }
}
