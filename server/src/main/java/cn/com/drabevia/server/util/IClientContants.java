/*
 * String constants for two command codes (receive file, query server status) and two client status
 * values, "1" for run and "2" for stop.
 */
package cn.com.drabevia.server.util;

public class IClientContants {

    public static final String CMD_RECEIVEFILE = "CLT001";
    public static final String CMD_QUERYSRVSTATUS = "CLT002";
    
    public static final String CLIENT_STATUS_RUN = "1";
    public static final String CLIENT_STATUS_STOP = "2";
}
