/*
 * Plain mutable holder for one statistic: name, timestamp, value and tags, all set through
 * setters; unset fields stay null or zero.
 */
package com.ctrip.framework.clogging.agent.stats;

/**
 * One recorded value of the agent's own statistics.
 */
public class Metric {

    private String name;
    private long timestamp;
    private long value;
    private String[] tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * Returns the stored array itself, so a caller's changes show through.
     */
    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}
