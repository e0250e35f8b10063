/*
 * Reports a file read as a RASP.FILEREAD message whose map holds the path of the File passed as
 * the hooked call's first argument.
 */
package com.lorverel.rasp.agent.handler;

import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.output.FactorySenderManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileInputStreamHandler extends AbstractHandlerPoint {
    @Override
    public void handle(String owner, String methodName, String methodDesc, List<Object> request, List<Object> output) {
        Message message = createMessage(owner, methodName, methodDesc);
        message.setVulnType("RASP.FILEREAD");
        message.setHookName("java-rasp-fileread-1");

        Map<String, String> map = new HashMap<>();
        // A null argument is recorded as the string "null"; a non-null argument that is not a File
        // makes the cast throw.
        map.put("hookInputs file getPath", request.get(0) != null ? ((File) request.get(0)).getPath() : "null");
        message.setMap(map);
        FactorySenderManager.getSenderManager().send(message);
    }
}
