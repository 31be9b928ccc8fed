/*
 * init ignores its arguments, where the SDK starts its ad service for that app ID.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Stand-in for the StartApp ad SDK's entry point, which this build cannot fetch: it holds only the
 * member the app calls, and starts no ad service.
 */
public class StartAppSDK {

	public static void init(Activity activity, String appId, boolean returnAds) {
	}
}
