/*
 * Reports agent status through the shared sender manager: runBefore sends one readiness message
 * when the task thread starts, then Task's loop calls execute to send a liveness message on each
 * pass, sleeping between passes.
 */
package com.lorverel.rasp.agent.task;

import com.lorverel.rasp.agent.config.RaspConst;
import com.lorverel.rasp.agent.model.AgentInfoHelper;
import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.output.FactorySenderManager;

public class HeartbeatTask extends Task {

    public HeartbeatTask(String taskName) {
        super(taskName);
    }

    /**
     * Seconds between heartbeats; Task multiplies by 1000, so 5*60 gives a 300000 ms sleep.
     */
    @Override
    public long getSleepTime() {
        return 5*60L;
    }

    @Override
    public void execute(){
        Message msg = new Message();
        msg.setVulnType(RaspConst.MESSAGE_LIVENESS);
        msg.setHookName("java-rasp-liveness");
        msg.setVersion(AgentInfoHelper.getVersion());
        msg.setTimestamp(System.currentTimeMillis());
        msg.setAppId(AgentInfoHelper.getAppId());
        // If sending throws, Task's loop prints the message, sleeps and retries on the next pass.
        FactorySenderManager.getSenderManager().send(msg);
    }

    /**
     * Runs once on the task thread before the loop, so readiness precedes every liveness message.
     */
    @Override
    public void runBefore(){
        Message msg = new Message();
        msg.setVulnType(RaspConst.MESSAGE_READINESS);
        msg.setHookName("java-rasp-readiness");
        msg.setVersion(AgentInfoHelper.getVersion());
        msg.setTimestamp(System.currentTimeMillis());
        msg.setAppId(AgentInfoHelper.getAppId());
        // Task calls runBefore outside its try, so an exception here ends the thread before any
        // heartbeat.
        FactorySenderManager.getSenderManager().send(msg);
    }
}
