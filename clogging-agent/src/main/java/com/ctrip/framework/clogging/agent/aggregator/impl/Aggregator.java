/*
 * Feeds countables into a MemCounterContainer at one fixed aggregation interval and reads single
 * statistics back; the factory wires that container to flush finished windows into a
 * DashboardCounterContainer.
 */
package com.ctrip.framework.clogging.agent.aggregator.impl;

import com.ctrip.framework.clogging.agent.aggregator.Countable;
import com.ctrip.framework.clogging.agent.aggregator.CountableCategory;
import com.ctrip.framework.clogging.agent.aggregator.CountableType;
import com.ctrip.framework.clogging.agent.aggregator.Counter;
import com.google.common.util.concurrent.AtomicDouble;

import java.util.Map;
import java.util.Set;

public class Aggregator {

	private MemCounterContainer mContainer;

	private int aggrIntervalInSec;


	Aggregator(MemCounterContainer container, int interval) {
		mContainer = container;
		aggrIntervalInSec = interval;
	}

	public static Aggregator getMetricsAggregator(int aggregateSeconds) {

		DashboardCounterContainer dcc = new DashboardCounterContainer();

		// Uses a 60 second flush period with partial flushing, so each flush passes on only the
		// windows that have already ended.
		FlushPolicy dfp = new FlushPolicy().flushTime(60).flushAllInOneTime(false);

		MemCounterContainer container = new MemCounterContainer(dcc, dfp);

		return new Aggregator(container, aggregateSeconds);
	}

	public void add(Metrics metrics) {
		addCountable(metrics);
	}

	public void addCountable(Countable countable) {
		mContainer.addCountable(countable, aggrIntervalInSec);

	}

	/**
	 * Looks up the counter by name, tags and interval, then returns the first category of the
	 * wanted type in map iteration order; returns 0.0 when there is no counter or no such
	 * category.
	 */
	public double getValue(String key, Map<String, String> tags, int interval, CountableType countableType) {
		Counter counter = mContainer.getCounter(key, tags, interval);

		if (null != counter) {
			Map<CountableCategory, AtomicDouble> values = counter.getValues();

			Set<Map.Entry<CountableCategory, AtomicDouble>> entries = values.entrySet();

			for (Map.Entry<CountableCategory, AtomicDouble> entry : entries) {
				if (entry.getKey().getType() == countableType) {
					return entry.getValue().get();
				}
			}
		}

		return 0.0d;
	}

}
