/*
 * Feeds a ListView of SocialList entries for SocialEditActivity and picks a layout for each entry
 * from its kind, letting the user tick group, friend and focus rows. Kinds 9, 8, 7 and 0 are
 * message or header rows: isEnabled turns them off, and getView stretches the first three to the
 * list's own height. The other rows share one toggle pattern. A click adds or removes a key in
 * SelectItem and SelectTextItem, moves SelectCount up or down, and calls invalidateOptionsMenu so
 * the activity can rebuild its menu from the getters. The click listeners read the fields at click
 * time, so maps or a count passed to the setters take effect on the next click.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class SocialEditListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Must be a SocialEditActivity, because getView casts it to reach the list view, the retry
	 * handler and invalidateOptionsMenu; any other Context throws ClassCastException there.
	 */
	Context context;
	/**
	 * Backs getCount and every position lookup; the adapter keeps the caller's list reference, so
	 * changes to that list show up after notifyDataSetChanged.
	 */
	List<SocialList> sociallists = null;

	/**
	 * Selection keyed by a type prefix plus the entry id; for example, a kind 3 entry with id 12
	 * is stored as "friend12", and every value written here is "Y".
	 */
	HashMap<String,String> SelectItem = new HashMap<String,String>();
	/**
	 * Paired selection whose keys differ for friend and focus rows: a friend uses its userid
	 * ("user34" for userid 34) and a focus row uses its name, while groups share the "group"+id
	 * key with SelectItem.
	 */
	HashMap<String,String> SelectTextItem = new HashMap<String,String>();
	
    /**
     * Running total of ticks minus unticks since the last setSelectCount; it is never recounted
     * from the maps.
     */
    private int SelectCount;

	public SocialEditListAdapter(Context context, List<SocialList> sociallists){
		this.inflater = LayoutInflater.from(context);
		this.sociallists = sociallists;
		this.context = context;	
	}

	public SocialEditListAdapter(Class<IndexActivity> class1, List<SocialList> sociallists) {
	}

	/**
	 * Returns the live map rather than a copy, so a caller that holds it sees every later click.
	 */
	public HashMap<String, String> getSelectItem() {
		return SelectItem;
	}

	public void setSelectItem(HashMap<String, String> SelectItem) {
		this.SelectItem = SelectItem;
	}

	public HashMap<String, String> getSelectTextItem() {
		return SelectTextItem;
	}

	public void setSelectTextItem(HashMap<String, String> SelectTextItem) {
		this.SelectTextItem = SelectTextItem;
	}
	public int getSelectCount() {
		return this.SelectCount;
	}

	public void setSelectCount(int SelectCount) {
		this.SelectCount = SelectCount;
	}
	
	@Override
	public int getCount() {
		// Header and message entries count as rows too, so positions match list indexes one to
		// one.
		return sociallists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the SocialList, so a caller that needs the entry
		// must index sociallists directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Kinds 9, 8, 7 and 0 are not selectable, so the ListView skips them for item clicks and
		// draws no pressed state; every other kind, including 2, 3 and 4, is enabled.
		if (sociallists.get(position).kind == 9) {
			return false;
		}else if(sociallists.get(position).kind == 8){
            return false;	
		}else if(sociallists.get(position).kind == 7){
            return false;			
		}else if(sociallists.get(position).kind == 0){
			return false;
		}else{
			return true;				
		}
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder and a freshly inflated view are built on every call, and convertView is
        // ignored, so nothing carries over from a recycled row.
        final ViewHolder viewHolder;
		View view = null;
        viewHolder = new ViewHolder();	

        // Kind 9 shows the entry's name in gray in the listviewitem_no_new layout.
        if (sociallists.get(position).kind == 9) {
        	view = inflater.inflate(R.layout.listviewitem_no_new, null);
        	
            viewHolder.titleTextView = (TextView)view.findViewById(R.id.noNewTextView);       	
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            
            // Sizes the row to the ListView's current height so the single message fills the list;
            // before layout has run, getHeight returns 0.
            ListView socialListView = (ListView) (((SocialEditActivity)context).findViewById(R.id.socialListView));
            int socialListViewHeight = socialListView.getHeight();
            
        	viewHolder.socialContentRelativeLayout = (RelativeLayout)view.findViewById(R.id.noNewRelativeLayout);
        	viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
        }else if (sociallists.get(position).kind == 8) {
        	view = inflater.inflate(R.layout.listviewitem_eye_loading, null);	
            viewHolder.titleTextView = (TextView)view.findViewById(R.id.loadingTextView);      	
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            
            // The guide rotation is kept in the UserDefaultGet preferences (mode 0 is private),
            // along with the user name that fills each guide.
            SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
            int LoadingGuideIndex = 1;
            // Only stored values 2 through 8 are used, and 0, 1 or anything above 8 falls back to
            // guide 1. For example, a stored 8 shows guide 8 and writes 9; the next kind 8 row
            // then reads 9, shows guide 1 and writes 2.
            if (settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8) {
            	LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
            }
            
            // Text for guide 1, which stays in place when the switch below matches no case.
            String loadingGuideString = 
            		context.getString(R.string.Notice_Loading_guide_1, 
            				settings.getString("UserName", ""), 
            				context.getString(R.string.Title_Plus_Friend));
            
            // Guides 2 to 5 take two title strings and guides 6 to 8 take one, and each gets the
            // stored user name as its first argument.
            switch (LoadingGuideIndex) {
			case 2:
				loadingGuideString = 
	            		context.getString(R.string.Notice_Loading_guide_2, 
	            				settings.getString("UserName", ""), 
	            				context.getString(R.string.Title_Plus_Friend),
	            				context.getString(R.string.Title_Plus_Find_contacts_friend));
				break;
			case 3:
				loadingGuideString = 
	            		context.getString(R.string.Notice_Loading_guide_3, 
	            				settings.getString("UserName", ""), 
	            				context.getString(R.string.Title_Plus_Share),
	            				context.getString(R.string.Title_Plus_Share_list));
				break;
			case 4:
				loadingGuideString = 
	            		context.getString(R.string.Notice_Loading_guide_4, 
	            				settings.getString("UserName", ""), 
	            				context.getString(R.string.Title_Plus_Share),
	            				context.getString(R.string.Title_Plus_Share_list));
				break;
			case 5:
				loadingGuideString = 
	            		context.getString(R.string.Notice_Loading_guide_5, 
	            				settings.getString("UserName", ""), 
	            				context.getString(R.string.Title_Plus_Share),
	            				context.getString(R.string.Title_Plus_Share_list));
				break;
			case 6:
				loadingGuideString = 
	            		context.getString(R.string.Notice_Loading_guide_6, 
	            				settings.getString("UserName", ""), 
	            				context.getString(R.string.Title_Set));
				break;
			case 7:
				loadingGuideString = 
	            		context.getString(R.string.Notice_Loading_guide_7, 
	            				settings.getString("UserName", ""), 
	            				context.getString(R.string.Title_Set));
				break;
			case 8:
				loadingGuideString = 
	            		context.getString(R.string.Notice_Loading_guide_8, 
	            				settings.getString("UserName", ""), 
	            				context.getString(R.string.Title_Set));
				break;
			}
            
            TextView loadingGuideTextView = (TextView)view.findViewById(R.id.loadingGuideTextView);
            loadingGuideTextView.setText(loadingGuideString);
            
            // Advances and saves the index every time a kind 8 row is bound, so each redraw can
            // show the next guide; commit writes the preferences synchronously.
            LoadingGuideIndex ++;
            SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			PE.commit();
            
            // Fills the list's height, as for kind 9.
            ListView socialListView = (ListView) (((SocialEditActivity)context).findViewById(R.id.socialListView));
            int socialListViewHeight = socialListView.getHeight();
            
        	viewHolder.socialContentRelativeLayout = (RelativeLayout)view.findViewById(R.id.loadingRelativeLayout);
        	viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;		
        }else if (sociallists.get(position).kind == 7) {
        	// Kind 7 looks up the noNewTextView and noNewRelativeLayout ids inside its own layout
        	// and also shows a retry button.
        	view = inflater.inflate(R.layout.listviewitem_connection_error, null);
        	
            viewHolder.titleTextView = (TextView)view.findViewById(R.id.noNewTextView);   	
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            viewHolder.connectionTryAgainButton = (Button)view.findViewById(R.id.connectionTryAgainButton);
            viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
            // The retry tap goes to SocialEditActivity.socialTryAgainNetButton; the adapter
            // reloads nothing itself.
            viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override  
                public void onClick(View v) {
                	((SocialEditActivity)context).socialTryAgainNetButton();
                }
            });  
            
            ListView socialListView = (ListView) (((SocialEditActivity)context).findViewById(R.id.socialListView));
            int socialListViewHeight = socialListView.getHeight();
            
        	viewHolder.socialContentRelativeLayout = (RelativeLayout)view.findViewById(R.id.noNewRelativeLayout);
        	viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;			
        }else if(sociallists.get(position).kind == 0){
        	// Header rows only show the name: no sizing and no listeners.
        	view = inflater.inflate(R.layout.listviewitem_title, null);
        	viewHolder.titleTextView = (TextView)view.findViewById(R.id.titleTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
        } else {
        	// Every other kind gets the checkbox row, but only kinds 2, 3 and 4 get listeners and
        	// margins; any other kind shows its name with the box in its inflated state.
        	view = inflater.inflate(R.layout.listviewitem_social_edit, null);
        	viewHolder.nameLinearLayout = (LinearLayout)view.findViewById(R.id.nameLinearLayout);
            viewHolder.nameTextView = (TextView)view.findViewById(R.id.nameTextView);      	
            viewHolder.isCheckBox = (CheckBox)view.findViewById(R.id.isCheckBox);

            // Group rows: the box mirrors whether "group"+id is in SelectItem, so a rebound row
            // gets its tick back.
            if (sociallists.get(position).kind == 2) {
            	if( SelectItem.containsKey("group"+sociallists.get(position).id ) ){
            		viewHolder.isCheckBox.setChecked(true);
            	}else{
            		viewHolder.isCheckBox.setChecked(false);
            	}
            	// Tapping the name toggles the same state as tapping the box, and both keep
            	// SelectItem, SelectTextItem, SelectCount and the box in step.
            	viewHolder.nameLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override  
                    public void onClick(View v) {                  	
                		if( SelectItem.containsKey("group"+sociallists.get(position).id ) ){
                			SelectItem.remove("group"+sociallists.get(position).id);
                			SelectTextItem.remove("group"+sociallists.get(position).id);
                			viewHolder.isCheckBox.setChecked(false);
                			SelectCount -- ;
                		}else{
                			SelectItem.put("group"+sociallists.get(position).id,"Y");
                			SelectTextItem.put("group"+sociallists.get(position).id,"Y");
                			viewHolder.isCheckBox.setChecked(true);
                			SelectCount ++ ; 		
                		}
                    	                 	
                    	((SocialEditActivity)context).invalidateOptionsMenu();                      	
                    }
                });  
            	
            	// A CheckBox flips itself before this listener runs; setChecked then forces it to
            	// match the map, so the box and the map agree.
            	viewHolder.isCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override  
                    public void onClick(View v) {                  	
                		if( SelectItem.containsKey("group"+sociallists.get(position).id ) ){
                			SelectItem.remove("group"+sociallists.get(position).id);
                			SelectTextItem.remove("group"+sociallists.get(position).id);
                			viewHolder.isCheckBox.setChecked(false);
                			SelectCount -- ;
                		}else{
                			SelectItem.put("group"+sociallists.get(position).id,"Y");
                			SelectTextItem.put("group"+sociallists.get(position).id,"Y");
                			viewHolder.isCheckBox.setChecked(true);
                			SelectCount ++ ; 		
                		}
                    	                 	
                    	((SocialEditActivity)context).invalidateOptionsMenu();                      	
                    }
                });
            	
                // Left margin from 46 and right margin from 4, each passed through
                // TalmeraHelper.dipToPx; the cast requires nameLinearLayout to sit in a
                // RelativeLayout.
                RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams )viewHolder.nameLinearLayout.getLayoutParams();

                params.setMargins(
                		TalmeraHelper.dipToPx(this.context, 46), 
                		0, 
                		TalmeraHelper.dipToPx(this.context, 4), 
                		0);
                viewHolder.nameLinearLayout.setLayoutParams(params);	    
                
            }

        	// Friend rows: SelectItem is keyed by id but SelectTextItem by userid. For example, id
        	// 12 with userid 34 adds "friend12" and "user34", and unticking removes both.
        	if(sociallists.get(position).kind == 3){	
        		if( SelectItem.containsKey("friend"+sociallists.get(position).id ) ){
        			viewHolder.isCheckBox.setChecked(true);
        		}else{
        			viewHolder.isCheckBox.setChecked(false);
        		}
        		
        		viewHolder.nameLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override  
                    public void onClick(View v) {                  	
                		if( SelectItem.containsKey("friend"+sociallists.get(position).id ) ){
                			SelectItem.remove("friend"+sociallists.get(position).id);
                			SelectTextItem.remove("user"+sociallists.get(position).userid);
                			viewHolder.isCheckBox.setChecked(false);
                			SelectCount -- ;
                		}else{
                			SelectItem.put("friend"+sociallists.get(position).id,"Y");
                			SelectTextItem.put("user"+sociallists.get(position).userid,"Y");
                			viewHolder.isCheckBox.setChecked(true);
                			SelectCount ++ ; 		
                		}
                    	                 	
                    	((SocialEditActivity)context).invalidateOptionsMenu();                      	
                    }
                });  
        		
        		viewHolder.isCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override  
                    public void onClick(View v) {                  	
                		Log.d("test","test onclick isCheckBox");
                		if( SelectItem.containsKey("friend"+sociallists.get(position).id ) ){
                			SelectItem.remove("friend"+sociallists.get(position).id);
                			SelectTextItem.remove("user"+sociallists.get(position).userid);
                			viewHolder.isCheckBox.setChecked(false);
                			SelectCount -- ;
                		}else{
                			SelectItem.put("friend"+sociallists.get(position).id,"Y");
                			SelectTextItem.put("user"+sociallists.get(position).userid,"Y");
                			viewHolder.isCheckBox.setChecked(true);
                			SelectCount ++ ; 		
                		}
                    	                 	
                    	((SocialEditActivity)context).invalidateOptionsMenu();                      	
                    }
                });
        		
                // Friend rows use a left margin of 96 instead of 46.
                RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams )viewHolder.nameLinearLayout.getLayoutParams();

                params.setMargins(
                		TalmeraHelper.dipToPx(this.context, 96), 
                		0, 
                		TalmeraHelper.dipToPx(this.context, 4), 
                		0);
                viewHolder.nameLinearLayout.setLayoutParams(params);
                
                viewHolder.headphotoCircularImageView = (CircularImageView)view.findViewById(R.id.headphotoCircularImageView);    
                // 如果有头像
                if (sociallists.get(position).headphotosrc.length() > 0) {
                	ImageLoader.getInstance().displayImage
                	("https://api.photos.example/photo_small/"+sociallists.get(position).headphotosrc,
                			viewHolder.headphotoCircularImageView);
                }
                
                // 头像按钮显示
                viewHolder.headphotoCircularImageView.setVisibility(View.VISIBLE);

                // The head photo is a third tap target with the same toggle, so the name, the box
                // or the photo can each tick the friend.
                viewHolder.headphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
                    @Override  
                    public void onClick(View v) {                  	
                		Log.d("test","test onclick headphotoCircularImageView");
                		if( SelectItem.containsKey("friend"+sociallists.get(position).id ) ){
                			SelectItem.remove("friend"+sociallists.get(position).id);
                			SelectTextItem.remove("user"+sociallists.get(position).userid);
                			viewHolder.isCheckBox.setChecked(false);
                			SelectCount -- ;
                		}else{
                			SelectItem.put("friend"+sociallists.get(position).id,"Y");
                			SelectTextItem.put("user"+sociallists.get(position).userid,"Y");
                			viewHolder.isCheckBox.setChecked(true);
                			SelectCount ++ ; 		
                		}
                    	                 	
                    	((SocialEditActivity)context).invalidateOptionsMenu();                      	
                    }
                });
            }
        	
        	// Focus rows key SelectItem by id but SelectTextItem by name, so two focus rows with
        	// the same name share one SelectTextItem key, and unticking either removes it for
        	// both.
        	if(sociallists.get(position).kind == 4){
        		if( SelectItem.containsKey("focus"+sociallists.get(position).id ) ){
        			viewHolder.isCheckBox.setChecked(true);
        		}else{
        			viewHolder.isCheckBox.setChecked(false);
        		}
        		
        		viewHolder.nameLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override  
                    public void onClick(View v) {                  	
                		if( SelectItem.containsKey("focus"+sociallists.get(position).id ) ){
                			SelectItem.remove("focus"+sociallists.get(position).id);
                			SelectTextItem.remove("focus"+sociallists.get(position).name);
                			viewHolder.isCheckBox.setChecked(false);
                			SelectCount -- ;
                		}else{
                			SelectItem.put("focus"+sociallists.get(position).id,"Y");
                			SelectTextItem.put("focus"+sociallists.get(position).name,"Y");
                			viewHolder.isCheckBox.setChecked(true);
                			SelectCount ++ ; 		
                		}
                    	                 	
                    	((SocialEditActivity)context).invalidateOptionsMenu();                      	
                    }
                });  
        		
        		viewHolder.isCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override  
                    public void onClick(View v) {                  	
                		Log.d("test","test onclick isCheckBox");
                		if( SelectItem.containsKey("focus"+sociallists.get(position).id ) ){
                			SelectItem.remove("focus"+sociallists.get(position).id);
                			SelectTextItem.remove("focus"+sociallists.get(position).name);
                			viewHolder.isCheckBox.setChecked(false);
                			SelectCount -- ;
                		}else{
                			SelectItem.put("focus"+sociallists.get(position).id,"Y");
                			SelectTextItem.put("focus"+sociallists.get(position).name,"Y");
                			viewHolder.isCheckBox.setChecked(true);
                			SelectCount ++ ; 		
                		}
                    	                 	
                    	((SocialEditActivity)context).invalidateOptionsMenu();                      	
                    }
                });
        		
                RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams )viewHolder.nameLinearLayout.getLayoutParams();

                params.setMargins(
                		TalmeraHelper.dipToPx(this.context, 46), 
                		0, 
                		TalmeraHelper.dipToPx(this.context, 4), 
                		0);
                viewHolder.nameLinearLayout.setLayoutParams(params);	
            }
        	
            // The name is set for every checkbox row whatever its kind, and the menu is also
            // invalidated on each such bind, so it refreshes after scrolling as well as after
            // clicks.
            viewHolder.nameTextView.setText(sociallists.get(position).name);
            
            ((SocialEditActivity)context).invalidateOptionsMenu();
        }
        	
		return view;
	}
	/**
	 * Holds the views for one getView call; each branch fills only the fields its layout has, and
	 * the click listeners capture the holder to reach the checkbox.
	 */
	private  class ViewHolder {		
	    TextView nameTextView;	    
	    CircularImageView headphotoCircularImageView;
	    CheckBox isCheckBox;  
	    TextView titleTextView;
	    RelativeLayout socialContentRelativeLayout;
	    Button connectionTryAgainButton;
	    LinearLayout nameLinearLayout;
	}

}
