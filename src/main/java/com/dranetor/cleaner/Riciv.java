/*
 * On any broadcast it receives, schedules a wake-up alarm that first fires two minutes later and
 * then every 20 minutes, each time sending a broadcast to Ricivv.
 */
package com.dranetor.cleaner;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class Riciv extends BroadcastReceiver {
	 private static final int EXEC_INTERVAL= (1000*60*20); //20 minutes
	@Override
	public void onReceive(Context ctx, Intent intent) {
		
         AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
         Intent serviceIntent = new Intent(ctx, Ricivv.class);
         // FLAG_CANCEL_CURRENT cancels any earlier pending intent for the same request, so a fresh
         // one is built on each run.
         PendingIntent intentExecuted =
     PendingIntent.getBroadcast(ctx, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
         Calendar cal = Calendar.getInstance();
         cal.add(Calendar.MINUTE, 2);
         alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), EXEC_INTERVAL ,intentExecuted);

	}
}
