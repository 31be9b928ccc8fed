/*
 * Tests the running-tasks tab under Robolectric, with the ActivityManager shadow below standing in
 * for the phone. Before each test it registers five running services: the app's own, a system
 * app's and three user apps' of 50, 30 and 20 MB. Most tests open the tab by clicking button22 and
 * wait until view f's text holds a parenthesis. They then check the rows, the sort order, checkbox
 * binding, localized labels, and that Free kills only checked packages. The shadow's static map
 * and list outlive each test, so the @Before method must clear them first.
 */
package com.dranetor.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The running tasks and freeing them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TasksTest.Processes.class)
public class TasksTest {

	/** The phone's activity manager: each process's memory, and the packages whose processes were killed. */
	@Implements(ActivityManager.class)
	public static class Processes extends ShadowActivityManager {
		/**
		 * Maps a pid to its memory in MB, filled by run() and read by getProcessMemoryInfo.
		 */
		static final Map<Integer, Integer> pssMb = new HashMap<>();
		static final List<String> killed = new ArrayList<>();

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			// Only pids[0] is answered; a pid with no entry gives 0, and MB become kB, so pid 101
			// yields 50 * 1024 = 51200.
			info.otherPss = pssMb.getOrDefault(pids[0], 0) * 1024;
			return new Debug.MemoryInfo[] { info };
		}

		@Implementation
		protected void killBackgroundProcesses(String packageName) {
			// Only records the package, in call order with repeats kept, so the shadow keeps
			// reporting its services afterwards.
			killed.add(packageName);
		}
	}

	/**
	 * A new test instance starts with an empty list, so each test registers its own services.
	 */
	final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

	/**
	 * Installs the package under the given label, adds a service on that pid, and gives the pid
	 * its memory.
	 */
	void run(String pkg, String label, int pid, int mb) {
		Phone.install(pkg, label, 0, 0, 0);
		ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
		s.service = new ComponentName(pkg, pkg + ".Work");
		s.pid = pid;
		services.add(s);
		Processes.pssMb.put(pid, mb);
	}

	@Before
	public void phone() {
		Processes.pssMb.clear();
		Processes.killed.clear();
		// The app's own service on pid 105 is given 10 MB, yet it is absent from the rows and the
		// total below.
		ActivityManager.RunningServiceInfo own = new ActivityManager.RunningServiceInfo();
		own.service = new ComponentName("com.dranetor.cleaner", "com.dranetor.cleaner.Checker");
		own.pid = 105;
		services.add(own);
		Processes.pssMb.put(105, 10);
		run("com.example.system", "Sys", 104, 40);
		// Marked as a system app after install; its 40 MB are left out of the rows and of the Free
		// total.
		shadowOf(Phone.context().getPackageManager()).getInternalMutablePackageInfo("com.example.system").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		run("com.example.fifty", "Fifty", 101, 50);
		run("com.example.thirty", "Thirty", 102, 30);
		run("com.example.twenty", "Twenty", 103, 20);
		ActivityManager am = (ActivityManager) Phone.context().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(services);
	}

	/**
	 * Returns once the Free button's text holds a parenthesis, as in "Free(100 MB)".
	 */
	static User tasks() {
		User user = Phone.start();
		user.findViewById(R.id.button22).performClick();
		Phone.idleUntil(() -> Phone.text(user, R.id.f).contains("("));
		return user;
	}

	@Test
	public void tabListsRunningApps() {
		User user = tasks();
		assertEquals("Fifty 50 MB\nThirty 30 MB\nTwenty 20 MB\n", Phone.rows(user));
		assertTrue(Phone.text(user, R.id.shh).startsWith("Running : 3 "));
		// 50 + 30 + 20 = 100; the own 10 MB and the system 40 MB are not counted.
		assertEquals("Free(100 MB)", Phone.text(user, R.id.f));
		// The phone draws the window on its next frame.
		DisplayMetrics screen = user.getResources().getDisplayMetrics();
		View window = user.getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, screen.widthPixels, screen.heightPixels);
		window.draw(new Canvas(Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888)));
		ListView list = user.findViewById(R.id.list);
		// A null convertView makes a new row bound to the first task, Fifty.
		View row = list.getAdapter().getView(0, null, list);
		CheckBox box = row.findViewById(R.id.cbox);
		assertTrue(box.isChecked());
		box.performClick();
		// The row's view is reused for the next row, then for the first again.
		list.getAdapter().getView(1, row, list);
		// Rebound to Thirty, the box shows Thirty's own checked state, not the click made on
		// Fifty.
		assertTrue(box.isChecked());
		list.getAdapter().getView(0, row, list);
		// Rebound to Fifty, the unchecked state comes back, so the click was stored in the item,
		// not the view.
		assertFalse(box.isChecked());
		assertFalse(((AppInfo) list.getAdapter().getItem(0)).isSelected());
		assertTrue(((AppInfo) list.getAdapter().getItem(1)).isSelected());
	}

	@Test
	public void serviceOfAnUnknownPackageIsSkipped() {
		ActivityManager.RunningServiceInfo gone = new ActivityManager.RunningServiceInfo();
		gone.service = new ComponentName("com.example.gone", "com.example.gone.Work");
		gone.pid = 106;
		// Put first, so the unknown package is met before the known ones and must not stop the
		// listing.
		services.add(0, gone);
		// Registered again because the list changed after the @Before method.
		shadowOf((ActivityManager) Phone.context().getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
		assertEquals("Fifty 50 MB\nThirty 30 MB\nTwenty 20 MB\n", Phone.rows(tasks()));
	}

	@Test
	@Config(qualifiers = "ar-rEG")
	public void phoneLanguageNamesTheRows() {
		Phone.install("com.example.one", "One", 1 * Phone.MB, 0, 0);
		// Not switched to the tasks tab yet, so the first row shows the cache-size label.
		User user = Phone.start();
		assertTrue(Phone.text(user, R.id.shh).startsWith("الذاكرة المتاحة: "));
		ListView list = user.findViewById(R.id.list);
		assertEquals("حجم الذاكرة المؤقتة", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xsize)).getText());
		user.findViewById(R.id.button22).performClick();
		Phone.idleUntil(() -> Phone.text(user, R.id.f).contains("("));
		// The same row position now shows the used-memory label.
		assertEquals("الذاكرة المستخدمة :", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xsize)).getText());
	}

	@Test
	public void sortAppliesToEveryTask() {
		// commit() writes at once, so the preference is stored before the screen starts.
		PreferenceManager.getDefaultSharedPreferences(Phone.context()).edit().putBoolean("ca", true).commit();
		assertEquals("Twenty 20 MB\nThirty 30 MB\nFifty 50 MB\n", Phone.rows(tasks()));
	}

	@Test
	public void freeKillsCheckedApps() {
		User user = tasks();
		ListView list = user.findViewById(R.id.list);
		((AppInfo) list.getAdapter().getItem(1)).setSelected(false);
		user.findViewById(R.id.f).performClick();
		// Lets the work posted by the click run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Processes.killed.contains("com.example.fifty"));
		assertTrue(Processes.killed.contains("com.example.twenty"));
		assertFalse(Processes.killed.contains("com.example.thirty"));
		assertEquals("All tasks killed", ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.text(user, R.id.shh).startsWith("Running : 0 "));
		assertEquals("No tasks to clear", Phone.text(user, R.id.not));
		assertEquals(View.INVISIBLE, list.getVisibility());

		user.findViewById(R.id.button21).performClick();
		Phone.idleUntil(() -> Phone.text(user, R.id.f).equals("Clean cache") && list.getVisibility() != View.INVISIBLE);
		user.findViewById(R.id.button22).performClick();
		// The shadow still reports the same three services, yet the tab comes back empty with 0 MB
		// to free.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals("Free 0 MB", Phone.text(user, R.id.f));
		assertEquals("No tasks to clear", Phone.text(user, R.id.not));
	}
}
