/*
 * Builds the rows of the social ListView that lives in IndexActivity, picking a layout per item
 * from the SocialList kind field. Kinds 9, 8 and 7 are status rows stretched to the ListView's
 * current height: kind 8 shows a rotating guide text and kind 7 a retry button. Kind 0 is a
 * section title, and kinds 222, 333 and 555 show only a name. Every other kind is a person row
 * with avatar, feed count and introduction text. For kinds 4 and 6 the row cross-references
 * IndexActivity's jsonArrayList with socialThirdSearchArrayList or socialFifthSearchArrayList to
 * stack up to five shared-user avatars and write a summary sentence back into the list item. The
 * Context passed in must be that IndexActivity, because getView casts it to read those public
 * fields.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows depend only on each item's kind, name, introduction, headphotosrc, feedcount
 * and id fields.
 */
public class SocialListAdapter extends BaseAdapter{
	Context context;
	/**
	 * Holds the caller's list itself, not a copy, so getView's setIntroduction calls change the
	 * caller's items too.
	 */
	List<SocialList> sociallists = null;
	private LayoutInflater inflater;

    public SocialListAdapter(Context context, List<SocialList> socialLists) {
        this.inflater = LayoutInflater.from(context);
    	this.sociallists = socialLists;
    	this.context = context;
    }
    
    /**
     * Kinds 9, 8 and 7 return false, so the ListView does not treat those status rows as clickable
     * or selectable. Titles, intro rows and person rows all stay enabled.
     */
    @Override
    public boolean isEnabled(int position) {
    	if(sociallists.get(position).kind == 9){
    		return false;
    	} else if(sociallists.get(position).kind == 8){
    		return false;
    	}else if(sociallists.get(position).kind == 7){
    		return false;
    	}
    	
    	return true;
    }
    
    @Override
    public int getCount() {
        return sociallists.size();
    }
    
    /**
     * Returns the boxed position, not the SocialList, so getItem(i) yields an Integer equal to i.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }
    
    /**
     * The ID is the position itself, so IDs shift whenever items are inserted or removed ahead of
     * a row.
     */
    @Override
	public long getItemId(int position) {
		return position;
	}
    
    /**
     * convertView is ignored, so every call inflates a fresh row. Each bind therefore repeats the
     * view lookups and image requests, and for kind 8 it also advances the stored guide counter. A
     * Context that is not an IndexActivity makes the casts in the status and kind 4/6 branches
     * throw ClassCastException.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call and never stored with setTag, so it only groups the
        // views found for this one row.
        final ViewHolder viewHolder = new ViewHolder();
        View itemView;
        
        // Status row that fills the list area: the item's name is shown in gray and the row is
        // given the ListView's height.
        if(sociallists.get(position).kind == 9){
        	itemView = inflater.inflate(R.layout.listviewitem_no_new, null);
        	viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.noNewTextView);

        	//设置文字
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
        	viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
        	
        	//获取ListView的空间
			ListView socialListViewView =  ((IndexActivity) context).socialListView;
			//ListView高度
	        int socialListViewViewHeight = socialListViewView.getHeight();
	        
	        viewHolder.socialContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.noNewRelativeLayout);
			// The params object is changed in place before the row is attached, so the new height
			// takes effect when the ListView measures the row. The value is whatever the
			// ListView's getHeight() reports at bind time.
			ViewGroup.LayoutParams socialContentRelativeLayoutPramas = viewHolder.socialContentRelativeLayout.getLayoutParams();
			//高度等于ListView的高度
			socialContentRelativeLayoutPramas.height = socialListViewViewHeight;
        } else if(sociallists.get(position).kind == 8){
        	// Loading row: besides the gray name it shows one of eight guide texts, chosen by a
        	// counter kept in the "UserDefaultGet" preferences.
        	itemView = inflater.inflate(R.layout.listviewitem_eye_loading, null);
        	itemView.setEnabled(false);  //失效
        	viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.loadingTextView);
        	//设置文字
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
        	viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
        	
        	//读取下一个导航的ID
        	SharedPreferences settings=context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
        	//保存导航的ID
        	int LoadingGuideIndex = 1;  //默认为1
        	// Only a stored value from 2 through 8 is used; anything else, including the
        	// missing-key default 0, falls back to 1. For example, a stored 8 shows guide 8, while
        	// a stored 9 shows guide 1.
        	if((settings.getInt("LoadingGuideIndex", 0) > 1) && (settings.getInt("LoadingGuideIndex", 0) <= 8)){
        		LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
        	}
        	
        	//默认的导航
        	String guideTextString = context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend));
        	//根据ID生成导航的文字
        	switch (LoadingGuideIndex) {
					// Every case formats its string with the stored user name ("" when the key is
					// missing) plus one or two title strings as arguments.
					case 1:
						guideTextString = context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend));
						break;
					case 2:
						guideTextString = context.getString(R.string.Notice_Loading_guide_2, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend), context.getString(R.string.Title_Plus_Find_contacts_friend));
						break;
					case 3:
						guideTextString = context.getString(R.string.Notice_Loading_guide_3, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
						break;
					case 4:
						guideTextString = context.getString(R.string.Notice_Loading_guide_4, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
						break;
					case 5:
						guideTextString = context.getString(R.string.Notice_Loading_guide_5, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
						break;
					case 6:
						guideTextString = context.getString(R.string.Notice_Loading_guide_6, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
						break;
					case 7:
						guideTextString = context.getString(R.string.Notice_Loading_guide_7, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
						break;
					case 8:
						guideTextString = context.getString(R.string.Notice_Loading_guide_8, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
						break;
					// The range check above keeps LoadingGuideIndex within 1..8, so this branch is
					// never taken and the guide-1 text set earlier remains.
					default:
						break;
        	}
        	
		  	TextView loadingGuideTextView = (TextView) itemView.findViewById(R.id.loadingGuideTextView);
		  	loadingGuideTextView.setText(guideTextString);
        	
			//加1
			LoadingGuideIndex++;
			// The incremented value is saved on every bind, so the guides cycle 1, 2, ... 8, 1.
			// For example, showing guide 8 saves 9, and the next bind maps 9 back to guide 1 and
			// saves 2. commit() writes synchronously on the calling UI thread.
			SharedPreferences.Editor PE = settings.edit(); 
			//保存
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			PE.commit();
        	
        	//获取ListView的空间
			ListView socialListViewView =  ((IndexActivity) context).socialListView;
			//ListView高度
	        int socialListViewViewHeight = socialListViewView.getHeight();
        	
	        viewHolder.socialContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.loadingRelativeLayout);
			ViewGroup.LayoutParams socialContentRelativeLayoutPramas = viewHolder.socialContentRelativeLayout.getLayoutParams();
			//高度等于ListView的高度
			socialContentRelativeLayoutPramas.height = socialListViewViewHeight;
        }else if(sociallists.get(position).kind == 7){
        	// Connection-error row: its layout reuses the noNewTextView and noNewRelativeLayout
        	// ids, and it adds a visible retry button.
        	itemView = inflater.inflate(R.layout.listviewitem_connection_error, null);
        	viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.noNewTextView);
        	
        	//设置文字
        	viewHolder.titleTextView.setText(sociallists.get(position).name);
        	viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
        	
        	//显示按钮
        	viewHolder.connectionTryAgainButton = (Button) itemView.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);  //显示
				
			// A tap only delegates to IndexActivity.socialTryAgainNetButton(); any reloading and
			// list refresh happen there.
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() { 
				@Override public void onClick(View v) {
					//重新连接网络
					((IndexActivity) context).socialTryAgainNetButton();
				}
			});
        	
        	//获取ListView的空间
			ListView socialListViewView =  ((IndexActivity) context).socialListView;
			//ListView高度
	        int socialListViewViewHeight = socialListViewView.getHeight();
	        
	        viewHolder.socialContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.noNewRelativeLayout);
			ViewGroup.LayoutParams socialContentRelativeLayoutPramas = viewHolder.socialContentRelativeLayout.getLayoutParams();
			//高度等于ListView的高度
			socialContentRelativeLayoutPramas.height = socialListViewViewHeight;
        } else if(sociallists.get(position).kind == 0){  //标题
	        // Section title: the item's introduction acts as a marker here, and only "friend" or
	        // "tag" gets a visible action button.
	        itemView = inflater.inflate(R.layout.listviewitem_title, null);
	        viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);

        	//添加参数
	        viewHolder.titleTextView.setText(sociallists.get(position).name);
	        
	        // introduction must not be null, because equals is called on it; any value other than
	        // the two markers leaves the button as the layout defines it.
	        if(sociallists.get(position).introduction.equals("friend")){ //是好友
				final Button editFriendButton = (Button) itemView.findViewById(R.id.actionButton);
				editFriendButton.setVisibility(View.VISIBLE);
				
				editFriendButton.setText(context.getString(R.string.Button_Edit));
			
				// The button disables itself before starting the activity, so further taps on this
				// row are ignored. Because rows are re-inflated on every bind, a rebound title row
				// gets a fresh, enabled button.
				editFriendButton.setOnClickListener(new View.OnClickListener() { 
					@Override public void onClick(View v) {
						//失效
						editFriendButton.setEnabled(false);
						
						//转到编辑好友的界面
				    	Intent editFriendIntent = new Intent(context, SocialEditActivity.class);
				    	// The boolean extra is the only thing that tells SocialEditActivity which
				    	// mode to open in; the tag button sends "isEditTag" instead.
				    	editFriendIntent.putExtra("isEditFriend", true);
				    	//编辑好友
				    	context.startActivity(editFriendIntent);
					}
				});
	        } else if(sociallists.get(position).introduction.equals("tag")){ //是标签
				final Button editTagButton = (Button) itemView.findViewById(R.id.actionButton);
				editTagButton.setVisibility(View.VISIBLE);
				
				editTagButton.setText(context.getString(R.string.Button_Edit));
			
				editTagButton.setOnClickListener(new View.OnClickListener() { 
					@Override public void onClick(View v) {
						//失效
						editTagButton.setEnabled(false);
						
						//转到编辑标签的界面
				    	Intent editTagIntent = new Intent(context, SocialEditActivity.class);
				    	editTagIntent.putExtra("isEditTag", true);
				    	//编辑标签
				    	context.startActivity(editTagIntent);
					}
				});
	        }
		} else if(sociallists.get(position).kind == 222){  //介绍
	        // Kinds 222, 333 and 555 run identical code: the same layout with only the name set.
	        itemView = inflater.inflate(R.layout.listviewitem_social_introduce, null);
	        viewHolder.nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
	        
	        viewHolder.nameTextView.setText(sociallists.get(position).name);  //添加参数
		} else if(sociallists.get(position).kind == 333){  //介绍
	        itemView = inflater.inflate(R.layout.listviewitem_social_introduce, null);
	        viewHolder.nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
	        
			viewHolder.nameTextView.setText(sociallists.get(position).name);  //添加参数
		} else if(sociallists.get(position).kind == 555){  //介绍
	        itemView = inflater.inflate(R.layout.listviewitem_social_introduce, null);
	        viewHolder.nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
	        
			viewHolder.nameTextView.setText(sociallists.get(position).name);  //添加参数
		}else{
			// Person row. Each kind branch below adjusts the name block's margins and optional
			// extras, and the name itself is set once at the end for every kind.
			itemView = inflater.inflate(R.layout.listviewitem_social, null);
			viewHolder.nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
			viewHolder.nameLinearLayout = (LinearLayout) itemView.findViewById(R.id.nameLinearLayout);
			viewHolder.socialRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.socialRelativeLayout);
			
			//添加头像
			if(sociallists.get(position).kind == 1){
		        // Kinds 1 and 3 run the same steps. A 54dp left margin clears the avatar, then the
		        // avatar is loaded, the introduction is shown if non-empty, and a positive feed
		        // count is shown.
		        RelativeLayout.LayoutParams nameLinearLayoutParams = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
				
				nameLinearLayoutParams.setMargins(TalmeraHelper.dipToPx(context, 54f), 0, TalmeraHelper.dipToPx(context, 4f), 0);
				//重新设置名字
		        viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams);

				viewHolder.socialHeadphotoCircularImageView = (CircularImageView) itemView.findViewById(R.id.socialHeadphotoCircularImageView);
				
				// With an empty headphotosrc no image request is made, but the avatar view is
				// still made visible with whatever the layout gives it. A non-empty value is
				// appended to a fixed base URL and loaded by the ImageLoader singleton, which must
				// already be initialised.
				if(sociallists.get(position).headphotosrc.length() > 0){
			       	final ImageLoader imageLoader = ImageLoader.getInstance();
			       	imageLoader.displayImage("https://api.photos.example/photo_small/"+sociallists.get(position).headphotosrc, viewHolder.socialHeadphotoCircularImageView);
				}
				
		    	//显示图片
				viewHolder.socialHeadphotoCircularImageView.setVisibility(View.VISIBLE);
				
			    //介绍
		        if(sociallists.get(position).introduction.length() > 0){
	        		viewHolder.feedIntroduceTextView = (TextView) itemView.findViewById(R.id.feedIntroduceTextView);
			        viewHolder.feedIntroduceTextView.setText(sociallists.get(position).introduction);
			        
			    	//显示介绍
			        viewHolder.feedIntroduceTextView.setVisibility(View.VISIBLE);
		        }
		        
			    //好友动态数
		        if(Integer.valueOf(sociallists.get(position).feedcount) > 0){
			        // feedcount is a String that must parse as an int, since Integer.valueOf
			        // throws NumberFormatException on non-numeric text. It is shown as the raw
			        // string only when its value is above 0.
			        viewHolder.feedCountTextView = (TextView) itemView.findViewById(R.id.feedCountTextView);
			        
			        viewHolder.feedCountTextView.setVisibility(View.VISIBLE);
			        viewHolder.feedCountTextView.setText(sociallists.get(position).feedcount);
		        }
		        
			}else if(sociallists.get(position).kind == 3){
		        // Same steps as kind 1.
		        RelativeLayout.LayoutParams nameLinearLayoutParams = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
				
				nameLinearLayoutParams.setMargins(TalmeraHelper.dipToPx(context, 54f), 0, TalmeraHelper.dipToPx(context, 4f), 0);
				//重新设置名字
		        viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams);

				viewHolder.socialHeadphotoCircularImageView = (CircularImageView) itemView.findViewById(R.id.socialHeadphotoCircularImageView);
				
				if(sociallists.get(position).headphotosrc.length() > 0){
			       	final ImageLoader imageLoader = ImageLoader.getInstance();
			       	imageLoader.displayImage("https://api.photos.example/photo_small/"+sociallists.get(position).headphotosrc, viewHolder.socialHeadphotoCircularImageView);
				}
				
		    	//显示图片
				viewHolder.socialHeadphotoCircularImageView.setVisibility(View.VISIBLE);
				
			    //介绍
		        if(sociallists.get(position).introduction.length() > 0){
	        		viewHolder.feedIntroduceTextView = (TextView) itemView.findViewById(R.id.feedIntroduceTextView);
			        viewHolder.feedIntroduceTextView.setText(sociallists.get(position).introduction);
			        
			    	//显示介绍
			        viewHolder.feedIntroduceTextView.setVisibility(View.VISIBLE);
		        }
		        
			    //好友动态数
		        if(Integer.valueOf(sociallists.get(position).feedcount) > 0){
			        viewHolder.feedCountTextView = (TextView) itemView.findViewById(R.id.feedCountTextView);
			        viewHolder.feedCountTextView.setVisibility(View.VISIBLE);
			        
			        viewHolder.feedCountTextView.setText(sociallists.get(position).feedcount);
		        }
			}else if(sociallists.get(position).kind == 4){  //相同标签的用户
		        // Kind 4 row: the name block gets a feed count and, when shared users are found, a
		        // stack of their avatars plus a summary sentence.
		        RelativeLayout.LayoutParams nameLinearLayoutParams = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
				
				nameLinearLayoutParams.setMargins(TalmeraHelper.dipToPx(context, 4f), 0, TalmeraHelper.dipToPx(context, 4f), 0);
				//重新设置名字
		        viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams);

			    //好友动态数
		        if(Integer.valueOf(sociallists.get(position).feedcount) > 0){
			        viewHolder.feedCountTextView = (TextView) itemView.findViewById(R.id.feedCountTextView);
			        
			        viewHolder.feedCountTextView.setVisibility(View.VISIBLE);
			        viewHolder.feedCountTextView.setText(sociallists.get(position).feedcount);
		        }

			    //调整名字的右边距
		        RelativeLayout.LayoutParams nameLinearLayoutParams1 = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
		        // setMargins replaces all four margins on the same params object, so the 4dp
		        // values set above end as 0 left and 50dp right.
		        nameLinearLayoutParams1.setMargins(0, 0, TalmeraHelper.dipToPx(context, 50f), 0);
				//重新设置名字
		        viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams1);
				
				
				
				// Guards the get(0) below: only the first jsonArrayList entry is read, and its
				// "user_array" supplies the candidate users.
				if(((IndexActivity) context).jsonArrayList.size() > 0){
					Map<String, Object> oneObjectItem = new HashMap<String, Object>();
    	    		// On JSONException the map stays empty, so "user_array" is null and the null
    	    		// check below skips the avatar and sentence work.
    	    		try {
    	    			oneObjectItem = JsonHelper.toMap((JSONObject) ((IndexActivity) context).jsonArrayList.get(0));
    				}catch (JSONException e) {
    				}
					
				   	// Each user_array entry must be a Map with user_id, headphoto_src, name_last
				   	// and name_first; toString() on a missing key throws NullPointerException.
				   	ArrayList userArrayList = (ArrayList) oneObjectItem.get("user_array"); //有相同标签的用户数组
					
				    //根据对象，获取这个对象的信息
					Map intersectionItem = (Map) ((IndexActivity) context).socialThirdSearchArrayList.get(sociallists.get(position).id);
					
					// The item's id is used as an index into socialThirdSearchArrayList, whose Map
					// entry supplies "cross_content_array", the shared user IDs.
					ArrayList crossArrayList = (ArrayList) intersectionItem.get("cross_content_array"); //共同用户的ID
					
					//好友介绍
					if((crossArrayList != null) && (userArrayList != null)){
						// Accumulates the summary sentence; it stays "" when no user in user_array
						// appears in the cross list.
						String introText = "";  //身份的显示
						
						//显示相同标签身份的用户列表
					    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
					    int width = wm.getDefaultDisplay().getWidth();  //居左
					    // XIndex is the x position 50dp in from the screen's right edge, the
					    // anchor the avatar stack is laid out against.
					    int XIndex = width - TalmeraHelper.dipToPx(context, 50f);
					    
					    // YIndex is the number of avatars to draw: the cross-list size capped at
					    // 5. For example, a list of 7 gives 5 and a list of 3 gives 3.
					    int YIndex;  //只显示5个头像
						if(crossArrayList.size() > 5){
						    YIndex = 5;
					    }else{
						    YIndex = crossArrayList.size();
					    }
					    
					    // index counts every match and showCount every drawn avatar. Both rise
					    // together until showCount reaches YIndex, so index equals showCount
					    // whenever an avatar is drawn.
					    int index = 0;  //已匹配的用户数
					    int showCount = 0;  //已显示的头像数
					    int nowXIndex = XIndex - (TalmeraHelper.dipToPx(context, 6f) * YIndex);
						for(Object userObject : userArrayList){
							Map userMap = (Map) userObject;
							String checkUserID = userMap.get("user_id").toString();
							
							// contains uses equals, so the cross list entries must be Strings in
							// the same form as user_id.toString() for a user to count.
							if(crossArrayList.contains(checkUserID) == true){  //在公共身份集合中，是共同用户
							    if(showCount < YIndex){  //显示
							    	String headphotosrcString = userMap.get("headphoto_src").toString();  //头像地址
									
									//生成信息条，在朋友头像后面
									LayoutInflater objecitemSelectorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    	    //根据不同的条目加载不同的条目框
									View objectitemSelectorHeadphotoRelativeLayout = objecitemSelectorInflater.inflate(R.layout.objectitem_headphoto, viewHolder.socialRelativeLayout, false);
									//添加
									viewHolder.socialRelativeLayout.addView(objectitemSelectorHeadphotoRelativeLayout);
									
									RelativeLayout.LayoutParams socialHeadphotoRelativeLayoutParams = (RelativeLayout.LayoutParams) objectitemSelectorHeadphotoRelativeLayout.getLayoutParams();
									//设置大小一样
									socialHeadphotoRelativeLayoutParams.width = TalmeraHelper.dipToPx(context, 50f);
									socialHeadphotoRelativeLayoutParams.height = TalmeraHelper.dipToPx(context, 50f); //也是正方形

				 		            //设置左边距
									int leftMargin = XIndex - (YIndex - index)*TalmeraHelper.dipToPx(context, 6f);
									int topMargin = 0;
									
									//根据屏幕宽度和图标数计算出偏移量
									socialHeadphotoRelativeLayoutParams.leftMargin = leftMargin;
									socialHeadphotoRelativeLayoutParams.topMargin = topMargin;
									//重新设置参数
									objectitemSelectorHeadphotoRelativeLayout.setLayoutParams(socialHeadphotoRelativeLayoutParams);
							    	
							    	//对应的条目，初始化空间
							    	CircularImageView headphotoCircularImageView = (CircularImageView)objectitemSelectorHeadphotoRelativeLayout.findViewById(R.id.headphotoCircularImageView);
							    	
									//根据图片大小修改图片的大小
									RelativeLayout.LayoutParams socialHeadphotoCircularImageViewParams = (RelativeLayout.LayoutParams) headphotoCircularImageView.getLayoutParams();
									//设置大小一样
									socialHeadphotoCircularImageViewParams.width = TalmeraHelper.dipToPx(context, 50f);
									socialHeadphotoCircularImageViewParams.height = TalmeraHelper.dipToPx(context, 50f); //也是正方形
									
									headphotoCircularImageView.setLayoutParams(socialHeadphotoCircularImageViewParams);
									
									//下载，显示图片
									if(headphotosrcString.length() > 0){
								       	final ImageLoader imageLoader = ImageLoader.getInstance();
								       	imageLoader.displayImage("https://api.photos.example/photo_small/"+headphotosrcString, headphotoCircularImageView);
									}
									
									showCount++;
							    }
							    
								// TalmeraHelper.checkName combines the user's last and first names
								// into the display name used in the sentence.
								String checkUserName = TalmeraHelper.checkName(context, userMap.get("name_last").toString(), userMap.get("name_first").toString());
								
								// Only the first three matches shape the sentence: the first name,
								// then "and" plus the second name, then a format with the
								// remaining count. For example, with 7 cross IDs the third match
								// passes 7-2 = 5. Any later matches add nothing.
								if(index == 0){  //第一个用户
									introText = checkUserName;
								}else if(index == 1){  //第二个用户
									introText = introText + context.getString(R.string.Notice__and_) + checkUserName;
								}else if(index == 2){  //其余的用户
									introText = introText + context.getString(R.string.Notice__and_other___, crossArrayList.size()-2, context.getString(R.string.Button_friend));
								}
								
								index++;
					    	}
						}
						
						// When any user matched, the tag suffix is appended and the sentence is
						// saved into the item with setIntroduction, so the caller's list keeps it.
						if(introText.length() > 0){  //标签字符有信息，显示标签
							introText = introText + context.getString(R.string.Notice__s_tag);
							
							//进度也修改为介绍
							sociallists.get(position).setIntroduction(introText);
			        		TextView introduceFourthLineTextView = (TextView) itemView.findViewById(R.id.feedIntroduceTextView);
							introduceFourthLineTextView.setText(introText);

			        		//显示
							introduceFourthLineTextView.setVisibility(View.VISIBLE);
			        		
						}
						
						//调整名字的宽度
				        RelativeLayout.LayoutParams nameLinearLayoutParams2 = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
				        // The right margin reserves 50dp plus 6dp per avatar so the name does not
				        // run under the stack. For example, at 3 px per dp with YIndex 3 this is
				        // 150 + 54 = 204 px.
				        nameLinearLayoutParams2.setMargins(0, 0, TalmeraHelper.dipToPx(context, 50f) + TalmeraHelper.dipToPx(context, 6f)*YIndex, 0);
						//重新设置名字
				        viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams2);
					}
				}
			}else if(sociallists.get(position).kind == 5){
		        // Kind 5 only sets the name margins: 4dp left and 64dp right.
		        RelativeLayout.LayoutParams nameLinearLayoutParams = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
				
				nameLinearLayoutParams.setMargins(TalmeraHelper.dipToPx(context, 4f), 0, TalmeraHelper.dipToPx(context, 64f), 0);
				//重新设置名字
		        viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams);
			}else if(sociallists.get(position).kind == 6){  //共同好友的动态
		        // Kind 6 row: like kind 4, but the shared users come from
		        // socialFifthSearchArrayList and every jsonArrayList entry.
		        RelativeLayout.LayoutParams nameLinearLayoutParams = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
				
				nameLinearLayoutParams.setMargins(TalmeraHelper.dipToPx(context, 4f), 0, TalmeraHelper.dipToPx(context, 4f), 0);
				//重新设置名字
		        viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams);

			    //好友动态数
		        if(Integer.valueOf(sociallists.get(position).feedcount) > 0){
			        viewHolder.feedCountTextView = (TextView) itemView.findViewById(R.id.feedCountTextView);
			        
			        viewHolder.feedCountTextView.setVisibility(View.VISIBLE);
			        viewHolder.feedCountTextView.setText(sociallists.get(position).feedcount);
		        }

			    //调整名字的右边距
		        RelativeLayout.LayoutParams nameLinearLayoutParams1 = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
		        // As in kind 4, this call replaces the 4dp margins set above with 0 left and 50dp
		        // right.
		        nameLinearLayoutParams1.setMargins(0, 0, TalmeraHelper.dipToPx(context, 50f), 0);
				//重新设置名字
		        viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams1);
				
				//找出包含共同好友的动态
				if(((IndexActivity) context).socialFifthSearchArrayList.size() > 0){
					//对应位置的共同好友集合
					Map crossItem = (Map) ((IndexActivity) context).socialFifthSearchArrayList.get(sociallists.get(position).id);
					
					// The item's id indexes socialFifthSearchArrayList; when "cross_content_array"
					// is missing, the avatars, the sentence and the extra right margin are all
					// skipped.
					ArrayList crossArrayList = (ArrayList) crossItem.get("cross_content_array"); //共同好友
					
					//好友介绍
					if(crossArrayList != null){
						String introText = "";  //身份的显示
						
						//显示相同标签身份的用户列表
					    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
					    int width = wm.getDefaultDisplay().getWidth();  //居左
					    int XIndex = width - TalmeraHelper.dipToPx(context, 50f);
					    
					    int YIndex;  //只显示5个头像
						if(crossArrayList.size() > 5){
						    YIndex = 5;
					    }else{
						    YIndex = crossArrayList.size();
					    }
					    
					    int addIndex = 0;  //已匹配的用户数
					    int showCount = 0;  //已显示的头像数
					    int nowXIndex = XIndex - (TalmeraHelper.dipToPx(context, 6f) * YIndex);

				    	// Scans every jsonArrayList entry; an entry that fails JSON conversion is
				    	// skipped instead of ending the scan.
				    	for(Object userobject : ((IndexActivity) context).jsonArrayList){
				    		Map<String, Object> jsonmap = new HashMap<String, Object>();
				    		try {
				    			jsonmap = JsonHelper.toMap((JSONObject)userobject);
							}catch (JSONException e) {
								continue;
							}
				    		
				    		//对应的用户ID
				    		final int objecttype = Integer.valueOf(jsonmap.get("object_type").toString());
				    		// Only object_type 1 or 2 supplies an ID, from different keys; other
				    		// types keep "" and fail the type test below. object_type must parse
				    		// as an int, or Integer.valueOf throws.
				    		String checkUserID = "";
				    		//对应的用户的ID
				    		if(objecttype == 1){  //好友
				    			checkUserID = jsonmap.get("friend_user_id").toString();
				    		}else if(objecttype == 2){  //好友邀请
				    			checkUserID = jsonmap.get("friendask_user_id").toString();
				    		}
				    		
				    	    //是好友或者好友邀请
							if((objecttype == 1) || (objecttype == 2)){
								//如果包含这个好友
								if(crossArrayList.contains(checkUserID)){
									 // Same cap and counters as kind 4, so at most YIndex avatars
									 // are drawn in scan order.
									 if(showCount < YIndex){  //只限制显示个数
										String headphotosrcString = jsonmap.get("headphoto_src").toString();  //头像地址
										
										//生成信息条，在朋友头像后面
										LayoutInflater objecitemSelectorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							    	    //根据不同的条目加载不同的条目框
										View objectitemSelectorHeadphotoRelativeLayout = objecitemSelectorInflater.inflate(R.layout.objectitem_headphoto, viewHolder.socialRelativeLayout, false);
										//添加
										viewHolder.socialRelativeLayout.addView(objectitemSelectorHeadphotoRelativeLayout);
										
										RelativeLayout.LayoutParams socialHeadphotoRelativeLayoutParams = (RelativeLayout.LayoutParams) objectitemSelectorHeadphotoRelativeLayout.getLayoutParams();
										//设置大小一样
										socialHeadphotoRelativeLayoutParams.width = TalmeraHelper.dipToPx(context, 50f);
										socialHeadphotoRelativeLayoutParams.height = TalmeraHelper.dipToPx(context, 50f); //也是正方形

					 		            //设置左边距
										int leftMargin = XIndex - (YIndex - addIndex)*TalmeraHelper.dipToPx(context, 6f);
										int topMargin = 0;
										
										//根据屏幕宽度和图标数计算出偏移量
										socialHeadphotoRelativeLayoutParams.leftMargin = leftMargin;
										socialHeadphotoRelativeLayoutParams.topMargin = topMargin;
										//重新设置参数
										objectitemSelectorHeadphotoRelativeLayout.setLayoutParams(socialHeadphotoRelativeLayoutParams);
								    	
								    	//对应的条目，初始化空间
								    	CircularImageView headphotoCircularImageView = (CircularImageView)objectitemSelectorHeadphotoRelativeLayout.findViewById(R.id.headphotoCircularImageView);
								    	
										//根据图片大小修改图片的大小
										RelativeLayout.LayoutParams socialHeadphotoCircularImageViewParams = (RelativeLayout.LayoutParams) headphotoCircularImageView.getLayoutParams();
										//设置大小一样
										socialHeadphotoCircularImageViewParams.width = TalmeraHelper.dipToPx(context, 50f);
										socialHeadphotoCircularImageViewParams.height = TalmeraHelper.dipToPx(context, 50f); //也是正方形
										
										headphotoCircularImageView.setLayoutParams(socialHeadphotoCircularImageViewParams);
										
										//下载，显示图片
										if(headphotosrcString.length() > 0){
									       	final ImageLoader imageLoader = ImageLoader.getInstance();
									       	imageLoader.displayImage("https://api.photos.example/photo_small/"+headphotosrcString, headphotoCircularImageView);
										}
										
										showCount++;
								    }  //showCount < YIndex
								    
								    //显示说明
									//获取用户的名字
									String userName = jsonmap.get("name_last").toString();
									String userName1 = jsonmap.get("name_first").toString();
									
									// The name is built for every match, including those past the
									// avatar cap, because matches beyond the cap can still count
									// toward the sentence.
									String checkUserName = TalmeraHelper.checkName(context, userName, userName1);
									
									if(addIndex == 0){  //第一个用户
										introText = checkUserName;
									}else if(addIndex == 1){  //第二个用户
										introText = introText + context.getString(R.string.Notice__and_) + checkUserName;
									}else if(addIndex == 2){  //其余的用户
										// The third match passes the cross-list size minus 2 as
										// the count of others. For example, 4 shared friends gives
										// 2. Later matches add no more text.
										introText = introText + context.getString(R.string.Notice__and_other___, crossArrayList.size()-2, context.getString(R.string.Button_friend));
									}
								    
								    addIndex++;
								}
							}
				    	}
						
						// Uses the status suffix instead of the tag suffix; like kind 4, it writes
						// the sentence back into the list item.
						if(introText.length() > 0){  //字符有信息，显示说明
							introText = introText + context.getString(R.string.Notice__s_status);
							
							//进度也修改为介绍
							sociallists.get(position).setIntroduction(introText);
			        		TextView introduceFourthLineTextView = (TextView) itemView.findViewById(R.id.feedIntroduceTextView);
							introduceFourthLineTextView.setText(introText);

			        		//显示
							introduceFourthLineTextView.setVisibility(View.VISIBLE);
			        		
						}
						//调整名字的宽度
				        RelativeLayout.LayoutParams nameLinearLayoutParams2 = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();  
				        // Reserves room for the stack as in kind 4: 50dp plus 6dp per avatar.
				        nameLinearLayoutParams2.setMargins(0, 0, TalmeraHelper.dipToPx(context, 50f)+TalmeraHelper.dipToPx(context, 6f)*YIndex, 0);
						//重新设置名字
				        viewHolder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams2);
					}
				}
			}
			// Runs for every person-row kind, after the kind-specific layout work.
			viewHolder.nameTextView.setText(sociallists.get(position).name);
		}
        
        return itemView;
    }
    
    /**
     * Groups the views one getView call looks up; which fields get set depends on the row's kind,
     * and the rest stay null.
     */
    private class ViewHolder {  
    	/**
    	 * Shared by the status rows (kinds 9, 8, 7) and the title row (kind 0), each bound to a
    	 * different view id.
    	 */
    	TextView titleTextView;  //title，未动态,动态数为0
    	Button connectionTryAgainButton;  //没有网络时重连的按钮
    	
		/**
		 * Set only for kinds 9, 8 and 7, whose container is stretched to the ListView's height.
		 */
		RelativeLayout socialContentRelativeLayout;  //等于Listview的高度
		
		/**
		 * Parent that receives the overlapping avatar views in kinds 4 and 6.
		 */
		RelativeLayout socialRelativeLayout; //条目的布局
		
		/**
		 * Its margins are rewritten per kind to leave room for the avatar or the avatar stack.
		 */
		LinearLayout nameLinearLayout; //TextView的线性布局
        TextView nameTextView;  //名字
        CircularImageView socialHeadphotoCircularImageView;  //头像
        
        TextView feedCountTextView;  //动态数
        TextView feedIntroduceTextView;  //详细说明
    }

}
