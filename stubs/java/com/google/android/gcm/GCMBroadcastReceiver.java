// Stand-in for Google's GCM client library (Google's push service cannot run here): the receiver
// the manifest names for com.google.android.c2dm.intent.RECEIVE and REGISTRATION; it starts the
// app's <package>.GCMIntentService with the intent it got.

package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		// Starts the service without taking the wake lock the real receiver takes.
		context.startService(serviceIntent);
	}
}
