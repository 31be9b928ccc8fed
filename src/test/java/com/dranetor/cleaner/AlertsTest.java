/*
 * Drives User through Robolectric, with static mocks of Calendar and StartAppAd and shadowed
 * connectivity, alarms and notifications. openOn fixes the weekday the app reads at start. network
 * sets Wi-Fi and mobile state before a start, because the ad tests check whether an ad call was
 * made. The boot test follows the chain end to end: the boot broadcast schedules the alarm, the
 * alarm starts Checker, and Checker posts or skips the notice depending on User.gcache.
 */
package com.dranetor.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** The rate prompt, the back key with its ad, and the background check. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	/** Opens the app on the given day of the week. */
	static User openOn(int day) {
		// The static mock lives only inside this block, so the app must read the day during
		// Phone.start; CALLS_REAL_METHODS leaves every other Calendar call real.
		try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
			clock.when(Calendar::getInstance).thenAnswer(i -> {
				Calendar c = (Calendar) i.callRealMethod();
				// Only the weekday moves; the real date and time within that week stay.
				c.set(Calendar.DAY_OF_WEEK, day);
				return c;
			});
			return Phone.start();
		}
	}

	static AlertDialog prompt() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Yields null unless the latest dialog is still showing and has the rate title, so other
		// dialogs never count as the prompt.
		return d != null && d.isShowing() && shadowOf(d).getTitle().equals("Rate this app") ? d : null;
	}

	@Test
	public void ratePromptOnSundayUntilRated() {
		// No prompt on Monday. On Sunday, the negative button only closes it and leaves "mak"
		// false, so the next Sunday asks again. The positive button opens the store and sets
		// "mak", after which no prompt appears.
		openOn(Calendar.MONDAY);
		assertNull(prompt());
		openOn(Calendar.SUNDAY);
		AlertDialog prompt = prompt();
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A condition that is already true runs the main looper just once.
		Phone.idleUntil(() -> true);
		assertFalse(prompt.isShowing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(Phone.context()).getBoolean("mak", false));
		User user = openOn(Calendar.SUNDAY);
		prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idleUntil(() -> true);
		Intent store = shadowOf(user).getNextStartedActivity();
		assertEquals("market://details?id=com.dranetor.cleaner", store.getDataString());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(Phone.context()).getBoolean("mak", false));
		openOn(Calendar.SUNDAY);
		assertNull(prompt());
	}

	/** Wi-Fi connected or not, and mobile data off. */
	static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) Phone.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		String[] names = { "MOBILE", "WIFI" };
		// TYPE_MOBILE is 0 and TYPE_WIFI is 1, so the loop covers both and names[type] lines up
		// with each.
		for (int type = ConnectivityManager.TYPE_MOBILE; type <= ConnectivityManager.TYPE_WIFI; type++) {
			// Mobile is never connected; Wi-Fi is connected only when asked.
			NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected && type == ConnectivityManager.TYPE_WIFI);
			// newInstance takes no type name, so it is set on the field.
			ReflectionHelpers.setField(info, "mTypeName", names[type]);
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	static void back(User user) {
		// Sends both the press and the release, as a real back key does.
		user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backShowsAdOnlineAndCloses() {
		try (MockedStatic<StartAppAd> ads = mockStatic(StartAppAd.class)) {
			network(false);
			User user = Phone.start();
			back(user);
			assertTrue(user.isFinishing());
			// Offline, back closes the app without any ad call.
			ads.verify(() -> StartAppAd.showAd(user), never());

			network(true);
			User online = Phone.start();
			back(online);
			assertTrue(online.isFinishing());
			ads.verify(() -> StartAppAd.showAd(online));
		}
	}

	@Test
	public void freeAndClearAskForAds() {
		try (MockedStatic<StartAppAd> ads = mockStatic(StartAppAd.class)) {
			network(true);
			User user = Phone.start();
			user.findViewById(R.id.button22).performClick();
			// Waits until the f button's label gains a "(" before pressing it.
			Phone.idleUntil(() -> Phone.text(user, R.id.f).contains("("));
			user.findViewById(R.id.f).performClick();
			ads.verify(() -> StartAppAd.showAd(user));
			// 0 is PERMISSION_GRANTED, so all three requests are granted.
			HistoryTest.grant(user, 0, 0, 0);
			Phone.idleUntil(() -> Phone.text(user, R.id.shh).startsWith("History records"));
			user.findViewById(R.id.f).performClick();
			// times(2) counts both presses of f: one in the cache view and one in the history
			// view.
			ads.verify(() -> StartAppAd.showAd(user), times(2));
			Phone.idleUntil(() -> Phone.text(user, R.id.shh).startsWith("History records"));
		}
	}

	@Test
	public void bootSchedulesTheCheck() throws Exception {
		Phone.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Phone.idleUntil(() -> true);
		AlarmManager alarms = (AlarmManager) Phone.context().getSystemService(Context.ALARM_SERVICE);
		// Expects one repeating RTC_WAKEUP alarm every 20 minutes, first due about 2 minutes from
		// now, within 5 seconds.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(20 * 60 * 1000, alarm.getIntervalMs());
		assertEquals(2 * 60 * 1000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);
		// Firing the alarm's pending intent must start Checker; the intent is captured so the
		// service can be built from it.
		alarm.operation.send();
		Phone.idleUntil(() -> true);
		Intent check = shadowOf(Phone.context()).getNextStartedService();
		assertEquals(Checker.class.getName(), check.getComponent().getClassName());

		NotificationManager nm = (NotificationManager) Phone.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// A 4 MB app makes the start-up scan set User.gcache to 4, which the notice shows as "4.0
		// MB".
		Phone.install("com.example.four", "Four", 4 * Phone.MB, 0, 0);
		Phone.start();
		// Robolectric does not run started services on its own, so Checker is built and started by
		// hand.
		Checker checker = Robolectric.buildService(Checker.class, check).create().startCommand(0, 1).get();
		assertTrue(shadowOf(checker).isStoppedBySelf());
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("4.0 MB of cache can be freed", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(User.class.getName(), open.getComponent().getClassName());

		nm.cancelAll();
		// With no cache, Checker still stops itself but posts nothing.
		User.gcache = 0;
		checker = Robolectric.buildService(Checker.class, check).create().startCommand(0, 2).get();
		assertTrue(shadowOf(checker).isStoppedBySelf());
		assertEquals(0, shadowOf(nm).size());
	}
}
