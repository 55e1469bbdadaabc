/*
 * Stand-in for the SDK's backend client (replacement). It posts the method, its parameters and
 * the app key to the URL over HTTP on a background thread; the reply comes back through the
 * returned DMOBackendResponse. The backend server itself is not here.
 */
package com.disneymobile.network;

import com.disneymobile.mocha.NSURL;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DMOBackendConnection {
    private String url;
    private String appKey;

    public void initWithURLKeyAndSecret(NSURL url, String appKey, String secret) {
        this.url = url.toString();
        this.appKey = appKey;
    }

    public DMOBackendResponse _callRemoteMethodWithParameters(final String method, final Map<String, Object> parameters) {
        final DMOBackendResponse response = new DMOBackendResponse();
        new Thread() {
            public void run() {
                Object reply;
                try {
                    reply = post(method, parameters == null ? new HashMap<String, Object>() : parameters);
                } catch (IOException | JSONException e) {
                    reply = e;
                }
                response.deliver(reply);
            }
        }.start();
        return response;
    }

    private JSONObject post(String method, Map<String, Object> parameters) throws IOException, JSONException {
        String body = "method=" + URLEncoder.encode(method, "UTF-8")
                + "&app_key=" + URLEncoder.encode(appKey, "UTF-8")
                + "&parameters=" + URLEncoder.encode(new JSONObject(parameters).toString(), "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            conn.disconnect();
        }
    }
}
