// Stand-in for the Google Maps Android API (needs the Play services app and Google's map
// renderer): readies the factories; the stand-in needs nothing, so it never throws.

package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
