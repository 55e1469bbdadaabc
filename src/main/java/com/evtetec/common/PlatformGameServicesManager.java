package com.evtetec.common;

import android.util.Log;

/**
 * Platform Game Services Manager
 *
 * Platform-independent methods to communicate with game services:
 * cloud "syncing" of player game data, third-party game service support
 * (such as Google Play Game Services and iOS Game Center), achievements
 *
 * It's up to the specific platform to implement these methods
 *
 */

public class PlatformGameServicesManager {

	private BaseActivity activity;

	/**
	 * The activity is not stored. Every method does nothing, and both support checks always return
	 * false.
	 */
	public PlatformGameServicesManager(BaseActivity activity) {
		Log.i("PlatformGameServicesManager", "initialize: game services are not supported on this platform");
	}

	public void initialize() {}
	
	public void synchronizePlayerGameData() {}

	public void sendPlayerDataToCloud(String serializedPlayerDataString, String description) {}

	public boolean hasAchievementsSupport() {
		return false;
	}

	public boolean hasAchievementsUI() {
		return false;
	}

	public void reportAchievement(String achievementID) {}

	public void showAchievementsUI() {}
	
}
