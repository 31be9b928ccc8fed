/*
 * Runs only as a started service. Each start reads the cache total in MB that User keeps in a
 * static field. When that total is above zero, it posts one notification whose tap opens User. It
 * keeps no state and ends every start itself.
 */
package com.dranetor.cleaner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.math.BigDecimal;

/**
 * Started by Ricivv's alarm: when the last scan found cache (User.gcache, in MB), posts a
 * notification telling how much can be freed, which opens User when tapped; then stops itself.
 */
public class Checker extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (User.gcache > 0) {
			// Request code 0 with FLAG_UPDATE_CURRENT reuses an earlier pending intent of this
			// kind and updates it, rather than making another.
			PendingIntent open = PendingIntent.getActivity(this, 0,
					new Intent(this, User.class), PendingIntent.FLAG_UPDATE_CURRENT);
			// Rounds to one decimal, half up, so a total of 4 shows as "4.0".
			String size = String.valueOf(AppListAdapter.round(User.gcache, 1,
					BigDecimal.ROUND_HALF_UP));
			Notification n = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ac)
					.setContentTitle(getResources().getString(R.string.app_name))
					.setContentText(getResources().getString(R.string.cache_found, size))
					.setContentIntent(open).setAutoCancel(true).build();
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, n);
		}
		stopSelf();
		// Not sticky: if the system kills the service it is not recreated; the next alarm starts
		// it again.
		return START_NOT_STICKY;
	}
}
