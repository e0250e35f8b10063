package com.ctrip.framework.clogging.agent.util;

/**
 * Counter buckets: the start of a time's bucket, in epoch seconds, and back.
 */
public class CounterTimeUtils {

    /** The start (epoch seconds) of the intervalSec-long bucket that holds timeMs. */
    public static int getBaseTime(int intervalSec, long timeMs) {
        long seconds = timeMs / 1000;
        return (int) (seconds - seconds % intervalSec);
    }

    /** The time (ms) of a bucket's start. */
    public static long calTimeFromBaseTime(int baseTime) {
        return baseTime * 1000L;
    }
}
