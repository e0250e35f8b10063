package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.task.pool.ThreadPoolHelper;

/**
 * 抽象发送者管理器
 */
public abstract class AbstractSenderManager implements SenderManager {

    /**
     * 线程池助手
     */
    public volatile static ThreadPoolHelper threadPoolHelper;

    /**
     * threadPoolHelper and lock are static, so all subclasses share one pool; the first doPrepare
     * that succeeds wins.
     */
    public static Object lock = new Object();

    @Override
    public boolean prepared() {
        if (threadPoolHelper == null) {
            synchronized (lock) {
                // doPrepare is expected to assign threadPoolHelper; if it returns true without
                // doing so, every later call prepares again. Another thread may have prepared
                // while this one waited for the lock.
                return threadPoolHelper != null || doPrepare();
            }
        }
        return true;
    }

    @Override
    public void send(Message message) {
        // When preparation fails, the message is dropped.
        if (prepared()) {
            threadPoolHelper.offer(message);
        }
    }

    /**
     * 真正准备
     *
     * @return true，准备成功；false，准备失败
     */
    public abstract boolean doPrepare();
}
