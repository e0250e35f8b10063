/*
 * Decides during initialize whether to offer a virtual-thread executor and holds it for callers.
 * The switch is read from a system property, an environment variable or an application property
 * and parsed with Boolean.parseBoolean. tryGetVtExecutorService returns an empty Optional when the
 * switch is off or initialize has not run.
 */
package com.ctrip.framework.foundation.internals.provider;

import com.ctrip.framework.foundation.internals.Utils;
import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;
import com.ctrip.framework.foundation.spi.provider.ApplicationProvider;
import com.ctrip.framework.foundation.spi.provider.ExecutorProvider;
import com.ctrip.framework.foundation.spi.provider.Provider;
import com.google.common.annotations.VisibleForTesting;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @see ExecutorProvider
 */
public class DefaultExecutorProvider extends AbstractProvider implements ExecutorProvider {

    private static final Logger logger = LoggerManager.getLogger();

    @VisibleForTesting
    static final String VT_ENABLED_ENV_KEY = "FX_VT_ENABLED";
    @VisibleForTesting
    static final String VT_ENABLED_APP_PROPERTY_KEY = "fxVtEnabled";
    @VisibleForTesting
    static final String VT_ENABLED_JAVA_PROPERTY_KEY = "fx.vt.enabled";

    private final ApplicationProvider applicationProvider;

    /**
     * Null until initialize finds the switch on; each initialize call reassigns it.
     */
    private ExecutorService vtExecutorService;

    public DefaultExecutorProvider(ApplicationProvider applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Optional<ExecutorService> tryGetVtExecutorService() {
        return Optional.ofNullable(vtExecutorService);
    }

    @Override
    public Class<? extends Provider> getType() {
        return ExecutorProvider.class;
    }

    @Override
    public String getProperty(String name, String defaultValue) {
        // The name is ignored; this provider has no properties of its own and always answers with
        // the default.
        return defaultValue;
    }

    @Override
    public void initialize() {
        // parseBoolean accepts only "true" in any case, so "TRUE" enables virtual threads while
        // "1" or "yes" leave them off.
        boolean virtualThreadEnabled = Boolean.parseBoolean(getVtEnabledFlagValue());

        if (virtualThreadEnabled) {
            vtExecutorService = tryCreateVtExecutorService();
        } else {
            vtExecutorService = null;
        }
    }

    /**
     * Reads the virtual thread switch from <code>Java -D</code> params, then the system environment,
     * then the application properties.
     */
    private String getVtEnabledFlagValue() {
        // first: get from -D params
        String value = System.getProperty(VT_ENABLED_JAVA_PROPERTY_KEY);
        // A blank value counts as unset and falls through to the next source.
        if (!Utils.isBlank(value)) {
            return value;
        }

        // second: from system env
        value = System.getenv(VT_ENABLED_ENV_KEY);
        if (!Utils.isBlank(value)) {
            return value;
        }

        // third: from the application properties
        return applicationProvider.getProperty(VT_ENABLED_APP_PROPERTY_KEY, Boolean.FALSE.toString());
    }

    /**
     * Creates an executor that runs every task on a new virtual thread.
     */
    private static ExecutorService tryCreateVtExecutorService() {
        // Threads are named fx-common-pool-virt-0, fx-common-pool-virt-1 and so on, counting up
        // from 0.
        ThreadFactory threadFactory = Thread.ofVirtual()
            .name("fx-common-pool-virt-", 0)
            .factory();
        // No pooling: each submitted task gets its own thread, and nothing caps how many run at
        // once.
        return Executors.newThreadPerTaskExecutor(threadFactory);
    }

}
