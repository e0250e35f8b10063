package tokenservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the application token service, on 127.0.0.1: POST /api/ctrip/app/tokens.json with
 * {"appId","pid"} gives a token and its public key; GET /api/ctrip/app/publickey.json?version=
 * gives the public key of a version. A token is Base64 of the 16-byte key version and the RSA
 * encryption, with the private key, of "appId\npid\nversion\nissuer\nissueTime\nexpireTime".
 * Start: java tokenservice.TokenService [port] [token lifetime ms]; point the library at it with
 * -Dpbservice.host=127.0.0.1:port.
 */
public class TokenService {

    private static final String VERSION = "stub-key-000001";

    private final Gson gson = new Gson();
    private final KeyPair keys;
    private final long lifetimeMs;
    private final HttpServer server;
    private volatile int issued;

    public TokenService(int port, long lifetimeMs) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        this.keys = kpg.generateKeyPair();
        this.lifetimeMs = lifetimeMs;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/ctrip/app/tokens.json", this::token);
        server.createContext("/api/ctrip/app/publickey.json", this::publicKey);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** How many tokens were issued. */
    public int getIssued() {
        return issued;
    }

    public void stop() {
        server.stop(0);
    }

    private String version() {
        return String.format("%-16s", VERSION);
    }

    private String rawPublicKey() {
        byte[] version = version().getBytes(StandardCharsets.UTF_8);
        byte[] key = keys.getPublic().getEncoded();
        byte[] all = new byte[version.length + key.length];
        System.arraycopy(version, 0, all, 0, version.length);
        System.arraycopy(key, 0, all, version.length, key.length);
        return Base64.getEncoder().encodeToString(all);
    }

    private void token(HttpExchange exchange) throws IOException {
        try {
            JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            long now = System.currentTimeMillis();
            String plain = request.get("appId").getAsString() + "\n" + request.get("pid").getAsString() + "\n" + VERSION
                    + "\nstub\n" + now + "\n" + (now + lifetimeMs);
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] version = version().getBytes(StandardCharsets.UTF_8);
            byte[] token = new byte[version.length + sealed.length];
            System.arraycopy(version, 0, token, 0, version.length);
            System.arraycopy(sealed, 0, token, version.length, sealed.length);
            Map<String, String> data = new HashMap<String, String>();
            data.put("token", Base64.getEncoder().encodeToString(token));
            data.put("publicKey", rawPublicKey());
            issued++;
            answer(exchange, true, data, null);
        } catch (Exception e) {
            answer(exchange, false, null, e.toString());
        }
    }

    private void publicKey(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.equals("version=" + version().replace(" ", "+"))) {
            answer(exchange, true, rawPublicKey(), null);
        } else {
            answer(exchange, false, null, "unknown key version: " + query);
        }
    }

    private void answer(HttpExchange exchange, boolean successful, Object data, String message) throws IOException {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("successful", successful);
        body.put("data", data);
        body.put("message", message);
        byte[] json = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    public static void main(String[] args) throws Exception {
        TokenService service = new TokenService(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? Long.parseLong(args[1]) : 3600000L);
        System.out.println("token service stand-in on 127.0.0.1:" + service.getPort());
    }
}
