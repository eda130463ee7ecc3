package com.talmera.Talmera;

import android.app.ActionBar;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 標籤 / 狀態動態頁的共同部分 (FocusActivity, StatusActivity): one tag text, its page from the server
 * (row 0 the header kind 1, row 1 the beta-count row kind 2, then the feeds, then the footer kind 99),
 * the next page when the footer comes into view, and following / ending the tag from the header.
 *
 * Page reply: [ {object_type "0", tag_text, coverphoto_src, coverphoto_color, feed_count, user_control
 * (0 = I follow it, 1 = not), participant_beta_count, feed_more "1"/"0", user_array, cross_user_array,
 * connect_array}, {object_type "1", a feed as in /feed/list}, … ]. Item 0 is the page's topJsonArrayList.
 */
public abstract class TagFeedActivity extends FeedBaseActivity
{
	// 標籤文字
	public String tagTextString = "";
	private boolean isFeedMore = false;
	private boolean isOnFeedMoreLoading = false;

	/** The page: "/feed/focusfeedlist" or "/feed/statusfeedlist". */
	protected abstract String tagPagePath();

	/** Follow: "/social/focusadd" or "/social/statusAdd". */
	protected abstract String tagAddPath();

	/** End: "/social/focusdelete" or "/social/statusEnd". */
	protected abstract String tagEndPath();

	/** GCMIntentService's controller name of the screen. */
	protected abstract String tagControllerName();

	/** Action bar, content view, feedListView with its loading row; the subclass then sets its adapter. */
	protected void createTagPage(int layoutId, String textString)
	{
		tagTextString = (textString == null) ? "" : textString;

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);

		setContentView(layoutId);

		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(tagTextString);
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		feedListView = (ListView) findViewById(R.id.feedListView);
		FeedList loadingItem = new FeedList();
		loadingItem.setKind(8);
		loadingItem.setFeedName(getString(R.string.Title_Loading));
		feedlists.add(loadingItem);
		feedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// the "download more" footer came into view: the next page
				if (isFeedMore && !isOnFeedMoreLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					getTagFeedMoreList();
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		final Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName(tagControllerName());
	}

	private String pageParameters()
	{
		String versionName = "";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (Exception e) {
		}
		try {
			return "user_id=" + defaultUserId + "&object=" + URLEncoder.encode(tagTextString, "utf-8") + "&code=" + defaultTokenCode + "&t=0&a_v=" + versionName;
		} catch (Exception e) {
			return "user_id=" + defaultUserId + "&code=" + defaultTokenCode + "&t=0&a_v=" + versionName;
		}
	}

	public void getTagFeedList()
	{
		if (!isInternetWorking) {
			markUrlWrong();
			checkDataForShowWrongConnectionError();
			return;
		}
		getTask(CommonUtilities.SERVER_URL + tagPagePath() + "?" + pageParameters() + "&before_id=0", "tagfeedlist", "");
	}

	private void getTagFeedMoreList()
	{
		int lastFeedId = 0;
		for (int i = feedlists.size() - 1; i >= 0; i--) {
			if (feedlists.get(i).feedlifetime != null) {
				lastFeedId = feedlists.get(i).feedid;
				break;
			}
		}
		if (lastFeedId == 0 || !isInternetWorking) {
			return;
		}
		isOnFeedMoreLoading = true;
		getTask(CommonUtilities.SERVER_URL + tagPagePath() + "?" + pageParameters() + "&before_id=" + lastFeedId, "tagfeedmorelist", "");
	}

	// 重新連線
	public void tryAgainNetButton()
	{
		clearUrlWrong();
		feedlists.clear();
		FeedList feedItem = new FeedList();
		feedItem.setKind(8);
		feedItem.setFeedName(getString(R.string.Title_Loading));
		feedlists.add(feedItem);
		notifyFeedListChanged();
		new Handler().post(new Runnable() {
			public void run() {
				getTagFeedList();
			}
		});
	}

	@Override
	protected void onInternetBack()
	{
		if (feedlists.size() > 0 && feedlists.get(0).kind == 7) {
			tryAgainNetButton();
		}
	}

	// A page with data keeps it; a placeholder row becomes the connection-error row (kind 7).
	private void checkDataForShowWrongConnectionError()
	{
		if (feedlists.size() == 0 || feedlists.get(0).kind == 7 || feedlists.get(0).kind == 8 || feedlists.get(0).kind == 9) {
			feedlists.clear();
			FeedList feedItem = new FeedList();
			feedItem.setKind(7);
			feedItem.setFeedName(getString(R.string.Notice_Has_a_connection_error));
			feedlists.add(feedItem);
			notifyFeedListChanged();
		}
	}

	// ---------------------------------------------------------------- follow / end

	//關注 (the header's button already reads "already")
	protected void addTag()
	{
		tagControl(tagAddPath(), "tagadd");
	}

	//結束關注 (the header's control is already 1)
	protected void endTag()
	{
		tagControl(tagEndPath(), "tagend");
	}

	private void tagControl(String pathString, String taskName)
	{
		if (!isInternetWorking) {
			restoreTagControl(taskName);
			showConnectionErrorDialog();
			return;
		}
		try {
			String postPar = "user_id=" + defaultUserId + "&object=" + URLEncoder.encode(tagTextString.trim(), "utf-8") + "&code=" + defaultTokenCode + "&t=0";
			postTask(CommonUtilities.SERVER_URL + pathString, postPar, taskName, "");
		} catch (Exception e) {
			Log.e("UseSAX", String.valueOf(e.getMessage()));
		}
	}

	// a refused or failed follow / end: the header shows what it showed before
	private void restoreTagControl(String taskName)
	{
		if (feedlists.size() > 0 && feedlists.get(0).kind == 1) {
			feedlists.get(0).setFeedUserControl(taskName.equals("tagadd") ? 1 : 0);
		}
		notifyFeedListChanged();
	}

	@Override
	protected void onTaskResult(String taskName, String result, String tagString)
	{
		if (result.indexOf("Notice") > -1) {
			checkIllegalRequest(result);
			if (taskName.equals("tagadd") || taskName.equals("tagend")) {
				restoreTagControl(taskName);
			} else if (taskName.equals("tagfeedmorelist")) {
				isOnFeedMoreLoading = false;
			}
			return;
		}
		if (taskName.equals("tagfeedlist")) {
			getTagFeedListResult(result, false);
		} else if (taskName.equals("tagfeedmorelist")) {
			isOnFeedMoreLoading = false;
			getTagFeedListResult(result, true);
		} else if (taskName.equals("tagadd") || taskName.equals("tagend")) {
			getTagFeedList();
		}
	}

	@Override
	protected void onTaskConnectionError(String taskName, String tagString)
	{
		if (taskName.equals("tagfeedlist")) {
			markUrlWrong();
			checkDataForShowWrongConnectionError();
		} else if (taskName.equals("tagfeedmorelist")) {
			isOnFeedMoreLoading = false;
		} else if (taskName.equals("tagadd") || taskName.equals("tagend")) {
			restoreTagControl(taskName);
			showConnectionErrorDialog();
		}
	}

	// ---------------------------------------------------------------- page

	private void getTagFeedListResult(String stringResponse, boolean isMore)
	{
		try {
			JSONArray jsonArray = new JSONArray(stringResponse);
			JSONObject topJsonObject = null;
			List<FeedList> newFeedLists = new ArrayList<FeedList>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject feedJsonObject = jsonArray.getJSONObject(i);
				if (feedJsonObject.getString("object_type").equals("0")) {
					topJsonObject = feedJsonObject;
					isFeedMore = feedJsonObject.getString("feed_more").equals("1");
				} else {
					newFeedLists.add(feedItemFromJson(feedJsonObject));
				}
			}

			if (isMore) {
				// drop the old footer, add the page
				for (int i = feedlists.size() - 1; i >= 0; i--) {
					if (feedlists.get(i).kind == 99) {
						feedlists.remove(i);
					}
				}
				feedlists.addAll(newFeedLists);
			} else {
				if (topJsonObject == null) {
					return;
				}
				messageOceanIndexRow = -1;
				feedlists.clear();
				topJsonArrayList.clear();
				topJsonArrayList.add(topJsonObject);

				// 標頭
				FeedList topItem = new FeedList();
				topItem.setKind(1);
				topItem.setFeedName(topJsonObject.getString("tag_text"));
				topItem.setCoverphotoSrc(topJsonObject.getString("coverphoto_src"));
				topItem.setCoverphotoColor(topJsonObject.getString("coverphoto_color"));
				topItem.setFeedResponseCount(topJsonObject.getInt("feed_count"));
				topItem.setFeedUserControl(topJsonObject.getInt("user_control"));
				feedlists.add(topItem);

				// 群組數
				FeedList betaItem = new FeedList();
				betaItem.setKind(2);
				betaItem.setFeedName(topJsonObject.getString("tag_text"));
				betaItem.setFeedParticipantBetaCount(topJsonObject.getInt("participant_beta_count"));
				feedlists.add(betaItem);

				feedlists.addAll(newFeedLists);
				// the draft follows its feed to its new row
				if (responseControlFeedIdString.length() > 0) {
					responseControlRow = findFeedRow(responseControlFeedIdString);
				}
			}

			FeedList footerItem = new FeedList();
			footerItem.setKind(99);
			if (isFeedMore) {
				footerItem.setFeedName(getString(R.string.Notice_Download_more_feeds));
			} else {
				footerItem.setFeedName("");
			}
			feedlists.add(footerItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		notifyFeedListChanged();
	}
}
