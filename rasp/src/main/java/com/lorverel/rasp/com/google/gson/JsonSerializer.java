/*
 * Custom conversion from a T value into a JSON element.
 */
package com.lorverel.rasp.com.google.gson;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {

    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
