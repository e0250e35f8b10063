package com.ctrip.framework.clogging.agent.aggregator.impl;

import java.util.Map;

/**
 * A named value to aggregate, with its tags.
 */
public class Metrics extends CountableString {

    public Metrics(String name, double value, Map<String, String> tags) {
        super(name, System.currentTimeMillis(), value, tags);
    }
}
