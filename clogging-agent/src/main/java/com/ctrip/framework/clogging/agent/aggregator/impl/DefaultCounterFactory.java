/*
 * Serves as the default factory used by MemCounterContainer; each call builds a fresh
 * DefaultCounter for the given key and interval.
 */
package com.ctrip.framework.clogging.agent.aggregator.impl;

import com.ctrip.framework.clogging.agent.aggregator.Counter;
import com.ctrip.framework.clogging.agent.aggregator.CounterFactory;

public class DefaultCounterFactory implements CounterFactory {

	@Override
	public Counter createCounter(byte[] key, int intervalInSec) {
		return new DefaultCounter(key, intervalInSec);
	}
}
