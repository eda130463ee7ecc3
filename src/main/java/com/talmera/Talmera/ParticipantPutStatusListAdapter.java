/*
 * Builds the rows of the status-selection ListView shown by ParticipantPutActivity, and keeps that
 * activity's selection state in step with taps on those rows. Each SocialList item's kind picks
 * the row: 9 is an empty-list message, 8 is a loading row with a rotating guide tip, 7 is a
 * connection-error row with a retry button, 0 is a section title, and any other kind is a status
 * row. Kind-1 rows read and change the activity's SelectItem, SelectTextItem,
 * ParticipantStatusItem and ParticipantLowercaseStatusItem maps and its SelectCount and
 * ParticipantStatusCount counters. After each change the rows call the activity's refresh methods
 * in a fixed order. The context must be a ParticipantPutActivity, because getView casts it to one
 * everywhere.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantPutStatusListAdapter extends BaseAdapter {

	/**
	 * Set once in the first constructor and used to inflate a new layout on each getView call.
	 */
	private LayoutInflater inflater;
	
	Context context;
	
	/**
	 * Backs every row, so getCount and isEnabled both index into it; each item's kind decides
	 * which layout getView builds.
	 */
	List<SocialList> sociallists = null;  

	/**
	 * Callers must pass a ParticipantPutActivity as context, because getView and the click
	 * listeners cast context to that class.
	 */
	public ParticipantPutStatusListAdapter(Context context, List<SocialList> lists) {    		
		inflater = LayoutInflater.from(context);
		
		this.sociallists = lists;
 		this.context = context;	
	}

	/**
	 * Leaves inflater, context and sociallists unset; getCount, isEnabled and getView all read
	 * these fields.
	 */
	public ParticipantPutStatusListAdapter(Class<IndexActivity> activityClass, List<SocialList> lists) {
	}
	
	/**
	 * A fresh holder is made on every getView call and is never stored as a view tag; it only
	 * gathers the row's views so the click listeners below can capture them.
	 */
	private class ViewHolder {   
		TextView titleTextView;
		CheckBox isCheckBox;	
		RelativeLayout socialContentRelativeLayout;
		
		RelativeLayout socialRelativeLayout;
		CircularImageView headphotoCircularImageView;
		TextView nameTextView;
		LinearLayout nameLinearLayout;
		Button connectionTryAgainButton;
    } 

	/**
	 * Counts every item, including message, loading, error and title rows, so those take up list
	 * positions too.
	 */
	public int getCount() {  
        // 必須重寫的方法，告訴ListView要顯示的項目的個數  
        return sociallists.size();  
    }  
  
    /**
     * Returns the position index itself rather than the SocialList at that index.
     */
    public Object getItem(int position) {  
        // 取得position位置上的項目，用來與Adapter關聯起來  
        return position;  
    }  
    
    public long getItemId(int position) {  
        // 取得position位置上的項目id，用來與Adapter關聯起來   
        return position;  
    }  
      
    /**
     * Kinds 9, 8, 7 and 0 are disabled so the ListView treats the message, loading, error and
     * title rows as unclickable; status rows get their own click listeners in getView.
     */
    public boolean isEnabled(int position) {  
        if(sociallists.get(position).kind==9){	
             return false;        	
        }else if(sociallists.get(position).kind==8){	
            return false;        	
       }else if(sociallists.get(position).kind==7){	
            return false;        	
       }else if(sociallists.get(position).kind==0){
            return false;    	
       }else{	
        	return true;
        }  
    }

    @SuppressLint("DefaultLocale") 
	public View getView(final int position, View convertView, ViewGroup parent) {  	
    	View v = null;
    	final ViewHolder viewHolder = new ViewHolder();
    	final ImageLoader imageLoader = ImageLoader.getInstance();	
            		  
        // Kind 9 shows the item's name as a gray message.
        if (sociallists.get(position).kind==9){         
        	v = inflater.inflate(R.layout.listviewitem_no_new, null);
        	
        	viewHolder.titleTextView = (TextView)v.findViewById(R.id.noNewTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);	
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            
            // Reads the list's current height; before the list has been laid out this is 0, and
            // the row gets that height.
            ListView listView = (ListView) ((ParticipantPutActivity) context).findViewById(R.id.socialListView);
            int listViewHeight=listView.getHeight();
            
            viewHolder.socialContentRelativeLayout = (RelativeLayout)v.findViewById(R.id.noNewRelativeLayout);
            // Sets the row's height to the list's height, so the message fills the visible list
            // area.
            viewHolder.socialContentRelativeLayout.getLayoutParams().height=listViewHeight;
            
        }else if (sociallists.get(position).kind==8){     	
        	// Kind 8 is the loading row, which also shows one guide tip out of eight.
        	v = inflater.inflate(R.layout.listviewitem_eye_loading, null);
                  			     
			viewHolder.titleTextView=(TextView)v.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(sociallists.get(position).name);		
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			// The "UserDefaultGet" preferences hold both the guide counter and the UserName placed
			// into each tip.
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet",0);					
			
			int LoadingGuideIndex=1;
			 
			// A stored index is used only when it lies in 2..8, and every other value falls back
			// to 1: stored 0 gives 1, 5 gives 5, 9 gives 1. The single & evaluates both
			// comparisons, which changes nothing here.
			if(settings.getInt("LoadingGuideIndex",0)>LoadingGuideIndex & settings.getInt("LoadingGuideIndex",0)<=8){
				LoadingGuideIndex=settings.getInt("LoadingGuideIndex",0);
			}
			
			// Starts with the text for guide 1; the switch replaces it for indexes 2 to 8.
			String loadingGuideString = context.getString(
					R.string.Notice_Loading_guide_1,
					settings.getString("UserName", ""),
					context.getString(R.string.Title_Plus_Friend));
			
			// Cases 2 to 5 pass two extra title strings to their format, and cases 6 to 8 pass
			// one.
			switch (LoadingGuideIndex) {
			case 2:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_2,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Friend), context
								.getString(R.string.Title_Plus_Find_contacts_friend));

				break;
			case 3:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_3,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share), context
								.getString(R.string.Title_Plus_Share_list));

				break;
			case 4:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_4,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share), context
								.getString(R.string.Title_Plus_Share_list));

				break;
			case 5:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_5,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share), context
								.getString(R.string.Title_Plus_Share_list));

				break;
			case 6:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_6,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set));

				break;
			case 7:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_7,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set));

				break;
			case 8:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_8,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set));

				break;	
			}			
			TextView loadingGuideTextView = (TextView) v.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);
			
			// Saves the next index, so each time the loading row is built the next tip shows.
			// Stored 8 shows tip 8 and saves 9, which falls back to tip 1 next time, so tips cycle
			// 1 through 8.
			LoadingGuideIndex++;
			SharedPreferences.Editor PE=settings.edit();
			PE.putInt("LoadingGuideIndex",LoadingGuideIndex);
			// commit writes the preference synchronously, so the next getView reads the new index.
			PE.commit();  	
            
            ListView listView = (ListView) ((ParticipantPutActivity) context).findViewById(R.id.socialListView);
            int listViewHeight=listView.getHeight();
            
            viewHolder.socialContentRelativeLayout = (RelativeLayout)v.findViewById(R.id.loadingRelativeLayout);
            viewHolder.socialContentRelativeLayout.getLayoutParams().height=listViewHeight;
			
        
        }else if (sociallists.get(position).kind==7){   
        	// Kind 7 shows the error text in the same message layout id as kind 9, plus a retry
        	// button.
        	v = inflater.inflate(R.layout.listviewitem_connection_error, null);
        	   
        	viewHolder.titleTextView = (TextView)v.findViewById(R.id.noNewTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);	
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// The button is made visible here, and a tap on it hands control to the activity's
			// socialTryAgainNetButton.
			viewHolder.connectionTryAgainButton=(Button)v.findViewById(R.id.connectionTryAgainButton);				
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					((ParticipantPutActivity) context).socialTryAgainNetButton();					
				}
			});		
			
            // Stretches the error row to the list height, the same way as the kind 9 and kind 8
            // rows.
            ListView listView = (ListView) ((ParticipantPutActivity) context).findViewById(R.id.socialListView);
            int listViewHeight=listView.getHeight();
			
            viewHolder.socialContentRelativeLayout = (RelativeLayout)v.findViewById(R.id.noNewRelativeLayout);
            viewHolder.socialContentRelativeLayout.getLayoutParams().height=listViewHeight;       	               
        }else if (sociallists.get(position).kind==0){        
        	// Kind 0 is a section header with white text on statusColor; its icon view is hidden.
        	v = inflater.inflate(R.layout.listviewitem_title,null);			        	
        	v.setBackgroundColor(context.getResources().getColor(R.color.statusColor));
        	
			ImageView imageView1 = (ImageView) v.findViewById(R.id.imageView1);
			imageView1.setVisibility(View.GONE);

			viewHolder.titleTextView = (TextView) v.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.white));		
			viewHolder.titleTextView.setText(sociallists.get(position).name);	
			
        }else{    
        	// Every other kind inflates the status row layout, but only kind 1 gets its text,
        	// checkbox state, listeners and friend avatars set below.
        	v = inflater.inflate(R.layout.listviewitem_social_edit, null);
        	
        	viewHolder.socialRelativeLayout = (RelativeLayout)v.findViewById(R.id.socialRelativeLayout);
        	viewHolder.nameLinearLayout = (LinearLayout) v.findViewById(R.id.nameLinearLayout);        	
        	viewHolder.nameTextView = (TextView)v.findViewById(R.id.nameTextView);
            viewHolder.isCheckBox = (CheckBox)v.findViewById(R.id.isCheckBox);
            
			if (sociallists.get(position).kind == 1) {
				// The key "status" plus the item's name is what the activity's isMatchOrNotStatus
				// checks.
				String NowCheckString = String.valueOf(sociallists.get(position).getName());				
				String NowCellKey = "status" + NowCheckString;

				// Both flags are reset on each render, so values from an earlier render do not
				// linger.
				sociallists.get(position).setIsNotMatchState(false);
				sociallists.get(position).setIsMarked(false);

				// A non-matching status is flagged and left unmarked; isTagStatus is asked only
				// when the status matches.
				if (((ParticipantPutActivity) context).isMatchOrNotStatus(NowCellKey) == false) {
					sociallists.get(position).setIsNotMatchState(true);
				} else if (((ParticipantPutActivity) context).isTagStatus(NowCheckString) == true) {
					sociallists.get(position).setIsMarked(true);
				}

				// Marked statuses show the name plus the marked suffix in light gray; others show
				// the plain name in black.
				if (sociallists.get(position).getIsMarked() == true) {
					viewHolder.nameTextView.setText(sociallists.get(position).getName() + context
							.getString(R.string.Notice__Marked_));					
					viewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.lightGrayColor));
				} else {
					viewHolder.nameTextView.setText(sociallists.get(position).name);			
					viewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.black));
				}
				
				// The box is checked when the lowercase key is in SelectTextItem or the status is
				// marked. "status"+name.toLowerCase() equals ("status"+name).toLowerCase(),
				// because the prefix is already lowercase.
				if(((ParticipantPutActivity) context).SelectTextItem.containsKey("status"+sociallists.get(position).name.toLowerCase())||
		        	sociallists.get(position).getIsMarked() == true){
		        	viewHolder.isCheckBox.setChecked(true);              	
		        }else{
		        	viewHolder.isCheckBox.setChecked(false);
		        }				

				// The name-area listener and the checkbox listener below run the same logic, so a
				// change to one must be made in the other too.
				viewHolder.nameLinearLayout.setOnClickListener(new View.OnClickListener(){		
					@SuppressLint("DefaultLocale") 
					public void onClick(View v) {
						
						// If the status is already selected and marked, the box is unchecked and
						// then re-checked after 500 ms with the maps left as they are. If it is
						// selected but not marked, it is removed from every map, "statusAll" is
						// cleared, and both counters drop by one. A marked status whose key is
						// absent goes to the add branch.
						if(((ParticipantPutActivity) context).SelectTextItem.containsKey("status"+sociallists.get(position).name.toLowerCase())) {     			     		
							if(sociallists.get(position).getIsMarked() == true){
								 viewHolder.isCheckBox.setChecked(false);								 
							 	 new Handler().postDelayed(new Runnable(){							 		
							         public void run() {							        	 
							        	 viewHolder.isCheckBox.setChecked(true);					        	 
							 	     }
							 	 }, 500); 	
				        		 
							 }else{
				        		 ((ParticipantPutActivity) context).SelectItem.remove("status"+sociallists.get(position).id);
				        		 ((ParticipantPutActivity) context).SelectTextItem.remove("statusAll");
				        		 ((ParticipantPutActivity) context).SelectTextItem.remove("status"+sociallists.get(position).name);
				        		 ((ParticipantPutActivity) context).SelectTextItem.remove("status"+sociallists.get(position).name.toLowerCase());
	
				        		 ((ParticipantPutActivity) context).ParticipantStatusItem.remove("status"+sociallists.get(position).name);
				        		 ((ParticipantPutActivity) context).ParticipantLowercaseStatusItem.remove(("status"+sociallists.get(position).name).toLowerCase());			             		 							        			 

				        		 // The checkbox is set explicitly rather than toggled, so it
				        		 // always matches the map state just written.
				        		 viewHolder.isCheckBox.setChecked(false);
				        		 ((ParticipantPutActivity) context).SelectCount--;
				        		 ((ParticipantPutActivity) context).ParticipantStatusCount--;
							 }								
						}else{
				        	((ParticipantPutActivity) context).SelectItem.put("status"+sociallists.get(position).id,"Y");
				        	((ParticipantPutActivity) context).SelectTextItem.put("status"+sociallists.get(position).name,"Y");
				        	((ParticipantPutActivity) context).SelectTextItem.put(("status"+sociallists.get(position).name).toLowerCase(),"Y");
	
				        	((ParticipantPutActivity) context).ParticipantStatusItem.put("status"+sociallists.get(position).name,"Y");
				        	((ParticipantPutActivity) context).ParticipantLowercaseStatusItem.put(("status"+sociallists.get(position).name).toLowerCase(),"Y");			             		 
				     
				        	// For a status named "Tokyo" with id 12, the add branch puts
				        	// "status12" in SelectItem, both "statusTokyo" and "statustokyo" in
				        	// SelectTextItem, "statusTokyo" in ParticipantStatusItem and
				        	// "statustokyo" in ParticipantLowercaseStatusItem, then raises both
				        	// counters.
				        	viewHolder.isCheckBox.setChecked(true);
				        	((ParticipantPutActivity) context).SelectCount++;	
				        	((ParticipantPutActivity) context).ParticipantStatusCount++;	
				        }
						
						((ParticipantPutActivity) context).invalidateOptionsMenu();			        

						((ParticipantPutActivity) context).controlParticipantStatusCrossContentItem();
						((ParticipantPutActivity) context).controlSecondTableview(1); 
			
						((ParticipantPutActivity) context).SearchSocialList();
					}       		
				});
				
				// Android has already flipped the checkbox by the time onClick runs, so each
				// branch sets the state again explicitly from the maps and flags.
				viewHolder.isCheckBox.setOnClickListener(new View.OnClickListener(){			
					public void onClick(View v) {        	
			        	if(((ParticipantPutActivity) context).SelectTextItem.containsKey("status"+sociallists.get(position).name.toLowerCase())) {     			     		
			        		if(sociallists.get(position).getIsMarked() == true){
								 viewHolder.isCheckBox.setChecked(false);						         
							 	 new Handler().postDelayed(new Runnable(){							 		
							         public void run() {							        	 
							        	 viewHolder.isCheckBox.setChecked(true);							        	 
							 	     }
							 	 }, 500); 			        		 
			        		}else{
				        		 ((ParticipantPutActivity) context).SelectItem.remove("status"+sociallists.get(position).id);
				        		 ((ParticipantPutActivity) context).SelectTextItem.remove("statusAll");
				        		 ((ParticipantPutActivity) context).SelectTextItem.remove("status"+sociallists.get(position).name);
				        		 ((ParticipantPutActivity) context).SelectTextItem.remove("status"+sociallists.get(position).name.toLowerCase());

				        		 ((ParticipantPutActivity) context).ParticipantStatusItem.remove("status"+sociallists.get(position).name);
				        		 ((ParticipantPutActivity) context).ParticipantLowercaseStatusItem.remove(("status"+sociallists.get(position).name).toLowerCase());			             		 
				
				        		 viewHolder.isCheckBox.setChecked(false);
				        		 ((ParticipantPutActivity) context).SelectCount--;
				        		 ((ParticipantPutActivity) context).ParticipantStatusCount--;
			        		}			             
			
			        	}else{
				        	((ParticipantPutActivity) context).SelectItem.put("status"+sociallists.get(position).id,"Y");
				        	((ParticipantPutActivity) context).SelectTextItem.put("status"+sociallists.get(position).name,"Y");
				        	((ParticipantPutActivity) context).SelectTextItem.put(("status"+sociallists.get(position).name).toLowerCase(),"Y");
	
				        	((ParticipantPutActivity) context).ParticipantStatusItem.put("status"+sociallists.get(position).name,"Y");
				        	((ParticipantPutActivity) context).ParticipantLowercaseStatusItem.put(("status"+sociallists.get(position).name).toLowerCase(),"Y");			             		 
				     
				        	viewHolder.isCheckBox.setChecked(true);
				        	((ParticipantPutActivity) context).SelectCount++;	
				        	((ParticipantPutActivity) context).ParticipantStatusCount++;	
			             
			        	}
			        	
			        	((ParticipantPutActivity) context).invalidateOptionsMenu();			        

			        	((ParticipantPutActivity) context).controlParticipantStatusCrossContentItem();
						((ParticipantPutActivity) context).controlSecondTableview(1); 
		
						((ParticipantPutActivity) context).SearchSocialList();
					}       		
				});		      	
	            
	          
				// Default 50 dp side margins; these are widened below when friend avatars are
				// shown.
				RelativeLayout.LayoutParams nameLinearLayoutParams = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();   			
				nameLinearLayoutParams.setMargins(TalmeraHelper.dipToPx(context, 50), 0, TalmeraHelper.dipToPx(context, 50), 0);
				viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams);

				
				// Friend avatars and the description are built only when the activity's search
				// results are not empty; the entry is fetched with the item's id and must hold a
				// "cross_content_array" list of user id strings.
				if (((ParticipantPutActivity) context).socialSixthSearchArrayList.size() > 0) {    		
					Map data = (Map) ((ParticipantPutActivity) context).socialSixthSearchArrayList.get(sociallists.get(position).id);
					ArrayList<String> crossContentArrayList = ((ArrayList<String>)data.get("cross_content_array"));

					if (crossContentArrayList != null) {						
		    			String statusFromString="";
			    		 	    			
						
		    			// The avatar stack is aligned to the screen width in pixels, minus 50 dp.
		    			int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();  

					   	int headphotoX=screenWidth-TalmeraHelper.dipToPx(context, 50);
					   	int headphotoLimitX=screenWidth-TalmeraHelper.dipToPx(context, 50);

					   	int headphotoIndex=0;
					   	int nowHeadphotoShowCount=0;
					   	int maxHeadphotoShowCount;
											   
					    // At most five avatars are drawn; with fewer ids, one is drawn per id.
					    if(crossContentArrayList.size()>5){
					    	maxHeadphotoShowCount=5;
					    }else{
					    	maxHeadphotoShowCount=crossContentArrayList.size();
					    }	
					   
					    // Walks every object in the activity's jsonArrayList. Type 1 objects are
					    // matched by friend_user_id and type 2 by friendask_user_id; all other
					    // types are skipped.
					    Iterator<?> it = ((ParticipantPutActivity) context).jsonArrayList.iterator();
					        
					    while(it.hasNext()){	
					        Map singleJsonArrayItem = new HashMap();
							try {
								singleJsonArrayItem = JsonHelper.toMap((JSONObject)it.next());
							} catch (JSONException e) {}
							
					    	int checkObjectType=Integer.valueOf(singleJsonArrayItem.get("object_type").toString());
					    					      
					    	String checkUserIdString="";
					    	
					        if (checkObjectType == 1) {
					      		checkUserIdString = singleJsonArrayItem.get("friend_user_id").toString();   
					        } else if (checkObjectType == 2) {					        	
					        	checkUserIdString = singleJsonArrayItem.get("friendask_user_id").toString();
					        }	
					        
					        if(checkObjectType == 1 || checkObjectType == 2){   
					        	if(crossContentArrayList.contains(checkUserIdString)){
					        		
					        		// Avatars are added only for the first max matches, while
					        		// headphotoIndex counts every match. Both counters rise
					        		// together during avatar creation, so the index there equals
					        		// the avatar count.
					        		if(nowHeadphotoShowCount<maxHeadphotoShowCount){
					        		
						          		String headphotoSrcString=singleJsonArrayItem.get("headphoto_src").toString();
						    
						    			//頭像構造
							    		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
							    	
							    	    // Inflated with the row layout as parent for its layout
							    	    // params, then added by hand; since the row is freshly
							    	    // inflated, avatars do not pile up across renders.
							    	    final View objectitemSelectorHeadphotoRelativeLayout = inflater.inflate(R.layout.objectitem_headphoto, viewHolder.socialRelativeLayout, false);		       
        			    				viewHolder.socialRelativeLayout.addView(objectitemSelectorHeadphotoRelativeLayout); 			       
	
        			           			RelativeLayout.LayoutParams objectitemSelectorHeadphotoRelativeLayoutParams = (RelativeLayout.LayoutParams) objectitemSelectorHeadphotoRelativeLayout.getLayoutParams();
        			           			objectitemSelectorHeadphotoRelativeLayoutParams.width = TalmeraHelper.dipToPx(context, 50);
        			           			objectitemSelectorHeadphotoRelativeLayoutParams.height = TalmeraHelper.dipToPx(context, 50);				           	
        			           		
        			           			// Each 50 dp avatar sits 6 dp to the right of the previous
        			           			// one. With a 1080 px screen at density 3 and max 3:
        			           			// headphotoX is 930, so the lefts are 930-54=876, then
        			           			// 894, then 912.
        			           			objectitemSelectorHeadphotoRelativeLayoutParams.leftMargin=headphotoX-((maxHeadphotoShowCount-headphotoIndex)*TalmeraHelper.dipToPx(context, 6));
        			           			objectitemSelectorHeadphotoRelativeLayoutParams.topMargin=0;	
        			           			objectitemSelectorHeadphotoRelativeLayout.setLayoutParams(objectitemSelectorHeadphotoRelativeLayoutParams);
        			      
        			           			final CircularImageView headphotoCircularImageView = (CircularImageView) objectitemSelectorHeadphotoRelativeLayout.findViewById(R.id.headphotoCircularImageView);
        			           			RelativeLayout.LayoutParams headphotoCircularImageViewParams = (RelativeLayout.LayoutParams) headphotoCircularImageView.getLayoutParams();
        			           			headphotoCircularImageViewParams.width = TalmeraHelper.dipToPx(context, 50);
        			           			headphotoCircularImageViewParams.height = TalmeraHelper.dipToPx(context, 50);	        			           		     			           			
        			           			headphotoCircularImageView.setLayoutParams(headphotoCircularImageViewParams);   
        			           			
        			           			// An empty photo source skips the load, leaving the avatar
        			           			// view's layout default.
        			           			if(headphotoSrcString.length()>0){
        			           				imageLoader.displayImage("https://api.talmera.com/photo_small/"+headphotoSrcString,headphotoCircularImageView);		        			           			
        			           			}   
        			           			
	        			           		nowHeadphotoShowCount++;
		        					}
		        										        		
		        					String checkString=TalmeraHelper.checkName(
		        							context,
			        						singleJsonArrayItem.get("name_last").toString(),
			        						singleJsonArrayItem.get("name_first").toString());	
		        		
		        					// The description uses only the first three matches: the first
		        					// name, then "and" plus the second name, then "and N other
		        					// friends", where N is the list size minus 2. With four ids, N
		        					// is 2; later matches do not change the text.
		        					if(headphotoIndex==0){
		        						statusFromString=checkString;
		        					}else if (headphotoIndex==1){       				        					
		        						statusFromString=statusFromString+context.getString(R.string.Notice__and_)+checkString;	
		        					}else if (headphotoIndex==2){       				        					
		        						statusFromString=statusFromString+context.getString(R.string.Notice__and_other___,crossContentArrayList.size()-2,
			        							context.getString(R.string.Button_friend));	
		        					}   

		        					headphotoIndex++;
		        				}	
		        			}
		        		}	
		
			        	//顯示限時動態描述
			        	if(statusFromString.length()>0){	
			        					
			        		// The finished text gets the status suffix, is saved to the item's
			        		// introduction and is shown in the row.
			        		statusFromString=statusFromString+context.getString(R.string.Notice__s_status);		        					
			        		sociallists.get(position).setIntroduction(statusFromString);					
			        					
			        		TextView feedIntroduceTextView = (TextView) v.findViewById(R.id.feedIntroduceTextView);
			        		feedIntroduceTextView.setText(statusFromString);			        				
			        		feedIntroduceTextView.setVisibility(View.VISIBLE);	
			        	}	
				        					
			        	RelativeLayout.LayoutParams nameLinearLayoutParams2 = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
			        	// The right margin grows by 6 dp per possible avatar so the name clears
			        	// the stack; with five avatars it becomes 50+30=80 dp.
			        	nameLinearLayoutParams2.setMargins(TalmeraHelper.dipToPx(context, 50), 0, TalmeraHelper.dipToPx(context, 50)+(TalmeraHelper.dipToPx(context, 6)*maxHeadphotoShowCount), 0);
			        	viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams2);	   
	
	    			}		
	    		}	
			}

		    ((ParticipantPutActivity) context).invalidateOptionsMenu();	
        }
		// Every branch inflates a layout, so the returned view is never null.
		return v;
	}	 
}
