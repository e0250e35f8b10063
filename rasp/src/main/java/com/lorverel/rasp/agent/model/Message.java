/*
 * Carries one report about a hooked call: vulnerability type, hook name and location, output type,
 * call chain, URL, agent version, app ID, timestamp and a free-form string map. It is a plain bean
 * with no checks, and it is Serializable so FileSender can write it as an object. URLSender sends
 * it as JSON and CatSender copies its fields into transaction data. Only setMap and toString do
 * more than store or return a field.
 */
package com.lorverel.rasp.agent.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 信息类
 */
public class Message implements Serializable {

    /**
     * Must stay unchanged so FileSender logs written earlier can still be deserialized.
     */
    private static final long serialVersionUID = 362498820763181265L;

    /**
     * 漏洞类型
     */
    private String vulnType;

    /**
     * 钩子名
     */
    private String hookName;

    /**
     * 钩子位置
     */
    private String hookLocation;

    /**
     * 输出类型
     */
    private String outputType;

    /**
     * 调用链
     */
    private String contexts;

    /**
     * 访问地址
     */
    private String url;

    /**
     * 版本号
     */
    private String version;

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 时间戳
     */
    private long timestamp;
    /**
     * 传递任意数据，Map类型
     */
    private HashMap<String, String> map;

    public String getVulnType() {
        return vulnType;
    }

    public void setVulnType(String vulnType) {
        this.vulnType = vulnType;
    }

    public String getHookName() {
        return hookName;
    }

    public void setHookName(String hookName) {
        this.hookName = hookName;
    }

    public String getHookLocation() {
        return hookLocation;
    }

    public void setHookLocation(String hookLocation) {
        this.hookLocation = hookLocation;
    }

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    public String getContexts() {
        return contexts;
    }

    public void setContexts(String contexts) {
        this.contexts = contexts;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the stored map itself rather than a copy, so a caller that changes it changes this
     * message.
     */
    public HashMap<String, String> getMap() {
        return map;
    }

    /**
     * Copies into a new HashMap, so later changes to the caller's map don't reach the message. A
     * null argument clears the field.
     */
    public void setMap(Map<String, String> map) {
        this.map = map == null ? null : new HashMap<String, String>(map);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        // url, version and appId are left out. Map entries are appended back to back as
        // key->value, in HashMap iteration order.
        String s = "Message{" +
                "vulnType=" + vulnType +
                ", hookName=" + hookName +
                ", hookLocation=" + hookLocation +
                ", outputType=" + outputType +
                ", contexts=" + contexts +
                ", timestamp=" + timestamp +
                ", map=";
        // With no map the text ends as "map=}".
        if (null == map) {
            return s += '}';
        }
        // There is no separator, so a map {a=1, b=2} prints as "map=a->1b->2}" in this order or
        // the reverse.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            s += (entry.getKey() + "->" + entry.getValue());
        }
        s += '}';
        return s;
    }
}
