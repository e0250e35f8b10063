/*
 * Turns an object into a JSON element, optionally using an explicit type.
 */
package com.lorverel.rasp.com.google.gson;

import java.lang.reflect.Type;

public interface JsonSerializationContext {

    public JsonElement serialize(Object src);

    public JsonElement serialize(Object src, Type typeOfSrc);
}
