/*
 * Stand-in for the AMPS asset library (replacement): told on the main thread how each download
 * goes, with the asset's name as userInfo. Percentages run from 0 to 100.
 */
package com.dmo.ampslib;

public interface DMOAssetDownloaderDelegateProtocol {
    void onAssetDownloadAllFinished();

    void onAssetDownloadComplete(String userInfo);

    void onAssetDownloadCancelled(String userInfo);

    void onAssetDownloadStarted(String userInfo);

    void onAssetDownloadFailed(String userInfo, Exception error);

    void onAssetDownloadProgressUpdate(String userInfo, float percentDownloaded);

    void onAssetDownloadTotalProgressUpdate(float percentDownloaded);
}
