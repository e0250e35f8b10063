/*
 * Accumulates one thread's sum and count per tag-value combination for the current time slot of
 * interval seconds, and keeps the previous slot until a reader takes it. add moves to a new slot
 * once the clock passes the current one. getOutput hands a slot's map to the caller and drops its
 * own reference to it. Every method synchronizes on the instance.
 */
package com.ctrip.framework.clogging.agent.metrics.aggregator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocalAggregator {
    private long outputIndex;
    private long currentIndex;

    private volatile Map<StringArray, long[]> outputMap;
    private Map<StringArray, long[]> currentMap;

    private int tagCount;
    private int interval;

    public LocalAggregator(int tagCount, int interval) {
        this.tagCount = tagCount;
        this.interval = interval;
        // The slot number is whole seconds divided by interval; for example, second 1000 with
        // interval 60 is slot 16.
        this.currentIndex = System.currentTimeMillis() / 1000 / interval;
        initCurrentMap();
    }

    private void initCurrentMap() {
        if (tagCount == 0) {
            // With no tags, every value lands in one fixed entry, so no lookup is needed.
            currentMap = Collections.singletonMap(StringArray.EMPTY, new long[]{0L, 0L});
        } else {
            currentMap = new HashMap<>();
        }
    }

    /**
     * Synchronized with getOutput, so a slot is never handed over while a value is being added.
     */
    public synchronized void add(long value, long count, String[] tagValues) {
        long second = System.currentTimeMillis() / 1000;
        long index = second / interval;

        if (index > currentIndex) {
            swap(index);
        }

        long[] values;

        if (tagCount == 0) {
            values = currentMap.entrySet().iterator().next().getValue();
        } else {
            StringArray stringArray = new StringArray(tagValues);
            values = currentMap.get(stringArray);
            if (values == null) {
                values = new long[]{0L, 0L};
                currentMap.put(stringArray, values);
            }
        }

        // Index 0 holds the summed values and index 1 the summed counts.
        values[0] += value;
        values[1] += count;
    }

    private synchronized void swap(long index) {
        // Only the slot that has just closed is kept.
        outputIndex = currentIndex;
        outputMap = currentMap;
        currentIndex = index;

        initCurrentMap();
    }

    public synchronized Map<StringArray, long[]> getOutput(long index) {
        if (index == outputIndex) {
            Map<StringArray, long[]> output = outputMap;
            outputMap = null;
            return output;
        }

        if (index == currentIndex) {
            Map<StringArray, long[]> output = currentMap;
            currentMap = null;
            return output;
        }

        return null;
    }
}
