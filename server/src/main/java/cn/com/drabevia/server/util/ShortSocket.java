/*
 * Blocking request/response over short-lived TCP connections, with each message framed by a 4-byte
 * length prefix. connect opens a Socket either to one host or to the first reachable of several
 * addresses, optionally shuffled. exchange writes an int length and the payload, then reads an int
 * length and exactly that many bytes. The ip/port and address-array exchange overloads own their
 * socket and close it in finally, while exchange(Socket, ...) leaves it open for the caller.
 * Negative timeouts are clamped to 0, which Socket treats as no timeout.
 */
package cn.com.drabevia.server.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ShortSocket {
	private final static Log logger = LogFactory.getLog(ShortSocket.class);

	public static Socket connect(String ip, int port) throws IOException {
		return ShortSocket.connect(ip, port, 0);
	}

	public static Socket connect(String ip, int port, int connectTimeout) throws IOException {
		InetSocketAddress address = new InetSocketAddress(ip, port);
		return ShortSocket.connect(address, connectTimeout);
	}

	/**
	 * The Socket is created unconnected so that connectTimeout can be applied; a failed connect
	 * throws IOException to the caller.
	 */
	private static Socket connect(SocketAddress address, int connectTimeout)
			throws IOException {
		if (connectTimeout < 0) {
			connectTimeout = 0;
		}
		Socket socket = new Socket();
		socket.connect(address, connectTimeout);
		return socket;

	}

	/**
	 * Returns the first address that connects, logging each failure at warn; returns null if all
	 * fail and throws IllegalArgumentException for an empty array.
	 */
	public static Socket connect(SocketAddress[] addresses,
			int connectTimeout, boolean isRandom) {
		if (connectTimeout < 0) {
			connectTimeout = 0;
		}
		if (addresses.length == 0)
			throw new IllegalArgumentException("Socket地址数组为空。");
		if (isRandom && addresses.length > 1) {
			// Shuffling a copy through the Arrays.asList view leaves the caller's array in its
			// original order.
			SocketAddress[] tmp = new SocketAddress[addresses.length];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = addresses[i];
			}
			List tmplst = Arrays.asList(tmp);
			Collections.shuffle(tmplst);
			addresses = (SocketAddress[]) tmplst.toArray(new SocketAddress[tmp.length]);
		}
		for (int i = 0; i < addresses.length; i++) {
			try {
				SocketAddress address = addresses[i];
				Socket socket = new Socket();
				socket.connect(address, connectTimeout);
				return socket;
			} catch (Exception ex) {
				if (logger.isWarnEnabled())
					logger.warn("连接[" + addresses[i] + "]失败");
				continue;
			}
		}
		return null;
	}

	public static byte[] exchange(Socket socket, byte[] send, int timeout)
			throws IOException {
		return exchange(socket, send, timeout, Integer.MAX_VALUE);
	}

	/**
	 * writeInt sends the length big-endian, so a 300-byte request goes out as 00 00 01 2C followed
	 * by the payload; timeout is SO_TIMEOUT for every read, and expiry throws
	 * SocketTimeoutException.
	 */
	public static byte[] exchange(Socket socket, byte[] send, int timeout,
			int maxRcvLen) throws IOException {
		if (timeout < 0) {
			timeout = 0;
		}
		socket.setSoTimeout(timeout);
		DataInputStream in = new DataInputStream(new BufferedInputStream(
				socket.getInputStream()));
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
				socket.getOutputStream()));

		out.writeInt(send.length);
		out.write(send);
		out.flush();

		// readInt throws EOFException if the peer closes before sending four bytes.
		int nRecv = in.readInt();
		if (nRecv < 0) {
			throw new IOException("接收数据长度[" + nRecv + "]无效");
		}
		if (nRecv > maxRcvLen) {
			throw new IOException("接收数据长度[" + nRecv + "]超过限值[" + maxRcvLen + "]");
		}

		// The buffer is capped at 8192 bytes, so the announced length never sets one large
		// up-front allocation; nRecv=20000 arrives in reads of at most 8192 bytes, and nRecv=0
		// returns an empty array without reading.
		int chunk = Math.min(nRecv, 8192);
		ByteArrayOutputStream bout = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = nRecv;
		while (remaining > 0) {
			// read may return fewer bytes than asked, so the loop continues until remaining
			// reaches 0.
			int n = in.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) {
				throw new EOFException();
			}
			bout.write(buf, 0, n);
			remaining -= n;
		}
		return bout.toByteArray();
	}

	/**
	 * No connect timeout and no receive length limit.
	 */
	public static byte[] exchange(String ip, int port, byte[] send, int timeout)
			throws IOException {
		return exchange(ip, port, send, timeout, 0, Integer.MAX_VALUE);
	}

	/**
	 * The socket is closed whether the exchange returns or throws; a close failure is only logged.
	 */
	public static byte[] exchange(String ip, int port, byte[] send,
			int timeout, int connectTimeout, int maxRcvLen) throws IOException {
		Socket socket = null;
		try {
			socket = ShortSocket.connect(ip, port, connectTimeout);
			return ShortSocket.exchange(socket, send, timeout, maxRcvLen);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception ex) {
					logger.warn("关闭连接异常：" + socket);
				}
			}
		}
	}

	/**
	 * Delegates to the three-argument exchange, so no receive length limit applies; null from
	 * connect becomes an IOException.
	 */
	public static byte[] exchange(SocketAddress[] addresses, byte[] send,
			int timeout, int connectTimeout, boolean isRandom)
			throws IOException {
		Socket socket = ShortSocket.connect(addresses, connectTimeout,
				isRandom);
		if (socket == null)
			throw new IOException("与目标服务器连接失败");
		try {
			return ShortSocket.exchange(socket, send, timeout);
		} finally {
			try {
				socket.close();
			} catch (Exception ex) {
				logger.warn("关闭连接异常：" + socket);
			}
		}
	}

	/**
	 * Same as the previous overload, but a reply longer than maxRcvLen throws IOException before
	 * its body is read.
	 */
	public static byte[] exchange(SocketAddress[] addresses, byte[] send,
			int timeout, int connectTimeout, boolean isRandom, int maxRcvLen)
			throws IOException {
		Socket socket = ShortSocket.connect(addresses, connectTimeout,
				isRandom);
		if (socket == null)
			throw new IOException("与目标服务器连接失败");
		try {
			return ShortSocket.exchange(socket, send, timeout, maxRcvLen);
		} finally {
			try {
				socket.close();
			} catch (Exception ex) {
				logger.warn("关闭连接异常：" + socket);
			}
		}
	}

}
