/*
 * Builds a logger whose events go through a nested sender to the tracer registered under the same
 * log name. The sender forwards an event only when application logging is enabled in ConfigManager
 * and the event's level is at or above the configured level.
 */
package com.ctrip.framework.clogging.agent.log.impl;

import com.ctrip.framework.clogging.agent.config.ConfigManager;
import com.ctrip.framework.clogging.agent.trace.ITrace;
import com.ctrip.framework.clogging.agent.trace.TraceManager;
import com.ctrip.framework.clogging.agent.trace.impl.CLoggingTracer;
import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.LogLevel;

public class CLoggingLogger extends CommonLogger {
    public CLoggingLogger(String logName) {
        super(logName);
        this.setLogSender(new FreewayLogSender(TraceManager.getTracer(logName)));
    }

    static class FreewayLogSender implements ILogSender {
        private ITrace _tracer;

        public FreewayLogSender(ITrace tracer) {
            this._tracer = tracer;
        }

        @Override
        public void send(LogEvent logEvent) {
            ConfigManager configManager = ConfigManager.getInstance();
            if (configManager.isAppLogEnabled() && isLogLevelEnabled(logEvent.getLogLevel(), configManager.getAppLogLevel())) {
                ((CLoggingTracer) _tracer).log(logEvent);
            }
        }

        private boolean isLogLevelEnabled(LogLevel level, LogLevel current) {
            // Compares numeric level values: with a configured level whose value is 2, events of
            // value 2 and above pass and events of value 1 are dropped.
            return level.getValue() >= current.getValue();
        }
    }
}
