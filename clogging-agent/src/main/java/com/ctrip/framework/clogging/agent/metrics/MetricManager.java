/*
 * Hands out one shared IMetric, created the first time getMetricer is called through the
 * holder-class idiom.
 */
package com.ctrip.framework.clogging.agent.metrics;

import com.ctrip.framework.clogging.agent.metrics.impl.CLoggingMetrics;

public class MetricManager {
    private static class MetricHolder {
        private static IMetric instance = new CLoggingMetrics();
    }
    private MetricManager(){}

    public static IMetric getMetricer() {
        return MetricManager.MetricHolder.instance;
    }
}
