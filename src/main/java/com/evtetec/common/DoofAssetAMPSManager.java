package com.evtetec.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.evtetec.chukong.WMP.UnlockHelper;
import com.dmo.ampslib.DMOAsset;
import com.dmo.ampslib.DMOAssetDownloaderDelegateProtocol;
import com.dmo.ampslib.DMOAssetManager;
import com.dmo.ampslib.DMOAssetManagerDelegateProtocol;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Checks the server catalog for this app's asset set and queues every asset that is missing, newer
 * on the server or not marked downloaded. Progress and completion are reported to the activity.
 * Each initializeAMPS run creates a new DMOAssetManager.
 */
public class DoofAssetAMPSManager implements
		DMOAssetManagerDelegateProtocol, DMOAssetDownloaderDelegateProtocol {
	
	private BaseActivity mBaseActivity;
	private int totalNumberOfDownloads;
	private DMOAssetManager dam;
	private String catalogFileName = "localAmpsCatalog.catalog";
	private boolean buildCatalog = true;
	private boolean hasAssetsToDownload = false;
	private boolean ampsErrorFound = false;
	private boolean ampsOnProcessing = false; 
	private boolean ampsShouldStop = false; //set by onSuspendAMPS to stop further processing of the catalog and downloads
	
	public String docsDir = "/";
	private String appName = "wheresmyperry-doofiap";
	private String locale = "ge";
	private String quality = "HQ";
	private String appVersion = "1.0";
	private String device = "android";
	private String screenSize = "0480x0800";                                                                                       
	private String TAG = "WMP-DOOF-AMPS";
	private SharedPreferences sPreferences;
	private String AMPS_TIMESTAMP_LAST_UPDATED = "AMPS_TIMESTAMP_LAST_UPDATED";
	private boolean didFilePathSetup = false;
	int oldPercent = 0;

	/**
	 * Leaves mBaseActivity null and docsDir "/". initializeAMPS synchronizes on the activity, so
	 * it throws NullPointerException on an instance built this way.
	 */
	public DoofAssetAMPSManager() {
	}

	public DoofAssetAMPSManager(BaseActivity activity) {
		mBaseActivity = activity;
		// Ends with "/" because file names are appended by plain concatenation, e.g. docsDir +
		// catalogFileName.
		docsDir = Environment.getExternalStorageDirectory() +
				  "/Android/data/" +
				  mBaseActivity.getPackageName() +
				  "/amps/doof/";
	}
	
	public void requestAMPSDownloadAvailable(){
		mBaseActivity.notifyAMPSAvailability(hasAssetsToDownload);
	}
	
	/**
	 * Retries only when the last initializeAMPS threw, found no network or its server list failed.
	 */
	public void onResumeAMPS(){
		if(ampsErrorFound){
			Log.i("WMP", "initializeAMPS DOOF CALLED");
			initializeAMPS();
		}
	}

	/**
	 * Clearing ampsOnProcessing lets the next initializeAMPS start. ampsShouldStop blocks catalog
	 * processing and finish notifications until that run resets it.
	 */
	public void onSuspendAMPS(){
		ampsOnProcessing = false;
		if(dam != null){
			dam.stopAllDownloads();			// stop the download
		}
		
		ampsShouldStop = true;
	}
	
	//	to reset local asset isDownloaded to false
	private void resetLocalAsset(){
		// Every asset is marked not downloaded and saved, so until the finish step marks them
		// again the next pass requests all of them. Failures only print a stack trace.
		try {
			Collection<DMOAsset> listOfAssets = dam.getCurrentLocalAssetCatalog()
					.values();
			for (DMOAsset asset : listOfAssets) {
				dam.markDownloadStatusOfAssetNamed(asset.getAssetName(), false);
			}
			// Save the newly updated local Asset Catalog to file
			dam.saveLocalAssetCatalogStateToFileAtPath(docsDir + catalogFileName);
			
			Log.i("WMP", "resetLocalAsset DONE!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//	sets all local assets to downloaded true 
	private void setAllLocalAssetsAsDownloaded(){
		try {
			Collection<DMOAsset> listOfAssets = dam.getCurrentLocalAssetCatalog()
					.values();
			for (DMOAsset asset : listOfAssets) {
				dam.markDownloadStatusOfAssetNamed(asset.getAssetName(), true);
			}
			// Save the newly updated local Asset Catalog to file
			dam.saveLocalAssetCatalogStateToFileAtPath(docsDir + catalogFileName);
			
			Log.i("WMP", "setAllLocalAssetsAsDownloaded DONE!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Synchronized and guarded by ampsOnProcessing, so one catalog pass runs at a time. The flag
	 * is cleared by the server list callbacks, an exception, no network or onSuspendAMPS.
	 */
	public void initializeAMPS() {
		synchronized (mBaseActivity){
		try {
			Log.i("WMP", "ampsOnProcessing: " + ampsOnProcessing);
			Log.i("WMP", "ampsErrorFound: " + ampsErrorFound);
			
			if(ampsOnProcessing) return;
			
			ampsOnProcessing = true;
			ampsErrorFound = false;
			ampsShouldStop = false;
			dam = new DMOAssetManager(docsDir,
										appName,
										locale, 
										quality, 
										appVersion, 
										device,
										screenSize);

			// Local Asset catalog strategy
			resetLocalAsset();

			// Network preferences
			dam.setNetworkUseWifiOnly(false);
			dam.useStagingServer(false); 
			dam.setMaxConcurrentDownloads(1); // set this to the number of
												// assets to simultaneously
												// download

			// to indicate we want to use the local catalog from file
			try {
				// A readable catalog file means the local catalog is reused. An IOException means
				// the server must build it.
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

			if (dam.isNetworkReachable(mBaseActivity.getApplicationContext())) {
				dam.downloadAssetCatalogFromServerBuildAssetCatalog(
						buildCatalog, this);
			} else {
				ampsOnProcessing = false;
				ampsErrorFound = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Makes the next onResumeAMPS retry.
			ampsErrorFound = true;
			ampsOnProcessing = false;
		}
		}
	}
	
	// Server list completion
	public void assetManagerServerListDidFinishLoading() {
		Log.i("", "Serverlist finished loading.");				
		// Counts queued downloads. onAssetDownloadComplete subtracts one and runs the finish step
		// at zero.
		totalNumberOfDownloads = 0;
		
		ampsOnProcessing = false;

		// Guards the whole try, so after a suspend nothing is queued and the catalog is not saved.
		if(!ampsShouldStop)
		try {
			List<DMOAsset> serverCatalog = dam.getServerAssetCatalog();
			Log.d("", "sever catalog size: " + serverCatalog.size());		
			Log.d(TAG, "sever catalog size: " + serverCatalog.size());		

			// Looping through the serverAssetCatalog
			for (int i=0; i < serverCatalog.size(); i++) {				
				DMOAsset serverAsset = serverCatalog.get(i);
				
				try {
					
					Log.d(TAG, "[server asset] assetNAme: " + serverAsset.getAssetName()
							+ " fileName: " + serverAsset.getFileName()
							+ " isArchive: " + serverAsset.isArchive());

					boolean shouldDownload = false;
					// to check if locally cached assets contain server asset
					DMOAsset localAsset = dam.getCurrentLocalAssetCatalog().get(
							serverAsset.getAssetName());
				
					// An asset unknown locally is added to the local catalog and always
					// downloaded.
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
						}

					} else {
						
						dam.getCurrentLocalAssetCatalog().put(serverAsset.getAssetName(), serverAsset);
						Log.d(TAG, "[No local asset found]  assetName: " + serverAsset.getAssetName()
								+ " fileName: " + serverAsset.getFileName()
								+ " version: " + serverAsset.getAssetVersion()
								+ " ADDED!!");
						shouldDownload = true;
					}
					
					if ( shouldDownload ) {
										
						totalNumberOfDownloads++;
						//kick off downloading
						dam.resumeDownloadingAssets(serverAsset, this);
						Log.d(TAG, "Kick off downloading: " + serverAsset.getAssetName());						
					}					
					else	{
						
						//Checking for last item in ServerCatalog to make sure that all assets are downloaded.
						if(localAsset != null && i == serverCatalog.size()-1 && totalNumberOfDownloads == 0){
							// Reached when the last server entry exists locally and no entry needs
							// a download. The archive description is handed over under a per-asset
							// name.
							File fSrc = new File(docsDir, "archive_desc.xml");
							File fDest = new File(docsDir,
									"archive_desc-" + localAsset.getAssetName() + ".xml");
							
							try {
								if (fSrc.exists()) {
									fSrc.renameTo(fDest);
									mBaseActivity.notifyLoadArchiveDescription(docsDir + "Content", fDest.getAbsolutePath());
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							} finally {
								// Deleted even if the activity call failed, so the activity must
								// read the file during notifyLoadArchiveDescription.
								fDest.delete();
							}
							if(!ampsShouldStop)
							{
								mBaseActivity.notifyAMPSDoofDownloadFinished();
							}							
						}
					}				
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Saved once after the loop, including entries added for new assets.
			dam.saveLocalAssetCatalogStateToFileAtPath(docsDir + catalogFileName);
			buildCatalog = false;						
			
		} catch (IOException e) {
			Log.e("","Cannot save to: " + docsDir + catalogFileName);			
		}
		
	}
	
	public void assetManagerServerListDidFailWithError(Throwable error) {
		System.out.println("Serverlist finished failed.");
		// Lets the next onResumeAMPS retry.
		ampsErrorFound = true;
		ampsOnProcessing = false;
	}
	
	// START: Downloader delegate protocol
	public void onAssetDownloadAllFinished() {
		Log.d("", "onAssetDownloadAllFinished CALLED");
	}
	
	/**
	 * Saves, resets every asset to not downloaded, hands over the archive description, then counts
	 * down. If the app stops before the last completion, the saved catalog shows nothing
	 * downloaded.
	 */
	public void onAssetDownloadComplete(String userInfo) {
		Log.d("", "onAssetDownloadComplete CALLED: " + userInfo);
		
		try {
			// Save the updates to local Asset Catalog
			dam.saveLocalAssetCatalogStateToFileAtPath(docsDir + catalogFileName);
		} catch (IOException e) {
			Log.e("","Cannot save to: " + docsDir + catalogFileName);	
		}		
		
		// mark all local assets as not downloaded
		resetLocalAsset();
		
		// Rename the archive_desc.xml to a unique file name the game client can access to load
		// the asset catalog
		File fSrc = new File(docsDir, "archive_desc.xml");
		File fDest = new File(docsDir, "archive_desc-" + userInfo + ".xml");
		
		Log.i(TAG, "fSrc: " + fSrc.getAbsolutePath());
		Log.i(TAG, "fDest: " + fDest.getAbsolutePath());
		
		try {
			if (fSrc.exists()) {
				fSrc.renameTo(fDest);
				mBaseActivity.notifyLoadArchiveDescription(docsDir + "Content", fDest.getAbsolutePath());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			fDest.delete();
		}

		// With three queued downloads the finish step runs on the third completion. Only the
		// server list callback resets the counter.
		totalNumberOfDownloads--;
		if (totalNumberOfDownloads == 0 && !ampsShouldStop) {
			mBaseActivity.notifyAMPSDoofDownloadProgress(1.0f);
			
			//set all assets save state to downloaded = yes
			setAllLocalAssetsAsDownloaded();
			
			mBaseActivity.notifyAMPSDoofDownloadFinished();
			
			returnPurchase();
		}
		
	}
	
	// restores the level limit and the purchased doof unlocks stored in preferences
	private void returnPurchase()
	{
		UnlockHelper.unlockLevelLimit(0);
		
		// Both flags default to false, so a missing preferences file unlocks nothing beyond the
		// first call.
		sPreferences = mBaseActivity.getSharedPreferences(
				"SL2923GLXLAKJG2",
				Context.MODE_PRIVATE);		
		boolean doof1 = sPreferences.getBoolean("doof1", false);
		boolean doof2 = sPreferences.getBoolean("doof2", false);		
		if(doof1){
			UnlockHelper.unlockpurchased(31);
		}
		if(doof2){
			UnlockHelper.unlockpurchased(32);
		}
	}
	
	public void onAssetDownloadCancelled(String userInfo) {
		Log.d("", "onAssetDownloadCancelled CALLED: " + userInfo);

	}
	
	public void onAssetDownloadStarted(String userInfo) {
		Log.d("", "onAssetDownloadStarted CALLED: " + userInfo);

	}
	
	public void onAssetDownloadFailed(String userInfo, Exception error) {
		Log.d("", "onAssetDownloadFailed CALLED: " + userInfo + ", Error: " + error.toString());

	}
	
	public void onAssetDownloadProgressUpdate(String userInfo, float percentDownloaded) {
	}
	
	public void onAssetDownloadTotalProgressUpdate(float percentDownloaded) {
		// Only even whole percents below 98 that differ from the last report are sent. For example
		// 38.2 is sent as 0.382, 37.9 is skipped, and 98.4 is skipped. The final 1.0 comes from
		// onAssetDownloadComplete. oldPercent is never reset.
		if(((int)percentDownloaded) != oldPercent && ((int)percentDownloaded)%2 == 0 && ((int)percentDownloaded) < 98) //report progress in 2% steps
		{
			Log.d("", "onAssetDownloadTotalProgressUpdate CALLED:  percentDownloaded: " + percentDownloaded/100.0f + " %");
			oldPercent = (int)percentDownloaded;
			mBaseActivity.notifyAMPSDoofDownloadProgress(percentDownloaded/100.0f);
		}
	}

}
