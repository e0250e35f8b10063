/*
 * Writes and reads zip archives with java.util.zip. The public zip overloads resolve names to
 * Files and funnel into a recursive private zip that walks a directory tree, adding one entry per
 * subdirectory and per file. zipDir is a separate walker that also counts the files it writes. The
 * unzip overloads stream every entry of an archive into a target directory, reject entries whose
 * canonical path falls outside it, and can delete the archive afterwards. rtrvFile extracts one
 * named entry through ZipFile, and main is a manual driver that compresses one file and unzips the
 * result.
 */
package cn.com.drabevia.server.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 压缩、解压缩、获取单个文件工具.
 * 
 * 
 */
public class CompressUtils {

	private static final Log log = LogFactory.getLog(CompressUtils.class);

	private static final int bufferLength = 4096;
	// 压缩文件后缀名
	private static final String zip_file_ext = ".zip";

	public static void zip(String inputFileName) throws IOException {
		// The archive name is the input path plus .zip, with one trailing separator dropped; on a
		// system whose separator is /, /tmp/data/ becomes /tmp/data.zip.
		String outputFileName = inputFileName;
		if (outputFileName.endsWith(File.separator)) {
			outputFileName = outputFileName.substring(0,
					outputFileName.length() - 1);
		}
		outputFileName += zip_file_ext;
		zip(outputFileName, inputFileName);
	}

	public static void zip(String zipFileName, String inputFileName)
			throws IOException {
		zip(new File(zipFileName), inputFileName);
	}

	public static void zip(File zipFile, String inputFile) throws IOException {
		zip(zipFile, new File(inputFile));
	}

	public static void zip(File zipFile, File inputFile) throws IOException {
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			// The empty base, together with the root flag set by the overload chain, names the
			// children of a directory input relative to it, without the directory's own name.
			zip(out, inputFile, "");
			// closed here so that a failure to finish the archive reaches the caller
			out.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void unzip(String zipFileName) throws IOException {
		unzip(zipFileName, false);
	}

	public static void unzip(String zipFileName, boolean delete)
			throws IOException {
		File file = new File(zipFileName);
		// With no target given, the archive's parent directory is used. For a bare file name
		// getParent is null, and entries then resolve against the current directory.
		if (file.isDirectory() || !file.exists()) {
			throw new IOException("所需压缩的文件 " + zipFileName + " 不存在");
		}
		String outputDirectory = file.getParent();
		unzip(zipFileName, outputDirectory, delete);
	}

	public static void unzip(String zipFileName, String outputDirectory, boolean delete)
			throws IOException {
		unzip(zipFileName, new File(outputDirectory), delete);
	}

	public static void unzip(String zipFileName, File output, boolean delete)
			throws IOException {
		File zipFile = new File(zipFileName);

		ZipInputStream zins = null;
		try {
			zins = new ZipInputStream(new FileInputStream(zipFile));
			byte buffer[] = new byte[bufferLength];
			ZipEntry entry = null;
			while ((entry = zins.getNextEntry()) != null) {
				String entryName = entry.getName();

				File f = new File(output, entryName);
				// Example: with output /data/out, an entry named ../x resolves to /data/x and is
				// refused before anything is written.
				if (!isWithinDirectory(output, f)) {
					throw new IOException("压缩文件条目 [" + entryName + "] 超出解压目录");
				}
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {

					File parent = f.getParentFile();
					if (!parent.exists()) {
						// Parent directories are created on demand because an archive need not
						// hold a directory entry before the files inside it.
						parent.mkdirs();
					}

					FileOutputStream out = null;
					try {
						out = new FileOutputStream(f);
						int count = 0;
						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// loop copies exactly one entry.
						while ((count = zins.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (Exception e) {
								log.error(e);
							}
						}
					}
					if (log.isDebugEnabled()) {
						log.debug("解压文件:[" + entryName + "]");
					}
				}
				zins.closeEntry();
			}
			// 删除原压缩文件
			if (delete && zipFile.exists()){
				if (!zipFile.delete()){
					log.warn("删除文件[" + zipFileName + "]失败,请手工删除");
				}
			}
		} finally {
			if (zins != null) {
				try {
					zins.close();
				} catch (Exception e) {
					log.error(e);
				}
			}
		}
	}
	
	/**
	 * 获取压缩文件中的某一个文件
	 * @param zipfile
	 * @param entry
	 * @param outdir
	 * @return
	 * @throws IOException
	 */
	public static File rtrvFile(String zipfile, String entry, String outdir) throws IOException{
		File f = new File(zipfile);
		return rtrvFile(f, entry, outdir);
	}
	
	/**
	 * 获取压缩文件中的某一个文件
	 * @param zipfile
	 * @param entry
	 * @param outdir
	 * @return
	 * @throws IOException
	 */
	public static File rtrvFile(File zipfile, String entry, String outdir) throws IOException{
		InputStream ins;
		OutputStream outs = null;
		ZipFile zip = null;
		// The output path is outdir, passed through FileTool.addDirSuff, followed by the entry
		// name, so an entry name that holds folders needs those folders to exist under outdir.
		File fret = new File(FileTool.addDirSuff(outdir) + entry);
		try {
			zip = new ZipFile(zipfile);
			ZipEntry zentry = zip.getEntry(entry);
			//解压文件
			ins = new BufferedInputStream(zip.getInputStream(zentry));
			outs = new BufferedOutputStream(new FileOutputStream(fret));
			byte[] buffer = new byte[bufferLength];
			int count = 0;
			while ((count = ins.read(buffer)) != -1){
				outs.write(buffer, 0, count);
			}
		} finally {
			try {
				outs.close();
			} catch (Exception e) {
				log.error(e);
			}
			try {
				zip.close();
			} catch (Exception e) {
				log.error(e);
			}
		}
		return fret;
	}

	private static void zip(ZipOutputStream out, File inputFile, String base)
			throws IOException {
		zip(out, inputFile, base, false);
	}

	private static boolean isWithinDirectory(File dir, File f) throws IOException {
		// A null directory stands for the current working directory. Both paths are canonical, so
		// ../ segments and symbolic links are resolved before the comparison.
		String base = (dir == null ? new File("") : dir).getCanonicalPath();
		String path = f.getCanonicalPath();
		if (path.equals(base)) {
			return true;
		}
		// Appending the separator keeps a sibling such as /data/outer from matching the base
		// /data/out.
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return path.startsWith(base);
	}

	/**
	 * @param out
	 * @param inputFile
	 * @param base
	 * @param isZipped：是否检查压缩文件的合法性
	 * @throws IOException
	 */
	private static void zip(ZipOutputStream out, File inputFile, String base,
			boolean isZipped) throws IOException {
		zip(out, inputFile, base, isZipped, true);
	}

	private static void zip(ZipOutputStream out, File inputFile, String base,
			boolean isZipped, boolean isRoot) throws IOException {
		InputStream in = null;
		byte buffer[] = new byte[bufferLength];
		try {
			if (inputFile.isDirectory()) {
				// The root directory has no entry and its children keep the caller's base. Each
				// directory below it is an entry of its own, its path under the root with one "/"
				// after each directory name, and that path leads the names of its children.
				if (!isRoot) {
					// Example: zipping a directory that holds a/b.txt writes the entry a/ and then
					// a/b.txt.
					base += inputFile.getName() + "/";
					out.putNextEntry(new ZipEntry(base));
				}
				File[] fl = inputFile.listFiles();
				for (int i = 0; i < fl.length; i++) {
					zip(out, fl[i], base, isZipped, false);
				}
				return;
			}

			out.putNextEntry(new ZipEntry(base + inputFile.getName()));
			// With isZipped the input must itself be a zip. The stream is advanced to its first
			// non-directory entry, so the bytes copied below are that entry's decompressed
			// content, not the archive file.
			if (isZipped) {
				in = new ZipInputStream(new BufferedInputStream(
						new FileInputStream(inputFile), bufferLength));
				ZipEntry entry = null;
				boolean find = false;
				while ((entry = ((ZipInputStream)in).getNextEntry()) != null) {
					if (!entry.isDirectory()) {
						find = true;
						break;
					}
				}
				// An archive with no file entries, or an input that is not a zip, is rejected
				// here.
				if (!find) {
					log.error("压缩文件格式非法或内容为空" + inputFile.getAbsolutePath());
					throw new IOException("压缩文件格式非法或内容为空"
							+ inputFile.getAbsolutePath());
				}
			} else {
				in = new BufferedInputStream(new FileInputStream(inputFile),
						bufferLength);
			}
			int count = 0;
			while ((count = in.read(buffer, 0, bufferLength)) != -1) {
				out.write(buffer, 0, count);
			}
			out.closeEntry();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	public static void zip(ZipOutputStream out, File inputFile)
			throws IOException {
		zip(out, inputFile, "", false);
	}

	public static void zip(ZipOutputStream out, File inputFile, boolean isZipped)
			throws IOException {
		zip(out, inputFile, "", isZipped);
	}

	/**
	 * 压缩目录.
	 * 
	 * @param out
	 *            ZipOutputStream
	 * @param inputFile
	 *            原始目录
	 * @param zpath
	 *            目录文件名
	 * @return
	 * @throws IOException
	 */
	public static int zipDir(ZipOutputStream out, File inputFile, String zpath) throws IOException {
		int ret = 0;
		if (inputFile.isDirectory()) {
			// An empty zpath marks the top call: a root directory gets no entry of its own, and a
			// root file is named after itself.
			if (zpath.length() != 0) {
				zpath += "/";
				out.putNextEntry(new ZipEntry(zpath));
				out.closeEntry();
			}
			File[] fl = inputFile.listFiles();
			for (int i = 0; i < fl.length; i++) {
				// The return value counts files only, since directory entries add nothing; a tree
				// where a/ holds two files returns 2.
				ret += zipDir(out, fl[i], zpath + fl[i].getName());
			}
		} else {
			if (zpath.length() == 0) {
				zpath = inputFile.getName();
			}
			ZipEntry entry = new ZipEntry(zpath);
			out.putNextEntry(entry);
			
			InputStream ins = null;
			try {
				ins = new BufferedInputStream(new FileInputStream(inputFile));
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = ins.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.closeEntry();
				ret++;
				if (log.isDebugEnabled()) {
					log.debug("压缩文件:[" + entry.getName() + "]");
				}
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (Exception e) {
						log.error("关闭文件流异常", e);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Manual driver: compresses one fixed file with isZipped set, unzips the result beside it and
	 * prints the elapsed time in whole seconds.
	 */
	public static void main(String[] args) {
		try {
			Date befor = new Date();
			String filename = "F:\\zzz\\S11000120090301000379000001.xls";
			System.out.println("filename:"
					+ filename.substring(filename
							.lastIndexOf(File.separatorChar) + 1));
			System.out.println("开始压缩...");
			File inFile = new File(filename);
			String zipFile = "F:\\zzz\\zip" + File.separator
					+ inFile.getName() + zip_file_ext;
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
					zipFile));
			zip(out, inFile, true);
			out.close();
			System.out.println("压缩完毕...");
			System.out.println("开始解压缩...");
			unzip(zipFile);
			System.out.println("解压缩完毕...");
			Date after = new Date();
			long diff = after.getTime() - befor.getTime();
			diff = diff / 1000;
			System.out.println("time:" + diff);

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

}
