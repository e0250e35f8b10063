package cn.com.drabevia.server.component;

import cn.com.drabevia.server.base.Application;
import cn.com.drabevia.server.util.ShortSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * The program started from the shipped configuration/cfgcorp.xml for the tests of a class.
 */
abstract class RunningProgram {

	static Application app;

	@BeforeAll
	static void start() throws Exception {
		app = Startup.start("configuration/cfgcorp.xml");
		waitRunning("ctrl");
	}

	@AfterAll
	static void stop() {
		app.stop();
	}

	static void waitRunning(String service) throws InterruptedException {
		for (int i = 0; i < 50 && !app.rtrvService(service).isRunning(); i++)
			Thread.sleep(100);
	}

	/** A request on the control port. */
	static String call(String request) throws Exception {
		return new String(ShortSocket.exchange("127.0.0.1", 9001, request.getBytes("UTF-8"), 5000), "UTF-8");
	}
}
