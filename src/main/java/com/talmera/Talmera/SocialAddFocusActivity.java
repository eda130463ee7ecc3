/*
 * Shows a searchable list of tags the user can focus on, the user's current focuses and invites
 * sent to the user, all built from a JSON list fetched over HTTPS. getSocialList reads the search
 * box and starts getSocialListTask. That task passes the body to getSocialListResult, which stores
 * the items in jsonArrayList; SearchSocialList then sorts them by related_type into section lists,
 * and ShowSectionCount rebuilds sociallists, which the adapter displays. addTag and endTag post a
 * focus add or delete with the tag text carried through the task, and their result methods update
 * matching jsonArrayList entries before fetching again. A receiver registered in onResume and
 * removed in onPause keeps isInternetWorking current. On failure, either a status row replaces the
 * first row, or a retry button appears and a new fetch is scheduled every five seconds.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's item-click listener. Its network tasks are inner classes, so their
 * onPostExecute callbacks run on the main thread and use this activity's fields directly.
 */
public class SocialAddFocusActivity extends Activity implements OnItemClickListener{
    
	/**
	 * Holds the receiver created in each onResume, so the unregisterReceiver call in onPause
	 * always removes the instance registered most recently; the two calls must stay paired.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Holds "true" or "false", mirroring the "isUrlWrong" preference, which reads as "true" when
	 * the key is absent. The first failure detected writes "false", and checkNetworkStatus removes
	 * the key once the network is back.
	 */
	public  String isUrlWrong;
	/**
	 * Set while a connection-error dialog is open so later failures only refresh the list instead
	 * of stacking a second dialog; cleared when that dialog is closed, by OK or otherwise.
	 */
	private boolean isOnDiaLog=false;
	/**
	 * Starts true so the first fetch from onCreate goes out before any broadcast arrives; every
	 * call to checkNetworkStatus overwrites it.
	 */
	public boolean isInternetWorking=true;
	/**
	 * Lets checkDataForShowWrongConnectionError skip scheduling a retry between onPause and the
	 * next onResume.
	 */
	private boolean isOnPause = false;
	/**
	 * Built while the activity is constructed on the main thread, so retryRunnable runs there too
	 * and can touch views.
	 */
	private final Handler retryHandler = new Handler();
	/**
	 * A single shared instance, so removeCallbacks can cancel the pending retry before a new one
	 * is posted; at most one retry is queued at a time.
	 */
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
			getSocialList();
		}
	};
	
	/**
	 * Looked up lazily in showWrongConnectionError and reset to null when its hide animation ends.
	 * Null therefore means the button is hidden and its click listener must be attached again the
	 * next time it is shown.
	 */
	private Button wrongConnectionErrorButton;
	
	/**
	 * Also acts as the first-time flag in creatSocialPage: null means the view, the first loading
	 * row and the adapter have not been set up yet.
	 */
	private ListView socialListView;
	/**
	 * Created once around sociallists; every later change clears and refills sociallists and calls
	 * notifyDataSetChanged rather than building a new adapter.
	 */
	private SocialAddFocusAdapter socialAddFocusAdapter;
	//列表顯示用的資料
	private List<SocialList> sociallists;
	
	/**
	 * The trimmed search text captured by getSocialList just before each request.
	 * getSocialListResult uses it to decide on the synthetic "new tag" entry, and ShowSectionCount
	 * uses it to restore the user's letter case.
	 */
	private String searchString;
	
	//下面是Json物件需要的
	private String defaultUserId;
	/**
	 * Read from preferences in onCreate with "" as the default, then sent with every list, add and
	 * delete request.
	 */
	private String defaultTokenCode;
	
	/**
	 * Holds the JSONObjects from the last good response, plus at most one synthetic entry for a
	 * tag not found by the search. addTagResult and endTagResult edit entries in place by index.
	 */
	ArrayList jsonArrayList = new ArrayList();
	/**
	 * Each of the three section lists holds Maps converted from jsonArrayList and is cleared and
	 * refilled by SearchSocialList. addTag and endTag look an item up by its position in the list
	 * that was current before sorting.
	 */
	ArrayList socialNewSearchArrayList;
	ArrayList socialMyAskSearchArrayList;
	ArrayList socialOtherAskSearchArrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// DISPLAY_SHOW_CUSTOM leaves only the custom view in the action bar, so the back arrow and
		// the title below come from R.layout.actionbar rather than the system bar.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		
		setContentView(R.layout.activity_social_add_focus);
		
		//重新命名Actionbar Title
		TextView actionbarTextView = (TextView)findViewById (R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Focus));
		
		//處理返回鈕
		Button actionbarBackButton = (Button)findViewById (R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	finish();
		    }
		});
		
		//出現問號，開dialog
		ImageButton actionbarImageButton = (ImageButton)findViewById (R.id.actionbarImageButton);
		// The question-mark button opens a tip dialog whose second button leads to
		// SocialAddStatusActivity.
		actionbarImageButton.setImageResource(R.drawable.button_guide_q);
		actionbarImageButton.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
				final Dialog dialog = new Dialog(SocialAddFocusActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);

				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Tip));

				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				// The second format argument is the title of the status screen, so the tip can
				// name the page that the other button opens.
				messageTextView.setText(getString(R.string.Notice_about_tag__switch_to_status, getString(R.string.Title_Plus_Status)));

				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
				negativeButton.setText(getString(R.string.Button_Plus_Status));
				negativeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed before the new activity starts, so it is not left
						// showing over this activity when the user comes back.
						dialog.dismiss();
						Intent socialAddStatusIntent = new Intent(SocialAddFocusActivity.this, SocialAddStatusActivity.class);
						startActivity(socialAddStatusIntent);
					}
				});
				negativeButton.setVisibility(View.VISIBLE);

				dialog.show();
		    }
		});
		actionbarImageButton.setVisibility(View.VISIBLE);
		
		//加關注由標籤好友
		Button SocialAddFocusFromTagsByFriendsButton = (Button)findViewById (R.id.SocialAddFocusFromTagsByFriendsButton);
		SocialAddFocusFromTagsByFriendsButton.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	// startActivity returns at once, so the button is disabled only for the length of
		    	// this call and is enabled again before the next screen appears.
		    	v.setEnabled(false);
				Intent intent = new Intent(SocialAddFocusActivity.this , AddTagFriendActivity.class);
				startActivity(intent);
				v.setEnabled(true);
		    }
		});
		
		//加關注由雷達
		Button SocialAddFocusFromRadarButton = (Button)findViewById (R.id.SocialAddFocusFromRadarButton);
		SocialAddFocusFromRadarButton.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	v.setEnabled(false);
				Intent intent = new Intent(SocialAddFocusActivity.this , AddTagRadarActivity.class);
				startActivity(intent);
				v.setEnabled(true);
		    }
		});
		
		//下面是Json物件需要的
		SharedPreferences settings = this.getSharedPreferences("UserDefaultGet", 0);
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		//判斷此次網路連線是否為正常聯線或是網路API錯誤
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		// These lists must exist before any response reaches SearchSocialList, which clears and
		// fills them.
		socialNewSearchArrayList = new ArrayList();
		socialMyAskSearchArrayList = new ArrayList();
		socialOtherAskSearchArrayList = new ArrayList();
		
		// onResume runs right after this and finds sociallists already set, so it calls
		// getSocialList again; opening the screen therefore sends two list requests.
		creatSocialPage();
		
		
		// Declared final so the anonymous listeners below can share the same view references.
		final ImageButton cancelSearchImageButton = (ImageButton)findViewById (R.id.cancelSearchImageButton);
		final EditText searchEditText = (EditText)findViewById (R.id.searchEditText);
		final ImageButton searchImageButton = (ImageButton)findViewById (R.id.searchImageButton);
		//按放大鏡鈕
		searchImageButton.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
				//如果其焦點在他身上，代表要執行搜尋動作
				if(searchEditText.isFocused()){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        // isAcceptingText is true while an input connection is active, which is used
			        // here as a sign that the keyboard is up and needs hiding.
			        if(imm.isAcceptingText()) { // verify if the soft keyboard is open
			            //隱藏鍵盤
			            EditText searchEditText = (EditText)findViewById (R.id.searchEditText);
			            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			        }
		        	searchEditText.clearFocus();
		        	
		        	//cancelSearchImageButton，依字數顯示隱藏叉鈕
		        	if(searchEditText.length()==0){
		        		cancelSearchImageButton.setVisibility(View.INVISIBLE);
		        	}else{
		        		cancelSearchImageButton.setVisibility(View.VISIBLE);
		        	}
			        
			        //送出時把列表換為讀取中
					sociallists.clear();
					SocialList SocialItem = new SocialList();
					SocialItem.setKind(8);
					SocialItem.setName(getString(R.string.Title_Loading));
					sociallists.add(SocialItem);
					socialAddFocusAdapter.notifyDataSetChanged();
			        
			        getSocialList();
			        
				}else{//不在他身上，表示想要執行以下行為
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        if(!imm.isAcceptingText()) {
			        	//鍵盤未顯示時，將其打開
						imm.toggleSoftInput(2, 0);
			        }
					//在搜尋輸入欄，放置要可輸入文字模式
					searchEditText.requestFocus();
				}
		    }
		});
		
		//點擊cancelSearchImageButton，清空字串，呼叫getSocialList()重新取得列表
		cancelSearchImageButton.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
				// Setting "" also fires afterTextChanged below, which hides the cross; it is still
				// hidden explicitly further down.
				searchEditText.setText("");
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        if(imm.isAcceptingText()) { // verify if the soft keyboard is open
		            //隱藏鍵盤
		            EditText searchEditText = (EditText)findViewById (R.id.searchEditText);
		            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		        }
		        searchEditText.clearFocus();
	        	
		        //字串已清空，叉鈕一定要是隱藏模式
	        	cancelSearchImageButton.setVisibility(View.INVISIBLE);
	            
				//送出時把列表換為讀取中
				sociallists.clear();
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);
				SocialItem.setName(getString(R.string.Title_Loading));
				sociallists.add(SocialItem);
				socialAddFocusAdapter.notifyDataSetChanged();
				
				// getSocialList rereads the box, now empty, so this request goes out with an empty
				// search_text and brings back the unfiltered list.
				getSocialList();
		    }
		});
		
		//依輸入內容是否有字，顯示或隱藏叉鈕
		searchEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}

			@Override
		    public void afterTextChanged(Editable editable) {
				// Keeps the cross in step with every edit, including the trim that getSocialList
				// writes back into the box.
				if(editable.length()==0){
					cancelSearchImageButton.setVisibility(View.INVISIBLE);
				}else{
					cancelSearchImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		

		//對於EditText軟體鍵盤送出鈕的處裡動作
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_SEARCH starts a fetch, but returning true for every action
				// consumes all editor actions from this box.
				switch(actionId){
					//搜尋動作
					case EditorInfo.IME_ACTION_SEARCH:
					    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        if(imm.isAcceptingText()) { // verify if the soft keyboard is open
				            //隱藏鍵盤
				            EditText searchEditText = (EditText)findViewById (R.id.searchEditText);
				            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				        }
				        
						//送出時把列表換為讀取中
						sociallists.clear();
						SocialList SocialItem = new SocialList();
						SocialItem.setKind(8);
						SocialItem.setName(getString(R.string.Title_Loading));
						sociallists.add(SocialItem);
						socialAddFocusAdapter.notifyDataSetChanged();
						
				        getSocialList();
				        break;
				}
				return true;
			}
		});

	}
	
	//當退出時
	@Override
	protected void onPause() {
		 
		//註銷Broadcast Receiver
		this.unregisterReceiver(internetStateReceiver);
		// The flag is set and pending retries are cancelled together, so no retry fetch fires
		// while the screen is in the background.
		isOnPause = true;
		retryHandler.removeCallbacks(retryRunnable);
		
		//隱藏鍵盤動作
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isAcceptingText()) { // verify if the soft keyboard is open
            EditText searchEditText = (EditText)findViewById (R.id.searchEditText);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        
		super.onPause();

	}
	
	//當進入時
	@Override
	protected void onResume() {
	
		//註冊Broadcast Receiver
		//判断网络状态
		IntentFilter filters = new IntentFilter();
		// The two wifi actions and the connectivity action are listened to, so checkNetworkStatus
		// runs on wifi changes and on mobile-only changes.
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filters.addAction("android.net.wifi.STATE_CHANGE");
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// A new receiver is made on each resume, matching the unregister in onPause.
		internetStateReceiver = new internetStateMonitorReceiver();
		this.registerReceiver(internetStateReceiver, filters);
		isOnPause = false;

		// The application object is cast to the Talmera class and told which screen is in front,
		// by id "0" and name "socialAddFocusView".
		Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("socialAddFocusView");

		// onCreate always builds sociallists through creatSocialPage, so a normal resume takes the
		// else branch and fetches the list again.
		if(sociallists == null)
			creatSocialPage();
		else
			getSocialList();
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        boolean retValue;
	        switch (item.getItemId()) {
	        //ActionBar返回鈕
	        case android.R.id.home:
	        	// Handles the system home item in case it is shown; the custom back button in
	        	// onCreate finishes the screen the same way.
	        	finish();
	            retValue = true;
	            break;
	        default:
	            retValue = super.onOptionsItemSelected(item);
	            break;
	        }

	        return retValue;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The first call finds the list view, puts in one loading row and sets up the adapter. Later
	 * calls only add a loading row if the list is empty. Every call ends by requesting the list.
	 */
	public void creatSocialPage(){
		
		//隱藏鍵盤動作
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isAcceptingText()) { // verify if the soft keyboard is open
            EditText searchEditText = (EditText)findViewById (R.id.searchEditText);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        
		if(socialListView==null){
			socialListView = (ListView)findViewById(R.id.socialListView);
			// The activity itself gets list clicks; onItemClick filters out the status and header
			// rows.
			socialListView.setOnItemClickListener(this);
			
			sociallists = new ArrayList<SocialList>();
			//先放入一筆讀取中的項目
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(8);
			SocialItem.setName(this.getString(R.string.Title_Loading));
			sociallists.add(SocialItem);
			
			if(socialAddFocusAdapter==null){
				// The else branch runs only if an adapter already exists while socialListView is
				// still null; it just refreshes that adapter.
				socialAddFocusAdapter = new SocialAddFocusAdapter(this, sociallists);
				//透過下一行把socialAddFocusAdapter這個物件放入socialListView
				socialListView.setAdapter(socialAddFocusAdapter);
			}else{
				socialAddFocusAdapter.notifyDataSetChanged();
			}	
		}else{
			// Existing rows stay on screen during the refetch; a loading row appears only when
			// nothing is shown.
			if(sociallists.size()==0){
				//列表為空時放入讀取中的項目
				SocialList SocialItem = new SocialList();
				SocialItem.setKind(8);
				SocialItem.setName(getString(R.string.Title_Loading));
				sociallists.add(SocialItem);
				socialAddFocusAdapter.notifyDataSetChanged();
			}
		}
		
		getSocialList();
	}
	
	//依related_type將jsonArrayList分類到各個陣列
	private void SearchSocialList(){
		
    	// Cleared first so each response replaces the sections instead of adding to them.
    	socialNewSearchArrayList.clear();
    	socialMyAskSearchArrayList.clear();
    	socialOtherAskSearchArrayList.clear();

    	for (Object objectItem: jsonArrayList){
    		// Each stored JSONObject becomes a Map, and the section lists hold these Maps rather
    		// than JSON.
    		Object singleObjectArrayItem = new HashMap();
            try {
            	singleObjectArrayItem = JsonHelper.toMap((JSONObject) objectItem);
            } catch (JSONException e) {
            }
            
    		// related_type "0" marks an item not yet focused and goes to the first section; "1"
    		// goes to the second. Entries with any other value are not placed in a section by this
    		// loop.
    		if(((Map) singleObjectArrayItem).get("related_type").toString().equals("0")){
    			socialNewSearchArrayList.add(singleObjectArrayItem);
    		}else if(((Map) singleObjectArrayItem).get("related_type").toString().equals("1")){
    			socialMyAskSearchArrayList.add(singleObjectArrayItem);
    		}
    	}
    	
        // The section lists are rebuilt before ShowSectionCount reads them, so the two methods
        // always run in this order.
        ShowSectionCount();
		
	}
	
	//依分類陣列產生列表項目
	private void ShowSectionCount(){
		// Stays true only if all three section lists are empty; then a single kind-9 "nothing
		// here" row is shown instead.
		boolean isNoList=true;
		// sociallists is rebuilt from scratch in section order: first the not-yet-focused tags
		// with no header, then the user's focuses with a kind-0 header, then invites with a kind-0
		// header.
		sociallists.clear();

		if(socialNewSearchArrayList.size()>0){
			isNoList=false;
			List<SocialList> singleLists = new ArrayList<SocialList>();
			for(int i = 0; i < socialNewSearchArrayList.size(); i++){
				Map singleItem = (Map) socialNewSearchArrayList.get(i);
				SocialList insideSocialItem = new SocialList();
				
				// Both counts arrive as strings and are parsed with Integer.valueOf. Example:
				// feed_count "3" with user_count "0" falls through both tests to the "build and
				// lead" text, so the feed count is not shown.
				int FeedCount = Integer.valueOf(singleItem.get("feed_count").toString());
				int UserCount = Integer.valueOf(singleItem.get("user_count").toString());
				String buttonString;
				//有人一起關注，且有相關文章
				if(FeedCount>0 && UserCount>0){
					buttonString = getString(R.string.Button_Add_with__man_to_focus__feeds_together, UserCount, FeedCount);
				}else{
					//有人一起關注
					if(UserCount>0){
						buttonString = getString(R.string.Button_Add_with__man_to_focus_together, UserCount);
					}else{
						//還沒有人關注
						buttonString = getString(R.string.Button_Build_and_lead_others_to_focus_together);
					}
				}
				insideSocialItem.setIntroduction(buttonString);
				
				insideSocialItem.setName(singleItem.get("focus_text").toString());
				//與搜尋字串不分大小寫相等時，顯示使用者輸入的字串
				if(searchString.length()>0){
					if(singleItem.get("focus_text").toString().toLowerCase().equals(searchString.toLowerCase()))
						insideSocialItem.setName(searchString);
				}
				
				insideSocialItem.setFromIntroduce("");//都先預設不是
				
				//先取得原因種類
				String fromTypeString = singleItem.get("from_type").toString();
				//如果類型為0，等於沒任何關係
				if(!fromTypeString.equals("0")){
					String fromString="";
					//單或複式對話設定
					String fromContentString = TalmeraHelper.checkName(this, singleItem.get("from_content_string_last").toString(), singleItem.get("from_content_string_first").toString());
					int fromContentCount = Integer.valueOf(singleItem.get("from_content_count").toString());
					if(fromTypeString.equals("1")){
						//朋友 
						if (fromContentCount > 1) {
							// The first name is shown in full and the rest are counted:
							// from_content_count 3 passes 2 as the number of others.
							fromString = getString(R.string.Notice_Tag_from_friends_, fromContentString, (fromContentCount - 1));
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_friend_, fromContentString);
                        }
					}else if(fromTypeString.equals("2")){
						//地點
						if (fromContentCount > 1) {
							fromString = getString(R.string.Notice_Tag_from_locations_, fromContentString, (fromContentCount - 1));
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_location_, fromContentString);
                        }
					}else if(fromTypeString.equals("3")){
						//熱門
						if (fromContentCount > 0) {
							// For hot, new and now-time sources the count is a number of feeds, so
							// a count of 0 picks the wording without a number.
							fromString = getString(R.string.Notice_Tag_from_hot_with__feeds, fromContentCount);
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_hot_);
                        }
					}else if(fromTypeString.equals("4")){
						//新標籤
						if (fromContentCount > 0) {
							fromString = getString(R.string.Notice_Tag_from_new_with__feeds, fromContentCount);
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_new_);
                        }
					}else if(fromTypeString.equals("5")){
						//現在時間
						if (fromContentCount > 0) {
							fromString = getString(R.string.Notice_Tag_from_now_time_with__feeds, fromContentCount);
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_now_time_);
                        }
					}
					insideSocialItem.setFromIntroduce(fromString);
				}
				
				// setId records the row's position in socialNewSearchArrayList before sorting, so
				// the id still finds the source Map after Collections.sort reorders the rows. Kind
				// 1 marks a tag that can still be focused.
				insideSocialItem.setIsfix(true);			
				insideSocialItem.setId(i);
				insideSocialItem.setKind(1);	
				singleLists.add(insideSocialItem);
			}
			// Rows are ordered by SocialList's natural ordering within the section only; the
			// header-less block stays ahead of the other sections.
			Collections.sort((List<SocialList>)singleLists);
			for (int i = 0; i < singleLists.size(); i++) {
				sociallists.add(singleLists.get(i));
			}
		}
		
		if(socialMyAskSearchArrayList.size()>0){
			isNoList=false;
			
			SocialList SocialItem = new SocialList();
			// The header shows the section size, e.g. three focused tags give the title followed
			// by " - 3".
			SocialItem.setName(getString(R.string.Title_Friend_invite_from_you)+" - "+socialMyAskSearchArrayList.size());
			//這代表其列表現狀標頭
			SocialItem.setKind(0);
			sociallists.add(SocialItem);
			
			List<SocialList> singleLists = new ArrayList<SocialList>();
			for(int i = 0; i < socialMyAskSearchArrayList.size(); i++){
				Map singleItem = (Map) socialMyAskSearchArrayList.get(i);
				SocialList insideSocialItem = new SocialList();
				insideSocialItem.setName(singleItem.get("focus_text").toString());
				//與搜尋字串不分大小寫相等時，顯示使用者輸入的字串
				if(searchString.length()>0){
					if(singleItem.get("focus_text").toString().toLowerCase().equals(searchString.toLowerCase()))
						insideSocialItem.setName(searchString);
				}
				
				insideSocialItem.setFromIntroduce("");//都先預設不是
				
				//先取得原因種類
				String fromTypeString = singleItem.get("from_type").toString();
				//如果類型為0，等於沒任何關係		
				if(!fromTypeString.equals("0")){
					String fromString="";
					//單或複式對話設定
					String fromContentString = TalmeraHelper.checkName(this, singleItem.get("from_content_string_last").toString(), singleItem.get("from_content_string_first").toString());
					int fromContentCount = Integer.valueOf(singleItem.get("from_content_count").toString());
					if(fromTypeString.equals("1")){
						//朋友 
						if (fromContentCount > 1) {
							fromString = getString(R.string.Notice_Tag_from_friends_, fromContentString, (fromContentCount - 1));
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_friend_, fromContentString);
                        }
					}else if(fromTypeString.equals("2")){
						//地點
						if (fromContentCount > 1) {
							fromString = getString(R.string.Notice_Tag_from_locations_, fromContentString, (fromContentCount - 1));
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_location_, fromContentString);
                        }
					}else if(fromTypeString.equals("3")){
						//熱門
						if (fromContentCount > 0) {
							fromString = getString(R.string.Notice_Tag_from_hot_with__feeds, fromContentCount);
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_hot_);
                        }
					}else if(fromTypeString.equals("4")){
						//新標籤
						if (fromContentCount > 0) {
							fromString = getString(R.string.Notice_Tag_from_new_with__feeds, fromContentCount);
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_new_);
                        }
					}else if(fromTypeString.equals("5")){
						//現在時間
						if (fromContentCount > 0) {
							fromString = getString(R.string.Notice_Tag_from_now_time_with__feeds, fromContentCount);
                        } else {
                        	fromString = getString(R.string.Notice_Tag_from_now_time_);
                        }
					}
					insideSocialItem.setFromIntroduce(fromString);
				}
				
				insideSocialItem.setIsfix(true);			
				insideSocialItem.setId(i);
				// Kind 3 marks rows of the user's current focuses; their ids index
				// socialMyAskSearchArrayList, which endTag reads.
				insideSocialItem.setKind(3);	
				singleLists.add(insideSocialItem);
			}
			Collections.sort((List<SocialList>)singleLists);
			for (int i = 0; i < singleLists.size(); i++) {
				sociallists.add(singleLists.get(i));
			}
			
		}
		
		if(socialOtherAskSearchArrayList.size()>0){
			isNoList=false;
			
			SocialList SocialItem = new SocialList();
			SocialItem.setName(getString(R.string.Title_Friend_invite_send_to_you)+" - "+socialOtherAskSearchArrayList.size());
			//這代表其列表現狀標頭
			SocialItem.setKind(0);
			sociallists.add(SocialItem);
			
			List<SocialList> singleLists = new ArrayList<SocialList>();
			for(int i = 0; i < socialOtherAskSearchArrayList.size(); i++){
				Map singleItem = (Map) socialOtherAskSearchArrayList.get(i);
				SocialList insideSocialItem = new SocialList();
				
				// An empty headphoto_src is stored as "" so every invite row has a non-null photo
				// path.
				if(singleItem.get("headphoto_src").toString().length()>0){
					insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
				}
				else{
					//可能沒有頭貼
					insideSocialItem.setHeadphotosrc("");
				}
				
				// Both names pass through TalmeraHelper.checkName. When they differ, the
				// introduction reads as the current name with the old one in parentheses, e.g.
				// "Amy (Amelia)".
				String nameString = TalmeraHelper.checkName(this,singleItem.get("name_last").toString(), singleItem.get("name_first").toString());
				String nowNameString = TalmeraHelper.checkName(this,singleItem.get("now_name_last").toString(), singleItem.get("now_name_first").toString());
				if(nameString.equals(nowNameString))	
					insideSocialItem.setIntroduction(nowNameString);			
				else
					insideSocialItem.setIntroduction(nowNameString+" ("+nameString+")");
				
				insideSocialItem.setName(nameString);
				insideSocialItem.setFromIntroduce("");//都先預設不是
				
				//取得搜尋欄的文字，用來比對邀請碼
				EditText searchEditText = (EditText)findViewById (R.id.searchEditText);
				String searchText=searchEditText.getText().toString().trim();
				
				String fromAskcodeString="";
				// askcode_id is optional; when it is missing the code stays "", and the non-empty
				// test below keeps an empty search from matching it.
				if(singleItem.get("askcode_id")!=null)
					fromAskcodeString = singleItem.get("askcode_id").toString();
				//先取得原因種類
				String fromTypeString = singleItem.get("from_type").toString();
				// A code match takes precedence over from_type, so a row found by its invite code
				// always shows the code wording.
				if((fromAskcodeString.equals(searchText)) && fromAskcodeString.length()>0){
					insideSocialItem.setFromIntroduce(getString(R.string.Notice_Friend_from_code, fromAskcodeString));	
				}else if(!fromTypeString.equals("0")){//如果類型為0，等於沒任何關係
					String fromString="";
					//單或複式對話設定
					String fromContentString = TalmeraHelper.checkName(this, singleItem.get("from_content_string_last").toString(), singleItem.get("from_content_string_first").toString());
					int fromContentCount = Integer.valueOf(singleItem.get("from_content_count").toString());
					// In this section the from_type numbers mean different things than in the tag
					// sections: "1" is an invite code, "2" friends, "3" tags, "4" locations and
					// "5" contacts.
					if(fromTypeString.equals("1")){
						//輸入邀請碼
						fromString = getString(R.string.Notice_Friend_from_code, fromContentString);
					}else if(fromTypeString.equals("2")){
						//朋友 
						if (fromContentCount > 1) {
							fromString = getString(R.string.Notice_Friend_from_friends_, fromContentString, (fromContentCount - 1));
                        } else {
                        	fromString = getString(R.string.Notice_Friend_from_friend_, fromContentString);
                        }
					}else if(fromTypeString.equals("3")){
						//標籤
						if (fromContentCount > 1) {
							fromString = getString(R.string.Notice_Friend_from_tags_, fromContentString, (fromContentCount - 1));
                        } else {
                        	fromString = getString(R.string.Notice_Friend_from_tag_, fromContentString);
                        }
					}else if(fromTypeString.equals("4")){
						//地點
						if (fromContentCount > 1) {
							fromString = getString(R.string.Notice_Friend_from_locations_, fromContentString, (fromContentCount - 1));
                        } else {
                        	fromString = getString(R.string.Notice_Friend_from_location_, fromContentString);
                        }
					}else if(fromTypeString.equals("5")){
						//聯絡人
						if (fromContentCount > 1) {
							fromString = getString(R.string.Notice_Friend_from_contacts_, fromContentString, (fromContentCount - 1));
                        } else {
                        	fromString = getString(R.string.Notice_Friend_from_contact_, fromContentString);
                        }
					}
					insideSocialItem.setFromIntroduce(fromString);
				}
				
				insideSocialItem.setIsfix(true);			
				insideSocialItem.setId(i);
				// friendask_user_id is parsed to an int and stored with the row.
				insideSocialItem.setUserId(Integer.valueOf(singleItem.get("friendask_user_id").toString()));
				insideSocialItem.setKind(2);
				singleLists.add(insideSocialItem);
			}
			Collections.sort((List<SocialList>)singleLists);
			for (int i = 0; i < singleLists.size(); i++) {
				sociallists.add(singleLists.get(i));
			}
			
		}
		
		if(isNoList){
			//沒有任何資料，顯示提示項目
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(9);
			SocialItem.setName(getString(R.string.Notice_Oops__All_object_tags_follow));
			sociallists.add(SocialItem);
		}
		
		// The adapter is told about the rebuilt list once, after every section has been added.
		socialAddFocusAdapter.notifyDataSetChanged();
		
	}
	
	// 把json API回傳的列表更新
	private void getSocialList() {
		try {
			// When offline no request is made; the failure is recorded once and shown, unless a
			// connection dialog already owns the error handling.
			if(isInternetWorking==false){
				//第一次得false，則把isUrlWrong改為false
				if(isUrlWrong.equals("true")){
					SharedPreferences settings = this.getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor PE=settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					// The value is read back from preferences, so the field matches what was
					// committed.
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				if(isOnDiaLog==false)
					checkDataForShowWrongConnectionError();
			}else{
				// When a request is about to be sent while the error button is visible, the button
				// is animated away first.
				if(wrongConnectionErrorButton!=null && wrongConnectionErrorButton.getVisibility()==View.VISIBLE)
					showWrongConnectionWorking();
				
				//取得edit_text裡面的值
				EditText searchEditText = (EditText)findViewById (R.id.searchEditText);
				
				//去除頭尾空格
				searchEditText.setText(searchEditText.getText().toString().trim());
				searchString = searchEditText.getText().toString();
				// URLEncoder with UTF-8 makes the text safe inside the query; "coffee shop"
				// becomes "coffee+shop".
				String searchText=URLEncoder.encode(searchEditText.getText().toString(),"UTF-8");
	
				getSocialListTask task= new getSocialListTask();
				
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// The app's versionName is sent as a_v with the request.
				String versionName = pinfo.versionName;
	
				// 執行緒開始
				String postUrl="https://api.socialapp.example/social/addfocuslist?user_id="+defaultUserId+"&search_text="+searchText+"&code="+defaultTokenCode+"&t=0&a_v="+versionName;
				
				// THREAD_POOL_EXECUTOR lets this request run alongside add and delete tasks
				// instead of waiting behind them on the serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
							
			}	
		} catch (Exception e) {
			// Any failure while building the request, such as an encoding or package lookup error,
			// is only logged, and the list keeps whatever rows it has.
			Log.e("UseSAX", e.getMessage());
		}
	}
	
	//由getSocialList()發出的執行緒回傳結果String判斷
	@SuppressLint("DefaultLocale")
	public void getSocialListResult(String stringResponse){

		// 寫入列表
		if(stringResponse.indexOf("Notice")>-1 && !stringResponse.trim().startsWith("[")){
			//表示有錯誤訊息產生
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				// Any response containing "Notice" that is not a JSON list is treated as a server error; only this exact
				// text opens the re-login dialog, and any other Notice leaves the current list
				// unchanged.
				final Dialog dialog = new Dialog(SocialAddFocusActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);

				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));

				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(SocialAddFocusActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});

				// The dialog is shown only while the activity is not finishing, since a response
				// can arrive after the screen has been closed.
				if(!isFinishing()) dialog.show();
			}
		}else{	
			try {
				// Cleared before parsing. If the body is not valid JSON, jsonArrayList keeps its
				// previous items, and the SearchSocialList call below rebuilds the screen from
				// them.
				sociallists.clear();
				//回傳資料為JSON Array
				JSONArray jsonArray = new JSONArray(stringResponse);
				
				//筆數為0，代表沒有資料回傳
				if(jsonArray.length()>0){
				
					//把JSONArray陣列轉換為ArrayList
					jsonArrayList=TalmeraHelper.jsonArrayToArrayList(jsonArray);
					
					Object singleJsonArrayItem = new HashMap();
			 		try {
			 			// Only the first element's already_have is read, and it decides for the
			 			// whole response whether the searched text already exists as a tag.
			 			singleJsonArrayItem = JsonHelper.toMap((JSONObject) jsonArrayList.get(0));
			 		} catch (JSONException e) {
			 		}
			 					
			 		//如果JSON回傳是沒找到，但有輸入，則要額外加上一個新增按鈕到最後面
			 		if(((Map) singleJsonArrayItem).get("already_have").toString().equals("0") && searchString.length()>0){
			 			
			 			Map newSingleFromArrayItem = new HashMap();
			 			newSingleFromArrayItem.put("focus_id", "0");
			 			newSingleFromArrayItem.put("focus_text", searchString);
			 			newSingleFromArrayItem.put("feed_count", "0");
			 			newSingleFromArrayItem.put("user_count", "0");			        
			 			newSingleFromArrayItem.put("related_type", "0");//新增時為0
			 			
			 			newSingleFromArrayItem.put("from_type", "0");
			 			newSingleFromArrayItem.put("from_content_string_first", "");
			 			newSingleFromArrayItem.put("from_content_string_last", "");
			 			newSingleFromArrayItem.put("from_content_count", "0");
			 					        
			 			Object newJsonItem = new JSONObject();
			 			try {
			 				newJsonItem = JsonHelper.toJSON(newSingleFromArrayItem);
			 			} catch (JSONException e) {
			 			}
	
			 			jsonArrayList.add(newJsonItem);
			 		}
				}else{
					// nothing came back: the previous search's entries go
					jsonArrayList.clear();
					// With no results but a search, the synthetic entry becomes the only item, so
					// the user can still add the typed tag.
					if(searchString.length()>0){
						//JSON回傳是沒找到，要單獨產生一個新增按鈕
						Map newSingleFromArrayItem = new HashMap();
			 			newSingleFromArrayItem.put("focus_id", "0");
			 			newSingleFromArrayItem.put("focus_text", searchString);
			 			newSingleFromArrayItem.put("feed_count", "0");
			 			newSingleFromArrayItem.put("user_count", "0");			        
			 			newSingleFromArrayItem.put("related_type", "0");//新增時為0
			 					        
			 			newSingleFromArrayItem.put("from_type", "0");
			 			newSingleFromArrayItem.put("from_content_string_first", "");
			 			newSingleFromArrayItem.put("from_content_string_last", "");
			 			newSingleFromArrayItem.put("from_content_count", "0");
			 					        
			 			Object newJsonItem = new JSONObject();
			 			try {
			 				newJsonItem = JsonHelper.toJSON(newSingleFromArrayItem);
			 			} catch (JSONException e) {
			 			}

			 			jsonArrayList.add(newJsonItem);
					}else{
					//抓到0，也沒有搜尋任何字串
						SocialList SocialItem = new SocialList();
						SocialItem.setKind(9);
						SocialItem.setName(getString(R.string.Notice_Oops__All_object_tags_follow));
						sociallists.add(SocialItem);
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			//把資料陣列分類，再由ShowSectionCount()產生列表
	        SearchSocialList();
		}
		
	}
	
	//執行緒類別 要執行的網址由出口的execute指令控制 與 執行緒完成後動作
	public class endTagTask extends AsyncTask<String,Void,List<String>>{
		@Override
		protected List<String> doInBackground(String... urls) {
			// urls[0] is the endpoint, urls[1] the form body and urls[2] the tag text, which
			// is passed through unchanged to onPostExecute.
			String aString=null;
			List<String> aresultList = new ArrayList<String>();
			try {
				URL aURL = new URL(urls[0]); // this is your post url
	
				final String content = urls[1];
				// setDefaultHostnameVerifier is static, so the strict verifier applies to every
				// HttpsURLConnection opened afterwards in the process, not just this one.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
	
				// 200 * 1000 ms gives 200-second connect and read timeouts, so a stalled request
				// can keep the result pending that long.
				aHttpURLConnection.setConnectTimeout(200 * 1000);
				aHttpURLConnection.setReadTimeout(200 * 1000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				// Sends a form POST; the body in urls[1] must already be form-encoded.
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(
						aHttpURLConnection.getOutputStream());
				// writeBytes keeps only the low eight bits of each char, so non-ASCII text has to
				// be URL-encoded before it reaches here, as the object field is.
				out.writeBytes(content);
				out.flush();
				out.close();
	
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				// The buffer starts at 50 bytes and grows as the loop appends one byte at a time
				// until read returns -1.
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1) {
					aByteArrayBuffer.append((byte) current);
				}
				// The bytes are decoded with the platform default charset.
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}	
			// Index 0 is the response, or null after an IOException; index 1 is the tag text
			// string.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			return aresultList;
		}
	
		//這邊獲取執行緒執行結果 doInBackground(String... urls)的回傳結果
		@Override
		protected void onPostExecute(List<String> resultList) {
			
			// Index 0 is the body or null; index 1 is the tag text the request was started with.
			String result=resultList.get(0);
			String objectTag=resultList.get(1);
	
			//執行結果的動作
			if(result!=null){	
				//resultList第二筆為傳入的標籤文字
				endTagResult(result, objectTag);
			}else{
			
				// Only one connection dialog is open at a time; a failure while one is showing
				// just refreshes the list and rechecks the error state.
				if(isOnDiaLog==false){
					isOnDiaLog=true;
					final Dialog dialog = new Dialog(SocialAddFocusActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
	
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
	
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
	
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
							// After the dialog closes, checkDataForShowWrongConnectionError either
							// shows the retry button over existing rows or swaps the first row for
							// the error row.
							socialAddFocusAdapter.notifyDataSetChanged();
							//判斷狀態並顯示連線異常
							checkDataForShowWrongConnectionError();
							
							isOnDiaLog=false;
						}
					});
	
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							// Cancelling with Back or an outside tap reuses the OK handler, so the
							// same cleanup runs and isOnDiaLog is cleared.
							positiveButton.performClick();
						}
					});
					if(!isFinishing()) dialog.show();
				}else{
					//已有對話盒顯示中，只更新列表
					socialAddFocusAdapter.notifyDataSetChanged();
					//判斷狀態並顯示連線異常
					checkDataForShowWrongConnectionError();
				}
			}
		}
	}
	
	//移除標籤
	public void endTag(final int objectTag){
		try {
			// Offline, nothing is sent; the connection dialog or list refresh below stands in for
			// the request.
			if(isInternetWorking==false){	
				if(isOnDiaLog==false){
					isOnDiaLog=true;

					final Dialog dialog = new Dialog(SocialAddFocusActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
		
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
		
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
							socialAddFocusAdapter.notifyDataSetChanged();
							//判斷狀態並顯示連線異常
							checkDataForShowWrongConnectionError();
							
							isOnDiaLog=false;
						}
					});
		
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					dialog.show();
				}else{
					//已有對話盒顯示中，只更新列表
					socialAddFocusAdapter.notifyDataSetChanged();
					//判斷狀態並顯示連線異常
					checkDataForShowWrongConnectionError();
				}
			}else{
				if(wrongConnectionErrorButton!=null && wrongConnectionErrorButton.getVisibility()==View.VISIBLE)
					showWrongConnectionWorking();
				
				// objectTag is a position in socialMyAskSearchArrayList, matching the row id set
				// in ShowSectionCount. Only entries still marked related_type "1" are sent for
				// deletion.
				Map singleObjectArrayItem = (Map) socialMyAskSearchArrayList.get(objectTag);
				//判斷是否為已關注(related_type為1)
				if(((Map) singleObjectArrayItem).get("related_type").toString().equals("1")){
					
					//執行緒開始
					endTagTask task=new endTagTask();
		
					String[] params = new String[3];
		
					String postUrl="https://api.socialapp.example/social/focusdelete";
					
					// The form body carries the trimmed, encoded focus_text. params[2] carries the
					// untrimmed focus_text, which endTagResult uses for matching.
					String postPar="user_id="+defaultUserId+"&object="+URLEncoder.encode(((Map) singleObjectArrayItem).get("focus_text").toString().trim(),"utf-8")+"&code="+defaultTokenCode+"&t=0";
					
					params[0]=postUrl;
					params[1]=postPar;
					//傳入AsyncTask去執行緒後，延伸的值，最後在onPostExecute會收到
					params[2]=((Map) singleObjectArrayItem).get("focus_text").toString();
		
					// The tag text travels with the request as the third parameter so endTagResult
					// can update the matching entries.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
																
				}
			}
		} catch (Exception e) {
			// Errors such as an out-of-range index are only logged, and the list is left
			// unchanged.
			Log.e("UseSAX", e.getMessage());
		}

    }
	
	//移除完成之後動作進行
	public void endTagResult(String stringResponse,String objectTag){
		// Any body containing "Notice" counts as an error. Only the exact illegal-request text
		// gets a dialog that sends the user to LoginActivity; other notices end here without a
		// refetch.
		if(stringResponse.indexOf("Notice")>-1){
			//表示有錯誤訊息產生
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){

				final Dialog dialog = new Dialog(SocialAddFocusActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);

				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));

				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(SocialAddFocusActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});

				if(!isFinishing()) dialog.show();
			}
			
			
		}else{
			//objectTag為送出時的標籤文字，送出的項目皆為已關注(related_type為1)
			Map singleObjectArrayItem = new HashMap();
			// A small Map is built from the returned tag text with related_type "1", the state
			// every deleted item had when it was sent.
			singleObjectArrayItem.put("focus_text", objectTag);
			singleObjectArrayItem.put("related_type", "1");
			
			//走訪整個jsonArrayList，把相關標籤的狀態更新
			
			//標籤文字包含比對文字時視為相關
			String objectTagText=((Map) singleObjectArrayItem).get("focus_text").toString();
			
			
			// The tag text carried back from the task is the one that was sent, so a rebuild of
			// the section lists between the request and this response does not change it. Any
			// entry whose focus_text is contained in the removed tag's text,
			// ignoring case, is reset to related_type "0"; for example removing "Coffee Shop" also
			// resets "coffee".
			for (int i = 0; i < jsonArrayList.size(); i++){
				// Each entry is turned into a Map, edited, turned back into JSON and stored at the
				// same index, so the order of jsonArrayList is kept.
				Map checkObjectArrayItem = new HashMap();
	            try {
	            	checkObjectArrayItem = JsonHelper.toMap((JSONObject) jsonArrayList.get(i));
	            } catch (JSONException e) {
	            }
	            
	            String checkString=((Map)checkObjectArrayItem).get("focus_text").toString();
	            
	            if(objectTagText.toLowerCase().indexOf(checkString.toLowerCase())>-1 && !((Map) singleObjectArrayItem).get("related_type").toString().equals("0")){
	            	//是否為已關注1
	            	if(((Map) singleObjectArrayItem).get("related_type").toString().equals("1")){
	                	//已移除關注，改回未關注0
	                	((Map) checkObjectArrayItem).put("related_type", "0");
	                	
	                	Object newJsonItem = new JSONObject();
		    			try {
		    				newJsonItem = JsonHelper.toJSON(checkObjectArrayItem);
		    			} catch (JSONException e) {
		    			}
	
		    			jsonArrayList.set(i, newJsonItem);
	            	}else if(((Map) singleObjectArrayItem).get("related_type").toString().equals("3")){
		            	
		            	//表示是被關注3，所以不進行任何動作
		            	
		            }
	        	}
			}
			
			//重新取得列表
	        getSocialList();
		}
	}
	
	// 加入標籤
	public void addTag(final int objectTag) {
		try {
			// Same offline handling as endTag: a connection dialog, or a list refresh if one is
			// already open.
			if(isInternetWorking==false){	
				if(isOnDiaLog==false){
					isOnDiaLog=true;

					final Dialog dialog = new Dialog(SocialAddFocusActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
		
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
		
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
							socialAddFocusAdapter.notifyDataSetChanged();
							//判斷狀態並顯示連線異常
							checkDataForShowWrongConnectionError();
							
							isOnDiaLog=false;
						}
					});
		
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					dialog.show();
				}else{
					//已有對話盒顯示中，只更新列表
					socialAddFocusAdapter.notifyDataSetChanged();
					//判斷狀態並顯示連線異常
					checkDataForShowWrongConnectionError();
				}
			}else{
				if(wrongConnectionErrorButton!=null && wrongConnectionErrorButton.getVisibility()==View.VISIBLE)
					showWrongConnectionWorking();

				// objectTag is a position in socialNewSearchArrayList, matching the row id. Only
				// entries still marked related_type "0" are sent to be added.
				Map singleObjectArrayItem = (Map) socialNewSearchArrayList.get(objectTag);
				//判斷是否為尚未關注(related_type為0)
				if(((Map) singleObjectArrayItem).get("related_type").toString().equals("0")){
					//執行緒開始
					addTagTask task=new addTagTask();
		
					String[] params = new String[3];
		
					String postUrl="https://api.socialapp.example/social/focusadd";
					
					// Same body as the delete request, sent to the focusadd endpoint; the trimmed,
					// encoded focus_text goes out as object.
					String postPar="user_id="+defaultUserId+"&object="+URLEncoder.encode(((Map) singleObjectArrayItem).get("focus_text").toString().trim(),"utf-8")+"&code="+defaultTokenCode+"&t=0";
					
					params[0]=postUrl;
					params[1]=postPar;
					//傳入AsyncTask去執行緒後，延伸的值，最後在onPostExecute會收到
					params[2]=((Map) singleObjectArrayItem).get("focus_text").toString();
		
					// The tag text travels with the request as the third parameter so addTagResult
					// can update the matching entries.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
				}		
			}
		} catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}

    }
	
	//加入完成之後動作
	public void addTagResult(String stringResponse,String objectTag){		
		// Same error rule as endTagResult: only the exact illegal-request text opens the login
		// dialog, and other notices are ignored without a refetch.
		if(stringResponse.indexOf("Notice")>-1){
			//表示有錯誤訊息產生
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){	
				final Dialog dialog = new Dialog(SocialAddFocusActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);

				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));

				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				positiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(SocialAddFocusActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});

				if(!isFinishing()) dialog.show();
			}
			
		}else{
			//objectTag為送出時的標籤文字，送出的項目皆為尚未關注(related_type為0)
			Map singleObjectArrayItem = new HashMap();
			// The returned tag text is paired with related_type "0", the state every added item
			// had when it was sent.
			singleObjectArrayItem.put("focus_text", objectTag);
			singleObjectArrayItem.put("related_type", "0");
			
			//走訪整個jsonArrayList，把相關標籤的狀態更新
			
			//標籤文字包含比對文字時視為相關
			String objectTagText=((Map) singleObjectArrayItem).get("focus_text").toString();
			
			
			for (int i = 0; i < jsonArrayList.size(); i++){
				Map checkObjectArrayItem = new HashMap();
	            try {
	            	checkObjectArrayItem = JsonHelper.toMap((JSONObject) jsonArrayList.get(i));
	            } catch (JSONException e) {
	            }
	            
	            String checkString=((Map)checkObjectArrayItem).get("focus_text").toString();
	            
	            // Containment works the same way as in endTagResult: adding "Night Market" also
	            // marks an entry "market" as related_type "1", because the added text contains it,
	            // ignoring case.
	            if(objectTagText.toLowerCase().indexOf(checkString.toLowerCase())>-1){
	            	//是否為尚未關注0
	            	if(((Map) singleObjectArrayItem).get("related_type").toString().equals("0")){
	                	//改為已關注1
	                	((Map) checkObjectArrayItem).put("related_type", "1");
	                	
	                	Object newJsonItem = new JSONObject();
		    			try {
		    				newJsonItem = JsonHelper.toJSON(checkObjectArrayItem);
		    			} catch (JSONException e) {
		    			}
	
		    			jsonArrayList.set(i, newJsonItem);
	            	}else if(((Map) singleObjectArrayItem).get("related_type").toString().equals("2")){
		                
	            	}else if(((Map) singleObjectArrayItem).get("related_type").toString().equals("3")){
		            	
		            	//表示是被關注3，所以不進行任何動作
		            	
		            }
	            
	        	}
			}
			
			//重新取得列表
	        getSocialList();
		}
	}
	
	//執行緒類別 要執行的網址由出口的execute指令控制 與 執行緒完成後動作
	public class addTagTask extends AsyncTask<String,Void,List<String>>{
		/**
		 * urls[0] is the endpoint, urls[1] the form body and urls[2] the tag text, which is
		 * returned unchanged for addTagResult.
		 */
		@Override
		protected List<String> doInBackground(String... urls) {
			String aString=null;
			List<String> aresultList = new ArrayList<String>();
			try {		
				URL aURL = new URL(urls[0]); // this is your post url
	
				final String content = urls[1];
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
	
				// 200-second connect and read timeouts, as in endTagTask.
				aHttpURLConnection.setConnectTimeout(200 * 1000);
				aHttpURLConnection.setReadTimeout(200 * 1000);
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(
						aHttpURLConnection.getOutputStream());
				out.writeBytes(content);
				out.flush();
				out.close();
	
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1) {
					aByteArrayBuffer.append((byte) current);
				}
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch (IOException e) {
				Log.d("TAG", e.toString());
			}	
			// A null body is stored as is, so onPostExecute can tell a failed request from a
			// reply.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			return aresultList;
		}
	
		//這邊獲取執行緒執行結果 doInBackground(String... urls)的回傳結果
		@Override
		protected void onPostExecute(List<String> resultList) {
			
			// Index 0 is the response or null on failure; index 1 is the tag text passed in as the
			// third parameter.
			String result=resultList.get(0);
			String objectTag=resultList.get(1);
	
			//執行結果的動作
			if(result!=null){	
				//resultList第二筆為傳入的標籤文字
				addTagResult(result, objectTag);
			}else{
			
				// Same single-dialog rule as endTagTask: while a connection dialog is open, a
				// failure only refreshes the list.
				if(isOnDiaLog==false){
					isOnDiaLog=true;

					final Dialog dialog = new Dialog(SocialAddFocusActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
		
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
		
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					positiveButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
							socialAddFocusAdapter.notifyDataSetChanged();
							//判斷狀態並顯示連線異常
							checkDataForShowWrongConnectionError();
							
							isOnDiaLog=false;
						}
					});
		
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					if(!isFinishing()) dialog.show();
				}else{
					//已有對話盒顯示中，只更新列表
					socialAddFocusAdapter.notifyDataSetChanged();
					//判斷狀態並顯示連線異常
					checkDataForShowWrongConnectionError();
				}
			}
		}
	}
    
    
    //執行緒類別 要執行的網址由出口的execute指令控制 與 執行緒完成後動作
	public class getSocialListTask extends AsyncTask<String, Void, String>{
		/**
		 * A plain GET: no output stream is opened, so the whole request is the query string built
		 * in getSocialList.
		 */
		@Override
		 protected String doInBackground(String... urls) {
			 String aString=null;
	        try {
	        	 	
	            URL aURL = new URL(urls[0]); // this is your post url 
	            
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection aHttpURLConnection =(HttpsURLConnection)aURL.openConnection();
					
				// 200-second connect and read timeouts; until then the loading row stays on
				// screen.
				aHttpURLConnection.setConnectTimeout(200*1000);  
	            aHttpURLConnection.setReadTimeout(200*1000); 
	           
	            InputStream aInputStream = aHttpURLConnection.getInputStream();
	            BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream); 
	            ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50); 
	            int current = 0;
	            while ((current = aBufferedInputStream.read()) != -1) { 
	               aByteArrayBuffer.append((byte) current);
	            } 
	            aString = new String(aByteArrayBuffer.toByteArray());
	        } catch (IOException e) {
	        	Log.d("TAG",e.toString());
	        }
	        // null after any IOException; onPostExecute reads that as a connection failure rather
	        // than a reply.
	        return aString;
		 }
		
		//這邊獲取執行緒執行結果 doInBackground(String... urls)的回傳結果
		@Override
         protected void onPostExecute(String result) {
			

			//執行結果的動作
			if(result!=null){
				
				// Every non-null body, including error notices, goes to getSocialListResult.
				getSocialListResult(result);
				
			}else{
				
				//第一次得false，則把isUrlWrong改為false
				if(isUrlWrong.equals("true")){
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor PE=settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				
				// While a dialog is open nothing more happens here; closing it runs the same
				// check.
				if(isOnDiaLog==false){
				
					checkDataForShowWrongConnectionError();
					
				}
								
			}
		}
	}
	
	//網路狀態改變時收到廣播
	class internetStateMonitorReceiver extends BroadcastReceiver {       
        /**
         * Every matching broadcast leads to a full recheck; the intent's extras are not read.
         */
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	//網路狀態改變消息
        	//呼叫是否有網路通的指令
        	checkNetworkStatus();     	   
        }  
	} 
	//判斷是否連上網路物件
	private void checkNetworkStatus() {
		//判斷網路與判斷這時的wifi網路狀態是否關閉
		boolean result = false;
		 
		// Both the mobile and Wi-Fi networks are queried by type; either can be null on a device
		// without that radio.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		             
		// Online needs at least one network connected, and then one that reports available. With
		// mobile null, Wi-Fi alone decides; if mobile is available, the && short-circuits and
		// Wi-Fi is not checked.
		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {   
		     //判斷具體網路狀況
		     if (mobile == null) {
		        if (!wifi.isAvailable()) {
		        	result = false;
		        }else{
		        	result = true;
		        }
		     } else {
		        if (!mobile.isAvailable() && !wifi.isAvailable()) {
		        	result = false;
		        }else{
		        	result = true;
		        } 
		     }
		 }else{
			 result = false;
		 }
		
		//取得isUrlWrong紀錄值，預設為true，網路異常時記為false
		SharedPreferences settings = this.getSharedPreferences("UserDefaultGet", 0);
		// The flag is reread from preferences, so a change made elsewhere in the same file is
		// picked up before it is updated.
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		
		if(result==false){
			//第一次得false，則把isUrlWrong改為false
			if(!isUrlWrong.equals("false")){
				SharedPreferences.Editor PE=settings.edit();
				PE.putString("isUrlWrong", "false");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}else{
			//如果已經處理過為false(網路異常)，則刪除
			if(!isUrlWrong.equals("true")){
				//在網路還原後，刪除是否已判斷過的紀錄值
				SharedPreferences.Editor PE=settings.edit();
				// Removing the key makes the next read return the default "true", which marks the
				// network as back.
				PE.remove("isUrlWrong");
				PE.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		
		isInternetWorking=result;
		
		// Coming back online only hides the error button; the next fetch comes from the retry
		// timer, the button or a user action.
		if(isInternetWorking==true){//網路連線
			if(wrongConnectionErrorButton!=null && wrongConnectionErrorButton.getVisibility()==View.VISIBLE)
				showWrongConnectionWorking();
			Log.e("checkNetworkStatus","連線");		
		}else{//網路連線錯誤
			Log.e("checkNetworkStatus", "網路連線錯誤");
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Header (0), loading (7 is error, 8 loading, 9 empty) status rows do nothing when tapped.
		// Other rows open FocusActivity with the row's name; for invite rows this is the sender's
		// name, not a tag.
		if(sociallists.get(position).kind!=0&&sociallists.get(position).kind!=8&&sociallists.get(position).kind!=7&&sociallists.get(position).kind!=9){
			
			Intent intent = new Intent();
			intent.setClass(this, FocusActivity.class);
			intent.putExtra("FocusText", String.valueOf(sociallists.get(position).name));
			startActivity(intent);
		}
		
	}

	private void showWrongConnectionError(){
		// When the button is already known, it is only shown, enabled again and given its refresh
		// icon. The listener was attached the first time, and showWrongConnectionConnecting
		// disables the button.
		if(wrongConnectionErrorButton!=null){
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			
			Drawable refreshCircleDrawable=getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null,null,refreshCircleDrawable,null);
		}else{
			
			// After showWrongConnectionWorking reset the field to null, the view is found again
			// and a fresh click listener is attached.
			wrongConnectionErrorButton = (Button)findViewById (R.id.wrongConnectionErrorButton);
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			
			Drawable refreshCircleDrawable=getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null,null,refreshCircleDrawable,null);
			//處理重新連線鈕
			wrongConnectionErrorButton.setOnClickListener(new OnClickListener() {
				@Override
			    public void onClick(View v) {
					//顯示連線中並重新取得列表
					showWrongConnectionConnecting();
			    }
			});
		}
		
		wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
		//設定下方間距
		RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton.getLayoutParams();
		// The bottom margin is set to 10, converted by TalmeraHelper.dipToPx, each time the button
		// is shown.
		paramswrongConnectionErrorButton.setMargins(0,0,0,TalmeraHelper.dipToPx(this, 10));
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}
	
	private void showWrongConnectionConnecting(){
		// The icon is removed and the button disabled, so repeated taps cannot start more fetches
		// while this one is in flight.
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		
		wrongConnectionErrorButton.setEnabled(false);
		
		// Posting defers getSocialList until the current click has finished, so the "connecting"
		// label is drawn before the request work starts.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
		    public void run() {	
				
				getSocialList();
			}
		});
	}
	
	//網路還原後的動畫
	private void showWrongConnectionWorking(){
		
		//如果此時按鈕文字不是等於"工作中..."才執行
		if(wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working))==false){

			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
	
			wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
			 
			// Scales x from 1 to 0 and keeps y at 1, pivoting at the horizontal centre and the
			// bottom edge, so over 500 ms the button shrinks sideways toward its middle.
			Animation am = new ScaleAnimation(1,0,1,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1);//1,0,1,1
			am.setDuration(500);
			am.setRepeatCount(0);
		    // With fillAfter false the view would spring back to full width, so the end listener
		    // hides it instead.
		    am.setFillAfter(false);//動畫結束後的狀態是否保持動畫的最後狀態
		    
		    am.setAnimationListener(new AnimationListener(){	       
				@Override
				public void onAnimationEnd(Animation animation) {
	                // 設定結束事件
					wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
					// Nulling the field makes the callers' null checks skip this method until
					// showWrongConnectionError finds the view again.
					wrongConnectionErrorButton=null;
				}
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		    
		    // setAnimation with startNow runs the animation on the next draw without a separate
		    // startAnimation call.
		    wrongConnectionErrorButton.setAnimation(am);
		    am.startNow();
		}
	}
	



	//判斷頁面中是否有資訊，如果有一列為呈現資料，則呼叫showWrongConnectionError()顯示連線錯誤鈕
	//其中要判斷每列裡的kind
	private void checkDataForShowWrongConnectionError(){
		boolean isShowWrongConnection=false;
		if(sociallists.size()>0){
			// Kinds 7, 8 and 9 are status rows (error, loading, empty). Any other first row,
			// including a kind-0 header, counts as data that should stay on screen under the retry
			// button.
			if(sociallists.get(0).getKind()!=7 && sociallists.get(0).getKind()!=8 && sociallists.get(0).getKind()!=9){
				//第一列不是連線錯誤、讀取中或無資料的項目
				
				showWrongConnectionError();
				
				//五秒後自動嘗試重新連線
				// Each failure that reaches this branch schedules one retry in 5000 ms; a retry
				// that fails comes back here, so while data rows are on screen the page keeps
				// retrying every five seconds until a fetch succeeds or the screen is left.
				retryHandler.removeCallbacks(retryRunnable);
				// While paused, no retry is queued; onResume fetches again on its own.
				if (!isOnPause) {
					retryHandler.postDelayed(retryRunnable, 5000);
				}
				
				isShowWrongConnection=true;
			}
		}
		
		if(isShowWrongConnection==false){
			//把第一列換為連線錯誤的項目
			if(sociallists.size()>0)
				sociallists.remove(0);
			
			SocialList SocialItem = new SocialList();
			SocialItem.setKind(7);
			SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
			sociallists.add(SocialItem);
			
			socialAddFocusAdapter.notifyDataSetChanged();
		}
	}
	
	
	//重新連線鈕：重置isUrlWrong，把第一列換為讀取中，再重新取得列表
	public void socialTryAgainNetButton(){
		
		// The flag is read and then cleared, so it ends as the default "true", the same as after
		// the network comes back in checkNetworkStatus.
		final SharedPreferences settings = this.getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		//刪除是否已判斷過的紀錄值
		SharedPreferences.Editor PE=settings.edit();
		PE.remove("isUrlWrong");
		PE.commit();
		isUrlWrong = settings.getString("isUrlWrong", "true");
	
		SocialList SocialItem = new SocialList();
		SocialItem.setKind(8);
		SocialItem.setName(getString(R.string.Title_Loading));
		// The first row is removed and a loading row appended at the end; when the list held only
		// the error row, the loading row is all that remains.
		sociallists.remove(0);
		sociallists.add(SocialItem);
		
		socialAddFocusAdapter.notifyDataSetChanged();
		
		// Posting lets the adapter redraw with the loading row before getSocialList runs on the
		// main thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
		    public void run() {	
				getSocialList();
			}
		});
		
	}
	
	//更新指定位置view中按鈕的可否點選選項
	private void updateViewButtonEnabled(int index,int ButtonId,boolean state){
        //得到第一個可視item的位置
        int VisiblePosition = socialListView.getFirstVisiblePosition();
        //得到要更新的item的view
        View v = socialListView.getChildAt(index -VisiblePosition);
        // The index is converted to a visible-child position: row 12 with row 10 first on screen
        // is child 2. Rows off screen give null and nothing changes; a missing button id is
        // ignored too.
        if (v != null) {
                Button enabledButton = (Button) v.findViewById(ButtonId);
                if(enabledButton!=null)
                	enabledButton.setEnabled(state);
        }
	}
}
