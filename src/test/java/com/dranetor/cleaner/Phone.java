/*
 * Test helpers shared by the suites. install registers an app with chosen cache, data and code
 * sizes. storage fixes the data partition's sizes. start opens User and waits for the first scan
 * to fill the status line. idleUntil alternates main-looper runs with short sleeps so work posted
 * from worker threads gets delivered. text and rows read what the screen shows.
 */
package com.dranetor.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/** The phone's side of a test run: installed apps, storage, and waiting on the app's threads. */
public class Phone {
	public static final int MB = 1024 * 1024;

	/** Gives the data partition 16 GB, 4 GB of them free. */
	public static void storage() {
		// Block counts at 4 KB per block: 4·1024·1024 blocks give 16 GB in total, and 1024·1024
		// blocks give 4 GB free and available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
	}

	public static void install(String pkg, String label, long cache, long data, long code) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.name = label;
		// The label is set both as name and as nonLocalizedLabel, so loading it needs no
		// resources.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags |= ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = cache;
		stats.dataSize = data;
		stats.codeSize = code;
		// Registers the stats, which the shadow's size query then reports for this package.
		shadowOf(context().getPackageManager()).addPackage(info, stats);
	}

	/** Opens the app as the launcher does, and waits for its cache scan. */
	public static User start() {
		// Registered on every start, so each test begins with the same storage.
		storage();
		User user = Robolectric.buildActivity(User.class).setup().get();
		// Done when the status line shows " KB" (nothing to free) or "apps" (a non-empty total).
		idleUntil(() -> text(user, R.id.shh).contains(" KB") || text(user, R.id.shh).contains("apps"));
		return user;
	}

	/** Runs the main looper, with the app's worker threads, until the condition holds. */
	public static void idleUntil(BooleanSupplier done) {
		// Fails after 10 seconds rather than hanging when the condition never holds.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The sleep gives worker threads time to post their results before the next idle.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more run delivers anything posted after the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static android.app.Application context() {
		return RuntimeEnvironment.getApplication();
	}

	public static String text(User user, int id) {
		return ((TextView) user.findViewById(id)).getText().toString();
	}

	/** The text of every row the list shows, title and value. */
	public static String rows(User user) {
		ListView list = user.findViewById(R.id.list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row, so the text comes from
			// getView alone.
			android.view.View row = list.getAdapter().getView(i, null, list);
			sb.append(((TextView) row.findViewById(R.id.apptitle)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.xcache)).getText()).append('\n');
		}
		return sb.toString();
	}
}
