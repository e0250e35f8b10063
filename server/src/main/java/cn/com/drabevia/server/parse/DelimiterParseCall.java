/*
 * Implements a protocol whose frames are a 4-byte big-endian length followed by fields separated
 * by a configurable byte delimiter. decode reads a frame, takes the first tradeCodeLng bytes as
 * the trade code, and splits the rest into byte-array fields. encode writes error code, error
 * message and output parameters between delimiters. decodeReversal splits a whole body, and
 * encodeReversal writes one starting with the trade code. direction decides whether encoded bodies
 * begin or end with the delimiter; logParseField and logBuildField are empty hooks called per
 * field for subclasses.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.ParseCall;
import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;
import cn.com.drabevia.server.util.StringTool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 分隔符报文解析发送通信协议
 * 
 */
public class DelimiterParseCall implements ParseCall {

    /**
     * 日志
     */
    private static final Log log = LogFactory.getLog(DelimiterParseCall.class);

    /** 分隔符属性:不需要 */
    public static final int DIRECTION_NO = 0;

    /** 分隔符属性:左 */
    public static final int DIRECTION_LEFT = 1;

    /** 分隔符属性:右 */
    public static final int DIRECTION_RIGHT = 2;

    /** 分隔符属性:左右*/
    public static final int DIRECTION_BOTH = 3;

    /** 分隔符 */
    byte[] deli = "&|&".getBytes();

    /** 分隔符属性*/
    int direction = DIRECTION_RIGHT;

    /** 交易代码长度*/
    int tradeCodeLng = 6;

    /**
     * Upper bound on a frame's declared length, checked in recvData; the default value never
     * rejects anything.
     */
    private int maxBufferSize = Integer.MAX_VALUE;
    

    /**
     * 报文解析
     */
    public void decode(SessionContext ctx, RequestStream request)
            throws Exception {
        InputStream input = request.getInputStream();
        //从输入流中读取请求报文
        byte[] recvBody = recvData(ctx, input);
        // The body must at least hold the trade code; a shorter body is logged as a hex table and
        // rejected. The code is the first tradeCodeLng bytes, and splitting starts right after
        // them.
        if (recvBody.length < tradeCodeLng) {
            log.error("报文格式错误。报文长度[" + recvBody.length + "]小于交易代码长度["
                    + tradeCodeLng + "]: \n" + StringTool.toHexTable(recvBody));
            throw new Exception("报文格式错误");
        }
        //取交易码
        String tradeCode = new String(recvBody, 0, tradeCodeLng);
        //放入session 中
        ctx.setTradeCode(tradeCode);

        //取请求的数据段字符串
        List vfields = loadDatas(ctx, recvBody, tradeCodeLng);
        //放入session 中
        ctx.setInputParamsList(vfields);
    }
    
    
    /**
     * 报文回发
     */
    public void encode(SessionContext ctx, RequestStream request) throws Exception {
        
       
        // Body layout is [deli] errorCode deli errorMsg (deli param)* [deli], with the bracketed
        // parts depending on direction. Example with direction RIGHT, code 0000, message OK and
        // outputs [x]: 0000&|&OK&|&x&|&.
        ByteArrayOutputStream byOut = new ByteArrayOutputStream();
        
        if( this.direction == DelimiterParseCall.DIRECTION_LEFT  
            || this.direction == DelimiterParseCall.DIRECTION_BOTH) {
            byOut.write(deli);
        }
        
        // Code and message are encoded with the session encoding; a null value fails here with
        // NullPointerException.
        byOut.write(ctx.getErrorCode().getBytes(ctx.getEncoding()));
        logBuildField(ctx, ctx.getErrorCode().getBytes(ctx.getEncoding()));
        
        byOut.write(deli);
        byOut.write(ctx.getErrorMsg().getBytes(ctx.getEncoding()));
        logBuildField(ctx, ctx.getErrorMsg().getBytes(ctx.getEncoding()));
        
        
        List outlst = ctx.getOutPutParamsList();
        if (outlst != null) {
        	for(int i=0;i<outlst.size();i++){
        		byOut.write(deli);
            	Object o = outlst.get(i);
            	// Each output element is turned into bytes by StringTool.getBytes with the session
            	// encoding, then handed to the logging hook.
            	byte[] byData = StringTool.getBytes(o, ctx.getEncoding());
            	byOut.write(byData);
            	logBuildField(ctx, byData);
        	}
        }
        
        if( this.direction == DelimiterParseCall.DIRECTION_RIGHT  
            || this.direction == DelimiterParseCall.DIRECTION_BOTH) {
            byOut.write(deli);
        }
        
        byOut.flush();
        byte[] bout = byOut.toByteArray();
        if(log.isDebugEnabled()){
            log.debug("拼返回报文:["+ StringTool.toString(bout) +"]");
        }
        // The body is assembled in memory first so its exact byte length can be written as the
        // 4-byte header in front of it.
        OutputStream output = request.getOutputStream();
        DataOutputStream dout = new DataOutputStream(output);
        dout.writeInt(bout.length);
        dout.write(bout);
        dout.flush();
        if (log.isDebugEnabled() && log.isDebugEnabled()) {
            log.debug("发送数据包[" + bout.length + "]: \n" + StringTool.toHexTable(bout));
        }
        
    }
   
    /**
     * Reversal类调用
     */
    public void decodeReversal(SessionContext ctx, RequestStream request)
    	throws Exception {
        
        // Unlike decode, no trade code is cut off: the whole body is split from offset 0, so
        // whatever precedes the first delimiter becomes the first field.
        InputStream input = request.getInputStream();
        //从输入流中读取请求报文
        byte[] recvBody = recvData(ctx, input);

        //取请求的数据段字符串
        List vfields = loadDatas(ctx, recvBody);
        //放入session 中
        ctx.setInputParamsList(vfields);
    }
    
    /**
     * Reversal类调用
     */
    public void encodeReversal(SessionContext ctx, RequestStream request)
		throws Exception {
    	
    	// A null output list is an error here, whereas encode treats it as having no parameters.
    	List outlst = ctx.getOutPutParamsList();
        if (outlst == null) {
            log.error("发送报文内容为空");
            throw new Exception("发送报文内容为空");
        }
        
        ByteArrayOutputStream byOut = new ByteArrayOutputStream();
        
        if(this.direction == DelimiterParseCall.DIRECTION_LEFT  
           || this.direction == DelimiterParseCall.DIRECTION_BOTH) {
            byOut.write(deli);
        }
        
        // The trade code goes first and is encoded with the platform default charset, unlike the
        // fields after it. With direction RIGHT, code TRADE1 and outputs [a], the body is
        // TRADE1&|&a&|&, which is the form decode expects.
        byOut.write(ctx.getTradeCode().getBytes());
        logBuildField( ctx,ctx.getTradeCode().getBytes() );
        
        for(int i=0;i<outlst.size();i++){
        	byOut.write(deli);
        	Object o = outlst.get(i);
        	byte[] byData = StringTool.getBytes(o, ctx.getEncoding());
        	byOut.write(byData);
        	logBuildField( ctx, byData );            	
        }
        
        if(this.direction == DelimiterParseCall.DIRECTION_RIGHT  
           || this.direction == DelimiterParseCall.DIRECTION_BOTH) {
             byOut.write(deli);
        }
        
        byOut.flush();
        byte[] bout = byOut.toByteArray();
        if(log.isDebugEnabled()){
            log.debug("拼发送报文:["+ StringTool.toString(bout) +"]");
        }
        
        OutputStream output = request.getOutputStream();
        DataOutputStream dout = new DataOutputStream(output);
        dout.writeInt(bout.length);
        dout.write(bout);
        dout.flush();
        if (log.isDebugEnabled() && log.isDebugEnabled()) {
            log.debug("发送数据包[" + bout.length + "]: \n" + StringTool.toHexTable(bout));
        }
        
    }
    
    
    /**
     * 接收数据
     */
    protected byte[] recvData(SessionContext ctx, InputStream input) throws IOException {
        // Reads the 4-byte big-endian length, then exactly that many body bytes. Zero and negative
        // lengths are rejected, as are lengths above maxBufferSize.
        DataInputStream dis = new DataInputStream(input);
        int nLen = dis.readInt();
        if(nLen > getMaxBufferSize()){
            throw new IOException("数据长度[" + nLen + "]超过限值[" + getMaxBufferSize() + "]");
        }
        if (nLen <= 0) {
            throw new IOException("包头长度小于0: " + nLen);
        }
        byte[] byRec = readBody(dis, nLen);

        if (log.isDebugEnabled()) {
            log.debug("接收数据包[" + nLen + "] : \n" + StringTool.toHexTable(byRec));
        }
        return byRec;
    }

    /**
     * Reads exactly length bytes in chunks of up to 8192 and loops on short reads. It throws
     * EOFException if the stream ends early and caps the initial buffer size at 8192.
     */
    private static byte[] readBody(InputStream in, int length) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    /**
     * 将报文分解
     * @param ctx 
     * @param byData 报文
     * @return
     */
    public List loadDatas(SessionContext ctx,byte[] byData) {
        // Splits the whole array, starting at offset 0.
        return loadDatas(ctx, byData, 0);
    }
    

    /**
     * 将报文分解
     * @param ctx
     * @param byData 报文
     * @param begin 从什么位置开始解析数据段
     * @return
     */
    public List loadDatas(SessionContext ctx,byte[] byData,int begin) {
        // Returns a list of byte arrays. A delimiter directly at begin is skipped without
        // producing a field, and two adjacent delimiters produce an empty array. A delimiter at
        // the very end produces no trailing field.
        List dataLst = new ArrayList();
        int nDeli = deli.length;

        //清除原数据
        dataLst.clear();

        //报文以分隔符开头时，第一项接收为空
        if ((this.direction == DelimiterParseCall.DIRECTION_NO || this.direction == DelimiterParseCall.DIRECTION_RIGHT) &&
            compareByteArray(byData, 0, deli)) {
            dataLst.add("".getBytes());
            logParseField(ctx, (byte[])dataLst.get(0 ));
        }

        //当解析起始位置即为分隔符时，start取的是begin-1，第一项数据无法接收，
        //所以加了个if语句特别判断
        int start = begin - 1;
        
        //当字节数组是汉字编码时有可能有负数
        boolean isChar = false;
        
        int end = byData.length;
        for (int i = begin; i < end; i++) {
            //当字节数组是汉字的一半时
            if(!isChar && byData[i] < -1 ){
                isChar = true;
                continue;
            }else if (isChar) {
                isChar = false;
                continue;
            }
            
            // Trace with begin 6, delimiter &|& and body TRADE1&|&a&|&b. The match at 6 equals
            // begin and moves start to 8. The match at 10 copies index 9 (a) and moves start to
            // 12. The loop then ends, and the tail after start gives b.
            if (compareByteArray(byData, i, deli)) {
                int len = i - start;
                if (i == begin) {
                    start = begin + nDeli - 1;
                } else {
                    //当字节数组中两个分隔符相邻
                    if (len == 1) {
                        byte[] data = new byte[0];
                        dataLst.add(data);
                        logParseField(ctx, data);
                    } else {
                        byte[] data = new byte[i - start - 1];
                        System.arraycopy(byData, start + 1, data, 0, (i - start - 1));
                        dataLst.add(data);
                        logParseField(ctx, data);
                    }
                    start = i + nDeli-1;
                }
                // Setting i to the delimiter's last byte makes the loop's increment resume right
                // after the delimiter.
                i = start;
            }
        }

        //没有右分隔符，是取最后的数据。有为空的就不取
        //当记录没有右边分隔符且最后一项不为空时或分隔符属性要求左右都有
        if(start < (byData.length - 1)) {
            int len = byData.length;
            byte[] data = new byte[len - start - 1];
            System.arraycopy(byData, start + 1, data, 0, (len - start - 1));
            dataLst.add(data);
            logParseField(ctx, data);
        }
        return dataLst;
    }

    /**
     * 解析日志字段
     * <p>通过派生，记录日志字段
     * @param data 记录的字段
     */
    protected void logParseField(SessionContext ctx, byte[] data) {
    }

    /**
     * 拼数据时日志字段
     * <p>通过派生，记录日志字段
     * @param data 拼记录的字段
     */
    protected void logBuildField(SessionContext ctx, byte[] data) {
    }
    
    

    /**
    * 字节数组的某段是否匹配另一个字节数组。
    * @param sc 字节数组
    * @param i 开始的位置
    * @param dest 要比较的字节数组
    * @return
    */
    public static boolean compareByteArray(byte[] sc, int i, byte[] dest) {
        // Returns false when fewer than dest.length bytes remain from i, and also for an empty
        // dest, so an empty delimiter never splits anything.
        int dLen = dest.length;
        if (sc.length - i < dLen || dLen == 0){
            return false;
        }
        for (int k = 0; k < dLen; k++) {
            if (sc[i + k] != dest[k])
                return false;
        }
        return true;
    }
   
   /**
    * 设置分隔字符串
    * @param delStr
    */
    public void setDelStr(String delStr){
        // Converted with the platform default charset, matching getDelStr, which decodes with it.
        this.deli = delStr.getBytes();
    }
    
    public String getDelStr(){
        return new String(this.deli);
    }

    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    public void setMaxBufferSize(int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }

    /**
     * Returns the live array, so changing its contents changes the delimiter this instance uses.
     */
    public byte[] getDeli() {
        return deli;
    }

    public void setDeli(byte[] deli) {
        this.deli = deli;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Expected to be one of the DIRECTION_ constants. Any other value adds neither a leading nor a
     * trailing delimiter on encode, and loadDatas skips its empty-first-field rule for it.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getTradeCodeLng() {
        return tradeCodeLng;
    }

    /**
     * Sets both the width of the trade code cut off in decode and the minimum body length decode
     * accepts.
     */
    public void setTradeCodeLng(int tradeCodeLng) {
        this.tradeCodeLng = tradeCodeLng;
    }
    
}
