/*
 * Shows one user's profile and feeds, and rebuilds everything for whichever user the latest intent
 * names, whether it arrives in onCreate or onNewIntent. Requests carry userIdString as their tag,
 * and onTaskResult and onTaskConnectionError drop any reply whose tag no longer matches, so a
 * reply about a user shown earlier cannot overwrite the page. A first page rebuilds the rows from
 * its top object, further pages are appended, and a friend action reloads the first page.
 * userControlInt keeps the relation the server gave last, so a refused or failed friend action can
 * put the header back. While the screen is resumed, a broadcast receiver asks for reloads.
 */
package com.talmera.Talmera;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 個人頁: one user's profile (UserFeedListAdapter): row 0 the header kind 1 (cover / head photo, name,
 * feed count, relation button and "more" menu, how the viewer and the user are connected from
 * topJsonArrayList[0].connect_array), row 1 the introduction kind 2 when there is one, then the user's
 * feeds that the viewer reads, then the footer kind 99 (the next page when it comes into view).
 * Opened with String extras UserText, UserId and mostly UserHeadphoto; GCMIntentService opens it
 * CLEAR_TOP|SINGLE_TOP (onNewIntent) and sends "notificationGetNewUser" while it shows that user.
 * On one's own profile the action bar's button opens SetDataActivity with the current name and introduction.
 *
 * Page reply (GET /user/feedlist, object = the user id): [ {object_type "0", user_id, name_last, name_first,
 * headphoto_src, coverphoto_src, coverphoto_color, introduction, user_control (-1 me, 1 friend, 2 invite
 * sent, 3 invite received, 4 none), feed_count, feed_more "1"/"0", connect_array: [ {object_type,
 * object_content_string_first, object_content_string_last, object_content_count} ]}, {object_type "1", a feed
 * as in /feed/list}, … ]. Friend actions: POST /social/friendaskinvite | friendaskagree | friendaskretake |
 * frienddelete (object = the user id).
 */
public class UserActivity extends FeedBaseActivity
{
	// the re-login notice (checkIllegalRequest handles it)
	private static final String ILLEGAL_REQUEST_STRING = "Notice_Find a illegal request, please login again.";

	public UserFeedListAdapter userFeedListAdapter;

	// 此頁的使用者
	private String userIdString = "";
	private String userTextString = "";
	private String userHeadphotoString = "";
	// the header's relation as the server gave it last
	private int userControlInt = 0;

	/**
	 * A new instance is made in each onResume and unregistered in onPause.
	 */
	private notificationReceiver userNotificationReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);

		setContentView(R.layout.activity_user);

		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 編輯個人資料 (one's own profile only)
		Button actionbarButton = (Button) findViewById(R.id.actionbarButton);
		// The label is set for every user; showUser decides whether the button is visible.
		actionbarButton.setText(getString(R.string.Button_Edit));
		actionbarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSetData();
			}
		});

		feedListView = (ListView) findViewById(R.id.feedListView);
		// The adapter must be set before showUser runs, because showUser notifies it after filling
		// feedlists.
		userFeedListAdapter = new UserFeedListAdapter(this, feedlists);
		feedListView.setAdapter(userFeedListAdapter);
		setFeedMoreOnScroll();

		showUser(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new user's intent rather than the first
		// one.
		setIntent(intent);
		showUser(intent);
		// The controller id switches to the new user right away, not only on the next onResume.
		setControllerName();
	}

	/** The user of the intent: the header from its extras and the loading row, then the page from the server. */
	private void showUser(Intent intent)
	{
		// A missing UserId or UserText becomes "", so the comparisons below never see null.
		userIdString = intent.getStringExtra("UserId") == null ? "" : intent.getStringExtra("UserId");
		userTextString = intent.getStringExtra("UserText") == null ? "" : intent.getStringExtra("UserText");
		userHeadphotoString = intent.getStringExtra("UserHeadphoto");
		// The head photo extra may also carry the literal text "null", which is treated like a
		// missing one.
		if (userHeadphotoString == null || userHeadphotoString.equals("null")) {
			userHeadphotoString = "";
		}

		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(userTextString);
		Button actionbarButton = (Button) findViewById(R.id.actionbarButton);
		// The edit button shows only on one's own profile, where the page's user id equals
		// defaultUserId.
		actionbarButton.setVisibility(userIdString.equals(defaultUserId) ? View.VISIBLE : View.GONE);

		// Everything tied to the previous user is reset before the request. With topJsonArrayList
		// empty, checkDataForShowWrongConnectionError again treats the page as not loaded.
		messageOceanIndexRow = -1;
		clearResponseControl();
		responseControlMessageOnFeedIdString = "";
		topJsonArrayList.clear();
		isFeedMore = false;
		userControlInt = 0;
		feedlists.clear();
		// Until the reply comes, the list is this provisional header plus the loading row (kind
		// 8).
		feedlists.add(headerItem());
		FeedList loadingItem = new FeedList();
		loadingItem.setKind(8);
		loadingItem.setFeedName(getString(R.string.Title_Loading));
		feedlists.add(loadingItem);
		userFeedListAdapter.notifyDataSetChanged();

		getUserFeedList();
	}

	// the header before the page is here: name and head photo from the extras, no count, no relation
	private FeedList headerItem()
	{
		FeedList topItem = new FeedList();
		topItem.setKind(1);
		topItem.setFeedName(userTextString);
		// Only an all-digit id is parsed: "42" gives 42, while "" or "abc" gives 0.
		topItem.setFeedUserId(userIdString.length() > 0 && userIdString.matches("[0-9]+") ? Integer.valueOf(userIdString) : 0);
		topItem.setFeedHeadphotoSrc(userHeadphotoString);
		// A count of -1 and a control of 0 stand for "not known yet". The server's relation codes
		// are -1 and 1 to 4, so 0 is none of them.
		topItem.setFeedResponseCount(-1);
		topItem.setFeedUserControl(0);
		return topItem;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		IntentFilter filters = new IntentFilter();
		filters.addAction("notificationGetNewUser");
		userNotificationReceiver = new notificationReceiver();
		// the app's own broadcast: from Android 13 on, a receiver of non-system broadcasts names its export
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(userNotificationReceiver, filters, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(userNotificationReceiver, filters);
		}

		setControllerName();
	}

	@Override
	protected void onPause()
	{
		// This pairs with the registration in onResume, so at most one receiver is live and none
		// is live while paused.
		unregisterReceiver(userNotificationReceiver);
		super.onPause();
	}

	/** GCMIntentService: something new about the user shown. */
	class notificationReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			// Any notificationGetNewUser broadcast reloads the shown user's first page; the
			// receiver itself does not check which user it concerns.
			if (intent.getAction().equals("notificationGetNewUser")) {
				getUserFeedList();
			}
		}
	}

	// GCMIntentService compares the controller id with the user of its push
	private void setControllerName()
	{
		final Talmera globalVariable = (Talmera) getApplicationContext();
		// The id is the shown user's id, so a push about another user can be told apart.
		globalVariable.setControllerId(userIdString);
		globalVariable.setControllerName("userView");
	}

	@Override
	public void notifyFeedListChanged()
	{
		userFeedListAdapter.notifyDataSetChanged();
	}

	//自我介紹 / 姓名
	private void showSetData()
	{
		// Before the first page arrives, the values are read from an empty object, so each one
		// falls back to "".
		JSONObject topJsonObject = topJsonArrayList.size() > 0 ? (JSONObject) topJsonArrayList.get(0) : new JSONObject();
		Intent intent = new Intent(this, SetDataActivity.class);
		intent.putExtra("NameLast", topJsonObject.optString("name_last", ""));
		intent.putExtra("NameFirst", topJsonObject.optString("name_first", ""));
		intent.putExtra("Introduction", topJsonObject.optString("introduction", ""));
		startActivity(intent);
	}

	// ---------------------------------------------------------------- page

	private String pageParameters()
	{
		// a_v is sent empty if the package lookup throws.
		String versionName = "";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (Exception e) {
		}
		// Unlike the tag page, the object here is the user id as it stands, not encoded.
		return "user_id=" + defaultUserId + "&object=" + userIdString + "&code=" + defaultTokenCode + "&t=0&a_v=" + versionName;
	}

	public void getUserFeedList()
	{
		// When offline, an error row replaces the list only while no page is loaded; otherwise the
		// loaded rows stay.
		if (!isInternetWorking) {
			markUrlWrong();
			checkDataForShowWrongConnectionError(getString(R.string.Notice_Has_a_connection_error));
			return;
		}
		// The user id goes along as the task tag so the reply can be matched to the user still
		// shown.
		getTask(CommonUtilities.SERVER_URL + "/user/feedlist?" + pageParameters() + "&before_id=0", "userfeedlist", userIdString);
	}

	@Override
	protected void getFeedMorePage(int lastFeedId)
	{
		// lastFeedId as before_id asks for the feeds older than the last row shown.
		getTask(CommonUtilities.SERVER_URL + "/user/feedlist?" + pageParameters() + "&before_id=" + lastFeedId, "userfeedmorelist", userIdString);
	}

	// 重新連線
	public void tryAgainNetButton()
	{
		clearUrlWrong();
		showFeedLoadingRow();
		// The request is posted so it starts on a later turn of the main looper, after the loading
		// row is in place.
		new Handler().post(new Runnable() {
			public void run() {
				getUserFeedList();
			}
		});
	}

	@Override
	protected void onInternetBack()
	{
		// A retry happens only when row 0 is the error row (kind 7); a loaded page is not
		// reloaded.
		if (feedlists.size() > 0 && feedlists.get(0).kind == 7) {
			tryAgainNetButton();
		}
	}

	// A loaded page keeps its rows; before that the list becomes the error row (kind 7).
	private void checkDataForShowWrongConnectionError(String noticeString)
	{
		if (topJsonArrayList.size() == 0) {
			showFeedErrorRow(noticeString);
		}
	}

	private void getUserFeedListResult(String stringResponse, boolean isMore)
	{
		try {
			List<FeedList> newFeedLists = new ArrayList<FeedList>();
			JSONObject topJsonObject = readFeedPage(stringResponse, newFeedLists);

			if (isMore) {
				appendFeedPage(newFeedLists);
			} else {
				// A reply without a top object returns before the refresh and leaves the rows as
				// they are.
				if (topJsonObject == null) {
					return;
				}
				messageOceanIndexRow = -1;
				feedlists.clear();
				topJsonArrayList.clear();
				topJsonArrayList.add(topJsonObject);

				// 標頭
				userControlInt = topJsonObject.getInt("user_control");
				FeedList topItem = new FeedList();
				topItem.setKind(1);
				// checkName orders the parts: last then first for CJK names, and first, a space,
				// then last otherwise.
				topItem.setFeedName(TalmeraHelper.checkName(this, topJsonObject.getString("name_last"), topJsonObject.getString("name_first")));
				topItem.setFeedUserId(topJsonObject.getInt("user_id"));
				topItem.setFeedHeadphotoSrc(topJsonObject.getString("headphoto_src"));
				topItem.setCoverphotoSrc(topJsonObject.getString("coverphoto_src"));
				topItem.setCoverphotoColor(topJsonObject.getString("coverphoto_color"));
				topItem.setFeedResponseCount(topJsonObject.getInt("feed_count"));
				topItem.setFeedUserControl(userControlInt);
				feedlists.add(topItem);

				// 自我介紹
				if (topJsonObject.getString("introduction").length() > 0) {
					FeedList introductionItem = new FeedList();
					introductionItem.setKind(2);
					introductionItem.setFeedName(topItem.feedname);
					introductionItem.setFeedMessageText(topJsonObject.getString("introduction"));
					feedlists.add(introductionItem);
				}

				feedlists.addAll(newFeedLists);
				followResponseControlRow();
			}

			// The footer (kind 99) goes last after both first and further pages.
			addFeedFooter();
		} catch (JSONException e) {
			// A missing key stops the build there; the rows added so far are still shown by the
			// refresh below.
			e.printStackTrace();
		}
		notifyFeedListChanged();
	}

	// ---------------------------------------------------------------- friend actions

	//邀請好友 (the header already shows "sent")
	public void inviteFriend()
	{
		friendControl("/social/friendaskinvite", "invitefriend");
	}

	//同意好友邀請
	public void agreeFriend()
	{
		friendControl("/social/friendaskagree", "agreefriend");
	}

	//收回好友邀請
	public void retakeFriend()
	{
		friendControl("/social/friendaskretake", "retakefriend");
	}

	//結束好友關係 (after the header's confirmation)
	public void deleteFriend()
	{
		friendControl("/social/frienddelete", "deletefriend");
	}

	private void friendControl(String pathString, String taskName)
	{
		if (!isInternetWorking) {
			// When offline, the header goes back to the last server relation at once, since no
			// reply will come.
			restoreUserControl();
			showConnectionErrorDialog();
			return;
		}
		// The acted-on user's id is posted as object and is also the task tag, so the reply is
		// matched to this user.
		String postPar = "user_id=" + defaultUserId + "&object=" + userIdString + "&code=" + defaultTokenCode + "&t=0";
		postTask(CommonUtilities.SERVER_URL + pathString, postPar, taskName, userIdString);
	}

	// a refused or failed action: the header shows the relation the server gave last
	private void restoreUserControl()
	{
		if (feedlists.size() > 0 && feedlists.get(0).kind == 1) {
			// This puts back the relation of the last loaded page, whatever the header had been
			// changed to.
			feedlists.get(0).setFeedUserControl(userControlInt);
		}
		notifyFeedListChanged();
	}

	private static boolean isFriendTask(String taskName)
	{
		return taskName.equals("invitefriend") || taskName.equals("agreefriend") || taskName.equals("retakefriend") || taskName.equals("deletefriend");
	}

	@Override
	protected void onTaskResult(String taskName, String result, String tagString)
	{
		// a reply about a user no longer shown (onNewIntent) is dropped
		if (!tagString.equals(userIdString)) {
			return;
		}
		// A reply that contains Notice and is not a JSON array is a server notice; a page whose
		// feeds contain the word still starts with a bracket.
		if (result.indexOf("Notice") > -1 && !result.trim().startsWith("[")) {
			checkIllegalRequest(result);
			if (isFriendTask(taskName)) {
				restoreUserControl();
			} else if (taskName.equals("userfeedmorelist")) {
				isOnFeedMoreLoading = false;
			} else if (taskName.equals("userfeedlist") && !result.equals(ILLEGAL_REQUEST_STRING)) {
				// e.g. a user the server does not know
				checkDataForShowWrongConnectionError(getString(R.string.Notice_No_related_object));
			}
			return;
		}
		if (taskName.equals("userfeedlist")) {
			getUserFeedListResult(result, false);
		} else if (taskName.equals("userfeedmorelist")) {
			// The flag is cleared before the rows are added so the footer can ask again.
			isOnFeedMoreLoading = false;
			getUserFeedListResult(result, true);
		} else if (isFriendTask(taskName)) {
			// the relation as the server has it now
			getUserFeedList();
		}
	}

	@Override
	protected void onTaskConnectionError(String taskName, String tagString)
	{
		// Connection errors for a user no longer shown are ignored too.
		if (!tagString.equals(userIdString)) {
			return;
		}
		if (taskName.equals("userfeedlist")) {
			markUrlWrong();
			// Only the first page can show the error row, and only while nothing is loaded.
			checkDataForShowWrongConnectionError(getString(R.string.Notice_Has_a_connection_error));
		} else if (taskName.equals("userfeedmorelist")) {
			// A failed further page only re-arms the footer.
			isOnFeedMoreLoading = false;
		} else if (isFriendTask(taskName)) {
			restoreUserControl();
			showConnectionErrorDialog();
		}
	}
}
