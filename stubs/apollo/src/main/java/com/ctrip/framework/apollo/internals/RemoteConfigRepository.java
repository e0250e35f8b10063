/*
 * Fetches the namespace by one plain GET and again on a fixed delay; the Apollo client also
 * long-polls the config service for change notifications.
 */
package com.ctrip.framework.apollo.internals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the config client's class of this name, which no registry serves.
 * The properties of one namespace, fetched from the config service
 * (GET {service}/configs/{appId}/{cluster}/{namespace}, answering {"configurations":{...}}) and
 * fetched again every apollo.refreshInterval seconds (default 300) on m_executorService. The
 * app id is the app.id system property, the cluster apollo.cluster (default "default").
 */
public class RemoteConfigRepository {

    private static final Logger logger = LoggerFactory.getLogger(RemoteConfigRepository.class);

    public static final ScheduledExecutorService m_executorService = Executors.newScheduledThreadPool(1, r -> {
        Thread thread = new Thread(r, "Apollo-RemoteConfigRepository");
        thread.setDaemon(true);
        return thread;
    });

    private final String namespace;

    private volatile Properties config = new Properties();

    public RemoteConfigRepository(String namespace) {
        this.namespace = namespace;
        sync();
        // Read here in seconds, whereas the Apollo client reads apollo.refreshInterval in minutes.
        long interval = Long.getLong("apollo.refreshInterval", 300);
        m_executorService.scheduleWithFixedDelay(this::sync, interval, interval, TimeUnit.SECONDS);
    }

    public Properties getConfig() {
        return config;
    }

    void sync() {
        String url = String.format("%s/configs/%s/%s/%s", ConfigServiceLocator.getConfigService(),
                System.getProperty("app.id", ""), System.getProperty("apollo.cluster", "default"), namespace);
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(10000);
            try (InputStreamReader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
                JsonObject body = new Gson().fromJson(in, JsonObject.class);
                Properties fetched = new Properties();
                for (Map.Entry<String, com.google.gson.JsonElement> e : body.getAsJsonObject("configurations").entrySet()) {
                    fetched.setProperty(e.getKey(), e.getValue().getAsString());
                }
                config = fetched;
            }
        } catch (Exception e) {
            logger.warn("Load config of namespace {} from {} failed: {}", namespace, url, e.toString());
        }
    }
}
