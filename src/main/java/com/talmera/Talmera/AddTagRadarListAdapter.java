/*
 * Builds the rows of AddTagRadarActivity's social list view from SocialList entries, choosing a
 * layout by each entry's kind. Kinds 9, 8 and 7 are status rows (nothing new, loading, connection
 * error) whose height is set to the list view's current height. Kind 0 is a section title, and all
 * remaining kinds are person rows. Kind 1 person rows also show an add button that sends the
 * entry's id to the activity's addTag. Binding a loading row moves a guide counter in shared
 * preferences forward, and isEnabled turns off clicks on status and title rows.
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

public class AddTagRadarListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * getView casts this to AddTagRadarActivity for the list view lookup and for addTag, so
     * passing any other Context breaks status rows and add clicks with a ClassCastException.
     */
    Context context;
    /**
     * The list is kept by reference rather than copied; positions from the list view are used
     * directly as indexes into it.
     */
    List<SocialList> sociallists = null;

    public AddTagRadarListAdapter(Context context, List<SocialList> sociallists) {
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
		// Gives back the position, boxed, instead of the SocialList entry; getItemId returns the
		// same position as the id.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Every call creates a new holder and inflates a new view, and convertView is never
		// reused. The holder is final so the add button's listener can reach its button.
		final ViewHolder viewHolder = new ViewHolder();
		if(sociallists.get(position).kind == 9){
			view = inflater.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// The list view's height comes from its most recent layout, so the row covers the
			// whole visible area; it is 0 before the first layout.
			ListView socialListView = (ListView)((AddTagRadarActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			
			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
			ViewGroup.LayoutParams lp_noNewRelativeLayout = viewHolder.socialContentRelativeLayout.getLayoutParams();
			// Only the existing params object is modified; the height takes effect once the row is
			// laid out.
			lp_noNewRelativeLayout.height = socialListViewHeight;
		}
		else if(sociallists.get(position).kind == 8){
			view = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			SharedPreferences settings  = context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);  
			int local_flag_showLoadingGuideIndex = 1;
			// Values 2 through 8 are kept; all other stored values, including the default 0 for a
			// missing key, become 1. Stored 3 shows guide 3, while stored 1 or 12 shows guide 1.
			if(settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8)
				local_flag_showLoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			// Starts from guide 1, which stays in place for index 1 and the default branch.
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
			
			// The next index is stored after every bind of a loading row. Stored 7 shows guide 7
			// and saves 8; stored 8 shows guide 8 and saves 9, which the next call resets to 1 and
			// saves 2. Repeated getView calls for the same row move the counter more than one
			// step.
			local_flag_showLoadingGuideIndex++;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", local_flag_showLoadingGuideIndex);
			// commit saves synchronously before getView continues.
			PE.commit();
			
			ListView socialListView = (ListView)((AddTagRadarActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			
			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.loadingRelativeLayout);
			ViewGroup.LayoutParams lp_loadingRelativeLayout = viewHolder.socialContentRelativeLayout.getLayoutParams();
			lp_loadingRelativeLayout.height = socialListViewHeight;
		}
		else if(sociallists.get(position).kind == 7){
			// Uses the same text and container ids as the kind 9 layout, so its height is set the
			// same way.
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
			
			ListView socialListView = (ListView)((AddTagRadarActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			
			viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
			ViewGroup.LayoutParams lp_noNewRelativeLayout = viewHolder.socialContentRelativeLayout.getLayoutParams();
			lp_noNewRelativeLayout.height = socialListViewHeight;
		}
		else if(sociallists.get(position).kind == 0){
			// Title rows only get their text; height and colour come from the layout.
			view = inflater.inflate(R.layout.listviewitem_title, null);
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
		}
		else{
			// Person row for any kind outside 0, 7, 8 and 9. Kinds other than 1 get only the name,
			// with the layout's default button state and margins.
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
						// Disabling first stops further taps on this view from calling addTag
						// again. A rebuilt row starts with the button enabled, since the disabled
						// state is not stored.
						viewHolder.normalButton.setEnabled(false);
						((AddTagRadarActivity)context).addTag(sociallists.get(position).id);
					}
				});
				viewHolder.normalButton.setText(context.getString(R.string.Button_Add_and_began_to_focus_it));
				RelativeLayout.LayoutParams paramsNormalButton = (RelativeLayout.LayoutParams)viewHolder.normalButton.getLayoutParams();
				// The 110 row height set below makes room for the button's 55 top margin. The
				// numbers pass through TalmeraHelper.dipToPx.
				paramsNormalButton.setMargins(TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 55), TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 5));
				RelativeLayout.LayoutParams paramsNameLinearLayout = (RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();
				// Puts 8 dp on the left and 64 dp on the right of the name block, and applies them
				// with setLayoutParams.
				paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context, 8), 0, TalmeraHelper.dipToPx(context, 64), 0);
				viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
				
				viewHolder.socialRelativeLayout = (RelativeLayout) view.findViewById(R.id.socialRelativeLayout);
				ViewGroup.LayoutParams lp_socialRelativeLayout = viewHolder.socialRelativeLayout.getLayoutParams();
				lp_socialRelativeLayout.height = TalmeraHelper.dipToPx(context, 110);
			}
			// Runs for every person row, after any kind 1 setup.
			viewHolder.nameTextView.setText(sociallists.get(position).name);
		}
		return view;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// False exactly for the kinds getView draws as status or title rows (9, 8, 7, 0). All
		// others accept clicks, even person rows without the add button.
		return sociallists.get(position).kind == 9 ? false : sociallists.get(position).kind == 8 ? false : sociallists.get(position).kind == 7 ? false : sociallists.get(position).kind == 0 ? false : true;
	}

	/**
	 * Holds the views looked up within a single getView call only; it is not stored on the row, so
	 * later calls never read it.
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
