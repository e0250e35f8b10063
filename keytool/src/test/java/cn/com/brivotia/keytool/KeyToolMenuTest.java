/*
 * Runs KeyTool as a separate JVM and drives its interactive menu through stdin and stdout: the
 * answer helper waits for each prompt text and then types a line.
 */
package cn.com.brivotia.keytool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * KeyTool without arguments, answered at its prompts as a user types.
 */
class KeyToolMenuTest {

	@TempDir
	File dir;

	private final StringBuilder screen = new StringBuilder();

	/**
	 * Reads output one character at a time until the prompt appears, failing after 30 seconds or
	 * once the process has exited with nothing left to read.
	 */
	private void answer(Process tool, String prompt, String typed) throws Exception {
		InputStream in = tool.getInputStream();
		long end = System.currentTimeMillis() + 30000;
		while (screen.indexOf(prompt) < 0) {
			if (System.currentTimeMillis() > end || !tool.isAlive() && in.available() == 0) {
				tool.destroyForcibly();
				throw new AssertionError("no prompt \"" + prompt + "\" in:\n" + screen);
			}
			if (in.available() == 0)
				Thread.sleep(20);
			else
				screen.append((char) in.read());
		}
		// Drops everything up to the end of the prompt, so a prompt that repeats later, such as
		// the main menu, is matched only on its next appearance.
		screen.delete(0, screen.indexOf(prompt) + prompt.length());
		OutputStream out = tool.getOutputStream();
		out.write((typed + "\n").getBytes());
		out.flush();
	}

	@Test
	void theMenuMakesAnSm2PfxAndShowsIt() throws Exception {
		String java = ProcessHandle.current().info().command().get();
		Process tool = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), KeyTool.class.getName())
				.redirectErrorStream(true).start();
		String pfx = new File(dir, "menu.pfx").getPath();
		// Menu choice 2 makes a PFX at the path, with the password typed twice and key type 2;
		// choice 1 then shows it, and choice 6 exits with status 0.
		answer(tool, "Please select(1~6):", "2");
		answer(tool, "Tap the PFX file path:[] ", pfx);
		answer(tool, "Tap the PFX password : ", "11111111");
		answer(tool, "Repeat the password : ", "11111111");
		answer(tool, "Please select(1~2):", "2");
		answer(tool, "Press \"Enter\" to continue.", "");
		answer(tool, "Please select(1~6):", "1");
		answer(tool, "Tap the PFX file path:[] ", pfx);
		answer(tool, "Tap the PFX password : ", "11111111");
		answer(tool, "KEYTYPE: \"SM2\" PrivateKey.", "");
		answer(tool, "Please select(1~6):", "6");
		assertTrue(tool.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, tool.exitValue());
		assertTrue(new File(pfx).length() > 0);
	}
}
