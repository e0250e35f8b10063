package configservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the config service, on 127.0.0.1: GET /configs/{appId}/{cluster}/{namespace}
 * answers {"namespaceName":..,"configurations":{...}} with the properties of that namespace, 404
 * for an unknown one. Start: java configservice.ConfigService port namespace=file.properties ...
 */
public class ConfigService {

    private final Map<String, Map<String, String>> namespaces = new ConcurrentHashMap<>();

    private final HttpServer server;

    public ConfigService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/configs/", this::configs);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void put(String namespace, Map<String, String> properties) {
        namespaces.put(namespace, properties);
    }

    public void stop() {
        server.stop(0);
    }

    private void configs(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> properties = path.length == 5 ? namespaces.get(path[4]) : null;
        byte[] body = properties == null ? new byte[0]
                : new Gson().toJson(Map.of("namespaceName", path[4], "configurations", properties)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(properties == null ? 404 : 200, properties == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        ConfigService service = new ConfigService(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] nf = args[i].split("=", 2);
            Properties props = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(nf[1]), StandardCharsets.UTF_8)) {
                props.load(in);
            }
            Map<String, String> map = new ConcurrentHashMap<>();
            for (String name : props.stringPropertyNames()) {
                map.put(name, props.getProperty(name));
            }
            service.put(nf[0], Collections.unmodifiableMap(map));
        }
        System.out.println("config service stand-in on 127.0.0.1:" + service.getPort());
    }
}
