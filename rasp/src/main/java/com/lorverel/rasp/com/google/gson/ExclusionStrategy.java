/*
 * Lets callers skip single fields or whole classes by returning true.
 */
package com.lorverel.rasp.com.google.gson;

public interface ExclusionStrategy {
    public boolean shouldSkipField(FieldAttributes f);

    public boolean shouldSkipClass(Class<?> clazz);
}
