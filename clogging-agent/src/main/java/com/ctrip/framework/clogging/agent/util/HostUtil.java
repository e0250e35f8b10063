/*
 * Looks up this host's address and name once, in the static initializer, and hands the cached
 * values out. If the lookup throws, both values fall back to the loopback address and localhost.
 */
package com.ctrip.framework.clogging.agent.util;

import java.net.InetAddress;

/**
 * The address and name of this host, looked up once.
 */
public class HostUtil {

    private static String hostIp;
    private static String hostName;

    static {
        try {
            InetAddress local = InetAddress.getLocalHost();
            hostIp = local.getHostAddress();
            hostName = local.getHostName();
        } catch (Exception e) {
            hostIp = "127.0.0.1";
            hostName = "localhost";
        }
    }

    public static String getHostIp() {
        return hostIp;
    }

    public static String getHostName() {
        return hostName;
    }
}
