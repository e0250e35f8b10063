/*
 * Two severity levels, INFO and ERROR, for foundation log records.
 */
package com.ctrip.framework.foundation.model;

public enum LogLevel {

    INFO, ERROR
}
