/*
 * Runs a command's follow-up work off the calling thread. excute first calls processFst and stops
 * if it returns false. Otherwise it builds a new context through createContext, wraps it in a
 * Handler, and hands that Handler to the ExecutorManager, or to a new daemon thread if none is
 * set. Handler.run tags log output with the serial number through NDC, calls afterResponse, logs
 * the elapsed time, and logs rather than rethrows any failure.
 */
package cn.com.drabevia.server.base.command;

import cn.com.drabevia.server.base.Command;
import cn.com.drabevia.server.base.ExecutorManager;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.util.StringTool;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.NDC;

/**
 * 异步交易处理命令
 *
 */
public abstract class AbstractAynRcvCommand implements Command {
	private final static Log log = LogFactory
			.getLog(AbstractAynRcvCommand.class);

	private final static String SUFFString = "-a";

	private ExecutorManager excutor;

	private boolean useNDC = true;

	public void excute(SessionContext ctx) throws Exception {

		//前处理判断
		if(!processFst(ctx))
			return;

		// The async task runs on the context from createContext; by default a serial number "123"
		// becomes "123-a", so its log lines differ from the caller's.
		SessionContext ctxafter = createContext(ctx);

		Handler handler = new Handler(ctxafter);

		if (excutor != null)
			excutor.execute(handler);
		else{
			//无执行器时使用守护线程处理
			Thread thd = new Thread(handler);
			// A daemon thread does not keep the JVM alive, so unfinished async work can be cut off
			// at exit.
			thd.setDaemon(true);
			thd.start();
		}

	}

	public ExecutorManager getExcutor() {
		return excutor;
	}

	public void setExcutor(ExecutorManager excutor) {
		this.excutor = excutor;
	}

	public boolean isUseNDC() {
		return useNDC;
	}

	public void setUseNDC(boolean useNDC) {
		this.useNDC = useNDC;
	}

	/**
	 * 创建新的Context
	 * @param ctx
	 * @return
	 */
	protected SessionContext createContext(SessionContext ctx) {
		SessionContext ctxnew = (SessionContext) ctx.clone();
		ctxnew.setSn(ctx.getSn() + SUFFString);
		return ctxnew;
	}

	/**
	 * 前处理
	 * @param ctx
	 */
	abstract protected boolean processFst(SessionContext ctx) throws Exception;

	/**
	 * 响应后处理
	 * @param ctx
	 */
	abstract protected void afterResponse(SessionContext ctx) throws Exception;

	class Handler implements Runnable {
		SessionContext ctx;

		public Handler(SessionContext ctx) {
			this.ctx = ctx;
		}

		public void run() {

			// The tag is pushed on the worker thread itself, since NDC is per-thread; the finally
			// block pops and removes it so a reused pool thread does not carry it into later
			// tasks.
			if (isUseNDC())
				NDC.push("[" + ctx.getSn() + "]");

			try {

				if(log.isInfoEnabled())
					log.info("交易["+ctx.getTradeCode()+"]异步处理开始...");

				//统计用
				long timeBegin = System.currentTimeMillis();

				afterResponse(ctx);

				//统计用
				if(log.isInfoEnabled())
					log.info("交易["+ctx.getTradeCode()+"]异步处理结束。耗时=["+(System.currentTimeMillis() - timeBegin)+"](ms)");

			} catch (Throwable e) {
				// Every Throwable is caught and only logged, because excute has already returned
				// and no caller is waiting for the result.
				log.error(StringTool.getErrorStack(e));
			} finally {
				if (isUseNDC()) {
					// 清除NDC
					NDC.pop();
					NDC.remove();
				}
			}

		}
	}
}
