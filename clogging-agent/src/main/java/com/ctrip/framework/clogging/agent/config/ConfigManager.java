/*
 * Holds the agent's runtime settings (log levels, enable flags, flush period, URL sample rate,
 * maximum message size) in a lazily created singleton and refreshes them from a collector over
 * Thrift. getInstance builds the instance and runs one pull on the calling thread. When
 * CollectorRegistry reports a collector, the constructor also schedules repeated pulls on a timer
 * thread. Each pull opens a framed binary Thrift connection in getCollector, asks for the config
 * of this app ID and host IP, copies the fields into volatile fields on success, and closes the
 * connection in closeConnection. Values set through setters last until the next successful pull
 * overwrites them; eventEnabled is never pulled.
 */
package com.ctrip.framework.clogging.agent.config;

import com.ctrip.framework.clogging.agent.util.HostUtil;
import com.ctrip.framework.clogging.domain.thrift.AgentConfig;
import com.ctrip.framework.clogging.domain.thrift.FreewayCollector;
import com.ctrip.framework.clogging.domain.thrift.GetConfigRequest;
import com.ctrip.framework.clogging.domain.thrift.GetConfigResponse;
import com.ctrip.framework.clogging.domain.thrift.LogLevel;
import com.ctrip.framework.clogging.domain.thrift.ResultCode;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigManager {
    static Logger log = LoggerFactory.getLogger(ConfigManager.class);

    /**
     * Connection state for a single pull: set by getCollector and cleared by closeConnection in
     * the pull's finally block.
     */
    private TSocket socket = null;
    private TTransport transport = null;
    private TProtocol protocol = null;
    /**
     * TSocket.setTimeout takes milliseconds, so 20000 gives a 20-second socket timeout.
     */
    private static int SENDER_TIMEOUT_SECONDS = 20000;
    /**
     * Multiplied by 1000 in the constructor, so 300 gives 300000 ms, five minutes between pulls.
     */
    private static int AGENT_CONFIG_PULLING_INTERVAL_SECONDS = 300;

    /**
     * These defaults apply until the first successful pull. The fields are volatile so that
     * threads reading them see values the timer thread writes.
     */
    private volatile boolean appLogEnabled = true;
    private volatile LogLevel appLogLevel = LogLevel.INFO;
    private volatile boolean traceEnabled = false;
    private volatile LogLevel traceLogLevel = LogLevel.INFO;
    private volatile short flushPeriod = 5000;
    private volatile double urlLogSampleRate = 0;
    private volatile boolean metricEnabled = true;
    private volatile short maxMessageSize = 32;
    private volatile boolean eventEnabled = true;
    private static volatile ConfigManager instance;
    private Timer timer;

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    public void setEventEnabled(boolean eventEnabled) {
        this.eventEnabled = eventEnabled;
    }

    /**
     * With no collector registered, no timer is created, and the only pull is the one getInstance
     * runs, which returns early.
     */
    private ConfigManager() {
        CollectorInfo currentCollectorInfo = CollectorRegistry.getInstance().getCollector();
        if (currentCollectorInfo != null) {
            timer = new Timer();
            // Timer.schedule runs the first pull 1000 ms after construction and then repeats with
            // a fixed delay. new Timer() starts a non-daemon thread, which keeps running until
            // shutdown cancels it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pullAgentConfig();
                }
            }, 1000, AGENT_CONFIG_PULLING_INTERVAL_SECONDS * 1000);
        }
    }

    /**
     * Double-checked locking on the volatile instance. The first caller blocks until the initial
     * pull finishes, which can take up to the socket timeout. Other threads may see the instance
     * once it is assigned, before that pull completes, and would then read the defaults.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                    instance.pullAgentConfig();
                }
            }
        }
        return instance;
    }

    public void shutdown() {
        if (timer != null){
            timer.cancel();
        }
    }

    /**
     * Any failure, including a null response, a non-SUCCESS code or a null config, leaves the
     * previous values in place; exceptions are swallowed so the timer thread keeps running.
     */
    private void pullAgentConfig() {
        try {
            FreewayCollector.Iface collector = getCollector();
            if (collector != null) {
                GetConfigRequest request = new GetConfigRequest();
                request.setAppId(LogConfig.getAppID());
                request.setHostIp(HostUtil.getHostIp());
                GetConfigResponse response = collector.getAgentConfig(request);
                if (response != null && ResultCode.SUCCESS == response.getResultCode()) {
                    AgentConfig agentConfig = response.getConfig();
                    if (agentConfig != null) {
                        this.appLogLevel = agentConfig.getAppLogLevel();
                        this.appLogEnabled = agentConfig.isAppLogEnabled();
                        this.traceLogLevel = agentConfig.getTraceLogLevel();
                        this.traceEnabled = agentConfig.isTraceEnabled();
                        this.flushPeriod = agentConfig.getFlushPeriod();
                        this.urlLogSampleRate = agentConfig.getUrlLogSampleRate();
                        this.metricEnabled = agentConfig.isMetricLogEnabled();
                        this.maxMessageSize = agentConfig.getMaxMessageSize();
                        log.debug("agent config was updated");
                        log.debug(toString());
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // Runs after every attempt; with nothing opened, the null checks in closeConnection
            // make it a no-op.
            closeConnection();
        }
    }


    public boolean isMetricEnabled() {
        return metricEnabled;
    }

    public void setMetricEnabled(boolean metricEnabled) {
        this.metricEnabled = metricEnabled;
    }


    @Override
    public String toString() {
        StringBuffer configs = new StringBuffer();
        configs.append("appLogLevel = " + appLogLevel);
        configs.append("\n; appLogEnabled = " + appLogEnabled);
        configs.append("\n; traceLogLevel = " + traceLogLevel);
        configs.append("\n; traceEnabled = " + traceEnabled);
        configs.append("\n; metricsEnabled = " + metricEnabled);
        configs.append("\n; flushPeriod = " + flushPeriod);
        configs.append("\n; urlLogSampleRate = " + urlLogSampleRate);
        configs.append("\n; maxMessageSize = " + maxMessageSize);
        return configs.toString();
    }

    /**
     * Returns an opened client, or null if no collector is registered or the connection fails. The
     * registry is queried on every pull, so a collector registered later is picked up. On failure
     * the partly built connection is closed before returning null.
     */
    private FreewayCollector.Iface getCollector() {
        try {
            CollectorInfo currentCollectorInfo = CollectorRegistry.getInstance().getCollector();
            if (currentCollectorInfo == null) {
                return null;
            }
            this.socket = new TSocket(currentCollectorInfo.getHost(),
                    currentCollectorInfo.getPort());
            this.socket.setTimeout(SENDER_TIMEOUT_SECONDS);
            this.transport = new TFramedTransport(socket);
            this.protocol = new TBinaryProtocol(transport);
            FreewayCollector.Iface collector = new FreewayCollector.Client(protocol);
            transport.open();
            return collector;
        } catch (Exception e) {
            closeConnection();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Close errors are ignored and all three fields are nulled, so a repeated call does nothing.
     * The framed transport wraps the same socket, so that socket may be closed twice.
     */
    private void closeConnection() {
        if (socket != null) {
            try {
                this.socket.close();
            } catch (Exception e) {
            }
            this.socket = null;
        }

        if (this.transport != null) {
            try {
                this.transport.close();
            } catch (Exception e) {
            }
            this.transport = null;
        }

        this.protocol = null;

    }

    public boolean isAppLogEnabled() {
        return appLogEnabled;
    }

    public void setAppLogEnabled(boolean appLogEnabled) {
        this.appLogEnabled = appLogEnabled;
    }

    public LogLevel getAppLogLevel() {
        return appLogLevel;
    }

    public void setAppLogLevel(LogLevel appLogLevel) {
        this.appLogLevel = appLogLevel;
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    public LogLevel getTraceLogLevel() {
        return traceLogLevel;
    }

    public void setTraceLogLevel(LogLevel traceLogLevel) {
        this.traceLogLevel = traceLogLevel;
    }

    public short getFlushPeriod() {
        return flushPeriod;
    }

    public void setFlushPeriod(short flushPeriod) {
        this.flushPeriod = flushPeriod;
    }

    public double getUrlLogSampleRate() {
        return urlLogSampleRate;
    }

    public void setUrlLogSampleRate(double urlLogSampleRate) {
        this.urlLogSampleRate = urlLogSampleRate;
    }

    public short getMaxMessageSize() {
        return maxMessageSize;
    }

    public void setMaxMessageSize(short maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

}
