/*
 * Lets the user write or edit the reason for a vote and submit it to a remote social API. onCreate
 * reads the vote id, any existing reason and the category from the launching intent, then picks
 * the title and hint text by category. It wires the action bar's Completed button to
 * addBetaAddReason. A connectivity receiver keeps isInternetWorking current, and when that flag is
 * false the submit shows an error dialog instead of posting. Otherwise an AsyncTask POSTs form
 * data over HTTPS and hands the response text to addBetaAddReasonList, which chooses a re-login,
 * silent retry or success outcome.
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
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;

public class BetaAddReasonActivity extends Activity {

	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Set while a connection-error dialog is showing and cleared when it is dismissed or
	 * cancelled. While it is true, a further failure only re-enables the button, so at most one
	 * such dialog is open at a time.
	 */
	private boolean isOnDiaLog = false;
	
	String voteCategoryId;
	String voteReasonString;
	String voteCategoryString;
	
	/**
	 * Mirrors the "isUrlWrong" preference that checkNetworkStatus maintains: "false" while
	 * offline, and "true" (the read default once the key is removed) while connected.
	 */
	public String isUrlWrong;
	/**
	 * Starts true, so a submit made before checkNetworkStatus first runs still attempts the
	 * request.
	 */
	public boolean isInternetWorking = true;
	private Button actionbarButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Installing the custom action bar view first is what lets the findViewById calls below
		// find actionbarTextView and the two action bar buttons.
		getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_beta_add_reason);
		
		Intent intent = getIntent();
		// "VoteCategory" must be present, because the equals chain below calls a method on it;
		// "VoteReason" may be absent.
		voteCategoryId = intent.getStringExtra("VoteId");
		voteReasonString = intent.getStringExtra("VoteReason");
		voteCategoryString = intent.getStringExtra("VoteCategory");
		
		// An unrecognized category leaves both the title and the hint as empty strings.
		String voteTitleString = "";
		String voteReasonHintString = "";
		
		// "toinvite" and "invite" get identical text. Each hint fills the Notice_Reason_about__
		// format string with a category-specific phrase.
		if (voteCategoryString.equals("toinvite")) {
			voteTitleString = getString(R.string.Title_Invite_friend);
			voteReasonHintString = getString(
					R.string.Notice_Reason_about__, getString(R.string.Notice_invite_friend));
		}
		else if (voteCategoryString.equals("invite")) {
			voteTitleString = getString(R.string.Title_Invite_friend);
			voteReasonHintString = getString(
					R.string.Notice_Reason_about__, getString(R.string.Notice_invite_friend));
		}
		else if (voteCategoryString.equals("desire")) {
			voteTitleString = getString(R.string.Title_Apply_to_join );
			voteReasonHintString = getString(
					R.string.Notice_Reason_about__, getString(R.string.Notice_apply_to_join));
		}
		else if (voteCategoryString.equals("fire")) {
			voteTitleString = getString(R.string.Title_Fire_betaer);
			voteReasonHintString = getString(
					R.string.Notice_Reason_about__, getString(R.string.Notice_fire_betaer));
		}
		else if (voteCategoryString.equals("dismiss")) {
			voteTitleString = getString(R.string.Title_Dismiss_beta);
			voteReasonHintString = getString(
					R.string.Notice_Reason_about__, getString(R.string.Notice_dismiss_beta));
		}
		else if (voteCategoryString.equals("focusadd")) {
			voteTitleString = getString(R.string.Title_Add_focus);
			voteReasonHintString = getString(
					R.string.Notice_Reason_about__, getString(R.string.Notice_add_focus));
		}
		else if (voteCategoryString.equals("focusend")) {
			voteTitleString = getString(R.string.Title_End_focus);
			voteReasonHintString = getString(
					R.string.Notice_Reason_about__, getString(R.string.Notice_end_focus));
		}

		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(voteTitleString);
		
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		actionbarButton = (Button) findViewById(R.id.actionbarButton);
		actionbarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addBetaAddReason();
			}
		});
		// 0 is View.VISIBLE.
		actionbarButton.setVisibility(0);
		actionbarButton.setText(getString(R.string.Button_Completed));
		
		EditText reasonTextView = (EditText) findViewById(R.id.reasonTextView);
		reasonTextView.setHint(voteReasonHintString);
		// Prefills any existing reason so the user edits it rather than retyping it; when the text
		// is empty the hint shows instead.
		reasonTextView.setText(voteReasonString);
		
	}
	
	@Override
	protected void onResume() {
		Talmera fp = ((Talmera) getApplicationContext());
		// Records this screen on the application object under the name "betaAddReasonView" with
		// controller id "0".
		fp.setControllerId("0");
		fp.setControllerName("betaAddReasonView");
		// 監聽網路狀態，於 onPause 取消註冊
		internetStateReceiver = new internetStateMonitorReceiver();
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the last connectivity
		// state to the receiver. That refreshes isInternetWorking soon after each resume.
		registerReceiver(internetStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}
		
	@Override
	protected void onPause() {
		unregisterReceiver(internetStateReceiver);
	    InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the soft keyboard if it is open, using the reason field's window token, so it does
	    // not stay up after the screen loses focus.
	    if (im.isAcceptingText()) {
	        EditText reasonTextView = (EditText) findViewById(R.id.reasonTextView);
	        im.hideSoftInputFromWindow(reasonTextView.getWindowToken(), 0);
	    }
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.none, menu);
		// Runs when the options menu is built and leaves the Completed button enabled. R.menu.none
		// supplies the menu items.
		actionbarButton.setEnabled(true);
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bool;
		switch(item.getItemId()) {
	    // The home (up) affordance just closes the screen, the same as the back button in the
	    // custom action bar.
	    case android.R.id.home:
	        finish();
	        bool = true;
	        break;
		default:
			bool = super.onOptionsItemSelected(item);	
			break;
		}
		return bool;
	}

	private void addBetaAddReason() {
		
		// Disabling blocks double submission. Every later path either re-enables the button or
		// closes or leaves the screen.
		actionbarButton.setEnabled(false);
		
		try {
			if (!isInternetWorking) {
				// If a connection-error dialog is already up, the button is only re-enabled
				// instead of opening a second dialog.
				if (!isOnDiaLog) {
					isOnDiaLog = true;
					final Dialog dialog2 = new Dialog(this);
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView = (TextView) dialog2.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					
					TextView messageTextView = (TextView) dialog2.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					
					// The layout's positiveButton serves as the dialog's single OK button.
					Button negativeButton = (Button) dialog2.findViewById(R.id.positiveButton);
					negativeButton.setText(getString(R.string.Button_OK));
					negativeButton.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog2.dismiss();
							actionbarButton.setEnabled(true);
							isOnDiaLog = false;
						}
					});
					// Back or an outside tap goes through the same click handler, so the dialog
					// closes, the button is re-enabled and the flag resets.
					dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							negativeButton.performClick();
						}
					});
					dialog2.show();
				}
				else {
					actionbarButton.setEnabled(true);
				}
				
			}
			else {
				// UserId and TokenCode come from the "UserDefaultGet" preferences; a missing key
				// yields an empty string in the body.
				SharedPreferences settings = getSharedPreferences("UserDefaultGet",0);
				
				addBetaAddReasonConnectionTask task = new addBetaAddReasonConnectionTask();
				EditText reasonTextView = (EditText) findViewById(R.id.reasonTextView);
				// params[0] is the endpoint and params[1] the form body. Only the reason is
				// URL-encoded: for example "a b&c" becomes "a+b%26c", so a literal & cannot split
				// the form fields.
				String[] params = {"https://api.app-service.example/social/betaaddreason", "user_id="+settings.getString("UserId","")+"&object="+voteCategoryId+"&reason="+URLEncoder.encode(reasonTextView.getText().toString(), "utf-8")+"&code="+settings.getString("TokenCode","")+"&t=0"};
				// The thread-pool executor lets this task run alongside other AsyncTasks instead
				// of queueing on the default serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		} 
		catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}
	
    //內部類別，繼承AyncTask以呼叫API連線
	public class addBetaAddReasonConnectionTask extends AsyncTask<String, Void, String> {
		
		/**
		 * Returns the response body as a String, or null on any IOException. onPostExecute treats
		 * null as a connection error.
		 */
		@Override
		protected String doInBackground(String... strings) {								
			
			String result = null;

			try {
				
				// 設置連線網址
				URL url = new URL(strings[0]);
			
				// 設置傳送題資料
				String content = strings[1];
				
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				// Sets the process-wide default hostname verifier, so it affects every
				// HttpsURLConnection opened afterwards, not only this one.
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			
				// -------------------------------------------------------------------				
				HttpsURLConnection httpURLConnection = (HttpsURLConnection)url.openConnection();
				
				// 設置連線主機超時（單位：毫秒）
				httpURLConnection.setConnectTimeout(200000);
					
				// 設置從主機讀取數據超時（單位：毫秒）
				httpURLConnection.setReadTimeout(200000);
					
				// POST請求
				httpURLConnection.setDoOutput(true);
				// Both timeouts are 200000 ms, which is 200 seconds each.
				httpURLConnection.setDoInput(true);
				httpURLConnection.setRequestMethod("POST");
					
				// 不使用快取
				httpURLConnection.setUseCaches(false);
					
				// 設定要跟隨重新導向
				httpURLConnection.setInstanceFollowRedirects(true);
				
				// 設置連線的屬性 -- request是傳資料的
				httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			    // 設置連線
				httpURLConnection.connect();		
				
				// 設置DataOutputStream
				DataOutputStream ds = new DataOutputStream(httpURLConnection.getOutputStream());
				
				// 傳送資料
				ds.writeBytes(content);
			
				// 刷新、關閉DataOutputStream
				ds.flush();
				// Closing the output stream finishes the request body before the response is read.
				ds.close();
				
				// For HTTP error status codes, getInputStream throws an IOException, so those
				// responses also end as a null result.
				InputStream in = httpURLConnection.getInputStream();  
	            BufferedInputStream bis = new BufferedInputStream(in);
	            // 50 is only the initial capacity; the buffer grows as bytes are appended.
	            ByteArrayBuffer baf = new ByteArrayBuffer(50);
	         
	            int current = 0;
	            // Reads one byte at a time; the BufferedInputStream keeps this from becoming one
	            // socket read per byte.
	            while((current = bis.read()) != -1) {
	                 baf.append((byte)current); 
	            }   
	            // Decodes the bytes with the platform default charset.
	            result = new String(baf.toByteArray()); // result 是伺服器回傳的內容
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}			
			return result;
        }//end doInBackground
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so it can show dialogs and change the button directly.
			if (result != null) {
				addBetaAddReasonList(result);
			}
			else {
				if (!isOnDiaLog) {
					isOnDiaLog = true;
					final Dialog dialog2 = new Dialog(BetaAddReasonActivity.this);
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView = (TextView) dialog2.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					
					TextView messageTextView = (TextView) dialog2.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					
					Button negativeButton = (Button) dialog2.findViewById(R.id.positiveButton);
					negativeButton.setText(getString(R.string.Button_OK));
					negativeButton.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog2.dismiss();
							actionbarButton.setEnabled(true);
							isOnDiaLog = false;
						}
					});
					dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							negativeButton.performClick();
						}
					});
					// The request can finish after the user has left the screen, so the dialog is
					// shown only while the activity is not finishing.
					if (!isFinishing()) dialog2.show();
				}
				else {
					actionbarButton.setEnabled(true);
				}				
			}
		}
		
	}
	
	/**
	 * Classifies the server reply. Text containing "Notice" is an error; the exact illegal-request
	 * notice sends the user to LoginActivity, and any other notice only re-enables the button. Any
	 * other text counts as success and shows a completion dialog whose OK closes the screen.
	 */
	public void addBetaAddReasonList(String status) {
		if (status.indexOf("Notice") >-1) {
			if (status.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog2 = new Dialog(this);
				dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog2.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView = (TextView) dialog2.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				
				TextView messageTextView = (TextView) dialog2.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				
				Button negativeButton = (Button) dialog2.findViewById(R.id.positiveButton);
				negativeButton.setText(getString(R.string.Button_OK));
				negativeButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
						Intent intent = new Intent(BetaAddReasonActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				if (!isFinishing()) dialog2.show();
			}
			else {
				actionbarButton.setEnabled(true);
			}
		}
		else {
			final Dialog dialog2 = new Dialog(this);
			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.setContentView(R.layout.dialog_custom);
			
			TextView titleTextView = (TextView) dialog2.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Tip));
			
			TextView messageTextView = (TextView) dialog2.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice_Editing_is_complete));
			
			Button negativeButton = (Button) dialog2.findViewById(R.id.positiveButton);
			negativeButton.setText(getString(R.string.Button_OK));
			negativeButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					finish();
				}
			});
			if (!isFinishing()) dialog2.show();			
		}
	}
	
	/**
	 * Each connectivity broadcast recomputes the network state through checkNetworkStatus.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	checkNetworkStatus();
        }
    }
    
	/**
	 * A network counts as working only if mobile or wifi reports connected and the availability
	 * check passes. For example, no mobile info and a connected, available wifi gives true; with
	 * no connected network the result stays false.
	 */
	private void checkNetworkStatus() {
    	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    	NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	boolean internetWorking = false;
    	if (  ( mobileNetworkInfo != null && mobileNetworkInfo.isConnected() ) ||  (( wifiNetworkInfo != null && wifiNetworkInfo.isConnected() ) )) {
    		if (mobileNetworkInfo == null) {
    			if (wifiNetworkInfo.isAvailable() == false) 
    				internetWorking = false;
    			else
    				internetWorking = true;
    		}
    		else {
    			if (mobileNetworkInfo.isAvailable() == false && wifiNetworkInfo.isAvailable() == false) 
    				internetWorking = false;
    			else
    				internetWorking = true;
    		}
    	}

    	SharedPreferences settings = getSharedPreferences("UserDefaultGet",0);
	    // The preference is written only when it changes: set to "false" when offline, removed
	    // when online. Reading it with the default "true" then yields "true" while connected.
	    isUrlWrong = settings.getString("isUrlWrong", "true");
		if (!internetWorking) {
			if (!isUrlWrong.equals("false")) {
				SharedPreferences.Editor _UserDefault = settings.edit();
				_UserDefault.putString("isUrlWrong", "false");
				_UserDefault.commit(); 
				isUrlWrong = settings.getString("isUrlWrong","true");	
			}
		}
		else {
			if (!isUrlWrong.equals("true")) {
				SharedPreferences.Editor _UserDefault = settings.edit();
				_UserDefault.remove("isUrlWrong");
				_UserDefault.commit(); 
				isUrlWrong = settings.getString("isUrlWrong","true");					
			}
		}
    	
    	// addBetaAddReason reads this flag to decide between posting the request and showing the
    	// error dialog.
    	isInternetWorking = internetWorking;
		
    	if (isInternetWorking) {
    		Log.e("checkNetworkStatus", "連線");
    	}
    	else {
    		Log.e("checkNetworkStatus", "網路連線錯誤");
    	}
    }
       
}
