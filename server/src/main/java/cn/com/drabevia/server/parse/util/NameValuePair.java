package cn.com.drabevia.server.parse.util;

import cn.com.drabevia.server.util.StringTool;

/**
 * One named field of an outgoing NATP body.
 */
public class NameValuePair {

	private String name;

	private Object value;

	public NameValuePair(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getStringValue() {
		return StringTool.getString(value);
	}
}
