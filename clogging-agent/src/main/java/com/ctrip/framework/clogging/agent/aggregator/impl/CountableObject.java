/*
 * Provides a base countable that carries a creation time and an optional numeric value, and turns
 * them into per-type contributions.
 */
package com.ctrip.framework.clogging.agent.aggregator.impl;

import com.ctrip.framework.clogging.agent.aggregator.Countable;
import com.ctrip.framework.clogging.agent.aggregator.CountableType;

import java.util.HashMap;
import java.util.Map;

public abstract class CountableObject
		implements Countable {

	private long createTime;

	private double val;

	public CountableObject(long createTime) {
		// Double.MIN_VALUE, the smallest positive double, marks that no value was given.
		this.val = Double.MIN_VALUE;
		this.createTime = createTime;
	}

	public CountableObject(long createTime, double value) {
		this.createTime = createTime;
		this.val = value;
	}

	@Override
	public long getCreateTime() {
		return this.createTime;
	}

	protected void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	protected void setVal(double val) {
		this.val = val;
	}

	public double getVal() {
		return val;
	}

	@Override
	public Map<CountableType, Double> getValues() {
		Map<CountableType, Double> result = new HashMap<CountableType, Double>();

		result.put(CountableType.COUNT, 1d);

		if (val != Double.MIN_VALUE) {
			result.put(CountableType.SUM, val);
			result.put(CountableType.MIN, val);
			result.put(CountableType.MAX, val);
		}

		return result;
	}
}
