package com.ctrip.framework.apollo.spring.property;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for the config client's class of this name, which no registry serves.
 * The registry of the @Value placeholders that follow config changes; kv_executorService is its
 * background thread.
 */
public class SpringValueRegistry {

    public static final ScheduledExecutorService kv_executorService = Executors.newScheduledThreadPool(1, r -> {
        Thread thread = new Thread(r, "Apollo-SpringValueRegistry");
        thread.setDaemon(true);
        return thread;
    });
}
