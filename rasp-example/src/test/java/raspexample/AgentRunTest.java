/*
 * Runs the Example program in a child JVM with the agent loaded either by -javaagent or by
 * attaching at run time, then checks what the agent sent to a ReportServer created fresh for each
 * test. example() builds the child's command and points the agent at the server's port, finish()
 * collects the child's output and waits for it to exit, and reports() filters the server's report
 * messages by vulnType. Call finish() before assertEachHookReported(), which then waits up to five
 * seconds for the last report.
 */
package raspexample;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.tools.attach.VirtualMachine;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import raspserver.ReportServer;

/**
 * The example program under the agent, reporting to the report server stand-in.
 */
class AgentRunTest {

	/**
	 * A relative path resolves against the working directory, so the tests expect to run from the
	 * project root; the absolute form goes both into -javaagent and into loadAgent.
	 */
	static final String AGENT = new File("rasp/target/rasp-1.0.jar").getAbsolutePath();

	ReportServer server;

	@BeforeEach
	void server() throws Exception {
		// The server is built with port 0, and the child is told to report to whatever getPort()
		// returns.
		server = new ReportServer(0);
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	Process example(List<String> options, String... args) throws Exception {
		// Drops classpath entries that contain a directory named rasp (for example
		// .../rasp/target/classes), which keeps the rasp module's own classes off the child's
		// classpath.
		String classpath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(entry -> !entry.contains(File.separator + "rasp" + File.separator)).collect(Collectors.joining(File.pathSeparator));
		// The child runs on the same java executable as the test; get() throws if the platform
		// does not report the command.
		List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().get()));
		command.addAll(options);
		// The appId 100300 is checked again in the readiness message, and the JDBC URL falls back
		// to the same default that Example uses.
		command.addAll(List.of("-Drasp.server.url=http://127.0.0.1:" + server.getPort(), "-Dapp.id=100300",
				"-Dexample.jdbc.url=" + System.getProperty("example.jdbc.url", "jdbc:mysql://127.0.0.1:3306/appdb"),
				"-cp", classpath, Example.class.getName()));
		command.addAll(List.of(args));
		// Standard error is merged into standard output, so finish() captures both in one string.
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	/**
	 * readAllBytes returns only when the child closes its output, which normally happens at exit;
	 * the exit value is checked with the output as the failure message.
	 */
	static String finish(Process process) throws Exception {
		String output = new String(process.getInputStream().readAllBytes());
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue(), output);
		return output;
	}

	List<String> reports(String kind) {
		return server.getReport().stream().filter(m -> m.contains("\"vulnType\":\"" + kind + "\"")).collect(Collectors.toList());
	}

	void assertEachHookReported() throws Exception {
		// Polls at most 50 times 100 ms for the SQL-injection report, because Example triggers
		// that hook last.
		for (int i = 0; i < 50 && reports("RASP.SQLINJECT").isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(reports("RASP.COMMAND").get(0).contains("\"properties command\":\"[echo, hello]\""));
		assertTrue(reports("RASP.FILEREAD").stream().anyMatch(m -> m.contains("rasp-example")));
		assertTrue(reports("RASP.FILEREAD").stream().anyMatch(m -> m.contains("\"url\":\"http://localhost/download?name\\u003dreport.txt\"")));
		assertTrue(reports("RASP.XXE").stream().anyMatch(m -> m.contains("file:")));
		assertTrue(reports("RASP.FILEUPLOAD").get(0).contains("upload.txt"));
		// Only the first statement, the one with "or 1=1", may be reported; "select ? from dual"
		// must produce no report.
		assertEquals(1, reports("RASP.SQLINJECT").size());
		assertTrue(reports("RASP.SQLINJECT").get(0).contains("or 1\\u003d1"));
		assertTrue(reports("RASP.SENSITIVEDATA").isEmpty());
	}

	@Test
	void eachHookIsReportedWithAHeartbeatUnderJavaagent() throws Exception {
		assertTrue(finish(example(List.of("-javaagent:" + AGENT))).contains("[RASP]Initialize success"));
		assertEachHookReported();
		assertTrue(server.getAgent().stream().anyMatch(m -> m.contains("\"vulnType\":\"RASP.READINESS\"") && m.contains("\"appId\":\"100300\"")));
		assertTrue(server.getAgent().stream().anyMatch(m -> m.contains("\"vulnType\":\"RASP.LIVENESS\"")));
	}

	@Test
	void attachingToARunningProgramWorksTheSame() throws Exception {
		// With "wait", Example prints "waiting" and blocks on standard input; reading that line
		// shows the JVM is up before attaching.
		Process process = example(List.of(), "wait");
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		assertEquals("waiting", out.readLine());
		VirtualMachine vm = VirtualMachine.attach(String.valueOf(process.pid()));
		vm.loadAgent(AGENT);
		vm.detach();
		// Closing the stream after "go\n" gives Example the line it is waiting for, and it
		// continues.
		try (OutputStream in = process.getOutputStream()) {
			in.write("go\n".getBytes());
		}
		finish(process);
		assertEachHookReported();
	}

	@Test
	void catModeTracesTheFindingsToCat() throws Exception {
		String output = finish(example(List.of("-javaagent:" + AGENT + "=model=cat",
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "-Dexample.cat=true")));
		assertTrue(output.contains("transaction RASP/RASP.COMMAND java-rasp-command-1"), output);
		// In CAT mode the findings go to CAT and the report server receives no report messages.
		assertTrue(server.getReport().isEmpty());
	}
}
