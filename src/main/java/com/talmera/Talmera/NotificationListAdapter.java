/*
 * Turns a list of NotificationList entries into rows for a ListView that belongs to IndexActivity.
 * getView picks one of five layouts by each entry's kind: 9 (no new items), 8 (loading), 7
 * (connection error), 0 (section title), and any other value for a notification row. For
 * notification rows, the category string picks a localized sentence, which is extended with
 * hashtag, focus, participant status or participant tag clauses. Drawing such a row also cancels
 * the matching system notification through NotificationManager. isEnabled uses the same kind
 * values so that only notification rows respond to taps. The context must be an IndexActivity,
 * because the adapter reads its notificationListView and calls its retry method.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A BaseAdapter over the list handed to the constructor. The list reference is stored as given, so
 * getCount, getView and isEnabled see whatever entries it holds at the moment the ListView calls
 * them. Entries are read by position on every call.
 */
public class NotificationListAdapter extends BaseAdapter {

	/**
	 * Built from the context in the two-argument Context constructor. getView uses it to inflate a
	 * new row layout on every call.
	 */
	private LayoutInflater inflater;
	/**
	 * Supplies resources, strings, SharedPreferences and the NotificationManager service. getView
	 * also casts it to IndexActivity to read notificationListView and to call
	 * notificationTryAgainNetButton, so any other Context type fails with a ClassCastException on
	 * kinds 9, 8 and 7.
	 */
	Context context;

	/**
	 * The backing entries. getCount calls size() on it, and getView and isEnabled call
	 * get(position) on it, so it must be non-null before the ListView asks for anything and every
	 * requested position must lie within its size.
	 */
	List<NotificationList> notificationlists = null;

	/**
	 * Sets the inflater, the list and the context together. getView and the other overrides depend
	 * on all three being set.
	 */
	public NotificationListAdapter(Context context, List<NotificationList> dats) {
		inflater = LayoutInflater.from(context);
		notificationlists = dats;
		this.context = context;

	}

	public NotificationListAdapter(Class<IndexActivity> indexActivityClass, List<NotificationList> dats) {
	}

	@Override
	public int getCount() {
		// The count includes placeholder entries (kinds 9, 8, 7 and 0) as well as real
		// notifications, because every list element becomes exactly one row.
		return notificationlists.size();
	}
	@Override
	public Object getItem(int position) {
		// The item for a row is the boxed position itself, an Integer, not the NotificationList at
		// that index. Code that needs the entry has to read notificationlists by position.
		return position;
	}
	@Override
	public long getItemId(int position) {
		// The row id equals the position, so an entry's id shifts whenever entries before it are
		// inserted or removed.
		return position;
	}
	/**
	 * Builds the row for one position. It branches on kind, inflates that branch's layout without
	 * a parent, and fills in text, visibility and heights. convertView is overwritten in every
	 * branch before use, so no recycled row is reused and each field shown is set from scratch on
	 * each call. The lint suppression covers the colour-resource calls in the placeholder
	 * branches.
	 */
	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder only groups the view lookups for this one call. It is never attached to the
		// row with setTag, so nothing carries over between calls.
		final ViewHolder viewHolder = new ViewHolder();
		// Kind 9 draws a full-height placeholder whose only content is the entry's
		// notificationname text.
		if(notificationlists.get(position).kind == 9)
		{
			// Inflated with a null parent, so the row is not attached to the ListView here; the
			// ListView adds the returned view itself.
			convertView = inflater.inflate(R.layout.listviewitem_no_new, null);

			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(notificationlists.get(position).notificationname);
			// Placeholder rows of kinds 9, 8 and 7 all set grayColor on their main text,
			// regardless of the colour the layout declares.
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			// Requires the adapter's context to be IndexActivity; the cast exposes that activity's
			// notificationListView field.
			ListView notificationListView =  ((IndexActivity) context).notificationListView;

			// The list's current pixel height. Before the ListView has been laid out, getHeight
			// returns 0, so the placeholder gets whatever height the list has when this row is
			// built.
			int notificationListViewHeight = notificationListView.getHeight();

			viewHolder.notificationRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			// Setting the container height to the list height makes the single placeholder row
			// fill the visible list area. The new height is written straight into the existing
			// LayoutParams object.
			viewHolder.notificationRelativeLayout.getLayoutParams().height = notificationListViewHeight;


		} else if(notificationlists.get(position).kind == 8)
		{
			// Kind 8 draws the loading placeholder: the entry's name text plus a rotating guide
			// sentence, stretched to the list height like kind 9.
			convertView = inflater.inflate(R.layout.listviewitem_eye_loading, null);

			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(notificationlists.get(position).notificationname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			// The guide shown while loading rotates through eight hints, one step per display
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
			// Only a stored value from 2 to 8 is kept; 0 (nothing stored yet), 1, or anything
			// above 8 falls back to 1. For example, a stored 5 shows guide 5, while a stored 9
			// shows guide 1.
			int LoadingGuideIndex = 1;
			if(settings.getInt("LoadingGuideIndex",0)>1 && settings.getInt("LoadingGuideIndex",0) <= 8)
			{
				// The preference is read again here instead of reusing the earlier read; the
				// result is the same stored int.
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex",0);
			}

			// Guide 1 is the default and is computed before the switch, which has no case 1 and no
			// default. An index of 1 therefore keeps this text. The user name comes from the
			// UserName preference and is an empty string when nothing has been stored.
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend));
			// Each case replaces the default with one numbered guide string. The extra format
			// arguments differ by group: guide 2 takes a contacts title, guides 3 to 5 take the
			// share titles, and guides 6 to 8 take the settings title.
			switch (LoadingGuideIndex) {
				case 2:
					// Guide 2 is formatted with three arguments: the user name, the plus-friend
					// title and the find-contacts-friend title.
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_2,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend),context.getString(R.string.Title_Plus_Find_contacts_friend));
					break;
				case 3:
					// Guides 3, 4 and 5 use the same three arguments (user name, share title,
					// share-list title) and differ only in the string resource.
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_3,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));
					break;
				case 4:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_4,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));
					break;
				case 5:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_5,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));
					break;
				case 6:
					// Guides 6, 7 and 8 take only the user name and the settings title.
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_6,settings.getString("UserName", ""),context.getString(R.string.Title_Set));
					break;
				case 7:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_7,settings.getString("UserName", ""),context.getString(R.string.Title_Set));
					break;
				case 8:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_8,settings.getString("UserName", ""),context.getString(R.string.Title_Set));
					break;
			}
			TextView loadingGuideTextView = (TextView) convertView.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);

			// The next index is stored after this guide has been shown, giving a cycle. For
			// example, a stored 8 shows guide 8 and saves 9; on the next call 9 is out of range,
			// so guide 1 shows and 2 is saved. Every getView call for a kind-8 row advances the
			// index, including repeat calls for the same row.
			LoadingGuideIndex++;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			// commit writes the preference synchronously on the calling thread and returns a
			// success flag, which is not checked here.
			PE.commit();

			// Same height stretch as kind 9, applied to loadingRelativeLayout in the loading
			// layout.
			ListView notificationListView =  ((IndexActivity) context).notificationListView;

			int notificationListViewHeight = notificationListView.getHeight();

			viewHolder.notificationRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.loadingRelativeLayout);
			viewHolder.notificationRelativeLayout.getLayoutParams().height = notificationListViewHeight;


		}  else if(notificationlists.get(position).kind == 7)
		{
			// Kind 7 draws the connection-error placeholder. Its layout must define noNewTextView
			// and noNewRelativeLayout, since those ids are looked up here as in kind 9, plus
			// connectionTryAgainButton.
			convertView = inflater.inflate(R.layout.listviewitem_connection_error, null);

			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(notificationlists.get(position).notificationname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			viewHolder.connectionTryAgainButton = (Button) convertView.findViewById(R.id.connectionTryAgainButton);
			// The retry button is made visible explicitly, so this branch does not depend on the
			// visibility the layout declares.
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			// A tap calls back into IndexActivity through the captured context. The adapter itself
			// does not reload anything; what happens after the tap is up to
			// notificationTryAgainNetButton.
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((IndexActivity) context).notificationTryAgainNetButton();

				}
			});

			// Same list-height stretch as the other placeholders, so the error message and button
			// fill the visible list.
			ListView notificationListView =  ((IndexActivity) context).notificationListView;

			int notificationListViewHeight = notificationListView.getHeight();

			viewHolder.notificationRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.notificationRelativeLayout.getLayoutParams().height = notificationListViewHeight;

		}
		else if(notificationlists.get(position).kind == 0)
		{
			// Kind 0 is a section title. It only sets the name text and keeps the layout's own
			// height, with no colour or height changes.
			convertView = inflater.inflate(R.layout.listviewitem_title, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(notificationlists.get(position).notificationname);
		} else {
			// Every other kind, including any value not named above, becomes a notification row
			// built from the category, name, photo and hashtag fields.
			convertView = inflater.inflate(R.layout.listviewitem_notification, null);


			// Looked up for all notification rows. Anonymous categories hide it, and the other
			// categories may load a photo into it.
			viewHolder.notificationheadphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.notificationheadphotoCircularImageView);

			// For these anonymous categories, a text initial replaces the head photo.
			// notificationcategory must be non-null for any notification row, because equals is
			// called on it directly.
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputprivateaboutstatus") ||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputprivate") ||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputprivatepredictaboutstatus") ||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputprivatepredict") ||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputsecretaboutstatus")||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputsecret")||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputopenaboutstatus") ||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputopen") ||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputsecretpredictaboutstatus")||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputsecretpredict")||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputopenpredictaboutstatus") ||
					notificationlists.get(position).notificationcategory.equals("anonymousfeedputopenpredict") ||
					notificationlists.get(position).notificationcategory.equals("anonymouspushresponseput") ||
					notificationlists.get(position).notificationcategory.equals("anonymoushushresponseput") ||
					notificationlists.get(position).notificationcategory.equals("anonymousresponseput") || notificationlists.get(position).notificationcategory.equals("anonymousfeedpredictpublish")){




				// This text view is only touched for anonymous categories. Other categories leave
				// it in the state the layout declares.
				TextView notificationHeadTextView = (TextView) convertView.findViewById(R.id.notificationHeadTextView);

				// A first code point above U+FFFF takes two chars (a surrogate pair)
				String unicodeString = Integer.toHexString(notificationlists.get(position).notificationname.codePointAt(0));
				// The hex form of the first code point has fewer than five digits exactly when the
				// code point is at most FFFF. For example, a Latin capital A is 41, two digits, so
				// one char is shown; a code point of 1F600 gives five digits, so the first two
				// chars are shown. An empty name fails in codePointAt before this check.
				if(unicodeString.length()<5)
				{
					notificationHeadTextView.setText(notificationlists.get(position).notificationname.substring(0, 1));
				} else
				{
					notificationHeadTextView.setText(notificationlists.get(position).notificationname.substring(0, 2));
				}
				// The initial is shown and the photo view removed from layout, so only one of the
				// two occupies the head position.
				notificationHeadTextView.setVisibility(View.VISIBLE);

				viewHolder.notificationheadphotoCircularImageView.setVisibility(View.GONE);

			} else {
				// An empty photo source skips the load, leaving the image the layout declares. A
				// null source fails on length().
				if(notificationlists.get(position).notificationheadphotosrc.length()>0)
				{
					// The URL is the fixed small-photo base path followed by the entry's photo
					// file name. The shared ImageLoader must already be configured before rows are
					// drawn, and it fills the circular view asynchronously.
					ImageLoader.getInstance().displayImage("https://api.photohost.example/photo_small/"+notificationlists.get(position).notificationheadphotosrc, viewHolder.notificationheadphotoCircularImageView);
				}

			}

			// The lace marker is made visible only when noticecategory is exactly "new"; otherwise
			// it keeps the layout's visibility. noticecategory must be non-null.
			if(notificationlists.get(position).noticecategory.equals("new"))
			{
				viewHolder.notificationLaceImageView = (ImageView) convertView.findViewById(R.id.notificationLaceImageView);
				viewHolder.notificationLaceImageView.setVisibility(View.VISIBLE);

			}

			// Defaults used when no message is built: a 50dp row height and a zero top margin for
			// the message text.
			int notificationHeightInt = TalmeraHelper.dipToPx(context, 50);
			int notificationMarginTop = TalmeraHelper.dipToPx(context, 0);

			// The full screen width in pixels, not the list's width. It is the starting point for
			// the text width passed to the height measurement below.
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;

			// Stays null for any category not matched below. The text block is then skipped and
			// the row keeps the 50dp default height.
			String notificationMessageString;
			notificationMessageString = null;

			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputprivateaboutstatus"))
			{

				// Anonymous private post, status variant. The base sentence is formatted with the
				// entry's name. The hashtag clause, participant status clause and notification
				// cancel below follow the same steps in every about-status branch.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_private_message,notificationlists.get(position).notificationname);
				// Hashtag rule: when both names are present, the two-name clause is appended; when
				// only notificationHashTagName is present, the one-name clause is appended. When
				// only notificationHashTagOtherName is present, nothing is appended.
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// participantStatusItem is a comma-separated list and must be non-null, since
				// length() is called on it. An empty string leaves the array empty, and no status
				// clause is added.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				// The guard matters because splitting an empty string yields one empty element.
				// Note that a lone comma splits into a zero-length array, because split drops
				// trailing empty strings, so that input also adds no clause.
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					// Joins the items as an English-style list. For "a,b,c": index 0 gives
					// status(a), index 1 appends the comma symbol and status(b), and index 2 (the
					// last) appends the "and" string and status(c). For "a,b", the second item
					// takes the "and" form. A single item is just status(a).
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							// The first item replaces the whole string instead of appending, which
							// discards the raw comma list assigned above.
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					// The joined list is wrapped with the about-status prefix in front and a full
					// stop at the end, then appended to the message.
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				// Showing the row dismisses the system notification posted with tag "feed" and
				// this entry's notificationcategoryid. Cancelling an id that is not showing does
				// nothing.
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputprivate"))
			{

				// Anonymous private post without the status variant. It uses the same base string
				// as the about-status branch but appends only the hashtag clause, then cancels the
				// same "feed" notification by category id.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_private_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputsecretaboutstatus"))
			{

				// Anonymous secret post, status variant. It uses the secret-message string, then
				// appends the hashtag clause and the participant status list, joined exactly as in
				// the first branch.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_secret_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Same status joining as the first branch: first item bare, middle items after the
				// comma symbol, last item after the "and" string, all wrapped in the about-status
				// prefix and a full stop.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				// Cancels by tag "feed" and notificationcategoryid, like every anonymous and plain
				// feed-post branch.
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputsecret"))
			{

				// Anonymous secret post without status: only the base sentence and the hashtag
				// clause.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_secret_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}  else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputopenaboutstatus"))
			{

				// Anonymous public post, status variant. It uses the public-message string with
				// the hashtag clause and the participant status list.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_public_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// The same comma-separated status joining as the private and secret status
				// branches, producing, for example, status(x) and status(y) for "x,y".
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}  else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputopen"))
			{

				// Anonymous public post without the status suffix. Unlike the private and secret
				// counterparts, this branch appends a participant tag list rather than ending
				// after the hashtag clause.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_public_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// participantTagItem is comma-separated and must be non-null. It is joined like
				// the status list but with the tag format string. For "x,y,z" the result is
				// tag(x), the comma symbol, tag(y), the "and" string, tag(z).
				String ParicipantTagString = notificationlists.get(position).participantTagItem;
				String[] ParicipantTagArray = new String[0];
				if(ParicipantTagString.length()>0)
				{
					ParicipantTagArray = ParicipantTagString.split(",");
				}
				if (ParicipantTagArray.length > 0) {
					ParicipantTagString = "";
					for(int i = 0; i < ParicipantTagArray.length; i++)
					{
						String singleParicipantTagArrayString = ParicipantTagArray[i];
						if(i==0)
						{
							// The first tag starts the clause. Later tags are appended with the
							// comma symbol, or with the "and" string for the last one.
							ParicipantTagString = context.getString(R.string.Notice__tag_,singleParicipantTagArrayString);
						} else if (i == ParicipantTagArray.length - 1)
						{
							ParicipantTagString = (new StringBuilder()).append(ParicipantTagString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__tag_,singleParicipantTagArrayString)).toString();
						}
						else
						{
							ParicipantTagString = (new StringBuilder()).append(ParicipantTagString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__tag_,singleParicipantTagArrayString)).toString();
						}
					}
					// The tag list is wrapped with the about-tag prefix and a full stop. This uses
					// the tag prefix, unlike the about-status prefix of the status branches.
					ParicipantTagString = (new StringBuilder()).append(context.getString(R.string.Notice___about_tag_)).append(ParicipantTagString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantTagString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputprivatepredictaboutstatus"))
			{

				// Anonymous private prediction, status variant. It uses the predict-private
				// string, then the hashtag clause and the participant status list.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_predict_private_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Status joining identical to the first branch; an empty participantStatusItem
				// adds nothing.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputprivatepredict"))
			{

				// Anonymous private prediction without status: only the base sentence and the
				// hashtag clause before the cancel.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_predict_private_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputsecretpredictaboutstatus"))
			{

				// Anonymous secret prediction, status variant. It uses the predict-secret string
				// with the hashtag clause and the participant status list.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_predict_secret_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Same status list rule: split on commas, join with the comma symbol and a final
				// "and", then wrap with the about-status prefix and a full stop.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputsecretpredict"))
			{

				// Anonymous secret prediction without status: the base sentence plus the hashtag
				// clause only.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_predict_secret_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputopenpredictaboutstatus"))
			{

				// Anonymous public prediction, status variant. It uses the predict-public string
				// with the hashtag clause and the participant status list.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_predict_public_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedputopenpredict"))
			{

				// Anonymous public prediction without status. Like anonymousfeedputopen, it
				// appends the participant tag list after the hashtag clause.
				notificationMessageString = context.getString(R.string.Notice_Share_anonymous_predict_public_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Tag joining as in the anonymous public branch. A single tag "x" yields just the
				// about-tag prefix, tag(x) and a full stop.
				String ParicipantTagString = notificationlists.get(position).participantTagItem;
				String[] ParicipantTagArray = new String[0];
				if(ParicipantTagString.length()>0)
				{
					ParicipantTagArray = ParicipantTagString.split(",");
				}
				if (ParicipantTagArray.length > 0) {
					ParicipantTagString = "";
					for(int i = 0; i < ParicipantTagArray.length; i++)
					{
						String singleParicipantTagArrayString = ParicipantTagArray[i];
						if(i==0)
						{
							ParicipantTagString = context.getString(R.string.Notice__tag_,singleParicipantTagArrayString);
						} else if (i == ParicipantTagArray.length - 1)
						{
							ParicipantTagString = (new StringBuilder()).append(ParicipantTagString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__tag_,singleParicipantTagArrayString)).toString();
						}
						else
						{
							ParicipantTagString = (new StringBuilder()).append(ParicipantTagString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__tag_,singleParicipantTagArrayString)).toString();
						}
					}
					ParicipantTagString = (new StringBuilder()).append(context.getString(R.string.Notice___about_tag_)).append(ParicipantTagString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantTagString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}
			else
			if(notificationlists.get(position).notificationcategory.equals("feedputprivateaboutstatus"))
			{
				// Named (non-anonymous) private post, status variant. It uses the private-message
				// string. Its head shows the loaded photo, because this category is not in the
				// anonymous initial list.
				notificationMessageString = context.getString(R.string.Notice_Share_private_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Same status joining as the anonymous branches; the result is appended after any
				// hashtag clause.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("feedputprivate"))
			{
				// Named private post without status: the base sentence and the hashtag clause,
				// then the "feed" cancel by category id.
				notificationMessageString = context.getString(R.string.Notice_Share_private_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("feedputsecretaboutstatus"))
			{

				// Named secret post, status variant, with the secret-message string, the hashtag
				// clause and the participant status list.
				notificationMessageString = context.getString(R.string.Notice_Share_secret_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Status list built exactly as in the other about-status branches.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}else
			if(notificationlists.get(position).notificationcategory.equals("feedputsecret"))
			{

				// Named secret post without status: only the hashtag clause is added.
				notificationMessageString = context.getString(R.string.Notice_Share_secret_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("feedputopenaboutstatus"))
			{
				// Writes a log line at error level each time a row of this category is drawn; it
				// has no effect on the row.
				Log.e("NotificationListAdapter","feedputopenaboutstatus");
				// Named public post, status variant, with the public-message string, the hashtag
				// clause and the participant status list.
				notificationMessageString = context.getString(R.string.Notice_Share_public_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Status joining identical to the other status branches.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}  else
			if(notificationlists.get(position).notificationcategory.equals("feedputopen"))
			{

				// Named public post without status. Like its anonymous counterpart, it appends the
				// participant tag list.
				notificationMessageString = context.getString(R.string.Notice_Share_public_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Tag joining as in the other public branches, using the about-tag prefix and a
				// full stop.
				String ParicipantTagString = notificationlists.get(position).participantTagItem;
				String[] ParicipantTagArray = new String[0];
				if(ParicipantTagString.length()>0)
				{
					ParicipantTagArray = ParicipantTagString.split(",");
				}
				if (ParicipantTagArray.length > 0) {
					ParicipantTagString = "";
					for(int i = 0; i < ParicipantTagArray.length; i++)
					{
						String singleParicipantTagArrayString = ParicipantTagArray[i];
						if(i==0)
						{
							ParicipantTagString = context.getString(R.string.Notice__tag_,singleParicipantTagArrayString);
						} else if (i == ParicipantTagArray.length - 1)
						{
							ParicipantTagString = (new StringBuilder()).append(ParicipantTagString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__tag_,singleParicipantTagArrayString)).toString();
						}
						else
						{
							ParicipantTagString = (new StringBuilder()).append(ParicipantTagString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__tag_,singleParicipantTagArrayString)).toString();
						}
					}
					ParicipantTagString = (new StringBuilder()).append(context.getString(R.string.Notice___about_tag_)).append(ParicipantTagString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantTagString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("feedputprivatepredictaboutstatus"))
			{
				// Named private prediction, status variant: the predict-private string, the
				// hashtag clause and the participant status list.
				notificationMessageString = context.getString(R.string.Notice_Share_predict_private_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Same comma-separated status joining as above.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("feedputprivatepredict"))
			{
				// Named private prediction without status: base sentence and hashtag clause only.
				notificationMessageString = context.getString(R.string.Notice_Share_predict_private_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("feedputsecretpredictaboutstatus"))
			{

				// Named secret prediction, status variant: the predict-secret string, the hashtag
				// clause and the participant status list.
				notificationMessageString = context.getString(R.string.Notice_Share_predict_secret_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Status joining as in the other status branches.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}else
			if(notificationlists.get(position).notificationcategory.equals("feedputsecretpredict"))
			{

				// Named secret prediction without status: base sentence and hashtag clause only.
				notificationMessageString = context.getString(R.string.Notice_Share_predict_secret_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("feedputopenpredictaboutstatus"))
			{

				// Named public prediction, status variant: the predict-public string, the hashtag
				// clause and the participant status list.
				notificationMessageString = context.getString(R.string.Notice_Share_predict_public_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Status joining as in the other status branches.
				String ParicipantStatusString = notificationlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				if(ParicipantStatusString.length()>0)
				{
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for(int i = 0; i < ParicipantStatusArray.length; i++)
					{
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i==0)
						{
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1)
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
						else
						{
							ParicipantStatusString = (new StringBuilder()).append(ParicipantStatusString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__status_,singleParicipantStatusArrayString)).toString();
						}
					}
					ParicipantStatusString = (new StringBuilder()).append(context.getString(R.string.Notice___about_status_)).append(ParicipantStatusString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantStatusString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("feedputopenpredict"))
			{

				// Named public prediction without status. It appends the participant tag list,
				// matching the other public branches.
				notificationMessageString = context.getString(R.string.Notice_Share_predict_public_message,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// Tag joining with the tag format, the comma symbol, a final "and", the about-tag
				// prefix and a full stop.
				String ParicipantTagString = notificationlists.get(position).participantTagItem;
				String[] ParicipantTagArray = new String[0];
				if(ParicipantTagString.length()>0)
				{
					ParicipantTagArray = ParicipantTagString.split(",");
				}
				if (ParicipantTagArray.length > 0) {
					ParicipantTagString = "";
					for(int i = 0; i < ParicipantTagArray.length; i++)
					{
						String singleParicipantTagArrayString = ParicipantTagArray[i];
						if(i==0)
						{
							ParicipantTagString = context.getString(R.string.Notice__tag_,singleParicipantTagArrayString);
						} else if (i == ParicipantTagArray.length - 1)
						{
							ParicipantTagString = (new StringBuilder()).append(ParicipantTagString).append(context.getString(R.string.Notice__and_)).append(context.getString(R.string.Notice__tag_,singleParicipantTagArrayString)).toString();
						}
						else
						{
							ParicipantTagString = (new StringBuilder()).append(ParicipantTagString).append(context.getString(R.string.Symbol_and_comma)).append(context.getString(R.string.Notice__tag_,singleParicipantTagArrayString)).toString();
						}
					}
					ParicipantTagString = (new StringBuilder()).append(context.getString(R.string.Notice___about_tag_)).append(ParicipantTagString).append(context.getString(R.string.Symbol_full_stop)).toString();
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(ParicipantTagString).toString();
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}  else
			if(notificationlists.get(position).notificationcategory.equals("anonymousfeedpredictpublish"))
			{

				// An anonymous prediction that has been published. It has a base sentence and
				// hashtag clause but no participant list, and it cancels the "feed" notification
				// by category id.
				notificationMessageString = context.getString(R.string.Notice__s_anonymous_predict_is_publish,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			}
			else
			if(notificationlists.get(position).notificationcategory.equals("feedpredictpublish"))
			{
				// The named counterpart of the published-prediction branch. This category is not
				// in the anonymous list, so the head shows the photo.
				notificationMessageString = context.getString(R.string.Notice__s_predict_is_publish,notificationlists.get(position).notificationname);
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationcategoryid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("pushresponseput"))
			{
				// Response categories pick one of three sentences by notificationobjectnname:
				// "#you" for the reader's own item, "#himself" for the sender's own item, and any
				// other value, which is passed as the owner's name. notificationobjectnname must
				// be non-null.
				if(notificationlists.get(position).notificationobjectnname.equals("#you"))
				{
					notificationMessageString = context.getString(R.string.Title__push_to_yours_feed,notificationlists.get(position).notificationname);
				} else if(notificationlists.get(position).notificationobjectnname.equals("#himself"))
				{
					notificationMessageString = context.getString(R.string.Title__push_to_himselfs_feed,notificationlists.get(position).notificationname);
				} else
				{
					// In the third form, the object name is the second format argument after the
					// sender's name.
					notificationMessageString = context.getString(R.string.Title__push_to_s_feed,notificationlists.get(position).notificationname,notificationlists.get(position).notificationobjectnname);
				}
				// Response rows use the same hashtag rule as the feed branches, applied before the
				// focus clause.
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				// The focus clause follows the same rule as the hashtag clause: both focus names
				// give the two-name form, only the first gives the one-name form, and only the
				// other adds nothing.
				if (notificationlists.get(position).notificationHashTagFocus != null && notificationlists.get(position).notificationHashTagOtherFocus != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_and_,notificationlists.get(position).notificationHashTagFocus,notificationlists.get(position).notificationHashTagOtherFocus)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagFocus != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_,notificationlists.get(position).notificationHashTagFocus)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Response branches cancel by notificationsuperid rather than
				// notificationcategoryid, still under tag "feed".
				notificationManager.cancel("feed", notificationlists.get(position).notificationsuperid);
			} else
			if(notificationlists.get(position).notificationcategory.equals("hushresponseput"))
			{
				// Hush responses use the same three-way object-name choice, hashtag clause, focus
				// clause and super-id cancel as push responses, with their own string set.
				if(notificationlists.get(position).notificationobjectnname.equals("#you"))
				{
					notificationMessageString = context.getString(R.string.Title__hush_to_yours_feed,notificationlists.get(position).notificationname);
				} else if(notificationlists.get(position).notificationobjectnname.equals("#himself"))
				{
					notificationMessageString = context.getString(R.string.Title__hush_to_himselfs_feed,notificationlists.get(position).notificationname);
				} else
				{
					notificationMessageString = context.getString(R.string.Title__hush_to_s_feed,notificationlists.get(position).notificationname,notificationlists.get(position).notificationobjectnname);
				}
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				if (notificationlists.get(position).notificationHashTagFocus != null && notificationlists.get(position).notificationHashTagOtherFocus != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_and_,notificationlists.get(position).notificationHashTagFocus,notificationlists.get(position).notificationHashTagOtherFocus)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagFocus != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_,notificationlists.get(position).notificationHashTagFocus)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationsuperid);
			} else if(notificationlists.get(position).notificationcategory.equals("responseput"))
			{
				// Plain responses use the photo-response strings with the same "#you" and
				// "#himself" choice, and the hashtag and focus clauses.
				if(notificationlists.get(position).notificationobjectnname.equals("#you"))
				{
					notificationMessageString = context.getString(R.string.Title_Response_to_yours_photo,notificationlists.get(position).notificationname);
				} else if(notificationlists.get(position).notificationobjectnname.equals("#himself"))
				{
					notificationMessageString = context.getString(R.string.Title_Response_to_himselfs_photo,notificationlists.get(position).notificationname);
				} else
				{
					notificationMessageString = context.getString(R.string.Title_Response_to_s_photo,notificationlists.get(position).notificationname,notificationlists.get(position).notificationobjectnname);
				}
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				if (notificationlists.get(position).notificationHashTagFocus != null && notificationlists.get(position).notificationHashTagOtherFocus != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_and_,notificationlists.get(position).notificationHashTagFocus,notificationlists.get(position).notificationHashTagOtherFocus)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagFocus != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_,notificationlists.get(position).notificationHashTagFocus)).toString();
					}
				}

				// Cancels tag "feed" with notificationsuperid, like the push and hush response
				// branches.
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationsuperid);
			}
			else if(notificationlists.get(position).notificationcategory.equals("anonymouspushresponseput"))
			{
				// Anonymous push response. Its head shows the name initial (it is in the anonymous
				// list), and its text uses the anonymous push strings with the usual object-name
				// choice.
				if(notificationlists.get(position).notificationobjectnname.equals("#you"))
				{
					notificationMessageString = context.getString(R.string.Title__anonymous_push_to_yours_feed,notificationlists.get(position).notificationname);
				} else if(notificationlists.get(position).notificationobjectnname.equals("#himself"))
				{
					notificationMessageString = context.getString(R.string.Title__anonymous_push_to_himselfs_feed,notificationlists.get(position).notificationname);
				} else
				{
					notificationMessageString = context.getString(R.string.Title__anonymous_push_to_s_feed,notificationlists.get(position).notificationname,notificationlists.get(position).notificationobjectnname);
				}
				// Hashtag clause, then the focus clause, as in every response branch.
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				if (notificationlists.get(position).notificationHashTagFocus != null && notificationlists.get(position).notificationHashTagOtherFocus != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_and_,notificationlists.get(position).notificationHashTagFocus,notificationlists.get(position).notificationHashTagOtherFocus)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagFocus != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_,notificationlists.get(position).notificationHashTagFocus)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationsuperid);
			} else if(notificationlists.get(position).notificationcategory.equals("anonymoushushresponseput"))
			{
				// Anonymous hush response: the anonymous hush strings, hashtag and focus clauses,
				// and a super-id cancel.
				if(notificationlists.get(position).notificationobjectnname.equals("#you"))
				{
					notificationMessageString = context.getString(R.string.Title__anonymous_hush_to_yours_feed,notificationlists.get(position).notificationname);
				} else if(notificationlists.get(position).notificationobjectnname.equals("#himself"))
				{
					notificationMessageString = context.getString(R.string.Title__anonymous_hush_to_himselfs_feed,notificationlists.get(position).notificationname);
				} else
				{
					notificationMessageString = context.getString(R.string.Title__anonymous_hush_to_s_feed,notificationlists.get(position).notificationname,notificationlists.get(position).notificationobjectnname);
				}
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				if (notificationlists.get(position).notificationHashTagFocus != null && notificationlists.get(position).notificationHashTagOtherFocus != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_and_,notificationlists.get(position).notificationHashTagFocus,notificationlists.get(position).notificationHashTagOtherFocus)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagFocus != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_,notificationlists.get(position).notificationHashTagFocus)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationsuperid);
			} else if(notificationlists.get(position).notificationcategory.equals("anonymousresponseput"))
			{
				// Anonymous plain response: the anonymous response strings with the same
				// object-name choice and appended clauses.
				if(notificationlists.get(position).notificationobjectnname.equals("#you"))
				{
					notificationMessageString = context.getString(R.string.Title__anonymous_response_to_yours_feed,notificationlists.get(position).notificationname);
				} else if(notificationlists.get(position).notificationobjectnname.equals("#himself"))
				{
					notificationMessageString = context.getString(R.string.Title__anonymous_response_to_himselfs_feed,notificationlists.get(position).notificationname);
				} else
				{
					notificationMessageString = context.getString(R.string.Title__anonymous_response_to_s_feed,notificationlists.get(position).notificationname,notificationlists.get(position).notificationobjectnname);
				}
				if (notificationlists.get(position).notificationHashTagName != null && notificationlists.get(position).notificationHashTagOtherName != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to__and_,notificationlists.get(position).notificationHashTagName,notificationlists.get(position).notificationHashTagOtherName)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagName != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_referred_to_,notificationlists.get(position).notificationHashTagName)).toString();
					}
				}
				if (notificationlists.get(position).notificationHashTagFocus != null && notificationlists.get(position).notificationHashTagOtherFocus != null) {
					notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_and_,notificationlists.get(position).notificationHashTagFocus,notificationlists.get(position).notificationHashTagOtherFocus)).toString();
				}
				else {
					if (notificationlists.get(position).notificationHashTagFocus != null) {
						notificationMessageString = (new StringBuilder()).append(notificationMessageString).append(context.getString(R.string.Notice_and_focus_on_,notificationlists.get(position).notificationHashTagFocus)).toString();
					}
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("feed", notificationlists.get(position).notificationsuperid);
			}
			else if(notificationlists.get(position).notificationcategory.equals("friendask"))
			{
				// A friend request only formats the sender's name, with no hashtag clauses. It
				// cancels under tag "user" with notificationuserid instead of a feed id.
				notificationMessageString = context.getString(R.string.Title_Send_you_a_friend_invite,notificationlists.get(position).notificationname);
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("user", notificationlists.get(position).notificationuserid);
			} else if(notificationlists.get(position).notificationcategory.equals("friendagree"))
			{
				// An accepted friend request is formatted and cancelled the same way as friendask,
				// with a different string.
				notificationMessageString = context.getString(R.string.Title_Agree_your_friend_invite,notificationlists.get(position).notificationname);
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel("user", notificationlists.get(position).notificationuserid);
			}
			else if(notificationlists.get(position).notificationcategory.equals("contactinvitejoin"))
			{
				// Writes a log line at error level each time such a row is drawn; the row content
				// does not depend on it.
				Log.e("responseListadapter","is contactinvitejoin");
				// Takes two arguments: the entry's name and notificationobjectnname, which is the
				// second placeholder of the contacts string.
				notificationMessageString = context.getString(R.string.Title_Friend_on_your_contacts__use__to_joined_talmera,notificationlists.get(position).notificationname,notificationlists.get(position).notificationobjectnname);
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels under tag "user" with the entry's notificationuserid, like the friend
				// branches.
				notificationManager.cancel("user", notificationlists.get(position).notificationuserid);
			}

			// Runs only when some branch produced non-empty text. Otherwise the message view keeps
			// its layout state and the row stays at the 50dp default.
			if (notificationMessageString != null && notificationMessageString.length() > 0) {
				viewHolder.notificationTextView = (TextView) convertView.findViewById(R.id.notificationTextView);

				// The width available to the text is the screen width minus 55dp, 20dp and 10dp.
				// That width, the message and a 16sp text size go to TalmeraHelper.getHeight, and
				// the result is used as the text view's pixel height.
				int messageTextHeight = TalmeraHelper.getHeight(context, notificationMessageString, (int) TalmeraHelper.spToPx(context, 16) ,width - TalmeraHelper.dipToPx(context, 55) - TalmeraHelper.dipToPx(context, 20) - TalmeraHelper.dipToPx(context, 10));
				// The height is written directly into the view's existing LayoutParams object,
				// which is then reused below for the margins.
				viewHolder.notificationTextView.getLayoutParams().height = messageTextHeight;

				RelativeLayout.LayoutParams paramsNotificationTextView = (RelativeLayout.LayoutParams) viewHolder.notificationTextView.getLayoutParams();
				// A 55dp left margin clears the head photo or initial, and a 20dp right margin
				// keeps the text off the edge. The top margin is the notificationMarginTop value,
				// which is still zero at this point.
				paramsNotificationTextView.setMargins(TalmeraHelper.dipToPx(context, 55), notificationMarginTop, TalmeraHelper.dipToPx(context, 20), 0);
				viewHolder.notificationTextView.setLayoutParams(paramsNotificationTextView);

				// The row is at least 50dp tall and grows to the text height when taller. For
				// example, if 50dp converts to 100px, a text height of 140 gives a 140px row and a
				// text height of 80 gives a 100px row.
				if (messageTextHeight >= TalmeraHelper.dipToPx(context, 50)) {
					notificationHeightInt = messageTextHeight;
				} else {
					notificationHeightInt = TalmeraHelper.dipToPx(context, 50);
				}
				notificationMarginTop = notificationMarginTop + messageTextHeight + TalmeraHelper.dipToPx(context, 5);

				// The text is set after its height and margins are fixed, so the view shows the
				// message in the measured box.
				viewHolder.notificationTextView.setText(notificationMessageString);
			}

			// The container height is set last, so it takes either the measured text height or the
			// 50dp fallback.
			viewHolder.notificationRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.notificationRelativeLayout);
			viewHolder.notificationRelativeLayout.getLayoutParams().height = notificationHeightInt;
		}

		return convertView;
	}

	/**
	 * Placeholder and title rows cannot be tapped. Kinds 9, 8, 7 and 0 return false, and every
	 * other kind returns true, matching the notification branch of getView.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		// The chained conditions test 9, 8 and 7 in turn and end with kind != 0. For example, kind
		// 3 passes all three checks and returns true, while kind 0 reaches the last test and
		// returns false.
		return notificationlists.get(position).kind == 9 ? false : notificationlists.get(position).kind == 8 ? false : notificationlists.get(position).kind == 7 ? false : notificationlists.get(position).kind != 0;
	}

	/**
	 * Plain grouping of the views found during one getView call. Fields are filled only by the
	 * branches that use them, so most stay null for any given row.
	 */
	private class ViewHolder {
		TextView titleTextView;
		/**
		 * Looked up only when noticecategory is "new".
		 */
		ImageView notificationLaceImageView;

		/**
		 * Set for every notification row; hidden for anonymous categories.
		 */
		CircularImageView notificationheadphotoCircularImageView;

		/**
		 * The height-bearing container. Placeholder branches stretch it to the list height, and
		 * notification rows size it from the message text.
		 */
		RelativeLayout notificationRelativeLayout;
		TextView notificationTextView;

		/**
		 * Set only in the connection-error branch, where its click calls back into IndexActivity.
		 */
		Button connectionTryAgainButton;
	}
}
