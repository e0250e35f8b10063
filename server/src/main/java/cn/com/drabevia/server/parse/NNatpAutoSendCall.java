/*
 * Replaces NNatpSendCall's decode with NNatpCallHelp.autoParse, using the overload without a
 * trade-code variable name; everything else is inherited.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.ParseSend;
import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;

/**
 * 根据IO表自动组装、发送NNATP协议请求报文。
 * 
 */
public class NNatpAutoSendCall extends NNatpSendCall implements ParseSend {

    @Override
    public void decode(SessionContext ctx, RequestStream request)
            throws Exception {
       NNatpCallHelp.autoParse(ctx, request);
    }

}
