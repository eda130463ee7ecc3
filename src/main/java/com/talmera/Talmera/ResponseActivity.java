/*
 * Drives the screen through a two-step load. getResponseList asks for the ocean keys, onTaskResult
 * chains the response list on their reply, and getResponseListResult rebuilds feedlists in one go
 * before notifyFeedListChanged redraws. Placeholder rows of kind 8 (loading), 7 (connection error)
 * and 9 (nothing found) hold row 0 until a feed arrives, so every action that needs the feed first
 * checks that row 0 is kind 0. The composer shows the shared draft only while
 * responseControlFeedIdString equals FeedId. Countdowns are recomputed from row 0's opentime and
 * lifetime, both Unix seconds, on each refresh.
 */
package com.talmera.Talmera;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回應頁: one feed with the users who read it and its responses (ResponseListAdapter over feedlists:
 * row 0 the feed (kind 0), then the read row (kind 2) if anyone is shown, then the responses (kind 3)),
 * and the composer at the bottom that posts a response through FeedBaseActivity's responseControl*.
 * Started by the feed adapters (FeedId and 13 more extras) and by GCMIntentService / the notification
 * list (FeedId only, CLEAR_TOP|SINGLE_TOP): the feed is always loaded from the server, by its id.
 * A predicted feed counts its last minute in row 0 (CountSecondsView); an expiring feed counts its
 * last minute above the composer and says so when it is gone.
 *
 * Server: GET /user/oarlist, /feed/responselist, POST /feed/responsedelete on CommonUtilities.SERVER_URL; the base
 * posts /feed/responseput, /feed/delete, /feed/readpermission.
 */
public class ResponseActivity extends FeedBaseActivity
{
	/**
	 * Built once in onCreate over the base's feedlists. Every change to feedlists here is followed
	 * by a notify through it.
	 */
	public ResponseListAdapter responseListAdapter;
	/**
	 * Filled from the intent, where a missing extra becomes the text "null". Replies to the
	 * response list tagged with any other id are dropped.
	 */
	public String FeedId = "";
	// 1 when row 1 is the read row: position - readNeedSubPath == 1 is the first response
	public int readNeedSubPath = 0;

	// 預告 / 刪除倒數: seconds to the feed's opentime (predict) while it is not open yet
	public long predictSecond = 0;
	/**
	 * True only while the feed opens within 60 seconds. checkPredictSecond sets it before each
	 * redraw.
	 */
	public boolean isPredict = false;
	// seconds to the feed's lifetime, for the delete countdown
	private long deleteSecond = 0;
	/**
	 * Non-null exactly while a delete countdown view sits in responseCountRelativeLayout.
	 * checkDeleteCount adds at most one.
	 */
	private CountSecondsView deleteSecondsView = null;

	// 回應模式: the draft holds a photo / a location instead of text
	public boolean isLocation = false;
	/**
	 * showComposer recomputes this from the draft. A photo wins over a location, so isPhoto and
	 * isLocation are never both true.
	 */
	public boolean isPhoto = false;

	private responseNotificationReceiver responseReceiver;

	// composer
	private Button responseControlStatusButton;
	private ImageButton responseControlMaskImageButton;
	private ImageButton responseControlPhotoImageButton;
	private ImageButton responseControlLocationImageButton;
	private ImageView responseControlPhotoContentImageView;
	private Button responseControlLocationContentButton;
	private EditText responseControlMessageEditText;
	private ImageButton responseControlCancelImageButton;
	private ImageButton responseControlPutImageButton;
	/**
	 * Raised while showComposer writes the field, so the TextWatcher does not treat that write as
	 * typing.
	 */
	private boolean isSettingMessageText = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_response);

		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Feed_response));
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		feedListView = (android.widget.ListView) findViewById(R.id.feedListView);
		responseListAdapter = new ResponseListAdapter(this, feedlists);
		feedListView.setAdapter(responseListAdapter);

		// The composer is wired before the first load, so it shows from the start, with the mask
		// hidden until row 0 is a feed.
		setComposer();

		FeedId = String.valueOf(getIntent().getStringExtra("FeedId"));
		// The loading row holds row 0 until the reply comes. It is also the row that a server
		// notice turns into the kind-9 row.
		showLoadingRow();
		getResponseList();
	}

	// GCMIntentService (SINGLE_TOP): another feed on the same screen
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Keeps getIntent pointing at the newest intent.
		setIntent(intent);
		String newFeedId = String.valueOf(intent.getStringExtra("FeedId"));
		// The same feed only reloads, so the draft and any running countdown stay.
		if (!newFeedId.equals(FeedId)) {
			FeedId = newFeedId;
			// For a different feed, the draft, the ocean index row and the countdown all belong to
			// the old feed and are dropped. The controller id then moves to the new FeedId before
			// the reload.
			clearResponseControl();
			responseControlMessageOnFeedIdString = "";
			messageOceanIndexRow = -1;
			stopDeleteCount();
			showLoadingRow();
			setControllerName();
		}
		// This runs for the same feed too, so a push about the feed already shown reloads it.
		getResponseList();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		IntentFilter filters = new IntentFilter();
		filters.addAction("notificationGetNewResponse");
		// A fresh receiver is made on each resume and paired with the unregister in onPause, so
		// pushes are handled only while the screen is in front.
		responseReceiver = new responseNotificationReceiver();
		// the app's own broadcast: from Android 13 on, a receiver of non-system broadcasts names its export
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(responseReceiver, filters, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(responseReceiver, filters);
		}
		// Set again on every resume, so the name and FeedId describe this screen whenever it is in
		// front.
		setControllerName();
	}

	@Override
	protected void onPause()
	{
		// A push that arrives while paused is not received, and onResume does not reload by
		// itself.
		unregisterReceiver(responseReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The countdown view is stopped and removed before the screen goes.
		stopDeleteCount();
		super.onDestroy();
	}

	/** A push of a new response to this feed. */
	class responseNotificationReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			// This is a full reload, keys first, not an insert of the pushed response.
			getResponseList();
		}
	}

	// GCMIntentService sends "notificationGetNewResponse" when the push is about this feed
	private void setControllerName()
	{
		final Talmera globalVariable = (Talmera) getApplicationContext();
		// FeedId goes with the name, so after a switch in onNewIntent the pair names the new feed.
		globalVariable.setControllerName("responseView");
		globalVariable.setControllerId(FeedId);
	}

	// ---------------------------------------------------------------- composer

	private void setComposer()
	{
		responseControlStatusButton = (Button) findViewById(R.id.responseControlStatusButton);
		responseControlMaskImageButton = (ImageButton) findViewById(R.id.responseControlMaskImageButton);
		responseControlPhotoImageButton = (ImageButton) findViewById(R.id.responseControlPhotoImageButton);
		responseControlLocationImageButton = (ImageButton) findViewById(R.id.responseControlLocationImageButton);
		responseControlPhotoContentImageView = (ImageView) findViewById(R.id.responseControlPhotoContentImageView);
		responseControlLocationContentButton = (Button) findViewById(R.id.responseControlLocationContentButton);
		responseControlMessageEditText = (EditText) findViewById(R.id.responseControlMessageEditText);
		responseControlCancelImageButton = (ImageButton) findViewById(R.id.responseControlCancelImageButton);
		responseControlPutImageButton = (ImageButton) findViewById(R.id.responseControlPutImageButton);

		// the draft's row is the feed's row
		responseControlStatusButton.setTag(0);
		responseControlMaskImageButton.setTag(0);
		responseControlPhotoImageButton.setTag(0);
		responseControlLocationImageButton.setTag(0);
		responseControlCancelImageButton.setTag(0);
		responseControlPutImageButton.setTag(0);

		// When a user name is stored, it goes into the hint.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		if (settings.getString("UserName", "").length() > 0) {
			responseControlMessageEditText.setHint(getString(R.string.Notice__say_something_, settings.getString("UserName", "")));
		} else {
			responseControlMessageEditText.setHint(getString(R.string.Notice_Say_something));
		}

		responseControlStatusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The current status goes along: "1" when the draft's status is 1, otherwise "2".
				// The base method decides what the click does with it.
				responseControlStatusButton((Button) v, FeedId, responseControlStatus == 1 ? "1" : "2");
			}
		});
		responseControlMaskImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The current mask state goes along: "1" while masked, otherwise "0".
				responseControlMaskImageButton((ImageButton) v, FeedId, responseControlMaskBool ? "1" : "0");
			}
		});
		responseControlPhotoImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				responseControlPhotoImageButton((ImageButton) v, FeedId, "");
			}
		});
		responseControlLocationImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				responseControlLocationImageButton((ImageButton) v, FeedId, "");
			}
		});
		responseControlCancelImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				responseControlCancelImageButton((ImageButton) v, FeedId, "");
			}
		});
		responseControlPutImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is sent while row 0 is a placeholder, because the response needs the
				// loaded feed.
				if (feedlists.size() == 0 || feedlists.get(0).kind != 0) {
					return;
				}
				responseControlPutImageButton((ImageButton) v, FeedId, "");
			}
		});
		responseControlMessageEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// showComposer's own setText lands here too. Without this guard, clearing the
				// field for another feed's draft would erase that draft.
				if (isSettingMessageText) {
					return;
				}
				// Typing here takes the draft over. A draft belonging to another feed is cleared,
				// and this feed, at row 0, becomes its owner.
				if (!responseControlFeedIdString.equals(FeedId)) {
					clearResponseControl();
					responseControlFeedIdString = FeedId;
					responseControlRow = 0;
				}
				// Trimmed, so a field of only spaces counts as empty and hides the cancel button.
				responseControlMessageString = s.toString().trim();
				responseControlMessageOnFeedIdString = FeedId;
				showComposer();
			}
		});
		showComposer();
	}

	// the composer shows the draft: status, mask, then the photo, the location or the text
	private void showComposer()
	{
		// A draft of another feed is not shown here. The field empties, and the status look and
		// the mask fall back to their defaults.
		boolean isMyDraft = responseControlFeedIdString.equals(FeedId);
		isPhoto = isMyDraft && responseControlPhotoBitmap != null;
		isLocation = isMyDraft && !isPhoto && responseControlLocationString.length() > 0;

		// The status-1 look is the default. Any other status switches the symbol and uses the blue
		// send image.
		if (!isMyDraft || responseControlStatus == 1) {
			responseControlStatusButton.setText(new String(Character.toChars(0x1F44D)));
			responseControlPutImageButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_button_red_send_enabled));
		} else {
			responseControlStatusButton.setText(new String(Character.toChars(0x1F44E)));
			responseControlPutImageButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_button_blue_send_enabled));
		}
		// the mask only for a user who has an anonymous name on this feed
		if (feedlists.size() > 0 && feedlists.get(0).kind == 0 && feedlists.get(0).feedMeAnonymousId > 0) {
			responseControlMaskImageButton.setVisibility(View.VISIBLE);
			responseControlMaskImageButton.setImageDrawable(getResources().getDrawable(isMyDraft && responseControlMaskBool ? R.drawable.button_is_mask : R.drawable.button_mask));
		} else {
			responseControlMaskImageButton.setVisibility(View.GONE);
		}

		// Only one content view shows: the photo, else the location, else the text field.
		if (isPhoto) {
			responseControlPhotoContentImageView.setImageBitmap(responseControlPhotoBitmap);
			responseControlPhotoContentImageView.setVisibility(View.VISIBLE);
			responseControlLocationContentButton.setVisibility(View.GONE);
			responseControlMessageEditText.setVisibility(View.GONE);
		} else if (isLocation) {
			responseControlLocationContentButton.setText(responseControlLocationString);
			responseControlPhotoContentImageView.setVisibility(View.GONE);
			responseControlLocationContentButton.setVisibility(View.VISIBLE);
			responseControlMessageEditText.setVisibility(View.GONE);
		} else {
			responseControlPhotoContentImageView.setVisibility(View.GONE);
			responseControlLocationContentButton.setVisibility(View.GONE);
			responseControlMessageEditText.setVisibility(View.VISIBLE);
			// a sent or cancelled draft empties the field
			String draftString = isMyDraft ? responseControlMessageString : "";
			// Written only when the trimmed text differs, so the field keeps the user's own
			// spacing and cursor while it matches the draft.
			if (!responseControlMessageEditText.getText().toString().trim().equals(draftString)) {
				isSettingMessageText = true;
				responseControlMessageEditText.setText(draftString);
				isSettingMessageText = false;
			}
		}
		if (isPhoto || isLocation || (isMyDraft && responseControlMessageString.length() > 0)) {
			responseControlCancelImageButton.setVisibility(View.VISIBLE);
		} else {
			responseControlCancelImageButton.setVisibility(View.GONE);
		}
		// Disabled while isOnFeedResponsePut is set, and enabled again by the next showComposer
		// after it clears.
		responseControlPutImageButton.setEnabled(!isOnFeedResponsePut);
	}

	@Override
	public void notifyFeedListChanged()
	{
		// Runs before the adapter redraw, so row 0's countdown reads fresh predictSecond and
		// isPredict values.
		checkPredictSecond();
		responseListAdapter.notifyDataSetChanged();
		// Runs last, because the mask's visibility depends on the refreshed row 0.
		showComposer();
	}

	// the stored response is shown with the others, from the server
	@Override
	protected void onFeedResponsePut(String feedIdString, JSONObject resultJsonObject)
	{
		getResponseList();
	}

	// ---------------------------------------------------------------- rows

	/** Only row 0 is the feed: a response's id may equal the feed's id. */
	@Override
	public int findFeedRow(String feedIdString)
	{
		if (feedlists.size() > 0 && feedlists.get(0).kind == 0 && String.valueOf(feedlists.get(0).feedid).equals(feedIdString)) {
			return 0;
		}
		// Returns -1 while row 0 is a placeholder, so base handling aimed at the feed finds no
		// row.
		return -1;
	}

	/** The feed is gone: so is this screen. */
	@Override
	protected void onFeedDeleted(int row)
	{
		// The draft goes with the feed before the screen closes.
		clearResponseControl();
		finish();
	}

	private void showLoadingRow()
	{
		feedlists.clear();
		// A placeholder has no read row under it, so positions must not be shifted.
		readNeedSubPath = 0;
		FeedList loadingItem = new FeedList();
		// Kind 8 is the loading row. onTaskResult and showConnectionErrorRow recognise it by this
		// kind.
		loadingItem.setKind(8);
		loadingItem.setFeedName(getString(R.string.Title_Loading));
		feedlists.add(loadingItem);
		responseListAdapter.notifyDataSetChanged();
	}

	private void showConnectionErrorRow()
	{
		// a shown feed stays; a placeholder becomes the connection-error row
		if (feedlists.size() == 0 || feedlists.get(0).kind == 7 || feedlists.get(0).kind == 8 || feedlists.get(0).kind == 9) {
			feedlists.clear();
			FeedList errorItem = new FeedList();
			errorItem.setKind(7);
			errorItem.setFeedName(getString(R.string.Notice_Has_a_connection_error));
			feedlists.add(errorItem);
			responseListAdapter.notifyDataSetChanged();
		}
	}

	public void tryAgainNetButton()
	{
		// Undoes the markUrlWrong of the failed load before retrying.
		clearUrlWrong();
		showLoadingRow();
		// Posted to the main thread's queue, so the request starts after this call returns, with
		// the loading row already in place.
		new Handler().post(new Runnable() {
			public void run() {
				getResponseList();
			}
		});
	}

	@Override
	protected void onInternetBack()
	{
		// Only the connection-error row retries on its own. A shown feed or a kind-9 row is left
		// alone.
		if (feedlists.size() > 0 && feedlists.get(0).kind == 7) {
			tryAgainNetButton();
		}
	}

	// ---------------------------------------------------------------- requests

	private String versionName()
	{
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return pinfo.versionName;
		} catch (Exception e) {
			// An empty a_v is sent when the version cannot be read.
			return "";
		}
	}

	public void getResponseList()
	{
		// When offline, no request is made and the error row shows instead, which onInternetBack
		// later retries.
		if (!isInternetWorking) {
			markUrlWrong();
			showConnectionErrorRow();
			return;
		}
		// the ocean keys first (GET /user/oarlist), so that the feed and its responses decrypt with them
		getTask(CommonUtilities.SERVER_URL + "/user/oarlist?user_id=" + defaultUserId + "&code=" + defaultTokenCode + "&t=0&a_v=" + versionName(), "oarlist", FeedId);
	}

	//刪除回應 (row nowMoreControllRow), after a confirmation
	public void deleteResponseList()
	{
		// Row 0 is the feed, never a response. A row out of range after a rebuild is ignored.
		if (nowMoreControllRow < 1 || nowMoreControllRow >= feedlists.size()) {
			return;
		}
		// The id is captured now, so the confirmation deletes this response even if a push
		// rebuilds feedlists while the dialog is open.
		final String responseIdString = String.valueOf(feedlists.get(nowMoreControllRow).feedid);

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
				String postPar = "user_id=" + defaultUserId + "&response_id=" + responseIdString + "&code=" + defaultTokenCode + "&t=0";
				// The response id is the tag, so onTaskResult can find the row to remove.
				postTask(CommonUtilities.SERVER_URL + "/feed/responsedelete", postPar, "responsedelete", responseIdString);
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

	@Override
	protected void onTaskResult(String taskName, String result, String tagString)
	{
		if (taskName.equals("responselist")) {
			// a reply for a feed this screen has left
			if (!tagString.equals(FeedId)) {
				return;
			}
		}
		// A server notice is text that is not a JSON array. A list reply starts with "[" even when
		// a message inside it contains "Notice".
		if (result.indexOf("Notice") > -1 && !result.trim().startsWith("[")) {
			checkIllegalRequest(result);
			// This replaces only the loading row, so a feed already shown stays when a reload is
			// refused.
			if (taskName.equals("responselist") && feedlists.size() > 0 && feedlists.get(0).kind == 8) {
				feedlists.clear();
				FeedList noItem = new FeedList();
				noItem.setKind(9);
				noItem.setFeedName(getString(R.string.Notice_No_related_object));
				feedlists.add(noItem);
				responseListAdapter.notifyDataSetChanged();
			}
			return;
		}
		if (taskName.equals("oarlist")) {
			// The keys are stored first. The list request is tagged with the current FeedId, so a
			// reply that arrives after a feed switch is dropped above.
			getOarListResult(result);
			getTask(CommonUtilities.SERVER_URL + "/feed/responselist?user_id=" + defaultUserId + "&feed_id=" + Uri.encode(FeedId)
					+ "&code=" + defaultTokenCode + "&t=0&a_v=" + versionName(), "responselist", FeedId);
		} else if (taskName.equals("responselist")) {
			getResponseListResult(result);
		} else if (taskName.equals("responsedelete")) {
			// Starts at row 1 and skips the read row, which carries no response id. Only the first
			// match is removed.
			for (int i = 1; i < feedlists.size(); i++) {
				if (feedlists.get(i).kind != 2 && String.valueOf(feedlists.get(i).feedid).equals(tagString)) {
					feedlists.remove(i);
					// The count never goes below 0: for example, 3 becomes 2, and 0 stays 0.
					if (feedlists.get(0).feedresponsecount > 0) {
						feedlists.get(0).setFeedResponseCount(feedlists.get(0).feedresponsecount - 1);
					}
					// Row positions shifted, so the base's ocean index row is reset.
					messageOceanIndexRow = -1;
					break;
				}
			}
			// Runs even when no row matched, for example after a reload already dropped it.
			notifyFeedListChanged();
		}
	}

	@Override
	protected void onTaskConnectionError(String taskName, String tagString)
	{
		// List loads fail into the error row, which a retry or returning connectivity reloads.
		// Other tasks, such as responsedelete, get only a dialog.
		if (taskName.equals("responselist") || taskName.equals("oarlist")) {
			markUrlWrong();
			showConnectionErrorRow();
		} else {
			showConnectionErrorDialog();
		}
	}

	/** The re-login notice as the base; any other refusal says that something is wrong. */
	@Override
	protected void checkIllegalRequest(String stringResponse)
	{
		super.checkIllegalRequest(stringResponse);
		// The comparison is exact, so every other notice text, those from the response list
		// included, shows the error dialog.
		if (!stringResponse.equals("Notice_Find a illegal request, please login again.")) {
			showErrorDialog(getString(R.string.Notice_Something_is_wrong));
		}
	}

	private void showErrorDialog(String messageString)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom);
		TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.Title_Error));
		TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(messageString);
		Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		positiveButton.setText(getString(R.string.Button_OK));
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// reply: [ {object_type "1", the feed as in /feed/list},
	//          {object_type "2", read_count, read_show_array: [{user_id, name_first, name_last, headphoto_src}]},
	//          {object_type "3", response_id, user_id, user_control, anonymous_id, anonymous_name, name_last, name_first,
	//           headphoto_src, introduction, status, message_text, message_pier, message_id, message_ocean, photo_src, location_name,
	//           location_x, location_y, location_description, location_temp, location_is_night, link_text,
	//           hashtag_value, hashtag_text, created}, ... ]
	private void getResponseListResult(String stringResponse)
	{
		try {
			JSONArray jsonArray = new JSONArray(stringResponse);
			FeedList feedItem = null;
			FeedList readItem = null;
			// Rows are collected first and feedlists is replaced only at the end, so a reply
			// without a feed leaves the screen unchanged.
			java.util.List<FeedList> responseItems = new java.util.ArrayList<FeedList>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemJsonObject = jsonArray.getJSONObject(i);
				String objectType = itemJsonObject.getString("object_type");
				if (objectType.equals("1")) {
					// A second type-1 object would replace the first.
					feedItem = feedItemFromJson(itemJsonObject);
					feedItem.setKind(0);
				} else if (objectType.equals("2")) {
					// "total,shown," then id,first,last,photo per shown user
					JSONArray readShowJsonArray = itemJsonObject.getJSONArray("read_show_array");
					// An empty read_show_array gives no read row, even when read_count is above 0.
					if (readShowJsonArray.length() > 0) {
						StringBuffer sb = new StringBuffer();
						// For example, read_count 5 with two shown users gives
						// "5,2,id,first,last,photo,id,first,last,photo".
						sb.append(itemJsonObject.getInt("read_count")).append(",").append(readShowJsonArray.length());
						for (int j = 0; j < readShowJsonArray.length(); j++) {
							JSONObject readJsonObject = readShowJsonArray.getJSONObject(j);
							sb.append(",").append(readJsonObject.getString("user_id"));
							// Commas in names become spaces, so every shown user keeps exactly
							// four fields.
							sb.append(",").append(readJsonObject.getString("name_first").replace(",", " "));
							sb.append(",").append(readJsonObject.getString("name_last").replace(",", " "));
							// split(",") drops a trailing empty field: no head photo is named as the server names it
							String headphotoSrcString = readJsonObject.getString("headphoto_src");
							sb.append(",").append(headphotoSrcString.length() > 0 ? headphotoSrcString : "background_headphoto.png");
						}
						readItem = new FeedList();
						readItem.setKind(2);
						readItem.setFeedMessageText(sb.toString());
					}
				} else if (objectType.equals("3")) {
					responseItems.add(responseItemFromJson(itemJsonObject));
				}
			}
			// Without a type-1 object, the loading or error row stays, as does a feed shown
			// before.
			if (feedItem == null) {
				return;
			}
			// The rebuild changes row positions, so the base's ocean index row is reset.
			messageOceanIndexRow = -1;
			feedlists.clear();
			feedlists.add(feedItem);
			if (readItem != null) {
				feedlists.add(readItem);
				readNeedSubPath = 1;
			} else {
				readNeedSubPath = 0;
			}
			feedlists.addAll(responseItems);
			if (responseControlFeedIdString.equals(FeedId)) {
				// The rows were rebuilt, so a draft of this feed is pointed at row 0 again.
				responseControlRow = 0;
			}
			// Runs before the redraw, so a feed already in its last minute gets its countdown view
			// at once.
			checkDeleteCount();
			notifyFeedListChanged();
		} catch (JSONException e) {
			// A malformed reply leaves feedlists as it was and is only logged.
			e.printStackTrace();
		}
	}

	/** A response row (kind 3); its time is its created time (the adapter reads feedupdate and feedlifetime). */
	private FeedList responseItemFromJson(JSONObject responseJsonObject) throws JSONException
	{
		FeedList responseItem = new FeedList();
		responseItem.setKind(3);
		responseItem.setFeedId(responseJsonObject.getInt("response_id"));
		responseItem.setFeedUserId(responseJsonObject.getInt("user_id"));
		responseItem.setFeedUserControl(responseJsonObject.getInt("user_control"));
		responseItem.setFeedAnonymousId(responseJsonObject.getInt("anonymous_id"));
		// An anonymous response shows only its anonymous name, with head photo and introduction
		// blanked.
		if (responseJsonObject.getInt("anonymous_id") > 0) {
			responseItem.setFeedName(responseJsonObject.getString("anonymous_name"));
			responseItem.setFeedHeadphotoSrc("");
			responseItem.setFeedIntroduce("");
		} else {
			responseItem.setFeedName(TalmeraHelper.checkName(this, responseJsonObject.getString("name_last"), responseJsonObject.getString("name_first")));
			responseItem.setFeedHeadphotoSrc(responseJsonObject.getString("headphoto_src"));
			responseItem.setFeedIntroduce(responseJsonObject.getString("introduction"));
		}
		responseItem.setFeedStatus(responseJsonObject.getInt("status"));

		String messagePierString = responseJsonObject.getString("message_pier");
		String messageTextString = responseJsonObject.getString("message_text");
		// A message_pier of "0" means plain text. Any other pier sends non-empty text through
		// OceanMessage, together with the pier and the message id.
		if (!messagePierString.equals("0") && messageTextString.length() > 0) {
			messageTextString = new OceanMessage(this).GetOceanMessage(messageTextString, messagePierString, responseJsonObject.getString("message_id"));
		}
		responseItem.setFeedMessageText(messageTextString);
		responseItem.setFeedIsPier(!messagePierString.equals("0"));
		responseItem.setFeedMessageOcean(responseJsonObject.getString("message_ocean"));

		responseItem.setFeedPhotoSrc(responseJsonObject.getString("photo_src"));
		responseItem.setFeedLocationName(responseJsonObject.getString("location_name"));
		responseItem.setFeedLocationX(responseJsonObject.getDouble("location_x"));
		responseItem.setFeedLocationY(responseJsonObject.getDouble("location_y"));
		responseItem.setFeedLocationDescription(responseJsonObject.getString("location_description"));
		responseItem.setFeedLocationTemp(responseJsonObject.getInt("location_temp"));
		responseItem.setFeedLocationIsNight(responseJsonObject.getString("location_is_night").equals("1"));
		// Responses never count as nearby locations.
		responseItem.setNearbyLocation(false);
		responseItem.setFeedLinkText(responseJsonObject.getString("link_text"));
		responseItem.setHashTagValue(responseJsonObject.getString("hashtag_value"));
		responseItem.setHashTagText(responseJsonObject.getString("hashtag_text"));
		// All four time fields take the created time, so opentime equals create and the
		// predicted-feed test used on row 0 would not count a response as predicted.
		responseItem.setFeedLifetime(responseJsonObject.getString("created"));
		responseItem.setFeedUpdate(responseJsonObject.getString("created"));
		responseItem.setFeedCreate(responseJsonObject.getString("created"));
		responseItem.setFeedOpentime(responseJsonObject.getString("created"));
		return responseItem;
	}

	// ---------------------------------------------------------------- links

	//開啟回應的連結
	public void ResponseLinkButton(String responseIdString)
	{
		// Starts at row 1 and skips the read row. The first response with this id and a non-empty
		// link is opened.
		for (int i = 1; i < feedlists.size(); i++) {
			FeedList responseItem = feedlists.get(i);
			if (responseItem.kind != 2 && String.valueOf(responseItem.feedid).equals(responseIdString) && responseItem.feedlinktext != null && responseItem.feedlinktext.length() > 0) {
				String linkString = responseItem.feedlinktext;
				if (!linkString.startsWith("http://") && !linkString.startsWith("https://")) {
					linkString = "http://" + linkString;
				}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkString));
				startActivity(browserIntent);
				return;
			}
		}
	}

	// ---------------------------------------------------------------- countdowns

	// a predicted feed within its last minute: row 0 counts (ResponseListAdapter)
	private void checkPredictSecond()
	{
		// Both values are reset first, so an open feed, a placeholder or an opening time already
		// past leaves no countdown.
		predictSecond = 0;
		isPredict = false;
		// An opentime that differs from create marks a predicted feed. Both are Unix seconds held
		// as strings.
		if (feedlists.size() > 0 && feedlists.get(0).kind == 0 && !feedlists.get(0).feedopentime.equals(feedlists.get(0).feedcreate)) {
			// For example, an opentime of now+45 gives predictSecond 45 and isPredict true, while
			// now+300 gives 300 and false.
			long secondLong = Long.parseLong(feedlists.get(0).feedopentime) - System.currentTimeMillis() / 1000;
			if (secondLong > 0) {
				predictSecond = secondLong;
				isPredict = secondLong <= 60;
			}
		}
	}

	// a feed within its last minute: the delete countdown above the composer
	private void checkDeleteCount()
	{
		if (feedlists.size() == 0 || feedlists.get(0).kind != 0) {
			return;
		}
		// For example, a lifetime of now+30 gives deleteSecond 30 and a view counting from 30. A
		// lifetime of now+90 adds nothing until a later refresh falls within the minute.
		deleteSecond = Long.parseLong(feedlists.get(0).feedlifetime) - System.currentTimeMillis() / 1000;
		// The null check keeps repeated refreshes from stacking more than one view.
		if (deleteSecond > 0 && deleteSecond <= 60 && deleteSecondsView == null) {
			RelativeLayout responseCountRelativeLayout = (RelativeLayout) findViewById(R.id.responseCountRelativeLayout);
			deleteSecondsView = new CountSecondsView(this);
			deleteSecondsView.setCount((int) deleteSecond);
			deleteSecondsView.setIsCount(true);
			deleteSecondsView.setIsPredict(false);
			responseCountRelativeLayout.addView(deleteSecondsView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			responseCountRelativeLayout.setVisibility(View.VISIBLE);
		}
		// Called on every refresh, with or without a view, so the bar follows row 0.
		changeProgressBar();
	}

	private void stopDeleteCount()
	{
		// Does nothing without a view, so onDestroy and onNewIntent may both call it.
		if (deleteSecondsView != null) {
			deleteSecondsView.stopCount();
			((RelativeLayout) findViewById(R.id.responseCountRelativeLayout)).removeView(deleteSecondsView);
			findViewById(R.id.responseCountRelativeLayout).setVisibility(View.GONE);
			deleteSecondsView = null;
		}
	}

	/** Each second of a countdown: the bar shows the part of the last minute that is left. */
	public void changeProgressBar()
	{
		ProgressBar responseProgressBar = (ProgressBar) findViewById(R.id.responseProgressBar);
		long secondLong = 0;
		if (feedlists.size() > 0 && feedlists.get(0).kind == 0) {
			long nowLong = System.currentTimeMillis() / 1000;
			// A predicted feed that has not yet opened counts to its opening. Any other feed
			// counts to its lifetime.
			if (!feedlists.get(0).feedopentime.equals(feedlists.get(0).feedcreate) && Long.parseLong(feedlists.get(0).feedopentime) > nowLong) {
				secondLong = Long.parseLong(feedlists.get(0).feedopentime) - nowLong;
			} else {
				secondLong = Long.parseLong(feedlists.get(0).feedlifetime) - nowLong;
			}
		}
		// For example, 20 seconds left gives progress 20 of 60, while 90 seconds left or a time
		// already past hides the bar.
		if (secondLong > 0 && secondLong <= 60) {
			responseProgressBar.setMax(60);
			responseProgressBar.setProgress((int) secondLong);
			responseProgressBar.setVisibility(View.VISIBLE);
		} else {
			responseProgressBar.setVisibility(View.GONE);
		}
	}

	/** The delete countdown is over: the feed is gone. */
	public void showDeleteDiaLog()
	{
		stopDeleteCount();
		changeProgressBar();
		// No dialog is shown on a screen that is already closing.
		if (isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom);
		TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.Title_Tip));
		TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(getString(R.string.Notice_Expire__automatically_deleted));
		Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		positiveButton.setText(getString(R.string.Button_OK));
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		// Not cancelable, so only OK closes it, and closing it also closes the screen.
		dialog.setCancelable(false);
		dialog.show();
	}
}
