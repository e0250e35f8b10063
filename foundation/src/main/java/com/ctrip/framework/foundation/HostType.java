package com.ctrip.framework.foundation;

/**
 * The kind of host a server runs on.
 */
public enum HostType {
    UNKNOWN, BM, VM, CONTAINER
}
