/*
 * Checks the server's zip, file, date, CRC and text helpers inside a JUnit temporary folder,
 * against literal values or the JDK's own classes.
 */
package cn.com.drabevia.server.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.drabevia.server.parse.util.Crc32_Agree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesTest {

	/**
	 * JUnit supplies a fresh folder for each test and deletes it afterwards.
	 */
	@TempDir
	File dir;

	@Test
	void aFolderIsZippedAndUnzippedAndAnEntryClimbingOutIsRefused() throws Exception {
		File src = new File(dir, "src");
		new File(src, "sub/x").mkdirs();
		new File(src, "sub/y").mkdirs();
		new File(src, "sub/empty").mkdirs();
		// Each file holds its own relative name, so the check after unzip compares content with
		// name.
		String[] files = { "a.txt", "sub/b.txt", "sub/x/c.txt", "sub/y/d.txt" };
		for (String name : files) {
			Files.write(new File(src, name).toPath(), name.getBytes());
		}
		File zip = new File(dir, "src.zip");
		CompressUtils.zip(zip, src);
		try (ZipFile zf = new ZipFile(zip)) {
			// Folders, the file-less sub/empty among them, are expected as their own entries
			// ending in a slash.
			assertEquals(new TreeSet<>(List.of("a.txt", "sub/", "sub/b.txt", "sub/x/", "sub/x/c.txt",
					"sub/y/", "sub/y/d.txt", "sub/empty/")),
					zf.stream().map(ZipEntry::getName).collect(Collectors.toCollection(TreeSet::new)));
		}
		// With true as the last argument, the archive should be deleted afterwards.
		CompressUtils.unzip(zip.getPath(), new File(dir, "out"), true);
		assertFalse(zip.exists());
		for (String name : files) {
			assertEquals(name, new String(Files.readAllBytes(new File(dir, "out/" + name).toPath())));
		}
		assertTrue(new File(dir, "out/sub/empty").isDirectory());

		File evil = new File(dir, "evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
			out.putNextEntry(new ZipEntry("../climbed.txt"));
			out.write(1);
		}
		// The entry ../climbed.txt would land beside out2, so unzip must throw and write no such
		// file.
		assertThrows(IOException.class, () -> CompressUtils.unzip(evil.getPath(), new File(dir, "out2"), false));
		assertFalse(new File(dir, "climbed.txt").exists());
	}

	@Test
	void filesAreMovedRenamedAndCleared() throws Exception {
		File a = new File(dir, "a.txt");
		Files.write(a.toPath(), new byte[] { 1 });
		File moved = FileTool.moveFile(a, new File(dir, "dest").getPath(), true);
		assertEquals(new File(dir, "dest/a.txt"), moved);
		Files.write(a.toPath(), new byte[] { 2 });
		// With dest/a.txt taken, the second move is expected to insert _1 before the extension.
		assertEquals(new File(dir, "dest/a_1.txt"), FileTool.moveFile(a, new File(dir, "dest").getPath(), true));
		moved.setLastModified(System.currentTimeMillis() - 100000);
		// The cutoff is 50 seconds back: a.txt, dated 100 seconds back, goes; a_1.txt, just
		// written, stays.
		FileTool.clearFile(new File(dir, "dest"), System.currentTimeMillis() - 50000, true);
		assertFalse(moved.exists());
		assertTrue(new File(dir, "dest/a_1.txt").exists());
	}

	@Test
	void datesCrcsAndObfuscation() throws Exception {
		assertTrue(DateTimeTool.curDateTime().matches("\\d{14}"));
		// 2025 has no 29 February, so one year later is the 28th.
		assertEquals("20250228", DateTimeTool.addyear("20240229", 1, "yyyyMMdd"));
		assertThrows(Exception.class, () -> DateTimeTool.isValidDate("20081332"));

		byte[] data = "8200010010116151000|20020523|".getBytes();
		CRC32 crc = new CRC32();
		crc.update(data, 2, data.length - 2);
		// getValue gives an unsigned long; the int cast keeps the same 32 bits as crc32's signed
		// result.
		assertEquals((int) crc.getValue(), Crc32_Agree.crc32(data, 2, data.length - 2));
		// crc32_2 skips the final inversion, so it equals the bitwise complement of crc32.
		assertEquals(~Crc32_Agree.crc32(data, 0, data.length), Crc32_Agree.crc32_2(data, 0, data.length));

		String hidden = Obfuscator.obfuscateContent("口令abc");
		// The round trip must keep non-ASCII characters intact.
		assertEquals("口令abc", Obfuscator.revertContent(hidden));
		assertArrayEquals("abc".getBytes(), Base64.decode(Base64.encode("abc".getBytes())));
	}
}
