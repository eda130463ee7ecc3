// Stand-in for the Google Maps Android API (needs the Play services app and Google's map
// renderer): the map a MapFragment holds. It keeps its markers, its camera (centre and zoom,
// within the zoom range) and its settings, and a long press on the MapFragment's view calls the
// OnMapLongClickListener with the point under the finger (Web Mercator, 256 dp world at zoom 0).

package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private static final float MIN_ZOOM = 2.0f;
	private static final float MAX_ZOOM = 21.0f;

	public interface OnMapLongClickListener {
		public void onMapLongClick(LatLng point);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private boolean mMyLocationEnabled = false;
	private OnMapLongClickListener mOnMapLongClickListener;

	GoogleMap() {
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public final void clear() {
		mMarkers.clear();
	}

	public final void animateCamera(CameraUpdate update) {
		// Moves at once, with no animation or callback; the real map animates over time.
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.mZoom));
		mCameraPosition = new CameraPosition(update.mTarget, zoom);
	}

	public final CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public final float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public final float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public final UiSettings getUiSettings() {
		return mUiSettings;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		// Only stored; nothing draws the location dot, unlike the real map.
		mMyLocationEnabled = enabled;
	}

	public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mOnMapLongClickListener = listener;
	}

	/** A long press at (x, y) pixels on a map view of width by height pixels. */
	void onLongPress(float x, float y, int width, int height, float density) {
		if (mOnMapLongClickListener == null) {
			return;
		}
		LatLng target = mCameraPosition.target;
		double worldSize = 256.0 * Math.pow(2.0, mCameraPosition.zoom);
		double siny = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(target.latitude))));
		double centreX = (target.longitude + 180.0) / 360.0 * worldSize;
		double centreY = (0.5 - Math.log((1 + siny) / (1 - siny)) / (4 * Math.PI)) * worldSize;
		double pointX = centreX + (x - width / 2f) / density;
		double pointY = centreY + (y - height / 2f) / density;
		double longitude = pointX / worldSize * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * pointY / worldSize)));
		mOnMapLongClickListener.onMapLongClick(new LatLng(latitude, longitude));
	}
}
