package org.unidal.cat.restricted;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.unidal.cat.message.Transaction;

/**
 * Stand-in: CAT's API for middleware transactions, logged like the others.
 */
public class PCAT {

	private static final Log log = LogFactory.getLog(PCAT.class);

	public static void markSensitiveOperation() {
		log.info("sensitive operation");
	}

	public static Transaction newTransaction(MW mw, String type, String name) {
		return new Transaction(mw + "/" + type, name);
	}
}
