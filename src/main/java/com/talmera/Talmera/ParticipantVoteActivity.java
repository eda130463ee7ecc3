/*
 * Shows the vote items for one category, whose id arrives in the launching Intent, as rows in a
 * list, fetching them as JSON over HTTPS on a background AsyncTask. The list always shows at least
 * one row: a loading row of kind 8 while fetching, vote rows of kind 4 once parsed, a kind 9 row
 * when the server returns an empty array, or a kind 7 row on a connection error. A broadcast
 * receiver registered in onResume keeps isInternetWorking and the "isUrlWrong" preference in step
 * with connectivity. When a fetch cannot run or fails after vote rows are already shown, those
 * rows stay, a retry bar appears, and a new fetch is scheduled every 5 seconds until one succeeds
 * or the activity pauses. Tapping a vote row opens VoteActivity with the vote id and a title built
 * from the vote category.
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
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantVoteActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Only CategoryId is read in this class; it is URL-encoded into the object parameter of the
	 * list request.
	 */
	String CategoryId;
	String Category;
	String CategoryText;
	private boolean isOnDiaLog = false;

	/**
	 * Starts true so the first load tries the network before any connectivity broadcast has
	 * arrived; checkNetworkStatus overwrites it on every broadcast.
	 */
	public boolean isInternetWorking = true;
	/**
	 * A new receiver is created and registered in each onResume and unregistered in onPause, so it
	 * only listens while the screen is in the foreground.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Found lazily in showWrongConnectionError and reset to null when its hide animation ends, so
	 * null means the retry bar is not currently in use.
	 */
	private Button wrongConnectionErrorButton;
	/**
	 * Mirrors the "isUrlWrong" string in the "UserDefaultGet" preferences; the code writes "false"
	 * when offline and removes the key when online, so reads then fall back to "true".
	 */
	public String isUrlWrong;

	ParticipantVoteListAdapter participantVoteListAdapter;
	/**
	 * The adapter is built on this same list object, so it is changed in place (clear, add,
	 * remove) followed by notifyDataSetChanged rather than being replaced.
	 */
	private List<VoteList> votelists;
	private ListView voteListView;
	/**
	 * Holds the delayed auto-retry; callbacks are cleared on pause and before each new schedule so
	 * at most one retry is pending.
	 */
	private final Handler retryHandler = new Handler();
	/**
	 * Blocks scheduling the 5-second retry while the activity is in the background.
	 */
	private boolean isOnPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The custom action bar layout supplies actionbarTextView and actionbarBackButton looked
		// up below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);

		setContentView(R.layout.activity_participant_vote);

		Intent intent = this.getIntent();

		CategoryId = intent.getStringExtra("CategoryId");
		Category = intent.getStringExtra("Category");
		CategoryText = intent.getStringExtra("CategoryText");

		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Vote));

		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences settings = getSharedPreferences("UserDefaultGet",
				MODE_PRIVATE);
		// Missing key reads as "true".
		isUrlWrong = settings.getString("isUrlWrong", "true");

		// Sets up the list with a loading row and starts a fetch; since votelists is then
		// non-null, the following onResume fetches once more through getParticipantVoteList.
		creatSocialPage();

	}

	@Override
	protected void onPause() {
		unregisterReceiver(internetStateReceiver);
		isOnPause = true;
		// Dropping pending callbacks stops an auto-retry from firing while paused.
		retryHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filters = new IntentFilter();
		// Wi-Fi state and connectivity broadcasts are listened for; checkNetworkStatus checks both
		// mobile and Wi-Fi when one arrives.
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);
		isOnPause = false;

		// Records on the application object that this screen is the active controller, with id
		// "0".
		Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("participantVoteView");

		// votelists is null only before creatSocialPage has run; otherwise the current rows stay
		// visible until the new result replaces them.
		if (votelists == null) {
			creatSocialPage();
		} else {
			getParticipantVoteList();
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * The null voteListView acts as the first-time flag: the first call wires the list, adapter
	 * and loading row; later calls only re-add a loading row if the list has been emptied. Both
	 * paths end by starting a fetch.
	 */
	public void creatSocialPage() {

		if (voteListView == null) {

			voteListView = (ListView) findViewById(R.id.voteListView);
			voteListView.setOnItemClickListener(this);

			votelists = new ArrayList<VoteList>();
			VoteList VoteItem = new VoteList();
			VoteItem.setKind(8);
			VoteItem.setName(getString(R.string.Title_Loading));
			votelists.add(VoteItem);

			if (participantVoteListAdapter == null) {
				participantVoteListAdapter = new ParticipantVoteListAdapter(
						this, votelists);
				voteListView.setAdapter(participantVoteListAdapter);
			} else {
				participantVoteListAdapter.notifyDataSetChanged();
			}

		} else {
			// The list can be empty here, for example after a JSON parse error right after
			// votelists.clear() in getParticipantVoteListResult.
			if (votelists.size() == 0) {
				VoteList VoteItem = new VoteList();
				VoteItem.setKind(8);
				VoteItem.setName(getString(R.string.Title_Loading));
				votelists.add(VoteItem);
				participantVoteListAdapter.notifyDataSetChanged();
			}
		}

		getParticipantVoteList();

	}

	/**
	 * Offline, no request is sent: the preference is set to "false" and the connection-error
	 * handling runs. Online, a visible retry bar is animated away and the request is sent with the
	 * stored user id and token, the encoded category id and the app version name.
	 */
	private void getParticipantVoteList() {

		try {

			if (!isInternetWorking) {

				if (isUrlWrong.equals("true")) {
					SharedPreferences settings = getSharedPreferences(
							"UserDefaultGet", MODE_PRIVATE);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}

				if (!isOnDiaLog) {

					checkDataForShowWrongConnectionError();
				}

			} else {
				// Start to connect the network
				if (wrongConnectionErrorButton != null
						&& wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
					showWrongConnectionWorking();
				}

				SharedPreferences settings = getSharedPreferences(
						"UserDefaultGet", MODE_PRIVATE);

				getParticipantVoteListTask task = new getParticipantVoteListTask();

				PackageInfo pinfo = getPackageManager().getPackageInfo(
						this.getPackageName(), 0);
				String versionName = pinfo.versionName;

				// UserId and TokenCode default to empty strings when absent; only CategoryId is
				// URL-encoded.
				String postUrl = "https://api.app.example/social/betavotelist?user_id="
						+ settings.getString("UserId", "")
						+ "&object="
						+ URLEncoder.encode(CategoryId, "UTF-8")
						+ "&code="
						+ settings.getString("TokenCode", "")
						+ "&t=0&a_v=" + versionName;
				
				// The thread-pool executor lets this download run alongside other AsyncTasks
				// instead of waiting in the default serial queue.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);

			}

		} catch (Exception e) {
			// A failure here, such as a package lookup or encoding error, is only logged: no
			// request starts and the rows stay unchanged.
			Log.e("UseSAX", e.getMessage());
		}

	}

	/**
	 * doInBackground downloads the response body as a string or returns null on an I/O error;
	 * onPostExecute runs on the UI thread and either parses the body or takes the same failure
	 * path as the offline case.
	 */
	public class getParticipantVoteListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			URL aURL;
			String aString = null;
			try {
				aURL = new URL(urls[0]);

				// setDefaultHostnameVerifier below sets this strict verifier as the process-wide
				// default for every later HttpsURLConnection, not only this one.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

				SSLContext sslContext = null;

				try {
					// If getting the default context throws, the connection keeps its default
					// socket factory.
					sslContext = SSLContext.getDefault();

				} catch (Exception e) {
					e.printStackTrace();
				}

				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL
						.openConnection();

				if (sslContext != null) {
					aHttpURLConnection.setSSLSocketFactory(sslContext
							.getSocketFactory());
				}

				// Both timeouts are 200000 ms, i.e. 200 seconds each.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);

				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(
						aInputStream);
				// The buffer starts at 50 bytes and grows as needed; bytes are read one at a time,
				// so the BufferedInputStream keeps each read from going to the network.
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;

				while ((current = aBufferedInputStream.read()) != -1) {
					aByteArrayBuffer.append((byte) current);
				}

				// Bytes are decoded with the platform default charset, which is UTF-8 on Android.
				aString = new String(aByteArrayBuffer.toByteArray());

			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			return aString;
		}

		@Override
		protected void onPostExecute(String result) {

			// A null body means the download failed, so it is handled like the offline branch of
			// getParticipantVoteList.
			if (result != null) {
				getParticipantVoteListResult(result);
			} else {
				if (isUrlWrong.equals("true")) {
					SharedPreferences settings = getSharedPreferences(
							"UserDefaultGet", MODE_PRIVATE);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}

				if (!isOnDiaLog) {

					checkDataForShowWrongConnectionError();
				}
			}
		}
	}

	/**
	 * The matching notice opens a dialog that sends the user to LoginActivity and finishes this
	 * screen; otherwise the body is parsed as a JSON array of vote objects, each becoming one kind
	 * 4 row.
	 */
	public void getParticipantVoteListResult(String Results) {

		// Any body containing "Notice" that is not a JSON list is taken as a server message rather than JSON. Only the
		// exact illegal-request text opens the dialog; any other notice leaves the list as it was.
		if (Results.indexOf("Notice") > -1 && !Results.trim().startsWith("[")) {// 錯誤通知
			// 取得錯誤訊息

			if (Results.equals("Notice_Find a illegal request, please login again.")) {// 不合法的要求

				final Dialog dialog = new Dialog(ParticipantVoteActivity.this);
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
				positiveButton
						.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
						Intent intent = new Intent(
								ParticipantVoteActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();

					}
				});

				// The dialog is only shown while the activity is not finishing, since the result
				// can arrive after the user has left.
				if (!isFinishing()) dialog.show();
			}

		} else {

			try {

				// The list is cleared before parsing, so a JSONException at the JSONArray
				// constructor leaves it empty, and one on, say, the third object keeps the two
				// rows already added.
				votelists.clear();
				voteListView.requestFocus();

				JSONArray jsonArray = new JSONArray(Results);

				boolean isNoList = false;

				if (jsonArray.length() == 0) {
					isNoList = true;
				}
				if (!isNoList) {

					for (int i = 0; i < jsonArray.length(); i += 1) {

						// getString and getInt throw JSONException when a key is missing, which
						// ends the whole loop.
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

						VoteList VoteItem = new VoteList();

						// The name and the vote category both come from vote_category.
						VoteItem.setName(jsonObject.getString("vote_category"));

						VoteItem.setVotecategory(jsonObject
								.getString("vote_category"));
						VoteItem.setVotereason(jsonObject
								.getString("vote_reason"));
						VoteItem.setVotemy(jsonObject.getString("vote_my"));
						VoteItem.setVoteobject(jsonObject
								.getString("vote_object"));
						VoteItem.setVoteobjectparam(jsonObject
								.getString("vote_object_param"));
						// TalmeraHelper.checkName gets the last name, then the first name.
						VoteItem.setVoteobjectname(TalmeraHelper.checkName(this,
								jsonObject.getString("vote_object_name_last"),
								jsonObject.getString("vote_object_name_first")));
						VoteItem.setVoteputname(TalmeraHelper.checkName(this,
								jsonObject.getString("vote_put_name_last"),
								jsonObject.getString("vote_put_name_first")));
						// betaask_id fills both betaaskid and voteid; voteid is what onItemClick
						// passes on as VoteId.
						VoteItem.setBetaaskid(jsonObject.getInt("betaask_id"));
						VoteItem.setVoteid(jsonObject.getInt("betaask_id"));
						VoteItem.setVoteyes(jsonObject.getInt("vote_yes"));
						VoteItem.setVoteno(jsonObject.getInt("vote_no"));
						VoteItem.setVoteknow(jsonObject.getInt("vote_know"));
						VoteItem.setVotemax(jsonObject.getInt("vote_max"));
						VoteItem.setVotepercent(jsonObject
								.getInt("vote_percent"));

						VoteItem.setIsend(false);

						// Kind 4 marks a real vote row, the only kind onItemClick and
						// checkDataForShowWrongConnectionError treat as data.
						VoteItem.setKind(4);
						votelists.add(VoteItem);

					}

				} else {
					// An empty array becomes a single kind 9 row with the no-related-object
					// notice.
					VoteList VoteItem = new VoteList();
					VoteItem.setKind(9);
					VoteItem.setName(getString(R.string.Notice_No_related_object));
					votelists.add(VoteItem);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs even after a JSONException, so the adapter reflects whatever rows are left.
			participantVoteListAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Online means mobile or Wi-Fi is connected and also available. Offline writes "false" to the
	 * preference; online removes the key so reads give "true". Then isInternetWorking is updated,
	 * and a visible retry bar is animated away when back online.
	 */
	private void checkNetworkStatus() {

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobile = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean isOnline;

		if ((mobile != null && mobile.isConnected())
				|| (wifi != null && wifi.isConnected())) {
			// Example: mobile connected but neither mobile nor Wi-Fi reports available gives
			// offline.
			if (mobile != null)
				if (!mobile.isAvailable() && !wifi.isAvailable())
					isOnline = false;
				else
					isOnline = true;
			else
				if (!wifi.isAvailable())
					isOnline = false;
				else
					isOnline = true;
		} else {
			isOnline = false;
		}

		SharedPreferences settings = getSharedPreferences("UserDefaultGet",
				MODE_PRIVATE);
		isUrlWrong = settings.getString("isUrlWrong", "true");

		if (!isOnline) {

			if (!isUrlWrong.equals("false")) {
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}

		} else {
			// Removing the key rather than writing "true" relies on the "true" default in
			// getString.
			if (!isUrlWrong.equals("true")) {
				SharedPreferences.Editor PE = settings.edit();
				PE.remove("isUrlWrong");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}

		isInternetWorking = isOnline;

		if (isInternetWorking) {

			if (wrongConnectionErrorButton != null
					&& wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
				showWrongConnectionWorking();
			}

			Log.e("checkNetworkStatus", "連線");

		} else {

			Log.e("checkNetworkStatus", "網路連線錯誤");

		}

	}

	class internetStateMonitorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			checkNetworkStatus();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Rows of kind 7, 8 and 9 are the error, loading and empty rows, so tapping them does
		// nothing.
		if (votelists.get(arg2).kind != 8 && votelists.get(arg2).kind != 7
				&& votelists.get(arg2).kind != 9) {

			Intent intent = new Intent(this, VoteActivity.class);
			intent.putExtra("VoteId",
					String.valueOf(votelists.get(arg2).voteid));

			String voteTitleString = votelists.get(arg2).votecategory;

			// Known categories get a localized title filled with the proposer's name, the
			// subject's name or the object parameter; any other category keeps the raw
			// vote_category string as the title.
			if (votelists.get(arg2).votecategory.equals("invite")) {

				voteTitleString = getString(R.string.Notice__recommend__join_beta,
						votelists.get(arg2).voteputname,
						votelists.get(arg2).voteobjectname);

			} else if (votelists.get(arg2).votecategory.equals("desire")) {

				voteTitleString = getString(R.string.Notice__apply_join_beta,
						votelists.get(arg2).voteputname);

			} else if (votelists.get(arg2).votecategory.equals("fire")) {

				voteTitleString = getString(R.string.Notice_Fire__leave_beta,
						votelists.get(arg2).voteobjectname);

			} else if (votelists.get(arg2).votecategory.equals("dismiss")) {

				voteTitleString = getString(R.string.Notice__apply_dismiss_beta,
						votelists.get(arg2).voteputname);

			} else if (votelists.get(arg2).votecategory.equals("focusadd")) {

				voteTitleString = getString(R.string.Notice__apply_follow_focus__,
						votelists.get(arg2).voteputname,
						votelists.get(arg2).voteobjectparam);

			} else if (votelists.get(arg2).votecategory.equals("focusend")) {

				voteTitleString = getString(R.string.Notice__apply_end_focus__,
						votelists.get(arg2).voteputname,
						votelists.get(arg2).voteobjectparam);

			}

			intent.putExtra("VoteId",
					String.valueOf(votelists.get(arg2).voteid));
			intent.putExtra("VoteText", voteTitleString);

			startActivity(intent);
		}
	}

	/**
	 * The first call finds the button and attaches the click listener; later calls reuse it and
	 * re-enable it, since showWrongConnectionConnecting disables it. The bottom margin is 10 dp
	 * converted to pixels.
	 */
	private void showWrongConnectionError() {

		if (wrongConnectionErrorButton != null) {

			wrongConnectionErrorButton.setVisibility(View.VISIBLE);

			wrongConnectionErrorButton.setEnabled(true);

			Drawable refreshCircleDrawable = getResources().getDrawable(
					R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(
					null, null, refreshCircleDrawable, null);

		} else {

			// Reached again after the hide animation nulls the field, so the view is looked up
			// anew and given a fresh listener.
			wrongConnectionErrorButton = (Button) findViewById(R.id.wrongConnectionErrorButton);

			wrongConnectionErrorButton.setVisibility(View.VISIBLE);

			Drawable refreshCircleDrawable = getResources().getDrawable(
					R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(
					null, null, refreshCircleDrawable, null);

			wrongConnectionErrorButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showWrongConnectionConnecting();

				}
			});
		}

		wrongConnectionErrorButton
				.setText(getString(R.string.Notice_Connection_error));

		RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton
				.getLayoutParams();
		paramswrongConnectionErrorButton.setMargins(0, 0, 0,
				TalmeraHelper.dipToPx(this, 10));
		wrongConnectionErrorButton
				.setLayoutParams(paramswrongConnectionErrorButton);
	}

	/**
	 * Disabling the button stops repeated taps while connecting. Posting to a new main-thread
	 * Handler runs the fetch in a later message, after this click handler returns.
	 */
	private void showWrongConnectionConnecting() {

		wrongConnectionErrorButton
				.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);

		wrongConnectionErrorButton.setEnabled(false);

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				getParticipantVoteList();
			}
		});

	}

	// 顯示連線狀態
	private void showWrongConnectionWorking() {

		// Comparing the label skips the work when the bar is already hiding, so repeated calls do
		// not restart the animation. Callers check that the button is non-null, because this
		// method dereferences it at once.
		if (!wrongConnectionErrorButton.getText().equals(
				getString(R.string.Title_Is_working))) {
			// 設定連線狀態文字
			wrongConnectionErrorButton
					.setText(getString(R.string.Title_Is_working));
			// 設定連線狀態文字顏色
			wrongConnectionErrorButton.setTextColor(getResources().getColor(
					R.color.black));
			// 設定連線狀態圖片
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null,
					null);

			// 縮小動畫
			ScaleAnimation am = new ScaleAnimation(1f, 0, 1f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 1.0F);
			am.setDuration(500);
			am.setRepeatCount(0);
			am.setFillAfter(false);

			am.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {
					// 動畫結束，將連線狀態隱藏
					wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
					// Nulling tells later null checks that the bar is gone and makes
					// showWrongConnectionError look the view up again.
					wrongConnectionErrorButton = null;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});

			// 播放縮小動畫
			wrongConnectionErrorButton.setAnimation(am);
			am.startNow();
		}
	}

	// 判斷是否有資料可供使用，以決定是否要跳連線錯誤訊息
	private void checkDataForShowWrongConnectionError() {

		// 弱網路會連續連線
		// 沒網路會持續回到handler

		boolean isShowWrongConnection = false;

		// Only the first row is checked. Example: rows [4, 4, 4] keep their data, show the retry
		// bar and schedule a fetch in 5000 ms; a single loading row [8] becomes a single error row
		// [7].
		if (votelists.size() > 0 && votelists.get(0).getKind() != 7 && votelists.get(0).getKind() != 8
				&& votelists.get(0).getKind() != 9) {

			showWrongConnectionError();

			retryHandler.removeCallbacksAndMessages(null);
			// No retry is scheduled while paused; onResume starts a fresh fetch instead.
			if (!isOnPause) {
				retryHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 自動重新連線
						Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
						getParticipantVoteList();
					}
				}, 5000);
			}

			isShowWrongConnection = true;
		}

		if (!isShowWrongConnection) {

			if (votelists.size() > 0) {
				// Only the first row is removed, which is enough because a placeholder row is
				// always the only row in the list.
				votelists.remove(0);
			}

			VoteList VoteItem = new VoteList();
			VoteItem.setKind(7);
			VoteItem.setName(getString(R.string.Notice_Has_a_connection_error));
			votelists.add(VoteItem);
			participantVoteListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Clears the preference so it reads "true", swaps the first row for a loading row and posts a
	 * fetch. The list must hold at least one row, because remove(0) throws on an empty list.
	 */
	public void socialTryAgainNetButton() {
		SharedPreferences settings = getSharedPreferences("UserDefaultGet",
				MODE_PRIVATE);
		isUrlWrong = settings.getString("isUrlWrong", "true");
		SharedPreferences.Editor PE = settings.edit();
		PE.remove("isUrlWrong");
		PE.commit();
		isUrlWrong = settings.getString("isUrlWrong", "true");

		VoteList VoteItem = new VoteList();
		VoteItem.setKind(8);
		VoteItem.setName(getString(R.string.Title_Loading));
		votelists.remove(0);
		votelists.add(VoteItem);
		participantVoteListAdapter.notifyDataSetChanged();

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				getParticipantVoteList();
			}
		});

	}

}
