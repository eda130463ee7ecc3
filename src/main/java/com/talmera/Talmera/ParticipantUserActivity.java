/*
 * Screen logic for a participant list fetched over HTTPS. onCreate reads the intent extras and the
 * stored user id and token, then creatSocialPage shows a loading row and calls
 * getParticipantUserList, whose background task passes the response to
 * getParticipantUserListResult and then to SearchSocialList for display. A broadcast receiver
 * registered in onResume feeds checkNetworkStatus, which sets isInternetWorking and the stored
 * isUrlWrong flag that every load checks first. When a load fails,
 * checkDataForShowWrongConnectionError either shows a retry button over loaded rows, with an
 * automatic retry after five seconds, or replaces the first row with an error row. Each of the
 * three friend actions changes a row's related type at once, posts to the server in a task that
 * remembers the row, and restores the old type when the post fails or answers with a notice;
 * isOnDiaLog keeps their error dialogs to one at a time.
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
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the participants for the category passed in the intent extras, with a local search and
 * per-row friend actions. sociallists holds the full server result; socialsearchlists is the
 * filtered copy the adapter shows, so the row indexes used below are socialsearchlists positions,
 * except in the friend answers, which find their row again in sociallists.
 */
public class ParticipantUserActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Created anew in every onResume and unregistered in every onPause, so one registration is
	 * live only while the screen is in front; each broadcast it gets reruns checkNetworkStatus.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * In-memory copy of the "isUrlWrong" preference, held as the text "true" or "false"; a missing
	 * key reads as "true". Loads with no connection or no response store "false", and
	 * checkNetworkStatus or socialTryAgainNetButton remove the key, which brings back "true".
	 */
	public String isUrlWrong;
	/**
	 * isOnDiaLog is true while a friend-action error dialog is open; it stops a second dialog and
	 * also keeps the connection-error row or button from appearing. isGetSocial stays false until
	 * the first response is parsed, and until then SearchSocialList does nothing, so the loading
	 * row is not replaced.
	 */
	private boolean isOnDiaLog=false,isGetSocial=false;
	/**
	 * Starts true, so the first load goes to the network before the receiver has run its first
	 * check; checkNetworkStatus overwrites it on every broadcast.
	 */
	public boolean isInternetWorking=true;
	/**
	 * Set in onPause and cleared in onResume; checkDataForShowWrongConnectionError uses it so no
	 * automatic retry is scheduled for a screen that is not in front.
	 */
	private boolean isOnPause = false;
	/**
	 * A single Runnable instance is shared, so removeCallbacks can cancel a pending retry before a
	 * new one is posted, which leaves at most one automatic retry waiting at any time.
	 */
	private final Handler retryHandler = new Handler();
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			getParticipantUserList();
		}
	};
	
	/**
	 * Stays null until creatSocialPage first runs; that null check is how creatSocialPage tells a
	 * first build from a later call.
	 */
	private ListView socialListView;

	private List<SocialList> sociallists;
	private List<SocialList> socialsearchlists;

	/**
	 * Built once over socialsearchlists. The code edits that list in place and never reassigns it,
	 * so the list the adapter was given remains the one that every notifyDataSetChanged call
	 * refers to.
	 */
	ParticipantUserListAdapter participantUserListAdapter;

	/**
	 * Both come from the intent extras. In the list request CategoryId is URL-encoded, while
	 * Category is added to the query string as it is.
	 */
	String CategoryId,Category;

	/**
	 * Read from the "UserDefaultGet" preferences in onCreate, with "" when absent, and sent with
	 * every list request and friend post.
	 */
	public String defaultTokenCode; 
	public String defaultUserId;

	/**
	 * Null until the first connection error is shown, and set back to null when its hide animation
	 * ends. A null field makes showWrongConnectionError look the button up again and attach its
	 * click listener anew.
	 */
	private Button wrongConnectionErrorButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar shows only the custom layout, whose back button finishes the activity
		// like the home item does in onOptionsItemSelected.
		this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);          
		this.getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_participant_user);
		
		Intent intent = getIntent();
		CategoryId = intent.getStringExtra("CategoryId");
		Category = intent.getStringExtra("Category");	
	
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView); 
		actionbarTextView.setText(getString(R.string.Title_Participant_people));
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// User id, token and flag are read before creatSocialPage because the request it starts is
		// built from them.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		// Builds the list with its loading row and starts the first load; the search wiring below
		// only reacts to user input, so the order does not matter for it.
		creatSocialPage();
		
		final ImageButton cancelSearchImageButton = (ImageButton)findViewById(R.id.cancelSearchImageButton);
		final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
		ImageButton searchImageButton = (ImageButton)findViewById(R.id.searchImageButton);
		// The search button works as a toggle: when the field has focus it hides the keyboard,
		// drops the focus and applies the filter; otherwise it opens the keyboard and focuses the
		// field. The first tap starts typing and the second runs the search.
		searchImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchEditText.isFocused()){
					Log.e("Index","isFocused");
					InputMethodManager imm = (InputMethodManager)getSystemService(
							INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
						final EditText searchEditText = (EditText)findViewById(R.id.searchEditText); 
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					}
					searchEditText.clearFocus();
					// The cancel button is shown only when there is text to clear.
					if (searchEditText.length()==0){
						cancelSearchImageButton.setVisibility(View.INVISIBLE);
					}
					else{
						cancelSearchImageButton.setVisibility(View.VISIBLE);
					}
					SearchSocialList();
				}
				else{
					InputMethodManager imm = (InputMethodManager)getSystemService(
							INPUT_METHOD_SERVICE);
					if (!imm.isAcceptingText()) { 
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 
					}
					searchEditText.requestFocus();
				}	    	       
			}
		});
		
		// Clearing the text and filtering again restores every loaded row, because
		// SearchSocialList copies the whole list when the search text is empty.
		cancelSearchImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				InputMethodManager imm = (InputMethodManager)getSystemService(
						INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()) {
					final EditText searchEditText = (EditText)findViewById(R.id.searchEditText); 
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				}
				searchEditText.clearFocus();
				cancelSearchImageButton.setVisibility(View.INVISIBLE);
				SearchSocialList();	        		

			}
		});

		// The watcher only toggles the cancel button. Filtering is not run per keystroke, only
		// from the search button, the keyboard's search action or the cancel button.
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) { 

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) { 

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Log.d("afterTextChanged","arg0 : "+arg0); 
				if (arg0.length()==0){
					cancelSearchImageButton.setVisibility(View.INVISIBLE);
				}
				else{
					cancelSearchImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) 
			{   	    	        	   
				// Only the keyboard's search action hides the keyboard and filters. Returning true
				// consumes every editor action, including ones that are not a search.
				switch (actionId) 
				{
				case EditorInfo.IME_ACTION_SEARCH:
					InputMethodManager imm = (InputMethodManager)getSystemService(
							INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
						final EditText searchEditText = (EditText)findViewById(R.id.searchEditText); 
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					}
					SearchSocialList();	    		
				default:
					break;
				}
				return true;           
			}
		});
	}
	@Override
	protected void onPause() {
		// Paired with the registerReceiver in onResume. The pending automatic retry is cancelled
		// so a paused screen does not reload, and isOnPause stops a failing load from scheduling a
		// new one.
		unregisterReceiver(internetStateReceiver);
		isOnPause = true;
		retryHandler.removeCallbacks(retryRunnable);
		// Hides the keyboard when the screen leaves the front.
		InputMethodManager imm = (InputMethodManager)getSystemService(
				INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			final EditText searchEditText = (EditText)findViewById(R.id.searchEditText); 
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Wi-Fi state, network state and connectivity changes all lead to the same
		// checkNetworkStatus call.
		IntentFilter filters = new IntentFilter();
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		internetStateReceiver = new internetStateMonitorReceiver();
		// The actions are sticky broadcasts, so the receiver gets the current state soon after
		// registering. That call to checkNetworkStatus sets isInternetWorking.
		registerReceiver(internetStateReceiver, filters);
		isOnPause = false;
		
		Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("participantUserView");	
		
		// After onCreate the lists already exist, so this branch reloads from the server, and
		// every return to the screen refreshes the list. The page is rebuilt only when sociallists
		// is still null.
		if (sociallists==null)
			creatSocialPage();
		else
			getParticipantUserList();
		super.onResume();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
		super.onConfigurationChanged(newConfig);  
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {  

		boolean result;
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			result= true;
			break;
		default:  
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	/**
	 * Hides the keyboard, makes sure a loading row is visible, then always starts a load. On the
	 * first call it also finds the list view, creates both lists and the adapter.
	 */
	public void creatSocialPage(){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			final EditText searchEditText = (EditText)findViewById(R.id.searchEditText); 
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		if (socialListView==null){
			socialListView = (ListView) findViewById(R.id.socialListView);
			socialListView.setOnItemClickListener(this);
			sociallists = new ArrayList<SocialList>();				
			socialsearchlists = new ArrayList<SocialList>();		
			// Placeholder row of kind 8 titled as loading. Kinds 7, 8 and 9 are placeholder rows
			// that onItemClick ignores and checkDataForShowWrongConnectionError treats as having
			// no data.
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);
			SocialItem.setName(getString(R.string.Title_Loading));
			socialsearchlists.add(SocialItem);
			if (participantUserListAdapter==null){
				participantUserListAdapter = new ParticipantUserListAdapter(this,socialsearchlists);					
				socialListView.setAdapter(participantUserListAdapter);
			}
			else{
				participantUserListAdapter.notifyDataSetChanged();
			}			
			
		}
		else{
			// On later calls the loading row is added only when the shown list is empty, so rows
			// already on screen stay until the new result replaces them.
			if (socialsearchlists.size()==0){
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);
				SocialItem.setName(getString(R.string.Title_Loading));
				socialsearchlists.add(SocialItem);
				participantUserListAdapter.notifyDataSetChanged();
			}
		}		
		getParticipantUserList();
	}			
	/**
	 * Chooses between the offline path and a network request using isInternetWorking. Any
	 * exception, such as a failed package lookup or a null CategoryId reaching URLEncoder, is
	 * caught and only logged, so no request starts.
	 */
	private void getParticipantUserList() {
		try {
			// Offline: stores "false" for the flag, then shows the connection error unless a
			// friend-action dialog is open.
			if (!isInternetWorking){
				if (isUrlWrong.equals("true")){
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}	
				if (!isOnDiaLog)
					checkDataForShowWrongConnectionError();
			}
			else{
				// Online: a visible error button is animated away before the request starts.
				if (wrongConnectionErrorButton!=null){
					if (wrongConnectionErrorButton.getVisibility()==View.VISIBLE)
						showWrongConnectionWorking();
				}
				getParticipantUserListTask task = new getParticipantUserListTask();
				String[] params = new String[1];

				// The app's own version name is sent as a_v with the request.
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName = pinfo.versionName;
				String postUrl = "https://api.app-backend.example/feed/participantuserlist?user_id="+defaultUserId+"&object="+
						URLEncoder.encode(CategoryId,"UTF-8")+"&category="+Category+"&code="+defaultTokenCode+"&t=0&a_v="+versionName;
				params[0] = postUrl;
				// The thread-pool executor lets this request run at the same time as friend-action
				// tasks instead of queuing behind them.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
			}
		} catch (Exception e1)
		{
			Log.e("UseSAX", e1.getMessage());        
		}
	}
	/**
	 * Performs the list GET off the main thread and returns the response body as text, or null
	 * when any IOException occurs.
	 */
	public class getParticipantUserListTask extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... urls) { 
			String aString = null;      
			try {
				URL aURL = new URL(urls[0]);     
				// Sets the process-wide default hostname verifier, which every HttpsURLConnection
				// opened afterwards uses, not only this one.
				X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier); 
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				// Both timeouts are 200000 ms, that is 200 seconds.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);

				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream); 
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50); 

				// Reads one byte at a time until read returns -1; the buffer starts at 50 bytes
				// and grows as bytes are appended.
				int current = 0; 
				while((current = aBufferedInputStream.read()) != -1){ 
					aByteArrayBuffer.append((byte)current); 
				}     

				// Decodes the bytes with the platform default charset.
				aString = new String(aByteArrayBuffer.toByteArray()); 
			} catch (IOException e) 
			{        
				Log.d("TAG", e.toString());        
			}
			return aString;  
		}
		/**
		 * Runs on the main thread. A null result means the request failed and gets the same
		 * handling as having no connection.
		 */
		protected void onPostExecute(String result){   
			if (result!=null){
				getParticipantUserListResult(result);
			}
			else {												
				// Same handling as the offline branch of getParticipantUserList: store "false",
				// then show the connection error unless a dialog is open.
				if (isUrlWrong.equals("true")){
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}	
				if (!isOnDiaLog)
					checkDataForShowWrongConnectionError();				  		
			}


		}
	}
	/**
	 * Turns a list response into rows in sociallists, or shows the login dialog for the
	 * illegal-request notice, then refreshes the shown list through SearchSocialList.
	 */
	public void getParticipantUserListResult(final String stringResponse){	       
		// Any response containing "Notice" that is not a JSON list is treated as a server message rather than JSON. Only
		// the exact illegal-request text sends the user to login; other notices leave the list
		// untouched.
		if (stringResponse.indexOf("Notice")>-1 && !stringResponse.trim().startsWith("[")){
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")){
				// The dialog's OK button opens LoginActivity and finishes this screen. No cancel
				// listener is set, so closing the dialog any other way leaves the screen as it is.
				final Dialog dialog = new Dialog(ParticipantUserActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(ParticipantUserActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}	
				});
				// No dialog is shown while the activity is finishing, since its window is going
				// away.
				if (!isFinishing()) dialog.show();
			}
		}
		else{
			try{     	       
				// The old rows are cleared before parsing. When a JSONException is thrown partway
				// through, the rows parsed before it remain and are still shown.
				sociallists.clear();

				JSONArray jsonArray =null;        	 
				jsonArray = new JSONArray(stringResponse);                                
				boolean isNoList=false;
				// An empty array yields one kind 9 notice row, so the list shows a message instead
				// of nothing.
				if (jsonArray.length()==0)
					isNoList = true;	        		
				if (!isNoList){
					for (int i = 0; i < jsonArray.length(); i++) { 
						// Every parsed row gets kind 3 and isfix true, and its related type is
						// taken from the server; the friend actions later change that type.
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						SocialList SocialItem = new SocialList();
						// A null photo path is stored as "", so later code never gets null here.
						if (!jsonObject.isNull("headphoto_src")){
							SocialItem.setHeadphotosrc(jsonObject.getString("headphoto_src"));			
						}		     			     				
						else{
							SocialItem.setHeadphotosrc("");
						}						
						SocialItem.setRelatedType(jsonObject.getInt("related_type"));						
						// The shown name comes from TalmeraHelper.checkName, given the last name
						// and then the first name.
						SocialItem.setName(TalmeraHelper.checkName(this,jsonObject.getString("name_last"), jsonObject.getString("name_first")));
						SocialItem.setIsfix(true);
						// Both the row id and the user id come from the same "particiapnt_user_id"
						// field.
						SocialItem.setId(jsonObject.getInt("particiapnt_user_id"));
						SocialItem.setUserId(jsonObject.getInt("particiapnt_user_id"));
						SocialItem.setKind(3);
						sociallists.add(SocialItem);
					}	     			
				}
				else{
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(9);
					SocialItem.setName(getString(R.string.Notice_No_related_object));
					sociallists.add(SocialItem);
				}
			} catch (JSONException e) {e.printStackTrace();}


			// Marking the data as loaded lets SearchSocialList run, and it applies the current
			// search text to the new rows.
			isGetSocial = true;
			SearchSocialList();
		}		

	}		
	/**
	 * Rebuilds socialsearchlists from sociallists using the search field text. It does nothing
	 * before the first response is parsed, so the loading or error placeholder stays until then.
	 */
	private void SearchSocialList(){
		if (isGetSocial){
			socialsearchlists.clear();
			if (sociallists.size()>0){
				final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);  
				// The trimmed text is written back to the field, so the text on screen is the one
				// used for matching.
				searchEditText.setText(searchEditText.getText().toString().trim());
				String searchString = searchEditText.getText().toString();
				// A case-insensitive substring match on the name: searching "an" keeps "Anna" and
				// "Dan" but drops "Mike". Empty text copies every row.
				if (searchString.length()>0){
					for (int i = 0; i < sociallists.size(); i++) {
						if (sociallists.get(i).name.toLowerCase().indexOf(searchString.toLowerCase())>-1){
							socialsearchlists.add(sociallists.get(i));
						}
					}

				}
				else{
					for (int i = 0; i < sociallists.size(); i++) {
						socialsearchlists.add(sociallists.get(i));
					}
				}
			}
			// When nothing matches, one kind 9 notice row is shown rather than an empty list.
			if (socialsearchlists.size()<=0){
				if (isGetSocial){
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(9);
					SocialItem.setName(getString(R.string.Notice_No_related_object));
					socialsearchlists.add(SocialItem);
				}
				else{
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(8);
					SocialItem.setName(getString(R.string.Title_Loading));
					socialsearchlists.add(SocialItem);
				}

			}
			// The adapter refreshes from the list that was just rebuilt.
			participantUserListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Works out whether a mobile or Wi-Fi network can be used, stores the outcome in
	 * isInternetWorking and the isUrlWrong preference, and hides the error button once the network
	 * is back.
	 */
	private void checkNetworkStatus() { 
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean result = true; 
		// At least one network must be connected. Example: mobile null and Wi-Fi connected but not
		// available gives false; mobile present but unavailable with Wi-Fi available gives true.
		// With both present, the result is false only when neither is available.
		if ((mobile!=null&&mobile.isConnected())||(wifi!=null&&wifi.isConnected())){
			if (mobile==null){
				if (!wifi.isAvailable()){
					result = false;   	
				}
				else{
					result = true;
				}
			}
			else{
				if ((!mobile.isAvailable())&&(!wifi.isAvailable())){   	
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
		// The preference is written only when it disagrees with the result: no network stores
		// "false", a working network removes the key so it reads "true" again.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong = settings.getString("isUrlWrong", "true");
		if (!result){
			if (!isUrlWrong.equals("false")){
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}		
		}
		else{
			if (!isUrlWrong.equals("true")){
				SharedPreferences.Editor PE = settings.edit();
				PE.remove("isUrlWrong");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");	
			}	
		}
		isInternetWorking = result;
		if (isInternetWorking){
			if (wrongConnectionErrorButton!=null){
				if (wrongConnectionErrorButton.getVisibility()==View.VISIBLE)
					showWrongConnectionWorking();
			}
		}	   
	}
	/**
	 * Every broadcast, whatever its action, leads to a fresh network check.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {  
			checkNetworkStatus();		
		}
	} 
	/**
	 * Opens the profile screen for a real participant row. Placeholder rows of kind 7, 8 or 9
	 * ignore the tap, and the position is a socialsearchlists index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 	
		if ((socialsearchlists.get(position).kind!=8)&&(socialsearchlists.get(position).kind!=7)&&(socialsearchlists.get(position).kind!=9)){
			Intent intent = new Intent(this, UserActivity.class);
			intent.putExtra("UserText", String.valueOf(socialsearchlists.get(position).name));
			intent.putExtra("UserId", String.valueOf(socialsearchlists.get(position).userid));
			intent.putExtra("UserHeadphoto", String.valueOf(socialsearchlists.get(position).headphotosrc));
			startActivity(intent);		
		}
	}
	/**
	 * Shows the retry button with a refresh icon and the connection-error text, 10 dp above the
	 * bottom.
	 */
	private void showWrongConnectionError(){
		if (wrongConnectionErrorButton!=null){
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);      		      		
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
		}
		else{
			// First use after creation or after the hide animation: the button is looked up and
			// given its click handler, which starts a retry.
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
		// The bottom margin is converted from 10 dp to pixels by TalmeraHelper.dipToPx.
		paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(this, 10));
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}
	/**
	 * Shows the connecting text, removes the icon and disables the button so repeated taps cannot
	 * start more loads, then runs the reload after this click handling returns.
	 */
	private void showWrongConnectionConnecting(){
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		wrongConnectionErrorButton.setEnabled(false);  

		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				getParticipantUserList();
			}    
		});
	}
	/**
	 * Shows the working text and shrinks the button away. The text check stops the animation from
	 * restarting when checkNetworkStatus and getParticipantUserList both call this method.
	 */
	private void showWrongConnectionWorking(){ 
		if (!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working))){
			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));	
			wrongConnectionErrorButton.setTextColor(this.getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
			// Scales width from 1 to 0 and keeps height at 1, pivoting at the horizontal centre
			// and the bottom edge, over 500 ms. The shrink is not kept after it ends because the
			// listener hides the button.
			Animation am = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
			am.setDuration(500);
			am.setRepeatCount(0);
			am.setFillAfter(false);
			am.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { 
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// After the animation the button is hidden and the field is cleared, so the
					// next error shows it again through the lookup branch.
					wrongConnectionErrorButton.setVisibility(View.INVISIBLE);	
					wrongConnectionErrorButton=null;	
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
	 * Chooses how a failed load is shown, based on the first row of the shown list.
	 */
	private void checkDataForShowWrongConnectionError(){
		boolean isShowWrongConnection=false; 
		// When the first row is a real participant, the loaded rows stay on screen, the retry
		// button appears, and any waiting retry is replaced by one five seconds later unless the
		// screen is paused.
		if (socialsearchlists.size()>0){
			if ((socialsearchlists.get(0).getKind()!=7)&&(socialsearchlists.get(0).getKind()!=8)
					&&(socialsearchlists.get(0).getKind()!=9)){
				showWrongConnectionError();
				retryHandler.removeCallbacks(retryRunnable);
				if (!isOnPause) {
					retryHandler.postDelayed(retryRunnable, 5000);
				}
				isShowWrongConnection=true;
			}
		}
		// Otherwise the first row, usually a loading or notice placeholder, is replaced by a kind
		// 7 error row. With an empty list the error row is simply added.
		if (!isShowWrongConnection){
			if (socialsearchlists.size()>0){
				socialsearchlists.remove(0);
			}
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
			socialsearchlists.add(SocialItem);   
			participantUserListAdapter.notifyDataSetChanged();
		}
	}    
	/**
	 * Removes the stored flag, swaps the first shown row for a loading row and reloads after the
	 * current message. It expects at least one row, since remove(0) on an empty list throws.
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
		socialsearchlists.remove(0);
		socialsearchlists.add(SocialItem);   
		participantUserListAdapter.notifyDataSetChanged();
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				getParticipantUserList();
			}    
		});
	}  
	/**
	 * Acts only on a row whose related type is 2: it sets 0 at once so the row changes before the
	 * server answers, and the offline path and the failure paths restore 2.
	 */
	public void backFriend(int ObjectId,int listViewIndex){
		if (socialsearchlists.get(listViewIndex).getRelatedType()==2){
			socialsearchlists.get(listViewIndex).setRelatedType(0);
			try { 
				// Offline: the type goes back to 2 and an error dialog is shown, or, when one is
				// already open, the row's fixButton is just enabled again.
				if (!isInternetWorking){
					if (socialsearchlists.get(listViewIndex).getRelatedType()==0){
						socialsearchlists.get(listViewIndex).setRelatedType(2);
					}
					if (!isOnDiaLog){
						isOnDiaLog = true;
						final int getIndex=listViewIndex;
						final Dialog dialog = new Dialog(ParticipantUserActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();	
								// listViewIndex is still a socialsearchlists position here, which
								// is how updateViewButtonEnabled finds the row's view.
								updateViewButtonEnabled(getIndex,R.id.fixButton,true);
								isOnDiaLog=false;
							}	
						});
						// Closing the dialog with back or a touch outside runs the OK handler, so
						// the button state and isOnDiaLog are reset the same way.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								positiveButton.performClick();
							}
						});
						dialog.show();
					}
					else{
						final int getIndex=listViewIndex;
						updateViewButtonEnabled(getIndex,R.id.fixButton,true);
					}
				}
				else{
					backFriendTask task = new backFriendTask();
					// The task keeps the row object, not only its index, so its answer updates the
					// right row even if the search moved it.
					task.row = socialsearchlists.get(listViewIndex);
					String[] params = new String[4];
					String postUrl="https://api.app-backend.example/social/friendaskretake";
					// Form body for the POST; the user id and token are sent as they are, without
					// URL encoding.
					String postPar="user_id="+defaultUserId+"&object="+ObjectId+"&code="+defaultTokenCode+"&t=0";
					params[0] = postUrl;            
					params[1] = postPar;
					// The object id and row index travel through the task; onPostExecute finds
					// the row itself again, since a search or reload may move it.
					params[2] = String.valueOf(ObjectId);
					params[3] = String.valueOf(listViewIndex);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params); 

				} 
			} catch (Exception e1)
			{
				Log.e("UseSAX", e1.getMessage());        
			} 
		}
	}    
	/**
	 * Posts a friend action off the main thread. Like the list task it returns null for the body
	 * on any IOException, but it always returns a three-item list so onPostExecute gets the ids
	 * too.
	 */
	public class backFriendTask extends AsyncTask<String, Void, List<String>>{
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls)  { 
			String aString = null;
			List<String> aresultList=new ArrayList<String>();
			try {
				URL aURL = new URL(urls[0]); 
				String content=urls[1]; 
				X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier); 
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection(); 
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// POST with a form-encoded body and caching turned off; the body is written after
				// connect and the response is read the same way as the list request.
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", 
						"application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());        
				out.writeBytes(content);
				out.flush();
				out.close();
				InputStream aInputStream = aHttpURLConnection.getInputStream(); 
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream); 

				/* Convert the Bufferd Stream to String */
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50); 

				int current = 0; 
				while((current = aBufferedInputStream.read()) != -1){ 
					aByteArrayBuffer.append((byte)current); 
				}                
				aString = new String(aByteArrayBuffer.toByteArray()); 
			} catch (IOException e)
			{        
				Log.d("TAG", e.toString());        
			}
			// Positions 0, 1 and 2 are the response (may be null), the object id and the row
			// index; onPostExecute finds the row by the task's row instead of that index.
			aresultList.add(0,aString);
			aresultList.add(1,urls[2]);	   
			aresultList.add(2,urls[3]);	   
			return aresultList;
		}    
		@Override    
		protected void onPostExecute(List<String> resultList) { 
			String result = resultList.get(0);
			String object = resultList.get(1);
			// The row is found again in the full list, which a search only filters; -1 once a
			// reload replaced the rows, which then hold the server's state.
			int listViewIndex = sociallists.indexOf(row);
			if (result!=null){
				backFriendResult(result,object,listViewIndex);
			}else{		    			
				// The type is put back only when the row is still in sociallists and still shows
				// the type set before the request.
				if (listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType()==0){
					sociallists.get(listViewIndex).setRelatedType(2);
				}
				// Only one error dialog at a time. When one is already open, the adapter is
				// refreshed at once so the restored type shows.
				if (!isOnDiaLog){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(ParticipantUserActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							// Redrawing after the dialog closes shows the restored type.
							participantUserListAdapter.notifyDataSetChanged();
							isOnDiaLog=false;	        				
						}	
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					if (!isFinishing()) dialog.show();	
				}
				else {
					participantUserListAdapter.notifyDataSetChanged();
				}		    		    																                    
			}    	    	     
		}    
	} 
	/**
	 * A response containing "Notice" counts as a failure and restores the earlier type; the exact
	 * illegal-request text also sends the user to login. Any other response keeps the new type and
	 * redraws the list.
	 */
	public void backFriendResult(final String stringResponse,String object,int listViewIndex){	       
		if (stringResponse.indexOf("Notice")>-1){
			if (listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType()==0){
				sociallists.get(listViewIndex).setRelatedType(2);
			}
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(ParticipantUserActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(ParticipantUserActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();	        				
					}	
				});
				if (!isFinishing()) dialog.show();	    		
			}
		}
		else{
			participantUserListAdapter.notifyDataSetChanged();
		}		    	
	}  
	/**
	 * Acts only on a row whose related type is 0: it sets 2 at once, and the offline path and the
	 * failure paths restore 0.
	 */
	public void askFriend(int ObjectId,int listViewIndex){
		if (socialsearchlists.get(listViewIndex).getRelatedType()==0){
			socialsearchlists.get(listViewIndex).setRelatedType(2);
			try { 
				// Offline: the type goes back to 0 and the same error dialog, or button re-enable,
				// as in backFriend follows.
				if (!isInternetWorking){
					if (socialsearchlists.get(listViewIndex).getRelatedType()==2){
						socialsearchlists.get(listViewIndex).setRelatedType(0);
					}
					if (!isOnDiaLog){
						isOnDiaLog = true;
						final int getIndex=listViewIndex;
						final Dialog dialog = new Dialog(ParticipantUserActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();	
								updateViewButtonEnabled(getIndex,R.id.fixButton,true);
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
					else{
						final int getIndex=listViewIndex;
						updateViewButtonEnabled(getIndex,R.id.fixButton,true);
					}
				}
				else{
					// Same request shape as backFriend, sent to a different endpoint, with the row
					// kept on the task.
					askFriendTask task = new askFriendTask();
					task.row = socialsearchlists.get(listViewIndex);
					String[] params = new String[4];
					String postUrl="https://api.app-backend.example/social/friendaskinvite";
					String postPar="user_id="+defaultUserId+"&object="+ObjectId+"&code="+defaultTokenCode+"&t=0";           
					params[0] = postUrl;            
					params[1] = postPar;
					params[2] = String.valueOf(ObjectId);
					params[3] = String.valueOf(listViewIndex);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params); 
				} 
			}catch (Exception e1)
			{
				Log.e("UseSAX", e1.getMessage());        
			}    
		}
	}    
	/**
	 * Same request code as backFriendTask; only the type it restores after a failure differs, 2
	 * back to 0.
	 */
	public class askFriendTask extends AsyncTask<String, Void, List<String>>{
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls)  { 
			String aString = null;
			List<String> aresultList=new ArrayList<String>();
			try {
				URL aURL = new URL(urls[0]); 
				String content=urls[1]; 
				X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier); 
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection(); 
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", 
						"application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());        
				out.writeBytes(content);
				out.flush();
				out.close();
				InputStream aInputStream = aHttpURLConnection.getInputStream(); 
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream); 

				/* Convert the Bufferd Stream to String */
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50); 

				int current = 0; 
				while((current = aBufferedInputStream.read()) != -1){ 
					aByteArrayBuffer.append((byte)current); 
				}                
				aString = new String(aByteArrayBuffer.toByteArray()); 
			} catch (IOException e)
			{        
				Log.d("TAG", e.toString());        
			}
			aresultList.add(0,aString);
			aresultList.add(1,urls[2]);	   
			aresultList.add(2,urls[3]);	   
			return aresultList;
		}    
		@Override    
		protected void onPostExecute(List<String> resultList) { 
			String result = resultList.get(0);
			String object = resultList.get(1);
			int listViewIndex = sociallists.indexOf(row);
			if (result!=null){
				askFriendResult(result,object,listViewIndex);
			}else{	    			
				// Restores 0 only when the row still exists and still shows 2.
				if (listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType()==2){
					sociallists.get(listViewIndex).setRelatedType(0);
				}
				if (!isOnDiaLog){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(ParticipantUserActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							participantUserListAdapter.notifyDataSetChanged();
							isOnDiaLog=false;	        				
						}	
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					if (!isFinishing()) dialog.show();	
				}
				else {
					participantUserListAdapter.notifyDataSetChanged();
				}		    		    																                    
			}    	    	     
		}    
	} 
	/**
	 * Same rules as backFriendResult, restoring 0 instead of 2.
	 */
	public void askFriendResult(final String stringResponse,String object,int listViewIndex){	       
		if (stringResponse.indexOf("Notice")>-1){
			if (listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType()==2){
				sociallists.get(listViewIndex).setRelatedType(0);
			}
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(ParticipantUserActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(ParticipantUserActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();		        				
					}	
				});
				if (!isFinishing()) dialog.show();	    		
			}
		}
		else{
			participantUserListAdapter.notifyDataSetChanged();
		}     	     
	}   
	/**
	 * Acts only on a row whose related type is 3: it sets 1 at once, and the offline path and the
	 * failure paths restore 3.
	 */
	public void agreeFriend(int ObjectId,int listViewIndex){
		if (socialsearchlists.get(listViewIndex).getRelatedType()==3){
			socialsearchlists.get(listViewIndex).setRelatedType(1);
			try { 
				// Offline: the type goes back to 3, followed by the same dialog or button
				// re-enable as the other actions.
				if (!isInternetWorking){
					if (socialsearchlists.get(listViewIndex).getRelatedType()==1){
						socialsearchlists.get(listViewIndex).setRelatedType(3);
					}
					if (!isOnDiaLog){
						isOnDiaLog = true;
						final int getIndex=listViewIndex;
						final Dialog dialog = new Dialog(ParticipantUserActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();	
								updateViewButtonEnabled(getIndex,R.id.fixButton,true);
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
					else{
						final int getIndex=listViewIndex;
						updateViewButtonEnabled(getIndex,R.id.fixButton,true);
					}
				}
				else{
					// Same request shape as the other two actions, sent to its own endpoint.
					agreeFriendTask task = new agreeFriendTask();
					task.row = socialsearchlists.get(listViewIndex);
					String[] params = new String[4];
					String postUrl="https://api.app-backend.example/social/friendaskagree";
					String postPar="user_id="+defaultUserId+"&object="+ObjectId+"&code="+defaultTokenCode+"&t=0";           
					params[0] = postUrl;            
					params[1] = postPar;
					params[2] = String.valueOf(ObjectId);
					params[3] = String.valueOf(listViewIndex);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params); 
				}
			} catch (Exception e1)
			{
				Log.e("UseSAX", e1.getMessage());        
			}     
		}
	}    
	/**
	 * Same request code as backFriendTask; after a failure it restores 1 back to 3.
	 */
	public class agreeFriendTask extends AsyncTask<String, Void, List<String>>{
		SocialList row;
		@Override
		protected List<String> doInBackground(String... urls)  { 
			String aString = null;
			List<String> aresultList=new ArrayList<String>();
			try {
				URL aURL = new URL(urls[0]); 
				String content=urls[1]; 
				X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier); 
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection(); 
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", 
						"application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());        
				out.writeBytes(content);
				out.flush();
				out.close();
				InputStream aInputStream = aHttpURLConnection.getInputStream(); 
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream); 

				/* Convert the Bufferd Stream to String */
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50); 

				int current = 0; 
				while((current = aBufferedInputStream.read()) != -1){ 
					aByteArrayBuffer.append((byte)current); 
				}                
				aString = new String(aByteArrayBuffer.toByteArray()); 
			} catch (IOException e)
			{        
				Log.d("TAG", e.toString());        
			}
			aresultList.add(0,aString);
			aresultList.add(1,urls[2]);	   
			aresultList.add(2,urls[3]);	   
			return aresultList;
		}    
		@Override    
		protected void onPostExecute(List<String> resultList) { 
			String result = resultList.get(0);
			String object = resultList.get(1);
			int listViewIndex = sociallists.indexOf(row);
			if (result!=null){
				agreeFriendResult(result,object,listViewIndex);
			}else{		            			
				// Restores 3 only when the row still exists and still shows 1.
				if (listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType()==1){
					sociallists.get(listViewIndex).setRelatedType(3);
				}
				if (!isOnDiaLog){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(ParticipantUserActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							participantUserListAdapter.notifyDataSetChanged();
							isOnDiaLog=false;	        				
						}	
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					if (!isFinishing()) dialog.show();	    			
				}
				else {
					participantUserListAdapter.notifyDataSetChanged();
				}		    		    																                    
			}    	    	     
		}    
	} 
	/**
	 * Same rules as backFriendResult, restoring 3 instead of 1.
	 */
	public void agreeFriendResult(final String stringResponse,String object,int listViewIndex){	       
		if (stringResponse.indexOf("Notice")>-1){
			if (listViewIndex > -1 && sociallists.get(listViewIndex).getRelatedType()==1){
				sociallists.get(listViewIndex).setRelatedType(3);
			}
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(ParticipantUserActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(ParticipantUserActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();		        				
					}	
				});
				if (!isFinishing()) dialog.show();	    		
			}
		}
		else{
			participantUserListAdapter.notifyDataSetChanged();
		}     	 	                     
	}  
	/**
	 * Maps an adapter position to a child view by subtracting the first visible position: with
	 * index 12 and first visible 9 it uses child 3. A row scrolled out of view has no child, so
	 * nothing changes.
	 */
	private void updateViewButtonEnabled(int index,int ButtonId,boolean state) {
		View v = socialListView.getChildAt(
				index - socialListView.getFirstVisiblePosition());
		if(v == null) {
			return;
		}
		Button enabledButton = (Button)v.findViewById(ButtonId);
		if (enabledButton!=null){
			enabledButton.setEnabled(state);
		}
	}  
}
