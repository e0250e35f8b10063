/*
 * Defines the callbacks for hook handlers: handle receives the hooked call's details, and
 * onMethodExit runs when that call exits.
 */
package com.lorverel.rasp.agent.handler;

import java.util.List;

public interface HandlerPoint {
    void handle(String owner, String methodName, String methodDesc, List<Object> request, List<Object> output);

    /**
     * Does nothing by default; handlers that keep per-call state, such as the request cache,
     * override it.
     */
    default void onMethodExit(String owner, String methodName, String methodDesc) {
    }
}
