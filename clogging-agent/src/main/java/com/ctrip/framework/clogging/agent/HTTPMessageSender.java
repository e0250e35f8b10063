/*
 * Gives MessageSender an HTTP transport: each chunk goes out through a fresh THttpClient aimed at
 * the collector's root path.
 */
package com.ctrip.framework.clogging.agent;

import com.ctrip.framework.clogging.agent.config.CollectorInfo;
import com.ctrip.framework.clogging.domain.thrift.Chunk;

import java.util.concurrent.BlockingQueue;

import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransport;

/**
 * Sends chunks as binary Thrift in HTTP POSTs to http://host:port/.
 */
public class HTTPMessageSender extends MessageSender {

    public HTTPMessageSender(MessageManager messageManager, boolean coreThread, int queueThreshold, int senderTimeout,
            BlockingQueue<Chunk> chunkQueue) {
        super(messageManager, coreThread, queueThreshold, senderTimeout, chunkQueue);
    }

    @Override
    protected TTransport open(CollectorInfo collector) throws Exception {
        // No open call is made here, unlike the socket sender; send writes through the client and
        // closes it afterwards.
        THttpClient transport = new THttpClient("http://" + collector.getHost() + ":" + collector.getPort() + "/");
        // senderTimeout, in milliseconds, bounds both connecting and reading the reply.
        transport.setConnectTimeout(senderTimeout);
        transport.setReadTimeout(senderTimeout);
        return transport;
    }
}
