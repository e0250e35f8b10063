/*
 * Hands out log ids from one static atomic counter, starting at 1 and rising by one per call
 * across all threads.
 */
package com.ctrip.framework.clogging.agent.util;

import java.util.concurrent.atomic.AtomicLong;

public class LogIdUtil {

    private static AtomicLong logId = new AtomicLong(0);

    public static long getNextLogId() {
        return logId.incrementAndGet();
    }

}
