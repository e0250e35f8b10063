/*
 * Reports a file-upload event. It reads the content-type and content-disposition headers from the
 * hooked call's first argument by reflection, wraps them in a RASP.FILEUPLOAD message and hands
 * that message to the sender manager. Reflection failures are printed, and no message is sent.
 */
package com.lorverel.rasp.agent.handler;

import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.output.FactorySenderManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiskFileItemHandler extends AbstractHandlerPoint {
    @Override
    public void handle(String owner, String methodName, String methodDesc, List<Object> request, List<Object> output) {
        try {
            Object pHeaders = request.get(0);
            Class<?> requestClass = pHeaders.getClass();
            // Looked up by reflection, so any argument class with a public getHeader(String) works
            // without a compile-time dependency on it.
            Method methodGetHeader = requestClass.getMethod("getHeader",String.class);
            Object contentType = methodGetHeader.invoke(pHeaders,"content-type");
            Object contentDisposition = methodGetHeader.invoke(pHeaders,"content-disposition");

            Message message = createMessage(owner, methodName, methodDesc);
            message.setVulnType("RASP.FILEUPLOAD");
            message.setHookName("java-rasp-fileupload-1");

            Map<String, String> map = new HashMap<>();
            // String.valueOf stores a missing header as the text "null" rather than as a null map
            // value.
            map.put("hookInputs pHeaders getHeader content-type", String.valueOf(contentType));
            map.put("hookInputs pHeaders getHeader content-disposition", String.valueOf(contentDisposition));
            message.setMap(map);
            FactorySenderManager.getSenderManager().send(message);
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            // Only the three reflection exceptions are caught; a null first argument, for example,
            // throws a NullPointerException out of handle.
            System.out.println("[RASP]DiskFileItemHandlerException:" + e.getMessage());
        }
    }
}
