/*
 * Turns a list of SocialList entries into rows for the social list view of AddTagFriendActivity,
 * picking a layout from each entry's kind field. Kinds 9, 8 and 7 give status rows (nothing new,
 * loading, connection error) that are stretched to the list view's current height. Kind 0 gives a
 * section title, and every other kind gives a person row. Only kind 1 person rows show the add
 * button, whose click passes the entry's id to the activity's addTag. Loading rows also advance a
 * guide counter kept in shared preferences, and isEnabled makes status and title rows unclickable.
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

public class AddTagFriendListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Must be an AddTagFriendActivity, because getView casts it to reach the list view and addTag.
     * Any other Context fails with a ClassCastException on status rows and on add-button clicks.
     */
    Context context;
    /**
     * Holds the caller's list by reference, not a copy, so every position passed in indexes
     * straight into it.
     */
    List<SocialList> sociallists = null;

    public AddTagFriendListAdapter(Context context, List<SocialList> sociallists) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.sociallists= sociallists;
		this.context = context;
	}
	@Override
	public int getCount() {
		return sociallists.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, boxed, rather than the SocialList entry. getItemId below
		// also uses the position as the id.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A new holder and a newly inflated view are made on every call and convertView is
		// ignored, so nothing carries over from a recycled row. The holder is final so the add
		// button's click listener can use it.
		final ViewHolder viewHolder = new ViewHolder();
		if(sociallists.get(position).kind == 9){
			view = inflater.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// getHeight gives the list's size from its last layout pass, so the status row fills
			// the visible list area. It is 0 if the list has not been laid out yet.
			ListView socialListView = (ListView)((AddTagFriendActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			
			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
			ViewGroup.LayoutParams lp_noNewRelativeLayout = viewHolder.socialContentRelativeLayout.getLayoutParams();
			// The params object is changed in place and not set back; the new height is used when
			// the row is laid out.
			lp_noNewRelativeLayout.height = socialListViewHeight;
		}
		else if(sociallists.get(position).kind == 8){
			view = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			SharedPreferences settings  = context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);  
			// A stored index from 2 to 8 is used as it is; any other value, including the default
			// 0 when the key is absent, falls back to 1. For example, stored 5 shows guide 5 and
			// stored 9 shows guide 1.
			int local_flag_showLoadingGuideIndex = 1;
			if(settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8)
				local_flag_showLoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			// Guide 1 is the default text, so index 1 and any index the switch doesn't match keep
			// it.
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend));
			switch(local_flag_showLoadingGuideIndex){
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
				default:
					break;
			}
			TextView loadingGuideTextView = (TextView) view.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);
			
			// Each bind of a loading row stores index+1, so the guide rotates through 1..8. Stored
			// 8 shows guide 8 and writes 9; next time the range check turns 9 into 1 and writes 2.
			// getView can run more than once for the same row, so one visible loading row may
			// advance the counter several times.
			local_flag_showLoadingGuideIndex++;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", local_flag_showLoadingGuideIndex);
			// commit writes to storage synchronously on the thread running getView before the
			// method goes on.
			PE.commit();
			
			ListView socialListView = (ListView)((AddTagFriendActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			
			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.loadingRelativeLayout);
			ViewGroup.LayoutParams lp_loadingRelativeLayout = viewHolder.socialContentRelativeLayout.getLayoutParams();
			lp_loadingRelativeLayout.height = socialListViewHeight;
		}
		else if(sociallists.get(position).kind == 7){
			// The error layout reuses the noNewTextView and noNewRelativeLayout ids, so it is
			// sized the same way as the kind 9 row.
			view = inflater.inflate(R.layout.listviewitem_connection_error, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			viewHolder.connectionTryAgainButton = (Button) view.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			ListView socialListView = (ListView)((AddTagFriendActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			
			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
			ViewGroup.LayoutParams lp_noNewRelativeLayout = viewHolder.socialContentRelativeLayout.getLayoutParams();
			lp_noNewRelativeLayout.height = socialListViewHeight;
		}
		else if(sociallists.get(position).kind == 0){
			// Title rows set only the text; they keep the layout's own height and colour.
			view = inflater.inflate(R.layout.listviewitem_title, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
		}
		else{
			// Person row for every kind other than 0, 7, 8 and 9. Kinds other than 1 show only the
			// name with the layout's default button state and margins.
			view = inflater.inflate(R.layout.listviewitem_social_add_focus, null);
			viewHolder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
			viewHolder.nameLinearLayout = (LinearLayout) view.findViewById(R.id.nameLinearLayout);
			viewHolder.introduceTextView = (TextView) view.findViewById(R.id.introduceTextView);
			viewHolder.socialRelativeLayout = (RelativeLayout) view.findViewById(R.id.socialRelativeLayout);
			viewHolder.redButton = (Button) view.findViewById(R.id.redButton);
			viewHolder.normalButton = (Button) view.findViewById(R.id.normalButton);
			
			if(sociallists.get(position).kind == 1){
				viewHolder.normalButton.setVisibility(View.VISIBLE);
				viewHolder.normalButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button is disabled before addTag so repeated taps on this view don't
						// send the same id again. The disabled state is not kept anywhere, so a
						// rebuilt row shows the button enabled.
						viewHolder.normalButton.setEnabled(false);
						((AddTagFriendActivity)context).addTag(sociallists.get(position).id);
					}
				});
				viewHolder.normalButton.setText(context.getString(R.string.Button_Add_and_began_to_focus_it));
				RelativeLayout.LayoutParams paramsNormalButton = (RelativeLayout.LayoutParams)viewHolder.normalButton.getLayoutParams();
				// The button's 55 top margin is why the row height below is raised to 110. All of
				// these values go through TalmeraHelper.dipToPx.
				paramsNormalButton.setMargins(TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 55), TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 5));
				RelativeLayout.LayoutParams paramsNameLinearLayout = (RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();
				// Leaves 8 dp on the left and 64 dp on the right of the name block. Unlike the
				// button's params, these are written back with setLayoutParams.
				paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context, 8), 0, TalmeraHelper.dipToPx(context, 64), 0);
				viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
				
				viewHolder.socialRelativeLayout = (RelativeLayout) view.findViewById(R.id.socialRelativeLayout);
				ViewGroup.LayoutParams lp_socialRelativeLayout = viewHolder.socialRelativeLayout.getLayoutParams();
				lp_socialRelativeLayout.height = TalmeraHelper.dipToPx(context, 110);
			}
			// The name is set last, so it applies to every person row whatever its kind.
			viewHolder.nameTextView.setText(sociallists.get(position).name);
		}
		return view;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The kinds returned as false match the status and title branches of getView (9, 8, 7, 0).
		// Every other kind is clickable, including person rows without an add button.
		return sociallists.get(position).kind == 9 ? false : sociallists.get(position).kind == 8 ? false : sociallists.get(position).kind == 7 ? false : sociallists.get(position).kind == 0 ? false : true;
	}

	/**
	 * Only groups the views found during one getView call; it is never attached to a row as a tag,
	 * so no later call reads it.
	 */
	private class ViewHolder {
		RelativeLayout socialRelativeLayout;
		CircularImageView headphotoCircularImageView;
		LinearLayout nameLinearLayout;
		TextView nameTextView;
		TextView introduceTextView;
		Button inviteButton;
		Button normalButton;
		Button redButton;
		RelativeLayout socialContentRelativeLayout;
		TextView titleTextView;
		Button connectionTryAgainButton;
	}
}
