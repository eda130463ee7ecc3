/*
 * Gives every feed screen one set of fields and handlers that its adapter calls through the
 * activity, with the rows in feedlists as the state they all read and change. Built-in actions
 * (response put, delete, read permission, ocean-key refresh) and a subclass's own requests all
 * leave through getTask or postTask. Each request runs as an AsyncTask on the thread pool and
 * comes back on the main thread in taskResult, which picks the handler by task name and passes any
 * other name on to onTaskResult or onTaskConnectionError. A handler finds its feed again by id,
 * changes that row and calls notifyFeedListChanged so the subclass's adapter redraws. The network
 * receiver keeps isInternetWorking current between onResume and onPause, and most actions check
 * that flag before they send anything.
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
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.talmera.Talmera.Model.Oar;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 動態列表畫面的共同基底 (IndexActivity, ResponseActivity, UserActivity, FocusActivity, StatusActivity,
 * BetaActivity)。Holds once what the feed adapters call on their activity: the inline response
 * composer (responseControl*), delete (nowMoreControllRow / deleteFeedList), read permission, link
 * preview (linkContentItem / parserHTML / LinkButton / isIntentAvailable), the ocean toggle, the
 * blurred cover cache, the Wi-Fi receiver and the HTTPS tasks.
 *
 * A subclass sets feedListView and feedlists (the rows its feed adapter shows, FeedList.feedid =
 * feed id) and implements notifyFeedListChanged() with its own adapter's notifyDataSetChanged().
 * Its own server calls go through getTask / postTask and come back in onTaskResult /
 * onTaskConnectionError. A paged screen reads each page with readFeedPage, appends the next one with
 * appendFeedPage, ends it with addFeedFooter, and with setFeedMoreOnScroll gets getFeedMorePage called
 * when the footer comes into view (it clears isOnFeedMoreLoading when that reply is in).
 */
public abstract class FeedBaseActivity extends Activity
{
	/**
	 * Request code of the picker opened by responseControlPhotoImageButton and matched in
	 * onActivityResult; a subclass that overrides onActivityResult must call super, or the picked
	 * photo never reaches the draft.
	 */
	public static final int REQUEST_RESPONSE_PHOTO = 3101;

	/**
	 * Set by the subclass before setFeedMoreOnScroll is called, since that method puts its scroll
	 * listener on this view.
	 */
	public ListView feedListView;
	/**
	 * Holds post rows and also placeholder rows: 99 footer, 8 loading, 7 error. findFeedRow and
	 * getFeedMoreList count a row as a post only when its feedlifetime is non-null.
	 */
	public List<FeedList> feedlists = new ArrayList<FeedList>();

	// 刪除
	public int nowMoreControllRow = -1;

	// 連結預覽: link text -> {"image", "title", "image_color"}
	public HashMap<String, HashMap<String, String>> linkContentItem = new HashMap<String, HashMap<String, String>>();

	// 海洋訊息: the row that shows its original text (-1 = none)
	public int messageOceanIndexRow = -1;

	// 回應草稿 (one feed at a time)
	public Bitmap responseControlPhotoBitmap = null;
	/**
	 * Place and photo exclude each other in the draft: a picked photo empties this field in
	 * onActivityResult, and a chosen place sets the photo to null in onResume.
	 */
	public String responseControlLocationString = "";
	/**
	 * Kept as strings as read from the prefs (default "0") and only URL-encoded when the response
	 * is posted.
	 */
	public String responseControlLocationXString = "";
	public String responseControlLocationYString = "";
	/**
	 * Id of the feed that owns the draft; empty means no draft. takeResponseControl clears the
	 * whole draft when a control of another feed is touched.
	 */
	public String responseControlFeedIdString = "";
	/**
	 * Either 1 or 2; it is toggled by responseControlStatusButton and posted as the status field.
	 */
	public int responseControlStatus = 1;
	/**
	 * Posted as mask "1" when true and "0" when false.
	 */
	public boolean responseControlMaskBool = false;
	/**
	 * Posted URL-encoded as the message field; clearResponseControl sets it back to empty.
	 */
	public String responseControlMessageString = "";
	/**
	 * clearResponseControl leaves this field alone; only the cancel button and a stored response
	 * empty it.
	 */
	public String responseControlMessageOnFeedIdString = "";
	/**
	 * Row index read from the tapped view's tag; it can go stale when rows are rebuilt, which is
	 * why followResponseControlRow looks it up again by feed id.
	 */
	public int responseControlRow = -1;
	/**
	 * Lock against a second send: set just before postTask, and cleared in
	 * responseControlPutResult or, when the request fails, in taskResult.
	 */
	public boolean isOnFeedResponsePut = false;
	// set while LocationPutActivity is open for the draft
	private boolean isOnResponseLocationPut = false;

	// the page's top object (UserFeedListAdapter, FocusFeedListAdapter, StatusFeedListAdapter, BetaFeedListAdapter)
	public ArrayList topJsonArrayList = new ArrayList();

	// 分頁: the page's feed_more was "1" / the next page is on its way
	protected boolean isFeedMore = false;
	/**
	 * Set by getFeedMoreList; nothing in this class clears it, so a subclass must reset it when
	 * its page reply arrives, or onScroll will not ask for another page.
	 */
	protected boolean isOnFeedMoreLoading = false;

	/**
	 * Read once in onCreate and placed into every request this class builds.
	 */
	protected String defaultUserId = "";
	protected String defaultTokenCode = "";
	/**
	 * Starts true, so actions can go ahead before the receiver has made its first check.
	 */
	public boolean isInternetWorking = true;
	/**
	 * Mirrors the "isUrlWrong" pref: "false" after going offline, "true" when the key is absent.
	 */
	public String isUrlWrong = "true";
	/**
	 * Set while a connection-error dialog is showing, so only one is shown at a time.
	 */
	protected boolean isOnDiaLog = false;

	/**
	 * A new receiver is made on each onResume and unregistered in onPause.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Values are sized in kilobytes (see sizeOf); the keys are chosen by the callers of
	 * addBitmapToMemoryCache.
	 */
	private LruCache<String, Bitmap> mMemoryCache;

	/** The subclass redraws its feed list (its adapter's notifyDataSetChanged). */
	public abstract void notifyFeedListChanged();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A subclass calls super.onCreate first so the user id, token and cache exist before it
		// sends any request.
		super.onCreate(savedInstanceState);

		// Mode 0 is MODE_PRIVATE; "UserDefaultGet" is the prefs file the sibling screens also
		// read.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		isUrlWrong = settings.getString("isUrlWrong", "true");

		// 模糊封面的記憶體快取: an eighth of the heap, sized in kilobytes
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// The limit is in KB: a 256 MB heap gives 262144 KB, and one eighth of that is 32768 KB,
		// about 32 MB of covers.
		mMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Must use the same unit as the limit; a 400×300 ARGB_8888 bitmap is 480000 bytes,
				// counted as 468.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	@Override
	protected void onResume()
	{
		// Registration happens before super.onResume and is undone in onPause, so broadcasts
		// arrive only while the screen is in front.
		IntentFilter filters = new IntentFilter();
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); //Wifi狀態改變
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); //網路狀態改變
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);

		// LocationPutActivity leaves the chosen place in the prefs
		if (isOnResponseLocationPut) {
			// Cleared first, so a later resume that does not come back from LocationPutActivity
			// does not read the prefs again.
			isOnResponseLocationPut = false;
			SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
			String locationString = settings.getString("LocationString", "");
			// responseControlLocationImageButton removed "LocationString" before it opened the
			// picker, so an empty value means no place was chosen and the draft stays as it was.
			if (locationString.length() > 0) {
				responseControlLocationString = locationString;
				responseControlLocationXString = settings.getString("LocationX", "0");
				responseControlLocationYString = settings.getString("LocationY", "0");
				// A place replaces any photo in the draft.
				responseControlPhotoBitmap = null;
				notifyFeedListChanged();
			}
		}

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Must stay paired with the registerReceiver in onResume; unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		unregisterReceiver(internetStateReceiver);
		super.onPause();
	}

	// ---------------------------------------------------------------- blurred cover cache

	public void addBitmapToMemoryCache(String key, Bitmap bitmap)
	{
		// The first bitmap stored for a key stays: a later put under the same key is skipped while
		// the first is still cached. A null bitmap is never passed on, since LruCache.put throws
		// on null.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key)
	{
		// Returns null when the key was never stored or its bitmap was evicted.
		return mMemoryCache.get(key);
	}

	// ---------------------------------------------------------------- response composer

	//清除回應草稿
	public void clearResponseControl()
	{
		// Does not touch responseControlMessageOnFeedIdString or isOnFeedResponsePut; callers
		// reset those themselves.
		responseControlPhotoBitmap = null;
		responseControlLocationString = "";
		responseControlLocationXString = "";
		responseControlLocationYString = "";
		responseControlFeedIdString = "";
		responseControlStatus = 1;
		responseControlMaskBool = false;
		responseControlMessageString = "";
		responseControlRow = -1;
	}

	// a control of another feed takes the draft over
	private void takeResponseControl(View v, String feedIdString)
	{
		// Touching a control of another feed discards the old draft's photo, place, status, mask
		// and message.
		if (!responseControlFeedIdString.equals(feedIdString)) {
			clearResponseControl();
			responseControlFeedIdString = feedIdString;
		}
		// A view whose tag is not an Integer leaves responseControlRow as it was.
		if (v.getTag() instanceof Integer) {
			responseControlRow = (Integer) v.getTag();
		}
	}

	// "1" shown (👍) -> 2 (👎), "2" shown -> 1
	public void responseControlStatusButton(Button v, String feedIdString, String statusString)
	{
		takeResponseControl(v, feedIdString);
		// statusString is what the button shows now, so "1" sets the draft to 2 and any other
		// value sets it to 1.
		if (statusString.equals("1")) {
			responseControlStatus = 2;
		} else {
			responseControlStatus = 1;
		}
		notifyFeedListChanged();
	}

	// "0" shown (no mask) -> masked, "1" shown -> plain
	public void responseControlMaskImageButton(ImageButton v, String feedIdString, String maskString)
	{
		takeResponseControl(v, feedIdString);
		// "0" gives true; any other value gives false.
		responseControlMaskBool = maskString.equals("0");
		notifyFeedListChanged();
	}

	public void responseControlPhotoImageButton(ImageButton v, String feedIdString, String valueString)
	{
		takeResponseControl(v, feedIdString);
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// startActivityForResult throws ActivityNotFoundException when no app handles ACTION_PICK
		// for images; the catch logs it and the draft stays.
		try {
			startActivityForResult(intent, REQUEST_RESPONSE_PHOTO);
		} catch (Exception e) {
			Log.e("FeedBaseActivity", "no photo picker: " + e.getMessage());
		}
	}

	public void responseControlLocationImageButton(ImageButton v, String feedIdString, String valueString)
	{
		takeResponseControl(v, feedIdString);
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		SharedPreferences.Editor PE = settings.edit();
		// Removing the key lets onResume tell a chosen place from none.
		PE.remove("LocationString");
		PE.commit();
		// Read by onResume when this screen comes back from LocationPutActivity.
		isOnResponseLocationPut = true;
		Intent intent = new Intent(this, LocationPutActivity.class);
		// Started without a result; the choice comes back through the "LocationString",
		// "LocationX" and "LocationY" prefs.
		startActivity(intent);
	}

	public void responseControlCancelImageButton(ImageButton v, String feedIdString, String valueString)
	{
		// Cancel also forgets which feed had the message marker.
		clearResponseControl();
		responseControlMessageOnFeedIdString = "";
		notifyFeedListChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the response-photo request is handled here; every other result is left to the
		// subclass.
		if (requestCode == REQUEST_RESPONSE_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream photoInputStream = getContentResolver().openInputStream(data.getData());
				// decodeStream returns null for data that is not an image, and the draft is then
				// left unchanged.
				Bitmap bitmap = BitmapFactory.decodeStream(photoInputStream);
				photoInputStream.close();
				if (bitmap != null) {
					responseControlPhotoBitmap = bitmap;
					// A photo replaces a chosen place in the draft.
					responseControlLocationString = "";
					notifyFeedListChanged();
				}
			} catch (IOException e) {
				Log.e("FeedBaseActivity", String.valueOf(e.getMessage()));
			}
		}
	}

	//送出回應
	public void responseControlPutImageButton(ImageButton v, String feedIdString, String valueString)
	{
		// Only one response can be in flight; taps made while it is sending are ignored.
		if (isOnFeedResponsePut) {
			return;
		}
		// The draft is taken first, so tapping send on another feed switches the draft to that
		// feed even if nothing is sent.
		takeResponseControl(v, feedIdString);
		// A draft with no photo, no place and no message is not sent.
		if (responseControlPhotoBitmap == null && responseControlLocationString.length() == 0 && responseControlMessageString.length() == 0) {
			return;
		}
		// When offline the draft is kept and only the error dialog is shown.
		if (!isInternetWorking) {
			showConnectionErrorDialog();
			return;
		}
		try {
			String photoString = "";
			if (responseControlPhotoBitmap != null) {
				ByteArrayOutputStream photoOutputStream = new ByteArrayOutputStream();
				// JPEG at quality 80, encoded as Base64 with NO_WRAP so it has no line breaks, and
				// then URL-encoded below because Base64 uses '+', '/' and '='.
				responseControlPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, photoOutputStream);
				photoString = Base64.encodeToString(photoOutputStream.toByteArray(), Base64.NO_WRAP);
			}
			String mask = responseControlMaskBool ? "1" : "0";
			String postPar = "user_id=" + defaultUserId + "&feed_id=" + feedIdString
					+ "&status=" + responseControlStatus + "&mask=" + mask
					+ "&message=" + URLEncoder.encode(responseControlMessageString, "utf-8")
					+ "&location=" + URLEncoder.encode(responseControlLocationString, "utf-8")
					+ "&location_x=" + URLEncoder.encode(responseControlLocationXString, "utf-8")
					+ "&location_y=" + URLEncoder.encode(responseControlLocationYString, "utf-8")
					+ "&photo=" + URLEncoder.encode(photoString, "utf-8")
					+ "&code=" + defaultTokenCode + "&t=0";
			// Set only after postPar is built: if an exception is thrown earlier, the lock stays
			// open and the button stays enabled.
			isOnFeedResponsePut = true;
			v.setEnabled(false);
			// The feed id goes along as the tag, so responseControlPutResult knows which row to
			// update.
			postTask(CommonUtilities.SERVER_URL + "/feed/responseput", postPar, "responseput", feedIdString);
		} catch (Exception e) {
			Log.e("UseSAX", String.valueOf(e.getMessage()));
		}
	}

	// reply: {"response_id", "response_count", "response_show_array": [r_show_* objects]}
	private void responseControlPutResult(String stringResponse, String feedIdString)
	{
		// Released before the reply is checked, so both a notice and a stored response allow the
		// next send.
		isOnFeedResponsePut = false;
		// A JSON reply may hold "Notice" inside message text, so only a reply that does not start
		// with '{' is treated as a notice.
		if (stringResponse.indexOf("Notice") > -1 && !stringResponse.trim().startsWith("{")) {
			checkIllegalRequest(stringResponse);
			notifyFeedListChanged();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(stringResponse);
			// The row is found by id, not by responseControlRow, because rows may have moved while
			// the request was pending.
			int row = findFeedRow(feedIdString);
			if (row > -1) {
				feedlists.get(row).setFeedResponseCount(jsonObject.getInt("response_count"));
				feedlists.get(row).setFeedResponseShowArray(jsonObject.getJSONArray("response_show_array"));
			}
			// The draft is cleared only if it still belongs to this feed; a draft the user started
			// on another feed meanwhile is kept.
			if (responseControlFeedIdString.equals(feedIdString)) {
				clearResponseControl();
				responseControlMessageOnFeedIdString = "";
			}
			// Runs only when response_count and response_show_array parsed; a JSONException skips
			// both the draft clearing and this hook.
			onFeedResponsePut(feedIdString, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Redraws even after a JSON error, so the rows show the lock released.
		notifyFeedListChanged();
	}

	/**
	 * After a response was stored; ResponseActivity reloads its responses here. A response to an ocean feed
	 * is an ocean message with a key of its own: the other pages take the keys again to show its preview.
	 */
	protected void onFeedResponsePut(String feedIdString, JSONObject resultJsonObject)
	{
		int row = findFeedRow(feedIdString);
		// getFeedIsPier is true when the feed's message_pier was not "0".
		if (row > -1 && feedlists.get(row).getFeedIsPier()) {
			// The reply comes back through taskResult's "responseoarlist" branch into
			// getOarListResult.
			getTask(CommonUtilities.SERVER_URL + "/user/oarlist?user_id=" + defaultUserId + "&code=" + defaultTokenCode + "&t=0", "responseoarlist", feedIdString);
		}
	}

	// ---------------------------------------------------------------- delete

	//刪除動態 (row nowMoreControllRow), after a confirmation
	public void deleteFeedList()
	{
		// nowMoreControllRow is set by the adapter; -1 or a row past the end does nothing.
		if (nowMoreControllRow < 0 || nowMoreControllRow >= feedlists.size()) {
			return;
		}
		// The id is captured now because the row index can change before the user confirms.
		final String feedIdString = String.valueOf(feedlists.get(nowMoreControllRow).feedid);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom);
		TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.Title_Tip));
		TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(getString(R.string.Notice_Are_you_sure_to_delete_it));
		Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		positiveButton.setText(getString(R.string.Button_Delete));
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Connectivity is checked when the user confirms, not when the dialog opens.
				if (!isInternetWorking) {
					showConnectionErrorDialog();
					return;
				}
				String postPar = "user_id=" + defaultUserId + "&feed_id=" + feedIdString + "&code=" + defaultTokenCode + "&t=0";
				// The reply goes to deleteFeedListResult with the feed id as its tag.
				postTask(CommonUtilities.SERVER_URL + "/feed/delete", postPar, "feeddelete", feedIdString);
			}
		});
		Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
		negativeButton.setText(getString(R.string.Button_Cancel));
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void deleteFeedListResult(String stringResponse, String feedIdString)
	{
		// The delete reply is not parsed; any reply without "Notice" counts as success.
		if (stringResponse.indexOf("Notice") > -1) {
			checkIllegalRequest(stringResponse);
			return;
		}
		// Looked up again by id, since the list may have changed while the request ran.
		int row = findFeedRow(feedIdString);
		if (row > -1) {
			onFeedDeleted(row);
		}
	}

	/** Default: the row leaves the list. ResponseActivity closes itself instead. */
	protected void onFeedDeleted(int row)
	{
		// A draft on the deleted feed is dropped along with its row.
		if (String.valueOf(feedlists.get(row).feedid).equals(responseControlFeedIdString)) {
			clearResponseControl();
		}
		// Later rows shift up by one, so the open ocean row is reset rather than left pointing at
		// another feed.
		feedlists.remove(row);
		messageOceanIndexRow = -1;
		notifyFeedListChanged();
	}

	// ---------------------------------------------------------------- read permission

	// tag of v: 5 bottle, 4 public (tag), 3 private, 2 secret, 1 self secret, 0 self
	public void feedReadPermissionButton(View v, int row)
	{
		// A row outside feedlists does nothing.
		if (row < 0 || row >= feedlists.size()) {
			return;
		}
		final FeedList feedItem = feedlists.get(row);
		int permissionInt = 0;
		// Without an Integer tag the permission counts as 0.
		if (v.getTag() instanceof Integer) {
			permissionInt = (Integer) v.getTag();
		}

		// 自己的公開 / 漂流瓶動態: may be closed to its participants
		if (feedItem.feedusercontrol == 0 && (permissionInt == 5 || permissionInt == 4)) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Read));
			TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice_Close_this_feed_to_its_participants));
			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.Button_OK));
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
					if (!isInternetWorking) {
						showConnectionErrorDialog();
						return;
					}
					// The body sends read_permission 3 whatever the tag was; the reply goes to
					// feedReadPermissionResult.
					String postPar = "user_id=" + defaultUserId + "&feed_id=" + feedItem.feedid + "&read_permission=3&code=" + defaultTokenCode + "&t=0";
					postTask(CommonUtilities.SERVER_URL + "/feed/readpermission", postPar, "readpermission", String.valueOf(feedItem.feedid));
				}
			});
			Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
			// The second button opens the participant list instead of cancelling.
			negativeButton.setText(getString(R.string.Title_Participant));
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
					showFeedParticipant(feedItem);
				}
			});
			dialog.show();
		} else {
			// Any other feed or permission goes straight to the participant list.
			showFeedParticipant(feedItem);
		}
	}

	// 參與者列表
	private void showFeedParticipant(FeedList feedItem)
	{
		Intent intent = new Intent(this, FeedParticipantActivity.class);
		intent.putExtra("CategoryId", String.valueOf(feedItem.feedid));
		intent.putExtra("CategoryTitle", getString(R.string.Title_Participant));
		// These extras are marker strings; they are empty when the feed is not anonymous or not a
		// bottle.
		intent.putExtra("ThisAnonymous", feedItem.feedanonymousid > 0 ? "anonymous" : "");
		intent.putExtra("ThisBottle", feedItem.feedbottle > 0 ? "bottle" : "");
		startActivity(intent);
	}

	// reply: {"read_permission", "feed_bottle", "participant_focus_count"}
	private void feedReadPermissionResult(String stringResponse, String feedIdString)
	{
		// Any reply that holds "Notice" stops here; checkIllegalRequest acts only on the re-login
		// text.
		if (stringResponse.indexOf("Notice") > -1) {
			checkIllegalRequest(stringResponse);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(stringResponse);
			int row = findFeedRow(feedIdString);
			if (row > -1) {
				// Only the bottle value and the participant count are copied; the reply's
				// read_permission is not stored in the row.
				feedlists.get(row).setFeedBottle(jsonObject.getInt("feed_bottle"));
				feedlists.get(row).setFeedParticipantFocusCount(jsonObject.getInt("participant_focus_count"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		notifyFeedListChanged();
	}

	// ---------------------------------------------------------------- link preview

	//取得連結內容 (og:image / og:title or <title>) into linkContentItem[link]
	public void parserHTML(String linkString)
	{
		// Offline, no fetch is made and the link keeps whatever preview it had.
		if (!isInternetWorking) {
			return;
		}
		feedBaseLinkTask task = new feedBaseLinkTask();
		// Runs on the thread pool, so several link fetches and API calls can be in flight
		// together.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, linkString);
	}

	private void parserHTMLResult(String linkString, String htmlString)
	{
		// Merges into the existing entry, so keys set elsewhere (such as "image_color") survive;
		// only a non-empty image or title overwrites.
		HashMap<String, String> singleLinkContentItem = linkContentItem.get(linkString);
		if (singleLinkContentItem == null) {
			singleLinkContentItem = new HashMap<String, String>();
		}
		String imageString = findMetaContent(htmlString, "og:image");
		String titleString = findMetaContent(htmlString, "og:title");
		// Falls back to the page title: "<title> News </title>" gives "News". A title that
		// contains '<' does not match.
		if (titleString.length() == 0) {
			Matcher titleMatcher = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(htmlString);
			if (titleMatcher.find()) {
				titleString = titleMatcher.group(1).trim();
			}
		}
		if (imageString.length() > 0) {
			singleLinkContentItem.put("image", imageString);
		}
		if (titleString.length() > 0) {
			singleLinkContentItem.put("title", titleString);
		}
		// Stored even when neither value was found, so the link then maps to an empty map.
		linkContentItem.put(linkString, singleLinkContentItem);
		notifyFeedListChanged();
	}

	private static String findMetaContent(String htmlString, String propertyString)
	{
		// Each <meta> tag is checked for the property as a quoted value in either quote style, so
		// a property= or a name= attribute both match; for example, og:image with content "a.jpg"
		// returns "a.jpg".
		Matcher metaMatcher = Pattern.compile("<meta[^>]+>", Pattern.CASE_INSENSITIVE).matcher(htmlString);
		while (metaMatcher.find()) {
			String metaString = metaMatcher.group();
			if (metaString.indexOf("\"" + propertyString + "\"") > -1 || metaString.indexOf("'" + propertyString + "'") > -1) {
				Matcher contentMatcher = Pattern.compile("content\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(metaString);
				if (contentMatcher.find()) {
					return contentMatcher.group(1).trim();
				}
			}
		}
		// Returns "" when no tag has the property or a matching tag has no quoted content.
		return "";
	}

	//開啟動態的連結
	public void LinkButton(String feedIdString)
	{
		int row = findFeedRow(feedIdString);
		if (row > -1 && feedlists.get(row).feedlinktext.length() > 0) {
			String linkString = feedlists.get(row).feedlinktext;
			if (!linkString.startsWith("http://") && !linkString.startsWith("https://")) {
				linkString = "http://" + linkString;
			}
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkString));
			startActivity(browserIntent);
		}
	}

	public static boolean isIntentAvailable(Context context, Intent intent)
	{
		final PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, which are the ones
		// startActivity can launch for an implicit intent.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	// ---------------------------------------------------------------- ocean message

	// tag of the button = row; that row shows its original text, again closes it
	public void messageOceanButton(Button v)
	{
		// The tag must be an Integer row index; tapping the open row again closes it.
		int row = (Integer) v.getTag();
		if (messageOceanIndexRow == row) {
			messageOceanIndexRow = -1;
		} else {
			messageOceanIndexRow = row;
		}
		notifyFeedListChanged();
	}

	// reply: [ {ocean_id, category, category_text, code_key, code_vector, lifetime, object, object_id, created, updated}, ... ]
	// The user's ocean keys become Oar rows (OceanMessage reads them); a stored key the server no longer
	// gives (expired, or another user's on this device) is deleted.
	protected void getOarListResult(String stringResponse)
	{
		try {
			// A JSONException midway keeps the Oars already saved but skips the pruning loop
			// below.
			JSONArray jsonArray = new JSONArray(stringResponse);
			List<Integer> oceanIds = new ArrayList<Integer>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject oarJsonObject = jsonArray.getJSONObject(i);
				int oceanId = oarJsonObject.getInt("ocean_id");
				oceanIds.add(oceanId);
				// An id already stored is left as it is; only ocean_ids not yet stored become new
				// rows.
				Oar oar = new Select().from(Oar.class).where("ocean_id = ?", oceanId).executeSingle();
				if (oar == null) {
					new Oar(oarJsonObject.getString("category"), oarJsonObject.getString("category_text"), oarJsonObject.getString("code_key"),
							oarJsonObject.getString("code_vector"), oarJsonObject.getLong("lifetime"), oarJsonObject.getString("object"),
							oarJsonObject.getInt("object_id"), oceanId, oarJsonObject.getLong("created"), oarJsonObject.getLong("updated")).save();
				}
			}
			// Pruning runs after the whole reply is read; an empty array deletes every stored Oar.
			for (Oar oar : new Select().from(Oar.class).execute()) {
				if (!oceanIds.contains(oar.ocean_id)) {
					oar.delete();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- feed JSON

	/** A post row (kind 4) from one feed of the feed JSON (/feed/list and the other feed pages). */
	protected FeedList feedItemFromJson(JSONObject feedJsonObject) throws JSONException
	{
		FeedList feedItem = new FeedList();
		// any kind but 99, 9, 8, 7, 3, 2, 1, 111 is a post row
		feedItem.setKind(4);
		// Each getInt, getString or getDouble throws JSONException when its key is missing, so one
		// incomplete feed aborts the whole page in readFeedPage.
		feedItem.setFeedId(feedJsonObject.getInt("feed_id"));
		feedItem.setFeedUserId(feedJsonObject.getInt("user_id"));
		feedItem.setFeedUserControl(feedJsonObject.getInt("user_control"));
		feedItem.setFeedAnonymousId(feedJsonObject.getInt("anonymous_id"));
		// An anonymous feed shows anonymous_name and gets an empty head photo source.
		if (feedJsonObject.getInt("anonymous_id") > 0) {
			feedItem.setFeedName(feedJsonObject.getString("anonymous_name"));
			feedItem.setFeedHeadphotoSrc("");
		} else {
			feedItem.setFeedName(TalmeraHelper.checkName(this, feedJsonObject.getString("name_last"), feedJsonObject.getString("name_first")));
			feedItem.setFeedHeadphotoSrc(feedJsonObject.getString("headphoto_src"));
		}
		feedItem.setFeedIntroduce(feedJsonObject.getString("introduction"));
		feedItem.setFeedMeAnonymousId(feedJsonObject.getInt("me_anonymous_id"));
		feedItem.setFeedMeAnonymousName(feedJsonObject.getString("me_anonymous_name"));

		// 海洋訊息: a pier message is decrypted with the stored oars
		String messagePierString = feedJsonObject.getString("message_pier");
		String messageTextString = feedJsonObject.getString("message_text");
		// Message text is passed through OceanMessage only when message_pier is not "0" and the
		// text is not empty; otherwise it is kept as sent.
		if (!messagePierString.equals("0") && messageTextString.length() > 0) {
			messageTextString = new OceanMessage(this).GetOceanMessage(messageTextString, messagePierString, feedJsonObject.getString("message_id"));
		}
		feedItem.setFeedMessageText(messageTextString);
		// onFeedResponsePut reads this flag to decide whether to fetch the ocean keys again.
		feedItem.setFeedIsPier(!messagePierString.equals("0"));
		feedItem.setFeedMessageOcean(feedJsonObject.getString("message_ocean"));

		feedItem.setFeedPhotoSrc(feedJsonObject.getString("photo_src"));
		feedItem.setFeedLocationName(feedJsonObject.getString("location_name"));
		feedItem.setFeedLocationX(feedJsonObject.getDouble("location_x"));
		feedItem.setFeedLocationY(feedJsonObject.getDouble("location_y"));
		feedItem.setFeedLocationDescription(feedJsonObject.getString("location_description"));
		feedItem.setFeedLocationTemp(feedJsonObject.getInt("location_temp"));
		// Fields sent as "1"/"0" strings become booleans: only "1" gives true.
		feedItem.setFeedLocationIsNight(feedJsonObject.getString("location_is_night").equals("1"));
		feedItem.setFeedLinkText(feedJsonObject.getString("link_text"));
		feedItem.setApp(feedJsonObject.getInt("app"));
		feedItem.setFeedLifetime(feedJsonObject.getString("lifetime"));
		feedItem.setFeedOpentime(feedJsonObject.getString("opentime"));
		feedItem.setFeedCreate(feedJsonObject.getString("created"));
		feedItem.setFeedUpdate(feedJsonObject.getString("updated"));
		feedItem.setFeedParticipantFocusCount(feedJsonObject.getInt("participant_focus_count"));
		feedItem.setFeedParticipantUserCount(feedJsonObject.getInt("participant_user_count"));
		feedItem.setFeedParticipantBetaCount(feedJsonObject.getInt("participant_beta_count"));
		feedItem.setFeedParticipantContactCount(feedJsonObject.getInt("participant_contact_count"));
		feedItem.setParticipantStatusItem(feedJsonObject.getString("participant_status_item"));
		feedItem.setParticipantTagItem(feedJsonObject.getString("participant_tag_item"));
		feedItem.setHashTagValue(feedJsonObject.getString("hashtag_value"));
		feedItem.setHashTagText(feedJsonObject.getString("hashtag_text"));
		feedItem.setFeedStatus(feedJsonObject.getInt("status"));
		feedItem.setFeedBottle(feedJsonObject.getInt("bottle"));
		feedItem.setFeedRadar(feedJsonObject.getInt("radar"));
		feedItem.setFeedResponseCount(feedJsonObject.getInt("response_count"));
		feedItem.setFeedResponseShowArray(feedJsonObject.getJSONArray("response_show_array"));
		feedItem.setSuggestionClass(feedJsonObject.getString("suggestion_class"));
		feedItem.setSuggestionValue(feedJsonObject.getString("suggestion_value"));
		feedItem.setSuggestionObjectString(feedJsonObject.getString("suggestion_object"));
		feedItem.setSuggestionObjectFrom(feedJsonObject.getString("suggestion_object_from"));
		feedItem.setSuggestionObjectHeadphotoSrcString(feedJsonObject.getString("suggestion_object_headphoto_src"));
		feedItem.setFromNearbyLocation(feedJsonObject.getString("from_nearby").equals("1"));
		feedItem.setNearbyLocation(feedJsonObject.getString("nearby").equals("1"));
		return feedItem;
	}

	// ---------------------------------------------------------------- feed pages

	/**
	 * A page reply [ {object_type "0": the page's control object, feed_more "1"/"0"}, {object_type "1": a feed}, … ]:
	 * its feeds become post rows in newFeedLists and isFeedMore follows feed_more. The control object, or null.
	 */
	protected JSONObject readFeedPage(String stringResponse, List<FeedList> newFeedLists) throws JSONException
	{
		// Objects whose object_type is not "0" are all read as feeds. isFeedMore changes only if
		// the page holds a control object; otherwise it keeps its old value.
		JSONArray jsonArray = new JSONArray(stringResponse);
		JSONObject controlJsonObject = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject feedJsonObject = jsonArray.getJSONObject(i);
			if (feedJsonObject.getString("object_type").equals("0")) {
				controlJsonObject = feedJsonObject;
				isFeedMore = feedJsonObject.getString("feed_more").equals("1");
			} else {
				newFeedLists.add(feedItemFromJson(feedJsonObject));
			}
		}
		return controlJsonObject;
	}

	/** The next page: drop the old footer, add the page. */
	protected void appendFeedPage(List<FeedList> newFeedLists)
	{
		// Goes from the end, so removing a footer does not skip the row after it.
		for (int i = feedlists.size() - 1; i >= 0; i--) {
			if (feedlists.get(i).kind == 99) {
				feedlists.remove(i);
			}
		}
		feedlists.addAll(newFeedLists);
	}

	/** The footer row (kind 99): "download more" while there is a next page. */
	protected void addFeedFooter()
	{
		FeedList footerItem = new FeedList();
		footerItem.setKind(99);
		// The footer row is added either way; with no next page its text is empty.
		if (isFeedMore) {
			footerItem.setFeedName(getString(R.string.Notice_Download_more_feeds));
		} else {
			footerItem.setFeedName("");
		}
		feedlists.add(footerItem);
	}

	/** After the rows were rebuilt: the draft follows its feed to its new row. */
	protected void followResponseControlRow()
	{
		if (responseControlFeedIdString.length() > 0) {
			// Becomes -1 when the draft's feed is no longer among the rows.
			responseControlRow = findFeedRow(responseControlFeedIdString);
		}
	}

	/** The list becomes the loading row (kind 8). */
	protected void showFeedLoadingRow()
	{
		feedlists.clear();
		FeedList feedItem = new FeedList();
		feedItem.setKind(8);
		feedItem.setFeedName(getString(R.string.Title_Loading));
		feedlists.add(feedItem);
		notifyFeedListChanged();
	}

	/** A list with data keeps it; an empty one or a placeholder row (7, 8, 9) becomes the connection-error row. True if it did. */
	protected boolean showFeedConnectionErrorRow()
	{
		// Kinds 7, 8 and 9 in the first row mark a placeholder. A list with real rows keeps them
		// and returns false, so the caller can show a dialog instead.
		if (feedlists.size() == 0 || feedlists.get(0).kind == 7 || feedlists.get(0).kind == 8 || feedlists.get(0).kind == 9) {
			showFeedErrorRow(getString(R.string.Notice_Has_a_connection_error));
			return true;
		}
		return false;
	}

	/** The list becomes the one error row (kind 7) that reads noticeString. */
	protected void showFeedErrorRow(String noticeString)
	{
		feedlists.clear();
		FeedList feedItem = new FeedList();
		feedItem.setKind(7);
		feedItem.setFeedName(noticeString);
		feedlists.add(feedItem);
		notifyFeedListChanged();
	}

	/** feedListView asks for the next page (getFeedMorePage) when the footer comes into view while there is one. */
	protected void setFeedMoreOnScroll()
	{
		// Replaces any scroll listener already set on feedListView.
		feedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// the "download more" footer came into view: the next page
				if (isFeedMore && !isOnFeedMoreLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					getFeedMoreList();
				}
			}
		});
	}

	// the page before the last post shown
	private void getFeedMoreList()
	{
		int lastFeedId = 0;
		// Searches from the bottom past the footer for the last post row.
		for (int i = feedlists.size() - 1; i >= 0; i--) {
			if (feedlists.get(i).feedlifetime != null) {
				lastFeedId = feedlists.get(i).feedid;
				break;
			}
		}
		// With no post rows or no network nothing is requested and the loading flag stays clear.
		if (lastFeedId == 0 || !isInternetWorking) {
			return;
		}
		// Set before the call, so a scroll event during the request does not send a second one.
		isOnFeedMoreLoading = true;
		getFeedMorePage(lastFeedId);
	}

	/** The subclass's request of the page before lastFeedId (a screen with setFeedMoreOnScroll overrides it). */
	protected void getFeedMorePage(int lastFeedId)
	{
	}

	// ---------------------------------------------------------------- helpers

	/** Row of feedlists whose feedid is feedIdString and that is a post, or -1. */
	public int findFeedRow(String feedIdString)
	{
		for (int i = 0; i < feedlists.size(); i++) {
			// Ids are compared as strings, and only post rows can match.
			if (String.valueOf(feedlists.get(i).feedid).equals(feedIdString) && feedlists.get(i).feedlifetime != null) {
				return i;
			}
		}
		return -1;
	}

	/** The exact re-login notice opens the error dialog and LoginActivity; other notices are ignored. */
	protected void checkIllegalRequest(String stringResponse)
	{
		// Only this exact text opens the dialog; any other notice does nothing here.
		if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Error));
			TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.Button_OK));
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(FeedBaseActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
			// Avoids showing a dialog over an activity that is already finishing.
			if (!isFinishing()) dialog.show();
		}
	}

	/** One "connection error, please try again" dialog at a time. */
	protected void showConnectionErrorDialog()
	{
		// While a dialog is showing, a second call only redraws the rows.
		if (isOnDiaLog) {
			notifyFeedListChanged();
			return;
		}
		isOnDiaLog = true;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom);
		TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.Title_Error));
		TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		positiveButton.setText(getString(R.string.Button_OK));
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				notifyFeedListChanged();
				isOnDiaLog = false;
			}
		});
		// Cancelling with Back or by touching outside also dismisses the dialog, so this listener
		// clears the flag on every path.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isOnDiaLog = false;
			}
		});
		if (!isFinishing()) dialog.show();
	}

	/** Marks isUrlWrong "false" after a failed request, as the sibling screens do. */
	protected void markUrlWrong()
	{
		// Writes only when the pref now reads "true", so a second failure does not write again.
		if (isUrlWrong.equals("true")) {
			SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
			SharedPreferences.Editor PE = settings.edit();
			PE.putString("isUrlWrong", "false");
			PE.commit();
			// Read back so the field mirrors what is stored.
			isUrlWrong = settings.getString("isUrlWrong", "true");
		}
	}

	/** Clears isUrlWrong (reads back "true"), before a retry. */
	protected void clearUrlWrong()
	{
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		SharedPreferences.Editor PE = settings.edit();
		PE.remove("isUrlWrong");
		PE.commit();
		// With the key removed, the read falls back to the default "true".
		isUrlWrong = settings.getString("isUrlWrong", "true");
	}

	//取得網路狀態
	protected void checkNetworkStatus()
	{
		boolean result;
		final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// && binds tighter than ||: connected means mobile connected or Wi-Fi connected.
		if (mobile != null && mobile.isConnected() || wifi != null && wifi.isConnected()) {
			if (mobile == null) {
				result = wifi.isAvailable();
			} else if (!mobile.isAvailable() && (wifi == null || !wifi.isAvailable())) {
				result = false;
			} else {
				result = true;
			}
		} else {
			result = false;
		}

		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		// Re-read because another screen writes the same pref.
		isUrlWrong = settings.getString("isUrlWrong", "true");
		if (!result) {
			markUrlWrong();
		} else if (!isUrlWrong.equals("true")) {
			clearUrlWrong();
		}

		// onInternetBack fires only on a change from offline to online; the field starts true, so
		// a first check that finds the network up does not fire it.
		boolean wasWorking = isInternetWorking;
		isInternetWorking = result;
		if (isInternetWorking && !wasWorking) {
			onInternetBack();
		}
	}

	/** The network came back; a subclass may reload. */
	protected void onInternetBack()
	{
	}

	class internetStateMonitorReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			// onReceive runs on the main thread, so checkNetworkStatus can touch fields and call
			// the subclass's hook directly.
			checkNetworkStatus();
		}
	}

	// ---------------------------------------------------------------- transport

	/** GET urlString; the reply comes back in onTaskResult(taskName, reply, tagString). */
	public void getTask(String urlString, String taskName, String tagString)
	{
		feedBaseGetTask task = new feedBaseGetTask();
		// The argument order (url, task name, tag) matches the indices feedBaseGetTask reads.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString, taskName, tagString);
	}

	/** POST postPar (form-urlencoded, ASCII) to urlString. */
	public void postTask(String urlString, String postPar, String taskName, String tagString)
	{
		feedBasePostTask task = new feedBasePostTask();
		// postPar is urls[1] here, so the task name and the tag are at 2 and 3.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString, postPar, taskName, tagString);
	}

	private void taskResult(String taskName, String result, String tagString)
	{
		// Handled before the null check: a failed ocean-key refresh is dropped without any dialog.
		if (taskName.equals("responseoarlist")) {
			// without a reply the rows keep what they show
			if (result != null) {
				getOarListResult(result);
				notifyFeedListChanged();
			}
		} else if (result == null) {
			// A failed response put also releases the send lock, so the user can retry.
			if (taskName.equals("responseput")) {
				isOnFeedResponsePut = false;
				showConnectionErrorDialog();
			} else if (taskName.equals("feeddelete") || taskName.equals("readpermission")) {
				showConnectionErrorDialog();
			} else {
				// A subclass's own failed request; the tag tells it which one.
				onTaskConnectionError(taskName, tagString);
			}
		} else if (taskName.equals("responseput")) {
			responseControlPutResult(result, tagString);
		} else if (taskName.equals("feeddelete")) {
			deleteFeedListResult(result, tagString);
		} else if (taskName.equals("readpermission")) {
			feedReadPermissionResult(result, tagString);
		} else {
			// A reply to any task name not handled above goes to the subclass.
			onTaskResult(taskName, result, tagString);
		}
	}

	/** A reply of the subclass's own request. */
	protected void onTaskResult(String taskName, String result, String tagString)
	{
	}

	/** The subclass's own request failed (IOException or non-2xx). */
	protected void onTaskConnectionError(String taskName, String tagString)
	{
	}

	/**
	 * getInputStream throws an IOException for HTTP error statuses, so such replies reach
	 * taskResult as null. The bytes are read one at a time and decoded with the platform default
	 * charset.
	 */
	private static String readStream(HttpURLConnection aHttpURLConnection) throws IOException
	{
		//在這裡接收文件流
		InputStream aInputStream = aHttpURLConnection.getInputStream();
		BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
		ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
		int current;
		while ((current = aBufferedInputStream.read()) != -1) {
			aByteArrayBuffer.append((byte) current);
		}
		return new String(aByteArrayBuffer.toByteArray());
	}

	public class feedBaseGetTask extends AsyncTask<String, Void, List<String>>
	{
		@Override
		protected List<String> doInBackground(String... urls)
		{
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try {
				URL aURL = new URL(urls[0]);
				// setDefaultHostnameVerifier changes the default for every HttpsURLConnection in
				// the process, not only for this request.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				// urlString must be https: for a plain http URL the cast throws
				// ClassCastException, which the IOException catch does not handle.
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
				// Both timeouts are in milliseconds: 200000 is 200 seconds.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aString = readStream(aHttpURLConnection);
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			// Position 0 holds the reply (null after an IOException), 1 the task name and 2 the
			// tag; ArrayList accepts the null.
			aresultList.add(0, aString);
			aresultList.add(1, urls[1]);
			aresultList.add(2, urls[2]);
			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList)
		{
			// Reorders the list into taskResult's (name, reply, tag) arguments.
			taskResult(resultList.get(1), resultList.get(0), resultList.get(2));
		}
	}

	public class feedBasePostTask extends AsyncTask<String, Void, List<String>>
	{
		@Override
		protected List<String> doInBackground(String... urls)
		{
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The body is written after connect; getOutputStream sends it with the POST.
				aHttpURLConnection.connect();

				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				// writeBytes keeps only the low byte of each char, so the body must be ASCII;
				// URLEncoder output is.
				out.writeBytes(content);
				out.flush();
				out.close();

				aString = readStream(aHttpURLConnection);
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			aresultList.add(0, aString);
			// The indices are shifted by one from the GET task because urls[1] is the body.
			aresultList.add(1, urls[2]);
			aresultList.add(2, urls[3]);
			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList)
		{
			taskResult(resultList.get(1), resultList.get(0), resultList.get(2));
		}
	}

	// a web page of any host: plain URLConnection (http or https)
	public class feedBaseLinkTask extends AsyncTask<String, Void, List<String>>
	{
		@Override
		protected List<String> doInBackground(String... urls)
		{
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try {
				String linkString = urls[0];
				if (!linkString.startsWith("http://") && !linkString.startsWith("https://")) {
					linkString = "http://" + linkString;
				}
				// The cast to HttpURLConnection works for both http and https links; the timeouts
				// here are 20 seconds.
				HttpURLConnection aHttpURLConnection = (HttpURLConnection) new URL(linkString).openConnection();
				aHttpURLConnection.setConnectTimeout(20000);
				aHttpURLConnection.setReadTimeout(20000);
				aString = readStream(aHttpURLConnection);
			} catch (Exception e) {
				Log.d("TAG", e.toString());
			}
			aresultList.add(0, aString);
			// The list holds only two entries: the page text and the link as given, before any
			// scheme was added.
			aresultList.add(1, urls[0]);
			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList)
		{
			// A failed fetch leaves linkContentItem unchanged and does not redraw.
			if (resultList.get(0) != null) {
				parserHTMLResult(resultList.get(1), resultList.get(0));
			}
		}
	}
}
