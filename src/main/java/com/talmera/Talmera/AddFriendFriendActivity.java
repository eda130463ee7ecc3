package com.talmera.Talmera;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click listener for socialListView, which onCreate wires to onItemClick.
 */
public class AddFriendFriendActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Both action-bar buttons only finish the activity; onCreate makes the back button visible and
	 * relabels the other one as a completion button.
	 */
	private Button actionbarBackButton;
	private Button actionbarButton;
	
	/**
	 * Read once in onCreate from the "UserDefaultGet" preferences, defaulting to "" when absent,
	 * and sent as user_id and code in every request body this class builds.
	 */
	private String defaultUserId;
	private String defaultTokenCode;
	/**
	 * Copy of the "isUrlWrong" preference, refreshed only by checkNetworkStatus; it holds "false"
	 * after a check that found no connection and "true" otherwise, and the error paths branch on
	 * it.
	 */
	public String isUrlWrong;

	
	/**
	 * Filled from the package's versionName in onCreate; it stays null if the package lookup
	 * fails.
	 */
	private String version;
	
	/**
	 * Two alternate panels: the New layout shows until the first reply arrives, then
	 * reloadFriendView hides it and shows the Have layout that holds the photo grid.
	 */
	LinearLayout addFriendFriendHaveLinearLayout;
	RelativeLayout addFriendFriendNewRelativeLayout;
	HorizontalScrollView addFriendFriendHorizontalScrollView;
	RelativeLayout addFriendFriendHorizontalScrollViewContentRelativeLayout;
	TextView addFriendFriendControlTextView;
	TextView addFriendFriendTextView;
	
	/**
	 * Indexes into fromArrayList stored as Strings (String.valueOf(i)), in the order they were
	 * tapped. A tap toggles an entry, and getFriendFriendListResult remaps the indexes after each
	 * fetch. The order matters because SearchSocialList names the first two selections in the
	 * caption and starts its intersection from the first.
	 */
	ArrayList chooseFromArray = new ArrayList();
	/**
	 * JSONObjects from the reply's "from_array"; each needs name_last, name_first, headphoto_src,
	 * user_id and from_content_array for the grid and for the intersection in SearchSocialList.
	 */
	ArrayList fromArrayList = new ArrayList();
	/**
	 * JSONObjects from the reply's "object_array", each with user_id, name_last, name_first,
	 * headphoto_src and related_type; the three *Result handlers replace single entries here with
	 * updated copies.
	 */
	ArrayList objectArrayList = new ArrayList();
	
	EditText searchEditText;
	ImageButton cancelSearchImageButton;
	ImageButton searchImageButton;
	
	ListView socialListView;
	/**
	 * Rows shown by addFriendFriendListAdapter; the code clears and refills this same list and
	 * then calls notifyDataSetChanged instead of assigning a new list.
	 */
	public List<SocialList> sociallists;
	public AddFriendFriendListAdapter addFriendFriendListAdapter;
	
	/**
	 * Filled by SearchSocialList with maps whose related_type is "0"; its indexes are what
	 * inviteFriend receives.
	 */
	ArrayList socialNewSearchArrayList;
	/**
	 * Holds the related_type "3" maps; its indexes are what agreeFriend receives.
	 */
	ArrayList socialOtherAskSearchArrayList;
	/**
	 * Holds the related_type "2" maps; its indexes are what retakeFriend receives.
	 */
	ArrayList socialMyAskSearchArrayList;
	
    /**
     * A fresh receiver is created and registered in each onResume and unregistered in onPause, so
     * every registration is paired with one removal.
     */
    private internetStateMonitorReceiver internetStateReceiver;
	
	/**
	 * True between onPause and the next onResume or onRestart. Each task's onPostExecute ignores
	 * its reply while it is set, so a reply arriving in that window is lost; for the list fetch,
	 * the next onResume requests the data again.
	 */
	volatile boolean isOnPause=false;
	
	private boolean isOnDiaLog=false;
	
	/**
	 * Starts true so the first fetch in onResume runs without waiting for a connectivity
	 * broadcast; checkNetworkStatus overwrites it.
	 */
	public boolean isInternetWorking=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shows only the custom view set on the next line, the actionbar layout that carries the
		// title text and both buttons.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);

		setContentView(R.layout.activity_add_friend_friend);
		
		TextView actionbarTextView=(TextView)findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Frined_by_friend));
		
		actionbarBackButton=(Button)findViewById(R.id.actionbarBackButton);
		// 0 is the value of View.VISIBLE.
		actionbarBackButton.setVisibility(0);
		actionbarBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		actionbarButton=(Button)findViewById(R.id.actionbarButton);
		actionbarButton.setText(getString(R.string.Button_Completed));
		actionbarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionbarButton.setEnabled(true);
		
		// Mode 0 is Context.MODE_PRIVATE. Missing keys give "", which is then sent as-is in
		// request bodies.
		SharedPreferences settings=getSharedPreferences("UserDefaultGet", 0);
		defaultUserId=settings.getString("UserId", "");
		defaultTokenCode=settings.getString("TokenCode", "");
		
		// A failed lookup is only printed; version then stays null.
		try {
			PackageInfo pinfo=getPackageManager().getPackageInfo(getPackageName(), 0);
			version=pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		isInternetWorking=true;
		isOnDiaLog=false;
		
		addFriendFriendHorizontalScrollView=(HorizontalScrollView)findViewById(R.id.addFriendFriendHorizontalScrollView);
		addFriendFriendHorizontalScrollViewContentRelativeLayout=(RelativeLayout)findViewById(R.id.addFriendFriendHorizontalScrollViewContentRelativeLayout);
		addFriendFriendControlTextView=(TextView)findViewById(R.id.addFriendFriendControlTextView);
		addFriendFriendControlTextView.setText(getString(R.string.Notice_Choose_headphoto_to_find_the_common_friends_from_friend));
		addFriendFriendNewRelativeLayout=(RelativeLayout)findViewById(R.id.addFriendFriendNewRelativeLayout);
		// The New panel starts visible and the Have panel invisible; reloadFriendView swaps them
		// once data arrives.
		addFriendFriendNewRelativeLayout.setVisibility(0);
		addFriendFriendTextView=(TextView)findViewById(R.id.addFriendFriendTextView);
		addFriendFriendHaveLinearLayout=(LinearLayout)findViewById(R.id.addFriendFriendHaveLinearLayout);
		addFriendFriendHaveLinearLayout.setVisibility(View.INVISIBLE);
		
		searchEditText=(EditText)findViewById(R.id.searchEditText);
		cancelSearchImageButton=(ImageButton)findViewById(R.id.cancelSearchImageButton);
		searchImageButton=(ImageButton)findViewById(R.id.searchImageButton);
		// Two-step button: while the search field lacks focus, a tap only opens the keyboard and
		// focuses the field. The next tap, with the field focused, hides the keyboard, drops
		// focus, syncs the clear button with the text length and runs the search.
		searchImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(searchEditText.isFocused()){
					InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if(imm.isAcceptingText()){
						// Looks up the same field again by id; this local shadows the field of the
						// same name.
						EditText searchEditText=(EditText)findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					}
					
					searchEditText.clearFocus();
					
					if(searchEditText.length()==0){
						cancelSearchImageButton.setVisibility(View.INVISIBLE);
					}else{
						cancelSearchImageButton.setVisibility(View.VISIBLE);
					}
					
					SearchSocialList();
				}else{
					InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if(!imm.isAcceptingText()){
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}
					
					searchEditText.requestFocus();
				}
			}
		});
		// Clearing the text before SearchSocialList makes the list fall back to filtering by the
		// selected grid entries alone.
		cancelSearchImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				
				InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if(imm.isAcceptingText()){
					EditText searchEditText=(EditText)findViewById(R.id.searchEditText);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				}
				
				searchEditText.clearFocus();
				cancelSearchImageButton.setVisibility(View.INVISIBLE);
				SearchSocialList();
			}
		});
		
		// Only toggles the clear button; typing does not re-run the search, which waits for the
		// search button or the keyboard's search action.
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				if(arg0.length()==0){
					cancelSearchImageButton.setVisibility(View.INVISIBLE);
				}else{
					cancelSearchImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// Only IME_ACTION_SEARCH triggers a search, but returning true marks every editor action
		// as handled, so other actions get no default behaviour.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch(actionId){
					case EditorInfo.IME_ACTION_SEARCH:
						InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						if(imm.isAcceptingText()){
							EditText searchEditText=(EditText)findViewById(R.id.searchEditText);
							imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
						}
						SearchSocialList();
						break;
					default:
						break;
				}
				return true;
			}
		});
		
		socialListView=(ListView)findViewById(R.id.socialListView);
		socialListView.setOnItemClickListener(this);
		
		// The list starts with one kind 8 row titled with the loading string. It is replaced when
		// ShowSectionCount or reloadFriendView first rebuilds sociallists, and onItemClick ignores
		// kind 8.
		sociallists=new ArrayList<SocialList>();
		SocialList SocialItem=new SocialList();
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));
		sociallists.add(SocialItem);
		addFriendFriendListAdapter=new AddFriendFriendListAdapter(this, sociallists);
		socialListView.setAdapter(addFriendFriendListAdapter);
		
		socialNewSearchArrayList=new ArrayList();
		socialMyAskSearchArrayList=new ArrayList();
		socialOtherAskSearchArrayList=new ArrayList();
		
		// Uses the gap between the root view height and the visible window frame to judge whether
		// the soft keyboard is up, and hides the top area while it is. Example: a 1920 px root
		// with a 1100 px visible frame gives 820 > 400, so the top area is GONE; a 1845 px frame
		// gives 75 and it is shown again. The 400 threshold is in raw pixels, not dp.
		final View activityRootView=getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Looked up again on every layout pass.
				RelativeLayout addFriendFriendTopRelativeLayout=(RelativeLayout)findViewById(R.id.addFriendFriendTopRelativeLayout);
				
				Rect r=new Rect();
				activityRootView.getWindowVisibleDisplayFrame(r);
				int heightDiff=activityRootView.getRootView().getHeight()-(r.bottom-r.top);
				if(heightDiff>400){
					addFriendFriendTopRelativeLayout.setVisibility(View.GONE);
				}else{
					addFriendFriendTopRelativeLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id=item.getItemId();
		// action_settings is consumed with no action; any other id goes to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause(){
		// Unregisters the receiver created in onResume; without this, a paused activity would keep
		// receiving broadcasts and each resume would add another registered receiver.
		unregisterReceiver(internetStateReceiver);
		isOnPause=true;
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		// Cleared first so replies from the task started below are handled.
		isOnPause=false;
		// Wi-Fi state changes, network state changes and connectivity changes all route to
		// checkNetworkStatus through the receiver.
		IntentFilter filters=new IntentFilter();
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filters.addAction("android.net.wifi.STATE_CHANGE");
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        internetStateReceiver=new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);
		
		// Records through the application object's setters which screen is in front, with a
		// controller id of "0".
		Talmera globalVariable=(Talmera)getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("addFriendFriend");
		
		// Refetches on every resume, so returning from UserActivity reloads both lists and remaps
		// the selection.
		getFriendFriendList();
		super.onResume();
	}
	
	@Override
	protected void onRestart(){
		// Also cleared here; onResume follows onRestart and clears it again.
		isOnPause=false;
		super.onRestart();
	}
	
	/**
	 * Rebuilds the head-photo grid from fromArrayList, marking the entries in chooseFromArray,
	 * then re-runs SearchSocialList. With an empty fromArrayList it shows a retry notice and a
	 * single kind 9 row instead. It is called after each fetch and after each head-photo tap.
	 */
	private void reloadFriendView(){
		addFriendFriendNewRelativeLayout.setVisibility(View.INVISIBLE);
		addFriendFriendHaveLinearLayout.setVisibility(View.VISIBLE);
		if(fromArrayList.size()>0){
			// Every call discards all photo views and inflates new ones, so no view state survives
			// a rebuild.
			addFriendFriendHorizontalScrollViewContentRelativeLayout.removeAllViews();
			addFriendFriendHorizontalScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);
			
			// Sizes come from the scroll view's current measured height. The usable height U is
			// that height minus 20dp: one entry fills U, two to five split it evenly, and six or
			// more use U/5. The count computed below is how many photos fit in one column.
			int addFriendFriendHorizontalScrollViewHeight=addFriendFriendHorizontalScrollView.getHeight();
			int addFriendFriendHorizontalScrollViewHeadphotoSize=0;
			if(fromArrayList.size()==1){
				addFriendFriendHorizontalScrollViewHeadphotoSize=addFriendFriendHorizontalScrollViewHeight-TalmeraHelper.dipToPx(this, 20f);
			}else if((fromArrayList.size()>1)&&(fromArrayList.size()<6)){
				addFriendFriendHorizontalScrollViewHeadphotoSize=(addFriendFriendHorizontalScrollViewHeight-TalmeraHelper.dipToPx(this, 20f))/fromArrayList.size();
			}else{
				addFriendFriendHorizontalScrollViewHeadphotoSize=(addFriendFriendHorizontalScrollViewHeight-TalmeraHelper.dipToPx(this, 20f))/5;
			}
			
			// Example: a 500 px height with 20dp = 60 px gives U = 440. Three entries give size
			// 146 and 440/146 = 3 per column. Eight entries give size 88 and 5 per column, so
			// entry 7 lands at row 7%5 = 2 and column 7/5 = 1, with left margin 88 and top margin
			// 176.
			int addFriendFriendHorizontalScrollViewHeightCount=(addFriendFriendHorizontalScrollViewHeight-TalmeraHelper.dipToPx(this, 20f))/addFriendFriendHorizontalScrollViewHeadphotoSize;
			
			if(fromArrayList.size()%addFriendFriendHorizontalScrollViewHeightCount>0);
			for(int i=0;i<fromArrayList.size();i++){
				Map singleFromArrayItem=new HashMap();
				try{
					singleFromArrayItem=JsonHelper.toMap((JSONObject)fromArrayList.get(i));
				}catch (JSONException e1){}
				
				String headphotoname=TalmeraHelper.checkName(this, singleFromArrayItem.get("name_last").toString(), singleFromArrayItem.get("name_first").toString());
				String headphotosrc=singleFromArrayItem.get("headphoto_src").toString();
				
				// This index string is the identity kept in chooseFromArray.
				String singelChooseFromArrayString=String.valueOf(i);
				
				int addFriendFriendHorizontalScrollViewVerticalIndex=i%addFriendFriendHorizontalScrollViewHeightCount;
				int addFriendFriendHorizontalScrollViewHorizontalIndex=i/addFriendFriendHorizontalScrollViewHeightCount;
				
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating against the RelativeLayout with attachToRoot false gives the view
				// RelativeLayout.LayoutParams, which the cast below requires; addView then
				// attaches it.
				View objectitemSelectorHeadphotoLinearLayout=inflater.inflate(R.layout.objectitem_selector_headphoto, addFriendFriendHorizontalScrollViewContentRelativeLayout, false);
				addFriendFriendHorizontalScrollViewContentRelativeLayout.addView(objectitemSelectorHeadphotoLinearLayout);
				
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)objectitemSelectorHeadphotoLinearLayout.getLayoutParams();
				params.width=addFriendFriendHorizontalScrollViewHeadphotoSize;
				params.height=addFriendFriendHorizontalScrollViewHeadphotoSize;
				// Photos fill each column top to bottom before moving right, and the margins place
				// them on a size-by-size grid.
				params.leftMargin=addFriendFriendHorizontalScrollViewHorizontalIndex*addFriendFriendHorizontalScrollViewHeadphotoSize;
				params.topMargin=addFriendFriendHorizontalScrollViewVerticalIndex*addFriendFriendHorizontalScrollViewHeadphotoSize;
				objectitemSelectorHeadphotoLinearLayout.setLayoutParams(params);
				
				CircularImageView headphotoCircularImageView=(CircularImageView)objectitemSelectorHeadphotoLinearLayout.findViewById(R.id.headphotoCircularImageView);
				// The Integer tag turns back into the same String index through String.valueOf in
				// the click handler.
				headphotoCircularImageView.setTag(i);
				headphotoCircularImageView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0){
						// Disables the tapped photo so a second tap cannot toggle the selection
						// again before the rebuild; reloadFriendView replaces it with a new,
						// enabled view.
						arg0.setEnabled(false);
						
						String singelChooseFromArrayString=String.valueOf(arg0.getTag());
						// remove(Object) drops the matching String; a new selection goes to the
						// end, which keeps tap order.
						if(chooseFromArray.contains(singelChooseFromArrayString)){
							chooseFromArray.remove(singelChooseFromArrayString);
						}else{
							chooseFromArray.add(singelChooseFromArrayString);
						}
						
						reloadFriendView();
					}
				});
				RelativeLayout.LayoutParams headphotoCircularImageViewParams=(RelativeLayout.LayoutParams)headphotoCircularImageView.getLayoutParams();
				headphotoCircularImageViewParams.width=addFriendFriendHorizontalScrollViewHeadphotoSize;
				headphotoCircularImageViewParams.height=addFriendFriendHorizontalScrollViewHeadphotoSize;
				headphotoCircularImageView.setLayoutParams(headphotoCircularImageViewParams);
				// An empty headphoto_src leaves the image view unloaded. Photos wider than 70 px
				// ask for the medium photo path and smaller ones for the small path.
				if(headphotosrc.length()>0){
					if(addFriendFriendHorizontalScrollViewHeadphotoSize>70){
						ImageLoader.getInstance().displayImage("https://api.service.example/photo_medium/"+headphotosrc, headphotoCircularImageView);
					}else{
						ImageLoader.getInstance().displayImage("https://api.service.example/photo_small/"+headphotosrc, headphotoCircularImageView);
					}
				}
				
				ImageView headphotoSelectorImageView=(ImageView)objectitemSelectorHeadphotoLinearLayout.findViewById(R.id.headphotoSelectorImageView);
				// The badge is a third of the photo and sits inset by a tenth from its
				// bottom-right corner. Example: size 146 gives a 48 px badge, 14 px padding, and
				// left and top margins of 146 - 48 - 14 = 84.
				int selectImageViewSize=addFriendFriendHorizontalScrollViewHeadphotoSize/3;
				int selectImageViewPadding=addFriendFriendHorizontalScrollViewHeadphotoSize/10;
				RelativeLayout.LayoutParams headphotoSelectorImageViewParams=(RelativeLayout.LayoutParams)headphotoSelectorImageView.getLayoutParams();
				headphotoSelectorImageViewParams.width=selectImageViewSize;
				headphotoSelectorImageViewParams.height=selectImageViewSize;
				headphotoSelectorImageViewParams.leftMargin=addFriendFriendHorizontalScrollViewHeadphotoSize-selectImageViewSize-selectImageViewPadding;
				headphotoSelectorImageViewParams.topMargin=addFriendFriendHorizontalScrollViewHeadphotoSize-selectImageViewSize-selectImageViewPadding;
				headphotoSelectorImageView.setLayoutParams(headphotoSelectorImageViewParams);
				
				// Selected and unselected photos share the border widths (3dp above 140 px, 2dp
				// above 70 px, 1dp otherwise); only the border color and the badge drawable
				// differ, with the _50 drawables used above 70 px.
				if(chooseFromArray.contains(singelChooseFromArrayString)){
					headphotoCircularImageView.setBorderColor(getResources().getColor(R.color.helpRedButtonColor));
					if(addFriendFriendHorizontalScrollViewHeadphotoSize>140){
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(this, 3f));
					}else if(addFriendFriendHorizontalScrollViewHeadphotoSize>70){
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(this, 2f));
					}else{
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(this, 1f));
					}
					
					if(addFriendFriendHorizontalScrollViewHeadphotoSize>70){
						headphotoSelectorImageView.setImageDrawable(getResources().getDrawable(R.drawable.background_is_select_50));
					}else{
						headphotoSelectorImageView.setImageDrawable(getResources().getDrawable(R.drawable.background_is_select));
					}
				}else{
					headphotoCircularImageView.setBorderColor(getResources().getColor(R.color.darkWhiteColor));
					if(addFriendFriendHorizontalScrollViewHeadphotoSize>140){
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(this, 3f));
					}else if(addFriendFriendHorizontalScrollViewHeadphotoSize>70){
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(this, 2f));
					}else{
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(this, 1f));
					}
					
					if(addFriendFriendHorizontalScrollViewHeadphotoSize>70){
						headphotoSelectorImageView.setImageDrawable(getResources().getDrawable(R.drawable.background_select_50));
					}else{
						headphotoSelectorImageView.setImageDrawable(getResources().getDrawable(R.drawable.background_select));
					}
				}
			}
			
			// Re-runs the filter so the list matches the rebuilt selection.
			SearchSocialList();
		}else{
			// With no grid entries, the caption, the noNew panel and a kind 9 row replace the
			// list.
			addFriendFriendControlTextView.setText(getString(R.string.Notice_Please_try_again_later));
			
			RelativeLayout noNewRelativeLayout=(RelativeLayout)findViewById(R.id.noNewRelativeLayout);
			noNewRelativeLayout.setVisibility(View.VISIBLE);
			
			sociallists.clear();
			SocialList SocialItem=new SocialList();
			SocialItem.setKind(9);
			SocialItem.setName(getString(R.string.Notice_Oops__All_object_friends_invite));
			sociallists.add(SocialItem);
			
			addFriendFriendListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Recomputes the three buckets from the current selection and search text, updates the
	 * caption, and hands off to ShowSectionCount to rebuild the list rows.
	 */
	private void SearchSocialList(){
		socialNewSearchArrayList.clear();
		socialMyAskSearchArrayList.clear();
		socialOtherAskSearchArrayList.clear();
		
		// Default caption, kept when nothing is selected.
		addFriendFriendControlTextView.setText(getString(R.string.Notice_Choose_headphoto_to_find_the_common_friends_from_friend));
		
		String addFriendFriendFirstString="";
		String addFriendFriendSecondString="";
		String addFriendFriendOtherString="";
		// Caption pieces: the first selected name, the "and" string plus the second name, and for
		// more than two a count of the rest. Example: four selections give the count 4 - 2 = 2.
		if(chooseFromArray.size()>0){
			int fromArrayIndex=Integer.valueOf(chooseFromArray.get(0).toString());
			Map singleFromArrayItem=new HashMap();
			try{
				singleFromArrayItem=JsonHelper.toMap((JSONObject)fromArrayList.get(fromArrayIndex));
			}catch (JSONException e){}
			
			String name=TalmeraHelper.checkName(this, singleFromArrayItem.get("name_last").toString(), singleFromArrayItem.get("name_first").toString());
			addFriendFriendFirstString=name;
		}
		if(chooseFromArray.size()>1){
			int fromArrayIndex=Integer.valueOf(chooseFromArray.get(1).toString());
			Map singleFromArrayItem=new HashMap();
			try{
				singleFromArrayItem=JsonHelper.toMap((JSONObject)fromArrayList.get(fromArrayIndex));
			}catch (JSONException e){}
			
			String name=TalmeraHelper.checkName(this, singleFromArrayItem.get("name_last").toString(), singleFromArrayItem.get("name_first").toString());
			
			addFriendFriendSecondString=getString(R.string.Notice__and_)+name;
		}
		if(chooseFromArray.size()>2){
			addFriendFriendOtherString=getString(R.string.Notice__and_other___,String.valueOf(chooseFromArray.size()-2),getString(R.string.Button_man));
		}
		
		// One selection uses the single-friend wording; two or more use the common-friend wording.
		if(chooseFromArray.size()==1){
			String addFriendFriendString=addFriendFriendFirstString+getString(R.string.Notice__s_friend);
			addFriendFriendControlTextView.setText(addFriendFriendString);
		}else if(chooseFromArray.size()>1){
			String addFriendFriendString=addFriendFriendFirstString+addFriendFriendSecondString+addFriendFriendOtherString+getString(R.string.Notice__s_common_friend);
			addFriendFriendControlTextView.setText(addFriendFriendString);
		}

		// Intersection of from_content_array across all selected entries, in selection order: the
		// first entry's array is copied whole, and each later one keeps only values already
		// present. Example: [1,2,3], [2,3,4] and [3,5] give [2,3] and then [3]. With nothing
		// selected the set stays empty, so every bucket ends empty and ShowSectionCount shows the
		// kind 9 row.
		ArrayList allFromContentArray=new ArrayList();
		boolean isFirst=true;
		
		for(Object objectChooseFromArrayItem:chooseFromArray){
			String singleChooseFromArrayItem=objectChooseFromArrayItem.toString();
			
			ArrayList checkThisFromContentArray=new ArrayList();
			
			int fromArrayIndex=Integer.valueOf(singleChooseFromArrayItem);
			Map<String,Object> singleFromArrayItem=new HashMap<String,Object>();
			try{
				singleFromArrayItem=JsonHelper.toMap((JSONObject)fromArrayList.get(fromArrayIndex));
			}catch (JSONException e){}
			
			// The cast requires JsonHelper.toMap to have turned the nested array into an
			// ArrayList. Values are compared as Strings, so they must match the user_id strings of
			// objectArrayList exactly.
			ArrayList fromContentArray=(ArrayList)singleFromArrayItem.get("from_content_array");
			for(Object objectFromContentArrayItem:fromContentArray){
				String singleFromContentArray=objectFromContentArrayItem.toString();

				if(isFirst){
					checkThisFromContentArray.add(singleFromContentArray);
				}else{
					if(allFromContentArray.contains(singleFromContentArray)){
						checkThisFromContentArray.add(singleFromContentArray);
					}
				}
			}
			
			allFromContentArray=checkThisFromContentArray;
			isFirst=false;
		}
		
		// Writes the trimmed text back into the field, so surrounding spaces vanish from the input
		// itself, and the search uses the trimmed value.
		EditText searchEditText=(EditText)findViewById(R.id.searchEditText);
		searchEditText.setText(searchEditText.getText().toString().trim());
		String searchString=searchEditText.getText().toString();
		if(searchString.length()>0){
			for(Object objectItem:objectArrayList){
				Map singleObjectArrayItem=new HashMap();
				try{
					singleObjectArrayItem=JsonHelper.toMap((JSONObject)objectItem);
				}catch (JSONException e){}

				String checkString=TalmeraHelper.checkName(this, singleObjectArrayItem.get("name_last").toString(), singleObjectArrayItem.get("name_first").toString());
				// Case-insensitive substring match on the name as built by checkName. Example:
				// "ann" matches a name displayed as "Joanna".
				if(checkString.toLowerCase().indexOf(searchString.toLowerCase())>-1){
					if(allFromContentArray.contains(singleObjectArrayItem.get("user_id").toString())){
						// Only related_type "0", "2" and "3" are bucketed; any other value, such
						// as the "1" set by agreeFriendResult, drops the entry from the list.
						if(singleObjectArrayItem.get("related_type").toString().equals("0")){
							socialNewSearchArrayList.add(singleObjectArrayItem);
						}else if(singleObjectArrayItem.get("related_type").toString().equals("2")){
							socialMyAskSearchArrayList.add(singleObjectArrayItem);
						}else if(singleObjectArrayItem.get("related_type").toString().equals("3")){
							socialOtherAskSearchArrayList.add(singleObjectArrayItem);
						}
					}
				}
			}
		}else{
			// Without search text, membership in the intersection is the only test.
			for(Object objectItem:objectArrayList){
				Map singleObjectArrayItem=new HashMap();
				try{
					singleObjectArrayItem=JsonHelper.toMap((JSONObject)objectItem);
				}catch (JSONException e){}
				
				if(allFromContentArray.contains(singleObjectArrayItem.get("user_id").toString())){
					if(singleObjectArrayItem.get("related_type").toString().equals("0")){
						socialNewSearchArrayList.add(singleObjectArrayItem);
					}else if(singleObjectArrayItem.get("related_type").toString().equals("2")){
						socialMyAskSearchArrayList.add(singleObjectArrayItem);
					}else if(singleObjectArrayItem.get("related_type").toString().equals("3")){
						socialOtherAskSearchArrayList.add(singleObjectArrayItem);
					}
				}
			}
		}
		
        ShowSectionCount();
	}
	
	/**
	 * Turns the buckets into adapter rows in a fixed order. The "0" bucket becomes kind 1 rows
	 * with no header, then come a kind 0 header and kind 3 rows for socialMyAskSearchArrayList,
	 * then a kind 0 header and kind 2 rows for socialOtherAskSearchArrayList. Each section is
	 * sorted on its own with Collections.sort, which requires SocialList to be Comparable.
	 */
	private void ShowSectionCount(){
		boolean isNoList=true;
		sociallists.clear();
		if(socialNewSearchArrayList.size()>0){
			isNoList=false;
			List<SocialList> singleLists=new ArrayList<SocialList>();
			for(int i=0;i<socialNewSearchArrayList.size();i++){
				Map singleItem=(Map)socialNewSearchArrayList.get(i);

				SocialList insideSocialItem=new SocialList();
				if(singleItem.get("headphoto_src").toString().length()>0){
					insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
				}else{
					insideSocialItem.setHeadphotosrc("");
				}
				String nameString=TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString());
				insideSocialItem.setName(nameString);
				insideSocialItem.setIsfix(true);
				// The id is the entry's index in its bucket, set before sorting, so it still
				// points into the bucket after the section is reordered.
				insideSocialItem.setId(i);
				// Integer.valueOf throws on a non-numeric user_id.
				insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()));
				insideSocialItem.setKind(1);
				singleLists.add(insideSocialItem);
			}
			Collections.sort(singleLists);
			for(int i=0;i<singleLists.size();i++){
				sociallists.add(singleLists.get(i));
			}
		}
		if(socialMyAskSearchArrayList.size()>0){
			isNoList=false;
			SocialList SocialItem=new SocialList();
			// The header text ends with the bucket size, as in "<title> - 3".
			SocialItem.setName(getString(R.string.Title_Friend_invite_from_you)+" - "+socialMyAskSearchArrayList.size());
			SocialItem.setKind(0);
			sociallists.add(SocialItem);
			
			List<SocialList> singleLists=new ArrayList<SocialList>();
			for(int i=0;i<socialMyAskSearchArrayList.size();i++){
				Map singleItem=(Map)socialMyAskSearchArrayList.get(i);

				SocialList insideSocialItem=new SocialList();
				if(singleItem.get("headphoto_src").toString().length()>0){
					insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
				}else{
					insideSocialItem.setHeadphotosrc("");
				}
				String nameString=TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString());
				insideSocialItem.setName(nameString);
				insideSocialItem.setIsfix(true);
				insideSocialItem.setId(i);
				insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()));
				insideSocialItem.setKind(3);
				singleLists.add(insideSocialItem);
			}
			Collections.sort(singleLists);
			for(int i=0;i<singleLists.size();i++){
				sociallists.add(singleLists.get(i));
			}
		}
		if(socialOtherAskSearchArrayList.size()>0){
			isNoList=false;
			SocialList SocialItem=new SocialList();
			SocialItem.setName(getString(R.string.Title_Friend_invite_send_to_you)+" - "+socialOtherAskSearchArrayList.size());
			SocialItem.setKind(0);
			sociallists.add(SocialItem);

			List<SocialList> singleLists=new ArrayList<SocialList>();
			for(int i=0;i<socialOtherAskSearchArrayList.size();i++){
				Map singleItem=(Map)socialOtherAskSearchArrayList.get(i);

				SocialList insideSocialItem=new SocialList();
				if(singleItem.get("headphoto_src").toString().length()>0){
					insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
				}else{
					insideSocialItem.setHeadphotosrc("");
				}
				String nameString=TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString());
				insideSocialItem.setName(nameString);
				insideSocialItem.setIsfix(true);
				insideSocialItem.setId(i);
				insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()));
				insideSocialItem.setKind(2);
				singleLists.add(insideSocialItem);
			}
			Collections.sort(singleLists);
			for(int i=0;i<singleLists.size();i++){
				sociallists.add(singleLists.get(i));
			}
		}
		// With all buckets empty, the list holds one kind 9 row carrying the notice text.
		if(isNoList==true){
			SocialList SocialItem=new SocialList();
			SocialItem.setKind(9);
			SocialItem.setName(getString(R.string.Notice_Oops__All_object_friends_invite));
			sociallists.add(SocialItem);
		}

		addFriendFriendListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Either shows a connection error dialog or starts the fetch task, depending on
	 * isInternetWorking.
	 */
	private void getFriendFriendList(){
		try{
			// isInternetWorking turns false only inside checkNetworkStatus, which sets isUrlWrong
			// first. Both values of isUrlWrong produce the same dialog, whose OK button closes the
			// activity.
			if(isInternetWorking==false){
				if(isUrlWrong.equals("false")){
					final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();
				}else{
					final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();
				}
			}else{
				// Reads versionName again instead of using the version field. The body is
				// form-encoded with user_id, code, a_v and t=0, and THREAD_POOL_EXECUTOR lets this
				// task run alongside the others.
				PackageInfo pinfo=getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName=pinfo.versionName;
				new getFriendFriendListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
					"https://api.service.example/social/getFriendFriendList", 
					"user_id="+defaultUserId+
					"&code="+defaultTokenCode+
					"&a_v="+versionName+
					"&t="+0);
			}
		}catch(Exception e1){
			// Any exception here, including a failed package lookup, is only logged by its
			// message.
			Log.e("UseSAX", e1.getMessage());
		}
	}
	/**
	 * Parses a successful reply, remaps the selection onto the new from_array, stores object_array
	 * and redraws.
	 */
	public void getFriendFriendListResult(String stringResponse){
		// The reply is treated as data when it contains no "Notice" or, after trimming, starts
		// with "[". Example: a JSON array whose names contain "Notice" still parses because of the
		// leading bracket.
		if(stringResponse.indexOf("Notice")==-1 || stringResponse.trim().startsWith("[")){
			try{
				JSONArray getJsonArray=new JSONArray(stringResponse);
				// Only the first array element is read, and it must hold both from_array and
				// object_array. An empty array leaves the lists as they were, and reloadFriendView
				// still runs.
				if(getJsonArray.length()>0){
					JSONObject fromArraySingleItem=(JSONObject)getJsonArray.opt(0);
					// chooseFromArray holds indexes; the chosen friends are found again by user_id, in click order.
					ArrayList chooseUserIdArray=new ArrayList();
					for(Object objectChooseFromArrayItem:chooseFromArray){
						chooseUserIdArray.add(((JSONObject)fromArrayList.get(Integer.valueOf(objectChooseFromArrayItem.toString()))).optString("user_id"));
					}
					// The ids must be collected before this line, because the old indexes refer to
					// the list being replaced. Selections whose user_id is not found are dropped,
					// and the rest keep their tap order. Example: selections ["2","0"] with
					// user_ids 17 and 5, where the new list has 5 at index 1 and no 17, become
					// ["1"].
					fromArrayList=jsonArrayToArrayList(fromArraySingleItem.getJSONArray("from_array"));
					chooseFromArray.clear();
					for(Object chooseUserId:chooseUserIdArray){
						for(int i=0;i<fromArrayList.size();i++){
							if(chooseUserId.equals(((JSONObject)fromArrayList.get(i)).optString("user_id"))){
								chooseFromArray.add(String.valueOf(i));
								break;
							}
						}
					}
					objectArrayList=jsonArrayToArrayList(fromArraySingleItem.getJSONArray("object_array"));
				}

				reloadFriendView();
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else{
			// Only this exact notice gets a dialog, which sends the user to LoginActivity; any
			// other notice is ignored. The isFinishing check keeps the dialog off an activity that
			// is closing.
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						dialog.dismiss();
						
						Intent intent=new Intent(AddFriendFriendActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
				if(!isFinishing()) dialog.show();
			}
		}
	}
	
	/**
	 * objectTag is an index into socialNewSearchArrayList, and the request is sent only if that
	 * entry's related_type is still "0". The user_id goes into the body and also as a third
	 * parameter that the task returns with the reply, so inviteFriendResult knows whose entry to
	 * update. An index outside the bucket throws and ends in the catch below, which only logs it.
	 */
	public void inviteFriend(int objectTag){
		try{
			if(isInternetWorking==false){
				// Same offline dialog as in getFriendFriendList; OK closes the activity.
				if(isUrlWrong.equals("false")){
					final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();
				}else{
					final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();
				}
			}else{
				Map singleObjectArrayItem=(Map)socialNewSearchArrayList.get(objectTag);
				if(singleObjectArrayItem.get("related_type").toString().equals("0")){
					new inviteFriendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						"https://api.service.example/social/friendaskinvite", 
						"user_id="+defaultUserId+
						"&object="+singleObjectArrayItem.get("user_id").toString()+
						"&code="+defaultTokenCode+
						"&t="+0,
						singleObjectArrayItem.get("user_id").toString());
				}
			}
		}catch(Exception e1){
			Log.e("UseSAX", e1.getMessage());
		}
	}
	/**
	 * Any reply containing "Notice" counts as failure; only the illegal-request notice shows a
	 * dialog, and other notices change nothing. Otherwise the reply body is not examined further.
	 */
	public void inviteFriendResult(String stringResponse,String objectTag){
		if(stringResponse.indexOf("Notice")>-1){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						dialog.dismiss();
						
						Intent intent=new Intent(AddFriendFriendActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
				if(!isFinishing()) dialog.show();
			}
		}else{
			String objectUserId=objectTag;
			
			// Matches user_id case-insensitively, changes related_type "0" to "2" on a map copy,
			// converts the copy back with JsonHelper.toJSON and stores it at the same index.
			// Entries already at "2" or "3" are left alone.
			for(int i=0;i<objectArrayList.size();i++){
				Map checkObjectArrayItem=new HashMap();
				try{
					checkObjectArrayItem=JsonHelper.toMap((JSONObject)objectArrayList.get(i));
				}catch (JSONException e1){}
				String checkString=checkObjectArrayItem.get("user_id").toString();
				
				if(objectUserId.toLowerCase().equals(checkString.toLowerCase())){
					if(checkObjectArrayItem.get("related_type").toString().equals("0")){
						checkObjectArrayItem.put("related_type", "2");
						Object o1=new JSONObject();
						try{
							o1=JsonHelper.toJSON(checkObjectArrayItem);
						}catch (JSONException e1){}
						objectArrayList.set(i, o1);
					}else if(checkObjectArrayItem.get("related_type").toString().equals("2")){
						
					}else if(checkObjectArrayItem.get("related_type").toString().equals("3")){
						
					}
				}
			}
			
			// The re-run moves the user from the first section into the socialMyAskSearchArrayList
			// section.
			SearchSocialList();
		}
	}
	
	/**
	 * objectTag indexes socialOtherAskSearchArrayList, and the request is sent only while the
	 * entry's related_type is "3"; the user_id rides along to agreeFriendResult as in
	 * inviteFriend.
	 */
	public void agreeFriend(int objectTag){
		try{
			if(isInternetWorking==false){
				if(isUrlWrong.equals("false")){
					final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();
				}else{
					final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();
				}
			}else{
				Map singleObjectArrayItem=(Map)socialOtherAskSearchArrayList.get(objectTag);
				if(singleObjectArrayItem.get("related_type").toString().equals("3")){
					new agreeFriendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						"https://api.service.example/social/friendaskagree", 
						"user_id="+defaultUserId+
						"&object="+singleObjectArrayItem.get("user_id").toString()+
						"&code="+defaultTokenCode+
						"&t="+0,
						singleObjectArrayItem.get("user_id").toString());
				}
			}
		}catch(Exception e1){
			Log.e("UseSAX", e1.getMessage());
		}
	}
	/**
	 * Same failure handling as inviteFriendResult; on success it updates the matching
	 * objectArrayList entry and re-runs the filter.
	 */
	public void agreeFriendResult(String stringResponse,String objectTag){
		if(stringResponse.indexOf("Notice")>-1){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						dialog.dismiss();
						
						Intent intent=new Intent(AddFriendFriendActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
				if(!isFinishing()) dialog.show();
			}
		}else{
			String objectUserId=objectTag;
			
			for(int i=0;i<objectArrayList.size();i++){
				Map checkObjectArrayItem=new HashMap();
				try{
					checkObjectArrayItem=JsonHelper.toMap((JSONObject)objectArrayList.get(i));
				}catch (JSONException e1){}
				String checkString=checkObjectArrayItem.get("user_id").toString();
				
				if(objectUserId.toLowerCase().equals(checkString.toLowerCase())){
					if(checkObjectArrayItem.get("related_type").toString().equals("0")){
						
					}else if(checkObjectArrayItem.get("related_type").toString().equals("2")){
						
					}else if(checkObjectArrayItem.get("related_type").toString().equals("3")){
						// Changes "3" to "1". Because SearchSocialList only buckets "0", "2" and
						// "3", the accepted user then disappears from the list.
						checkObjectArrayItem.put("related_type", "1");
						Object o1=new JSONObject();
						try{
							o1=JsonHelper.toJSON(checkObjectArrayItem);
						}catch (JSONException e1){}
						objectArrayList.set(i, o1);
					}
				}
			}
			
			SearchSocialList();
		}
	}
	
	/**
	 * objectTag indexes socialMyAskSearchArrayList, and the request is sent only while the entry's
	 * related_type is "2".
	 */
	public void retakeFriend(int objectTag){
		try{
			if(isInternetWorking==false){
				if(isUrlWrong.equals("false")){
					final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();
				}else{
					final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							dialog.dismiss();
							finish();
						}
					});
					
					dialog.show();
				}
			}else{
				Map singleObjectArrayItem=(Map)socialMyAskSearchArrayList.get(objectTag);
				if(singleObjectArrayItem.get("related_type").toString().equals("2")){
					new retakeFriendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						"https://api.service.example/social/friendaskretake", 
						"user_id="+defaultUserId+
						"&object="+singleObjectArrayItem.get("user_id").toString()+
						"&code="+defaultTokenCode+
						"&t="+0,
						singleObjectArrayItem.get("user_id").toString());
				}
			}
		}catch(Exception e1){
			Log.e("UseSAX", e1.getMessage());
		}
	}
	/**
	 * Same failure handling as inviteFriendResult; on success the matching entry's related_type is
	 * rolled back before the filter is re-run.
	 */
	public void retakeFriendResult(String stringResponse,String objectTag){
		if(stringResponse.indexOf("Notice")>-1){
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						dialog.dismiss();
						
						Intent intent=new Intent(AddFriendFriendActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
				if(!isFinishing()) dialog.show();
			}
		}else{
			String objectUserId=objectTag;
			
			for(int i=0;i<objectArrayList.size();i++){
				Map checkObjectArrayItem=new HashMap();
				try{
					checkObjectArrayItem=JsonHelper.toMap((JSONObject)objectArrayList.get(i));
				}catch (JSONException e1){}
				String checkString=checkObjectArrayItem.get("user_id").toString();
				
				if(objectUserId.toLowerCase().equals(checkString.toLowerCase())){
					if(checkObjectArrayItem.get("related_type").toString().equals("0")){

					}else if(checkObjectArrayItem.get("related_type").toString().equals("2")){
						// Changes "2" back to "0", so the re-run moves the user back into the
						// first section.
						checkObjectArrayItem.put("related_type", "0");
						Object o1=new JSONObject();
						try{
							o1=JsonHelper.toJSON(checkObjectArrayItem);
						}catch (JSONException e1){}
						objectArrayList.set(i, o1);
					}else if(checkObjectArrayItem.get("related_type").toString().equals("3")){

					}
				}
			}
			
			SearchSocialList();
		}
	}
	
	/**
	 * Computes connectivity, mirrors it into the isUrlWrong preference and sets isInternetWorking.
	 * It starts no request, so the flags only affect the next getFriendFriendList, inviteFriend,
	 * agreeFriend or retakeFriend call, or the dialog of a failed task.
	 */
	private void checkNetworkStatus(){
		ConnectivityManager connManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile=connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi=connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean result=false;
		// Online needs a connected mobile or Wi-Fi network. When there is no mobile network info,
		// Wi-Fi availability decides; otherwise the result is false only if both report
		// unavailable.
		if((mobile!=null&&mobile.isConnected())||(wifi!=null&&wifi.isConnected())){
			if(mobile==null){
				if(!wifi.isAvailable()){
					result=false;
				}else{
					result=true;
				}
			}else if(mobile!=null){
				if(!mobile.isAvailable()&&!wifi.isAvailable()){
					result=false;
				}else{
					result=true;
				}
			}
		}else{
			result=false;
		}
		SharedPreferences settings=getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong=settings.getString("isUrlWrong", "true");
		// Offline stores "false"; online removes the key so reads fall back to "true". Each write
		// is skipped when the value already matches, and the field is read again after commit.
		if(result==false){
			if(!isUrlWrong.equals("false")){
				SharedPreferences.Editor PE=settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				isUrlWrong=settings.getString("isUrlWrong", "true");
			}
		}else{
			if(!isUrlWrong.equals("true")){
				SharedPreferences.Editor PE=settings.edit();
				PE.remove("isUrlWrong");
				PE.commit();
				isUrlWrong=settings.getString("isUrlWrong", "true");
			}
		}
		isInternetWorking=result;
		
		if(isInternetWorking==true){
			
		}
	}
	
	/**
	 * Formats a Unix time in seconds as a relative duration built from string resources. isBefore
	 * picks the time elapsed since it; otherwise the time remaining until it is used. Months count
	 * as 30 days and years as 360 days, and Long.parseLong throws on non-numeric input.
	 */
	private String countTimeAt(String timeString,boolean isBefore){
		String returnString;
		if(isBefore){
			long t=Long.parseLong(timeString);
			// mill uses long division, so it holds whole seconds; the other units divide by a
			// float and round up. Example: 150,000 ms elapsed gives mill 150, minute 3, hour 1,
			// day 1, month 0 and year 0. The first unit whose value minus one is positive is
			// minute, so the text is "3" plus the minutes string.
			long time=System.currentTimeMillis()-(1000*t);
			long mill=(long)Math.ceil(time/1000);//秒前
			long minute=(long)Math.ceil(time/60/1000.0f);//分钟前
			long hour=(long)Math.ceil(time/60/60/1000.0f);//小时
			long day=(long)Math.ceil(time/24/60/60/1000.0f);//天前
			long month=(long)Math.floor(time/30/24/60/60/1000.0f);//个月前
			long year=(long)Math.floor(time/12/30/24/60/60/1000.0f);//年前
			StringBuffer sb=new StringBuffer();
			if((year-1)>0){
				if(year>=1){
					sb.append("1"+getString(R.string.Notice_years));
				}else{
					sb.append(year+getString(R.string.Notice_year));
				}
			}else if((month-1)>0){
				if(month>=12){
					sb.append("1"+getString(R.string.Notice_year));
				}else{
					sb.append(month+getString(R.string.Notice_months));
				}
			}else if((day-1)>0){
				if(day>=31){
					sb.append("1"+getString(R.string.Notice_month));
				}else{
					sb.append(day+getString(R.string.Notice_days));
				}
			}else if((hour-1)>0){
				if(hour>=24){
					sb.append("1"+getString(R.string.Notice_day));
				}else{
					sb.append(hour+getString(R.string.Notice_hours));
				}
			}else if((minute-1)>0){
				if(minute==60){
					sb.append("1"+getString(R.string.Notice_hour));
				}else{
					sb.append(minute+getString(R.string.Notice_minutes));
				}
			}else if((mill-1)>0){
				if(mill==60){
					sb.append("1"+getString(R.string.Notice_minute));
				}else{
					sb.append(mill+getString(R.string.Notice_seconds));
				}
			}else{
				// Reached when every unit is 1 or less, as for a time under two seconds old or one
				// in the future.
				sb.append(getString(R.string.Notice_Earlier));
			}
			returnString=sb.toString();
		}else{
			long t=Long.parseLong(timeString);
			// Remaining time rounds every unit down. Example: 90,000 ms ahead gives mill 90,
			// minute 1 and hour 0, so the minute branch yields "1" plus the singular minute
			// string. A time already past makes every unit zero or negative and yields the Earlier
			// string.
			long time=(1000*t)-System.currentTimeMillis();
			
			long mill=(long)Math.floor(time/1000);//秒
			long minute=(long)Math.floor(time/60/1000.0f);//分钟
			long hour=(long)Math.floor(time/60/60/1000.0f);//小时
			long day=(long)Math.floor(time/24/60/60/1000.0f);//天
			long month=(long)Math.floor(time/30/24/60/60/1000.0f);//个月
			long year=(long)Math.floor(time/12/30/24/60/60/1000.0f);//年
			StringBuffer sb=new StringBuffer();
			if(year>0){
				if(year>1){
					sb.append(year+getString(R.string.Notice_years));
				}else{
					sb.append(year+getString(R.string.Notice_year));
				}
			}else if(month>0){
				if(month>=12){
					sb.append("1"+getString(R.string.Notice_year));
				}else if(month>1){
					sb.append(month+getString(R.string.Notice_months));
				}else{
					sb.append(month+getString(R.string.Notice_month));
				}
			}else if(day>0){
				if(day>=31){
					sb.append("1"+getString(R.string.Notice_month));
				}else if(day>1){
					sb.append(day+getString(R.string.Notice_days));
				}else{
					sb.append(day+getString(R.string.Notice_day));
				}
			}else if(hour>0){
				if(hour>=24){
					sb.append("1"+getString(R.string.Notice_day));
				}else if(hour>1){
					sb.append(hour+getString(R.string.Notice_hours));
				}else{
					sb.append(hour+getString(R.string.Notice_hour));
				}
			}else if(minute>0){
				if(minute>=60){
					sb.append("1"+getString(R.string.Notice_hour));
				}else if(minute>1){
					sb.append(minute+getString(R.string.Notice_minutes));
				}else{
					sb.append(minute+getString(R.string.Notice_minute));
				}
			}else if(mill>0){
				if(mill>=60){
					sb.append("1"+getString(R.string.Notice_minute));
				}else if(mill>(1)){
					sb.append(mill+getString(R.string.Notice_seconds));
				}else{
					sb.append(mill+getString(R.string.Notice_seconds));
				}
			}else{
				sb.append(getString(R.string.Notice_Earlier));
			}
			returnString=sb.toString();
		}
		return returnString;
	}
	/**
	 * Copies elements as returned by JSONArray.get, so object entries stay JSONObjects, which the
	 * casts elsewhere rely on. A null array gives an empty list, and a JSONException stops the
	 * copy and returns what was collected so far.
	 */
	private ArrayList jsonArrayToArrayList(JSONArray jsonArray){
		ArrayList arrayList=new ArrayList();
	    if(jsonArray!=null){
	        int len=jsonArray.length();
	        for(int i=0;i<len;i++){
	            try{
					arrayList.add(jsonArray.get(i));
				}catch(JSONException e){
					e.printStackTrace();
					return arrayList;
				}
	        }
	    }
	    return arrayList;
	}
	
	/**
	 * Hides the soft keyboard for whichever view has focus; it does nothing when no view is
	 * focused.
	 */
	public void resignKeyBoardInView(){
		InputMethodManager imm=(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(getCurrentFocus()!=null){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Rows of kind 0, 7, 8 or 9 are ignored. Any other kind opens UserActivity with the row's
	 * name, userid and headphotosrc passed as Strings via String.valueOf, so a null name arrives
	 * as "null".
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
		if (sociallists.get(arg2).kind==0||sociallists.get(arg2).kind==7||sociallists.get(arg2).kind==8||sociallists.get(arg2).kind==9) {
			
		}else{
			Intent intent1=new Intent(this, UserActivity.class);
			intent1.putExtra("UserText", String.valueOf(sociallists.get(arg2).name));
			intent1.putExtra("UserId", String.valueOf(sociallists.get(arg2).userid));
			intent1.putExtra("UserHeadphoto", String.valueOf(sociallists.get(arg2).headphotosrc));
			startActivity(intent1);
		}
	}
	
	/**
	 * Posts urls[1] as a form body to urls[0] off the main thread and hands the decoded reply to
	 * getFriendFriendListResult, or shows an error dialog when there is no reply.
	 */
	public class getFriendFriendListTask extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... urls){
			String aString=null;
			
			try{
				URL aURL=new URL(urls[0]);
				String content=urls[1];

				// The two static setters below change the default socket factory and hostname
				// verifier for every HttpsURLConnection the process opens afterwards, not only
				// this one. If building the context fails, the error is printed and the previous
				// default factory stays.
				X509HostnameVerifier hostnameVerifier=SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				
				SSLContext sslContext=null;
				try{
					TrustManager[] tms={new MyX509TrustManager()};
					sslContext=SSLContext.getInstance("TLS");
					sslContext.init(null, tms, new SecureRandom());
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if(sslContext!=null){
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection=(HttpsURLConnection)aURL.openConnection();
				// 200000 ms is 200 seconds, for both connecting and reading.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				
				// writeBytes sends only the low eight bits of each char, so the body must be ASCII
				// text.
				DataOutputStream out=new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();
				
				InputStream aInputStream=aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream=new BufferedInputStream(aInputStream);
				// Reads one byte at a time into a buffer that starts at 50 bytes and grows; the
				// bytes are then decoded with the platform default charset.
				ByteArrayBuffer aByteArrayBuffer=new ByteArrayBuffer(50);
				int current=0;
				while((current=aBufferedInputStream.read())!=-1){
					aByteArrayBuffer.append((byte)current);
				}
				aString=new String(aByteArrayBuffer.toByteArray());
			}catch(IOException e){
				Log.d("TAG",e.toString());
			}
			return aString;
		}

		@Override
		protected void onPostExecute(String result){
			// A reply that arrives while paused is dropped entirely, with no dialog.
			if(!isOnPause){
				if(result!=null){
					getFriendFriendListResult(result);
				}else{
					// Both values of isUrlWrong give the same dialog, and its OK button closes the
					// activity.
					if(isUrlWrong.equals("false")){
						final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								dialog.dismiss();
								finish();
							}
						});
						
						if(!isFinishing()) dialog.show();
					}else{
						final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								dialog.dismiss();
								finish();
							}
						});
						
						if(!isFinishing()) dialog.show();
					}
				}
			}
		}
	}
	/**
	 * Same request flow as getFriendFriendListTask, but it returns a two-item list: the reply
	 * (null on IOException) and urls[2], the target user_id passed through unchanged.
	 */
	public class inviteFriendTask extends AsyncTask<String,Void,List<String>>{
		@Override
		protected List<String> doInBackground(String... urls){
			String aString=null;
			List<String> aresultList=new ArrayList<String>();
			
			try{
				URL aURL=new URL(urls[0]);
				String content=urls[1];
				
				X509HostnameVerifier hostnameVerifier=SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				
				SSLContext sslContext=null;
				try{
					TrustManager[] tms={new MyX509TrustManager()};
					sslContext=SSLContext.getInstance("TLS");
					sslContext.init(null, tms, new SecureRandom());
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if(sslContext!=null){
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection=(HttpsURLConnection)aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				
				DataOutputStream out=new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();
				
				InputStream aInputStream=aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream=new BufferedInputStream(aInputStream);
				ByteArrayBuffer aByteArrayBuffer=new ByteArrayBuffer(50);
				int current=0;
				while((current=aBufferedInputStream.read())!=-1){
					aByteArrayBuffer.append((byte)current);
				}
				aString=new String(aByteArrayBuffer.toByteArray());
			}catch(IOException e){
				Log.d("TAG",e.toString());
			}
			
			// Index 0 holds the reply and index 1 the user_id; onPostExecute reads them by these
			// positions.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			
			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList){
			String result=resultList.get(0);
			String objectTag=resultList.get(1);
			// A paused activity drops the reply, so the related_type change is not applied
			// locally; the next onResume fetch brings the server's state instead.
			if(!isOnPause){
				if(result!=null){
					inviteFriendResult(result,objectTag);
				}else{
					if(isUrlWrong.equals("false")){
						final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								dialog.dismiss();
								finish();
							}
						});
						
						if(!isFinishing()) dialog.show();
					}else{
						final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								dialog.dismiss();
								finish();
							}
						});
						
						if(!isFinishing()) dialog.show();
					}
				}
			}
		}
	}
	/**
	 * Same two-item result shape as inviteFriendTask; a non-null reply goes to agreeFriendResult
	 * together with the user_id.
	 */
	public class agreeFriendTask extends AsyncTask<String,Void,List<String>>{
		@Override
		protected List<String> doInBackground(String... urls){
			String aString=null;
			List<String> aresultList=new ArrayList<String>();
			
			try{
				URL aURL=new URL(urls[0]);
				String content=urls[1];
				
				X509HostnameVerifier hostnameVerifier=SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				
				SSLContext sslContext=null;
				try{
					TrustManager[] tms={new MyX509TrustManager()};
					sslContext=SSLContext.getInstance("TLS");
					sslContext.init(null, tms, new SecureRandom());
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if(sslContext!=null){
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection=(HttpsURLConnection)aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				
				DataOutputStream out=new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();
				
				InputStream aInputStream=aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream=new BufferedInputStream(aInputStream);
				ByteArrayBuffer aByteArrayBuffer=new ByteArrayBuffer(50);
				int current=0;
				while((current=aBufferedInputStream.read())!=-1){
					aByteArrayBuffer.append((byte)current);
				}
				aString=new String(aByteArrayBuffer.toByteArray());
			}catch(IOException e){
				Log.d("TAG",e.toString());
			}
			
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			
			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList){
			String result=resultList.get(0);
			String objectTag=resultList.get(1);
			// A null reply means an IOException in doInBackground and leads to the connection
			// dialog, which closes the activity on OK.
			if(!isOnPause){
				if(result!=null){
					agreeFriendResult(result,objectTag);
				}else{
					if(isUrlWrong.equals("false")){
						final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								dialog.dismiss();
								finish();
							}
						});
						
						if(!isFinishing()) dialog.show();
					}else{
						final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								dialog.dismiss();
								finish();
							}
						});
						
						if(!isFinishing()) dialog.show();
					}
				}
			}
		}
	}
	/**
	 * Same two-item result shape as inviteFriendTask; a non-null reply goes to retakeFriendResult
	 * together with the user_id.
	 */
	public class retakeFriendTask extends AsyncTask<String,Void,List<String>>{
		@Override
		protected List<String> doInBackground(String... urls){
			String aString=null;
			List<String> aresultList=new ArrayList<String>();
			
			try{
				URL aURL=new URL(urls[0]);
				String content=urls[1];
				
				X509HostnameVerifier hostnameVerifier=SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				
				SSLContext sslContext=null;
				try{
					TrustManager[] tms={new MyX509TrustManager()};
					sslContext=SSLContext.getInstance("TLS");
					sslContext.init(null, tms, new SecureRandom());
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if(sslContext!=null){
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				}
				
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection)aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				
				DataOutputStream out=new DataOutputStream(aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();
				
				InputStream aInputStream=aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream=new BufferedInputStream(aInputStream);
				ByteArrayBuffer aByteArrayBuffer=new ByteArrayBuffer(50);
				int current=0;
				while((current=aBufferedInputStream.read())!=-1){
					aByteArrayBuffer.append((byte)current);
				}
				aString=new String(aByteArrayBuffer.toByteArray());
			}catch(IOException e){
				Log.d("TAG",e.toString());
			}
			
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			
			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList){
			String result=resultList.get(0);
			String objectTag=resultList.get(1);
			// As in the other tasks, replies are ignored while paused and a missing reply shows
			// the closing error dialog.
			if(!isOnPause){
				if(result!=null){
					retakeFriendResult(result,objectTag);
				}else{
					if(isUrlWrong.equals("false")){
						final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								dialog.dismiss();
								finish();
							}
						});
						
						if(!isFinishing()) dialog.show();
					}else{
						final Dialog dialog=new Dialog(AddFriendFriendActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView=(TextView)dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Error));
						TextView messageTextView=(TextView)dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
						Button positiveButton=(Button)dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_OK));
						positiveButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								dialog.dismiss();
								finish();
							}
						});
						
						if(!isFinishing()) dialog.show();
					}
				}
			}
		}
	}
	
    /**
     * Each Wi-Fi or connectivity broadcast from the filter set in onResume re-runs
     * checkNetworkStatus. onReceive runs on the main thread, where that method also reads and
     * writes the preferences.
     */
    class internetStateMonitorReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			checkNetworkStatus();
		}
    }
}
