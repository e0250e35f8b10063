/*
 * Implements a countable keyed by a name plus optional tags, encoded as UTF-8 text; Key.parse
 * reverses that encoding when counters are flushed.
 */
package com.ctrip.framework.clogging.agent.aggregator.impl;

import com.ctrip.framework.clogging.agent.util.TagUtil;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CountableString extends CountableObject {

	private String str;

	Map<String,String> tags;

	/**
	 * The creation time defaults to now and no value is set, so this countable only counts
	 * occurrences.
	 */
	public CountableString(String str) {
		this(str, System.currentTimeMillis());
	}

	public CountableString(String str, long createTime) {
		super(createTime);
		this.str = str;
	}

	public CountableString(String str, long createTime, double val) {
		this(str, createTime, val, null);
	}

	public CountableString(String str, long createTime, double val, Map<String, String> tags) {
		super(createTime, val);
		this.str = str;
		this.tags = tags;
	}

	public void setTags(Map<String, String> tags) {
		this.tags = tags;
	}

	@Override
	public byte[] getKey() {
		String keyStr = buildKeyString();

		return keyStr.getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * Null or empty tags give the bare name; otherwise the name and TagUtil's tag text are joined
	 * by ###.
	 */
	private String buildKeyString() {
		if (null == tags || tags.isEmpty()) {
			return str;
		}

		String tagStr = TagUtil.buildTag(tags);

		return str + "###" + tagStr;

	}

	public static class Key {
		String str;
		Map<String,String> tags;

		/**
		 * Splits on ### and takes the first part as the name; without a second part the tags
		 * become an empty map, so callers can copy them without a null check.
		 */
		public static Key parse(byte[] keyBytes) {
			String keyStr = new String(keyBytes, Charset.forName("UTF-8"));

			String[] splits = keyStr.split("###");

			Key result = new Key();
			result.str = splits[0];
			if (splits.length > 1) {
				result.tags = TagUtil.parseTag(splits[1]);
			} else {
				result.tags = new HashMap<String, String>();
			}

			return result;
		}
	}
}
