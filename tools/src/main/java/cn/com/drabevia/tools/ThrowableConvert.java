/*
 * Turns a Throwable into one string: a Message: line holding getMessage, which prints as null when
 * there is no message, followed by the full stack trace that printStackTrace writes into an
 * in-memory writer.
 */
package cn.com.drabevia.tools;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <p>Title: 异常转换类</p>
 * <p>Description:用于将Exception的堆栈输出转换成字符串</p>
 */

public class ThrowableConvert {
    public ThrowableConvert() {
    }

    /**
     * 将异常信息及其堆栈转换为字符串
     */
    public static String convert(Throwable th) {
        StringBuffer buf = new StringBuffer(256);
        StringWriter writer = new StringWriter();
        PrintWriter pt = new PrintWriter(writer);
        th.printStackTrace(pt);
        buf.append("Message:").append(th.getMessage()).append("\n");
        buf.append(writer.toString());
        writer = null;
        return buf.toString();
    }
}
