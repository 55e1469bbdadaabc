package com.evtetec.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.disneymobile.analytics.DMOAnalytics;
import com.evtetec.chukong.WMP.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity's side of the native game, which is not part of this build. Each notify method
 * keeps its news on the activity, where the game reads it, and logs it.
 */
public class BaseActivity extends Activity {

	private static final String TAG = "BaseActivity";

	/** Started by the launcher; the download question's yes resumes its downloads. */
	protected TabHDAssetAMPSManager tabHDAssetAMPSManager;

	public boolean ampsDownloadAvailable = false;
	public boolean ampsDownloading = false;
	public float ampsDownloadProgress = 0;
	public float doofDownloadProgress = 0;
	public boolean doofDownloadFinished = false;
	public final List<String> fileManagerPaths = new ArrayList<String>();
	public final List<String> archiveDescriptions = new ArrayList<String>();

	/**
	 * With assets to download, asks the user whether to download them now.
	 */
	public void notifyAMPSAvailability(boolean available) {
		Log.i(TAG, "notifyAMPSAvailability: " + available);
		ampsDownloadAvailable = available;
		if (available) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.want_to_download)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tabHDAssetAMPSManager.resumeDownloading();
						}
					})
					.setNegativeButton(R.string.no, null)
					.show();
		}
	}

	public void notifyAMPSDownloadHasBegun() {
		Log.i(TAG, "notifyAMPSDownloadHasBegun");
		ampsDownloading = true;
	}

	public void notifyAMPSDownloadProgress(float progress) {
		Log.i(TAG, "notifyAMPSDownloadProgress: " + progress);
		ampsDownloadProgress = progress;
	}

	public void notifyAMPSDownloadFinished() {
		Log.i(TAG, "notifyAMPSDownloadFinished");
		ampsDownloading = false;
	}

	public void notifyAMPSDoofDownloadProgress(float progress) {
		Log.i(TAG, "notifyAMPSDoofDownloadProgress: " + progress);
		doofDownloadProgress = progress;
	}

	public void notifyAMPSDoofDownloadFinished() {
		Log.i(TAG, "notifyAMPSDoofDownloadFinished");
		doofDownloadFinished = true;
	}

	public void notifyAddFilePathToFileManager(String path) {
		Log.i(TAG, "notifyAddFilePathToFileManager: " + path);
		fileManagerPaths.add(path);
	}

	/**
	 * The caller deletes the description file right after this call, so it is read here.
	 */
	public void notifyLoadArchiveDescription(String contentPath, String descriptionPath) {
		Log.i(TAG, "notifyLoadArchiveDescription: " + contentPath + ", " + descriptionPath);
		try {
			archiveDescriptions.add(new String(Files.readAllBytes(Paths.get(descriptionPath)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "Cannot read archive description " + descriptionPath);
		}
	}

	/**
	 * Receives the log-level reply: a JSONObject from the server, or the error. A returned
	 * log_level above 0 turns the analytics debug logging on and 0 turns it off; anything else
	 * leaves it as it was.
	 */
	public void _analyticsCallBack(Object reply) {
		if (reply instanceof JSONObject && ((JSONObject) reply).has("log_level")) {
			int level = ((JSONObject) reply).optInt("log_level");
			DMOAnalytics.sharedAnalyticsManager().setDebugLogging(level > 0);
			Log.i(TAG, "_analyticsCallBack: log level " + level);
		} else {
			Log.w(TAG, "_analyticsCallBack: log level unchanged, reply: " + reply);
		}
	}
}
