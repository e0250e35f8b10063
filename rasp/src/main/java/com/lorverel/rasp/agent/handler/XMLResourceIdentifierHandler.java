/*
 * Reports an XML entity resolution as RASP.XXE, copying the first five arguments of the hooked
 * call into the message map.
 */
package com.lorverel.rasp.agent.handler;

import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.output.FactorySenderManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMLResourceIdentifierHandler extends AbstractHandlerPoint {
    @Override
    public void handle(String owner, String methodName, String methodDesc, List<Object> args, List<Object> output) {
        Message message = createMessage(owner, methodName, methodDesc);
        message.setVulnType("RASP.XXE");
        message.setHookName("java-rasp-xxe-1");

        // Needs at least five arguments in this order; String.valueOf stores any null identifier
        // as the text "null".
        Map<String, String> map = new HashMap<>();
        map.put("hookInputs publicId", String.valueOf(args.get(0)));
        map.put("hookInputs literalSystemId", String.valueOf(args.get(1)));
        map.put("hookInputs baseSystemId", String.valueOf(args.get(2)));
        map.put("hookInputs expandedSystemId", String.valueOf(args.get(3)));
        map.put("hookInputs namespace", String.valueOf(args.get(4)));
        message.setMap(map);
        FactorySenderManager.getSenderManager().send(message);
    }
}
