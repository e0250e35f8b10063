/*
 * Drives the agent end to end against a Collector on a free loopback port, which stores every
 * chunk it receives. The tests run in a fixed order because they share the static collector, the
 * agent's singletons and all chunks received so far. Several tests change a collector switch,
 * force the agent to pull its config at once through reflection, and then restore the switch.
 * received gathers one kind of item from every chunk, and await polls for a matching item. The
 * last test shuts the message manager down, so it has to stay last.
 */
package com.ctrip.framework.clogging.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ctrip.framework.clogging.agent.aggregator.impl.DashboardCounterContainer;
import com.ctrip.framework.clogging.agent.aggregator.impl.FlushPolicy;
import com.ctrip.framework.clogging.agent.aggregator.impl.MemCounterContainer;
import com.ctrip.framework.clogging.agent.config.ConfigManager;
import com.ctrip.framework.clogging.agent.config.LogConfig;
import com.ctrip.framework.clogging.agent.event.EventManager;
import com.ctrip.framework.clogging.agent.log.impl.CLoggingLogger;
import com.ctrip.framework.clogging.agent.metrics.MetricManager;
import com.ctrip.framework.clogging.agent.metrics.aggregator.MetricsAggregatorFactory;
import com.ctrip.framework.clogging.agent.trace.ISpan;
import com.ctrip.framework.clogging.agent.trace.ITrace;
import com.ctrip.framework.clogging.agent.trace.TraceManager;
import com.ctrip.framework.clogging.agent.trace.impl.CountSampler;
import com.ctrip.framework.clogging.agent.trace.impl.NeverSampler;
import com.ctrip.framework.clogging.domain.thrift.Chunk;
import com.ctrip.framework.clogging.domain.thrift.Event;
import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.LogLevel;
import com.ctrip.framework.clogging.domain.thrift.LogType;
import com.ctrip.framework.clogging.domain.thrift.MetricEvent;
import com.ctrip.framework.clogging.domain.thrift.Span;
import com.ctrip.framework.clogging.domain.thrift.SpanType;

import collector.Collector;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The agent against the collector stand-in on loopback, which allows WARN and up for application
 * logs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AgentTest {

	static Collector collector;

	/**
	 * Binding port 0 yields a free port, which is closed again before the collector opens it; the
	 * agent's app id and server address are set here so the agent reaches this collector.
	 */
	@BeforeAll
	static void collector() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		collector = new Collector(port, 0);
		collector.getConfig().setAppLogLevel(LogLevel.WARN);
		LogConfig.setAppID("100200");
		LogConfig.setLoggingServerIP("127.0.0.1");
		LogConfig.setLoggingServerPort(String.valueOf(port));
	}

	/**
	 * Chunks whose list of that kind is unset give null and are skipped; part is applied twice for
	 * each chunk.
	 */
	static <T> List<T> received(Function<Chunk, List<T>> part) {
		List<T> all = new ArrayList<>();
		for (Chunk chunk : collector.getChunks()) {
			if (part.apply(chunk) != null)
				all.addAll(part.apply(chunk));
		}
		return all;
	}

	/**
	 * Bounded at 300 rounds of 100 ms, about 30 s, after which the AssertionError fails the test.
	 */
	static <T> T await(Function<Chunk, List<T>> part, Predicate<T> wanted) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (T item : received(part)) {
				if (wanted.test(item))
					return item;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("not received");
	}

	@Test
	@Order(1)
	void metricsAreSent() throws Exception {
		// The long 42 arrives as the string "42", and each tag arrives as a "key=value" string.
		MetricManager.getMetricer().log("test.metric", 42L, Map.of("env", "test"));
		MetricEvent metric = await(Chunk::getMetrics, m -> m.getName().equals("test.metric"));
		assertEquals("42", metric.getValue());
		assertTrue(metric.getTags().contains("env=test"));
	}

	@Test
	@Order(2)
	void eventsAreSent() throws Exception {
		EventManager.getEventLogger().log("orders", "created", Map.of("id", "7"));
		Event event = await(Chunk::getEvents, e -> e.getName().equals("created"));
		assertEquals("orders", event.getNameSpace());
		assertTrue(event.getAttributes().stream().anyMatch(a -> a.getKey().equals("id") && a.getValue().equals("7")));
	}

	@Test
	@Order(3)
	void applicationLogsBelowThePulledLevelAreNotSent() throws Exception {
		CLoggingLogger logger = new CLoggingLogger("app");
		logger.info("orders", "info is below WARN");
		logger.warn("orders", "warn goes out");
		LogEvent sent = await(Chunk::getLogEvents, e -> e.getMessage().equals("warn goes out"));
		assertEquals(LogLevel.WARN, sent.getLogLevel());
		assertEquals("orders", sent.getTitle());
		// Checked only after the later WARN has arrived, so an INFO sent before it would already
		// be among the chunks.
		assertFalse(received(Chunk::getLogEvents).stream().anyMatch(e -> e.getMessage().equals("info is below WARN")));
	}

	@Test
	@Order(4)
	void spansWithChildrenAreSentWhenSampled() throws Exception {
		ITrace tracer = TraceManager.getTracer("svc");
		// The root is started with a CountSampler so that it is sampled, which the checks on the
		// sent spans below depend on.
		ISpan root = tracer.startSpan("root", "request", SpanType.URL, new CountSampler(1));
		ISpan child = root.createChild("child", "query", SpanType.OTHER, tracer);
		// Logged while the child is the current span, so the event goes into the child's list; its
		// title is checked below.
		tracer.log(LogType.APP, LogLevel.INFO, "in child");
		child.stop();
		// Stopping the child makes its parent the current span again.
		assertEquals(root, tracer.getCurrentSpan());
		root.stop();
		// Stopped with a never-sampling sampler, so no span named never may reach the collector.
		tracer.startSpan("never", "not sampled", SpanType.URL, NeverSampler.getInstance()).stop();

		Span sentRoot = await(Chunk::getSpans, s -> s.getSpanName().equals("root"));
		Span sentChild = await(Chunk::getSpans, s -> s.getSpanName().equals("child"));
		assertEquals(sentRoot.getTraceId(), sentChild.getTraceId());
		assertEquals(sentRoot.getSpanId(), sentChild.getParentId());
		assertEquals("in child", sentChild.getLogEvents().get(0).getTitle());
		assertFalse(received(Chunk::getSpans).stream().anyMatch(s -> s.getSpanName().equals("never")));
	}

	@Test
	@Order(5)
	void aLogInsideASpanThatIsNotSentGoesOutAlone() throws Exception {
		CLoggingLogger logger = new CLoggingLogger("svc");
		ITrace tracer = TraceManager.getTracer("svc");
		ISpan never = tracer.startSpan("never2", "not sampled", SpanType.URL, NeverSampler.getInstance());
		// A WARN inside an unsampled span still has to arrive as a stand-alone log event.
		logger.warn("orders", "warn in an unsampled span");
		never.stop();
		await(Chunk::getLogEvents, e -> e.getMessage().equals("warn in an unsampled span"));

		collector.getConfig().setTraceEnabled(false);
		// pullAgentConfig is private; calling it through reflection applies the collector's change
		// now instead of on the agent's next scheduled pull.
		Method pull = ConfigManager.class.getDeclaredMethod("pullAgentConfig");
		pull.setAccessible(true);
		pull.invoke(ConfigManager.getInstance());
		ISpan off = tracer.startSpan("off", "tracing off", SpanType.URL);
		logger.warn("orders", "warn with tracing off");
		off.stop();
		await(Chunk::getLogEvents, e -> e.getMessage().equals("warn with tracing off"));
		// Restores tracing for the tests that follow.
		collector.getConfig().setTraceEnabled(true);
		pull.invoke(ConfigManager.getInstance());
	}

	@Test
	@Order(6)
	void aggregatorsFlushToMetrics() throws Exception {
		// Counts non-daemon threads beforehand, so the check below proves the aggregator and the
		// container start none.
		long running = Thread.getAllStackTraces().keySet().stream().filter(t -> !t.isDaemon()).count();
		MetricsAggregatorFactory.createAggregator("agg.local", 5, "host").add(5, "h1");
		MetricEvent sum = await(Chunk::getMetrics, m -> m.getName().equals("agg.local") && m.getTags().contains("setFeatureType=sum"));
		assertEquals("5", sum.getValue());

		MemCounterContainer counters = new MemCounterContainer(new DashboardCounterContainer(),
				new FlushPolicy().flushTime(3600).flushAllInOneTime(true));
		// neither keeps the program from ending
		assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> !t.isDaemon()).count() <= running);
		counters.add("agg.counter", 2.0, Map.of("host", "h1"), 60);
		counters.add("agg.counter", 3.0, Map.of("host", "h1"), 60);
		// Flushes at once instead of waiting for the policy.
		counters.doFlush();
		MetricEvent count = await(Chunk::getMetrics, m -> m.getName().equals("agg.counter") && m.getTags().contains("setFeatureType=count"));
		// The two adds of 2.0 and 3.0 give a count of "2" and a max of "3.0".
		assertEquals("2", count.getValue());
		MetricEvent max = await(Chunk::getMetrics, m -> m.getName().equals("agg.counter") && m.getTags().contains("setFeatureType=max"));
		assertEquals("3.0", max.getValue());
	}

	@Test
	@Order(7)
	void aSwitchTurnedOffInTheCollectorStopsThatKind() throws Exception {
		collector.getConfig().setMetricLogEnabled(false);
		Method pull = ConfigManager.class.getDeclaredMethod("pullAgentConfig");
		pull.setAccessible(true);
		pull.invoke(ConfigManager.getInstance());
		assertFalse(ConfigManager.getInstance().isMetricEnabled());
		// The event logged after the metric serves as a marker: once it has arrived, the metric
		// would have arrived too had it been sent.
		MetricManager.getMetricer().log("test.off", 1L);
		EventManager.getEventLogger().log("orders", "after-switch");
		await(Chunk::getEvents, e -> e.getName().equals("after-switch"));
		assertFalse(received(Chunk::getMetrics).stream().anyMatch(m -> m.getName().equals("test.off")));
		collector.getConfig().setMetricLogEnabled(true);
		pull.invoke(ConfigManager.getInstance());
	}

	@Test
	@Order(8)
	void bothSendersDeliverAndShutdownDrainsTheQueue() throws Exception {
		// Sends one chunk over HTTP synchronously on this thread, with the server port pointed at
		// the collector's HTTP port and then put back.
		LinkedBlockingQueue<Chunk> queue = new LinkedBlockingQueue<>();
		Chunk chunk = new Chunk();
		chunk.setAppId("over-http");
		queue.add(chunk);
		String port = LogConfig.getLoggingServerPort();
		LogConfig.setLoggingServerPort(String.valueOf(collector.getHttpPort()));
		HTTPMessageSender http = new HTTPMessageSender(MessageManager.getInstance(), false, 300, 5000, queue);
		http.run();
		LogConfig.setLoggingServerPort(port);
		assertTrue(collector.getChunks().stream().anyMatch(c -> "over-http".equals(c.getAppId())));

		// No await follows shutdown, so the exact count of 50 holds only if shutdown sends
		// everything queued before it returns.
		for (int i = 0; i < 50; i++)
			EventManager.getEventLogger().log("drain", "e" + i);
		MessageManager.getInstance().shutdown();
		assertEquals(50, received(Chunk::getEvents).stream().filter(e -> e.getNameSpace().equals("drain")).count());
		// the config pulling's timer thread ends too, so that the program can end
		for (int i = 0; i < 50 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Timer-")); i++)
			Thread.sleep(100);
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Timer-")));
	}
}
