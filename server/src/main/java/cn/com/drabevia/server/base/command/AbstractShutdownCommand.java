/*
 * Handles a request to stop the application. The request needs exactly one input parameter equal
 * to getCloseCmd(). A wrong count throws ValidException, and a wrong value logs the sender's IP
 * and throws a plain Exception. On a match it stops the application, then sets the OK code and
 * message and an empty output list.
 */
package cn.com.drabevia.server.base.command;

import cn.com.drabevia.server.base.Command;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.server.exception.ValidException;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 关闭应用系统命令
 *
 */
public abstract class AbstractShutdownCommand implements Command {
	private final static Log log = LogFactory
			.getLog(AbstractShutdownCommand.class);


	abstract protected String getCloseCmd();

	public void excute(SessionContext ctx) throws Exception {


		String errorCode = ErrorInfo.CODE_OK();
		String errorMsg = ErrorInfo.MSG_OK();
		List params = ctx.getInputParamsList();

		List retList = new ArrayList();

		if(log.isInfoEnabled())
			log.info("接收关闭应用系统请求。");

		if (params.size() != 1) {
			ValidException ex = new ValidException();
			ex.setErrorCode(ErrorInfo.get("ERRORCODE_0010"));
			ex.setErrorMsg("参数错误");
			log.error(ctx.getSn() + ex.getErrorMsg());
			throw ex;
		}

		//判断关闭指令合法性
		String s = (String) params.get(0);

		if(!getCloseCmd().equals(s)){
			// The sender's IP comes from casting the request stream's data source to a Socket, so
			// this branch needs a socket-backed request.
			String ip = ((Socket)ctx.getRequestStream().getDataSource()).getInetAddress().getHostAddress();
			log.warn("接收到错误的关闭指令。指令发起方:"+ip);
			throw new Exception();
		}

		//停止系统。
		ctx.getApplication().stop();

		ctx.setErrorCode(errorCode);
		ctx.setErrorMsg(errorMsg);
		ctx.setOutPutParamsList(retList);


		if(log.isInfoEnabled())
			log.info("处理关闭应用系统请求结束。");
	}

}
