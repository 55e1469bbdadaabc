/*
 * Holds app-wide settings as public static fields: logging and build-target switches, in-app
 * purchase SKUs and key, analytics credentials, share targets and the activity class names used to
 * post to social apps.
 */
package com.evtetec.common;

public class Constants {
	/**
	 * These fields are not final, so any code can change them at runtime.
	 */
	public static boolean LOGGING = true;
	public static boolean GOOGLE_BUILD= true;
	
	public static String AMAZON_IAP_CRANKY_SKU = "2206472";
	
	public static String GOOGLE_IAP_CRANKY_SKU = "2206519";
	public static String GOOGLE_IAP_PUBLIC_KEY = 
		"YOUR_GOOGLE_IAP_PUBLIC_KEY";
	
	public enum shareTarget{
		FACEBOOK, FACEBOOK_LOGIN_ONLY, TWITTER
	}

	public static String JAPAN_APP_ID = "YOUR_JAPAN_APP_ID";

	public static String DMO_ANALYTICS_APP_KEY = "YOUR_DMO_ANALYTICS_APP_KEY";
	public static String DMO_ANALYTICS_SECRET = "YOUR_DMO_ANALYTICS_SECRET";

	public static String FACEBOOK_POST_ACTIVITY = "com.facebook.katana.activity.photos.UploadPhotoActivity"; 
	public static String TWITTER_POST_ACTIVITY = "com.twitter.android.PostActivity";
	
}
