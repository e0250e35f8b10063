/*
 * Lazily builds one shared MessageConsumer. The first call to getConsumerInstance starts the
 * MessageManager with sender settings, then asks it for a consumer built from queue settings.
 * Later calls return that same consumer.
 */
package com.ctrip.framework.clogging.agent;

import java.util.Properties;

public class AgentManager {
	private final static Object lockObj = new Object();
	private static int messageQueueThreshold = 300;

	private static String senderType = null;
	private static int maxMessageCountPerChunk = 600;
	private static long senderTimeOut = 20 * 1000;
	private static int coreThread = 2;

	private static volatile MessageConsumer consumer = null;
	private static MessageManager manager = null;
	
	/**
	 * Double-checked locking on lockObj. The volatile field lets callers skip the lock once the
	 * consumer is set, and the inner check stops a thread that waited on the lock from activating
	 * a second time.
	 */
	public static MessageConsumer getConsumerInstance() {
		if (consumer == null) {
			synchronized(lockObj) {
				if (consumer == null) {
					activateAgent();
				}
			}
		}
		return consumer;
	}
	
	private static void activateAgent() {		
		//Thread sender init
		manager = MessageManager.getInstance();
		Properties senderProperties = new Properties();
		senderProperties.put("senderTimeOut", Long.toString(senderTimeOut));
		senderProperties.put("coreThreadCount", Integer.toString(coreThread));
		// While senderType is null the key is left out of the properties.
		if (senderType != null) {
			senderProperties.put("senderType", senderType);
		}
		manager.start(senderProperties);		
		Properties consumerProperties = new Properties();
		consumerProperties.put("messageQueueThreshold", Integer.toString(messageQueueThreshold));
		consumerProperties.put("maxMessageCountPerChunk", Integer.toString(maxMessageCountPerChunk));
		//consumer init
		consumer = manager.createConsumer(consumerProperties);
	}

}
