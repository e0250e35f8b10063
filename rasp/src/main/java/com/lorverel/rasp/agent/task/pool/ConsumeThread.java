/*
 * Worker loop that blocks on a shared queue, takes one message at a time and hands it to the
 * handler. Handler errors are printed and the loop goes on to the next message.
 */
package com.lorverel.rasp.agent.task.pool;

import com.lorverel.rasp.agent.model.Message;

import java.util.concurrent.BlockingQueue;

public class ConsumeThread implements Runnable {

    private BlockingQueue<Message> queue;
    private IHandler handler;
    private volatile boolean isAlive = true;

    public ConsumeThread(BlockingQueue<Message> queue, IHandler handler) {
        this.queue = queue;
        this.handler = handler;
    }

    public void run() {
        while (isAlive) {
            try {
                Message msg = queue.take();
                handler.handle(msg);
            } catch (Throwable ex) {
                System.out.println("RASP handle message error");
            }
        }
    }

    /**
     * Takes effect only after the blocked take() returns another message and that message is
     * handled.
     */
    public void shutdown(){
        this.isAlive = false;
    }

}
