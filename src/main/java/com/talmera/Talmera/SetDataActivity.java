/*
 * Lets the user edit a last name, first name and introduction, which arrive as intent extras, and
 * posts them as a form to a web service. Completed stays enabled only while the first name is
 * non-empty. Between onResume and onPause a broadcast receiver keeps isInternetWorking current
 * through checkNetworkStatus. addSetData reads that flag and either shows an error dialog or
 * starts addSetDataConnectionTask. The task's result goes to an error dialog when it is null, and
 * to addSetDataList otherwise, which stores the new display name or handles a "Notice" reply.
 * isOnDiaLog and the enabled state of Completed are shared between these steps.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class SetDataActivity extends Activity {
	/**
	 * Shared by the two connection-error dialogs in addSetData and onPostExecute, so at most one
	 * of them is open at a time.
	 */
	private boolean isOnDiaLog = false;
	private Button actionbarButton;
	private internetStateMonitorReceiver internetStateReceiver;
	String stringNameLast;
	String stringNameFirst;
	String stringIntroduction;
	/**
	 * Starts true, so a tap on Completed before any connectivity broadcast arrives still sends the
	 * request; afterwards it holds the last result of checkNetworkStatus.
	 */
	public boolean isInternetWorking = true;
	/**
	 * Mirrors the "isUrlWrong" preference as checkNetworkStatus last read it.
	 */
	public String isUrlWrong;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  
		getActionBar().setCustomView(R.layout.actionbar);   
		setContentView(R.layout.activity_set_data);
		
		Intent intent = getIntent();
		// A missing extra gives null, which setText at the end of onCreate shows as an empty
		// field.
		stringNameLast=intent.getStringExtra("NameLast");
		stringNameFirst=intent.getStringExtra("NameFirst");
		stringIntroduction=intent.getStringExtra("Introduction");
		TextView actionbarTextView = (TextView)findViewById(R.id.actionbarTextView);
		actionbarTextView.setText( getString(R.string.Title_Edit_personal_data));
		
		Button actionbarBackButton =(Button)findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick (View  v)  { 
				finish();
			}
		});
		
		actionbarButton = (Button)findViewById(R.id.actionbarButton);
		actionbarButton.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick (View  v)  { 
				addSetData();
			}
		});
		actionbarButton.setVisibility(View.VISIBLE);
		actionbarButton.setText(getString(R.string.Button_Completed));
		EditText nameLastEditText = (EditText) findViewById(R.id.nameLastEditText);
		EditText nameFirstEditText = (EditText) findViewById(R.id.nameFirstEditText);
		EditText introductionTextView = (EditText) findViewById(R.id.introductionTextView);
    	// The listener is attached before the fields are filled, so the setText calls at the end
    	// of onCreate also run it and set the first enabled state of Completed.
    	nameFirstEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				EditText nameLastEditText = (EditText) findViewById(R.id.nameLastEditText);
    			EditText nameFirstEditText = (EditText) findViewById(R.id.nameFirstEditText);
				// The return value of checkName is ignored here; it is called only while the first
				// name has at least one character.
				if(	nameFirstEditText.getText().length()>0){
					TalmeraHelper.checkName(SetDataActivity.this, nameLastEditText.getText().toString(), nameFirstEditText.getText().toString());
				}else{
					String stringNameFirst = SetDataActivity.this.stringNameFirst;
				}
				EditText introductionTextView = (EditText) findViewById(R.id.introductionTextView);
		    	introductionTextView.setHint(getString(R.string.Notice_introduce_more_hint));
				// arg0 is the first-name text; for example, deleting its last character disables
				// Completed and typing one character enables it again.
				if(arg0.length()==0){
					actionbarButton.setEnabled(false);
			
				}else{
					actionbarButton.setEnabled(true);
				}
			}
		});
		// Math.random() is below 1, so the product truncates to 0 through 4, one value for each
		// case below.
		int ranSum0=(int)(Math.random()*5);
		
		switch (ranSum0) { 
	        case 0: 
	        	introductionTextView.setHint(getString(R.string.Notice_Hey_there__introduce_self_));
	            break; 
	        case 1: 
	        	introductionTextView.setHint("例如：陽光男孩");
	        	break;
	        case 2: 
	        	introductionTextView.setHint("例如：活潑少女");
	        	break;
	        case 3: 
	        	introductionTextView.setHint("例如：穩重熟男");
	        	break;
	        case 4: 
	        	introductionTextView.setHint("例如：優雅仕女");
	        	break; 
	    } 
		

		TalmeraHelper.checkName(SetDataActivity.this, stringNameLast, stringNameFirst);
    	introductionTextView.setHint(getString(R.string.Notice_introduce_more_hint));
		
		// Filling the first name fires the watcher above, so a prefilled first name leaves
		// Completed enabled and an empty or missing one leaves it disabled.
		nameLastEditText.setText(stringNameLast);
		nameFirstEditText.setText(stringNameFirst);
		introductionTextView.setText(stringIntroduction);
	}
	@Override
	protected void onResume() {
		// The actions are sticky broadcasts, so the receiver fires soon after registering and
		// refreshes isInternetWorking; the connectivity action also covers mobile-only changes.
		IntentFilter filters = new IntentFilter();
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED"); // WIFI的開啟或關閉相關
		filters.addAction("android.net.wifi.STATE_CHANGE"); // WIFI連線狀態相關
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);
		
		// Records this screen as the current controller, with id "0" and name "setDataView", on
		// the application object, each time the activity comes to the front.
		Talmera globalVariable = (Talmera) getApplicationContext();  
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("setDataView");
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Unregisters the receiver that onResume registered; the two calls must stay paired,
		// because unregistering a receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(internetStateReceiver);
		// 收鍵盤
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window token of each of the three fields, so it
		// closes whichever field has focus.
		if (imm.isAcceptingText()) {
			EditText nameLastEditText = (EditText) findViewById(R.id.nameLastEditText);
	    	imm.hideSoftInputFromWindow(nameLastEditText.getWindowToken(), 0);
	    	EditText nameFirstEditText = (EditText) findViewById(R.id.nameFirstEditText);
	    	imm.hideSoftInputFromWindow(nameFirstEditText.getWindowToken(), 0);
	    	EditText introductionTextView = (EditText) findViewById(R.id.introductionTextView);
	    	imm.hideSoftInputFromWindow(introductionTextView.getWindowToken(), 0);
		}
		
		super.onPause();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.none, menu);
		EditText nameFirstEditText = (EditText) findViewById(R.id.nameFirstEditText);
		// Sets the enabled state of Completed from the current first-name length, matching the
		// rule the text watcher applies.
		if(nameFirstEditText.getText().length()>0){
			actionbarButton.setEnabled(true);
	
		}else{
			actionbarButton.setEnabled(false);
		}
		return true;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home item closes the screen in the same way as the custom back button.
			case android.R.id.home:
				finish();
				return true;
			
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	private void addSetData(){
		// Disabled first so repeated taps cannot send duplicate requests; it is re-enabled when an
		// error dialog is closed or when a dialog is already showing.
		actionbarButton.setEnabled(false);
		
		try{
			if(!isInternetWorking){//網路出現問題

				// isOnDiaLog keeps error dialogs from stacking; it is cleared when the dialog is
				// closed, by OK or otherwise.
				if(!isOnDiaLog){
					isOnDiaLog=true;
					
					final Dialog dialog = new Dialog(SetDataActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							actionbarButton.setEnabled(true);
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
					actionbarButton.setEnabled(true);
				}
			}else{
				// The same preferences file supplies UserId and TokenCode for the request and
				// later receives UserName in addSetDataList.
				SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
				
				addSetDataConnectionTask task=new addSetDataConnectionTask();
				String[] params = new String[2];
				
				EditText nameLastEditText = (EditText) findViewById(R.id.nameLastEditText);
				EditText nameFirstEditText = (EditText) findViewById(R.id.nameFirstEditText);
				EditText introductionTextView = (EditText) findViewById(R.id.introductionTextView);
				// The trimmed introduction is written back into the field, so the text that is
				// sent matches what the user sees.
				introductionTextView.setText(introductionTextView.getText().toString().trim());
				String postURL = "https://api.app-service.example/set/dataedit";
				// Only the two names and the introduction are URL-encoded as UTF-8; user_id and
				// code are appended exactly as stored, and t is always 0. For example, a first
				// name of "A B" is sent as object_name_first=A+B.
				String postPar = "user_id="+settings.getString("UserId", "")+"&object_name_last="+URLEncoder.encode(nameLastEditText.getText().toString(),"utf-8")+"&object_name_first="+URLEncoder.encode(nameFirstEditText.getText().toString(),"utf-8")+"&object_introduction_text="+URLEncoder.encode(introductionTextView.getText().toString(),"utf-8")+"&code="+settings.getString("TokenCode", "")+"&t="+0;
				
				params[0]=postURL;
				params[1]=postPar;
				// The thread-pool executor runs this task in parallel with other AsyncTasks
				// instead of queueing it behind them on the default serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
				
			}
		}catch(Exception e1){
			// Reached when building the form body fails, for example when an encoding is not
			// supported; no request is sent in that case.
			Log.e("UseSAX", e1.getMessage());
		}
	
	}
	class internetStateMonitorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("internetStateMonitorReceiver", "is internetStateMonitorReceiver");

			// Each matching broadcast, including the sticky one delivered right after
			// registration, recomputes the connection state.
			checkNetworkStatus();
		}
	}
	private void checkNetworkStatus() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mWiFi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean netstate = false;
		// netstate becomes true only when mobile or Wi-Fi reports connected and at least one of
		// them is available; every other case leaves it false.
		if ((mMobile != null && mMobile.isConnected())
			|| (mWiFi != null && mWiFi.isConnected())) {
			// If mobile is null, the condition above could only pass through Wi-Fi, so mWiFi is
			// non-null here. For example, connected Wi-Fi with no mobile network gives netstate
			// equal to mWiFi.isAvailable().
			if (mMobile == null) {
				if (!mWiFi.isAvailable()) {
					netstate = false;
				} else {
					netstate = true;
				}
			} else {
				if (!mMobile.isAvailable() && !mWiFi.isAvailable()) {
					netstate = false;
				} else {
					netstate = true;
				}
			}
		} else {
			netstate = false;
		}
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", MODE_PRIVATE);
		isUrlWrong =settings.getString("isUrlWrong", "true");
		
		// With no connection the preference is stored as "false"; with a connection the key is
		// removed, so reading it with the default gives "true" again.
		if(!netstate){// connection is error
			if(!isUrlWrong.equals("false")){
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				
				// Reads the value back so the field matches the preference that was just
				// committed.
				isUrlWrong =settings.getString("isUrlWrong", "true");

			}
		}else{// connection is ok
			if(!isUrlWrong.equals("true")){
				SharedPreferences.Editor PE = settings.edit();
				PE.remove("isUrlWrong");
				PE.commit();
				
				isUrlWrong =settings.getString("isUrlWrong", "true");
			}
		}
		isInternetWorking = netstate;
		if(isInternetWorking){
			Log.e("checkNetworkStatus", "連線");
		}else{
			Log.e("checkNetworkStatus", "網路連線錯誤"); //沒網路
		}
	}
	public class addSetDataConnectionTask  extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String aString = null;
			try {
			    URL aURL = new URL(urls[0]);
			    String content=urls[1];
			    // Sets the process-wide default hostname verifier for HttpsURLConnection to the
			    // strict verifier before this connection opens.
			    X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			    HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL
			            .openConnection();
			    // Both timeouts are in milliseconds, so 200000 allows 200 seconds to connect and
			    // 200 seconds for each read.
			    aHttpURLConnection.setConnectTimeout(200000);
			    aHttpURLConnection.setReadTimeout(200000); 
			    aHttpURLConnection.setDoOutput(true);
			    aHttpURLConnection.setDoInput(true);
			    aHttpURLConnection.setRequestMethod("POST");
	            aHttpURLConnection.setUseCaches(false);
	            aHttpURLConnection.setInstanceFollowRedirects(true);
	            aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	            aHttpURLConnection.connect();
	            // writeBytes keeps only the low byte of each char; this is enough here because the
	            // URL-encoding above leaves mostly ASCII text.
	            DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
	            // 把封裝好的POST資料內容交給DataOutputStream處理
	            out.writeBytes(content);
	            out.flush();
	            out.close(); 
			    // An HTTP status of 400 or above makes getInputStream throw an IOException, so the
			    // method then returns null and the error dialog is shown.
			    InputStream aInputStream = aHttpURLConnection.getInputStream();
			    BufferedInputStream aBufferedInputStream = new BufferedInputStream(
			            aInputStream);
			    // 50 is only the starting capacity; the buffer grows as each byte is appended, and
			    // the body is decoded with the platform default charset.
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
		   
			// A null result means an IOException was caught in doInBackground; any non-null body,
			// even an empty one, goes to addSetDataList.
			if(result!=null){
				addSetDataList(result);
			}else{ //網路有問題時的動作
				
				// Uses the same one-dialog guard and the same cancel routing to the OK handler as
				// the dialog in addSetData.
				if(!isOnDiaLog){
					isOnDiaLog=true;
					
					final Dialog dialog = new Dialog(SetDataActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							actionbarButton.setEnabled(true);
							isOnDiaLog = false;
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					// The task can finish after the activity has started closing, and a dialog
					// cannot be shown for a finishing activity.
					if(!isFinishing()) dialog.show();
				}else{
					actionbarButton.setEnabled(true);
				}
				
			}
		  }
	 }
	public void addSetDataList(String stringResponse){
		// indexOf returns -1 when "Notice" is absent, so any reply without that substring,
		// including an empty one, takes the success branch.
		if(stringResponse.indexOf("Notice")<=-1){
			// The edited name becomes the stored display name, as in AddNameActivity.
			SharedPreferences.Editor editor = getSharedPreferences("UserDefaultGet", 0).edit();
			// Stores whatever string checkName returns for the current field values as the user's
			// name.
			editor.putString("UserName", TalmeraHelper.checkName(SetDataActivity.this, ((EditText) findViewById(R.id.nameLastEditText)).getText().toString(), ((EditText) findViewById(R.id.nameFirstEditText)).getText().toString()));
			editor.commit();
			final Dialog dialog = new Dialog(SetDataActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Tip));
			TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice_Would_like_to_introduce_the_word_let_more_people_know_about_you));
			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.Button_OK));
			
			// Completed stays disabled on this path, and OK closes the screen. No cancel listener
			// is set, so closing the dialog any other way leaves the screen open with Completed
			// still disabled.
			positiveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
		        
			if(!isFinishing()) dialog.show();
			
		}else{
			// Only this exact string sends the user to LoginActivity; any other response
			// containing "Notice" shows no dialog and enables Completed again.
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){ //連線有問題，需登入
				final Dialog dialog = new Dialog(SetDataActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Opens the login screen and finishes this one, so going back from login
						// does not return to the edit form.
						Intent intent = new Intent(SetDataActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				if(!isFinishing()) dialog.show();
			}else{
				actionbarButton.setEnabled(true);
			}
		}
	}
  }
