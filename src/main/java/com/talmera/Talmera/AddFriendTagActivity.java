/*
 * Shows the tags the signed-in user follows as a packed grid of toggle buttons, and lists the
 * people shared by every chosen tag, grouped by how they relate to the user. Each resume posts the
 * stored user id and token to the server. getTagFriendListResult then replaces fromArrayList and
 * objectArrayList, and reloadFriendView redraws the tags. SearchSocialList intersects the chosen
 * tags' member ids and filters by the search box, and ShowSectionCount refills sociallists for the
 * adapter. Invite, agree and retake requests run on AsyncTasks; their result handlers change one
 * person's related_type locally and filter again. A broadcast receiver keeps isInternetWorking and
 * the stored isUrlWrong flag in step with connectivity.
 */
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
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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
 * Implements OnItemClickListener so that tapping a person row opens that user's profile; the
 * filtering in onItemClick decides which row kinds react.
 */
public class AddFriendTagActivity extends Activity implements OnItemClickListener {

	/**
	 * The view fields below are bound once in onCreate and are not looked up again, except where a
	 * handler fetches a view by id locally.
	 */
	TextView addFriendTagTextView;
	HorizontalScrollView addFriendTagHorizontalScrollView;
	RelativeLayout addFriendTagHorizontalScrollViewContentRelativeLayout;
	
	TextView addFriendTagControlTextView;
	LinearLayout addFriendTagHaveLinearLayout;
	ListView socialListView;
	
	/**
	 * The adapter is built over the sociallists instance, so changes show only after
	 * notifyDataSetChanged is called on it.
	 */
	public AddFriendTagListAdapter addFriendTagListAdapter;
	
	/**
	 * Rows for the list view. This list is assigned once in onCreate and then cleared and refilled
	 * in place, so the adapter keeps reading the same instance.
	 */
	public List<SocialList> sociallists;
	
	RelativeLayout addFriendTagNewRelativeLayout;
	
	private Button actionbarBackButton;
    private Button actionbarButton;
    
	EditText searchEditText;
    ImageButton cancelSearchImageButton;
    ImageButton searchImageButton;
    
    /**
     * Read from the "UserDefaultGet" preferences in onCreate and sent as user_id with every
     * request; an empty string when the key is missing.
     */
    private String defaultUserId;
    /**
     * Sent as the code parameter of every request, next to the user id; also an empty string when
     * the preference is missing.
     */
    private String defaultTokenCode;
    /**
     * Holds "false" once checkNetworkStatus has seen no usable network, and "true" after it sees
     * one again. Only checkNetworkStatus assigns it, and the error branches only read it.
     */
    public String isUrlWrong;
    
    /**
     * Filled from the package's versionName in onCreate; it stays null if the package lookup
     * throws.
     */
    private String version;
    
    /**
     * The three lists are filled by SearchSocialList with the people maps whose related_type is
     * "0", "2" and "3" respectively. inviteFriend, retakeFriend and agreeFriend index into these
     * lists by position.
     */
    ArrayList socialNewSearchArrayList;
	ArrayList socialMyAskSearchArrayList;
	ArrayList socialOtherAskSearchArrayList;
        
    /**
     * String forms of indexes into fromArrayList, in the order the tags were tapped. Tapping a tag
     * adds or removes its index, and after a reload the indexes are matched again by tag_text.
     */
    ArrayList chooseFromArray = new ArrayList();
    /**
     * Tag entries from the server's from_array. Each is a JSONObject with at least tag_text and a
     * from_content_array of member user ids.
     */
    ArrayList fromArrayList = new ArrayList();
    /**
     * People entries from the server's object_array, as JSONObjects read for user_id, name_last,
     * name_first, headphoto_src and related_type. The result handlers replace single entries in
     * place.
     */
    ArrayList objectArrayList = new ArrayList();
          
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Set in onPause and cleared in onResume and onRestart. The AsyncTask callbacks check it on
	 * the UI thread before touching views or showing dialogs.
	 */
	volatile boolean isOnPause = false;
	private boolean isOnDiaLog = false;
	
	/**
	 * Starts true, so the first request from onResume goes out before the receiver has reported
	 * any network state.
	 */
	public boolean isInternetWorking = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The action bar is set up after super.onCreate and before setContentView. Its views are
		// then found through the activity, alongside the content views.
		super.onCreate(savedInstanceState);
		
		//創造ActionBar
		getActionBar().setDisplayOptions(
    	        ActionBar.DISPLAY_SHOW_CUSTOM);
    	// Only the custom view is shown, so the title and both buttons come from
    	// R.layout.actionbar rather than from a menu.
    	getActionBar().setCustomView(R.layout.actionbar);
		
		setContentView(R.layout.activity_add_friend_tag);
		
		//設定ActionBar標題
    	TextView actionbarTextView = (TextView) this.findViewById(R.id.actionbarTextView);
        actionbarTextView.setText(this.getString(R.string.Title_Plus_Hobby));
         
        //設定ActionBar左鍵
        this.actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton); 
        // The back button is made visible here; its handler below simply finishes the activity.
        this.actionbarBackButton.setVisibility(View.VISIBLE);
        //為ActionBar左鍵設定監聽
        actionbarBackButton.setOnClickListener(new OnClickListener(){
   	        public void onClick(View v){
   	        	// Leaving discards chooseFromArray and the search text; nothing on this screen is
   	        	// saved before finish.
   	        	finish();
   	        }
   	    });
        
		//設定ActionBar右鍵
		this.actionbarButton = (Button)findViewById(R.id.actionbarButton); 
		// The right button is labelled as a completion button, but it behaves exactly like the
		// back button and just finishes.
		actionbarButton.setText(this.getString(R.string.Button_Completed));
		//為ActionBar右鍵設定監聽
		this.actionbarButton.setOnClickListener(new OnClickListener(){
  	        public void onClick(View v){
  	        	finish();
  	        }
  	    });
		this.actionbarButton.setEnabled(true);
		
		// Mode 0 is private access. A missing UserId or TokenCode becomes an empty string, which
		// is still concatenated into later request bodies.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet",0);
        defaultUserId = settings.getString("UserId","");
        defaultTokenCode = settings.getString("TokenCode","");
    	
    	// versionName is looked up here for the field. getTagFriendList reads it again into a
    	// local of its own before building the request.
    	try {
	    	PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
	    	version = pinfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
		
		// Reset on every create so that the first getTagFriendList call in onResume takes the
		// network branch.
		isInternetWorking = true;
    	
    	isOnDiaLog = false;
		
		addFriendTagHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.addFriendTagHorizontalScrollView); 
		addFriendTagHorizontalScrollViewContentRelativeLayout = (RelativeLayout)findViewById(R.id.addFriendTagHorizontalScrollViewContentRelativeLayout);
		
		// The control text first shows the choose-a-tag hint; SearchSocialList later replaces it
		// with a summary of the chosen tags.
		addFriendTagControlTextView = (TextView)findViewById(R.id.addFriendTagControlTextView);
		addFriendTagControlTextView.setText(this.getString(R.string.Notice_Choose_tag_to_find_the_common_friends_from_tag));
		addFriendTagNewRelativeLayout = (RelativeLayout)findViewById(R.id.addFriendTagNewRelativeLayout);
		// Until the first reload, the new-tag area is visible and the tag grid is invisible;
		// reloadFriendView swaps the two.
		addFriendTagNewRelativeLayout.setVisibility(View.VISIBLE);
		
		addFriendTagTextView = (TextView)findViewById(R.id.addFriendTagTextView);
		addFriendTagHaveLinearLayout = (LinearLayout)findViewById(R.id.addFriendTagHaveLinearLayout); 
		addFriendTagHaveLinearLayout.setVisibility(View.INVISIBLE);
		
		this.searchEditText = (EditText)this.findViewById(R.id.searchEditText);
        this.cancelSearchImageButton = (ImageButton)this.findViewById(R.id.cancelSearchImageButton);
        this.searchImageButton = (ImageButton)this.findViewById(R.id.searchImageButton);
        
        // The search button works as a toggle. When the field has focus it hides the keyboard,
        // drops focus and runs the search. Otherwise it brings up the keyboard and focuses the
        // field, and no search runs.
        this.searchImageButton.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		if(searchEditText.isFocused()) {
        			
        			InputMethodManager imm = (InputMethodManager)getSystemService(
        				      Context.INPUT_METHOD_SERVICE);
        			// The soft keyboard is hidden only when the input method reports it is
        			// accepting text, so a press with no keyboard up only clears focus.
        			if (imm.isAcceptingText()) {
        				// This local shadows the field of the same name but looks up the same view
        				// id, so both refer to one EditText.
        				EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
        				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        	    	}
        			
        			searchEditText.clearFocus();
        			
        			// The cancel button is visible only while the field holds text; the same rule
        			// is applied in afterTextChanged.
        			if (searchEditText.length() == 0) {
            			cancelSearchImageButton.setVisibility(View.INVISIBLE);
            		} else {
            			cancelSearchImageButton.setVisibility(View.VISIBLE);
            		}
        			
        			// The search runs after focus is cleared, so the trim inside SearchSocialList
        			// rewrites the text of a field that is no longer being edited.
        			SearchSocialList();
        			
        		} else {
        			InputMethodManager imm = (InputMethodManager) getSystemService(
  				      Context.INPUT_METHOD_SERVICE);
  				    // SHOW_FORCED is used only when no keyboard is up, so pressing the button
  				    // again does not toggle an open keyboard closed.
  				    if (!imm.isAcceptingText()) {
  				        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  				    }
  				    
        			searchEditText.requestFocus();
        		}
            }});
        
        this.cancelSearchImageButton.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		// Clearing the text fires afterTextChanged, which already hides the cancel button;
        		// the explicit hide below gives the same result.
        		searchEditText.setText("");
        		
        		InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
						EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			    	}
					
        		searchEditText.clearFocus();
        		
        		cancelSearchImageButton.setVisibility(View.INVISIBLE);
        		// Searching with an empty field lists every person in the chosen tags'
        		// intersection, without any name filter.
        		SearchSocialList();
            }});
		
        //當文字內容有更動時
        this.searchEditText.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
         
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
         
            // Only afterTextChanged reacts to edits. Typing shows or hides the cancel button but
            // does not search, so results change only on a search action or a button press.
            public void afterTextChanged(Editable arg0) {
            	if (arg0.length() == 0) {
        			cancelSearchImageButton.setVisibility(View.INVISIBLE);
        		} else {
        			cancelSearchImageButton.setVisibility(View.VISIBLE);
        		}
            }
        });
        //當按下搜索時
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action hides the keyboard and runs SearchSocialList.
                // Every other action falls through, and returning true consumes it too.
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                	InputMethodManager imm = (InputMethodManager)getSystemService(
                		      Context.INPUT_METHOD_SERVICE);
                	if (imm.isAcceptingText()) {
        				EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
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
		
		// The activity itself handles row taps; see onItemClick for which row kinds open a
		// profile.
		socialListView = (ListView)findViewById(R.id.socialListView); 
		socialListView.setOnItemClickListener(this);
        sociallists = new ArrayList<SocialList>();
        SocialList SocialItem = new SocialList();
        // Kind 8 marks the placeholder loading row. onItemClick ignores it, and ShowSectionCount
        // clears it on the first result.
        SocialItem.setKind(8);
        SocialItem.setName(this.getString(R.string.Title_Loading));
        sociallists.add(SocialItem);
		addFriendTagListAdapter = new AddFriendTagListAdapter(AddFriendTagActivity.this, sociallists);
		socialListView.setAdapter(addFriendTagListAdapter);
		
		// Created empty here so that SearchSocialList can clear them before any data has arrived.
		socialNewSearchArrayList = new ArrayList();
		socialMyAskSearchArrayList = new ArrayList();
		socialOtherAskSearchArrayList = new ArrayList();
		
		// The root content view is watched on every layout pass to guess whether the soft keyboard
		// is covering part of the window.
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		    	RelativeLayout addFriendTagTopRelativeLayout = (RelativeLayout)findViewById(R.id.addFriendTagTopRelativeLayout); 
		    	Rect r = new Rect();
		        //r will be populated with the coordinates of your view that area still visible.
		        activityRootView.getWindowVisibleDisplayFrame(r);

		        // heightDiff is the root height minus the visible frame height. For example, a
		        // root of 1920 px with a visible frame of 1100 px gives 820, which is over 400, so
		        // the top area is hidden while the keyboard is up.
		        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
		        if (heightDiff > 400) { // if more than 400 pixels, its probably a keyboard...
		            addFriendTagTopRelativeLayout.setVisibility(View.GONE);
		        } else {
		        	addFriendTagTopRelativeLayout.setVisibility(View.VISIBLE);
		        }
		    }
		});
	}

	/**
	 * R.menu.none is inflated, so whatever items it holds are the only options; the handler below
	 * only special-cases action_settings.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}

	@Override
	// Handle action bar item clicks here.
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// action_settings is consumed and does nothing else; other ids go to the base class.
		if (id == R.id.action_settings) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * isOnPause keeps late responses from touching the UI. It is cleared in onResume and in
	 * onRestart.
	 */
	@Override
	protected void onPause() {
		// This unregisters the receiver created in the matching onResume. Both calls must stay
		// paired, or the second unregister of the same receiver would throw.
		unregisterReceiver(internetStateReceiver);
		
		// Set before super.onPause. A task that finishes while paused then drops its result
		// instead of updating hidden views.
		isOnPause = true;
        
		super.onPause();
	}
	
	/**
	 * The receiver is registered here and unregistered in onPause, so the two calls stay paired
	 * and each resume makes a new receiver. The actions are sticky broadcasts, so
	 * registering delivers the current state and triggers checkNetworkStatus soon after.
	 */
	@Override
    protected void onResume() {
		
    	//使用廣播接收是否聯網狀態改變
    	IntentFilter filters=new IntentFilter();
        // Wi-Fi state, Wi-Fi network state and general connectivity changes all lead to the same
        // checkNetworkStatus call.
        filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        internetStateReceiver=new internetStateMonitorReceiver();
        this.registerReceiver(internetStateReceiver, filters);
    	
    	// The cast relies on the application class being Talmera. The controller id and name
    	// record that this screen is in front.
    	Talmera globalVariable = (Talmera) getApplicationContext(); 
    	globalVariable.setControllerId("0");
        globalVariable.setControllerName("addFriendTag");
		
        isOnPause = false;
        
        // The list is fetched again on each resume, so returning from a profile or another screen
        // reloads the tags and people.
        getTagFriendList();
		
		super.onResume();
	}
	
	@Override
	protected void onRestart() {

		// Cleared here as well as in onResume, so the flag is already false before onStart and
		// onResume run after a restart.
		isOnPause = false;
        
		super.onRestart();
	}
	
	/**
	 * Rebuilds the tag grid from fromArrayList and the current chooseFromArray, then calls
	 * SearchSocialList to refresh the people list. When there are no tags it shows the empty state
	 * instead. It runs after each server result and after each tag tap.
	 */
	private void reloadFriendView() {
		addFriendTagNewRelativeLayout.setVisibility(View.INVISIBLE);
		addFriendTagHaveLinearLayout.setVisibility(View.VISIBLE);
		
		// When fromArrayList is empty, the else branch shows the retry notice and the kind 9 "no
		// one" row; no tag views are built.
		if (fromArrayList.size() > 0) {
			// Every tag view is removed and inflated again on each call, so the click listeners
			// and enabled state always start fresh.
			addFriendTagHorizontalScrollViewContentRelativeLayout.removeAllViews();
			addFriendTagHorizontalScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);
			
			// The scroll view's measured height sets the sizes, so the view must already be laid
			// out for the results to be usable.
			int addFriendTagHorizontalScrollViewHeight = addFriendTagHorizontalScrollView.getHeight();
			int addFriendTagHorizontalScrollViewTagSpace = (TalmeraHelper.dipToPx(AddFriendTagActivity.this, 55));
			int addFriendTagHorizontalScrollViewTagHeightCount = 0;
			double addFriendTagHorizontalScrollViewTagFont = TalmeraHelper.spToPx(AddFriendTagActivity.this, 18);
			// Tag height (the space) depends on how many tags there are. With one tag it fills the
			// usable height; with 2 to 5 it is the usable height divided by the count; with 6 or
			// more it is a fifth of the height. Usable height is the view height minus
			// dipToPx(20). For example, 260 usable px with 3 tags gives 86 px per row.
			if (fromArrayList.size() == 1) {
				addFriendTagHorizontalScrollViewTagSpace = addFriendTagHorizontalScrollViewHeight - TalmeraHelper.dipToPx(AddFriendTagActivity.this, 20);
				// The font size is derived from the space: space/10 for a single tag, /8 for two
				// to five, and /6 otherwise. That value goes through px2dip and then
				// TalmeraHelper.spToPx.
				addFriendTagHorizontalScrollViewTagFont = TalmeraHelper.spToPx(AddFriendTagActivity.this, px2dip(AddFriendTagActivity.this, addFriendTagHorizontalScrollViewTagSpace/10));
			} else if (fromArrayList.size() > 1 && fromArrayList.size() < 6) {
				addFriendTagHorizontalScrollViewTagSpace = (addFriendTagHorizontalScrollViewHeight - TalmeraHelper.dipToPx(AddFriendTagActivity.this, 20))/fromArrayList.size();
				addFriendTagHorizontalScrollViewTagFont = TalmeraHelper.spToPx(AddFriendTagActivity.this, px2dip(AddFriendTagActivity.this, addFriendTagHorizontalScrollViewTagSpace/8));
			} else {
				addFriendTagHorizontalScrollViewTagSpace = (addFriendTagHorizontalScrollViewHeight - TalmeraHelper.dipToPx(AddFriendTagActivity.this, 20))/5;
				addFriendTagHorizontalScrollViewTagFont = TalmeraHelper.spToPx(AddFriendTagActivity.this, px2dip(AddFriendTagActivity.this, addFriendTagHorizontalScrollViewTagSpace/6));
			}
			// The row count is usable height divided by the space. For example, 260/86 gives 3
			// rows, and with 6 or more tags it is 5 rows, so extra tags extend rows sideways.
			addFriendTagHorizontalScrollViewTagHeightCount = (addFriendTagHorizontalScrollViewHeight - TalmeraHelper.dipToPx(AddFriendTagActivity.this, 20))/addFriendTagHorizontalScrollViewTagSpace;
			
			// Each entry is the current right edge of one row, stored as a decimal string and
			// starting at "0".
			ArrayList addFriendTagHorizontalScrollViewHorizontalXArray = new ArrayList();
			for (int i = 0; i < addFriendTagHorizontalScrollViewTagHeightCount; i++) {
				addFriendTagHorizontalScrollViewHorizontalXArray.add("0");
			}
			int addFriendTagHorizontalScrollViewWidth = 0;
			
			for (int i = 0; i < fromArrayList.size(); i++) {
				Map singleFromArrayItem = new HashMap();
				try {
					// If toMap throws, the empty map stays, and reading tag_text from it fails on
					// the next line.
					singleFromArrayItem = JsonHelper.toMap((JSONObject)fromArrayList.get(i));
				} catch (JSONException e1) {
				}
				
				String name = singleFromArrayItem.get("tag_text").toString();
				
				String singelChooseFromArrayString = String.valueOf(i);
				// The measured text width gets dipToPx(35) added for padding and the check mark.
				// It is then kept between one space (so short tags are at least round) and the
				// scroll view width minus dipToPx(30).
				int singleTagWidth = measureTagButtonWidth(this, name, (int)addFriendTagHorizontalScrollViewTagFont, addFriendTagHorizontalScrollViewTagSpace);
				singleTagWidth = singleTagWidth + TalmeraHelper.dipToPx(AddFriendTagActivity.this, 35);
				
				if (singleTagWidth < addFriendTagHorizontalScrollViewTagSpace) {
					singleTagWidth = addFriendTagHorizontalScrollViewTagSpace;
				} else if (singleTagWidth > addFriendTagHorizontalScrollView.getWidth() - TalmeraHelper.dipToPx(AddFriendTagActivity.this, 30)) {
					singleTagWidth = addFriendTagHorizontalScrollView.getWidth() - TalmeraHelper.dipToPx(AddFriendTagActivity.this, 30);
				}
				
				int addFriendTagHorizontalScrollViewVerticalIndex = 0;
				int nowMinAddFriendTagScrollViewHorizontalX = 0;
				// Finds the row whose right edge is smallest; the first such row wins a tie. For
				// example, with edges [120, 100, 100] the tag goes to row 1 at x = 100.
				for (int addFriendTagHorizontalScrollViewHorizontalXArrayIndex=0; addFriendTagHorizontalScrollViewHorizontalXArrayIndex<addFriendTagHorizontalScrollViewHorizontalXArray.size(); addFriendTagHorizontalScrollViewHorizontalXArrayIndex++) {
					
					String singleAddFriendTagScrollViewHorizontalXString = addFriendTagHorizontalScrollViewHorizontalXArray.get(addFriendTagHorizontalScrollViewHorizontalXArrayIndex).toString();
					int singleAddFriendTagScrollViewHorizontalX = Integer.valueOf(singleAddFriendTagScrollViewHorizontalXString).intValue();
					
					if (addFriendTagHorizontalScrollViewHorizontalXArrayIndex == 0) {
						nowMinAddFriendTagScrollViewHorizontalX = singleAddFriendTagScrollViewHorizontalX;
						addFriendTagHorizontalScrollViewVerticalIndex = addFriendTagHorizontalScrollViewHorizontalXArrayIndex;
					} else {
						if (nowMinAddFriendTagScrollViewHorizontalX > singleAddFriendTagScrollViewHorizontalX) {
							nowMinAddFriendTagScrollViewHorizontalX = singleAddFriendTagScrollViewHorizontalX;
							addFriendTagHorizontalScrollViewVerticalIndex = addFriendTagHorizontalScrollViewHorizontalXArrayIndex;
						}
					}
				}
				
				String newAddFriendTagScrollViewHorizontalXString = addFriendTagHorizontalScrollViewHorizontalXArray.get(addFriendTagHorizontalScrollViewVerticalIndex).toString();
				int newAddFriendTagScrollViewHorizontalX = Integer.valueOf(newAddFriendTagScrollViewHorizontalXString).intValue();
				// The chosen row's edge moves right by the tag's width. For example, a 90 px tag
				// in a row at 100 leaves the edge at 190 for the next tag placed there.
				newAddFriendTagScrollViewHorizontalX = newAddFriendTagScrollViewHorizontalX + singleTagWidth;
				newAddFriendTagScrollViewHorizontalXString = String.valueOf(newAddFriendTagScrollViewHorizontalX);
				addFriendTagHorizontalScrollViewHorizontalXArray.set(addFriendTagHorizontalScrollViewVerticalIndex, newAddFriendTagScrollViewHorizontalXString);
				
				// Tracks the widest row reached so far, in pixels.
				if (addFriendTagHorizontalScrollViewWidth < newAddFriendTagScrollViewHorizontalX) {
					addFriendTagHorizontalScrollViewWidth = newAddFriendTagScrollViewHorizontalX;
				}
				
				LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);		
				// Inflated with the container as parent but not attached, so getLayoutParams
				// returns RelativeLayout params that can be edited before addView.
				View objectitemSelectorHeadphotoLinearLayout = inflater.inflate(R.layout.objectitem_selector_tag, addFriendTagHorizontalScrollViewContentRelativeLayout, false);
				addFriendTagHorizontalScrollViewContentRelativeLayout.addView(objectitemSelectorHeadphotoLinearLayout);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) objectitemSelectorHeadphotoLinearLayout.getLayoutParams();
				params.width = singleTagWidth;
				params.height = addFriendTagHorizontalScrollViewTagSpace;
				// Each tag is placed absolutely. The left margin is the row's edge before this
				// tag, and the top margin is the row index times the space.
				params.leftMargin = nowMinAddFriendTagScrollViewHorizontalX;
				params.topMargin = addFriendTagHorizontalScrollViewVerticalIndex*addFriendTagHorizontalScrollViewTagSpace;
				objectitemSelectorHeadphotoLinearLayout.setLayoutParams(params);
				
				TextView tagTextView = (TextView)objectitemSelectorHeadphotoLinearLayout.findViewById(R.id.tagTextView);
				// The tag carries its index in fromArrayList; the click handler turns it into the
				// same string form that chooseFromArray stores.
				tagTextView.setTag(Integer.valueOf(i));
				// The font is computed in pixels. setTextSize(float) takes sp, so it is converted
				// with pixelsToSp to keep the on-screen size.
				tagTextView.setTextSize(pixelsToSp(this, (float) addFriendTagHorizontalScrollViewTagFont));
				tagTextView.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0) {
						
						// The tapped view is disabled at once so a second tap cannot toggle twice.
						// The rebuild below replaces it with a new, enabled view.
						arg0.setEnabled(false);
						String singelChooseFromArrayString = String.valueOf(arg0.getTag());
						// Tapping a chosen tag removes it; tapping another appends it. The order
						// of chooseFromArray is tap order, and the summary text and intersection
						// follow that order.
						if (chooseFromArray.contains(singelChooseFromArrayString)) {
							chooseFromArray.remove(singelChooseFromArrayString);
						} else {
							chooseFromArray.add(singelChooseFromArrayString);
						}
		        		reloadFriendView();
		   		     }
		   	 	});
				RelativeLayout.LayoutParams tagTextViewParams = (RelativeLayout.LayoutParams) tagTextView.getLayoutParams();  
				tagTextViewParams.width = singleTagWidth;
				tagTextViewParams.height = addFriendTagHorizontalScrollViewTagSpace;
				tagTextView.setLayoutParams(tagTextViewParams);
				tagTextView.setText(name);
				
				ImageView headphotoSelectorImageView = (ImageView)objectitemSelectorHeadphotoLinearLayout.findViewById(R.id.headphotoSelectorImageView);
		    	
				// The check mark is a third of the space and sits a tenth of the space from the
				// bottom-right corner. For example, with a space of 90 and a width of 150 it is 30
				// px square, at left 111 and top 51.
				int selectImageViewSize = addFriendTagHorizontalScrollViewTagSpace/3;
				int selectImageViewPadding = addFriendTagHorizontalScrollViewTagSpace/10;
		    	RelativeLayout.LayoutParams headphotoSelectorImageViewParams = (RelativeLayout.LayoutParams) headphotoSelectorImageView.getLayoutParams();  
		    	headphotoSelectorImageViewParams.width = selectImageViewSize;  
		    	headphotoSelectorImageViewParams.height = selectImageViewSize; 
		    	headphotoSelectorImageViewParams.leftMargin = singleTagWidth - selectImageViewSize - selectImageViewPadding;
		    	headphotoSelectorImageViewParams.topMargin = addFriendTagHorizontalScrollViewTagSpace - selectImageViewSize - selectImageViewPadding;
		    	headphotoSelectorImageView.setLayoutParams(headphotoSelectorImageViewParams);
		    	
		    	
		    	
		    	// A chosen tag gets a stroke in helpRedButtonColor and the selected check image;
		    	// an unchosen one gets darkWhiteColor and the plain image.
		    	if (chooseFromArray.contains(singelChooseFromArrayString)) {
		    		GradientDrawable gd = new GradientDrawable();
		    	    gd.setColor(getResources().getColor(R.color.white)); // Changes this drawbale to use a single color instead of a gradient
		    	    // A corner radius of half the height turns every tag into a pill, whatever its
		    	    // width.
		    	    gd.setCornerRadius(addFriendTagHorizontalScrollViewTagSpace/2);
		    	    
		    	    // The stroke widens with the tag height: dipToPx(3) above 140 px, dipToPx(2)
		    	    // above 70 px, and dipToPx(1) otherwise. The unchosen style uses the same
		    	    // thresholds.
		    	    if (addFriendTagHorizontalScrollViewTagSpace > 140) {
		    	    	gd.setStroke(TalmeraHelper.dipToPx(AddFriendTagActivity.this, 3), getResources().getColor(R.color.helpRedButtonColor));
		    	    } else if (addFriendTagHorizontalScrollViewTagSpace > 70) {
		    	    	gd.setStroke(TalmeraHelper.dipToPx(AddFriendTagActivity.this, 2), getResources().getColor(R.color.helpRedButtonColor));
		    	    } else {
		    	    	gd.setStroke(TalmeraHelper.dipToPx(AddFriendTagActivity.this, 1), getResources().getColor(R.color.helpRedButtonColor));
		    	    }
		              
		    	    
		    		tagTextView.setBackgroundDrawable(gd);
		    		
		    		
		    		// Tags taller than 70 px use the _50 variant of the check image; smaller tags
		    		// use the base one.
		    		if (addFriendTagHorizontalScrollViewTagSpace > 70) {
		    			headphotoSelectorImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.background_is_select_50));
		    		} else {
		    			headphotoSelectorImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.background_is_select));
		    		}
		        } else {
		        	GradientDrawable gd = new GradientDrawable();
		    	    gd.setColor(getResources().getColor(R.color.white)); // Changes this drawbale to use a single color instead of a gradient
		    	    gd.setCornerRadius(addFriendTagHorizontalScrollViewTagSpace/2);
		    	    
		    	    if (addFriendTagHorizontalScrollViewTagSpace > 140) {
		    	    	gd.setStroke(TalmeraHelper.dipToPx(AddFriendTagActivity.this, 3), getResources().getColor(R.color.darkWhiteColor));
		    	    } else if (addFriendTagHorizontalScrollViewTagSpace > 70) {
		    	    	gd.setStroke(TalmeraHelper.dipToPx(AddFriendTagActivity.this, 2), getResources().getColor(R.color.darkWhiteColor));
		    	    } else {
		    	    	gd.setStroke(TalmeraHelper.dipToPx(AddFriendTagActivity.this, 1), getResources().getColor(R.color.darkWhiteColor));
		    	    }
		              
		    	    
		    		tagTextView.setBackgroundDrawable(gd);
		    		
		    		
		    		if (addFriendTagHorizontalScrollViewTagSpace > 70) {
		    			headphotoSelectorImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.background_select_50));
		    		} else {
		    			headphotoSelectorImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.background_select));
		    		}
		        }
			}
			
			// Runs after the grid is rebuilt, so the people list and summary text always match the
			// selection just drawn.
			SearchSocialList();
		} else {
			addFriendTagControlTextView.setText(this.getString(R.string.Notice_Please_try_again_later));
			RelativeLayout noNewRelativeLayout = (RelativeLayout)findViewById(R.id.noNewRelativeLayout);
			noNewRelativeLayout.setVisibility(View.VISIBLE);
			// The placeholder loading row is replaced by a single kind 9 row; the adapter is told
			// about the change right away.
			sociallists.clear();
	        SocialList SocialItem = new SocialList();
	        SocialItem.setKind(9);
	        SocialItem.setName(this.getString(R.string.Notice_Oops__All_object_fans_invite));
	        sociallists.add(SocialItem);
	        addFriendTagListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds the summary text, intersects the chosen tags' member ids, filters people by that set
	 * and by the search text, and sorts the results into three lists by related_type. It ends with
	 * ShowSectionCount.
	 */
	private void SearchSocialList() {
		socialNewSearchArrayList.clear();
		socialMyAskSearchArrayList.clear();
		socialOtherAskSearchArrayList.clear();
		
		addFriendTagControlTextView.setText(this.getString(R.string.Notice_Choose_tag_to_find_the_common_friends_from_tag));
		String addFriendTagFirstString = "";
		String addFriendTagSecondString = "";
		String addFriendTagOtherString = "";
		
		// Only the first two chosen tags are named. For example, with four chosen tags the text is
		// the first name, Notice__and_ with the second, Notice__and_other___ with 2, and then
		// Notice__s_common_fan. With one tag it uses Notice__s_fan.
		if (chooseFromArray.size() > 0) {
			// chooseFromArray stores strings, so each entry is parsed back to an index into
			// fromArrayList.
			int fromArrayIndex = Integer.valueOf(chooseFromArray.get(0).toString()).intValue();
			Map singleFromArrayItem = new HashMap();
			try {
				singleFromArrayItem = JsonHelper.toMap((JSONObject)fromArrayList.get(fromArrayIndex));
			} catch (JSONException e) {
			}
			String name = singleFromArrayItem.get("tag_text").toString();
			addFriendTagFirstString = name;
		}
		if (chooseFromArray.size() > 1) {
			int fromArrayIndex = Integer.valueOf(chooseFromArray.get(1).toString()).intValue();
			Map singleFromArrayItem = new HashMap();
			try {
				singleFromArrayItem = JsonHelper.toMap((JSONObject)fromArrayList.get(fromArrayIndex));
			} catch (JSONException e) {
			}
			String name = singleFromArrayItem.get("tag_text").toString();
			addFriendTagSecondString = this.getString(R.string.Notice__and_) + name;
		}
    	if (chooseFromArray.size() > 2) {
    		addFriendTagOtherString = this.getString(R.string.Notice__and_other___, String.valueOf(chooseFromArray.size() - 2), this.getString(R.string.Button_focus));
		}
    	if (chooseFromArray.size() == 1) {
    		String addFriendTagString = 
    				addFriendTagFirstString + 
					this.getString(R.string.Notice__s_fan);
    		addFriendTagControlTextView.setText(addFriendTagString);
    	} else if (chooseFromArray.size() > 1) {
    		String addFriendTagString = 
    				addFriendTagFirstString + addFriendTagSecondString + addFriendTagOtherString + 
					this.getString(R.string.Notice__s_common_fan);
    		addFriendTagControlTextView.setText(addFriendTagString);
    	}
    	
    	// Intersection of the member lists, in tap order. For example, if tag A holds [5, 7, 9]
    	// and tag B holds [7, 9, 11], the set is [5, 7, 9] after A and [7, 9] after B. With no
    	// chosen tag it stays empty, so no one matches.
    	ArrayList allFromContentArray = new ArrayList();
    	boolean isFirst = true;
    	for(Object objectChooseFromArrayItem : chooseFromArray) {
			
	    	String singleChooseFromArrayItem = objectChooseFromArrayItem.toString();
    		ArrayList checkThisFromContentArray = new ArrayList();
    		
    		int fromArrayIndex = Integer.valueOf(singleChooseFromArrayItem).intValue();
			Map<String, Object> singleFromArrayItem = new HashMap<String, Object>();
			try {
				singleFromArrayItem = JsonHelper.toMap((JSONObject)fromArrayList.get(fromArrayIndex));
			} catch (JSONException e) {
			}
			// The cast expects JsonHelper.toMap to turn from_content_array into an ArrayList. Its
			// entries are compared as strings.
			ArrayList fromContentArray = (ArrayList)singleFromArrayItem.get("from_content_array");
	    	
	    	for(Object objectFromContentArrayItem : fromContentArray) {
	    		
	    		String singleFromContentArray = objectFromContentArrayItem.toString();
	    		// The first tag seeds the set. Each later tag keeps only ids already present, so a
	    		// duplicate within one tag's list stays duplicated.
	    		if (isFirst) {
	    			checkThisFromContentArray.add(singleFromContentArray);
	    		} else {
	    			if (allFromContentArray.contains(singleFromContentArray)) {
	    				checkThisFromContentArray.add(singleFromContentArray);
	    			}
	    		}
	    	}
	    	
	    	allFromContentArray = checkThisFromContentArray;
	    	isFirst = false;
		}
    	
    	EditText searchEditText = (EditText)this.findViewById(R.id.searchEditText);
		// Trimming writes back into the field, which fires afterTextChanged. A field of only
		// spaces therefore becomes empty and lists everyone.
		searchEditText.setText(searchEditText.getText().toString().trim());
		String searchString = searchEditText.getText().toString();
        // A name matches when the name built by TalmeraHelper.checkName contains the search text,
        // ignoring case.
        if (searchString.length() > 0) {
        	for(Object objectItem : objectArrayList) {
    			
    			Map singleObjectArrayItem = new HashMap();
    			try {
    				singleObjectArrayItem = JsonHelper.toMap((JSONObject)objectItem);
    			} catch (JSONException e) {
    			}
    			
    			String checkString = TalmeraHelper.checkName(AddFriendTagActivity.this, singleObjectArrayItem.get("name_last").toString() , singleObjectArrayItem.get("name_first").toString());
                if (checkString.toLowerCase().indexOf(searchString.toLowerCase()) > -1) {
                	if (allFromContentArray.contains(singleObjectArrayItem.get("user_id").toString())) {
	            		// Only related_type "0", "2" and "3" are listed. People with any other
	            		// value, including "1" after an accepted request, match but appear in no
	            		// list.
	            		if (singleObjectArrayItem.get("related_type").toString().equals("0")) {
	                		socialNewSearchArrayList.add(singleObjectArrayItem);
	                	} else if (singleObjectArrayItem.get("related_type").toString().equals("2")) {
	                		socialMyAskSearchArrayList.add(singleObjectArrayItem);
	                	} else if (singleObjectArrayItem.get("related_type").toString().equals("3")) {
	                		socialOtherAskSearchArrayList.add(singleObjectArrayItem);
	                	}
                	}
                }
    		}
        } else {
        	for(Object objectItem : objectArrayList) {
    			
    			Map singleObjectArrayItem = new HashMap();
    			try {
    				singleObjectArrayItem = JsonHelper.toMap((JSONObject)objectItem);
    			} catch (JSONException e) {
    			}
    			
    			if (allFromContentArray.contains(singleObjectArrayItem.get("user_id").toString())) {
	            	if (singleObjectArrayItem.get("related_type").toString().equals("0")) {
	            		socialNewSearchArrayList.add(singleObjectArrayItem);
	            	} else if (singleObjectArrayItem.get("related_type").toString().equals("2")) {
	            		socialMyAskSearchArrayList.add(singleObjectArrayItem);
	            	} else if (singleObjectArrayItem.get("related_type").toString().equals("3")) {
	            		socialOtherAskSearchArrayList.add(singleObjectArrayItem);
	            	}
	            }
    		}
		}
        
		// Called on every search, so the list's sections always mirror the three lists as they
		// stand now.
		ShowSectionCount();	
	}
	
	/**
	 * Turns the three filtered lists into sociallists. New people come first with no header, then
	 * the requests you sent, then the requests sent to you; each of the last two gets a header row
	 * showing its count. A single kind 9 row stands in when all three are empty.
	 */
	private void ShowSectionCount() {
		
		boolean isNoList = true;
		
        sociallists.clear();
        
        if (socialNewSearchArrayList.size() > 0) {
        	isNoList = false;
        	
        	List<SocialList> singleLists = new ArrayList<SocialList>();
        	for (int i = 0; i < socialNewSearchArrayList.size(); i++) {
    			Map singleItem = (Map)socialNewSearchArrayList.get(i);
        		SocialList insideSocialItem = new SocialList();
    			// A blank headphoto_src is stored as an empty string; any other value is passed
    			// through as it is.
    			if (singleItem.get("headphoto_src").toString().length() > 0) {
    				insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
    			} else {
    				insideSocialItem.setHeadphotosrc("");
    			}
    			String nameString = TalmeraHelper.checkName(AddFriendTagActivity.this, singleItem.get("name_last").toString() , singleItem.get("name_first").toString());
    			insideSocialItem.setName(nameString);
    			insideSocialItem.setIsfix(true);
    			// The id is the entry's index in its own list, set before sorting. It stays a
    			// valid index into that list for inviteFriend and the others, even after the
    			// display order changes.
    			insideSocialItem.setId(i);
    			insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()).intValue());
    			// Kind 1 marks new people, kind 3 requests you sent and kind 2 requests sent to
    			// you; headers are kind 0. onItemClick opens profiles only for rows that are not
    			// kind 0, 7, 8 or 9.
    			insideSocialItem.setKind(1);
    			
    			singleLists.add(insideSocialItem);
    		}
        	
        	// Collections.sort uses SocialList's own natural ordering; only rows within one
        	// section are sorted, and headers stay above their section.
        	Collections.sort(singleLists);
            for (int i = 0; i < singleLists.size(); i++) {
            	sociallists.add(singleLists.get(i));
            }
        }
        
        if (socialMyAskSearchArrayList.size() > 0) {
        	isNoList = false;
        	SocialList SocialItem = new SocialList();
        	// The header text is the section title, " - ", and the section's count, e.g. "… - 3"
        	// for three pending requests.
        	SocialItem.setName(this.getString(R.string.Title_Friend_invite_from_you) + " - " + socialMyAskSearchArrayList.size());
            SocialItem.setKind(0);
            sociallists.add(SocialItem);
        	
        	List<SocialList> singleLists = new ArrayList<SocialList>();
            for (int i = 0; i < socialMyAskSearchArrayList.size(); i++) {
    			Map singleItem = (Map)socialMyAskSearchArrayList.get(i);
        		SocialList insideSocialItem = new SocialList();
    			if (singleItem.get("headphoto_src").toString().length() > 0) {
    				insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
    			} else {
    				insideSocialItem.setHeadphotosrc("");
    			}
    			String nameString = TalmeraHelper.checkName(AddFriendTagActivity.this, singleItem.get("name_last").toString() , singleItem.get("name_first").toString());
    			insideSocialItem.setName(nameString);
    			insideSocialItem.setIsfix(true);
    			insideSocialItem.setId(i);
    			insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()).intValue());
    			insideSocialItem.setKind(3);
    			
    			singleLists.add(insideSocialItem);
            }
            
            Collections.sort(singleLists);
            for (int i = 0; i < singleLists.size(); i++) {
            	sociallists.add(singleLists.get(i));
            }
        }
        
        if (socialOtherAskSearchArrayList.size() > 0) {
        	isNoList = false;
        	SocialList SocialItem = new SocialList();
        	SocialItem.setName(this.getString(R.string.Title_Friend_invite_send_to_you) + " - " + socialOtherAskSearchArrayList.size());
            SocialItem.setKind(0);
            sociallists.add(SocialItem);
        	
        	List<SocialList> singleLists = new ArrayList<SocialList>();
            for (int i = 0; i < socialOtherAskSearchArrayList.size(); i++) {
    			Map singleItem = (Map)socialOtherAskSearchArrayList.get(i);
        		SocialList insideSocialItem = new SocialList();
    			if (singleItem.get("headphoto_src").toString().length() > 0) {
    				insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
    			} else {
    				insideSocialItem.setHeadphotosrc("");
    			}
    			String nameString = TalmeraHelper.checkName(AddFriendTagActivity.this, singleItem.get("name_last").toString() , singleItem.get("name_first").toString());
    			insideSocialItem.setName(nameString);
    			insideSocialItem.setIsfix(true);
    			insideSocialItem.setId(i);
    			insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()).intValue());
    			insideSocialItem.setKind(2);
    			
    			singleLists.add(insideSocialItem);
            }
            
            Collections.sort(singleLists);
            for (int i = 0; i < singleLists.size(); i++) {
            	sociallists.add(singleLists.get(i));
            }
        }
		
        // isNoList stays true only when all three lists are empty, so the "no one" row never sits
        // next to real people.
        if (isNoList) {
        	SocialList SocialItem = new SocialList();
            SocialItem.setKind(9);
            SocialItem.setName(this.getString(R.string.Notice_Oops__All_object_fans_invite));
            sociallists.add(SocialItem);
        }
        
		addFriendTagListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Without a network it shows an error dialog that finishes the activity. Otherwise it posts
	 * user_id, code, a_v and t=0 on the thread pool, and the task's onPostExecute hands the body
	 * to getTagFriendListResult.
	 */
	private void getTagFriendList() {
		try {
			if (!isInternetWorking) {
				// Either value of isUrlWrong leads to the same error dialog. Its OK button
				// dismisses the dialog and finishes the activity.
				if (isUrlWrong.equals("false")) {
					final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.dialog_custom);
		            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                        
		            positiveButton.setOnClickListener(new OnClickListener(){
		           	        public void onClick(View v){ 
		           	        	dialog.dismiss();
		           	        	
		           	        	AddFriendTagActivity.this.finish();
		           	        }
		           	    });	     
		                      
		            dialog.show();
				} else {
					final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.dialog_custom);
		            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                        
		            positiveButton.setOnClickListener(new OnClickListener(){
		           	        public void onClick(View v){ 
		           	        	dialog.dismiss();
		           	        	
		           	        	AddFriendTagActivity.this.finish();
		           	        }
		           	    });	     
		                      
		            dialog.show();
				}
			} else {
    			getTagFriendListTask task = new getTagFriendListTask();
    			//需要帶值的須串起來
                String postUrl = "https://api.social-app.example/social/getTagFriendList";
                
        		// The version is read again here into a local that shadows the field; the request
        		// uses this local value.
        		PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        		String version = pinfo.versionName;
                String postPar = "user_id=" + defaultUserId + "&code=" + defaultTokenCode + "&a_v=" + version + "&t=" + 0;
                //執行
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl, postPar);
    		}
			
		} catch (Exception e) {
        	// Any exception thrown while building the dialog or the request is only logged; no
        	// dialog or retry follows.
        	Log.e("UseSAX", e.getMessage());
        }
	}
	
	/**
	 * Any response containing "Notice" that is not a JSON list is a server message, not data. Otherwise it must be a JSON
	 * array whose first element holds from_array and object_array. An empty array leaves both
	 * lists as they were. Only the illegal-request message gets a dialog; other notices are
	 * ignored.
	 */
	public void getTagFriendListResult(String stringResponse) {
		
		// A body with no "Notice" is parsed, as is any body that starts with "[" after trimming.
		// For example, "Notice_x" goes to the else branch, while a JSON array holding the word
		// inside a tag name is still parsed.
		if (stringResponse.indexOf("Notice") == -1 || stringResponse.trim().startsWith("[")) {
			try {
				JSONArray getJsonArray = new JSONArray(stringResponse);
		    	// An empty array skips both replacements, but the view is still rebuilt from the
		    	// lists already held.
		    	if (getJsonArray.length() > 0) {
		    		JSONObject fromArraySingleItem = (JSONObject)getJsonArray.opt(0);
				    // These replace the lists wholesale. The chosen tags are found again in the new
				    // from_array by tag_text, in click order; a chosen tag that is gone is dropped.
				    ArrayList chooseTagTextArray = new ArrayList();
				    for (Object objectChooseFromArrayItem : chooseFromArray) {
				    	chooseTagTextArray.add(((JSONObject)fromArrayList.get(Integer.valueOf(objectChooseFromArrayItem.toString()).intValue())).optString("tag_text"));
				    }
				    fromArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("from_array"));
				    chooseFromArray.clear();
				    for (Object chooseTagText : chooseTagTextArray) {
				    	for (int i = 0; i < fromArrayList.size(); i++) {
				    		if (chooseTagText.equals(((JSONObject)fromArrayList.get(i)).optString("tag_text"))) {
				    			chooseFromArray.add(String.valueOf(i));
				    			break;
				    		}
				    	}
				    }
				    objectArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("object_array"));
		    	}
		    	
		    	// The grid is rebuilt even when nothing was replaced, and that rebuild runs the
		    	// search again.
		    	reloadFriendView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Only this exact server text triggers the re-login dialog; other Notice bodies change
			// nothing on screen.
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
	            	
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		        titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                    
		        positiveButton.setOnClickListener(new OnClickListener(){
		           	    public void onClick(View v){ 
		           	    	dialog.dismiss();
			           	       
		           	    	// LoginActivity is started before this activity finishes, so the user
		           	    	// lands on the login screen.
		           	    	Intent intent = new Intent(AddFriendTagActivity.this,LoginActivity.class);
		    				AddFriendTagActivity.this.startActivity(intent);
			           	        
		           	    	AddFriendTagActivity.this.finish();
		           	    }
		           });	     
		                  
		        // The dialog is skipped while the activity is finishing, since a window cannot be
		        // attached to it then.
		        if (!isFinishing()) dialog.show();
			}
		}
		
	}
	
	/**
	 * Sends an invite only while the entry at objectTag in socialNewSearchArrayList still has
	 * related_type "0". The user's id goes to the task as a third parameter and comes back with
	 * the response.
	 */
	public void inviteFriend(int objectTag) {
		try {
			if (!isInternetWorking) {
				if (isUrlWrong.equals("false")) {
					final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.dialog_custom);
		            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                        
		            positiveButton.setOnClickListener(new OnClickListener(){
		           	        public void onClick(View v){ 
		           	        	dialog.dismiss();
		           	        	
		           	        	AddFriendTagActivity.this.finish();
		           	        }
		           	    });	     
		                      
		            dialog.show();
				} else {
					final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.dialog_custom);
		            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                        
		            positiveButton.setOnClickListener(new OnClickListener(){
		           	        public void onClick(View v){ 
		           	        	dialog.dismiss();
		           	        	
		           	        	AddFriendTagActivity.this.finish();
		           	        }
		           	    });	     
		                      
		            dialog.show();
				}
			} else {
    			// objectTag is a position in socialNewSearchArrayList as it stands now. That list
    			// is rebuilt on each search, so the position must come from the latest
    			// ShowSectionCount ids.
    			Map singleObjectArrayItem = (Map)socialNewSearchArrayList.get(objectTag);
    			// The request goes out only while the person is still new (related_type "0"); for
    			// anyone else this call does nothing.
    			if (singleObjectArrayItem.get("related_type").toString().equals("0")) {
    				inviteFriendTask task = new inviteFriendTask();
    				//需要帶值的須串起來
    				String postUrl = "https://api.social-app.example/social/friendaskinvite";
    				String postPar = "user_id=" + defaultUserId + "&object=" + singleObjectArrayItem.get("user_id").toString() + "&code=" + defaultTokenCode + "&t=" + 0;
    				//執行
    				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl, postPar, singleObjectArrayItem.get("user_id").toString());
    			}
    		}
			
		} catch (Exception e) {
        	Log.e("UseSAX", e.getMessage());
        }
	}
	
	public void inviteFriendResult(String stringResponse, String objectTag) {
		
		// Any body containing "Notice" counts as failure and leaves the data unchanged; only the
		// illegal-request text shows a dialog.
		if (stringResponse.indexOf("Notice") > -1) {
			
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
	            	
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		        titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                    
		        positiveButton.setOnClickListener(new OnClickListener(){
		           	    public void onClick(View v){ 
		           	    	dialog.dismiss();
			           	       
		           	    	Intent intent = new Intent(AddFriendTagActivity.this,LoginActivity.class);
		    				AddFriendTagActivity.this.startActivity(intent);
			           	        
		           	    	AddFriendTagActivity.this.finish();
		           	    }
		           });	     
		                  
		        if (!isFinishing()) dialog.show();
			}
		} else {
			// objectTag is the user id, looked up again in the current objectArrayList.
			Map singleObjectArrayItem = findObjectArrayItem(objectTag);
			String objectUserId = objectTag;
			
			for (int i=0; i<objectArrayList.size(); i++) {
				
				Map checkObjectArrayItem = new HashMap();
				try {
					checkObjectArrayItem = JsonHelper.toMap((JSONObject)objectArrayList.get(i));
				} catch (JSONException e1) {
				}
				
				String checkString = checkObjectArrayItem.get("user_id").toString();
        		
                if (objectUserId.equalsIgnoreCase(checkString)) {
                	
                	// The related_type comes from the entry found before the loop, which is the
                	// same user. A new person becomes "2", so the next search moves them into the
                	// sent-request list.
                	if (singleObjectArrayItem.get("related_type").toString().equals("0")) {
                		checkObjectArrayItem.put("related_type", "2");
                		
        				// The edited map is turned back into a JSONObject so that objectArrayList
        				// keeps holding JSONObjects, which toMap and the other loops expect.
        				Object o = new JSONObject();
        				try {
			                o = JsonHelper.toJSON(checkObjectArrayItem);
			            } catch (JSONException e) {
			            }
        				objectArrayList.set(i, o);
        			} else if (singleObjectArrayItem.get("related_type").toString().equals("2")) {
        				
        			} else if (singleObjectArrayItem.get("related_type").toString().equals("3")) {
        				
        			}
        		}
			}
			
			// The search runs again, so the person moves section and the list redraws without a
			// new server request.
			SearchSocialList();
		}
	}
	
	/**
	 * Same flow as inviteFriend, but objectTag indexes socialOtherAskSearchArrayList, and the
	 * request is sent only when related_type is still "3".
	 */
	public void agreeFriend(int objectTag) {
		try {
			if (!isInternetWorking) {
				if (isUrlWrong.equals("false")) {
					final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.dialog_custom);
		            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                        
		            positiveButton.setOnClickListener(new OnClickListener(){
		           	        public void onClick(View v){ 
		           	        	dialog.dismiss();
		           	        	
		           	        	AddFriendTagActivity.this.finish();
		           	        }
		           	    });	     
		                      
		            dialog.show();
				} else {
					final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.dialog_custom);
		            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                        
		            positiveButton.setOnClickListener(new OnClickListener(){
		           	        public void onClick(View v){ 
		           	        	dialog.dismiss();
		           	        	
		           	        	AddFriendTagActivity.this.finish();
		           	        }
		           	    });	     
		                      
		            dialog.show();
				}
			} else {
    			// A position outside the current list makes get throw; the catch below only logs
    			// it.
    			Map singleObjectArrayItem = (Map)socialOtherAskSearchArrayList.get(objectTag);
    			if (singleObjectArrayItem.get("related_type").toString().equals("3")) {
    				agreeFriendTask task = new agreeFriendTask();
    				//需要帶值的須串起來
    				String postUrl = "https://api.social-app.example/social/friendaskagree";
    				String postPar = "user_id=" + defaultUserId + "&object=" + singleObjectArrayItem.get("user_id").toString() + "&code=" + defaultTokenCode + "&t=" + 0;
    				//執行
    				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl, postPar, singleObjectArrayItem.get("user_id").toString());
    			}
    		}
			
		} catch (Exception e) {
        	Log.e("UseSAX", e.getMessage());
        }
	}
	
	/**
	 * On success a received request ("3") becomes "1". Since SearchSocialList lists only "0", "2"
	 * and "3", the accepted person leaves the list.
	 */
	public void agreeFriendResult(String stringResponse, String objectTag) {
		
		if (stringResponse.indexOf("Notice") > -1) {
			
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
	            	
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		        titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                    
		        positiveButton.setOnClickListener(new OnClickListener(){
		           	    public void onClick(View v){ 
		           	    	dialog.dismiss();
			           	       
		           	    	Intent intent = new Intent(AddFriendTagActivity.this,LoginActivity.class);
		    				AddFriendTagActivity.this.startActivity(intent);
			           	        
		           	    	AddFriendTagActivity.this.finish();
		           	    }
		           });	     
		                  
		        if (!isFinishing()) dialog.show();
			}
		} else {
			Map singleObjectArrayItem = findObjectArrayItem(objectTag);
			String objectUserId = objectTag;
			
			for (int i=0; i<objectArrayList.size(); i++) {
				
				Map checkObjectArrayItem = new HashMap();
				try {
					checkObjectArrayItem = JsonHelper.toMap((JSONObject)objectArrayList.get(i));
				} catch (JSONException e1) {
				}
				
				String checkString = checkObjectArrayItem.get("user_id").toString();
        		
                if (objectUserId.equalsIgnoreCase(checkString)) {
                	
                	// "0" and "2" leave the entry unchanged; only "3" is rewritten.
                	if (!singleObjectArrayItem.get("related_type").toString().equals("0")) {
                		
                		if (singleObjectArrayItem.get("related_type").toString().equals("2")) {
	        				
	        			} else if (singleObjectArrayItem.get("related_type").toString().equals("3")) {
	        				checkObjectArrayItem.put("related_type", "1");
	                		
	        				Object o = new JSONObject();
	        				try {
				                o = JsonHelper.toJSON(checkObjectArrayItem);
				            } catch (JSONException e) {
				            }
	        				objectArrayList.set(i, o);
	        			}
        			}
        		}
			}
			
			SearchSocialList();
		}
	}
	
	/**
	 * Same flow as inviteFriend, but objectTag indexes socialMyAskSearchArrayList, and the request
	 * is sent only while related_type is "2".
	 */
	public void retakeFriend(int objectTag) {
		try {
			if (!isInternetWorking) {
				if (isUrlWrong.equals("false")) {
					final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.dialog_custom);
		            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                        
		            positiveButton.setOnClickListener(new OnClickListener(){
		           	        public void onClick(View v){ 
		           	        	dialog.dismiss();
		           	        	
		           	        	AddFriendTagActivity.this.finish();
		           	        }
		           	    });	     
		                      
		            dialog.show();
				} else {
					final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.dialog_custom);
		            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                        
		            positiveButton.setOnClickListener(new OnClickListener(){
		           	        public void onClick(View v){ 
		           	        	dialog.dismiss();
		           	        	
		           	        	AddFriendTagActivity.this.finish();
		           	        }
		           	    });	     
		                      
		            dialog.show();
				}
			} else {
    			Map singleObjectArrayItem = (Map)socialMyAskSearchArrayList.get(objectTag);
    			if (singleObjectArrayItem.get("related_type").toString().equals("2")) {
    				retakeFriendTask task = new retakeFriendTask();
    				//需要帶值的須串起來
    				String postUrl = "https://api.social-app.example/social/friendaskretake";
    				String postPar = "user_id=" + defaultUserId + "&object=" + singleObjectArrayItem.get("user_id").toString() + "&code=" + defaultTokenCode + "&t=" + 0;
    				//執行
    				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl, postPar, singleObjectArrayItem.get("user_id").toString());
    			}
    		}
			
		} catch (Exception e) {
        	Log.e("UseSAX", e.getMessage());
        }
	}
	
	/**
	 * On success a sent request ("2") goes back to "0", so the next search moves the person back
	 * into the new-people section.
	 */
	public void retakeFriendResult(String stringResponse, String objectTag) {
		
		if (stringResponse.indexOf("Notice") > -1) {
			
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
	            	
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.dialog_custom);
		        TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
		        titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
		        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		        messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		        positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
		                    
		        positiveButton.setOnClickListener(new OnClickListener(){
		           	    public void onClick(View v){ 
		           	    	dialog.dismiss();
			           	       
		           	    	Intent intent = new Intent(AddFriendTagActivity.this,LoginActivity.class);
		    				AddFriendTagActivity.this.startActivity(intent);
			           	        
		           	    	AddFriendTagActivity.this.finish();
		           	    }
		           });	     
		                  
		        if (!isFinishing()) dialog.show();
			}
		} else {
			Map singleObjectArrayItem = findObjectArrayItem(objectTag);
			String objectUserId = objectTag;
			
			for (int i=0; i<objectArrayList.size(); i++) {
				
				Map checkObjectArrayItem = new HashMap();
				try {
					checkObjectArrayItem = JsonHelper.toMap((JSONObject)objectArrayList.get(i));
				} catch (JSONException e1) {
				}
				
				String checkString = checkObjectArrayItem.get("user_id").toString();
        		
                if (objectUserId.equalsIgnoreCase(checkString)) {
                	
                	if (!singleObjectArrayItem.get("related_type").toString().equals("0")) {
                		
                		if (singleObjectArrayItem.get("related_type").toString().equals("2")) {
                			checkObjectArrayItem.put("related_type", "0");
	                		
	        				Object o = new JSONObject();
	        				try {
				                o = JsonHelper.toJSON(checkObjectArrayItem);
				            } catch (JSONException e) {
				            }
	        				objectArrayList.set(i, o);
	        			} else if (singleObjectArrayItem.get("related_type").toString().equals("3")) {
	        				
	        			}
        			}
                	
        		}
			}
			
			SearchSocialList();
		}
	}
	
    /**
     * Posts urls[1] as a form body to urls[0] and returns the whole response as a string. On
     * IOException it returns null, and onPostExecute turns that into the error dialog.
     */
    public class getTagFriendListTask extends AsyncTask<String, Void, String> {
		  
	    @Override
	    protected String doInBackground(String... urls) {
	     
	      //實作連線取得資料，如回傳 null 則失敗
	      String aString = null;
	      // The three other task classes repeat this request code line for line; a change to
	      // timeouts or headers has to be made in all four.
	      URL aURL;
	      HttpsURLConnection aHttpURLConnection;
	     
	      //用url進行http連線
	      try {
	        aURL = new URL(urls[0]);
	        
	        String content = urls[1];
	        
	        // setDefaultHostnameVerifier is static, so this strict verifier becomes the default
	        // for every later HttpsURLConnection in the process, not just this one.
	        X509HostnameVerifier hostnameVerifier  = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	        
	        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	        
	       
	        
	        aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
	        // The platform's default SSL socket factory is set explicitly on this connection.
	        aHttpURLConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
	        // Both timeouts are 200000 ms, i.e. 200 seconds each for connecting and reading.
	        aHttpURLConnection.setConnectTimeout(200000);
	        aHttpURLConnection.setReadTimeout(200000);
	        aHttpURLConnection.setDoOutput(true);
	        aHttpURLConnection.setDoInput(true);
	        aHttpURLConnection.setRequestMethod("POST");
	        aHttpURLConnection.setUseCaches(false);
	        aHttpURLConnection.setInstanceFollowRedirects(true);
	        aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        // The body is written as raw bytes of the already joined "key=value&…" string, with no
	        // URL encoding, so values containing & or = would split into extra fields.
	        aHttpURLConnection.connect();
	        DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
	        out.writeBytes(content);
	        out.flush();
	        out.close();
	        
	       
	        
	        InputStream aInputStream = aHttpURLConnection.getInputStream();
	 
	        BufferedInputStream aBufferedInputStream = new BufferedInputStream(
	          aInputStream);
	        ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
	 
	        int current = 0;
	        // Bytes are read one at a time through the buffered stream into a buffer that starts
	        // at 50 bytes and grows as needed.
	        while ((current = aBufferedInputStream.read()) != -1) {
	          aByteArrayBuffer.append((byte) current);
	        }
	        
	        // new String(byte[]) decodes with the platform default charset.
	        aString = new String(aByteArrayBuffer.toByteArray() );
	        
	        } catch (IOException e) {
	            // Only IOException is caught. Any body read before the failure is lost, since
	            // aString is assigned only after the read loop finishes.
	            Log.d("TAG", e.toString()); 
	        }
	        //回傳取得的資料
	        return (aString);
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	// A result that arrives while paused is dropped without any message; the next onResume
	    	// fetches again anyway.
	    	if (!isOnPause) {
	    		if (result != null) {
	    			getTagFriendListResult(result);
	    		} else {
	    			// Both branches show the same connection error dialog; isFinishing guards each
	    			// show.
	    			if (isUrlWrong.equals("false")) {
	    				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
			            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            dialog.setContentView(R.layout.dialog_custom);
			            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
			            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
			            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
			            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
			                        
			            positiveButton.setOnClickListener(new OnClickListener(){
			           	        public void onClick(View v){ 
			           	        	dialog.dismiss();
			           	        	
			           	        	AddFriendTagActivity.this.finish();
			           	        }
			           	    });	     
			                      
			            if (!isFinishing()) dialog.show();
	    			} else {
	    				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
		            	
			            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            dialog.setContentView(R.layout.dialog_custom);
			            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
			            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
			            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
			            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
			                        
			            positiveButton.setOnClickListener(new OnClickListener(){
			           	        public void onClick(View v){ 
			           	        	dialog.dismiss();
			           	        	
			           	        	AddFriendTagActivity.this.finish();
			           	        }
			           	    });	     
			                      
			            if (!isFinishing()) dialog.show();
	    			}
	    		}
	    	}
	    }
	}
    
	/**
	 * Same request as getTagFriendListTask. It also carries urls[2], the user id,
	 * through to the result handler.
	 */
	public class inviteFriendTask extends AsyncTask<String, Void, List<String>> {
		  
	    /**
	     * Runs the same POST as getTagFriendListTask and returns a two-item list: the body (or
	     * null) and the user id passed in as urls[2].
	     */
	    @Override
	    protected List<String> doInBackground(String... urls) {
	     
	      //實作連線取得資料，如回傳 null 則失敗
	      String aString = null;
	      URL aURL;
	      HttpsURLConnection aHttpURLConnection;
	     
	      //用url進行http連線
	      try {
	        aURL = new URL(urls[0]);
	        
	        String content = urls[1];
	        
	        X509HostnameVerifier hostnameVerifier  = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	        
	        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	        
	       
	        
	        aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
	        aHttpURLConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
	        aHttpURLConnection.setConnectTimeout(200000);
	        aHttpURLConnection.setReadTimeout(200000);
	        aHttpURLConnection.setDoOutput(true);
	        aHttpURLConnection.setDoInput(true);
	        aHttpURLConnection.setRequestMethod("POST");
	        aHttpURLConnection.setUseCaches(false);
	        aHttpURLConnection.setInstanceFollowRedirects(true);
	        aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        aHttpURLConnection.connect();
	        DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
	        out.writeBytes(content);
	        out.flush();
	        out.close();
	        
	       
	        
	        InputStream aInputStream = aHttpURLConnection.getInputStream();
	 
	        BufferedInputStream aBufferedInputStream = new BufferedInputStream(
	          aInputStream);
	        ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
	 
	        int current = 0;
	        while ((current = aBufferedInputStream.read()) != -1) {
	          aByteArrayBuffer.append((byte) current);
	        }
	        
	        aString = new String(aByteArrayBuffer.toByteArray() );
	        
	        } catch (IOException e) {
	            Log.d("TAG", e.toString()); 
	        }
	        //回傳取得的資料
	        List<String> aresultList = new ArrayList<String>();
	        // The list is built even after an IOException, so onPostExecute always gets two
	        // entries, the first of which may be null.
	        aresultList.add(0, aString);
	        aresultList.add(1, urls[2]);
	        return (aresultList);
	    }
	 
	    @Override
	    protected void onPostExecute(List<String> resultList) {
	    	
	    	// The user id travels back through the result list instead of a field, so several
	    	// overlapping invites each update their own person.
	    	String result = resultList.get(0);
	    	String objectTag = resultList.get(1);
	    	
	    	if (!isOnPause) {
	    		if (result != null) {
	    			inviteFriendResult(result, objectTag);
	    		} else {
	    			if (isUrlWrong.equals("false")) {
	    				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
			            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            dialog.setContentView(R.layout.dialog_custom);
			            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
			            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
			            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
			            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
			                        
			            positiveButton.setOnClickListener(new OnClickListener(){
			           	        public void onClick(View v){ 
			           	        	dialog.dismiss();
			           	        	
			           	        	AddFriendTagActivity.this.finish();
			           	        }
			           	    });	     
			                      
			            if (!isFinishing()) dialog.show();
	    			} else {
	    				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
		            	
			            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            dialog.setContentView(R.layout.dialog_custom);
			            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
			            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
			            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
			            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
			                        
			            positiveButton.setOnClickListener(new OnClickListener(){
			           	        public void onClick(View v){ 
			           	        	dialog.dismiss();
			           	        	
			           	        	AddFriendTagActivity.this.finish();
			           	        }
			           	    });	     
			                      
			            if (!isFinishing()) dialog.show();
	    			}
	    		}
    		}
	    }
	}
	
	/**
	 * Same request and result list as inviteFriendTask; its onPostExecute hands the body and user
	 * id to agreeFriendResult.
	 */
	public class agreeFriendTask extends AsyncTask<String, Void, List<String>> {
		  
	    @Override
	    protected List<String> doInBackground(String... urls) {
	     
	      //實作連線取得資料，如回傳 null 則失敗
	      String aString = null;
	      URL aURL;
	      HttpsURLConnection aHttpURLConnection;
	     
	      //用url進行http連線
	      try {
	        aURL = new URL(urls[0]);
	        
	        String content = urls[1];
	        
	        X509HostnameVerifier hostnameVerifier  = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	        
	        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	        
	       
	        
	        aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
	        aHttpURLConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
	        aHttpURLConnection.setConnectTimeout(200000);
	        aHttpURLConnection.setReadTimeout(200000);
	        aHttpURLConnection.setDoOutput(true);
	        aHttpURLConnection.setDoInput(true);
	        aHttpURLConnection.setRequestMethod("POST");
	        aHttpURLConnection.setUseCaches(false);
	        aHttpURLConnection.setInstanceFollowRedirects(true);
	        aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        aHttpURLConnection.connect();
	        DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
	        out.writeBytes(content);
	        out.flush();
	        out.close();
	        
	       
	        
	        InputStream aInputStream = aHttpURLConnection.getInputStream();
	 
	        BufferedInputStream aBufferedInputStream = new BufferedInputStream(
	          aInputStream);
	        ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
	 
	        int current = 0;
	        while ((current = aBufferedInputStream.read()) != -1) {
	          aByteArrayBuffer.append((byte) current);
	        }
	        
	        aString = new String(aByteArrayBuffer.toByteArray() );
	        
	        } catch (IOException e) {
	            Log.d("TAG", e.toString()); 
	        }
	        //回傳取得的資料
	        List<String> aresultList = new ArrayList<String>();
	        aresultList.add(0, aString);
	        aresultList.add(1, urls[2]);
	        return (aresultList);
	    }
	 
	    @Override
	    protected void onPostExecute(List<String> resultList) {
	    	
	    	String result = resultList.get(0);
	    	String objectTag = resultList.get(1);
	    	
	    	if (!isOnPause) {
	    		if (result != null) {
	    			agreeFriendResult(result, objectTag);
	    		} else {
	    			if (isUrlWrong.equals("false")) {
	    				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
			            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            dialog.setContentView(R.layout.dialog_custom);
			            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
			            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
			            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
			            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
			                        
			            positiveButton.setOnClickListener(new OnClickListener(){
			           	        public void onClick(View v){ 
			           	        	dialog.dismiss();
			           	        	
			           	        	AddFriendTagActivity.this.finish();
			           	        }
			           	    });	     
			                      
			            if (!isFinishing()) dialog.show();
	    			} else {
	    				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
		            	
			            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            dialog.setContentView(R.layout.dialog_custom);
			            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
			            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
			            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
			            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
			                        
			            positiveButton.setOnClickListener(new OnClickListener(){
			           	        public void onClick(View v){ 
			           	        	dialog.dismiss();
			           	        	
			           	        	AddFriendTagActivity.this.finish();
			           	        }
			           	    });	     
			                      
			            if (!isFinishing()) dialog.show();
	    			}
	    		}
    		}
	    }
	}
	
	/**
	 * Same request and result list as inviteFriendTask; its onPostExecute hands the body and user
	 * id to retakeFriendResult.
	 */
	public class retakeFriendTask extends AsyncTask<String, Void, List<String>> {
		  
	    @Override
	    protected List<String> doInBackground(String... urls) {
	     
	      //實作連線取得資料，如回傳 null 則失敗
	      String aString = null;
	      URL aURL;
	      HttpsURLConnection aHttpURLConnection;
	     
	      //用url進行http連線
	      try {
	        aURL = new URL(urls[0]);
	        
	        String content = urls[1];
	        
	        X509HostnameVerifier hostnameVerifier  = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	        
	        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	        
	       
	        
	        aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
	        aHttpURLConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
	        aHttpURLConnection.setConnectTimeout(200000);
	        aHttpURLConnection.setReadTimeout(200000);
	        aHttpURLConnection.setDoOutput(true);
	        aHttpURLConnection.setDoInput(true);
	        aHttpURLConnection.setRequestMethod("POST");
	        aHttpURLConnection.setUseCaches(false);
	        aHttpURLConnection.setInstanceFollowRedirects(true);
	        aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        aHttpURLConnection.connect();
	        DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
	        out.writeBytes(content);
	        out.flush();
	        out.close();
	        
	       
	        
	        InputStream aInputStream = aHttpURLConnection.getInputStream();
	 
	        BufferedInputStream aBufferedInputStream = new BufferedInputStream(
	          aInputStream);
	        ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
	 
	        int current = 0;
	        while ((current = aBufferedInputStream.read()) != -1) {
	          aByteArrayBuffer.append((byte) current);
	        }
	        
	        aString = new String(aByteArrayBuffer.toByteArray() );
	        
	        } catch (IOException e) {
	            Log.d("TAG", e.toString()); 
	        }
	        //回傳取得的資料
	        List<String> aresultList = new ArrayList<String>();
	        aresultList.add(0, aString);
	        aresultList.add(1, urls[2]);
	        return (aresultList);
	    }
	 
	    @Override
	    protected void onPostExecute(List<String> resultList) {
	    	
	    	String result = resultList.get(0);
	    	String objectTag = resultList.get(1);
	    	
	    	if (!isOnPause) {
	    		if (result != null) {
	    			retakeFriendResult(result, objectTag);
	    		} else {
	    			if (isUrlWrong.equals("false")) {
	    				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
			            	
			            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            dialog.setContentView(R.layout.dialog_custom);
			            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
			            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
			            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
			            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
			                        
			            positiveButton.setOnClickListener(new OnClickListener(){
			           	        public void onClick(View v){ 
			           	        	dialog.dismiss();
			           	        	
			           	        	AddFriendTagActivity.this.finish();
			           	        }
			           	    });	     
			                      
			            if (!isFinishing()) dialog.show();
	    			} else {
	    				final Dialog dialog = new Dialog(AddFriendTagActivity.this);
		            	
			            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            dialog.setContentView(R.layout.dialog_custom);
			            TextView titleTextView = (TextView)dialog. findViewById(R.id.titleTextView);
			            titleTextView.setText(AddFriendTagActivity.this.getString(R.string.Title_Error));
			            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
			            messageTextView.setText(AddFriendTagActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));
			            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			            positiveButton.setText(AddFriendTagActivity.this.getString(R.string.Button_OK));
			                        
			            positiveButton.setOnClickListener(new OnClickListener(){
			           	        public void onClick(View v){ 
			           	        	dialog.dismiss();
			           	        	
			           	        	AddFriendTagActivity.this.finish();
			           	        }
			           	    });	     
			                      
			            if (!isFinishing()) dialog.show();
	    			}
	    		}
    		}
	    }
	}
	
	/**
	 * Works out from ConnectivityManager whether mobile or Wi-Fi is usable. It stores the answer
	 * in isInternetWorking and mirrors it as the isUrlWrong preference. The receiver calls it on
	 * every connectivity broadcast.
	 */
	private void checkNetworkStatus() {
	    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    
	    boolean result=false;
	    
	    // When neither network reports connected, a missing network counting as not connected, the
	    // result is false.
	    if ((mobile == null || !mobile.isConnected()) && (wifi == null || !wifi.isConnected())) {
	        result = false;
	      // connection not available
	    } else {
	    	// When a mobile network exists, the result is false only if both mobile and Wi-Fi
	    	// report unavailable; without mobile, only Wi-Fi availability counts.
	    	if (mobile != null) {
	    		if (mobile.isAvailable()==false && wifi.isAvailable()==false) {
	    			 result = false;
	    	    } else {
	    	    	 result = true;
	    	    }
	    	} else if (wifi != null) {
	    		if (wifi.isAvailable()==false) {
	    			 result = false;
	    	    } else {
	    	    	 result = true;
	    	    }
	    	}
	      // connection available
	    }
	    
	    
	    // The flag lives in the same "UserDefaultGet" preferences, and a missing key reads as
	    // "true".
	    SharedPreferences settings = getSharedPreferences("UserDefaultGet",0);
        isUrlWrong = settings.getString("isUrlWrong","true");
	    
	    // Offline writes "false", and online removes the key so that it reads "true" again. Each
	    // commit happens only when the stored value would change. For example, going offline twice
	    // writes once.
	    if (!result) {
	    	if (!isUrlWrong.equals("false")) {
		    	SharedPreferences.Editor PE = settings.edit();
		    	PE.putString("isUrlWrong", "false");
		    	PE.commit();
		    	
		    	// The field is read back from preferences after the commit, so it always equals
		    	// what is stored.
		    	isUrlWrong = settings.getString("isUrlWrong","true");
	    	}
	    } else {
	    	if (!isUrlWrong.equals("true")) {
	    		SharedPreferences.Editor PE = settings.edit();
		    	PE.remove("isUrlWrong");
		    	PE.commit();
		    	
		    	isUrlWrong = settings.getString("isUrlWrong","true");
	    	}
	    }
	    
	    // Assigned last, so the request methods see the new state and isUrlWrong together.
	    isInternetWorking = result;
	}
	
	/**
	 * Turns a Unix time in seconds into a relative phrase built from the Notice_ unit strings.
	 * isBefore measures from that time to now; otherwise it measures from now to that time. A
	 * month counts as 30 days and a year as 12 such months (360 days).
	 */
	private String countTimeAt(String timeString, boolean isBefore) {
		long t = Long.parseLong(timeString);
		
		StringBuffer sb = new StringBuffer();

		if (isBefore) {
			long time = System.currentTimeMillis() - (t * 1000);
			long mill = (long) Math.ceil(time / 1000);// 秒前 
			long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前 
			long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时 
			long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前 
			long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000.0f); // 月前
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);// 年前 
			

			if (year - 1 > 0) {
				if (year >= 1) {
					sb.append("1" + this.getString(R.string.Notice_years));
				} else {
					sb.append(year + this.getString(R.string.Notice_year));
				}
			} else if (month - 1 > 0) {
				if (month >= 12) {
					sb.append("1" + this.getString(R.string.Notice_year));
				} else {
					sb.append(month + this.getString(R.string.Notice_months));
				}
			} else if (day - 1 > 0) {
				if (day >= 31) {
					sb.append("1" + this.getString(R.string.Notice_month));
				} else {
					sb.append(day + this.getString(R.string.Notice_days));
				}
			} else if (hour - 1 > 0) {
				if (hour >= 24) {
					sb.append("1" + this.getString(R.string.Notice_day));
				} else {
					sb.append(hour + this.getString(R.string.Notice_hours));
				}
			} else if (minute - 1 > 0) {
				if (minute == 60) {
					sb.append("1" + this.getString(R.string.Notice_hour));
				} else {
					sb.append(minute + this.getString(R.string.Notice_minutes));
				}
			} else if (mill - 1 > 0) {
				if (mill == 60) {
					sb.append("1" + this.getString(R.string.Notice_minute));
				} else {
					sb.append(mill + this.getString(R.string.Notice_seconds));
				}
			} else {
				sb.append(this.getString(R.string.Notice_Earlier));
			}
		}
		else {
			// Time remaining in ms. Each unit is floored, and the largest nonzero unit wins. For
			// example, 90 minutes ahead gives minute 90 and hour 1, so the text is "1" plus
			// Notice_hour.
			long time = t * 1000 - System.currentTimeMillis();
			long mill = (long) Math.floor(time / 1000);// 秒后 
			long minute = (long) Math.floor(time / 60 / 1000.0f);// 分钟后 
			long hour = (long) Math.floor(time / 60 / 60 / 1000.0f);// 小时 
			long day = (long) Math.floor(time / 24 / 60 / 60 / 1000.0f);// 天 
			long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000.0f); // 月 
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);// 年 

			if (year > 0) {
				if (year > 1) {
					sb.append(year + this.getString(R.string.Notice_years));
				} else {
					sb.append(year + this.getString(R.string.Notice_year));
				}
			} else if (month > 0) {
				// Since a year is 360 days, 12 months is already caught by the year branch; this
				// and the other "1 next unit" cases only catch edge values.
				if (month >= 12) {
					sb.append("1" + this.getString(R.string.Notice_year));
				} else if (month > 1) {
					sb.append(month + this.getString(R.string.Notice_months));
				} else {
					sb.append(month + this.getString(R.string.Notice_month));
				}
			} else if (day > 0) {
				if (day >= 31) {
					sb.append("1" + this.getString(R.string.Notice_month));
				} else if (day > 1) {
					sb.append(day + this.getString(R.string.Notice_days));
				} else {
					sb.append(day + this.getString(R.string.Notice_day));
				}
			} else if (hour > 0) {
				if (hour >= 24) {
					sb.append("1" + this.getString(R.string.Notice_day));
				} else if (hour > 1) {
					sb.append(hour + this.getString(R.string.Notice_hours));
				} else {
					sb.append(hour + this.getString(R.string.Notice_hour));
				}
			} else if (minute > 0) {
				if (minute >= 60) {
					sb.append("1" + this.getString(R.string.Notice_hour));
				} else if (minute > 1) {
					sb.append(minute + this.getString(R.string.Notice_minutes));
				} else {
					sb.append(minute + this.getString(R.string.Notice_minute));
				}
			} else if (mill > 0) {
				if (mill >= 60) {
					sb.append("1" + this.getString(R.string.Notice_minute));
				} else if (mill > 1) {
					sb.append(mill + this.getString(R.string.Notice_seconds));
				} else {
					sb.append(mill + this.getString(R.string.Notice_seconds));
				}
			} else {
				sb.append(this.getString(R.string.Notice_Earlier));
			}
		}

		return sb.toString();
	}
	
	/**
	 * Copies a JSONArray into a raw ArrayList of its elements. A null array gives an empty list,
	 * and a JSONException returns the elements copied so far.
	 */
	private ArrayList jsonArrayToArrayList(JSONArray jsonArray){
		ArrayList arrayList = new ArrayList();
		if (jsonArray != null) {
			int len = jsonArray.length();
			for (int i=0;i<len;i++){ 
				try {
					// Elements are kept as the org.json objects they are, so tag and people
					// entries stay JSONObjects for later toMap calls.
					arrayList.add(jsonArray.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
					return arrayList;
				}
			} 
		}
		return arrayList;
	}
	
	/**
	 * Returns the entry in objectArrayList with the given user id, or null if there is none.
	 */
	private Map findObjectArrayItem(String userId) {
		for (Object objectItem : objectArrayList) {
			try {
				Map item = JsonHelper.toMap((JSONObject)objectItem);
				// The match ignores case, as in the result handlers' loops. Entries that fail
				// toMap are skipped instead of stopping the search.
				if (userId.equalsIgnoreCase(item.get("user_id").toString())) {
					return item;
				}
			} catch (JSONException e) {
			}
		}
		return null;
	}
	
	/**
	 * HIDE_NOT_ALWAYS hides the keyboard unless it was forced open; with no focused view nothing
	 * happens.
	 */
	public void resignKeyBoardInView() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Every broadcast it receives, whatever its action, leads to a full checkNetworkStatus call on
	 * the main thread.
	 */
	class internetStateMonitorReceiver extends BroadcastReceiver{ 
		   
	    @Override 
	    public void onReceive(Context context, Intent intent) {
	    	
	    	checkNetworkStatus();
	    } 
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Headers (kind 0), kind 7, the loading row (8) and the empty row (9) are not tappable.
		// All other rows open UserActivity with the row's name, user id and photo source as
		// strings.
		if (sociallists.get(arg2).kind !=0 && sociallists.get(arg2).kind !=7 && sociallists.get(arg2).kind !=8 && sociallists.get(arg2).kind !=9) {
			Intent intent = new Intent(this,UserActivity.class);
        	intent.putExtra("UserText", String.valueOf(sociallists.get(arg2).name));	
        	intent.putExtra("UserId", String.valueOf(sociallists.get(arg2).userid));	
		    intent.putExtra("UserHeadphoto", String.valueOf(sociallists.get(arg2).headphotosrc));	
		    startActivity(intent);
		}
	}
	
	/**
	 * Measures how wide a Button would be for the text at the given pixel size. Width is
	 * unconstrained and height is capped at limitHeight. The button is made only to be measured
	 * and is never attached.
	 */
	public int measureTagButtonWidth(Context context, String text, int textSize, int limitHeight) {
	    Button tagButton = new Button(context);
	    tagButton.setText(text);
	    // COMPLEX_UNIT_PX keeps the size in raw pixels, matching the pixel font size computed in
	    // reloadFriendView.
	    tagButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limitHeight, View.MeasureSpec.AT_MOST);
	    tagButton.measure(widthMeasureSpec, heightMeasureSpec);
	    
	    return tagButton.getMeasuredWidth();
	}
	
	public float spToPixels(Context context, float sp)
	  {
	    // Multiplies by the display's scaledDensity. For example, 18 sp at a scaledDensity of 3.0
	    // gives 54 px.
	    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	    
	    return sp * scaledDensity;
	  }
	
	public static int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds to the nearest whole dp. For example, 25 px at a
	    // density of 2.0 gives 12.5 + 0.5 = 13.
	    return (int)(pxValue / scale + 0.5f);
	}
	
	public static float pixelsToSp(Context context, Float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	    // Divides by scaledDensity, the reverse of spToPixels. For example, 36 px at 3.0 gives 12
	    // sp.
	    return px/scaledDensity;
	}
}
