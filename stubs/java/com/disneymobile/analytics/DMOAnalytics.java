/*
 * Stand-in for the analytics SDK (replacement, not the vendor's code). It writes each event to the
 * log while debug logging is on. Nothing is sent: there is no analytics server here.
 */
package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import com.disneymobile.mocha.NSDictionary;
import com.disneymobile.mocha.NSNotification;

public class DMOAnalytics {
    private static final String TAG = "DMOAnalytics";
    private static DMOAnalytics sharedManager;

    private boolean debugLogging = false;

    /** Makes this the shared manager. */
    public DMOAnalytics(String appKey, String secret, Context context) {
        sharedManager = this;
        Log.i(TAG, "manager created for app key " + appKey);
    }

    /** The last manager made, or null before the first. */
    public static DMOAnalytics sharedAnalyticsManager() {
        return sharedManager;
    }

    public void setCanUseNetwork(boolean canUseNetwork) {
        Log.i(TAG, "canUseNetwork: " + canUseNetwork);
    }

    public void setRestrictedTracking(boolean restrictedTracking) {
        Log.i(TAG, "restrictedTracking: " + restrictedTracking);
    }

    public void setDebugLogging(boolean debugLogging) {
        this.debugLogging = debugLogging;
        Log.i(TAG, "debugLogging: " + debugLogging);
    }

    public void appStartNotification(NSNotification notification) {
        record("app_start", notification.getName());
    }

    public void appForegroundNotification(NSNotification notification) {
        record("app_foreground", notification.getName());
    }

    public void appBackgroundNotification(NSNotification notification) {
        record("app_background", notification.getName());
    }

    public void appQuitNotification(NSNotification notification) {
        record("app_quit", notification.getName());
    }

    public void logAnalyticsEvent(String name) {
        record(name, null);
    }

    public void logAnalyticsEventWithContext(String name, NSDictionary context) {
        record(name, context);
    }

    private void record(String event, Object context) {
        if (debugLogging) {
            Log.d(TAG, "event: " + (context == null ? event : event + " " + context));
        }
    }
}
