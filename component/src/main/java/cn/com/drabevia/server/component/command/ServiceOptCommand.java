/*
 * Handles a service-control request whose first input parameter picks an action: list service
 * statuses, start services, or stop services. Any further parameters are service names that narrow
 * the action; with none, it applies to every registered service. excute checks the operation code
 * and dispatches to one helper. Each helper reads services from the application's registry and
 * skips or rejects control services. Only a query fills the output list; start and stop return it
 * empty. Problems are reported by exceptions rather than by the error code.
 */
package cn.com.drabevia.server.component.command;

import cn.com.drabevia.server.base.Command;
import cn.com.drabevia.server.base.RunService;
import cn.com.drabevia.server.base.Service;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.server.exception.TransableException;
import cn.com.drabevia.server.exception.ValidException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b>服务控制命令</b><br>
 * <p>
 * 命令参数说明:<br>
 * <ul>
 * <li>参数1:操作类型:0=查询,1=启动,2=停止
 * <li>参数2:服务名称列表
 * </p>
 */

public class ServiceOptCommand implements Command
{
	/**
	 * Compared with the first parameter using equals, so a match must be exact: "1" matches, " 1"
	 * does not.
	 */
	private static final String OPT_SHOW="0";
	private static final String OPT_START="1";
	private static final String OPT_STOP="2";
	
	private static final Log log=LogFactory.getLog(ServiceOptCommand.class);
	
	
	public void excute(SessionContext ctx) throws Exception
	{
		// These OK values are written only when an operation finishes; every failure leaves the
		// method by exception first.
		String errorCode=ErrorInfo.CODE_OK();
		String errorMsg=ErrorInfo.MSG_OK();
		List params=ctx.getInputParamsList();
		// Start and stop never replace this, so they return an empty output list.
		ArrayList retList=new ArrayList();
		
		if(log.isInfoEnabled())
		{
			log.info("接收服务操作请求。");
		}
		
		// At least the operation code is required; an empty list is rejected before dispatch.
		if(params.size()<1)
		{
			ValidException ex=new ValidException();
			ex.setErrorCode(ErrorInfo.get("ERRORCODE_0010"));
			ex.setErrorMsg("参数个数错误");
			log.error(ex.getErrorMsg());
			throw ex;
		}
		
		/*处理服务操作请求*/
		String s=(String)params.get(0);
		if(OPT_SHOW.equals(s))/*查询*/
		{
			if(log.isDebugEnabled())
			{
				log.debug("处理服务状态查询请求...");
			}
			retList=showServiceStatus(ctx, params);
		}else if(OPT_START.equals(s))/*启动*/
		{
			log.debug("处理启动服务请求...");
			// A lone operation code acts on all non-control services; extra elements are treated
			// as service names.
			if(params.size()>1)
			{
				startService(ctx, params);
			}else
			{
				startAllService(ctx);
			}
		}else if(OPT_STOP.equals(s))/*关闭*/
		{
			log.debug("处理关闭服务请求...");
			if(params.size()>1)
			{
				stopService(ctx, params);
			}else
			{
				stopAllService(ctx);
			}
		}else
		{
			ValidException ex=new ValidException();
			ex.setErrorCode(ErrorInfo.get("ERRORCODE_0010"));
			ex.setErrorMsg("类型参数错误");
			log.error(ex.getErrorMsg());
			throw ex;
		}
		
		ctx.setErrorCode(errorCode);
		ctx.setErrorMsg(errorMsg);
		ctx.setOutPutParamsList(retList);
		
		if(log.isInfoEnabled())
		{
			log.info("处理服务操作请求结束。");
		}	
	}
	
	/**
	 * 查询服务状态
	 * @param ctx
	 * @param params
	 * @return
	 */
	private ArrayList showServiceStatus(SessionContext ctx,List params)
	{
		// Removing the operation code leaves only names, so an empty remainder means no filter.
		// Example: ["0","svcA","nope"] yields ["svcA=" + its run status] and silently ignores
		// "nope", whereas start and stop reject unknown names.
		params.remove(0);//移除操作类型参数
		Collection coll=ctx.getApplication().rtrvServices();
		ArrayList lst=new ArrayList();
		Iterator itr=coll.iterator();
		while(itr.hasNext())
		{
			Service service=(Service)itr.next();
			if(service.isCtrlService())//排除控制服务
			{
				continue;
			}
			
			StringBuffer sb=new StringBuffer();
			if(params.size()==0 || params.contains(service.serviceName()))
			{
				sb.append(service.serviceName()).append("=")
				  .append(service.getRunStatus());
				lst.add(sb.toString());
			}
		}
		return lst;
	}
	
	/**
	 * 启动服务(按服务名称)
	 * @param ctx
	 * @param params
	 */
	private void startService(SessionContext ctx,List params)
	{
		// Names are handled in list order and the first failure throws, so services earlier in the
		// list have already been started when a later name is rejected.
		params.remove(0);//移除操作类型参数
		
		Iterator itr=params.iterator();
		while(itr.hasNext())
		{
			String serviceId=(String)itr.next();
			Service service=getService(ctx, serviceId);
			//不能操作控制服务
			checkCtrlService(service);
			//判断服务是否已经启动
			if(!service.isDone() && !service.isNotStart())
			{
				log.warn("服务[" + serviceId + "]正在启动或已经处于运行状态");
				throw new TransableException("服务[" + serviceId + "]正在启动或已经处于运行状态");
			}
			RunService.startServiceAyn(service);
		}
	}
	
	/**
	 * 启动所有服务
	 * @param ctx
	 */
	private void startAllService(SessionContext ctx)
	{
		Collection coll=ctx.getApplication().rtrvServices();
		Iterator itr=coll.iterator();
		while(itr.hasNext())
		{
			Service service=(Service)itr.next();
			if(service.isCtrlService())//排除控制服务
			{
				continue;
			}
			// Services with run status 1 or 2 are skipped quietly, whereas startService decides
			// with isDone and isNotStart and throws.
			if(service.getRunStatus()==1 || service.getRunStatus()==2)
			{
				continue;
			}
			
			//异步启动服务
			RunService.startServiceAyn(service);
		}
	}
	
	/**
	 * 停止服务(按服务名称)
	 * @param ctx
	 * @param params
	 */
	private void stopService(SessionContext ctx,List params)
	{
		// As in startService, the first rejected name aborts the loop after earlier services have
		// already been stopped.
		params.remove(0);//移除操作类型参数
		
		Iterator itr=params.iterator();
		while(itr.hasNext())
		{
			String serviceId=(String)itr.next();
			Service service=getService(ctx, serviceId);
			//不能操作控制服务
			checkCtrlService(service);
			//判断服务是否已经停止
			if(!service.isStarting() && !service.isRunning())
			{
				log.warn("服务[" + serviceId + "]尚未启动或已经关闭");
				throw new TransableException("服务[" + serviceId + "]尚未启动或已经关闭");
			}
			service.stop();
		}
	}
	
	/**
	 * 停止所有服务
	 * @param ctx
	 */
	private void stopAllService(SessionContext ctx)
	{
		Collection coll=ctx.getApplication().rtrvServices();
		Iterator itr=coll.iterator();
		while(itr.hasNext())
		{
			Service service=(Service)itr.next();
			if(service.isCtrlService())//排除控制服务
			{
				continue;
			}
			// Statuses 3 and 0 are skipped quietly; stopService decides with isStarting and
			// isRunning and throws instead.
			if(service.getRunStatus()==3 || service.getRunStatus()==0)
			{
				continue;
			}
			service.stop();
		}
	}
	
	/**
	 * 判断是否控制服务
	 * @param service
	 */
	private void checkCtrlService(Service service)
	{
		// Runs before any state check, so a control service is rejected whatever its current
		// state.
		if(service.isCtrlService())
		{
			log.warn("不能操作控制服务[" + service.serviceName() + "]");
			throw new TransableException("不能操作控制服务[" + service.serviceName() + "]");
		}
	}
	
	/**
	 * 按服务名称查找取得服务对象
	 * @param serviceId
	 */
	private Service getService(SessionContext ctx,String serviceId)
	{
		// The name must match a registry entry exactly; a null lookup becomes a TransableException
		// naming the service.
		Service service=ctx.getApplication().rtrvService(serviceId);
		if(service==null)
		{
			log.warn("服务[" + serviceId + "]不存在");
			throw new TransableException("服务[" + serviceId + "]不存在");
		}
		return service;
	}
}
