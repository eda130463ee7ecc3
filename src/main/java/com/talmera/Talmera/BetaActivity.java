/*
 * Shows one group's page as a single pull-to-refresh list and sends the membership actions offered
 * by its header. Every request goes through getTask or postTask from FeedBaseActivity, whose
 * replies come back by task name to onTaskResult or onTaskConnectionError. The page tasks rebuild
 * or extend feedlists, and each action reloads the whole page. A full load replaces every row with
 * the header, introduction and counter rows built from the reply's top object, followed by the
 * posts; a more load only appends posts. isInternetWorking, markUrlWrong and clearUrlWrong decide
 * whether a load is sent or replaced by the error row or banner.
 */
package com.talmera.Talmera;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群組頁: a beta's page as one pull-to-refresh list (BetaFeedListAdapter over feedlists): the header
 * (kind 1: name, cover, join button, more panel), the introduction with its members and how the viewer
 * is connected (kind 4, from topJsonArrayList), the focus and vote counters (kind 2), then the beta's
 * feeds (kind 5 post rows), a paging footer (99) and the status rows (9, 8, 7).
 * Opened with the String extras BetaText and BetaId. The composer, delete, read permission, link
 * preview and ocean toggle live in FeedBaseActivity.
 *
 * Server: GET /feed/betafeedlist (the page), /social/betadesire, /social/betaaceptinvite,
 * /social/betainvite, /social/betaleave, /social/betadismiss; POST /social/betaaskend.
 */
public class BetaActivity extends FeedBaseActivity
{
	public BetaFeedListAdapter betaFeedListAdapter;
	private PullToRefreshListView feedPullToRefreshListView;
	private Button wrongConnectionErrorButton;

	/**
	 * Filled from the BetaId extra; if the extra is absent it stays empty, and every request then
	 * carries an empty beta_id.
	 */
	public String betaIdString = "";
	public String betaTextString = "";
	// 已解散
	public boolean isDismiss = false;
	// the introduction or focus editor was opened: the top is reloaded on resume
	public boolean isNeedReNewTop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);

		setContentView(R.layout.activity_beta);

		Intent intent = getIntent();
		if (intent.getStringExtra("BetaId") != null) {
			betaIdString = intent.getStringExtra("BetaId");
		}
		if (intent.getStringExtra("BetaText") != null) {
			betaTextString = intent.getStringExtra("BetaText");
		}

		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(betaTextString);
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		wrongConnectionErrorButton = (Button) findViewById(R.id.wrongConnectionErrorButton);

		feedPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.feedPullToRefreshListView);
		// The adapter goes on the inner ListView held by the base class, while the refresh
		// listener goes on the wrapper.
		feedListView = feedPullToRefreshListView.getRefreshableView();
		// A kind 8 loading row fills the list until the first reply replaces every row.
		FeedList loadingItem = new FeedList();
		loadingItem.setKind(8);
		loadingItem.setFeedName(getString(R.string.Title_Loading));
		feedlists.add(loadingItem);
		betaFeedListAdapter = new BetaFeedListAdapter(this, feedlists);
		feedListView.setAdapter(betaFeedListAdapter);
		feedPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getBetaFeedList();
			}
		});
		setFeedMoreOnScroll();

		getBetaFeedList();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		final Talmera globalVariable = (Talmera) getApplicationContext();
		// The beta id is recorded as the controller id on each resume, so it follows whichever
		// beta page is in front.
		globalVariable.setControllerId(betaIdString);
		globalVariable.setControllerName("betaView");

		// back from the introduction or focus editor
		if (isNeedReNewTop) {
			isNeedReNewTop = false;
			// Reloads the whole page rather than only the top rows, because only the page request
			// returns the top object.
			getBetaFeedList();
		}
	}

	@Override
	public void notifyFeedListChanged()
	{
		betaFeedListAdapter.notifyDataSetChanged();
	}

	// ---------------------------------------------------------------- requests

	private String versionName()
	{
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return pinfo.versionName;
		} catch (Exception e) {
			// Any failure leaves a_v empty rather than stopping the request.
			return "";
		}
	}

	private String betaParameters()
	{
		// Example: user 12 on beta 34 gives user_id=12&beta_id=34&code=<token>&t=0.
		return "user_id=" + defaultUserId + "&beta_id=" + betaIdString + "&code=" + defaultTokenCode + "&t=0";
	}

	public void getBetaFeedList()
	{
		// When offline, no request is sent: markUrlWrong records the failure, and the error row or
		// banner shows it, just as when the request itself fails.
		if (!isInternetWorking) {
			markUrlWrong();
			checkDataForShowWrongConnectionError();
			return;
		}
		// before_id=0 asks for the newest page; getFeedMorePage passes the id of the last shown
		// feed instead.
		getTask(CommonUtilities.SERVER_URL + "/feed/betafeedlist?" + betaParameters() + "&before_id=0&a_v=" + versionName(), "betafeedlist", "");
	}

	@Override
	protected void getFeedMorePage(int lastFeedId)
	{
		getTask(CommonUtilities.SERVER_URL + "/feed/betafeedlist?" + betaParameters() + "&before_id=" + lastFeedId + "&a_v=" + versionName(), "betafeedmorelist", "");
	}

	// the header's membership actions: each reloads the page when done
	private void betaAction(String pathString, String taskName)
	{
		// Unlike page loads, an offline action only shows a dialog; it neither marks the
		// connection wrong nor touches the list.
		if (!isInternetWorking) {
			showConnectionErrorDialog();
			return;
		}
		getTask(CommonUtilities.SERVER_URL + pathString + "?" + betaParameters(), taskName, "");
	}

	//申請加入
	public void betaDesire()
	{
		betaAction("/social/betadesire", "betadesire");
	}

	//接受聯合創建的邀請
	public void betaAceptInvite()
	{
		betaAction("/social/betaaceptinvite", "betaaceptinvite");
	}

	//接受成員的推薦: the application goes to the members' vote
	public void aceptRecommend()
	{
		betaAction("/social/betainvite", "betainvite");
	}

	//離開
	public void betaLeave()
	{
		betaAction("/social/betaleave", "betaleave");
	}

	//提議解散 (a vote)
	public void betaDismiss()
	{
		betaAction("/social/betadismiss", "betadismiss");
	}

	//取消自己的申請 (the vote betaaskId)
	public void betaaskend(int betaaskId)
	{
		if (!isInternetWorking) {
			showConnectionErrorDialog();
			return;
		}
		// Sent as a POST with the vote id as object and no beta_id; like the GET actions, it ends
		// in a page reload.
		String postPar = "user_id=" + defaultUserId + "&object=" + betaaskId + "&code=" + defaultTokenCode + "&t=0";
		postTask(CommonUtilities.SERVER_URL + "/social/betaaskend", postPar, "betaaskend", "");
	}

	@Override
	protected void onInternetBack()
	{
		// Only a list showing the connection-error row (kind 7 first) reloads itself when the
		// network returns; a list that already holds data is left alone.
		if (feedlists.size() > 0 && feedlists.get(0).kind == 7) {
			tryAgainNetButton();
		}
	}

	@Override
	protected void onTaskResult(String taskName, String result, String tagString)
	{
		if (taskName.equals("betafeedlist")) {
			// The refresh spinner and the more-loading flag are cleared before the reply is
			// checked, so they reset even when the reply is a notice.
			feedPullToRefreshListView.onRefreshComplete();
		} else if (taskName.equals("betafeedmorelist")) {
			isOnFeedMoreLoading = false;
		}
		// A reply that mentions Notice but starts with '[' is a page whose text merely contains
		// the word, for example a post saying Notice; only replies that are not arrays are treated
		// as notices.
		if (result.indexOf("Notice") > -1 && !result.trim().startsWith("[")) {
			checkIllegalRequest(result);
			// the header's button comes back
			betaFeedListAdapter.notifyDataSetChanged();
			return;
		}
		// Any reply that is not a notice shows the server is reachable, so the banner is hidden
		// even for action replies.
		wrongConnectionErrorButton.setVisibility(View.GONE);
		if (taskName.equals("betafeedlist")) {
			getBetaFeedListResult(result, false);
		} else if (taskName.equals("betafeedmorelist")) {
			getBetaFeedListResult(result, true);
		} else {
			// betadesire, betaaceptinvite, betainvite, betaleave, betadismiss, betaaskend
			getBetaFeedList();
		}
	}

	@Override
	protected void onTaskConnectionError(String taskName, String tagString)
	{
		if (taskName.equals("betafeedlist")) {
			feedPullToRefreshListView.onRefreshComplete();
			markUrlWrong();
			checkDataForShowWrongConnectionError();
		} else if (taskName.equals("betafeedmorelist")) {
			// A failed more page only clears the flag and leaves the list intact, so scrolling can
			// ask again.
			isOnFeedMoreLoading = false;
		} else {
			showConnectionErrorDialog();
		}
	}

	// A list with data keeps it and shows the banner; a placeholder row becomes the connection-error row (kind 7).
	private void checkDataForShowWrongConnectionError()
	{
		// When showFeedConnectionErrorRow returns false, the list keeps its data and the banner
		// shows the error instead.
		if (!showFeedConnectionErrorRow()) {
			wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
		}
	}

	public void tryAgainNetButton()
	{
		clearUrlWrong();
		showFeedLoadingRow();
		// Posting to a main-thread Handler runs the request after this call returns, once the
		// loading row is in place.
		new Handler().post(new Runnable() {
			public void run() {
				getBetaFeedList();
			}
		});
	}

	// ---------------------------------------------------------------- the page

	// reply: [ {object_type "0": beta_id, beta_text, introduction, coverphoto_src, feed_count, relation
	//           ("have", "cobuild", "toinvite", "invite", "desire", ""), betaask_id, user_control, isdismiss,
	//           focus_count, vote_count, feed_more, user_array, cross_user_array, connect_array},
	//          {object_type "1": a feed}, ... ]
	private void getBetaFeedListResult(String stringResponse, boolean isMore)
	{
		try {
			List<FeedList> newFeedLists = new ArrayList<FeedList>();
			// The returned top object is null-checked below, and the posts are added to
			// newFeedLists.
			JSONObject topJsonObject = readFeedPage(stringResponse, newFeedLists);
			// the adapter draws kind 4 as the introduction: the posts take a post kind
			for (FeedList feedItem : newFeedLists) {
				feedItem.setKind(5);
			}

			if (isMore) {
				appendFeedPage(newFeedLists);
			} else if (topJsonObject != null) {
				// rows move: no row keeps its original text open
				messageOceanIndexRow = -1;
				feedlists.clear();
				topJsonArrayList.clear();
				topJsonArrayList.add(topJsonObject);

				// isdismiss is compared as the string "1"; any other value means the beta has not
				// been dismissed.
				isDismiss = topJsonObject.getString("isdismiss").equals("1");
				betaTextString = topJsonObject.getString("beta_text");
				TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
				actionbarTextView.setText(betaTextString);

				// 標題
				FeedList betaItem = new FeedList();
				betaItem.setKind(1);
				betaItem.setFeedId(topJsonObject.getInt("beta_id"));
				betaItem.setFeedName(betaTextString);
				// The header row reuses FeedList fields: the second id holds betaask_id, the
				// response count holds the feed count, the location name holds the relation and
				// user control holds user_control; the adapter reads them under those names.
				betaItem.setFeedSecondId(topJsonObject.getInt("betaask_id"));
				betaItem.setFeedMessageText(topJsonObject.getString("introduction"));
				betaItem.setCoverphotoSrc(topJsonObject.getString("coverphoto_src"));
				betaItem.setCoverphotoColor("");
				betaItem.setFeedResponseCount(topJsonObject.getInt("feed_count"));
				betaItem.setFeedUserControl(topJsonObject.getInt("user_control"));
				betaItem.setFeedLocationName(topJsonObject.getString("relation"));
				feedlists.add(betaItem);

				// 介紹, 成員, 相互關係
				FeedList introductionItem = new FeedList();
				introductionItem.setKind(4);
				introductionItem.setFeedId(topJsonObject.getInt("beta_id"));
				introductionItem.setFeedName(betaTextString);
				introductionItem.setFeedMessageText(topJsonObject.getString("introduction"));
				feedlists.add(introductionItem);

				// 標籤與投票
				FeedList buttonItem = new FeedList();
				buttonItem.setKind(2);
				buttonItem.setFeedId(topJsonObject.getInt("beta_id"));
				buttonItem.setFeedName(betaTextString);
				buttonItem.setFeedParticipantFocusCount(topJsonObject.getInt("focus_count"));
				// On the counter row, the same response-count field carries vote_count instead.
				buttonItem.setFeedResponseCount(topJsonObject.getInt("vote_count"));
				feedlists.add(buttonItem);

				feedlists.addAll(newFeedLists);
				// An empty first page gets a kind 9 notice row in place of posts.
				if (newFeedLists.size() == 0) {
					FeedList noNewItem = new FeedList();
					noNewItem.setKind(9);
					noNewItem.setFeedName(getString(R.string.Notice_No_feed_can_join));
					feedlists.add(noNewItem);
				}
				followResponseControlRow();
			}

			// A full load with no posts gets no footer, so the kind 9 row ends the list; a more
			// load always calls addFeedFooter, even when it returns no posts.
			if (newFeedLists.size() > 0 || isMore) {
				addFeedFooter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is notified in every case, including after a JSONException part way through
		// the rebuild.
		betaFeedListAdapter.notifyDataSetChanged();
	}
}
