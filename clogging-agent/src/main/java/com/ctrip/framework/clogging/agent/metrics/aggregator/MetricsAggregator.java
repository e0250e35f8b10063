/*
 * Collects sum and count per set of tag values for a named metric across threads, and reports them
 * once per time slot. Each calling thread gets its own LocalAggregator through a ThreadLocal,
 * which is also kept in a shared list. A one-thread scheduler calls run every second. Once a slot
 * has closed, run merges every thread's map for that slot and logs a sum entry and a count entry
 * per tag combination.
 */
package com.ctrip.framework.clogging.agent.metrics.aggregator;

import com.ctrip.framework.clogging.agent.metrics.IMetric;
import com.ctrip.framework.clogging.agent.metrics.MetricManager;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MetricsAggregator implements Runnable {
    private final String metricsName;
    private final String[] tags;
    private int interval;

    private IMetric metricsLogger = MetricManager.getMetricer();

    private ThreadLocal<LocalAggregator> aggregatorThreadLocal = new ThreadLocal<>();
    private List<LocalAggregator> aggregators = new CopyOnWriteArrayList<>();

    private long nextSendSecond;

    private ScheduledExecutorService scheduler;

    public MetricsAggregator(String metricsName, int interval, String[] tags) {
        this.metricsName = metricsName;
        this.tags = tags;
        this.interval = interval;

        long second = System.currentTimeMillis() / 1000;
        // The first send is due 3 seconds after the current slot ends: at second 1000 with
        // interval 60, this is (16 + 1) * 60 + 3 = 1023.
        nextSendSecond = (second / interval + 1) * interval + 3;

        // a daemon thread, so that an aggregator does not keep the application from exiting
        scheduler = Executors.newScheduledThreadPool(1, new ThreadFactoryBuilder().setDaemon(true).build());
        scheduler.scheduleWithFixedDelay(this, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        long second = System.currentTimeMillis() / 1000;
        if (second >= nextSendSecond) {
            // Picks the slot just before the current one, which has just closed: at second 1023
            // with interval 60, this is 17 - 1 = 16, covering seconds 960 to 1019. Moving
            // nextSendSecond forward by one interval allows one send per slot.
            long index = second / interval - 1;
            nextSendSecond += interval;

            // A failed send must not end the schedule, or no later slot is ever sent.
            try {
                sendMetrics(index);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public String getMetricsName() {
        return metricsName;
    }

    public String[] getTags() {
        return tags;
    }

    public void add(long value, String... tagValues) {
        add(value, 1, tagValues);
    }

    //推送值加统计数
    public void add(long value, long count, String... tagValues) {
        // Tag values are matched to tag names by position, so the two counts must agree.
        if (tagValues.length != tags.length) {
            throw new NotEnoughTagValueException();
        }

        LocalAggregator aggregator = aggregatorThreadLocal.get();
        // On first use in a thread, its aggregator is registered in the shared list so that
        // getOutput can reach it later.
        if (aggregator == null) {
            aggregator = new LocalAggregator(tags.length, interval);
            aggregatorThreadLocal.set(aggregator);
            aggregators.add(aggregator);
        }
        aggregator.add(value, count, tagValues);
    }

    public Map<StringArray, long[]> getOutput(long index) {
        Map<StringArray, long[]> map = null;
        for (LocalAggregator aggregator : aggregators) {
            Map<StringArray, long[]> localMap = aggregator.getOutput(index);
            if (localMap != null) {
                // The first non-null map becomes the merge target, and later threads' entries are
                // folded into it.
                if (map == null) {
                    map = localMap;
                } else {
                    mergeMap(map, localMap);
                }
            }
        }
        return map;
    }

    private void mergeMap(Map<StringArray, long[]> map, Map<StringArray, long[]> localMap) {
        for (Map.Entry<StringArray, long[]> entry : localMap.entrySet()) {
            StringArray tagValues = entry.getKey();
            long[] values = entry.getValue();
            long[] aggregateValues = map.get(tagValues);

            if (aggregateValues == null) {
                map.put(tagValues, values);
            } else {
                aggregateValues[0] += values[0];
                aggregateValues[1] += values[1];
            }
        }
    }

    public void sendMetrics(long index) {
        Map<StringArray, long[]> output = getOutput(index);
        if (output == null || output.isEmpty()) {
            return;
        }

        // The timestamp is the slot start in milliseconds; for example, slot 16 with 60-second
        // slots gives 960000.
        Date time = new Date(index * interval * 1000l);
        for (Map.Entry<StringArray, long[]> entry : output.entrySet()) {
            String[] tagValues = entry.getKey().getValues();
            Map<String, String> tagMap = new TreeMap<>();
            for (int i = 0; i < tags.length; i++) {
                tagMap.put(tags[i], tagValues[i]);
            }

            long[] values = entry.getValue();
            // The same tag map serves both entries; only the setFeatureType tag differs between
            // the sum and the count.
            tagMap.put("setFeatureType","sum");
            metricsLogger.log(metricsName, values[0], tagMap, time);
            tagMap.put("setFeatureType","count");
            metricsLogger.log(metricsName, values[1], tagMap, time);
        }
    }
}
