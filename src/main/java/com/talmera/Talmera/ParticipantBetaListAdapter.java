/*
 * Supplies the rows of a ListView from a list of SocialList items, choosing a layout in getView by
 * each item's kind. Kind 9 is an empty-state row, 8 a loading row with a rotating guide text, 7 a
 * connection-error row with a retry button, 0 a section title, and any other kind a social entry.
 * Rows of kinds 9, 8 and 7 are stretched to the current height of the socialListView and cast the
 * context to ParticipantBetaActivity, so that activity must be the context. isEnabled makes the
 * placeholder and title kinds non-clickable.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ParticipantBetaListAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	Context context;
	/**
	 * The caller's list is stored as is, and getCount and getView read it on each call, so changes
	 * to it show up on the next redraw.
	 */
	List<SocialList> sociallists = null;


	/**
	 * The context must be a ParticipantBetaActivity whenever the list can contain kinds 9, 8 or 7,
	 * because getView casts it.
	 */
	public ParticipantBetaListAdapter(Context context, List<SocialList> SocialLists)
	{
		// Cache the LayoutInflater to avoid asking for a new one each time.
		inflater = LayoutInflater.from(context);

		this.sociallists = SocialLists;
		this.context = context;
	}

	// Leaves the adapter without inflater, context or data.
	public ParticipantBetaListAdapter(Class<ParticipantBetaActivity> activityClass, List<SocialList> socialLists) 
	{
	}

	/**
	 * The number of items in the list is determined by the number of entries
	 * in the social list.
	 *
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public int getCount() 
	{
		return sociallists.size();
	}	

	/**
	 * Returns the index itself as the item.
	 *
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) 
	{
		// Returns the boxed position rather than the SocialList, so callers that need the row must
		// index sociallists themselves.
		return position;
	}

	/**
	 * Use the list index as a unique id.
	 *
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) 
	{
		return position;
	}




	/**
	 * Make a view to hold each row.
	 *
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A new holder is built on every call and is never set as the view's tag, and convertView
		// is ignored, so rows are never recycled.
		final ViewHolder viewHolder = new ViewHolder();
		
		final View view;

		// A new row view is inflated every time, chosen by the item's kind.
		if(this.sociallists.get(position).kind == 9)
		{
			view = inflater.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);		
			viewHolder.titleTextView.setText(this.sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// Reads the list's height at bind time; before the ListView has been laid out,
			// getHeight returns 0 and the row gets zero height.
			ListView SocialListView = (ListView)((ParticipantBetaActivity)this.context).findViewById(R.id.socialListView);
			
		    int SocialListViewHeight = SocialListView.getHeight();
		    viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);

		    viewHolder.socialContentRelativeLayout.getLayoutParams().height = SocialListViewHeight;
			
		}
		else if(this.sociallists.get(position).kind == 8)
		{
			view = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			viewHolder.titleTextView = (TextView)view.findViewById(R.id.loadingTextView);		
			viewHolder.titleTextView.setText(this.sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			
			// The guide index is kept in the private "UserDefaultGet" preferences, so it survives
			// across calls and app restarts.
			SharedPreferences setting = context.getSharedPreferences("UserDefaultGet", 0);
			int LoadingGuideIndex = setting.getInt("LoadingGuideIndex", 0);
			
			// Only 2 to 8 are kept; 0 (the default), 1 and anything larger become 1. For example,
			// a stored 8 shows guide 8 and stores 9; the next bind sees 9, shows guide 1 and
			// stores 2, so the guides cycle 1 to 8.
			if((LoadingGuideIndex > 1) && (LoadingGuideIndex <= 8))
			{
				
			}
			else
			{
				LoadingGuideIndex = 1;
			}
			
			// Guide 1 is the default text because the switch has no case 1.
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, setting.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend));
			
			switch(LoadingGuideIndex) 
			{
			case 2:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_2, setting.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend), context.getString(R.string.Title_Plus_Find_contacts_friend));
				break;
			case 3:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_3, setting.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
				break;
			case 4:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_4, setting.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
				break;
			case 5:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_5, setting.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
				break;
			case 6:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_6, setting.getString("UserName", ""), context.getString(R.string.Title_Set));
				break;
			case 7:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_7, setting.getString("UserName", ""), context.getString(R.string.Title_Set));
				break;
			case 8:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_8, setting.getString("UserName", ""), context.getString(R.string.Title_Set));
				break;
			}
			
			
			TextView loadingGuideTextView = (TextView)view.findViewById(R.id.loadingGuideTextView);		
			loadingGuideTextView.setText(loadingGuideString);
			
			// The index advances on every getView call for a loading row, so a row that is redrawn
			// moves to the next guide.
			LoadingGuideIndex++;
			
			SharedPreferences.Editor PE = setting.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			// commit writes synchronously on the calling thread before getView returns.
			PE.commit();
			
			ListView SocialListView = (ListView)((ParticipantBetaActivity)this.context).findViewById(R.id.socialListView);
			
		    int SocialListViewHeight = SocialListView.getHeight();
		    viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.loadingRelativeLayout);

		    viewHolder.socialContentRelativeLayout.getLayoutParams().height = SocialListViewHeight;
			
		}
		else if(this.sociallists.get(position).kind == 7)
		{
			view = inflater.inflate(R.layout.listviewitem_connection_error, null);
			// The error layout reuses the noNewTextView and noNewRelativeLayout ids for its text
			// and container.
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);		
			viewHolder.titleTextView.setText(this.sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			viewHolder.connectionTryAgainButton = (Button) view.findViewById(R.id.connectionTryAgainButton);		
			
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			// Retry is handed to the hosting activity's socialTryAgainNetButton.
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					((ParticipantBetaActivity)context).socialTryAgainNetButton();
					
				}
			});
			
			ListView SocialListView = (ListView)((ParticipantBetaActivity)this.context).findViewById(R.id.socialListView);
			
		    int SocialListViewHeight = SocialListView.getHeight();
		    viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);

		    viewHolder.socialContentRelativeLayout.getLayoutParams().height = SocialListViewHeight;
		}
		else if(this.sociallists.get(position).kind == 0)
		{
			view = inflater.inflate(R.layout.listviewitem_title, null);
			
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);			
			viewHolder.titleTextView.setText(this.sociallists.get(position).name);

		}
		else
		{
			view = inflater.inflate(R.layout.listviewitem_social, null);
			
			viewHolder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
			
			// A row whose isfix is false is shown with the dismissed notice, then " - ", then the
			// name.
			if(!this.sociallists.get(position).isfix)
			{
				viewHolder.nameTextView.setText(context.getString(R.string.Notice_Already_dismiss) + " - " + this.sociallists.get(position).name);
			}
			else
			{
				viewHolder.nameTextView.setText(this.sociallists.get(position).name);	
			}
			
			
			
			viewHolder.nameLinearLayout = (LinearLayout) view.findViewById(R.id.nameLinearLayout);
			RelativeLayout.LayoutParams paramsNameLinearLayout = (RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();			
			// Sets 4 dp, converted through TalmeraHelper.dipToPx, as the left and right margins
			// and 0 as the top and bottom margins of the name container.
			paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context, 4), 0, TalmeraHelper.dipToPx(context, 4), 0);			  
			viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
		}
		
		return view;
	}
	
	
	@Override
	public boolean isEnabled(int position)
    {
        // The kinds listed here must match the placeholder and title branches in getView, or those
        // rows would become clickable.
        if((this.sociallists.get(position).kind == 9) || (this.sociallists.get(position).kind == 8) || (this.sociallists.get(position).kind == 7) || this.sociallists.get(position).kind == 0)
            return false;
        else
            return true;
    }

	/**
	 * Holds references to the child views of a row.
	 */
    private class ViewHolder
    {
        /**
         * These references are filled and used only within one getView call, since the holder is
         * not kept on the view.
         */
        TextView titleTextView;
        TextView nameTextView;
        Button connectionTryAgainButton;
        LinearLayout nameLinearLayout;     
        RelativeLayout socialContentRelativeLayout;
    }
	
}
