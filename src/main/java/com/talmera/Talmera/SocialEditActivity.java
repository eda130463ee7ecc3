/*
 * Shows the user's groups, friends and focus entries for batch selection and deletion. onCreate
 * reads the user id and token from the UserDefaultGet preferences and calls creatSocialPage, which
 * seeds a loading row and starts getSocialList. Its background task hands the response to
 * getSocialListResult, which rebuilds socialeditlists as sorted sections. A confirmed delete runs
 * deleteSocialData, and its result reaches deleteSocialList, which prunes stored participant maps
 * through checkParticipantValue. A receiver that is live between onResume and onPause sets
 * isInternetWorking and the isUrlWrong preference. The fetch and delete paths read these to choose
 * between a request, an error row and a timed retry.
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
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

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
 * Lists friends, focus and groups for multi-select deletion. It refetches on search and on resume,
 * posts deletions to the arraydelete endpoint, and watches network broadcasts to show, retry and
 * clear a connection-error button.
 */
public class SocialEditActivity extends Activity {
    /**
     * Replaced with a new instance on every onResume and unregistered in onPause, so the field
     * only ever holds the receiver that is currently registered.
     */
    private internetStateMonitorReceiver internetStateReceiver; // 網路連線狀態監測
    
    private ListView socialListView;
    private SocialEditListAdapter socialEditListAdapter;
    /**
     * Rows shown by the list view. After creatSocialPage builds it, it is only changed in place
     * with clear, add and remove, each followed by notifyDataSetChanged. Kinds used here are 0 for
     * section headers, 2 for groups, 3 for friends, 4 for focus, 7 for the connection-error row, 8
     * for loading and 9 for no results.
     */
    private List<SocialList> socialeditlists;
    private Button actionbarButton;
    
    /**
     * Selection keys that deleteSocialData joins into category_all. getSocialListResult copies the
     * map from the adapter, so the field holds whatever the adapter reported at the last list
     * refresh.
     */
    private HashMap<String, String> SelectItem = new HashMap<String, String>();
    /**
     * Selection keys that deleteSocialList inspects after a successful delete. A key containing
     * "user", "focus" or "group" picks which stored participant map checkParticipantValue prunes.
     */
    private HashMap<String, String> SelectTextItem = new HashMap<String, String>();
    /**
     * Count of selected rows, kept in step with the two maps and handed back to the adapter after
     * each refresh or delete.
     */
    private int SelectCount;
    
    /**
     * Read once in onCreate. Both requests send it as user_id, and the token below is sent as
     * code.
     */
    private String defaultUserId;
    private String defaultTokenCode;
    
    /**
     * True while a connection-error dialog from a delete is showing. getSocialList and the fetch
     * task skip rebuilding the error state while it is set, and the delete paths use it to avoid
     * stacking dialogs.
     */
    private boolean isOnDiaLog = false;
    /**
     * Starts true, so requests go out until the first network broadcast says otherwise. Only
     * checkNetworkStatus overwrites it.
     */
    public boolean isInternetWorking = true;
    /**
     * Set in onDestroy so checkDataForShowWrongConnectionError stops scheduling retryRunnable
     * after the activity is gone.
     */
    private boolean isOnDestroy = false;
    /**
     * Posts retryRunnable 5000 ms after a connection error hits a list that already shows content.
     * The pending callback is removed before each new post and in onDestroy, so at most one retry
     * is queued.
     */
    private final Handler retryHandler = new Handler();
    private final Runnable retryRunnable = new Runnable() {
        public void run() {
            Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
            getSocialList();
        }
    };
    /**
     * Mirrors the "isUrlWrong" preference as the string "true" or "false". It is written as
     * "false" when the network is down or a fetch returns nothing. The key is removed when the
     * network comes back, so the default "true" applies again.
     */
    public String isUrlWrong;
    
    /**
     * Found lazily by showWrongConnectionError and set back to null when the recovery animation
     * ends. The next error therefore looks the view up again and attaches a fresh click listener.
     */
    private Button wrongConnectionErrorButton;
    
    /**
     * Both come from intent extras and default to false. getSocialList sends each as "1" when true
     * and as an empty string otherwise, in s_is_frie and s_is_tag.
     */
    private boolean isEditFriend = false;
    private boolean isEditTag = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the standard action bar content with the custom layout, whose title, back
        // button and action button are looked up below.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar);
        setContentView(R.layout.activity_social_edit);
        
        Intent intent = getIntent();
        isEditFriend = intent.getBooleanExtra("isEditFriend", false);
        isEditTag = intent.getBooleanExtra("isEditTag", false);
        
        TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
        actionbarTextView.setText(getString(R.string.Title_Edit_social));
        
        Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                SocialEditActivity.this.finish();
            }
        });
        
        // The delete button. onCreateOptionsMenu sets its label and enabled state from the
        // adapter's selection count.
        actionbarButton = (Button) findViewById(R.id.actionbarButton);
        actionbarButton.setVisibility(View.VISIBLE);

        actionbarButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A fresh confirmation dialog on each tap. Only the Delete button continues to
                // deleteSocialData; Cancel just closes it.
                Dialog dialog = new Dialog(SocialEditActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);

                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Tip));

                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Are_you_sure_to_delete_it));

                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_Delete));
                positiveButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteSocialData();
                    }
                });
                
                Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
                negativeButton.setText(getString(R.string.Button_Cancel));
                negativeButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                
                negativeButton.setVisibility(View.VISIBLE);
                
                dialog.show();
            }
        });
        
        // Mode 0 is a private preferences file. The same file holds the user id, the token,
        // isUrlWrong and the participant counters used by checkParticipantValue.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);

        defaultUserId = settings.getString("UserId", "");
        defaultTokenCode = settings.getString("TokenCode", "");
        isUrlWrong = settings.getString("isUrlWrong", "true");
        
        // Builds the list with a loading row and starts the first fetch before the search
        // listeners exist. On first launch onResume then sees a one-row list and starts a second
        // fetch.
        creatSocialPage();
        
        final ImageButton cancelSearchImageButton = (ImageButton) findViewById(R.id.cancelSearchImageButton);
        final EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
        
        ImageButton searchImageButton = (ImageButton) findViewById(R.id.searchImageButton);
        searchImageButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Acts as a toggle. With the field focused it hides the keyboard, drops focus,
                // syncs the cancel button with the text length and runs a search. Otherwise it
                // opens the keyboard and focuses the field.
                if(searchEditText.isFocused()){
                    Log.e("Index","isFocused");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText()) {
                        EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                    searchEditText.clearFocus();
                    
                    if(searchEditText.length() == 0){
                        cancelSearchImageButton.setVisibility(View.INVISIBLE);
                    }else{
                        cancelSearchImageButton.setVisibility(View.VISIBLE);
                    }
                    
                    getSocialList();
                }else{
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (!imm.isAcceptingText()) {
                        // 2 is the value of InputMethodManager.SHOW_FORCED; the keyboard is shown
                        // only if no input method is active yet.
                        imm.toggleSoftInput(2, 0);
                    }
                    searchEditText.requestFocus();
                }
            }
        });
        
        cancelSearchImageButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clears the query before the refetch, so the list returns unfiltered.
                searchEditText.setText("");
                
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText()) {
                    EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                searchEditText.clearFocus();
                
                cancelSearchImageButton.setVisibility(View.INVISIBLE);
                
                getSocialList();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void afterTextChanged(Editable arg0) { // 文字變動偵測
                Log.d("afterTextChanged", "arg0 : " + arg0);
                // Only toggles the cancel button. Typing does not fetch; a search runs only from
                // the search button, the cancel button or the keyboard's search action.
                if(arg0.length() == 0){
                    cancelSearchImageButton.setVisibility(View.INVISIBLE);
                }else{
                    cancelSearchImageButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() { // 按下搜尋
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH hides the keyboard and fetches, but true is returned for
                // every action, so the editor's default handling never runs.
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText()) {
                        EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                    getSocialList();
                    break;
                default:
                    break;
                }
                return true;
            }
        });
    }
    
    /* 當畫面切換時執行 */
    @Override
    protected void onPause() {
        // Pairs with the registration in onResume. Skipping it would leave an old receiver
        // registered when the next resume adds another.
        unregisterReceiver(internetStateReceiver);// 取消網路監聽
        
        // Hides the keyboard so it does not stay up over the next screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        
        super.onPause();
    }

    /* 當畫面從背景又被打開時執行 */
    @Override
    protected void onResume() {
        // Wifi state and connectivity broadcasts drive checkNetworkStatus. Until one arrives,
        // isInternetWorking keeps its initial value of true. A new receiver is created on every
        // resume and must be unregistered in onPause before the next one is registered.
        IntentFilter filters = new IntentFilter(); // 需再從監聽網路狀態
        filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // wifi狀態改變
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // wifi狀態改變
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        internetStateReceiver = new internetStateMonitorReceiver(); // 取得網路監聽
        registerReceiver(internetStateReceiver, filters); // 註冊網路監聽
        
        // Records this screen as "socialEditView" with id "0" in the application object.
        Talmera globalVariable = (Talmera) getApplicationContext();
        globalVariable.setControllerId("0");
        globalVariable.setControllerName("socialEditView");

        // An empty list or one with a single row means only a placeholder such as loading,
        // connection error or no result is showing, so the data is fetched again. A fuller list is
        // kept as is.
        if (socialeditlists == null) {
            creatSocialPage();
        }else if (socialeditlists.size() <= 1){
            getSocialList();
        }
        
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Set before the callbacks are removed, so a later connection error cannot post a new
        // retry after teardown.
        isOnDestroy = true;
        retryHandler.removeCallbacks(retryRunnable);
        super.onDestroy();
    }
    
    /* 創造上方選單 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates R.menu.none and refreshes the delete button label each time the menu is built.
        // For example, with three rows selected the label reads the delete string followed by
        // "(3)", and with none it is disabled.
        getMenuInflater().inflate(R.menu.none, menu);
        if (socialEditListAdapter.getSelectCount() > 0) {
            actionbarButton.setText(getString(R.string.Button_Delete) + "(" + socialEditListAdapter.getSelectCount() + ")");
            actionbarButton.setEnabled(true);
        }else{
            actionbarButton.setText(getString(R.string.Button_Delete));
            actionbarButton.setEnabled(false);
        }
        return true;
    }
    
    /* 上方選單被點選 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item closes the screen, as the custom back button does.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /* 螢幕旋轉偵測 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    
    /**
     * 建立社群編輯頁
     */
    public void creatSocialPage() {
        // Hides the keyboard before the list is rebuilt or refetched.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        
        // First call: binds the list view, creates socialeditlists holding one kind-8 loading row,
        // and creates the adapter over that same list.
        if (socialListView == null) {
            socialListView = (ListView) findViewById(R.id.socialListView);
            
            socialeditlists = new ArrayList<SocialList>();
            
            SocialList SocialItem = new SocialList();
            
            SocialItem.setKind(8);
            SocialItem.setName(getString(R.string.Title_Loading));
            
            socialeditlists.add(SocialItem);
            
            if (socialEditListAdapter == null) {
                socialEditListAdapter = new SocialEditListAdapter(this, socialeditlists);
                socialListView.setAdapter(socialEditListAdapter);
            } else {
                socialEditListAdapter.notifyDataSetChanged();
            }
        }else{
            // Later calls add the loading row only to an empty list, so existing rows stay visible
            // while the refetch runs.
            if(socialeditlists.size() == 0){
                SocialList SocialItem = new SocialList();
                
                SocialItem.setKind(8);
                SocialItem.setName(getString(R.string.Title_Loading));
                
                socialeditlists.add(SocialItem);

                socialEditListAdapter.notifyDataSetChanged();
            }
        }
        
        // Every path ends in a fetch, which replaces the placeholder when the response arrives.
        getSocialList();
    }
    
    /** 
     * 取好友聯絡人/關注聯絡人/群組列表(編輯)
     */
    private void getSocialList() {
        Log.e("SocialEditActivity", "getSocialList");
        try {
            // Offline: no request is made. The stored flag is set to "false", and unless a delete
            // error dialog is up, either the error button with a timed retry or a kind-7 error row
            // is shown.
            if(isInternetWorking == false){ // 無網路連接
                if(isUrlWrong.equals("true")){
                    SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                    SharedPreferences.Editor PE = settings.edit();
                    PE.putString("isUrlWrong", "false");
                    PE.commit();
                    
                    isUrlWrong = settings.getString("isUrlWrong", "true");
                }
                
                if(isOnDiaLog == false){
                    checkDataForShowWrongConnectionError();
                }
            }else{ // 有網路連接
                // Online with the error button still visible: plays the recovery animation before
                // fetching.
                if(wrongConnectionErrorButton != null){
                    if(wrongConnectionErrorButton.getVisibility() == View.VISIBLE){
                        showWrongConnectionWorking();
                    }
                }
                
                EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                // Writes the trimmed text back into the field so the screen matches what is sent.
                // For example, "  ann " becomes "ann".
                searchEditText.setText(searchEditText.getText().toString().trim());
                
                // URL-encoded as UTF-8, so a query of "a b" is sent as "a+b".
                String searchText = URLEncoder.encode(searchEditText.getText().toString(), "UTF-8");
                
                getSocialListConnectionTask task = new getSocialListConnectionTask();
                String[] params = new String[1];
                
                PackageInfo pinfo;
                // The app's version name goes out as a_v. A lookup failure falls through to the
                // catch below, and no request is made.
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String versionName = pinfo.versionName;
                
                String isEditFriendString = "";
                String isEditTagString = "";

                if (isEditFriend) {
                    isEditFriendString = "1";
                }
                if (isEditTag) {
                    isEditTagString = "1";
                }

                // A GET request with every parameter in the query string. Only search_text is
                // encoded; the id and token are appended as they are.
                String postUrl = "https://api.app-service.example/social/editlist?"
                		+ "user_id=" + defaultUserId
                        + "&search_text=" + searchText
                        + "&a_v=" + versionName
                		+ "&code=" + defaultTokenCode
                		+ "&s_is_frie=" + isEditFriendString
                		+ "&s_is_tag=" + isEditTagString
                		+ "&t=0";
                
                // The token is masked before logging, so the log never shows the code value.
                Log.e("postUrl", postUrl.replace("&code=" + defaultTokenCode, "&code=***"));
                
                params[0] = postUrl;
                // Runs on the shared thread pool rather than the serial executor, so a fetch can
                // overlap a running delete or another fetch. Results arrive in onPostExecute on
                // the UI thread.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            }
        } catch (Exception e1) {
            // Every failure here, such as encoding or package lookup, is only logged and the list
            // is left as it is.
            Log.e("UseSAX", e1.getMessage());
        }
    }
    
    /** 
     * 編輯好友列表 拿到Json資料刷新
     */    
    public void getSocialListResult(String stringResponse) {
        // Any response containing "Notice" that is not a JSON list is treated as rejected and leaves the list untouched.
        // Only the exact illegal-request text shows the re-login dialog. Other notices change
        // nothing on screen.
        if (stringResponse.indexOf("Notice") > -1 && !stringResponse.trim().startsWith("[")) { // 被擋下來
            // Only this exact text opens the dialog whose OK button starts LoginActivity and
            // closes this screen.
            if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);

                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
                
                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(SocialEditActivity.this, LoginActivity.class);
                        startActivity(intent);
                        SocialEditActivity.this.finish();
                    }
                });
                
                // Showing a dialog on a finishing activity is skipped.
                if (!isFinishing()) dialog.show();
            }
        } else { // 成功取得資料
            try {
                // Cleared before parsing. If the JSON is malformed, the adapter is still notified
                // below and the list ends up with only the rows added before the failure.
                socialeditlists.clear();

                JSONArray jsonArray = new JSONArray(stringResponse);
                boolean isNoList = false;

                // Element 0 carries group_count, friend_count and focus_count. When all three are
                // "0", a single kind-9 no-result row is shown. An empty array leaves isNoList
                // false and produces no sections at all.
                if (jsonArray.length() > 0) {
                    JSONObject controlJsonObject = (JSONObject) jsonArray.opt(0);

                    if (controlJsonObject.getString("group_count").equals("0")
                            && controlJsonObject.getString("friend_count").equals("0")
                            && controlJsonObject.getString("focus_count").equals("0")) {
                        isNoList = true;
                    }
                }
                
                if(isNoList == false){
                    List<SocialList> friendsocialeditlists = new ArrayList<SocialList>();
                    List<SocialList> focussocialeditlists = new ArrayList<SocialList>();
                    List<SocialList> groupsocialeditlists = new ArrayList<SocialList>();

                    /* 取出回傳Json的所有資料 */
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
    
                        // The order of these checks matters. The counts object is recognised first
                        // by friend_count, then a group by group_text, a friend by name_first and
                        // focus by focus_text. An object matching none of them is ignored.
                        if (jsonObject.isNull("friend_count") == false) { // 含有統計數量的資料，不加入列表
                            SocialList SocialItem = new SocialList();
    
                            if (jsonObject.isNull("headphoto_src") == false) {
                                SocialItem.setHeadphotosrc(jsonObject.getString("headphoto_src"));
                            } else {
                                SocialItem.setHeadphotosrc("");
                            }
    
                            SocialItem.setName(TalmeraHelper.checkName(this, jsonObject.getString("name_last"), jsonObject.getString("name_first")));
    
                            if (jsonObject.isNull("feed_count") == false) {
                                SocialItem.setFeedcount(jsonObject.getString("feed_count"));
                            } else {
                                SocialItem.setFeedcount("0");
                            }
    
                            SocialItem.setIsfix(true);
                            SocialItem.setKind(1);
                        } else if (jsonObject.isNull("group_text") == false) { // 群組
                            SocialList SocialItem = new SocialList();
    
                            // Group and focus rows get the literal string "test" as their photo
                            // source, while friend rows use headphoto_src or an empty string.
                            SocialItem.setHeadphotosrc("test");
                            SocialItem.setName(jsonObject.getString("group_text"));
    
                            if (jsonObject.isNull("feed_count") == false) {
                                SocialItem.setFeedcount(jsonObject.getString("feed_count"));
                            } else {
                                SocialItem.setFeedcount("0");
                            }
    
                            SocialItem.setIsfix(true);
                            SocialItem.setId(Integer.valueOf(jsonObject.getString("group_id")));
                            SocialItem.setKind(2);
    
                            groupsocialeditlists.add(SocialItem);
                        } else if (jsonObject.isNull("name_first") == false) {
                            SocialList SocialItem = new SocialList();
    
                            if (jsonObject.isNull("headphoto_src") == false) {
                                SocialItem.setHeadphotosrc(jsonObject.getString("headphoto_src"));
                            } else {
                                SocialItem.setHeadphotosrc("");
                            }
    
                            SocialItem.setName(TalmeraHelper.checkName(this, jsonObject.getString("name_last"), jsonObject.getString("name_first")));
    
                            if (jsonObject.isNull("feed_count") == false) {
                                SocialItem.setFeedcount(jsonObject.getString("feed_count"));
                            } else {
                                SocialItem.setFeedcount("0");
                            }
    
                            SocialItem.setIsfix(true);
                            // Friend rows keep the friend record id as id and the friend's own
                            // user id separately.
                            SocialItem.setId(Integer.valueOf(jsonObject.getString("friend_id")));
                            SocialItem.setUserId(Integer.valueOf(jsonObject.getString("friend_user_id")));
                            SocialItem.setKind(3);
    
                            friendsocialeditlists.add(SocialItem);
                        } else if (jsonObject.isNull("focus_text") == false) {
                            SocialList SocialItem = new SocialList();
    
                            SocialItem.setHeadphotosrc("test");
                            SocialItem.setName(jsonObject.getString("focus_text"));
    
                            if (jsonObject.isNull("feed_count") == false) {
                                SocialItem.setFeedcount(jsonObject.getString("feed_count"));
                            } else {
                                SocialItem.setFeedcount("0");
                            }
    
                            SocialItem.setIsfix(true);
                            SocialItem.setId(Integer.valueOf(jsonObject.getString("focus_id")));
                            SocialItem.setKind(4);
    
                            focussocialeditlists.add(SocialItem);
                        }
                    }
    
                    int i;
    
                    // Sections are appended in a fixed order: groups, then friends, then focus.
                    // Each is sorted by SocialList's own ordering and preceded by a kind-0 header.
                    // Empty sections get no header.
                    if (groupsocialeditlists.size() > 0) {
                        // 將集合中的資料進行排序
                        Collections.sort(groupsocialeditlists);
                        JSONObject titleJsonObject = (JSONObject) jsonArray.opt(0);
                        SocialList SocialItem = new SocialList();
    
                        // The header count comes from the counts object, not from the rows
                        // returned. For example, group_count "5" with 3 matching groups still
                        // gives a header ending in " - 5".
                        SocialItem.setName(getString(R.string.Title_Group) + " - " + titleJsonObject.getString("group_count"));
                        SocialItem.setKind(0);
    
                        socialeditlists.add(SocialItem);
    
                        for (i = 0; i < groupsocialeditlists.size(); i++) {
                            socialeditlists.add((SocialList) groupsocialeditlists.get(i));
                        }
                    }
    
                    if (friendsocialeditlists.size() > 0) {
                        // 將集合中的資料進行排序
                        Collections.sort(friendsocialeditlists);
                        JSONObject titleJsonObject = (JSONObject) jsonArray.opt(0);
                        SocialList SocialItem = new SocialList();
    
                        SocialItem.setName(getString(R.string.Title_Friend) + " - " + titleJsonObject.getString("friend_count"));
                        SocialItem.setKind(0);
    
                        socialeditlists.add(SocialItem);
    
                        for (i = 0; i < friendsocialeditlists.size(); i++) {
                            socialeditlists.add((SocialList) friendsocialeditlists.get(i));
                        }
                    }
    
                    if (focussocialeditlists.size() > 0) {
                        // 將集合中的資料進行排序
                        Collections.sort(focussocialeditlists);
                        JSONObject titleJsonObject = (JSONObject) jsonArray.opt(0);
                        SocialList SocialItem = new SocialList();
    
                        SocialItem.setName(getString(R.string.Title_Focus) + " - " + titleJsonObject.getString("focus_count"));
                        SocialItem.setKind(0);
    
                        socialeditlists.add(SocialItem);
    
                        for (i = 0; i < focussocialeditlists.size(); i++) {
                            socialeditlists.add((SocialList) focussocialeditlists.get(i));
                        }
                    }
                }else{
                    SocialList SocialItem = new SocialList();
                    
                    SocialItem.setKind(9);
                    SocialItem.setName(getString(R.string.Notice_No_related_object));
                    
                    socialeditlists.add(SocialItem);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
    
            // Copies the adapter's current selection into the fields that deleteSocialData and
            // deleteSocialList read. The set calls hand the same objects back, so a selection
            // survives a refetch.
            SelectItem = socialEditListAdapter.getSelectItem();
            SelectTextItem = socialEditListAdapter.getSelectTextItem();
            SelectCount = socialEditListAdapter.getSelectCount();
    
            socialEditListAdapter.setSelectItem(SelectItem);
            socialEditListAdapter.setSelectTextItem(SelectTextItem);
            socialEditListAdapter.setSelectCount(SelectCount);
    
            socialEditListAdapter.notifyDataSetChanged();
        }
    }
    
    /** 
     * 編輯好友列表 刪除資料
     */    
    private void deleteSocialData() {
        try {
            if(isInternetWorking == false){ // 無網路連接
                // Blocks a second error dialog while one is showing. Closing it clears the flag
                // and re-runs the connection-error check.
                if(isOnDiaLog == false){
                    isOnDiaLog = true;
                    
                    Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);

                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Re-enables the delete button so the user can retry after closing the
                            // error.
                            actionbarButton.setEnabled(true);
                            checkDataForShowWrongConnectionError();
                            isOnDiaLog = false;
                        }
                    });
                    
                    // Back or an outside touch is routed through the OK handler, so isOnDiaLog is
                    // cleared whichever way the dialog closes.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            positiveButton.performClick();
                        }
                    });
                    dialog.show();
                }else{
                    actionbarButton.setEnabled(true);
                    checkDataForShowWrongConnectionError();
                }
            }else{
                deleteSocialConnectionTask task = new deleteSocialConnectionTask();
                
                String[] params = new String[2];
                
                // Joins the selected keys with commas. For example, keys a, b and c give ",a,b,c",
                // trimmed to "a,b,c". The order follows HashMap iteration, not the order of
                // selection.
                Set<String> key = SelectItem.keySet();
                String SelectAll = "";
                
                for(String string : key) {
                    SelectAll = SelectAll + "," + string;
                }

                if (SelectAll.length() > 0 && SelectAll.charAt(0) == ',') { // 這邊有可能是空值，所以做長度判斷
                    SelectAll = SelectAll.substring(1, SelectAll.length());
                }

                String postUrl = "https://api.app-service.example/social/arraydelete";
                // A form-encoded POST body. Only category_all is URL-encoded, so its commas go out
                // as %2C.
                String postPar = "user_id=" + defaultUserId
                        + "&category_all=" + URLEncoder.encode(SelectAll, "utf-8")
                		+ "&code=" + defaultTokenCode
                		+ "&t=0";

                params[0] = postUrl;
                params[1] = postPar;
                // The response is handled by deleteSocialList, or by the error dialog when no body
                // comes back.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            }
        } catch (Exception e1) {
            Log.e("UseSAX", e1.getMessage());
        }
    }
    
    /** 
     * 編輯好友列表 刪除成功
     */    
    public void deleteSocialList(String stringResponse) {
        // Unlike the list handler, any text containing "Notice" counts as a rejection here. A
        // notice other than the illegal-request text is dropped without any message.
        if (stringResponse.indexOf("Notice") > -1) { // 被擋下來
            if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);

                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
                
                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(SocialEditActivity.this, LoginActivity.class);
                        startActivity(intent);
                        SocialEditActivity.this.finish();
                    }
                });
                
                if (!isFinishing()) dialog.show();
            }
        } else { // 刪除成功
            // The checks run in order, so a key containing both "user" and "group" is treated as a
            // friend. The numbers 0, 1 and 2 match the categories in checkParticipantValue.
            Set<String> key = SelectTextItem.keySet();

            for (String string : key) {
                if (string.indexOf("user") > -1) {
                    checkParticipantValue(string, 0);
                    Log.e("string : class", string + ":0");
                } else if (string.indexOf("focus") > -1) {
                    checkParticipantValue(string, 1);
                    Log.e("string : class", string + ":1");
                } else if (string.indexOf("group") > -1) {
                    checkParticipantValue(string, 2);
                    Log.e("string : class", string + ":2");
                }
            }

            // Replaces the maps rather than clearing them and gives the new empty ones to the
            // adapter, so the next delete starts with no selection.
            SelectItem = new HashMap<String, String>();
            SelectTextItem = new HashMap<String, String>();
            SelectCount = 0; // 被選的數量
            
            socialEditListAdapter.setSelectItem(SelectItem);
            socialEditListAdapter.setSelectTextItem(SelectTextItem);
            socialEditListAdapter.setSelectCount(SelectCount);

            // Deleted rows stay in the list until Continue refetches it. Leave closes the screen
            // instead.
            Dialog dialog = new Dialog(SocialEditActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);

            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            titleTextView.setText(getString(R.string.Title_Tip));

            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(getString(R.string.Notice_Editing_is_complete));

            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
            positiveButton.setText(getString(R.string.Button_Leave));
            positiveButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
            negativeButton.setText(getString(R.string.Button_Continue));
            negativeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                    // Continue resets the button to its plain, disabled state because the
                    // selection was just emptied.
                    actionbarButton.setText(getString(R.string.Button_Delete));
                    actionbarButton.setEnabled(false);
                    getSocialList();
                }
            });
            
            negativeButton.setVisibility(View.VISIBLE);
            
            if (!isFinishing()) dialog.show();
            
        }
    }
    
    /**
     * 網路連線狀態監測
     * 
     */
    class internetStateMonitorReceiver extends BroadcastReceiver { // 監聽網路狀態用的類別
        /**
         * Registered without a handler, so this runs on the main thread and can touch views and
         * the flags directly.
         */
        public void onReceive(Context context, Intent intent) {
            checkNetworkStatus();
        }
    }

    /** 判斷網絡  */
    private void checkNetworkStatus() {
        // The network counts as up only when mobile or wifi reports connected and at least one of
        // them is available. If there is no mobile network info, wifi must be available.
        boolean isNetwork = false;
        
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
            if (mobile != null) {
                // With mobile info present, the network counts as down only when neither mobile
                // nor wifi is available, even though one reported connected.
                if (!mobile.isAvailable() && !wifi.isAvailable()) {
                    isNetwork = false;
                } else {
                    isNetwork = true;
                }
            } else {
                if (!wifi.isAvailable()) {
                    isNetwork = false;
                } else {
                    isNetwork = true;
                }
            }
        } else {
            isNetwork = false;
        }

        // Reloads the preference first, so a change made elsewhere is not overwritten by a stale
        // field.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        isUrlWrong = settings.getString("isUrlWrong", "true");
        
        // Offline stores "false". Online removes the key so reads fall back to "true". Each write
        // happens only when the value actually changes.
        if(isNetwork == false){
            if(isUrlWrong.equals("false") == false){
                SharedPreferences.Editor PE = settings.edit();
                PE.putString("isUrlWrong", "false");
                PE.commit();
                
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        }else{
            if(isUrlWrong.equals("true") == false){
                SharedPreferences.Editor PE = settings.edit();
                PE.remove("isUrlWrong"); // 先移除資料
                PE.commit();
                
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        }
        
        // Only sets the flag. Coming back online does not refetch; that is left to the retry
        // runnable, the error button or the next user action.
        isInternetWorking = isNetwork;
        
        // Online with the error button showing: plays the recovery animation and hides the button.
        if(isInternetWorking){
            if(wrongConnectionErrorButton != null){
                if(wrongConnectionErrorButton.getVisibility() == View.VISIBLE){
                    showWrongConnectionWorking();
                }
            }
            Log.e("checkNetworkStatus", "連線");
        }else{
            Log.e("checkNetworkStatus", "網路連線錯誤");
        }
    }
    
    
    /** 刪除最後參加者名單字串 0=好友 1=關注 2=群組 */
    private void checkParticipantValue(String targetString, int targetClass) {
        // Each category keeps a serialized HashMap in the app's private "data" directory and a
        // matching counter in the preferences. Nothing is read unless the counter is above zero.
        // On a hit, the entry is removed, the counter goes down by one without falling below zero,
        // the file is rewritten and the counter is committed.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);

        if (targetClass == 0) { // 先判斷是不是好友
            int ParticipantUserCount = settings.getInt("ParticipantUserCount", 0);

            if (ParticipantUserCount > 0) {
                HashMap<String, String> ParticipantUserItem = null;

                try {
                    File file = new File(getDir("data", MODE_PRIVATE), "ParticipantUserItem");
                    ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(file));
                    // Unchecked cast; the file must hold a serialized HashMap of strings.
                    ParticipantUserItem = (HashMap<String, String>) inputStream.readObject();
                    inputStream.close();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (ParticipantUserItem.containsKey(targetString)) { // 在好友資料裡就移除
                    ParticipantUserItem.remove(targetString);
                    ParticipantUserCount--;

                    if (ParticipantUserCount < 0) {
                        ParticipantUserCount = 0;
                    }

                    try {
                        File file = new File(getDir("data", MODE_PRIVATE), "ParticipantUserItem");
                        // FileOutputStream truncates the file, so the whole updated map replaces
                        // the old contents.
                        ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));
                        outputStream.writeObject(ParticipantUserItem);
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    SharedPreferences.Editor PE = settings.edit();
                    PE.putInt("ParticipantUserCount", ParticipantUserCount);
                    PE.commit();
                }
            }
        } else if (targetClass == 1) { // 再判斷是不是關注
            // Focus entries are matched without regard to case through a second map keyed by
            // lowercase text. For example, "Ab" is looked up as "ab" there, and "Ab" is removed
            // from the main map.
            int ParticipantFocusCount = settings.getInt("ParticipantFocusCount", 0);

            if (ParticipantFocusCount > 0) {
                HashMap<String, String> ParticipantFocusItem = null;
                HashMap<String, String> ParticipantLowercaseFocusItem = null;

                try {
                    File file = new File(getDir("data", MODE_PRIVATE), "ParticipantFocusItem");
                    ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(file));
                    ParticipantFocusItem = (HashMap<String, String>) inputStream.readObject();
                    inputStream.close();

                    File lowerCasefile = new File(getDir("data", MODE_PRIVATE), "ParticipantLowercaseFocusItem");
                    ObjectInputStream LowerCaseinputStream = new ObjectInputStream(new FileInputStream(lowerCasefile));
                    ParticipantLowercaseFocusItem = (HashMap<String, String>) LowerCaseinputStream.readObject();
                    LowerCaseinputStream.close();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (ParticipantLowercaseFocusItem.containsKey(targetString.toLowerCase())) { // 在關注資料裡就移除
                    ParticipantLowercaseFocusItem.remove(targetString.toLowerCase());
                    // The main map is keyed by the original text, so only an exact-case key is
                    // removed from it, while the lowercase map loses "ab".
                    ParticipantFocusItem.remove(targetString);

                    ParticipantFocusCount--;

                    if (ParticipantFocusCount < 0) {
                        ParticipantFocusCount = 0;
                    }

                    try {
                        File file = new File(getDir("data", MODE_PRIVATE), "ParticipantFocusItem");
                        ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));
                        outputStream.writeObject(ParticipantFocusItem);
                        outputStream.flush();
                        outputStream.close();

                        File Lowercasefile = new File(getDir("data", MODE_PRIVATE), "ParticipantLowercaseFocusItem");
                        // Both maps are rewritten together so the lowercase index stays in step
                        // with the main map.
                        ObjectOutputStream LowerCaseoutputStream = new ObjectOutputStream(new FileOutputStream(Lowercasefile));
                        LowerCaseoutputStream.writeObject(ParticipantLowercaseFocusItem);
                        LowerCaseoutputStream.flush();
                        LowerCaseoutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    SharedPreferences.Editor PE = settings.edit();
                    PE.putInt("ParticipantFocusCount", ParticipantFocusCount);
                    PE.commit();
                }
            }
        } else if (targetClass == 2) { // 最後判斷是不是群組
            // Groups follow the same load, remove, decrement and save steps as friends, using
            // their own file and counter.
            int ParticipantGroupCount = settings.getInt("ParticipantGroupCount", 0);

            if (ParticipantGroupCount > 0) {
                HashMap<String, String> ParticipantGroupItem = null;

                try {
                    File file = new File(getDir("data", MODE_PRIVATE), "ParticipantGroupItem");
                    ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(file));
                    ParticipantGroupItem = (HashMap<String, String>) inputStream.readObject();
                    inputStream.close();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (ParticipantGroupItem.containsKey(targetString)) { // 在群組資料裡就移除
                    ParticipantGroupItem.remove(targetString);
                    ParticipantGroupCount--;

                    if (ParticipantGroupCount < 0) {
                        ParticipantGroupCount = 0;
                    }

                    try {
                        File file = new File(getDir("data", MODE_PRIVATE), "ParticipantGroupItem");
                        ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));
                        outputStream.writeObject(ParticipantGroupItem);
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    SharedPreferences.Editor PE = settings.edit();
                    PE.putInt("ParticipantGroupCount", ParticipantGroupCount);
                    PE.commit();
                }
            }
        }
    }
    
    /**
     * 顯示連線有問題
     */
    private void showWrongConnectionError() {
        // Reuses the existing button when the field is set. Otherwise the view is looked up and
        // its click listener attached; because showWrongConnectionWorking nulls the field, this
        // happens again after each recovery.
        if(wrongConnectionErrorButton != null){
            wrongConnectionErrorButton.setVisibility(View.VISIBLE);
            wrongConnectionErrorButton.setEnabled(true);
            
            // The refresh icon goes in the right-hand slot, since the arguments are left, top,
            // right and bottom.
            Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
            wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds( null, null, refreshCircleDrawable, null);
        }else{
            wrongConnectionErrorButton = (Button)findViewById(R.id.wrongConnectionErrorButton);
            wrongConnectionErrorButton.setVisibility(View.VISIBLE);
            
            Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
            wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
            wrongConnectionErrorButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showWrongConnectionConnecting();
                }
            });
        }
        
        wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
        
        // Assumes the button sits in a RelativeLayout and gives it a 10 dp bottom margin,
        // converted to pixels through TalmeraHelper.dipToPx.
        RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams)wrongConnectionErrorButton.getLayoutParams();
        paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(this, 10));
        wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton); // 使布局生效
    }

    /**
     * 顯示重新連線
     */
    private void showWrongConnectionConnecting() {
        // Shows the connecting text without an icon and disables the button so repeated taps do
        // not queue more fetches.
        wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
        wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
        wrongConnectionErrorButton.setEnabled(false);
        
        // Posted rather than called directly, so the fetch runs after this click handler returns.
        // If the network is still down, showWrongConnectionError re-enables the button and
        // restores the error text.
        Handler handler = new Handler();
        handler.post(new Runnable(){
            public void run() {
                getSocialList();
            }
        });
    }
    
    /**
     * 顯示重新連線成功
     */
    private void showWrongConnectionWorking() {
        // Checks the text so the animation is not restarted when checkNetworkStatus and
        // getSocialList both report recovery while it is playing.
        if(wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working)) == false){
            wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
            wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
            wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
            
            // Scales width from 1 to 0 and keeps height at 1, pivoting on the horizontal centre
            // and the bottom edge. Over 500 ms the button shrinks sideways to its middle.
            Animation am = new ScaleAnimation(1, 0, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f );
            am.setDuration(500);
            am.setRepeatCount(0);
            // fillAfter is false, so the view returns to full size when the animation ends. It is
            // hidden in onAnimationEnd instead.
            am.setFillAfter(false);
            am.setAnimationListener(new Animation.AnimationListener(){
                public void onAnimationEnd(Animation arg0) {
                    wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
                    // Nulling the field makes every caller's null check skip the button until the
                    // next error looks it up again.
                    wrongConnectionErrorButton = null;
                }
                public void onAnimationRepeat(Animation animation) { }
                public void onAnimationStart(Animation animation) { }
            });
            
            wrongConnectionErrorButton.setAnimation(am);
            am.startNow();
        }
    }

    /**
     *  檢查要不要顯示連線錯誤按鈕
     */    
    private void checkDataForShowWrongConnectionError(){
        boolean isShowWrongConnection = false;
        
        if(socialeditlists.size() > 0){
            // Real content at the top (a header or an entry) is kept, with the floating error
            // button and a retry in 5 s. A placeholder of kind 7, 8 or 9 is swapped for the error
            // row instead.
            if(socialeditlists.get(0).getKind() != 7 && socialeditlists.get(0).getKind() != 8 && socialeditlists.get(0).getKind() != 9){
            	showWrongConnectionError();
                
                isShowWrongConnection = true;
            
                // Removed before posting so repeated errors leave a single pending retry rather
                // than several.
                retryHandler.removeCallbacks(retryRunnable);
                if (!isOnDestroy) {
                    retryHandler.postDelayed(retryRunnable, 5000);
                }
            }
    	}

    	if(isShowWrongConnection == false){
            if(socialeditlists.size() > 0){
                // Drops only the first row. For example, a list holding just the loading row
                // becomes a list holding just the kind-7 error row.
                socialeditlists.remove(0);
            }
            
            SocialList SocialItem = new SocialList();
            
            SocialItem.setKind(7);
            SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
            
            socialeditlists.add(SocialItem);
            
            socialEditListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 再試一次網路連線
     */    
    public void socialTryAgainNetButton(){
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        // Removing the key resets isUrlWrong to its default "true" before the retry.
        isUrlWrong = settings.getString("isUrlWrong", "true");
        
        SharedPreferences.Editor PE = settings.edit();
        PE.remove("isUrlWrong"); // 先移除資料
        PE.commit();
        
        isUrlWrong = settings.getString("isUrlWrong", "true");
        
        SocialList SocialItem = new SocialList();
        
        SocialItem.setKind(8);
        SocialItem.setName(getString(R.string.Title_Loading));

        // Expects at least one row, the error row being replaced. An empty list would throw here.
        socialeditlists.remove(0);
        socialeditlists.add(SocialItem);
        
        socialEditListAdapter.notifyDataSetChanged();
        
        // Posted so the loading row is drawn before getSocialList runs on a later pass of the main
        // looper.
        Handler handler = new Handler();
        handler.post(new Runnable(){
            public void run() {
                getSocialList();
            }
        });
    }
    
    
    /** 
     * 刪除選取的社群資料
     */
    public class deleteSocialConnectionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Stays null on any I/O failure, and onPostExecute treats null as a connection error.
            String aString = null;

            try {
                // 目标地址
                URL aURL = new URL(urls[0]);
                String content = urls[1];

                // Get HttpUrlConnection
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;

                try {
                    // Null key and trust managers make the TLS context use the platform defaults.
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, (TrustManager[]) null, new SecureRandom());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (sslContext != null) {
                    // These setters change the process-wide defaults for every HttpsURLConnection
                    // opened afterwards, not just this one.
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }

                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

                // Both timeouts are 200000 ms, which is 200 seconds.
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);

                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);

                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);
                aHttpURLConnection.setInstanceFollowRedirects(true);

                aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                aHttpURLConnection.connect();

                // writeBytes keeps only the low byte of each char in the body string.
                DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
                out.writeBytes(content);
                out.flush();
                out.close();

                // Get InputStream
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                // Reads one byte at a time into a ByteArrayBuffer that starts at 50 bytes and
                // grows as needed until the stream ends.
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);

                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

                // Read bytes to the Buffer until there is nothing more to read(-1)
                int current = 0;

                while ((current = aBufferedInputStream.read()) != -1) {
                    aByteArrayBuffer.append((byte) current);
                }

                // Convert the Bytes read to a String
                aString = new String(aByteArrayBuffer.toByteArray());

                return aString;
            } catch (IOException e) {
                Log.d("TAG", e.toString());
                return aString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-null body, even an empty one, goes to deleteSocialList.
            if(result != null){
                deleteSocialList(result);
            }else{
                // isOnDiaLog allows only one error dialog at a time. It is cleared when the user
                // closes that dialog, by OK or otherwise.
                if(isOnDiaLog == false){
                    isOnDiaLog = true;
                    
                    Dialog dialog = new Dialog(SocialEditActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
    
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            actionbarButton.setEnabled(true);
                            checkDataForShowWrongConnectionError();
                            isOnDiaLog = false;
                        }
                    });
                    
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            positiveButton.performClick();
                        }
                    });
                    if (!isFinishing()) dialog.show();
                }else{
                    actionbarButton.setEnabled(true);
                    checkDataForShowWrongConnectionError();
                }
            }
        }
    }
    
    /** 
     * 取得社群編輯列表
     */
    public class getSocialListConnectionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String aString = null;

            try {
                // 目标地址
                URL aURL = new URL(urls[0]);
                // Get HttpUrlConnection
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;

                try {
                    
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, (TrustManager[]) null, new SecureRandom());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }

                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                // No request method is set, so this is a plain GET with all parameters already in
                // the URL.
                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

                // Same 200-second connect and read timeouts as the delete task.
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);

                // Get InputStream
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);

                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

                // Read bytes to the Buffer until there is nothing more to read(-1)
                int current = 0;

                // Reads byte by byte until end of stream, then builds the string with the platform
                // default charset, which is UTF-8 on Android.
                while ((current = aBufferedInputStream.read()) != -1) {
                    aByteArrayBuffer.append((byte) current);
                }

                // Convert the Bytes read to a String
                aString = new String(aByteArrayBuffer.toByteArray());

                return aString;
            } catch (IOException e) {
                Log.d("TAG", e.toString());
                return aString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Any body, including a notice or malformed JSON, goes to getSocialListResult. Only
            // null is treated as a failure.
            if(result != null){
                getSocialListResult(result);
            }else{
                // A failed fetch marks the stored flag "false", just like the offline branch of
                // getSocialList.
                if(isUrlWrong.equals("true")){
                    SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                    SharedPreferences.Editor PE = settings.edit();
                    PE.putString("isUrlWrong", "false");
                    PE.commit();
                    
                    isUrlWrong = settings.getString("isUrlWrong", "true");
                }
                
                // With no delete error dialog up, either the error button with a retry or a kind-7
                // row is shown.
                if(isOnDiaLog == false){
                    checkDataForShowWrongConnectionError();
                }
            }
        }
    }
        
}
