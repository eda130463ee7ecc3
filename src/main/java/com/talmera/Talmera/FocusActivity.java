/*
 * Specialises the shared tag page for a focus tag. onCreate builds the page from the FocusText
 * extra, attaches a FocusFeedListAdapter over the inherited feedlists, then requests the first
 * page. The overrides supply the focus endpoints and controller name, and addFocus and endFocus
 * forward to the inherited add and end actions.
 */
package com.talmera.Talmera;

import android.os.Bundle;

/**
 * 標籤動態頁: the feeds tagged #<FocusText> that the user may read, under the focus's header (followers, connection
 * reasons, follow / end / report) and the count of betas that focus it. Opened with String extra FocusText.
 * The page logic lives in TagFeedActivity; server GET /feed/focusfeedlist, POST /social/focusadd, /social/focusdelete.
 */
public class FocusActivity extends TagFeedActivity
{
	public FocusFeedListAdapter focusFeedListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		createTagPage(R.layout.activity_focus, getIntent().getStringExtra("FocusText"));
		// The adapter is attached before getTagFeedList runs, so notifyFeedListChanged has an
		// adapter to refresh when the first reply lands.
		focusFeedListAdapter = new FocusFeedListAdapter(this, feedlists);
		feedListView.setAdapter(focusFeedListAdapter);

		getTagFeedList();
	}

	@Override
	public void notifyFeedListChanged()
	{
		focusFeedListAdapter.notifyDataSetChanged();
	}

	@Override
	protected String tagPagePath()
	{
		return "/feed/focusfeedlist";
	}

	@Override
	protected String tagAddPath()
	{
		return "/social/focusadd";
	}

	@Override
	protected String tagEndPath()
	{
		return "/social/focusdelete";
	}

	@Override
	protected String tagControllerName()
	{
		return "focusView";
	}

	public void addFocus()
	{
		addTag();
	}

	public void endFocus()
	{
		endTag();
	}
}
