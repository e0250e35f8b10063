package cn.com.drabevia.server.component.command;

import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.base.command.AbstractAynRcvCommand;
import cn.com.drabevia.server.parse.util.NameValuePair;
import cn.com.drabevia.server.util.StringTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Example trade command (ECHO01): answers at once, then does its afterResponse work.
 * Behind DelimiterParseCall it echoes the fields; behind the IO-table and NATP parsers it answers
 * the field "name" with "reply" = "hello " + name.
 */
public class AsyncEchoCommand extends AbstractAynRcvCommand {

	private static final Log log = LogFactory.getLog(AsyncEchoCommand.class);

	protected boolean processFst(SessionContext ctx) throws Exception {
		List out = new ArrayList();
		if (ctx.getInputParamsList() != null) {
			out.addAll(ctx.getInputParamsList());
		} else {
			String reply = "hello " + StringTool.getString(ctx.get("name"));
			ctx.put("reply", reply);
			out.add(new NameValuePair("reply", reply));
		}
		ctx.setOutPutParamsList(out);
		return true;
	}

	/**
	 * Stands for slow work done once the client has its answer.
	 */
	protected void afterResponse(SessionContext ctx) throws Exception {
		Thread.sleep(500);
		log.info("afterResponse " + ctx.getTradeCode() + " done");
	}
}
