/*
 * Sets up one app per value of the property, starts User, and prints the status line, then either
 * the empty-list text or each row, then the button label; it asserts nothing.
 */
package com.dranetor.cleaner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, as the README's start command does: a phone with the apps of
 * -Dcache.mb (each app's cache in MB, "1,3,0" if unset), then prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		String[] sizes = System.getProperty("cache.mb", "1,3,0").split(",");
		for (int i = 0; i < sizes.length; i++)
			Phone.install("com.example.app" + (i + 1), "App " + (i + 1),
					(long) (Double.parseDouble(sizes[i]) * Phone.MB), 0, 0);
		User user = Phone.start();
		System.out.println("status: " + Phone.text(user, R.id.shh));
		if (user.findViewById(R.id.not).getVisibility() == android.view.View.VISIBLE)
			System.out.println("not:    " + Phone.text(user, R.id.not));
		else
			System.out.print(Phone.rows(user));
		System.out.println("button: " + Phone.text(user, R.id.f));
	}
}
