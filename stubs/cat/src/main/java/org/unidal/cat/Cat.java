package org.unidal.cat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.unidal.cat.message.Transaction;

/**
 * Stand-in for the CAT monitoring client: no CAT server is here, so transactions and events are
 * written to the log under "org.unidal.cat".
 */
public class Cat {

	private static final Log log = LogFactory.getLog(Cat.class);

	/** The CAT client instance: the stand-in is always set up. */
	public static final Object CAT2 = new Object();

	public static Transaction newTransaction(String type, String name) {
		return new Transaction(type, name);
	}

	public static void logEvent(String type, String name) {
		logEvent(type, name, "");
	}

	public static void logEvent(String type, String name, String data) {
		log.info("event " + type + " " + name + " " + data);
	}
}
