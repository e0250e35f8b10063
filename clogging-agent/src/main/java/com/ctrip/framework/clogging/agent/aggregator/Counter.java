/*
 * Defines a keyed accumulator: countables are added, their per-type values are kept per
 * CountableCategory time slot, and truncateCounter splits off finished slots.
 */
package com.ctrip.framework.clogging.agent.aggregator;

import com.google.common.util.concurrent.AtomicDouble;

import java.util.Map;

public interface Counter {

	/**
	 * 用于区分counter的key
	 * @return
	 */
	byte[] getKey();

	/**
	 * 加入一个counter，counter包含了key，每个key的值
	 * @param countable
	 */
	void addCountable(Countable countable);
	/**
	 * 返回值集合,这里的CountableCategory为key值，用于统计结果的分类，AtomicDouble为实际的统计值
	 * @return
	 */
	Map<CountableCategory, AtomicDouble> getValues();

	int getInterval();

	Counter truncateCounter(long currTime);
}
