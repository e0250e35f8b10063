package com.ctrip.framework.clogging.agent.aggregator;

import java.util.Map;

/**
 * To support count a specific key. it will return current time given to
 * key; but if one specific key need customised create time or value,
 * one should redefined getCreateTime, getKey, getValues methods.
 *
 */
public interface Countable {

	/**
	 * get key, used to distinguish metrics
	 *
	 * @return
	 */
	byte[] getKey();

	/**
	 * crate time
	 *
	 * @return
	 */
	long getCreateTime();

	/**
	 * a value
	 *
	 * @return
	 */
	Map<CountableType, Double> getValues();
}
