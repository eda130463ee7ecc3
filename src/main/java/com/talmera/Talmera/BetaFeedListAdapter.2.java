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
public class BetaFeedListAdapter extends BaseAdapter{
	
	private List<FeedList> feedlists = null;
	private Context context;
	
	private class ViewHolder{
		CircularImageView feedHeadphotoCircularImageView;
		TextView feedNameTextView;
		TextView feedLifetimeTextView;
		TextView feedViaTextView;
		Button feedStatusButton;
		ImageButton feedMoreImageButton;
		TextView feedMessageTextView;

		LinearLayout betaTextLinearLayout;
		TextView titleTextView;
		TextView betaTextView;
		ImageView betaCoverImageView;
		ImageView betaMoreImageView;
		
		LinearLayout feedLinkLinearLayout;
		RelativeLayout feedLinkRelativeLayout;
		Button feedLinkTitlebutton;
		ImageView feedLinkImageView;
		Button feedLinkStatebutton;
		ImageView feedLocationRadarImageView;
		
		RelativeLayout feedLocationRelativeLayout;
		RelativeLayout feedContentRelativeLayout;
		ImageView feedLockImageView;
		View feedLocationBottomView;
		ImageView feedLocationMapImageView;
		Button feedLocationStatebutton;
		TextView feedNearByLocationTextView;
		TextView feedLocationTextView;
		
		TextView feedIntroduceTextView;
		TextView informationTextView;
		LinearLayout feedLinearLayout;
		View feedLinkBottomView;
		LinearLayout addBetaLinearLayout;
		Button feedLinkbutton;
		TextView feedCountTextView;
		
		ImageView feedPhotoImageView;
		
		LinearLayout betaFocusLinearLayout;
		LinearLayout betaVoteLinearLayout;
		LinearLayout betaBetaerLinearLayout;
		Button betaFocusButton;
		Button betaVoteButton;
		Button betaBetaerButton;
		Button feedResponsebutton;
		Button addBetaButton;
		
		Button connectionTryAgainButton;
		
		RelativeLayout betaTextRelativeLayout;
		EditText responseControlMessageEditText;
		ImageButton responseControlPutImageButton;
	}

	@Override
	public boolean isEnabled(int arg0) {
		// Rows of kind 0, 7, 8, 9 and 99 cannot be clicked. The position must be a valid index
		// into feedlists.
		return (
				feedlists.get(arg0).kind==9 ||
				feedlists.get(arg0).kind==8 ||
				feedlists.get(arg0).kind==7 ||
				feedlists.get(arg0).kind==0 ||
				feedlists.get(arg0).kind==99
				)?false:true;
	}
	/*
	 * 時間を処理するメソッド
	 * isBefore = true : 引数のLongより前の時間を計算  isBefore = false : 後の時間を計算
	 */
	private String countTimeAt(String timeString ,boolean isBefore){
		String returnString;
		if(isBefore){
			// The timestamp is in epoch seconds, so it is scaled to milliseconds before the
			// difference is taken. A non-numeric string makes parseLong throw.
			Long t=Long.parseLong(timeString);
			long time=System.currentTimeMillis()-t*1000;

			// time/1000 is integer division, so the ceil has no effect here. The larger units
			// divide by a float and round up instead.
			long mill = (long)Math.ceil(time/1000);
			long minute = (long)Math.ceil(time/60/1000.0f);
			long hour = (long)Math.ceil(time/60/60/1000.0f);
			long day = (long)Math.ceil(time/24/60/60/1000.0f);
			// A month counts as 30 days and a year as 12 such months, so a year here is 360 days.
			long month =(long)Math.floor(time/30/24/60/60/1000.0f);
			long year =(long)Math.floor(time/12/30/24/60/60/1000.0f);
			StringBuffer sb = new StringBuffer();
			// Each unit is shown only when it rounds up past 1. For example, 90 seconds ago gives
			// minute=ceil(1.5)=2 and hour=ceil(0.025)=1, so the text is "2" minutes.
			if((year-1)>0){
				if(year>=1){sb.append("1"+context.getString(R.string.Notice_years));}
				else{sb.append(year+context.getString(R.string.Notice_year));}
			}else if((month-1)>0){
				if(month>=12){sb.append("1"+context.getString(R.string.Notice_year));}
				else{sb.append(month+context.getString(R.string.Notice_months));}	
			}else if((day-1)>0){
				if(day>=31){sb.append("1"+context.getString(R.string.Notice_month));}
				else{sb.append(day+context.getString(R.string.Notice_days));}
			}else if((hour-1)>0){
				if(hour>=24){sb.append("1"+context.getString(R.string.Notice_day));}
				else{sb.append(hour+context.getString(R.string.Notice_hours));}
			}else if((minute-1)>0){
				if(minute==60){sb.append("1"+context.getString(R.string.Notice_hour));}
				else{sb.append(minute+context.getString(R.string.Notice_minutes));}
			}else if((mill-1)>0){
				if(mill==60){sb.append("1"+context.getString(R.string.Notice_minute));}
				else{sb.append(mill+context.getString(R.string.Notice_seconds));}
			}else{
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnString=sb.toString();
		}else{
			Long t=Long.parseLong(timeString);
			// This is the time left until the timestamp. A time that is now or already past leaves
			// every unit at zero or below and falls through to Notice_Earlier.
			long time=1000*t-System.currentTimeMillis();

			// Future times round down, so 90 minutes ahead gives hour=1 and uses the singular
			// Notice_hour.
			long mill = (long)Math.floor(time/1000);
			long minute = (long)Math.floor(time/60/1000.0f);
			long hour = (long)Math.floor(time/60/60/1000.0f);
			long day = (long)Math.floor(time/24/60/60/1000.0f);
			long month =(long)Math.floor(time/30/24/60/60/1000.0f);
			long year =(long)Math.floor(time/12/30/24/60/60/1000.0f);
			StringBuffer sb = new StringBuffer();
			if(year>0){
				if(year>1){sb.append(year+context.getString(R.string.Notice_years));}
				else{sb.append(year+context.getString(R.string.Notice_year));}
			}else if(month>0){
				if(month>=12){sb.append("1"+context.getString(R.string.Notice_year));}
				else if(month>1){sb.append(month+context.getString(R.string.Notice_months));}
				else{sb.append(month+context.getString(R.string.Notice_month));}	
			}else if(day>0){
				if(day>=31){sb.append("1"+context.getString(R.string.Notice_month));}
				else if(day>1){sb.append(day+context.getString(R.string.Notice_days));}
				else{sb.append(day+context.getString(R.string.Notice_day));}
			}else if(hour>0){
				if(hour>=24){sb.append("1"+context.getString(R.string.Notice_day));}
				else if(hour>1){sb.append(hour+context.getString(R.string.Notice_hours));}
				else{sb.append(hour+context.getString(R.string.Notice_hour));}
			}else if(minute>0){
				if(minute>=60){sb.append("1"+context.getString(R.string.Notice_hour));}
				else if(minute>1){sb.append(minute+context.getString(R.string.Notice_minutes));}
				else{sb.append(minute+context.getString(R.string.Notice_minute));}
			}else if(mill>0){
				if(mill>=60){sb.append("1"+context.getString(R.string.Notice_minute));}
				else if(mill>1){sb.append(mill+context.getString(R.string.Notice_seconds));}
				else{sb.append(mill+context.getString(R.string.Notice_seconds));}
			}else{
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnString=sb.toString();
		}
		return returnString;
	}

	private String shortenUrl(String urlString){
		if(urlString.indexOf("http://")==0){
			urlString = urlString.substring("http://".length(), urlString.length());
		}
		if(urlString.indexOf("https://")==0){
			urlString = urlString.substring("https://".length(), urlString.length());
		}
		if(urlString.indexOf("/")>=0){
			urlString = urlString.substring(0, urlString.indexOf("/"));
		}
		if(urlString.indexOf("?")>=0){
			urlString = urlString.substring(0, urlString.indexOf("?"));
		}
		return urlString;
	}
	/**
	 * Returns the network provider's last known location, or the GPS one when that is null. The
	 * result may be null. Any exception, such as a missing location permission, is printed and
	 * also leaves it null.
	 */
	public Location getLocation(){
		Location location = null;
		// The callbacks are empty, so the value returned comes only from getLastKnownLocation.
		LocationListener gpsLocationListener = new LocationListener() {
			// LocationListenerの各メソッド
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
			public void onProviderEnabled(String provider) {
			}
			public void onProviderDisabled(String provider) {
			}
			public void onLocationChanged(Location location) {
			}
		};

		try {
			LocationManager locationManager = (LocationManager) this.context
					.getSystemService(Context.LOCATION_SERVICE);

			// GPSの状態を取得
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// ネットワークの状態を取得
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled) {
				// ネットワーク経由で位置情報を取得
				if (isNetworkEnabled) {
					// Updates are requested with at least 60000 ms and 20 m between them.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000, 20,
							gpsLocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}

				// GPSから位置情報を取得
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

		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}
	public String getConnectTypeString(String objectType, String contentStringFirst, String contentStringLast, String contentCountString){
		String returnString="";
		int contentCount = 0;
		// An empty count string counts as 0, and any other non-numeric text makes Integer.valueOf
		// throw.
		if(contentCountString.length()>0){
			contentCount = Integer.valueOf(contentCountString);
		}
		if(objectType.equals("1")){
			if(contentCount==0){
				returnString = context.getString(R.string.Notice_No_feed_can_join);
			}else{
				if(contentCount>1){
					returnString = context.getString(R.string.Notice__feeds_can_join,contentCount);
					
				}else{
					returnString = context.getString(R.string.Notice__feed_can_join,contentCount);
				}
			}
		}else if(objectType.equals("2")){
			returnString = contentStringFirst;
		}else if(objectType.equals("3")){
			returnString = context.getString(R.string.Notice_Friend_from_code,contentStringFirst);
		}else if(objectType.equals("4")){
			String contentNameString = TalmeraHelper.checkName(context,contentStringLast, contentStringFirst);
			if(contentCount>1){
				// The first name is shown and the rest are counted, so a count of 3 reads as one
				// name plus 2.
				returnString = context.getString(R.string.Notice_Friend_from_friends_,contentNameString,contentCount-1);
			}else{
				returnString = context.getString(R.string.Notice_Friend_from_friend_,contentNameString);
			}
		}else if(objectType.equals("5")){
			if(contentCount>1){
				returnString = context.getString(R.string.Notice_Friend_from_tags_,contentStringFirst,contentCount-1);
			}else{
				returnString = context.getString(R.string.Notice_Friend_from_tag_,contentStringFirst);
			}
		}else if(objectType.equals("6")){
			if(contentCount>1){
				returnString = context.getString(R.string.Notice_Friend_from_locations_,contentStringFirst,contentCount-1);
			}else{
				returnString = context.getString(R.string.Notice_Friend_from_location_,contentStringFirst);
			}
		}else if(objectType.equals("7")){
			if(contentCount>1){
				returnString = context.getString(R.string.Notice_Friend_from_contacts_,contentStringFirst,contentCount-1);
			}else{
				returnString = context.getString(R.string.Notice_Friend_from_contact_,contentStringFirst);
			}
			Log.e("Test",returnString);
		}
		// Every result gets the "・" prefix. An objectType outside "1" to "7" returns the prefix
		// alone.
		return "・"+returnString;
	}
	
	/**
	 * Link text keeps the link color but has no underline. onClick does nothing.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan{

        @Override
        public void updateDrawState(TextPaint ds) {
        	ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        	
        }
	};
}
