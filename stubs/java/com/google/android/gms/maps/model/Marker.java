// Stand-in for the Google Maps Android API (needs the Play services app and Google's map
// renderer): a marker GoogleMap.addMarker placed on the map.

package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;

	public Marker(MarkerOptions options) {
		mPosition = options.getPosition();
		mIcon = options.getIcon();
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
