/*
 * Turns long and float metric values into MetricEvent objects and hands them to the agent's
 * consumer. Every public log overload funnels into one of two four-argument forms, filling in a
 * null tag map or the current time. Those forms convert the value to a string and the timestamp to
 * seconds, then call writeMetric. writeMetric checks the global metric switch and the collector,
 * validates the name, copies usable tags, adds default appid and hostip tags where the caller gave
 * none, and passes the event on.
 */
package com.ctrip.framework.clogging.agent.metrics.impl;

import com.ctrip.framework.clogging.agent.AgentManager;
import com.ctrip.framework.clogging.agent.config.CollectorRegistry;
import com.ctrip.framework.clogging.agent.config.ConfigManager;
import com.ctrip.framework.clogging.agent.config.LogConfig;
import com.ctrip.framework.clogging.agent.metrics.IMetric;
import com.ctrip.framework.clogging.agent.util.HostUtil;
import com.ctrip.framework.clogging.domain.thrift.MetricEvent;
import com.ctrip.framework.clogging.domain.thrift.MetricValueType;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CLoggingMetrics implements IMetric {
    public CLoggingMetrics() {
    }

    /**
     * log a metric with current timestamp
     *
     * @param metricName
     * @param value
     */
    @Override
    public void log(String metricName, long value) {
        // The null tag map is accepted by writeMetric, which then adds only the default appid and
        // hostip tags.
        log(metricName, value, null, new Date());
    }

    /**
     * log a metric with the given timestamp
     *
     * @param metricName
     * @param value
     * @param datetime
     */
    @Override
    public void log(String metricName, long value, Date datetime) {
        log(metricName, value, null, datetime);
    }

    /**
     * log a metric with tags, default timestamp is current
     *
     * @param metricName
     * @param value
     * @param tags
     */
    @Override
    public void log(String metricName, long value, Map<String, String> tags) {
        log(metricName, value, tags, new Date());
    }

    /**
     * Integer division drops the milliseconds, so a date at 1500 ms becomes created time 1; a null
     * datetime throws NullPointerException here.
     */
    @Override
    public void log(String metricName, long value, Map<String, String> tags,
                    Date datetime) {
        writeMetric(metricName, String.valueOf(value), tags,
                MetricValueType.TYPE_LONG, datetime.getTime() / 1000);
    }

    /**
     * log a metric with current timestamp
     *
     * @param metricName
     * @param value
     */
    @Override
    public void log(String metricName, float value) {
        log(metricName, value, null, new Date());
    }

    /**
     * log a metric with the given timestamp
     *
     * @param metricName
     * @param value
     * @param datetime
     */
    @Override
    public void log(String metricName, float value, Date datetime) {
        log(metricName, value, null, datetime);
    }

    /**
     * log a metric with tags, default timestamp is current
     *
     * @param metricName
     * @param value
     * @param tags
     */
    @Override
    public void log(String metricName, float value, Map<String, String> tags) {
        log(metricName, value, tags, new Date());
    }

    @Override
    public void log(String metricName, float value, Map<String, String> tags,
                    Date datetime) {
        // The float is sent as its Java string form, so 1.5f becomes "1.5", and the event is
        // marked TYPE_FLOAT.
        writeMetric(metricName, String.valueOf(value), tags,
                MetricValueType.TYPE_FLOAT, datetime.getTime() / 1000);
    }

    /**
     * Both default tags are computed once when the class loads, so later changes to the app id or
     * host IP are not reflected.
     */
    private static final String APPID_TAG = "appid=" + LogConfig.getAppID();
    private static final String HOSTIP_TAG = "hostip=" + HostUtil.getHostIp();

    private void writeMetric(String name, String value, Map<String, String> tags, MetricValueType metricValueType, long timestampInSec) {
        // These two returns drop the metric silently and come before the name check, so a blank
        // name only throws when metrics are enabled and a collector exists.
        if (!ConfigManager.getInstance().isMetricEnabled()) {
            return;
        }
        if (CollectorRegistry.getInstance().getCollector() == null) {
            return;
        }
        if (StringUtils.isBlank(name)) {
            throw new RuntimeException("metric name is empty");
        }

        MetricEvent metricEvent = new MetricEvent();
        metricEvent.setName(name);
        metricEvent.setValue(value);
        metricEvent.setCreatedTime(timestampInSec);


        boolean hasAppIdTag = false;
        boolean hasHostIpTag = false;
        if (tags != null) {
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                String tagKey = entry.getKey();
                String tagValue = entry.getValue();
                // A tag is skipped when its key is blank, its value is null, or either contains a
                // pipe; an empty value string is still kept.
                if (StringUtils.isBlank(tagKey) || tagValue == null || tagKey.indexOf("|") >= 0 || tagValue.indexOf("|") >= 0) {
                    //ignore key=value with empty key or some invalid char
                    continue;
                }
                String tag = tagKey + "=" + tagValue;
                metricEvent.addToTags(tag);
                // Key matching ignores case, so a caller tag AppID=x suppresses the default appid
                // tag while keeping the caller's spelling.
                if ("appid".equals(tagKey.toLowerCase())) {
                    hasAppIdTag = true;
                } else if ("hostip".equals(tagKey.toLowerCase())) {
                    hasHostIpTag = true;
                }
            }

        }
        if (!hasAppIdTag) {
            metricEvent.addToTags(APPID_TAG);
        }
        if (!hasHostIpTag) {
            metricEvent.addToTags(HOSTIP_TAG);
        }
        metricEvent.setValueType(metricValueType);
        AgentManager.getConsumerInstance().process(metricEvent);
    }
}
