/*
 * Creates one SenderManager for the whole process on first request, using double-checked locking
 * on a volatile field. It picks URLSenderManager when the configured model is "http" or absent,
 * and CatSenderManager for any other value.
 */
package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.model.AgentInfoHelper;

/**
 * 工厂发送者管理器
 */
public class FactorySenderManager {

    private static Object lock = new Object();

    private static volatile SenderManager m_senderManager;
    /**
     * 通过URL方式发送MESSAGE
     */
    private static final String SEND_HTTP = "http";

    /**
     * 自动根据上报模式生成对应的发送初始化器
     *
     * @return Sender 对应上报模式的发送者
     */
    public static SenderManager getSenderManager() {

        if (m_senderManager == null) {
            synchronized (lock) {
                if (m_senderManager == null) {
                    String model = getSendModel();
                    // The comparison is case-sensitive: model=HTTP selects the Cat manager.
                    m_senderManager = SEND_HTTP.equals(model) ? new URLSenderManager() : new CatSenderManager();
                }

            }
        }

        return m_senderManager;



    }

    /**
     * 获取发送方式，URL、CAT；默认为URL
     *
     * @return URL、CAT发送方式
     */
    private static String getSendModel() {
        String model = AgentInfoHelper.getModel();
        if (model != null) {
            return model;
        }
        return SEND_HTTP;
    }
}
