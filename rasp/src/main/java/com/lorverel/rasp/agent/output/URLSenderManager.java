/*
 * Builds the HTTP reporting pool, with one thread and URLSender as the handler, and starts
 * TaskManager whenever an app id is present.
 */
package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.task.TaskManager;
import com.lorverel.rasp.agent.task.pool.ThreadPoolHelper;

/**
 * URL发送者管理器
 */
public class URLSenderManager extends AbstractSenderManager {

    /**
     * 真正准备
     *
     * @return true，准备成功；false，准备失败
     */
    @Override
    public boolean doPrepare() {

        // getAppId here returns a constant, so this check always passes and preparation succeeds
        // on the first call.
        if (getAppId() != null) {

            threadPoolHelper = new ThreadPoolHelper(1
                    , 100,
                    "rasp", new URLSender()
                    , new HandlerFail()
            );
            TaskManager.init();
            return true;
        }
        return false;
    }

    /**
     * Returns a fixed string and does not consult AgentInfoHelper.getAppId.
     */
    private String getAppId() {
        return "YOUR_APP_ID";
    }
}
