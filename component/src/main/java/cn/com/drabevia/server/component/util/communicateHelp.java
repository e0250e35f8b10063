/*
 * Runs one short-lived request and response exchange with a remote server described by a
 * ServerConfig. exchange sets the session encoding, has the ParseSend encode the context, passes
 * the configured addresses, timeout and random flag to ShortSocket.connect, wraps the socket
 * streams in a RequestStream stored on the context, then calls send and decode in that order.
 * Errors are logged with their stack and rethrown, and any opened socket is closed in the finally
 * block.
 */
package cn.com.drabevia.server.component.util;

import cn.com.drabevia.server.base.ParseSend;
import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.component.config.ServerConfig;
import cn.com.drabevia.server.util.ShortSocket;
import cn.com.drabevia.server.util.StringTool;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class communicateHelp {


	private static final Log log = LogFactory
			.getLog(communicateHelp.class);
	/**
	 * 远程通讯，包括连接前置机，coding,发送数据，解析数据
	 * @param context
	 * @param cfg
	 * @param psend
	 * @throws Exception
	 */
	public static void exchange(SessionContext context, ServerConfig cfg, ParseSend psend) throws Exception {
		context.setEncoding(cfg.getEncoding());
		InetSocketAddress[] addr = cfg.getAddress();
		Socket s = null;
		try {
			// Encoding happens before connecting, so an encoding failure throws without opening a
			// socket.
			psend.encode(context, null);

			s = ShortSocket.connect(addr, cfg.getTimeout(), cfg.isConnectRandom());
			if (s == null) {
				log.error("通知失败。失败原因：无法与" + cfg.getId() + "创建连接!");
				throw new Exception("通知失败。失败原因：无法与" + cfg.getId() + "创建连接!");
			}
			// The same timeout value given to connect also bounds each blocking read of the
			// response.
			s.setSoTimeout(cfg.getTimeout());

			RequestStream rs = new RequestStream();
			rs.setDataSource(s);
			rs.setInputStream(s.getInputStream());
			rs.setOutputStream(s.getOutputStream());
			context.setRequestStream(rs);

			if (log.isDebugEnabled()) {
				log.debug("准备发送数据，接收方=[" + s + "]");
			}
			psend.send(context, rs);
			if (log.isDebugEnabled()) {
				log.debug("发送数据成功，等待响应...");
			}
			psend.decode(context, rs);
			if (log.isDebugEnabled()) {
				log.debug("接收响应数据成功");
			}
		} catch (SocketException ex) {
			log.error("通讯异常["+s+"]:\n" + StringTool.getErrorStack(ex));
			throw ex;
		} catch (Exception ex) {
			log.error(StringTool.getErrorStack(ex));
			throw ex;
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Exception e) {
					log.error("关闭socket异常" + e.getMessage());
				}
			}
		}
	}
}
