/*
 * Checks a remote asset catalog for tablet HD content and tells the activity whether downloads are
 * pending. initializeAMPS builds a DMOAssetManager rooted in an external-storage folder, restores
 * the cached local catalog if there is one, and requests the server catalog with this object as
 * delegate. assetManagerServerListDidFinishLoading then counts entries that are new, newer or not
 * yet downloaded, saves the catalog and reports availability. Downloads are requested from dam
 * only in resumeDownloading, after which the downloader callbacks lower the shared count and
 * notify the activity. ampsOnProcessing and ampsErrorFound carry the pass state between
 * initializeAMPS, the server callbacks and onResumeAMPS.
 */
package com.evtetec.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.dmo.ampslib.DMOAsset;
import com.dmo.ampslib.DMOAssetDownloaderDelegateProtocol;
import com.dmo.ampslib.DMOAssetManager;
import com.dmo.ampslib.DMOAssetManagerDelegateProtocol;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TabHDAssetAMPSManager implements
		DMOAssetManagerDelegateProtocol, DMOAssetDownloaderDelegateProtocol {
	
	private BaseActivity mBaseActivity;
	/**
	 * Pending download count: reset and filled in the server list callback, then lowered by each
	 * completed, cancelled or failed download.
	 */
	private int totalNumberOfDownloads;
	private DMOAssetManager dam;
	private String catalogFileName = "localAmpsCatalog.catalog";
	private boolean buildCatalog = true;
	/**
	 * Set only to true, after a pass finds downloads, and never reset, so it stays true for the
	 * life of this object.
	 */
	public boolean hasAssetsToDownload = false;
	private boolean ampsErrorFound = false;
	/**
	 * True from the start of initializeAMPS until a server list callback, missing network or an
	 * exception clears it; while true, initializeAMPS returns at once.
	 */
	private boolean ampsOnProcessing = false; 
	/**
	 * The BaseActivity constructor replaces this with an external-storage path ending in a slash,
	 * which matters because file paths below are built by string concatenation.
	 */
	public String docsDir = "/";
	private String appName = "wheresmyperry-v2";
	private String locale = "ge";
	private String quality = "HQ";
	private String appVersion = "1.0";
	private String device = "android";
	private String screenSize = "0480x0800";                                                                                       
	private String TAG = "WMP-TAB_HD-AMPS";
	/**
	 * Public and static, so the key can be read without an instance.
	 */
	public static String AMPS_TIMESTAMP_LAST_UPDATED = "TAB_HD_AMPS_TIMESTAMP_LAST_UPDATED";
	private boolean didFilePathSetup = false;
	/**
	 * Last whole percent reported, so the same value is not sent twice.
	 */
	int oldPercent = 0;

	/**
	 * Leaves mBaseActivity null and docsDir at "/"; every method that uses the activity needs the
	 * other constructor.
	 */
	public TabHDAssetAMPSManager() {
	}

	public TabHDAssetAMPSManager(BaseActivity activity) {
		mBaseActivity = activity;
		docsDir = Environment.getExternalStorageDirectory() +
				  "/Android/data/" +
				  mBaseActivity.getPackageName() +
				  "/amps/tabhd/";
	}
	
	public void requestAMPSDownloadAvailable(){
		mBaseActivity.notifyAMPSAvailability(hasAssetsToDownload);
	}
	
	/**
	 * Retries only after a failed pass (exception, no network or server list error); a running or
	 * successful pass is left alone.
	 */
	public void onResumeAMPS(){
		if(ampsErrorFound){
			Log.i("WMP", "initializeAMPS() TAB HD CALLED");
			initializeAMPS();
		}
	}
	
	public void onSuspendAMPS(){
	}	

	public void initializeAMPS() {	
		// Locking on the activity makes the check and set of ampsOnProcessing atomic between
		// concurrent calls to initializeAMPS.
		synchronized (mBaseActivity){
		try {
			
			Log.i("WMP", "ampsOnProcessing: " + ampsOnProcessing);
			Log.i("WMP", "ampsErrorFound: " + ampsErrorFound);		
			
			if(ampsOnProcessing) return;			
			
			ampsOnProcessing = true;
			ampsErrorFound = false;
			// A new manager for each pass; the server callbacks read dam, so it has to be replaced
			// before the catalog request below.
			dam = new DMOAssetManager(docsDir,
										appName,
										locale, 
										quality, 
										appVersion, 
										device,
										screenSize);

			// Network preferences
			dam.setNetworkUseWifiOnly(false);
			dam.useStagingServer(false); 
			
			dam.setMaxConcurrentDownloads(1); // set this to the number of
												// assets to simultaneously
												// download
			
			if(didFilePathSetup == false)
			{
				// Registers the content folder with the activity once per instance, even across
				// retries.
				mBaseActivity.notifyAddFilePathToFileManager(docsDir + "Content");
				didFilePathSetup = true;
			}
			
			// to indicate we want to use the local catalog from file
			try {
				dam.restoreLocalAssetCatalogStateFromFileAtPath(docsDir
						+ catalogFileName);
				buildCatalog = false;
			} catch (IOException e) {
				e.printStackTrace(); // cache file not found
				buildCatalog = true; // to indicate we want to download the
										// server asset catalog from remote
										// server
			}

			Log.i(getClass().getSimpleName(),
					"Network Reachable: "
							+ dam.isNetworkReachable(mBaseActivity
									.getApplicationContext()));

			// Without network the flags are set as for a failed request, so the next onResumeAMPS
			// tries again.
			if (dam.isNetworkReachable(mBaseActivity.getApplicationContext())) {
				dam.downloadAssetCatalogFromServerBuildAssetCatalog(
						buildCatalog, this);
			} else {
				ampsOnProcessing = false;
				ampsErrorFound = true;
			}
	
		} catch (Exception ex) {
			ex.printStackTrace();
			ampsOnProcessing = false;
			ampsErrorFound = true;
		}
		}
	}
	
	// Server list completion
	public void assetManagerServerListDidFinishLoading() {
		Log.i("", "Serverlist finished loading.");	
		totalNumberOfDownloads = 0;
		
		try {
			List<DMOAsset> serverCatalog = dam.getServerAssetCatalog();
			Log.d("", "sever catalog size: " + serverCatalog.size());		
			Log.d(TAG, "sever catalog size: " + serverCatalog.size());
			// Overwritten for each entry; availability after the loop follows the count of entries
			// that need a download, not this flag.
			boolean shouldDownload = false;
			// Cleared before the loop, so a later initializeAMPS is not blocked by this pass.
			ampsOnProcessing = false;
			
			// Looping through the serverAssetCatalog
			for (int i=0; i < serverCatalog.size(); i++) {				
				DMOAsset serverAsset = serverCatalog.get(i);
								
				// The per-entry try keeps one bad entry from stopping the scan of the rest.
				try {
					
					Log.d(TAG, "[server asset] assetNAme: " + serverAsset.getAssetName()
							+ " fileName: " + serverAsset.getFileName()
							+ " isArchive: " + serverAsset.isArchive());

										
					// to check if locally cached assets contain server asset
					DMOAsset localAsset = dam.getCurrentLocalAssetCatalog().get(
							serverAsset.getAssetName());
				
					// A known asset needs a download when the server reports a newer version or
					// the local entry is not marked downloaded; an entry already downloaded with
					// no newer server version adds nothing to the count.
					if (localAsset != null) {
						
						Log.i(TAG, "localAsset version: "
								+ localAsset.getAssetVersion());
						Log.i(TAG, "serverAsset version: "
								+ serverAsset.getAssetVersion());						
						
						if ( dam.serverHasNewerVersionForAssetNamed(serverAsset.getAssetName()) ) {
							Log.d(TAG, "serverHasNewerVersionForAssetNamed");
						}
						
						if ( localAsset != null && !localAsset.isDownloaded() ) {
							Log.d(TAG, "!isDownloaded");
						}
						
						
						Log.i(TAG, "localAsset: " + localAsset.getFileName()
								+ " isDownloaded: " + localAsset.isDownloaded());
						
						if ( dam.serverHasNewerVersionForAssetNamed(serverAsset.getAssetName()) ||  
								   !localAsset.isDownloaded() ) {
							shouldDownload = true;    
						} else {
							shouldDownload = false;
						}

					} else {
						
						// An unknown asset is copied into the local catalog, so the save after the
						// loop records it, and it always counts as a download.
						dam.getCurrentLocalAssetCatalog().put(serverAsset.getAssetName(), serverAsset);
						Log.d(TAG, "[No local asset found]  assetName: " + serverAsset.getAssetName()
								+ " fileName: " + serverAsset.getFileName()
								+ " version: " + serverAsset.getAssetVersion()
								+ " ADDED!!");
						shouldDownload = true;
					}
					
					if ( shouldDownload ) {
										
						totalNumberOfDownloads++;
						Log.d(TAG, "Kick off downloading: " + serverAsset.getAssetName());
					}							
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				
			}
			// Saved once after the loop; an IOException here skips both the availability notice
			// and the timestamp below.
			dam.saveLocalAssetCatalogStateToFileAtPath(docsDir + catalogFileName);
			buildCatalog = false;
			// Example: three server entries, one new, one newer and one up to date, give a count
			// of 2, so availability is reported as true.
			if ( totalNumberOfDownloads > 0 ) {
				hasAssetsToDownload = true;
				requestAMPSDownloadAvailable();
			}
	
			//unconditionally save AMPS_TIMESTAMP_LAST_UPDATED no matter what we found.
			SharedPreferences prefs = mBaseActivity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(AMPS_TIMESTAMP_LAST_UPDATED, System.currentTimeMillis());
			edit.commit();
			
		} catch (IOException e) {
			Log.e("","Cannot save to: " + docsDir + catalogFileName);			
		}
		
	}
	
	/**
	 * dam must already exist from initializeAMPS.
	 */
	public void resumeDownloading(){
		dam.resumeDownloadingAssets(this);
	}
	
	/**
	 * Lets the next onResumeAMPS retry.
	 */
	public void assetManagerServerListDidFailWithError(Throwable error) {
		System.out.println("Serverlist finished failed.");
		ampsOnProcessing = false;
		ampsErrorFound = true;
	}
	
	// START: Downloader delegate protocol
	public void onAssetDownloadAllFinished() {
		Log.d("", "onAssetDownloadAllFinished CALLED");
	}
	
	/**
	 * Each completion saves the catalog and lowers the count; the finish notice and the archive
	 * description step run only on the completion that brings the count to zero.
	 */
	public void onAssetDownloadComplete(String userInfo) {
		Log.d("", "onAssetDownloadComplete CALLED: " + userInfo);
		
		try {
			// Save the updates to local Asset Catalog
			dam.saveLocalAssetCatalogStateToFileAtPath(docsDir + catalogFileName);
		} catch (IOException e) {
			Log.e("","Cannot save to: " + docsDir + catalogFileName);	
		}
		
		totalNumberOfDownloads--;
		if (totalNumberOfDownloads == 0) {
			mBaseActivity.notifyAMPSDownloadFinished();
			// Rename the archive_desc.xml to a unique file name the game client can access to load
			// the asset catalog
			File fSrc = new File(docsDir, "archive_desc.xml");
			// Named after the userInfo of the last completed download; the finally block deletes
			// it, so the file exists only while notifyLoadArchiveDescription runs.
			File fDest = new File(docsDir,
					"archive_desc-" + userInfo + ".xml");
			
			try {
				fSrc.renameTo(fDest);
				mBaseActivity.notifyLoadArchiveDescription(docsDir + "Content", fDest.getAbsolutePath());
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				fDest.delete();
			}

		}
		
	}
	
	/**
	 * Cancelled and failed downloads also lower the count, but only onAssetDownloadComplete checks
	 * for zero, so a pass whose last event is a failure or cancellation never reaches the archive
	 * description step.
	 */
	public void onAssetDownloadCancelled(String userInfo) {
		Log.d("", "onAssetDownloadCancelled CALLED: " + userInfo);
		totalNumberOfDownloads--;
		mBaseActivity.notifyAMPSDownloadFinished();
	}
	
	public void onAssetDownloadStarted(String userInfo) {
		Log.d("", "onAssetDownloadStarted CALLED: " + userInfo);
		mBaseActivity.notifyAMPSDownloadHasBegun();
	}
	
	public void onAssetDownloadFailed(String userInfo, Exception error) {
		Log.d("", "onAssetDownloadFailed CALLED: " + userInfo + ", Error: " + error.toString());
		totalNumberOfDownloads--;
		mBaseActivity.notifyAMPSDownloadFinished();
	}
	
	public void onAssetDownloadProgressUpdate(String userInfo, float percentDownloaded) {
	}
	
	public void onAssetDownloadTotalProgressUpdate(float percentDownloaded) {
		// Reports only even whole percents that differ from the last one: 41.7 casts to 41 and is
		// skipped as odd, 42.3 gives 42 and is sent as 0.423, and a later 42.9 is skipped as equal
		// to oldPercent.
		if(((int)percentDownloaded) != oldPercent && ((int)percentDownloaded)%2 == 0) //report progress in 2% steps
		{
			Log.d("", "onAssetDownloadTotalProgressUpdate CALLED:  percentDownloaded: " + percentDownloaded/100.0f + " %");
			oldPercent = (int)percentDownloaded;
			mBaseActivity.notifyAMPSDownloadProgress(percentDownloaded/100.0f);
		}
	}

}
