/*
 * Sends requests to the running program over each of its framings and checks the echoed answer or
 * the error code: a GBK delimited service on port 9002, a fixed-width service on port 9003 behind
 * a 76-character head, and three outgoing NATP calls through communicateHelp to server entries 0
 * to 2 of the configuration. It also checks that an oversized length prefix is refused, and that
 * AsyncEchoCommand logs its after-response line only once the reply has been read. RunningProgram
 * starts the program once for the class.
 */
package cn.com.drabevia.server.component;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.drabevia.server.base.ParseSend;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.component.config.ServerConfig;
import cn.com.drabevia.server.component.config.XMLConfigurationExt4Null;
import cn.com.drabevia.server.component.util.communicateHelp;
import cn.com.drabevia.server.parse.NNatpAutoSendCall;
import cn.com.drabevia.server.parse.NNatpBiAutoSender;
import cn.com.drabevia.server.parse.NNatpSendCall;
import cn.com.drabevia.server.parse.util.NameValuePair;
import cn.com.drabevia.server.parse.util.NatpHelper;
import cn.com.drabevia.server.util.ShortSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StringWriter;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

/**
 * Each trade framing of the shipped configuration, answered by the example command ECHO01.
 */
class ProtocolTest extends RunningProgram {

	static String exchange(int port, String body) throws Exception {
		return exchange(port, body, "UTF-8");
	}

	/**
	 * The body is encoded and the reply decoded with the same charset, so a GBK service has to be
	 * called with "GBK" here, or the characters come back garbled.
	 */
	static String exchange(int port, String body, String encoding) throws Exception {
		return new String(ShortSocket.exchange("127.0.0.1", port, body.getBytes(encoding), 5000), encoding);
	}

	/**
	 * Builds a 76-character head of 'H' with the six characters of the trade code at positions 53
	 * to 58, then drops the first 76 characters of the reply, so the reply must carry a head of
	 * the same length. A trade code shorter than six characters makes getChars throw
	 * StringIndexOutOfBoundsException.
	 */
	static String stal(String tradeCode, String body) throws Exception {
		char[] head = new char[76];
		Arrays.fill(head, 'H');
		tradeCode.getChars(0, 6, head, 53);
		return exchange(9003, new String(head) + body).substring(76);
	}

	/**
	 * Reads the server entry with index server from the configuration and sets the trade code and
	 * name both as a context value and as the only output parameter. The sender then exchanges the
	 * context, and the answer is read back from the same ctx.
	 */
	static SessionContext natp(int server, ParseSend sender, String tradeCode, Object name) throws Exception {
		ServerConfig cfg = new ServerConfig();
		cfg.read(new XMLConfigurationExt4Null("configuration/cfgcorp.xml").configurationAt("servers.server(" + server + ")"));
		SessionContext ctx = new SessionContext();
		ctx.setTradeCode(tradeCode);
		ctx.put("name", name);
		ctx.setOutPutParamsList(Collections.singletonList(new NameValuePair("name", name)));
		communicateHelp.exchange(ctx, cfg, sender);
		return ctx;
	}

	@Test
	void delimitedFieldsAreEchoed() throws Exception {
		// the delimiter service reads GBK (configuration/cfgcorp.xml)
		assertEquals("0000&|&交易成功&|&a&|&乙&|&", exchange(9002, "ECHO01a&|&乙&|&", "GBK"));
		assertEquals("0000&|&交易成功&|&张三&|&李四&|&", exchange(9002, "ECHO01张三&|&李四&|&", "GBK"));
		assertEquals("0000&|&交易成功&|&中&|&", exchange(9002, "ECHO01中&|&", "GBK"));
		// An unknown trade code is answered with E003, and the message names the code.
		assertEquals("E003&|&交易不存在:NOPE01&|&", exchange(9002, "NOPE01a&|&", "GBK"));
	}

	@Test
	void stalFieldsGoThroughTheIoTables() throws Exception {
		// The fixed-width reply is a four-character code, the padded message, the ten-character
		// request field as sent, and the padded greeting.
		assertEquals("0000交易成功                  bob       hello bob                     ", stal("ECHO01", "bob       "));
		assertEquals("E001报文解析失败", stal("NOPE01", "bob       ").trim());
	}

	@Test
	void tooLongARequestIsRefused() throws Exception {
		try (Socket s = new Socket("127.0.0.1", 9002)) {
			s.setSoTimeout(5000);
			// Only a length prefix of 100000 is written, with no body. The server answers before
			// reading any body, with its own four-byte big-endian length followed by that many
			// bytes.
			new DataOutputStream(s.getOutputStream()).writeInt(100000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			assertTrue(new String(reply, "UTF-8").startsWith("E005&|&"));
		}
	}

	@Test
	void natpServicesAnswerTheOutgoingCall() throws Exception {
		SessionContext ctx = natp(0, new NNatpSendCall(), "ECHO01", "bob");
		assertEquals("hello bob", ctx.get("reply"));
		assertEquals("0000", ctx.get("errorCode"));

		ctx = natp(1, new NNatpAutoSendCall(), "ECHO01", "amy");
		assertEquals("hello amy", ctx.get("reply"));
		assertEquals("0000", ctx.getErrorCode());

		ctx = natp(2, new NNatpBiAutoSender(), "ECHO01", "tom");
		assertEquals("hello tom", ctx.get("reply"));
		assertEquals("交易成功", ctx.getErrorMsg());

		// The same NOPE01 call gives E003 from server 2, but E001 through server 0 with this
		// sender.
		assertEquals("E003", natp(2, new NNatpBiAutoSender(), "NOPE01", "x").getErrorCode());
		assertEquals("E001", natp(0, new NNatpBiAutoSender(), "NOPE01", "x").getErrorCode());

		NatpHelper helper = new NatpHelper();
		helper.set("name", "bob");
		// Packing the same helper twice yields identical bytes.
		assertArrayEquals(helper.packData(true), helper.packData(true));
	}

	@Test
	void afterResponseRunsAfterTheReply() throws Exception {
		StringWriter logged = new StringWriter();
		Logger.getLogger(cn.com.drabevia.server.component.command.AsyncEchoCommand.class).addAppender(
				new WriterAppender(new SimpleLayout(), logged));
		exchange(9002, "ECHO01a&|&");
		// The log is still empty right after the reply arrives, so the logging runs after the
		// answer is sent. The loop below then waits up to 50 × 100 ms = 5 s for it.
		assertEquals("", logged.toString());
		for (int i = 0; i < 50 && logged.toString().isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("INFO - afterResponse ECHO01 done", logged.toString().trim());
	}
}
