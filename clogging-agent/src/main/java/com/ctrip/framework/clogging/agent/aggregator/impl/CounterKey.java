/*
 * Pairs a counter's byte key with its interval for use as a map key; equals and hashCode compare
 * array contents because plain arrays compare by identity, so equal bytes from separate calls
 * match.
 */
package com.ctrip.framework.clogging.agent.aggregator.impl;

import java.util.Arrays;

public class CounterKey {

	byte[] key;
	int interval;

	public CounterKey(byte[] key, int interval) {
		this.key = key;
		this.interval = interval;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CounterKey that = (CounterKey) o;

		if (interval != that.interval) return false;
		if (!Arrays.equals(key, that.key)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = Arrays.hashCode(key);
		result = 31 * result + interval;
		return result;
	}
}
