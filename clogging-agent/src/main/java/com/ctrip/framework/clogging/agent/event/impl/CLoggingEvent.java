/*
 * Builds a Thrift Event from a namespace, name, optional tags and time, and passes it to
 * AgentManager's consumer. The three shorter overloads supply a null tag map or the current time
 * and delegate to the four-argument form.
 */
package com.ctrip.framework.clogging.agent.event.impl;

import com.ctrip.framework.clogging.agent.AgentManager;
import com.ctrip.framework.clogging.agent.config.ConfigManager;
import com.ctrip.framework.clogging.agent.config.LogConfig;
import com.ctrip.framework.clogging.agent.event.IEvent;
import com.ctrip.framework.clogging.agent.util.HostUtil;
import com.ctrip.framework.clogging.domain.thrift.Attributes;
import com.ctrip.framework.clogging.domain.thrift.Event;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * CLogging Event Logger
 */
public class CLoggingEvent implements IEvent {
    @Override
    public void log(String nameSpace, String name) {
        log(nameSpace, name, null, System.currentTimeMillis());
    }

    @Override
    public void log(String nameSpace, String name, long time) {
        log(nameSpace, name, null, time);
    }

    @Override
    public void log(String nameSpace, String name, Map<String, String> tags) {
        log(nameSpace, name, tags, System.currentTimeMillis());
    }

    @Override
    public void log(String nameSpace, String name, Map<String, String> tags, long time) {
        // Gated only by eventEnabled, which pulls never change. The first call here also creates
        // ConfigManager and runs its blocking initial pull.
        if (!ConfigManager.getInstance().isEventEnabled()) {
            return;
        }
        Event event = new Event();
        event.setNameSpace(nameSpace);
        event.setName(name);
        event.setTime(time);
        boolean hasAppIdTag = false;
        boolean hasHostIpTag = false;
        if (tags != null) {
            Iterator<String> ite = tags.keySet().iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                String v = tags.get(key);
                // skip blank tags and tags containing '|' or '-'
                if (StringUtils.isBlank(key) || StringUtils.isBlank(v) ||
                        key.indexOf("|") >= 0 || v.indexOf("|") >= 0 ||
                        key.indexOf("-") >= 0 || v.indexOf("-") >= 0) {
                    continue;
                }
                event.addToAttributes(new Attributes(key, v));
                // The key is matched case-insensitively but kept in its own casing. For example, a
                // caller tag "AppId" counts as the app ID, so no default appid is added.
                if ("appid".equals(key.toLowerCase())) {
                    hasAppIdTag = true;
                } else if ("hostip".equals(key.toLowerCase())) {
                    hasHostIpTag = true;
                }
            }
        }

        // Defaults go after the caller's tags. For example, tags {"AppID":"x","bad-key":"y"} drop
        // bad-key, keep AppID, add no appid and append hostip from HostUtil.
        if (!hasAppIdTag) {
            event.addToAttributes(new Attributes("appid", LogConfig.getAppID()));
        }

        if (!hasHostIpTag) {
            event.addToAttributes(new Attributes("hostip", HostUtil.getHostIp()));
        }

        AgentManager.getConsumerInstance().process(event);

    }
}
