/*
 * Custom conversion from a JSON element to T, which may call the given context.
 */
package com.lorverel.rasp.com.google.gson;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {

    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException;
}
