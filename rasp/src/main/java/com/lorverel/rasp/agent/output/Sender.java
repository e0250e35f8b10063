package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.model.Message;

/**
 * 上报
 */
public interface Sender {

    /**
     * 发送上报信息
     *
     * @param message 要上报的消息
     */
    void send(Message message);
}
