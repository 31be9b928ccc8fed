/*
 * Registers three in-memory providers under the call_log, sms and mms authorities and fills them
 * with typed rows. It seeds the clipboard and sets pref6 and pref7. The history tab, with each
 * permission answered, should list every source with its record count. Clearing should empty only
 * the ticked sources. grant answers permission requests in the order the app makes them, and
 * counts reads the adapter's AppInfo items straight back.
 */
package com.dranetor.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The history sources and clearing them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/** The phone's call-log, SMS or MMS store: one table, each row's call type or SMS box in "type". */
	public static class Store extends ContentProvider {
		/**
		 * create(null) gives each provider instance its own in-memory database, so the three
		 * stores never share rows.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			// The columns beyond type are there so queries that name them in a projection do not
			// fail.
			db.execSQL("create table t (_id integer primary key, type integer, thread_id, address, person, date, body, msg_box, read, sub)");
			return true;
		}

		void add(String type, int n) {
			ContentValues v = new ContentValues();
			v.put("type", type);
			// Inserts n identical rows; the integer primary key gives each one its own _id.
			for (int i = 0; i < n; i++)
				db.insert("t", null, v);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String box = uri.getLastPathSegment();
			if (uri.getAuthority().equals("sms") && box != null)
				return db.query("t", projection, "type=?", new String[] { box }, null, null, order);
			return db.query("t", projection, selection, args, null, null, order);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			String id = uri.getLastPathSegment();
			// A numeric last segment deletes that single row; any other URI deletes by the app's
			// selection.
			if (id != null && id.matches("\\d+"))
				return db.delete("t", "_id=?", new String[] { id });
			return db.delete("t", selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	Store calls, sms, mms;
	ClipboardManager clipboard;

	@Before
	public void phone() {
		calls = Robolectric.buildContentProvider(Store.class).create("call_log").get();
		calls.add("3", 2);
		// Type 3 twice, type 1 three times and type 2 once become the counts 2, 3 and 1 for
		// missed, incoming and outgoing calls.
		calls.add("1", 3);
		calls.add("2", 1);
		sms = Robolectric.buildContentProvider(Store.class).create("sms").get();
		sms.add("inbox", 4);
		sms.add("sent", 2);
		sms.add("draft", 1);
		mms = Robolectric.buildContentProvider(Store.class).create("mms").get();
		// One MMS row; its type is never filtered on.
		mms.add("", 1);
		clipboard = (ClipboardManager) Phone.context().getSystemService(Context.CLIPBOARD_SERVICE);
		// Gives the clipboard text so that clearing it can be seen.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
		// With these values the call and browser sources start ticked and the SMS and MMS rows do
		// not, as tabAsksThenListsSources expects.
		PreferenceManager.getDefaultSharedPreferences(Phone.context()).edit().putBoolean("pref7", true)
				.putBoolean("pref6", false).commit();
	}

	/** Presses the history tab and answers each permission the app asks for. */
	static void grant(User user, int... answers) {
		user.findViewById(R.id.button23).performClick();
		for (int answer : answers) {
			// Each answer goes to the latest request; the app issues the next request in response
			// to the previous answer.
			ShadowActivity.PermissionsRequest asked = shadowOf(user).getLastRequestedPermission();
			if (answer == PackageManager.PERMISSION_GRANTED)
				shadowOf(Phone.context()).grantPermissions(asked.requestedPermissions);
			// The permission is granted before the result is delivered, so any check the app makes
			// in response already sees it.
			user.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { answer });
		}
	}

	static String counts(User user) {
		StringBuilder sb = new StringBuilder();
		ListView list = user.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AppInfo a = (AppInfo) list.getAdapter().getItem(i);
			// Each source appears as "Title=pid", with "+" when it is ticked.
			sb.append(a.getTitle()).append('=').append(a.getPid()).append(a.isSelected() ? "+ " : " ");
		}
		return sb.toString().trim();
	}

	@Test
	public void tabAsksThenListsSources() {
		User user = Phone.start();
		grant(user, 0, 0, 0);
		Phone.idleUntil(() -> Phone.text(user, R.id.shh).startsWith("History records"));
		assertEquals("Browser=0+ Google Play History=-1+ Clipboard=-1+ Missed calls=2+ Incoming calls=3+ Outgoing calls=1+ "
				+ "SMS inbox=4 Sent SMS=2 SMS drafts=1 Failed SMS=0 MMS=1 Map=-1+ Gmail=-1+", counts(user));
		// 14 adds every count that is not -1: 0 + 2 + 3 + 1 + 4 + 2 + 1 + 0 + 1.
		assertEquals("History records: 14", Phone.text(user, R.id.shh));
		assertTrue(Phone.rows(user).contains("Google Play History \nClipboard \nMissed calls 2\nIncoming calls 3\n"));
		assertEquals("Clear history", Phone.text(user, R.id.f));
	}

	@Test
	public void denialListsNothing() {
		User user = Phone.start();
		grant(user, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
		Phone.idleUntil(() -> true);
		// After a denial the last request is still READ_SMS, so no third permission is asked for
		// and no source list is built.
		assertEquals(Manifest.permission.READ_SMS, shadowOf(user).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(((ListView) user.findViewById(R.id.list)).getAdapter() instanceof Priva);
	}

	@Test
	public void clearEmptiesCheckedSources() {
		User user = Phone.start();
		grant(user, 0, 0, 0);
		Phone.idleUntil(() -> Phone.text(user, R.id.shh).equals("History records: 14"));
		user.findViewById(R.id.f).performClick();
		// Only the ticked call sources are emptied: 14 − (2 + 3 + 1) = 8. SMS and MMS keep theirs,
		// and the clipboard is cleared.
		Phone.idleUntil(() -> Phone.text(user, R.id.shh).equals("History records: 8"));
		assertTrue(counts(user).contains("Missed calls=0+ Incoming calls=0+ Outgoing calls=0+ SMS inbox=4 Sent SMS=2 SMS drafts=1 Failed SMS=0 MMS=1 "));
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
