package com.ctrip.framework.foundation.spi.provider;

/**
 * A provider of the foundation.
 */
public interface Provider {

    /** The provider interface it implements. */
    Class<? extends Provider> getType();

    String getProperty(String name, String defaultValue);

    void initialize();
}
