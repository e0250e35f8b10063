/*
 * Collects log events, spans, metrics and generic events handed to the process methods, and a
 * single thread in run() packs them into Chunk batches on a shared blocking queue. The wakeUpLink
 * monitor guards the buffer and the counters updated with it. process wakes the loop once the
 * buffer reaches the threshold; otherwise the loop wakes after flushPeriod. shutdown stops the
 * loop, which then drains what is left for up to 20 seconds before isFinished turns true.
 */
package com.ctrip.framework.clogging.agent;

import com.ctrip.framework.clogging.agent.config.ConfigManager;
import com.ctrip.framework.clogging.agent.config.LogConfig;
import com.ctrip.framework.clogging.agent.stats.Stat;
import com.ctrip.framework.clogging.agent.util.HostUtil;
import com.ctrip.framework.clogging.agent.util.MessageList;
import com.ctrip.framework.clogging.domain.thrift.Chunk;
import com.ctrip.framework.clogging.domain.thrift.Event;
import com.ctrip.framework.clogging.domain.thrift.LogEvent;
import com.ctrip.framework.clogging.domain.thrift.MetricEvent;
import com.ctrip.framework.clogging.domain.thrift.Span;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageConsumer implements Runnable {
    
    static Logger log = LoggerFactory.getLogger(MessageConsumer.class);
    
    private BlockingQueue<Chunk> chunkQueue = null;
    
    private MessageList messages = new MessageList();
    
    /**
     * Serves as both the lock around the buffer and the monitor for wait and notify between
     * process, shutdown and run.
     */
    private Object wakeUpLink = new Object();
    
    private long processId;
        
    /**
     * Buffered item count at which process wakes the loop early; it is set back to the constructor
     * value after every chunk.
     */
    private int threshold = -1;

    private int defaultThreshold = 0;
    
    // dynamic flush
    private int flushPeriod = -1;
    
    private int maxMessageCountPerChunk = 300;
    
    private int maxPollTimeOut = 10000;
    
    private int maxChunkQueueSize = 10000;
    
    private volatile boolean running = true;
    private volatile boolean isDone = false;

    private int statFrequency = 300000; // 5 min
    private int maxQueueSize = 0;
    /**
     * Starts at 0, so the first pass of the loop records stats at once.
     */
    private long nextStatPeriod = 0;
    private long totalMessageCount = 0;
    private long chunkQueueOverflowCount = 0;
    private long logEventOverflowCount = 0;

    public MessageConsumer(long processId, int threshold, int maxMessageCountPerChunk, BlockingQueue<Chunk> chunkQueue,
            int maxChunkQueueSize) {
        this.processId = processId;
        this.chunkQueue = chunkQueue;
        this.threshold = threshold;
        this.defaultThreshold = threshold;
        this.maxMessageCountPerChunk = maxMessageCountPerChunk;
        this.maxChunkQueueSize = maxChunkQueueSize;
    }

    @Override
    public void run() {
        if (log.isDebugEnabled()) {
            log.debug("start running [" + LogConfig.getAppID() + "]");
        }
        while (running) {
            try {

                // Every statFrequency milliseconds the counters are turned into metric events and
                // pushed through the same buffer, so they ship in ordinary chunks and count toward
                // totalMessageCount.
                if (System.currentTimeMillis() >= nextStatPeriod) {
                    nextStatPeriod = System.currentTimeMillis() + statFrequency;
                    Stat stats = new Stat();

                    String[] tags = new String[2];
                    tags[0] = "appid="+LogConfig.getAppID();
                    tags[1] = "hostip="+HostUtil.getHostIp();
                    
                    stats.record("consumer.message.total_count", totalMessageCount, tags);
                    stats.record("consumer.message_queue.current_size", messages.innerListSize(), tags);
                    stats.record("consumer.message_queue.max_size", maxQueueSize, tags);
                    stats.record("consumer.lost_chunk.count", chunkQueueOverflowCount, tags);
                    stats.record("consumer.lost_logevent.count", logEventOverflowCount, tags);

                    List<MetricEvent> metricEvents = stats.buildMetricEvents();

                    synchronized (wakeUpLink) {
                        totalMessageCount += metricEvents.size();
                        for(MetricEvent mEvent : metricEvents){
                            messages.add(mEvent);
                        }
                    }
                }

                ConfigManager configManager = ConfigManager.getInstance();

                // After a chunk, the wait drops back to one configured flush period. Each idle
                // pass adds another period until the wait passes maxPollTimeOut. With a 3000 ms
                // period, the waits go 3000, 6000, 9000, 12000, then stay at 12000.
                if (messages.innerListSize() != 0) {
                    produceChunk();
                    flushPeriod = configManager.getFlushPeriod();
                    threshold = defaultThreshold;
                } else if (flushPeriod < maxPollTimeOut) {
                    flushPeriod += configManager.getFlushPeriod();
                }
                
                // Waits only while the buffer is below threshold. process() wakes this wait as
                // soon as the threshold is reached; the check is made again under the lock, so a
                // wake-up between the two checks is not missed.
                if ((messages.size() < threshold) && running) {
                    synchronized (wakeUpLink) {
                        if ((messages.size() < threshold) && running) {
                            wakeUpLink.wait(flushPeriod);
                        }
                    }
                } else {
                    // At or above the threshold there is no wait, so the loop goes straight back
                    // to build another chunk.
                    Thread.yield();
                }
            } catch( Exception e ) {
                e.printStackTrace();
                try {
                    Thread.sleep(300);
                } catch (Exception esleep) {
                }
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("Going to exit- final loop");
        }
        // drain remaining messages for at most 20 seconds
        final long stopAt = System.currentTimeMillis() + 20000L;
        log.info("[==FREEWAY==] Freeway message consumer [" + LogConfig.getAppID() + "] Shutdown in progress");
        // Keeps building chunks until the buffer is empty or 20 seconds pass; anything left is
        // only reported in the final log line.
        while (messages.innerListSize() != 0 && System.currentTimeMillis() <= stopAt) {
            try {
                produceChunk();
            } catch (Exception e) {
                log.error("Exception:", e);
            }
        }
        isDone = true;
        log.info("[==FREEWAY==] Freeway message consumer [" + LogConfig.getAppID() + "] shutdown completed, messageQueue:"
                + messages.size());
    }
    
    public boolean isFinished() {
        return isDone;
    }
    
    /**
     * Moves items from the head of the buffer into a new chunk until the buffer empties or count
     * reaches maxMessageCountPerChunk. It then queues the chunk, or drops it when the queue is at
     * maxChunkQueueSize. The do-while takes one item before testing, so both callers check that
     * the buffer is non-empty first.
     */
    private void produceChunk() throws InterruptedException {
        final Chunk chunk = new Chunk();
        chunk.setHostIp(HostUtil.getHostIp());
        chunk.setHostName(HostUtil.getHostName());
        chunk.setAppId(LogConfig.getAppID());
        chunk.setProcessId(processId);

        List<LogEvent> logEventList = new LinkedList<LogEvent>();
        List<Span> spanList = new LinkedList<Span>();
        List<MetricEvent> metricList = new LinkedList<MetricEvent>();
        List<Event> eventList = new LinkedList<Event>();

        chunk.setLogEvents(logEventList);
        chunk.setSpans(spanList);
        chunk.setMetrics(metricList);
        chunk.setEvents(eventList);

        // The buffer is sampled before removal, so max_size reports the peak backlog.
        int qSize = messages.innerListSize();
        if (qSize > maxQueueSize) {
            maxQueueSize = qSize;
        }

        int count = 0;
        synchronized (wakeUpLink) {
            // A span counts as its number of log events, so a chunk can overshoot the limit. With
            // a limit of 300, after 299 log events a span carrying 10 events is still taken and
            // count ends at 309.
            do {
                Object obj = messages.first();
                if (obj instanceof LogEvent) {
                    LogEvent logEvent = (LogEvent) obj;
                    logEventList.add(logEvent);
                    count++;
                } else if (obj instanceof Span) {
                    Span span = (Span) obj;
                    spanList.add(span);
                    count+=span.getLogEventsSize();
                } else if (obj instanceof MetricEvent) {
                    MetricEvent metricEvent = (MetricEvent) obj;
                    metricList.add(metricEvent);
                    count++;
                } else if (obj instanceof Event) {
                    Event event = (Event) obj;
                    eventList.add(event);
                    count++;
                }
                messages.removeFirst();
            } while (messages.innerListSize() > 0 && count < maxMessageCountPerChunk);
        }

        // When the queue is at its limit, the whole chunk is discarded and counted. Lost lines add
        // up log events, metrics and the log events inside spans.
        if (chunkQueue.size() >= maxChunkQueueSize) {

            int lostLines = chunk.getLogEventsSize() + chunk.getMetricsSize();
            for(Span span : chunk.getSpans()){
                lostLines += span.getLogEventsSize();
            }

            chunkQueueOverflowCount += 1;
            logEventOverflowCount += lostLines;
        } else {
            chunkQueue.put(chunk);
        }
    }
    
    /**
     * Clears running, then notifies under the lock so a loop parked in wait exits now rather than
     * after flushPeriod.
     */
    public void shutdown() {
        running = false;
        synchronized (wakeUpLink) {
            wakeUpLink.notifyAll();
        }
    }

    /**
     * Each process overload appends under the lock and wakes the loop once the buffer holds
     * threshold items; below that, the item waits for the next timed flush.
     */
    public void process(Event event) {
        synchronized (wakeUpLink) {
            totalMessageCount += 1;
            messages.add(event);
            if (messages.size() >= threshold) {
                wakeUpLink.notifyAll();
            }
        }
    }

    public void process(Span span) {
        synchronized (wakeUpLink) {
            // A span adds its log-event count to the total, the same way produceChunk counts it.
            totalMessageCount += span.getLogEventsSize();
            messages.add(span);
            if (messages.size() >= threshold) {
                wakeUpLink.notifyAll();
            }
        }
    }

    public void process(MetricEvent metricEvent) {
        synchronized (wakeUpLink) {
            totalMessageCount += 1;
            messages.add(metricEvent);
            if (messages.size() >= threshold) {
                wakeUpLink.notifyAll();
            }
        }
    }

    public void process(LogEvent event) {
        synchronized (wakeUpLink) {
            totalMessageCount += 1;
            messages.add(event);
            if (messages.size() >= threshold) {
                wakeUpLink.notifyAll();
            }
        }
    }
    
}
