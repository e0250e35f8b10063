/*
 * Loads group.properties for the current app from /opt/settings/<appId>/ or, failing that,
 * C:/opt/settings/<appId>/, and exposes its group.id and other properties. initialize() picks the
 * first path that exists and is readable and hands a stream to initialize(InputStream). That
 * method loads the stream as UTF-8 after BOM handling and then derives the id. With no file, null
 * is passed, so only initId runs on the empty properties. Errors are logged rather than thrown,
 * leaving the properties empty or partly loaded and the id unset.
 */
package com.ctrip.framework.foundation.internals.provider;

import com.ctrip.framework.foundation.internals.Utils;
import com.ctrip.framework.foundation.internals.io.BOMInputStream;
import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;
import com.ctrip.framework.foundation.spi.provider.GroupProvider;
import com.ctrip.framework.foundation.spi.provider.Provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class DefaultGroupProvider extends AbstractProvider implements GroupProvider {
    private static final Logger logger = LoggerManager.getLogger();
    /**
     * The %s is filled with the app id by formatGroupPath.
     */
    private static final String GROUP_PROPERTIES_LINUX = "/opt/settings/%s/group.properties";
    private static final String GROUP_PROPERTIES_WINDOWS = "C:/opt/settings/%s/group.properties";
    private Properties groupProperties = new Properties();
    private Provider appInfo;
    private String id;

    public DefaultGroupProvider(Provider appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public void initialize() {
        try {
            File file = formatGroupPath(GROUP_PROPERTIES_LINUX);
            // Both checks run before opening, so a missing or unreadable file falls through to the
            // next path instead of throwing.
            if (file.exists() && file.canRead()) {
                logger.log("Loading " + file.getAbsolutePath());
                FileInputStream fis = new FileInputStream(file);
                initialize(fis);
                return;
            }
            file = formatGroupPath(GROUP_PROPERTIES_WINDOWS);
            if (file.exists() && file.canRead()) {
                logger.log("Loading " + file.getAbsolutePath());
                FileInputStream fis = new FileInputStream(file);
                initialize(fis);
                return;
            }
            logger.log(GROUP_PROPERTIES_LINUX + " and " + GROUP_PROPERTIES_WINDOWS + " does not exist or is not readable.");
            // Passing null still runs initId, which leaves the id null and isIdSet false.
            initialize(null);
        } catch (Exception ex) {
            logger.log(ex);
        }
    }

    @Override
    public void initialize(InputStream in) {
        try {
            if (in != null) {
                try {
                    groupProperties.load(new InputStreamReader(new BOMInputStream(in), StandardCharsets.UTF_8));
                } finally {
                    // This method owns the stream and closes it even when loading fails.
                    in.close();
                }
            }

            initId();
        } catch (Exception ex) {
            logger.log(ex);
        }
    }

    private void initId() {
        // With "group.id=g1 " in the file, Properties keeps the trailing space and the trim below
        // yields "g1".
        id = groupProperties.getProperty("group.id", null);
        if (!Utils.isBlank(id)) {
            id = id.trim();
            logger.log("id is set to [" + this.id + "] in group.properties");
            return;
        }

        // Reached only for a missing or blank value; a blank value such as an empty string is
        // normalized to null.
        if (Utils.isBlank(id)) {
            id = null;
        }
    }

    private File formatGroupPath(String filePath) {
        // The cast needs appInfo to be a DefaultApplicationProvider; any other Provider type
        // throws ClassCastException, which initialize() catches and logs.
        String appId = ((DefaultApplicationProvider) appInfo).getAppId();

        return new File(String.format(filePath, appId));
    }

    @Override
    public boolean isIdSet() {
        return id != null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Class<? extends Provider> getType() {
        return GroupProvider.class;
    }

    @Override
    public String getProperty(String name, String defaultValue) {
        // Reads from the loaded properties and returns the default when the key is absent or
        // nothing was loaded.
        return groupProperties.getProperty(name, defaultValue);
    }
}
