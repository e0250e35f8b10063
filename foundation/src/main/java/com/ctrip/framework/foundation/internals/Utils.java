/*
 * Compares the os.name value read once at class load, lowercased, with Windows and Mac prefixes;
 * if unset it is empty and both checks are false. isBlank treats null, empty and whitespace-only
 * strings alike. getPid narrows the process id to int.
 */
package com.ctrip.framework.foundation.internals;

/**
 * Helpers of the foundation.
 */
public class Utils {

    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    public static boolean isOSWindows() {
        return OS.startsWith("windows");
    }

    public static boolean isOSMac() {
        return OS.startsWith("mac");
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static int getPid() {
        return (int) ProcessHandle.current().pid();
    }
}
