/*
 * Builds an instance for the given type when asked.
 */
package com.lorverel.rasp.com.google.gson;

import java.lang.reflect.Type;

public interface InstanceCreator<T> {
    public T createInstance(Type type);
}
