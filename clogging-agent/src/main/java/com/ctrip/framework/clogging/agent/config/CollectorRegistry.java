package com.ctrip.framework.clogging.agent.config;

/**
 * The collector the agent talks to: LogConfig's logging server IP and port, none while they are
 * not set.
 */
public class CollectorRegistry {

    private static final CollectorRegistry INSTANCE = new CollectorRegistry();

    public static CollectorRegistry getInstance() {
        return INSTANCE;
    }

    public CollectorInfo getCollector() {
        String ip = LogConfig.getLoggingServerIP();
        String port = LogConfig.getLoggingServerPort();
        if (ip == null || ip.trim().isEmpty() || port == null || port.trim().isEmpty()) {
            return null;
        }
        return new CollectorInfo(ip.trim(), Integer.parseInt(port.trim()));
    }
}
