/*
 * Shows a searchable list of people to invite to one beta (the BetaId extra) together with an "in
 * review" section, loaded from a web API, and sends invites from it. Each load runs creatBetaPage
 * or a search action, then getBetaInviteList, then getBetaInviteListTask on a worker thread, and
 * finally getBetaInviteListResult, which rebuilds sociallists and refreshes the adapter. An invite
 * runs betaToInvite, then betaToInviteTask, then betaToInviteResult, which reloads the list. A
 * broadcast receiver keeps isInternetWorking and the stored isUrlWrong flag current. Offline
 * states appear either as a status row or as a bottom error button that retries every 5 seconds.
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BetaInviteActivity extends Activity implements
		OnItemClickListener {

	/**
	 * Beta identifier taken from the launching intent. If the extra is missing it stays null, and
	 * string concatenation then writes "null" into both request URLs.
	 */
	String BetaId = "";

	/**
	 * Credentials read once in onCreate from the "UserDefaultGet" preferences, defaulting to "",
	 * and added unencoded to every request URL.
	 */
	private String defaultUserId;
	private String defaultTokenCode;
	/**
	 * Mirrors the "isUrlWrong" preference as the string "true" or "false". Offline checks and
	 * failed list loads store "false", and checkNetworkStatus removes the key when the network
	 * returns, so reads fall back to "true".
	 */
	public String isUrlWrong;

	private ListView betaListView;
	private BetaInviteAdapter betaInviteAdapter;
	/**
	 * Rows shown by betaInviteAdapter, which is built on this same list instance. Each change must
	 * be followed by notifyDataSetChanged on the main thread. Kinds: 0 section title, 1 invitable
	 * friend, 2 in-review entry, 7 connection-error row, 8 loading row, 9 no-results row.
	 */
	private List<SocialList> sociallists;

	/**
	 * Bottom retry button. It is looked up lazily by showWrongConnectionError and set back to null
	 * after its hide animation ends, so a non-null value means it has been set up and not yet
	 * animated away.
	 */
	private Button wrongConnectionErrorButton;

	/**
	 * Set while a connection-error dialog is open, so only one such dialog is shown at a time. It
	 * is cleared when that dialog is closed, by OK or otherwise.
	 */
	private boolean		isOnDiaLog		= false;

	private internetStateMonitorReceiver	internetStateReceiver;
	/**
	 * Starts as true, so the first request is sent before the receiver has reported anything. It
	 * is then overwritten on every connectivity broadcast.
	 */
	public boolean			isInternetWorking		= true;

	/**
	 * True between onPause and onResume, which stops checkDataForShowWrongConnectionError from
	 * scheduling automatic retries while the screen is hidden.
	 */
	private boolean			isReloadPaused			= false;

	private final Handler	reloadHandler			= new Handler();

	/**
	 * Automatic retry. If the network is still down, getBetaInviteList leads back to
	 * checkDataForShowWrongConnectionError, which posts this runnable again 5 seconds later, so
	 * the retries repeat until a load succeeds, the list shows a status row, or the screen pauses.
	 */
	private final Runnable	reloadRunnable			= new Runnable() {

		@Override
		public void run() {
			Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
			getBetaInviteList();
		}
	};

	/**
	 * Sets up the custom action bar, reads the beta id and stored credentials, starts the first
	 * load, and wires the search controls so that each search action reloads the list with the
	 * field's current text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		
		setContentView(R.layout.activity_beta_invite);
		
		Intent intent = this.getIntent();
		BetaId = intent.getStringExtra("BetaId");
		
		TextView actionbarTextView = (TextView)findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Invite_friend));
		Button actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		SharedPreferences settings = getSharedPreferences("UserDefaultGet",
				Activity.MODE_PRIVATE);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		// The default "true" applies when the key is absent, which is the state checkNetworkStatus
		// leaves after a working connection.
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		// Must run after setContentView, because it looks up the list view and the search field.
		creatBetaPage();

		final ImageButton cancelSearchImageButton = (ImageButton) findViewById(R.id.cancelSearchImageButton);
		final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);

		ImageButton searchImageButton = (ImageButton) findViewById(R.id.searchImageButton);
		// Toggles between two states. If the field is focused, the tap hides the keyboard, drops
		// focus and runs the search. Otherwise it opens the keyboard and focuses the field, so a
		// second tap submits.
		searchImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchEditText.isFocused()) {
					Log.e("Index", "isFocused");

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
						EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(
								searchEditText.getWindowToken(), 0);
					}

					searchEditText.clearFocus();

					// Sets the clear button from the text length here as well, because the
					// TextWatcher only fires on edits.
					if (searchEditText.length() == 0) {
						cancelSearchImageButton.setVisibility(View.INVISIBLE);
					} else {
						cancelSearchImageButton.setVisibility(View.VISIBLE);
					}

					getBetaInviteList();

				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (!imm.isAcceptingText()) {
						// Only forces the keyboard open when no input connection is active, so a
						// keyboard that is already open is left as it is.
						imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,
								0);
					}
					searchEditText.requestFocus();
				}
			}
		});

		cancelSearchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the clear button too. The
				// reload below then fetches the unfiltered list.
				searchEditText.setText("");

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()) {
					EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
					imm.hideSoftInputFromWindow(
							searchEditText.getWindowToken(), 0);
				}

				searchEditText.clearFocus();

				cancelSearchImageButton.setVisibility(View.INVISIBLE);

				getBetaInviteList();
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Log.d("afterTextChanged", "arg0 : " + arg0);

				// Keeps the clear button visible only while there is text to clear.
				if (arg0.length() == 0) {
					cancelSearchImageButton.setVisibility(View.INVISIBLE);
				} else {
					cancelSearchImageButton.setVisibility(View.VISIBLE);
				}
			}
		});

		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search key starts a reload. Other editor actions do nothing.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
						EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(
								searchEditText.getWindowToken(), 0);
					}

					getBetaInviteList();
					break;
				default:
					break;
				}
				// Returns true for every action, so the keyboard's default handling (for example
				// moving focus on Next) never runs for this field.
				return true;
			}
		});

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}

	/**
	 * Undoes what onResume set up. The receiver must be unregistered here because onResume
	 * registers a new one each time, and pending retries are dropped so none fire while the screen
	 * is hidden.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(internetStateReceiver);

		isReloadPaused = true;
		reloadHandler.removeCallbacks(reloadRunnable);

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Builds a fresh receiver on every resume, matching the unregister in onPause.
		IntentFilter filters = new IntentFilter();
	    // Wi-Fi state and connectivity broadcasts trigger a check, and each check reads both
	    // mobile and Wi-Fi state.
	    filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filters.addAction("android.net.wifi.STATE_CHANGE");
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);
		isReloadPaused = false;
		
		// Records this screen as the current controller on the application object. The cast
		// assumes the application class is Talmera.
		Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("betaInviteView");

		// onCreate has already filled sociallists through creatBetaPage, so this check normally
		// takes the reload branch, including on the first resume. The list therefore refreshes
		// every time the screen comes back.
		if (sociallists == null) {
			creatBetaPage();
		} else {
			getBetaInviteList();
		}

		
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * On the first call, binds the list view, makes this activity its click listener and shows a
	 * single loading row (kind 8). Later calls only add a loading row if the list is empty. Every
	 * call ends by requesting the list.
	 */
	public void creatBetaPage() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}

		if (betaListView == null) {
			betaListView = (ListView) findViewById(R.id.betaListView);

			betaListView.setOnItemClickListener(this);

			sociallists = new ArrayList<SocialList>();

			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);
			SocialItem.setName(getString(R.string.Title_Loading));
			sociallists.add(SocialItem);

			if (betaInviteAdapter == null) {
				betaInviteAdapter = new BetaInviteAdapter(this, sociallists);
				betaListView.setAdapter(betaInviteAdapter);
			} else {
				betaInviteAdapter.notifyDataSetChanged();
			}
		} else {
			// A non-empty list is kept as it is until the response arrives, so existing rows stay
			// visible during a reload.
			if (sociallists.size() == 0) {
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);
				SocialItem.setName(getString(R.string.Title_Loading));
				sociallists.add(SocialItem);
				betaInviteAdapter.notifyDataSetChanged();
			}
		}

		getBetaInviteList();

	}

	/**
	 * Starts one list request, or reports the connection error without touching the network when
	 * isInternetWorking is false. Called from the search controls, the retry paths, the invite
	 * result and the lifecycle methods.
	 */
	private void getBetaInviteList()
	{
		try {

			if(!isInternetWorking)
			{
				// Records the failed state in the preference, then rereads it so the field and the
				// stored value agree.
				if (isUrlWrong.equals("true")) {
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", Activity.MODE_PRIVATE);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
		
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				
				// While a connection dialog is open, the list is left alone so the dialog's OK
				// handler can take care of it.
				if(!isOnDiaLog)
				{
					checkDataForShowWrongConnectionError();
				}
			}
			else
			{
				// Animates away a still-visible error button, because a request is about to be
				// sent.
				if (wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE)
				{
					showWrongConnectionWorking();
				}
				
				EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		
				// The search text is URL-encoded as UTF-8 so spaces and non-ASCII names survive
				// the query string. An empty field sends an empty search_text.
				String searchText = URLEncoder.encode(searchEditText.getText().toString(), "UTF-8");
				getBetaInviteListTask task = new getBetaInviteListTask();
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName = pinfo.versionName;
		 
				// The app's versionName goes in as a_v. A_v=1.2 would be appended as "&a_v=1.2".
				String postUrl = "https://api.service.example/social/betainvitelist?user_id=" + defaultUserId + "&search_text=" + searchText + "&code="
						+ defaultTokenCode + "&t=0&beta_id=" + BetaId + "&a_v=" + versionName;
	
				// Runs on the shared thread pool instead of the serial executor, so list and
				// invite requests can overlap. Whichever response arrives last decides what the
				// list shows.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
			}

		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}

	/**
	 * Turns the raw response into rows. Element 0 of the JSON array is a control object whose
	 * string fields normal_count and vote_count give the sizes of the two sections that follow it.
	 */
	public void getBetaInviteListResult(String stringResponse) {
		// Any response containing "Notice" that is not a JSON list skips the list update. Only the exact illegal-request
		// text shows the dialog and sends the user to login. Other notices leave the current rows
		// untouched.
		if (stringResponse.indexOf("Notice") > -1 && !stringResponse.trim().startsWith("[")) {
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				// OK dismisses the dialog, opens LoginActivity and finishes this screen. The
				// isFinishing check keeps the dialog from being shown on an activity that is
				// already closing.
				final Dialog dialog = new Dialog(this);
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

						Intent intent = new Intent(BetaInviteActivity.this, LoginActivity.class);
						startActivity(intent);

						finish();
					}
				});

				if (!isFinishing()) dialog.show();
			}
		} else {

			try {

				// Rows are cleared before parsing. A JSONException therefore leaves only the rows
				// added before it was thrown, possibly none, and the adapter is still notified
				// below.
				sociallists.clear();
				
				JSONArray jsonArray = new JSONArray(stringResponse);
				
				boolean	isNoList = false;

				// An empty array keeps isNoList false and then adds no rows, so the list ends up
				// empty with no status row.
				if(jsonArray.length() > 0)
				{
					JSONObject	controlJsonObject =	(JSONObject)jsonArray.opt(0);

					// When both counts are "0", the else branch shows a single no-results row
					// (kind 9).
					if(controlJsonObject.getString("normal_count").equals("0") && controlJsonObject.getString("vote_count").equals("0"))
					{
						isNoList = true;
					}
				}

				if(!isNoList)
				{
					List<SocialList>	friendsocialinvitelists = new ArrayList<SocialList>();
					List<SocialList>	betavotelists = new ArrayList<SocialList>();

					for (int i = 0; i < jsonArray.length(); i++) {
	
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						
						JSONObject	controlJsonObject =	(JSONObject)jsonArray.opt(0);
						
						// Positions 1 to normal_count are friends (kind 1), and the next
						// vote_count positions are in-review entries (kind 2). Index 0 is never a
						// row. For example, with normal_count "2" and vote_count "1", indices 1
						// and 2 become friends, index 3 becomes an entry, and any further index is
						// ignored.
						if(i > 0 && i <= Integer.valueOf(controlJsonObject.getString("normal_count")))
						{
							SocialList SocialItem = new SocialList();
	
							if (!jsonObject.isNull("headphoto_src")) {
								SocialItem.setHeadphotosrc(jsonObject.getString("headphoto_src"));
							} else {
								SocialItem.setHeadphotosrc("");
							}
	
							SocialItem.setName(TalmeraHelper.checkName(this, jsonObject.getString("name_last"), jsonObject.getString("name_first")));
							
							SocialItem.setIsfix(true);
							
							// For friends, id and userid are both friend_user_id. For in-review
							// entries, id holds betaer_status_id instead, which onItemClick passes
							// on as the VoteId.
							SocialItem.setId(jsonObject.getInt("friend_user_id"));
							SocialItem.setUserId(jsonObject.getInt("friend_user_id"));
							
							SocialItem.setKind(1);
	
							friendsocialinvitelists.add(SocialItem);
						}
						else if(i > Integer.valueOf(controlJsonObject.getString("normal_count")) && i <= Integer.valueOf(controlJsonObject.getString("normal_count"))+Integer.valueOf(controlJsonObject.getString("vote_count")))
						{
							SocialList SocialItem = new SocialList();
	
							if (!jsonObject.isNull("headphoto_src")) {
								SocialItem.setHeadphotosrc(jsonObject.getString("headphoto_src"));
							} else {
								SocialItem.setHeadphotosrc("");
							}
	
							SocialItem.setName(TalmeraHelper.checkName(this, jsonObject.getString("name_last"), jsonObject.getString("name_first")));
							
							SocialItem.setIsfix(true);
							
							SocialItem.setId(jsonObject.getInt("betaer_status_id"));
							SocialItem.setUserId(jsonObject.getInt("friend_user_id"));
							
							SocialItem.setKind(2);
	
							betavotelists.add(SocialItem);				
						}
						
					}
					
					if(friendsocialinvitelists.size() > 0)
					{
						// Each section is sorted separately using SocialList's natural ordering,
						// so friends always come before the in-review section.
						Collections.sort(friendsocialinvitelists);

						for(int i=0; i < friendsocialinvitelists.size(); i++)
						{
							sociallists.add(friendsocialinvitelists.get(i));
						}						
					}
					
					if(betavotelists.size() > 0)
					{
						Collections.sort(betavotelists);
						
						// The section title (kind 0) shows the server's vote_count, for example
						// "In review - 3", and is only added when at least one entry was parsed.
						JSONObject titleJsonObject = (JSONObject) jsonArray.opt(0);
				
						SocialList SocialItem = new SocialList();
						SocialItem.setName(getString(R.string.Title_In_review)+" - "+titleJsonObject.getString("vote_count")); 
						SocialItem.setKind(0);
						sociallists.add(SocialItem);

						for(int i=0; i < betavotelists.size(); i++)
						{
							sociallists.add(betavotelists.get(i));
						}						
					}
				}
				else
				{
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(9);
					SocialItem.setName(getString(R.string.Notice_No_related_object));
					sociallists.add(SocialItem);
				}
	
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Runs after both successful and failed parsing, so the list view always reflects the
			// cleared or rebuilt rows.
			betaInviteAdapter.notifyDataSetChanged();
			
		}
	}

	/**
	 * Performs an HTTPS GET on the URL in params[0] and returns the body as a String, or null on
	 * any IOException, so that onPostExecute can tell a failure from a reply.
	 */
	public class getBetaInviteListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			try {
				URL aURL = new URL(params[0]);

				// The strict verifier requires the certificate's host name to match the URL host,
				// with no loosened wildcard matching.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

				SSLContext context = null;
				try {
					context = SSLContext.getInstance("TLS");

					// Passing null key and trust managers makes the TLS context use the platform
					// defaults. If this step fails, context stays null and the connection keeps
					// its default socket factory.
					context.init(null, null, new SecureRandom());
				} catch (Exception e) {

					e.printStackTrace();
				}

				// This setter is static, so the strict verifier also becomes the default for every
				// HttpsURLConnection the process opens afterwards.
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

				// 建立HTTP連線物件
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL
						.openConnection();
				if (context != null) {
					aHttpURLConnection.setSSLSocketFactory(context
							.getSocketFactory());
				}
				aHttpURLConnection.setHostnameVerifier(hostnameVerifier);
				// Both timeouts are 200 000 ms. A stalled server can therefore hold this task for
				// over three minutes before null is returned.
				aHttpURLConnection.setConnectTimeout(200 * 1000); // 連線Timeout 200秒
				aHttpURLConnection.setReadTimeout(200 * 1000); // Read Timeout 200秒

				// 取得HTTP回應資料
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(
						aInputStream);

				// 將串流中的byte資料轉成byte陣列資料
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				// Reads one byte per call. The BufferedInputStream keeps this from becoming one
				// read on the socket per byte, and the buffer grows past its initial 50 bytes as
				// needed.
				while ((current = aBufferedInputStream.read()) != -1) {
					aByteArrayBuffer.append((byte) current);
				}
				// Decodes with the platform default charset, which is UTF-8 on Android.
				result = new String(aByteArrayBuffer.toByteArray());

			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the request failed. It is treated the same way as being offline
			// in getBetaInviteList.
			if (result != null) {
				getBetaInviteListResult(result);
			} else {
				if (isUrlWrong.equals("true")) {
					SharedPreferences settings = BetaInviteActivity.this.getSharedPreferences("UserDefaultGet", Activity.MODE_PRIVATE);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();

					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				
				if(!isOnDiaLog)
				{
					checkDataForShowWrongConnectionError();
				}
			}
		}
	}
	
	/**
	 * Sends an invite for the row's object id. listViewIndex is the adapter position of the tapped
	 * row and is used only to re-enable that row's mainButton when the invite cannot be sent.
	 */
	public void betaToInvite(int ObjectId, int listViewIndex) {
		try {
			if(!isInternetWorking)
			{
				if(!isOnDiaLog)
				{
					// Set before the dialog is built so that other offline paths skip their own
					// dialog or error row until OK is pressed.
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
					positiveButton.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							
							// Re-enables the row's button and then shows the error button or the
							// error row for the whole list.
							updateViewButtonEnabled(getIndex, R.id.mainButton, true);
							checkDataForShowWrongConnectionError();
							isOnDiaLog = false;
						}
					});
					// Dismissing the dialog with back or an outside tap runs the OK handler, so
					// isOnDiaLog is always cleared and the button always comes back.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					dialog.show();
				}
				else
				{
					// A dialog is already open, so the button is re-enabled and the list error is
					// updated straight away.
					int getIndex = listViewIndex;

					updateViewButtonEnabled(getIndex, R.id.mainButton, true);
					checkDataForShowWrongConnectionError();	
				}

			}
			else
			{
				if (wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE)
				{
					showWrongConnectionWorking();
				}

				betaToInviteTask task = new betaToInviteTask();

				// Object is the row's id. Unlike the list URL, this one carries no app version.
				String postUrl = "https://api.service.example/social/betatoinvite?user_id=" + defaultUserId + "&object=" + ObjectId + "&beta_id="+BetaId+"&code="
						+ defaultTokenCode + "&t=0";

				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
			}

		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}

	/**
	 * Sends the invite request over the same HTTPS setup as getBetaInviteListTask. A null result
	 * triggers the connection-error dialog, and any other result goes to betaToInviteResult.
	 */
	public class betaToInviteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			try {
				URL aURL = new URL(params[0]);

				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

				SSLContext context = null;
				try {
					context = SSLContext.getInstance("TLS");

					context.init(null, null, new SecureRandom());
				} catch (Exception e) {

					e.printStackTrace();
				}

				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

				// 建立HTTP連線物件
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL
						.openConnection();
				if (context != null) {
					aHttpURLConnection.setSSLSocketFactory(context
							.getSocketFactory());
				}
				aHttpURLConnection.setHostnameVerifier(hostnameVerifier);
				aHttpURLConnection.setConnectTimeout(200 * 1000); // 連線Timeout 200秒
				aHttpURLConnection.setReadTimeout(200 * 1000); // Read Timeout 200秒

				// 取得HTTP回應資料
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(
						aInputStream);

				// 將串流中的byte資料轉成byte陣列資料
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1) {
					aByteArrayBuffer.append((byte) current);
				}
				result = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				betaToInviteResult(result);
			} else {				
				if(!isOnDiaLog)
				{
					isOnDiaLog = true;
					final Dialog dialog = new Dialog(BetaInviteActivity.this);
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
							isOnDiaLog = false;
							// the row's Invite button comes back
							betaInviteAdapter.notifyDataSetChanged();
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					if (!isFinishing()) dialog.show();	
				}
				else
				{
					// With a dialog already open, the list is rebound and the list-level error is
					// updated without opening a second dialog.
					betaInviteAdapter.notifyDataSetChanged();
					checkDataForShowWrongConnectionError();	
				}
			}
		}
	}
	
	/**
	 * Any reply containing "Notice" skips the reload. Only the exact illegal-request text shows a
	 * dialog, which leads to login. Every other reply counts as success, and the list is reloaded
	 * so the invited person moves to their new section.
	 */
	public void betaToInviteResult(String stringResponse) {
		if (stringResponse.indexOf("Notice") > -1) {
			if (stringResponse
					.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog = new Dialog(this);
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
				positiveButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();

						Intent intent = new Intent(
								BetaInviteActivity.this,
								LoginActivity.class);
						startActivity(intent);

						finish();
					}
				});

				if (!isFinishing()) dialog.show();

			}
		} else {
			getBetaInviteList();
		}
	}
	
	/**
	 * Works out whether a network is usable, stores the result in isInternetWorking, and keeps the
	 * isUrlWrong preference in step with it. It does not reload the list itself; the next retry or
	 * user action does that.
	 */
	private void checkNetworkStatus()
	{
		boolean result = false;
		 
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //機動/行動網路WCDMA Down等等狀態 
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); //Wifi網路OFF On等等狀態
		
		// Requires a connected mobile or Wi-Fi network. When there is no mobile interface at all,
		// Wi-Fi must also report that it is available.
		if((mobileInfo!=null&&mobileInfo.isConnected())||(wifiInfo!=null&&wifiInfo.isConnected())) //網路連線正常
		{
			if(mobileInfo==null)
			{
				if(wifiInfo.isAvailable())
				{
					result=true;
				}
			}
			else if(mobileInfo.isAvailable()||wifiInfo.isAvailable())
			{
				result=true; //true可正常連上網路
			}
		}

		// Rereads the preference first, because other paths in this screen also write it.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", Activity.MODE_PRIVATE);
		isUrlWrong = settings.getString("isUrlWrong", "true");

		if(!result)
		{
			if (!isUrlWrong.equals("false")) {
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
	
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		else
		{
			// Removing the key, rather than writing "true", makes later reads fall back to their
			// default of "true".
			if (!isUrlWrong.equals("true")) {
				SharedPreferences.Editor PE = settings.edit();
				PE.remove("isUrlWrong");
				PE.commit();
	
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		
		isInternetWorking = result;
		
		if(isInternetWorking)
		{
			// Starts the hide animation for the error button as soon as the connection returns,
			// even before a reload succeeds.
			if (wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE)
			{
				showWrongConnectionWorking();
			}
			Log.e("checkNetworkStatus","連線");
			
		}
		else
		{
			Log.e("checkNetworkStatus", "網路連線錯誤");
		}
	}

	/**
	 * Registered in onResume for Wi-Fi and connectivity broadcasts. Each broadcast triggers one
	 * full status check on the main thread.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log.e("internetStateMonitorReceiver","is internetStateMonitorReceiver");
				
			checkNetworkStatus();
		}	
	}

	/**
	 * arg2 is the tapped position in sociallists. In-review entries (kind 2) open VoteActivity
	 * with their betaer_status_id. Friends, and any kind not listed, open UserActivity with the
	 * row's name, user id and photo, each passed as a string.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (sociallists.get(arg2).kind == 2) {
			Intent intent = new Intent(BetaInviteActivity.this,VoteActivity.class);
			intent.putExtra("VoteId", String.valueOf(sociallists.get(arg2).id));
			intent.putExtra("VoteText", getString(R.string.Title_Vote));
			startActivity(intent);
		} else if (sociallists.get(arg2).kind == 0 || sociallists.get(arg2).kind == 7 || sociallists.get(arg2).kind == 8 || sociallists.get(arg2).kind == 9) {
			// section titles and status rows open nothing
		} else {
			Intent intent = new Intent(BetaInviteActivity.this,UserActivity.class);
			intent.putExtra("UserText", String.valueOf(sociallists.get(arg2).name));
			intent.putExtra("UserId", String.valueOf(sociallists.get(arg2).userid));
			intent.putExtra("UserHeadphoto", String.valueOf(sociallists.get(arg2).headphotosrc));
			startActivity(intent);
		}
	}
	
	/**
	 * Shows the bottom button in its error state, with a refresh icon and a 10 dp bottom margin. A
	 * tap switches it to the connecting state and retries.
	 */
	private void showWrongConnectionError() {

		// A reused button may have been disabled by showWrongConnectionConnecting, so it is
		// re-enabled here and its icon is restored.
		if (wrongConnectionErrorButton != null) {
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
		} else {
			// Reached the first time, or after showWrongConnectionWorking has cleared the field.
			// The click listener is attached again on each lookup.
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
		
		RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton.getLayoutParams();
		paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(this, 10.0f));
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}

	/**
	 * Only the error button's own click listener calls this, so the field is non-null here.
	 */
	private void showWrongConnectionConnecting() {
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		
		// Disabled so repeated taps cannot start overlapping requests. showWrongConnectionError
		// enables it again if the retry fails.
		wrongConnectionErrorButton.setEnabled(false);

		// Posting the reload lets the "connecting" label be drawn before the request starts. If
		// the network is still down, the reload changes the button back to its error state.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				getBetaInviteList();
			}
		});
	}

	/**
	 * Callers check that the button is non-null. The text comparison makes repeated calls start
	 * the animation only once.
	 */
	private void showWrongConnectionWorking() {
		if (!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working))) {
			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
			wrongConnectionErrorButton.setTextColor(getResources().getColor(
					R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);

			// Scales X from 1 to 0 and keeps Y at 1. The pivot types of 1 are
			// Animation.RELATIVE_TO_SELF, with the X pivot at 0.5, so the button shrinks
			// horizontally toward its centre over 500 ms.
			Animation am = new ScaleAnimation(1, 0, 1, 1, 1, 0.5f, 1, 1);
			am.setDuration(500);
			am.setRepeatCount(0);
			am.setFillAfter(false);
			am.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {

					// Clearing the field here is how the other methods know the button is gone.
					// The next error looks it up again through findViewById.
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
	 * Resets the stored isUrlWrong state, swaps the first row for a loading row and posts a
	 * reload. It expects at least one row, because remove(0) throws IndexOutOfBoundsException on
	 * an empty list.
	 */
	public void socialTryAgainNetButton() {

		SharedPreferences settings = getSharedPreferences("UserDefaultGet", Activity.MODE_PRIVATE);

		isUrlWrong = settings.getString("isUrlWrong", "true");
		SharedPreferences.Editor PE = settings.edit();
		PE.remove("isUrlWrong");
		PE.commit();

		isUrlWrong = settings.getString("isUrlWrong", "true");

		SocialList SocialItem = new SocialList();
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));

		// The loading row is appended after the other rows rather than put back at position 0.
		sociallists.remove(0);
		sociallists.add(SocialItem);
		betaInviteAdapter.notifyDataSetChanged();

		

		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				
				getBetaInviteList();
			}
		});
	}

	/**
	 * Chooses how to report a connection failure. If real data is showing, it is kept, the error
	 * button appears and a retry is scheduled. Otherwise the first row is replaced by a
	 * connection-error row (kind 7).
	 */
	private void checkDataForShowWrongConnectionError()
	{
		boolean showWrongConnection = false;
		
		if (sociallists.size() > 0) {
			// A status row in first position means there is no real data to keep. For example,
			// [loading (8)] becomes [connection error (7)].
			if (sociallists.get(0).getKind() == 7 || sociallists.get(0).getKind() == 8 || sociallists.get(0).getKind() == 9) {
				// the first row is a status row; it is replaced below
			} else {
				showWrongConnection = true;
				showWrongConnectionError();

				if (!isReloadPaused) {
					// Cancels any retry that is already pending first, so repeated failures never
					// queue more than one retry.
					reloadHandler.removeCallbacks(reloadRunnable);
					reloadHandler.postDelayed(reloadRunnable, 5 * 1000);
				}
			}
		}
		
		if (!showWrongConnection) {
			// Handles an empty list as well: the error row is then simply added.
			if (sociallists.size() > 0) {
				sociallists.remove(0);
			}

			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
			sociallists.add(SocialItem);
			betaInviteAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Enables or disables the button with id ButtonId inside the row view at adapter position
	 * index.
	 */
	private void updateViewButtonEnabled(int index, int ButtonId, boolean state) {
		// Row views exist only for visible positions, so the position is converted to a child
		// index. For example, index 12 with first visible position 9 gives child 3. A row that has
		// scrolled off screen returns null and is skipped.
		View v = betaListView.getChildAt(index-betaListView.getFirstVisiblePosition());
		 
		if(v != null)
        {
			Button enabledButton = (Button)v.findViewById(ButtonId);
			
			if(enabledButton != null)
			{
				enabledButton.setEnabled(state);
			}
        }
	}
	
}
