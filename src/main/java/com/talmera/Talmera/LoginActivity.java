/*
 * Collects a country calling code and phone number, confirms them with the user, and sends them to
 * a remote endpoint. The reply is stored as "CheckCodeId" before moving to CheckCodeActivity.
 * onCreate skips straight to CheckCodeActivity when a CheckCodeId is already saved; otherwise it
 * fills the code list from a bundled XML resource and preselects an entry from the SIM country or
 * the locale. onClick validates and normalizes the input and opens a confirm dialog whose send
 * button starts loginConnectionTask, whose onPostExecute calls loginResult or shows a connection
 * error. A broadcast receiver registered in onResume and removed in onPause keeps
 * isInternetWorking and the "isUrlWrong" preference in step with connectivity, and all saved
 * values share the "UserDefaultGet" preferences file.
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
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;

/** 登入註冊頁面 */
@SuppressLint("DefaultLocale")
public class LoginActivity extends Activity implements OnItemClickListener, OnClickListener {
	
	/** 網路連線監控 */
	private internetStateMonitorReceiver internetStateReceiver;
	/** 國碼列表 */
	ListView countrycodeList;
	/** 是否已象徵性讀取SharedPreferences過 */
	private boolean isLoaded = false;
	/** 是否已跳出dialog */
	private boolean isOnDIaLog = false;
	/** 網路是否連線 */
	public boolean isInternetWorking = true;
	/** 是否連線錯誤 */
	public String isUrlWrong;
	
	/** 國碼名稱 */
	String countryName = "";
	/**
	 * Reads "isUrlWrong" and "CheckCodeId" from the shared preferences. If an id from an earlier
	 * successful request exists, it starts CheckCodeActivity on top without finishing this screen,
	 * so back returns here. It then builds the code list, restores a saved phone number and
	 * chooses which control gets focus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//自訂actionbar
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_login);
		//actionbar文字
		TextView actionbarTextView = (TextView)findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getResources().getString(R.string.Title_Start));
		//actionbar back鍵事件監聽
		Button actionbarBackButton = (Button)findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//啟動UserDefault
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		// Seeds isUrlWrong with the stored flag; "true" is the default for a missing key, which is
		// also what checkNetworkStatus leaves after an online check.
		isUrlWrong = settings.getString("isUrlWrong", "true");

		
		// isLoaded starts false on each new instance, so this block runs every time onCreate runs,
		// including after the activity is recreated.
		if(!isLoaded){
			//讀取checkCodeId 若登入成功 到登入流程下步
			String checkCodeIdString = settings.getString("CheckCodeId", "");
			// An empty string, the default for a missing key, means no earlier request stored an
			// id; loginResult is where this key is written.
			if(checkCodeIdString.length() > 0){
				Intent intent = new Intent(LoginActivity.this, CheckCodeActivity.class);
				startActivity(intent);
			}
			isLoaded = true;
		}
		
		// countrycodeList must be assigned before ShowXMLData, which sets its adapter, selection
		// and click listener.
		countrycodeList = (ListView)findViewById(R.id.countryCodeListView);
		//顯示國碼列表
		ShowXMLData();
		//檢查按鈕設定
		Button checkbutton = (Button)findViewById(R.id.checkbutton);
		checkbutton.setOnClickListener(this);
		checkbutton.setText(getString(R.string.Button_Send_check));
		ImageView checkLoadingView = (ImageView)findViewById(R.id.checkLoadingView);
		checkLoadingView.setVisibility(View.INVISIBLE);
		//國碼設定
		EditText countrycodeedittext = (EditText)findViewById(R.id.countrycodeedittext);
		countrycodeedittext.setOnClickListener(this);
		//電話號碼設定
		EditText phoneedittext = (EditText)findViewById(R.id.phoneedittext);
		// ShowXMLData may already have written a SIM-derived number to the field and preference;
		// reading the preference here lets a stored number fill the field, and the field is left
		// as is when none is stored.
		if( settings.getString("Phone", "").length() > 0){
			phoneedittext.setText(settings.getString("Phone", ""));
		}
		//確認按鈕聚焦
		if(countrycodeedittext.getText().length() == 0){
			// Focus goes to the first empty field, country code before phone; when both are filled
			// the check button is made focusable so it can take focus.
			countrycodeedittext.requestFocus();
		}
		else if(phoneedittext.getText().length() == 0){
			phoneedittext.requestFocus();
		}
		else{
			checkbutton.setFocusable(true);
			checkbutton.requestFocus();
		}
	}

	/**
	 * Registers a fresh connectivity receiver for Wi-Fi state, network state and connectivity
	 * actions. It records this screen in the application object as "0"/"loginView" and resets the
	 * check button and loading image, so returning from another screen shows an idle form.
	 */
	@Override
	protected void onResume() {
	    IntentFilter filters = new IntentFilter();
	    filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);    //監聽網路狀態
	    filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); //註冊監聽網路狀態
	    filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    // A new receiver is created on each resume because onPause unregisters the previous one;
	    // the register/unregister pair must stay balanced or unregisterReceiver throws.
	    internetStateReceiver = new internetStateMonitorReceiver();
	    registerReceiver(internetStateReceiver, filters);

		//記錄目前頁面
		Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("loginView");
		Button checkbutton = (Button)findViewById(R.id.checkbutton);
		//檢查按鈕
		checkbutton.setText(getString(R.string.Button_Send_check));
		checkbutton.setEnabled(true);
		//loading圖
		ImageView checkLoadingView = (ImageView)findViewById(R.id.checkLoadingView);
		checkLoadingView.setVisibility(View.INVISIBLE);
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		unregisterReceiver(internetStateReceiver);    //取消監聽 
		//隱藏鍵盤
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The phone field's window token is used to hide the keyboard; it belongs to the same
		// window as the other inputs.
		if(imm.isAcceptingText())
		{
			EditText phoneedittext = (EditText)findViewById(R.id.phoneedittext);
			imm.hideSoftInputFromWindow(phoneedittext.getWindowToken(), 0);
		}
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}

	
	/**
	 * The home item finishes the activity like the back button; all other items fall through to
	 * the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		//actionbar事件
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result= true;
			break;
		default:
			result= super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/** 把國碼xml資料庫取出顯示列表 */
	@SuppressLint("DefaultLocale")
	private void ShowXMLData(){
		//xml資料庫
		Bundle extras = getIntent().getExtras();
		// Picks the entry whose country matches the SIM country ISO when a SIM is ready, or the
		// locale country otherwise. It writes that entry's code into the code field and the
		// "CountryCode" preference, then binds the list. countrycodeIndex stays 0 when nothing
		// matches, so the first row is highlighted while the code field stays empty.
		int countrycodeIndex = 0;
		List<CountryCode> countrycodes = new ArrayList<CountryCode>();
		// getXMLData returns its initial empty list when parsing throws, so the loops below then
		// find no match and the list shows no rows.
		countrycodes = getXMLData();
		//偵測SIM卡
		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		int simState = telManager.getSimState();
		//若SIM卡就緒 記住國別/號碼/國碼並指標定位在該國碼上
		if(simState == TelephonyManager.SIM_STATE_READY)
		{
			// getSimCountryIso typically returns a lowercase code such as "tw"; it is upper-cased
			// because the comparison with getCountry below is case-sensitive.
			String countrycode = telManager.getSimCountryIso().toUpperCase();
			// getLine1Number can be null or empty depending on the SIM, which is why it is checked
			// before any use.
			String lineNumber = telManager.getLine1Number();
			for(int j=0;j<countrycodes.size();++j)
			{
				// The first matching entry wins because of the break below, so a later duplicate
				// country is never selected.
				if(countrycodes.get(j).getCountry().equals( countrycode ))
				{
					countrycodeIndex = j;
					EditText countrycodeedittext = (EditText)findViewById(R.id.countrycodeedittext);
					countrycodeedittext.setText(countrycodes.get(j).getCode());
					countryName = countrycodes.get(j).getName();
					//UserDefaults存電話號碼/國碼
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("CountryCode",countrycodes.get(j).getCode());
					editor.commit();
					//號碼排除
					if(lineNumber !=null && lineNumber.toString().length() > 0)
					{
						EditText phoneedittext = (EditText)findViewById(R.id.phoneedittext);
						// A leading plus is dropped so the number can be compared with a code
						// stored without one, e.g. "+886912345678" becomes "886912345678".
						if (lineNumber.charAt(0)=='+')
						{
							lineNumber = lineNumber.substring(1,lineNumber.length());
						}
						if(lineNumber.startsWith(countrycodes.get(j).getCode()))
						{
							// Only a leading code is stripped, so replaceFirst removes that prefix.
							// replaceFirst takes a regex, which is fine for digit-only codes.
							// Example: code 886 turns "886912345678" into "912345678".
							String phone = lineNumber.replaceFirst(countrycodes.get(j).getCode(), "");
							phoneedittext.setText(phone);
							//UserDefaults存電話號碼/國碼
							editor.putString("Phone",phone);
							editor.commit();
						}
						else
						{
							// A number that does not start with the code is stored unchanged, e.g.
							// a local "0912345678" keeps its zero; onClick strips one leading zero
							// at send time.
							phoneedittext.setText(lineNumber);
							//UserDefaults存電話號碼/國碼
							editor.putString("Phone",lineNumber);
							editor.commit();
						}
					}
					break;
				}
			}
		}
		//無SIM卡時以系統語系國別帶入國碼
		else
		{
			// Without a ready SIM the country of the current locale is used, e.g. a zh_TW locale
			// gives "TW"; only the code is filled and stored here, never a phone.
			String currentIsoCode = getResources().getConfiguration().locale.getCountry();
			for(int j=0;j<countrycodes.size();++j)
			{
				if(countrycodes.get(j).getCountry().equals( currentIsoCode ))
				{
					countrycodeIndex = j;
					EditText countrycodeedittext = (EditText)findViewById(R.id.countrycodeedittext);
					countrycodeedittext.setText(countrycodes.get(j).getCode());
					countryName = countrycodes.get(j).getName();
					//UserDefaults存國碼
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("CountryCode",countrycodes.get(j).getCode());
					editor.commit();
					break;
				}
			}
		}
		//顯示列表
		countrycodeList.setAdapter(new CountryCodeAdapter(this,countrycodes));
		((CountryCodeAdapter)countrycodeList.getAdapter()).setSelectItem(countrycodeIndex);
		// Scrolls so the selected row sits up to two rows below the top: index 10 scrolls to 8,
		// index 2 to 1, and index 0 or 1 to 0.
		countrycodeList.setSelection(-1);
		if((countrycodeIndex - 2) > 0)				countrycodeList.setSelection(countrycodeIndex - 2);
		else if((countrycodeIndex - 1) > 0)			countrycodeList.setSelection(countrycodeIndex - 1);
		else								countrycodeList.setSelection(0);
		countrycodeList.setOnItemClickListener(this);
	}
	
	/** 取出xml資料庫 */
	private List<CountryCode> getXMLData(){
		// Parses country_code.xml, loaded as a class-path resource beside this class, with
		// CountryCodeSAXParseXML. Any exception is logged and the initial empty list is returned.
		List<CountryCode> countrycodes = new ArrayList<CountryCode>();
		try {
			//xml資料庫
			InputStream inStream = this.getClass().getResourceAsStream("country_code.xml");
			countrycodes = CountryCodeSAXParseXML.readXML(inStream);
		} catch (Exception e) {
		Log.e("UseSAX", e.getMessage());
		}
		return countrycodes;
	}
	
	/**
	 * Only forwards to the superclass; the layout and list are not rebuilt here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back first hides the country list overlay when it is visible and finishes the activity only
	 * when the overlay is already hidden; both cases consume the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == event.KEYCODE_BACK) {
			//隱藏國碼列表
			LinearLayout chooseCountryCodelinearLayout = (LinearLayout)findViewById(R.id.chooseCountryCodelinearLayout);
			if(chooseCountryCodelinearLayout.getVisibility() == View.VISIBLE){
				chooseCountryCodelinearLayout.setVisibility(LinearLayout.INVISIBLE);
			}
			else{
				finish();
			}
			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The list is parsed again and indexed by position, which relies on getXMLData returning
	 * entries in the same order as the list bound by ShowXMLData. The chosen code is shown but not
	 * saved; it reaches the preferences only when the send confirmation is accepted.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//選擇國碼
		((CountryCodeAdapter)countrycodeList.getAdapter()).setSelectItem(position);
		((CountryCodeAdapter)countrycodeList.getAdapter()).notifyDataSetChanged();
		List<CountryCode> countrycodes = new ArrayList<CountryCode>();
		countrycodes = getXMLData();
		EditText countrycodeedittext = (EditText)findViewById(R.id.countrycodeedittext);
		countrycodeedittext.setText(countrycodes.get(position).getCode());
		countryName = countrycodes.get(position).getName();
		//選擇後隱藏國碼列表
		LinearLayout chooseCountryCodelinearLayout = (LinearLayout)findViewById(R.id.chooseCountryCodelinearLayout);
		chooseCountryCodelinearLayout.setVisibility(LinearLayout.INVISIBLE);
		//確認按鈕聚焦
		EditText phoneedittext = (EditText)findViewById(R.id.phoneedittext);
		if(phoneedittext.getText().length() == 0){
			phoneedittext.requestFocus();
		}
		else{
			Button checkbutton = (Button)findViewById(R.id.checkbutton);
			checkbutton.setFocusable(true);
			checkbutton.setFocusableInTouchMode(true);
			checkbutton.requestFocus();
		}
	}	
	//登入事件/選擇國碼事件
	public void onClick(View arg0) {
		// The code field opens the country list overlay; the check button runs validation, number
		// normalization and the confirm dialog.
		int id = arg0.getId();
		//選擇國碼
		if (id == R.id.countrycodeedittext)
		{
			//顯示國碼列表
			LinearLayout chooseCountryCodelinearLayout = (LinearLayout)findViewById(R.id.chooseCountryCodelinearLayout);
			chooseCountryCodelinearLayout.setVisibility(LinearLayout.VISIBLE);
		}
		//登入
		else if (id == R.id.checkbutton)
		{	
		
			// The button is disabled first so repeated taps cannot stack dialogs. The branches
			// below re-enable it when the flow stops without sending, and the task's error paths
			// do so after sending. After a successful reply it stays disabled with the done text
			// until onResume resets it.
			Button buttonarg0 = (Button)arg0;
			//檢查按鈕
			buttonarg0.setEnabled(false);
			EditText countrycodeedittext = (EditText)findViewById(R.id.countrycodeedittext);
			EditText phoneedittext = (EditText)findViewById(R.id.phoneedittext);
			// Both fields must be non-empty, and isNumeric then requires digits only, so input
			// such as "+886" or a number with spaces fails.
			if(countrycodeedittext.length()!=0 && phoneedittext.length()!=0)
			{
				if(isNumeric(countrycodeedittext.getText().toString()) && isNumeric(phoneedittext.getText().toString()))
				{
					//連線不正常
					if(!isInternetWorking)
					{
						// The error dialog opens unless one is already open. Otherwise the button
						// is just re-enabled.
						if(!isOnDIaLog){
							isOnDIaLog = true;
							//新增自訂Dialog
							final Dialog dialog = new Dialog(this);
							
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_custom);
							
							TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
							titleTextView.setText(getString(R.string.Title_Error));
							TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
							messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
							
							Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
							positiveButton.setText(getString(R.string.Button_OK));
							// if button is clicked, close the custom dialog
							positiveButton.setOnClickListener(new OnClickListener() {
								// OK clears isOnDIaLog so the next attempt while offline can show
								// this error again.
								public void onClick(View v) {
								    dialog.dismiss();
						    		Button checkbutton = (Button)findViewById(R.id.checkbutton);
									checkbutton.setEnabled(true);
									isOnDIaLog = false;
								}
							});
							 
							// Back or an outside touch takes the same reset path as OK.
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface d) {
									Button checkbutton = (Button)findViewById(R.id.checkbutton);
									checkbutton.setEnabled(true);
									isOnDIaLog = false;
								}
							});
							dialog.show();
						}
						else{
				    		Button checkbutton = (Button)findViewById(R.id.checkbutton);
							checkbutton.setEnabled(true);
						}
					}
					else{
			    		// From here the button shows only the loading image until the request
			    		// finishes or the user backs out of the confirmation.
			    		Button checkbutton = (Button)findViewById(R.id.checkbutton);
						checkbutton.setText("");
						//圈圈顯示
						ImageView checkLoadingView = (ImageView)findViewById(R.id.checkLoadingView);
						checkLoadingView.setVisibility(View.VISIBLE);
						//手機號碼處理
						if( phoneedittext.getText().toString().charAt(0) =='0' )
						{
							// Exactly one leading zero is removed, e.g. "0912345678" becomes
							// "912345678"; charAt(0) cannot fail because empty input was rejected
							// above.
							phoneedittext.setText(phoneedittext.getText().toString().substring(1,phoneedittext.getText().toString().length()));
						}
						// Code 54 numbers get a leading 9, and code 52 numbers a leading 1, unless
						// already present: with code 54, "1123456789" becomes "91123456789". The
						// edits are written back to the field, so they remain after the user
						// cancels, and the prefix check stops a second digit being added on retry.
						if(countrycodeedittext.getText().toString().equals("54")) 
						{
							if (phoneedittext.getText().toString().indexOf("9")!=0)
							{
								phoneedittext.setText("9"+ phoneedittext.getText());
							}
						}
						else if (countrycodeedittext.getText().toString().equals("52"))
						{
							if (phoneedittext.getText().toString().indexOf("1")!=0)
							{
								phoneedittext.setText("1"+ phoneedittext.getText());
							}
						}
						//發送訊息內容
						final String phoneString = phoneedittext.getText().toString();
						final String countryCodeString = countrycodeedittext.getText().toString();
						final String countryNameString = countryName;
						// For code 886 and phone 912345678 this gives "+886912345678", which is
						// formatted with the country name into the Notice_full_phone_check
						// message.
						String fullPhoneString = "+"+ countryCodeString + phoneString;
						String fullPhoneCheckString = this.getString(R.string.Notice_full_phone_check, countryNameString,countryCodeString,fullPhoneString);
						//新增自訂Dialog
						final Dialog dialog = new Dialog(this);
						
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						
						TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.Title_Tip));
						TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
						messageTextView.setText(fullPhoneCheckString);
						
						Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
						positiveButton.setText(getString(R.string.Button_Send_check));
						// if button is clicked, close the custom dialog
						positiveButton.setOnClickListener(new OnClickListener() {
							// Only on confirmation are the code and phone saved, the app version
							// read and the request started; the button stays disabled with the
							// loading image until onPostExecute.
							public void onClick(View v) {
							    dialog.dismiss();
								//UserDefaults存電話號碼/國碼
								SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("CountryCode",countryCodeString);
								editor.putString("Phone",phoneString);
								editor.commit();
								
								// versionName stays empty if the package lookup fails, and the
								// request is still sent.
								String versionName = "";
								try {
									PackageInfo pinfo;
									pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
									versionName = pinfo.versionName;
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								// Code and phone are digits only after validation and
								// normalization, so they go into the query string as is; t is sent
								// as a fixed 0.
								String postUrl = "https://api.service.example/user/insert?phone_country_code="+countryCodeString+"&phone_number="+phoneString+"&a_v="+versionName+"&t=0";
								// THREAD_POOL_EXECUTOR runs the task in parallel instead of
								// queueing it behind other AsyncTasks on the serial default
								// executor.
								new loginConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
								Log.e("test","is send api");
							}
						});
							
						Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
						negativeButton.setText(getString(R.string.Button_Modify));
						// if button is clicked, close the custom dialog
						negativeButton.setOnClickListener(new OnClickListener() {
							// cancel() rather than dismiss() also fires the cancel listener below,
							// which resets the same button and image; this handler additionally
							// clears isOnDIaLog.
							public void onClick(View v) {
							    dialog.cancel();
						    		Button checkbutton = (Button)findViewById(R.id.checkbutton);
							    //登入按鈕變回去
								checkbutton.setText(getString(R.string.Button_Send_check));
								checkbutton.setEnabled(true);
								//圈圈隱藏
								ImageView checkLoadingView = (ImageView)findViewById(R.id.checkLoadingView);
								checkLoadingView.setVisibility(View.INVISIBLE);
								isOnDIaLog = false;
							}
						});
						negativeButton.setVisibility(View.VISIBLE);
						// Back or an outside touch restores the button text, enables it and hides
						// the loading image; isOnDIaLog is not changed here.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface d) {
								Button checkbutton = (Button)findViewById(R.id.checkbutton);
								checkbutton.setText(getString(R.string.Button_Send_check));
								checkbutton.setEnabled(true);
								ImageView checkLoadingView = (ImageView)findViewById(R.id.checkLoadingView);
								checkLoadingView.setVisibility(View.INVISIBLE);
							}
						});
						 
						dialog.show();
					}
				}
				else {
					//新增自訂Dialog
					final Dialog dialog = new Dialog(this);
					
					// Shown when either field contains anything other than the digits 0-9.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Country_code_and_phone_must_be_digits));
					
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					// if button is clicked, close the custom dialog
					positiveButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
						    dialog.dismiss();
				    		//發送按鈕解遮斷
				    		Button checkbutton = (Button)findViewById(R.id.checkbutton);
				    		checkbutton.setEnabled(true);
						}
					});
					 
					// Cancelling reuses the OK handler through performClick, so the button is
					// re-enabled however the dialog closes.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					dialog.show();
				}
			}
			else
			{
				//新增自訂Dialog
				final Dialog dialog = new Dialog(this);
				
				// Shown when the code field or the phone field is empty.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				
				TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
				titleTextView.setText(getString(R.string.Title_Error));
				TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
				messageTextView.setText(getString(R.string.Notice_Should_enter_all_fields));
				
				Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.Button_OK));
				// if button is clicked, close the custom dialog
				positiveButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					    dialog.dismiss();
			    		//發送按鈕解遮斷
			    		Button checkbutton = (Button)findViewById(R.id.checkbutton);
						checkbutton.setEnabled(true);
					}
				});
				 
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						positiveButton.performClick();
					}
				});
				dialog.show();
			}
		}

	}
	/** 判斷電話號碼是否都為數字 */
	public static boolean isNumeric(String str){
		// Requires one or more digits across the whole string: "" and "12a" give false, "0912"
		// gives true.
		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(str).matches();
	}

	
	/**
	 * Receives the raw response body from onPostExecute and stores all of it as "CheckCodeId",
	 * which also makes onCreate jump to CheckCodeActivity next time. The button shows the done
	 * text and stays disabled. OK opens CheckCodeActivity, while back closes the dialog without
	 * navigating.
	 */
	public void loginResult(String checkcodeid){
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("CheckCodeId",checkcodeid);
		editor.commit();
		//登入按鈕變回去
		Button checkbutton = (Button)findViewById(R.id.checkbutton);
		checkbutton.setText(getString(R.string.Button_Done));
		//圈圈隱藏
		ImageView checkLoadingView = (ImageView)findViewById(R.id.checkLoadingView);
		checkLoadingView.setVisibility(View.INVISIBLE);
		//新增自訂Dialog
		final Dialog dialog = new Dialog(this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom);
		
		TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.Title_Tip));
		TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
		messageTextView.setText(getString(R.string.Notice_Please_enter_the_text_message_code));
		
		Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
		positiveButton.setText(getString(R.string.Button_OK));
		// if button is clicked, close the custom dialog
		positiveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    dialog.dismiss();
				Intent intent = new Intent(LoginActivity.this, CheckCodeActivity.class);
				startActivity(intent);
			}
		});
		 
		// Skipped when the activity is finishing, because the task can complete after the user has
		// left this screen.
		if(!isFinishing()) dialog.show();
	}
	
	/** 網路狀態監控 內部class */
	class internetStateMonitorReceiver extends BroadcastReceiver {    //設置receiver接聽
	      /**
	       * Each of the three registered broadcasts re-checks connectivity from the
	       * ConnectivityManager instead of reading the intent's extras.
	       */
	      @Override
	      public void onReceive(Context context, Intent intent) {
	    	  	checkNetworkStatus();    //調用判斷網路狀態的function
	      }
	}
	/** 判斷網路狀態 */

	private void checkNetworkStatus() { 
		// The device counts as online only when a mobile or Wi-Fi network reports connected and
		// then passes an availability check. With no mobile info, Wi-Fi availability alone
		// decides; otherwise mobile availability is checked first and Wi-Fi availability second.
		boolean result;
		ConnectivityManager conManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//透過ConnectivityManager來取得目前網路狀態
		NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo= conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if((mobileInfo !=null && mobileInfo.isConnected()) || (wifiInfo!=null && wifiInfo.isConnected())) 
		{
			if(mobileInfo == null)
			{
				if(wifiInfo.isAvailable())  
				{
					result = true;
				}else{
					result = false;
				}
			}
			else
			{
				if(mobileInfo.isAvailable())
				{
					result = true;
				}
				else if(wifiInfo.isAvailable())  
				{
					result = true;
				}else{
					result = false;
				}
			}
		} else{
				result = false;
		}
		
		// After an offline check the "isUrlWrong" preference holds "false"; after an online check
		// it is removed and reads back as "true". It is written only when the value changes, and
		// onPostExecute shows its error dialog only when it reads "true".
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		//設定初值為true
		isUrlWrong = settings.getString("isUrlWrong", "true");
		if(!result){
			//設定為false
			if(!isUrlWrong.equals("false")){
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("isUrlWrong","false");
				editor.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
				
			}
		}
		else{
			//設定true
			if(!isUrlWrong.equals("true")){
				SharedPreferences.Editor editor = settings.edit();
				editor.remove("isUrlWrong");
				editor.commit();
				isUrlWrong = settings.getString("isUrlWrong", "true");
				
			}
		}
		// isInternetWorking starts true, so until the first broadcast arrives the send flow
		// assumes a connection.
		isInternetWorking = result;
		if(isInternetWorking){
			Log.e("checkNetworkStatus","連線");
		}
		else{
			Log.e("checkNetworkStatus","網路連線錯誤");
		}
	}

	/** 登入Api 內部class */
	private class loginConnectionTask extends AsyncTask<String, Void, String>{

	    /**
	     * Fetches the URL over HTTPS and returns the whole body, or null on any IOException. That
	     * includes HTTP error statuses, for which getInputStream throws; onPostExecute treats null
	     * as a connection error.
	     */
	    protected String doInBackground(String...urls){
	    	String chageStringResult = null;
	    try{
	           URL url = new URL(urls[0]);
	           // 設置各式各樣的驗證
	           X509HostnameVerifier hv = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
		        // setDefaultHostnameVerifier changes the verifier for every later
		        // HttpsURLConnection in the process, not only this request.
		        HttpsURLConnection.setDefaultHostnameVerifier(hv);
		        HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
		        // Both the connect and read timeouts are 200 * 1000 ms, that is 200 seconds each.
		        urlConnection.setConnectTimeout(200 * 1000);
		        urlConnection.setReadTimeout(200 * 1000);
	           
	           InputStream in = urlConnection.getInputStream();
	           BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
	           // The buffer starts at 50 bytes and grows as bytes are appended one at a time from
	           // the buffered stream until read returns -1.
	           ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
	           int current = 0;
	           while((current = bufferedInputStream.read()) !=-1){
	              byteArrayBuffer.append((byte)current);
	           }
	           // new String(byte[]) decodes with the platform default charset.
	           chageStringResult = new String(byteArrayBuffer.toByteArray());
	    } catch (IOException e){
	        Log.d("TAG",e.toString());

	    }
	       return chageStringResult;
	    }

	    /**
	     * Runs on the UI thread. Any non-null body, even an empty one, goes to loginResult as the
	     * check code id; String.valueOf returns the same string here.
	     */
	    protected void onPostExecute(String result){
	    	String checkCodeId = "";
	    	if(result != null){
	        	checkCodeId = String.valueOf(result);
	    		loginResult(checkCodeId);
	    	}
	    	else{
	    		//連線錯誤
	    		if(isUrlWrong.equals("true") && !isOnDIaLog){
	    			// Reached only when the stored flag reads "true" (last connectivity check
	    			// online) and no other dialog is open; otherwise the else branch resets the
	    			// form without a message.
	    			isOnDIaLog = true;
					//新增自訂Dialog
					final Dialog dialog = new Dialog(LoginActivity.this);
					
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_custom);
					
					TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
					titleTextView.setText(getString(R.string.Title_Error));
					TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
					messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
					
					Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
					positiveButton.setText(getString(R.string.Button_OK));
					// if button is clicked, close the custom dialog
					positiveButton.setOnClickListener(new OnClickListener() {
						// OK restores the send text, re-enables the button, hides the loading
						// image and clears isOnDIaLog so later errors can be shown.
						public void onClick(View v) {
						    dialog.dismiss();
						    //發送按鈕解遮斷
					    	Button checkbutton = (Button)findViewById(R.id.checkbutton);
							checkbutton.setText(getString(R.string.Button_Send_check));
							checkbutton.setEnabled(true);
							//圈圈隱藏
							ImageView checkLoadingView = (ImageView)findViewById(R.id.checkLoadingView);
							checkLoadingView.setVisibility(View.INVISIBLE);	
							isOnDIaLog = false;
						}
					});
						 
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface d) {
							positiveButton.performClick();
						}
					});
					// Guarded by isFinishing because the request can outlast the activity.
					if(!isFinishing()) dialog.show();
	    		}
	    		else{
			    	//發送按鈕變回去
			    	Button checkbutton = (Button)findViewById(R.id.checkbutton);
					// Without an error dialog the form is reset directly to its idle state.
					checkbutton.setText(getString(R.string.Button_Send_check));
					checkbutton.setEnabled(true);
					//圈圈隱藏
					ImageView checkLoadingView = (ImageView)findViewById(R.id.checkLoadingView);
					checkLoadingView.setVisibility(View.INVISIBLE);	
					isOnDIaLog = false;
				}
	    	}
	    }
	}
}
