/*
 * Stand-in for the game's purchase record server (the real one is not here): an HTTP server on
 * loopback. SavePurchaseInfo names its host in fixed URLs, so the JVM's HTTP proxy setting is
 * pointed here (useAsHttpProxy) and each request arrives with that URL's query:
 * "P2/asta/...&uid=U&unlockitem=I..." records item I for U and answers data "0";
 * "P2/ast/...&uid=U..." answers status "ok" with U's items as data.ustatus.
 * Each answer is zlib-compressed JSON, as HTTPMethod.getZlib reads it.
 */
package com.evtetec.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRecordServer implements HttpHandler {
    private final HttpServer server;
    /** Items recorded for each uid; the server's one thread alone touches it. */
    private final Map<String, List<String>> items = new HashMap<String, List<String>>();

    public PurchaseRecordServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Sends the JVM's plain HTTP requests, whatever their host, to this server. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        JSONObject answer = null;
        try {
            if (query != null && query.startsWith("P2/")) {
                Map<String, String> params = new HashMap<String, String>();
                for (String pair : query.substring(query.lastIndexOf('/') + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                String uid = String.valueOf(params.get("uid"));
                if (!items.containsKey(uid)) {
                    items.put(uid, new ArrayList<String>());
                }
                if (query.startsWith("P2/asta/") && params.containsKey("unlockitem")) {
                    items.get(uid).add(params.get("unlockitem"));
                    answer = new JSONObject().put("data", "0");
                } else if (query.startsWith("P2/ast/")) {
                    answer = new JSONObject().put("status", "ok")
                            .put("data", new JSONObject().put("ustatus", new JSONArray(items.get(uid))));
                }
            }
        } catch (JSONException e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (DeflaterOutputStream zlib = new DeflaterOutputStream(body)) {
            zlib.write(answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.sendResponseHeaders(200, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
    }
}
