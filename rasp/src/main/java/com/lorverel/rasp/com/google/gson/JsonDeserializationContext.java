/*
 * Turns a JSON element into an object of the requested type.
 */
package com.lorverel.rasp.com.google.gson;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {

    public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;

}
