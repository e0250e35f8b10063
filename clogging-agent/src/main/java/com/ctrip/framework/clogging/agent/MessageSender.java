package com.ctrip.framework.clogging.agent;

import com.ctrip.framework.clogging.agent.config.CollectorInfo;
import com.ctrip.framework.clogging.agent.config.CollectorRegistry;
import com.ctrip.framework.clogging.domain.thrift.Chunk;
import com.ctrip.framework.clogging.domain.thrift.FreewayCollector;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes chunks from the queue and sends them to the collector, until shut down and the queue is
 * empty. A core sender runs for good; another one stops once the queue is empty. A chunk that
 * fails to go out is dropped.
 */
public abstract class MessageSender implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(MessageSender.class);

    protected final MessageManager messageManager;
    protected final boolean coreThread;
    protected final int queueThreshold;
    protected final int senderTimeout;
    protected final BlockingQueue<Chunk> chunkQueue;

    private volatile boolean running = true;

    protected MessageSender(MessageManager messageManager, boolean coreThread, int queueThreshold, int senderTimeout,
            BlockingQueue<Chunk> chunkQueue) {
        this.messageManager = messageManager;
        this.coreThread = coreThread;
        this.queueThreshold = queueThreshold;
        this.senderTimeout = senderTimeout;
        this.chunkQueue = chunkQueue;
    }

    /** An open transport to the collector. */
    protected abstract TTransport open(CollectorInfo collector) throws Exception;

    /** Sends one chunk as FreewayCollector.collect in the binary protocol. */
    private void send(Chunk chunk, CollectorInfo collector) throws Exception {
        TTransport transport = open(collector);
        try {
            new FreewayCollector.Client(new TBinaryProtocol(transport)).collect(chunk);
        } finally {
            transport.close();
        }
    }

    @Override
    public void run() {
        while (running || !chunkQueue.isEmpty()) {
            try {
                Chunk chunk = chunkQueue.poll(200, TimeUnit.MILLISECONDS);
                if (chunk == null) {
                    if (!coreThread) {
                        return;
                    }
                    continue;
                }
                CollectorInfo collector = CollectorRegistry.getInstance().getCollector();
                if (collector != null) {
                    send(chunk, collector);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                log.warn("send chunk failed: " + e);
            }
        }
    }

    /** Stops once the queue is empty. */
    public void shutdown() {
        running = false;
    }
}
