/*
 * Starts the launcher with the record server as HTTP proxy and waits until both the log-level
 * callback and a successful purchase restore have been logged.
 */
package com.evtetec.chukong.WMP;

import static com.evtetec.host.HostLog.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.host.MainLooper;
import com.evtetec.host.PurchaseRecordServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WMWActivityTest {

    @Test
    public void startSetsUpAnalyticsAndAmpsAndRestoresPurchases() throws Exception {
        PurchaseRecordServer server = new PurchaseRecordServer();
        server.useAsHttpProxy();
        try {
            WMWActivity activity = Robolectric.buildActivity(WMWActivity.class).setup().get();
            // Both replies arrive through the main looper, so it is run until both log lines
            // appear or the time limit passes.
            assertTrue(MainLooper.runUntil(() -> logged("BaseActivity", "_analyticsCallBack")
                    && logged("WMWActivity", "purchases restored: true"), 20000));
            assertTrue(logged("DMOAnalytics", "debugLogging: true"));
            assertEquals(1, activity.fileManagerPaths.size());
            assertTrue(logged("DoofAssetAMPSManager", "Network Reachable: true"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
