/*
 * Converts trade messages between raw bytes and named variables held in a SessionContext, using
 * I/O tables loaded from files. One shared instance is created lazily by getInstance. Its
 * constructor reads the map file named by the static ioFileBaseDir and ioFileMapFileName, so those
 * two settings must be set before the first call. parse looks up the request table by trade code
 * and unpacks the data in the chosen format into the context. build looks up the reply table the
 * same way, packs the context variables, and stores the bytes with setBuildData. A table is a list
 * of Field entries. If its last element is itself a List, that list describes a repeating record
 * group.
 */
package cn.com.drabevia.server.iotable;

import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.exception.ApplicationException;
import cn.com.drabevia.server.parse.util.NatpHelper;
import cn.com.drabevia.server.util.StringTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  报文拆包封包组件。<p>
 * 
 *  内置多种格式报文的拆包和封包处理逻辑。
 */
public class FormatConverter {
	private static final Log log = LogFactory.getLog(FormatConverter.class);

	/** 定长报文格式 */
	public final static String BULK = "BULK";
	/** NATP格式 */
	public final static String NATP = "NATP";
	/** XML格式 */
	public final static String XML = "XML";
	/**
	 * Only parse accepts DEL; build has no DEL branch and rejects it as an illegal output format.
	 */
	public final static String DEL = "DEL";

	/**
	 * Maps a trade code to its request (I) table file name; outFileMap does the same for reply (O)
	 * tables.
	 */
	private Map inFileMap;
	private Map outFileMap;
	/**
	 * Cache of loaded tables, keyed by full path (base dir plus file name). A table shared by
	 * several trade codes is loaded once.
	 */
	private Map ioFiles = new HashMap();
	/** IO表文件的存储目录。 */
	public static String ioFileBaseDir;
	/** IO表文件映射定义文件名。 */
	public static String ioFileMapFileName;
	private static Object plock = new Object();
	/**
	 * volatile is needed for the double-checked locking in getInstance, so other threads never see
	 * a partly constructed instance.
	 */
	private static volatile FormatConverter converter;
	/**
	 * Copies of the static settings, taken when the map is loaded. Later changes to the statics do
	 * not affect table paths.
	 */
	private String localIoFileBaseDir;
	private String localIoFileMapFileName;

	
	/**
	 * Any load failure is rethrown as ApplicationException carrying only the message. converter
	 * then stays null, so the next getInstance call tries to load again.
	 */
	private FormatConverter() {
		if (log.isInfoEnabled()) {
			log.info("初始化报文拆拼包组件...");
		}
		try {
			loadIoFileMap();
		} catch (Exception ex) {
			throw new ApplicationException(ex.getMessage());
		}
		if (log.isInfoEnabled()) {
			log.info("报文拆拼包组件初始化结束。");
		}
	}

	/**
	 * 获取FormatConverter唯一实例。
	 * @return  FormatConverter 实例。
	 */
	public static FormatConverter getInstance() {
		if (converter == null) {
			synchronized (plock) {
				if (converter == null) {
					converter = new FormatConverter();
				}
			}
		}
		return converter;
	}

	/**
	 * 对请求数据进行拆包，将变量存入会话对象
	 * @param ctx  会话对象
	 * @param dataFormat 请求数据的格式
	 */
	public void parse(SessionContext ctx, String dataFormat) throws Exception {
		String ioFileName = (String) inFileMap.get(ctx.getTradeCode());
		if (ioFileName == null) {
			throw new Exception("没有和键值" + ctx.getTradeCode() + "对应的I表文件");
		}
		if (log.isDebugEnabled()) {
			log.debug(
				"解析请求报文(使用I表["
					+ ioFileName
					+ "], I表查找键值为["
					+ ctx.getTradeCode()
					+ "]): \n"
					+ StringTool.toHexTable(ctx.getParseData()));
		}
		// Plain concatenation, so ioFileBaseDir must end with a separator: "/io/" + "T1.tbl"
		// works, "/io" + "T1.tbl" does not.
		String ioFilePath = getLocalIoFileBaseDir() + ioFileName;
		List ioTable = (List) ioFiles.get(ioFilePath);
		// The table is null when addIOFileDefinition failed at load time, because that method only
		// logs a warning.
		if (ioTable == null) {
			throw new Exception("IO表文件未加载[" + ioFilePath + "]");
		}
		if (dataFormat.equals(NATP)) {
			// NATP is passed a null table, so every unpacked variable is stored. The looked-up
			// table here serves only as an existence check.
			parseNatpData(ctx, ctx.getParseData(), null);
		} else if (dataFormat.equals(BULK)) {
			parseBulkData(ctx, ctx.getParseData(), ioTable);
		} else if (dataFormat.equals(DEL)) {
			// DEL reads the context's input parameter list rather than the raw request bytes.
			parseDelData(ctx, ctx.getInputParamsList(), ioTable);
		} else if (dataFormat.equals(XML)) {
			throw new Exception("输入模式暂不支持:[" + dataFormat + "]");
		} else {
			throw new Exception("输入模式非法:[" + dataFormat + "]");
		}
	}

	/**
	 * 组装并返回报文数据。
	 * 
	 * @param ctx
	 *            请求应答对象。
	 * @param dataFormat
	 *            返回数据的格式。
	 */
	public void build(SessionContext ctx, String dataFormat) throws Exception {
		String ioFileName = (String) outFileMap.get(ctx.getTradeCode());
		if (ioFileName == null) {
			throw new ApplicationException(
				"没有和键值" + ctx.getTradeCode() + "对应的O表文件");
		}
		if (log.isDebugEnabled()) {
			log.debug(
				"拼返回报文,使用O表["
					+ ioFileName
					+ "], O表查找键值为["
					+ ctx.getTradeCode()
					+ "].");
		}
		String ioFilePath = getLocalIoFileBaseDir() + ioFileName;
		List ioTable = (List) ioFiles.get(ioFilePath);
		if (ioTable == null) {
			throw new ApplicationException("IO表文件未加载[" + ioFilePath + "]");
		}
		byte[] outputData = null;
		if (dataFormat.equals(NATP)) {
			outputData = buildNatpData(ctx, ioTable);
		} else if (dataFormat.equals(BULK)) {
			outputData = buildBulkData(ctx, ioTable);
		} else if (dataFormat.equals(XML)) {
			throw new Exception("输出模式暂不支持:[" + dataFormat + "]");
		} else {
			throw new Exception("输出模式非法:[" + dataFormat + "]");
		}
		// Reached only on the NATP and BULK branches; every other format throws before this point.
		ctx.setBuildData(outputData);
	}

	/**
	 * Reads fixed fields in table order by advancing pos. With fields A(3) and B(2), the data
	 * "abc12" gives A="abc", B="12" and pos=5.
	 */
	private void parseBulkData(
		SessionContext ctx,
		byte[] bulkData,
		List ioTable)
		throws Exception {
		if (ioTable.size() == 0) {
			return;
		}
		Object last = ioTable.get(ioTable.size() - 1);
		boolean hasLoop = last instanceof List;
		int fieldCountOutOfLoop = 
            hasLoop ? ioTable.size() - 1 : ioTable.size();
		int pos = 0;
		try {
			for (int i = 0; i < fieldCountOutOfLoop; i++) {
				IOTableUtil.Field field = (IOTableUtil.Field) ioTable.get(i);
				int fieldLength = field.length;
				byte[] fieldBytes = new byte[fieldLength];
				// If the data is shorter than the table, arraycopy throws
				// IndexOutOfBoundsException. The catch below rewraps it as a checked Exception.
				System.arraycopy(bulkData, pos, fieldBytes, 0, fieldLength);
				ctx.put(field.name, convert(fieldBytes, field.type, ctx.getEncoding()));
				pos += fieldLength;
				if (log.isDebugEnabled()) {
					log.debug("解析字段["
						+ field.name
						+ ", "
						+ field.length
						+ ", "
						+ field.type
						+ "]，"
						+ "值为["
						+ makeLogStr(field.name, fieldBytes)
						+ "]");
				}
			}
			if (hasLoop) {
				List loop = (List) last;
				// 循环段重复读取，直到数据耗尽
				for (;;) {
					// isEnd stays true only when a pass starts with the data already used up. With
					// loop fields X(2) and Y(3) and 10 bytes left, two records are read and the
					// third pass ends the loop. If the data ends exactly at a field boundary
					// inside a record, the remaining fields of that record get no entry.
					boolean isEnd = true;
					for (int i = 0; i < loop.size(); i++) {
						if (pos == bulkData.length) {
							break;
						}
						IOTableUtil.Field field =
							(IOTableUtil.Field) loop.get(i);
						int length = field.length;
						if (pos + length > bulkData.length) {
							throw new Exception("循环数据段错误");
						}
						isEnd = false;
						byte[] fieldData = new byte[length];
						System.arraycopy(bulkData, pos, fieldData, 0, length);
						// Repeating values build up as Lists under each field name. A non-List
						// value already in the context under that name causes a
						// ClassCastException.
						List lst = (List) ctx.get(field.name);
						if (lst == null) {
							lst = new ArrayList();
							ctx.put(field.name, lst);
						}
						lst.add(convert(fieldData, field.type, ctx.getEncoding()));
						if (log.isDebugEnabled()) {
							log.debug("解析循环字段["
								+ field.name
								+ ", "
								+ field.length
								+ ", "
								+ field.type
								+ "]，"
								+ "值为["
								+ makeLogStr(field.name, fieldData)
								+ "]");
						}
						pos += length;
					}
					if (isEnd) {
						break;
					}
				}
			}
		} catch (RuntimeException ex) {
			if (log.isErrorEnabled()) {
				log.error("解析定长数据发生错误：", ex);
			}
			throw new Exception(ex);
		}
	}

	/**
	 * Type 'B' keeps the raw bytes. Every other type is decoded with the context encoding and
	 * trimmed, which removes the padding spaces added by fillField.
	 */
	private Object convert(byte[] value, char fieldType, String encoding) throws UnsupportedEncodingException {
		if ('B' == fieldType) {
			return value;
		} else {
			return new String(value, encoding).trim();
		}
	}

	/**
	 * Writes the non-repeating fields first, each padded to its fixed length. A missing variable
	 * becomes an empty value and is fully padded.
	 */
	private byte[] buildBulkData(SessionContext ctx, List ioTable) throws Exception {
		if (ioTable.size() == 0) {
			return new byte[0];
		}
		Object last = ioTable.get(ioTable.size() - 1);
		boolean hasLoop = last instanceof List;
		int n = 
            hasLoop ? ioTable.size() - 1 : ioTable.size();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i = 0; i < n; i++) {
			byte[] fieldBytes = (byte[]) null;
			IOTableUtil.Field field = (IOTableUtil.Field) ioTable.get(i);
			String fieldName = field.name;
			Object obj = ctx.get(fieldName);
			if (obj == null) {
				fieldBytes = new byte[0];
			} else {
				fieldBytes = getBytes(obj, ctx.getEncoding());
			}
			byte[] tmp = fillField(field, fieldBytes);
			if (log.isDebugEnabled()) {
				log.debug("拼包字段["
					+ field.name
					+ ", "
					+ field.length
					+ ", "
					+ field.type
					+ "]，"
					+ "值为["
					+ makeLogStr(field.name, tmp)
					+ "]");
			}
			baos.write(tmp);
		}
		if (hasLoop) {
			List loop = (List) last;
			if (loop.size() > 0) {
				// The number of records comes from the size of the first loop field's List. If
				// that field is absent or not a List, no records are written.
				IOTableUtil.Field f = (IOTableUtil.Field) loop.get(0);
				Object o = ctx.get(f.name);
				if (o != null && o instanceof List) {
					int count = ((List) o).size();
					for (int rec = 0; rec < count; rec++) {
						for (int j = 0; j < loop.size(); j++) {
							IOTableUtil.Field field =
								(IOTableUtil.Field) loop.get(j);
							List lstObj = (List) ctx.get(field.name);
							if (lstObj == null) {
								throw new Exception(
									"变量" + field.name + "不存在");
							}
							// Every other loop field needs a List at least that long, or get(rec)
							// throws. A null element makes getBytes throw
							// IllegalArgumentException.
							byte[] fieldBytes = getBytes(lstObj.get(rec), ctx.getEncoding());
							byte[] tmp = fillField(field, fieldBytes);
							if (log.isDebugEnabled()) {
								log.debug("拼循环字段["
									+ field.name
									+ ", "
									+ field.length
									+ ", "
									+ field.type
									+ "]，"
									+ "值为["
									+ makeLogStr(field.name, tmp)
									+ "]");
							}
							baos.write(tmp);
						}
					}
				}
			}
		}
		return baos.toByteArray();
	}

	/** 
	 * Natp报文拆包.
	 */
	private void parseNatpData(SessionContext ctx, byte[] natpData, List ioTable)
		throws Exception {
		    // NatpHelper decodes the message with the context encoding into a name-to-value map,
		    // where repeating values are Lists.
		    NatpHelper helper = new NatpHelper();
            helper.setEncoding(ctx.getEncoding());
        	helper.unpackData(natpData);
            Map mapRecv = helper.getVars();
		// With a table, only the listed names are copied. A listed name missing from the message
		// is stored as null.
		if (ioTable != null && ioTable.size() > 0) {
			Map outMap = new HashMap();
			for (int i = 0; i < ioTable.size(); i++) {
				IOTableUtil.Field f = (IOTableUtil.Field) ioTable.get(i);
				String fname = f.name;
				outMap.put(fname, mapRecv.get(fname));
			}
			ctx.putAll(outMap);
		} else {
			ctx.putAll(mapRecv);
		}
		if (log.isDebugEnabled()) {
			Iterator itr = mapRecv.keySet().iterator();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				Object value = mapRecv.get(key);
				// Masks values whose key ends in pwd, passwd or password. This check is
				// case-sensitive, unlike the lowercase checks in buildNatpData and makeLogStr.
				if (key.endsWith("pwd")
					|| key.endsWith("passwd")
					|| key.endsWith("password")) {
					if (value instanceof List) {
						log.debug(
							"NATP拆包:["
								+ key
								+ ","
								+ ((List) value).size()
								+ "]=[*****]");
					} else {
						log.debug("NATP拆包:" + key + "=" + "[*****]");
					}
				} else {
					if (value instanceof List) {
						List lst = (List) value;
						StringBuffer sb = new StringBuffer();

						for (int i = 0; i < lst.size(); i++) {
							Object vi = lst.get(i);
							String sValue =
								StringTool.getString(vi);
							sValue = makeLogStr(key, sValue);
							sb.append("[").append(sValue).append("]");
						}
						log.debug(
							"NATP拆包:" + key + "=" + sb.toString());
					} else {
						String sValue =
							StringTool.getString(value);
						sValue = makeLogStr(key, sValue);
						log.debug(
							"NATP拆包:" + key + "=" + "[" + sValue + "]");
					}
				}
			}
		}
	}

    /**
     * Scalar fields go into the NATP map as byte arrays, and a missing one becomes an empty array.
     * A List or Map in a scalar field is rejected.
     */
    private byte[] buildNatpData(SessionContext ctx, List ioTable) throws Exception {
        if (ioTable.size() == 0) {
	        return new byte[0];
        }
        Map natpData = new HashMap();
        Object last = ioTable.get(ioTable.size() - 1);
        boolean hasLoop = last instanceof List;
        int n = 
            hasLoop ? ioTable.size() - 1 : ioTable.size();
        for (int i = 0; i < n; i++) {
            byte[] fieldBytes = (byte[]) null;
			IOTableUtil.Field field = (IOTableUtil.Field) ioTable.get(i);
			String fieldName = field.name;
            Object obj = ctx.get(fieldName);
			if (obj == null) {
				fieldBytes = new byte[0];
			} else {
                if (obj instanceof List || obj instanceof Map) {
					throw new Exception("字段["
                        + fieldName
						+ "]类型非法:" + obj.getClass().getName());
				}
				fieldBytes = getBytes(obj, ctx.getEncoding());
			}
			natpData.put(fieldName, fieldBytes);
			if (log.isDebugEnabled()) {
				log.debug("拼包字段["
					+ field.name +  "], 值为["
					+ makeLogStr(field.name, fieldBytes) + "]");
			}
		}
        // Loop fields must hold Lists, which are passed on unconverted. A missing loop field is
        // only warned about and left out of the message.
        if (hasLoop) {
	        List loop = (List) last;
	        if (loop.size() > 0) {
		        Iterator itr = loop.iterator();
                while(itr.hasNext()) {
	                IOTableUtil.Field field = (IOTableUtil.Field) itr.next();
					String name = field.name;
					Object obj = ctx.get(name);
                    if (obj == null) {
						log.warn("循环报文体字段[" + name + "]为空。");
					} else if (obj instanceof List) {
				        natpData.put(name, obj);
						if (log.isDebugEnabled()) {
                            List lst = (List) obj;
                            String lowerName = name.toLowerCase();
							if (lowerName.endsWith("pwd") || lowerName.endsWith("passwd")
								|| lowerName.endsWith("password")) {
								log.debug("拼包循环字段["
									+ field.name
                                    + "],记录数[" + lst.size() + "], 值为[******]");
							} else {
                                StringBuffer sb = new StringBuffer();
                                sb.append("拼包循环字段[")
                                   .append(field.name)
                                   .append("], 记录数[")
                                   .append(lst.size())
                                   .append("], 值为[");
                                for (int idx = 0; idx < lst.size(); idx ++) {
									// Uses the platform default charset; the result is used only
									// for the debug log.
									sb.append(new String(getBytes(lst.get(idx), ctx.getEncoding())))
                                        .append(";");
					            }
                                sb.append("]");
								 log.debug(sb.toString());
							}
						}
					} else {
						throw new Exception("循环字段["
							+ name
							+ "]类型非法:" + obj.getClass().getName());
					}
				}
			} 
		}
        // The assembled map of byte arrays and Lists is packed by NatpHelper with the same
        // encoding used for unpacking.
        NatpHelper helper = new NatpHelper();
        helper.setEncoding(ctx.getEncoding());
        helper.setVars(natpData);
		return helper.packData();
	}

	/**
	 * DEL数据拆包。
	 */
	private byte[] parseDelData(
		SessionContext ctx,
		List vFields,
		List ioTable) {
        return null;
    }

    /**
     * 数据类型转换。
     */
	private static byte[] getBytes(Object o, String encoding) 
        throws UnsupportedEncodingException {
		// Null is rejected. Integer, Long and Boolean are encoded with the platform default
		// charset. Any other unlisted type yields an empty array.
		byte[] byData = new byte[0];
		if (o == null) {
			throw new IllegalArgumentException("参数为空");
		}
		if (o instanceof byte[]) {
			byData = (byte[]) o;
		} else if (o instanceof String) {
			byData = ((String) o).getBytes(encoding);
		} else if (o instanceof Integer) {
			byData = ((Integer) o).toString().getBytes();
		} else if (o instanceof Long) {
			byData = ((Long) o).toString().getBytes();
		} else if (o instanceof Character) {
			byData = ((Character) o).toString().getBytes(encoding);
		} else if (o instanceof Boolean) {
			byData = ((Boolean) o).toString().getBytes();
		}
		return byData;
	}

    /**
     * Brings a value to exactly f.length bytes. An exact fit is returned as the same array, and a
     * longer value throws. Types 'S' and 'N' are right-aligned with '0' padding: "42" in length 5
     * becomes "00042". Other types are left-aligned with spaces: "ab" becomes "ab   ". Lengths
     * count bytes, so multibyte characters use more than one position each.
     */
    private byte[] fillField(IOTableUtil.Field f, byte[] data)
		throws Exception {
		if (data.length == f.length) {
			return data;
		}
		if (data.length > f.length) {
			throw new Exception(
                "字段长度超长"
                    + f
                    + ", 值为"
					+ new String(data));
		}
		byte[] result = new byte[f.length];
		if (f.type == 'S' || f.type == 'N') {
			Arrays.fill(result, (byte) '0');
			System.arraycopy(
				data,
				0,
				result,
				f.length - data.length,
				data.length);
		} else {
			Arrays.fill(result, (byte) ' ');
			System.arraycopy(data, 0, result, 0, data.length);
		}
		return result;
	}

	private void loadIoFileMap() throws Exception {
		// Snapshots the static settings into the instance fields, which parse and build use for
		// every table path.
		setLocalIoFileBaseDir(ioFileBaseDir);
		setLocalIoFileMapFileName(ioFileMapFileName);
		File fmap = new File(getLocalIoFileBaseDir() + getLocalIoFileMapFileName());
		if (log.isInfoEnabled()) {
			log.info(
				"载入IO表文件映射文件[" + fmap + "]....");
		}
		if (!fmap.canRead()) {
			log.error(
					"IO表文件映射文件[" + fmap + "]无法读取");
			throw new Exception(
				"IO表文件映射文件[" + fmap + "]无法读取");
		}
		try {
			// Element 0 of the returned array holds the request map and element 1 the reply map.
			Map[] maps = IOTableUtil.loadIOMapFile(fmap);
			inFileMap = maps[0];
			outFileMap = maps[1];
		} catch (Exception ex) {
			// 没有旧的配置可用时载入失败
			if (inFileMap == null) {
				throw ex;
			}
			if (log.isErrorEnabled()) {
				log.error(
						"载入IO表映射配置文件[" + fmap + "]错误，使用旧的配置", ex);
			}
		}
		if (log.isInfoEnabled()) {
			log.info(
					"载入IO表文件映射文件[" + fmap + "]成功。");
		}
		// Loads every table that either map refers to. Names already in ioFiles are skipped by
		// addIOFileDefinition.
		Iterator itr = inFileMap.keySet().iterator();
		while (itr.hasNext()) {
			String value = (String) inFileMap.get(itr.next());
			addIOFileDefinition(getLocalIoFileBaseDir() + value);
		}
		itr = outFileMap.keySet().iterator();
		while (itr.hasNext()) {
			String value = (String) outFileMap.get(itr.next());
			addIOFileDefinition(getLocalIoFileBaseDir() + value);
		}
	}

	/**
	 * Load failures are logged and swallowed. The path then stays absent from ioFiles, and parse
	 * or build later report that table as not loaded.
	 */
	private void addIOFileDefinition(String name) throws Exception {
		List list = (List) ioFiles.get(name);
		if (list == null) {
			try {
				File f = new File(name);
				if (!f.canRead()) {
					throw new Exception(
						"文件[" + name + "]不存在或不可读取。");
				}
				list = IOTableUtil.loadIOFile(f);
				ioFiles.put(name, list);
				if (log.isDebugEnabled()) {
					log.debug("载入IO表:"
							+ name);
				}
			} catch (Exception ex) {
				log.warn("读取IO表文件[" + name + "]失败:" + ex.getMessage());
			}
		}
	}
	/**
	 * 针对日志的变量采取保护措施。
	 * @param fname 变量名
	 * @param data  变量值
	 * @return  处理后的日志输出结果
	 * @throws UnsupportedEncodingException
	 */
	private static String makeLogStr(String fname, byte[] data)
		throws UnsupportedEncodingException {
		// A sensitive name is replaced by one asterisk per byte, capped at 16: 6 bytes give
		// "******", 20 bytes give 16 asterisks. Other values are decoded as GBK whatever the
		// context encoding is.
		String ftmp = fname.toLowerCase();
		if (ftmp.endsWith("pwd")
			|| ftmp.endsWith("passwd")
			|| ftmp.endsWith("password")) {
			StringBuffer sb = new StringBuffer(16);
			int maxOut = Math.min(data.length, 16);
			for (int i = 0; i < maxOut; i++) {
				sb.append("*");
			}
			return sb.toString();
		} else {
			return new String(data, "GBK");
		}
	}
	
	/**
	 * String version of the masking above. It counts characters instead of bytes and returns other
	 * values unchanged.
	 */
	private static String makeLogStr(String fname, String sdata)
	throws UnsupportedEncodingException {
		String ftmp = fname.toLowerCase();
		if (ftmp.endsWith("pwd")
			|| ftmp.endsWith("passwd")
			|| ftmp.endsWith("password")) {
			StringBuffer sb = new StringBuffer(16);
			int maxOut = Math.min(sdata.length(), 16);
			for (int i = 0; i < maxOut; i++) {
				sb.append("*");
			}
			return sb.toString();
		} else {
			return sdata;
		}
	}
	
	/**
	 * @return Returns the localIoFileBaseDir.
	 */
	public String getLocalIoFileBaseDir() {
		return localIoFileBaseDir;
	}
	/**
	 * @param localIoFileBaseDir The localIoFileBaseDir to set.
	 */
	public void setLocalIoFileBaseDir(String localIoFileBaseDir) {
		this.localIoFileBaseDir = localIoFileBaseDir;
	}
	/**
	 * @return Returns the localIoFileMapFileName.
	 */
	public String getLocalIoFileMapFileName() {
		return localIoFileMapFileName;
	}
	/**
	 * @param localIoFileMapFileName The localIoFileMapFileName to set.
	 */
	public void setLocalIoFileMapFileName(String localIoFileMapFileName) {
		this.localIoFileMapFileName = localIoFileMapFileName;
	}
    
    /**
     * Only calls getInstance, which runs the full map and table load using whatever the static
     * settings hold.
     */
    public static void main(String[] args) throws Exception {
        getInstance();
    }
}
