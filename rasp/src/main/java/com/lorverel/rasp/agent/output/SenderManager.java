/*
 * Contract for sending messages once prepared() has set up delivery.
 */
package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.model.Message;

/**
 * 发送管理器
 *
 */
public interface SenderManager {

    void send(Message message);

    /**
     * True when delivery is ready; implementations may retry preparation on each call.
     */
    boolean prepared();
}
