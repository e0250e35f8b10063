/*
 * Bounded producer–consumer: offer() puts messages into a fixed-size queue without waiting, and
 * consumerNum pool threads each run a ConsumeThread that takes them and passes them to the success
 * handler. A message that does not fit goes straight to the failed handler on the caller's thread.
 */
package com.lorverel.rasp.agent.task.pool;

import com.lorverel.rasp.agent.model.Message;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    private IHandler successHandler;
    private IHandler failedHandler;
    private BlockingQueue<Message> m_dataQueue;

    public ThreadPoolHelper(int consumerNum,
                            int blockingQueueSize,
                            String tag,
                            IHandler successHandler,
                            IHandler failedHandler) {

        this.m_dataQueue = new ArrayBlockingQueue<Message>(blockingQueueSize);
        this.successHandler = successHandler;
        this.failedHandler = failedHandler;
        ThreadFactory factory = new ThreadFactoryImpl(tag);
        // Core and maximum sizes are equal, so there are exactly consumerNum threads, and each
        // stays occupied by its ConsumeThread loop.
        ThreadPoolExecutor executorPool = new ThreadPoolExecutor(consumerNum,
                consumerNum,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(5000),
                factory,
                new ThreadPoolExecutor.CallerRunsPolicy());

        for (int i = 0; i < consumerNum; ++i) {
            executorPool.execute(new ConsumeThread(m_dataQueue, successHandler));
        }
    }


    /**
     * 生产数据
     * @param msg
     */
    public boolean offer(Message msg){
        boolean status = false;
        try {
            // A zero timeout makes a full queue fail at once: with size 100 and 100 messages
            // waiting, the next offer returns false.
            status = this.m_dataQueue.offer(msg,0,TimeUnit.MILLISECONDS);
            if(!status){
                failedHandler.handle(msg);
            }
        } catch (InterruptedException e) {
            failedHandler.handle(msg);
        }

        return status;
    }
}
