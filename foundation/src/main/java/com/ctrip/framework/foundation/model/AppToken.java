package com.ctrip.framework.foundation.model;

/**
 * A decrypted application token: whose it is, the key version, when it was issued and when it
 * expires (epoch milliseconds).
 */
public class AppToken {

    private final String appId;
    private final String pid;
    private final String keyVersion;
    private final long issueTime;
    private final long expireTime;

    public AppToken(String appId, String pid, String keyVersion, Long issueTime, Long expireTime) {
        this.appId = appId;
        this.pid = pid;
        this.keyVersion = keyVersion;
        this.issueTime = issueTime;
        this.expireTime = expireTime;
    }

    public String getAppId() {
        return appId;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
