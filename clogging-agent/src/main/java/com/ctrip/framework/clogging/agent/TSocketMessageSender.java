/*
 * Gives MessageSender a framed socket transport, opened to the collector's host and port for each
 * chunk and closed by send afterwards.
 */
package com.ctrip.framework.clogging.agent;

import com.ctrip.framework.clogging.agent.config.CollectorInfo;
import com.ctrip.framework.clogging.domain.thrift.Chunk;

import java.util.concurrent.BlockingQueue;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Sends chunks over a framed binary Thrift socket.
 */
public class TSocketMessageSender extends MessageSender {

    public TSocketMessageSender(MessageManager messageManager, boolean coreThread, int queueThreshold, int senderTimeout,
            BlockingQueue<Chunk> chunkQueue) {
        super(messageManager, coreThread, queueThreshold, senderTimeout, chunkQueue);
    }

    @Override
    protected TTransport open(CollectorInfo collector) throws Exception {
        // senderTimeout serves as the socket timeout in milliseconds; because of the framing, the
        // collector must read framed Thrift.
        TTransport transport = new TFramedTransport(new TSocket(collector.getHost(), collector.getPort(), senderTimeout));
        // The transport is opened here, so a refused connection throws, and the sender logs the
        // chunk as failed and drops it.
        transport.open();
        return transport;
    }
}
