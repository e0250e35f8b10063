package com.ctrip.framework.foundation.spi.provider;

import java.io.InputStream;

/**
 * Provide application info. Notably, please really do heavy things <b>ONLY</b> in {@link #initialize(InputStream)}
 */
public interface ApplicationProvider extends Provider {
    /**
     * Returns the application id, <b>ENSURING NEVER NULL</b>
     */
    String getAppId();

    /**
     * Returns the jdk version, <b>ENSURING NEVER NULL</b>
     */
    String getJdkVersion();

    /**
     * Returns true iff the app id is set
     */
    boolean isAppIdSet();

    /**
     * Returns true iff the app id found in different sources is conflicted.
     */
    boolean isAppIdConflicted();

    /**
     * Do the initialization here.
     */
    void initialize(InputStream in);

    /**
     * Return the application token provider if available
     */
    ApplicationTokenProvider token();
}
