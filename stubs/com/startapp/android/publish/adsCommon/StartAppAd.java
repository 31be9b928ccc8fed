/*
 * Both methods do nothing here, where the SDK disables its splash ad and shows an interstitial.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK's interstitial ads, which this build cannot fetch: it holds only
 * the members the app calls, and shows no ad.
 */
public class StartAppAd {

	public static void disableSplash() {
	}

	public static void showAd(Context context) {
	}
}
