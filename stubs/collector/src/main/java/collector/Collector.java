package collector;

import com.ctrip.framework.clogging.domain.thrift.AgentConfig;
import com.ctrip.framework.clogging.domain.thrift.Chunk;
import com.ctrip.framework.clogging.domain.thrift.Event;
import com.ctrip.framework.clogging.domain.thrift.FreewayCollector;
import com.ctrip.framework.clogging.domain.thrift.GetConfigRequest;
import com.ctrip.framework.clogging.domain.thrift.GetConfigResponse;
import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.LogLevel;
import com.ctrip.framework.clogging.domain.thrift.MetricEvent;
import com.ctrip.framework.clogging.domain.thrift.ResultCode;
import com.ctrip.framework.clogging.domain.thrift.Span;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TMemoryInputTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Stand-in for the logging collector, on 127.0.0.1: FreewayCollector over framed binary Thrift on
 * one port, and over Thrift-in-HTTP (POST, binary protocol) on another. It answers getAgentConfig
 * with its config (every field set), keeps the chunks it is sent and prints a line for each metric,
 * event, log and span in them.
 * Start: java collector.Collector [thrift port] [http port].
 */
public class Collector implements FreewayCollector.Iface {

    private final List<Chunk> chunks = new CopyOnWriteArrayList<>();

    private volatile AgentConfig config = new AgentConfig();

    private final TServer server;

    private final HttpServer http;

    public Collector(int thriftPort, int httpPort) throws Exception {
        config.setAppLogEnabled(true);
        config.setAppLogLevel(LogLevel.INFO);
        config.setTraceEnabled(true);
        config.setTraceLogLevel(LogLevel.INFO);
        config.setFlushPeriod((short) 200);
        config.setMetricLogEnabled(true);
        config.setUrlLogSampleRate(1.0);
        config.setMaxMessageSize((short) 32);
        config.setEventEnabled(true);
        config.setConfig("");
        FreewayCollector.Processor<Collector> processor = new FreewayCollector.Processor<>(this);
        server = new TThreadPoolServer(new TThreadPoolServer.Args(new TServerSocket(new InetSocketAddress("127.0.0.1", thriftPort)))
                .processor(processor).transportFactory(new TFramedTransport.Factory())
                .protocolFactory(new TBinaryProtocol.Factory()));
        Thread serving = new Thread(server::serve, "collector");
        serving.setDaemon(true);
        serving.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", exchange -> {
            try {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                processor.process(new TBinaryProtocol(new TMemoryInputTransport(exchange.getRequestBody().readAllBytes())),
                        new TBinaryProtocol(new TIOStreamTransport(answer)));
                exchange.getResponseHeaders().set("Content-Type", "application/x-thrift");
                exchange.sendResponseHeaders(200, answer.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    answer.writeTo(out);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        http.start();
        for (int i = 0; i < 100 && !server.isServing(); i++) {
            Thread.sleep(20);
        }
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** The config the agents get; change its fields to switch them. */
    public AgentConfig getConfig() {
        return config;
    }

    public List<Chunk> getChunks() {
        return chunks;
    }

    public void stop() {
        server.stop();
        http.stop(0);
    }

    @Override
    public GetConfigResponse getAgentConfig(GetConfigRequest request) {
        GetConfigResponse response = new GetConfigResponse(ResultCode.SUCCESS);
        response.setConfig(config.deepCopy());
        return response;
    }

    @Override
    public ResultCode collect(Chunk chunk) {
        chunks.add(chunk);
        if (chunk.getMetrics() != null)
            for (MetricEvent metric : chunk.getMetrics())
                System.out.println("metric " + metric.getName() + " = " + metric.getValue() + " " + metric.getTags());
        if (chunk.getEvents() != null)
            for (Event event : chunk.getEvents())
                System.out.println("event " + event.getNameSpace() + " " + event.getName() + " " + event.getAttributes());
        if (chunk.getLogEvents() != null)
            for (LogEvent log : chunk.getLogEvents())
                System.out.println("log " + log.getLogLevel() + " " + log.getSource() + " " + log.getTitle() + ": "
                        + log.getMessage() + " " + log.getAttributes());
        if (chunk.getSpans() != null)
            for (Span span : chunk.getSpans())
                System.out.println("span " + span.getSpanName() + " " + span.getDescription() + " " + span.getSpanType()
                        + ", " + (span.getStopTime() - span.getStartTime()) + " ms, " + span.getLogEventsSize() + " log lines");
        return ResultCode.SUCCESS;
    }

    public static void main(String[] args) throws Exception {
        Collector collector = new Collector(args.length > 0 ? Integer.parseInt(args[0]) : 63100,
                args.length > 1 ? Integer.parseInt(args[1]) : 63101);
        System.out.println("collector stand-in on 127.0.0.1, http port " + collector.getHttpPort());
        Thread.currentThread().join();
    }
}
