/*
 * Composes and posts a feed entry: a message, an optional photo from the gallery picker, a mask
 * flag, and an audience, place and lifetime chosen on other screens and read back from the
 * "UserDefaultGet" prefs and from serialized HashMaps in the private "data" dir. Each edit of the
 * text rebuilds a suggestion list for the word at the cursor from one list downloaded in onCreate.
 * Choosing a suggestion rewrites that word, adds it to both the tag maps and the audience maps,
 * and saves the audience back so the audience screen sees the same set. The put button builds a
 * form-encoded body and posts it on a background task, with isOnFeedPut blocking a second post
 * until the reply. A successful post clears the saved audience and place and returns to
 * IndexActivity, and a network receiver lives from onResume to onPause.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 發佈動態: the post composer. ParticipantPutActivity opens it (no extras) after the audience is chosen.
 * What the pickers chose comes back through the prefs "UserDefaultGet" and the files in getDir("data"):
 * the audience (Participant*Count / Participant*Item, ParticipantPutActivity), the place (LocationString,
 * LocationX = lat, LocationY = lng, LocationPutActivity) and the lifetime and open time (LifetimeCount /
 * LifetimeClass, OpentimeCount / OpentimeClass, the CircleView dial built here); getSetList() reads them.
 * A word typed with @ (friend or fan), # (focus or status) or $ (beta) offers suggestions (hashTagListAdapter);
 * a chosen tag joins the audience and is passed to ParticipantPutActivity as its six Gson maps.
 *
 * Server: GET /social/particiapntputlist (the suggestions), POST /feed/put on CommonUtilities.SERVER_URL.
 */
public class FeedPutActivity extends Activity {
	/**
	 * Shows the lifetime and open time. onCreate fills it once from lifetimeString(), and tapping
	 * it opens the dial with the current values.
	 */
	public TextView feedLifetimeTextView;
	private EditText feedPutMessageEditText;
	private Button actionbarButton, feedPutParticipantButton, feedPutLocationButton;
	private ImageButton feedPutMaskImageButton;
	private ImageView feedPutPhotoImageView;
	private CircleView feedPutCircleView;
	private ListView hashTagListView;
	/**
	 * The adapter is built over the same hashtags list object. SearchHashTagList clears and
	 * refills that list in place and then calls notifyDataSetChanged, so the list must never be
	 * replaced by a new one.
	 */
	private hashTagListAdapter hashTagAdapter;
	private List<hashTag> hashtags = new ArrayList<hashTag>();
	// the word being tagged: its start in the text
	private int hashTagStartIndex = -1;
	// particiapntputlist: friends 1, fans 2, focuses 3, betas 4, statuses 6
	public ArrayList jsonArrayList = new ArrayList();

	// 文字中的標籤 (ParticipantPutActivity marks them): user id -> name, focus -> focus, lowercase focus, status, lowercase status, beta id -> name
	public LinkedHashMap<String, String> tagUserIdArray = new LinkedHashMap<String, String>(),tagFocusArray = new LinkedHashMap<String, String>(),tagLowercaseFocusArray = new LinkedHashMap<String, String>(),tagStatusArray = new LinkedHashMap<String, String>(),tagLowercaseStatusArray = new LinkedHashMap<String, String>(),tagBetaIdArray = new LinkedHashMap<String, String>();

	// 分享對象, as ParticipantPutActivity leaves them
	public int ParticipantUserCount = 0,ParticipantFanCount = 0,ParticipantFocusCount = 0,ParticipantStatusCount = 0,ParticipantGroupCount = 0,ParticipantBetaCount = 0,ParticipantContactCount = 0;
	/**
	 * Item maps hold prefixed keys with the value "Y", for example "user12" or "focusfood". The
	 * name maps join the id, the prefix and the name, as in "12userJohn". joinKeys later splits
	 * these keys on their prefix to build the post's id and text lists.
	 */
	public HashMap<String, String> ParticipantUserItem = new HashMap<String, String>(),ParticipantUserNameItem = new HashMap<String, String>(),ParticipantFanItem = new HashMap<String, String>(),ParticipantFocusItem = new HashMap<String, String>(),ParticipantLowercaseFocusItem = new HashMap<String, String>(),ParticipantStatusItem = new HashMap<String, String>(),ParticipantLowercaseStatusItem = new HashMap<String, String>(),ParticipantBetaItem = new HashMap<String, String>(),ParticipantBetaNameItem = new HashMap<String, String>(),ParticipantContactItem = new HashMap<String, String>();

	// 地點, 生命週期, 照片, 匿名
	public String feedPutLocationString = "",feedPutLocationXString = "",feedPutLocationYString = "";
	/**
	 * These defaults match getSetList's fallbacks: the entry lives one Day, and an open time of 0
	 * leaves the publish part out of lifetimeString().
	 */
	public int feedPutLifetimeCount = 1,feedPutOpentimeCount = 0;
	public String feedPutLifetimeClass = "Day",feedPutOpentimeClass = "Second";
	public Bitmap feedPutPhotoBitmap = null;
	/**
	 * Toggled by the mask button and sent as mask=1 or mask=0.
	 */
	public boolean feedPutMaskBool = false;
	/**
	 * isOnFeedPut is true from the moment a post is sent until its reply arrives. isOnDiaLog keeps
	 * a second tip dialog from stacking over one that is already shown.
	 */
	private boolean isOnFeedPut = false,isOnDiaLog = false;

	/**
	 * The order is significant. timeClassIndex turns a class name into its position here, and that
	 * position picks the matching string resource in timeString and the dial segment in setSweep.
	 */
	private static final String[] TIME_CLASS = {"Second","Minute","Hour","Day","Month","Year"};
	private static final int REQUEST_FEED_PHOTO = 3201;

	private String defaultUserId,defaultTokenCode;
	/**
	 * Holds the string "true" or "false" as stored under the key "isUrlWrong". markUrlWrong
	 * changes it to "false" at most once.
	 */
	public String isUrlWrong;
	/**
	 * Starts true. Only the receiver registered in onResume changes it, and both getHashTagList
	 * and putFeed consult it.
	 */
	public boolean isInternetWorking = true;
	private internetStateMonitorReceiver internetStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		// With only DISPLAY_SHOW_CUSTOM set, the bar shows R.layout.actionbar alone. Its title and
		// buttons are then found through the activity's findViewById.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_feed_put);

		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Share));
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The put button is made visible and labelled here. initFeedPut decides whether it is
		// enabled.
		actionbarButton = (Button) findViewById(R.id.actionbarButton);
		actionbarButton.setVisibility(View.VISIBLE);
		actionbarButton.setText(getString(R.string.Button_Put));
		actionbarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				putFeed();
			}
		});

		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		// An empty user id or token means nothing was stored. isUrlWrong defaults to "true" when
		// the key is absent.
		isUrlWrong = settings.getString("isUrlWrong", "true");
		// 新的動態: no place yet (a response draft may have left one)
		SharedPreferences.Editor PE = settings.edit();
		PE.remove("LocationString");
		PE.remove("LocationX");
		PE.remove("LocationY");
		PE.commit();

		feedPutMessageEditText = (EditText) findViewById(R.id.feedPutMessageEditText);
		feedPutMessageEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every change to the text, including the setText in putHashTag.
				// Suggestions are rebuilt first, then the put button follows the new content.
				SearchHashTagList();
				initFeedPut();
			}
		});

		hashTagListView = (ListView) findViewById(R.id.hashTagListView);
		hashTagAdapter = new hashTagListAdapter(this, hashtags);
		hashTagListView.setAdapter(hashTagAdapter);
		hashTagListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Header rows have kind 0 and only label a group, so taps on them do nothing.
				if (hashtags.get(arg2).kind != 0) {
					putHashTag(hashtags.get(arg2));
				}
			}
		});

		feedPutParticipantButton = (Button) findViewById(R.id.feedPutParticipantButton);
		feedPutParticipantButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 修改分享對象: ParticipantPutActivity finishes back here (empty isPutFeedString)
				Gson gson = new Gson();
				Intent intent = new Intent(FeedPutActivity.this, ParticipantPutActivity.class);
				intent.putExtra("isPutFeedString", "");
				// Each tag map is sent as a Gson JSON string. Gson writes a LinkedHashMap in its
				// insertion order, so the tags keep the order in which they were typed.
				intent.putExtra("tagUserIdArrayGsonList", gson.toJson(tagUserIdArray));
				intent.putExtra("tagFocusArrayGsonList", gson.toJson(tagFocusArray));
				intent.putExtra("tagLowercaseFocusArrayGsonList", gson.toJson(tagLowercaseFocusArray));
				intent.putExtra("tagStatusArrayGsonList", gson.toJson(tagStatusArray));
				intent.putExtra("tagLowercaseStatusArrayGsonList", gson.toJson(tagLowercaseStatusArray));
				intent.putExtra("tagBetaIdArrayGsonList", gson.toJson(tagBetaIdArray));
				startActivity(intent);
			}
		});
		feedPutLocationButton = (Button) findViewById(R.id.feedPutLocationButton);
		feedPutLocationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeedPutActivity.this, LocationPutActivity.class);
				startActivity(intent);
			}
		});

		// 生命週期: the dial covers the screen until a touch outside it
		feedPutCircleView = new CircleView(this);
		feedPutCircleView.setVisibility(View.GONE);
		RelativeLayout feedPutBackgroundRelativeLayout = (RelativeLayout) findViewById(R.id.feedPutBackgroundRelativeLayout);
		// The dial stays in the layout at full size but hidden (GONE) until the lifetime label is
		// tapped.
		feedPutBackgroundRelativeLayout.addView(feedPutCircleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		feedLifetimeTextView = (TextView) findViewById(R.id.feedLifetimeTextView);
		feedLifetimeTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts pass through as they are, and classes become indices, for example "Day"
				// to 3 and "Second" to 0. bringToFront then lifts the dial above its siblings in
				// the relative layout.
				feedPutCircleView.setSweep(feedPutLifetimeCount, timeClassIndex(feedPutLifetimeClass), feedPutOpentimeCount, timeClassIndex(feedPutOpentimeClass));
				feedPutCircleView.setVisibility(View.VISIBLE);
				feedPutCircleView.bringToFront();
				TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
				// The title shows the lifetime heading while the dial is visible.
				actionbarTextView.setText(getString(R.string.Title_Plus_Lifetime));
			}
		});

		ImageButton feedPutPhotoImageButton = (ImageButton) findViewById(R.id.feedPutPhotoImageButton);
		feedPutPhotoImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks any gallery app for one image. If no app handles ACTION_PICK,
				// startActivityForResult throws, and the exception is only logged.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				try {
					startActivityForResult(intent, REQUEST_FEED_PHOTO);
				} catch (Exception e) {
					Log.e("FeedPutActivity", "no photo picker: " + e.getMessage());
				}
			}
		});
		feedPutPhotoImageView = (ImageView) findViewById(R.id.feedPutPhotoImageView);
		feedPutPhotoImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 移除照片
				feedPutPhotoBitmap = null;
				feedPutPhotoImageView.setImageBitmap(null);
				feedPutPhotoImageView.setVisibility(View.GONE);
				initFeedPut();
			}
		});
		feedPutMaskImageButton = (ImageButton) findViewById(R.id.feedPutMaskImageButton);
		feedPutMaskImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and swaps the icon, so the icon always matches what
				// putFeed will send.
				feedPutMaskBool = !feedPutMaskBool;
				feedPutMaskImageButton.setImageResource(feedPutMaskBool ? R.drawable.button_is_mask : R.drawable.button_mask);
			}
		});

		// Order matters. getSetList writes into the buttons found above, lifetimeString reads the
		// lifetime fields that getSetList just loaded, initFeedPut disables put while the text is
		// empty, and the suggestion download starts last.
		getSetList();
		feedLifetimeTextView.setText(lifetimeString());
		initFeedPut();
		getHashTagList();
	}

	@Override
	protected void onResume() {
		// Wi-Fi state, network state and connectivity changes all lead to the same recheck in
		// internetStateMonitorReceiver.
		IntentFilter filters = new IntentFilter();
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A new receiver object is made on every resume and stored, so onPause unregisters exactly
		// the one registered here.
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);

		Talmera globalVariable = (Talmera) getApplicationContext();
		// Records this screen in the application object as controller id "0" with the name
		// "feedPutView".
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("feedPutView");

		// the pickers may have changed the audience or the place
		getSetList();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(internetStateReceiver);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with a content Uri is used. A cancel or an empty result leaves
		// the current photo alone.
		if (requestCode == REQUEST_FEED_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream photoInputStream = getContentResolver().openInputStream(data.getData());
				// decodeStream returns null when the data is not a decodable image. In that case
				// nothing changes on screen.
				Bitmap bitmap = BitmapFactory.decodeStream(photoInputStream);
				photoInputStream.close();
				if (bitmap != null) {
					feedPutPhotoBitmap = bitmap;
					feedPutPhotoImageView.setImageBitmap(bitmap);
					feedPutPhotoImageView.setVisibility(View.VISIBLE);
					initFeedPut();
				}
			} catch (IOException e) {
				Log.e("FeedPutActivity", String.valueOf(e.getMessage()));
			}
		}
	}

	/** The composer after a change (and after the dial closes): the put button is on when there is something to say. */
	public void initFeedPut() {
		// Text made only of spaces does not count as content, while a photo with no text does. The
		// button also stays disabled while a post is in flight.
		boolean isHaveContent = feedPutMessageEditText.getText().toString().trim().length() > 0 || feedPutPhotoBitmap != null;
		actionbarButton.setEnabled(isHaveContent && !isOnFeedPut);
	}

	/** Reads what the pickers left (audience, place, lifetime) and shows it. */
	public void getSetList() {
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		// Counts come from the prefs and item maps come from the files. A missing file gives an
		// empty map, so every map field is non-null after this method.
		ParticipantUserCount = settings.getInt("ParticipantUserCount", 0);
		ParticipantFanCount = settings.getInt("ParticipantFanCount", 0);
		ParticipantFocusCount = settings.getInt("ParticipantFocusCount", 0);
		ParticipantStatusCount = settings.getInt("ParticipantStatusCount", 0);
		ParticipantGroupCount = settings.getInt("ParticipantGroupCount", 0);
		ParticipantBetaCount = settings.getInt("ParticipantBetaCount", 0);
		ParticipantContactCount = settings.getInt("ParticipantContactCount", 0);
		ParticipantUserItem = readItem("ParticipantUserItem");
		ParticipantUserNameItem = readItem("ParticipantUserNameItem");
		ParticipantFanItem = readItem("ParticipantFanItem");
		ParticipantFocusItem = readItem("ParticipantFocusItem");
		ParticipantLowercaseFocusItem = readItem("ParticipantLowercaseFocusItem");
		ParticipantStatusItem = readItem("ParticipantStatusItem");
		ParticipantLowercaseStatusItem = readItem("ParticipantLowercaseStatusItem");
		ParticipantBetaItem = readItem("ParticipantBetaItem");
		ParticipantBetaNameItem = readItem("ParticipantBetaNameItem");
		ParticipantContactItem = readItem("ParticipantContactItem");
		// statuses are only kept with users (as ParticipantPutActivity does)
		if (ParticipantUserItem.size() == 0 && ParticipantFanItem.size() == 0) {
			ParticipantStatusItem.clear();
			ParticipantLowercaseStatusItem.clear();
			ParticipantStatusCount = 0;
		}

		feedPutLocationString = settings.getString("LocationString", "");
		feedPutLocationXString = settings.getString("LocationX", "");
		feedPutLocationYString = settings.getString("LocationY", "");

		feedPutLifetimeCount = settings.getInt("LifetimeCount", 1);
		feedPutLifetimeClass = settings.getString("LifetimeClass", "Day");
		feedPutOpentimeCount = settings.getInt("OpentimeCount", 0);
		feedPutOpentimeClass = settings.getString("OpentimeClass", "Second");

		// 分享對象 (the labels of ParticipantPutActivity's button)
		int SelectCount = ParticipantUserCount+ParticipantFanCount+ParticipantFocusCount+ParticipantBetaCount+ParticipantContactCount;
		// The branch order sets the priority: any focus wins over contacts, and contacts win over
		// the bottle case. getReadPermission follows the same order, so the label and the
		// permission always agree.
		if (ParticipantFocusCount > 0) {
			feedPutParticipantButton.setText("+"+getString(R.string.Button_Open)+"(" + SelectCount+")");
		} else if (ParticipantContactCount > 0) {
			feedPutParticipantButton.setText("+"+getString(R.string.Button_Private)+"(" + SelectCount + ")");
		} else if (ParticipantUserCount <= 0 && ParticipantFanCount <= 0 && ParticipantBetaCount <= 0) {
			feedPutParticipantButton.setText("+"+getString(R.string.Button_Bottle));
		} else {
			feedPutParticipantButton.setText("+"+getString(R.string.Button_Secret)+"(" + SelectCount+ ")");
		}
		// 地點
		if (feedPutLocationString.length() > 0) {
			feedPutLocationButton.setText(feedPutLocationString);
		} else {
			feedPutLocationButton.setText("+"+getString(R.string.Title_Plus_Location));
		}
	}

	/** 0 self … 5 bottle, as the audience makes it (the modes of ParticipantPutActivity's button). */
	public int getReadPermission() {
		// For example, one focus and two contacts gives 4. No users, fans, betas, focuses or
		// contacts gives 5. Statuses and groups never change the result.
		if (ParticipantFocusCount > 0) {
			return 4;
		} else if (ParticipantContactCount > 0) {
			return 3;
		} else if (ParticipantUserCount <= 0 && ParticipantFanCount <= 0 && ParticipantBetaCount <= 0) {
			return 5;
		}
		return 2;
	}

	/**
	 * A linear search through TIME_CLASS. An unknown or null class gives index 0, which is
	 * "Second", because equals(null) is false.
	 */
	private static int timeClassIndex(String classString) {
		for (int i = 0; i < TIME_CLASS.length; i++) {
			if (TIME_CLASS[i].equals(classString)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * For example, a count of 3 with "Hour" gives index 2, so Notice_hours is used and the result
	 * is "+3" followed by that text. A count of 1 or less takes the singular resource.
	 */
	private String timeString(int count, String classString) {
		int index = timeClassIndex(classString);
		int[] one = {R.string.Notice_second, R.string.Notice_minute, R.string.Notice_hour, R.string.Notice_day, R.string.Notice_month, R.string.Notice_year};
		int[] many = {R.string.Notice_seconds, R.string.Notice_minutes, R.string.Notice_hours, R.string.Notice_days, R.string.Notice_months, R.string.Notice_years};
		return "+" + count + getString(count > 1 ? many[index] : one[index]);
	}

	/** The lifetime label before the dial is used, worded as CircleView words it. */
	private String lifetimeString() {
		// With the defaults of 1 Day and an open time of 0, the label is only "+1", the day text
		// and Notice_to_delete. A positive open time puts the publish line first and the delete
		// line second.
		String lifetimePartString = timeString(feedPutLifetimeCount, feedPutLifetimeClass) + getString(R.string.Notice_to_delete);
		if (feedPutOpentimeCount > 0) {
			return timeString(feedPutOpentimeCount, feedPutOpentimeClass) + getString(R.string.Notice_to_publish) + "\n" + lifetimePartString;
		}
		return lifetimePartString;
	}

	/**
	 * Reads one serialized HashMap from the private "data" dir. When the file is missing or
	 * reading fails, an empty map is returned instead.
	 */
	private HashMap<String, String> readItem(String fileName) {
		try {
			File file = new File(getDir("data", Context.MODE_PRIVATE), fileName);
			if (file.exists()) {
				ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));
				HashMap<String, String> item = (HashMap<String, String>) oi.readObject();
				oi.close();
				return item;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return new HashMap<String, String>();
	}

	/**
	 * Overwrites the whole file with the map. A failure is only printed, and the in-memory map is
	 * kept.
	 */
	private void writeItem(String fileName, HashMap<String, String> item) {
		try {
			File file = new File(getDir("data", Context.MODE_PRIVATE), fileName);
			ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));
			outputStream.writeObject(item);
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- 標籤

	private void getHashTagList() {
		if (!isInternetWorking) {
			return;
		}
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			getHashTagListTask task = new getHashTagListTask();
			// search_text is empty, so the whole list is downloaded once. SearchHashTagList
			// filters it locally on every edit. The version name comes from the package info
			// looked up above.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CommonUtilities.SERVER_URL + "/social/particiapntputlist?user_id="+defaultUserId+"&search_text=&code="+defaultTokenCode+"&t=0&a_v="+pinfo.versionName);
		} catch (Exception e) {
			// Also catches the NameNotFoundException that getPackageInfo declares. In that case no
			// download is started.
			Log.e("UseSAX", String.valueOf(e.getMessage()));
		}
	}

	public class getHashTagListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String aString = null;
			try {
				URL aURL = new URL(urls[0]);
				org.apache.http.conn.ssl.X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				// setDefaultHostnameVerifier is static, so it applies to every HttpsURLConnection
				// that the process opens afterwards, not only to this one.
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				// Both timeouts are 200000 ms, which is 200 seconds.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// Any IOException leaves the result null. getInputStream throws for an error HTTP
				// status, so that case is also null, which onPostExecute then ignores.
				aString = readStream(aHttpURLConnection);
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			return aString;
		}

		@Override
		protected void onPostExecute(String result) {
			// without the list no suggestions are offered; other notices are ignored
			if (result != null) {
				// A reply that contains "Notice" and is not a JSON array is a server notice. Only
				// the exact illegal-request notice leads to a dialog.
				if (result.indexOf("Notice") > -1 && !result.trim().startsWith("[")) {
					checkIllegalRequest(result);
				} else {
					try {
						// If parsing fails, jsonArrayList keeps its previous value, which is the
						// empty initial list on the first load.
						jsonArrayList = TalmeraHelper.jsonArrayToArrayList(new JSONArray(result));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs again so that a tag word typed before the list arrived now gets its
					// suggestions.
					SearchHashTagList();
				}
			}
		}
	}

	/** The word at the cursor: @ friends and fans, # focuses and statuses, $ betas, else no suggestions. */
	public void SearchHashTagList() {
		hashtags.clear();
		hashTagStartIndex = -1;
		String messageString = feedPutMessageEditText.getText().toString();
		int endIndex = feedPutMessageEditText.getSelectionEnd();
		// getSelectionEnd is -1 when the field has no selection. The end is then taken as the end
		// of the text.
		if (endIndex < 0 || endIndex > messageString.length()) {
			endIndex = messageString.length();
		}
		int startIndex = endIndex;
		// Steps back from the cursor to the previous whitespace. For "hi @jo" with the cursor at
		// the end, endIndex is 6, startIndex stops at 3, and the word is "@jo".
		while (startIndex > 0 && !Character.isWhitespace(messageString.charAt(startIndex - 1))) {
			startIndex--;
		}
		String wordString = messageString.substring(startIndex, endIndex);
		if (wordString.length() > 0 && "@#$".indexOf(wordString.charAt(0)) > -1) {
			char tagChar = wordString.charAt(0);
			String searchString = wordString.substring(1).toLowerCase();
			List<hashTag> firstList = new ArrayList<hashTag>();
			List<hashTag> secondList = new ArrayList<hashTag>();
			// A bare "#" offers no new focus. A typed word also offers none once an existing focus
			// or status equals it ignoring case, so "#Food" is not offered again when "food"
			// already exists.
			boolean isNeedAddTag = searchString.length() > 0;
			for (Object jsonArrayItem : jsonArrayList) {
				Map<String, Object> singleItem = new HashMap<String, Object>();
				try {
					singleItem = JsonHelper.toMap((JSONObject) jsonArrayItem);
				} catch (JSONException e) {}
				// The object_type codes are the ones listed on jsonArrayList. Any other code, or a
				// code that does not fit the typed sign, adds no row.
				int objectType = Integer.valueOf(singleItem.get("object_type").toString());
				if (tagChar == '@' && (objectType == 1 || objectType == 2)) {
					String nameString = TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString());
					// Matching is a case-insensitive substring test, so an empty search after the
					// sign matches every entry of that type.
					if (nameString.toLowerCase().indexOf(searchString) > -1) {
						String headphotoSrc = singleItem.get("headphoto_src") != null ? singleItem.get("headphoto_src").toString() : "";
						// Friends and fans carry their user id under different keys,
						// friend_user_id for type 1 and friendask_user_id for type 2.
						String userIdString = singleItem.get(objectType == 1 ? "friend_user_id" : "friendask_user_id").toString();
						firstList.add(new hashTag(headphotoSrc, nameString, userIdString, 1, objectType));
					}
				} else if (tagChar == '#' && objectType == 3) {
					String focusString = singleItem.get("focus_text").toString();
					if (focusString.toLowerCase().indexOf(searchString) > -1) {
						// A focus row uses its text both as the shown text and as the value,
						// because focuses have no id. Statuses go to secondList so that they get a
						// header of their own.
						firstList.add(new hashTag("", focusString, focusString, 2, 3));
					}
					if (focusString.toLowerCase().equals(searchString)) isNeedAddTag = false;
				} else if (tagChar == '#' && objectType == 6) {
					String statusString = singleItem.get("status_text").toString();
					if (statusString.toLowerCase().indexOf(searchString) > -1) {
						secondList.add(new hashTag("", statusString, statusString, 2, 6));
					}
					if (statusString.toLowerCase().equals(searchString)) isNeedAddTag = false;
				} else if (tagChar == '$' && objectType == 4) {
					String betaString = singleItem.get("beta_text").toString();
					if (betaString.toLowerCase().indexOf(searchString) > -1) {
						// A beta row shows its text and keeps beta_id as its value, and putHashTag
						// stores that value as the key.
						firstList.add(new hashTag("", betaString, singleItem.get("beta_id").toString(), 2, 4));
					}
				}
			}
			// Header rows carry "0" for @, "1" for # and "2" for $. The new-focus row below takes
			// the same value.
			String valueString = tagChar == '@' ? "0" : tagChar == '#' ? "1" : "2";
			if (firstList.size() > 0) {
				String titleString = tagChar == '@' ? getString(R.string.Notice_friend) : tagChar == '#' ? getString(R.string.Notice_focus) : getString(R.string.Notice_beta);
				// A header reads as the group title, " - " and the number of matches, for example
				// the friend title followed by " - 3" when three names match.
				hashtags.add(new hashTag("", titleString + " - " + firstList.size(), valueString, 0, 0));
				hashtags.addAll(firstList);
			}
			if (secondList.size() > 0) {
				hashtags.add(new hashTag("", getString(R.string.Title_Status_now) + " - " + secondList.size(), valueString, 0, 0));
				hashtags.addAll(secondList);
			}
			// a new focus, as typed
			if (tagChar == '#' && isNeedAddTag) {
				// The new-focus row keeps the case as typed, because wordString is used here and
				// not the lowercased searchString.
				hashtags.add(new hashTag("", "#" + wordString.substring(1), valueString, 3, 3));
			}
			if (hashtags.size() > 0) {
				// hashTagStartIndex is set only when rows exist. Otherwise it stays -1, and
				// putHashTag ignores any tap.
				hashTagStartIndex = startIndex;
			}
		}
		hashTagAdapter.notifyDataSetChanged();
		// The list shows only while it has rows, so it hides as soon as the cursor leaves a tag
		// word.
		hashTagListView.setVisibility(hashtags.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/** The chosen suggestion replaces the typed word and joins the audience. */
	public void putHashTag(hashTag tagItem) {
		// Nothing is replaced unless the last search found a tag word.
		if (hashTagStartIndex < 0) {
			return;
		}
		String messageString = feedPutMessageEditText.getText().toString();
		int endIndex = hashTagStartIndex;
		// Scans forward from the word's start to the next whitespace, so text after the cursor in
		// the same word is replaced too. For "hi @jo there" with start 3, endIndex stops at 6.
		while (endIndex < messageString.length() && !Character.isWhitespace(messageString.charAt(endIndex))) {
			endIndex++;
		}
		// the new-focus row's value is the adapter's focus form "1": its focus is its text after '#'
		if (tagItem.kind == 3) tagItem = new hashTag("", tagItem.textString.substring(1), tagItem.textString.substring(1), 2, 3);
		String tagString;
		// For friends (1) and fans (2), the text gets "@name" and tagUserIdArray maps id to name.
		// Friends also fill the name map, and fans fill only the fan map.
		if (tagItem.count == 1 || tagItem.count == 2) {
			tagString = "@" + tagItem.textString;
			tagUserIdArray.put(tagItem.valueString, tagItem.textString);
			if (tagItem.count == 1) {
				ParticipantUserItem.put("user" + tagItem.valueString, "Y");
				ParticipantUserNameItem.put(tagItem.valueString + "user" + tagItem.textString, "Y");
			} else {
				ParticipantFanItem.put("user" + tagItem.valueString, "Y");
			}
		} else if (tagItem.count == 4) {
			tagString = "$" + tagItem.textString;
			tagBetaIdArray.put(tagItem.valueString, tagItem.textString);
			ParticipantBetaItem.put("beta" + tagItem.valueString, "Y");
			ParticipantBetaNameItem.put(tagItem.valueString + "beta" + tagItem.textString, "Y");
		} else if (tagItem.count == 6) {
			tagString = "#" + tagItem.valueString;
			tagStatusArray.put(tagItem.valueString, tagItem.valueString);
			tagLowercaseStatusArray.put(tagItem.valueString.toLowerCase(), tagItem.valueString);
			ParticipantStatusItem.put("status" + tagItem.valueString, "Y");
			ParticipantLowercaseStatusItem.put(("status" + tagItem.valueString).toLowerCase(), "Y");
		} else {
			tagString = "#" + tagItem.valueString;
			tagFocusArray.put(tagItem.valueString, tagItem.valueString);
			tagLowercaseFocusArray.put(tagItem.valueString.toLowerCase(), tagItem.valueString);
			ParticipantFocusItem.put("focus" + tagItem.valueString, "Y");
			ParticipantLowercaseFocusItem.put(("focus" + tagItem.valueString).toLowerCase(), "Y");
		}
		// Must run before getSetList, which reloads every map from the prefs and files. Without
		// the save, the tag just added would be overwritten by the stored set.
		saveSetList();
		// For "hi @jo there" with start 3, end 6 and the tag "@John", this gives "hi @John there".
		// Leading spaces of the rest are dropped, so exactly one space follows the tag.
		String newMessageString = messageString.substring(0, hashTagStartIndex) + tagString + " " + messageString.substring(endIndex).replaceFirst("^\\s+", "");
		feedPutMessageEditText.setText(newMessageString);
		// Puts the cursor just after the space that follows the tag. In the example that is
		// position 3 + 5 + 1 = 9.
		feedPutMessageEditText.setSelection(Math.min(newMessageString.length(), hashTagStartIndex + tagString.length() + 1));
		// Reloads the audience so the participant button shows the new counts and label.
		getSetList();
	}

	/** Writes the audience back where ParticipantPutActivity reads it. */
	private void saveSetList() {
		// Counts are recomputed from the map sizes. Contact and group counts and the contact map
		// are left as they are stored.
		ParticipantUserCount = ParticipantUserItem.size();
		ParticipantFanCount = ParticipantFanItem.size();
		ParticipantFocusCount = ParticipantFocusItem.size();
		ParticipantStatusCount = ParticipantStatusItem.size();
		ParticipantBetaCount = ParticipantBetaItem.size();
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		SharedPreferences.Editor PE = settings.edit();
		PE.putInt("ParticipantUserCount", ParticipantUserCount);
		PE.putInt("ParticipantFanCount", ParticipantFanCount);
		PE.putInt("ParticipantFocusCount", ParticipantFocusCount);
		PE.putInt("ParticipantStatusCount", ParticipantStatusCount);
		PE.putInt("ParticipantBetaCount", ParticipantBetaCount);
		PE.commit();
		writeItem("ParticipantUserItem", ParticipantUserItem);
		writeItem("ParticipantUserNameItem", ParticipantUserNameItem);
		writeItem("ParticipantFanItem", ParticipantFanItem);
		writeItem("ParticipantFocusItem", ParticipantFocusItem);
		writeItem("ParticipantLowercaseFocusItem", ParticipantLowercaseFocusItem);
		writeItem("ParticipantStatusItem", ParticipantStatusItem);
		writeItem("ParticipantLowercaseStatusItem", ParticipantLowercaseStatusItem);
		writeItem("ParticipantBetaItem", ParticipantBetaItem);
		writeItem("ParticipantBetaNameItem", ParticipantBetaNameItem);
	}

	/** After a post: the next one starts with no audience and no place. */
	private void clearSetList() {
		// Removes the audience counts and the place but keeps the lifetime and open-time keys, so
		// those carry over to the next post.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		SharedPreferences.Editor PE = settings.edit();
		String[] countNames = {"ParticipantUserCount","ParticipantFanCount","ParticipantFocusCount","ParticipantStatusCount","ParticipantGroupCount","ParticipantBetaCount","ParticipantContactCount","LocationString","LocationX","LocationY"};
		for (String name : countNames) {
			PE.remove(name);
		}
		PE.commit();
		// Deletes every item file in this list, including ones this class never reads, so nothing
		// of this audience is read back later.
		String[] itemNames = {"ParticipantUserItem","ParticipantUserNameItem","ParticipantFanItem","ParticipantFocusItem","ParticipantLowercaseFocusItem","ParticipantStatusItem","ParticipantLowercaseStatusItem","ParticipantStatusCrossContentItem","ParticipantGroupItem","ParticipantBetaItem","ParticipantBetaNameItem","ParticipantContactItem"};
		for (String name : itemNames) {
			new File(getDir("data", Context.MODE_PRIVATE), name).delete();
		}
	}

	// ---------------------------------------------------------------- 發佈

	private static String joinKeys(HashMap<String, String> item, String separatorString, boolean isAfter) {
		// Takes each key's text after or before the first separator. For example,
		// {"user12":"Y","user7":"Y"} with "user" and true gives "12,7" or "7,12", because HashMap
		// order is unspecified. With false, a key "abccontactxyz" gives "abc".
		String listString = "";
		for (String key : item.keySet()) {
			String[] parts = key.split(separatorString, 2);
			// Keys without the separator are skipped, and an empty map gives "".
			if (parts.length == 2) {
				listString = listString + "," + (isAfter ? parts[1] : parts[0]);
			}
		}
		return listString.length() > 0 ? listString.substring(1) : "";
	}

	public void putFeed() {
		// A second tap while a post is in flight does nothing.
		if (isOnFeedPut) {
			return;
		}
		final String messageString = feedPutMessageEditText.getText().toString().trim();
		// nothing to say: refused here
		if (messageString.length() == 0 && feedPutPhotoBitmap == null) {
			showTipDialog(getString(R.string.Title_Tip), getString(R.string.Notice_Say_something));
			return;
		}
		if (!isInternetWorking) {
			showTipDialog(getString(R.string.Title_Error), getString(R.string.Notice_Has_a_connection_error__please_try_again));
			return;
		}
		try {
			String photoString = "";
			if (feedPutPhotoBitmap != null) {
				ByteArrayOutputStream photoOutputStream = new ByteArrayOutputStream();
				// The photo is sent as JPEG at quality 80, Base64 without line breaks. It is then
				// URL-encoded because Base64 can contain +, / and =.
				feedPutPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, photoOutputStream);
				photoString = Base64.encodeToString(photoOutputStream.toByteArray(), Base64.NO_WRAP);
			}
			// the tags still in the text, as the feed rows read them ("@id", "#text", "$id")
			String hashTagValueString = "", hashTagTextString = "";
			for (Map.Entry<String, String> entry : tagUserIdArray.entrySet()) {
				// A user tag is sent only while "@name" is still found in the text. For
				// {"12":"John"} and the text "hi @John", the value list gets "@12" and the text
				// list gets "@John".
				if (messageString.indexOf("@" + entry.getValue()) > -1) {
					hashTagValueString = hashTagValueString + ",@" + entry.getKey();
					hashTagTextString = hashTagTextString + ",@" + entry.getValue();
				}
			}
			for (String focusString : tagFocusArray.keySet()) {
				if (messageString.indexOf("#" + focusString) > -1) {
					hashTagValueString = hashTagValueString + ",#" + focusString;
					hashTagTextString = hashTagTextString + ",#" + focusString;
				}
			}
			for (String statusString : tagStatusArray.keySet()) {
				if (messageString.indexOf("#" + statusString) > -1) {
					hashTagValueString = hashTagValueString + ",#" + statusString;
					hashTagTextString = hashTagTextString + ",#" + statusString;
				}
			}
			for (Map.Entry<String, String> entry : tagBetaIdArray.entrySet()) {
				if (messageString.indexOf("$" + entry.getValue()) > -1) {
					hashTagValueString = hashTagValueString + ",$" + entry.getKey();
					hashTagTextString = hashTagTextString + ",$" + entry.getValue();
				}
			}
			// Drops the leading comma left by the loops. Lists with no tag stay "".
			if (hashTagValueString.length() > 0) {
				hashTagValueString = hashTagValueString.substring(1);
				hashTagTextString = hashTagTextString.substring(1);
			}
			// Users and fans go out together as one user_ids list. A copy is made so that the fan
			// entries never enter ParticipantUserItem.
			HashMap<String, String> userItem = new HashMap<String, String>(ParticipantUserItem);
			userItem.putAll(ParticipantFanItem);

			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Free-text values go through URLEncoder.encode with UTF-8, and ids and the token are
			// appended as they are. read_permission comes from the same priority as the button
			// label.
			String postPar = "user_id=" + defaultUserId
					+ "&message=" + URLEncoder.encode(messageString, "utf-8")
					+ "&user_ids=" + joinKeys(userItem, "user", true)
					+ "&focus_texts=" + URLEncoder.encode(joinKeys(ParticipantFocusItem, "focus", true), "utf-8")
					+ "&beta_ids=" + joinKeys(ParticipantBetaItem, "beta", true)
					+ "&status_texts=" + URLEncoder.encode(joinKeys(ParticipantStatusItem, "status", true), "utf-8")
					+ "&contact_phones=" + URLEncoder.encode(joinKeys(ParticipantContactItem, "contact", false), "utf-8")
					+ "&location=" + URLEncoder.encode(feedPutLocationString, "utf-8")
					+ "&location_x=" + URLEncoder.encode(feedPutLocationXString, "utf-8")
					+ "&location_y=" + URLEncoder.encode(feedPutLocationYString, "utf-8")
					+ "&lifetime_count=" + feedPutLifetimeCount + "&lifetime_class=" + feedPutLifetimeClass
					+ "&opentime_count=" + feedPutOpentimeCount + "&opentime_class=" + feedPutOpentimeClass
					+ "&photo=" + URLEncoder.encode(photoString, "utf-8")
					+ "&mask=" + (feedPutMaskBool ? "1" : "0")
					+ "&read_permission=" + getReadPermission()
					+ "&hashtag_value=" + URLEncoder.encode(hashTagValueString, "utf-8")
					+ "&hashtag_text=" + URLEncoder.encode(hashTagTextString, "utf-8")
					+ "&code=" + defaultTokenCode + "&t=0&a_v=" + pinfo.versionName;
			// The flag is set only after the body is built. An exception before this point leaves
			// the composer usable.
			isOnFeedPut = true;
			initFeedPut();
			putFeedTask task = new putFeedTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CommonUtilities.SERVER_URL + "/feed/put", postPar);
		} catch (Exception e) {
			Log.e("UseSAX", String.valueOf(e.getMessage()));
		}
	}

	public class putFeedTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String aString = null;
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
				org.apache.http.conn.ssl.X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();
				aString = readStream(aHttpURLConnection);
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			return aString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared first so that the put button becomes usable again after any failure.
			isOnFeedPut = false;
			// A null reply means the request failed in doInBackground. markUrlWrong runs, and then
			// the connection tip is shown.
			if (result == null) {
				markUrlWrong();
				showTipDialog(getString(R.string.Title_Error), getString(R.string.Notice_Has_a_connection_error__please_try_again));
			} else if (result.indexOf("Notice") > -1) {
				checkIllegalRequest(result);
			} else {
				// 發佈完成: back to the hub, which loads its feed list again
				clearSetList();
				Intent intent = new Intent(FeedPutActivity.this, IndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return;
			}
			initFeedPut();
		}
	}

	/**
	 * Reads the whole reply one byte at a time into a buffer that starts at 50 bytes and grows,
	 * then decodes it with the platform default charset.
	 */
	private static String readStream(HttpsURLConnection aHttpURLConnection) throws IOException {
		InputStream aInputStream = aHttpURLConnection.getInputStream();
		BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
		ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = aBufferedInputStream.read()) != -1) {
			aByteArrayBuffer.append((byte) current);
		}
		return new String(aByteArrayBuffer.toByteArray());
	}

	// ---------------------------------------------------------------- 對話框, 網路

	private void showTipDialog(String titleString, String messageString) {
		// Only one tip dialog at a time. A tip asked for while another is shown is dropped, not
		// queued.
		if (isOnDiaLog) {
			return;
		}
		isOnDiaLog = true;
		final Dialog dialog = new Dialog(FeedPutActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom);
		TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		titleTextView.setText(titleString);
		TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(messageString);
		Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		positiveButton.setText(getString(R.string.Button_OK));
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Both the OK button and the dismiss listener clear the flag, so a back-key
				// dismiss also allows the next tip.
				isOnDiaLog = false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isOnDiaLog = false;
			}
		});
		// No dialog is shown for an activity that is finishing.
		if (!isFinishing()) dialog.show();
	}

	private void checkIllegalRequest(String stringResponse) {
		// Only this exact reply text opens the dialog, and any other notice is ignored. Pressing
		// OK opens LoginActivity and finishes this screen.
		if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
			final Dialog dialog = new Dialog(FeedPutActivity.this);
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
					Intent intent = new Intent(FeedPutActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
			if (!isFinishing()) dialog.show();
		}
	}

	private void markUrlWrong() {
		// Acts only while the value is "true": it stores "false" and reads it back, so the field
		// and the prefs hold the same value.
		if (isUrlWrong.equals("true")) {
			SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
			SharedPreferences.Editor PE = settings.edit();
			PE.putString("isUrlWrong", "false");
			PE.commit();
			isUrlWrong = settings.getString("isUrlWrong", "true");
		}
	}

	class internetStateMonitorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The network counts as working when either mobile or Wi-Fi is connected.
			// getNetworkInfo can return null for a type the device lacks, and that case counts as
			// not connected.
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			isInternetWorking = (mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected());
			// On every broadcast that finds no connection, markUrlWrong is called, and it changes
			// the stored flag only the first time.
			if (!isInternetWorking) {
				markUrlWrong();
			}
		}
	}
}
