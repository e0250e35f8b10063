/*
 * Base for scheduled jobs whose subclass supplies dorun. Each run builds a fresh SessionContext
 * with an eight-digit serial and pushes prelog plus that serial onto the log4j NDC. It then calls
 * beforeRun, dorun and afterRun in that order and logs any Throwable instead of rethrowing it.
 * Here id, delay, period and startInited are only stored and shown by toString.
 */
package cn.com.drabevia.server.base;

import cn.com.drabevia.server.util.StringTool;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.NDC;

/**
 * 一个抽象定时任务，所有的定时任务应该继承这个类。具体任务，根据
 * 继承这个类而去实现自己需要执行的业务逻辑部分，在运行过程中，
 * 如果发生异常，只会记录日志而不会向外抛出，如需要对异常进行业务性处理，需要在
 * 业务实现中对异常自己进行处理。
 * 
 *
 */
public abstract class Task implements Runnable {
	
	private static final Log log = LogFactory.getLog(Task.class);
	
	private String id;
	private int g_sn;
	private String prelog = "";
	/**
	 * lock guards g_sn so that concurrent runs of one Task instance get distinct serials.
	 */
	private Object lock = new Object();
	private int delay;
	private int period;
	private boolean startInited;

	/**
	 * The counter wraps after 99999999: from 99999999 it goes to 100000000, is reset to 1 and is
	 * padded by StringTool.fill to width 8 with '0'.
	 */
	private String nextSn() {
		int sn;
		synchronized (lock) {
			++g_sn;
			if (g_sn > 99999999)
				g_sn = 1;

			sn = g_sn;
		}
		return StringTool.fill(sn + "", '0', 8, true);
	}

	/**
	 * 任务的入口，通过在入口实现业务实现，保持任务的
	 * 可扩展性
	 * 
	 * @param ctx
	 *            会话上下文
	 * @throws Exception
	 */
	public abstract void dorun(SessionContext ctx) throws Exception;

	/**
	 * 任务开始之前执行的方法
	 * 
	 * @param ctx
	 */
	protected void beforeRun(SessionContext ctx) {
	}

	/**
	 * 任务结束之后执行的方法
	 * 
	 * @param ctx
	 */
	protected void afterRun(SessionContext ctx) {
	}

	/**
	 * 实现该方法，在运行前初始化一些数据
	 */
	public void init() {
	}

	/**
	 * 执行方法，会先后调用{@link Task#beforeRun(SessionContext)},
	 * {@link Task#dorun(SessionContext)},{@link Task#afterRun(SessionContext)}方法。
	 */
	public void run() {
		SessionContext ctx = new SessionContext();
		String sn = nextSn();
		// With prelog "[job-" and serial 00000012 the NDC prefix is "[job-00000012]".
		String pre = prelog + sn + "]";
		ctx.setSn(sn);
		NDC.push(pre);
		try {
			beforeRun(ctx);
			dorun(ctx);
			afterRun(ctx);
		} catch (Throwable e) {
			log.error(StringTool.getErrorStack(e));
		} finally {
			// The push is always undone, so a pooled thread does not carry this run's prefix into
			// the next task.
			try {
				NDC.pop();
				NDC.remove();
			} catch (Throwable e) {
				log.error(StringTool.getErrorStack(e));
			}
		}
	}

	public String getPrelog() {
		return prelog;
	}

	public void setPrelog(String prelog) {
		this.prelog = prelog;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public boolean isStartInited() {
		return startInited;
	}

	public void setStartInited(boolean startInited) {
		this.startInited = startInited;
	}
	
	/**
	 * With id "a", delay 5, period 10 and startInited false, toString gives "a_5_10_false".
	 */
	public String toString() {
		return id + "_" + delay + "_" + period + "_" + startInited;
	}

}
