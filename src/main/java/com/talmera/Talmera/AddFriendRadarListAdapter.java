/*
 * Supplies the rows of the add-friend list in AddFriendRadarActivity, picking a layout for each
 * entry from its kind value. Kinds 9, 8 and 7 give placeholder rows stretched to the list's own
 * height, kind 0 gives a plain heading, and every other kind gives a person row whose buttons are
 * set up only for kinds 1, 2 and 3. Those buttons call back into the activity with the entry's id,
 * so the context handed in must be that activity. Building the loading row also advances a guide
 * counter kept in shared preferences.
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

public class AddFriendRadarListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Entries shared with the caller and read by position on every call; the adapter itself never
	 * changes them.
	 */
	List<SocialList> sociallists = null;
	/**
	 * Used for resources, preferences and dp conversion, and cast to AddFriendRadarActivity for
	 * the list lookup and the button callbacks, so it must be that activity or a
	 * ClassCastException follows.
	 */
	Context context;
		
	public AddFriendRadarListAdapter(Context context, List<SocialList> sociallists) {		
		inflater = LayoutInflater.from(context);
		this.sociallists = sociallists;
		this.context = context;
	}	
	
	/**
	 * Placeholder and heading rows (kinds 9, 8, 7 and 0) cannot be selected; all other kinds fall
	 * through to BaseAdapter, which enables every row.
	 */
	@Override
	public boolean isEnabled(int position) {
        if (sociallists.get(position).kind == 9)
            return false;
        else if (sociallists.get(position).kind == 8)
            return false;
		else if (sociallists.get(position).kind == 7)
            return false;
		else if (sociallists.get(position).kind == 0)
			return false;
		else
			return super.isEnabled(position);
	}
	
	@Override
	public int getCount() {
		return sociallists.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * Kind is tested in the order 9, 8, 7, 0, and all remaining values share the person layout. A
	 * fresh layout is inflated on every call, so the passed convertView is replaced rather than
	 * reused, and the holder lives only for this call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = new ViewHolder();
        if(sociallists.get(position).kind == 9){//No New
            convertView = inflater.inflate(R.layout.listviewitem_no_new, null);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            
    		// Sets the placeholder to the list's current height so its message fills the visible
    		// area; the list is looked up through the activity, which must hold socialListView.
    		ListView socialListView = (ListView) ((AddFriendRadarActivity) context).findViewById(R.id.socialListView);
    		int socialListViewHeight = socialListView.getHeight();
    		viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
    		viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
    		
        }else if(sociallists.get(position).kind == 8){//Loading
            convertView = inflater.inflate(R.layout.listviewitem_eye_loading, null);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.loadingTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            
            // Mode 0 is private mode; the guide counter and the user name both come from this
            // file.
            SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
            int LoadingGuideIndex = 1;
            // Stored values 2 to 8 are used as they are; anything else, including the default 0
            // and the value 1, falls back to guide 1.
            if(settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <=8)
                LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
            // Guide 1 text is built first and kept when the switch below has no matching case,
            // which happens only for index 1.
            String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend));
            switch (LoadingGuideIndex){
                case 2:loadingGuideString = context.getString(R.string.Notice_Loading_guide_2, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend), context.getString(R.string.Title_Plus_Find_contacts_friend));break;
                case 3:loadingGuideString = context.getString(R.string.Notice_Loading_guide_3, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));break;
                case 4:loadingGuideString = context.getString(R.string.Notice_Loading_guide_4, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));break;
                case 5:loadingGuideString = context.getString(R.string.Notice_Loading_guide_5, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));break;
                case 6:loadingGuideString = context.getString(R.string.Notice_Loading_guide_6, settings.getString("UserName", ""), context.getString(R.string.Title_Set));break;
                case 7:loadingGuideString = context.getString(R.string.Notice_Loading_guide_7, settings.getString("UserName", ""), context.getString(R.string.Title_Set));break;
                case 8:loadingGuideString = context.getString(R.string.Notice_Loading_guide_8, settings.getString("UserName", ""), context.getString(R.string.Title_Set));break;
            }
            TextView loadingGuideTextView=(TextView)convertView.findViewById(R.id.loadingGuideTextView);
            loadingGuideTextView.setText(loadingGuideString);
            // Saves the next index, so stored 3 shows guide 3 and saves 4, while stored 8 shows
            // guide 8 and saves 9, which the range check turns back into guide 1 next time; the
            // guides thus cycle 1 to 8. Each call of getView for this row advances the counter,
            // not only its first display.
            LoadingGuideIndex++;
            SharedPreferences.Editor PE = settings.edit();
            PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
            // commit writes the change to storage before returning, on the calling thread.
            PE.commit();
            
    		ListView socialListView = (ListView) ((AddFriendRadarActivity) context).findViewById(R.id.socialListView);
    		int socialListViewHeight = socialListView.getHeight();
    		viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.loadingRelativeLayout);
    		viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
    		
        }else if(sociallists.get(position).kind == 7){//Connection Error
            convertView = inflater.inflate(R.layout.listviewitem_connection_error, null);
            // The connection-error layout reuses the no-new view ids for its text and container,
            // so it must define both ids.
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            
            viewHolder.connectionTryAgainButton = (Button) convertView.findViewById(R.id.connectionTryAgainButton);
            viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
            viewHolder.connectionTryAgainButton.setOnClickListener(new Button.OnClickListener( ) {
                @Override
                public void onClick(View arg0) {

                }
            });
            
    		ListView socialListView = (ListView) ((AddFriendRadarActivity) context).findViewById(R.id.socialListView);
    		int socialListViewHeight = socialListView.getHeight();
    		viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
    		viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
    		
        }else if(sociallists.get(position).kind == 0){//Title
			convertView = inflater.inflate(R.layout.listviewitem_title, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
		}else{//开始创建List
			// Person row: all three buttons are looked up here, and each kind below makes only its
			// own button visible.
			convertView = inflater.inflate(R.layout.listviewitem_social_add_friend,null);//plusfriend
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			viewHolder.nameLinearLayout = (LinearLayout) convertView.findViewById(R.id.nameLinearLayout);
			viewHolder.introduceTextView = (TextView) convertView.findViewById(R.id.introduceTextView);
			viewHolder.socialRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.socialRelativeLayout);
			viewHolder.redButton = (Button) convertView.findViewById(R.id.redButton);
			viewHolder.inviteButton = (Button) convertView.findViewById(R.id.inviteButton);
			viewHolder.normalButton = (Button) convertView.findViewById(R.id.normalButton);
			
			//加好友且直接邀请
			if (sociallists.get(position).kind == 1){
				viewHolder.inviteButton.setVisibility(View.VISIBLE);
				viewHolder.inviteButton.setOnClickListener(new Button.OnClickListener() {
					@Override  
					public void onClick(View arg0) {
						viewHolder.inviteButton.setEnabled(false);
						AddFriendRadarActivity AddFriendRadarActivity=(AddFriendRadarActivity)context;
						// position is captured when the row is built, so the id is read from
						// whatever entry sits at that index when the button is tapped.
						AddFriendRadarActivity.inviteFriend(sociallists.get(position).id);
					}
				});
				viewHolder.inviteButton.setText(context.getString(R.string.Button_Follow_and_invite_to_be_friend));
				// Pushes the invite button 55 dp down from the top with 20 dp side margins; the
				// row is raised to 110 dp below so the button fits under the name.
				RelativeLayout.LayoutParams paramsInviteButton = (RelativeLayout.LayoutParams) viewHolder.inviteButton.getLayoutParams();
				paramsInviteButton.setMargins(TalmeraHelper.dipToPx(context,20), TalmeraHelper.dipToPx(context,55), TalmeraHelper.dipToPx(context,20), TalmeraHelper.dipToPx(context,5));
	            // The name block gets 54 dp on the left and 64 dp on the right, the same values
	            // used for kinds 2 and 3; setLayoutParams applies the change.
	            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
	            params.setMargins(TalmeraHelper.dipToPx(context,54), 0, TalmeraHelper.dipToPx(context,64), 0);
	            viewHolder.nameLinearLayout.setLayoutParams(params);
				viewHolder.headphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.headphotoCircularImageView);
				// The photo is requested only when headphotosrc is non-empty; a null value would
				// throw here, so kinds 1 to 3 need a non-null field.
				if(sociallists.get(position).headphotosrc.length()>0)
					ImageLoader.getInstance().displayImage("https://api.sample-host.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
				viewHolder.socialRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.socialRelativeLayout);
				viewHolder.socialRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context,110);
			}

			//还没加好友
			if (sociallists.get(position).kind == 2){
				viewHolder.normalButton.setVisibility(View.VISIBLE);
				viewHolder.normalButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						viewHolder.normalButton.setEnabled(false);
						AddFriendRadarActivity AddFriendRadarActivity=(AddFriendRadarActivity)context;
						AddFriendRadarActivity.agreeFriend(sociallists.get(position).id);
					}
				});


	            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
	            params.setMargins(TalmeraHelper.dipToPx(context,54), 0, TalmeraHelper.dipToPx(context,64), 0);  
	            viewHolder.nameLinearLayout.setLayoutParams(params);
	            
				viewHolder.headphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.headphotoCircularImageView);
				if(sociallists.get(position).headphotosrc.length()>0)
					ImageLoader.getInstance().displayImage("https://api.sample-host.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
			}

			// Kind 3 shows the red button, which disables itself on tap and calls retakeFriend
			// with the entry's id.
			if (sociallists.get(position).kind == 3){
				viewHolder.redButton.setVisibility(View.VISIBLE);
				viewHolder.redButton.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						viewHolder.redButton.setEnabled(false);
						AddFriendRadarActivity AddFriendRadarActivity=(AddFriendRadarActivity)context;
						AddFriendRadarActivity.retakeFriend(sociallists.get(position).id);
					}
				});
				
	            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
	            params.setMargins(TalmeraHelper.dipToPx(context,54), 0, TalmeraHelper.dipToPx(context,64), 0);  
	            viewHolder.nameLinearLayout.setLayoutParams(params);
	            
				viewHolder.headphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.headphotoCircularImageView);
				if(sociallists.get(position).headphotosrc.length()>0)
					ImageLoader.getInstance().displayImage("https://api.sample-host.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
			}
			
			// Every person row shows the entry's name, including kinds outside 1 to 3 that get no
			// button and no photo.
			viewHolder.nameTextView.setText(sociallists.get(position).name);
		}
				
		return convertView;
	}
	
	/**
	 * Holds the widgets found while building one row; it is never stored on the view as a tag, and
	 * each branch fills only the fields its layout has.
	 */
	private class ViewHolder {
		TextView titleTextView;
		TextView nameTextView;
		TextView introduceTextView;
		LinearLayout nameLinearLayout;
		CircularImageView headphotoCircularImageView;
		Button inviteButton;
		Button normalButton;
		Button redButton;
		RelativeLayout socialRelativeLayout;
		RelativeLayout socialContentRelativeLayout;
		Button connectionTryAgainButton;
	}
}
