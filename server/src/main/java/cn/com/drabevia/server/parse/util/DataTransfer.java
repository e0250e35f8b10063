package cn.com.drabevia.server.parse.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The NATP outer frame. Its header layout is this program's own (no peer's layout is known), the
 * plainest that carries what the callers read:
 * <pre>
 * int32  length of all that follows (big-endian)
 * byte   protocol version (1)
 * byte   NATP version (16)
 * int16  length, then the trade code (ASCII)
 * int16  length, then the template code (ASCII)
 * int16  length, then the reserve field (ASCII)
 * bytes  the body
 * </pre>
 */
public class DataTransfer {

	public static final int PROTOCOL_VERSION = 1;

	private InputStream inputStream;
	private OutputStream outputStream;
	private int natpVersion = 16;
	private int protoclVersion = PROTOCOL_VERSION;
	private String tradeCode = "";
	private String templateCode = "";
	private String reserve = "";

	/**
	 * Reads one frame; the header fields are kept and the body returned.
	 */
	public byte[] natpRecv() throws IOException {
		DataInputStream in = new DataInputStream(inputStream);
		int length = in.readInt();
		if (length < 2) {
			throw new IOException("NATP报文长度错误: " + length);
		}
		byte[] frame = new byte[length];
		in.readFully(frame);
		DataInputStream head = new DataInputStream(new java.io.ByteArrayInputStream(frame));
		protoclVersion = head.readUnsignedByte();
		natpVersion = head.readUnsignedByte();
		tradeCode = readField(head);
		templateCode = readField(head);
		reserve = readField(head);
		byte[] body = new byte[head.available()];
		head.readFully(body);
		return body;
	}

	/**
	 * Writes one frame with the header fields set and the body given.
	 */
	public void natpSendDatas(byte[] body) throws IOException {
		byte[] code = tradeCode.getBytes("ISO-8859-1");
		byte[] template = templateCode.getBytes("ISO-8859-1");
		byte[] rsv = reserve.getBytes("ISO-8859-1");
		DataOutputStream out = new DataOutputStream(outputStream);
		out.writeInt(2 + 6 + code.length + template.length + rsv.length + body.length);
		out.writeByte(protoclVersion);
		out.writeByte(natpVersion);
		writeField(out, code);
		writeField(out, template);
		writeField(out, rsv);
		out.write(body);
		out.flush();
	}

	private static String readField(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		return new String(b, "ISO-8859-1");
	}

	private static void writeField(DataOutputStream out, byte[] b) throws IOException {
		out.writeShort(b.length);
		out.write(b);
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void setNatpVersion(int natpVersion) {
		this.natpVersion = natpVersion;
	}

	public int getProtoclVersion() {
		return protoclVersion;
	}

	public String getTradeCode() {
		return tradeCode;
	}

	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public String getReserve() {
		return reserve;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}
}
