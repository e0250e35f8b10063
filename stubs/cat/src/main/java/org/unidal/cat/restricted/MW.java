package org.unidal.cat.restricted;

/**
 * Stand-in: the middleware kinds of CAT transactions.
 */
public enum MW {
	RASP
}
