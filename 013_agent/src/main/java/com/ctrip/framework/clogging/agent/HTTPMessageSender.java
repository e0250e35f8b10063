package com.ctrip.framework.clogging.agent;

import com.ctrip.framework.clogging.agent.config.CollectorInfo;
import com.ctrip.framework.clogging.domain.thrift.Chunk;
import com.ctrip.framework.clogging.domain.thrift.FreewayCollector;

import java.util.concurrent.BlockingQueue;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;

/**
 * Sends chunks as binary Thrift in HTTP POSTs to http://host:port/.
 */
public class HTTPMessageSender extends MessageSender {

    public HTTPMessageSender(MessageManager messageManager, boolean coreThread, int queueThreshold, int senderTimeout,
            BlockingQueue<Chunk> chunkQueue) {
        super(messageManager, coreThread, queueThreshold, senderTimeout, chunkQueue);
    }

    @Override
    protected void send(Chunk chunk, CollectorInfo collector) throws Exception {
        THttpClient transport = new THttpClient("http://" + collector.getHost() + ":" + collector.getPort() + "/");
        transport.setConnectTimeout(senderTimeout);
        transport.setReadTimeout(senderTimeout);
        try {
            new FreewayCollector.Client(new TBinaryProtocol(transport)).collect(chunk);
        } finally {
            transport.close();
        }
    }
}
