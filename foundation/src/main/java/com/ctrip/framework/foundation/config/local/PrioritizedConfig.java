/*
 * Serves one config from two places, a user file and a framework file with the same product and
 * file names, preferring the user file while it exists. A volatile state records which one is
 * active: it starts from whether the user file exists and then follows the user file's create,
 * modify and delete events. Framework events are passed on only while the framework file is
 * active. Each passed event goes to every registered config listener on its own executor, and
 * getContent reads whichever file the state names at call time.
 */
package com.ctrip.framework.foundation.config.local;

import com.ctrip.framework.foundation.config.local.file.FileEvent;
import com.ctrip.framework.foundation.config.local.file.FileListener;
import com.ctrip.framework.foundation.config.local.file.FrameworkFile;
import com.ctrip.framework.foundation.config.local.file.UserFile;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrioritizedConfig implements Config {
    private enum State {
        FRAMEWORK, USER
    }
    /**
     * One thread runs all the file callbacks below, so user and framework events are handled one
     * at a time, in arrival order. It is a daemon thread, so a config does not keep the
     * application from exiting.
     */
    ExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactoryBuilder().setDaemon(true).build());
    /**
     * Written on the callback thread and read by getContent on caller threads, hence volatile.
     */
    private volatile State state = State.FRAMEWORK;
    private final UserFile userConfig;
    private final FrameworkFile frameworkConfig;
    private volatile ConfigListener.List configListeners;

    public PrioritizedConfig(String productName, String filename) {
        userConfig = new UserFile(productName, filename);
        frameworkConfig = new FrameworkFile(productName, filename);

        configListeners = new ConfigListener.List();

        // A user file that exists at construction wins, even when the framework file also exists.
        if (userConfig.exists()) {
            state = State.USER;
        }

        userConfig.addFileListener(new FileListener() {

            @Override
            public void onCreate(FileEvent event) {
                state = State.USER;
                configListeners.onChange(new ConfigEvent(event.getPath()));
            }

            @Override
            public void onDelete(FileEvent event) {
                // With the user file gone, listeners are sent the framework file instead, but only
                // if it exists; getContent reads the framework file from now on either way.
                state = State.FRAMEWORK;
                if (frameworkConfig.exists()) {
                    configListeners.onChange(new ConfigEvent(frameworkConfig.getFile()));
                }
            }

            @Override
            public void onModify(FileEvent event) {
                state = State.USER;
                configListeners.onChange(new ConfigEvent(event.getPath()));
            }

        }, executor);

        frameworkConfig.addFileListener(new FileListener() {

            @Override
            public void onCreate(FileEvent event) {
                // Ignored while the user file is active. Example: both files exist and state is
                // USER; an edit to the framework file sends nothing.
                if (state == State.FRAMEWORK) {
                    configListeners.onChange(new ConfigEvent(event.getPath()));
                }
            }

            // Deleting the framework file sends no event and leaves the state as it is.
            @Override
            public void onDelete(FileEvent event) {
            }

            @Override
            public void onModify(FileEvent event) {
                if (state == State.FRAMEWORK) {
                    configListeners.onChange(new ConfigEvent(event.getPath()));
                }
            }

        }, executor);
    }

    @Override
    public String getContent() throws IOException {
        if (state == State.FRAMEWORK) {
            return frameworkConfig.getContent();
        } else {
            return userConfig.getContent();
        }
    }

    @Override
    public void addConfigListener(ConfigListener listener, ExecutorService executorService) {
        // A listener added here sees only later events; it is not sent the current content on
        // registration.
        ConfigListener.ListenerAndExecutor la = new ConfigListener.ListenerAndExecutor(listener, executorService);
        configListeners.add(la);
    }
}
