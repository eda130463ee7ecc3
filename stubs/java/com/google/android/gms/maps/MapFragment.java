// Stand-in for the Google Maps Android API (needs the Play services app and Google's map
// renderer): the fragment a layout names for a map. It shows a plain placeholder view and gives
// its GoogleMap through getMap(); a long press on the view is a long press on the map.

package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private GoogleMap mMap;
	private float mLastTouchX = Float.NaN;
	private float mLastTouchY = Float.NaN;

	public MapFragment() {
	}

	public final GoogleMap getMap() {
		// Made on the first call, even before the view exists; the real getMap() gives null until
		// the fragment's view is ready.
		if (mMap == null) {
			mMap = new GoogleMap();
		}
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A blank coloured view; the real fragment draws map tiles.
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFE5E3DF);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					mLastTouchX = event.getX();
					mLastTouchY = event.getY();
				}
				return false;
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Without a touch (a long click made in code) the press is at the view's centre.
				float x = Float.isNaN(mLastTouchX) ? v.getWidth() / 2f : mLastTouchX;
				float y = Float.isNaN(mLastTouchY) ? v.getHeight() / 2f : mLastTouchY;
				mLastTouchX = Float.NaN;
				mLastTouchY = Float.NaN;
				getMap().onLongPress(x, y, v.getWidth(), v.getHeight(), v.getResources().getDisplayMetrics().density);
				return true;
			}
		});
		return view;
	}
}
