/*
 * Handles length-prefixed socket packets in the BULK format. Each packet is a four-byte big-endian
 * length followed by that many bytes, and the first 76 bytes are a gateway header. decode keeps
 * the header in the context, reads the trade code from header bytes 53 to 58, and parses the
 * remaining bytes. encode builds a reply body, puts the saved header in front of it and writes the
 * result with a new length prefix, so decode must run first on the same context.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.ParseCall;
import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.server.iotable.FormatConverter;
import cn.com.drabevia.server.parse.util.StalHelp;
import cn.com.drabevia.server.util.StringTool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 批量接收发送的Socket数据包格式
 * 
 */
public class StalParseCall implements ParseCall {
	private static final Log log = LogFactory.getLog(StalParseCall.class);

	private static final int LEN_GATEWAYHEAD = 76;// 76个字节的网关包头
	/**
	 * The trade code occupies six bytes starting at offset 53 of the header, that is, bytes 53 to
	 * 58.
	 */
	private static final int pstartTradecode = 53;
	private static final int lngTradecode = 6;
	/**
	 * Declared packet lengths above this value are rejected. The default Integer.MAX_VALUE sets no
	 * limit beyond the range of int.
	 */
	private int maxBufferSize = Integer.MAX_VALUE;

	public StalParseCall() {
	}

	/**
	 * 从InputStream中接受数据，记录inputHead到SessionContext，调用parse解析，解析后的内容放在
	 * SessionContext中
	 * 
	 */
	@Override
	public void decode(SessionContext ctx, RequestStream request) throws Exception {
		InputStream input = request.getInputStream();
		byte[] recvData = recvData(ctx, input);
		int lng = recvData.length;
		// 报文长度不足包头长度时视为格式错误
		if (lng < LEN_GATEWAYHEAD) {
			log.error("报文格式错误。报文长度[" + lng + "]小于报文头长度[" + LEN_GATEWAYHEAD + "]: \n"
					+ StringTool.toHexTable(recvData));
			throw new Exception("报文格式错误");
		}
		// A packet of exactly 76 bytes passes the length check and yields an empty body.
		byte[] inputHead = new byte[LEN_GATEWAYHEAD];
		System.arraycopy(recvData, 0, inputHead, 0, inputHead.length);
		ctx.setInputHead(inputHead);
		//获取交易代码至SessionContext
		byte[] btransCode = new byte[lngTradecode];
		System.arraycopy(inputHead, pstartTradecode, btransCode, 0,
				btransCode.length);
		String tradeCode = new String(btransCode);
		ctx.setTradeCode(tradeCode);
		if (log.isInfoEnabled()) {
			log.info("交易代码：" + tradeCode);
		}
		//复制返回结果数组
		byte[] recvBody = new byte[lng - LEN_GATEWAYHEAD];
		System.arraycopy(recvData, LEN_GATEWAYHEAD, recvBody, 0, recvBody.length);
		ctx.setParseData(recvBody);
		//解析包内容
		FormatConverter.getInstance().parse(ctx, "BULK");
	}

	/**
	 * 根据SessionContext中的错误码以及错误信息，拼包，返回给调用者
	 * 
	 */
	@Override
	public void encode(SessionContext ctx, RequestStream request) throws Exception {
		// A non-OK code replaces the body with packed error data. On the OK path, the code and
		// message are put under the StalHelp names before building, and a build failure produces
		// an error body with code 0002.
		if (!ErrorInfo.CODE_OK().equals(ctx.getErrorCode())) {
			ctx.setBuildData(StalHelp.packErrorData(ctx.getErrorCode(), ctx
					.getErrorMsg(), ctx.getEncoding()));
		} else {
			try {
				ctx.put(StalHelp.errCodeName, ctx.getErrorCode());
				ctx.put(StalHelp.errMsgName, ctx.getErrorMsg());
				FormatConverter.getInstance().build(ctx, "BULK");
			} catch (Exception e) {
				log.error("拼返回报文错误", e);
				ctx.setBuildData(StalHelp.packErrorData("0002", "拼返回报文错误", ctx
						.getEncoding()));
			}
		}

		// 先发76的头部信息部分，然后再把拼包部分加上
		byte[] bhead = ctx.getInputHead();
		byte[] bbody = ctx.getBuildData();
		// The output is the saved header followed by the body. For example, 76 + 30 bytes is
		// written as the int 106 and then 106 bytes.
		byte[] bout = new byte[bhead.length + bbody.length];
		System.arraycopy(bhead, 0, bout, 0, bhead.length);
		System.arraycopy(bbody, 0, bout, bhead.length, bbody.length);

		OutputStream output = request.getOutputStream();
		DataOutputStream dout = new DataOutputStream(output);
		dout.writeInt(bout.length);
		dout.write(bout);
		// flush pushes the data through the wrapper. The underlying stream is not closed here.
		dout.flush();
		if (log.isDebugEnabled() && log.isDebugEnabled()) {
			log.debug("发送数据包[" + bout.length + "]: \n"
					+ StringTool.toHexTable(bout));
		}
	}

	private byte[] recvData(SessionContext ctx, InputStream input)
			throws IOException {
		DataInputStream dis = new DataInputStream(input);
		// readInt reads four big-endian bytes and throws EOFException if the stream ends first.
		int nLen = dis.readInt();

		// Oversized and non-positive lengths are rejected before any buffer is allocated.
		if (nLen > getMaxBufferSize()) {
			throw new IOException("数据长度[" + nLen + "]超过限值["
					+ getMaxBufferSize() + "]");
		}
		if (nLen <= 0) {
			throw new IOException("包头长度小于0: " + nLen);
		}
		byte[] byRec = readBytes(dis, nLen);

		if (log.isDebugEnabled()) {
			log.debug("接收数据包[" + nLen + "] : \n" + StringTool.toHexTable(byRec));
		}

		return byRec;
	}

	private static byte[] readBytes(InputStream in, int nLen) throws IOException {
		// The chunk buffer is capped at 8192 bytes, and the loop accumulates short reads until
		// exactly nLen bytes arrive. For example, nLen 20000 needs at least three reads. If the
		// stream ends before then, an EOFException is thrown.
		byte[] buf = new byte[Math.min(nLen, 8192)];
		ByteArrayOutputStream bos = new ByteArrayOutputStream(buf.length);
		int remaining = nLen;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	public int getMaxBufferSize() {
		return maxBufferSize;
	}

	public void setMaxBufferSize(int maxBufferSize) {
		this.maxBufferSize = maxBufferSize;
	}
}
