package com.lorverel.rasp.agent.model;

/**
 * What the agent reports about itself: the application, its own version and build time, and the
 * report server.
 */
public class AgentInfo {

    private volatile String appId;
    private volatile String version;
    private volatile String buildTime;
    private volatile String url;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
