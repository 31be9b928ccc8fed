/*
 * Checks the start-up cache scan, the per-app details dialog and clean-all against apps set up by
 * Phone.install. The shadowed package manager records the size passed to freeStorageAndNotify and
 * never calls the observer back. That means any change on screen after cleaning comes from the app
 * itself. It also throws on the size query for any package named "refused". tap and sizes open the
 * dialog for a list position and read its four size fields.
 */
package com.dranetor.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cache scan at start, an app's details, and cleaning all cache. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CacheTest.FreeingPackageManager.class)
public class CacheTest {

	/** The phone's package manager, noting how much storage the app asked it to free. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class FreeingPackageManager extends ShadowApplicationPackageManager {
		/**
		 * Holds the last size passed to freeStorageAndNotify.
		 */
		static long asked;

		@Implementation
		protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
			// The observer is never called, so cleanFreesAllCache proves the app updates without
			// waiting for it.
			asked = size;
		}

		/** Refuses the size query for the packages named "refused", as newer platforms do. */
		@Implementation
		protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
			// Throws before delegating, so only "refused" packages fail; every other package gets
			// the stats registered by Phone.install.
			if (packageName.contains("refused"))
				throw new UnsupportedOperationException();
			super.getPackageSizeInfoAsUser(packageName, userId, observer);
		}
	}

	@Test
	public void startListsAppsWithCache() {
		Phone.install("com.example.one", "One", 1 * Phone.MB, 0, 0);
		Phone.install("com.example.three", "Three", 3 * Phone.MB, 0, 0);
		Phone.install("com.example.none", "None", 0, 0, 0);
		User user = Phone.start();
		// The storage shows 4 of 16 GB free; 1 + 3 MB gives 4.0 MB over 2 apps, and the app with
		// no cache is left out.
		assertEquals("Free memory: 4.0 GB/16.0 GB Total : 4.0 MB/2apps", Phone.text(user, R.id.shh));
		assertEquals("One 1.0 MB\nThree 3.0 MB\n", Phone.rows(user));
		View row = ((ListView) user.findViewById(R.id.list)).getAdapter().getView(0, null, null);
		assertEquals("Cache size", ((TextView) row.findViewById(R.id.xsize)).getText().toString());
		// gcache is in MB: (1 + 3) MB gives 4.0.
		assertEquals(4.0, User.gcache, 0.001);
	}

	@Test
	public void scanGoesOnPastARefusedSizeQuery() {
		// The refused app is installed first, so the two apps after it are listed only if the scan
		// carries on past the exception.
		Phone.install("com.example.refused", "Refused", 2 * Phone.MB, 0, 0);
		Phone.install("com.example.one", "One", 1 * Phone.MB, 0, 0);
		Phone.install("com.example.three", "Three", 3 * Phone.MB, 0, 0);
		assertEquals("One 1.0 MB\nThree 3.0 MB\n", Phone.rows(Phone.start()));
	}

	@Test
	public void startWithoutCacheSaysSo() {
		Phone.install("com.example.none", "None", 0, 0, 0);
		User user = Phone.start();
		// This empty status reads "Total :", while the one after cleaning reads "Total:", so each
		// test matches its own form.
		assertTrue(Phone.text(user, R.id.shh).endsWith("Total :  0 KB"));
		assertEquals(View.VISIBLE, user.findViewById(R.id.not).getVisibility());
		assertEquals("No more cache to free", Phone.text(user, R.id.not));
	}

	static Dialog tap(User user, int position) {
		shadowOf((ListView) user.findViewById(R.id.list)).performItemClick(position);
		Phone.idleUntil(() -> true);
		return ShadowDialog.getLatestDialog();
	}

	static String sizes(Dialog d) {
		// Name, cache, data and total, joined by spaces.
		return ((TextView) d.findViewById(R.id.dapp)).getText() + " " + ((TextView) d.findViewById(R.id.dcache)).getText() + " "
				+ ((TextView) d.findViewById(R.id.ddata)).getText() + " " + ((TextView) d.findViewById(R.id.dtotal)).getText();
	}

	@Test
	public void rowOpensThatAppsDetails() {
		Phone.install("com.example.a", "A", 2 * Phone.MB, 3 * Phone.MB, 5 * Phone.MB);
		Phone.install("com.example.b", "B", 1 * Phone.MB, 1 * Phone.MB, 1 * Phone.MB);
		// A launch activity resolves only for A, so B's first button has nothing to start.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.a");
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.example.a";
		ri.activityInfo.name = "com.example.a.Main";
		shadowOf(Phone.context().getPackageManager()).addResolveInfoForIntent(launch, ri);
		User user = Phone.start();

		Dialog d = tap(user, 0);
		// A's total is 2 + 3 + 5 = 10 MB, adding the code size, which has no field of its own.
		assertEquals("A 2 MB 3 MB 10 MB", sizes(d));
		// The first three buttons start the launch, uninstall and app-details activities; the
		// fourth closes the dialog.
		d.findViewById(R.id.button1).performClick();
		Intent started = shadowOf(user).getNextStartedActivity();
		assertEquals("com.example.a.Main", started.getComponent().getClassName());
		d.findViewById(R.id.button2).performClick();
		started = shadowOf(user).getNextStartedActivity();
		assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, started.getAction());
		assertEquals("package:com.example.a", started.getDataString());
		d.findViewById(R.id.button3).performClick();
		started = shadowOf(user).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals("package:com.example.a", started.getDataString());
		d.findViewById(R.id.button4).performClick();
		assertFalse(d.isShowing());

		d = tap(user, 1);
		// For B, 1 + 1 + 1 gives a 3 MB total.
		assertEquals("B 1 MB 1 MB 3 MB", sizes(d));
		d.findViewById(R.id.button1).performClick();
		assertNull(shadowOf(user).getNextStartedActivity());
	}

	@Test
	public void cleanFreesAllCache() {
		Phone.install("com.example.one", "One", 1 * Phone.MB, 0, 0);
		User user = Phone.start();
		// One press empties the list, shows the empty text and toasts, all before any observer
		// callback.
		user.findViewById(R.id.f).performClick();
		assertEquals(100000000000L, FreeingPackageManager.asked);
		assertEquals(0, ((ListView) user.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("No more cache to free", Phone.text(user, R.id.not));
		assertTrue(Phone.text(user, R.id.shh).endsWith("Total:  0 KB"));
		assertEquals("All cache cleaned", ShadowToast.getTextOfLatestToast());
	}
}
