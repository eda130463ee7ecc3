/*
 * Lets the user post a map point with a place name, and page through the saved points the server
 * returns, each with its time until expiry and its linked tags. Saved entries arrive through
 * getRadarTagList and its task into fromArrayList and objectArrayList. radarIndex picks the entry
 * that reloadRadarView shows, and an index equal to the list size means a blank page for a new
 * location. The map, the device location and a reverse-geocoding request supply the point and name
 * that the scan button posts; the reply's location id is then fetched and merged in at the front.
 * SearchSocialList filters the shown entry's tags into three groups that ShowSectionCount turns
 * into list rows, and addTag marks a tag as added. A broadcast receiver keeps isInternetWorking
 * and the stored isUrlWrong flag current, and task replies are dropped while isOnPause is set.
 */
package com.talmera.Talmera;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the item-click listener of socialListView. onItemClick opens a tag's
 * screen for every row that is not a header or a notice.
 */
public class AddTagRadarActivity extends Activity implements AdapterView.OnItemClickListener
{
	//app version
	private String version;
	
	//actionbar
	private Button actionbarBackButton;
	/**
	 * Labelled as completed, but like the back button it only finishes the activity; nothing is
	 * posted on its click.
	 */
	private Button actionbarButton;
	
	//user data
	private String defaultUserId;
	/**
	 * Sent as the code parameter next to user_id in every request this activity posts. A reply
	 * equal to the illegal-request notice sends the user to the login screen.
	 */
	private String defaultTokenCode;
	
	//internet monitor
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Cached connectivity result, written by checkNetworkStatus on each network broadcast. Every
	 * request path reads it first and shows a connection-error dialog instead of sending when it
	 * is false. It starts true, so requests are tried before the first broadcast arrives.
	 */
	public boolean isInternetWorking;
	/**
	 * Holds the string "false" after a check found no connection; any other value means the last
	 * check was online. Read from the preferences in onCreate.
	 */
	public String isUrlWrong;
	
	//location manager & location listener
	private LocationManager locationManager;
	/**
	 * Shared by every requestLocationUpdates call in getLocation and removed in onDestroy. It only
	 * recenters the map while no scan point is set.
	 */
	private LocationListener gpsLocationListener;
	private boolean isAskEnableLocationSettings; //check is ask enable location settings yet?
	
	//Object map
	MapFragment addTagRadarMapFragment;   		//object mapFragment
	GoogleMap addTagRadarGoogleMap; 			//object Google map
	/**
	 * Set from whether the latest getLocation call produced a location. startLocation does nothing
	 * while it is false.
	 */
	private boolean isOpenLocation;
	/**
	 * The point the scan button posts and the center used for markers. It is set by a long press,
	 * by getLocation on the blank page, or to the stored coordinates of a shown entry. It is null
	 * until a device location or pin exists, which keeps the scan button from posting.
	 */
	Location addTagRadarScanMapLocation;		//location at mark at map
	private boolean isLocationStart;			//check is location start yet?
	private boolean isLocationCheck;			//check is show alert dialog yet?
	/**
	 * Set by a map long press so that reloadRadarView keeps the pinned point instead of replacing
	 * it with the device location. It is cleared when an existing entry is shown.
	 */
	private boolean isPinLocation; 
	
	//pause state
	volatile boolean isOnPause;
	private boolean isOnDiaLog;
	
	//UI
	int radarIndex;
	
	RelativeLayout addTagRadarNewRelativeLayout;
	TextView addTagRadarTextView;
	ImageButton addTagRadarBackImageButton;
	ImageButton addTagRadarNextImageButton;
	EditText addTagRadarLocationEditText;
	ImageButton addTagRadarLocationCancelImageButton;
	TextView addTagRadarExpireTextView;
	/**
	 * Place name from the last reverse-geocoding reply, used as the posted name when the location
	 * field is empty. It is null until the first reply is parsed. A reply whose status is not OK,
	 * or that has no usable component, stores an empty string.
	 */
	String addTagRadarScanAddressName;
	Button addTagRadarScanButton;
	RelativeLayout addTagRadarHaveRelativeLayout;
	
	
	EditText searchEditText;
	ImageButton cancelSearchImageButton;
	ImageButton searchImageButton;
	ListView socialListView;
	/**
	 * Rows shown by socialListView. ShowSectionCount clears and refills this list in place before
	 * notifying the adapter it was built with.
	 */
	public List<SocialList> sociallists;
	public AddTagRadarListAdapter addTagRadarListAdapter;
	
	
	/**
	 * Request code passed to the Play services error dialog in startLocation.
	 */
	final int RQS_GooglePlayServices = 1;
	
	

	/**
	 * Saved locations as JSONObjects, in the server's order or with a newly saved one at the
	 * front. Each holds location_id, location_text, location_x (latitude), location_y (longitude),
	 * location_lifetime and from_content_array. radarIndex selects one of them, and a radarIndex
	 * equal to the size means the blank new-location page, so the valid range is 0 to size
	 * inclusive.
	 */
	ArrayList fromArrayList;
	/**
	 * Tags as JSONObjects with at least tag_text and related_type. related_type 0, 2 and 3 pick
	 * the section a tag is listed in, and addTagResult rewrites 0 to 1 once a tag is added.
	 */
	ArrayList objectArrayList;
	/**
	 * This list and the next two hold the shown entry's tags that pass the search, as Maps, split
	 * by related_type 0, 2 and 3 in that order. ShowSectionCount turns them into rows, and addTag
	 * indexes into this first one.
	 */
	ArrayList socialNewSearchArrayList;
	ArrayList socialMyAskSearchArrayList;
	ArrayList socialOtherAskSearchArrayList;
	/**
	 * The two data lists are created before onCreate, since the global-layout listener and the
	 * next button read fromArrayList.size() once layout happens. The three search lists are
	 * created later, in onCreate.
	 */
	public AddTagRadarActivity()
	{
		super();	
		fromArrayList = new ArrayList();
		objectArrayList = new ArrayList();
		isInternetWorking = true;
	}
	
	/**
	 * Builds the action bar and page, wires every control, and starts location handling. The list
	 * itself is requested in onResume, which runs after this method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Replaces the action bar content with the custom actionbar layout; the title, back and
		// completed buttons below are looked up from it.
		getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_add_tag_radar);
		
		
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Radar));
		
		actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setVisibility(View.VISIBLE);
		actionbarBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();	
			}	
		});
		
		actionbarButton = (Button)findViewById(R.id.actionbarButton);
		actionbarButton.setText(getString(R.string.Button_Completed));
	
		actionbarButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		actionbarButton.setEnabled(true);
		
		
		// User id, token and the offline flag come from the same preferences file that
		// checkNetworkStatus writes. Missing values give empty credentials and an isUrlWrong of
		// "true", meaning online.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		// The version name is sent as a_v when posting a location. If the lookup fails, version
		// stays null and string concatenation sends the text null.
		PackageInfo pinfo = null;
		try
		{
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		isInternetWorking = true;
		isOnDiaLog = false;
		
		addTagRadarExpireTextView = (TextView) findViewById(R.id.addTagRadarExpireTextView);
		// Fixed notice for the blank page: a scanned location expires after 3 days, built from
		// string resources around the literal 3. reloadRadarView rebuilds the same text when
		// returning to that page.
		String expireString = getString(R.string.Notice_After_scan_) + getString(R.string.Notice_location) + getString(R.string.Notice__will_in_) + "3" + getString(R.string.Notice_days) + getString(R.string.Notice__to_) + getString(R.string.Notice_expire);
		addTagRadarExpireTextView.setText(expireString);
		
		addTagRadarLocationEditText = (EditText) findViewById(R.id.addTagRadarLocationEditText);
		
		addTagRadarBackImageButton = (ImageButton) findViewById(R.id.addTagRadarBackImageButton);
		addTagRadarBackImageButton.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View arg0)
			{
				((ImageButton)arg0).setEnabled(false);
				// Hides the keyboard before paging. The button was disabled just above, and
				// reloadRadarView sets its visibility and enabled state again for the new index.
				resignKeyBoardInView();
				if(radarIndex > 0)
				{
					radarIndex--;
					reloadRadarView();
				}
			}		
		});
		addTagRadarBackImageButton.setVisibility(View.INVISIBLE);
		
		addTagRadarNextImageButton = (ImageButton) findViewById(R.id.addTagRadarNextImageButton);
		addTagRadarNextImageButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				((ImageButton)arg0).setEnabled(false);
				resignKeyBoardInView();
				// Moving past the last saved entry lands on index size, the blank new-location
				// page. From there the condition fails and the index stays put.
				if(radarIndex<fromArrayList.size())
				{
					radarIndex++;
					reloadRadarView();
				}
			}
		});
		addTagRadarNextImageButton.setVisibility(View.INVISIBLE);
		
		addTagRadarLocationCancelImageButton = (ImageButton)findViewById(R.id.addTagRadarLocationCancelImageButton);
		addTagRadarLocationCancelImageButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				// Clears the typed location name, so a later scan falls back to the geocoded name.
				addTagRadarLocationEditText.setText("");
				InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
				if(imm.isAcceptingText())
        		{
        			EditText inputing = (EditText)findViewById(R.id.addTagRadarLocationEditText);
					imm.hideSoftInputFromWindow(inputing.getWindowToken(), 0);
        		}
				addTagRadarLocationEditText.clearFocus();
				addTagRadarLocationCancelImageButton.setVisibility(View.INVISIBLE);
			}
		});
		addTagRadarLocationCancelImageButton.setVisibility(View.INVISIBLE);
		
		
		
		addTagRadarNewRelativeLayout = (RelativeLayout) findViewById(R.id.addTagRadarNewRelativeLayout);
		addTagRadarNewRelativeLayout.setVisibility(View.VISIBLE);
		
		addTagRadarTextView= (TextView) findViewById(R.id.addTagRadarTextView);
		
		addTagRadarScanButton = (Button) findViewById(R.id.addTagRadarScanButton);
		addTagRadarScanButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				((Button) arg0).setEnabled(false);
				// There are three outcomes. Offline shows a connection-error dialog that finishes
				// the activity, a stored offline flag does the same, and otherwise the location is
				// posted. The button was disabled above and is re-enabled here only on the early
				// return; on the other paths it stays disabled until reloadRadarView shows the
				// blank page again.
				if(isInternetWorking)
				{
					try
					{
						if (isUrlWrong.equals("false"))
						{
							final Dialog dialog = new Dialog(AddTagRadarActivity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_custom);
		
							TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
							titleTextView.setText(getString(R.string.Title_Error));
		
							TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
							messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		
							Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
							positiveButton.setText(getString(R.string.Button_OK));
							positiveButton.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									dialog.dismiss();
									finish();
								}
							});
		
							dialog.show();
						}
						else
						{
							putRadarLocationTask task = new putRadarLocationTask();	
							// A point is required, and a name either typed or geocoded. Without
							// them nothing is sent and the button becomes usable again.
							if(addTagRadarScanMapLocation == null || (addTagRadarLocationEditText.getText().length() == 0 && addTagRadarScanAddressName == null))
							{
								((Button) arg0).setEnabled(true);
								return;
							}
							String postUrl = "https://api.sample.example/social/putRadarLocation";
							String postPar ="";
							String locationText = "";
							// The typed name wins over the geocoded one. When the geocoded name is
							// used, it is also written into the field so the page shows what was
							// sent. Either name is trimmed and URL-encoded, e.g. Main Hall becomes
							// Main+Hall.
							if(addTagRadarLocationEditText.getText().length() > 0)
							{
								locationText = URLEncoder.encode(addTagRadarLocationEditText.getText().toString().trim(), "utf-8");
							}
							else
							{
								addTagRadarLocationEditText.setText(addTagRadarScanAddressName);
								locationText =  URLEncoder.encode(addTagRadarScanAddressName.trim(), "utf-8");
							}
							
							// Form body for the location post. The user id doubles as category_id
							// with category user, and l_x carries latitude and l_y longitude,
							// which matches how reloadRadarView reads location_x and location_y
							// back. Only l_t is URL-encoded.
							postPar = "user_id=" + defaultUserId + "&code=" + defaultTokenCode + "&category=" + "user" + "&category_id=" + defaultUserId + "&l_t=" + locationText + "&l_x=" + addTagRadarScanMapLocation.getLatitude() + "&l_y=" + addTagRadarScanMapLocation.getLongitude() + "&a_v=" + version + "&t=0";
							// Runs on the thread-pool executor, so it can overlap a list or
							// geocoding request; putRadarLocationResult handles the reply.
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postUrl, postPar);
						}
					}
					catch(Exception e)
					{
						Log.e("UseSAX", e.getMessage());
					}
				}
				else
				{	
					final Dialog dialog = new Dialog(AddTagRadarActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);

					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});

					dialog.show();
				}
				
			}
		});
		// Disabled until reloadRadarView shows the blank page. That page and the early return in
		// the click handler are the only places it is enabled again.
		addTagRadarScanButton.setEnabled(false);
		
		addTagRadarHaveRelativeLayout = (RelativeLayout) findViewById(R.id.addTagRadarHaveRelativeLayout);
		addTagRadarHaveRelativeLayout.setVisibility(View.INVISIBLE);
		
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		cancelSearchImageButton =(ImageButton) findViewById(R.id.cancelSearchImageButton);
		
		searchImageButton = (ImageButton)findViewById(R.id.searchImageButton);
		searchImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The same button works two ways. When the field has focus it hides the keyboard
				// and runs the search; otherwise it opens the keyboard on the field.
				if(searchEditText.isFocused())
				{
					InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
                	if(imm.isAcceptingText())
                	{
                		EditText inputing = (EditText)findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(inputing.getWindowToken(), 0);
                	}
                	
                	searchEditText.clearFocus();
                	if(searchEditText.length() == 0)
                    {
                    	cancelSearchImageButton.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                    	cancelSearchImageButton.setVisibility(View.VISIBLE);
                    }
                	SearchSocialList();
				}
				else
				{
					// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the
					// focused branch above does.
					InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
	            	if(!imm.isAcceptingText())
	            	{
	            		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	            	}
				
	            	searchEditText.requestFocus();
				}
			}
		});
		
		cancelSearchImageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchEditText.setText("");
				InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
				if(imm.isAcceptingText())
        		{
        			EditText inputing = (EditText)findViewById(R.id.searchEditText);
					imm.hideSoftInputFromWindow(inputing.getWindowToken(), 0);
        		}
				searchEditText.clearFocus();
				cancelSearchImageButton.setVisibility(View.INVISIBLE);
				SearchSocialList();
			}
		});
		
		// Shows the clear button only while the search field has text. SearchSocialList's trim
		// rewrites the text, so it also passes through here.
		searchEditText.addTextChangedListener(new TextWatcher()
		{
            @Override
            public void afterTextChanged(Editable s)
            {
            	if(s.length() == 0)
            	{
            		cancelSearchImageButton.setVisibility(View.INVISIBLE);
            	}
            	else
            	{
            		cancelSearchImageButton.setVisibility(View.VISIBLE);
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        	{
				// Only the search action runs the filter. Returning true consumes every editor
				// action, so the default handling of other actions does not run either.
				switch (actionId)
				{
				case EditorInfo.IME_ACTION_SEARCH:
				{
					InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
					if(imm.isAcceptingText())
					{
						EditText inputing = (EditText)findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(inputing.getWindowToken(), 0);
					}
					SearchSocialList();
					break;
				}
				default:
					break;
				}

           
                return true;
        	}
		});
		
		socialListView = (ListView) findViewById(R.id.socialListView);
		socialListView.setOnItemClickListener(this);
		sociallists = new ArrayList<SocialList>();

		// Placeholder row of kind 8, shown until the first list reply. onItemClick ignores kind 8,
		// and the first ShowSectionCount rebuild removes it.
		SocialList SocialItem = new SocialList();
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));
		sociallists.add(SocialItem);

		addTagRadarListAdapter = new AddTagRadarListAdapter(this, sociallists);
		socialListView.setAdapter(addTagRadarListAdapter);
		
		
		
		//map
		cancelSearchImageButton.setVisibility(View.INVISIBLE);
						
		addTagRadarMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.addTagRadarMapFragment);
		addTagRadarGoogleMap = addTagRadarMapFragment.getMap();
		
		// Receives the updates that getLocation requests. It recenters at zoom 14 only while
		// addTagRadarScanMapLocation is null, so a later update never moves a pinned, scanned or
		// displayed point.
		gpsLocationListener = new LocationListener()
		{
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) { }	
			@Override
			public void onProviderEnabled(String provider) { }			
			@Override
			public void onProviderDisabled(String provider) { }
						
			@Override
			public void onLocationChanged(Location location)
			{
				if (location == null)
				{
					isOpenLocation = false;
					enableLocationSettings();
				}
				else
				{
					isOpenLocation = true;
				}
				
				if(addTagRadarScanMapLocation == null)
				{
					addTagRadarGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));
				}
			}
		};
		
		// isLocationStart is still false on a fresh instance, and startLocation sets it. Without a
		// device location, the settings dialog is offered and startLocation never runs, so the map
		// stays unconfigured and the long-press handler is not installed for this instance.
		if (!isLocationStart)
		{
			Location getLocation = getLocation();
			if (getLocation == null)
			{
				isOpenLocation = false;
				enableLocationSettings();
			}
			else
			{
				isOpenLocation = true;
				startLocation();
			}
		}
		
		socialNewSearchArrayList = new ArrayList();
		socialMyAskSearchArrayList = new ArrayList();
		socialOtherAskSearchArrayList = new ArrayList();
		
		//hide the top layout while the keyboard is open
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						RelativeLayout addTagRadarTopRelativeLayout = (RelativeLayout) findViewById(R.id.addTagRadarTopRelativeLayout);
								
						Rect r = new Rect();

						activityRootView.getWindowVisibleDisplayFrame(r);
						// Root height minus the visible frame height is the space the keyboard
						// covers, e.g. 1920 - 1100 = 820 px counts as open.
						int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
						if (heightDiff > 400) // if more than 400 pixels, it's probably a keyboard...
						{
							// Only the page of an existing entry hides the top area; on the blank
							// page it is left as it is.
							if(radarIndex<fromArrayList.size())
							{
								addTagRadarTopRelativeLayout.setVisibility(View.GONE);
							}
						}
						else
						{
							if(radarIndex<fromArrayList.size())
							{
								addTagRadarTopRelativeLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}
	/**
	 * Configures the map once a device location exists. It checks Play services, centers on the
	 * location at zoom 14, turns off the zoom and my-location buttons while keeping the
	 * my-location dot, and installs the long-press handler that pins a point. Called only from
	 * onCreate.
	 */
	private void startLocation()
	{
		if (isOpenLocation)
		{
			isLocationStart = true;
			
			//map
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			// A missing or outdated Play services install shows the library's own error dialog,
			// but setup continues below either way.
			if (status != ConnectionResult.SUCCESS)
			{
				try
				{
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
							RQS_GooglePlayServices);
					dialog.show();
				}
				catch(Exception e)
				{
				}
			}
				
			// Stores the device location as the scan point, so the blank page can post without a
			// pin.
			addTagRadarScanMapLocation = getLocation();
			try
			{
				// initialize declares GooglePlayServicesNotAvailableException, the only exception
				// type this try catches.
				MapsInitializer.initialize(this);
				addTagRadarGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(addTagRadarScanMapLocation.getLatitude(), addTagRadarScanMapLocation.getLongitude()), 14));
				addTagRadarGoogleMap.getUiSettings().setZoomControlsEnabled(false);
				addTagRadarGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
				addTagRadarGoogleMap.setMyLocationEnabled(true);

				addTagRadarGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
				{

					@Override
					public void onMapLongClick(LatLng point)
					{
						// Set before reloadRadarView so that, when leaving an entry page, the
						// blank page keeps the pin instead of re-centering on the device.
						isPinLocation = true;
						
						// A long press on an entry page switches to the blank page first, since
						// only that page can post the pinned point.
						if(radarIndex != fromArrayList.size())
						{
							radarIndex = fromArrayList.size();
							reloadRadarView();
						}
						// The provider name of this Location is only a label; the pin carries just
						// latitude and longitude.
						Location location = new Location("new");
						location.setLatitude(point.latitude);
						location.setLongitude(point.longitude);
						
						addTagRadarScanMapLocation = location;
						
						// addMapMarker also stores the pin as the scan point and zooms by its
						// distance from the device. getAddressName then fetches the name used when
						// the field is empty.
						addMapMarker(location);
						getAddressName(location);
						// Re-reads the device location only to prompt for settings when none is
						// available; the result is not used for the pin.
						Location getLocation = getLocation();
						if (getLocation == null)
						{
							isOpenLocation = false;
							enableLocationSettings();
						}
						else
						{
							isOpenLocation = true;
						}
					}
				});
			}
			catch (GooglePlayServicesNotAvailableException e)
			{
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Clears the map and puts the main marker on location, which also becomes the scan point. The
	 * zoom starts at 14 and, when the device location is known, is chosen by the ladder below from
	 * the distance between the two points.
	 */
	public void addMapMarker(Location location)
	{
		addTagRadarGoogleMap.clear();
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		addTagRadarScanMapLocation = location;
		
		float zoomLevel = 14.0f;
		float MAP_ZOOM_MAX = addTagRadarGoogleMap.getMaxZoomLevel();
		float MAP_ZOOM_MIN = addTagRadarGoogleMap.getMinZoomLevel();
		// The thresholds scale with MAP_SIZE, which is 200 dp in pixels capped at the screen
		// width.
		float MAP_SIZE = TalmeraHelper.dipToPx(this, 200.0f);
		double disInt;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display =  wm.getDefaultDisplay();	
		float width = display.getWidth();
		
		if(MAP_SIZE>width)
		{
			MAP_SIZE = width;
		}
		
		Location meLocation = getLocation();
		if(addTagRadarScanMapLocation != null && meLocation != null)
		{
			// Great-circle distance from the device to the point by the spherical law of cosines,
			// with radius 6371, giving kilometres.
			disInt = 6371 * Math.acos(Math.cos(Math.toRadians(meLocation.getLatitude()))*Math.cos(Math.toRadians(addTagRadarScanMapLocation.getLatitude()))*Math.cos(Math.toRadians(addTagRadarScanMapLocation.getLongitude()) - Math.toRadians(meLocation.getLongitude())) + Math.sin(Math.toRadians(meLocation.getLatitude()))*Math.sin(Math.toRadians(addTagRadarScanMapLocation.getLatitude())));
	
			// Each threshold is a multiplier times the same scale, tested in increasing order, and
			// each step takes one more level off the maximum. Example with MAP_SIZE 400 px: the
			// scale is 400 * 0.004 / 3 = 0.5333. A distance of 1 km is not under 1.0 * 0.5333 but
			// is under 3.5 * 0.5333 = 1.87, giving MAP_ZOOM_MAX - 8. Anything beyond 1400 * 0.5333
			// = 746.7 km gets MAP_ZOOM_MIN.
			if(disInt<0.014*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX;
			}
			else if(disInt<0.025000000000000005*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-1;
			}
			else if(disInt<0.05000000000000001*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-2;
			}
			else if(disInt<0.10000000000000002*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-3;
			}
			else if(disInt<0.20000000000000004*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-4;
			}
			else if(disInt<0.25*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-5;
			}
			else if(disInt<0.5*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-6;
			}
			else if(disInt<1.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-7;
			}
			else if(disInt<3.5*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-8;
			}
			else if(disInt<7.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-9;
			}
			else if(disInt<14.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-10;
			}
			else if(disInt<25.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-11;
			}
			else if(disInt<50.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-12;
			}
			else if(disInt<100.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-13;
			}
			else if(disInt<200.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-14;
			}
			else if(disInt<350.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-15;
			}
			else if(disInt<700.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-16;
			}
			else if(disInt<1400.0*MAP_SIZE*0.004/3)
			{
				zoomLevel = MAP_ZOOM_MAX-17;
			}
			else
			{
				zoomLevel = MAP_ZOOM_MIN;
			}
			// Stops the subtraction from giving a negative level when the maximum is below 17.
			if(zoomLevel<0)
			{
				zoomLevel = 0;
			}
		}
		
		// The camera is centered on the marked point; the device position only sets the zoom.
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoomLevel);
		addTagRadarGoogleMap.animateCamera(update);
		
		
		MarkerOptions options = new MarkerOptions();              
        options.position(latLng); 
        BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_main_located); //setup marker icon
        options.icon(bitmapdsr);
        
        addTagRadarGoogleMap.addMarker(options);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Unregisters the receiver that onResume registers, keeping the two calls paired. isOnPause
	 * then makes the tasks drop replies that arrive while paused.
	 */
	@Override
	protected void onPause()
	{
		unregisterReceiver(internetStateReceiver);
		
		isOnPause = true;
		
		super.onPause();
	}

	/**
	 * Registers for wifi and connectivity broadcasts, records this screen in the application
	 * object, and reloads the whole list every time the activity comes to the front.
	 */
	@Override
	protected void onResume()
	{
		//internet monitor
		IntentFilter filters = new IntentFilter();
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // wifi state
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // wifi state
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);
		
		// Tells the application-wide Talmera object which screen is in front, with id 0 and the
		// name addTagRadar.
		Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("addTagRadar");
		
		// Cleared before requesting, so onPostExecute does not drop the reply to this request.
		isOnPause = false;
		// An empty object id asks for the full list. getRadarTagListResult then replaces both
		// lists and keeps the shown entry by its location_id.
		getRadarTagList("");
		super.onResume();
	}

	@Override
	protected void onRestart()
	{	
		// isOnPause is cleared here and again in onResume.
		isOnPause = false;
		
		super.onRestart();
	}

	@Override
	protected void onDestroy()
	{
		// locationManager is only assigned inside getLocation, so it is null when no location was
		// ever requested. Removing the shared listener stops every update request made with it.
		if (locationManager != null)
		{
			locationManager.removeUpdates(gpsLocationListener);
		}
		super.onDestroy();
	}
	/**
	 * Shows either the blank new-location page (radarIndex equals the list size) or the saved
	 * entry at radarIndex. It sets the arrows, field, scan button, expiry text and map marker, and
	 * for an entry also the tag list. Call it after any change to radarIndex or fromArrayList.
	 */
	private void reloadRadarView()
	{
		if(radarIndex == fromArrayList.size())
		{
			addTagRadarNewRelativeLayout.setVisibility(View.VISIBLE);
			addTagRadarHaveRelativeLayout.setVisibility(View.INVISIBLE);
			
			// Back is offered whenever there is an earlier entry; on the blank page with an empty
			// list there is none.
			if(fromArrayList.size()>0 && radarIndex>0)
			{
				addTagRadarBackImageButton.setVisibility(View.VISIBLE);
				addTagRadarBackImageButton.setEnabled(true);
			}
			else
			{
				addTagRadarBackImageButton.setVisibility(View.INVISIBLE);
				addTagRadarBackImageButton.setEnabled(false);
			}
			
			addTagRadarLocationEditText.setEnabled(true);
			addTagRadarLocationCancelImageButton.setVisibility(View.INVISIBLE);
						
			addTagRadarNextImageButton.setVisibility(View.INVISIBLE);
			addTagRadarNextImageButton.setEnabled(false);
			
			// The blank page is the only page where a location can be posted.
			addTagRadarScanButton.setEnabled(true);
			
			
			
			addTagRadarLocationEditText.setText("");
			String expireString = getString(R.string.Notice_After_scan_) + getString(R.string.Notice_location) + getString(R.string.Notice__will_in_) + "3" + getString(R.string.Notice_days) + getString(R.string.Notice__to_) + getString(R.string.Notice_expire);
			addTagRadarExpireTextView.setText(expireString);
			
			// Without a pin, the page centers on the device location at zoom 14 and fetches its
			// name. With a pin, the pinned marker and name are left in place.
			if(!isPinLocation)
			{
				addTagRadarGoogleMap.clear();
				addTagRadarScanMapLocation = getLocation();
				if(addTagRadarScanMapLocation == null)
				{
					// With no device location the map stays cleared and the scan button stays
					// enabled, but a click returns early because the scan point is null.
					return;
				}
				
				float zoomLevel = 14.0f;
				float MAP_ZOOM_MAX = addTagRadarGoogleMap.getMaxZoomLevel();
				float MAP_ZOOM_MIN = (float)addTagRadarGoogleMap .getMinZoomLevel();
				float MAP_SIZE = TalmeraHelper.dipToPx(this, 200.0f);
						
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						Display display =  wm.getDefaultDisplay();	
						float width = display.getWidth();
						
						
						
						LatLng latLng = new LatLng(addTagRadarScanMapLocation.getLatitude(), addTagRadarScanMapLocation.getLongitude());
						
						CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(addTagRadarScanMapLocation.getLatitude(), addTagRadarScanMapLocation.getLongitude()), zoomLevel);
						addTagRadarGoogleMap.animateCamera(update);
						
						
						MarkerOptions options = new MarkerOptions();              
				        options.position(latLng); 
				        BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_main_located);
				        options.icon(bitmapdsr);
				        
				        addTagRadarGoogleMap.addMarker(options);
				        getAddressName(addTagRadarScanMapLocation);
			}
			
		}
		else
		{
			// Entry page: the location field shows the saved name read-only, and the scan button
			// is disabled.
			addTagRadarNewRelativeLayout.setVisibility(View.INVISIBLE);
			addTagRadarHaveRelativeLayout.setVisibility(View.VISIBLE);
			// Clearing the pin here means that coming back to the blank page with the arrows shows
			// the device location again.
			isPinLocation = false;
			
			
			if(fromArrayList.size()>0 && radarIndex>0)
			{
				addTagRadarBackImageButton.setVisibility(View.VISIBLE);
				addTagRadarBackImageButton.setEnabled(true);
			}
			else
			{
				addTagRadarBackImageButton.setVisibility(View.INVISIBLE);
				addTagRadarBackImageButton.setEnabled(false);
				
			}
			
			addTagRadarLocationEditText.setEnabled(false);
			addTagRadarLocationCancelImageButton.setVisibility(View.INVISIBLE);
						
			// Next stays available even on the last entry, since it leads to the blank page.
			if(fromArrayList.size()>radarIndex)
			{	
				addTagRadarNextImageButton.setVisibility(View.VISIBLE);
				addTagRadarNextImageButton.setEnabled(true);
			}
			else
			{
				addTagRadarNextImageButton.setVisibility(View.INVISIBLE);
				addTagRadarNextImageButton.setEnabled(false);
			}
			
			addTagRadarScanButton.setEnabled(false);
			
			
			Map<String, Object> singleFromArrayItem = new HashMap<String, Object>(); 
			try
			{
				singleFromArrayItem = JsonHelper.toMap((JSONObject)fromArrayList.get(radarIndex));
			}
			catch (JSONException e)
			{
				
			}
			// Keys read from the entry: location_x is the latitude and location_y the longitude,
			// as the scan button posts them.
			String locationText = singleFromArrayItem.get("location_text").toString();
			double locationX =Double.valueOf(singleFromArrayItem.get("location_x").toString());
			double locationY =Double.valueOf(singleFromArrayItem.get("location_y").toString());
			addTagRadarLocationEditText.setText(locationText);
			// location_lifetime is treated as epoch seconds. countTimeAt turns the time left into
			// text; about 25 hours left gives 1 day, and a time already passed gives the earlier
			// notice.
			String expireString = singleFromArrayItem.get("location_lifetime").toString();
			expireString = countTimeAt(expireString, false);
			expireString = getString(R.string.Notice_location) + getString(R.string.Notice__will_in_) + expireString + getString(R.string.Notice__to_) + getString(R.string.Notice_expire);
			addTagRadarExpireTextView.setText(expireString);
			
			
			// A named entry gets the feed marker at its stored point, zoomed by its distance from
			// the device as in addMapMarker. An unnamed entry falls back to the device location
			// below.
			if(locationText.length()>0)
			{
				addTagRadarGoogleMap.clear();
				addTagRadarScanMapLocation = new Location("new");
				addTagRadarScanMapLocation.setLatitude(locationX);
				addTagRadarScanMapLocation.setLongitude(locationY);
				
				LatLng latLng = new LatLng(addTagRadarScanMapLocation.getLatitude(), addTagRadarScanMapLocation.getLongitude());
				
				float zoomLevel = 14.0f;
				float MAP_ZOOM_MAX = addTagRadarGoogleMap.getMaxZoomLevel();
				float MAP_ZOOM_MIN = (float)addTagRadarGoogleMap .getMinZoomLevel();
				float MAP_SIZE = TalmeraHelper.dipToPx(this, 200.0f);
				double disInt;
				
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display =  wm.getDefaultDisplay();	
				float width = display.getWidth();
				
				if(MAP_SIZE>width)
				{
					MAP_SIZE = width;
				}
				
				Location meLocation = getLocation();
				if(addTagRadarScanMapLocation != null && meLocation != null)
				{
					disInt = 6371 * Math.acos(Math.cos(Math.toRadians(meLocation.getLatitude()))*Math.cos(Math.toRadians(addTagRadarScanMapLocation.getLatitude()))*Math.cos(Math.toRadians(addTagRadarScanMapLocation.getLongitude()) - Math.toRadians(meLocation.getLongitude())) + Math.sin(Math.toRadians(meLocation.getLatitude()))*Math.sin(Math.toRadians(addTagRadarScanMapLocation.getLatitude())));
			
					if(disInt<0.014*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX;
					}
					else if(disInt<0.025000000000000005*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-1;
					}
					else if(disInt<0.05000000000000001*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-2;
					}
					else if(disInt<0.10000000000000002*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-3;
					}
					else if(disInt<0.20000000000000004*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-4;
					}
					else if(disInt<0.25*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-5;
					}
					else if(disInt<0.5*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-6;
					}
					else if(disInt<1.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-7;
					}
					else if(disInt<3.5*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-8;
					}
					else if(disInt<7.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-9;
					}
					else if(disInt<14.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-10;
					}
					else if(disInt<25.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-11;
					}
					else if(disInt<50.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-12;
					}
					else if(disInt<100.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-13;
					}
					else if(disInt<200.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-14;
					}
					else if(disInt<350.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-15;
					}
					else if(disInt<700.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-16;
					}
					else if(disInt<1400.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-17;
					}
					else
					{
						zoomLevel = MAP_ZOOM_MIN;
					}
					if(zoomLevel<0)
					{
						zoomLevel = 0;
					}
				}
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(addTagRadarScanMapLocation.getLatitude(), addTagRadarScanMapLocation.getLongitude()), zoomLevel);
				addTagRadarGoogleMap.animateCamera(update);
				
				MarkerOptions options = new MarkerOptions();              
		        options.position(latLng); 
		        BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_feed_located);
		        options.icon(bitmapdsr);
		        
		        addTagRadarGoogleMap.addMarker(options);
			}
			else
			{
				// Unnamed entry: its stored coordinates are not used, and the device location
				// replaces the scan point.
				addTagRadarGoogleMap.clear();
				addTagRadarScanMapLocation = getLocation();
			}
			// Marks the device location at zoom 14 with the feed icon. With no device location
			// this is skipped and the map stays empty.
			if(locationText.length() == 0 && addTagRadarScanMapLocation != null)
			{
				
				float zoomLevel = 14.0f;
				float MAP_ZOOM_MAX = addTagRadarGoogleMap.getMaxZoomLevel();
				float MAP_ZOOM_MIN = (float)addTagRadarGoogleMap .getMinZoomLevel();
				float MAP_SIZE = TalmeraHelper.dipToPx(this, 200.0f);
						
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						Display display =  wm.getDefaultDisplay();	
						float width = display.getWidth();
						
						
						LatLng latLng = new LatLng(addTagRadarScanMapLocation.getLatitude(), addTagRadarScanMapLocation.getLongitude());
						
						CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(addTagRadarScanMapLocation.getLatitude(), addTagRadarScanMapLocation.getLongitude()), zoomLevel);
						addTagRadarGoogleMap.animateCamera(update);
						
						
						MarkerOptions options = new MarkerOptions();              
				        options.position(latLng); 
				        BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_feed_located);
				        options.icon(bitmapdsr);
				        
				        addTagRadarGoogleMap.addMarker(options);
			}
			
			// Refreshes the tag rows for the entry now shown.
			SearchSocialList();
		}
		
	}
	/**
	 * Rebuilds the three grouped lists from objectArrayList for the shown entry. A tag is kept
	 * when its tag_text is in the entry's from_content_array and, if the search field has text,
	 * contains that text ignoring case. Expects radarIndex to point at an existing entry, which
	 * holds on reloadRadarView's entry branch.
	 */
	private void SearchSocialList()
	{
		socialNewSearchArrayList.clear();
		socialMyAskSearchArrayList.clear();
		socialOtherAskSearchArrayList.clear();
		
		
		EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
		// Trims the field in place, so later searches and the clear button see the trimmed text.
		searchEditText.setText(searchEditText.getText().toString().trim());
		String searchString = searchEditText.getText().toString();
		if(searchString.length()>0)
		{
			Map<String, Object> singleFromArrayItem = new HashMap<String, Object>(); 
			try
			{
				singleFromArrayItem = JsonHelper.toMap((JSONObject)fromArrayList.get(radarIndex));
			}
			catch (JSONException e)
			{
				
			}
			// The cast expects JsonHelper.toMap to return the nested array as an ArrayList.
			// contains then compares tag_text with equals, so membership is case-sensitive even
			// though the search text is not.
			ArrayList fromContentArrayList = (ArrayList)singleFromArrayItem.get("from_content_array");
			
			for (Object objectItem : objectArrayList)
			{
				Map singleObjectArrayItem = new HashMap<String, Object>();
				try
				{
					singleObjectArrayItem = JsonHelper.toMap((JSONObject)objectItem);
				}
				catch (JSONException e)
				{
					
				}
				
				String checkString = singleObjectArrayItem.get("tag_text").toString();
				// Example: the search text caf keeps the tags Cafe and Decaf, since both sides are
				// lower-cased.
				if(checkString.toLowerCase().indexOf(searchString.toLowerCase())>-1)
				{
					if(fromContentArrayList.contains(singleObjectArrayItem.get("tag_text")))
					{
						// related_type 0 goes to the new group, and 2 and 3 go to the two invite
						// groups. Any other value, such as the 1 set by addTagResult, is listed in
						// no group.
						if(singleObjectArrayItem.get("related_type").toString().equals("0"))
						{
							socialNewSearchArrayList.add(singleObjectArrayItem);
						}
						else if (singleObjectArrayItem.get("related_type").toString().equals("2"))
						{
							socialMyAskSearchArrayList.add(singleObjectArrayItem);
						}
						else if (singleObjectArrayItem.get("related_type").toString().equals("3"))
						{
							socialOtherAskSearchArrayList.add(singleObjectArrayItem);
						}
					}
				}
			}
		}
		else
		{
			// Empty search: the same grouping without the text filter.
			Map<String, Object> singleFromArrayItem = new HashMap<String, Object>(); 
			try
			{
				singleFromArrayItem = JsonHelper.toMap((JSONObject)fromArrayList.get(radarIndex));
			}
			catch (JSONException e)
			{
				
			}
			ArrayList fromContentArrayList = (ArrayList)singleFromArrayItem.get("from_content_array");
			
			for (Object objectItem : objectArrayList)
			{
				Map singleObjectArrayItem = new HashMap<String, Object>();
				try
				{
					singleObjectArrayItem = JsonHelper.toMap((JSONObject)objectItem);
				}
				catch (JSONException e)
				{
					
				}
				
					if(fromContentArrayList.contains(singleObjectArrayItem.get("tag_text")))
					{
						if(singleObjectArrayItem.get("related_type").toString().equals("0"))
						{
							socialNewSearchArrayList.add(singleObjectArrayItem);
						}
						else if (singleObjectArrayItem.get("related_type").toString().equals("2"))
						{
							socialMyAskSearchArrayList.add(singleObjectArrayItem);
						}
						else if (singleObjectArrayItem.get("related_type").toString().equals("3"))
						{
							socialOtherAskSearchArrayList.add(singleObjectArrayItem);
						}
					}
			}
		}
		
		ShowSectionCount();
	}
	/**
	 * Turns the three grouped lists into rows. New tags come first as kind 1 with no header. Then
	 * a kind 0 header with a count precedes kind 3 rows for related_type 2, and another header
	 * precedes kind 2 rows for related_type 3. Each group is sorted by SocialList's natural order,
	 * and an all-empty result gives one kind 9 notice row.
	 */
	private void ShowSectionCount()
	{
		sociallists.clear();
		boolean isNoList = true;
		
		if(socialNewSearchArrayList.size()>0)
		{
			isNoList = false;
			
			List<SocialList> singleLists = new ArrayList<SocialList>();
			
			for(int i =0; i<socialNewSearchArrayList.size();i++)
			{
				Map singleItem = (Map)socialNewSearchArrayList.get(i);
				
				SocialList insideSocialItem = new SocialList();
				String nameString = singleItem.get("tag_text").toString();
				insideSocialItem.setName(nameString);
				insideSocialItem.setIsfix(true);
				// The id is the item's index in socialNewSearchArrayList, the same index form that
				// addTag takes.
				insideSocialItem.setId(i);
				insideSocialItem.setKind(1);
				singleLists.add(insideSocialItem);
				
			}
			
			// Sorting happens after the ids are assigned, so the ids keep their pre-sort
			// positions.
			Collections.sort(singleLists);
			
			for(int i = 0;i<singleLists.size();i++)
			{
				sociallists.add(singleLists.get(i));
			}
		}
		
		
		if (socialMyAskSearchArrayList.size()>0)
		{
			isNoList = false;
			
			SocialList SocialItem = new SocialList();
			// Header text is the section title plus the count, e.g. title - 3 for three tags.
			SocialItem.setName(getString(R.string.Title_Friend_invite_from_you) + " - " + socialMyAskSearchArrayList.size());
			SocialItem.setKind(0);
			sociallists.add(SocialItem);
			List<SocialList> singleLists = new ArrayList<SocialList>();
			
			for(int i =0; i<socialMyAskSearchArrayList.size();i++)
			{
				Map singleItem = (Map)socialMyAskSearchArrayList.get(i);
				
				SocialList insideSocialItem = new SocialList();
				String nameString = singleItem.get("tag_text").toString();
				insideSocialItem.setName(nameString);
				insideSocialItem.setIsfix(true);
				insideSocialItem.setId(i);
				// Rows for related_type 2 are kind 3, and the rows for related_type 3 below are
				// kind 2; each header sits directly above its group.
				insideSocialItem.setKind(3);
				singleLists.add(insideSocialItem);
				
			}
			
			Collections.sort(singleLists);
			
			for(int i = 0;i<singleLists.size();i++)
			{
				sociallists.add(singleLists.get(i));
			}
		}
		
		
		if(socialOtherAskSearchArrayList.size()>0)
		{
			isNoList = false;
			
			SocialList SocialItem = new SocialList();
			SocialItem.setName(getString(R.string.Title_Friend_invite_send_to_you) + " - " + socialOtherAskSearchArrayList.size());
			SocialItem.setKind(0);
			sociallists.add(SocialItem);
			
			List<SocialList> singleLists = new ArrayList<SocialList>();
			
			for(int i =0; i<socialOtherAskSearchArrayList.size();i++)
			{
				Map singleItem = (Map)socialOtherAskSearchArrayList.get(i);
				SocialList insideSocialItem = new SocialList();
				String nameString = singleItem.get("tag_text").toString();
				insideSocialItem.setName(nameString);
				insideSocialItem.setIsfix(true);
				insideSocialItem.setId(i);
				insideSocialItem.setKind(2);
				singleLists.add(insideSocialItem);
			}
			
			Collections.sort(singleLists);
			
			for(int i = 0;i<singleLists.size();i++)
			{
				sociallists.add(singleLists.get(i));
			}
			
		}
		
		// isNoList stays true only when all three groups are empty, e.g. a search that matches
		// nothing.
		if(isNoList)
		{
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(9);
			SocialItem.setName(getString(R.string.Notice_Oops__All_object_tags_follow));
			sociallists.add(SocialItem);
		}
		
		
		// The adapter is notified once all rows are in place, since the list was cleared at the
		// start.
		addTagRadarListAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Fetches tag data. An empty objectId asks for the whole list and a location id asks for that
	 * one entry; the id travels through the task so getRadarTagListResult knows which case it has.
	 * Offline, it shows a connection-error dialog whose OK finishes the activity.
	 */
	private void getRadarTagList(String objectId)
	{
		try
		{
			if (!isInternetWorking)
			{
				// Both branches show the same dialog. isFinishing prevents showing a window on an
				// activity that is closing.
				if (isUrlWrong.equals("false"))
				{
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);

					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});

					if(!isFinishing()) dialog.show();
				}
				else
				{
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);

					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});

					if(!isFinishing()) dialog.show();
				}
			}
			else
			{
				getRadarTagListTask task = new getRadarTagListTask();
				String postUrl = "https://api.sample.example/social/getRadarTagList";
				String postPar = "";
				PackageInfo pinfo = null;
				// Looks up the version name again instead of using the version field. A lookup
				// failure lands in the catch below, and no request is sent.
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName = pinfo.versionName;
				// Form body for the list request; objectId is sent as given, empty for the full
				// list.
				postPar = "user_id=" + defaultUserId + "&code="
						+ defaultTokenCode + "&object=" + objectId  + "&a_v="
						+ versionName + "&t=0";
				String object = objectId;
				// The id is passed again as the third parameter so it comes back with the reply.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postUrl, postPar, object);
			}
		}
		catch (Exception e)
		{
			Log.e("UseSAX", e.getMessage());
		}
	}
	
	/**
	 * Handles the list response. Any "Notice" text that is not a JSON list is a server message. Only the illegal-request
	 * notice is acted on, by sending the user to login; every other notice is dropped without
	 * feedback.
	 */
	public void getRadarTagListResult(String stringResponse, String object)
	{
		// A reply is parsed as a JSON array when it has no Notice text, or when it starts with [
		// even if a tag contains the word Notice.
		if (stringResponse.indexOf("Notice") == -1 || stringResponse.trim().startsWith("["))
		{
			try
			{
				JSONArray getJsonArray = new JSONArray(stringResponse);
				
				// An empty array changes nothing, but the page is still redrawn.
				if(getJsonArray.length()>0)
				{	
					//object
					if(object.length()>0)
					{
						//add object
						JSONObject fromArraySingleItem = (JSONObject)getJsonArray.opt(0);
						
						// Object mode, after a location was posted: the reply's first element
						// holds from_array and object_array for the new entry.
						ArrayList singleFromArrayList =jsonArrayToArrayList(fromArraySingleItem.getJSONArray("from_array"));
						ArrayList singleObjectArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("object_array"));
						
						// The new entry goes to the front of the saved list, so the radarIndex of
						// 0 set below shows it.
						fromArrayList.add(0, singleFromArrayList.get(0));
						
						//compare object
						for(Object objectItem : singleObjectArrayList)
						{
							Map singleObjectArrayItem = new HashMap<String, Object>();
							try
							{
								singleObjectArrayItem = JsonHelper.toMap((JSONObject)objectItem);
							}
							catch (JSONException e)
							{
								
							}
							boolean isHaveEqualObject = false;
							// Merges only tags whose text, ignoring case, is not already known.
							// Each new tag is inserted at the front, so they end up in reverse
							// order of the reply.
							for(Object checkItem : objectArrayList)
							{
								Map checkObjectArrayItem = new HashMap<String, Object>();
								try
								{
									checkObjectArrayItem = JsonHelper.toMap((JSONObject)checkItem);
								}
								catch (JSONException e)
								{
									
								}
								
								if(singleObjectArrayItem.get("tag_text").toString().toLowerCase().equals(checkObjectArrayItem.get("tag_text").toString().toLowerCase()))
								{
									isHaveEqualObject = true;
								}
							}
							if(!isHaveEqualObject)
							{
								objectArrayList.add(0,objectItem);
							}
						}
						
						// Shows the entry just saved.
						radarIndex = 0;
						
					}
					else
					//list
					{
						JSONObject fromArraySingleItem = (JSONObject)getJsonArray.opt(0);
						
						// The lists are replaced wholesale; radarIndex follows the shown entry by its
						// location_id and is kept otherwise, unless it passes the new size.
						String radarLocationId = radarIndex < fromArrayList.size() ? ((JSONObject)fromArrayList.get(radarIndex)).optString("location_id") : "";
						fromArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("from_array"));
						objectArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("object_array"));
						for(int i = 0; i < fromArrayList.size(); i++)
						{
							if(radarLocationId.length() > 0 && radarLocationId.equals(((JSONObject)fromArrayList.get(i)).optString("location_id")))
							{
								radarIndex = i;
							}
						}
						// Example: the shown entry is gone, radarIndex was 5, and only 3 entries
						// came back, so the index becomes 3, the blank page.
						if(radarIndex > fromArrayList.size())
						{
							radarIndex = fromArrayList.size();
						}
					}
					
				}
				
				// Redraws for the new index, list or merged tags; this also runs after an empty
				// array.
				reloadRadarView();
			}
			catch (JSONException e)
			{

				e.printStackTrace();
			}

		}
		else if (stringResponse.equals("Notice_Find a illegal request, please login again."))
		{
			final Dialog dialog = new Dialog(AddTagRadarActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);

			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Error));

			TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.Button_OK));
			positiveButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					Intent intent = new Intent(AddTagRadarActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});

			if(!isFinishing()) dialog.show();
		}
	}
	
	/**
	 * Takes the reply to a location post. A reply carrying location_id = <id> triggers a fetch of
	 * that one entry, which getRadarTagListResult puts at the front and shows.
	 */
	public void putRadarLocationResult(String stringResponse)
	{
		if (stringResponse.indexOf("Notice") == -1)
		{			
			if(stringResponse.indexOf("location_id")>-1)
			{
				// Everything after "location_id = " is taken as the id, e.g. "ok location_id = 57"
				// gives 57.
				String locationIdString = stringResponse.substring(stringResponse.indexOf("location_id = ")+"location_id = ".length());
				
				// A reply with neither Notice nor location_id is ignored.
				getRadarTagList(locationIdString);
			}
			
		}
		else if (stringResponse.equals("Notice_Find a illegal request, please login again."))
		{
			final Dialog dialog = new Dialog(AddTagRadarActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);

			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Error));

			TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.Button_OK));
			positiveButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					Intent intent = new Intent(AddTagRadarActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});

			if(!isFinishing()) dialog.show();
		}
	}
	
	/**
	 * objectTag is an index into socialNewSearchArrayList. The entry's tag_text travels through
	 * the task, so addTagResult can update the matching tags.
	 */
	public void addTag(int objectTag)
	{
		try
		{
			if (!isInternetWorking)
			{
				if (isUrlWrong.equals("false"))
				{
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);

					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});

					dialog.show();
				}
				else
				{
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);

					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});

					dialog.show();
				}
			}
			else
			{
				// An objectTag outside socialNewSearchArrayList throws here; the catch below logs
				// it, and nothing is sent.
				Map singleObjectArrayItem = (Map)socialNewSearchArrayList.get(objectTag);
				// Only new tags are posted; any other related_type does nothing.
				if(singleObjectArrayItem.get("related_type").toString().equals("0"))
				{
					addTagTask task = new addTagTask();
					String postUrl = "https://api.sample.example/social/focusadd";
					String postPar = "";
					// The tag text is trimmed and URL-encoded for the body. The untrimmed text
					// goes as the third task parameter and comes back to addTagResult.
					postPar = "user_id=" + defaultUserId + "&object=" + URLEncoder.encode(singleObjectArrayItem.get("tag_text").toString().trim(),"utf-8") + "&code=" + defaultTokenCode+ "&t=0";
					Log.e("invite",postUrl);
					
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postUrl, postPar, singleObjectArrayItem.get("tag_text").toString());
				}
			}
		}
		catch (Exception e)
		{
			Log.e("UseSAX", e.getMessage());
		}
	}
	/**
	 * objectTag is the tag text that was sent; only related_type "0" entries are sent, so a
	 * rebuild of socialNewSearchArrayList between request and reply does not change it.
	 */
	public void addTagResult(String stringResponse, String objectTag)
	{
		if (stringResponse.indexOf("Notice") > -1)
		{
			if (stringResponse.equals("Notice_Find a illegal request, please login again."))
			{
				final Dialog dialog = new Dialog(AddTagRadarActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);

				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));

				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						Intent intent = new Intent(AddTagRadarActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});

				if(!isFinishing()) dialog.show();
			}
		}
		else
		{
			// Rebuilds the sent tag as a related_type 0 item, so the first branch below is the one
			// taken for every match.
			Map singleObjectArrayItem = new HashMap<String, Object>();
			singleObjectArrayItem.put("tag_text", objectTag);
			singleObjectArrayItem.put("related_type", "0");
			String objectTagText = singleObjectArrayItem.get("tag_text").toString();
			
			//tag
			for(int i =0;i<objectArrayList.size();i++)
			{
				Map checkObjectArrayItem = new HashMap<String, Object>();
				try
				{
					checkObjectArrayItem = JsonHelper.toMap((JSONObject)objectArrayList.get(i));
				}
				catch (JSONException e)
				{
					
				}
				
				String checkString = checkObjectArrayItem.get("tag_text").toString();
				// Marks the object whose tag_text is the added text, ignoring case.
				if(objectTagText.equalsIgnoreCase(checkString))
				{
					if(singleObjectArrayItem.get("related_type").toString().equals("0"))
					{
						// Every tag whose text matches, ignoring case, is switched to type 1 and
						// written back as a new JSONObject. The search below then lists it in no
						// group, so it leaves the screen.
						checkObjectArrayItem.put("related_type", "1");
						Object checkJsonObject = new JSONObject();
						try
						{
							checkJsonObject = JsonHelper.toJSON(checkObjectArrayItem);
						}
						catch (JSONException e)
						{
							
						}
						objectArrayList.set(i, checkJsonObject);
					}
					else if(singleObjectArrayItem.get("related_type").toString().equals("2"))
					{
						
					}
					else if (singleObjectArrayItem.get("related_type").toString().equals("3"))
					{
						
					}
				}
			}
			
			SearchSocialList();
		}
	}
	
	/**
	 * Decides whether mobile or wifi is both connected and available. It then keeps the isUrlWrong
	 * preference, the isUrlWrong field and isInternetWorking in step with that result. Runs on
	 * each broadcast the receiver gets.
	 */
	private void checkNetworkStatus()
	{
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean result = false;
		// Being connected on either transport is required first; availability then decides the
		// result.
		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()))
		{
			// This point is reached only through a connected wifi, so wifi is not null here.
			if (mobile == null)
			{
				if (!wifi.isAvailable())
				{
					result = false;
				}
				else
				{
					result = true;
				}
			}
			else if (!mobile.isAvailable() && !wifi.isAvailable())
			{
				// When both transports are present but neither is available, the result is offline
				// even though one reported connected.
				result = false;
			}
			else
			{
				result = true;
			}
		}
		else
		{
			result = false;
		}
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);

		isUrlWrong = settings.getString("isUrlWrong", "true");
		if (result == false)
		{
			// Offline stores "false", and online removes the key so that reads fall back to
			// "true". The write is skipped when the stored value already matches, and commit
			// writes synchronously before the field is re-read.
			if (!isUrlWrong.equals("false"))
			{
				final SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		else
		{

			if (!isUrlWrong.equals("true"))
			{
				final SharedPreferences.Editor PE = settings.edit();
				PE.remove("isUrlWrong");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}

		// Request paths read this flag before sending.
		isInternetWorking = result;

		if (isInternetWorking)
		{

		}
		else
		{

		}

	}
	
	/**
	 * Formats a time difference as one unit with a count. timeString is read as epoch seconds;
	 * isBefore true measures the time since it, and false the time left until it. This class calls
	 * it only with false, for an entry's expiry.
	 */
	private String countTimeAt(String timeString, boolean isBefore)
	{
		String returnString = "";
	
		if(isBefore)
		{
			long t = Long.parseLong(timeString);
			// Elapsed milliseconds since the given time.
			long time = System.currentTimeMillis() - 1000*t;
	
			// Small units round up, and months and years round down. The long divisions truncate
			// before the final float division. A branch is taken only when its count is at least
			// 2, since each test is count minus 1 above 0. Example: 90 s elapsed gives minute
			// ceil(1.5) = 2, hour 1 and day 1, so the result is 2 minutes.
			long mill = (long) Math.ceil(time / 1000);
			
			long minute = (long) Math.ceil((time / 60 / 1000.0f));
	
			long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
			
			long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f); // 这里的一天是24*60*60*1000毫秒
	
			long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000.0f);
			
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);
	
			StringBuffer sb = new StringBuffer();
			if ((year-1) > 0)
			{
				if(year >=1)
				{
					sb.append(year+getString(R.string.Notice_years));
				}
				else
				{
					sb.append(year+getString(R.string.Notice_year));
				}
			}
			else if ((month-1) > 0)
			{
				if(month >=12)
				{
					sb.append("1"+getString(R.string.Notice_year));
				}
				else
				{
					sb.append(month+getString(R.string.Notice_months));
				}
			}
			else if ((day-1) > 0)
			{
				if(day >=31)
				{
					sb.append("1"+getString(R.string.Notice_month));
				}
				else
				{
					sb.append(day+getString(R.string.Notice_days));
				}
			}
			else if ((hour-1) > 0)
			{
				if(hour >=24)
				{
					sb.append("1"+getString(R.string.Notice_day));
				}
				else
				{
					sb.append(hour+getString(R.string.Notice_hours));
				}
			}
			else if ((minute-1) > 0)
			{
				if(minute == 60)
				{
					sb.append("1"+getString(R.string.Notice_hour));
				}
				else
				{
					sb.append(minute+getString(R.string.Notice_minutes));
				}
			}
			else if ((mill-1) > 0)
			{
				if(mill == 60)
				{
					sb.append("1"+getString(R.string.Notice_minute));
				}
				else
				{
					sb.append(mill+getString(R.string.Notice_seconds));
				}
			}
			else
			{
				sb.append(getString(R.string.Notice_Earlier));
			}
						
			returnString += sb.toString();
		}
		else
		{
			long t = Long.parseLong(timeString);
			// Milliseconds left until the given time; negative once it has passed.
			long time = t*1000 - System.currentTimeMillis();
			
			// All units round down here, so a count must be at least 1 to be used. Example:
			// 90,000,000 ms left gives mill 90000, minute 1500, hour 25, day 1, month 0 and year
			// 0, so the day branch yields 1 plus the singular day string.
			long mill = (long) Math.floor(time / 1000);
			long minute = (long) Math.floor((time / 60 / 1000.0f));
			long hour = (long) Math.floor(time / 60 / 60 / 1000.0f);
			long day = (long) Math.floor(time / 24 / 60 / 60 / 1000.0f); // 这里的一天是24*60*60*1000毫秒
			long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000.0f);
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);

			StringBuffer sb = new StringBuffer();
			
			if (year > 0)
			{
				if(year >1)
				{
					sb.append(year+getString(R.string.Notice_years));
				}
				else 
				{
					sb.append(year+getString(R.string.Notice_year));
				}
			}
			else if (month > 0)
			{
				if(month >=12)
				{
					sb.append("1"+getString(R.string.Notice_year));
				}
				else
				{
					if(month>1)
					{
						sb.append(month+getString(R.string.Notice_months));
					}
					else
					{
						sb.append(month+getString(R.string.Notice_month));
					}
				}
			}
			else if (day > 0)
			{
				if(day >=31)
				{
					sb.append("1"+getString(R.string.Notice_month));
				}
				else
				{
					if(day>1)
					{
						sb.append(day+getString(R.string.Notice_days));
					}
					else
					{
						sb.append(day+getString(R.string.Notice_day));
					}
				}
			}
			else if (hour > 0)
			{
				if(hour >=24)
				{
					sb.append("1"+getString(R.string.Notice_day));
				}
				else
				{
					if(hour>1)
					{
						sb.append(hour+getString(R.string.Notice_hours));
					}
					else
					{
						sb.append(hour+getString(R.string.Notice_hour));
					}
				}
			}
			else if (minute > 0)
			{
				if(minute >=60)
				{
					sb.append("1"+getString(R.string.Notice_hour));
				}
				else
				{
					if(minute>1)
					{
						sb.append(minute+getString(R.string.Notice_minutes));
					}
					else
					{
						sb.append(minute+getString(R.string.Notice_minute));
					}
				}
			}
			else if (mill > 0)
			{
				if(mill >=60)
				{
					sb.append("1"+getString(R.string.Notice_minute));
				}
				else
				{
					if(mill>1)
					{
						sb.append(mill+getString(R.string.Notice_seconds));
					}
					else
					{
						sb.append(mill+getString(R.string.Notice_seconds));
					}
				}
			}
			else
			{
				// Less than one second left, or a time already past, gives the earlier notice.
				sb.append(getString(R.string.Notice_Earlier));
			}
						
			returnString += sb.toString();
		}
		
		
		
		return returnString;
	}
	
	/**
	 * Copies a JSON array into a raw ArrayList, keeping JSONObjects and other values as they are.
	 * A null array gives an empty list, and a read failure returns the items copied so far.
	 */
	private ArrayList jsonArrayToArrayList(JSONArray jsonArray)
    {
        ArrayList arrayList = new ArrayList();
        if (jsonArray != null)
        {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++)
            {
                try
                {
                    arrayList.add(jsonArray.get(i));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return arrayList;
                }
            }
        }
        return arrayList;
    }
	
	/**
	 * Hides the keyboard for whichever view has focus; with no focused view nothing happens.
	 */
	public void resignKeyBoardInView()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		if(getCurrentFocus() != null)
		{
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Starts a reverse-geocoding request for objectLocation. It passes along a zoom level worked
	 * out from the point's distance to the device by the same ladder as addMapMarker, and
	 * getAddressNameResult uses that level to choose how detailed a name to keep. Offline, it
	 * shows the connection-error dialog instead.
	 */
	private void getAddressName(Location objectLocation)
	{
		try
		{
			if (!isInternetWorking)
			{
				if (isUrlWrong.equals("false"))
				{
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);

					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});

					if(!isFinishing()) dialog.show();
				}
				else
				{
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);

					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});

					if(!isFinishing()) dialog.show();
				}
			}
			else
			{						
				Location meLocation = getLocation();
				float zoomLevel = 14.0f;
				float MAP_ZOOM_MAX = addTagRadarGoogleMap.getMaxZoomLevel();
				float MAP_ZOOM_MIN = (float)addTagRadarGoogleMap .getMinZoomLevel();
				float MAP_SIZE = TalmeraHelper.dipToPx(this, 200.0f);
				double disInt;
				
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display =  wm.getDefaultDisplay();	
				float width = display.getWidth();
				
				if(MAP_SIZE>width)
				{
					MAP_SIZE = width;
				}
					disInt = 6371 * Math.acos(Math.cos(Math.toRadians(meLocation.getLatitude()))*Math.cos(Math.toRadians(objectLocation.getLatitude()))*Math.cos(Math.toRadians(objectLocation.getLongitude()) - Math.toRadians(meLocation.getLongitude())) + Math.sin(Math.toRadians(meLocation.getLatitude()))*Math.sin(Math.toRadians(objectLocation.getLatitude())));
		
					if(disInt<0.014*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX;
					}
					else if(disInt<0.025000000000000005*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-1;
					}
					else if(disInt<0.05000000000000001*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-2;
					}
					else if(disInt<0.10000000000000002*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-3;
					}
					else if(disInt<0.20000000000000004*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-4;
					}
					else if(disInt<0.25*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-5;
					}
					else if(disInt<0.5*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-6;
					}
					else if(disInt<1.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-7;
					}
					else if(disInt<3.5*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-8;
					}
					else if(disInt<7.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-9;
					}
					else if(disInt<14.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-10;
					}
					else if(disInt<25.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-11;
					}
					else if(disInt<50.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-12;
					}
					else if(disInt<100.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-13;
					}
					else if(disInt<200.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-14;
					}
					else if(disInt<350.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-15;
					}
					else if(disInt<700.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-16;
					}
					else if(disInt<1400.0*MAP_SIZE*0.004/3)
					{
						zoomLevel = MAP_ZOOM_MAX-17;
					}
					else
					{
						zoomLevel = MAP_ZOOM_MIN;
					}
					if(zoomLevel<0)
					{
						zoomLevel = 0;
					}
					
					getAddressNameTask task = new getAddressNameTask();
					
					// Locale.US keeps a decimal point in the coordinates whatever the device
					// locale, e.g. 12.5, 45.25 becomes latlng=12.500000,45.250000. The language is
					// the text form of the default locale.
					String postUrl = String.format(Locale.US, "http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language="+Locale.getDefault(),objectLocation.getLatitude(), objectLocation.getLongitude());
					// The zoom travels as text, e.g. 13.0, and comes back with the reply.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postUrl,String.valueOf(zoomLevel));
			}
		}
		catch (Exception e)
		{
			Log.e("UseSAX", e.getMessage());
		}
	}
	
	
	/**
	 * Fetches the geocoding reply with a plain GET and returns the body and the zoom text; the
	 * body is null after an I/O error. Unlike the other tasks here, it delivers its result even
	 * while the activity is paused.
	 */
	public class getAddressNameTask extends AsyncTask<String, Void, List<String>>
	{
		@Override
		protected List<String> doInBackground(String... urls)
		{
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try
			{
				URL aURL = new URL(urls[0]);

				HttpURLConnection aHttpURLConnection = (HttpURLConnection) aURL.openConnection();
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1)
				{
					aByteArrayBuffer.append((byte) current);
				}
				// Bytes are read one at a time into a buffer that grows as needed, then decoded
				// with the platform default charset.
				aString = new String(aByteArrayBuffer.toByteArray());
			}
			catch (IOException e)
			{

			}
			// The list always has two elements, so onPostExecute can read both indexes even after
			// a failure.
			aresultList.add(0, aString);
			aresultList.add(1, urls[1]);
			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList)
		{
			String result = resultList.get(0);
			String zoomLevelString = resultList.get(1);

			
			// A null body means the request failed; both branches below show the same error
			// dialog, which finishes the activity.
			if (result != null)
			{
				getAddressNameResult(result, zoomLevelString);
			}
			else
			{
				if (isUrlWrong.equals("false"))
				{	
					final Dialog dialog = new Dialog(AddTagRadarActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);

					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});

					if(!isFinishing()) dialog.show();
				}
				else
				{
					final Dialog dialog = new Dialog(AddTagRadarActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);

					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							finish();
						}
					});

					if(!isFinishing()) dialog.show();
				}
				
			}

		}
	}
	
	/**
	 * Picks a place name from a geocoding reply. Results are scanned in order. A result may
	 * replace the current name only with a finer level than the one kept so far, and only when the
	 * zoom is high enough for that level. The chosen name, or an empty string, goes to
	 * addTagRadarScanAddressName.
	 */
	public void getAddressNameResult(String stringResponse, String zoomLevelString)
	{
		String returnAddressString ="";	
		int returnAddressLevel = 10;
		// The zoom text 13.0 becomes 13.
		int zoomLevel = Double.valueOf(zoomLevelString).intValue();
		
		try
		{
			JSONObject jsonObject = new JSONObject();

			jsonObject = new JSONObject(stringResponse.toString());	
			// Any status other than OK leaves the name empty. A JSON error skips the assignment
			// and keeps the previous name.
			if ("OK".equalsIgnoreCase(jsonObject.getString("status")))
			{
				JSONArray resultsAddressJSONArray = jsonObject.getJSONArray("results");
				for (int i = 0; i < resultsAddressJSONArray.length(); i++)
				{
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
					
					for (int z=0;z<addressComponentsJSONArray.length(); z++)
					{
						JSONObject singleAddressJSONObject = addressComponentsJSONArray.getJSONObject(z);
						
						// The types array is compared as its exact JSON text, so a component
						// matches only when its types list is exactly this pair in this order.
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

					
					
					
					// Levels run from 0 (route) to 7 (country), and lower is finer. Example with
					// zoom 13: route needs above 18, locality above 16 and area level 5 above 14,
					// so the finest usable name is area level 4 (above 12), then level 3 (above
					// 9), and so on. Country has no zoom limit.
					if(addressRouteString.length()>0 && returnAddressLevel>0 && zoomLevel>18)
					{
						returnAddressLevel = 0;
						returnAddressString = addressRouteString;
					}
					else if(addressLocalityString.length()>0 && returnAddressLevel>1 && zoomLevel>16)
					{
						returnAddressLevel = 1;
						returnAddressString = addressLocalityString;
					}
					else if(addressAreaFifthString.length()>0 && returnAddressLevel>2 && zoomLevel>14)
					{
						returnAddressLevel = 2;
						returnAddressString = addressAreaFifthString;
					}
					else if(addressAreaFourthString.length()>0 && returnAddressLevel>3 && zoomLevel>12)
					{
						returnAddressLevel = 3;
						returnAddressString = addressAreaFourthString;
					}
					else if(addressAreaThirdString.length()>0 && returnAddressLevel>4 && zoomLevel>9)
					{
						returnAddressLevel = 4;
						returnAddressString = addressAreaThirdString;
					}
					else if(addressAreaSecondString.length()>0 && returnAddressLevel>5 && zoomLevel>6)
					{
						returnAddressLevel = 5;
						returnAddressString = addressAreaSecondString;
					}
					else if(addressAreaFirstString.length()>0 && returnAddressLevel>6 && zoomLevel>5)
					{
						returnAddressLevel = 6;
						returnAddressString = addressAreaFirstString;
					}
					else if(addressCountryString.length()>0 && returnAddressLevel>7)
					{
						returnAddressLevel = 7;
						returnAddressString = addressCountryString;
					}
					
				}
				

			}
			
			Log.e("address","zoomLevel = "+zoomLevel);
			Log.e("address","returnAddressString = "+returnAddressString);
			// Read by the scan button when the location field is empty.
			addTagRadarScanAddressName = returnAddressString;
		}
		catch (JSONException e) {}
	}
	
	/**
	 * Offers to open the system location settings. isLocationCheck blocks further dialogs until
	 * the dialog is closed, by either button or otherwise.
	 */
	private void enableLocationSettings()
	{
		// open location dailog
		if (!isLocationCheck)
		{
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);

			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Tip));

			TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice__need_to_use_your_Current_Location));

			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.Button_Go));
			positiveButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(settingsIntent);
					isLocationCheck = false;
				}
			});

			Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
			negativeButton.setText(getString(R.string.Button_Later));
			negativeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					isLocationCheck = false;
					dialog.cancel();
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

		// Set after show, because the button handlers run later, on a click, and clear it then. It
		// is also set when isFinishing skipped the show.
		isLocationCheck = true;
	}
	
	/**
	 * Returns the last known device location, preferring the network provider and trying GPS only
	 * when that gives none. As a side effect it registers gpsLocationListener for updates every 60
	 * s or 20 m on each provider it tries. Returns null when both providers are off, no location
	 * is cached, or a call throws.
	 */
	public Location getLocation()
	{
		Location location = null;
		try
		{
			// Stored in the field so that onDestroy can remove the listener.
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!isGPSEnabled && !isNetworkEnabled)
			{
				// Offers the settings dialog at most once per activity instance from here; other
				// callers use enableLocationSettings directly.
				if (!isAskEnableLocationSettings)
				{
					isAskEnableLocationSettings = true;
					enableLocationSettings();
				}
			}
			else
			{
				// The network provider is tried first, with updates every 60000 ms or 20 m.
				if (isNetworkEnabled)
				{
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000 , 20, gpsLocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null)
					{
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}
				// GPS is asked only when the network provider gave no cached location.
				if (isGPSEnabled && location == null)
				{
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 60000, 20, gpsLocationListener);
					Log.d("GPS", "GPS Enabled");
					if (locationManager != null)
					{
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return location;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Kinds 0, 7, 8 and 9 are not opened. In this class 0 marks the section headers, 8 the
		// loading placeholder and 9 the empty notice. Any other row opens FocusActivity.
		if (!(sociallists.get(position).kind == 0) && !(sociallists.get(position).kind == 7) && !(sociallists.get(position).kind == 8) && !(sociallists.get(position).kind == 9))
		{			
			Intent intent = new Intent(this, FocusActivity.class); 
			// The row's name, which is the tag_text, is passed as FocusText.
			intent.putExtra("FocusText",String.valueOf(sociallists.get(position).name));
			startActivity(intent);
		}					
	}
	
	/**
	 * Posts a form body over HTTPS and returns the reply text, or null after an I/O error.
	 * onPostExecute hands the text to putRadarLocationResult unless the activity is paused.
	 */
	public class putRadarLocationTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			String aString = null;
			try
			{
				URL aURL = new URL(urls[0]);
				String content = urls[1];
				
				// The setDefault calls below change the SSL socket factory and hostname verifier
				// for every HttpsURLConnection opened later in the process, not only this one.
				// init with null managers uses the platform defaults for keys and trust.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				SSLContext sslContext = null;
				try
				{
					sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, null, new SecureRandom());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				if(sslContext != null)
				{
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				
				
				
				// The cast requires an https URL.
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				// Both timeouts are 200000 ms, that is 200 seconds.
				aHttpURLConnection.setConnectTimeout(200000); 
				aHttpURLConnection.setReadTimeout(200000);
				      
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches (false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());

				// writeBytes keeps only the low byte of each char, so non-ASCII text must be
				// URL-encoded before it gets here, as the location name is.
				out.writeBytes(content);

				out.flush();
				out.close();
				
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1)
				{
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());

			}
			catch (IOException e)
			{
				Log.d("TAG", e.toString());
			}
			return aString;
		}

		@Override
		protected void onPostExecute(String result)
		{

			// Replies that arrive while paused are dropped without any message; the reload in
			// onResume fetches fresh data.
			if (!isOnPause)
			{
				if (result != null)
				{
					putRadarLocationResult(result);
				}
				else
				{
					if (isUrlWrong.equals("false"))
					{

						final Dialog dialog = new Dialog(AddTagRadarActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);

						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));

						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								finish();
							}
						});

						if(!isFinishing()) dialog.show();
					
					}
					else
					{
						final Dialog dialog = new Dialog(AddTagRadarActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);

						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));

						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								finish();
							}
						});

						if(!isFinishing()) dialog.show();
					}
				}

			}
		}
	}	
	
	/**
	 * The same HTTPS post as putRadarLocationTask, with a third parameter, the object id. The id
	 * is returned next to the reply, so getRadarTagListResult can tell a full-list request from a
	 * single-entry one.
	 */
	public class getRadarTagListTask extends AsyncTask<String, Void, List<String>>
	{
		@Override
		protected List<String> doInBackground(String... urls)
		{
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try
			{
				URL aURL = new URL(urls[0]);
				String content = urls[1];
				
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				SSLContext sslContext = null;
				try
				{
					sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, null, new SecureRandom());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				if(sslContext != null)
				{
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				
				
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000); 
				aHttpURLConnection.setReadTimeout(200000);
				      
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches (false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());

				out.writeBytes(content);

				out.flush();
				out.close();
				
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1)
				{
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());

			}
			catch (IOException e)
			{
				Log.d("TAG", e.toString());
			}
			aresultList.add(0, aString);
			// The body may be null here; onPostExecute checks it.
			aresultList.add(1, urls[2]);

			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList)
		{
			String result = resultList.get(0);
			String object = resultList.get(1);

			// A dropped list reply is not retried; the reload in onResume covers the paused case.
			if (!isOnPause)
			{
				if (result != null)
				{
					getRadarTagListResult(result, object);
				}
				else
				{
					if (isUrlWrong.equals("false"))
					{

						final Dialog dialog = new Dialog(AddTagRadarActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);

						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));

						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								finish();
							}
						});

						if(!isFinishing()) dialog.show();
					
					}
					else
					{
						final Dialog dialog = new Dialog(AddTagRadarActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);

						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));

						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								finish();
							}
						});

						if(!isFinishing()) dialog.show();
					}
				}

			}
		}
	}
	
	/**
	 * Posts a tag addition. The third parameter, the tag text, is returned with the reply so
	 * addTagResult can update the matching tags.
	 */
	public class addTagTask extends AsyncTask<String, Void, List<String>>
	{
		@Override
		protected List<String> doInBackground(String... urls)
		{
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try
			{
				URL aURL = new URL(urls[0]);
				String content = urls[1];
				
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				SSLContext sslContext = null;
				try
				{
					sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, null, new SecureRandom());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				if(sslContext != null)
				{
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				
				
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000); 
				aHttpURLConnection.setReadTimeout(200000);
				      
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches (false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());

				out.writeBytes(content);

				out.flush();
				out.close();
				
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1)
				{
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());

			}
			catch (IOException e)
			{
				Log.d("TAG", e.toString());
			}
			// Element 1 is the tag text that was given as the third parameter.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);

			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList)
		{
			String result = resultList.get(0);
			String objectTag = resultList.get(1);

			// A paused activity drops the reply, so objectArrayList keeps the tag as new until the
			// next reload replaces the list.
			if (!isOnPause)
			{
				if (result != null)
				{
					addTagResult(result, objectTag);
				}
				else
				{
					if (isUrlWrong.equals("false"))
					{

						final Dialog dialog = new Dialog(AddTagRadarActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);

						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));

						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								finish();
							}
						});

						if(!isFinishing()) dialog.show();
					
					}
					else
					{
						final Dialog dialog = new Dialog(AddTagRadarActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);

						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));

						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								finish();
							}
						});

						if(!isFinishing()) dialog.show();
					}
				}

			}
		}
	}
	
	/**
	 * Re-checks connectivity on each wifi or connectivity broadcast. It is registered in onResume
	 * and unregistered in onPause.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			// Runs on the main thread, as receivers registered this way do. The flags it writes
			// are therefore read on the same thread by the click handlers and the tasks'
			// onPostExecute.
			checkNetworkStatus();
		}
	}
}
