/*
 * Passes each span or log event it is given straight to the agent's shared consumer, looking the
 * consumer up from AgentManager on every call.
 */
package com.ctrip.framework.clogging.agent.trace.impl;

import com.ctrip.framework.clogging.agent.AgentManager;
import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.Span;

/**
 * Hands spans and log events to the agent's message consumer.
 */
public class ConsumerTraceSender implements ITraceSender {

    @Override
    public void send(Span span) {
        AgentManager.getConsumerInstance().process(span);
    }

    @Override
    public void send(LogEvent logEvent) {
        AgentManager.getConsumerInstance().process(logEvent);
    }
}
