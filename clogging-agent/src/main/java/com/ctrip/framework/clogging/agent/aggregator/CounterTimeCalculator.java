package com.ctrip.framework.clogging.agent.aggregator;

public interface CounterTimeCalculator {

	/**
	 * 根据interval和这个counter创建的时间，获得baseTime,该值为一个基地
	 * 即该counter主要收集从baseTime到baseTime+intervalInSec的Countable,
	 * 然后合并提交。
	 *
	 * @param countIntervalInSec
	 * @param counterCreateTime
	 * @return
	 */
	int getBaseTime(int countIntervalInSec, long counterCreateTime);

	/**
	 * Maps a bucket baseTime back to a time value, the reverse direction of getBaseTime.
	 */
	long calTimeFromBaseTime(int baseTime);
}
