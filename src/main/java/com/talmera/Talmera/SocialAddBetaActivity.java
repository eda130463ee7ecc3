/*
 * Shows a searchable list of beta items for the logged-in user and lets the user act on single
 * rows. getSocialList builds a GET URL from the stored user id, token, encoded search text and app
 * version, and runs getSocialListTask on a thread pool. That task's onPostExecute passes the body
 * to getSocialListResult, which rebuilds sociallists in place and notifies the shared adapter. A
 * broadcast receiver, registered between onResume and onPause, keeps isInternetWorking and the
 * persisted isUrlWrong flag current. While offline no request is sent;
 * checkDataForShowWrongConnectionError either shows a refresh button with a 5-second retry or puts
 * an error row in the list. The action tasks report back to result methods, which reload the list
 * on success or send the user to LoginActivity when the server reports an illegal request.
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

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialAddBetaActivity extends Activity implements OnItemClickListener {
	// Global Variable
	private boolean isOnDiaLog = false;
	/**
	 * Login credentials read from the UserDefaultGet preferences in onCreate, empty when absent;
	 * both go unencoded into every request URL.
	 */
	private String defaultUserId, defaultTokenCode;
	/**
	 * Persisted connection flag held as the strings "true" or "false"; a missing preference reads
	 * as "true". It becomes "false" when a fetch fails or the network looks down, and is removed
	 * again when the network returns or the user retries.
	 */
	public String isUrlWrong;
	/**
	 * Starts true so the first fetch is tried before any broadcast arrives; only
	 * checkNetworkStatus changes it, and each request method checks it before sending.
	 */
	public boolean isInternetWorking = true;
	/**
	 * Backing list shared with socialAddBetaAdapter; it is cleared and refilled in place rather
	 * than replaced, so the adapter keeps the same object and only needs notifyDataSetChanged.
	 */
	private List<SocialList> sociallists;
	private ListView socialListView;
	/**
	 * Looked up lazily by showWrongConnectionError and set back to null when the hide animation
	 * ends, so null means the button is not currently in use.
	 */
	private Button wrongConnectionErrorButton;
	private SocialAddBetaAdapter socialAddBetaAdapter;
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * True between onPause and onResume; checkDataForShowWrongConnectionError reads it so that no
	 * retry is scheduled while the screen is hidden.
	 */
	private boolean isOnPause = false;
	private final Handler retryHandler = new Handler();
	/**
	 * Posted 5000 ms ahead by checkDataForShowWrongConnectionError and removed in onPause;
	 * getSocialList either fetches again or, still offline, reaches
	 * checkDataForShowWrongConnectionError and posts this runnable again.
	 */
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
			getSocialList();
		}
	};
	
	/**
	 * Builds the custom action bar and the search controls, loads the credentials and starts the
	 * first fetch through creatSocialPage. Because sociallists is set by then, the onResume that
	 * follows calls getSocialList, so the first showing issues a second fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Change actionbar layout
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_social_add_beta);
		
		// Change actionbar title
		final TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Beta));
		
		// Set buttons on click event
		final Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Register logon UserId and TokenCode
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		// Read before creatSocialPage because getSocialList compares this value whenever the
		// network flag is false.
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		// creatSocialPage
		creatSocialPage();
		
		// Get search views
		final ImageButton cancelSearchImageButton = (ImageButton) findViewById(R.id.cancelSearchImageButton);
		final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		
		// Search button: run the search if editing, otherwise open the keyboard
		final ImageButton searchImageButton = (ImageButton) findViewById(R.id.searchImageButton);
		searchImageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Focused means the user is editing, so this tap acts as a submit: hide the
				// keyboard, drop focus, set the cancel icon from the text length, then reload with
				// that text.
				if (searchEditText.isFocused()) {
					Log.e("Index", "isFocused");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText())
						imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.searchEditText)).getWindowToken(), 0);
					searchEditText.clearFocus();
					if (searchEditText.length() == 0)
						cancelSearchImageButton.setVisibility(View.INVISIBLE);
					else
						cancelSearchImageButton.setVisibility(View.VISIBLE);
					getSocialList();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Not focused: open the keyboard only if it is not already accepting text,
					// then focus the field so typing goes there.
					if (!imm.isAcceptingText())
						imm.toggleSoftInput(2, 0);
					searchEditText.requestFocus();
				}
			}
		});
		
		
		// Cancel button clears the search text and reloads the list
		cancelSearchImageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which also hides the cancel button;
				// the fetch that follows sends an empty search_text.
				searchEditText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText())
					imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.searchEditText)).getWindowToken(), 0);
				searchEditText.clearFocus();
				cancelSearchImageButton.setVisibility(View.INVISIBLE);
				getSocialList();
			}
		});
		
		// Set edittext text changed event
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			// Keeps the cancel button visible exactly when there is text, whatever changed it,
			// including the trimming setText in getSocialList.
			public void afterTextChanged(Editable arg0) {
				Log.d("afterTextChanged", "arg0 : " + arg0);
				if (arg0.length() == 0)
					cancelSearchImageButton.setVisibility(View.INVISIBLE);
				else
					cancelSearchImageButton.setVisibility(View.VISIBLE);
			}
		});
		
		// Search key on the keyboard reloads the list
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Only the search action triggers a reload; returning true for every action marks all
			// of them handled, so the editor does not apply its own handling.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText())
						imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.searchEditText)).getWindowToken(), 0);
					getSocialList();
					break;
				default:
					break;
				}
				return true;
			}
		});
	}
	
	// Creat OptionMenu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}
	
	/**
	 * Unregisters the receiver from onResume and cancels any pending retry, so no network
	 * broadcast or timed retry reaches the screen while it is paused.
	 */
	@Override
	protected void onPause() {
		// unregisterReceiver
		unregisterReceiver(internetStateReceiver);
		isOnPause = true;
		retryHandler.removeCallbacks(retryRunnable);
		
		// Close keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText())
			imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.searchEditText)).getWindowToken(), 0);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Register network status monitoring 
		IntentFilter filters = new IntentFilter();
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filters.addAction("android.net.wifi.STATE_CHANGE");
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// A new receiver is created on each resume, so onPause always unregisters the same
		// instance that was registered here.
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);
		isOnPause = false;
		
	    // Record the current controller
	    Talmera globalVariable = (Talmera) getApplicationContext();
	    // Records this screen as the current controller in the application object.
	    globalVariable.setControllerId("0");
	    globalVariable.setControllerName("socialAddBetaView");
		
		// sociallists is null only if creatSocialPage has never run; otherwise the list is simply
		// refreshed with the current search text.
		if(sociallists == null){
			creatSocialPage();
		}else{
			getSocialList();
		}
		
		super.onResume();
	}
	
	// Active option menu selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * On the first call, sets up the list view and adapter and puts a single loading row (kind 8)
	 * in the list, then fetches. On later calls it only re-adds the loading row when the list is
	 * empty, so rows already shown stay visible while the reload runs.
	 */
	public void creatSocialPage() {
		// Prepare the list with a loading item
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText())
			imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.searchEditText)).getWindowToken(), 0);
		if (socialListView == null) {
			socialListView = (ListView) findViewById(R.id.socialListView);
			socialListView.setOnItemClickListener(this);
			sociallists = new ArrayList<SocialList>();
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);
			SocialItem.setName(getString(R.string.Title_Loading));
			sociallists.add(SocialItem);
			// The adapter is created once with sociallists as its data, so later changes to that
			// list reach the screen through notifyDataSetChanged.
			if(socialAddBetaAdapter == null){
				socialAddBetaAdapter = new SocialAddBetaAdapter(this, sociallists);
				socialListView.setAdapter(socialAddBetaAdapter);
			}else{
				socialAddBetaAdapter.notifyDataSetChanged();
			}
		} else {
			if (sociallists.size() == 0) {
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);
				SocialItem.setName(getString(R.string.Title_Loading));
				sociallists.add(SocialItem);
				socialAddBetaAdapter.notifyDataSetChanged();
			}
		}
		// Runs on every call, whether or not the view was just set up.
		getSocialList();
	}
	
	// Request JSON data
	private void getSocialList() {
		// Offline, no request is sent: the flag is marked and the error state is shown. Online,
		// any visible refresh button is hidden and getSocialListTask is started; its result
		// reaches getSocialListResult or, on failure, the same error path.
		try {
			if (isInternetWorking == false) {
				// Set has error
				if (isUrlWrong.equals("true")) {
					// Persists "false" and reads it back so the field and the stored value agree.
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				// While a connection dialog is open, its OK handler shows the error state, so it
				// is skipped here.
				if (isOnDiaLog == false) {
					checkDataForShowWrongConnectionError();
				}
			} else {
				// The network is back, so a visible refresh button is animated away before the new
				// fetch.
				if (wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
					showWrongConnectionWorking();
				}
				EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
				// Writing the trimmed text back keeps the field the same as what is searched, and
				// it also fires afterTextChanged. Example: "  abc " becomes "abc" in both places.
				searchEditText.setText(searchEditText.getText().toString().trim());
				// URL-encoded as UTF-8 so spaces and symbols survive the query string; for
				// example, "a b" is sent as "a+b".
				String searchText = URLEncoder.encode(searchEditText.getText().toString(), "UTF-8");
				getSocialListTask task = new getSocialListTask();
				
				// Get APP version
				final PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// The version name goes into the a_v parameter; a NameNotFoundException from
				// getPackageInfo lands in the outer catch, as does an encoding exception.
				final String versionName = pinfo.versionName;
				
				String postUrl = "https://api.app.example/social/addbetalist?user_id="+defaultUserId+"&search_text="+searchText+"&code="+defaultTokenCode+"&t="+0+"&a_v="+versionName+"";
				// The thread pool executor lets this fetch run beside the action tasks instead of
				// waiting behind them on the serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
			}
		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}
	
	// After receiving the JSON data Creat list
	public void getSocialListResult(String stringResponse) {
		// Any response containing "Notice" that is not a JSON list skips parsing and leaves the current list untouched.
		// Only the exact illegal-request text shows a dialog, which then opens LoginActivity and
		// finishes this screen.
		if (stringResponse.indexOf("Notice") > -1 && !stringResponse.trim().startsWith("[")) {
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				// Illegal request, ask to login again
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				final TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				final TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(SocialAddBetaActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				// The check keeps the dialog from being shown on a screen that is already
				// finishing.
				if (!isFinishing()) dialog.show();
			}
		} else {
			try {
				// Cleared before parsing, so a JSONException leaves the list empty and the adapter
				// still shows that empty state at the end.
				sociallists.clear();
				JSONArray jsonArray = new JSONArray(stringResponse);
				boolean isNoList = false;
				// Element 0 is a control object carrying the three counts as strings; if all three
				// are "0", only a no-result row (kind 9) is shown. An empty array skips this test
				// and ends with an empty list.
				if (jsonArray.length() > 0) {
					JSONObject controlJsonObject = (JSONObject) jsonArray.opt(0);
					if(controlJsonObject.getString("beta_invite_count").equals("0") && controlJsonObject.getString("beta_vote_count").equals("0") && controlJsonObject.getString("beta_count").equals("0")){
						isNoList = true;
					}
				}
				if (isNoList == false) {
					List<SocialList> betaaddlists = new ArrayList<SocialList>();
					List<SocialList> betainvitelists = new ArrayList<SocialList>();
					List<SocialList> betavotelists = new ArrayList<SocialList>();
					int i;
					// Positions are split by the counts. Example: beta_count 2, beta_invite_count
					// 1 and beta_vote_count 3 make indexes 1-2 kind 1, index 3 kind 2 and indexes
					// 4-6 kind 3; index 0 and anything past 6 match no branch and are dropped.
					for (i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						JSONObject controlJsonObject = (JSONObject) jsonArray.opt(0);
						// Array information config
						// 0
						// 1~[beta_count]
						// beta_count+1~[beta_count]+[invite_count]
						// [beta_count]+[invite_count]~[beta_count]+[invite_count]+[vote_count]
						if(i > 0 && i <= Integer.valueOf(controlJsonObject.getString("beta_count"))){
							// Index from 1 to beta_count is recorded in the list
							SocialList SocialItem = new SocialList();
							SocialItem.setName(jsonObject.getString("beta_text").toString());
							SocialItem.setIsfix(true);
							SocialItem.setId(Integer.valueOf(jsonObject.getString("beta_id")));
							// Kind 1 rows are items already added; only the name, id and fixed
							// flag are set.
							SocialItem.setKind(1);
							betaaddlists.add(SocialItem);
						}else if(i > Integer.valueOf(controlJsonObject.getString("beta_count")) && i <= Integer.valueOf(controlJsonObject.getString("beta_count"))+Integer.valueOf(controlJsonObject.getString("beta_invite_count"))){
							// Index from beta_count+1 to beta_count+beta_invite_count is recorded in the list
							SocialList SocialItem = new SocialList();
							SocialItem.setName(jsonObject.getString("beta_text").toString());
							SocialItem.setIsfix(true);
							SocialItem.setId(Integer.valueOf(jsonObject.getString("beta_id")));
							// Invitation rows keep vote_category in introduction; betaAgreeButton
							// accepts only "cobuild" or "toinvite" as that category.
							SocialItem.setIntroduction(jsonObject.getString("vote_category"));
							SocialItem.setKind(2);
							betainvitelists.add(SocialItem);
						}else if(i > Integer.valueOf(controlJsonObject.getString("beta_count"))+Integer.valueOf(controlJsonObject.getString("beta_invite_count")) && i <= Integer.valueOf(controlJsonObject.getString("beta_count"))+Integer.valueOf(controlJsonObject.getString("beta_invite_count"))+Integer.valueOf(controlJsonObject.getString("beta_vote_count"))){
							// The index is greater than beta_count+beta_invite_count to beta_count+beta_invite_count+beta_vote_count is recorded in the list
							SocialList SocialItem = new SocialList();
							SocialItem.setName(jsonObject.getString("beta_text").toString());
							SocialItem.setIsfix(true);
							SocialItem.setId(Integer.valueOf(jsonObject.getString("beta_id")));
							// In-review rows keep betaask_id in introduction, which onItemClick
							// passes to VoteActivity as VoteId.
							SocialItem.setIntroduction(jsonObject.getString("betaask_id"));
							SocialItem.setKind(3);
							betavotelists.add(SocialItem);
						}
					}
					
					// Added BETA items
					if (betaaddlists.size() > 0) {
						// Each group is sorted by SocialList's natural ordering, so SocialList
						// must be Comparable; the groups are appended in a fixed order: added
						// items, then invitations, then items in review.
						Collections.sort(betaaddlists);
						for (i = 0; i < betaaddlists.size(); i++) {
							sociallists.add(betaaddlists.get(i));
						}
					}
					
					// BETA invitations sent to you
					if (betainvitelists.size() > 0) {
						Collections.sort(betainvitelists);
						JSONObject titleJsonObject = (JSONObject) jsonArray.opt(0);
						SocialList SocialItem = new SocialList();
						// The header row (kind 0) shows the title and the server's count, e.g.
						// "title - 3"; the count is the raw string, not the number of rows
						// actually parsed.
						SocialItem.setName(getString(R.string.Title_Beta_invite_send_to_you)+" - "+titleJsonObject.getString("beta_invite_count"));
						SocialItem.setKind(0);
						sociallists.add(SocialItem);
						for (i = 0; i < betainvitelists.size(); i++) {
							sociallists.add(betainvitelists.get(i));
						}
					}
					
					// BETA items in review
					if (betavotelists.size() > 0) {
						Collections.sort(betavotelists);
						JSONObject titleJsonObject = (JSONObject) jsonArray.opt(0);
						SocialList SocialItem = new SocialList();
						SocialItem.setName(getString(R.string.Title_In_review)+" - "+titleJsonObject.getString("beta_vote_count"));
						SocialItem.setKind(0);
						sociallists.add(SocialItem);
						for (i = 0; i < betavotelists.size(); i++) {
							sociallists.add(betavotelists.get(i));
						}
					}
				} else {
					// All three counts were "0", so a single row tells the user that nothing
					// matched.
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(9);
					SocialItem.setName(getString(R.string.Notice_No_related_object));
					sociallists.add(SocialItem);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Runs after a parse failure as well as after success, so the view always shows the
			// cleared or rebuilt list.
			socialAddBetaAdapter.notifyDataSetChanged();
		}
	}
	
	// Send a BETA desire request
	public void betaDesireButton(int ObjectId, int listViewIndex) {
		try {
			// When offline, the tapped row's inviteButton is re-enabled so the user can try again.
			// The dialog appears only if none is open, and isOnDiaLog is cleared when it is
			// closed, by OK or otherwise.
			if (isInternetWorking == false) {
				if (isOnDiaLog == false) {
					isOnDiaLog = true;
					// Copied to a final local so the dialog's click handler can refer to it.
					final int getIndex = listViewIndex;
					Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							updateViewButtonEnabled(getIndex, R.id.inviteButton, true);
							checkDataForShowWrongConnectionError();
							isOnDiaLog = false;
						}
					});
					// Cancelling the dialog is forwarded to the OK button's click handler.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					dialog.show();
				} else {
					// A dialog is already open: this row's button is re-enabled and the error
					// state updated without stacking a second dialog.
					final int getIndex = listViewIndex;
					updateViewButtonEnabled(getIndex, R.id.inviteButton, true);
					checkDataForShowWrongConnectionError();
				}
			} else {
				// Online: a visible refresh button is hidden, then the desire request is sent for
				// ObjectId. The row button is not re-enabled here; success is handled by
				// betaDesireButtonResult reloading the list.
				if (wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
					showWrongConnectionWorking();
				}
				betaDesireButtonTask task = new betaDesireButtonTask();
				
				// beta_id is the row's numeric id; t is 0 in each of these URLs.
				String postUrl = "https://api.app.example/social/betadesire?user_id="+defaultUserId+"&beta_id="+ObjectId+"&code="+defaultTokenCode+"&t="+0+"";
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
			}
		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}
	
	// BETA desire request callback
	public void betaDesireButtonResult(String stringResponse) {
		// Any response containing Notice counts as an error and causes no reload; only the exact
		// illegal-request text shows the login dialog. Any other response counts as success and
		// reloads the list.
		if (stringResponse.indexOf("Notice") > -1) {
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				// Illegal request, ask to login again
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(SocialAddBetaActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				if (!isFinishing()) dialog.show();
			}
		} else {
			getSocialList();
		}
	}
	
	// Pressure BETA to inform friends or BETA arrangements participate
	public void betaAgreeButton(int ObjectId, String voteCategory, int listViewIndex){
		// Handles the offline case like betaDesireButton, but for agreeButton. Online,
		// voteCategory picks the endpoint: "toinvite" sends an invite request and "cobuild"
		// accepts an invitation. Any other value only shows a generic error dialog and sends
		// nothing.
		try {
			if (isInternetWorking == false) {
				if (isOnDiaLog == false) {
					isOnDiaLog = true;
					final int getIndex = listViewIndex;
					Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							updateViewButtonEnabled(getIndex, R.id.agreeButton, true);
							checkDataForShowWrongConnectionError();
							isOnDiaLog = false;
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					dialog.show();
				} else {
					final int getIndex = listViewIndex;
					updateViewButtonEnabled(getIndex, R.id.agreeButton, true);
					checkDataForShowWrongConnectionError();
				}
			} else {
				if (wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
					showWrongConnectionWorking();
				}
				betaAgreeButtonTask task = new betaAgreeButtonTask();
				
				// Only the two categories below have endpoints; everything else ends in this
				// dialog.
				if(!(voteCategory.equals("cobuild") || voteCategory.equals("toinvite"))){
					
					// Some unexpected mistakes
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Something_is_wrong));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					
				}else if(voteCategory.equals("toinvite")){
					// The BETA inform friends
					String postUrl = "https://api.app.example/social/betainvite?user_id="+defaultUserId+"&beta_id="+ObjectId+"&code="+defaultTokenCode+"&t="+0+"";
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
				}else if(voteCategory.equals("cobuild")){
					// Agree to BETA arrangements to participate
					String postUrl = "https://api.app.example/social/betaaceptinvite?user_id="+defaultUserId+"&beta_id="+ObjectId+"&code="+defaultTokenCode+"&t="+0+"";
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
				}
			
			}
		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}
	
	// Pressure BETA to inform friends or BETA arrangements participate Callback
	public void betaAgreeButtonResult(String stringResponse) {
		// Mirrors betaDesireButtonResult: the list reloads on success, the exact illegal-request
		// text shows the login dialog, and other Notice replies are ignored.
		if (stringResponse.indexOf("Notice") > -1) {
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				// Illegal request, ask to login again
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(SocialAddBetaActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				if (!isFinishing()) dialog.show();
			}
		} else {
			getSocialList();
		}
	}
	
	// internetStateMonitorReceiver
	class internetStateMonitorReceiver extends BroadcastReceiver {
		/**
		 * Each Wi-Fi or connectivity broadcast matching the filters from onResume recomputes
		 * isInternetWorking; the broadcast does not start a fetch by itself.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			checkNetworkStatus();
		}
	}
	
	// Check network status
	private void checkNetworkStatus() {
		// Online means that mobile or Wi-Fi reports connected and the path used is available.
		// Example: mobile null with Wi-Fi connected and available gives true. If mobile is present
		// but not available, the result falls back to Wi-Fi availability.
		boolean result = false;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
			// Reaching here with mobile null means the Wi-Fi info was the connected one, so wifi
			// is non-null.
			if (mobile == null) {
				if (!wifi.isAvailable()) {
					result = false;
				} else {
					result = true;
				}
			} else if (!mobile.isAvailable()) {
				if (!wifi.isAvailable()) {
					result = false;
				} else {
					result = true;
				}
			} else {
				result = true;
			}
		} else {
			result = false;
		}
		
		// Set has error
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		// Re-read so the field matches the stored value before it is compared below.
		isUrlWrong = settings.getString("isUrlWrong", "true");
		if (result == false) {
			// Network status down
			if (!isUrlWrong.equals("false")) {
				// If not false, set false
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		} else {
			// Network status up
			if (!isUrlWrong.equals("true")) {
				// If not true, remove it so it reads as true
				SharedPreferences.Editor PE = settings.edit();
				// Removing the key makes later reads fall back to the default "true", the same
				// state as never having failed.
				PE.remove("isUrlWrong");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		// Set after the flag is stored; going online also animates away a visible refresh button.
		isInternetWorking = result;
		if (isInternetWorking) {
			if (wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE) {
				showWrongConnectionWorking();
			}
			Log.e("checkNetworkStatus", "連線");
		} else {
			Log.e("checkNetworkStatus", "網路連線錯誤");
		}
	}
	
	// Setting of the list click
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		// In-review rows (kind 3) open VoteActivity. Header, loading, error and no-result rows
		// (kinds 0, 8, 7, 9) ignore taps. Every other row opens BetaActivity with its name and id.
		if (sociallists.get(position).kind == 3) {
			// Items in review open the vote page
			Intent intent = new Intent(SocialAddBetaActivity.this, VoteActivity.class);
			intent.putExtra("VoteId", String.valueOf(sociallists.get(position).introduction));
			intent.putExtra("VoteText", getString(R.string.Title_Vote));
			startActivity(intent);
		} else if (!(sociallists.get(position).kind == 0 || sociallists.get(position).kind == 8 || sociallists.get(position).kind == 7 || sociallists.get(position).kind == 9)) {
			Intent intent = new Intent(SocialAddBetaActivity.this, BetaActivity.class);
			intent.putExtra("BetaText", String.valueOf(sociallists.get(position).name));
			intent.putExtra("BetaId", String.valueOf(sociallists.get(position).id));
			startActivity(intent);
		}
	}
	
	// Show the connection error button
	private void showWrongConnectionError() {
		// Reused button: it is made visible and enabled and gets its refresh icon back, undoing
		// showWrongConnectionConnecting.
		if (wrongConnectionErrorButton != null) {
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
		} else {
			// First use: the view is found and the click handler attached. Because the field is
			// set to null after the hide animation, this branch runs again after each hide.
			wrongConnectionErrorButton = (Button) findViewById(R.id.wrongConnectionErrorButton);
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
			wrongConnectionErrorButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showWrongConnectionConnecting();
				}
			});
		}
		// The text and a 10 dp bottom margin are applied in both branches; TalmeraHelper.dipToPx
		// turns the dp value into pixels.
		wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
		RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton.getLayoutParams();
		paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(this, 10.0f));
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}
	
	/**
	 * Tapping refresh shows a connecting state and disables the button so repeated taps do not
	 * queue fetches, then posts getSocialList to run after the current event.
	 */
	private void showWrongConnectionConnecting() {
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		wrongConnectionErrorButton.setEnabled(false);
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				getSocialList();
			}
		});
	}
	
	private void showWrongConnectionWorking() {
		// Skipped when the working text is already shown, so repeated calls during the hide do not
		// restart the animation.
		if (!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working))) {
			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
			wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
			// Scales the width from full to zero over 500 ms around the horizontal centre and
			// bottom edge, while the height stays the same.
			Animation am = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
			am.setDuration(500);// Time period
			am.setRepeatCount(0);// No repeat
			am.setFillAfter(false);// Do not keep the end state
			am.setAnimationListener( new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
					// Setting the field to null makes the other methods treat the button as unused
					// until showWrongConnectionError finds it again.
					wrongConnectionErrorButton = null;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			// setAnimation followed by startNow runs the animation on the view; the listener hides
			// the button when it ends.
			wrongConnectionErrorButton.setAnimation(am);
			am.startNow();
		}
	}
	
	private void checkDataForShowWrongConnectionError() {
		boolean isShowWrongConnection = false;
		// When the first row is real content (not kind 7, 8 or 9), the list is kept and the
		// refresh button is shown instead. Each call schedules one retry after 5000 ms, replacing
		// any pending one, so retries repeat every 5 s while the network stays down and the screen
		// is shown; onResume's reload starts them again.
		if (sociallists.size() > 0 && sociallists.get(0).getKind() != 7 && sociallists.get(0).getKind() != 8 && sociallists.get(0).getKind() != 9) {
			showWrongConnectionError();
			// Set handler auto retry
			retryHandler.removeCallbacks(retryRunnable);
			if (!isOnPause) {
				retryHandler.postDelayed(retryRunnable, 5000);
			}
			isShowWrongConnection = true;
		}
		
		// The list is empty or starts with a loading, error or no-result row: that first row is
		// replaced by one connection-error row (kind 7). Example: [loading] becomes [error].
		if (!isShowWrongConnection) {
			if (sociallists.size() > 0) {
				sociallists.remove(0);
			}
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
			sociallists.add(SocialItem);
			socialAddBetaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the stored error flag, swaps the first row for a loading row and posts a fetch; if
	 * the network is still down, getSocialList puts the error row back. remove(0) runs
	 * unconditionally, so the list must hold at least one row.
	 */
	public void socialTryAgainNetButton() {
		// Reset the connection error flag
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong = settings.getString("isUrlWrong", "true");
		SharedPreferences.Editor PE = settings.edit();
		PE.remove("isUrlWrong");
		PE.commit();
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		SocialList SocialItem = new SocialList();
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));
		sociallists.remove(0);
		sociallists.add(SocialItem);
		socialAddBetaAdapter.notifyDataSetChanged();
		// Posted so that the fetch starts after the current UI event returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				getSocialList();
			}
		});
	}
	
	/**
	 * index is an adapter position, and subtracting the first visible position gives the child
	 * index. Example: position 12 with first visible 10 is child 2. A row scrolled out of view
	 * yields null, and then nothing changes.
	 */
	private void updateViewButtonEnabled(int index, int ButtonId, boolean bool) {
		View v = socialListView.getChildAt(index - socialListView.getFirstVisiblePosition());
		if (v != null) {
			Button enabledButton = (Button) v.findViewById(ButtonId);
			if (enabledButton != null) {
				enabledButton.setEnabled(bool);
			}
		}
	}
	
	// getSocialList Task
	public class getSocialListTask extends AsyncTask<String, Void, String> {
		/**
		 * Reads the whole response body for the URL. On any IOException, such as a timeout or an
		 * error status that makes getInputStream throw, it returns null.
		 */
		@Override
		protected String doInBackground(String... urls) {
			URL aURL;
			String aString = null;
			try {
				aURL = new URL(urls[0]);
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				// Sets the process-wide default hostname verifier, so it applies to every
				// HttpsURLConnection opened afterwards, not only to this one.
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				// Both timeouts are 200000 ms, which is 200 seconds.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				// Starts at 50 bytes and grows as single bytes are appended from the buffered
				// stream.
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
			return aString;
		}

		// Return value
		protected void onPostExecute(String result) {
			// null means the request failed, and it is handled like being offline: the error flag
			// is persisted and the error state shown unless a dialog is up.
			if (result != null) {
				getSocialListResult(result);
			} else {
				// Set Has error
				if (isUrlWrong.equals("true")) {
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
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
	
	// betaDesireButtonTask Task
	public class betaDesireButtonTask extends AsyncTask<String, Void, String> {
		/**
		 * Same download as getSocialListTask; only onPostExecute differs.
		 */
		@Override
		protected String doInBackground(String... urls) {
			URL aURL;
			String aString = null;
			try {
				aURL = new URL(urls[0]);
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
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
		
		// Return value
		protected void onPostExecute(String result) {
			// A failed action shows the connection dialog once; on close, the rows are redrawn
			// with notifyDataSetChanged before the error state is updated.
			if (result != null) {
				betaDesireButtonResult(result);
			} else {
				if (isOnDiaLog == false) {
					isOnDiaLog = true;
					Dialog dialog = new Dialog(SocialAddBetaActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							socialAddBetaAdapter.notifyDataSetChanged();
							checkDataForShowWrongConnectionError();
							isOnDiaLog = false;
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					if (!isFinishing()) dialog.show();
				} else {
					socialAddBetaAdapter.notifyDataSetChanged();
					checkDataForShowWrongConnectionError();
				}
			}
		}
	}
	
	// betaAgreeButtonTask Task
	public class betaAgreeButtonTask extends AsyncTask<String, Void, String> {
		/**
		 * Same download as betaDesireButtonTask, with the result going to betaAgreeButtonResult.
		 */
		@Override
		protected String doInBackground(String... urls) {
			URL aURL;
			String aString = null;
			try {
				aURL = new URL(urls[0]);
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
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
		
		// Return value
		protected void onPostExecute(String result) {
			// Failure handling matches betaDesireButtonTask: one dialog at a time, then the rows
			// are redrawn and the error state updated.
			if (result != null) {
				betaAgreeButtonResult(result);
			} else {
				if (isOnDiaLog == false) {
					isOnDiaLog = true;
					Dialog dialog = new Dialog(SocialAddBetaActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							socialAddBetaAdapter.notifyDataSetChanged();
							checkDataForShowWrongConnectionError();
							isOnDiaLog = false;
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					if (!isFinishing()) dialog.show();
				} else {
					socialAddBetaAdapter.notifyDataSetChanged();
					checkDataForShowWrongConnectionError();
				}
			}
		}
	}

}
