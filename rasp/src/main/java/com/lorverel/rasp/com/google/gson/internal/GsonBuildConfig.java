/*
 * Holds the library version string in a class that cannot be instantiated.
 */
package com.lorverel.rasp.com.google.gson.internal;

public final class GsonBuildConfig {

    public static final String VERSION = "2.8.6";

    private GsonBuildConfig() {}
}
