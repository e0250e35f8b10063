/*
 * initialize loads META-INF/app.properties through the context class loader as UTF-8, then
 * resolves the app id. The app.id system property wins; otherwise the file's value is used,
 * trimmed, and a blank result becomes null. A load failure is only logged, leaving the properties
 * empty instead of failing initialize. getProperty answers app.id with the resolved id and any
 * other name from the file. The token provider is built on the first token() call.
 */
package com.ctrip.framework.foundation.internals.provider;

import com.ctrip.framework.foundation.internals.Utils;
import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;
import com.ctrip.framework.foundation.spi.provider.ApplicationProvider;
import com.ctrip.framework.foundation.spi.provider.ApplicationTokenProvider;
import com.ctrip.framework.foundation.spi.provider.Provider;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The application: its id from the app.id system property, else from the app.id of
 * META-INF/app.properties on the class path; its other properties from that file.
 */
public class DefaultApplicationProvider extends AbstractProvider implements ApplicationProvider {

    private static final Logger logger = LoggerManager.getLogger();

    private static final String APP_PROPERTIES = "META-INF/app.properties";

    private final Properties appProperties = new Properties();

    private String appId;

    private volatile ApplicationTokenProvider token;

    @Override
    public void initialize() {
        // getResourceAsStream returns null when the file is absent, which initialize(InputStream)
        // treats as no properties.
        initialize(Thread.currentThread().getContextClassLoader().getResourceAsStream(APP_PROPERTIES));
    }

    @Override
    public void initialize(InputStream in) {
        try {
            if (in != null) {
                try {
                    appProperties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } finally {
                    // The stream is closed even when load throws.
                    in.close();
                }
            }
        } catch (Exception ex) {
            logger.log(ex);
        }
        // For example, a system property " a1 " and a file value "b2" give "a1". No property and a
        // file value " b2 " give "b2". Both blank give null, and isAppIdSet is false.
        appId = System.getProperty("app.id");
        if (Utils.isBlank(appId)) {
            appId = appProperties.getProperty("app.id");
        }
        appId = Utils.isBlank(appId) ? null : appId.trim();
        logger.log("App id is set to [" + appId + "]");
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getJdkVersion() {
        return System.getProperty("java.version");
    }

    @Override
    public boolean isAppIdSet() {
        return appId != null;
    }

    /** Whether the system property and the file name two different ids. */
    @Override
    public boolean isAppIdConflicted() {
        // Reads the system property at call time, not the value kept at initialize. A conflict
        // needs both values non-blank and different after trimming.
        String fromFile = appProperties.getProperty("app.id");
        return !Utils.isBlank(System.getProperty("app.id")) && !Utils.isBlank(fromFile)
                && !System.getProperty("app.id").trim().equals(fromFile.trim());
    }

    @Override
    public ApplicationTokenProvider token() {
        // Double-checked on the volatile field with this as the lock, so concurrent first calls
        // share one instance.
        if (token == null) {
            synchronized (this) {
                if (token == null) {
                    token = new DefaultApplicationTokenProvider();
                }
            }
        }
        return token;
    }

    @Override
    public Class<? extends Provider> getType() {
        return ApplicationProvider.class;
    }

    @Override
    public String getProperty(String name, String defaultValue) {
        // The resolved id is returned instead of the file entry, so a system property overrides
        // the file here too. defaultValue applies only when no id was found.
        if ("app.id".equals(name)) {
            return appId == null ? defaultValue : appId;
        }
        return appProperties.getProperty(name, defaultValue);
    }
}
