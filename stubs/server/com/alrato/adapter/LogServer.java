// Stand-in for the log server, for runs and tests only (not compiled into the app).
// A small HTTP server on 127.0.0.1: it checks each POST's sign (MD5 of content + app secret),
// keeps the content that it accepted and answers {"success":true}, or {"success":false} when the
// sign is wrong. It answers GET with 200.
package com.alrato.adapter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class LogServer {

    private final String appSecret;
    private final HttpServer server;
    private final List<String> accepted = new ArrayList<>();

    public LogServer(String appSecret) throws IOException {
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/log/upload";
    }

    public void stop() {
        server.stop(0);
    }

    /** The contents accepted so far, each a JSON array of items. */
    public synchronized List<String> contents() {
        return new ArrayList<>(accepted);
    }

    /** Every item accepted so far, in the order received. */
    public synchronized List<JSONObject> items() {
        List<JSONObject> items = new ArrayList<>();
        try {
            for (String content : accepted) {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return items;
    }

    /** Waits up to timeoutMillis until at least count items were accepted; returns them all. */
    public List<JSONObject> awaitItems(int count, long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (items().size() < count && System.nanoTime() < end) Thread.sleep(20);
        return items();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            boolean success = false;
            try {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String content = body.getString("content");
                success = md5(content + appSecret).equals(body.optString("sign"));
                if (success) {
                    synchronized (this) {
                        accepted.add(content);
                    }
                }
            } catch (Exception e) {
                success = false;
            }
            answer = "{\"success\":" + success + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
