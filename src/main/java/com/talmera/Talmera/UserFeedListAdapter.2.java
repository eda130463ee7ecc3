package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.List;

@SuppressLint("DefaultLocale")
public class UserFeedListAdapter extends BaseAdapter{
	
	private Context context;
	private List<FeedList> feedlists = null;
	
	/**
	 * position must index into feedlists. Any other position throws from List.get.
	 */
	@Override
	public boolean isEnabled(int position) {
		// load-more and placeholder rows (kinds 9, 8, 7, 0 and 99) are not selectable
		return feedlists.get(position).kind == 9 ? false
				: feedlists.get(position).kind == 8 ? false
				: feedlists.get(position).kind == 7 ? false
				: feedlists.get(position).kind == 0 ? false
				: feedlists.get(position).kind == 99 ? false
				: true;
	}

	// Caches the views of one list row.
	private class ViewHolder {
		ImageView userCoverImageView;
		CircularImageView userHeadphotoCircularImageView;
		TextView userNameTextView;
		ImageView userMoreImageView;
		RelativeLayout userRelativeLayout;

		ImageView feedPhotoImageView;
		Button feedStatusButton;
		RelativeLayout feedContentRelativeLayout;
		LinearLayout feedLinearLayout;

		RelativeLayout feedLocationRelativeLayout;
		TextView feedNearByLocationTextView;
		TextView feedLocationTextView;
		Button feedLocationStatebutton;
		ImageView feedLocationMapImageView;
		ImageView feedLocationRadarImageView;
		View feedLocationBottomView;

		LinearLayout feedLinkLinearLayout;
		Button feedLinkTitlebutton;
		RelativeLayout feedLinkRelativeLayout;
		ImageView feedLinkImageView;
		Button feedLinkbutton;
		Button feedLinkStatebutton;
		View feedLinkBottomView;

		Button addUserButton;

		TextView feedMessageTextView;
		LinearLayout addUserLinearLayout;

		ImageButton feedMoreImageButton;
		TextView feedCountTextView;

		TextView informationTextView;
		CircularImageView feedHeadphotoCircularImageView;
		TextView feedNameTextView;
		TextView feedViaTextView;
		TextView titleTextView;
		TextView feedLifetimeTextView;
		EditText responseControlMessageEditText;
		ImageButton responseControlPutImageButton;
		Button feedResponsebutton;
		Button connectionTryAgainButton;
		TextView feedIntroduceTextView;
		ImageView feedLockImageView;
	}

	/**
	 * Converts a pixel value to dip using the screen density.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest dip for non-negative input. 301 px at
		// density 1.5 gives 200.67 + 0.5, which truncates to 201.
		int temp_value = (int) (pxValue / scale + 0.5f);
		return temp_value;
	}

	private String countTimeAt(String time, boolean isBefore) {
		String returnString = "";
		if (isBefore) {// time elapsed since the given time (in seconds), e.g. "2 hours ago"
			long _time = Long.parseLong(time); // in seconds
			long _defaultTime = 1000;
			// The time argument is a decimal string of epoch seconds. Long.parseLong throws on an
			// empty or non-numeric value, so callers must pass digits only.
			long _timediff = System.currentTimeMillis() - (_defaultTime * _time); // in milliseconds
			long _secondsago = (long) Math.ceil(_timediff / _defaultTime);
			long _minutesago = (long) Math.ceil((_timediff / 60 / (float) _defaultTime));
			long _hoursago = (long) Math.ceil((_timediff / 60 / 60 / (float) _defaultTime));
			long _daysago = (long) Math.ceil((_timediff / 24 / 60 / 60 / (float) _defaultTime));
			// Months count as 30 days and years as 12 * 30 = 360 days, in both branches.
			long _monthsago = (long) Math.floor((_timediff / 30 / 24 / 60 / 60 / (float) _defaultTime));
			long _yearsago = (long) Math.floor((_timediff / 12 / 30 / 24 / 60 / 60 / (float) _defaultTime));
			StringBuffer sb = new StringBuffer();
			// Each test needs at least 2 of a unit, so one unit falls through to the next smaller
			// unit. With 90 minutes elapsed, _hoursago = ceil(1.5) = 2, which shows "2" plus
			// Notice_hours.
			if (_yearsago - 1 > 0) {
				if (_yearsago >= 1) {
					sb.append("1" + context.getString(R.string.Notice_years));
				} else {
					sb.append(_yearsago + context.getString(R.string.Notice_year));
				}
			} else if (_monthsago - 1 > 0) {
				if (_monthsago >= 12) {
					sb.append("1" + context.getString(R.string.Notice_year));
				} else {
					sb.append(_monthsago + context.getString(R.string.Notice_months));
				}
			} else if (_daysago - 1 > 0) {
				if (_daysago >= 31) {
					sb.append("1" + context.getString(R.string.Notice_month));
				} else {
					sb.append(_daysago + context.getString(R.string.Notice_days));
				}
			} else if (_hoursago - 1 > 0) {
				if (_hoursago >= 24) {
					sb.append("1" + context.getString(R.string.Notice_day));
				} else {
					sb.append(_hoursago + context.getString(R.string.Notice_hours));
				}
			} else if (_minutesago - 1 > 0) {
				if (_minutesago == 60) {
					sb.append("1" + context.getString(R.string.Notice_hour));
				} else {
					sb.append(_minutesago + context.getString(R.string.Notice_minutes));
				}
			} else if (_secondsago - 1 > 0) {
				if (_secondsago == 60) {
					sb.append("1" + context.getString(R.string.Notice_minute));
				} else {
					sb.append(_secondsago + context.getString(R.string.Notice_seconds));
				}
			} else {
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnString = sb.toString();
		} else {
			long _time = Long.parseLong(time); // in seconds
			long _defaultTime = 1000;
			// This branch measures time left and rounds down. With 90 minutes left, _hours =
			// floor(1.5) = 1, which shows "1" plus Notice_hour.
			long _timediff = (_time * _defaultTime) - System.currentTimeMillis(); // time left in milliseconds
			long _seconds = (long) Math.floor(_timediff / _defaultTime);
			long _minutes = (long) Math.floor((_timediff / 60 / (float) _defaultTime));
			long _hours = (long) Math.floor((_timediff / 60 / 60 / (float) _defaultTime));
			long _days = (long) Math.floor((_timediff / 24 / 60 / 60 / (float) _defaultTime));
			long _months = (long) Math.floor((_timediff / 30 / 24 / 60 / 60 / (float) _defaultTime));
			long _years = (long) Math.floor((_timediff / 12 / 30 / 24 / 60 / 60 / (float) _defaultTime));
			StringBuffer sb = new StringBuffer();
			if (_years > 0) {
				if (_years > 1) {
					sb.append(_years + context.getString(R.string.Notice_years));
				} else {
					sb.append(_years + context.getString(R.string.Notice_year));
				}
			} else if (_months > 0) {
				if (_months >= 12) {
					sb.append("1" + context.getString(R.string.Notice_year));
				} else if (_months > 1) {
					sb.append(_months + context.getString(R.string.Notice_months));
				} else {
					sb.append(_months + context.getString(R.string.Notice_month));
				}
			} else if (_days > 0) {
				if (_days >= 31) {
					sb.append("1" + context.getString(R.string.Notice_month));
				} else if (_days > 1) {
					sb.append(_days + context.getString(R.string.Notice_days));
				} else {
					sb.append(_days + context.getString(R.string.Notice_day));
				}
			} else if (_hours > 0) {
				if (_hours >= 24) {
					sb.append("1" + context.getString(R.string.Notice_day));
				} else if (_hours > 1) {
					sb.append(_hours + context.getString(R.string.Notice_hours));
				} else {
					sb.append(_hours + context.getString(R.string.Notice_hour));
				}
			} else if (_minutes > 0) {
				if (_minutes >= 60) {
					sb.append("1" + context.getString(R.string.Notice_hour));
				} else if (_minutes > 1) {
					sb.append(_minutes + context.getString(R.string.Notice_minutes));
				} else {
					sb.append(_minutes + context.getString(R.string.Notice_minute));
				}
			} else if (_seconds > 0) {
				if (_seconds >= 60) {
					sb.append("1" + context.getString(R.string.Notice_minute));
				} else if (_seconds > 1) {
					sb.append(_seconds + context.getString(R.string.Notice_seconds));
				} else {
					sb.append(_seconds + context.getString(R.string.Notice_seconds));
				}
			} else {
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnString = sb.toString();
		}
		return returnString;
	}

	private String shortenUrl(String urlString) {
		String tempString = "";
		Log.e("original", "urlString = " + urlString);
		tempString = urlString;
		if (tempString.indexOf("http://") == 0)
			tempString = tempString.substring("http://".length(),
					tempString.length());
		if (tempString.indexOf("https://") == 0)
			tempString = tempString.substring("https://".length(),
					tempString.length());
		if (tempString.indexOf("/") >= 0)
			tempString = tempString.substring(0, tempString.indexOf("/"));
		// This also cuts a query that comes before any "/", as in host?x.
		if (tempString.indexOf("?") >= 0)
			tempString = tempString.substring(0, tempString.indexOf("?"));
		Log.e("change", "urlString = " + tempString);
		return tempString;
	}

	/**
	 * This returns the network provider's last known fix first and falls back to GPS only when
	 * that is null. It returns null when neither provider is enabled, when no fix is cached, or
	 * when any exception is thrown, such as a missing location permission, because the catch
	 * swallows it.
	 */
	public Location getLocation() {
		Location location = null;
		// flag for GPS Status
		boolean isGPSEnabled = false;
		// flag for network status
		boolean isNetworkEnabled = false;
		LocationListener gpslocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
			}

		};

		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled) {
				if (isNetworkEnabled) {
					// Updates are requested every 60000 ms or 20 m. The listener ignores them, so
					// the result always comes from getLastKnownLocation.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000, 20,
							gpslocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					}
				}
				
				if (isGPSEnabled && location == null) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000, 20,
							gpslocationListener);
					Log.d("GPS", "GPS Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * connection_object_type selects the text, from "1" to "7". Any other value returns just the
	 * bullet. content_string_count must be empty or an integer. Empty counts as 0, and any other
	 * non-numeric text throws.
	 */
	public String getConnectTypeString(String connection_object_type, String content_string_first, String content_string_last, String content_string_count) {
		int count = 0;
		String returnString = "";
		if(content_string_count.length() > 0){
			count = Integer.valueOf(content_string_count);
		}
		if(connection_object_type.equals("1")){
			if(count == 0)
				returnString = context.getString(R.string.Notice_No_feed_can_join);
			else if(count > 1)
				returnString = context.getString(R.string.Notice__feeds_can_join, count);
			else
				returnString = context.getString(R.string.Notice__feed_can_join, count);
		}
		else if(connection_object_type.equals("2")){
			returnString = content_string_first;
		}
		else if(connection_object_type.equals("3")){
			returnString = context.getString(R.string.Notice_Friend_from_code, content_string_first);
		}
		else if(connection_object_type.equals("4")){
			String _name = TalmeraHelper.checkName(context, content_string_last, content_string_first);
			// For types 4 to 7, count includes the named first item, so the extra number is count
			// - 1. With count 3, the text shows the name plus 2 more.
			if(count > 1)
				returnString = context.getString(R.string.Notice_Friend_from_friends_, _name, count - 1);
			else
				returnString = context.getString(R.string.Notice_Friend_from_friend_, _name);
		}
		else if(connection_object_type.equals("5")){
			if(count > 1)
				returnString = context.getString(R.string.Notice_Friend_from_tags_, content_string_first, count - 1);
			else
				returnString = context.getString(R.string.Notice_Friend_from_tag_, content_string_first);
		}
		else if(connection_object_type.equals("6")){
			if(count > 1)
				returnString = context.getString(R.string.Notice_Friend_from_locations_, content_string_first, count-1);
			else
				returnString = context.getString(R.string.Notice_Friend_from_location_, content_string_first);
		}
		else if(connection_object_type.equals("7")){
			if(count > 1)
				returnString = context.getString(R.string.Notice_Friend_from_contacts_, content_string_first, count - 1);
			else
				returnString = context.getString(R.string.Notice_Friend_from_contact_, content_string_first);
			Log.e("Test", returnString);
		}
		// The bullet is always prefixed, even when no branch set any text.
		return "・" + returnString;
	}
	
	/**
	 * This span draws in the paint's link color with no underline. Clicking does nothing.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);// link without underline
		}
	}
}
