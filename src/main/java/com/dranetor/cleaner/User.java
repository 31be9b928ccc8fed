/*
 * Runs a single screen with three tabs, kept apart by the mode field: apps with a non-zero cache,
 * running services, and stored history such as messages, call log entries and search suggestions.
 * Each tab's scan runs on a background thread, fills the shared newAppInfo list and hands it back
 * through runOnUiThread to an adapter bound to appList. The action button then goes through
 * runAction(), which clears cache storage, kills the selected tasks or deletes the selected
 * history. Package sizes come from a hidden PackageManager method called by reflection, and the
 * semaphore sem lets only one size query be outstanding at a time. The status line is built in
 * steps: showStorage() writes the storage text, and the later result handlers append to it or
 * replace it. The language from the "lang" preference is reapplied at creation, start, resume,
 * refresh and configuration changes.
 */
package com.dranetor.cleaner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.CallLog;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Implements Runnable so that new Thread(this) runs the installed-app scan in run(); onCreate(),
 * the cache tab handler and refresh() each start such a thread.
 */
public class User extends Activity implements Runnable {
	/**
	 * Total cache of the listed apps in MB: showCache() sets it to the summed KB value divided by
	 * 1024. Being static, it belongs to the class rather than to one activity instance.
	 */
	static double gcache = 0;
	/**
	 * SDK level read once when the class loads; the clipboard, storage, icon, uninstall and
	 * settings code branches on it to pick the older or newer platform call.
	 */
	static final int apiLevel = Build.VERSION.SDK_INT;
	/**
	 * Static manager assigned in onCreate(); loadHistory() and showDetails() use it for labels and
	 * icons, so it is null before the first onCreate().
	 */
	private static PackageManager pm = null;
	private AppListAdapter adapter;
	public TextView emptyText;
	private Button actionButton;
	/**
	 * cacheStr, dataStr and totalStr carry the formatted sizes from the size callback in
	 * showDetails() to the runnable that callback posts to the UI thread.
	 */
	private String cacheStr;
	private String dataStr;
	private String totalStr;
	/**
	 * Adapter for the running-tasks tab (mode 2); loadTasks() hands it the filtered list.
	 */
	private Kifa taskAdapter;
	private ListView menuList;
	private ListView appList;
	private Menu menuadapter;
	private List<MenuInfo> menuinfo;
	/**
	 * Working list shared by all three tabs. run() and loadTasks() replace it with a freshly built
	 * list, while loadHistory() appends to it, so every caller of loadHistory() clears it first.
	 * It stays null until run() first assigns it.
	 */
	private List<AppInfo> newAppInfo;
	private Priva historyAdapter;
	/**
	 * One dialog serves all three tabs and the history deletion; it is shown before a scan or
	 * deletion and dismissed by the UI-thread handler that finishes that work.
	 */
	private ProgressDialog progressDialog;
	PackageManager packageMgr;
	private SharedPreferences preferences;
	private Button refreshButton;
	SegmentedGroup segmented;
	/**
	 * Sum of the selected tasks' memory in MB, built in loadTasks() and shown on the action
	 * button; reset to 0 before each reload.
	 */
	private int totalSelectedMb;
	private Button menuButton;
	boolean adshown = false;
	/**
	 * Summed cache size of the listed apps in KB, accumulated by showCache(). showCache() divides
	 * it to MB in place once it passes 1000, and run(), refresh() and loadTasks() reset it to 0.0.
	 */
	private double cstotal = 0.0;
	private TextView statusText = null;
	/**
	 * availableMem and totalMem hold the storage text built by showStorage(); refresh() reuses
	 * them without measuring the storage again.
	 */
	private String availableMem = "";
	private String totalMem = "";
	/**
	 * newavailable and newtotal are the whole-number counterparts written by showStorageWhole().
	 */
	private String newavailable = "";
	private String newtotal = "";
	/**
	 * Cache total text built by showCache() and appended to the status line.
	 */
	private String memTotalText = null;
	/**
	 * One permit with fair ordering. retrievedInstallApps() takes it before each size query and
	 * the query's callback gives it back, so the next package waits until the previous size has
	 * arrived; getRunningApps() takes and returns it around each entry.
	 */
	final Semaphore sem = new Semaphore(1, true);
	/**
	 * Reassigned in onCreate(); used for resources and content resolvers throughout, including
	 * from worker threads.
	 */
	Context context = this;
	/**
	 * Sort flags that sortByPreference() loads from the keys "aa", "ad", "ca" and "cd", which
	 * sort() writes.
	 */
	boolean sortByNameAsc = false;
	boolean sortByNameDesc = false;
	boolean sortBySizeAsc = false;
	boolean sortBySizeDesc = false;
	boolean walk = true;
	/**
	 * Language code applied as the default locale; read from the "lang" preference with the system
	 * language as default, and set to "en" when reading fails.
	 */
	String lang = "en";
	boolean show = true;
	/**
	 * 1 = cache list, 2 = running tasks, 3 = history sources; runAction(), refresh() and the
	 * item-click handler branch on it.
	 */
	private int mode = 1;

	/**
	 * Row icons for the history tab; loadHistory() first gives each one the placeholder drawable
	 * and then replaces it when a package or resource lookup succeeds.
	 */
	private Drawable browserIcon = null;
	private Drawable storeIcon = null;
	private Drawable missedIcon = null;
	private Drawable incomingIcon = null;
	private Drawable outgoingIcon = null;
	private Drawable gmailIcon = null;
	private Drawable mapsIcon = null;
	/**
	 * Only runAction() writes it, setting it to true, so once tasks are killed it stays true for
	 * the life of this activity instance.
	 */
	private boolean tasksKilled = false;
	/**
	 * Starting selection for the message rows and the call rows, read in loadHistory() from the
	 * keys "pref6" and "pref7".
	 */
	private boolean smsSelected = false;
	private boolean callsSelected = false;
	/**
	 * Record count across all history sources, summed on the worker thread in loadHistory() and
	 * shown in the status line.
	 */
	private int historyCount = 0;
	/**
	 * Read from the "mak" key in onCreate(); the rate prompt appears only while it is false.
	 */
	private boolean rated = false;

	/**
	 * Counts the records of each history source and builds one row per source, in the fixed order
	 * that clearSelectedHistory() reads by position. The queries and package lookups run on a new
	 * thread; rows are appended to newAppInfo, which the caller must have emptied, and the UI
	 * thread then shows them through historyAdapter. Rows that carry -1 as their count have no
	 * record query behind them.
	 */
	public void loadHistory() {

		try {

			// The dialog is shown only when it is not already up, since the tab handler and the
			// permission callback show it before calling here.
			progressDialog.setMessage(context.getResources().getString(
					R.string.pls_wait));
			if (progressDialog.isShowing() == false) {
				progressDialog.show();
			}
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		Thread pr = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// Placeholder drawables come first, so every icon field holds a drawable even
					// when the package lookups below fail.
					browserIcon = context.getResources().getDrawable(R.drawable.def);
					storeIcon = context.getResources().getDrawable(R.drawable.def);
					missedIcon = context.getResources().getDrawable(R.drawable.def);
					incomingIcon = context.getResources().getDrawable(R.drawable.def);
					outgoingIcon = context.getResources().getDrawable(
							R.drawable.def);

					gmailIcon = context.getResources().getDrawable(
							R.drawable.def);
					mapsIcon = context.getResources().getDrawable(R.drawable.def);
				} catch (Exception e3) {
					e3.printStackTrace();
				}

				// Content URIs for the SMS folders and for MMS; each is counted separately below.
				Uri inbox = Uri.parse("content://sms/inbox");
				Uri sent = Uri.parse("content://sms/sent");
				Uri failed = Uri.parse("content://sms/failed");
				Uri draft = Uri.parse("content://sms/draft");
				Uri allm = Uri.parse("content://mms/");
				Cursor ab = null;
				// Each query sits in its own try, so a provider that refuses the query leaves only
				// that cursor null and the remaining sources are still counted.
				try {
					ab = getContentResolver().query(Browser.SEARCHES_URI, null,
							null, null, null);
				} catch (Exception e5) {
					e5.printStackTrace();
				}
				Cursor c = null;
				try {
					c = context.getContentResolver().query(inbox, null, null,
							null, null);
				} catch (Exception e5) {
					e5.printStackTrace();
				}
				Cursor c2 = null;
				try {
					c2 = context.getContentResolver().query(sent, null, null,
							null, null);
				} catch (Exception e5) {
					e5.printStackTrace();
				}
				Cursor c3 = null;
				try {
					c3 = context.getContentResolver().query(failed, null, null,
							null, null);
				} catch (Exception e5) {
					e5.printStackTrace();
				}
				Cursor c4 = null;
				try {
					c4 = context.getContentResolver().query(draft, null, null,
							null, null);
				} catch (Exception e5) {
					e5.printStackTrace();
				}

				Cursor c5 = null;
				try {
					// The call log is queried three times with a type filter, giving separate
					// counts for outgoing (c5), incoming (c6) and missed (c7) calls.
					c5 = getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
							"type=?", new String[] { String.valueOf(CallLog.Calls.OUTGOING_TYPE) }, null);
				} catch (Exception e4) {
					e4.printStackTrace();
				}

				Cursor c6 = null;
				try {
					c6 = getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
							"type=?", new String[] { String.valueOf(CallLog.Calls.INCOMING_TYPE) }, null);
				} catch (Exception e4) {
					e4.printStackTrace();
				}

				Cursor c7 = null;
				try {
					c7 = getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
							"type=?", new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE) }, null);
				} catch (Exception e4) {
					e4.printStackTrace();
				}
				Cursor c8 = getContentResolver().query(allm, null, null, null,
						null);

				try {
					// A source whose provider is missing (a null cursor) counts as 0.
					historyCount = count(ab) + count(c)
							+ count(c2) + count(c3) + count(c4)
							+ count(c5) + count(c6) + count(c7)
							+ count(c8);
				} catch (Exception e3) {
					e3.printStackTrace();
				}

				List<ApplicationInfo> packages = getPackageManager()
						.getInstalledApplications(0);
				for (int i = 0; i < packages.size(); i++) {

					try {
						// getApplicationInfo throws for a package that is not installed, which
						// skips the rest of this block; icons already set, or the placeholders,
						// stay in place.
						browserIcon = getPackageManager().getApplicationInfo(
								"com.android.browser", 0).loadIcon(
								getPackageManager());
						if (browserIcon == null) {
							browserIcon = getPackageManager().getApplicationInfo(
									"com.google.android.browser", 0)
									.loadIcon(getPackageManager());
						}
						storeIcon = getPackageManager().getApplicationInfo(
								"com.android.vending", 0).loadIcon(
								getPackageManager());

						if (storeIcon == null) {
							storeIcon = getPackageManager().getApplicationInfo(
									"com.google.android.vending", 0)
									.loadIcon(getPackageManager());
						}
						mapsIcon = getPackageManager()
								.getApplicationInfo(
										"com.google.android.apps.maps", 0)
								.loadIcon(getPackageManager());
						gmailIcon = getPackageManager()
								.getApplicationInfo("com.google.android.gm",
										0).loadIcon(getPackageManager());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				try {
					// pref6 is passed as the last AppInfo argument of the five message rows and
					// pref7 as that of the three call rows; the other rows pass true.
					smsSelected = preferences.getBoolean("pref6", false);
					callsSelected = preferences.getBoolean("pref7", false);
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				try {
					// The three call rows get their own call-type symbols in place of the
					// placeholders.
					missedIcon = context.getResources().getDrawable(
							R.drawable.sym_call_missed);
					incomingIcon = context.getResources().getDrawable(
							R.drawable.sym_call_incoming);
					outgoingIcon = context.getResources().getDrawable(
							R.drawable.sym_call_outgoing);
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				try {
					// Row 0. If the label lookup or ab fails, a fixed label with count 0 and no
					// icon is added instead, so the row still occupies position 0.
					newAppInfo.add(new AppInfo(getPackageManager()
							.getApplicationInfo("com.android.browser", 0)
							.loadLabel(pm).toString(), ab.getCount(), browserIcon, true));
				} catch (Exception e) {
					newAppInfo.add(new AppInfo("Browser", 0, null, true));
				}
				try {
					// Row 1 carries -1 as its count; its fallback likewise keeps the position
					// filled.
					newAppInfo.add(new AppInfo(getPackageManager()
							.getApplicationInfo("com.android.vending", 0)
							.loadLabel(pm).toString(), -1, storeIcon, true));
				} catch (Exception e) {
					newAppInfo.add(new AppInfo("Google Play History", -1, null,
							true));
				}
				try {
					// Row 2, the clipboard, is built from app resources only.
					newAppInfo.add(new AppInfo(context.getResources()
							.getString(R.string.clipboard), -1, context
							.getResources().getDrawable(R.drawable.clb), true));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Rows 3 to 5 take the missed, incoming and outgoing counts from c7, c6 and c5
					// in that order.
					newAppInfo.add(new AppInfo(context.getResources()
							.getString(R.string.mis_calls), c7.getCount(),
							missedIcon, callsSelected));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					newAppInfo.add(new AppInfo(context.getResources()
							.getString(R.string.inco_calls), c6.getCount(),
							incomingIcon, callsSelected));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					newAppInfo.add(new AppInfo(context.getResources()
							.getString(R.string.out_calls), c5.getCount(),
							outgoingIcon, callsSelected));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Rows 6 to 10 are inbox, sent, draft, failed and MMS, counted from c, c2, c4,
					// c3 and c8.
					newAppInfo.add(new AppInfo(context.getResources()
							.getString(R.string.inbox), c.getCount(), context
							.getResources().getDrawable(R.drawable.in),
							smsSelected));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					newAppInfo.add(new AppInfo(context.getResources()
							.getString(R.string.outbox), c2.getCount(),
							context.getResources().getDrawable(R.drawable.out),
							smsSelected));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					newAppInfo.add(new AppInfo(context.getResources()
							.getString(R.string.draft), c4.getCount(), context
							.getResources().getDrawable(R.drawable.in),
							smsSelected));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					newAppInfo.add(new AppInfo(context.getResources()
							.getString(R.string.failed), c3.getCount(),
							context.getResources().getDrawable(R.drawable.out),
							smsSelected));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					newAppInfo.add(new AppInfo(context.getResources()
							.getString(R.string.mms), c8.getCount(), context
							.getResources().getDrawable(R.drawable.in),
							smsSelected));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cursors are closed only after every count has been read; null ones, from refused
				// queries, are skipped.
				for (Cursor counted : new Cursor[] { ab, c, c2, c3, c4, c5, c6, c7, c8 }) {
					if (counted != null)
						counted.close();
				}

				try {
					// Rows 11 and 12 carry -1 counts; their fallbacks keep the positions filled
					// and reuse the icon fields.
					newAppInfo.add(new AppInfo(getPackageManager()
							.getApplicationInfo("com.google.android.apps.maps",
									0).loadLabel(pm).toString(), -1, mapsIcon, true));
				} catch (Exception e) {
					newAppInfo.add(new AppInfo("Map", -1, mapsIcon, true));
				}

				try {

					newAppInfo
							.add(new AppInfo(getPackageManager()
									.getApplicationInfo(
											"com.google.android.gm", 0)
									.loadLabel(pm).toString(), -1, gmailIcon,
									true));
				} catch (Exception e) {
					newAppInfo.add(new AppInfo("Gmail", -1, gmailIcon, true));

				}
				// Back on the UI thread the dialog closes, the list becomes visible and the status
				// line is replaced with the summed record count.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (progressDialog.isShowing())
								progressDialog.dismiss();

							if (appList.getVisibility() != View.VISIBLE) {

								appList.setVisibility(View.VISIBLE);

							}
							statusText.setText(context.getResources()
									.getString(R.string.his_rec)
									+ ": "
									+ historyCount);
							historyAdapter.setListItems(newAppInfo);
							historyAdapter.notifyDataSetChanged();
							appList.setAdapter(historyAdapter);

							// This reset to zero after display lets the next loadHistory() run start its
							// total from 0.
							historyCount = 0;

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		});
		pr.start();
	}

	/**
	 * Helper for the historyCount sum; for example cursors of 5 and 12 rows plus one null cursor
	 * give 17.
	 */
	private static int count(Cursor cursor) {
		return cursor == null ? 0 : cursor.getCount();
	}

	/**
	 * Called from the deletion thread: the message change is posted to the UI thread and takes
	 * effect there; title is the label of the row being cleared.
	 */
	public void showCleaning(final String title) {

		runOnUiThread(new Runnable() {
			public void run() {
				try {

					progressDialog.setMessage(context.getResources().getString(
							R.string.cleaning)
							+ " " + title);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Deletion runs off the UI thread. When it finishes, the list is cleared and rebuilt by
	 * loadHistory() so the counts reflect what was removed.
	 */
	private void clearSelectedHistory() {

		try {
			progressDialog.show();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		Thread ct = new Thread(new Runnable() {

			@Override
			public void run() {

				// The same SMS folder URIs as in loadHistory(); each folder's messages are deleted
				// one by one by id.
				Uri inbox = Uri.parse("content://sms/inbox");
				Uri sent = Uri.parse("content://sms/sent");
				Uri failed = Uri.parse("content://sms/failed");
				Uri draft = Uri.parse("content://sms/draft");

				// Each pass reads entries by fixed position (0 browser, 1 store search, 2
				// clipboard, 3 missed, 4 incoming, 5 outgoing, 6 inbox, 7 sent, 8 draft, 9 failed,
				// 10 MMS, 11 maps, 12 mail), so this order must match the order in which loadHistory()
				// adds them.
				for (int pass = 0; pass < newAppInfo.size(); pass++) {

					try {

						// Each row sits in its own try: a failing source, or a list shorter than
						// the position read, throws and is caught without stopping the later rows.
						if (newAppInfo.get(0).isSelected()) {

							showCleaning(newAppInfo.get(0).getTitle());
							// clearBrowserHistory() posts its work to the UI thread, so it runs
							// later, while the search entries are cleared right here on the worker
							// thread.
							clearBrowserHistory();
							try {
								Browser.clearSearches(context
										.getContentResolver());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {

						if (newAppInfo.get(1).isSelected()) {
							showCleaning(newAppInfo.get(1).getTitle());
							try {

								// Six suggestion-provider authorities are tried one after another,
								// each in its own try, so any authority missing on the device is
								// skipped and the rest are still cleared.
								SearchRecentSuggestions p = new SearchRecentSuggestions(
										context,
										"com.android.vending.SuggestionsProvider",
										SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
								p.clearHistory();

							} catch (Exception e2) {
								e2.printStackTrace();
							}
							try {

								SearchRecentSuggestions p = new SearchRecentSuggestions(
										context,
										"com.android.vending.RecentSuggestionsProvider",
										SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
								p.clearHistory();

							} catch (Exception e3) {
								e3.printStackTrace();
							}
							try {

								SearchRecentSuggestions p = new SearchRecentSuggestions(
										context,
										"com.google.android.finsky.RecentSuggestionsProvider",
										SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
								p.clearHistory();

							} catch (Exception e4) {
								e4.printStackTrace();
							}
							try {

								SearchRecentSuggestions p = new SearchRecentSuggestions(
										context,
										"com.google.android.finsky.SuggestionsProvider",
										SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
								p.clearHistory();

							} catch (Exception e5) {
								e5.printStackTrace();
							}
							try {

								SearchRecentSuggestions p = new SearchRecentSuggestions(
										context,
										"com.google.android.finsky.providers.SuggestionsProvider",
										SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
								p.clearHistory();

							} catch (Exception e6) {
								e6.printStackTrace();
							}
							try {

								SearchRecentSuggestions p = new SearchRecentSuggestions(
										context,
										"com.google.android.finsky.providers.RecentSuggestionsProvider",
										SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
								p.clearHistory();

							} catch (Exception e7) {
								e7.printStackTrace();
							}

						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {

						if (newAppInfo.get(2).isSelected()) {
							showCleaning(newAppInfo.get(2).getTitle());
							clearClipboard();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {

						if (newAppInfo.get(3).isSelected()) {
							showCleaning(newAppInfo.get(3).getTitle());
							try {
								Uri allc = CallLog.Calls.CONTENT_URI;
								// Deletes the call log rows whose type column equals the missed
								// type; the selection is built from the two constants, giving
								// "type=3".
								context.getContentResolver().delete(allc,
										CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE,
										null);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {

						// Rows 4 and 5 delete in the same way with the incoming and outgoing
						// types.
						if (newAppInfo.get(4).isSelected()) {
							showCleaning(newAppInfo.get(4).getTitle());
							try {
								Uri allc = CallLog.Calls.CONTENT_URI;
								context.getContentResolver().delete(allc,
										CallLog.Calls.TYPE + "=" + CallLog.Calls.INCOMING_TYPE,
										null);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {

						if (newAppInfo.get(5).isSelected()) {

							showCleaning(newAppInfo.get(5).getTitle());
							try {
								Uri allc = CallLog.Calls.CONTENT_URI;
								context.getContentResolver().delete(allc,
										CallLog.Calls.TYPE + "=" + CallLog.Calls.OUTGOING_TYPE,
										null);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {
						if (newAppInfo.get(6).isSelected()) {
							try {

								showCleaning(newAppInfo.get(6).getTitle());
								Cursor cursor = getContentResolver()
										.query(inbox,
												new String[] { "_id",
														"thread_id",
														"address", "person",
														"date", "body" }, null,
												null, null);
								if (cursor != null && cursor.moveToFirst()) {
									do {
										long id = cursor.getLong(0);
										getContentResolver().delete(
												Uri.parse("content://sms/" + id),
												null, null);
									} while (cursor.moveToNext());
								}
								if (cursor != null)
									cursor.close();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						if (newAppInfo.get(7).isSelected()) {
							try {
								showCleaning(newAppInfo.get(7).getTitle());
								Cursor sentsms = getContentResolver()
										.query(sent,
												new String[] { "_id",
														"thread_id",
														"address", "person",
														"date", "body" }, null,
												null, null);
								if (sentsms != null && sentsms.moveToFirst()) {
									do {
										long id = sentsms.getLong(0);
										getContentResolver().delete(
												Uri.parse("content://sms/" + id),
												null, null);
									} while (sentsms.moveToNext());
								}
								if (sentsms != null)
									sentsms.close();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						if (newAppInfo.get(8).isSelected()) {
							try {
								showCleaning(newAppInfo.get(8).getTitle());
								Cursor drcur = getContentResolver()
										.query(draft,
												new String[] { "_id",
														"thread_id",
														"address", "person",
														"date", "body" }, null,
												null, null);
								if (drcur != null && drcur.moveToFirst()) {
									do {
										long id = drcur.getLong(0);
										getContentResolver().delete(
												Uri.parse("content://sms/" + id),
												null, null);
									} while (drcur.moveToNext());
								}
								if (drcur != null)
									drcur.close();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {
						if (newAppInfo.get(9).isSelected()) {
							try {
								showCleaning(newAppInfo.get(9).getTitle());
								Cursor failedcur = getContentResolver()
										.query(failed,
												new String[] { "_id",
														"thread_id",
														"address", "person",
														"date", "body" }, null,
												null, null);
								if (failedcur != null
										&& failedcur.moveToFirst()) {
									do {
										long id = failedcur.getLong(0);
										getContentResolver().delete(
												Uri.parse("content://sms/" + id),
												null, null);
									} while (failedcur.moveToNext());
								}
								if (failedcur != null)
									failedcur.close();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {
						if (newAppInfo.get(10).isSelected()) {

							try {
								showCleaning(newAppInfo.get(10).getTitle());
								Cursor cur = context
										.getContentResolver()
										.query(Uri.parse("content://mms"),
												new String[] { "_id", "date",
														"msg_box", "read",
														"sub", "thread_id" },
												null, null, "date");
								if (cur != null && cur.moveToFirst()) {
									do {
										long id = cur.getLong(0);
										getContentResolver().delete(
												Uri.parse("content://mms/" + id),
												null, null);
									} while (cur.moveToNext());
								}
								if (cur != null)
									cur.close();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						if (newAppInfo.get(11).isSelected()) {
							showCleaning(newAppInfo.get(11).getTitle());
							try {

								// Row 11 clears a single suggestion provider by authority; row 12
								// below does the same for another one.
								SearchRecentSuggestions mapsrs = new SearchRecentSuggestions(
										context,
										"com.google.android.maps.SearchHistoryProvider",
										SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
								mapsrs.clearHistory();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {
						if (newAppInfo.get(12).isSelected()) {
							showCleaning(newAppInfo.get(12).getTitle());
							try {

								SearchRecentSuggestions p = new SearchRecentSuggestions(
										context,
										"com.google.android.gmail.SuggestionProvider",
										SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
								p.clearHistory();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// After the passes, the UI thread empties the list and reloads the history so the
				// counts show what is left. loadHistory() runs before the dismiss below, finds the
				// dialog still showing and does not show it again, so the reload itself runs
				// without the dialog.
				runOnUiThread(new Runnable() {
					public void run() {

						try {

							// The list is emptied before loadHistory() refills it, since loadHistory() only
							// appends.
							newAppInfo.clear();
							loadHistory();
							if (progressDialog.isShowing())
								progressDialog.dismiss();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		});
		ct.start();

	}

	/**
	 * Posts the browser history clear to the UI thread; a caller on the deletion thread continues
	 * without waiting for it.
	 */
	private void clearBrowserHistory() {
		runOnUiThread(new Runnable() {
			public void run() {

				try {
					Browser.clearHistory(context.getContentResolver());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Builds one entry per installed package and fills in cache sizes through the hidden
	 * getPackageSizeInfo method, called by reflection. The semaphore makes the loop wait for each
	 * package's callback before asking about the next one, and the acquire after the loop waits
	 * for the last callback, so the list is filled before it is sorted and returned. A
	 * NoSuchMethodException from the lookup leaves this method and reaches run().
	 */
	public List<AppInfo> retrievedInstallApps()
			throws NoSuchMethodException {
		List<AppInfo> applicationInfo = new ArrayList<AppInfo>();
		final PackageManager pm = getPackageManager();

		final List<PackageInfo> packages = pm.getInstalledPackages(0);

		for (int i = 0; i < packages.size(); i++) {

			final PackageInfo p = packages.get(i);
			final AppInfo newApplicationInfo = new AppInfo();

			try {
				sem.acquire();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			try {

				// The method is looked up on the manager's runtime class and invoked with the
				// package name and the observer.
				final Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);

				// released again once the size callback has filled in the entry
				IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {

					@Override
					public void onGetStatsCompleted(PackageStats pStats,
							boolean succeeded) throws RemoteException {

						// pStats.cacheSize is in bytes, so 2,097,152 bytes is stored as 2048.0 KB.
						newApplicationInfo.cacheSize = pStats.cacheSize / 1024D;
						// Label, package name and icon are filled in only when the cache is
						// non-empty; showCache() later drops every entry whose cacheSize is 0.
						if (newApplicationInfo.cacheSize != 0) {
							newApplicationInfo.appName = p.applicationInfo
									.loadLabel(pm).toString();
							newApplicationInfo.pn = p.applicationInfo.packageName;
							newApplicationInfo.icon = p.applicationInfo
									.loadIcon(pm);

						}
						sem.release();

					}
				};
				getPackageSizeInfo.invoke(pm, p.packageName, observer);
			} catch (IllegalArgumentException | IllegalAccessException
					| InvocationTargetException ie) {
				// No callback comes for a refused query, so its permit is given back here.
				sem.release();
			}

			// The entry is added at once, before its callback runs; the callback fills in its
			// fields later, and the acquire after the loop waits for the last of them.
			applicationInfo.add(newApplicationInfo);

		}
		// The last size callback gives the permit back once its entry is filled in.
		sem.acquireUninterruptibly();
		// The permit is returned so the next scan can take it.
		sem.release();

		sortByPreference(applicationInfo);
		return applicationInfo;
	}

	/**
	 * Applies whichever of the four stored sort orders are set. sort() writes exactly one of them
	 * true, so normally one sort runs; if several were true, each later sort would reorder the
	 * list, and since Collections.sort is stable the earlier order would only break ties.
	 */
	private void sortByPreference(List<AppInfo> applicationInfo) {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		sortByNameAsc = preferences.getBoolean("aa", false);
		sortByNameDesc = preferences.getBoolean("ad", false);
		sortBySizeAsc = preferences.getBoolean("ca", false);
		sortBySizeDesc = preferences.getBoolean("cd", false);

		if (sortByNameAsc) {
			Collections.sort(applicationInfo, new NameAscending());
		}
		if (sortByNameDesc) {
			Collections.sort(applicationInfo, new NameDescending());
		}
		if (sortBySizeAsc) {
			Collections.sort(applicationInfo, new SizeAscending());
		}
		if (sortBySizeDesc) {
			Collections.sort(applicationInfo, new SizeDescending());
		}
	}

	/**
	 * Reads at most 10 running services; the entries later pass through the filters in loadTasks().
	 */
	public List<AppInfo> getRunningApps() throws NoSuchMethodException {
		List<AppInfo> applicationInfo = new ArrayList<AppInfo>();
		final PackageManager pm = getPackageManager();
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> packages = activityManager
				.getRunningServices(10);
		for (int i = 0; i < packages.size(); i++) {
			final ActivityManager.RunningServiceInfo p = packages.get(i);
			final AppInfo newApplicationInfo = new AppInfo();

			try {
				// The same semaphore as the cache scan is taken, so this loop waits while a
				// package size query still holds the permit; both paths below give it back.
				sem.acquire();

				// cacheSize here carries megabytes from getMemoryMb(), not kilobytes; an entry
				// left at 0 is dropped later in loadTasks().
				newApplicationInfo.cacheSize = getMemoryMb(p.pid);
				newApplicationInfo.appName = pm.getApplicationInfo(
						p.service.getPackageName(), 0).loadLabel(pm)
						.toString();
				// pid is kept for the SIGNAL_KILL calls in killSelectedTasks().
				newApplicationInfo.pid = p.pid;
				newApplicationInfo.pn = p.service.getPackageName();
				newApplicationInfo.icon = pm.getApplicationInfo(
						p.service.getPackageName(), 0).loadIcon(pm);

				sem.release();
			} catch (Exception e) {
				e.printStackTrace();
				sem.release();
			}

			// The entry is added even when a lookup above has thrown.
			applicationInfo.add(newApplicationInfo);
		}

		sortByPreference(applicationInfo);

		return applicationInfo;
	}

	/**
	 * Applies the stored language, inflates the layout, initializes the ad SDK, binds the views
	 * and adapters, starts the cache scan in mode 1, writes the storage text, and wires the list,
	 * menu, refresh, action and tab handlers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			lang = preferences.getString("lang", Locale.getDefault()
					.getLanguage());
		} catch (Exception e6) {

			lang = "en";
		}

		// Arabic is replaced by English below API 11.
		if (lang.equals("ar")) {
			if (apiLevel < 11) {
				lang = "en";
			}
		}
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_main);

		// The same locale is set again after the layout is inflated.
		Locale locale2 = new Locale(lang);
		Locale.setDefault(locale2);
		Configuration config2 = new Configuration();
		config2.locale = locale2;
		getBaseContext()
				.getResources()
				.updateConfiguration(config2,
						getBaseContext().getResources().getDisplayMetrics());
		// Ad SDK setup; showAd() relies on it later.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		StartAppAd.disableSplash();

		appList = (ListView) findViewById(R.id.list);
		menuList = (ListView) findViewById(R.id.menulist);
		segmented = (SegmentedGroup) findViewById(R.id.segmented);
		menuButton = (Button) findViewById(R.id.m);
		statusText = (TextView) findViewById(R.id.shh);
		emptyText = (TextView) findViewById(R.id.not);
		actionButton = (Button) findViewById(R.id.f);
		menuinfo = new ArrayList<MenuInfo>();

		// One adapter per tab: adapter for mode 1, taskAdapter for mode 2 and historyAdapter for
		// mode 3, plus menuadapter for the pop-up menu list.
		progressDialog = new ProgressDialog(this);
		appList.setFastScrollEnabled(true);
		adapter = new AppListAdapter(this);
		taskAdapter = new Kifa(this);

		historyAdapter = new Priva(this);
		menuadapter = new Menu(this);

		try {
			mode = 1;
			// Both manager fields are set here; the static pm is the one loadHistory() and
			// showDetails() use.
			pm = getPackageManager();
			packageMgr = getPackageManager();
			actionButton.setText(context.getResources().getString(R.string.cc));
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		try {
			progressDialog.setTitle(context.getResources().getString(
					R.string.pls_wait));
			// The message includes the installed package count, which matches the number of
			// entries the scan will create.
			progressDialog.setMessage(context.getResources().getString(
					R.string.scan)
					+ " "
					+ packageMgr.getInstalledPackages(0).size()
					+ " "
					+ context.getResources().getString(R.string.apps));
			progressDialog.setIcon(R.drawable.ac);
			progressDialog.show();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		show = true;

		statusText.setFocusable(true);

		// The cache scan runs on a background thread through run(), which hands the result to showCache()
		// on the UI thread.
		Thread thread = new Thread(this);
		thread.start();
		// Runs on the UI thread right after the scan starts; showCache() appends the cache total
		// to this text when the scan ends.
		showStorage();

		try {
			rated = preferences.getBoolean("mak", false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The rate prompt appears on Sundays until the rate button has been pressed once.
		if (rated == false) {
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				askToRate();
			}
		}

		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SuppressLint("InlinedApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the cache tab reacts to taps here, opening the details dialog for the
				// tapped package; taps in the other tabs do nothing in this listener.
				if (mode == 1) {
					AppInfo ai = (AppInfo) adapter.getItem(position);
					try {
						showDetails(ai.pn);
					} catch (Exception e) {
					}
				}
			}

		});

		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the menu between visible and invisible; a menu that is GONE becomes
				// invisible on the first tap.
				if (menuList.getVisibility() == View.INVISIBLE) {
					menuList.setVisibility(View.VISIBLE);
				} else {
					menuList.setVisibility(View.INVISIBLE);
				}
				menuList.bringToFront();
			}
		});
		refreshButton = (Button) findViewById(R.id.r);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View r) {
				refresh();
			}
		});

		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View c) {
				runAction();
			}
		});

		try {
			menuinfo.add(new MenuInfo(getResources().getString(
					R.string.pick_sort), getResources().getDrawable(
					R.drawable.sort)));
			menuinfo.add(new MenuInfo(getResources().getString(
					R.string.app_set), getResources().getDrawable(
					R.drawable.settings)));
			menuinfo.add(new MenuInfo(getResources().getString(R.string.cancel),
					getResources().getDrawable(R.drawable.settings)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		menuadapter.setListItems(menuinfo);
		menuList.setAdapter(menuadapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SuppressLint("InlinedApi")
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				menuList.setVisibility(View.INVISIBLE);
				// Positions follow the menuinfo order: 0 sort, 1 settings, 2 cancel.
				if (i == 0) {
					sort();
				}
				if (i == 1) {
					openSettings();
				}
				if (i == 2) {
					menuList.setVisibility(View.INVISIBLE);
				}
			}
		});

		segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Cache tab: shows the dialog, resets the button text and rescans on a new thread
				// with this activity as the Runnable.
				case R.id.button21:
					try {
						mode = 1;

						PackageManager pp = getPackageManager();
						progressDialog.setTitle(context.getResources()
								.getString(R.string.pls_wait));
						progressDialog.setMessage(context.getResources()
								.getString(R.string.scan)
								+ pp.getInstalledPackages(0).size()
								+ " "
								+ context.getResources().getString(
										R.string.apps));
						progressDialog.setIcon(R.drawable.ac);

						progressDialog.show();

						actionButton.setText(context.getResources().getString(
								R.string.cc));

						Thread thread3 = new Thread(User.this);
						thread3.start();

						showStorage();
					} catch (Exception e) {

					}
					break;

				case R.id.button22:
					try {

						mode = 2;
						// After killSelectedTasks() has run, this tab shows the empty state through showTasksFreed()
						// instead of scanning again.
						if (tasksKilled == true) {
							showTasksFreed();
						} else {

							progressDialog.setMessage(context.getResources()
									.getString(R.string.pls_wait));

							actionButton.setText(context.getResources()
									.getString(R.string.free));
							progressDialog.show();

							// The list is cleared before loadTasks(), which replaces it with the
							// running services.
							newAppInfo.clear();
							loadTasks();

						}

					} catch (Exception e) {

					}
					break;

				case R.id.button23:
					try {

						// The history tab opens only when the contacts, SMS and call-log read
						// permissions are all granted; otherwise it asks for contacts first and
						// onRequestPermissionsResult() chains the other two.
						if ((ContextCompat.checkSelfPermission(context,
								Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
								&& (ContextCompat
										.checkSelfPermission(
												context,
												Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)
								&& (ContextCompat
										.checkSelfPermission(
												context,
												Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED))

						{
							mode = 3;
							progressDialog.setMessage(context.getResources()
									.getString(R.string.pls_wait));
							actionButton.setText(context.getResources()
									.getString(R.string.clr_history));
							progressDialog.show();
							newAppInfo.clear();
							loadHistory();
						} else {
							ActivityCompat.requestPermissions(User.this,
									new String[] { Manifest.permission.READ_CONTACTS },
									REQ_READ_CONTACTS);

						}

					} catch (Exception e) {

					}
					break;

				}
			}
		});

	}

	/**
	 * Request codes for the three-step permission chain, in the order contacts, SMS, call log.
	 */
	final int REQ_READ_CONTACTS = 1;
	final int REQ_READ_SMS = 2;
	final int REQ_READ_LOG = 3;

	/**
	 * Offers four sort orders and stores the choice as exactly one true flag among "aa", "ad",
	 * "ca" and "cd", then calls refresh() so the current tab reloads; the cache and task loaders
	 * apply the order through sortByPreference(). Item 2 is size descending and item 3 size
	 * ascending, following their labels.
	 */
	public void sort() {
		CharSequence[] items = {
				context.getResources().getString(R.string.sort_app_asc),
				context.getResources().getString(R.string.sort_app_des),
				context.getResources().getString(R.string.sort_size_des),
				context.getResources().getString(R.string.sort_size_asc), };

		AlertDialog.Builder builder = new AlertDialog.Builder(User.this);
		builder.setTitle(context.getResources().getString(R.string.pick_sort));
		builder.setIcon(getResources().getDrawable(R.drawable.ac));

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				SharedPreferences.Editor editor;

				preferences = PreferenceManager.getDefaultSharedPreferences(User.this);

				editor = preferences.edit();
				if (item == 0) {

					editor.putBoolean("aa", true);
					editor.putBoolean("ad", false);
					editor.putBoolean("cd", false);
					editor.putBoolean("ca", false);

				}
				if (item == 1) {

					editor.putBoolean("ad", true);
					editor.putBoolean("aa", false);
					editor.putBoolean("cd", false);
					editor.putBoolean("ca", false);

				}
				if (item == 2) {

					editor.putBoolean("ca", false);
					editor.putBoolean("cd", true);
					editor.putBoolean("ad", false);
					editor.putBoolean("aa", false);

				}
				if (item == 3) {

					editor.putBoolean("cd", false);
					editor.putBoolean("ca", true);
					editor.putBoolean("ad", false);
					editor.putBoolean("aa", false);

				}
				editor.commit();
				refresh();

			}

		});
		AlertDialog alert = builder.create();

		try {
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Formats free and total space of the data partition. Each value starts in bytes and is
	 * divided by 1024 while it exceeds 1024, up to three times, with the unit picked by the number
	 * of divisions: 3,221,225,472 bytes becomes 3,145,728 KB, then 3072 MB, then 3 GB. A value of
	 * 1024 bytes or less leaves the previous text in place.
	 */
	public void showStorage() {

		try {

			double available = getAvailableInternalMemorySize();
			if (available > 1024) {
				available /= 1024;
				availableMem = String.valueOf(AppListAdapter.round(available, 1,
						BigDecimal.ROUND_HALF_UP)) + " KB";

				if (available > 1024) {
					available /= 1024;
					availableMem = String.valueOf(AppListAdapter.round(available, 1,
							BigDecimal.ROUND_HALF_UP)) + " MB";

					if (available > 1024) {
						available  /= 1024;
						availableMem = String.valueOf(AppListAdapter.round(available, 1,
								BigDecimal.ROUND_HALF_UP)) + " GB";

					}
				}

			}

			double total = getTotalInternalMemorySize();
			if (total > 1024) {
				total /= 1024;
				totalMem = String.valueOf(AppListAdapter.round(total, 1,
						BigDecimal.ROUND_HALF_UP)) + " KB";

				if (total > 1024) {
					total /= 1024;
					totalMem = String.valueOf(AppListAdapter.round(total, 1,
							BigDecimal.ROUND_HALF_UP)) + " MB";

					if (total > 1024) {
						total /= 1024;
						totalMem = String.valueOf(AppListAdapter.round(total, 1,
								BigDecimal.ROUND_HALF_UP)) + " GB";

					}
				}

			}

			// Writes the whole status line; later handlers append to it.
			statusText.setText(String.valueOf(context.getResources().getString(
					R.string.free_memory))
					+ ": " + availableMem + "/" + totalMem);

		} catch (NumberFormatException r) {
			// A NumberFormatException from the rounding path falls back to whole-number formatting
			// in showStorageWhole().
			showStorageWhole();
		} catch (Exception eee) {

		}

	}

	/**
	 * Integer version of showStorage(): each division by 1024 truncates, so 1536 KB shows as 1 MB.
	 */
	public void showStorageWhole() {

		try {

			// Same steps as showStorage() but on longs, so each division truncates: 3,500,000,000
			// bytes becomes 3,417,968 KB, then 3337 MB, then 3 GB.
			long available = getAvailableInternalMemorySize();
			if (available > 1024) {
				available /= 1024;
				newavailable = String.valueOf(available) + " KB";

				if (available > 1024) {
					available /= 1024;

					newavailable = String.valueOf(available) + " MB";

					if (available > 1024) {
						available /= 1024;

						newavailable = String.valueOf(available) + " GB";

					}
				}

			}

			long total = getTotalInternalMemorySize();
			if (total > 1024) {
				total /= 1024;

				newtotal = String.valueOf(total) + " KB ";

				if (total > 1024) {
					total /= 1024;

					newtotal = String.valueOf(total) + " MB ";

					if (total > 1024) {
						total /= 1024;

						newtotal = String.valueOf(total) + " GB ";
					}

				}

			}
			statusText.setText(String.valueOf(context.getResources().getString(
					R.string.free_memory))
					+ ": " + newavailable + "/" + newtotal);
		} catch (Exception e) {

			// Any failure leaves an empty status line.
			statusText.setText("");

		}
	}

	/**
	 * Reloads the current tab: reapplies the stored language, resets the running totals, empties
	 * the shared list and notifies all three adapters, then starts the scan that belongs to mode.
	 */
	public void refresh() {
		try {
			lang = preferences.getString("lang", Locale.getDefault()
					.getLanguage());
		} catch (Exception e1) {
			try {
				lang = "en";
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		try {
			Locale locale3 = new Locale(lang);
			Locale.setDefault(locale3);
			Configuration config3 = new Configuration();
			config3.locale = locale3;
			getBaseContext().getResources().updateConfiguration(config3,
					getBaseContext().getResources().getDisplayMetrics());

			// The totals must be reset before a reload, because showCache() and loadTasks() add onto them.
			totalSelectedMb = 0;
			cstotal = 0.0;
			newAppInfo.clear();
			adapter.notifyDataSetChanged();
			historyAdapter.notifyDataSetChanged();
			taskAdapter.notifyDataSetChanged();
			if (mode == 1) {
				// The storage part of the status line is rebuilt from the stored strings without
				// measuring again; showCache() appends the new total.
				statusText.setText(context.getResources().getString(
						R.string.free_memory)
						+ ": " + availableMem + "/" + totalMem);
				progressDialog.show();
				Thread x = new Thread(this);
				x.start();

			}
			if (mode == 2) {
				if (tasksKilled == true) {
					showTasksFreed();
				} else {

					progressDialog.setMessage(context.getResources().getString(
							R.string.pls_wait));

					progressDialog.show();

					loadTasks();

				}
			}
			// loadHistory() shows the dialog itself, so the history tab needs no separate show
			// step here.
			if (mode == 3) {

				loadHistory();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the system, through the hidden freeStorageAndNotify method found by reflection, to free
	 * cache storage, then shows the empty cache state at once. The observer argument is null, so
	 * no completion is reported and the screen updates without waiting for the system to finish. A
	 * reflection failure is only logged, and the empty state is shown all the same.
	 */
	public void clearCache() {
		try {
			PackageManager pm = getPackageManager();
			Class<?> pmClass = Class.forName("android.content.pm.PackageManager");
			Class<?>[] paramTypes = { long.class,
					IPackageDataObserver.class };

			Method freeStorageAndNotify = pmClass.getMethod(
					"freeStorageAndNotify", paramTypes);

			// asks the system to free this many bytes of cache storage
			freeStorageAndNotify.invoke(pm, 100000000000L, null);

		} catch (Exception e) {
			e.printStackTrace();

		}

		newAppInfo.clear();
		adapter.notifyDataSetChanged();

		try {
			showStorage();

			// This replaces the text showStorage() just wrote, keeping its computed values under a
			// shorter label and adding a zero total.
			statusText.setText(String.valueOf(context.getResources().getString(
					R.string.free))
					+ " " + availableMem + "/" + totalMem);
			statusText.append(" " + context.getResources().getString(R.string.total) + ":  0"
					+ " KB");
			appList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(getResources().getString(R.string.nmctf));
			Toast.makeText(this,
					context.getResources().getString(R.string.all_cld),
					Toast.LENGTH_SHORT).show();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Free bytes on the data partition: available blocks times block size, so 262,144 blocks of
	 * 4096 bytes give 1,073,741,824 bytes. API 18 and later use the long getters; older levels use
	 * the int ones, held in longs before the product. Returns 0 if StatFs fails.
	 */
	@SuppressLint("NewApi")
	public long getAvailableInternalMemorySize() {
		long ram = 0;
		try {

			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());

			if (apiLevel >= 18) {
				long blockSize = stat.getBlockSizeLong();
				long availableBlocks = stat.getAvailableBlocksLong();
				ram = availableBlocks * blockSize;
			} else {
				long blockSize = stat.getBlockSize();
				@SuppressWarnings("deprecation")
				long availableBlocks = stat.getAvailableBlocks();
				ram = availableBlocks * blockSize;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return ram;
	}

	/**
	 * Total bytes on the data partition, computed like getAvailableInternalMemorySize() but from
	 * the total block count; 0 on failure.
	 */
	@SuppressLint("NewApi")
	public long getTotalInternalMemorySize() {
		long ram = 0;
		try {

			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());

			if (apiLevel >= 18) {
				long blockSize = stat.getBlockSizeLong();
				long totalBlocks = stat.getBlockCountLong();
				ram = totalBlocks * blockSize;
			} else {
				long blockSize = stat.getBlockSize();
				@SuppressWarnings("deprecation")
				long totalBlocks = stat.getBlockCount();

				ram = totalBlocks * blockSize;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return ram;

	}

	/**
	 * Runs on a worker thread; the list is filtered and shown only on the UI thread through showCache().
	 */
	public void run() {
		try {
			// A NoSuchMethodException leaves newAppInfo as it was, and showCache() still runs on
			// it.
			newAppInfo = retrievedInstallApps();

			totalSelectedMb = 0;
			cstotal = 0.0;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		runOnUiThread(new Runnable() {
			public void run() {
				showCache();
			}

		});

	}

	/**
	 * Runs on the UI thread after a cache scan. Drops entries whose cacheSize is 0, binds the rest
	 * to adapter, sums their cache sizes in KB and appends the total and the app count to the
	 * status line, or shows the empty state when nothing is left.
	 */
	public void showCache() {
		ListIterator<AppInfo> it = newAppInfo.listIterator();

		while (it.hasNext()) {
			AppInfo app = it.next();
			if (app.cacheSize == 0) {
				it.remove();
			}

		}

		try {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		adapter.setListItems(newAppInfo);
		appList.setAdapter(adapter);

		ListIterator<AppInfo> ittt = newAppInfo.listIterator();
		while (ittt.hasNext()) {
			// run() resets cstotal before this, so the sum covers only the current list.
			cstotal += ittt.next().cacheSize;
		}
		// gcache is taken from the KB sum before the MB conversion below, so 2560 KB gives 2.5.
		gcache = cstotal / 1024;

		try {

			if (cstotal < 1000) {

				memTotalText = String.valueOf(AppListAdapter.round(cstotal, 1,
						BigDecimal.ROUND_HALF_UP))
						+ " KB";

			}
			// Above 1000 KB the total is shown in MB: 2560 KB becomes 2.5 MB, and cstotal itself
			// holds MB from then on.
			if (cstotal > 1000) {

				cstotal /= 1024;
				memTotalText = String.valueOf(AppListAdapter.round(cstotal, 1,
						BigDecimal.ROUND_HALF_UP))
						+ " MB";

			}

		} catch (Exception ea) {
			// Fallback formatting without the rounding helper, using the integer part of cstotal.
			try {
				int yu = (int) cstotal;
				if (cstotal < 1000) {

					memTotalText = String.valueOf(yu) + " KB";

				}
				if (cstotal > 1000) {

					cstotal /= 1024;
					memTotalText = String.valueOf(yu) + " MB";

				}

			} catch (Exception eqs) {
				memTotalText = "";

			}

		}

		if (newAppInfo.size() > 0) {
			if (appList.getVisibility() != View.VISIBLE) {

				appList.setVisibility(View.VISIBLE);

			}
			// This appends to the free-memory text that showStorage() set earlier, so showStorage() must run
			// before showCache() for the line to read in order.
			statusText.append(" " + context.getResources().getString(R.string.total) + " : "
					+ memTotalText + "/" + newAppInfo.size() + "apps");
		} else {
			// With no entries left, the list is hidden and emptyText shows the no-cache message,
			// with a zero total on the status line.
			appList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(getResources().getString(R.string.nmctf));

			statusText.append(" " + context.getResources().getString(R.string.total) + " :  0"
					+ " KB");

		}
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 3000);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Opens Preferences below API 11 and Preferencet otherwise; a failure to start either one is
	 * ignored.
	 */
	public void openSettings() {
		try {
			if (Build.VERSION.SDK_INT < 11) {
				Intent mIntent = new Intent(this, Preferences.class);

				startActivity(mIntent);
			} else {
				Intent mmIntent = new Intent(this, Preferencet.class);

				startActivity(mmIntent);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Reapplies the stored language each time the activity returns to the foreground, so a
	 * language picked in the settings screen is used from then on.
	 */
	@Override
	public void onResume() {
		super.onResume();
		show = true;

		try {
			lang = preferences.getString("lang", Locale.getDefault()
					.getLanguage());
		} catch (Exception e1) {

			lang = "en";
		}
		Locale locale3 = new Locale(lang);
		Locale.setDefault(locale3);
		Configuration config3 = new Configuration();
		config3.locale = locale3;
		getBaseContext().getResources().updateConfiguration(config3,
				getBaseContext().getResources().getDisplayMetrics());

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Loads the running-tasks tab. getRunningApps() runs on a new thread; on the UI thread the
	 * list is filtered in four passes (zero memory, system or own packages, com.android. packages
	 * without one of the listed words, and label-based exclusions), each survivor is selected and
	 * its memory added to totalSelectedMb, and the result goes to taskAdapter with the totals on
	 * the status line and the button.
	 */
	public void loadTasks() {

		try {
			mode = 2;
			totalSelectedMb = 0;
			cstotal = 0.0;

			Thread bg = new Thread(new Runnable() {

				public void run() {
					try {
						newAppInfo = getRunningApps();

					} catch (NoSuchMethodException e) {

						e.printStackTrace();

					}

					runOnUiThread(new Runnable() {
						public void run() {
							try {

								ListIterator<AppInfo> it = newAppInfo
										.listIterator();

								while (it.hasNext()) {
									AppInfo app = it.next();
									if (app.cacheSize == 0) {
										it.remove();
									}

								}

								try {
									if (progressDialog.isShowing())
										progressDialog.dismiss();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								for (int k = 0; k < newAppInfo.size(); k++) {
									// Removing at k shifts the next entry into slot k, so k--
									// makes the loop read that slot again: removing c from [a, b,
									// c, d] at k = 2 moves d to 2, and the next pass reads it.
									if (isSystemApp(newAppInfo.get(k).pn)
											|| newAppInfo.get(k).pn
													.equals("com.dranetor.cleaner")
											|| newAppInfo.get(k).pn
													.contains("systemui")) {
										newAppInfo.remove(k);
										k--;

									}

								}
								for (int k = 0; k < newAppInfo.size(); k++) {
									// A com.android. package stays only when its name contains one
									// of the six listed words; the empty branch keeps it.
									if (newAppInfo.get(k).pn
											.startsWith("com.android.")) {

										if (newAppInfo.get(k).pn
												.contains("youtube")
												|| newAppInfo.get(k).pn
														.contains("gmail")
												|| newAppInfo.get(k).pn
														.contains("chrome")
												|| newAppInfo.get(k).pn
														.contains("browser")
												|| newAppInfo.get(k).pn
														.contains("earth")
												|| newAppInfo.get(k).pn
														.contains("maps")) {

										} else {
											newAppInfo.remove(k);
											k--;

										}

									}

								}
								for (int k = 0; k < newAppInfo.size(); k++) {
									// Last pass: drops entries by label (keyboard, Network
									// Location, Dialer, System) and repeats the own-package and
									// systemui checks.
									if ((newAppInfo.get(k).appName
											.contains("keyboard"))
											|| (newAppInfo.get(k).appName
													.contains("Network Location"))
											|| (newAppInfo.get(k).appName
													.equals("Dialer"))
											|| (newAppInfo.get(k).pn
													.equals("com.dranetor.cleaner"))
											|| (newAppInfo.get(k).pn
													.contains("systemui"))
											|| (newAppInfo.get(k).appName
													.contains("System"))) {
										newAppInfo.remove(k);
										k--;

									}

								}
								// Every remaining running entry is preselected, so killSelectedTasks() acts on
								// all of them unless the user clears some.
								for (int k = 0; k < newAppInfo.size(); k++) {
									if (!newAppInfo.get(k).isSelected()) {

										newAppInfo.get(k).setSelected(true);

									}

									// cacheSize here comes from getMemoryMb(), which is PSS divided by
									// 1024, so the sum is in MB and formatMb() prints it in MB or GB.
									totalSelectedMb += (int) newAppInfo.get(k).cacheSize;
								}

								if (appList.getVisibility() != View.VISIBLE) {

									appList.setVisibility(View.VISIBLE);

								}

								// Status line: number of remaining tasks and the currently
								// available RAM through formatMb().
								statusText.setText(String.valueOf(context
										.getResources().getString(
												R.string.running))
										+ " : "
										+ newAppInfo.size() + " ");
								statusText.append(String.valueOf(context
										.getResources().getString(
												R.string.free_memory))
										+ ": "
										+ formatMb(availableRamMb()));

								taskAdapter.setListItems(newAppInfo);
								taskAdapter.notifyDataSetChanged();

								appList.setAdapter(taskAdapter);
								actionButton.setText(context.getResources()
										.getString(R.string.free));

								// A selected total of 350 MB makes the button read the free label
								// followed by (350 MB).
								actionButton.append("(" + formatMb(totalSelectedMb)
										+ ")");

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				}
			});
			bg.start();

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Tests the FLAG_SYSTEM bit in the flags of the installed package.
	 */
	public boolean isSystemApp(String pp) {
		ApplicationInfo ai = null;
		try {
			ai = getPackageManager().getApplicationInfo(pp, 0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}
		return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * Total PSS of one process in MB: getProcessMemoryInfo reports KB and integer division by 1024
	 * truncates, so 52,000 KB gives 50 and anything under 1024 KB gives 0, which loadTasks()
	 * treats as an entry to drop. Returns 0 on failure.
	 */
	public int getMemoryMb(int p) {
		int mem = 0;

		try {
			final int[] pids = { p };

			final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			final Debug.MemoryInfo[] memoryInfoArray = am
					.getProcessMemoryInfo(pids);

			for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {

				mem = pidMemoryInfo.getTotalPss() / 1024;

			}
			return mem;
		} catch (Exception e) {
			e.printStackTrace();

		}

		return mem;
	}

	/**
	 * Does the action button's job for the current tab: mode 1 clears cache, mode 2 kills the
	 * selected tasks and shows the emptied state, mode 3 starts the history deletion; the last two
	 * also try to show an ad.
	 */
	public void runAction() {

		try {

			if (mode == 1) {
				clearCache();
			}
			if (mode == 2) {
				killSelectedTasks();
				Toast.makeText(context,
						context.getResources().getString(R.string.all_tsks_kil),
						Toast.LENGTH_SHORT).show();
				// Free RAM is read right after the first kill round; the delayed attempts queued
				// by killSelectedTasks() have not run yet.
				statusText.setText(context.getResources().getString(
						R.string.running)
						+ " : "
						+ 0
						+ " "
						+ context.getResources().getString(R.string.free)
						+ " " + formatMb(availableRamMb()));

				// tasksKilled makes later visits to mode 2 go through showTasksFreed() rather than loadTasks().
				tasksKilled = true;
				appList.setVisibility(View.INVISIBLE);
				actionButton.setText(context.getResources().getString(
						R.string.free)
						+ " 0 MB");
				emptyText.setText(context.getResources().getString(
						R.string.no_tsk_t_clr));
				emptyText.setVisibility(View.VISIBLE);

				showAd();
			}
			if (mode == 3) {
				// clearSelectedHistory() returns as soon as its thread starts, so the ad is
				// requested while the deletion is still running.
				clearSelectedHistory();
				showAd();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Formats MB with a decimal threshold and truncation: 999 gives "999 MB" and 1536 gives "1
	 * GB".
	 */
	public String formatMb(int gh) {
		if (gh < 1000) {
			return gh + " MB";
		} else {
			return gh / 1000 + " GB";
		}
	}

	/**
	 * Same as formatMb(), one unit lower: the input is in KB, and 1000 or more prints as MB, for
	 * example 2500 becomes "2 MB".
	 */
	public String formatKb(int gh) {
		if (gh < 1000) {
			return gh + " KB";
		} else {
			return gh / 1000 + " MB";
		}
	}

	/**
	 * Available system RAM in MB: availMem is in bytes and is divided by 1,048,576, so
	 * 1,610,612,736 bytes gives 1536.
	 */
	public int availableRamMb() {

		ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);

		return (int) (memInfo.availMem / 1048576L);
	}

	/**
	 * From API 11 the primary clip is replaced by an empty plain-text clip; older levels use the
	 * text clipboard and set a single space.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void clearClipboard() {
		try {
			if (apiLevel >= 11) {
				ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData data = ClipData.newPlainText("", "");

				clipBoard.setPrimaryClip(data);
			} else {
				android.text.ClipboardManager clipBoardd = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);

				clipBoardd.setText(" ");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the dialog, then after 3 seconds dismisses it and puts the tasks tab into its emptied
	 * state. The Handler binds to the calling thread's looper, so this must be called from the UI
	 * thread, as its callers here do.
	 */
	public void showTasksFreed() {
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {

				try {
					progressDialog.dismiss();
					actionButton.setText(context.getResources().getString(
							R.string.free)
							+ " 0 MB");
					appList.setVisibility(View.INVISIBLE);
					emptyText.setText(context.getResources().getString(
							R.string.no_tsk_t_clr));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, 3000);

	}

	/**
	 * For each selected entry, asks the system to stop the package in two ways and sends
	 * SIGNAL_KILL to the recorded pid, then queues the repeats. The Handlers are created on the
	 * calling thread, which is the UI thread when runAction() calls this.
	 */
	public void killSelectedTasks() {
		try {

			final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			for (int i = 0; i < newAppInfo.size(); i++) {
				if (newAppInfo.get(i).isSelected()) {
					// Package name and pid are copied into finals, so the delayed runnables keep
					// them even if newAppInfo is changed or cleared before they run.
					final String pa = newAppInfo.get(i).pn;
					final int pi = newAppInfo.get(i).pid;
					am.restartPackage(newAppInfo.get(i).pn);
					am.killBackgroundProcesses(newAppInfo.get(i).pn);
					android.os.Process.sendSignal(newAppInfo.get(i).pid,
							android.os.Process.SIGNAL_KILL);

					// Eleven more identical kill attempts are queued on the main thread, all due 100
					// ms after this point.
					final Handler h = new Handler();
					h.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);

					final Handler h2 = new Handler();
					h2.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
					final Handler h3 = new Handler();
					h3.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
					final Handler h4 = new Handler();
					h4.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
					final Handler h5 = new Handler();
					h5.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
					final Handler h6 = new Handler();
					h6.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
					final Handler h7 = new Handler();
					h7.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
					final Handler h8 = new Handler();
					h8.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
					final Handler h9 = new Handler();
					h9.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
					final Handler h10 = new Handler();
					h10.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
					final Handler h11 = new Handler();
					h11.postDelayed(new Runnable() {
						public void run() {
							am.restartPackage(pa);
							am.killBackgroundProcesses(pa);

							android.os.Process.sendSignal(pi,
									android.os.Process.SIGNAL_KILL);

						}
					}, 100L);
				}

			}

		} catch (Exception e6) {

			e6.printStackTrace();
		}

	}

	/**
	 * Shows a dialog for one package: label and icon from the package manager, cache, data and
	 * total sizes filled in when the size callback arrives, and four buttons to launch, uninstall,
	 * open the system app details or close.
	 */
	private void showDetails(final String pnn) {
		final Dialog dialog = new Dialog(context);

		dialog.setContentView(R.layout.dialog);
		ImageView iv = (ImageView) dialog.findViewById(R.id.dimage);
		final TextView t1 = (TextView) dialog.findViewById(R.id.dcache);
		final TextView t2 = (TextView) dialog.findViewById(R.id.ddata);
		final TextView t3 = (TextView) dialog.findViewById(R.id.dtotal);
		Button b1 = (Button) dialog.findViewById(R.id.button1);
		Button b2 = (Button) dialog.findViewById(R.id.button2);
		Button b3 = (Button) dialog.findViewById(R.id.button3);
		Button b4 = (Button) dialog.findViewById(R.id.button4);
		TextView t4 = (TextView) dialog.findViewById(R.id.dapp);

		// The four buttons' backgrounds are tinted blue with MULTIPLY.
		b3.getBackground().setColorFilter(
				Color.BLUE,
				android.graphics.PorterDuff.Mode.MULTIPLY);
		b4.getBackground().setColorFilter(
				Color.BLUE,
				android.graphics.PorterDuff.Mode.MULTIPLY);
		b1.getBackground().setColorFilter(
				Color.BLUE,
				android.graphics.PorterDuff.Mode.MULTIPLY);
		b2.getBackground().setColorFilter(
				Color.BLUE,
				android.graphics.PorterDuff.Mode.MULTIPLY);

		try {
			t4.setText(pm.getApplicationInfo(pnn, 0).loadLabel(pm));
			// setBackground exists from API 16; older levels use setBackgroundDrawable.
			if (apiLevel < 16) {
				iv.setBackgroundDrawable(pm.getApplicationInfo(pnn, 0)
						.loadIcon(pm));
			} else {
				iv.setBackground(pm.getApplicationInfo(pnn, 0).loadIcon(pm));

			}

		} catch (Exception e6) {

			e6.printStackTrace();
		}
		try {
			// This size query does not take sem, so it can run alongside a cache scan.
			final Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);

			getPackageSizeInfo.invoke(pm, pnn, new IPackageStatsObserver.Stub() {

				@Override
				public void onGetStatsCompleted(PackageStats pStats,
						boolean succeeded) throws RemoteException {

					// Sizes arrive in bytes and are passed to formatKb() as KB.
					cacheStr = formatKb((int) pStats.cacheSize / 1024);
					dataStr = formatKb((int) pStats.dataSize / 1024);
					totalStr = formatKb((int) (pStats.cacheSize + pStats.dataSize + pStats.codeSize) / 1024);
					// The sizes arrive after the dialog is built, on a binder thread.
					runOnUiThread(new Runnable() {
						public void run() {
							t1.setText(cacheStr);
							t2.setText(dataStr);
							t3.setText(totalStr);
						}
					});

				}

			});
		} catch (IllegalAccessException e6) {

			e6.printStackTrace();
		} catch (IllegalArgumentException e6) {
			e6.printStackTrace();

		} catch (InvocationTargetException e6) {

			e6.printStackTrace();
		} catch (NoSuchMethodException e6) {
			e6.printStackTrace();

		}
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PackageManager manager = getPackageManager();
				try {
					// If the package has no launch intent, i is null and the exception from
					// addCategory is swallowed, so the tap does nothing.
					Intent i = manager.getLaunchIntentForPackage(pnn);

					i.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(i);
				} catch (Exception q) {

				}

			}
		});

		b2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// ACTION_UNINSTALL_PACKAGE exists from API 14; older levels use ACTION_DELETE with
				// the same package: URI.
				if (apiLevel >= 14) {
					Uri packageUri = Uri.parse("package:" + pnn);
					Intent uninstallIntent = new Intent(
							Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
					startActivity(uninstallIntent);
				} else {
					Uri packageURI = Uri.parse("package:" + pnn);
					Intent uninstallIntent2 = new Intent(
							Intent.ACTION_DELETE, packageURI);
					startActivity(uninstallIntent2);
				}

			}
		});

		b3.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				try {

					Intent intent = new Intent();
					// From API 9 the details screen has a public action; below that the settings
					// component is named directly and the package goes in an extra whose key
					// depends on whether the level is 8.
					if (apiLevel >= 9) {

						Intent installedAppDetailsActivity = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.parse("package:" + pnn));
						startActivity(installedAppDetailsActivity);

					} else {
						final String APP_PKG_NAME = apiLevel == 8 ? "pkg"
								: "com.android.settings.ApplicationPkgName";
						intent.setAction(Intent.ACTION_VIEW);
						intent.setClassName("com.android.settings",
								"com.android.settings.InstalledAppDetails");
						intent.putExtra(APP_PKG_NAME, pnn);
						startActivity(intent);
					}

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

		});

		b4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}

		});

		try {
			dialog.show();
		} catch (Exception e6) {

			e6.printStackTrace();
		}

	}

	public void askToRate() {

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(context.getResources().getString(R.string.rate));
		b.setMessage(context.getResources().getString(R.string.rate_msg));
		b.setPositiveButton(context.getResources().getString(R.string.btn_rate),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							preferences = PreferenceManager
									.getDefaultSharedPreferences(User.this);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("mak", true);
							editor.commit();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id="
									+ "com.dranetor.cleaner"));
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				});
		b.setNegativeButton(
				context.getResources().getString(R.string.btn_close),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();

					}
				});
		try {
			b.show();
		} catch (Exception e6) {

		}

	}

	/**
	 * Writes the chosen language into each incoming configuration before applying it, so a
	 * configuration change delivered here does not bring back the system language.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			if (lang != null) {
				Locale locale = new Locale(lang);
				newConfig.locale = locale;
				Locale.setDefault(locale);

				getBaseContext()
						.getResources()

						.updateConfiguration(
								newConfig,
								getBaseContext().getResources()
										.getDisplayMetrics());

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Case-insensitive name order for sortByPreference().
	 */
	public class NameAscending implements Comparator<AppInfo> {

		@Override
		public int compare(AppInfo o1, AppInfo o2) {
			return o1.appName.compareToIgnoreCase(o2.appName);
		}
	}

	/**
	 * Reverse of NameAscending, obtained by swapping the arguments.
	 */
	public class NameDescending implements Comparator<AppInfo> {

		@Override
		public int compare(AppInfo o1, AppInfo o2) {
			return o2.appName.compareToIgnoreCase(o1.appName);
		}
	}

	/**
	 * Cache size order through Double.compare; in the tasks tab cacheSize holds MB, so there it
	 * orders by memory.
	 */
	public class SizeAscending implements Comparator<AppInfo> {
		@Override
		public int compare(AppInfo arg0, AppInfo arg1) {
			return Double.compare(arg0.cacheSize, arg1.cacheSize);
		}

	}

	public class SizeDescending implements Comparator<AppInfo> {
		@Override
		public int compare(AppInfo arg0, AppInfo arg1) {
			// Descending counterpart of SizeAscending.
			return Double.compare(arg1.cacheSize, arg0.cacheSize);
		}

	}

	/**
	 * Reloads the preferences and reapplies the language whenever the activity becomes visible.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			lang = preferences.getString("lang", Locale.getDefault()
					.getLanguage());
		} catch (Exception e) {

			lang = "en";
		}
		Locale locale3 = new Locale(lang);
		Locale.setDefault(locale3);
		Configuration config3 = new Configuration();
		config3.locale = locale3;
		getBaseContext()
				.getResources()
				.updateConfiguration(config3,
						getBaseContext().getResources().getDisplayMetrics());

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * The back key passes through showAdOrFinish() here and is still handed to the superclass
	 * afterwards; onBackPressed() also calls showAdOrFinish().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showAdOrFinish();

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The superclass call runs first, then showAdOrFinish().
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		showAdOrFinish();

	}

	/**
	 * The first call shows an ad and sets adshown; any later call finishes the activity instead.
	 */
	public void showAdOrFinish() {
		if (adshown == false) {

			showAd();

			adshown = true;

		} else {
			finish();
		}

	}

	/**
	 * True when any network whose type name is WIFI or MOBILE, compared without case, reports
	 * connected.
	 */
	@SuppressWarnings("deprecation")
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Continues the history tab's permission chain one step per result: a granted contacts request
	 * asks for SMS, a granted SMS request asks for the call log, and a granted call-log request
	 * switches to mode 3 and loads the history. A denial, or a result array whose length is not
	 * one, ends the chain with the mode unchanged.
	 */
	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		if ((requestCode == REQ_READ_CONTACTS) && (grantResults.length == 1)
				&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_SMS },
					REQ_READ_SMS);
		}
		if ((requestCode == REQ_READ_SMS) && (grantResults.length == 1)
				&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_CALL_LOG },
					REQ_READ_LOG);
		}
		if ((requestCode == REQ_READ_LOG) && (grantResults.length == 1)
				&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

			mode = 3;
			progressDialog
					.setMessage(context.getResources()
							.getString(R.string.pls_wait));
			actionButton.setText(context.getResources().getString(
					R.string.clr_history));
			progressDialog.show();
			newAppInfo.clear();
			loadHistory();

		}

	}

	/**
	 * Shows an ad only when isNetworkConnected() reports a Wi-Fi or mobile connection.
	 */
	private void showAd() {

		if (isNetworkConnected()) {

			StartAppAd.showAd(this);

		}
	}

}
