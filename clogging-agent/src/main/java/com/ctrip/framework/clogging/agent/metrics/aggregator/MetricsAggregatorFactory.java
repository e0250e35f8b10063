/*
 * Keeps one MetricsAggregator per metric name. A later call with the same name returns the
 * existing aggregator and ignores the interval and tags passed in. The default interval is 60
 * seconds.
 */
package com.ctrip.framework.clogging.agent.metrics.aggregator;

import java.util.concurrent.ConcurrentHashMap;

public class MetricsAggregatorFactory {
    private static ConcurrentHashMap<String, MetricsAggregator> aggregators = new ConcurrentHashMap<>();

    public static MetricsAggregator createAggregator(String metricName, String... tags) {
        return createAggregator(metricName, 60, tags);
    }

    public static MetricsAggregator createAggregator(String metricName, int interval, String... tags) {
        return aggregators.computeIfAbsent(metricName, name -> new MetricsAggregator(name, interval, tags));
    }
}
