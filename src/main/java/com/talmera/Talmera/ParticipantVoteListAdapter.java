/*
 * Feeds a ListView with rows built from a list of VoteList entries, and picks each row's layout by
 * the entry's kind: 9 is a no-new message, 8 a loading message, 7 a connection error, 0 a section
 * title, and any other kind a vote row. The first constructor stores the context and the list,
 * which getCount, isEnabled and getView all read. Rows of kinds 9, 8 and 7 cast the context to
 * ParticipantVoteActivity, so that constructor must be given that activity. The loading row also
 * advances a guide index kept in shared preferences.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ParticipantVoteListAdapter extends BaseAdapter {
	
	/**
	 * Used for resources, strings and preferences, and cast to ParticipantVoteActivity for the
	 * full-height rows and the retry callback.
	 */
	Context context;
	/**
	 * Backing data; each row is built from one entry, chosen by its position.
	 */
	List <VoteList>votelists =null;
	private LayoutInflater inflater;
	/**
	 * Groups the views that one getView call looks up. It is filled while a row is built and is
	 * not attached to the row.
	 */
	private class ViewHolder {
		TextView titleTextView;
		TextView voteTitleTextView;
		TextView voteResultTextView;
		RelativeLayout socialContentRelativeLayout;
		Button connectionTryAgainButton;
	}
	
	/**
	 * The list is stored by reference, so changes to it show up on the adapter's next layout pass.
	 */
	public ParticipantVoteListAdapter(Context context, List<VoteList> votelists){
		inflater = LayoutInflater.from(context);
		this.votelists = votelists;
		this.context=context;
	}

	public ParticipantVoteListAdapter(
			Class<ParticipantVoteActivity> participantVoteActivity,
			List<VoteList> newVoteLists) {
	}

	@Override
	public int getCount() {
		return votelists.size();
	}

	/**
	 * Returns the position itself rather than the VoteList at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Message, loading, error and title rows (kinds 9, 8, 7 and 0) cannot be selected. Only vote
	 * rows, meaning any other kind, respond to clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		return ((votelists.get(position).kind == 9) ? false : (votelists.get(position).kind == 8) ? false: (votelists.get(position).kind == 7) ? false: (votelists.get(position).kind == 0) ? false : true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call, and convertView is never reused, so each row
		// reflects the current list contents.
		View v= null;
		ViewHolder viewHolder= new ViewHolder();
		
		if (votelists.get(position).kind == 9){
			v = inflater.inflate(R.layout.listviewitem_no_new, null);
			
			viewHolder.titleTextView=(TextView)v.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(votelists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// Sets the message row to the current height of socialListView so that the single
			// message fills the visible list. If the list has not been laid out yet, getHeight
			// returns 0.
			ListView socialListView = (ListView)((ParticipantVoteActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout=(RelativeLayout)v.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight ;

			
		} else if (votelists.get(position).kind == 8) {
			v = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			
			viewHolder.titleTextView=(TextView)v.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(votelists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			// Rotates through the loading guide texts, one step per shown loading item
			int LoadingGuideIndex=1;
			// Stored values from 2 to 8 select that guide, and anything else, including the
			// default 0, falls back to guide 1. For example, a stored 8 shows guide 8 and stores
			// 9, and the next loading row then shows guide 1 and stores 2, so the guides cycle
			// through 1 to 8.
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
			if ((int)settings.getInt("LoadingGuideIndex", 0) >1 && (int)settings.getInt("LoadingGuideIndex", 0) <= 8){
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			}
			
			// Guide 1 is the default text. It is replaced only for indexes 2 to 8 in the switch
			// below.
			String newString = context.getString(R.string.Notice_Loading_guide_1,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend));
			
			switch(LoadingGuideIndex){
			case 2: newString = context.getString(R.string.Notice_Loading_guide_2,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend),context.getString(R.string.Title_Plus_Find_contacts_friend));	break;				
			case 3: newString = context.getString(R.string.Notice_Loading_guide_3,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));	break;				
			case 4: newString = context.getString(R.string.Notice_Loading_guide_4,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));	break;				
			case 5: newString = context.getString(R.string.Notice_Loading_guide_5,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));	break;				
			case 6: newString = context.getString(R.string.Notice_Loading_guide_6,settings.getString("UserName", ""),context.getString(R.string.Title_Set));	break;				
			case 7: newString = context.getString(R.string.Notice_Loading_guide_7,settings.getString("UserName", ""),context.getString(R.string.Title_Set));	break;				
			case 8: newString = context.getString(R.string.Notice_Loading_guide_8,settings.getString("UserName", ""),context.getString(R.string.Title_Set));	break;					
			}
			

			TextView loadingGuideTextView = (TextView)v.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(newString);
			
			LoadingGuideIndex++;
			// commit writes synchronously, so the next loading row built reads the advanced index.
			SharedPreferences.Editor PE = settings.edit();
            PE.putInt("LoadingGuideIndex", LoadingGuideIndex);	            
            PE.commit();	        
			ListView socialListView = (ListView)((ParticipantVoteActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout=(RelativeLayout)v.findViewById(R.id.loadingRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight ;

			
		} else if (votelists.get(position).kind == 7) {
			v = inflater.inflate(R.layout.listviewitem_connection_error, null);
			
			viewHolder.titleTextView=(TextView)v.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(votelists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			viewHolder.connectionTryAgainButton = (Button)v.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			// The retry button hands control back to the hosting activity, which decides how to
			// reconnect.
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((ParticipantVoteActivity)context).socialTryAgainNetButton();
				}
			});

			ListView socialListView = (ListView)((ParticipantVoteActivity)context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout=(RelativeLayout)v.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight ;
		} else if (votelists.get(position).kind == 0){		
			v = inflater.inflate(R.layout.listviewitem_title, null);	
			viewHolder.titleTextView=(TextView)v.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText(votelists.get(position).name);
		} else {
			// Vote row: the title comes from the entry's category, then the tally is shown with
			// colored yes and no counts.
			v = inflater.inflate(R.layout.listviewitem_vote_list, null);	
			
			String voteTitleString=votelists.get(position).name;
			// An unrecognised category keeps the entry's own name as the title. A null
			// votecategory throws at this first equals call.
			if (votelists.get(position).votecategory.equals("invite")){
				voteTitleString=context.getString(R.string.Notice__recommend__join_beta,votelists.get(position).voteputname,votelists.get(position).voteobjectname);
			}
			else if (votelists.get(position).votecategory.equals("desire")){ 
				voteTitleString=context.getString(R.string.Notice__apply_join_beta, votelists.get(position).voteputname);
			
			} 
			else if (votelists.get(position).votecategory.equals("fire")){
				voteTitleString=context.getString(R.string.Notice_Fire__leave_beta,votelists.get(position).voteobjectname);
			}
			else if (votelists.get(position).votecategory.equals("dismiss")){ 
				voteTitleString=context.getString(R.string.Notice__apply_dismiss_beta,votelists.get(position).voteputname);
			}
			else if (votelists.get(position).votecategory.equals("focusadd")){
				voteTitleString=context.getString(R.string.Notice__apply_follow_focus__,votelists.get(position).voteputname,votelists.get(position).voteobjectparam);								
			}
			else if (votelists.get(position).votecategory.equals("focusend")){
				voteTitleString=context.getString(R.string.Notice__apply_end_focus__,votelists.get(position).voteputname,votelists.get(position).voteobjectparam);																				
			}
			Log.e("Listadapter","voteTitleString = "+voteTitleString+", arg0 = "+position);

			viewHolder.voteTitleTextView=(TextView)v.findViewById(R.id.voteTitleTextView);
			viewHolder.voteTitleTextView.setText(voteTitleString);
	
			DisplayMetrics dm = context.getResources().getDisplayMetrics();  
			int displayWidth = dm.widthPixels;  
			// The title view's height is set from TalmeraHelper.getHeight. It is passed the title,
			// a 16sp size converted to pixels, and the screen width minus 20dp.
			int voteTitleHeight = TalmeraHelper.getHeight(context, voteTitleString, (int)TalmeraHelper.spToPx(context,16),displayWidth-TalmeraHelper.dipToPx(context,20));
			viewHolder.voteTitleTextView.getLayoutParams().height = voteTitleHeight ;
			
			// votepercent acts as a code: 2 means a half and 3 means two thirds. Any other value
			// gives 0, so the requirement shown below is just 1 vote.
			double votePercent = 0;
			if(votelists.get(position).votepercent == 2){
				votePercent = (double)1/2;
			}else if(votelists.get(position).votepercent == 3){
				votePercent = (double)2/3;
			}
			// Example: votemax 10, voteknow 4 and votepercent 3 give 6 × 2/3 = 4.0. The ceiling is
			// 4, plus one makes 5 votes needed.
			Double votemaxminusknow = Double.valueOf(votelists.get(position).votemax-votelists.get(position).voteknow);
			
			// Votes needed: the required share of the voters not yet counted, plus one
			int voteStandardInt= (int)Math.ceil(votemaxminusknow*votePercent)+1;
			
			
			String voteStandardString = context.getString(R.string.Notice_Need__votes_to_reach, String.valueOf(voteStandardInt));
 		
			
			// The format "yes : no / requirement" sets the span offsets below. The yes count
			// starts at 0, and the no count starts after the yes digits plus the three characters
			// of " : ".
			String voteResultString = String.valueOf(votelists.get(position).voteyes)+" : "+String.valueOf(votelists.get(position).voteno) + " / "+voteStandardString;

		
			viewHolder.voteResultTextView=(TextView)v.findViewById(R.id.voteResultTextView);
			
			SpannableStringBuilder sbs = new SpannableStringBuilder(voteResultString);
			int approveColorInt= (int)context.getResources().getColor(R.color.approveColor);
			ForegroundColorSpan approveFCS = new ForegroundColorSpan(approveColorInt);
			
			int approveSearchLoc = 0;
			// With voteyes 12 and voteno 3, the text begins "12 : 3". The approve color covers
			// characters 0 to 2.
			sbs.setSpan(approveFCS,approveSearchLoc,(approveSearchLoc+String.valueOf(votelists.get(position).voteyes).length()),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			
			int rejectColorInt= (int)context.getResources().getColor(R.color.rejectColor);	
			ForegroundColorSpan rejectFCS = new ForegroundColorSpan(rejectColorInt);
			// Continuing the example, the reject span starts at 2 + 3 = 5 and ends at 6, covering
			// the digit 3.
			int rejectSearchLoc = String.valueOf(votelists.get(position).voteyes).length()+3;
			sbs.setSpan(rejectFCS,rejectSearchLoc,(rejectSearchLoc+String.valueOf(votelists.get(position).voteno).length()),Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			viewHolder.voteResultTextView.setText(sbs);
		}
		 
		return v;
	}

	
		
	
}
