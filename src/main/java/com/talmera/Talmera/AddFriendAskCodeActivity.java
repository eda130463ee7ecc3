/*
 * Shows the user's friend ask code and lets them request a new one from the server. onResume
 * registers a connectivity receiver whose checkNetworkStatus keeps isInternetWorking and the
 * preference-backed isUrlWrong up to date, then calls getAskCode("get"); the Get and Change
 * buttons call getAskCode("generate"). getAskCode either shows an error dialog when the last check
 * found no network or starts getAskCodeTask, which POSTs a form body on a pool thread and hands
 * the response text to getAskCodeResult on the main thread. getAskCodeResult stores the code in
 * ThisAskCodeString, formats its expiry through countTimeAt and calls reloadAskCodeView, which
 * switches between the has-code and no-code layouts.
 */
package com.talmera.Talmera;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendAskCodeActivity extends Activity {
	
	/**
	 * Written by the lifecycle callbacks and read in getAskCodeTask.onPostExecute; volatile makes
	 * each read see the latest write from any thread.
	 */
	volatile boolean isOnPause = false;
	
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Starts true, so the first request made in onResume is attempted before any connectivity
	 * broadcast has been handled.
	 */
	public boolean isInternetWorking = true;
	/**
	 * Copy of the "isUrlWrong" preference, set only by checkNetworkStatus: "false" after a check
	 * that found no connection, "true" after one that found a connection. It chooses between the
	 * two error-dialog branches.
	 */
	public String isUrlWrong;
	
	private Button actionbarBackButton;
	private Button actionbarButton;
	private TextView addFriendAskCodeTextView;
	private TextView addFriendAskCodeExpireLabel;
	private TextView addFriendAskCodeNewTextView;
	private TextView addFriendAskCodeHaveTextView;
	private Button addFriendAskCodeGetButton;
	private Button addFriendAskCodeChangeButton;
	
	/**
	 * Read from the "UserDefaultGet" preferences in onCreate, with an empty string when the key is
	 * absent, and sent with every request.
	 */
	private String defaultTokenCode;
	private String defaultUserId;
	
	/**
	 * The ask code currently shown; an empty string means the user has none. It starts as the
	 * intent extra and is replaced by each server answer.
	 */
	private String ThisAskCodeString;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar);
        setContentView(R.layout.activity_add_friend_ask_code);
        
        Intent getIntent = getIntent();
        // onResume and reloadAskCodeView call length() on this value, so the starting intent has
        // to carry this extra; an empty string stands for "no code yet".
        ThisAskCodeString = getIntent.getStringExtra("ThisAskCodeString");
           
        //actionbar字體
        TextView actionbarTextView = (TextView)findViewById(R.id.actionbarTextView);
        actionbarTextView.setText(getString(R.string.Title_Plus_Code));
        
        //上一步按鈕
        actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setVisibility(View.VISIBLE);
        actionbarBackButton.setOnClickListener(new Button.OnClickListener() {  
       	 @Override
            public void onClick(View v) {
       		 	finish();
       	 }});
        //完成鍵
        actionbarButton = (Button)findViewById(R.id.actionbarButton);
	    actionbarButton.setText(getString(R.string.Button_Completed));
	    // The Completed button does the same as the back button: it closes the screen without
	    // sending anything.
	    actionbarButton.setOnClickListener(new Button.OnClickListener() {  
	   	 	@Override
	        public void onClick(View v) {
	   	 		finish();
	   	 	}});
	    actionbarButton.setEnabled(true);
	    
	    //取得既有資料的共用參數值
	    SharedPreferences settings = getSharedPreferences("UserDefaultGet" , 0);
        defaultUserId = settings.getString("UserId", "");
	    defaultTokenCode = settings.getString("TokenCode", "");
	    
	    //ask code TextView
	    addFriendAskCodeTextView = (TextView)findViewById(R.id.addFriendAskCodeTextView);
	    addFriendAskCodeTextView.setVisibility(View.INVISIBLE);
	    
	    //ask code緩存期限Label
	    addFriendAskCodeExpireLabel = (TextView)findViewById(R.id.addFriendAskCodeExpireLabel);
	    addFriendAskCodeExpireLabel.setVisibility(View.INVISIBLE);
	    
	    //Button generate get
	    addFriendAskCodeGetButton = (Button)findViewById(R.id.addFriendAskCodeGetButton);
	    // The Get and Change buttons both send control=generate. Each disables itself on tap to
	    // block repeated requests; reloadAskCodeView re-enables both once an answer is handled.
	    addFriendAskCodeGetButton.setOnClickListener(new Button.OnClickListener() {  
	   	 public void onClick(View v) {
	   		((Button)v).setEnabled(false);
	   	 	getAskCode("generate");
	    }});
	    addFriendAskCodeGetButton.setVisibility(View.VISIBLE);
	    // Stays disabled until the first server answer reaches reloadAskCodeView.
	    addFriendAskCodeGetButton.setEnabled(false);
	    
	    //Button generate change
	    addFriendAskCodeChangeButton = (Button)findViewById(R.id.addFriendAskCodeChangeButton);
        addFriendAskCodeChangeButton.setOnClickListener(new Button.OnClickListener() {  
       	 public void onClick(View v) {
       		((Button)v).setEnabled(false);
       	 	getAskCode("generate");
        }});
        // Hidden until a code exists; reloadAskCodeView shows it in place of the Get button.
        addFriendAskCodeChangeButton.setVisibility(View.INVISIBLE);
        addFriendAskCodeChangeButton.setEnabled(false);
        
        //未有共用密碼說明
        addFriendAskCodeNewTextView = (TextView)findViewById(R.id.addFriendAskCodeNewTextView);
        addFriendAskCodeNewTextView.setVisibility(View.VISIBLE);
        
        //已有共用密碼說明
        addFriendAskCodeHaveTextView = (TextView)findViewById(R.id.addFriendAskCodeHaveTextView);
        addFriendAskCodeHaveTextView.setVisibility(View.INVISIBLE);
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.none, menu);
        return true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
	protected void onPause() {
		// Pairs with the registerReceiver call in onResume; a new receiver instance is created on
		// each resume.
		unregisterReceiver(internetStateReceiver);
		// getAskCodeTask.onPostExecute checks this flag and drops results that arrive while
		// paused. It is cleared again in onResume.
		isOnPause = true;
		super.onPause();
	}
    
    @Override
	protected void onResume() {
		isOnPause = false;
		//網路狀態監測
        IntentFilter filters = new IntentFilter();
        filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        internetStateReceiver = new internetStateMonitorReceiver();
        registerReceiver(internetStateReceiver, filters);
        
        // Each time the screen resumes it stores a controller id of "0" and the name
        // "addFriendAskCode" on the application object.
        Talmera globalVariable = (Talmera)getApplicationContext();
        globalVariable.setControllerId("0");
        globalVariable.setControllerName("addFriendAskCode");
        
        // Shows the code passed in by the caller at once, before the server's answer arrives.
        if(ThisAskCodeString.length() > 0){
       	 	reloadAskCodeView();
        }
        //取得 ask code
        getAskCode("get");
		super.onResume();
	}
    
    @Override
    protected void onRestart() {
    	isOnPause = false;
    	super.onRestart();
    }
    
    private void reloadAskCodeView(){
    	addFriendAskCodeTextView.setText(ThisAskCodeString);
    	if (ThisAskCodeString.length() > 0) {
    		addFriendAskCodeHaveTextView.setText(getString(R.string.Notice_Use_firend_code, ThisAskCodeString, getString(R.string.Title_Plus_Friend)));
	   	 	addFriendAskCodeTextView.setTextSize(24);
	   	 	addFriendAskCodeChangeButton.setEnabled(true);
   	 		addFriendAskCodeGetButton.setEnabled(true);
	   	 	addFriendAskCodeTextView.setVisibility(View.VISIBLE);
	   	 	addFriendAskCodeChangeButton.setVisibility(View.VISIBLE);
	   	 	addFriendAskCodeHaveTextView.setVisibility(View.VISIBLE);
	   	 	addFriendAskCodeGetButton.setVisibility(View.INVISIBLE);
	   	 	addFriendAskCodeNewTextView.setVisibility(View.INVISIBLE);
    	}else{
    		addFriendAskCodeChangeButton.setEnabled(true);
   	 		addFriendAskCodeGetButton.setEnabled(true);
	   	 	addFriendAskCodeTextView.setVisibility(View.INVISIBLE);
	   	 	addFriendAskCodeChangeButton.setVisibility(View.INVISIBLE);
	   	 	addFriendAskCodeHaveTextView.setVisibility(View.INVISIBLE);
	   	 	addFriendAskCodeGetButton.setVisibility(View.VISIBLE);
	   	 	addFriendAskCodeNewTextView.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Runs one ask-code request; controlString is "get" to read the current code or "generate" to
     * ask for a new one. Network failures are not retried: every error dialog's OK closes the
     * activity.
     */
    private void getAskCode(String controlString){
    	try {
			// When the last connectivity check found no connection, no request is sent and an
			// error dialog is shown instead.
			if (isInternetWorking == false) {
				// Both branches show the same title and message, and OK dismisses the dialog and
				// finishes the activity.
				if (isUrlWrong.equals("false")) {
					final Dialog dialog = new Dialog(AddFriendAskCodeActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
    	
					// 標題
					TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
    	
					// 訊息
					TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
    	
					// 確認按鈕
					Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new Button.OnClickListener() {  
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
	    	   	    	}
					});
					dialog.show();
				}else{// 網址錯誤
					final Dialog dialog = new Dialog(AddFriendAskCodeActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
    	
					// 標題
					TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
    	
					// 訊息
					TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					
					// 確認按鈕
					Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new Button.OnClickListener() {  
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});
					dialog.show();
				}
			}else{
				// Element 0 of the task argument array is the endpoint and element 1 is the form
				// body; doInBackground reads them in that order.
				getAskCodeTask task = new getAskCodeTask();
	    		String[] arrayOfString = new String[2];
	    		PackageInfo pinfo = AddFriendAskCodeActivity.this.getPackageManager().getPackageInfo(AddFriendAskCodeActivity.this.getPackageName(),0);
	    		String versionName = pinfo.versionName;
	    		String getAskCodePostUrlString = "https://api.service.example/social/getAskCode";
	    		// Built by plain concatenation. For example, a stored user id of 42 with control
	    		// "get" gives
	    		// user_id=42&code=<token>&category=user&category_id=42&control=get&a_v=<versionName>&t=0.
	    		String getAskCodePostParameter = "user_id="+ defaultUserId 
	    										+"&code=" + defaultTokenCode 
	    										+"&category=user&category_id=" + defaultUserId
	    										+"&control=" + controlString
	    										+"&a_v=" + versionName 
	    										+"&t=0";
	    		arrayOfString[0] = getAskCodePostUrlString;
	    		arrayOfString[1] = getAskCodePostParameter;
	    		
	    		// Runs on the shared thread pool rather than the default serial executor, so this
	    		// request does not wait behind other AsyncTasks.
	    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arrayOfString);
			}    		
		}catch (Exception e) {
            // Catches any failure while preparing the request, including an unknown package name
            // from getPackageInfo, and only logs it, leaving the screen as it was.
            Log.e("UseSAX", e.getMessage());
		}
    }
    
    //分析AskCodeJson
    public void getAskCodeResult(String stringResponse) {
    	// Any response containing "Notice" is treated as a status message, not JSON.
    	if (stringResponse.indexOf("Notice") == -1) {
		    try {
		    	JSONArray getJsonArray = new JSONArray(stringResponse);
		    	String expireString;
		    	
		    	// An empty array leaves ThisAskCodeString and the expiry label unchanged but still
		    	// refreshes the view and re-enables the buttons.
		    	if (getJsonArray.length() > 0) {
		    		JSONObject controlJsonObject = (JSONObject) getJsonArray.opt(0);
		    		ThisAskCodeString = controlJsonObject.getString("askcode");
		    		// askcode_lifetime is an expiry timestamp in seconds; countTimeAt multiplies
		    		// it by 1000 to compare it with the current time in milliseconds.
		    		expireString = controlJsonObject.getString("askcode_lifetime");
		    		expireString = countTimeAt(expireString, false);
		    		// The label is assembled from five localized fragments around the remaining
		    		// time, for example the "2 hours" that countTimeAt returns for a code expiring
		    		// 2.5 hours from now.
		    		expireString = getString(R.string.Notice_Ask_code) + getString(R.string.Notice__will_in_) + expireString + getString(R.string.Notice__to_) + getString(R.string.Notice_expire);
		    		addFriendAskCodeExpireLabel.setText(expireString);
		    		addFriendAskCodeExpireLabel.setVisibility(View.VISIBLE);
		    	}
		    	reloadAskCodeView();
		    	
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
    	}else if(stringResponse.equals("Notice_Askcode_is_timeout")){
    		// An expired code is cleared, which sends reloadAskCodeView down its no-code branch
    		// and hides the expiry label.
    		ThisAskCodeString = "";
    		addFriendAskCodeExpireLabel.setVisibility(View.INVISIBLE);
    		reloadAskCodeView();
    		
    	}else if(stringResponse.equals("Notice_Find a illegal request, please login again.")){ 
    		//跳出錯誤訊息，返回登入頁
			final Dialog dialog = new Dialog(AddFriendAskCodeActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
    	   
			// 標題
			TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Error));
    	   
			// 訊息
			TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
    	   
			// 確認按鈕
			Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.Button_OK));
			positiveButton.setOnClickListener(new Button.OnClickListener() {  
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					//跳轉頁面至登入頁
					Intent intent = new Intent();
					intent.setClass(AddFriendAskCodeActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
	    	   	    }
			});
			// Skips the dialog when the activity is already finishing, since a dialog cannot be
			// attached to a window that is going away.
			if(!isFinishing()) dialog.show();
    	} 
	}
    
    /**
     * Inner class, so each broadcast can update the activity's fields directly through
     * checkNetworkStatus.
     */
    class internetStateMonitorReceiver extends BroadcastReceiver{
    	@Override  
    	public void onReceive(Context context, Intent intent) {  
    		checkNetworkStatus();
    	}
    }
    
    /**
     * Sets isInternetWorking to true when the mobile or Wi-Fi network is connected and at least
     * one of them reports available. It also mirrors the result into the "isUrlWrong" preference.
     */
    private void checkNetworkStatus(){
		ConnectivityManager connManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
    	NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	boolean internetWorking = false;
    	// A device without a mobile network returns null for TYPE_MOBILE; in that case only the
    	// Wi-Fi info decides.
    	if((mMobile != null && mMobile.isConnected()) || (mWifi != null && mWifi.isConnected())){
    		if(mMobile == null){
    			if(mWifi.isAvailable() == false){
    				internetWorking = false;
    			}else{
    				internetWorking = true;
    			}
    		}else{
    			if((mMobile.isAvailable() == false) && (mWifi.isAvailable() == false)){
    				internetWorking = false;
    			}else{
    				internetWorking = true;
    			}
    		}
    	}else{
    		internetWorking = false;
    	}
    	// With no connection the preference is written as "false". With a connection the key is
    	// removed, so later reads return the default "true". The write is skipped when the stored
    	// value already matches.
    	SharedPreferences settings = getSharedPreferences("UserDefaultGet" , 0);
    	isUrlWrong = settings.getString("isUrlWrong", "true");
    	if (internetWorking == false) {
    		if(isUrlWrong.equals("false") == false ){
    			SharedPreferences.Editor PE = settings.edit();
    		    PE.putString("isUrlWrong","false");
    		    PE.commit();
    		    isUrlWrong = settings.getString("isUrlWrong", "true");
    		}
		}else{
    		if(isUrlWrong.equals("true") == false){
    			SharedPreferences.Editor PE = settings.edit();
    		    PE.remove("isUrlWrong");
    		    PE.commit();
    		    isUrlWrong = settings.getString("isUrlWrong", "true");
    		}
    	}
    	// Published after the preference update, so getAskCode and onPostExecute see both values
    	// from the same check.
    	isInternetWorking = internetWorking;
    	if(isInternetWorking){
    		
    	}else{
    		
    	}
    }
    
  //時間戳與現在的差距轉為字串
    private String countTimeAt(String timeString, boolean isBefore){
    	String returnString = "";
    	long t;
    	long time;
    	long mill;
    	long minute;
    	long hour;
    	long day;
    	long month;
    	long year;
    	StringBuffer sb;
    	if(isBefore){
  	      // Elapsed milliseconds since the timestamp; each unit count is rounded up.
  	      t = Long.parseLong(timeString);  
  	      time = System.currentTimeMillis()-1000*t;  
  	      mill = (long)Math.ceil(time/1000);//秒前  
  	      minute = (long)Math.ceil(time/60/1000.0f);// 分鐘前  
  	      hour = (long)Math.ceil(time/60/60/1000.0f);  
  	      day = (long)Math.ceil(time/24/60/60/1000.0f);  
  	      month = (long)Math.floor(time/30/24/60/60/1000.0f);  
  	      year = (long)Math.floor(time/12/30/24/60/60/1000.0f);  
  	      sb = new StringBuffer(); 
  	      
 	      if((year-1)>0) {  
 	    	  if(year >= 1){
 	    		  sb.append("1"+ getString(R.string.Notice_years));
 	    	  }else{
 	    		  sb.append(year + getString(R.string.Notice_year));  
 	    	  }
 	    	  
 	      }else if((month-1)>0){  
 	    	  if(month >= 12){
 	    		  sb.append("1"+ getString(R.string.Notice_year));     		  
 	    	  }else{
 	    		  sb.append(month + getString(R.string.Notice_months));
 	    	  }
 	    	  
 	      }else if((day-1)>0){  
 	    	  if(day >= 31){
 	    		  sb.append("1"+ getString(R.string.Notice_month));
 	    	  }else{
 	    		  sb.append(day +getString(R.string.Notice_days));
 	    	  }
 	    	  
 	      }else if((hour-1)>0){  
 	    	  if(hour >= 24){
 	    		  sb.append("1"+ getString(R.string.Notice_day));
 	    	  }else{
 	    		  sb.append(hour + getString(R.string.Notice_hours));
 	    	  }
 	    	  
 	      }else if((minute-1)>0){  
 	    	  if(minute == 60){  
 	                sb.append("1"+ getString(R.string.Notice_hour));;  
 	            }else{  
 	                sb.append(minute + getString(R.string.Notice_minutes));  
 	            }  
 	            
  	      }else if((mill-1)>0){  
  	            if(mill == 60){  
  	                sb.append("1" + getString(R.string.Notice_minute));  
 	            }else{  
 	                sb.append(mill + getString(R.string.Notice_seconds));  
 	            }  
 	            
 	      }else{  
 	            sb.append(getString(R.string.Notice_Earlier)); 
 	            
 	      }  
 	      returnString = sb.toString();
    	}else{
    		t = Long.parseLong(timeString);  
  	      // Milliseconds left until the timestamp; a past timestamp gives a negative value, and
  	      // every unit count is then zero or below.
  	      time = 1000*t-System.currentTimeMillis(); 
  	      
  	      // time/1000 is integer division on a long, so floor only acts on the float divisions
  	      // below. For example, 9,000,000 ms gives 9000 seconds, 150 minutes and 2 hours, with no
  	      // days.
  	      mill = (long)Math.floor(time/1000);//秒後  
  	      minute = (long)Math.floor(time/60/1000.0f);// 分鐘後  
  	      hour = (long)Math.floor(time/60/60/1000.0f);  
  	      day = (long)Math.floor(time/24/60/60/1000.0f);  
  	      month = (long)Math.floor(time/30/24/60/60/1000.0f);  
  	      year = (long)Math.floor(time/12/30/24/60/60/1000.0f);  
  	      sb = new StringBuffer(); 
  	      // The first unit with a count above zero wins. For example, 27 hours left gives day = 1,
  	      // so the result is "1" plus the singular day text; 2.5 hours gives "2" plus the plural
  	      // hours text.
  	      if(year > 0) {  
 	    	  if(year > 1){
 	    		  sb.append(year + getString(R.string.Notice_years));
 	    	  }else{
 	    		  sb.append(year + getString(R.string.Notice_year));  
 	    	  }
 	    	  
 	      }else if(month > 0){  
 	    	  if(month >= 12){
 	    		  sb.append("1"+ getString(R.string.Notice_year));     		  
 	    	  }else if(month > 1){
 	    		  sb.append(month+ getString(R.string.Notice_months));
 	    	  }else{
 	    		  sb.append(month + getString(R.string.Notice_month)); 
 	    	  }
 	    	  
 	      }else if(day > 0){  
 	    	  if(day >= 31){
 	    		  sb.append("1"+ getString(R.string.Notice_month));
 	    	  }else if(day > 1){
 	    		  sb.append(day + getString(R.string.Notice_days));
 	    	  }else{
 	    		  sb.append(day + getString(R.string.Notice_day)); 
 	    	  }
 	    	  
 	      }else if(hour > 0){  
 	    	  if(hour >= 24){
 	    		  sb.append("1"+ getString(R.string.Notice_day));
 	    	  }else if(hour > 1){
 	    		  sb.append(hour + getString(R.string.Notice_hours));
 	    	  }else{
 	    		  sb.append(hour + getString(R.string.Notice_hour)); 
 	    	  }
 	    	  
 	      }else if(minute > 0){  
 	    	  if(minute >= 60){  
 	                sb.append("1"+ getString(R.string.Notice_hour));;  
 	            }else if(minute > 1){  
 	                sb.append(minute + getString(R.string.Notice_minutes));  
 	            }else{
 	            	sb.append(minute + getString(R.string.Notice_minute));
 	            }
 	            
  	      }else if(mill > 0){  
  	            if(mill >= 60){  
  	                sb.append("1" + getString(R.string.Notice_minute));  
 	            }else if(mill > 1){  
 	            	sb.append(mill + getString(R.string.Notice_seconds));  
 	            }else{
 	            	sb.append(mill + getString(R.string.Notice_seconds));
 	            }
 	            
 	      }else{  
 	            // Reached when the timestamp is now or already past, because all unit counts are
 	            // zero or negative.
 	            sb.append(getString(R.string.Notice_Earlier)); 
 	            
 	      }  
 	      returnString = sb.toString();
    	}
    	
    	return returnString; 
    }
    
    //連接 API
  	public class getAskCodeTask extends AsyncTask<String, Void, String> {
  	    @Override              
  	    //產生背景執行緒執行連接網路、擷取資料
  	    protected String doInBackground(String... urls){ 
  	        String aString = null;      
  	        try {        
  	        	URL aURL = new URL(urls[0]);
  	        	String content = urls[1];
  	        	// setDefaultHostnameVerifier is static, so the strict verifier applies to every
  	        	// later HttpsURLConnection in the process, not only this one.
  	        	X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;  
  	        	HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);  
  	            HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
  	            // 200000 ms is 200 seconds. The same limit applies to connecting and to each read
  	            // below.
  	            aHttpURLConnection.setConnectTimeout(200000);
  	            //讀取的逾時時間(毫秒)
  		        aHttpURLConnection.setReadTimeout(200000);    
  		        
  		        // 向connection中輸出資料		 
  		        aHttpURLConnection.setDoOutput(true);
  		        //從connection中讀入資料
  		        aHttpURLConnection.setDoInput(true);
  		        //指定POST請求方式
  		        aHttpURLConnection.setRequestMethod("POST");
  		        //不使用緩存
  		        aHttpURLConnection.setUseCaches(false);
  		        //跟隨重新導向
  		        aHttpURLConnection.setInstanceFollowRedirects(true);
  		        aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");//內容類型
  		        // The body must be written and the stream closed before getInputStream, which
  		        // sends the request and waits for the response.
  		        aHttpURLConnection.connect();
  		        DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
  		        out.writeBytes(content);
  		        out.flush();
  		        out.close();
  		        InputStream aInputStream = aHttpURLConnection.getInputStream();
  	            BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
  	            
  	            // 50 is only the starting capacity; the buffer grows as each byte is appended.
  	            ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
  	          
  	            int current = 0;   
  	    	            
  	            while((current = aBufferedInputStream.read()) != -1){
  	               aByteArrayBuffer.append((byte)current);                           
  	            }
  	            
  	            //將輸入資料轉為字串 
  	            aString = new String(aByteArrayBuffer.toByteArray());    	            
  	        } catch (IOException e) {
  	        	  // Any I/O failure leaves aString null, which onPostExecute turns into an error
  	        	  // dialog that closes the screen.
  	        	  Log.d("TAG", e.toString());    	           
  	        }    	                         
  	        return aString;
  	    }   
  	   //背景執行緒執行完傳回主執行緒 
  	   @Override
  	   protected void onPostExecute(String result){     	   	   
  		   	 // While paused the result is discarded, so a button tapped before pausing stays
  		   	 // disabled until the request made in the next onResume is handled.
  		   	 if(isOnPause == false){
  			   	 if (result!=null){  //網路連接    		   		 
  			   		getAskCodeResult(result);
  		   		 }else{
  					//跳出錯誤訊息，關閉此頁
  			    	if(isUrlWrong.equals("false")){
  						final Dialog dialog = new Dialog(AddFriendAskCodeActivity.this);
    	   	    	
  						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  						dialog.setContentView(R.layout.dialog_custom);
    	   	    	   
  						// 標題
  						TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
  						titleTextView.setText(getString(R.string.Title_Error));
    	   	    	   
  						// 訊息
  						TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
  						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
    	   	    	   
  						// 確認按鈕
  						Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
  						positiveButton.setText(getString(R.string.Button_OK));
  						positiveButton.setOnClickListener(new Button.OnClickListener() {  
  							@Override
  							public void onClick(View v) {
  								dialog.dismiss();
  								finish();
    	   	    	   	    	}
  						});
  						if(!isFinishing()) dialog.show();
  			    	}else{// 網址錯誤
  			    		final Dialog dialog = new Dialog(AddFriendAskCodeActivity.this);
    	   	    	
  			    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  			    		dialog.setContentView(R.layout.dialog_custom);
    	   		    	
  			    		// 標題
  			    		TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
  			    		titleTextView.setText(getString(R.string.Title_Error));
    	   	    	   
  			    		// 訊息
  			    		TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
  			    		messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
    	   	    	   
  			    		// 確認按鈕
  			    		Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
  			    		positiveButton.setText(getString(R.string.Button_OK));
  			    		positiveButton.setOnClickListener(new Button.OnClickListener() {  
  			    			@Override
  			    			public void onClick(View v) {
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
}
