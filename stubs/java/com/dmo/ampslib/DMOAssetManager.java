/*
 * Stand-in for the AMPS asset library (replacement, written from its callers). The AMPS server
 * is a folder or URL named by the system property amps.server (amps.staging.server with the
 * staging server): <server>/<appName>/catalog.json lists the assets as a JSON array of
 * {"name", "file", "version", "archive"}, and each asset's file lies beside it. Archives are zip
 * files unpacked into docsDir; other files are copied there. The local catalog is kept in memory
 * and saved to or restored from a file. Catalog reads and downloads run off the main thread, at
 * most maxConcurrentDownloads at once; the delegates hear about them on the main thread.
 */
package com.dmo.ampslib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class DMOAssetManager {
    private final File docsDir;
    private final String appName;
    private final Map<String, DMOAsset> localCatalog = new LinkedHashMap<String, DMOAsset>();
    private final List<DMOAsset> serverCatalog = new ArrayList<DMOAsset>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean wifiOnly = false;
    private boolean staging = false;
    private int maxConcurrentDownloads = 1;
    private ExecutorService downloads;
    /** Raised by stopAllDownloads; a download started under an older value is cancelled. */
    private final AtomicInteger generation = new AtomicInteger();
    /** Downloads queued and not yet reported ended; touched on the main thread alone. */
    private int pending = 0;
    /** Fraction done of each asset queued since all downloads last finished; touched on the main thread alone. */
    private final Map<String, Float> batchProgress = new HashMap<String, Float>();

    /**
     * The stand-in serves one catalog for each app name, so locale, quality, version, device and
     * screen size pick nothing. Throws when docsDir cannot be made.
     */
    public DMOAssetManager(String docsDir, String appName, String locale, String quality,
            String appVersion, String device, String screenSize) throws IOException {
        this.docsDir = new File(docsDir);
        if (!this.docsDir.isDirectory() && !this.docsDir.mkdirs()) {
            throw new IOException("Cannot create " + docsDir);
        }
        this.appName = appName;
    }

    public void setNetworkUseWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void useStagingServer(boolean staging) {
        this.staging = staging;
    }

    public void setMaxConcurrentDownloads(int maxConcurrentDownloads) {
        this.maxConcurrentDownloads = maxConcurrentDownloads;
    }

    public boolean isNetworkReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && (!wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public List<DMOAsset> getServerAssetCatalog() {
        return serverCatalog;
    }

    public Map<String, DMOAsset> getCurrentLocalAssetCatalog() {
        return localCatalog;
    }

    public void restoreLocalAssetCatalogStateFromFileAtPath(String path) throws IOException {
        List<DMOAsset> assets = parseCatalog(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        localCatalog.clear();
        for (DMOAsset asset : assets) {
            localCatalog.put(asset.getAssetName(), asset);
        }
    }

    public void saveLocalAssetCatalogStateToFileAtPath(String path) throws IOException {
        JSONArray array = new JSONArray();
        try {
            for (DMOAsset asset : localCatalog.values()) {
                array.put(asset.toJSON());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        Files.write(new File(path).toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void markDownloadStatusOfAssetNamed(String name, boolean downloaded) {
        DMOAsset asset = localCatalog.get(name);
        if (asset != null) {
            asset.setDownloaded(downloaded, asset.getAssetVersion());
        }
    }

    public boolean serverHasNewerVersionForAssetNamed(String name) {
        DMOAsset server = serverAsset(name);
        DMOAsset local = localCatalog.get(name);
        return server != null && local != null && server.getAssetVersion() > local.getAssetVersion();
    }

    /**
     * Reads the server's catalog. buildCatalog tells whether the caller restored no local catalog;
     * either way the caller compares the two, so the server's catalog is always read.
     */
    public void downloadAssetCatalogFromServerBuildAssetCatalog(boolean buildCatalog,
            final DMOAssetManagerDelegateProtocol delegate) {
        new Thread() {
            public void run() {
                try {
                    final List<DMOAsset> assets = parseCatalog(read(serverFile("catalog.json")));
                    post(new Runnable() {
                        public void run() {
                            serverCatalog.clear();
                            serverCatalog.addAll(assets);
                            delegate.assetManagerServerListDidFinishLoading();
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        public void run() {
                            delegate.assetManagerServerListDidFailWithError(e);
                        }
                    });
                }
            }
        }.start();
    }

    /** Queues every local asset that is not downloaded or that the server has newer. */
    public void resumeDownloadingAssets(DMOAssetDownloaderDelegateProtocol delegate) {
        for (DMOAsset local : new ArrayList<DMOAsset>(localCatalog.values())) {
            DMOAsset server = serverAsset(local.getAssetName());
            if (!local.isDownloaded() || (server != null && server.getAssetVersion() > local.getAssetVersion())) {
                resumeDownloadingAssets(server != null ? server : local, delegate);
            }
        }
    }

    public void resumeDownloadingAssets(final DMOAsset asset, final DMOAssetDownloaderDelegateProtocol delegate) {
        if (downloads == null) {
            downloads = Executors.newFixedThreadPool(maxConcurrentDownloads);
        }
        pending++;
        batchProgress.put(asset.getAssetName(), 0f);
        final int queuedIn = generation.get();
        downloads.execute(new Runnable() {
            public void run() {
                download(asset, delegate, queuedIn);
            }
        });
    }

    public void stopAllDownloads() {
        generation.incrementAndGet();
    }

    private void download(final DMOAsset asset, final DMOAssetDownloaderDelegateProtocol delegate, final int queuedIn) {
        final String name = asset.getAssetName();
        try {
            checkNotStopped(queuedIn);
            post(new Runnable() {
                public void run() {
                    delegate.onAssetDownloadStarted(name);
                }
            });
            URLConnection connection = serverFile(asset.getFileName()).openConnection();
            final long length = connection.getContentLengthLong();
            InputStream in = new FilterInputStream(connection.getInputStream()) {
                long count = 0;

                @Override
                public int read(byte[] buffer, int offset, int size) throws IOException {
                    checkNotStopped(queuedIn);
                    int n = super.read(buffer, offset, size);
                    if (n > 0 && length > 0) {
                        count += n;
                        reportProgress(name, (float) count / length, delegate);
                    }
                    return n;
                }
            };
            try {
                if (asset.isArchive()) {
                    ZipInputStream zip = new ZipInputStream(in);
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                        File out = new File(docsDir, entry.getName());
                        if (entry.isDirectory()) {
                            out.mkdirs();
                        } else {
                            out.getParentFile().mkdirs();
                            copy(zip, out);
                        }
                    }
                    // The zip's directory follows its last entry: read it too, so the whole file is downloaded.
                    in.transferTo(OutputStream.nullOutputStream());
                } else {
                    copy(in, new File(docsDir, asset.getFileName()));
                }
            } finally {
                in.close();
            }
            checkNotStopped(queuedIn);
            post(new Runnable() {
                public void run() {
                    DMOAsset local = localCatalog.get(name);
                    if (local != null) {
                        local.setDownloaded(true, asset.getAssetVersion());
                    }
                    delegate.onAssetDownloadComplete(name);
                }
            });
        } catch (CancellationException e) {
            post(new Runnable() {
                public void run() {
                    delegate.onAssetDownloadCancelled(name);
                }
            });
        } catch (final IOException e) {
            post(new Runnable() {
                public void run() {
                    delegate.onAssetDownloadFailed(name, e);
                }
            });
        } finally {
            // Counted down on the main thread, where downloads are queued, so that a download
            // that ends while others are still being queued does not end the batch.
            post(new Runnable() {
                public void run() {
                    if (--pending == 0) {
                        batchProgress.clear();
                        delegate.onAssetDownloadAllFinished();
                    }
                }
            });
        }
    }

    private void reportProgress(final String name, final float fraction, final DMOAssetDownloaderDelegateProtocol delegate) {
        post(new Runnable() {
            public void run() {
                // Worked out on the main thread, where the whole batch has already been queued.
                batchProgress.put(name, fraction);
                float sum = 0;
                for (float done : batchProgress.values()) {
                    sum += done;
                }
                float total = 100f * sum / batchProgress.size();
                delegate.onAssetDownloadProgressUpdate(name, 100f * fraction);
                delegate.onAssetDownloadTotalProgressUpdate(total);
            }
        });
    }

    private void checkNotStopped(int queuedIn) {
        if (generation.get() != queuedIn) {
            throw new CancellationException("Downloads stopped");
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        }
    }

    private DMOAsset serverAsset(String name) {
        for (DMOAsset asset : serverCatalog) {
            if (asset.getAssetName().equals(name)) {
                return asset;
            }
        }
        return null;
    }

    private URL serverFile(String name) throws IOException {
        String server = System.getProperty(staging ? "amps.staging.server" : "amps.server");
        if (server == null) {
            throw new IOException("No AMPS server is set");
        }
        String path = appName + "/" + name;
        return server.contains("://") ? new URL(server.replaceAll("/*$", "/") + path) : new File(server, path).toURI().toURL();
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<DMOAsset> parseCatalog(String text) throws IOException {
        List<DMOAsset> assets = new ArrayList<DMOAsset>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                assets.add(new DMOAsset(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new IOException("Bad catalog: " + e.getMessage(), e);
        }
        return assets;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
