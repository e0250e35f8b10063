/*
 * Handles a scheduler-task control request whose first parameter selects query, start or stop,
 * with optional task ids after it. excute validates the code and dispatches. Each helper fetches
 * the scheduler from the application's service registry and forwards to its task methods. Ids
 * listed in the request select individual tasks; a bare code uses the scheduler's all-task calls.
 * Only a query fills the output list.
 */
package cn.com.drabevia.server.component.command;

import cn.com.drabevia.server.base.Command;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.base.Task;
import cn.com.drabevia.server.component.config.SchedulerConfig;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.server.exception.ValidException;
import cn.com.drabevia.server.thread.Scheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b>定时器任务控制命令</b><br>
 * <p>
 * 命令参数说明:<br>
 * <ul>
 * <li>参数1:操作类型:0=查询,1=启动,2=暂停
 * <li>参数2:任务Id列表
 * </p>
 */

public class TaskOptCommand implements Command
{
	private static final String OPT_SHOW="0";
	private static final String OPT_START="1";
	private static final String OPT_STOP="2";
	
	private static final Log log=LogFactory.getLog(TaskOptCommand.class);
	
	
	public void excute(SessionContext ctx) throws Exception
	{
		String errorCode=ErrorInfo.CODE_OK();
		String errorMsg=ErrorInfo.MSG_OK();
		List params=ctx.getInputParamsList();
		ArrayList retList=new ArrayList();
		
		if(log.isInfoEnabled())
		{
			log.info("接收任务操作请求。");
		}
		
		if(params.size()<1)
		{
			ValidException ex=new ValidException();
			ex.setErrorCode(ErrorInfo.get("ERRORCODE_0010"));
			ex.setErrorMsg("参数个数错误");
			log.error(ex.getErrorMsg());
			throw ex;
		}
		
		/*处理任务操作请求*/
		String s=(String)params.get(0);
		if(OPT_SHOW.equals(s))/*查询*/
		{
			if(log.isDebugEnabled())
			{
				log.debug("处理任务状态查询请求...");
			}
			retList=showTaskStatus(ctx, params);
		}else if(OPT_START.equals(s))/*启动*/
		{
			log.debug("处理启动任务请求...");
			// Without ids, start and stop use excuteAllTask and cancelAllTask instead of looping
			// here.
			if(params.size()>1)
			{
				startTask(ctx, params);
			}else
			{
				startAllTask(ctx);
			}
		}else if(OPT_STOP.equals(s))/*关闭*/
		{
			log.debug("处理关闭任务请求...");
			if(params.size()>1)
			{
				stopTask(ctx, params);
			}else
			{
				stopAllTask(ctx);
			}
		}else
		{
			ValidException ex=new ValidException();
			ex.setErrorCode(ErrorInfo.get("ERRORCODE_0010"));
			ex.setErrorMsg("类型参数错误");
			log.error(ex.getErrorMsg());
			throw ex;
		}
		
		// Reached only when no exception was thrown; start and stop leave retList empty.
		ctx.setErrorCode(errorCode);
		ctx.setErrorMsg(errorMsg);
		ctx.setOutPutParamsList(retList);
		
		if(log.isInfoEnabled())
		{
			log.info("处理任务操作请求结束。");
		}
	}
	
	/**
	 * 在系统中服务注册表中取得定时器服务对象
	 * @param ctx
	 * @return
	 */
	private Scheduler getScheduler(SessionContext ctx)
	{
		// Looked up by SchedulerConfig.SCHEDULER_NAME and cast, so whatever is registered under
		// that name must be a Scheduler or the cast throws ClassCastException.
		Scheduler scheduler=(Scheduler)ctx.getApplication()
		.rtrvService(SchedulerConfig.SCHEDULER_NAME);
		return scheduler;
	}
	
	/**
	 * 查询任务状态
	 * @param ctx
	 * @param params
	 * @return
	 */
	private ArrayList showTaskStatus(SessionContext ctx,List params)
	{
		// Example: ["0"] lists every task as "id=true" or "id=false" from isTaskRunning;
		// ["0","t1"] keeps only task t1, and ids matching no task are ignored.
		params.remove(0);//移除操作类型参数
		Scheduler scheduler=getScheduler(ctx);
		
		ArrayList lst=new ArrayList();
		Collection coll=scheduler.getAllTask();
		Iterator itr=coll.iterator();
		while(itr.hasNext())
		{
			Task task=(Task)itr.next();
			if(params.size()==0 || params.contains(task.getId()))
			{
				StringBuffer sb=new StringBuffer();
				boolean isRunning=scheduler.isTaskRunning(task.getId());
				sb.append(task.getId()).append("=").append(isRunning);
				lst.add(sb.toString());
			}
		}
		return lst;
	}
	
	/**
	 * 启动任务(按任务ID)
	 * @param ctx
	 * @param params
	 */
	private void startTask(SessionContext ctx,List params)
	{
		// No existence check here; each id goes to excuteTask in list order, so how unknown ids
		// are handled depends on the scheduler.
		params.remove(0);//移除操作类型参数
		Scheduler scheduler=getScheduler(ctx);
		
		Iterator itr=params.iterator();
		while(itr.hasNext())
		{
			String taskId=(String)itr.next();
			scheduler.excuteTask(taskId);
		}
	}
	
	/**
	 * 启动所有任务
	 * @param ctx
	 */
	private void startAllTask(SessionContext ctx)
	{
		Scheduler scheduler=getScheduler(ctx);
		scheduler.excuteAllTask();
	}
	
	/**
	 * 停止任务(按任务ID)
	 * @param ctx
	 * @param params
	 */
	private void stopTask(SessionContext ctx,List params)
	{
		// Stop maps to the scheduler's cancel, here and in stopAllTask; ids are passed on
		// unchecked, in list order.
		params.remove(0);//移除操作类型参数
		Scheduler scheduler=getScheduler(ctx);
		
		Iterator itr=params.iterator();
		while(itr.hasNext())
		{
			String taskId=(String)itr.next();
			scheduler.cancel(taskId);
		}
	}
	
	/**
	 * 暂停所有任务
	 * @param ctx
	 */
	private void stopAllTask(SessionContext ctx)
	{
		Scheduler scheduler=getScheduler(ctx);
		scheduler.cancelAllTask();
	}
}
