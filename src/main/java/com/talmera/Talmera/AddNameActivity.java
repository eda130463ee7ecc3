/*
 * Collects a first name and an optional last name, posts them as a URL-encoded form body to a
 * remote endpoint along with a stored user id and token, and acts on the text reply. A tap on the
 * put button runs addNamePut, which checks the input and the isInternetWorking flag and then
 * starts addNamePutConnectionTask on the thread pool. The task's onPostExecute passes a non-null
 * reply to addNamePutList, or shows a connection-error dialog when the reply is null. A reply that
 * contains "Notice" counts as an error. Any other reply saves a display name to the
 * "UserDefaultGet" preferences and starts IndexActivity after a completion dialog, or starts
 * AddHeadphotoActivity. A broadcast receiver, registered in onResume and unregistered in onPause,
 * keeps isInternetWorking current.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

@SuppressLint("CommitPrefEdits")
public class AddNameActivity extends Activity {

	private EditText addNameFirstEditText;
	private EditText addNameLastEditText;
	private Button putButton;
	/**
	 * True while a connection-error dialog is showing. Only that dialog's OK handler clears it,
	 * and cancelling the dialog also runs that handler.
	 */
	private boolean isOnDiaLog = false;

	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Starts as true, so a tap before any network broadcast arrives still sends the request. Each
	 * run of checkNetworkStatus overwrites it.
	 */
	public boolean isInternetWorking = true;
	/**
	 * Mirrors the stored "isUrlWrong" preference as checkNetworkStatus last left it.
	 */
	public String isUrlWrong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_add_name);
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Name));
		Button backButton = (Button) findViewById(R.id.actionbarBackButton);
		// The back button in the custom action bar is hidden, so the bar gives no way back from
		// this screen.
		backButton.setVisibility(View.GONE);
		addNameFirstEditText = (EditText) findViewById(R.id.addNameFirstEditText);
		addNameLastEditText = (EditText) findViewById(R.id.addNameLastEditText);
		putButton = (Button) findViewById(R.id.putButton);
		putButton.setText(getString(R.string.Button_Put));
		putButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { addNamePut(); }
		});
		ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
		// The loading image stays hidden until a request starts. addNamePut shows it, and
		// addNamePutList and onPostExecute hide it again.
		putLoadingView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		final IntentFilter filters = new IntentFilter();
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		internetStateReceiver = new internetStateMonitorReceiver();
		// This is paired with unregisterReceiver in onPause, so the receiver is live only while
		// this screen is in front. The actions are sticky broadcasts, so registering runs
		// checkNetworkStatus again on each resume.
		registerReceiver(internetStateReceiver, filters);

		Talmera globalVariable = (Talmera) getApplicationContext();
		// Each time the screen comes to the front, the application object gets the id "0" and the
		// name "addNameView".
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("addNameView");
		
		// Resets the button text, the enabled state and the spinner on every resume, so the button
		// is not left disabled from an earlier request.
		putButton.setText(getString(R.string.Button_Put));
		putButton.setEnabled(true);
		ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
		putLoadingView.setVisibility(View.INVISIBLE);

		super.onResume();
	}

	@Override
	protected void onPause() {

		unregisterReceiver(internetStateReceiver);

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// isAcceptingText reports whether an editor currently holds the keyboard. The keyboard is
		// then hidden for both fields' windows before the screen goes to the background.
		if (imm.isAcceptingText()) {
			imm.hideSoftInputFromWindow(addNameFirstEditText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(addNameLastEditText.getWindowToken(), 0);
		}
		super.onPause();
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

	@SuppressWarnings("deprecation")
	private void addNamePut() {
		try {
			// An empty first name only shows an error dialog and sends nothing. The last name may
			// be empty.
			if(addNameFirstEditText.getText().toString().length() == 0){
				final Dialog dialog = new Dialog(AddNameActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Should_enter_first_name));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						putButton.setEnabled(true);
					}
				});
				dialog.show();
			}else{
				if(isInternetWorking == true){
					// Clearing the text and disabling the button stops a second tap from starting
					// another request while one is running. The spinner takes the text's place.
					putButton.setText("");
					putButton.setEnabled(false);
					ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
					putLoadingView.setVisibility(View.VISIBLE);
					String UserId;
					String TokenCode;
					String object_name_last = "";
					// Names are URL-encoded as UTF-8 so that characters such as '&' or '=' cannot
					// split the form body. For example, "Ann & Bo" becomes "Ann+%26+Bo".
					if(addNameLastEditText.getText().toString().length() > 0){ object_name_last = URLEncoder.encode(addNameLastEditText.getText().toString(), "utf-8");}
					String object_name_first = "";
					if(addNameFirstEditText.getText().toString().length() > 0){ object_name_first = URLEncoder.encode(addNameFirstEditText.getText().toString(), "utf-8");}
					// Mode 0 is the private mode. A missing UserId or TokenCode is read as "" and
					// sent as an empty value.
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					UserId = settings.getString("UserId", "");
					TokenCode = settings.getString("TokenCode", "");
					addNamePutConnectionTask connectionTask = new addNamePutConnectionTask();
					// The second argument is the whole form body: user id, last name, first name,
					// an empty introduction text, the token code and t=0. executeOnExecutor with
					// THREAD_POOL_EXECUTOR runs the task in parallel rather than on the serial
					// default executor.
					connectionTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, 
							"https://api.service.example/set/dataedit", "user_id="+UserId+"&object_name_last="+object_name_last+"&object_name_first="+object_name_first+"&object_introduction_text="+""+"&code="+TokenCode+"&t="+"0");
				}else{
					// Offline branch. If a connection-error dialog is already open, the button is
					// only re-enabled and no second dialog is stacked.
					if(isOnDiaLog == false){
						isOnDiaLog = true;
						final Dialog dialog = new Dialog(AddNameActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								putButton.setEnabled(true);
								isOnDiaLog = false;
							}
						});
						// Back presses and outside touches cancel the dialog. Routing them through
						// the OK handler resets the flag and the button the same way OK does.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								positiveButton.performClick();
							}
						});
						dialog.show();
					}else{
						putButton.setEnabled(true);
					}
				}
			}
		}catch (Exception e) {
			// Catches any exception from the steps above, including the checked encoding exception
			// from URLEncoder.encode, and logs its message.
			Log.e("UseSAX", e.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	public void addNamePutList(String stringResponse) {
		// A reply counts as an error if "Notice" appears anywhere in it. Only this exact string
		// leads to the re-login dialog. Any other notice just restores the button and spinner with
		// no message shown.
		if(stringResponse.indexOf("Notice") > -1){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(AddNameActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(AddNameActivity.this, LoginActivity.class);
						startActivity(intent);
						// Finishing here keeps this screen off the back stack behind the login
						// screen.
						finish();
					}
				});
				// Showing a dialog on a finishing activity can fail for lack of a valid window, so
				// the dialog is shown only when the activity is not finishing.
				if(!isFinishing()) dialog.show();
			}else{
				putButton.setText(getString(R.string.Button_Put));
				putButton.setEnabled(true);
				ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
				putLoadingView.setVisibility(View.INVISIBLE);
			}
		}else{
			// Success path. The button shows the done text and stays disabled, because it was
			// disabled when the request started.
			putButton.setText(getString(R.string.Button_Done));
			ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
			putLoadingView.setVisibility(View.INVISIBLE);
			String UserHeadphotoSrc;
			SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
			UserHeadphotoSrc = settings.getString("UserHeadphotoSrc", "");
			SharedPreferences.Editor editor = settings.edit();
			// The display name is built from the raw, unencoded text of both fields, last name
			// first in the argument order.
			editor.putString("UserName", TalmeraHelper.checkName(AddNameActivity.this, addNameLastEditText.getText().toString(), addNameFirstEditText.getText().toString()));
			// commit writes to disk synchronously on the main thread before the next screen is
			// chosen.
			editor.commit();
			// Whether a completion dialog or the photo screen follows depends on UserHeadphotoSrc.
			// When the stored value is non-empty and differs from "background_headphoto.png", the
			// dialog leads to IndexActivity. Otherwise AddHeadphotoActivity starts at once.
			if(UserHeadphotoSrc.length() != 0 && !UserHeadphotoSrc.equals("background_headphoto.png")){
				final Dialog dialog = new Dialog(AddNameActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Completed));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Congratulations__personal_data_has_been_completed));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(AddNameActivity.this, IndexActivity.class);
						// NEW_TASK together with CLEAR_TASK empties the existing task, so this
						// activity is removed without calling finish().
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});
				if(!isFinishing()) dialog.show();
			}else{
				Intent intent = new Intent(AddNameActivity.this, AddHeadphotoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}
	}

	/**
	 * Expects two strings: the URL, then the form body. Returns the reply text, or null when an
	 * IOException occurs.
	 */
	public class addNamePutConnectionTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String responseString = null;
			URL link;
			String parameter;
			try {
				link = new URL( arg0[0] );
				parameter = arg0[1];
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				// Sets the default hostname verifier for the whole process, so it applies to every
				// HttpsURLConnection opened afterwards, not just this one.
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection urlConnection = (HttpsURLConnection) link.openConnection();
				urlConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());

				// Both timeouts are in milliseconds, so 200000 is 200 seconds.
				urlConnection.setConnectTimeout(200000); // set timeout
				urlConnection.setReadTimeout(200000); // set timeout
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setUseCaches(false);
				urlConnection.setInstanceFollowRedirects(true);
				urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				urlConnection.connect();

				DataOutputStream dos = new DataOutputStream( urlConnection.getOutputStream());
				// writeBytes keeps only the low eight bits of each char. The percent-encoded name
				// fields are plain ASCII.
				dos.writeBytes(parameter);
				dos.flush();
				dos.close();
				
				InputStream in = null;
				in = urlConnection.getInputStream();
				BufferedInputStream bufferedInputStream=new BufferedInputStream(in);
				// Reads the reply one byte at a time into a buffer that starts at 50 bytes and
				// grows as needed.
				ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while((current = bufferedInputStream.read()) != -1){
					byteArrayBuffer.append((byte)current);
				}
				// Decodes the bytes with the platform default charset.
				responseString = new String(byteArrayBuffer.toByteArray());
			} catch (IOException e) {
				// Only IOException is caught here. Any caught failure returns null, which
				// onPostExecute shows as a connection error.
				Log.d("TAG", e.toString());
			}
			return responseString;
		}
		@Override
		 protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so it can change views and call
			// addNamePutList directly.
			if(result != null){
				addNamePutList(result);
			}else{
				// isOnDiaLog is shared with addNamePut so that only one connection-error dialog is
				// open at a time. Closing that dialog, by OK or otherwise, clears it.
				if(isOnDiaLog == false){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(AddNameActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							isOnDiaLog = false;
							putButton.setText(getString(R.string.Button_Put));
							putButton.setEnabled(true);
							ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
							putLoadingView.setVisibility(View.INVISIBLE);
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					if(!isFinishing()) dialog.show();
				}else{
					// A connection-error dialog is already showing, so only the button and spinner
					// are restored.
					putButton.setText(getString(R.string.Button_Put));
					putButton.setEnabled(true);
					ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
					putLoadingView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Works out connectivity from the mobile and Wi-Fi NetworkInfo entries. A network counts only
	 * if one of them is connected, and then at least one must also be available. For example, a
	 * null mobile entry with Wi-Fi connected and available gives true.
	 */
	private void checkNetworkStatus(){
		boolean isConnected = false;

		ConnectivityManager mConnectivityManager =(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (( mMobile != null && mMobile.isConnected()) || ( mWifi != null && mWifi.isConnected()) ) { 

			// Connected to mobile or Wi-Fi; check that the network is also available
			if (mMobile == null){
				// mWifi is non-null here: with no mobile entry, the outer test can only have
				// passed through a connected Wi-Fi entry.
				if (!mWifi.isAvailable()){
					isConnected = false;
				}else{
					isConnected = true;
				}
			}else{
				if(!mMobile.isAvailable() && !mWifi.isAvailable()){
					isConnected = false;
				}else{
					isConnected = true;
				}
			}
		}else{
			// No connection
			isConnected = false;
		}
		// When offline, the stored "isUrlWrong" is set to "false". When online, the key is
		// removed, so reading it with the default gives "true". The field is re-read after each
		// commit so it matches storage.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong = settings.getString("isUrlWrong", "true");
		if(isConnected == false){
			if (!isUrlWrong.equals("false")) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("isUrlWrong", "false");
				editor.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}else{
			if (!isUrlWrong.equals("true")) {
				SharedPreferences.Editor editor = settings.edit();
				editor.remove("isUrlWrong");
				editor.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		// addNamePut reads this field to choose between sending the request and showing the
		// offline dialog.
		this.isInternetWorking = isConnected;
		if(isInternetWorking == true){
			// Logs a connected message or a connection-error message at error level.
			Log.e("checkNetworkStatus", "連線");
		}else{
			Log.e("checkNetworkStatus", "網路連線錯誤");
		}
	}

	/**
	 * Each WIFI_STATE_CHANGED, NETWORK_STATE_CHANGED or CONNECTIVITY_ACTION broadcast re-runs
	 * checkNetworkStatus on the main thread while the receiver is registered.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Log.e("internetStateMonitorReceiver", "is internetStateMonitorReceiver");
			checkNetworkStatus();
		}
	}

}
