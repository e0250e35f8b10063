/*
 * Holds one application provider and one server provider for the process, each created on first
 * use with double-checked locking on the class lock. A provider is fully initialized before it is
 * written to its volatile field, so no caller sees a half-built one. If initialize throws, the
 * field stays null and the next call tries again.
 */
package com.ctrip.framework.foundation;

import com.ctrip.framework.foundation.internals.provider.DefaultApplicationProvider;
import com.ctrip.framework.foundation.internals.provider.DefaultServerProvider;
import com.ctrip.framework.foundation.spi.provider.ApplicationProvider;
import com.ctrip.framework.foundation.spi.provider.ServerProvider;

/**
 * The facade of the foundation: the application and the server it runs on, each initialized on
 * first use.
 */
public class Foundation {

    /**
     * volatile is what makes the unlocked first null check in app() and server() see a fully built
     * provider.
     */
    private static volatile ApplicationProvider app;

    private static volatile ServerProvider server;

    public static ApplicationProvider app() {
        if (app == null) {
            synchronized (Foundation.class) {
                if (app == null) {
                    ApplicationProvider provider = new DefaultApplicationProvider();
                    provider.initialize();
                    app = provider;
                }
            }
        }
        return app;
    }

    public static ServerProvider server() {
        if (server == null) {
            synchronized (Foundation.class) {
                if (server == null) {
                    ServerProvider provider = new DefaultServerProvider();
                    provider.initialize();
                    server = provider;
                }
            }
        }
        return server;
    }
}
