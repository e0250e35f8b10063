/*
 * Overflow hook for the thread pool helper; it prints a notice and ignores the message.
 */
package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.task.pool.IHandler;

/**
 * Handler异常处理钩子
 *
 */
public class HandlerFail implements IHandler {

    @Override
    public void handle(Message message) {
        System.out.println("buff is full");
    }
}
