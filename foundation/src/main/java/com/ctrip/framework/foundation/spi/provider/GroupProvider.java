package com.ctrip.framework.foundation.spi.provider;

import java.io.IOException;
import java.io.InputStream;

/**
 * Used to get service group id
 */
public interface GroupProvider extends Provider {
    /**
     * Returns true iff the group id is set
     */
    boolean isIdSet();

    /**
     * Returns group id, <b>ENSURING NEVER NULL</b>
     */
    String getId();

    /**
     * Initialize the group id
     * @param inputStream config file
     * @throws IOException
     */
    void initialize(InputStream inputStream) throws IOException;
}
