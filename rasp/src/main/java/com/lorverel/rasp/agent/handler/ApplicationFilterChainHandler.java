/*
 * On entry to the hooked filter-chain call, caches its servlet request for the thread, and clears
 * it on exit, so other handlers on that thread can report its URL.
 */
package com.lorverel.rasp.agent.handler;

import java.util.List;

public class ApplicationFilterChainHandler extends AbstractHandlerPoint {
    @Override
    public void handle(String owner, String methodName, String methodDesc, List<Object> request, List<Object> output) {
        // The arguments arrive with the request first and the response second, so the list needs
        // at least two entries.
        Object servletRequest = request.get(0);
        Object servletResponse = request.get(1);

        checkRequest(servletRequest, servletResponse);
    }

    @Override
    public void onMethodExit(String owner, String methodName, String methodDesc) {
        reset();
    }
}
