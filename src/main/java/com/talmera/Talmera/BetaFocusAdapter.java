/*
 * Builds the rows of a list for BetaFocusActivity, choosing a row layout from each SocialList
 * entry's kind value. Kinds 9, 8, 7 and 0 give the same full-height message rows and title row as
 * the other adapters in this package. Every other kind gives a person row whose extra control
 * depends on the kind. Kinds 1 and 2 show a button labelled with the entry's introduction that
 * calls betaAddFocusButton. Kind 3 shows a red button that calls betaEndFocusButton, and kind 4
 * shows the introduction as a note. The constructor also initializes the shared ImageLoader, and
 * the context must be a BetaFocusActivity because getView casts it for list lookups and callbacks.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

// Customize adapter for the custom list view
public class BetaFocusAdapter extends BaseAdapter {
	
	//Variable
	private class ViewHolder {
		/**
		 * Holds the views looked up in one row; getView makes a new holder on every call, and the
		 * click listeners use it to reach their buttons.
		 */
		RelativeLayout socialRelativeLayout, socialContentRelativeLayout;
		TextView titleTextView, nameTextView, noteTextView;
		Button normalButton, redButton, connectionTryAgainButton;
	}
	
	// Private variable
	private LayoutInflater inflater;
	public BetaFocusAdapter(Class<IndexActivity> indexActivity,
			List<SocialList> socialLists) {
	}

	// Variable should been access form whole class
	// Initialize the public list variable of "sociallists"
	List<SocialList> sociallists = null;
	/**
	 * Used for resources and preferences, and cast to BetaFocusActivity for the list lookup and
	 * the button callbacks.
	 */
	Context context;
	/**
	 * Refers to the process-wide ImageLoader singleton; getView here never calls it.
	 */
	public ImageLoader imageLoader;
	
	// Initialize the setting of this class
	public BetaFocusAdapter(Context context, List<SocialList> sociallistTotal) {
		inflater = LayoutInflater.from(context);
		// Only the reference is stored, so getCount and getView read the list's contents at the
		// time they run.
		this.sociallists = sociallistTotal;
		this.context = context;
		
		// Initialize the image loading tool
		this.imageLoader = ImageLoader.getInstance();
        // Initializes the singleton with a default configuration built from this context; every
        // adapter or screen that calls ImageLoader.getInstance uses this same instance.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	// Override the methods of "BaseAdapter"
	@Override
	public int getCount() {
		// One row per entry, counting message and title entries.
		return sociallists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the SocialList entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it names a slot rather than a particular person.
		return position;
	}

	/**
	 * Each branch inflates a fresh layout into convertView, so the view passed in is replaced, and
	 * each row is built from the entry's kind alone.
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
			ListView socialListView = (ListView)((BetaFocusActivity)context).findViewById(R.id.socialListView);
			// Copies the list's current height so the message fills the list area; the value is 0
			// if the list has not yet been laid out.
			int socialListViewHeight = socialListView.getHeight();
			
			// Set noNewRelativeLayout height
			viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.noNewRelativeLayout);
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
			// Uses the stored index only when it is in 2..8, otherwise 1; for example, a stored 5
			// shows guide 5 and then stores 6.
			if((settings.getInt("LoadingGuideIndex", 0)> 1) && (settings.getInt("LoadingGuideIndex", 0)<=8))
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend));
			// The index is always between 1 and 8 here, so exactly one case replaces the default
			// text set just above.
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
			// Advances and saves the index on each draw of a loading row; a stored 8 becomes 9,
			// which the range check turns back into 1 next time.
			LoadingGuideIndex = LoadingGuideIndex + 1;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			// commit blocks until the preference is written, and this happens inside getView on
			// every draw of the loading row.
			PE.commit();
			
			// Get listview height
			ListView socialListView = (ListView)((BetaFocusActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			
			// Set loadingRelativeLayout height
			viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.loadingRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
		}
		// display connect error text and button
		else if(sociallists.get(position).kind == 7){
			// The error layout reuses the noNewTextView and noNewRelativeLayout ids from the
			// no-new layout.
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
				// The retry is handled entirely by the activity.
				@Override
				public void onClick(View v) {
					((BetaFocusActivity)context).socialTryAgainNetButton();
				}
			});
			
			// Get listview height
			ListView socialListView = (ListView)((BetaFocusActivity)context).findViewById(R.id.socialListView);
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
			// Person row for all kinds other than 9, 8, 7 and 0; kinds 1 through 4 each add one
			// control below, and any other kind shows only the name.
			convertView = inflater.inflate(R.layout.listviewitem_beta_focus,null);
			
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			viewHolder.socialRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.socialRelativeLayout);
			viewHolder.redButton = (Button)convertView.findViewById(R.id.redButton);
			viewHolder.normalButton = (Button)convertView.findViewById(R.id.normalButton);
			viewHolder.noteTextView = (TextView)convertView.findViewById(R.id.noteTextView);
			
			// display normal roll list
			if(sociallists.get(position).kind==1){
				viewHolder.normalButton.setVisibility(View.VISIBLE);
				// Display add a focus button
				viewHolder.normalButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// add a focus
						viewHolder.normalButton.setEnabled(false);
						((BetaFocusActivity)context).betaAddFocusButton(sociallists.get(position).name,position);
					}
				});
				// The button label comes from the entry's introduction field, not from a fixed
				// string.
				viewHolder.normalButton.setText(sociallists.get(position).introduction);
				
				// Modify nametextview margin
				RelativeLayout.LayoutParams paramsNameTextView = (RelativeLayout.LayoutParams) viewHolder.nameTextView.getLayoutParams();
				// Left margin 8 dp and right margin 64 dp, converted to pixels with
				// TalmeraHelper.dipToPx, are written back to the name's RelativeLayout params.
				paramsNameTextView.setMargins(TalmeraHelper.dipToPx(context, 8), 0, TalmeraHelper.dipToPx(context, 64), 0);
				viewHolder.nameTextView.setLayoutParams(paramsNameTextView);				
			}
			// Kind 2 gets exactly the same button, label, callback and margins as kind 1.
			if(sociallists.get(position).kind==2){
				viewHolder.normalButton.setVisibility(View.VISIBLE);
				// Display add a focus button
				viewHolder.normalButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// add a focus
						viewHolder.normalButton.setEnabled(false);
						((BetaFocusActivity)context).betaAddFocusButton(sociallists.get(position).name,position);
					}
				});
				// As with kind 1, the add button is labelled with the entry's introduction.
				viewHolder.normalButton.setText(sociallists.get(position).introduction);
				
				// Modify nametextview margin
				RelativeLayout.LayoutParams paramsNameTextView = (RelativeLayout.LayoutParams) viewHolder.nameTextView.getLayoutParams();
				paramsNameTextView.setMargins(TalmeraHelper.dipToPx(context, 8), 0, TalmeraHelper.dipToPx(context, 64), 0);
				viewHolder.nameTextView.setLayoutParams(paramsNameTextView);	
			}
			// Kind 3 shows the red button instead; its tap passes the entry's name and position to
			// betaEndFocusButton.
			if(sociallists.get(position).kind==3){
				// display cancel focus button
				viewHolder.redButton.setVisibility(View.VISIBLE);
				// The red button is disabled before the callback runs, so repeated taps on it are
				// ignored until the row is built again.
				viewHolder.redButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// end a focus
						viewHolder.redButton.setEnabled(false);
						((BetaFocusActivity)context).betaEndFocusButton(sociallists.get(position).name,position);
					}
				});
				// Modify nametextview margin
				RelativeLayout.LayoutParams paramsNameTextView = (RelativeLayout.LayoutParams) viewHolder.nameTextView.getLayoutParams();
				paramsNameTextView.setMargins(TalmeraHelper.dipToPx(context, 8), 0, TalmeraHelper.dipToPx(context, 64), 0);
				viewHolder.nameTextView.setLayoutParams(paramsNameTextView);	
			}
			// Kind 4 has no button; the introduction appears as a note next to the name.
			if(sociallists.get(position).kind==4){
				// Display the note text view
				viewHolder.noteTextView.setVisibility(View.VISIBLE);
				viewHolder.noteTextView.setText(sociallists.get(position).introduction);
				
				// Modify nametextview margin
				RelativeLayout.LayoutParams paramsNameTextView = (RelativeLayout.LayoutParams) viewHolder.nameTextView.getLayoutParams();
				// Uses the same 8 dp and 64 dp margins as the button rows, so names line up across
				// kinds 1 to 4.
				paramsNameTextView.setMargins(TalmeraHelper.dipToPx(context, 8), 0, TalmeraHelper.dipToPx(context, 64), 0);
				viewHolder.nameTextView.setLayoutParams(paramsNameTextView);
			}
			// Every person row gets its name set here, after any kind-specific setup.
			viewHolder.nameTextView.setText(sociallists.get(position).name);
		}
		return convertView;
	}
	@Override
	public boolean isEnabled(int position) { 
		// Message and title kinds 9, 8, 7 and 0 return false; person rows of any other kind return
		// true and can be clicked.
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
