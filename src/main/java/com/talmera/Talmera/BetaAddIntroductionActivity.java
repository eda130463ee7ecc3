/*
 * Lets the user edit the introduction of one entry, identified by the id and old text passed in
 * the starting Intent, and post it to the server. Tapping the Completed button calls
 * addBetaAddIntroduction, which either shows a connection-error dialog or starts an
 * addBetaAddIntroductionConnectionTask. That task posts a form-encoded body over HTTPS on a worker
 * thread and hands the reply text to addBetaAddIntroductionList on the UI thread. The isOnDiaLog
 * flag is shared by the send path and the task result so that only one error dialog is open at a
 * time, and isInternetWorking is updated by checkNetworkStatus when the receiver fires.
 */
package com.talmera.Talmera;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;

/** 給詞加介紹的activity  */
public class BetaAddIntroductionActivity extends Activity {
	/**
	 * The Completed button in the custom action bar. It is disabled while a send is in progress so
	 * repeated taps cannot start parallel posts, and each outcome dialog or reply path decides
	 * when it is enabled again.
	 */
	private Button actionbarButton ;
	String  betaId ;//詞目的ID
	String  betaIntroductionString ;//之前的介紹
	
	
	/**
	 * True while a connection-error dialog is showing. It is set before the dialog is built and
	 * cleared only by that dialog's OK button, so a second failure shows no new dialog.
	 */
	private boolean isOnDiaLog=false;
	/**
	 * onPause unregisters this receiver only when the field is not null.
	 */
	private internetStateMonitorReceiver internetStateReceiver;
	/**
	 * Starts as true, so sending is attempted until checkNetworkStatus records that no network is
	 * connected.
	 */
	public boolean isInternetWorking=true;//手機網路連結狀態
	
		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Showing only the custom view replaces the default title. The actionbar layout supplies
		// the title text and the back and Completed buttons that are looked up below.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_beta_add_introduction);
		//接收前一個畫面的資料
		Intent intent = getIntent();
		betaId=intent.getStringExtra("BetaId");
		betaIntroductionString=intent.getStringExtra("BetaIntroduction");
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Beta_introduction));
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View backV){
				finish();
			}});
		
		actionbarButton= (Button) findViewById(R.id.actionbarButton);
		// Completed triggers the upload of whatever text is in the introduction field at the time
		// of the tap.
		actionbarButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View completeV){
				addBetaAddIntroduction();		
			}});
		actionbarButton.setVisibility(View.VISIBLE);
		actionbarButton.setText(getString(R.string.Button_Completed));
		
		//輸入介紹的edittext
		EditText introductionTextView=(EditText)findViewById(R.id.introductionTextView);
		introductionTextView.setHint(getString(R.string.Notice_Enter_beta_introduction));
		introductionTextView.setText(betaIntroductionString);
		
	}
	
	@Override
	protected void onResume(){
		// Records on the application object which screen is in front, with id "0" and this
		// screen's name, each time it resumes.
		Talmera globalVariable = (Talmera)getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("betaAddIntroductionView");
	    super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		//接收器從未註冊時不解除註冊
		if (internetStateReceiver != null) {
			// Calling unregisterReceiver for a receiver that is not registered throws
			// IllegalArgumentException, which is why the null check comes first.
			unregisterReceiver(internetStateReceiver);
		}
		// 隱藏或關閉鍵盤
        InputMethodManager imm = ( InputMethodManager )this.getSystemService( Context.INPUT_METHOD_SERVICE ) ;
        // The keyboard is hidden only when an input method is attached, using the window token of
        // the introduction field.
        if( imm.isAcceptingText() ) {
        	EditText introductionTextView=(EditText) findViewById(R.id.introductionTextView);
            imm.hideSoftInputFromWindow( introductionTextView.getWindowToken(), 0 ) ;
        } 
		super.onPause();
		
	}
	
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		//啟用完成按鍵
		actionbarButton.setEnabled(true);
		// The Completed button is enabled again each time the options menu is created.
		return true;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);         		
	}        
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// The action bar home item closes the screen. Every other item is passed to the default
		// handling.
		switch (item.getItemId()){
		case android.R.id.home:
			//finish()代表結束這個Activity
			finish();
			result= true;
			break;
			default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**傳送beta介紹*/
	private void addBetaAddIntroduction(){  
		//按鍵停用
		actionbarButton.setEnabled(false);		
		// The button is disabled above. Each path below enables it again: closing the error
		// dialog, the branch where a dialog is already open, or the task result.
		try {//device網路連接失敗
			// When offline, nothing is sent. The user sees an error dialog, or the button is
			// simply enabled again if a dialog is already open.
			if(!isInternetWorking){
				//沒有對話框時才顯示
				if (!isOnDiaLog){
				// The flag is set before the dialog exists, so a tap that arrives while it is open
				// falls into the else branch below.
				isOnDiaLog = true;		
				final Dialog dialog = new Dialog(BetaAddIntroductionActivity.this);
		 	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 	    dialog.setContentView(R.layout.dialog_custom);
				//標題
		 	    TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView);
		 	    titleTextView.setText(getString(R.string.Title_Error));
		 	    //訊息
		 	    TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView);
		 	    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
		 		//只留 Positive 按鈕
		 	    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);   	    
		 	    positiveButton.setText(getString(R.string.Button_OK));          
		 	    positiveButton.setOnClickListener(new Button.OnClickListener(){
		 	    	public void onClick(View OKV){
		 	    		dialog.dismiss();	
		 	    		//按鍵啟用
		 	    		actionbarButton.setEnabled(true);
		 	    		isOnDiaLog = false;
		 			}  
		 	    });
		 	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		 	    	public void onCancel(DialogInterface d) {
		 	    		// Dismissing with the back key or a touch outside runs the same reset as
		 	    		// OK, which enables the button and clears the flag.
		 	    		positiveButton.performClick();
		 	    	}
		 	    });
		 	    dialog.show();
				}
				else
					//按鍵啟用
		    		actionbarButton.setEnabled(true);			
			}else{
				//製作 SharePreferences
				SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		        
				//建立AsyncTask物件
				addBetaAddIntroductionConnectionTask task = new addBetaAddIntroductionConnectionTask();          
		        
		        // Index 0 holds the URL and index 1 holds the form body. doInBackground reads them
		        // in that order.
		        String[] params = new String[2];//URL及參數
		        //取得TextView的物件參照
		        EditText introductionTextView=(EditText)findViewById(R.id.introductionTextView);
		        //去掉開始和結束的space
		        introductionTextView.setText(introductionTextView.getText().toString().trim());
		        //設定要連接的URL
		        String postUrl="https://api.betaapp.example/set/betaaddintroduction";
		        // The body is form-encoded, and only the text is URL-encoded. For example, text "a
		        // b" becomes "a+b". The user id and token are read from preferences, defaulting to
		        // empty strings when they are absent.
		        String postPar="user_id="+settings.getString("UserId", "")+"&object="+
		        		betaId+"&text="+URLEncoder.encode(introductionTextView.getText().toString(), "utf-8")+
		        		"&code="+settings.getString("TokenCode", "")+"&t=0";
		                   
		        
		        //添加url及參數
		        params[0] = postUrl;
		        // The task runs on the thread-pool executor rather than the default serial
		        // executor, so it does not wait behind other AsyncTasks.
		        params[1] = postPar;
		        //顯示要連接的URL
		        Log.e("BetaA", postUrl);        
		        //執行任務
		        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
			}
		} catch (Exception e) {     //這個函示失敗
			// Errors from building the request, such as from URLEncoder, are only logged here.
			Log.e("UseSAX",e.getMessage());
		}       
	}   
    
	/**處理添加介紹的回應資料*/        
	public void addBetaAddIntroductionList(String stringResponse){
		// Any reply that contains "Notice" counts as a server notice. Only the exact
		// illegal-request string gets a dialog; other notices show nothing and enable the Completed
		// button again.
		if(stringResponse.indexOf("Notice")>-1){
				//不合法的請求，需重新登入
				if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
					//對話框
					final Dialog dialog = new Dialog(BetaAddIntroductionActivity.this);
			 	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 	    dialog.setContentView(R.layout.dialog_custom);
					//標題
			 	    TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView);
			 	    titleTextView.setText(getString(R.string.Title_Error));
			 	   //訊息
			 	    TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView);
			 	    messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
			 		//只留 Positive 按鈕
			 	    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);   	    
			 	    positiveButton.setText(getString(R.string.Button_OK));          
			 	    positiveButton.setOnClickListener(new Button.OnClickListener(){
			 	    	public void onClick(View OKV){
			 	    		dialog.dismiss();
			 	    		// After an illegal-request notice, OK leads to the login screen and
			 	    		// closes this one.
			 	    		Intent intent = new Intent(BetaAddIntroductionActivity.this, LoginActivity.class);
							startActivity(intent);
							//結束此Activity
							finish();	
			 			}  
			 	    });
			 	    // The dialog is not shown while the activity is finishing, because its window
			 	    // would no longer be valid.
			 	    if(!isFinishing()) dialog.show();
				}else{
					// Any other reply containing "Notice" only re-enables the button, so the user
					// can edit and send again.
					actionbarButton.setEnabled(true);
				}
		}else{
				//然後回原本的View
				//對話框
				final Dialog dialog = new Dialog(BetaAddIntroductionActivity.this);
		 	    // A reply without "Notice" is treated as success. The tip dialog's OK closes the
		 	    // screen.
		 	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 	    dialog.setContentView(R.layout.dialog_custom);
				//標題
		 	    TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView);
		 	    titleTextView.setText(getString(R.string.Title_Tip));
		 	   //訊息
		 	    TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView);
		 	    messageTextView.setText(getString(R.string.Notice_Would_like_to_introduce_the_word_let_more_people_know_about_beta));
		 		//只留 Positive 按鈕
		 	    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);   	    
		 	    positiveButton.setText(getString(R.string.Button_OK));          
		 	    positiveButton.setOnClickListener(new Button.OnClickListener(){
		 	    	public void onClick(View OKV){
		 	    		dialog.dismiss();
		 	    		finish();	
		 			}  
		 	    });
		 	    if(!isFinishing()) dialog.show();
		}  
	}
    /**用broadcast接收網路的連接狀態*/
    class internetStateMonitorReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast delivered to this receiver re-evaluates connectivity, which updates
			// isInternetWorking.
			Log.e("internetStateMonitorReceiver", "is internetStateMonitorReceiver");
			//檢查目前的網路狀態
	        checkNetworkStatus();
		}

	}
	

    /**讓user在沒有網路的情況下知道，但是不會陷入無限迴圈訊息*/
    public String isUrlWrong;

    /**  檢查目前的網路狀態 */
	private void checkNetworkStatus(){
		//宣告ConnectivityManager物件
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	  	//行動網路狀態偵測
		NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		//Wi-FI網路狀態偵測
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		//判斷 device 是否有連結手機行動網路或Wi-FI網路
		boolean netStatus = ((mobileNetInfo != null && mobileNetInfo.isConnected()) || 
				(wifiNetInfo != null && wifiNetInfo.isConnected()));
		//device 裝置開啟網路，並連結網路
		if(netStatus && (mobileNetInfo!=null? (mobileNetInfo.isAvailable() || wifiNetInfo.isAvailable()):wifiNetInfo.isAvailable()))
			netStatus = true;
		else{
			// The result counts as online only if mobile or Wi-Fi is connected and an available
			// network is also reported. A null mobile entry falls back to checking Wi-Fi alone.
			netStatus = false;				
		}
		//讓 user 在沒有網路的情況下知道，但是不會陷入無限迴圈訊息
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		// The stored flag defaults to "true" when absent. It is written as "false" while offline
		// and removed once online again, so it changes only on a state transition.
		isUrlWrong = settings.getString("isUrlWrong", "true");	
		//沒有網路連接
		if(!netStatus){
			// The commit happens only on the first offline check. Later offline checks find
			// "false" already stored and write nothing.
			if(!isUrlWrong.equals("false")){
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("isUrlWrong", "false");
				editor.commit();		
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}else	
			//網路連接正常
			if(!isUrlWrong.equals("true")){
				SharedPreferences.Editor editor = settings.edit();
				// Removing the key rather than storing "true" makes the default "true" apply on
				// the next read.
				editor.remove("isUrlWrong");
				editor.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
			}	
		//更新網路連接狀態
		isInternetWorking = netStatus;
		//顯示網路狀態
		if(isInternetWorking)
			Log.e("checkNetworkStatus","連線");
		else
			Log.e("checkNetworkStatus","網路連線錯誤");

	}
	
    /**AsyncTask 非同步傳輸*/
    public class addBetaAddIntroductionConnectionTask extends AsyncTask<String,Void,String> {       	
        /**
         * Runs on a worker thread. It returns the whole reply as a string, or null if any
         * IOException occurs while connecting, writing or reading.
         */
        protected String doInBackground(String... params) {
        	String result = null;
        	try {
                //設定所要要求的網路連線資源
                URL url = new URL(params[0]);
                String content=params[1];
                
                
              	X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
               
                // setDefaultHostnameVerifier is static, so strict hostname checking applies to
                // every HttpsURLConnection opened afterwards in the process, not just this one.
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier); 
                

                //定義輸入流
                InputStream inputStream = null;
                //define connection object
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
                //setting timeout
                connection.setConnectTimeout(1000*200);//200秒
                // Both timeouts are 1000*200 = 200000 ms, which is 200 seconds, for connecting and
                // for waiting on data.
                connection.setReadTimeout(1000*200);
                //利用 HttpsURLConnection 物件，我們可以從網降中讀取回應資料，也可以網路連線中寫入資料
                connection.setDoOutput(true);
                connection.setDoInput(true);
                //用 Post 方式通訊
                connection.setRequestMethod("POST");
                //Post 方式不能使用快取
                connection.setUseCaches(false);
                //設定相關 HTTP 標頭
                connection.setInstanceFollowRedirects(true);
                // The content type matches the key=value&... body built in addBetaAddIntroduction.
                // writeBytes sends only the low byte of each char, which holds because the body is
                // URL-encoded.
                connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                //連接伺服器
                connection.connect();
                //定義輸出流
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                //輸出參數
                outputStream.writeBytes(content);
                //清空緩衝，關閉輸出流
                outputStream.flush();
                // The body must be closed before getInputStream, which waits for the server's
                // reply.
                outputStream.close();
                //打開輸入流，讀取回應資料
                inputStream = connection.getInputStream();

                //讀取伺服器回傳資料
                BufferedInputStream reader = new BufferedInputStream(inputStream);//打開buffer
                  
                // 50 is only the starting capacity. The buffer grows as bytes are appended.
                ByteArrayBuffer buffer = new ByteArrayBuffer(50); //測試用50    
                //update to loop
                int current = 0;                
                // Reads one byte at a time until end of stream, returned as -1. The
                // BufferedInputStream keeps each read from reaching the socket.
                while((current = reader.read()) != -1){   
                	buffer.append((byte)current); //read with buffer stream   
                }  
                // The bytes are decoded with the platform default charset.
                result=new String(buffer.toByteArray()); 
                               
            } catch (IOException IOe) { //Inputstream串流有問題
                // result stays null here, which onPostExecute shows as a connection error.
                Log.d("TAG", IOe.toString());
            } 
        	
        	return result;


        }
        /**
         * Runs on the UI thread. With a null result and the screen not finishing, an error dialog
         * appears unless one is already open; in that case only the button is enabled again.
         */
        protected void onPostExecute(String result) {
        	/**傳至處理動作*/
        	if(result!=null){
        		// A non-null reply, even an empty one, goes to addBetaAddIntroductionList, which
        		// chooses between notice and success.
        		addBetaAddIntroductionList(result);
              }else if(!isOnDiaLog){
   				// This uses the same flag as the offline dialog in addBetaAddIntroduction, so an
   				// offline error and a failed send never show two dialogs at once.
   				isOnDiaLog = true;
   				
   				//對話框
   				final Dialog dialog = new Dialog(BetaAddIntroductionActivity.this);
   		 	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
   		 	    dialog.setContentView(R.layout.dialog_custom);
   				//標題
   		 	    TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView);
   		 	    titleTextView.setText(getString(R.string.Title_Error));
   		 	    //訊息
   		 	    TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView);
   		 	    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
   		 		//只留 Positive 按鈕
   		 	    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);   	    
   		 	    positiveButton.setText(getString(R.string.Button_OK));          
   		 	    positiveButton.setOnClickListener(new Button.OnClickListener(){
   		 	    	public void onClick(View OKV){
   		 	    		dialog.dismiss();
   		 	    	//按鍵啟用
   		 	    	actionbarButton.setEnabled(true);
   		 	    		isOnDiaLog = false;
   		 			}  
   		 	    });
   		 	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
   		 	    	public void onCancel(DialogInterface d) {
   		 	    		positiveButton.performClick();
   		 	    	}
   		 	    });
   		 	    // Because the dialog is skipped while finishing, isOnDiaLog stays true in that
   		 	    // case. This does not matter because the screen is closing.
   		 	    if(!isFinishing()) dialog.show();
              }else {
              	//按鍵啟用
      	    		actionbarButton.setEnabled(true);
   			}	
                
        } 
    }
}
