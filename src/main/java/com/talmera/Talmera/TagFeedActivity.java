/*
 * Runs the shared feed page of one tag text for the focus and status screens. Subclasses supply
 * only the endpoint paths and the controller name, and they set their adapter over feedlists after
 * createTagPage. Every request goes through getTask or postTask with a task name. The replies come
 * back to onTaskResult or onTaskConnectionError, which route on that name: a first page rebuilds
 * the rows, a further page is appended, and a follow or end reloads the first page. The header
 * already shows the new state when a follow or end is sent, so every failure path calls
 * restoreTagControl.
 */
package com.talmera.Talmera;

import android.app.ActionBar;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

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
		// A null extra becomes "", so the title and the encoded object parameter never see null.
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

		// The loading row (kind 8) is the only row until the first page replaces it.
		// setFeedMoreOnScroll is wired here so the footer can ask for the next page.
		feedListView = (ListView) findViewById(R.id.feedListView);
		FeedList loadingItem = new FeedList();
		loadingItem.setKind(8);
		loadingItem.setFeedName(getString(R.string.Title_Loading));
		feedlists.add(loadingItem);
		setFeedMoreOnScroll();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Records this screen as the current one. The id is "0" because a tag has no numeric id.
		final Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName(tagControllerName());
	}

	private String pageParameters()
	{
		// The app version goes into a_v. If the package lookup throws, it is sent empty.
		String versionName = "";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (Exception e) {
		}
		try {
			// The tag text is URL-encoded as UTF-8, so spaces or CJK characters travel as percent
			// escapes. If encoding throws, the query goes without object.
			return "user_id=" + defaultUserId + "&object=" + URLEncoder.encode(tagTextString, "utf-8") + "&code=" + defaultTokenCode + "&t=0&a_v=" + versionName;
		} catch (Exception e) {
			return "user_id=" + defaultUserId + "&code=" + defaultTokenCode + "&t=0&a_v=" + versionName;
		}
	}

	public void getTagFeedList()
	{
		// When offline, no request is made: the list shows the connection error row and
		// onInternetBack can retry later.
		if (!isInternetWorking) {
			markUrlWrong();
			showFeedConnectionErrorRow();
			return;
		}
		// before_id=0 asks for the newest page, and the task name tagfeedlist makes onTaskResult
		// rebuild all rows.
		getTask(CommonUtilities.SERVER_URL + tagPagePath() + "?" + pageParameters() + "&before_id=0", "tagfeedlist", "");
	}

	@Override
	protected void getFeedMorePage(int lastFeedId)
	{
		// lastFeedId goes in as before_id so the server returns feeds older than the last one
		// shown; tagfeedmorelist makes the reply be appended.
		getTask(CommonUtilities.SERVER_URL + tagPagePath() + "?" + pageParameters() + "&before_id=" + lastFeedId, "tagfeedmorelist", "");
	}

	// 重新連線
	public void tryAgainNetButton()
	{
		clearUrlWrong();
		showFeedLoadingRow();
		// The reload is posted to the main looper so it starts after the loading row has replaced
		// the error row.
		new Handler().post(new Runnable() {
			public void run() {
				getTagFeedList();
			}
		});
	}

	@Override
	protected void onInternetBack()
	{
		// Only a list showing the error row (kind 7) retries when the connection returns; a loaded
		// page is left alone.
		if (feedlists.size() > 0 && feedlists.get(0).kind == 7) {
			tryAgainNetButton();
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
		// When offline, the header is put back at once and a dialog is shown, since no reply will
		// ever come to restore it.
		if (!isInternetWorking) {
			restoreTagControl(taskName);
			showConnectionErrorDialog();
			return;
		}
		try {
			// Unlike the page query, the posted object is trimmed before encoding.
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
			// The header gets the opposite of the failed action: a failed add returns to 1 (not
			// followed), and a failed end returns to 0 (followed).
			feedlists.get(0).setFeedUserControl(taskName.equals("tagadd") ? 1 : 0);
		}
		notifyFeedListChanged();
	}

	@Override
	protected void onTaskResult(String taskName, String result, String tagString)
	{
		// A reply that names a Notice and is not a JSON array is a server notice, not a page.
		// Checking for the leading bracket keeps a page whose feed text happens to contain the
		// word from being misread.
		if (result.indexOf("Notice") > -1 && !result.trim().startsWith("[")) {
			checkIllegalRequest(result);
			if (taskName.equals("tagadd") || taskName.equals("tagend")) {
				restoreTagControl(taskName);
			} else if (taskName.equals("tagfeedmorelist")) {
				// Clearing the flag lets the footer ask for the next page again.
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
			// After a successful follow or end, the whole page is reloaded so the header and
			// counts come from the server.
			getTagFeedList();
		}
	}

	@Override
	protected void onTaskConnectionError(String taskName, String tagString)
	{
		if (taskName.equals("tagfeedlist")) {
			// Only the first page shows the error row; a failed further page only re-arms the
			// footer.
			markUrlWrong();
			showFeedConnectionErrorRow();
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
			List<FeedList> newFeedLists = new ArrayList<FeedList>();
			// readFeedPage fills newFeedLists with the feed rows and returns the top object, or
			// null when the reply has none.
			JSONObject topJsonObject = readFeedPage(stringResponse, newFeedLists);

			if (isMore) {
				// A further page leaves the header rows and topJsonArrayList untouched.
				appendFeedPage(newFeedLists);
			} else {
				if (topJsonObject == null) {
					// Without a top object, the rows stay as they were, and this return also skips
					// notifyFeedListChanged.
					return;
				}
				// messageOceanIndexRow goes back to -1 because the rows it indexed are about to be
				// cleared.
				messageOceanIndexRow = -1;
				feedlists.clear();
				topJsonArrayList.clear();
				// topJsonArrayList holds only this page's top object, at index 0.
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
				// followResponseControlRow runs once the header, the count row and the feeds are
				// all in feedlists.
				followResponseControlRow();
			}

			// The footer (kind 99) is added after both a first page and a further page.
			addFeedFooter();
		} catch (JSONException e) {
			// A missing or mistyped key stops the build at that point; the rows added so far are
			// still shown by the refresh below.
			e.printStackTrace();
		}
		notifyFeedListChanged();
	}
}
