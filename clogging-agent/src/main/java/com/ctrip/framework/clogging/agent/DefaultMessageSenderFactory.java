/*
 * Chooses a MessageSender implementation from a numeric type code and passes the manager, thread
 * flag, queue threshold, timeout and shared chunk queue to its constructor unchanged.
 */
package com.ctrip.framework.clogging.agent;

import com.ctrip.framework.clogging.domain.thrift.Chunk;

import java.util.concurrent.BlockingQueue;

public class DefaultMessageSenderFactory implements IMessageSenderFactory{

	 /**
	  * Each call builds a new sender; nothing is cached or reused.
	  */
	 public MessageSender getMessageSender( int senderType, MessageManager messageManager, 
             boolean coreThread, int queueThreshold, int senderTimeout, 
             BlockingQueue<Chunk> chunkQueue) {
	    MessageSender sender = null;
	    // 100 selects the TSocket sender, anything else falls back to HTTP
	    if (senderType == 100){
	        sender = new TSocketMessageSender(messageManager, coreThread,queueThreshold,senderTimeout, chunkQueue);
	    }else{
	        sender = new HTTPMessageSender(messageManager, coreThread,queueThreshold,senderTimeout, chunkQueue);
	    }
	    return sender;
	}
}
