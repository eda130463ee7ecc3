// Stand-in for Google's push service (it cannot run here): the side that delivers a message the app
// server sent. deliver() hands the message's data to the app as Google's service would: a
// com.google.android.c2dm.intent.RECEIVE intent with each data field as a String extra, through
// GCMBroadcastReceiver to the app's GCMIntentService (onMessage).

package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class GCMDelivery {

	private GCMDelivery() {
	}

	/** Delivers one message with these data fields (e.g. a stubs/server push's extras) to the app. */
	public static void deliver(Context context, Map<String, String> data) {
		Intent intent = new Intent(GCMRegistrar.INTENT_FROM_GCM_MESSAGE);
		intent.setPackage(context.getPackageName());
		for (Map.Entry<String, String> field : data.entrySet()) {
			intent.putExtra(field.getKey(), field.getValue());
		}
		// Calls the receiver directly rather than broadcasting, so no manifest entry or permission
		// is checked.
		new GCMBroadcastReceiver().onReceive(context, intent);
	}
}
