// Stand-in for the Google Maps Android API (needs the Play services app and Google's map
// renderer): where the map's camera looks, its centre and zoom level.

package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
