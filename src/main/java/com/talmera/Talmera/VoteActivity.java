/*
 * Shows one vote and keeps it up to date. The vote id and title come from the launching intent,
 * and timerRun then POSTs a form to the vote-data endpoint every 3 or 5 seconds on a background
 * AsyncTask. Each JSON reply is rebuilt into VoteList rows in votelists, the list that
 * VoteListAdapter draws. putVote and endVote POST to two other endpoints; when either succeeds,
 * the list is cleared and polling starts again at once. State shared across these paths:
 * votelists, isNoMoreFeeds (poll delay), isOnDiaLog (one error dialog at a time),
 * isInternetWorking, and isUrlWrong, which is mirrored in the "UserDefaultGet" preferences.
 * onResume starts polling, and onPause stops it and makes every task drop its result.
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
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are read and written only on the main thread. The Handler is built during construction,
 * and the doInBackground methods use nothing but their arguments and locals.
 */
@SuppressLint("DefaultLocale")
public class VoteActivity extends Activity {

	/**
	 * Shown in the action bar and as the first row until real data arrives.
	 * checkDataForShowWrongConnectionError also checks whether it is empty.
	 */
	String VoteText="";
	/**
	 * Sent as "object" in every POST body, and passed to Integer.valueOf in getTopListResult, so
	 * it must be a decimal number for parsing to succeed.
	 */
	String VoteId="";
	
    /**
     * Holds "true" or "false", read from the isUrlWrong preference, which defaults to "true" when
     * the key is absent. A failed connection writes "false"; a restored network or
     * tryAgainNetButton removes the key, so it reads back as "true".
     */
    public String isUrlWrong;   
    /**
     * Token and user id come from preferences in onCreate and are empty strings when absent; both
     * go into every request body.
     */
    private String defaultTokenCode;
	private String defaultUserId;
	
    /**
     * Stays null until the first createPage call, which uses that null to run its one-time setup.
     */
    public ListView feedListView;
    /**
     * Backing list shared with voteListAdapter; every change here is followed by
     * notifyDataSetChanged. The kinds used: 1 title/vote row, 2 counts row, 4 reason row, 7
     * connection-error row, 8 loading row, 99 footer text.
     */
    private List<VoteList> votelists;
    public PullToRefreshListView feedPullToRefreshListView;
    private VoteListAdapter voteListAdapter;
    /**
     * The vote row from the latest successful parse; it is replaced on every parse.
     */
    private VoteList voteList;
    /**
     * Looked up lazily in showWrongConnectionError. It is set back to null when its hide animation
     * ends, so the next error looks it up again and binds its click listener again.
     */
    private Button wrongConnectionErrorButton;
    
    /**
     * Schedules timerRun on the main thread. Each run removes every pending timerRun before
     * posting the next, so at most one poll stays queued.
     */
    private Handler mHandlerTime = new Handler();
    /**
     * Set by onResume and onPause. Each task's onPostExecute checks it, so results that arrive
     * while paused are discarded.
     */
    volatile boolean isOnPause=false;
    
	/**
	 * Request code passed to the Google Play Services error dialog.
	 */
	final int RQS_GooglePlayServices = 1;
    /**
     * False until a reply parses; timerRun then waits 5000 ms instead of 3000 ms. A successful
     * vote or end sets it back to false.
     */
    private boolean isNoMoreFeeds=false;
    /**
     * True while one of the connection-error dialogs is open. It stops a second dialog from
     * opening and stops the error row from being redrawn under it.
     */
    private boolean isOnDiaLog=false;
    /**
     * Assigned only in checkNetworkStatus. While false, no request is sent and the
     * connection-error UI is shown instead.
     */
    public boolean isInternetWorking=true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Replaces the standard action bar with the custom layout whose title and back button are
		// filled in below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    getActionBar().setCustomView(R.layout.actionbar);
	    
        setContentView(R.layout.activity_vote);
        
		//取得從Android內部而來的SchemeUri
		Intent intent = getIntent();
		// When launched from inside the app, the extras carry VoteText and VoteId. Otherwise the
		// title is the text after the last '#' in the data URI and VoteId is the number that ends
		// the part before the first '#' ("talmera://vote/12#Title" gives 12). For example
		// "a#b#c" gives "c"; with no '#', the whole URI string is used.
		if(intent.getStringExtra("VoteText") !=null){
			VoteText = intent.getStringExtra("VoteText");
			VoteId = intent.getStringExtra("VoteId");
		}else{
			// With no VoteText extra, the intent must carry a data URI, because getData() is read
			// without a null check. A URI with no trailing digits before the first '#' gives an
			// empty VoteId.
			String[] intentUriArray = intent.getData().toString().split("#");
			VoteId = intentUriArray[0].replaceAll("^.*?(\\d*)$", "$1");
			
			VoteText = intentUriArray[intentUriArray.length-1];
		}
    	
	    TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(VoteText);
		
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            	finish();
            }
        });
		
		// Credentials are read before createPage, which posts timerRun; its first run builds the
		// POST body from these values.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        defaultUserId = settings.getString("UserId", "");
        defaultTokenCode = settings.getString("TokenCode", "");
        
        isUrlWrong = settings.getString("isUrlWrong", "true");

        createPage();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource "none" and returns true, so an options menu is still created.
        getMenuInflater().inflate(R.menu.none, menu);
        return true;
    }
    
    //actionbar輸入(按鈕物件辨識)
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
       
      int id = item.getItemId();  
      boolean returnValue=true;
      switch(id){  
      	// The home (up) item closes this screen, like the custom back button.
      	case android.R.id.home:  
	      	finish();
	      	break;
      	default:
      		// Any other item is left to the default handling.
      		returnValue = super.onOptionsItemSelected(item);
      }
      return returnValue;  
      
    }

    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
    }
    
    @Override
    protected void onResume() {
    	Talmera globalVariable = (Talmera) getApplicationContext();
		// Stores this screen's id "0" and name "voteView" on the application object each time it
		// comes to the front.
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("voteView");
    	
    	isOnPause=false;
    	// Starts a poll at once. If createPage's post is still pending, the first run removes it,
    	// so the two posts become a single schedule.
    	mHandlerTime.post(timerRun);
    	
    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    	// When Play Services is missing or outdated, its error dialog is shown. Any exception from
    	// building the dialog is swallowed so that resume goes on.
    	if (resultCode != ConnectionResult.SUCCESS) {
    		try{
    			GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices).show();
    		}catch(Exception ex){
    			
    		}
    	} 
    	
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	if ( internetStateReceiver != null ){
    		unregisterReceiver( internetStateReceiver );
    	}
    	
    	// The flag is set first, so tasks still in flight drop their results; removing the
    	// callbacks then ends the poll chain until the next onResume.
    	isOnPause=true;
    	mHandlerTime.removeCallbacks(timerRun);
    	super.onPause();
    }
    
    public void createPage(){
	  	// The first call builds the placeholder rows, listeners and adapter. Later calls only add
	  	// a loading row if the list has become empty.
	  	if ( feedListView == null ){
	    	votelists = new ArrayList<VoteList>();

	    	feedPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.feedPullToRefreshListView);
	    	feedListView = feedPullToRefreshListView.getRefreshableView();
	    	
	    	// With a known title the list starts as [title row (kind 1, usercontrol -1), footer
	    	// "download more"]. Without one it starts as [loading row (kind 8)].
	    	if ( VoteText.length() > 0 ){
		    	VoteList voteList = new VoteList(); 
		    	voteList.setTitle(VoteText);
		    	voteList.setUsercontrol(-1);
		    	//主旨
		    	voteList.setKind(1);
		    	votelists.add(voteList);
		    	

		    	VoteList VoteItem = new VoteList(); 
				VoteItem.setKind(99);
				VoteItem.setName(getString(R.string.Notice_Download_more_feeds));
				votelists.add(VoteItem);
	    	}else{
	    		VoteList VoteItem = new VoteList(); 
				VoteItem.setKind(8);
				VoteItem.setName(getString(R.string.Title_Loading));
				votelists.add(VoteItem);
	    	}
	
			
	    	feedPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

	            @Override
	            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	                // Sets the pull-to-refresh header's label to the current date and time,
	                // abbreviated. getTopListTask closes the header when its reply arrives.
	                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	                
	            	// A pull starts an immediate poll instead of waiting for the timer.
	            	mHandlerTime.post(timerRun);

	            }
	        });
	    	
	    	
	    	feedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// State 0 is SCROLL_STATE_IDLE: a poll runs each time scrolling stops.
					if (scrollState == 0) {
						//捲動停止時自動更新
		            	mHandlerTime.post(timerRun);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

		    // The adapter is created once, over the same votelists object, so later changes need
		    // only notifyDataSetChanged.
		    if (voteListAdapter == null) {
		    	voteListAdapter = new VoteListAdapter(this, votelists);
		    	feedListView.setAdapter(voteListAdapter);
		    }else{
		    	voteListAdapter.notifyDataSetChanged();
		    }
		}else{
			// The list can be empty here after a failed parse or after a vote result cleared it; a
			// loading row fills it again.
			if ( votelists.size() == 0 ){
        		VoteList VoteItem = new VoteList(); 
				VoteItem.setKind(8);
				VoteItem.setName(getString(R.string.Title_Loading));
				votelists.add(VoteItem);
	        	
	        	voteListAdapter.notifyDataSetChanged();
			}
		}
	  	
	  	// Every call starts a poll. The removeCallbacks in timerRun folds it into any poll already
	  	// queued.
	  	mHandlerTime.post(timerRun);

    }
    
    //3秒更新
    private final Runnable timerRun = new Runnable(){
        @Override
        public void run(){
        	
        	// isHasData is recorded before the request but does not change the delay; both of its
        	// branches wait 5000 ms.
        	boolean isHasData=false;
        	if ( votelists.size() > 0){
				isHasData=true;

        		getTopList();
        	}else{
        		getTopList();
        	}
        	

			// Until a reply parses, the next run is 3000 ms away; after that it is 5000 ms. A new
			// request starts on every run, whether or not an earlier one has answered, so with
			// 200-second timeouts several can be in flight on the thread-pool executor.
			if ( !isNoMoreFeeds ){
        		mHandlerTime.removeCallbacks(timerRun);
            	mHandlerTime.postDelayed(this, 3000);
        	}else{

        		if ( isHasData ){
            		mHandlerTime.removeCallbacks(timerRun);
                	mHandlerTime.postDelayed(this, 5000);
        		}else{
            		mHandlerTime.removeCallbacks(timerRun);
                	mHandlerTime.postDelayed(this, 5000);
        		}
        	}
        }
    };
    
    private void getTopList(){
    	//取得主旨內容
    	try {
    		// Offline: no request is sent. The preference is marked "false", and unless a dialog
    		// is open, the error row or retry button is shown.
    		if ( !isInternetWorking ){
            	if ( isUrlWrong.equals("true") ){
            		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
    				SharedPreferences.Editor PE = settings.edit();
    				
    				PE.putString("isUrlWrong", "false");
    				PE.commit();

    		        isUrlWrong = settings.getString("isUrlWrong", "true");
            	}
            	
            	if ( !isOnDiaLog){
            		checkDataForShowWrongConnectionError();
            	}
    		}else{
    			if (wrongConnectionErrorButton != null) {
            		// 0 is View.VISIBLE. If the retry button is still showing when the network is
            		// up, it is animated away.
            		if ( wrongConnectionErrorButton.getVisibility() == 0 ){
            			showWrongConnectionWorking();
                   	}
                }
    			
    			getTopListTask task = new getTopListTask();

    			String anUrl = "https://api.app-backend.example/social/betavotedata";
    			// Values are concatenated as they are. For user 5, vote 12 and token abc the body
    			// is "user_id=5&object=12&search_text=&code=abc&t=0".
    			String postUrl = "user_id=" + defaultUserId + "&object=" + VoteId + "&search_text=" + "" + "&code=" + defaultTokenCode +"&t=0";

    			// Runs on the shared thread pool, so this request does not wait behind other
    			// AsyncTasks.
    			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,anUrl,postUrl);
    		}
    		

		}catch (Exception e) {
			// Logs only the message of anything thrown while starting the request; the timer keeps
			// running.
			Log.e("UseSAX", e.getMessage());
		}
    }
    
    /**
     * Takes the URL as urls[0] and the form body as urls[1]. It returns the whole reply as a
     * string, or null on any IOException, which onPostExecute treats as a connection failure.
     */
    public class getTopListTask extends AsyncTask<String, Void, String> {
	    
	    @Override
	    protected String doInBackground(String... urls) {
	    	String aString=null;	    	
	        try {
		    	URL aURL = new URL(urls[0]);
		    	
		    	String content = urls[1];
		    	X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
		    	// Sets the process-wide default verifier to the strict one before the connection
		    	// is opened, so this connection uses it.
		    	HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		    	
		    	HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

		    	// Both the connect and read timeouts are 200000 ms; a stalled server keeps the
		    	// task running that long.
		    	aHttpURLConnection.setConnectTimeout(200000); // 200 seconds
		    	aHttpURLConnection.setReadTimeout(200000); // 200 seconds
		    	// setDoOutput(true) allows the request body to be written; with the method set to
		    	// POST, the form goes in the body.
		    	aHttpURLConnection.setDoOutput(true);
		    	aHttpURLConnection.setDoInput(true);
		    	aHttpURLConnection.setRequestMethod("POST");
		    	aHttpURLConnection.setUseCaches(false);
		    	aHttpURLConnection.setInstanceFollowRedirects(true);
		    	aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded" );

		    	aHttpURLConnection.connect();
		    	
		    	// writeBytes writes the low byte of each char, so the body is sent correctly only
		    	// if it is ASCII.
		    	DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
		    	out.writeBytes(content);
		    	out.flush();
		    	out.close();
		    	
	            // For an HTTP error status, getInputStream throws an IOException, so such replies
	            // end as null rather than as text.
	            InputStream aInputStream = aHttpURLConnection.getInputStream();

	            BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
	            // The buffer starts at 50 bytes and grows as bytes are appended one at a time from
	            // the buffered stream until end of stream (-1).
	            ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

	            int current = 0;

	            while ((current = aBufferedInputStream.read()) != -1) {
	                aByteArrayBuffer.append((byte) current);
	            }
	    	    
	            
	            // The bytes are decoded with the platform default charset.
	            aString = new String(aByteArrayBuffer.toByteArray());
	        	return aString;

	        } catch (IOException e) {
	            Log.d("TAG", e.toString());
	        }
	        
	        return aString;
	    }

	    @Override
	    protected void onPostExecute(String result) {

	        //寫更新UI之類的
	    	if ( !isOnPause){
	    		// Nothing happens while paused: no dialog and no list change after onPause. The
	    		// result is dropped, and the first poll after onResume fetches it again.
	    		// the pull-to-refresh header closes when the answer comes
	    		feedPullToRefreshListView.onRefreshComplete();
	    		// A null result means the request failed; the next branch then goes down the same
	    		// error path getTopList takes when offline.
	    		if ( result!=null ){
					getTopListResult(result);
	    		}else{
	            	if ( isUrlWrong.equals("true") ){
	            		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
	    				SharedPreferences.Editor PE = settings.edit();
	    				
	    				PE.putString("isUrlWrong", "false");
	    				PE.commit();

	    		        isUrlWrong = settings.getString("isUrlWrong", "true");
	            	}
	            	
	            	if ( !isOnDiaLog){
	            		checkDataForShowWrongConnectionError();
	            	}
	    		}
	    	}
	    }
	}
    
    /**
     * Any reply that contains "Notice" and is not a JSON list takes the notice branch and leaves the list
     * untouched. Only the exact illegal-request text shows a dialog, and its OK button opens
     * LoginActivity and finishes this screen. Any other reply must be a JSON array whose first
     * element holds the vote fields.
     */
    public void getTopListResult(String stringResponse){
    	//檢查是否有Notice_開頭,是的話則顯示說明文字
		if ( (stringResponse.indexOf("Notice"))>(-1) && !stringResponse.trim().startsWith("[") ){
			// Only this exact text triggers the login dialog; any other Notice text is ignored,
			// and the current rows stay as they are.
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(VoteActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));

				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);

				positiveButton.setText(getString(R.string.Button_OK));
			    positiveButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	dialog.dismiss();
			        	
			        	//回登入頁
		            	Intent intent = new Intent(VoteActivity.this,LoginActivity.class);
			    		startActivity(intent);
			    		
		            	finish();
			        }
			    });

				// The dialog is skipped if the activity is already finishing, so a late reply does
				// not open a window on a closing screen.
				if (!isFinishing()) dialog.show();
			}
		}else{
			// A reply of [{"vote_category":"fire",…,"vote_isend":"1"}] becomes [vote row titled
			// "<favor prefix> - <fire text>", footer]. No counts row is added, because the vote
			// has ended.
			try {
				// The list is cleared before parsing, and the adapter is notified after every row
				// is rebuilt, or after a failed parse.
				votelists.clear();
				
				//json解析
		    	JSONArray jsonArray = new JSONArray(stringResponse);
		    	
			    //取得控制件
			    JSONObject controlJsonObject = jsonArray.getJSONObject(0);
			    
			    	voteList = new VoteList(); 

				    // The row's name is the raw category key; the localized title is built further
				    // down.
				    voteList.setName(controlJsonObject.getString("vote_category"));
				    
				    voteList.setVotecategory(controlJsonObject.getString("vote_category"));
				    voteList.setVotereason(controlJsonObject.getString("vote_reason"));
				    voteList.setVotemy(controlJsonObject.getString("vote_my"));
				    
				    voteList.setVoteobject(controlJsonObject.getString("vote_object"));
				    voteList.setVoteobjectparam(controlJsonObject.getString("vote_object_param"));

				    // For a vote about a user, the target's name is built from last and first
				    // name; for other targets the category text is used.
				    if ( controlJsonObject.getString("vote_object").equals("user") ){
					    voteList.setVoteobjectname(TalmeraHelper.checkName(this, controlJsonObject.getString("vote_object_name_last"), controlJsonObject.getString("vote_object_name_first")));
				    }else{
				    	voteList.setVoteobjectname(controlJsonObject.getString("vote_category_text"));
				    }
				    
				    voteList.setVoteputname(TalmeraHelper.checkName(this, controlJsonObject.getString("vote_put_name_last"), controlJsonObject.getString("vote_put_name_first")));
				    
				    // Both ids come from the intent's VoteId, not from the reply.
				    voteList.setBetaaskid(Integer.valueOf(VoteId));
				    
				    voteList.setVoteid(Integer.valueOf(VoteId));
				    // getString returns a JSON number in text form (3 gives "3"), so these fields
				    // may be numbers or numeric strings, but they must be integers.
				    voteList.setVoteyes(Integer.valueOf(controlJsonObject.getString("vote_yes")));
				    voteList.setVoteno(Integer.valueOf(controlJsonObject.getString("vote_no")));
				    voteList.setVoteknow(Integer.valueOf(controlJsonObject.getString("vote_know")));
				    
				    voteList.setVotemax(Integer.valueOf(controlJsonObject.getString("vote_max")));
				    voteList.setVotepercent(Integer.valueOf(controlJsonObject.getString("vote_percent")));
				    
				    voteList.setUserId(Integer.valueOf(controlJsonObject.getString("vote_user_id")));
				    
				    //判斷結束或同意還是否決
				    if ( controlJsonObject.getString("vote_isend").equals("0") ){
				    	voteList.setIsend(true);
				    }else if ( controlJsonObject.getString("vote_isend").equals("1") ){
				    	voteList.setIsend(true);
				    }else if ( controlJsonObject.getString("vote_isend").equals("2") ){
				    	voteList.setIsend(true);
				    }else{
				    	voteList.setIsend(false);
				    }

				    //判斷是否創建者
				    if ( controlJsonObject.getString("vote_user_id").equals(String.valueOf(defaultUserId)) ){
				    	voteList.setUsercontrol(0);
				    }else{
				    	voteList.setUsercontrol(1);
				    }
				    
				    
				    //縮減主旨
					String voteTitleString = controlJsonObject.getString("vote_category");
					
					// Only these seven categories get a localized title; any other category keeps
					// the raw vote_category text.
					if ( controlJsonObject.getString("vote_category").equals("toinvite") ){
						voteTitleString = getString(R.string.Notice_Wait_for__to_agree,TalmeraHelper.checkName(this, controlJsonObject.getString("vote_object_name_last"), controlJsonObject.getString("vote_object_name_first")));
					}else if ( controlJsonObject.getString("vote_category").equals("invite") ){
						voteTitleString = getString(R.string.Notice__recommend__join_beta,TalmeraHelper.checkName(this, controlJsonObject.getString("vote_put_name_last"), controlJsonObject.getString("vote_put_name_first")),TalmeraHelper.checkName(this, controlJsonObject.getString("vote_object_name_last"), controlJsonObject.getString("vote_object_name_first")));
					}else if ( controlJsonObject.getString("vote_category").equals("desire") ){
						voteTitleString = getString(R.string.Notice__apply_join_beta,TalmeraHelper.checkName(this, controlJsonObject.getString("vote_put_name_last"), controlJsonObject.getString("vote_put_name_first")));
					}else if ( controlJsonObject.getString("vote_category").equals("fire") ){
						voteTitleString = getString(R.string.Notice_Fire__leave_beta,TalmeraHelper.checkName(this, controlJsonObject.getString("vote_object_name_last"), controlJsonObject.getString("vote_object_name_first")));
					}else if ( controlJsonObject.getString("vote_category").equals("dismiss") ){
						voteTitleString = getString(R.string.Notice__apply_dismiss_beta,TalmeraHelper.checkName(this, controlJsonObject.getString("vote_put_name_last"), controlJsonObject.getString("vote_put_name_first")));
					}else if ( controlJsonObject.getString("vote_category").equals("focusadd") ){
						voteTitleString = getString(R.string.Notice__apply_follow_focus__,TalmeraHelper.checkName(this, controlJsonObject.getString("vote_put_name_last"), controlJsonObject.getString("vote_put_name_first")),controlJsonObject.getString("vote_category_text"));
					}else if ( controlJsonObject.getString("vote_category").equals("focusend") ){
						voteTitleString = getString(R.string.Notice__apply_end_focus__,TalmeraHelper.checkName(this, controlJsonObject.getString("vote_put_name_last"), controlJsonObject.getString("vote_put_name_first")),controlJsonObject.getString("vote_category_text"));
					}
					
				    //取代actionbar
				    final TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
					// The action bar gets the localized title before the ended/favor/veto prefix
					// is added, so only the list row shows the prefix.
					actionbarTextView.setText(voteTitleString);
					
				    // Each finished state adds its own prefix and tints the vote layout's
				    // background: "0" dark white, "1" approve colour, "2" reject colour.
				    if ( controlJsonObject.getString("vote_isend").equals("0") ){
						voteTitleString = getString(R.string.Notice_Already_end) + " - " + voteTitleString;
						RelativeLayout voteRelativeLayout = (RelativeLayout) findViewById(R.id.voteRelativeLayout);
						voteRelativeLayout.setBackgroundColor( getResources().getColor(R.color.darkWhiteColor) );
				    }else if ( controlJsonObject.getString("vote_isend").equals("1") ){
						voteTitleString = getString(R.string.Notice_Already_favor) + " - " + voteTitleString;
						RelativeLayout voteRelativeLayout = (RelativeLayout) findViewById(R.id.voteRelativeLayout);
						voteRelativeLayout.setBackgroundColor( getResources().getColor(R.color.approveHelpColor) );
				    }else if ( controlJsonObject.getString("vote_isend").equals("2") ){
						voteTitleString = getString(R.string.Notice_Already_veto) + " - " + voteTitleString;
						RelativeLayout voteRelativeLayout = (RelativeLayout) findViewById(R.id.voteRelativeLayout);
						voteRelativeLayout.setBackgroundColor( getResources().getColor(R.color.rejectHelpColor) );
				    }
				    
			    	// The title row must be the first row; checkDataForShowWrongConnectionError
			    	// reads votelists.get(0) and uses its kind to choose the error display.
			    	voteList.setTitle(voteTitleString);
			    	//投票
			    	voteList.setKind(1);
			    	votelists.add(voteList);
			    	
			    	//未結束時顯示投票結果
				    if ( controlJsonObject.getString("vote_isend").equals("0") || controlJsonObject.getString("vote_isend").equals("1") || controlJsonObject.getString("vote_isend").equals("2") ){
				    }else{
				    	// Only open votes get the counts row (kind 2), built again from the same
				    	// JSON fields.
				    	VoteList voteResultList = new VoteList();
				    	
						voteResultList.setVoteyes(controlJsonObject.getInt("vote_yes"));
						voteResultList.setVoteno(controlJsonObject.getInt("vote_no"));
						voteResultList.setVoteknow(controlJsonObject.getInt("vote_know"));

						voteResultList.setVotemax(controlJsonObject.getInt("vote_max"));
						voteResultList.setVotemy(controlJsonObject.getString("vote_my"));
						voteResultList.setVotepercent(controlJsonObject.getInt("vote_percent"));
						voteResultList.setVoteid(Integer.valueOf(VoteId));
				    	
		    			voteResultList.setKind(2);						
		    			votelists.add(voteResultList);
				    	
				    	//理由
		    			if ( String.valueOf( controlJsonObject.getString("vote_reason")).length() > 0 ){
					    	VoteList voteInFormationList = new VoteList();
	
					    	voteInFormationList.setVotereason(controlJsonObject.getString("vote_reason"));
	
					    	voteInFormationList.setKind(4);						
					    	votelists.add(voteInFormationList);
		    			}
				    }
			
				VoteList VoteItem = new VoteList(); 
				VoteItem.setKind(99);
				VoteItem.setName(getString(R.string.Notice_No_more_feeds));
				votelists.add(VoteItem);

				// After a successful parse, polling slows to every 5000 ms.
				isNoMoreFeeds=true;
				
		    	voteListAdapter.notifyDataSetChanged();
			} catch (JSONException e1) {
				e1.printStackTrace();
				// The list is cleared again, because the parse may have failed after some rows
				// were added.
				votelists.clear();
				voteListAdapter.notifyDataSetChanged();
				if ( !isOnDiaLog){
					checkDataForShowWrongConnectionError();
				}
			}
		}
    }
    
    /**
     * category is the vote choice sent to the server. listViewIndex is the adapter position of the
     * row holding the pressed button, and buttonId its view id; both are used to enable the button
     * again after an offline error.
     */
    public void putVote(String category,final int listViewIndex,final int buttonId){
    	//按下投票
    	try {
    		if ( !isInternetWorking ){
    			if ( !isOnDiaLog){
	    			// isOnDiaLog keeps just one error dialog on screen. Closing that dialog, by OK
	    			// or otherwise, clears it.
	    			isOnDiaLog=true;
	    			final int getIndex = listViewIndex;
	    			final int getButtonId = buttonId;
	    			
			        final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText( getString(R.string.Notice_Has_a_connection_error__please_try_again) );
					
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);

					positiveButton.setText(getString(R.string.Button_OK));
				    positiveButton.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        dialog.dismiss();
	                        
	                        // The pressed vote button, at adapter position listViewIndex, is
	                        // enabled again only when the dialog is closed.
	                        updateViewButtonEnabled(getIndex, getButtonId, true);
	                        
	                        checkDataForShowWrongConnectionError();

	                        isOnDiaLog=false;
	                    }
	                });

					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							// Cancelling the dialog (back key or outside touch) runs the OK
							// handler, so the button and the flag are reset either way.
							positiveButton.performClick();
						}
					});
					dialog.show();
    			}else{
    				// With a dialog already open, the button is enabled again at once and no
    				// second dialog opens.
    				updateViewButtonEnabled(listViewIndex, buttonId, true);

    				checkDataForShowWrongConnectionError();
    			}
    		}else{
    			if (wrongConnectionErrorButton != null) {
            		if ( wrongConnectionErrorButton.getVisibility() == 0 ){
            			showWrongConnectionWorking();
                   	}
                }
    			
    			putVoteTask task = new putVoteTask();

    			String anUrl = "https://api.app-backend.example/social/betavote";
    			// Same form as the poll with "&category=<choice>" added, e.g.
    			// "user_id=5&object=12&code=abc&category=yes&t=0" for category "yes".
    			String postUrl = "user_id=" + defaultUserId + "&object=" + VoteId + "&code=" + defaultTokenCode + "&category=" + category + "&t=0";

    			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,anUrl,postUrl);
    		}

		}catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
    }
    
    /**
     * Same POST-and-read routine as getTopListTask; only the result handling differs.
     */
    public class putVoteTask extends AsyncTask<String, Void, String> {
	    
	    @Override
	    protected String doInBackground(String... urls) {
	    	String aString=null;	    	
	        try {
		    	URL aURL = new URL(urls[0]);
		    	
		    	String content = urls[1];
		    	X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
		    	HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		    	
		    	HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

		    	aHttpURLConnection.setConnectTimeout(200000); // 200 seconds
		    	aHttpURLConnection.setReadTimeout(200000); // 200 seconds
		    	aHttpURLConnection.setDoOutput(true);
		    	aHttpURLConnection.setDoInput(true);
		    	aHttpURLConnection.setRequestMethod("POST");
		    	aHttpURLConnection.setUseCaches(false);
		    	aHttpURLConnection.setInstanceFollowRedirects(true);
		    	aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded" );

		    	aHttpURLConnection.connect();
		    	
		    	DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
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
	        	return aString;

	        } catch (IOException e) {
	            Log.d("TAG", e.toString());
	        }
	        
	        return aString;
	    }

	    @Override
	    protected void onPostExecute(String result) {

	        //寫更新UI之類的
	    	if ( !isOnPause){
	    		// On success the reply goes to putVoteResult. On failure the connection-error
	    		// dialog opens, or, if a dialog is already open, the list is only redrawn and the
	    		// error UI updated.
	    		if ( result!=null ){
					putVoteResult(result);
	    		}else{
	            	if ( !isOnDiaLog){
						isOnDiaLog=true;

				        final Dialog dialog = new Dialog(VoteActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText( getString(R.string.Title_Error) );

						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText( getString(R.string.Notice_Has_a_connection_error__please_try_again) );
						
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);

						positiveButton.setText( getString(R.string.Button_OK) );
					    positiveButton.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            dialog.dismiss();
	                        	
	                        	// Redraws the list so its rows are bound again after the failed
	                        	// vote.
	                        	voteListAdapter.notifyDataSetChanged();

	                            checkDataForShowWrongConnectionError();
	                            
	                            isOnDiaLog=false;
	                        }
	                    });

						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								positiveButton.performClick();
							}
						});
						if (!isFinishing()) dialog.show();
	            	}else{
	            		voteListAdapter.notifyDataSetChanged();

	            		checkDataForShowWrongConnectionError();
	            	}
	    		}
	    	}
	    }
	}
    
    public void putVoteResult(String stringResponse){
    	//檢查是否有Notice_開頭,是的話則顯示說明文字
		if ( (stringResponse.indexOf("Notice"))>(-1) ){
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(VoteActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));

				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);

				positiveButton.setText(getString(R.string.Button_OK));
			    positiveButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	dialog.dismiss();
			        	
			        	//回登入頁
		            	Intent intent = new Intent(VoteActivity.this,LoginActivity.class);
			    		startActivity(intent);
			    		
		            	finish();
			        }
			    });

				if (!isFinishing()) dialog.show();
			}
		}else{
			// Success clears the rows and resets isNoMoreFeeds, so polling returns to the 3000 ms
			// delay. The immediate poll rebuilds the list with the new counts.
			votelists.clear();
			voteListAdapter.notifyDataSetChanged();

			isNoMoreFeeds=false;
	    	mHandlerTime.post(timerRun);
		}
    }
    
    /**
     * Asks the server to end this vote. Offline handling matches putVote, except that no button is
     * enabled again; the list is just redrawn.
     */
    public void endVote(){
    	//按下結束質詢
    	try {
    		if ( !isInternetWorking ){
    			if ( !isOnDiaLog){
					isOnDiaLog=true;

			        final Dialog dialog = new Dialog(VoteActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText( getString(R.string.Title_Error) );

					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText( getString(R.string.Notice_Has_a_connection_error__please_try_again) );
					
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);

					positiveButton.setText( getString(R.string.Button_OK) );
				    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        	
                        	voteListAdapter.notifyDataSetChanged();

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
                	voteListAdapter.notifyDataSetChanged();

                    checkDataForShowWrongConnectionError();
    			}
    		}else{
    			if (wrongConnectionErrorButton != null) {
            		if ( wrongConnectionErrorButton.getVisibility() == 0 ){
            			showWrongConnectionWorking();
                   	}
                }
    			
    			endVoteTask task = new endVoteTask();

    			String anUrl = "https://api.app-backend.example/social/betaaskend";
    			// Same body as the poll without search_text, e.g.
    			// "user_id=5&object=12&code=abc&t=0".
    			String postUrl = "user_id=" + defaultUserId + "&object=" + VoteId + "&code=" + defaultTokenCode +"&t=0";

    			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,anUrl,postUrl);
    		}
    		

		}catch (Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
    }
    
    /**
     * Same POST-and-read routine as the other two tasks; results go to endVoteResult.
     */
    public class endVoteTask extends AsyncTask<String, Void, String> {
	    
	    @Override
	    protected String doInBackground(String... urls) {
	    	String aString=null;	    	
	        try {
		    	URL aURL = new URL(urls[0]);
		    	
		    	String content = urls[1];
		    	X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
		    	HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		    	
		    	HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

		    	aHttpURLConnection.setConnectTimeout(200000); // 200 seconds
		    	aHttpURLConnection.setReadTimeout(200000); // 200 seconds
		    	aHttpURLConnection.setDoOutput(true);
		    	aHttpURLConnection.setDoInput(true);
		    	aHttpURLConnection.setRequestMethod("POST");
		    	aHttpURLConnection.setUseCaches(false);
		    	aHttpURLConnection.setInstanceFollowRedirects(true);
		    	aHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded" );

		    	aHttpURLConnection.connect();
		    	
		    	DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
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
	        	return aString;

	        } catch (IOException e) {
	            Log.d("TAG", e.toString());
	        }
	        
	        return aString;
	    }

	    @Override
	    protected void onPostExecute(String result) {

	        //寫更新UI之類的
	    	if ( !isOnPause){
	    		// A failed request opens the connection-error dialog unless one is already open,
	    		// in which case the list is just redrawn.
	    		if ( result!=null ){
					endVoteResult(result);
	    		}else{
	            	if ( !isOnDiaLog){
						isOnDiaLog=true;

				        final Dialog dialog = new Dialog(VoteActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText( getString(R.string.Title_Error) );

						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText( getString(R.string.Notice_Has_a_connection_error__please_try_again) );
						
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);

						positiveButton.setText( getString(R.string.Button_OK) );
					    positiveButton.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            dialog.dismiss();
	                        	
	                        	voteListAdapter.notifyDataSetChanged();

	                            checkDataForShowWrongConnectionError();
	                            
	                            isOnDiaLog=false;
	                        }
	                    });

						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								positiveButton.performClick();
							}
						});
						if (!isFinishing()) dialog.show();
	            	}else{
	            		voteListAdapter.notifyDataSetChanged();

	            		checkDataForShowWrongConnectionError();
	            	}
	    		}
	    	}
	    }
	}
    
    
    /**
     * Handles the reply to ending the vote exactly as putVoteResult handles a vote reply: the
     * login dialog for the illegal-request notice, otherwise clear and poll again.
     */
    public void endVoteResult(String stringResponse){
    	//檢查是否有Notice_開頭,是的話則顯示說明文字
		if ( (stringResponse.indexOf("Notice"))>(-1) ){
			if (stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(VoteActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));

				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
				
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);

				positiveButton.setText(getString(R.string.Button_OK));
			    positiveButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	dialog.dismiss();
			        	
			        	//回登入頁
		            	Intent intent = new Intent(VoteActivity.this,LoginActivity.class);
			    		startActivity(intent);
			    		
		            	finish();
			        }
			    });

				if (!isFinishing()) dialog.show();
			}
		}else{
			votelists.clear();
			voteListAdapter.notifyDataSetChanged();

			isNoMoreFeeds=false;
	    	mHandlerTime.post(timerRun);
		}
    }
    
    /**
     * Unregistered in onPause only when it is non-null.
     */
    private internetStateMonitorReceiver internetStateReceiver;
    
    /**
     * Every broadcast it receives runs checkNetworkStatus again, whatever its action.
     */
    class internetStateMonitorReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	
	    	checkNetworkStatus();
	    }
	}
    /**
     * 檢核網路狀態.
     */
    private void checkNetworkStatus() {
    	// Online means a connected mobile or Wi-Fi network that is also reported available. For
    	// example, Wi-Fi connected with no mobile network gives Wi-Fi's isAvailable().
    	boolean result;
		//有無網路連結功能
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if ( ( mobile != null && mobile.isConnected() ) || ( wifi != null && wifi.isConnected() ) ){
			// Wifi
			if (mobile == null) {
				// If mobile is null, the outer test passed only through a non-null, connected
				// Wi-Fi, so wifi cannot be null here.
				if ( !wifi.isAvailable() ){
					//網路連結錯誤
					result=false;
				}else{
					//網路連結正常
					result=true;
				}
			} else if ( !mobile.isAvailable() && !wifi.isAvailable() ) {
				//網路連結錯誤
				result=false;
			}else{
				//網路連結正常
				result=true;
			}
		} else {
			//網路連結錯誤
			result=false;
		}
		
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		
		// The preference is read again, because other code may have changed it since this field
		// was last set.
		isUrlWrong = settings.getString("isUrlWrong", "true");
		
		// Offline stores "false". Online removes the key, so later reads fall back to "true"; the
		// write happens only when the value changes.
		if ( !result ){
        	if ( !isUrlWrong.equals("false") ){
        		SharedPreferences.Editor PE = settings.edit();
				
				PE.putString("isUrlWrong", "false");
				PE.commit();

		        isUrlWrong = settings.getString("isUrlWrong", "true");
        	}
		}else{
			if ( !isUrlWrong.equals("true") ){
				SharedPreferences.Editor PE = settings.edit();
				
				PE.remove("isUrlWrong");
				PE.commit();

    		    isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}
		
		isInternetWorking =result;

    	if ( isInternetWorking ){

        	// When the network returns while the retry button is showing, the button is animated
        	// away.
        	if (wrongConnectionErrorButton != null) {
        		if ( wrongConnectionErrorButton.getVisibility() == 0 ){
        			showWrongConnectionWorking();
               	}
            }
    		
    		//網路連結正常
    		Log.e("checkNetworkStatus", "連線");
    	}else{
    		//網路連結錯誤
    		Log.e("checkNetworkStatus", "網路連線錯誤");
    	}
    }
    /**
     * px to dip.
     */
 	public static int px2dip(Context context, float pxValue) {
		// Adding 0.5 before the int cast rounds to the nearest dip: 25 px at density 2 gives 12.5
		// + 0.5 = 13.
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (pxValue / scale + 0.5f);
	}
 	
 	/**
 	 * Divides by the font-scaled density: 30 px at scaledDensity 3 gives 10 sp. The boxed px must
 	 * not be null.
 	 */
 	public static float pixelsToSp(Context context, Float px) {
 		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
 		return px/scaledDensity;
 	}

 	/**
 	 * Inverse of pixelsToSp: 10 sp at scaledDensity 3 gives 30 px.
 	 */
 	public static float spToPixels(Context context, Float sp) {
 		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
 	   return sp*scaledDensity;
 	}
 	
    private void showWrongConnectionError(){
    	// An existing button is shown and enabled again. A fresh lookup also binds the click
    	// listener, so each lookup binds it once.
    	if (wrongConnectionErrorButton != null) {
    		wrongConnectionErrorButton.setVisibility( View.VISIBLE);
    		wrongConnectionErrorButton.setEnabled(true);
    		Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
    		wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
    	} else {
    		wrongConnectionErrorButton = (Button) findViewById(R.id.wrongConnectionErrorButton);
    		wrongConnectionErrorButton.setVisibility( View.VISIBLE);
    		Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
    		wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
    		
    		wrongConnectionErrorButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                	//重新連線中
                	showWrongConnectionConnecting();
                }
            });
    	}
    	// Text and a 10 dp bottom margin are set in both cases, so a reused button looks the same
    	// as a new one.
    	wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
    	
    	RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton.getLayoutParams();
    	paramswrongConnectionErrorButton.setMargins(0,0,0,TalmeraHelper.dipToPx(VoteActivity.this,10));
    	
    	wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
    }
      
    /**
     * Disables the button so it cannot be pressed again and polls at once. The next poll that
     * finds the network up hides the button through showWrongConnectionWorking.
     */
    private void showWrongConnectionConnecting() {
    	wrongConnectionErrorButton.setText( getString(R.string.Title_Connecting));
    	wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
    	wrongConnectionErrorButton.setEnabled(false);
    	
    	mHandlerTime.post(timerRun);
    }
    
    @SuppressLint("DefaultLocale")
    private void showWrongConnectionWorking() {
    	// Compared with the current text, so repeated calls while the animation runs do not
    	// restart it.
    	if ( !wrongConnectionErrorButton.getText().equals( getString(R.string.Title_Is_working) ) ) {
    		wrongConnectionErrorButton.setText( getString(R.string.Title_Is_working) );
    		wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
        	
        	Animation am;
			// Shrinks the width from 1 to 0 around the button's horizontal centre and bottom edge
			// over 500 ms, with the height unchanged.
			am = new ScaleAnimation( 1f, 0f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
			am.setDuration(500);
		    am.setRepeatCount(0);
		    am.setFillAfter(false);
		    am.setAnimationListener( new Animation.AnimationListener() {
    		    @Override
    		    public void onAnimationStart(Animation animation) {
    		    }

    		    @Override
    		    public void onAnimationRepeat(Animation animation) {
    		    }
    			
    		    @Override
    		    public void onAnimationEnd(Animation animation) {
    		    	// When the animation ends, the button is hidden and the field cleared, so
    		    	// callers' null checks skip it until the next error looks it up again.
    		    	wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
			    	wrongConnectionErrorButton = null;
    		    }
    		});
		    
			wrongConnectionErrorButton.setAnimation(am);
			am.startNow();
    	}
    }
    
    private void checkDataForShowWrongConnectionError(){
    	// Keeps the rows and shows the retry button only when there is a title, the list is
    	// non-empty and its first row is not a kind 7, 8 or 9 placeholder. Otherwise the first row
    	// is swapped for an error row.
    	boolean isShowWrongConnection = false;
    	if ( votelists.size() > 0 ){
    		if ( this.VoteText.length() > 0 ){
    			if ( votelists.get(0).getKind()==7 || votelists.get(0).getKind()==8 || votelists.get(0).getKind()==9 ){
    				
    			}else{
    				Log.e("BetaActivity", "timerRun 自動重新連線，判斷是否恢復網路");
    			
    				//已有資料時 show錯誤連線按鈕
		    		showWrongConnectionError();

		        	isShowWrongConnection = true;

		        	// Another poll in 5 s checks whether the connection has come back; timerRun
		        	// folds it into the regular schedule.
		        	mHandlerTime.postDelayed(timerRun, 5000);
    			}
    		}
    	}
    	
        //show錯誤連線主旨及背景
    	if( isShowWrongConnection == false ){
    		if ( votelists.size() >0 ){
				// The first row is removed and the error row appended at the end: [loading]
				// becomes [error], and [A, B] becomes [B, error].
				votelists.remove(0);
    		}

        	VoteList VoteItem = new VoteList(); 
			VoteItem.setKind(7);
			VoteItem.setName(getString(R.string.Notice_Has_a_connection_error));
			votelists.add(VoteItem);
        	
        	voteListAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Clears the stored flag and shows a loading row before polling again. The list must hold at
     * least one row, because remove(0) throws on an empty list.
     */
    public void tryAgainNetButton(){

		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong = settings.getString("isUrlWrong", "true");

		SharedPreferences.Editor PE = settings.edit();
		
		PE.remove("isUrlWrong");
		PE.commit();

	    isUrlWrong = settings.getString("isUrlWrong", "true");
	    
    	VoteList VoteItem = new VoteList(); 
		VoteItem.setKind(8);
		VoteItem.setName(getString(R.string.Title_Loading));
		// Replaces the first row the same way checkDataForShowWrongConnectionError does: it is
		// removed and the new row appended at the end.
		votelists.remove(0);
		votelists.add(VoteItem);
    	
    	voteListAdapter.notifyDataSetChanged();
    	
    	mHandlerTime.post(timerRun);
    }
    
    private void updateViewButtonEnabled(int index, int ButtonId, boolean state) {
        // Turns the adapter position into a child index among the visible rows: position 5 with
        // first visible 3 gives child 2. A row scrolled off screen gives null and nothing changes.
        View v = feedListView.getChildAt(index - feedListView.getFirstVisiblePosition());
        if (v != null) {
            Button enabledButton = (Button) v.findViewById(ButtonId);
            if (enabledButton != null) {
                enabledButton.setEnabled(state);
            }
        }
    }
    
}
