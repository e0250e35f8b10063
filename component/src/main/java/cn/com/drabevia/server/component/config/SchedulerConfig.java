/*
 * Holds the settings of one scheduler thread pool, filled from a configuration node by read and
 * exposed through getters and setters. Fields keep their initial values until read runs. After
 * that, id comes from the node's id attribute and the pool settings come from child keys. toString
 * renders them on one line for logging.
 */
package cn.com.drabevia.server.component.config;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;

public class SchedulerConfig extends BaseConfig {
    /**
     * 调度线程池名字，默认为"scheduler"
     */
    static public String SCHEDULER_NAME = "scheduler";

    private String id = "default";
    /**
     * 基本线程池大小
     */
    private int corePoolSize;
    /**
     * 线程名称前缀
     */
    private String threadName;
    /**
     * 线程存活时间
     */
    private int keepAliveTime;
    /**
     * 是否允许核心线程池销毁，默认true
     */
    private boolean allowCoreThreadTimeOut = true;

    /**
     * Missing keys fall back to 5 core threads, 60 for keepAliveTime and true for core timeout.
     * threadName has no default, so an absent key leaves whatever getString returns. id is always
     * replaced, even though it starts as "default".
     */
    public void read(Configuration config) throws ConfigurationException {
        id = config.getString("[@id]");
        threadName = config.getString("threadName");
        corePoolSize = config.getInt("corePoolSize", 5);
        keepAliveTime = config.getInt("keepAliveTime", 60);
        allowCoreThreadTimeOut = config.getBoolean("allowCoreThreadTimeOut", true);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAllowCoreThreadTimeOut() {
        return allowCoreThreadTimeOut;
    }

    public void setAllowCoreThreadTimeOut(boolean allowCoreThreadTimeOut) {
        this.allowCoreThreadTimeOut = allowCoreThreadTimeOut;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(int keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String toString() {
        // Output looks like "[default]:corePoolSize=5\tthreadName=..." with tab-separated
        // name=value pairs after the bracketed id.
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(id).append("]:");
        sb.append("corePoolSize=").append(corePoolSize);
        sb.append("\tthreadName=").append(threadName);
        sb.append("\tkeepAliveTime=").append(keepAliveTime);
        sb.append("\tcorePoolSize=").append(corePoolSize);
        sb.append("\tallowCoreThreadTimeOut=").append(allowCoreThreadTimeOut);

        return sb.toString();
    }
}
