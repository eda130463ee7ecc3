/*
 * Shows a searchable list of focus entries for one beta id and lets the user add or end a focus
 * entry. creatBetaPage puts a loading row into sociallists, and getBetaFocusList starts a
 * background GET. getBetaFocusListResult then rebuilds that same list, which the adapter shares,
 * and refreshes the view. The add and end actions POST in the background and reload the list on
 * success. A connectivity receiver updates isInternetWorking, and while offline the screen shows
 * either an error banner with a retry every 5 s or an error row in place of the list. isOnDiaLog
 * keeps at most one connection error dialog open at a time.
 */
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
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps on list rows come back to this activity through onItemClick, because the activity registers
 * itself as the list's item listener in creatBetaPage.
 */
public class BetaFocusActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Created once, over the sociallists instance itself, so every change to that list must be
	 * followed by notifyDataSetChanged on this adapter for the rows to update.
	 */
	private BetaFocusAdapter betaFocusAdapter;
	private ListView betaListView;
	
	/**
	 * Rows of the screen, in display order. The first row also acts as a status slot: kind 8 while
	 * loading, kind 7 for a connection error and kind 9 for no results.
	 * checkDataForShowWrongConnectionError and socialTryAgainNetButton read or replace index 0 on
	 * that basis.
	 */
	private List<SocialList> sociallists;
	
	/**
	 * Read from the "UserDefaultGet" preferences in onCreate, with empty string defaults, and sent
	 * as user_id and code with every request.
	 */
	private String defaultUserId;
	private String defaultTokenCode;
	
	/**
	 * The trimmed search text as captured when the last list request was built. Result parsing
	 * uses it to keep the user's letter case on matching names and to decide whether to offer a
	 * build row.
	 */
	private String searchString;
	
	/**
	 * Looked up lazily on the first error display and set back to null when the hide animation
	 * ends, so a null value means the banner is not currently in use.
	 */
	private Button wrongConnectionErrorButton;
	
	/**
	 * Comes from the "BetaId" intent extra and is sent as beta_id in the list, add and end
	 * requests.
	 */
	String BetaId = "";
	
	/**
	 * Mirror of the persisted "isUrlWrong" preference, held as the string "true" or "false". It
	 * reads as "true" whenever the key is absent, which is how checkNetworkStatus and
	 * socialTryAgainNetButton reset it.
	 */
	public String isUrlWrong;
	
	/**
	 * Set while a connection error dialog is open, so later failures refresh the error state
	 * instead of opening a second dialog.
	 */
	private boolean isOnDiaLog = false;
	
	/**
	 * Starts true so the first load attempts a request before the connectivity receiver has
	 * reported anything. Afterwards only checkNetworkStatus changes it.
	 */
	public boolean isInternetWorking = true;
	/**
	 * Guards against scheduling the 5 s retry while the screen is not in the foreground.
	 */
	private boolean isOnPause = false;
	private final Handler retryHandler = new Handler();
	/**
	 * Posted by checkDataForShowWrongConnectionError. It re-enters getBetaFocusList, which either
	 * sends the request or, if still offline, reschedules itself through the same error path.
	 */
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
			getBetaFocusList();
		}
	};
	
	//宣告監聽器(監聽網路)
	private internetStateMonitorReceiver internetStateReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the standard action bar content with a custom layout that holds the title text
		// and the back button looked up below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		
		setContentView(R.layout.activity_beta_focus);
		
		Intent intent = getIntent();
		BetaId = intent.getStringExtra("BetaId");
		
		final TextView actionbarTextView = (TextView)findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Edit_beta_focus));
		
		final Button actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		finish();
        	}
        });
        
        // Identity values and the error flag come from the same preferences file that the network
        // and error handling later write to.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet",0);
    	defaultUserId = settings.getString("UserId", "");
    	defaultTokenCode = settings.getString("TokenCode", "");
    	
    	isUrlWrong = settings.getString("isUrlWrong", "true");
        
        // Seeds the loading row and sends the first list request. onResume then decides between
        // rebuilding and reloading on the basis of whether sociallists exists.
        creatBetaPage();
        
        final ImageButton cancelSearchImageButton = (ImageButton)findViewById(R.id.cancelSearchImageButton);
        
        final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
        final ImageButton searchImageButton = (ImageButton)findViewById(R.id.searchImageButton);
        // The search button toggles between two states. While the field has focus it runs the
        // search; otherwise it opens the keyboard and focuses the field.
        searchImageButton.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		// Search branch: hide the keyboard, drop focus, sync the cancel button with the
        		// text length, then reload the list filtered by that text.
        		if(searchEditText.isFocused()){
        			Log.e("Index","isFocused");
        			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()){
						final EditText searchEditText1 = (EditText)findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(searchEditText1.getWindowToken(), 0);
					}
					searchEditText.clearFocus();
					
					if(searchEditText.length() == 0){
		    			cancelSearchImageButton.setVisibility(View.INVISIBLE);
		    		}else{
		    			cancelSearchImageButton.setVisibility(View.VISIBLE);
		    		}
					getBetaFocusList();
        		}else{
        			// Forces the keyboard open only when no input is currently accepted, so a
        			// second press does not toggle an open keyboard closed.
        			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        			if (!imm.isAcceptingText()){
        				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        			}
        			searchEditText.requestFocus();
        		}
        	}
        });
        
        // Clears the query and reloads, so the list returns to its unfiltered form with the search
        // text empty.
        cancelSearchImageButton.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		searchEditText.setText("");
        		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()){
					final EditText searchEditText1 = (EditText)findViewById(R.id.searchEditText);
					imm.hideSoftInputFromWindow(searchEditText1.getWindowToken(), 0);
				}
				searchEditText.clearFocus();
        		cancelSearchImageButton.setVisibility(View.INVISIBLE);
        		getBetaFocusList();
        	}
        });
        
        searchEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			// Only the visibility of the cancel button follows typing. The list itself changes
			// only on the search button, the cancel button or the IME search action.
			@Override
			public void afterTextChanged(Editable editable) {
				if(editable.length() == 0){
	    			cancelSearchImageButton.setVisibility(View.INVISIBLE);
	    		}else{
	    			cancelSearchImageButton.setVisibility(View.VISIBLE);
	    		}
			}
	    });
        
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
        	@Override
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	// Returns true for every action id, including ones that are ignored, so the editor
		    	// never applies its default handling to them.
		    	boolean handled = true;
		    	switch (actionId) {
		    		case EditorInfo.IME_ACTION_SEARCH:
		    			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    			if (imm.isAcceptingText()){
		    				final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
		    				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		    			}
						getBetaFocusList();
		    			break;
		    		default:
		    			break;
		    	}
			    return handled;
        	}
        });
        
	}
	@Override
	protected void onPause() {
		//將內部類的監聽器取消註冊
		unregisterReceiver(internetStateReceiver);
		isOnPause = true;
		// Drops any pending 5 s retry so no request is sent while paused. isOnPause, set just
		// above, keeps new retries from being scheduled.
		retryHandler.removeCallbacks(retryRunnable);
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()){
			final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		//宣告過濾器(監聽網路)
		IntentFilter filters = new IntentFilter();
		//在systemManager註冊
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A fresh receiver is registered on each resume and unregistered in onPause, so the
		// receiver field always refers to the current registration.
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);
		isOnPause = false;
		
		Talmera globalVariable = (Talmera) getApplicationContext();
		// Records in the application object which screen is current, with controller id "0".
		globalVariable.setControllerId("0");
    	globalVariable.setControllerName("betaFocusView");
    	
		// If the list exists, this path only reloads it. Otherwise creatBetaPage builds the list
		// view and the loading row first.
		if(sociallists == null){
			creatBetaPage();
		}else{
			getBetaFocusList();
		}
	
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}
	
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	} 
	
	/**
	 * 
	 * @Description: 開始產生
	 * 
	 */
	public void creatBetaPage(){
    	//隱藏鍵盤
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard before the page is built or rebuilt, using the search field's window
		// token.
		if (imm.isAcceptingText()){
			final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		
		// The first call wires the list view, creates sociallists with a single loading row (kind
		// 8) and attaches the adapter. Later calls only put the loading row back when the list is
		// empty.
		if(betaListView == null){
			betaListView = (ListView)findViewById(R.id.betaListView);
			betaListView.setOnItemClickListener(this);
			sociallists = new ArrayList<SocialList>();
		
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);
			SocialItem.setName(getString(R.string.Title_Loading));
			sociallists.add(SocialItem);
		
			if(betaFocusAdapter == null){
				betaFocusAdapter = new BetaFocusAdapter(this,sociallists);
            	betaListView.setAdapter(betaFocusAdapter);
            }else{
            	betaFocusAdapter.notifyDataSetChanged();
            }
		}else{
			// The list is reused, so a loading row is added only when nothing at all is shown.
			// Existing rows stay visible until the response replaces them.
			if(sociallists.size() == 0){
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);
				SocialItem.setName(getString(R.string.Title_Loading));
				sociallists.add(SocialItem);
				betaFocusAdapter.notifyDataSetChanged();
			}
		}
		// Every path through creatBetaPage ends by requesting the list.
		getBetaFocusList();
    }
	
	private void getBetaFocusList(){
		try {
			// Offline: persist the error flag as "false", then, unless an error dialog is already
			// open, show the banner with its retry or the error row.
			if(!isInternetWorking){//網路阻斷，顯示系統錯誤
				if(isUrlWrong.equals("true")){//第一次錯誤
					SharedPreferences settings = getSharedPreferences("UserDefaultGet",0);
			        SharedPreferences.Editor PE = settings.edit();
			        PE.putString("isUrlWrong", "false");
			        PE.commit();
			        isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				if(!isOnDiaLog){
					checkDataForShowWrongConnectionError();//顯示系統錯誤在畫面上
				}
			}else{
				// Online again while the error banner is visible: animate the banner away before
				// sending the request.
				if((wrongConnectionErrorButton != null) && (wrongConnectionErrorButton.getVisibility() == View.VISIBLE)){
					showWrongConnectionWorking();
				}
				
				final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
				// Writes the trimmed text back into the field, so what is shown matches what is
				// searched and stored in searchString.
				searchEditText.setText(searchEditText.getText().toString().trim());
				searchString = searchEditText.getText().toString();
				
				// The query is URL-encoded as UTF-8, because it travels in the GET query string.
				// An empty field gives search_text= with no value.
				String searchText = URLEncoder.encode(searchEditText.getText().toString(), "UTF-8");
				
				getBetaFocusListTask task = new getBetaFocusListTask();
				String[] params = new String[1];
				// The installed app's version name is sent as a_v. A lookup failure lands in the
				// catch below and no request is sent.
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName = pinfo.versionName;
				String postUrl = "https://api.sample-service.example/social/betafocuslist";
				String postPar = "user_id="+defaultUserId+"&search_text="+searchText+"&code="+defaultTokenCode+"&beta_id="+BetaId+"&t=0&a_v="+versionName;
				params[0] = postUrl+"?"+postPar;
				// Runs on the shared thread pool executor, so this request can run in parallel
				// with add or end requests. The response reaches getBetaFocusListResult on the
				// main thread.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		} 
	}
	
	@SuppressLint("DefaultLocale") 
	public void getBetaFocusListResult(String stringResponse){
		// Any response containing "Notice" that is not a JSON list is treated as a server notice, not JSON. Only the exact
		// illegal-request text reacts, by sending the user to login and closing this screen. Other
		// notices leave the list unchanged.
		if(stringResponse.indexOf("Notice") > -1 && !stringResponse.trim().startsWith("[")){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(BetaFocusActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				final TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				final TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				final Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
				    	dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(BetaFocusActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
				    }
				});
				if(!isFinishing()) dialog.show();
			}
		}else{
			try {
				// The list is cleared before parsing. If a JSONException is thrown, the adapter is
				// still notified below and shows whatever rows were appended before the failure,
				// often none.
				sociallists.clear();
				JSONArray jsonArray = new JSONArray(stringResponse);
				boolean isNoList = false;
				// Element 0 is a control object holding counts, not a list row. For example
				// normal_count "0", have_count "0", vote_count "0" and already_have "1" selects
				// the single "no related object" row (kind 9).
				if(jsonArray.length() > 0){
					JSONObject controlJsonObject = (JSONObject) jsonArray.opt(0);
					if(	controlJsonObject.getString("normal_count").equals("0") && 
						controlJsonObject.getString("have_count").equals("0") && 
						controlJsonObject.getString("vote_count").equals("0") && 
						!controlJsonObject.getString("already_have").equals("0")
						){//focusadd,focusbuild,focushave和focusvote都重零
						isNoList = true;
					}
				}
				if(!isNoList){
					final List<SocialList> focusaddlists = new ArrayList<SocialList>();
					final List<SocialList> focusbuildlists = new ArrayList<SocialList>();
					final List<SocialList> focushavelists = new ArrayList<SocialList>();
					final List<SocialList> focusvotelists = new ArrayList<SocialList>();
					
					JSONObject controlJsonObject = (JSONObject) jsonArray.opt(0);
	
					// Rows 1 through normal_count become add rows (kind 1) and every later row
					// becomes a review row (kind 4). For example, with normal_count "2" and 5
					// elements, i=1,2 are add rows and i=3,4 are review rows. Index 0 is skipped
					// in both branches.
					for (int i = 0;i < jsonArray.length(); i++){
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						if(i > 0 && i < Integer.valueOf(controlJsonObject.getString("normal_count")) + 1){
							SocialList SocialItem = new SocialList();
							boolean isNeedSetCase = false;
							// When an entry matches the search text ignoring case, the name shown
							// is the user's own spelling. For example, the search "Tea" shows
							// "Tea" even if the server returned "tea".
							if(searchString.length() > 0 && jsonObject.getString("focus_text").toLowerCase().equals(searchString.toLowerCase())){
								SocialItem.setName(searchString);
								isNeedSetCase = true;
							}
							if(!isNeedSetCase){
								SocialItem.setName(jsonObject.getString("focus_text"));
							}
							SocialItem.setIsfix(true);
							SocialItem.setIntroduction(getString(R.string.Button_Add));
							SocialItem.setKind(1);
							focusaddlists.add(SocialItem);
						}else if(i > 0){
							SocialList SocialItem = new SocialList();
							boolean isNeedSetCase = false;
							if(searchString.length() > 0 && jsonObject.getString("focus_text").toLowerCase().equals(searchString.toLowerCase())){
								SocialItem.setName(searchString);
								isNeedSetCase = true;
							}
							if(!isNeedSetCase){
								SocialItem.setName(jsonObject.getString("focus_text"));
							}
							SocialItem.setIsfix(true);
							// A review row's button label depends on its category: "focusadd" gets
							// the add label, and anything else gets the end label.
							if(jsonObject.getString("category").equals("focusadd")){
								SocialItem.setIntroduction(getString(R.string.Button_Add));
							}else{
								SocialItem.setIntroduction(getString(R.string.Button_End));
							}
							// The review id is parsed from a string and later passed to the vote
							// screen by onItemClick. A non-numeric value throws
							// NumberFormatException, which is not caught here.
							SocialItem.setId(Integer.valueOf(jsonObject.getString("betaask_id")));
							SocialItem.setKind(4);
							focusvotelists.add(SocialItem);
						}
					}
					
					// A build row (kind 2) offering the typed text is added only when already_have
					// is 0 and a search is active. An empty query never produces one.
					if(Integer.valueOf(controlJsonObject.getString("already_have")) == 0 && searchString.length() > 0){
						SocialList SocialItem = new SocialList();
						SocialItem.setName(searchString);
						SocialItem.setIsfix(true);
						SocialItem.setIntroduction(getString(R.string.Button_Build));
						SocialItem.setKind(2);
						focusbuildlists.add(SocialItem);
					}
					
					// have_array is a comma-separated string. For example "a,b" with have_count
					// "2" gives two rows (kind 3) with empty introductions. The split is not
					// checked against have_count.
					if(Integer.valueOf(controlJsonObject.getString("have_count")) > 0){
						String haveArray = controlJsonObject.getString("have_array");
						String[] array = haveArray.split(",");
						for(int i = 0; i < array.length; i++){
							SocialList SocialItem = new SocialList();
							boolean isNeedSetCase = false;
							if(searchString.length() > 0 && array[i].toLowerCase().equals(searchString.toLowerCase())){
								SocialItem.setName(searchString);
								isNeedSetCase = true;
							}
							if(!isNeedSetCase){
								SocialItem.setName(array[i]);
							}
							SocialItem.setIsfix(true);
							SocialItem.setIntroduction("");
							SocialItem.setKind(3);
							focushavelists.add(SocialItem);
						}
					}
					// Final order: sorted add rows, the build row, then a header (kind 0) and the
					// sorted have rows, then a header and the sorted review rows. Each group is
					// sorted by SocialList's natural order.
					int i = 0;
					if(focusaddlists.size() > 0){
						Collections.sort(focusaddlists);
						for(i = 0;i < focusaddlists.size();i ++){
							sociallists.add(focusaddlists.get(i));
						}
					}
					if(focusbuildlists.size() > 0){
						Collections.sort(focusbuildlists);
						for(i = 0;i < focusbuildlists.size();i ++){
							sociallists.add(focusbuildlists.get(i));
						}
					}
					if(focushavelists.size() > 0){
						Collections.sort(focushavelists);
						JSONObject titleJsonObject = (JSONObject) jsonArray.opt(0);
						SocialList SocialItem = new SocialList();
						// The header shows the server's count rather than the number of rows
						// built. For example, have_count "3" gives the focused title followed by "
						// - 3".
						SocialItem.setName(getString(R.string.Title_Already_focused) + " - " + titleJsonObject.getString("have_count"));
						SocialItem.setKind(0);
						sociallists.add(SocialItem);
						for(i = 0;i < focushavelists.size();i ++){
							sociallists.add(focushavelists.get(i));
						}
					}
					if(focusvotelists.size() > 0){
						Collections.sort(focusvotelists);
						JSONObject titleJsonObject = (JSONObject) jsonArray.opt(0);
						SocialList SocialItem = new SocialList();
						SocialItem.setName(getString(R.string.Title_In_review) + " - " + titleJsonObject.getString("vote_count"));
						SocialItem.setKind(0);
						sociallists.add(SocialItem);
						for(i = 0;i < focusvotelists.size();i ++){
							sociallists.add(focusvotelists.get(i));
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
			// Runs after both successful and failed parses, so the view always reflects the
			// cleared and rebuilt list.
			betaFocusAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called with the row's text and its list position. When offline no request is made, and the
	 * row's normalButton is re-enabled once the error is acknowledged.
	 */
	public void betaAddFocusButton(String focusText,int listViewIndex){
		try {
			if(!isInternetWorking){
				if(!isOnDiaLog){
					// isOnDiaLog prevents a second error dialog from stacking on the first. It is
					// cleared when that dialog is closed, by OK or otherwise.
					isOnDiaLog = true;
					final int getIndex = listViewIndex;
					final Dialog dialog = new Dialog(BetaFocusActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        final TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        final TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        final Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new View.OnClickListener(){
			        	public void onClick(View v){
			        		dialog.dismiss();
			        		// Re-enables the add button of the row that was pressed, then moves
			        		// the screen into its offline state.
			        		updateViewButtonEnabled(getIndex,R.id.normalButton,true);
			        		checkDataForShowWrongConnectionError();
			        		isOnDiaLog = false;
			        	}
			        });
			        // Cancelling the dialog, for example with the back key, runs the same cleanup
			        // as OK, so isOnDiaLog is always cleared.
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        dialog.show();
				}else{
					final int getIndex = listViewIndex;
					updateViewButtonEnabled(getIndex,R.id.normalButton,true);
					checkDataForShowWrongConnectionError();
				}
			}else{
				if((wrongConnectionErrorButton != null) && (wrongConnectionErrorButton.getVisibility() == View.VISIBLE)){
					showWrongConnectionWorking();
				}
				
				betaAddFocusButtonTask task = new betaAddFocusButtonTask();
				String[] params = new String[2];
				String postUrl = "https://api.sample-service.example/social/betafocusadd";
				// The focus text is the only URL-encoded field. The user id, token and beta id are
				// inserted as stored.
				String postPar = "user_id="+defaultUserId+"&object="+URLEncoder.encode(focusText, "utf-8")+"&beta_id="+BetaId+"&code="+defaultTokenCode+"&t=0";
				params[0] = postUrl;
				params[1] = postPar;
				// Element 0 is the endpoint and element 1 is the form body, the layout that
				// doInBackground expects.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}
	
	/**
	 * Sends one form-encoded POST and returns the whole response body as a string, or null on any
	 * IOException.
	 */
	public class betaAddFocusButtonTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String aString = null;
			try{
    			URL aURL = new URL(urls[0]);
    			String content = urls[1];
    			
    			//get X509HostnameVerifier
    			X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    			// Sets the process-wide default hostname verifier to the strict verifier before
    			// the connection is opened, so it applies to HTTPS connections created afterwards.
    			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    			
    			//設定連線
    			HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
                // Both timeouts are 200000 ms, that is 200 s, before an IOException ends the
                // request with a null result.
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);
                aHttpURLConnection.setInstanceFollowRedirects(true);
                aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                aHttpURLConnection.connect();
                
                //設定參數
                //發出連線要求
                DataOutputStream out = new DataOutputStream (aHttpURLConnection.getOutputStream());
                // writeBytes writes one byte per char of the already encoded body.
                out.writeBytes(content);
                //刷新、關閉
                out.flush();
                out.close();
                
                //當連線成功，先設定輸入串流
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                
                //設定緩衝區
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                
                //這邊直接把內容用二進位的方式，串到緩衝區裡面
                int current = 0;
                // Copies the response one byte at a time into a growable buffer. The bytes are
                // then decoded with the platform default charset.
                while((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte) current);
                }
                
                //這邊把二進位的資料庫，解碼成字串給下一個程序
                aString = new String(aByteArrayBuffer.toByteArray());
        	}
        	catch (IOException e){
        		// Any failure, from connection to reading, is logged and leaves aString null,
        		// which onPostExecute treats as a connection error.
        		Log.d("TAG",e.toString());
        	}
        	return aString;
		}
		@Override
		protected void onPostExecute(String result){
			// A null result means the request failed. It shows the connection error dialog unless the
			// screen is finishing, or just refreshes the error state if a dialog is already open.
			if(result != null){
				// A response of any content, including a server notice, goes to
				// betaAddFocusButtonResult.
				betaAddFocusButtonResult(result);
			}else{
				if(!isOnDiaLog){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(BetaFocusActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        final TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        final TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        final Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new View.OnClickListener(){
			        	public void onClick(View v){
			        		dialog.dismiss();
			        		betaFocusAdapter.notifyDataSetChanged();
							checkDataForShowWrongConnectionError();
			        		isOnDiaLog = false;
						}
			        });
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        if(!isFinishing()) dialog.show();
				}else{
					betaFocusAdapter.notifyDataSetChanged();
					checkDataForShowWrongConnectionError();
				}
			}
		}
	}
	
	/**
	 * Unlike the list result, this method does not check for a leading "[". Any response
	 * containing "Notice" is treated as a notice, but only the illegal-request text reacts, by
	 * sending the user to login.
	 */
	public void betaAddFocusButtonResult(String stringResponse){
		if(stringResponse.indexOf("Notice") > -1){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(BetaFocusActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				final TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				final TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				final Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
				    	dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(BetaFocusActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
				    }
				});
				if(!isFinishing()) dialog.show();
			}
		}else{
			// Any other response counts as success, and the list is reloaded so the added entry
			// shows in its new section.
			getBetaFocusList();
		}
	}
	
	/**
	 * Mirrors betaAddFocusButton against the end endpoint. When offline it re-enables the row's
	 * redButton instead of its normalButton.
	 */
	public void betaEndFocusButton(String focusText,int listViewIndex){
		try {
			if(!isInternetWorking){
				if(!isOnDiaLog){
					isOnDiaLog = true;
					final int getIndex = listViewIndex;
					final Dialog dialog = new Dialog(BetaFocusActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        final TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        final TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        final Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new View.OnClickListener(){
			        	public void onClick(View v){
			        		dialog.dismiss();
			        		// Re-enables the end button of the row that was pressed, so the user
			        		// can try again.
			        		updateViewButtonEnabled(getIndex,R.id.redButton,true);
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
				}else{
					final int getIndex = listViewIndex;
					updateViewButtonEnabled(getIndex,R.id.redButton,true);
					checkDataForShowWrongConnectionError();
				}
			}else{
				if((wrongConnectionErrorButton != null) && (wrongConnectionErrorButton.getVisibility() == View.VISIBLE)){
					showWrongConnectionWorking();
				}
				betaEndFocusButtonTask task = new betaEndFocusButtonTask();
				String[] params = new String[2];
				String postUrl = "https://api.sample-service.example/social/betafocusend";
				String postPar = "user_id="+defaultUserId+"&object="+URLEncoder.encode(focusText, "utf-8")+"&beta_id="+BetaId+"&code="+defaultTokenCode+"&t=0";
				params[0] = postUrl;
				params[1] = postPar;
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}
	
	/**
	 * Same POST and read sequence as betaAddFocusButtonTask. Only the result handler differs.
	 */
	public class betaEndFocusButtonTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String aString = null;
			try{
    			URL aURL = new URL(urls[0]);
    			String content = urls[1];
    			
    			//get X509HostnameVerifier
    			X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    			
    			//設定連線
    			HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);
                aHttpURLConnection.setInstanceFollowRedirects(true);
                aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                aHttpURLConnection.connect();
                
                //設定參數
                //發出連線要求
                DataOutputStream out = new DataOutputStream (aHttpURLConnection.getOutputStream());
                out.writeBytes(content);
                //刷新、關閉
                out.flush();
                out.close();
                
                //當連線成功，先設定輸入串流
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                
                //設定緩衝區
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                
                //這邊直接把內容用二進位的方式，串到緩衝區裡面
                int current = 0;
                while((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte) current);
                }
                
                //這邊把二進位的資料庫，解碼成字串給下一個程序
                aString = new String(aByteArrayBuffer.toByteArray());
        	}
        	catch (IOException e){
        		Log.d("TAG",e.toString());
        	}
        	return aString;
		}
		@Override
		protected void onPostExecute(String result){
			// Notices and successes go to betaEndFocusButtonResult. A null result opens at most
			// one error dialog, as in the add task.
			if(result != null){
				betaEndFocusButtonResult(result);
			}else{
				if(!isOnDiaLog){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(BetaFocusActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        final TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        final TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        final Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new View.OnClickListener(){
			        	public void onClick(View v){
			        		dialog.dismiss();
			        		betaFocusAdapter.notifyDataSetChanged();
							checkDataForShowWrongConnectionError();
							isOnDiaLog = false;
						}
			        });
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        if(!isFinishing()) dialog.show();
				}else{
					betaFocusAdapter.notifyDataSetChanged();
					checkDataForShowWrongConnectionError();
				}
			}
		}
	}
	
	public void betaEndFocusButtonResult(String stringResponse){
		if(stringResponse.indexOf("Notice") > -1){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(BetaFocusActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				final TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				final TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				final Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
				    	dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(BetaFocusActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
				    }
				});
				if(!isFinishing()) dialog.show();
			}
		}else{
			// A successful end reloads the list, so the entry moves out of its section.
			getBetaFocusList();
		}
	}
	
	/**
	 * Sends a GET, because no output is requested and the method stays at its default. The whole
	 * query sits in the URL built by getBetaFocusList.
	 */
	public class getBetaFocusListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String aString = null;
			try{
    			URL aURL = new URL(urls[0]);
    			
    			//get X509HostnameVerifier
    			X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    			
    			//設定連線
    			HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
                // Same 200 s limits as the POST tasks. Reading the input stream opens the
                // connection implicitly.
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                
                //當連線成功，先設定輸入串流
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                
                //設定緩衝區
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                
                //這邊直接把內容用二進位的方式，串到緩衝區裡面
                int current = 0;
                while((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte) current);
                }
                
                //這邊把二進位的資料庫，解碼成字串給下一個程序
                aString = new String(aByteArrayBuffer.toByteArray());
        	}
        	catch (IOException e){
        		Log.d("TAG",e.toString());
        	}
        	return aString;
		}
		@Override
		protected void onPostExecute(String result){
			if(result != null){
				getBetaFocusListResult(result);
			}else{
				// On a failed list request, marks the persisted flag as "false" the first time,
				// then shows the error state unless a dialog is already open.
				if(isUrlWrong.equals("true")){//第一次錯誤
					SharedPreferences settings = getSharedPreferences("UserDefaultGet",0);
			        SharedPreferences.Editor PE = settings.edit();
			        PE.putString("isUrlWrong", "false");
			        PE.commit();
			        isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				if(!isOnDiaLog){
					checkDataForShowWrongConnectionError();//顯示系統錯誤在畫面上
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Review rows (kind 4) open the vote screen with their id. Headers (0) and the status rows
		// (7, 8 and 9) ignore taps, and every other kind opens the focus screen with the row's
		// name.
		if(sociallists.get(position).kind == 4){
			Intent intent = new Intent();
			intent.setClass(BetaFocusActivity.this, VoteActivity.class);
			intent.putExtra("VoteId", String.valueOf(sociallists.get(position).id));
			intent.putExtra("VoteText", getString(R.string.Title_Vote));
			startActivity(intent);
		}else if(sociallists.get(position).kind != 0 && sociallists.get(position).kind != 7 && sociallists.get(position).kind != 8 && sociallists.get(position).kind != 9){
			Intent intent = new Intent();
			intent.setClass(BetaFocusActivity.this, FocusActivity.class);
			intent.putExtra("FocusText", String.valueOf(sociallists.get(position).name));
			startActivity(intent);
		}
	}
	
	/**
	 * Recomputes isInternetWorking from the mobile and Wi-Fi connection info, syncs the persisted
	 * flag with it, and hides the error banner when the connection is back.
	 */
	private void checkNetworkStatus(){
		//確認網路狀態
        boolean result;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Offline when neither network exists in a connected state. A missing NetworkInfo counts
        // as not connected.
        if((mobile == null || !mobile.isConnected()) && (wifi == null || !wifi.isConnected())){
            result = false;
        }else{
            // Here at least one network is connected. With no mobile info, Wi-Fi must be
            // connected, so its availability decides. Otherwise either network being available is
            // enough.
            if(mobile == null){
                if(wifi.isAvailable()){
                    result = true;
                }else{
                    result = false;
                }
            }else{
                if(mobile.isAvailable() || wifi.isAvailable()){
                    result = true;
                }else{
                    result = false;
                }
            }
        }
        // Re-reads the flag so this check starts from the persisted value rather than from the
        // in-memory copy.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet",0);
		isUrlWrong = settings.getString("isUrlWrong", "true");
        // Offline stores "false". Online removes the key, so the flag reads back as its default
        // "true".
        if(!result){
        	if(!isUrlWrong.equals("false")){
        		SharedPreferences.Editor PE = settings.edit();
                PE.putString("isUrlWrong", "false");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
        	}
        }else{
        	if(!isUrlWrong.equals("true")){
        		SharedPreferences.Editor PE = settings.edit();
                PE.remove("isUrlWrong");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
        	}
        }
        // Updated before the banner handling below, so the next getBetaFocusList takes the online
        // branch.
        isInternetWorking = result;
        if(isInternetWorking){
        	if((wrongConnectionErrorButton != null) && (wrongConnectionErrorButton.getVisibility() == View.VISIBLE)){
				showWrongConnectionWorking();
			}
        	Log.e("checkNetworkStatus","連線");
        }else{
        	Log.e("checkNetworkStatus","網路連線錯誤");
        }
    }
	
	/**
	 * 
	 * @Description: 接收廣播(監聽網路, 型別+過濾器)
	*/
	class internetStateMonitorReceiver extends BroadcastReceiver {
		/**
		 * Runs for each Wi-Fi state, network state or connectivity broadcast registered in
		 * onResume.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("internetStateMonitorReceiver","is internetStateMonitorReceiver");
			checkNetworkStatus();
		}
	}
	
	//顯示連線錯誤按鈕
	private void showWrongConnectionError(){
		// A banner already in use is made visible and re-enabled. The first use looks up the view
		// and attaches the click handler that starts a reconnect.
		if(wrongConnectionErrorButton != null){
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			final Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
		}else{
			wrongConnectionErrorButton = (Button)findViewById(R.id.wrongConnectionErrorButton);
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			final Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
			wrongConnectionErrorButton.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v) {
		        	showWrongConnectionConnecting();
		        }
		    });
		}
		// The text is reset on every call, because the connecting and working states change it.
		wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
		
		RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams)wrongConnectionErrorButton.getLayoutParams(); 	//取得元件位置配置方式的容器 
		// Keeps a 10 dp bottom margin, converted to pixels for this screen's density.
		paramswrongConnectionErrorButton.setMargins(0,0,0,TalmeraHelper.dipToPx(BetaFocusActivity.this, 10));
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}
	
	/**
	 * Disables the banner while it shows the connecting text, then posts the reload, so it runs
	 * after this click handler returns.
	 */
	private void showWrongConnectionConnecting(){
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		wrongConnectionErrorButton.setEnabled(false);
		
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				getBetaFocusList();
			}
		});
	}
	
	/**
	 * The text check stops repeated calls from restarting the animation while the banner is
	 * already leaving.
	 */
	private void showWrongConnectionWorking(){
		if(!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working))){
			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
			wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
			
			// Shrinks the banner horizontally from full width to zero around its horizontal center
			// and bottom edge over 500 ms, without keeping the final frame.
			ScaleAnimation am = new ScaleAnimation(1f, 0f, 1f, 1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1f);
			am.setDuration(500);
	        am.setRepeatCount(0);
	        am.setFillAfter(false);
	        am.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hides the banner and clears the field, so the next error display looks the
					// view up again and re-attaches its listener.
					wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
					wrongConnectionErrorButton = null;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			
			});
			wrongConnectionErrorButton.setAnimation(am);
			am.startNow();
		}
	}
	
	/**
	 * Clears the persisted flag back to its default "true", replaces the first row with a loading
	 * row and posts a reload. It expects sociallists to hold at least one row.
	 */
	public void socialTryAgainNetButton(){
		SharedPreferences settings = getSharedPreferences("UserDefaultGet",0);
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		SharedPreferences.Editor PE = settings.edit();
        PE.remove("isUrlWrong");
        PE.commit();
        isUrlWrong = settings.getString("isUrlWrong", "true");
        
        SocialList SocialItem = new SocialList();
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));
		// Only index 0 is replaced, since that row is the status slot the error path put there.
		sociallists.remove(0);
		sociallists.add(SocialItem);
		betaFocusAdapter.notifyDataSetChanged();
		
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				getBetaFocusList();
			}
		});
	}
	
	/**
	 * With real rows on screen, keeps them and shows the banner with a retry. With only a status
	 * row, or an empty list, swaps in the connection error row (kind 7). For example, a first load
	 * while offline turns [loading] into [connection error].
	 */
	private void checkDataForShowWrongConnectionError(){
		boolean isShowWrongConnection = false;
		if(sociallists.size() > 0){
			if((sociallists.get(0).getKind() != 7)
					&& (sociallists.get(0).getKind() != 8)
					&& (sociallists.get(0).getKind() != 9)){
				showWrongConnectionError();
				// The retry runs 5 s later. While still offline and the screen is shown,
				// getBetaFocusList comes back here, so it repeats every 5 s until the network
				// returns or a placeholder is shown.
				retryHandler.removeCallbacks(retryRunnable);
				// Each call replaces any pending retry with a new 5 s retry, so only one is ever
				// queued.
				if (!isOnPause) {
					retryHandler.postDelayed(retryRunnable, 5000);
				}
				isShowWrongConnection = true;
			}
		}
		// Here the first row is a status row or the list is empty. That row is replaced by the
		// connection error row.
		if(!isShowWrongConnection){
			if(sociallists.size() > 0){
				sociallists.remove(0);
			}
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
			sociallists.add(SocialItem);
			betaFocusAdapter.notifyDataSetChanged();
		}
	}
	
	private void updateViewButtonEnabled(int index,int ButtonId,boolean state){
		// Converts an adapter position into a child index of the visible views. For example,
		// position 12 with first visible position 10 gives child 2. Rows scrolled off screen
		// return null and are skipped.
		View v = betaListView.getChildAt(index - betaListView.getFirstVisiblePosition());
        if(v != null){
            Button enabledButton = (Button)v.findViewById(ButtonId);
            if(enabledButton != null){
    			enabledButton.setEnabled(state);
            }
        }
	}
}
