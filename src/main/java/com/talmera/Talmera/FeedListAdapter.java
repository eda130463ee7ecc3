/*
 * Turns each FeedList entry into one row of the feed list, choosing a layout by the entry's kind.
 * The kinds are status rows (footer, nothing new, loading guide, connection error), suggestion
 * cards, an update prompt, an introduction row, or a full post. A full post carries a countdown,
 * location, link preview, tagged message, photo, inline reply box and up to three reply previews.
 * getView inflates a fresh view on every call and sizes the post card by adding up heights as each
 * optional block is shown. The Context must be IndexActivity: its public fields (suggestions,
 * link-preview cache, reply draft, list view) are state shared between the two classes.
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
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Suppresses the lint warning for the toLowerCase and String.format calls below, which run with
 * the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class FeedListAdapter extends BaseAdapter {
	/**
	 * Built once from the context and reused for every row and for the more-actions overlay, so
	 * the overlay inflates with the same theme as the rows.
	 */
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list object itself, not a copy, so getCount and getView see later changes
	 * to it. The list view shows those changes only after notifyDataSetChanged, as the link-image
	 * listener below calls.
	 */
	private List<FeedList> feedlists=null;
    /**
     * Every use casts this to IndexActivity, so passing any other Context makes the first such
     * cast throw ClassCastException, usually during the first getView call.
     */
    private Context context;
    
	/**
	 * Stores the context and list and derives the inflater; it does no other setup, so the list
	 * may still be empty here.
	 */
	public FeedListAdapter(Context c, List<FeedList> feedlists) {
		this.inflater = LayoutInflater.from(c);
		this.feedlists = feedlists;
		this.context = c;
	}

	/**
	 * Row count is the size of the shared list; a null list would throw NullPointerException here.
	 */
	public int getCount() {
		return feedlists.size();
	}

	/**
	 * Returns the boxed position rather than the FeedList, so a caller of getItem receives an
	 * Integer equal to the position it passed and must read feedlists for the entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Row ids are the positions themselves, so the id of an entry changes whenever entries are
	 * inserted or removed above it.
	 */
	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Base for the clickable spans in post messages. getView subclasses it anonymously for user,
     * focus and beta tags and overrides onClick; this body only sets the drawing style.
     */
    public class NonUnderlinedClickableSpan extends ClickableSpan {
        /**
         * Draws with the TextPaint's linkColor, which the hosting TextView supplies; a
         * ForegroundColorSpan on the same range also sets a color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        	//不加下劃線
        	ds.setColor(ds.linkColor);
        	ds.setUnderlineText(false);
        }

		/**
		 * Does nothing in the base type; each span created in getView overrides it with its own
		 * target screen.
		 */
		@Override
		public void onClick(View widget) {
		}
    }
	
	/**
	 * Builds one row from scratch. convertView is ignored, so every call inflates a new layout and
	 * attaches new listeners. The branch is picked by the entry's kind: 99, 9, 8, 7, 1, 2, 3 and
	 * 111 have their own layouts, and every other kind gets the full post layout. Listeners
	 * capture position and look the entry up again when clicked, so they read whatever entry sits
	 * at that position at click time, not the one present when the row was built.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder per call, never stored on the view with setTag. It only groups the views
		// this call and its listeners touch, and each branch fills only the fields it uses.
		final ViewHolder viewHolder = new ViewHolder();
		View itemView;
		// Kind 99 is the bottom status row. When its name equals the download-more notice it shows
		// the earlier text with a spinning icon; any other name shows the end notice with no icon.
		if (feedlists.get(position).kind == 99) {
			itemView = inflater.inflate(R.layout.listviewitem_feed_down, null);
			TextView statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
			// The comparison is against the localized resource string, so the entry's feedname
			// must have been set from the same resource for the loading form to appear.
			if (feedlists.get(position).feedname.equals(this.context.getString(R.string.Notice_Download_more_feeds))) {
				statusTextView.setText(this.context.getString(R.string.Notice__earlier_));
				
				ImageView statusImageView = (ImageView) itemView.findViewById(R.id.statusImageView);
	        	statusImageView.setVisibility(View.VISIBLE);
	        	// The rotation starts as soon as the row is built and runs as long as this view
	        	// exists; a rebuilt row starts a new animation.
	        	Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_feed_status_loading);
	        	statusImageView.startAnimation(animation);
			} else {
				statusTextView.setText(this.context.getString(R.string.Notice__end_));
			}
		} else if (feedlists.get(position).kind == 9) {
			// Kind 9 is a gray notice taken from feedname, stretched to the full height of the
			// list.
			itemView = inflater.inflate(R.layout.listviewitem_no_new, null);
            viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.noNewTextView);            
	        viewHolder.titleTextView.setText(feedlists.get(position).feedname);
	        viewHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.grayColor));
	        ListView feedListView = ((IndexActivity) this.context).feedListView;
        	// Reads the list's current height so this row covers the visible area; before the list
        	// has been laid out getHeight returns 0, which gives a zero-height row.
        	int feedListViewHeight = feedListView.getHeight();
        	viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.noNewRelativeLayout);
        	viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
	        
		} else if (feedlists.get(position).kind == 8) {
			// Kind 8 is a full-height loading row that shows one of eight rotating guide texts,
			// each built from the saved user name and title strings. The view is disabled, and
			// isEnabled also returns false for kind 8.
			itemView = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			itemView.setEnabled(false);
            viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.loadingTextView);            
	        viewHolder.titleTextView.setText(feedlists.get(position).feedname);
	        viewHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.grayColor));
	        
	        // The same preference file, "UserDefaultGet", is read again for the reply hint further
	        // down; this branch both reads and writes it.
	        SharedPreferences settings = context.getSharedPreferences("UserDefaultGet",
	                Context.MODE_PRIVATE);
	        
	        // The stored index is used only when it is from 2 to 8. A value of 0 (never saved), 1,
	        // or anything above 8 shows guide 1.
	        int LoadingGuideIndex = 1;
	        if (settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8) {	        	
	        	LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
	        }
	        
	        // The guide 1 text is built before the switch so it stays in place for index 1 and for
	        // the default case.
	        String loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Friend));
	        // Indexes 2 to 8 each pick their own format string and arguments. Guides 2 to 5 take
	        // two title strings, and 6 to 8 take one.
	        switch (LoadingGuideIndex) {
	        	case 2:
	            	loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_2, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Friend), this.context.getString(R.string.Title_Plus_Find_contacts_friend));
	        		break;
	        	case 3:
	            	loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_3, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Share), this.context.getString(R.string.Title_Plus_Share_list));
	        		break;
	        	case 4:
	            	loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_4, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Share), this.context.getString(R.string.Title_Plus_Share_list));
	        		break;
	        	case 5:
	            	loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_5, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Share), this.context.getString(R.string.Title_Plus_Share_list));
	        		break;
	        	case 6:
	            	loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_6, settings.getString("UserName", ""), this.context.getString(R.string.Title_Set));
	        		break;
	        	case 7:
	            	loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_7, settings.getString("UserName", ""), this.context.getString(R.string.Title_Set));
	        		break;
	        	case 8:
	            	loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_8, settings.getString("UserName", ""), this.context.getString(R.string.Title_Set));
	        		break;
	        	default:
	        		break;
	        }
	        
	        TextView loadingGuideTextView = (TextView) itemView.findViewById(R.id.loadingGuideTextView);
	        loadingGuideTextView.setText(loadingGuideString);
	        // Saves the next index so the following build shows the next guide. Stored 8 shows
	        // guide 8 and saves 9; 9 is out of range, so the next build shows guide 1 and saves 2.
	        // Each getView call for this row advances it, including repeated draws of the same
	        // row.
	        LoadingGuideIndex++;
	        
        	SharedPreferences.Editor editor = settings.edit();
        	editor.putInt("LoadingGuideIndex", LoadingGuideIndex);	         
			// commit writes synchronously on the calling thread, which here is the UI thread
			// during list layout.
			editor.commit();
	        
	        ListView feedListView = ((IndexActivity) this.context).feedListView;
        	int feedListViewHeight = feedListView.getHeight();
        	viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.loadingRelativeLayout);
        	viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
	        
		} else if (feedlists.get(position).kind == 7) {
			// Kind 7 is a full-height connection-error notice. Its try-again button is made
			// visible and calls IndexActivity.feedTryAgainNetButton.
			itemView = inflater.inflate(R.layout.listviewitem_connection_error, null);
            viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.noNewTextView);            
	        viewHolder.titleTextView.setText(feedlists.get(position).feedname);
	        viewHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.grayColor));
        	viewHolder.connectionTryAgainButton = (Button) itemView.findViewById(R.id.connectionTryAgainButton);
	        viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
        	// The retry listener reaches the activity through the captured context and does not
        	// touch this row; the activity rebuilds the list as it sees fit.
        	viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				((IndexActivity) context).feedTryAgainNetButton();
    			}
    		});
        	
        	// Same full-height sizing as kind 9, applied to this layout's outer container.
        	ListView feedListView = ((IndexActivity) this.context).feedListView;
        	int feedListViewHeight = feedListView.getHeight();
        	viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.noNewRelativeLayout);
        	viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (feedlists.get(position).kind == 1) {
			// Kind 1 is a suggested-user card. The photo and the name open UserActivity for the
			// suggested user, the shuffle button steps through the activity's suggestions, and the
			// response button sends a friend invite.
			itemView = inflater.inflate(R.layout.listviewitem_maybe_friend, null);
            
            viewHolder.feedHeadphotoCircularImageView = (CircularImageView) itemView.findViewById(R.id.feedHeadphotoCircularImageView);
        	viewHolder.feedHeadphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// UserActivity receives name, id and photo source as strings; String.valueOf
    				// would turn a null field into the text "null" rather than throwing.
    				Intent intent = new Intent(context, UserActivity.class);
    				intent.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
    				intent.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
    				intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
    				context.startActivity(intent);
    			}
    		});
    		
	        // An empty photo source leaves the layout's default image. A non-empty one is loaded
	        // by the image loader from the small-photo path with the source appended.
	        if (feedlists.get(position).feedheadphotosrc.length() > 0) {
	        	ImageLoader.getInstance().displayImage("https://api.feedhost.example/photo_small/" + feedlists.get(position).feedheadphotosrc, viewHolder.feedHeadphotoCircularImageView);
            }
            
        	viewHolder.feedNameTextView = (TextView) itemView.findViewById(R.id.feedNameTextView);
        	viewHolder.feedNameTextView.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				Intent intent = new Intent(context, UserActivity.class);
    				intent.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
    				intent.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
    				intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
    				context.startActivity(intent);
    			}
    		});
	        viewHolder.feedNameTextView.setText(feedlists.get(position).feedname);
            
            // The message view is looked up and shown only when there is text, so empty text keeps
            // the visibility the layout gives it.
            if (feedlists.get(position).feedmessagetext.length() > 0) {
            	viewHolder.feedMessageTextView = (TextView) itemView.findViewById(R.id.feedMessageTextView);
            	viewHolder.feedMessageTextView.setText(feedlists.get(position).feedmessagetext);
            	viewHolder.feedMessageTextView.setVisibility(View.VISIBLE);
            }
            
            viewHolder.shuffleImageButton = (ImageButton) itemView.findViewById(R.id.shuffleImageButton);
	        viewHolder.shuffleImageButton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// Advances IndexActivity.maybeIndex and wraps it to 0 after the last
    				// suggestion: with three suggestions it goes 0, 1, 2, 0. shuffleMaybeSuggest
    				// then acts on the new index in the activity.
    				if (((IndexActivity) context).maybeJsonArray.length() > (((IndexActivity) context).maybeIndex + 1)) {
    					((IndexActivity) context).maybeIndex++;
    				} else {
    					((IndexActivity) context).maybeIndex = 0;
    				}
    				
    				((IndexActivity) context).shuffleMaybeSuggest();
    			}
    		});
	        
	        // With zero or one suggestion there is nothing to shuffle to, so the button is hidden;
	        // the test reads the activity's array each time the row is built.
	        if (((IndexActivity) this.context).maybeJsonArray.length() <= 1) {
        		viewHolder.shuffleImageButton.setVisibility(View.GONE);
        	} else {
        		viewHolder.shuffleImageButton.setVisibility(View.VISIBLE);
        	}
	        
			viewHolder.feedResponsebutton = (Button) itemView.findViewById(R.id.feedResponsebutton);
	        // A suggestion object string of "3" gets the agree-to-invite label; every other value
	        // gets the follow-and-invite label.
	        if (feedlists.get(position).getSuggestionObjectString().equals("3")) {
		        viewHolder.feedResponsebutton.setText(this.context.getString(R.string.Button_Agree_with_friend_invite));
	        } else {
	        	viewHolder.feedResponsebutton.setText(this.context.getString(R.string.Button_Follow_and_invite_to_be_friend));
	        }
	        
	        viewHolder.feedResponsebutton.setOnClickListener(new View.OnClickListener() {						    				
    			public void onClick(View v) {
    				// Disabled and grayed before the call so a second tap cannot send again. This
    				// branch never re-enables it, so it stays gray until getView builds the row
    				// again.
    				viewHolder.feedResponsebutton.setEnabled(false);
    				viewHolder.feedResponsebutton.setTextColor(context.getResources().getColor(R.color.grayColor));
    				((IndexActivity) context).inviteFriend(feedlists.get(position).getSuggestionIndex());
    			}
    		});
		} else if (feedlists.get(position).kind == 2) {
			// Kind 2 is a suggested-focus card. The name opens FocusActivity for that text, the
			// button calls addTag with the entry's suggestion index, and shuffling works as in the
			// user card.
			itemView = inflater.inflate(R.layout.listviewitem_maybe_focus, null);
            
        	viewHolder.feedNameTextView = (TextView) itemView.findViewById(R.id.feedNameTextView);
        	viewHolder.feedNameTextView.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				Intent intent = new Intent(context, FocusActivity.class);
    				intent.putExtra("FocusText", String.valueOf(feedlists.get(position).feedname));
    				context.startActivity(intent);
    			}
    		});
	        viewHolder.feedNameTextView.setText(feedlists.get(position).feedname);
	        
	        if (feedlists.get(position).feedmessagetext.length() > 0) {
            	viewHolder.feedMessageTextView = (TextView) itemView.findViewById(R.id.feedMessageTextView);
            	viewHolder.feedMessageTextView.setText(feedlists.get(position).feedmessagetext);
            	viewHolder.feedMessageTextView.setVisibility(View.VISIBLE);
            }
        	
        	// Shares the wrap-around rule of the user card because both kinds index into the same
        	// maybeJsonArray through maybeIndex.
        	viewHolder.shuffleImageButton = (ImageButton) itemView.findViewById(R.id.shuffleImageButton);
	        viewHolder.shuffleImageButton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				if (((IndexActivity) context).maybeJsonArray.length() > (((IndexActivity) context).maybeIndex + 1)) {
    					((IndexActivity) context).maybeIndex++;
    				} else {
    					((IndexActivity) context).maybeIndex = 0;
    				}
    				
    				((IndexActivity) context).shuffleMaybeSuggest();
    			}
    		});
	        
	        if (((IndexActivity) this.context).maybeJsonArray.length() <= 1) {
        		viewHolder.shuffleImageButton.setVisibility(View.GONE);
        	} else {
        		viewHolder.shuffleImageButton.setVisibility(View.VISIBLE);
        	}
	        
			viewHolder.feedResponsebutton = (Button) itemView.findViewById(R.id.feedResponsebutton);
			// The focus card always uses the add-and-follow label; unlike the user card it has no
			// alternative text.
			viewHolder.feedResponsebutton.setText(this.context.getString(R.string.Button_Add_and_began_to_focus_it));
	        
	        viewHolder.feedResponsebutton.setOnClickListener(new View.OnClickListener() {						    				
    			public void onClick(View v) {
    				// Same one-shot rule as the invite button: grayed and disabled before addTag,
    				// with no re-enable in this branch.
    				viewHolder.feedResponsebutton.setEnabled(false);
    				viewHolder.feedResponsebutton.setTextColor(context.getResources().getColor(R.color.grayColor));
    				((IndexActivity) context).addTag(feedlists.get(position).getSuggestionIndex());
    			}
    		});
		} else if (feedlists.get(position).kind == 3) {
			// Kind 3 reuses the focus card layout as an update prompt. It has no message text or
			// name click, and its button opens the download link from string resources.
			itemView = inflater.inflate(R.layout.listviewitem_maybe_focus, null);
            
        	viewHolder.feedNameTextView = (TextView) itemView.findViewById(R.id.feedNameTextView);
	        viewHolder.feedNameTextView.setText(feedlists.get(position).feedname);
        	viewHolder.shuffleImageButton = (ImageButton) itemView.findViewById(R.id.shuffleImageButton);
	        viewHolder.shuffleImageButton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				if (((IndexActivity) context).maybeJsonArray.length() > (((IndexActivity) context).maybeIndex + 1)) {
    					((IndexActivity) context).maybeIndex++;
    				} else {
    					((IndexActivity) context).maybeIndex = 0;
    				}
    				
    				((IndexActivity) context).shuffleMaybeSuggest();
    			}
    		});
	        
	        if (((IndexActivity) this.context).maybeJsonArray.length() <= 1) {
        		viewHolder.shuffleImageButton.setVisibility(View.GONE);
        	} else {
        		viewHolder.shuffleImageButton.setVisibility(View.VISIBLE);
        	}
	        
			viewHolder.feedResponsebutton = (Button) itemView.findViewById(R.id.feedResponsebutton);
	        
	        viewHolder.feedResponsebutton.setText(this.context.getString(R.string.Button_Update_and_try_new_feature));
	        
	        viewHolder.feedResponsebutton.setOnClickListener(new View.OnClickListener() {						    				
    			public void onClick(View v) {
    				viewHolder.feedResponsebutton.setEnabled(false);
    				viewHolder.feedResponsebutton.setTextColor(context.getResources().getColor(R.color.grayColor));
    				
    				// The link comes from a string resource and is opened with ACTION_VIEW, so the
    				// system picks the app that handles it.
    				Uri uri = Uri.parse(context.getString(R.string.Notice_Latest_version_download_link));
                	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                	context.startActivity(intent);
                	
                	// Re-enabled right after startActivity returns, so unlike the invite and focus
                	// buttons this one can be tapped again.
                	viewHolder.feedResponsebutton.setEnabled(true);
    			}
    		});
		} else if (feedlists.get(position).kind == 111) {
			// Kind 111 is an introduction row; tapping the text asks IndexActivity to show its
			// introduce-post button.
			itemView = inflater.inflate(R.layout.listviewitem_feed_introduce, null);
        	viewHolder.feedNameTextView = (TextView) itemView.findViewById(R.id.feedNameTextView);
        	viewHolder.feedNameTextView.setText(feedlists.get(position).feedname);
        	viewHolder.feedNameTextView.setOnClickListener(new View.OnClickListener() {						    				
    			public void onClick(View v) {
    				// The text is disabled only while showUserIntroducePostButton runs and is
    				// enabled again as soon as it returns.
    				viewHolder.feedNameTextView.setEnabled(false);
    				((IndexActivity) context).showUserIntroducePostButton();
    				viewHolder.feedNameTextView.setEnabled(true);
    			}
    		});
		} else {
			// Every other kind, including 0, is a full post. From here on feedHeightInt and
			// feedMarginTop grow as each optional block is shown, and feedHeightInt finally
			// becomes the content layout's height. Figures quoted below are the arguments passed
			// to TalmeraHelper.dipToPx.
			itemView = inflater.inflate(R.layout.listviewitem_feed, null);
			// A positive anonymous id hides the head photo and shows the first character of the
			// name instead, and the name is left without a click handler.
			if (feedlists.get(position).getFeedAnonymousId() > 0) {
				TextView feedHeadTextView = (TextView) itemView.findViewById(R.id.feedHeadTextView);
	            // The hex length of the first code point decides how many chars to take. 'A' is
	            // 41, two digits, so one char is shown. A code point of 0x10000 or above has five
	            // or more digits and is stored as a surrogate pair, so two chars are taken to keep
	            // it whole. The name must be non-empty or codePointAt throws.
	            String firstHexString = Integer.toHexString(feedlists.get(position).feedname.codePointAt(0));
	            if (firstHexString.length() < 5) {
	            	feedHeadTextView.setText(feedlists.get(position).feedname.substring(0, 1));
	            } else {
	            	feedHeadTextView.setText(feedlists.get(position).feedname.substring(0, 2));
	            }
	            
	            feedHeadTextView.setVisibility(View.VISIBLE);
	            
	            viewHolder.feedHeadphotoCircularImageView = (CircularImageView) itemView.findViewById(R.id.feedHeadphotoCircularImageView);
				viewHolder.feedHeadphotoCircularImageView.setVisibility(View.GONE);
			} else {
				// Posts that are not anonymous: the head photo opens the author's UserActivity and
				// loads the small photo when a source is set.
				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) itemView.findViewById(R.id.feedHeadphotoCircularImageView);
		        
		        if (feedlists.get(position).getFeedAnonymousId() > 0) {
			        viewHolder.feedHeadphotoCircularImageView.setImageResource(R.drawable.background_headphoto);
		        } else {
					viewHolder.feedHeadphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View v) {
		    				Intent intent = new Intent(context, UserActivity.class);
		    				intent.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
		    				intent.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
		    				intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
		    				context.startActivity(intent);
		    			}
		    		});
		    		
			        if (feedlists.get(position).feedheadphotosrc.length() > 0) {
			        	ImageLoader.getInstance().displayImage("https://api.feedhost.example/photo_small/" + feedlists.get(position).feedheadphotosrc, viewHolder.feedHeadphotoCircularImageView);
		            }
		        }
			}
			
			// The name view is filled for every post; only its click handler depends on anonymity.
			viewHolder.feedNameTextView = (TextView) itemView.findViewById(R.id.feedNameTextView);
			
			// Same rule as the head photo: the name opens the author's profile only when the
			// anonymous id is 0 or below.
			if (feedlists.get(position).getFeedAnonymousId() <= 0) {
		        viewHolder.feedNameTextView.setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				Intent intent = new Intent(context, UserActivity.class);
	    				intent.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
	    				intent.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
	    				intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
	    				context.startActivity(intent);
	    			}
	    		});
	        }
	        
	        viewHolder.feedNameTextView.setText(feedlists.get(position).feedname);
	        
	        // The introduce line is looked up and shown only for non-empty text.
	        if (feedlists.get(position).feedintroduce.length() > 0) {
	        	viewHolder.feedIntroduceTextView = (TextView) itemView.findViewById(R.id.feedIntroduceTextView);
	        	viewHolder.feedIntroduceTextView.setText(feedlists.get(position).feedintroduce);
	        	viewHolder.feedIntroduceTextView.setVisibility(View.VISIBLE);
	        }
	        
	        // The lifetime label and the more button are looked up here because both are used by
	        // every live and expired post alike.
	        viewHolder.feedLifetimeTextView = (TextView) itemView.findViewById(R.id.feedLifetimeTextView);
	        viewHolder.feedMoreImageButton = (ImageButton) itemView.findViewById(R.id.feedMoreImageButton);
	        
	        // Opens the more-actions overlay by inflating it into the activity's background
	        // layout, above the list. Each action, the cancel button and a tap on the backdrop
	        // remove the overlay again.
	        viewHolder.feedMoreImageButton.setOnClickListener(new View.OnClickListener() {						    				
				public void onClick(View v) {
					final RelativeLayout backgroundRelativeLayout = (RelativeLayout) ((IndexActivity) context).findViewById(R.id.IndexBackgroundRelativeLayout);
					// Inflated with attachToRoot false and then added, so the overlay gets layout
					// params from the background layout. The lookups that follow search the whole
					// background layout by id.
					backgroundRelativeLayout.addView(inflater.inflate(R.layout.dialog_feed_more_control, backgroundRelativeLayout, false));
					final LinearLayout feedMoreControlLinearLayout = (LinearLayout) backgroundRelativeLayout.findViewById(R.id.feedMoreControlLinearLayout);
					// Tapping the overlay's own container removes it, so a tap outside the buttons
					// closes it.
					feedMoreControlLinearLayout.setOnClickListener(new View.OnClickListener() {						    				
						public void onClick(View view) {
							ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
					// Delete stores the row in feedNowMoreControllRow first, so the value is in
					// place when deleteFeedList runs, and then removes the overlay.
					Button feedMoreControlDeleteButton = (Button) backgroundRelativeLayout.findViewById(R.id.feedMoreControlDeleteButton);
					feedMoreControlDeleteButton.setOnClickListener(new View.OnClickListener() {						    				
						public void onClick(View v) {
							((IndexActivity) context).feedNowMoreControllRow = position;
							((IndexActivity) context).deleteFeedList();
							ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
					// Delete is made visible only when feedusercontrol is 0, and report only when
					// it is not 0, so the code turns on one of the two for each post.
					if (feedlists.get(position).feedusercontrol == 0) {
	        			feedMoreControlDeleteButton.setVisibility(View.VISIBLE);
	        			feedMoreControlDeleteButton.setBackgroundResource(R.drawable.selector_more_control_report_background);
	        		}
					// Report opens ReportActivity with class "feed" and the post id as a string,
					// then closes the overlay.
					Button feedMoreControlReportButton = (Button) backgroundRelativeLayout.findViewById(R.id.feedMoreControlReportButton);
					feedMoreControlReportButton.setOnClickListener(new View.OnClickListener() {						    				
						public void onClick(View v) {
							Intent intent = new Intent(context, ReportActivity.class);
			    			intent.putExtra("ReportClass", "feed");
			    			intent.putExtra("ReportClassId", String.valueOf(feedlists.get(position).feedid));
			    			context.startActivity(intent);
			    			ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
					if (feedlists.get(position).feedusercontrol != 0) {
	        			feedMoreControlReportButton.setVisibility(View.VISIBLE);
	        		}
					// Cancel only removes the overlay and changes nothing else.
					Button feedMoreControlCancelButton = (Button) backgroundRelativeLayout.findViewById(R.id.feedMoreControlCancelButton);
					feedMoreControlCancelButton.setOnClickListener(new View.OnClickListener() {						    				
						public void onClick(View view) {
							ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
				}
			});
	        
            // Builds the short time label. While the post is still locked it counts down to the
            // open time; otherwise it counts down to the lifetime, in the largest whole unit.
            StringBuffer sb = new StringBuffer();
            
    		// lifetime and opentime hold Unix seconds as decimal strings; a non-numeric value
    		// makes parseLong throw NumberFormatException and the row fails to build.
    		long lifetimeLong = Long.parseLong(feedlists.get(position).feedlifetime);
    		long opentimeLong = Long.parseLong(feedlists.get(position).feedopentime);
    		// Unix seconds narrowed to int, matching the Integer.valueOf comparisons on the same
    		// time strings below.
    		int nowUnixTime = (int) (System.currentTimeMillis() / 1000L);
    		
    		long time;
    		
    		// The post counts as not yet open when now is before its open time and the open time
    		// differs from its creation time, so an open time equal to the creation time never
    		// counts as pending.
    		if (nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime())
                    && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())) {
	            time = (opentimeLong * 1000) - System.currentTimeMillis();
            	
            } else {
            	time = (lifetimeLong * 1000) - System.currentTimeMillis();
            }
    	    
            // Units are truncated separately from the same millisecond difference, with months
            // taken as 30 days and years as 12 such months. Example: 90 minutes left is 5,400,000
            // ms, giving 5400 seconds, 90 minutes and hour 1, with day, month and year 0. The hour
            // branch then shows 1 with the singular hour word.
            long mill = (long) Math.floor(time / 1000L);
    	    long minute = (long) Math.floor(time / 60L / 1000.0f);
    	    long hour = (long) Math.floor(time / 60L / 60L / 1000.0f);
    	    long day = (long) Math.floor(time / 24L / 60L / 60L / 1000.0f);
    	    long month = (long) Math.floor(time / 30L / 24L / 60L / 60L / 1000.0f);
    	    long year = (long) Math.floor(time / 12L / 30L / 24L / 60L / 60L / 1000.0f);
    	    
    	    // Tests run from years down to seconds, and the first unit above zero is shown with a
    	    // singular or plural word; the seconds branch uses the plural word for 1 as well.
    	    if (year > 0) {
    	    	if (year > 1){
    	    		sb.append(year + this.context.getString(R.string.Notice_years));
    	        } else {
    	        	sb.append(year + this.context.getString(R.string.Notice_year));
    	        }
    	    } else if (month > 0) {
    	    	if (month >= 12) {
    	    		sb.append("1" + this.context.getString(R.string.Notice_year));
    	    	} else if (month > 1){
    	    		sb.append(month + this.context.getString(R.string.Notice_months));
    	        } else {
    	        	sb.append(month + this.context.getString(R.string.Notice_month));
    	        }
    	    } else if (day > 0) {
    	    	if (day >= 31) {
    	    		sb.append("1" + this.context.getString(R.string.Notice_month));
    	    	} else if (day > 1) {
    	        	sb.append(day + this.context.getString(R.string.Notice_days));
    	    	} else {
    	        	sb.append(day + this.context.getString(R.string.Notice_day));
    	    	}
    	    } else if (hour > 0) {
    	    	if (hour >= 24) {
    	    		sb.append("1" + this.context.getString(R.string.Notice_day));
    	    	} else if (hour > 1) {
    	        	sb.append(hour + this.context.getString(R.string.Notice_hours));
    	    	} else {
    	        	sb.append(hour + this.context.getString(R.string.Notice_hour));
    	    	}
    	    } else if (minute > 0) {
    	    	if (minute >= 60L) {
    	    		sb.append("1" + this.context.getString(R.string.Notice_hour));
    	    	} else if (minute > 1) {
    	        	sb.append(minute + this.context.getString(R.string.Notice_minutes));
    	    	} else {
    	        	sb.append(minute + this.context.getString(R.string.Notice_minute));
    	    	}
    	    } else if (mill > 0) {
    	    	if (mill >= 60L) {
    	    		sb.append("1" + this.context.getString(R.string.Notice_minute));
    	    	} else if (mill > 1) {
    	        	sb.append(mill + this.context.getString(R.string.Notice_seconds));
    	    	} else {
    	        	sb.append(mill + this.context.getString(R.string.Notice_seconds));
    	    	}
    	    } else {
    	    	// With zero or negative time, a pending post shows the publish notice and any
    	    	// other post shows the delete notice.
    	    	if (nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime())
                        && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())) {
    	            sb.append(this.context.getString(R.string.Notice_Publish));
                } else {
                	sb.append(this.context.getString(R.string.Notice_Delete));
                }
    	    }
	        viewHolder.feedLifetimeTextView.setText(sb.toString());
	        // Tapping the label cycles through longer phrasings, choosing the next form from the
	        // current text. A plain countdown becomes "X to publish" or "X to delete"; "to
	        // publish" becomes the lifetime countdown "to delete"; "to delete" becomes time since
	        // creation plus the put word; the put form goes back to the plain countdown.
	        viewHolder.feedLifetimeTextView.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				String nowString = viewHolder.feedLifetimeTextView.getText().toString();
    				int feedStatusInt = 0;
    				StringBuffer sb = new StringBuffer();
    				
    				// Only the lifetime decides whether the label stays live. Once it has passed,
    				// the tap shows the delete notice and turns clicking off.
    				long lifetimeLong = Long.parseLong(feedlists.get(position).feedlifetime);
    	    		int nowUnixTime = (int) (System.currentTimeMillis() / 1000L);
    	    		
    	    		long time = (lifetimeLong * 1000) - System.currentTimeMillis();
    	    	    
    	    	    long seconds = (long) Math.floor(time / 1000L);
    	    	    
    	    	    if (seconds > 0) {
    					// feedStatusInt is 1 only for a post still waiting for its open time; it
    					// picks the open-time countdown in the two branches that can show one.
    					if (nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime())
    	                        && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())) {
    	    	        	feedStatusInt = 1;
    	                }
    	    			
    		    		// Order matters: the publish word is tested before the delete word, and
    		    		// both before the put word, so a text holding several of them takes the
    		    		// first match. Matching depends on these localized words appearing in the
    		    		// text the previous tap wrote.
    		    		if (nowString.indexOf(context.getString(R.string.Notice_publish)) > -1) {
    		    			sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(), false));
    		    			sb.append(context.getString(R.string.Notice__to_));
    		    			sb.append(context.getString(R.string.Notice_delete));
    		    		} else if (nowString.indexOf(context.getString(R.string.Notice_delete)) > -1) {
    		    			// countTimeAt with true measures time elapsed since creation, which is
    		    			// paired with the "ago" and put words.
    		    			sb.append(countTimeAt(feedlists.get(position).getFeedCreate(), true));
    		    			sb.append(context.getString(R.string.Notice__ago_));
    		    			sb.append(context.getString(R.string.Notice_put));
    		    		} else if (nowString.indexOf(context.getString(R.string.Notice_put)) > -1) {
    		    			// The put form returns to a bare countdown, to the open time while
    		    			// pending and to the lifetime otherwise, which restarts the cycle.
    		    			if (feedStatusInt == 1) {
    		    				sb.append(countTimeAt(feedlists.get(position).getFeedOpentime(), false));
    		    			} else {
    		    				sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(), false));
    		    			}
    		    		} else {
    		    			// Reached from the initial plain countdown, or from any text holding
    		    			// none of the three words.
    		    			if (feedStatusInt == 1) {
    		    				sb.append(countTimeAt(feedlists.get(position).getFeedOpentime(), false));
        		    			sb.append(context.getString(R.string.Notice__to_));
    	    	    			sb.append(context.getString(R.string.Notice_publish));
    		    			} else {
    		    				sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(), false));
        		    			sb.append(context.getString(R.string.Notice__to_));
    	    	    			sb.append(context.getString(R.string.Notice_delete));
    		    			}
    		    		}
    		    		
    	    	        viewHolder.feedLifetimeTextView.setText(sb.toString());
    	    	    } else {
    	    	    	sb.append(context.getString(R.string.Notice_Delete));
    	    	    	viewHolder.feedLifetimeTextView.setText(sb.toString());
    	    	    	viewHolder.feedLifetimeTextView.setClickable(false);
    	    	    }
    	        }
    		});
	        
	        // A non-zero status shows thumbs-up (U+1F44D) on the status button, replaced by
	        // thumbs-down (U+1F44E) when the status is 2; Character.toChars yields the surrogate
	        // pair these code points need.
	        if (this.feedlists.get(position).getFeedStatus() != 0) {
	        	viewHolder.feedStatusButton = (Button) itemView.findViewById(R.id.feedStatusButton);
		        viewHolder.feedStatusButton.setVisibility(View.VISIBLE);
		        String responseStatusButtonString = new String(Character.toChars(0x1F44D));
		        viewHolder.feedStatusButton.setText(responseStatusButtonString);
		        
        		if (this.feedlists.get(position).getFeedStatus() == 2) {
        			responseStatusButtonString = new String(Character.toChars(0x1F44E));
        			viewHolder.feedStatusButton.setText(responseStatusButtonString);
        		}
        	}
            
            // The lock icon shows once now is past the open time, and only for posts whose open
            // time differs from their creation time.
            if (nowUnixTime > Integer.valueOf(feedlists.get(position).getFeedOpentime())
                    && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())) {
            	viewHolder.feedLockImageView = (ImageView) itemView.findViewById(R.id.feedLockImageView);
            	viewHolder.feedLockImageView.setVisibility(View.VISIBLE);
            }
            
            viewHolder.feedResponsebutton = (Button) itemView.findViewById(R.id.feedResponsebutton);
            // The reply count and message icon appear only with at least one reply; the button
            // opens ResponseActivity whatever the count.
            if (feedlists.get(position).feedresponsecount > 0) {
            	viewHolder.feedResponsebutton.setText("" + feedlists.get(position).feedresponsecount);
            	Drawable img = this.context.getResources().getDrawable(R.drawable.button_is_message);
            	viewHolder.feedResponsebutton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
    		
    		// Sends the whole post as string extras so the reply screen can draw it without
    		// loading it again.
    		viewHolder.feedResponsebutton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				Intent intent = new Intent(context, ResponseActivity.class);
	    			intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
	    			// An anonymous post passes an empty head photo, so the reply screen does not
	    			// receive the author's photo source.
	    			if (feedlists.get(position).feedanonymousid > 0) {
	    				intent.putExtra("FeedUserHeadphoto", "");
	    			} else {
	    				intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
	    			}
	    			intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
	    			intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
	    			intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
	    			intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
					intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
					intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
					intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
					intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
					intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
					intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
					intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
					intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
					context.startActivity(intent);
    			}
    		});
    		
    		// Picks one read-permission icon and tag in priority order: bottle 5, focus
    		// participants 4, friends on a non-pier post or any contact 3, friends on a pier post
    		// 2, pier alone 1, otherwise 0. Example: a pier post with a contact participant and no
    		// focus gets 3, because the contact test comes before the pier tests.
    		boolean isTag = false, isFriend = false, isContact = false, isBottle = false;
    		
    		if (feedlists.get(position).feedbottle > 0) {
    			isBottle = true;
    		}
    		
    		if (feedlists.get(position).feedparticipantfocuscount > 0) {
    			isTag = true;
    		}
    		
    		// More than one participating user, or any beta participant, counts as friends.
    		if (feedlists.get(position).feedparticipantusercount > 1 || feedlists.get(position).feedparticipantbetacount > 0) {
    			isFriend = true;
    		}
    		
    		if (feedlists.get(position).feedparticipantcontactcount > 0) {
    			isContact = true;
    		}
    		
    		boolean isPier = feedlists.get(position).getFeedIsPier();
    			
    		final ImageButton feedParticipantPermissionImageButton = (ImageButton) itemView.findViewById(R.id.feedParticipantPermissionImageButton);
    		if (isBottle) {
    			feedParticipantPermissionImageButton.setTag(5);
    			feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_bottle);
    		} else if (isTag) {
    			feedParticipantPermissionImageButton.setTag(4);
    			feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_public);
    		} else if ((isFriend && !isPier) || isContact) {
    			feedParticipantPermissionImageButton.setTag(3);
    			feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_private);
    		} else if (isFriend && isPier) {
    			feedParticipantPermissionImageButton.setTag(2);
    			feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_secret);
    		} else if (isPier) {
    			feedParticipantPermissionImageButton.setTag(1);
    			feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_self_secret);
    		} else {
    			feedParticipantPermissionImageButton.setTag(0);
    			feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_self);
    		}
    		
    		// IndexActivity.feedReadPermissionButton receives the button, whose tag carries the
    		// level chosen above, and the row position.
    		feedParticipantPermissionImageButton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				((IndexActivity) context).feedReadPermissionButton(v, position);
    			}
    		});
            
            // A post whose lifetime has passed shows a square placeholder image instead of its
            // content. This branch skips location, link, message, photo, reply box and reply
            // previews.
            if (nowUnixTime > Integer.valueOf(feedlists.get(position).getFeedLifetime())) {
	            // Card height here is 110 plus the square side (screen width minus 20) plus 20;
	            // the image's top margin is 50 plus 20.
	            int feedHeightInt = TalmeraHelper.dipToPx(this.context, 110.0f);
	            int feedMarginTop = TalmeraHelper.dipToPx(this.context, 50.0f);
            
		    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    	int width = metrics.widthPixels;
            	int justPhotoHeight = TalmeraHelper.dipToPx(this.context, 20.0f);
            	if (feedlists.get(position).feedmessagetext.length() <= 0) {
            		justPhotoHeight = TalmeraHelper.dipToPx(this.context, 20.0f);
            	}
            	
            	viewHolder.feedPhotoImageView = (ImageView) itemView.findViewById(R.id.feedPhotoImageView);
		        // The image is a square whose side is the screen width in pixels minus 20
		        // converted; on a 1080-pixel screen where 20 converts to 60 the side is 1020.
		        viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx(this.context, 20.0f);
		        viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx(this.context, 20.0f);
		        RelativeLayout.LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
            	paramsFeedPhotoImageView.setMargins(0, (feedMarginTop + justPhotoHeight), 0, 0);
	            viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
	            // Adds the square side and its 20 of spacing to the base 110 to get the card
	            // height set below.
	            feedHeightInt = feedHeightInt + (width - TalmeraHelper.dipToPx(this.context, 20.0f)) + justPhotoHeight;
            	
            	// The shredder drawable marks an expired post; tapping it still opens
            	// ResponseActivity with the full post extras.
            	viewHolder.feedPhotoImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.background_shredder));
            	
            	viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				Intent intent = new Intent(context, ResponseActivity.class);
    	    			intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
    	    			if (feedlists.get(position).feedanonymousid > 0) {
    	    				intent.putExtra("FeedUserHeadphoto", "");
    	    			} else {
    	    				intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
    	    			}
    	    			intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
    	    			intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
    	    			intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
    	    			intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
						intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
						intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
						intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
						intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
						intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
						intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
						intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
						intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
						context.startActivity(intent);
        			}
        		});
            	
		        viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
		        
		        viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedContentRelativeLayout);	            
            	viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
            } else if ((nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime())
                    && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate()))) {
            	// A post still waiting for its open time gets the same square layout and tap
            	// target, with the shield drawable instead.
            	int feedHeightInt = TalmeraHelper.dipToPx(this.context, 110.0f);
	            int feedMarginTop = TalmeraHelper.dipToPx(this.context, 50.0f);
            
		    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    	int width = metrics.widthPixels;
            	int justPhotoHeight = TalmeraHelper.dipToPx(this.context, 20.0f);
            	if (feedlists.get(position).feedmessagetext.length() <= 0) {
            		justPhotoHeight = TalmeraHelper.dipToPx(this.context, 20.0f);
            	}
            	
            	viewHolder.feedPhotoImageView = (ImageView) itemView.findViewById(R.id.feedPhotoImageView);
		        viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx(this.context, 20.0f);
		        viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx(this.context, 20.0f);
		        RelativeLayout.LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
            	paramsFeedPhotoImageView.setMargins(0, (feedMarginTop + justPhotoHeight), 0, 0);
	            viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
	            feedHeightInt = feedHeightInt + (width - TalmeraHelper.dipToPx(this.context, 20.0f)) + justPhotoHeight;
            	
            	viewHolder.feedPhotoImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.background_shield));
            	
            	viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				Intent intent = new Intent(context, ResponseActivity.class);
    	    			intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
    	    			if (feedlists.get(position).feedanonymousid > 0) {
    	    				intent.putExtra("FeedUserHeadphoto", "");
    	    			} else {
    	    				intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
    	    			}
    	    			intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
    	    			intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
    	    			intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
    	    			intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
						intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
						intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
						intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
						intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
						intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
						intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
						intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
						intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
						context.startActivity(intent);
        			}
        		});
            	
		        viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
		        
		        viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedContentRelativeLayout);	            
            	viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
            } else {
            	// Posts that are open and still live: the optional blocks are built in display
            	// order (suggestion and source line first, then location, link, message and
            	// photo), each block's height added as it goes.
            	int fromHeight = 0;
        		boolean isFeedFrom = false;
        		String feedFromString = "";
            	int suggestionIndex=0;
        		int suggestionHeight = 0;
        		// A suggestion class of "user" or "focus" looks up its matching entry in the
        		// activity's suggestion array, and an empty class hides the suggestion block. Any
        		// other class, or no match, leaves the block as the layout defines it and adds no
        		// height.
        		if (feedlists.get(position).suggestionClass.length() > 0) {
					if (feedlists.get(position).suggestionClass.equals("user")) {
						for (int index=0;index<((IndexActivity) this.context).maybeJsonArray.length();index++) {
							// Entries are read by index so the matched index can be kept and later
							// passed to inviteFriend or addTag.
							JSONObject controlJsonObject = (JSONObject) ((IndexActivity) this.context).maybeJsonArray.opt(index);
							try {
								// Only entries of object type "1" are users; the first whose
								// user_id equals suggestionValue is used, and the break below
								// stops the loop.
								if (controlJsonObject.getString("object_type").equals("1")) {
									if (controlJsonObject.getString("user_id").equals(feedlists.get(position).suggestionValue)) {
										suggestionIndex = index;
										// The 120 is added to the photo's top margin and to the
										// scroll offset, but not to feedHeightInt.
										suggestionHeight = TalmeraHelper.dipToPx(this.context, 120.0f);
										
										TextView suggestionNameTextView = (TextView) itemView.findViewById(R.id.suggestionNameTextView);
										suggestionNameTextView.setText(feedlists.get(position).suggestionObjectString);
										TextView suggestionFromTextView = (TextView) itemView.findViewById(R.id.suggestionFromTextView);
										suggestionFromTextView.setText(feedlists.get(position).suggestionObjectFrom);
			    						
										CircularImageView suggestionHeadphotoCircularImageView = (CircularImageView) itemView.findViewById(R.id.suggestionHeadphotoCircularImageView);
			    						// The suggested user's photo is loaded and shown only when
			    						// a source is set; without one the view keeps the layout's
			    						// visibility.
			    						if (feedlists.get(position).suggestionObjectHeadphotoSrcString.length() > 0) {
			    				            ImageLoader.getInstance().displayImage("https://api.feedhost.example/photo_small/" + feedlists.get(position).suggestionObjectHeadphotoSrcString, suggestionHeadphotoCircularImageView);
			    				            suggestionHeadphotoCircularImageView.setVisibility(View.VISIBLE);
			    			            }
			    						// Photo, name and source line all open UserActivity for
			    						// the suggested user rather than for the post's author.
			    						suggestionHeadphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
			    			    			public void onClick(View v) {
			    			    				Intent intent = new Intent(context, UserActivity.class);
			    			    				intent.putExtra("UserText", String.valueOf(feedlists.get(position).suggestionObjectString));
			    			    				intent.putExtra("UserId", String.valueOf(feedlists.get(position).suggestionValue));
			    			    				intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).suggestionObjectHeadphotoSrcString));
			    			    				context.startActivity(intent);
			    			    			}
			    			    		});
			    						
			    						suggestionNameTextView.setOnClickListener(new View.OnClickListener() {
			    			    			public void onClick(View v) {
			    			    				Intent intent = new Intent(context, UserActivity.class);
			    			    				intent.putExtra("UserText", String.valueOf(feedlists.get(position).suggestionObjectString));
			    			    				intent.putExtra("UserId", String.valueOf(feedlists.get(position).suggestionValue));
			    			    				intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).suggestionObjectHeadphotoSrcString));
			    			    				context.startActivity(intent);
			    			    			}
			    			    		});
			    						
			    						suggestionFromTextView.setOnClickListener(new View.OnClickListener() {
			    			    			public void onClick(View v) {
			    			    				Intent intent = new Intent(context, UserActivity.class);
			    			    				intent.putExtra("UserText", String.valueOf(feedlists.get(position).suggestionObjectString));
			    			    				intent.putExtra("UserId", String.valueOf(feedlists.get(position).suggestionValue));
			    			    				intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).suggestionObjectHeadphotoSrcString));
			    			    				context.startActivity(intent);
			    			    			}
			    			    		});
			    						
										Button suggestionButton = (Button) itemView.findViewById(R.id.suggestionButton);
										// Here the invite label depends on the array entry's
										// related_type, whereas the kind 1 card reads the entry's
										// suggestion object string.
										if (controlJsonObject.getString("related_type").equals("3")) {
											suggestionButton.setText(this.context.getString(R.string.Button_Agree_with_friend_invite));
				    				    } else {
				    				    	suggestionButton.setText(this.context.getString(R.string.Button_Follow_and_invite_to_be_friend));
				    				    }
										
										// Copied into a final local so the click listener captures
										// the index this loop found.
										final int maybeObjectIndex = suggestionIndex;
										suggestionButton.setOnClickListener(new View.OnClickListener() {						    				
							    			public void onClick(View v) {
							    				CircularImageView suggestionHeadphotoCircularImageView = (CircularImageView) ((IndexActivity) context).findViewById(R.id.suggestionHeadphotoCircularImageView);
							    				suggestionHeadphotoCircularImageView.setEnabled(false);
							    				TextView suggestionNameTextView = (TextView) ((IndexActivity) context).findViewById(R.id.suggestionNameTextView);
							    				suggestionNameTextView.setEnabled(false);
							    				TextView suggestionFromTextView = (TextView) ((IndexActivity) context).findViewById(R.id.suggestionFromTextView);
							    				suggestionFromTextView.setEnabled(false);
							    				Button suggestionButton = (Button) v;
							    				suggestionButton.setEnabled(false);
							    				suggestionButton.setTextColor(context.getResources().getColor(R.color.grayColor));
							    				((IndexActivity) context).inviteFriend(maybeObjectIndex);
							    			}
							    		});
										// Marks that a source line is needed; the nearby and
										// bottle checks below can still overwrite its text.
										isFeedFrom = true;
										RelativeLayout suggestionOutsideRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.suggestionOutsideRelativeLayout);
										suggestionOutsideRelativeLayout.setVisibility(View.VISIBLE);
										feedFromString = this.context.getString(R.string.Notice_Public_feed_from__, feedlists.get(position).suggestionObjectString);
										break;
									}
								}
							} catch (JSONException e) {					
								// A missing or mistyped key on one entry is logged and the loop
								// moves on to the next entry.
								e.printStackTrace();
							}
						}
					} else if (feedlists.get(position).suggestionClass.equals("focus")) {
						for (int index=0;index<((IndexActivity) this.context).maybeJsonArray.length();index++) {
							JSONObject controlJsonObject = (JSONObject) ((IndexActivity) this.context).maybeJsonArray.opt(index);
							try {
								// Focus suggestions match object type "2" by tag_text and lead to
								// FocusActivity; they set no head-photo click.
								if (controlJsonObject.getString("object_type").equals("2")) {
									if (controlJsonObject.getString("tag_text").equals(feedlists.get(position).suggestionValue)) {
										suggestionIndex = index;
										suggestionHeight = TalmeraHelper.dipToPx(this.context, 120.0f);
										TextView suggestionNameTextView = (TextView) itemView.findViewById(R.id.suggestionNameTextView);
										suggestionNameTextView.setText(feedlists.get(position).suggestionObjectString);
										TextView suggestionFromTextView = (TextView) itemView.findViewById(R.id.suggestionFromTextView);
										suggestionFromTextView.setText(feedlists.get(position).suggestionObjectFrom);
			    						
										CircularImageView suggestionHeadphotoCircularImageView = (CircularImageView) itemView.findViewById(R.id.suggestionHeadphotoCircularImageView);
			    						if (feedlists.get(position).suggestionObjectHeadphotoSrcString.length() > 0) {
			    				            ImageLoader.getInstance().displayImage("https://api.feedhost.example/photo_small/" + feedlists.get(position).suggestionObjectHeadphotoSrcString, suggestionHeadphotoCircularImageView);
			    				            suggestionHeadphotoCircularImageView.setVisibility(View.VISIBLE);
			    			            }
			    						
			    						suggestionNameTextView.setOnClickListener(new View.OnClickListener() {
			    			    			public void onClick(View v) {
			    			    				Intent intent = new Intent(context, FocusActivity.class);
			    			    				intent.putExtra("FocusText", String.valueOf(feedlists.get(position).suggestionValue));
			    			    				context.startActivity(intent);
			    			    			}
			    			    		});
			    						
			    						suggestionFromTextView.setOnClickListener(new View.OnClickListener() {
			    			    			public void onClick(View v) {
			    			    				Intent intent = new Intent(context, FocusActivity.class);
			    			    				intent.putExtra("FocusText", String.valueOf(feedlists.get(position).suggestionValue));
			    			    				context.startActivity(intent);
			    			    			}
			    			    		});
			    						
										Button suggestionButton = (Button) itemView.findViewById(R.id.suggestionButton);
										suggestionButton.setText(this.context.getString(R.string.Button_Add_and_began_to_focus_it));
										
										final int maybeObjectIndex = suggestionIndex;
										suggestionButton.setOnClickListener(new View.OnClickListener() {						    				
							    			public void onClick(View v) {
										        TextView suggestionNameTextView = (TextView) ((IndexActivity) context).findViewById(R.id.suggestionNameTextView);
							    				suggestionNameTextView.setEnabled(false);
							    				TextView suggestionFromTextView = (TextView) ((IndexActivity) context).findViewById(R.id.suggestionFromTextView);
							    				suggestionFromTextView.setEnabled(false);
							    				Button suggestionButton = (Button) v;
							    				suggestionButton.setEnabled(false);
							    				suggestionButton.setTextColor(context.getResources().getColor(R.color.grayColor));
							    				((IndexActivity) context).addTag(maybeObjectIndex);
							    			}
							    		});
										isFeedFrom = true;
										RelativeLayout suggestionOutsideRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.suggestionOutsideRelativeLayout);
										suggestionOutsideRelativeLayout.setVisibility(View.VISIBLE);
										feedFromString = this.context.getString(R.string.Notice_Public_feed_from__, feedlists.get(position).suggestionObjectString);
										break;
									}
								}
							} catch (JSONException e) {					
								e.printStackTrace();
							}
						}
					}
		        } else {
		        	RelativeLayout suggestionOutsideRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.suggestionOutsideRelativeLayout);
		        	suggestionOutsideRelativeLayout.setVisibility(View.GONE);
		        }
        		
        		// Later assignments win: a bottle post shows the bottle source even if it is also
        		// nearby or suggested, and nearby replaces a suggestion's source text.
        		if (feedlists.get(position).fromNearbyLocation) {
        			isFeedFrom = true;
        			feedFromString = this.context.getString(R.string.Notice_Public_feed_from__nearby, feedlists.get(position).feedlocationname);
        		}
        		
        		if (feedlists.get(position).feedbottle > 0) {
        			isFeedFrom = true;
        			feedFromString = this.context.getString(R.string.Notice_post_from__bottle);
        		}
        		
        		// Any source sets fromHeight to 30, which, like suggestionHeight, goes into the
        		// photo margin and the scroll offset but not into feedHeightInt.
        		if (isFeedFrom) {        			
        			fromHeight = TalmeraHelper.dipToPx(this.context, 30.0f);
        			
        			TextView feedFromTextView = (TextView) itemView.findViewById(R.id.feedFromTextView);
        			feedFromTextView.setText(feedFromString);
        			
        			RelativeLayout feedFromOutsideRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedFromOutsideRelativeLayout);
        			feedFromOutsideRelativeLayout.setVisibility(View.VISIBLE);
        		} else {
        			RelativeLayout feedFromOutsideRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedFromOutsideRelativeLayout);
        			feedFromOutsideRelativeLayout.setVisibility(View.GONE);
        		}
            	// Starting values for a live post: 110 of card height and 50 of top margin, before
            	// any block is added.
            	int feedHeightInt = TalmeraHelper.dipToPx(this.context, 110.0f);
	            int feedMarginTop = TalmeraHelper.dipToPx(this.context, 50.0f);
            
		    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    	int width = metrics.widthPixels;
            	// The location block appears only when the post has a place name.
            	if (feedlists.get(position).feedlocationname.length() > 0) {            		
            		viewHolder.feedLocationRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedLocationRelativeLayout);
            		viewHolder.feedLinearLayout = (LinearLayout) itemView.findViewById(R.id.feedLinearLayout);
            		viewHolder.feedLocationTextView = (TextView) itemView.findViewById(R.id.feedLocationTextView);
            		viewHolder.feedNearByLocationTextView = (TextView) itemView.findViewById(R.id.feedNearByLocationTextView);
            		viewHolder.feedLocationStatebutton = (Button) itemView.findViewById(R.id.feedLocationStatebutton);
            		viewHolder.feedLocationRadarImageView = (ImageView) itemView.findViewById(R.id.feedLocationRadarImageView);
            		viewHolder.feedLocationMapImageView = (ImageView) itemView.findViewById(R.id.feedLocationMapImageView);
            		viewHolder.feedLocationBottomView = itemView.findViewById(R.id.feedLocationBottomView);
            		// 10 of spacing above the block on both running totals.
            		feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(this.context, 10.0f);
            		feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 10.0f);
            		boolean isHaveLocationMapImage = false;
            		// A static map is drawn only when the post has no photo, so a post with a
            		// photo shows its location as text only.
            		if (feedlists.get(position).feedphotosrc.length() == 0) {
        				Log.e("singleLinkContentItem", "image");
        				isHaveLocationMapImage = true;
    		        	// The viewer's last known location picks the zoom; without one the zoom
    		        	// stays at 13.
    		        	Location getLocation = getLocation();

    		        	float MAP_ZOOM_MAX = 21.0f;
    		        	float MAP_ZOOM_MIN = 0.0f;
	            	    // The map is requested at the screen width minus 60 wide and 200 high.
	            	    // MAP_SIZE is the smaller of the two and scales every zoom threshold.
	            	    float MAP_WIDTH = width - TalmeraHelper.dipToPx(this.context, 60.0f);
	            	    float MAP_HEIGHT = TalmeraHelper.dipToPx(this.context, 200.0f);
	            	    float MAP_SIZE = MAP_HEIGHT;
	            	    if (MAP_SIZE > MAP_WIDTH) {
	            	    	MAP_SIZE = MAP_WIDTH;
	            	    }
	            	    float zoomLevel = 13.0f;
	            	    
	            	    if (getLocation != null) {
		            	    // Spherical law of cosines, taking feedlocationx as the post's
		            	    // latitude and feedlocationy as its longitude. cosy plus sinyx is the
		            	    // cosine of the central angle, and times 6371 it gives kilometres.
		            	    double cosx1 = Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)));
		            	    double cosx2 = Math.cos(Math.toRadians(getLocation.getLatitude()));
		            	    double cosy = cosx1 * cosx2 * Math.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy)));
		    		        
		    		        double sinx1 = Math.sin(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)));
		    		        double sinx2 = Math.sin(Math.toRadians(getLocation.getLatitude()));
		    		        double sinyx = sinx1*sinx2;
		    		        
		    		        // great-circle distance in kilometres
		    		        double Dis = 6371.0 * Math.acos(cosy+sinyx);
		    		        
		    		        // Each threshold is a distance in km times MAP_SIZE * 0.004 / 3; the
		    		        // first one the distance is under picks the zoom, starting at 21 and
		    		        // stepping down by 1. Example: MAP_SIZE 600 gives a factor of 0.8. A 5
		    		        // km distance is above 3.5 * 0.8 = 2.8 but below 7 * 0.8 = 5.6, so
		    		        // zoom is 21 - 9 = 12.
		    		        if (Dis < (0.014 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX;
	                	    } else if (Dis < (0.025000000000000005 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 1.0f;
	                	    } else if (Dis < (0.05000000000000001 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 2.0f;
	                	    } else if (Dis < (0.10000000000000002 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 3.0f;
	                	    } else if (Dis < (0.20000000000000004 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 4.0f;
	                	    } else if (Dis < (0.250 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 5.0f;
	                	    } else if (Dis < (0.500 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 6.0f;
	                	    } else if (Dis < (1.000 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 7.0f;
	                	    } else if (Dis < (3.500 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 8.0f;
	                	    } else if (Dis < (7.000 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 9.0f;
	                	    } else if (Dis < (14.00 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 10.0f;
	                	    } else if (Dis < (25.00 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 11.0f;
	                	    } else if (Dis < (50.00 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 12.0f;
	                	    } else if (Dis < (100.0 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 13.0f;
	                	    } else if (Dis < (200.0 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 14.0f;
	                	    } else if (Dis < (350.0 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 15.0f;
	                	    } else if (Dis < (700.0 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 16.0f;
	                	    } else if (Dis < (1400.0 * MAP_SIZE * 0.004 / 3)) {
	                	    	zoomLevel = MAP_ZOOM_MAX - 17.0f;
	                	    } else {
	                	    	zoomLevel = MAP_ZOOM_MIN;
	                	    }
	                	    
	                	    // Keeps the level at 0 or above.
	                	    if (zoomLevel < MAP_ZOOM_MIN) {
	                	    	zoomLevel = MAP_ZOOM_MIN;
	                	    }
	            	    }
        				// The static map URL puts the post's coordinates at the center and on the
        				// marker and casts zoom and size to whole numbers. The marker color is
        				// R.color.mainColor with alpha masked off, as six uppercase hex digits:
        				// 0xFF3366CC becomes 3366CC. %7C is the URL-encoded pipe that separates
        				// marker settings.
        				String url = "http://maps.google.com/maps/api/staticmap?center=" + feedlists.get(position).feedlocationx + "," + feedlists.get(position).feedlocationy + "&zoom=" + (int) zoomLevel + "&size=" + (int) MAP_WIDTH + "x" + (int) MAP_HEIGHT + "&sensor=false&markers=icon:http://www.feedhost.example/susy/img/button_feed_located2x.png%7Csize:mid%7Ccolor:0x" + String.format("%06X", context.getResources().getColor(R.color.mainColor) & 0xFFFFFF) + "%7C" + feedlists.get(position).feedlocationx + "," + feedlists.get(position).feedlocationy;
				        // The image loader fetches the map asynchronously into the map view, so
				        // the row is laid out before the image arrives.
				        ImageLoader.getInstance().displayImage(url, viewHolder.feedLocationMapImageView);
				        viewHolder.feedLocationMapImageView.setVisibility(View.VISIBLE);
				        
				        // Tapping the map opens the same LocationActivity as tapping the location
				        // row below.
				        viewHolder.feedLocationMapImageView.setOnClickListener(new View.OnClickListener() {
				        	public void onClick(View v) {
			    				Intent intent = new Intent(context, LocationActivity.class);
								intent.putExtra("FeedLocationString", String.valueOf(feedlists.get(position).feedlocationname));
								intent.putExtra("FeedLocationX", String.valueOf(feedlists.get(position).feedlocationx));
								intent.putExtra("FeedLocationY", String.valueOf(feedlists.get(position).feedlocationy));
								intent.putExtra("FeedLocationDescription", feedlists.get(position).feedlocationdescription);
								intent.putExtra("FeedLocationTemp", feedlists.get(position).feedlocationtemp);
								intent.putExtra("FeedLocationIsNight", feedlists.get(position).feedlocationisnight);
			    				context.startActivity(intent);
			    			}
			    		});
				        // A map makes the location block 200 high and adds 150 to both totals.
				        viewHolder.feedLocationRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(this.context, 200.0f);
				        
				        feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(this.context, 150.0f);
		            	feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 150.0f);
        			}
            			
            		// The plain place name is set first; a weather description then replaces it
            		// with a richer form.
            		viewHolder.feedLocationTextView.setText(feedlists.get(position).getFeedLocationName());
            		
            		// With a weather description the text also carries the temperature, parsed
            		// with Integer.valueOf, so a non-integer temperature string throws
            		// NumberFormatException.
            		if (feedlists.get(position).feedlocationdescription.length() > 0) {
            			viewHolder.feedLocationTextView.setText(this.context.getString(R.string.Notice_Locationname_temp, feedlists.get(position).feedlocationname, Integer.valueOf(feedlists.get(position).feedlocationtemp)));
            			
            			// Lower-cased so the keyword tests match any capitalisation.
            			String checkLocationDescription = feedlists.get(position).feedlocationdescription.toLowerCase();
            			
            			// The order of these substring checks matters. "few clouds" must be tested
            			// before "clouds", which it contains, and the thunderstorm-with-rain case
            			// before plain thunderstorm. A description that matches nothing keeps the
            			// default icon and shows the raw description in the text instead.
            			if (checkLocationDescription.indexOf("snow") >= 0) {
            				viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_snow);
            			} else if (checkLocationDescription.indexOf("thunderstorm") >= 0 && (checkLocationDescription.indexOf("drizzle") >= 0 || checkLocationDescription.indexOf("rain") >= 0)) {
            				viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain_thunder);
            			} else if (checkLocationDescription.indexOf("thunderstorm") >= 0) {
            				viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_thunder);
            			} else if (checkLocationDescription.indexOf("drizzle") >= 0) {
            				viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_dizzle);
            			} else if (checkLocationDescription.indexOf("rain") >= 0) {
            				viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain);
            			} else if (checkLocationDescription.indexOf("few clouds") >= 0) {
            				if (feedlists.get(position).feedlocationisnight) {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_cloud);
            				} else {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_cloud);
            				}
            			} else if (checkLocationDescription.indexOf("clouds") >= 0) {
            				viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud);
            			} else if (checkLocationDescription.indexOf("clear") >= 0) {
            				if (feedlists.get(position).feedlocationisnight) {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon);
            				} else {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun);
            				}
            			} else if (checkLocationDescription.indexOf("haze") >= 0) {
            				if (feedlists.get(position).feedlocationisnight) {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_haze);
            				} else {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_haze);
            				}
            			} else if (checkLocationDescription.indexOf("mist") >= 0) {
            				if (feedlists.get(position).feedlocationisnight) {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_mist);
            				} else {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_mist);
            				}
            			} else if (checkLocationDescription.indexOf("fog") >= 0) {
            				if (feedlists.get(position).feedlocationisnight) {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_fog);
            				} else {
            					viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_fog);
            				}
            			} else {
            				viewHolder.feedLocationTextView.setText(this.context.getString(R.string.Notice_Locationname_temp_weather, feedlists.get(position).feedlocationname, Integer.valueOf(feedlists.get(position).feedlocationtemp), feedlists.get(position).feedlocationdescription));
            			}
            		}
            		
            		// For nearby posts the distance to the viewer is shown rounded up, in
            		// kilometres from 1 km and in metres below that: 2.1 km shows 3 km and 0.2345
            		// km shows 235 m. Without a known location nothing is shown.
            		if (feedlists.get(position).nearbyLocation) {
            			Location getLocation = getLocation();
            			if (getLocation != null) {
            				int DisLabel = 0;
            				double cosx1 = Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)));
	            	        double cosx2 = Math.cos(Math.toRadians(getLocation.getLatitude()));
	            	        double cosy = cosx1 * cosx2 * Math.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy)));
            		        
            		        double sinx1 = Math.sin(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)));
            		        double sinx2 = Math.sin(Math.toRadians(getLocation.getLatitude()));
            		        double sinyx = sinx1*sinx2;
            		        
            		        double Dis = 6371.0 * Math.acos(cosy+sinyx);
            		        String nearByLocationString;
            		        if (Dis >= 1) {
            		        	DisLabel = (int) Math.ceil(Dis);
            		        	nearByLocationString = this.context.getString(R.string.Notice_Nearby___, DisLabel, this.context.getString(R.string.Notice_kilometer));	
            		        } else {
            		        	DisLabel = (int) Math.ceil(Dis * 1000);
            		        	nearByLocationString = this.context.getString(R.string.Notice_Nearby___, DisLabel, this.context.getString(R.string.Notice_meter));
            		        }            		        
            		        viewHolder.feedNearByLocationTextView.setText(nearByLocationString);
            		        viewHolder.feedNearByLocationTextView.setVisibility(View.VISIBLE);
            			}
            		}         		
            		
            		// Pressing anywhere on the location row sets the text and weather icon to
            		// pressed. Returning false lets the click listener below still receive the
            		// tap.
            		viewHolder.feedLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            			public boolean onTouch(View v, MotionEvent event) {
            				switch(event.getAction()) {
        		    			case MotionEvent.ACTION_DOWN:
        		    				viewHolder.feedLocationTextView.setPressed(true);
                    				viewHolder.feedLocationStatebutton.setPressed(true);
    	    						break;
        		    			case MotionEvent.ACTION_UP:
        		    				viewHolder.feedLocationTextView.setPressed(true);
                    				viewHolder.feedLocationStatebutton.setPressed(false);
    	    						break;
        		    			default:
        		    				break;
        		    	    }
        		            return false;
        				}
        			});
            		
            		// Opens LocationActivity with name, coordinates and weather fields.
            		// Temperature and night flag are put in as their own field types here, not as
            		// strings as in the reply extras.
            		viewHolder.feedLinearLayout.setOnClickListener(new View.OnClickListener() {
            			public void onClick(View v) {            				
            				Intent intent = new Intent(context, LocationActivity.class);
							intent.putExtra("FeedLocationString", String.valueOf(feedlists.get(position).feedlocationname));
							intent.putExtra("FeedLocationX", String.valueOf(feedlists.get(position).feedlocationx));
							intent.putExtra("FeedLocationY", String.valueOf(feedlists.get(position).feedlocationy));
							intent.putExtra("FeedLocationDescription", feedlists.get(position).feedlocationdescription);
							intent.putExtra("FeedLocationTemp", feedlists.get(position).feedlocationtemp);
							intent.putExtra("FeedLocationIsNight", feedlists.get(position).feedlocationisnight);
		    				context.startActivity(intent);
		    			}
		    		});
		            
		            // The location row itself adds 50 to both totals.
		            feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(this.context, 50.0f);
		            feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 50.0f);
		            
		            viewHolder.feedLocationRelativeLayout.setVisibility(View.VISIBLE);
            		
            		// The radar icon is shown for any positive feedradar value.
            		if (feedlists.get(position).feedradar > 0) {
		            	viewHolder.feedLocationRadarImageView.setVisibility(View.VISIBLE);
	            	}
            		
            		// The bottom divider shows only when no map was drawn.
            		if (!isHaveLocationMapImage) {
	            		viewHolder.feedLocationBottomView.setVisibility(View.VISIBLE);
	            	}
            	}
            	
            	// linkContentHeight records how much the preview itself added, so the link block's
            	// top margin can be placed where the block began.
            	int linkContentHeight = 0;
            	if (feedlists.get(position).feedlinktext.length() > 0) {
            		viewHolder.feedLinkRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedLinkRelativeLayout);
            		viewHolder.feedLinkLinearLayout = (LinearLayout) itemView.findViewById(R.id.feedLinkLinearLayout);
            		viewHolder.feedLinkbutton = (Button) itemView.findViewById(R.id.feedLinkbutton);
            		viewHolder.feedLinkStatebutton = (Button) itemView.findViewById(R.id.feedLinkStatebutton);
            		viewHolder.feedLinkImageView = (ImageView) itemView.findViewById(R.id.feedLinkImageView);
            		viewHolder.feedLinkBottomView = itemView.findViewById(R.id.feedLinkBottomView);
            		viewHolder.feedLinkTitlebutton = (Button) itemView.findViewById(R.id.feedLinkTitlebutton);
            		// 10 of spacing for the link block.
            		feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(this.context, 10.0f);
            		feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 10.0f);
            		String LinkString = feedlists.get(position).feedlinktext;
            		String imageColorString = "";
            		final String LinkStringFinal = LinkString;
            		boolean isHaveLinkContentImage = false;
            		// IndexActivity.linkContentItem caches preview data per link text. The first
            		// time a link is seen on a post without a photo, an empty map is stored and
            		// parserHTML is called with the link. Until keys such as image or title appear
            		// in that map, the row shows only the shortened link.
            		if (((IndexActivity) this.context).linkContentItem.containsKey(LinkString)) {
            			// Previews are skipped for posts with a photo, in both the cached and the
            			// first-seen case.
            			if (feedlists.get(position).feedphotosrc.length() == 0) {
            				HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
            				singleLinkContentItem = ((IndexActivity) this.context).linkContentItem.get(LinkString);
            				// image_color holds the tone measured earlier, "white" or "black"; an
            				// empty value means it has not been measured yet.
            				if (singleLinkContentItem.containsKey("image_color")) {
            					imageColorString = singleLinkContentItem.get("image_color").toString();
            				}
            				if (singleLinkContentItem.containsKey("image")) {
            					Log.e("singleLinkContentItem", "image");
            					isHaveLinkContentImage = true;
            					// When the tone is known the image is only displayed. When it is
            					// not, a listener measures it once loaded and stores the result.
            					if (imageColorString.length() > 0) {
            						Log.e("singleLinkContentItem", "image_color have");
            						ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView);
            					} else {
            						Log.e("singleLinkContentItem", "image_color not have");
            						// Works out whether the image is light or dark behind the link
            						// text. It samples a strip 25 in from each side and 50 to 100
            						// down, scaled from screen to bitmap coordinates. It then
            						// stores "white" or "black" in the cache and refreshes the
            						// list so this row is built again with matching text colors.
            						ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView, new SimpleImageLoadingListener() {
            		                    @Override
            		                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            		                    	Display display = ((IndexActivity) context).getWindowManager().getDefaultDisplay();
            		                    	Point size = new Point();
            		                    	display.getSize(size);
            		                    	int width = size.x;
            		                    	int whiteValue = 230;//顏色允許的誤差值0=全黑，255=純白
            		                    	int whiteCount = 0;
            		                    	int blackCount = 0;
            		                    	Bitmap bitmap = ((BitmapDrawable) viewHolder.feedLinkImageView.getDrawable()).getBitmap();
            		                    	
            		                    	DisplayMetrics metrics = new DisplayMetrics();
                		    	    		((IndexActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        		
            		                    	// The scaled width is the bitmap width at the
            		                    	// display's density; the scaled height is computed but
            		                    	// not used.
            		                    	int xdpi = bitmap.getScaledWidth(metrics);
            		                    	bitmap.getScaledHeight(metrics);
            		                    	
            		                    	// pixl converts screen pixels to bitmap pixels: a
            		                    	// 540-wide scaled bitmap on a 1080-wide screen gives
            		                    	// 0.5.
            		                    	float pixl = xdpi / (float) width;
            		                    	
            		                    	// The sample spacing is about three screen pixels:
            		                    	// with pixl 0.5 the step is ceil(1.5) = 2 bitmap
            		                    	// pixels.
            		                    	int getPixl = (int) Math.ceil(pixl * 3);
            		                    	
            		                    	int getX = (int) (TalmeraHelper.dipToPx(context, 25.0f) * pixl);
            		                    	int getY = (int) (TalmeraHelper.dipToPx(context, 50.0f) * pixl);
            		                    	int getW = (int) ((width - TalmeraHelper.dipToPx(context, 25.0f) - TalmeraHelper.dipToPx(context, 25.0f)) * pixl);
            		                    	// The sample region in bitmap pixels: from 25 in at
            		                    	// the left to 25 in at the right, starting 50 down and
            		                    	// 50 tall, each multiplied by pixl.
            		                    	int getH = (int) (TalmeraHelper.dipToPx(context, 50.0f) * pixl);
            		                    	
            		                    	// The bounds check below skips any sample outside the bitmap,
            		                    	// so a small or oddly scaled image simply gives fewer samples.
            		                    	for (int sampleX = getX;sampleX < (getX + getW);sampleX = sampleX + getPixl) {
            		                    		for (int sampleY = getY;sampleY < (getY + getH);sampleY = sampleY + getPixl) {
            		                    			if (sampleX < bitmap.getWidth() && sampleY < bitmap.getHeight()) {
            		                    				int pixel = bitmap.getPixel(sampleX, sampleY);
    	            		                    		int redValue = Color.red(pixel);
    	            		                    	    int blueValue = Color.blue(pixel);
    	            		                    	    int greenValue = Color.green(pixel);
    	            		                    	    int alphaValue = Color.alpha(pixel);
    	            		                    	    // A sample is dark when red, green and blue are all
    	            		                    	    // at or below 230 and it is at least half opaque.
    	            		                    	    // Any other sample, including light or mostly
    	            		                    	    // transparent pixels, counts as white.
    	            		                    	    if(redValue <= whiteValue && greenValue <= whiteValue && blueValue <= whiteValue && alphaValue >= 128){
    	            		                    	    	blackCount++;
    	            		                    	    } else {
    	            		                    	    	whiteCount++;
    	            		                    	    }
            		                    			}
            		                    		}
            		                    	}
            		                    	
            		                    	// The cached map for this link is updated in place and
            		                    	// put back under the same key.
            		                    	HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
            		                    	singleLinkContentItem = ((IndexActivity) context).linkContentItem.get(LinkStringFinal);
            		                    	
            		                    	// Ties count as dark: equal counts store "black",
            		                    	// which later switches the link texts to their white
            		                    	// versions.
            		                    	if (whiteCount > blackCount) {
        		                    	    	singleLinkContentItem.put("image_color", "white");
        		                    	    	((IndexActivity) context).linkContentItem.put(LinkStringFinal, singleLinkContentItem);
        		                    	    } else {
        		                    	    	singleLinkContentItem.put("image_color", "black");
        		                    	    	((IndexActivity) context).linkContentItem.put(LinkStringFinal, singleLinkContentItem);
        		                    	    }
            		                    	
            		                    	((IndexActivity) context).feedListAdapter.notifyDataSetChanged();
            		                    }
            		                });
            					}
            					// An image preview opens the link through LinkButton with the post
            					// id, grows the block to 200 and adds 150 to both totals.
            					viewHolder.feedLinkImageView.setVisibility(View.VISIBLE);
            					viewHolder.feedLinkImageView.setOnClickListener(new View.OnClickListener() {
            						public void onClick(View v) {
            							((IndexActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
            						}
            					});
            					viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(this.context, 200.0f);
            					
            					feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(this.context, 150.0f);
            					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 150.0f);
            					linkContentHeight = TalmeraHelper.dipToPx(this.context, 150.0f);
            				}
            				// A title is shown as a button that opens the link; over a dark image
            				// it switches to the white text selector.
            				if (singleLinkContentItem.containsKey("title")) {
            					viewHolder.feedLinkTitlebutton.setText(singleLinkContentItem.get("title").toString());
            					if (imageColorString.length() > 0 && imageColorString.equals("black")) {
            						viewHolder.feedLinkTitlebutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
            					}
            					viewHolder.feedLinkTitlebutton.setVisibility(View.VISIBLE);
            					viewHolder.feedLinkTitlebutton.setOnClickListener(new View.OnClickListener() {
            						public void onClick(View v) {
            							((IndexActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
            						}
            					});
            					// A title with no image makes the block 100 high and adds 50.
            					if (!singleLinkContentItem.containsKey("image")) {
            						viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(this.context, 100.0f);
	    				            feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(this.context, 50.0f);
		            	            feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 50.0f);
		            	            linkContentHeight = TalmeraHelper.dipToPx(this.context, 50.0f);
            					}
            				}
            			}
            		} else {
            			if (feedlists.get(position).feedphotosrc.length() == 0) {
            				HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
            				((IndexActivity) this.context).linkContentItem.put(LinkString, singleLinkContentItem);
            				
            				((IndexActivity) this.context).parserHTML(LinkString);
            			}
            		}
            		
            		// Shows only the host part of the link; see shortenUrl.
            		viewHolder.feedLinkbutton.setText(shortenUrl(LinkString));
            		// A dark preview image switches the link text and its icon to white versions.
            		// The check uses the cached tone, so a build before the tone is measured keeps
            		// the default colors.
            		if (imageColorString.length() > 0 && imageColorString.equals("black")) {
    					viewHolder.feedLinkbutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
    					viewHolder.feedLinkStatebutton.setBackgroundResource(R.drawable.selector_button_link_white_touch);
    				}
		            RelativeLayout.LayoutParams feedLinkRelativeLayoutParams = (RelativeLayout.LayoutParams) viewHolder.feedLinkRelativeLayout.getLayoutParams();
		            // The top margin is the running margin minus what the preview added. Example
		            // with no location and a title-only preview: 50 + 10 + 50 = 110, minus 50,
		            // places the block at 60, where it began.
		            feedLinkRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx(this.context, 10.0f), (feedMarginTop - linkContentHeight), TalmeraHelper.dipToPx(this.context, 10.0f), 0);
		            viewHolder.feedLinkRelativeLayout.setLayoutParams(feedLinkRelativeLayoutParams);
            		
            		// Pressing the link row marks the link text and icon as pressed; returning
            		// false lets the click listener receive the tap.
            		viewHolder.feedLinkLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            			public boolean onTouch(View v, MotionEvent event) {
            				switch(event.getAction()) {
        		    			case MotionEvent.ACTION_DOWN:
                    				viewHolder.feedLinkbutton.setPressed(true);
                    				viewHolder.feedLinkStatebutton.setPressed(true);
    	    						break;
        		    			case MotionEvent.ACTION_UP:
                    				viewHolder.feedLinkbutton.setPressed(true);
                    				viewHolder.feedLinkStatebutton.setPressed(false);
    	    						break;
        		    			default:
        		    				break;
        		    	    }
        		            return false;
        				}
        			});
            		
            		viewHolder.feedLinkLinearLayout.setOnClickListener(new View.OnClickListener() {
            			public void onClick(View v) {            				
            				((IndexActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
		    			}
		    		});
		            
		            // The link row adds 50 to both totals.
		            feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(this.context, 50.0f);
		            feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 50.0f);
		            
		            viewHolder.feedLinkRelativeLayout.setVisibility(View.VISIBLE);
		            // A non-zero app value shows a via line; only app 1 gets a label and a click
		            // action.
		            if (feedlists.get(position).app != 0) {
		            	String viaObjectString = "";
		            	if (feedlists.get(position).app == 1) {
		            		viaObjectString = "Track";
		            	}
		            	
		            	viewHolder.feedViaTextView = (TextView) itemView.findViewById(R.id.feedViaTextView);
		            	
		            	viewHolder.feedViaTextView.setOnClickListener(new View.OnClickListener() {
		        			public void onClick(View v) {
		        				if (feedlists.get(position).app == 1) {
	    							// Tries the app's own URL scheme first. When
	    							// IndexActivity.isIntentAvailable reports no handler, the
	    							// intent is replaced with a fixed web address before starting.
	    							String viewStatus = "com.talmera.Track://";
									Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(viewStatus));
									if (!((IndexActivity) context).isIntentAvailable(context, browserIntent)) {
										viewStatus = "https://goo.gl/CD21jZ";
										browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(viewStatus));
									}
									context.startActivity(browserIntent);
		        				}
		        			}
		        		});
		    		    
	                    viewHolder.feedViaTextView.setText(this.context.getString(R.string.Notice_via__, viaObjectString));
            			// Over a dark preview image the via text also switches to a light
            			// selector.
            			if (imageColorString.length() > 0 && imageColorString.equals("black")) {
        					viewHolder.feedViaTextView.setTextColor(context.getResources().getColorStateList(R.color.selector_button_dark_white_touch));
        				}
	                    viewHolder.feedViaTextView.setVisibility(View.VISIBLE);
		            }
		            
		            // Without a preview image the link block gets its bottom divider.
		            if (!isHaveLinkContentImage) {
		            	Log.e("isHaveLinkContentImage", "is show feedLinkBottomView");
		            	viewHolder.feedLinkBottomView.setVisibility(View.VISIBLE);
		            }
            	}
            	
            	// Builds the message text: the post's own text plus at most one gray suffix, taken
            	// in order from the ocean message, the participant statuses, then the participant
            	// tags.
            	String messageTextString = feedlists.get(position).feedmessagetext;
            	String ParicipantOceanMessageString = "";
            	String ParicipantStatusString = feedlists.get(position).participantStatusItem;
            	// Comma-separated lists. An empty string stays an empty array, because splitting
            	// it would give one empty element.
            	String[] ParicipantStatusArray = new String[0];
            	if (ParicipantStatusString.length() > 0) {
	            	ParicipantStatusArray = ParicipantStatusString.split(",");
            	}
            	String ParicipantTagString = feedlists.get(position).participantTagItem;
            	String[] ParicipantTagArray = new String[0];
            	if (ParicipantTagString.length() > 0) {
	            	ParicipantTagArray = ParicipantTagString.split(",");
            	}
            	
            	// Unless this row is the one the activity has switched back to its own text
            	// (messageOceanIndexRow), a post with ocean text shows that text in place of
            	// feedmessagetext.
            	if (((IndexActivity) this.context).messageOceanIndexRow != position && feedlists.get(position).feedmessageocean.length() > 0) {            		
            		messageTextString = feedlists.get(position).feedmessageocean;
            		if (messageTextString.length() > 0) {
            			// A text longer than 30 chars gets the suffix on its own line after a CR
            			// LF.
            			if (messageTextString.length() > 30) {
	            			ParicipantOceanMessageString = "\r\n" + this.context.getString(R.string.Notice___about_ocean_message_);
            			} else {
            				ParicipantOceanMessageString = this.context.getString(R.string.Notice___about_ocean_message_);
            			}
    				} else {
    					ParicipantOceanMessageString = this.context.getString(R.string.Notice___about_ocean_message_);//關於海洋訊息分享
    				}
            		messageTextString = messageTextString + ParicipantOceanMessageString;
            	} else if (ParicipantStatusArray.length > 0) {
            		// Joins each status through Notice__status_: the first stands alone, middle
            		// ones follow Symbol_and_comma, and the last follows Notice__and_. For "a,b,c"
            		// that is S(a), comma, S(b), and, S(c); two items give S(a), and, S(b); one
            		// item is just S(a).
            		String ParicipantStatusArrayResultString = "";
		            for (int ParicipantStatusArrayIndex=0;ParicipantStatusArrayIndex<ParicipantStatusArray.length;ParicipantStatusArrayIndex++) {
		            	String singleParicipantStatusArrayString = ParicipantStatusArray[ParicipantStatusArrayIndex];
		            	if (ParicipantStatusArrayIndex == 0) {
		            		ParicipantStatusArrayResultString = this.context.getString(R.string.Notice__status_, singleParicipantStatusArrayString);
		            	} else {
		            		if (ParicipantStatusArrayIndex == (ParicipantStatusArray.length-1)) {
		            			ParicipantStatusArrayResultString = ParicipantStatusArrayResultString + this.context.getString(R.string.Notice__and_) + this.context.getString(R.string.Notice__status_, singleParicipantStatusArrayString);
			            	} else {
			            		ParicipantStatusArrayResultString = ParicipantStatusArrayResultString + this.context.getString(R.string.Symbol_and_comma) + this.context.getString(R.string.Notice__status_, singleParicipantStatusArrayString);
			            	}
		            	}
		            }
		            
            		ParicipantStatusString = ParicipantStatusArrayResultString;
            		// The joined list is wrapped in the about-status text and a full stop; with no
            		// message the post-is-about form is used instead.
            		if (messageTextString.length() > 0) {
            			if (messageTextString.length() > 30) {
            				ParicipantStatusString = "\r\n" + this.context.getString(R.string.Notice___about_status_) + ParicipantStatusString + this.context.getString(R.string.Symbol_full_stop);
            			} else {
            				ParicipantStatusString = this.context.getString(R.string.Notice___about_status_) + ParicipantStatusString + this.context.getString(R.string.Symbol_full_stop);
            			}
    				} else {
    					ParicipantStatusString = this.context.getString(R.string.Notice_Post_is_about_status_) + ParicipantStatusString + this.context.getString(R.string.Symbol_full_stop);
    				}
            		messageTextString = messageTextString + ParicipantStatusString;
            	} else if (ParicipantTagArray.length > 0) {
            		// Tags are joined exactly like statuses, with Notice__tag_ around each.
            		String ParicipantTagArrayResultString = "";            
            		for (int ParicipantTagArrayIndex=0;ParicipantTagArrayIndex<ParicipantTagArray.length;ParicipantTagArrayIndex++) {
            			String singleParicipantTagArrayString = ParicipantTagArray[ParicipantTagArrayIndex];
		            	if (ParicipantTagArrayIndex == 0) {
		            		ParicipantTagArrayResultString = this.context.getString(R.string.Notice__tag_, singleParicipantTagArrayString);
		            	} else {
		            		if (ParicipantTagArrayIndex == (ParicipantTagArray.length-1)) {
		            			ParicipantTagArrayResultString = ParicipantTagArrayResultString + this.context.getString(R.string.Notice__and_) + this.context.getString(R.string.Notice__tag_, singleParicipantTagArrayString);
		            		} else {
		            			ParicipantTagArrayResultString = ParicipantTagArrayResultString + this.context.getString(R.string.Symbol_and_comma) + this.context.getString(R.string.Notice__tag_, singleParicipantTagArrayString);
		            		}
		            	}
            		}
            		
            		ParicipantTagString = ParicipantTagArrayResultString;
            		if (messageTextString.length() > 0) {
            			if (messageTextString.length() > 30) {
            				ParicipantTagString = "\r\n" + this.context.getString(R.string.Notice___about_tag_) + ParicipantTagString + this.context.getString(R.string.Symbol_full_stop);
            			} else {
            				ParicipantTagString = this.context.getString(R.string.Notice___about_tag_) + ParicipantTagString + this.context.getString(R.string.Symbol_full_stop);
            			}
    				} else {
    					ParicipantTagString = this.context.getString(R.string.Notice_Post_is_about_tag_) + ParicipantTagString + this.context.getString(R.string.Symbol_full_stop);//本訊息是關於標籤分享
    				}
            		messageTextString = messageTextString + ParicipantTagString;
            	}
            	
            	// Only a non-empty message adds the message block, with 10 of spacing first.
            	if (messageTextString.length() > 0) {
	            	feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 10.0f);
	            	// Pier posts with their own text get a button that toggles between original
	            	// and ocean text. It is tagged with the position, sits at the running margin
	            	// and adds 15.
	            	if (feedlists.get(position).getFeedIsPier() && feedlists.get(position).feedmessagetext.length() > 0) {
	            		Button messageOceanButton = (Button) itemView.findViewById(R.id.messageOceanButton);
		            	// The label shows the return action on the row whose original text is
		            	// showing, and the check action on the others.
		            	if (((IndexActivity) this.context).messageOceanIndexRow == position) {
		            		messageOceanButton.setText(this.context.getString(R.string.Button_Return_message));
		            	} else {
		            		messageOceanButton.setText(this.context.getString(R.string.Button_Check_message));
		            	}
		            	messageOceanButton.setTag(position);
		            	messageOceanButton.setOnClickListener(new View.OnClickListener() {
		            		public void onClick(View v) {
		    					((IndexActivity) context).messageOceanButton((Button) v);
		    				}
		    			});
		            	messageOceanButton.setVisibility(View.VISIBLE);
		            	RelativeLayout.LayoutParams paramsMessageOceanButton = (RelativeLayout.LayoutParams) messageOceanButton.getLayoutParams();
		            	paramsMessageOceanButton.setMargins(TalmeraHelper.dipToPx(this.context, 15.0f), feedMarginTop, TalmeraHelper.dipToPx(this.context, 15.0f), 0);
		            	messageOceanButton.setLayoutParams(paramsMessageOceanButton);
		            	feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 15.0f);
		            	feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(this.context, 15.0f);
	            	}
	            	viewHolder.feedMessageTextView = (TextView) itemView.findViewById(R.id.feedMessageTextView);
	            	// The message height comes from TalmeraHelper.getHeight, given the text, a
	            	// size of 16 through spToPx, and a width of the screen minus 30, 25, 20 and
	            	// 20.
	            	int messageTextHeight = TalmeraHelper.getHeight(this.context, messageTextString, (int) TalmeraHelper.spToPx(this.context, 16.0f), (width - TalmeraHelper.dipToPx(this.context, 30.0f) - TalmeraHelper.dipToPx(this.context, 25.0f) - TalmeraHelper.dipToPx(this.context, 20.0f) - TalmeraHelper.dipToPx(this.context, 20.0f)));
	            	// Without the ocean button, 30 more is reserved below the text.
	            	if (!(feedlists.get(position).getFeedIsPier() && feedlists.get(position).feedmessagetext.length() > 0)) {
	            		messageTextHeight = messageTextHeight + TalmeraHelper.dipToPx(this.context, 30.0f);
	            	}
	            	viewHolder.feedMessageTextView.getLayoutParams().height = messageTextHeight;
	            	RelativeLayout.LayoutParams paramsFeedMessageTextView = (RelativeLayout.LayoutParams) viewHolder.feedMessageTextView.getLayoutParams();
	            	paramsFeedMessageTextView.setMargins(TalmeraHelper.dipToPx(this.context, 15.0f), feedMarginTop, TalmeraHelper.dipToPx(this.context, 15.0f), 0);
		            viewHolder.feedMessageTextView.setLayoutParams(paramsFeedMessageTextView);
		            // The message height plus 5 goes onto both totals.
		            feedHeightInt = feedHeightInt + messageTextHeight + TalmeraHelper.dipToPx(this.context, 5.0f);
		            feedMarginTop = feedMarginTop + messageTextHeight + TalmeraHelper.dipToPx(this.context, 5.0f);
	            	viewHolder.feedMessageTextView.setText(messageTextString);
	            	// A text-only post, with no place and no photo, gets 30 more.
	            	if (feedlists.get(position).feedlocationname.length() == 0 && feedlists.get(position).feedphotosrc.length() == 0) {
	            		feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 30.0f);
	            		feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(this.context, 30.0f);
	            	}
	            	
	            	String originalMessageString;
	            	String[] hashTagValueArray;
	            	String[] hashTagTextArray;
	            	String hashTagFocusString;
	            	String hashTagUserTextString;
	            	String hashTagUserIdString;
	            	String hashTagBetaTextString;
	            	String hashTagBetaIdString;
	            	
	            	SpannableStringBuilder sbs;
	            	
	            	// Reads the text back from the view so span offsets match exactly what was
	            	// set.
	            	originalMessageString = viewHolder.feedMessageTextView.getText().toString();
        			// hashTagValue and hashTagText are parallel comma lists: entry i of the value
        			// list describes entry i of the text list. The value list needs at least as
        			// many entries as the text list, or the index access throws
        			// ArrayIndexOutOfBoundsException.
        			hashTagValueArray = feedlists.get(position).hashTagValue.split(",");
        			hashTagTextArray = feedlists.get(position).hashTagText.split(",");
            		
            		sbs = new SpannableStringBuilder(originalMessageString);
            		
	            	// Each tag is linked at its first occurrence only; later occurrences stay
	            	// plain.
	            	for (int hashTagIndex=0;hashTagIndex<hashTagTextArray.length;hashTagIndex++) {
	            		if (originalMessageString.indexOf(hashTagTextArray[hashTagIndex]) >= 0) {
	            			// The marker in the value picks the target: "@" a user, "#" a focus,
	            			// "$" a beta. The text must appear in the message with the same marker
	            			// in front of it.
	            			if (hashTagValueArray[hashTagIndex].indexOf("@") > -1) {
			        			if (originalMessageString.indexOf("@" + hashTagTextArray[hashTagIndex]) >= 0) {
			        				final String hashTagUserTextFinalString;
			        				final String hashTagUserIdFinalString;
			            			hashTagUserTextString = hashTagTextArray[hashTagIndex];
			            			// The id is the value without its first char, so "@42" gives
			            			// 42.
			            			hashTagUserIdString = hashTagValueArray[hashTagIndex].substring(1);
			            			hashTagUserTextFinalString = hashTagUserTextString;
			            			hashTagUserIdFinalString = hashTagUserIdString;
			            			int mainColorInt = this.context.getResources().getColor(R.color.mainColor);
			            			ForegroundColorSpan mainFCS = new ForegroundColorSpan(mainColorInt);
			        				int searchLoc = originalMessageString.indexOf("@" + hashTagUserTextString);
			        				// Removes the marker from the builder so the link shows the
			        				// bare name. Example: "hi @Ann" with text Ann becomes "hi
			        				// Ann", and both spans cover offsets 3 to 6.
			        				sbs.delete(searchLoc, searchLoc + 1);
			        				// The span opens UserActivity with the tag text and id; it
			        				// carries no photo source, unlike the profile clicks above.
			        				sbs.setSpan(new NonUnderlinedClickableSpan() {
			        		            @Override
			        		            public void onClick(View widget) {
			        		            	Intent intent = new Intent(context, UserActivity.class);
						    				intent.putExtra("UserText", hashTagUserTextFinalString);
						    				intent.putExtra("UserId", hashTagUserIdFinalString);
						    				context.startActivity(intent);
			        		            }
			        		        }, searchLoc, searchLoc + hashTagUserTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        				sbs.setSpan(mainFCS, searchLoc, searchLoc + hashTagUserTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        				// The plain copy is refreshed from the builder after each
			        				// deletion, so the next indexOf uses the shifted offsets.
			        				originalMessageString = sbs.toString();
			        			}
		        			} else if (hashTagValueArray[hashTagIndex].indexOf("#") > -1) {
			        			// Focus tags use the link color and open FocusActivity with the
			        			// tag text only.
			        			if (originalMessageString.indexOf("#" + hashTagTextArray[hashTagIndex]) >= 0) {
			        				final String hashTagFocusFinalString;
			            			hashTagFocusString = hashTagTextArray[hashTagIndex];
			            			hashTagFocusFinalString = hashTagFocusString;
			            			int linkColorInt = this.context.getResources().getColor(R.color.linkColor);
			            			ForegroundColorSpan linkFCS = new ForegroundColorSpan(linkColorInt);
			        				int searchLoc = originalMessageString.indexOf("#" + hashTagFocusString);
			        				sbs.delete(searchLoc, searchLoc + 1);
			        				sbs.setSpan(new NonUnderlinedClickableSpan() {
			        		            @Override
			        		            public void onClick(View widget) {
			        		            	Intent intent = new Intent(context, FocusActivity.class);
						    				intent.putExtra("FocusText", hashTagFocusFinalString);
						    				context.startActivity(intent);
			        		            }
			        		        }, searchLoc, searchLoc + hashTagFocusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        				sbs.setSpan(linkFCS, searchLoc, searchLoc + hashTagFocusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        				originalMessageString = sbs.toString();
			        			}
		        			} else if (hashTagValueArray[hashTagIndex].indexOf("$") > -1) {
			        			// Beta tags use the beta color and open BetaActivity, taking the
			        			// id from the value the same way users do.
			        			if (originalMessageString.indexOf("$" + hashTagTextArray[hashTagIndex]) >= 0) {
			        				final String hashTagBetaTextFinalString;
			        				final String hashTagBetaIdFinalString;
			            			hashTagBetaTextString = hashTagTextArray[hashTagIndex];
			            			hashTagBetaIdString = hashTagValueArray[hashTagIndex].substring(1);
			            			hashTagBetaTextFinalString = hashTagBetaTextString;
			            			hashTagBetaIdFinalString = hashTagBetaIdString;
			            			int betaColorInt = this.context.getResources().getColor(R.color.betaColor);
			            			ForegroundColorSpan betaFCS = new ForegroundColorSpan(betaColorInt);
			        				int searchLoc = originalMessageString.indexOf("$" + hashTagBetaTextString);
			        				sbs.delete(searchLoc, searchLoc + 1);
			        				sbs.setSpan(new NonUnderlinedClickableSpan() {
			        		            @Override
			        		            public void onClick(View widget) {
			        		            	Intent intent = new Intent(context, BetaActivity.class);
						    				intent.putExtra("BetaText", hashTagBetaTextFinalString);
						    				intent.putExtra("BetaId", hashTagBetaIdFinalString);
						    				context.startActivity(intent);
			        		            }
			        		        }, searchLoc, searchLoc + hashTagBetaTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        				sbs.setSpan(betaFCS, searchLoc, searchLoc + hashTagBetaTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        				originalMessageString = sbs.toString();
			        			}
		        			}
	            		}
	            	}
	            		
            		// Grays the suffix chosen earlier by finding it in the final text; the
            		// conditions repeat the choice made when the suffix was appended.
            		if (ParicipantOceanMessageString.length() > 0 && ((IndexActivity) this.context).messageOceanIndexRow != position && feedlists.get(position).feedmessageocean.length() > 0) {	            			
    					int statusColorInt = this.context.getResources().getColor(R.color.grayColor);
            			ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
        				int searchLoc = originalMessageString.indexOf(ParicipantOceanMessageString);
        				sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantOceanMessageString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            		} else if (ParicipantStatusString.length() > 0 && (((IndexActivity) this.context).messageOceanIndexRow == position || feedlists.get(position).feedmessageocean.length() <= 0)) {
        				int statusColorInt = this.context.getResources().getColor(R.color.grayColor);
            			ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
        				int searchLoc = originalMessageString.indexOf(ParicipantStatusString);
        				sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantStatusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            		} else if (ParicipantTagString.length() > 0 && (((IndexActivity) this.context).messageOceanIndexRow == position || feedlists.get(position).feedmessageocean.length() <= 0)) {
            			int statusColorInt = this.context.getResources().getColor(R.color.grayColor);
            			ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
        				int searchLoc = originalMessageString.indexOf(ParicipantTagString);
        				sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantTagString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            		}

	            	// The builder, not the plain string, is set so the spans survive;
	            	// LinkMovementMethod is what lets the clickable spans respond to taps.
	            	viewHolder.feedMessageTextView.setText(sbs);
	            	viewHolder.feedMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
	            	viewHolder.feedMessageTextView.setVisibility(View.VISIBLE);
            	}
            	
            	// A live post with a photo gets a square image, the screen width minus 20 on a
            	// side, loaded from the medium square path.
            	if (feedlists.get(position).feedphotosrc.length() > 0) {
	            	int justPhotoHeight = TalmeraHelper.dipToPx(this.context, 20.0f);
	            	if (feedlists.get(position).feedmessagetext.length() <= 0) {
	            		justPhotoHeight = TalmeraHelper.dipToPx(this.context, 20.0f);
	            	}
	            	
	            	viewHolder.feedPhotoImageView = (ImageView) itemView.findViewById(R.id.feedPhotoImageView);	            	
			        viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx(this.context, 20.0f);
			        viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx(this.context, 20.0f);
			        RelativeLayout.LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
			        // A post with no text gets 10 more before the photo.
			        if (feedlists.get(position).feedmessagetext.length() == 0) {
			        	feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(this.context, 10.0f);
		            }
	            	// The top margin adds suggestionHeight and fromHeight, which the running
	            	// margin does not carry.
	            	paramsFeedPhotoImageView.setMargins(0, (feedMarginTop + justPhotoHeight + suggestionHeight + fromHeight), 0, 0);
		            viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
		            // The photo side plus 20 is added to the card height.
		            feedHeightInt = feedHeightInt + (width - TalmeraHelper.dipToPx(this.context, 20.0f)) + justPhotoHeight;
	            	ImageLoader.getInstance().displayImage("https://api.feedhost.example/photo_medium/square" + feedlists.get(position).feedphotosrc, viewHolder.feedPhotoImageView);
	            	viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() {
	        			public void onClick(View v) {
	        				Intent intent = new Intent(context, ResponseActivity.class);
	    	    			intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
	    	    			if (feedlists.get(position).feedanonymousid > 0) {
	    	    				intent.putExtra("FeedUserHeadphoto", "");
	    	    			} else {
	    	    				intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
	    	    			}
	    	    			intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
	    	    			intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
	    	    			intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
	    	    			intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
							intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
							intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
							intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
							intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
							intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
							intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
							intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
							intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
							context.startActivity(intent);
	        			}
	        		});
	            	
			        viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
            	}
            	
            	// The sum of all blocks becomes the content layout's height.
            	viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedContentRelativeLayout);
            	viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
            	
            	// Inline reply box. IndexActivity keeps one reply draft at a time, tied to
            	// responseControlFeedIdString. Only the row whose post id matches restores the
            	// draft's status, mask, text, photo and location. Touching or typing in another
            	// row's box clears the draft and moves it there.
            	Button responseControlStatusButton = (Button) itemView.findViewById(R.id.responseControlStatusButton);
            	ImageButton responseControlMaskImageButton = (ImageButton) itemView.findViewById(R.id.responseControlMaskImageButton);
            	ImageButton responseControlPhotoImageButton = (ImageButton) itemView.findViewById(R.id.responseControlPhotoImageButton);
            	ImageButton responseControlLocationImageButton = (ImageButton) itemView.findViewById(R.id.responseControlLocationImageButton);
            	final ImageView responseControlPhotoContentImageView = (ImageView) itemView.findViewById(R.id.responseControlPhotoContentImageView);
            	Button responseControlLocationContentButton = (Button) itemView.findViewById(R.id.responseControlLocationContentButton);
            	viewHolder.responseControlMessageEditText = (EditText) itemView.findViewById(R.id.responseControlMessageEditText);
            	ImageButton responseControlCancelImageButton = (ImageButton) itemView.findViewById(R.id.responseControlCancelImageButton);
            	viewHolder.responseControlPutImageButton = (ImageButton) itemView.findViewById(R.id.responseControlPutImageButton);
            	View responseControlBottomBorder = itemView.findViewById(R.id.responseControlBottomBorder);
            	
            	final String feedIdString = String.valueOf(feedlists.get(position).feedid);
            	// Offset used when scrolling this row into view while typing; it adds the
            	// suggestion and source heights that feedHeightInt lacks.
            	final int contentHeightIntFinal = feedHeightInt + suggestionHeight + fromHeight;
            	String responseControlAccessibilityValue = feedIdString;
            	String responseControlStatusButtonString = "1";
            	String responseControlMaskImageButtonString = "0";
            	
            	// Each control carries its row position as a tag for IndexActivity's handlers.
            	responseControlStatusButton.setTag(position);
            	String responseStatusButtonString = new String(Character.toChars(0x1F44D));
            	responseControlStatusButton.setText(responseStatusButtonString);
            	
            	responseControlMaskImageButton.setTag(position);
            	// The mask toggle is offered only when the viewer has an anonymous identity for
            	// this post.
            	if (feedlists.get(position).feedMeAnonymousId > 0) {
            		responseControlMaskImageButton.setVisibility(View.VISIBLE);
            	}
            	
            	responseControlPhotoImageButton.setTag(position);
            	
            	responseControlLocationImageButton.setTag(position);
            	
            	responseControlPhotoContentImageView.setTag(position);            	
				// A stored photo or location is put on every row's content views, but only the row
				// that owns the draft makes them visible.
				if (((IndexActivity) this.context).responseControlPhotoBitmap != null) {
					responseControlPhotoContentImageView.setImageBitmap(((IndexActivity) this.context).responseControlPhotoBitmap);
				}
				
            	responseControlLocationContentButton.setTag(position);
				if (((IndexActivity) this.context).responseControlLocationString.length() > 0) {
					responseControlLocationContentButton.setText(((IndexActivity) this.context).responseControlLocationString);
				}
            	
				viewHolder.responseControlMessageEditText.setTag(position);
				String responseHintString = this.context.getString(R.string.Notice_Say_something);
				// The hint names the signed-in user when a user name is saved.
				final SharedPreferences settings = this.context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
				if (settings.getString("UserName", "").length() > 0) {
					responseHintString = this.context.getString(R.string.Notice__say_something_, settings.getString("UserName", ""));
				}
				viewHolder.responseControlMessageEditText.setHint(responseHintString);
				
				viewHolder.responseControlPutImageButton.setTag(position);
				
				// The divider under the reply box shows only when reply previews follow.
				if (feedlists.get(position).feedresponsecount > 0) {
					responseControlBottomBorder.setVisibility(View.VISIBLE);
				}
            	
            	// Restores the draft on its own row. Status 1 shows thumbs-up with the red send
            	// icon and records "1"; any other status shows thumbs-down with the blue send icon
            	// and records "2".
            	if (feedIdString.equals(((IndexActivity) this.context).responseControlFeedIdString)) {
            		if (((IndexActivity) this.context).responseControlStatus == 1) {
            			responseStatusButtonString = new String(Character.toChars(0x1F44D));
    	            	responseControlStatusButtonString = "1";
    	            	responseControlStatusButton.setText(responseStatusButtonString);
    	            	viewHolder.responseControlPutImageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.selector_button_red_send_enabled));
            		} else {
            			responseStatusButtonString = new String(Character.toChars(0x1F44E));
            			responseControlStatusButtonString = "2";
    	            	responseControlStatusButton.setText(responseStatusButtonString);
    	            	viewHolder.responseControlPutImageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.selector_button_blue_send_enabled));
            		}

                	// With the mask on, the hint uses the viewer's anonymous name when there is
                	// one.
                	if (((IndexActivity) this.context).responseControlMaskBool) {
                		responseControlMaskImageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.button_is_mask));
                		responseControlMaskImageButtonString = "1";
                		if (feedlists.get(position).feedMeAnonymousId > 0) {
                			responseHintString = this.context.getString(R.string.Notice__say_something_, feedlists.get(position).feedMeAnonymousName);
                			viewHolder.responseControlMessageEditText.setHint(responseHintString);
        				}
                	} else {
                		responseControlMaskImageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.button_mask));
                		responseControlMaskImageButtonString = "0";
                	}
                	
                	viewHolder.responseControlMessageEditText.setText(((IndexActivity) this.context).responseControlMessageString);            	
                	// Send is disabled while IndexActivity reports a reply being sent.
                	if (((IndexActivity) this.context).isOnFeedResponsePut) {
                		viewHolder.responseControlPutImageButton.setEnabled(false);
                	} else {
                		viewHolder.responseControlPutImageButton.setEnabled(true);
                	}
                	// Only one content view is shown, in priority order photo, location, then
                	// text, and the cancel button appears whenever any of them is set.
                	if (((IndexActivity) this.context).responseControlPhotoBitmap != null 
                			|| ((IndexActivity) this.context).responseControlLocationString.length() > 0
                			|| ((IndexActivity) this.context).responseControlMessageString.length() > 0) {
                		if (((IndexActivity) this.context).responseControlPhotoBitmap != null) {
        					responseControlPhotoContentImageView.setVisibility(View.VISIBLE);
        					responseControlLocationContentButton.setVisibility(View.GONE);
        					viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
        				} else if (((IndexActivity) this.context).responseControlLocationString.length() > 0) {
        					responseControlPhotoContentImageView.setVisibility(View.GONE);
        					responseControlLocationContentButton.setVisibility(View.VISIBLE);
        					viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
        				} else if (((IndexActivity) this.context).responseControlMessageString.length() > 0) {
        					responseControlPhotoContentImageView.setVisibility(View.GONE);
        					responseControlLocationContentButton.setVisibility(View.GONE);
        					viewHolder.responseControlMessageEditText.setVisibility(View.VISIBLE);
        				}
                		responseControlCancelImageButton.setTag(position);
        				responseControlCancelImageButton.setVisibility(View.VISIBLE);
                	}
                	
                	// Focus returns to this box when it was the last one typed in.
                	if (((IndexActivity) this.context).responseControlFeedIdString.equals(((IndexActivity) this.context).responseControlMessageOnFeedIdString)) {
                		viewHolder.responseControlMessageEditText.requestFocus();
                	}
            	}
            	
            	// The handlers receive the status and mask strings as of this build; a changed
            	// draft reaches them only after the row is built again.
            	final String feedIdStringFinal = feedIdString;
            	final String responseControlAccessibilityValueFinal = responseControlAccessibilityValue;
            	final String responseControlStatusButtonStringFinal = responseControlStatusButtonString;
            	responseControlStatusButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				((IndexActivity) context).responseControlStatusButton((Button) v, responseControlAccessibilityValueFinal, responseControlStatusButtonStringFinal);
        			}
        		});
            	
            	final String responseControlMaskImageButtonStringFinal = responseControlMaskImageButtonString;
            	responseControlMaskImageButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				((IndexActivity) context).responseControlMaskImageButton((ImageButton) v, responseControlAccessibilityValueFinal, responseControlMaskImageButtonStringFinal);
        			}
        		});
            	
            	responseControlPhotoImageButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				((IndexActivity) context).responseControlPhotoImageButton((ImageButton) v, responseControlAccessibilityValueFinal, "");
        			}
        		});
            	responseControlLocationImageButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				((IndexActivity) context).responseControlLocationImageButton((ImageButton) v, responseControlAccessibilityValueFinal, "");
        			}
        		});	  
            	// Touch marks this post as the one being typed for, moves the draft here if it
            	// belonged to another post and records the row. It scrolls to the next position
            	// when the box already has text. Returning false keeps normal focus and cursor
            	// handling.
            	viewHolder.responseControlMessageEditText.setOnTouchListener(new View.OnTouchListener() {
        			public boolean onTouch(View v, MotionEvent event) {
        				EditText actionEditText = (EditText) v;
    					((IndexActivity) context).responseControlMessageOnFeedIdString = feedIdStringFinal;
        				if (!((IndexActivity) context).responseControlFeedIdString.equals(feedIdStringFinal)) {
        					((IndexActivity) context).clearResponseControl();
        					((IndexActivity) context).responseControlFeedIdString = feedIdStringFinal;
        				}
        				((IndexActivity) context).responseControlRow = (Integer) actionEditText.getTag();
        				if (actionEditText.getText().toString().length() > 0) {
        					((IndexActivity) context).feedListView.smoothScrollToPosition(position+1);
        				}
        				return false;
        			}
        		});
            	viewHolder.responseControlMessageEditText.addTextChangedListener(new TextWatcher() {
    				@Override
    				public void afterTextChanged(Editable s) {
    					
    				}
    				@Override
    				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    					
    				}
    				// Each change stores the trimmed text in the draft, after moving the draft
    				// here if needed. For non-empty text it scrolls so the row's bottom sits about
    				// 60 above the list's bottom.
    				@Override
    				public void onTextChanged(CharSequence s, int start, int before, int count) {
    					((IndexActivity) context).responseControlMessageOnFeedIdString = feedIdStringFinal;
    					if (!((IndexActivity) context).responseControlFeedIdString.equals(feedIdStringFinal)) {
        					((IndexActivity) context).clearResponseControl();
        					((IndexActivity) context).responseControlFeedIdString = feedIdStringFinal;
        				}
    					((IndexActivity) context).responseControlMessageString = viewHolder.responseControlMessageEditText.getText().toString().trim();
    					if (viewHolder.responseControlMessageEditText.getText().toString().length() > 0) {
    						((IndexActivity) context).responseControlRow = (Integer) viewHolder.responseControlMessageEditText.getTag();
    						((IndexActivity) context).feedListView.post(new Runnable() {
    		                    // Posted to the list so the scroll runs on a later message-loop
    		                    // turn rather than inside the text callback; the offset is the
    		                    // list height minus contentHeightIntFinal minus 60.
    		                    public void run() {
    		                    	((IndexActivity) context).feedListView.smoothScrollToPositionFromTop(position+1, (((IndexActivity) context).feedListView.getHeight() - contentHeightIntFinal - TalmeraHelper.dipToPx(context, 60.0f)));
    		                    }
    		                });
	    				}
    				}
    			});
            	responseControlCancelImageButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				((IndexActivity) context).responseControlCancelImageButton((ImageButton) v, responseControlAccessibilityValueFinal, "");
        			}
        		});
            	// Passes the holder's send button, the same view as v, together with the post id.
            	viewHolder.responseControlPutImageButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				((IndexActivity) context).responseControlPutImageButton((ImageButton) viewHolder.responseControlPutImageButton, responseControlAccessibilityValueFinal, "");
        			}
        		});
            	
            	// Shows up to three reply previews. With more than three replies only two are
            	// shown and the third slot becomes an "other N" row: 5 replies show rows 0 and 1
            	// and "other 3", while exactly 3 show all three.
            	if (feedlists.get(position).feedresponsecount > 0) {
            		String responseShowString;
            		String responseShowNameString;
            		int responseShowStatus;
            		for (int i=0;i<feedlists.get(position).feedresponsecount;i++) {
            			if (i == 2 && feedlists.get(position).feedresponsecount > 3) {
            				RelativeLayout responseShowMoreRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.responseShowMoreRelativeLayout);
            				responseShowMoreRelativeLayout.setVisibility(View.VISIBLE);
            				TextView responseShowMoreTextView = (TextView) itemView.findViewById(R.id.responseShowMoreTextView);
            				responseShowMoreTextView.setText(this.context.getString(R.string.Notice_Other___message, (feedlists.get(position).feedresponsecount - 2)));
            				
            				responseShowMoreRelativeLayout.setOnClickListener(new View.OnClickListener() {
	                			public void onClick(View v) {
	                				Intent intent = new Intent(context, ResponseActivity.class);
			    	    			intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
			    	    			if (feedlists.get(position).feedanonymousid > 0) {
			    	    				intent.putExtra("FeedUserHeadphoto", "");
			    	    			} else {
			    	    				intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
			    	    			}
			    	    			intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
			    	    			intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
			    	    			intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
			    	    			intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
									intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
									intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
									intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
									intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
									intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
									intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
									intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
									intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
									context.startActivity(intent);
	                			}
	                		});
            				
            				break;
            			}
            			// Reset per slot so a failed parse leaves an empty line with no status
            			// color.
            			responseShowString = "";
    					responseShowStatus = 0;
    					responseShowNameString = "";
        	            // opt returns null past the end of feedResponseShowArray; an empty object then
        	            // stands in, so the slot shows blank.
        	            JSONObject responseShowJsonObject = (JSONObject) feedlists.get(position).feedResponseShowArray.opt(i);
        	            if (responseShowJsonObject == null) {
        	            	responseShowJsonObject = new JSONObject();
        	            }
        	            	        	            
            			// A JSONException from any missing key ends parsing for this slot; fields
            			// read before it keep their values.
            			try {
        	            	responseShowNameString = TalmeraHelper.checkName(this.context, responseShowJsonObject.getString("r_show_last_name"), responseShowJsonObject.getString("r_show_first_name"));
        	            	responseShowStatus = responseShowJsonObject.getInt("r_show_status");
        	            	String responseShowMessageString = responseShowJsonObject.getString("r_show_message_text");
        	            	String responseShowLocationString = responseShowJsonObject.getString("r_show_location");
        	            	String responseShowPhotoString = responseShowJsonObject.getString("r_show_photo");
        	            	if (responseShowMessageString.length() > 0) {
        	            		String responseShowMessagePierString = responseShowJsonObject.getString("r_show_message_pier");
        	            		String responseShowMessageIdString = responseShowJsonObject.getString("r_show_message_id");
        	            		// A pier value of "0" uses the message text as stored; other
        	            		// values pass text, pier and id to OceanMessage.GetOceanMessage.
        	            		// Both paths turn line breaks into spaces so the preview stays on
        	            		// one line.
        	            		if (responseShowMessagePierString.equals("0")) {
        	            			responseShowMessageString = responseShowMessageString.replace("\n", " ");
        	            			responseShowMessageString = responseShowMessageString.replace("\r", " ");
        	            			responseShowString = this.context.getString(R.string.Notice___say__, responseShowNameString, responseShowMessageString);        		            
        	            		} else {
        	            			OceanMessage oceanMessage = new OceanMessage(this.context);
        	            			String messageOceanString = oceanMessage.GetOceanMessage(responseShowMessageString, responseShowMessagePierString, responseShowMessageIdString);
        	            			messageOceanString = messageOceanString.replace("\n", " ");
        	            			messageOceanString = messageOceanString.replace("\r", " ");
        	            			responseShowString = this.context.getString(R.string.Notice___say__, responseShowNameString, messageOceanString);
        	            		}
        		            } else if (responseShowLocationString.length() > 0) {
        		            	// Without text, a location reply shows the locate line, then a
        		            	// photo reply the share-photo line; a reply with none of the three
        		            	// stays blank.
        		            	responseShowString = this.context.getString(R.string.Notice___locate__, responseShowNameString, responseShowLocationString);
        		            } else if (responseShowPhotoString.length() > 0) {
        		            	responseShowString = this.context.getString(R.string.Notice___share_photo, responseShowNameString);
        		            }
            			} catch (JSONException e) {
            			}
            			
            			// Each slot index has its own layout. Status 1 paints the side bar in the
            			// approve color and 2 in the reject color, and other values leave it
            			// hidden.
            			if (i == 0) {
            				RelativeLayout responseShowFirstRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.responseShowFirstRelativeLayout);
            				responseShowFirstRelativeLayout.setVisibility(View.VISIBLE);
            				TextView responseShowFirstTextView = (TextView) itemView.findViewById(R.id.responseShowFirstTextView);
            				responseShowFirstTextView.setText(responseShowString);
            				
            				if (responseShowStatus == 1) {
            					View responseShowFirstStatusView = itemView.findViewById(R.id.responseShowFirstStatusView);
            					responseShowFirstStatusView.setBackgroundColor(this.context.getResources().getColor(R.color.approveHelpColor));
            					responseShowFirstStatusView.setVisibility(View.VISIBLE);
            				} else if (responseShowStatus == 2) {
            					View responseShowFirstStatusView = itemView.findViewById(R.id.responseShowFirstStatusView);
            					responseShowFirstStatusView.setBackgroundColor(this.context.getResources().getColor(R.color.rejectHelpColor));
            					responseShowFirstStatusView.setVisibility(View.VISIBLE);
            				}
            				
            				responseShowFirstRelativeLayout.setOnClickListener(new View.OnClickListener() {
	                			public void onClick(View v) {
	                				Intent intent = new Intent(context, ResponseActivity.class);
			    	    			intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
			    	    			if (feedlists.get(position).feedanonymousid > 0) {
			    	    				intent.putExtra("FeedUserHeadphoto", "");
			    	    			} else {
			    	    				intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
			    	    			}
			    	    			intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
			    	    			intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
			    	    			intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
			    	    			intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
									intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
									intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
									intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
									intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
									intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
									intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
									intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
									intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
									context.startActivity(intent);
	                			}
	                		});
            			} else if (i == 1) {
            				RelativeLayout responseShowSecondRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.responseShowSecondRelativeLayout);
            				responseShowSecondRelativeLayout.setVisibility(View.VISIBLE);
            				TextView responseShowSecondTextView = (TextView) itemView.findViewById(R.id.responseShowSecondTextView);
            				responseShowSecondTextView.setText(responseShowString);
            				
            				if (responseShowStatus == 1) {
            					View responseShowSecondStatusView = itemView.findViewById(R.id.responseShowSecondStatusView);
            					responseShowSecondStatusView.setBackgroundColor(this.context.getResources().getColor(R.color.approveHelpColor));
            					responseShowSecondStatusView.setVisibility(View.VISIBLE);
            				} else if (responseShowStatus == 2) {
            					View responseShowSecondStatusView = itemView.findViewById(R.id.responseShowSecondStatusView);
            					responseShowSecondStatusView.setBackgroundColor(this.context.getResources().getColor(R.color.rejectHelpColor));
            					responseShowSecondStatusView.setVisibility(View.VISIBLE);
            				}
            				
            				responseShowSecondRelativeLayout.setOnClickListener(new View.OnClickListener() {
	                			public void onClick(View v) {
	                				Intent intent = new Intent(context, ResponseActivity.class);
			    	    			intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
			    	    			if (feedlists.get(position).feedanonymousid > 0) {
			    	    				intent.putExtra("FeedUserHeadphoto", "");
			    	    			} else {
			    	    				intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
			    	    			}
			    	    			intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
			    	    			intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
			    	    			intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
			    	    			intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
									intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
									intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
									intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
									intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
									intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
									intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
									intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
									intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
									context.startActivity(intent);
	                			}
	                		});
            			} else if (i == 2) {
            				RelativeLayout responseShowThirdRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.responseShowThirdRelativeLayout);
            				responseShowThirdRelativeLayout.setVisibility(View.VISIBLE);
            				TextView responseShowThirdTextView = (TextView) itemView.findViewById(R.id.responseShowThirdTextView);
            				responseShowThirdTextView.setText(responseShowString);
            				
            				if (responseShowStatus == 1) {
            					View responseShowThirdStatusView = itemView.findViewById(R.id.responseShowThirdStatusView);
            					responseShowThirdStatusView.setBackgroundColor(this.context.getResources().getColor(R.color.approveHelpColor));
            					responseShowThirdStatusView.setVisibility(View.VISIBLE);
            				} else if (responseShowStatus == 2) {
            					View responseShowThirdStatusView = itemView.findViewById(R.id.responseShowThirdStatusView);
            					responseShowThirdStatusView.setBackgroundColor(this.context.getResources().getColor(R.color.rejectHelpColor));
            					responseShowThirdStatusView.setVisibility(View.VISIBLE);
            				}
            				
            				responseShowThirdRelativeLayout.setOnClickListener(new View.OnClickListener() {
	                			public void onClick(View v) {
	                				Intent intent = new Intent(context, ResponseActivity.class);
			    	    			intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
			    	    			if (feedlists.get(position).feedanonymousid > 0) {
			    	    				intent.putExtra("FeedUserHeadphoto", "");
			    	    			} else {
			    	    				intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
			    	    			}
			    	    			intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
			    	    			intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
			    	    			intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
			    	    			intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
									intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
									intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
									intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
									intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
									intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
									intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
									intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
									intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
									context.startActivity(intent);
	                			}
	                		});
            			}
            		}
            	}
            }
		}
		// Every branch assigns itemView, so a view is returned for every kind.
		return itemView;
	}

	
	/**
	 * Rows of kind 99, 9, 8, 7 and 0 are not selectable by the list; every other kind is. Kind 0
	 * is still built by the general post branch in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return 	feedlists.get(position).kind == ((99)) ? false  
			   :feedlists.get(position).kind == ((9))  ? false
			   :feedlists.get(position).kind == ((8))  ? false
			   :feedlists.get(position).kind == ((7))  ? false
			   :feedlists.get(position).kind == ((0))  ? false : true;
		}
	
	/**
	 * A per-call bag of view references shared between getView and its listeners. Fields left
	 * unset stay null, so a listener may use only the fields its branch filled.
	 */
	private class ViewHolder { 
		TextView feedLocationTextView;
		Button feedLocationStatebutton;
		View feedLocationBottomView;
		ImageView feedLocationMapImageView;
		ImageView feedLocationRadarImageView;
		RelativeLayout feedLocationRelativeLayout;
		
		ImageButton feedMoreImageButton;
		TextView feedLifetimeTextView;
		CircularImageView feedHeadphotoCircularImageView;
		ImageView feedPhotoImageView;
		TextView feedNameTextView;
		TextView feedViaTextView;
		RelativeLayout feedContentRelativeLayout;
		Button feedResponsebutton;
		TextView feedMessageTextView;
		ImageButton responseControlPutImageButton;
		EditText responseControlMessageEditText;
		Button feedLinkbutton;
		LinearLayout feedLinkLinearLayout;
		ImageView feedLinkImageView;
		Button feedLinkStatebutton;
		View feedLinkBottomView;
		Button feedLinkTitlebutton;
		RelativeLayout feedLinkRelativeLayout;
		TextView feedNearByLocationTextView;
		ImageView feedLockImageView;
		TextView feedIntroduceTextView;
		TextView titleTextView;
		LinearLayout feedLinearLayout;
		Button connectionTryAgainButton;
		Button feedStatusButton;
		ImageButton shuffleImageButton;
	}
	
	/**
	 * Formats a time relative to now from Unix seconds. Mode true counts time since codeTime,
	 * using ceil for seconds to days; mode false counts time until codeTime with floor, like the
	 * inline label. Both fall back to Notice_Earlier when no unit qualifies.
	 */
	private String countTimeAt(String codeTime,boolean Mode){
		String message="";
		
		if(Mode){//前
			// Example for mode true, 90 seconds ago: time is 90,000, so second is 90, minute
			// ceil(1.5) = 2, hour and day 1, month and year 0. Each test is x - 1 > 0, so a unit
			// must reach 2: hour and day fail, minute passes and gives 2 with the minutes word.
			long time = System.currentTimeMillis() - 1000*Long.parseLong(codeTime);
			long second = (long) Math.ceil(time/1000 );
	        long minute = (long) Math.ceil(time/60/1000.0f);
	        long hour = (long) Math.ceil(time/60/60/1000.0f);
	        long day = (long) Math.ceil(time/24/60/60/1000.0f);
	        // Months and years use floor here while the smaller units use ceil.
	        long month = (long) Math.floor(time/30/24/60/60/1000.0f);
	        long year = (long) Math.floor(time/12/30/24/60/60/1000.0f);
	        
	        StringBuffer sb = new StringBuffer();
	        
	        if(year-1>0) {
	        	if(year>=1) sb.append("1" + context.getString(R.string.Notice_years));
	        	else sb.append(year + context.getString(R.string.Notice_year));
	        }else if (month-1>0){
	        	if(month>=12) sb.append("1" + context.getString(R.string.Notice_year));
	        	else sb.append(month + context.getString(R.string.Notice_months));
	        }
	        else if(day-1>0) {
	        	if(day>=31) sb.append("1" + context.getString(R.string.Notice_month));
	        	else sb.append(day + context.getString(R.string.Notice_days));
	        }
	        else if(hour-1>0){
	        	if(hour>=24) sb.append("1" + context.getString(R.string.Notice_day));
	        	else sb.append(hour + context.getString(R.string.Notice_hours));
	        }
	        else if(minute-1>0){
	        	if(minute==60) sb.append("1" + context.getString(R.string.Notice_hour));
	        	else sb.append(minute + context.getString(R.string.Notice_minutes));
	        }
	        else if(second-1>0){
	        	if(second==60) sb.append("1" + context.getString(R.string.Notice_minute));
	        	else sb.append(second + context.getString(R.string.Notice_seconds));
	        }
	        else{
		            sb.append(context.getString(R.string.Notice_Earlier));
	        }
	        message = sb.toString();
		}
		else{
			// Mode false runs the same tests as the post's countdown label, so 90 minutes ahead
			// gives one hour, and a time already reached gives Notice_Earlier.
			long time =  1000*Long.parseLong(codeTime)-System.currentTimeMillis();
			long second = (long) Math.floor(time/1000  );
	        long minute = (long) Math.floor(time/60/1000.0f);
	        long hour = (long) Math.floor(time/60/60/1000.0f);
	        long day = (long) Math.floor(time/24/60/60/1000.0f);
	        long month = (long) Math.floor(time/30/24/60/60/1000.0f);
	        long year = (long) Math.floor(time/12/30/24/60/60/1000.0f);
	        
	        StringBuffer sb = new StringBuffer();
	        
	        if(year>0){
	        	if(year>1) sb.append( year + context.getString(R.string.Notice_years));
	        	else sb.append( year + context.getString(R.string.Notice_year));
	        }
	        else if(month>0){ 
	        	if(month>=12) sb.append( "1" + context.getString(R.string.Notice_year));
	        	else if(month>1) sb.append( month + context.getString(R.string.Notice_months));
	        	else sb.append( month + context.getString(R.string.Notice_month));
	        }
	        else if(day>0){
	        	if(day>=31) sb.append( "1" + context.getString(R.string.Notice_month));
	        	else if(day>1) sb.append( day + context.getString(R.string.Notice_days));
	        	else sb.append( day + context.getString(R.string.Notice_day));
	        }
	        else if(hour>0){
	        	if(hour>=24) sb.append( "1" + context.getString(R.string.Notice_day));
	        	else if(hour>1) sb.append( hour + context.getString(R.string.Notice_hours));
	        	else sb.append( hour + context.getString(R.string.Notice_hour));
	        }
	        else if(minute>0){
	        	if(minute>=60) sb.append( "1" + context.getString(R.string.Notice_hour));
	        	else if(minute>1) sb.append( minute + context.getString(R.string.Notice_minutes));
	        	else sb.append( minute + context.getString(R.string.Notice_minute));
	        }
	        else if(second>0){
	        	if(second>=60) sb.append( "1" + context.getString(R.string.Notice_minute));
	        	else if(second>1) sb.append( second + context.getString(R.string.Notice_seconds));
	        	else sb.append( second + context.getString(R.string.Notice_seconds));
	        }
	        else{
		            sb.append(context.getString(R.string.Notice_Earlier));
	        }
	        message = sb.toString();
		}
		return message;
	}
	
	/**
	 * Smallest of three ints: (5, 2, 9) gives 2, and equal values return that value.
	 */
	public static int getMinNum(int a, int b, int c) {  
        int min = a<b ? a : b;  
        min = min<c ? min : c;  
        return min;  
	}
	private String shortenUrl(String url){
		String shortenUrl = url;
		if(shortenUrl.indexOf("http://")==0) shortenUrl = shortenUrl.substring("http://".length(),shortenUrl.length());
		if(shortenUrl.indexOf("https://")==0) shortenUrl = shortenUrl.substring("https://".length(),shortenUrl.length());
		
		if(shortenUrl.indexOf("/")>=0) shortenUrl = shortenUrl.substring(0,shortenUrl.indexOf("/"));	
		if(shortenUrl.indexOf("?")>=0) shortenUrl = shortenUrl.substring(0,shortenUrl.indexOf("?"));	
		
		return shortenUrl;
	}
	/**
	 * Returns a cached last known location without waiting for a new reading. It returns null when
	 * both providers are off, when neither has a cached reading, or when any exception is thrown,
	 * such as SecurityException without location permission. It runs on the caller's thread, which
	 * for getView is the UI thread.
	 */
	public Location getLocation(){ 
		Location location = null;
		
		// A listener with empty callbacks, present only because requestLocationUpdates takes one;
		// it is removed before the method returns.
		LocationListener gpsLocationListener = new LocationListener() {
		    @Override
		    public void onStatusChanged(String provider, int status, Bundle bundle) {
		        // 狀態改變的話會執行這些程式碼
		    }

		    @Override
		    public void onProviderEnabled(String provider) {
		        // 有啟用的話會執行這些程式碼
		    }

		    @Override
		    public void onProviderDisabled(String provider) {
		        // 沒啟用的話會執行這些程式碼
		    }

		    @Override
		    public void onLocationChanged(Location location) {
		        // 當地點改變的時候
		    }
		};
		
		try {   
		    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
		  
		    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);    
		    boolean isNetworkEnabled =
		    		locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);  
		  
		    // With both providers off nothing is requested and null is returned.
		    if (!isGPSEnabled && !isNetworkEnabled) {  
		  
		    	}  
		    else {  
		        // The network provider is asked first; GPS is tried only when the network provider
		        // gave no location.
		        if (isNetworkEnabled) {
		            	// Updates every 60 s or 20 m are requested and then removed at the end of
		            	// this method, so no update is awaited; the result is whatever
		            	// getLastKnownLocation already holds.
		            	locationManager.requestLocationUpdates(  
		            			LocationManager.NETWORK_PROVIDER, 60000, (float) 20, gpsLocationListener); 
		            	Log.d("Network", "Network Enabled");  
		            	if (locationManager != null) {  
		            		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);  
		                }  
		            }    
		        if (isGPSEnabled) {  
		            if (location == null) {  
		                locationManager.requestLocationUpdates(  
		                		LocationManager.GPS_PROVIDER, 60000, (float) 20, gpsLocationListener);  
		                Log.d("GPS", "GPS Enabled");  
		                if (locationManager != null) {  
		                	location = locationManager  
		                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);  
		                }  
		            }  
		        }  
		        // Removes the listener in every path where a provider was enabled.
		        locationManager.removeUpdates(gpsLocationListener);
		    }   
		} catch (Exception e) {  
		    e.printStackTrace();  
		}  
		return location; 
		}
	
	public static String StrToUnicode2(String text) throws Exception {
		StringBuffer outHexStrBuf = new StringBuffer();
		char[] chars = text.toCharArray();
		int i;
		for (char aChar : chars) {
			outHexStrBuf.append("\\u");
			String hs = Integer.toHexString(aChar);
			StringBuffer temp = new StringBuffer();
			// Left-pads with zeros to four digits; a char never needs more than four hex digits.
			for (i = 0; i < 4 - hs.length(); i++) {
				temp.append("0");
			}
			temp.append(hs);
			outHexStrBuf.append(temp);
		}
		return outHexStrBuf.toString();
	}
	/**
	 * Hex-encodes bytes with a 0x prefix and two lowercase digits per byte: {1, -1} gives 0x01ff,
	 * and an empty array gives 0x.
	 */
	public static String toHexString(byte[] a) {
		StringBuilder sb = new StringBuilder("0x");
		for (int i = 0; i < a.length; i++) {
			// Masking with 0xff turns the signed byte -1 into 255 before formatting, so no
			// sign-extended digits appear.
			String temp = Integer.toHexString(((int) a[i]) & 0xff);
			if (temp.length() == 1)
				sb.append("0");
			sb.append(temp);
		}
		return sb.toString();
	}
}
