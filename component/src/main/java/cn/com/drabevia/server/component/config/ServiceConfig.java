/*
 * Holds the settings of one network service: socket options, worker pool sizes, payload limits, an
 * allowed IP list and free-form params, all read from one service configuration node. read fills
 * every field through the setters, checking the id first, building the IP table only when the node
 * has ip entries, and finally delegating the params to the base class. toString renders the result
 * on several tab-indented lines, and main runs read on the first service of an XML file and prints
 * it.
 */
package cn.com.drabevia.server.component.config;

import cn.com.drabevia.server.util.StringTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * 服务配置信息。
 * <service id="servicemonitor" corePoolSize="1" maximumPoolSize="10"  keepAliveTime="3600" port="9001" soTimeout="60000"
 * backlog="5" allowCoreThdTimeOut="false" maxDataLen="4096" encoding="GBK" >
 * <paramset></paramset>
 * <ipTable>
 * <ip>127.0.0.1</ip>
 * </ipTable>
 * </service>
 */
public class ServiceConfig extends BaseConfig {
    /** 默认最大数据长度4k */
    private static final int DEFAULT_MAX_DATALEN = 4096;
    /** 默认编码格式 */
    public static final String DEFAULT_ENCODING = "GBK";

    private String id;
    private int port;
    private int backlog;
    private int soTimeout;

    /**线程池基本大小，默认为5*/
    private int corePoolSize;
    /**线程池最大线程数量，默认100*/
    private int maximumPoolSize;
    /**线程池存活时间，默认3600*/
    private long keepAliveTime;

    /**
     * Stays -1 until read runs; read replaces it with the configured length or 4096.
     */
    private int maxDataLen=-1;
    private String encoding;

    private boolean allowCoreThdTimeOut;
    /**
     * True until read, which also defaults it to true when the key is absent.
     */
    private boolean permit=true;

    /**
     * Null unless read found at least one ipTable.ip entry; the keys are the addresses and the
     * values are unused empty strings.
     */
    private Map ipTables;

    /**
     * Filled in place by readParams during read; setParams swaps in another map object.
     */
    private Map params = new HashMap();


    public int getBacklog()
    {
        return backlog;
    }


    public void setBacklog(int backlog)
    {
        this.backlog = backlog;
    }


    public int getCorePoolSize()
    {
        return corePoolSize;
    }


    public void setCorePoolSize(int corePoolSize)
    {
        this.corePoolSize = corePoolSize;
    }


    public long getKeepAliveTime()
    {
        return keepAliveTime;
    }


    public void setKeepAliveTime(long keepAliveTime)
    {
        this.keepAliveTime = keepAliveTime;
    }


    public int getMaximumPoolSize()
    {
        return maximumPoolSize;
    }


    public void setMaximumPoolSize(int maximumPoolSize)
    {
        this.maximumPoolSize = maximumPoolSize;
    }


    public int getPort()
    {
        return port;
    }


    public void setPort(int port)
    {
        this.port = port;
    }


    public int getSoTimeout()
    {
        return soTimeout;
    }


    public void setSoTimeout(int soTimeout)
    {
        this.soTimeout = soTimeout;
    }


    public String getId()
    {
        return id;
    }


    public void setId(String id)
    {
        this.id = id;
    }


    public int getMaxDataLen()
    {
        return maxDataLen;
    }


    public void setMaxDataLen(int maxDataLen)
    {
        this.maxDataLen = maxDataLen;
    }


    public String getEncoding()
    {
        return encoding;
    }


    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }


    public Map getParams()
    {
        return params;
    }


    public void setParams(Map params)
    {
        this.params = params;
    }



    public boolean isAllowCoreThdTimeOut()
    {
        return allowCoreThdTimeOut;
    }


    public void setAllowCoreThdTimeOut(boolean allowCoreThdTimeOut)
    {
        this.allowCoreThdTimeOut = allowCoreThdTimeOut;
    }


    public boolean isPermit()
    {
        return permit;
    }


    public void setPermit(boolean permit)
    {
        this.permit = permit;
    }


    public Map getIpTables()
    {
        return ipTables;
    }


    public void setIpTables(Map ipTables)
    {
        this.ipTables = ipTables;
    }


    /**
     * The id is set and handed to the base-class check before any other key is read. Defaults for
     * absent keys are port 0, backlog 5, soTimeout 60000, core 5, max 100, keepAlive 3600,
     * encoding GBK, maxDataLen 4096 and core timeout false.
     */
    public void read(Configuration config) throws ConfigurationException
    {
        setId(config.getString("[@id]"));
        checkStrPpsIsNull(getId(), "serivce元素id属性未设置。");

        setPort(config.getInt("port",0));
        setBacklog(config.getInt("backlog",5));
        setSoTimeout(config.getInt("soTimeout",60000));

        setCorePoolSize(config.getInt("corePoolSize", 5));
        setMaximumPoolSize(config.getInt("maximumPoolSize", 100));
        // The int read here is widened to the long field.
        setKeepAliveTime(config.getInt("keepAliveTime", 3600));

        setEncoding(config.getString("encoding",DEFAULT_ENCODING));
        setMaxDataLen(config.getInt("maxDataLen",DEFAULT_MAX_DATALEN));

        setAllowCoreThdTimeOut(config.getBoolean("allowCoreThdTimeOut",false));
        setPermit(config.getBoolean("permit",true));
        // The cast below assumes the node is a HierarchicalConfiguration; a plain Configuration
        // holding this key would fail with ClassCastException.
        if (config.containsKey("ipTable.ip")){
            this.ipTables=new LinkedHashMap();
            List ips=((HierarchicalConfiguration)config).configurationsAt("ipTable.ip");
            for (Iterator pitr=ips.iterator();pitr.hasNext();){
                HierarchicalConfiguration psub=(HierarchicalConfiguration)pitr.next();
                // getString(null) reads the ip element's own text. The LinkedHashMap keeps
                // document order, and a repeated address collapses into one key.
                ipTables.put(psub.getString(null), "");
            }
        }
        // Params are read last, into the map object currently held by params.
        readParams(config, params);
    }



    public String toString()
    {
        StringBuffer sb=new StringBuffer();
        sb.append("[").append(id).append("]:");
        sb.append("\n\tport=").append(port);
        sb.append("\tbacklog=").append(backlog);
        sb.append("\tsoTimeout=").append(soTimeout);
        sb.append("\n\tcorePoolSize=").append(corePoolSize);
        sb.append("\tmaximumPoolSize=").append(maximumPoolSize);
        sb.append("\tkeepAliveTime=").append(keepAliveTime);
        sb.append("\n\tmaxDataLen=").append(maxDataLen);
        sb.append("\tencoding=").append(encoding);
        sb.append("\n\tallowCoreThdTimeOut=").append(allowCoreThdTimeOut);
        sb.append("\n\tpermit=").append(permit);
        if (ipTables!=null)
            sb.append("\n\tipTable=").append(ipTables.keySet());
        for (Iterator itr=params.keySet().iterator();itr.hasNext();){
            Object key=itr.next();
            // Each param key is cast to String, so a non-String key makes this throw
            // ClassCastException.
            sb.append("\n\t").append((String)key).append("=").append(StringTool.getString(params.get(key)));
        }

        return sb.toString();
    }

    public static void main(String[] args) throws ConfigurationException
    {
        ServiceConfig config=new ServiceConfig();
        // Loads the XML file, takes the first services.service element and prints its parsed
        // settings.
        XMLConfiguration xconfig=new XMLConfigurationExt4Null("d:/cfgcorp.xml");
        HierarchicalConfiguration sub=xconfig.configurationAt("services.service(0)");
        config.read(sub);
        System.out.println(config);
    }

}
