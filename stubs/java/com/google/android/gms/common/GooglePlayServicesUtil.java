// Stand-in for Google Play services (the Play services app cannot run here): the availability
// check answers SUCCESS, since the stand-in maps need nothing installed.

package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS, unlike the real check, which reports missing or outdated Play services.
		return ConnectionResult.SUCCESS;
	}

	/** A dialog telling of an availability error; unused while the check answers SUCCESS. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
