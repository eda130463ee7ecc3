// Stand-in for the Facebook SDK (its sign-in service cannot run here): the app only initialises
// it, and the stand-in has nothing to set up.

package com.facebook;

import android.content.Context;

/**
 * Empty here; the real SDK sets itself up from this context.
 */
public final class FacebookSdk {

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context applicationContext) {
	}
}
