/*
 * The start, with Robolectric as the Android host. It starts the purchase record stand-in and
 * points the JVM's HTTP proxy at it, starts WMWActivity as Android would, runs the main looper
 * until the start's callbacks have landed, and prints the app's log. The AMPS server is the
 * folder given as -Damps.server. Not a *Test, so plain `mvn test` skips it; run it with
 *   mvn -q test -Dtest=RobolectricLauncher [-Damps.server=FOLDER]
 */
package com.evtetec.host;

import static com.evtetec.host.HostLog.logged;

import android.util.Log;

import com.evtetec.chukong.WMP.WMWActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RobolectricLauncher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        final boolean withAmps = System.getProperty("amps.server") != null;
        Log.i("Launcher", "AMPS server: " + (withAmps ? System.getProperty("amps.server") : "none"));
        PurchaseRecordServer server = new PurchaseRecordServer();
        server.useAsHttpProxy();
        try {
            final WMWActivity activity = Robolectric.buildActivity(WMWActivity.class).setup().get();
            boolean landed = MainLooper.runUntil(() -> logged("BaseActivity", "_analyticsCallBack")
                    && logged("WMWActivity", "purchases restored") && (!withAmps || activity.doofDownloadFinished), 30000);
            Log.i("Launcher", landed ? "start complete" : "start incomplete after 30 s");
        } finally {
            server.stop();
        }
    }
}
