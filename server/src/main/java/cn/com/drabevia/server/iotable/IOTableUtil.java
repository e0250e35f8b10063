/*
 * Reads two line-oriented text formats. loadIOMapFile turns lines of three whitespace-separated
 * words into two maps that share the first word as key; one map holds the second word and the
 * other holds the third. loadIOFile turns lines of name, length and type into Field objects.
 * Fields between a $LOOP marker and $END go into a sublist, which sits in the result at the
 * marker's position. Both methods drop everything after '#', trim each line, and skip lines that
 * end up empty.
 */
package cn.com.drabevia.server.iotable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IO表工具类
 * 
 */
public class IOTableUtil {
    /**
     * log
     */
    private static final Log logger = LogFactory.getLog(IOTableUtil.class);
    
	/**
	 * 报文字段
	 */
	public static class Field {
		public String name;

		public char type;

		public int length;
		
		/**
		 * Type letters; loadIOFile upper-cases the third word of a line and checks it against X,
		 * M, N, S and E.
		 */
		public static final char ALL_HALF = 'X';
		public static final char FULL_AND_HALF = 'M';
		public static final char UNSIGNED_NUMBER = 'N';
		public static final char SIGNED_NUMBER = 'S';
		public static final char BINARY = 'B';
		public static final char FULL_EXTEND_BACKSLASH = 'E';

		/**
		 * Example: name AMT, length 12 and type N print as [AMT, 12, N].
		 */
		public String toString() {
			return "[" + name + ", " + length + ", " + type + "]";
		}
	}

	/**
	 * Returns a two-element array: index 0 maps each key to the second word and index 1 maps the
	 * same key to the third. A malformed line is logged and skipped instead of failing the load.
	 * The line "T01 a.in b.out # note" gives T01 -> a.in and T01 -> b.out.
	 */
	public static Map[] loadIOMapFile(File file) throws Exception {
		Map inFileMapTmp = new HashMap();
		Map outFileMapTmp = new HashMap();

		String key = null;
		try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
			String line = null;
			while ((line = rd.readLine()) != null) {
				int n = line.indexOf('#');
				if (n != -1)
					line = line.substring(0, n);
				line = line.trim();
				if (line.length() == 0)
					continue;
				StringTokenizer st = new StringTokenizer(line);
				ArrayList words = new ArrayList();
				while (st.hasMoreTokens()) {
					words.add(st.nextToken());
				}
				if (words.size() != 3) {
		            if (logger.isErrorEnabled()) {
		                logger.error(file + "中错误的数据行:" + line);
		            }
				} else {
					//解析出IO表记录的三个字段
					key = (String) words.get(0);
					String inFile = (String) words.get(1);
					String outFile = (String) words.get(2);
				
					//判断IO表记录是否重复
					Object o = inFileMapTmp.get(key);
					if (o != null) {
			            if (logger.isErrorEnabled()) {
			                logger.error(file + "中已存在键值为[" + key + "]的IO表配置项，IO表项重复");
			            }
						continue;
					}
				
					//IO表记录存入映射
					inFileMapTmp.put(key, inFile);
					outFileMapTmp.put(key, outFile);
		            if (logger.isInfoEnabled()) {
		                logger.info("载入IO表映射配置文件配置项：[" + key + ": " + inFile + ", " + outFile + "]");
		            }
				}
			}
		}
		return new Map[] { inFileMapTmp, outFileMapTmp };
	}

	/**
	 * 读取IO文件。
	 * @param file IO文件
	 * @return 字段定义列表，循环体以子列表表示
	 */
	public static List loadIOFile(File file) throws Exception {
		List list = new ArrayList();
		try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
			String line = null;
			boolean inLoop = false, loopEnd = false;
			List loop = null;
			while ((line = rd.readLine()) != null) {
				int n = line.indexOf('#');
				if (n != -1)
					line = line.substring(0, n);
				line = line.trim();
				if (line.length() == 0)
					continue;
				// "$LOOP" opens a sublist and adds it to the result at once, so later fields land
				// inside it. "$END" only sets loopEnd, after which any further field line is
				// rejected. Matching uses startsWith, so text after the keyword is ignored.
				if (line.startsWith("$")) {
					line = line.substring(1);
					if (line.startsWith("LOOP")) {
						inLoop = true;
						loop = new ArrayList();
						list.add(loop);
					} else if (line.startsWith("END")) {
						loopEnd = true;
					} else {
						throw new Exception("无效的循环标记行：$" + line);
					}
				} else {
					if (loopEnd) {
						throw new Exception("循环体只能在报文的最后，其后不能有字段定义: "
								+ line);
					}
					StringTokenizer st = new StringTokenizer(line);
					ArrayList words = new ArrayList();
					while (st.hasMoreTokens()) {
						words.add(st.nextToken());
					}
					if (words.size() != 3) {
						throw new Exception("错误的数据行：" + line);
					}
					// The second word must parse as an int; a parse failure is rethrown with the
					// offending line attached for context.
					int length = 0;
					try {
						length = Integer.parseInt((String) words.get(1));
					} catch (NumberFormatException nfe) {
						throw new Exception("字段长度无法解析：" + line, nfe);
					}
					// The type word must be exactly one character; it is upper-cased, so
					// lower-case letters are accepted too.
					if (((String) words.get(2)).length() != 1)
						throw new Exception("错误的字段类型：" + line);
					char type = ((String) words.get(2)).toUpperCase().charAt(0);
					if (type != 'X' && type != 'M' && type != 'N' && type != 'S' && type != 'E') {
						throw new Exception("错误的字段类型：" + line);
					}

					Field field = new Field();
					field.name = (String) words.get(0);
					field.length = length;
					field.type = type;
					if (inLoop) {
						loop.add(field);
					} else {
						list.add(field);
					}
				}
			}
		}

		return list;
	}
}
