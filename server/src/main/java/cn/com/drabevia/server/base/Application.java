package cn.com.drabevia.server.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The registry of the program's services: the control commands find them here by name, and
 * stop() stops them all.
 */
public class Application {

	private static final Log log = LogFactory.getLog(Application.class);

	private final Map services = new LinkedHashMap();

	private final CountDownLatch stopped = new CountDownLatch(1);

	public synchronized void register(SimpleService service) {
		service.setApplication(this);
		services.put(service.getName(), service);
	}

	public synchronized Collection rtrvServices() {
		return new ArrayList(services.values());
	}

	public synchronized Service rtrvService(String name) {
		return (Service) services.get(name);
	}

	/**
	 * Stops every started service, the last registered first, and releases awaitStop().
	 */
	public void stop() {
		if (stopped.getCount() == 0)
			return;
		List all = (List) rtrvServices();
		for (int i = all.size() - 1; i >= 0; i--) {
			Service service = (Service) all.get(i);
			if (service.isStarting() || service.isRunning()) {
				try {
					service.stop();
				} catch (RuntimeException e) {
					log.error("停止服务[" + service.serviceName() + "]异常", e);
				}
			}
		}
		stopped.countDown();
	}

	public void awaitStop() throws InterruptedException {
		stopped.await();
	}

	/**
	 * Waits for the connections in progress to be answered, at most timeoutMs for each listener.
	 */
	public void finish(long timeoutMs) throws InterruptedException {
		for (Iterator itr = rtrvServices().iterator(); itr.hasNext();) {
			Object service = itr.next();
			if (service instanceof SocketServer && ((SocketServer) service).getExecutor() != null) {
				ExecutorManager executor = ((SocketServer) service).getExecutor();
				executor.shutdown();
				executor.awaitTermination(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
		}
	}
}
