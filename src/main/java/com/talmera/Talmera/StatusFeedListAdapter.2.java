package com.talmera.Talmera;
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

public class StatusFeedListAdapter extends BaseAdapter {
	private Context context;
	private List<FeedList> feedlists = null;

	@Override
	public boolean isEnabled(int postion) {

		// Rows of kind 0, 7, 8, 9 and 99 report as disabled, so the ListView gives them no click
		// or selection highlight; every other kind stays clickable.
		if (feedlists.get(postion).kind==9) {
			return false;
		} else if (feedlists.get(postion).kind==8) {
			return false;
		} else if (feedlists.get(postion).kind==7) {
			return false;
		} else if (feedlists.get(postion).kind==0) {
			return false;
		} else if (feedlists.get(postion).kind==99) {
			return false;
		}

		return true;

	}

	// Formats the distance between now and a timestamp in seconds; plus means the time lies in the past
	private String countTimeAt(String time, boolean plus) {
		String returnTime = "";
		if (plus) {
			// time is seconds since the epoch; non-numeric text throws NumberFormatException out
			// of this method.
			long t1 = Long.parseLong(time);
			long dd = System.currentTimeMillis() - t1*1000;
			
	        
			// dd / 1000 is long division, so seconds are truncated before ceil; the larger units
			// divide by a float and round up. For dd = 90,500 ms, mill is 90 and minute is
			// ceil(1.508) = 2.
			long mill = (long) Math.ceil(dd / 1000);
			// 按秒算毫秒数
			long minute = (long) Math.ceil(dd / 60 / 1000.0f);
			// 按分算毫秒数
			long hour = (long) Math.ceil(dd / 60 / 60 / 1000.0f);
			// 按小时算毫秒数
			long day = (long) Math.ceil(dd / 24 / 60 / 60 / 1000.0f);
			// 按天算毫秒数
			long month = (long) Math.floor(dd / 30 / 24 / 60 / 60 / 1000.0f);
			// 按月算毫秒数
			long year = (long) Math.floor(dd / 12 / 30 / 24 / 60 / 60 / 1000.0f);
			// 按年算毫秒数
			StringBuffer sb = new StringBuffer();
			
			// A unit is used only when its count minus one is positive, i.e. at least 2. A 30 s
			// gap gives minute = ceil(0.5) = 1, so it falls through to "30" seconds.
			if ((year - 1) > 0) {
				if (year >= 1) {
					sb.append("1"+context.getString(R.string.Notice_years));
				} else {
					sb.append(year + context.getString(R.string.Notice_year));
				}
			} else if ((month - 1) > 0) {
				if (month >= 12) {
					sb.append("1"+context.getString(R.string.Notice_year));
				} else {
					sb.append(month + context.getString(R.string.Notice_months));
				}
			} 
			 else if ((day - 1) > 0) {
				if (day >= 31) {
					sb.append("1"+context.getString(R.string.Notice_month));
				} else {
					sb.append(day + context.getString(R.string.Notice_days));
				}
			} 
			 else if ((hour - 1) > 0) {
				if (hour >= 24) {
					sb.append("1"+context.getString(R.string.Notice_day));
				} else {
					sb.append(hour + context.getString(R.string.Notice_hours));
				}
			} 
			 else if ((minute - 1) > 0) {
				if (minute == 60) {
					sb.append("1"+context.getString(R.string.Notice_hour));
				} else {
					sb.append(minute + context.getString(R.string.Notice_minutes));
				}
			} 
			else if ((mill - 1) > 0) {
				if (mill == 60) {
					sb.append("1"+context.getString(R.string.Notice_minute));
				} else {
					sb.append(mill + context.getString(R.string.Notice_seconds));
				}
			} else {
				// Reached when every count is at most 1, which covers gaps under 2 seconds and
				// timestamps in the future.
				sb.append(context.getString(R.string.Notice_Earlier));
			}
	        	returnTime = sb.toString();
		} else {
			long t1 = Long.parseLong(time);
			// For a future time every unit is floored and shown once it reaches 1, with the
			// singular string for exactly 1. For dd = 3,700,000 ms, hour is 1, giving "1" plus
			// Notice_hour.
			long dd = t1*1000-System.currentTimeMillis();
			
			long mill = (long) Math.floor(dd / 1000);
			// 按秒算毫秒数
			long minute = (long) Math.floor(dd / 60 / 1000.0f);
			// 按分算毫秒数
			long hour = (long) Math.floor(dd / 60 / 60 / 1000.0f);
			// 按小时算毫秒数
			long day = (long) Math.floor(dd / 24 / 60 / 60 / 1000.0f);
			// 按天算毫秒数
			long month = (long) Math.floor(dd / 30 / 24 / 60 / 60 / 1000.0f);
			// 按月算毫秒数
			long year = (long) Math.floor(dd / 12 / 30 / 24 / 60 / 60 / 1000.0f);
			// 按年算毫秒数
			StringBuffer sb = new StringBuffer();
			if (year > 0) {
				if (year > 1) {
					sb.append(year + context.getString(R.string.Notice_years));
				} else {
					sb.append(year + context.getString(R.string.Notice_year));
				}
			} else if (month > 0) {
				if (month >= 12) {
					sb.append("1"+context.getString(R.string.Notice_year));
				} else if (month > 1) {
					sb.append(month + context.getString(R.string.Notice_months));
				} else {
					sb.append(month + context.getString(R.string.Notice_month));
				}
			} else if (day > 0) {
				if (day >= 31) {
					sb.append("1"+context.getString(R.string.Notice_month));
				} else if (day > 1) {
					sb.append(day + context.getString(R.string.Notice_days));
				} else {
					sb.append(day + context.getString(R.string.Notice_day));
				}
			} else if (hour > 0) {
				if (hour >= 24) {
					sb.append("1"+context.getString(R.string.Notice_day));
				} else if (hour > 1) {
					sb.append(hour + context.getString(R.string.Notice_hours));
				} else {
					sb.append(hour + context.getString(R.string.Notice_hour));
				}
			} else if (minute > 0) {
				if (minute >= 60) {
					sb.append("1"+context.getString(R.string.Notice_hour));
				} else if (minute > 1) {
					sb.append(minute + context.getString(R.string.Notice_minutes));
				} else {
					sb.append(minute + context.getString(R.string.Notice_minute));
				}
			} else if (mill > 0) {
				if (mill >= 60) {
					sb.append("1"+context.getString(R.string.Notice_minute));
				} else if (mill > 1) {
					sb.append(mill + context.getString(R.string.Notice_seconds));
				} else {
					sb.append(mill + context.getString(R.string.Notice_seconds));
				}
			} else {
				// Sub-second gaps and times already passed land here, since long division of dd by
				// 1000 yields zero or less.
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnTime = sb.toString();
		}

		return returnTime;
	}

	// Reduces a URL to its host part
	private String shortenUrl(String urlString) {
		if (urlString.indexOf("http://") == 0) {
			urlString = urlString.substring("http://".length(), urlString.length());
		}
		if (urlString.indexOf("https://") == 0) {
			urlString = urlString.substring("https://".length(), urlString.length());
		}
		if (urlString.indexOf("/") >= 0) {
			urlString = urlString.substring(0, urlString.indexOf("/"));
		}
		if (urlString.indexOf("?") >= 0) {
			urlString = urlString.substring(0, urlString.indexOf("?"));
		}
		return urlString;
	}

	public Location getLocation() {
		Location location = null;
		LocationListener gpsLocationListener = new LocationListener() {

			public void onLocationChanged(Location location) {
			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

		};
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!(isGPSEnabled || isNetworkEnabled)) {
			} else {
				// The network provider is asked first. GPS is consulted only when it produced no
				// last-known fix.
				if (isNetworkEnabled) {
					// The updates are requested at 60 s and 20 m minimums with a listener that
					// ignores them. The returned value is only the cached last-known fix and may
					// be null.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 1000 * 60, 20,
							gpsLocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}

				if (isGPSEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 1000 * 60,
								20, gpsLocationListener);
						Log.d("GPS", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	public String getConnectTypeString(String contentType,
			String contentStringFirst, String contentStringLast,
			String contentCountString) {
		String connectTypeString = "";
		int contentCount = 0;
		// An empty count string counts as 0. Non-numeric text throws NumberFormatException.
		if (contentCountString.length() > 0) {
			contentCount = Integer.valueOf(contentCountString);
		}
		if (contentType.equals("1")) {
			if (contentCount==0){
				connectTypeString = context.getString(R.string.Notice_No_feed_can_join);
			}
			else if (contentCount > 1) {
				connectTypeString = context.getString(
						R.string.Notice__feeds_can_join, contentCount);
			} else {
				connectTypeString = context.getString(
						R.string.Notice__feed_can_join, contentCount);
			}
		}
		else if (contentType.equals("2")) {
			connectTypeString = context
					.getString(R.string.Notice_Status_from_expired_earlier_);
		} else if (contentType.equals("3")) {
			String contentNameString = TalmeraHelper.checkName(context,
					contentStringLast, contentStringFirst);
			// The count includes the named friend, so the string receives count - 1 others. A
			// count of 3 shows the name plus 2.
			if (contentCount > 1) {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_friends_, contentNameString,
						contentCount - 1);

			} else {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_friend_, contentNameString);
			}
		} else if (contentType.equals("4")) {
			connectTypeString = context
					.getString(R.string.Notice_Status_from_now_location_);
		} else if (contentType.equals("5")) {
			if (contentCount > 0) {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_hot_with__feeds,
						contentCount);
			} else {
				connectTypeString = context
						.getString(R.string.Notice_Status_from_hot_);
			}
		} else if (contentType.equals("6")) {
			if (contentCount > 0) {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_new_with__feeds,
						contentCount);
			} else {
				connectTypeString = context
						.getString(R.string.Notice_Status_from_new_);
			}
		} else if (contentType.equals("7")) {
			if (contentCount > 0) {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_now_time_with__feeds,
						contentCount);
			} else {
				connectTypeString = context
						.getString(R.string.Notice_Status_from_now_time_);
			}
		}
		// An unknown contentType returns only the "・" prefix.
		return "・" + connectTypeString;
	}

	/**
	 * Keeps the link colour but drops the underline. onClick does nothing, so any action must come
	 * from elsewhere.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);// Sets paint color to color of link text
			ds.setUnderlineText(false); // Sets whether or not text is
										// underlined
		}

		@Override
		public void onClick(View widget) {

		}

	}

	private class ViewHolder {
		TextView feedMessageTextView;
		TextView feedLocationTextView;
		TextView feedViaTextView;
		Button connectionTryAgainButton;
		Button feedStatusButton;
		Button statusUserButton;
		Button statusBetaButton;
		Button feedLinkbutton;
		LinearLayout feedLinearLayout ;
		RelativeLayout feedLinkRelativeLayout;
		Button feedLinkStatebutton;
		Button feedLinkTitlebutton;
		ImageView feedLinkImageView ;
		Button feedResponsebutton;
		View feedLocationBottomView;
		View feedLinkBottomView;
		Button feedLocationStatebutton ;
		RelativeLayout feedLocationRelativeLayout;
		LinearLayout statusBetaLinearLayout;
		LinearLayout statusUserLinearLayout;
		LinearLayout feedLinkLinearLayout;
		RelativeLayout statusRelativeLayout;
		RelativeLayout feedContentRelativeLayout;
		ImageView statusCoverImageView;
		ImageView feedLocationMapImageView;
		ImageView feedPhotoImageView;
		ImageView feedLocationRadarImageView;
		ImageView statusMoreImageView;
		TextView statusTextView;
		TextView feedNearByLocationTextView;
		TextView titleTextView;
		TextView feedNameTextView;
		LinearLayout addStatusLinearLayout;
		
		EditText responseControlMessageEditText;
		ImageButton responseControlPutImageButton;
		ImageView feedLockImageView;
		CircularImageView feedHeadphotoCircularImageView;
		ImageButton feedMoreImageButton;
		Button addStatusButton;
		TextView feedIntroduceTextView;
		TextView feedCountTextView;
		TextView feedLifetimeTextView;
	}
}
