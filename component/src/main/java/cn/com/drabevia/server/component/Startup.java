/*
 * Boots the server from an XML configuration and keeps it running until it is stopped. start
 * registers each component with the Application as it is started, so that on a failure app.stop
 * stops exactly those before the cause is rethrown. The order is: the close command, the scheduler
 * with its clear tasks, Derby if configured, the web server if configured, the IO-table paths, and
 * then one socket service for each services/service entry. main exits with 1 when start fails;
 * otherwise it waits for the application to stop, calls finish and exits with 0.
 */
package cn.com.drabevia.server.component;

import cn.com.drabevia.server.base.Application;
import cn.com.drabevia.server.base.ExecutorManager;
import cn.com.drabevia.server.base.ParseCall;
import cn.com.drabevia.server.base.RunService;
import cn.com.drabevia.server.base.SocketServer;
import cn.com.drabevia.server.component.command.ShutdownCommand;
import cn.com.drabevia.server.component.config.ClearConfig;
import cn.com.drabevia.server.component.config.SchedulerConfig;
import cn.com.drabevia.server.component.config.ServiceConfig;
import cn.com.drabevia.server.component.config.XMLConfigurationExt4Null;
import cn.com.drabevia.server.component.service.CommandLocateImpl;
import cn.com.drabevia.server.iotable.FormatConverter;
import cn.com.drabevia.server.thread.ClearTask;
import cn.com.drabevia.server.thread.Scheduler;
import cn.com.drabevia.derbyserver.DerbyServer;
import cn.com.drabevia.sign.SignFactory;
import cn.com.drabevia.webserver.WebServer;
import cn.com.pingan.b2bic.config.HttpsServiceConfig;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Starts the program from configuration/cfgcorp.xml (or the file given as the first argument):
 * the scheduler with its clear tasks, the Derby server when derby is listed, the web server when web is listed, then one listener for
 * each services/service; the IO tables of the Stal and NATP parsers are in iotable.
 */
public class Startup {

	private static final Log log = LogFactory.getLog(Startup.class);

	public static void main(String[] args) throws Exception {
		final Application app;
		try {
			// Without an argument the file is read from configuration/cfgcorp.xml, relative to the
			// working directory.
			app = start(args.length > 0 ? args[0] : "configuration/cfgcorp.xml");
		} catch (Exception e) {
			log.error("系统启动失败,已停止。", e);
			System.exit(1);
			// The return lets the compiler treat the final app as definitely assigned after the
			// catch.
			return;
		}
		// Stops the application when the JVM is asked to end, for example on a signal.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				app.stop();
			}
		}));
		app.awaitStop();
		app.finish(10000);
		log.info("系统已停止。");
		System.exit(0);
	}

	/**
	 * When a service fails to start, the services already started are stopped and the cause is
	 * thrown.
	 */
	public static Application start(String cfgFile) throws Exception {
		XMLConfiguration xconfig = new XMLConfigurationExt4Null(cfgFile);
		Application app = new Application();
		try {
			start(xconfig, app);
		} catch (Exception e) {
			// Stops only what was registered before the failure.
			app.stop();
			throw e;
		}
		return app;
	}

	private static void start(XMLConfiguration xconfig, Application app) throws Exception {
		// Stored in a static field for ShutdownCommand; it is null when closeCmd is absent or
		// empty, because the extended configuration reads empty values as null.
		ShutdownCommand.setCloseCmd(xconfig.getString("closeCmd"));

		SchedulerConfig scfg = new SchedulerConfig();
		scfg.read(xconfig.configurationAt("scheduler"));
		Scheduler scheduler = new Scheduler();
		scheduler.setName(SchedulerConfig.SCHEDULER_NAME);
		scheduler.setCorePoolSize(scfg.getCorePoolSize());
		scheduler.setKeepAliveTime(scfg.getKeepAliveTime());
		scheduler.setAllowCoreThreadTimeOut(scfg.isAllowCoreThreadTimeOut());
		scheduler.setThreadName(scfg.getThreadName());
		// Registered before it starts, so a failure later in start also stops the scheduler.
		app.register(scheduler);
		scheduler.start();
		// Each clears.clear element becomes a ClearTask that is added before excuteAllTask; with
		// no such element, none is added.
		for (Iterator itr = xconfig.configurationsAt("clears.clear").iterator(); itr.hasNext();) {
			ClearConfig ccfg = new ClearConfig();
			ccfg.read((HierarchicalConfiguration) itr.next());
			ClearTask task = new ClearTask();
			task.setId(ccfg.getId());
			task.setTmpdir(ccfg.getDir());
			task.setFileReserveTime(ccfg.getReserveTime());
			task.setExctime(ccfg.getExcuteTime());
			task.setPeriod(ccfg.getInterval());
			task.setStartInited(ccfg.isToStart());
			scheduler.addTask(task);
		}
		scheduler.excuteAllTask();

		// configurationAt needs exactly one matching node, so the element's presence is tested
		// first; the port defaults to 1527, the instance to "." and maxThread to 0.
		if (!xconfig.configurationsAt("derby").isEmpty()) {
			HierarchicalConfiguration dcfg = xconfig.configurationAt("derby");
			DerbyServer derby = new DerbyServer();
			derby.setName(dcfg.getString("[@id]", "derby"));
			derby.setHost(dcfg.getString("host"));
			derby.setPort(dcfg.getInt("port", 1527));
			derby.setInstanceStr(dcfg.getString("instance", "."));
			derby.setMaxThread(dcfg.getInt("maxThread", 0));
			app.register(derby);
			derby.start();
		}

		if (!xconfig.configurationsAt("web").isEmpty()) {
			HierarchicalConfiguration wcfg = xconfig.configurationAt("web");
			WebServer web = new WebServer();
			web.setName(wcfg.getString("[@id]", "web"));
			web.setConfigFilePath(wcfg.getString("configFile"));
			web.setSignFactory(new SignFactory());
			// The https element is optional; the store and trust types default to JKS, clientAuth
			// to false and same to true.
			if (!wcfg.configurationsAt("https").isEmpty()) {
				HttpsServiceConfig https = new HttpsServiceConfig();
				https.setStorePath(wcfg.getString("https.storePath"));
				https.setStoreType(wcfg.getString("https.storeType", "JKS"));
				https.setStorePwd(wcfg.getString("https.storePwd"));
				https.setClientAuth(wcfg.getBoolean("https.clientAuth", false));
				https.setSame(wcfg.getBoolean("https.same", true));
				https.setTrustPath(wcfg.getString("https.trustPath"));
				https.setTrustType(wcfg.getString("https.trustType", "JKS"));
				https.setTrustPwd(wcfg.getString("https.trustPwd"));
				web.setHttpsCfg(https);
			}
			// init runs before register, so if it throws, the web server is not among what
			// app.stop stops.
			web.init();
			app.register(web);
			try {
				web.start();
			} catch (RuntimeException e) {
				// Jetty may hold its HTTP port and threads when a later connector failed
				web.stop();
				throw e;
			}
		}

		// These static paths are set before any service, and so before any parser, is created.
		FormatConverter.ioFileBaseDir = xconfig.getString("iotable.baseDir");
		FormatConverter.ioFileMapFileName = xconfig.getString("iotable.mapFile");
		for (Iterator itr = xconfig.configurationsAt("services.service").iterator(); itr.hasNext();) {
			ServiceConfig cfg = new ServiceConfig();
			cfg.read((HierarchicalConfiguration) itr.next());
			log.info("加载服务配置" + cfg);
			SocketServer server = new SocketServer();
			server.setName(cfg.getId());
			server.setServerPort(cfg.getPort());
			server.setBacklog(cfg.getBacklog());
			server.setSoTimeout(cfg.getSoTimeout());
			server.setEncoding(cfg.getEncoding());
			server.setIpTables(cfg.getIpTables());
			server.setPermit(cfg.isPermit());
			ExecutorManager executor = new ExecutorManager(cfg.getCorePoolSize(),
					cfg.getMaximumPoolSize(), cfg.getKeepAliveTime());
			executor.allowCoreThreadTimeOut(cfg.isAllowCoreThdTimeOut());
			server.setExecutor(executor);
			Map params = cfg.getParams();
			// A missing ctrlService, or any value other than true in any letter case, gives false.
			server.setCtrlService(Boolean.parseBoolean((String) params.get("ctrlService")));
			// The parser class is named by the parseCall parameter and needs a no-argument
			// constructor; a missing name makes Class.forName throw.
			ParseCall parser = (ParseCall) Class.forName((String) params.get("parseCall"))
					.getDeclaredConstructor().newInstance();
			try {
				// getMethod finds public methods only, inherited ones included; a parser without
				// setMaxBufferSize(int) is logged at debug level and used as is.
				Method setMax = parser.getClass().getMethod("setMaxBufferSize", int.class);
				setMax.invoke(parser, cfg.getMaxDataLen());
			} catch (NoSuchMethodException e) {
				log.debug(parser.getClass().getName() + "无maxBufferSize设置");
			}
			server.setParseCall(parser);
			CommandLocateImpl locate = new CommandLocateImpl();
			locate.init((String) params.get("commandFile"), (String) params.get("clzPre"));
			server.setServiceLocate(locate);
			app.register(server);
			RunService.startServiceAyn(server);
		}
	}
}
