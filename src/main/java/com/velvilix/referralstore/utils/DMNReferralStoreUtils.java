/*
 * Builds a configuration request URL from a referral store entity and fetches it on a background
 * thread, passing the body or an error message to an HttpCallback. It also checks network
 * connectivity and writes debug logs only when a flag allows. getConfigGCSJSON first installs an
 * HTTP response cache under the activity's cache directory, then builds the query string and hands
 * it to makeHttpCall. That call returns at once, and the callback later runs on the worker thread
 * rather than the UI thread.
 */
package com.velvilix.referralstore.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.velvilix.referralstore.entities.DMNReferralStoreEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DMNReferralStoreUtils {
   
	/**
	 * Static and overwritten by each getConfigGCSJSON call, so concurrent calls share it.
	 */
	private static Object disneyUserId;
	public static String urlErrorMessage;
	
	/**
	 * Set from the first activity passed in; every later call reuses that directory, whatever
	 * activity it is given.
	 */
	private static File cacheDir = null;
	private static File getCacheDirectory(Activity act) {
		
		if (cacheDir == null){
			cacheDir = act.getCacheDir();
		}
		return cacheDir;
	}

	/**
	 * Returns true if any network whose type name is WIFI or MOBILE, in any case, reports
	 * connected; other types are ignored, and the result is false when none match.
	 */
	public static boolean checkNetworkConnection(Context ctx) {
		boolean isNetAvailable = false;

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if ("WIFI".equalsIgnoreCase(ni.getTypeName()))
				if (ni.isConnected()) {
					isNetAvailable = true;
				}
			if ("MOBILE".equalsIgnoreCase(ni.getTypeName()))
				if (ni.isConnected()) {
					isNetAvailable = true;
				}
		}
		return isNetAvailable;
	}
	
	/**
	 * Lets callers pass a flag such as the entity's enableDebugLog, so logging can be switched off
	 * without changing call sites.
	 */
	public static void logd(String tag, String message, boolean isEnabled) {
		if(isEnabled) {
		  Log.d(tag, message);
		}
	}
	
	public static void getConfigGCSJSON(final Activity activity, DMNReferralStoreEntity referralStoreEntity, final HttpCallback callback) {
		// Turns off HTTP keep-alive for the whole process on releases before Froyo.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
		    System.setProperty("http.keepAlive", Boolean.FALSE.toString().toLowerCase());
		}
		enableHttpResponseCache(activity);
		
		StringBuffer requestUrl = new StringBuffer(referralStoreEntity.getGcsUrl());
		if(referralStoreEntity != null) {
			// device_id is always the first parameter and is left empty, so every later parameter
			// can begin with &. For example:
			// url?device_id=&product_id=app&view_height=0&view_width=0&locale=...
			requestUrl.append("?device_id=");
			// Values are URL-encoded, and a null value appears as the text "null". A height of 0
			// gives "&view_height=0".
			requestUrl.append("&product_id=" + Uri.encode(referralStoreEntity.getApplicationID()));
			requestUrl.append("&view_height=" + (referralStoreEntity.getHeight()));
			requestUrl.append("&view_width=" + (referralStoreEntity.getWidth()));
			disneyUserId = referralStoreEntity.getDisneyId();
			// Only a non-null ID is appended, so an entity without a Disney ID sends no disney_id
			// parameter.
			if(disneyUserId != null) {
				requestUrl.append("&disney_id=" + Uri.encode(disneyUserId.toString()));
			}
			requestUrl.append("&locale=" + Uri.encode(referralStoreEntity.getLanguage()));
			requestUrl.append("&location=" + Uri.encode(referralStoreEntity.getLocation()));
			requestUrl.append("&device_pixel_ratio=" + Uri.encode(referralStoreEntity.getPixelDensity()));
		}
		
		makeHttpCall(requestUrl.toString(), callback);
	}
	
	private static void makeHttpCall(final String requestUrl, final HttpCallback callback) {
		// Starts a new thread for each call, with no pooling or cancellation.
		new Thread() {
			public void run() {

				HttpURLConnection urlConnection = null;
				InputStreamReader inputReader = null;
				BufferedReader bufferedReader = null;
				try {
					URL url = new URL(requestUrl);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Accept", "*/*");
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoInput(true);
					// Sends the same fixed Authorization header with every request.
					urlConnection.setRequestProperty("Authorization", "FD YOUR_ACCESS_KEY:YOUR_SECRET_KEY");
					urlConnection.connect();
					
					inputReader = new InputStreamReader(urlConnection.getInputStream());
					bufferedReader = new BufferedReader(inputReader);
					
					StringBuilder resultResponse = new StringBuilder();
					String line = null;
					while((line = bufferedReader.readLine()) != null) {
						// readLine strips line endings, so each line gets a '\n' back; any
						// non-empty body therefore ends with a newline.
						resultResponse.append(line + '\n');
					}
					
					String response = resultResponse.toString();
					// toString never returns null here, so only an empty body reaches onFailure.
					if(response != null && !response.isEmpty())
						callback.onSuccess(response);
					else
						callback.onFailure("GCS response result is empty");
					
				} catch (MalformedURLException e) {
					callback.onFailure(e.getMessage());
				} catch (IOException e) {
					callback.onFailure(e.getMessage());
				} catch (Exception e) {
					callback.onFailure(e.getMessage());
				} finally {
					// A failure while closing is also reported through onFailure, even when
					// onSuccess has already run.
					try {
						if(bufferedReader != null) {
							bufferedReader.close();
						}
						if(inputReader != null) {
							inputReader.close();
						}
						if(urlConnection != null) {
							urlConnection.disconnect();
						}
					} catch (IOException e) {
						callback.onFailure(e.getMessage());
					}
				}
			}
		}.start();
	}
    
	/**
     * Installs an HTTP response cache in the cache directory when the platform provides one.
     * @param activity
     */
    private static void enableHttpResponseCache(Activity activity) {
      // 10 × 1024 × 1024 = 10,485,760 bytes.
      long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
		try {
			File httpCacheDir = new File(getCacheDirectory(activity), "http");
			// Loads the cache class by reflection, and the catch swallows any failure, so the
			// request still goes ahead without a cache.
			Class.forName("android.net.http.HttpResponseCache").getMethod("install", File.class, long.class).invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {}
    }
}
