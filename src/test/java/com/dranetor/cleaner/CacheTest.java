package com.dranetor.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the cache scan at start. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	@Test
	public void startListsAppsWithCache() {
		Phone.install("com.example.one", "One", 1 * Phone.MB, 0, 0);
		Phone.install("com.example.three", "Three", 3 * Phone.MB, 0, 0);
		Phone.install("com.example.none", "None", 0, 0, 0);
		User user = Phone.start();
		assertEquals("Free memory: 4.0 GB/16.0 GB Total : 4.0 MB/2apps", Phone.text(user, R.id.shh));
		assertEquals("One 1.0 MB\nThree 3.0 MB\n", Phone.rows(user));
		View row = ((ListView) user.findViewById(R.id.list)).getAdapter().getView(0, null, null);
		assertEquals("Cache size", ((TextView) row.findViewById(R.id.xsize)).getText().toString());
		assertEquals(4.0, User.gcache, 0.001);
	}

	@Test
	public void startWithoutCacheSaysSo() {
		Phone.install("com.example.none", "None", 0, 0, 0);
		User user = Phone.start();
		assertTrue(Phone.text(user, R.id.shh).endsWith("Total :  0 KB"));
		assertEquals(View.VISIBLE, user.findViewById(R.id.not).getVisibility());
		assertEquals("No more cache to free", Phone.text(user, R.id.not));
	}
}
