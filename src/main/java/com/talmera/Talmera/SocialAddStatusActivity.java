/*
 * Lets the signed-in user pick statuses from a server-provided list, start one as current or end a
 * current one, with text search over the list. On each resume addStatusListTask posts a list
 * request, the JSON reply fills fromArrayList, and SearchSocialList sorts those entries by
 * related_type into three buckets that ShowSectionCount flattens into the rows in sociallists.
 * addStatus and endStatus each post a single change; the reply rewrites the matching fromArrayList
 * entry and reruns the search. A connectivity receiver keeps isInternetWorking and the stored
 * isUrlWrong flag current. While offline, checkDataForShowWrongConnectionError shows either a
 * retry banner with a 5-second retry loop or an error row, and task replies that arrive while
 * paused are dropped.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own row-click listener for socialListView; see onItemClick.
 */
public class SocialAddStatusActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Created and registered in onResume and unregistered in onPause, so each resume gets a new
	 * receiver instance.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	private Button actionbarButton;
	private Button actionbarBackButton;

	EditText searchEditText;
	ImageButton cancelSearchImageButton;
	ImageButton searchImageButton;
	
	/**
	 * Read from the UserDefaultGet preferences in onCreate and sent with every request; both are
	 * empty strings when absent.
	 */
	private String defaultUserId;
	private String defaultTokenCode;
	/**
	 * Mirrors the stored isUrlWrong preference. "false" is written when the network or a list
	 * request fails. The key is removed, so the default "true" is read back, when connectivity
	 * returns or the user retries.
	 */
	public String isUrlWrong;
	ListView socialListView;
	public SocialAddStatusListAdapter socialAddStatusListAdapter;
	/**
	 * Rows drawn by socialListView. Code changes this list in place and then calls
	 * notifyDataSetChanged on the adapter built from it in onCreate.
	 */
	public List<SocialList> sociallists;
	RelativeLayout socialAddStatusHaveRelativeLayout;
	
	/**
	 * JSONObject entries from the server's from_array. Every search rebuilds its buckets from this
	 * list, and addStatusResult and endStatusResult edit it.
	 */
	ArrayList fromArrayList = new ArrayList();
	/**
	 * Filled from the server's object_array in addStatusListResult.
	 */
	public ArrayList objectArrayList = new ArrayList();
	/**
	 * Search buckets holding Map forms of fromArrayList entries with related_type "1", "2" and "0"
	 * in that order. ShowSectionCount renders them in this order, and the row ids it assigns are
	 * indexes into these lists.
	 */
	public ArrayList socialNewSearchArrayList;
	public ArrayList socialMyAskSearchArrayList;
	public ArrayList socialOtherAskSearchArrayList;
	private Button wrongConnectionErrorButton;
	
	/**
	 * Read by the tasks' onPostExecute callbacks to drop replies that arrive while the screen is
	 * paused.
	 */
	volatile boolean isOnPause = false;
	/**
	 * Carries the 5-second auto-retry posted by checkDataForShowWrongConnectionError; onDestroy
	 * clears it.
	 */
	private final Handler retryHandler = new Handler();
	/**
	 * Listener with empty callbacks that getLocation registers for provider updates; onDestroy
	 * removes it.
	 */
	private LocationListener gpsLocationListener;
	/**
	 * True while a connection-error dialog is up, so overlapping failures produce one dialog; the
	 * dialog's OK or cancel resets it.
	 */
	private boolean isOnDiaLog = false;
	private boolean isHaveSearchStatus = false;
	/**
	 * Set once getLocation has asked to enable location and never cleared here, so the prompt
	 * appears at most once per activity instance.
	 */
	private boolean isAskEnableLocationSettings;
	/**
	 * Updated by checkNetworkStatus on each connectivity broadcast. It starts true, so the first
	 * request is attempted before any broadcast arrives.
	 */
	public boolean isInternetWorking = true;
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the stock action bar with the shared custom layout; its title, two buttons and
		// question-mark button are set up below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_social_add_status);
		
		TextView actionbarTextView = (TextView)findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Status));
		
		actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setVisibility(View.VISIBLE);
		// Back and Completed both only finish. Each add or end was already posted to the server
		// when it was made.
		actionbarBackButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		actionbarButton = (Button) findViewById(R.id.actionbarButton);
		actionbarButton.setText(getString(R.string.Button_Completed));
		actionbarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		actionbarButton.setEnabled(true);

		// 問號按鈕
		ImageButton actionbarImageButton = (ImageButton)findViewById(R.id.actionbarImageButton);
		actionbarImageButton.setImageResource(R.drawable.button_guide_q);
		// Shows a tip dialog. OK only closes it, while the second button dismisses it and opens
		// SocialAddFocusActivity on top of this screen.
		actionbarImageButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(SocialAddStatusActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Tip));

				TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_about_status__switch_to_tag, getString(R.string.Title_Plus_Focus)));

				Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				Button negativeButton = (Button)dialog.findViewById(R.id.negativeButton);
				negativeButton.setText(getString(R.string.Button_Plus_Focus));
				negativeButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent socialAddStatusIntent = new Intent(SocialAddStatusActivity.this, SocialAddFocusActivity.class);
						startActivity(socialAddStatusIntent);
					}
				});
				negativeButton.setVisibility(View.VISIBLE);

				dialog.show();
			}
		});
		actionbarImageButton.setVisibility(View.VISIBLE);
		
        // Mode 0 is MODE_PRIVATE. UserId and TokenCode default to empty, and isUrlWrong defaults
        // to "true" when the key is absent.
        final SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		// If the app's own package cannot be found, only the stack trace is printed and version
		// stays null.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		isInternetWorking = true;
		isOnDiaLog = false;

		socialAddStatusHaveRelativeLayout = (RelativeLayout)findViewById(R.id.socialAddStatusHaveRelativeLayout);

        searchEditText = (EditText)findViewById(R.id.searchEditText);
        cancelSearchImageButton = (ImageButton)findViewById(R.id.cancelSearchImageButton);
		// 搜尋鈕
		searchImageButton = (ImageButton)findViewById(R.id.searchImageButton);
		// Works in two steps. When the field lacks focus, a tap only focuses it and forces the
		// keyboard open. When it has focus, a tap hides the keyboard, drops focus, sets the cancel
		// button and runs the search.
		searchImageButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {   
				
			    if (searchEditText.isFocused()) {    
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
						EditText et = (EditText) findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}            	    	
			    	searchEditText.clearFocus();

			    	if (searchEditText.length() == 0) {
						cancelSearchImageButton.setVisibility(View.INVISIBLE);
			    	} else {
						cancelSearchImageButton.setVisibility(View.VISIBLE);
					}
			    	
			    	SearchSocialList();
			    } else {
			    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    	if (!imm.isAcceptingText()) {
			    	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			    	}
			    	searchEditText.requestFocus();
			    }
			}
		});
		
		// 取消鈕
		cancelSearchImageButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {  
				// Clearing the text and then searching with an empty query restores the full,
				// unfiltered three-section list.
				searchEditText.setText("");

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()) {
					EditText et = (EditText) findViewById(R.id.searchEditText);
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				}            	    	
				searchEditText.clearFocus();
					
				cancelSearchImageButton.setVisibility(View.INVISIBLE);
			    	
			    SearchSocialList();
			}
		});
				
		// Keeps the cancel button in step with the text after every edit, including the trim that
		// SearchSocialList writes back.
		searchEditText.addTextChangedListener(new TextWatcher( )
		{
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					cancelSearchImageButton.setVisibility(View.INVISIBLE);
				} else {
					cancelSearchImageButton.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count) {
			}
		});
		
		// Only the keyboard's search action runs a search. Returning true marks every editor
		// action as consumed, so other actions get no default handling either.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				switch (actionId)
				{
				case EditorInfo.IME_ACTION_SEARCH:

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
						EditText et = (EditText) findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
					
					SearchSocialList();
					break;
				default:
				}
				return true;
			}
		});

		socialListView = (ListView)findViewById(R.id.socialListView);
		socialListView.setOnItemClickListener(this);

		// Starts with one loading row of kind 8. Kinds 7, 8 and 9 count as placeholders, so a
		// failure before the first reply swaps this row for the error row instead of showing the
		// banner.
		sociallists = new ArrayList<SocialList>();
		SocialList SocialItem = new SocialList();
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));
		sociallists.add(SocialItem);
		socialAddStatusListAdapter = new SocialAddStatusListAdapter(this, sociallists);
		socialListView.setAdapter(socialAddStatusListAdapter);

        // The buckets stay empty until the first reply; SearchSocialList clears and refills them
        // each time.
        socialNewSearchArrayList = new ArrayList();
        socialMyAskSearchArrayList = new ArrayList();
        socialOtherAskSearchArrayList = new ArrayList();
	}

	/**
	 * Inflates the menu resource named none; selecting the settings item is consumed with no
	 * action.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	  
	/**
	 * Unregistering must stay paired with the registration in onResume. Setting the flag makes
	 * in-flight task replies be ignored until the next resume.
	 */
	@Override
	protected void onPause() {
        unregisterReceiver(internetStateReceiver);

		isOnPause = true;

		super.onPause();
	}

	@Override
	protected void onResume() {
		// These actions cover Wi-Fi state and general connectivity changes; each broadcast only
		// reruns checkNetworkStatus.
		IntentFilter filters = new IntentFilter();
        filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filters.addAction("android.net.wifi.STATE_CHANGE");
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        internetStateReceiver = new internetStateMonitorReceiver();
        registerReceiver(internetStateReceiver, filters);
		isOnPause = false;

        // Records in the application object which screen is in front, with controller id "0" and
        // name "socialAddStatus".
        Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("socialAddStatus");

		// Reloads the list on every resume, including the return from StatusActivity or the
		// location settings. It uses whatever isInternetWorking holds at this moment.
		addStatusList();

		final SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		SharedPreferences.Editor PE = settings.edit();
		// Stores the time of this visit, in milliseconds, under RecordStatusNoticeTime.
		PE.putLong("RecordStatusNoticeTime", System.currentTimeMillis());
		PE.commit();
		
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		isOnPause = false;
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending auto-retry so that addStatusList cannot run after destruction.
		retryHandler.removeCallbacksAndMessages(null);
		if (gpsLocationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsLocationListener);
		}
		super.onDestroy();
	}
	
	/**
	 * A broadcast only refreshes isInternetWorking and isUrlWrong and does not reload the list.
	 * Reloads come from the retry loop, the banner, the retry button or resume.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkNetworkStatus();
		}
	}
	
	/**
	 * Rebuilds the three buckets from fromArrayList and redraws. With an empty query every entry
	 * goes to the bucket of its related_type. With a query, only entries whose status_text
	 * contains it, ignoring case, are kept. Example: stored "Happy" (type "1") and "happy hour"
	 * (type "0") with query "hap" both match, and no text equals "hap". A new entry "hap" is
	 * therefore added to the third bucket, giving one row under the first header and two under the
	 * last. Entries with any other related_type are left out.
	 */
	private void SearchSocialList(){
		socialNewSearchArrayList.clear();
        socialMyAskSearchArrayList.clear();
        socialOtherAskSearchArrayList.clear();
		
        isHaveSearchStatus = false;
        EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
        // Writing the trimmed text back into the field also fires the TextWatcher, so the cancel
        // button follows the trimmed length.
        searchEditText.setText(searchEditText.getText().toString().trim());
        String searchString = searchEditText.getText().toString();
        if (searchString.length() > 0) {
            for (Object fromItem : fromArrayList) {
                Map singleFromArrayItem = new HashMap();
                try {
                    // Each stored JSONObject becomes a Map through JsonHelper. status_text and
                    // related_type are read from it without a null check, so every stored entry
                    // needs both keys.
                    singleFromArrayItem = JsonHelper.toMap((JSONObject) fromItem);
                } catch (JSONException e) {
                }
                
                String checkString = singleFromArrayItem.get("status_text").toString();
                if (checkString.toLowerCase().indexOf(searchString.toLowerCase()) > -1) {
                	if (singleFromArrayItem.get("related_type").toString().equals("1")) {
                		socialNewSearchArrayList.add(singleFromArrayItem);
                	} else if (singleFromArrayItem.get("related_type").toString().equals("2")) {
                		socialMyAskSearchArrayList.add(singleFromArrayItem);
                	} else if (singleFromArrayItem.get("related_type").toString().equals("0")) {
                		socialOtherAskSearchArrayList.add(singleFromArrayItem);
                	}
                }
                
                // The exact, case-insensitive match is tracked across all entries, and it
                // suppresses the synthetic entry added below.
                if (checkString.toLowerCase().equals(searchString.toLowerCase())) {
                	isHaveSearchStatus = true;
                }
            }
            if (!isHaveSearchStatus) {
                // The synthetic entry has from_type "9", related_type "0", status_lifetime "0" and
                // an empty from_content_array. Typed text the list lacks still appears as a row
                // under the third header, and addStatusResult later appends it to fromArrayList.
                Map newSingleObjectArrayItem = new HashMap();
                ArrayList fromContentArrayList = new ArrayList();

                newSingleObjectArrayItem.put("from_content_array", fromContentArrayList);
         		newSingleObjectArrayItem.put("from_type", "9");
         		newSingleObjectArrayItem.put("related_type", "0");
         		newSingleObjectArrayItem.put("status_lifetime", "0");
         		searchString = searchString.trim();
         		newSingleObjectArrayItem.put("status_text", searchString);
         		socialOtherAskSearchArrayList.add(newSingleObjectArrayItem);
			}
        } else {
            for (Object fromItem : fromArrayList) {
                Map singleFromArrayItem = new HashMap();
                try {
                    singleFromArrayItem = JsonHelper.toMap((JSONObject) fromItem);
                } catch (JSONException e) {
                }
                
            	if (singleFromArrayItem.get("related_type").toString().equals("1")) {
            		socialNewSearchArrayList.add(singleFromArrayItem);
            	} else if (singleFromArrayItem.get("related_type").toString().equals("2")) {
            		socialMyAskSearchArrayList.add(singleFromArrayItem);
            	} else if (singleFromArrayItem.get("related_type").toString().equals("0")) {
            		socialOtherAskSearchArrayList.add(singleFromArrayItem);
            	}
            }
        }
        
		ShowSectionCount();
	}

	/**
	 * Flattens the buckets into sociallists. Each non-empty bucket gets a kind 0 header reading
	 * "title - count", then one row per entry with kind 1, 2 or 3. Each row's id is the entry's
	 * index within its bucket, not its list position. Example: two current entries and one earlier
	 * entry give header, 1(id 0), 1(id 1), header, 2(id 0).
	 */
	private void ShowSectionCount(){
		boolean isNoList = true;
		sociallists.clear();
        SocialList SocialItem;
        SocialList insideSocialItem;
        
        if (socialNewSearchArrayList.size() > 0) {
        	isNoList = false;
    		SocialItem = new SocialList();
    		SocialItem.setName(getString(R.string.Title_Status_now) + " - " + socialNewSearchArrayList.size());
    		SocialItem.setKind(0);
    		sociallists.add(SocialItem);
	        for (int i = 0; i < socialNewSearchArrayList.size(); i++) {
	            Map singleItem = (Map)socialNewSearchArrayList.get(i);
	            insideSocialItem = new SocialList();
				String nameString = singleItem.get("status_text").toString();
				insideSocialItem.setName(nameString);
	        	insideSocialItem.setIsfix(true);
				insideSocialItem.setId(i);
	        	insideSocialItem.setKind(1);
	            sociallists.add(insideSocialItem);
	        }
        }

        if (socialMyAskSearchArrayList.size() > 0) {
        	isNoList = false;
            SocialItem = new SocialList();
            SocialItem.setName(getString(R.string.Title_Status_expired_earlier) + " - " + socialMyAskSearchArrayList.size());
            SocialItem.setKind(0);
            sociallists.add(SocialItem);
			for (int i = 0; i < socialMyAskSearchArrayList.size(); i++) {
				Map singleItem = (Map)socialMyAskSearchArrayList.get(i);
				insideSocialItem = new SocialList();
				String nameString = singleItem.get("status_text").toString();
				insideSocialItem.setName(nameString);
				insideSocialItem.setIsfix(true);
				insideSocialItem.setId(i);
				insideSocialItem.setKind(2);
				sociallists.add(insideSocialItem);
			}
        }

        if (socialOtherAskSearchArrayList.size() > 0) {
        	isNoList = false;
	    	SocialItem = new SocialList();
	    	SocialItem.setName(getString(R.string.Title_Status_might_have) + " - " + socialOtherAskSearchArrayList.size());
	    	SocialItem.setKind(0);
	    	sociallists.add(SocialItem);
	        for (int i = 0; i < socialOtherAskSearchArrayList.size(); i++) {
	            Map singleItem = (Map)socialOtherAskSearchArrayList.get(i);
	            insideSocialItem = new SocialList();
				String nameString = singleItem.get("status_text").toString();
				insideSocialItem.setName(nameString);
	        	insideSocialItem.setIsfix(true);
				insideSocialItem.setId(i);
	        	insideSocialItem.setKind(3);
	            sociallists.add(insideSocialItem);
	        }
        }
        
        // When all three buckets are empty, the list holds a single kind 9 row. onItemClick and
        // checkDataForShowWrongConnectionError both treat that row as a placeholder.
        if (isNoList) {
        	SocialItem = new SocialList();
       		SocialItem.setKind(9);//沒有狀態
       		SocialItem.setName(getString(R.string.Notice_Oops__All_object_status_have));
       		sociallists.add(SocialItem);
        }

        socialAddStatusListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Requests the full status list. Offline, it records isUrlWrong "false" and shows the error
	 * state unless an error dialog is up. Online, it starts hiding a visible error banner and
	 * starts addStatusListTask. Any exception, including a failed package lookup, is only logged.
	 */
	private void addStatusList() {
		Log.e("addStatusList()", "start");
        try {
		    if (!isInternetWorking) {
                if (isUrlWrong.equals("true")) {
                    SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                    SharedPreferences.Editor PE = settings.edit();
                    PE.putString("isUrlWrong", "false");
                    PE.commit();
                    isUrlWrong = settings.getString("isUrlWrong", "true");
                }
	    	    
	    	    if (!isOnDiaLog) {
		    	    checkDataForShowWrongConnectionError();
	    	    }
		    } else {
		    	
				// The banner's hide animation runs only when the banner is on screen;
				// showWrongConnectionWorking then clears the field.
				if (wrongConnectionErrorButton != null) {
					if (wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
						showWrongConnectionWorking();
					}
				}
				
		    	addStatusListTask task = new addStatusListTask();
		        // Only the first two slots are filled, and addStatusListTask reads only urls[0]
		        // and urls[1].
		        String[] params = new String[3];
		        String version = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		        String postUrl = "https://api.statusapp.example/social/addStatusList";
		        // The form body carries user id, token, app version and t=0, each appended as it
		        // is.
		        String postPar = "user_id=" + defaultUserId + "&code=" + defaultTokenCode + "&a_v=" + version + "&t=0";
				
				// l_x and l_y carry latitude and longitude only when getLocation returns a last
				// known fix; otherwise the request omits them. Calling getLocation may also open
				// the location prompt.
				Location getLocation = getLocation();
				if (getLocation != null) {
					double x = getLocation.getLatitude();
					double y = getLocation.getLongitude();
					postPar = postPar + "&l_x=" + String.valueOf(x) + "&l_y=" + String.valueOf(y);
				}
		        
		        params[0] = postUrl;
		        params[1] = postPar;
			    Log.e("test", postUrl);
		        // The thread-pool executor lets this request run alongside an add or end request
		        // instead of queuing behind it on the serial default executor.
		        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);//run this task use multi-thread
		    }
        } catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
	}
	
	public void addStatusListResult(String stringResponse) {
		// Any response containing "Notice" that is not a JSON list is a server message, not JSON. Only the re-login
		// message gets a dialog, and other messages are ignored.
		if (stringResponse.indexOf("Notice") == -1 || stringResponse.trim().startsWith("[")) {
	        try {
		        JSONArray getJsonArray;
			    // A reply is a JSON array whose first object carries from_array and object_array.
			    // An empty array leaves the previous lists in place, and the search still reruns,
			    // so the loading row gives way to sections or to the kind 9 row.
			    getJsonArray = new JSONArray(stringResponse);
			
			    int resultLength = getJsonArray.length();
	            if (resultLength > 0) {
	                JSONObject fromArraySingleItem = (JSONObject) getJsonArray.opt(0);
	                fromArrayList = TalmeraHelper.jsonArrayToArrayList(fromArraySingleItem.getJSONArray("from_array"));
	                objectArrayList = TalmeraHelper.jsonArrayToArrayList(fromArraySingleItem.getJSONArray("object_array"));
	            }
	            
	            SearchSocialList();
	        } catch (JSONException e) {
				// Malformed JSON is only printed, and the rows stay as they were, for example the
				// loading row on the first load.
				e.printStackTrace();
			}
		} else if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
			// Only this exact text opens the re-login dialog. Its OK opens LoginActivity and
			// finishes this screen, and the dialog is not shown if the activity is already
			// finishing.
			final Dialog dialog = new Dialog(SocialAddStatusActivity.this);
       		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		dialog.setContentView(R.layout.dialog_custom);

        		TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
        		titleTextView.setText(getString(R.string.Title_Error));

        		TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
        		messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

        		Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
        		positiveButton.setText(getString(R.string.Button_OK));
        		positiveButton.setOnClickListener(new OnClickListener(){
        			@Override
        			public void onClick(View v) {
        				dialog.dismiss();

					Intent intent = new Intent(SocialAddStatusActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
        			}
        		});

        		if (!isFinishing()) dialog.show();
		}
	}
	
	/**
	 * Posts a request to start the status at index objectTag of the bucket chosen by relatedType:
	 * 2 picks the second bucket and 0 the third. listViewIndex is the row position whose control
	 * button is re-enabled on the offline path.
	 */
	public void addStatus(final int objectTag, final int relatedType, final int listViewIndex) {
		Log.e("addStatus", "addStatus");

        try {
        	// Offline, the first failure shows a dialog whose OK re-enables the row's control
        	// button, shows the error state and clears isOnDiaLog. A failure while a dialog is
        	// already up does the same work without a second dialog.
        	if (!isInternetWorking) {
			    if (!isOnDiaLog) {
	    			isOnDiaLog =true;
	    			final int getIndex = listViewIndex;
			        final Dialog dialog = new Dialog(SocialAddStatusActivity.this);
	        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
	
			        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));

			        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener(){
			        	@Override
			        	public void onClick(View v) {
			        		dialog.dismiss();
	        				updateViewButtonEnabled(getIndex, R.id.controlImageButton, true);
			        		checkDataForShowWrongConnectionError();
			        		isOnDiaLog = false;
			        	}
			        });
			        
			        // Cancelling the dialog, for example with Back, runs the OK handler, so
			        // isOnDiaLog is reset however the dialog closes.
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        dialog.show();
			    } else {
	        		final int getIndex = listViewIndex;
	        		updateViewButtonEnabled(getIndex, R.id.controlImageButton, true);
			    	checkDataForShowWrongConnectionError();
			    }
			} else {

				if (wrongConnectionErrorButton != null) {
					if (wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
						showWrongConnectionWorking();
					}
				}
				
				Map singleFromArrayItem = new HashMap();
		    	// relatedType must be 2 or 0. Other values leave the map empty, and reading
		    	// related_type from it throws into the outer catch, which only logs.
		    	if (relatedType == 2) {
		    		singleFromArrayItem = (Map)socialMyAskSearchArrayList.get(objectTag);
		    	} else if (relatedType == 0) {
		    		singleFromArrayItem = (Map)socialOtherAskSearchArrayList.get(objectTag);
		    	}
		    	
		    	// The request is sent only while the bucket entry's related_type still equals
		    	// relatedType, that is, while the index still points into the bucket the row was
		    	// built from.
		    	if (singleFromArrayItem.get("related_type").toString().equals(String.valueOf(relatedType))) {
		    		addStatusTask task = new addStatusTask();
		    		task.statusItem = singleFromArrayItem;
			        String[] params = new String[4];
			        String postUrl = "https://api.statusapp.example/social/statusAdd";
			        // object is the trimmed status_text, URL-encoded as UTF-8; user id and token
			        // are appended as they are.
			        String postPar = "user_id=" + defaultUserId + "&object=" + URLEncoder.encode(singleFromArrayItem.get("status_text").toString().trim(), "utf-8") + "&code=" + defaultTokenCode +"&t=0";
	
			        Log.e("end", postUrl);
	        		params[0] = postUrl;
			        params[1] = postPar;
			        // objectTag and relatedType travel through the task and come back as the
			        // second and third elements of its result.
			        params[2] = String.valueOf(objectTag);
			        params[3] = String.valueOf(relatedType);
			        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);//run this task use multi-thread
		    	}
			}
        } catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
	}
	
	/**
	 * Applies an add reply on the main thread. A reply containing "Notice" counts as a server
	 * message: the re-login text opens the dialog, and any other message is ignored without
	 * changing the list.
	 */
	public void addStatusResult(String stringResponse, Map singleFromArrayItem, String relatedType) {
		if (stringResponse.indexOf("Notice") > -1) {
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog = new Dialog(SocialAddStatusActivity.this);
        				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        				dialog.setContentView(R.layout.dialog_custom);

        				TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
        				titleTextView.setText(getString(R.string.Title_Error));

        				TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
        				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

        				Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
        				positiveButton.setText(getString(R.string.Button_OK));
        				positiveButton.setOnClickListener(new OnClickListener(){
        					@Override
        					public void onClick(View v) {
        						dialog.dismiss();

        						Intent intent = new Intent(SocialAddStatusActivity.this, LoginActivity.class);
        						startActivity(intent);
        						finish();
        					}
        				});

        				if (!isFinishing()) dialog.show();
			}
        	} else {
		    	// singleFromArrayItem is the entry the request was sent for, kept by the task, so a
		    	// rebuild of the buckets in the meantime does not change it.

		    	boolean isNeedBuildSearchStatus = true;
		    	// This runs after a successful add, and it marks as current the stored entry
		    	// whose text is the added text, ignoring case. If nothing matches, the picked
		    	// entry itself is appended with related_type "1".
		    	final String fromStatusText = singleFromArrayItem.get("status_text").toString();
			    // Example: the sent entry "tired" with related_type "0" matches the stored
			    // "Tired". The stored entry becomes type "1", is turned back into JSON and written
			    // at the same index, so the rerun search moves it under the first header. Every
			    // case-insensitive match is updated, not only the first.
			    for (int i = 0; i < fromArrayList.size(); i++) {
			        Map checkFromArrayItem = new HashMap();
			        try {
			            checkFromArrayItem = JsonHelper.toMap((JSONObject) fromArrayList.get(i));
			        } catch (JSONException e) {
			        }
		    		final String checkString = checkFromArrayItem.get("status_text").toString();

	                if (fromStatusText.equalsIgnoreCase(checkString)) {
				    	// The branch is chosen by the sent entry's type, and only the stored entry
				    	// changes. Type "1" leaves the stored entry as it is but still counts as
				    	// found.
				    	if (singleFromArrayItem.get("related_type").toString().equals("1")) {
				    	} else if (singleFromArrayItem.get("related_type").toString().equals("2")) {
				    		checkFromArrayItem.put("related_type", "1");
				    		Object o = new JSONObject();
							try {
								o = JsonHelper.toJSON(checkFromArrayItem);
							} catch (JSONException e) {
							}
							// If turning the map back into JSON throws, an empty JSONObject is
							// written at that index.
							fromArrayList.set(i, o);
				    	} else if (singleFromArrayItem.get("related_type").toString().equals("0")) {
				    		checkFromArrayItem.put("related_type", "1");
				    		Object o = new JSONObject();
							try {
								o = JsonHelper.toJSON(checkFromArrayItem);
							} catch (JSONException e) {
							}
							fromArrayList.set(i, o);
				    	}
				    	isNeedBuildSearchStatus = false;
					}
			    }
				if (isNeedBuildSearchStatus) {
		    		// This is the entry the task kept, which may still sit in a search bucket, so the
		    		// put can also change that bucket entry until SearchSocialList rebuilds the buckets.
		    		Map newSingleFromArrayItem = singleFromArrayItem;
		    		newSingleFromArrayItem.put("related_type", "1");
		    		Object o = new JSONObject();
					try {
						o = JsonHelper.toJSON(newSingleFromArrayItem);
					} catch (JSONException e) {
					}
					// The entry is appended at the end, so a newly added status appears last in
					// its section after the rerun.
					fromArrayList.add(o);
				}
		    	
				// Rebuilds buckets and rows so the change shows; the query still in searchEditText
				// keeps filtering.
				SearchSocialList();
        	}
	}
	
	/**
	 * Posts a request to end the current status at index objectTag of the first bucket.
	 * listViewIndex is the row whose control button is re-enabled on the offline path, which works
	 * as in addStatus.
	 */
	public void endStatus(final int objectTag, final int listViewIndex) {
		Log.e("endStatus", "endStatus");

        try {
        	if (!isInternetWorking) {
			    if (!isOnDiaLog) {
	    			isOnDiaLog =true;
	    			final int getIndex = listViewIndex;
			        final Dialog dialog = new Dialog(SocialAddStatusActivity.this);
	        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
	
			        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));

			        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener(){
			        	@Override
			        	public void onClick(View v) {
			        		dialog.dismiss();
	        				updateViewButtonEnabled(getIndex, R.id.controlImageButton, true);
			        		checkDataForShowWrongConnectionError();
			        		isOnDiaLog = false;
			        	}
			        });
			        
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        dialog.show();
			    } else {
	        		final int getIndex = listViewIndex;
	        		updateViewButtonEnabled(getIndex, R.id.controlImageButton, true);
			    	checkDataForShowWrongConnectionError();
			    }
			} else {

				if (wrongConnectionErrorButton != null) {
					if (wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
						showWrongConnectionWorking();
					}
				}

				// Only current entries can be ended. The index is read from the first bucket, and
				// the request is sent only while that entry's related_type is still "1".
				Map singleFromArrayItem = (Map)socialNewSearchArrayList.get(objectTag);
		    	if (singleFromArrayItem.get("related_type").toString().equals("1")) {
			        endStatusTask task = new endStatusTask();
			        task.statusItem = singleFromArrayItem;
			        // Three params: URL, body and objectTag, which endStatusTask returns as its
			        // second result element.
			        String[] params = new String[3];
			        String postUrl = "https://api.statusapp.example/social/statusEnd";
			        String postPar = "user_id=" + defaultUserId + "&object=" + URLEncoder.encode(singleFromArrayItem.get("status_text").toString().trim(), "utf-8") + "&code=" + defaultTokenCode +"&t=0";
	
			        Log.e("end", postUrl);
	        		params[0] = postUrl;
			        params[1] = postPar;
			        params[2] = String.valueOf(objectTag);
			        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);//run this task use multi-thread
		    	}
			}
        } catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
	}
	
	/**
	 * Applies an end reply on the main thread; "Notice" replies are handled as in addStatusResult.
	 */
	public void endStatusResult(String stringResponse, Map singleFromArrayItem) {
		if (stringResponse.indexOf("Notice") > -1) {
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog = new Dialog(SocialAddStatusActivity.this);
        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		dialog.setContentView(R.layout.dialog_custom);
        		
        		TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
       			titleTextView.setText(getString(R.string.Title_Error));

       			TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
       			messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

       			Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
       			positiveButton.setText(getString(R.string.Button_OK));
       			positiveButton.setOnClickListener(new OnClickListener(){
       				@Override
       				public void onClick(View v) {
       					dialog.dismiss();

       					Intent intent = new Intent(SocialAddStatusActivity.this, LoginActivity.class);
       					startActivity(intent);
       					finish();
       				}
       			});

       			if (!isFinishing()) dialog.show();
			}
        	} else {
        		// singleFromArrayItem is the entry the request was sent for, kept by the task. The
        		// stored entry whose text is the ended text, ignoring case, goes from
        		// related_type "1" to "2". Entries of type "2" or "0" are left alone.

		    	final String fromStatusText = singleFromArrayItem.get("status_text").toString();
			    for (int i = 0; i < fromArrayList.size(); i++) {
			        Map checkFromArrayItem = new HashMap();
			        try {
			            checkFromArrayItem = JsonHelper.toMap((JSONObject) fromArrayList.get(i));
			        } catch (JSONException e) {
			        }
		    		final String checkString = checkFromArrayItem.get("status_text").toString();

	                if (fromStatusText.equalsIgnoreCase(checkString)) {
				    	// Example: ending "Busy" when the sent copy has type "1" turns the stored
				    	// "busy" entry into type "2", so after the rerun it shows under the second
				    	// header.
				    	if (singleFromArrayItem.get("related_type").toString().equals("1")) {
				    		checkFromArrayItem.put("related_type", "2");
				    		Object o = new JSONObject();
							try {
								o = JsonHelper.toJSON(checkFromArrayItem);
							} catch (JSONException e) {
							}
							// If the conversion back to JSON throws, an empty JSONObject replaces
							// the entry.
							fromArrayList.set(i, o);
				    	} else if (singleFromArrayItem.get("related_type").toString().equals("2")) {
				    	} else if (singleFromArrayItem.get("related_type").toString().equals("0")) {
				    	}
					}
			    }
				SearchSocialList();
        	}
	}

    //檢查是否有網路
    private void checkNetworkStatus() {
        // Connected means mobile or Wi-Fi reports isConnected and one of them reports isAvailable.
        // When there is no mobile network info, the connected one must be Wi-Fi, so only its
        // availability is checked.
        boolean result = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
			if (mobile == null) {
				if (wifi.isAvailable()) {
					result = true;
				}
			} else {
				if (mobile.isAvailable() || wifi.isAvailable()) {
					result = true;
				}
			}
        }
        
        // isUrlWrong is re-read from preferences each time. Offline writes "false", and online
        // removes the key so the default "true" applies. Each write is skipped when the value
        // already matches.
        final SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        isUrlWrong = settings.getString("isUrlWrong", "true");

        if (!result) {
            if (!isUrlWrong.equals("false")) {
                SharedPreferences.Editor PE = settings.edit();
                PE.putString("isUrlWrong", "false");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        } else {
            if (!isUrlWrong.equals("true")) {
                SharedPreferences.Editor PE = settings.edit();
                PE.remove("isUrlWrong");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        }

        // addStatusList, addStatus and endStatus read this flag to choose between sending a
        // request and showing the error state.
        isInternetWorking = result;

        if (isInternetWorking) { 
        	Log.e("checkNetworkStatus", "連線");
        } else {
        	Log.e("checkNetworkStatus", "網路連線錯誤");
        }
    }
	
	/**
	 * Turns a Unix timestamp in seconds into relative-time text using unit strings from resources.
	 * It gives elapsed time when isBefore and remaining time otherwise. timeString must parse as a
	 * long, or parseLong throws.
	 */
	private String countTimeAt(String timeString, boolean isBefore){
	  
		String returnString;
		if (isBefore) {
			long t = Long.parseLong(timeString);
			// Milliseconds elapsed since the timestamp.
			long time = System.currentTimeMillis() -1000*t;
	
			long mill = (long) Math.ceil(time / 1000);
			// Each unit divides as long first and by a float only at the last step, then rounds
			// up. Example: 150000 ms gives mill 150, minute 3 (2500 / 1000.0 = 2.5), hour 1, day
			// 1, month 0 and year 0.
			long minute = (long) Math.ceil(time / 60/ 1000.0f);
			long hour = (long) Math.ceil(time / 60/ 60/ 1000.0f);
			long day = (long) Math.ceil(time / 24 / 60/ 60/ 1000.0f);
			long month = (long) Math.floor(time / 30 / 24 / 60/ 60/1000.0f);
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60/ 60/ 1000.0f);
	
			StringBuffer sb = new StringBuffer();
			// Each test subtracts one, so a unit is used only when its count is at least 2. For
			// the 150000 ms example, year, month, day and hour all fail, and the text is "3" plus
			// the minutes unit.
			if (year - 1> 0) {
				if (year >= 1) {
					sb.append(year + getString(R.string.Notice_years));
				} else {
					sb.append(year + getString(R.string.Notice_year));
				}
			} else if (month - 1 > 0) {
				if (month >= 12) {
					sb.append("1" + getString(R.string.Notice_year));
				} else {
					sb.append(month + getString(R.string.Notice_months));
				}
			} else if (day - 1 > 0) {
				if (day >= 31) {
					sb.append("1" + getString(R.string.Notice_month));
				} else {
					sb.append(day + getString(R.string.Notice_days));
				}
			} else if (hour - 1 > 0) {
				if (hour >= 24) {
					sb.append("1" + getString(R.string.Notice_day));
				} else {
					sb.append(hour + getString(R.string.Notice_hours));
				}
			} else if (minute - 1 > 0) {
				if (minute == 60) {
					sb.append("1" + getString(R.string.Notice_hour));
				} else {
					sb.append(minute + getString(R.string.Notice_minutes));
				}
			} else if (mill - 1 > 0) {
				if (mill == 60) {
					sb.append("1" + getString(R.string.Notice_minute));
				} else {
					sb.append(mill + getString(R.string.Notice_seconds));
				}
			} else {
				// Anything under 2000 ms elapsed, where mill is below 2, gives the Earlier text.
				sb.append(getString(R.string.Notice_Earlier));
			}
			returnString = sb.toString();
	
		} else {
			 
			long t = Long.parseLong(timeString);
			// Milliseconds remaining until the timestamp; this is negative for a timestamp already
			// past.
			long time = t*1000 - System.currentTimeMillis();
			// In this branch every unit rounds down. Example: 90000 ms gives mill 90 and minute 1
			// (1500 / 1000.0 = 1.5), with hour and larger units at 0, so the text is "1" plus the
			// singular minute unit.
			long mill = (long) Math.floor(time / 1000);
			long minute = (long) Math.floor(time / 60 / 1000.0f);
			long hour = (long) Math.floor(time / 60 / 60/ 1000.0f);
			long day =(long) Math.floor(time / 24 / 60 / 60/ 1000.0f);
			long month = (long) Math.floor(time / 30 / 24 / 60 / 60/1000.0f);
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60/ 1000.0f);
	 
			StringBuffer sb = new StringBuffer();
			if (year > 0) {
				if (year > 1) {
					sb.append(year + getString(R.string.Notice_years));
				} else {
					sb.append(year + getString(R.string.Notice_year));
				}
			} else if (month > 0) {
				if (month >= 12) {
					sb.append("1" + getString(R.string.Notice_year));
				} else if (month > 1) {
					sb.append(month + getString(R.string.Notice_months));
				} else {
					sb.append(month + getString(R.string.Notice_month));
				}
			} else if (day > 0) {
				if (day >= 31) {
					sb.append("1" + getString(R.string.Notice_month));
				} else if (day > 1) {
					sb.append(day + getString(R.string.Notice_days));
				} else {
					sb.append(day + getString(R.string.Notice_day));
				}
			} else if (hour > 0) {
				if (hour >= 24) {
					sb.append("1" + getString(R.string.Notice_day));
				} else if (hour > 1) {
					sb.append(hour + getString(R.string.Notice_hours));
				} else {
					sb.append(hour + getString(R.string.Notice_hour));
				}
			} else if (minute > 0) {
				if (minute >= 60) {
					sb.append("1" + getString(R.string.Notice_hour));
				} else if (minute > 1) {
					sb.append(minute + getString(R.string.Notice_minutes));
				} else {
					sb.append(minute + getString(R.string.Notice_minute));
				}
			} else if (mill > 0) {
				if (mill >= 60) {
					sb.append("1" + getString(R.string.Notice_minute));
				} else if (mill > 1) {
					sb.append(mill + getString(R.string.Notice_seconds));
				} else {
					sb.append(mill + getString(R.string.Notice_seconds));
				}
			} else {
				// Under one second remaining, or a timestamp already past, gives the Earlier text.
				sb.append(getString(R.string.Notice_Earlier));
			}
			returnString = sb.toString();
		}
		return returnString;
	}

	/**
	 * Hides the keyboard for whichever view has focus and does nothing when no view is focused.
	 * HIDE_NOT_ALWAYS leaves open a keyboard the user opened explicitly.
	 */
	public void resignKeyBoardInView(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
            		InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	
	/**
	 * Header (0), error (7), loading (8) and empty (9) rows are ignored. A status row opens
	 * StatusActivity with its text as the StatusText extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		
		if (sociallists.get(position).kind != 0 && sociallists.get(position).kind != 8 && sociallists.get(position).kind != 7 && sociallists.get(position).kind != 9) {
			Intent intent = new Intent(this, StatusActivity.class);
			intent.putExtra("StatusText", String.valueOf(sociallists.get(position).name));
		    
			this.startActivity(intent);
		}
	}
	
	/**
	 * Posts one end request off the main thread. statusItem must be set before execute, because
	 * onPostExecute hands it to endStatusResult.
	 */
	public class endStatusTask extends AsyncTask<String, Void, List<String>> {
		Map statusItem;

		@Override
		protected List<String> doInBackground(String... urls) {
            String aString = null;
            
	        List<String> aresultList = new ArrayList<String>();

            try {

    			URL aURL = new URL(urls[0]);
                String content = urls[1];
                
        		//解決編寫認證的問題
                @SuppressWarnings("deprecation")
                final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                // This sets the default verifier for every HttpsURLConnection in the process, not
                // only this one, before the connection opens.
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);  

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
                // 200000 ms, that is 200 seconds, for connecting and for each read.
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);//不允許緩存
                aHttpURLConnection.setInstanceFollowRedirects(true);//設定跟隨重定向
                aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

                aHttpURLConnection.connect();
                DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream()); // 輸出流
                // writeBytes keeps only the low byte of each char, so the body must be ASCII to
                // arrive unchanged.
                out.writeBytes(content);// socket寫入流
                out.flush(); // 清空socket寫入流
                out.close(); // 最後要記得關閉socket寫入流

                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
    
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                int current = 0;
                // Reads the reply one byte at a time into a growable buffer until the end of the
                // stream.
                while ((current = aBufferedInputStream.read()) != -1) {
                        aByteArrayBuffer.append((byte) current);
                }
                // The bytes are decoded with the platform default charset.
                aString = new String(aByteArrayBuffer.toByteArray());

            } catch (IOException e) {
                // Any I/O failure, including an HTTP error status surfacing from getInputStream,
                // leaves aString null, and onPostExecute treats null as a connection error.
                Log.d("TAG", e.toString());
            }
            // Result list: element 0 is the reply or null, element 1 the objectTag string.
            aresultList.add(0, aString);
            aresultList.add(1, urls[2]);
	        return aresultList;
		}
		
		@Override
		protected void onPostExecute(List<String> resultList) {
            String result = resultList.get(0);
            String objectTag = resultList.get(1);
        	// Results that arrive after onPause are dropped. isOnPause is cleared again in
        	// onResume.
        	if (!isOnPause) {
        		if (result != null) {
	                endStatusResult(result, statusItem);
                } else {
					// A null reply gets one error dialog at a time. Its OK or cancel refreshes the
					// rows, shows the error state and clears isOnDiaLog. A failure while the
					// dialog is up does the refresh and error state without a dialog.
					if (!isOnDiaLog) {
                        isOnDiaLog = true;
                        final Dialog dialog = new Dialog(SocialAddStatusActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);

                        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));

                        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

                        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                    dialog.dismiss();
                                    socialAddStatusListAdapter.notifyDataSetChanged();
                                    checkDataForShowWrongConnectionError();
                                    isOnDiaLog = false;
                            }
                        });

                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface d) {
                                positiveButton.performClick();
                            }
                        });
                        if (!isFinishing()) dialog.show();
                    } else {
                        socialAddStatusListAdapter.notifyDataSetChanged();
                        checkDataForShowWrongConnectionError();
                    }
                }
        	}
		}
	}
	
	/**
	 * Works like endStatusTask for add requests, with relatedType added as a third result element.
	 */
	public class addStatusTask extends AsyncTask<String, Void, List<String>> {
		Map statusItem;

		@Override
		protected List<String> doInBackground(String... urls) {
            String aString = null;
            
	        List<String> aresultList = new ArrayList<String>();

            try {

    			URL aURL = new URL(urls[0]);
                String content = urls[1];
                
        		//解決編寫認證的問題
                @SuppressWarnings("deprecation")
                final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);  

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);//不允許緩存
                aHttpURLConnection.setInstanceFollowRedirects(true);//設定跟隨重定向
                aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

                aHttpURLConnection.connect();
                DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream()); // 輸出流
                out.writeBytes(content);// socket寫入流
                out.flush(); // 清空socket寫入流
                out.close(); // 最後要記得關閉socket寫入流

                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
    
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = aBufferedInputStream.read()) != -1) {
                        aByteArrayBuffer.append((byte) current);
                }
                aString = new String(aByteArrayBuffer.toByteArray());

            } catch (IOException e) {
                Log.d("TAG", e.toString());
            }
            aresultList.add(0, aString);
            aresultList.add(1, urls[2]);
            aresultList.add(2, urls[3]);
	        return aresultList;
		}
		
		@Override
		protected void onPostExecute(List<String> resultList) {
            String result = resultList.get(0);
            String objectTag = resultList.get(1);
            String relatedType = resultList.get(2);
        	// A reply arriving while paused is thrown away even though the add was sent. The
        	// change shows only after onResume reloads the list.
        	if (!isOnPause) {
        		if (result != null) {
	                addStatusResult(result, statusItem, relatedType);
                } else {
					if (!isOnDiaLog) {
                        isOnDiaLog = true;
                        final Dialog dialog = new Dialog(SocialAddStatusActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);

                        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));

                        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

                        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                    dialog.dismiss();
                                    socialAddStatusListAdapter.notifyDataSetChanged();
                                    checkDataForShowWrongConnectionError();
                                    isOnDiaLog = false;
                            }
                        });

                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface d) {
                                positiveButton.performClick();
                            }
                        });
                        if (!isFinishing()) dialog.show();
                    } else {
                        socialAddStatusListAdapter.notifyDataSetChanged();
                        checkDataForShowWrongConnectionError();
                    }
                }
        	}
		}
	}
	
	/**
	 * Posts the list request and returns the raw reply, or null on any I/O failure.
	 */
	public class addStatusListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
            String aString = null;
            try {

    			URL aURL = new URL(urls[0]);
                String content = urls[1];
                
        		//解決編寫認證的問題
                @SuppressWarnings("deprecation")
                final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);  

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);//不允許緩存
                aHttpURLConnection.setInstanceFollowRedirects(true);//設定跟隨重定向
                aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

                aHttpURLConnection.connect();
                DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream()); // 輸出流
                out.writeBytes(content);// socket寫入流
                out.flush(); // 清空socket寫入流
                out.close(); // 最後要記得關閉socket寫入流

                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
    
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = aBufferedInputStream.read()) != -1) {
                        aByteArrayBuffer.append((byte) current);
                }
                aString = new String(aByteArrayBuffer.toByteArray());

            } catch (IOException e) {
                Log.d("TAG", e.toString());
            }
			return aString;
		}

		@Override
		protected void onPostExecute(String result) {
        	if (!isOnPause) {
        		if (result != null) {
                    addStatusListResult(result);
                } else {
                    // A failed list request is treated like being offline: isUrlWrong becomes
                    // "false", and the error state is shown unless a dialog is up.
                    if (isUrlWrong.equals("true")) {
                        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                        SharedPreferences.Editor PE = settings.edit();
                        PE.putString("isUrlWrong", "false");
                        PE.commit();
                        isUrlWrong = settings.getString("isUrlWrong", "true");
                    }
            	    
            	    if (!isOnDiaLog) {
                		checkDataForShowWrongConnectionError();
            	    }
                }
        	}
		}
	}

	/**
	 * The first call looks up the banner button and wires its click to
	 * showWrongConnectionConnecting. Later calls reuse it and re-enable it, because the connecting
	 * state disables it. Every call restores the refresh icon and error text and sets a 10 dp
	 * bottom margin.
	 */
	private void showWrongConnectionError() {
		
		if (wrongConnectionErrorButton != null) {
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
		} else {
			// The field is null before the first error and again after
			// showWrongConnectionWorking's animation clears it, so the click listener is set again
			// on each such lookup.
			wrongConnectionErrorButton = (Button)findViewById(R.id.wrongConnectionErrorButton);
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
        	Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
			wrongConnectionErrorButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					showWrongConnectionConnecting();
				}
			});
		}
		
		wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
		
        RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton.getLayoutParams();
        paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(this, 10.0f));
        wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}

	/**
	 * Needs a non-null banner field. Disabling the button keeps repeated taps from queuing more
	 * loads while one is pending.
	 */
	private void showWrongConnectionConnecting() {
		
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		wrongConnectionErrorButton.setEnabled(false);

  		Handler handler = new Handler();
  		// Posting defers the reload until this click has been handled on the main thread.
  		handler.post(new Runnable(){
  			@Override
  			public void run() {
  				addStatusList();
  			}
  		});
	}
	
	/**
	 * Callers check that the field is non-null first. The text test keeps a second call from
	 * restarting the animation while it runs.
	 */
	private void showWrongConnectionWorking() {
		
		if (!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working))) {

			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
			wrongConnectionErrorButton.setTextColor( getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);

			//設置動畫
			Animation am = new ScaleAnimation(1f, 0f, 1f, 1f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 1f);
			// Shrinks the width from full to zero about the horizontal centre and bottom edge over
			// 500 ms, once.
			am.setDuration(500);//設置持續時間
			am.setRepeatCount(0);//設置重複次數
			am.setFillAfter(false);//不停留在最後一張frame上
			
	
			am.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						//動畫完成後，隱藏此按鈕
						wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
						// Nulling the field makes the next showWrongConnectionError look the view
						// up again and re-attach its click listener.
						wrongConnectionErrorButton = null;
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}
			});
			wrongConnectionErrorButton.setAnimation(am);
			am.startNow();//開始動畫
		}
	}

	/**
	 * Chooses how to show a failure. If the first row is real content, the rows stay, the banner
	 * appears and a reload is scheduled in 5 seconds, replacing any pending one. Offline reloads
	 * therefore repeat every 5 seconds while no error dialog is up. If the list is empty or starts
	 * with a kind 7, 8 or 9 placeholder, that row is replaced by a kind 7 error row and no retry
	 * is scheduled.
	 */
	private void checkDataForShowWrongConnectionError(){
		boolean isShowWrongConnection = false;
		if (sociallists.size() > 0) {
			Log.e("kind", "kind = " + sociallists.get(0).getKind());
			if (sociallists.get(0).getKind() != 7 && sociallists.get(0).getKind() != 8 && sociallists.get(0).getKind() != 9) {
				isShowWrongConnection = true;
				showWrongConnectionError();

				retryHandler.removeCallbacksAndMessages(null);
				retryHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
						addStatusList();
					}
				}, 5000);
			}
		}
		if (!isShowWrongConnection) {
			if (sociallists.size() > 0) {
				// Placeholder rows only ever stand alone, so removing the first row leaves just
				// the new error row.
				sociallists.remove(0);
			}

			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
			sociallists.add(SocialItem);
			socialAddStatusListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Resets after the error row. It removes the stored isUrlWrong so it reads back "true", swaps
	 * the first row for a loading row and posts a reload. The list must not be empty, because
	 * remove(0) throws on an empty list.
	 */
	public void socialTryAgainNetButton() {
		
        final SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        isUrlWrong = settings.getString("isUrlWrong", "true");

        SharedPreferences.Editor PE = settings.edit();
        PE.remove("isUrlWrong");
        PE.commit();

        isUrlWrong = settings.getString("isUrlWrong", "true");
		
        SocialList SocialItem = new SocialList();//換成loading
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));
		sociallists.remove(0);
		sociallists.add(SocialItem);
		socialAddStatusListAdapter.notifyDataSetChanged();
		Log.e("socialTryAgainNetButton", "addStatusList");
  		Handler handler = new Handler();
  		handler.post(new Runnable(){
  			@Override
  			public void run() {
  				addStatusList();
  			}
  		});
	}
	
	/**
	 * index is an adapter position, but ListView children exist only for visible rows, so the
	 * first visible position is subtracted. Example: position 12 with row 9 at the top gives child
	 * 3. Off-screen rows give null and are skipped.
	 */
	private void updateViewButtonEnabled(int index, int ButtonId, boolean state) {
		
		View v = socialListView.getChildAt(index - socialListView.getFirstVisiblePosition());
		if(v != null){
			ImageButton EnabledImageButton = (ImageButton) v.findViewById(ButtonId);
			if (EnabledImageButton != null){
				EnabledImageButton.setEnabled(state);
			}
		}
	}
	
	/**
	 * Go dismisses the dialog and opens the system location settings, and Later only cancels.
	 * Coming back triggers onResume, which calls addStatusList and so getLocation again.
	 */
	private void enableLocationSettings() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom);

		TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.Title_Tip));

		TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(getString(R.string.Notice__need_to_use_your_Current_Location));

		Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		positiveButton.setText(getString(R.string.Button_Go));
		positiveButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(settingsIntent);
			}
		});

		Button negativeButton = (Button)dialog.findViewById(R.id.negativeButton);
		negativeButton.setText(getString(R.string.Button_Later));
		negativeButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		negativeButton.setVisibility(View.VISIBLE);

		dialog.show();
	}

	/**
	 * Returns the last known fix from the network provider, or from GPS when the network gives
	 * none, or null. Each call also registers gpsLocationListener for updates every 60000 ms or 20
	 * m on the provider it reads. With both providers off, it returns null and prompts at most
	 * once per instance.
	 */
	public Location getLocation() {

    	Location location = null;

		// Created once and reused, so onDestroy removes the same listener that was registered.
		if (gpsLocationListener == null) gpsLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
			}
			@Override
			public void onProviderDisabled(String provider) {
			}
			@Override
			public void onProviderEnabled(String provider) {
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};

        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
 
            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
 
            if (!isGPSEnabled && !isNetworkEnabled) {
            	if (!isAskEnableLocationSettings) {
            		isAskEnableLocationSettings = true;
            		enableLocationSettings();
            	}
            } else {
            	// First get location from Network Provider
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            20, gpsLocationListener);
                    Log.d("Network", "Network Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                // fall back to the last known GPS location
                if (isGPSEnabled) {
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                60000,
                                20, gpsLocationListener);
                        Log.d("GPS", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                }
            }
             
        } catch (Exception e) {
            // Any failure, such as a SecurityException from a missing location permission, is
            // printed, and the fix found so far, or null, is returned.
            e.printStackTrace();
        }
        return location;
    }
}
