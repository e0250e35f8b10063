/*
 * Receives flushed counters and writes every statistic to the metric logger obtained from
 * MetricManager. Each counter key is decoded back into a name and tags. Each category then becomes
 * one log call, stamped with the start of its window and tagged with the statistic kind. Only
 * addCounters works; lookup and iteration throw.
 */
package com.ctrip.framework.clogging.agent.aggregator.impl;

import com.ctrip.framework.clogging.agent.aggregator.CountableCategory;
import com.ctrip.framework.clogging.agent.aggregator.CountableType;
import com.ctrip.framework.clogging.agent.aggregator.Counter;
import com.ctrip.framework.clogging.agent.aggregator.CounterContainer;
import com.ctrip.framework.clogging.agent.metrics.IMetric;
import com.ctrip.framework.clogging.agent.metrics.MetricManager;
import com.ctrip.framework.clogging.agent.util.CounterTimeUtils;
import com.google.common.util.concurrent.AtomicDouble;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DashboardCounterContainer implements CounterContainer {

	private IMetric metricLogger = MetricManager.getMetricer();

	@Override
	public Counter getCounter(byte[] key, int interval) {
		throw new RuntimeException("Not supported operation");
	}

	@Override
	public void addCounters(Collection<Counter> counters) {
		// Null or empty input does nothing.
		if (null == counters || counters.isEmpty()) {
			return;
		}

		for (Counter counter : counters) {
			byte[] keyBytes = counter.getKey();

			Map<CountableCategory, AtomicDouble> values = counter.getValues();

			// The key is decoded once per counter, and all of that counter's categories share the
			// resulting name and tags.
			CountableString.Key key = CountableString.Key.parse(keyBytes);

			for (Map.Entry<CountableCategory, AtomicDouble> entry : values.entrySet()) {
				CountableCategory cate = entry.getKey();
				AtomicDouble val = entry.getValue();

				// Each category is logged at the start of its own window, so one counter may emit
				// several timestamps.
				Date createTime = new Date(CounterTimeUtils.calTimeFromBaseTime(cate.getBaseTime()));

				if (cate.getType() == CountableType.COUNT) {
					logCountMetrics(key, createTime, val);
				} else if (cate.getType() == CountableType.SUM) {
					logSumMetrics(key, createTime, val);
				} else if (cate.getType() == CountableType.MIN) {
					logMinMetrics(key, createTime, val);
				} else if (cate.getType() == CountableType.MAX) {
					logMaxMetrics(key, createTime, val);
				}
			}
		}
	}

	private void logCountMetrics(CountableString.Key key, Date time, AtomicDouble val) {
		// Copies the tags so key.tags stays unchanged; the type tag is put last, so it overrides
		// any user tag with the same name.
		Map<String, String> newTags = new HashMap<String, String>();
		newTags.putAll(key.tags);
		newTags.put(FeatureDataType.SET_FEATURE_TYPE, FeatureDataType.COUNT_KEY);

		// COUNT is sent as an int through intValue, which truncates the double.
		metricLogger.log(key.str, val.intValue(), newTags, time);
	}

	private void logSumMetrics(CountableString.Key key, Date time, AtomicDouble val) {
		Map<String, String> newTags = new HashMap<String, String>();
		newTags.putAll(key.tags);
		newTags.put(FeatureDataType.SET_FEATURE_TYPE, FeatureDataType.SUM_KEY);

		// Sums, minimums and maximums are sent as float, which narrows the double.
		metricLogger.log(key.str, val.floatValue(), newTags, time);
	}

	private void logMinMetrics(CountableString.Key key, Date time, AtomicDouble val) {
		Map<String, String> newTags = new HashMap<String, String>();
		newTags.putAll(key.tags);
		newTags.put(FeatureDataType.SET_FEATURE_TYPE, FeatureDataType.MIN_KEY);

		metricLogger.log(key.str, val.floatValue(), newTags, time);
	}

	private void logMaxMetrics(CountableString.Key key, Date time, AtomicDouble val) {
		Map<String, String> newTags = new HashMap<String, String>();
		newTags.putAll(key.tags);
		newTags.put(FeatureDataType.SET_FEATURE_TYPE, FeatureDataType.MAX_KEY);

		metricLogger.log(key.str, val.floatValue(), newTags, time);
	}

	@Override
	public Iterator<Counter> iterator() {
		throw new RuntimeException("Not supported operation");
	}

	/**
	 * Holds the tag name and the tag values that tell the statistic kinds apart under one metric
	 * name.
	 */
	private interface FeatureDataType {
		String MAX_KEY = "max";
		String MIN_KEY = "min";
		String SUM_KEY = "sum";
		String COUNT_KEY = "count";

		String SET_FEATURE_TYPE = "setFeatureType";
	}
}
