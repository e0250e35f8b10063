/*
 * Supplies a TypeAdapter for the given type token, given a Gson instance.
 */
package com.lorverel.rasp.com.google.gson;

import com.lorverel.rasp.com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {

    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
