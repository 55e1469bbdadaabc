/*
 * Two static network helpers: one asks the system connectivity service whether a network is
 * connected, and the other fetches a URL whose body is zlib-compressed and returns it inflated as
 * UTF-8 text.
 */
package com.evtetec.chukong.WMP;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.InflaterInputStream;

public class HTTPMethod {

    public static boolean networkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * GETs the URL and returns its zlib-compressed body inflated as UTF-8 text. Any failure
     * throws.
     */
    public static String getZlib(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = new InflaterInputStream(conn.getInputStream())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        } finally {
            // Runs after the stream is closed, on success or on failure, so the connection is
            // always released.
            conn.disconnect();
        }
    }
}
