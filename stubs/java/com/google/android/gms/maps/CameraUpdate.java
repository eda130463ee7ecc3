// Stand-in for the Google Maps Android API (needs the Play services app and Google's map
// renderer): a camera move made by CameraUpdateFactory, applied by GoogleMap.animateCamera.

package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng mTarget;
	final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
