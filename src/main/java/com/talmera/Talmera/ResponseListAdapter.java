/*
 * Binds a list of FeedList entries to rows of the response screen and picks a layout by each
 * entry's kind. Kinds 9, 8 and 7 are full-height notice rows, kind 0 is the post itself, kind 2 is
 * a strip of reader avatars, and any other kind is a chat-style reply row. Every getView call
 * inflates a fresh row and fills a new ViewHolder. It then sizes the content area by adding up
 * explicit pixel heights for each section it shows: location map, link preview, message and photo.
 * The context must be the hosting ResponseActivity: rows read its fields (feedListView,
 * predictSecond, isPredict, messageOceanIndexRow, readNeedSubPath, the linkContentItem preview
 * cache) and call its methods for deletes, link opening, read permissions and HTML parsing. Link
 * previews are filled in over several binds: an empty cache entry is seeded and parsing requested,
 * and once a preview image loads its pixels are sampled, a light or dark tag is stored, and
 * notifyDataSetChanged rebinds the row with matching text colors.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class ResponseListAdapter extends BaseAdapter {

	/**
	 * Used both as a plain Context and, through casts, as the ResponseActivity whose fields and
	 * methods the rows read and call. Any other Context type makes those casts throw
	 * ClassCastException as soon as a row needs them.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference as passed in. Its size drives getCount. Entry 0 is read as the post by the
	 * read row and by the reply delete menu. The last index gets extra bottom space in reply rows.
	 */
	List<FeedList> feedlists = null;
	
	/**
	 * Takes the inflater from the given context once. The list and context are stored as given,
	 * and no view is built until getView runs.
	 */
	public ResponseListAdapter(Context context, List<FeedList> feedlists) {
		inflater = LayoutInflater.from(context);
		this.feedlists = feedlists;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Row count follows the live list size. A null list passed to the constructor makes this
		// throw NullPointerException.
		return feedlists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the FeedList entry. Callers that need the
		// entry must index feedlists themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an id stops naming the same entry once rows are inserted or
		// removed before it.
		return position;
	}

	/**
	 * A ClickableSpan that draws in the paint's link color without an underline. Its own onClick
	 * is empty, so each use in getView subclasses it anonymously to supply the action for a user,
	 * focus or beta tag.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan{
		@Override
        public void updateDrawState(TextPaint ds) {
            // linkColor is the link text color the TextView puts on its paint, so the span follows
            // the view's theme rather than a fixed color.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }
	
	/**
	 * Builds a new row for the entry at position and does not reuse convertView: every branch
	 * inflates its own layout, so scrolling rebuilds rows from scratch. Listeners created here
	 * capture position and the final viewHolder. They index feedlists again when clicked, so they
	 * see the list as it is at click time, not at bind time.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new holder per call that is never stored as a view tag. It only gathers view
		// references for this bind and for the closures below. Fields a branch does not assign
		// stay null.
		final ViewHolder viewHolder = new ViewHolder();
		// Kind 9 is a single gray notice. Its container is stretched to the ListView's current
		// height so the message fills the visible list area.
		if(feedlists.get(position).kind == 9){
			convertView = inflater.inflate(
					R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);		
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			ListView feedListView = ((ResponseActivity) context).feedListView;
			// getHeight returns 0 until the ListView has been laid out, so a bind before the first
			// layout pass gives the notice container zero height.
			int feedListViewHeight = feedListView.getHeight();
			
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		}else if(feedlists.get(position).kind == 8){
			convertView = inflater.inflate(
					R.layout.listviewitem_eye_loading, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.loadingTextView);		
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// Preferences file shared with the rest of the app. It holds the guide counter and the
			// user name used in every guide sentence.
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
			// Only stored values from 2 to 8 are used; 0, 1 and anything above 8 fall back to
			// guide 1. Example: a stored 8 shows guide 8 and stores 9; the next bind reads 9,
			// shows guide 1 and stores 2. The guides therefore rotate one step per bind.
			int LoadingGuideIndex = 1;
			if(settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8){
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);	
			}
			// Guide 1 is built first as the default. The switch overwrites it for indexes 2 to 8,
			// each with its own format arguments: the user name plus one or two menu titles.
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend));
			switch(LoadingGuideIndex){
				case 2:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_2, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend), context.getString(R.string.Title_Plus_Find_contacts_friend));
					break;					
				case 3:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_3, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
					break;
				case 4:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_4, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
					break;
				case 5:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_5, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
					break;
				case 6:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_6, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
					break;
				case 7:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_7, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
					break;
				case 8:
					loadingGuideString = context.getString(R.string.Notice_Loading_guide_8, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
					break;
			
			};
			TextView loadingGuideTextView = (TextView) convertView.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);
			// Advanced and committed synchronously on every bind of this row. A rebind of the same
			// loading row, for example after notifyDataSetChanged, also moves to the next guide.
			LoadingGuideIndex++;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			PE.commit();
			
			ListView feedListView = ((ResponseActivity) context).feedListView;
			int feedListViewHeight = feedListView.getHeight();
			
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.loadingRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		}else if(feedlists.get(position).kind == 7){			
			convertView = inflater.inflate(
					R.layout.listviewitem_connection_error, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);		
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);			
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			//set try again button
			viewHolder.connectionTryAgainButton = (Button) convertView.findViewById(R.id.connectionTryAgainButton);
			// The button is made visible here because this branch is the only one that uses it.
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			//set button's action
			viewHolder.connectionTryAgainButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ResponseActivity) context).tryAgainNetButton();
				}
			});
			
			ListView feedListView = ((ResponseActivity) context).feedListView;
			int feedListViewHeight = feedListView.getHeight();
			
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		}else if(feedlists.get(position).kind == 0){		
			convertView = inflater.inflate(
					R.layout.listviewitem_feed_response, null);
			
			//if anonymous
			if(feedlists.get(position).getFeedAnonymousId() > 0){
				//set head text
				TextView feedHeadTextView = (TextView) convertView.findViewById(R.id.feedHeadTextView);
				//check emoji length
				if(Integer.toHexString(feedlists.get(position).feedname.codePointAt(0)).length() < 5){
					feedHeadTextView.setText(feedlists.get(position).feedname.substring(0,1));
				}else{
					feedHeadTextView.setText(feedlists.get(position).feedname.substring(0,2));
				}
				// The initial replaces the avatar: the text view is shown and the circular image
				// is hidden with GONE.
				feedHeadTextView.setVisibility(View.VISIBLE);
				
				// Assigned into the holder even though it is hidden, so later code in this bind
				// sees a non-null field.
				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.feedHeadphotoCircularImageView);
				viewHolder.feedHeadphotoCircularImageView.setVisibility(View.GONE);
			}else{
				//set head photo
				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.feedHeadphotoCircularImageView);
				if(feedlists.get(position).getFeedAnonymousId() > 0){
					viewHolder.feedHeadphotoCircularImageView.setImageResource(R.drawable.background_headphoto);
				}else{
					// Tapping the avatar opens UserActivity with the display name, user id and
					// photo key, all passed as strings.
					viewHolder.feedHeadphotoCircularImageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,UserActivity.class);
							// Enclosing the Data
							intent.putExtra("UserText",String.valueOf(feedlists.get(position).feedname));
							intent.putExtra("UserId",String.valueOf(feedlists.get(position).feeduserid));
							intent.putExtra("UserHeadphoto",String.valueOf(feedlists.get(position).feedheadphotosrc));
							context.startActivity(intent);
						}
					});
					// The photo key is appended to the small-photo base path. An empty key skips
					// loading and leaves the layout's default image in place.
					if(feedlists.get(position).feedheadphotosrc.length() > 0){
						ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_small/" + feedlists.get(position).feedheadphotosrc, viewHolder.feedHeadphotoCircularImageView);
					}
				}
			}
			
			
			//set feed's name
			viewHolder.feedNameTextView = (TextView) convertView.findViewById(R.id.feedNameTextView);
			// Name taps open the profile only when the anonymous id is zero or negative; anonymous
			// posts get no name listener.
			if(feedlists.get(position).getFeedAnonymousId() <= 0){
				viewHolder.feedNameTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,UserActivity.class);
						// Enclosing the Data
						intent.putExtra("UserText",String.valueOf(feedlists.get(position).feedname));
						intent.putExtra("UserId",String.valueOf(feedlists.get(position).feeduserid));
						intent.putExtra("UserHeadphoto",String.valueOf(feedlists.get(position).feedheadphotosrc));
						context.startActivity(intent);
					}
				});
			}
			viewHolder.feedNameTextView.setText(feedlists.get(position).feedname);
			
			//check if show introduce
			if(feedlists.get(position).feedintroduce.length() > 0){
				// The intro view is only looked up and shown when the intro text is non-empty;
				// otherwise it keeps its layout visibility.
				viewHolder.feedIntroduceTextView = (TextView) convertView.findViewById(R.id.feedIntroduceTextView);
				viewHolder.feedIntroduceTextView.setText(feedlists.get(position).feedintroduce);
				viewHolder.feedIntroduceTextView.setVisibility(View.VISIBLE);
			}
			
			//set feed's lifetime
			viewHolder.feedLifetimeTextView = (TextView) convertView.findViewById(R.id.feedLifetimeTextView);
			//if the feed has a create time
			if(feedlists.get(position).feedcreate.length() > 0){
				// A non-empty creation time enables the more menu, the countdown label and the
				// predict and status widgets. Without it those views keep their layout defaults.
				viewHolder.feedMoreImageButton = (ImageButton) convertView.findViewById(R.id.feedMoreImageButton);
				// Each tap inflates dialog_feed_more_control into the activity's background layout
				// and wires its buttons. Every button, and a tap on the overlay itself, removes
				// that overlay again through its parent.
				viewHolder.feedMoreImageButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//show more control dialog
						RelativeLayout f1 = (RelativeLayout) ((ResponseActivity) context).findViewById(R.id.responseBackgroundRelativeLayout);
						f1.addView(inflater.inflate(R.layout.dialog_feed_more_control, f1, false)); // attaching the feed_more_control layout to the parent layout
						final LinearLayout feedMoreControlLinearLayout = (LinearLayout) f1.findViewById(R.id.feedMoreControlLinearLayout);
						//dismiss on tap
						feedMoreControlLinearLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								ViewGroup parentLinearLayout = (ViewGroup) feedMoreControlLinearLayout.getParent();
								parentLinearLayout.removeView(feedMoreControlLinearLayout);
							}
						});
					
						//DELETE
						Button feedMoreControlDeleteButton = (Button) f1.findViewById(R.id.feedMoreControlDeleteButton);
						// Delete stores the row index on the activity before calling
						// deleteFeedList, so the activity holds the target row when the request
						// starts, and then closes the overlay.
						feedMoreControlDeleteButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								//set now delete row
								((ResponseActivity) context).nowMoreControllRow = position;
								//send delete request
								((ResponseActivity) context).deleteFeedList();
								//dismiss more control
								ViewGroup parentLinearLayout = (ViewGroup) feedMoreControlLinearLayout.getParent();
								parentLinearLayout.removeView(feedMoreControlLinearLayout);
							}
						});
					
						// For feedusercontrol 0 the delete button is shown and given the report
						// button's background. For any other value the report button is shown
						// instead (below), so this code makes one of the two visible.
						if(feedlists.get(position).feedusercontrol == 0){
							feedMoreControlDeleteButton.setVisibility(View.VISIBLE);
							Log.d("feedusercontrol", "feedusercontrol 0");
							feedMoreControlDeleteButton.setBackgroundResource(R.drawable.selector_more_control_report_background);
						}
					
						//REPORT
						Button feedMoreControlReportButton = (Button) f1.findViewById(R.id.feedMoreControlReportButton);
						// Report opens ReportActivity with the class "feed" and this entry's feed
						// id as a string, then closes the overlay.
						feedMoreControlReportButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, ReportActivity.class);
								//set target class and id
								intent.putExtra("ReportClass","feed");
								intent.putExtra("ReportClassId",String.valueOf(feedlists.get(position).feedid));
								context.startActivity(intent);
								//dismiss more control
								ViewGroup parentLinearLayout = (ViewGroup) feedMoreControlLinearLayout.getParent();
								parentLinearLayout.removeView(feedMoreControlLinearLayout);
							}
						});
					
						if(feedlists.get(position).feedusercontrol != 0){
							feedMoreControlReportButton.setVisibility(View.VISIBLE);
							Log.d("feedusercontrol", "feedusercontrol " + String.valueOf(feedlists.get(position).feedusercontrol));
						 }
					
							//CANCEL
						Button feedMoreControlCancelButton = (Button) f1.findViewById(R.id.feedMoreControlCancelButton);
						// Cancel only removes the overlay; nothing on the activity changes.
						feedMoreControlCancelButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								ViewGroup parentLinearLayout = (ViewGroup) feedMoreControlLinearLayout.getParent();
								parentLinearLayout.removeView(feedMoreControlLinearLayout);
							}
						});			

						Log.d("click", "userid = " + feedlists.get(position).feeduserid);
					}						
				});
				// The more button is made visible only inside this creation-time branch, together
				// with its listener.
				viewHolder.feedMoreImageButton.setVisibility(View.VISIBLE);
				
				// The countdown text is assembled as an amount, then Notice__to_, then the publish
				// or delete word.
				StringBuffer sb = new StringBuffer();				
				//Lifetime
				long delTotal = Long.parseLong(feedlists.get(position).feedlifetime);
				//Opentime
				long delOpenTotal = Long.parseLong(feedlists.get(position).feedopentime);
				//now
				int nowUnixTime = (int) (System.currentTimeMillis() / 1000);
				//check if close
				long time = 0;
				// The post counts as not yet open while now is before opentime and opentime
				// differs from create. In that case the countdown targets opentime, otherwise
				// lifetime. Integer.valueOf throws NumberFormatException if the string is not an
				// int.
				if(nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){
					time = delOpenTotal * 1000 - System.currentTimeMillis();
				}else{
					// Remaining milliseconds until lifetime. This is negative once the lifetime
					// has passed, which sends the label to the end-notice branch.
					time = delTotal * 1000 - System.currentTimeMillis();
				}
				//count time
				long mill = (long) Math.floor(time / 1000);
				// Each unit truncates the remaining milliseconds independently, using 30-day
				// months and 360-day years. Example: 5,400,000 ms (90 minutes) gives minute 90,
				// hour 1 and day 0, so the hour branch prints 1 with Notice_hour.
				long minute = (long) Math.floor(time / 60 / 1000f);
				long hour = (long) Math.floor(time / 60 / 60 / 1000f);
				long day = (long) Math.floor(time / 24 / 60 / 60 / 1000f);
				long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000f);
				long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000f);
				// The largest non-zero unit is printed, with the singular string for exactly 1 and
				// the plural above 1. The inner >= tests map a full next unit to "1" of that unit.
				if(year > 0){
					if(year > 1){
						sb.append(year + context.getString(R.string.Notice_years));
					}else{
						sb.append(year + context.getString(R.string.Notice_year));
					}
				}else if(month > 0){
					if(month >= 12){
						sb.append("1" + context.getString(R.string.Notice_year));
					}else if(month > 1){
						sb.append(month + context.getString(R.string.Notice_months));
					}else{
						sb.append(month + context.getString(R.string.Notice_month));
					}
				}else if(day > 0){
					if(day >= 31){
						sb.append("1" + context.getString(R.string.Notice_month));
					}else if(day > 1){
						sb.append(day + context.getString(R.string.Notice_days));
					}else{
						sb.append(day + context.getString(R.string.Notice_day));
					}
				}else if (hour > 0) {
					if(hour >= 24){
						sb.append("1" + context.getString(R.string.Notice_day));
					}else if(hour > 1){
						sb.append(hour + context.getString(R.string.Notice_hours));
					}else{
						sb.append(hour + context.getString(R.string.Notice_hour));
					}
				} else if (minute > 0) {
					if(minute >= 60){
						sb.append("1" + context.getString(R.string.Notice_hour));
					}else if(minute > 1){
						sb.append(minute + context.getString(R.string.Notice_minutes));
					}else{
						sb.append(minute + context.getString(R.string.Notice_minute));
					}
				} else if (mill > 0) {
					if(mill >= 60){
						sb.append("1" + context.getString(R.string.Notice_minute));
					}else{
						// INVISIBLE keeps the label's space, so the header layout does not shift
						// while it is hidden.
						viewHolder.feedLifetimeTextView.setVisibility(View.INVISIBLE);
					}
				}else{
					if(nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){
						sb.append(context.getString(R.string.Notice_Publish));
					}else{
						sb.append(context.getString(R.string.Notice_Delete));
					}
				}	
				
				// Every label ends with Notice__to_ plus the lowercase publish or delete word,
				// chosen by the same not-yet-open test. The click handler relies on that word to
				// know which mode the label is in.
				sb.append(context.getString(R.string.Notice__to_));
				if(nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){
					sb.append(context.getString(R.string.Notice_publish));
				}else{
					sb.append(context.getString(R.string.Notice_delete));
				}
				// The text is set before the listener is attached. The listener reads the current
				// text back on every tap rather than keeping its own state.
				viewHolder.feedLifetimeTextView.setText(sb.toString());
				// Tapping cycles the label by searching its current text for the localized words.
				// A publish label becomes the time left to delete. A delete label becomes the time
				// since creation with Notice_put. A put label returns to the publish countdown
				// while the post is unopened, or to delete otherwise.
				viewHolder.feedLifetimeTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The visible text is the only cycle state, so the cycle restarts whenever
						// the row is rebound.
						String nowString = viewHolder.feedLifetimeTextView.getText().toString();
						int feedStatusInt = 0;
						StringBuffer sb = new StringBuffer();	
						//Lifetime
						long delTotal = Long.parseLong(feedlists.get(position).feedlifetime);
						//now
						int nowUnixTime = (int) (System.currentTimeMillis() / 1000);
						//get time
						long time = delTotal * 1000 - System.currentTimeMillis();
						//count time
						long mill = (long) Math.floor(time / 1000);

						// Only the lifetime decides whether cycling continues. Once it has passed,
						// the else branch freezes the label.
						if(mill > 0){							
							// feedStatusInt 1 marks the not-yet-open case, which routes the put
							// and fallback steps to the publish countdown.
							if(nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){
								feedStatusInt = 1;
							}
							//cycle the shown text between publish, delete and put times
							if(nowString.indexOf(context.getString(R.string.Notice_publish)) > -1){
								// countTimeAt in remaining mode floors each unit, so this reads
								// the same way as the first label.
								sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(),false));
								sb.append(context.getString(R.string.Notice__to_));
								sb.append(context.getString(R.string.Notice_delete));
							}else if(nowString.indexOf(context.getString(R.string.Notice_delete)) > -1){
								// Elapsed mode measures from feedCreate, giving the "ago, put"
								// form of the cycle.
								sb.append(countTimeAt(feedlists.get(position).getFeedCreate(),true));
								sb.append(context.getString(R.string.Notice__ago_));
								sb.append(context.getString(R.string.Notice_put));
							}else if(nowString.indexOf(context.getString(R.string.Notice_put)) > -1){
								if(feedStatusInt == 1){
									sb.append(countTimeAt(feedlists.get(position).getFeedOpentime(),false));
									sb.append(context.getString(R.string.Notice__to_));
									sb.append(context.getString(R.string.Notice_publish));
								}else{
									sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(),false));
									sb.append(context.getString(R.string.Notice__to_));
									sb.append(context.getString(R.string.Notice_delete));
								}
							}else{
								if(feedStatusInt == 1){
									sb.append(countTimeAt(feedlists.get(position).getFeedOpentime(),false));
									sb.append(context.getString(R.string.Notice__to_));
									sb.append(context.getString(R.string.Notice_publish));
								}else{
									sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(),false));
									sb.append(context.getString(R.string.Notice__to_));
									sb.append(context.getString(R.string.Notice_delete));
								}
							}
							viewHolder.feedLifetimeTextView.setText(sb.toString());
						}else{							
							// Past the lifetime the label shows Notice_Delete and stops being
							// clickable, which ends the cycle for this bound view.
							sb.append(context.getString(R.string.Notice_Delete));
							viewHolder.feedLifetimeTextView.setText(sb.toString());
							viewHolder.feedLifetimeTextView.setClickable(false);
						}
					}
				});
				
				//check if predict and count seconds
				if(((ResponseActivity) context).predictSecond <=60 && ((ResponseActivity) context).predictSecond > 0 && (feedlists.get(position).feedparticipantfocuscount > 0 || feedlists.get(position).feedparticipantusercount > 0 || feedlists.get(position).feedparticipantbetacount > 0 || feedlists.get(position).feedparticipantcontactcount > 0)){
					// Reached only when the activity's predictSecond is between 1 and 60 and at
					// least one participant count is positive.
					viewHolder.feedPredictRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedPredictRelativeLayout);
					boolean isHavePredictSecondsView = false;
					// Existing CountSecondsView children are stopped, and finding any suppresses
					// adding a new one. A new counter starts at predictSecond, counts only if the
					// activity's isPredict is set, and is flagged as a prediction.
					for(int i = 0 ; i < viewHolder.feedPredictRelativeLayout.getChildCount() ; i++){
						 if(CountSecondsView.class.isInstance(viewHolder.feedPredictRelativeLayout.getChildAt(i))){
							 
							 CountSecondsView predictSecondsView = (CountSecondsView) viewHolder.feedPredictRelativeLayout.getChildAt(i);
							 predictSecondsView.stopCount();
							 isHavePredictSecondsView = true;
						 }
					}
					//show predict seconds
					if(isHavePredictSecondsView == false){
						// The counter is built with the activity's context and added at runtime;
						// the layout only supplies the container.
						CountSecondsView predictSecondsView = new CountSecondsView(context);
						predictSecondsView.setCount((int) ((ResponseActivity) context).predictSecond);
						predictSecondsView.setIsCount(((ResponseActivity) context).isPredict);
						predictSecondsView.setIsPredict(true);
						predictSecondsView.setVisibility(View.VISIBLE);
						
						viewHolder.feedPredictRelativeLayout.setVisibility(View.VISIBLE);
						viewHolder.feedPredictRelativeLayout.addView(predictSecondsView);
					}
						
				}
				
				//if show feed status
				if(feedlists.get(position).getFeedStatus() != 0){
					// A non-zero status shows the status button. Its label is one supplementary
					// code point, built with Character.toChars because it needs two chars.
					viewHolder.feedStatusButton = (Button) convertView.findViewById(R.id.feedStatusButton);
					viewHolder.feedStatusButton.setVisibility(View.VISIBLE);
					
					
					String responseStatusButtonString = new String(Character.toChars(0x1F44D));
					viewHolder.feedStatusButton.setText(responseStatusButtonString);
					// Status 2 swaps in a second code point; any other non-zero status keeps the
					// first one.
					if(feedlists.get(position).getFeedStatus() == 2){
						String responseStatusButtonString2 = new String(Character.toChars(0x1F44E));
						viewHolder.feedStatusButton.setText(responseStatusButtonString2);
					}				
				}
				
				//if feed opened, show predict seconds layout
				if(nowUnixTime > Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){
					// Once now passes opentime, and opentime differs from create, the predict area
					// is shown even when no counter was added above.
					viewHolder.feedPredictRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedPredictRelativeLayout);
					viewHolder.feedPredictRelativeLayout.setVisibility(View.VISIBLE);
				}
				
			}
			
			//set response button
			viewHolder.feedResponsebutton = (Button) convertView.findViewById(R.id.feedResponsebutton);			
			//if show response button
			if(feedlists.get(position).feedresponsecount > 0){
				// The count is shown as text with the message icon on its left. Zero responses
				// leave the button in its layout default.
				viewHolder.feedResponsebutton.setText(feedlists.get(position).feedresponsecount + "");
				
				Drawable img = context.getResources().getDrawable(R.drawable.button_is_message);
				viewHolder.feedResponsebutton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);				
				viewHolder.feedResponsebutton.setVisibility(View.VISIBLE);
			}
			
			// The listener is attached whatever the count, so a hidden button still has it if the
			// layout later shows it.
			viewHolder.feedResponsebutton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The soft keyboard is forced up unless the activity is in location or photo
					// mode, where typing is not the next step.
					if(!((ResponseActivity) context).isLocation && !((ResponseActivity) context).isPhoto){
						//focus input field
						InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.SHOW_FORCED);
					}
				}
				
			});
			
			//check read permission
			if(feedlists.get(position).feedparticipantfocuscount > 0 || feedlists.get(position).feedparticipantusercount > 0 || feedlists.get(position).feedparticipantbetacount > 0 || feedlists.get(position).feedparticipantcontactcount > 0){

				// Any positive participant count shows a read-permission icon. The first matching
				// case wins: bottle, then a focus count, then contacts or friends on a non-pier
				// post, then friends on a pier post, then self only.
				boolean isTag = false;
				boolean isFriend = false;
				boolean isContact = false;
				boolean isBottle = false;
				if(feedlists.get(position).feedbottle > 0){
					isBottle = true;
				}
				if(feedlists.get(position).feedparticipantfocuscount > 0){
					isTag = true;
				}
				// More than one user participant, or any beta participant, counts as friends; a
				// single user participant does not.
				if(feedlists.get(position).feedparticipantusercount > 1 || feedlists.get(position).feedparticipantbetacount > 0){
					isFriend = true;
				}
				if(feedlists.get(position).feedparticipantcontactcount > 0){
					isContact = true;
				}
				// The pier flag splits the friend and self cases into a secret and a plain
				// variant.
				boolean isPier = feedlists.get(position).getFeedIsPier();

				// The number stored as the view tag, from 5 down to 0, travels with the view into
				// feedReadPermissionButton, which receives the view and the position.
				ImageButton feedParticipantPermissionImageButton = (ImageButton) convertView.findViewById(R.id.feedParticipantPermissionImageButton);
				//modify read normal
				if(isBottle){
					// Tag 5 and the bottle icon take priority over every participant count.
					feedParticipantPermissionImageButton.setTag(5);
					feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_bottle);
				}else if(isTag){
					feedParticipantPermissionImageButton.setTag(4);
					feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_public);
				}else if(isContact || (isFriend && !isPier)){
					feedParticipantPermissionImageButton.setTag(3);
					feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_private);
				}else if(isFriend && isPier){
					feedParticipantPermissionImageButton.setTag(2);
					feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_secret);
				}else{
					if(isPier){
						feedParticipantPermissionImageButton.setTag(1);
						feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_self_secret);
					}else{
						feedParticipantPermissionImageButton.setTag(0);
						feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_self);
					}

				}
				
				// Shown only inside this branch; posts without participants keep the icon's layout
				// default.
				feedParticipantPermissionImageButton.setVisibility(View.VISIBLE);
				
				//set button event
				feedParticipantPermissionImageButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ResponseActivity) context).feedReadPermissionButton(v,position);
					}
				});
			}

			//check and load photo, location, link
			int nowUnixTime = (int) (System.currentTimeMillis() / 1000);
			//shredder
			if(feedlists.get(position).getFeedLifetime().length() > 0 && nowUnixTime > Integer.valueOf(feedlists.get(position).getFeedLifetime())){
				
				// Past the lifetime, the whole body becomes a shredder image in the photo slot and
				// no other section is shown. On a 1080px screen at 3x density the height is 360 +
				// 1080 - 24 + 60 = 1476px, and the image top sits at 180 + 60 = 240px.
				int feedHeightInt = TalmeraHelper.dipToPx( context, 120 );
				int feedMarginTop = TalmeraHelper.dipToPx( context, 60 );
				//get screen width
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				// Screen width in pixels. The photo is a square of this width minus 8dp, so its
				// height tracks the device width.
				int width = metrics.widthPixels;
				//set new height and margin top
				int justPhotoHeight = TalmeraHelper.dipToPx( context, 20 );
				if(feedlists.get(position).feedmessagetext.length() <= 0){
					justPhotoHeight = TalmeraHelper.dipToPx( context, 20 );
				}
				viewHolder.feedPhotoImageView = (ImageView) convertView.findViewById(R.id.feedPhotoImageView);
				// Only the height is set; the width comes from the layout.
				viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx( context, 8 );
				LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
				// The image sits below the 60dp header plus 20dp of spacing.
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);
				viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
				// The container height is the 120dp base plus the square and the spacing, matching
				// the margin set above.
				feedHeightInt = feedHeightInt + width - TalmeraHelper.dipToPx( context, 8 ) + justPhotoHeight;
				//set shredder image
				viewHolder.feedPhotoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.background_shredder));
				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				
				viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedContentRelativeLayout);
				// The container height is forced explicitly because the row is sized from these
				// sums, not measured.
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
			}else if(feedlists.get(position).getFeedOpentime().length() > 0 && nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime())){
				
				// Before opentime the same frame shows a shield image instead, hiding the content
				// until the post opens.
				int feedHeightInt = TalmeraHelper.dipToPx( context, 120 );
				int feedMarginTop = TalmeraHelper.dipToPx( context, 60 );
				//get screen width
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				//set new height and margin top
				int justPhotoHeight = TalmeraHelper.dipToPx( context, 20 );
				if(feedlists.get(position).feedmessagetext.length() <= 0){
					justPhotoHeight = TalmeraHelper.dipToPx( context, 20 );
				}
				viewHolder.feedPhotoImageView = (ImageView) convertView.findViewById(R.id.feedPhotoImageView);
				viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx( context, 8 );
				LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);
				viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
				feedHeightInt = feedHeightInt + width - TalmeraHelper.dipToPx( context, 8 ) + justPhotoHeight;
				//set photo close
				viewHolder.feedPhotoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.background_shield));
				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				
				viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedContentRelativeLayout);
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
			}else{			
			
				// For an open, unexpired post, sections stack top to bottom. Each adds to
				// feedHeightInt and feedMarginTop, which place the next section and finally size
				// the container. Both start at 120dp and 60dp.
				int feedHeightInt = TalmeraHelper.dipToPx( context, 120 );
				int feedMarginTop = TalmeraHelper.dipToPx( context, 60 );
				//get screen width
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				
				//LOCATION
				if(feedlists.get(position).feedlocationname.length() > 0){
					// The location block is built only when a location name exists; all its views
					// are looked up together.
					viewHolder.feedLocationRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedLocationRelativeLayout);
					viewHolder.feedLinearLayout = (LinearLayout) convertView.findViewById(R.id.feedLinearLayout);
					viewHolder.feedLocationTextView = (TextView) convertView.findViewById(R.id.feedLocationTextView);
					viewHolder.feedNearByLocationTextView = (TextView) convertView.findViewById(R.id.feedNearByLocationTextView);
					viewHolder.feedLocationStatebutton = (Button) convertView.findViewById(R.id.feedLocationStatebutton);
					viewHolder.feedLocationRadarImageView = (ImageView) convertView.findViewById(R.id.feedLocationRadarImageView);
					viewHolder.feedLocationMapImageView = (ImageView) convertView.findViewById(R.id.feedLocationMapImageView);
					viewHolder.feedLocationBottomView = convertView.findViewById(R.id.feedLocationBottomView);

					// A 10dp gap above the location block is counted in both running totals.
					feedHeightInt += TalmeraHelper.dipToPx( context, 10 );
					feedMarginTop += TalmeraHelper.dipToPx( context, 10 );

					// Records whether a map was drawn; without a map, a bottom divider is shown
					// instead.
					boolean isHaveLocationMapImage = false;
					// A map image is drawn only when the post has no photo, so a photo post shows
					// just the location line.
					if(feedlists.get(position).feedphotosrc.length() == 0){
						Log.e("singleLinkContentItem","image");
						isHaveLocationMapImage = true;

						// Used only to choose a zoom; a null result keeps the default zoom of 13.
						Location getLocation = getLocation();
						float MAP_ZOOM_MAX = 21;
						float MAP_ZOOM_MIN = 0;
						// The map is requested at screen width minus 40dp by 200dp, and the zoom
						// is judged against the smaller of the two sides.
						float MAP_WIDTH = width - TalmeraHelper.dipToPx( context, 40 );
						float MAP_HEIGHT = TalmeraHelper.dipToPx( context, 200 );
						float MAP_SIZE = MAP_HEIGHT;
						if(MAP_SIZE > MAP_WIDTH){
					      MAP_SIZE = MAP_WIDTH;
						}

						float zoomLevel = 13;

						//pick the zoom level from the distance to the current location
						if(getLocation != null){
							// Great-circle distance in kilometres by the spherical law of cosines
							// on a 6371 km sphere. feedlocationx is used as latitude and
							// feedlocationy as longitude.
							double disInt = 6371f * Math.acos(Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx))) * Math.cos(Math.toRadians(getLocation.getLatitude())) * Math.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy))) + Math.sin(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)))* Math.sin(Math.toRadians(getLocation.getLatitude())));
							// Each threshold is a distance scaled by MAP_SIZE*0.004/3, and the
							// first one the distance falls below sets the zoom, one step lower per
							// rung from 21. Example: with MAP_SIZE 600px the factor is 0.8, so 5
							// km passes 2.8 but falls below 5.6 and gets zoom 12.
							if(disInt < 0.014 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX;}
							else if(disInt < 0.025000000000000005 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 1;}
							else if(disInt < 0.05000000000000001 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 2;}
							else if(disInt < 0.10000000000000002 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 3;}
							else if(disInt < 0.20000000000000004 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 4;}
							else if(disInt < 0.25 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 5;}
							else if(disInt < 0.5 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 6;}
							else if(disInt < 1 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 7;}
							else if(disInt < 3.5 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 8;}
							else if(disInt < 7 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 9;}
							else if(disInt < 14 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 10;}
							else if(disInt < 25 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 11;}
							else if(disInt < 50 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 12;}
							else if(disInt < 100 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 13;}
							else if(disInt < 200 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 14;}
							else if(disInt < 350 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 15;}
							else if(disInt < 700 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 16;}
							else if(disInt < 1400 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 17;}
							else{zoomLevel = MAP_ZOOM_MIN;}			
							// The clamp keeps the zoom from going below MAP_ZOOM_MIN.
							if(zoomLevel < MAP_ZOOM_MIN){zoomLevel = MAP_ZOOM_MIN;}
						}

						// Builds a static map request: center and marker at the post coordinates,
						// zoom cast to int, size in pixels, and mainColor as six hex digits with
						// alpha masked off (0xFF336699 gives 336699). %7C is an encoded '|'
						// separating the marker options.
						String url = "http://maps.google.com/maps/api/staticmap?center=" + Double.valueOf(feedlists.get(position).feedlocationx) + "," + Double.valueOf(feedlists.get(position).feedlocationy) + "&zoom=" + (int)zoomLevel +"&size=" + (int)MAP_WIDTH + "x" + (int)MAP_HEIGHT + "&sensor=false&markers=icon:http://www.photoapp.example/susy/img/button_feed_located2x.png%7Csize:mid%7Ccolor:0x" + String.format("%06X", context.getResources().getColor(R.color.mainColor) & 0xFFFFFF) + "%7C" + Double.valueOf(feedlists.get(position).feedlocationx) + "," + Double.valueOf(feedlists.get(position).feedlocationy);
						// ImageLoader downloads asynchronously and sets the image when it arrives,
						// so the row is sized before the map is seen.
						ImageLoader.getInstance().displayImage(url, viewHolder.feedLocationMapImageView);
						viewHolder.feedLocationMapImageView.setVisibility(View.VISIBLE);
						// A map tap opens LocationActivity with the name, coordinates and weather
						// extras, even when those weather fields are empty.
						viewHolder.feedLocationMapImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,LocationActivity.class);
								// Enclosing the Data
								intent.putExtra("FeedLocationString",String.valueOf(feedlists.get(position).feedlocationname));
								intent.putExtra("FeedLocationX",String.valueOf(feedlists.get(position).feedlocationx));
								intent.putExtra("FeedLocationY",String.valueOf(feedlists.get(position).feedlocationy));
								//weather data
								intent.putExtra("FeedLocationDescription",feedlists.get(position).feedlocationdescription);
								intent.putExtra("FeedLocationTemp",feedlists.get(position).feedlocationtemp);
								intent.putExtra("FeedLocationIsNight",feedlists.get(position).feedlocationisnight);
								context.startActivity(intent);
							}
						});
						// With a map the location box grows to 200dp and both totals gain 150dp,
						// on top of the fixed 50dp added after this block.
						viewHolder.feedLocationRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx( context, 200 );
						feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 150 );
						feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 150 );
					}

					// The plain location name is set first, so a post without weather keeps just
					// the name.
					viewHolder.feedLocationTextView.setText(feedlists.get(position).getFeedLocationName());
					// With a weather description, the label becomes name plus temperature and the
					// description picks an icon. An unmatched description keeps the default icon
					// and appends the description to the label instead.
					if(feedlists.get(position).feedlocationdescription.length() > 0){
						viewHolder.feedLocationTextView.setText(context.getString(R.string.Notice_Locationname_temp,feedlists.get(position).feedlocationname,feedlists.get(position).feedlocationtemp));
						//weather
						//check state
						String checkLocationDescription = feedlists.get(position).feedlocationdescription.toLowerCase();
						// Order matters. Snow wins over everything, and thunderstorm with rain or
						// drizzle beats thunderstorm alone. "few clouds" must be tested before
						// "clouds", which would also match it.
						if(checkLocationDescription.indexOf("snow") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_snow);
						}else if(checkLocationDescription.indexOf("thunderstorm") >= 0 && (checkLocationDescription.indexOf("drizzle") >= 0 || checkLocationDescription.indexOf("rain") >= 0)){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain_thunder);
						}else if(checkLocationDescription.indexOf("thunderstorm") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_thunder);
						}else if(checkLocationDescription.indexOf("drizzle") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_dizzle);
						}else if(checkLocationDescription.indexOf("rain") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain);
						}else if(checkLocationDescription.indexOf("few clouds") >= 0){
							// Sky-dependent icons use feedlocationisnight to choose between moon
							// and sun variants.
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_cloud);
							}else{
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_cloud);
							}
						}else if(checkLocationDescription.indexOf("clouds") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud);
						}else if(checkLocationDescription.indexOf("clear") >= 0){
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon);
							}else{
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun);
							}
						}else if(checkLocationDescription.indexOf("haze") >= 0){
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_haze);
							}else{
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_haze);
							}
						}else if(checkLocationDescription.indexOf("mist") >= 0){
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_mist);
							}else{
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_mist);
							}
						}else if(checkLocationDescription.indexOf("fog") >= 0){
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_fog);
							}else{
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_fog);
							}
						}else{
							// This fallback is the only case where the raw description text
							// appears in the label.
							viewHolder.feedLocationTextView.setText(context.getString(R.string.Notice_Locationname_temp_weather,feedlists.get(position).feedlocationname,feedlists.get(position).feedlocationtemp,feedlists.get(position).feedlocationdescription));
						}
					}

					//get current location distance
					if(feedlists.get(position).nearbyLocation){
						// nearbyLocation asks for a distance label. At 1 km or more it rounds up
						// to whole kilometres, below that to whole metres: 0.2345 km reads as 235
						// m and 1.2 km as 2 km.
						Location getLocation = getLocation();
						if(getLocation != null){
							double disInt = 6371f * Math.acos(Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx))) * Math.cos(Math.toRadians(getLocation.getLatitude())) * Math.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy))) + Math.sin(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)))* Math.sin(Math.toRadians(getLocation.getLatitude())));
							String nearByLocationString = "";
							//check distance
							if(disInt >= 1){
								// Math.ceil means any distance above a whole kilometre shows the
								// next kilometre.
								int DisLabel = (int) Math.ceil(disInt);
								nearByLocationString = context.getString(R.string.Notice_Nearby___,DisLabel,context.getString(R.string.Notice_kilometer));
							}else{
								//check meter
								int DisLabel = (int) Math.ceil(disInt * 1000);
								nearByLocationString = context.getString(R.string.Notice_Nearby___,DisLabel,context.getString(R.string.Notice_meter));
							}
							viewHolder.feedNearByLocationTextView.setText(nearByLocationString);
							viewHolder.feedNearByLocationTextView.setVisibility(View.VISIBLE);
						}
					}

					// Mirrors touch state onto the label and the weather icon so they look pressed
					// together. Returning false lets the click listener below still receive the
					// tap.
					viewHolder.feedLinearLayout.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch ( event.getAction() ) {
							case MotionEvent.ACTION_DOWN:
								viewHolder.feedLocationTextView.setPressed(true);
								viewHolder.feedLocationStatebutton.setPressed(true);
								break;
							case MotionEvent.ACTION_UP:
								viewHolder.feedLocationTextView.setPressed(true);
								viewHolder.feedLocationStatebutton.setPressed(false);
								break;
							}
							// Not consuming the event is what keeps the OnClickListener working.
							return false;
						}
					});
					// A tap anywhere on the location line opens LocationActivity. Weather extras
					// are added only when a description exists.
					viewHolder.feedLinearLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,LocationActivity.class);
							// Enclosing the Data
							intent.putExtra("FeedLocationString",String.valueOf(feedlists.get(position).feedlocationname));
							intent.putExtra("FeedLocationX",String.valueOf(feedlists.get(position).feedlocationx));
							intent.putExtra("FeedLocationY",String.valueOf(feedlists.get(position).feedlocationy));
							//weather data
							if(feedlists.get(position).feedlocationdescription.length() > 0){
								intent.putExtra("FeedLocationDescription",feedlists.get(position).feedlocationdescription);
								intent.putExtra("FeedLocationTemp",feedlists.get(position).feedlocationtemp);
								intent.putExtra("FeedLocationIsNight",feedlists.get(position).feedlocationisnight);
							}
							context.startActivity(intent);
						}
					});

					//set new height and margin top
					feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 50 );
					// A fixed 50dp for the location line itself is added whether or not a map was
					// drawn.
					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 50 );
					//show location
					viewHolder.feedLocationRelativeLayout.setVisibility(View.VISIBLE);
					// The radar icon appears only when feedradar is positive.
					if(feedlists.get(position).feedradar > 0){
						viewHolder.feedLocationRadarImageView.setVisibility(View.VISIBLE);
					}
					// Without a map, a bottom divider closes the location box instead.
					if(!isHaveLocationMapImage){
						viewHolder.feedLocationBottomView.setVisibility(View.VISIBLE);
					}
				}
				
				//LINKING
				if(feedlists.get(position).feedlinktext.length() > 0){
					// The link block is built only when link text exists; its views are looked up
					// together.
					viewHolder.feedLinkRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedLinkRelativeLayout);
					viewHolder.feedLinkLinearLayout = (LinearLayout) convertView.findViewById(R.id.feedLinkLinearLayout);

					viewHolder.feedLinkbutton = (Button) convertView.findViewById(R.id.feedLinkbutton);
					viewHolder.feedLinkStatebutton = (Button) convertView.findViewById(R.id.feedLinkStatebutton);
					viewHolder.feedLinkImageView = (ImageView) convertView.findViewById(R.id.feedLinkImageView);
					viewHolder.feedLinkBottomView = convertView.findViewById(R.id.feedLinkBottomView);
					viewHolder.feedLinkTitlebutton = (Button) convertView.findViewById(R.id.feedLinkTitlebutton);

					// A 10dp gap above the link block is counted in both totals, as for location.
					feedHeightInt += TalmeraHelper.dipToPx( context, 10 );
					feedMarginTop += TalmeraHelper.dipToPx( context, 10 );

					//link preview data cached in ResponseActivity
					String LinkString = feedlists.get(position).feedlinktext;
					// Stays empty unless a cached color tag exists. Empty means the default text
					// colors are kept.
					String imageColorString = "";
					boolean isHaveLinkContentImage = false;
					// Height of the preview image or title area. It is subtracted later to place
					// the link box at the top of that area.
					int linkContentHeight = 0;
					// A cached preview is used only when the post has no photo. The cache maps the
					// link text to a map whose image, image_color and title keys may not be filled
					// in yet.
					if(((ResponseActivity) context).linkContentItem.containsKey(LinkString) && feedlists.get(position).feedphotosrc.length() == 0){
						HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
						singleLinkContentItem = ((ResponseActivity) context).linkContentItem.get(LinkString);

						// The color tag is either "white" or "black", written by the sampling
						// listener below.
						if(singleLinkContentItem.containsKey("image_color")){
							imageColorString = singleLinkContentItem.get("image_color").toString();
						}
						
						// An image key means a preview picture is available for this link.
						if(singleLinkContentItem.containsKey("image")){
							Log.e("singleLinkContentItem","image");
							isHaveLinkContentImage = true;
							
							//check if exists color data
							if(imageColorString.length() > 0){
								//if yes , then just load
								Log.e("singleLinkContentItem","image_color have");
								// A known color tag means sampling already ran, so the image loads
								// without a listener. This is what stops the notifyDataSetChanged
								// below from rebinding the row forever.
								ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView);
							}else{
								//if no , load and check color
								Log.e("singleLinkContentItem","image_color not have");
								// The link text is copied into a final local so the listener can
								// find the cache entry after getView has returned.
								final String LinkStringFinal = LinkString;
							// When the image arrives, its pixels are sampled to decide whether the
							// title and link button need light text over it.
							ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView, new SimpleImageLoadingListener() {
						        @Override
						        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// Screen width in pixels, the reference for mapping dp
									// positions into bitmap pixels.
									Display display = ((ResponseActivity) context).getWindowManager().getDefaultDisplay();
									Point size = new Point();
									display.getSize(size);
									int screenWidth = size.x;
									
									//check color
									int whiteThreshold = 230;
									int whitePixel = 0;
									int otherPixel = 0;
									// The bitmap is read back from the image view rather than from
									// loadedImage, so the view must be holding a BitmapDrawable at
									// this point.
									Bitmap bitmap = ((BitmapDrawable)viewHolder.feedLinkImageView.getDrawable()).getBitmap();
									
									DisplayMetrics metrics = new DisplayMetrics();
									((ResponseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
									// Display-scaled width of the bitmap, compared with the screen
									// width to get the scale factor.
									int xdpi = bitmap.getScaledWidth(metrics);
									bitmap.getScaledHeight(metrics);
									// Ratio of the bitmap's scaled width to the screen width. It
									// maps a dp region on screen into bitmap pixels and spaces
									// samples about 3 screen pixels apart. Example: a bitmap
									// scaling to 1080px on a 1080px screen gives scale 1 and a
									// step of 3.
									float scalePixel = xdpi / (float)screenWidth;
									int distanceCount = (int) Math.ceil(scalePixel * 3);
									
									// The sampled band starts 25dp in and 50dp down, and spans the
									// screen width minus 50dp by 50dp tall, each scaled into
									// bitmap pixels.
									int x = (int) (TalmeraHelper.dipToPx( context, 25 ) * scalePixel);
									int y = (int) (TalmeraHelper.dipToPx( context, 50 ) * scalePixel);
									int w = (int) ((screenWidth - TalmeraHelper.dipToPx( context, 25 ) - TalmeraHelper.dipToPx( context, 25 ) ) * scalePixel);
									int h = (int) (TalmeraHelper.dipToPx( context, 50 ) * scalePixel);
									
									// The inner loop stops once either coordinate leaves the
									// bitmap, so a small image contributes fewer samples.
									for (int i=x;i<w + x;i+=distanceCount)
									{
									    for (int j=y;j<h + y && i<bitmap.getWidth() && j<bitmap.getHeight();j+=distanceCount)
									    {
									        int pixel = bitmap.getPixel(i, j);
									        int redValue = Color.red(pixel);
									        int blueValue = Color.blue(pixel);
									        int greenValue = Color.green(pixel);
											int alphaValue = Color.alpha(pixel);
									        // A sample counts as light when any one channel
									        // exceeds 230 or the pixel is more than half
									        // transparent; otherwise it counts as dark.
									        if ( redValue > whiteThreshold || greenValue > whiteThreshold
									           || blueValue > whiteThreshold || alphaValue < 128) {
									            whitePixel++;
									        }
									        else
									        {
									            otherPixel++;
									        }
									    }
									}
									
									//store the detected background color
									HashMap<String,String> singleLinkContentItem = new HashMap<String,String>();
									// The entry is looked up again by the captured link text,
									// because the cache may have changed since the bind.
									singleLinkContentItem = ((ResponseActivity) context).linkContentItem.get(LinkStringFinal);
							        // Ties go to black, including a band with no samples at all.
							        // The tag is written into the cached map and the adapter
							        // refreshed, so the row rebinds knowing its color.
							        if (whitePixel > otherPixel)
							        {
										//image with white background
										singleLinkContentItem.put("image_color", "white");
										((ResponseActivity) context).linkContentItem.put(LinkStringFinal,singleLinkContentItem);
							        }
							        else
									{
										//image with black background
										singleLinkContentItem.put("image_color", "black");
										((ResponseActivity) context).linkContentItem.put(LinkStringFinal,singleLinkContentItem);
									}
									
									
									((ResponseActivity) context).responseListAdapter.notifyDataSetChanged();						           
						        }
						    });
							}
						
						// Tapping the preview image calls the activity's LinkButton with this
						// post's feed id.
						viewHolder.feedLinkImageView.setVisibility(View.VISIBLE);
						viewHolder.feedLinkImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								((ResponseActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
							}
						});
						
						// An image enlarges the box to 200dp and adds 150dp to both totals.
						// linkContentHeight remembers that 150dp so the box's top margin can be
						// moved back to where the image begins.
						viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx( context, 200 );
						feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 150 );
						feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 150 );
						TalmeraHelper.dipToPx( context, 150 );
						// Recorded separately from the totals so the margin calculation below can
						// subtract it.
						linkContentHeight = TalmeraHelper.dipToPx( context, 150 );
					}
						
						// A title is shown as a button that also opens the link through
						// LinkButton.
						if(singleLinkContentItem.containsKey("title")){
							viewHolder.feedLinkTitlebutton.setText(singleLinkContentItem.get("title").toString());

							//check text color and link button color
							if(imageColorString.length() > 0 && imageColorString.equals("black")){
								// Light text is used when the sampled image was dark.
								viewHolder.feedLinkTitlebutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
							}

							viewHolder.feedLinkTitlebutton.setVisibility(View.VISIBLE);
							viewHolder.feedLinkTitlebutton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									((ResponseActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
								}
							});	
							//if it doesn't have imageurl
							if(!singleLinkContentItem.containsKey("image")){
								// A title with no image gives a 100dp box and adds 50dp instead of
								// 150dp.
								viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx( context, 100 );
								feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 50 );
								feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 50 );
								linkContentHeight = TalmeraHelper.dipToPx( context, 50 );
							}						
						}
					}else{
						//normal , no cache
						if(feedlists.get(position).feedphotosrc.length() == 0){
							//insert empty hashmap
							HashMap<String,String> singleLinkContentItem = new HashMap<String,String>();
							((ResponseActivity) context).linkContentItem.put(LinkString, singleLinkContentItem);
							((ResponseActivity) context).parserHTML(LinkString);
						}
					}	

					// The link button shows only the host part of the address, as produced by
					// shortenUrl.
					viewHolder.feedLinkbutton.setText(shortenUrl(feedlists.get(position).feedlinktext));
					//set button color when color = black
					if(imageColorString.length() > 0 && imageColorString.equals("black")){
						// Over a dark preview, the link button and its icon switch to their
						// light-on-dark selectors.
						viewHolder.feedLinkbutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
						viewHolder.feedLinkStatebutton.setBackgroundResource(R.drawable.selector_button_link_white_touch);
					}
					LayoutParams feedLinkRelativeLayoutParams = (RelativeLayout.LayoutParams) viewHolder.feedLinkRelativeLayout.getLayoutParams(); 
					// The top margin is the running total minus the preview height, so the box
					// starts where the preview area began. With no location block: 60 + 10 = 70dp,
					// then 220dp after an image, minus 150 puts the box at 70dp.
					feedLinkRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx( context, 10 ), feedMarginTop - linkContentHeight, TalmeraHelper.dipToPx( context, 10 ), 0);
					viewHolder.feedLinkRelativeLayout.setLayoutParams(feedLinkRelativeLayoutParams);	

					// Mirrors touch state onto the link text and icon. Returning false keeps the
					// click listener below working.
					viewHolder.feedLinkLinearLayout.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch ( event.getAction() ) {
							case MotionEvent.ACTION_DOWN:
								viewHolder.feedLinkbutton.setPressed(true);
								viewHolder.feedLinkStatebutton.setPressed(true);
								break;
							case MotionEvent.ACTION_UP:
								viewHolder.feedLinkbutton.setPressed(true);
								viewHolder.feedLinkStatebutton.setPressed(false);
								break;
							}
							return false;
						}
					});
					// A tap anywhere on the link line opens the link through LinkButton with the
					// feed id.
					viewHolder.feedLinkLinearLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							((ResponseActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
						}
					});

					//set new height and margin top
					feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 50 );
					// A fixed 50dp for the link line itself is added after any preview height.
					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 50 );
					//show link
					viewHolder.feedLinkRelativeLayout.setVisibility(View.VISIBLE);

					//IF HAVE MAIN APP
					if(feedlists.get(position).app != 0){
						// A non-zero app value adds a "via" line under the link. Only value 1 has
						// a name and a tap action; other values show the via text with an empty
						// name.
						String viaObjectString = "";
						//Track
						switch(feedlists.get(position).app){
							// Value 1 fills the label shown in the via text.
							case 1:
								viaObjectString = "Track";
								break;
						}
						 //create app button
						viewHolder.feedViaTextView = (TextView) convertView.findViewById(R.id.feedViaTextView);
						// For app 1, a tap opens a custom URI scheme, falling back to a web
						// address when ResponseActivity.isIntentAvailable finds no handler.
						viewHolder.feedViaTextView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								//Track
								if(feedlists.get(position).app == 1){
									String postUrl = "com.talmera.Track://";
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
									// Checking for a handler first avoids startActivity failing
									// when no installed app claims the custom scheme.
									if (!ResponseActivity.isIntentAvailable(context, browserIntent)) {
										postUrl = "https://goo.gl/CD21jZ";
										browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(postUrl));
									}
									context.startActivity(browserIntent);
								}
							}
						});
						// The name is inserted through a format string, so translations control
						// where it appears.
						viewHolder.feedViaTextView.setText(context.getString(R.string.Notice_via__,viaObjectString));
						//check text color and link button color
						if(imageColorString.length() > 0 && imageColorString.equals("black")){
							viewHolder.feedViaTextView.setTextColor(context.getResources().getColorStateList(R.color.selector_button_dark_white_touch));
						}
						viewHolder.feedViaTextView.setVisibility(View.VISIBLE);
					}
					
					// Without a preview image, a bottom divider closes the link box.
					if(!isHaveLinkContentImage){
						viewHolder.feedLinkBottomView.setVisibility(View.VISIBLE);
					}

				}

				//message
				String messageTextString = feedlists.get(position).feedmessagetext;
				// Builds the shown message. The ocean version replaces the text unless this row is
				// the one toggled back to the original. Otherwise a note listing participant
				// statuses, or failing that tags, is appended.
				String ParicipantOceanMessageString = "";
				String ParicipantStatusString = feedlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[0];
				// Split only when non-empty, because splitting an empty string yields one empty
				// element and would produce an empty status entry.
				if(ParicipantStatusString.length() > 0){
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}
				String ParicipantTagString = feedlists.get(position).participantTagItem;
				String[] ParicipantTagArray = new String[0];
				if(ParicipantTagString.length() > 0){
					ParicipantTagArray = ParicipantTagString.split(",");
				}
				// messageOceanIndexRow names the row currently showing its original text. Every
				// other row with an ocean version shows that version followed by
				// Notice___about_ocean_message_.
				if(((ResponseActivity) context).messageOceanIndexRow != position && feedlists.get(position).feedmessageocean.length() > 0 ){
					messageTextString = feedlists.get(position).feedmessageocean;
					if(messageTextString.length() > 0){
						// A text over 30 characters pushes the appended note onto a new line with
						// CRLF; a shorter one keeps it inline.
						if(messageTextString.length() > 30){
							ParicipantOceanMessageString  = "\r\n" + context.getString(R.string.Notice___about_ocean_message_);
						}else{
							ParicipantOceanMessageString  = context.getString(R.string.Notice___about_ocean_message_);
						}
					}else{
						ParicipantOceanMessageString  = context.getString(R.string.Notice___about_ocean_message_);
					}
					// The note is appended as plain text here and is colored gray later by finding
					// it again in the string.
					messageTextString  = messageTextString  + ParicipantOceanMessageString ;
				}else if(ParicipantStatusArray.length > 0){
					// The field is reused to hold the built sentence, which the gray-span step
					// searches for later.
					ParicipantStatusString = "";
					// Items are joined as the first item, comma-separated middle items, and "and"
					// before the last. Example for a, b, c: S(a) + Symbol_and_comma + S(b) +
					// Notice__and_ + S(c). A single item gives just S(a).
					for(int i = 0 ; i < ParicipantStatusArray.length ; i++){
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if(i == 0){
							ParicipantStatusString = context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						}else if(i == ParicipantStatusArray.length - 1){
							ParicipantStatusString = ParicipantStatusString + context.getString(R.string.Notice__and_) + context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						}else{
							ParicipantStatusString = ParicipantStatusString + context.getString(R.string.Symbol_and_comma) + context.getString(R.string.Notice__status_,singleParicipantStatusArrayString);
						}
					}
					
					//detect if exist text
					if(messageTextString.length() > 0){
						//check original text's length
						if(messageTextString.length() > 30){
							//if it have lots word , status move to next line
							ParicipantStatusString = "\r\n" + context.getString(R.string.Notice___about_status_) + ParicipantStatusString + context.getString(R.string.Symbol_full_stop);
						}else{
							// Short messages keep the status note on the same line, wrapped in the
							// "about" prefix and a full stop.
							ParicipantStatusString = context.getString(R.string.Notice___about_status_) + ParicipantStatusString + context.getString(R.string.Symbol_full_stop);
						}
					}else{
						//if the original text is empty
						ParicipantStatusString = context.getString(R.string.Notice_Post_is_about_status_) + ParicipantStatusString + context.getString(R.string.Symbol_full_stop);
					}
					// An empty message gets the standalone Notice_Post_is_about_status_ sentence
					// (built just above) instead of a suffix.
					messageTextString  = messageTextString  + ParicipantStatusString;
				}else if(ParicipantTagArray.length > 0){
					// Tags are listed only when no ocean text applies and no status list exists,
					// with the same joining and line-break rules.
					ParicipantTagString = "";
					for(int i = 0 ; i < ParicipantTagArray.length ; i++){
						String singleParicipantTagArrayString = ParicipantTagArray[i];
						if(i == 0){
							ParicipantTagString = context.getString(R.string.Notice__tag_,singleParicipantTagArrayString);
						}else if(i == ParicipantTagArray.length - 1){
							ParicipantTagString = ParicipantTagString + context.getString(R.string.Notice__and_) + context.getString(R.string.Notice__tag_,singleParicipantTagArrayString);
						}else{
							ParicipantTagString = ParicipantTagString + context.getString(R.string.Symbol_and_comma) + context.getString(R.string.Notice__tag_,singleParicipantTagArrayString);
						}
					}
					
					//detect if exist text
					if(messageTextString.length() > 0){
						//check original text's length
						if(messageTextString.length() > 30){
							//if it have lots word , tag move to next line
							ParicipantTagString = "\r\n" + context.getString(R.string.Notice___about_tag_) + ParicipantTagString + context.getString(R.string.Symbol_full_stop);
						}else{
							ParicipantTagString = context.getString(R.string.Notice___about_tag_) + ParicipantTagString + context.getString(R.string.Symbol_full_stop);
						}
					}else{
						//if the original text is empty
						ParicipantTagString = context.getString(R.string.Notice_Post_is_about_tag_) + ParicipantTagString + context.getString(R.string.Symbol_full_stop);
					}
					// Like statuses, the tag sentence is kept in its variable so the gray span can
					// locate it.
					messageTextString  = messageTextString  + ParicipantTagString;
				}
				
				// Nothing below runs when the final text is empty, so a photo-only post skips
				// message layout entirely.
				if(messageTextString.length() > 0){
					//set new height and margin top
					feedMarginTop += TalmeraHelper.dipToPx( context, 10 );
					
					//Ocean Message
					if(feedlists.get(position).getFeedIsPier() && feedlists.get(position).feedmessagetext.length() > 0){
						// The toggle button appears only on pier posts that have original text.
						// Its tag carries the position for messageOceanButton.
						Button messageOceanButton = (Button) convertView.findViewById(R.id.messageOceanButton);
						//toggle between original and ocean message
						if(((ResponseActivity) context).messageOceanIndexRow == position){
							// The label offers a return when this row is the one showing its
							// original text.
							messageOceanButton.setText(context.getString(R.string.Button_Return_message));
						}else{
							messageOceanButton.setText(context.getString(R.string.Button_Check_message));
						}
						//send tag
						messageOceanButton.setTag(position);
						// The activity receives the button itself and reads the position from its
						// tag.
						messageOceanButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								((ResponseActivity) context).messageOceanButton((Button)v);
							}
						});
						messageOceanButton.setVisibility(View.VISIBLE);
						
						// The button sits at the running top and pushes the message 15dp lower.
						RelativeLayout.LayoutParams paramsMessageOceanButton = (RelativeLayout.LayoutParams) messageOceanButton.getLayoutParams();
						paramsMessageOceanButton.setMargins(TalmeraHelper.dipToPx( context, 15 ), feedMarginTop, TalmeraHelper.dipToPx( context, 15 ), 0);
						messageOceanButton.setLayoutParams(paramsMessageOceanButton);
						// 15dp for the button is counted in both totals.
						feedMarginTop += TalmeraHelper.dipToPx( context, 15 );
						feedHeightInt += TalmeraHelper.dipToPx( context, 15 );
					}
					
					// Recomputes the ocean text so that messageTextString ends exactly with
					// ParicipantOceanMessageString, which the gray span below searches for.
					if(((ResponseActivity) context).messageOceanIndexRow != position && feedlists.get(position).feedmessageocean.length() > 0 ){
						messageTextString = feedlists.get(position).feedmessageocean;
						if(messageTextString.length() > 0){
							if(messageTextString.length() > 30){
								ParicipantOceanMessageString  = "\r\n" + context.getString(R.string.Notice___about_ocean_message_);
							}else{
								ParicipantOceanMessageString  = context.getString(R.string.Notice___about_ocean_message_);
							}
						}else{
							ParicipantOceanMessageString  = context.getString(R.string.Notice___about_ocean_message_);
						}
						messageTextString  = messageTextString  + ParicipantOceanMessageString ;
					}
					
					//set message
					viewHolder.feedMessageTextView = (TextView) convertView.findViewById(R.id.feedMessageTextView);
					// Height is measured by TalmeraHelper.getHeight for 16sp text in the screen
					// width minus 95dp of padding.
					int messageTextHeight = TalmeraHelper.getHeight(context, messageTextString, (int) TalmeraHelper.spToPx( context, 16 ), width - TalmeraHelper.dipToPx( context, 30 ) - TalmeraHelper.dipToPx( context, 25 ) - TalmeraHelper.dipToPx( context, 20 ) - TalmeraHelper.dipToPx( context, 20 ));
					//check pier button and plus it
					if(!feedlists.get(position).getFeedIsPier() || feedlists.get(position).feedmessagetext.length() <= 0){
						// Without the toggle button, 30dp more is reserved under the text.
						messageTextHeight += TalmeraHelper.dipToPx( context, 30 );
					}
					
					// The measured height is forced on the view because the container height is
					// computed from these sums.
					viewHolder.feedMessageTextView.getLayoutParams().height = messageTextHeight;
					LayoutParams paramsFeedMessageTextView = (RelativeLayout.LayoutParams) viewHolder.feedMessageTextView.getLayoutParams();
					paramsFeedMessageTextView.setMargins(TalmeraHelper.dipToPx( context, 15 ), feedMarginTop, TalmeraHelper.dipToPx( context, 15 ), 0);
					viewHolder.feedMessageTextView.setLayoutParams(paramsFeedMessageTextView);
					// Each total gains the text height plus a 5dp gap below the message.
					feedHeightInt = feedHeightInt + messageTextHeight + TalmeraHelper.dipToPx( context, 5 );
					feedMarginTop = feedMarginTop + messageTextHeight + TalmeraHelper.dipToPx( context, 5 );
					
					// Plain text is set first so it can be read back for span building.
					viewHolder.feedMessageTextView.setText(messageTextString);
					
					// Read back from the view so the spans are built on exactly the text it shows.
					String originalMessageString = viewHolder.feedMessageTextView.getText().toString();
					// The builder is edited in place: sign characters are deleted and spans added
					// before it is set on the view.
					SpannableStringBuilder sbs = new SpannableStringBuilder(originalMessageString);

					//check HashTag
					if(feedlists.get(position).hashTagValue.length() > 0){
						// hashTagValue and hashTagText are parallel comma lists of equal length.
						// Each value starts with @, # or $, and for users and betas the id follows
						// that sign.
						String hashTagValueArray[] = feedlists.get(position).hashTagValue.split(",");					
						String hashTagTextArray[] = feedlists.get(position).hashTagText.split(",");
						
						// Only the first occurrence of each tag text is linked, because indexOf
						// finds the first match.
						for(int i = 0 ; i<hashTagTextArray.length ; i++){
							//check @for following user name, #for tag, $for beta, if in string exist keyword
							if(originalMessageString.indexOf(hashTagTextArray[i]) >= 0){
								// A value containing @ links a user, # a focus topic, and $ a
								// beta; the first sign found in that order decides.
								if(hashTagValueArray[i].indexOf("@") > -1){
		
									//check user
									if(originalMessageString.indexOf("@" + hashTagTextArray[i]) >= 0){
										//if exist, make user name clickable
										
										//get user id
										final String hashTagUserTextString = hashTagTextArray[i];
										// The user id is the value without its leading sign
										// character.
										final String hashTagUserIdString = hashTagValueArray[i].substring(1);
										
										//set color
										int mainColorInt = context.getResources().getColor(R.color.mainColor);
										// Users are drawn in mainColor, focus tags in linkColor
										// and betas in betaColor.
										ForegroundColorSpan mainFCS = new ForegroundColorSpan(mainColorInt);
										
										//set link
										int searchLoc = originalMessageString.indexOf("@" + hashTagUserTextString);
										//delete @
										sbs.delete(searchLoc,  searchLoc + 1);
										// The sign is deleted from the builder and the span covers
										// just the name. Example: in "hi @Ann", "@Ann" is found at
										// 3 and the '@' deleted, leaving "hi Ann" with [3,6)
										// clickable.
										sbs.setSpan(new NonUnderlinedClickableSpan(){
										    public void onClick(View widget) {
												//get user item
									            Intent intent = new Intent(context,UserActivity.class);
									            // Enclosing the Data
									            intent.putExtra("UserText",hashTagUserTextString);
									            intent.putExtra("UserId",hashTagUserIdString);
									            context.startActivity(intent);
									     }
										    
									     },  searchLoc, searchLoc + hashTagUserTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
										
										//set span color
										sbs.setSpan(mainFCS, searchLoc, searchLoc + hashTagUserTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
										// Resyncing the plain string with the builder keeps later
										// indexOf results valid as offsets into sbs after the
										// deletion.
										originalMessageString = sbs.toString(); 
									}
								}else if(hashTagValueArray[i].indexOf("#") > -1){
		
									//check Focus
									if(originalMessageString.indexOf("#" + hashTagTextArray[i]) >= 0){
										//if exist, make focus name clickable
										
										//final idString
										final String hashTagFocusString = hashTagTextArray[i];
										
										//set color
										int linkColorInt = context.getResources().getColor(R.color.linkColor);
										ForegroundColorSpan linkFCS = new ForegroundColorSpan(linkColorInt);
										
										//set link
										int searchLoc = originalMessageString.indexOf("#" + hashTagFocusString);
										//delete #
										sbs.delete(searchLoc,  searchLoc + 1);
										// A focus tap opens FocusActivity with just the tag text;
										// no id is passed.
										sbs.setSpan(new NonUnderlinedClickableSpan(){
									         public void onClick(View widget) {
									        	//get Focus item
									            Intent intent = new Intent(context,FocusActivity.class);
									            // Enclosing the Data
									            intent.putExtra("FocusText",hashTagFocusString);
									            context.startActivity(intent);

									         }
									     },  searchLoc, searchLoc + hashTagFocusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
										
										//set span color
										sbs.setSpan(linkFCS, searchLoc, searchLoc + hashTagFocusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
										// The same resync follows every deletion, so the tags can
										// appear in any order within the text.
										originalMessageString = sbs.toString(); 
									}
								}else if(hashTagValueArray[i].indexOf("$") > -1){
									//check beta
									if(originalMessageString.indexOf("$" + hashTagTextArray[i]) >= 0){
										//if exist, make beta name clickable
		
										//get beta id
										final String hashTagBetaTextString = hashTagTextArray[i];
										// Betas carry an id after the sign, like users.
										final String hashTagBetaIdString = hashTagValueArray[i].substring(1);
										
										//set color
										int betaColorInt = context.getResources().getColor(R.color.betaColor);
										ForegroundColorSpan betaFCS = new ForegroundColorSpan(betaColorInt);
										
										//set link
										int searchLoc = originalMessageString.indexOf("$" + hashTagBetaTextString);
										//delete $
										sbs.delete(searchLoc,  searchLoc + 1);
										// A beta tap opens BetaActivity with the beta's text and
										// id.
										sbs.setSpan(new NonUnderlinedClickableSpan(){
									         public void onClick(View widget) {
									        	//get beta item
									            Intent intent = new Intent(context,BetaActivity.class);
									            // Enclosing the Data
									            intent.putExtra("BetaText",hashTagBetaTextString);
									            intent.putExtra("BetaId",hashTagBetaIdString);
									            context.startActivity(intent);

									         }
									     },  searchLoc, searchLoc + hashTagBetaTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
										
										//set span color
										sbs.setSpan(betaFCS, searchLoc, searchLoc + hashTagBetaTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
										// Resync after the beta deletion, as for the other tag
										// kinds.
										originalMessageString = sbs.toString(); 
									}
								}
								
							}
						}
						// LinkMovementMethod is required for taps on a ClickableSpan to reach its
						// onClick.
						viewHolder.feedMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
					}
					
					//check status
					if(ParicipantOceanMessageString.length() > 0 && ((ResponseActivity) context).messageOceanIndexRow != position && feedlists.get(position).feedmessageocean.length() > 0){
						//set color
						int statusColorInt = context.getResources().getColor(R.color.grayColor);
						// Only one note is grayed: the ocean note, the status sentence or the tag
						// sentence, matching whichever was appended above.
						ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
						
						//set status
						int searchLoc = originalMessageString.indexOf(ParicipantOceanMessageString);
						// Located in the synced string, so the offset is valid in sbs even after
						// sign deletions.
						sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantOceanMessageString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}else if(ParicipantStatusString.length() > 0 && (((ResponseActivity) context).messageOceanIndexRow == position || feedlists.get(position).feedmessageocean.length() <= 0)){
						//set color
						int statusColorInt = context.getResources().getColor(R.color.grayColor);
						ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
						
						//set status
						int searchLoc = originalMessageString.indexOf(ParicipantStatusString);
						// Status is grayed only when the original text is showing or the post has
						// no ocean version.
						sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantStatusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}else if(ParicipantTagString.length() > 0 && (((ResponseActivity) context).messageOceanIndexRow == position || feedlists.get(position).feedmessageocean.length() <= 0)){
						//set color
						int statusColorInt = context.getResources().getColor(R.color.grayColor);
						ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
						
						//set status
						int searchLoc = originalMessageString.indexOf(ParicipantTagString);
						sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantTagString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}	
					
					// The spanned builder replaces the plain text set earlier.
					viewHolder.feedMessageTextView.setText(sbs);
					
					viewHolder.feedMessageTextView.setVisibility(View.VISIBLE);
				}
				
				//photo
				if(feedlists.get(position).feedphotosrc.length() > 0){
					// The photo body is a square image of screen width minus 8dp, placed 20dp
					// below the running top.
					int justPhotoHeight = TalmeraHelper.dipToPx( context, 20 );
					if(feedlists.get(position).feedmessagetext.length() <= 0){
						justPhotoHeight = TalmeraHelper.dipToPx( context, 20 );
					}
					viewHolder.feedPhotoImageView = (ImageView) convertView.findViewById(R.id.feedPhotoImageView);
					//add showphoto button
					viewHolder.feedPhotoImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,PhotoActivity.class);
							// Enclosing the Data
							intent.putExtra("PhotoSrc",String.valueOf(feedlists.get(position).feedphotosrc));
							context.startActivity(intent);
						}
					});
					// The height is set from the screen width so the square fits edge to edge
					// minus 8dp.
					viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx( context, 8 );
					LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
					//check margin top
					if(feedlists.get(position).feedmessagetext.length() == 0){
						feedMarginTop += TalmeraHelper.dipToPx( context, 10 );
					}
					// With no message, 10dp more is added to the top first so the photo clears the
					// header.
					paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);
					viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
					// The container grows by the square plus its top spacing.
					feedHeightInt = feedHeightInt + width - TalmeraHelper.dipToPx( context, 8 ) + justPhotoHeight;
					//set imageView
					ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_medium/square" + feedlists.get(position).feedphotosrc, viewHolder.feedPhotoImageView);
					// The photo is downloaded by ImageLoader from the medium square path built
					// from the photo key.
					viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				}
				//normal situation
				viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedContentRelativeLayout);
				// The container height is the 120dp base plus every section added above.
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
				
				
			}
		}else if(feedlists.get(position).kind == 2){	//read
			// Kind 2 lists readers. feedmessagetext holds, separated by commas, the total count,
			// the shown count, then four fields per reader: id, first name, last name and photo
			// key.
			convertView = inflater.inflate(
					R.layout.listviewitem_response_read, null);
			
			//split message to word array
			String responseReadArray[] = feedlists.get(position).feedmessagetext.split(",");
			//count
			Integer.valueOf(responseReadArray[0]).intValue();
			//showcount
			int responseReadShowCount = Integer.valueOf(responseReadArray[1]);
			
			//if exist
			if(responseReadShowCount > 0){
				//get screen width
				Display display = ((ResponseActivity) context).getWindowManager().getDefaultDisplay();
				// Screen width is read from the activity's display, used to decide when the
				// avatars overflow.
				Point size = new Point();
				display.getSize(size);
				int screenWidth = size.x;
				
				Button participantUserButton = (Button) convertView.findViewById(R.id.participantUserButton);
				HorizontalScrollView participantUserScrollView = (HorizontalScrollView) convertView.findViewById(R.id.participantUserScrollView);
				RelativeLayout participantUserScrollViewContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.participantUserScrollViewContentRelativeLayout);
				String participantUserCountString = "";
				// Counts above 99 collapse to "+N".
				if(responseReadShowCount > 99){
					participantUserCountString = "+N";
				}else{
					participantUserCountString = "+" + responseReadShowCount;
				}
				participantUserButton.setText(participantUserCountString);
				participantUserButton.setTextColor(context.getResources().getColor(R.color.darkGrayColor));
				participantUserButton.setVisibility(View.VISIBLE);
				// The read list opens for the activity's FeedId, with anonymity and bottle flags
				// taken from entry 0, the post.
				participantUserButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,FeedReadActivity.class);
						// Enclosing the Data
						intent.putExtra("FeedId",String.valueOf(((ResponseActivity) context).FeedId));
						// Flags are passed as a marker word or an empty string, not as booleans.
						if(feedlists.get(0).getFeedAnonymousId() > 0){
							intent.putExtra("ThisAnonymous","anonymous");
						}else{
							intent.putExtra("ThisAnonymous","");
						}
						
						if(feedlists.get(0).getFeedBottle() > 0){
							intent.putExtra("ThisBottle","bottle");
						}else{
							intent.putExtra("ThisBottle","");
						}
						context.startActivity(intent);
					}
				});				
				participantUserScrollView.setVisibility(View.VISIBLE);
				participantUserScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);
				
				//left border
				if(responseReadShowCount > (screenWidth - TalmeraHelper.dipToPx( context , 50 )) / TalmeraHelper.dipToPx( context , 50 )){
					// The left border appears when the avatars overflow. At 1080px and 3x density,
					// 50dp is 150px and (1080 - 150) / 150 is 6 by integer division, so it shows
					// for 7 or more readers.
					View participantUserLeftBorderView = convertView.findViewById(R.id.participantUserLeftBorderView);
					participantUserLeftBorderView.setBackgroundColor(context.getResources().getColor( R.color.darkGrayColor ));
					participantUserLeftBorderView.setVisibility(View.VISIBLE);
				}
				
				//add photo
				for(int i = 0 ; i < responseReadShowCount ; i++){					
					// Reader i's four fields sit at 4i+2 through 4i+5; for i = 0 the formulas give
					// 2, 3, 4 and 5. A list shorter than 2 + 4 × shown count throws
					// ArrayIndexOutOfBoundsException.
					String responseReadUserIdString = responseReadArray[((i+1) * 4 + 2) - 1 - 3];
					String responseReadNameFirstString = responseReadArray[((i+1) * 4 + 2) - 1 - 2];
					String responseReadNameLastString = responseReadArray[((i+1) * 4 + 2) - 1 - 1];
					String responseReadHeadphotoSrcString = responseReadArray[((i+1) * 4 + 2) - 1];

					//add photo layout to scrollview
					LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Each avatar is inflated into the scroll content with its parent for layout
					// params, then added by hand.
					View objectitemHeadphotoLinearLayout = inflater.inflate(R.layout.objectitem_headphoto, participantUserScrollViewContentRelativeLayout, false);
					participantUserScrollViewContentRelativeLayout.addView(objectitemHeadphotoLinearLayout);
					//set layout
					LayoutParams params = (RelativeLayout.LayoutParams) objectitemHeadphotoLinearLayout.getLayoutParams();
					params.width = TalmeraHelper.dipToPx( context , 50 );
					params.height = TalmeraHelper.dipToPx( context , 50 );
					// Avatars are placed side by side at 50dp steps from a 5dp start.
					params.leftMargin = (TalmeraHelper.dipToPx( context , 50 ) * i ) + TalmeraHelper.dipToPx( context , 5 );
					params.topMargin = 0;
					objectitemHeadphotoLinearLayout.setLayoutParams(params);
					
					//check name
					final String userIdString = responseReadUserIdString;
					// TalmeraHelper.checkName builds the display name from the last and first name
					// parts.
					final String userNameString = TalmeraHelper.checkName(context,responseReadNameLastString,responseReadNameFirstString);
					final String userHeadphotoSrcString = responseReadHeadphotoSrcString;
					
					//set headphoto to view
					CircularImageView headphotoCircularImageView = (CircularImageView) objectitemHeadphotoLinearLayout.findViewById(R.id.headphotoCircularImageView);
					// The tag holds the reader's index in the list.
					headphotoCircularImageView.setTag(i);
					headphotoCircularImageView.setOnClickListener(new OnClickListener() {							
						@Override
						public void onClick(View v) {
							// The view is disabled around startActivity and re-enabled in the same
							// call.
							v.setEnabled(false);
							Intent intent = new Intent(context,UserActivity.class);
							// Enclosing the Data
							intent.putExtra("UserText",userNameString);
							intent.putExtra("UserId",userIdString);
							intent.putExtra("UserHeadphoto",userHeadphotoSrcString);
							context.startActivity(intent);
							v.setEnabled(true);
						}
					});
					
					//set layout
					LayoutParams headphotoCircularImageViewParams = (RelativeLayout.LayoutParams) headphotoCircularImageView.getLayoutParams();
					headphotoCircularImageViewParams.width = TalmeraHelper.dipToPx( context , 50 );
					headphotoCircularImageViewParams.height = TalmeraHelper.dipToPx( context , 50 );
					headphotoCircularImageView.setLayoutParams(headphotoCircularImageViewParams);
					
					// Each avatar downloads from the small-photo path built from its key.
					ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_small/" + responseReadHeadphotoSrcString, headphotoCircularImageView);
				}
			}			
		}else{
			// Any other kind is a reply row, laid out like a chat bubble. Side and margins mirror
			// on feedusercontrol, and headers appear only when needed.
			convertView = inflater.inflate(
					R.layout.listviewitem_response, null);

			//check if show time or name
			boolean isNeedShowTime = false;
			// These two flags decide how much header space sits above the reply content.
			boolean isNeedShowNameOrAnonymous = false;
			//check if show time or name or fake name
			if(position - ((ResponseActivity) context).readNeedSubPath > 1){
				// readNeedSubPath offsets positions so the first reply is at offset 1. Later
				// replies show time only when their countTimeAt bucket differs from the previous
				// row's.
				if(!countTimeAt(feedlists.get(position).getFeedUpdate().toString(),true).equals(countTimeAt(feedlists.get(position-1).getFeedUpdate().toString(),true))){
					isNeedShowTime = true;
				}						
				// The name line appears when the author or the anonymous id changes from the
				// previous row, so runs of replies from the same author share one header.
				if(feedlists.get(position).getFeedUserId() != feedlists.get(position-1).getFeedUserId() || feedlists.get(position).getFeedAnonymousId() != feedlists.get(position-1).getFeedAnonymousId()){
					isNeedShowNameOrAnonymous = true;
				}
			}else if(position - ((ResponseActivity) context).readNeedSubPath == 1){
				// The first reply always shows both headers.
				isNeedShowTime = true;
				isNeedShowNameOrAnonymous = true;
			}
			//set top
			int topPadding = 0;
			// Header heights in dp: 17 for the time line and 40 for the name line, up to 57dp in
			// total.
			if(isNeedShowTime){
				topPadding += 17;
			}
			
			if(isNeedShowNameOrAnonymous){
				topPadding += 40;
			}
			
			//get layout
			RelativeLayout timeRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.timeRelativeLayout);
			RelativeLayout nameOrAnonymousRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.nameOrAnonymousRelativeLayout);
			RelativeLayout contentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.contentRelativeLayout);
			
			//first content view
			if(position - ((ResponseActivity) context).readNeedSubPath == 1){
				// The first reply also gets a top border separating it from the rows above it.
				View responseTopBorder = convertView.findViewById(R.id.responseTopBorder);
				responseTopBorder.setVisibility(View.VISIBLE);
			}
			
			if(isNeedShowTime){
				timeRelativeLayout.setVisibility(View.VISIBLE);
				
				// The label is computed from feedlifetime, while the test above compares
				// feedUpdate values.
				TextView timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
				StringBuffer sb = new StringBuffer();
				
				//Lifetime
				long delTotal = Long.parseLong(feedlists.get(position).feedlifetime);
				//get time
				long time = System.currentTimeMillis() - delTotal * 1000;
				//count time
				long mill = (long) Math.ceil(time / 1000);
				// Seconds through days round up and months and years round down, and each unit is
				// used only once it exceeds 1. Example: 90 s gives minute ceil(1.5) = 2 and hour
				// 1, so it reads 2 minutes ago.
				long minute = (long) Math.ceil(time / 60 / 1000f);
				long hour = (long) Math.ceil(time / 60 / 60 / 1000f);
				long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000f);
				long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000f);
				long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000f);

				// The largest unit above 1 is printed; a full next unit collapses to "1" of that
				// unit.
				if(year - 1 > 0){
					if(year >= 1){
						sb.append("1" + context.getString(R.string.Notice_years));
					}else{
						sb.append(year + context.getString(R.string.Notice_year));
					}
				}else if(month - 1 > 0){
					if(month >= 12){
						sb.append("1" + context.getString(R.string.Notice_year));
					}else{
						sb.append(month + context.getString(R.string.Notice_months));
					}
				}else if(day - 1 > 0){
					if(day >= 31){
						sb.append("1" + context.getString(R.string.Notice_month));
					}else{
						sb.append(day + context.getString(R.string.Notice_days));
					}
				}else if (hour - 1 > 0) {
					if(hour >= 24){
						sb.append("1" + context.getString(R.string.Notice_day));
					}else{
						sb.append(hour + context.getString(R.string.Notice_hours));
					}
				} else if (minute -1 > 0) {
					if(minute == 60){
						sb.append("1" + context.getString(R.string.Notice_hour));
					}else{
						sb.append(minute + context.getString(R.string.Notice_minutes));
					}
				} else if (mill -1 > 0) {
					if(mill == 60){
						sb.append("1" + context.getString(R.string.Notice_minute));
					}else{
						sb.append(mill + context.getString(R.string.Notice_seconds));
					}
				}else{
					// Under two seconds, or a time in the future, shows Notice_Earlier.
					sb.append(context.getString(R.string.Notice_Earlier));
				}
				// Notice__ago is appended after every branch, including Notice_Earlier.
				sb.append(context.getString(R.string.Notice__ago));
				timeTextView.setText(sb);
			}
			
			if(isNeedShowNameOrAnonymous){
				nameOrAnonymousRelativeLayout.setVisibility(View.VISIBLE);
				//if anonymous
				LinearLayout nameLinearLayout = (LinearLayout) convertView.findViewById(R.id.nameLinearLayout);
				// Name taps open the profile only for non-anonymous replies.
				if(feedlists.get(position).getFeedAnonymousId() <= 0){
					nameLinearLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,UserActivity.class);
							// Enclosing the Data
							intent.putExtra("UserText",String.valueOf(feedlists.get(position).feedname));
							intent.putExtra("UserId",String.valueOf(feedlists.get(position).feeduserid));
							intent.putExtra("UserHeadphoto",String.valueOf(feedlists.get(position).feedheadphotosrc));
							context.startActivity(intent);
						}
					});
				}
				
				TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
				nameTextView.setText(feedlists.get(position).getFeedName());
				// feedusercontrol 0 right-aligns the name and keeps 44dp on the right for the
				// avatar; other values mirror this to the left.
				if(feedlists.get(position).feedusercontrol == 0){
					RelativeLayout.LayoutParams nameLinearLayoutParams = (RelativeLayout.LayoutParams) nameLinearLayout.getLayoutParams();
					nameLinearLayoutParams.setMargins(0, 0, TalmeraHelper.dipToPx( context , 44 ), 0);
					nameLinearLayout.setLayoutParams(nameLinearLayoutParams);
					nameTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				}else{
					RelativeLayout.LayoutParams nameLinearLayoutParams = (RelativeLayout.LayoutParams) nameLinearLayout.getLayoutParams();
					nameLinearLayoutParams.setMargins(TalmeraHelper.dipToPx( context , 44 ), 0, 0, 0);
					nameLinearLayout.setLayoutParams(nameLinearLayoutParams);
					nameTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				}
				
				//check if show introduce
				if(feedlists.get(position).getFeedIntroduce().length() > 0){
					Log.e("show introduce","feedlists.get(arg0).feedname = " + feedlists.get(position).feedname);
					TextView feedIntroduceTextView = (TextView) convertView.findViewById(R.id.feedIntroduceTextView);
					feedIntroduceTextView.setText(feedlists.get(position).getFeedIntroduce());
					feedIntroduceTextView.setVisibility(View.VISIBLE);
					
					if(feedlists.get(position).feedusercontrol == 0){
						feedIntroduceTextView.setGravity(Gravity.RIGHT|Gravity.TOP);
					}else{
						feedIntroduceTextView.setGravity(Gravity.LEFT|Gravity.TOP);
					}
				}
				
				// The name block starts below the 17dp time line when that line is shown.
				int timeTopPadding = 0;
				if(isNeedShowTime){
					timeTopPadding = 17;
				}
				LayoutParams nameOrAnonymousRelativeLayoutParams = (RelativeLayout.LayoutParams) nameOrAnonymousRelativeLayout.getLayoutParams();
				// Margins are converted from dp here; the numbers above are dp values.
				nameOrAnonymousRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx( context , 4 ), TalmeraHelper.dipToPx( context , timeTopPadding ), TalmeraHelper.dipToPx( context , 4 ), 0);
				nameOrAnonymousRelativeLayout.setLayoutParams(nameOrAnonymousRelativeLayoutParams);
			}
			
			LayoutParams contentRelativeLayoutParams = (RelativeLayout.LayoutParams) contentRelativeLayout.getLayoutParams();
			// The content starts below topPadding, so the sections below measure their offsets
			// from zero.
			contentRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx( context , 6 ), TalmeraHelper.dipToPx( context , topPadding ), TalmeraHelper.dipToPx( context , 6 ), 0);
			contentRelativeLayout.setLayoutParams(contentRelativeLayoutParams);
			
			
			// Assigned whatever the status, because the last-row step below reads this field.
			viewHolder.responseStatusView = convertView.findViewById(R.id.responseStatusView);
			//if show status view
			if(feedlists.get(position).feedstatus != 0){				
				viewHolder.responseStatusView.setVisibility(View.VISIBLE);
				
				// The strip is approveColor by default and rejectColor for status 2.
				viewHolder.responseStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveColor));
				if(feedlists.get(position).feedstatus == 2){
					viewHolder.responseStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectColor));
				}
				
				// The strip sits 2dp below the header on the same side as the avatar.
				if(feedlists.get(position).feedusercontrol == 0){
					RelativeLayout.LayoutParams responseStatusViewParams = (RelativeLayout.LayoutParams) viewHolder.responseStatusView.getLayoutParams();
					responseStatusViewParams.setMargins(TalmeraHelper.dipToPx( context , 2 ), TalmeraHelper.dipToPx( context , topPadding + 2 ), TalmeraHelper.dipToPx( context , 2 ), 0);
					responseStatusViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					viewHolder.responseStatusView.setLayoutParams(responseStatusViewParams);
				}else{
					RelativeLayout.LayoutParams responseStatusViewParams = (RelativeLayout.LayoutParams) viewHolder.responseStatusView.getLayoutParams();
					responseStatusViewParams.setMargins(TalmeraHelper.dipToPx( context , 2 ), TalmeraHelper.dipToPx( context , topPadding + 2 ), TalmeraHelper.dipToPx( context , 2 ), 0);
					responseStatusViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					viewHolder.responseStatusView.setLayoutParams(responseStatusViewParams);
				}
			}
			
			viewHolder.feedMoreImageButton = (ImageButton) convertView.findViewById(R.id.feedMoreImageButton);
			// The reply more menu uses the same overlay as the post's, but deletes through
			// deleteResponseList and reports with the class "response".
			viewHolder.feedMoreImageButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//show more control dialog
					LayoutInflater inflater = LayoutInflater.from(context);
					RelativeLayout f1 = (RelativeLayout) ((ResponseActivity) context).findViewById(R.id.responseBackgroundRelativeLayout);
					// The overlay is added to the activity's background layout and removed again
					// through its parent.
					f1.addView(inflater.inflate(R.layout.dialog_feed_more_control, f1, false)); // attaching the feed_more_control layout to the parent layout
					final LinearLayout feedMoreControlLinearLayout = (LinearLayout) f1.findViewById(R.id.feedMoreControlLinearLayout);
					//dismiss on tap
					feedMoreControlLinearLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							ViewGroup parentLinearLayout = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parentLinearLayout.removeView(feedMoreControlLinearLayout);
						}
					});
					
					//DELETE
					Button feedMoreControlDeleteButton = (Button) f1.findViewById(R.id.feedMoreControlDeleteButton);
					// The row index is stored on the activity before deleteResponseList is called.
					feedMoreControlDeleteButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//set now delete row
							((ResponseActivity) context).nowMoreControllRow = position;
							//send delete request
							((ResponseActivity) context).deleteResponseList();
							//dismiss more control
							ViewGroup parentLinearLayout = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parentLinearLayout.removeView(feedMoreControlLinearLayout);
						}
					});
					
					// Delete shows when this reply or the post (entry 0) has feedusercontrol 0.
					// The report-style background applies only when the reply itself does.
					if(feedlists.get(position).feedusercontrol == 0 || feedlists.get(0).feedusercontrol == 0){
						feedMoreControlDeleteButton.setVisibility(View.VISIBLE);
						if(feedlists.get(position).feedusercontrol == 0){
							feedMoreControlDeleteButton.setBackgroundResource(R.drawable.selector_more_control_report_background);
						}
					}
					
					//REPORT
					Button feedMoreControlReportButton = (Button) f1.findViewById(R.id.feedMoreControlReportButton);
					feedMoreControlReportButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ReportActivity.class);
							//set target class and id
							intent.putExtra("ReportClass","response");
							intent.putExtra("ReportClassId",String.valueOf(feedlists.get(position).feedid));
							context.startActivity(intent);
							//dismiss more control
							ViewGroup parentLinearLayout = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parentLinearLayout.removeView(feedMoreControlLinearLayout);
						}
					});
					
					// Report shows for a non-zero feedusercontrol on the reply, so delete and
					// report can both appear when the reply's value is non-zero but the post's is
					// 0.
					if(feedlists.get(position).feedusercontrol != 0){
				        	feedMoreControlReportButton.setVisibility(View.VISIBLE);
				    }
					
					//CANCEL
					Button feedMoreControlCancelButton = (Button) f1.findViewById(R.id.feedMoreControlCancelButton);
					feedMoreControlCancelButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							ViewGroup parentLinearLayout = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parentLinearLayout.removeView(feedMoreControlLinearLayout);
						}
					});
				}
			});
			// The more button goes on the side opposite the avatar.
			if(feedlists.get(position).feedusercontrol == 0){
				RelativeLayout.LayoutParams feedMoreImageButtonParams = (RelativeLayout.LayoutParams) viewHolder.feedMoreImageButton.getLayoutParams();
				feedMoreImageButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				viewHolder.feedMoreImageButton.setLayoutParams(feedMoreImageButtonParams);
			}else{
				RelativeLayout.LayoutParams feedMoreImageButtonParams = (RelativeLayout.LayoutParams) viewHolder.feedMoreImageButton.getLayoutParams();
				feedMoreImageButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				viewHolder.feedMoreImageButton.setLayoutParams(feedMoreImageButtonParams);
			}
			
			//if anonymous
			if(feedlists.get(position).getFeedAnonymousId() > 0){
				//set head text
				TextView feedHeadTextView = (TextView) convertView.findViewById(R.id.feedHeadTextView);
				//check emoji length
				if(Integer.toHexString(feedlists.get(position).feedname.codePointAt(0)).length() < 5){
					// Same surrogate-pair test as the post header: a code point above U+FFFF takes
					// two chars.
					feedHeadTextView.setText(feedlists.get(position).feedname.substring(0,1));
				}else{
					feedHeadTextView.setText(feedlists.get(position).feedname.substring(0,2));
				}
				feedHeadTextView.setVisibility(View.VISIBLE);
				
				// The photo view is hidden but still held, as in the post header.
				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.feedHeadphotoCircularImageView);
				viewHolder.feedHeadphotoCircularImageView.setVisibility(View.GONE);
				// The anonymous initial follows the same side rule as the avatar.
				if(feedlists.get(position).feedusercontrol == 0){
					RelativeLayout.LayoutParams feedHeadTextViewParams = (RelativeLayout.LayoutParams) feedHeadTextView.getLayoutParams();
					feedHeadTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					feedHeadTextView.setLayoutParams(feedHeadTextViewParams);
				}else{
					RelativeLayout.LayoutParams feedHeadTextViewParams = (RelativeLayout.LayoutParams) feedHeadTextView.getLayoutParams();
					feedHeadTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					feedHeadTextView.setLayoutParams(feedHeadTextViewParams);
				}
			}else{
				//set head photo
				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.feedHeadphotoCircularImageView);
				// The pier and anonymous tests decide the avatar behaviour as in the post header;
				// only non-anonymous avatars get a listener and a download.
				if(feedlists.get(position).getFeedAnonymousId() > 0){
					viewHolder.feedHeadphotoCircularImageView.setImageResource(R.drawable.background_headphoto);
				}else{
					viewHolder.feedHeadphotoCircularImageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,UserActivity.class);
							// Enclosing the Data
							intent.putExtra("UserText",String.valueOf(feedlists.get(position).feedname));
							intent.putExtra("UserId",String.valueOf(feedlists.get(position).feeduserid));
							intent.putExtra("UserHeadphoto",String.valueOf(feedlists.get(position).feedheadphotosrc));
							context.startActivity(intent);
						}
					});
					if(feedlists.get(position).feedheadphotosrc.length() > 0){
						ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_small/" + feedlists.get(position).feedheadphotosrc, viewHolder.feedHeadphotoCircularImageView);
					}
				}
				// feedusercontrol 0 puts the avatar on the right, other values on the left.
				if(feedlists.get(position).feedusercontrol == 0){
					RelativeLayout.LayoutParams feedHeadphotoCircularImageViewParams = (RelativeLayout.LayoutParams) viewHolder.feedHeadphotoCircularImageView.getLayoutParams();
					feedHeadphotoCircularImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					viewHolder.feedHeadphotoCircularImageView.setLayoutParams(feedHeadphotoCircularImageViewParams);
				}else{
					RelativeLayout.LayoutParams feedHeadphotoCircularImageViewParams = (RelativeLayout.LayoutParams) viewHolder.feedHeadphotoCircularImageView.getLayoutParams();
					feedHeadphotoCircularImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					viewHolder.feedHeadphotoCircularImageView.setLayoutParams(feedHeadphotoCircularImageViewParams);
				}
			}

			feedlists.get(position).getFeedName();

			// Reply totals start at zero; topPadding is added only when the container height is
			// set.
			int feedHeightInt = TalmeraHelper.dipToPx( context, 0 );
			int feedMarginTop = TalmeraHelper.dipToPx( context, 0 );
			//get screen width
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Screen width drives the map and photo sizes in reply rows.
			int width = metrics.widthPixels;
			
			//LOCATION				
			if(feedlists.get(position).feedlocationname.length() > 0){
				// The reply location block matches the post's, but the map is screen width minus
				// 64dp and the margins leave 54dp on one side.
				viewHolder.feedLinearLayout = (LinearLayout) convertView.findViewById(R.id.feedLinearLayout);
				viewHolder.feedLocationRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedLocationRelativeLayout);
				viewHolder.feedLocationTextView = (TextView) convertView.findViewById(R.id.feedLocationTextView);
				viewHolder.feedNearByLocationTextView = (TextView) convertView.findViewById(R.id.feedNearByLocationTextView);
				viewHolder.feedLocationStatebutton = (Button) convertView.findViewById(R.id.feedLocationStatebutton);
				viewHolder.feedLocationMapImageView = (ImageView) convertView.findViewById(R.id.feedLocationMapImageView);
				viewHolder.feedLocationBottomView = convertView.findViewById(R.id.feedLocationBottomView);

				int linkContentHeight = 0;
				boolean isHaveLocationMapImage = false;
				// A map is drawn only when the reply has no photo.
				if(feedlists.get(position).feedphotosrc.length() == 0){
					Log.e("singleLinkContentItem","image");
					isHaveLocationMapImage = true;

					Location getLocation = getLocation();
					float MAP_ZOOM_MIN = 0;
					float MAP_ZOOM_MAX = 21;
					// The narrower width leaves room for the avatar column.
					float MAP_WIDTH = width - TalmeraHelper.dipToPx( context, 64 );
					float MAP_HEIGHT = TalmeraHelper.dipToPx( context, 200 );
					float MAP_SIZE = MAP_HEIGHT;
					if(MAP_SIZE > MAP_WIDTH){
				      MAP_SIZE = MAP_WIDTH;
					}

					float zoomLevel = 13;

					//pick the zoom level from the distance to the current location
					if(getLocation != null){
						// Same great-circle distance as the post branch, in kilometres.
						double disInt = 6371f * Math.acos(Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx))) * Math.cos(Math.toRadians(getLocation.getLatitude())) * Math.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy))) + Math.sin(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)))* Math.sin(Math.toRadians(getLocation.getLatitude())));
						// Same zoom ladder as the post branch, scaled by this row's MAP_SIZE.
						if(disInt < 0.014 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX;}
						else if(disInt < 0.025000000000000005 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 1;}
						else if(disInt < 0.05000000000000001 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 2;}
						else if(disInt < 0.10000000000000002 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 3;}
						else if(disInt < 0.20000000000000004 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 4;}
						else if(disInt < 0.25 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 5;}
						else if(disInt < 0.5 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 6;}
						else if(disInt < 1 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 7;}
						else if(disInt < 3.5 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 8;}
						else if(disInt < 7 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 9;}
						else if(disInt < 14 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 10;}
						else if(disInt < 25 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 11;}
						else if(disInt < 50 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 12;}
						else if(disInt < 100 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 13;}
						else if(disInt < 200 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 14;}
						else if(disInt < 350 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 15;}
						else if(disInt < 700 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 16;}
						else if(disInt < 1400 * MAP_SIZE * 0.004 / 3){zoomLevel = MAP_ZOOM_MAX - 17;}
						else{zoomLevel = MAP_ZOOM_MIN;}			
						if(zoomLevel < MAP_ZOOM_MIN){zoomLevel = MAP_ZOOM_MIN;}
					}

					// Same static map request as the post, sized to the narrower reply width.
					String url = "http://maps.google.com/maps/api/staticmap?center=" + Double.valueOf(feedlists.get(position).feedlocationx) + "," + Double.valueOf(feedlists.get(position).feedlocationy) + "&zoom=" + (int)zoomLevel +"&size=" + (int)MAP_WIDTH + "x" + (int)MAP_HEIGHT + "&sensor=false&markers=icon:http://www.photoapp.example/susy/img/button_feed_located2x.png%7Csize:mid%7Ccolor:0x" + String.format("%06X", context.getResources().getColor(R.color.mainColor) & 0xFFFFFF) + "%7C" + Double.valueOf(feedlists.get(position).feedlocationx) + "," + Double.valueOf(feedlists.get(position).feedlocationy);
					ImageLoader.getInstance().displayImage(url, viewHolder.feedLocationMapImageView);
					viewHolder.feedLocationMapImageView.setVisibility(View.VISIBLE);
					viewHolder.feedLocationMapImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,LocationActivity.class);
							// Enclosing the Data
							intent.putExtra("FeedLocationString",String.valueOf(feedlists.get(position).feedlocationname));
							intent.putExtra("FeedLocationX",String.valueOf(feedlists.get(position).feedlocationx));
							intent.putExtra("FeedLocationY",String.valueOf(feedlists.get(position).feedlocationy));
							//weather data
							intent.putExtra("FeedLocationDescription",feedlists.get(position).feedlocationdescription);
							intent.putExtra("FeedLocationTemp",feedlists.get(position).feedlocationtemp);
							intent.putExtra("FeedLocationIsNight",feedlists.get(position).feedlocationisnight);
							context.startActivity(intent);
						}
					});
					// A map makes the box 200dp, and 150dp is added to both totals.
					viewHolder.feedLocationRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx( context, 200 );
					feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 150 );
					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 150 );
					// Recorded so the block's top margin can be moved back to the map's start.
					linkContentHeight = TalmeraHelper.dipToPx( context, 150 );
				}

				viewHolder.feedLocationTextView.setText(feedlists.get(position).getFeedLocationName());
				// Weather handling matches the post branch: name plus temperature, then an icon
				// chosen by description.
				if(feedlists.get(position).feedlocationdescription.length() > 0){
					viewHolder.feedLocationTextView.setText(context.getString(R.string.Notice_Locationname_temp,feedlists.get(position).feedlocationname,feedlists.get(position).feedlocationtemp));
					//weather
					//check state
					String checkLocationDescription = feedlists.get(position).feedlocationdescription.toLowerCase();
					if(checkLocationDescription.indexOf("snow") >= 0){
						viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_snow);
					}else if(checkLocationDescription.indexOf("thunderstorm") >= 0 && (checkLocationDescription.indexOf("drizzle") >= 0 || checkLocationDescription.indexOf("rain") >= 0)){
						viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain_thunder);
					}else if(checkLocationDescription.indexOf("thunderstorm") >= 0){
						viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_thunder);
					}else if(checkLocationDescription.indexOf("drizzle") >= 0){
						viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_dizzle);
					}else if(checkLocationDescription.indexOf("rain") >= 0){
						viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain);
					}else if(checkLocationDescription.indexOf("few clouds") >= 0){
						if(feedlists.get(position).feedlocationisnight){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_cloud);
						}else{
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_cloud);
						}
					}else if(checkLocationDescription.indexOf("clouds") >= 0){
						viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud);
					}else if(checkLocationDescription.indexOf("clear") >= 0){
						if(feedlists.get(position).feedlocationisnight){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon);
						}else{
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun);
						}
					}else if(checkLocationDescription.indexOf("haze") >= 0){
						if(feedlists.get(position).feedlocationisnight){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_haze);
						}else{
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_haze);
						}
					}else if(checkLocationDescription.indexOf("mist") >= 0){
						if(feedlists.get(position).feedlocationisnight){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_mist);
						}else{
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_mist);
						}
					}else if(checkLocationDescription.indexOf("fog") >= 0){
						if(feedlists.get(position).feedlocationisnight){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_fog);
						}else{
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_fog);
						}
					}else{
						viewHolder.feedLocationTextView.setText(context.getString(R.string.Notice_Locationname_temp_weather,feedlists.get(position).feedlocationname,feedlists.get(position).feedlocationtemp,feedlists.get(position).feedlocationdescription));
					}
				}
				//set layout
				RelativeLayout.LayoutParams feedLocationStatebuttonParams = (RelativeLayout.LayoutParams) viewHolder.feedLocationStatebutton.getLayoutParams();
				viewHolder.feedLocationStatebutton.setLayoutParams(feedLocationStatebuttonParams);

				//get current location distance
				if(feedlists.get(position).nearbyLocation){
					// The distance label is computed only when nearbyLocation is set and a
					// location is available.
					Location getLocation = getLocation();
					if(getLocation != null){
						double disInt = 6371f * Math.acos(Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx))) * Math.cos(Math.toRadians(getLocation.getLatitude())) * Math.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy))) + Math.sin(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)))* Math.sin(Math.toRadians(getLocation.getLatitude())));
						String nearByLocationString = "";
						//check distance
						if(disInt >= 1){
							int DisLabel = (int) Math.ceil(disInt);
							nearByLocationString = context.getString(R.string.Notice_Nearby___,DisLabel,context.getString(R.string.Notice_kilometer));
						}else{
							//check meter
							int DisLabel = (int) Math.ceil(disInt * 1000);
							nearByLocationString = context.getString(R.string.Notice_Nearby___,DisLabel,context.getString(R.string.Notice_meter));
						}
						viewHolder.feedNearByLocationTextView.setText(nearByLocationString);
						viewHolder.feedNearByLocationTextView.setVisibility(View.VISIBLE);
					}
				}

				// Touch feedback is shared by the label and icon, and returning false keeps the
				// click working.
				viewHolder.feedLinearLayout.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch ( event.getAction() ) {
						case MotionEvent.ACTION_DOWN:
							viewHolder.feedLocationTextView.setPressed(true);
							viewHolder.feedLocationStatebutton.setPressed(true);
							break;
						case MotionEvent.ACTION_UP:
							viewHolder.feedLocationTextView.setPressed(true);
							viewHolder.feedLocationStatebutton.setPressed(false);
							break;
						}
						return false;
					}
				});
				// Unlike the post row, weather extras are always added here, even when empty.
				viewHolder.feedLinearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,LocationActivity.class);
						// Enclosing the Data
						intent.putExtra("FeedLocationString",String.valueOf(feedlists.get(position).feedlocationname));
						intent.putExtra("FeedLocationX",String.valueOf(feedlists.get(position).feedlocationx));
						intent.putExtra("FeedLocationY",String.valueOf(feedlists.get(position).feedlocationy));
						//weather data
						intent.putExtra("FeedLocationDescription",feedlists.get(position).feedlocationdescription);
						intent.putExtra("FeedLocationTemp",feedlists.get(position).feedlocationtemp);
						intent.putExtra("FeedLocationIsNight",feedlists.get(position).feedlocationisnight);
						context.startActivity(intent);
					}
				});

				//set layout
				RelativeLayout.LayoutParams feedLocationRelativeLayoutParams = (RelativeLayout.LayoutParams) viewHolder.feedLocationRelativeLayout.getLayoutParams();
				// The top margin subtracts the map height so the block starts where the map began,
				// plus 5dp. The 54dp margin goes on the left for feedusercontrol 0 and on the
				// right otherwise.
				if(feedlists.get(position).feedusercontrol == 0){
					feedLocationRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx( context, 54 ), feedMarginTop - linkContentHeight + TalmeraHelper.dipToPx( context, 5 ), TalmeraHelper.dipToPx( context, 0 ), 0);
				}else{
					feedLocationRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx( context, 0 ), feedMarginTop - linkContentHeight + TalmeraHelper.dipToPx( context, 5 ), TalmeraHelper.dipToPx( context, 54 ), 0);
				}
				viewHolder.feedLocationRelativeLayout.setLayoutParams(feedLocationRelativeLayoutParams);
				viewHolder.feedLocationRelativeLayout.setVisibility(View.VISIBLE);
				// Without a map, the bottom divider is shown instead.
				if(!isHaveLocationMapImage){
					viewHolder.feedLocationBottomView.setVisibility(View.VISIBLE);
				}

				//set new height
				feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 60 );
				// A fixed 60dp for the reply location line.
				feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 60 );
			}

			//LINKING				
			if(feedlists.get(position).feedlinktext.length() > 0){
				// The reply link block follows the post's cache flow, but taps call
				// ResponseLinkButton.
				viewHolder.feedLinkRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedLinkRelativeLayout);
				viewHolder.feedLinkLinearLayout = (LinearLayout) convertView.findViewById(R.id.feedLinkLinearLayout);
				viewHolder.feedLinkbutton = (Button) convertView.findViewById(R.id.feedLinkbutton);
				viewHolder.feedLinkStatebutton = (Button) convertView.findViewById(R.id.feedLinkStatebutton);
				viewHolder.feedLinkImageView = (ImageView) convertView.findViewById(R.id.feedLinkImageView);
				viewHolder.feedLinkBottomView = convertView.findViewById(R.id.feedLinkBottomView);
				viewHolder.feedLinkTitlebutton = (Button) convertView.findViewById(R.id.feedLinkTitlebutton);

				// The link text is the cache key, shared with the post rows through the activity.
				String LinkString = feedlists.get(position).feedlinktext;
				String imageColorString = "";
				int linkContentHeight = 0;
				boolean isHaveLinkContentImage = false;
				//if cached
				if(((ResponseActivity) context).linkContentItem.containsKey(LinkString) && feedlists.get(position).feedphotosrc.length() == 0){
					// The cached map is used only for photo-less replies.
					HashMap<String,String> singleLinkContentItem = new HashMap<String,String>();
					singleLinkContentItem = ((ResponseActivity) context).linkContentItem.get(LinkString);
					
					if(singleLinkContentItem.containsKey("image_color")){
						imageColorString = singleLinkContentItem.get("image_color").toString();
					}
					
					if(singleLinkContentItem.containsKey("image")){
						Log.e("singleLinkContentItem","image");
						isHaveLinkContentImage = true;
						//check if exists color data
						if(imageColorString.length() > 0){
							//if yes , then just load
							Log.e("singleLinkContentItem","image_color have");
							// The color is already known, so no sampling listener is attached and
							// no further refresh is triggered.
							ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView);
						}else{
							//if no , load and check color
							Log.e("singleLinkContentItem","image_color not have");
							final String LinkStringFinal = LinkString;
							// The same sampling and tagging as the post row; a refresh follows so
							// the row rebinds with the tag.
							ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView, new SimpleImageLoadingListener() {
						        @Override
						        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									Display display = ((ResponseActivity) context).getWindowManager().getDefaultDisplay();
									Point size = new Point();
									display.getSize(size);
									int screenWidth = size.x;
									
									//check color
									int whiteThreshold = 230;
									int whitePixel = 0;
									int otherPixel = 0;
									Bitmap bitmap = ((BitmapDrawable)viewHolder.feedLinkImageView.getDrawable()).getBitmap();
									
									DisplayMetrics metrics = new DisplayMetrics();
									((ResponseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
									int xdpi = bitmap.getScaledWidth(metrics);
									bitmap.getScaledHeight(metrics);
									// Maps screen dp into bitmap pixels and sets the sampling
									// step.
									float scalePixel = xdpi / (float)screenWidth;
									int distanceCount = (int) Math.ceil(scalePixel * 3);
									
									int x = (int) (TalmeraHelper.dipToPx( context, 25 ) * scalePixel);
									int y = (int) (TalmeraHelper.dipToPx( context, 50 ) * scalePixel);
									int w = (int) ((screenWidth - TalmeraHelper.dipToPx( context, 25 ) - TalmeraHelper.dipToPx( context, 25 ) ) * scalePixel);
									int h = (int) (TalmeraHelper.dipToPx( context, 50 ) * scalePixel);
									
									// The band and stepping match the post branch.
									for (int i=x;i<w + x;i+=distanceCount)
									{
									    for (int j=y;j<h + y && i<bitmap.getWidth() && j<bitmap.getHeight();j+=distanceCount)
									    {
									        int pixel = bitmap.getPixel(i, j);
									        int redValue = Color.red(pixel);
									        int blueValue = Color.blue(pixel);
									        int greenValue = Color.green(pixel);
											int alphaValue = Color.alpha(pixel);
									        // Any channel over 230 or alpha under 128 counts as
									        // light.
									        if ( redValue > whiteThreshold || greenValue > whiteThreshold
									           || blueValue > whiteThreshold || alphaValue < 128) {
									            whitePixel++;
									        }
									        else
									        {
									            otherPixel++;
									        }
									    }
									}
									
									//store the detected background color
									HashMap<String,String> singleLinkContentItem = new HashMap<String,String>();
									// Re-fetched by the captured key, since the listener runs
									// after the bind.
									singleLinkContentItem = ((ResponseActivity) context).linkContentItem.get(LinkStringFinal);
							        // Strictly more light samples means white; ties and empty
							        // samples give black.
							        if (whitePixel > otherPixel)
							        {
										//image with white background
										singleLinkContentItem.put("image_color", "white");
										((ResponseActivity) context).linkContentItem.put(LinkStringFinal,singleLinkContentItem);
							        }
							        else
									{
										//image with black background
										singleLinkContentItem.put("image_color", "black");
										((ResponseActivity) context).linkContentItem.put(LinkStringFinal,singleLinkContentItem);
									}
									
									
									((ResponseActivity) context).responseListAdapter.notifyDataSetChanged();						           
						        }
						    });
						}

						// The preview image opens the link through the reply handler.
						viewHolder.feedLinkImageView.setVisibility(View.VISIBLE);
						viewHolder.feedLinkImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								((ResponseActivity) context).ResponseLinkButton(String.valueOf(feedlists.get(position).feedid));
							}
						});
						
						// An image makes the box 200dp and adds 150dp.
						viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx( context, 200 );
						feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 150 );
						feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 150 );
						TalmeraHelper.dipToPx( context, 150 );
						linkContentHeight = TalmeraHelper.dipToPx( context, 150 );
					}

					// A title without an image gives a 100dp box and adds 50dp.
					if(singleLinkContentItem.containsKey("title")){
						viewHolder.feedLinkTitlebutton.setText(singleLinkContentItem.get("title").toString());

						//check text color and link button color
						if(imageColorString.length() > 0 && imageColorString.equals("black")){
							viewHolder.feedLinkTitlebutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
						}

						viewHolder.feedLinkTitlebutton.setVisibility(View.VISIBLE);
						viewHolder.feedLinkTitlebutton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								((ResponseActivity) context).ResponseLinkButton(String.valueOf(feedlists.get(position).feedid));
							}
						});	
						//if it doesn't have imageurl
						if(!singleLinkContentItem.containsKey("image")){
							viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx( context, 100 );
							feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 50 );
							feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 50 );
							linkContentHeight = TalmeraHelper.dipToPx( context, 50 );
						}						
					}
				}else {
					//normal + no cache
					if(feedlists.get(position).feedphotosrc.length() == 0){
						//insert empty hashmap
						HashMap<String,String> singleLinkContentItem = new HashMap<String,String>();
						((ResponseActivity) context).linkContentItem.put(LinkString, singleLinkContentItem);
						((ResponseActivity) context).parserHTML(LinkString);
					}
				}						

				// Shows only the host of the link.
				viewHolder.feedLinkbutton.setText(shortenUrl(feedlists.get(position).feedlinktext));

				//set button color when color = black
				if(imageColorString.length() > 0 && imageColorString.equals("black")){
					// Light text and icon are used over a dark preview.
					viewHolder.feedLinkbutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
					viewHolder.feedLinkStatebutton.setBackgroundResource(R.drawable.selector_button_link_white_touch);
				}
				//set layout
				RelativeLayout.LayoutParams feedLinkStatebuttonParams = (RelativeLayout.LayoutParams) viewHolder.feedLinkStatebutton.getLayoutParams();
				viewHolder.feedLinkStatebutton.setLayoutParams(feedLinkStatebuttonParams);

				// Press feedback for the link line does not consume events.
				viewHolder.feedLinkLinearLayout.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch ( event.getAction() ) {
						case MotionEvent.ACTION_DOWN:
							viewHolder.feedLinkbutton.setPressed(true);
							viewHolder.feedLinkStatebutton.setPressed(true);
							break;
						case MotionEvent.ACTION_UP:
							viewHolder.feedLinkbutton.setPressed(true);
							viewHolder.feedLinkStatebutton.setPressed(false);
							break;
						}
						return false;
					}
				});
				// A tap anywhere on the link line calls ResponseLinkButton with the reply's id.
				viewHolder.feedLinkLinearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((ResponseActivity) context).ResponseLinkButton(String.valueOf(feedlists.get(position).feedid));
					}
				});

				// Made visible before its margins are set; layout uses the final params.
				viewHolder.feedLinkRelativeLayout.setVisibility(View.VISIBLE);

				//layout parameter
				RelativeLayout.LayoutParams feedLinkRelativeLayoutParams = (RelativeLayout.LayoutParams) viewHolder.feedLinkRelativeLayout.getLayoutParams(); 
				// The margin rule matches the location block: back by the preview height, plus
				// 5dp, with 54dp on one side.
				if(feedlists.get(position).feedusercontrol == 0){
					feedLinkRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx( context, 54 ), feedMarginTop - linkContentHeight + TalmeraHelper.dipToPx( context, 5 ), TalmeraHelper.dipToPx( context, 0 ), 0);
				}else{
					feedLinkRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx( context, 0 ), feedMarginTop - linkContentHeight + TalmeraHelper.dipToPx( context, 5 ), TalmeraHelper.dipToPx( context, 54 ), 0);
				}
				viewHolder.feedLinkRelativeLayout.setLayoutParams(feedLinkRelativeLayoutParams);	
				viewHolder.feedLinkStatebutton.setVisibility(View.VISIBLE);

				// Without a preview image, the bottom divider is shown.
				if(!isHaveLinkContentImage){
					viewHolder.feedLinkBottomView.setVisibility(View.VISIBLE);
				}

				//set new height and margin top
				feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx( context, 60 );
				// A fixed 60dp for the reply link line.
				feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx( context, 60 );
			}

			//message
			if(feedlists.get(position).feedmessagetext.length() > 0){				
				// The reply message gets the ocean toggle and ocean substitution as in the post,
				// but no status or tag notes. Gravity and margins mirror on feedusercontrol.
				String messageTextString = feedlists.get(position).feedmessagetext;
				String ParicipantOceanMessageString = "";
				//set new height and margin top
				int responseMessageNowTop = 0;

				//Ocean Message Button
				if(feedlists.get(position).getFeedIsPier()){
					// Replies show the toggle whenever the pier flag is set; the message being
					// non-empty is already ensured above.
					Button messageOceanButton = (Button) convertView.findViewById(R.id.messageOceanButton);
					//toggle between original and ocean message
					if(((ResponseActivity) context).messageOceanIndexRow == position){
						messageOceanButton.setText(context.getString(R.string.Button_Return_message));
					}else{
						messageOceanButton.setText(context.getString(R.string.Button_Check_message));
					}
					//send tag
					messageOceanButton.setTag(position);
					messageOceanButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							((ResponseActivity) context).messageOceanButton((Button)v);
						}
					});
					messageOceanButton.setVisibility(View.VISIBLE);
					
					// The button sits at the running top with no side margins.
					RelativeLayout.LayoutParams paramsMessageOceanButton = (RelativeLayout.LayoutParams) messageOceanButton.getLayoutParams();
					paramsMessageOceanButton.setMargins(0, feedMarginTop, 0, 0);
					messageOceanButton.setLayoutParams(paramsMessageOceanButton);
					if(feedlists.get(position).feedusercontrol == 0){
						messageOceanButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
					}else{
						messageOceanButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					}

					// The button adds 20dp to the margin, and also to responseMessageNowTop, which
					// later feeds the height.
					feedMarginTop += TalmeraHelper.dipToPx( context, 20 );
					responseMessageNowTop += TalmeraHelper.dipToPx( context, 20 );
				}

				// The same ocean substitution as the post row, toggled by messageOceanIndexRow.
				if(((ResponseActivity) context).messageOceanIndexRow != position && feedlists.get(position).feedmessageocean.length() > 0 ){
					messageTextString = feedlists.get(position).feedmessageocean;
					if(messageTextString.length() > 0){
						if(messageTextString.length() > 30){
							ParicipantOceanMessageString  = "\r\n" + context.getString(R.string.Notice___about_ocean_message_);
						}else{
							ParicipantOceanMessageString  = context.getString(R.string.Notice___about_ocean_message_);
						}
					}else{
						ParicipantOceanMessageString  = context.getString(R.string.Notice___about_ocean_message_);
					}
					messageTextString  = messageTextString  + ParicipantOceanMessageString ;
				}

				//set message
				viewHolder.feedMessageTextView = (TextView) convertView.findViewById(R.id.feedMessageTextView);
				//check left or right
				if(feedlists.get(position).feedusercontrol == 0){
					// feedusercontrol 0 right-aligns the text, other values left-align it.
					viewHolder.feedMessageTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				}else{
					viewHolder.feedMessageTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				}
				// Measured for 16sp text in the screen width minus 76dp of margins.
				int messageTextHeight = TalmeraHelper.getHeight(context, messageTextString, (int) TalmeraHelper.spToPx( context, 16 ), width - TalmeraHelper.dipToPx( context, 54 ) - TalmeraHelper.dipToPx( context, 10 ) - TalmeraHelper.dipToPx( context, 12 ));

				viewHolder.feedMessageTextView.getLayoutParams().height = messageTextHeight;
				LayoutParams paramsFeedMessageTextView = (RelativeLayout.LayoutParams) viewHolder.feedMessageTextView.getLayoutParams();
				if(feedlists.get(position).feedusercontrol == 0){
					// Raised 3dp above the running top, with the 54dp margin on the side that
					// mirrors feedusercontrol.
					paramsFeedMessageTextView.setMargins(TalmeraHelper.dipToPx( context, 54 ), feedMarginTop - TalmeraHelper.dipToPx( context, 3 ), 0, 0);
				}else{
					paramsFeedMessageTextView.setMargins(0, feedMarginTop - TalmeraHelper.dipToPx( context, 3 ), TalmeraHelper.dipToPx( context, 54 ), 0);
				}
				viewHolder.feedMessageTextView.setLayoutParams(paramsFeedMessageTextView);
				// The height adds the toggle space and the text height; no extra gap follows.
				feedHeightInt = feedHeightInt + responseMessageNowTop + messageTextHeight;
				feedMarginTop = feedMarginTop + messageTextHeight;
				
				// Plain text is set first and read back for span building.
				viewHolder.feedMessageTextView.setText(messageTextString);

				String originalMessageString = viewHolder.feedMessageTextView.getText().toString();				
				// Split without an emptiness check. With empty lists, the single empty value has
				// no sign and nothing is linked. Non-empty lists must have equal lengths.
				String hashTagValueArray[] = feedlists.get(position).hashTagValue.split(",");					
				String hashTagTextArray[] = feedlists.get(position).hashTagText.split(",");
				SpannableStringBuilder sbs = new SpannableStringBuilder(originalMessageString);
				
				// Tag linking follows the post row: find the sign plus text, delete the sign, span
				// the text, resync the string.
				for(int i = 0 ; i<hashTagTextArray.length ; i++){
					//check @for following user name, #for tag, $for beta, if in string exist keyword
					if(originalMessageString.indexOf(hashTagTextArray[i]) >= 0){
						// @ for users, # for focus, $ for betas, checked in that order.
						if(hashTagValueArray[i].indexOf("@") > -1){
							//check user
							if(originalMessageString.indexOf("@" + hashTagTextArray[i]) >= 0){
								//if exist, make user name clickable
								
								//get user id
								final String hashTagUserTextString = hashTagTextArray[i];
								final String hashTagUserIdString = hashTagValueArray[i].substring(1);
								
								//set color
								int mainColorInt = context.getResources().getColor(R.color.mainColor);
								ForegroundColorSpan mainFCS = new ForegroundColorSpan(mainColorInt);
								
								//set link
								int searchLoc = originalMessageString.indexOf("@" + hashTagUserTextString);
								//delete @
								sbs.delete(searchLoc,  searchLoc + 1);
								// Opens UserActivity with the tag text and the id taken after the
								// sign.
								sbs.setSpan(new NonUnderlinedClickableSpan(){
								    public void onClick(View widget) {
										//get user item
							            Intent intent = new Intent(context,UserActivity.class);
							            // Enclosing the Data
							            intent.putExtra("UserText",hashTagUserTextString);
							            intent.putExtra("UserId",hashTagUserIdString);
							            context.startActivity(intent);
							     }
								    
							     },  searchLoc, searchLoc + hashTagUserTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								
								//set span color
								sbs.setSpan(mainFCS, searchLoc, searchLoc + hashTagUserTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								// Resync so later offsets match the builder.
								originalMessageString = sbs.toString(); 
							}
						}else if(hashTagValueArray[i].indexOf("#") > -1){

							//check Focus
							if(originalMessageString.indexOf("#" + hashTagTextArray[i]) >= 0){
								//if exist, make focus name clickable
								
								//final idString
								final String hashTagFocusString = hashTagTextArray[i];
								
								//set color
								int linkColorInt = context.getResources().getColor(R.color.linkColor);
								ForegroundColorSpan linkFCS = new ForegroundColorSpan(linkColorInt);
								
								//set link
								int searchLoc = originalMessageString.indexOf("#" + hashTagFocusString);
								//delete #
								sbs.delete(searchLoc,  searchLoc + 1);
								sbs.setSpan(new NonUnderlinedClickableSpan(){
							         public void onClick(View widget) {
							        	//get Focus item
							            Intent intent = new Intent(context,FocusActivity.class);
							            // Enclosing the Data
							            intent.putExtra("FocusText",hashTagFocusString);
							            context.startActivity(intent);

							         }
							     },  searchLoc, searchLoc + hashTagFocusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								
								//set span color
								sbs.setSpan(linkFCS, searchLoc, searchLoc + hashTagFocusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								originalMessageString = sbs.toString(); 
							}
						}else if(hashTagValueArray[i].indexOf("$") > -1){

							//check beta
							if(originalMessageString.indexOf("$" + hashTagTextArray[i]) >= 0){
								//if exist, make beta name clickable

								//get beta id
								final String hashTagBetaTextString = hashTagTextArray[i];
								final String hashTagBetaIdString = hashTagValueArray[i].substring(1);
								
								//set color
								int betaColorInt = context.getResources().getColor(R.color.betaColor);
								ForegroundColorSpan betaFCS = new ForegroundColorSpan(betaColorInt);
								
								//set link
								int searchLoc = originalMessageString.indexOf("$" + hashTagBetaTextString);
								//delete $
								sbs.delete(searchLoc,  searchLoc + 1);
								sbs.setSpan(new NonUnderlinedClickableSpan(){
							         public void onClick(View widget) {
							        	//get beta item
							            Intent intent = new Intent(context,BetaActivity.class);
							            // Enclosing the Data
							            intent.putExtra("BetaText",hashTagBetaTextString);
							            intent.putExtra("BetaId",hashTagBetaIdString);
							            context.startActivity(intent);

							         }
							     },  searchLoc, searchLoc + hashTagBetaTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								
								//set span color
								sbs.setSpan(betaFCS, searchLoc, searchLoc + hashTagBetaTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								originalMessageString = sbs.toString(); 
							}
						}
					}
				}
				
				// Only the ocean note can be grayed in reply rows.
				if(ParicipantOceanMessageString.length() > 0 && ((ResponseActivity) context).messageOceanIndexRow != position && feedlists.get(position).feedmessageocean.length() > 0){
					//set color
					int statusColorInt = context.getResources().getColor(R.color.grayColor);
					ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
					
					//set status
					int searchLoc = originalMessageString.indexOf(ParicipantOceanMessageString);
					sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantOceanMessageString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				
				// The spanned builder replaces the plain text.
				viewHolder.feedMessageTextView.setText(sbs);
				
				// The movement method is set whether or not any tag was linked.
				viewHolder.feedMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
				viewHolder.feedMessageTextView.setVisibility(View.VISIBLE);
			}

			//photo
			if(feedlists.get(position).feedphotosrc.length() > 0){
				// Reply photos are a square of screen width minus 90dp, with 56dp on the avatar
				// side and 10dp on the other.
				viewHolder.feedPhotoImageView = (ImageView) convertView.findViewById(R.id.feedPhotoImageView);
				//add showphoto button
				viewHolder.feedPhotoImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,PhotoActivity.class);
						// Enclosing the Data
						intent.putExtra("PhotoSrc",String.valueOf(feedlists.get(position).feedphotosrc));
						context.startActivity(intent);
					}
				});

				// Params are edited in place before being reapplied.
				LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
				//add photo margin
				feedMarginTop += TalmeraHelper.dipToPx( context, 11 );
				// The top is topPadding plus the running total plus 11dp. The side rule follows
				// feedusercontrol.
				if(feedlists.get(position).feedusercontrol == 0){
					paramsFeedPhotoImageView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					paramsFeedPhotoImageView.setMargins(TalmeraHelper.dipToPx( context, 56 ), TalmeraHelper.dipToPx( context , topPadding ) + feedMarginTop, TalmeraHelper.dipToPx( context, 10 ), 0);
				}else{
					paramsFeedPhotoImageView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					paramsFeedPhotoImageView.setMargins(TalmeraHelper.dipToPx( context, 10 ), TalmeraHelper.dipToPx( context , topPadding ) + feedMarginTop, TalmeraHelper.dipToPx( context, 56 ), 0);
				}
				viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
				// Width and height are both set so the photo stays square.
				viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx( context, 90 );
				viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx( context, 90 );
				// The square plus 10dp of spacing is added to the height.
				feedHeightInt = feedHeightInt + width - TalmeraHelper.dipToPx( context, 90 ) + TalmeraHelper.dipToPx( context, 10 );
				//load photo with rounded corners
				ImageLoader.getInstance().loadImage("https://api.photoapp.example/photo_medium/square" + feedlists.get(position).feedphotosrc, new SimpleImageLoadingListener() {
				    @Override
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				        // The bitmap is set only once the download completes, after rounding its
				        // corners with a 10dp radius.
				        viewHolder.feedPhotoImageView.setImageBitmap(TalmeraHelper.getRoundedCornerBitmap(loadedImage, TalmeraHelper.dipToPx( context, 10 )));
				    }
				});

				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
			}

			// The last row gets 20dp of extra height and a 20dp bottom margin on the status strip,
			// keeping space under the final reply.
			if(position == feedlists.size() - 1){
				//if is the last row , add and keep div bottom margin 20
				feedHeightInt += TalmeraHelper.dipToPx( context , 20 );
				//set layout
				RelativeLayout.LayoutParams responseStatusViewParams = (RelativeLayout.LayoutParams) viewHolder.responseStatusView.getLayoutParams();
				// The other margins are kept as set above, only the bottom changes.
				responseStatusViewParams.setMargins(responseStatusViewParams.leftMargin, responseStatusViewParams.topMargin, responseStatusViewParams.rightMargin, TalmeraHelper.dipToPx( context , 20 ));
				viewHolder.responseStatusView.setLayoutParams(responseStatusViewParams);
			}

			//normal situation
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedContentRelativeLayout);
			// The final height is the header padding plus every section added.
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx( context , topPadding ) + feedHeightInt;					

		}
		// The freshly inflated row is returned; the convertView passed in is not reused.
		return convertView;
	}

	

	/**
	 * Rows of kind 9, 8, 7, 0 and 99 are not selectable; other kinds, such as read and reply rows,
	 * are.
	 */
	@Override
	public boolean isEnabled(int position) {
		// Operator precedence makes this a chain: == binds before &, and & before ?:, so each step
		// is "kind equals N ? false : next step". Kind 2 passes every test and returns true.
		return feedlists.get(position).kind == 9 ? false : true & feedlists
				.get(position).kind == 8 ? false : true & feedlists
				.get(position).kind == 7 ? false : true & feedlists
				.get(position).kind == 0 ? false : true & feedlists
				.get(position).kind == 99 ? false
				: true;
	} 

	// Formats the distance between now and a Unix time in seconds, either as
	// time elapsed (forResponse) or as time remaining.
	private String countTimeAt(String time_fromAt_s, boolean forResponse) {
		// Parses a Unix time in seconds; a non-numeric string throws NumberFormatException.
		String returnString;
		// Elapsed mode matches the reply time label: seconds through days round up, months and
		// years round down, and each unit is used only once it exceeds 1. Neighbouring rows
		// compare its output, so two times match when they fall in the same bucket.
		if (forResponse) {
			long time_fromAt = Long.parseLong(time_fromAt_s);
			long timeBase = System.currentTimeMillis()
					- (time_fromAt * 1000);
			// Long division truncates to whole seconds before the ceil.
			long mill = (long) Math.ceil(timeBase / 1000);
			long minute = (long) Math.ceil((timeBase / 60) / 1000.0F);
			long hour = (long) Math
					.ceil((((timeBase / 60) / 60) / 1000.0F));
			long day = (long) Math
					.ceil(((((timeBase / 24) / 60) / 60) / 1000.0F));
			long month = (long) Math
					.floor((((((timeBase / 30) / 24) / 60) / 60) / 1000.0F));
			long year = (long) Math
					.floor(((((((timeBase / 12) / 30) / 24) / 60) / 60) / 1000.0F));
			StringBuffer sBuffer = new StringBuffer();
			// year is at least 2 in this branch.
			if ((year - 1) > 0) {
				if (year >= 1) {
					sBuffer.append(year
							+ context.getString(R.string.Notice_years));
				} else {
					sBuffer.append(year
							+ context.getString(R.string.Notice_year));
				}

			} else if ((month - 1) > 0) {
				if (month >= 12) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_year));
				} else {
					sBuffer.append(month
							+ context.getString(R.string.Notice_months));
				}

			} else if ((day - 1) > 0) {
				if (day >= 31) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_month));

				} else {
					sBuffer.append(day
							+ context.getString(R.string.Notice_days));
				}
			} else if ((hour - 1) > 0) {
				if (hour >= 24) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_day));

				} else {
					sBuffer.append(hour
							+ context.getString(R.string.Notice_hours));
				}
			} else if ((minute - 1) > 0) {
				if (minute == 60) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_hour));

				} else {
					sBuffer.append(minute
							+ context.getString(R.string.Notice_minutes));
				}
			} else if ((mill - 1) > 0) {
				if (mill == 60) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_minute));

				} else {
					sBuffer.append(mill
							+ context.getString(R.string.Notice_seconds));
				}
			} else {
				sBuffer.append(context.getString(R.string.Notice_Earlier));
			}
			// The result has no "ago" suffix; callers append one where needed.
			returnString = sBuffer.toString();
		} else {

			// Remaining mode floors every unit, like the post countdown. Example: 3 days 5 hours
			// left gives day 3 and month 0, so it reads 3 days.
			long time_fromAt = Long.parseLong(time_fromAt_s);
			long timeBase = (time_fromAt * 1000)
					- System.currentTimeMillis();
			// A negative remainder floors to a negative number, falling through to Notice_Earlier.
			long mill = (long) Math.floor(timeBase / 1000);
			long minute = (long) Math.floor((timeBase / 60) / 1000.0F);
			long hour = (long) Math
					.floor((((timeBase / 60) / 60) / 1000.0F));
			long day = (long) Math
					.floor(((((timeBase / 24) / 60) / 60) / 1000.0F));
			long month = (long) Math
					.floor((((((timeBase / 30) / 24) / 60) / 60) / 1000.0F));
			long year = (long) Math
					.floor(((((((timeBase / 12) / 30) / 24) / 60) / 60) / 1000.0F));
			StringBuffer sBuffer = new StringBuffer();
			// The largest non-zero unit wins, singular for 1 and plural above.
			if (year > 0) {
				if (year > 1) {
					sBuffer.append(year
							+ context.getString(R.string.Notice_years));
				} else {
					sBuffer.append(year
							+ context.getString(R.string.Notice_year));
				}
			} else if (month > 0) {
				if (month >= 12) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_year));
				} else {
					if (month > 1) {
						sBuffer.append(month
								+ context.getString(R.string.Notice_months));
					} else {
						sBuffer.append(month
								+ context.getString(R.string.Notice_month));
					}
				}
			} else if (day > 0) {
				if (day >= 31) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_month));

				} else {
					if (day > 1) {
						sBuffer.append(day
								+ context.getString(R.string.Notice_days));
					} else {
						sBuffer.append(day
								+ context.getString(R.string.Notice_day));
					}
				}
			} else if (hour > 0) {
				if (hour >= 24) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_day));

				} else {
					if (hour > 1) {
						sBuffer.append(hour
								+ context.getString(R.string.Notice_hours));
					} else {
						sBuffer.append(hour
								+ context.getString(R.string.Notice_hour));
					}
				}
			} else if (minute > 0) {
				if (minute >= 60) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_hour));
				} else {
					if (minute > 1) {
						sBuffer.append(minute
								+ context
										.getString(R.string.Notice_minutes));
					} else {
						sBuffer.append(minute
								+ context
										.getString(R.string.Notice_minute));
					}
				}
			} else if (mill > 0) {
				// Under a minute, seconds are printed with Notice_seconds for both 1 and more.
				if (mill >= 60) {
					sBuffer.append("1"
							+ context.getString(R.string.Notice_minute));
				} else {
					if (mill > 1) {
						sBuffer.append(mill
								+ context
										.getString(R.string.Notice_seconds));
					} else {
						sBuffer.append(mill
								+ context
										.getString(R.string.Notice_seconds));
					}
				}
			} else {
				// A time now or in the past gives Notice_Earlier.
				sBuffer.append(context.getString(R.string.Notice_Earlier));
			}
			returnString = sBuffer.toString();
		}
		
		return returnString;
	}

	/**
	 * A plain bag of view references for one bind. Fields stay null unless the branch that ran
	 * assigned them, so a listener may only use fields set in its own branch.
	 */
	private class ViewHolder {
		LinearLayout feedLinearLayout;
		RelativeLayout feedContentRelativeLayout;
		CircularImageView feedHeadphotoCircularImageView;
		TextView feedNameTextView;
		TextView feedLifetimeTextView;
		TextView feedViaTextView;
		TextView feedIntroduceTextView;
		TextView feedLocationTextView;
		ImageView feedLocationMapImageView;
		TextView feedNearByLocationTextView;
		ImageView feedLocationRadarImageView;
		RelativeLayout feedLocationRelativeLayout;
		View feedLocationBottomView;
		TextView feedMessageTextView;
		ImageView feedPhotoImageView;
		Button feedStatusButton;
		RelativeLayout feedPredictRelativeLayout;
		Button feedLinkbutton;
		RelativeLayout feedLinkRelativeLayout;
		Button feedLinkStatebutton;
		ImageView feedLinkImageView;
		Button feedLinkTitlebutton;
		LinearLayout feedLinkLinearLayout;
		View feedLinkBottomView;
		Button feedResponsebutton;
		View responseStatusView;
		ImageButton feedMoreImageButton;
		Button connectionTryAgainButton;
		Button feedLocationStatebutton;
		
		/**
		 * Used by the notice rows (kinds 9, 8, 7) for their single text.
		 */
		TextView titleTextView;
	}

	private String shortenUrl(String shortUrl) {
		// Only a prefix at index 0 is removed; a scheme later in the text is kept.
		if (shortUrl.indexOf("http://") == 0) {
			shortUrl = shortUrl.substring("http://".length(),
					shortUrl.length());
		}
		if (shortUrl.indexOf("https://") == 0) {
			shortUrl = shortUrl.substring("https://".length(),
					shortUrl.length());
		}
		// Cutting at '/' first also removes any query that follows the path.
		if (shortUrl.indexOf("/") >= 0) {
			shortUrl = shortUrl
					.substring(0, shortUrl.indexOf("/"));
		}
		if (shortUrl.indexOf("?") >= 0) {
			shortUrl = shortUrl
					.substring(0, shortUrl.indexOf("?"));
		}
		return shortUrl;
	}

	/**
	 * Returns a cached last-known fix without waiting for a new one. A short-lived listener is
	 * registered on the network provider and removed before returning. The network's last fix is
	 * read first, and the GPS provider's last fix is used only when that is null.
	 */
	public Location getLocation() {
		Location location = null;
		// The listener ignores every callback; it exists only to register and remove an update
		// request.
		LocationListener nwLocationListener = new LocationListener() {
			public void onStatusChanged(String provider,
					int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}

			public void onLocationChanged(Location location) {
			}
		};
		// Returns null when both providers are off, when neither has a fix, or when an exception
		// is caught, for example a SecurityException without location permission.
		try {
			final LocationManager locationManager = (LocationManager) this.context
					.getSystemService(Context.LOCATION_SERVICE);
			// getting GPS status
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// getting network status
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers disabled, nothing is requested and location stays null.
			if (isGPSEnabled || isNetworkEnabled){
				// First get location from Network Provider
				if (isNetworkEnabled) {
					// The request uses a 60-second interval and a 20-metre minimum distance.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							60000, 20,
							nwLocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}
				// if GPS is enabled and nothing was found yet, use the last GPS location
				if (isGPSEnabled) {
					// GPS is consulted only when the network gave no last-known fix.
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								60000, 20,
								nwLocationListener);
						Log.d("GPS", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
					}
				}
			}
			// removeUpdates runs on every path that reaches it, so the listener registered above
			// does not stay attached after this call.
			locationManager.removeUpdates(nwLocationListener);
		} catch (Exception e) {
			// The exception is printed and swallowed; callers see only a null result.
			e.printStackTrace();
		}
		// Callers must handle null; getView keeps the default zoom and skips the distance label in
		// that case.
		return location;
	}
}
