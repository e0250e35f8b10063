package cn.com.drabevia.server.base;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The thread pool of a service. A task the pool refuses is not run: a Clear task is cleared, so
 * its connection is closed.
 */
public class ExecutorManager extends ThreadPoolExecutor {

	private static final Log log = LogFactory.getLog(ExecutorManager.class);

	private static final RejectedExecutionHandler CLEAR = new RejectedExecutionHandler() {
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			log.error("线程池已满,拒绝请求。maxPool:[" + executor.getMaximumPoolSize() + "]");
			if (r instanceof Clear) {
				((Clear) r).clear();
			}
		}
	};

	public ExecutorManager() {
		this(5, 100, 3600L);
	}

	public ExecutorManager(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), CLEAR);
	}
}
