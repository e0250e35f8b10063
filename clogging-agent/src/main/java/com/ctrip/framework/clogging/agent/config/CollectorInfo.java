/*
 * Immutable host and port that CollectorRegistry builds from the logging server settings and that
 * the senders connect to.
 */
package com.ctrip.framework.clogging.agent.config;

/**
 * The address of the collector.
 */
public class CollectorInfo {

    private final String host;
    private final int port;

    public CollectorInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
