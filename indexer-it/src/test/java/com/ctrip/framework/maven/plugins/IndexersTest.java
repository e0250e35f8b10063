/*
 * Copies the sample project (lib and web modules) into a temporary folder, runs mvn package there
 * and checks the outputs. With fx.startup-indexers.enable the war holds a fragment jar whose
 * web-fragment.xml names the sample servlet, filter and listener, plus a vi.components file
 * listing annotated classes from both modules; without the flag, or with both skip properties,
 * neither file is written. mvn must be on the PATH and the tests must start in the repository
 * root.
 */
package com.ctrip.framework.maven.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Maven builds the sample war project (lib + web) with both indexer plugins bound to it.
 */
class IndexersTest {

	@TempDir
	Path dir;

	File web;

	@BeforeEach
	void copySample() throws Exception {
		// The path is relative, so it resolves against the working folder.
		Path sample = Paths.get("indexer-it/src/test/resources/sample");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path p : files.collect(Collectors.toList())) {
				// Going through toString lets a relative path be resolved against the temporary
				// folder.
				Path to = dir.resolve(sample.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to);
			}
		}
		web = dir.resolve("web").toFile();
	}

	void mvn(String... properties) throws Exception {
		// -B runs Maven without interaction and -q keeps the log short; the given properties are
		// appended as further arguments.
		List<String> command = new java.util.ArrayList<>(Arrays.asList("mvn", "-B", "-q", "package"));
		command.addAll(Arrays.asList(properties));
		// Output and errors are merged into build.log, which becomes the assertion message when
		// the build fails.
		Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("build.log").toFile()).start();
		// waitFor returns false on timeout, failing the test after five minutes.
		assertTrue(p.waitFor(300, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue(), new String(Files.readAllBytes(dir.resolve("build.log"))));
	}

	File fragmentJar() {
		return new File(web, "target/web-1.0/WEB-INF/lib/fx-tomcat-indexer-1.0.jar");
	}

	File viComponents() {
		return new File(web, "target/classes/META-INF/vi.components");
	}

	@Test
	void theIndexesAreWrittenWhenEnabled() throws Exception {
		mvn("-Dfx.startup-indexers.enable=true");
		try (JarFile jar = new JarFile(fragmentJar())) {
			String fragment = new String(jar.getInputStream(jar.getEntry("META-INF/web-fragment.xml")).readAllBytes(), "UTF-8");
			// The servlet's pattern /hello has to appear with its slash percent-encoded as %2F.
			assertTrue(fragment.contains("com.ctrip.sample.HelloServlet") && fragment.contains("<url-pattern>%2Fhello</url-pattern>"), fragment);
			assertTrue(fragment.contains("com.ctrip.sample.HelloFilter"), fragment);
			assertTrue(fragment.contains("com.ctrip.sample.StartListener"), fragment);
		}
		try (JarFile war = new JarFile(new File(web, "target/web-1.0.war"))) {
			assertTrue(war.getEntry("WEB-INF/lib/fx-tomcat-indexer-1.0.jar") != null);
			assertTrue(war.getEntry("WEB-INF/classes/META-INF/vi.components") != null);
		}
		// Compared as sets, so line order does not matter: Boot's @Ignite gives IGNITE and
		// MyComponent's @Component gives COMPONENT.
		assertEquals(new HashSet<>(Arrays.asList("com.ctrip.sample.Boot=IGNITE", "com.example.MyComponent=COMPONENT")),
				new HashSet<>(Files.readAllLines(viComponents().toPath())));
	}

	@Test
	void nothingIsWrittenWithoutTheFlagOrWithTheSkips() throws Exception {
		// The two builds share one folder with no clean between them; the first writes neither
		// file, so the second is checked on an untouched tree.
		mvn();
		assertFalse(fragmentJar().exists());
		assertFalse(viComponents().exists());
		mvn("-Dfx.startup-indexers.enable=true", "-Dtomcat-indexer.skip=true", "-Dvi-indexer.skip=true");
		assertFalse(fragmentJar().exists());
		assertFalse(viComponents().exists());
	}
}
