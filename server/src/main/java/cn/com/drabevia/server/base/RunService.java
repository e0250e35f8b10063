package cn.com.drabevia.server.base;

/**
 * Starts a service on a thread of its own, since a listener's start() blocks.
 */
public class RunService {

	public static void startServiceAyn(final Service service) {
		new Thread(new Runnable() {
			public void run() {
				service.start();
			}
		}, service.serviceName()).start();
	}
}
