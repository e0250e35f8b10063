/*
 * Yields one sampling decision per call to next.
 */
package com.ctrip.framework.clogging.agent.trace;

public interface ISampler {
    boolean next();
}
