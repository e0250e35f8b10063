/*
 * Callback that receives one Message, for queued messages or for rejected ones.
 */
package com.lorverel.rasp.agent.task.pool;

import com.lorverel.rasp.agent.model.Message;

public interface IHandler {
    public void handle(Message message);
}
