/*
 * Wraps the analytics library in static calls driven by one stored activity. initialize configures
 * a new DMOAnalytics instance with network use off and restricted tracking, then posts a log-level
 * request whose response goes to the activity under the selector name "_analyticsCallBack". Each
 * lifecycle method posts a named notification to the shared analytics manager on the UI thread.
 * logEvent instead runs on the calling thread. The lifecycle methods need initialize to have run
 * first, because they post through the stored activity.
 */
package com.evtetec.DMO;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.disneymobile.analytics.DMOAnalytics;
import com.disneymobile.mocha.NSDictionary;
import com.disneymobile.mocha.NSNotification;
import com.disneymobile.mocha.NSURL;
import com.disneymobile.mocha.support.Selector;
import com.disneymobile.network.DMOBackendConnection;
import com.disneymobile.network.DMOBackendResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DMOAnalyticsEngine {
	
	public static final String AnalyticsLogLevelURL = "https://apps.vendor.example/misc/analytics/get_log_level";

	/**
	 * Set only by initialize; until then it is null, so the lifecycle methods would throw
	 * NullPointerException.
	 */
	private static Activity _activity;
	
	public static void initialize(Activity activity, final String appKey, final String secret)
	{
		Log.e("Analytics", "DMOAnalyticsEngine.initialize(), appKey: " + appKey);
		
		_activity = activity;
		
		DMOAnalytics analyticsManager = new DMOAnalytics(appKey, secret, activity);

		// Keep the analytics manager itself from using the network.
		analyticsManager.setCanUseNetwork(false);
		
		// Restrict tracking so events are not tied to an identifiable device.
		analyticsManager.setRestrictedTracking(true);
		
		// Look up the app's own package; the result is not used further.
		PackageManager packageManager = _activity.getPackageManager();
		try 
		{
			packageManager.getPackageInfo(_activity.getPackageName(), 0);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.e("Analytics", "DMOAnalyticsEngine.initialize() - package name not found");
		}

		// The request is posted to the UI thread, so initialize returns before it is built and
		// sent.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final DMOBackendConnection query = new DMOBackendConnection();
				query.initWithURLKeyAndSecret(NSURL.URLWithString(
						AnalyticsLogLevelURL), appKey, secret);

				// Request the log level; the response is delivered to the activity's callback.
				DMOBackendResponse response = query._callRemoteMethodWithParameters(
						"get_log_level", null);
				// The reply is routed by name to the stored activity rather than handled here, so
				// that activity must answer to "_analyticsCallBack".
				response.returnTargetAndAction(_activity, new Selector("_analyticsCallBack"));
			}
		});
		
		// Verbose logging in the analytics module.
		analyticsManager.setDebugLogging(true);
	}

	/**
	 * Like the pause, resume and finish methods, this queues the notification and returns at once;
	 * delivery happens later on the UI thread, in the order the calls were posted.
	 */
	public static void logApplicationOnStart()
	{
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DMOAnalytics analytics = DMOAnalytics.sharedAnalyticsManager();
				NSNotification notification = NSNotification.notificationWithNameAndObject("DMOAnalytics App Start", analytics);
				analytics.appStartNotification(notification);
			}
		});
	}

	public static void logApplicationOnFinish()
	{
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DMOAnalytics analytics = DMOAnalytics.sharedAnalyticsManager();
				NSNotification notification = NSNotification.notificationWithNameAndObject("DMOAnalytics App Quit", analytics);
				analytics.appQuitNotification(notification);
			}
		});
	}

	public static void logApplicationOnPause()
	{
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DMOAnalytics analytics = DMOAnalytics.sharedAnalyticsManager();
				NSNotification notification = NSNotification.notificationWithNameAndObject("DMOAnalytics App Pause", analytics);
				analytics.appBackgroundNotification(notification);
			}
		});
	}

	public static void logApplicationOnResume()
	{
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DMOAnalytics analytics = DMOAnalytics.sharedAnalyticsManager();
				NSNotification notification = NSNotification.notificationWithNameAndObject("DMOAnalytics App Resume", analytics);
				analytics.appForegroundNotification(notification);
			}
		});
	}

	/**
	 * info must be non-null, since its length is read without a check.
	 */
	public static void logEvent(String eventName, String info) 
	{
		//TODO: use Android Handler thread?
		DMOAnalytics analytics = DMOAnalytics.sharedAnalyticsManager();
		// An empty string logs the bare event; for example, "{\"level\":3}" is parsed into a
		// context dictionary and logged with the event.
		if (info.length() == 0)	//no input
		{
			analytics.logAnalyticsEvent(eventName);
		}
		else
		{
			JSONObject jsonObj;
		    try 
		    {
		    	jsonObj = new JSONObject( info );
				NSDictionary dict = NSDictionary.dictionaryFromJSON(jsonObj);
				analytics.logAnalyticsEventWithContext(eventName, dict);
			} catch (JSONException e) 
			{
				// Malformed input such as "abc" lands here, and the event is dropped entirely
				// rather than logged without context.
				e.printStackTrace();
			}
		}
	}
}
