/*
 * Creates daemon threads numbered from a counter that is shared by all threads the factory makes.
 */
package com.lorverel.rasp.agent.task.pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named tag-1, tag-2...
 */
public class ThreadFactoryImpl implements ThreadFactory {

    private final String tag;
    /**
     * incrementAndGet makes the first thread tag-1, even when several threads are created
     * concurrently.
     */
    private final AtomicInteger count = new AtomicInteger();

    public ThreadFactoryImpl(String tag) {
        this.tag = tag;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, tag + "-" + count.incrementAndGet());
        // Daemon threads do not keep the JVM alive after the application's own threads end.
        thread.setDaemon(true);
        return thread;
    }
}
