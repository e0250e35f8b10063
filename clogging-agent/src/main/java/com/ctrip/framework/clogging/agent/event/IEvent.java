package com.ctrip.framework.clogging.agent.event;

import java.util.Map;

/**
 * Event logger API
 */
public interface IEvent {


    /**
     * log event in namespace scope
     */
    void log(String nameSpace, String name);


    /**
     * log event in namespace scope with custom time
     */
    void log(String nameSpace, String name, long time);


    /**
     * log event in namespace scope
     */
    void log(String nameSpace, String name, Map<String, String> tags);


    /**
     * log event in namespace scope with custom time
     */
    void log(String nameSpace, String name, Map<String, String> tags, long time);


}
