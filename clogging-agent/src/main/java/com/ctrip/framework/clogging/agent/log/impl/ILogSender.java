/*
 * Contract for handing one log event on to where it is written.
 */
package com.ctrip.framework.clogging.agent.log.impl;

import com.ctrip.framework.clogging.domain.thrift.LogEvent;

public interface ILogSender {
    void send(LogEvent logEvent);
}
