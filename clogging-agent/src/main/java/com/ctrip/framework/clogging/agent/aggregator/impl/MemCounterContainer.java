/*
 * Holds live counters in memory, keyed by byte key and interval, and hands their data to a parent
 * container. Adds take the read lock and create counters on demand, while flushes take the write
 * lock, so adding and flushing never overlap. One daemon thread calls run every 2 seconds to flush
 * by counter count or elapsed time, and a shutdown hook flushes once more on exit. doFlush either
 * swaps out the whole map or truncates each counter to its finished windows, then passes the
 * result to the parent under mergeLock.
 */
package com.ctrip.framework.clogging.agent.aggregator.impl;

import com.ctrip.framework.clogging.agent.aggregator.Countable;
import com.ctrip.framework.clogging.agent.aggregator.Counter;
import com.ctrip.framework.clogging.agent.aggregator.CounterContainer;
import com.ctrip.framework.clogging.agent.aggregator.CounterFactory;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemCounterContainer implements CounterContainer, Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemCounterContainer.class);

    /**
     * 当需要交换map的时候，使用写锁，直接交换内存中的地址
     */
    private volatile Map<CounterKey, Counter> counterMap = createEmptyMap();
    //CounterFactory
    private CounterFactory cf = new DefaultCounterFactory();
    //父级容器
    private final CounterContainer parent;
    //合并提交策略
    private FlushPolicy flushPolicy;
    //上一次的合并时间
    private volatile long lastMergeTime;
    /**
     * mergeLock与addLock是同级的锁
     * mergeLock避免并发的写合并操作，只能有一个合并操作；
     * addLock用户添加的时候，上锁，避免加入一个线程不安全的map中去;
     */
    private Object mergeLock = new Object();
    /**
     * Guards counter creation so that two threads adding the same new key end up sharing one
     * counter.
     */
    private Object addLock = new Object();
    //ReadWriteLock读写锁
    private ReadWriteLock containerRWLock = new ReentrantReadWriteLock();
    //ReadWriteLock读锁
    private Lock containerRLock = containerRWLock.readLock();
    //ReadWriteLock写锁
    private Lock containerWLock = containerRWLock.writeLock();
    //定义定时线程池，定时检查counter容器信息,并做数据合并提交；守护线程，不阻止应用退出，退出时由钩子做最后的提交
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactoryBuilder().setDaemon(true).build());

    /**
     * The default policy flushes every 60 seconds, with no size threshold and partial flushing.
     */
    public MemCounterContainer(CounterContainer parent) {
        this(parent, new FlushPolicy());
    }

    public MemCounterContainer(CounterContainer parent, FlushPolicy flushPolicy) {
        this.parent = parent;
        this.flushPolicy = flushPolicy;
        init();
    }

    private void init(){
        //flushTimeInSec 为 -1 时不启动定时检查
        if (flushPolicy != null&&flushPolicy.flushTimeInSec != -1) {
            // The check runs every 2 seconds regardless of flushTimeInSec, so time-based flushes
            // can happen up to 2 seconds after the period ends.
            executor.scheduleAtFixedRate(this, 2, 2, TimeUnit.SECONDS);
        }
        //应用终止时，做最后的数据合并提交
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                doFlush();
                executor.shutdown();
            }
        });
    }

    private Map<CounterKey, Counter> createEmptyMap() {
        return new ConcurrentHashMap<CounterKey, Counter>();
    }

    @Override
    public Counter getCounter(byte[] key, int interval) {
        return counterMap.get(new CounterKey(key, interval));
    }

    /**
     * 根据counterKey，spanInterval来获取对应的counter，如果存在，则返回取出来的对象，如果对象不存在，则根据cf工厂生产对象，并返回对象，注意这里是加了锁的
     */
    private Counter getOrCreateCounter(byte[] key, int intervalInSec) {
        CounterKey counterKey = new CounterKey(key, intervalInSec);

        // The first lookup takes no lock; the second lookup inside addLock catches a counter
        // another thread created in the meantime.
        Counter result = counterMap.get(counterKey);
        if (result == null) {
            synchronized (addLock) {
                result = counterMap.get(counterKey);

                if (result == null) {
                    result = cf.createCounter(key, intervalInSec);
                    addCounter(result);
                }
            }
        }
        return result;
    }

    private void addCounter(Counter counter) {
        // The key is rebuilt from the counter itself, so a counter with the same key and interval
        // replaces the earlier one.
        counterMap.put(new CounterKey(counter.getKey(), counter.getInterval()), counter);
    }

    @Override
    public void addCounters(Collection<Counter> counters) {
        for (Counter counter : counters) {
            addCounter(counter);
        }
    }

    @Override
    public Iterator<Counter> iterator() {
        // Iterates the live values of the current map; after a full swap it no longer sees
        // counters added later.
        return counterMap.values().iterator();
    }

    public void addCountable(Countable countable, int interval) {
        // The read lock lets adds run in parallel but blocks them during a flush, so nothing lands
        // in a counter being truncated or in a map being swapped out.
        containerRLock.lock();
        try {
            Counter counter = getOrCreateCounter(countable.getKey(), interval);

            counter.addCountable(countable);
        } finally {
            containerRLock.unlock();
        }
    }

    public Counter getCounter(String key, int interval) {
        // The key is built with no tags, so this finds only counters whose countables had no tags.
        byte[] keyBytes = new CountableString(key).getKey();
        return counterMap.get(new CounterKey(keyBytes, interval));
    }

    public Counter getCounter(String key, Map<String,String> tags, int interval) {
        CountableString cs = new CountableString(key);
        cs.setTags(tags);
        byte[] keyBytes = cs.getKey();

        return counterMap.get(new CounterKey(keyBytes, interval));
    }

    public void setCounterFactory(CounterFactory cf) {
        this.cf = cf;
    }

    public void add(String key, int interval) {
        add(key, System.currentTimeMillis(), interval);
    }

    public void add(String key, long time, int interval) {
        CountableString cs = new CountableString(key, time);
        addCountable(cs, interval);
    }

    public void add(String key, double val, int interval) {
        add(key, val, System.currentTimeMillis(), interval);
    }

    public void add(String key, double val, long time, int interval) {
        CountableString cs = new CountableString(key, time, val);
        addCountable(cs, interval);
    }

    public void add(String key, double val, Map<String,String> tags, int interval) {
        add(key, val, tags, System.currentTimeMillis(), interval);
    }

    public void add(String key, double val, Map<String,String> tags, long time, int interval) {
        CountableString cs = new CountableString(key, time, val, tags);
        addCountable(cs, interval);
    }

    //按数量或时间判断是否需要合并，并提交给父级容器
    @Override
    public void run() {
        // The size check comes first; with a threshold of 500 and 500 counters, it flushes at once
        // whatever the elapsed time.
        if (flushPolicy.flushSizeThreshold > Integer.MIN_VALUE && counterMap.size() >= flushPolicy.flushSizeThreshold) {
            doFlush();
            return;
        }

        if (flushPolicy != null && flushPolicy.flushTimeInSec > 0) {
            // lastMergeTime starts at 0, so the first check after 2 seconds flushes at once;
            // later, a span of 59999 ms gives 59 and skips the flush under a 60 second policy.
            long span = System.currentTimeMillis() - lastMergeTime;
            if (span / 1000 < flushPolicy.flushTimeInSec) {
                return;
            } else {
                doFlush();
            }
        }
    }

    public void doFlush() {
        // With no parent, nothing is flushed and lastMergeTime stays unchanged.
        if (null == parent) {
            return;
        }

        try {
            if (flushPolicy.flushAllOneTime) {
                Collection<Counter> counters;

                containerWLock.lock();
                try {
                    // Copies the values and installs a fresh map under the write lock; because the
                    // field is volatile, adds after the unlock see the new map.
                    counters = new ArrayList<Counter>(counterMap.values());

                    counterMap = createEmptyMap();
                } finally {
                    containerWLock.unlock();
                }

                // The parent is called outside the write lock so adds can resume, and mergeLock
                // stops the scheduler and the shutdown hook from calling the parent at the same
                // time.
                synchronized (mergeLock) {
                    parent.addCounters(counters);
                }
            } else {
                Collection<Counter> mergedCounters = new ArrayList<Counter>();

                containerWLock.lock();

                try {
                    Collection<Counter> counters = counterMap.values();

                    long currTime = System.currentTimeMillis();

                    // Counters stay in the map even when emptied; each one yields a new counter
                    // holding only its finished windows, which may be none.
                    for (Counter counter : counters) {
                        mergedCounters.add(counter.truncateCounter(currTime));
                    }
                } finally {
                    containerWLock.unlock();
                }

                synchronized (mergeLock) {
                    parent.addCounters(mergedCounters);
                }
            }
        } catch (Exception e) {
            // Failures from the parent or from truncation are logged and not rethrown, so the
            // scheduled task keeps running.
            LOGGER.error("Fail to do the flush", e);
        } finally {
            // This is set in finally, so a failed flush also restarts the time period.
            lastMergeTime = System.currentTimeMillis();
        }
    }
}
