/*
 * Moves NATP packets between a RequestStream and a SessionContext. recvData and sendData each wrap
 * the request's streams in a new DataTransfer set to version 16. recvData stores the received
 * trade code, template code and reserve field in the context. sendData reads those same three
 * context values back, so a reply carries the header values of the request it answers. autoParse
 * adds NatpHelper unpacking on top of recvData and copies every unpacked variable into the
 * context, while autoBuild packs the context's output parameter list. The dologNatp overloads
 * print fields at debug level and mask names ending in pwd, passwd or password.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.parse.util.DataTransfer;
import cn.com.drabevia.server.parse.util.NameValuePair;
import cn.com.drabevia.server.parse.util.NatpHelper;
import cn.com.drabevia.server.util.StringTool;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 新通讯组件收发数据时Natp包处理类，统一设置Natp包信息
 * 
 */
public class NNatpCallHelp {
    /**
     * NATP包中的模板代号
     */
    public static final String TEMPLATECODENAME = "G_TemplateCodeName";
    /**
     * NATP中的交易代码变量名
     */
    public static final String G_TRANSCODE = "G_TRANSCODE";
    /**
     * NATP包中的保留字段
     */
    public static final String RESERVENAME = "G_ReserveName";
    private static final Log log = LogFactory.getLog(NNatpCallHelp.class);

    /**
     * 从RequestStream中接收NNATP数据包，并设置Session中的交易代码 记录解析后的保留字段、模板代码、交易代码
     * 
     * @param ctx
     * @param request
     * @return
     * @throws IOException
     */
    public static byte[] recvData(SessionContext ctx, RequestStream request) throws IOException {
        if (log.isDebugEnabled()) {
            log.debug("接收NNATP数据开始");
        }
        // A new DataTransfer for each call carries no state from earlier packets. Version 16 here
        // matches the value sendData sets.
        DataTransfer nNatp = new DataTransfer();
        nNatp.setInputStream(request.getInputStream());
        nNatp.setOutputStream(request.getOutputStream());
        nNatp.setNatpVersion(16);
        byte[] ret = null;
        try {
            ret = nNatp.natpRecv();
            // Only protocol version 1 is accepted. Any other version raises an IOException after
            // the packet has been read, and the context does not receive the header values.
            if (nNatp.getProtoclVersion() != 1) {
                log.error("不支持的协议[" + nNatp.getProtoclVersion() + "]");
                throw new IOException(
                        "不支持的协议" + nNatp.getProtoclVersion());
            }

            // sendData reads these three keys back, so the reply repeats the request's template
            // code, reserve field and trade code. The trade code is also set as the context's own
            // trade code.
            ctx.put(TEMPLATECODENAME, nNatp.getTemplateCode());
            ctx.put(RESERVENAME, nNatp.getReserve());
            ctx.put(G_TRANSCODE, nNatp.getTradeCode());
            ctx.setTradeCode(nNatp.getTradeCode());
            if (log.isInfoEnabled()) {
                log.info("交易代码[" + nNatp.getTradeCode() + "] 模板代码[" +
                        nNatp.getTemplateCode() + "] 保留字段[" + nNatp.getReserve() + "]");
            }
            if (log.isDebugEnabled()) {
                // The bytes are decoded with the platform default charset only for this keyword
                // check. If pwd, passwd or password appears anywhere in the packet, only the
                // length is logged and the hex table is skipped.
                String str = new String(ret);
                if (str.indexOf("pwd") > -1 || str.indexOf("passwd") > -1 || str.indexOf("password") > -1) {
                    log.debug("新NATP通讯组件 @接收NNATP数据[" + ret.length +
                            "]: 数据中包含'pwd','passwd','password'等安全信息，不予记录......");
                } else {
                    log.debug("接收数据[" + ret.length + "]:\n" + StringTool.toHexTable(ret) + "]");
                }
            }
        } catch (IOException e) {
            // The exception is logged and rethrown unchanged, so callers still receive the
            // IOException.
            log.error("接收NNatp数据异常", e);
            throw e;
        }
        if (log.isDebugEnabled()) {
            log.debug("接收NNATP数据结束");
        }
        return ret;
    }

    /**
     * 发送NNATP数据包到RequestStream的OutputStream
     * 
     * @param ctx
     * @param request
     * @param dataBody
     * @throws IOException
     */
    public static void sendData(SessionContext ctx, RequestStream request, byte[] dataBody) throws IOException {
        DataTransfer nNatp = new DataTransfer();
        nNatp.setInputStream(request.getInputStream());
        nNatp.setOutputStream(request.getOutputStream());
        nNatp.setNatpVersion(16);
        try {
            // Each header value falls back to an empty string when the context lacks it. For
            // example, a context that never went through recvData sends empty trade, template and
            // reserve fields. The trade code comes from getTradeCode rather than the G_TRANSCODE
            // entry, so a later setTradeCode changes the reply header.
            String code = ctx.getTradeCode();
            if (code == null) {
                code = "";
            }
            nNatp.setTradeCode(code);
            String templateCode = (String) ctx.get(TEMPLATECODENAME);
            if (templateCode == null) {
                templateCode = "";
            }
            nNatp.setTemplateCode(templateCode);
            String reserve = (String) ctx.get(RESERVENAME);
            if (reserve == null) {
                reserve = "";
            }
            nNatp.setReserve(reserve);
            if (log.isDebugEnabled()) {
                log.debug("发送NNATP数据开始,交易代码=[" + code + "], 模板代码=[" +
                        templateCode + "], 保留字段=[" + reserve + "]");
                // This uses the same masking rule as recvData: a body that contains any of the
                // three keywords is logged by length only.
                String str = new String(dataBody);
                if (str.indexOf("pwd") > -1 || str.indexOf("passwd") > -1 || str.indexOf("password") > -1) {
                    log.debug("新NATP通讯组件 @发送数据[" + dataBody.length +
                            "]: 数据中包含'pwd','passwd','password'等安全信息，不予记录......");
                } else {
                    log.debug("发送NNATP数据[" + dataBody.length + "] :\n" + StringTool.toHexTable(dataBody));
                }
            }
            nNatp.natpSendDatas(dataBody);
        } catch (IOException e) {
            log.error("发送NNATP数据异常", e);
            throw e;
        }
        if (log.isDebugEnabled()) {
            log.debug("发送NNATP数据结束");
        }
    }

    /**
     * 打印报文内容
     * 
     * @param map
     */
    public static void dologNatp(Map map) {
        // Keys are cast to String, so the map must have String keys. A key ending in one of the
        // three suffixes, such as userpwd, prints as ******. A List value prints one line per
        // element with its index, for example acct[0] and acct[1].
        Iterator itr = map.keySet().iterator();
        String sName = null;
        while (itr.hasNext()) {
            sName = (String) itr.next();
            Object o = map.get(sName);
            if (sName.endsWith("pwd") || sName.endsWith("passwd") || sName.endsWith("password")) {
                log.debug("NATP拆包 - " + sName + "=[******]");
                continue;
            }
            if (o instanceof List) {
                List lst = (List) o;
                for (int i = 0; i < lst.size(); i++) {
                    log.debug("NATP拆包 - " + sName + "[" + i + "]=[" + StringTool.getString(lst.get(i)) + "]");
                }
            } else {
                log.debug("NATP拆包 - " + sName + "=[" + StringTool.getString(o) + "]");
            }
        }
    }

    /**
     * 打印拼包字段内容
     * 
     * @param sName
     * @param value
     */
    public static void dologNatp(String sName, String value) {
        // This applies the same suffix rule as the Map overload to a single field being packed.
        // Callers check the debug level before calling.
        if (sName.endsWith("pwd") || sName.endsWith("passwd") || sName.endsWith("password")) {
            log.debug("NATP拼包 - " + sName + "=[******]");
        } else {
            log.debug("NATP拼包 - " + sName + "=[" + value + "]");
        }
    }

    /**
     * 将SessionContext中的所有字段拼成NNatp包，返回给调用者
     * 
     * @param ctx
     *            交易内容数据
     * @param isSend
     *            true:发送请求的拼包; false:应答的拼包
     * @return
     * @throws Exception
     */
    public static byte[] autoBuild(SessionContext ctx, boolean isSend) throws Exception {
        Object o = null;
        // Each list item is either a NameValuePair or a Map, and items of any other type are
        // ignored. A null list yields a packet that holds only the error fields, and those only
        // for a reply.
        List lst = ctx.getOutPutParamsList();// 取得交易内容数据
        NatpHelper helper = new NatpHelper();
        helper.setEncoding(ctx.getEncoding());
        if (lst != null) {
            Iterator itr = lst.iterator();
            NameValuePair nameValue = null;
            String value = null;
            String svalue = null;
            while (itr.hasNext()) {
                o = itr.next();
                if (o instanceof NameValuePair) {
                    nameValue = (NameValuePair) o;
                    value = nameValue.getStringValue();
                    // A NameValuePair contributes one field, taken from its string value.
                    helper.set(nameValue.getName(), value);
                    if (log.isDebugEnabled()) {
                        dologNatp(nameValue.getName(), value);
                    }
                } else if (o instanceof Map) {
                    Map tmp = (Map) o;
                    Iterator itrmap = tmp.entrySet().iterator();
                    String key = null;
                    List vlst = null;
                    Iterator itrlst = null;
                    while (itrmap.hasNext()) {
                        Map.Entry entry = (Map.Entry) itrmap.next();
                        // Keys and values of a Map item are converted to strings with the
                        // context's encoding before being set.
                        key = StringTool.getString(entry.getKey(), ctx.getEncoding());
                        // 兼容数组和非数组
                        Object value2 = entry.getValue();
                        // A List value calls set once per element, in list order, under the same
                        // key. For example, key acct with [A, B] calls set("acct", A) and then
                        // set("acct", B).
                        if (value2 instanceof List) {
						vlst = (List) value2;	
						itrlst = vlst.iterator();
						while(itrlst.hasNext()){
						svalue = StringTool.getString(itrlst.next(), ctx.getEncoding());
						helper.set(key, svalue);
						if (log.isDebugEnabled()) {
						    dologNatp(key, svalue);
						}
						}							
                        } else {
								svalue = StringTool.getString(entry.getValue(), ctx.getEncoding());
								helper.set(key, svalue);
								if (log.isDebugEnabled()) {
								    dologNatp(key, svalue);
								}
                        }
                    }
                }
            }
        }
        // The error code and message are added only when packing a reply (isSend is false), and
        // each only when it is non-null.
        if (!isSend) {
            if (ctx.getErrorCode() != null) {
                helper.set("errorCode", ctx.getErrorCode());
            }
            if (ctx.getErrorMsg() != null) {
                helper.set("errorMsg", ctx.getErrorMsg());
            }
        }
        return helper.packData(isSend);
    }

    /**
     * 解包，如果解包成功，将解析到的数据put到SessionContext中
     * 
     * @param ctx
     * @param request
     * @throws Exception
     */
    public static void autoParse(SessionContext ctx, RequestStream request) throws Exception {
        // recvData runs first, so the header entries and trade code are set before the body is
        // unpacked.
        byte[] recv = recvData(ctx, request);
        NatpHelper helper = new NatpHelper();
        helper.setEncoding(ctx.getEncoding());
        helper.unpackData(recv);
        Map fields = helper.getVars();
        // Every unpacked variable goes into the context. The error code and message are then taken
        // from the unpacked fields, and each becomes null when the packet lacks it.
        ctx.putAll(fields);
        ctx.setErrorCode((String) fields.get("errorCode"));
        ctx.setErrorMsg((String) fields.get("errorMsg"));
        if (log.isDebugEnabled()) {
            dologNatp(fields);
        }
    }

    /**
     * 接收数据，自动解析，并设置交易代码。 如果解析后的交易数据存在，设置交易数据
     * 
     * @param ctx
     * @param request
     * @param tradeCodeVar
     *            解析后的数据字段名称
     * @throws Exception
     */
    public static void autoParse(SessionContext ctx, RequestStream request, String tradeCodeVar) throws Exception {
        // This overload leaves the context's error code and message untouched, unlike the
        // two-argument autoParse.
        byte[] recv = recvData(ctx, request);
        NatpHelper helper = new NatpHelper();
        helper.setEncoding(ctx.getEncoding());
        helper.unpackData(recv);
        Map fields = helper.getVars();
        ctx.putAll(fields);
        if (log.isDebugEnabled()) {
            dologNatp(fields);
        }
        // When a field name is given, its unpacked value replaces the trade code that recvData
        // took from the header. A null or empty name keeps the header's trade code. If getString
        // returns null for the field, an Exception is thrown.
        if (tradeCodeVar != null && tradeCodeVar.length() != 0) {
            String tradeCode = StringTool.getString(fields.get(tradeCodeVar));
            if (tradeCode == null) {
                throw new Exception("未设置交易代码变量[" + tradeCodeVar + "]");
            }
            ctx.setTradeCode(tradeCode);
            log.debug("设置交易代码:[" + ctx.getTradeCode() + "]");
        }
    }
}
