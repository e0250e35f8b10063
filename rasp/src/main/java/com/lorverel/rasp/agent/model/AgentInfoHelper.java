/*
 * Keeps agent-wide settings in one static AgentInfo and a config map. initConfig fills them in a
 * fixed order: it parses the comma-separated key=value argument string, reads version and build
 * time from the agent jar's manifest, then resolves the server URL. The URL comes from a system
 * property, then an environment variable of the same name, then the env key of the first readable
 * server.properties file, mapped through a fixed table. getAppId loads lazily on first call. The
 * other getters return whatever initConfig stored, or null before it runs.
 */
package com.lorverel.rasp.agent.model;

import com.lorverel.rasp.agent.Agent;
import com.lorverel.rasp.agent.config.RaspConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class AgentInfoHelper {
    /**
     * Single shared record; its fields are filled by initConfig or, for the app id, on first call
     * to getAppId.
     */
    private static final AgentInfo agentInfo = new AgentInfo();
    /**
     * Keys are lowercased by parseConfig and values are kept as given; getModel reads the "model"
     * key.
     */
    private static final Map<String, String> configMap = new HashMap<String, String>();

    /**
     * Looked up with the upper-cased env value, so an env with no entry here leaves the server URL
     * null.
     */
    private static final Map<String, String> mapURLS = new HashMap<String, String>();

    static {
        mapURLS.put("PRD", "http://rasp.prod.example/rasp_server");
        mapURLS.put("LPT", "http://rasp.uat.example/rasp_server");
        mapURLS.put("FAT", "http://rasp.uat.example/rasp_server");
        mapURLS.put("UAT", "http://rasp.uat.example/rasp_server");
    }

    /**
     * Guards only the lazy app id load in getAppId.
     */
    private static Object lock = new Object();

    /**
     * 获取应用ID
     *
     * @return 应用ID
     */
    public static String getAppId() {

        if (agentInfo.getAppId() == null) {
            synchronized (lock) {
                // Checked again under the lock because another thread may have stored the id while
                // this one waited.
                if (agentInfo.getAppId() == null) {
                    // The system property wins over app.properties, and the file is not read when
                    // the property is set.
                    String appId = System.getProperty("app.id");
                    if (appId != null) {
                        agentInfo.setAppId(appId);
                    } else {
                        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("app.properties");
                        if (in == null) {
                            // Nothing is cached on this path, so each later call looks for the
                            // resource again; the same happens when the file has no app.id.
                            return null;
                        }
                        Properties properties = new Properties();
                        // The stream is closed either way; an IOException leaves the id null and
                        // it is retried on the next call.
                        try (in) {
                            properties.load(in);
                            agentInfo.setAppId(properties.getProperty("app.id"));
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        }
        return agentInfo.getAppId();
    }

    /**
     * 从Agent所在jar包的MANIFEST.MF中读取版本号和构建时间
     */
    private static void readVersion() {
        Class clazz = Agent.class;
        String className = clazz.getSimpleName() + ".class";
        // A simple name resolves relative to Agent's own package, so this is the URL of the Agent
        // class file itself.
        String classPath = clazz.getResource(className).toString();
        // For "jar:file:/a/agent.jar!/com/lorverel/rasp/agent/Agent.class" this gives
        // "jar:file:/a/agent.jar!/META-INF/MANIFEST.MF". Without "!", the index is 0, the
        // malformed URL throws, and both values become UNKNOWN.
        String manifestPath = classPath.substring(0, classPath.lastIndexOf("!") + 1) + "/META-INF/MANIFEST.MF";
        Manifest manifest = null;
        try (InputStream in = new URL(manifestPath).openStream()) {
            manifest = new Manifest(in);
            Attributes attr = manifest.getMainAttributes();
            // A missing attribute stores null; only an IOException, including a malformed URL,
            // stores UNKNOWN.
            agentInfo.setVersion(attr.getValue("Project-Version"));
            agentInfo.setBuildTime(attr.getValue("Build-Time"));
            System.out.println("RASP VERSION:" + agentInfo.getVersion());
        } catch (IOException e) {
            agentInfo.setVersion("UNKNOWN");
            agentInfo.setBuildTime("UNKNOWN");
            System.out.println("rasp version read failed");
        }
    }

    /**
     * 解析配置
     *
     * @param args 初始化参数
     */
    private static void parseConfig(String args) {

        if (args != null) {
            // Example: "Model=cat,x=a=b,flag" stores model→cat and x→"a=b" and skips flag; values
            // cannot contain commas.
            String[] configs = args.split(",");
            for (String conf : configs) {
                // a value may hold "="; an entry without "=" has no value and is skipped
                String[] entry = conf.split("=", 2);
                if (entry.length == 2) {
                    configMap.put(entry[0].toLowerCase(), entry[1]);
                }
            }
        }
    }

    /**
     * 初始化配置
     *
     * @param args 初始化参数
     * @throws IOException IO异常
     */
    public static void initConfig(String args) throws IOException {
        // An IOException from loading server.properties in initRaspURL propagates out of here
        // after the version has already been set.
        parseConfig(args);
        readVersion();
        initRaspURL();
    }

    /**
     * 获得Agent版本号
     *
     * @return Agent版本号
     */
    public static String getVersion() {
        return agentInfo.getVersion();
    }

    /**
     * 获得rasp服务地址
     */
    public static String getRaspServer() {
        return agentInfo.getUrl();
    }

    /**
     * 获取模式
     */
    public static String getModel() {
        return configMap.get("model");
    }

    /**
     * 优先从JVM参数中获取 URL地址
     */
    private static String getURLfromJVM() {
        String url;
        // An empty property counts as absent and falls through to the environment variable of the
        // same name.
        url = System.getProperty(RaspConst.RASP_SERVER_URL);
        if (url != null && url.length() != 0) {
            return url;
        }
        url = System.getenv(RaspConst.RASP_SERVER_URL);
        if (url != null && url.length() != 0) {
            return url;
        }
        return null;
    }

    /**
     * 初始化rasp的服务地址
     *
     * @throws IOException
     */
    private static void initRaspURL() throws IOException {
        String url = getURLfromJVM();
        if (url != null) {
            agentInfo.setUrl(url);
        } else {
            Properties properties = new Properties();
            // Tried in this order; only the first existing readable file is loaded, even if it
            // lacks an env key.
            String[] etcServerProperties = {
                    "/etc/server.properties",
                    "c:/etc/server.properties",
                    "/bankapp/env/server.properties",
                    "c:/bankapp/env/server.properties",
                    "/opt/settings/server.properties",
                    "c:/opt/settings/server.properties",
                    System.getProperty("user.home") + "/.settings/server.properties",
                    System.getProperty("user.home") + "/settings/server.properties",
                    "/opt/.settings/server.properties",
            };
            FileInputStream fis = openFirstAvailableFile(etcServerProperties);
            if (fis != null) {
                // The stream is closed after loading; a read error propagates to initConfig.
                try (fis) {
                    properties.load(fis);
                }
            }

            if (properties.size() == 0) {
                System.out.println("RASP server.properties does not exist or is not readable. Final server env is empty");
            } else {
                System.out.println("RASP server env in server.properties is " + properties);
            }
            String env = properties.getProperty("env");
            // Example: env=uat becomes "UAT" and selects the uat URL; env=dev or no env key stores
            // null.
            agentInfo.setUrl(env == null ? null : mapURLS.get(env.toUpperCase()));
        }
    }

    /**
     * 打开第一个存在且可读的文件
     */
    private static FileInputStream openFirstAvailableFile(String[] files) {
        for (int i = 0; i < files.length; i++) {
            // Any exception from the checks, or from opening the stream, moves on to the next
            // candidate path.
            try {
                File file = new File(files[i]);
                if (file.exists() && file.canRead()) {

                    System.out.println("RASP Loading " + file.getAbsolutePath());
                    try {
                        return new FileInputStream(file);
                    } catch (Exception e) {
                        continue;
                    }

                }
            } catch (Exception e) {
            }
        }
        return null;
    }
}
