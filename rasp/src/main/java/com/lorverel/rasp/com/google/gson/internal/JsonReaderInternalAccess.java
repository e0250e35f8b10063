package com.lorverel.rasp.com.google.gson.internal;

import com.lorverel.rasp.com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Exposes one JsonReader operation through a static INSTANCE, which stays null until some code
 * assigns it.
 */
public abstract class JsonReaderInternalAccess {
    public static JsonReaderInternalAccess INSTANCE;

    public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
