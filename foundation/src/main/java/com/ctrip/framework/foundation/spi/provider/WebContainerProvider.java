package com.ctrip.framework.foundation.spi.provider;

import jakarta.servlet.ServletContext;

/**
 * Provide the Web Container info, such as tomcat. </br>
 * Notably, please really do heavy things <b>ONLY</b> in {@link #initialize(ServletContext)}
 */
public interface WebContainerProvider extends Provider {
    /**
     * Returns context path of this web app.
     *
     * @return context path of this web app
     */
    String getContextPath();

    /**
     * Returns http port of this web app.
     * <p>
     * Should not call this method before <code>contextInitialized</code>.
     *
     * @return http port of this web app
     */
    int getHttpPort();

    /**
     * Returns true iff the http port is set.
     * <p>
     * Should not call this method before <code>contextInitialized</code>.
     */
    boolean isHttpPortSet();

    /**
     * <code>contextInitialized</code> is designed for Web Container
     * to proactively attach web application information.
     */
    void initialize(ServletContext sc);
}
