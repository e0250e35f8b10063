/*
 * Reports a command execution as a RASP.COMMAND message, building the command text from the output
 * list rather than from the arguments.
 */
package com.lorverel.rasp.agent.handler;

import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.output.FactorySenderManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProcessHandler extends AbstractHandlerPoint {
    @Override
    public void handle(String owner, String methodName, String methodDesc, List<Object> request, List<Object> output) {
        Message message = createMessage(owner, methodName, methodDesc);
        message.setVulnType("RASP.COMMAND");
        message.setHookName("java-rasp-command-1");

        Map<String, String> map = new HashMap<>();
        // Joins the elements with spaces. With the single command List that ProcessMethodAdapter
        // builds, the result is that list's toString, for example "[ls, -l]".
        map.put("properties command", output.stream().map(n -> String.valueOf(n)).collect(Collectors.joining(" ")));
        message.setMap(map);
        FactorySenderManager.getSenderManager().send(message);
    }
}
