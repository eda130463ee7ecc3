/*
 * Feeds a ListView in SocialAddFocusActivity from a list of SocialList entries, picking a row
 * layout from each entry's kind field. Kinds 9, 8 and 7 each produce a message row stretched to
 * the list's height: an empty notice, a loading notice with a rotating guide text, or a connection
 * error with a retry button. Kind 0 gives a title row, kind 3 a control row with an image button,
 * and other kinds an add row. Kind 1 rows offer a button that calls the activity's addTag, and
 * kind 3 rows offer one that calls endTag, each with the entry's id.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class SocialAddFocusAdapter extends BaseAdapter{
	 
	/**
	 * Gets the Universal Image Loader singleton and initialises it with the default configuration
	 * when the adapter is built; getView itself loads no images.
	 */
	public ImageLoader imageLoader;
    /**
     * Must be a SocialAddFocusActivity, since getView casts it to find the list view and to call
     * the activity's handlers.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference and read by position on every call, so later changes
     * by the caller appear on the next getView.
     */
    List<SocialList> sociallists = null;
    /**
     * A fresh holder is made on each getView call and never stored on the row; it only carries the
     * row's views into the click listeners.
     */
    private class ViewHolder {
        TextView nameTextView;
        TextView titleTextView;
        LinearLayout nameLinearLayout;
        ImageButton controlImageButton;
        Button redButton;
        Button normalButton;
        TextView introduceTextView;
        Button connectionTryAgainButton;
        RelativeLayout socialRelativeLayout;
        RelativeLayout socialContentRelativeLayout;
    }
    
 
    /**
     * Stores the inflater, list and context, then sets up the image loader before any row is
     * drawn.
     */
    public SocialAddFocusAdapter(Context context, List<SocialList> sociallists ) {
        inflater = LayoutInflater.from(context);
        this.sociallists = sociallists;
        this.context = context; 
        this.imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(config);
    }

	/**
	 * Each entry, including title and message entries, becomes exactly one row.
	 */
	public int getCount() {
		return sociallists.size();
	}

	/**
	 * Returns the position as an Integer rather than the entry, so getItem(2) yields 2.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

    
    /**
     * Kinds 9, 8, 7 and 0 are message and title rows that the ListView treats as not clickable;
     * kinds 1, 3 and any other value stay enabled.
     */
    public boolean isEnabled(int position) {
    	if (sociallists.get(position).kind == 9) {
    		return false;
    	}
    	if (sociallists.get(position).kind == 8) {
    		return false;
    	}
    	if (sociallists.get(position).kind == 7) {
    		return false;
    	}
    	if (sociallists.get(position).kind == 0) {
    		return false;
    	}
    	return true;
    }
    
    
    /**
     * Inflates a new row every time and ignores convertView; kind is tested as 9, 8, 7 and 0 in
     * turn, and any other value falls through to the entry-row branch.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder viewHolder = new ViewHolder();
    	
    	
    	
    	
    	
    	if (sociallists.get(position).kind == 9) {
    		convertView  = inflater.inflate(R.layout.listviewitem_no_new, null);
        	viewHolder.titleTextView = (TextView) convertView .findViewById(R.id.noNewTextView);
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
        	viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor)); 
        	// The empty-notice row is set to the list's current height so it fills the visible
        	// list; before layout, getHeight returns 0 and the row gets no height.
        	ListView socialListView = (ListView) ((SocialAddFocusActivity)context).findViewById(R.id.socialListView);
        	int socialListViewHeight = socialListView.getHeight();
        	viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
        	viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
    	}else if (sociallists.get(position).kind == 8) {
    		convertView  = inflater.inflate(R.layout.listviewitem_eye_loading, null);
        	viewHolder.titleTextView = (TextView) convertView .findViewById(R.id.loadingTextView);
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
        	viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor)); 
        	//讀取眼睛
        	SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
        	// Only stored values from 2 to 8 are taken; the default 0, a stored 1 or a stored 9
        	// all give guide 1.
        	int LoadingGuideIndex = 1;
        	if ( settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8) {
        		LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
        	}
        	// Guide 1 is the fallback, and the switch swaps in guides 2 to 8, each formatted with
        	// the stored UserName (empty if unset) and one or two title strings.
        	String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, 
        			                                                                         settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend) );
        	switch (LoadingGuideIndex) {
			case 2:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_2, 
						                                        settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend),context.getString(R.string.Title_Plus_Find_contacts_friend) );
				break;
			case 3:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_3, 
						                                        settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list) );
				break;
				
			case 4:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_4, 
						                                        settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list) );
				break;
			case 5:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_5, 
						                                        settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list) );
				break;
			
			case 6:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_6, 
						                                        settings.getString("UserName", ""),context.getString(R.string.Title_Set) );
				break;
			case 7:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_7, 
						                                        settings.getString("UserName", ""),context.getString(R.string.Title_Set) );
				break;
			case 8:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_8, 
						                                        settings.getString("UserName", ""),context.getString(R.string.Title_Set) );
				break;
			default:
				
			
				break;
			}
        	TextView loadingGuideTextView = (TextView) convertView .findViewById(R.id.loadingGuideTextView);
        	loadingGuideTextView.setText(loadingGuideString);
        	
        	// The incremented index is saved synchronously with commit, so each getView call for
        	// the loading row moves the guide on: a stored 8 shows guide 8 and saves 9, which the
        	// next read turns back into 1.
        	LoadingGuideIndex++;
        	SharedPreferences.Editor PE = settings.edit();
    		PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
    	    PE.commit();
        	
        	ListView socialListView = (ListView) ((SocialAddFocusActivity)context).findViewById(R.id.socialListView);
        	int socialListViewHeight = socialListView.getHeight();
        	viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.loadingRelativeLayout);
        	viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
    	} else if (sociallists.get(position).kind == 7) {
    		// The error row uses the noNewTextView and noNewRelativeLayout ids, so its text and
    		// full-height sizing are handled as in the empty notice.
    		convertView  = inflater.inflate(R.layout.listviewitem_connection_error, null);
    		
        	viewHolder.titleTextView = (TextView) convertView .findViewById(R.id.noNewTextView);
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
        	viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor)); 
        	
        	viewHolder.connectionTryAgainButton = (Button) convertView .findViewById(R.id.connectionTryAgainButton);
        	viewHolder.connectionTryAgainButton .setVisibility(View.VISIBLE);
        	// Retry hands control to the activity's socialTryAgainNetButton; the adapter changes
        	// no state itself.
        	viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			((SocialAddFocusActivity)context).socialTryAgainNetButton();
	            }
	    	});
        	
        	ListView socialListView = (ListView) ((SocialAddFocusActivity)context).findViewById(R.id.socialListView);
        	int socialListViewHeight = socialListView.getHeight();
        	viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
        	viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
       	} else if (sociallists.get(position).kind == 0) {
    		// Title rows set only their text and keep the layout's color, unlike the gray message
    		// rows.
    		convertView  = inflater.inflate(R.layout.listviewitem_title, null);
        	viewHolder.titleTextView = (TextView) convertView .findViewById(R.id.titleTextView);
        	
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
       	}else {
       		// Kind 3 uses the control layout with its image button, and every other entry kind
       		// uses the add-focus layout; both layouts must hold nameTextView, nameLinearLayout and
       		// socialRelativeLayout, because later steps use them without null checks.
       		if (sociallists.get(position).kind == 3) {
       			convertView  = inflater.inflate(R.layout.listviewitem_social_control, null);
       			viewHolder.controlImageButton = (ImageButton) convertView .findViewById(R.id.controlImageButton);
       			viewHolder.nameLinearLayout = (LinearLayout) convertView.findViewById(R.id.nameLinearLayout);
       		}else {
       			convertView  = inflater.inflate(R.layout.listviewitem_social_add_focus, null);
       			viewHolder.nameLinearLayout = (LinearLayout) convertView.findViewById(R.id.nameLinearLayout);
       		}
    		
	    	viewHolder.nameTextView = (TextView) convertView .findViewById(R.id.nameTextView);
	    	viewHolder.socialRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.socialRelativeLayout);
	    	
	    	viewHolder.redButton  = (Button) convertView.findViewById(R.id.redButton );
	    	viewHolder.normalButton  = (Button) convertView.findViewById(R.id.normalButton );
	    	 
	    	// Kind 1 shows the normal button, whose label comes from the entry's introduction, not
	    	// from a string resource.
	    	if (sociallists.get(position).kind == 1 ) {
	    		viewHolder.normalButton.setVisibility(View.VISIBLE);
	    		viewHolder.normalButton.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
		    			viewHolder.normalButton.setEnabled(false);
		    			((SocialAddFocusActivity)context).addTag( sociallists.get(position).getId());
		                
		            }
		    	});
	    		viewHolder.normalButton.setText(sociallists.get(position).introduction);
	    		viewHolder.normalButton.setEnabled(true);
	    		RelativeLayout.LayoutParams paramsNormalButton = (RelativeLayout.LayoutParams)viewHolder.normalButton.getLayoutParams();
	    		// Margins of 20, 55, 20 and 5 dp are converted to pixels and written into the
	    		// button's existing params object.
	    		paramsNormalButton.setMargins(TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 55), TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 5));
	    		
	    		// Only a non-empty fromIntroduce fills and shows the introduce line; fromIntroduce
	    		// must not be null, since length() is called on it.
	    		if (  sociallists.get(position).fromIntroduce.length() > 0  ) {
	    			viewHolder.introduceTextView = (TextView) convertView .findViewById(R.id.introduceTextView);
	    			viewHolder.introduceTextView.setText(sociallists.get(position).fromIntroduce);
	    			viewHolder.introduceTextView.setVisibility(View.VISIBLE);
	    		}
	    		// The name block gets an 8 dp left and 64 dp right margin, and the row is fixed at
	    		// 110 dp, which makes it taller than the 50 dp kind 3 row.
	    		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();
	    		params.setMargins(TalmeraHelper.dipToPx(context, 8),0, TalmeraHelper.dipToPx(context, 64), 0);
	    		viewHolder.nameLinearLayout.setLayoutParams(params);
	    		viewHolder.socialRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.socialRelativeLayout);
	    		viewHolder.socialRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 110);
	    		
	    	}
	    	
	    	// Kind 3 only happens in the control layout, where controlImageButton was looked up;
	    	// it is not found in the add-focus layout.
	    	if (sociallists.get(position).kind == 3) {
	    		viewHolder.controlImageButton.setVisibility(View.VISIBLE);
	    		viewHolder.controlImageButton.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
		    			// The image button is disabled before endTag is called with the entry id,
		    			// so further taps are ignored until the row is rebuilt.
		    			viewHolder.controlImageButton.setEnabled(false);
		    			
		    			((SocialAddFocusActivity)context).endTag(sociallists.get(position).getId());
		                
		            }
		    	});
	    		// The image comes from a selector drawable, so its look follows the button's
	    		// state, including the disabled state set on click.
	    		viewHolder.controlImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_isreduce_checkbox));
	    		
	    		viewHolder.controlImageButton.setEnabled(true);
	    		if (sociallists.get(position).fromIntroduce.length() > 0) {
	    			viewHolder.introduceTextView = (TextView) convertView .findViewById(R.id.introduceTextView);
	    			viewHolder.introduceTextView.setText(sociallists.get(position).fromIntroduce);
	    			viewHolder.introduceTextView.setVisibility(View.VISIBLE);
	    		}
	    		// The name gets a 50 dp left margin and no right margin, and the row is fixed at
	    		// 50 dp; values go through TalmeraHelper.dipToPx to become pixels.
	    		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();
	    		params.setMargins(TalmeraHelper.dipToPx(context, 50), 0, 0, 0);
	    		viewHolder.nameLinearLayout.setLayoutParams(params);
	    		viewHolder.socialRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.socialRelativeLayout);
	    		viewHolder.socialRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 50);
	    	}
	    	
	    	// Every entry row, whatever its kind, shows the entry's name last.
	    	viewHolder.nameTextView.setText(sociallists.get(position).name);
	    	     
       	}
    	
    	
    	
    	
    	
    	
    	
    	
    	
    	
    	// Returns the view inflated by whichever branch ran, which is a new view on every call.
    	return convertView ;
	}
	

}
