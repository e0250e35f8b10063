/*
 * Listener with no body, expected by name in the web fragment.
 */
package com.ctrip.sample;

import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

@WebListener
public class StartListener implements ServletContextListener {
}
