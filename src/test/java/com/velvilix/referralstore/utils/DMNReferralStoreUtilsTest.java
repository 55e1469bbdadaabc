/*
 * Robolectric tests for DMNReferralStoreUtils, run against a real HTTP server on loopback whose
 * handler records each request's raw query in queries. The handler answers by path: /config gets a
 * two-line body with CRLF, /error gets status 500 with no body, and any other path gets 200 with
 * no body. fetch points the shared entity at one of these paths, starts getConfigGCSJSON, and
 * waits for the callback's outcome in answers. The other tests check which network types count as
 * connected, and check that logd writes only when its flag is true.
 */
package com.velvilix.referralstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velvilix.referralstore.entities.DMNReferralStoreEntity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DMNReferralStoreUtilsTest {
    /**
     * Each callback outcome lands here as "success:" or "failure:" plus its text, and fetch polls
     * it.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Holds the raw query of every request in arrival order, or null for a request without one.
     */
    private final BlockingQueue<String> queries = new LinkedBlockingQueue<>();
    private final DMNReferralStoreEntity entity = new DMNReferralStoreEntity();
    private HttpServer server;
    /**
     * Volatile because onSuccess writes it on the callback's thread while the test thread reads
     * it.
     */
    private volatile boolean onMainThread;

    private final HttpCallback callback = new HttpCallback() {
        public void onSuccess(String response) {
            // The first test asserts this is false, so success must be delivered off the main
            // looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            answers.add("success:" + response);
        }

        public void onFailure(String message) {
            answers.add("failure:" + message);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which fetch reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            // The CRLF tests line handling: the first test expects "{\"a\":1}\nend\n", so each
            // line must come back followed by "\n".
            byte[] body = path.equals("/config") ? "{\"a\":1}\r\nend".getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 tells HttpServer to send no body, which gives /empty and /error a
            // response with nothing in it.
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a fresh Activity for each call. It returns null if no outcome arrives within 10
     * seconds, so a stuck request fails the assertion instead of hanging the test.
     */
    private String fetch(String path) throws Exception {
        entity.setGcsUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        DMNReferralStoreUtils.getConfigGCSJSON(Robolectric.buildActivity(Activity.class).get(), entity, callback);
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void configIsFetchedWithTheEntitysParameters() throws Exception {
        entity.setApplicationID("app42");
        entity.setHeight(800);
        entity.setWidth(480);
        entity.setLanguage("zh_CN");
        entity.setLocation("New York");
        entity.setPixelDensity("1.5");
        entity.setDisneyId("user7");
        assertEquals("success:{\"a\":1}\nend\n", fetch("/config"));
        assertFalse(onMainThread);
        // device_id is empty because the entity never gets one. The space in "New York" must be
        // encoded as %20, not +, and the parameters must come in this order.
        assertEquals("device_id=&product_id=app42&view_height=800&view_width=480&disney_id=user7&locale=zh_CN"
                + "&location=New%20York&device_pixel_ratio=1.5", queries.poll());
    }

    @Test
    public void emptyBodyErrorStatusAndNoServerFail() throws Exception {
        assertEquals("failure:GCS response result is empty", fetch("/empty"));
        String error = fetch("/error");
        // A 500 must still end in onFailure, and the message must contain the status code; the
        // whole message is shown if the assertion fails.
        assertTrue(error, error.startsWith("failure:") && error.contains("500"));
        // With the server stopped the connection is refused. The failure text must be a real
        // message, not the "null" that a message-less exception would give.
        server.stop(0);
        String refused = fetch("/config");
        assertTrue(refused.startsWith("failure:"));
        assertNotEquals("failure:null", refused);
    }

    @Test
    public void networkCountsOnlyWhenWifiOrMobileIsConnected() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET};
        String[] names = {"WIFI", "MOBILE", "ETHERNET"};
        // Each row gives the connected flag for WIFI, MOBILE and ETHERNET in that order; the last
        // row has none connected.
        boolean[][] cases = {{true, false, false}, {false, true, false}, {false, false, true}, {false, false, false}};
        for (boolean[] connected : cases) {
            for (int i = 0; i < types.length; i++) {
                NetworkInfo info = ShadowNetworkInfo.newInstance(null, types[i], 0, true, connected[i]);
                // Sets the name that getTypeName returns, which newInstance leaves unset.
                ReflectionHelpers.setField(info, "mTypeName", names[i]);
                // Every type is overwritten on each row, so no state carries over from the
                // previous case.
                shadowOf(cm).setNetworkInfo(types[i], info);
            }
            // Ethernet alone or nothing connected must give false; WIFI or MOBILE must give true.
            assertEquals(connected[0] || connected[1], DMNReferralStoreUtils.checkNetworkConnection(app));
        }
    }

    @Test
    public void logdWritesOnlyWhenEnabled() {
        DMNReferralStoreUtils.logd("ReferralStore", "shown", true);
        DMNReferralStoreUtils.logd("ReferralStore", "hidden", false);
        // Only the call with true may reach the log, so exactly one entry exists under the tag.
        assertEquals(1, ShadowLog.getLogsForTag("ReferralStore").size());
        assertEquals("shown", ShadowLog.getLogsForTag("ReferralStore").get(0).msg);
    }
}
