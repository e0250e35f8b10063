package com.ctrip.framework.clogging.agent.aggregator;

import java.util.Collection;

/**
 * Represents the container of counter
 */
public interface CounterContainer extends Iterable<Counter> {
	/**
	 * 根据counterKey，利用counterKey来寻找相应的counter
	 * @param counterKey
	 * @return
	 */
	Counter getCounter(byte[] counterKey, int interval);

	/**
	 * MemCounterContainer stores the given counters; DashboardCounterContainer logs them as
	 * metrics.
	 */
	void addCounters(Collection<Counter> counters);

}
