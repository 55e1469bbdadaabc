/*
 * Tests of saving purchases to, and restoring them from, a local record server that the HTTP proxy
 * setting points at. Each save or restore reports success through a callback whose results collect
 * in a list. A helper runs the main looper until the expected count of results has arrived.
 * Restoring unlocks each saved purchase and sets flags in shared preferences. Other tests cover
 * failure without a server or network, the signed request URLs and the unlock store.
 */
package com.evtetec.chukong.WMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.evtetec.host.MainLooper;
import com.evtetec.host.PurchaseRecordServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavePurchaseInfoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SavePurchaseInfo info = new SavePurchaseInfo(app);
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Every callback result is appended here, so the list follows the order in which results
     * arrive.
     */
    private final SavePurchaseInfo.doback callback = results::add;
    private PurchaseRecordServer server;

    @Before
    public void startServer() throws Exception {
        server = new PurchaseRecordServer();
        server.useAsHttpProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void awaitResults(int count) throws Exception {
        assertTrue(MainLooper.runUntil(() -> results.size() == count, 10000));
    }

    private boolean pref(String key) {
        return app.getSharedPreferences("SL2923GLXLAKJG2", 0).getBoolean(key, false);
    }

    @Test
    public void savedPurchasesAreRestoredAndUnlocked() throws Exception {
        info.saveInfo("31", callback);
        awaitResults(1);
        // Saved without a callback, so the awaited count reaches only 2 after the next save.
        info.saveInfo("32");
        info.saveInfo("2200000", callback);
        awaitResults(2);
        // Saving alone unlocks nothing; only the restore below does.
        assertFalse(UnlockHelper.checkPurchase(31));
        info.getInfo(callback);
        awaitResults(3);
        assertEquals(List.of(true, true, true), results);
        assertTrue(UnlockHelper.checkPurchase(31));
        assertTrue(UnlockHelper.checkPurchase(32));
        // Restoring items 31 and 32 sets flags doof1 and doof2, and restoring 2200000 marks the
        // full purchase and shows its toast.
        assertTrue(pref("doof1") && pref("doof2"));
        assertTrue(UnlockHelper.checkFullPurchase());
        assertEquals("已激活过正版游戏，即将为你解锁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingSavedUnlocksNothing() throws Exception {
        info.getInfo(callback);
        awaitResults(1);
        // An empty record still reports success, with nothing to unlock.
        assertEquals(List.of(true), results);
        assertFalse(pref("doof1"));
        assertFalse(UnlockHelper.checkPurchase(33));
    }

    @Test
    public void noServerOrNoNetworkGivesFalse() throws Exception {
        // Binds a free port and closes it at once, so the proxy points at a port where nothing
        // listens and both requests fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        info.getInfo(callback);
        info.saveInfo("33", callback);
        awaitResults(2);
        assertEquals(List.of(false, false), results);
        assertFalse(UnlockHelper.checkPurchase(33));

        server.useAsHttpProxy();
        // With the server reachable again but no active network, the save still reports false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        info.saveInfo("33", callback);
        awaitResults(3);
        assertFalse(results.get(2));
    }

    @Test
    public void requestUrlsCarryTheSignedOrder() {
        String mac = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        // The uid is the MD5 hex of the Wi-Fi MAC address.
        String uid = SavePurchaseInfo.getMd5String(mac);
        assertEquals(uid, SavePurchaseInfo.getUid());
        assertEquals("8b1a9953c4611296a827abf8c47804d7", SavePurchaseInfo.getMd5String("Hello"));
        String key = SavePurchaseInfo.getMd5String("000247YOUR_APP_ID");
        // The sign is the MD5 of name:value pairs joined by '|', ending with a key that is itself
        // the MD5 of path plus app id; the URL carries only the first 8 hex characters.
        String sign = SavePurchaseInfo.getMd5String("appid:YOUR_APP_ID|path:000247|uid:" + uid + "|unlockitem:31|" + key);
        assertEquals("http://metrics.example/?P2/asta/path=000247&appid=YOUR_APP_ID&uid=" + uid
                + "&unlockitem=31&sign=" + sign.substring(0, 8), info.getToSaveOrderString("31"));
        // The restore URL is signed the same way, but without unlockitem.
        String getSign = SavePurchaseInfo.getMd5String("appid:YOUR_APP_ID|path:000247|uid:" + uid + "|" + key);
        assertEquals("http://metrics.example/?P2/ast/path=000247&appid=YOUR_APP_ID&uid=" + uid
                + "&sign=" + getSign.substring(0, 8), info.getSavedOrderString());
    }

    @Test
    public void unlockStoreRecordsWhatIsUnlocked() {
        assertFalse(UnlockHelper.checkPurchase(7));
        assertFalse(UnlockHelper.checkLevelLimit(5));
        assertTrue(UnlockHelper.unlockpurchased(7));
        assertTrue(UnlockHelper.unlockLevelLimit(5));
        assertTrue(UnlockHelper.checkPurchase(7));
        assertTrue(UnlockHelper.checkLevelLimit(5));
        // Returning a level limit clears it again, as the check after it shows.
        assertTrue(UnlockHelper.returnLevelLimit(5));
        assertFalse(UnlockHelper.checkLevelLimit(5));
        assertTrue(UnlockHelper.unlockLevel(3) && UnlockHelper.unlockDOOFChallengeInfo(31));
    }
}
