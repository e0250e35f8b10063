package raspserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the RASP report server, on 127.0.0.1: keeps (and prints) the JSON that the agent
 * posts to /agent (heartbeats) and /report (findings). Point the agent at it with
 * -Drasp.server.url=http://127.0.0.1:port. Start: java raspserver.ReportServer [port].
 */
public class ReportServer {

    private final List<String> agent = new CopyOnWriteArrayList<>();
    private final List<String> report = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/agent", exchange -> keep(exchange, agent));
        server.createContext("/report", exchange -> keep(exchange, report));
        server.start();
    }

    private static void keep(HttpExchange exchange, List<String> into) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        into.add(body);
        System.out.println(exchange.getRequestURI().getPath() + " " + body);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The heartbeats received. */
    public List<String> getAgent() {
        return agent;
    }

    /** The findings received. */
    public List<String> getReport() {
        return report;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ReportServer server = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("report server stand-in on 127.0.0.1:" + server.getPort());
    }
}
