/*
 * Builds the rows of a list for BetaFireActivity, choosing a row layout from each SocialList
 * entry's kind value and filling it from that entry's name, user id and photo fields. Kinds 9, 8
 * and 7 become full-height message rows: no new entries, a loading notice with a rotating guide
 * text, and a connection error with a retry button. Kind 0 becomes a section title, and any other
 * kind becomes a person row. Buttons call back into the activity through betaFire and
 * socialTryAgainNetButton, so the context given to the constructor must be a BetaFireActivity.
 * isEnabled keeps the message and title rows from being clickable.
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

// Customize adapter for the custom list view
public class BetaFireAdapter extends BaseAdapter {
	
	//Variable
	private class ViewHolder {
		/**
		 * Holds the views looked up in one row; getView makes a new holder on every call, and the
		 * click listener uses it to reach the button it disables.
		 */
		RelativeLayout betaRelativeLayout, socialContentRelativeLayout;
		TextView titleTextView, nameTextView;
		CircularImageView headphotoCircularImageView;
		Button normalButton, connectionTryAgainButton;
	}

	// Private variable
	private LayoutInflater inflater;
	public BetaFireAdapter(Class<BetaFireActivity> betaFireActivity,
			List<SocialList> socialLists) {
	}

	// Variable should been access form whole class
	// Initialize the public list variable of "sociallists"
	List<SocialList> sociallists = null;
	/**
	 * Used for resources and preferences, and cast to BetaFireActivity for the list lookup and the
	 * button callbacks.
	 */
	Context context;

	// Initialize the setting of this class
	public BetaFireAdapter(Context context, List<SocialList> sociallisttotal) {
		// Inflater tied to the given context; getView uses it to create every row.
		inflater = LayoutInflater.from(context);
		// Only the reference is stored, so getCount and getView read whatever the list holds at
		// the time they are called.
		this.sociallists = sociallisttotal;
		this.context = context;
	}

	// Override the methods of "BaseAdapter"
	@Override
	public int getCount() {
		// One row per entry, counting message and title entries as well as person rows.
		return sociallists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the SocialList entry at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it identifies a slot in the list rather than a particular
		// person.
		return position;
	}

	/**
	 * Each branch inflates a fresh layout and assigns it to convertView before filling it, so the
	 * view passed in is replaced and never filled.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Set the variable of view hold class
		final ViewHolder viewHolder = new ViewHolder();
		
		// display no new roll list
		if (sociallists.get(position).kind == 9) {
			convertView = inflater.inflate(R.layout.listviewitem_no_new, null);
			
			// Set no new text
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// Get listview height
			ListView socialListView = (ListView)((BetaFireActivity)context).findViewById(R.id.socialListView);
			// The row takes the list's current on-screen height so that the message fills the
			// whole list area; before the list has been laid out, getHeight returns 0.
			int socialListViewHeight = socialListView.getHeight();
			
			// Set noNewRelativeLayout height
			viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.noNewRelativeLayout);
			// Changing the existing layout params in place takes effect when the returned row is
			// laid out.
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
			
		}
		// display Loading Gif roll list
		else if(sociallists.get(position).kind == 8){
			convertView = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			
			// Set loading text
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// Setting shared preference
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
			
			// Set the loading guide
			int LoadingGuideIndex = 1;
			// Reads the stored index and uses it only if it lies in 2..8, otherwise it falls back
			// to 1; for example, a stored 9 or a missing value (read as 0) both give guide 1.
			if((settings.getInt("LoadingGuideIndex", 0)> 1) && (settings.getInt("LoadingGuideIndex", 0)<=8))
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			// Starts with guide 1 as the text, then lets the switch overwrite it for the chosen
			// index.
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend));
			// Every guide is formatted with the saved user name, or an empty string if none is
			// saved, plus one or two title strings that differ by case.
			switch(LoadingGuideIndex){
			case 1: loadingGuideString = context.getString(R.string.Notice_Loading_guide_1,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend));
					break;
			case 2: loadingGuideString = context.getString(R.string.Notice_Loading_guide_2,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend), context.getString(R.string.Title_Plus_Find_contacts_friend));
					break;
			case 3: loadingGuideString = context.getString(R.string.Notice_Loading_guide_3,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));
					break;
			case 4: loadingGuideString = context.getString(R.string.Notice_Loading_guide_4,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));
					break;
			case 5: loadingGuideString = context.getString(R.string.Notice_Loading_guide_5,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));
					break;
			case 6: loadingGuideString = context.getString(R.string.Notice_Loading_guide_6,settings.getString("UserName", ""),context.getString(R.string.Title_Set));
					break;
			case 7: loadingGuideString = context.getString(R.string.Notice_Loading_guide_7,settings.getString("UserName", ""),context.getString(R.string.Title_Set));
					break;
			case 8: loadingGuideString = context.getString(R.string.Notice_Loading_guide_8,settings.getString("UserName", ""),context.getString(R.string.Title_Set));
					break;
			}//end switch
			
			// Set up the loading guide text
			TextView loadingGuideTextView = (TextView)convertView.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);
			// Advances the index for the next time a loading row is drawn; after guide 8 the
			// stored 9 fails the range check, so the guides cycle 1 through 8.
			LoadingGuideIndex = LoadingGuideIndex + 1;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			// commit writes synchronously on the calling thread, and it runs every time this row
			// is drawn, including redraws of the same row.
			PE.commit();
			
			// Get listview height
			ListView socialListView = (ListView)((BetaFireActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			
			// Set loadingRelativeLayout height
			viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.loadingRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}
		// display connect error text and button
		else if(sociallists.get(position).kind == 7){
			// The error layout reuses the noNewTextView and noNewRelativeLayout ids, so this
			// branch looks them up by the same names as the kind 9 branch.
			convertView = inflater.inflate(R.layout.listviewitem_connection_error, null);
			
			// Set connection error text
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// Set try again button
			viewHolder.connectionTryAgainButton = (Button)convertView.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			
			// Set up button click listener
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener(){
				// Hands the retry to the activity; the adapter itself reloads nothing.
				@Override
				public void onClick(View v) {
					((BetaFireActivity)context).socialTryAgainNetButton();
				}
			});
			
			// Get listview height
			ListView socialListView = (ListView)((BetaFireActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			
			// Set noNewRelativeLayout height
			viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}
		// display title roll list
		else if(sociallists.get(position).kind == 0){
			convertView = inflater.inflate(R.layout.listviewitem_title, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);
		}
		// display normal roll list
		else{
			// Person row for every kind other than 9, 8, 7 and 0; only kinds 1 and 2 get extra
			// setup below, and any other kind shows just the name.
			convertView = inflater.inflate(R.layout.listviewitem_beta_invite,null);
			
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			viewHolder.betaRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.betaRelativeLayout);
			viewHolder.normalButton = (Button)convertView.findViewById(R.id.normalButton);
			
			// display normal roll list
			if(sociallists.get(position).kind==1){
				viewHolder.normalButton.setVisibility(View.VISIBLE);
				viewHolder.normalButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The button is disabled before betaFire runs, so further taps on this row
						// are ignored until getView builds the row again; the user id is passed
						// through Integer.valueOf along with the row position.
						viewHolder.normalButton.setEnabled(false);
						((BetaFireActivity)context).betaFire(Integer.valueOf(sociallists.get(position).userid),position);
					}
				});
				// Modify nametextview margin
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameTextView.getLayoutParams();
				// Left and right margins of 54 and 64 dp are converted to pixels with
				// TalmeraHelper.dipToPx and written back into the name's RelativeLayout params.
				params.setMargins(TalmeraHelper.dipToPx(context, 54), 0, TalmeraHelper.dipToPx(context, 64), 0);
				viewHolder.nameTextView.setLayoutParams(params);
				
				// display circular image view
				viewHolder.headphotoCircularImageView = (CircularImageView)convertView.findViewById(R.id.headphotoCircularImageView);
				// A photo is requested only for a non-empty file name, which is appended to a
				// fixed small-photo URL; with an empty name the image view keeps whatever its
				// layout gives it.
				if(sociallists.get(position).headphotosrc.length()>0){
					// display head photo image view
					ImageLoader.getInstance().displayImage("https://api.app.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
				}
			}
			
			// display finish roll list
			if(sociallists.get(position).kind==2){
				// Modify nametextview margin
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameTextView.getLayoutParams();
				// Kind 2 gets the same margins and photo as kind 1 but no button.
				params.setMargins(TalmeraHelper.dipToPx(context, 54), 0, TalmeraHelper.dipToPx(context, 64), 0);
				viewHolder.nameTextView.setLayoutParams(params);
				
				// display circular image view
				viewHolder.headphotoCircularImageView = (CircularImageView)convertView.findViewById(R.id.headphotoCircularImageView);
				if(sociallists.get(position).headphotosrc.length()>0){
					// display head photo image view
					ImageLoader.getInstance().displayImage("https://api.app.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
				}
			}
			// Every person row gets its name here, whatever its kind.
			viewHolder.nameTextView.setText(sociallists.get(position).name);
		}
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) { 
		// Kinds 9, 8, 7 and 0 return false, so the list does not treat message and title rows as
		// clickable; every other kind returns true.
		if(sociallists.get(position).kind == 9){
			return false;
		}
		else if(sociallists.get(position).kind == 8){
			return false;
		}
		else if(sociallists.get(position).kind == 7){
			return false;
		}
		else if(sociallists.get(position).kind == 0){
			return false;
		}
		return true; 
	}
}
