/*
 * Supplies the process-wide IEvent, a CLoggingEvent created on the first getEventLogger call
 * through the holder-class idiom, which class initialization makes thread-safe.
 */
package com.ctrip.framework.clogging.agent.event;

import com.ctrip.framework.clogging.agent.event.impl.CLoggingEvent;

/**
 * IEvent manager
 */
public class EventManager {

    private EventManager() {
    }

    private static class EventManagerHolder {
        private static IEvent instance = new CLoggingEvent();
    }


    public static IEvent getEventLogger() {
        return EventManagerHolder.instance;
    }


}
