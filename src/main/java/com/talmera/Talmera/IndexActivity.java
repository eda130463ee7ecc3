/*
 * Runs the app's home screen: three ListViews share one layout, and showTab shows one and records
 * which one in the application object for push handling. On every resume a receiver is registered
 * for the app's push broadcasts and all four lists are fetched again. Each request is a named task
 * whose reply comes back through onTaskResult, which dispatches by name to a parser that rebuilds
 * the backing list and notifies its adapter. Feed loading takes two steps: the ocean key list
 * first, then the feed page. Offline or failed requests turn placeholder rows into a
 * connection-error row that onInternetBack retries.
 */
package com.talmera.Talmera;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首頁: the hub with three lists, switched by three tab buttons: feeds (FeedListAdapter over
 * feedlists, with the maybe-friend / maybe-focus suggestion row from maybeJsonArray), social
 * (SocialListAdapter: friends, friend invites, focuses, betas, statuses) and notifications
 * (NotificationListAdapter). Sign-up ends here (NEW_TASK|CLEAR_TASK, no extras). The composer,
 * delete, read permission, link preview and ocean toggle live in FeedBaseActivity.
 *
 * Server: GET /user/oarlist, /feed/list, /social/list, /social/maybelist, /notification/list on
 * CommonUtilities.SERVER_URL; POST /social/friendaskinvite | friendaskagree, /social/focusadd.
 */
public class IndexActivity extends FeedBaseActivity implements AdapterView.OnItemClickListener
{
	// 動態
	public FeedListAdapter feedListAdapter;
	/**
	 * Stays -1 unless something assigns it; deleteFeedList copies it into the inherited
	 * nowMoreControllRow before the inherited delete runs.
	 */
	public int feedNowMoreControllRow = -1;
	/**
	 * Suggestions from /social/maybelist, replaced whole on each reply and filtered by
	 * removeMaybeItem; maybeIndex picks the one the feed shows as its single suggestion row.
	 */
	public JSONArray maybeJsonArray = new JSONArray();
	/**
	 * Position in maybeJsonArray of the shown suggestion; reset to 0 whenever it falls past the
	 * end, e.g. index 4 after the array shrinks to 3 entries.
	 */
	public int maybeIndex = 0;
	/**
	 * The control object from the latest feed page that carried one; it is kept across pages, so
	 * the introduce prompt and showUserIntroducePostButton read the last known name and
	 * introduction.
	 */
	private JSONObject feedControlJsonObject = new JSONObject();

	// 社交
	public ListView socialListView;
	/**
	 * Adapter over sociallists; onItemClick reads rows by the same position, so the two must stay
	 * in step.
	 */
	public SocialListAdapter socialListAdapter;
	/**
	 * Social tab rows in display order: section titles (kind 0), invites, friends, tags, betas,
	 * statuses and prompt rows, or a single loading or error row.
	 */
	public List<SocialList> sociallists = new ArrayList<SocialList>();
	/**
	 * The last social reply as a list of JSONObjects, kept after parsing.
	 */
	public ArrayList jsonArrayList = new ArrayList();
	/**
	 * Only the focus (object_type 3) entries of the last social reply, as maps in reply order; a
	 * focus row's id is its index here.
	 */
	public ArrayList socialThirdSearchArrayList = new ArrayList();
	/**
	 * Only the status (object_type 5) entries of the last social reply, as maps in reply order; a
	 * status row's id is its index here.
	 */
	public ArrayList socialFifthSearchArrayList = new ArrayList();

	// 通知
	public ListView notificationListView;
	/**
	 * Adapter over notificationlists; notificationItemClick reads rows by the same position.
	 */
	public NotificationListAdapter notificationListAdapter;
	/**
	 * One kind 1 row per notice, or a single kind 7, 8 or 9 placeholder row.
	 */
	public List<NotificationList> notificationlists = new ArrayList<NotificationList>();

	// 0 feed, 1 social, 2 notification
	public int nowTabIndex = 0;

	/**
	 * Created and registered anew in each onResume and unregistered in onPause, so pushes only
	 * refresh lists while the hub is in front.
	 */
	private notificationReceiver indexNotificationReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The custom action bar view must be in place before its title and back button are looked
		// up below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);

		setContentView(R.layout.activity_index);

		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.app_name));
		// the hub is the root of the task: nothing to go back to
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setVisibility(View.GONE);

		// 三個列表
		feedListView = (ListView) findViewById(R.id.feedListView);
		// Each list starts with one kind 8 loading row so it is never empty; the error handling
		// later treats kinds 7, 8 and 9 as placeholders it may replace.
		FeedList loadingItem = new FeedList();
		loadingItem.setKind(8);
		loadingItem.setFeedName(getString(R.string.Title_Loading));
		feedlists.add(loadingItem);
		feedListAdapter = new FeedListAdapter(this, feedlists);
		feedListView.setAdapter(feedListAdapter);
		setFeedMoreOnScroll();

		socialListView = (ListView) findViewById(R.id.socialListView);
		SocialList socialLoadingItem = new SocialList();
		socialLoadingItem.setKind(8);
		socialLoadingItem.setName(getString(R.string.Title_Loading));
		sociallists.add(socialLoadingItem);
		socialListAdapter = new SocialListAdapter(this, sociallists);
		socialListView.setAdapter(socialListAdapter);
		// Social row taps are handled by this activity's onItemClick; notification taps go through
		// notificationItemClick instead.
		socialListView.setOnItemClickListener(this);

		notificationListView = (ListView) findViewById(R.id.notificationListView);
		NotificationList notificationLoadingItem = new NotificationList();
		notificationLoadingItem.setKind(8);
		notificationLoadingItem.setNotificationName(getString(R.string.Title_Loading));
		notificationlists.add(notificationLoadingItem);
		notificationListAdapter = new NotificationListAdapter(this, notificationlists);
		notificationListView.setAdapter(notificationListAdapter);
		notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				notificationItemClick(position);
			}
		});

		// 分頁按鈕
		Button feedTabButton = (Button) findViewById(R.id.feedTabButton);
		feedTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(0);
			}
		});
		Button socialTabButton = (Button) findViewById(R.id.socialTabButton);
		socialTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(1);
			}
		});
		Button notificationTabButton = (Button) findViewById(R.id.notificationTabButton);
		notificationTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(2);
			}
		});

		// 只有首頁能去的地方
		Button indexPutFeedButton = (Button) findViewById(R.id.indexPutFeedButton);
		indexPutFeedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setEnabled(false);
				// ParticipantPutActivity chooses the audience, then opens FeedPutActivity
				Intent intent = new Intent(IndexActivity.this, ParticipantPutActivity.class);
				// isPutFeedString "1" and six empty "{}" lists start the composer flow with no
				// preset users, focuses, statuses or betas.
				intent.putExtra("isPutFeedString", "1");
				intent.putExtra("tagUserIdArrayGsonList", "{}");
				intent.putExtra("tagFocusArrayGsonList", "{}");
				intent.putExtra("tagLowercaseFocusArrayGsonList", "{}");
				intent.putExtra("tagStatusArrayGsonList", "{}");
				intent.putExtra("tagLowercaseStatusArrayGsonList", "{}");
				intent.putExtra("tagBetaIdArrayGsonList", "{}");
				startActivity(intent);
				v.setEnabled(true);
			}
		});
		Button indexAddFriendButton = (Button) findViewById(R.id.indexAddFriendButton);
		indexAddFriendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(IndexActivity.this, SocialAddFriendActivity.class));
			}
		});
		Button indexAddFocusButton = (Button) findViewById(R.id.indexAddFocusButton);
		indexAddFocusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(IndexActivity.this, SocialAddFocusActivity.class));
			}
		});
		Button indexAddBetaButton = (Button) findViewById(R.id.indexAddBetaButton);
		indexAddBetaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(IndexActivity.this, SocialAddBetaActivity.class));
			}
		});
		Button indexAddStatusButton = (Button) findViewById(R.id.indexAddStatusButton);
		indexAddStatusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(IndexActivity.this, SocialAddStatusActivity.class));
			}
		});
		Button indexUserButton = (Button) findViewById(R.id.indexUserButton);
		indexUserButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The signed-in user's own name and id come from the UserDefaultGet preferences;
				// both are empty strings when absent.
				SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
				Intent intent = new Intent(IndexActivity.this, UserActivity.class);
				intent.putExtra("UserText", settings.getString("UserName", ""));
				intent.putExtra("UserId", settings.getString("UserId", ""));
				startActivity(intent);
			}
		});

		// Runs on every create, so the device version is stored and push registration rechecked
		// each time the hub starts.
		checkGCMRegistration();

		// Starts on the feed tab, which also sets the controller name for the first time.
		showTab(0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// notificationReceiver maps these four actions to list reloads; the new-notification and
		// keep-notice actions both reload notifications.
		IntentFilter filters = new IntentFilter();
		filters.addAction("notificationGetNewFeed");
		filters.addAction("notificationGetNewNotification");
		filters.addAction("notificationKeepNoticeCheck");
		filters.addAction("notificationGetMaybeFriendAll");
		indexNotificationReceiver = new notificationReceiver();
		// the app's own broadcasts: from Android 13 on, a receiver of non-system broadcasts names its export
		// (apps targeting 34 get a SecurityException without it)
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(indexNotificationReceiver, filters, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(indexNotificationReceiver, filters);
		}

		// Set again on every resume from nowTabIndex, so the global controller name matches the
		// tab shown when the hub returns.
		setControllerName();

		// the lists again on every return to the hub (a feed deleted, a response or a friend made elsewhere)
		getFeedList();
		getMaybeList();
		getSocialList();
		getNotificationList();
	}

	@Override
	protected void onPause()
	{
		// Paired with the registration in onResume; a fresh receiver object is made on the next
		// resume.
		unregisterReceiver(indexNotificationReceiver);
		super.onPause();
	}

	/** Push broadcasts from GCMIntentService and Talmera. */
	class notificationReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("notificationGetNewFeed")) {
				getFeedList();
			} else if (action.equals("notificationGetNewNotification") || action.equals("notificationKeepNoticeCheck")) {
				getNotificationList();
			} else if (action.equals("notificationGetMaybeFriendAll")) {
				getMaybeList();
			}
		}
	}

	// GCMIntentService reads the controller name to pick its broadcast
	private void setControllerName()
	{
		// The controller id is always "0" here; tab 1, and any index other than 0 or 2, maps to
		// socialView.
		final Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		if (nowTabIndex == 0) {
			globalVariable.setControllerName("feedView");
		} else if (nowTabIndex == 2) {
			globalVariable.setControllerName("notificationView");
		} else {
			globalVariable.setControllerName("socialView");
		}
	}

	public void showTab(int tabIndex)
	{
		// Only the chosen list stays visible; the others are GONE so they take no space, and only
		// the matching tab button is selected.
		nowTabIndex = tabIndex;
		feedListView.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
		socialListView.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
		notificationListView.setVisibility(tabIndex == 2 ? View.VISIBLE : View.GONE);
		((Button) findViewById(R.id.feedTabButton)).setSelected(tabIndex == 0);
		((Button) findViewById(R.id.socialTabButton)).setSelected(tabIndex == 1);
		((Button) findViewById(R.id.notificationTabButton)).setSelected(tabIndex == 2);
		setControllerName();
	}

	// ---------------------------------------------------------------- GCM

	private void checkGCMRegistration()
	{
		// The Android release string is stored as DeviceVersion before any registration step;
		// commit writes it synchronously.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		SharedPreferences.Editor PE = settings.edit();
		PE.putString("DeviceVersion", Build.VERSION.RELEASE);
		PE.commit();
		try {
			// checkDevice and checkManifest throw on a device without GCM support or an incomplete
			// manifest; the catch below then logs and skips registration.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			final String regId = GCMRegistrar.getRegistrationId(this);
			// An empty id means the device has no GCM registration yet.
			if (regId.equals("")) {
				// the id comes back through GCMIntentService.onRegistered, whose
				// ServerUtilities.register tells the server and stores it as DeviceToken
				GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
			} else if (!GCMRegistrar.isRegisteredOnServer(this)) {
				// registered with GCM but not yet with the server: ServerUtilities blocks, so not here
				final Context context = getApplicationContext();
				// The user id is read now, on the calling thread, and captured for the worker.
				final String userId = settings.getString("UserId", "");
				// Runs on the shared AsyncTask pool, so the blocking register call stays off the
				// UI thread.
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					public void run() {
						ServerUtilities.register(context, regId, userId, Build.VERSION.RELEASE);
					}
				});
			}
		} catch (Exception e) {
			Log.e("IndexActivity", "GCM: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- requests

	private String versionName()
	{
		// Falls back to an empty a_v value if the package lookup fails.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return pinfo.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private String listParameters()
	{
		// Shared query string for every GET here, e.g. user_id=12&code=<token>&t=0&a_v=1.2; the
		// values are concatenated as they are.
		return "user_id=" + defaultUserId + "&code=" + defaultTokenCode + "&t=0&a_v=" + versionName();
	}

	// the ocean keys first (GET /user/oarlist), so that the feed list decrypts with them; then /feed/list
	public void getFeedList()
	{
		// Offline, no request is sent: the URL is marked wrong and the feed tab gets its
		// connection-error row, which onInternetBack later retries.
		if (!isInternetWorking) {
			markUrlWrong();
			checkDataForShowWrongConnectionError(0);
			return;
		}
		// Only the key list is requested here; its reply in onTaskResult sends the first
		// /feed/list request.
		getTask(CommonUtilities.SERVER_URL + "/user/oarlist?" + listParameters(), "oarlist", "");
	}

	@Override
	protected void getFeedMorePage(int lastFeedId)
	{
		// Passes the last shown feed id as before_id; the reply arrives as feedmorelist and is
		// appended rather than replacing the list.
		getTask(CommonUtilities.SERVER_URL + "/feed/list?" + listParameters() + "&before_id=" + lastFeedId, "feedmorelist", "");
	}

	public void getMaybeList()
	{
		// Suggestions are optional, so offline this returns silently with no error row.
		if (!isInternetWorking) {
			return;
		}
		getTask(CommonUtilities.SERVER_URL + "/social/maybelist?" + listParameters(), "maybelist", "");
	}

	public void getSocialList()
	{
		if (!isInternetWorking) {
			markUrlWrong();
			checkDataForShowWrongConnectionError(1);
			return;
		}
		getTask(CommonUtilities.SERVER_URL + "/social/list?" + listParameters(), "sociallist", "");
	}

	public void getNotificationList()
	{
		if (!isInternetWorking) {
			markUrlWrong();
			checkDataForShowWrongConnectionError(2);
			return;
		}
		getTask(CommonUtilities.SERVER_URL + "/notification/list?" + listParameters(), "notificationlist", "");
	}

	@Override
	protected void onInternetBack()
	{
		// Only lists whose first row is the kind 7 error row are reloaded; lists showing data or
		// loading are left alone.
		if (feedlists.size() > 0 && feedlists.get(0).kind == 7) {
			feedTryAgainNetButton();
		}
		if (sociallists.size() > 0 && sociallists.get(0).kind == 7) {
			socialTryAgainNetButton();
		}
		if (notificationlists.size() > 0 && notificationlists.get(0).kind == 7) {
			notificationTryAgainNetButton();
		}
	}

	@Override
	protected void onTaskResult(String taskName, String result, String tagString)
	{
		// A reply containing Notice that is not a JSON array is a server notice, not data:
		// checkIllegalRequest handles it and no parser runs. A reply starting with [ that mentions
		// Notice inside a feed text still parses normally.
		if (result.indexOf("Notice") > -1 && !result.trim().startsWith("[")) {
			checkIllegalRequest(result);
			if (taskName.equals("invitefriend") || taskName.equals("addtag")) {
				// the row's button comes back
				feedListAdapter.notifyDataSetChanged();
			}
			// Frees the paging flag so scrolling can ask for the next page again.
			if (taskName.equals("feedmorelist")) {
				isOnFeedMoreLoading = false;
			}
			return;
		}
		if (taskName.equals("oarlist")) {
			getOarListResult(result);
			// A fresh feed list always restarts from before_id=0 and is handled as feedlist, which
			// replaces rather than appends.
			getTask(CommonUtilities.SERVER_URL + "/feed/list?" + listParameters() + "&before_id=0", "feedlist", "");
		} else if (taskName.equals("feedlist")) {
			getFeedListResult(result, false);
		} else if (taskName.equals("feedmorelist")) {
			isOnFeedMoreLoading = false;
			getFeedListResult(result, true);
		} else if (taskName.equals("maybelist")) {
			getMaybeListResult(result);
		} else if (taskName.equals("sociallist")) {
			getSocialListResult(result);
		} else if (taskName.equals("notificationlist")) {
			getNotificationListResult(result);
		} else if (taskName.equals("invitefriend") || taskName.equals("addtag")) {
			// On success the done suggestion leaves maybeJsonArray, and the social and feed lists
			// reload so the new friend or focus shows in both.
			removeMaybeItem(tagString);
			getSocialList();
			getFeedList();
		}
	}

	@Override
	protected void onTaskConnectionError(String taskName, String tagString)
	{
		// A failed key request gets the same error row as a failed feed request, because the feed
		// page is never requested without it.
		if (taskName.equals("feedlist") || taskName.equals("oarlist")) {
			markUrlWrong();
			checkDataForShowWrongConnectionError(0);
		} else if (taskName.equals("feedmorelist")) {
			// A failed next page keeps the rows already shown and only frees the paging flag.
			isOnFeedMoreLoading = false;
		} else if (taskName.equals("sociallist")) {
			markUrlWrong();
			checkDataForShowWrongConnectionError(1);
		} else if (taskName.equals("notificationlist")) {
			markUrlWrong();
			checkDataForShowWrongConnectionError(2);
		} else if (taskName.equals("invitefriend") || taskName.equals("addtag")) {
			// Suggestion actions report a failure in a dialog and change no list.
			showConnectionErrorDialog();
		}
	}

	// A list with data keeps it; a placeholder row becomes the connection-error row (kind 7).
	private void checkDataForShowWrongConnectionError(int listIndex)
	{
		if (listIndex == 0) {
			showFeedConnectionErrorRow();
		} else if (listIndex == 1) {
			// Kinds 7, 8 and 9 count as placeholders here, and an empty list counts too.
			if (sociallists.size() == 0 || sociallists.get(0).kind == 7 || sociallists.get(0).kind == 8 || sociallists.get(0).kind == 9) {
				sociallists.clear();
				SocialList socialItem = new SocialList();
				socialItem.setKind(7);
				socialItem.setName(getString(R.string.Notice_Has_a_connection_error));
				sociallists.add(socialItem);
				socialListAdapter.notifyDataSetChanged();
			}
		} else {
			if (notificationlists.size() == 0 || notificationlists.get(0).kind == 7 || notificationlists.get(0).kind == 8 || notificationlists.get(0).kind == 9) {
				notificationlists.clear();
				NotificationList notificationItem = new NotificationList();
				notificationItem.setKind(7);
				notificationItem.setNotificationName(getString(R.string.Notice_Has_a_connection_error));
				notificationlists.add(notificationItem);
				notificationListAdapter.notifyDataSetChanged();
			}
		}
	}

	public void feedTryAgainNetButton()
	{
		// The URL-wrong mark is cleared and a loading row shown first; the requests are posted to
		// this thread's looper, so they run after this method returns.
		clearUrlWrong();
		showFeedLoadingRow();
		new Handler().post(new Runnable() {
			public void run() {
				getFeedList();
				// Suggestions are fetched again too, since offline they fail silently and have no
				// retry row of their own.
				getMaybeList();
			}
		});
	}

	public void socialTryAgainNetButton()
	{
		clearUrlWrong();
		// Same pattern as the feed retry: a single kind 8 loading row first, then the request
		// posted to run after this method returns.
		sociallists.clear();
		SocialList socialItem = new SocialList();
		socialItem.setKind(8);
		socialItem.setName(getString(R.string.Title_Loading));
		sociallists.add(socialItem);
		socialListAdapter.notifyDataSetChanged();
		new Handler().post(new Runnable() {
			public void run() {
				getSocialList();
			}
		});
	}

	public void notificationTryAgainNetButton()
	{
		clearUrlWrong();
		// Same pattern for notifications: a single kind 8 loading row, then the request posted to
		// run after this method returns.
		notificationlists.clear();
		NotificationList notificationItem = new NotificationList();
		notificationItem.setKind(8);
		notificationItem.setNotificationName(getString(R.string.Title_Loading));
		notificationlists.add(notificationItem);
		notificationListAdapter.notifyDataSetChanged();
		new Handler().post(new Runnable() {
			public void run() {
				getNotificationList();
			}
		});
	}

	// ---------------------------------------------------------------- feed list

	@Override
	public void notifyFeedListChanged()
	{
		// Overrides the inherited hook so that changes to feedlists refresh this hub's feed
		// adapter.
		feedListAdapter.notifyDataSetChanged();
	}

	// reply: [ {object_type "0": name_last, name_first, introduction, feed_more}, {object_type "1": a feed}, ... ]
	private void getFeedListResult(String stringResponse, boolean isMore)
	{
		try {
			// Rows are parsed into a separate list first, so a JSON error thrown while reading
			// leaves feedlists as it was; the adapter is still notified at the end.
			List<FeedList> newFeedLists = new ArrayList<FeedList>();
			JSONObject controlJsonObject = readFeedPage(stringResponse, newFeedLists);
			// A page without a control object keeps the previous one.
			if (controlJsonObject != null) {
				feedControlJsonObject = controlJsonObject;
			}

			if (isMore) {
				appendFeedPage(newFeedLists);
			} else {
				// rows move: no row keeps its original text open
				messageOceanIndexRow = -1;
				// A first page rebuilds the whole list in order: introduce prompt, suggestion row,
				// posts, then a no-more row if the page was empty. With no introduction, a
				// suggestion and 10 feeds that is 12 rows, the suggestion at row 1.
				feedlists.clear();
				// 自我介紹提示
				if (feedControlJsonObject.optString("introduction", "").length() == 0) {
					FeedList introduceItem = new FeedList();
					introduceItem.setKind(111);
					introduceItem.setFeedName(getString(R.string.Notice_Hey_there__introduce_self_));
					feedlists.add(introduceItem);
				}
				FeedList maybeItem = maybeFeedItem();
				if (maybeItem != null) {
					feedlists.add(maybeItem);
				}
				feedlists.addAll(newFeedLists);
				if (newFeedLists.size() == 0) {
					FeedList noNewItem = new FeedList();
					noNewItem.setKind(9);
					noNewItem.setFeedName(getString(R.string.Notice_No_more_feeds));
					feedlists.add(noNewItem);
				}
				followResponseControlRow();
			}

			// The footer goes under any non-empty page and under every more page, even an empty
			// one, but not under a first page with no feeds, which already ends in the kind 9 row.
			if (newFeedLists.size() > 0 || isMore) {
				addFeedFooter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		feedListAdapter.notifyDataSetChanged();
	}

	@Override
	public void deleteFeedList()
	{
		// The value must be in place before super.deleteFeedList runs.
		nowMoreControllRow = feedNowMoreControllRow;
		super.deleteFeedList();
	}

	//自我介紹
	public void showUserIntroducePostButton()
	{
		Intent intent = new Intent(this, SetDataActivity.class);
		// Each field comes from the last control object and is empty if the server left it out.
		intent.putExtra("NameLast", feedControlJsonObject.optString("name_last", ""));
		intent.putExtra("NameFirst", feedControlJsonObject.optString("name_first", ""));
		intent.putExtra("Introduction", feedControlJsonObject.optString("introduction", ""));
		startActivity(intent);
	}

	// ---------------------------------------------------------------- suggestions

	// reply: [ {object_type "1", user_id, related_type, name_last, name_first, headphoto_src, from_text},
	//          {object_type "2", tag_text, from_text}, ... ]
	private void getMaybeListResult(String stringResponse)
	{
		try {
			// The whole array is replaced; a malformed reply leaves the old suggestions and the
			// feed rows untouched.
			maybeJsonArray = new JSONArray(stringResponse);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// For example, maybeIndex 3 with only 2 suggestions in the new reply falls back to 0, the
		// first one.
		if (maybeIndex >= maybeJsonArray.length()) {
			maybeIndex = 0;
		}
		// Refreshes the suggestion row in place without rebuilding the feed.
		shuffleMaybeSuggest();
	}

	/** The suggestion row for maybeJsonArray[maybeIndex], or null. */
	private FeedList maybeFeedItem()
	{
		// optJSONObject gives null past the end, so an empty array yields no row.
		JSONObject maybeJsonObject = maybeJsonArray.optJSONObject(maybeIndex);
		if (maybeJsonObject == null) {
			return null;
		}
		FeedList maybeItem = new FeedList();
		// The row keeps its index into maybeJsonArray, the same kind of index that inviteFriend
		// and addTag take.
		maybeItem.setSuggestionIndex(maybeIndex);
		maybeItem.setFeedMessageText(maybeJsonObject.optString("from_text", ""));
		// object_type 1 is a person (kind 1); anything else is a tag (kind 2). related_type
		// travels in the row as a string, defaulting to 0.
		if (maybeJsonObject.optString("object_type").equals("1")) {
			maybeItem.setKind(1);
			maybeItem.setFeedName(TalmeraHelper.checkName(this, maybeJsonObject.optString("name_last", ""), maybeJsonObject.optString("name_first", "")));
			maybeItem.setFeedUserId(maybeJsonObject.optInt("user_id"));
			maybeItem.setFeedHeadphotoSrc(maybeJsonObject.optString("headphoto_src", ""));
			maybeItem.setSuggestionObjectString(maybeJsonObject.optString("related_type", "0"));
		} else {
			maybeItem.setKind(2);
			maybeItem.setFeedName(maybeJsonObject.optString("tag_text", ""));
		}
		return maybeItem;
	}

	//換一個建議
	public void shuffleMaybeSuggest()
	{
		// Finds the first row of kind 1 or 2, the suggestion row, if there is one.
		int maybeRow = -1;
		for (int i = 0; i < feedlists.size(); i++) {
			if (feedlists.get(i).kind == 1 || feedlists.get(i).kind == 2) {
				maybeRow = i;
				break;
			}
		}
		FeedList maybeItem = maybeFeedItem();
		// An existing row is swapped for the current suggestion or removed when none is left; a
		// list without one gets it inserted, unless row 0 is the error (7) or loading (8)
		// placeholder or the list is empty.
		if (maybeRow > -1) {
			if (maybeItem != null) {
				feedlists.set(maybeRow, maybeItem);
			} else {
				feedlists.remove(maybeRow);
			}
		} else if (maybeItem != null && feedlists.size() > 0 && feedlists.get(0).kind != 7 && feedlists.get(0).kind != 8) {
			// after the introduce prompt, before the posts
			int insertRow = (feedlists.get(0).kind == 111) ? 1 : 0;
			// For example, rows [111, feed, feed] become [111, suggestion, feed, feed], and [feed,
			// feed] become [suggestion, feed, feed].
			feedlists.add(insertRow, maybeItem);
		}
		feedListAdapter.notifyDataSetChanged();
	}

	//邀請好友 / 同意好友邀請
	public void inviteFriend(int index)
	{
		// The index is into maybeJsonArray; a stale index past its end does nothing.
		JSONObject maybeJsonObject = maybeJsonArray.optJSONObject(index);
		if (maybeJsonObject == null) {
			return;
		}
		if (!isInternetWorking) {
			showConnectionErrorDialog();
			return;
		}
		String postUrl = CommonUtilities.SERVER_URL + "/social/friendaskinvite";
		// related_type 3 switches the request to friendaskagree; any other value sends
		// friendaskinvite.
		if (maybeJsonObject.optString("related_type").equals("3")) {
			postUrl = CommonUtilities.SERVER_URL + "/social/friendaskagree";
		}
		String postPar = "user_id=" + defaultUserId + "&object=" + maybeJsonObject.optString("user_id") + "&code=" + defaultTokenCode + "&t=0";
		// The tag string user<id> comes back with the reply and names the entry removeMaybeItem
		// drops.
		postTask(postUrl, postPar, "invitefriend", "user" + maybeJsonObject.optString("user_id"));
	}

	//關注標籤
	public void addTag(int index)
	{
		JSONObject maybeJsonObject = maybeJsonArray.optJSONObject(index);
		if (maybeJsonObject == null) {
			return;
		}
		if (!isInternetWorking) {
			showConnectionErrorDialog();
			return;
		}
		try {
			// The tag text is URL-encoded for the form body, while the tag string keeps the raw
			// text so it matches removeMaybeItem's focus<tag_text> key.
			String postPar = "user_id=" + defaultUserId + "&object=" + URLEncoder.encode(maybeJsonObject.optString("tag_text"), "utf-8") + "&code=" + defaultTokenCode + "&t=0";
			postTask(CommonUtilities.SERVER_URL + "/social/focusadd", postPar, "addtag", "focus" + maybeJsonObject.optString("tag_text"));
		} catch (Exception e) {
			Log.e("UseSAX", String.valueOf(e.getMessage()));
		}
	}

	// key "user<id>" or "focus<text>": the done suggestion leaves maybeJsonArray
	private void removeMaybeItem(String keyString)
	{
		// Every entry whose key differs is copied to a new array, so all entries matching the key
		// go, and nothing changes when none match; key user42 drops the person with user_id 42.
		JSONArray newMaybeJsonArray = new JSONArray();
		for (int i = 0; i < maybeJsonArray.length(); i++) {
			JSONObject maybeJsonObject = maybeJsonArray.optJSONObject(i);
			String checkString;
			if (maybeJsonObject.optString("object_type").equals("1")) {
				checkString = "user" + maybeJsonObject.optString("user_id");
			} else {
				checkString = "focus" + maybeJsonObject.optString("tag_text");
			}
			if (!checkString.equals(keyString)) {
				newMaybeJsonArray.put(maybeJsonObject);
			}
		}
		maybeJsonArray = newMaybeJsonArray;
		// The index may now point past the shorter array, so it returns to the first suggestion.
		if (maybeIndex >= maybeJsonArray.length()) {
			maybeIndex = 0;
		}
		shuffleMaybeSuggest();
	}

	// ---------------------------------------------------------------- social list

	// reply: [ {object_type "0", user_array: [{user_id, headphoto_src, name_last, name_first}]},
	//          {object_type "1" friend: friend_id, friend_user_id, name_last, name_first, headphoto_src, introduction, feed_count},
	//          {object_type "2" invite to me: friendask_user_id, name_last, name_first, headphoto_src, introduction, feed_count},
	//          {object_type "3" focus: focus_id, focus_text, feed_count, cross_content_array: [user id strings]},
	//          {object_type "4" beta: beta_id, beta_text, feed_count},
	//          {object_type "5" status: status_text, feed_count, cross_content_array: [friend user id strings]} ]
	private void getSocialListResult(String stringResponse)
	{
		ArrayList friendLists = new ArrayList();
		ArrayList friendAskLists = new ArrayList();
		ArrayList focusLists = new ArrayList();
		ArrayList betaLists = new ArrayList();
		ArrayList statusLists = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(stringResponse);
			// The raw list stays in jsonArrayList; each entry also becomes a Map and goes into one
			// of five buckets by object_type, while type 0 and unknown types are skipped.
			jsonArrayList = TalmeraHelper.jsonArrayToArrayList(jsonArray);
			for (int i = 0; i < jsonArrayList.size(); i++) {
				Map singleItem = JsonHelper.toMap((JSONObject) jsonArrayList.get(i));
				String objectType = singleItem.get("object_type").toString();
				if (objectType.equals("1")) {
					friendLists.add(singleItem);
				} else if (objectType.equals("2")) {
					friendAskLists.add(singleItem);
				} else if (objectType.equals("3")) {
					focusLists.add(singleItem);
				} else if (objectType.equals("4")) {
					betaLists.add(singleItem);
				} else if (objectType.equals("5")) {
					statusLists.add(singleItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply returns before the clear, so the old rows stay.
			return;
		}

		sociallists.clear();
		socialThirdSearchArrayList = focusLists;
		socialFifthSearchArrayList = statusLists;

		// 好友
		SocialList titleItem = new SocialList();
		titleItem.setKind(0);
		titleItem.setName(getString(R.string.Title_Friend) + " - " + friendLists.size());
		// The title's introduction is friend only when there are friends; the focus title below
		// gets tag in the same way.
		titleItem.setIntroduction(friendLists.size() > 0 ? "friend" : "");
		sociallists.add(titleItem);
		// Invites to the user come first, in reply order, above the friends, which are sorted by
		// SocialList's own ordering.
		for (int i = 0; i < friendAskLists.size(); i++) {
			Map singleItem = (Map) friendAskLists.get(i);
			sociallists.add(personItem(singleItem, 3, "friendask_user_id", i));
		}
		List<SocialList> singleLists = new ArrayList<SocialList>();
		for (int i = 0; i < friendLists.size(); i++) {
			Map singleItem = (Map) friendLists.get(i);
			singleLists.add(personItem(singleItem, 1, "friend_user_id", i));
		}
		Collections.sort(singleLists);
		sociallists.addAll(singleLists);
		// Only with no friends and no invites does the kind 222 prompt appear; tapping it opens
		// SocialAddFriendActivity.
		if (friendLists.size() == 0 && friendAskLists.size() == 0) {
			sociallists.add(introduceItem(222, getString(R.string.Title_Invite_friends__to_share_between_the_two_of_you)));
		}

		// 標籤
		titleItem = new SocialList();
		titleItem.setKind(0);
		titleItem.setName(getString(R.string.Title_Focus) + " - " + focusLists.size());
		titleItem.setIntroduction(focusLists.size() > 0 ? "tag" : "");
		sociallists.add(titleItem);
		for (int i = 0; i < focusLists.size(); i++) {
			Map singleItem = (Map) focusLists.get(i);
			SocialList focusItem = new SocialList();
			focusItem.setKind(4);
			focusItem.setName(singleItem.get("focus_text").toString());
			focusItem.setHeadphotosrc("");
			focusItem.setIntroduction("");
			focusItem.setFeedcount(singleItem.get("feed_count").toString());
			// The id is the index into focusLists, the same list kept as
			// socialThirdSearchArrayList.
			focusItem.setId(i);
			sociallists.add(focusItem);
		}
		if (focusLists.size() == 0) {
			sociallists.add(introduceItem(333, getString(R.string.Title_Add_focus__to_share_with_the_fans)));
		}

		// 群組
		if (betaLists.size() > 0) {
			titleItem = new SocialList();
			titleItem.setKind(0);
			titleItem.setName(getString(R.string.Title_Beta) + " - " + betaLists.size());
			titleItem.setIntroduction("");
			sociallists.add(titleItem);
			for (int i = 0; i < betaLists.size(); i++) {
				Map singleItem = (Map) betaLists.get(i);
				SocialList betaItem = new SocialList();
				betaItem.setKind(5);
				betaItem.setName(singleItem.get("beta_text").toString());
				betaItem.setHeadphotosrc("");
				betaItem.setIntroduction("");
				betaItem.setFeedcount(singleItem.get("feed_count").toString());
				betaItem.setId(i);
				// BetaId
				betaItem.setUserId(Integer.valueOf(singleItem.get("beta_id").toString()));
				sociallists.add(betaItem);
			}
		}

		// 狀態
		titleItem = new SocialList();
		// The status title is always shown, with its count, even when the count is 0.
		titleItem.setKind(0);
		titleItem.setName(getString(R.string.Title_Status) + " - " + statusLists.size());
		titleItem.setIntroduction("");
		sociallists.add(titleItem);
		for (int i = 0; i < statusLists.size(); i++) {
			Map singleItem = (Map) statusLists.get(i);
			SocialList statusItem = new SocialList();
			statusItem.setKind(6);
			statusItem.setName(singleItem.get("status_text").toString());
			statusItem.setHeadphotosrc("");
			statusItem.setIntroduction("");
			statusItem.setFeedcount(singleItem.get("feed_count").toString());
			statusItem.setId(i);
			sociallists.add(statusItem);
		}
		// With no statuses a kind 555 prompt follows the title; tapping it opens
		// SocialAddStatusActivity.
		if (statusLists.size() == 0) {
			sociallists.add(introduceItem(555, getString(R.string.Title_Choose_status__talk_about_friend_wants_you_share)));
		}

		socialListAdapter.notifyDataSetChanged();
	}

	private SocialList personItem(Map singleItem, int kind, String userIdKey, int index)
	{
		SocialList personItem = new SocialList();
		personItem.setKind(kind);
		// Requires name_last, name_first, feed_count and the id key in every entry; only
		// headphoto_src and introduction fall back to empty when absent.
		personItem.setName(TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString()));
		Object headphotoObject = singleItem.get("headphoto_src");
		personItem.setHeadphotosrc(headphotoObject == null ? "" : headphotoObject.toString());
		// An invite row (kind 3) shows a fixed invite text instead of the person's introduction.
		if (kind == 3) {
			personItem.setIntroduction(getString(R.string.Title_Friend_invite_send_to_you));
		} else {
			Object introductionObject = singleItem.get("introduction");
			personItem.setIntroduction(introductionObject == null ? "" : introductionObject.toString());
		}
		personItem.setFeedcount(singleItem.get("feed_count").toString());
		personItem.setUserId(Integer.valueOf(singleItem.get(userIdKey).toString()));
		personItem.setId(index);
		return personItem;
	}

	private SocialList introduceItem(int kind, String nameString)
	{
		SocialList introduceItem = new SocialList();
		introduceItem.setKind(kind);
		introduceItem.setName(nameString);
		introduceItem.setIntroduction("");
		return introduceItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SocialList socialItem = sociallists.get(position);
		Intent intent = null;
		// The kind picks the screen: people (1 and 3) open UserActivity, 4 a focus page, 5 a beta
		// page with the beta id taken from userid, 6 a status page, and prompts 222, 333 and 555
		// their add screens; titles and placeholders do nothing.
		if (socialItem.kind == 1 || socialItem.kind == 3) {
			intent = new Intent(this, UserActivity.class);
			intent.putExtra("UserText", String.valueOf(socialItem.name));
			intent.putExtra("UserId", String.valueOf(socialItem.userid));
			intent.putExtra("UserHeadphoto", String.valueOf(socialItem.headphotosrc));
		} else if (socialItem.kind == 4) {
			intent = new Intent(this, FocusActivity.class);
			intent.putExtra("FocusText", socialItem.name);
		} else if (socialItem.kind == 5) {
			intent = new Intent(this, BetaActivity.class);
			intent.putExtra("BetaText", socialItem.name);
			intent.putExtra("BetaId", String.valueOf(socialItem.userid));
		} else if (socialItem.kind == 6) {
			intent = new Intent(this, StatusActivity.class);
			intent.putExtra("StatusText", socialItem.name);
		} else if (socialItem.kind == 222) {
			intent = new Intent(this, SocialAddFriendActivity.class);
		} else if (socialItem.kind == 333) {
			intent = new Intent(this, SocialAddFocusActivity.class);
		} else if (socialItem.kind == 555) {
			intent = new Intent(this, SocialAddStatusActivity.class);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	// ---------------------------------------------------------------- notification list

	// reply: [ {notice_id, notice_category ("new"/""), notification_id, category, category_id, super_id, user_id,
	//           name_last, name_first, headphoto_src, object_name, hashtag_name, hashtag_other_name,
	//           hashtag_focus, hashtag_other_focus, participant_status_item, participant_tag_item, updated}, ... ]
	private void getNotificationListResult(String stringResponse)
	{
		try {
			JSONArray jsonArray = new JSONArray(stringResponse);
			// The list is cleared only after the array parses, so a malformed reply keeps the old
			// rows; getInt and getString need every key, and a missing one stops the loop, leaving
			// the rows parsed before it.
			notificationlists.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject noticeJsonObject = jsonArray.getJSONObject(i);
				NotificationList notificationItem = new NotificationList();
				notificationItem.setKind(1);
				notificationItem.setNoticeId(noticeJsonObject.getInt("notice_id"));
				notificationItem.setNoticeCategory(noticeJsonObject.getString("notice_category"));
				notificationItem.setNotificationId(noticeJsonObject.getInt("notification_id"));
				notificationItem.setNotificationCategory(noticeJsonObject.getString("category"));
				notificationItem.setNotificationCategoryId(noticeJsonObject.getInt("category_id"));
				notificationItem.setNotificationSuperId(noticeJsonObject.getInt("super_id"));
				notificationItem.setNotificationUserId(noticeJsonObject.getInt("user_id"));
				notificationItem.setNotificationName(TalmeraHelper.checkName(this, noticeJsonObject.getString("name_last"), noticeJsonObject.getString("name_first")));
				notificationItem.setNotificationHeadphotoSrc(noticeJsonObject.getString("headphoto_src"));
				notificationItem.setNotificationObjectName(noticeJsonObject.getString("object_name"));
				// An empty hashtag part is stored as null, as emptyToNull below does for all four.
				notificationItem.setNotificationHashTagName(emptyToNull(noticeJsonObject.getString("hashtag_name")));
				notificationItem.setNotificationHashTagOtherName(emptyToNull(noticeJsonObject.getString("hashtag_other_name")));
				notificationItem.setNotificationHashTagFocus(emptyToNull(noticeJsonObject.getString("hashtag_focus")));
				notificationItem.setNotificationHashTagOtherFocus(emptyToNull(noticeJsonObject.getString("hashtag_other_focus")));
				notificationItem.setParticipantStatusItem(noticeJsonObject.getString("participant_status_item"));
				notificationItem.setParticipantTagItem(noticeJsonObject.getString("participant_tag_item"));
				notificationItem.setNotificationUpdate(noticeJsonObject.getString("updated"));
				notificationlists.add(notificationItem);
			}
			// An empty reply becomes a single kind 9 row, so the tab is never blank.
			if (notificationlists.size() == 0) {
				NotificationList noNewItem = new NotificationList();
				noNewItem.setKind(9);
				noNewItem.setNotificationName(getString(R.string.Notice_No_related_object));
				notificationlists.add(noNewItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		notificationListAdapter.notifyDataSetChanged();
	}

	// the adapter takes a missing hashtag part as null
	private static String emptyToNull(String valueString)
	{
		if (valueString.length() == 0) {
			return null;
		}
		return valueString;
	}

	// feed and response notices open the feed, friend notices the person
	private void notificationItemClick(int position)
	{
		NotificationList notificationItem = notificationlists.get(position);
		// Title and placeholder rows (0, 7, 8, 9) are ignored.
		if (notificationItem.kind == 0 || notificationItem.kind == 7 || notificationItem.kind == 8 || notificationItem.kind == 9) {
			return;
		}
		String categoryString = notificationItem.notificationcategory;
		// Friend categories open the person; any category containing responseput opens the feed by
		// super_id, and every other category by category_id. A responseput notice with super_id 50
		// and category_id 7 opens feed 50.
		if (categoryString.equals("friendask") || categoryString.equals("friendagree") || categoryString.equals("contactinvitejoin")) {
			Intent intent = new Intent(this, UserActivity.class);
			intent.putExtra("UserText", String.valueOf(notificationItem.notificationname));
			intent.putExtra("UserId", String.valueOf(notificationItem.notificationuserid));
			intent.putExtra("UserHeadphoto", String.valueOf(notificationItem.notificationheadphotosrc));
			startActivity(intent);
		} else if (categoryString.indexOf("responseput") > -1) {
			Intent intent = new Intent(this, ResponseActivity.class);
			intent.putExtra("FeedId", String.valueOf(notificationItem.notificationsuperid));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ResponseActivity.class);
			intent.putExtra("FeedId", String.valueOf(notificationItem.notificationcategoryid));
			startActivity(intent);
		}
	}
}
