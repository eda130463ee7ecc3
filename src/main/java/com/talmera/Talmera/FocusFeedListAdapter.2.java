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

/**
 * Adapter over feedlists, which must be set before any row query. Every method that indexes
 * feedlists fails while it is null.
 */
@SuppressLint("DefaultLocale")
public class FocusFeedListAdapter extends BaseAdapter {
	private Context context;
	private List<FeedList> feedlists = null;
	
	private class ViewHolder {
		TextView focusTextView;
		TextView titleTextView;
		Button focusUserButton;
		Button focusBetaButton;
		ImageView focusCoverImageView;
		ImageView focusMoreImageView;
		
		Button addFocusButton;

		TextView feedNameTextView;
		TextView feedIntroduceTextView;
		TextView feedViaTextView;
		TextView feedMessageTextView;
		TextView feedCountTextView;
		TextView feedLifetimeTextView;
		TextView feedLocationTextView;
		TextView feedNearByLocationTextView;
		Button feedStatusButton;
		Button feedLinkStatebutton;
		Button feedLinkbutton;
		ImageView feedLinkImageView;
		Button feedLinkTitlebutton;
		Button feedResponsebutton;
		ImageView feedLocationRadarImageView;
		ImageView feedLocationMapImageView;
		Button feedLocationStatebutton;
		ImageButton feedMoreImageButton;
		CircularImageView feedHeadphotoCircularImageView;
		ImageView feedPhotoImageView;
		EditText responseControlMessageEditText;
		ImageButton responseControlPutImageButton;
		ImageView feedLockImageView;
		Button connectionTryAgainButton;

		LinearLayout feedLinearLayout;
		RelativeLayout feedLinkRelativeLayout;
		LinearLayout feedLinkLinearLayout;
		View feedLinkBottomView;
		RelativeLayout feedLocationRelativeLayout;
		View feedLocationBottomView;
		RelativeLayout feedContentRelativeLayout;
		LinearLayout focusBetaLinearLayout;
		LinearLayout focusUserLinearLayout;
		RelativeLayout focusRelativeLayout;
		LinearLayout addFocusLinearLayout;
	}

	@Override
	public boolean isEnabled(int position) {
        // Rows of kind 0, 7, 8, 9 and 99 report themselves as not clickable. Any other kind is
        // treated as a normal, selectable feed.
        if (feedlists.get(position).kind == 9) {
            return false;
        } else if (feedlists.get(position).kind == 8) {
            return false;
        } else if (feedlists.get(position).kind == 7) {
            return false;
        } else if (feedlists.get(position).kind == 0) {
            return false;
        } else if (feedlists.get(position).kind == 99) {
            return false;
        } else {
            // For normal feed
            return true;
        }
	}

    /** function:根據傳入資料的時間回傳推文或留言當下距離現在多久的時間表示法
     * is_before true: 在傳入的時間前發生的推文/留言,false:在傳入的時間後發生的推文/留言
     */
    private String countTimeAt(String time, boolean is_before) {
        String returnString;

        if (is_before) {
            // The time string holds epoch seconds, which are scaled to milliseconds before being
            // compared with the clock. An empty or non-numeric string makes parseLong throw
            // NumberFormatException.
            long double_time = Long.parseLong(time);
            long time_mill = System.currentTimeMillis() - (double_time * 1000);
            // Months count as 30 days and years as 12 such months, so a "year" here is 360 days.
            // The past branch rounds up and picks a unit only when its count is 2 or more. For
            // example, 90 seconds ago gives minute = ceil(1.5) = 2 and prints "2" plus the minutes
            // label, while 30 seconds ago leaves minute at 1 and falls through to "30" plus the
            // seconds label.
            long mill = (long) Math.ceil(time_mill / 1000);
            long minute = (long) Math.ceil(time_mill / 60 / 1000.0f);
            long hour = (long) Math.ceil(time_mill / 60 / 60 / 1000.0f);
            long day = (long) Math.ceil(time_mill / 24 / 60 / 60 / 1000.0f);
            long month = (long) Math.floor(time_mill / 30 / 24 / 60 / 60 / 1000.0f);
            long year = (long) Math.floor(time_mill / 12 / 30 / 24 / 60 / 60 / 1000.0f);

            StringBuffer sb = new StringBuffer();
            if (year - 1 > 0) {
                if (year >= 1) {
                    sb.append("1" + context.getString(R.string.Notice_years));
                } else {
                    sb.append(year + context.getString(R.string.Notice_year));
                }
            } else if (month - 1 > 0) {
                if (month >= 12) {
                    sb.append("1"
                            + context.getString(R.string.Notice_year));
                } else {
                    sb.append(month
                            + context.getString(R.string.Notice_months));
                }
            } else if (day - 1 > 0) {
                if (day >= 31) {
                    sb.append("1"
                            + context.getString(R.string.Notice_month));
                } else {
                    sb.append(day
                            + context.getString(R.string.Notice_days));
                }
            } else if (hour - 1 > 0) {
                if (hour >= 24) {
                    sb.append("1" + context.getString(R.string.Notice_day));
                } else {
                    sb.append(hour
                            + context.getString(R.string.Notice_hours));
                }
            } else if (minute - 1 > 0) {
                if (minute == 60) {
                    sb.append("1" + context.getString(R.string.Notice_hour));
                } else {
                    sb.append(minute
                            + context.getString(R.string.Notice_minutes));
                }
            } else if (mill - 1 > 0) {
                if (mill == 60) {
                    sb.append("1" + context.getString(R.string.Notice_minute));
                } else {
                    sb.append(mill
                            + context.getString(R.string.Notice_seconds));
                }
            } else {
                // Reached when the event lies less than about two seconds in the past, or in the
                // future.
                sb.append(context.getString(R.string.Notice_Earlier));
            }

            returnString = sb.toString();
        } else {
            long double_time = Long.parseLong(time);
            long time_mill = (double_time * 1000) - System.currentTimeMillis();
            long mill = (long) Math.floor(time_mill / 1000);
            // The future branch rounds down and takes a unit as soon as its count reaches 1,
            // choosing the singular label for 1. For example, 90 seconds ahead gives minute =
            // floor(1.5) = 1 and prints "1" plus the minute label. A time already in the past
            // makes every count zero or negative and ends in Notice_Earlier.
            long minute = (long) Math.floor(time_mill / 60 / 1000.0f);
            long hour = (long) Math.floor(time_mill / 60 / 60 / 1000.0f);
            long day = (long) Math.floor(time_mill / 24 / 60 / 60 / 1000.0f);
            long month = (long) Math.floor(time_mill / 30 / 24 / 60 / 60 / 1000.0f);
            long year = (long) Math.floor(time_mill / 12 / 30 / 24 / 60 / 60 / 1000.0f);
            StringBuffer sb = new StringBuffer();
            if (year > 0) {
                if(year>1){
                    sb.append(year
                            + context.getString(R.string.Notice_years));
                }else {
                    sb.append(year
                            + context.getString(R.string.Notice_year));
                }
            } else if (month > 0) {
                if (month >= 12) {
                    sb.append("1"
                            + context.getString(R.string.Notice_year));
                } else if(month>1){
                    sb.append(month
                            + context.getString(R.string.Notice_months));
                }else {
                    sb.append(month
                            + context.getString(R.string.Notice_month));
                }
            } else if (day > 0) {
                if (day >= 31) {
                    sb.append("1"
                            + context.getString(R.string.Notice_month));
                } else if(day>1){
                    sb.append(day
                            + context.getString(R.string.Notice_days));
                }else{
                    sb.append(day
                            + context.getString(R.string.Notice_day));
                }
            } else if (hour > 0) {
                if (hour >= 24) {
                    sb.append("1"
                            + context.getString(R.string.Notice_day));
                } else if(hour >1){
                    sb.append(hour
                            + context.getString(R.string.Notice_hours));
                }else {
                    sb.append(hour
                            + context.getString(R.string.Notice_hour));
                }
            } else if (minute > 0) {
                if (minute >= 60) {
                    sb.append("1"
                            + context.getString(R.string.Notice_hour));
                } else if(minute>1){
                    sb.append(minute
                            + context.getString(R.string.Notice_minutes));
                }else{
                    sb.append(minute
                            + context.getString(R.string.Notice_minute));
                }
            } else if (mill > 0) {
                if (mill >= 60) {
                    sb.append("1"
                            + context.getString(R.string.Notice_minute));
                } else if(mill > 1){
                    sb.append(mill
                            + context.getString(R.string.Notice_seconds));
                }else{
                    sb.append(mill
                            + context.getString(R.string.Notice_seconds));
                }
            } else {
                sb.append(context.getString(R.string.Notice_Earlier));
            }

            returnString = sb.toString();
        }

        return returnString;
    }


    private String shortenUrl(String url) {
		String returnUrl = url;

		if (returnUrl.indexOf("http://") == 0) {
			returnUrl = returnUrl.substring("http://".length(),
					returnUrl.length());
		}
		if (returnUrl.indexOf("https://") == 0) {
			returnUrl = returnUrl.substring("https://".length(),
					returnUrl.length());
		}
		if (returnUrl.indexOf("/") >= 0) {
			returnUrl = returnUrl.substring(0, returnUrl.indexOf("/"));
		}
		if (returnUrl.indexOf("?") >= 0) {
			returnUrl = returnUrl.substring(0, returnUrl.indexOf("?"));
		}

		return returnUrl;
	}

	/** 取得定位資訊 */
    public Location getLocation() {
		// Stays null when neither provider is enabled, when no cached fix exists, or when any
		// exception is thrown below, including SecurityException when location permission is
		// missing. Callers must handle null.
		Location location = null;

        LocationListener gpsLocationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        try {
			LocationManager locationManager = (LocationManager) context
			        .getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			boolean isGPSEnabled = locationManager
			        .isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			boolean isNetworkEnabled = locationManager
			        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled) {

				if (isNetworkEnabled) {
					// Registers for updates no more often than every 60000 ms or every 20 m. The
					// listener ignores every callback, so only the cached last-known location is
					// ever returned.
					locationManager.requestLocationUpdates(
					        LocationManager.NETWORK_PROVIDER, 60000, 20,
					        gpsLocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
						        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					}
				}
              // If GPS enabled and no location yet, take the last known GPS location
				if (isGPSEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(
						        LocationManager.NETWORK_PROVIDER, 60000, 20,
						        gpsLocationListener);
						Log.d("GPS", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
							        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return location;
	}

    // 透過資料傳回該主題有無可以加入的對象, 使用在主題被找到 用objectType==1表示, objectType==1: 可連結的客戶端對象, objectType==2: 共同好友, objectType==3: 現在位置, objectType==33: 歷史位置, objectType==4: 熱門, objectType==5: 新鮮, objectType==6: 按時間
    public String getConnectTypeString(String objectType, String contentStringFirst, String contentStringLast, String contentCount) {
        String returnString = "";
        String contentNameString = "";
        int contentCountInt = 0;

        // An empty count is treated as 0. Text that is not an integer throws
        // NumberFormatException.
        if (contentCount.length() > 0) {
            contentCountInt = Integer.valueOf(contentCount);
        }

        if (objectType.equals("1")) {
            if (contentCountInt == 0) {
                returnString = context.getString(R.string.Notice_No_feed_can_join);
            } else if (contentCountInt > 1) {
                returnString = context.getString(R.string.Notice__feeds_can_join, contentCountInt);
            } else {
                returnString = context.getString(R.string.Notice__feed_can_join, contentCountInt);
            }
        } else if (objectType.equals("2")) {
            contentNameString = TalmeraHelper.checkName(context, contentStringLast, contentStringFirst);

            // The count includes the named friend, so count - 1 is the number of others. For
            // example, a count of 3 reads as the named friend plus 2.
            if (contentCountInt > 1) {
                returnString = context.getString(R.string.Notice_Tag_from_friends_, contentNameString, contentCountInt - 1);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_friend_, contentNameString);
            }
        } else if (objectType.equals("3")) {
            returnString = context.getString(R.string.Notice_Tag_from_now_location_);
        } else if (objectType.equals("33")) {
            // As with friends, the count includes the named location in contentStringFirst.
            if (contentCountInt > 1) {
                returnString = context.getString(R.string.Notice_Tag_from_locations_, contentStringFirst, contentCountInt - 1);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_location_, contentStringFirst);
            }
        } else if (objectType.equals("4")) {
            if (contentCountInt > 0) {
                returnString = context.getString(R.string.Notice_Tag_from_hot_with__feeds, contentCountInt);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_hot_);
            }
        } else if (objectType.equals("5")) {
            if (contentCountInt > 0) {
                returnString = context.getString(R.string.Notice_Tag_from_new_with__feeds, contentCountInt);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_new_);
            }
        } else if (objectType.equals("6")) {
            if (contentCountInt > 0) {
                returnString = context.getString(R.string.Notice_Tag_from_now_time_with__feeds, contentCountInt);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_now_time_);
            }
        }

        // The result always starts with the bullet "・". An unrecognised objectType yields only the
        // bullet.
        return "・" + returnString;
    }

    // 实现去掉下划线,却又实现点击功能
    public class NonUnderlinedClickableSpan extends ClickableSpan {
        public void onClick(View widget) {

        }

        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false); /* 去掉下划线 */
        }
    }
}
