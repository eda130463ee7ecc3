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

@SuppressLint("DefaultLocale") public class FeedListAdapter extends BaseAdapter{

	private Context context;
	private List<FeedList> feedlists = null;
	
	@Override
	public boolean isEnabled(int position) {
		// Rows of kind 99, 9, 8, 7 or 0 cannot be selected. Every other kind is enabled.
		return 	feedlists.get(position).kind == ((99)) ? false  
			   :feedlists.get(position).kind == ((9))  ? false
			   :feedlists.get(position).kind == ((8))  ? false
			   :feedlists.get(position).kind == ((7))  ? false
			   :feedlists.get(position).kind == ((0))  ? false : true;
		}
	
	/**
	 * Holds a row's child views so they are looked up once per recycled view.
	 */
	private class ViewHolder { 
		TextView feedLocationTextView;
		Button feedLocationStatebutton;
		View feedLocationBottomView;
		ImageView feedLocationMapImageView;
		ImageView feedLocationRadarImageView;
		RelativeLayout feedLocationRelativeLayout;
		
		ImageButton feedMoreImageButton;
		TextView feedLifetimeTextView;
		CircularImageView feedHeadphotoCircularImageView;
		ImageView feedPhotoImageView;
		TextView feedNameTextView;
		TextView feedViaTextView;
		RelativeLayout feedContentRelativeLayout;
		Button feedResponsebutton;
		TextView feedMessageTextView;
		ImageButton responseControlPutImageButton;
		EditText responseControlMessageEditText;
		Button feedLinkbutton;
		LinearLayout feedLinkLinearLayout;
		ImageView feedLinkImageView;
		Button feedLinkStatebutton;
		View feedLinkBottomView;
		Button feedLinkTitlebutton;
		RelativeLayout feedLinkRelativeLayout;
		TextView feedNearByLocationTextView;
		ImageView feedLockImageView;
		TextView feedIntroduceTextView;
		TextView titleTextView;
		LinearLayout feedLinearLayout;
		Button connectionTryAgainButton;
		Button feedStatusButton;
		ImageButton shuffleImageButton;
	}
	
	/**
	 * Mode true describes how long ago codeTime was, and false how long until it comes. When no
	 * unit applies, Notice_Earlier is shown.
	 */
	private String countTimeAt(String codeTime,boolean Mode){
		String message="";
		
		if(Mode){//前
			// Past branch: codeTime is in seconds, so it is scaled to milliseconds before
			// subtracting. A unit is picked only when its value minus one is above zero, so the
			// largest unit that has passed more than once wins. A non-numeric or null codeTime
			// throws NumberFormatException.
			long time = System.currentTimeMillis() - 1000*Long.parseLong(codeTime);
			long second = (long) Math.ceil(time/1000 );
	        long minute = (long) Math.ceil(time/60/1000.0f);
	        long hour = (long) Math.ceil(time/60/60/1000.0f);
	        long day = (long) Math.ceil(time/24/60/60/1000.0f);
	        long month = (long) Math.floor(time/30/24/60/60/1000.0f);
	        long year = (long) Math.floor(time/12/30/24/60/60/1000.0f);
	        
	        StringBuffer sb = new StringBuffer();
	        
	        if(year-1>0) {
	        	if(year>=1) sb.append("1" + context.getString(R.string.Notice_years));
	        	else sb.append(year + context.getString(R.string.Notice_year));
	        }else if (month-1>0){
	        	if(month>=12) sb.append("1" + context.getString(R.string.Notice_year));
	        	else sb.append(month + context.getString(R.string.Notice_months));
	        }
	        else if(day-1>0) {
	        	if(day>=31) sb.append("1" + context.getString(R.string.Notice_month));
	        	else sb.append(day + context.getString(R.string.Notice_days));
	        }
	        else if(hour-1>0){
	        	if(hour>=24) sb.append("1" + context.getString(R.string.Notice_day));
	        	else sb.append(hour + context.getString(R.string.Notice_hours));
	        }
	        else if(minute-1>0){
	        	if(minute==60) sb.append("1" + context.getString(R.string.Notice_hour));
	        	else sb.append(minute + context.getString(R.string.Notice_minutes));
	        }
	        else if(second-1>0){
	        	if(second==60) sb.append("1" + context.getString(R.string.Notice_minute));
	        	else sb.append(second + context.getString(R.string.Notice_seconds));
	        }
	        else{
		            sb.append(context.getString(R.string.Notice_Earlier));
	        }
	        message = sb.toString();
		}
		else{
			// Future branch: time until codeTime (seconds) is floored per unit, with a month as 30
			// days and a year as 360 days. Example: 90 s ahead gives second 90, minute 1 and hour
			// 0, so the minute branch shows "1" plus Notice_minute.
			long time =  1000*Long.parseLong(codeTime)-System.currentTimeMillis();
			long second = (long) Math.floor(time/1000  );
	        long minute = (long) Math.floor(time/60/1000.0f);
	        long hour = (long) Math.floor(time/60/60/1000.0f);
	        long day = (long) Math.floor(time/24/60/60/1000.0f);
	        long month = (long) Math.floor(time/30/24/60/60/1000.0f);
	        long year = (long) Math.floor(time/12/30/24/60/60/1000.0f);
	        
	        StringBuffer sb = new StringBuffer();
	        
	        if(year>0){
	        	if(year>1) sb.append( year + context.getString(R.string.Notice_years));
	        	else sb.append( year + context.getString(R.string.Notice_year));
	        }
	        else if(month>0){ 
	        	if(month>=12) sb.append( "1" + context.getString(R.string.Notice_year));
	        	else if(month>1) sb.append( month + context.getString(R.string.Notice_months));
	        	else sb.append( month + context.getString(R.string.Notice_month));
	        }
	        else if(day>0){
	        	if(day>=31) sb.append( "1" + context.getString(R.string.Notice_month));
	        	else if(day>1) sb.append( day + context.getString(R.string.Notice_days));
	        	else sb.append( day + context.getString(R.string.Notice_day));
	        }
	        else if(hour>0){
	        	if(hour>=24) sb.append( "1" + context.getString(R.string.Notice_day));
	        	else if(hour>1) sb.append( hour + context.getString(R.string.Notice_hours));
	        	else sb.append( hour + context.getString(R.string.Notice_hour));
	        }
	        else if(minute>0){
	        	if(minute>=60) sb.append( "1" + context.getString(R.string.Notice_hour));
	        	else if(minute>1) sb.append( minute + context.getString(R.string.Notice_minutes));
	        	else sb.append( minute + context.getString(R.string.Notice_minute));
	        }
	        else if(second>0){
	        	if(second>=60) sb.append( "1" + context.getString(R.string.Notice_minute));
	        	else if(second>1) sb.append( second + context.getString(R.string.Notice_seconds));
	        	else sb.append( second + context.getString(R.string.Notice_seconds));
	        }
	        else{
		            sb.append(context.getString(R.string.Notice_Earlier));
	        }
	        message = sb.toString();
		}
		return message;
	}
	
	/**
	 * Returns the smallest of the three values, and a for ties.
	 */
	public static int getMinNum(int a, int b, int c) {  
        int min = a<b ? a : b;  
        min = min<c ? min : c;  
        return min;  
	}
	private String shortenUrl(String url){
		String shortenUrl = url;
		// Only a lowercase scheme at the very start is removed. The rest is cut at the first '/'
		// and then at the first '?', so only the host part is left, with any port kept. A null url
		// throws.
		if(shortenUrl.indexOf("http://")==0) shortenUrl = shortenUrl.substring("http://".length(),shortenUrl.length());
		if(shortenUrl.indexOf("https://")==0) shortenUrl = shortenUrl.substring("https://".length(),shortenUrl.length());
		
		if(shortenUrl.indexOf("/")>=0) shortenUrl = shortenUrl.substring(0,shortenUrl.indexOf("/"));	
		if(shortenUrl.indexOf("?")>=0) shortenUrl = shortenUrl.substring(0,shortenUrl.indexOf("?"));	
		
		return shortenUrl;
	}
	/**
	 * Returns null when both providers are off, when neither has a last known fix, or when any
	 * exception is thrown, for example a missing location permission.
	 */
	public Location getLocation(){ 
		Location location = null;
		
		LocationListener gpsLocationListener = new LocationListener() {
		    @Override
		    public void onStatusChanged(String provider, int status, Bundle bundle) {
		        // 狀態改變的話會執行這些程式碼
		    }

		    @Override
		    public void onProviderEnabled(String provider) {
		        // 有啟用的話會執行這些程式碼
		    }

		    @Override
		    public void onProviderDisabled(String provider) {
		        // 沒啟用的話會執行這些程式碼
		    }

		    @Override
		    public void onLocationChanged(Location location) {
		        // 當地點改變的時候
		    }
		};
		
		try {   
		    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
		  
		    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);    
		    boolean isNetworkEnabled =
		    		locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);  
		  
		    if (!isGPSEnabled && !isNetworkEnabled) {  
		  
		    	}  
		    else {  
		        // The network provider is asked first. GPS is asked only when the network gave no
		        // last known fix.
		        if (isNetworkEnabled) {
		            	// The request uses a 60 second minimum interval and a 20 metre minimum
		            	// distance. The listener ignores every callback, so the only fix returned
		            	// is the provider's last known location.
		            	locationManager.requestLocationUpdates(  
		            			LocationManager.NETWORK_PROVIDER, 60000, (float) 20, gpsLocationListener); 
		            	Log.d("Network", "Network Enabled");  
		            	if (locationManager != null) {  
		            		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);  
		                }  
		            }    
		        if (isGPSEnabled) {  
		            if (location == null) {  
		                locationManager.requestLocationUpdates(  
		                		LocationManager.GPS_PROVIDER, 60000, (float) 20, gpsLocationListener);  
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
	
	/**
	 * Each UTF-16 char becomes a backslash, 'u' and four lowercase hex digits, zero-padded. 'A'
	 * gives 0041, and a surrogate pair gives two escapes. An empty text gives an empty string.
	 */
	public static String StrToUnicode2(String text) throws Exception {
		StringBuffer outHexStrBuf = new StringBuffer();
		char[] chars = text.toCharArray();
		int i;
		for (char aChar : chars) {
			outHexStrBuf.append("\\u");
			String hs = Integer.toHexString(aChar);
			StringBuffer temp = new StringBuffer();
			for (i = 0; i < 4 - hs.length(); i++) {
				temp.append("0");
			}
			temp.append(hs);
			outHexStrBuf.append(temp);
		}
		return outHexStrBuf.toString();
	}
	public static String toHexString(byte[] a) {
		StringBuilder sb = new StringBuilder("0x");
		for (int i = 0; i < a.length; i++) {
			// Masking with 0xff keeps negative bytes as 80 to ff. Single digits are padded, so
			// {10, -1} gives "0x0aff" and an empty array gives "0x".
			String temp = Integer.toHexString(((int) a[i]) & 0xff);
			if (temp.length() == 1)
				sb.append("0");
			sb.append(temp);
		}
		return sb.toString();
	}
	/**
	 * Draws the link in the paint's link color without an underline. Clicking does nothing unless
	 * onClick is overridden.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan {
		public NonUnderlinedClickableSpan() {
		}

		public void onClick(View widget) {
		}

		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}
}
