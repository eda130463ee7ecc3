/*
 * Shows which users have read one feed item. The feed id from the launching intent, plus the
 * stored user id and token, goes to a read-list endpoint through a background GET task. The JSON
 * reply becomes SocialList rows in sociallists, which SearchSocialList filters by the search box
 * into socialsearchlists, the list the adapter draws. When there is nothing else to show, a single
 * placeholder row (loading, connection error or no result) fills that list. A receiver registered
 * in onResume and removed in onPause keeps isInternetWorking and the stored isUrlWrong flag in
 * step with connectivity. askFriend, backFriend and agreeFriend change a row's related type at
 * once, POST to a friend endpoint, and put the old value back if the post fails or returns a
 * notice.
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
import android.content.SharedPreferences.Editor;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedReadActivity extends Activity implements OnItemClickListener {
	
	/**
	 * Built once in creatSocialPage over socialsearchlists; every later change in this class
	 * mutates that same list and then calls notifyDataSetChanged on this adapter.
	 */
	FeedReadListAdapter feedReadListAdapter;
	
	/**
	 * Rows parsed from the last reply. It is cleared before each parse and is never handed to the
	 * adapter; SearchSocialList copies from it into socialsearchlists.
	 */
	private List<SocialList> sociallists;
	/**
	 * Rows bound to the adapter: either a filtered copy of sociallists, or one placeholder row
	 * whose kind 7, 8 or 9 marks connection error, loading or no result. onItemClick, the friend
	 * methods and the task callbacks all index into it by list position.
	 */
	private List<SocialList> socialsearchlists;
    /**
     * Stays null until the first creatSocialPage call, which uses it as the marker for whether the
     * lists and adapter have been built yet.
     */
    private ListView socialListView;
    public String defaultUserId;
	public String defaultTokenCode;
	/**
	 * Connectivity flag kept as the string "true" or "false". It is written "false" when a check
	 * or request finds no network, and removed from preferences, so it reads back as the default
	 * "true", when the network returns.
	 */
	public String isUrlWrong;
	/**
	 * Set while an error dialog from the friend actions is open, so a second dialog is not stacked
	 * on it. It is cleared by that dialog's OK button or by cancelling it. While it is set,
	 * getParticipantReadList skips the connection-error display.
	 */
	private boolean isOnDiaLog = false;
	/**
	 * Becomes true once the first reply has been parsed. Until then SearchSocialList returns at
	 * once, so the loading row placed by creatSocialPage stays on screen.
	 */
	private boolean isGetSocial = false;
    /**
     * Looked up lazily by showWrongConnectionError and set back to null when the hide animation in
     * showWrongConnectionWorking ends, so the next error finds the view again and reattaches its
     * click listener.
     */
    private Button wrongConnectionErrorButton;//網路連接異常的時候按鈕
    private internetStateMonitorReceiver internetStateReceiver;
    /**
     * Starts true so the first request is tried before any connectivity broadcast arrives; after
     * that only checkNetworkStatus writes it.
     */
    public boolean isInternetWorking = true;
    /**
     * Pending callbacks are removed both in onPause and before each new retry is posted, so at
     * most one delayed retry is queued at a time.
     */
    private Handler retryHandler = new Handler();//自動重新連線用
    private boolean isOnPause = false;//暫停時不排自動重新連線
    /**
     * Id of the feed item whose readers are listed, taken from the intent and URL-encoded into
     * every read-list request.
     */
    String FeedId;
    public String ThisAnonymous;
    public String ThisBottle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar);
        setContentView(R.layout.activity_feed_read);
        
        Intent intent = this.getIntent();
        FeedId = intent.getStringExtra("FeedId");
        // A non-empty ThisBottle or ThisAnonymous shows the public-reply notice; both are read
        // with length(), so the launching intent has to supply both extras.
        ThisAnonymous = intent.getStringExtra("ThisAnonymous");
        ThisBottle = intent.getStringExtra("ThisBottle");
        
        // The bottle check comes first, so when both extras are non-empty only the bottle wording
        // appears. When both are empty, the notice keeps whatever visibility the layout gives it.
        if(ThisBottle.length() > 0){
        	TextView permissionNoticeTextView = (TextView) findViewById(R.id.permissionNoticeTextView);
        	permissionNoticeTextView.setText(getString(R.string.Notice_Only_show_people_of_public_reply, getString(R.string.Notice_Bottle_feed)));
            permissionNoticeTextView.setVisibility(View.VISIBLE);
        }else if(ThisAnonymous.length() > 0){
        	TextView permissionNoticeTextView = (TextView) findViewById(R.id.permissionNoticeTextView);
        	permissionNoticeTextView.setText(getString(R.string.Notice_Only_show_people_of_public_reply, getString(R.string.Notice_Anonymous_feed)));
            permissionNoticeTextView.setVisibility(View.VISIBLE);
        }
        
        // These views come from the custom action bar layout set above, so setCustomView has to
        // run before these lookups.
        TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
        actionbarTextView.setText(getString(R.string.Title_Read));
        Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        //取得DefaultUserId
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
		// Empty strings when nothing is stored; they are still placed into the request URL as they
		// are.
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		// Defaults to "true" when the key is missing, which is the state checkNetworkStatus and
		// socialTryAgainNetButton restore by removing the key.
		isUrlWrong = settings.getString("isUrlWrong", "true");
        
        //製作聯絡人頁面
        creatSocialPage();
        
        final ImageButton cancelSearchImageButton = (ImageButton) findViewById(R.id.cancelSearchImageButton);
        final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
        final ImageButton searchImageButton = (ImageButton) findViewById(R.id.searchImageButton);
        // Works as a toggle. When the field has focus, it hides the keyboard, drops focus, shows
        // the clear button only if text remains, and filters. Otherwise it forces the keyboard
        // open and focuses the field without filtering.
        searchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(searchEditText.isFocused()){
					Log.e("Index", "isFocused");
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        if(imm.isAcceptingText()){
						EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			        	imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			        }
			        searchEditText.clearFocus();
			        if(searchEditText.length() == 0){
			        	cancelSearchImageButton.setVisibility(View.INVISIBLE);
			        }else{
			        	cancelSearchImageButton.setVisibility(View.VISIBLE);
			        }
			        SearchSocialList();
				}else{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        if(!imm.isAcceptingText()){
				        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			        }
			        searchEditText.requestFocus();
				}
			}
		});
        // Emptying the text before SearchSocialList runs makes the filter copy every row of
        // sociallists back into the shown list.
        cancelSearchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
	    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        //取得狀態，如果處於開啟下才需要關閉;
		        if(imm.isAcceptingText()){
					EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		        	imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		        }
		        searchEditText.clearFocus();
	        	cancelSearchImageButton.setVisibility(View.INVISIBLE);
	        	
	        	SearchSocialList();
			}
		});
        // Only the clear button follows each keystroke; the list itself is filtered only by the
        // search button, the clear button or the keyboard search action.
        searchEditText.addTextChangedListener(new TextWatcher()
        {
			@Override
			public void beforeTextChanged(CharSequence s,int start,int count,int after){}
			@Override
			public void onTextChanged(CharSequence s,int start,int before,int count){}
			@Override
			public void afterTextChanged(Editable editable){
		        Log.d("afterTextChanged", "arg0 : " + editable);
		        if(editable.length() == 0){
		        	cancelSearchImageButton.setVisibility(View.INVISIBLE);
		        }else{
		        	cancelSearchImageButton.setVisibility(View.VISIBLE);
		        }
			}
        });
        // Returns true for every action id, so the editor treats each action as handled, but only
        // IME_ACTION_SEARCH hides the keyboard and filters.
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() { 
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
       	        switch (actionId) {
       	            case EditorInfo.IME_ACTION_SEARCH:
       	            	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        		        if(imm.isAcceptingText()){
        					EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
        		        	imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        		        }
       	            	SearchSocialList();
       	                break;
       	            default:
       	        }
       			return true;
       		}
        });
	}
	
	
	/**
	 * Undoes what onResume set up. The receiver registered there must be unregistered here, since
	 * unregistering a receiver that is not registered throws.
	 */
	@Override
	protected void onPause() {
		//註銷網路狀態監控
	    unregisterReceiver(internetStateReceiver);
	    //停止自動重新連線
	    isOnPause = true;
	    // Setting isOnPause just before this keeps checkDataForShowWrongConnectionError from
	    // posting a new retry while paused; this call drops a retry that is already queued.
	    retryHandler.removeCallbacksAndMessages(null);
	    //關閉鍵盤
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isAcceptingText()){
			EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
	    super.onPause();
	}


	@Override
	protected void onResume() {
		//設置網路狀態監控
    	IntentFilter filters = new IntentFilter();
        // Wi-Fi state, network state and connectivity changes all reach checkNetworkStatus through
        // the receiver created next.
        filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver object for each resume, matching the unregister in the previous onPause.
        internetStateReceiver = new internetStateMonitorReceiver();
        //註冊網路狀態監控
        registerReceiver(internetStateReceiver, filters);
        isOnPause = false;
        
		//寫入﹝選取的controller﹞
		Talmera globalVariable = (Talmera) getApplicationContext();
		// Writes this screen's controller id and name into the application-wide Talmera object
		// each time the screen comes to the front.
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("feedReadView");
		
		// onCreate has already built the lists when the first onResume runs, so this branch sends
		// a read-list request on every resume, including the first, which follows the request sent
		// from onCreate.
		if(sociallists == null){
			//製作聯絡人頁面
			creatSocialPage();
		}else{
			getParticipantReadList();
		}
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
		// The home item closes the screen just as the custom back button does; other items go to
		// the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
	}
	
	/**
	 * Prepares the list for a load and then starts it. On the first call it finds the ListView,
	 * creates both lists and the adapter, and seeds the shown list with a loading row. On later
	 * calls it adds a loading row only if the shown list is empty. Either way it ends in
	 * getParticipantReadList.
	 */
	public void creatSocialPage(){
		
		//關閉鍵盤
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// isAcceptingText is true only while an input connection is active, so the keyboard is
		// hidden only when it may be showing.
		if(imm.isAcceptingText()){
			EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		
		// socialListView being null is what marks the first call; the lists and adapter below are
		// created in the same branch.
		if(socialListView == null){
			//取得listView object
			socialListView = (ListView) findViewById(R.id.socialListView);
			socialListView.setOnItemClickListener(this);
			
			//產生objects.
			sociallists = new ArrayList<SocialList>();
			socialsearchlists = new ArrayList<SocialList>();
			
			//用﹝SocialList﹞製作社交畫面
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);//製作loading畫面
			SocialItem.setName(getString(R.string.Title_Loading));
			socialsearchlists.add(SocialItem);

			//Create custom adapter for listView
			if(feedReadListAdapter == null){
				feedReadListAdapter = new FeedReadListAdapter(this, socialsearchlists);
				socialListView.setAdapter(feedReadListAdapter);
			}else{
				feedReadListAdapter.notifyDataSetChanged();
			}
		}else{
			// On later calls an empty shown list gets a loading row, so the user sees loading
			// rather than a blank list while the request runs.
			if(socialsearchlists.size() == 0){
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);//製作loading畫面
				SocialItem.setName(getString(R.string.Title_Loading));
				socialsearchlists.add(SocialItem);
				feedReadListAdapter.notifyDataSetChanged();
			}
		}
		//聯絡人清單準備好了，接下來網路下載聯絡人清單
		getParticipantReadList();
	}
	
	/**
	 * Offline, it stores isUrlWrong as "false" and, unless a dialog is open, shows the connection
	 * error through checkDataForShowWrongConnectionError. Online, it starts hiding a visible error
	 * banner and launches the GET task, whose onPostExecute calls getParticipantReadListResult.
	 */
	private void getParticipantReadList(){
		try{
			if(!isInternetWorking){
				if(isUrlWrong.equals("true")){
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
					Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					// The value is read back from preferences after the commit, so the field
					// matches what is stored.
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				if(!isOnDiaLog){
					//顯示網路連接異常
					checkDataForShowWrongConnectionError();
				}
			}else{
				// showWrongConnectionWorking dereferences the button, so it is reached only when
				// the button has been created and is still visible.
				if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE){
					showWrongConnectionWorking();
				}
				
				//此service參數使用get
				getParticipantReadListTask task = new getParticipantReadListTask();
				String[] params = new String[1];
				
				//Version
				PackageInfo  pinfo =  getPackageManager().getPackageInfo(getPackageName(), 0); 		
				String versionName = pinfo.versionName;
				// Every parameter goes in the query string of a GET. Only the feed id is
				// URL-encoded, t is fixed at 0, and a_v carries the app's version name. For
				// example, a feed id "a b" is sent as object=a+b.
				String postUrl = "https://api.feed-service.example/feed/participantreadlist?user_id=" + defaultUserId
						+ "&object=" + URLEncoder.encode(FeedId, "UTF-8")
						+ "&code=" + defaultTokenCode + "&t=" + 0
						+ "&a_v=" + versionName;
				//記錄時不寫入token
				String logUrl = postUrl.replace("&code=" + defaultTokenCode, "&code=***");
				Log.e("postUrl", logUrl);
				params[0] = postUrl;
				Log.e("FeedRead", logUrl);
				// THREAD_POOL_EXECUTOR lets this request run at the same time as any friend task,
				// instead of queuing behind it on the default serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		}catch(Exception e){
			// Reached on a missing package entry or an encoding failure. In that case no request
			// is sent and the shown list keeps its current rows.
			Log.e("UseSAX", e.getMessage());
		}
	}
	
    //Return String to here
	public void getParticipantReadListResult(String stringResponse){
		// A reply that contains "Notice" and does not begin with "[" is a server notice rather
		// than a list. A JSON array whose text merely contains the word still goes to the parser.
		// Only the illegal-request notice gets a dialog; other notices leave the list and
		// isGetSocial unchanged.
		if(stringResponse.indexOf("Notice") > -1 && !stringResponse.trim().startsWith("[")){
			//登入驗證錯誤
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				// The dialog's OK button opens LoginActivity and finishes this screen, so the user
				// has to sign in again before the list can load.
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v)
					{
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(FeedReadActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				// Skips showing the dialog when the activity is already finishing, since a dialog
				// cannot be attached to a closing window.
				if(!isFinishing()) dialog.show();
			}
		}else{
			try {
				// sociallists is emptied before parsing. If a JSONException interrupts the loop,
				// the rows parsed so far remain, isGetSocial is still set below, and those rows
				// are shown.
				sociallists.clear();
				JSONArray jsonArray = null;
				jsonArray = new JSONArray(stringResponse);
				boolean isNoList = false;
				// An empty array counts as a successful reply with no readers, not as an error.
				if(jsonArray.length() == 0){
					isNoList = true;
				}
				if(isNoList == false){
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						SocialList SocialItem = new SocialList();
						// A missing or null headphoto_src is stored as an empty string.
						if(!jsonObject.isNull("headphoto_src")){
							SocialItem.setHeadphotosrc(jsonObject.getString("headphoto_src"));
						}else{
							SocialItem.setHeadphotosrc("");
						}
						// related_type is read as text and converted with Integer.valueOf, so the
						// server may send it either as a number or as a numeric string.
						SocialItem.setRelatedType(Integer.valueOf(jsonObject.getString("related_type")));
						// The display name comes from TalmeraHelper.checkName given the last name
						// first and the first name second; the search filter matches against this
						// name.
						SocialItem.setName(TalmeraHelper.checkName(this, jsonObject.getString("name_last"), jsonObject.getString("name_first")));
						SocialItem.setIsfix(true);
						// The reader's id fills both id and userid; onItemClick passes userid on
						// to UserActivity.
						SocialItem.setId(jsonObject.getInt("read_user_id"));
						SocialItem.setUserId(jsonObject.getInt("read_user_id"));
						// The read time from read_updated is kept in the introduction field.
						SocialItem.setIntroduction(jsonObject.getString("read_updated"));
	
						// Every parsed row gets kind 3, which onItemClick treats as openable
						// because it is not 0, 7, 8 or 9.
						SocialItem.setKind(3);
						sociallists.add(SocialItem);
					}
				}else{
					// SearchSocialList, called just below, clears the shown list first and then
					// adds its own no-result row, because sociallists is empty in this case.
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(9);//製作no contact畫面
					SocialItem.setName(getString(R.string.Notice_No_related_object));
					socialsearchlists.add(SocialItem);
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			isGetSocial = true;
			// Runs the filter with the current search text, so a query typed while loading still
			// applies to the new rows.
			SearchSocialList();
		}
	}
	
	/**
	 * Rebuilds the shown list from sociallists using the search box text. It does nothing until
	 * the first reply has been handled. An empty query copies every row; otherwise it keeps rows
	 * whose name contains the query, ignoring case. When nothing is kept, a single no-result row
	 * is added.
	 */
	private void SearchSocialList(){
		if(isGetSocial){
		socialsearchlists.clear();
		if(sociallists.size() > 0){
			final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			// Writes the trimmed text back into the field, so "  ann " becomes "ann" both on
			// screen and in the filter. The setText call also fires afterTextChanged, which
			// updates the clear button.
			searchEditText.setText(searchEditText.getText().toString().trim());
			String searchString = searchEditText.getText().toString();
			if(searchString.length() > 0){
				for(int i = 0; i < sociallists.size(); i++){
					// Both sides are lowercased, so the query "AN" matches the name "Joanna".
					if(sociallists.get(i).name.toLowerCase().indexOf(searchString.toLowerCase()) > -1){
						socialsearchlists.add(sociallists.get(i));
					}
				}
			}else{
				for(int i = 0; i < sociallists.size(); i++){
					socialsearchlists.add(sociallists.get(i));
				}
			}
		}
		// An empty result, from no rows or no matches, is shown as a single placeholder row rather
		// than as a blank list.
		if(socialsearchlists.size() <= 0){
			if(isGetSocial){
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(9);//製作no contact畫面
				SocialItem.setName(getString(R.string.Notice_No_related_object));
				socialsearchlists.add(SocialItem);
			}else{
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);//製作loading畫面
				SocialItem.setName(getString(R.string.Title_Loading));
				socialsearchlists.add(SocialItem);
			}
		}
		feedReadListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Works out from the mobile and Wi-Fi NetworkInfo whether the device is online. It stores
	 * isUrlWrong to match, saves the result in isInternetWorking, and starts hiding the error
	 * banner once the device is back online. It does not start a reload itself.
	 */
	private void checkNetworkStatus(){
	    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    
	    boolean result;
        // Examples: with Wi-Fi connected and available and no mobile interface, mobile is null and
        // the result is true. With mobile connected but neither interface reporting available, the
        // result is false.
        if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
        	//有網路信號
	        if (mobile == null) {
	        	// When mobile is null, the outer test can only have passed because wifi is
	        	// connected, so wifi is non-null here.
	        	if(!wifi.isAvailable()){
	        		result = false;//WiFi無法使用
	        	}else{
	        		result = true;//使用WiFi時目前正常在工作
	        	}
	        }else{
	        	if(!mobile.isAvailable() && !wifi.isAvailable()){
	        		result = false;//網路信號錯誤
	        	}else{
	        		result = true;//網路正常工作
	        	}
	        }
        }else{
        	//沒有網路信號
        	result = false;
        }
    	// Reads the flag again from preferences so that changes stored by other methods of this
    	// screen are seen before comparing.
    	SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
		isUrlWrong = settings.getString("isUrlWrong", "true");

    	if(!result){
            if(!isUrlWrong.equals("false")){
        		//目前無法連接網路，isUrlWrong變false
        		SharedPreferences.Editor PE = settings.edit();
    			PE.putString("isUrlWrong", "false");
    			PE.commit();
    			isUrlWrong = settings.getString("isUrlWrong", "true");
            }
    	}else{
            // Removing the key instead of writing "true" leaves the stored state identical to a
            // fresh install, which reads back as the default "true".
            if(!isUrlWrong.equals("true")){
            	//網路已經連接上，isUrlWrong變true
            	SharedPreferences.Editor PE = settings.edit();
    			PE.remove("isUrlWrong");
    	        PE.commit();
    	        
    	        isUrlWrong = settings.getString("isUrlWrong", "true");
            }
    	}
    	//記錄是否連線到網路
    	isInternetWorking = result;
	    // The same visibility guard as in getParticipantReadList, because
	    // showWrongConnectionWorking needs a live button.
	    if(isInternetWorking){
			if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE){
				showWrongConnectionWorking();
			}
			Log.e("checkNetworkStatus","連線");
	    }else{
			Log.e("checkNetworkStatus","網路連線錯誤");
	    }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Opens UserActivity only for data rows; the placeholder kinds 7, 8 and 9 and kind 0 are
    	// ignored. Name, user id and photo path are passed as string extras.
    	if(socialsearchlists.get((int)position).getKind() != 0 && socialsearchlists.get((int)position).getKind() != 7 && socialsearchlists.get((int)position).getKind() != 8 && socialsearchlists.get((int)position).getKind() != 9){
            Intent intent1 = new Intent(FeedReadActivity.this,UserActivity.class);
            intent1.putExtra("UserText", String.valueOf((socialsearchlists.get((int)position).name)));
            intent1.putExtra("UserId", String.valueOf((socialsearchlists.get((int)position).userid)));
            intent1.putExtra("UserHeadphoto", String.valueOf((socialsearchlists.get((int)position).headphotosrc)));
            startActivity(intent1);
    	}
    }
	
    /**
     * Shows the connection-error banner with a refresh icon. When the field is null, on the first
     * error or after showWrongConnectionWorking cleared it, it finds the button and attaches the
     * click handler. Otherwise it just makes the button visible and enabled again.
     */
    private void showWrongConnectionError(){
    	if(wrongConnectionErrorButton != null){
    		wrongConnectionErrorButton.setVisibility(View.VISIBLE);
    		// Re-enabling is needed because showWrongConnectionConnecting disables the button
    		// while a retry is running.
    		wrongConnectionErrorButton.setEnabled(true);
    		Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
    		// The four arguments are left, top, right and bottom, so the refresh icon is drawn to
    		// the right of the text.
    		wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
    	}else{
    		wrongConnectionErrorButton = (Button) findViewById(R.id.wrongConnectionErrorButton);
    		wrongConnectionErrorButton.setVisibility(View.VISIBLE);
    		Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
    		wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
            // A tap puts the banner into its connecting state and queues a new load.
            wrongConnectionErrorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	showWrongConnectionConnecting();
                }
            });
    	}
        wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
        RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton.getLayoutParams();
        paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(this,10));//bottom是10dp
        wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
    }
    
    /**
     * Shows the banner as disabled with "connecting" text and no icon, then queues
     * getParticipantReadList on the main thread instead of calling it inside the click handler. If
     * the device is still offline and data rows are shown, that call goes on to
     * showWrongConnectionError, which enables the banner again.
     */
    private void showWrongConnectionConnecting(){
    	wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
    	wrongConnectionErrorButton.setEnabled(false);
		Handler handler = new Handler();
		handler.post(new Runnable(){
			public void run() {
		        getParticipantReadList();
			}
    	});
    }
    
    /**
     * The text check makes this run once per banner: a second call during the hide animation finds
     * the "is working" text and does nothing.
     */
    private void showWrongConnectionWorking(){
    	if(!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working))){
    		wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
    		wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
	        // The scale goes from 1 to 0 on X with Y held at 1, pivoting on the horizontal centre
	        // and the bottom edge, so the banner shrinks sideways into its middle over 500 ms.
	        Animation am = new ScaleAnimation(1,0,1,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1.0f);
	        am.setDuration(500);
	        am.setRepeatCount(0);
	        // fillAfter is false, so the view would jump back to full size at the end; the
	        // listener hides it before that can be seen.
	        am.setFillAfter(false);
	        am.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
					// Clearing the field makes the callers' null checks skip this banner and makes
					// showWrongConnectionError look the view up again next time.
					wrongConnectionErrorButton = null;
				}
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
	        wrongConnectionErrorButton.setAnimation(am);
	        // setAnimation attaches the animation and startNow begins it at once instead of
	        // waiting for the next layout pass.
	        am.startNow();
		}
    }
    
    /**
     * If the first shown row is data (any kind other than 7, 8 or 9), it keeps the rows, shows the
     * error banner, and, unless paused, schedules a single retry 5000 ms later. Otherwise it swaps
     * the first row, the placeholder, for a connection-error row; for example, a list holding only
     * the loading row ends up holding only the error row.
     */
    private void checkDataForShowWrongConnectionError(){
    	boolean isShowWrongConnection = false;
		if(socialsearchlists.size() > 0){
			if(socialsearchlists.get(0).getKind() != 7 && socialsearchlists.get(0).getKind() != 8 && socialsearchlists.get(0).getKind() != 9){
				//目前顯示List聯絡人
				showWrongConnectionError();
				// Cancels any earlier retry first, so repeated failures keep a single pending
				// retry instead of piling them up.
				retryHandler.removeCallbacksAndMessages(null);
				if(!isOnPause){
			        retryHandler.postDelayed(new Runnable() {
		            public void run() {
		            	Log.e("BetaFireActivity","handler 自動重新連線，判斷是否恢復網路");
		            	getParticipantReadList();
		            }
			        }, 5000);
				}
		        isShowWrongConnection = true;//不重複顯示連接錯誤
			}
		}
		if(!isShowWrongConnection){
			if(socialsearchlists.size() > 0){
    			// Placeholders are always a single row, so removing index 0 clears the old
    			// placeholder; an empty list simply gets the new row.
    			socialsearchlists.remove(0);
			}
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);//製作連接錯誤畫面
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
			socialsearchlists.add(SocialItem);
			feedReadListAdapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Retry entry point for the connection-error row. It removes the stored isUrlWrong so it reads
     * "true", swaps the first shown row for a loading row, and queues a new load on the main
     * thread. socialsearchlists is expected to hold at least that error row, since remove(0) runs
     * without a size check.
     */
    public void socialTryAgainNetButton(){
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
		isUrlWrong = settings.getString("isUrlWrong", "true");
        SharedPreferences.Editor PE = settings.edit();
        PE.remove("isUrlWrong");
        PE.commit();
        isUrlWrong = settings.getString("isUrlWrong", "true");

        //重新抓取聯絡人
        SocialList SocialItem = new SocialList();
        SocialItem.setKind(8);//製作loading畫面
        SocialItem.setName(getString(R.string.Title_Loading));
		
		// The loading row replaces the error row in place, so the list shows loading while the
		// request runs.
		socialsearchlists.remove(0);
		socialsearchlists.add(SocialItem);

        feedReadListAdapter.notifyDataSetChanged();
		//重新取得已讀清單
		Handler handler = new Handler();
		// Posting defers the load until after the current call returns, so the adapter refresh
		// above is processed first.
		handler.post(new Runnable(){
			public void run() {
				getParticipantReadList();
			}
    	});
	}
    
    /**
     * Acts only on a row whose related type is 2, setting it to 0 at once. When offline, it
     * restores 2 and, unless a dialog is already open, shows an error dialog whose OK or cancel
     * re-enables the row's fixButton. When online, it POSTs to the retake endpoint and
     * backFriendResult decides the outcome.
     */
    public void backFriend(int ObjectId, int listViewIndex){
		if(socialsearchlists.get(listViewIndex).getRelatedType() == 2){
			socialsearchlists.get(listViewIndex).setRelatedType(0);
			try{
				if(!isInternetWorking){
					// Undoes the change made just above, because no request will be sent.
					if(socialsearchlists.get(listViewIndex).getRelatedType() == 0){
						socialsearchlists.get(listViewIndex).setRelatedType(2);
					}
					if(!isOnDiaLog){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v)
							{
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton, true);
								isOnDiaLog = false;
							}
						});
						// Cancelling, for example with the back key, goes through the OK handler,
						// so isOnDiaLog is cleared and the button is re-enabled either way.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								positiveButton.performClick();
							}
						});
						dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton, true);
					}
				}else{
					backFriendTask task = new backFriendTask();
					// The four parameters are URL, form body, object id and row index; the task
					// returns the last two with the reply so the result handler knows which row to
					// update.
					String[] params = new String[4];
					String postUrl = "https://api.feed-service.example/social/friendaskretake";
					// The form body is assembled without URL encoding; object is an int and the
					// other values are the stored id and token.
					String postPar = "user_id=" + defaultUserId
						+ "&object=" + ObjectId
						+ "&code=" + defaultTokenCode + "&t=" + 0;
					params[0] = postUrl;
					params[1] = postPar;
					params[2] = String.valueOf(ObjectId);
					params[3] = String.valueOf(listViewIndex);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
				}
			}catch(Exception e1){
				Log.e("UseSAX", e1.getMessage());
			}
		}
    }
    
    /**
     * Any reply containing "Notice" counts as failure: the row goes back from 0 to 2, and only the
     * illegal-request notice shows the login dialog. Any other reply is taken as success and just
     * refreshes the list to show the new state.
     */
    public void backFriendResult(String stringResponse, String object, int listViewIndex){
    	if(stringResponse.indexOf("Notice") > -1){
			if(socialsearchlists.get(listViewIndex).getRelatedType() == 0){
				socialsearchlists.get(listViewIndex).setRelatedType(2);
			}
    		if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v)
					{
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(FeedReadActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				if(!isFinishing()) dialog.show();
			}
		}else{
			feedReadListAdapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Acts only on a row whose related type is 0, setting it to 2 at once. When offline, it
     * restores 0 and shows the same one-at-a-time error dialog as backFriend. When online, it
     * POSTs to the invite endpoint and askFriendResult decides the outcome.
     */
    public void askFriend(int ObjectId, int listViewIndex){
		if(socialsearchlists.get(listViewIndex).getRelatedType() == 0){
	        socialsearchlists.get(listViewIndex).setRelatedType(2);
			try{
				if(!isInternetWorking){
					// Undoes the change just made, because no request is sent while offline.
					if(socialsearchlists.get(listViewIndex).getRelatedType() == 2){
						socialsearchlists.get(listViewIndex).setRelatedType(0);
					}
					if(!isOnDiaLog){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v)
							{
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton, true);
								isOnDiaLog = false;
							}
						});
						// Cancel routes through OK so the dialog flag and the fixButton are
						// restored the same way.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								positiveButton.performClick();
							}
						});
						dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton, true);
					}
				}else{
					askFriendTask task = new askFriendTask();
					// Same four-parameter layout as backFriend: URL, body, object id, row index.
					String[] params = new String[4];
					String postUrl = "https://api.feed-service.example/social/friendaskinvite";
					String postPar = "user_id=" + defaultUserId
						+ "&object=" + ObjectId
						+ "&code=" + defaultTokenCode + "&t=" + 0;
					params[0] = postUrl;
					params[1] = postPar;
					params[2] = String.valueOf(ObjectId);
					params[3] = String.valueOf(listViewIndex);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
				}
			}catch(Exception e1){
				Log.e("UseSAX", e1.getMessage());
			}
		}
    }
    
    /**
     * A reply containing "Notice" puts the row back from 2 to 0; only the illegal-request notice
     * shows the login dialog. Any other reply keeps the new value and refreshes the list.
     */
    public void askFriendResult(String stringResponse, String object, int listViewIndex){
    	if(stringResponse.indexOf("Notice") > -1){
			if(socialsearchlists.get(listViewIndex).getRelatedType() == 2){
				socialsearchlists.get(listViewIndex).setRelatedType(0);
			}
    		if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v)
					{
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(FeedReadActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				if(!isFinishing()) dialog.show();
			}
		}else{
			feedReadListAdapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Acts only on a row whose related type is 3, setting it to 1 at once. When offline, it
     * restores 3 and shows the error dialog. When online, it POSTs to the agree endpoint and
     * agreeFriendResult decides the outcome.
     */
    public void agreeFriend(int ObjectId, int listViewIndex){
		if(socialsearchlists.get(listViewIndex).getRelatedType() == 3){
			socialsearchlists.get(listViewIndex).setRelatedType(1);
			try{
				if(!isInternetWorking){
					// Undoes the change just made, because no request is sent while offline.
					if(socialsearchlists.get(listViewIndex).getRelatedType() == 1){
						socialsearchlists.get(listViewIndex).setRelatedType(3);
					}
					if(!isOnDiaLog){
						isOnDiaLog = true;
						final int getIndex = listViewIndex;
						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v)
							{
								dialog.dismiss();
								updateViewButtonEnabled(getIndex, R.id.fixButton, true);
								isOnDiaLog = false;
							}
						});
						// Cancel routes through OK so the dialog flag and the fixButton are
						// restored the same way.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								positiveButton.performClick();
							}
						});
						dialog.show();
					}else{
						final int getIndex = listViewIndex;
						updateViewButtonEnabled(getIndex, R.id.fixButton, true);
					}
				}else{
					agreeFriendTask task = new agreeFriendTask();
					// Same four-parameter layout as the other friend actions: URL, body, object
					// id, row index.
					String[] params = new String[4];
					String postUrl = "https://api.feed-service.example/social/friendaskagree";
					String postPar = "user_id=" + defaultUserId
						+ "&object=" + ObjectId
						+ "&code=" + defaultTokenCode + "&t=" + 0;
					params[0] = postUrl;
					params[1] = postPar;
					params[2] = String.valueOf(ObjectId);
					params[3] = String.valueOf(listViewIndex);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
				}
			}catch(Exception e1){
				Log.e("UseSAX", e1.getMessage());
			}
		}
    }
    
    /**
     * A reply containing "Notice" puts the row back from 1 to 3; only the illegal-request notice
     * shows the login dialog. Any other reply keeps the new value and refreshes the list.
     */
    public void agreeFriendResult(String stringResponse, String object, int listViewIndex){
    	if(stringResponse.indexOf("Notice") > -1){
			if(socialsearchlists.get(listViewIndex).getRelatedType() == 1){
				socialsearchlists.get(listViewIndex).setRelatedType(3);
			}
    		if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v)
					{
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(FeedReadActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				if(!isFinishing()) dialog.show();
			}
		}else{
			feedReadListAdapter.notifyDataSetChanged();
		}
    }
    
	/**
	 * Converts an adapter position into a child of the ListView by subtracting the first visible
	 * position; for example, position 12 with position 10 at the top is child 2. A row scrolled
	 * off screen has no child, so nothing is changed.
	 */
	private void updateViewButtonEnabled(int index, int ButtonId, boolean state){
		View v = socialListView.getChildAt(index - socialListView.getFirstVisiblePosition());
		if (v != null) {
			Button enabledButton = (Button) v.findViewById(ButtonId);
			if (enabledButton != null) {
				enabledButton.setEnabled(state);
			}		
		}
	}
	    
	/**
	 * POSTs the form body in urls[1] to urls[0] on a pool thread and returns three strings: the
	 * reply, or null after an IOException, then the object id and the row index. onPostExecute
	 * runs on the main thread and hands a reply to agreeFriendResult. A null reply instead rolls
	 * the row from 1 back to 3 and shows the connection-error dialog.
	 */
	public class agreeFriendTask extends AsyncTask<String, Void, List<String>> {
	    @Override
	    protected List<String> doInBackground(String... urls) {
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
				
				// Specify what trust to be used
				X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				
				// Create trust manager and ssl context
				SSLContext sslContext = null;
				try {
					final MyX509TrustManager mtm = new MyX509TrustManager();
					final TrustManager[] tms = {mtm};
					sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, tms, new SecureRandom());
				} catch (Exception e) {
					// If the context cannot be created, sslContext stays null and the existing
					// default socket factory is kept.
					e.printStackTrace();
				}
				// Let HttpsURLConnection to use the SSLSocketFactory which created from the trust manager
				if (sslContext != null) {
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				// Let HttpsURLConnection to use that trust too
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				// Connect
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection)
				aURL.openConnection();
				// Both limits are 200000 ms, so a silent server can hold the task for up to 200
				// seconds to connect and again to read.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				
				// setDoOutput(true) is needed before getOutputStream can be used to send the body;
				// the content type tells the server to parse it as form fields.
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				// writeBytes sends only the low byte of each character, so the body goes out as
				// one byte per character.
				out.writeBytes(content);
				out.flush();
				out.close();

				// getInputStream throws an IOException for an HTTP error status, which leaves
				// aString null and is handled the same way as a network failure.
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(
				aInputStream);
				// Starts at 50 bytes and grows as bytes are appended one at a time from the
				// buffered stream.
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1) {
				aByteArrayBuffer.append((byte) current);
				}
				// Decoded with the platform default charset.
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			// Fixed positions: 0 is the reply or null, 1 is the object id, 2 is the row index;
			// onPostExecute reads them back in the same order.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			aresultList.add(2, urls[3]);
			return aresultList;
	    }
	    
	    @Override
	    protected void onPostExecute(List<String> resultList) {
			String result = resultList.get(0);
			String object = resultList.get(1);
			// The row index travelled as a string and is parsed back to the position that
			// agreeFriend was called with.
			int listViewIndex = Integer.valueOf(resultList.get(2));
	        if (result != null) {
	            // If something received, do the relative task.
	            agreeFriendResult(result, object, listViewIndex);
	        }
	        else{
				// Undoes the optimistic change made in agreeFriend, since no reply arrived.
				if(socialsearchlists.get(listViewIndex).getRelatedType() == 1){
					socialsearchlists.get(listViewIndex).setRelatedType(3);
				}
				if(!isOnDiaLog){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(FeedReadActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v)
						{
							dialog.dismiss();
							// The refresh runs after the dialog closes, so the row is redrawn with
							// its restored type.
							feedReadListAdapter.notifyDataSetChanged();
							isOnDiaLog = false;
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					// Skips showing the dialog when the activity is finishing; isOnDiaLog stays
					// set in that case.
					if(!isFinishing()) dialog.show();
				}else{
					// With a dialog already open, only the rollback is redrawn.
					feedReadListAdapter.notifyDataSetChanged();
				}
			}
	    }
	}
	
	/**
	 * Same request and result layout as agreeFriendTask, for the invite action. A reply goes to
	 * askFriendResult; a null reply rolls the row from 2 back to 0 and shows the error dialog.
	 */
	public class askFriendTask extends AsyncTask<String, Void, List<String>> {
		@Override
		protected List<String> doInBackground(String... urls) {
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
				
				// Specify what trust to be used
				X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				
				// Create trust manager and ssl context
				SSLContext sslContext = null;
				try {
				final MyX509TrustManager mtm = new MyX509TrustManager();
				final TrustManager[] tms = {mtm};
				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tms, new SecureRandom());
				} catch (Exception e) {
				e.printStackTrace();
				}
				// Let HttpsURLConnection to use the SSLSocketFactory which created from the trust manager
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				// Let HttpsURLConnection to use that trust too
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				// Connect
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection)
				aURL.openConnection();
				// Both limits are 200000 ms, the same 200 seconds used by the other tasks.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();

				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(
				aInputStream);
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1) {
				aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			// Positions 0 to 2 hold the reply or null, the object id and the row index.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			aresultList.add(2, urls[3]);
			return aresultList;
		}
		
		@Override
		protected void onPostExecute(List<String> resultList) {
			String result = resultList.get(0);
			String object = resultList.get(1);
			int listViewIndex = Integer.valueOf(resultList.get(2));
			if (result != null) {
			// If something received, do the relative task.
			askFriendResult(result, object, listViewIndex);
			}
			else{
				// Undoes the optimistic change made in askFriend, since no reply arrived.
				if(socialsearchlists.get(listViewIndex).getRelatedType() == 2){
					socialsearchlists.get(listViewIndex).setRelatedType(0);
				}
				if(!isOnDiaLog){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(FeedReadActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v)
						{
							dialog.dismiss();
							feedReadListAdapter.notifyDataSetChanged();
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
					feedReadListAdapter.notifyDataSetChanged();
				}
			}
	    }
	}
	
	/**
	 * Same request and result layout as agreeFriendTask, for the retake action. A reply goes to
	 * backFriendResult; a null reply rolls the row from 0 back to 2 and shows the error dialog.
	 */
	public class backFriendTask extends AsyncTask<String, Void, List<String>> {
		@Override
		protected List<String> doInBackground(String... urls) {
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
				
				// Specify what trust to be used
				X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				
				// Create trust manager and ssl context
				SSLContext sslContext = null;
				try {
				final MyX509TrustManager mtm = new MyX509TrustManager();
				final TrustManager[] tms = {mtm};
				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tms, new SecureRandom());
				} catch (Exception e) {
				e.printStackTrace();
				}
				// Let HttpsURLConnection to use the SSLSocketFactory which created from the trust manager
				if (sslContext != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				// Let HttpsURLConnection to use that trust too
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				// Connect
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection)
				aURL.openConnection();
				// Both limits are 200000 ms, matching the other tasks.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();

				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(
				aInputStream);
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1) {
				aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			// Positions 0 to 2 hold the reply or null, the object id and the row index.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			aresultList.add(2, urls[3]);
			return aresultList;
		}
		
		@Override
		protected void onPostExecute(List<String> resultList) {
			String result = resultList.get(0);
			String object = resultList.get(1);
			int listViewIndex = Integer.valueOf(resultList.get(2));
			if (result != null) {
			// If something received, do the relative task.
			backFriendResult(result, object, listViewIndex);
			}
			else{
				// Undoes the optimistic change made in backFriend, since no reply arrived.
				if(socialsearchlists.get(listViewIndex).getRelatedType() == 0){
					socialsearchlists.get(listViewIndex).setRelatedType(2);
				}
				if(!isOnDiaLog){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(FeedReadActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v)
						{
							dialog.dismiss();
							feedReadListAdapter.notifyDataSetChanged();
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
					feedReadListAdapter.notifyDataSetChanged();
				}
			}
	    }
	}
    
	/**
	 * Every broadcast matching the filter built in onResume runs checkNetworkStatus on the main
	 * thread, whichever of the three actions it carries.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        checkNetworkStatus();
	    }
	}
	/** Task of getting the participant read list. */
	public class getParticipantReadListTask extends AsyncTask<String, Void, String> {
        /**
         * With no request method or output set, the connection makes a plain GET of the full URL
         * in urls[0]. The reply is returned as a single string, or as null after any IOException,
         * including an HTTP error status.
         */
        @Override
        protected String doInBackground(String... urls) {
            String aString = null;
            try {
                URL aURL = new URL(urls[0]);
                // Specify what trust to be used
                X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                // Create trust manager and ssl context
                SSLContext sslContext = null;
                try {
                    final MyX509TrustManager mtm = new MyX509TrustManager();
                    final TrustManager[] tms = {mtm};
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tms, new SecureRandom());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Let HttpsURLConnection to use the SSLSocketFactory which created from the trust manager
                if (sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }
                // Let HttpsURLConnection to use that trust too
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                // Connect
                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
                // Both limits are 200000 ms, so a stalled read-list request can take up to 200
                // seconds before falling into the null path below.
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);

                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = aBufferedInputStream.read()) != -1) {
                    aByteArrayBuffer.append((byte) current);
                }
                // Decoded with the platform default charset before being parsed as JSON or
                // compared with notice strings.
                aString = new String(aByteArrayBuffer.toByteArray());
            } catch (IOException e) {
                Log.d("TAG", e.toString());
            }
            return aString;
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply of any kind, list or notice, goes to getParticipantReadListResult, which
            // tells them apart.
            if (result != null) {
                // If something received, do the relative task.
            	getParticipantReadListResult(result);
            }
            else{
    			// A null reply is handled like being offline: isUrlWrong is stored as "false" and
    			// the error row or banner is shown unless a dialog is open. isInternetWorking is
    			// left unchanged, so the next retry sends the request again.
    			if(isUrlWrong.equals("true")){
    				SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
    				Editor PE = settings.edit();
    				PE.putString("isUrlWrong", "false");
    				PE.commit();
    				isUrlWrong = settings.getString("isUrlWrong", "true");
    			}
    			if(!isOnDiaLog){
    				//顯示網路連接異常
    				checkDataForShowWrongConnectionError();
				}
            }
        }
    }
}
