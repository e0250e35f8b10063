package com.ctrip.framework.clogging.agent;

import com.ctrip.framework.clogging.agent.config.ConfigManager;
import com.ctrip.framework.clogging.domain.thrift.Chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the pipeline: the consumer that packs messages into chunks, and the senders that send the
 * chunks (senderType 100: Thrift socket, else HTTP; 100 by default). Its threads are daemons;
 * shutdown (also at JVM exit) drains the messages and chunks first.
 */
public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    private static final int MAX_CHUNK_QUEUE_SIZE = 10000;

    private final BlockingQueue<Chunk> chunkQueue = new LinkedBlockingQueue<Chunk>();

    private final List<MessageSender> senders = new ArrayList<MessageSender>();

    private final List<Thread> threads = new ArrayList<Thread>();

    private MessageConsumer consumer;

    private MessageManager() {
        Runtime.getRuntime().addShutdownHook(new Thread(this::shutdown, "clogging-shutdown"));
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Properties properties) {
        int senderType = Integer.parseInt(properties.getProperty("senderType", "100"));
        int timeout = Integer.parseInt(properties.getProperty("senderTimeOut", "20000"));
        int coreThreads = Integer.parseInt(properties.getProperty("coreThreadCount", "2"));
        IMessageSenderFactory factory = new DefaultMessageSenderFactory();
        for (int i = 0; i < coreThreads; i++) {
            MessageSender sender = factory.getMessageSender(senderType, this, true, MAX_CHUNK_QUEUE_SIZE, timeout, chunkQueue);
            senders.add(sender);
            start(sender, "clogging-sender-" + i);
        }
    }

    public synchronized MessageConsumer createConsumer(Properties properties) {
        consumer = new MessageConsumer(ProcessHandle.current().pid(),
                Integer.parseInt(properties.getProperty("messageQueueThreshold", "300")),
                Integer.parseInt(properties.getProperty("maxMessageCountPerChunk", "600")), chunkQueue, MAX_CHUNK_QUEUE_SIZE);
        start(consumer, "clogging-consumer");
        return consumer;
    }

    private void start(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
        threads.add(thread);
    }

    /**
     * Stops the config pulling, the consumer once it has packed its messages, then the senders once
     * they have sent the chunks.
     */
    public synchronized void shutdown() {
        ConfigManager.getInstance().shutdown();
        if (consumer != null) {
            consumer.shutdown();
        }
        for (MessageSender sender : senders) {
            sender.shutdown();
        }
        for (Thread thread : threads) {
            try {
                thread.join(25000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
