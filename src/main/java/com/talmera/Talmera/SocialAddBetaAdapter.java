/*
 * Feeds a ListView in SocialAddBetaActivity from a list of SocialList entries, picking a row
 * layout from each entry's kind field. Kinds 9, 8 and 7 each produce a message row stretched to
 * the list's height: an empty notice, a loading notice with a rotating guide text, or a connection
 * error with a retry button. Kind 0 gives a title row, and every other kind gives an entry row
 * showing the name. isEnabled keeps the message and title rows from being clickable, and entry
 * buttons hand their clicks back to the activity with the entry id and list position.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class SocialAddBetaAdapter extends BaseAdapter {
	 
    /**
     * Used for resources, SharedPreferences and, by casting, the hosting activity; it must be a
     * SocialAddBetaActivity, or the casts in getView throw ClassCastException.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * The caller's own list is kept, not a copy, so changes the caller makes to it are read by
     * position on the next getCount or getView.
     */
    List<SocialList> sociallists = null;
    /**
     * A new holder is built on every getView call and is never attached to the row, so it only
     * lets the click listeners reach the button of their own row.
     */
    private class ViewHolder {
    	TextView nameTextView;
    	TextView titleTextView;
        Button inviteButton;
        Button agreeButton;
        Button connectionTryAgainButton;
        RelativeLayout socialContentRelativeLayout;
        RelativeLayout socialRelativeLayout;
    }
    
    public SocialAddBetaAdapter(Class<SocialAddBetaActivity> socialAddContactActivity, List<SocialList> sociallists) {

    	
    }
 
    /**
     * Stores the inflater, list and context that every later getView call relies on.
     */
    public SocialAddBetaAdapter(Context context, List<SocialList> sociallists ) {
        inflater = LayoutInflater.from(context);
        this.sociallists = sociallists;
        this.context = context;
    }

	/**
	 * The count includes title and message entries, since each list entry becomes exactly one row.
	 */
	public int getCount() {
		return sociallists.size();
	}

	/**
	 * Returns the position itself as an Integer, not the SocialList entry, so getItem(3) yields 3.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

    
    /**
     * Kinds 9, 8, 7 and 0 are message and title rows that the ListView treats as not clickable;
     * every other kind value stays enabled.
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
     * A new row is inflated on every call and convertView is never reused; the branch is chosen by
     * kind, testing 9, 8, 7 and 0 in turn, with any other value falling to the entry row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder viewHolder = new ViewHolder();
    	
    	if (sociallists.get(position).kind == 9) {
    		convertView  = inflater.inflate(R.layout.listviewitem_no_new, null);
        	viewHolder.titleTextView = (TextView) convertView .findViewById(R.id.noNewTextView);
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
        	viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor)); 
        	// The message row is set to the list's current height so it fills the visible list; if
        	// the list has not been laid out yet, getHeight returns 0.
        	ListView socialListView = (ListView) ((SocialAddBetaActivity)context).findViewById(R.id.socialListView);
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
        	// Stored values from 2 to 8 are used as they are; anything else, including the default
        	// 0 or a stored 9, falls back to guide 1.
        	int LoadingGuideIndex = 1;
        	if ( settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8) {
        		LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
        	}
        	
        	
        	// Guide 1 is the fallback text, and the switch replaces it for indexes 2 to 8; each
        	// text is formatted with the stored UserName (empty if unset) and one or two title
        	// strings.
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
        	// The counter is advanced and saved so the next loading row shows the next guide; a
        	// stored 8 shows guide 8 and saves 9, which the next read turns back into 1. This runs
        	// on every getView call for the row, so a redraw also moves it on, and commit writes
        	// synchronously.
        	LoadingGuideIndex++;
        	SharedPreferences.Editor PE = settings.edit();
    		PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
    	    PE.commit();
    	    
        	ListView socialListView = (ListView) ((SocialAddBetaActivity)context).findViewById(R.id.socialListView);
        	int socialListViewHeight = socialListView.getHeight();
        	viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.loadingRelativeLayout);
        	viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
    	}else if (sociallists.get(position).kind == 7) {
    		// The error row reuses the noNewTextView and noNewRelativeLayout ids, so it gets the
    		// same gray text and full-height sizing as the empty notice.
    		convertView  = inflater.inflate(R.layout.listviewitem_connection_error, null);
    		
        	viewHolder.titleTextView = (TextView) convertView .findViewById(R.id.noNewTextView);
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
        	viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor)); 
        	
        	viewHolder.connectionTryAgainButton = (Button) convertView .findViewById(R.id.connectionTryAgainButton);
        	viewHolder.connectionTryAgainButton .setVisibility(View.VISIBLE);
        	// Retry is handed straight to the activity's socialTryAgainNetButton; the adapter
        	// changes nothing itself.
        	viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			((SocialAddBetaActivity)context).socialTryAgainNetButton();
	            }
	    	});
        	
        	ListView socialListView = (ListView) ((SocialAddBetaActivity)context).findViewById(R.id.socialListView);
        	
        	int socialListViewHeight = socialListView.getHeight();
        	viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
        	viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
       	} else if (sociallists.get(position).kind == 0) {
    		// Title rows only set their text and keep the layout's own color, unlike the gray
    		// message rows.
    		convertView  = inflater.inflate(R.layout.listviewitem_title, null);
        	viewHolder.titleTextView = (TextView) convertView .findViewById(R.id.titleTextView);
        	
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
       	}else {
    		// The layout contains both buttons; only the one matching kind 1 or 2 is made visible
    		// below, so any other entry kind shows just the name.
    		convertView  = inflater.inflate(R.layout.listviewitem_social_add_beta, null);

	    	viewHolder.nameTextView = (TextView) convertView .findViewById(R.id.nameTextView);
	    	viewHolder.socialRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.socialRelativeLayout);
	    	viewHolder.agreeButton  = (Button) convertView.findViewById(R.id.agreeButton );
	    	viewHolder.inviteButton  = (Button) convertView.findViewById(R.id.inviteButton );
	    	
	    	
	    	
	    	
	    	if (sociallists.get(position).kind == 1) {
	    		viewHolder.inviteButton.setVisibility(View.VISIBLE);
	    		viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
		    			// The button is disabled at once, so further taps on it are ignored;
		    			// nothing here enables it again, so only a new row view shows it enabled.
		    			viewHolder.inviteButton.setEnabled(false);
		    			((SocialAddBetaActivity)context).betaDesireButton(Integer.valueOf(sociallists.get(position).id),position);
		               
		            }
		    	});
	    		viewHolder.inviteButton.setText(context.getString(R.string.Button_Apply_to_join));
	    		RelativeLayout.LayoutParams paramsInviteButton = (RelativeLayout.LayoutParams)viewHolder.inviteButton.getLayoutParams();
	    		// Margins of 20, 60, 20 and 10 dp (left, top, right, bottom) are converted to
	    		// pixels, and setLayoutParams applies the changed params to the button.
	    		paramsInviteButton.setMargins(TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 60), TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 10));
	    		viewHolder.inviteButton.setLayoutParams(paramsInviteButton);
	    	}
	    	if (sociallists.get(position).kind == 2) {
	    		viewHolder.agreeButton.setVisibility(View.VISIBLE);
	    		viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
		    			// Agree passes the entry's introduction along with its id and position,
		    			// and disables the button in the same way as invite.
		    			viewHolder.agreeButton.setEnabled(false);
		    			((SocialAddBetaActivity)context).betaAgreeButton(Integer.valueOf(sociallists.get(position).id),sociallists.get(position).introduction, position);
		               
		            }
		    	});
	    	}
	    	if (sociallists.get(position).kind == 3) {
	    		
	    	}
	    	
	    	viewHolder.nameTextView.setText(sociallists.get(position).name);
	    	     
       	}
    	
    	
    	
    	
    	
    	
    	
    	
    	
    	
    	// The row built in whichever branch ran is returned; each branch assigns convertView, so
    	// every kind returns a freshly inflated view.
    	return convertView ;
	}
	
	
	
	
}
