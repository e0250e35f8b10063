package com.ctrip.framework.clogging.agent.aggregator;

/**
 * MemCounterContainer calls this only when no counter exists yet for a key and interval.
 */
public interface CounterFactory {

	/**
	 * 如果要改掉counter的默认实现，更改也方法即可
	 * @param key
	 * @return
	 */
	Counter createCounter(byte[] key, int intervalInSec);

}
