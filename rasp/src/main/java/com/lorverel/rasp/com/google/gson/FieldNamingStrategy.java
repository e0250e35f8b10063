/*
 * Maps a reflected field to the name used for it.
 */
package com.lorverel.rasp.com.google.gson;

import java.lang.reflect.Field;

public interface FieldNamingStrategy {

    public String translateName(Field f);

}
