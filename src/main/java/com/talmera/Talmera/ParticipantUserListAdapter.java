/*
 * Turns a list of SocialList entries into ListView rows for ParticipantUserActivity, choosing a
 * layout for each entry from its kind. Kinds 9, 8 and 7 give gray status rows sized to the whole
 * list, and kind 0 gives a title row. Every other kind is a user row with name, head photo and a
 * relation button. The loading row rotates through eight guide messages, whose index is kept in
 * the UserDefaultGet preferences between calls. The relation button's label and action depend on
 * whether the entry is the activity's own user and on its relatedType. Its clicks call back into
 * the activity with the user id and row position.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ParticipantUserListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Must be a ParticipantUserActivity: rows cast it to find socialListView and to read
	 * defaultUserId. The row buttons also call socialTryAgainNetButton, askFriend, backFriend and
	 * agreeFriend through that cast.
	 */
	Context context;
	/**
	 * Holds the caller's own list object. getCount and getView read it live, so changes need
	 * notifyDataSetChanged before the ListView reflects them.
	 */
	List<SocialList> sociallists = null;
	
	public ParticipantUserListAdapter(Context context,List<SocialList> sociallists)
	{
		this.inflater=LayoutInflater.from(context);
	    this.sociallists=sociallists;
	    this.context=context;
	}
	
	public ParticipantUserListAdapter(Class<ParticipantUserActivity> class1,List<SocialList> sociallists2)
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
		// Returns the boxed position, not the SocialList at that position.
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
		// Status and title kinds (9, 8, 7, 0) refuse selection, and all other kinds are enabled.
		return sociallists.get(position).kind==9?false:sociallists.get(position).kind==8?false:sociallists.get(position).kind==7?false:sociallists.get(position).kind==0?false:true;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a new row and ignores convertView, and the holder is not attached to
		// the view. Button state therefore comes only from the entry each time the row is drawn.
		ViewHolder viewHolder=new ViewHolder();
		if(this.sociallists.get(position).kind==9)
		{
			convertView=inflater.inflate(R.layout.listviewitem_no_new, null);
			
			viewHolder.titleTextView=(TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(this.sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// The status row takes the ListView's current height so it fills the visible list
			// area. getHeight() is 0 until the list has been laid out.
			ListView socialListView=(ListView)((ParticipantUserActivity)context).findViewById(R.id.socialListView);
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
			// Uses the stored index only when it lies in 2 to 8, otherwise 1. For example, no
			// saved value shows guide 1 and saves 2, while a saved 8 shows guide 8 and saves 9,
			// which the next call maps back to 1.
			int LoadingGuideIndex=1;
			if(settings.getInt("LoadingGuideIndex", 0)>1&&settings.getInt("LoadingGuideIndex", 0)<=8)
			{
				LoadingGuideIndex=settings.getInt("LoadingGuideIndex", 0);
			}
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
			// Committed synchronously on every drawing of the loading row, so each redraw moves
			// the guide text forward one step.
			LoadingGuideIndex++;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			PE.commit();
			
			ListView socialListView=(ListView)((ParticipantUserActivity)context).findViewById(R.id.socialListView);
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
			
			// Retry only forwards to the activity's socialTryAgainNetButton. Reloading the list is
			// left to the activity.
			viewHolder.connectionTryAgainButton=(Button) convertView.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(Button.VISIBLE);
			viewHolder.connectionTryAgainButton.setOnClickListener(new Button.OnClickListener()
			{       
				@Override
				public void onClick(View v)
				{
					((ParticipantUserActivity)context).socialTryAgainNetButton();
				}
			});
			
			ListView socialListView=(ListView)((ParticipantUserActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}
		else if(this.sociallists.get(position).kind==0)
		{
			convertView=inflater.inflate(R.layout.listviewitem_title, null);
			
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
			// Uses a 54 dp left margin against 4 dp on the right, where the focus list uses 4 dp
			// on both sides. This row also shows the head photo view.
			paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context, 54), 0, TalmeraHelper.dipToPx(context, 4), 0);
			viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
			
			viewHolder.socialHeadphotoCircularImageView=(CircularImageView) convertView.findViewById(R.id.socialHeadphotoCircularImageView);
			// headphotosrc must not be null because length() is called on it. An empty value skips
			// loading, but the image view is still made visible and keeps whatever it already
			// shows.
			if(this.sociallists.get(position).headphotosrc.length()>0)
			{
				// Uses the ImageLoader singleton, which must be configured before the first user
				// row is drawn. The image is then loaded asynchronously into the circular view.
				ImageLoader.getInstance().displayImage("https://api.photo-service.example/photo_small/"+this.sociallists.get(position).headphotosrc, 
																	  viewHolder.socialHeadphotoCircularImageView);
			}
			viewHolder.socialHeadphotoCircularImageView.setVisibility(CircularImageView.VISIBLE);		
			
			// When the entry's user id equals the activity's defaultUserId, the button becomes a
			// disabled label with no background, so it reads as a tag rather than an action.
			if(this.sociallists.get(position).getUserId()==Integer.valueOf(((ParticipantUserActivity) context).defaultUserId))
			{   
				viewHolder.fixButton=(Button) convertView.findViewById(R.id.fixButton);
				viewHolder.fixButton.setText(context.getString(R.string.Button_Me));
				viewHolder.fixButton.setEnabled(false);
				viewHolder.fixButton.setBackgroundDrawable(null);
				viewHolder.fixButton.setVisibility(Button.VISIBLE);
			}
			else
			{
				// relatedType 1 gives a disabled label, and 0, 2 and 3 give active buttons that
				// call askFriend, backFriend and agreeFriend. Any other value leaves the layout's
				// button untouched and the holder field null.
				if(this.sociallists.get(position).getRelatedType()==1)// 朋友
				{   
					viewHolder.fixButton=(Button) convertView.findViewById(R.id.fixButton);
					viewHolder.fixButton.setText(context.getString(R.string.Button_Friend));
					viewHolder.fixButton.setEnabled(false);
					viewHolder.fixButton.setBackgroundDrawable(null);
					viewHolder.fixButton.setVisibility(Button.VISIBLE);
				}
				else if(this.sociallists.get(position).getRelatedType()==0)// 未添加
				{   
					viewHolder.fixButton=(Button) convertView.findViewById(R.id.fixButton);
					viewHolder.fixButton.setText(context.getString(R.string.Button_Invite));
					viewHolder.fixButton.setEnabled(true);
					viewHolder.fixButton.setVisibility(Button.VISIBLE);
					viewHolder.fixButton.setOnClickListener(new Button.OnClickListener()
					{       
						@Override
						public void onClick(View v)
						{
							// Disabled at once so further taps do nothing while the request runs.
							// The next redraw inflates a new button whose state again follows
							// relatedType.
							v.setEnabled(false);
							((ParticipantUserActivity) context).askFriend(sociallists.get(position).getUserId(),position);
						}
					});
				}
				else if(this.sociallists.get(position).getRelatedType()==2)
				{   
					viewHolder.fixButton=(Button) convertView.findViewById(R.id.fixButton);
					viewHolder.fixButton.setText(context.getString(R.string.Button_Back));
					viewHolder.fixButton.setEnabled(true);
					viewHolder.fixButton.setVisibility(Button.VISIBLE);
					viewHolder.fixButton.setOnClickListener(new Button.OnClickListener()
					{       
						@Override
						public void onClick(View v)
						{
							// Same pattern as the invite button. position is final, so the
							// callback receives the index this row had when it was drawn.
							v.setEnabled(false);
							((ParticipantUserActivity) context).backFriend(sociallists.get(position).getUserId(),position);
						}
					});
				}
				else if(this.sociallists.get(position).getRelatedType()==3)
				{   
					viewHolder.fixButton=(Button) convertView.findViewById(R.id.fixButton);
					viewHolder.fixButton.setText(context.getString(R.string.Button_Agree));
					viewHolder.fixButton.setEnabled(true);
					viewHolder.fixButton.setVisibility(Button.VISIBLE);
					viewHolder.fixButton.setOnClickListener(new Button.OnClickListener()
					{       
						@Override
						public void onClick(View v)
						{
							// Same disable-then-call pattern, passing the user id and row index to
							// agreeFriend.
							v.setEnabled(false);
							((ParticipantUserActivity) context).agreeFriend(sociallists.get(position).getUserId(),position);
						}
					});
				}
			}
		}
		return convertView;
	}
	
   /**
    * Views located in one row. Each branch fills only the fields it uses, and the rest remain
    * null.
    */
   private class ViewHolder
	{
      TextView titleTextView;
	  RelativeLayout socialContentRelativeLayout;
	  TextView nameTextView;
	  LinearLayout nameLinearLayout;
	  CircularImageView socialHeadphotoCircularImageView;
	  Button connectionTryAgainButton;
	  Button fixButton;
	}
}
