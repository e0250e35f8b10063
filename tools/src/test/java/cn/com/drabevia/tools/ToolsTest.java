/*
 * Tests the tools' file, date, CRC and stack-trace helpers; file work stays in a temporary folder,
 * and the date cases rely on 2024 being a leap year.
 */
package cn.com.drabevia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.drabevia.tools.dsr.Crc32_Agree;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolsTest {

	@TempDir
	File dir;

	@Test
	void filesAreCopiedRenamedAndListed() throws Exception {
		File a = new File(dir, "a.txt");
		Files.write(a.toPath(), "abc".getBytes());
		// The sub folder does not exist yet, so copyFile has to create it.
		FileUtil.copyFile(a, new File(dir, "sub/b.txt"));
		assertTrue(FileUtil.renameFile(a, new File(dir, "c.txt")));
		assertFalse(a.exists());
		assertEquals("abc", new String(Files.readAllBytes(new File(dir, "sub/b.txt").toPath())));
		assertEquals(1, FileUtil.listTargetPathFile(new File(dir, "sub"), ".txt").size());
	}

	@Test
	void datesCrcAndStackTraces() throws Exception {
		assertEquals("20240229", DateUtil.addDay("20240301", -1));
		// The two dates use different patterns; from 28 February to 1 March 2024 is 2 days.
		assertEquals(2, DateUtil.daysBetween("20240228", "yyyyMMdd", "2024-03-01", "yyyy-MM-dd"));
		assertTrue(DateUtil.getCurDateTimeMil().matches("\\d{17}"));

		// the shared formatters used from several threads at once
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<String>> days = new ArrayList<>();
		for (int i = 0; i < 2000; i++) {
			// Days 1..28 plus one give 2..29, all still in February 2024, so index i expects 2 + i
			// % 28.
			int day = 1 + i % 28;
			days.add(pool.submit(() -> DateUtil.addDay(String.format("202402%02d", day), 1)));
		}
		for (int i = 0; i < days.size(); i++)
			assertEquals(String.format("202402%02d", 2 + i % 28), days.get(i).get());
		pool.shutdown();

		byte[] data = "8200010010116151000|20020523|".getBytes();
		CRC32 crc = new CRC32();
		crc.update(data);
		// The int cast keeps the low 32 bits, matching crc32's signed result.
		assertEquals((int) crc.getValue(), Crc32_Agree.crc32(data, 0, data.length));

		String stack = ThrowableConvert.convert(new IllegalStateException("boom"));
		assertTrue(stack.startsWith("Message:boom\njava.lang.IllegalStateException: boom"));
		// The trace holds the frame of this test method.
		assertTrue(stack.contains("ToolsTest"));
	}
}
