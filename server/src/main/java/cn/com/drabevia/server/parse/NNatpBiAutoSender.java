/*
 * Separates building from sending. encode builds the message with NNatpCallHelp.autoBuild, passing
 * true, and stores it in the session. send later writes whatever the session holds, so encode must
 * run before send. decode uses autoParse without a trade-code variable name.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.ParseSend;
import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;

/**
 * 根据IO表自动解析返回NNATP协议报文。
 * 
 */
public class NNatpBiAutoSender implements ParseSend {

    public void decode(SessionContext ctx, RequestStream request)
        throws Exception {
        NNatpCallHelp.autoParse(ctx, request);
    }

    public void encode(SessionContext ctx, RequestStream request)
        throws Exception {
        byte[] output = NNatpCallHelp.autoBuild(ctx, true);
        ctx.setBuildData(output);
    }

    public void send(SessionContext ctx, RequestStream request) throws Exception {
        byte[] sendData = ctx.getBuildData();
        NNatpCallHelp.sendData(ctx, request, sendData);
    }
}
