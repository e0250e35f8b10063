/*
 * Implements a semicolon-separated text protocol framed by a 4-byte big-endian length header.
 * decode reads one frame and decodes it with the session encoding. It stores the first field as
 * the trade code and the remaining fields as input parameters. encode joins error code, error
 * message and output parameters with ';' and writes them back in the same framing.
 */
package cn.com.drabevia.server.parse;

import cn.com.drabevia.server.base.ParseCall;
import cn.com.drabevia.server.base.RequestStream;
import cn.com.drabevia.server.base.SessionContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 报文解析发送通信协议
 */
public class ControlParseimpl implements ParseCall {

    private static final Log log = LogFactory.getLog(ControlParseimpl.class);

    private static final String SEPARATOR = ";";
    
    /**
     * With the default Integer.MAX_VALUE no length read by readInt can exceed the limit, so the
     * check in decode only takes effect after setMaxBufferSize is called.
     */
    private int maxBufferSize = Integer.MAX_VALUE;
    
	public void decode(SessionContext ctx, RequestStream request) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(ctx.getRequestStream().getInputStream()));
        //client 请求进来字节数
        int length =  in.readInt();
        if(length > getMaxBufferSize()){
            // The request stream's data source is cast to Socket only here, to log the sender's
            // address before an oversized frame is rejected.
            String ip = ((Socket)ctx.getRequestStream().getDataSource()).getInetAddress().getHostAddress();
            log.warn("数据长度[" + length + "]超过限值[" + getMaxBufferSize() + "] " + "发送方：" + ip);
            throw new IOException("数据长度[" + length + "]超过限值[" + getMaxBufferSize() + "]");
        }
        // Zero is allowed: an empty body yields an empty trade code and no parameters.
        if (length < 0) {
            throw new IOException("包头长度小于0: " + length);
        }
        byte[] inputs = readBody(in, length);
        String rcvs = new String(inputs, 0, length, ctx.getEncoding());//例如:001;pass;100
        if(log.isDebugEnabled()){
            log.debug("接收数据:("+ length +")"+rcvs);
        }
        // Example: "001;pass;100" gives trade code 001 and parameters [pass, 100]. String.split
        // drops trailing empty fields, so "001;pass;;" gives only [pass].
        String[] arrRcvs=rcvs.split(SEPARATOR);//例如:arrRcvs[1]=pass
        ctx.setTradeCode(arrRcvs[0]);
        List param =new ArrayList();
        for(int i=1;i<arrRcvs.length;i++){
        	param.add(arrRcvs[i]);
        }
        ctx.setInputParamsList(param);
	}
	
	public void encode(SessionContext ctx, RequestStream request) throws IOException {
		// Example: error code 0000, message ok and outputs [a, b] give "0000;ok;a;b". Each output
		// element must be a String or the cast below fails.
		String rspStr = ctx.getErrorCode()+";"+ctx.getErrorMsg();//例如:001;pass;100
		List retlist = ctx.getOutPutParamsList();
		if(retlist != null){
			for(int i=0;i<retlist.size();i++){
				rspStr = rspStr+";"+(String)retlist.get(i);
			}
		}
		
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(ctx.getRequestStream().getOutputStream()));
        byte[] bout = rspStr.getBytes(ctx.getEncoding());
        // The header counts encoded bytes, not characters, so a multi-byte character adds more
        // than one to the length.
        out.writeInt(bout.length);
        out.write(bout);
        out.flush();
	}

    /**
     * Loops because a single read may return fewer bytes than asked; an early end of stream raises
     * EOFException. The buffer starts at no more than 8192 bytes, so a large declared length is
     * not allocated in full before data actually arrives.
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

    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    public void setMaxBufferSize(int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }
}
