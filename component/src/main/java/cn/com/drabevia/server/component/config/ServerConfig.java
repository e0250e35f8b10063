/*
 * Reads one server element into its fields. The id is required, encoding defaults to
 * ServiceConfig.DEFAULT_ENCODING, timeout to 30000 and connectRandom to false. At least one
 * address is required, each given as host:port and turned into an InetSocketAddress in the order
 * written.
 */
package cn.com.drabevia.server.component.config;

import java.net.InetSocketAddress;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;

/**
 * A remote server to call:
 * &lt;server id="natp"&gt;&lt;address&gt;127.0.0.1:9004&lt;/address&gt;&lt;timeout&gt;30000&lt;/timeout&gt;
 * &lt;encoding&gt;GBK&lt;/encoding&gt;&lt;connectRandom&gt;false&lt;/connectRandom&gt;&lt;/server&gt;,
 * with one address element for each address, tried in turn.
 */
public class ServerConfig extends BaseConfig {

	private String id;
	private String encoding;
	private InetSocketAddress[] address;
	private int timeout;
	private boolean connectRandom;

	public void read(Configuration config) throws ConfigurationException {
		id = config.getString("[@id]");
		checkStrPpsIsNull(id, "server元素id属性未设置。");
		encoding = config.getString("encoding", ServiceConfig.DEFAULT_ENCODING);
		timeout = config.getInt("timeout", 30000);
		connectRandom = config.getBoolean("connectRandom", false);
		String[] addrs = config.getStringArray("address");
		if (addrs.length == 0)
			throw new ConfigurationException("server[" + id + "]未设置address。");
		address = new InetSocketAddress[addrs.length];
		for (int i = 0; i < addrs.length; i++) {
			int pos = addrs[i].lastIndexOf(':');
			address[i] = new InetSocketAddress(addrs[i].substring(0, pos).trim(),
					Integer.parseInt(addrs[i].substring(pos + 1).trim()));
		}
	}

	public String getId() {
		return id;
	}

	public String getEncoding() {
		return encoding;
	}

	public InetSocketAddress[] getAddress() {
		return address;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean isConnectRandom() {
		return connectRandom;
	}
}
