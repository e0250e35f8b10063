/*
 * Supplies LoggerManager with one NullLogger, held in a public static field and returned by every
 * logger() call.
 */
package com.ctrip.framework.foundation.internals;

import com.ctrip.framework.foundation.internals.logger.NullLogger;
import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;

public class NullLoggerManager extends LoggerManager {
    public static final Logger logger = new NullLogger();

    @Override
    protected Logger logger() {
        return logger;
    }
}
