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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the list's OnItemClickListener, onItemClick opens a detail screen for rows of kind 1, 2, 3
 * and 5; taps on every other kind, section headers included, do nothing.
 */
public class FeedParticipantActivity extends Activity implements OnItemClickListener{
	
	/**
	 * Last array the server sent, as converted by TalmeraHelper.jsonArrayToArrayList;
	 * SearchSocialList casts each element to JSONObject. Searching re-filters this copy, so typing
	 * a query needs no new request. A response that fails to parse leaves the previous contents in
	 * place.
	 */
	public ArrayList jsonArrayList = new ArrayList();
	/**
	 * One bucket per object_type value 1 to 5, in that order; SearchSocialList clears and refills
	 * them, and ShowSectionCount turns each non-empty bucket into a section. They are created at
	 * the end of onCreate, after createSocialPage has already started a request; that order holds
	 * because the response is handled in onPostExecute, which runs on the main thread only after
	 * onCreate has returned.
	 */
	public ArrayList socialFirstSearchArrayList,socialSecondSearchArrayList,socialThirdSearchArrayList,socialFourthSearchArrayList,socialFifthSearchArrayList;
	/**
	 * Set once a list response has been received. It is set before parsing, so it becomes true
	 * even when the body is not valid JSON. While it is false, SearchSocialList does nothing, so
	 * search taps before the first response leave the loading row alone.
	 */
	private boolean isGetSocial;
	
	/**
	 * Rows handed to the adapter, changed in place with clear and add so the adapter keeps working
	 * on the same list. Kinds used here: 0 section header, 1 beta, 2 participant, 3 focus text, 4
	 * contact, 5 status, 7 connection error, 8 loading, 9 nothing related.
	 */
	private List<SocialList> sociallists;
	private ListView socialListView;
	private FeedParticipantListAdapter feedParticipantListAdapter;
	/**
	 * Starts true so the first load always attempts the request; from then on only
	 * checkNetworkStatus changes it, on each connectivity broadcast. Every request path reads it
	 * first and takes its offline branch when it is false.
	 */
	public boolean isInternetWorking = true;
	/**
	 * True from onPause until the next onResume; checkDataForShowWrongConnectionError reads it so
	 * that no retry is scheduled while the screen is hidden.
	 */
	private boolean isOnPause = false;
	/**
	 * Main-thread handler holding at most one pending retry: every post is preceded by
	 * removeCallbacks for the same runnable, and onPause removes it as well.
	 */
	private final Handler retryHandler = new Handler();
	/**
	 * Retry job: reruns the whole list load, which either fetches again or, if still offline,
	 * reaches checkDataForShowWrongConnectionError and schedules itself once more.
	 */
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
			getParticipantList();
		}
	};
	/**
	 * Banner shown over existing rows when a reload fails. showWrongConnectionError looks it up
	 * lazily, and the end of the hide animation sets it back to null, so null means no banner;
	 * callers test for null before reading its visibility.
	 */
	private Button wrongConnectionErrorButton;
	/**
	 * Shared by every action: at most one connection error dialog at a time. Closing the dialog,
	 * by OK or otherwise, sets it back to false.
	 */
	private boolean isOnDiaLog = false;
	/**
	 * Kept as the string "true" or "false" under the same key in SharedPreferences, with "true" as
	 * the default when the key is absent. A failed or offline load writes "false"; coming back
	 * online or a manual retry removes the key, which then reads back as "true". After every write
	 * the field is reread from storage so that the field and the stored value match.
	 */
	public String isUrlWrong;
	/**
	 * A new instance is made in each onResume; onPause unregisters the one registered last, so the
	 * two calls must stay paired.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * CategoryId goes out as the object parameter of the list request; CategoryTitle is shown in
	 * the action bar.
	 */
	String CategoryId,CategoryTitle;
	/**
	 * Intent extras; a non-empty value turns on the permission notice. Both extras must be
	 * present, since onCreate calls length() on them directly.
	 */
	public String ThisAnonymous,ThisBottle;
	/**
	 * Read from SharedPreferences in onCreate, defaulting to the empty string, and sent as user_id
	 * and code in every request.
	 */
	public String defaultUserId,defaultTokenCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the title with the actionbar layout, which holds actionbarTextView and
		// actionbarBackButton; both are found below through the activity's own findViewById.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);   
				
		setContentView(R.layout.activity_feed_participant);
		
		Intent intent = getIntent();
		CategoryId = intent.getStringExtra("CategoryId");
		CategoryTitle = intent.getStringExtra("CategoryTitle");
		ThisAnonymous = intent.getStringExtra("ThisAnonymous");
		ThisBottle = intent.getStringExtra("ThisBottle");
		// The bottle check comes first, so when both extras are non-empty only the bottle wording
		// is shown; when both are empty the notice keeps the visibility set in the layout.
		if(ThisBottle.length()>0){
			final TextView permissionNoticeTextView = (TextView)findViewById(R.id.permissionNoticeTextView);
			permissionNoticeTextView.setText(getString(R.string.Notice_Only_show_people_of_public_reply, getString(R.string.Notice_Bottle_feed)));
			permissionNoticeTextView.setVisibility(android.view.View.VISIBLE);
		}else if(ThisAnonymous.length()>0){
			final TextView permissionNoticeTextView = (TextView)findViewById(R.id.permissionNoticeTextView);
			permissionNoticeTextView.setText(getString(R.string.Notice_Only_show_people_of_public_reply, getString(R.string.Notice_Anonymous_feed)));
			permissionNoticeTextView.setVisibility(android.view.View.VISIBLE);
		}
		TextView actionbarTextView = (TextView)findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(CategoryTitle);
		Button actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		} );
		
		// Mode 0 is Context.MODE_PRIVATE; the same preference file is read and written again by
		// the load, retry and network-check code below.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		// Starts the first load before the search widgets are wired up; the response arrives later
		// through onPostExecute, by which time the listeners and bucket lists below exist.
		createSocialPage();
		
		final ImageButton cancelSearchImageButton = (ImageButton)findViewById(R.id.cancelSearchImageButton);
		final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
		ImageButton searchImageButton = (ImageButton)findViewById(R.id.searchImageButton);
		// One button does two jobs: if the search field has focus it closes the keyboard, drops
		// focus, syncs the clear button and runs the search; otherwise it only opens the keyboard
		// and focuses the field, so that tap never searches.
		searchImageButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(searchEditText.isFocused()){
					Log.e("Index","isFocused");
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isAcceptingText()){
						EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					}				
					searchEditText.clearFocus();	
					if(searchEditText.length() == 0){
						cancelSearchImageButton.setVisibility(ImageButton.INVISIBLE);
					}else{
						cancelSearchImageButton.setVisibility(ImageButton.VISIBLE);
					}		
					SearchSocialList();
				}else{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if(!imm.isAcceptingText()){
						imm.toggleSoftInput(2, 0);
					}
					searchEditText.requestFocus();					
				}
				
			}
		} );
		// Emptying the text and then searching makes SearchSocialList take its empty-query branch,
		// which puts every loaded item back.
		cancelSearchImageButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isAcceptingText()){
					EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				}				
				searchEditText.clearFocus();	
				cancelSearchImageButton.setVisibility(ImageButton.INVISIBLE);
				SearchSocialList();
			}
		} );
		// Only keeps the clear button visible while there is text. Filtering does not run per
		// keystroke; it runs only from the search button, the clear button or the keyboard's
		// search action.
		searchEditText.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable editable) {
            	Log.d("afterTextChanged", "arg0 : " + editable);
            	if(editable.length() == 0){
					cancelSearchImageButton.setVisibility(ImageButton.INVISIBLE);
				}else{
					cancelSearchImageButton.setVisibility(ImageButton.VISIBLE);
				}
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
         });
		// Handles the keyboard's search key by closing the keyboard and filtering. It returns true
		// for every action id, so other editor actions are consumed and do nothing.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {			
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isAcceptingText()){
						EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					}		
					SearchSocialList();
					break;
				default:
					break;
				}
				return true;
			}
		});
		
		socialFirstSearchArrayList = new ArrayList();
    	socialSecondSearchArrayList = new ArrayList();
    	socialThirdSearchArrayList = new ArrayList();
    	socialFourthSearchArrayList = new ArrayList();
    	socialFifthSearchArrayList = new ArrayList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// The inflated menu resource is named none; returning true still lets the menu show, and
		// the invalidateOptionsMenu call in ShowSectionCount makes this method run again.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}
	@Override
	protected void onPause(){
		// Must match the registerReceiver call in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(internetStateReceiver);
		isOnPause = true;
		// Drops any pending 5-second retry so no reload runs while the screen is hidden; onResume
		// reloads anyway.
		retryHandler.removeCallbacks(retryRunnable);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isAcceptingText()){
			EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}		
		super.onPause();
		
	}
	@Override
	protected void onResume(){
		// The receiver is registered before the list is refreshed, so connectivity changes during
		// the request still update isInternetWorking.
		IntentFilter filters = new IntentFilter();
		// Wi-Fi and connectivity broadcasts are watched, so a mobile data change also updates
		// isInternetWorking.
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filters.addAction("android.net.wifi.STATE_CHANGE");
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);	
		isOnPause = false;

		// getApplicationContext() must be the app's Talmera application class or this cast throws.
		Talmera globalVariable = (Talmera)getApplicationContext();
		// Stores the controller id "0" and the controller name given here on the application
		// object each time this screen resumes.
		globalVariable.setControllerId("0");
		String view = "FeedParticipantView";
		globalVariable.setControllerName(view);
		
		// After onCreate, sociallists already exists, so the first resume takes the reload branch
		// and a second list request follows the one from onCreate; each response rebuilds all
		// rows, so whichever arrives last decides what is shown. The createSocialPage branch runs
		// only while sociallists is still null.
		if(sociallists == null){
			createSocialPage();
		}else{
			getParticipantList();
		}
		super.onResume();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home item closes the screen, just like the custom back button.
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
	 * Closes the keyboard, makes sure the list shows a loading row when it holds nothing else, and
	 * then always starts a load.
	 */
	public void createSocialPage(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isAcceptingText()){
			EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}	
		// First call: finds the list view, registers this activity as its click listener, and
		// creates the adapter over a one-row list holding the loading row (kind 8).
		if(socialListView==null){
			socialListView = (ListView)findViewById(R.id.socialListView);
			socialListView.setOnItemClickListener(this);

			sociallists = new ArrayList<SocialList>();
			sociallists = new ArrayList<SocialList>();
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);
			SocialItem.setName(getString(R.string.Title_Loading));
			sociallists.add(SocialItem);
			if(feedParticipantListAdapter==null){
				feedParticipantListAdapter = new FeedParticipantListAdapter(this, sociallists);
				socialListView.setAdapter(feedParticipantListAdapter);
			}else{
				feedParticipantListAdapter.notifyDataSetChanged();
			}			
		}else{
			// Later calls add the loading row only when the list is empty, so rows already on
			// screen stay visible during the reload.
			if(sociallists.size()==0){
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);
				SocialItem.setName(getString(R.string.Title_Loading));
				sociallists.add(SocialItem);				
				feedParticipantListAdapter.notifyDataSetChanged();
			}
		}
		// The load starts on every call, whichever branch ran above.
		getParticipantList();
	}	
	/**
	 * Starts a reload when the network is considered up, and otherwise reports the failure without
	 * touching the network. Nothing is returned; the rows change later in
	 * getParticipantListResult, or stay as they are on failure.
	 */
	private void getParticipantList(){
		try {
			if(isInternetWorking==false){
				// Offline: the stored flag becomes "false" and the field is reread so it matches;
				// when it already reads "false", nothing is written.
				if(isUrlWrong.equals("true")){
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				// While any action's error dialog is open, an offline load shows neither the
				// banner nor the error row.
				if(isOnDiaLog==false){
					checkDataForShowWrongConnectionError();
				}
			}else{
				// Back online with the error banner still up: its hide animation starts before the
				// request goes out.
				if(wrongConnectionErrorButton != null){
					if(wrongConnectionErrorButton.getVisibility()==View.VISIBLE){
						showWrongConnectionWorking();
					}
				}
				EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
				String encode_searchEditText = URLEncoder.encode(searchEditText.getText().toString(),"UTF-8");
				getParticipantListTask task = new getParticipantListTask();
				String postUrl = "https://api.social-app.example/feed/participantlist?";
			    String postPar = "";
				// The installed versionName is sent as a_v; a failed lookup is caught by the catch
				// below like any other error here.
				PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				String versionName = pinfo.versionName;
				// Query parameters in a fixed order: user_id, object (the category id), code (the
				// token), t=0 and a_v. They are appended to postUrl, which already ends in a
				// question mark, and sent as a GET.
				postPar = "user_id=" + defaultUserId + "&object=" + CategoryId + "&code=" + defaultTokenCode + "&t=0&a_v="+versionName;
				Log.e("test", postUrl);
				// Runs on the shared thread pool rather than the default serial executor, so the
				// list request and the row-action tasks, which use the same pool, can run at the
				// same time.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl+postPar);
			}
		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}
	/**
	 * Fetches the list body with a GET on a background thread; the result is the body text, or
	 * null when an IOException occurred.
	 */
	public class getParticipantListTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... urls) {		
			// Stays null unless the whole body was read.
			String aString = null;
			
			try {
				URL aURL = new URL(urls[0]);
				
				// Both the hostname verifier and the TLS socket factory are set as process-wide
				// HttpsURLConnection defaults, so they apply to every HTTPS connection opened
				// afterwards anywhere in the app, not only to this one. Every task in this class
				// repeats the same setup before connecting.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				 
				// Initialize SSLContext
				SSLContext sslContext = null;
				try {
				    sslContext = SSLContext.getInstance("TLS");
				    // Passing null key and trust managers makes the context use the platform's
				    // default ones.
				    sslContext.init(null, null, new SecureRandom());
				} catch (Exception e) {
				    e.printStackTrace();
				}
				 
				// If creating the context failed, the existing default socket factory is left as
				// it was.
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(
				        sslContext.getSocketFactory());
				}
				 
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				// 200000 ms is 200 seconds for connecting, and again up to 200 seconds for each
				// blocking read.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				// The buffer starts at 50 bytes and grows as bytes are appended; bytes are read
				// one at a time, but the BufferedInputStream turns that into block reads of the
				// socket.
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				
				int current = 0;
				// read() returns -1 only at end of stream, so the loop ends when the server
				// finishes the body.
				while((current = aBufferedInputStream.read()) != -1){
					aByteArrayBuffer.append((byte) current);
				}		
				
				// Decoded with the platform default charset, which is UTF-8 on Android.
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			// null tells onPostExecute that the request failed.
			return aString;
		}

		@Override
		protected void onPostExecute(String result) {
			//execute的最後一個步驟，將會回傳字串到此
			//這樣就能從這裡取得資料，丟到前端

			if(result != null){
				// Runs on the main thread, so the result handler may touch views and sociallists
				// directly.
				getParticipantListResult(result);
			}else{
				// A null body is handled exactly like the offline branch of getParticipantList:
				// the stored flag goes to "false" and, unless a dialog is open, the banner or
				// error row appears.
				if(isUrlWrong.equals("true")){
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				if(isOnDiaLog==false){
					checkDataForShowWrongConnectionError();
				}
			}
		}
	}
	/**
	 * A body containing "Notice" that is not a JSON list is treated as a server notice, not JSON. Only the
	 * illegal request notice gets a dialog; any other notice leaves the list unchanged.
	 */
	public void getParticipantListResult(String stringResponse){
		// Worked example: the body Notice_Find a illegal request, please login again. does not
		// start with a bracket and contains Notice, so the login dialog opens; a list body that
		// happens to hold Notice inside some name starts with a bracket after trim and is parsed
		// as JSON.
		if(stringResponse.indexOf("Notice")>-1 && !stringResponse.trim().startsWith("[")){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				// A title-less Dialog built on dialog_custom; every notice and error dialog in
				// this class uses the same layout and wiring.
				final Dialog dialog = new Dialog(this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        
		        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		        titleTextView.setText(getString(R.string.Title_Error));
		        
		        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(FeedParticipantActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} );
		        // Shown only while the activity is not finishing; OK opens LoginActivity and
		        // closes this screen. No cancel listener is set, so closing it with back only
		        // dismisses it.
		        if(!isFinishing()) dialog.show();
			}
		}else{
			Log.e("stringResponse", "stringResponse = " +stringResponse);
			JSONArray jsonArray;
			try {
				// The rows are cleared before parsing. If JSONArray throws, jsonArrayList keeps
				// the previous response and SearchSocialList below rebuilds the rows from that;
				// before any successful parse it is the empty list from the field initializer,
				// which yields the nothing-related row.
				sociallists.clear();
				isGetSocial = true;
				jsonArray = new JSONArray(stringResponse);
				// The converted elements are read as JSONObject later in SearchSocialList.
				jsonArrayList = TalmeraHelper.jsonArrayToArrayList(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			// Reapplies whatever query is in the search field, so an active filter survives each
			// reload.
			SearchSocialList();
		}
	}
	/**
	 * Rebuilds the five buckets from jsonArrayList by the search text, then redraws through
	 * ShowSectionCount. Matching is a case-insensitive substring test on one field chosen by
	 * object_type: for example the query an matches the focus text Banana, because banana contains
	 * an at index 1. Items whose object_type is not 1 to 5 are never shown.
	 */
	private void SearchSocialList(){
		if(isGetSocial){
			socialFirstSearchArrayList.clear();
	    	socialSecondSearchArrayList.clear();
	    	socialThirdSearchArrayList.clear();
	    	socialFourthSearchArrayList.clear();
	    	socialFifthSearchArrayList.clear();
	    	
	    	final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
			// Writing the trimmed text back into the field fires afterTextChanged, so the clear
			// button follows; a query of only spaces becomes empty and shows everything.
			searchEditText.setText(searchEditText.getText().toString().trim());
			String searchString = searchEditText.getText().toString();
			
			if(searchString.length()>0){
				for (Iterator iterator = jsonArrayList.iterator(); iterator.hasNext();) {
					Map SingleFromArrayItem = new HashMap();
					Object FromItem =  iterator.next();
					try {
						// Each element must be a JSONObject carrying object_type; if toMap throws,
						// the map stays empty.
						SingleFromArrayItem = JsonHelper.toMap((JSONObject)FromItem);
					} catch (JSONException e) {
					}
					int objectType = Integer.valueOf(SingleFromArrayItem.get("object_type").toString());
					String checkString="";
					// Type 1 is matched on the name that TalmeraHelper.checkName builds from
					// name_last and name_first, the same string the participant row displays.
					if(objectType == 1){
						checkString = TalmeraHelper.checkName(FeedParticipantActivity.this, SingleFromArrayItem.get("name_last").toString(), SingleFromArrayItem.get("name_first").toString());
					}else if(objectType == 2){
						checkString = SingleFromArrayItem.get("particiapnt_focus_text").toString();
					}else if(objectType == 3){
						checkString = SingleFromArrayItem.get("beta_text").toString();
					}else if(objectType == 4){
						checkString = SingleFromArrayItem.get("name").toString();
					}else if(objectType == 5){
						checkString = SingleFromArrayItem.get("particiapnt_status_text").toString();
					}
					// toLowerCase uses the default locale on both sides. An item of an unknown
					// type keeps checkString empty, which never contains a non-empty query.
					if((checkString.toLowerCase().indexOf(searchString.toLowerCase()))>-1){
						if(objectType == 1){
							socialFirstSearchArrayList.add(SingleFromArrayItem);
						}else if(objectType == 2){
							socialSecondSearchArrayList.add(SingleFromArrayItem);
						}else if(objectType == 3){
							socialThirdSearchArrayList.add(SingleFromArrayItem);
						}else if(objectType == 4){
							socialFourthSearchArrayList.add(SingleFromArrayItem);
						}else if(objectType == 5){
							socialFifthSearchArrayList.add(SingleFromArrayItem);
						}
					}
				}
			}else{				
				// Empty query: every item of types 1 to 5 goes to its bucket, in server order.
				for (Iterator iterator = jsonArrayList.iterator(); iterator.hasNext();) {
					Map SingleFromArrayItem = new HashMap();
					Object FromItem =  iterator.next();
					try {
						SingleFromArrayItem = JsonHelper.toMap((JSONObject)FromItem);
					} catch (JSONException e) {
					}
					int objectType = Integer.valueOf(SingleFromArrayItem.get("object_type").toString());
					if(objectType == 1){
						socialFirstSearchArrayList.add(SingleFromArrayItem);
					}else if(objectType == 2){
						socialSecondSearchArrayList.add(SingleFromArrayItem);
					}else if(objectType == 3){
						socialThirdSearchArrayList.add(SingleFromArrayItem);
					}else if(objectType == 4){
						socialFourthSearchArrayList.add(SingleFromArrayItem);
					}else if(objectType == 5){
						socialFifthSearchArrayList.add(SingleFromArrayItem);
					}
				}
			}
	    	ShowSectionCount();
		}
	}
	/**
	 * Rebuilds sociallists from the buckets in a fixed section order: participants (type 1), focus
	 * texts (type 2), betas (type 3), contacts (type 4), statuses (type 5). Each non-empty bucket
	 * adds a kind 0 header titled with its count, then one row per item; for example two
	 * participants and one status give five rows: header, two kind 2 rows, header, one kind 5 row.
	 */
	private void ShowSectionCount(){
		// Cleared first so rows from an earlier query or response never mix with the new ones.
		sociallists.clear();
		if(socialFirstSearchArrayList.size()>0){
    		SocialList SocialItem = new SocialList();
			SocialItem.setName(getString(R.string.Title_Participant)+" - "+socialFirstSearchArrayList.size());
    		SocialItem.setKind(0);
    		sociallists.add(SocialItem);
    		for (int i=0; i < socialFirstSearchArrayList.size(); i++)
			{
				Map singleItem = (Map)socialFirstSearchArrayList.get(i);
	    		SocialList insideSocialItem = new SocialList();
	    		
	    		// A missing headphoto_src becomes the empty string; the other fields read here
	    		// (related_type, name_last, name_first, particiapnt_user_id) must be present, and
	    		// the numeric ones must parse as integers.
	    		if(singleItem.get("headphoto_src")!=null){
	    			insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
	    		}else{
	    			insideSocialItem.setHeadphotosrc("");
	    		}
	    		// related_type is the value the friend actions test and change: askFriend moves 0
	    		// to 2, backFriend 2 to 0, agreeFriend 3 to 1.
	    		insideSocialItem.setRelatedType(Integer.valueOf(singleItem.get("related_type").toString()));
				insideSocialItem.setName(TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString()));
	    		insideSocialItem.setIsfix(true);
	    		// Participant rows carry the same user id in both id and userid; onItemClick
	    		// passes userid on to UserActivity.
	    		insideSocialItem.setId(Integer.valueOf(singleItem.get("particiapnt_user_id").toString()));
	    		insideSocialItem.setUserId(Integer.valueOf(singleItem.get("particiapnt_user_id").toString()));
	    		insideSocialItem.setKind(2);
	    		sociallists.add(insideSocialItem);
			}
    	}
    	// Focus rows keep the text twice, as original name and as name, and copy related_type,
    	// which addTag and endTag test and change.
    	if(socialSecondSearchArrayList.size()>0){
    		SocialList SocialItem = new SocialList();
			SocialItem.setName(getString(R.string.Title_Focus)+" - "+socialSecondSearchArrayList.size());
    		SocialItem.setKind(0);
    		sociallists.add(SocialItem);
			for (int i=0; i < socialSecondSearchArrayList.size(); i++)
			{
				Map singleItem = (Map)socialSecondSearchArrayList.get(i);
				final SocialList insideSocialItem = new SocialList();			
				insideSocialItem.setHeadphotosrc("test");				
				insideSocialItem.setOriginalName(singleItem.get("particiapnt_focus_text").toString());
				insideSocialItem.setName(singleItem.get("particiapnt_focus_text").toString());
				insideSocialItem.setIsfix(true);
				insideSocialItem.setRelatedType(Integer.valueOf(singleItem.get("related_type").toString()));
				insideSocialItem.setKind(3);
				sociallists.add(insideSocialItem);
			}
    	}
    	// Beta rows take both id and userid from particiapnt_beta_id and set no relatedType;
    	// onItemClick sends name and id to BetaActivity.
    	if(socialThirdSearchArrayList.size()>0){
    		SocialList SocialItem = new SocialList();
			SocialItem.setName(getString(R.string.Title_Beta)+" - "+socialThirdSearchArrayList.size());
    		SocialItem.setKind(0);
    		sociallists.add(SocialItem);
    		for (int i=0; i < socialThirdSearchArrayList.size(); i++)
			{
				Map singleItem = (Map)socialThirdSearchArrayList.get(i);
				final SocialList insideSocialItem = new SocialList();			
				insideSocialItem.setName(singleItem.get("beta_text").toString());
				insideSocialItem.setIsfix(true);
				insideSocialItem.setId(Integer.valueOf(singleItem.get("particiapnt_beta_id").toString()));
				insideSocialItem.setUserId(Integer.valueOf(singleItem.get("particiapnt_beta_id").toString()));
				insideSocialItem.setKind(1);
				sociallists.add(insideSocialItem);
			}
    	}
    	// Contact rows get only a name and kind 4, a kind onItemClick does not handle.
    	if(socialFourthSearchArrayList.size()>0){
    		SocialList SocialItem = new SocialList();
			SocialItem.setName(getString(R.string.Title_Friends_on_contacts)+" - "+socialFourthSearchArrayList.size());
    		SocialItem.setKind(0);
    		sociallists.add(SocialItem);
    		for (int i=0; i < socialFourthSearchArrayList.size(); i++)
			{
				Map singleItem = (Map)socialFourthSearchArrayList.get(i);
				final SocialList insideSocialItem = new SocialList();
	    		insideSocialItem.setName(singleItem.get("name").toString());
	    		insideSocialItem.setIsfix(true);
	    		insideSocialItem.setKind(4);
	    		sociallists.add(insideSocialItem);
			}
    	}
    	// Status rows follow the focus rows: text as original name and name, related_type copied
    	// for addStatus and endStatus, kind 5.
    	if(socialFifthSearchArrayList.size()>0){
    		SocialList SocialItem = new SocialList();
			SocialItem.setName(getString(R.string.Title_Status)+" - "+socialFifthSearchArrayList.size());
    		SocialItem.setKind(0);
    		sociallists.add(SocialItem);				
			for (int i=0; i < socialFifthSearchArrayList.size(); i++)
			{
				Map singleItem = (Map)socialFifthSearchArrayList.get(i);
				Log.e("socialFifthSearchArrayList", "status = " +singleItem.get("particiapnt_status_text").toString());
				final SocialList insideSocialItem = new SocialList();			
				insideSocialItem.setHeadphotosrc("test");				
				insideSocialItem.setOriginalName(singleItem.get("particiapnt_status_text").toString());
				insideSocialItem.setName(singleItem.get("particiapnt_status_text").toString());
				insideSocialItem.setIsfix(true);
				insideSocialItem.setRelatedType(Integer.valueOf(singleItem.get("related_type").toString()));
				insideSocialItem.setKind(5);
				sociallists.add(insideSocialItem);
			}
    	}
		// No section at all: the kind 9 row reports that nothing is related.
		if(socialFirstSearchArrayList.size()<=0 && socialSecondSearchArrayList.size()<=0 && socialThirdSearchArrayList.size()<=0 && socialFourthSearchArrayList.size()<=0 && socialFifthSearchArrayList.size()<=0){
			if(isGetSocial){
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(9);
				SocialItem.setName(getString(R.string.Notice_No_related_object));
				sociallists.add(SocialItem);
			}else{
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);
				SocialItem.setName(getString(R.string.Title_Loading));
				sociallists.add(SocialItem);
			}
    	}
		// The adapter is told only after the whole rebuild, and the options menu is invalidated so
		// onCreateOptionsMenu runs again.
		feedParticipantListAdapter.notifyDataSetChanged();
		invalidateOptionsMenu(); 
	}
	/**
	 * Decides whether mobile or Wi-Fi is usable, mirrors that into the stored isUrlWrong flag and
	 * into isInternetWorking, and starts hiding the error banner once the network is back. It does
	 * not reload the list itself; that is left to a pending retry or to the user.
	 */
	private void checkNetworkStatus(){
		boolean isNetwork = false;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// mobile網路
		NetworkInfo rWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//wifi
		// No usable network unless at least one of mobile or Wi-Fi reports isConnected.
		if(!((rMobile != null && rMobile.isConnected()) || (rWifi != null && rWifi.isConnected()))){// 無連線
			isNetwork = false;
		}else{//有連線，判斷可否使用
			// Devices without mobile data return null for TYPE_MOBILE; rWifi cannot be null here,
			// because the test above needed a connected network and mobile is absent. Example:
			// Wi-Fi connected and available with no mobile radio gives true.
			if(rMobile == null){
				if(rWifi.isAvailable()){
					isNetwork = true;
				}else{
					isNetwork = false;
				}
			}else{
				// With a mobile network present, either radio being available counts as usable.
				if(rMobile.isAvailable() || rWifi.isAvailable()){
					isNetwork = true;
				}else{
					isNetwork = false;
				}
			}
		}
		
		// Reread from storage first, since the load and retry code also write this key.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong = settings.getString("isUrlWrong", "true");

		// Offline: store "false" unless it is already stored. Online: remove the key when it does
		// not read "true", so it reads back as the default "true"; a value already reading "true"
		// is left alone.
		if(isNetwork==false){
			if(isUrlWrong.equals("false")==false){
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}else{
			if(isUrlWrong.equals("true")==false){
				SharedPreferences.Editor PE = settings.edit();
				PE.remove("isUrlWrong");
				PE.commit();		
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		
		// Updated after the preference, so a load started from here on sees both in the same
		// state.
		isInternetWorking = isNetwork;
		if(isInternetWorking){
			if(wrongConnectionErrorButton != null){
				if(wrongConnectionErrorButton.getVisibility()==View.VISIBLE){
					showWrongConnectionWorking();
				}
			}			
			Log.e("checkNetworkStatus","連線");
		}else{
			Log.e("checkNetworkStatus","網路連線錯誤");
		}
	}
	/**
	 * Each row kind opens its own screen with string extras: kind 1 BetaActivity (BetaText,
	 * BetaId), kind 2 UserActivity (UserText, UserId, UserHeadphoto), kind 3 FocusActivity
	 * (FocusText), kind 5 StatusActivity (StatusText). position indexes sociallists directly, so
	 * sociallists must hold exactly the rows the adapter shows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kinds 0, 4, 7, 8 and 9 match no branch, so tapping them does nothing.
		if(sociallists.get(position).kind==1){
			Intent intent = new Intent(this,BetaActivity.class);	            
			String BetaText = "BetaText";
			intent.putExtra(BetaText,  String.valueOf((sociallists.get(position)).name));
			String BetaId = "BetaId";
			intent.putExtra(BetaId,  String.valueOf((sociallists.get(position)).id));
			startActivity(intent);
		}else if(sociallists.get(position).kind==2){
			Intent intent = new Intent(this,UserActivity.class);	            
			String UserText = "UserText";
			intent.putExtra(UserText,  String.valueOf((sociallists.get(position)).name));
			String UserId = "UserId";
			intent.putExtra(UserId,  String.valueOf((sociallists.get(position)).userid));
			String UserHeadphoto = "UserHeadphoto";
			intent.putExtra(UserHeadphoto,  String.valueOf((sociallists.get(position)).headphotosrc));
			startActivity(intent);
		}else if(sociallists.get(position).kind==3){
			Intent intent = new Intent(this,FocusActivity.class);	            
			String FocusText = "FocusText";
			intent.putExtra(FocusText,  String.valueOf((sociallists.get(position)).name));
			startActivity(intent);
		}else if(sociallists.get(position).kind==5){
			Intent intent = new Intent(this,StatusActivity.class);	            
			String StatusText = "StatusText";
			intent.putExtra(StatusText,  String.valueOf((sociallists.get(position)).name));
			startActivity(intent);
		}
	}
	/**
	 * Shows and enables the banner. A call while the field is null finds the view and installs the
	 * tap listener; later calls reuse it and restore the refresh icon and the enabled state that
	 * showWrongConnectionConnecting removed.
	 */
	private void showWrongConnectionError(){
		if (wrongConnectionErrorButton != null) {
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable ,null);
		} else {
			wrongConnectionErrorButton = (Button) findViewById(R.id.wrongConnectionErrorButton);
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
			wrongConnectionErrorButton.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					showWrongConnectionConnecting();
				}
			});
		}

		wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));

		// The bottom margin is 60 dp converted to pixels by TalmeraHelper.dipToPx; the layout
		// parameters must be RelativeLayout ones, or the cast fails.
		LayoutParams paramswrongConnectionErrorButton = (LayoutParams) wrongConnectionErrorButton.getLayoutParams();
		paramswrongConnectionErrorButton.setMargins(0, 0 , 0 , TalmeraHelper.dipToPx(this, 60));
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}
	/**
	 * Tapping the banner switches it to a disabled connecting state, so repeated taps send
	 * nothing, and then reloads. If the reload finds the network still down,
	 * showWrongConnectionError puts the error text, icon and enabled state back.
	 */
	private void showWrongConnectionConnecting(){
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null ,null);
		wrongConnectionErrorButton.setEnabled(false);
		
		// The reload is posted to the main thread's queue instead of running inside the click
		// handler, so the handler returns first.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	getParticipantList();
		    }
		});	
	}
	/**
	 * Turns the banner into the is-working label and shrinks it away. The text check keeps a
	 * second call from restarting the animation while one is running. Callers must make sure the
	 * field is not null.
	 */
	private void showWrongConnectionWorking(){
		if (!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working))) {
			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
			wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		
			// Scales X from 1 to 0 around the horizontal centre and the bottom edge (pivot 0.5 and
			// 1.0 of its own size), leaving Y unchanged, over 500 ms, once.
			Animation am = new ScaleAnimation(1f, 0f, 1f, 1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
			am.setDuration(500);
			am.setRepeatCount(0);
			// With fillAfter false the view springs back to full size when the animation ends,
			// which is why the end listener hides it.
			am.setFillAfter(false);
			am.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding the banner and nulling the field marks it as gone; the next error
					// shows a freshly found button with a new listener.
					wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
					wrongConnectionErrorButton = null;
				}
			});
			wrongConnectionErrorButton.setAnimation(am);
			am.startNow();
		}
	}
	/**
	 * Chooses how a failed or offline load is shown. If the first row is real data (any kind but
	 * 7, 8 or 9), the rows stay, the banner appears and a retry is queued. Otherwise the first row
	 * is replaced by the kind 7 error row: for example a list holding only the loading row becomes
	 * a list holding only the error row, and an empty list just gets the error row. That second
	 * path schedules no automatic retry.
	 */
	private void checkDataForShowWrongConnectionError() {
		boolean isShowWrongConnection = false;
		// Only row 0 is examined: a header or item there means data is on screen.
		if (sociallists.size()>0 && sociallists.get(0).getKind()!=7 && sociallists.get(0).getKind()!=8 && sociallists.get(0).getKind()!=9) {
			showWrongConnectionError();
			// Retries after 5000 ms. If the retry also finds the network down, it lands here again
			// and schedules another retry, so this repeats every 5 s while data is on screen, the
			// screen is shown and no dialog is open.
			retryHandler.removeCallbacks(retryRunnable);
			if (!isOnPause) {
				retryHandler.postDelayed(retryRunnable, 5000);
			}
			isShowWrongConnection = true;
		}
		if (isShowWrongConnection == false) {
			if(sociallists.size()>0){
				sociallists.remove(0);
			}
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
			sociallists.add(SocialItem);
			feedParticipantListAdapter.notifyDataSetChanged();			
		}
	}
	/**
	 * Manual retry: clears the stored flag back to its default "true", swaps the first row for the
	 * loading row, and posts a reload. The list must not be empty, since remove(0) on an empty
	 * list throws IndexOutOfBoundsException.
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
		feedParticipantListAdapter.notifyDataSetChanged();
		
		// The reload runs from a later main-thread message, after the adapter has been told about
		// the loading row.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	getParticipantList();
		    }
		});	
	}
	/**
	 * Withdraws a request for the row at listViewIndex. It acts only when the row's relatedType is
	 * 2, which it sets to 0 at once; any other value makes the call do nothing. Offline, the 0
	 * goes back to 2 and either the shared error dialog opens or, if one is already open, the
	 * row's button is simply re-enabled. Online, a backFriendTask posts user_id, object, code and
	 * t=0.
	 */
	public void backFriend(final int ObjectId, final int listViewIndex) {
		if(sociallists.get(listViewIndex).getRelatedType() == 2){
			sociallists.get(listViewIndex).setRelatedType(0);
			try {
				if(isInternetWorking==false){
					// Restores the value the row held before this call.
					if(sociallists.get(listViewIndex).getRelatedType() == 0){
						sociallists.get(listViewIndex).setRelatedType(2);
					}
					// One error dialog at a time: the first action to fail opens it and sets
					// isOnDiaLog; a failure while it is open only re-enables the row's button.
					if(isOnDiaLog==false){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.dialog_custom);
				        
				        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				        titleTextView.setText(getString(R.string.Title_Error));
				        
				        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
				        
				        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				        positiveButton.setText(getString(R.string.Button_OK));
				        // OK closes the dialog, re-enables the button with the id passed to
				        // updateViewButtonEnabled in the row at getIndex if that row is on screen,
				        // and frees isOnDiaLog for the next error.
				        positiveButton.setOnClickListener(new OnClickListener() {			
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
								isOnDiaLog = false;
							}
						} );
				        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        	public void onCancel(DialogInterface d) {
				        		positiveButton.performClick();
				        	}
				        });
				        dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
					}
					
				}else{
					backFriendTask task = new backFriendTask();
					// The task gets the row object itself, plus four strings: URL, form body,
					// object id and list index.
					task.row = sociallists.get(listViewIndex);
					String postUrl = "https://api.social-app.example/social/friendaskretake";
		    		String postPar = "user_id="+this.defaultUserId+"&object="+ObjectId+"&code="+defaultTokenCode+"&t=0";
		    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl,postPar,String.valueOf(ObjectId),String.valueOf(listViewIndex));
				}
			} catch (Exception e1) {
				Log.e("UseSAX", e1.getMessage());
			}
		}
	}
	/**
	 * Handles the withdraw response. Any body containing Notice counts as a refusal and puts
	 * relatedType back from 0 to 2 if the row is still listed; only the illegal-request notice
	 * also opens the login dialog. Any other body keeps the change and redraws the list.
	 */
	public void backFriendResult(String stringResponse,String object, int listViewIndex){
		if(stringResponse.indexOf("Notice")>-1){
			// An index of -1 means the row left the list, for example after a reload, so there is
			// nothing to restore.
			if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 0){
				sociallists.get(listViewIndex).setRelatedType(2);				
			}	
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        
		        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		        titleTextView.setText(getString(R.string.Title_Error));
		        
		        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(FeedParticipantActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} );
		        if(!isFinishing()) dialog.show();
			}
		}else{
			// Success keeps the 0 set in backFriend and redraws so the adapter shows it.
			feedParticipantListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Sends a friend request: only when relatedType is 0, which becomes 2 at once; offline or a
	 * failure puts 0 back. Apart from these values and the task type, it follows backFriend step
	 * by step.
	 */
	public void askFriend(final int ObjectId, final int listViewIndex) {
		if(sociallists.get(listViewIndex).getRelatedType() == 0){
			sociallists.get(listViewIndex).setRelatedType(2);
			try {
				if(isInternetWorking==false){
					if(sociallists.get(listViewIndex).getRelatedType() == 2){
						sociallists.get(listViewIndex).setRelatedType(0);
					}
					if(isOnDiaLog==false){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.dialog_custom);
				        
				        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				        titleTextView.setText(getString(R.string.Title_Error));
				        
				        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
				        
				        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				        positiveButton.setText(getString(R.string.Button_OK));
				        positiveButton.setOnClickListener(new OnClickListener() {			
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
								isOnDiaLog = false;
							}
						} );
				        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        	public void onCancel(DialogInterface d) {
				        		positiveButton.performClick();
				        	}
				        });
				        dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
					}
					
				}else{
					askFriendTask task = new askFriendTask();
					task.row = sociallists.get(listViewIndex);
					String postUrl = "https://api.social-app.example/social/friendaskinvite";
		    		String postPar = "user_id="+this.defaultUserId+"&object="+ObjectId+"&code="+defaultTokenCode+"&t=0";
		    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl,postPar,String.valueOf(ObjectId),String.valueOf(listViewIndex));
				}
			} catch (Exception e1) {
				Log.e("UseSAX", e1.getMessage());
			}
		}
	}
	/**
	 * A Notice body turns 2 back into 0 if the row is still listed; any other body keeps the 2 and
	 * redraws.
	 */
	public void askFriendResult(String stringResponse,String object, int listViewIndex){
		if(stringResponse.indexOf("Notice")>-1){
			if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 2){
				sociallists.get(listViewIndex).setRelatedType(0);				
			}	
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        
		        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		        titleTextView.setText(getString(R.string.Title_Error));
		        
		        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(FeedParticipantActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} );
		        if(!isFinishing()) dialog.show();
			}
		}else{
			feedParticipantListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Accepts a request: only when relatedType is 3, which becomes 1 at once. Offline trace: 3
	 * becomes 1, then goes back to 3 before the dialog opens, so the row ends as it started.
	 */
	public void agreeFriend(final int ObjectId, final int listViewIndex) {
		if(sociallists.get(listViewIndex).getRelatedType() == 3){
			sociallists.get(listViewIndex).setRelatedType(1);
			try {
				if(isInternetWorking==false){
					if(sociallists.get(listViewIndex).getRelatedType() == 1){
						sociallists.get(listViewIndex).setRelatedType(3);
					}
					if(isOnDiaLog==false){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.dialog_custom);
				        
				        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				        titleTextView.setText(getString(R.string.Title_Error));
				        
				        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
				        
				        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				        positiveButton.setText(getString(R.string.Button_OK));
				        positiveButton.setOnClickListener(new OnClickListener() {			
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
								isOnDiaLog = false;
							}
						} );
				        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        	public void onCancel(DialogInterface d) {
				        		positiveButton.performClick();
				        	}
				        });
				        dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
					}
					
				}else{
					agreeFriendTask task = new agreeFriendTask();
					task.row = sociallists.get(listViewIndex);
					String postUrl = "https://api.social-app.example/social/friendaskagree";
		    		String postPar = "user_id="+this.defaultUserId+"&object="+ObjectId+"&code="+defaultTokenCode+"&t=0";
		    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl,postPar,String.valueOf(ObjectId),String.valueOf(listViewIndex));
				}
			} catch (Exception e1) {
				Log.e("UseSAX", e1.getMessage());
			}
		}
	}
	/**
	 * A Notice body turns 1 back into 3; any other body keeps the accepted state and redraws.
	 */
	public void agreeFriendResult(String stringResponse,String object, int listViewIndex){
		if(stringResponse.indexOf("Notice")>-1){
			if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 1){
				sociallists.get(listViewIndex).setRelatedType(3);				
			}	
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        
		        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		        titleTextView.setText(getString(R.string.Title_Error));
		        
		        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(FeedParticipantActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} );
		        if(!isFinishing()) dialog.show();
			}
		}else{
			feedParticipantListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Adds a focus text for the row: only when relatedType is 0, set to 1 at once; offline or a
	 * failure restores 0.
	 */
	public void addTag(final String ObjectString, final int listViewIndex) {
		if(sociallists.get(listViewIndex).getRelatedType() == 0){
			sociallists.get(listViewIndex).setRelatedType(1);
			try {
				if(isInternetWorking==false){
					if(sociallists.get(listViewIndex).getRelatedType() == 1){
						sociallists.get(listViewIndex).setRelatedType(0);
					}
					if(isOnDiaLog==false){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.dialog_custom);
				        
				        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				        titleTextView.setText(getString(R.string.Title_Error));
				        
				        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
				        
				        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				        positiveButton.setText(getString(R.string.Button_OK));
				        positiveButton.setOnClickListener(new OnClickListener() {			
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
								isOnDiaLog = false;
							}
						} );
				        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        	public void onCancel(DialogInterface d) {
				        		positiveButton.performClick();
				        	}
				        });
				        dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
					}
					
				}else{
					addTagTask task = new addTagTask();
					task.row = sociallists.get(listViewIndex);
					String postUrl = "https://api.social-app.example/social/focusadd";
		    		// URLEncoder with utf-8 turns spaces into + and other non-ASCII or reserved
		    		// characters into %XX escapes; for example a b becomes a+b. An encoding
		    		// failure is caught and logged below.
		    		String object = URLEncoder.encode(ObjectString, "utf-8");
		    		String postPar = "user_id="+this.defaultUserId+"&object="+object+"&code="+defaultTokenCode+"&t=0";
		    		// Tag and status tasks receive three strings without an object id: URL, body
		    		// and index.
		    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl,postPar,String.valueOf(listViewIndex));
				}
			} catch (Exception e1) {
				Log.e("UseSAX", e1.getMessage());
			}
		}
	}
	/**
	 * A Notice body turns 1 back into 0; the index comes from the task's indexOf lookup and is -1
	 * when the row is gone.
	 */
	public void addTagResult(String stringResponse, int listViewIndex){
		if(stringResponse.indexOf("Notice")>-1){
			if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 1){
				sociallists.get(listViewIndex).setRelatedType(0);				
			}	
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        
		        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		        titleTextView.setText(getString(R.string.Title_Error));
		        
		        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(FeedParticipantActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} );
		        if(!isFinishing()) dialog.show();
			}
		}else{
			feedParticipantListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Removes the focus text: only when relatedType is 1, set to 0 at once; offline or a failure
	 * restores 1.
	 */
	public void endTag(final String ObjectString, final int listViewIndex) {
		if(sociallists.get(listViewIndex).getRelatedType() == 1){
			sociallists.get(listViewIndex).setRelatedType(0);
			try {
				if(isInternetWorking==false){
					if(sociallists.get(listViewIndex).getRelatedType() == 0){
						sociallists.get(listViewIndex).setRelatedType(1);
					}
					if(isOnDiaLog==false){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.dialog_custom);
				        
				        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				        titleTextView.setText(getString(R.string.Title_Error));
				        
				        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
				        
				        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				        positiveButton.setText(getString(R.string.Button_OK));
				        positiveButton.setOnClickListener(new OnClickListener() {			
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
								isOnDiaLog = false;
							}
						} );
				        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        	public void onCancel(DialogInterface d) {
				        		positiveButton.performClick();
				        	}
				        });
				        dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
					}
					
				}else{
					endTagTask task = new endTagTask();
					task.row = sociallists.get(listViewIndex);
					String postUrl = "https://api.social-app.example/social/focusdelete";
		    		String object = URLEncoder.encode(ObjectString, "utf-8");
		    		String postPar = "user_id="+this.defaultUserId+"&object="+object+"&code="+defaultTokenCode+"&t=0";
		    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl,postPar,String.valueOf(listViewIndex));
				}
			} catch (Exception e1) {
				Log.e("UseSAX", e1.getMessage());
			}
		}
	}
	/**
	 * A Notice body restores 1 from 0; any other body keeps 0 and redraws.
	 */
	public void endTagResult(String stringResponse, int listViewIndex){
		if(stringResponse.indexOf("Notice")>-1){
			if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 0){
				sociallists.get(listViewIndex).setRelatedType(1);				
			}	
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        
		        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		        titleTextView.setText(getString(R.string.Title_Error));
		        
		        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(FeedParticipantActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} );
		        if(!isFinishing()) dialog.show();
			}
		}else{
			feedParticipantListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Adds a status with the same 0 to 1 change and URL encoding as addTag, posted through
	 * addStatusTask.
	 */
	public void addStatus(final String ObjectString, final int listViewIndex) {
		if(sociallists.get(listViewIndex).getRelatedType() == 0){
			sociallists.get(listViewIndex).setRelatedType(1);
			try {
				if(isInternetWorking==false){
					if(sociallists.get(listViewIndex).getRelatedType() == 1){
						sociallists.get(listViewIndex).setRelatedType(0);
					}
					if(isOnDiaLog==false){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.dialog_custom);
				        
				        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				        titleTextView.setText(getString(R.string.Title_Error));
				        
				        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
				        
				        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				        positiveButton.setText(getString(R.string.Button_OK));
				        positiveButton.setOnClickListener(new OnClickListener() {			
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
								isOnDiaLog = false;
							}
						} );
				        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        	public void onCancel(DialogInterface d) {
				        		positiveButton.performClick();
				        	}
				        });
				        dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
					}
					
				}else{
					addStatusTask task = new addStatusTask();
					task.row = sociallists.get(listViewIndex);
					String postUrl = "https://api.social-app.example/social/statusAdd";
		    		String object = URLEncoder.encode(ObjectString, "utf-8");
		    		String postPar = "user_id="+this.defaultUserId+"&object="+object+"&code="+defaultTokenCode+"&t=0";
		    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl,postPar,String.valueOf(listViewIndex));
				}
			} catch (Exception e1) {
				Log.e("UseSAX", e1.getMessage());
			}
		}
	}
	/**
	 * A Notice body turns 1 back into 0; any other body keeps 1 and redraws.
	 */
	public void addStatusResult(String stringResponse, int listViewIndex){
		if(stringResponse.indexOf("Notice")>-1){
			if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 1){
				sociallists.get(listViewIndex).setRelatedType(0);				
			}	
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        
		        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		        titleTextView.setText(getString(R.string.Title_Error));
		        
		        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(FeedParticipantActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} );
		        if(!isFinishing()) dialog.show();
			}
		}else{
			feedParticipantListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Ends a status with the same 1 to 0 change as endTag, posted through endStatusTask.
	 */
	public void endStatus(final String ObjectString, final int listViewIndex) {
		if(sociallists.get(listViewIndex).getRelatedType() == 1){
			sociallists.get(listViewIndex).setRelatedType(0);
			try {
				if(isInternetWorking==false){
					if(sociallists.get(listViewIndex).getRelatedType() == 0){
						sociallists.get(listViewIndex).setRelatedType(1);
					}
					if(isOnDiaLog==false){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.dialog_custom);
				        
				        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
				        titleTextView.setText(getString(R.string.Title_Error));
				        
				        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
				        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
				        
				        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
				        positiveButton.setText(getString(R.string.Button_OK));
				        positiveButton.setOnClickListener(new OnClickListener() {			
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
								isOnDiaLog = false;
							}
						} );
				        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        	public void onCancel(DialogInterface d) {
				        		positiveButton.performClick();
				        	}
				        });
				        dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton ,true);
					}
					
				}else{
					endStatusTask task = new endStatusTask();
					task.row = sociallists.get(listViewIndex);
					String postUrl = "https://api.social-app.example/social/statusEnd";
		    		String object = URLEncoder.encode(ObjectString, "utf-8");
		    		String postPar = "user_id="+this.defaultUserId+"&object="+object+"&code="+defaultTokenCode+"&t=0";
		    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl,postPar,String.valueOf(listViewIndex));
				}
			} catch (Exception e1) {
				Log.e("UseSAX", e1.getMessage());
			}
		}
	}
	/**
	 * A Notice body restores 1 from 0; any other body keeps 0 and redraws.
	 */
	public void endStatusResult(String stringResponse, int listViewIndex){
		if(stringResponse.indexOf("Notice")>-1){
			if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 0){
				sociallists.get(listViewIndex).setRelatedType(1);				
			}	
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        
		        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		        titleTextView.setText(getString(R.string.Title_Error));
		        
		        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        
		        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(getString(R.string.Button_OK));
		        positiveButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(FeedParticipantActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} );
		        if(!isFinishing()) dialog.show();
			}
		}else{
			feedParticipantListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Enables or disables the button ButtonId inside the on-screen view of list position index.
	 * ListView children cover only the visible rows, so the position is shifted by the first
	 * visible one: position 12 with position 10 first visible is child 2. If the row is scrolled
	 * off, getChildAt returns null and nothing changes.
	 */
	private void updateViewButtonEnabled(int index, int ButtonId ,boolean state) {
		View v = socialListView.getChildAt(index
		- socialListView.getFirstVisiblePosition());

		if(v == null) {
			return;
		}

		// The id is looked up inside that row's view only, so buttons in other rows are untouched.
		Button enabledButton = (Button)v.findViewById(ButtonId);

		if(enabledButton != null) {
			enabledButton.setEnabled(state);
		}
	}
	/**
	 * Registered in onResume for the Wi-Fi and connectivity actions; every such broadcast triggers
	 * a full checkNetworkStatus on the main thread.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			checkNetworkStatus();
		}
	}
	/**
	 * POST task for the withdraw request. It returns [body or null, object id, list index];
	 * onPostExecute finds the row again through row, not that index.
	 */
	public class backFriendTask extends AsyncTask<String, Void, List<String>>{
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls) {		
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			
			try {
				// urls[0] is the endpoint and urls[1] the already built form body.
				URL aURL = new URL(urls[0]);
				String content = urls[1];
			
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				 
				// Initialize SSLContext
				SSLContext sslContext = null;
				try {
				    sslContext = SSLContext.getInstance("TLS");
				    sslContext.init(null, null, new SecureRandom());
				} catch (Exception e) {
				    e.printStackTrace();
				}
				 
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(
				        sslContext.getSocketFactory());
				}
				 
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// 設定使用POST方法傳送資料
				aHttpURLConnection.setDoOutput(true);
		        aHttpURLConnection.setDoInput(true); 
		        // The method and headers are set before connect(), as HttpURLConnection requires;
		        // the body then goes out as application/x-www-form-urlencoded.
		        aHttpURLConnection.setRequestMethod("POST");
		        aHttpURLConnection.setUseCaches (false);
		        aHttpURLConnection.setInstanceFollowRedirects(true);
		        aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		        aHttpURLConnection.connect();
				
		        DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
		        // writeBytes sends only the low 8 bits of each char, so the body must be ASCII
		        // text to go out unchanged; the free-text values of the tag and status calls are
		        // URL-encoded, which yields ASCII.
		        out.writeBytes(content);
		        out.flush();
		        out.close();
				
				// getInputStream waits for the response once the body has been written.
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				
				int current = 0;
				while((current = aBufferedInputStream.read()) != -1){
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			
			// The list always has three entries, with a null body on failure, so onPostExecute can
			// read indexes 0 and 1 without checks.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			aresultList.add(2, urls[3]);
			
			return aresultList;
		}
		@Override
		protected void onPostExecute(List<String> resultList) {
			// Entry 1 is the object id the request was sent for.
			String result = resultList.get(0);
			String object = resultList.get(1);
			// row is the row the request was sent for, found again by identity; after a rebuild of
			// sociallists it is gone (-1) and the new rows already hold the server's state.
			int listViewIndex = sociallists.indexOf(row);
			// Any body, even an error notice, goes to backFriendResult; null means the request
			// itself failed.
			if(result != null){	
				backFriendResult(result,object,listViewIndex);
			}else{
				// Failure puts 2 back if the row is still listed, then reports it like the offline
				// path, except that OK redraws the whole list instead of re-enabling one button.
				if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 0){
					sociallists.get(listViewIndex).setRelatedType(2);				
				}
				// Same one-dialog rule as the action methods.
				if(isOnDiaLog==false){
					isOnDiaLog = true;					
					final Dialog dialog = new Dialog(FeedParticipantActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        
			        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        
			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// OK redraws the list so the restored relatedType shows, then releases
							// the dialog flag.
							feedParticipantListAdapter.notifyDataSetChanged();
							isOnDiaLog = false;
						}
					} );
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        if(!isFinishing()) dialog.show();
				}else{
					// A dialog is already open: only redraw so the restored value shows.
					feedParticipantListAdapter.notifyDataSetChanged();
				}	
			}
		}			
	}
	/**
	 * POST task for a friend request, with the same request and result shape as backFriendTask; on
	 * a null body it turns relatedType 2 back into 0.
	 */
	public class askFriendTask extends AsyncTask<String, Void, List<String>>{
		/**
		 * The row this request was made for; askFriend sets it before execute, and onPostExecute
		 * reads it on the main thread.
		 */
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls) {		
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
			
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				 
				// Initialize SSLContext
				SSLContext sslContext = null;
				try {
				    sslContext = SSLContext.getInstance("TLS");
				    sslContext.init(null, null, new SecureRandom());
				} catch (Exception e) {
				    e.printStackTrace();
				}
				 
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(
				        sslContext.getSocketFactory());
				}
				 
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// 設定使用POST方法傳送資料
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
				while((current = aBufferedInputStream.read()) != -1){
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
			String object = resultList.get(1);
			// -1 when the row has left sociallists, for example after a reload rebuilt every row;
			// then only the dialog or the redraw happens.
			int listViewIndex = sociallists.indexOf(row);
			if(result != null){	
				askFriendResult(result,object,listViewIndex);
			}else{
				// Failure turns 2 back into 0 before reporting.
				if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 2){
					sociallists.get(listViewIndex).setRelatedType(0);				
				}
				if(isOnDiaLog==false){
					isOnDiaLog = true;					
					final Dialog dialog = new Dialog(FeedParticipantActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        
			        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        
			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							feedParticipantListAdapter.notifyDataSetChanged();
							isOnDiaLog = false;
						}
					} );
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        if(!isFinishing()) dialog.show();
				}else{
					feedParticipantListAdapter.notifyDataSetChanged();
				}	
			}
		}			
	}
	/**
	 * POST task for accepting a request; on a null body it turns relatedType 1 back into 3.
	 */
	public class agreeFriendTask extends AsyncTask<String, Void, List<String>>{
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls) {		
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
			
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				 
				// Initialize SSLContext
				SSLContext sslContext = null;
				try {
				    sslContext = SSLContext.getInstance("TLS");
				    sslContext.init(null, null, new SecureRandom());
				} catch (Exception e) {
				    e.printStackTrace();
				}
				 
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(
				        sslContext.getSocketFactory());
				}
				 
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// 設定使用POST方法傳送資料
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
				while((current = aBufferedInputStream.read()) != -1){
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			
			// Same three entries as the other friend tasks: body or null, object id, list index.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			aresultList.add(2, urls[3]);
			
			return aresultList;
		}
		@Override
		protected void onPostExecute(List<String> resultList) {
			String result = resultList.get(0);
			String object = resultList.get(1);
			int listViewIndex = sociallists.indexOf(row);
			if(result != null){	
				agreeFriendResult(result,object,listViewIndex);
			}else{
				// Failure turns 1 back into 3 before reporting.
				if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 1){
					sociallists.get(listViewIndex).setRelatedType(3);				
				}
				if(isOnDiaLog==false){
					isOnDiaLog = true;					
					final Dialog dialog = new Dialog(FeedParticipantActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        
			        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        
			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							feedParticipantListAdapter.notifyDataSetChanged();
							isOnDiaLog = false;
						}
					} );
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        if(!isFinishing()) dialog.show();
				}else{
					feedParticipantListAdapter.notifyDataSetChanged();
				}	
			}
		}			
	}
	/**
	 * POST task for adding a focus text; its result list holds only the body and the index, and
	 * onPostExecute reads entry 0 alone.
	 */
	public class addTagTask extends AsyncTask<String, Void, List<String>>{
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls) {		
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
			
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				 
				// Initialize SSLContext
				SSLContext sslContext = null;
				try {
				    sslContext = SSLContext.getInstance("TLS");
				    sslContext.init(null, null, new SecureRandom());
				} catch (Exception e) {
				    e.printStackTrace();
				}
				 
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(
				        sslContext.getSocketFactory());
				}
				 
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// 設定使用POST方法傳送資料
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
				while((current = aBufferedInputStream.read()) != -1){
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			
			aresultList.add(0, aString);
			// Two entries: body or null, then the index as text.
			aresultList.add(1, urls[2]);
			
			return aresultList;
		}
		@Override
		protected void onPostExecute(List<String> resultList) {
			String result = resultList.get(0);
			// The row is looked up again instead of relying on the index sent in urls[2].
			int listViewIndex = sociallists.indexOf(row);
			if(result != null){	
				addTagResult(result,listViewIndex);
			}else{
				// Failure undoes the 0 to 1 change made in addTag.
				if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 1){
					sociallists.get(listViewIndex).setRelatedType(0);				
				}
				if(isOnDiaLog==false){
					isOnDiaLog = true;					
					final Dialog dialog = new Dialog(FeedParticipantActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        
			        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        
			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							feedParticipantListAdapter.notifyDataSetChanged();
							isOnDiaLog = false;
						}
					} );
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        if(!isFinishing()) dialog.show();
				}else{
					feedParticipantListAdapter.notifyDataSetChanged();
				}	
			}
		}			
	}
	/**
	 * POST task for removing a focus text; on a null body relatedType 0 goes back to 1.
	 */
	public class endTagTask extends AsyncTask<String, Void, List<String>>{
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls) {		
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
			
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				 
				// Initialize SSLContext
				SSLContext sslContext = null;
				try {
				    sslContext = SSLContext.getInstance("TLS");
				    sslContext.init(null, null, new SecureRandom());
				} catch (Exception e) {
				    e.printStackTrace();
				}
				 
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(
				        sslContext.getSocketFactory());
				}
				 
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// 設定使用POST方法傳送資料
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
				while((current = aBufferedInputStream.read()) != -1){
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			
			return aresultList;
		}
		@Override
		protected void onPostExecute(List<String> resultList) {
			String result = resultList.get(0);
			int listViewIndex = sociallists.indexOf(row);
			if(result != null){	
				endTagResult(result,listViewIndex);
			}else{
				// Failure undoes the 1 to 0 change made in endTag.
				if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 0){
					sociallists.get(listViewIndex).setRelatedType(1);				
				}
				if(isOnDiaLog==false){
					isOnDiaLog = true;					
					final Dialog dialog = new Dialog(FeedParticipantActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        
			        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        
			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							feedParticipantListAdapter.notifyDataSetChanged();
							isOnDiaLog = false;
						}
					} );
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        if(!isFinishing()) dialog.show();
				}else{
					feedParticipantListAdapter.notifyDataSetChanged();
				}	
			}
		}			
	}
	/**
	 * POST task for adding a status; on a null body relatedType 1 goes back to 0.
	 */
	public class addStatusTask extends AsyncTask<String, Void, List<String>>{
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls) {		
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
			
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				 
				// Initialize SSLContext
				SSLContext sslContext = null;
				try {
				    sslContext = SSLContext.getInstance("TLS");
				    sslContext.init(null, null, new SecureRandom());
				} catch (Exception e) {
				    e.printStackTrace();
				}
				 
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(
				        sslContext.getSocketFactory());
				}
				 
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// 設定使用POST方法傳送資料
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
				while((current = aBufferedInputStream.read()) != -1){
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			
			// Two entries, as in addTagTask; addStatusResult gets the index from indexOf instead
			// of this one.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			
			return aresultList;
		}
		@Override
		protected void onPostExecute(List<String> resultList) {
			String result = resultList.get(0);
			int listViewIndex = sociallists.indexOf(row);
			if(result != null){	
				addStatusResult(result,listViewIndex);
			}else{
				// Failure undoes the 0 to 1 change made in addStatus.
				if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 1){
					sociallists.get(listViewIndex).setRelatedType(0);				
				}
				if(isOnDiaLog==false){
					isOnDiaLog = true;					
					final Dialog dialog = new Dialog(FeedParticipantActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        
			        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        
			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							feedParticipantListAdapter.notifyDataSetChanged();
							isOnDiaLog = false;
						}
					} );
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        if(!isFinishing()) dialog.show();
				}else{
					feedParticipantListAdapter.notifyDataSetChanged();
				}	
			}
		}			
	}
	/**
	 * POST task for ending a status; on a null body relatedType 0 goes back to 1.
	 */
	public class endStatusTask extends AsyncTask<String, Void, List<String>>{
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls) {		
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
			
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				 
				// Initialize SSLContext
				SSLContext sslContext = null;
				try {
				    sslContext = SSLContext.getInstance("TLS");
				    sslContext.init(null, null, new SecureRandom());
				} catch (Exception e) {
				    e.printStackTrace();
				}
				 
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(
				        sslContext.getSocketFactory());
				}
				 
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// 設定使用POST方法傳送資料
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
				while((current = aBufferedInputStream.read()) != -1){
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			
			// Two entries: body or null, then the index as text.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			
			return aresultList;
		}
		@Override
		protected void onPostExecute(List<String> resultList) {
			String result = resultList.get(0);
			int listViewIndex = sociallists.indexOf(row);
			if(result != null){	
				endStatusResult(result,listViewIndex);
			}else{
				// Failure undoes the 1 to 0 change made in endStatus, if the row is still listed.
				if(listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType() == 0){
					sociallists.get(listViewIndex).setRelatedType(1);				
				}
				if(isOnDiaLog==false){
					isOnDiaLog = true;					
					final Dialog dialog = new Dialog(FeedParticipantActivity.this);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog.setContentView(R.layout.dialog_custom);
			        
			        TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			        titleTextView.setText(getString(R.string.Title_Error));
			        
			        TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
			        
			        Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			        positiveButton.setText(getString(R.string.Button_OK));
			        positiveButton.setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							feedParticipantListAdapter.notifyDataSetChanged();
							// Clearing the flag lets the next failed action open its own dialog.
							isOnDiaLog = false;
						}
					} );
			        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface d) {
			        		positiveButton.performClick();
			        	}
			        });
			        if(!isFinishing()) dialog.show();
				}else{
					feedParticipantListAdapter.notifyDataSetChanged();
				}	
			}
		}			
	}
}
