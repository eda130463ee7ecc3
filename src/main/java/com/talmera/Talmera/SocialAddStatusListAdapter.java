/*
 * Backs the list in SocialAddStatusActivity: for each SocialList item, getView picks a row layout
 * by the item's kind. Kinds 9, 8 and 7 give full-height message rows, 0 gives a title row, and any
 * other kind gives a person row with an action button. For person rows of kind 1, 2 and 3, it
 * looks up the item's record in one of three activity collections, lays up to five overlapping
 * head photos from the activity's objectArrayList, builds an introduction line from the matched
 * names and writes it back onto the item. Button taps are passed back to the activity, so the
 * context handed in must be a SocialAddStatusActivity, and isEnabled stops message and title rows
 * from being clicked.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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

public class SocialAddStatusListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * getView casts this to SocialAddStatusActivity for lookups and callbacks, so any other
	 * Context type fails with a ClassCastException once a row is drawn.
	 */
	Context	context;

	/**
	 * The caller's own list object; getView calls setIntroduction on its items, so introductions
	 * built here stay on those items and show up in later renders.
	 */
	List<SocialList> sociallists = null;

	public SocialAddStatusListAdapter(Context _context, List<SocialList> _list) {
		inflater = LayoutInflater.from(_context);
		sociallists = _list;
		context = _context;
	}

	@Override
	public int getCount() {
	// Only the constructor assigns the list, so the adapter must be built with a non-null list
	// before the ListView asks for a count.
	return sociallists.size();
	}

	@Override
	public Object getItem(int position) {
	// Returns the boxed position, not the SocialList item, so a caller that needs the item must
	// index sociallists itself.
	return position;
	}

	@Override
	public long getItemId(int position) {
	return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every branch below replaces convertView with a fresh inflation, so each call builds its
		// row from scratch; this holder only groups the view references used in this call and in
		// its click listeners.
		ViewHolder viewHolder = new ViewHolder();

		// The kind checks run in order 9, 8, 7, 0, so every other value, including 1, 2 and 3,
		// falls through to the person-row branch.
		if( sociallists.get(position).kind==9 ) {
			//沒新接觸
			convertView = inflater.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText( sociallists.get(position).name );
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			// The message row takes the ListView's current height, so this single row fills the
			// visible list area instead of sitting as a thin strip at the top.
			ListView socialListView = (ListView) ((SocialAddStatusActivity) context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height=socialListViewHeight;

		}
		else if( sociallists.get(position).kind==8 ) {
			//讀取中
			convertView = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText( sociallists.get(position).name );
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			// Tip rotation: stored 0 or 1 shows tip 1 and stores 2; stored 5 shows tip 5 and
			// stores 6; stored 8 shows tip 8 and stores 9; stored 9 is out of range, so it shows
			// tip 1 again and stores 2, which cycles through tips 1 to 8.
			SharedPreferences UserDefaultGet = context.getSharedPreferences("UserDefaultGet", 0);
			int LoadingGuideIndex = UserDefaultGet.getInt("LoadingGuideIndex", 0);
			if ( LoadingGuideIndex<=1 || LoadingGuideIndex> 8 ){
				LoadingGuideIndex =1;
			}
			else{
				LoadingGuideIndex =UserDefaultGet.getInt("LoadingGuideIndex", 0);
			}
			// Starts as tip 1; because the index is clamped to 1..8 above, the switch always
			// replaces this value with the matching tip.
			String loading_guide_string = context.getString(R.string.Notice_Loading_guide_1, UserDefaultGet.getString("UserName",""), context.getString(R.string.Title_Plus_Friend));
			switch(LoadingGuideIndex){
				case 1:
					loading_guide_string = context.getString(R.string.Notice_Loading_guide_1, UserDefaultGet.getString("UserName",""), context.getString(R.string.Title_Plus_Friend));
					break;
				case 2:
					loading_guide_string = context.getString(R.string.Notice_Loading_guide_2, UserDefaultGet.getString("UserName",""), context.getString(R.string.Title_Plus_Friend),  context.getString(R.string.Title_Plus_Find_contacts_friend));
					break;
				case 3:
					loading_guide_string = context.getString(R.string.Notice_Loading_guide_3, UserDefaultGet.getString("UserName",""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
					break;
				case 4:
					loading_guide_string = context.getString(R.string.Notice_Loading_guide_4, UserDefaultGet.getString("UserName",""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
					break;
				case 5:
					loading_guide_string = context.getString(R.string.Notice_Loading_guide_5, UserDefaultGet.getString("UserName",""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
					break;
				case 6:
					loading_guide_string = context.getString(R.string.Notice_Loading_guide_6, UserDefaultGet.getString("UserName",""), context.getString(R.string.Title_Set));
					break;
				case 7:
					loading_guide_string = context.getString(R.string.Notice_Loading_guide_7, UserDefaultGet.getString("UserName",""), context.getString(R.string.Title_Set));
					break;
				case 8:
					loading_guide_string = context.getString(R.string.Notice_Loading_guide_8, UserDefaultGet.getString("UserName",""), context.getString(R.string.Title_Set));
					break;
				default:
					break;
			}
			TextView loadingGuideTextView = (TextView) convertView.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText( loading_guide_string );

			// Every getView call on a loading row moves the stored index on, so a redraw of the
			// same row also shows the next tip.
			LoadingGuideIndex+=1;
			SharedPreferences.Editor PE = UserDefaultGet.edit(); // 取得編輯器
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			// commit writes the preference before it returns, so the next loading row built after
			// this one reads the advanced index.
			PE.commit(); // 儲存資料

			ListView socialListView = (ListView) ((SocialAddStatusActivity) context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.loadingRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height=socialListViewHeight;

		}
		else if( sociallists.get(position).kind==7 ) {
			//連線錯誤
			convertView = inflater.inflate(R.layout.listviewitem_connection_error, null);
			// The connection-error layout reuses the noNewTextView and noNewRelativeLayout ids, so
			// this branch is sized the same way as the no-new row.
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText( sociallists.get(position).name );
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			//再試一次按鈕
			viewHolder.connectionTryAgainButton = (Button) convertView.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			// Retrying is left entirely to the activity; the adapter only forwards the tap.
			viewHolder.connectionTryAgainButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SocialAddStatusActivity) context).socialTryAgainNetButton();
				}
			});

			ListView socialListView = (ListView) ((SocialAddStatusActivity) context).findViewById(R.id.socialListView);
			int socialListViewHeight = socialListView.getHeight();
			viewHolder.socialContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.socialContentRelativeLayout.getLayoutParams().height=socialListViewHeight;

		}
		else if( sociallists.get(position).kind==0 ) {
			//標題
			convertView = inflater.inflate(R.layout.listviewitem_title, null);
			// Title rows only set their text and are kept from being clicked by isEnabled.
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			viewHolder.titleTextView.setText( sociallists.get(position).name );
		}
		else{
			//Kind為其它
			convertView = inflater.inflate(R.layout.listviewitem_social_control, null);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			viewHolder.nameLinearLayout = (LinearLayout) convertView.findViewById(R.id.nameLinearLayout);
			viewHolder.introduceTextView = (TextView) convertView.findViewById(R.id.introduceTextView);
			viewHolder.socialRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.socialRelativeLayout);
			//設定事件
			viewHolder.controlImageButton = (ImageButton) convertView.findViewById(R.id.controlImageButton);
			// Kind 1 is an active search that the button ends, so it gets the reduce icon, while
			// kinds 2 and 3 get the add icon.
			if(sociallists.get(position).kind==1){
				//取消查詢按鈕
				viewHolder.controlImageButton.setVisibility(View.VISIBLE);
				viewHolder.controlImageButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabling the button before calling the activity means further taps on
						// this row's button are ignored until the row is rebuilt.
						viewHolder.controlImageButton.setEnabled(false);
						((SocialAddStatusActivity) context).endStatus(sociallists.get(position).id, position);
						Log.e("socialAddSt", "endStatus");
					}
				});
				viewHolder.controlImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_isreduce_checkbox));

				// The record is found by the item's id and must hold a from_content_array list of
				// user ids; a missing record or key throws when its size is read.
				Map<String, Object> socialNewSearchArrayListMapS = (Map<String, Object>) ((SocialAddStatusActivity) context).socialNewSearchArrayList.get(sociallists.get(position).id);
				ArrayList from_content_array = (ArrayList) socialNewSearchArrayListMapS.get("from_content_array");
				String fromContent = "";

				int widthPixels = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
				int pixelsX = widthPixels-TalmeraHelper.dipToPx(context, 50);

				int fromContentArrayI = 0;
				int showFromUserHeadphotoMax = 0;
				// At most five head photos are drawn, for example 3 ids give 3 photos and 8 ids
				// give 5, and this count also sets the name text's right margin.
				if(from_content_array.size()>5){
					showFromUserHeadphotoMax = 5;
				}
				else{
					showFromUserHeadphotoMax = from_content_array.size();
				}

				pixelsX = pixelsX-TalmeraHelper.dipToPx(context, 6)*showFromUserHeadphotoMax;
				int headphotoRight = widthPixels-TalmeraHelper.dipToPx(context, 50);
				int headphotoSrcI = 0;
				// Walks every object the activity holds and picks those whose user_id appears in
				// from_content_array, so names and photos follow the order of objectArrayList, not
				// the order of the id list.
				for(Object objectArrayItemI : ((SocialAddStatusActivity) context).objectArrayList){
					Map<String, Object> objectArrayItemArray = new HashMap<String, Object>();
					try {
						// If the conversion throws, the empty map stays in place, so
						// get("user_id") yields null for that object.
						objectArrayItemArray = JsonHelper.toMap((JSONObject) objectArrayItemI);
					} catch (JSONException e) {}
					if (from_content_array.contains(		objectArrayItemArray.get("user_id")		)){
						if(headphotoSrcI<showFromUserHeadphotoMax){
							// A matched object must carry headphoto_src, name_last and name_first,
							// since toString is called on each of them.
							String headphotoSrcS = objectArrayItemArray.get("headphoto_src").toString();

							LayoutInflater controlViewInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
							// Inflating against socialRelativeLayout without attaching gives the
							// photo view RelativeLayout.LayoutParams, which the cast below relies
							// on; addView then attaches it.
							View controlRelativeLayout = controlViewInflater.inflate( R.layout.objectitem_headphoto, viewHolder.socialRelativeLayout, false);
							viewHolder.socialRelativeLayout.addView(controlRelativeLayout);
							RelativeLayout.LayoutParams headphotoRlp1 = (RelativeLayout.LayoutParams) controlRelativeLayout.getLayoutParams();
							headphotoRlp1.width=TalmeraHelper.dipToPx(context, 50);
							headphotoRlp1.height=TalmeraHelper.dipToPx(context, 50);
							//頭像由右往左疊放
							int pixelsX1 = widthPixels-TalmeraHelper.dipToPx(context, 50) -TalmeraHelper.dipToPx(context, 6)*(showFromUserHeadphotoMax-headphotoSrcI);
							// With three photos, photo 0 sits 18dp, photo 1 sits 12dp and photo 2
							// sits 6dp left of the screen width minus 50dp, so each 50dp photo
							// overlaps the one before it and, being added later, is drawn on top.
							headphotoRlp1.leftMargin = pixelsX1;
							headphotoRlp1.topMargin = 0;
							controlRelativeLayout.setLayoutParams(headphotoRlp1);

							CircularImageView socialHeadphotoCircularImageView1 = (CircularImageView) controlRelativeLayout.findViewById(R.id.headphotoCircularImageView);
							RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) socialHeadphotoCircularImageView1.getLayoutParams();
							rlp1.width=TalmeraHelper.dipToPx(context, 50);
							rlp1.height=TalmeraHelper.dipToPx(context, 50);
							socialHeadphotoCircularImageView1.setLayoutParams(rlp1);

							// An empty headphoto_src skips loading, so the view keeps whatever
							// image the layout gives it.
							if(headphotoSrcS.length()>0){
								ImageLoader.getInstance().displayImage("https://api.example/photo_small/"+headphotoSrcS, socialHeadphotoCircularImageView1);
							}
							headphotoSrcI += 1;
						}

						// Text grows only for the first three matches: one gives "A", two give "A"
						// plus the and-string plus "B", and a third adds the and-other string with
						// size minus 2 friends; later matches are counted but add nothing.
						String user_nameS = TalmeraHelper.checkName( context, objectArrayItemArray.get("name_last").toString(), objectArrayItemArray.get("name_first").toString() );
						if ( fromContentArrayI==0 ){
							fromContent = user_nameS;
						}
						else if ( fromContentArrayI==1 ){
							fromContent = fromContent + context.getString(R.string.Notice__and_) + user_nameS;
						}
						else if ( fromContentArrayI==2 ){
							// For example, five ids with at least three matches read as A, B and 3
							// other friends, because the count comes from the id list, not from
							// how many objects matched.
							fromContent = fromContent + context.getString(R.string.Notice__and_other___, from_content_array.size()-2, context.getString(R.string.Button_friend));
						}
						fromContentArrayI += 1;
					}
				}
				// The introduction is only replaced when a name matched; otherwise the item keeps
				// any introduction it already had.
				if ( fromContent.length()>0 ){
					fromContent   = fromContent   + context.getString(R.string.Notice__also_have);
					sociallists.get(position).setIntroduction(fromContent);
				}

				RelativeLayout.LayoutParams baseLinearLayout = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
				// The right margin of 50dp plus 6dp per photo keeps the name block clear of the
				// photo stack, e.g. 80dp when three photos are shown.
				baseLinearLayout.setMargins( TalmeraHelper.dipToPx(context, 50), 0, TalmeraHelper.dipToPx(context, 50)+TalmeraHelper.dipToPx(context, 6)*showFromUserHeadphotoMax, 0 );
				viewHolder.nameLinearLayout.setLayoutParams(baseLinearLayout);

			}
			else if(sociallists.get(position).kind==2){
				//從好友出發的查詢
				viewHolder.controlImageButton.setVisibility(View.VISIBLE);
				// Kind 2 asks the activity to add the status with type 2.
				viewHolder.controlImageButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewHolder.controlImageButton.setEnabled(false);
						((SocialAddStatusActivity) context).addStatus(sociallists.get(position).id, 2, position);
					}
				});
				viewHolder.controlImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_isadd_checkbox));

				// Same layout logic as kind 1, but the record comes from
				// socialMyAskSearchArrayList by the item's id.
				Map<String, Object> socialNewSearchArrayListMapS = (Map<String, Object>) ((SocialAddStatusActivity) context).socialMyAskSearchArrayList.get(sociallists.get(position).id);
				ArrayList from_content_array = (ArrayList) socialNewSearchArrayListMapS.get("from_content_array");
				String fromContent = "";

				int widthPixels = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
				int pixelsX = widthPixels-TalmeraHelper.dipToPx(context, 50);

				int fromContentArrayI = 0;
				int showFromUserHeadphotoMax = 0;
				if(from_content_array.size()>5){
					showFromUserHeadphotoMax = 5;
				}
				else{
					showFromUserHeadphotoMax = from_content_array.size();
				}

				pixelsX = pixelsX-TalmeraHelper.dipToPx(context, 6)*showFromUserHeadphotoMax;
				int headphotoRight = widthPixels-TalmeraHelper.dipToPx(context, 50);
				int headphotoSrcI = 0;
				// Matching, photo placement and name building repeat the kind 1 rules exactly,
				// capped at five photos.
				for(Object objectArrayItemI : ((SocialAddStatusActivity) context).objectArrayList){
					Map<String, Object> objectArrayItemArray = new HashMap<String, Object>();
					try {
						objectArrayItemArray = JsonHelper.toMap((JSONObject) objectArrayItemI);
					} catch (JSONException e) {}
					if (from_content_array.contains(		objectArrayItemArray.get("user_id")		)){
						if(headphotoSrcI<showFromUserHeadphotoMax){
							String headphotoSrcS = objectArrayItemArray.get("headphoto_src").toString();

							LayoutInflater controlViewInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
							View controlRelativeLayout = controlViewInflater.inflate( R.layout.objectitem_headphoto, viewHolder.socialRelativeLayout, false);
							viewHolder.socialRelativeLayout.addView(controlRelativeLayout);
							RelativeLayout.LayoutParams headphotoRlp1 = (RelativeLayout.LayoutParams) controlRelativeLayout.getLayoutParams();
							headphotoRlp1.width=TalmeraHelper.dipToPx(context, 50);
							headphotoRlp1.height=TalmeraHelper.dipToPx(context, 50);
							//頭像由右往左疊放
							int pixelsX1 = widthPixels-TalmeraHelper.dipToPx(context, 50) -TalmeraHelper.dipToPx(context, 6)*(showFromUserHeadphotoMax-headphotoSrcI);
							headphotoRlp1.leftMargin = pixelsX1;
							headphotoRlp1.topMargin = 0;
							controlRelativeLayout.setLayoutParams(headphotoRlp1);

							CircularImageView socialHeadphotoCircularImageView1 = (CircularImageView) controlRelativeLayout.findViewById(R.id.headphotoCircularImageView);
							RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) socialHeadphotoCircularImageView1.getLayoutParams();
							rlp1.width=TalmeraHelper.dipToPx(context, 50);
							rlp1.height=TalmeraHelper.dipToPx(context, 50);
							socialHeadphotoCircularImageView1.setLayoutParams(rlp1);

							if(headphotoSrcS.length()>0){
								ImageLoader.getInstance().displayImage("https://api.example/photo_small/"+headphotoSrcS, socialHeadphotoCircularImageView1);
							}
							headphotoSrcI += 1;
						}

						String user_nameS = TalmeraHelper.checkName( context, objectArrayItemArray.get("name_last").toString(), objectArrayItemArray.get("name_first").toString() );
						if ( fromContentArrayI==0 ){
							fromContent = user_nameS;
						}
						else if ( fromContentArrayI==1 ){
							fromContent = fromContent + context.getString(R.string.Notice__and_) + user_nameS;
						}
						else if ( fromContentArrayI==2 ){
							fromContent = fromContent + context.getString(R.string.Notice__and_other___, from_content_array.size()-2, context.getString(R.string.Button_friend));
						}
						fromContentArrayI += 1;
					}
				}
				if ( fromContent.length()>0 ){
					fromContent   = fromContent   + context.getString(R.string.Notice__also_have);
					sociallists.get(position).setIntroduction(fromContent);
				}

				RelativeLayout.LayoutParams baseLinearLayout = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
				baseLinearLayout.setMargins( TalmeraHelper.dipToPx(context, 50), 0, TalmeraHelper.dipToPx(context, 50)+TalmeraHelper.dipToPx(context, 6)*showFromUserHeadphotoMax, 0 );
				viewHolder.nameLinearLayout.setLayoutParams(baseLinearLayout);

			}
			else if(sociallists.get(position).kind==3){
				//來自系統的或其它查詢方式的求助查詢
				viewHolder.controlImageButton.setVisibility(View.VISIBLE);
				// Kind 3 asks the activity to add the status with type 0.
				viewHolder.controlImageButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewHolder.controlImageButton.setEnabled(false);
						((SocialAddStatusActivity) context).addStatus(sociallists.get(position).id, 0, position);
					}
				});
				viewHolder.controlImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_isadd_checkbox));

				// Records for kind 3 come from socialOtherAskSearchArrayList and must also carry
				// from_type, which is read after the loop.
				Map<String, Object> socialNewSearchArrayListMapS = (Map<String, Object>) ((SocialAddStatusActivity) context).socialOtherAskSearchArrayList.get(sociallists.get(position).id);
				ArrayList from_content_array = (ArrayList) socialNewSearchArrayListMapS.get("from_content_array");
				String fromContent = "";

				int widthPixels = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
				int pixelsX = widthPixels-TalmeraHelper.dipToPx(context, 50);

				int fromContentArrayI = 0;
				int showFromUserHeadphotoMax = 0;
				if(from_content_array.size()>5){
					showFromUserHeadphotoMax = 5;
				}
				else{
					showFromUserHeadphotoMax = from_content_array.size();
				}

				pixelsX = pixelsX-TalmeraHelper.dipToPx(context, 6)*showFromUserHeadphotoMax;
				int headphotoRight = widthPixels-TalmeraHelper.dipToPx(context, 50);
				int headphotoSrcI = 0;
				// Same matching loop as the other kinds; the names it builds may be replaced
				// below, depending on from_type.
				for(Object objectArrayItemI : ((SocialAddStatusActivity) context).objectArrayList){
					Map<String, Object> objectArrayItemArray = new HashMap<String, Object>();
					try {
						objectArrayItemArray = JsonHelper.toMap((JSONObject) objectArrayItemI);
					} catch (JSONException e) {}
					if (from_content_array.contains(		objectArrayItemArray.get("user_id")		)){
						if(headphotoSrcI<showFromUserHeadphotoMax){
							String headphotoSrcS = objectArrayItemArray.get("headphoto_src").toString();

							LayoutInflater controlViewInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
							View controlRelativeLayout = controlViewInflater.inflate( R.layout.objectitem_headphoto, viewHolder.socialRelativeLayout, false);
							viewHolder.socialRelativeLayout.addView(controlRelativeLayout);
							RelativeLayout.LayoutParams headphotoRlp1 = (RelativeLayout.LayoutParams) controlRelativeLayout.getLayoutParams();
							headphotoRlp1.width=TalmeraHelper.dipToPx(context, 50);
							headphotoRlp1.height=TalmeraHelper.dipToPx(context, 50);
							//頭像由右往左疊放
							int pixelsX1 = widthPixels-TalmeraHelper.dipToPx(context, 50) -TalmeraHelper.dipToPx(context, 6)*(showFromUserHeadphotoMax-headphotoSrcI);
							headphotoRlp1.leftMargin = pixelsX1;
							headphotoRlp1.topMargin = 0;
							controlRelativeLayout.setLayoutParams(headphotoRlp1);

							CircularImageView socialHeadphotoCircularImageView1 = (CircularImageView) controlRelativeLayout.findViewById(R.id.headphotoCircularImageView);
							RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) socialHeadphotoCircularImageView1.getLayoutParams();
							rlp1.width=TalmeraHelper.dipToPx(context, 50);
							rlp1.height=TalmeraHelper.dipToPx(context, 50);
							socialHeadphotoCircularImageView1.setLayoutParams(rlp1);

							if(headphotoSrcS.length()>0){
								ImageLoader.getInstance().displayImage("https://api.example/photo_small/"+headphotoSrcS, socialHeadphotoCircularImageView1);
							}
							headphotoSrcI += 1;
						}

						String user_nameS = TalmeraHelper.checkName( context, objectArrayItemArray.get("name_last").toString(), objectArrayItemArray.get("name_first").toString() );
						if ( fromContentArrayI==0 ){
							fromContent = user_nameS;
						}
						else if ( fromContentArrayI==1 ){
							fromContent = fromContent + context.getString(R.string.Notice__and_) + user_nameS;
						}
						else if ( fromContentArrayI==2 ){
							fromContent = fromContent + context.getString(R.string.Notice__and_other___, from_content_array.size()-2, context.getString(R.string.Button_friend));
						}
						fromContentArrayI += 1;
					}
				}

				//推薦來源 1=朋友 2=熱門 3=時間 4=地點 9=搜尋
				String fromType = socialNewSearchArrayListMapS.get("from_type").toString();
				// from_type 1 wraps the names only when at least one matched; a from_type outside
				// the listed values leaves the bare names, without the also-have suffix used by
				// kinds 1 and 2.
				if( fromType.equals("1") && fromContent.length()>0 ) {
					fromContent = context.getString(R.string.Notice_Recommendations_from_friend_status, fromContent);
				}
				else if( fromType.equals("2") ){
					// Types 2, 3, 4 and 9 replace the name text with a fixed sentence, while the
					// head photos placed above still show.
					fromContent = context.getString(R.string.Notice_Recommendations_from_now_hot_status);
				}
				else if( fromType.equals("3") ){
					fromContent = context.getString(R.string.Notice_Recommendations_from_now_time_status);
				}
				else if( fromType.equals("4") ){
					fromContent = context.getString(R.string.Notice_Recommendations_from_now_location_status);
				}
				else if( fromType.equals("9") ){
					fromContent = context.getString(R.string.Notice_Recommendations_from_search_status);
				}

				RelativeLayout.LayoutParams baseLinearLayout = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
				baseLinearLayout.setMargins( TalmeraHelper.dipToPx(context, 50), 0, TalmeraHelper.dipToPx(context, 50)+TalmeraHelper.dipToPx(context, 6)*showFromUserHeadphotoMax, 0 );
				viewHolder.nameLinearLayout.setLayoutParams(baseLinearLayout);

				// Stored on the item so it survives into later renders of this position, like
				// kinds 1 and 2.
				if(fromContent.length()>0){
					sociallists.get(position).setIntroduction(fromContent);
				}

			}
			// The introduction may come from this render or from an earlier one, because it is
			// stored on the item itself.
			viewHolder.nameTextView.setText( sociallists.get(position).name );
			// A null or empty introduction leaves the introduction view with the visibility its
			// layout gives it.
			if(sociallists.get(position).introduction!=null && sociallists.get(position).introduction.length()>0 ) {
				viewHolder.introduceTextView.setVisibility(View.VISIBLE);
				viewHolder.introduceTextView.setText(sociallists.get(position).introduction);
			}
		}
	return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Message rows (9, 8, 7) and title rows (0) report disabled, so the ListView ignores taps
		// on them; every other kind can be clicked.
		if( sociallists.get(position).kind==9 ){
		//沒新接觸
			return false;
		}
		else if( sociallists.get(position).kind==8 ) {
		//讀取中
			return false;
		}
		else if( sociallists.get(position).kind==7 ) {
		//連線錯誤
			return false;
		}
		else if( sociallists.get(position).kind==0 ) {
		//標題
			return false;
		}
		else{
	return true;
		}
	}

	/**
	 * Plain holder of view references for one getView call; which fields are filled depends on the
	 * branch taken.
	 */
	private class ViewHolder {
		TextView nameTextView;
		LinearLayout nameLinearLayout;
		TextView introduceTextView;
		RelativeLayout socialRelativeLayout;

		RelativeLayout socialContentRelativeLayout;
		CircularImageView headphotoCircularImageView;

		ImageButton controlImageButton;
		Button connectionTryAgainButton;
		TextView titleTextView;
	}
}
