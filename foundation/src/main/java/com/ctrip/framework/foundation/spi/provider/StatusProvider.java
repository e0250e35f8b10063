package com.ctrip.framework.foundation.spi.provider;

/**
 * Provides Server status information
 */
public interface StatusProvider extends Provider {

    String getServerStatus();

    String getWebAppStatus();
}
