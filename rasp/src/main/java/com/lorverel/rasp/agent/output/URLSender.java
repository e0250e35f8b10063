/*
 * Serializes each message to JSON and posts it through HttpUtils.request to the server URL held by
 * AgentInfoHelper. Liveness and readiness messages go to /agent, all others to /report. Debug
 * output is printed only when the RASP debug property or environment variable is exactly "true".
 * Any exception is caught and printed, so the calling pool thread keeps running.
 */
package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.config.RaspConst;
import com.lorverel.rasp.agent.model.AgentInfoHelper;
import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.task.pool.IHandler;
import com.lorverel.rasp.agent.tool.HttpResponse;
import com.lorverel.rasp.agent.tool.HttpUtils;
import com.lorverel.rasp.com.google.gson.Gson;

/**
 * URLSender
 *
 */
public class URLSender implements IHandler {

    private Gson gson = new Gson();
    /**
     * Read once, when the instance is created.
     */
    private boolean DEBUG = "true".equals(System.getProperty(RaspConst.RASP_DEBUG)) || "true".equals(System.getenv(RaspConst.RASP_DEBUG));

    @Override
    public void handle(Message message) {
        String url = null;
        try {

            if (RaspConst.MESSAGE_LIVENESS.equals(message.getVulnType())
                    || RaspConst.MESSAGE_READINESS.equals(message.getVulnType())
                    ) {
                // Plain concatenation, so a null server URL yields the URL "null/agent".
                url = AgentInfoHelper.getRaspServer() + "/agent";
            } else {
                url = AgentInfoHelper.getRaspServer() + "/report";
            }
            // The message is serialized again if debug output is printed.
            HttpResponse response = HttpUtils.request(url, gson.toJson(message));
            if (response.getRawStatusCode() != 200) {
            }
            if (DEBUG) {
                System.out.println("RASP report url = " + url
                        + " \t code =" + response.getRawStatusCode()
                        + "\n msg= " + gson.toJson(message));
            }
        } catch (Exception e) {
            System.out.println("RASP http上报异常，url=" + url + " detail:" + e.getMessage());
        }
    }
}
