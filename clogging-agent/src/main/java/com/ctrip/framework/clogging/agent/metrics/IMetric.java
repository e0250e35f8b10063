/*
 * Contract for recording a named metric value, as a long or a float, with optional tags and an
 * optional timestamp. MetricsAggregator uses the long form with both tags and time.
 */
package com.ctrip.framework.clogging.agent.metrics;

import java.util.Date;
import java.util.Map;

public interface IMetric {
    void log(String name, long value);

    void log(String name, long value, Date timestamp);

    void log(String name, long value, Map<String, String> tags);

    void log(String name, long value, Map<String, String> tags, Date timestamp);

    void log(String name,float value);
    void log(String name,float value,Date timestamp);
    void log(String name,float value,Map<String, String> tags);
    void log(String name,float value,Map<String, String> tags,Date timestamp);
}
