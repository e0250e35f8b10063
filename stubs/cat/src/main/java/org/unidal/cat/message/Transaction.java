/*
 * complete only logs one line of type, name, status, data and duration, where a CAT client reports
 * to its server.
 */
package org.unidal.cat.message;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for a CAT transaction: it records its data and status and logs them on complete.
 */
public class Transaction {

	private static final Log log = LogFactory.getLog(Transaction.class);

	private final String type;
	private final String name;
	private final long start = System.currentTimeMillis();
	private final StringBuilder data = new StringBuilder();
	private String status = "unset";

	public Transaction(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public void addData(String key, String value) {
		data.append(key).append('=').append(value).append(' ');
	}

	public void addData(String key, Object value) {
		addData(key, String.valueOf(value));
	}

	public void setStatus(Throwable error) {
		setStatus(String.valueOf(error));
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSuccessStatus() {
		this.status = "0";
	}

	public void complete() {
		log.info("transaction " + type + " " + name + " status=" + status + " " + data
				+ "duration=" + (System.currentTimeMillis() - start) + "ms");
	}
}
