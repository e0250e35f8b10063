/*
 * Builds Message records that describe an intercepted call, and keeps the current thread's HTTP
 * request so that each record can carry the request URL. A request-level handler stores the
 * wrapped servlet request with checkRequest and clears it with reset when the method exits.
 * Between those two calls, any handler on the same thread gets the URL through createMessage. The
 * per-thread cache is static, so all handler instances share it.
 */
package com.lorverel.rasp.agent.handler;

import com.lorverel.rasp.agent.model.AgentInfoHelper;
import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.request.AbstractRequest;
import com.lorverel.rasp.agent.request.HttpServletRequest;

public abstract class AbstractHandlerPoint implements HandlerPoint {

    // 本地存储HttpRequest信息
    public static ThreadLocal<AbstractRequest> requestCache = new ThreadLocal<AbstractRequest>() {
        @Override
        protected AbstractRequest initialValue() {
            return null;
        }
    };

    /**
     * Includes the current stack trace by default.
     */
    protected Message createMessage(String owner, String methodName, String methodDesc) {
        return createMessage(owner, methodName, methodDesc, true);
    }

    protected Message createMessage(String owner, String methodName, String methodDesc, boolean hasContext) {
        Message message = new Message();
        message.setTimestamp(System.currentTimeMillis());
        // methodDesc is a JVM descriptor: for "(Ljava/lang/String;)V" the hook location becomes
        // owner.name(Ljava/lang/String;) and the output type is "V".
        message.setHookLocation(owner + "." + methodName + methodDesc.substring(0, methodDesc.lastIndexOf(")") + 1));
        message.setOutputType(methodDesc.substring(methodDesc.lastIndexOf(")") + 1));
        if (hasContext) message.setContexts(getStackTrace());
        message.setAppId(AgentInfoHelper.getAppId());
        message.setUrl(getRequestURL());
        return message;
    }

    /**
     * Covers every frame of the current thread, including this method and the handler frames,
     * written one "class.method(file:line)" per line.
     */
    private static String getStackTrace() {
        Thread thread = Thread.currentThread();
        StackTraceElement stackTraceElement[] = thread.getStackTrace();
        StringBuilder sb = new StringBuilder();

        for (StackTraceElement stack : stackTraceElement) {
            sb.append(stack.getClassName()).append(".").append(stack.getMethodName()).append("(" + stack.getFileName() + ":" + stack.getLineNumber() + ")" + "\n");
        }
        return sb.toString();
    }

    // 将Request容器存入本地cache中
    protected void checkRequest(Object request, Object response) {
        // A null request returns early, leaving any request cached earlier on this thread in
        // place.
        if (request == null) return;
        HttpServletRequest httpServletRequest = new HttpServletRequest(request);
        requestCache.set(httpServletRequest);
    }

    // 清除本地cache
    protected void reset() {
        requestCache.remove();
    }

    // 取得URL信息
    protected String getRequestURL() {
        // Returns the URL plus "?query" when both are present, for example "/a" and "x=1" give
        // "/a?x=1". Returns the URL alone when there is no query, and null when nothing is cached
        // or the URL is null.
        AbstractRequest httpServletRequest = requestCache.get();
        if (httpServletRequest != null) {
            StringBuffer stringBuffer = httpServletRequest.getRequestURL();
            String queryString = httpServletRequest.getQueryString();
            if (stringBuffer != null && queryString != null) {
                return stringBuffer + "?" + queryString;
            } else if (stringBuffer != null) return stringBuffer.toString();
        }
        return null;
    }
}
