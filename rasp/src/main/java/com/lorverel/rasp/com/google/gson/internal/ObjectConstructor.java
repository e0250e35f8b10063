/*
 * Creates a new object of type T with no arguments.
 */
package com.lorverel.rasp.com.google.gson.internal;

public interface ObjectConstructor<T> {
    public T construct();
}
