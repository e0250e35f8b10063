package com.ctrip.framework.clogging.agent.config;

/**
 * Process-wide static settings. The application ID stays "999999" until setAppID receives another
 * value.
 */
public class LogConfig {

    private static volatile String _appID = "999999";
    /**
     * Empty until set. Neither this class nor its setters check the format.
     */
    private static volatile String _loggingServerIP = "";
    private static volatile String _loggingServerPort = "";

    /**
     * Get application id.
     *
     * @return The application ID.
     */

    public static String getAppID() {
        return _appID;
    }


    /**
     * Set application id. The default id "999999" is ignored.
     *
     * @param appID The application ID.
     */
    public static void setAppID(String appID) {
        // Once another ID is set, it can't be set back to "999999". appID must not be null, or
        // equals throws a NullPointerException.
        if (appID.equals("999999")) {
            return;
        }
        _appID = appID;
    }


    /**
     * Get logging server ip.
     *
     * @return logging server ip address
     */
    public static String getLoggingServerIP() {
        return _loggingServerIP;
    }


    /**
     * Set logging server ip.
     *
     * @param loggingServerIP logging server ip address
     */

    public static void setLoggingServerIP(String loggingServerIP) {
        _loggingServerIP = loggingServerIP;
    }


    /**
     * Get Logging Service Port
     *
     * @return logging port
     */
    public static String getLoggingServerPort() {
        return _loggingServerPort;
    }


    /**
     * Set Logging Service Port
     *
     * @param loggingServerPort Logging Port
     */
    public static void setLoggingServerPort(String loggingServerPort) {
        _loggingServerPort = loggingServerPort;
    }


}
