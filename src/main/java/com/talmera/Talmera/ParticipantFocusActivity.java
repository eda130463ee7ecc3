/*
 * Shows a searchable list of participant focus texts for the category passed in the launching
 * intent, fetches it over HTTPS in a background task, and opens FocusActivity when a row is
 * tapped. creatSocialPage seeds a loading row and calls getParticipantFocusList. That method's
 * task hands the body to getParticipantFocusListResult, which fills sociallists. SearchSocialList
 * then copies the matching rows into socialsearchlists, the list the adapter displays. A broadcast
 * receiver, registered in onResume and removed in onPause, keeps isInternetWorking and the shared
 * isUrlWrong preference in step with connectivity. A failed load either replaces the first row
 * with an error row or shows a refresh button backed by a timed retry, which shrinks away once a
 * later check finds the network working.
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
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
 * Also acts as its own row-click listener. Rows are SocialList objects whose kind separates real
 * entries (4) from the status rows used here: 7 with the connection-error text, 8 with the loading
 * text, 9 with the no-related-object text.
 */
public class ParticipantFocusActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Created once in creatSocialPage over socialsearchlists. Every later change edits that same
	 * list in place and then calls notifyDataSetChanged, never handing over a new list.
	 */
	ParticipantFocusListAdapter participantFocusListAdapter;
	private ListView socialListView;
	private List<SocialList> sociallists;          //實際上撈到的Fire list
	private List<SocialList> socialsearchlists;    //會根據user的輸入 篩選息單
	
	/**
	 * Mirrors the isUrlWrong preference as the text "true" or "false". "false" marks a network
	 * problem, and removing the key makes later reads fall back to the default "true".
	 */
	public String isUrlWrong;
	private boolean isOnDiaLog=false;
	/**
	 * Becomes true only after a response is parsed. Until then SearchSocialList does nothing, so
	 * search taps leave the loading row in place.
	 */
	private boolean isGetSocial=false;
	/**
	 * Starts true and is rewritten only by checkNetworkStatus. While it is false,
	 * getParticipantFocusList sends no request at all.
	 */
	public boolean isInternetWorking=true;
	/**
	 * True between onPause and onResume, so a failure that arrives while the screen is hidden
	 * schedules no retry.
	 */
	private boolean isOnPause = false;
	private final Handler retryHandler = new Handler();
	/**
	 * Posted with a delay by checkDataForShowWrongConnectionError and cancelled in onPause. It
	 * reloads the list, and a further failure can post it again.
	 */
	private final Runnable retryRunnable = new Runnable() {
		public void run() {
			Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
			getParticipantFocusList();
		}
	};
	String CategoryId;
	String Category;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_participant_user);

		Intent intent = this.getIntent();
		// Both extras feed the request query: CategoryId is URL-encoded there, while Category is
		// appended as given.
		CategoryId = intent.getStringExtra("CategoryId");
		Category = intent.getStringExtra("Category");
		
		final TextView actionbarTextView=(TextView)findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Participant_focus));
		
		
		//actionbar回上一頁
		final Button actionbarBackButton=(Button)findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong=settings.getString("isUrlWrong","true"); //如果網路連線錯誤   把控制按鈕打開       isUrlWrong預設true
		
		// Builds the list and sends the first request. onResume then runs right after onCreate and
		// sends another one as the screen comes up.
		creatSocialPage();
		
		final ImageButton cancelSearchImageButton=(ImageButton)findViewById(R.id.cancelSearchImageButton);  //取消搜索
		final EditText searchEditText=(EditText)findViewById(R.id.searchEditText);   //搜索欄位
		final ImageButton searchImageButton=(ImageButton)findViewById(R.id.searchImageButton);
		// Works as a toggle. With the field focused, it closes the keyboard, drops focus and
		// filters. Otherwise it opens the keyboard and focuses the field without filtering.
		searchImageButton.setOnClickListener(new ImageButton.OnClickListener() {			
			@Override
			public void onClick(View v) {

				if(searchEditText.isFocused()==true){ //若已focus
					Log.e("Index","isFocused");
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if(imm.isAcceptingText()){
						EditText searchEditText=(EditText) findViewById(R.id.searchEditText);
				    	imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);//強制隱藏鍵盤					
					}
					searchEditText.clearFocus();

					if(searchEditText.length()==0){
						cancelSearchImageButton.setVisibility(View.INVISIBLE); 
					}else{
						cancelSearchImageButton.setVisibility(View.VISIBLE); 
					}
					SearchSocialList();
				}else{
					//若沒focus
					
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if(imm.isAcceptingText()){
						
					}else{
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);  //強制打開鍵盤
					}
					searchEditText.requestFocus();
				}
				
			}
		});
		
		cancelSearchImageButton.setOnClickListener(new ImageButton.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Emptying the field first means the SearchSocialList call below restores every
				// fetched row.
				searchEditText.setText("");   //取消搜索  字清空		
				
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if(imm.isAcceptingText()){
					EditText searchEditText=(EditText) findViewById(R.id.searchEditText);
			        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);//強制隱藏鍵盤
				}
				searchEditText.clearFocus();
				
				
				cancelSearchImageButton.setVisibility(View.INVISIBLE);   //X消失
				  
	    		SearchSocialList();
			}
		});				
		// Typing never filters; it only toggles the clear button. Filtering waits for the search
		// button, the clear button or the keyboard's search action.
		searchEditText.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}			
			@Override
			public void afterTextChanged(Editable arg0) {
				Log.d("afterTextChanged", "arg0 : "+arg0);
				
				if(arg0.length()==0){
					cancelSearchImageButton.setVisibility(View.INVISIBLE); 
				}else{
					cancelSearchImageButton.setVisibility(View.VISIBLE); 
				}	        
			}
		});		
		// Returning true consumes every editor action, but only IME_ACTION_SEARCH hides the
		// keyboard and filters.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {					
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch(actionId){
				  case EditorInfo.IME_ACTION_SEARCH :
					  InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					  if(imm.isAcceptingText()){
							EditText searchEditText=(EditText) findViewById(R.id.searchEditText);
					        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);//強制隱藏鍵盤
					  }
					  SearchSocialList();
				      break;
				}
				
				return true;
			}
		});
	    
	    
	}	
	
	
	@Override
	protected void onPause() {
		// Pairs with the registration in onResume. A new receiver is created on each resume, so
		// only the one from the latest resume stays registered.
		this.unregisterReceiver(internetStateReceiver);
		isOnPause = true;
		// Drops any pending timed retry. With isOnPause now set, a failure that lands after this
		// point schedules none.
		retryHandler.removeCallbacks(retryRunnable);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(imm.isAcceptingText()){
			EditText searchEditText=(EditText) findViewById(R.id.searchEditText);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);//強制隱藏鍵盤
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		//註冊廣播     偵測網路狀態用 網路改變時  狀態會改變
		IntentFilter filters = new IntentFilter();
		// Wi-Fi state and connectivity actions are registered, so mobile-data changes also trigger
		// checkNetworkStatus.
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filters.addAction("android.net.wifi.STATE_CHANGE");			
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		internetStateReceiver = new internetStateMonitorReceiver();
		this.registerReceiver(internetStateReceiver, filters);
		isOnPause = false;
		
		//先將controllerName controllerID存入Focuzng.java 此物件全域變數
		Talmera globalVariable = (Talmera) getApplicationContext();
		// Records in the application object that this screen is the current one, with controller
		// id "0", each time it returns to the foreground.
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("participantFocusView");	
		
		// onCreate has already created sociallists through creatSocialPage, so on a normal start
		// the else branch runs and a fresh request goes out on every resume.
		if(sociallists==null){
			creatSocialPage();
		}else{
			getParticipantFocusList();
		}
		super.onResume();
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.none, menu);
        return true;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {//螢幕旋轉
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
  
   
    
    /**
     * The first call finds the list view, creates both lists and shows a single loading row. Later
     * calls add a loading row only if the displayed list is empty. Either way, it ends by
     * requesting data.
     */
    @SuppressWarnings("deprecation")
	public void creatSocialPage(){
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(imm.isAcceptingText()){ //是否用KeyBoard開啟輸入軟體
			EditText searchEditText=(EditText) findViewById(R.id.searchEditText);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);//強制隱藏鍵盤
		}
		if(socialListView==null){	
			socialListView=(ListView)findViewById(R.id.socialListView);
			socialListView.setOnItemClickListener(this);	
			sociallists=new ArrayList<SocialList>();
			socialsearchlists=new ArrayList<SocialList>();		
			
			SocialList SocialItem=new SocialList();
			SocialItem.setKind(8); //顯示讀取中
			SocialItem.setName(this.getString(R.string.Title_Loading));
			socialsearchlists.add(SocialItem);	 
			
			if(participantFocusListAdapter==null){
				participantFocusListAdapter=new ParticipantFocusListAdapter(this, socialsearchlists); 
				socialListView.setAdapter(participantFocusListAdapter);
			}else{
				participantFocusListAdapter.notifyDataSetChanged();
			}
		}else{
			if(socialsearchlists.size()==0){
				SocialList SocialItem=new SocialList();
				SocialItem.setKind(8); //顯示讀取中
				SocialItem.setName(this.getString(R.string.Title_Loading));
				socialsearchlists.add(SocialItem);					
				participantFocusListAdapter.notifyDataSetChanged();
			}
		}
		getParticipantFocusList();
    }

    
    /*   連網撈取參與者焦點清單  */
	private void getParticipantFocusList(){
    	 try {
	    	// Offline, nothing is fetched: the preference is switched to "false" and the error
	    	// display is chosen by checkDataForShowWrongConnectionError.
	    	if(isInternetWorking==false){ //網路有問題
	    		if(isUrlWrong.equals("true")){  //如果為true    改false
	    			SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
	    			SharedPreferences.Editor PE = settings.edit(); //寫入 
	    			PE.putString("isUrlWrong", "false");  //isUrlWrong      為false 表示 網路出問題,wrongConnectionErrorButton按鈕隨時打開
	    			PE.commit();
	    			isUrlWrong=settings.getString("isUrlWrong","true"); //取出值
				} 
	    		if(isOnDiaLog==false){   
	    			checkDataForShowWrongConnectionError(); //顯示網路錯誤
	    		}
				
	    	}else{
	    		// Online with the error button still visible, the button first switches to the
	    		// working message and animates away before the request is built.
	    		if(wrongConnectionErrorButton!=null && wrongConnectionErrorButton.getVisibility()==View.VISIBLE){//網路連線中
	    			showWrongConnectionWorking();
	    		}
		    	SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		    	getParticipantFocusListTask task = new getParticipantFocusListTask();  //撈資料 
		    	String postUrl="";
		    	
		    	// The app's version name goes into the query as a_v. If the lookup fails, control
		    	// jumps to the catch below and no request is sent.
		    	PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);     //取得版本名稱
	   		 	String versionName = pinfo.versionName;
		    	
		    	// Example: UserId 12, CategoryId "a b" and Category "x" give
		    	// user_id=12&object=a+b&category=x, followed by code, t=0 and a_v. A missing
		    	// UserId or TokenCode becomes an empty value.
		    	postUrl="https://api.talmera.com/feed/participantfocuslist?user_id="+settings.getString("UserId", "")+"&object="+URLEncoder.encode(CategoryId, "UTF-8")+
		    			"&category="+Category+
		    			"&code="+settings.getString("TokenCode", "")+
		    			"&t="+"0"+"&a_v="+versionName;
		    	
		    	Log.e("test",postUrl.substring(0, postUrl.indexOf("&code=")));  //不記錄TokenCode
		    	// THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of waiting
		    	// in the default serial queue.
		    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);  //真正開始執行
			}	
    	}catch (Exception e){
    		// Any failure while building or starting the request is only logged, and the screen
    		// keeps whatever rows it already had.
    		Log.e("UseSAX", e.getMessage());
    	}	
    	
    }
	
	/**
	 * Returns the raw response body, or null when any IOException occurs. onPostExecute runs on
	 * the main thread and treats null as a connection failure.
	 */
	public class getParticipantFocusListTask  extends  AsyncTask<String, Void,String>{
		@Override     //將執行緒放在背景跑         
		protected String doInBackground( String... urls ){//doInBackground裡不能夠操作UI。取得資料重點的地方放置在doInBackground函式中
			String aString=null;
			try{
				//取得網路的收發資料
				URL aURL = new URL(urls[0]);
				X509HostnameVerifier hostnameVerifier=SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				 
			      // This sets the default verifier for every HttpsURLConnection in the process,
			      // not only this one, and it is done before the connection is opened.
			      HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			      HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

			      // Both limits are 200 * 1000 = 200,000 ms, so connecting and each read may each
			      // wait up to 200 seconds.
			      aHttpURLConnection.setConnectTimeout(200*1000);
			      aHttpURLConnection.setReadTimeout(200*1000);
				
				
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(
						aInputStream);
				// 以 BufferedInputStream 來讀取網路上的資料，逐一位元組讀取
				// 將資料轉換為字串（把Byte Array 轉成字串）
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1) {
					aByteArrayBuffer.append((byte) current);
				}
				// Decoded with the platform default charset, which is UTF-8 on Android.
				aString = new String(aByteArrayBuffer.toByteArray());
			}catch(IOException e){
				Log.d("TAG", e.toString());
			}
			return aString;
		}
		//doInBackground後面的工作。處理你收到的資料。
		@Override
		protected void onPostExecute( String result ){
			// Any non-null body goes to getParticipantFocusListResult, including notice text. Only
			// a failed transfer takes the error path.
			if (result!=null){
				getParticipantFocusListResult(result); //顯示結果
			}else{
				if(isUrlWrong.equals("true")){  //如果為true    改false
	    			SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
	    			SharedPreferences.Editor PE = settings.edit(); //寫入 
	    			PE.putString("isUrlWrong", "false");  //isUrlWrong      為false 表示 網路出問題,wrongConnectionErrorButton按鈕隨時打開
	    			PE.commit();
	    			isUrlWrong=settings.getString("isUrlWrong","true"); //取出值
				} 
	    		if(isOnDiaLog==false){   
	    			checkDataForShowWrongConnectionError(); //顯示網路錯誤
	    		}
			}
			

		}
	}
    
    /**
     * Runs on the main thread. It parses the body into sociallists and then refreshes the shown
     * rows through SearchSocialList.
     */
    public void getParticipantFocusListResult(String stringResponse){
    	// Any body containing "Notice" that is not a JSON list is taken as a server notice, not JSON. Only the exact
    	// illegal-request text opens the login dialog; any other notice leaves the list untouched.
    	if(stringResponse.indexOf("Notice")>-1 && !stringResponse.trim().startsWith("[")){	    			
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				dialog.setContentView(R.layout.dialog_custom);
			    TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView); 
			    titleTextView.setText(getString(R.string.Title_Error));
			    TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView); 
			    messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
			    Button positiveButton=(Button) dialog.findViewById(R.id.positiveButton); 
			    positiveButton.setText(getString(R.string.Button_OK));
			    // OK closes the dialog, opens LoginActivity and finishes this screen, so returning
			    // does not land back on this list.
			    positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        dialog.dismiss();
    		   	        Intent intent = new Intent(ParticipantFocusActivity.this,LoginActivity.class);
    		   	        startActivity(intent);
                        finish();
    		       }
				});
			    
				// Skipped when the activity is finishing, because the response may arrive after
				// the user has already left.
				if(!isFinishing()) dialog.show();
            }
    		
    	}else{
		    try {           
	            //取出清單,取出後放入socialLists裡
		    	sociallists.clear(); //清空所有sociallists部分資料
		    	JSONArray jsonArray = new JSONArray(stringResponse);   //字串轉JSONArray
		    	boolean isNoList=false;
				if(jsonArray.length()==0){  //沒有資料
					isNoList=true;
				}
				if(isNoList==false){
					
					for (int i = 0; i < jsonArray.length(); i++) { 
		                // Each element must be an object with a "particiapnt_focus_text" string,
		                // which becomes the row name with kind 4 and the fix flag set. Example:
		                // [{'particiapnt_focus_text':'Budget'}] yields one kind 4 row named
		                // Budget.
		                JSONObject jsonObject = (JSONObject)jsonArray.opt(i);	                
		                SocialList SocialItem=new SocialList();
		                SocialItem.setName(jsonObject.getString("particiapnt_focus_text")); 
		                SocialItem.setIsfix(true); 
		                
		                SocialItem.setIntroduction("");
		                SocialItem.setKind(4);
		                sociallists.add(SocialItem);	
					}
				
				}else{
					// An empty array becomes a single kind 9 row. The search filter then matches
					// against that notice text like any other entry.
					SocialList SocialItem=new SocialList();
					SocialItem.setKind(9);
					SocialItem.setName(this.getString(R.string.Notice_No_related_object));
					sociallists.add(SocialItem);  
				}
	         	
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }	 
		    
		    // Opens the gate for SearchSocialList, which rebuilds the displayed list using the
		    // current search text.
		    isGetSocial=true;
			SearchSocialList();
    	} 	
    }
    
    //根據字串搜尋
    private void SearchSocialList(){		
		// Rebuilds socialsearchlists from sociallists. With search text, it keeps rows whose name
		// contains that text, ignoring case (for example "bud" keeps "Budget"). With no text, it
		// copies every row. An empty result gets a kind 9 row.
		if(isGetSocial){			
			socialsearchlists.clear();   //清空
			if(sociallists.size()>0){
				final EditText searchEditText=(EditText)findViewById(R.id.searchEditText);   //搜索欄位

				// Writing the trimmed text back also fires afterTextChanged, so the clear button
				// follows the trimmed length.
				searchEditText.setText(searchEditText.getText().toString().trim());  //去除兩邊空格
				String searchString=searchEditText.getText().toString();
				if(searchString.length()>0){  //有輸入關鍵字時搜索				
					for(int i=0;i<sociallists.size();i++){
						if(sociallists.get(i).name.toLowerCase().indexOf(searchString.toLowerCase()) > -1){  //有匹配社團
							socialsearchlists.add(sociallists.get(i)); 
						}
					}
				}else{  //無輸入關鍵字,全塞入
					for(int i=0;i<sociallists.size();i++){
						socialsearchlists.add(sociallists.get(i)); 
					}
				}
			}
			
			if(socialsearchlists.size()<=0){
				if(isGetSocial){
					SocialList SocialItem=new SocialList();				
					SocialItem.setKind(9); //顯示沒有社團	
					SocialItem.setName(this.getString(R.string.Notice_No_related_object));
					socialsearchlists.add(SocialItem);	
				}else{  //讀取中
					SocialList SocialItem=new SocialList();
					SocialItem.setKind(8); 
					SocialItem.setName(this.getString(R.string.Title_Loading));
					socialsearchlists.add(SocialItem);  
				}
			}
			participantFocusListAdapter.notifyDataSetChanged();
		}
    }
    //偵測網路狀態   無法使用時   並不會知道   
  	private void checkNetworkStatus() {
  		// 測試連連線狀態，無法使用時並不會知道   
  		boolean result;
  		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  		NetworkInfo mobile = connManager
  				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
  		NetworkInfo wifi = connManager
  				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
  		// The result is true when a mobile or Wi-Fi network is connected and at least one of them
  		// reports available. For example, Wi-Fi connected with mobile present but unavailable
  		// still gives true.
  		if ((mobile != null && mobile.isConnected())
  				|| (wifi != null && wifi.isConnected())) {
  			// With no mobile network info, the outer test guarantees that wifi is non-null and
  			// connected, so only its availability decides.
  			if (mobile == null) {
  				// 手機無資料上網  只有wifi
  				if (!wifi.isAvailable()) {
  					// 無線上網無網路狀態，有訊號
  					result = false;
  				} else {
  					// 無線網路
  					result = true;
  				}
  			} else {
  				if (!mobile.isAvailable() && !wifi.isAvailable()) {
  					// 手機無資料上網無網路狀態，有訊號
  					result = false;
  				} else {
  					// 有網路
  					result = true;
  				}
  			}
  		} else {
  			// 完全沒有信號，當然什麼事都不用作
  			result = false;
  		}
  		// Rereads the stored flag, then writes only when it differs: offline stores "false", while
  		// online removes the key so reads fall back to "true".
  		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
		isUrlWrong=settings.getString("isUrlWrong","true");
  		if(result==false){  //完全沒訊號
  			if(isUrlWrong.equals("false")==false){  //如果isUrlWrong不為false    才將其改為false
    			SharedPreferences.Editor PE = settings.edit(); //寫入 
    			PE.putString("isUrlWrong", "false");
    			PE.commit();    			
    			isUrlWrong=settings.getString("isUrlWrong","true"); //取出值
			} 
		}else{ //有網路
  			
  			if(isUrlWrong.equals("true")==false){  //不為true時移除，回復預設值true
  	    		SharedPreferences.Editor PE = settings.edit(); //寫入 
  	    		PE.remove("isUrlWrong");       //移除資料
  	    		PE.commit();    			
  	    		isUrlWrong=settings.getString("isUrlWrong","true"); //取出值
			} 
			
		} 
  		
  		// No request starts here, even when the network returns. A reload comes from a scheduled
  		// retry, the refresh button or the next resume.
  		isInternetWorking=result;   //將網路狀態存到全域變數
  		if(isInternetWorking){ //連線
  			if(wrongConnectionErrorButton!=null && wrongConnectionErrorButton.getVisibility()==View.VISIBLE){//網路連線中
	    		showWrongConnectionWorking();
	    	}
  			Log.e("checkNetworkStatus","連線");
  		}else{ //網路連線錯誤
  			Log.e("checkNetworkStatus","網路連線錯誤");
  		}
  	}
  	//監聽網路狀態改變
  	class internetStateMonitorReceiver extends BroadcastReceiver{
		/**
		 * Runs on the main thread for each registered Wi-Fi or connectivity broadcast and ignores
		 * the intent's contents.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.e("internetStateMonitorReceiver","is internetStateMonitorReceiver");
			checkNetworkStatus();
		}
	}
  	/**
  	 * Replaced on each onResume and unregistered in onPause.
  	 */
  	private internetStateMonitorReceiver internetStateReceiver;
  	 
  	  
  	//顯示網路錯誤	
  	private Button wrongConnectionErrorButton;
  	/**
  	 * On first use, the button is found by id and given its click listener. After
  	 * showWrongConnectionWorking sets the field back to null, the next call finds and wires it
  	 * again. Both paths end with the error text, a refresh icon on the right and a 10 dp bottom
  	 * margin converted to pixels.
  	 */
  	@SuppressWarnings("deprecation")
	private void showWrongConnectionError(){  //顯示顯示網路錯誤
  		
  		if(wrongConnectionErrorButton!=null){
  			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
  			wrongConnectionErrorButton.setEnabled(true);
  			Drawable RB=getResources().getDrawable(R.drawable.button_refresh_circle);
  			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, RB, null);	
      	}else{
      		wrongConnectionErrorButton=(Button)findViewById(R.id.wrongConnectionErrorButton);
          	wrongConnectionErrorButton.setVisibility(View.VISIBLE);
          	Drawable RB=getResources().getDrawable(R.drawable.button_refresh_circle);
      		wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, RB, null);	
          	wrongConnectionErrorButton.setOnClickListener(new View.OnClickListener() {				
    			@Override
    			public void onClick(View v) {	
    				showWrongConnectionConnecting();
    			}
    		});
      	}
  		wrongConnectionErrorButton.setText(this.getString(R.string.Notice_Connection_error));

  		//調整wrongConnectionErrorButton高
		RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton.getLayoutParams();
		paramswrongConnectionErrorButton.setMargins(0, 0, 0,TalmeraHelper.dipToPx(this, 10));
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}
  	/**
  	 * Disables the button and shows the connecting text. The reload is posted to the main looper,
  	 * so it runs after this click handler returns.
  	 */
  	private void showWrongConnectionConnecting(){  //顯示連線中 為網路重新連線的方法
  		wrongConnectionErrorButton.setText(this.getString(R.string.Title_Connecting));
  		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
  		wrongConnectionErrorButton.setEnabled(false);
  		Handler handler = new Handler();   
	    handler.post(new Runnable() {   
	        public void run() { 		
	        	getParticipantFocusList(); //經顯示連線中再聯網
	        }
	    }); 	
  	}
  	
  	private void showWrongConnectionWorking(){  //顯示已連線 並以動畫隱藏按鈕
  		// The text check keeps the animation from restarting when several callers report a working
  		// network before it ends.
  		if(wrongConnectionErrorButton.getText().equals(this.getString(R.string.Title_Is_working))==false){
  	  		wrongConnectionErrorButton.setText(this.getString(R.string.Title_Is_working));
  	  		wrongConnectionErrorButton.setTextColor(this.getResources().getColor(R.color.black));
  	  		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
  	  		
  	  		
  	  		// Scales the width from 1 to 0 with the height unchanged, pivoting at the horizontal
  	  		// centre and bottom edge, over 500 ms.
  	  		ScaleAnimation am=new ScaleAnimation(1,0,1,1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);						 	
  	  		am.setDuration(500);//動畫時間
  	  		am.setRepeatCount(0);//重複執行次數
  	  		am.setFillAfter(false);//執行完動畫是否停留在最後一個畫面上；
  	  		am.setAnimationListener(new Animation.AnimationListener(){
          		@Override
          		public void onAnimationEnd(Animation arg0) {
          			wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
          			// Because the field is null afterwards, the null checks before
          			// showWrongConnectionWorking skip it, and the next error display finds the
          			// view again.
          			wrongConnectionErrorButton=null;
          		}
          		@Override
          		public void onAnimationRepeat(Animation animation) {
          		
          		}
          		@Override
          		public void onAnimationStart(Animation animation) {
          		
          		}
          	});
  	  		wrongConnectionErrorButton.setAnimation(am);
  	  		am.startNow();
  	  		
  	  		
  	    } 	
  	}


  
    //依目前清單內容決定顯示網路錯誤按鈕或網路錯誤項目
  	private void checkDataForShowWrongConnectionError() {
		// When the first shown row is real content, the content stays and the error button appears
		// with a retry. When the list is empty or starts with a status row (7, 8 or 9), the first
		// row is removed and a kind 7 error row is appended without a retry. For example, a list
		// holding only the loading row becomes a list holding only the error row.
		boolean isShowWrongConnection = false;
		if (socialsearchlists.size() > 0) {
			// 客戶端轉交網路錯誤   自動重新連線
			if (socialsearchlists.get(0).getKind() != 7
					&& socialsearchlists.get(0).getKind() != 8
					&& socialsearchlists.get(0).getKind() != 9) { // 若不等於發生網路錯誤
				if (socialsearchlists.size() > 0) {
					if (socialsearchlists.get(0).getKind() != 7) {
						showWrongConnectionError();
						
					 	// This retries after 5000 ms. Each failure that reaches this point while
					 	// content is shown schedules another retry, so retries repeat every 5 s
					 	// until a request succeeds or the screen is left.
						retryHandler.removeCallbacks(retryRunnable);
						if (!isOnPause) {
							retryHandler.postDelayed(retryRunnable, 5000);
						}
						
						isShowWrongConnection = true;
					}
				}
			}
		}	
		if (isShowWrongConnection == false) {
			if (socialsearchlists.size() > 0) {
				socialsearchlists.remove(0);
			}
			SocialList SocialItem = new SocialList();			//產生網路錯誤報告 
			SocialItem.setKind(7);
			SocialItem.setName(this.getString(R.string.Notice_Has_a_connection_error));
			socialsearchlists.add(SocialItem);
			participantFocusListAdapter.notifyDataSetChanged();  
		}
	}

  	/**
  	 * Resets the stored flag to its default, swaps the first displayed row for a loading row and
  	 * posts a reload to the main looper. It needs at least one row to be shown, because remove(0)
  	 * on an empty list throws.
  	 */
  	public void socialTryAgainNetButton(){
  		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		isUrlWrong=settings.getString("isUrlWrong","true"); //如果網路連線錯誤   把控制按鈕打開    isUrlWrong預設true		
		SharedPreferences.Editor PE = settings.edit(); //寫入 
		PE.remove("isUrlWrong");       //移除資料
		PE.commit();  
		isUrlWrong=settings.getString("isUrlWrong","true"); //取出值
  		

		SocialList SocialItem=new SocialList();
		SocialItem.setKind(8); 
		SocialItem.setName(getString(R.string.Title_Loading));
		socialsearchlists.remove(0); 		
		socialsearchlists.add(SocialItem);  
  		
  		participantFocusListAdapter.notifyDataSetChanged(); 
  		
  		Handler handler = new Handler();   
		handler.post(new Runnable() {   
			public void run() {   	
				getParticipantFocusList();
			}   
		}); 
  	}
  	
  
    /*   即將轉換頁面的動作   */
    @Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	// Status rows (7, 8, 9) do nothing when tapped. Any other row opens FocusActivity with its
    	// name as FocusText, and String.valueOf sends a null name as the text "null".
    	if(socialsearchlists.get(arg2).kind!=8 && socialsearchlists.get(arg2).kind!=7 && socialsearchlists.get(arg2).kind!=9){
    		Intent intent = new Intent(ParticipantFocusActivity.this,FocusActivity.class);
    		intent.putExtra("FocusText",String.valueOf(socialsearchlists.get(arg2).name));
    		startActivity(intent);
    	}
    }

}
