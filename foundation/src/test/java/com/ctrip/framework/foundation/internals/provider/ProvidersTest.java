/*
 * Exercises the providers against local resources: the token provider against a TokenService
 * started in-process, the group provider against a group file written under /opt/settings, the
 * executor provider with and without fx.vt.enabled, and the default and null loggers. app.id is
 * set to 100001 once before all tests.
 */
package com.ctrip.framework.foundation.internals.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ctrip.framework.foundation.Foundation;
import com.ctrip.framework.foundation.internals.NullLoggerManager;
import com.ctrip.framework.foundation.internals.logger.DefaultLogger;
import com.ctrip.framework.foundation.spi.LoggerManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tokenservice.TokenService;

class ProvidersTest {

	@BeforeAll
	static void appId() {
		System.setProperty("app.id", "100001");
	}

	@Test
	void theTokenComesFromTheServiceAndIsRenewedBeforeItExpires() throws Exception {
		TokenService service = new TokenService(0, 1500);
		// The service's actual port is read back and published as pbservice.host, so the provider
		// calls this instance.
		System.setProperty("pbservice.host", "127.0.0.1:" + service.getPort());
		try {
			// Overriding the package-private refresh interval to 200 ms makes renewal happen
			// within the test's polling window.
			DefaultApplicationTokenProvider provider = new DefaultApplicationTokenProvider() {
				long getApplicationTokenRefreshInterval() {
					return 200;
				}

				TimeUnit getApplicationTokenRefreshIntervalTimeUnit() {
					return TimeUnit.MILLISECONDS;
				}
			};
			String first = provider.get();
			assertEquals("100001", provider.decrypt(first).getAppId());
			// Polls up to 50 times at 100 ms, about five seconds, until the provider hands out a
			// different token.
			for (int i = 0; i < 50 && first.equals(provider.get()); i++)
				Thread.sleep(100);
			assertNotEquals(first, provider.get());
			// The renewed token must decrypt and still be unexpired.
			assertTrue(provider.decrypt(provider.get()).getExpireTime() > System.currentTimeMillis());
		} finally {
			service.stop();
		}
	}

	@Test
	void theGroupIdComesFromTheGroupFile() throws Exception {
		Path file = Paths.get("/opt/settings/100001/group.properties");
		// the folders made here, removed at the end, the deepest first
		List<Path> made = new ArrayList<>();
		// Records the missing folders from the file's parent upward, so the list is already
		// deepest first for cleanup.
		for (Path p = file.getParent(); !Files.exists(p); p = p.getParent())
			made.add(p);
		Files.createDirectories(file.getParent());
		// The content opens with a byte-order mark and has spaces around "=", and the provider
		// must get past both to yield "g1".
		Files.write(file, "\uFEFFgroup.id = g1\n".getBytes("UTF-8"));
		try {
			DefaultGroupProvider group = new DefaultGroupProvider(Foundation.app());
			group.initialize();
			assertTrue(group.isIdSet());
			assertEquals("g1", group.getId());
		} finally {
			Files.delete(file);
			for (Path dir : made)
				Files.delete(dir);
		}
	}

	@Test
	void virtualThreadsRunTheTasksWhenSwitchedOn() throws Exception {
		DefaultExecutorProvider executors = new DefaultExecutorProvider(Foundation.app());
		executors.initialize();
		// Without the property the provider offers no virtual-thread executor.
		assertFalse(executors.tryGetVtExecutorService().isPresent());
		System.setProperty("fx.vt.enabled", "true");
		try {
			// Initializing again after the property is set makes the provider read it anew.
			executors.initialize();
			ExecutorService vt = executors.tryGetVtExecutorService().get();
			assertTrue(vt.submit(() -> Thread.currentThread().isVirtual()).get());
		} finally {
			// Cleared so that later tests see the default again.
			System.clearProperty("fx.vt.enabled");
		}
	}

	@Test
	void theDefaultLoggerKeepsItsEntriesAndTheNullLoggerNone() {
		assertTrue(LoggerManager.getLogger() instanceof DefaultLogger);
		// The first drain empties entries left by earlier code, so exactly one entry is counted
		// after the single error.
		LoggerManager.getLogger().drainLogs();
		LoggerManager.getLogger().error("failed %s", "x");
		assertEquals(1, LoggerManager.getLogger().drainLogs().size());
		NullLoggerManager.logger.error("failed");
		assertTrue(NullLoggerManager.logger.drainLogs().isEmpty());
	}
}
