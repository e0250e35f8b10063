/*
 * Holds the application id and process id that are sent as the body of the token retrieval POST.
 */
package com.ctrip.framework.foundation.internals.token;

public class AppTokenRequest {
    private final String appId;
    private final int pid;

    public AppTokenRequest(String appId, int pid) {
        this.appId = appId;
        this.pid = pid;
    }

    public String getAppId() {
        return appId;
    }

    public int getPid() {
        return pid;
    }
}
