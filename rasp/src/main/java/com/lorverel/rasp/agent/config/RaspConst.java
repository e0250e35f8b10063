/*
 * Shared constants: a print flag, two property key names and two message identifiers.
 */
package com.lorverel.rasp.agent.config;

public interface RaspConst {

    boolean PRINT = false;

    String RASP_DEBUG = "rasp.debug";
    String RASP_SERVER_URL = "rasp.server.url";

    String MESSAGE_READINESS = "RASP.READINESS";
    String MESSAGE_LIVENESS = "RASP.LIVENESS";
}
