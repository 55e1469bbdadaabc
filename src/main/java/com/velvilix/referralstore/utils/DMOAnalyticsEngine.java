/*
 * Passes app lifecycle events and named custom events to the DMOAnalytics shared manager.
 * initialize must run before any of the four lifecycle methods, because they post their work to
 * the stored activity's UI thread. Each lifecycle method wraps a fixed notification name, with the
 * manager itself as the object, and calls the matching start, quit, background or foreground
 * handler. logEvent runs on the caller's thread and does not use the activity.
 */
package com.velvilix.referralstore.utils;

import android.app.Activity;

import com.disneymobile.analytics.DMOAnalytics;
import com.disneymobile.mocha.NSDictionary;
import com.disneymobile.mocha.NSNotification;

import java.util.Map;

import org.json.JSONObject;

public class DMOAnalyticsEngine
{
   public static final String AnalyticsLogLevelURL = "http://analytics.example/misc/analytics/get_log_level";
   /**
    * A single static slot: the most recent initialize call wins.
    */
   private static Activity _activity;

   public static void initialize(Activity activity)
   {
       _activity = activity;
   }

   public static void logApplicationOnStart()
   {
	   // Posting to the UI thread lets this be called from any thread; it returns before the event
	   // is logged.
	   _activity.runOnUiThread(new Runnable() {
	        public void run() {	
	        	DMOAnalytics sharedManager = DMOAnalytics.sharedAnalyticsManager();
	        	NSNotification dummyNotification = NSNotification.notificationWithNameAndObject("ReferralStore Start", sharedManager);
	        	sharedManager.appStartNotification(dummyNotification);
	        }
	    });
   }

   public static void logApplicationOnFinish()
   {
	   _activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	DMOAnalytics sharedManager = DMOAnalytics.sharedAnalyticsManager();
	        	NSNotification dummyNotification = NSNotification.notificationWithNameAndObject("ReferralStore Quit", sharedManager);
	        	sharedManager.appQuitNotification(dummyNotification);
	        }
	    });
   }

   public static void logApplicationOnPause()
   {
	   _activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	DMOAnalytics sharedManager = DMOAnalytics.sharedAnalyticsManager();
	        	NSNotification dummyNotification = NSNotification.notificationWithNameAndObject("ReferralStore Pause", sharedManager);
	        	sharedManager.appBackgroundNotification(dummyNotification);
	        }
	    });
   }

   public static void logApplicationOnResume()
   {
	   _activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	DMOAnalytics sharedManager = DMOAnalytics.sharedAnalyticsManager();
	        	NSNotification dummyNotification = NSNotification.notificationWithNameAndObject("ReferralStore Resume", sharedManager);
	        	sharedManager.appForegroundNotification(dummyNotification);
	        }
	    });
   }
   
   public static void logEvent(String name, Map<String, String> dataMap)
   {
	    DMOAnalytics sharedManager = DMOAnalytics.sharedAnalyticsManager();
	    // A null or empty map logs a bare event. Otherwise the map goes through JSONObject into an
	    // NSDictionary, so {"screen":"home"} is logged as that event's context.
	    if (dataMap == null || dataMap.size() == 0)
	    {
	            sharedManager.logAnalyticsEvent(name);
	    }
	    else
	    {
	            JSONObject json = new JSONObject(dataMap);	
	            NSDictionary dictionary = NSDictionary.dictionaryFromJSON(json);
	            sharedManager.logAnalyticsEventWithContext(name, dictionary);
	    }
   }

}
