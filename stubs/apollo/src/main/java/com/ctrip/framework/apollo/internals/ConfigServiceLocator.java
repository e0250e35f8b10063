package com.ctrip.framework.apollo.internals;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the config client's class of this name, which no registry serves.
 * Where the config service is: the apollo.config-service system property, else the
 * APOLLO_CONFIG_SERVICE environment variable, else http://localhost:8080; read again every
 * minute on m_executorService.
 */
public class ConfigServiceLocator {

    public static final ScheduledExecutorService m_executorService = Executors.newScheduledThreadPool(1, r -> {
        Thread thread = new Thread(r, "Apollo-ConfigServiceLocator");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile String configService = locate();

    static {
        m_executorService.scheduleWithFixedDelay(() -> configService = locate(), 1, 1, TimeUnit.MINUTES);
    }

    private static String locate() {
        String url = System.getProperty("apollo.config-service");
        if (url == null || url.trim().isEmpty()) {
            url = System.getenv("APOLLO_CONFIG_SERVICE");
        }
        if (url == null || url.trim().isEmpty()) {
            url = "http://localhost:8080";
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String getConfigService() {
        return configService;
    }
}
