/*
 * Tests of the two asset-download managers against a catalog server kept in a temporary folder,
 * named by the amps.server property. Each test writes a catalog of JSON entries beside a zip
 * archive and a large file, then runs a manager. It follows the manager's progress through the
 * base activity's fields and log lines and answers the download question when it appears. The
 * checks cover progress steps, archive extraction and its description, skipping current entries,
 * updates of any entry, purchase restore, suspend and resume, and a missing server or file.
 */
package com.evtetec.common;

import static com.evtetec.host.HostLog.after;
import static com.evtetec.host.HostLog.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evtetec.chukong.WMP.R;
import com.evtetec.chukong.WMP.UnlockHelper;
import com.evtetec.host.MainLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AmpsManagersTest {
    private static final String DESCRIPTION = "<archive name=\"pack\"/>";
    /**
     * The entry is left open at the version, so each test appends the number and closing brace, as
     * in PACK + "1}".
     */
    private static final String PACK = "{\"name\":\"pack\",\"file\":\"pack.zip\",\"archive\":true,\"version\":";
    private static final String MUSIC = "{\"name\":\"music\",\"file\":\"music.ogg\",\"version\":1}";

    @Rule
    public TemporaryFolder server = new TemporaryFolder();
    private BaseActivity activity;

    @Before
    public void setUp() {
        // Points catalog fetches at the temporary folder before any manager starts.
        System.setProperty("amps.server", server.getRoot().getPath());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void clearServer() {
        System.clearProperty("amps.server");
    }

    /** Writes the app's catalog with the given entries, beside a zip archive and a 1 MB file. */
    private void writeServer(String app, String... entries) throws Exception {
        File dir = server.newFolder(app);
        Random random = new Random(7);
        byte[] level = new byte[20000];
        byte[] music = new byte[1000000];
        random.nextBytes(level);
        random.nextBytes(music);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("archive_desc.xml"));
            zip.write(DESCRIPTION.getBytes(StandardCharsets.UTF_8));
            // Stored, as zip keeps data that does not compress: the reader stops before the zip's directory.
            ZipEntry stored = new ZipEntry("Content/level.bin");
            CRC32 crc = new CRC32();
            crc.update(level);
            // A stored entry must have its size and CRC set before putNextEntry, or
            // ZipOutputStream throws ZipException.
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(level.length);
            stored.setCrc(crc.getValue());
            zip.putNextEntry(stored);
            zip.write(level);
        }
        Files.write(new File(dir, "music.ogg").toPath(), music);
        rewriteCatalog(app, entries);
    }

    private void rewriteCatalog(String app, String... entries) throws Exception {
        // Replaces only the catalog and keeps the files, so a later pass sees new versions of the
        // same files.
        Files.write(new File(server.getRoot(), app + "/catalog.json").toPath(),
                ("[" + String.join(",", entries) + "]").getBytes(StandardCharsets.UTF_8));
    }

    private static void await(BooleanSupplier done) throws Exception {
        assertTrue(MainLooper.runUntil(done, 20000));
    }

    private static int count(String tag, String start) {
        return after(tag, start).size();
    }

    /**
     * Parses the float after each matching base-activity log prefix, in logged order.
     */
    private static List<Float> reported(String start) {
        List<Float> values = new ArrayList<>();
        for (String value : after("BaseActivity", start)) {
            values.add(Float.parseFloat(value));
        }
        return values;
    }

    private TabHDAssetAMPSManager newTabHD() {
        // Also stored on the activity, because the download question's yes resumes downloads
        // through that field.
        activity.tabHDAssetAMPSManager = new TabHDAssetAMPSManager(activity);
        return activity.tabHDAssetAMPSManager;
    }

    /** Starts the catalog pass, says yes to the download question and waits for the downloads. */
    private void passAndDownload(Runnable start, int passes) throws Exception {
        start.run();
        // passes is the total number of finished catalog loads expected so far in the test, not
        // the number for this call alone.
        await(() -> count("", "Serverlist finished loading.") == passes);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.want_to_download), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> count("", "onAssetDownloadAllFinished") == passes);
    }

    @Test
    public void tabHdAsksDownloadsAndThenFindsNothingNew() throws Exception {
        writeServer("wheresmyperry-v2", PACK + "1}", MUSIC);
        TabHDAssetAMPSManager tabHD = newTabHD();
        passAndDownload(tabHD::initializeAMPS, 1);
        assertTrue(activity.ampsDownloadAvailable);
        assertFalse(activity.ampsDownloading);
        assertEquals(List.of(DESCRIPTION), activity.archiveDescriptions);
        // The archive's content is extracted under the docs folder at its full stored size.
        assertEquals(20000, new File(tabHD.docsDir, "Content/level.bin").length());
        List<Float> progress = reported("notifyAMPSDownloadProgress: ");
        assertTrue(progress.size() > 10);
        assertEquals(1.0f, progress.get(progress.size() - 1), 0);
        for (int i = 0; i < progress.size(); i++) {
            // Progress is reported in steps of 2 percent; the small epsilon stops a value such as
            // 0.58, held as 57.999... after scaling, from flooring to 57.
            int percent = (int) Math.floor(progress.get(i) * 100 + 1e-3);
            assertEquals(0, percent % 2);
            assertTrue(i == 0 || progress.get(i) > progress.get(i - 1));
        }

        // A second pass with nothing new must not ask again, and the content folder is still
        // listed only once.
        tabHD.initializeAMPS();
        await(() -> count("", "Serverlist finished loading.") == 2);
        assertEquals(1, count("BaseActivity", "notifyAMPSAvailability"));
        assertEquals(List.of(tabHD.docsDir + "Content"), activity.fileManagerPaths);
    }

    @Test
    public void tabHdOffersAnUpdateOfAnyEntryNotJustTheLast() throws Exception {
        writeServer("wheresmyperry-v2", PACK + "1}", MUSIC);
        TabHDAssetAMPSManager tabHD = newTabHD();
        passAndDownload(tabHD::initializeAMPS, 1);
        // Bumps only the archive, the first entry, to check that a newer version anywhere in the
        // catalog is offered.
        rewriteCatalog("wheresmyperry-v2", PACK + "2}", MUSIC);
        passAndDownload(tabHD::initializeAMPS, 2);
        assertEquals(2, count("BaseActivity", "notifyAMPSAvailability: true"));
        assertEquals(2, activity.archiveDescriptions.size());
    }

    @Test
    public void doofDownloadsEverythingAndRestoresPurchases() throws Exception {
        writeServer("wheresmyperry-doofiap", PACK + "1}", MUSIC);
        // Marks a saved purchase before the manager runs, so the finished download must restore
        // it: 31 unlocked, 32 not, and level limit 0 unlocked.
        activity.getSharedPreferences("SL2923GLXLAKJG2", Context.MODE_PRIVATE).edit().putBoolean("doof1", true).commit();
        assertFalse(UnlockHelper.checkPurchase(31));
        DoofAssetAMPSManager doof = new DoofAssetAMPSManager(activity);
        doof.initializeAMPS();
        await(() -> activity.doofDownloadFinished);
        List<Float> progress = reported("notifyAMPSDoofDownloadProgress: ");
        // The last report is 1.0, and all earlier reports stay below 0.98, so completion is
        // reported only at the very end.
        assertEquals(1.0f, progress.remove(progress.size() - 1), 0);
        assertTrue(progress.size() > 10);
        for (float value : progress) {
            assertTrue(value < 0.98f);
        }
        String catalog = new String(Files.readAllBytes(new File(doof.docsDir, "localAmpsCatalog.catalog").toPath()));
        // Splitting on the downloaded marker shows both catalog entries recorded as downloaded in
        // the local catalog.
        assertEquals(2, catalog.split("\"downloaded\":true").length - 1);
        assertTrue(UnlockHelper.checkPurchase(31));
        assertFalse(UnlockHelper.checkPurchase(32));
        assertTrue(UnlockHelper.checkLevelLimit(0));
        assertEquals(List.of(DESCRIPTION), activity.archiveDescriptions);
    }

    @Test
    public void doofSuspendStopsDownloadsAndResumeRetriesOnlyAfterAFailure() throws Exception {
        writeServer("wheresmyperry-doofiap", PACK + "1}", MUSIC);
        DoofAssetAMPSManager doof = new DoofAssetAMPSManager(activity);
        doof.initializeAMPS();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Steps the main looper one task at a time until the second file starts, so suspend hits a
        // download that is still in progress.
        while (!logged("WMP-DOOF-AMPS", "Kick off downloading: music")) {
            if (main.isIdle()) {
                Thread.sleep(2);
            } else {
                main.runOneTask();
            }
        }
        doof.onSuspendAMPS();
        await(() -> logged("", "onAssetDownloadAllFinished"));
        assertTrue(logged("", "onAssetDownloadCancelled CALLED: music"));
        assertFalse(activity.doofDownloadFinished);

        doof.onResumeAMPS();
        // A resume after a suspend starts no new pass; only a failed pass is retried.
        assertFalse(logged("WMP", "initializeAMPS DOOF CALLED"));
        String docsDir = doof.docsDir;
        // A docs path under a regular file cannot be used, so this pass fails, and the next resume
        // retries it with the real folder restored.
        doof.docsDir = server.newFile("not-a-folder").getPath() + "/";
        doof.initializeAMPS();
        doof.docsDir = docsDir;
        doof.onResumeAMPS();
        assertTrue(logged("WMP", "initializeAMPS DOOF CALLED"));
        await(() -> activity.doofDownloadFinished);

        // Without a network a new manager must not load the catalog, so the count of finished
        // loads stays at 2.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new DoofAssetAMPSManager(activity).initializeAMPS();
        // Runs the looper for the whole wait with a condition that never holds, giving any
        // unwanted work time to show.
        MainLooper.runUntil(() -> false, 300);
        assertEquals(2, count("", "Serverlist finished loading."));
    }

    @Test
    public void noServerIsRetriedOnResumeAndAFailedDownloadIsPassedOver() throws Exception {
        System.clearProperty("amps.server");
        TabHDAssetAMPSManager tabHD = newTabHD();
        tabHD.initializeAMPS();
        MainLooper.runUntil(() -> false, 300);
        assertFalse(activity.ampsDownloadAvailable);

        System.setProperty("amps.server", server.getRoot().getPath());
        // The first entry names a file the server lacks, so its download fails while the archive
        // after it still downloads.
        writeServer("wheresmyperry-v2", "{\"name\":\"ghost\",\"file\":\"ghost.zip\",\"version\":1}", PACK + "1}");
        // Resume retries the pass that found no server.
        passAndDownload(tabHD::onResumeAMPS, 1);
        assertTrue(logged("", "onAssetDownloadFailed CALLED: ghost"));
        assertTrue(logged("BaseActivity", "notifyAMPSDownloadHasBegun"));
        assertFalse(activity.ampsDownloading);
        assertEquals(List.of(DESCRIPTION), activity.archiveDescriptions);
    }
}
