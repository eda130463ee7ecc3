// Stand-in for the Google Maps Android API (needs the Play services app and Google's map
// renderer): a marker image, here the drawable resource it comes from.

package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
