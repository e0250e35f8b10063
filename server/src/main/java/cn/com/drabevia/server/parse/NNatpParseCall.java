/*
 * Handles the server side of a synchronous NATP exchange. decode receives the packet through
 * NNatpCallHelp.recvData, which also records the header fields, and hands the body to
 * FormatConverter under the NATP format. encode builds the reply and sends it through
 * NNatpCallHelp.sendData, which reuses those header fields. decode must therefore run on the same
 * context before encode for the reply header to repeat the request's header.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.ParseCall;
import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.exception.ErrorInfo;
import cn.com.drabevia.server.iotable.FormatConverter;
import cn.com.drabevia.server.parse.util.NatpHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 新NATP通讯实现类， 处理与客户端同步交易的数据发送接收
 * 
 */
public class NNatpParseCall implements ParseCall {
	private static final Log log = LogFactory.getLog(NNatpParseCall.class);

	public NNatpParseCall() {
	}

	/**
	 * 实现ParseCall的decode接口，从输入流中解析NNatp包，调用FormatConver的parse方法解析 如果解析成功，将解析后的值
	 * put到ctx的ParamsList中；
	 * 
	 */
	@Override
	public void decode(SessionContext ctx, RequestStream request) throws Exception {
		byte[] recv = NNatpCallHelp.recvData(ctx, request);
		ctx.setParseData(recv);
		FormatConverter.getInstance().parse(ctx, "NATP");
	}

	/**
	 * 从ctx中获取错误码，错误信息，调用FormatConver中的build方法，将ctx的ParamsList
	 * 中的值拼包，调用dataTransfer包的natpSendDatas方法，将包发送到输出流中
	 * 
	 */
	@Override
	public void encode(SessionContext ctx, RequestStream request) throws Exception {
		byte[] dataBody = null;
		// A non-OK error code is answered with a packed error packet only. Otherwise the OK code
		// and message are put into the context so the NATP build can include them.
		if (!ctx.getErrorCode().equals(ErrorInfo.CODE_OK())) {
			dataBody = NatpHelper.packErrorData(ctx.getErrorCode(), ctx.getErrorMsg(), ctx.getEncoding());
		} else {
			ctx.put("errorCode", ErrorInfo.CODE_OK());
			ctx.put("errorMsg", ErrorInfo.MSG_OK());
			try {
				FormatConverter.getInstance().build(ctx, "NATP");
				dataBody = ctx.getBuildData();
			} catch (Exception e) {
				// A build failure does not propagate; it is logged and answered with error code
				// 0002.
				log.error("拼返回报文错误", e);
				// 如果拼返回报文出错则构造一个错误信息，返回到发送者端
				dataBody = NatpHelper.packErrorData("0002", "拼返回报文错误", ctx.getEncoding());
			}
		}
		NNatpCallHelp.sendData(ctx, request, dataBody);
	}
}
