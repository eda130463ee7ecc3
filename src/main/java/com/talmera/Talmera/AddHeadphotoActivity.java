/*
 * Runs the head-photo step of sign-up: a picked or captured image is kept in headphotoBitmap and
 * shown, and Put compresses and encodes it and posts it through an AsyncTask whose reply goes to
 * addHeadphotoPutList. A BroadcastReceiver, registered in onResume and removed in onPause, calls
 * checkNetworkStatus on each connectivity broadcast, which updates isInternetWorking and the
 * isUrlWrong preference. addHeadphotoPut reads isInternetWorking to choose between sending and
 * showing an error dialog. isOnDiaLog is shared by that dialog and the task's failure dialog, so a
 * second error while one is open re-enables Put instead of stacking another dialog. The success
 * dialog and the Later button both end in goToAddAddressBookPage.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Sign-up step after the name: the user picks a head photo from the gallery or takes one with the
 * camera, it is shown and posted to the server, then the address book opens. Later skips the photo.
 */
@SuppressLint("CommitPrefEdits")
public class AddHeadphotoActivity extends Activity {

	/** Request codes for onActivityResult. */
	private static final int PICK_PHOTO = 1;
	private static final int TAKE_PHOTO = 2;

	private ImageView addHeadphotoImageView;
	/**
	 * Enabled only while a send can start: off until a photo is picked and off while a request is
	 * running. It comes back after an error or a Notice reply, but not after success.
	 */
	private Button putButton;
	/** The photo shown on the screen; null until one is picked. */
	private Bitmap headphotoBitmap;
	/**
	 * True while a connection-error dialog from addHeadphotoPut or onPostExecute is showing; that
	 * dialog's OK handler resets it.
	 */
	private boolean isOnDiaLog = false;

	/**
	 * A new instance is made on each onResume, and onPause unregisters that same instance.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Starts true, so Put can send before any broadcast arrives; each run of checkNetworkStatus
	 * overwrites it.
	 */
	public boolean isInternetWorking = true;
	/**
	 * Holds the isUrlWrong preference as checkNetworkStatus last read it: "false" when offline,
	 * otherwise "true".
	 */
	public String isUrlWrong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// DISPLAY_SHOW_CUSTOM alone drops the title and home icon, so only the custom actionbar
		// layout is shown.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_add_headphoto);
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Headphoto));
		Button backButton = (Button) findViewById(R.id.actionbarBackButton);
		// Hidden, so the action bar offers no way back from this step.
		backButton.setVisibility(View.GONE);
		addHeadphotoImageView = (ImageView) findViewById(R.id.addHeadphotoImageView);
		// 從相簿選照片
		Button choosePhotoButton = (Button) findViewById(R.id.choosePhotoButton);
		choosePhotoButton.setText(getString(R.string.Button_Choose_photo));
		choosePhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
		// 用相機拍照; without EXTRA_OUTPUT the camera returns a small Bitmap in the "data" extra.
		Button takePhotoButton = (Button) findViewById(R.id.takePhotoButton);
		takePhotoButton.setText(getString(R.string.Button_Take_photo));
		takePhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, TAKE_PHOTO);
			}
		});
		putButton = (Button) findViewById(R.id.putButton);
		putButton.setText(getString(R.string.Button_Put));
		putButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { addHeadphotoPut(); }
		});
		// Nothing to send until a photo is picked.
		putButton.setEnabled(false);
		// Spinner shown in place of Put's label while an upload runs; it starts hidden.
		ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
		putLoadingView.setVisibility(View.INVISIBLE);
		// 略過：不放照片直接進通訊錄找好友
		Button skipButton = (Button) findViewById(R.id.skipButton);
		skipButton.setText(getString(R.string.Button_Later));
		skipButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { goToAddAddressBookPage(); }
		});
	}

	@Override
	protected void onResume() {
		// Wi-Fi state, Wi-Fi network state and general connectivity changes all lead to the same
		// full recheck.
		final IntentFilter filters = new IntentFilter();
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		internetStateReceiver = new internetStateMonitorReceiver();
		// Paired with unregisterReceiver in onPause; the picker and the camera pause this screen.
		registerReceiver(internetStateReceiver, filters);

		// Marks this screen as the current one in the application-wide state on every resume,
		// including the return from the picker or the camera.
		Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("addHeadphotoView");

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// must stay paired with onResume.
		unregisterReceiver(internetStateReceiver);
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

	/**
	 * The picker answers with the photo's Uri, read through the ContentResolver; the camera answers
	 * with a Bitmap in the "data" extra. A cancelled pick leaves the screen as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data == null check also covers a camera app that returns RESULT_OK with no Intent.
		if(resultCode != RESULT_OK || data == null){
			return;
		}
		Bitmap bitmap = null;
		if(requestCode == PICK_PHOTO && data.getData() != null){
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// decodeStream returns null for content it cannot decode as an image, and the null
				// check below treats that the same as no photo.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
		}else if(requestCode == TAKE_PHOTO && data.getExtras() != null){
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		// Only a decoded image replaces the current photo and enables Put; a failed decode keeps
		// any earlier photo and the button's state.
		if(bitmap != null){
			headphotoBitmap = bitmap;
			addHeadphotoImageView.setImageBitmap(headphotoBitmap);
			putButton.setEnabled(true);
		}
	}

	@SuppressWarnings("deprecation")
	private void addHeadphotoPut() {
		try {
			// This flag reflects the last connectivity broadcast, not a live check made at tap
			// time.
			if(isInternetWorking == true){
				// Clearing the label and disabling the button before the task starts stops a
				// second tap from sending twice.
				putButton.setText("");
				putButton.setEnabled(false);
				ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
				putLoadingView.setVisibility(View.VISIBLE);
				// The photo goes as JPEG in Base64, URL-encoded because Base64 holds '+', '/' and
				// '=' and the body is a form.
				ByteArrayOutputStream photoStream = new ByteArrayOutputStream();
				// Quality 90 of 100, with no scaling: a camera thumbnail or a full gallery image
				// is sent at its decoded size.
				headphotoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, photoStream);
				// NO_WRAP keeps the Base64 on one line. URL-encoding then turns, for example,
				// trailing padding "==" into "%3D%3D" so it survives form parsing.
				String headphoto = URLEncoder.encode(Base64.encodeToString(photoStream.toByteArray(), Base64.NO_WRAP), "utf-8");
				// Credentials come from the UserDefaultGet preferences; a missing key becomes an
				// empty string in the body.
				SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
				String UserId = settings.getString("UserId", "");
				String TokenCode = settings.getString("TokenCode", "");
				addHeadphotoPutConnectionTask connectionTask = new addHeadphotoPutConnectionTask();
				// THREAD_POOL_EXECUTOR runs the upload alongside other AsyncTasks instead of
				// queuing it behind them on the serial default. The body's fields are user_id,
				// code, headphoto and t=0, and only headphoto is URL-encoded.
				connectionTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						"https://api.service.example/set/headphotoput", "user_id="+UserId+"&code="+TokenCode+"&headphoto="+headphoto+"&t="+"0");
			}else{
				// Only the first offline tap opens a dialog; while it is open, later taps just
				// re-enable Put.
				if(isOnDiaLog == false){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(AddHeadphotoActivity.this);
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
					// Back or a tap outside cancels the dialog, and routing that through
					// performClick runs the same reset as OK, so the flag is cleared either way.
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
		}catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	public void addHeadphotoPutList(String stringResponse) {
		// Any reply containing "Notice" is a refusal and anything else counts as success. The
		// exact illegal-request notice sends the user to login, and any other notice restores Put.
		if(stringResponse.indexOf("Notice") > -1){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(AddHeadphotoActivity.this);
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
						Intent intent = new Intent(AddHeadphotoActivity.this, LoginActivity.class);
						startActivity(intent);
						// finish() removes this screen, so Back from the login screen does not
						// return here.
						finish();
					}
				});
				// The reply can arrive after the activity started closing; the dialog is skipped
				// then rather than shown on a closing window.
				if(!isFinishing()) dialog.show();
			}else{
				putButton.setText(getString(R.string.Button_Put));
				putButton.setEnabled(true);
				ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
				putLoadingView.setVisibility(View.INVISIBLE);
			}
		}else{
			// The label changes to Done while the button stays disabled from the send, so the same
			// photo cannot be posted again.
			putButton.setText(getString(R.string.Button_Done));
			ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
			putLoadingView.setVisibility(View.INVISIBLE);
			// The reply is the stored photo's file name, served under /photo_small/ etc.
			SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
			SharedPreferences.Editor editor = settings.edit();
			// The reply is stored unchanged, and commit writes it before the dialog opens.
			editor.putString("UserHeadphotoSrc", stringResponse);
			editor.commit();
			final Dialog dialog = new Dialog(AddHeadphotoActivity.this);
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
					goToAddAddressBookPage();
				}
			});
			if(!isFinishing()) dialog.show();
		}
	}

	/** The last sign-up step: the address book in its first-run mode, which leads to the hub.
	 *  NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the sign-up. */
	public void goToAddAddressBookPage() {
		Intent intent = new Intent(AddHeadphotoActivity.this, AddAddressBookActivity.class);
		intent.putExtra("isStart", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Runs on a pool thread. arg0[0] is the URL and arg0[1] is the form body, already encoded. The
	 * result is null when an IOException is caught, which includes HTTP error statuses, because
	 * getInputStream throws for those.
	 */
	public class addHeadphotoPutConnectionTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String responseString = null;
			URL link;
			String parameter;
			try {
				link = new URL( arg0[0] );
				parameter = arg0[1];
				// setDefaultHostnameVerifier sets the process-wide default for every later
				// HttpsURLConnection, not only this one.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection urlConnection = (HttpsURLConnection) link.openConnection();
				urlConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());

				// 200000 ms, which is 200 seconds, for connecting and again for each read.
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
				// The body is all ASCII (the photo is URL-encoded Base64), so writeBytes keeps it whole.
				dos.writeBytes(parameter);
				dos.flush();
				dos.close();

				InputStream in = null;
				in = urlConnection.getInputStream();
				BufferedInputStream bufferedInputStream=new BufferedInputStream(in);
				// The buffer starts at 50 bytes and grows as needed. Reading byte by byte goes
				// through BufferedInputStream, so each read is not a separate socket read.
				ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while((current = bufferedInputStream.read()) != -1){
					byteArrayBuffer.append((byte)current);
				}
				// Decoded with the platform default charset, which is UTF-8 on Android.
				responseString = new String(byteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			return responseString;
		}
		@Override
		 protected void onPostExecute(String result) {
			// An empty reply is not null, so it reaches addHeadphotoPutList and is treated as
			// success because it contains no "Notice".
			if(result != null){
				addHeadphotoPutList(result);
			}else{
				// Same single-dialog rule as addHeadphotoPut, but OK here also restores Put's
				// label and hides the spinner, because the send had already changed them.
				if(isOnDiaLog == false){
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(AddHeadphotoActivity.this);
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
					putButton.setText(getString(R.string.Button_Put));
					putButton.setEnabled(true);
					ImageView putLoadingView = (ImageView) findViewById(R.id.putLoadingView);
					putLoadingView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void checkNetworkStatus(){
		boolean isConnected = false;

		// getNetworkInfo returns null for a network type the device lacks, such as mobile data on
		// a Wi-Fi-only tablet, which is why both results are null-checked.
		ConnectivityManager mConnectivityManager =(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Connected means some network reports both connected and available. Example: Wi-Fi
		// connected and mobile present but down passes through Wi-Fi here, then mobile is not
		// available but Wi-Fi is, so the result is true.
		if (( mMobile != null && mMobile.isConnected()) || ( mWifi != null && mWifi.isConnected()) ) {
			if (mMobile == null){
				isConnected = mWifi.isAvailable();
			}else{
				isConnected = mMobile.isAvailable() || (mWifi != null && mWifi.isAvailable());
			}
		}
		// Offline stores "false"; online removes the key, so it reads back as the default "true".
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong = settings.getString("isUrlWrong", "true");
		// The preference is written only when it changes, so repeated broadcasts in the same state
		// do not commit again.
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
		// Published after the preference update; addHeadphotoPut reads it on the next tap of Put.
		this.isInternetWorking = isConnected;
		if(isInternetWorking == true){
			Log.e("checkNetworkStatus", "連線");
		}else{
			Log.e("checkNetworkStatus", "網路連線錯誤");
		}
	}

	class internetStateMonitorReceiver extends BroadcastReceiver {
		/**
		 * Ignores which action arrived; every broadcast triggers the same full recheck.
		 */
		public void onReceive(Context context, Intent intent) {
			Log.e("internetStateMonitorReceiver", "is internetStateMonitorReceiver");
			checkNetworkStatus();
		}
	}

}
