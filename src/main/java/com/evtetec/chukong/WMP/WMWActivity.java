/*
 * Launcher activity. On creation it starts analytics, two asset-download managers and the game
 * services, then asks the server for saved purchases and logs whether the restore succeeded. Later
 * lifecycle steps feed analytics and resume or suspend both asset managers. onResume and onPause
 * use both managers, which onCreate has already built. Two static methods let a restored purchase
 * unlock its challenge by numeric id.
 */
package com.evtetec.chukong.WMP;

import android.os.Bundle;
import android.util.Log;

import com.evtetec.DMO.DMOAnalyticsEngine;
import com.evtetec.common.BaseActivity;
import com.evtetec.common.Constants;
import com.evtetec.common.DoofAssetAMPSManager;
import com.evtetec.common.PlatformGameServicesManager;
import com.evtetec.common.TabHDAssetAMPSManager;

/**
 * The launcher. Starts analytics, both AMPS managers and the game services, and restores the
 * player's purchases from the server.
 */
public class WMWActivity extends BaseActivity {

	private static final String TAG = "WMWActivity";

	private DoofAssetAMPSManager doofAssetAMPSManager;
	private PlatformGameServicesManager platformGameServicesManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DMOAnalyticsEngine.initialize(this, Constants.DMO_ANALYTICS_APP_KEY, Constants.DMO_ANALYTICS_SECRET);

		// Assigns the field inherited from the base activity, whose download question resumes
		// downloads through it.
		tabHDAssetAMPSManager = new TabHDAssetAMPSManager(this);
		tabHDAssetAMPSManager.initializeAMPS();
		doofAssetAMPSManager = new DoofAssetAMPSManager(this);
		doofAssetAMPSManager.initializeAMPS();

		platformGameServicesManager = new PlatformGameServicesManager(this);
		platformGameServicesManager.initialize();

		// The callback's result is only logged; the launcher neither waits on it nor acts on it.
		new SavePurchaseInfo(this).getInfo(new SavePurchaseInfo.doback() {
			public void resultOfPost(boolean success) {
				Log.i(TAG, "purchases restored: " + success);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		DMOAnalyticsEngine.logApplicationOnStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DMOAnalyticsEngine.logApplicationOnResume();
		tabHDAssetAMPSManager.onResumeAMPS();
		doofAssetAMPSManager.onResumeAMPS();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DMOAnalyticsEngine.logApplicationOnPause();
		tabHDAssetAMPSManager.onSuspendAMPS();
		doofAssetAMPSManager.onSuspendAMPS();
	}

	@Override
	protected void onDestroy() {
		DMOAnalyticsEngine.logApplicationOnFinish();
		super.onDestroy();
	}

	/** Unlocks the challenge of a restored purchase in the native store. */
	public static void unlockChallenge(String id) {
		// An id that is not a decimal integer makes parseInt throw NumberFormatException.
		UnlockHelper.unlockDOOFChallengeInfo(Integer.parseInt(id));
	}

	/** Unlocks the challenge of the full version, item 2200000. */
	public static void UnlockChallengeOfFull() {
		UnlockHelper.unlockDOOFChallengeInfo(2200000);
	}
}
