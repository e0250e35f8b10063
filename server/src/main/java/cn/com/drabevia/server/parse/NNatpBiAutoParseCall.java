/*
 * Handles both directions of an NNATP exchange with NNatpCallHelp. decode delegates to autoParse
 * with tradeCodeVar. encode builds the reply with autoBuild, passing false, and writes it
 * immediately with sendData.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.ParseCall;
import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;

/**
 * 根据IO表自动解析请求NNATP协议报文。
 * 
 */
public class NNatpBiAutoParseCall implements ParseCall {

    /**
     * 交易代码变量名
     */
    public String tradeCodeVar;
    
    public void decode(SessionContext ctx, RequestStream request)
            throws Exception {
        NNatpCallHelp.autoParse(ctx, request, tradeCodeVar);
    }

    public void encode(SessionContext ctx, RequestStream request)
            throws Exception {
        byte[] output = NNatpCallHelp.autoBuild(ctx, false);
        NNatpCallHelp.sendData(ctx, request, output);
    }

    public String getTradeCodeVar() {
        return tradeCodeVar;
    }

    public void setTradeCodeVar(String tradeCodeVar) {
        this.tradeCodeVar = tradeCodeVar;
    }
}
