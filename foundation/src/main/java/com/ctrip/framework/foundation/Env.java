package com.ctrip.framework.foundation;

/**
 * The environment a server runs in.
 */
public enum Env {
    LOCAL, DEV, FWS, FAT, UAT, LPT, PRO, UNKNOWN
}
