/*
 * Supplies LoggerManager with one DefaultLogger, created when the class loads and returned by
 * every logger() call.
 */
package com.ctrip.framework.foundation.internals;

import com.ctrip.framework.foundation.internals.logger.DefaultLogger;
import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;

public class DefaultLoggerManager extends LoggerManager {
    private static final Logger logger = new DefaultLogger();

    @Override
    protected Logger logger() {
        return logger;
    }
}
