/*
 * Collects agent self-metrics in memory and converts them into a Chunk for sending. record stamps
 * each value with the current second and a prefixed name and appends it. buildMetricEvents and
 * buildChunk read the whole list without clearing it, so each build includes every record made so
 * far.
 */
package com.ctrip.framework.clogging.agent.stats;

import com.ctrip.framework.clogging.agent.util.HostUtil;
import com.ctrip.framework.clogging.domain.thrift.Chunk;
import com.ctrip.framework.clogging.domain.thrift.MetricEvent;

import java.util.ArrayList;
import java.util.List;

public class Stat {

    private String prefix = "clogging.java.agent";
    private List<Metric> metrics;


    public Stat() {
        metrics = new ArrayList<Metric>();
    }

    /**
     * Tags are required; a name of send is stored as clogging.java.agent.send.
     */
    public void record(String name, long value, String[] tags) {
        if (tags == null || tags.length == 0) {
            throw new IllegalArgumentException("tags are missing");
        }
        long timestamp = System.currentTimeMillis() / 1000;
        String _name = prefix + "." + name;
        Metric metric = new Metric();
        metric.setName(_name);
        metric.setTimestamp(timestamp);
        metric.setValue(value);
        metric.setTags(tags);

        metrics.add(metric);
    }

    /**
     * Each tag string is copied as given, and no value type is set on these events.
     */
    public List<MetricEvent> buildMetricEvents() {
        List<MetricEvent> metricEvents = new ArrayList<>();
        for (Metric metric : metrics) {
            MetricEvent metricEvent = new MetricEvent();
            metricEvent.setCreatedTime(metric.getTimestamp());
            metricEvent.setName(metric.getName());
            metricEvent.setValue(Long.toString(metric.getValue()));
            for (String tag : metric.getTags()) {
                metricEvent.addToTags(tag);
            }
            metricEvents.add(metricEvent);
        }
        return metricEvents;

    }

    public Chunk buildChunk() {
        Chunk chunk = new Chunk();
        chunk.setHostIp(HostUtil.getHostIp());
        chunk.setHostName(HostUtil.getHostName());
        chunk.setAppId(JAVA_AGENT_APP_ID);
        chunk.setMetrics(buildMetricEvents());
        return chunk;
    }

    /**
     * Fixed app id that buildChunk puts on every chunk.
     */
    public static final String JAVA_AGENT_APP_ID = "920101";
}
