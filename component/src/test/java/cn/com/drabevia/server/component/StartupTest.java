/*
 * Drives the running program through control port 9001 with semicolon-separated requests. It
 * queries, stops and starts services (CLT002), queries, cancels and runs tasks (TSK001), and
 * checks that unknown trades and wrong parameter counts are refused. It also checks that a
 * connection from an address outside the IP table is closed, that the clear task deletes only old
 * files, that CAT traces a request when switched on, and finally that SHT001 shuts the program
 * down. Only the shutdown test carries an @Order, Integer.MAX_VALUE, so it runs after the
 * unannotated ones, which all need the program it stops.
 */
package cn.com.drabevia.server.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.drabevia.server.thread.Scheduler;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.SimpleLayout;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The program started from the shipped configuration/cfgcorp.xml, driven on its control port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartupTest extends RunningProgram {

	@Test
	void servicesAreQueriedStoppedAndStarted() throws Exception {
		// In CLT002 the second field chooses the action: 0 queries, 2 stops and 1 starts. A query
		// reports scheduler as 2 before the stop and 3 after it.
		assertEquals("0000;交易成功;scheduler=2;derby=2", call("CLT002;0;scheduler;derby"));
		assertEquals("0000;交易成功", call("CLT002;2;scheduler"));
		assertEquals("0000;交易成功;scheduler=3", call("CLT002;0;scheduler"));
		assertEquals("0000;交易成功", call("CLT002;1;scheduler"));
		// Starting may not be finished when the reply comes back, so this polls up to 5 s before
		// querying again.
		waitRunning("scheduler");
		assertEquals("0000;交易成功;scheduler=2;derby=2", call("CLT002;0;scheduler;derby"));
		// The control service itself cannot be stopped and answers E004.
		assertTrue(call("CLT002;2;ctrl").startsWith("E004;"));
	}

	@Test
	void tasksAreQueriedCancelledAndRun() throws Exception {
		// Switches the tasks on first, so the query below does not depend on what an earlier test
		// left.
		call("TSK001;1");
		assertEquals("0000;交易成功;clear1=true", call("TSK001;0"));
		assertEquals("0000;交易成功", call("TSK001;2;clear1"));
		assertEquals("0000;交易成功;clear1=false", call("TSK001;0;clear1"));
		assertEquals("0000;交易成功", call("TSK001;1;clear1"));
		assertEquals("0000;交易成功;clear1=true", call("TSK001;0"));
		assertTrue(call("TSK001;2;nosuch").startsWith("E004;"));
	}

	@Test
	void unknownTradesAndMissingParametersAreRefused() throws Exception {
		assertEquals("E003;交易不存在:NOPE01", call("NOPE01"));
		assertEquals("E010;参数个数错误", call("CLT002"));
		assertEquals("E010;类型参数错误", call("TSK001;9"));
	}

	@Test
	void anAddressOutsideTheIpTableIsClosed() throws Exception {
		try (Socket s = new Socket()) {
			s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 0));
			s.connect(new InetSocketAddress("127.0.0.1", 9001), 5000);
			s.setSoTimeout(5000);
			assertEquals(-1, s.getInputStream().read());
		}
	}

	@Test
	void theClearTaskDeletesOldFilesOnly() throws Exception {
		File dir = new File("temp");
		dir.mkdirs();
		File old = new File(dir, "old.tmp");
		File recent = new File(dir, "new.tmp");
		Files.write(old.toPath(), new byte[] { 1 });
		Files.write(recent.toPath(), new byte[] { 1 });
		// The old file is dated eight days back while the new one keeps the current time. The task
		// is run directly instead of waiting for its schedule.
		old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
		((Scheduler) app.rtrvService("scheduler")).getTask("clear1").run();
		assertFalse(old.exists());
		assertTrue(recent.exists());
		recent.delete();
		dir.delete();
	}

	@Test
	void catTracesEachRequestWhenSwitchedOn() throws Exception {
		java.io.StringWriter traced = new java.io.StringWriter();
		Logger.getLogger("org.unidal.cat").addAppender(new WriterAppender(new SimpleLayout(), traced));
		// CAT is switched on by the useCat system property. It is cleared in finally so later
		// requests are not traced, and the loop waits up to 5 s for the trace to appear.
		System.setProperty("useCat", "true");
		try {
			call("CLT002;0;scheduler");
			for (int i = 0; i < 50 && !traced.toString().contains("transaction"); i++)
				Thread.sleep(100);
		} finally {
			System.clearProperty("useCat");
		}
		assertTrue(traced.toString().contains("transaction ctrl CLT002 status=0 trade.log.id=ctrl"), traced.toString());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void theShutdownCommandStopsTheProgram() throws Exception {
		// A wrong argument gives E004 and a missing one E010. Only "shutdown" stops the program,
		// after which ctrl reports done.
		assertEquals("E004;交易处理失败", call("SHT001;wrong"));
		assertEquals("E010;参数错误", call("SHT001"));
		assertEquals("0000;交易成功", call("SHT001;shutdown"));
		app.awaitStop();
		assertTrue(app.rtrvService("ctrl").isDone());
	}
}
