/*
 * Holds fluent flush settings for MemCounterContainer; a size threshold of Integer.MIN_VALUE
 * disables size flushing, and a flush time of -1 disables the periodic check.
 */
package com.ctrip.framework.clogging.agent.aggregator.impl;

public class FlushPolicy {
	public int flushSizeThreshold = Integer.MIN_VALUE;
	public int flushTimeInSec = 60;
	public boolean flushAllOneTime = false;

	public FlushPolicy flushSize(int size) {
		this.flushSizeThreshold = size;
		return this;
	}

	public FlushPolicy flushTime(int timeInSec) {
		this.flushTimeInSec = timeInSec;
		return this;
	}

	public FlushPolicy flushAllInOneTime(boolean flushAllOneTime) {
		this.flushAllOneTime = flushAllOneTime;
		return this;
	}

}
