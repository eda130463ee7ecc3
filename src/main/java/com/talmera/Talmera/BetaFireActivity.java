/*
 * Shows a searchable list of people tied to one beta item, fetched as JSON over HTTPS, and lets
 * the user open a person or a vote entry or send a fire request for one entry. Fetches go through
 * getBetaFireList, which either starts getBetaFireListTask or, when the last connectivity check
 * found no network, shows an offline state; the task's body flows into getBetaFireListResult,
 * which rebuilds sociallists in place and refreshes the adapter. betaFire follows the same pattern
 * with betaFireTask and reloads the list on success. Network state comes from a receiver
 * registered in onResume and unregistered in onPause, and is shared through isInternetWorking and
 * the isUrlWrong preference. A failure either replaces the first row with an error row or, while
 * real rows are showing, reveals a retry button and schedules an automatic retry five seconds
 * later unless paused.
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
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
 * The activity is its own item-click listener for the list; creatBetaPage attaches it on first
 * setup.
 */
public class BetaFireActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Read from the launching intent's "BetaId" extra in onCreate and sent as beta_id with both
	 * the list and the fire requests.
	 */
	String BetaId = "";
	private ListView betaListView;
	/**
	 * Backing list shared with the adapter; it is assigned only once, in creatBetaPage, and
	 * afterwards mutated in place and followed by notifyDataSetChanged. Row kinds as this code
	 * uses them: 0 section header, 1 regular entry, 2 entry in review, 7 connection-error row, 8
	 * loading row, 9 no-results row.
	 */
	private List<SocialList> sociallists;
	private BetaFireAdapter betaFireAdapter;
	private Button wrongConnectionErrorButton;
	/**
	 * True while a connection-error dialog is on screen, so further failures update the list
	 * instead of stacking a second dialog; the dialog's OK handler sets it back to false.
	 */
	private boolean isOnDiaLog = false;
	/**
	 * Mirrors the "isUrlWrong" entry of the "UserDefaultGet" preferences as the string "true" or
	 * "false"; a removed key reads back as the default "true".
	 */
	public String isUrlWrong;
	/**
	 * Starts true so the first fetch goes to the network before any connectivity broadcast has
	 * been handled; after that only checkNetworkStatus assigns it.
	 */
	public boolean isInternetWorking = true;
	/**
	 * Set in onPause and cleared in onResume; while true, checkDataForShowWrongConnectionError
	 * does not post the automatic retry.
	 */
	private boolean isOnPause = false;
	private final Handler retryHandler = new Handler();
	/**
	 * Posted 5000 ms out by checkDataForShowWrongConnectionError; if the network is still down,
	 * the fetch it starts can lead back to that method, which posts it again, so retries repeat
	 * every five seconds until a fetch goes out, the error-row path is taken or the activity
	 * pauses.
	 */
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
			getBetaFireList();
		}
	};
	/**
	 * A new receiver is created and registered in each onResume and unregistered in onPause, so
	 * those two callbacks must stay paired.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * User id and token are read once from preferences in onCreate and sent as user_id and code on
	 * every request; a missing entry gives an empty string.
	 */
	private String defaultUserId;
	private String defaultTokenCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_beta_fire);
		
		// Read before creatBetaPage below, since that call starts the first request and puts this
		// value into its URL.
		BetaId = getIntent().getStringExtra("BetaId");
		
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Fire_betaer));
		
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Credentials and the isUrlWrong flag must be loaded before creatBetaPage, because that
		// call starts the first fetch, which reads all three.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		creatBetaPage();
		
		final ImageButton cancelSearchImageButton = (ImageButton) findViewById(R.id.cancelSearchImageButton);
		final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		final ImageButton searchImageButton = (ImageButton) findViewById(R.id.searchImageButton);
		// A first tap on the search icon opens the keyboard and focuses the field; a tap while the
		// field is focused closes the keyboard, sets the clear button by the field's length and
		// runs the search.
		searchImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(searchEditText.isFocused()){
				Log.e("Index", "isFocused");
				InputMethodManager imm = (InputMethodManager) getSystemService(
		                Context.INPUT_METHOD_SERVICE);
	            if (imm.isAcceptingText()) {
	            	EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
	                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	            }
	            searchEditText.clearFocus();
	            if(searchEditText.length() == 0){
        			cancelSearchImageButton.setVisibility(View.INVISIBLE);
        		}else{
        			cancelSearchImageButton.setVisibility(View.VISIBLE);
        		}
	            
	            getBetaFireList();
				}else{
					InputMethodManager imm = (InputMethodManager) getSystemService(
			                Context.INPUT_METHOD_SERVICE);
		            if (!imm.isAcceptingText()) {
		                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		            }
		            searchEditText.requestFocus();
				}
			}
		});
		
		// Clearing the text and fetching again sends an empty search_text, which returns the list
		// to its unfiltered form.
		cancelSearchImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(
		                Context.INPUT_METHOD_SERVICE);
	            if (imm.isAcceptingText()) {
	            	EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
	                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	            }
	            searchEditText.clearFocus();
	            cancelSearchImageButton.setVisibility(View.INVISIBLE);
	            
	            getBetaFireList();
			}
		});
		
		// Keeps the clear button visible only while the field holds text: typing one character
		// shows it, deleting that character hides it.
		searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable arg0) {
                Log.d("afterTextChanged", "arg0 : " + arg0);
                if(arg0.length() == 0){
                	cancelSearchImageButton.setVisibility(View.INVISIBLE);
                }else{
                	cancelSearchImageButton.setVisibility(View.VISIBLE);                  	
                }
            }
		});
		
		// Returning true consumes every editor action, not only search; only IME_ACTION_SEARCH
		// closes the keyboard and starts a fetch.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
 		   @Override
 		   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
 		      switch (actionId) {
 		      case EditorInfo.IME_ACTION_SEARCH:
 		    	InputMethodManager imm = (InputMethodManager) getSystemService(
		                	Context.INPUT_METHOD_SERVICE);
	            if (imm.isAcceptingText())
	            {
	            	 EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
	                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	            }
	            
	            getBetaFireList();
 		        break;
 		      default:
 		        break;
 		      }
 		      return true;
 		   }
 		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}
	
	@Override
	protected void onPause(){
		// Unregisters the receiver created in onResume and cancels any pending automatic retry, so
		// no fetch starts while the screen is paused.
		unregisterReceiver(internetStateReceiver);
		isOnPause = true;
		retryHandler.removeCallbacks(retryRunnable);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
        	EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Wi-Fi state and connectivity broadcasts each rerun checkNetworkStatus through the
		// receiver, which keeps isInternetWorking current.
		IntentFilter filters	= new IntentFilter();
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");  
		filters.addAction("android.net.wifi.STATE_CHANGE");
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);
		isOnPause = false;
		
		// Stores this screen's controller id and name on the application object each time the
		// screen comes to the front.
		Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("betaFireView");
        
        // creatBetaPage already built sociallists in onCreate, so on a normal start the else
        // branch runs and every resume, including the first, requests a fresh list.
        if(sociallists == null){
        	creatBetaPage();
        }else{
        	getBetaFireList();
        }
		
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean returnValue;
	    switch (item.getItemId()) {
	        // The home entry closes the screen, the same as the custom back button.
	        case android.R.id.home:
	        	finish();
	            // Go back in application history
	            returnValue = true;
	            break;
	        default:
	            returnValue = super.onOptionsItemSelected(item);
	    }
	    return returnValue;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * Hides the keyboard, makes sure the list shows a loading row, then fetches. The first call
	 * looks up the list view, creates sociallists holding one kind 8 loading row and attaches a
	 * new adapter; later calls add the loading row only when the list is empty.
	 */
	public void creatBetaPage(){
		InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
        	EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        
        if(betaListView == null){
			betaListView = (ListView) findViewById(R.id.betaListView);
			betaListView.setOnItemClickListener(this);
			sociallists = new ArrayList<SocialList>();
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);
			SocialItem.setName(getString(R.string.Title_Loading));
			sociallists.add(SocialItem);
			
			if (betaFireAdapter == null) {
				betaFireAdapter = new BetaFireAdapter(BetaFireActivity.this, sociallists);
				betaListView.setAdapter(betaFireAdapter);
		    }else{
		    	betaFireAdapter.notifyDataSetChanged();
		    }	
		}else if(sociallists.size() == 0){
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);
			SocialItem.setName(getString(R.string.Title_Loading));
			sociallists.add(SocialItem);
			betaFireAdapter.notifyDataSetChanged();
		}
		
		getBetaFireList();
	}
	
	/**
	 * Starts a list fetch, or shows the offline state without any request when the last check
	 * found no network. Offline, a stored "true" is changed to "false" and the error row or retry
	 * button is shown unless a dialog is already up. Online, a visible retry button is animated
	 * away first, then the request is built and handed to the thread pool, so several fetches can
	 * run at the same time.
	 */
	private void getBetaFireList(){
		try {
			if(!isInternetWorking){
				if (isUrlWrong.equals("true")) {
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				if(!isOnDiaLog)
					checkDataForShowWrongConnectionError ();
			}else{
				if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE ){
					showWrongConnectionWorking();
				}
				
				EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
				// The search text is URL-encoded as UTF-8, so for example "a b" is sent as "a+b";
				// an empty field sends an empty search_text.
				String searchText = URLEncoder.encode(searchEditText.getText().toString(), "UTF-8");
				
				getBetaFireListTask getBetaFireListTask = new getBetaFireListTask();
				PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				String version_name = pinfo.versionName;
				
				 String postUrl = "https://api.beta-app.example/social/betafirelist?user_id=" + defaultUserId + 
						 			"&search_text=" + searchText + "&code=" + defaultTokenCode + "&t=0" +
						 			"&beta_id=" + BetaId + "&a_v=" + version_name;
				 // The app's version name is sent as a_v along with the credentials, the search
				 // text and BetaId.
				 getBetaFireListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
					 
			}
		} catch (Exception e) {
    		// An encoding or package lookup failure ends here with only a log line; no request is
    		// sent and the list keeps its current rows.
    		Log.e("UseSAX", e.getMessage());
		}
	}
	
	/**
	 * Runs on the main thread from getBetaFireListTask.onPostExecute with a body that is not null.
	 */
	public void getBetaFireListResult(String stringResponse){
		
		// A body that contains "Notice" and does not start with "[" is a server notice; only the
		// exact illegal-request text is acted on, by a dialog that opens LoginActivity and closes
		// this screen, and any other notice leaves the list untouched.
		if(stringResponse.indexOf("Notice") > -1 && !stringResponse.trim().startsWith("[")){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(BetaFireActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				 
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
		        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	dialog.dismiss();
		            	Intent intent = new Intent(BetaFireActivity.this, LoginActivity.class);
			        	BetaFireActivity.this.startActivity(intent);
			        	finish();
		            }
		        });
		        if(!isFinishing()) dialog.show();
			}
		}else{
			try {
				// The list is cleared before parsing, so a JSONException leaves it empty when the
				// adapter is refreshed at the end.
				sociallists.clear();
				// Element 0 is a control object whose normal_count and vote_count are decimal
				// strings; the regular entries follow it, then the entries in review.
				JSONArray jsonArray = new JSONArray(stringResponse);
				boolean isNoList = false;
				// Both counts being "0" selects the single no-results row; an empty array skips
				// this check and the loop and leaves the list empty.
				if(jsonArray.length() > 0){
					JSONObject controlJsonObject = (JSONObject) jsonArray.opt(0);
					if(controlJsonObject.getString("normal_count").equals("0") && controlJsonObject.getString("vote_count").equals("0"))
						isNoList = true;
				}
				
				if(!isNoList){
					List<SocialList> friendsocialinvitelists = new ArrayList<SocialList>();
					List<SocialList> betavotelists = new ArrayList<SocialList>();
					
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						JSONObject controlJsonObject = (JSONObject) jsonArray.opt(0);
						
						// With normal_count "2" and vote_count "3", indexes 1 and 2 become kind 1
						// rows and indexes 3 to 5 become kind 2 rows; index 0 and anything past 5
						// are skipped.
						if(i > 0 && i <= Integer.valueOf(controlJsonObject.getString("normal_count")))
						{
							SocialList SocialItem = new SocialList();
							//headphoto img src
							if(!jsonObject.isNull("headphoto_src"))
								SocialItem.setHeadphotosrc(jsonObject.getString("headphoto_src"));
							else
								SocialItem.setHeadphotosrc("");
							
							SocialItem.setName(TalmeraHelper.checkName(BetaFireActivity.this, jsonObject.getString("name_last"), jsonObject.getString("name_first")));
							SocialItem.setIsfix(true);
							// Regular rows use the user id as both id and userid.
							SocialItem.setId(jsonObject.getInt("betaer_user_id"));
							SocialItem.setUserId(jsonObject.getInt("betaer_user_id"));
							SocialItem.setKind(1);
							friendsocialinvitelists.add(SocialItem);
						}else if(i > Integer.valueOf(controlJsonObject.getString("normal_count")) && i <= Integer.valueOf(controlJsonObject.getString("normal_count")) + Integer.valueOf(controlJsonObject.getString("vote_count"))){
							SocialList SocialItem = new SocialList();
							//headphoto img src
							if(!jsonObject.isNull("headphoto_src"))
								SocialItem.setHeadphotosrc(jsonObject.getString("headphoto_src"));
							else
								SocialItem.setHeadphotosrc("");
							
							SocialItem.setName(TalmeraHelper.checkName(BetaFireActivity.this, jsonObject.getString("name_last"), jsonObject.getString("name_first")));
							SocialItem.setIsfix(true);
							// Rows in review carry the status id as id, which onItemClick passes
							// to VoteActivity as VoteId, while userid still holds the user id.
							SocialItem.setId(jsonObject.getInt("betaer_status_id"));
							SocialItem.setUserId(jsonObject.getInt("betaer_user_id"));
							SocialItem.setKind(2);
							betavotelists.add(SocialItem);
						}
					}
					
					if(friendsocialinvitelists.size() > 0){
						// Each group is sorted by SocialList's natural ordering before being
						// appended, with the regular rows first.
						Collections.sort(friendsocialinvitelists);
		    			for(int j=0;j<friendsocialinvitelists.size();j++){
		    				sociallists.add(friendsocialinvitelists.get(j));
		    			}
					}
					
					if(betavotelists.size() > 0){
						Collections.sort(betavotelists);
						JSONObject titleJsonObject = (JSONObject) jsonArray.opt(0);
						
						SocialList SocialItem = new SocialList();
						// The kind 0 header reads the Title_In_review text, then " - " and
						// vote_count from the control object, for example " - 3", rather than the
						// number of rows actually parsed.
						SocialItem.setName(getString(R.string.Title_In_review) + " - " + titleJsonObject.getString("vote_count"));
						SocialItem.setKind(0);
						sociallists.add(SocialItem);
						
						for(int j=0;j<betavotelists.size();j++){
		    				sociallists.add(betavotelists.get(j));
		    			}
					}
				}else{
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(9);
					SocialItem.setName(getString(R.string.Notice_No_related_object));
					sociallists.add(SocialItem);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Runs for every non-notice body, including one that failed to parse, so the adapter
			// always sees the cleared or rebuilt list.
			betaFireAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sends a fire request for ObjectId. listViewIndex is only used offline, to re-enable that
	 * row's normalButton once the error is handled.
	 */
	public void betaFire(int ObjectId, int listViewIndex){
		try {
			if(!isInternetWorking){
				if(!isOnDiaLog){
					isOnDiaLog = true;
					final int getIndex = listViewIndex;
					final Dialog dialog = new Dialog(BetaFireActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	dialog.dismiss();
			            	
			            	updateViewButtonEnabled(getIndex, R.id.normalButton, true);
							checkDataForShowWrongConnectionError ();
			            	
			            	isOnDiaLog = false;
			            }
			        });
			        // Dismissing the dialog with back or an outside touch runs the same OK path,
			        // so isOnDiaLog is reset and the row button re-enabled either way.
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        dialog.show();
				}else{
					// With a dialog already showing, the row button is re-enabled and the offline
					// state shown without opening a second dialog.
					final int getIndex = listViewIndex;
					updateViewButtonEnabled(getIndex, R.id.normalButton, true);
					checkDataForShowWrongConnectionError ();
				}
			}else{
				if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE ){
					showWrongConnectionWorking();
				}
				
				betaFireTask betaFireTask = new betaFireTask();
					 
				// Unlike the list request, this URL sends neither search_text nor a_v.
				String postUrl = "https://api.beta-app.example/social/betafire?user_id=" + defaultUserId + 
						 		 "&object=" + ObjectId + "&beta_id=" + BetaId + "&code=" + defaultTokenCode + "&t=0";
				betaFireTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
			}
		} catch (Exception e) {
    		Log.e("UseSAX", e.getMessage());
		}
	}
	
	/**
	 * Any body containing "Notice" counts as a notice here, with no check for a JSON array as in
	 * the list handler; any other body counts as success and reloads the list from the server.
	 */
	public void betaFireResult(String stringResponse){
		
		if(stringResponse.indexOf("Notice") > -1){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(BetaFireActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				 
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
		        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	dialog.dismiss();
		            	Intent intent = new Intent(BetaFireActivity.this, LoginActivity.class);
			        	BetaFireActivity.this.startActivity(intent);
			        	finish();
		            }
		        });
		        if(!isFinishing()) dialog.show();
			}
		}else{
			getBetaFireList();
		}
	}
	
	/**
	 * Fetches one URL in the background and returns the body as a string, or null on an
	 * IOException; onPostExecute runs on the main thread and either hands the body to
	 * getBetaFireListResult or shows the offline state.
	 */
	public class getBetaFireListTask extends AsyncTask<String, Void, String>
	{     
		   String responseText = null;
		   
		   @Override
	    	protected String doInBackground(String... urls) 
		   {
	        	responseText = null;
		   		
	            try
	            {
	            	URL url = new URL(urls[0]);
	            	
	            	// The strict hostname verifier and a TLS context built on MyX509TrustManager
	            	// are installed as HttpsURLConnection's process-wide defaults, so they apply
	            	// to every HTTPS connection the app opens afterwards, not only this one.
	            	X509HostnameVerifier hv = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	            	SSLContext sslContext = null;
	            	 try {
	            		 MyX509TrustManager myX509TrustManager = new MyX509TrustManager();
	        				TrustManager[] tm = new TrustManager[] { myX509TrustManager };
	        				sslContext = SSLContext.getInstance("TLS");
	        				sslContext.init(null, tm, new SecureRandom());
	        			
	            	 } catch (Exception e) {
	        				e.printStackTrace();
	            	 }
	            	// If building the TLS context failed, the socket factory already installed as
	            	// the default is left in place and the request still goes out.
	            	if (sslContext != null)
	        			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	            	
	        		HttpsURLConnection.setDefaultHostnameVerifier(hv);
	        		
	        		HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();
	        		//利用httpConn取得InputStream  
	                InputStream inputStream = httpConn.getInputStream();
	                
	                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream); //將取得的InputStream轉成BufferedInputStream
	                httpConn.setConnectTimeout(200 * 1000);
	    			httpConn.setReadTimeout(200 * 1000);
	                
	              // Bytes are read one at a time into a buffer that starts at 50 bytes and grows
	              // as needed; the result is decoded with the platform's default charset.
	              ByteArrayBuffer byteBuffer = new ByteArrayBuffer(50);
	            
	              int current=0;
	              while((current = bufferedInputStream.read()) != -1)
	                byteBuffer.append((byte) current);
	              responseText = new String(byteBuffer.toByteArray());
	
	            }
	            catch(IOException e)
	            { 
	              // A connection or read failure returns null, which onPostExecute treats as a
	              // lost connection.
	              Log.d("TAG",e.toString());
	            }
	            
	            return responseText;
	        }
		   
		   @Override
		   protected void onPostExecute(String result) {
			   //当使用doInBackground接收到的数据
				    if (result != null) {
						getBetaFireListResult(result);
				    } else {
				    	// A failed request changes a stored "true" to "false", as the offline
				    	// branch of getBetaFireList does, then shows the error row or retry button
				    	// unless a dialog is up.
				    	if (isUrlWrong.equals("true")) {
							SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
							SharedPreferences.Editor PE = settings.edit();
							PE.putString("isUrlWrong", "false");
							PE.commit();
							isUrlWrong = settings.getString("isUrlWrong", "true");
						}
						if(!isOnDiaLog)
							checkDataForShowWrongConnectionError ();
				    }
			 }
	}
	
	/**
	 * Same request pattern as getBetaFireListTask but for the fire URL; a null result brings up a
	 * connection-error dialog instead of going straight to the list's offline state.
	 */
	public class betaFireTask extends AsyncTask<String, Void, String>
	{   
		   String responseText = null;
		   
		   @Override
	    	protected String doInBackground(String... urls) 
		   {
	        	responseText = null;
		   		
	            try
	            {
	            	URL url = new URL(urls[0]);
	            	
	            	X509HostnameVerifier hv = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	            	SSLContext sslContext = null;
	            	 try {
	            		 MyX509TrustManager myX509TrustManager = new MyX509TrustManager();
		        				TrustManager[] tm = new TrustManager[] { myX509TrustManager };
		        				sslContext = SSLContext.getInstance("TLS");
		        				sslContext.init(null, tm, new SecureRandom());
	            	 } catch (Exception e) {
	        				e.printStackTrace();
	            	 }
            	 
	            	if (sslContext != null)
	        			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	            	
	        		HttpsURLConnection.setDefaultHostnameVerifier(hv);
	        		
	        		HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();
	                httpConn.setConnectTimeout(200 * 1000);
	    			httpConn.setReadTimeout(200 * 1000);
	                //利用httpConn取得InputStream  
	                InputStream inputStream = httpConn.getInputStream();
	                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream); //將取得的InputStream轉成BufferedInputStream
	                
	                ByteArrayBuffer byteBuffer = new ByteArrayBuffer(50);
	              
	                int current=0;
	                while((current = bufferedInputStream.read()) != -1)
	                  byteBuffer.append((byte) current);
	                responseText = new String(byteBuffer.toByteArray());
	
	            }
	            catch(IOException e)
	            { 
	              Log.d("TAG",e.toString());
	            }
	
	            return responseText;
	        }
		   
		   @Override
		   protected void onPostExecute(String result) {
			   //当使用doInBackground接收到的数据
			    if (result != null) {
			    	betaFireResult(result);
			    } else {
		       	 	// The guard keeps a second failure from opening another dialog while one is
		       	 	// still shown.
		       	 	if(!isOnDiaLog){
		       	 		isOnDiaLog = true;
				        final Dialog dialog = new Dialog(BetaFireActivity.this);
					    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					    dialog.setContentView(R.layout.dialog_custom);
					    
					    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
					    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					    positiveButton.setText(getString(R.string.Button_OK));
					    positiveButton.setOnClickListener(new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        	dialog.dismiss();
					        	
					        	// Refreshes the rows after the failed fire, shows the offline
					        	// state and then releases the dialog guard.
					        	betaFireAdapter.notifyDataSetChanged();
			    				checkDataForShowWrongConnectionError ();
			    				isOnDiaLog = false;	 
					        }
					    });
					    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					    	public void onCancel(DialogInterface d) {
					    		positiveButton.performClick();
					    	}
					    });
					    // The dialog is only shown while the activity is not finishing, since the
					    // task can complete after the screen has been closed.
					    if(!isFinishing()) dialog.show();
		       	 	}else{
			        
			     	 	betaFireAdapter.notifyDataSetChanged();
						checkDataForShowWrongConnectionError ();
		       	 	}
			    }
		   }
	}
	
	/**
	 * Working means at least one of mobile or Wi-Fi is connected and, when a mobile entry exists,
	 * either one reports available; with no mobile entry Wi-Fi alone must be available. For
	 * example, mobile present but disconnected with Wi-Fi connected and available gives true; both
	 * disconnected gives false.
	 */
	private void checkNetworkStatus() {

		boolean isNetworkWorking = false; 

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mMobile != null && mMobile.isConnected()) || (mWifi != null && mWifi.isConnected())) {

            if (mMobile == null) {
                if (mWifi.isAvailable()) {
                    isNetworkWorking = true;
                } else {
                    isNetworkWorking = false;
                }
            } else if (mMobile.isAvailable() || mWifi.isAvailable()) {
                isNetworkWorking = true;
            } else {
                isNetworkWorking = false;
            }
        }
        
        // The stored flag is kept in step with the result: offline writes "false", online removes
        // the key so it reads back as "true", and each write happens only when the value differs.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong = settings.getString("isUrlWrong", "true");
            
        if (!isNetworkWorking)
        {
        	if (!isUrlWrong.equals("false"))
        	{
        		SharedPreferences.Editor PE = settings.edit();
                PE.putString("isUrlWrong", "false");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
        	}       	
        }
        else
        {
      	  if (!isUrlWrong.equals("true"))
            {
                SharedPreferences.Editor PE = settings.edit();
                PE.remove("isUrlWrong");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        }
        
        // Only this method assigns isInternetWorking; coming back online hides a visible retry
        // button but starts no fetch by itself.
        isInternetWorking = isNetworkWorking;
        if(isInternetWorking)
		{
			if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE ){
				showWrongConnectionWorking();
			}
			
			Log.e("checkNetworkStatus", "連線");
		}else{
			Log.e("checkNetworkStatus", "網路連線錯誤");
		}
	}
	
	/**
	 * Runs checkNetworkStatus on the main thread for each registered broadcast.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log.e("internetStateMonitorReceiver", "is internetStateMonitorReceiver");

			checkNetworkStatus();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(sociallists.get(arg2).kind == 2){
			Intent intent = new Intent(BetaFireActivity.this, VoteActivity.class);
			 intent.putExtra("VoteId", String.valueOf(sociallists.get(arg2).id));
			 intent.putExtra("VoteText", getString(R.string.Title_Vote));
	         startActivity(intent);
		}else if(sociallists.get(arg2).kind != 0 && sociallists.get(arg2).kind != 7 && 
				   sociallists.get(arg2).kind != 8 && sociallists.get(arg2).kind != 9){
			Intent intent = new Intent(BetaFireActivity.this, UserActivity.class);
			 intent.putExtra("UserText", String.valueOf(sociallists.get(arg2).name));
			 intent.putExtra("UserId", String.valueOf(sociallists.get(arg2).userid));
			 intent.putExtra("UserHeadphoto", String.valueOf(sociallists.get(arg2).headphotosrc));
	         startActivity(intent);   
		}
	}
	
	/**
	 * Shows the retry button with a refresh icon and a 10 dp bottom margin. The button is looked
	 * up and given its click listener only while the field is null, which is again the case after
	 * showWrongConnectionWorking's animation ends, so each new lookup attaches the listener again.
	 */
	private void showWrongConnectionError() {
		if(wrongConnectionErrorButton != null){
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
		}else{
			wrongConnectionErrorButton = (Button) findViewById(R.id.wrongConnectionErrorButton);
		    wrongConnectionErrorButton.setVisibility(View.VISIBLE);
		      
		    Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
		    wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
		    
		    wrongConnectionErrorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {      	
					showWrongConnectionConnecting();
				}
			});
		}
		      
	    wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
	    
	    RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams)wrongConnectionErrorButton.getLayoutParams();
	    paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(BetaFireActivity.this, 10));
	    wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}
	
	/**
	 * Disables the button and shows the connecting label, then posts the fetch to the main
	 * thread's queue so it runs after this click returns; if the network is still down, that fetch
	 * can re-enable the button through showWrongConnectionError.
	 */
	private void showWrongConnectionConnecting(){
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
	    wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
	    wrongConnectionErrorButton.setEnabled(false);
	    
	    Handler handler = new Handler();
	    handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	getBetaFireList();
	        }
	    });
	}
	
	/**
	 * The label check makes this run once per shown button. A 500 ms animation shrinks the button
	 * horizontally to nothing around its center; when it ends the button is hidden and the field
	 * is set to null, so every caller checks the field for null first.
	 */
	private void showWrongConnectionWorking(){
		if(!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working))){
			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
			wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
		    wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		    
		    Animation am = new ScaleAnimation(1.0f,0.0f,1.0f,1.0f,
		    					              Animation.RELATIVE_TO_SELF,0.5f, 
		    					              Animation.RELATIVE_TO_SELF,1.0f);
		    am.setDuration(500);
		    am.setRepeatCount(0);
		    am.setFillAfter(false);
		    am.setAnimationListener(new Animation.AnimationListener(){
		        @Override
		        public void onAnimationEnd(Animation arg0) {
	    			wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
	    			wrongConnectionErrorButton = null;
		        }
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
		    });
		    wrongConnectionErrorButton.setAnimation(am);
		    am.startNow();
		}
		
	}
	
	/**
	 * Public retry entry: removes the stored flag so it reads "true", swaps the first row for a
	 * kind 8 loading row and posts a fetch to the main thread. The list must hold at least one
	 * row, because the first one is removed without a check.
	 */
	public void socialTryAgainNetButton(){
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong = settings.getString("isUrlWrong", "true");
		SharedPreferences.Editor PE = settings.edit();
		PE.remove("isUrlWrong");
		PE.commit();
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		SocialList SocialItem = new SocialList();
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));
		sociallists.remove(0);
		sociallists.add(SocialItem);
		betaFireAdapter.notifyDataSetChanged();
		
		Handler handler = new Handler();
	    handler.post(new Runnable() {
	        @Override
	        public void run() {
	        	getBetaFireList();
	        }
	    });
		
	}
	
	/**
	 * Picks one of two offline displays from the first row. When it holds real data (any kind but
	 * 7, 8 or 9), the rows stay, the retry button appears and an automatic retry is set 5000 ms
	 * out unless paused, replacing any pending one. Otherwise, including an empty list, the first
	 * row if any is replaced by a kind 7 error row; a list holding only the loading row ends up
	 * holding only the error row.
	 */
	private void checkDataForShowWrongConnectionError () {
		
		boolean isShowWrongConnection = false;
		if (sociallists.size() > 0) {
			if (sociallists.get(0).getKind() != 7
					&& sociallists.get(0).getKind() != 8 && sociallists.get(0).getKind() != 9) {

				showWrongConnectionError();
				isShowWrongConnection = true;

				retryHandler.removeCallbacks(retryRunnable);
				if (!isOnPause) {
					retryHandler.postDelayed(retryRunnable, 5000);
				}
			}
		} 
		
		if (!isShowWrongConnection){
			int listSize = sociallists.size();
			if (listSize > 0){
				sociallists.remove(0);
			}
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
			sociallists.add(SocialItem);
			
			betaFireAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Maps an adapter position to a visible child by subtracting the first visible position, for
	 * example position 12 with 10 first visible gives child 2. A row scrolled off screen has no
	 * child and a row without a ButtonId view is skipped, so neither changes.
	 */
	private void updateViewButtonEnabled(int index, int ButtonId, boolean state){
		View v = betaListView.getChildAt(index - betaListView.getFirstVisiblePosition());
		Button enabledButton = null;
		if(v != null){
			enabledButton = (Button) v.findViewById(ButtonId);
			if(enabledButton != null)
				enabledButton.setEnabled(state);
		}
		
	}

}
