/*
 * Builds a fixed-width error record: errCodeLng bytes of code followed by errMsgLng bytes of
 * message, with each field space-padded or cut to its width.
 */
package cn.com.drabevia.server.parse.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class StalHelp {
	/**
	 * 错误代码变量名
	 */
	public static String errCodeName = "errorCode";

	/**
	 * 错误描述变量名
	 */
	public static String errMsgName = "errorMsg";

	/**
	 * 错误代码长度
	 */
	public static int errCodeLng = 4;

	/**
	 * 错误描述最大长度
	 */
	public static int errMsgLng = 60;

	/**
	 * 封装错误数据，不足部分以空格填充
	 * @param errCode
	 * @param errMsg
	 * @param encoding
	 * @return 打包后的字节数组
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] packErrorData(String errCode, String errMsg, String encoding) throws UnsupportedEncodingException {
		// The widths are mutable statics, so changing them alters the layout of every later
		// record.
		byte[] ret = new byte[errCodeLng + errMsgLng];
		Arrays.fill(ret, (byte) 0x20);

		byte[] berrCode = errCode.getBytes(encoding);
		byte[] berrMsg = errMsg.getBytes(encoding);

		// At most the field width in bytes is copied, so code "12" becomes '1','2',' ',' ' and a
		// 70-byte message keeps only its first 60 bytes.
		System.arraycopy(berrCode, 0, ret, 0, Math.min(berrCode.length, errCodeLng));
		System.arraycopy(berrMsg, 0, ret, errCodeLng, Math.min(berrMsg.length, errMsgLng));

		return ret;
	}
}
