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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.List;

public class ResponseListAdapter extends BaseAdapter {
	
	List<FeedList> feedlists = null;
	Context context;
	

	@Override
	public boolean isEnabled(int position) {
		// A row is clickable unless its kind is 9, 8, 7, 0 or 99. Each comparison binds tighter
		// than the &, so each ternary tests one value and falls through to the next. Positions
		// must be valid indexes into feedlists.
		return feedlists.get(position).kind == 9 ? false : true & feedlists
				.get(position).kind == 8 ? false : true & feedlists
				.get(position).kind == 7 ? false : true & feedlists
				.get(position).kind == 0 ? false : true & feedlists
				.get(position).kind == 99 ? false
				: true;
	} 

	// Formats the distance between now and a Unix time in seconds, either as
	// time elapsed (forResponse) or as time remaining.
	private String countTimeAt(String time_fromAt_s, boolean forResponse) {
		String returnString;
		if (forResponse) {
			long time_fromAt = Long.parseLong(time_fromAt_s);
			// timeBase is in milliseconds. Units are rounded up, so each unit is 1 as soon as any
			// time has passed. That is why every test is "x - 1 > 0", meaning at least 2. For 90 s
			// ago, minute = ceil(1.5) = 2, which gives "2" plus Notice_minutes.
			long timeBase = System.currentTimeMillis()
					- (time_fromAt * 1000);
			long mill = (long) Math.ceil(timeBase / 1000);
			long minute = (long) Math.ceil((timeBase / 60) / 1000.0F);
			long hour = (long) Math
					.ceil((((timeBase / 60) / 60) / 1000.0F));
			long day = (long) Math
					.ceil(((((timeBase / 24) / 60) / 60) / 1000.0F));
			long month = (long) Math
					.floor((((((timeBase / 30) / 24) / 60) / 60) / 1000.0F));
			long year = (long) Math
					.floor(((((((timeBase / 12) / 30) / 24) / 60) / 60) / 1000.0F));
			StringBuffer sBuffer = new StringBuffer();
			if ((year - 1) > 0) {
				if (year >= 1) {
					sBuffer.append(year
							+ context.getString(R.string.Notice_years));
				} else {
					sBuffer.append(year
							+ context.getString(R.string.Notice_year));
				}

			} else if ((month - 1) > 0) {
				if (month >= 12) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_year));
				} else {
					sBuffer.append(month
							+ context.getString(R.string.Notice_months));
				}

			} else if ((day - 1) > 0) {
				if (day >= 31) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_month));

				} else {
					sBuffer.append(day
							+ context.getString(R.string.Notice_days));
				}
			} else if ((hour - 1) > 0) {
				if (hour >= 24) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_day));

				} else {
					sBuffer.append(hour
							+ context.getString(R.string.Notice_hours));
				}
			} else if ((minute - 1) > 0) {
				if (minute == 60) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_hour));

				} else {
					sBuffer.append(minute
							+ context.getString(R.string.Notice_minutes));
				}
			} else if ((mill - 1) > 0) {
				if (mill == 60) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_minute));

				} else {
					sBuffer.append(mill
							+ context.getString(R.string.Notice_seconds));
				}
			} else {
				// Under 2 s, and any future time, shows Notice_Earlier.
				sBuffer.append(context.getString(R.string.Notice_Earlier));
			}
			returnString = sBuffer.toString();
		} else {

			long time_fromAt = Long.parseLong(time_fromAt_s);
			// Units are rounded down here, so each count is a whole unit still to go. For 36 h
			// ahead, day = floor(1.5) = 1, which gives "1" plus Notice_day. A time already past
			// gives 0 or less and shows Notice_Earlier.
			long timeBase = (time_fromAt * 1000)
					- System.currentTimeMillis();
			long mill = (long) Math.floor(timeBase / 1000);
			long minute = (long) Math.floor((timeBase / 60) / 1000.0F);
			long hour = (long) Math
					.floor((((timeBase / 60) / 60) / 1000.0F));
			long day = (long) Math
					.floor(((((timeBase / 24) / 60) / 60) / 1000.0F));
			long month = (long) Math
					.floor((((((timeBase / 30) / 24) / 60) / 60) / 1000.0F));
			long year = (long) Math
					.floor(((((((timeBase / 12) / 30) / 24) / 60) / 60) / 1000.0F));
			StringBuffer sBuffer = new StringBuffer();
			if (year > 0) {
				if (year > 1) {
					sBuffer.append(year
							+ context.getString(R.string.Notice_years));
				} else {
					sBuffer.append(year
							+ context.getString(R.string.Notice_year));
				}
			} else if (month > 0) {
				if (month >= 12) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_year));
				} else {
					if (month > 1) {
						sBuffer.append(month
								+ context.getString(R.string.Notice_months));
					} else {
						sBuffer.append(month
								+ context.getString(R.string.Notice_month));
					}
				}
			} else if (day > 0) {
				if (day >= 31) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_month));

				} else {
					if (day > 1) {
						sBuffer.append(day
								+ context.getString(R.string.Notice_days));
					} else {
						sBuffer.append(day
								+ context.getString(R.string.Notice_day));
					}
				}
			} else if (hour > 0) {
				if (hour >= 24) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_day));

				} else {
					if (hour > 1) {
						sBuffer.append(hour
								+ context.getString(R.string.Notice_hours));
					} else {
						sBuffer.append(hour
								+ context.getString(R.string.Notice_hour));
					}
				}
			} else if (minute > 0) {
				if (minute >= 60) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_hour));
				} else {
					if (minute > 1) {
						sBuffer.append(minute
								+ context
										.getString(R.string.Notice_minutes));
					} else {
						sBuffer.append(minute
								+ context
										.getString(R.string.Notice_minute));
					}
				}
			} else if (mill > 0) {
				if (mill >= 60) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_minute));
				} else {
					if (mill > 1) {
						sBuffer.append(mill
								+ context
										.getString(R.string.Notice_seconds));
					} else {
						sBuffer.append(mill
								+ context
										.getString(R.string.Notice_seconds));
					}
				}
			} else {
				sBuffer.append(context.getString(R.string.Notice_Earlier));
			}
			returnString = sBuffer.toString();
		}
		
		return returnString;
	}

	private class ViewHolder {
		LinearLayout feedLinearLayout;
		RelativeLayout feedContentRelativeLayout;
		CircularImageView feedHeadphotoCircularImageView;
		TextView feedNameTextView;
		TextView feedLifetimeTextView;
		TextView feedViaTextView;
		TextView feedIntroduceTextView;
		TextView feedLocationTextView;
		ImageView feedLocationMapImageView;
		TextView feedNearByLocationTextView;
		ImageView feedLocationRadarImageView;
		RelativeLayout feedLocationRelativeLayout;
		View feedLocationBottomView;
		TextView feedMessageTextView;
		ImageView feedPhotoImageView;
		Button feedStatusButton;
		RelativeLayout feedPredictRelativeLayout;
		Button feedLinkbutton;
		RelativeLayout feedLinkRelativeLayout;
		Button feedLinkStatebutton;
		ImageView feedLinkImageView;
		Button feedLinkTitlebutton;
		LinearLayout feedLinkLinearLayout;
		View feedLinkBottomView;
		Button feedResponsebutton;
		View responseStatusView;
		ImageButton feedMoreImageButton;
		Button connectionTryAgainButton;
		Button feedLocationStatebutton;
		
		TextView titleTextView;
	}

	/**
	 * Link text keeps the link colour but has no underline. Clicking it does nothing.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
		}
	}

	private String shortenUrl(String shortUrl) {
		if (shortUrl.indexOf("http://") == 0) {
			shortUrl = shortUrl.substring("http://".length(),
					shortUrl.length());
		}
		if (shortUrl.indexOf("https://") == 0) {
			shortUrl = shortUrl.substring("https://".length(),
					shortUrl.length());
		}
		if (shortUrl.indexOf("/") >= 0) {
			shortUrl = shortUrl
					.substring(0, shortUrl.indexOf("/"));
		}
		if (shortUrl.indexOf("?") >= 0) {
			shortUrl = shortUrl
					.substring(0, shortUrl.indexOf("?"));
		}
		return shortUrl;
	}

	/**
	 * Returns a last-known fix, preferring the network provider, or null. The listener ignores
	 * every callback, so the result is never fresher than the provider's cached fix. Any
	 * exception, such as missing location permission, is printed and gives null.
	 */
	public Location getLocation() {
		Location location = null;
		LocationListener nwLocationListener = new LocationListener() {
			public void onStatusChanged(String provider,
					int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}

			public void onLocationChanged(Location location) {
			}
		};
		try {
			final LocationManager locationManager = (LocationManager) this.context
					.getSystemService(Context.LOCATION_SERVICE);
			// getting GPS status
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// getting network status
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled){
				// First get location from Network Provider
				if (isNetworkEnabled) {
					// Requests network updates every 60000 ms or 20 m, whichever the provider
					// applies.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							60000, 20,
							nwLocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}
				// if GPS is enabled and nothing was found yet, use the last GPS location
				if (isGPSEnabled) {
					// GPS is read only when the network provider gave no fix.
					if (location == null) {
						// This also registers for network-provider updates; the GPS value below
						// comes only from its cached last fix.
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								60000, 20,
								nwLocationListener);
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
}
