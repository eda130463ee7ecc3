/*
 * Shows the feed page of one status text, taken from the StatusText extra, by plugging the status
 * endpoints and the statusView controller name into TagFeedActivity's shared page logic.
 * createTagPage must run before the adapter is built, since it sets feedListView and puts the
 * loading row into feedlists; only after that does the first request start.
 */
package com.talmera.Talmera;

import android.os.Bundle;

/**
 * 狀態動態頁: the feeds shared with the holders of the status <StatusText> that the user may read, under the status's
 * header (holders, connection reasons, have it / end / report). Opened with String extra StatusText.
 * The page logic lives in TagFeedActivity; server GET /feed/statusfeedlist, POST /social/statusAdd, /social/statusEnd.
 */
public class StatusActivity extends TagFeedActivity
{
	public StatusFeedListAdapter statusFeedListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		createTagPage(R.layout.activity_status, getIntent().getStringExtra("StatusText"));
		statusFeedListAdapter = new StatusFeedListAdapter(this, feedlists);
		feedListView.setAdapter(statusFeedListAdapter);

		getTagFeedList();
	}

	@Override
	public void notifyFeedListChanged()
	{
		statusFeedListAdapter.notifyDataSetChanged();
	}

	@Override
	protected String tagPagePath()
	{
		return "/feed/statusfeedlist";
	}

	@Override
	protected String tagAddPath()
	{
		return "/social/statusAdd";
	}

	@Override
	protected String tagEndPath()
	{
		return "/social/statusEnd";
	}

	@Override
	protected String tagControllerName()
	{
		return "statusView";
	}

	/**
	 * Public wrappers that expose the inherited protected addTag and endTag.
	 */
	public void addStatus()
	{
		addTag();
	}

	public void endStatus()
	{
		endTag();
	}
}
