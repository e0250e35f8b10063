/*
 * Wraps any request object and calls its public no-argument getRequestURL and getQueryString
 * methods by reflection, so no servlet API is needed at compile time.
 */
package com.lorverel.rasp.agent.request;

/**
 * A servlet request (javax or jakarta), read by reflection.
 */
public class HttpServletRequest extends AbstractRequest {

    private final Object request;

    public HttpServletRequest(Object request) {
        this.request = request;
    }

    /**
     * getMethod finds only public methods; a missing method, or any exception, yields null.
     */
    private Object call(String method) {
        try {
            return request.getClass().getMethod(method).invoke(request);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public StringBuffer getRequestURL() {
        return (StringBuffer) call("getRequestURL");
    }

    @Override
    public String getQueryString() {
        return (String) call("getQueryString");
    }
}
