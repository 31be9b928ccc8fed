/*
 * Hosts the settings resource in a PreferenceFragment that fills the activity's content area.
 */
package com.dranetor.cleaner;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

/**
 * Settings screen from API level 11: the same settings as Preferences, shown in a fragment.
 */
public class Preferencet extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replace, not add, keeps a single settings fragment when the activity is recreated and
		// the framework restores the old one.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new Settings()).commit();
	}

	/**
	 * Static, so the framework can rebuild the fragment through its no-argument constructor.
	 */
	public static class Settings extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);
		}
	}
}
