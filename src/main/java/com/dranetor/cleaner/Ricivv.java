/*
 * Starts the Checker service each time it receives a broadcast, such as the alarm Riciv schedules.
 */
package com.dranetor.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Ricivv extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {

	Intent serviceIntent = new Intent(ctx, Checker.class);

	ctx.startService(serviceIntent);      

	}
	
}
