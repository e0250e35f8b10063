/*
 * Tests ConfigFactory's prioritized config against real folders under /opt/config: the framework
 * file is read until the user file of app 100001 appears, later user edits reach the listener, and
 * framework edits are then neither reported nor visible. A second test checks that
 * Local.classpathRootPath finds a classpath root whose path contains a space, and that an
 * UpdatableFile reports false where /opt/config is missing.
 */
package com.ctrip.framework.foundation.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ctrip.framework.foundation.config.local.file.Local;
import com.ctrip.framework.foundation.config.local.file.UpdatableFile;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A prioritized config on the real /opt/config root (made where missing): the user file of the
 * application over the framework file, with change events. Run with the JDK watch service and
 * again with -Dlocal.file.watch=polling (see the pom).
 */
class PrioritizedConfigTest {

	@Test
	void theUserFileHidesTheFrameworkFileAndItsChangesReachTheListener() throws Exception {
		System.setProperty("app.id", "100001");
		// The product name carries the watch mode, giving each of the two runs its own folders.
		String product = "fxtest-" + System.getProperty("local.file.watch", "watch");
		Path userDir = Paths.get("/opt/config/100001", product);
		Path frameworkDir = Paths.get("/opt/config/framework", product);
		// the folders made here, removed at the end, the deepest first
		List<Path> made = new ArrayList<>();
		// Walks up from each folder to its first existing ancestor, recording only folders this
		// test will create and none twice; with only /opt/config present this records both product
		// folders plus /opt/config/100001 and /opt/config/framework.
		for (Path dir : List.of(userDir, frameworkDir))
			for (Path p = dir; !Files.exists(p) && !made.contains(p); p = p.getParent())
				made.add(p);
		// Deepest first, because Files.delete fails on a folder that still holds a child.
		made.sort(Comparator.comparingInt(Path::getNameCount).reversed());
		Files.createDirectories(userDir);
		Files.createDirectories(frameworkDir);
		Path user = userDir.resolve("app.conf");
		Path framework = frameworkDir.resolve("app.conf");
		// The user file must be absent at the start, so the config begins on the framework
		// content.
		Files.deleteIfExists(user);
		Files.write(framework, "level=framework".getBytes(StandardCharsets.UTF_8));
		try {
			Config config = new ConfigFactory().createPrioritizedConfig(product, "app.conf");
			assertEquals("level=framework", config.getContent());
			BlockingQueue<String> changes = new LinkedBlockingQueue<>();
			config.addConfigListener(new ConfigListener() {
				public void onChange(ConfigEvent event) {
					try {
						// The listener reads the content on its own executor thread; an exception
						// is queued as text so the assertion shows it instead of waiting out the
						// timeout.
						changes.add(config.getContent());
					} catch (Exception e) {
						changes.add(e.toString());
					}
				}
			}, Executors.newSingleThreadExecutor());

			Files.write(user, "level=user".getBytes(StandardCharsets.UTF_8));
			assertEquals("level=user", changes.poll(10, TimeUnit.SECONDS));
			Thread.sleep(1100);
			Files.write(user, "level=user2".getBytes(StandardCharsets.UTF_8));
			String seen = changes.poll(10, TimeUnit.SECONDS);
			// Further events from the first write may still arrive, so repeats of the old value
			// are skipped and only a different value decides the test.
			while ("level=user".equals(seen))
				seen = changes.poll(10, TimeUnit.SECONDS);
			assertEquals("level=user2", seen);
			Thread.sleep(1100);
			// Late events from the user edits are dropped, so the following check concerns the
			// framework write alone.
			changes.clear();
			Files.write(framework, "level=framework2".getBytes(StandardCharsets.UTF_8));
			// The user file hides the framework file, so no change may be reported within three
			// seconds.
			assertNull(changes.poll(3, TimeUnit.SECONDS));
			assertEquals("level=user2", config.getContent());
		} finally {
			Files.deleteIfExists(user);
			Files.deleteIfExists(framework);
			for (Path dir : made)
				Files.delete(dir);
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	void aClasspathRootWithASpaceIsFoundAndAMissingRootIsNotWatched() throws Exception {
		// The folder name holds a space, so the root's URL is percent-encoded and
		// classpathRootPath has to decode it back into the path.
		Path dir = Files.createTempDirectory("fx test");
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// The parent loader is null, so this folder is the loader's only classpath root.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toUri().toURL() }, null));
		try {
			assertEquals(dir, Local.classpathRootPath());
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
			Files.delete(dir);
		}
		// Only meaningful where the root is absent; where /opt/config exists the check is skipped.
		if (!Files.exists(Paths.get("/opt/config")))
			assertFalse(new UpdatableFile("missing.conf").exists());
	}
}
