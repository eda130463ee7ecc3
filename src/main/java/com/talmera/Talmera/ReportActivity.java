/*
 * Collects a typed reason for reporting an item and posts it to a report endpoint over HTTPS.
 * onCreate reads the category, id and optional text from the launching intent, sets the title and
 * hint by category, and watches the text so that invalidateOptionsMenu reruns onCreateOptionsMenu,
 * which enables the send button only for non-empty text. While the activity is resumed, a
 * broadcast receiver runs checkNetworkStatus to keep isInternetWorking current. putReport either
 * shows a connection error or starts putReportTask, whose onPostExecute passes the reply to
 * putReportResult or shows the error. isOnDiaLog is shared by both error paths so that only one
 * error dialog is open at a time.
 */
package com.talmera.Talmera;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ReportActivity extends Activity{
	private Button actionbarButton;
	private internetStateMonitorReceiver internetStateReceiver;
	public String isUrlWrong;
	/**
	 * ReportClass must be present in the intent, because onCreate calls equals on it; it picks the
	 * title and hint and is sent as the category field, with ReportClassId as category_id.
	 */
	String ReportClass=""; 
	String ReportClassId = ""; 
	String ReportClassText = "";
	/**
	 * True while a connection-error dialog is open; it is set by putReport or onPostExecute and
	 * cleared only by that dialog's OK button or by cancelling it.
	 */
	private boolean isOnDiaLog=false;
	/**
	 * Starts true, so putReport sends the request until a broadcast has made checkNetworkStatus
	 * report no connection.
	 */
	public boolean isInternetWorking = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
        setContentView(R.layout.activity_report);
        Intent intent = getIntent();
        ReportClass = intent.getStringExtra("ReportClass");
        ReportClassId = intent.getStringExtra("ReportClassId");
        // ReportClassText keeps its "" default when the extra is missing, so the URLEncoder.encode
        // call in putReport always gets a non-null string.
        if(intent.getStringExtra("ReportClassText")!=null){
            ReportClassText = intent.getStringExtra("ReportClassText");
        }
        final TextView actionbarTextView =(TextView)findViewById(R.id.actionbarTextView);        
        Button actionbarBackButton =(Button)findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });
        actionbarButton=(Button)findViewById(R.id.actionbarButton);
        actionbarButton.setText(getString(R.string.Button_Report));
        actionbarButton.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                putReport();
            }
        });
        // Stays disabled until onCreateOptionsMenu sees at least one character in the report
        // field.
        actionbarButton.setEnabled(false);
		actionbarButton.setVisibility(View.VISIBLE);  
		final EditText reportTextView = (EditText)findViewById(R.id.reportTextView);
		// A category that matches none of these branches leaves the title and hint as the layout
		// defines them.
		if(ReportClass.equals("feed")){
			actionbarTextView.setText(getString(R.string.Title_Report_feed));
			reportTextView.setHint(getString(R.string.Notice_Reason_about_this_feed));
			
		}
		else if(ReportClass.equals("response")){
			actionbarTextView.setText(getString(R.string.Title_Report_response));
			reportTextView.setHint(getString(R.string.Notice_Reason_about_this_response));
		}
		else if(ReportClass.equals("user")){
			actionbarTextView.setText(getString(R.string.Title_Report_people));
			reportTextView.setHint(getString(R.string.Notice_Reason_about_this_people));
		}
		else if(ReportClass.equals("focus")){
			actionbarTextView.setText(getString(R.string.Title_Report_focus));
			reportTextView.setHint(getString(R.string.Notice_Reason_about_this_focus));
		}
		else if(ReportClass.equals("beta")){
			actionbarTextView.setText(getString(R.string.Title_Report_beta));
			reportTextView.setHint(getString(R.string.Notice_Reason_about_this_beta));
		}
		else if(ReportClass.equals("vote")){
			actionbarTextView.setText(getString(R.string.Title_Report_vote));
			reportTextView.setHint(getString(R.string.Notice_Reason_about_this_vote));
		}
		else if(ReportClass.equals("status")){
			actionbarTextView.setText(getString(R.string.Title_Report_status));
			reportTextView.setHint(getString(R.string.Notice_Reason_about_this_status));
		}

		reportTextView.addTextChangedListener(new TextWatcher() {
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	}

        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {

        	}

        	@Override
        	public void afterTextChanged(Editable arg0) {
        		// Lengths 0 and 1 are where typing the first character or deleting the last one
        		// changes whether the field is empty; only these lengths rebuild the menu and so
        		// update the button.
        		if(arg0.length()==0){
        			invalidateOptionsMenu();
        		}
        		else if(arg0.length()==1){
        			invalidateOptionsMenu();
        		}
        	}


        });
	}
    @Override
    protected void onResume() {
    	//檢測網路連線狀態
    	IntentFilter filters = new IntentFilter();
    	// Wi-Fi and connectivity broadcasts are registered, so a change on the mobile network also
    	// reruns checkNetworkStatus.
    	filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    	filters.addAction("android.net.wifi.STATE_CHANGE");
    	filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    	internetStateReceiver=new internetStateMonitorReceiver();
    	registerReceiver(internetStateReceiver, filters);
    	// Records this screen in the application object as the current controller, named
    	// "reportView" with id "0".
    	final Talmera globalVariable = (Talmera) getApplicationContext();
    	globalVariable.setControllerId("0");
    	globalVariable.setControllerName("reportView");
    	super.onResume();
    }
	@Override
    protected void onPause() {
		// Pairs with the registerReceiver in onResume, which makes a new receiver on every resume.
		unregisterReceiver(internetStateReceiver);        
        InputMethodManager imm  =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only if it is taking input, using the report field's window
        // token.
        if(imm.isAcceptingText()){
        	final EditText reportTextView = (EditText)findViewById(R.id.reportTextView);
        	imm.hideSoftInputFromWindow(reportTextView.getWindowToken(), 0);
        }
		super.onPause();
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.none, menu);
		final EditText reportTextView = (EditText)findViewById(R.id.reportTextView);
		// Runs when the menu is built and after each invalidateOptionsMenu from the text watcher,
		// keeping the button enabled exactly when the field has text.
		if(reportTextView.getText().length()>0){
			actionbarButton.setEnabled(true);
		}
		else{
			actionbarButton.setEnabled(false);
		}
        return true;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    private void putReport(){
    	// Disabled at once to block a second submit. It is enabled again only when the error
    	// dialog is closed or when an error dialog is already open. On success the activity
    	// finishes instead.
    	actionbarButton.setEnabled(false);
    	try{
    		// Uses the last result of checkNetworkStatus; when offline no request is made.
    		if(isInternetWorking==false){
    			if(isOnDiaLog==false){
	    			isOnDiaLog=true;	
	    			final Dialog dialog = new Dialog(this);
	    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    			dialog.setContentView(R.layout.dialog_custom);
	    			final TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
	    			titleTextView.setText(getString(R.string.Title_Error));
	    			final TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
	    			messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
	                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
	                positiveButton.setText(getString(R.string.Button_OK));
	                positiveButton.setOnClickListener(new View.OnClickListener() {
	       			 @Override
	                 public void onClick(View v) {
	           			dialog.dismiss();
	           			actionbarButton.setEnabled(true);
	           			isOnDiaLog=false;
	                 }
	                });
	                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                	public void onCancel(DialogInterface d) {
	                		positiveButton.performClick();
	                	}
	                });
	                dialog.show();
    		    }
    			else{
    				// An error dialog is already open, so no second one is made and the button is
    				// enabled again.
    				actionbarButton.setEnabled(true);
    			}
    		}
    		else{
    			// The user id and token code come from this preferences file and are sent as "" if
    			// they were never stored.
    			final SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);                
    			putReportTask task=new putReportTask();
    			String[] params = new String[2];
    			EditText reportTextView = (EditText)findViewById(R.id.reportTextView);
    			// Percent-encoding keeps '&' and '=' in the text from splitting the form body, so
    			// "a&b" is sent as "a%26b".
    			String reportText = URLEncoder.encode(reportTextView.getText().toString(), "UTF-8");
    			final String postUrl = "https://api.service.example/report/put";            
    			final String postPar = "user_id="+settings.getString("UserId", "")+"&category="+ReportClass+"&category_id="+ReportClassId+"&report_text="+reportText+"&category_text="+URLEncoder.encode(ReportClassText, "utf-8")+"&code="+settings.getString("TokenCode", "")+"&t=0";    			params[0]=postUrl;
    			params[1]= postPar;
    			// The thread pool executor lets the upload run beside other AsyncTasks instead of
    			// waiting in the serial queue.
    			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    		}
    	}catch(Exception e) {
    		Log.e("UseSAX", e.getMessage());
    	}			
	}
    /**
     * Any reply containing "Notice" is treated as a server error, and only the exact
     * illegal-request text gets a dialog, which leads to LoginActivity; other "Notice" replies are
     * ignored here.
     */
    public void putReportResult(String stringResponse){
    	if(stringResponse.indexOf("Notice")>-1){
    		if(stringResponse.equals("Notice_Find a illegal request, please login again.")){
    			final Dialog dialog = new Dialog(this);
    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
    			dialog.setContentView(R.layout.dialog_custom);
    			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
    			titleTextView.setText(getString(R.string.Title_Error));
    			TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
    			messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                	@Override
    		        public void onClick(View v) {
                		dialog.dismiss(); 				
            			Intent intent = new Intent(ReportActivity.this, LoginActivity.class);
            			startActivity(intent);		
            			finish();
    		        }
                });
                // The dialog is not shown if the activity is already finishing.
                if(!isFinishing()) dialog.show();	    				   		
    		}
    	}
    	else{
    		// Any reply without "Notice" counts as success: a thank-you dialog is shown and its OK
    		// button closes the activity.
    		final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.setContentView(R.layout.dialog_custom);
			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			titleTextView.setText(getString(R.string.Title_Tip));
			TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			messageTextView.setText(getString(R.string.Notice_We_have_received__thanks_for_your_comments));
            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
            positiveButton.setText(getString(R.string.Button_OK));
            positiveButton.setOnClickListener(new View.OnClickListener() {
            	@Override
                public void onClick(View v) {
            		dialog.dismiss();  
            		actionbarButton.setVisibility(View.VISIBLE);
            		finish();
                }
            });
            if(!isFinishing()) dialog.show();
    	}
    }
    
    /**detect network state*/
	//檢測網路連線狀態
	private void checkNetworkStatus(){
	    // Result is true only when a mobile or Wi-Fi network is connected and one of them reports
	    // it is available; when there is no mobile network info, Wi-Fi alone decides.
	    ConnectivityManager mgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);	     
	    NetworkInfo mobNetInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);    
	    NetworkInfo wifiNetInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    boolean result = false;
	    if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {//看有無連上網路
	      if (mobNetInfo == null){
	        if (wifiNetInfo.isAvailable()){//查看網際網路是否可被訪問
	          result = true;
	        }
	      }
	      else{
	        if (mobNetInfo.isAvailable() || wifiNetInfo.isAvailable()){//查看網際網路是否可被訪問
	          result = true;
	        }
	      }    
	    }
	    // The shared "isUrlWrong" key is written only when the state changes. When offline it is
	    // stored as "false". When online it is removed, so a read returns the default "true". For
	    // example, going offline with the key absent reads "true" and stores "false".
	    final SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
	    isUrlWrong = settings.getString("isUrlWrong", "true");
	    if(result==false){
	        if(!isUrlWrong.equals("false")){
		        SharedPreferences.Editor PE = settings.edit();
		        PE.putString("isUrlWrong", "false");
		        PE.commit();
	        	isUrlWrong = settings.getString("isUrlWrong", "true");
	        }
	    }
	    else{
	        if(!isUrlWrong.equals("true")){
		        SharedPreferences.Editor PE = settings.edit();
		        PE.remove("isUrlWrong");
		        PE.commit();
	        	isUrlWrong = settings.getString("isUrlWrong", "true");
	        }             	
	    }
	    // putReport reads this value to choose between the error dialog and the upload.
	    isInternetWorking =result;
	    if(isInternetWorking==false){
	    	Log.e("checkNetworkStatus", "網路連線錯誤");
	    }
	    else{
	    	Log.e("checkNetworkStatus", "連線");
	    }
	}
	//調用廣播
	class internetStateMonitorReceiver extends BroadcastReceiver{
	 	@Override
	 	public void onReceive(Context context, Intent intent) {
	 		// Each Wi-Fi or connectivity broadcast runs the full check again and takes no data
	 		// from the intent.
	 		checkNetworkStatus();
	 	}
	}
    /**發送report*/
    public class putReportTask extends AsyncTask <String,Void,String >{      
		/*
		 * Conent [0] is Url , Content1 [1] is post content
		 */
		@Override
		protected String doInBackground(String... params) {
			// Returns the reply body as a string, or null when any IOException occurs;
			// onPostExecute treats null as a connection error.
			final URL aURL;
			final String content;
			final X509HostnameVerifier hv;
			String aString = null;
			 try {
				   aURL = new URL(params[0]);
				   content=params[1];
				   hv = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				   // setDefaultHostnameVerifier changes the default for every HttpsURLConnection
				   // in the process, not only this one.
				   HttpsURLConnection.setDefaultHostnameVerifier(hv);
				   final HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

				   // Both timeouts are in milliseconds: 200000 ms is 200 seconds.
				   aHttpURLConnection.setConnectTimeout(200000);
				   aHttpURLConnection.setReadTimeout(200000);
				   aHttpURLConnection.setDoOutput(true);
				   aHttpURLConnection.setDoInput(true);
				   aHttpURLConnection.setRequestMethod("POST");
				   aHttpURLConnection.setUseCaches(false);
				   aHttpURLConnection.setInstanceFollowRedirects(true);
				   aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				   aHttpURLConnection.connect();

				   final DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				   // writeBytes keeps only the low byte of each char, which suits the
				   // percent-encoded parts of the body.
				   out.writeBytes(content);
				   out.flush();
				   out.close();

				   final InputStream aInputStream;
				   aInputStream = aHttpURLConnection.getInputStream();
				   final BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				   // The buffer starts at 50 bytes and grows as the reply is read one byte at a
				   // time until read returns -1.
				   final ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				   int current = 0;
				   while((current = aBufferedInputStream.read()) != -1){ aByteArrayBuffer.append((byte) current);}
				   // The bytes are decoded with the platform default charset.
				   aString = new String(aByteArrayBuffer.toByteArray());
				  }
			 catch (IOException e) {
				  }
	
			 return aString;
		}        
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so it can update views and show dialogs directly.
			if(result!=null){
				putReportResult(result);
			}
			else{
	        	// Uses the same isOnDiaLog guard as putReport, so a network failure and an offline
	        	// tap never stack two error dialogs.
	        	if(isOnDiaLog==false){
	    			isOnDiaLog=true;
	    			
	    			final Dialog dialog = new Dialog(ReportActivity.this);
	    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    			dialog.setContentView(R.layout.dialog_custom);
	    			
	    			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
	    			titleTextView.setText(getString(R.string.Title_Error));

	    			TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
	    			messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
	    			
	                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
	                positiveButton.setText(getString(R.string.Button_OK));
	                positiveButton.setOnClickListener(new View.OnClickListener() {
	        			 @Override
	                     public void onClick(View v) {
		        			dialog.dismiss();
	                    	actionbarButton.setEnabled(true);
	                    	isOnDiaLog =false;
	                     }
	                });
	                // Cancelling with back runs the OK handler, so the button is enabled again and
	                // the flag is cleared on either path.
	                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                	public void onCancel(DialogInterface d) {
	                		positiveButton.performClick();
	                	}
	                });
	                if(!isFinishing()) dialog.show();    			
	    		}
	    		else{
	    			// A dialog is already showing, so the button is just enabled again for another
	    			// try.
	    			actionbarButton.setEnabled(true);
	    		}      
			}
		}
    }
    
}
