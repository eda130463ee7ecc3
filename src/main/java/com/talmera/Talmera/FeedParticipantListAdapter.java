/*
 * Builds the rows of the participant list on a FeedParticipantActivity screen from a caller-owned
 * list of SocialList entries, picking a layout and behaviour from each entry's kind. Kinds 7, 8
 * and 9 fill the whole list height with an error, loading or empty message. Kind 0 is a plain
 * title row. All other kinds are name rows, with kind 2 adding a photo and relationship button,
 * and kinds 3 and 5 adding a toggle button. Button clicks go back to methods on the hosting
 * activity with the row position, and isEnabled keeps the non-entry rows from being selectable.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The context passed in must be a FeedParticipantActivity for any row of kind 2, 3, 5, 7, 8 or 9,
 * because those branches cast it to reach the list view, the current user id or the action
 * methods; any other context throws ClassCastException there.
 */
public class FeedParticipantListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list itself is kept, not a copy, so the caller's later edits show up once the
	 * list redraws; getCount and every getView lookup index straight into it.
	 */
	List<SocialList> sociallists = null;
    Context context;
    
	public FeedParticipantListAdapter(Context context,List<SocialList> lists){
		this.inflater=LayoutInflater.from(context);
		this.sociallists=lists;
		this.context=context;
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
	 * Each call inflates a new row and builds a new holder, and convertView is not read, so every
	 * field set below belongs to this one row and the listeners created here only affect it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		View view=null;
		
		//没有更新内容加载动画
	    if (sociallists.get(position).kind == 9){
	    	view=inflater.inflate(R.layout.listviewitem_no_new, null);
	  	    viewHolder.titleTextView=(TextView)view.findViewById(R.id.noNewTextView);
	  	    viewHolder.titleTextView.setText(sociallists.get(position).name);
	    	viewHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.grayColor));
	    	
	    	// The message rows are stretched to the list's current height so the message fills the
	    	// visible area; getHeight gives 0 until the list has been laid out.
	    	ListView socialListView = (ListView) ((FeedParticipantActivity)this.context).findViewById(R.id.socialListView);
	        int socialListViewHeight = socialListView.getHeight();
	    	viewHolder.socialContentRelativeLayout=(RelativeLayout)view.findViewById(R.id.noNewRelativeLayout);
	    	viewHolder.socialContentRelativeLayout.getLayoutParams().height=socialListViewHeight;
	    	
	    //眼睛加载动画
	    }else if(sociallists.get(position).kind == 8){
	    	view=inflater.inflate(R.layout.listviewitem_eye_loading, null);
	  	    viewHolder.titleTextView=(TextView)view.findViewById(R.id.loadingTextView);
	  	    viewHolder.titleTextView.setText(sociallists.get(position).name);
	    	viewHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.grayColor));
	    	
	    	// Each time a kind 8 row is built, the next of eight guide texts is chosen from a
	    	// counter kept in preferences, and the counter then advances.
	    	SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
            int LoadingGuideIndex=settings.getInt("LoadingGuideIndex",0);
            // Stored values outside 2 to 8, including the missing-key default of 0 and a stored 1,
            // start the cycle at 1. For example, a stored 8 shows guide 8 and saves 9; the next
            // call reads 9, resets it to 1, shows guide 1 and saves 2.
            if(LoadingGuideIndex<=1||LoadingGuideIndex>8)LoadingGuideIndex=1;
  	   	    
            //设定Guide的使用
            String loadingGuideString=context.getString(R.string.Notice_Loading_guide_1,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend));//默认是第一条Guide提示
            
            switch(LoadingGuideIndex){
                case 2:
                	loadingGuideString=context.getString(R.string.Notice_Loading_guide_2,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Friend),context.getString(R.string.Title_Plus_Find_contacts_friend));break;
                case 3:
                	loadingGuideString=context.getString(R.string.Notice_Loading_guide_3,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));break;
                case 4:
                	loadingGuideString=context.getString(R.string.Notice_Loading_guide_4,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));break;
                case 5:
                	loadingGuideString=context.getString(R.string.Notice_Loading_guide_5,settings.getString("UserName", ""),context.getString(R.string.Title_Plus_Share),context.getString(R.string.Title_Plus_Share_list));break;
                case 6:
                	loadingGuideString=context.getString(R.string.Notice_Loading_guide_6,settings.getString("UserName", ""),context.getString(R.string.Title_Set));break;
                case 7:
                	loadingGuideString=context.getString(R.string.Notice_Loading_guide_7,settings.getString("UserName", ""),context.getString(R.string.Title_Set));break;
                case 8:
                	loadingGuideString=context.getString(R.string.Notice_Loading_guide_8,settings.getString("UserName", ""),context.getString(R.string.Title_Set));break;
                default:
                	break;
            }
            TextView loadingGuideTextView=(TextView)view.findViewById(R.id.loadingGuideTextView);
            loadingGuideTextView.setText(loadingGuideString);
            // commit writes synchronously, so the advanced index is stored before the next row is
            // built; any redraw of this row, not just the first display, moves the guide on by
            // one.
            LoadingGuideIndex=LoadingGuideIndex+1;
            SharedPreferences.Editor PE = settings.edit();
            PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
            PE.commit();
	    	//设定Guide的使用
	    	
	    	ListView socialListView = (ListView) ((FeedParticipantActivity)this.context).findViewById(R.id.socialListView);
	        int socialListViewHeight = socialListView.getHeight();
	    	viewHolder.socialContentRelativeLayout=(RelativeLayout)view.findViewById(R.id.loadingRelativeLayout);
	    	viewHolder.socialContentRelativeLayout.getLayoutParams().height=socialListViewHeight;
	    //网络错误加载动画
	    }else if(sociallists.get(position).kind == 7){
	    	view=inflater.inflate(R.layout.listviewitem_connection_error, null);
	  	    viewHolder.titleTextView=(TextView)view.findViewById(R.id.noNewTextView);
	  	    viewHolder.titleTextView.setText(sociallists.get(position).name);
	    	viewHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.grayColor));
	    	
	    	//设置再尝试一次网络链接按钮
	    	viewHolder.connectionTryAgainButton=(Button)view.findViewById(R.id.connectionTryAgainButton);
	    	viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
        	viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View arg0) {
	                ((FeedParticipantActivity)context).socialTryAgainNetButton();
	            }
	        });
	    	
	    	ListView socialListView = (ListView) ((FeedParticipantActivity)this.context).findViewById(R.id.socialListView);
	        int socialListViewHeight = socialListView.getHeight();
	    	viewHolder.socialContentRelativeLayout=(RelativeLayout)view.findViewById(R.id.noNewRelativeLayout);
	    	viewHolder.socialContentRelativeLayout.getLayoutParams().height=socialListViewHeight;
	    }else if(sociallists.get(position).kind == 0){//定义头条
	        view=inflater.inflate(R.layout.listviewitem_title, null);
	  	    viewHolder.titleTextView=(TextView)view.findViewById(R.id.titleTextView);
	  	    viewHolder.titleTextView.setText(sociallists.get(position).name);
		}else{
		
		    // Kinds 3 and 5 need the layout that holds controlImageButton; every other name kind
		    // uses the plain social layout, where controlImageButton stays null.
		    if(sociallists.get(position).kind == 3 || sociallists.get(position).kind == 5){
		        view=inflater.inflate(R.layout.listviewitem_social_control, null);
		  	    viewHolder.controlImageButton=(ImageButton)view.findViewById(R.id.controlImageButton);
		    }else{		
			    view=inflater.inflate(R.layout.listviewitem_social, null);
		    }
		    viewHolder.nameTextView=(TextView)view.findViewById(R.id.nameTextView);
		    viewHolder.nameLinearLayout=(LinearLayout)view.findViewById(R.id.nameLinearLayout);
		    
		    // Each name kind sets the name block's side margins in dp, through
		    // TalmeraHelper.dipToPx, to leave room for what sits beside it: kinds 1 and 4 use 4
		    // left and 64 right, kind 2 uses 54 left for the photo and 4 right, and kinds 3 and 5
		    // use 50 left.
		    if(sociallists.get(position).kind == 1){
			    RelativeLayout.LayoutParams paramsNameLinearLayout=(RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();
			    paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context,4), 0, TalmeraHelper.dipToPx(context,64), 0);
			    viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
		    }
		    
		    if(sociallists.get(position).kind == 2){
		    	RelativeLayout.LayoutParams paramsNameLinearLayout=(RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();
			    paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context,54), 0, TalmeraHelper.dipToPx(context,4), 0);
			    viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
			    
			    viewHolder.socialHeadphotoCircularImageView=(CircularImageView)view.findViewById(R.id.socialHeadphotoCircularImageView);
		        // An empty photo name skips the image load, but the photo view is still made
		        // visible, so it shows whatever its layout gives it by default.
		        if(sociallists.get(position).headphotosrc.length()>0){
	           	 	ImageLoader.getInstance().displayImage("https://api.app.example/photo_small/"+sociallists.get(position).headphotosrc,viewHolder.socialHeadphotoCircularImageView);
		        }
                viewHolder.socialHeadphotoCircularImageView.setVisibility(View.VISIBLE);
                
                //如果用户是自己，显示Me
		    	if(sociallists.get(position).getUserId()==Integer.valueOf(((FeedParticipantActivity)this.context).defaultUserId)){
		    		viewHolder.fixButton=(Button)view.findViewById(R.id.fixButton);
		        	viewHolder.fixButton.setText(context.getString(R.string.Button_Me));
		        	viewHolder.fixButton.setEnabled(false);
		        	viewHolder.fixButton.setBackgroundDrawable(null);
		            viewHolder.fixButton.setVisibility(View.VISIBLE);
		            

				}else{//非自己，按照关系状态来显示
					//已是Friend
			    	if(sociallists.get(position).getRelatedType()==1){
			    		viewHolder.fixButton=(Button)view.findViewById(R.id.fixButton);
			        	viewHolder.fixButton.setText(context.getString(R.string.Button_Friend));
			        	viewHolder.fixButton.setEnabled(false);
			        	viewHolder.fixButton.setBackgroundDrawable(null);
			            viewHolder.fixButton.setVisibility(View.VISIBLE);
			    	}
			    	//与其不是Friend
			    	else if(sociallists.get(position).getRelatedType()==0){
			    		viewHolder.fixButton=(Button)view.findViewById(R.id.fixButton);
			    		viewHolder.fixButton.setText(context.getString(R.string.Button_Invite));
			    		viewHolder.fixButton.setEnabled(true);
			            viewHolder.fixButton.setVisibility(View.VISIBLE);
			            viewHolder.fixButton.setOnClickListener(new View.OnClickListener() {
			                public void onClick(View v) {
			                	// Each action disables its own button at once, so a second tap
			                	// cannot send the request again; the button only comes back when
			                	// the row is rebuilt, for example after the activity changes the
			                	// entry at the passed position and the list redraws.
			                	v.setEnabled(false);
			                	
			                    //请求成为朋友
			                    ((FeedParticipantActivity)context).askFriend(sociallists.get(position).getUserId(),position);
			                }
			            });
			    	}
			    	else if(sociallists.get(position).getRelatedType()==2){
			    		viewHolder.fixButton=(Button)view.findViewById(R.id.fixButton);
			        	viewHolder.fixButton.setText(context.getString(R.string.Button_Back));
			        	viewHolder.fixButton.setEnabled(true);
			            viewHolder.fixButton.setVisibility(View.VISIBLE);
			            viewHolder.fixButton.setOnClickListener(new View.OnClickListener() {
			                public void onClick(View v) {
			                	v.setEnabled(false);
			                	
			                	//回请对方成为好友
			                	 ((FeedParticipantActivity)context).backFriend(sociallists.get(position).getUserId(),position);
			                }
			            });
			    	}
			    	//正等待同意
			    	else if(sociallists.get(position).getRelatedType()==3){
			    		viewHolder.fixButton=(Button)view.findViewById(R.id.fixButton);
			        	viewHolder.fixButton.setText(context.getString(R.string.Button_Agree));
			        	viewHolder.fixButton.setEnabled(true);
			            viewHolder.fixButton.setVisibility(View.VISIBLE);
			            viewHolder.fixButton.setOnClickListener(new View.OnClickListener() {
			                public void onClick(View v) {
			                	v.setEnabled(false);
			                	
			                	//同意后加入好友
			                	 ((FeedParticipantActivity)context).agreeFriend(sociallists.get(position).getUserId(),position);
			                }
			            });
			    	}
				}
		    }
		   
		  //加Tag参与者控制
		    if(sociallists.get(position).kind == 3){
		    	viewHolder.controlImageButton.setVisibility(View.VISIBLE);
			    viewHolder.controlImageButton.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	// The toggle is disabled before the call so one tap makes one request. A
	                	// relatedType of 1 ends the tag and 0 adds it, both keyed by the entry
	                	// name plus its position; for any other value the click only disables the
	                	// button and calls nothing.
	                	viewHolder.controlImageButton.setEnabled(false);
	                	if(sociallists.get(position).getRelatedType()==1){
	                	   //关闭Tag或用户
	                	   ((FeedParticipantActivity)context).endTag(sociallists.get(position).name,position);
	                	}else if(sociallists.get(position).getRelatedType()==0){
		                   //添加Tag或用户
	                	   ((FeedParticipantActivity)context).addTag(sociallists.get(position).name,position);
	                	}
	                }
	            });
			    
		    	// The button's image shows the action a tap would take for 1 or 0; other
		    	// relatedType values keep the layout's default image.
		    	if(sociallists.get(position).getRelatedType()==1){
		    		viewHolder.controlImageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.selector_button_isreduce_checkbox));
		    	}else if(sociallists.get(position).getRelatedType()==0){
		    		viewHolder.controlImageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.selector_button_isadd_checkbox));
		    	}
		    	
			    RelativeLayout.LayoutParams paramsNameLinearLayout=(RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();
			    paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context,50), 0,0, 0);
			    viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
		    }
		    if(sociallists.get(position).kind == 4){
		    	RelativeLayout.LayoutParams paramsNameLinearLayout=(RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();
			    paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context,4), 0, TalmeraHelper.dipToPx(context,64), 0);
			    viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
		    }
		   //Status控制与控制
		    if(sociallists.get(position).kind == 5){
		    	viewHolder.controlImageButton.setVisibility(View.VISIBLE);
			    // Same pattern as the kind 3 toggle, but routed to endStatus and addStatus, so the
			    // activity can tell status rows from tag rows while both share one layout.
			    viewHolder.controlImageButton.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	viewHolder.controlImageButton.setEnabled(false);
	                	if(sociallists.get(position).getRelatedType()==1){
	                	   //关闭状态
	                	   ((FeedParticipantActivity)context).endStatus(sociallists.get(position).name,position);
	                	}else if(sociallists.get(position).getRelatedType()==0){
	                	   //添加状态
	                	   ((FeedParticipantActivity)context).addStatus(sociallists.get(position).name,position);
	                	}
	                }
	            });
			    
		    	if(sociallists.get(position).getRelatedType()==1){
		    		viewHolder.controlImageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.selector_button_isreduce_checkbox));
		    	}else if(sociallists.get(position).getRelatedType()==0){
		    		viewHolder.controlImageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.selector_button_isadd_checkbox));
		    	}
			    
			    RelativeLayout.LayoutParams paramsNameLinearLayout=(RelativeLayout.LayoutParams)viewHolder.nameLinearLayout.getLayoutParams();
			    paramsNameLinearLayout.setMargins(TalmeraHelper.dipToPx(context,50), 0,0, 0);
			    viewHolder.nameLinearLayout.setLayoutParams(paramsNameLinearLayout);
			  	 
		    }
		    // Every name kind, including any kind number not tested above, ends up here, so an
		    // unknown kind still shows as a plain name row.
		    viewHolder.nameTextView.setText(sociallists.get(position).name);
		}
		return view;
	}
	
	@Override  
	public boolean isEnabled(int position) {  
		if(this.sociallists.get(position).kind == 9){
			return false;
		}else if(this.sociallists.get(position).kind == 8){
			return false;
		}else if(this.sociallists.get(position).kind == 7){
			return false;
		}else if(this.sociallists.get(position).kind == 0){//定义头条
	        return false;
		}else{
	        return true;
		}
	} 
	
	/**
	 * Holds the views looked up for one row. Only the fields that the row's kind branch assigns
	 * are set; the rest stay null. The kind 3 and 5 listeners read controlImageButton from this
	 * holder, so it must be filled before any click.
	 */
	private class ViewHolder {
		RelativeLayout socialContentRelativeLayout;
		TextView titleTextView;
		TextView nameTextView;
		CircularImageView socialHeadphotoCircularImageView;
		Button fixButton;
		Button connectionTryAgainButton;
		ImageButton controlImageButton;
		LinearLayout nameLinearLayout;
		RelativeLayout socialRelativeLayout;
	}
}
