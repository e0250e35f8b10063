package com.ctrip.framework.foundation.spi.provider;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

public interface ExecutorProvider extends Provider {

    /**
     * Get VT executor.
     * @return Optional of VT executor or empty Optional if VT not supported.
     */
    Optional<ExecutorService> tryGetVtExecutorService();
}
