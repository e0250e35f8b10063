package com.dianping.cat;

/**
 * Stand-in for the CAT client's static API that the logging agent asks: no CAT is set up here, so
 * there is no current message.
 */
public class Cat {

	public static boolean isInitialized() {
		return false;
	}

	public static String getCurrentMessageId() {
		return null;
	}
}
