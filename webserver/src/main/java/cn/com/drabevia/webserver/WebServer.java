/*
 * Reads a properties file for ports and web-app paths, then builds and starts an embedded Jetty
 * server. The server has an HTTP connector, an optional HTTPS connector set up from the injected
 * HTTPS config, and two contexts: "/service" is handled by SignInitHandler with the injected sign
 * factory, and "/" is a web app loaded from a web.xml descriptor. Callers must set the config file
 * path and call init before start, because start reads the fields that init fills. Both main and
 * run follow that order and then sleep forever.
 */
package cn.com.drabevia.webserver;

import cn.com.drabevia.server.base.SimpleService;
import cn.com.drabevia.sign.ISignFactory;
import cn.com.pingan.b2bic.config.HttpsServiceConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * 后台的接口功能服务和页面配置
 * 
 */
public class WebServer extends SimpleService implements IPlatformRunnable {

	private static final Log logger = LogFactory.getLog(WebServer.class);
	/**
	 * These defaults apply only when the properties file lacks the matching key, and init parses
	 * the port strings as ints.
	 */
	private static final String DEFAULT_PORT = "28080";
	private static final String DEFAULT_SSLPORT = "28443";
	private static final String DEFAULT_PATH = "eteller";

	/**
	 * 配置文件绝对路径
	 */
	private String configFilePath;

	private int port;
	private int sslPort;
	private String path;
	private String webXmlPath;
	private String resourcePath;
	private boolean isUseHttps;

	/**
	 * https 配置信息；
	 */
	private HttpsServiceConfig httpsCfg;

	private ISignFactory signFactory;

	/**
	 * Package-private and null until start runs, which is why stop checks for null.
	 */
	Server server;

	/**
	 * 服务初始化
	 */
	public void init() {
		// A missing or unreadable file, or a non-numeric port value, makes init throw a
		// RuntimeException.
		Properties prop = new Properties();
		InputStream ins = null;
		try {
			ins = new BufferedInputStream(new FileInputStream(configFilePath));
			prop.load(ins);

			port = Integer.parseInt(prop.getProperty("server_port", DEFAULT_PORT));
			sslPort = Integer.parseInt(prop.getProperty("sslPort", DEFAULT_SSLPORT));
			path = prop.getProperty("path", DEFAULT_PATH);
			// Example of the derived defaults: with no keys set, path is "eteller", webXmlPath is
			// "eteller/WEB-INF/web.xml", and resourcePath is "eteller".
			webXmlPath = prop.getProperty("webXmlPath", path + "/WEB-INF/web.xml");
			resourcePath = prop.getProperty("resourcePath", path);
			String opt = prop.getProperty("isUseHttps", "N");
			// Only "Y" or "y" turns HTTPS on; any other value, or a missing key, leaves it off.
			isUseHttps = "Y".equalsIgnoreCase(opt);

		} catch (Exception e) {
			logger.error("初始化异常:" + e);
			throw new RuntimeException(e);
		} finally {
			// Closing in finally releases the file even when parsing fails; a failure while
			// closing is only logged.
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.drabevia.server.base.SimpleService#start()
	 */
	public void start() {
		// When tryStart refuses, start returns without building a server, so the server field is
		// not replaced.
		if (!tryStart()) {
			logger.warn("Web服务正在启动或已经处于运行状态，不重新启动。");
			return;
		}
		// The field is assigned before the path check, so after a missing-path failure it holds an
		// unstarted Server.
		server = new Server();

		File f = new File(path);
		if (!f.exists()) {
			// Every failure path in start calls setDone before throwing, pairing with the tryStart
			// call above.
			setDone();
			logger.error("项目:[" + f.getAbsolutePath() + "]路径找不到");
			throw new RuntimeException("项目:[" + path + "]路径找不到");
		}
		try {
			SelectChannelConnector httpConn = new SelectChannelConnector();
			httpConn.setPort(port);
			server.addConnector(httpConn);
			// 支持https的启用；
			if (isUseHttps && httpsCfg != null) {
				SslSelectChannelConnector sslConn = new SslSelectChannelConnector();
				sslConn.setPort(sslPort);
				SslContextFactory sslCtxFactory = sslConn.getSslContextFactory();
				// Store paths are resolved to absolute paths against the working directory.
				sslCtxFactory.setKeyStorePath(new File(httpsCfg.getStorePath()).getAbsolutePath());
				sslCtxFactory.setKeyStoreType(httpsCfg.getStoreType());
				sslCtxFactory.setKeyStorePassword(httpsCfg.getStorePwd());
				// The key store password is also used as the key manager password.
				sslCtxFactory.setKeyManagerPassword(httpsCfg.getStorePwd());
				// 双向认证是否设置
				if (httpsCfg.isClientAuth()) {
					// A trust store is set only when client auth is required.
					sslCtxFactory.setNeedClientAuth(true);
					// 如果TrustedStore=keyStore;
					if (httpsCfg.isSame()) {
						sslCtxFactory.setTrustStore(new File(httpsCfg.getStorePath()).getAbsolutePath());
						sslCtxFactory.setTrustStoreType(httpsCfg.getStoreType());
						sslCtxFactory.setTrustStorePassword(httpsCfg.getStorePwd());
					} else {
						sslCtxFactory.setTrustStore(new File(httpsCfg.getTrustPath()).getAbsolutePath());
						sslCtxFactory.setTrustStoreType(httpsCfg.getTrustType());
						sslCtxFactory.setTrustStorePassword(httpsCfg.getTrustPwd());
					}
				}

				server.addConnector(sslConn);
			}

			ContextHandler ctxService = new ContextHandler();
			ctxService.setContextPath("/service");
			// The "/service" context resolves resources against the working directory and uses the
			// calling thread's context class loader.
			ctxService.setResourceBase(".");
			ctxService.setClassLoader(Thread.currentThread().getContextClassLoader());

			SignInitHandler handler = new SignInitHandler();
			handler.setFactory(signFactory);
			ctxService.setHandler(handler);

			WebAppContext ctxWebapp = new WebAppContext();

			ctxWebapp.setDescriptor(webXmlPath);
			ctxWebapp.setResourceBase(resourcePath);
			ctxWebapp.setContextPath("/");

			ContextHandlerCollection contexts = new ContextHandlerCollection();
			// The collection routes requests by context path, so "/service" requests reach the
			// sign handler and all other requests go to the web app at "/".
			contexts.setHandlers(new Handler[] { ctxService, ctxWebapp });

			server.setHandler(contexts);

			logger.info("Web服务启动开始:\n" + webXmlPath);
			server.start();
			// Reached only if server.start returns without throwing.
			setRunning();
			logger.info("Web服务启动成功");

		} catch (Exception e) {
			setDone();
			logger.error("Web服务启动异常:" + e);
			throw new RuntimeException(e);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.drabevia.server.base.SimpleService#stop()
	 */
	public void stop() {
		// Exceptions from stopping are logged, not rethrown, so setDone runs even when stop fails.
		if (server != null) {
			try {
				server.stop();
			} catch (Exception e) {
				logger.error("关闭WebServer异常:" + e);
			}
		}
		setDone();
	}

	/**
	 * @return the configFilePath
	 */
	public String getConfigFilePath() {
		return configFilePath;
	}

	/**
	 * @param configFilePath
	 *            the configFilePath to set
	 */
	public void setConfigFilePath(String configFilePath) {
		this.configFilePath = configFilePath;
	}

	/**
	 * @return the httpsCfg
	 */
	public HttpsServiceConfig getHttpsCfg() {
		return httpsCfg;
	}

	/**
	 * @param httpsCfg
	 *            the httpsCfg to set
	 */
	public void setHttpsCfg(HttpsServiceConfig httpsCfg) {
		this.httpsCfg = httpsCfg;
	}

	public ISignFactory getSignFactory() {
		return signFactory;
	}

	public void setSignFactory(ISignFactory signFactory) {
		this.signFactory = signFactory;
	}

	public static void main(String[] args) throws InterruptedException {

		WebServer server = new WebServer();

		server.setConfigFilePath("H:/tmp/b2bic/web.properties");
		server.init();
		server.start();

		// Keeps the main thread alive; main never returns normally.
		while (true) {
			Thread.sleep(2000);
		}
	}

	// Eclipse启动；
	public Object run(Object args) throws Exception {
		setConfigFilePath("H:/tmp/b2bic/web.properties");
		this.init();
		this.start();

		// run never returns a value, so the platform runnable stays active until the process ends.
		while (true) {
			Thread.sleep(2000);
		}
	}
}
