package com.talmera.Talmera;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener itself, so taps on socialListView rows reach onItemClick here;
 * the row buttons instead call the public action methods such as inviteFriend or agreeFriend.
 */
public class AddAddressBookActivity extends Activity implements OnItemClickListener {
	/** ProgressBar 的 variable */
	private ProgressBar addAddressBookProgressBar;
	/** TextView 的 variable */
	private TextView addAddressBookTitleTextView;
	/** Button 的 variable */
	private Button actionbarButton, actionbarBackButton, addAddressBookTryLatterButton;
	/** List 的 variable */
	private List<ContactList> contactlists;
	/**
	 * sociallists holds the complete built result: kind 0 header rows, each followed by its member
	 * rows. socialsearchlists is the filtered subset shown by the adapter. SearchSocialList clears
	 * and refills socialsearchlists in place, so the field keeps the same list object.
	 */
	private List<SocialList> sociallists, socialsearchlists;
	/** HashMap<String, String> 的 variable */
	public HashMap<String, String> socialSendItem, socialAgreeItem, talmeraSendItem;
	/**
	 * socialHaveItem is keyed by "social" plus a user_id for each existing user seen in the merged
	 * reply, so a user who comes back in more than one batch gets one row. talmeraHaveItem is
	 * keyed by the fullphone of each non-member in the reply; those keys are later matched against
	 * contactlists to build kind 4 rows.
	 */
	private HashMap<String, String> socialHaveItem, talmeraHaveItem;
	/** LinearLayout 的 variable */
	private LinearLayout socialHaveLinearLayout;
	/** ListView 的 variable */
	private ListView socialListView;
	/** JSONArray 的 variable */
	public JSONArray getJsonArray;
	/** 狀態 的 variable */
	private boolean isStart, isOnDiaLog = false;
	/**
	 * Copy of the "isUrlWrong" preference kept by checkNetworkStatus. It is "false" after a check
	 * found no connection and "true" otherwise, and it stays null until checkNetworkStatus has run
	 * once.
	 */
	public String isUrlWrong;
	/**
	 * Read from the "UserDefaultGet" preferences in onCreate and sent unencoded as user_id and
	 * code in every request. Each falls back to an empty string when nothing is stored.
	 */
	private String defaultUserId, defaultTokenCode;
	/**
	 * allNumber counts the numbers to send; nowNumber counts how many have already gone into
	 * batches. The batch chain keeps going while nowNumber < allNumber. onResume starts a lookup
	 * only while allNumber is still 0.
	 */
	private int allNumber, nowNumber;
	/** 為了 AddAddressBookListAdapter 的 variable */
	public AddAddressBookListAdapter addAddressBookListAdapter;
	/** 為了 Receiver 的 variable */
	private internetStateMonitorReceiver internetStateReceiver;
	/** 為了 onPause 的 variable */
	volatile boolean isOnPause = false;
    /** 為了檢查 可能你認識 ListView Item 個數 */
	public int maybeFriendIndex = 0;
	/** 為了檢查 手機電話號碼是否重複 */
    HashMap<String, String> contactCheckItem = new HashMap<String, String>();
	/** 為了檢查手機清單是否讀取過 */
    private boolean isCheckContact;
    /** 為了檢查網路狀態 的 variable */
	public boolean isInternetWorking = true;
	
	/**
	 * Sets up the custom action bar and the views, reads isStart and the stored credentials, and
	 * creates empty lists and maps. It starts no lookup; onResume does that after registering the
	 * network receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);

		setContentView(R.layout.activity_add_address_book);
		
		// get 一個 boolean
		isStart = getIntent().getBooleanExtra("isStart", false);

		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Find_contacts_friend));
		
	    actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton);
	    // When isStart is true, the back button is hidden and the Completed button leads to a
	    // welcome dialog; otherwise both buttons simply finish this screen.
	    if(!isStart) {
	    	// 回到 Index 需要 BackButton 的顯示
	    	actionbarBackButton.setVisibility(View.VISIBLE);
	    } else {
	    	actionbarBackButton.setVisibility(View.INVISIBLE);
	    }	    
	    
	    // The back listener is attached only outside the isStart flow, where the button is
	    // visible.
	    if(isStart == false) {
		    actionbarBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	    }	

	    actionbarButton = (Button)findViewById(R.id.actionbarButton);
	    actionbarButton.setText(getString(R.string.Button_Completed));
	    actionbarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the isStart flow, OK on the welcome dialog starts IndexActivity with NEW_TASK
				// | CLEAR_TASK. That clears the current task, this activity included, so back
				// cannot return to this screen.
				if(isStart == true) {
					final Dialog dialog = new Dialog(AddAddressBookActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Completed));
					
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Welcome_to_talmera));
					
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
				        @Override
				        public void onClick(View v) {
				            dialog.dismiss();
				            Intent intent = new Intent(AddAddressBookActivity.this, IndexActivity.class);
				    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
				        }
				    });    
					dialog.show();
				} else {
					finish();
				}
			}
	    });
		actionbarButton.setEnabled(true);
	    
	    addAddressBookTryLatterButton = (Button) findViewById(R.id.addAddressBookTryLatterButton);
	    addAddressBookTryLatterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    // Hidden at first. It is shown only when a lookup ends with nothing to list: no usable
	    // contact numbers, or an empty final reply. It then sits next to the Leave button.
	    addAddressBookTryLatterButton.setVisibility(View.INVISIBLE);
		
		// 取出使用者 ID、TokenCode
		SharedPreferences settings = this.getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		
		// Resetting nowNumber makes the first batch start at index 0 of contactlists.
		nowNumber = 0;
		// reset progressbar
		addAddressBookProgressBar = (ProgressBar) findViewById(R.id.addAddressBookProgressBar);
		// The bar goes from 0 to 100 and is driven by nowNumber/allNumber in
		// takeAddressBookTask.onPostExecute and getAddressBookListResult.
		addAddressBookProgressBar.setProgress(0);
		
		// 顯示文字
		addAddressBookTitleTextView = (TextView) findViewById(R.id.addAddressBookTitleTextView);
		
		// 建立 ListView
		socialListView = (ListView) findViewById(R.id.socialListView);
		// Row taps go to onItemClick, which chooses what to do from the tapped row's kind.
		socialListView.setOnItemClickListener(this);
		socialHaveLinearLayout = (LinearLayout) findViewById(R.id.socialHaveLinearLayout);
		
		// 建立 List
		getJsonArray = new JSONArray();
		sociallists = new ArrayList<SocialList>();
		socialsearchlists = new ArrayList<SocialList>();
		contactlists = new ArrayList<ContactList>();
		
		// 建立 HashMap
		socialHaveItem = new HashMap<String, String>();
		socialSendItem = new HashMap<String, String>();
		socialAgreeItem = new HashMap<String, String>();
		talmeraSendItem = new HashMap<String, String>();
		talmeraHaveItem = new HashMap<String, String>();
		
		// Declared final so that the search, cancel and text-watcher listeners below can all
		// capture the same button.
		final ImageButton cancelSearchImageButton = (ImageButton) findViewById(R.id.cancelSearchImageButton);
		
		// 初始化搜尋輸入框
		final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		ImageButton searchImageButton = (ImageButton) findViewById(R.id.searchImageButton);
		// The search button acts as a toggle. If the box has focus, it hides the keyboard, clears
		// focus and runs the filter. Otherwise it opens the keyboard and focuses the box without
		// searching.
		searchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判斷游標是否在輸入框或在EditText上
				if(searchEditText.isFocused()) {
					Log.e("Index", "isFocused");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when an input method reports it is accepting
					// text, so a hidden keyboard is left alone.
					if (imm.isAcceptingText()) {
					    EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
					    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0); 
					}
					searchEditText.clearFocus();
					
					// 取消按鈕的顯示
					if(searchEditText.length() == 0) {
						cancelSearchImageButton.setVisibility(View.INVISIBLE);
					} else {
						cancelSearchImageButton.setVisibility(View.VISIBLE);
					}
					
					SearchSocialList();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (!imm.isAcceptingText()) {
					    // SHOW_FORCED keeps the keyboard open even though it was requested from a
					    // button click rather than a touch on the box.
					    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 
					}
					searchEditText.requestFocus();
				}
			}
		});
		
		// cancelSearchImageButton 的 監聽事件
		cancelSearchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the box also fires afterTextChanged, which hides the cancel button. The
				// search that follows with an empty string then lists every row of sociallists.
				searchEditText.setText("");
				
				// hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()) {
				    EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
				    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0); 
				}
				searchEditText.clearFocus();
				
				cancelSearchImageButton.setVisibility(View.INVISIBLE);
				
				SearchSocialList();
			}
		});
		
		// 輸入框的監聽事件
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Log.d("afterTextChanged", "arg0 : " + arg0);
				// Keeps the cancel button in step with the box: visible only while it holds at
				// least one character.
				if(arg0.length() == 0) {
					cancelSearchImageButton.setVisibility(View.INVISIBLE);
				} else {
					cancelSearchImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// 輸入框編輯後的監聽事件
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_SEARCH runs the filter. Returning true for every action marks it
				// as handled, so the editor's default handling for other actions (such as moving
				// focus) does not run.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// hide keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
					    EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
					    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0); 
					}
					
					SearchSocialList();
					break;
				}
				return true;
			}
		});
		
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
	 * Unregisters the receiver registered in onResume. The two calls must stay paired, because
	 * each resume registers a new receiver, and unregistering one that is not registered throws
	 * IllegalArgumentException. Setting isOnPause makes the onPostExecute of every task still
	 * running skip its work.
	 */
	protected void onPause() {
		unregisterReceiver(internetStateReceiver);
		isOnPause = true;
		super.onPause();
	}
	
	/**
	 * Clears isOnPause, registers a fresh network receiver, records this screen on the application
	 * object, and starts the contact lookup if it has not produced any numbers yet.
	 */
	protected void onResume() {
		isOnPause = false;
		// 設置 IntentFilter
		IntentFilter filters = new IntentFilter();
		// Any change in Wi-Fi state, Wi-Fi network state or general connectivity delivers a
		// broadcast, and each broadcast reruns checkNetworkStatus.
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 初始化 internetStateMonitorReceiver
		internetStateReceiver = new internetStateMonitorReceiver();
		// 註冊內部類別的 BroadcastReceiver
		registerReceiver(internetStateReceiver, filters);
		
		// AddressView 代號 0
		final Talmera globalVariable = (Talmera) getApplicationContext();
		// The application object gets id "0" and the name "addAddressView" for this screen on
		// every resume.
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("addAddressView");
		
		// allNumber is still 0 before any numbers have been collected, and also after a scan that
		// found none, so each such resume retries the lookup.
		if(allNumber == 0) {
			// isInternetWorking starts as true and only checkNetworkStatus sets it to false; that
			// method also sets isUrlWrong, so isUrlWrong is non-null whenever this branch runs.
			if(isInternetWorking == false) {
				// Both values of isUrlWrong lead to the same error dialog. OK either starts a
				// fresh IndexActivity task (isStart) or finishes this screen.
				if(isUrlWrong.equals("false")) {
					final Dialog dialog = new Dialog(this);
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
							if(isStart == true) {
					            Intent intent = new Intent(AddAddressBookActivity.this, IndexActivity.class);
					    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							} else {
								finish();
							}
				        }
				    });    
					dialog.show();
				} else {
					final Dialog dialog = new Dialog(this);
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
							if(isStart == true) {
					            Intent intent = new Intent(AddAddressBookActivity.this, IndexActivity.class);
					    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							} else {
								finish();
							}
				        }
				    });    
					dialog.show();
				}
			} else {
				// With the network up, this starts the lookup: batches go out at once if numbers
				// are already known, otherwise after a device contact scan.
				switchMaybeFriend();
			}
		}
		
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		// isOnPause is cleared here and in onResume. Results of tasks that arrive while paused
		// are ignored until the activity resumes.
		isOnPause = false;
	    super.onRestart();
	}

	/**
	 * Reuses the contact list held by the application object when it is non-empty, which skips the
	 * device scan. In that case allNumber becomes its size and the first batch is posted straight
	 * away. Otherwise allNumber is 0 and takeAddressBookTask fills contactlists, adding one to
	 * allNumber per kept number; its onPostExecute posts the first batch.
	 */
	private void switchMaybeFriend() {
		Log.e("AddressBook", "switchMaybeFriend");
		
		final Talmera globalVariable = (Talmera) getApplicationContext();
		
		contactlists = globalVariable.getContactLists();
		allNumber = contactlists.size();
		if(contactlists.size()>0) {
			// 從電話取所有清單
			getAddressBookList();
		} else {
			takeAddressBookTask takeProfile = new takeAddressBookTask();
			takeProfile.execute();
		}
		
	}
	
	/**
	 * Posts the next batch of numbers, starting at nowNumber, as a comma-joined list. nowNumber is
	 * advanced here, before the reply arrives. getAddressBookListResult calls this again until
	 * nowNumber reaches allNumber, so only one batch request is outstanding at a time.
	 */
	private void getAddressBookList() {
		try {
			if(isInternetWorking){
				String SelectAll = "";
				int getNumber = 0;
				for(int i=nowNumber;i<contactlists.size();i++) {
					SelectAll = SelectAll + "," + contactlists.get(i).fullphone;
					getNumber++;
					nowNumber++;
					// getNumber > 101 stops the loop after 102 numbers. With 250 contacts, the
					// batches hold indexes 0..101, 102..203 and 204..249: 102, 102 and 46 numbers,
					// leaving nowNumber at 102, 204 and 250.
					if(getNumber>101||nowNumber>allNumber) {
						break;
					}
				}
				// Every number is prefixed with a comma, so ",a,b" becomes "a,b". If no numbers
				// remain, SelectAll stays empty and is sent as such.
				if(SelectAll.length()>0) {
					if(SelectAll.charAt(0)==',')
						SelectAll = SelectAll.substring(1, SelectAll.length());
				}
				
				getAddressBookListTask getProfile = new getAddressBookListTask();
				String[] params =new String[2];
				// The app's versionName is sent as a_v. getPackageInfo can throw
				// NameNotFoundException, which the outer catch logs without sending anything.
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),  0);
				String versionName = pinfo.versionName;
				String postUrl     = "https://api.social-app.example/social/getAddressBookList";
				// m_c is URL-encoded because it carries the comma-joined numbers. The body is sent
				// with DataOutputStream.writeBytes, which keeps only the low byte of each char, so
				// every part of the body has to be ASCII.
				String postPar     = "user_id=" + defaultUserId + "&m_c=" + URLEncoder.encode(SelectAll, "utf-8") + "&code=" + defaultTokenCode + "&a_v=" + versionName + "&t=0";
				params[0] = postUrl;
				params[1] = postPar;
				// THREAD_POOL_EXECUTOR lets this request run beside other AsyncTasks instead of
				// waiting behind them on the default serial executor.
				getProfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				// Offline branch. Both isUrlWrong values show the same error dialog, and it is
				// shown only if the activity is not already finishing, because showing a dialog
				// for a finishing activity can fail.
				if(isUrlWrong.equals("false")) {
					final Dialog dialog = new Dialog(this);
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
							if(isStart == true) {
					            Intent intent = new Intent(AddAddressBookActivity.this, IndexActivity.class);
					    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							} else {
								finish();
							}
				        }
				    });    
					if(!isFinishing()) dialog.show();
				} else {
					final Dialog dialog = new Dialog(this);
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
							if(isStart == true) {
					            Intent intent = new Intent(AddAddressBookActivity.this, IndexActivity.class);
					    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							} else {
								finish();
							}
				        }
				    });    
					if(!isFinishing()) dialog.show();
				}
			}
 		} catch(Exception e1){
 			Log.e("UseSAX",e1.getMessage());
    	}
	}
	
	/**
	 * Scans the device contacts on a background thread. Each phone number is normalized; the ones
	 * of at least 10 characters are kept once each as kind 3 ContactList items in contactlists,
	 * and allNumber goes up by one per kept number. The result tells whether the provider returned
	 * any contact at all.
	 */
	private class takeAddressBookTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			Boolean isHaveContact = false;
	    	// Reset at the start of every scan, so duplicates are detected only within this scan.
	    	// onPostExecute uses the map's size to tell whether any number was kept.
	    	contactCheckItem = new HashMap<String, String>();
	        getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
	        
	        // 取得聯絡人資訊
	        ContentResolver cr = getContentResolver();
	        Cursor getContactCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
	        // isHaveContact becomes true as soon as the provider has any contact, even one without
	        // a usable number. onPostExecute therefore also requires contactCheckItem to be
	        // non-empty.
	        if (getContactCursor.getCount() > 0) {
	        	isHaveContact = true;
	    		while (getContactCursor.moveToNext()) {
		            String id = getContactCursor.getString(getContactCursor.getColumnIndex(ContactsContract.Contacts._ID));
		            String contactNameString = getContactCursor.getString(getContactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
		            
		            String contactPhotoIdString = "";
		            // Placeholder photo URI used when the contact has no photo id. Otherwise it is
		            // replaced by getPhotoUri's result, which can be null.
		            Uri contactPhotoURI = Uri.parse("drawable://2130837524");
		            // String.valueOf turns a null column value into the text "null", which is what
		            // the following check treats as "no photo". If reading the column throws, the
		            // empty string remains, and the photo lookup is still tried.
		            try { contactPhotoIdString = String.valueOf(getContactCursor.getString(getContactCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID))); } catch (Exception e) { }
		            if(!contactPhotoIdString.equals("null")) {
		            	contactPhotoURI = getPhotoUri(id);
		            }
		            
		            // HAS_PHONE_NUMBER is read as text and parsed; only a positive value leads to
		            // querying this contact's phone rows.
		            if (Integer.parseInt(getContactCursor.getString(getContactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
		                // The contact id is bound as a selection argument, so all Phone rows of
		                // this contact are visited; a contact with several numbers can add several
		                // items.
		                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);  
		                pCur.getCount();
		                if(pCur.moveToFirst()) {
		                    do {
		                    	// 取得聯絡人的手機號碼
		                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		                        // 去除 "-"、"*"、"#"、" "
		                        phoneNo = phoneNo.replaceAll("-", "");
		                        // Separators are stripped before any prefix checks. For example,
		                        // "+886 912-345-678" becomes "+886912345678".
		                        phoneNo = phoneNo.replaceAll("\\*", "");
		                        phoneNo = phoneNo.replaceAll("#", "");
		                        phoneNo = phoneNo.replaceAll(" ", "");
		                        
		                        // 去除 "+"
		                        if(phoneNo.startsWith("+")) {
		                        	phoneNo = phoneNo.substring(1, phoneNo.length());
		                        }
		                        
		                        // 如果為 0 開頭
		                        if(phoneNo.startsWith("0")) {
		                        	phoneNo = phoneNo.substring(1, phoneNo.length());
		                        	
		                        	String countryCodeString = "";
		                        	// The locale's ISO country is compared with each CountryCode
		                        	// entry, and the first match gives the code. With no match, or
		                        	// an empty list from getXMLData, the code stays empty, and the
		                        	// final else branch leaves the number without any prefix.
		                        	String currentIsoCode = getResources().getConfiguration().locale.getCountry();
		                        	List<CountryCode> countrycodes = new ArrayList<CountryCode>();
		                        	// The country list is read through getXMLData once for every
		                        	// 0-prefixed number.
		                        	countrycodes = getXMLData();
		                        	// 取得手機的國碼
		                        	for (int i = 0; i < countrycodes.size(); i++) {
		                        		if(countrycodes.get(i).getCountry().equals(currentIsoCode)) {
		                        			countryCodeString = countrycodes.get(i).getCode();
		                        			break;
		                        		}
		                        	}
		                        	
		                        	// 阿根廷的號碼有分 "9" 這個數字 所以格式是 國碼、"9"、號碼
		                        	if(countryCodeString.equals("54")) {
		                        		if(phoneNo.startsWith("9")) {
		                        			phoneNo = countryCodeString + phoneNo;
		                        		} else {
		                        			phoneNo = countryCodeString + "9" + phoneNo;
		                        		}
		                        	} else if(countryCodeString.equals("52")) {
		                        		if(phoneNo.startsWith("1")) {
		                        			phoneNo = countryCodeString + phoneNo;
		                        		} else {
		                        			phoneNo = countryCodeString + "1" + phoneNo;
		                        		}
		                        	} else if(countryCodeString.equals("886")) {
		                        		if(phoneNo.startsWith("9")) {
		                        			phoneNo = countryCodeString + phoneNo;
		                        		}
		                        	} else {
		                        		phoneNo = countryCodeString + phoneNo;
		                        	}		                        	
		                        	
		                        }
		                        
		                        boolean isMobileNumber = false;
		                        // A normalized number must have at least 10 characters to count as
		                        // mobile; shorter numbers are skipped entirely.
		                        if(phoneNo.length()>9) {
		                        	isMobileNumber = true;
		                        }
		                        
		                        // Deduplication is by normalized number, so the first contact that
		                        // has a given number keeps it. The same number on a later contact,
		                        // even written differently (for example "0912..." and
		                        // "+886912..."), adds nothing.
		                        if((contactCheckItem.containsKey(phoneNo)==false)&&(isMobileNumber==true)) {
		                        	contactCheckItem.put(phoneNo.toString(),"Y");
			                    	ContactList ContactItem = new ContactList();
			                    	ContactItem.setKind(3);
			                    	ContactItem.setName(contactNameString);
			                    	ContactItem.setFullPhone(phoneNo);
			                        ContactItem.setPhotoUri(contactPhotoURI);
			            			// The "null" text from a missing photo id is stored as an
			            			// empty photo id.
			            			if(!contactPhotoIdString.equals("null")) {
			            				ContactItem.setPhotoId(contactPhotoIdString);
			            			} else {
			            				ContactItem.setPhotoId("");
			            			}
			            			contactlists.add(ContactItem);
			                        // allNumber started at contactlists.size() (0 on this path),
			                        // so it stays equal to the list's size and can serve as the
			                        // denominator for the progress display.
			                        allNumber++;
		                        }
		                    } while (pCur.moveToNext());
		                }
		                pCur.close();
                    }
	            }
	        }
	        getContactCursor.close();
            return isHaveContact;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		/**
		 * If at least one number was kept, a runnable posted with a 300 ms delay shows the first
		 * progress step and posts the first batch. Otherwise the screen switches to the "no
		 * suggestion" state: a Leave button, no back button, and the try-later button visible.
		 */
		@Override
		protected void onPostExecute(Boolean isHaveContact) {
			super.onPostExecute(isHaveContact);
			if(contactCheckItem.size()>0&&isHaveContact==true) {
				// onPostExecute runs on the UI thread, so this Handler is bound to the main looper
				// and the runnable can touch views.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(nowNumber < allNumber) {
							addAddressBookTitleTextView.setText(getString(R.string.Notice_Search) + " - " + (Integer.valueOf(nowNumber)+1) + " / " + allNumber);
							// Progress is (nowNumber + 1) / allNumber × 100, truncated to an int.
							// At the start, with 250 numbers, the label reads "1 / 250" and the
							// bar is (1/250)×100 = 0.4 → 0.
							int progress = (int) ((float)(nowNumber+1) / (float)allNumber * 100);
							if(addAddressBookProgressBar.getProgress() != progress) {
						        addAddressBookProgressBar.setProgress(progress);
							}
						} else {
							addAddressBookTitleTextView.setText(getString(R.string.Notice_Nearing_completion));
					        addAddressBookProgressBar.setProgress(100);
						}
						getAddressBookList();
					}
				}, 300);
			} else {
				addAddressBookTitleTextView.setText(getString(R.string.Notice_Oops__No_suggestion_friend_now));
				
				actionbarButton.setVisibility(View.VISIBLE);
				actionbarButton.setText(getString(R.string.Button_Leave));
				actionbarBackButton.setVisibility(View.INVISIBLE);
				addAddressBookTryLatterButton.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	
	/**
	 * Posts one batch of numbers and returns the raw reply text, or null when an IOException
	 * occurs anywhere in the exchange.
	 */
	public class getAddressBookListTask extends AsyncTask<String, Void, String> {
		// 無結果則回傳 null
		@Override
		protected String doInBackground(String... urls) {
            String urlString = null;
            try {
	            URL aURL = new URL(urls[0]);
	            String content = urls[1];
	            // These calls set process-wide defaults on HttpsURLConnection: a TLS context with
	            // the default key and trust managers (init with null, null) and the strict
	            // hostname verifier. Every HTTPS connection opened afterwards in the process uses
	            // them, not only this one.
	            final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	    		SSLContext sslContext = null;
	    	    try {
	    	        sslContext = SSLContext.getInstance("TLS");
	    	        sslContext.init(null, null, new SecureRandom());
	    	    } catch(Exception e) {
	    	    	e.printStackTrace();
	    	    }
	    	    if(sslContext!=null) {
	    	    	HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());		
	    	    }	    	    
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				// Both timeouts are 200000 ms, i.e. 200 seconds each, so a stalled server can keep
				// the task busy for minutes before it returns null.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();

				// setDoOutput(true) is what permits getOutputStream. The form body is written and
				// closed before the response stream is read.
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();

                // For HTTP error statuses, getInputStream throws an IOException, which the catch
                // turns into a null result, so the caller sees the same thing as a network
                // failure.
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                
	            int current = 0;
	            // The reply is copied one byte at a time into a growing buffer (starting capacity
	            // 50), then decoded with the platform default charset.
	            while ((current = aBufferedInputStream.read()) != -1) {
	                    aByteArrayBuffer.append((byte) current);
	            }
	            urlString = new String(aByteArrayBuffer.toByteArray());
            }
            catch (IOException e)
            {
                Log.d("TAG", e.toString());
            }
			return urlString;
		}
		
		/**
		 * Skipped entirely while paused. A non-null reply is parsed by getAddressBookListResult. A
		 * null reply stops the batch chain with an error dialog whose OK leaves the screen.
		 */
		@Override
		protected void onPostExecute(final String result) {
			if(isOnPause==false) {
				if(result!=null) {
					getAddressBookListResult(result);
				} else {
					if(isUrlWrong.equals("false")) {
						final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
								if(isStart == true) {
						            Intent intent = new Intent(AddAddressBookActivity.this, IndexActivity.class);
						    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
								} else {
									finish();
								}
					        }
					    });    
						if(!isFinishing()) dialog.show();
					} else {
						final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
								if(isStart == true) {
						            Intent intent = new Intent(AddAddressBookActivity.this, IndexActivity.class);
						    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
								} else {
									finish();
								}
					        }
					    });    
						if(!isFinishing()) dialog.show();
					}
				}
			}
		}

	}
	
    /**
     * Handles one batch reply. Error text leads to a dialog. A JSON array is merged into
     * getJsonArray, and then either the next batch is posted or, after the last one, the lists are
     * built and shown.
     */
    public void getAddressBookListResult(String stringResponse) {
    	// 得到結果去 parse string
    	if(stringResponse.indexOf("Notice")>-1 && !stringResponse.trim().startsWith("[")) {
    		// Only this exact message sends the user to LoginActivity. Any other Notice text gives
    		// the generic connection error, with the usual isStart-dependent exit.
    		if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
    			final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
			            Intent intent = new Intent(AddAddressBookActivity.this, LoginActivity.class);
			    		startActivity(intent);
            			finish();
			        }
			    });
				if(!isFinishing()) dialog.show();
    		} else {
    			final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
						if(isStart == true) {
				            Intent intent = new Intent(AddAddressBookActivity.this, IndexActivity.class);
				    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						} else {
							finish();
						}
			        }
			    });
				if(!isFinishing()) dialog.show();
    		}
		} else {
			try {
				// Empty arrays are skipped. A non-empty reply is joined with what came before,
				// newest batch first. A JSONException is printed, and the batch then contributes
				// nothing while the chain carries on.
				JSONArray jsonArray = new JSONArray(stringResponse);
				if(jsonArray.length()>0){
					if(getJsonArray!=null) {
						// 合併清單
						getJsonArray = joinJSONArray(new JSONArray(stringResponse), getJsonArray);
					} else {
						getJsonArray = new JSONArray(stringResponse);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// Example: after the first of three batches for 250 numbers, nowNumber is 102, so the
			// label reads "103 / 250" and the bar is (103/250)×100 = 41.2 → 41.
			if(nowNumber < allNumber) {
				addAddressBookTitleTextView.setText(getString(R.string.Notice_Search) + " - " + (Integer.valueOf(nowNumber)+1) + " / " + allNumber);
				int progress = (int) ((float)(nowNumber+1) / (float)allNumber * 100);
				addAddressBookProgressBar.setProgress(progress);
			} else {
				addAddressBookTitleTextView.setText(getString(R.string.Notice_Nearing_completion));
		        addAddressBookProgressBar.setProgress(100);
			}
			
			// The next batch goes out only after this reply has been handled, which keeps requests
			// strictly one at a time.
			if(nowNumber < allNumber) {
				getAddressBookList();
			} else if(getJsonArray.length()>0) {
				// sociallists is rebuilt from scratch. socialsearchlists is cleared now and
				// refilled by the SearchSocialList call below.
				sociallists = new ArrayList<SocialList>();
				socialsearchlists.clear();
				List<SocialList> friendsociallists = new ArrayList<SocialList>();
				List<SocialList> focuzngsociallists = new ArrayList<SocialList>();
				try {
					for(int i=0;i<getJsonArray.length();i++) {
						JSONObject jsonObject = (JSONObject) getJsonArray.opt(i);
						// 已經是好友 talmera_have=1，不是好友 talmera_have=0
						if(jsonObject.getString("talmera_have").equals("1")) {
							if(!socialHaveItem.containsKey("social"+jsonObject.getString("user_id"))) {
								socialHaveItem.put("social"+jsonObject.getString("user_id"),"Y");								
								if(!jsonObject.isNull("name_first")) {
									SocialList SocialItem = new SocialList();
									//頭像
									if(!jsonObject.isNull("headphoto_src")) {
										SocialItem.setHeadphotosrc(jsonObject.getString("headphoto_src"));
									} else {
										SocialItem.setHeadphotosrc("");
									}
									// 名字
									SocialItem.setName(TalmeraHelper.checkName(this, jsonObject.getString("name_last"), jsonObject.getString("name_first")));
									// isfix
									SocialItem.setIsfix(true);
									// userId
									SocialItem.setUserId(jsonObject.getInt("user_id"));
									// agree_have "1" stores "have" as the row's introduction,
									// anything else "not".
									if(jsonObject.getString("agree_have").equals("1")) {
										SocialItem.setIntroduction("have");
									} else {
										SocialItem.setIntroduction("not");
									}
									// related_type 2: I invited this user earlier, so the row offers Revoke
									if(jsonObject.getString("related_type").equals("2")) {
										socialSendItem.put("social"+jsonObject.getString("user_id"),"Y");
									}
									SocialItem.setKind(3);
									friendsociallists.add(SocialItem);
								}
							}
						} else {
							// Non-members are keyed by fullphone; only the first entry for a
							// number is used. invite_have "1" records the number in
							// talmeraSendItem, so the row starts out as already invited.
							if(!talmeraHaveItem.containsKey(jsonObject.getString("fullphone"))) {
								talmeraHaveItem.put(jsonObject.getString("fullphone"),"Y");
								if(jsonObject.getString("invite_have").equals("1")) {
									talmeraSendItem.put(jsonObject.getString("fullphone"),"Y");
								}
							}
						}
					}
					if(friendsociallists.size()>0) {
						// 把清單按照字母排序
						Collections.sort(friendsociallists);
						// 開始塞資料到 List
						SocialList SocialItem = new SocialList();
						// The first header's count is the size of socialHaveItem.
						SocialItem.setName(getString(R.string.Title_Friend_from_phone_contacts) + " - " + socialHaveItem.size());
						SocialItem.setKind(0);
						sociallists.add(SocialItem);
						for(int i=0;i<friendsociallists.size();i++) {
							sociallists.add(friendsociallists.get(i));
						}
						
					}
					if(talmeraHaveItem.size()>0) {
						// Walks contactlists in contact order and builds a kind 4 row for every
						// contact whose number the reply lists as a non-member. The row shows the
						// local contact name and photo URI, and the phone number is kept as
						// originalName.
						for(int i=0;i<contactlists.size();i++) {
							String checkString = contactlists.get(i).fullphone;
							if(talmeraHaveItem.containsKey(checkString)) {
								String headphotoString = contactlists.get(i).photouri.toString();
								String nameString = contactlists.get(i).name;
								SocialList SocialItem = new SocialList();
								SocialItem.setHeadphotosrc(headphotoString);
								SocialItem.setName(nameString);
								SocialItem.setOriginalName(checkString);
								if(talmeraSendItem.containsKey(checkString)) {
									SocialItem.setIntroduction("have");
								} else {
									SocialItem.setIntroduction("not");
								}
								SocialItem.setKind(4);
								focuzngsociallists.add(SocialItem);
							}
						}
						if(focuzngsociallists.size()>0) {
							// 把清單按照字母排序
							Collections.sort(focuzngsociallists);
							// 開始塞資料到 List
							SocialList SocialItem = new SocialList();
							// The second header's count is the number of kind 4 rows actually
							// built.
							SocialItem.setName(getString(R.string.Title_More_friends) + " - " + focuzngsociallists.size());
							SocialItem.setKind(0);
							sociallists.add(SocialItem);
							for(int i=0;i<focuzngsociallists.size();i++) {
								sociallists.add(focuzngsociallists.get(i));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 先執行搜尋，顯示搜尋的結果
				SearchSocialList();
				
				// Shows the list area and the Completed button. The back button is hidden from
				// this point on, in every flow.
				socialHaveLinearLayout.setVisibility(View.VISIBLE);
				actionbarButton.setVisibility(View.VISIBLE);				
				actionbarBackButton.setVisibility(View.INVISIBLE);
			} else {
				// Every batch replied, but with nothing usable: the screen switches to the "no
				// friends from contacts" state with Leave and try-later.
				addAddressBookTitleTextView.setText(getString(R.string.Notice_Currently_no_friend_from_phone_contacts));
				
				actionbarButton.setVisibility(View.VISIBLE);
				actionbarButton.setText(getString(R.string.Button_Leave));
				actionbarBackButton.setVisibility(View.INVISIBLE);
				addAddressBookTryLatterButton.setVisibility(View.VISIBLE);
			}			
				
		}
	}
	
	/**
	 * Rebuilds socialsearchlists from sociallists using the trimmed search text, then refreshes or
	 * creates the adapter. If no row matches, a single kind 0 notice row is listed instead.
	 */
	private void SearchSocialList() {
		socialsearchlists.clear();
		if(sociallists.size()>0) {
			EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			// The trimmed text is written back into the box, which fires afterTextChanged. For
			// example, "  ann " becomes "ann".
			searchEditText.setText(searchEditText.getText().toString().trim());
			String searchString = searchEditText.getText().toString();
			if(searchString.length()>0) {
				for(int i=0;i<sociallists.size();i++) {
					// Case-insensitive substring match on each row's name, keeping the order of
					// sociallists. Header rows are tested like any other row, so a header stays
					// only if its own text matches. For example, "an" keeps "Anna" and "Brian".
					if(sociallists.get(i).name.toLowerCase().indexOf(searchString.toLowerCase())>-1) {
						socialsearchlists.add(sociallists.get(i));
					}
				}
			} else {
				for(int i=0;i<sociallists.size();i++) {
					socialsearchlists.add(sociallists.get(i));
				}				
			}
		}
		
		// When nothing matches, a single kind 0 row with the "no related object" text is shown
		// instead of an empty list.
		if(socialsearchlists.size()<=0) {
            SocialList SocialItem = new SocialList();
		    SocialItem.setKind(0);
		    SocialItem.setName(getString(R.string.Notice_No_related_object));
		    socialsearchlists.add(SocialItem);
		}
		
		// The adapter is created from socialsearchlists on the first call only; later calls just
		// notify it after the shared list has been refilled.
		if(addAddressBookListAdapter==null) {
			addAddressBookListAdapter = new AddAddressBookListAdapter(this, socialsearchlists);
			socialListView.setAdapter(addAddressBookListAdapter);
		} else {
			addAddressBookListAdapter.notifyDataSetChanged();
		}
	}
	
    /**
     * Concatenates two arrays of JSONObjects by writing both into one JSON text and parsing it
     * again: mData [{a}] and array [{b},{c}] give "[{a},{b},{c}]". The caller only passes a
     * non-empty first array. Any exception, including a non-object element, makes the result null.
     */
    public static JSONArray joinJSONArray(JSONArray mData,JSONArray array){      
    	StringBuffer buffer = new StringBuffer();  
    	JSONArray array1 = null;
    	try{      
    		int len = mData.length();
    		for(int i=0;i<len;i++){   
    			JSONObject obj = (JSONObject) mData.get(i);
    			if (i == len - 1) {  
    				buffer.append(obj.toString());  
    			} else {  
    				buffer.append(obj.toString()).append(",");  
    			}  
    		}

    		int len1 = array.length();
    		// The comma between the two parts is added only when the second array has elements, so
    		// joining [{a}] with [] gives "[{a}]".
    		if(len1>0){ 
    			buffer.append(",");
    		}
    		for(int i=0;i<len1;i++){   
    			JSONObject obj = (JSONObject) array.get(i);
    			if (i == len1 - 1) {
    				buffer.append(obj.toString());
    			} else {
    				buffer.append(obj.toString()).append(",");
    			}
    		}

    		buffer.insert(0, "[").append("]");  
    		array1 = new JSONArray(buffer.toString());
    	}catch(Exception e){
    		
    	}
    	return array1;

    }
    
    // 取消邀請
    public void retakeFriend(int ObjectId, int listViewIndex) {
		// Clears the sent state for this user right away, then posts the revoke; retakeFriendTask
		// puts the state back if the request fails. When offline, nothing is sent and the map is
		// left untouched.
		try {
			if(isInternetWorking){
				 if(socialSendItem.containsKey("social"+String.valueOf(ObjectId))) {
					 socialSendItem.remove("social"+String.valueOf(ObjectId));
				 }
				 
				 // 呼叫遠端 API
				 retakeFriendTask retakeFriend = new retakeFriendTask();
				 // The user id also goes in params[2] so the task can hand it back to
				 // onPostExecute together with the reply.
				 String[] params =new String[3];
				 String postUrl     = "https://api.social-app.example/social/friendaskretake";
				 String postPar     = "user_id=" + defaultUserId + "&object=" + ObjectId + "&code=" + defaultTokenCode + "&t=0";
				 params[0] = postUrl;
				 params[1] = postPar;
				 params[2] = String.valueOf(ObjectId);
				 retakeFriend.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				// Offline, no request is made and the row's fixButton is re-enabled. This happens
				// when the dialog shown here is closed, by OK or otherwise, or at once when
				// another dialog is already open.
				if(!isOnDiaLog) {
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
					positiveButton.setOnClickListener(new OnClickListener() {
				        @Override
				        public void onClick(View v) {
				            dialog.dismiss();
							updateViewButtonEnabled(getIndex, R.id.fixButton, true);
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
					updateViewButtonEnabled(getIndex, R.id.fixButton, true);
				}
			};
		} catch(Exception e1){
			Log.e("UseSAX",e1.getMessage());
		}
    }
    
    // 取消邀請的 API
    public class retakeFriendTask extends AsyncTask<String, Void, List<String>> {
    	// 回傳結果 (無結果則為 null) 與對象
		@Override
		protected List<String> doInBackground(String... urls) {
            // Same HTTPS POST routine as the batch task. Returns a two-element list: index 0 is
            // the reply text or null, index 1 is the object id taken from params[2].
            String urlString = null;
            List<String> aresultList = new ArrayList<String>();
            try {
	            URL aURL = new URL(urls[0]);
	            String content = urls[1];
	            final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	    		SSLContext sslContext = null;
	    	    try {
	    	        sslContext = SSLContext.getInstance("TLS");
	    	        sslContext.init(null, null, new SecureRandom());
	    	    } catch(Exception e) {
	    	    	e.printStackTrace();
	    	    }
	    	    if(sslContext!=null) {
	    	    	HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());		
	    	    }	    	    
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();

                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                
	            int current = 0;
	            while ((current = aBufferedInputStream.read()) != -1) {
	                    aByteArrayBuffer.append((byte) current);
	            }
	            
	            urlString = new String(aByteArrayBuffer.toByteArray());
            }
            catch (IOException e)
            {
                Log.d("TAG", e.toString());
            }
            aresultList.add(0,urlString);
            aresultList.add(1, urls[2]);
			return aresultList;
		}
		
		/**
		 * Skipped while paused. A null reply puts back the socialSendItem entry that retakeFriend
		 * removed, so the row shows the invitation again. Only one error dialog is shown at a
		 * time; when one is already open, the list is refreshed at once instead.
		 */
		@Override
		protected void onPostExecute(List<String> resultList) {
			final String result = resultList.get(0);
    		final String object = resultList.get(1);
        		
			if(isOnPause==false) {
	    		if(result!=null) {
	    			retakeFriendResult(result, object);
	        	} else {
            		if(socialSendItem.containsKey("social"+object)==false) {
            			socialSendItem.put("social"+object,"Y");
            		}
	        		
        			if(!isOnDiaLog) {
        				isOnDiaLog = true;
        				
        				final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
        		        		addAddressBookListAdapter.notifyDataSetChanged();
        		        		isOnDiaLog = false;
        			        }
        			    });    
        				// Closing the dialog with back or an outside tap runs the OK handler too,
        				// so the list is refreshed and isOnDiaLog is reset either way.
        				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        					public void onCancel(DialogInterface d) {
        						positiveButton.performClick();
        					}
        				});
        				if(!isFinishing()) dialog.show();
        			} else {
        				addAddressBookListAdapter.notifyDataSetChanged();
        			}	        		
	        	}
			}
		}
		
    }
    
    /**
     * Any reply containing "Notice" counts as a failure and puts back the sent state. Only the
     * illegal-request message shows a dialog (leading to login); other Notice replies just restore
     * the map entry. Any other reply is success and refreshes the list.
     */
    public void retakeFriendResult(String stringResponse, String object) {
    	// 得到結果去 parse string
    	if(stringResponse.indexOf("Notice")>-1) {
    		if(socialSendItem.containsKey("social"+object)==false) {
    			socialSendItem.put("social"+object,"Y");
    		}
    		
    		if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
    			final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
			            Intent intent = new Intent(AddAddressBookActivity.this, LoginActivity.class);
			    		startActivity(intent);
        		    	finish();
			        }
			    });
				if(!isFinishing()) dialog.show();
    		}
		} else {
			addAddressBookListAdapter.notifyDataSetChanged();
		}
    }
    
    /**
     * object is the contact's normalized phone number from the kind 4 row. The number is marked as
     * invited in talmeraSendItem before the request; inviteTalmeraTask removes the mark again if
     * the request fails.
     */
    public void inviteTalmera(String object, String objectName, int listViewIndex) {
		try {
			if(isInternetWorking){
				 if(talmeraSendItem.containsKey(object)==false) {
					 talmeraSendItem.put(object,"Y");
				 }
				
				 // 呼叫遠端 API
				 inviteTalmeraTask inviteTalmera = new inviteTalmeraTask();
				 String[] params =new String[3];
				 String postUrl     = "https://api.social-app.example/social/appaskinvite";
				 // object_name is URL-encoded because contact names can contain non-ASCII
				 // characters, which the ASCII-only body would otherwise mangle. locale comes from
				 // a string resource, so it follows the app's resource locale.
				 String postPar     = "user_id=" + defaultUserId + "&object=" + object + "&object_name=" + URLEncoder.encode(objectName, "utf-8") + "&code=" + defaultTokenCode + "&locale=" + getString(R.string.Notice_locale) + "&t=0";
				 params[0] = postUrl;
				 params[1] = postPar;
				 params[2] = object;
				 inviteTalmera.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				if(!isOnDiaLog) {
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
					positiveButton.setOnClickListener(new OnClickListener() {
				        @Override
				        public void onClick(View v) {
				            dialog.dismiss();
							updateViewButtonEnabled(getIndex, R.id.fixButton, true);
	        		    	isOnDiaLog = false;
				        }
				    });    
					// As in the other action methods, a cancelled dialog runs the OK handler, so
					// the row's fixButton is re-enabled and isOnDiaLog is cleared.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					dialog.show();
				} else {
					final int getIndex = listViewIndex;
					updateViewButtonEnabled(getIndex, R.id.fixButton, true);
				}
			};
		} catch(Exception e1){
			Log.e("UseSAX",e1.getMessage());
		}
    }    
    
    public class inviteTalmeraTask extends AsyncTask<String, Void, List<String>> {
    	// 回傳結果 (無結果則為 null) 與對象
		@Override
		protected List<String> doInBackground(String... urls) {
            String urlString = null;
            List<String> aresultList = new ArrayList<String>();
            try {
	            URL aURL = new URL(urls[0]);
	            String content = urls[1];
	            final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	    		SSLContext sslContext = null;
	    	    try {
	    	        sslContext = SSLContext.getInstance("TLS");
	    	        sslContext.init(null, null, new SecureRandom());
	    	    } catch(Exception e) {
	    	    	e.printStackTrace();
	    	    }
	    	    if(sslContext!=null) {
	    	    	HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());		
	    	    }	    	    
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();

                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                
	            int current = 0;
	            while ((current = aBufferedInputStream.read()) != -1) {
	                    aByteArrayBuffer.append((byte) current);
	            }
	            
	            urlString = new String(aByteArrayBuffer.toByteArray());
            }
            catch (IOException e)
            {
                Log.d("TAG", e.toString());
            }
            aresultList.add(0,urlString);
            aresultList.add(1, urls[2]);
			return aresultList;
		}
		
		@Override
		protected void onPostExecute(List<String> resultList) {
			// A null reply removes the phone number from talmeraSendItem, so the row no longer
			// shows as invited; the error dialog follows the same one-at-a-time rule.
			final String result = resultList.get(0);
    		final String object = resultList.get(1);
        		
			if(isOnPause == false) {
	    		if(result!=null) {
	    			inviteTalmeraResult(result, object);
	        	} else {
            		if(talmeraSendItem.containsKey(object)==true) {
            			talmeraSendItem.remove(object);
            		}
	        		
        			if(!isOnDiaLog) {
        				isOnDiaLog = true;
        				
        				final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
        		        		addAddressBookListAdapter.notifyDataSetChanged();
        		        		isOnDiaLog = false;
        			        }
        			    });    
        				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        					public void onCancel(DialogInterface d) {
        						positiveButton.performClick();
        					}
        				});
        				if(!isFinishing()) dialog.show();
        			} else {
        				addAddressBookListAdapter.notifyDataSetChanged();
        			}	        		
	        	}
			}
		}
		
    }    
    
    /**
     * A reply containing "Notice" removes the invited mark. Only the illegal-request message leads
     * to a login dialog. Any other reply refreshes the list.
     */
    public void inviteTalmeraResult(String stringResponse, String object) {
    	// 得到結果去 parse string
    	if(stringResponse.indexOf("Notice")>-1) {
    		if(talmeraSendItem.containsKey(object)==true) {
    			talmeraSendItem.remove(object);
    		}
    		
    		if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
    			final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
			            Intent intent = new Intent(AddAddressBookActivity.this, LoginActivity.class);
			    		startActivity(intent);
        		    	finish();
			        }
			    });
				if(!isFinishing()) dialog.show();
    		}
		} else {
			addAddressBookListAdapter.notifyDataSetChanged();
		}
    }    
    
    /**
     * Marks the user in socialAgreeItem before posting the agree request; agreeFriendTask removes
     * the mark if the request fails. When offline, only the row's button is re-enabled.
     */
    public void agreeFriend(int ObjectId, int listViewIndex) {
		try {
			if(isInternetWorking){
				 if(socialAgreeItem.containsKey("social"+String.valueOf(ObjectId))==false) {
					 socialAgreeItem.put("social"+String.valueOf(ObjectId),"Y");
				 }
				
				 // 呼叫遠端 API
				 agreeFriendTask agreeFriend = new agreeFriendTask();
				 String[] params =new String[3];
				 String postUrl     = "https://api.social-app.example/social/friendaskagree";
				 String postPar     = "user_id=" + defaultUserId + "&object=" + ObjectId + "&code=" + defaultTokenCode + "&t=0";
				 params[0] = postUrl;
				 params[1] = postPar;
				 params[2] = String.valueOf(ObjectId);
				 agreeFriend.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				if(!isOnDiaLog) {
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
					positiveButton.setOnClickListener(new OnClickListener() {
				        @Override
				        public void onClick(View v) {
				            dialog.dismiss();
							updateViewButtonEnabled(getIndex, R.id.fixButton, true);
	        		    	isOnDiaLog = false;
				        }
				    });    
					// A cancelled dialog runs the OK handler, so the row's button and isOnDiaLog
					// are reset however the dialog is closed.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					dialog.show();
				} else {
					final int getIndex = listViewIndex;
					updateViewButtonEnabled(getIndex, R.id.fixButton, true);
				}
			};
		} catch(Exception e1){
			Log.e("UseSAX",e1.getMessage());
		}
    }    
    
    public class agreeFriendTask extends AsyncTask<String, Void, List<String>> {
    	// 回傳結果 (無結果則為 null) 與對象
		@Override
		protected List<String> doInBackground(String... urls) {
            String urlString = null;
            List<String> aresultList = new ArrayList<String>();
            try {
	            URL aURL = new URL(urls[0]);
	            String content = urls[1];
	            final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	    		SSLContext sslContext = null;
	    	    try {
	    	        sslContext = SSLContext.getInstance("TLS");
	    	        sslContext.init(null, null, new SecureRandom());
	    	    } catch(Exception e) {
	    	    	e.printStackTrace();
	    	    }
	    	    if(sslContext!=null) {
	    	    	HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());		
	    	    }	    	    
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();

                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                
	            int current = 0;
	            while ((current = aBufferedInputStream.read()) != -1) {
	                    aByteArrayBuffer.append((byte) current);
	            }
	            
	            urlString = new String(aByteArrayBuffer.toByteArray());
            }
            catch (IOException e)
            {
                Log.d("TAG", e.toString());
            }
            aresultList.add(0,urlString);
            aresultList.add(1, urls[2]);
			return aresultList;
		}
		
		/**
		 * A null reply removes the agree mark, then either shows the single error dialog or, if
		 * one is already open, refreshes the list directly.
		 */
		@Override
		protected void onPostExecute(List<String> resultList) {
			final String result = resultList.get(0);
    		final String object = resultList.get(1);
        		
			if(isOnPause==false) {
	    		if(result!=null) {
	    			agreeFriendResult(result, object);
	        	} else {
            		if(socialAgreeItem.containsKey("social"+object)) {
            			socialAgreeItem.remove("social"+object);
            		}
	        		
        			if(!isOnDiaLog) {
        				isOnDiaLog = true;
        				
        				final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
        		        		addAddressBookListAdapter.notifyDataSetChanged();
        		        		isOnDiaLog = false;
        			        }
        			    });    
        				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        					public void onCancel(DialogInterface d) {
        						positiveButton.performClick();
        					}
        				});
        				if(!isFinishing()) dialog.show();
        			} else {
        				addAddressBookListAdapter.notifyDataSetChanged();
        			}	        		
	        	}
			}
		}
		
    }    
    
    /**
     * A reply containing "Notice" removes the agree mark. Only the illegal-request message leads
     * to a login dialog. Any other reply refreshes the list.
     */
    public void agreeFriendResult(String stringResponse, String object) {
    	// 得到結果去 parse string
    	if(stringResponse.indexOf("Notice")>-1) {
    		if(socialAgreeItem.containsKey("social"+object)) {
    			socialAgreeItem.remove("social"+object);
    		}
    		
    		if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
    			final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
			            Intent intent = new Intent(AddAddressBookActivity.this, LoginActivity.class);
			    		startActivity(intent);
        		    	finish();
			        }
			    });
				if(!isFinishing()) dialog.show();
    		}
		} else {
			addAddressBookListAdapter.notifyDataSetChanged();
		}
    }    
    
    /**
     * Marks the user in socialSendItem before posting the friend invite; inviteFriendTask removes
     * the mark if the request fails. This is the opposite bookkeeping to retakeFriend, which
     * removes first and puts back on failure.
     */
    public void inviteFriend(int ObjectId, int listViewIndex) {
		try {
			if(isInternetWorking){
				 if(socialSendItem.containsKey("social"+String.valueOf(ObjectId))==false) {
					 socialSendItem.put("social"+String.valueOf(ObjectId),"Y");
				 }
				
				 // 呼叫遠端 API
				 inviteFriendTask inviteFriend = new inviteFriendTask();
				 String[] params =new String[3];
				 String postUrl     = "https://api.social-app.example/social/friendaskinvite";
				 String postPar     = "user_id=" + defaultUserId + "&object=" + ObjectId + "&code=" + defaultTokenCode + "&t=0";
				 params[0] = postUrl;
				 params[1] = postPar;
				 params[2] = String.valueOf(ObjectId);
				 inviteFriend.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				if(!isOnDiaLog) {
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
					positiveButton.setOnClickListener(new OnClickListener() {
				        @Override
				        public void onClick(View v) {
				            dialog.dismiss();
							updateViewButtonEnabled(getIndex, R.id.fixButton, true);
	        		    	isOnDiaLog = false;
				        }
				    });    
					// A cancelled dialog runs the OK handler, so the fixButton and isOnDiaLog are
					// reset however the dialog is closed.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					dialog.show();
				} else {
					final int getIndex = listViewIndex;
					updateViewButtonEnabled(getIndex, R.id.fixButton, true);
				}
			};
		} catch(Exception e1){
			Log.e("UseSAX",e1.getMessage());
		}
    }    
    
    public class inviteFriendTask extends AsyncTask<String, Void, List<String>> {
    	// 回傳結果 (無結果則為 null) 與對象
		@Override
		protected List<String> doInBackground(String... urls) {
            String urlString = null;
            List<String> aresultList = new ArrayList<String>();
            try {
	            URL aURL = new URL(urls[0]);
	            String content = urls[1];
	            final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	    		SSLContext sslContext = null;
	    	    try {
	    	        sslContext = SSLContext.getInstance("TLS");
	    	        sslContext.init(null, null, new SecureRandom());
	    	    } catch(Exception e) {
	    	    	e.printStackTrace();
	    	    }
	    	    if(sslContext!=null) {
	    	    	HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());		
	    	    }	    	    
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();

                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                
	            int current = 0;
	            while ((current = aBufferedInputStream.read()) != -1) {
	                    aByteArrayBuffer.append((byte) current);
	            }
	            
	            urlString = new String(aByteArrayBuffer.toByteArray());
            }
            catch (IOException e)
            {
                Log.d("TAG", e.toString());
            }
            aresultList.add(0,urlString);
            aresultList.add(1, urls[2]);
			return aresultList;
		}
		
		/**
		 * A null reply removes the sent mark that inviteFriend added, then shows the single error
		 * dialog or refreshes the list directly.
		 */
		@Override
		protected void onPostExecute(List<String> resultList) {
			final String result = resultList.get(0);
    		final String object = resultList.get(1);
        		
			if(isOnPause==false) {
	    		if(result!=null) {
	    			inviteFriendResult(result, object);
	        	} else {
            		if(socialSendItem.containsKey("social"+object)) {
            			socialSendItem.remove("social"+object);
            		}
	        		
        			if(!isOnDiaLog) {
        				isOnDiaLog = true;
        				
        				final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
        		        		addAddressBookListAdapter.notifyDataSetChanged();
        		        		isOnDiaLog = false;
        			        }
        			    });    
        				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        					public void onCancel(DialogInterface d) {
        						positiveButton.performClick();
        					}
        				});
        				if(!isFinishing()) dialog.show();
        			} else {
        				addAddressBookListAdapter.notifyDataSetChanged();
        			}	        		
	        	}
			}
		}
		
    }    
    
    /**
     * A reply containing "Notice" removes the sent mark. Only the illegal-request message leads to
     * a login dialog. Any other reply refreshes the list.
     */
    public void inviteFriendResult(String stringResponse, String object) {
    	// 得到結果去 parse string
    	if(stringResponse.indexOf("Notice")>-1) {
    		if(socialSendItem.containsKey("social"+object)) {
    			socialSendItem.remove("social"+object);
    		}
    		
    		if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
    			final Dialog dialog = new Dialog(AddAddressBookActivity.this);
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
			            Intent intent = new Intent(AddAddressBookActivity.this, LoginActivity.class);
			    		startActivity(intent);
        		    	finish();
			        }
			    });
				if(!isFinishing()) dialog.show();
    		}
		} else {
			addAddressBookListAdapter.notifyDataSetChanged();
		}
    }    
	
	/**
	 * Registered in onResume and unregistered in onPause. Every broadcast it receives, whatever
	 * its action, just reruns checkNetworkStatus.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
    		Log.e("internetStateMonitorReceiver", "is internetStateMonitorReceiver");
    		checkNetworkStatus();
        }
    }
	
	/**
	 * Decides whether a mobile or Wi-Fi network is usable, stores the result in the "isUrlWrong"
	 * preference and in isUrlWrong, and then sets isInternetWorking, which every request method
	 * checks before posting.
	 */
	private void checkNetworkStatus() {
		boolean result = false;
		
		// Get the Connectivity Manager
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		//check for Mobile 3G or GPRS connection
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		//check for Wi-Fi connection
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// 如果 mobile 或 wifi 任何一個為連線中
		if ( ( mobile != null && mobile.isConnected()) || ( wifi != null && wifi.isConnected())  ) {
			// 如果沒有 mobile，看 wifi 是否可連線
			if( mobile == null ) {
				// mobile is null here, so the outer test can only have passed through a connected
				// Wi-Fi network; wifi is therefore non-null at this point.
				if(!wifi.isAvailable()) {
					result = false;
				} else {
					result = true;
				}
			} else {
				// Beyond being connected, at least one of the two networks must also report itself
				// available for the result to be true.
				if(!mobile.isAvailable() && !wifi.isAvailable()){
					result = false;
				} else {
					result = true;
				}
			}
		} else {
			result = false;
		}
		
		// 暫時變數
		SharedPreferences settings = this.getSharedPreferences("UserDefaultGet", 0);
		// The stored flag defaults to "true". Offline writes "false"; online removes the key so
		// later reads fall back to "true". Each write happens only when the value would change,
		// and the field is read again after the commit.
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		if(result == false) {
			if(!isUrlWrong.equals("false")) {
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		} else {
			if(!isUrlWrong.equals("true")) {
				SharedPreferences.Editor PE = settings.edit();
				PE.remove("isUrlWrong");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		
		// 網路狀態結果
		isInternetWorking = result;
		
		// isInternetWorking is assigned only after isUrlWrong, so code that sees it false can rely
		// on isUrlWrong being set.
		if(isInternetWorking) {
			Log.e("checkNetworkStatus", "連線");
		} else {
			Log.e("checkNetworkStatus", "網路連線錯誤");
			
		}
	}
	
	/**
	 * Chooses the tap action from the row's kind. Taps on header or notice rows (kind 0) and on
	 * kinds 7 and 8 do nothing.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A kind 4 row (a contact who is not a member) only shows a tip dialog with the contact's
		// name filled into the message; the tap sends nothing.
		if(socialsearchlists.get(arg2).kind == 4) {
			final Dialog dialog = new Dialog(AddAddressBookActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
			
			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Tip));
			
			TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice_Use_SMS_to_invite___without_cost, socialsearchlists.get(arg2).name));
			
			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.Button_OK));
			positiveButton.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            dialog.dismiss();
		        }
		    });    
			dialog.show();
		} else if(socialsearchlists.get(arg2).kind == 0||socialsearchlists.get(arg2).kind == 8||socialsearchlists.get(arg2).kind == 7) {
			// 空 或 最後 不動作
		} else if(socialsearchlists.get(arg2).kind == 4) {
			
		} else {
			// Rows of other kinds, such as the kind 3 member rows, open UserActivity. name, userid
			// and headphotosrc are passed through String.valueOf, so a null field arrives as the
			// text "null".
			Intent intent = new Intent(AddAddressBookActivity.this, UserActivity.class);
			intent.putExtra("UserText", String.valueOf(socialsearchlists.get(arg2).name));
			intent.putExtra("UserId", String.valueOf(socialsearchlists.get(arg2).userid));
			intent.putExtra("UserHeadphoto", String.valueOf(socialsearchlists.get(arg2).headphotosrc));
    		startActivity(intent);
		}
	}
	
	/*
	 * 變換 button enabled 的狀態
	 */
	@SuppressWarnings("deprecation")
	private void updateViewButtonEnabled(final int index, final int ButtonId, final boolean state) {
        // Turns an adapter position into a child index of the ListView, which holds only on-screen
        // rows. For example, position 12 with first visible position 10 is child 2. A row that is
        // off screen gives null, and nothing changes.
        View v = socialListView.getChildAt(index - socialListView.getFirstVisiblePosition());
 
        if(v == null) {
            return;
        }
 
        // The button is looked up inside that row's view, so only rows whose layout contains
        // ButtonId are affected.
        final Button enabledButton = (Button) v.findViewById(ButtonId);
        
        if (enabledButton == null) {
            return;
        }else{
        	enabledButton.setEnabled(state);
        }
    }
	
	/**
	 * 從xml 檔取得國碼
	 */
	private List<CountryCode> getXMLData() {
		// getClass().getResourceAsStream with a relative name looks for country_code.xml next to
		// this class in its package. Any failure, including a missing resource, is logged, and an
		// empty list is returned, which leaves numbers without a country code.
		List<CountryCode> countrycodes = new ArrayList<CountryCode>();
		try {
			InputStream inStream = getClass().getResourceAsStream("country_code.xml");
			countrycodes = CountryCodeSAXParseXML.readXML(inStream);
		} catch(Exception e){
			Log.e("UseSAX",e.getMessage());
		}
		return countrycodes;
	}

	/**
	 * 回傳聯絡人 Id 所對應的頭像 Uri
	 */
	public Uri getPhotoUri(String contactIdString) 
	{ 
		// Queries the Data table only to check whether this contact has a photo row. If it does,
		// the URI is built separately rather than read from the cursor.
		try { 
			Cursor cur = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=" + contactIdString + " AND " + ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/photo'", null, null);
			if (cur == null) { 
				return null; 
			} 
			// No photo row (or a null cursor) gives null, and that null becomes the ContactList
			// photo URI in takeAddressBookTask.
			if (cur.moveToFirst() == false) { 
				cur.close();
				return null; 
			} 
			cur.close();
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactIdString));
			Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			return photoUri; 		
		} catch(Exception e) { 
			e.printStackTrace(); 
			return null; 
		}
	}
	
}
