package cn.com.drabevia.server.parse.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * NATP数据格式
 * 变量名长度|变量名|值长度|值
 * 返回的报文数中有errorCode和errorMsg字段，为该数据字段，用于保存执行结果相关的信息
 */
public class NatpHelper {
	/**
	 * The buffer lives as long as the instance and is reset at the start of each packData call.
	 */
	private ByteArrayOutputStream bout = new ByteArrayOutputStream();
	private DataOutputStream dout = new DataOutputStream(bout);

	public static final String ERRORCODE_NAME = "errorCode";
	public static final String ERRORMSG_NAME = "errorMsg";
	public static final String ERRORCODE_DEFAULTVALUE = "0000";
	public static final String ERRORMSG_DEFAULTVALUE = "";

	private HashMap vars = new HashMap();

	private String encoding = "GBK";

	/**
	 * 生成natp格式的返回数据
	 * 1。从Map中获取放在到要返回的数据中
	 * 2。添加该次数据返回的执行代码：errorCode
	 * 3。添加该次数据返回的执行描述：errorMsg
	 * 当为发送数据packData(boolean isSend)，不添加上述两个变量
	 * @return
	 * @throws Exception
	 */
	public byte[] packData() throws Exception {
		return packData(false);
	}

	/**
	 * 当isSend为true，不添加errorCode和errorMsg变量
	 * @param isSend
	 * @return
	 */
	public byte[] packData(boolean isSend) throws Exception {
		try {
			bout.reset();
			// HashMap order, so field order in the output is not fixed and readers must find
			// fields by name.
			for (Iterator iter = vars.entrySet().iterator(); iter.hasNext();) {
				String element = (String) ((Map.Entry) iter.next()).getKey();
				Object o = vars.get(element);
				if (o instanceof List) {
					List lst = (List) o;
					// Names and values use encoding, as unpackData decodes them.
					byte[] name = element.getBytes(encoding);
					// Each list element becomes its own pair under the same name; set() rebuilds
					// the list on unpack.
					for (int i = 0; i < lst.size(); i++) {
						byte[] value = getBytes(lst.get(i), encoding);
						// Lengths are written as 2-byte big-endian values and read back unsigned, so
						// a name or value may be up to 65535 bytes.
						dout.writeShort(name.length);
						dout.write(name);
						dout.writeShort(value.length);
						dout.write(value);
					}
				} else {
					byte[] value = getBytes(o, encoding);
					byte[] name = element.getBytes(encoding);
					dout.writeShort(name.length);
					dout.write(name);
					dout.writeShort(value.length);
					dout.write(value);
				}
			}

			// Defaults follow all vars and are added only for keys not already present.
			if (!isSend) {
				if (!vars.containsKey(ERRORCODE_NAME)) {
					byte[] value = ERRORCODE_DEFAULTVALUE.getBytes();
					byte[] name = ERRORCODE_NAME.getBytes();
					dout.writeShort(name.length);
					dout.write(name);
					dout.writeShort(value.length);
					dout.write(value);
				}
				if (!vars.containsKey(ERRORMSG_NAME)) {
					byte[] value = ERRORMSG_DEFAULTVALUE.getBytes();
					byte[] name = ERRORMSG_NAME.getBytes();
					dout.writeShort(name.length);
					dout.write(name);
					dout.writeShort(value.length);
					dout.write(value);
				}
			}

			byte[] ret = bout.toByteArray();

			return ret;
		} catch (IOException e) {
			throw new Exception("转换数据为NATP格式异常", e);
		}
	}

	/**
	 * 将对象转换为字节数组
	 * 参数仅限于：String,byte[],Integer,Long,Char,;boolean
	 * @param o
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static byte[] getBytes(Object o, String encoding) throws UnsupportedEncodingException {
		// Types outside the checks below fall through and give an empty value.
		byte[] byData = new byte[0];
		if (o == null)
			throw new IllegalArgumentException("参数为空");
		else if (o instanceof byte[])
			byData = (byte[]) o;
		else if (o instanceof String)
			byData = ((String) o).getBytes(encoding);
		else if (o instanceof Integer)
			byData = ((Integer) o).toString().getBytes();
		else if (o instanceof Long)
			byData = ((Long) o).toString().getBytes();
		else if (o instanceof Character)
			byData = ((Character) o).toString().getBytes(encoding);
		else if (o instanceof Boolean)
			byData = ((Boolean) o).toString().getBytes();

		return byData;
	}

	/**
	 * 将NATP格式的数据转换为Map格式
	 * @param data
	 * @throws Exception
	 */
	public void unpackData(byte[] data) throws Exception {
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		DataInputStream din = new DataInputStream(bin);

		try {
			String sValue;

			while (din.available() > 0) {
				// Truncated input makes readUnsignedShort or readFully throw EOFException, wrapped
				// below.
				int nLen = din.readUnsignedShort();
				byte[] byName = new byte[nLen];
				din.readFully(byName);
				String sName = new String(byName,encoding);
				nLen = din.readUnsignedShort();
				byte[] byValue = new byte[nLen];
				din.readFully(byValue);
				// Values are trimmed but names are not, and every value comes back as a String.
				sValue = new String(byValue, encoding).trim();
				set(sName, sValue);
			}
			bin.close();
			din.close();
		} catch (IOException e) {
			throw new Exception(e);
		}

	}

	/**
	 * The first value is stored as is, a second turns the entry into an ArrayList, and later ones
	 * append. Nothing clears vars, so repeated unpackData calls accumulate.
	 */
	public void set(String name, String value) {
		if (vars.containsKey(name)) {
			Object oldValue = vars.get(name);
			if (oldValue instanceof List) {
				((List) oldValue).add(value);
			} else {
				List newValue = new ArrayList();
				newValue.add(oldValue);
				newValue.add(value);
				vars.put(name, newValue);
			}
		} else {
			vars.put(name, value);
		}
	}

	public Map getVars() {
		return vars;
	}

	/**
	 * 直接导入某个vars
	 * 
	 * @param map
	 */
	public void setVars(Map map) {
		vars.clear();
		vars.putAll(map);
	}

	/**
	 * 获取数据编码方式，默认为GBK
	 * @return 编码方式
	 * @see #setEncoding(String)
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * 设置数据的编码方式
	 * @param encoding 设置编码方式，默认为GBK，
	 * 可以为任何java支持的编码方式
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * 封装错误数据
	 * @param errCode
	 * @param errMsg
	 * @param encoding
	 * @return 打包后的字节数组
	 * @throws Exception
	 */
	public static byte[] packErrorData(String errCode, String errMsg, String encoding) throws Exception {
		Map errMap = new HashMap();
		errMap.put(NatpHelper.ERRORCODE_NAME, errCode);
		errMap.put(NatpHelper.ERRORMSG_NAME, errMsg);
		// A fresh instance starts with an empty buffer. With both keys set, packData adds no
		// defaults.
		NatpHelper help = new NatpHelper();
		help.setEncoding(encoding);
		help.setVars(errMap);
		return help.packData();
	}

}
