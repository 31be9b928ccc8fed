/*
 * Builds a PreferenceActivity straight from R.xml.settings, using the deprecated activity-level
 * call, so the preference framework stores every change.
 */
package com.dranetor.cleaner;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for API levels below 11: edits "lang", "pref6" and "pref7" in the default
 * shared preferences.
 */
public class Preferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
