/*
 * Adapts a list of LocationList entries to rows of LocationPutActivity's list, choosing a layout
 * for each entry from its kind. Kind 9 shows a no-new-items notice, 8 a loading placeholder and 7
 * a connection error with a retry button; these three are stretched to the list view's full
 * height. Kind 0 shows a section title, and any other value shows a location with weather icon,
 * temperature and distance. isEnabled leaves only the location rows clickable, and each getView
 * inflates a fresh row from the list the owner passed in.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class LocationPutAdapter extends BaseAdapter {
	
	/**
	 * Kept by reference and indexed directly in every callback; must be non-null for getCount.
	 */
	List<LocationList> locationlists = null;
	private LayoutInflater inflater;
	/**
	 * Cast to LocationPutActivity by the status rows and the retry click, so any other context
	 * makes those rows throw ClassCastException.
	 */
	Context context = null;
	
	public LocationPutAdapter(Context context, List<LocationList> locationlists) {
		this.inflater = LayoutInflater.from(context);
		this.locationlists = locationlists;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return locationlists.size();
	}

	@Override
	public Object getItem(int position) {
		// The boxed position is returned rather than the entry, so getItem cannot be used to fetch
		// the LocationList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when rows are added or removed earlier in the
		// list.
		return position;
	}
	
	/**
	 * No view reuse: convertView is always replaced by a new inflate and the holder is discarded
	 * after the call. The suppression is for the default-locale toLowerCase used on the weather
	 * text.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		
		// Empty-result notice, given the list view's current height so it fills the visible area.
		if(locationlists.get(position).kind == 9) { 
			convertView = inflater.inflate(R.layout.listviewitem_no_new, null);
			
			viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(locationlists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			ListView locationPutListView = (ListView)((LocationPutActivity)context).findViewById(R.id.locationPutListView);
			// Read when the row is bound; before the list is laid out this is 0 and the notice
			// gets no height.
			int locationPutListViewHeight = locationPutListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = locationPutListViewHeight;
		} 
		else if(locationlists.get(position).kind == 8) { 
			convertView = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			
			viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(locationlists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			ListView locationPutListView = (ListView)((LocationPutActivity)context).findViewById(R.id.locationPutListView);
			int locationPutListViewHeight = locationPutListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.loadingRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = locationPutListViewHeight;
		} 
		else if(locationlists.get(position).kind == 7) { 
			convertView = inflater.inflate(R.layout.listviewitem_connection_error, null);
			
			viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(locationlists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			viewHolder.connectionTryAgainButton = (Button)convertView.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				    ((LocationPutActivity)context).tryAgainNetButton();
				}
			});
			
			ListView locationPutListView = (ListView)((LocationPutActivity)context).findViewById(R.id.locationPutListView);
			int locationPutListViewHeight = locationPutListView.getHeight();
			// Reuses the id from the no-new layout, so listviewitem_connection_error must declare
			// noNewRelativeLayout and noNewTextView.
			viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = locationPutListViewHeight;
		} 
		else if(locationlists.get(position).kind == 0) { 
			convertView = inflater.inflate(R.layout.listviewitem_title, null);
			
			viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(locationlists.get(position).name);
		}
		else {
			convertView = inflater.inflate(R.layout.listviewitem_location, null);
			
			viewHolder.locationNameTextView =  (TextView)convertView.findViewById(R.id.locationNameTextView);
			viewHolder.locationDistanceTextView = (TextView)convertView.findViewById(R.id.locationDistanceTextView);
			viewHolder.locationStatebutton = (Button)convertView.findViewById(R.id.locationStatebutton);

			// Start with the bare name; a weather description below overwrites it.
			viewHolder.locationNameTextView.setText(locationlists.get(position).name);
			
			// Weather is shown only when the description is non-null and non-empty; otherwise the
			// button keeps the layout's default background.
			if(locationlists.get(position).locationdescription != null && String.valueOf(locationlists.get(position).locationdescription).length() > 0) {
				// Formats name and temperature; the description text is added only in the fallback
				// at the end of the chain.
				viewHolder.locationNameTextView.setText(context.getString(R.string.Notice_Locationname_temp, locationlists.get(position).name, locationlists.get(position).locationtemp));
				String checkLocationDescription = locationlists.get(position).locationdescription.toLowerCase();
				// Substring tests run first-match-wins. Snow wins over everything, and
				// thunderstorm with rain or "drizzle" gets the combined icon before the plain
				// thunder case. "few clouds" must precede "clouds", which is a substring of it.
				if(checkLocationDescription.indexOf("snow") >= 0) {
					viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_cloud_snow);
				} else if(checkLocationDescription.indexOf("thunderstorm") >= 0 && (checkLocationDescription.indexOf("drizzle") >= 0 || checkLocationDescription.indexOf("rain") >= 0)) {
					viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain_thunder);
				} else if(checkLocationDescription.indexOf("thunderstorm") >= 0) {
					viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_cloud_thunder);
				} else if(checkLocationDescription.indexOf("drizzle") >= 0) {
					viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_cloud_dizzle);
				} else if(checkLocationDescription.indexOf("rain") >= 0) {
					viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain);
				} else if(checkLocationDescription.indexOf("few clouds") >= 0) {
					// Night entries get the moon variant, day entries the sun; clear, haze, mist
					// and fog follow the same split.
					if(locationlists.get(position).locationisnight) {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_moon_cloud);
					} else {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_sun_cloud);
					}
				} else if(checkLocationDescription.indexOf("clouds") >= 0) {
					viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_cloud);
				} else if(checkLocationDescription.indexOf("clear") >= 0) {
					if(locationlists.get(position).locationisnight) {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_moon);
					} else {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_sun);
					}
				} else if(checkLocationDescription.indexOf("haze") >= 0) {
					if(locationlists.get(position).locationisnight) {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_moon_haze);
					} else {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_sun_haze);
					}
				} else if(checkLocationDescription.indexOf("mist") >= 0) {
					if(locationlists.get(position).locationisnight) {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_moon_mist);
					} else {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_sun_mist);
					}
				} else if(checkLocationDescription.indexOf("fog") >= 0) {
					if(locationlists.get(position).locationisnight) {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_moon_fog);
					} else {
						viewHolder.locationStatebutton.setBackgroundResource(R.drawable.button_sun_fog);
					}
				} else {
					// Nothing matched: no icon is set, so the description is spelled out next to
					// name and temperature.
					viewHolder.locationNameTextView.setText(context.getString(R.string.Notice_Locationname_temp_weather, locationlists.get(position).name, locationlists.get(position).locationtemp, locationlists.get(position).locationdescription));
				}
			}
			
			// At 1 or more the value is rounded up to whole kilometres, below 1 it is multiplied
			// by 1000 and rounded up to metres: 1.2 shows as 2 kilometres, 0.5 as 500 metres.
			double Distance = locationlists.get(position).distance;
			
			String DistanceString = "";
			if(Distance >= 1) {
				int DisLabel = (int)Math.ceil(Distance);
				DistanceString = DisLabel + context.getString(R.string.Notice_kilometer);
			} else {
				int DisLabel = (int)Math.ceil((double)(Distance * 1000));
				DistanceString = DisLabel + context.getString(R.string.Notice_meter);
			}
			viewHolder.locationDistanceTextView.setText(DistanceString);
		}

		return convertView;
	}
	
	/**
	 * Holds one row's child views for a single getView call; fields of layouts not used for the
	 * row stay null.
	 */
	private class ViewHolder {
		RelativeLayout socialContentRelativeLayout;
		TextView locationDistanceTextView;
		TextView locationNameTextView;
		TextView titleTextView;
		Button locationStatebutton;
		Button connectionTryAgainButton;
    }
	
	/**
	 * Notice, loading, error and title rows (kinds 9, 8, 7, 0) return false; only location rows
	 * accept clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
	    if(locationlists.get(position).kind == 9) {
	    	return false;
	    }
	    else if(locationlists.get(position).kind == 8) {
	    	return false;
	    }
	    else if(locationlists.get(position).kind == 7) {
	    	return false;
	    }
        return locationlists.get(position).kind == 0 ? false : true;
    }
}
