/*
 * Feeds the friend-adding list of AddFriendTagActivity with rows built from a list of SocialList
 * records, picking a layout by each record's kind field. Kinds 9, 8 and 7 give status rows
 * stretched to the full height of the activity's socialListView, and kind 0 gives a section title.
 * Any other kind gives a person row whose button calls back into the activity's inviteFriend,
 * agreeFriend or retakeFriend with the record's id. The adapter keeps the caller's list rather
 * than a copy and reads it on every call, so changes the caller makes appear once the ListView
 * asks the adapter again. The loading row also advances a guide counter stored in
 * SharedPreferences each time it is built.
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

public class AddFriendTagListAdapter extends BaseAdapter {
	/**
	 * The caller's list, read live by getCount, isEnabled, getView and the click handlers; a null
	 * list makes getCount throw.
	 */
	List<SocialList> sociallists = null;
	private LayoutInflater inflater;
	/**
	 * Also used as the host activity: the getView branches and the click handlers cast it to
	 * AddFriendTagActivity, so constructing this adapter with any other Context fails with a
	 * ClassCastException once a status or person row is built.
	 */
	Context context;	
	public AddFriendTagListAdapter(Context context, List<SocialList> sociallists) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context);
		this.sociallists = sociallists;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Row count follows the list directly, so every kind, status and title rows included,
		// takes one position.
		return sociallists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SocialList record; callers needing the record must
		// index sociallists.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position){
				// Status rows (kinds 9, 8, 7) and section titles (kind 0) report as disabled, so
				// the ListView does not treat them as clickable; person rows of every other kind
				// stay enabled.
				return !(sociallists.get(position).kind == 9 ||                //拉到頂了
						sociallists.get(position).kind == 8 ||                //正在loading
						sociallists.get(position).kind == 7 ||                //連線錯誤
						sociallists.get(position).kind == 0);                 //分類標題
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a newly inflated view are made on every call and convertView is never
		// used, so nothing set on an earlier row, such as a disabled button, carries into the next
		// build of that position.
		final ViewHolder viewHolder = new ViewHolder(); 
		View view = null;
		
		//五種不同類型的item
		if(sociallists.get(position).kind == 9){
			//拉到頂了
			view = inflater.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			// Matching the row height to the ListView's current height lets this single row fill
			// the visible list; before the list has been laid out getHeight returns 0 and the row
			// is sized to 0.
			ListView socialListView = (ListView) ((AddFriendTagActivity) context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}else if(sociallists.get(position).kind == 8){
			//正在loading
			view = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// The guide counter lives under "LoadingGuideIndex" in the "UserDefaultGet"
			// preferences, the same file that supplies "UserName" for the guide text.
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
			int LoadingGuideIndex = 1;
			// Only stored values 2 to 8 are used; anything else, including the default 0, falls
			// back to guide 1. For example a stored 8 shows guide 8, while a stored 9 shows guide
			// 1.
			if(settings.getInt("LoadingGuideIndex", 0)>1 && settings.getInt("LoadingGuideIndex", 0)<=8){LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);}                   //loading_guide
			// Guide 1 is the default text and is replaced by the switch for indexes 2 to 8; every
			// guide takes the user name, with empty text if none is stored, and one or two title
			// strings.
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend));
			switch(LoadingGuideIndex){
			case 2: loadingGuideString = context.getString(R.string.Notice_Loading_guide_2, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend),context.getString(R.string.Title_Plus_Find_contacts_friend));break;
			case 3: loadingGuideString = context.getString(R.string.Notice_Loading_guide_3, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));break;
			case 4: loadingGuideString = context.getString(R.string.Notice_Loading_guide_4, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));break;
			case 5: loadingGuideString = context.getString(R.string.Notice_Loading_guide_5, settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));break;
			case 6: loadingGuideString = context.getString(R.string.Notice_Loading_guide_6, settings.getString("UserName", ""),context.getString(R.string.Title_Set));break;
			case 7: loadingGuideString = context.getString(R.string.Notice_Loading_guide_7, settings.getString("UserName", ""),context.getString(R.string.Title_Set));break;
			case 8: loadingGuideString = context.getString(R.string.Notice_Loading_guide_8, settings.getString("UserName", ""),context.getString(R.string.Title_Set));break;
			}
			TextView loadingGuideTextView = (TextView) view.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);	
			// Stores the next index each time a loading row is built, so with the range check
			// above the guides cycle 1 through 8: guide 8 stores 9, which reads back as guide 1
			// and then stores 2.
			LoadingGuideIndex = LoadingGuideIndex + 1;
	        SharedPreferences.Editor PE = settings.edit();
	        PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
	        // commit writes synchronously on the UI thread, so the next loading row built reads
	        // the updated index.
	        PE.commit();                                                                                                                               //loading_guide
			
			
			ListView socialListView = (ListView) ((AddFriendTagActivity) context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.loadingRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}else if(sociallists.get(position).kind == 7){
			//連線錯誤
			view = inflater.inflate(R.layout.listviewitem_connection_error, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			viewHolder.connectionTryAgainButton = (Button) view.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(Button.VISIBLE);
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
    			@Override
				public void onClick(View v) {
    			}
			});
			ListView socialListView = (ListView) ((AddFriendTagActivity) context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}else if(sociallists.get(position).kind == 0){
			//分類標題
			view = inflater.inflate(R.layout.listviewitem_title, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
		}else{
			//正常
			view = inflater.inflate(R.layout.listviewitem_social_add_friend, null);
			viewHolder.nameTextView = (TextView)view.findViewById(R.id.nameTextView);
			viewHolder.nameLinearLayout = (LinearLayout)view.findViewById(R.id.nameLinearLayout);
			viewHolder.introduceTextView = (TextView)view.findViewById(R.id.introduceTextView);
			viewHolder.socialRelativeLayout = (RelativeLayout)view.findViewById(R.id.socialRelativeLayout);
			viewHolder.redButton = (Button)view.findViewById(R.id.redButton);
			viewHolder.inviteButton = (Button)view.findViewById(R.id.inviteButton);
			viewHolder.normalButton = (Button)view.findViewById(R.id.normalButton);
			
			// Kinds 1, 2 and 3 each reveal one button and narrow the name block with 54dp and 64dp
			// side margins to leave room for the photo and the button; other non-status kinds show
			// only the name, and this code reveals no button for them.
			if(sociallists.get(position).kind == 1){
				//觸發邀請按鈕
				viewHolder.inviteButton.setVisibility(Button.VISIBLE);
				// The handler disables the button before calling the activity so repeated taps on
				// this view send one request; sociallists.get(position) runs at tap time, so it
				// uses the record that is at that position when tapped.
				viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
		    			@Override
						public void onClick(View v) {
		    				//觸發邀請朋友
		    				viewHolder.inviteButton.setEnabled(false);
		    				((AddFriendTagActivity)context).inviteFriend(sociallists.get(position).id);
		    			}
					});
				viewHolder.inviteButton.setText(context.getString(R.string.Button_Follow_and_invite_to_be_friend));
				RelativeLayout.LayoutParams paramsInviteButton = (RelativeLayout.LayoutParams)viewHolder.inviteButton.getLayoutParams(); 
				// Only the invite row sets these margins, pushing the button 55dp down under the
				// name; together with the 110dp row height below, this makes the invite row taller
				// than the agree and re-invite rows.
				paramsInviteButton.setMargins(TalmeraHelper.dipToPx(context,20), TalmeraHelper.dipToPx(context,55), TalmeraHelper.dipToPx(context,20), TalmeraHelper.dipToPx(context,5));
				
				//開始設定名稱的margin
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams(); 
				params.setMargins(TalmeraHelper.dipToPx(context,54), 0, TalmeraHelper.dipToPx(context,64), 0);
				viewHolder.nameLinearLayout.setLayoutParams(params);
				
				//設定headphoto
				viewHolder.headphotoCircularImageView = (CircularImageView) view.findViewById(R.id.headphotoCircularImageView);
				// The photo is requested only for a non-empty headphotosrc, which is appended to a
				// fixed small-photo base address; a null headphotosrc throws here.
				if(sociallists.get(position).headphotosrc.length()>0){
					ImageLoader.getInstance().displayImage("https://api.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
				}
				
				//設定layout背景大小
				viewHolder.socialRelativeLayout = (RelativeLayout) view.findViewById(R.id.socialRelativeLayout);
				// Only kind 1 sets a fixed row height; kinds 2 and 3 keep the height given by the
				// layout.
				viewHolder.socialRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context,110);
			}
			
			// These kind checks are separate ifs rather than else-ifs, but since a record has one
			// kind, at most one of the three branches runs.
			if(sociallists.get(position).kind == 2){
				//觸發同意按鈕
				viewHolder.normalButton.setVisibility(Button.VISIBLE);
				viewHolder.normalButton.setOnClickListener(new View.OnClickListener() {
	    			@Override
					public void onClick(View v) {
	    				//觸發同意朋友
	    				viewHolder.normalButton.setEnabled(false);
	    				((AddFriendTagActivity)context).agreeFriend(sociallists.get(position).id);
	    			}
				});
				//開始設定名稱的margin
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams(); 
				params.setMargins(TalmeraHelper.dipToPx(context,54), 0, TalmeraHelper.dipToPx(context,64), 0);
				viewHolder.nameLinearLayout.setLayoutParams(params);
				
				viewHolder.headphotoCircularImageView = (CircularImageView) view.findViewById(R.id.headphotoCircularImageView);
				if(sociallists.get(position).headphotosrc.length()>0){
					ImageLoader.getInstance().displayImage("https://api.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
				}
			}
			
			if(sociallists.get(position).kind == 3){
				//觸發重新邀請按鈕
				viewHolder.redButton.setVisibility(Button.VISIBLE);
				viewHolder.redButton.setOnClickListener(new View.OnClickListener() {
	    			@Override
					public void onClick(View v) {
						//觸發重新邀請朋友
	    				viewHolder.redButton.setEnabled(false);
	    				((AddFriendTagActivity)context).retakeFriend(sociallists.get(position).id);
	    			}
				});
				
				//開始設定名稱的margin
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams(); 
				params.setMargins(TalmeraHelper.dipToPx(context,54), 0, TalmeraHelper.dipToPx(context,64), 0);
				viewHolder.nameLinearLayout.setLayoutParams(params);
				
				viewHolder.headphotoCircularImageView = (CircularImageView) view.findViewById(R.id.headphotoCircularImageView);
				if(sociallists.get(position).headphotosrc.length()>0){
					ImageLoader.getInstance().displayImage("https://api.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
				}
			}

			// Runs for every non-status, non-title kind, so the name is set whether or not a
			// button branch matched.
			viewHolder.nameTextView.setText(sociallists.get(position).name);
		}
		return view; 
	}

	/**
	 * Holds the views found for one row; it is filled only for the views the chosen layout
	 * contains, so fields for other layouts stay null.
	 */
	private class ViewHolder { 
		LinearLayout nameLinearLayout;
		TextView  nameTextView, titleTextView, introduceTextView;
		Button  redButton, inviteButton, normalButton, connectionTryAgainButton;
		RelativeLayout socialRelativeLayout, socialContentRelativeLayout;
		CircularImageView  headphotoCircularImageView;
	}	 
}
