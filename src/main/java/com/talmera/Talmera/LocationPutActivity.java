/*
 * Lets the user pick and name a place on a Google map, then saves the name and coordinates to the
 * "UserDefaultGet" preferences and closes. getLocation registers gpsLocationListener with
 * LocationManager on every call and returns the last known fix; fixes and user actions lead to
 * getLocationList, which POSTs the search text, marked point and current position and fills
 * locationlists through LocationPutAdapter. Row taps, map long-presses and the my-location button
 * move the single marker through addMapMarker, which picks a zoom from the distance to the current
 * position. Connectivity broadcasts update isInternetWorking and the isUrlWrong preference, and
 * failures show an error row or a retry button. startLocation assigns googleMap, so marker and
 * camera code only works after it has run.
 */
package com.talmera.Talmera;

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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
 * Implements OnItemClickListener so taps on locationPutListView arrive at onItemClick, which is
 * registered in startLocation.
 */
public class LocationPutActivity extends Activity implements OnItemClickListener{
	ListView locationPutListView;
	LocationPutAdapter locationPutAdapter;
	/**
	 * Backs the list view. Row kinds set in this class are 0 (Title_Nearby header), 1 (server
	 * result), 7 (connection error), 8 (Title_Loading) and 9 (no related object); other code
	 * treats 0, 7, 8 and 9 as not tappable.
	 */
	ArrayList<LocationList> locationlists;

	/**
	 * Looked up on first use in showWrongConnectionError and set back to null when the hide
	 * animation ends, so null means the button is not currently shown.
	 */
	private Button wrongConnectionErrorButton;
	private Button actionbarButton;
	/**
	 * Starts true (set in the constructor) so the first requests are tried before any connectivity
	 * broadcast arrives; only checkNetworkStatus changes it afterwards.
	 */
	public boolean isInternetWorking;
	/**
	 * Set in onDestroy so a failure that arrives later cannot schedule another retry on a
	 * destroyed screen.
	 */
	private boolean isOnDestroy = false;
	/**
	 * Created while the activity is constructed on the main thread, so retryRunnable runs
	 * getLocationList on the UI thread.
	 */
	private final Handler retryHandler = new Handler();
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
			getLocationList();
		}
	};
	/**
	 * A new receiver is created and registered in every onResume and unregistered in onPause, so
	 * registrations stay paired.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	
	/**
	 * Assigned only in startLocation; addMapMarker, getAddressName and the location listener all
	 * dereference it.
	 */
	GoogleMap googleMap;
	/**
	 * The point the user has marked; the action bar button saves it, and "0" is written for both
	 * coordinates when it is null.
	 */
	Location markLocation;
	

    /**
     * Request code handed to the Play services error dialog in startLocation.
     */
    final int RQS_GooglePlayServices = 1;
    
    /**
     * Mirrors whether the last getLocation call returned a fix; startLocation does nothing while
     * it is false.
     */
    private boolean isOpenLocation = false;
    /**
     * Set when startLocation runs and cleared in onPause, so onResume decides afresh whether
     * location setup is needed.
     */
    private boolean isLocationStart = false;
    private boolean isLocationCheck = false;
    private boolean isOnDiaLog = false;

    /**
     * Marks the network as working from the start, so getLocationList and getAddressName try the
     * network instead of going straight to the error path.
     */
    public LocationPutActivity(){
    	isInternetWorking = true;
    }

	/**
	 * Order matters here: gpsLocationListener must be assigned before getLocation runs, because
	 * getLocation passes that listener to requestLocationUpdates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_location_put);
		
		TextView actionbarTextView = (TextView)findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Location));
		Button actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}});
		
		actionbarButton = (Button)findViewById(R.id.actionbarButton);
		actionbarButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Saves the typed name with the marker's latitude under LocationX and longitude
				// under LocationY, as strings; startLocation reads them back with Double.valueOf
				// to restore the marker.
				EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
				SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);  
                SharedPreferences.Editor PE = settings.edit();	
                PE.putString("LocationString", locationPutNameEditText.getText().toString());
                PE.putString("LocationX", markLocation == null ? "0" : String.valueOf(markLocation.getLatitude()));
                PE.putString("LocationY", markLocation == null ? "0" : String.valueOf(markLocation.getLongitude()));
                Log.e("LocationPutActivity","PE.commit");
                PE.commit();
				finish();
			}});
		// The button is made visible here, but whether it is enabled is decided in
		// onCreateOptionsMenu from the length of the name field.
		actionbarButton.setVisibility(View.VISIBLE);
		actionbarButton.setText(getString(R.string.Button_Locate));
		
 		// Mode 0 is MODE_PRIVATE, the same file every other read and write in this class uses.
 		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);  
    	// Reads "true" when the key is absent; checkNetworkStatus and tryAgainNetButton remove the
    	// key to return to that default.
    	isUrlWrong = settings.getString("isUrlWrong", "true"); 

        // Registered for both the network and the GPS provider, so fixes from either one arrive
        // here.
        gpsLocationListener = new LocationListener() { 
			public void onStatusChanged(String provider, int status,
			Bundle extras) {}
			
			public void onProviderEnabled(String provider) {}
			
			public void onProviderDisabled(String provider) {}
			
			public void onLocationChanged(Location location) {
				// Both fields take the new fix; myLocation is written only here and serves as a
				// fallback for the marked point in getLocationList.
				nowLocation = location;
				myLocation = location;
				if(location == null)
				{
					isOpenLocation = false;
					enableLocationSettings();
				}
				else
				{
					isOpenLocation = true;
					// A null list means startLocation has not finished its setup yet, so the first
					// fix triggers it; later fixes only refresh the nearby list.
					if(locationlists == null)
					{
						startLocation();
					}
					else
					{
						getLocationList();
					}
				}
				Log.e("is GPS LocationChanged","Location = "+location.getAltitude());
				// The camera follows the user only until a marker exists, so a new fix never pulls
				// the view away from a marked point.
				if(markLocation == null)
				{
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),14));

				}
			}
		};

	    // The flag is still false when onCreate runs, so this tries setup at once; without a fix
	    // it asks the user to turn location on.
	    if(isLocationStart == false)
		{
			Location getLocation = getLocation();
					if (getLocation == null) {
						isOpenLocation = false;
						enableLocationSettings();
					} else {
						isOpenLocation = true;
						startLocation();
					}
		}
	    
	    
	    
	    final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);

	    // Hides the map while the soft keyboard is probably open. For example, a root view 1920 px
	    // tall with a visible frame of 1100 px gives a difference of 820 > 400, so the map frame
	    // is set to GONE.
	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

	        @Override
	        public void onGlobalLayout() {

	    		FrameLayout locationPutMapBackgroundFrameLayout = (FrameLayout)findViewById(R.id.locationPutMapBackgroundFrameLayout);
	            Rect r = new Rect();
	            activityRootView.getWindowVisibleDisplayFrame(r);

	            int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
	            if (heightDiff > 400) { // if more than 400 pixels, its probably a keyboard...

	            	locationPutMapBackgroundFrameLayout.setVisibility(View.GONE);
	            } 
	            else
	            {
	            	locationPutMapBackgroundFrameLayout.setVisibility(View.VISIBLE);
	            }
	        }
	   });
	    
	    
	}
	/**
	 * Undoes what onResume and getLocation set up: the receiver registered in onResume, and the
	 * location updates that every getLocation call requests.
	 */
	protected void onPause()
	{
		unregisterReceiver(internetStateReceiver); 

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if ( imm.isAcceptingText()) { 
			EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
		  imm.hideSoftInputFromWindow(locationPutNameEditText.getWindowToken(), 0);
		}			

		
		// locationManager is assigned inside getLocation and stays null until it first runs.
		if(locationManager!=null)
			locationManager.removeUpdates(gpsLocationListener); 
		
		// Cleared so that onResume, when setup is still incomplete, runs startLocation again.
		isLocationStart=false;
		super.onPause();
	}
	
	/**
	 * Each resume re-registers the connectivity receiver and records this screen as
	 * "locationPutView" with controller id "0" on the application object.
	 */
	protected void onResume()
	{
		


		// Wi-Fi and connectivity broadcasts are watched, so a change on mobile data also triggers
		// checkNetworkStatus.
		IntentFilter filters = new IntentFilter();
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED"); 
		filters.addAction("android.net.wifi.STATE_CHANGE"); 
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		internetStateReceiver = new internetStateMonitorReceiver(); 
		registerReceiver(internetStateReceiver, filters); 
		
        Talmera globalVariable = (Talmera)getApplicationContext();
        globalVariable.setControllerId("0");
        globalVariable.setControllerName("locationPutView");
        
        // A null list means startLocation never completed, so setup is tried again; otherwise only
        // location updates and, where needed, the list are refreshed.
        if(locationlists == null)
        {
			Location getLocation = getLocation();
	    	if(isLocationStart==false)
			{
				if (getLocation == null) {
					isOpenLocation = false;
					enableLocationSettings();
				} else {
					isOpenLocation = true;
					startLocation();
				}
			}
	    	// The comparison is by reference, not by coordinates, so any newly returned Location
	    	// object counts as a change and reloads the list.
	    	if(isLocationStart == true && getLocation!=null &&  nowLocation!=getLocation)
	    	{
	    		nowLocation = getLocation;
	    		getLocationList();
	    	}

        }
        else
        {
        	// Called only to register gpsLocationListener again, since onPause removed the
        	// updates; the returned fix is ignored.
        	getLocation();
        	// One row or fewer means only a placeholder (loading, error or no results) or nothing
        	// is showing, so the list is fetched again.
        	if(locationlists.size()<=1)
        		getLocationList();
        }
	    
		super.onResume();
	}
	
	/**
	 * Stops the 5 s retry loop and location updates so neither calls into the screen after it is
	 * destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		isOnDestroy = true;
		retryHandler.removeCallbacks(retryRunnable);
		if(locationManager!=null)
			locationManager.removeUpdates(gpsLocationListener); 
		super.onDestroy();
	}
	

	/**
	 * Also runs again after each invalidateOptionsMenu call from the name field's TextWatcher,
	 * which keeps the save button enabled only while a name is typed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.none, menu);
		
		EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
        if(locationPutNameEditText.getText().length()>0)
        {
            actionbarButton.setEnabled(true); 
        }
        else
        {
        	actionbarButton.setEnabled(false); 
        }
        
		return true;
	}
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	/**
	 * The home item just closes the screen without saving, like the custom back button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
		
	/**
	 * Does all view and map setup once a fix is available: checks Play services, wires the
	 * buttons, the name field and the map, restores any saved place, sets the first zoom, puts a
	 * loading row in the list and requests the list. Nothing happens while isOpenLocation is
	 * false.
	 */
	private void startLocation()
	{
		if(isOpenLocation == true)
		{
			isLocationStart=true; 
			int status = GooglePlayServicesUtil
		            .isGooglePlayServicesAvailable(this); 
		    if(status != ConnectionResult.SUCCESS){
		        // The error dialog is best effort; any exception while building or showing it is
		        // swallowed and setup continues.
		        try{
		            GooglePlayServicesUtil.getErrorDialog(status, this, RQS_GooglePlayServices).show();
		        }catch(Exception ex){}
		    }

			// One snapshot of the position is used both for restoring the marker and for the zoom
			// calculation below.
			Location getLocation = getLocation();
			
			
			final EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
			

			Button locationPutGetMyLocationButton = (Button)findViewById(R.id.locationPutGetMyLocationButton);
			// Marks the current position: with no fix it shows an error whose OK resets
			// isLocationCheck so the location-settings prompt can appear again; with a fix it
			// clears the name, moves the marker there and reloads the nearby list.
			locationPutGetMyLocationButton.setOnClickListener(new OnClickListener() 
			{ 
				public void onClick(View arg0) {
					
					Location getLocation = getLocation();
					if(getLocation!=null)
					{
						nowLocation = getLocation;
					}
					
					if(getLocation==null)
					{
				        final Dialog dialog = new Dialog(LocationPutActivity.this); 
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);	
						
						TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice__failed_to_get_your_Current_Location));
				        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				        positiveButton.setText(getString(R.string.Button_OK));
				        positiveButton.setOnClickListener(new OnClickListener() {
				        	public void onClick(View v) {
				        		dialog.dismiss();
				        		isLocationCheck=false;
				        		enableLocationSettings();
				        	}
				        });
					    dialog.show();
					}
					else
					{
						EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
						locationPutNameEditText.setText("");
						locationPutNameEditText.setHint(getString(R.string.Notice_Named_this_location));
						addMapMarker(getLocation);
						// A second lookup after addMapMarker; its result only decides between the
						// settings prompt and reloading the list.
						getLocation = getLocation();
						if(getLocation == null)
						{
							isOpenLocation=false;
							enableLocationSettings();
						}
						else
						{
							isOpenLocation=true;
							getLocationList();
						}
					}
				
				}});

			
			
			final ImageButton locationPutGetNameImageButton = (ImageButton)findViewById(R.id.locationPutGetNameImageButton);
			// Fills the name field by reverse geocoding the marker, or the current position when
			// nothing is marked; that position also becomes the marker.
			locationPutGetNameImageButton.setOnClickListener(new OnClickListener() 
			{ 
				public void onClick(View arg0) {
					
					if(markLocation == null)
					{
						markLocation = getLocation();	
					}
					
					if(markLocation != null)
						getAddressName(markLocation);
					else{
				        final Dialog dialog = new Dialog(LocationPutActivity.this); 
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);	
						
						TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice__failed_to_get_your_Current_Location));
						Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				        positiveButton.setText(getString(R.string.Button_OK));
				        positiveButton.setOnClickListener(new OnClickListener() {
				        	public void onClick(View v) {
				        		dialog.dismiss();
				        		isLocationCheck=false;
				        		enableLocationSettings();
				        	}
				        });
					    dialog.show();
					}
									
				}});

			
			final ImageButton locationPutCancelNameImageButton = (ImageButton)findViewById(R.id.locationPutCancelNameImageButton);
			// Clears the name, hides the keyboard and the clear button, then reloads the list,
			// which now has an empty search text.
			locationPutCancelNameImageButton.setOnClickListener(new OnClickListener() 
			{ 
				public void onClick(View v) {
				
					locationPutNameEditText.setText("");
					

					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if ( imm.isAcceptingText()) { 
						EditText searchEditText = (EditText)findViewById(R.id.locationPutNameEditText);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					}			

					locationPutNameEditText.clearFocus();
					
					locationPutCancelNameImageButton.setVisibility(View.INVISIBLE);
					
					Location getLocation = getLocation();
					if(getLocation == null)
					{
						isOpenLocation=false;
						enableLocationSettings();
					}
					else
					{
						isOpenLocation=true;
						getLocationList();
					}
				}
				
			});
			
			// Only the search action triggers a reload, but true is returned for every action, so
			// no editor action falls through to default handling.
			locationPutNameEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					switch(actionId){
					case EditorInfo.IME_ACTION_SEARCH:
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if ( imm.isAcceptingText()) { 
						EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
						  imm.hideSoftInputFromWindow( locationPutNameEditText.getWindowToken(), 0);
						}			
					Log.e("LocationPut", "IME_ACTION_SEARCH");
					Location getLocation = getLocation();
					if(getLocation == null)
					{
						isOpenLocation=false;
						enableLocationSettings();
					}
					else
					{
						isOpenLocation=true;
						getLocationList();
					}
					
						break;
					}
					return true;
				}
			});
			
			// The clear button is visible only while the field has text; invalidateOptionsMenu
			// re-runs onCreateOptionsMenu to update the save button.
			locationPutNameEditText.addTextChangedListener(new TextWatcher(){
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void afterTextChanged(Editable arg0) {
					if (arg0.length() == 0){ 
						locationPutCancelNameImageButton.setVisibility(View.INVISIBLE);
						invalidateOptionsMenu();
					}else{
						locationPutCancelNameImageButton.setVisibility(View.VISIBLE);
						invalidateOptionsMenu();
					} 
				}});
			
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
			R.id.locationPutMapFragment)).getMap();
    		
    		
    		// A place is restored only when all three keys are non-empty. A save made with no
    		// marker stored "0" for both, which restores as latitude and longitude 0.
    		SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);
			if(settings.getString("LocationString", "").length()>0&&settings.getString("LocationX", "").length()>0&&settings.getString("LocationY", "").length()>0)
			{
				locationPutNameEditText.setText(settings.getString("LocationString", ""));
				Location location = new Location("new");
				location.setLatitude(Double.valueOf(settings.getString("LocationX", "")));
				location.setLongitude(Double.valueOf(settings.getString("LocationY", "")));
				markLocation = location;
				addMapMarker(markLocation);
			}
			else if (getLocation != null) {
    			markLocation = getLocation;
				nowLocation = markLocation;
			}
    		
    		
    		// Default zoom used when there is no saved name or either point is missing.
    		float zoomLevel = 14;
    		try {
				// The distance-based zoom below applies only when a saved name exists.
				if(settings.getString("LocationString", "").toString().length()>0)
				{

					if(getLocation!=null)
					{
						nowLocation = getLocation;
					}
					
				
					  float MAP_ZOOM_MAX = googleMap.getMaxZoomLevel();
					  float MAP_ZOOM_MIN = googleMap.getMinZoomLevel();
				
					  float MAP_SIZE;
					  Display defaultDisplay;
				
					  // MAP_SIZE starts at 200 dp converted to pixels and is capped at the display
					  // width just below.
					  MAP_SIZE = TalmeraHelper.dipToPx(this, (float) 200.0);

					
					
					  WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
					  defaultDisplay = wm.getDefaultDisplay();
					  float m_k = (float)defaultDisplay.getWidth();
					    
					  if (MAP_SIZE > m_k)
					  {
						  MAP_SIZE = m_k;
					  }
					
					
					  if (markLocation != null && getLocation != null)
					  {
						  double disInt = 6371 * Math.acos(
						  Math.cos(Math.toRadians(getLocation.getLatitude()))
						  * Math.cos(Math.toRadians(markLocation.getLatitude()))
						  * Math.cos(Math.toRadians(markLocation.getLongitude())
						  - Math.toRadians(getLocation.getLongitude()))
						  + Math.sin(Math.toRadians(getLocation.getLatitude()))
						  * Math.sin(Math.toRadians(markLocation.getLatitude())));
						    
						  // Distances are in kilometres, and each threshold scales with MAP_SIZE,
						  // which is TalmeraHelper.dipToPx(this, 200) capped at the display width.
						  // With MAP_SIZE = 400, the first bound is 0.014 × 400 × 0.004 / 3 ≈
						  // 0.0075 km (about 7.5 m). The bound for MAP_ZOOM_MAX - 7 is 0.53 km.
						  // Anything at or beyond 1400 × 400 × 0.004 / 3 ≈ 747 km takes
						  // MAP_ZOOM_MIN. Each rung roughly doubles the distance and drops one
						  // zoom step. This ladder appears three times, so keep the copies in
						  // step.
						  if (disInt < 0.014 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX;
						  }
						  else if (disInt < 0.025000000000000005 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX - 1.0f;
						  }
						  else if (disInt < 0.05000000000000001 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -2.0f;
						  }
						  else if (disInt < 0.10000000000000002 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -3.0f;
						  }
						  else if (disInt < 0.20000000000000004 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -4.0f;
						  }
						  else if (disInt < 0.25 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -5.0f;
						  }
						  else if (disInt < 0.5 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -6.0f;
						  }
						  else if (disInt < 1.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -7.0f;
						  }
						  else if (disInt < 3.5 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -8.0f;
						  }
						  else if (disInt < 7.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -9.0f;
						  }
						  else if (disInt < 14.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -10.0f;
						  }
						  else if (disInt < 25.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -11.0f;
						  }
						  else if (disInt < 50.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -12.0f;
						  }
						  else if (disInt < 100.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -13.0f;
						  }
						  else if (disInt < 200.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -14.0f;
						  }
						  else if (disInt < 350.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -15.0f;
						  }
						  else if (disInt < 700.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -16.0f;
						  }
						  else if (disInt < 1400.0 * MAP_SIZE * 0.004 / 3)
						  {
							  zoomLevel = MAP_ZOOM_MAX -17.0f;
						  }
						  else
						  {
							  zoomLevel = MAP_ZOOM_MIN;
						  }
						  // Clamped so a small maximum zoom minus a large step never goes below 0.
						  if(zoomLevel<0)
						  {
							  zoomLevel=0;
						  }
					  }
					    
					
				}
				
				
				// initialize is the call that declares GooglePlayServicesNotAvailableException,
				// which is why this block sits in the try.
				MapsInitializer.initialize(this);

        		// The camera moves only when a point is marked; otherwise it waits for the first
        		// fix in gpsLocationListener.
        		if(markLocation!=null)
        			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markLocation.getLatitude(), markLocation.getLongitude()),zoomLevel));
        		
        		googleMap.getUiSettings().setZoomControlsEnabled(false);
        		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        		// The blue location dot is shown, but the built-in my-location button is hidden
        		// because the layout supplies its own button.
        		googleMap.setMyLocationEnabled(true);

        		// A long press marks the pressed point and reloads the list around it; the name
        		// field is left as it is and only its hint changes.
        		googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener(){

					@Override
					public void onMapLongClick(LatLng point) {
						
						Location location = new Location("new");
						location.setLatitude(point.latitude);
						location.setLongitude(point.longitude);
						
						EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
						locationPutNameEditText.setHint(getString(R.string.Notice_Named_this_location));
						addMapMarker(location);
						Location getLocation = getLocation();
						if(getLocation == null)
						{
							isOpenLocation=false;
							enableLocationSettings();
						}
						else
						{
							isOpenLocation=true;
							getLocationList();
						}
					}
        				
        		});
			} catch (GooglePlayServicesNotAvailableException e1) {
				e1.printStackTrace();
				
			}
    		
    		
    		
			// The first run finds the list view, registers this activity for taps and seeds the
			// list with a single loading row (kind 8). Later runs reuse the list and add a loading
			// row only when it is empty.
			if(locationPutListView== null)
			{

				locationPutListView = (ListView)findViewById(R.id.locationPutListView);
				locationPutListView.setOnItemClickListener(this);
				
				locationlists = new ArrayList<LocationList>();
		        LocationList LocationItem = new LocationList();
		        LocationItem.setKind(8);
		        LocationItem.setName(getString(R.string.Title_Loading));     
		        locationlists.add(LocationItem);
		        	
				if(locationPutAdapter==null)
				{
					locationPutAdapter = new LocationPutAdapter(this, locationlists);
					locationPutListView.setAdapter(locationPutAdapter);
				}
				else
				{
					locationPutAdapter.notifyDataSetChanged();
				}
			
			
			
			}
			else
			{
		        if(locationlists.size()==0)
		        {
		        	LocationList LocationItem = new LocationList();
			        LocationItem.setKind(8);
			        LocationItem.setName(getString(R.string.Title_Loading));
					locationlists.add(LocationItem);
					locationPutAdapter.notifyDataSetChanged();
		        }
			}
			
			// Replaces the loading row once the response arrives in getLocationListResult.
			getLocationList();
		}
		
		
	}
	
	/**
	 * Replaces any marker with one at the given point, makes it the marked point, and zooms by the
	 * distance from the current position. For example, with MAP_SIZE 400 and 5 km, the bounds are
	 * 1.87 km for the 3.5 rung, 3.73 km for the 7 rung and 7.47 km for the 14 rung, so the zoom is
	 * MAP_ZOOM_MAX - 10, which is 11 when the maximum is 21.
	 */
	public void addMapMarker(Location location)
	{
		// Clearing first keeps at most one marker on the map at a time.
		googleMap.clear();
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		markLocation = location;

		Location getLocation = getLocation();
		if (getLocation != null) {
			nowLocation = getLocation;
		}
		
		// Kept when there is no current fix, since the ladder below then does not run.
		float zoomLevel = 14;
		

			  float MAP_ZOOM_MAX = googleMap.getMaxZoomLevel();
			  float MAP_ZOOM_MIN = googleMap.getMinZoomLevel();
		
			  float MAP_SIZE;
			  Display defaultDisplay;
		
			  MAP_SIZE = TalmeraHelper.dipToPx(this, (float) 200.0);

			
			
			  WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			  defaultDisplay = wm.getDefaultDisplay();
			  float m_k = (float)defaultDisplay.getWidth();
			    
			  // Caps the scale at the screen width, so a narrow display lowers every distance
			  // bound proportionally.
			  if (MAP_SIZE > m_k)
			  {
				  MAP_SIZE = m_k;
			  }
			
			
			  if (markLocation != null && getLocation != null)
			  {
				  // great-circle distance in km between the current position and the marker
				  double disInt = 6371 * Math.acos(
				  Math.cos(Math.toRadians(getLocation.getLatitude()))
				  * Math.cos(Math.toRadians(markLocation.getLatitude()))
				  * Math.cos(Math.toRadians(markLocation.getLongitude())
				  - Math.toRadians(getLocation.getLongitude()))
				  + Math.sin(Math.toRadians(getLocation.getLatitude()))
				  * Math.sin(Math.toRadians(markLocation.getLatitude())));
				    
				  // The same ladder as in startLocation. With MAP_SIZE 400, 0.1 km passes the
				  // 0.1067 km bound but not the 0.0533 km one, so the zoom is MAP_ZOOM_MAX - 4.
				  if (disInt < 0.014 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX;
				  }
				  else if (disInt < 0.025000000000000005 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX - 1;
				  }
				  else if (disInt < 0.05000000000000001 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -2;
				  }
				  else if (disInt < 0.10000000000000002 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -3;
				  }
				  else if (disInt < 0.20000000000000004 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -4;
				  }
				  else if (disInt < 0.25 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -5;
				  }
				  else if (disInt < 0.5 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -6;
				  }
				  else if (disInt < 1.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -7;
				  }
				  else if (disInt < 3.5 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -8;
				  }
				  else if (disInt < 7.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -9;
				  }
				  else if (disInt < 14.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -10;
				  }
				  else if (disInt < 25.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -11;
				  }
				  else if (disInt < 50.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -12;
				  }
				  else if (disInt < 100.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -13;
				  }
				  else if (disInt < 200.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -14;
				  }
				  else if (disInt < 350.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -15;
				  }
				  else if (disInt < 700.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -16;
				  }
				  else if (disInt < 1400.0 * MAP_SIZE * 0.004 / 3)
				  {
					  zoomLevel = MAP_ZOOM_MAX -17;
				  }
				  else
				  {
					  zoomLevel = MAP_ZOOM_MIN;
				  }
				  if(zoomLevel<0)
				  {
					  zoomLevel=0;
				  }
			  }
			    
			
			
		// The camera centres on the marker itself, not on a point between the marker and the user.
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),zoomLevel);
		googleMap.animateCamera(update);
		MarkerOptions options = new MarkerOptions();  
		options.position(latLng);
		// The marker uses the app's own drawable rather than the default pin.
		BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_main_located);
		options.icon(bitmapdsr);
		googleMap.addMarker(options);
	}
	/**
	 * Background reverse-geocode request: urls[0] is the geocoding URL and urls[1] is the zoom as
	 * a string, which is passed through unchanged so onPostExecute can choose how detailed the
	 * name should be.
	 */
	public class getAddressNameTask extends AsyncTask<String,Void, List<String>>{

		@Override
		protected List<String> doInBackground(String... urls) {
			
			URL aURL = null;
			String aString = null;

			List<String> aresultList = new ArrayList<String>();
			
			try {  
				aURL = new URL(urls[0]);
				
		        // A plain GET; an IOException at any step leaves aString null, which onPostExecute
		        // treats as a connection error.
		        HttpURLConnection aHttpURLConnection = (HttpURLConnection)aURL.openConnection();
		            
		        // Get the InputStream.
		        InputStream aInputStream = aHttpURLConnection.getInputStream();
		            
		        // Create a bufferedInputStream to buffer the data.
		        BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
		            
		        // Create a ByteArrayBuffer to append it to the result.
		        ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

		            
		        int current = 0;
		        // Reads one byte at a time until end of stream; new String then decodes the bytes
		        // with the platform default charset.
		        while((current = aBufferedInputStream.read())!= -1)
		        {
		        	aByteArrayBuffer.append((byte)current);
		        }
		            
		        aString = new String(aByteArrayBuffer.toByteArray());

		        

		      } catch (IOException e) {
		                 

		    }
			
			// Result layout: index 0 is the body or null, and index 1 is the zoom string.
			aresultList.add(0,aString);
			aresultList.add(1,urls[1]);
		    return aresultList; 
			
		}

		/**
		 * Runs on the UI thread, so it can write into the name field or show a dialog.
		 */
		protected void onPostExecute(List<String> resultList) {

			String result = resultList.get(0);
			String zoomLevelString = resultList.get(1);
			if(result!=null)
			{
				getAddressNameResult(result, zoomLevelString);
			}
			else if(isOnDiaLog == false)
			{
				isOnDiaLog=true;
		        final Dialog dialog = new Dialog(LocationPutActivity.this); 
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);	
				TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {
		        	public void onClick(View v) {
		        		dialog.dismiss();
		        		checkDataForShowWrongConnectionError();
		        		isOnDiaLog=false;
		        	}
		        });
			    // Cancelling the dialog goes through OK, so isOnDiaLog is cleared on every way the
			    // dialog can close.
			    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    	public void onCancel(DialogInterface d) {
			    		positiveButton.performClick();
			    	}
			    });
			    // Skips the dialog while the activity is finishing, so it is not attached to a
			    // closing window.
			    if(!isFinishing()) dialog.show();
			}
			else
				checkDataForShowWrongConnectionError();
			
		}
		}
	
	
	/**
	 * Offline it reports a connection error; online it computes a zoom from the distance between
	 * the current fix and the object, using the same ladder as addMapMarker, and starts
	 * getAddressNameTask with that zoom. Any exception is logged and dropped, and in that case no
	 * request starts.
	 */
	private void getAddressName(Location objectLocation)
	{

		try {
			if(isInternetWorking == false)
			{
				// isOnDiaLog allows one connection-error dialog at a time. Closing the dialog, by OK
				// or otherwise, clears the flag.
				if(isOnDiaLog == false)
				{
					isOnDiaLog=true;
			        final Dialog dialog = new Dialog(LocationPutActivity.this); 
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);	
					TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener() {
			        	public void onClick(View v) {
			        		dialog.dismiss();
			        		checkDataForShowWrongConnectionError();
			        		isOnDiaLog=false;
			        	}
			        });
				    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    	public void onCancel(DialogInterface d) {
				    		positiveButton.performClick();
				    	}
				    });
				    dialog.show();
				}
				else
				{
					checkDataForShowWrongConnectionError();
				}
			}
			else
			{
				Location getLocation = getLocation();
				GoogleMap objectGoogleMap = googleMap;

  			  	float MAP_ZOOM_MAX = objectGoogleMap.getMaxZoomLevel();
  			  	float MAP_ZOOM_MIN = objectGoogleMap.getMinZoomLevel();

  			    
  			  	float MAP_SIZE = TalmeraHelper.dipToPx(this, (float) 200.0);



  			  	WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
  			  	Display defaultDisplay = wm.getDefaultDisplay();
  			  	float m_k = (float)defaultDisplay.getWidth();
  			    
  			  	if (MAP_SIZE > m_k)
  			  	{
  			  		MAP_SIZE = m_k;
  			  	}
				


				double disInt = 6371 * Math.acos(
						Math.cos(Math.toRadians(getLocation.getLatitude()))
							    * Math.cos(Math.toRadians(objectLocation.getLatitude()))
							    * Math.cos(Math.toRadians(objectLocation.getLongitude())
							    - Math.toRadians(getLocation.getLongitude()))
							    + Math.sin(Math.toRadians(getLocation.getLatitude()))
							    * Math.sin(Math.toRadians(objectLocation.getLatitude())));

				// No default is needed because every branch of the ladder assigns a value.
				float zoomLevel;
				if (disInt < 0.014 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX;
				}
				else if (disInt < 0.025000000000000005 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX - 1.0f;
				}
				else if (disInt < 0.05000000000000001 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -2.0f;
				}
				else if (disInt < 0.10000000000000002 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -3.0f;
				}
				else if (disInt < 0.20000000000000004 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -4.0f;
				}
				else if (disInt < 0.25 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -5.0f;
				}
				else if (disInt < 0.5 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -6.0f;
				}
				else if (disInt < 1.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -7.0f;
				}
				else if (disInt < 3.5 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -8.0f;
				}
				else if (disInt < 7.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -9.0f;
				}
				else if (disInt < 14.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -10.0f;
				}
				else if (disInt < 25.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -11.0f;
				}
				else if (disInt < 50.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -12.0f;
				}
				else if (disInt < 100.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -13.0f;
				}
				else if (disInt < 200.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -14.0f;
				}
				else if (disInt < 350.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -15.0f;
				}
				else if (disInt < 700.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -16.0f;
				}
				else if (disInt < 1400.0 * MAP_SIZE * 0.004 / 3)
				{
					zoomLevel = MAP_ZOOM_MAX -17.0f;
				}
				else
				{
					zoomLevel = MAP_ZOOM_MIN;
				}
				if(zoomLevel<0)
				{
					zoomLevel=0;
				}
				
				getAddressNameTask task = new getAddressNameTask();
			    
				// Locale.US keeps a '.' decimal point in the coordinates, and the language
				// parameter is the device's default locale string. The zoom travels as the second
				// task argument and returns in onPostExecute.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,String.format(Locale.US,"http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language="+Locale.getDefault(),objectLocation.getLatitude(),objectLocation.getLongitude()),String.valueOf(zoomLevel));
			}
			
		} catch (Exception e) { 
			Log.e("UseSAX", String.valueOf(e.getMessage()));
		}

	}
	
	
	/**
	 * Picks the most detailed address name the zoom allows. zoomLevelString is parsed as a double
	 * and truncated, so "17.0" gives 17. Route needs zoom > 18, locality > 16, area level 5 > 14,
	 * level 4 > 12, level 3 > 9, level 2 > 6, level 1 > 5, and country any zoom.
	 */
	public void getAddressNameResult(String stringResponse, String zoomLevelString)
	{
		String returnAddressString = "";
		// Starts above every real level (0 to 7), so any non-empty match can set it; a lower level
		// later replaces a higher one but never the reverse.
		int returnAddressLevel = 10;
		int zoomLevel = Double.valueOf(zoomLevelString).intValue();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject = new JSONObject(stringResponse.toString());
			String status = jsonObject.getString("status");
			// Any status other than OK skips parsing, and the field is then set to the empty
			// string below.
			if ("OK".equalsIgnoreCase(status)) {

				JSONArray resultsAddressJSONArray = jsonObject.getJSONArray("results");

				// Every result is scanned. Because the level only decreases, the final name is the
				// most detailed allowed one found across all results. For example, at zoom 15 a
				// result with a locality and area level 2 gives level 5, the level 2 name.
				for (int i = 0; i < resultsAddressJSONArray.length(); i++) {
					JSONObject resultSingleAddressJSONObject = resultsAddressJSONArray.getJSONObject(i);
					String addressCountryString = "";
					String addressAreaFirstString = "";
					String addressAreaSecondString = "";
					String addressAreaThirdString = "";
					String addressAreaFourthString = "";
					String addressAreaFifthString = "";
					String addressLocalityString = "";
					String addressRouteString = "";
					String addressStreetNumberString = "";
					
					JSONArray addressComponentsJSONArray = resultSingleAddressJSONObject.getJSONArray("address_components");
					
					for(int z = 0; z < addressComponentsJSONArray.length(); z++)
					{
						JSONObject singleAddressJSONObject = addressComponentsJSONArray.getJSONObject(z);

						// Types are matched by the exact JSON text of the array, so a component
						// with extra types or a different order matches none of these checks.
						if(singleAddressJSONObject.getString("types").equals("[\"country\",\"political\"]"))
						{
							addressCountryString = singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_1\",\"political\"]"))
						{
							addressAreaFirstString = singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_2\",\"political\"]"))
						{
							addressAreaSecondString = singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_3\",\"political\"]"))
						{
							addressAreaThirdString = singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_4\",\"political\"]"))
						{
							addressAreaFourthString = singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_5\",\"political\"]"))
						{
							addressAreaFifthString = singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"locality\",\"political\"]"))
						{
							addressLocalityString = singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"route\"]"))
						{
							addressRouteString = singleAddressJSONObject.getString("long_name");
						}
						if(singleAddressJSONObject.getString("types").equals("[\"street_number\"]"))
						{
							addressStreetNumberString = singleAddressJSONObject.getString("long_name");
						}
						
					}
					
					if(addressRouteString.length()>0&&returnAddressLevel>0&&zoomLevel>18)
					{
						returnAddressLevel = 0;
						returnAddressString = addressRouteString;
					}
					else if(addressLocalityString.length()>0&&returnAddressLevel>1&&zoomLevel>16)
					{
						returnAddressLevel = 1;
						returnAddressString = addressLocalityString;
					}
					else if(addressAreaFifthString.length()>0&&returnAddressLevel>2&&zoomLevel>14)
					{
						returnAddressLevel = 2;
						returnAddressString = addressAreaFifthString;
					}
					else if(addressAreaFourthString.length()>0&&returnAddressLevel>3&&zoomLevel>12)
					{
						returnAddressLevel = 3;
						returnAddressString = addressAreaFourthString;
					}
					else if(addressAreaThirdString.length()>0&&returnAddressLevel>4&&zoomLevel>9)
					{
						returnAddressLevel = 4;
						returnAddressString = addressAreaThirdString;
					}
					else if(addressAreaSecondString.length()>0&&returnAddressLevel>5&&zoomLevel>6)
					{
						returnAddressLevel = 5;
						returnAddressString = addressAreaSecondString;
					}
					else if(addressAreaFirstString.length()>0&&returnAddressLevel>6&&zoomLevel>5)
					{
						returnAddressLevel = 6;
						returnAddressString = addressAreaFirstString;
					}
					else if(addressCountryString.length()>0&&returnAddressLevel>7)
					{
						returnAddressLevel = 7;
						returnAddressString = addressCountryString;
					}
					
				}
			}
			// Reached on both OK and non-OK status; a JSONException jumps past it and leaves the
			// field unchanged.
			EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
			locationPutNameEditText.setText(returnAddressString);
		}

		catch (JSONException e) {

		} 
		

	}

	
	/**
	 * Holds "true" or "false" as text, mirroring the isUrlWrong preference after each read or
	 * write.
	 */
	public String isUrlWrong;
	/**
	 * POSTs the form body in urls[1] to urls[0] and returns the response body, or null on
	 * IOException. The cast means urls[0] must be an https URL.
	 */
	public class getLocationListTask extends AsyncTask<String,Void, String>{

		@Override
		protected String doInBackground(String... urls) {
			
			URL aURL = null;
			String aString = null;

			// get a HttpURLConnection.
			try {  
				aURL = new URL(urls[0]);
				
		        String content = urls[1];

		        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
		        // This sets the default verifier for every later HttpsURLConnection in the
		        // process, not only this one.
		        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
		        HttpsURLConnection aHttpURLConnection = (HttpsURLConnection)aURL.openConnection() ;

		        // Both timeouts are 200000 ms, that is 200 s, before an IOException ends the
		        // request.
		        aHttpURLConnection.setConnectTimeout(200000);
		        aHttpURLConnection.setReadTimeout(200000);
		        aHttpURLConnection.setDoOutput(true) ;
		        aHttpURLConnection.setDoInput(true) ;
		        aHttpURLConnection.setRequestMethod("POST") ;
		        aHttpURLConnection.setUseCaches(false) ;
		        aHttpURLConnection.setInstanceFollowRedirects(true) ;
		        aHttpURLConnection.setRequestProperty(
		                "Content-Type", 
		                "application/x-www-form-urlencoded" ) ;

		        // The body must be written before getInputStream; writeBytes keeps only the low
		        // byte of each char, which is why the search text is URL-encoded beforehand.
		        aHttpURLConnection.connect() ;
		        

		        DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
		        out.writeBytes(content);
				out.flush();
				out.close(); 
		            
		        // Get the InputStream.
		        InputStream aInputStream = aHttpURLConnection.getInputStream();
		            
		        // Create a bufferedInputStream to buffer the data.
		        BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
		            
		        // Create a ByteArrayBuffer to append it to the result.
		        ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

		            
		        int current = 0;
		        while((current = aBufferedInputStream.read())!= -1)
		        {
		        	aByteArrayBuffer.append((byte)current);
		        }
		            
		        aString = new String(aByteArrayBuffer.toByteArray());

		        

		      } catch (IOException e) {
		                 

		    }
		    return aString; 
			
		}

		/**
		 * On failure the isUrlWrong preference and field are set to "false", and an error row or
		 * button is shown unless a dialog is already open.
		 */
		protected void onPostExecute(String result) {

			if(result!=null)
			{
				getLocationListResult(result);
				
			}
			else
			{
            	if(isUrlWrong.equals("true"))
            	{
            		SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);  
                    SharedPreferences.Editor PE = settings.edit();	
                    PE.putString("isUrlWrong", "false");	
                    PE.commit();
                    isUrlWrong = settings.getString("isUrlWrong", "true"); 
            	}
        		if(isOnDiaLog == false)
    				checkDataForShowWrongConnectionError();
			}
			
		}
		}
	
	/**
	 * Offline it follows the same path as a failed request. Online it hides a visible error
	 * button, builds the form fields and starts getLocationListTask; any exception, including a
	 * failed package lookup, is logged and dropped.
	 */
	private void getLocationList() 
	{

		try {
			if(isInternetWorking == false)
			{
            	if(isUrlWrong.equals("true"))
            	{
            		SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);  
                    SharedPreferences.Editor PE = settings.edit();	
                    PE.putString("isUrlWrong", "false");	
                    PE.commit();
                    isUrlWrong = settings.getString("isUrlWrong", "true"); 
            	}
        		if(isOnDiaLog == false)
					checkDataForShowWrongConnectionError();
			}
			else
			{
				if (wrongConnectionErrorButton != null
		                && wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
					showWrongConnectionWorking();
				}
				Location getLocation = getLocation();
				// Defaults of 0 are sent when there is no current fix.
				String googleMapResourceString = "&me_x=0&me_y=0";
				if(getLocation!=null)
				{
					nowLocation = getLocation;
					if (getLocation != null) {
						googleMapResourceString = "&me_x=" + getLocation.getLatitude() + "&me_y=" + getLocation.getLongitude();
					} 
					else if (myLocation != null) {
						googleMapResourceString = "&me_x=" + myLocation.getLatitude() + "&me_y=" + myLocation.getLongitude();
					}
				}
				String googleMapString = "&location_x=0&location_y=0";
				
				// The marked point takes priority, then the last fix from the listener, then
				// zeros.
				if (markLocation != null) {
					googleMapString = "&location_x=" + markLocation.getLatitude() + "&location_y=" + markLocation.getLongitude();
				} 
				else if (myLocation != null) {
					googleMapString = "&location_x=" + myLocation.getLatitude() + "&location_y=" + myLocation.getLongitude();
				}

		    	SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE); 
				EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
				
				// Writing the trimmed text back fires the TextWatcher, so the clear button and the
				// save button follow the trimmed value.
				locationPutNameEditText.setText(locationPutNameEditText.getText().toString().trim());
	
	        	// UTF-8 URL encoding turns spaces into '+' and non-ASCII characters into %XX
	        	// escapes.
	        	String searchText = URLEncoder.encode(locationPutNameEditText.getText().toString(), "UTF-8");
		        getLocationListTask task = new getLocationListTask();
				String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				
				// Body example:
				// user_id=U&search_text=cafe&location_x=1.0&location_y=2.0&me_x=3.0&me_y=4.0&code=T&t=0&a_v=V,
				// with the user id and token read from preferences.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"https://api.service.example/location/list","user_id="+settings.getString("UserId", "")+"&search_text="+searchText+ googleMapString+ googleMapResourceString+ "&code=" + settings.getString("TokenCode", "")+"&t=0"+"&a_v="+versionName);
			}
		} catch (Exception e) { 
			Log.e("UseSAX", String.valueOf(e.getMessage()));
		}
		
	}
	
	/**
	 * A JSON array replaces the list: a non-empty array becomes a header row (kind 0) followed by
	 * one kind 1 row per object, and an empty array becomes a single kind 9 row.
	 */
	public void getLocationListResult(String stringResponse)
	{
		// Any body containing "Notice" that is not a JSON list is treated as a server message, not a list. Only the
		// illegal-request message is acted on; every other notice leaves the list as it was.
		if(stringResponse.indexOf("Notice")>-1 && !stringResponse.trim().startsWith("["))
		{
			// The message must match exactly; the dialog's OK opens LoginActivity and closes this
			// screen.
			if(stringResponse.equals("Notice_Find a illegal request, please login again."))
	    	{

		        final Dialog dialog = new Dialog(LocationPutActivity.this); 
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);	
				TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {
		        	public void onClick(View v) {
		        		dialog.dismiss();
		        		Intent intent = new Intent();
		        		intent.setClass(LocationPutActivity.this, LoginActivity.class);
		        		startActivity(intent);
		        		finish();
		        	}
		        });
			    if(!isFinishing()) dialog.show();
	    	}
	    	
		}
		else
		{
	        // The list is cleared before parsing, so a JSONException part-way through leaves only
	        // the rows built before the bad item.
	        locationlists.clear();

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(stringResponse);
				boolean isNoList = false;
				if(jsonArray.length()==0)
					isNoList = true;
				if(!isNoList)
				{
			        LocationList LocationTitleItem = new LocationList();
			        LocationTitleItem.setName(getString(R.string.Title_Nearby));
			        LocationTitleItem.setKind(0);
			        locationlists.add(LocationTitleItem);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				        LocationList LocationItem = new LocationList();
				        // Each field is read as a string and converted, so the server may send
				        // numbers and booleans either quoted or bare.
				        LocationItem.setName(jsonObject.getString("location_text"));
				        LocationItem.setDistance(Double.valueOf(jsonObject.getString("me_distance")));
				        LocationItem.setLatitude(Double.valueOf(jsonObject.getString("location_x")));
				        LocationItem.setLongitude(Double.valueOf(jsonObject.getString("location_y")));
				        LocationItem.setLocationDescription(jsonObject.getString("location_description"));
				        LocationItem.setLocationTemp(Integer.valueOf(jsonObject.getString("location_temp")));
				        LocationItem.setLocationIsNight(Boolean.valueOf(jsonObject.getString("location_isnight")));
				        
				        LocationItem.setKind(1);
					     
				        locationlists.add(LocationItem);
					}
				}
				else
				{
		        	LocationList LocationItem = new LocationList();
			        LocationItem.setKind(9);
			        LocationItem.setName(getString(R.string.Notice_No_related_object));
			        locationlists.add(LocationItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse error, so the view shows whatever rows were built.
			locationPutAdapter.notifyDataSetChanged();
		}
		
	}
	

    /**
     * Treats the device as online when mobile or Wi-Fi is connected and at least one of them
     * reports available. Offline stores "false" under isUrlWrong; online removes the key so it
     * reads as "true". It sets isInternetWorking but does not reload the list itself.
     */
    private void checkNetworkStatus(){ 
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
        boolean result;
        if((mobile != null && mobile.isConnected()) || 
        (wifi != null && wifi.isConnected())){ 
                // Inside this branch, when mobile is null the connected network must be Wi-Fi, so
                // wifi is non-null here.
                if(mobile == null){ 
                        if(!wifi.isAvailable()) 
                                result = false; 
                        else 
                                result = true; 
                }else if(!mobile.isAvailable() && !wifi.isAvailable()){ 
                        result = false; 
                }else{ 
                        result = true; 
                } 
        }else{ 
                result = false; 
        } 

    	SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);  
    	isUrlWrong = settings.getString("isUrlWrong", "true"); 
        if(result == false)
        {
        	// Writes only when the stored value would change, which avoids a commit on every
        	// broadcast.
        	if(!isUrlWrong.equals("false"))
        	{
	            SharedPreferences.Editor PE = settings.edit();	
	            PE.putString("isUrlWrong", "false");	
	            PE.commit();
	            isUrlWrong = settings.getString("isUrlWrong", "true"); 
        	}
        }
        else
        {
        	if(!isUrlWrong.equals("true"))
        	{
        		SharedPreferences.Editor PE = settings.edit();	
	            PE.remove("isUrlWrong");	
	            PE.commit();
	            isUrlWrong = settings.getString("isUrlWrong", "true"); 
        	}

        }
        isInternetWorking = result;
        if(isInternetWorking == true)
        {
                // When back online, a visible error button is animated away; the retry loop or a
                // user action still has to reload the list.
                if (wrongConnectionErrorButton != null
                        && wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
                    showWrongConnectionWorking();
                }
        	Log.e("checkNetworkStatus","連線");
        }
        else
            Log.e("checkNetworkStatus","網路連線錯誤");
    }


	/**
	 * Every registered action (both Wi-Fi changes and connectivity changes) ends in
	 * checkNetworkStatus.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver { 
		 

		public void onReceive(Context context, Intent intent) { 
			Log.e("internetStateMonitorReceiver","is internetStateMonitorReceiver");
			checkNetworkStatus();
		} 
	}  

	/**
	 * Only result rows react: header, error, loading and no-result rows are ignored. A tapped row
	 * supplies the name and the marked point, and the list is reloaded around the new mark.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

        if(locationlists.get(arg2).getKind()!=0&&locationlists.get(arg2).kind!=8&&locationlists.get(arg2).kind!=7&&locationlists.get(arg2).kind!=9)
        {
	        final EditText locationPutNameEditText = (EditText)findViewById(R.id.locationPutNameEditText);
			locationPutNameEditText.setText(locationlists.get(arg2).getName());
			locationPutNameEditText.setHint(getString(R.string.Notice_Named_this_location));
			Location location = new Location("new");
			location.setLatitude(locationlists.get(arg2).getLatitude());
			location.setLongitude(locationlists.get(arg2).getLongitude());
			markLocation = location;
			addMapMarker(location);
			getLocationList();
        }
	}
    /**
     * Reassigned on every getLocation call; null until the first call, which onPause and onDestroy
     * check for.
     */
    private LocationManager locationManager = null;
    private LocationListener gpsLocationListener;
	private Location myLocation;
    /**
     * Asks the user to turn on location, with Go opening the system location settings and Later
     * closing the dialog. The flag is set after the check whether or not a dialog was shown, so
     * later calls stay silent until the dialog clears it.
     */
    private void enableLocationSettings() {
    	Log.e("LocationPutActivity","check MAP");
		// isLocationCheck keeps repeated calls from stacking dialogs. Either button clears it,
		// and so does closing the dialog with the back key or an outside tap.
		if(isLocationCheck == false)
		{
	        final Dialog dialog = new Dialog(LocationPutActivity.this); 
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
			
			TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Tip));
			TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice__need_to_use_your_Current_Location));
			Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
	        positiveButton.setText(getString(R.string.Button_Go));
	        positiveButton.setOnClickListener(new OnClickListener() {
	        	public void onClick(View v) {
	        		dialog.dismiss();
                    // Opens the system screen where location providers are switched on; the
                    // returned result is not used.
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(settingsIntent);
                    isLocationCheck=false;
	        	}
	        });
	        Button negativeButton = (Button)dialog.findViewById(R.id.negativeButton);
	        negativeButton.setText(getString(R.string.Button_Later));
	        negativeButton.setOnClickListener(new OnClickListener() {
	        	public void onClick(View v) {
	        		isLocationCheck=false;
	        		dialog.cancel();
	        	}
	        });
	        negativeButton.setVisibility(View.VISIBLE);
		    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    	public void onCancel(DialogInterface d) {
		    		isLocationCheck=false;
		    	}
		    });
		    dialog.show();
		}
		isLocationCheck=true;
	}
    


    
    /**
     * Most recent position known to this screen, written from getLocation results and the
     * listener; onResume compares it with a new fix to decide whether to reload.
     */
    private Location nowLocation;
    
    /**
     * Each call registers gpsLocationListener (minimum 60000 ms and 20 m) for every enabled
     * provider it queries, and returns that provider's last known fix. The network provider is
     * tried first; GPS is used only when the network gives nothing. Returns null when neither has
     * a fix or when an exception is raised.
     */
    public Location getLocation() {
        Location location = null;
        try {
            locationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);
     
            // getting GPS status
            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
     
            // getting network status
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
     
            // With both providers off, the prompt is shown once per activity instance, because
            // isAskEnableLocationSettings is never reset.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            	if(isAskEnableLocationSettings == false)
            	{
                	isAskEnableLocationSettings = true;
    				enableLocationSettings();
            	}
            } else {

                // if network is enabled get lat/long from the network provider
                if (isNetworkEnabled) {
                        // Android replaces an earlier request for the same listener, so repeated
                        // calls do not stack registrations.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                60000, 20, gpsLocationListener);
                        Log.d("Network", "Network Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                
                        }
                }
            	
                // otherwise fall back to the GPS provider
                if (isGPSEnabled)
                {
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                60000,20, gpsLocationListener);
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
     * Only ever set to true, which limits getLocation's own settings prompt to the first time
     * providers are found off.
     */
    private boolean isAskEnableLocationSettings = false;
    
    
    
    /**
     * Tapping the error button switches it to "connecting" and retries the list request.
     */
    private Button.OnClickListener wrongConnectionErrorButtonClick = new Button.OnClickListener() { 
        public void onClick(View v) { 
        	showWrongConnectionConnecting();
        } 
    };
    /**
     * On first use the view is found and the click listener attached; later calls only show and
     * re-enable it. Either way the error text, refresh icon and a 10 dp bottom margin are applied,
     * and the margin cast requires a RelativeLayout parent.
     */
    private void showWrongConnectionError() { 
      
        if (wrongConnectionErrorButton != null) {
            wrongConnectionErrorButton.setVisibility(View.VISIBLE);
            wrongConnectionErrorButton.setEnabled(true);
            Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
            wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null,refreshCircleDrawable, null);
        }

        else {
            wrongConnectionErrorButton = (Button) this.findViewById(R.id.wrongConnectionErrorButton);
            wrongConnectionErrorButton.setVisibility(View.VISIBLE);
            Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
            wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null,refreshCircleDrawable, null);
            wrongConnectionErrorButton.setOnClickListener(wrongConnectionErrorButtonClick);
        }

        wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
        RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton.getLayoutParams();
        paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(this,10));
        wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);


    }

    /**
     * Disabling the button blocks repeated taps while the request runs; posting lets the text
     * change draw before getLocationList starts.
     */
    private void showWrongConnectionConnecting() { 
        wrongConnectionErrorButton.setText(this.getString(R.string.Title_Connecting));
        wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
    	wrongConnectionErrorButton.setEnabled(false);

        Handler handler = new Handler(); 
        handler.post(new Runnable(){ 
            public void run() { 
            	getLocationList();
            }
        });
    }
    
    /**
     * The text check stops a second call from restarting the animation. When the animation ends
     * the button is hidden and the field set to null, so the next error looks the view up again
     * and reattaches its listener.
     */
    private void showWrongConnectionWorking() {

    	if(wrongConnectionErrorButton.getText().equals(this.getString(R.string.Title_Is_working))==false)
    	{
	        wrongConnectionErrorButton.setText(this.getString(R.string.Title_Is_working));
	        wrongConnectionErrorButton.setTextColor(this.getResources().getColor(R.color.black));
	        wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
	
			
	
	        // Shrinks the width from full to zero over 500 ms, keeping the height, around the
	        // bottom centre of the button.
	        Animation am = new ScaleAnimation(1.0f,0.0f,1.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1.0f);
	        am.setDuration(500);
	        am.setRepeatCount(0); 
	        am.setFillAfter(false); 
	        am.setAnimationListener(new Animation.AnimationListener() { 
	            public void onAnimationEnd(Animation arg0) { 
	            	wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
	            	wrongConnectionErrorButton = null;


	            } 
	            public void onAnimationRepeat(Animation animation) {} 
	            public void onAnimationStart(Animation animation) {} 
	        }); 
	        wrongConnectionErrorButton.setAnimation(am); 
	        am.startNow();
    	}

	}
    
	/**
	 * When the first row is real content (kind 0 or 1), the list is kept and the error button plus
	 * a 5 s retry are shown. Otherwise the first row, a placeholder, is replaced by a kind 7 error
	 * row, or one is added to an empty list.
	 */
	private void checkDataForShowWrongConnectionError()
	{
		boolean isShowWrongConnection = false;
		if(locationlists.size()>0)
		{
			if(locationlists.get(0).getKind()!=7&&locationlists.get(0).getKind()!=8&&locationlists.get(0).getKind()!=9)
			{
				showWrongConnectionError();
				// A failed retry comes back here through getLocationList and schedules another, so
				// retries repeat every 5 s until a request succeeds, the first row becomes a
				// placeholder or the screen is destroyed.
				retryHandler.removeCallbacks(retryRunnable);
				if (!isOnDestroy) {
					retryHandler.postDelayed(retryRunnable, 5000);
				}
		      isShowWrongConnection = true;
			}
		}
		if(isShowWrongConnection == false)
		{
			if(locationlists.size()>0)
	        {
				locationlists.remove(0);
	        }
	        LocationList LocationItem = new LocationList();
	        LocationItem.setKind(7);
	        LocationItem.setName(getString(R.string.Notice_Has_a_connection_error));
	        locationlists.add(LocationItem);
		    locationPutAdapter.notifyDataSetChanged();
		}
	}
		
	/**
	 * Resets isUrlWrong to its default "true", swaps the first row for a loading row and posts a
	 * reload. The list must not be empty, since its first row is removed.
	 */
	public void tryAgainNetButton()
	{
	    SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);  
		isUrlWrong = settings.getString("isUrlWrong", "true");
    	
	    SharedPreferences.Editor PE = settings.edit();	
	    PE.remove("isUrlWrong");
	    PE.commit();
	    isUrlWrong = settings.getString("isUrlWrong", "true");
		LocationList LocationItem = new LocationList();
        LocationItem.setKind(8);
        LocationItem.setName(getString(R.string.Title_Loading));
		locationlists.remove(0);
		locationlists.add(LocationItem);
		locationPutAdapter.notifyDataSetChanged();
        // Posting lets the loading row draw before the request starts.
        Handler handler = new Handler(); 
        handler.post(new Runnable(){ 
            public void run() {
                getLocationList();
            }
        });

    }
}
