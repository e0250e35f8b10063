/*
 * Sample class marked @Ignite, which the vi indexer lists as IGNITE.
 */
package com.ctrip.sample;

@Ignite
public class Boot {
}
