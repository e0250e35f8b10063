/*
 * Lists the statistics a counter keeps per time window; each has a one-byte code that
 * CountableCategory writes into its key.
 */
package com.ctrip.framework.clogging.agent.aggregator;

public enum CountableType {

	MAX((byte)1), MIN((byte)2), SUM((byte)3), COUNT((byte)4);

	private byte val;

	CountableType(byte val) {
		this.val = val;
	}

	/**
	 * Searches the four codes in turn; any other byte throws.
	 */
	public static CountableType fromVal(byte val) {
		for (CountableType type : CountableType.values()) {
			if (type.val == val) {
				return type;
			}
		}

		throw new RuntimeException("Unknown countable type byte:" + val + ", should be: 1, 2, 3 or 4.");
	}

	public byte getVal() {
		return val;
	}
}
