/*
 * Turns a list of SocialList entries into the rows of the ListView inside BetaInviteActivity, and
 * each entry's kind picks the row layout. Kinds 9, 8 and 7 give a status row stretched to the
 * list's height: an empty notice, a loading notice with a rotating guide text, or a connection
 * error with a retry button. Kind 0 gives a section title, and any other kind gives a person row;
 * for kind 1 that row's button asks the activity to invite the user. isEnabled reports kinds 0, 7,
 * 8 and 9 as not clickable. getView builds a new row view on every call rather than reusing
 * convertView, and the loading row moves a guide counter kept in SharedPreferences forward each
 * time it is drawn.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BetaInviteAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Held by reference and read directly by getCount, isEnabled and getView, so every position
	 * passed in must be a valid index into this list.
	 */
	List<SocialList> sociallists=null;
	/**
	 * Must be the BetaInviteActivity instance for status and kind 1 rows, because getView casts it
	 * to reach the list view and the activity's callbacks.
	 */
	Context context;
	
	public BetaInviteAdapter(Context context, List<SocialList> sociallists){
		this.inflater = LayoutInflater.from(context);
		this.sociallists = sociallists;
		this.context = context;
	}
	
	// Leaves all fields unset.
	public BetaInviteAdapter(Class<BetaInviteActivity> activityClass, List<SocialList> sociallists){
	}
	
	@Override
	public int getCount() {
		return sociallists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the SocialList; callers that need the
		// entry must index sociallists.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	//设置 listitem 不能点击
    @Override
    public boolean isEnabled(int position) {
    	// Title and status rows return false, so the ListView sends them no item clicks and shows
    	// no selection on them; every other kind returns true.
    	if(sociallists.get(position).kind==9){
    		return false;
    	}
    	else if(sociallists.get(position).kind==8){
    		return false;
    	}
    	else if(sociallists.get(position).kind==7){
    		return false;
    	}
    	else if(sociallists.get(position).kind==0){
    		return false;
    	}
    	else {
    		return true;
    	}
    }
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A fresh holder per call that is never stored as a tag; it only gathers this row's views,
		// and being final lets the click listener reach mainButton.
		final ViewHolder viewHolder = new ViewHolder();
		View view;
		if(sociallists.get(position).kind==9){
			view = inflater.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// The status row is sized to the ListView's current height so the message fills the
			// list area; before the list has been laid out, getHeight() returns 0.
			ListView socialListView = (ListView) ((BetaInviteActivity) context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();

			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}
		else if(sociallists.get(position).kind==8){
			view = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// Picks which of the eight guide texts the loading row shows.
			int  LoadingGuideIndex = 1;
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
			
			// Stored values 2 to 8 are used as they are; a missing key (default 0), 1, or anything
			// above 8 falls back to 1. After guide 8 the saved value is 9, so the next loading row
			// starts again at 1.
			if(settings.getInt("LoadingGuideIndex", 0)>1 && settings.getInt("LoadingGuideIndex", 0)<=8)
			{
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex",0);
			}
			else
			{
				LoadingGuideIndex = 1;
			}
			
			// Guide 1 is the default text, filled with the saved user name (empty if none is
			// saved) and a title string.
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1,
					settings.getString("UserName", ""),
					context.getString(R.string.Title_Plus_Friend)); 
			
			
			if(LoadingGuideIndex==2)
			{
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_2,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Friend),
						context.getString(R.string.Title_Plus_Find_contacts_friend)); 
			}
			else if(LoadingGuideIndex==3)
			{
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_3,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share),
						context.getString(R.string.Title_Plus_Share_list)); 
			}
			else if(LoadingGuideIndex==4)
			{
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_4,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share),
						context.getString(R.string.Title_Plus_Share_list)); 
			}
			else if(LoadingGuideIndex==5)
			{
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_5,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share),
						context.getString(R.string.Title_Plus_Share_list)); 
			}
			else if(LoadingGuideIndex==6)
			{
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_6,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set)); 
			}
			else if(LoadingGuideIndex==7)
			{
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_7,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set)); 
			}
			else if(LoadingGuideIndex==8)
			{
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_8,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set)); 
			}
			

			
			TextView loadingGuideTextView = (TextView) view.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);
			
			
			// Move to the next guide so the next loading row shows a different text; each getView
			// call for this row moves it on, including a redraw of the same row.
			LoadingGuideIndex = LoadingGuideIndex + 1;
			
			//将词条信息保存
	        SharedPreferences.Editor PE;
	        PE = settings.edit();
	        PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
	        // commit() writes synchronously, so the new index is saved before the next getView
	        // reads it.
	        PE.commit();
			
			ListView socialListView = (ListView) ((BetaInviteActivity) context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();

			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.loadingRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
			
		}
		
		else if(sociallists.get(position).kind==7){
			view = inflater.inflate(R.layout.listviewitem_connection_error, null);
			// The error layout reuses the noNewTextView id for its message.
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			viewHolder.connectionTryAgainButton = (Button) view.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			// The retry button hands control back to the activity, which owns the network request.
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener(){
	        	@Override
				public void onClick(View arg0)
				{

	        		((BetaInviteActivity)context).socialTryAgainNetButton();
	        	}
			});
			
			ListView socialListView = (ListView) ((BetaInviteActivity) context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();

			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}
		
		else if (sociallists.get(position).kind==0){
			// Kind 0 is a plain section header that shows the entry's name.
			view = inflater.inflate(R.layout.listviewitem_title, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);

		}
		
		else
		{
			// Person row for every kind not handled above; kinds 1 and 2 also get a head photo and
			// wider margins.
			view = inflater.inflate(R.layout.listviewitem_beta_invite, null);
			viewHolder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
			viewHolder.betaRelativeLayout = (RelativeLayout) view.findViewById(R.id.betaRelativeLayout);
			viewHolder.mainButton = (Button) view.findViewById(R.id.mainButton);

			if(sociallists.get(position).kind==1){
				viewHolder.mainButton.setVisibility(View.VISIBLE);
				// Disables the button at once so further taps cannot send a second invite, then
				// passes the user id and row position to the activity.
				viewHolder.mainButton.setOnClickListener(new View.OnClickListener(){
		        	@Override
					public void onClick(View arg0)
					{
		        		//使受邀键失效
		        		viewHolder.mainButton.setEnabled(false);
						
		        		((BetaInviteActivity)context).betaToInvite(Integer.valueOf(sociallists.get(position).userid), position);

		        	}
				});
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.nameTextView.getLayoutParams(); 
				// The 54dp left margin leaves room for the head photo and the 64dp right margin
				// leaves room for the invite button.
				lp.setMargins(TalmeraHelper.dipToPx(context,54),0, TalmeraHelper.dipToPx(context,64), 0); 
				viewHolder.nameTextView.setLayoutParams(lp); 
				
				viewHolder.headphotoCircularImageView = (CircularImageView) view.findViewById(R.id.headphotoCircularImageView);
				// The photo is requested only when a source name is present; otherwise the image
				// view stays as it was inflated.
				if(sociallists.get(position).headphotosrc.length()>0)
				{
					// ImageLoader fetches the small photo from this base path plus the source name
					// and sets it on the view when it arrives.
					ImageLoader.getInstance().displayImage("https://api.sample-app.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
				}

			}
			if(sociallists.get(position).kind==2){
				// Kind 2 rows get the same photo margins and image as kind 1 but no invite button
				// setup.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.nameTextView.getLayoutParams(); 
				lp.setMargins(TalmeraHelper.dipToPx(context,54),0, TalmeraHelper.dipToPx(context,64), 0); 
				viewHolder.nameTextView.setLayoutParams(lp); 
				
				viewHolder.headphotoCircularImageView = (CircularImageView) view.findViewById(R.id.headphotoCircularImageView);
				if(sociallists.get(position).headphotosrc.length()>0)
				{
					ImageLoader.getInstance().displayImage("https://api.sample-app.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
				}
			}


			// Every person row shows the entry's name; kinds other than 1 and 2 keep the layout's
			// own margins.
			viewHolder.nameTextView.setText(sociallists.get(position).name);

		}
		
		return view;
	}
	
	/**
	 * Each branch of getView fills only the fields it uses, and the rest stay null.
	 */
	private class ViewHolder {
		TextView titleTextView;
		
		Button mainButton;
		Button connectionTryAgainButton;
		CircularImageView headphotoCircularImageView;
		TextView nameTextView;
		RelativeLayout betaRelativeLayout;
		RelativeLayout socialContentRelativeLayout;
	} 
	
	
	


}
