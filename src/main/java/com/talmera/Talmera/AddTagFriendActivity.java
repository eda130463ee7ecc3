/*
 * Shows the user's friends as a grid of head photos and lists the tags that every selected friend
 * has in common, split by each tag's related_type. On each resume the activity registers a network
 * receiver and POSTs a request on a background task. The response replaces the friend list
 * (fromArrayList) and the tag list (objectArrayList), then reloadFriendView redraws the photos,
 * SearchSocialList intersects and filters the tags, and ShowSectionCount turns the result into
 * adapter rows. Tapping photos changes chooseFromArray and reruns the same chain. Search text,
 * addTag results and network broadcasts feed the same shared lists, and the isOnPause flag makes
 * task callbacks drop results that arrive while the screen is paused.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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
import android.view.View.OnClickListener;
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
import java.net.URLEncoder;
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
 * Implements the item-click listener itself, so taps on socialListView arrive in onItemClick with
 * a position into sociallists.
 */
public class AddTagFriendActivity extends Activity implements AdapterView.OnItemClickListener {
    
	private Button actionbarBackButton;
	private Button actionbarButton;
	
	private String defaultUserId;
	private String defaultTokenCode;
	private String version;
	
	/**
	 * A new receiver is created and registered in every onResume and unregistered in onPause, so
	 * the field always holds the one currently registered.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Selected friends, stored as the String form of their index in fromArrayList (for example
	 * "3"), kept in the order they were tapped; the first two entries give the names in the header
	 * text.
	 */
	ArrayList chooseFromArray = new ArrayList();
	/**
	 * Friend entries from the response's from_array, held as JSONObjects; the code reads
	 * name_last, name_first, headphoto_src, user_id and from_content_array from each one.
	 */
	ArrayList fromArrayList = new ArrayList();
	/**
	 * Tag entries from the response's object_array, held as JSONObjects that each carry tag_text
	 * and related_type.
	 */
	ArrayList objectArrayList = new ArrayList();
	
	HorizontalScrollView addTagFriendHorizontalScrollView;
	RelativeLayout addTagFriendHorizontalScrollViewContentRelativeLayout;
	TextView addTagFriendControlTextView;
	RelativeLayout addTagFriendNewRelativeLayout;
	TextView addTagFriendTextView;
	
	LinearLayout addTagFriendHaveLinearLayout;
	EditText searchEditText;
	ImageButton cancelSearchImageButton;
	ImageButton searchImageButton;
	
	/**
	 * Starts true and is rewritten by checkNetworkStatus on each connectivity broadcast; when
	 * false, getFriendTagList and addTag show an error dialog instead of sending a request.
	 */
	public boolean isInternetWorking = true;
    /**
     * Mirrors the "isUrlWrong" preference: checkNetworkStatus stores "false" when no connection is
     * found and removes the key when one is found, so reads then fall back to "true".
     */
    public String isUrlWrong;
    /**
     * Set in onPause and cleared in onResume and onRestart; both tasks check it in onPostExecute
     * and throw away their result while it is true.
     */
    volatile boolean isOnPause = false;
	
	private boolean isOnDiaLog = false;
	
	ListView socialListView;
	/**
	 * The adapter is built over sociallists, so later code clears and refills that same list and
	 * calls notifyDataSetChanged instead of assigning a new list.
	 */
	public AddTagFriendListAdapter addTagFriendListAdapter;
	public List<SocialList> sociallists;

	/**
	 * Matching tags with related_type "0"; addTag looks up entries here by index.
	 */
	ArrayList socialNewSearchArrayList;
	/**
	 * Matching tags with related_type "2", shown under their own counted header.
	 */
	ArrayList socialMyAskSearchArrayList;
	/**
	 * Matching tags with related_type "3", shown under their own counted header.
	 */
	ArrayList socialOtherAskSearchArrayList;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The action bar title and buttons looked up below live in this custom layout, so it has
        // to be set before those findViewById calls.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
		getActionBar().setCustomView(R.layout.actionbar);
		
        setContentView(R.layout.activity_add_tag_friend);       
        
        TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
        actionbarTextView.setText(getString(R.string.Title_Plus_Tag_by_friend));
        
        actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setVisibility(View.VISIBLE);
        actionbarBackButton.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		finish();
            }
        });
        
        actionbarButton = (Button) findViewById(R.id.actionbarButton);
        actionbarButton.setText(getString(R.string.Button_Completed));
        // Like the back button, "Completed" only closes the screen; tags are sent one by one
        // through addTag, not when this is pressed.
        actionbarButton.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		finish();
            }
        });
        actionbarButton.setEnabled(true);
        
        // Mode 0 is MODE_PRIVATE. UserId and TokenCode fall back to empty strings and are sent
        // with every POST this activity makes.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);     
        defaultUserId = settings.getString("UserId", "");        
        defaultTokenCode = settings.getString("TokenCode", "");
        // With no stored value, "true" is used, the same value checkNetworkStatus leaves after it
        // removes the key.
        isUrlWrong = settings.getString("isUrlWrong", "true");
        
        PackageInfo pinfo;
		try {
			// Only fills the version field; getFriendTagList reads versionName again for itself.
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		isInternetWorking = true;
        isOnDiaLog = false;
        
        addTagFriendHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.addTagFriendHorizontalScrollView);
        addTagFriendHorizontalScrollViewContentRelativeLayout = (RelativeLayout) findViewById(R.id.addTagFriendHorizontalScrollViewContentRelativeLayout);
        addTagFriendControlTextView = (TextView) findViewById(R.id.addTagFriendControlTextView);
        addTagFriendControlTextView.setText(getString(R.string.Notice_Choose_headphoto_to_find_the_common_tags_from_friend));
        addTagFriendNewRelativeLayout = (RelativeLayout) findViewById(R.id.addTagFriendNewRelativeLayout);
        // Until the first response arrives the "new" area is shown and the photo area is hidden;
        // reloadFriendView swaps them.
        addTagFriendNewRelativeLayout.setVisibility(View.VISIBLE);
        addTagFriendTextView = (TextView) findViewById(R.id.addTagFriendTextView);
        
        addTagFriendHaveLinearLayout = (LinearLayout) findViewById(R.id.addTagFriendHaveLinearLayout);
        addTagFriendHaveLinearLayout.setVisibility(View.INVISIBLE);
        
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        cancelSearchImageButton = (ImageButton) findViewById(R.id.cancelSearchImageButton);       
        searchImageButton = (ImageButton) findViewById(R.id.searchImageButton);
        // Works as a toggle: with the field focused it closes the keyboard, drops focus and runs
        // the search; without focus it opens the keyboard and focuses the field for typing.
        searchImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchEditText.isFocused()) {
		        	InputMethodManager imm = (InputMethodManager) AddTagFriendActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		        	if (imm.isAcceptingText()) {
			    		// This local lookup returns the same view as the field, and its window
			    		// token is what the keyboard is hidden from.
			    		EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
			    		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		        	}
		        	
		    		searchEditText.clearFocus();
	        		// The clear button is only visible while the field holds text, the same rule
	        		// the TextWatcher applies.
	        		if (searchEditText.length() == 0) {
        				cancelSearchImageButton.setVisibility(View.INVISIBLE);
        			} else {
        				cancelSearchImageButton.setVisibility(View.VISIBLE);
        			}
		    		
		    		SearchSocialList();
		    		
				} else {
					InputMethodManager imm = (InputMethodManager) AddTagFriendActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_FORCED toggles the keyboard, so it is only asked for when no input is
					// active; otherwise the toggle would close an open keyboard.
					if (!imm.isAcceptingText()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}
					searchEditText.requestFocus();
					
				}
			}              
        });
        
        cancelSearchImageButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Emptying the text also fires afterTextChanged, which hides the clear button as
            	// well.
            	searchEditText.setText("");
            	
            	InputMethodManager imm = (InputMethodManager) AddTagFriendActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		    	if (imm.isAcceptingText()) {
		    		EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		    		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		        }
		    	
		    	searchEditText.clearFocus();
		    	cancelSearchImageButton.setVisibility(View.INVISIBLE);
		    	
		    	// Runs again with an empty query, so the list goes back to every tag the chosen
		    	// friends share.
		    	SearchSocialList();
		    	
            }
        });
        
        // The watcher only shows or hides the clear button; the list is not filtered while typing,
        // only on the search key or button.
        searchEditText.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {
		    	if (s.length() == 0) {
		    		cancelSearchImageButton.setVisibility(View.INVISIBLE);
		    	} else {
		    		cancelSearchImageButton.setVisibility(View.VISIBLE);
		    	}
		    }
		    
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
        
        // Only IME_ACTION_SEARCH runs the search, but true is returned for every action, so the
        // event is always consumed here.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                	InputMethodManager imm = (InputMethodManager) AddTagFriendActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        	    	if (imm.isAcceptingText()) {
        	    		EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
        	    		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        	        }
        	    	
                	SearchSocialList();
        	    	
                    break;
                }
                return true;
            }
        });
        
		socialListView = (ListView) findViewById(R.id.socialListView);	       
        socialListView.setOnItemClickListener(this);
        
        // Until the first response there is a single kind 8 loading row; onItemClick ignores kind
        // 8, so tapping it does nothing.
        sociallists = new ArrayList<SocialList>();
        SocialList SocialItem = new SocialList();
        SocialItem.setKind(8);
        SocialItem.setName(getString(R.string.Title_Loading));
        sociallists.add(SocialItem);
        
        addTagFriendListAdapter = new AddTagFriendListAdapter(this, sociallists);
        socialListView.setAdapter(addTagFriendListAdapter);
        
        socialNewSearchArrayList = new ArrayList();
        
        socialMyAskSearchArrayList = new ArrayList();
        socialOtherAskSearchArrayList = new ArrayList();
        
		// Hide the top area while the soft keyboard takes up the screen
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		// The listener runs after every layout pass, so the top area follows the keyboard each
		// time it opens or closes.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				RelativeLayout addTagFriendTopRelativeLayout = (RelativeLayout) findViewById(R.id.addTagFriendTopRelativeLayout);
				Rect r = new Rect();
				activityRootView.getWindowVisibleDisplayFrame(r);
				int screenHeight = activityRootView.getRootView().getHeight();
				// The keyboard height is the root view height minus the visible frame height; for
				// example 1920 - (1100 - 0) = 820, which is above the 400 pixel limit, so the top
				// area is hidden.
				int keypadHeight = screenHeight - (r.bottom - r.top);
				if (keypadHeight > 400) {
					addTagFriendTopRelativeLayout.setVisibility(View.GONE);
				} else {
					addTagFriendTopRelativeLayout.setVisibility(View.VISIBLE);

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
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
    	// Must match the registration in onResume, since each resume registers a fresh receiver;
    	// setting isOnPause makes tasks still running discard their results.
    	unregisterReceiver(internetStateReceiver);
    	isOnPause = true;
    	super.onPause();
    }
   
    @Override
    protected void onResume() {
    	isOnPause = false;
    	
    	// All three actions lead to checkNetworkStatus, which keeps isInternetWorking and the
    	// isUrlWrong preference current.
    	IntentFilter filters = new IntentFilter();  
        filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);  
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);  
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        internetStateReceiver = new internetStateMonitorReceiver();  
        registerReceiver(internetStateReceiver, filters); 
        
    	// Records this screen in the application object as controller id "0" named "addTagFriend".
    	Talmera globalVariable = (Talmera)getApplicationContext(); 
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("addTagFriend");
        
    	// The list is fetched again on every resume, for example after coming back from
    	// FocusActivity; getFriendTagListResult keeps the selected friends by matching user_id.
    	getFriendTagList();
    	super.onResume();
    }
    
    @Override
    protected void onRestart() {
    	isOnPause = false;
    	super.onRestart();
    }
	
	/**
	 * Rebuilds the photo grid from fromArrayList, marking the indexes in chooseFromArray as
	 * selected, then refreshes the tag list through SearchSocialList. It runs after each response
	 * and after each photo tap. With no friends it shows the retry notice and a single kind 9 row
	 * instead.
	 */
	private void reloadFriendView() {
				    
		addTagFriendNewRelativeLayout.setVisibility(View.INVISIBLE);
		addTagFriendHaveLinearLayout.setVisibility(View.VISIBLE);
		
		if (fromArrayList.size() > 0) {
			// The grid is rebuilt from nothing on each call, so old photo views are removed first.
			addTagFriendHorizontalScrollViewContentRelativeLayout.removeAllViews();
			addTagFriendHorizontalScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);
			
			// Photo size is worked out from the scroll view's current height.
			int addTagFriendHorizontalScrollViewHeight = addTagFriendHorizontalScrollView.getHeight();

			int addTagFriendHorizontalScrollViewHorizontalCount;
			int addTagFriendHorizontalScrollViewHeadphotoSize;
			// Usable height is the view height minus 20dp. One friend takes all of it, two to five
			// share it equally, and six or more use a fifth of it. Example: height 500px with 20dp
			// = 60px leaves 440px; four friends give 110px photos.
			if (fromArrayList.size() == 1) {
			    addTagFriendHorizontalScrollViewHeadphotoSize = (addTagFriendHorizontalScrollViewHeight - TalmeraHelper.dipToPx(AddTagFriendActivity.this, 20));
			} else if (fromArrayList.size() > 1 && fromArrayList.size() < 6) {
			    addTagFriendHorizontalScrollViewHeadphotoSize = (addTagFriendHorizontalScrollViewHeight - TalmeraHelper.dipToPx(AddTagFriendActivity.this, 20))/fromArrayList.size();
			} else {
			    addTagFriendHorizontalScrollViewHeadphotoSize = (addTagFriendHorizontalScrollViewHeight - TalmeraHelper.dipToPx(AddTagFriendActivity.this, 20))/5;
			}
			
			// Number of head photos stacked in one column
			addTagFriendHorizontalScrollViewHorizontalCount = (addTagFriendHorizontalScrollViewHeight - TalmeraHelper.dipToPx(AddTagFriendActivity.this, 20)) / addTagFriendHorizontalScrollViewHeadphotoSize;
			if (fromArrayList.size() % addTagFriendHorizontalScrollViewHorizontalCount > 0) {
			}
			
			for (int i = 0; i < fromArrayList.size(); i++) {
				
				// If the JSON conversion fails, the empty map is kept and the later
				// get("...").toString() calls would have nothing to read.
				Map singleFromArrayItem = new HashMap();
				try {
					singleFromArrayItem = JsonHelper.toMap((JSONObject) fromArrayList.get(i));
				} catch (JSONException e1) {
					
				}
				
				TalmeraHelper.checkName(AddTagFriendActivity.this, singleFromArrayItem.get("name_last").toString(), singleFromArrayItem.get("name_first").toString());						
				String headphotoSrc = singleFromArrayItem.get("headphoto_src").toString();				
				
				// The index as a String, the same form chooseFromArray stores, so it can be
				// compared with contains.
				String singelChooseFromArrayString = String.valueOf(i);
				
				// Photos fill each column top to bottom before starting the next column. With 5
				// per column, friend 7 goes to column 1, row 2, which gives margins of 1 and 2
				// photo sizes.
				int addTagFriendHorizontalScrollViewVerticalIndex = i % addTagFriendHorizontalScrollViewHorizontalCount;
				int addTagFriendHorizontalScrollViewHorizontalIndex = i / addTagFriendHorizontalScrollViewHorizontalCount;
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with the container as parent but not attached, so the layout params are
				// RelativeLayout.LayoutParams and can be cast and sized below.
				View objectitemSelectorHeadphotoLinearLayout = inflater.inflate(
						R.layout.objectitem_selector_headphoto, addTagFriendHorizontalScrollViewContentRelativeLayout, false);
				addTagFriendHorizontalScrollViewContentRelativeLayout.addView(objectitemSelectorHeadphotoLinearLayout);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) objectitemSelectorHeadphotoLinearLayout.getLayoutParams();
				params.width = addTagFriendHorizontalScrollViewHeadphotoSize;
				params.height = addTagFriendHorizontalScrollViewHeadphotoSize;
				params.leftMargin = addTagFriendHorizontalScrollViewHorizontalIndex * addTagFriendHorizontalScrollViewHeadphotoSize;
				params.topMargin = addTagFriendHorizontalScrollViewVerticalIndex * addTagFriendHorizontalScrollViewHeadphotoSize;
				objectitemSelectorHeadphotoLinearLayout.setLayoutParams(params);
				
				CircularImageView headphotoCircularImageView = (CircularImageView) objectitemSelectorHeadphotoLinearLayout.findViewById(
                        R.id.headphotoCircularImageView);
				// The tag stores the friend index so the shared click listener can tell which
				// photo was tapped.
				headphotoCircularImageView.setTag(i);
				headphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The view is disabled at once so repeated taps are ignored;
						// reloadFriendView then replaces it with a new, enabled view, so it is
						// never enabled again.
						view.setEnabled(false);
						
						final String singelChooseFromArrayString = String.valueOf(view.getTag());
						
						// Tapping toggles the friend in or out of the selection, and tap order is
						// kept for the header text.
						if (chooseFromArray.contains(singelChooseFromArrayString)) {
							chooseFromArray.remove(singelChooseFromArrayString);
						} else {
							chooseFromArray.add(singelChooseFromArrayString);
						}
																		
						reloadFriendView();
					}
				});
				
				RelativeLayout.LayoutParams headphotoCircularImageViewParams = (RelativeLayout.LayoutParams) headphotoCircularImageView.getLayoutParams();
				headphotoCircularImageViewParams.width = addTagFriendHorizontalScrollViewHeadphotoSize;
				headphotoCircularImageViewParams.height = addTagFriendHorizontalScrollViewHeadphotoSize;
				headphotoCircularImageView.setLayoutParams(headphotoCircularImageViewParams);
				
				if (headphotoSrc.length() > 0) {
					
					// Photos larger than 70px load the medium image; smaller ones load the small
					// image.
					if (addTagFriendHorizontalScrollViewHeadphotoSize > 70) {
				    	ImageLoader.getInstance().displayImage("https://api.tagapp.example/photo_medium/" + headphotoSrc, headphotoCircularImageView);
				    } else {
				    	ImageLoader.getInstance().displayImage("https://api.tagapp.example/photo_small/" + headphotoSrc, headphotoCircularImageView);
				    }
					
				}
				
				ImageView headphotoSelectorImageView = (ImageView) objectitemSelectorHeadphotoLinearLayout.findViewById(R.id.headphotoSelectorImageView);
				// The check badge is a third of the photo and sits a tenth of the photo in from
				// the bottom-right corner; for a 110px photo, 36px badge, 11px inset, so both
				// margins are 110 - 36 - 11 = 63.
				int selectImageViewSize = addTagFriendHorizontalScrollViewHeadphotoSize/3;
				int selectImageViewPadding = addTagFriendHorizontalScrollViewHeadphotoSize/10;
				
				RelativeLayout.LayoutParams headphotoSelectorImageViewParams = (RelativeLayout.LayoutParams) headphotoSelectorImageView.getLayoutParams();
				headphotoSelectorImageViewParams.width = selectImageViewSize;
				headphotoSelectorImageViewParams.height = selectImageViewSize;
				headphotoSelectorImageViewParams.leftMargin = addTagFriendHorizontalScrollViewHeadphotoSize - selectImageViewSize - selectImageViewPadding;
				headphotoSelectorImageViewParams.topMargin = addTagFriendHorizontalScrollViewHeadphotoSize - selectImageViewSize - selectImageViewPadding;
				headphotoSelectorImageView.setLayoutParams(headphotoSelectorImageViewParams);
				
				// Selected photos get the red border and the selected badge, others the light
				// border and the empty badge; in both cases the border is 3dp above 140px, 2dp
				// above 70px, and 1dp otherwise.
				if (chooseFromArray.contains(singelChooseFromArrayString)) {
					headphotoCircularImageView.setBorderColor(this.getResources().getColor(R.color.helpRedButtonColor));
					if (addTagFriendHorizontalScrollViewHeadphotoSize > 140) {
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(AddTagFriendActivity.this, 3));
					} else if (addTagFriendHorizontalScrollViewHeadphotoSize > 70) {
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(AddTagFriendActivity.this, 2));
					} else {
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(AddTagFriendActivity.this, 1));
					}
					
					if (addTagFriendHorizontalScrollViewHeadphotoSize > 70) {
						headphotoSelectorImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.background_is_select_50));
					} else {
						headphotoSelectorImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.background_is_select));
					}
					
				} else {
					headphotoCircularImageView.setBorderColor(this.getResources().getColor(R.color.darkWhiteColor));
					if (addTagFriendHorizontalScrollViewHeadphotoSize > 140) {
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(AddTagFriendActivity.this, 3));
					} else if (addTagFriendHorizontalScrollViewHeadphotoSize > 70) {
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(AddTagFriendActivity.this, 2));
					} else {
						headphotoCircularImageView.setBorderWidth(TalmeraHelper.dipToPx(AddTagFriendActivity.this, 1));
					}
					
					if (addTagFriendHorizontalScrollViewHeadphotoSize > 70) {
						headphotoSelectorImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.background_select_50));
					} else {
						headphotoSelectorImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.background_select));
					}
										
				}
			}
			
			// A change in the photo selection changes the shared tags, so the list is rebuilt
			// after each redraw.
			SearchSocialList();
	  		
		} else {
			addTagFriendControlTextView.setText(getString(R.string.Notice_Please_try_again_later));
	        
	        RelativeLayout noNewRelativeLayout = (RelativeLayout) findViewById(R.id.noNewRelativeLayout);
	        noNewRelativeLayout.setVisibility(View.VISIBLE);
	        
            // Cleared in place so the adapter, which holds this same list, sees the single notice
            // row.
            sociallists.clear();            
            SocialList SocialItem = new SocialList();
            SocialItem.setKind(9);
            SocialItem.setName(getString(R.string.Notice_Oops__All_object_tags_follow));
            sociallists.add(SocialItem);            
            
            addTagFriendListAdapter.notifyDataSetChanged();
		}
		    
	}
	
	/**
	 * Fills the three related_type buckets from objectArrayList and then calls ShowSectionCount.
	 * It sets the header text from the chosen friends, works out the tags every chosen friend has,
	 * and keeps only tags in that set and, when search text is present, tags whose text contains
	 * it.
	 */
	private void SearchSocialList() {
		
		// All three buckets are cleared first, so each call starts from the full tag list and no
		// earlier result is left behind.
		socialNewSearchArrayList.clear();
		
		socialMyAskSearchArrayList.clear();
		socialOtherAskSearchArrayList.clear();
		
		// Resets to the prompt; it stays there when no friend is chosen and is overwritten below
		// when one or more are.
		addTagFriendControlTextView.setText(getString(R.string.Notice_Choose_headphoto_to_find_the_common_tags_from_friend));
		
		String addTagFriendFirstString = "";
		String addTagFriendSecondString = "";
		String addTagFriendOtherString = "";
		// The header names the first chosen friend, adds the second with the "and" string, and for
		// three or more adds a count of the rest; four chosen friends give a count of 4 - 2 = 2.
		if (chooseFromArray.size() > 0) {
			int fromArrayIndex = Integer.valueOf(chooseFromArray.get(0).toString());
			
			Map singleFromArrayItem = new HashMap();
			try {
				singleFromArrayItem = JsonHelper.toMap((JSONObject) fromArrayList.get(fromArrayIndex));
			} catch (JSONException e) {
				
			}
			String name = TalmeraHelper.checkName(AddTagFriendActivity.this, singleFromArrayItem.get("name_last").toString(), singleFromArrayItem.get("name_first").toString());						

			addTagFriendFirstString = name;				
		}
		
		if (chooseFromArray.size() > 1) {
			int fromArrayIndex = Integer.valueOf(chooseFromArray.get(1).toString());
			
			Map singleFromArrayItem = new HashMap();
			try {
				singleFromArrayItem = JsonHelper.toMap((JSONObject) fromArrayList.get(fromArrayIndex));
			} catch (JSONException e) {
				
			}
			String name = TalmeraHelper.checkName(AddTagFriendActivity.this, singleFromArrayItem.get("name_last").toString(), singleFromArrayItem.get("name_first").toString());						

			addTagFriendSecondString = getString(R.string.Notice__and_) + name;				
		}
		
		if (chooseFromArray.size() > 2) {
			addTagFriendOtherString = getString(R.string.Notice__and_other___, String.valueOf(chooseFromArray.size() - 2), getString(R.string.Button_man));
		}
		
		// One friend uses the single-friend tag suffix, two or more the common-tag suffix.
		if (chooseFromArray.size() == 1) {
			String addTagFriendString = addTagFriendFirstString + getString(R.string.Notice__s_tag);
			addTagFriendControlTextView.setText(addTagFriendString);
		} else if (chooseFromArray.size() > 1) {
			String addTagFriendString = addTagFriendFirstString + addTagFriendSecondString + addTagFriendOtherString + getString(R.string.Notice__s_common_tag);
			addTagFriendControlTextView.setText(addTagFriendString);
		}
		
		// Tags shared by every chosen friend
		ArrayList allFromContentArray = new ArrayList();
		
		// The first friend's tags start the running set; each later friend keeps only tags already
		// in it. Example: A has [x, y, z] and B has [y, z, w], giving [y, z]. With no friend
		// chosen the set stays empty, so no tag matches.
		boolean isFirst = true;
		
		for (Object objectChooseFromArrayItem: chooseFromArray) {
			
			String singleChooseFromArrayItem = objectChooseFromArrayItem.toString();
			
			ArrayList checkThisFromContentArray = new ArrayList();
			
			int fromArrayIndex = Integer.valueOf(singleChooseFromArrayItem);
			
			Map<String, Object> singleFromArrayItem = new HashMap<String, Object>();
			try {
				singleFromArrayItem = JsonHelper.toMap((JSONObject) fromArrayList.get(fromArrayIndex));
			} catch (JSONException e) {
				
			}

			// The cast expects JsonHelper.toMap to return nested JSON arrays as ArrayList.
			ArrayList fromContentArray = (ArrayList) singleFromArrayItem.get("from_content_array");
			
			for (Object objectFromContentArrayItem : fromContentArray) {
				
				String singleFromContentArray = objectFromContentArrayItem.toString();
				
				if (isFirst) {
					checkThisFromContentArray.add(singleFromContentArray);
				} else {
					if (allFromContentArray.contains(singleFromContentArray)) {
						checkThisFromContentArray.add(singleFromContentArray);
					}
				}
				
			}
					
			// The new set replaces the old one, so after the last friend it holds only tags found
			// in every chosen friend's list.
			allFromContentArray = checkThisFromContentArray;			
			isFirst = false;
			
		}
				
		EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		// The trimmed text is written back into the field, so the user sees the query that was
		// actually used; this also fires the TextWatcher.
		searchEditText.setText(searchEditText.getText().toString().trim());
		
		String searchString = searchEditText.getText().toString();
		
		if (searchString.length() > 0) {
			
			for (Object objectItem: objectArrayList) {

				Map singleObjectArrayItem = new HashMap();			
				try {
					singleObjectArrayItem = JsonHelper.toMap((JSONObject) objectItem);
				} catch (JSONException e) {
					
				}

				String checkString = singleObjectArrayItem.get("tag_text").toString();
				
				// Matching is a case-insensitive substring check, so "run" matches "Trail
				// Running".
				if (checkString.toLowerCase().indexOf(searchString.toLowerCase()) > -1) {
					// contains uses equals, so a tag only counts when its tag_text is exactly
					// equal to a String in the shared set.
					if (allFromContentArray.contains(singleObjectArrayItem.get("tag_text"))) {
					
						// related_type "0" goes to the new bucket, "2" and "3" to the two request
						// buckets; any other value, such as the "1" set by addTagResult, is left
						// out of the list.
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
		
			// With no search text, every shared tag is bucketed by related_type with no text
			// check.
			for (Object objectItem: objectArrayList) {

				Map singleObjectArrayItem = new HashMap();			
				try {
					singleObjectArrayItem = JsonHelper.toMap((JSONObject) objectItem);
				} catch (JSONException e) {
					
				}
				
				if (allFromContentArray.contains(singleObjectArrayItem.get("tag_text"))) {
					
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
		
		ShowSectionCount();
	}
 
	/**
	 * Turns the three buckets into adapter rows. Kind 1 rows for related_type "0" come first with
	 * no header; then for each request bucket that has entries, a kind 0 header with its count
	 * followed by kind 3 or kind 2 rows. Each group is sorted with SocialList's own ordering. When
	 * all buckets are empty, one kind 9 notice row is added.
	 */
	private void ShowSectionCount() {
				
		boolean isNoList = true;
		
    	sociallists.clear();
    	
    	if (socialNewSearchArrayList.size() > 0) {
    		
    		isNoList = false;
    		
    		List<SocialList> singleLists = new ArrayList<SocialList>();
    		
    		for (int i = 0; i < socialNewSearchArrayList.size(); i++) {
    			Map singleItem = (Map) socialNewSearchArrayList.get(i);
    			SocialList insideSocialItem = new SocialList();
    			
            	String nameString = singleItem.get("tag_text").toString();
            	insideSocialItem.setName(nameString);
                
            	insideSocialItem.setIsfix(true);
                
                // The id is the entry's index in its bucket before sorting, so a sorted row still
                // points at its source entry; for kind 1 rows this is the index addTag reads from
                // socialNewSearchArrayList.
                insideSocialItem.setId(i);
                insideSocialItem.setKind(1);
                singleLists.add(insideSocialItem);	
            }
            
            Collections.sort(singleLists);
            
            for(int i= 0; i < singleLists.size(); i++){
                sociallists.add(singleLists.get(i));
            }
    	}
    	
    	if (socialMyAskSearchArrayList.size() > 0) {
    		
    		isNoList = false;
    		
    		SocialList SocialItem = new SocialList();
        	// The header shows the group title and its size, for example "... - 3" for three
        	// entries.
        	SocialItem.setName(getString(R.string.Title_Friend_invite_from_you) + " - " + socialMyAskSearchArrayList.size());
            SocialItem.setKind(0);            
            sociallists.add(SocialItem);
            
    		List<SocialList> singleLists = new ArrayList<SocialList>();
    		
    		for (int i = 0; i < socialMyAskSearchArrayList.size(); i++) {
    			Map singleItem = (Map) socialMyAskSearchArrayList.get(i);
    			SocialList insideSocialItem = new SocialList();
    			
            	String nameString = singleItem.get("tag_text").toString();
            	insideSocialItem.setName(nameString);
                
            	insideSocialItem.setIsfix(true);
                
                insideSocialItem.setId(i);
                insideSocialItem.setKind(3);
                singleLists.add(insideSocialItem);	
            }
            
            Collections.sort(singleLists);
            
            for(int i= 0; i < singleLists.size(); i++){
                sociallists.add(singleLists.get(i));
            }
    	}
    	
    	if (socialOtherAskSearchArrayList.size() > 0) {
    		
    		isNoList = false;
    		
    		SocialList SocialItem = new SocialList();
    		SocialItem.setName(getString(R.string.Title_Friend_invite_send_to_you) + " - " + socialOtherAskSearchArrayList.size());
            SocialItem.setKind(0);
            sociallists.add(SocialItem);
    		
    		List<SocialList> singleLists = new ArrayList<SocialList>();
    		
    		for (int i = 0; i < socialOtherAskSearchArrayList.size(); i++) {
    			Map singleItem = (Map) socialOtherAskSearchArrayList.get(i);
    			SocialList insideSocialItem = new SocialList();
    			
            	String nameString = singleItem.get("tag_text").toString();
            	insideSocialItem.setName(nameString);
                
            	insideSocialItem.setIsfix(true);
                
                insideSocialItem.setId(i);
                insideSocialItem.setKind(2);
                singleLists.add(insideSocialItem);	
            }
            
            Collections.sort(singleLists);
            
            for(int i= 0; i < singleLists.size(); i++){
                sociallists.add(singleLists.get(i));
            }
    	}

    	// Shown when the search found nothing, so the list never ends up with no rows.
    	if (isNoList) {
    		SocialList SocialItem = new SocialList();
            SocialItem.setKind(9);
            SocialItem.setName(getString(R.string.Notice_Oops__All_object_tags_follow));
            sociallists.add(SocialItem);
    	}
    	
        // sociallists was changed in place above, so the adapter is told to redraw.
        addTagFriendListAdapter.notifyDataSetChanged();
    }
	    
	/**
	 * When offline, it shows an error dialog whose OK button closes the activity. Otherwise it
	 * POSTs the user id, token, app version name and t=0 on a background task, and the task passes
	 * the reply to getFriendTagListResult.
	 */
	private void getFriendTagList() {
		try {
			
			if (!isInternetWorking) {
				if (isUrlWrong.equals("false")) {
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
		            
		            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		            titleTextView.setText(getString(R.string.Title_Error));
		            
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            
		            final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(getString(R.string.Button_OK));
		            positiveButton.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	
		                    dialog.dismiss();
		                    finish();
		                }
		            });
		            
		            dialog.show();			        
		            
				} else {
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
		            
		            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		            titleTextView.setText(getString(R.string.Title_Error));
		            
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            
		            final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(getString(R.string.Button_OK));
		            positiveButton.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	
		                    dialog.dismiss();
		                    finish();
		                }
		            });
		            
		            dialog.show();			        
				}
				
			} else {
				
				getFriendTagListTask task = new getFriendTagListTask();
				
				URL url=new URL("https://api.tagapp.example/social/getFriendTagList");	

				PackageInfo pinfo;
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		        String versionName = pinfo.versionName;
				
				// Form-encoded body; the task sends it as it is with Content-Type
				// application/x-www-form-urlencoded.
				String postPar = "user_id=" + defaultUserId + 
	                		"&code=" + defaultTokenCode + 
	                		"&a_v=" + versionName + 
	                		"&t=0";
	            
				// THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks instead of
				// waiting in the default serial queue; urls[0] is the address and urls[1] the
				// body.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString(), postPar);
	           
			}
			
		} catch (Exception e1) {
			
			// Any exception from building the URL, reading the package info or starting the task
			// ends here and is only logged.
			Log.e("UseSAX", e1.getMessage());
			
		}
	}    
	    
	/**
	 * A reply is treated as data when it has no "Notice" text or, after trimming, starts with "[";
	 * any other reply is treated as a server notice. Only the first array element is read, and it
	 * must hold from_array and object_array, or the JSONException is logged and nothing is
	 * redrawn.
	 */
	public void getFriendTagListResult(final String stringResponse) {
		
		if (stringResponse.indexOf("Notice") == -1 || stringResponse.trim().startsWith("[")) {
			
			try {
				JSONArray getJsonArray = new JSONArray(stringResponse);
				
				if (getJsonArray.length() > 0) {
					JSONObject fromArraySingleItem = (JSONObject) getJsonArray.opt(0);
					
					// chooseFromArray holds indexes; the chosen friends are found again by user_id, in click order.
					ArrayList chooseUserIdArray = new ArrayList();
					// The selection is turned into user_ids before fromArrayList is replaced,
					// because the stored indexes only make sense for the old list.
					for (Object objectChooseFromArrayItem : chooseFromArray) {
						chooseUserIdArray.add(((JSONObject) fromArrayList.get(Integer.valueOf(objectChooseFromArrayItem.toString()))).optString("user_id"));
					}
					fromArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("from_array"));
					chooseFromArray.clear();
					// Each remembered user_id is matched to the first entry in the new list with
					// that id, keeping tap order; friends no longer present are dropped. Example:
					// chosen [u5, u2] with new list [u2, u7, u5] gives ["2", "0"].
					for (Object chooseUserId : chooseUserIdArray) {
						for (int i = 0; i < fromArrayList.size(); i++) {
							if (chooseUserId.equals(((JSONObject) fromArrayList.get(i)).optString("user_id"))) {
								chooseFromArray.add(String.valueOf(i));
								break;
							}
						}
					}
					// The tag list is replaced whole, so any related_type that addTagResult
					// changed locally is replaced by the server's values.
					objectArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("object_array"));
				}
								
				// Also runs when the array is empty; fromArrayList then keeps its old contents,
				// and an empty list leads to the retry notice.
				reloadFriendView();
				
	 		} catch (JSONException e) {
	 			e.printStackTrace();
	 		}		
			
		} else {
			
			// Only this exact notice opens the login dialog; other notice replies change nothing
			// on screen.
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
	            
	            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
	            titleTextView.setText(getString(R.string.Title_Error));
	            
	            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
	            messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
	            
	            final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
	            positiveButton.setText(getString(R.string.Button_OK));
	            positiveButton.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	
	                    dialog.dismiss();
	                    
	                    // OK opens LoginActivity and closes this screen, so Back does not return
	                    // here.
	                    Intent intent = new Intent(AddTagFriendActivity.this, LoginActivity.class);
	        			AddTagFriendActivity.this.startActivity(intent);
	        			finish();
	                }
	            });
	            
	            // A dialog is only shown while the activity is not finishing.
	            if (!isFinishing()) dialog.show();
	            				
			} 
			
		}	
		
	}
	
	/**
	 * objectTag is an index into socialNewSearchArrayList. Only entries with related_type "0" are
	 * sent, as a POST with the user id, encoded tag text, token and t=0; the tag text goes with
	 * the task so addTagResult knows which tag the reply is for.
	 */
	public void addTag(final int objectTag) {
		try {
			
			if (!isInternetWorking) {
				if (isUrlWrong.equals("false")) {
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
		            
		            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		            titleTextView.setText(getString(R.string.Title_Error));
		            
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            
		            final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(getString(R.string.Button_OK));
		            positiveButton.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	
		                    dialog.dismiss();
		                    finish();
		                }
		            });
		            
		            dialog.show();			        
		            
				} else {
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
		            
		            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		            titleTextView.setText(getString(R.string.Title_Error));
		            
		            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		            messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		            
		            final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		            positiveButton.setText(getString(R.string.Button_OK));
		            positiveButton.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	
		                    dialog.dismiss();
		                    finish();
		                }
		            });
		            
		            dialog.show();			        
				}
				
			} else {
				
				// The bucket holds Maps made by JsonHelper.toMap, not JSONObjects, so it is cast
				// to Map here.
				final Map singleObjectArrayItem = (Map) socialNewSearchArrayList.get(objectTag);
				if (singleObjectArrayItem.get("related_type").toString().equals("0")) {
					addTagTask task = new addTagTask();					
					URL url=new URL("https://api.tagapp.example/social/focusadd");
					
					// The tag text is trimmed and then URL-encoded as UTF-8, so "a b" is sent as
					// "a+b".
					String postPar = "user_id=" + defaultUserId +
					              "&object=" + URLEncoder.encode(singleObjectArrayItem.get("tag_text").toString().trim(), "utf-8") +
			                      "&code=" + defaultTokenCode + 
			                      "&t=0";
					
					// The third argument is the untrimmed tag text; addTagTask passes it back next
					// to the server reply.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString(), postPar, singleObjectArrayItem.get("tag_text").toString());
				}
			}
			
		} catch (Exception e1) {
			
			Log.e("UseSAX", e1.getMessage());
			
		}
	}
	
	/**
	 * A reply containing "Notice" counts as a failure, and only the illegal-request notice shows a
	 * dialog. Any other reply counts as success: every tag in objectArrayList whose text matches,
	 * ignoring case, gets related_type "1", and the list is rebuilt without it.
	 */
	public void addTagResult(final String stringResponse, String objectTag) {
		
		if (stringResponse.indexOf("Notice") > -1) {
			
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
	            
	            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
	            titleTextView.setText(getString(R.string.Title_Error));
	            
	            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
	            messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
	            
	            final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
	            positiveButton.setText(getString(R.string.Button_OK));
	            positiveButton.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	
	                    dialog.dismiss();
	                    
	                    Intent intent = new Intent(AddTagFriendActivity.this, LoginActivity.class);
	        			AddTagFriendActivity.this.startActivity(intent);
	        			finish();
	                }
	            });
	            
	            if (!isFinishing()) dialog.show();
			}
			
		} else {
		
			// objectTag is the tag text that was sent; only related_type "0" entries are sent.
			final Map singleObjectArrayItem = new HashMap();
			singleObjectArrayItem.put("tag_text", objectTag);
			singleObjectArrayItem.put("related_type", "0");
			
			String objectTagText = singleObjectArrayItem.get("tag_text").toString();
			
			// Every entry is checked, so all case variants of the same text, such as "Run" and
			// "run", are updated together.
			for (int i = 0; i < objectArrayList.size(); i++) {		
				Map checkObjectArrayItem = new HashMap();			
				try {
					checkObjectArrayItem = JsonHelper.toMap((JSONObject) objectArrayList.get(i));
				} catch (JSONException e) {
					
				}
				
				String checkString = checkObjectArrayItem.get("tag_text").toString();
				if (objectTagText.equalsIgnoreCase(checkString)) {
					
					if (singleObjectArrayItem.get("related_type").toString().equals("0")) {
						// Changing related_type to "1" removes the tag from all three buckets on
						// the next SearchSocialList.
						checkObjectArrayItem.put("related_type", "1");
						JSONObject o = new JSONObject();
						try {
							// Turned back into a JSONObject because the rest of the code casts
							// objectArrayList entries to JSONObject.
							o = JsonHelper.toJSON(checkObjectArrayItem);
						} catch (JSONException e) {
							
						}
						objectArrayList.set(i, o);
					} else if (singleObjectArrayItem.get("related_type").toString().equals("2")) {
						
					} else if (singleObjectArrayItem.get("related_type").toString().equals("3")) {
						
					}
				}
			}
			
			// Rebuilds the rows so the added tag no longer shows.
			SearchSocialList();
			
		}
	}
	
	/**
	 * Counts the device as online when mobile or Wi-Fi is connected and the matching network is
	 * available, and stores that in isInternetWorking. It also keeps the "isUrlWrong" preference
	 * in step: offline stores "false", online removes the key so reads return "true".
	 */
	private void checkNetworkStatus() {
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean result = true;
        // Neither network connected means offline right away; with no mobile network info, Wi-Fi
        // availability decides; otherwise it is offline only when both report unavailable.
        if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) { 
            if (mobile == null) {
                if (!wifi.isAvailable()) {
                	result = false;
                }
            } else {
                if (!mobile.isAvailable() && !wifi.isAvailable()) {
                	result = false;
                }
            }
        } else {
        	result = false;
        }
        
        // The current stored value is read first so the preference is only written when the state
        // has changed.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        isUrlWrong = settings.getString("isUrlWrong", "true");
        if (result == false) {
        	
        	if (!isUrlWrong.equals("false")) {
        		SharedPreferences.Editor PE = settings.edit();
            	PE.putString("isUrlWrong", "false");
             	PE.commit();

            	// Read back after commit so the field matches what is stored.
            	isUrlWrong = settings.getString("isUrlWrong", "true");
        	}
        } else {
        	
        	if (!isUrlWrong.equals("true")) {
        		SharedPreferences.Editor PE = settings.edit();
            	PE.remove("isUrlWrong");
             	PE.commit();

            	// After the key is removed, this read returns the default "true".
            	isUrlWrong = settings.getString("isUrlWrong", "true");
        	}
        }
        
		isInternetWorking = result;
		if (isInternetWorking) {
			
		}
    		
	}
	
	private String countTimeAt(String timeString, boolean isBefore) {
		String returnString;
		if (isBefore) {
			long t = Long.parseLong(timeString);

			long time = System.currentTimeMillis() - t * 1000;

			long mill = (long) Math.ceil(time / 1000);
			long minute = (long) Math.ceil(time / 60 / 1000.0f);
			long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
			long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
			long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000.0f);
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);

			StringBuffer sb = new StringBuffer();
			if ((year - 1 > 0)) {
				if (year >= 1) {
					sb.append(year + getString(R.string.Notice_years));
				} else {
					sb.append(year + getString(R.string.Notice_year));
				}
			} else if ((month - 1 > 0)) {
				if (month >= 12) {
					sb.append("1" + getString(R.string.Notice_year));
				} else {
					sb.append(month + getString(R.string.Notice_months));
				}
			} else if ((day - 1 > 0)) {
				if (day >= 31) {
					sb.append("1" + getString(R.string.Notice_month));
				} else {
					sb.append(day + getString(R.string.Notice_days));
				}
			} else if ((hour - 1 > 0)) {
				if (hour >= 24) {
					sb.append("1" + getString(R.string.Notice_day));
				} else {
					sb.append(hour + getString(R.string.Notice_hours));
				}
			} else if ((minute - 1 > 0)) {
				if (minute == 60) {
					sb.append("1" + getString(R.string.Notice_hour));
				} else {
					sb.append((minute) + getString(R.string.Notice_minutes));
				}
			} else if ((mill - 1 > 0)) {
				if (mill == 60) {
					sb.append("1" + getString(R.string.Notice_minute));
				} else {
					sb.append((mill) + getString(R.string.Notice_seconds));
				}
			} else {
				sb.append(getString(R.string.Notice_Earlier));
			}

			returnString = sb.toString();
		} else {

			long t = Long.parseLong(timeString);

			long time = t * 1000 - System.currentTimeMillis();
			
			long mill = (long) Math.floor(time / 1000);
			long minute = (long) Math.floor(time / 60 / 1000.0f);
			long hour = (long) Math.floor(time / 60 / 60 / 1000.0f);
			long day = (long) Math.floor(time / 24 / 60 / 60 / 1000.0f);
			long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000.0f);
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);

			StringBuffer sb = new StringBuffer();
			if (year > 0) {
				if (year > 1) {
					sb.append(year + getString(R.string.Notice_years));
				} else {
					sb.append(year + getString(R.string.Notice_year));
				}
			} else if (month > 0) {
				if (month >= 12) {
					sb.append("1" + getString(R.string.Notice_year));
				} else {
					if (month > 1) {
						sb.append(month + getString(R.string.Notice_months));
					} else {
						sb.append(month + getString(R.string.Notice_month));
					}
				}
			} else if (day > 0) {
				if (day >= 31) {
					sb.append("1" + getString(R.string.Notice_month));
				} else {
					if (day > 1) {
						sb.append(day + getString(R.string.Notice_days));
					} else {
						sb.append(day + getString(R.string.Notice_day));
					}
				}
			} else if (hour > 0) {
				if (hour >= 24) {
					sb.append("1" + getString(R.string.Notice_day));
				} else {
					if (hour > 1) {
						sb.append(hour + getString(R.string.Notice_hours));
					} else {
						sb.append(hour + getString(R.string.Notice_hour));
					}
				}
			} else if (minute > 0) {
				if (minute >= 60) {
					sb.append("1" + getString(R.string.Notice_hour));
				} else {
					if (minute > 1) {
						sb.append(minute + getString(R.string.Notice_minutes));
					} else {
						sb.append(minute + getString(R.string.Notice_minute));
					}
				}
			} else if (mill > 0) {
				if (mill >= 60) {
					sb.append("1" + getString(R.string.Notice_minute));
				} else {
					if (mill > 1) {
						sb.append(mill + getString(R.string.Notice_seconds));
					} else {
						sb.append(mill + getString(R.string.Notice_seconds));
					}
				}
			} else {
				sb.append(getString(R.string.Notice_Earlier));
			}

			returnString = sb.toString();
		}
		
		return returnString;
	}
	
	/**
	 * Copies a JSONArray into an ArrayList of its raw elements, for example JSONObjects. A null
	 * array gives an empty list, and an element that cannot be read stops the copy and returns the
	 * elements copied up to that point.
	 */
	private ArrayList jsonArrayToArrayList(JSONArray jsonArray) {
		ArrayList arrayList = new ArrayList();
		if (jsonArray != null) {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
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
	 * Hides the keyboard from whichever view has focus and does nothing when no view has focus.
	 * With HIDE_NOT_ALWAYS, a keyboard opened with SHOW_FORCED, as the search button does, stays
	 * open.
	 */
	public void resignKeyBoardInView() {
        InputMethodManager imm;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Kind 0 headers, kind 8 loading rows, kind 9 notice rows and kind 7 rows do nothing when
		// tapped; every other kind, including tag rows of kinds 1, 2 and 3, opens FocusActivity.
		if (sociallists.get(position).kind == 0) {
			
		} else if (sociallists.get(position).kind == 7) {
								
		} else if (sociallists.get(position).kind == 8) {
						
		} else if (sociallists.get(position).kind == 9) {
			
        } else {
        	
        	Intent intent = new Intent(AddTagFriendActivity.this, FocusActivity.class);                	
            // The row's name, which is the tag text, is passed to FocusActivity as "FocusText".
            intent.putExtra("FocusText", String.valueOf(sociallists.get(position).name));
            startActivity(intent); 
        }
		
	}
    
    /**
     * Each Wi-Fi or connectivity broadcast leads to checkNetworkStatus, which updates
     * isInternetWorking for the next request.
     */
    class internetStateMonitorReceiver extends BroadcastReceiver {  
   
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	
        	checkNetworkStatus();
        	
        }  
    }
    
    /**
     * POSTs urls[1] to urls[0] over HTTPS in the background and returns the whole reply as a
     * String, or null after an IOException. On the main thread, the reply goes to
     * getFriendTagListResult unless the activity is paused.
     */
    public class getFriendTagListTask extends AsyncTask<String, Void, String> {
        
		@Override
		protected String doInBackground(String... urls) {
			String aString = null;
			try {
				URL aURL = new URL(urls[0]);
				String content = urls[1];
	    		
				// The strict hostname verifier requires the certificate host to match the
				// requested host exactly.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;    
		        
				SSLContext sslContext = null;		        
				
		        try {
		   
		            // A TLS context is built around MyX509TrustManager; if that throws, sslContext
		            // stays null and the default socket factory is left as it was.
		            MyX509TrustManager mtm = new MyX509TrustManager();
		            
		            TrustManager[]tms = new TrustManager[1];		       
		            tms[0] = mtm;				                
		            sslContext = SSLContext.getInstance("TLS");
		                                
		            sslContext.init(null, tms, new SecureRandom());
		       
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		   
		        if (sslContext != null) {
		            // setDefaultSSLSocketFactory and setDefaultHostnameVerifier are static, so
		            // they apply to every HttpsURLConnection opened afterwards in the process, not
		            // only this one.
		            HttpsURLConnection.setDefaultSSLSocketFactory(
		                            sslContext.getSocketFactory());
		        }
		   
		        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);				
		        // The cast to HttpsURLConnection needs an https address.
		        HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				// Both timeouts are 200000 ms, that is 200 seconds.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// setDoOutput is what allows the form body to be written after the connection
				// opens.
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
				// writeBytes keeps only the low byte of each char, so the body has to be plain
				// ASCII, which URL-encoded values are.
				out.writeBytes(content);
				out.flush();
				out.close();
				
				InputStream aInputStream = aHttpURLConnection.getInputStream();

				BufferedInputStream aBufferedInputStream = new BufferedInputStream(
						aInputStream);
				// The buffer starts at 50 bytes and grows as the reply is read one byte at a time
				// through the buffered stream.
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1) {
					aByteArrayBuffer.append((byte) current);
				}
				// new String(byte[]) decodes with the platform default charset, UTF-8 on Android.
				aString = new String(aByteArrayBuffer.toByteArray());
				return aString;				
			}

			catch (IOException e) {
				Log.d("TAG", e.toString());
				// aString is still null here, which onPostExecute treats as a failed request.
				return aString;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			
  	    	// A result that arrives while paused is dropped; the next onResume sends the request
  	    	// again.
  	    	if (isOnPause) {
  	    		
  	    	} else {
  	    	
  	    		// A null result means the request threw an IOException; in that case a
  	    		// connection-error dialog is shown whose OK closes the activity.
  	    		if (result != null) {
  	    		
  	    			getFriendTagListResult(result);
  	    		
  	    		} else {
  	    			if (isUrlWrong.equals("false")) {
  	    				final Dialog dialog = new Dialog(AddTagFriendActivity.this);
  		    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  		    			dialog.setContentView(R.layout.dialog_custom);
  		                
  		                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
  		                titleTextView.setText(getString(R.string.Title_Error));
  		                
  		                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
  		                messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
  		                
  		                final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
  		                positiveButton.setText(getString(R.string.Button_OK));
  		                positiveButton.setOnClickListener(new OnClickListener() {
  		                    @Override
  		                    public void onClick(View v) {
  		                    	
  		                        dialog.dismiss();
  		                        finish();			                        
  		                    }
  		                });
  		                
  		                if (!isFinishing()) dialog.show();
	  	    			
	  	    		} else {
	  	    			final Dialog dialog = new Dialog(AddTagFriendActivity.this);
  		    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  		    			dialog.setContentView(R.layout.dialog_custom);
  		                
  		                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
  		                titleTextView.setText(getString(R.string.Title_Error));
  		                
  		                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
  		                messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
  		                
  		                final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
  		                positiveButton.setText(getString(R.string.Button_OK));
  		                positiveButton.setOnClickListener(new OnClickListener() {
  		                    @Override
  		                    public void onClick(View v) {
  		                    	
  		                        dialog.dismiss();
  		                        finish();
  		                    }
  		                });
  		                
  		                if (!isFinishing()) dialog.show();
	  	    			
	  	    		}
  	    		
  	    		}
  	    	
  	    	}
		}
	}
    
    /**
     * Sends the same HTTPS POST as getFriendTagListTask, but returns a two-item list: the server
     * reply (null after an IOException) and urls[2], the tag text, so onPostExecute can hand both
     * to addTagResult.
     */
    public class addTagTask extends AsyncTask<String, Void, List<String>> {

		@Override
		protected List<String> doInBackground(String... urls) {
			String aString = null;
			List<String> aresultList = new ArrayList<String>();
			try {				
				URL aURL = new URL(urls[0]);
				String content = urls[1];
	    		
				// Uses the same strict hostname check and process-wide TLS settings as
				// getFriendTagListTask.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;    
		        
				SSLContext sslContext = null;		        
				
		        try {
		   
		            MyX509TrustManager mtm = new MyX509TrustManager();
		            
		            TrustManager[]tms = new TrustManager[1];		       
		            tms[0] = mtm;				                
		            sslContext = SSLContext.getInstance("TLS");
		                                
		            sslContext.init(null, tms, new SecureRandom());
		       
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		   
		        if (sslContext != null) {
		            HttpsURLConnection.setDefaultSSLSocketFactory(
		                            sslContext.getSocketFactory());
		        }
		   
		        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
						        				
		        // The connection settings match the other task: 200-second timeouts, POST, no
		        // caching, redirects followed.
		        HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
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
				// The body holds the URL-encoded tag text, so it stays ASCII as writeBytes needs.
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
				// Decoded with the platform default charset; this value stays null when the
				// request failed.
				aString = new String(aByteArrayBuffer.toByteArray());
				
			}

			catch (IOException e) {
				Log.d("TAG", e.toString());
			}
			// Both items are added at fixed positions even when the reply is null, so
			// onPostExecute can always read index 0 and 1.
			aresultList.add(0, aString);
			aresultList.add(1, urls[2]);
			
			return aresultList;
		}

		@Override
		protected void onPostExecute(List<String> resultList) {
			
			String result = resultList.get(0);
			String objectTag = resultList.get(1);		
			
  	    	// A result that arrives while paused is dropped, so the local related_type is not
  	    	// changed; the fetch on the next resume brings the server's state.
  	    	if (isOnPause) {
  	    		
  	    	} else {
  	    	
	    		// A reply goes to addTagResult with its tag text; null shows the connection-error
	    		// dialog, whose OK closes the activity.
	    		if (result != null) {
		    		addTagResult(result, objectTag);
		    	} else {
	    			if (isUrlWrong.equals("false")) {
	    				final Dialog dialog = new Dialog(AddTagFriendActivity.this);
		    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    			dialog.setContentView(R.layout.dialog_custom);
		                
		                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		                titleTextView.setText(getString(R.string.Title_Error));
		                
		                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		                messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		                
		                final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		                positiveButton.setText(getString(R.string.Button_OK));
		                positiveButton.setOnClickListener(new OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                    	
		                        dialog.dismiss();
		                        finish();			                        
		                    }
		                });
		                
		                if (!isFinishing()) dialog.show();
		    			
                    } else {
                    	final Dialog dialog = new Dialog(AddTagFriendActivity.this);
		    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    			dialog.setContentView(R.layout.dialog_custom);
		                
		                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		                titleTextView.setText(getString(R.string.Title_Error));
		                
		                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		                messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		                
		                final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		                positiveButton.setText(getString(R.string.Button_OK));
		                positiveButton.setOnClickListener(new OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                    	
		                        dialog.dismiss();
		                        finish();
		                    }
		                });
		                
		                if (!isFinishing()) dialog.show();
		    			
                    }
	    		}
  	    	
  	    	}
		}
	}
}
