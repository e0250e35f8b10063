/*
 * Accumulates values for one counter key and interval across threads. Each added countable is
 * bucketed into the window its creation time falls in, and its per-type values are merged into one
 * AtomicDouble per window and type. truncateCounter moves finished windows into a new counter for
 * flushing.
 */
package com.ctrip.framework.clogging.agent.aggregator.impl;

import com.ctrip.framework.clogging.agent.aggregator.Countable;
import com.ctrip.framework.clogging.agent.aggregator.CountableCategory;
import com.ctrip.framework.clogging.agent.aggregator.CountableType;
import com.ctrip.framework.clogging.agent.aggregator.Counter;
import com.ctrip.framework.clogging.agent.util.Bytes;
import com.ctrip.framework.clogging.agent.util.CounterTimeUtils;
import com.google.common.util.concurrent.AtomicDouble;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DefaultCounter implements Counter {

	private final byte[] counterKey;
	private final int countIntervalInSec;
	/**
	 * Holds one entry per window start and type; several windows can be live at once.
	 */
	private final ConcurrentMap<CountableCategory, AtomicDouble> counterValMap = new ConcurrentHashMap<CountableCategory, AtomicDouble>();

	public DefaultCounter(byte[] counterKey, int countIntervalInSec) {
		this.counterKey = counterKey;
		this.countIntervalInSec = countIntervalInSec;
	}

	@Override
	public byte[] getKey() {
		return Bytes.from(counterKey).value();
	}

	@Override
	public void addCountable(Countable countable) {
		long createdTime = countable.getCreateTime();

		// All values of one countable go to the same window.
		int baseTime = getBaseTime(countIntervalInSec, createdTime);

		for (Map.Entry<CountableType, Double> entry : countable.getValues().entrySet()) {
			updateCategory(entry.getKey(), baseTime, entry.getValue());
		}
	}

	private void updateCategory(CountableType type, int baseTime, double value) {
		CountableCategory cate = new CountableCategory(baseTime, type);

		// The first value for a slot is stored as it is; later values are merged below.
		if (counterValMap.putIfAbsent(cate, new AtomicDouble(value)) != null) {
			AtomicDouble originVal = counterValMap.get(cate);

			// COUNT and SUM accumulate, so three countables of 2.0 give COUNT 3 and SUM 6.
			if (type.equals(CountableType.COUNT) || type.equals(CountableType.SUM)) {
				originVal.addAndGet(value);
			}

			double doubleVal = originVal.doubleValue();
			// MAX retries compareAndSet until it succeeds or the stored value already exceeds the
			// new one.
			if (type.equals(CountableType.MAX) && doubleVal < value) {
				do {
					if (originVal.compareAndSet(doubleVal, value)) {
						break;
					} else {
						doubleVal = originVal.doubleValue();
					}
				} while (!(doubleVal > value));
			}

			// MIN works the same way, stopping once the stored value is below the new one.
			if (type.equals(CountableType.MIN) && originVal.doubleValue() > value) {
				do {
					if (originVal.compareAndSet(doubleVal, value)) {
						break;
					} else {
						doubleVal = originVal.doubleValue();
					}
				} while (!(doubleVal < value));
			}
		}
	}

	/**
	 * Replaces any existing value for the slot instead of merging with it.
	 */
	public void addCategoryValue(CountableCategory cate, double val) {
		counterValMap.put(cate, new AtomicDouble(val));
	}

	@Override
	public Map<CountableCategory, AtomicDouble> getValues() {
		// Returns the live map, not a snapshot.
		return counterValMap;
	}

	@Override
	public int getInterval() {
		return countIntervalInSec;
	}

	/**
	 * 截取counter, 将所有开始时间已经过去的对象截取出来
	 *
	 * @param time
	 * @return
	 */
	@Override
	public Counter truncateCounter(long time) {
		DefaultCounter result = new DefaultCounter(this.counterKey, this.countIntervalInSec);

		int currBaseTime = CounterTimeUtils.getBaseTime(this.countIntervalInSec, time);

		Map<CountableCategory, AtomicDouble> valueMap = this.getValues();

		for (Map.Entry<CountableCategory, AtomicDouble> entry : valueMap.entrySet()) {
			CountableCategory cate = entry.getKey();

			// A window is moved once its end is at or before the current window start; with
			// interval 60, baseTime 1000 is moved when currBaseTime reaches 1060.
			if (cate.getBaseTime() + this.countIntervalInSec <= currBaseTime) {
				// The same AtomicDouble objects move to the new counter, and the original counter
				// keeps only the open windows.
				result.counterValMap.putIfAbsent(cate, entry.getValue());

				this.counterValMap.remove(cate);
			}
		}

		return result;
	}

	protected int getBaseTime(int interval, long time) {
		return CounterTimeUtils.getBaseTime(interval, time);
	}
}
