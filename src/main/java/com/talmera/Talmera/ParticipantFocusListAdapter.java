/*
 * Turns a list of SocialList entries into ListView rows for ParticipantFocusActivity, choosing a
 * layout for each entry from its kind. Kinds 9, 8 and 7 each give a gray status row stretched to
 * the list's full height. Kind 0 gives a plain title row, and any other kind gives a name row,
 * which is the only clickable kind. The loading row (kind 8) also cycles through eight guide
 * messages and keeps its place in the UserDefaultGet preferences. The context must be the
 * ParticipantFocusActivity itself, because rows cast it to reach the list view and the retry
 * handler.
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

public class ParticipantFocusListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Must be a ParticipantFocusActivity: getView casts it to find socialListView and to call
	 * socialTryAgainNetButton, and that cast throws ClassCastException for any other context.
	 */
	Context context;
	/**
	 * Holds the caller's own list object and reads it on every call, so after changing it the
	 * caller must call notifyDataSetChanged for the ListView to pick up the new size and contents.
	 */
	List<SocialList> sociallists = null;
	
	public ParticipantFocusListAdapter(Context context,List<SocialList> sociallists)
	{
		this.inflater=LayoutInflater.from(context);
	    this.sociallists=sociallists;
	    this.context=context;
	}
	
	public ParticipantFocusListAdapter(Class<ParticipantFocusActivity> class1,List<SocialList> sociallists2)
	{
	}
	
	@Override
	public int getCount()
	{
		return this.sociallists.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position boxed as an Integer, not the SocialList entry, so code needing the
		// entry must index sociallists directly.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		// Kinds 9, 8, 7 and 0 are not selectable, so status and title rows ignore taps. Every
		// other kind is enabled.
		return sociallists.get(position).kind==9?false:sociallists.get(position).kind==8?false:sociallists.get(position).kind==7?false:sociallists.get(position).kind==0?false:true;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each call builds a new holder and inflates a new row, replacing convertView instead of
		// reusing it. The holder is never stored on the view, so every row is rebuilt entirely
		// from its entry.
		ViewHolder viewHolder=new ViewHolder();
		if(this.sociallists.get(position).kind==9)
		{
			convertView=inflater.inflate(R.layout.listviewitem_no_new, null);
			
			viewHolder.titleTextView=(TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(this.sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// Sizes the row to the ListView's current height so this single status row fills the
			// list. Before the list has been laid out, getHeight() returns 0.
			ListView socialListView=(ListView)((ParticipantFocusActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}
		else if(this.sociallists.get(position).kind==8)
		{
			convertView=inflater.inflate(R.layout.listviewitem_eye_loading, null);
			
			viewHolder.titleTextView=(TextView) convertView.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(this.sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// Loading guide
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
			// Stored values 2 to 8 are used as they are. Anything else, including a missing key
			// (read as 0), 1 or 9, starts over at 1. For example, a stored 8 shows guide 8 and
			// saves 9, so the next drawing shows guide 1 and saves 2.
			int LoadingGuideIndex=1;
			if(settings.getInt("LoadingGuideIndex", 0)>1&&settings.getInt("LoadingGuideIndex", 0)<=8)
			{
				LoadingGuideIndex=settings.getInt("LoadingGuideIndex", 0);
			}
			// Guide 1 is the default text, and the switch replaces it only for indexes 2 to 8. The
			// user name falls back to an empty string when it was never saved.
			String loadingGuideString=context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend));
			switch(LoadingGuideIndex)
			{
			case 2:
				loadingGuideString=context.getString(R.string.Notice_Loading_guide_2, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend),context.getString(R.string.Title_Plus_Find_contacts_friend));
				break;
			case 3:
				loadingGuideString=context.getString(R.string.Notice_Loading_guide_3, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));
				break;
			case 4:
				loadingGuideString=context.getString(R.string.Notice_Loading_guide_4, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));
				break;
			case 5:
				loadingGuideString=context.getString(R.string.Notice_Loading_guide_5, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));
				break;
			case 6:
				loadingGuideString=context.getString(R.string.Notice_Loading_guide_6, settings.getString("UserName", ""),context.getString(R.string.Title_Set));
				break;
			case 7:
				loadingGuideString=context.getString(R.string.Notice_Loading_guide_7, settings.getString("UserName", ""),context.getString(R.string.Title_Set));
				break;
			case 8:
				loadingGuideString=context.getString(R.string.Notice_Loading_guide_8, settings.getString("UserName", ""),context.getString(R.string.Title_Set));
				break;
			}
			TextView loadingGuideTextView=(TextView) convertView.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);
			// Saves the next index synchronously with commit(), so every getView call for this row
			// advances the cycle, including a redraw of the same row.
			LoadingGuideIndex++;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			PE.commit();
			
			ListView socialListView=(ListView)((ParticipantFocusActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.loadingRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}
		else if(this.sociallists.get(position).kind==7)
		{
			convertView=inflater.inflate(R.layout.listviewitem_connection_error, null);
			
			viewHolder.titleTextView=(TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(this.sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// The retry button only hands control to the activity's socialTryAgainNetButton. The
			// adapter itself changes no data.
			viewHolder.connectionTryAgainButton=(Button) convertView.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(Button.VISIBLE);
			viewHolder.connectionTryAgainButton.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((ParticipantFocusActivity)context).socialTryAgainNetButton();
				}
			});
			
			ListView socialListView=(ListView)((ParticipantFocusActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}
		else if(this.sociallists.get(position).kind==0)
		{
			convertView=inflater.inflate(R.layout.listviewitem_title, null);
			
			// Title rows show only the entry's name, in the layout's own colour.
			viewHolder.titleTextView=(TextView) convertView.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(this.sociallists.get(position).name);
		}
		else
		{
			convertView=inflater.inflate(R.layout.listviewitem_social, null);
			
			viewHolder.nameTextView=(TextView) convertView.findViewById(R.id.nameTextView);
			viewHolder.nameTextView.setText(this.sociallists.get(position).name);
			// 设置畅听话题的周围
			viewHolder.nameLinearLayout = (LinearLayout) convertView.findViewById(R.id.nameLinearLayout);
			RelativeLayout.LayoutParams paramsNameLinearLayout = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
			// Sets 4 dp margins on both sides of the name block, converted to pixels for the
			// device density.
			paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context, 4), 0, TalmeraHelper.dipToPx(context, 4), 0);
			viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
		}
		return convertView;
	}
	
   /**
    * Groups the views found in one row. Only the fields used by the chosen kind are filled, and
    * the rest stay null.
    */
   private class ViewHolder
	{
      TextView titleTextView;
	  RelativeLayout socialContentRelativeLayout;
	  TextView nameTextView;
	  LinearLayout nameLinearLayout;
	  Button connectionTryAgainButton;
	}
}
