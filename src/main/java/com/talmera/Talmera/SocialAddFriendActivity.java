/*
 * Shows people the user can add as friends, plus pending friend requests in both directions,
 * fetched from a server search and regrouped on the device. A fetch starts in getSocialList and
 * runs in getSocialListTask. Its onPostExecute hands the body to getSocialListResult, which caches
 * the JSON objects in jsonArrayList; SearchSocialList then splits them by related_type and
 * ShowSectionCount turns them into the sociallists rows the adapter draws. inviteFriend,
 * agreeFriend and retakeFriend look up an entry by a row's id, send a POST through their own task,
 * rewrite that entry's related_type in the cache and fetch again. Network broadcasts keep
 * isInternetWorking and the "isUrlWrong" preference current; a failure shows either an error row
 * or a floating retry button that retries every 5 seconds until onPause.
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
import android.os.Build;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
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
 * The activity is its own row click listener. Every field is used on the main thread only, because
 * the tasks touch the activity just in onPostExecute.
 */
public class SocialAddFriendActivity extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * Found lazily by showWrongConnectionError and set back to null when the hide animation in
     * showWrongConnectionWorking ends. A null value therefore means the retry button is not
     * showing, and each caller checks for null before reading its visibility.
     */
    private Button wrongConnectionErrorButton;
    private ListView socialListView;
    /**
     * This same list instance is given to the adapter, so rows change only by clearing or adding
     * items here and then calling notifyDataSetChanged. It stays null until creatSocialPage runs
     * the first time.
     */
    private List<SocialList> sociallists;
    private SocialAddFriendAdapter socialAddFriendAdapter;
    /**
     * Holds the JSONObject items of the last non-empty server response. The three bucket lists are
     * rebuilt from it, and the three result methods replace single items in it by position.
     */
    ArrayList jsonArrayList;
    /**
     * A new receiver is made and registered in each onResume and unregistered in onPause, so one
     * is registered only while the screen is in the foreground.
     */
    private internetStateMonitorReceiver internetStateReceiver;

    /**
     * Read from the "UserDefaultGet" preferences in onCreate. Both are sent with every request; a
     * missing key gives an empty string.
     */
    private String defaultUserId;
    private String defaultTokenCode;

    /**
     * True while a connection error dialog opened by this class is on screen. It stops a second
     * dialog from opening, and while it is set getSocialList and getSocialListTask skip
     * checkDataForShowWrongConnectionError.
     */
    private boolean isOnDiaLog = false;
    /**
     * Read only by showWrongConnectionError, where true moves the retry button to 10 dp above the
     * bottom instead of 60 dp.
     */
    private boolean isSoftKeyboard = false;
    /**
     * Starts true, so requests are tried before the first network broadcast arrives. After that
     * only checkNetworkStatus sets it.
     */
    public boolean isInternetWorking = true;
    /**
     * A string copy of the "isUrlWrong" preference. Reads default to "true"; it is written as
     * "false" when the network is down or a list request fails, and the key is removed when the
     * network returns.
     */
    public String isUrlWrong;

    /**
     * Holds the "askcode" of the first element of the last non-empty list response, for the Code
     * button to read.
     */
    private JSONObject controlJsonObject;

    /**
     * Set in onPause and cleared in onResume. checkDataForShowWrongConnectionError reads it so it
     * never schedules a retry while the screen is in the background.
     */
    private boolean isOnPause = false;
    private final Handler retryHandler = new Handler();
    /**
     * Posted with a 5000 ms delay by checkDataForShowWrongConnectionError and removed in onPause,
     * so only a screen in the foreground retries on a timer.
     */
    private final Runnable retryRunnable = new Runnable() {
        public void run() {
            Log.e("BetaFireActivity", "handler 自動重新連線，判斷是否恢復網路");
            getSocialList();
        }
    };

    /**
     * Filled by SearchSocialList: items with related_type "0", "2" and "3" go to these three lists
     * in order. Row ids built in ShowSectionCount are positions in these lists.
     */
    ArrayList socialNewSearchArrayList;
    ArrayList socialMyAskSearchArrayList;
    ArrayList socialOtherAskSearchArrayList;

    /**
     * Both objects are made before onCreate, so the Code button handler and getSocialListResult
     * never find them null.
     */
    public SocialAddFriendActivity()
    {
        controlJsonObject = new JSONObject();
        jsonArrayList = new ArrayList();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Replaces the standard action bar content with the actionbar layout, whose back button
        // and title are wired just below.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar);

        setContentView(R.layout.activity_social_add_friend);

        TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
        actionbarTextView.setText(getString(R.string.Title_Plus_Friend));

        Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(android.view.View v) {
                finish();
            }
        });

        //從人加
        Button SocialAddFriendFromFriendsByFriendsButton = (Button) findViewById(R.id.SocialAddFriendFromFriendsByFriendsButton);
        // Each navigation button disables itself while it starts its screen. startActivity returns
        // before the new screen opens, so the button is enabled again within the same click.
        SocialAddFriendFromFriendsByFriendsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(android.view.View v) {
                v.setEnabled(false);

                Intent intent = new Intent(SocialAddFriendActivity.this, AddFriendFriendActivity.class);
                SocialAddFriendActivity.this.startActivity(intent);

                v.setEnabled(true);
            }
        });

        //從contact加
        Button SocialAddFriendFromContactButton = (Button) findViewById(R.id.SocialAddFriendFromContactButton);
        SocialAddFriendFromContactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(android.view.View v) {
                v.setEnabled(false);

                Intent intent = new Intent(SocialAddFriendActivity.this, AddAddressBookActivity.class);
                SocialAddFriendActivity.this.startActivity(intent);

                v.setEnabled(true);
            }
        });

        //從標籤加
        Button SocialAddFriendFromTagButton = (Button) findViewById(R.id.SocialAddFriendFromTagButton);
        SocialAddFriendFromTagButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(android.view.View v) {
                v.setEnabled(false);

                Intent intent = new Intent(SocialAddFriendActivity.this, AddFriendTagActivity.class);
                SocialAddFriendActivity.this.startActivity(intent);

                v.setEnabled(true);
            }
        });

        //從雷達加
        Button SocialAddFriendFromRadarButton = (Button) findViewById(R.id.SocialAddFriendFromRadarButton);
        SocialAddFriendFromRadarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(android.view.View v) {
                v.setEnabled(false);

                Intent intent = new Intent(SocialAddFriendActivity.this, AddFriendRadarActivity.class);
                SocialAddFriendActivity.this.startActivity(intent);

                v.setEnabled(true);
            }
        });

        //Code頁面 過去的時候先帶入 askcode 顯示在頁面上
        Button SocialAddFriendFromCodeButton = (Button) findViewById(R.id.SocialAddFriendFromCodeButton);
        // The Code page always gets a "ThisAskCodeString" extra. It stays an empty string unless
        // the cached askcode is greater than 0. Before the first list response, controlJsonObject
        // has no "askcode" key, getInt throws, and the page opens with the empty string.
        SocialAddFriendFromCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(android.view.View v) {
                v.setEnabled(false);

                Intent intent = new Intent(SocialAddFriendActivity.this, AddFriendAskCodeActivity.class);
                intent.putExtra("ThisAskCodeString", "");

                try {
                    if(controlJsonObject.getInt("askcode") > 0){
                        intent.putExtra("ThisAskCodeString", controlJsonObject.getString("askcode"));
                    }
                } catch (Exception e) {
                    Log.e("UseSAX", e.getMessage());
                }

                SocialAddFriendActivity.this.startActivity(intent);

                v.setEnabled(true);
            }
        });

        // Mode 0 is Context.MODE_PRIVATE. The same "UserDefaultGet" file is read and written again
        // in getSocialList, checkNetworkStatus and socialTryAgainNetButton.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        defaultUserId = settings.getString("UserId", "");
        defaultTokenCode = settings.getString("TokenCode", "");
        isUrlWrong = settings.getString("isUrlWrong", "true");

        socialNewSearchArrayList = new ArrayList();
        socialMyAskSearchArrayList = new ArrayList();
        socialOtherAskSearchArrayList = new ArrayList();

        // The views found below come from the layout set above, so creatSocialPage can already
        // read searchEditText when it starts the first fetch.
        creatSocialPage();

        final ImageButton cancelSearchImageButton = (ImageButton)findViewById(R.id.cancelSearchImageButton);
        final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);

        // The search icon works in two ways. While the field has focus it hides the keyboard and
        // runs the search; otherwise it opens the keyboard and focuses the field without
        // searching.
        final ImageButton searchImageButton = (ImageButton)findViewById(R.id.searchImageButton);
        searchImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(searchEditText.isFocused())
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText())
                    {
                        EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }

                    searchEditText.clearFocus();

                    // 這段很重要，目的是強制回去搜尋框有值時，叉叉必現，無值時，叉叉必隱。
                    if(searchEditText.length() == 0){
                        cancelSearchImageButton.setVisibility(View.INVISIBLE);
                    }else{
                        cancelSearchImageButton.setVisibility(View.VISIBLE);
                    }

                    // The rows are replaced by one kind 8 loading row before the fetch. If the
                    // fetch then fails, checkDataForShowWrongConnectionError finds kind 8 at index
                    // 0 and swaps it for an error row instead of showing the floating retry
                    // button.
                    sociallists.clear();

                    SocialList SocialItem = new SocialList();
                    SocialItem.setKind(8);
                    SocialItem.setName(getString(R.string.Title_Loading));
                    sociallists.add(SocialItem);

                    socialAddFriendAdapter.notifyDataSetChanged();

                    getSocialList();
                }else{
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (!imm.isAcceptingText())
                    {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }

                    searchEditText.requestFocus();
                }
            }
        });

        // Clearing the text and then fetching asks the server for the list with an empty
        // search_text, which brings back the unfiltered list.
        cancelSearchImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchEditText.setText("");

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText())
                {
                    EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }

                searchEditText.clearFocus();

                cancelSearchImageButton.setVisibility(View.INVISIBLE);

                sociallists.clear();

                SocialList SocialItem = new SocialList();
                SocialItem.setKind(8);
                SocialItem.setName(getString(R.string.Title_Loading));
                sociallists.add(SocialItem);

                socialAddFriendAdapter.notifyDataSetChanged();

                getSocialList();
            }
        });

        // Keeps the clear button visible only while the field holds text; this also runs when
        // getSocialList writes the trimmed text back.
        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable arg0)
            {
                Log.d("afterTextChanged", "arg0 : " + arg0);

                if(arg0.length() == 0){
                    cancelSearchImageButton.setVisibility(View.INVISIBLE);
                }else{
                    cancelSearchImageButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only IME_ACTION_SEARCH starts a search, by the same steps as the search icon. The method
        // returns true for every action, so every editor action counts as handled here.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_SEARCH:
                    {
                        InputMethodManager imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        if (imm.isAcceptingText())
                        {
                            EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }

                        sociallists.clear();

                        SocialList SocialItem = new SocialList();
                        SocialItem.setKind(8);
                        SocialItem.setName(getString(R.string.Title_Loading));
                        sociallists.add(SocialItem);

                        socialAddFriendAdapter.notifyDataSetChanged();
                        getSocialList();

                        break;
                    }
                }
                return true;
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.none, menu);
        return true;
    }

    /**
     * The receiver is unregistered and any pending retry is removed before super.onPause, so no
     * broadcast or timed fetch reaches this screen while it is in the background.
     */
    protected void onPause()
    {
        //透過unregisterReceiver方法來解除註冊
        unregisterReceiver(internetStateReceiver);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText())
        {
            EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        isOnPause = true;
        retryHandler.removeCallbacks(retryRunnable);

        super.onPause();
    }

    protected void onResume()
    {
        //建立IntentFilter（意圖過濾器）
        IntentFilter filters = new IntentFilter();
        //指定BroadcastReceiver監聽的Action（動作）
        filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); //Wifi狀態改變
        // Wi-Fi state, Wi-Fi network state and general connectivity changes all go to the same
        // receiver, which only calls checkNetworkStatus.
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); //網路狀態改變
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        internetStateReceiver = new internetStateMonitorReceiver();
        //註冊網路狀態的接收器
        registerReceiver(internetStateReceiver, filters);
        // Cleared right after registration, so checkDataForShowWrongConnectionError can schedule
        // retries again.
        isOnPause = false;

        // The application object must be Talmera for this cast. The controller id "0" and name are
        // set on every resume.
        final Talmera globalVariable = (Talmera) getApplicationContext();
        // These values are written again on every resume.
        globalVariable.setControllerId("0");
        globalVariable.setControllerName("socialAddFriendView");

        // socialListView is set by creatSocialPage, so this re-enables the contact button on any
        // resume after the first page build.
        if(socialListView != null ){
            final Button SocialAddFriendFromContactButton = (Button) findViewById(R.id.SocialAddFriendFromContactButton);
            SocialAddFriendFromContactButton.setClickable(true);
        }

        // onCreate already runs creatSocialPage, so sociallists is set by the first resume as well
        // and this takes the getSocialList branch, starting another fetch each time the screen
        // returns.
        if(sociallists == null )
        {
            //第一次載入
            creatSocialPage();
        }
        else
        {
            //非第一次載入
            getSocialList();
        }

        super.onResume();
    }

    /**
     * The home button closes the screen like the custom back button; other items go to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean z;
        switch(item.getItemId())
        {
            default:
                z = super.onOptionsItemSelected(item);
                break;

            case android.R.id.home:
                SocialAddFriendActivity.this.finish();
                z = true;
                break;
        }
        return z;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    //建立所有元件
    public void creatSocialPage()
    {
        // Hides the keyboard if it is up before the page is built or rebuilt.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText())
        {
            EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        // socialListView being null marks the first build. That build makes sociallists with a
        // single loading row, hands the same list to a new adapter and registers this activity for
        // row clicks.
        if(socialListView == null )
        {
            //第一次載入
            socialListView = (ListView) findViewById(R.id.socialListView);
            socialListView.setOnItemClickListener(this);

            sociallists = new ArrayList<SocialList>();

            SocialList SocialItem = new SocialList();
            SocialItem.setKind(8);
            SocialItem.setName(getString(R.string.Title_Loading));
            sociallists.add(SocialItem);

            if(socialAddFriendAdapter == null)
            {
                socialAddFriendAdapter = new SocialAddFriendAdapter(this, sociallists);
                socialListView.setAdapter(socialAddFriendAdapter);
            }
            else
            {
                socialAddFriendAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            //非第一次載入
            if(sociallists.size() == 0)
            {
                // On a rebuild, a loading row is added only when the list is empty, so rows
                // already on screen stay until the new response replaces them.
                SocialList SocialItem = new SocialList();
                SocialItem.setKind(8);
                SocialItem.setName(getString(R.string.Title_Loading));
                sociallists.add(SocialItem);

                socialAddFriendAdapter.notifyDataSetChanged();
            }
        }

        // Every path through creatSocialPage ends with a fetch.
        getSocialList();
    }

    //依 related_type 分類資料
    private void SearchSocialList()
    {
        // The buckets are cleared first so each call rebuilds them from jsonArrayList alone. Items
        // whose related_type is any value other than "0", "2" or "3", such as "1" written by
        // agreeFriendResult, go into no bucket and get no row.
        socialNewSearchArrayList.clear();
        socialMyAskSearchArrayList.clear();
        socialOtherAskSearchArrayList.clear();

        Iterator<Object> objectArrayItems = jsonArrayList.iterator();

        while(objectArrayItems.hasNext())
        {
            Object objectItem = objectArrayItems.next();
            Map singleObjectArrayItem = new HashMap();

            try {
                // A failed conversion leaves the empty HashMap made above for this item.
                singleObjectArrayItem = JsonHelper.toMap((JSONObject) objectItem);
            }
            catch (JSONException e)
            {

            }

            if(singleObjectArrayItem.get("related_type").toString().equals("0"))
            {
                socialNewSearchArrayList.add(singleObjectArrayItem);
            }
            else if(singleObjectArrayItem.get("related_type").toString().equals("2"))
            {
                socialMyAskSearchArrayList.add(singleObjectArrayItem);
            }
            else if(singleObjectArrayItem.get("related_type").toString().equals("3"))
            {
                socialOtherAskSearchArrayList.add(singleObjectArrayItem);
            }
        }

        // The rows are rebuilt at once, so the list on screen always matches the buckets just
        // filled.
        ShowSectionCount();
    }

    //依分類組成列表
    private void ShowSectionCount()
    {
        // Stays true only if all three buckets are empty, which selects the single kind 9 notice
        // row at the end.
        boolean isNoList = true;

        // sociallists is cleared here and the order below is: not-yet-invited people with no
        // header, then a header and the requests you sent, then a header and the requests sent to
        // you. For example, 2 items in the first bucket, 1 in the second and 0 in the third give 4
        // rows: two kind 1 rows, a header ending " - 1", and one kind 3 row.
        sociallists.clear();

        //尚未邀請的名單
        if(socialNewSearchArrayList.size() > 0)
        {
            isNoList = false;

            // Rows are built in a separate list so each section can be sorted alone before it is
            // appended after the rows already added.
            final List<SocialList> singleLists = new ArrayList<SocialList>();

            for(int i = 0; i < socialNewSearchArrayList.size(); i++)
            {
                Map singleItem = (Map) socialNewSearchArrayList.get(i);

                SocialList insideSocialItem = new SocialList();
                // A missing headphoto_src key would make toString fail; an empty value is stored
                // as an empty string.
                if(singleItem.get("headphoto_src").toString().length() > 0) {
                    insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
                }
                else {
                    insideSocialItem.setHeadphotosrc("");
                }

                // Both names are joined by TalmeraHelper.checkName from last and first parts. When
                // the two results differ, the introduction shows the current name with the other
                // name in parentheses, for example current "B" and stored "A" give "B (A)".
                String nameString = TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString());

                //當現在名字和名字一樣的話直接放，不一樣的話兩者都顯示
                String nowNameString =  TalmeraHelper.checkName(this, singleItem.get("now_name_last").toString(),singleItem.get("now_name_first").toString());
                if(nameString.equals(nowNameString))
                {
                    insideSocialItem.setIntroduction(nowNameString);
                }
                else
                {
                    //自我介紹
                    insideSocialItem.setIntroduction(nowNameString + " (" + nameString + ")");
                }

                insideSocialItem.setName(nameString);

                insideSocialItem.setFromIntroduce("");

                // The search text is read for every row, trimmed, to compare with the item's
                // askcode_id.
                EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                String searchText = searchEditText.getText().toString().trim();

                // askcode_id may be missing from an item, in which case the empty string fails the
                // length check below and the from_type text is used instead.
                String fromAskcodeString = "";

                if(singleItem.get("askcode_id") != null)
                {
                    fromAskcodeString = singleItem.get("askcode_id").toString();
                }

                String fromTypeString = singleItem.get("from_type").toString();

                // An askcode_id equal to the current search text wins over from_type, so a search
                // by code always labels matching rows with that code.
                if(fromAskcodeString.equals(searchText) && fromAskcodeString.length() > 0)
                {
                    insideSocialItem.setFromIntroduce( getString(R.string.Notice_Friend_from_code,fromAskcodeString) );
                }
                else if(!fromTypeString.equals("0"))
                {
                    // from_type "1" to "5" each choose a string resource; any other non-"0" value
                    // leaves fromString empty. For "2" to "5" a count above 1 uses the plural
                    // resource with count minus one, for example from_content_count 3 with name
                    // "A" formats "A" and 2; a count of 1 or less uses the singular resource.
                    String fromString = "";
                    String fromContentString = TalmeraHelper.checkName(this, singleItem.get("from_content_string_last").toString(), singleItem.get("from_content_string_first").toString());
                    // Integer.valueOf needs an integer string here; anything else throws
                    // NumberFormatException, which this method does not catch.
                    int fromContentCount = Integer.valueOf(singleItem.get("from_content_count").toString());
                    if(fromTypeString.equals("1")){
                        fromString = getString(R.string.Notice_Friend_from_code, fromContentString);
                    }
                    else if(fromTypeString.equals("2"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_friends_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_friend_, fromContentString);
                        }
                    }
                    else if(fromTypeString.equals("3"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_tags_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_tag_, fromContentString);
                        }
                    }
                    else if(fromTypeString.equals("4"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_locations_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_location_, fromContentString);
                        }
                    }
                    else if(fromTypeString.equals("5"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_contacts_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_contact_, fromContentString);
                        }
                    }

                    insideSocialItem.setFromIntroduce(fromString);
                }

                // Every row built from server data in this method gets true here.
                insideSocialItem.setIsfix(true);

                // The id is the entry's index in socialNewSearchArrayList, set before sorting.
                // inviteFriend looks the entry up by that index, so it must
                // stay the unsorted position even though Collections.sort reorders the rows below.
                insideSocialItem.setId(i);

                // Rows in this first section carry user_id, while the two request sections below
                // use friendask_user_id. onItemClick passes this value on to UserActivity.
                insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()));
                // Kind 1 rows are the not-yet-invited people; onItemClick opens a profile for any
                // kind other than 0, 7, 8 and 9.
                insideSocialItem.setKind(1);

                singleLists.add(insideSocialItem);
            }

            // The order comes from the SocialList comparison. Ids were fixed before sorting, so a
            // row's id still points at its bucket position after it moves.
            Collections.sort(singleLists);

            for(int i = 0; i < singleLists.size(); i++)
            {
                sociallists.add(singleLists.get(i));
            }
        }

        //SECTION_TWO
        //你邀請好友的名單
        if(socialMyAskSearchArrayList.size() > 0)
        {
            // The header row is kind 0 and its name ends with the bucket size, for example " - 3"
            // for three sent requests.
            isNoList = false;


            SocialList SocialItem = new SocialList();
            SocialItem.setName(getString(R.string.Title_Friend_invite_from_you) + " - " + socialMyAskSearchArrayList.size());
            SocialItem.setKind(0);
            sociallists.add(SocialItem);

            final List<SocialList> singleLists = new ArrayList<SocialList>();

            for(int i = 0; i < socialMyAskSearchArrayList.size(); i++)
            {
                Map singleItem = (Map) socialMyAskSearchArrayList.get(i);

                SocialList insideSocialItem = new SocialList();

                if(singleItem.get("headphoto_src").toString().length() > 0) {
                    insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
                }
                else {
                    insideSocialItem.setHeadphotosrc("");
                }

                String nameString = TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString());

                //當現在名字和名字一樣的話直接放，不一樣的話兩者都顯示
                String nowNameString =  TalmeraHelper.checkName(this, singleItem.get("now_name_last").toString(),singleItem.get("now_name_first").toString());
                if(nameString.equals(nowNameString))
                {
                    insideSocialItem.setIntroduction(nowNameString);
                }
                else
                {
                    //自我介紹
                    insideSocialItem.setIntroduction(nowNameString + " (" + nameString + ")");
                }

                insideSocialItem.setName(nameString);

                insideSocialItem.setFromIntroduce("");

                EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                String searchText = searchEditText.getText().toString().trim();

                String fromAskcodeString = "";

                if(singleItem.get("askcode_id") != null)
                {
                    fromAskcodeString = singleItem.get("askcode_id").toString();
                }

                String fromTypeString = singleItem.get("from_type").toString();

                if(fromAskcodeString.equals(searchText) && fromAskcodeString.length() > 0)
                {
                    insideSocialItem.setFromIntroduce( getString(R.string.Notice_Friend_from_code,fromAskcodeString) );
                }
                else if(!fromTypeString.equals("0"))
                {
                    String fromString = "";
                    String fromContentString = TalmeraHelper.checkName(this, singleItem.get("from_content_string_last").toString(), singleItem.get("from_content_string_first").toString());
                    int fromContentCount = Integer.valueOf(singleItem.get("from_content_count").toString());
                    if(fromTypeString.equals("1")){
                        fromString = getString(R.string.Notice_Friend_from_code, fromContentString);
                    }
                    else if(fromTypeString.equals("2"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_friends_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_friend_, fromContentString);
                        }
                    }
                    else if(fromTypeString.equals("3"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_tags_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_tag_, fromContentString);
                        }
                    }
                    else if(fromTypeString.equals("4"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_locations_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_location_, fromContentString);
                        }
                    }
                    else if(fromTypeString.equals("5"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_contacts_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_contact_, fromContentString);
                        }
                    }

                    insideSocialItem.setFromIntroduce(fromString);
                }

                insideSocialItem.setIsfix(true);

                // Same rule for this section: the id indexes socialMyAskSearchArrayList, which
                // retakeFriend reads back by position.
                insideSocialItem.setId(i);

                // Sent requests use friendask_user_id, the same value retakeFriend sends to the
                // server.
                insideSocialItem.setUserId(Integer.valueOf(singleItem.get("friendask_user_id").toString()));
                // Kind 3 marks a request the user sent; kind 2 below marks a request sent to the
                // user.
                insideSocialItem.setKind(3);

                singleLists.add(insideSocialItem);
            }

            Collections.sort(singleLists);

            for(int i = 0; i < singleLists.size(); i++)
            {
                sociallists.add(singleLists.get(i));
            }
        }

        //SECTION_THREE
        //你被邀請好友的名單
        if(socialOtherAskSearchArrayList.size() > 0)
        {
            // This header is built in the same way as the previous one, from the third bucket's
            // size.
            isNoList = false;

            SocialList SocialItem = new SocialList();
            SocialItem.setName(getString(R.string.Title_Friend_invite_send_to_you) + " - " + socialOtherAskSearchArrayList.size());
            SocialItem.setKind(0);
            sociallists.add(SocialItem);

            final List<SocialList> singleLists = new ArrayList<SocialList>();

            for(int i = 0; i < socialOtherAskSearchArrayList.size(); i++)
            {
                Map singleItem = (Map) socialOtherAskSearchArrayList.get(i);

                SocialList insideSocialItem = new SocialList();

                if(singleItem.get("headphoto_src").toString().length() > 0) {
                    insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
                }
                else {
                    insideSocialItem.setHeadphotosrc("");
                }

                String nameString = TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString());

                //當現在名字和名字一樣的話直接放，不一樣的話兩者都顯示
                String nowNameString =  TalmeraHelper.checkName(this, singleItem.get("now_name_last").toString(),singleItem.get("now_name_first").toString());
                if(nameString.equals(nowNameString))
                {
                    insideSocialItem.setIntroduction(nowNameString);
                }
                else
                {
                    //自我介紹
                    insideSocialItem.setIntroduction(nowNameString + " (" + nameString + ")");
                }

                insideSocialItem.setName(nameString);

                insideSocialItem.setFromIntroduce("");

                EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                String searchText = searchEditText.getText().toString().trim();

                String fromAskcodeString = "";

                if(singleItem.get("askcode_id") != null)
                {
                    fromAskcodeString = singleItem.get("askcode_id").toString();
                }

                String fromTypeString = singleItem.get("from_type").toString();

                if(fromAskcodeString.equals(searchText) && fromAskcodeString.length() > 0)
                {
                    insideSocialItem.setFromIntroduce( getString(R.string.Notice_Friend_from_code,fromAskcodeString) );
                }
                else if(!fromTypeString.equals("0"))
                {
                    String fromString = "";
                    String fromContentString = TalmeraHelper.checkName(this, singleItem.get("from_content_string_last").toString(), singleItem.get("from_content_string_first").toString());
                    int fromContentCount = Integer.valueOf(singleItem.get("from_content_count").toString());
                    if(fromTypeString.equals("1")){
                        fromString = getString(R.string.Notice_Friend_from_code, fromContentString);
                    }
                    else if(fromTypeString.equals("2"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_friends_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_friend_, fromContentString);
                        }
                    }
                    else if(fromTypeString.equals("3"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_tags_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_tag_, fromContentString);
                        }
                    }
                    else if(fromTypeString.equals("4"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_locations_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_location_, fromContentString);
                        }
                    }
                    else if(fromTypeString.equals("5"))
                    {
                        if(fromContentCount > 1)
                        {
                            fromString = getString(R.string.Notice_Friend_from_contacts_, fromContentString, fromContentCount - 1);
                        }
                        else
                        {
                            fromString = getString(R.string.Notice_Friend_from_contact_, fromContentString);
                        }
                    }

                    insideSocialItem.setFromIntroduce(fromString);
                }

                insideSocialItem.setIsfix(true);

                // Same rule for this section: the id indexes socialOtherAskSearchArrayList, which
                // agreeFriend reads back by position.
                insideSocialItem.setId(i);

                // Received requests also use friendask_user_id, the value agreeFriend sends as the
                // object.
                insideSocialItem.setUserId(Integer.valueOf(singleItem.get("friendask_user_id").toString()));
                insideSocialItem.setKind(2);

                singleLists.add(insideSocialItem);
            }

            Collections.sort(singleLists);

            for(int i = 0; i < singleLists.size(); i++)
            {
                sociallists.add(singleLists.get(i));
            }
        }

        //沒有邀請
        if(isNoList)
        {
            // Reached only when all three buckets are empty, so the list never ends up with no
            // rows after this method.
            SocialList SocialItem = new SocialList();
            SocialItem.setKind(9);
            SocialItem.setName(getString(R.string.Notice_Oops__All_object_friends_invite));
            sociallists.add(SocialItem);
        }

        // One notify covers all rows added in this method.
        socialAddFriendAdapter.notifyDataSetChanged();
    }

    //搜尋
    private void getSocialList()
    {
        // Any exception in this method, including the encoding call and the package lookup, is
        // caught below and only logged.
        try {
            if(!isInternetWorking)
            {
                // Offline, the preference is set to "false" once and the field reloaded from it,
                // so later calls skip the write.
                if(isUrlWrong.equals("true"))
                {
                    SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                    SharedPreferences.Editor PE = settings.edit();
                    PE.putString("isUrlWrong", "false");
                    PE.commit();
                    isUrlWrong = settings.getString("isUrlWrong", "true");
                }
                // No request is made while offline. The error row or retry button appears only
                // when no connection dialog is open.
                if(!isOnDiaLog){
                    checkDataForShowWrongConnectionError();
                }
            }
            else
            {
                // Online with the retry button still showing, the button is shrunk away before the
                // request goes out.
                if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE){
                    showWrongConnectionWorking();
                }

                EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
                // The trimmed text is written back so the field holds exactly what is sent.
                // ShowSectionCount compares against the same trimmed text, and the TextWatcher
                // updates the clear button.
                searchEditText.setText(searchEditText.getText().toString().trim());
                // The text is form-encoded as UTF-8 so spaces and symbols survive in the query
                // string, for example "a b" becomes "a+b".
                String searchText = URLEncoder.encode(searchEditText.getText().toString(), "UTF-8");

                SocialAddFriendActivity.getSocialListTask task = new SocialAddFriendActivity.getSocialListTask();
                // The app's versionName is sent as a_v on every list request.
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String versionName = pinfo.versionName;
                String postUrl = "https://api.friendlink.example/social/addfriendlist?user_id=" + defaultUserId + "&search_text=" + searchText + "&code=" + defaultTokenCode + "&t=0&a_v=" + versionName;
                // THREAD_POOL_EXECUTOR lets requests run in parallel, so several searches can be
                // in flight at once and whichever response arrives last sets the rows.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
            }

        } catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
    }

    /**
     * Runs on the main thread from getSocialListTask.onPostExecute with a non-null body.
     */
    public void getSocialListResult(String stringResponse)
    {
        // Any response containing "Notice" that is not a JSON list is treated as a server message and is not parsed as
        // JSON. Only the exact re-login message opens a dialog. Any other notice leaves the rows
        // and the cached array as they were.
        if(stringResponse.indexOf("Notice") > -1 && !stringResponse.trim().startsWith("["))
        {
            // The exact text must match; it opens a dialog whose button starts LoginActivity and
            // closes this screen.
            if (stringResponse.equals("Notice_Find a illegal request, please login again."))
            {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);

                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));

                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new Button.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();

                        final Intent intent = new Intent(SocialAddFriendActivity.this, LoginActivity.class);

                        SocialAddFriendActivity.this.startActivity(intent);
                        SocialAddFriendActivity.this.finish();
                    }
                });
                // The dialog is not shown on a screen that is already finishing.
                if(!isFinishing()) dialog.show();
            }
        }
        else
        {
            try {
                // The rows are cleared before parsing. If parsing throws, jsonArrayList keeps the
                // previous response and SearchSocialList below rebuilds the rows from it.
                sociallists.clear();

                JSONArray jsonArray = new JSONArray(stringResponse);

                // Only a non-empty array replaces the cache and updates the Code button; the first
                // element is the only one read for askcode.
                if(jsonArray.length() > 0) {
                    jsonArrayList = TalmeraHelper.jsonArrayToArrayList(jsonArray);
                    Map singleJsonArrayItem = new HashMap();
                    try {
                        // If the first element cannot be converted, the map stays empty and the
                        // askcode lookup below has no value to read.
                        singleJsonArrayItem = JsonHelper.toMap((JSONObject) jsonArrayList.get(0));
                    } catch (JSONException e) {

                    }

                    // The first element's askcode sets the Code button label and is kept for the
                    // Code page. A value above 0 is shown in the label, and 0 or less gives the
                    // plain label. Integer.valueOf requires an integer string here.
                    controlJsonObject.put("askcode", singleJsonArrayItem.get("askcode"));
                    if(Integer.valueOf( singleJsonArrayItem.get("askcode").toString() ) > 0)
                    {
                        final Button SocialAddFriendFromCodeButton = (Button) findViewById(R.id.SocialAddFriendFromCodeButton);
                        SocialAddFriendFromCodeButton.setText( getString(R.string.Button_Plus_Code_with_code,singleJsonArrayItem.get("askcode").toString()) );
                    }
                    else
                    {
                        final Button SocialAddFriendFromCodeButton = (Button) findViewById(R.id.SocialAddFriendFromCodeButton);
                        SocialAddFriendFromCodeButton.setText( getString(R.string.Button_Plus_Code) );
                    }
                }
                else
                {
                    //沒有結果時清掉上一次的資料
                    jsonArrayList = new ArrayList();

                    //沒有邀請
                    SocialList SocialItem = new SocialList();
                    // SearchSocialList runs next and clears sociallists again; with the cache now
                    // empty, the kind 9 row on screen comes from its isNoList branch.
                    SocialItem.setKind(9);
                    SocialItem.setName(getString(R.string.Notice_Oops__All_object_friends_invite));
                    sociallists.add(SocialItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every parsed or unparsed body that gets here ends in a full rebuild of the buckets
            // and rows.
            SearchSocialList();
        }
    }

    //邀請好友
    public void inviteFriend(int objectTag)
    {
        // objectTag is a row id, which is a position in socialNewSearchArrayList. A position
        // outside that list throws and is caught and logged at the end of this method.
        try {
            if(!isInternetWorking)
            {
                // Offline, only one connection error dialog is shown at a time; if one is already
                // open the list is just refreshed and the error row or button shown.
                if(!isOnDiaLog)
                {
                    isOnDiaLog = true;

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);

                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));

                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

                    final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new Button.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();

                            socialAddFriendAdapter.notifyDataSetChanged();
                            checkDataForShowWrongConnectionError();

                            // Cleared only when the dialog closes, so a connection error raised while
                            // the dialog is up does not open a second one.
                            isOnDiaLog = false;
                        }
                    });
                    // Dismissing by back or by touching outside does the same cleanup as pressing
                    // OK, including clearing isOnDiaLog.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            positiveButton.performClick();
                        }
                    });
                    dialog.show();
                }
                else {
                    socialAddFriendAdapter.notifyDataSetChanged();
                    checkDataForShowWrongConnectionError();
                }
            }
            else
            {
                if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE){
                    showWrongConnectionWorking();
                }

                Map singleObjectArrayItem = (Map) socialNewSearchArrayList.get(objectTag);

                // A request is sent only if the entry is still related_type "0", so a second tap
                // after the cache has moved to "2" sends nothing.
                if(singleObjectArrayItem.get("related_type").toString().equals("0"))
                {
                    inviteFriendTask task = new inviteFriendTask();
                    String postUrl = "https://api.friendlink.example/social/friendaskinvite";
                    // The form body goes in the POST; the endpoint path picks the action and
                    // object names the other user.
                    String postPar = "user_id=" + defaultUserId + "&object=" + singleObjectArrayItem.get("user_id").toString() + "&code=" + defaultTokenCode + "&t=0";
                    // The person's user id travels with the request as a string and comes back
                    // through onPostExecute to inviteFriendResult.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl, postPar, singleObjectArrayItem.get("user_id").toString());
                }
            }

        } catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
    }

    /**
     * objectTag here is the other user's id string carried through the task, not a row position.
     */
    public void inviteFriendResult(String stringResponse, String objectTag)
    {
        // Any body containing "Notice" skips the cache update and the new fetch; only the exact
        // re-login text opens a dialog.
        if(stringResponse.indexOf("Notice") > -1)
        {
            if (stringResponse.equals("Notice_Find a illegal request, please login again."))
            {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);

                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));

                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new Button.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();

                        final Intent intent = new Intent(SocialAddFriendActivity.this, LoginActivity.class);

                        SocialAddFriendActivity.this.startActivity(intent);
                        SocialAddFriendActivity.this.finish();
                    }
                });
                if(!isFinishing()) dialog.show();
            }
        }
        else
        {
            //送出邀請
            String objectUserId = objectTag;
            // Each cached item is matched on friendask_user_id, or user_id when the first is
            // absent, comparing without regard to case.
            for(int i = 0; i < jsonArrayList.size(); i++)
            {
                Map checkObjectArrayItem = new HashMap();
                try {
                    checkObjectArrayItem = JsonHelper.toMap((JSONObject) jsonArrayList.get(i));
                } catch (JSONException e) {

                }
                // An item with neither key gets an empty string, which matches only an empty
                // objectTag.
                String checkString = "";
                if(checkObjectArrayItem.get("friendask_user_id") != null)
                {
                    checkString = checkObjectArrayItem.get("friendask_user_id").toString();
                }
                else if(checkObjectArrayItem.get("user_id") != null)
                {
                    checkString = checkObjectArrayItem.get("user_id").toString();
                }

                if(objectUserId.equalsIgnoreCase(checkString))
                {
                    if(checkObjectArrayItem.get("related_type").toString().equals("0"))
                    {
                        // An invited person moves from related_type "0" to "2", which
                        // SearchSocialList puts in the sent-requests bucket.
                        checkObjectArrayItem.put("related_type","2");
                        Object o = new JSONObject();
                        try {
                            o = JsonHelper.toJSON(checkObjectArrayItem);
                        } catch (JSONException e) {
                        }
                        // The rebuilt JSONObject replaces the cached item at the same position; if
                        // conversion fails, an empty JSONObject is stored there instead.
                        jsonArrayList.set(i, o);
                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("2"))
                    {

                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("3"))
                    {

                    }
                }
            }


            // The new fetch replaces jsonArrayList when its non-empty response arrives; until then
            // the rows on screen stay as they were.
            getSocialList();
        }
    }

    //確認好友(通過)
    public void agreeFriend(int objectTag)
    {
        // objectTag is a position in socialOtherAskSearchArrayList, set as the row id in
        // ShowSectionCount's third section.
        try {
            if(!isInternetWorking)
            {
                if(!isOnDiaLog)
                {
                    isOnDiaLog = true;

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);

                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));

                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

                    final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new Button.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();

                            socialAddFriendAdapter.notifyDataSetChanged();
                            checkDataForShowWrongConnectionError();

                            isOnDiaLog = false;
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            positiveButton.performClick();
                        }
                    });
                    dialog.show();
                }
                else {
                    socialAddFriendAdapter.notifyDataSetChanged();
                    checkDataForShowWrongConnectionError();
                }
            }
            else
            {
                if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE){
                    showWrongConnectionWorking();
                }

                Map singleObjectArrayItem = (Map) socialOtherAskSearchArrayList.get(objectTag);

                // Only an entry still at related_type "3" sends the request; object is
                // friendask_user_id.
                if(singleObjectArrayItem.get("related_type").toString().equals("3"))
                {
                    agreeFriendTask task = new agreeFriendTask();
                    String postUrl = "https://api.friendlink.example/social/friendaskagree";
                    String postPar = "user_id=" + defaultUserId + "&object=" + singleObjectArrayItem.get("friendask_user_id").toString() + "&code=" + defaultTokenCode + "&t=0";
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl, postPar, singleObjectArrayItem.get("friendask_user_id").toString());
                }
            }

        } catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
    }

    /**
     * Same response handling as inviteFriendResult, but only a related_type "3" match is changed.
     */
    public void agreeFriendResult(String stringResponse, String objectTag)
    {
        if(stringResponse.indexOf("Notice") > -1)
        {
            if (stringResponse.equals("Notice_Find a illegal request, please login again."))
            {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);

                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));

                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new Button.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();

                        final Intent intent = new Intent(SocialAddFriendActivity.this, LoginActivity.class);

                        SocialAddFriendActivity.this.startActivity(intent);
                        SocialAddFriendActivity.this.finish();
                    }
                });
                if(!isFinishing()) dialog.show();
            }
        }
        else
        {
            //同意邀請
            String objectUserId = objectTag;
            for(int i = 0; i < jsonArrayList.size(); i++)
            {
                Map checkObjectArrayItem = new HashMap();
                try {
                    checkObjectArrayItem = JsonHelper.toMap((JSONObject) jsonArrayList.get(i));
                } catch (JSONException e) {

                }
                String checkString = "";
                if(checkObjectArrayItem.get("friendask_user_id") != null)
                {
                    checkString = checkObjectArrayItem.get("friendask_user_id").toString();
                }
                else if(checkObjectArrayItem.get("user_id") != null)
                {
                    checkString = checkObjectArrayItem.get("user_id").toString();
                }

                if(objectUserId.equalsIgnoreCase(checkString))
                {
                    if(checkObjectArrayItem.get("related_type").toString().equals("0"))
                    {

                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("2"))
                    {

                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("3"))
                    {
                        // An accepted request becomes related_type "1", which no bucket takes, so
                        // it has no row after the next rebuild.
                        checkObjectArrayItem.put("related_type","1");
                        Object o = new JSONObject();
                        try {
                            o = JsonHelper.toJSON(checkObjectArrayItem);
                        } catch (JSONException e) {
                        }
                        jsonArrayList.set(i, o);
                    }
                }
            }

            // The new fetch replaces jsonArrayList when its response arrives.
            getSocialList();
        }
    }

    //放棄交友
    public void retakeFriend(int objectTag)
    {
        // objectTag is a position in socialMyAskSearchArrayList, the sent-requests bucket.
        try {
            if(!isInternetWorking)
            {
                if(!isOnDiaLog)
                {
                    isOnDiaLog = true;

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);

                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));

                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));

                    final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new Button.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();

                            socialAddFriendAdapter.notifyDataSetChanged();
                            checkDataForShowWrongConnectionError();

                            isOnDiaLog = false;
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            positiveButton.performClick();
                        }
                    });
                    dialog.show();
                }
                else {
                    socialAddFriendAdapter.notifyDataSetChanged();
                    checkDataForShowWrongConnectionError();
                }
            }
            else
            {
                if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE){
                    showWrongConnectionWorking();
                }

                Map singleObjectArrayItem = (Map) socialMyAskSearchArrayList.get(objectTag);

                // Only an entry still at related_type "2" sends the withdraw request.
                if(singleObjectArrayItem.get("related_type").toString().equals("2"))
                {
                    retakeFriendTask task = new retakeFriendTask();
                    String postUrl = "https://api.friendlink.example/social/friendaskretake";
                    String postPar = "user_id=" + defaultUserId + "&object=" + singleObjectArrayItem.get("friendask_user_id").toString() + "&code=" + defaultTokenCode + "&t=0";
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl, postPar, singleObjectArrayItem.get("friendask_user_id").toString());
                }
            }

        } catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
    }

    /**
     * Same response handling as the other two result methods, applied to related_type "2" matches.
     */
    public void retakeFriendResult(String stringResponse, String objectTag)
    {
        if(stringResponse.indexOf("Notice") > -1)
        {
            if (stringResponse.equals("Notice_Find a illegal request, please login again."))
            {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);

                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));

                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));

                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new Button.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();

                        final Intent intent = new Intent(SocialAddFriendActivity.this, LoginActivity.class);

                        SocialAddFriendActivity.this.startActivity(intent);
                        SocialAddFriendActivity.this.finish();
                    }
                });
                if(!isFinishing()) dialog.show();
            }
        }
        else
        {
            //收回邀請
            String objectUserId = objectTag;
            for(int i = 0; i < jsonArrayList.size(); i++)
            {
                Map checkObjectArrayItem = new HashMap();
                try {
                    checkObjectArrayItem = JsonHelper.toMap((JSONObject) jsonArrayList.get(i));
                } catch (JSONException e) {

                }
                String checkString = "";
                if(checkObjectArrayItem.get("friendask_user_id") != null)
                {
                    checkString = checkObjectArrayItem.get("friendask_user_id").toString();
                }
                else if(checkObjectArrayItem.get("user_id") != null)
                {
                    checkString = checkObjectArrayItem.get("user_id").toString();
                }

                if(objectUserId.equalsIgnoreCase(checkString))
                {
                    if(checkObjectArrayItem.get("related_type").toString().equals("0"))
                    {

                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("2"))
                    {
                        // A withdrawn request goes back to related_type "0", which returns the
                        // person to the first section on rebuild.
                        checkObjectArrayItem.put("related_type","0");
                        Object o = new JSONObject();
                        try {
                            o = JsonHelper.toJSON(checkObjectArrayItem);
                        } catch (JSONException e) {
                        }
                        jsonArrayList.set(i, o);
                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("3"))
                    {

                    }
                }
            }

            getSocialList();
        }
    }

    //取得網路狀態
    private void checkNetworkStatus()
    {
        // Runs on every registered broadcast and is the only place isInternetWorking changes.
        boolean result;
        final ConnectivityManager connManager = (ConnectivityManager) SocialAddFriendActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Both network types are queried by the older getNetworkInfo(int) call; either result can
        // be null on a device without that network type.
        final NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        final NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // At least one of the two must be connected. Then with no mobile network, Wi-Fi must also
        // be available; with a mobile network, failing only when neither is available. For
        // example, mobile connected and available gives true at once.
        if(mobile != null && mobile.isConnected() || wifi != null && wifi.isConnected())
        {
            //取得Wifi與Mobile的網路鏈接狀態
            if(mobile == null)
            {
                if(!wifi.isAvailable())
                {
                    result = false;

                }
                else
                {
                    result = true;
                }
            }
            else if (!mobile.isAvailable() && !wifi.isAvailable())
            {
                result = false;
            }
            else{
                result = true;
            }
        }
        else
        {
            result = false;
        }

        // The preference is read fresh here, since other paths in this class may have changed it.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        isUrlWrong = settings.getString("isUrlWrong", "true");

        if(!result)
        {
            // Offline writes "false" only if it is not already "false"; online removes the key
            // only if it is not already "true", so reads fall back to the "true" default.
            if(!isUrlWrong.equals("false"))
            {
                SharedPreferences.Editor PE = settings.edit();
                PE.putString("isUrlWrong", "false");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        }
        else
        {
            if(!isUrlWrong.equals("true"))
            {
                SharedPreferences.Editor PE = settings.edit();
                PE.remove("isUrlWrong");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        }

        // Stored after the preference update, so the next getSocialList uses both new values.
        isInternetWorking = result;

        // When the network returns, a showing retry button is hidden at once, before any new
        // fetch.
        if (isInternetWorking == true)
        {
            if(wrongConnectionErrorButton != null && wrongConnectionErrorButton.getVisibility() == View.VISIBLE){
                showWrongConnectionWorking();
            }

            Log.e("checkNetworkStatus", "連線");
        }
        else
        {
            Log.e("checkNetworkStatus", "網路連線錯誤");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Kinds 0, 7, 8 and 9 are the header, error, loading and empty-notice rows built in this
        // class, so tapping them does nothing.
        if(sociallists.get(position).kind != 0
                && sociallists.get(position).kind != 8
                && sociallists.get(position).kind != 7
                && sociallists.get(position).kind != 9)
        {
            // name, userid and headphotosrc are passed as strings; String.valueOf turns a null
            // field into "null".
            final Intent intent = new Intent(this, UserActivity.class);
            intent.putExtra("UserText",String.valueOf(sociallists.get(position).name));
            intent.putExtra("UserId",String.valueOf(sociallists.get(position).userid));
            intent.putExtra("UserHeadphoto",String.valueOf(sociallists.get(position).headphotosrc));
            startActivity(intent);
        }
    }

    class internetStateMonitorReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            // Every broadcast action goes to the same check; the action in the intent is not
            // looked at.
            checkNetworkStatus();
        }
    }

    /**
     * Shows the floating retry button with the refresh icon on its right.
     */
    private void showWrongConnectionError(){
        // A button found before only needs showing and enabling again; its click listener is still
        // attached.
        if(wrongConnectionErrorButton != null)
        {
            wrongConnectionErrorButton.setVisibility(View.VISIBLE);
            wrongConnectionErrorButton.setEnabled(true);
            final Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
            wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
        }
        else
        {
            // After the hide animation sets the field to null, the view is looked up again and a
            // new listener attached.
            wrongConnectionErrorButton = (Button) findViewById(R.id.wrongConnectionErrorButton);
            wrongConnectionErrorButton.setVisibility(View.VISIBLE);
            final Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
            wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);

            wrongConnectionErrorButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showWrongConnectionConnecting();
                }
            });
        }

        // The label is reset to the error text each time, since the connecting and working states
        // change it.
        wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));

        final RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams) wrongConnectionErrorButton.getLayoutParams();

        int marginBottom = 60;
        if(isSoftKeyboard)
        {
            marginBottom = 10;
        }

        // The bottom margin is given in dp and turned into pixels by TalmeraHelper.dipToPx.
        paramswrongConnectionErrorButton.setMargins(0, 0, 0, TalmeraHelper.dipToPx(this, marginBottom) );
        wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
    }

    /**
     * Called only from the retry button's click listener, so wrongConnectionErrorButton is set
     * here.
     */
    private void showWrongConnectionConnecting(){
        wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
        wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
        wrongConnectionErrorButton.setEnabled(false);

        // The fetch is posted rather than called, so it runs after the current click handling
        // returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run()
            {
                getSocialList();

            }
        });
    }


    /**
     * Callers check that the button is set and visible. The text check keeps a second call from
     * restarting the animation while it runs.
     */
    private void showWrongConnectionWorking(){
        if(!wrongConnectionErrorButton.getText().equals(getString(R.string.Title_Is_working)))
        {
            wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
            wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
            wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);

            // Scales width from 1 to 0 around the horizontal centre and bottom edge while height
            // stays 1, so the button shrinks sideways to nothing in 500 ms.
            Animation am = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);

            am.setDuration(500);
            am.setRepeatCount(0);
            // With fill-after off the view returns to full size when the animation ends, so the
            // end listener hides it.
            am.setFillAfter(false);

            am.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
                    // Nulling the field marks the button as hidden for every later null check in
                    // this class.
                    wrongConnectionErrorButton = null;

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });

            wrongConnectionErrorButton.setAnimation(am);
            am.startNow();
        }
    }

    /**
     * Picks the error display by what the first row is. Real data gets the floating button and a
     * timed retry; a loading, error or empty row, or no row at all, gets a single kind 7 error row
     * instead.
     */
    private void checkDataForShowWrongConnectionError() {

        boolean isShowWrongConnection = false;

        if (sociallists.size() > 0) {

            //已有資料時顯示錯誤按鈕並定時重試，否則改顯示錯誤列
            if (sociallists.get(0).getKind() != 7
                    && sociallists.get(0).getKind() != 8
                    && sociallists.get(0).getKind() != 9){

                showWrongConnectionError();

                // Removing first keeps at most one retry pending, however many failures arrive in
                // a row.
                retryHandler.removeCallbacks(retryRunnable);
                // Paused screens skip the retry; onPause has also removed any retry already
                // pending.
                if (!isOnPause) {
                    retryHandler.postDelayed(retryRunnable, 5000);
                }

                isShowWrongConnection = true;
            }
        }

        if(!isShowWrongConnection){
            if (sociallists.size() > 0){
                // Only the first row is removed, which is the status row by the test above. For
                // example, a list holding just the loading row becomes one error row.
                sociallists.remove(0);
            }

            SocialList SocialItem = new SocialList();
            SocialItem.setKind(7);
            SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
            sociallists.add(SocialItem);

            socialAddFriendAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Removing the key makes isUrlWrong read back as "true". Then row 0 is replaced by a loading
     * row and a fetch is posted.
     */
    public void socialTryAgainNetButton(){

        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        isUrlWrong = settings.getString("isUrlWrong", "true");

        SharedPreferences.Editor PE = settings.edit();
        PE.remove("isUrlWrong");
        PE.commit();
        isUrlWrong = settings.getString("isUrlWrong", "true");

        SocialList SocialItem = new SocialList();
        SocialItem.setKind(8);
        SocialItem.setName(getString(R.string.Title_Loading));

        // remove(0) expects at least one row, which the status rows of this class provide.
        sociallists.remove(0);
        sociallists.add(SocialItem);

        socialAddFriendAdapter.notifyDataSetChanged();

        // Posting lets the loading row be drawn before the fetch starts.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run()
            {
                getSocialList();
            }
        });

    }

    /**
     * index is an adapter position. Subtracting the first visible position gives the child index;
     * a row off screen has no child, so nothing changes.
     */
    private void updateViewButtonEnabled(int index, int ButtonId, boolean state){
        View v = socialListView.getChildAt(index - socialListView.getFirstVisiblePosition());
        if (v != null) {
            final Button enabledButton = (Button) v.findViewById(ButtonId);
            if(enabledButton != null){
                enabledButton.setEnabled(state);
            }
        }
    }

    /**
     * Makes a fresh row view for each adapter position, with no view to reuse, and sums their
     * measured heights.
     */
    private int getTotalHeightofListView(ListView listView) {

        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);

            // On API 19 and up each view is measured with no size limit. Below that no measure
            // call is made, so the sum uses whatever measured height each new view already has.
            if (Build.VERSION.SDK_INT >= 19) {
                mView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }

            totalHeight += mView.getMeasuredHeight();
        }

        return totalHeight;
    }

    /**
     * Returns true as soon as the running sum of row heights is greater than overHeight, stopping
     * early. For example, rows of 50, 50 and 50 with overHeight 120 return true after the third
     * row, at 150.
     */
    private boolean isCheckTotalHeightBiggerOverHeightOfListView(ListView listView , int overHeight){
        boolean isSmallerOverHeight = false;

        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);

            if (Build.VERSION.SDK_INT >= 19) {
                mView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }

            totalHeight += mView.getMeasuredHeight();

            if(totalHeight > overHeight){
                isSmallerOverHeight = true;
                break;
            }
        }
        return isSmallerOverHeight;
    }

    /**
     * Reads the status bar height through reflection on com.android.internal.R$dimen; any
     * exception leaves the 38 set here.
     */
    private int getStatusBarHeight() {
        int sbar = 38;//默认为38
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // The reflected field holds a resource id, and getDimensionPixelSize turns it into
            // pixels for this device.
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * Fetches the list with a GET and hands the body, or null on any IOException, to onPostExecute
     * on the main thread.
     */
    public class getSocialListTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... urls)
        {
            String aString = null;

            try
            {
                URL aURL = new URL(urls[0]);

                // The default hostname verifier for every HttpsURLConnection in the process is set
                // on each request.
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                //在這裡開啟網址，以查看網站的Http內容
                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
                aHttpURLConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
                // Both timeouts are 200000 ms, that is 200 seconds.
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);

                //在這裡接收文件流
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                // The body is read one byte at a time into a buffer that starts at 50 bytes and
                // grows as needed.
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);

                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                int current;
                while((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte) current);
                }

                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                aString = new String(aByteArrayBuffer.toByteArray());
            }
            catch(IOException e)
            {
                // Any IOException, including the one getInputStream throws for an HTTP status of
                // 400 or above, leaves aString null.
                Log.d("TAG", e.toString());
            }
            return aString;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A null body marks the failure path: the preference is set to "false" and, with no
            // connection dialog open, the error row or retry button is shown.
            if(result != null)
            {
                getSocialListResult(result);
            }
            else
            {
                if(isUrlWrong.equals("true"))
                {
                    SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                    SharedPreferences.Editor PE = settings.edit();
                    PE.putString("isUrlWrong", "false");
                    PE.commit();
                    isUrlWrong = settings.getString("isUrlWrong", "true");
                }
                if(!isOnDiaLog){
                    checkDataForShowWrongConnectionError();
                }
            }
        }
    }

    /**
     * Sends a form-encoded POST. The result list always has the body at index 0, null on
     * IOException, and the user id from urls[2] at index 1.
     */
    public class retakeFriendTask extends AsyncTask<String, Void, List<String>>
    {
        @Override
        protected List<String> doInBackground(String... urls)
        {
            String aString = null;

            List<String> aresultList = new ArrayList<String>();
            try
            {
                URL aURL = new URL(urls[0]);

                String content = urls[1];

                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                //在這裡開啟網址，以查看網站的Http內容
                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
                aHttpURLConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);

                // Output is enabled before connect so the form body can be written; redirects are
                // followed and caching is off.
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);
                aHttpURLConnection.setInstanceFollowRedirects(true);
                aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // connect opens the link before the body is written; the response is read only
                // after the output stream is closed.
                aHttpURLConnection.connect();

                DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
                // writeBytes writes only the low byte of each character, so the body is sent as is
                // with no charset encoding.
                out.writeBytes(content);
                out.flush();
                out.close();

                //在這裡接收文件流
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);

                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                int current;
                while((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte) current);
                }

                aString = new String(aByteArrayBuffer.toByteArray());

            }
            catch(IOException e)
            {
                Log.d("TAG", e.toString());
            }
            // Both entries are added even on failure, so onPostExecute can always read index 0 and
            // index 1.
            aresultList.add(0, aString);
            aresultList.add(1, urls[2]);
            return aresultList;
        }

        @Override
        protected void onPostExecute(List<String> resultList)
        {
            String result = resultList.get(0);
            String objectTag = resultList.get(1);
            // A body of any content goes to retakeFriendResult; null opens the connection error
            // dialog unless one is already open.
            if(result != null)
            {
                retakeFriendResult(result, objectTag);
            }
            else
            {
                if(!isOnDiaLog)
                {
                    isOnDiaLog = true;

                    final Dialog dialog = new Dialog(SocialAddFriendActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);

                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText( SocialAddFriendActivity.this.getString(R.string.Title_Error));

                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(SocialAddFriendActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));

                    final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(SocialAddFriendActivity.this.getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new Button.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();

                            socialAddFriendAdapter.notifyDataSetChanged();

                            checkDataForShowWrongConnectionError();

                            isOnDiaLog = false;
                        }
                    });
                    // Cancelling runs the OK handler, so isOnDiaLog is cleared on every way of
                    // closing the dialog.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            positiveButton.performClick();
                        }
                    });
                    // isOnDiaLog was already set above, so on a finishing screen the dialog is not
                    // shown but the flag stays set.
                    if(!isFinishing()) dialog.show();
                } else {
                    socialAddFriendAdapter.notifyDataSetChanged();
                    checkDataForShowWrongConnectionError();
                }
            }
        }
    }

    /**
     * Same request and result shape as retakeFriendTask, sending the result to agreeFriendResult.
     */
    public class agreeFriendTask extends AsyncTask<String, Void, List<String>>
    {
        @Override
        protected List<String> doInBackground(String... urls)
        {
            String aString = null;

            List<String> aresultList = new ArrayList<String>();
            try
            {
                URL aURL = new URL(urls[0]);

                String content = urls[1];

                // The process-wide hostname verifier is set here too, on each accept request.
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                //在這裡開啟網址，以查看網站的Http內容
                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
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

                //在這裡接收文件流
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);

                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                int current;
                while((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte) current);
                }

                aString = new String(aByteArrayBuffer.toByteArray());

            }
            catch(IOException e)
            {
                Log.d("TAG", e.toString());
            }
            // Index 0 holds the body or null, and index 1 carries friendask_user_id back to
            // agreeFriendResult.
            aresultList.add(0, aString);
            aresultList.add(1, urls[2]);
            return aresultList;
        }

        @Override
        protected void onPostExecute(List<String> resultList)
        {
            String result = resultList.get(0);
            String objectTag = resultList.get(1);
            // A null body takes the same dialog path as the other POST tasks.
            if(result != null)
            {
                agreeFriendResult(result, objectTag);
            }
            else
            {
                if(!isOnDiaLog)
                {
                    isOnDiaLog = true;

                    final Dialog dialog = new Dialog(SocialAddFriendActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);

                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText( SocialAddFriendActivity.this.getString(R.string.Title_Error));

                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText( SocialAddFriendActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));

                    final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(SocialAddFriendActivity.this.getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new Button.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();

                            socialAddFriendAdapter.notifyDataSetChanged();

                            checkDataForShowWrongConnectionError();

                            isOnDiaLog = false;
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            positiveButton.performClick();
                        }
                    });
                    if(!isFinishing()) dialog.show();
                } else {
                    socialAddFriendAdapter.notifyDataSetChanged();
                    checkDataForShowWrongConnectionError();
                }
            }
        }
    }

    /**
     * Same request and result shape again, carrying the invited person's user_id and sending the
     * result to inviteFriendResult.
     */
    public class inviteFriendTask extends AsyncTask<String, Void, List<String>>
    {
        @Override
        protected List<String> doInBackground(String... urls)
        {
            String aString = null;

            List<String> aresultList = new ArrayList<String>();
            try
            {
                URL aURL = new URL(urls[0]);

                String content = urls[1];

                // The process-wide hostname verifier is set here too, on each invite request.
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                //在這裡開啟網址，以查看網站的Http內容
                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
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

                //在這裡接收文件流
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);

                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                int current;
                while((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte) current);
                }

                aString = new String(aByteArrayBuffer.toByteArray());

            }
            catch(IOException e)
            {
                Log.d("TAG", e.toString());
            }
            // Index 1 holds the user_id that inviteFriendResult matches against cached items.
            aresultList.add(0, aString);
            aresultList.add(1, urls[2]);
            return aresultList;
        }

        @Override
        protected void onPostExecute(List<String> resultList)
        {
            String result = resultList.get(0);
            String objectTag = resultList.get(1);
            // A non-null body of any content goes to inviteFriendResult, which checks it for
            // "Notice".
            if(result != null)
            {
                inviteFriendResult(result, objectTag);
            }
            else
            {
                if(!isOnDiaLog)
                {
                    isOnDiaLog = true;

                    final Dialog dialog = new Dialog(SocialAddFriendActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);

                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText( SocialAddFriendActivity.this.getString(R.string.Title_Error));

                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText( SocialAddFriendActivity.this.getString(R.string.Notice_Has_a_connection_error__please_try_again));

                    final Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(SocialAddFriendActivity.this.getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new Button.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();

                            socialAddFriendAdapter.notifyDataSetChanged();

                            checkDataForShowWrongConnectionError();

                            isOnDiaLog = false;
                        }
                    });
                    // As in the other tasks, back or an outside touch takes the OK path so the
                    // error display and flag reset still happen.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            positiveButton.performClick();
                        }
                    });
                    // On a finishing screen the dialog is skipped after isOnDiaLog has been set.
                    if(!isFinishing()) dialog.show();
                }
                else
                {
                    socialAddFriendAdapter.notifyDataSetChanged();
                    checkDataForShowWrongConnectionError();
                }
            }
        }
    }
}
