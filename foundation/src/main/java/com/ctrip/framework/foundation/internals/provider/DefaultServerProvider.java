/*
 * Reads the server's settings from a properties file and answers each lookup with a system
 * property of the same name taking priority over the file. initialize() opens the fixed path when
 * it is readable and hands the stream to initialize(InputStream), which loads it as UTF-8, closes
 * it and logs the resulting environment. Every getter goes through getProperty, so a -D value set
 * after initialization still wins on the next call. The enum settings env and host.type are
 * upper-cased and fall back to UNKNOWN when they match no constant, and getProperties lists only
 * the names that appear in the file.
 */
package com.ctrip.framework.foundation.internals.provider;

import com.ctrip.framework.foundation.Env;
import com.ctrip.framework.foundation.EnvFamily;
import com.ctrip.framework.foundation.HostType;
import com.ctrip.framework.foundation.config.local.ConfigFactory;
import com.ctrip.framework.foundation.internals.Utils;
import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;
import com.ctrip.framework.foundation.spi.provider.Provider;
import com.ctrip.framework.foundation.spi.provider.ServerProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The server: its settings from /opt/settings/server.properties (C:/opt/settings on Windows), each
 * overridden by the system property of the same name; env (e.g. -Denv=UAT) gives Env and
 * EnvFamily.
 */
public class DefaultServerProvider extends AbstractProvider implements ServerProvider {

    private static final Logger logger = LoggerManager.getLogger();

    /**
     * Filled once by initialize(InputStream); it stays empty when the file is missing or
     * unreadable, leaving only system properties and defaults.
     */
    private final Properties serverProperties = new Properties();

    @Override
    public void initialize() {
        File file = new File(Utils.isOSWindows() ? "C:/opt/settings/server.properties" : "/opt/settings/server.properties");
        try {
            // An absent or unreadable file passes null, so initialization still runs and logs the
            // environment; an IOException from opening or loading the file is logged, not thrown.
            initialize(file.canRead() ? new FileInputStream(file) : null);
        } catch (IOException ex) {
            logger.log(ex);
        }
    }

    @Override
    public void initialize(InputStream in) throws IOException {
        if (in != null) {
            try {
                // Reading through a UTF-8 reader keeps non-Latin values intact, which
                // Properties.load(InputStream) would decode as ISO-8859-1.
                serverProperties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                // The stream is owned here and closed in finally, so it is released even when load
                // fails on malformed input.
                in.close();
            }
        }
        // getEnv at this point reflects both the file just loaded and any system property already
        // set.
        logger.log("Environment is set to [" + getEnv() + "]");
    }

    @Override
    public String getProperty(String name, String defaultValue) {
        String value = System.getProperty(name);
        // A blank system property (empty or only whitespace) does not override the file, and a
        // non-blank one is trimmed, so -Denv=" uat " yields "uat" while the file's value is
        // returned as loaded.
        return Utils.isBlank(value) ? serverProperties.getProperty(name, defaultValue) : value.trim();
    }

    @Override
    public Class<? extends Provider> getType() {
        return ServerProvider.class;
    }

    @Override
    public String getEnvType() {
        return getProperty("env", null);
    }

    @Override
    public boolean isEnvTypeSet() {
        return getEnvType() != null;
    }

    @Override
    public Env getEnv() {
        try {
            // Matching ignores case: "uat" becomes UAT, while a value with no constant, such as
            // "qa", throws IllegalArgumentException and maps to UNKNOWN.
            return Env.valueOf(getProperty("env", "UNKNOWN").toUpperCase());
        } catch (IllegalArgumentException e) {
            return Env.UNKNOWN;
        }
    }

    @Override
    public boolean isEnvValid() {
        return getEnv() != Env.UNKNOWN;
    }

    @Override
    public EnvFamily getEnvFamily() {
        return EnvFamily.of(getEnv());
    }

    @Override
    public String getSubEnv() {
        return getProperty("subenv", null);
    }

    @Override
    public boolean isSubEnvSet() {
        return getSubEnv() != null;
    }

    @Override
    public String getRegion() {
        return getProperty("region", null);
    }

    @Override
    public String getAz() {
        return getProperty("az", null);
    }

    @Override
    public String getCloudProvider() {
        return getProperty("cloud.provider", null);
    }

    @Override
    public String getTenant() {
        return getProperty("tenant", null);
    }

    @Override
    public String getDataCenter() {
        return getProperty("idc", null);
    }

    @Override
    public String getZone() {
        // Zone and data center share the "idc" setting.
        return getDataCenter();
    }

    @Override
    public boolean isDataCenterSet() {
        return getDataCenter() != null;
    }

    @Override
    public boolean isTooling() {
        // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" read as
        // false.
        return Boolean.parseBoolean(getProperty("tooling", "false"));
    }

    @Override
    public boolean isPci() {
        return Boolean.parseBoolean(getProperty("pci", "false"));
    }

    @Override
    public boolean isDesktop() {
        return Boolean.parseBoolean(getProperty("desktop", "false"));
    }

    @Override
    public String getClusterName() {
        return getProperty("cluster", null);
    }

    @Override
    public HostType getHostType() {
        try {
            // Resolved like getEnv: upper-cased, with any unmatched value becoming UNKNOWN.
            return HostType.valueOf(getProperty("host.type", "UNKNOWN").toUpperCase());
        } catch (IllegalArgumentException e) {
            return HostType.UNKNOWN;
        }
    }

    @Override
    public ConfigFactory localConfig() {
        // Each call returns a fresh ConfigFactory; no instance is shared between callers.
        return new ConfigFactory();
    }

    @Override
    public Map<String, String> getProperties() {
        Map<String, String> all = new HashMap<String, String>();
        // Only names present in the file are listed, so a setting given solely as a system
        // property is missing from the map, while a file name that is overridden shows the trimmed
        // system value.
        for (String name : serverProperties.stringPropertyNames()) {
            all.put(name, getProperty(name, null));
        }
        return all;
    }
}
