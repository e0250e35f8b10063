/*
 * Sampler that rejects every call; its one shared instance is created by the holder class on the
 * first getInstance call.
 */
package com.ctrip.framework.clogging.agent.trace.impl;

import com.ctrip.framework.clogging.agent.trace.ISampler;

public final class NeverSampler implements ISampler {

    private NeverSampler() {

    }

    private static class NeverSamplerHolder {
        private static NeverSampler instance = new NeverSampler();
    }

    public static NeverSampler getInstance() {
        return NeverSamplerHolder.instance;
    }

    @Override
    public boolean next() {
        return false;
    }
}
