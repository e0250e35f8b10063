/*
 * Identifies one aggregation slot, made of a window start plus a statistic type, and is used as
 * the map key inside counters; getKey serializes it and parse reads it back.
 */
package com.ctrip.framework.clogging.agent.aggregator;

import com.ctrip.framework.clogging.agent.util.Bytes;

public class CountableCategory {

	private static final String SEPERATOR = ":";

	private int baseTime;
	private CountableType type;

	public CountableCategory(int baseTime, CountableType type) {
		this.baseTime = baseTime;
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CountableCategory that = (CountableCategory) o;

		if (baseTime != that.baseTime) return false;
		if (type != that.type) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = baseTime ^ (baseTime >>> 32);
		result = 31 * result + type.hashCode();
		return result;
	}


	/**
	 * The layout is the bytes of baseTime, then the separator bytes, then the type byte.
	 */
	public byte[] getKey() {
		return
				Bytes.from(Bytes.toBytes(baseTime))
			    .add(Bytes.toBytes(SEPERATOR))
			    .add(type.getVal())
			    .value();
	}

	/**
	 * Reads the first four bytes as baseTime and the last byte as the type, skipping the
	 * separator; an unknown type byte throws.
	 */
	public static CountableCategory parse(byte[] keyBytes) {
		int baseTime = Bytes.toInt(keyBytes, 0, 4);

		byte countableTypeByte = keyBytes[keyBytes.length - 1];
		CountableType type = CountableType.fromVal(countableTypeByte);

		return new CountableCategory(baseTime, type);
	}

	public CountableType getType() {
		return type;
	}

	public int getBaseTime() {
		return baseTime;
	}
}
