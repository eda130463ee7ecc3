/*
 * Turns a list of groups, each a List of SocialList, into ListView rows. Position 0 always becomes
 * a title row whose background colour depends on its first entry's introduction. Every other
 * position becomes a summary row that names the first two members, adds a phrase counting the
 * rest, and stacks up to five overlapping head photos at the right for members of kind 3 or 5.
 * isEnabled disables groups whose first entry has kind 0, 7, 8 or 9. The raw list is cast at each
 * access, so each element must be a List of SocialList.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CatchListsListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Raw list whose elements are groups (List of SocialList); a group's first entry decides its
	 * kind and the start of its summary text.
	 */
	ArrayList catchlists;
	Context context;
	
	public CatchListsListAdapter(Context context, ArrayList catchlists){
		this.inflater = LayoutInflater.from(context);
		this.catchlists = catchlists;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return catchlists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the group.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	//设置 listitem 不能点击
    @Override
    public boolean isEnabled(int position) {
		// Only the group's first entry is checked, so an empty group throws
		// IndexOutOfBoundsException here.
		List<SocialList> singleCatchLists =(List<SocialList>) catchlists.get(position);
		SocialList SocialItem = singleCatchLists.get(0);
    	if(SocialItem.kind==9){
    		return false;
    	}
    	else if(SocialItem.kind==8){
    		return false;
    	}
    	else if(SocialItem.kind==7){
    		return false;
    	}
    	else if(SocialItem.kind==0){
    		return false;
    	}
    	else {
    		return true;
    	}
    }
    
    
    
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		View view;

		List<SocialList> singleCatchLists;
		SocialList SocialItem;
		// The row type is chosen by position, not by kind: only position 0 is a header.
		if(position==0){
			
			singleCatchLists =(List<SocialList>) catchlists.get(position);
			SocialItem = singleCatchLists.get(0);
			
			view = inflater.inflate(R.layout.listviewitem_title, null);
			// "user" and "fan" share helpColor, "focus" gets helpLinkColor, and any other value
			// gets helpBetaColor; a null introduction throws a NullPointerException.
			if(SocialItem.introduction.equals("user"))
			{
				view.setBackgroundColor(context.getResources().getColor(R.color.helpColor));
			}
			else if(SocialItem.introduction.equals("focus"))
			{
				view.setBackgroundColor(context.getResources().getColor(R.color.helpLinkColor));
			}
			else if(SocialItem.introduction.equals("fan"))
			{
				view.setBackgroundColor(context.getResources().getColor(R.color.helpColor));
			}
			else
			{
				view.setBackgroundColor(context.getResources().getColor(R.color.helpBetaColor));
			}
			
			ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			// The title layout's icon is hidden in this header.
			imageView1.setVisibility(View.GONE);
			
			viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.white)); //head color white
			viewHolder.titleTextView.setText(SocialItem.name);

		}
		
		else
		{
			view = inflater.inflate(R.layout.listviewitem_catchlist, null);
			viewHolder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
			
			String nameString = "";
			String kindString = "";
			List<CircularImageView> circularImageViews = new ArrayList<CircularImageView>();
			singleCatchLists =(List<SocialList>) catchlists.get(position);

			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			// headphotoX is the screen width minus one 50dp photo, the left edge where a photo
			// would sit flush with the right side.
			int headphotoX = screenWidth - TalmeraHelper.dipToPx(context, 50);
			int headphotoWidth = screenWidth - TalmeraHelper.dipToPx(context, 50);
			int maxHeadphotoShowCount = 0;
			int nowHeadphotoShowCount = 0;
			boolean isHeadphoto = false;	//用来判定有没有头像
			
			// The cap comes from the group size, not from how many members are kind 3 or 5, so
			// fewer photos than the cap may be drawn.
			if(singleCatchLists.size()>5)
			{
				maxHeadphotoShowCount = 5;
			}
			else
			{
				maxHeadphotoShowCount = singleCatchLists.size();
			}
			
			int headphotoLeftLimit = headphotoX - TalmeraHelper.dipToPx(context, 6)*maxHeadphotoShowCount;
			
			for(int i=0; i<singleCatchLists.size(); i++)
			{
				SocialItem = singleCatchLists.get(i);

				// The first member starts the name text, and its kind chooses the word used in the
				// "others" phrase: 6 beta, 4 focus, 5 fan, anything else friend.
				if(i==0)
				{
					nameString = SocialItem.name;
					switch (SocialItem.kind){
		        		case 6:
		        			kindString = context.getString(R.string.Notice_beta);
		        			break;
		        		case 4:
		        			kindString = context.getString(R.string.Notice_focus);
		        			break;
		        		case 5:
		        			kindString = context.getString(R.string.Notice_fan);
		        			break;
		        		default:
		        			kindString = context.getString(R.string.Notice_friend);
		        			break;
					}
					
					
				}
				else if(i==1)
				{
					// Only the first two names are listed, joined by the comma string; later
					// members are only counted.
					nameString = nameString + context.getString(R.string.Symbol_comma) + SocialItem.name;
				}
						
				// Only members of kind 3 or 5 get a photo, and none after the cap is reached.
				if(nowHeadphotoShowCount<maxHeadphotoShowCount && (SocialItem.kind==3 || SocialItem.kind==5))
				{
					
					viewHolder.socialRelativeLayout = (RelativeLayout) view.findViewById(R.id.socialRelativeLayout);

					String headphotoSrcString = SocialItem.headphotosrc;
					
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
					// Inflating against the parent with attachToRoot false gives
					// RelativeLayout.LayoutParams, which the cast below needs; addView then
					// attaches the view.
					View objectitemSelectorHeadphotoRelativeLayout = inflater.inflate(R.layout.objectitem_headphoto, viewHolder.socialRelativeLayout, false);
					viewHolder.socialRelativeLayout.addView(objectitemSelectorHeadphotoRelativeLayout);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) objectitemSelectorHeadphotoRelativeLayout.getLayoutParams();
					params.width = TalmeraHelper.dipToPx(context, 50);
					params.height = TalmeraHelper.dipToPx(context, 50);
					// The offset uses the count of photos already placed. Example with 5 photos: the
					// first sits 30dp left of headphotoX and the fifth sits 6dp left, so later photos
					// lie further right and are drawn on top.
					params.leftMargin = headphotoX-(maxHeadphotoShowCount-nowHeadphotoShowCount)*TalmeraHelper.dipToPx(context, 6);
					params.topMargin = 0;
					objectitemSelectorHeadphotoRelativeLayout.setLayoutParams(params);
					
					CircularImageView headphotoCircularImageView = (CircularImageView) objectitemSelectorHeadphotoRelativeLayout.findViewById(R.id.headphotoCircularImageView);
					RelativeLayout.LayoutParams headphotoCircularImageViewParams = (RelativeLayout.LayoutParams) headphotoCircularImageView.getLayoutParams();
					headphotoCircularImageViewParams.width = TalmeraHelper.dipToPx(context, 50);
					headphotoCircularImageViewParams.height = TalmeraHelper.dipToPx(context, 50);
					headphotoCircularImageView.setLayoutParams(headphotoCircularImageViewParams);
					
					if(headphotoSrcString.length()>0)
					{
						ImageLoader.getInstance().displayImage("https://api.sample-app.example/photo_small/" + headphotoSrcString, headphotoCircularImageView);
					}
					
					// Counted after placement, so the next photo's offset is one step (6dp)
					// further right.
					nowHeadphotoShowCount = nowHeadphotoShowCount + 1;
					
					isHeadphoto = true;
				}
			}

			//如果有多个联系人
			if(singleCatchLists.size()>2)
			{
				
				// With more than two members the rest are counted: a group of 5 passes 3 together
				// with the kind word.
				nameString = nameString + context.getString(R.string.Notice__with_other___,singleCatchLists.size()-2, kindString);
			}
			viewHolder.nameTextView.setText(nameString);
			
			if(isHeadphoto)
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.nameTextView.getLayoutParams(); 
				// The right margin reserves 50dp plus 6dp per capped photo, for example 50 + 6 × 5
				// = 80dp for a full stack, so the name does not run under the photos.
				lp.setMargins(TalmeraHelper.dipToPx(context,10),0, TalmeraHelper.dipToPx(context, 50) + TalmeraHelper.dipToPx(context, 6)*maxHeadphotoShowCount, 0);
				viewHolder.nameTextView.setLayoutParams(lp);
			}
			else
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.nameTextView.getLayoutParams(); 
				lp.setMargins(TalmeraHelper.dipToPx(context,10),0, TalmeraHelper.dipToPx(context, 10), 0);
				viewHolder.nameTextView.setLayoutParams(lp);
			}
			

			// Logged at error level for every summary row drawn.
			Log.e("is user", "catch");

		}
		
		
		return view;
	}
	
	/**
	 * This adapter sets only titleTextView, nameTextView and socialRelativeLayout; the other
	 * fields stay null.
	 */
	private class ViewHolder {
		TextView titleTextView;
		
		Button connectionTryAgainButton;
		
		TextView nameTextView;
		CircularImageView headphotoCircularImageView1;
		CircularImageView headphotoCircularImageView2;
		CircularImageView headphotoCircularImageView3;
		CircularImageView headphotoCircularImageView4;
		CircularImageView headphotoCircularImageView5;
		RelativeLayout socialRelativeLayout;
		RelativeLayout socialContentRelativeLayout;

	} 
	
	
	


}
