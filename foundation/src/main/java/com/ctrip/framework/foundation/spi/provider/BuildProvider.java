package com.ctrip.framework.foundation.spi.provider;

import java.io.InputStream;
import java.util.Date;

/**
 * Provide build info. Notably, please really do heavy things <b>ONLY</b> in {@link #initialize(InputStream)}
 */
public interface BuildProvider extends Provider {
    /**
     * Returns the application id, <b>ENSURING NEVER NULL</b>
     */
    String getAppId();
    /**
     * Returns the build id, <b>ENSURING NEVER NULL</b>
     */
    String getBuildId();

    /**
     * Returns the build time, <b>ENSURING NEVER NULL</b>
     */
    Date getBuildTime();

    /**
     * Returns the image name, <b>ENSURING NEVER NULL</b>
     */
    String getImageName();

    /**
     * Do the initialization here.
     */
    void initialize(InputStream in);
}
