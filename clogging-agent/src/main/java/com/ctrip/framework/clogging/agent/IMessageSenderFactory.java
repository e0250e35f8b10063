/*
 * Contract for creating a MessageSender of a kind picked by an integer code, given the shared
 * Chunk queue and its settings.
 */
package com.ctrip.framework.clogging.agent;

import com.ctrip.framework.clogging.domain.thrift.Chunk;

import java.util.concurrent.BlockingQueue;

public interface IMessageSenderFactory {
    public MessageSender getMessageSender(int senderType,MessageManager messageManager, 
            boolean coreThread, int queueThreshold, int senderTimeout, 
            BlockingQueue<Chunk> chunkQueue);
}
