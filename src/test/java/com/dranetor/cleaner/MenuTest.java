package com.dranetor.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The menu, sorting, refresh, and the settings with the language. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * The m button opens the menu, then the row is clicked on its list.
	 */
	static void menu(User user, int row) {
		ListView menu = user.findViewById(R.id.menulist);
		user.findViewById(R.id.m).performClick();
		shadowOf(menu).performItemClick(row);
	}

	static String sortBy(User user, int choice) {
		menu(user, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The label is read before clicking, since clicking the item closes the dialog.
		CharSequence label = shadowOf(dialog).getItems()[choice];
		shadowOf(dialog).clickOnItem(choice);
		// Choosing an order rescans, so this waits for the status line to show "apps" again.
		Phone.idleUntil(() -> Phone.text(user, R.id.shh).contains("apps"));
		return label + ": " + Phone.rows(user);
	}

	@Test
	public void menuButtonShowsAndHidesMenu() {
		User user = Phone.start();
		ListView menu = user.findViewById(R.id.menulist);
		user.findViewById(R.id.m).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Three rows, the last one being Cancel. Pressing m again hides the menu, and choosing row
		// 2 closes it too.
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("Cancel", ((MenuInfo) menu.getAdapter().getItem(2)).getMenutext());
		user.findViewById(R.id.m).performClick();
		assertEquals(View.INVISIBLE, menu.getVisibility());
		menu(user, 2);
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void sortOrdersEveryRowAndIsKept() {
		Phone.install("com.example.beta", "beta", 3 * Phone.MB, 0, 0);
		Phone.install("com.example.alpha", "Alpha", 1 * Phone.MB, 0, 0);
		Phone.install("com.example.gamma", "gamma", 2 * Phone.MB, 0, 0);
		User user = Phone.start();
		// Choices 0 to 3 are name ascending, name descending, size largest first and size smallest
		// first.
		assertEquals("Name, A to Z: Alpha 1.0 MB\nbeta 3.0 MB\ngamma 2.0 MB\n", sortBy(user, 0));
		assertEquals("Name, Z to A: gamma 2.0 MB\nbeta 3.0 MB\nAlpha 1.0 MB\n", sortBy(user, 1));
		assertEquals("Size, smallest first: Alpha 1.0 MB\ngamma 2.0 MB\nbeta 3.0 MB\n", sortBy(user, 3));
		assertEquals("Size, largest first: beta 3.0 MB\ngamma 2.0 MB\nAlpha 1.0 MB\n", sortBy(user, 2));
		// A fresh start keeps the last order chosen, largest first.
		assertEquals("beta 3.0 MB\ngamma 2.0 MB\nAlpha 1.0 MB\n", Phone.rows(Phone.start()));
	}

	@Test
	public void sizeSortSeesFractionsOfAKilobyte() {
		// 10445 / 1024 ≈ 10.2 and 10957 / 1024 ≈ 10.7 KB. Both are 10 whole KB, so the sort must
		// compare finer than whole kilobytes.
		Phone.install("com.example.small", "Small", 10445, 0, 0);
		Phone.install("com.example.large", "Large", 10957, 0, 0);
		User user = Phone.start();
		assertEquals("Size, largest first: Large 10.7 KB\nSmall 10.2 KB\n", sortBy(user, 2));
		assertEquals("Size, smallest first: Small 10.2 KB\nLarge 10.7 KB\n", sortBy(user, 3));
	}

	@Test
	public void refreshCountsAfresh() {
		Phone.install("com.example.one", "One", 1 * Phone.MB, 0, 0);
		User user = Phone.start();
		String first = Phone.text(user, R.id.shh);
		// Two refreshes in a row give the same status line, so counts are rebuilt, not added onto
		// the last ones.
		for (int i = 0; i < 2; i++) {
			user.findViewById(R.id.r).performClick();
			Phone.idleUntil(() -> Phone.text(user, R.id.shh).contains("apps"));
			assertEquals(first, Phone.text(user, R.id.shh));
		}
	}

	@Test
	public void settingsChangeTheLanguage() {
		Phone.install("com.example.one", "One", 1 * Phone.MB, 0, 0);
		// Built without Phone.start so the controller can drive the activity's lifecycle, so
		// storage is registered here.
		Phone.storage();
		ActivityController<User> app = Robolectric.buildActivity(User.class).setup();
		User user = app.get();
		Phone.idleUntil(() -> Phone.text(user, R.id.shh).contains("apps"));
		menu(user, 1);
		Intent settings = shadowOf(user).getNextStartedActivity();
		assertEquals(Preferencet.class.getName(), settings.getComponent().getClassName());
		Preferencet screen = Robolectric.buildActivity(Preferencet.class, settings).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
		((ListPreference) fragment.findPreference("lang")).setValue("ar");
		assertTrue(fragment.findPreference("pref6") != null && fragment.findPreference("pref7") != null);

		// After a stop and restart and then a refresh, the status line shows the Arabic wording
		// while the rows keep each app's own label and size.
		app.pause().stop().restart().start().resume();
		user.findViewById(R.id.r).performClick();
		Phone.idleUntil(() -> Phone.text(user, R.id.shh).contains("apps"));
		assertTrue(Phone.text(user, R.id.shh).startsWith("الذاكرة المتاحة: "));
		assertTrue(Phone.rows(user).startsWith("One 1.0 MB"));
		// A fresh start shows the button labels in Arabic too.
		User again = Phone.start();
		assertEquals("تنظيف الذاكرة المؤقتة", Phone.text(again, R.id.f));
		assertEquals("الذاكرة المؤقتة", Phone.text(again, R.id.button21));

		((ListPreference) fragment.findPreference("lang")).setValue("en");
		assertEquals("Clean cache", Phone.text(Phone.start(), R.id.f));
	}
}
