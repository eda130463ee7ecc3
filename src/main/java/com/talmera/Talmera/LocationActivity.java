package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the list's item-click listener, so onItemClick receives taps on every row
 * of locationPutListView.
 */
public class LocationActivity extends Activity implements AdapterView.OnItemClickListener{
	
	/**
	 * Request code handed to the Google Play services error dialog in startLocation; no
	 * activity-result handler in this class reads it back.
	 */
	final int RQS_GooglePlayServices = 1;
	private GoogleMap googleMap;
	/**
	 * Latest known position, refreshed whenever getLocation returns non-null and by the location
	 * listener. Among all the places that write it, only onResume reads it, to tell whether the
	 * position object has changed.
	 */
	private Location nowLocation;
	/**
	 * Set only by the location listener. getLocationList sends its coordinates as location_x and
	 * location_y when markLocation is still null.
	 */
	private Location myLocation;
    /**
     * Camera zoom shared by the marker code; 13 is used until a distance-based level replaces it.
     * addFeedMapMarker overwrites it outright, addMapMarker may only lower it, and startLocation
     * sets it from the feed-to-position distance.
     */
    private float zoomLevel = 13;
	/**
	 * The point the user has chosen, which the nearby-places request is centred on. It starts
	 * null, so until startLocation sets it to the feed, getLocationList centres the request on
	 * myLocation or on 0,0.
	 */
	private Location markLocation;
	/**
	 * Feed coordinates for the feed marker and for the feed-to-mark distance. feedLocation holds
	 * the same coordinates in a separate object; it becomes markLocation in startLocation and
	 * supplies the feed row's coordinates and distance.
	 */
	private Location theFeedLocation;
    /**
     * Set true whenever the calling path got a position from getLocation and false otherwise;
     * startLocation does nothing while it is false.
     */
    private boolean isOpenLocation = false;  //按鈕是否啟動定位過了，然後系統choose是否開啟定位
    /**
     * Re-fetched on every getLocation call; onPause and onDestroy use it to unregister
     * gpsLocationListener.
     */
    private LocationManager locationManager;
    private LocationListener gpsLocationListener;
    /**
     * Set by startLocation and cleared in onPause; onCreate and onResume start location only while
     * it is false.
     */
    private boolean isLocationStart = false; //定位是否已經開始
    /**
     * Rows behind the ListView through locationAdapter. Each LocationList has a kind: 0 for a
     * section heading, 1 for the feed's own place, 2 for a place from the server, 7 for the
     * connection-error row and 8 for the loading row. The list stays null until startLocation
     * first creates it, and onResume and the location listener use that null as the not-started
     * test.
     */
    private ArrayList<LocationList> locationlists;
    LocationAdapter locationAdapter;
    private ListView locationPutListView;
    private Location feedLocation;
    private String FeedLocationString;
    private String FeedLocationDescription;
    private int FeedLocationTemp;
    private boolean FeedLocationIsNight;
    /**
     * Read once in onCreate from the UserDefaultGet preferences, empty when absent; together with
     * defaultTokenCode it is sent unchanged as user_id and code in every list request.
     */
    private String defaultUserId;
    private String defaultTokenCode;
    /**
     * Only ever set to true, and only in getLocation, so the providers-off prompt from there
     * appears once per activity instance; every other path calls enableLocationSettings directly.
     */
    private boolean isAskEnableLocationSettings;  //是否已經詢問過，如果有，就不在詢問
    private Button wrongConnectionErrorButton;
    /**
     * Cleared by the settings dialog's buttons or cancel, and by the OK of the no-position error
     * dialogs just before they call enableLocationSettings.
     */
    private boolean isLocationCheck = false;  //真實使用者否要定位
    /**
     * Mirrors the isUrlWrong preference as text: "false" after a list request fails or the network
     * drops, and "true" (the default when the key is absent) once checkNetworkStatus or
     * tryAgainNetButton removes the key.
     */
    public String isUrlWrong;
    /**
     * A new receiver is made in every onResume and unregistered in onPause, so connectivity is
     * tracked only while the screen is in front.
     */
    private internetStateMonitorReceiver internetStateReceiver;
    /**
     * Keeps at most one connection-error dialog open. While it is true, callers go straight to
     * checkDataForShowWrongConnectionError; the dialog's OK, or a cancel that clicks OK, clears
     * it.
     */
    private boolean isOnDiaLog = false;
    /**
     * Starts true so the first requests go out before any broadcast arrives; checkNetworkStatus
     * overwrites it on each connectivity broadcast.
     */
    public boolean isInternetWorking = true;
    /**
     * Main-thread handler for the five-second automatic retry, held in a field so onDestroy can
     * drop any pending retry.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Set in onDestroy so checkDataForShowWrongConnectionError posts no retry after destruction.
     */
    private boolean isOnDestroy = false;
	
    
	/**
	 * The order here matters: the Intent extras are parsed before any marker code runs, and
	 * gpsLocationListener is created before the first getLocation call, because getLocation
	 * registers that listener for updates. FeedLocationX and FeedLocationY must be numeric
	 * strings; Double.valueOf throws on null or on other text, and the activity then fails to
	 * start. X is used as latitude and Y as longitude throughout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The custom action bar layout supplies actionbarTextView and actionbarBackButton, which
		// are looked up just below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_location);
		
		Intent intent = getIntent();		
		FeedLocationString = intent.getStringExtra("FeedLocationString");	
		String FeedLocationX = intent.getStringExtra("FeedLocationX");		
		String FeedLocationY = intent.getStringExtra("FeedLocationY");
		FeedLocationDescription = intent.getStringExtra("FeedLocationDescription");
		FeedLocationTemp = intent.getIntExtra("FeedLocationTemp", 0);
		FeedLocationIsNight = intent.getBooleanExtra("FeedLocationIsNight", false);
	
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Map));	
		
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		theFeedLocation =  new Location("feed");
		theFeedLocation.setLatitude(Double.valueOf(FeedLocationX));
		theFeedLocation.setLongitude(Double.valueOf(FeedLocationY));
		
		feedLocation = new Location("new");
		feedLocation.setLatitude(Double.valueOf(FeedLocationX));
		feedLocation.setLongitude(Double.valueOf(FeedLocationY));
	
		//目前在用的資料
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);
        defaultUserId = settings.getString("UserId", "");
        defaultTokenCode = settings.getString("TokenCode", "");
        isUrlWrong = settings.getString("isUrlWrong","true");
		
		// Moves the chosen point to the current position. With no position it shows an error
		// dialog whose OK clears isLocationCheck first, so the enableLocationSettings call that
		// follows really shows the settings prompt.
		Button locationPutGetMyLocationButton = (Button) findViewById(R.id.locationPutGetMyLocationButton);
		locationPutGetMyLocationButton.setOnClickListener(new Button.OnClickListener() {							
			 @Override									
			 public void onClick(View v){
				 Location getLocation = getLocation();	
				 if(getLocation!=null)
				 {
					 nowLocation = getLocation;
				 }					 
				 if(getLocation==null)
				 {		
					//沒開啟定位或沒取到定位訊息
					final Dialog dialog = new Dialog(LocationActivity.this);			
	           	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	           	  dialog.setContentView(R.layout.dialog_custom);			           	  
	           	  TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
	           	  titleTextView.setText(getString(R.string.Title_Error));			           	  
	           	  TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
	           	  messageTextView.setText(getString(R.string.Notice__failed_to_get_your_Current_Location,getString(R.string.Title_Map)));			           	
	           	  Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
	           	  positiveButton.setText(getString(R.string.Button_OK));
	           	  positiveButton.setOnClickListener(new Button.OnClickListener() {
	           		  			
	           		 public void onClick(View v) {
	           			dialog.dismiss();	  
	           			isLocationCheck = false;
	           			enableLocationSettings();
	           		 	}
	           		});
	           		dialog.show();
				} 
				 else{//有定位的情況下	
					// Emptying the name field means the list request that follows searches with no
					// text around the new point.
					EditText locationPutNameEditText =(EditText)findViewById(R.id.locationPutNameEditText);
					locationPutNameEditText.setText("");	
					// Runs before addMapMarker because it clears the map. It reads googleMap and
					// markLocation, set here first to the new mark.
					markLocation = getLocation;
					addFeedMapMarker(theFeedLocation);
					// addMapMarker must come second. addFeedMapMarker clears every marker and ends
					// by pointing markLocation at the feed; addMapMarker points it back at the new
					// point, redraws its marker and may lower zoomLevel further.
					addMapMarker(getLocation);
										
					if(getLocation==null)
					{
						isOpenLocation=false;
						enableLocationSettings();
					}
					else	
					{
						isOpenLocation=true;	
					    
						double x = feedLocation.getLatitude(); //feed x
						double y = feedLocation.getLongitude(); //feed y
					    double xLat =0;  //目前 x
					    double YLong =0; //目前y 
					    double dist = 0; //算相距多遠
					    
						// A second getLocation call, which registers the listener again; only this
						// result feeds the distance and nowLocation.
						Location meLocation = getLocation();					 
						if(meLocation==null)
						{
						    xLat = 0;
						    YLong = 0;
						    dist = 0;	
						}
						else
						{
						    // Spherical law of cosines on a 6371 km sphere. For example, a feed at
						    // (0, 0) and a position at (0, 1) give acos(cos 1°) = 0.01745 rad,
						    // times 6371 ≈ 111.2 km.
						    xLat = meLocation.getLatitude();
						    YLong = meLocation.getLongitude();
						    nowLocation = meLocation;
						    //有定位才跟換nowLocation
							dist = Math.acos(
									 Math.cos(Math.toRadians(xLat)) * Math.cos(Math.toRadians(x)) * Math.cos(Math.toRadians(y) - Math.toRadians(YLong)) + Math.sin(Math.toRadians(xLat)) * Math.sin(Math.toRadians(x))
									 )* 6371;  //繞地球半徑 6371 km
						}
						//建立listview	
						locationlists.clear();
						//init 先做一個位置
						LocationList FeedLocationItem;
						// The list is rebuilt as three rows: the feed's own place (kind 1) with
						// its distance from the position, a kind 0 heading for nearby places, and
						// a kind 8 loading row that getLocationListResult drops when the reply
						// arrives.
						FeedLocationItem = new LocationList();
						FeedLocationItem.setName(FeedLocationString);
		            	FeedLocationItem.setDistance(dist);
		            	FeedLocationItem.setLatitude(feedLocation.getLatitude());
		            	FeedLocationItem.setLongitude(feedLocation.getLongitude());
		            	FeedLocationItem.setLocationDescription(FeedLocationDescription);
		            	FeedLocationItem.setLocationTemp(FeedLocationTemp);
		            	FeedLocationItem.setLocationIsNight(FeedLocationIsNight);
		            	FeedLocationItem.setKind(1);
		            	locationlists.add(FeedLocationItem); 	
			            LocationList LocationTitleItem2 = new LocationList();
				    	LocationTitleItem2.setName(getString(R.string.Title_Location_of_message_nearby));
				    	LocationTitleItem2.setKind(0);
				    	locationlists.add(LocationTitleItem2); 	
		            	LocationList LocationItem = new LocationList();
		            	LocationItem.setKind(8);
		            	LocationItem.setName(getString(R.string.Title_Loading));
		            	locationlists.add(LocationItem);	
		            	// The adapter is notified after the edits and before the request goes out,
		            	// so the loading row shows while the reply is pending.
		            	locationAdapter.notifyDataSetChanged();
		            	//載入listview
		            	getLocationList();
					}			
			 	}		
				}
			 });
		
		
	   // Fills the name field with a reverse-geocoded place name for the chosen point, using the
	   // current position when nothing is chosen yet. With neither, it shows the same no-position
	   // dialog as the my-location button.
	   ImageButton locationPutGetNameImageButton = (ImageButton)findViewById(R.id.locationPutGetNameImageButton);
	   locationPutGetNameImageButton.setOnClickListener(new ImageButton.OnClickListener() {
		
		@Override
		public void onClick(View v) {		
			if(markLocation==null)
			{
				  markLocation = getLocation();				
			}
			if(markLocation!=null)
			{
				getAddressName(markLocation);
			}
			else
			{
			  //沒開啟定位或沒取到定位訊息
			  final Dialog dialog = new Dialog(LocationActivity.this);
			  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			  dialog.setContentView(R.layout.dialog_custom);
			  TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			  titleTextView.setText(getString(R.string.Title_Error));			           	  
			  TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			  messageTextView.setText(getString(R.string.Notice__failed_to_get_your_Current_Location));			           	
			  Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			  positiveButton.setText(getString(R.string.Button_OK));
			  positiveButton.setOnClickListener(new Button.OnClickListener() {
		           		  			
			           		 public void onClick(View v) {
			           			dialog.dismiss();	  
			           			isLocationCheck = false;
			           			enableLocationSettings();
			           		 	}	
			           		});
			        dialog.show();
			}
		
		}
	});	 
			   
	   // Clears the search text, hides the keyboard and runs the search again. Unlike the
	   // my-location button it leaves markLocation and the markers alone, so the results stay
	   // centred on the chosen point.
	   final EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);  
		final ImageButton locationPutCancelNameImageButton = (ImageButton)findViewById(R.id.locationPutCancelNameImageButton);
		locationPutCancelNameImageButton.setOnClickListener(new ImageButton.OnClickListener() {		
			public void onClick(View v) {
				locationPutNameEditText.setText("");
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    if (imm.isAcceptingText()) {
			    	EditText searchEditText = (EditText)findViewById(R.id.locationPutNameEditText);
		        	imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			    }
			    locationPutNameEditText.clearFocus();
                locationPutCancelNameImageButton.setVisibility(View.INVISIBLE);	
                Location getLocation = getLocation();
                if(getLocation==null)
				{
					isOpenLocation=false;
					enableLocationSettings();
				}
				else	
				{
					isOpenLocation=true;	
				    
					double x = feedLocation.getLatitude(); //feed x
					double y = feedLocation.getLongitude(); //feed y
				    double xLat =0;  //目前 x
				    double YLong =0; //目前y 
				    double dist = 0; //算相距多遠
				    
					Location meLocation = getLocation();					 
					if(meLocation==null)
					{
					    xLat = 0;
					    YLong = 0;
					    dist = 0;	
					}
					else
					{
					    xLat = meLocation.getLatitude();
					    YLong = meLocation.getLongitude();
					    nowLocation = meLocation;
					    //有定位才跟換nowLocation
						dist = Math.acos(
								 Math.cos(Math.toRadians(xLat)) * Math.cos(Math.toRadians(x)) * Math.cos(Math.toRadians(y) - Math.toRadians(YLong)) + Math.sin(Math.toRadians(xLat)) * Math.sin(Math.toRadians(x))
								 )* 6371;  //繞地球半徑 6371 km
					}
					//建立listview	
					locationlists.clear();
					//init 先做一個位置
					LocationList FeedLocationItem;
					FeedLocationItem = new LocationList();
					FeedLocationItem.setName(FeedLocationString);
	            	FeedLocationItem.setDistance(dist);
	            	FeedLocationItem.setLatitude(feedLocation.getLatitude());
	            	FeedLocationItem.setLongitude(feedLocation.getLongitude());
	            	FeedLocationItem.setLocationDescription(FeedLocationDescription);
	            	FeedLocationItem.setLocationTemp(FeedLocationTemp);
	            	FeedLocationItem.setLocationIsNight(FeedLocationIsNight);
	            	FeedLocationItem.setKind(1);
	            	locationlists.add(FeedLocationItem); 	
		            LocationList LocationTitleItem2 = new LocationList();
			    	LocationTitleItem2.setName(getString(R.string.Title_Location_of_message_nearby));
			    	LocationTitleItem2.setKind(0);
			    	locationlists.add(LocationTitleItem2); 	
	            	LocationList LocationItem = new LocationList();
	            	LocationItem.setKind(8);
	            	LocationItem.setName(getString(R.string.Title_Loading));
	            	locationlists.add(LocationItem);
	            	locationAdapter.notifyDataSetChanged();	            	
	            	//載入listview
	            	getLocationList();
				}				    
			}
		});	    
		
		//名稱欄位下「搜尋」的事件
		locationPutNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			@Override  
			public boolean onEditorAction(TextView search, int actionId,KeyEvent keyEvent) {  
					switch (actionId) {  
					case EditorInfo.IME_ACTION_SEARCH:  //搜尋事件			
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    if (imm.isAcceptingText()) {
				    	EditText searchEditText = (EditText)findViewById(R.id.locationPutNameEditText);
			        	imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				    }
					Location getLocation = getLocation();	
	                 if(getLocation==null)
					{
						isOpenLocation=false;
						enableLocationSettings();
					}
					else	
					{
						isOpenLocation=true;	
					    
						double x = feedLocation.getLatitude(); //feed x
						double y = feedLocation.getLongitude(); //feed y
					    double xLat =0;  //目前 x
					    double YLong =0; //目前y 
					    double dist = 0; //算相距多遠
					    
						Location meLocation = getLocation();					 
						if(meLocation==null)
						{
						    xLat = 0;
						    YLong = 0;
						    dist = 0;	
						}
						else
						{
						    xLat = meLocation.getLatitude();
						    YLong = meLocation.getLongitude();
						    nowLocation = meLocation;
						    //有定位才跟換nowLocation
							dist = Math.acos(
									 Math.cos(Math.toRadians(xLat)) * Math.cos(Math.toRadians(x)) * Math.cos(Math.toRadians(y) - Math.toRadians(YLong)) + Math.sin(Math.toRadians(xLat)) * Math.sin(Math.toRadians(x))
									 )* 6371;  //繞地球半徑 6371 km
						}
						//建立listview	
						locationlists.clear();
						//init 先做一個位置
						LocationList FeedLocationItem;
						FeedLocationItem = new LocationList();
						FeedLocationItem.setName(FeedLocationString);
		            	FeedLocationItem.setDistance(dist);
		            	FeedLocationItem.setLatitude(feedLocation.getLatitude());
		            	FeedLocationItem.setLongitude(feedLocation.getLongitude());
		            	FeedLocationItem.setLocationDescription(FeedLocationDescription);
		            	FeedLocationItem.setLocationTemp(FeedLocationTemp);
		            	FeedLocationItem.setLocationIsNight(FeedLocationIsNight);
		            	FeedLocationItem.setKind(1);
		            	locationlists.add(FeedLocationItem); 	
			            LocationList LocationTitleItem2 = new LocationList();
				    	LocationTitleItem2.setName(getString(R.string.Title_Location_of_message_nearby));
				    	LocationTitleItem2.setKind(0);
				    	locationlists.add(LocationTitleItem2); 	
		            	LocationList LocationItem = new LocationList();
		            	LocationItem.setKind(8);
		            	LocationItem.setName(getString(R.string.Title_Loading));
		            	locationlists.add(LocationItem);	
		            	locationAdapter.notifyDataSetChanged();
		            	//載入listview
		            	getLocationList();
					}
					     
					break;  	
					default:
						break;
					}  
					return true;  
				}  
			});
		
		// afterTextChanged runs for typing and for every setText, including getLocationList
		// trimming the field, so the cancel button always follows whether the field is empty.
		locationPutNameEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				//依名稱欄位是否有內容切換取消按鈕
				if(s.length()==0)
				{
					locationPutCancelNameImageButton.setVisibility(View.INVISIBLE);
					LocationActivity.this.invalidateOptionsMenu();
				}
				else
				{
					locationPutCancelNameImageButton.setVisibility(View.VISIBLE);
					LocationActivity.this.invalidateOptionsMenu();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
			}
		});
		    
		 // Each update from the network or GPS provider arrives here. While locationlists is null,
		 // the first position starts the map through startLocation; after that, every update sends
		 // the list request again.
		 gpsLocationListener = new LocationListener() {
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
						
			}
			
			@Override
			public void onProviderEnabled(String provider) {
				
			}
			
			@Override
			public void onProviderDisabled(String provider) {
	
			}
			
			@Override
			public void onLocationChanged(Location location) {
				  
				nowLocation = location;
				myLocation = location;
			
				if(location==null)
				{
					isOpenLocation=false;
					enableLocationSettings();
				}
				else	
				{
					isOpenLocation=true;
					if(locationlists==null)
					{
						startLocation();
					}
					else
					{
						getLocationList();
					}
				}
						
				Log.e("is GPS LocationChanged", "Location = "+location.getAltitude());
				// The camera follows the position, at a fixed zoom of 14, only while no point has
				// been chosen.
				if(markLocation==null)
				{
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()), 14));
				}
			}
		};	
		
		// isLocationStart is still false at this point on every creation. Without a position the
		// code asks for the location settings and waits for the listener or onResume instead of
		// starting the map.
		if(!isLocationStart )
		{
			Location getLocation = getLocation();
			
			if(getLocation==null)
			{
				isOpenLocation=false;
				enableLocationSettings();
			}
			else	
			{
				isOpenLocation=true;
				startLocation();
			}
		}
		
		// Runs on every layout pass of the content view, hiding the map while the soft keyboard
		// takes screen space and giving the list a top margin in its place.
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);	
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressLint("NewApi")
		@Override
		public void onGlobalLayout() {			
			FrameLayout locationPutMapBackgroundFrameLayout = (FrameLayout)findViewById(R.id.locationPutMapBackgroundFrameLayout);
			Rect r = new Rect();
	        activityRootView.getWindowVisibleDisplayFrame(r);
	        // For example, a root view 1920 px tall with a visible frame from 0 to 1000 gives
	        // heightDiff 920, which is above 400, so the map frame is removed.
	        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
	        
	        if (heightDiff > 400) { // if more than 400 pixels, the soft keyboard is probably shown
	          locationPutMapBackgroundFrameLayout.setVisibility(View.GONE);
	          LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)findViewById(R.id.locationPutListView).getLayoutParams();
	          float scale = getResources().getDisplayMetrics().density;
	          // Converts 50 dp to pixels with rounding: at density 3.0, 50*3+0.5 = 150.5, which
	          // the cast cuts to 150 px.
	          int pixels = (int) (50 * scale + 0.5f);
	          // The margins are applied by the layout the visibility change asks for; setting the
	          // params again here would ask for a layout on every layout, without end.
	          lp.setMargins(0, pixels, 0, 0);
	        } else {	
	        	locationPutMapBackgroundFrameLayout.setVisibility(View.VISIBLE);
	        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)findViewById(R.id.locationPutListView).getLayoutParams();     
	            lp.setMargins(0, 0, 0, 0);
	        }
		}
		});
	}
	
	/**
	 * Inflates the none menu resource. The TextWatcher's invalidateOptionsMenu calls make the
	 * framework build the menu again.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}
	
	protected void onPause() {
		// Undoes the registration made in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so onPause and onResume must stay paired.
		unregisterReceiver(internetStateReceiver);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm.isAcceptingText()) {
	    	EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
        	imm.hideSoftInputFromWindow(locationPutNameEditText.getWindowToken(), 0);
	    }
		// locationManager is assigned inside getLocation and stays null until it first runs.
		if(locationManager!=null)
	    { 
	   	    //取消定位服務
		  locationManager.removeUpdates(gpsLocationListener);	
	    }
		// Cleared so that onResume may start location again, although onResume does so only while
		// locationlists is still null.
		isLocationStart = false; 
		
		super.onPause();
		}
	
	protected void onDestroy() {
		  // Set before the pending retries are removed, so a failure that arrives later posts no
		  // new one.
		  isOnDestroy = true;
		  retryHandler.removeCallbacksAndMessages(null);
   	   	  if(locationManager!=null)
   	   	   {   
   	   		//取消定位服務
   	   		  locationManager.removeUpdates(gpsLocationListener);   
   	   	   }
		  super.onDestroy();
		}
	
	/**
	 * Marks this screen as current in the Talmera application object. It then either starts
	 * location, when the list was never created, or reloads a list that holds only one row.
	 */
	protected void onResume() {
		// Wi-Fi state and connectivity actions are registered. A new receiver is made on every
		// resume and released in onPause.
		IntentFilter filters = new IntentFilter();
        filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filters.addAction("android.net.wifi.STATE_CHANGE");
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        internetStateReceiver = new internetStateMonitorReceiver();
        registerReceiver(internetStateReceiver, filters);
        // The cast needs the application class to be Talmera.
        Talmera globalVariable = (Talmera) getApplicationContext();
        //設定正在看哪個頁面
        globalVariable.setControllerId("0");
        globalVariable.setControllerName("locationView");
        
        if( locationlists ==  null)
		{
        	Location getLocation = getLocation();
	        if(!isLocationStart )
			{
				if(getLocation==null)
				{
					isOpenLocation=false;
					enableLocationSettings();
				}
				else	
				{
					isOpenLocation=true;
					startLocation();
				}
			}
	        
	        // The != compares object references, not coordinates, so any Location object other
	        // than the stored one counts as new, even with equal coordinates.
	        if(isLocationStart && getLocation!=null && nowLocation != getLocation)
	        {
	        			nowLocation = getLocation;		        			
	        			double x = feedLocation.getLatitude(); //feed x
	        			double y = feedLocation.getLongitude(); //feed y
	        		    double xLat =0;  //目前 x
	        		    double YLong =0; //目前y 
	        		    double dist = 0; //算相距多遠
	        		    
	        			Location meLocation = getLocation();					 
	        			if(meLocation==null)
	        			{
	        			    xLat = 0;
	        			    YLong = 0;
	        			    dist = 0;	
	        			}
	        			else
	        			{
	        			    xLat = meLocation.getLatitude();
	        			    YLong = meLocation.getLongitude();
	        			    nowLocation = meLocation;
	        			    //有定位才跟換nowLocation
	        				dist = Math.acos(
	        						 Math.cos(Math.toRadians(xLat)) * Math.cos(Math.toRadians(x)) * Math.cos(Math.toRadians(y) - Math.toRadians(YLong)) + Math.sin(Math.toRadians(xLat)) * Math.sin(Math.toRadians(x))
	        						 )* 6371;  //繞地球半徑 6371 km
	        			}
        				//建立listview	
        				locationlists.clear();
        				//init 先做一個位置
    
        				LocationList FeedLocationItem;
        				FeedLocationItem = new LocationList();
        				FeedLocationItem.setName(FeedLocationString);
        		    	FeedLocationItem.setDistance(dist);
        		    	FeedLocationItem.setLatitude(feedLocation.getLatitude());
        		    	FeedLocationItem.setLongitude(feedLocation.getLongitude());
        		    	FeedLocationItem.setLocationDescription(FeedLocationDescription);
        		    	FeedLocationItem.setLocationTemp(FeedLocationTemp);
        		    	FeedLocationItem.setLocationIsNight(FeedLocationIsNight);
        		    	FeedLocationItem.setKind(1);
        		    	locationlists.add(FeedLocationItem); 	
        		    	LocationList LocationTitleItem2 = new LocationList();
        		    	LocationTitleItem2.setName(getString(R.string.Title_Location_of_message_nearby));
        		    	LocationTitleItem2.setKind(0);
        		    	locationlists.add(LocationTitleItem2); 	
        		    	LocationList LocationItem = new LocationList();
        		    	LocationItem.setKind(8);
        		    	LocationItem.setName(getString(R.string.Title_Loading));
        		    	locationlists.add(LocationItem);
        		    	
        		    	locationAdapter.notifyDataSetChanged();        				
        				//載入listview
        				getLocationList();
	        }
	   
		}
	    else
	   	  //列表不超過1筆時 直接載入
	    {
	    	  // Called only to register gpsLocationListener again after onPause removed it; the
	    	  // returned position is not used.
	    	  getLocation();
	    	  // One row or fewer means only the loading or error row is showing, so the request is
	    	  // repeated; a fuller list is kept as it is.
	    	  if(locationlists.size()<=1)
	    	  {
	    		  getLocationList();
	    	  }
	    	  
	    }
		super.onResume();		
	}
	
/**
 * The action bar's home item finishes the activity, as actionbarBackButton does.
 */
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
    	finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {	   
		//從Landscape <-> Portrait   
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Does nothing unless isOpenLocation is true, so callers set it from a non-null getLocation
	 * first. It sets isLocationStart, fetches the map, draws both markers at the feed, picks a
	 * zoom from the feed-to-position distance, wires the long press, creates the list and adapter
	 * on the first call and sends a list request.
	 */
	private void startLocation()
	{
			if(isOpenLocation)
			{
				isLocationStart = true;  //定位開始
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);  
			    
			    // When Play services is missing or outdated, the library's error dialog is shown,
			    // but the method goes on and still asks the MapFragment for its map; exceptions
			    // from showing the dialog are dropped.
			    if(status != ConnectionResult.SUCCESS)
			    {  
			        // Google Play Services不可用  
			        try{
			            int requestCode = RQS_GooglePlayServices;            
			            GooglePlayServicesUtil.getErrorDialog(status, this, requestCode).show();
			            
			        }catch (Exception e) {
			        }
			    }
			    else
			    {
			        // Google Play Services可用  
			    }
			        
			    getLocation();
			    
			    //取得MapFragment的地圖
			    MapFragment fm = (MapFragment)getFragmentManager().findFragmentById(R.id.locationPutMapFragment);
				// googleMap is read by addFeedMapMarker and addMapMarker, so it has to be assigned
				// before they run.
				googleMap = fm.getMap();
								
				// markLocation points at the feed before addFeedMapMarker reads it. The
				// feed-to-mark distance is then zero, so zoomLevel starts at the maximum, and
				// addMapMarker may lower it by the mark-to-position distance.
				markLocation = feedLocation;
				addFeedMapMarker(theFeedLocation);			
				addMapMarker(feedLocation);	
				
				Location meLocation = getLocation();					 
				if(meLocation!=null)
				{
				    nowLocation = meLocation;	
				    //有定位才跟換nowLocation
				}
				
		        try   
		        {    
		        	// MapsInitializer.initialize is the call that can throw
		        	// GooglePlayServicesNotAvailableException. If it does, the zoom, camera, UI
		        	// settings and long-press setup in this block are all skipped, but the list is
		        	// still created below.
		        	MapsInitializer.initialize(this);   
		        	float MAP_ZOOM_MAX = googleMap.getMaxZoomLevel();
		        	float MAP_ZOOM_MIN = googleMap.getMinZoomLevel();
		        	
		        	// MAP_SIZE is TalmeraHelper.dipToPx of 250, capped at the display width. It
		        	// scales every threshold below.
		        	float MAP_SIZE = TalmeraHelper.dipToPx(LocationActivity.this, 250);
		        	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);   
		            
					Display display = wm.getDefaultDisplay();					
					float width = display.getWidth(); 
					if(MAP_SIZE>width)
					{
						MAP_SIZE = width;
					}
					float zoomNewLevel;

					if(theFeedLocation!=null&&meLocation!=null)
					{
						double dist = Math.acos(
								 Math.cos(Math.toRadians(theFeedLocation.getLatitude())) * Math.cos(Math.toRadians(meLocation.getLatitude())) * Math.cos(Math.toRadians(meLocation.getLongitude()) - Math.toRadians(theFeedLocation.getLongitude())) + Math.sin(Math.toRadians(theFeedLocation.getLatitude())) * Math.sin(Math.toRadians(meLocation.getLatitude()))
								 )* 6371;  //繞地球半徑 6371 km			
					    	
						// Each step compares dist in km with coefficient*MAP_SIZE*0.004/3, where
						// the coefficients rise from 0.014 to 1400 and each step lowers the zoom
						// by one below MAP_ZOOM_MAX. For example, a MAP_SIZE of 750 px makes the
						// factor 750*0.004/3 = 1, so the thresholds equal the coefficients; a 2 km
						// distance is not below 1.0 but is below 3.5, giving MAP_ZOOM_MAX - 8,
						// which is 13 if the maximum is 21.
						if(dist<(0.014*MAP_SIZE*0.004)/3)
						{  
							zoomNewLevel = MAP_ZOOM_MAX;
						}
						else if(dist<(0.025000000000000005*MAP_SIZE*0.004)/3)
						{  
							zoomNewLevel = MAP_ZOOM_MAX -1;
						}
						else if(dist<(0.05000000000000001*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -2;
						}
						else if(dist<(0.10000000000000002*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -3;
						}
						else if(dist<(0.20000000000000004*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -4;
						}
						else if(dist<(0.25*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -5;
						}
						else if(dist<(0.5*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -6;
						}
						else if(dist<(1.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -7;
						}
						else if(dist<(3.5*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -8;
						}
						else if(dist<(7.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -9;
						}				
						else if(dist<(14.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -10;
						}
						else if(dist<(25.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -11;
						}
						else if(dist<(50.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -12;
						}
						else if(dist<(100.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -13;
						}
						else if(dist<(200.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -14;
						}
						else if(dist<(350.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -15;
						}				
						else if(dist<(700.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -16;
						}				
						else if(dist<(1400.0*MAP_SIZE*0.004)/3)
						{
							zoomNewLevel = MAP_ZOOM_MAX -17;
						}			
						else
						{
							// Past the last threshold the map's minimum zoom is used, and the
							// clamp below keeps every result at 0 or above.
							zoomNewLevel = MAP_ZOOM_MIN ;
						}														
						
						if(zoomNewLevel<0)
						{
							zoomNewLevel =0;
						}
						
						// Unlike addMapMarker, this may raise zoomLevel as well as lower it.
						// Without a position, zoomLevel keeps the value the marker calls above
						// left.
						zoomLevel = zoomNewLevel;
					}				
					// The camera centres on the feed, not on the user's position, at whichever
					// zoom was chosen.
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(feedLocation.getLatitude(),feedLocation.getLongitude()), zoomLevel));
					
					googleMap.getUiSettings().setZoomControlsEnabled(false);	
					googleMap.getUiSettings().setMyLocationButtonEnabled(false);
					// Draws the device position on the map while hiding the built-in button that
					// jumps to it.
					googleMap.setMyLocationEnabled(true);
					// A long press makes the pressed point the chosen place and redraws both
					// markers around it. When a position is known, it also rebuilds the list and
					// searches around that point.
					googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
					
					@Override
					public void onMapLongClick(LatLng point) {
						Location location = new Location("new");
						location.setLatitude(point.latitude);
						location.setLongitude(point.longitude);					
						markLocation = location;
						addFeedMapMarker(theFeedLocation);
						addMapMarker(location);
						Location getLocation = getLocation();
					    
						if(getLocation==null)
						{
							isOpenLocation=false;
							enableLocationSettings();
						}						 
						else	
						{
							isOpenLocation=true;	
						    
							double x = feedLocation.getLatitude(); //feed x
							double y = feedLocation.getLongitude(); //feed y
						    double xLat =0;  //目前 x
						    double YLong =0; //目前y 
						    double dist = 0; //算相距多遠
						    
							Location meLocation = getLocation();					 
							if(meLocation==null)
							{
							    xLat = 0;
							    YLong = 0;
							    dist = 0;	
							}
							else
							{
							    xLat = meLocation.getLatitude();
							    YLong = meLocation.getLongitude();
							    nowLocation = meLocation;
							    //有定位才跟換nowLocation
								dist = Math.acos(
										 Math.cos(Math.toRadians(xLat)) * Math.cos(Math.toRadians(x)) * Math.cos(Math.toRadians(y) - Math.toRadians(YLong)) + Math.sin(Math.toRadians(xLat)) * Math.sin(Math.toRadians(x))
										 )* 6371;  //繞地球半徑 6371 km
							}
							//建立listview	
							locationlists.clear();
							//init 先做一個位置
							LocationList FeedLocationItem;
							FeedLocationItem = new LocationList();
							FeedLocationItem.setName(FeedLocationString);
			            	FeedLocationItem.setDistance(dist);
			            	FeedLocationItem.setLatitude(feedLocation.getLatitude());
			            	FeedLocationItem.setLongitude(feedLocation.getLongitude());
			            	FeedLocationItem.setLocationDescription(FeedLocationDescription);
			            	FeedLocationItem.setLocationTemp(FeedLocationTemp);
			            	FeedLocationItem.setLocationIsNight(FeedLocationIsNight);
			            	FeedLocationItem.setKind(1);
			            	locationlists.add(FeedLocationItem); 	
				            LocationList LocationTitleItem2 = new LocationList();
					    	LocationTitleItem2.setName(getString(R.string.Title_Location_of_message_nearby));
					    	LocationTitleItem2.setKind(0);
					    	locationlists.add(LocationTitleItem2); 	
			            	LocationList LocationItem = new LocationList();
			            	LocationItem.setKind(8);
			            	LocationItem.setName(getString(R.string.Title_Loading));
			            	locationlists.add(LocationItem);	
	            	
			            	locationAdapter.notifyDataSetChanged();
			            	//載入listview	
			            	getLocationList();
						}						    
					}
				});
					
		        }     
		        catch (GooglePlayServicesNotAvailableException e)   
		        {     
		            e.printStackTrace();    
		        }      
		        // locationPutListView doubles as the list-created flag. The first call looks up
		        // the view, creates locationlists with a single loading row and attaches the
		        // adapter; later calls only restore a loading row when the list has been emptied.
		        if(locationPutListView==null)
		        {
		        	
		       	 locationPutListView =(ListView) findViewById(R.id.locationPutListView);
		       	 locationPutListView.setOnItemClickListener(this);
		       	 locationlists = new ArrayList<LocationList>();	       		       	 
	       	
		       	 LocationList LocationItem = new LocationList();
	            LocationItem.setKind(8);
	            LocationItem.setName(getString(R.string.Title_Loading));			            
	            locationlists.add(LocationItem);
		
		       	 if(locationAdapter ==null)
		       	 {	       	
		       		 locationAdapter = new LocationAdapter(this,locationlists);
		       		 locationPutListView.setAdapter(locationAdapter);		       		 
		       	 }
		       	 else
	           	{
	           		 //刷新
					locationAdapter.notifyDataSetChanged();	
	           	}
		       	 
		        }
		        else if(locationlists.size()==0)
		        {
		        	LocationList LocationItem = new LocationList();
	        		LocationItem.setKind(8);
	        		LocationItem.setName(getString(R.string.Title_Loading));
	                locationlists.add(LocationItem);
	                locationAdapter.notifyDataSetChanged();
		        }
		        
		        // Every startLocation call ends with a list request, which needs locationlists to
		        // exist, as set up just above.
		        getLocationList();		        		        
			}			
	}
	
	
	//加入現在的地圖標記
	public void addMapMarker(Location location)
	{
		// Draws the chosen-point marker and moves the camera to it. The zoom comes from the
		// distance between the chosen point and the current position, using the same ladder as
		// startLocation, but it can only lower zoomLevel, so the view set by addFeedMapMarker is
		// widened when needed and never narrowed. Without a position, zoomLevel is left as it was.
		markLocation = location;	    
		
		Location meLocation = getLocation();					 
		if(meLocation!=null)
		{
		    nowLocation = meLocation;	
		    //有定位才跟換nowLocation
		}
		
    	float MAP_ZOOM_MAX = googleMap.getMaxZoomLevel();
    	float MAP_ZOOM_MIN = googleMap.getMinZoomLevel();
    	
    	float MAP_SIZE = TalmeraHelper.dipToPx(LocationActivity.this, 250);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);   
        
		Display display = wm.getDefaultDisplay();					
		float width = display.getWidth(); 
		if(MAP_SIZE>width)
		{
			MAP_SIZE = width;
		}
		
		float zoomNewLevel;
		if(markLocation!=null&&meLocation!=null)
		{
			double dist = Math.acos(
					 Math.cos(Math.toRadians(markLocation.getLatitude())) * Math.cos(Math.toRadians(meLocation.getLatitude())) * Math.cos(Math.toRadians(meLocation.getLongitude()) - Math.toRadians(markLocation.getLongitude())) + Math.sin(Math.toRadians(markLocation.getLatitude())) * Math.sin(Math.toRadians(meLocation.getLatitude()))
					 )* 6371;  //繞地球半徑 6371 km			
		    	
			if(dist<(0.014*MAP_SIZE*0.004)/3)
			{  
				zoomNewLevel = MAP_ZOOM_MAX;
			}
			else if(dist<(0.025000000000000005*MAP_SIZE*0.004)/3)
			{  
				zoomNewLevel = MAP_ZOOM_MAX -1;
			}
			else if(dist<(0.05000000000000001*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -2;
			}
			else if(dist<(0.10000000000000002*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -3;
			}
			else if(dist<(0.20000000000000004*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -4;
			}
			else if(dist<(0.25*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -5;
			}
			else if(dist<(0.5*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -6;
			}
			else if(dist<(1.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -7;
			}
			else if(dist<(3.5*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -8;
			}
			else if(dist<(7.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -9;
			}				
			else if(dist<(14.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -10;
			}
			else if(dist<(25.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -11;
			}
			else if(dist<(50.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -12;
			}
			else if(dist<(100.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -13;
			}
			else if(dist<(200.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -14;
			}
			else if(dist<(350.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -15;
			}				
			else if(dist<(700.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -16;
			}				
			else if(dist<(1400.0*MAP_SIZE*0.004)/3)
			{
				zoomNewLevel = MAP_ZOOM_MAX -17;
			}			
			else
			{
				zoomNewLevel = MAP_ZOOM_MIN ;
			}

			if(zoomNewLevel<0)
			{
				zoomNewLevel =0;
			}
			// For example, if addFeedMapMarker set 15 and the mark-to-position distance gives 12,
			// zoomLevel drops to 12; had it given 17, zoomLevel would stay at 15.
			if(zoomLevel>zoomNewLevel)
			{
				zoomLevel = zoomNewLevel;
			}
		}	
		
		// addMarker adds to the markers already on the map; only the clear in addFeedMapMarker
		// removes them, which is why that method runs first.
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude()); 
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);		
		googleMap.animateCamera(cameraUpdate);
						
		MarkerOptions marker = new MarkerOptions();
		marker.position(latLng);
				
		BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_main_located);
		marker.icon(bitmapdsr);
			
		googleMap.addMarker(marker);
	}
	
	//加入原本的地圖標記
	public void addFeedMapMarker(Location location)
	{
		// Removes every marker, the chosen-point marker included, so callers draw it again
		// afterwards with addMapMarker.
		googleMap.clear();	
		
		// Measures from the feed to markLocation, which callers set to the new mark before this
		// call. markLocation must be non-null here or this line throws NullPointerException.
		double dist = Math.acos(
				 Math.cos(Math.toRadians(theFeedLocation.getLatitude())) * Math.cos(Math.toRadians(markLocation.getLatitude())) * Math.cos(Math.toRadians(markLocation.getLongitude()) - Math.toRadians(theFeedLocation.getLongitude())) + Math.sin(Math.toRadians(theFeedLocation.getLatitude())) * Math.sin(Math.toRadians(markLocation.getLatitude()))
				 )* 6371;  //繞地球半徑 6371 km
		
		float MAP_ZOOM_MAX = googleMap.getMaxZoomLevel();
    	float MAP_ZOOM_MIN = googleMap.getMinZoomLevel();
    	
    	float MAP_SIZE = TalmeraHelper.dipToPx(LocationActivity.this, 250);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);   
        
		Display display = wm.getDefaultDisplay();					
		float width = display.getWidth(); 
		if(MAP_SIZE>width)
		{
			MAP_SIZE = width;
		}
    	// Same threshold ladder as startLocation, but the result goes straight into zoomLevel and
    	// replaces any earlier value.
    	if(dist<(0.014*MAP_SIZE*0.004)/3)
		{  
			zoomLevel = MAP_ZOOM_MAX;
		}
		else if(dist<(0.025000000000000005*MAP_SIZE*0.004)/3)
		{  
			zoomLevel = MAP_ZOOM_MAX -1;
		}
		else if(dist<(0.05000000000000001*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -2;
		}
		else if(dist<(0.10000000000000002*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -3;
		}
		else if(dist<(0.20000000000000004*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -4;
		}
		else if(dist<(0.25*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -5;
		}
		else if(dist<(0.5*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -6;
		}
		else if(dist<(1.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -7;
		}
		else if(dist<(3.5*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -8;
		}
		else if(dist<(7.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -9;
		}				
		else if(dist<(14.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -10;
		}
		else if(dist<(25.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -11;
		}
		else if(dist<(50.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -12;
		}
		else if(dist<(100.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -13;
		}
		else if(dist<(200.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -14;
		}
		else if(dist<(350.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -15;
		}				
		else if(dist<(700.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -16;
		}				
		else if(dist<(1400.0*MAP_SIZE*0.004)/3)
		{
			zoomLevel = MAP_ZOOM_MAX -17;
		}			
		else
		{
			zoomLevel = MAP_ZOOM_MIN ;
		}
		if(zoomLevel<0)
		{
			zoomLevel =0;
		}
		// Every call in this class passes theFeedLocation, so the camera first animates to the
		// feed; the addMapMarker call that follows starts a new animation to the chosen point.
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude()); 
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);	
		googleMap.animateCamera(cameraUpdate);
						
		MarkerOptions marker = new MarkerOptions();	
		marker.position(latLng);
				
		BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_feed_located);
		marker.icon(bitmapdsr);
		
		// Leaves markLocation pointing at the feed. addMapMarker, called next, points it back at
		// the chosen point; without that call, the next list request would be centred on the feed.
		markLocation = location;
			
		googleMap.addMarker(marker);
	}
  
	//透過經緯度取得位置
	public class getAddressNameTask extends AsyncTask<String, Void, List<String>>{

		/**
		 * Runs off the main thread. params[0] is the geocoding URL and params[1] the zoom level as
		 * text. The result carries the response body at index 0 (null when reading failed) and the
		 * zoom text at index 1, which onPostExecute needs together.
		 */
		@Override
		protected List<String> doInBackground(String... params) {
			
			String aString =null;
			List<String> aresultList = new ArrayList<String>();
	          try {
	              URL aURL = new URL(params[0]);						
	              HttpURLConnection aHttpURLConnection = (HttpURLConnection) aURL.openConnection();	
	              InputStream aInputStream = aHttpURLConnection.getInputStream();
	              BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
	              ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
	              
	              // Reads the reply byte by byte through the buffer until end of stream, then
	              // decodes the bytes with the platform's default charset.
	              int current = 0;
	              while((current = aBufferedInputStream.read()) != -1)
	                  aByteArrayBuffer.append((byte) current);
	              aString = new String(aByteArrayBuffer.toByteArray());
	          } catch (IOException e) {
	             
	          } 
	          aresultList.add(0, aString);	
	          aresultList.add(1, params[1]);
	          return aresultList;
		}
		
		@Override
		protected void onPostExecute(List<String> aresultList) {
			// Runs on the main thread. A body goes to getAddressNameResult. A null body shows one
			// error dialog at a time, guarded by isOnDiaLog, whose OK goes on to the error row or
			// banner.
			String aString =  aresultList.get(0);
			String zoomLevelString =  aresultList.get(1);
			if(aString != null)
			{
				getAddressNameResult(aString,zoomLevelString);
			}
			else
			{
				if(!isOnDiaLog){
					  isOnDiaLog = true;
					  final Dialog dialog = new Dialog(LocationActivity.this);
					  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					  dialog.setContentView(R.layout.dialog_custom);			           	  
					  TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					  titleTextView.setText(getString(R.string.Title_Error));			           	  
					  TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					  messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));			           	
					  Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
					  positiveButton.setText(getString(R.string.Button_OK));
					  positiveButton.setOnClickListener(new Button.OnClickListener() {			           		  
					  public void onClick(View v) {
				           			dialog.dismiss();	 
				           			isOnDiaLog = false;
				           			checkDataForShowWrongConnectionError(); //網路連線錯誤訊息
				           		 }
				           		});
					   		// Back or an outside tap cancels the dialog; routing that through
					   		// performClick clears isOnDiaLog too, and without that no later error
					   		// dialog could appear.
					   		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					   			public void onCancel(DialogInterface d) {
					   				positiveButton.performClick();
					   			}
					   		});
					   		// The reply can arrive after the activity has started finishing, and a
					   		// dialog is shown only while it has not.
					   		if(!isFinishing()) dialog.show();
				}
				else{
					checkDataForShowWrongConnectionError(); //網路連線錯誤訊息
				}	
			}
			
		}		
	}
	
	/**
	 * Starts a reverse-geocoding request for objectLocation. Offline, it shows the connection
	 * dialog instead, or the error row or banner if a dialog is already open. Online, it derives a
	 * zoom level from the distance between the current position and objectLocation, using a 200
	 * dip map width instead of 250, and passes it along so getAddressNameResult can choose how
	 * specific a name to show.
	 */
	private void getAddressName(Location objectLocation){
		
		try{
			if(!isInternetWorking){
				if(!isOnDiaLog){
					
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(LocationActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);			           	  
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		           	titleTextView.setText(getString(R.string.Title_Error));			           	  
		           	TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		           	messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));			           	
		           	Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        	positiveButton.setText(getString(R.string.Button_OK));
		        	positiveButton.setOnClickListener(new Button.OnClickListener() {			           		  
		           		public void onClick(View v) {
				           			dialog.dismiss();	 
				           			isOnDiaLog = false;
				           			checkDataForShowWrongConnectionError(); //網路連線錯誤訊息
				           		 }
				           		});
				   		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				   			public void onCancel(DialogInterface d) {
				   				positiveButton.performClick();
				   			}
				   		});
				   		dialog.show();
				}
				else{
					checkDataForShowWrongConnectionError(); //網路連線錯誤訊息
				}	
	
			}
			else
			{
				
				Location meLocation = getLocation();		
				
				GoogleMap objectGoogleMap = googleMap;
				float MAP_ZOOM_MAX = objectGoogleMap.getMaxZoomLevel();
				float MAP_ZOOM_MIN = objectGoogleMap.getMinZoomLevel();
        	
				float MAP_SIZE = TalmeraHelper.dipToPx(LocationActivity.this, 200);
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);   
				Display display = wm.getDefaultDisplay();					
				float width = display.getWidth(); 
				if(MAP_SIZE>width)
				{
					MAP_SIZE = width;
				}
				
				float zoomNewLevel;
				double dist = Math.acos(
						 Math.cos(Math.toRadians(meLocation.getLatitude())) * Math.cos(Math.toRadians(objectLocation.getLatitude())) * Math.cos(Math.toRadians(objectLocation.getLongitude()) - Math.toRadians(meLocation.getLongitude())) + Math.sin(Math.toRadians(meLocation.getLatitude())) * Math.sin(Math.toRadians(objectLocation.getLatitude()))
						 )* 6371;  //繞地球半徑 6371 km	
			    
				if(dist<(0.014*MAP_SIZE*0.004)/3)
				{  
					zoomNewLevel = MAP_ZOOM_MAX;
				}
				else if(dist<(0.025000000000000005*MAP_SIZE*0.004)/3)
				{  
					zoomNewLevel = MAP_ZOOM_MAX -1;
				}
				else if(dist<(0.05000000000000001*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -2;
				}
				else if(dist<(0.10000000000000002*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -3;
				}
				else if(dist<(0.20000000000000004*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -4;
				}
				else if(dist<(0.25*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -5;
				}
				else if(dist<(0.5*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -6;
				}
				else if(dist<(1.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -7;
				}
				else if(dist<(3.5*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -8;
				}
				else if(dist<(7.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -9;
				}				
				else if(dist<(14.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -10;
				}
				else if(dist<(25.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -11;
				}
				else if(dist<(50.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -12;
				}
				else if(dist<(100.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -13;
				}
				else if(dist<(200.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -14;
				}
				else if(dist<(350.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -15;
				}				
				else if(dist<(700.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -16;
				}				
				else if(dist<(1400.0*MAP_SIZE*0.004)/3)
				{
					zoomNewLevel = MAP_ZOOM_MAX -17;
				}			
				else
				{
					zoomNewLevel = MAP_ZOOM_MIN ;
				}						
								
				
				if(zoomNewLevel<0)
				{
					zoomNewLevel =0;
				}
				
				
				getAddressNameTask task = new getAddressNameTask();
	    
				// Locale.US keeps a dot as the decimal separator, so latitude 10.5 and longitude
				// 120.25 become latlng=10.500000,120.250000 in any device locale. The language
				// parameter is Locale.getDefault() as text, such as en_US, and the zoom travels as
				// text such as "15.0".
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.format(Locale.US, "http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language="+Locale.getDefault(), objectLocation.getLatitude(), objectLocation.getLongitude()),String.valueOf(zoomNewLevel));     
			}	
		}
		catch(Exception e){	
    		Log.e("UseSAX", e.getMessage());
    	}
	}
	
	//連線回應 透過經緯度取得位置，然後更新名稱
	public void getAddressNameResult(String pString,String zoomLevelString)
	{
		 // Picks one name from the Google geocoding JSON. For each result it reads the long names
		 // of the country, five administrative levels, the locality and the route, and keeps the
		 // most specific one the zoom allows. returnAddressLevel runs down from 10 (0 route, 1
		 // locality, 2 to 6 administrative levels five to one, 7 country), and a result can only
		 // replace the name with a more specific one.
		 String returnAddressString = "";
		 int returnAddressLevel = 10;	
		 // Text such as "15.0" parses to 15; intValue cuts off any fraction.
		 int zoomLevel = Double.valueOf(zoomLevelString).intValue();
		 try  
		 {  
			JSONObject json = new JSONObject();  
			json = new JSONObject(pString.toString());  
			// When status is not OK the loop is skipped and the name field is set to the empty
			// string.
			String status = json.getString("status");
			if("OK".equalsIgnoreCase(status))
			{
				JSONArray resultsAddressJSONArray = json.getJSONArray("results");
				for(int i=0; i<resultsAddressJSONArray.length();i++ )
				{
					JSONObject resultSingleAddressJSONObject = resultsAddressJSONArray.getJSONObject(i);
					String addressCountryString 				= "";
					String addressAreaFirstString 				= "";
					String addressAreaSecondString 				= "";
					String addressAreaThirdString 				= "";
					String addressAreaFourthString 				= "";
					String addressAreaFifthString 				= "";
					String addressLocalityString 				= "";
					String addressRouteString					= "";
					
					
					JSONArray addressComponentsJSONArray = resultSingleAddressJSONObject.getJSONArray("address_components");
										
					for(int z=0; z<addressComponentsJSONArray.length();z++ )
					{
						JSONObject singleAddressJSONObject = addressComponentsJSONArray.getJSONObject(z);	
						
						// Matches the types array by its compact JSON text, so a component counts
						// only when its types are exactly these values in this order;
						// ["locality","political"] matches, but an extra type or another order
						// does not.
						if(singleAddressJSONObject.getString("types").equals("[\"country\",\"political\"]")){
							 addressCountryString 					= singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_1\",\"political\"]")){
							 addressAreaFirstString 				= singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_2\",\"political\"]")){
							 addressAreaSecondString 				= singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_3\",\"political\"]")){
							 addressAreaThirdString 				= singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_4\",\"political\"]")){
							 addressAreaFourthString 				= singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_5\",\"political\"]")){
							 addressAreaFifthString 				= singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"locality\",\"political\"]")){
							 addressLocalityString 					= singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"route\"]")){
							 addressRouteString 					= singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"street_number\"]")){
							 String addressStreetNumberString 		= singleAddressJSONObject.getString("long_name");
						}
					}
					
					// For example, at zoom 15 a route needs more than 18 and a locality more than
					// 16, so a result with an administrative_area_level_5 name sets level 2. A
					// later result could then only win with a route or locality, which the zoom
					// rules out, so that first level-5 name stays.
					if(addressRouteString.length()>0 && returnAddressLevel >0 && zoomLevel>18 )
					{
						returnAddressLevel = 0;
						returnAddressString = addressRouteString;
					}
					else if(addressLocalityString.length()>0 && returnAddressLevel >1 && zoomLevel>16 )
					{
						returnAddressLevel = 1;
						returnAddressString = addressLocalityString;
					}
					else if(addressAreaFifthString.length()>0 && returnAddressLevel > 2 && zoomLevel>14) 
					{
						returnAddressLevel = 2;
						returnAddressString = addressAreaFifthString;
					}
					else if(addressAreaFourthString.length()>0 && returnAddressLevel > 3 && zoomLevel>12) 
					{
						returnAddressLevel = 3;
						returnAddressString = addressAreaFourthString;
					}
					else if(addressAreaThirdString.length()>0 && returnAddressLevel > 4 && zoomLevel>9) 
					{
						returnAddressLevel = 4;
						returnAddressString = addressAreaThirdString;
					}
					else if(addressAreaSecondString.length()>0 && returnAddressLevel > 5 && zoomLevel>6) 
					{
						returnAddressLevel = 5;
						returnAddressString = addressAreaSecondString;
					}
					else if(addressAreaFirstString.length()>0 && returnAddressLevel > 6 && zoomLevel>5) 
					{
						returnAddressLevel = 6;
						returnAddressString = addressAreaFirstString;
					}
					else if(addressCountryString.length()>0 && returnAddressLevel > 7) 
					{
						returnAddressLevel = 7;
						returnAddressString = addressCountryString;
					}
				}	
			}	
			// A JSONException skips this line, so the field keeps its old text.
			EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
			locationPutNameEditText.setText(returnAddressString);
		}  
		catch(JSONException e)  
		{  
		}  
	}
	
	
	/**
	 * Sends the nearby-places request. Offline, it instead records the failure in the isUrlWrong
	 * preference and shows the connection error, unless a dialog is open. It runs after every
	 * change of the chosen point, on each location update, from onResume and from the retry paths,
	 * and its reply reaches getLocationListResult on the main thread.
	 */
	private void getLocationList()
	{
        try{
            if(!isInternetWorking){
            	if(isUrlWrong.equals("true"))
            	{	
            		SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);
            		SharedPreferences.Editor PE = settings.edit();	           		
            		PE.putString("isUrlWrong","false");
            		PE.commit();
            		isUrlWrong = settings.getString("isUrlWrong","true");
            	}
            	if(!isOnDiaLog){
					checkDataForShowWrongConnectionError(); //網路連線錯誤訊息					            		            	
            	}
            }
            else{
            	// A visible error banner means an earlier failure; now that the network works, it
            	// is retired before the new request goes out.
            	if(wrongConnectionErrorButton!=null)
				{
					if(wrongConnectionErrorButton.getVisibility()==View.VISIBLE)
					{
						showWrongConnectionWorking();
					}
				}		
            	Location meLocation = getLocation();		
            	// Both coordinates are 0 when there is no position. For example, a position at
            	// 10.5, 120.25 gives &me_x=10.5&me_y=120.25 through Double's text form.
            	String meLocationAPIString="&me_x=0&me_y=0";
            	if(meLocation!=null)
            	{
            		nowLocation = meLocation;
            		if(meLocation!=null)
            		{   
            			meLocationAPIString="&me_x="+meLocation.getLatitude()+"&me_y="+meLocation.getLongitude();
            		}	
            		else if(myLocation!=null)
            		{
            			meLocationAPIString="&me_x="+myLocation.getLatitude()+"&me_y="+myLocation.getLongitude();
            		}
            	}
            	// The search centre is the chosen point, else the listener's last position, else
            	// 0,0.
            	String markLocationAPIString="&location_x=0&location_y=0";
            	if(markLocation!=null)
            	{
            	    markLocationAPIString="&location_x="+markLocation.getLatitude()+"&location_y="+markLocation.getLongitude();
            	}	
            	else if(myLocation!=null)
            	{
            		markLocationAPIString="&location_x="+myLocation.getLatitude()+"&location_y="+myLocation.getLongitude();
            	}
            	
            	
            	EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
            	// Writing the trimmed text back fires the TextWatcher. The text is then
            	// URL-encoded as UTF-8, so a space inside the name becomes +.
            	locationPutNameEditText.setText(locationPutNameEditText.getText().toString().trim());
            	String searchText = URLEncoder.encode(locationPutNameEditText.getText().toString(),"UTF-8");
            	
            	
            	getLocationListTask task = new getLocationListTask();
                // The body is form-encoded: user_id, search_text, location_x and location_y, me_x
                // and me_y, code, t=0 and a_v with the installed versionName. A failing
                // getPackageInfo ends in the catch below, and no request is sent.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                		"https://api.mapfeed.example/location/list","user_id="+defaultUserId+"&search_text="+searchText+markLocationAPIString+meLocationAPIString+"&code="+defaultTokenCode+"&t=0"+ 
                				"&a_v="+getPackageManager().getPackageInfo(getPackageName(),0).versionName);
            	
            }	
        }   
    	catch(Exception e){	
    		Log.e("UseSAX", e.getMessage());
    	}
	
	}
	
/**
 * POSTs params[1] as the form body to the URL in params[0] on a background thread, and hands the
 * whole reply text, or null after any IOException, to onPostExecute.
 */
public class getLocationListTask extends AsyncTask<String, Void, String>{
			
		@Override
		protected String doInBackground(String... params) {
			String aString =null;
		       try {
		             URL aURL = new URL(params[0]);		       	
		              String content = params[1];
		              X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;		        	 
		            	
		            	// setDefaultHostnameVerifier is static, so it applies to every
		            	// HttpsURLConnection the process opens afterwards, not only to this one.
		            	HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

		            	HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();		            		  
		            	//設定連接遠端連線逾時時間
		            	aHttpURLConnection.setConnectTimeout(200000);
		            	aHttpURLConnection.setReadTimeout(200000);  //read
		            	aHttpURLConnection.setDoOutput(true); //post
		            	aHttpURLConnection.setDoInput(true);     //read
		            	aHttpURLConnection.setRequestMethod("POST");
		            	aHttpURLConnection.setUseCaches(false);
		            	aHttpURLConnection.setInstanceFollowRedirects(true);
		            	aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		            		  
		            	aHttpURLConnection.connect();
		            		     
		            	DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
		            	// writeBytes sends the low eight bits of each char, so only single-byte
		            	// characters pass unchanged; the URL-encoded search_text always does.
		            	out.writeBytes(content);
		            	out.flush();
		            	out.close();		            		  
		            	
		              InputStream aInputStream = aHttpURLConnection.getInputStream();
		              BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
		              ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
		            
		              int current = 0;
		              while((current = aBufferedInputStream.read()) != -1)
		                  aByteArrayBuffer.append((byte) current);
		              aString = new String(aByteArrayBuffer.toByteArray());
		          } catch (IOException e) {
		          }
			return aString; 
		}
		
		@Override
		protected void onPostExecute(String pString) {
			// A null reply is handled like lost connectivity: isUrlWrong becomes "false" and,
			// unless a dialog is showing, the error row or banner appears. The banner path also
			// schedules the five-second retry.
			if(pString!= null)
			{
				getLocationListResult(pString);
			}		
			else
			{
				if(isUrlWrong.equals("true"))
				{
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);
					SharedPreferences.Editor PE = settings.edit();	           		
            		PE.putString("isUrlWrong","false");
            		PE.commit();
            		isUrlWrong = settings.getString("isUrlWrong","true");
				}
				   
				if(!isOnDiaLog){
					checkDataForShowWrongConnectionError(); //網路連線錯誤訊息		
				}
				
			}			
		}
	}
	
	//擷取搜尋結果
	public void getLocationListResult(String pString)
	{
		// Any response containing "Notice" that is not a JSON list is a server message, not a list. Only the
		// illegal-request notice does anything (the login dialog); any other notice leaves the
		// list unchanged.
		if(pString.indexOf("Notice")>-1 && !pString.trim().startsWith("["))
		{
			// The comparison is exact, so any other notice text, even with extra whitespace,
			// changes nothing. OK on this dialog starts LoginActivity and closes this screen.
			if(pString.equals("Notice_Find a illegal request, please login again."))
			{	
				final Dialog dialog = new Dialog(LocationActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);			           	  
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));			           	  
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));			           	
				Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new Button.OnClickListener() {			           		  
					public void onClick(View v) {
		           			dialog.dismiss();	  
		           			Intent intent = new Intent();
		        			intent.setClass(LocationActivity.this, LoginActivity.class);		
		        			startActivity(intent);		        			
		        			finish();
		           		 	}
		           		});
		           		if(!isFinishing()) dialog.show();
				
			}			
		}
		else
		{
			try {
					// On a list reply the rows are rebuilt from scratch: a kind 0 feed heading,
					// the feed row with its distance from the position (0 without one), a kind 0
					// nearby heading, then one kind 2 row per JSON object. The loading row is not
					// added again, so it disappears.
					locationlists.clear();
					LocationList LocationTitleItem = new LocationList();
			    	LocationTitleItem.setName(getString(R.string.Title_Feed_location));
			    	LocationTitleItem.setKind(0);
			    	locationlists.add(LocationTitleItem);
			    	
			    	//列出原本feed的位置
			    			    		
			    	double x = feedLocation.getLatitude(); //feed x
	    			double y = feedLocation.getLongitude(); //feed y
	    		    double xLat =0;  //目前 x
	    		    double YLong =0; //目前y 
	    		    double dist = 0; //算相距多遠
	    		    
	    			Location meLocation = getLocation();					 
	    			if(meLocation==null)
	    			{
	    			    xLat = 0;
	    			    YLong = 0;
	    			    dist = 0;	
	    			}
	    			else
	    			{
	    			    xLat = meLocation.getLatitude();
	    			    YLong = meLocation.getLongitude();
	    			    nowLocation = meLocation;
	    			    //有定位才跟換nowLocation
	    			    dist = Math.acos(
								 Math.cos(Math.toRadians(xLat)) * Math.cos(Math.toRadians(x)) * Math.cos(Math.toRadians(y) - Math.toRadians(YLong)) + Math.sin(Math.toRadians(xLat)) * Math.sin(Math.toRadians(x))
								 )* 6371;  //繞地球半徑 6371 km
	    		    }
	    			LocationList FeedLocationItem;
					FeedLocationItem = new LocationList();
					FeedLocationItem.setName(FeedLocationString);
	            	FeedLocationItem.setDistance(dist);
	            	FeedLocationItem.setLatitude(feedLocation.getLatitude());
	            	FeedLocationItem.setLongitude(feedLocation.getLongitude());
	            	FeedLocationItem.setLocationDescription(FeedLocationDescription);
	            	FeedLocationItem.setLocationTemp(FeedLocationTemp);
	            	FeedLocationItem.setLocationIsNight(FeedLocationIsNight);
	            	FeedLocationItem.setKind(1);
	            	locationlists.add(FeedLocationItem); 
	            	
	            	LocationList LocationTitleItem2 = new LocationList();
			    	LocationTitleItem2.setName(getString(R.string.Title_Location_of_message_nearby));
			    	LocationTitleItem2.setKind(0);
			    	locationlists.add(LocationTitleItem2); 
			    	
					 // A parse error part way stops the loop but keeps the rows already added, and
					 // notifyDataSetChanged still runs after the catch. me_distance is taken from
					 // the server as given, while the feed row's distance is computed here.
					 JSONArray jsonArray = new JSONArray(pString);  
					   for(int i=0; i< jsonArray.length(); i++)
					   {
	                    JSONObject jsonObject = (JSONObject)jsonArray.opt(i);  
	                    LocationList LocationItem = new LocationList();		
	                    LocationItem.setName(jsonObject.getString("location_text"));
		                LocationItem.setDistance(jsonObject.getDouble("me_distance"));
		                LocationItem.setLatitude(jsonObject.getDouble("location_x"));
		                LocationItem.setLongitude(jsonObject.getDouble("location_y"));
		                LocationItem.setLocationDescription(jsonObject.getString("location_description"));
		                LocationItem.setLocationTemp(jsonObject.getInt("location_temp"));
		                LocationItem.setLocationIsNight(jsonObject.getBoolean("location_isnight"));
		                LocationItem.setKind(2);
		                locationlists.add(LocationItem);			               	                    
					   }           
					  
			} catch (JSONException e1) {
				e1.printStackTrace();
			}						
		    
		    locationAdapter.notifyDataSetChanged();
		}
	}
	
	//監聽網路變化 
	//監聽網路狀態
    class internetStateMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Runs on the main thread for each broadcast matching the filter built in onResume, so
        	// the state is checked again on every Wi-Fi or connectivity change.
        	checkNetworkStatus();   
        }
    }
    
    /**
     * Counts as online when the mobile or Wi-Fi network is both connected and available. The
     * result is written to isInternetWorking, mirrored into the isUrlWrong preference (set to
     * "false" when offline, removed when online) and, when online, used to retire a visible error
     * banner.
     */
    private void checkNetworkStatus(){
    	ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    	
    	boolean result = false;
		 NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 NetworkInfo info2 = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if( (info!=null && info.isConnected()) || (info2!=null && info2.isConnected()) ){
			if(info != null){
				if(!info.isAvailable() && !info2.isAvailable()){
					result = false;
				}
				else{
					result = true;								
				}
			}
			else{
				if(!info2.isAvailable()){
					result = false;
				}
				else{
					result = true;		
				}
			}			
		}	
		else{	
			result = false;
		}	
		
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);
		isUrlWrong = settings.getString("isUrlWrong","true");
		// The preference is written only when its value must change, and read back after commit so
		// the field matches what was stored.
		if(!result){
			if(!isUrlWrong.equals("false"))
			{	
				SharedPreferences.Editor PE = settings.edit();	           		
        		PE.putString("isUrlWrong","false");
        		PE.commit();
        		isUrlWrong = settings.getString("isUrlWrong","true");
			}	
		}
		else{		
			if(!isUrlWrong.equals("true"))
			{
				SharedPreferences.Editor PE = settings.edit();	           	
	      		PE.remove("isUrlWrong");
	      		PE.commit();
	      		isUrlWrong = settings.getString("isUrlWrong","true");
			}
		}
				
		
		isInternetWorking = result;

    	if(isInternetWorking){
    		if(wrongConnectionErrorButton!=null)
			{
				if(wrongConnectionErrorButton.getVisibility()==View.VISIBLE)
				{
					showWrongConnectionWorking();
				}
			}
    		Log.e("checkNetworkStatus","連線");                 	    		
    	}
    	else
    	{ 
    		Log.e("checkNetworkStatus","網路連線錯誤");           	            
    	}      
        
    }
   
	/**
	 * Rows of kind 0, 7, 8 or 9 are not places and ignore taps. Any other row becomes the chosen
	 * place: its name fills the field, both markers are redrawn around it and, when a position is
	 * known, the list is rebuilt and reloaded with that name as the search text.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(locationlists.get(position).getKind() == 0 || locationlists.get(position).kind== 8 || locationlists.get(position).kind== 7 || locationlists.get(position).kind== 9)
		{
			
		}
		else 
		{
			EditText locationPutNameEditText =(EditText)findViewById(R.id.locationPutNameEditText);
			locationPutNameEditText.setText(locationlists.get(position).getName());
			Location location = new Location("new");
			location.setLatitude(locationlists.get(position).getLatitude());
			location.setLongitude(locationlists.get(position).getLongitude());
			markLocation = location;
				
			addFeedMapMarker(theFeedLocation);
			addMapMarker(location);
			Location getLocation = getLocation();					
			if(getLocation==null)
			{
				isOpenLocation=false;
				enableLocationSettings();
			}
			else	
			{
				isOpenLocation=true;	
			    
				double x = feedLocation.getLatitude(); //feed x
				double y = feedLocation.getLongitude(); //feed y
			    double xLat =0;  //目前 x
			    double YLong =0; //目前y 
			    double dist = 0; //算相距多遠
			    
				Location meLocation = getLocation();					 
				if(meLocation==null)
				{
				    xLat = 0;
				    YLong = 0;
				    dist = 0;	
				}
				else
				{
				    xLat = meLocation.getLatitude();
				    YLong = meLocation.getLongitude();
				    nowLocation = meLocation;
				    //有定位才跟換nowLocation
					dist = Math.acos(
							 Math.cos(Math.toRadians(xLat)) * Math.cos(Math.toRadians(x)) * Math.cos(Math.toRadians(y) - Math.toRadians(YLong)) + Math.sin(Math.toRadians(xLat)) * Math.sin(Math.toRadians(x))
							 )* 6371;  //繞地球半徑 6371 km
				}
				//建立listview	
				locationlists.clear();
				//init 先做一個位置
				LocationList FeedLocationItem;
				FeedLocationItem = new LocationList();
				FeedLocationItem.setName(FeedLocationString);
            	FeedLocationItem.setDistance(dist);
            	FeedLocationItem.setLatitude(feedLocation.getLatitude());
            	FeedLocationItem.setLongitude(feedLocation.getLongitude());
            	FeedLocationItem.setLocationDescription(FeedLocationDescription);
            	FeedLocationItem.setLocationTemp(FeedLocationTemp);
            	FeedLocationItem.setLocationIsNight(FeedLocationIsNight);
            	FeedLocationItem.setKind(1);
            	locationlists.add(FeedLocationItem); 	
	            LocationList LocationTitleItem2 = new LocationList();
		    	LocationTitleItem2.setName(getString(R.string.Title_Location_of_message_nearby));
		    	LocationTitleItem2.setKind(0);
		    	locationlists.add(LocationTitleItem2); 	
            	LocationList LocationItem = new LocationList();
            	LocationItem.setKind(8);
            	LocationItem.setName(getString(R.string.Title_Loading));
            	locationlists.add(LocationItem);	
            	locationAdapter.notifyDataSetChanged();
            	//載入listview
            	getLocationList();
			}
		}
	}
	
	/**
	 * Shows the location-settings prompt unless isLocationCheck says one was already shown or the
	 * screen is finishing.
	 */
	private void enableLocationSettings() {
		//GPS&網路&天線 開關
		Log.e("LocationActivity","check MAP");
		// Go opens the system location-source settings screen. Later cancels the dialog, which
		// also fires the cancel listener; dismiss does not fire it, so the Go handler clears
		// isLocationCheck itself.
		if(!isLocationCheck){			
			final Dialog dialog = new Dialog(LocationActivity.this);			
          	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          	  dialog.setContentView(R.layout.dialog_custom);			           	  
          	  TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
          	  titleTextView.setText(getString(R.string.Title_Tip));			           	  
          	  TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
          	  messageTextView.setText(getString(R.string.Notice__need_to_use_your_Current_Location));			           	
          	  Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
          	  positiveButton.setText(getString(R.string.Button_Go));
          	  positiveButton.setOnClickListener(new Button.OnClickListener() {			           		  
			          @Override
			          public void onClick(View v) {
			           			dialog.dismiss();	  
			           			Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);			           			
			           			startActivity(settingsIntent);
			           			isLocationCheck = false;
			           		 }
			          });
          	  Button negativeButton = (Button)dialog.findViewById(R.id.negativeButton);
          	  negativeButton.setText(getString(R.string.Button_Later));
          	  negativeButton.setOnClickListener(new Button.OnClickListener() {			           		  
          		  @Override
          		  public void onClick(View v) {
                  			dialog.cancel();
                  			isLocationCheck = false;
                  		 }
                  		});
          	  negativeButton.setVisibility(View.VISIBLE);       			      		
          	  
          	  dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          	  	public void onCancel(DialogInterface d) {
          	  		isLocationCheck = false;
          	  	}
          	  });
          	  if(!isFinishing()) dialog.show();
		}
		// Set after every call, even when no dialog appeared. Repeated calls give a single prompt
		// until closing the dialog or an error dialog clears the flag.
		isLocationCheck = true;	
	}
	
	/**
	 * Shows the refresh banner button with the connection-error text. The first call, or the first
	 * after showWrongConnectionWorking set the field to null, looks the button up and attaches the
	 * click handler; later calls re-enable it and restore the refresh icon that
	 * showWrongConnectionConnecting removed.
	 */
	private void showWrongConnectionError()
	{
		if(wrongConnectionErrorButton!=null)
		{
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			Drawable refreshCircleDrawable  = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
		}
		else
		{  			
			wrongConnectionErrorButton=(Button)findViewById(R.id.wrongConnectionErrorButton);
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			Drawable refreshCircleDrawable  = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
			wrongConnectionErrorButton.setOnClickListener(new Button.OnClickListener() {					
				public void onClick(View v) {
					showWrongConnectionConnecting();									
				}
			});
		}	
		
		wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
		RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams)wrongConnectionErrorButton.getLayoutParams();
		// Bottom margin of 10 dip; setLayoutParams makes the changed margin take effect.
		paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(this,10));	
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);     
	}
	
	/**
	 * Tapping the banner disables it and shows the connecting text, then posts the list request to
	 * the main thread's queue, so it runs after the current click handling has returned.
	 */
	private void showWrongConnectionConnecting()
	{   
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		wrongConnectionErrorButton.setEnabled(false);
		
		Handler handler = new Handler();
        handler.post(new Runnable() {
			@Override
			public void run() {
				getLocationList();		         
			}	         	
        });	 
	}
	
	/**
	 * Retires the banner once the connection works. Only if it does not already show the working
	 * text, it switches to that text in black, shrinks the button horizontally over 500 ms, then
	 * hides it and sets the field to null, so the next showWrongConnectionError looks the view up
	 * again.
	 */
	private void showWrongConnectionWorking()
	{
		if(!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working)))
		{
			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
			wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
			// The X scale goes from 1 to 0 while Y stays at 1, pivoting at half the width and the
			// full height of the button itself, so the button collapses toward its bottom centre.
			Animation am = new ScaleAnimation(1,0,1,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1.0f);     
	        am.setDuration(500);     
	        am.setRepeatCount(0);     
	        am.setFillAfter(false);
	        am.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
					wrongConnectionErrorButton = null;					
				}
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }    	
	           
	           });
	           wrongConnectionErrorButton.setAnimation(am);
	           am.startNow(); 
		}
			
	}
	
	/**
	 * Picks how to show a connection failure by the kind of the first row. A normal row (not 7, 8
	 * or 9) means data is on screen, so the banner appears and a retry of getLocationList is
	 * scheduled for 5000 ms later. Otherwise the first row is removed and a kind 7 error row
	 * appended, so a list holding only the loading row becomes a single error row.
	 */
	private void checkDataForShowWrongConnectionError()  //判斷資料是不是第一頁，然後顯示連線訊息
	{
		boolean isShowWrongConnection = false;
		
		if(locationlists.size()>0)
		{
			if(locationlists.get(0).getKind()!= 7  && locationlists.get(0).getKind()!= 8 && locationlists.get(0).getKind()!= 9)
			{
				showWrongConnectionError(); //網路連線錯誤訊息
				
				// Removing pending callbacks first keeps at most one retry queued, however many
				// failures arrive.
				retryHandler.removeCallbacksAndMessages(null);
		        if(!isOnDestroy)
		        {
		        retryHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e("BetaFireActivity","handler 自動重新連線，判斷是否恢復網路");
						getLocationList();					         
					}	         	
		        }, 5000);	
		        }
		        isShowWrongConnection = true;
			}
		}
		if(!isShowWrongConnection)
		{
			//第一頁的情況
			if(locationlists.size()>0)
			{	
				locationlists.remove(0);
			}
			
			
			LocationList LocationItem = new LocationList();
			LocationItem.setKind(7);
			LocationItem.setName(getString(R.string.Notice_Has_a_connection_error));
			locationlists.add(LocationItem);
			
		
			locationAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Retry entry point: removes the isUrlWrong key so it reads "true" again, swaps the first row
	 * for a loading row and posts getLocationList. It expects at least one row, because remove(0)
	 * on an empty list throws IndexOutOfBoundsException.
	 */
	public void tryAgainNetButton()
	{
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);
		isUrlWrong = settings.getString("isUrlWrong","true");
		
        SharedPreferences.Editor PE = settings.edit();	           	
  		PE.remove("isUrlWrong");
  		PE.commit();
  		isUrlWrong = settings.getString("isUrlWrong","true");
		
		
		LocationList LocationItem = new LocationList();
		LocationItem.setKind(8);
		LocationItem.setName(getString(R.string.Title_Loading));
		
		// remove(0) followed by add puts the loading row at the end, which is its only position
		// when the list held just the error row.
		locationlists.remove(0);
		locationlists.add(LocationItem);
		
		locationAdapter.notifyDataSetChanged();
		
		Handler handler = new Handler();
        handler.post(new Runnable() {
			@Override
			public void run() {
				
				getLocationList();		         
			}	         	
        });	
		 
		
	}

	/**
	 * Returns the network provider's last known position, or GPS's when the network gives none, or
	 * null. Each call also registers gpsLocationListener for updates every 60000 ms or 20 m on the
	 * provider it queries, which is how updates resume after onPause removed them. With both
	 * providers off it asks for the location settings, but only the first time per activity; any
	 * exception, such as a missing permission, is printed and null returned.
	 */
	public Location getLocation() 
    {   	
        Location location = null;
        try {   
        	locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            // get GPS status   
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);     
            // get network status     
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);     
            if (!(isGPSEnabled || isNetworkEnabled))   
            {     
            	if(!isAskEnableLocationSettings){
            		isAskEnableLocationSettings = true;
            		enableLocationSettings();
            	}          		
            }   
            else   
            {     
                // First get location from Network Provider     
                if (isNetworkEnabled)    
                {     
                    // GPS is registered and queried only when the network provider had no last
                    // known position, so with both enabled and a network position, GPS gets no
                    // request here.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,     
                           60000,     
                           20, gpsLocationListener);     
                    Log.d("Network", "Network Enabled");     
                    if (locationManager != null)    
                    {     
                        location = locationManager     
                           .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);     
                    }     
                }   
                // if GPS Enabled get lat/long using GPS Services     
                if (isGPSEnabled)   
                {     
                    if (location == null)   
                    {     
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,     
                              60000,   
                              20, gpsLocationListener);     
                        Log.d("GPS", "GPS Enabled");     
                        if (locationManager != null)    
                        {     
                            location = locationManager     
                               .getLastKnownLocation(LocationManager.GPS_PROVIDER);     
                        }     
                   }     
                }   
            }     
        } 
        catch (Exception e) {  
        	e.printStackTrace();   
        }     
        return location; 
    }  
}
