package com.lorverel.rasp.agent.request;

/**
 * The request being served, as the messages show it.
 */
public abstract class AbstractRequest {

    public abstract StringBuffer getRequestURL();

    public abstract String getQueryString();
}
