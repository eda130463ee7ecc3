// Stand-in for Google Play services (the Play services app cannot run here): thrown when Play
// services are missing; the stand-in never throws it, but callers catch it.

package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		this.errorCode = errorCode;
	}
}
