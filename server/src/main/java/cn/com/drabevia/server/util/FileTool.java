/*
 * Static helpers for local file work: building directory and file name strings, waiting for a
 * readable file, moving files without overwriting, choosing unused file and directory names,
 * deleting trees by age, reading and writing whole files as bytes, parsing hex text into bytes,
 * and hashing a file with MessageDigest. Every method is static and shares only the logger.
 * moveFile calls makeNewFile when a rename is requested. createFileName and checkFile each have a
 * second overload. The path-string methods throw on null input, except addUnixDirSuff.
 */
package cn.com.drabevia.server.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文件工具
 */
public class FileTool {
	private final static Log log = LogFactory.getLog(FileTool.class);

	/**
	 * 获取文件路径中的文件名，路径以分隔符结尾时返回null
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 文件名
	 */
	public static String rtrvFileName(String filePath) {
		// An empty path makes length()-1 equal -1 and substring throws
		// StringIndexOutOfBoundsException; a trailing '/' or '\' counts as a directory on any
		// platform.
		String suff = filePath.substring(filePath.length() - 1);
		if (File.separator.equals(suff) || "/".equals(suff) || "\\".equals(suff)) {
			return null;
		}
		File file = new File(filePath);
		return file.getName();
	}

	/**
	 * Ensures a trailing separator, for example "data" becomes "data" plus File.separator, while
	 * "data/" or "data\" is returned unchanged; an empty string means the current directory.
	 */
	public static String addDirSuff(String dir) {
		if (dir.length() == 0) {
			return "." + File.separator;
		}
		String suff = dir.substring(dir.length() - 1);
		if (!File.separator.equals(suff) && !"/".equals(suff) && !"\\".equals(suff)) { return dir + File.separator; }
		return dir;
	}

	/**
	 * Unlike addDirSuff, this accepts null, and it appends only '/'; a trailing backslash still
	 * counts as terminated, so "a\" is returned unchanged.
	 */
	public static String addUnixDirSuff(String dir) {
		if (dir == null || dir.length() == 0) {
			return "./";
		}
		String suff = dir.substring(dir.length() - 1);
		if (!"/".equals(suff) && !"\\".equals(suff)) { return dir + "/"; }
		return dir;
	}

	/**
	 * 创建文件名
	 * 
	 * 由 对账日期 + 银行代码 + 业务类型 + 当前时间 组成，可选带.zip后缀
	 */
	public static String createFileName(String dzDate, String bankno, String busiType, boolean hasSuffix) {
		// The parts are joined with no separators, so main's call yields "dzdatebankno" +
		// "busiType" + the curDetailTime() text + ".zip"; a null argument appends the text "null".
		StringBuffer fileName = new StringBuffer().append(dzDate).append(bankno).append(busiType)
				.append(DateTimeTool.curDetailTime());
		if (hasSuffix) {
			fileName.append(".zip");
		}
		return fileName.toString();
	}

	/**
	 * 获取指定的文件名，前缀+当前时间+后缀
	 * 
	 * @param pre
	 *            前缀
	 * @param suff
	 *            后缀
	 * @return 文件名字fileName
	 */
	public static String createFileName(String pre, String suff) {
		// A fresh SimpleDateFormat per call, since instances are not thread-safe; a null pre or
		// suff counts as empty, so (null, ".txt") gives the 14-digit timestamp plus ".txt".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(Calendar.getInstance().getTime());
		if (pre == null)
			pre = "";
		if (suff == null)
			suff = "";
		return pre + date + suff;
	}

	/**
	 * 检测文件存在，允许等待
	 */
	public static boolean checkFile(String filepath, int retryCount, int waitTime) {
		// Makes retryCount+1 checks with waitTime ms between them: retryCount=2 gives three checks
		// and two sleeps, and there is no sleep after the last miss because the pre-decrement
		// reaches -1; a negative retryCount returns false without checking.
		while (retryCount >= 0) {
			try {
				File file = new File(filepath);
				if (file.exists() && file.isFile() && file.canRead()) {
					return true;
				}
			} catch (Exception ex) {
				log.error(ex);
			}

			// 重试
			if (--retryCount >= 0 && waitTime > 0) {
				try {
					Thread.sleep(waitTime);
				} catch (InterruptedException ex) {
					log.error(ex);
				}
			}
		}
		return false;
	}

	/**
	 * 检查文件是否存在
	 * 
	 * @param filepath
	 *            文件路径
	 * @return 文件是否存在且可读
	 */
	public static boolean checkFile(String filepath) {
		// True only for an existing, regular, readable file; any exception from the File calls,
		// including a NullPointerException for a null path, is logged and reported as false.
		try {
			File file = new File(filepath);
			if (!file.exists()) {
				return false;
			} else if (!file.isFile()) {
				return false;
			} else if (!file.canRead()) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			log.error(ex);
			return false;
		}
	}

	/**
	 * 移动文件
	 * 
	 * @param srcfile
	 *            源文件
	 * @param destDir
	 *            文件的目标目录
	 * @param isRename
	 *            是否改名
	 * @return 移动后的文件，失败时返回null
	 */
	public static File moveFile(File srcfile, String destDir, boolean isRename) {
		String fileName = srcfile.getName();
		// With isRename a free name such as name_1.ext is chosen and destDir is created; without
		// it the original name is kept and destDir must already exist. An existing target returns
		// null instead of being overwritten, and a failed renameTo also gives null.
		File destFile = isRename ? FileTool.makeNewFile(destDir, fileName) : new File(destDir, fileName);
		if (destFile.exists()) {
			log.warn("存在同名文件[" + destFile.getAbsolutePath() + "]");
			return null;
		}
		boolean ret = srcfile.renameTo(destFile);
		if (ret) {
			return destFile;
		} else {
			return null;
		}
	}

	/**
	 * Returns a not-yet-existing File in fdir (creating fdir, but not the file): first fname, then
	 * pre_1..pre_9 with the extension kept, then pre_a..pre_y, then a bare millisecond timestamp
	 * with no extension; for example, with report.txt taken, the result is report_1.txt.
	 */
	public static File makeNewFile(String fdir, String fname) {
		File dir = new File(fdir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File f = new File(dir, fname);
		if (!f.exists()) {
			return f;
		}

		// Splitting at the last dot puts the counter before the extension; a name with no dot gets
		// it at the end, and ".cfg" becomes "_1.cfg".
		int p = fname.lastIndexOf('.');
		String pre = fname;
		String suf = "";
		if (p > -1) {
			pre = fname.substring(0, p);
			suf = fname.substring(p);
		}

		int i = 1;
		while (i < 10) {
			String name = pre + '_' + i + suf;
			f = new File(dir, name);
			if (f.exists()) {
				i++;
			} else {
				return f;
			}
		}

		i = 97;
		while (i < 122) {
			String name = pre + '_' + (char) i + suf;
			f = new File(dir, name);
			if (f.exists()) {
				i++;
			} else {
				return f;
			}
		}

		// Here f is always the existing pre_y candidate, so this loop runs at least once, sleeping
		// 100 ms between timestamp attempts.
		while (f.exists()) {
			String name = System.currentTimeMillis() + "";
			f = new File(dir, name);

			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}

		return f;

	}

	public static File createNewFileDir(String parent, String pre) {
		final File pdir = new File(parent);
		return FileTool.createNewFileDir(pdir, pre);
	}

	/**
	 * Tries pre1 up to pre9999 under parent and returns the first that did not exist and that
	 * mkdirs created (parents included); returns null after 9999 misses.
	 */
	public static File createNewFileDir(File parent, String pre) {
		int count = 0;
		File f = null;
		while (count++ < 9999) {
			f = new File(parent, pre + count);
			if (!f.exists()) {
				boolean ok = f.mkdirs();
				if (ok) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Deletes regular files whose lastModified is below time (epoch ms) anywhere beneath file;
	 * pass istop=true at the root so the root directory itself is kept.
	 */
	public static void clearFile(File file, long time, boolean istop) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++)
				clearFile(children[i], time, false);
			// File.delete only removes empty directories, so a subdirectory still holding newer
			// files survives.
			if (!istop)
				file.delete();
		} else if (file.isFile()) {
			if (file.lastModified() < time)
				file.delete();
		}
	}

	/**
	 * Removes the whole tree including file itself, depth-first, because a directory can only be
	 * deleted once emptied.
	 */
	public static void clearAllFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++)
				clearAllFile(children[i]);
			file.delete();
		} else if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Reads the entire file into memory in 1 KB chunks; a missing file throws
	 * FileNotFoundException, while close failures are only logged.
	 */
	public static byte[] read4File(String filePath) throws IOException {
		ByteArrayOutputStream bouts = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(new File(filePath)));
			byte[] reads = new byte[1024];
			int count = 0;
			while ((count = in.read(reads)) != -1) {
				bouts.write(reads, 0, count);
			}
			bouts.flush();
			byte[] ret = bouts.toByteArray();
			// toByteArray returns a copy, so the reset does not touch ret.
			bouts.reset();
			return ret;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					log.error(ex);
				}
			}
		}
	}

	/**
	 * append=false truncates an existing file; the file is created if absent, but parent
	 * directories are not; close failures are logged, not thrown.
	 */
	public static void write2File(String filePath, byte[] data, boolean append) throws IOException {
		OutputStream outs = null;
		try {
			outs = new BufferedOutputStream(new FileOutputStream(filePath, append));
			outs.write(data);
			outs.flush();
		} finally {
			if (outs != null) {
				try {
					outs.close();
				} catch (Exception ignore) {
					log.error(ignore);
				}
			}
		}
	}

	/**
	 * Parses hex text: characters outside a-f, A-F and '.'..'9' are skipped, the next character
	 * completes a two-digit byte, and a following space makes a one-digit byte. "0A 7 ff" gives
	 * 0x0A, 0x07, 0xFF. A '.', a '/', a newline after a lone digit, or a final odd digit (read()
	 * gives -1) makes parseInt throw NumberFormatException.
	 */
	public static byte[] readHexFile(String fileName) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] result = null;
		InputStream in = new FileInputStream(new File(fileName));
		try {
			while (in.available() > 0) {
				int b = in.read();
				if ((b < 'a' || b > 'f') && (b < '.' || b > '9') && (b < 'A' || b > 'F')) {
					continue;
				}
				int b1 = in.read();
				if (b1 == (int) ' ') {
					String s = (String.valueOf((char) b));
					int num = Integer.parseInt(s, 16);
					out.write(num);
					continue;
				}
				String s = String.valueOf((char) b) + String.valueOf((char) b1);
				try {
					int num = Integer.parseInt(s, 16);
					out.write(num);
				} catch (Exception e) {
					throw e;
				}
			}

			result = out.toByteArray();
			out.reset();
		} finally {
			try {
				out.close();
			} catch (Exception ignore) {
				log.error(ignore);
			}
			try {
				in.close();
			} catch (Exception ignore) {
				log.error(ignore);
			}
		}
		return result;
	}

	/**
	 * Same parsing rules as readHexFile, over the string's bytes in the platform default charset;
	 * "1 2f" gives 0x01, 0x2F.
	 */
	public static byte[] readHex4Str(String hex) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] result = null;
		ByteArrayInputStream in = new ByteArrayInputStream(hex.getBytes());
		try {
			while (in.available() > 0) {
				int b = in.read();
				if ((b < 'a' || b > 'f') && (b < '.' || b > '9') && (b < 'A' || b > 'F')) {
					continue;
				}
				int b1 = in.read();
				if (b1 == (int) ' ') {
					String s = (String.valueOf((char) b));
					int num = Integer.parseInt(s, 16);
					out.write(num);
					continue;
				}
				String s = String.valueOf((char) b) + String.valueOf((char) b1);
				int num = Integer.parseInt(s, 16);
				out.write(num);
			}

			result = out.toByteArray();
			out.reset();
		} finally {
			try {
				out.close();
			} catch (Exception ignore) {
				log.error(ignore);
			}
			try {
				in.close();
			} catch (Exception ignore) {
				log.error(ignore);
			}
		}
		return result;
	}

	/**
	 * 根据文件全路径获取文件摘要的十六进制串
	 */
	public static String FileDigstHex(String filepath, String algorithm) throws NoSuchAlgorithmException, IOException {
		File f = new File(filepath);
		return FileDigstHex(f, algorithm);
	}

	/**
	 * 根据文件对象获取文件摘要的十六进制串
	 */
	public static String FileDigstHex(File file, String algorithm) throws NoSuchAlgorithmException, IOException {
		// An unknown algorithm name throws here, before the file is opened; the file is fed in 1
		// KB chunks and the digest is turned into text by StringTool.byteToDoubleByte and the
		// platform charset.
		MessageDigest digst = MessageDigest.getInstance(algorithm);
		InputStream ins = null;
		try {
			ins = new BufferedInputStream(new FileInputStream(file));
			int count = 0;
			byte[] buf = new byte[1024];
			while ((count = ins.read(buf)) != -1) {
				digst.update(buf, 0, count);
			}
			byte[] bret = digst.digest();
			return new String(StringTool.byteToDoubleByte(bret));
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception ignore) {
				}
			}
		}
	}


	/**
	 * Prints two sample names from createFileName, with and without the .zip suffix.
	 */
	public static void main(String[] args) {
		System.out.println(FileTool.createFileName("dzdate", "bankno", "busiType", true));
		System.out.println(FileTool.createFileName("dzdate", "bankno", "busiType", false));
	}
}
