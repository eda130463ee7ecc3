// Stand-in for Google's GCM client library (Google's push service cannot run here): register()
// makes a registration id on the device, as Google's service would hand one out, and delivers it
// in a com.google.android.c2dm.intent.REGISTRATION intent (extra "registration_id") through
// GCMBroadcastReceiver to the app's GCMIntentService. The registration id and the "registered on
// the app server" flag are kept in SharedPreferences, as the client library keeps them.

package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private GCMRegistrar() {
	}

	/** Whether the device can use GCM; the stand-in serves every device. */
	public static void checkDevice(Context context) {
	}

	/** Whether the manifest declares the receiver GCM delivers to; throws IllegalStateException if not. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setPackage(context.getPackageName());
		// Only a REGISTRATION receiver is looked for; the real check also requires the package's
		// C2D_MESSAGE permission.
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive " + INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		}
	}

	/** Registers the app: a new registration id is made and delivered to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		deliver(context, intent);
	}

	/** The registration id of this device, or "" before registration. */
	public static String getRegistrationId(Context context) {
		// Returns the stored id as it is; the real library gives "" once the app version has
		// changed since storing it.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		// This flag never expires; in the real library it lapses after a set lifespan.
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static String setRegistrationId(Context context, String regId) {
		SharedPreferences prefs = getPreferences(context);
		String oldRegId = prefs.getString(PROPERTY_REG_ID, "");
		prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
		return oldRegId;
	}

	static String clearRegistrationId(Context context) {
		return setRegistrationId(context, "");
	}

	/** Hands an intent to the app's receiver, as Google's service delivers it. */
	private static void deliver(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		new GCMBroadcastReceiver().onReceive(context, intent);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
