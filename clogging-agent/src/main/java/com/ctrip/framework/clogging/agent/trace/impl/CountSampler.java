/*
 * Samples one call in every frequency calls.
 */
package com.ctrip.framework.clogging.agent.trace.impl;

import com.ctrip.framework.clogging.agent.trace.ISampler;

import java.util.Random;

public class CountSampler implements ISampler {
    final static Random random = new Random();

    final long frequency;
    long count;

    public CountSampler(long frequency) {
        this.frequency = frequency;
        this.count = random.nextLong();
    }

    @Override
    public boolean next() {
        // The counter starts at a random long, so with frequency 4 and a start of 9 the calls
        // return false, false, false, true; a frequency of 0 throws ArithmeticException.
        return count++ % frequency == 0;
    }
}
