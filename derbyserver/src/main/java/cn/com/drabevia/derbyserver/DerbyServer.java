/*
 * Runs an Apache Derby network server as a SimpleService. start() fills in a default host and port
 * and sets derby.system.home to a "derby" folder under the instance directory. It then builds and
 * starts a NetworkServerControl, and stop() shuts that server down. When tryStart() returns false,
 * start() only logs a warning. main starts a server on the default port and keeps the process
 * alive.
 */
package cn.com.drabevia.derbyserver;

import cn.com.drabevia.server.base.SimpleService;
import cn.com.drabevia.server.util.StringTool;

import java.io.File;
import java.net.InetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.derby.drda.NetworkServerControl;

/**
 * <p>derby数据库服务类.</p>
 */
public class DerbyServer extends SimpleService {
	
	private static final Log logger = LogFactory.getLog(DerbyServer.class);
	
	/**
	 * Binds all interfaces; start() restores this value when host is null or empty.
	 */
	private String host = "0.0.0.0";
	
	/**
	 * start() appends a "derby" folder to this path's absolute form, e.g. "." run from /opt/app
	 * gives /opt/app/./derby.
	 */
	private String instanceStr = ".";
	
	/**
	 * Zero or negative means NetworkServerControl.DEFAULT_PORTNUMBER is used at start.
	 */
	private int port;
	
	private NetworkServerControl serverControl;
	
	/**
	 * Applied only when positive.
	 */
	private int maxThread;

	@Override
	public void start() {
		if(!tryStart()){
			logger.warn("derby数据库服务正在启动或已经处于运行状态，不重新启动。");
			return;
		}
		if(host == null || host.equals("")){
			host = "0.0.0.0";
		}
		if(port <= 0){
			port = NetworkServerControl.DEFAULT_PORTNUMBER;
		}
		if(logger.isInfoEnabled()){
			logger.info("derby数据库服务 @ 启动,IP:"+host+",PORT:"+port);
		}
		File instanceFile = new File(instanceStr);
		String derbyPath =  instanceFile.getAbsolutePath()+File.separator+"derby";
		// Set before the server is created and started, so the Derby engine it boots uses this
		// directory.
		System.setProperty("derby.system.home",derbyPath);
		try {
			serverControl = new NetworkServerControl(InetAddress.getByName(host),port);
			if(maxThread >0){
				serverControl.setMaxThreads(maxThread);
			}
			// Null gives no console PrintWriter for server messages.
			serverControl.start(null);
			setRunning();
		} catch (Exception e) {
			// Marks the service done and rethrows unchecked, so the caller sees the failure.
			setDone();
			logger.error("启动derby服务异常:"+StringTool.getErrorStack(e));
			throw  new RuntimeException(e);
		}
	}

	@Override
	public void stop() {
		if(logger.isInfoEnabled()){
			logger.info("derby数据库服务 @ 关闭");
		}
		try {
			// If start() never built serverControl, the resulting exception is caught and logged,
			// and setDone still runs.
			serverControl.shutdown();
		} catch (Exception e) {
			logger.error("关闭derby服务异常:"+StringTool.getErrorStack(e));
		}
		setDone();
	}
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getInstanceStr() {
		return instanceStr;
	}

	public void setInstanceStr(String instanceStr) {
		this.instanceStr = instanceStr;
	}

	public int getMaxThread() {
		return maxThread;
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public NetworkServerControl getServerControl() {
		return serverControl;
	}

	public void setServerControl(NetworkServerControl serverControl) {
		this.serverControl = serverControl;
	}
	public static void main(String args[]) throws InterruptedException{
		DerbyServer db = new DerbyServer();
		db.setPort(NetworkServerControl.DEFAULT_PORTNUMBER);
		db.setInstanceStr("C:/Documents and Settings/user/桌面/eclipse");
		db.start();
		// start() returns once the server is launched, so this loop keeps main alive.
		while(true){
			Thread.sleep(10000);
		}
	}
}
