/*
 * Parses an NNATP request through NNatpCallHelp.autoParse, passing tradeCodeVar along; the other
 * members are inherited from NNatpParseCall.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;

/**
 * 根据IO表自动解析请求NNATP协议报文。
 * 
 */
public class NNatpAutoParseCall extends NNatpParseCall {

    /**
     * 交易代码变量名
     */
    public String tradeCodeVar;
    
    public NNatpAutoParseCall() {
    }
    
    public NNatpAutoParseCall(String tradeCodeVar) {
        this.tradeCodeVar = tradeCodeVar;
    }

    @Override
    public void decode(SessionContext ctx, RequestStream request)
            throws Exception {
        // tradeCodeVar is passed as is and stays null when the no-argument constructor is used
        // without the setter.
        NNatpCallHelp.autoParse(ctx, request, tradeCodeVar);
    }

    public String getTradeCodeVar() {
        return tradeCodeVar;
    }

    public void setTradeCodeVar(String tradeCodeVar) {
        this.tradeCodeVar = tradeCodeVar;
    }
}
