/*
 * Unlike NNatpParseCall, building and sending are separate steps here. encode only leaves the
 * built body in the context, and send writes it through NNatpCallHelp.sendData, so encode must run
 * before send. decode receives and parses in the same way as NNatpParseCall.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.ParseSend;
import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.iotable.FormatConverter;

/**
 * NATP格式，请求和应答报文拼包和解包，解包后的数据，put到ctx的ParamsList中
 * 
 */
public class NNatpSendCall implements ParseSend {

	/**
	 * 从输入流获取数据包，调用FormatConvert中的parse方法，将解析后的值放在ctx的ParamsList中
	 */
	@Override
	public void decode(SessionContext ctx, RequestStream request) throws Exception {
		byte[] recv = NNatpCallHelp.recvData(ctx, request);
		ctx.setParseData(recv);
		FormatConverter.getInstance().parse(ctx, "NATP");
	}

	/**
	 * 调用FormatConvert的build方法，将ctx的ParamsList中的值，拼凑成应答报文
	 */
	@Override
	public void encode(SessionContext ctx, RequestStream request) throws Exception {
		FormatConverter.getInstance().build(ctx, "NATP");
	}

	/**
	 * 将ctx的getBuildData中的数据，按NNATP发送指定格式将数据发送出去(包含保留字段、模板代码、交易代码信息)
	 */
	@Override
	public void send(SessionContext ctx, RequestStream request) throws Exception {
		// The header values come from context entries recorded by an earlier recvData, and they
		// default to empty strings when absent.
		byte[] sendData = ctx.getBuildData();
		NNatpCallHelp.sendData(ctx, request, sendData);
	}
}
