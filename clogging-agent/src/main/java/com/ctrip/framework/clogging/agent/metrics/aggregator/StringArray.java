/*
 * Wraps a String array so that two wrappers with equal contents in the same order are equal and
 * hash alike, for use as map keys.
 */
package com.ctrip.framework.clogging.agent.metrics.aggregator;

import java.util.Arrays;

/**
 * Tag values as a map key: equal when their contents are.
 */
public class StringArray {

    public static final StringArray EMPTY = new StringArray(new String[0]);

    /**
     * Stored without copying, so changing its contents after use as a key changes the hash.
     */
    private final String[] values;

    public StringArray(String[] values) {
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringArray && Arrays.equals(values, ((StringArray) other).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
