// Stand-in for Google Play services (the Play services app cannot run here): the result code of
// the availability check.

package com.google.android.gms.common;

public final class ConnectionResult {

	/**
	 * Only SUCCESS is defined; the real class also defines the error codes.
	 */
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
