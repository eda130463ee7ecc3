/*
 * Shows a searchable list of beta entries for one category, fetched as JSON over HTTPS, and opens
 * BetaActivity for a tapped entry. A fetch starts from creatSocialPage, onResume or a retry; a
 * background task returns the body, and onPostExecute on the UI thread either parses it into
 * sociallists and filters that into socialsearchlists, which the adapter displays, or takes the
 * failure path. On failure, either the first row becomes a connection-error row, or, if real rows
 * are already shown, a retry button appears and a fetch is scheduled every 5 seconds while not
 * paused. A broadcast receiver, live between onResume and onPause, recomputes isInternetWorking,
 * which decides whether a fetch goes to the network at all.
 */
package com.talmera.Talmera;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantBetaActivity extends Activity implements
		OnItemClickListener {
	/**
	 * Created and registered in onResume and unregistered in onPause, so it only runs while the
	 * activity is in the foreground.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	ParticipantBetaListAdapter participantBetaListAdapter;
	private ListView socialListView;
	/**
	 * Full result of the last parsed response; filtering never changes it, so clearing the search
	 * can restore every row.
	 */
	private List<SocialList> sociallists;
	/**
	 * The list the adapter was built with, so it is only ever cleared and refilled in place; it
	 * holds either filtered rows or one placeholder row (kind 7 error, 8 loading, 9 nothing
	 * found).
	 */
	private List<SocialList> socialsearchlists;
	/**
	 * Mirrors the "isUrlWrong" string in the "UserDefaultGet" preferences: "false" after a failed
	 * or skipped fetch, and "true" when the key is missing, since every read defaults to "true".
	 */
	public String isUrlWrong;
	private boolean isOnDiaLog = false;
	/**
	 * Stays false until the first response is parsed; until then SearchSocialList does nothing, so
	 * the loading row is not replaced.
	 */
	private boolean isGetSocial = false;
	private Button wrongConnectionErrorButton;
	/**
	 * Starts true, so the first fetch goes to the network before any connectivity broadcast has
	 * arrived.
	 */
	public boolean isInternetWorking = true;
	/**
	 * Set in onPause so that checkDataForShowWrongConnectionError does not schedule new retries
	 * while the activity is in the background.
	 */
	private boolean isOnPause = false;
	private final Handler retryHandler = new Handler();
	/**
	 * Automatic retry. It only reaches the network again after checkNetworkStatus has set
	 * isInternetWorking back to true; otherwise it reschedules itself through the failure path.
	 */
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
			getParticipantBetaList();
		}
	};
	
	/**
	 * Category identifier and name taken from the launching intent; both are put into the request
	 * URL.
	 */
	String CategoryId;
	String Category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionbar;
		actionbar = getActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(R.layout.actionbar);

		setContentView(R.layout.activity_participant_user);
		
		Intent intent = getIntent(); 
		CategoryId = intent.getStringExtra("CategoryId");	
		Category = intent.getStringExtra("Category");
		
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Participant_beta));

		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences settings = getSharedPreferences("UserDefaultGet",
				Activity.MODE_PRIVATE);
		isUrlWrong = settings.getString("isUrlWrong", "true");

		// Adds the loading row, sets up the adapter and starts the first fetch.
		creatSocialPage();

		final ImageButton cancelSearchImageButton = (ImageButton) findViewById(R.id.cancelSearchImageButton);
		final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		ImageButton searchImageButton = (ImageButton) findViewById(R.id.searchImageButton);
		// One button does two things: if the field already has focus, it hides the keyboard and
		// applies the filter; otherwise it opens the keyboard and moves focus to the field, so the
		// user types first and searches on the second tap.
		searchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchEditText.isFocused()) {
					Log.e("Index", "isFocused");
					InputMethodManager imm;
					imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) { // verify if the soft keyboard
													// is open
						EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(
								searchEditText.getWindowToken(), 0);
					}
					searchEditText.clearFocus();

					if (searchEditText.length() == 0) {
						cancelSearchImageButton
								.setVisibility(android.view.View.INVISIBLE);
					} else {
						cancelSearchImageButton
								.setVisibility(android.view.View.VISIBLE);
					}

					SearchSocialList();
				} else {
					InputMethodManager imm;
					imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (!imm.isAcceptingText()) { // verify if the soft keyboard
													// is open
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}
					searchEditText.requestFocus();
				}
			}
		});

		// Emptying the text and then filtering makes SearchSocialList copy every row of
		// sociallists back into the displayed list.
		cancelSearchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				searchEditText.setText("");
				InputMethodManager imm;
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()) { // verify if the soft keyboard is
												// open
					EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
							0);
				}
				searchEditText.clearFocus();
				cancelSearchImageButton.setVisibility(android.view.View.INVISIBLE);

				SearchSocialList();
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// Also fires when SearchSocialList trims the field with setText, so the cancel button
			// hides when the trimmed text is empty.
			@Override
			public void afterTextChanged(Editable arg0) {
				Log.d("afterTextChanged", "arg0 : " + arg0);
				if (arg0.length() == 0) {
					cancelSearchImageButton
							.setVisibility(android.view.View.INVISIBLE);
				} else {
					cancelSearchImageButton
							.setVisibility(android.view.View.VISIBLE);
				}
			}
		});

		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action filters; because true is returned for every
				// action, other editor actions are consumed as well and do nothing.
				switch (actionId) {

				case EditorInfo.IME_ACTION_SEARCH:
					InputMethodManager imm;
					imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) { // verify if the soft keyboard
													// is open
						EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(
								searchEditText.getWindowToken(), 0);
					}
					SearchSocialList();
					break;
				}
				return true;
			}
		});
	}

	protected void onPause() {
		// Pairs with registerReceiver in onResume.
		unregisterReceiver(internetStateReceiver);
		isOnPause = true;
		// Drops any pending automatic retry, so no fetch runs while paused.
		retryHandler.removeCallbacks(retryRunnable);
		// 隱藏鍵盤
		InputMethodManager imm;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) { // verify if the soft keyboard is open
			EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		super.onPause();
	}

	protected void onResume() {
		IntentFilter filters = new IntentFilter();
		// Wi-Fi and connectivity broadcasts are registered, so a change in mobile data also reruns
		// checkNetworkStatus.
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filters.addAction("android.net.wifi.STATE_CHANGE");
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);
		isOnPause = false;

		Talmera globalVariable = (Talmera) getApplicationContext();
		// Records this screen on the application object, which other code can read to see which
		// screen is in front.
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("participantBetaView");

		// sociallists is null only if creatSocialPage has not yet run; otherwise the list is just
		// fetched again.
		if (sociallists == null) {
			creatSocialPage();
		} else {
			getParticipantBetaList();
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
	public void onConfigurationChanged(Configuration newConfig) { // 畫面轉
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void creatSocialPage() {
		// 隱藏鍵盤
		InputMethodManager imm;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) { // verify if the soft keyboard is open
			EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(
					searchEditText.getWindowToken(), 0);
		}

		// socialListView is null only on the first call, which builds both lists and the adapter
		// with a single loading row. Later calls add a loading row only when the displayed list is
		// empty, and every call ends by starting a fetch.
		if (socialListView == null) {

			socialListView = (ListView) findViewById(R.id.socialListView);
			socialListView.setOnItemClickListener(this);

			sociallists = new ArrayList<SocialList>();
			socialsearchlists = new ArrayList<SocialList>();

			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);
			SocialItem.setName(getString(R.string.Title_Loading));
			socialsearchlists.add(SocialItem);

			if (participantBetaListAdapter == null) {
				participantBetaListAdapter = new ParticipantBetaListAdapter(
						this, socialsearchlists);
				socialListView.setAdapter(participantBetaListAdapter);
			} else {
				participantBetaListAdapter.notifyDataSetChanged();
			}
		} else {
			if (socialsearchlists.size() == 0) {
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);
				SocialItem.setName(getString(R.string.Title_Loading));
				socialsearchlists.add(SocialItem);
				participantBetaListAdapter.notifyDataSetChanged();
			}
		}
		
		getParticipantBetaList();
	}

	/**
	 * Downloads the URL given as the first parameter and hands the body, or null on an
	 * IOException, to onPostExecute on the UI thread.
	 */
	public class getParticipantBetaListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String aString = null;
			try {
				URL aURL = new URL(urls[0]);

				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

				// A static setter, so the strict verifier applies to every HttpsURLConnection
				// opened afterwards in the process, not just this one.
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL
						.openConnection();
				// Both timeouts are 200000 ms, that is 200 seconds each for connecting and
				// reading.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(
						aInputStream);
				// Starts at 50 bytes and grows as bytes are appended one at a time until read
				// returns -1 at end of stream.
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;

				while ((current = aBufferedInputStream.read()) != -1) {
					aByteArrayBuffer.append((byte) current);
				}

				// Uses the platform default charset to turn the bytes into text.
				aString = new String(aByteArrayBuffer.toByteArray());

			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			return aString;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				getParticipantBetaListResult(result);
			} else {
				// Only writes when the flag differs, then reloads the field from the preference so
				// field and preference agree.
				if (isUrlWrong.equals("true")) {
					SharedPreferences settings = getSharedPreferences(
							"UserDefaultGet", Activity.MODE_PRIVATE);

					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();

					isUrlWrong = settings.getString("isUrlWrong", "true");
				}

				if (isOnDiaLog == false) {
					checkDataForShowWrongConnectionError();
				}
			}
		}
	}

	/**
	 * If isInternetWorking is false, no request is made and the failure path runs at once.
	 * Otherwise it first animates away a visible retry button, then builds the GET URL from the
	 * stored user id and token, the encoded CategoryId, the raw Category and the app version name.
	 * The task uses the thread-pool executor, so several fetches can be in flight and their
	 * results are applied in the order they finish.
	 */
	private void getParticipantBetaList() {
		try {
			if (isInternetWorking == false) {
				if (isUrlWrong.equals("true")) {
					SharedPreferences settings = getSharedPreferences(
							"UserDefaultGet", Activity.MODE_PRIVATE);

					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();

					isUrlWrong = settings.getString("isUrlWrong", "true");
				}

				if (isOnDiaLog == false) {
					checkDataForShowWrongConnectionError();
				}
			} else {
				if (wrongConnectionErrorButton != null) {
					if (wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
						showWrongConnectionWorking();
					}
				}

				SharedPreferences settings = getSharedPreferences(
						"UserDefaultGet", Activity.MODE_PRIVATE);
				getParticipantBetaListTask task = new getParticipantBetaListTask();
				
				String[] params = new String[1];
				// getPackageInfo and URLEncoder.encode can throw checked exceptions, which the
				// catch below logs; in that case no task is started.
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName = pinfo.versionName;
				String postUrl = "https://api.app.example/feed/participantbetalist?user_id="
						+ settings.getString("UserId", "")
						+ "&object="
						+ URLEncoder.encode(CategoryId, "UTF-8")
						+ "&category="
						+ Category
						+ "&code="
						+ settings.getString("TokenCode", "")	
						+ "&t=0&a_v="					
						+ versionName;

				params[0] = postUrl;
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}

	public void getParticipantBetaListResult(String stringResponse) {
		// Any response containing "Notice" that is not a JSON list is taken as a server notice and leaves both lists
		// unchanged. Only the exact illegal-request text opens the dialog that leads to
		// LoginActivity.
		if (stringResponse.indexOf("Notice") > -1 && !stringResponse.trim().startsWith("[")) {
			if (stringResponse
					.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog = new Dialog(ParticipantBetaActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);

				TextView titleTextView = (TextView) dialog
						.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog
						.findViewById(R.id.messageTextView);
				messageTextView
						.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog
						.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));

				positiveButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();

						/* 連結LoginActivity */
						Intent intent = new Intent();

						intent.setClass(ParticipantBetaActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();

					}
				});

				if (!isFinishing()) dialog.show();
			}

		} else {
			// The full list is emptied before parsing; on a JSONException, rows added before the
			// bad element are kept and the rest are skipped.
			sociallists.clear();
			boolean isNoList = false;

			try {
				JSONArray jsonArray = new JSONArray(stringResponse);

				// An empty JSON array becomes a single kind 9 row, so the filter step has a row to
				// show.
				if (jsonArray.length() == 0) {
					isNoList = true;
				}

				if (!isNoList) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray
								.opt(i); // 得到 jsonArray[i]
						// JSONObject

						SocialList SocialItem = new SocialList();
						// Each element must have beta_text, isdismiss and particiapnt_beta_id; a
						// missing key raises a JSONException and ends the loop.
						SocialItem.setName(jsonObject.getString("beta_text"));
						
						//是否被刪除
						if (jsonObject.getString("isdismiss").equals("1")) {
							SocialItem.setIsfix(false);
						} else {
							SocialItem.setIsfix(true);
						}
						SocialItem.setId(jsonObject.getInt("particiapnt_beta_id"));
						SocialItem.setIntroduction("");

						// Kind 4 marks a real entry that onItemClick will open.
						SocialItem.setKind(4);
						sociallists.add(SocialItem);
					}
				} else {
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(9);
					SocialItem.setName(getString(R.string.Notice_No_related_object));
					sociallists.add(SocialItem);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Set only after parsing, so SearchSocialList now rebuilds the displayed list.
			isGetSocial = true;
			SearchSocialList();
		}
	}

	/**
	 * Rebuilds socialsearchlists from sociallists using the trimmed search text as a
	 * case-insensitive substring filter. Example: the search "BETA" keeps a row named "my beta
	 * text" and drops "Alpha". An empty search copies every row, and if nothing is left, one kind
	 * 9 row is added so the list is never blank.
	 */
	private void SearchSocialList() {
		if (isGetSocial == true) {
			socialsearchlists.clear();

			if (sociallists.size() > 0) {
				EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
				// Writing the trimmed text back to the field makes the field show exactly what was
				// matched, and afterTextChanged updates the cancel button.
				searchEditText.setText(searchEditText.getText().toString()
						.trim());
				String searchString = searchEditText.getText().toString();
				if (searchString.length() > 0) {

					for (int i = 0; i < sociallists.size(); i++) {
						// Placeholder rows in sociallists are filtered too, so a kind 9 row only
						// survives a search whose text matches its message.
						if (sociallists.get(i).name
								.toLowerCase()
								.indexOf(searchString.toLowerCase()) > -1) {
							socialsearchlists.add(sociallists.get(i));
						}
					}

				} else {

					for (int i = 0; i < sociallists.size(); i++) {
						socialsearchlists.add(sociallists.get(i));
					}

				}
			}

			if (socialsearchlists.size() <= 0) {
				if (isGetSocial == true) {
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(9);
					SocialItem.setName(getString(R.string.Notice_No_related_object));
					socialsearchlists.add(SocialItem);
				} else {
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(8);
					SocialItem.setName(getString(R.string.Title_Loading));
					socialsearchlists.add(SocialItem);
				}
			}
			participantBetaListAdapter.notifyDataSetChanged();
		}
	}

	// 檢查連線狀態
	class internetStateMonitorReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Log.e("internetStateMonitorReceiver", "is internetStateMonitorReceiver");
			checkNetworkStatus();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Kinds 7, 8 and 9 are the error, loading and nothing-found placeholder rows, so only real
		// entries start BetaActivity; arg2 indexes socialsearchlists because that is the adapter's
		// list.
		if ((socialsearchlists.get(arg2).kind != 8)
				&& (socialsearchlists.get(arg2).kind != 7)
				&& (socialsearchlists.get(arg2).kind != 9)) {
			
			Intent intent = new Intent();
			intent.setClass(ParticipantBetaActivity.this, BetaActivity.class);		
			
			Log.e("PaBe", "socialsearchlists.get(arg2).id = " + socialsearchlists.get(arg2).id);

			intent.putExtra("BetaText", String.valueOf(socialsearchlists.get(arg2).name));
			// Both extras are sent as strings; the numeric id is converted with String.valueOf.
			intent.putExtra("BetaId", String.valueOf(socialsearchlists.get(arg2).id));
			startActivity(intent);
			

		}

	}

	// 連接失敗時的按鈕
	private void showWrongConnectionError() {
		// After showWrongConnectionConnecting has disabled the button, it is re-enabled and its
		// refresh icon is restored. On the first call, or after showWrongConnectionWorking has
		// cleared the field, the button is looked up again and its click listener attached.
		if (wrongConnectionErrorButton != null) {
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);

			wrongConnectionErrorButton.setEnabled(true);
			Drawable refreshcircle = getResources().getDrawable(R.drawable.button_refresh_circle);

			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(
					null, null, refreshcircle, null);

		} else {
			wrongConnectionErrorButton = (Button) findViewById(R.id.wrongConnectionErrorButton);

			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			Drawable refreshcircle = getResources().getDrawable(R.drawable.button_refresh_circle);

			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(
					null, null, refreshcircle, null);

			wrongConnectionErrorButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 連接線中，重新獲取
					showWrongConnectionConnecting();
				}
			});

		}

		wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
		RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton
				.getLayoutParams();
		// Sets a bottom margin of 10 dp, converted to pixels for this screen's density.
		paramswrongConnectionErrorButton.setMargins(0, 0, 0,
				TalmeraHelper.dipToPx(this, 10));
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);

	}

	/**
	 * Disables the button, so repeated taps cannot start more fetches, until the failure path
	 * re-enables it through showWrongConnectionError. The fetch is posted so it runs after the
	 * click handler has returned.
	 */
	private void showWrongConnectionConnecting() {
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		wrongConnectionErrorButton.setEnabled(false);

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				getParticipantBetaList();
			}
		});
	}

	private void showWrongConnectionWorking() {

		// Comparing the text keeps a second call, from getParticipantBetaList or
		// checkNetworkStatus, from restarting the animation.
		if (!wrongConnectionErrorButton.getText().equals(
				getString(R.string.Title_Is_working))) {
			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
			wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);

			// Shrinks the width from 1 to 0 around the horizontal centre and bottom edge, over 500
			// ms, and plays once.
			Animation am = new ScaleAnimation(1, 0, 1, 1,
					Animation.RELATIVE_TO_SELF, 0.5f, // pivotX
					Animation.RELATIVE_TO_SELF, 1.0f); // pivotY

			am.setDuration(500);
			am.setRepeatCount(0);
			am.setFillAfter(false);

			am.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
					// Clearing the field makes the next showWrongConnectionError look the button
					// up again and reattach its click listener.
					wrongConnectionErrorButton = null;

				}
			});
			// 播放动画
			wrongConnectionErrorButton.setAnimation(am);
			am.startNow();

		}
	}

	/**
	 * Chooses how to show a failed fetch from the first displayed row. A real entry (kind 4) keeps
	 * the data visible, shows the retry button and schedules retryRunnable in 5 seconds. A
	 * placeholder row (kinds 7, 8, 9), or an empty list, is replaced with one kind 7
	 * connection-error row instead. Example: the loading row from creatSocialPage becomes the
	 * error row.
	 */
	private void checkDataForShowWrongConnectionError() {
		boolean isShowWrongConnection = false;

		if (socialsearchlists.size() > 0) {
			if ((socialsearchlists.get(0).getKind() != 7)
					&& (socialsearchlists.get(0).getKind() != 8)
					&& (socialsearchlists.get(0).getKind() != 9)) {
				showWrongConnectionError();

				// handler 自動重新連線，判斷是否恢復網路
				retryHandler.removeCallbacks(retryRunnable);
				if (!isOnPause) {
					retryHandler.postDelayed(retryRunnable, 5000);
				}
				isShowWrongConnection = true;
			}
		}

		if (isShowWrongConnection == false) {
			if (socialsearchlists.size() > 0) {
				socialsearchlists.remove(0);
			}

			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));

			socialsearchlists.add(SocialItem);
			participantBetaListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the stored flag, so it reads back as "true", and replaces the first row with a
	 * loading row. The fetch is posted so the loading row is shown before the request starts.
	 */
	public void socialTryAgainNetButton() {
		SharedPreferences settings = getSharedPreferences("UserDefaultGet",
				Activity.MODE_PRIVATE);
		isUrlWrong = settings.getString("isUrlWrong", "true");

		SharedPreferences.Editor PE = settings.edit();
		PE.remove("isUrlWrong");
		PE.commit();

		isUrlWrong = settings.getString("isUrlWrong", "true");

		SocialList SocialItem = new SocialList();
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));

		// Expects at least one displayed row, which is the error or another placeholder when this
		// is used.
		socialsearchlists.remove(0);
		socialsearchlists.add(SocialItem);
		participantBetaListAdapter.notifyDataSetChanged();

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				getParticipantBetaList();
			}
		});
	}

	// 檢查網路連線狀態
	private void checkNetworkStatus() {
		boolean networkConnected = false;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// 檢查網路連線
		NetworkInfo mobile = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (((mobile != null) && mobile.isConnected())
				|| ((wifi != null) && wifi.isConnected())) {

			if (mobile == null) {
				if (!wifi.isAvailable()) {
					networkConnected = false;
				} else {
					networkConnected = true;
				}
			} else {
				if (!mobile.isAvailable() && !wifi.isAvailable()) {
					networkConnected = false;
				} else {
					networkConnected = true;
				}
			}
		} else {
			networkConnected = false;
		}

		SharedPreferences settings = getSharedPreferences("UserDefaultGet",
				Activity.MODE_PRIVATE);
		isUrlWrong = settings.getString("isUrlWrong", "true");

		// The preference is written only when it differs from the new state: "false" when offline,
		// and the key removed, reading back as "true", when online.
		if (networkConnected == false) {
			if (!(isUrlWrong.equals("false"))) {
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		} else {
			if (!(isUrlWrong.equals("true"))) {
				SharedPreferences.Editor PE = settings.edit();
				PE.remove("isUrlWrong");
				PE.commit();

				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		isInternetWorking = networkConnected;

		if (isInternetWorking == true) {
			if (wrongConnectionErrorButton != null) {
				if (wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
					showWrongConnectionWorking();
				}
			}

			Log.e("checkNetworkStatus", "連線");
		} else {
			Log.e("checkNetworkStatus", "網路連線錯誤");
		}
	}
}
