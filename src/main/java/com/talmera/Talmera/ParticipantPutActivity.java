/*
 * Builds a screen for choosing the audience of a post. It downloads the user's social list, checks
 * the phone's contacts against the server in batches, and shows everything as sectioned rows that
 * can be selected, filtered by search text and narrowed by statuses. Data enters through
 * getSocialList and its task and collects in jsonArrayList through getSocialListResult and
 * checkContactListResult. SearchSocialList sorts it into six per-type section lists,
 * ShowSectionCount turns those into rows, and controlSecondTableview then chooses between the
 * status overlay (getStatus) and the saved catch-list overlay (getCatchList). The Participant*
 * maps and counts are the selection state every method shares: onResume reloads them from
 * SharedPreferences and serialized files, and the action-bar button writes them back.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.talmera.Talmera.Model.CatchList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantPutActivity extends Activity {
	/**
	 * statusListView is the overlay filled by getStatus; socialListView is the main sectioned list
	 * whose rows ShowSectionCount rebuilds from sociallists.
	 */
	private ListView statusListView,socialListView;
	private Button actionbarButton;
	/**
	 * statuslists holds the overlay rows made in getStatus. sociallists holds the main list's
	 * rows; it is cleared and refilled on every rebuild and holds a single placeholder row of kind
	 * 7, 8 or 9 while loading, after an error or when nothing matches.
	 */
	private List<SocialList> statuslists,sociallists;
	/**
	 * contactlists is taken from the application object in getSocialListResult and walked in
	 * batches by checkContactList; contactsearchlists is only created here.
	 */
	private List<ContactList> contactlists,contactsearchlists;
	/**
	 * Element 0 is the header list added by getCatchList, and every later element is a
	 * List<SocialList> of the on-screen rows that make up one saved catch list, which is why the
	 * click handler casts catchlists.get(position).
	 */
	private ArrayList catchlists;
	private CatchListsListAdapter catchListsListAdapter;
	ListView catchListsListView;
	private ParticipantPutStatusListAdapter statusListAdapter;
	private ParticipantPutListAdapter participantPutListAdapter;
	/**
	 * One list per server object_type, in order 1 to 6: friends, fans, focus, beta, phone contacts
	 * and statuses. Each holds Map<String,Object> copies of jsonArrayList entries and is refilled
	 * by SearchSocialList, except the sixth, which getStatus also rebuilds.
	 */
	public ArrayList socialFirstSearchArrayList,socialSecondSearchArrayList,socialThirdSearchArrayList,socialFourthSearchArrayList,socialFifthSearchArrayList,socialSixthSearchArrayList;
	/**
	 * Sum of the user, fan, focus, beta and contact counts; group and status counts are not part
	 * of it.
	 */
	public int SelectCount;
	/**
	 * Keys join the row kind and the row id, such as "friend"+id, "fan"+id, "focus"+id or
	 * "beta"+id.
	 */
	public HashMap<String, String> SelectItem = new HashMap<String, String>();
	/**
	 * Keys are content based: "user"+userid for friends and fans, "focus"+text in original and
	 * lowercase form, "beta"+id, plus the flags "friendAll", "fanAll", "focusAll" and "betaAll",
	 * which are set when every row of that section is selected.
	 */
	public HashMap<String, String> SelectTextItem = new HashMap<String, String>();
	/**
	 * isFirst gates the rebuild of SelectTextItem in SearchSocialList. isHaveFriend is set when
	 * the server list holds any type 1 or type 2 entry; it enables the all-friends label and the
	 * automatic select-all on save.
	 */
	private Boolean isFirst = true,isHaveFriend = false;
	/**
	 * Counts mirror the sizes of the matching maps and are persisted next to them; the invite-all
	 * methods resync them from map sizes.
	 */
	public int ParticipantUserCount = 0;
    /**
     * ParticipantUserItem keys are "user"+userid with value "Y"; ParticipantUserNameItem keys are
     * userid+"user"+name, so the display name travels with the id.
     */
    public HashMap<String, String> ParticipantUserItem = new HashMap<String, String>();
    public HashMap<String, String> ParticipantUserNameItem = new HashMap<String, String>();
    /**
     * Fans share the "user"+userid key format with friends, which is why fan keys are later split
     * on "user" rather than "fan".
     */
    public int ParticipantFanCount = 0;
    public HashMap<String, String> ParticipantFanItem = new HashMap<String, String>();
    /**
     * Each focus is stored twice, as "focus"+text and its lowercase form, so lookups can ignore
     * case while the original spelling is kept.
     */
    public int ParticipantFocusCount = 0;
    public HashMap<String, String> ParticipantFocusItem = new HashMap<String, String>();
    public HashMap<String, String> ParticipantLowercaseFocusItem = new HashMap<String, String>();
    /**
     * Status keys are "status"+status_text, again with a lowercase twin.
     * ParticipantStatusCrossContentItem holds "user"+id for the users that appear in every
     * selected status and drives isMatchOrNotStatus.
     */
    public int ParticipantStatusCount = 0;
    public HashMap<String, String> ParticipantStatusItem = new HashMap<String, String>();
    public HashMap<String, String> ParticipantLowercaseStatusItem = new HashMap<String, String>();
    public HashMap<String, String> ParticipantStatusCrossContentItem = new HashMap<String, String>();
    /**
     * Group selections are only restored, saved and merged into SelectTextItem; no row in this
     * screen adds to them.
     */
    public int ParticipantGroupCount = 0;
    public HashMap<String, String> ParticipantGroupItem = new HashMap<String, String>();
    /**
     * Beta keys are "beta"+id; ParticipantBetaNameItem keys are id+"beta"+name.
     */
    public int ParticipantBetaCount = 0;
    public HashMap<String, String> ParticipantBetaItem = new HashMap<String, String>();
    public HashMap<String, String> ParticipantBetaNameItem = new HashMap<String, String>();
    /**
     * A non-zero contact count triggers the SMS notice dialog on save and the Button_Private
     * label.
     */
    public int ParticipantContactCount = 0;
    public HashMap<String, String> ParticipantContactItem = new HashMap<String, String>();
    /**
     * A non-empty isPutFeedString, taken from the intent, makes the save button open
     * FeedPutActivity instead of finishing.
     */
    private String defaultUserId,defaultTokenCode,isPutFeedString = "";
    /**
     * Filled from Gson extras in onCreate; the isTag* methods test their keys to mark rows. The
     * lowercase variants let focus and status tags match without regard to case.
     */
    private LinkedHashMap<String, String> tagUserIdArray = new LinkedHashMap<String, String>(),tagFocusArray = new LinkedHashMap<String, String>(),tagLowercaseFocusArray = new LinkedHashMap<String, String>(),tagStatusArray = new LinkedHashMap<String, String>(),tagLowercaseStatusArray = new LinkedHashMap<String, String>(),tagBetaIdArray = new LinkedHashMap<String, String>();
    /**
     * Holds JSONObjects: the server list plus synthetic focus entries and unregistered phone
     * contacts. SearchSocialList, getStatus and getSocialListResult all re-read it.
     */
    public ArrayList jsonArrayList = new ArrayList();
    /**
     * isGetSocial turns true once a server list has been parsed; SearchSocialList, getStatus and
     * getCatchList do nothing before that. isOnDiaLog, when true, suppresses the connection-error
     * display.
     */
    private boolean isGetSocial,isOnDiaLog = false;
    HashMap<String, String> contactCheckItem = new HashMap<String, String>();
    /**
     * Phones the server reported back, accumulated across all contact batches; contacts whose
     * fullphone is absent become type 5 entries.
     */
    HashMap<String, String> contactAPICheckItem = new HashMap<String, String>();
    /**
     * Looked up lazily on the first error and set to null after its hide animation, so the next
     * error finds it again and re-registers its click listener.
     */
    private Button wrongConnectionErrorButton;
    /**
     * isSocialSoftKeyboard is kept by the layout listener and keeps both overlays hidden while the
     * keyboard is up. isGetAllList becomes true after the last contact batch, which turns the
     * empty placeholder from loading into no-results.
     */
    private boolean isSocialSoftKeyboard = false,isGetAllList;
    /**
     * Written by checkNetworkStatus; getSocialList and checkContactList skip the request and show
     * the error path when it is false.
     */
    public boolean isInternetWorking = true;
    /**
     * Prevents a new delayed retry from being scheduled after onDestroy has removed the pending
     * one.
     */
    private boolean isOnDestroy = false;
    private final Handler retryHandler = new Handler();
    /**
     * Reposted every 5 seconds by checkDataForShowWrongConnectionError while the error persists
     * and the list already shows data.
     */
    private final Runnable retryRunnable = new Runnable() {
        public void run() {
            getSocialList();
        }
    };
    /**
     * Registered in onResume and unregistered in onPause, so it only runs while the screen is in
     * the foreground.
     */
    private internetStateMonitorReceiver internetStateReceiver;
    /**
     * String "true" or "false" mirroring the SharedPreferences key of the same name; a missing key
     * reads as "true".
     */
    public String isUrlWrong;
    /**
     * Batch cursors for contact checking: nowNumber is the next contact index to send, allNumber
     * the total, and checkStartNumber the first index of the batch in flight.
     */
    private int nowNumber,allNumber,checkStartNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar shows only the custom actionbar layout; its title and buttons are then
		// found through the activity's findViewById, which also searches the window decor.
		ActionBar actionBar = getActionBar(); 
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_participant_put);
		
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		actionbarTextView.setText(getString(R.string.Title_Plus_Share_list));
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionbarButton = (Button) findViewById(R.id.actionbarButton);
        actionbarButton.setVisibility(View.VISIBLE);
		// The save button persists the selection, records catch lists and then navigates.
		actionbarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When nothing is selected but friends exist, saving selects every friend and
				// every fan first; controlSecondTableview runs after each so the overlays match
				// the new selection.
				if(ParticipantUserCount == 0 && ParticipantFocusCount == 0 && ParticipantBetaCount == 0 && ParticipantContactCount == 0 && ParticipantFanCount == 0 && isHaveFriend){
					inviteAllFriends();
					controlSecondTableview(1);
					inviteAllFans();
					controlSecondTableview(4);
				}
				// Counts go to the "UserDefaultGet" preferences that onResume reads back with
				// default 0.
				SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
				SharedPreferences.Editor PE = settings.edit();
				PE.putInt("ParticipantUserCount", ParticipantUserCount);
				PE.putInt("ParticipantFanCount", ParticipantFanCount);
				PE.putInt("ParticipantFocusCount", ParticipantFocusCount);
				// The status count is only written when users or fans are selected. Otherwise the
				// stored value is left as it was, and onResume clears status state anyway when
				// both user and fan maps are empty.
				if(ParticipantUserCount > 0 || ParticipantFanCount > 0 ){
					PE.putInt("ParticipantStatusCount", ParticipantStatusCount);
				}
				PE.putInt("ParticipantGroupCount", ParticipantGroupCount);
				PE.putInt("ParticipantBetaCount", ParticipantBetaCount);
				PE.putInt("ParticipantContactCount", ParticipantContactCount);
			    // commit writes synchronously, so the values are on disk before the next screen
			    // starts.
			    PE.commit();
			    // Each map is written with Java object serialization to its own file in the
			    // app-private "data" directory under the same name onResume reads. An IOException
			    // is only logged, leaving the previous file, if any, for the next load.
			    try {  
				    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantUserItem");  
				    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
				    outputStream.writeObject(ParticipantUserItem);  
				    outputStream.flush();  
				    outputStream.close();  
			    } catch (IOException e) {  
				    e.printStackTrace();  
			    }
			    try {  
				    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantUserNameItem");  
				    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
				    outputStream.writeObject(ParticipantUserNameItem);  
				    outputStream.flush();  
				    outputStream.close();  
			    } catch (IOException e) {  
				    e.printStackTrace();  
			    }
			    try {  
				    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantFanItem");  
				    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
				    outputStream.writeObject(ParticipantFanItem);  
				    outputStream.flush();  
				    outputStream.close();  
			    } catch (IOException e) {  
				    e.printStackTrace();  
			    }
			    // Both focus files are written in one try, so a failure on the first also skips
			    // the lowercase file.
			    try {  
				    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantFocusItem");  
				    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
				    outputStream.writeObject(ParticipantFocusItem);  
				    outputStream.flush();  
				    outputStream.close();
				    File file_second = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantLowercaseFocusItem");  
				    ObjectOutputStream outputStream_second = new ObjectOutputStream(new FileOutputStream(file_second));
				    outputStream_second.writeObject(ParticipantLowercaseFocusItem);  
				    outputStream_second.flush();  
				    outputStream_second.close();
			    } catch (IOException e) {  
				    e.printStackTrace();  
			    }
				// Status files are skipped when no users or fans are selected, matching the guard
				// on the status count above.
				if(ParticipantUserCount > 0 || ParticipantFanCount > 0 ){
				    try {  
					    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantStatusItem");  
					    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
					    outputStream.writeObject(ParticipantStatusItem);  
					    outputStream.flush();  
					    outputStream.close();
					    File file_second = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantLowercaseStatusItem");  
					    ObjectOutputStream outputStream_second = new ObjectOutputStream(new FileOutputStream(file_second));
					    outputStream_second.writeObject(ParticipantLowercaseStatusItem);  
					    outputStream_second.flush();  
					    outputStream_second.close();
				    } catch (IOException e) {  
					    e.printStackTrace();  
				    }
				    try {  
					    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantStatusCrossContentItem");  
					    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
					    outputStream.writeObject(ParticipantStatusCrossContentItem);  
					    outputStream.flush();  
					    outputStream.close();
				    } catch (IOException e) {  
					    e.printStackTrace();  
				    }
			    }
			    try {  
				    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantGroupItem");  
				    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
				    outputStream.writeObject(ParticipantGroupItem);  
				    outputStream.flush();  
				    outputStream.close();  
			    } catch (IOException e) {  
				    e.printStackTrace();  
			    }
			    try {  
				    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantBetaItem");  
				    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
				    outputStream.writeObject(ParticipantBetaItem);  
				    outputStream.flush();  
				    outputStream.close();  
			    } catch (IOException e) {  
				    e.printStackTrace();  
			    }
			    try {  
				    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantBetaNameItem");  
				    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
				    outputStream.writeObject(ParticipantBetaNameItem);  
				    outputStream.flush();  
				    outputStream.close();  
			    } catch (IOException e) {  
				    e.printStackTrace();  
			    }
			    try {  
				    File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantContactItem");  
				    ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));  
				    outputStream.writeObject(ParticipantContactItem);  
				    outputStream.flush();  
				    outputStream.close();  
			    } catch (IOException e) {  
				    e.printStackTrace();  
			    }
				// Flags mark the categories still waiting to be stored as catch lists during the
				// loop below.
				boolean
				isCatchUser=false,
				isCatchFocus=false,
				isCatchBeta=false,
				isCatchFan=false;
				int
				saveCatchListsCount = 0;
				
				// Each category with more than one selection is saved as a catch list
				if(ParticipantUserCount > 1){
					isCatchUser = true;
					saveCatchListsCount ++;
				}
				if(ParticipantFocusCount > 1){
					isCatchFocus = true;
					saveCatchListsCount ++;
				}
				if(ParticipantBetaCount > 1){
					isCatchBeta = true;
					saveCatchListsCount ++;
				}
				if(ParticipantFanCount > 1){
					isCatchFan = true;
					saveCatchListsCount ++;
				}
				// Quoted forms such as "'7','9'" go to the CatchList query helper; plain forms
				// such as "7,9" are split to create one row per member.
				String
				selectObjectCategory,
				selectObjectInsertCategory,
				selectObjectAtInArray,
				selectObjectInsertArray,
				selectObjectCount,
				selectObjectHaveCount;
				if(saveCatchListsCount>0){
					// Each pass handles the highest-priority category still flagged, in the order
					// user, focus, beta, fan, and clears its flag at the end, so
					// saveCatchListsCount passes cover each flagged category once. Example: 3
					// users, 1 focus and 2 fans give a count of 2; pass one saves the users and
					// pass two the fans.
					for(int i=0;i<saveCatchListsCount;++i){
						// These defaults are overwritten by whichever branch runs; if none runs,
						// isCatchlistsDo stays false and nothing is saved.
						selectObjectCategory = "'user'";
						selectObjectInsertCategory = "user";
						selectObjectAtInArray = "'1','2'";
						selectObjectInsertArray = "1,2";
						selectObjectCount = "1";
						selectObjectHaveCount = "2";
						int 
						catchListsLatestObjectId = 0;
						boolean
						isCatchlistsDo = false;
						if(ParticipantUserCount > 0 && isCatchUser){
							selectObjectCategory = "'user'";
							selectObjectInsertCategory = "user";
							selectObjectAtInArray = "";
							selectObjectInsertArray = "";
							Set<String> ParticipantUserItemkey = ParticipantUserItem.keySet();
							for(String NowidKey : ParticipantUserItemkey){ 
								// "user42".split("user") gives ["", "42"], so index 1 is the id.
								// Three users 7, 9 and 12 produce "'7','9','12'" and "7,9,12", in
								// the map's iteration order.
								String[] separatedID = NowidKey.split("user"); 
								selectObjectAtInArray = selectObjectAtInArray +","+"'"+separatedID[1]+"'";
								selectObjectInsertArray = selectObjectInsertArray +","+separatedID[1];
							}
							// Every id was prefixed with a comma, so the first character is always
							// a surplus comma to strip.
							if (selectObjectAtInArray.length() > 0 && selectObjectAtInArray.charAt(0)==',') {
								selectObjectAtInArray = selectObjectAtInArray.substring(1, selectObjectAtInArray.length());
							}
							if (selectObjectInsertArray.length() > 0 && selectObjectInsertArray.charAt(0)==',') {
								selectObjectInsertArray = selectObjectInsertArray.substring(1, selectObjectInsertArray.length());
							}
							// With 3 users this passes count "2" and have-count "3" to the lookup
							// below.
							selectObjectCount = String.valueOf(ParticipantUserCount-1);
							selectObjectHaveCount = String.valueOf(ParticipantUserCount);
							isCatchlistsDo = true;
						}
						// The !isCatchUser test makes focus wait until an earlier pass has handled
						// the users.
						if(ParticipantFocusCount > 0 && isCatchFocus && !isCatchUser){
							selectObjectCategory = "'focus'";
							selectObjectInsertCategory = "focus";
							selectObjectAtInArray = "";
							selectObjectInsertArray = "";
							Set<String> ParticipantFocusItemkey = ParticipantFocusItem.keySet();
							for(String NowidKey : ParticipantFocusItemkey){ 
								String[] separatedID = NowidKey.split( "focus"); 
								selectObjectAtInArray = selectObjectAtInArray +","+"'"+separatedID[1]+"'";
								selectObjectInsertArray = selectObjectInsertArray +","+separatedID[1];
							}
							if (selectObjectAtInArray.length() > 0 && selectObjectAtInArray.charAt(0)==',') {
								selectObjectAtInArray = selectObjectAtInArray.substring(1, selectObjectAtInArray.length());
							}
							if (selectObjectInsertArray.length() > 0 && selectObjectInsertArray.charAt(0)==',') {
								selectObjectInsertArray = selectObjectInsertArray.substring(1, selectObjectInsertArray.length());
							}
							selectObjectCount = String.valueOf(ParticipantFocusCount-1);
							selectObjectHaveCount = String.valueOf(ParticipantFocusCount);
							isCatchlistsDo = true;
						}
						// Beta waits for both user and focus passes to finish.
						if(ParticipantBetaCount > 0 && isCatchBeta && !isCatchFocus && !isCatchUser){
							selectObjectCategory = "'beta'";
							selectObjectInsertCategory = "beta";
							selectObjectAtInArray = "";
							selectObjectInsertArray = "";
							Set<String> ParticipantBetaItemkey = ParticipantBetaItem.keySet();
							for(String NowidKey : ParticipantBetaItemkey){ 
								String[] separatedID = NowidKey.split( "beta"); 
								selectObjectAtInArray = selectObjectAtInArray +","+"'"+separatedID[1]+"'";
								selectObjectInsertArray = selectObjectInsertArray +","+separatedID[1];
							}
							if (selectObjectAtInArray.length() > 0 && selectObjectAtInArray.charAt(0)==',') {
								selectObjectAtInArray = selectObjectAtInArray.substring(1, selectObjectAtInArray.length());
							}
							if (selectObjectInsertArray.length() > 0 && selectObjectInsertArray.charAt(0)==',') {
								selectObjectInsertArray = selectObjectInsertArray.substring(1, selectObjectInsertArray.length());
							}
							selectObjectCount = String.valueOf(ParticipantBetaCount-1);
							selectObjectHaveCount = String.valueOf(ParticipantBetaCount);
							isCatchlistsDo = true;
						}
						// Fan keys use the "user" prefix, so the split below is on "user".
						if(ParticipantFanCount > 0 && isCatchFan && !isCatchBeta && !isCatchFocus && !isCatchUser){
							selectObjectCategory = "'fan'";
							selectObjectInsertCategory = "fan";
							selectObjectAtInArray = "";
							selectObjectInsertArray = "";
							Set<String> ParticipantFanItemkey = ParticipantFanItem.keySet();
							for(String NowidKey : ParticipantFanItemkey){ 
								String[] separatedID = NowidKey.split( "user"); 
								selectObjectAtInArray = selectObjectAtInArray +","+"'"+separatedID[1]+"'";
								selectObjectInsertArray = selectObjectInsertArray +","+separatedID[1];
							}
							if (selectObjectAtInArray.length() > 0 && selectObjectAtInArray.charAt(0)==',') {
								selectObjectAtInArray = selectObjectAtInArray.substring(1, selectObjectAtInArray.length());
							}
							if (selectObjectInsertArray.length() > 0 && selectObjectInsertArray.charAt(0)==',') {
								selectObjectInsertArray = selectObjectInsertArray.substring(1, selectObjectInsertArray.length());
							}
							selectObjectCount = String.valueOf(ParticipantFanCount-1);
							selectObjectHaveCount = String.valueOf(ParticipantFanCount);
							isCatchlistsDo = true;
						}
						if(isCatchlistsDo){
							// The newest saved list by object_id gives the base id; the new list
							// gets base+1, or 1 when the table is empty.
							CatchList activeAndroidQueryCatchList = new Select().from(CatchList.class).orderBy("object_id DESC").executeSingle();
							if(activeAndroidQueryCatchList != null){
								catchListsLatestObjectId = activeAndroidQueryCatchList.object_id;
							}
							long
							nowUnixTime = System.currentTimeMillis() / 1000L;
							boolean
							isCatchListsNotExist = CatchList.checkCatchListsAlready(selectObjectCategory,selectObjectAtInArray,selectObjectCount,selectObjectHaveCount);
							if(isCatchListsNotExist){
								// Every member row shares one object_id, which groups them;
								// getCatchList later deletes a stale list by that same id.
								catchListsLatestObjectId = catchListsLatestObjectId +1;
								// One CatchList row per member, with category_text holding the
								// user id, focus text or beta id.
								String[] object_idarray = selectObjectInsertArray.split(",");
								for(int k=0;k<object_idarray.length;k++){
									CatchList activeAndroidSaveCatchList = new CatchList();
									activeAndroidSaveCatchList.category = selectObjectInsertCategory;
									activeAndroidSaveCatchList.category_text = object_idarray[k].toString();
									activeAndroidSaveCatchList.created_at = nowUnixTime;
									activeAndroidSaveCatchList.updated_at = nowUnixTime;
									activeAndroidSaveCatchList.object_id = catchListsLatestObjectId;
									activeAndroidSaveCatchList.save();
								}
							}
							// Clearing the handled category's flag lets the next pass select the
							// next category in priority order.
							if(selectObjectInsertCategory.equals("user")){
								isCatchUser = false;
							}else if(selectObjectInsertCategory.equals("focus")){
								isCatchFocus = false;
							}else if(selectObjectInsertCategory.equals("beta")){
								isCatchBeta = false;
							}else if(selectObjectInsertCategory.equals("fan")){
								isCatchFan = false;
							}
						}
					}
				}
			    
				// With phone contacts selected, a notice dialog is shown and navigation waits for
				// its OK button; otherwise navigation happens at once.
				if(ParticipantContactCount > 0){
			    	final Dialog dialog = new Dialog(ParticipantPutActivity.this);
			    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	dialog.setContentView(R.layout.dialog_custom);
			    	
			    	TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
			    	titleTextView.setText(getString(R.string.Title_Tip));
			    	
			    	TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
			    	messageTextView.setText(getString(R.string.Notice_Use_SMS_to_send_message_will_can_t_be_automatically_destroyed__can_t_be_fully_encrypted));
			    	
			    	Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
			    	positiveButton.setText(getString(R.string.Button_OK));
			    	positiveButton.setOnClickListener(new OnClickListener() {
			    		@Override
				    	public void onClick(View v) {
			    			dialog.dismiss();
			    			// The same choice as the no-dialog branch: open FeedPutActivity when
			    			// isPutFeedString was passed in, else close this screen.
			    			if (isPutFeedString.length() > 0) {
								Intent intent = new Intent(ParticipantPutActivity.this, FeedPutActivity.class);
								startActivity(intent);
							}else{
								finish();
							}
				    	}
			    	});
			    	dialog.show();
				}else{
					if (isPutFeedString.length() > 0) {
						Intent intent = new Intent(ParticipantPutActivity.this, FeedPutActivity.class);
						startActivity(intent);
					}else{
						finish();
					}
				}
			}
		});
		
		final View activityRootView = findViewById(R.id.participantPutRootViewLinearLayout);
	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
	    	@Override
	        public void onGlobalLayout() {
	            // The root view's height minus this layout's height grows when the soft keyboard
	            // shrinks the layout.
	            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
	            // A large height difference means the soft keyboard is shown
	            if (heightDiff > TalmeraHelper.dipToPx(ParticipantPutActivity.this, 73)) {
	            	// While the keyboard is up both overlays are hidden; getStatus and
	            	// getCatchList also check this flag before showing them. The lists touched
	            	// here are assigned further down in onCreate, before the first layout pass
	            	// calls this.
	            	isSocialSoftKeyboard = true;
	    			if(catchListsListView.getVisibility() == View.VISIBLE){
	    				catchListsListView.setVisibility(View.GONE);
	    			}
		            if(statusListView.getVisibility() == View.VISIBLE){
		            	statusListView.setVisibility(View.GONE);
					}
	            } else {
	            	// Runs once when the keyboard closes, letting controlSecondTableview bring
	            	// back whichever overlay applies.
	            	if(isSocialSoftKeyboard){
		            	controlSecondTableview(0);
		            	isSocialSoftKeyboard = false;
	            	}
	            }
	        }
	    });
	    
		Intent intent = getIntent();			
		// The extra is optional; without it isPutFeedString stays "" and saving finishes the
		// activity.
		if( intent.getStringExtra( "isPutFeedString" ) != null ){
			isPutFeedString = intent.getStringExtra( "isPutFeedString" );
		}
		Gson gson = new Gson();
		// Each tag extra is a JSON object decoded into LinkedHashMap<String,String>; Gson returns
		// null for a null string, so an absent extra leaves that map null.
		Type type = new TypeToken<LinkedHashMap<String, String>>() {}.getType();
		String tagUserIdArrayGsonListString = intent.getStringExtra( "tagUserIdArrayGsonList" );
		tagUserIdArray = gson.fromJson(tagUserIdArrayGsonListString, type);
		String tagFocusArrayGsonListString = intent.getStringExtra( "tagFocusArrayGsonList" );
		tagFocusArray = gson.fromJson(tagFocusArrayGsonListString, type);
		String tagLowercaseFocusArrayGsonListString = intent.getStringExtra( "tagLowercaseFocusArrayGsonList" );
		tagLowercaseFocusArray = gson.fromJson(tagLowercaseFocusArrayGsonListString, type);
		String tagStatusArrayGsonListString = intent.getStringExtra( "tagStatusArrayGsonList" );
		tagStatusArray = gson.fromJson(tagStatusArrayGsonListString, type);
		String tagLowercaseStatusArrayGsonListString = intent.getStringExtra( "tagLowercaseStatusArrayGsonList" );
		tagLowercaseStatusArray = gson.fromJson(tagLowercaseStatusArrayGsonListString, type);
		String tagBetaIdArrayGsonListString = intent.getStringExtra( "tagBetaIdArrayGsonList" );
		tagBetaIdArray = gson.fromJson(tagBetaIdArrayGsonListString, type);
		
  		catchlists = new ArrayList();
			catchListsListView = (ListView)findViewById(R.id.catchListsListView);
			catchListsListAdapter = new CatchListsListAdapter(this, catchlists);
			catchListsListView.setAdapter(catchListsListAdapter);
			catchListsListView.setOnItemClickListener( new OnItemClickListener() {
				@Override
				public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Position 0 is the header row, which carries no members.
					if( arg2 != 0 ){
						SocialList SocialItem;
						List<SocialList> singleCatchLists = new ArrayList();
						singleCatchLists = (List<SocialList>) catchlists.get( arg2 );
						for(int k = 0;k < singleCatchLists.size();++k) {
							SocialItem = singleCatchLists.get(k);
							// Kinds follow ShowSectionCount: 3 friend, 4 focus, 5 fan, 6 beta.
							// Each case skips a member that is already selected, so counts are not
							// incremented twice.
							switch ( SocialItem.kind ) {
								case 3:
									if(ParticipantUserItem.containsKey( "user"+SocialItem.userid )) break;
								    SelectItem.put( "friend"+SocialItem.id, "Y" );
									SelectTextItem.put( "user"+SocialItem.userid, "Y" );
								    ParticipantUserItem.put( "user"+SocialItem.userid, "Y" );
								    ParticipantUserNameItem.put(SocialItem.userid+"user"+SocialItem.name, "Y");
								    ++SelectCount;
								    ++ParticipantUserCount;
									break;
								case 4:
									if(ParticipantFocusItem.containsKey( "focus"+SocialItem.name )) break;
									SelectItem.put( "focus"+SocialItem.id, "Y" );
									SelectTextItem.put( "focus"+SocialItem.name, "Y" );
									SelectTextItem.put( ("focus"+SocialItem.name).toLowerCase(), "Y" );
								    ParticipantFocusItem.put( "focus"+SocialItem.name, "Y" );
								    ParticipantLowercaseFocusItem.put( ("focus"+SocialItem.name).toLowerCase(), "Y" );
									++SelectCount;
									++ParticipantFocusCount;
									break;
								case 5:
									if(ParticipantFanItem.containsKey( "user"+SocialItem.userid )) break;
									SelectItem.put("fan"+SocialItem.id, "Y" );
									SelectTextItem.put( "user"+SocialItem.userid, "Y" );
								    ParticipantFanItem.put( "user"+SocialItem.userid, "Y" );
								    ++SelectCount;
								    ++ParticipantFanCount;
									break;
								case 6:
									if(ParticipantBetaItem.containsKey( "beta"+SocialItem.id )) break;
									SelectItem.put("beta"+SocialItem.id, "Y" );
									SelectTextItem.put( "beta"+SocialItem.id, "Y" );
								    ParticipantBetaItem.put( "beta"+SocialItem.id, "Y" );
								    ParticipantBetaNameItem.put(SocialItem.id+"beta"+SocialItem.name, "Y");
								    ++SelectCount;
								    ++ParticipantBetaCount;
									break;
							}
						}
						// invalidateOptionsMenu re-runs onCreateOptionsMenu, which relabels the
						// action-bar button with the new count.
						invalidateOptionsMenu();
						participantPutListAdapter.notifyDataSetChanged();
						// Posted so the overlay check runs after the list has processed the data
						// change.
						socialListView.post(new Runnable() {
					    	@Override
					        public void run() {
						    	controlSecondTableview(0);
					        }
						});
					}
				}
			});
			
  		statuslists = new ArrayList();
	  		statusListView = (ListView)findViewById(R.id.statusListView);
	  		// A placeholder adapter; getStatus replaces it with a new one on every call.
	  		statusListAdapter = new ParticipantPutStatusListAdapter(this, statuslists);
	  		statusListView.setAdapter(statusListAdapter);
	  		statusListView.setOnItemClickListener( new OnItemClickListener() {
	  		@Override
	  			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){

	  			}
	  		});
	  		
  		final ImageButton cancelSearchImageButton = (ImageButton)findViewById(R.id.cancelSearchImageButton);
			final EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
			ImageButton searchImageButton = (ImageButton)findViewById(R.id.searchImageButton);
			searchImageButton.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View v) {
					// The button acts as a toggle: if the field has focus it ends the search and
					// runs it, otherwise it opens the keyboard on the field.
					if (searchEditText.isFocused()){
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						
						if (imm.isAcceptingText()){
							EditText searchEditText = (EditText)findViewById(R.id.searchEditText);

							imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
						}							
						searchEditText.clearFocus();
						// The cancel icon is shown only while there is text to clear.
						if (searchEditText.length() == 0){
							cancelSearchImageButton.setVisibility(View.INVISIBLE);
						}else{
							cancelSearchImageButton.setVisibility(View.VISIBLE);
						}
						SearchSocialList();
					}
					else{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						if (!imm.isAcceptingText()){
							// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						}
						searchEditText.requestFocus();
					}
				}
		  	});
			cancelSearchImageButton.setOnClickListener(new OnClickListener() {
				@Override
					public void onClick(View v) {
						// Clearing the text and searching again restores the full, unfiltered
						// list.
						searchEditText.setText("");
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						
						if (imm.isAcceptingText()){
							EditText searchEditText = (EditText)findViewById(R.id.searchEditText);

							imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
						}	
						searchEditText.clearFocus();
						cancelSearchImageButton.setVisibility(View.INVISIBLE);
						SearchSocialList();
					}
		  		});			
				searchEditText.addTextChangedListener(new TextWatcher() {
	
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {

					}

					@Override
					public void afterTextChanged(Editable arg0) {
						// Typing only toggles the cancel icon; filtering runs only from the search
						// button, the IME search action or cancel. SearchSocialList's own trim
						// also fires this watcher.
						Log.d("afterTextChanged", "arg0 : "+arg0);
						if (arg0.length() == 0){
							cancelSearchImageButton.setVisibility(View.INVISIBLE);
						}else{
							cancelSearchImageButton.setVisibility(View.VISIBLE);
						}
					}
	
				});	
		
				
				searchEditText.setOnEditorActionListener(
						new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								// Only IME_ACTION_SEARCH runs the search, but true is returned for
								// every action, so the editor's default handling never runs.
								switch(actionId) {
								case EditorInfo.IME_ACTION_SEARCH:
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm.isAcceptingText()){
										EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
										imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

									}
									SearchSocialList();
									break;
								}
								return true;
							} 
				});
				
		// The section lists exist before onResume, which may call SearchSocialList and clear them.
		socialFirstSearchArrayList = new ArrayList();
		socialSecondSearchArrayList = new ArrayList();
		socialThirdSearchArrayList = new ArrayList();
		socialFourthSearchArrayList = new ArrayList();
		socialFifthSearchArrayList = new ArrayList();
		socialSixthSearchArrayList = new ArrayList();
	}

	
	class internetStateMonitorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every registered connectivity broadcast just re-evaluates the network state.
			checkNetworkStatus();
		}
	}
	
	@Override
	protected void onPause() {
		// Pairs with registerReceiver in onResume; the keyboard is also hidden when the screen
		// leaves the foreground.
		unregisterReceiver(internetStateReceiver);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Wi-Fi state, network state and connectivity changes all lead to checkNetworkStatus.
		IntentFilter filters = new IntentFilter();
		filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);

		// The application object is given "0" and "participantPutView" through its setters each
		// time the screen resumes.
		Talmera globalVariable = (Talmera) getApplicationContext();
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("participantPutView");
		
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		// User id and token are sent with every request; isUrlWrong defaults to "true" when the
		// key is missing.
		defaultUserId = settings.getString("UserId", "");
		defaultTokenCode = settings.getString("TokenCode", "");
		isUrlWrong = settings.getString("isUrlWrong", "true");
		ParticipantUserCount = settings.getInt("ParticipantUserCount", 0);
		ParticipantFanCount = settings.getInt("ParticipantFanCount", 0);
		ParticipantFocusCount = settings.getInt("ParticipantFocusCount", 0);
		ParticipantStatusCount = settings.getInt("ParticipantStatusCount", 0);
		ParticipantGroupCount = settings.getInt("ParticipantGroupCount", 0);
		ParticipantBetaCount = settings.getInt("ParticipantBetaCount", 0);
		ParticipantContactCount = settings.getInt("ParticipantContactCount", 0);
		
		// Each map is read back from its serialized file. On first use the file is missing, and
		// the FileNotFoundException is only logged, so the map keeps its empty initial value.
		try {  
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantUserItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantUserItem = (HashMap<String, String>) oi.readObject();  
			oi.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} catch (ClassNotFoundException e) {  
			e.printStackTrace();  
		}
		try {  
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantUserNameItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantUserNameItem = (HashMap<String, String>) oi.readObject();  
			oi.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} catch (ClassNotFoundException e) {  
			e.printStackTrace();  
		}
		try {  
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantFanItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantFanItem = (HashMap<String, String>) oi.readObject();  
			oi.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} catch (ClassNotFoundException e) {  
			e.printStackTrace();  
		}
		// The focus pair is loaded together, so if the first file fails the lowercase twin is not
		// read either.
		try {  
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantFocusItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantFocusItem = (HashMap<String, String>) oi.readObject();  
			oi.close();
			File file_second = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantLowercaseFocusItem");  
			ObjectInputStream oi_second = new ObjectInputStream(new FileInputStream(file_second));  
			ParticipantLowercaseFocusItem = (HashMap<String, String>) oi_second.readObject();  
			oi_second.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} catch (ClassNotFoundException e) {  
			e.printStackTrace();  
		}
		try {  
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantStatusItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantStatusItem = (HashMap<String, String>) oi.readObject();  
			oi.close();
			File file_second = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantLowercaseStatusItem");  
			ObjectInputStream oi_second = new ObjectInputStream(new FileInputStream(file_second));  
			ParticipantLowercaseStatusItem = (HashMap<String, String>) oi_second.readObject();  
			oi_second.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} catch (ClassNotFoundException e) {  
			e.printStackTrace();  
		}
		try {  
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantGroupItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantGroupItem = (HashMap<String, String>) oi.readObject();  
			oi.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} catch (ClassNotFoundException e) {  
			e.printStackTrace();  
		}
		try {
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantBetaItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantBetaItem = (HashMap<String, String>) oi.readObject();  
			oi.close();  
		} catch (IOException e) {  
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantBetaNameItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantBetaNameItem = (HashMap<String, String>) oi.readObject();  
			oi.close();  
		} catch (IOException e) {  
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantContactItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantContactItem = (HashMap<String, String>) oi.readObject();  
			oi.close();  
		} catch (IOException e) {  
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			File file = new File(getDir("data", Context.MODE_PRIVATE), "ParticipantStatusCrossContentItem");  
			ObjectInputStream oi = new ObjectInputStream(new FileInputStream(file));  
			ParticipantStatusCrossContentItem = (HashMap<String, String>) oi.readObject();  
			oi.close();  
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Status selections only mean something with users or fans selected, so without them the
		// status maps and count are reset.
		if (ParticipantUserItem.size() == 0 && ParticipantFanItem.size() == 0){
			ParticipantStatusItem.clear();
			ParticipantLowercaseStatusItem.clear();
			ParticipantStatusCount=0;
			ParticipantStatusCrossContentItem.clear();
		}
		
		// The first resume builds the list and fetches it. Later resumes refetch only when the
		// list holds at most one row, a placeholder, and otherwise re-apply the restored
		// selection; SearchSocialList does nothing before the first response because isGetSocial
		// is still false.
		if(sociallists == null){
			createSocialPage();
		}else if(sociallists.size()<=1){
			getSocialList();
		}
		if(sociallists.size()>0)SearchSocialList();
	
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The flag must be set before the callbacks are removed so that a retry path running later
		// does not post again.
		isOnDestroy = true;
		retryHandler.removeCallbacks(retryRunnable);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is empty; this callback relabels the action-bar button each time
		// invalidateOptionsMenu is called.
		getMenuInflater().inflate(R.menu.none, menu);
		
		// Example: 2 friends and 1 focus give SelectCount 3 and take the second branch, so the
		// label reads "+" followed by Button_Open and "(3)".
		SelectCount = ParticipantUserCount+ParticipantFanCount+ParticipantFocusCount+ParticipantBetaCount+ParticipantContactCount;
		if(ParticipantUserCount == 0 && ParticipantFocusCount == 0 && ParticipantBetaCount == 0 && ParticipantContactCount == 0 && ParticipantFanCount == 0 && isHaveFriend){
			actionbarButton.setText("+"+getString(R.string.Button_All_friends));
			actionbarButton.setEnabled(true);
		}else if(ParticipantFocusCount>0){
			actionbarButton.setText("+"+getString(R.string.Button_Open)+"(" + SelectCount+")");
			actionbarButton.setEnabled(true);
		}else if(ParticipantContactCount>0){
			actionbarButton.setText("+"+getString(R.string.Button_Private)+"(" + SelectCount + ")");
			actionbarButton.setEnabled(true);
		}else if(ParticipantUserCount<=0 && ParticipantFanCount<=0 && ParticipantBetaCount<=0 && ParticipantContactCount<=0){
			actionbarButton.setText("+"+getString(R.string.Button_Bottle));
			actionbarButton.setEnabled(true);
		}else{
			actionbarButton.setText("+"+getString(R.string.Button_Secret)+"(" + SelectCount+ ")");
			actionbarButton.setEnabled(true);
		}
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override															
	public boolean onOptionsItemSelected(MenuItem item) {				
		switch (item.getItemId()) {			
			// The home button closes the screen without saving.
			case android.R.id.home:										
				finish();							
				return true;						
			default:								
				return super.onOptionsItemSelected(item);				
		}										
	}
	
	public void createSocialPage()
	{
		// The keyboard is hidden before the list is rebuilt.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
		// The first call finds the list view, attaches the scroll listener, creates the lists and
		// installs a single loading row of kind 8 with its adapter.
		if(socialListView == null){
			socialListView = (ListView)findViewById(R.id.socialListView);
			socialListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				   @Override
				   public void onScrollStateChanged(AbsListView view, int scrollState) {
					   // The overlays depend on which rows are visible, so they are re-evaluated
					   // when scrolling starts or stops.
					   controlSecondTableview(0);
				   }
				 
				   @Override
				   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				    
				   }
			});
			sociallists = new ArrayList();
	    	contactlists = new ArrayList();
	    	contactsearchlists = new ArrayList();
	    	
				SocialList SocialItem;
				SocialItem = new SocialList();
					SocialItem.setKind(8);
					SocialItem.setName(getString(R.string.Title_Loading));
		    		sociallists.add(SocialItem);
				if(participantPutListAdapter == null){
					participantPutListAdapter = new ParticipantPutListAdapter(this, sociallists);
					socialListView.setAdapter(participantPutListAdapter);
				}else{
					participantPutListAdapter.notifyDataSetChanged();
				}
		}else{
			if(sociallists.size()==0){
				SocialList SocialItem;
				SocialItem = new SocialList();
					SocialItem.setKind(8);
					SocialItem.setName(getString(R.string.Title_Loading));
					sociallists.remove(0);
		    		sociallists.add(SocialItem);
		    		participantPutListAdapter.notifyDataSetChanged();
			}
		}
		// Every path ends by requesting the list from the server.
		getSocialList();
	}
	
	private void getSocialList(){
			try{
				// When offline, isUrlWrong is persisted as "false" and read back so the field
				// matches, then the error is shown unless a dialog is up.
				if(!isInternetWorking){
					if(isUrlWrong.equals("true")){
						SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
						SharedPreferences.Editor PE = settings.edit();
						PE.putString("isUrlWrong","false");
					    PE.commit();
					    isUrlWrong = settings.getString("isUrlWrong", "true");
					}
					if(!isOnDiaLog)checkDataForShowWrongConnectionError();
				}else{
					// When online, a visible error banner is replaced by the is-working state
					// before the request starts.
					if(wrongConnectionErrorButton != null){
					 	if(wrongConnectionErrorButton.getVisibility() == View.VISIBLE) showWrongConnectionWorking();
					}
			        EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
			        URLEncoder.encode(searchEditText.getText().toString(), "UTF-8");
		        	// THREAD_POOL_EXECUTOR lets this request run alongside contact-check tasks
		        	// instead of waiting in AsyncTask's default serial queue.
		        	getSocialListConnectionTask task = new getSocialListConnectionTask();
		        	// versionName is sent as a_v. getPackageInfo can throw NameNotFoundException,
		        	// which the catch below logs along with any other failure.
		        	PackageInfo pinfo  = getPackageManager().getPackageInfo(getPackageName(), 0);
			        String appVersion = pinfo.versionName;
			        String postUrl = "https://api.shareapp.example/social/particiapntputlist?user_id="+defaultUserId+"&search_text=&code="+defaultTokenCode+"&t=0&a_v="+appVersion;
			        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postUrl);
				}
			}catch( Exception e ){
				Log.e( "UseSAX", e.getMessage() );
			}
	}
	 
	public class getSocialListConnectionTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground( String... urls ){
			URL aURL = null;
			String aString = null;
			try {
				aURL = new URL(urls[0]);
				// setDefaultHostnameVerifier is static, so it changes the default verifier for
				// every HttpsURLConnection created later in the process.
				org.apache.http.conn.ssl.X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

	            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	            
	            HttpsURLConnection aHttpURLConnection = null;
				aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

				// 200000 ms gives 200 seconds each for connecting and for reading.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				InputStream aInputStream = aHttpURLConnection.getInputStream();			
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);			
				// The buffer starts at 50 bytes and grows; bytes are appended one per read() from
				// the buffered stream until -1.
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);										
				int current = 0;
				while ((current = aBufferedInputStream.read()) != -1) {
						aByteArrayBuffer.append((byte) current);
			    }	
				// Decoded with the platform default charset.
				aString = new String(aByteArrayBuffer.toByteArray());
				
    		} catch (IOException e) {
    			// On an IOException the result stays null, which onPostExecute treats as a
    			// connection failure.
    			Log.d("TAG", e.toString());
    		}
    		return aString;
		}
			
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so the result handler may touch the views directly.
			if(result!=null){

				getSocialListResult( result );
			}else{
				// A failed request marks isUrlWrong "false" the same way as the offline path.
				if(isUrlWrong.equals("true")){
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong","false");
				    PE.commit();
				    isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				if(!isOnDiaLog)checkDataForShowWrongConnectionError();
			}
		}
	}
	
	public void getSocialListResult(final String getSocialListString){
		// A response containing "Notice" that does not start with "[" is a server notice. Only the
		// illegal-request notice is acted on, sending the user to LoginActivity; other notices
		// leave the list as it was.
		if(getSocialListString.indexOf("Notice")>-1 && !getSocialListString.trim().startsWith("[")){
			if(getSocialListString.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(ParticipantPutActivity.this);
		    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	dialog.setContentView(R.layout.dialog_custom);
		    	
		    	TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		    	titleTextView.setText(getString(R.string.Title_Error));
		    	
		    	TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		    	messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		    	
		    	Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		    	positiveButton.setText(getString(R.string.Button_OK));
		    	positiveButton.setOnClickListener(new OnClickListener() {
		    		@Override
			    	public void onClick(View v) {
		    			dialog.dismiss();
			    		Intent intent = new Intent(ParticipantPutActivity.this, LoginActivity.class);
			    		startActivity(intent);
			    		finish();
			    	}
		    	});
				// The dialog is only shown while the activity is not finishing.
				if(!isFinishing()) dialog.show();
			}
		}else{
			try {
				// The list is cleared and isGetSocial set before parsing; if parsing throws,
				// jsonArrayList keeps its previous contents.
				sociallists.clear();
				isGetSocial = true;
				jsonArrayList = TalmeraHelper.jsonArrayToArrayList(new JSONArray(getSocialListString));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			isHaveFriend = false;
				boolean isChangeStatus = false;
				List<String> nowTagArrayList = new ArrayList<String>();
				List<String> nowStatusArrayList = new ArrayList<String>();
				String nowTagFocusItem;
				String nowStatusItem;
				for( Object jsonArrayItem : jsonArrayList ){
					Map<String, Object> singleJsonArrayItem = new HashMap<String, Object>();
					try {
						singleJsonArrayItem = JsonHelper.toMap((JSONObject) jsonArrayItem);
					} catch (JSONException e) {}
					// Every entry must carry object_type. Type 6 statuses and type 3 focus entries
					// are collected for the checks below, and any type 1 or 2 entry means friends
					// exist.
					int objectType = Integer.valueOf(singleJsonArrayItem.get("object_type").toString());
					if (objectType == 6) {
						// The "status" prefix makes these strings comparable with
						// ParticipantStatusItem keys.
						nowStatusItem = "status" + singleJsonArrayItem.get("status_text").toString();
						nowStatusArrayList.add(nowStatusItem);
					}else if (objectType == 3) {
						nowTagFocusItem = "focus" + singleJsonArrayItem.get("focus_text").toString();
						nowTagArrayList.add(nowTagFocusItem);
					}else if (objectType == 1 || objectType == 2) {
						if (!isHaveFriend)isHaveFriend = true;
					}
				}
				
				// Selected focus entries missing from the server list are added back
				Set<String> userFocuskey = ParticipantFocusItem.keySet();
				for(String NowidKey : userFocuskey){ 
					if (! nowTagArrayList.contains(NowidKey)){
						// substring(5) removes the five-letter "focus" prefix, so "focustravel"
						// gives "travel". The entry mimics a server focus entry, with focus_id and
						// updated_at "0", and is put first in jsonArrayList so later searches list
						// it first.
						String addTagText = NowidKey.substring(5);
						Map<String, Object> newSingleFromArrayItem = new HashMap<String, Object>();
						newSingleFromArrayItem.put("focus_text", addTagText);
						newSingleFromArrayItem.put("object_type", "3");
						newSingleFromArrayItem.put("updated_at", "0");
						newSingleFromArrayItem.put("focus_id", "0");
						ArrayList crossContentArrayList = new ArrayList();
						newSingleFromArrayItem.put("cross_content_type", crossContentArrayList);
						socialThirdSearchArrayList.add(0,newSingleFromArrayItem);
							Object jsonObject = new JSONObject();
							try {
							    jsonObject = JsonHelper.toJSON(newSingleFromArrayItem);
							} catch (JSONException e) {}
						jsonArrayList.add(0,jsonObject);
					}
				}

				// Selected statuses no longer returned by the server are dropped
				List<String> nowParticipantStatusItem = new ArrayList<String>();
				// Missing keys are collected first and removed afterwards, because removing from a
				// HashMap while iterating its keySet throws ConcurrentModificationException.
				Set<String> userkey = ParticipantStatusItem.keySet();
				for(String NowidKey : userkey){ 
					if (! nowStatusArrayList.contains(NowidKey)){
						nowParticipantStatusItem.add(NowidKey);
						isChangeStatus = true;
					}
				}
				for(Object notMatchStatusArrayItem : nowParticipantStatusItem){ 
					String singleNotMatchStatusArrayItem = (String)notMatchStatusArrayItem;
					ParticipantStatusItem.remove(singleNotMatchStatusArrayItem);
					String lowerString = singleNotMatchStatusArrayItem.toLowerCase();
					// The lowercase twin is removed too, keeping both status maps in step.
					ParticipantLowercaseStatusItem.remove(lowerString);
				}
				// The count is resynced from the map, and the cross-content users are recomputed
				// only when a status was dropped.
				ParticipantStatusCount = ParticipantStatusItem.size();
				if (isChangeStatus) controlParticipantStatusCrossContentItem();
			// The server list is shown at once; phone contacts are appended later, batch by batch.
			SearchSocialList();
			
			Talmera globalVariable = (Talmera) getApplicationContext();
			// Contacts come from the application object; resetting nowNumber starts the batching
			// at index 0.
			contactlists = globalVariable.getContactLists();
			allNumber = contactlists.size();
			nowNumber = 0;
	    	if(contactlists.size()>0){
		    	checkContactList();
	    	}
		}
	}
	
	private void checkContactList( ){
		try{
			if(isInternetWorking){
				if(wrongConnectionErrorButton != null){
					if(wrongConnectionErrorButton.getVisibility() == View.VISIBLE) showWrongConnectionWorking();
				}
				String SelectAll = "";
				int getNumber = 0;
				// The batch start is kept so checkContactListResult knows which contacts this
				// request covered.
				checkStartNumber = nowNumber;
				// Phone numbers are sent in batches
				for(int i=nowNumber;i<contactlists.size();++i){
		      		SelectAll = SelectAll + "," + contactlists.get(i).fullphone;
		      		getNumber++;
		      		nowNumber++;
		      		if(getNumber>101 || nowNumber > allNumber)break;
				}
		    	if(SelectAll.length()>0 && SelectAll.charAt(0)==',') {
		    		SelectAll = SelectAll.substring( 1 , SelectAll.length() );
		    	}
		    	PackageInfo pinfo  = getPackageManager().getPackageInfo(getPackageName(), 0);
				String appVersion = pinfo.versionName;
				checkContactListTask task = new checkContactListTask();
				String postUrl = "https://api.shareapp.example/social/checkContactList";
				// The comma-joined phone list is URL-encoded so it travels safely inside the form
				// body.
				String postPar = "user_id="+defaultUserId+"&m_c="+URLEncoder.encode(SelectAll, "utf-8")+"&code="+defaultTokenCode+"&a_v="+appVersion+"&t=0";
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postUrl,postPar);
			}else{
				// Offline handling matches getSocialList: mark isUrlWrong "false" and show the
				// error unless a dialog is up.
				if(isUrlWrong.equals("true")){
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong","false");
				    PE.commit();
				    isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				if(!isOnDiaLog)checkDataForShowWrongConnectionError();
			}
		}catch( Exception e ){
			Log.e( "UseSAX", e.getMessage() );
		}
	}
	public class checkContactListTask extends AsyncTask<String, Void, String>{
    	@Override
		protected String doInBackground( String... urls ){
			URL aURL = null;
			String aString = null;
			try {
				aURL = new URL(urls[0]);
				String postPar = urls[1];
				org.apache.http.conn.ssl.X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
	            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	            HttpsURLConnection aHttpURLConnection = null;
				aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
	            aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				// Output must be enabled before connect for getOutputStream to be allowed.
				aHttpURLConnection.setDoOutput(true);
				aHttpURLConnection.setDoInput(true);
				aHttpURLConnection.setRequestMethod("POST");
				aHttpURLConnection.setUseCaches(false);
				aHttpURLConnection.setInstanceFollowRedirects(true);
				aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				aHttpURLConnection.connect();
				DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
				// writeBytes keeps only the low byte of each char; the phone list was URL-encoded
				// to ASCII before reaching here.
				out.writeBytes(postPar);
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
    		return aString;
		}
    	
    	@Override
		protected void onPostExecute(String result) {
    		// A null result means the request failed; it takes the same error path as the list
    		// request.
    		if(result != null){
	    		checkContactListResult( result );
    		}else{
				if(isUrlWrong.equals("true")){
					SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong","false");
				    PE.commit();
				    isUrlWrong = settings.getString("isUrlWrong", "true");
				}
				if(!isOnDiaLog)checkDataForShowWrongConnectionError();
    		}
		}
    }
    
	public void checkContactListResult(final String checkContactListString){
		if(checkContactListString.indexOf("Notice")>-1 && !checkContactListString.trim().startsWith("[")){
			// The same illegal-request handling as the social list response; other notices stop
			// the batching.
			if(checkContactListString.equals("Notice_Find a illegal request, please login again.")){
				final Dialog dialog = new Dialog(ParticipantPutActivity.this);
		    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	dialog.setContentView(R.layout.dialog_custom);
		    	
		    	TextView titleTextView = (TextView)dialog.findViewById(R.id.titleTextView);
		    	titleTextView.setText(getString(R.string.Title_Error));
		    	
		    	TextView messageTextView = (TextView)dialog.findViewById(R.id.messageTextView);
		    	messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
		    	
		    	Button positiveButton = (Button)dialog.findViewById(R.id.positiveButton);
		    	positiveButton.setText(getString(R.string.Button_OK));
		    	positiveButton.setOnClickListener(new OnClickListener() {
		    		@Override
			    	public void onClick(View v) {
		    			dialog.dismiss();
			    		Intent intent = new Intent(ParticipantPutActivity.this, LoginActivity.class);
			    		startActivity(intent);
			    		finish();
			    	}
		    	});
				if(!isFinishing()) dialog.show();
			}
		}else{
			try {
		        // An empty array skips collection, so every contact in the batch is treated as
		        // unknown to the server.
		        if( new JSONArray(checkContactListString).length() > 0){
		        	JSONArray contactCheckJsonArray = new JSONArray(checkContactListString);
					ArrayList partJsonArrayList = TalmeraHelper.jsonArrayToArrayList(contactCheckJsonArray);
					for(int i=0;i<partJsonArrayList.size();i++){
						Map<String, Object> singleFromArrayItem = new HashMap<String, Object>();
						try {
							singleFromArrayItem = JsonHelper.toMap((JSONObject) partJsonArrayList.get(i));
						} catch (JSONException e) {}
						// Each returned object must have "phone"; it is added to
						// contactAPICheckItem, which keeps growing across batches.
						String checkString = singleFromArrayItem.get("phone").toString();
						if(!contactAPICheckItem.containsKey(checkString)){
							contactAPICheckItem.put(checkString, "Y");
						}
					}
		        }
					// Contacts of this batch not known to the server are listed as phone contacts
					for(int catchListIndex=checkStartNumber;catchListIndex<nowNumber && catchListIndex<contactlists.size();++catchListIndex){
			    		String checkString = contactlists.get(catchListIndex).fullphone;
			    		if(!contactAPICheckItem.containsKey(checkString)){
							Map<String, Object> newSingleFromArrayItem = new HashMap<String, Object>();
							newSingleFromArrayItem.put("fullphone", contactlists.get(catchListIndex).fullphone);
							newSingleFromArrayItem.put("object_type", "5");
							ArrayList crossContentArrayList = new ArrayList();
							newSingleFromArrayItem.put("cross_content_type", crossContentArrayList);
							// photouri must be non-null for every contact, since its string form
							// becomes headphoto_src.
							newSingleFromArrayItem.put("headphoto_src", contactlists.get(catchListIndex).photouri.toString());
							newSingleFromArrayItem.put("name", contactlists.get(catchListIndex).name);
							Object jsonObject = new JSONObject();
							try {
							    jsonObject = JsonHelper.toJSON(newSingleFromArrayItem);
							} catch (JSONException e) {}
							// Contacts are appended after the server entries, so the contacts
							// section follows the others in the list.
							jsonArrayList.add(jsonObject);
			    		}
			    	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
			// Batches are chained: each result starts the next request, so they run one after
			// another. After the last, isGetAllList is set and the list is rebuilt.
			if(nowNumber<allNumber){
				checkContactList();
			}else{
				isGetAllList = true;
				SearchSocialList();
			}
		}
	}
	 
	public void SearchSocialList(){
		// Nothing happens until a server list has been parsed.
		if(isGetSocial){
			socialFirstSearchArrayList.clear();
			socialSecondSearchArrayList.clear();
			socialThirdSearchArrayList.clear();
			socialFourthSearchArrayList.clear();
			socialFifthSearchArrayList.clear();
			socialSixthSearchArrayList.clear();
			EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
			// The trimmed text is written back into the field, which also fires afterTextChanged.
			searchEditText.setText(searchEditText.getText().toString().trim());
			String searchString = searchEditText.getText().toString();
			if(searchString.length()>0){
				boolean isNeedAddTag = true;
				for( Object fromItem : jsonArrayList ){
					Map<String, Object> singleFromArrayItem = new HashMap<String, Object>();
					try {
						singleFromArrayItem = JsonHelper.toMap((JSONObject) fromItem);
					} catch (JSONException e) {}
					// object_type arrives as a string or number and is parsed through toString.
					int objectType = Integer.valueOf(singleFromArrayItem.get("object_type").toString());
					String checkString="";
					String checkSecondString="";
					if(objectType == 1){
						// Friends and fans are matched on the name TalmeraHelper.checkName builds
						// from name_last and name_first.
						checkString = TalmeraHelper.checkName(this, singleFromArrayItem.get("name_last").toString(), singleFromArrayItem.get("name_first").toString());
					}else if(objectType == 2){
						checkString = TalmeraHelper.checkName(this, singleFromArrayItem.get("name_last").toString(), singleFromArrayItem.get("name_first").toString());
					}else if(objectType == 3){
						checkString = singleFromArrayItem.get("focus_text").toString();
						// An exact, case-sensitive match with an existing focus suppresses the
						// synthetic focus entry.
						if(searchString.equals(checkString)) isNeedAddTag = false;
					}else if(objectType == 4){
						checkString = singleFromArrayItem.get("beta_text").toString();
					}else if(objectType ==5){
						checkString = singleFromArrayItem.get("name").toString();
						checkSecondString = singleFromArrayItem.get("fullphone").toString();
					}else if(objectType == 6){
						checkString = singleFromArrayItem.get("status_text").toString();
					}
					// Matching is a case-insensitive substring test on the main field or, for
					// contacts only, on fullphone. Example: "an" matches the name "Anna", and
					// "0912" matches any contact whose fullphone contains it.
					if(checkString.toLowerCase().indexOf(searchString.toLowerCase()) > -1 || checkSecondString.toLowerCase().indexOf(searchString.toLowerCase()) > -1){
						if(objectType ==1){
							String NowCellKey = "user"+singleFromArrayItem.get("friend_user_id").toString();
							// Friends and fans must also pass the status filter, so users missing
							// from the selected statuses disappear from search results.
							if(isMatchOrNotStatus(NowCellKey)) socialFirstSearchArrayList.add(singleFromArrayItem);
						}else if (objectType ==2){
							String NowCellKey = "user"+singleFromArrayItem.get("friendask_user_id").toString();
							if(isMatchOrNotStatus(NowCellKey)) socialSecondSearchArrayList.add(singleFromArrayItem);
						}else if (objectType ==3){
							socialThirdSearchArrayList.add(singleFromArrayItem);
						}else if (objectType ==4){
							socialFourthSearchArrayList.add(singleFromArrayItem);
						}else if (objectType ==5){
							socialFifthSearchArrayList.add(singleFromArrayItem);
						}else if (objectType ==6){
							socialSixthSearchArrayList.add(singleFromArrayItem);
						}
					}
				}
				// The search text itself is offered as a new focus
				if(isNeedAddTag){
					Map<String, Object> newSingleFromArrayItem = new HashMap<String, Object>();
					newSingleFromArrayItem.put("focus_text", searchString);
					newSingleFromArrayItem.put("object_type", "3");
					newSingleFromArrayItem.put("updated_at", "0");
					newSingleFromArrayItem.put("focus_id", "0");
					ArrayList crossContentArrayList = new ArrayList();
					newSingleFromArrayItem.put("cross_content_type", crossContentArrayList);
					// The synthetic focus goes first in its section.
					socialThirdSearchArrayList.add(0,newSingleFromArrayItem);
					
					Object jsonObject = new JSONObject();
					try {
					    jsonObject = JsonHelper.toJSON(newSingleFromArrayItem);
					} catch (JSONException e) {}
					// It is also prepended to jsonArrayList, so a repeated search finds it as an
					// exact match and does not add it again.
					jsonArrayList.add(0,jsonObject);
				}
			}else{
				// With an empty search every entry is sorted into its section, and the same status
				// filter applies to friends and fans.
				for( Object fromItem : jsonArrayList ){
					Map<String, Object> singleFromArrayItem = new HashMap<String, Object>();
					try {
						singleFromArrayItem = JsonHelper.toMap((JSONObject) fromItem);
					} catch (JSONException e) {}
					int objectType = Integer.valueOf(singleFromArrayItem.get("object_type").toString());
					if(objectType ==1){
						String NowCellKey = "user"+singleFromArrayItem.get("friend_user_id").toString();
						if(isMatchOrNotStatus(NowCellKey)) socialFirstSearchArrayList.add(singleFromArrayItem);
					}else if (objectType ==2){
						String NowCellKey = "user"+singleFromArrayItem.get("friendask_user_id").toString();
						if(isMatchOrNotStatus(NowCellKey)) socialSecondSearchArrayList.add(singleFromArrayItem);
					}else if (objectType ==3){
						socialThirdSearchArrayList.add(singleFromArrayItem);
					}else if (objectType ==4){
						socialFourthSearchArrayList.add(singleFromArrayItem);
					}else if (objectType ==5){
						socialFifthSearchArrayList.add(singleFromArrayItem);
					}else if (objectType ==6){
						socialSixthSearchArrayList.add(singleFromArrayItem);
					}
				}
			}
			if(isFirst){
				// SelectTextItem is rebuilt from the Participant maps restored in onResume, so
				// rows show those selections; SelectItem is emptied.
				SelectTextItem.clear();
				SelectItem.clear();
				SelectTextItem.putAll(ParticipantUserItem);
				SelectTextItem.putAll(ParticipantFanItem);
				SelectTextItem.putAll(ParticipantFocusItem);
				SelectTextItem.putAll(ParticipantLowercaseFocusItem);
				SelectTextItem.putAll(ParticipantStatusItem);
				SelectTextItem.putAll(ParticipantLowercaseStatusItem);
				SelectTextItem.putAll(ParticipantGroupItem);
				SelectTextItem.putAll(ParticipantBetaItem);
				SelectTextItem.putAll(ParticipantContactItem);
				// An All flag is set when the selected count equals the section size, for example
				// 4 of 4. An empty section with a count of 0 also sets it.
				if(ParticipantUserCount == socialFirstSearchArrayList.size()){
				    SelectTextItem.put( "friendAll", "Y" );
				}else{
					SelectTextItem.remove("friendAll");
				}		
				if(ParticipantFanCount == socialSecondSearchArrayList.size()){
					SelectTextItem.put( "fanAll", "Y" );
				}else{
					SelectTextItem.remove("fanAll");
				}		
				if(ParticipantFocusCount == socialThirdSearchArrayList.size()){
					SelectTextItem.put( "focusAll", "Y" );
				}else{
					SelectTextItem.remove("focusAll");
				}	
				if(ParticipantBetaCount == socialFourthSearchArrayList.size()){
				    SelectTextItem.put( "betaAll", "Y" );
				}else{
					SelectTextItem.remove("betaAll");
				}
				SelectCount = ParticipantUserCount+ParticipantFanCount+ParticipantFocusCount+ParticipantBetaCount+ParticipantContactCount;
			}
			// Rows are rebuilt from the section lists and the button label refreshed.
			ShowSectionCount();
			invalidateOptionsMenu();
		}
	}
	
	private void ShowSectionCount(){
		sociallists.clear();

			SocialList SocialItem;
			if(socialFirstSearchArrayList.size()>0){
				SocialItem = new SocialList();
					// Header rows have kind 0 and show the section size, for example a title
					// followed by " - 5".
					SocialItem.setName(getString(R.string.Title_Invite_friends__to_share_between_the_two_of_you)+" - "+socialFirstSearchArrayList.size());
					SocialItem.setKind(0);
		    		sociallists.add(SocialItem);
		    		// A select-all row (kind 30 friends, 50 fans, 40 focus, 60 beta) is added only
		    		// when the section has more than one row.
		    		if(socialFirstSearchArrayList.size()> 1){
						SocialList SocialSelectAllItem = new SocialList();
						SocialSelectAllItem.setName(getString(R.string.Notice_Invite_all_friends));	
						SocialSelectAllItem.setKind(30);
						sociallists.add(SocialSelectAllItem);
		    		}
				for(int i=0;i<socialFirstSearchArrayList.size();i++){
					Map<String, Object> singleItem = (Map<String, Object>)socialFirstSearchArrayList.get(i);
					SocialList insideSocialItem= new SocialList();
					// A missing headphoto_src becomes an empty string.
					if(singleItem.get("headphoto_src") != null){
						insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
					}else{
						insideSocialItem.setHeadphotosrc("");
					}
					insideSocialItem.setName(TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString()));
					String NowCheckString = singleItem.get("friend_user_id").toString();
					String NowCellKey = "user"+NowCheckString;
					insideSocialItem.setIsNotMatchState(false);
					insideSocialItem.setIsMarked(false);
					// A user excluded by the status filter is flagged as not matching and never
					// marked; otherwise a tagged user is marked.
					if(!isMatchOrNotStatus(NowCellKey)){
						insideSocialItem.setIsNotMatchState(true);
					}else if(isTagUser(NowCheckString)){
						insideSocialItem.setIsMarked(true);
					}
					insideSocialItem.setIsfix(true);
					// id holds friend_id, used for SelectItem keys; userId holds friend_user_id,
					// used for selection keys and catch-list matching.
					insideSocialItem.setId( Integer.valueOf(singleItem.get("friend_id").toString()) );
					insideSocialItem.setUserId( Integer.valueOf(singleItem.get("friend_user_id").toString()) );
					// Friend rows are kind 3 and fan rows kind 5, the kinds the click handlers and
					// getCatchList test for.
					insideSocialItem.setKind( 3  );
					sociallists.add( insideSocialItem );
				}
			}
			if(socialSecondSearchArrayList.size()>0){
				SocialItem = new SocialList();
					SocialItem.setName(getString(R.string.Title_Invite_fans__let_followers_to_participate)+" - "+socialSecondSearchArrayList.size());
					SocialItem.setKind(0);		
		    		sociallists.add(SocialItem);
		    		if(socialSecondSearchArrayList.size()> 1){
					SocialList SocialSelectAllItem = new SocialList();
					SocialSelectAllItem.setName(getString(R.string.Notice_Invite_all_fans));	
					SocialSelectAllItem.setKind(50);
					sociallists.add(SocialSelectAllItem);
		    		}
				for(int i=0;i<socialSecondSearchArrayList.size();i++){
					Map<String, Object> singleItem = (Map<String, Object>)socialSecondSearchArrayList.get(i);
					SocialList insideSocialItem= new SocialList();
					if(singleItem.get("headphoto_src") != null){
						insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
					}else{
						insideSocialItem.setHeadphotosrc("");
					}
					insideSocialItem.setName(TalmeraHelper.checkName(this, singleItem.get("name_last").toString(), singleItem.get("name_first").toString()));
					String NowCheckString = singleItem.get("friendask_user_id").toString();
					String NowCellKey = "user"+NowCheckString;
					insideSocialItem.setIsNotMatchState(false);
					insideSocialItem.setIsMarked(false);
					if(!isMatchOrNotStatus(NowCellKey)){
						insideSocialItem.setIsNotMatchState(true);
					}else if(isTagUser(NowCheckString)){
						insideSocialItem.setIsMarked(true);
					}
					insideSocialItem.setIsfix(true);
					insideSocialItem.setId( Integer.valueOf(String.valueOf(singleItem.get("friendask_id").toString())) );
					insideSocialItem.setUserId( Integer.valueOf(String.valueOf(singleItem.get("friendask_user_id").toString())) );
					insideSocialItem.setKind( 5 );
					sociallists.add( insideSocialItem );
				}
			}
			if(socialThirdSearchArrayList.size()>0){
				SocialItem = new SocialList();
					SocialItem.setName(getString(R.string.Title_Add_focus__to_share_with_the_fans)+" - "+socialThirdSearchArrayList.size());
					SocialItem.setKind(0);
		    		sociallists.add(SocialItem);
		    		if(socialThirdSearchArrayList.size()> 1){
		    		SocialList SocialSelectAllItem = new SocialList();
		    		SocialSelectAllItem.setName(getString(R.string.Notice_Invite_all_focus));	
		    		SocialSelectAllItem.setKind(40);
		    		sociallists.add(SocialSelectAllItem);
		    		}
				for(int i=0;i<socialThirdSearchArrayList.size();i++){
					Map<String, Object> singleItem = (Map<String, Object>)socialThirdSearchArrayList.get(i);
					SocialList insideSocialItem= new SocialList();
					insideSocialItem.setHeadphotosrc("test");
					// originalName keeps the focus text for isTagFocus and catch-list matching.
					insideSocialItem.setOriginalName(singleItem.get("focus_text").toString());
					insideSocialItem.setName(singleItem.get("focus_text").toString());
					String NowCheckString = singleItem.get("focus_text").toString();
					insideSocialItem.setIsMarked(false);
					if(isTagFocus(NowCheckString)){
						insideSocialItem.setIsMarked(true);
					}		
					insideSocialItem.setIsfix(true);
					// Focus rows use their position in the section as id, so "focus"+id keys in
					// SelectItem depend on the current order.
					insideSocialItem.setId( i );
					insideSocialItem.setKind( 4 );
					sociallists.add( insideSocialItem );
				}
			}
			if(socialFourthSearchArrayList.size()>0){
				SocialItem = new SocialList();
					SocialItem.setName(getString(R.string.Title_Beta)+" - "+socialFourthSearchArrayList.size());
					SocialItem.setKind(0);
		    		sociallists.add(SocialItem);
		    		if(socialFourthSearchArrayList.size()> 1){
		    		SocialList SocialSelectAllItem = new SocialList();
		    		SocialSelectAllItem.setName(getString(R.string.Notice_Invite_all_beta));	
		    		SocialSelectAllItem.setKind(60);
		    		sociallists.add(SocialSelectAllItem);
		    		}
				for(int i=0;i<socialFourthSearchArrayList.size();i++){
					Map<String, Object> singleItem = (Map<String, Object>)socialFourthSearchArrayList.get(i);
					SocialList insideSocialItem= new SocialList();
					insideSocialItem.setHeadphotosrc("test");
					insideSocialItem.setName(singleItem.get("beta_text").toString());
					// Beta rows are tagged by beta_id, matching the keys of tagBetaIdArray.
					String NowCheckString = singleItem.get("beta_id").toString();
					insideSocialItem.setIsMarked(false);
					if(isTagBeta(NowCheckString)){
						insideSocialItem.setIsMarked(true);
					}		
					insideSocialItem.setIsfix(true);
					insideSocialItem.setId( Integer.valueOf(singleItem.get("beta_id").toString()) );
					insideSocialItem.setKind( 6 );
					sociallists.add( insideSocialItem );
				}
			}
			if(socialFifthSearchArrayList.size()>0){
				SocialItem = new SocialList();
					SocialItem.setName(getString(R.string.Title_Invite_more__from_phone_contacts)+" - "+socialFifthSearchArrayList.size());
					// The contacts section uses header kind 10, has no select-all row and lists
					// kind 1 rows with the phone number in introduction.
					SocialItem.setKind(10);
		    		sociallists.add(SocialItem);
				for(int i=0;i<socialFifthSearchArrayList.size();i++){
					Map<String, Object> singleItem = (Map<String, Object>)socialFifthSearchArrayList.get(i);
					SocialList insideSocialItem= new SocialList();
					insideSocialItem.setName(singleItem.get("name").toString());
					insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
					insideSocialItem.setIntroduction(singleItem.get("fullphone").toString());
					insideSocialItem.setKind( 1 );
					sociallists.add( insideSocialItem );
				}
			}
			// The sixth list counts here though no status rows are built in this list, so when
			// only statuses match no placeholder is added. The empty placeholder is kind 9 once
			// all contact batches are done, otherwise kind 8 loading.
			if(socialFirstSearchArrayList.size()<=0 && socialSecondSearchArrayList.size()<=0 && socialThirdSearchArrayList.size()<=0 && socialFourthSearchArrayList.size()<=0 && socialFifthSearchArrayList.size()<=0 && socialSixthSearchArrayList.size()<=0){
				if (isGetAllList){
					SocialItem = new SocialList();
					SocialItem.setKind(9);
					SocialItem.setName(getString(R.string.Notice_Oops__No_related_object_friends));
		    		sociallists.add(SocialItem);
				}else{
					SocialItem = new SocialList();
					SocialItem.setKind(8);
					SocialItem.setName(getString(R.string.Title_Loading));
		    		sociallists.add(SocialItem);
				}
			}
			participantPutListAdapter.notifyDataSetChanged();
			invalidateOptionsMenu();
			// Posted so the overlay check runs after the list has laid out the new rows; it reads
			// the visible positions.
			socialListView.post(new Runnable() {
		    	@Override
		        public void run() {
			    	controlSecondTableview(0);
		        }
			});
	}
	
	public void controlSecondTableview(int clickSection){
		// Both overlays start hidden, and at most one is shown again below.
		statusListView.setVisibility( View.GONE );
		catchListsListView.setVisibility( View.GONE );
		String statusTableViewCategory = "";
		int 
		firstVisiblePosition = socialListView.getFirstVisiblePosition(),
		lastVisiblePosition = socialListView.getLastVisiblePosition();
		// Rows from the first visible position up to, but not including, the last visible one are
		// scanned for friend or fan rows.
		for(int i=firstVisiblePosition;i<lastVisiblePosition;++i){
			if(sociallists.get(i).getKind() == 3 || sociallists.get(i).getKind() == 5){
				statusTableViewCategory = "user";
			}
		}
		// If friend or fan rows are on screen and those sections are non-empty, the status overlay
		// is built; otherwise the catch-list overlay, which gets clickSection.
		if(statusTableViewCategory.equals("user") && (socialFirstSearchArrayList.size()>0 || socialSecondSearchArrayList.size()>0) ){
			getStatus(1);
		}else
			getCatchList(clickSection);
	}
	
	public void getStatus(int clickSection){
		if(isGetSocial){
			socialSixthSearchArrayList.clear();
			statuslists = new ArrayList();
			
			List<String> selectObjectArrayList = new ArrayList<String>();
			Set<String> userkey = ParticipantUserItem.keySet();
			for(String NowidKey : userkey){ 
				// "user42" split on "user" gives "42"; friend and fan ids are merged into one
				// list.
				selectObjectArrayList.add(NowidKey.split("user")[1]);
			}
			Set<String> fankey = ParticipantFanItem.keySet();
			for(String NowidKey : fankey){ 
				selectObjectArrayList.add(NowidKey.split("user")[1]);
			}
			
			List<String> selectStatusObjectArrayList = new ArrayList<String>();
			Set<String> statuskey = ParticipantStatusItem.keySet();
			for(String NowCheckedStatus : statuskey){ 
				// "statusHoliday".split("status")[1] is "Holiday", compared with each status_text.
				// The members of every selected status are pooled.
				String[] separatedStatus = NowCheckedStatus.split("status");
				for( Object singleItem : jsonArrayList ){
					Map<String, Object> singleJsonArrayItem = new HashMap<String, Object>();
					try {
						singleJsonArrayItem = JsonHelper.toMap((JSONObject) singleItem);
					} catch (JSONException e) {}
					int objectType = Integer.valueOf(singleJsonArrayItem.get("object_type").toString());
					if (objectType == 6) {
						String checkString = singleJsonArrayItem.get("status_text").toString();
						if(separatedStatus[1].equals(checkString)){
							ArrayList crossContentArray = (ArrayList) singleJsonArrayItem.get("cross_content_array");
							for(Object singleCrossContentArrayItem : crossContentArray){
								selectStatusObjectArrayList.add(singleCrossContentArrayItem.toString());
							}
						}
					}
				}
			}
			
			// A status is shown only if it covers every selected user and stays within the selected statuses
			for( Object singleItem : jsonArrayList ){
				Map<String, Object> singleJsonArrayItem = new HashMap<String, Object>();
				try {
					singleJsonArrayItem = JsonHelper.toMap((JSONObject) singleItem);
				} catch (JSONException e) {}
				int objectType = Integer.valueOf(singleJsonArrayItem.get("object_type").toString());
				if (objectType == 6) {
					boolean isAllContains = true;
					ArrayList crossContentArray = (ArrayList) singleJsonArrayItem.get("cross_content_array");
					if(selectObjectArrayList.size()>0){
						for(Object singleSelectObjectArrayItem : selectObjectArrayList){
							if(! crossContentArray.contains(singleSelectObjectArrayItem.toString())){
								isAllContains = false;
							}
						}
					}
					
					// With no selected status the second test is skipped, and with no selected
					// users the first, so every status passes when nothing is selected.
					if(selectStatusObjectArrayList.size()>0){
						for(Object singleCrossContentArrayItem : crossContentArray){
							if(! selectStatusObjectArrayList.contains(singleCrossContentArrayItem.toString())){
								isAllContains = false;
							}
						}
					}
					if(isAllContains)socialSixthSearchArrayList.add(singleJsonArrayItem);
				}
			}
			
			SocialList SocialItem;
			if(socialSixthSearchArrayList.size()>0){
					SocialItem = new SocialList();
					SocialItem.setName(getString(R.string.Title_Choose_status__talk_about_friend_wants_you_share)+" - "+socialSixthSearchArrayList.size());
					SocialItem.setKind(0);
		    		statuslists.add(SocialItem);
				for(int i=0;i<socialSixthSearchArrayList.size();i++){
					Map<String, Object> singleItem = (Map<String, Object>)socialSixthSearchArrayList.get(i);
					SocialList insideSocialItem= new SocialList();
					insideSocialItem.setHeadphotosrc("test");
					insideSocialItem.setOriginalName(singleItem.get("status_text").toString());
					insideSocialItem.setName(singleItem.get("status_text").toString());
					String NowCheckString = singleItem.get("status_text").toString();
					insideSocialItem.setIsMarked(false);
					if(isTagStatus(NowCheckString)){
						insideSocialItem.setIsMarked(true);
					}		
					insideSocialItem.setIsfix(true);
					insideSocialItem.setId( Integer.valueOf(singleItem.get("status_id").toString()) );
					insideSocialItem.setKind( 1 );
					insideSocialItem.setId( i );
					statuslists.add( insideSocialItem );
				}
			}
			// The cross-content users are recomputed from the freshly built status list.
			controlParticipantStatusCrossContentItem();
			// A new adapter is created on each call instead of notifying the old one.
			statusListAdapter = new ParticipantPutStatusListAdapter(this, statuslists);
	  		statusListView.setAdapter(statusListAdapter);
	  		// The overlay is shown only when it has rows and the keyboard is closed.
	  		if(statuslists.size()>0){
	  			if(isSocialSoftKeyboard){
	  				statusListView.setVisibility( View.GONE );
	  			}else{
	  				statusListView.setVisibility( View.VISIBLE );
	  				statusListView.setBackgroundColor(Color.parseColor("#b99660"));
	  			}
	  		}else{
	  			statusListView.setVisibility( View.GONE );
	  		}
		}
	}
	
	public void getCatchList(int clickSection){
		if(isGetSocial){
			catchlists = new ArrayList();
			// These defaults remain only when no category branch runs, in which case
			// isShowCatchLists stays false and nothing is queried.
			String 
			selectObjectCategory = "'user'",
			allCatchListsSectionString = "",
			selectObjectAtInArray = "'1','2'",
			selectObjectCount = "1";
			boolean
			isShowCatchLists = false,
			isCatchListsGetResult = false;
			
			int 
			firstVisiblePosition = socialListView.getFirstVisiblePosition(),
			lastVisiblePosition = socialListView.getLastVisiblePosition();
			// Collects each visible section once, in order of first appearance, for example
			// "focus,user".
			for(int i=firstVisiblePosition;i<lastVisiblePosition;++i){
				if(sociallists.get(i).getKind() == 3 && allCatchListsSectionString.indexOf("user") == -1){
					if( allCatchListsSectionString.length() == 0 ){
						allCatchListsSectionString = "user";
					}else{
						allCatchListsSectionString = allCatchListsSectionString + "," + "user";
					}
				}else if(sociallists.get(i).getKind() == 4 && allCatchListsSectionString.indexOf("focus") == -1){
					if( allCatchListsSectionString.length() == 0 ){
						allCatchListsSectionString = "focus";
					}else{
						allCatchListsSectionString = allCatchListsSectionString + "," + "focus";
					}
				}else if(sociallists.get(i).getKind() == 5 && allCatchListsSectionString.indexOf("fan") == -1){
					if( allCatchListsSectionString.length() == 0 ){
						allCatchListsSectionString = "fan";
					}else{
						allCatchListsSectionString = allCatchListsSectionString + "," + "fan";
					}
				}else if(sociallists.get(i).getKind() == 6 && allCatchListsSectionString.indexOf("beta") == -1){
					if( allCatchListsSectionString.length() == 0 ){
						allCatchListsSectionString = "beta";
					}else{
						allCatchListsSectionString = allCatchListsSectionString + "," + "beta";
					}
				}
			}
			
			// "".split(",") yields one empty string, so the loop still runs once and clickSection
			// alone can pick a category.
			String[] catchListsSectionStringArray = allCatchListsSectionString.split(",");
			if(catchListsSectionStringArray.length>0){
				for(int i=0;i<catchListsSectionStringArray.length;++i){
					// clickSection forces a category: 1 user, 2 focus, 3 beta, 4 fan. Within one
					// pass a later branch overwrites an earlier one, so fan beats beta, focus and
					// user; isCatchListsGetResult stops the search after the first category that
					// yields a list.
					if (((catchListsSectionStringArray[i].equals("user")) || (clickSection == 1)) && ParticipantUserCount > 0 && !isCatchListsGetResult){
						selectObjectCategory = "'user'";
						selectObjectAtInArray = "";
						Set<String> key = ParticipantUserItem.keySet();
						for(String NowidKey : key){ 
							String[] separatedID = NowidKey.split( "user"); 
							selectObjectAtInArray = selectObjectAtInArray +","+"'"+separatedID[1]+"'";
						}
						if (selectObjectAtInArray.length() > 0 && selectObjectAtInArray.charAt(0)==',') {
							selectObjectAtInArray = selectObjectAtInArray.substring(1, selectObjectAtInArray.length());
						}
						// Selected count minus one is passed as in saving: 3 users give "2".
						selectObjectCount = String.valueOf(ParticipantUserCount-1);
						isShowCatchLists = true;
					}
					if (((catchListsSectionStringArray[i].equals("focus")) || (clickSection == 2)) && ParticipantFocusCount > 0 && !isCatchListsGetResult){
						selectObjectCategory = "'focus'";
						selectObjectAtInArray = "";
						Set<String> key = ParticipantFocusItem.keySet();
						for(String NowidKey : key){ 
							String[] separatedID = NowidKey.split( "focus"); 
							selectObjectAtInArray = selectObjectAtInArray +","+"'"+separatedID[1]+"'";
						}
						if (selectObjectAtInArray.length() > 0 && selectObjectAtInArray.charAt(0)==',') {
							selectObjectAtInArray = selectObjectAtInArray.substring(1, selectObjectAtInArray.length());
						}
						selectObjectCount = String.valueOf(ParticipantFocusCount-1);
						isShowCatchLists = true;
					}
					if (((catchListsSectionStringArray[i].equals("beta")) || (clickSection == 3)) && ParticipantBetaCount > 0 && !isCatchListsGetResult){
						selectObjectCategory = "'beta'";
						selectObjectAtInArray = "";
						Set<String> key = ParticipantBetaItem.keySet();
						for(String NowidKey : key){ 
							String[] separatedID = NowidKey.split( "beta"); 
							selectObjectAtInArray = selectObjectAtInArray +","+"'"+separatedID[1]+"'";
						}
						if (selectObjectAtInArray.length() > 0 && selectObjectAtInArray.charAt(0)==',') {
							selectObjectAtInArray = selectObjectAtInArray.substring(1, selectObjectAtInArray.length());
						}
						selectObjectCount = String.valueOf(ParticipantBetaCount-1);
						isShowCatchLists = true;
					}
					if (((catchListsSectionStringArray[i].equals("fan")) || (clickSection == 4)) && ParticipantFanCount > 0 && !isCatchListsGetResult){
						selectObjectCategory = "'fan'";
						selectObjectAtInArray = "";
						Set<String> key = ParticipantFanItem.keySet();
						for(String NowidKey : key){ 
							String[] separatedID = NowidKey.split( "user"); 
							selectObjectAtInArray = selectObjectAtInArray +","+"'"+separatedID[1]+"'";
						}
						if (selectObjectAtInArray.length() > 0 && selectObjectAtInArray.charAt(0)==',') {
							selectObjectAtInArray = selectObjectAtInArray.substring(1, selectObjectAtInArray.length());
						}
						selectObjectCount = String.valueOf(ParticipantFanCount-1);
						isShowCatchLists = true;
					}
					
					if(isShowCatchLists && !isCatchListsGetResult){
						ArrayList
						checkcatchlists;
						// Each returned HashMap is matched below by its keys, compared against
						// user ids, focus text or beta ids.
						checkcatchlists = CatchList.getCatchListsToSocialLists(selectObjectCategory,selectObjectAtInArray,selectObjectCount,catchlists);
						ArrayList
						donecatchlists = new ArrayList();
						for (int j=0;j<checkcatchlists.size();j++){
							int
							hasCheckCount = 0;
							boolean
							isAllHas = false;
							HashMap<String, String> singleCatchListsItem = (HashMap<String, String>) checkcatchlists.get(j);
							int checkKind = 0;
							// The quoted category is mapped back to the row kind it lists.
							if(selectObjectCategory.equals("'user'")){
								checkKind = 3;
							}else if(selectObjectCategory.equals("'focus'")){
								checkKind = 4;
							}else if(selectObjectCategory.equals("'fan'")){
								checkKind = 5;
							}else if(selectObjectCategory.equals("'beta'")){
								checkKind = 6;
							}
							List<SocialList> singleCatchLists = new ArrayList();
							for(int k=0;k<sociallists.size();k++){
								// Friend and fan rows are compared by userId, focus rows by
								// originalName and beta rows by id.
								if( sociallists.get(k).getKind() == checkKind && checkKind == 3 ){
									String checkCategoryText = String.valueOf(sociallists.get(k).getUserId());
									if(singleCatchListsItem.containsKey(checkCategoryText)){
										hasCheckCount++;
										singleCatchLists.add(sociallists.get(k));
									}
								}else if( sociallists.get(k).getKind() == checkKind && checkKind == 4 ){
									String checkCategoryText = sociallists.get(k).getOriginalName();
									if(singleCatchListsItem.containsKey(checkCategoryText)){
										hasCheckCount++;
										singleCatchLists.add(sociallists.get(k));
									}
								}else if( sociallists.get(k).getKind() == checkKind && checkKind == 5 ){
									String checkCategoryText = String.valueOf(sociallists.get(k).getUserId());
									if(singleCatchListsItem.containsKey(checkCategoryText)){
										hasCheckCount++;
										singleCatchLists.add(sociallists.get(k));
									}
								}else if( sociallists.get(k).getKind() == checkKind && checkKind == 6 ){
									String checkCategoryText = String.valueOf(sociallists.get(k).getId());
									if(singleCatchListsItem.containsKey(checkCategoryText)){
										hasCheckCount++;
										singleCatchLists.add(sociallists.get(k));
									}
								}
								// Checked after every row; once the hits equal the map size, all
								// members of the saved list are present and it is kept.
								if(hasCheckCount == singleCatchListsItem.size()){
									isAllHas = true;
									donecatchlists.add(singleCatchLists);
									break;
								}
							}
							// A saved catch list whose members are no longer all present is deleted
							if(!isAllHas){
								Set<String> catchListKeys = singleCatchListsItem.keySet();
								Iterator<String> iterator  = catchListKeys.iterator();
								if(iterator.hasNext()){
									String firstKey=iterator.next();
							    	// The value stored under the first key is used as the
							    	// object_id of the rows deleted.
							    	new Delete().from(CatchList.class).where("object_id = ?",singleCatchListsItem.get(firstKey)).execute();
								}
							}
						}
						// Only complete lists survive; a header row whose introduction names the
						// category is inserted at index 0, the position the click handler skips.
						catchlists = donecatchlists;
						if(catchlists.size()>0){
							if(selectObjectCategory.equals("'user'")){
								List<SocialList> singleCatchLists = new ArrayList();
								SocialList SocialItem = new SocialList();
									SocialItem.setName(getString(R.string.Title_Related_list_from__, getString(R.string.Notice_friend))+" - "+donecatchlists.size());
									SocialItem.setKind(0);
									SocialItem.setIntroduction("user");
					    		singleCatchLists.add(0,SocialItem);
					    		catchlists.add(0,singleCatchLists);
							}else if(selectObjectCategory.equals("'focus'")){
								List<SocialList> singleCatchLists = new ArrayList();
								SocialList SocialItem = new SocialList();
									SocialItem.setName(getString(R.string.Title_Related_list_from__, getString(R.string.Notice_focus))+" - "+donecatchlists.size());
									SocialItem.setKind(0);
									SocialItem.setIntroduction("focus");
					    		singleCatchLists.add(0,SocialItem);
					    		catchlists.add(0,singleCatchLists);
							}else if(selectObjectCategory.equals("'fan'")){
								List<SocialList> singleCatchLists = new ArrayList();
								SocialList SocialItem = new SocialList();
									SocialItem.setName(getString(R.string.Title_Related_list_from__, getString(R.string.Notice_fan))+" - "+donecatchlists.size());
									SocialItem.setKind(0);
									SocialItem.setIntroduction("fan");
					    		singleCatchLists.add(0,SocialItem);
					    		catchlists.add(0,singleCatchLists);
							}else if(selectObjectCategory.equals("'beta'")){
								List<SocialList> singleCatchLists = new ArrayList();
								SocialList SocialItem = new SocialList();
									SocialItem.setName(getString(R.string.Title_Related_list_from__, getString(R.string.Notice_beta))+" - "+donecatchlists.size());
									SocialItem.setKind(0);
									SocialItem.setIntroduction("beta");
					    		singleCatchLists.add(0,SocialItem);
					    		catchlists.add(0,singleCatchLists);
							}
							// A category that yielded lists ends the search for later categories.
							isCatchListsGetResult = true;
						}
					}
				}
			}
			// A new adapter is created each time, and the background colour depends on the
			// category shown.
			catchListsListAdapter = new CatchListsListAdapter(this, catchlists);
			catchListsListView.setAdapter(catchListsListAdapter);
	  		if(catchlists.size()>0 ){
	  			if(isSocialSoftKeyboard){
	  				catchListsListView.setVisibility( View.GONE );
	  			}else{
	  				catchListsListView.setVisibility( View.VISIBLE );
	  				if(selectObjectCategory.equals("'user'")){
	  					catchListsListView.setBackgroundColor(Color.parseColor("#ecc4c4"));
	  				}else if(selectObjectCategory.equals("'focus'")){
	  					catchListsListView.setBackgroundColor(Color.parseColor("#a6cef1"));
	  				}else if(selectObjectCategory.equals("'fan'")){
	  					catchListsListView.setBackgroundColor(Color.parseColor("#ecc4c4"));
	  				}else if(selectObjectCategory.equals("'beta'")){
	  					catchListsListView.setBackgroundColor(Color.parseColor("#c4ecc4"));
	  				}
	  			}
	  		}else{
	  			catchListsListView.setVisibility( View.GONE );
	  		}
		}
	}
	
	/**
	 * Toggles friends: if every friend is selected, untagged friends are deselected; otherwise
	 * every friend that passes the status filter is selected. The test uses the count from before
	 * the loop, because ParticipantUserCount is refreshed only afterwards. Example: 5 of 5
	 * selected with 2 tagged leaves 2 selected.
	 */
	public void inviteAllFriends(){
		for (int i=0;i<sociallists.size();++i){
			if(ParticipantUserCount == socialFirstSearchArrayList.size()){
				if(sociallists.get(i).kind == 3 && !isTagUser(String.valueOf(sociallists.get(i).userid))){
					SelectItem.remove( "friend"+sociallists.get(i).id );
					SelectTextItem.remove( "user"+sociallists.get(i).userid );
				    ParticipantUserItem.remove( "user"+sociallists.get(i).userid );
				    ParticipantUserNameItem.remove(sociallists.get(i).userid+"user"+sociallists.get(i).name);
					--SelectCount;
				}
			}else if(sociallists.get(i).kind == 3 && isMatchOrNotStatus("user"+String.valueOf(sociallists.get(i).userid)) && !SelectTextItem.containsKey( "user"+sociallists.get(i).userid )){
				SelectItem.put( "friend"+sociallists.get(i).id, "Y" );
				SelectTextItem.put( "user"+sociallists.get(i).userid, "Y" );
			    ParticipantUserItem.put( "user"+sociallists.get(i).userid, "Y" );
			    ParticipantUserNameItem.put(sociallists.get(i).userid+"user"+sociallists.get(i).name, "Y");
				++SelectCount;
			}
		}
		// SelectTextItem is rebuilt from the Participant maps, dropping stale keys. Counts come
		// from map sizes rather than the ++/-- in the loop, and the All flags are reset for every
		// section.
		HashMap<String, String> newSelectTextItem = new HashMap<String, String>();
		newSelectTextItem.putAll(ParticipantUserItem);
		newSelectTextItem.putAll(ParticipantFanItem);
		newSelectTextItem.putAll(ParticipantFocusItem);
		newSelectTextItem.putAll(ParticipantLowercaseFocusItem);
		newSelectTextItem.putAll(ParticipantStatusItem);
		newSelectTextItem.putAll(ParticipantLowercaseStatusItem);
		newSelectTextItem.putAll(ParticipantGroupItem);
		newSelectTextItem.putAll(ParticipantBetaItem);
		newSelectTextItem.putAll(ParticipantContactItem);
		newSelectTextItem.remove("friendAll");
		ParticipantUserCount = ParticipantUserItem.size();
		if(ParticipantUserCount == socialFirstSearchArrayList.size()){
		    newSelectTextItem.put( "friendAll", "Y" );
		}else{
			newSelectTextItem.remove("friendAll");
		}		
		if(ParticipantFanCount == socialSecondSearchArrayList.size()){
			newSelectTextItem.put( "fanAll", "Y" );
		}else{
			newSelectTextItem.remove("fanAll");
		}		
		if(ParticipantFocusCount == socialThirdSearchArrayList.size()){
			newSelectTextItem.put( "focusAll", "Y" );
		}else{
			newSelectTextItem.remove("focusAll");
		}	
		if(ParticipantBetaCount == socialFourthSearchArrayList.size()){
		    newSelectTextItem.put( "betaAll", "Y" );
		}else{
			newSelectTextItem.remove("betaAll");
		}
		SelectCount = ParticipantUserCount+ParticipantFanCount+ParticipantFocusCount+ParticipantBetaCount+ParticipantContactCount;
		SelectTextItem = newSelectTextItem;
		participantPutListAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * Same toggle for fan rows (kind 5); fans keep no name map.
	 */
	public void inviteAllFans(){
		for (int i=0;i<sociallists.size();++i){
			if(ParticipantFanCount == socialSecondSearchArrayList.size()){
				if(sociallists.get(i).kind == 5 && !isTagUser(String.valueOf(sociallists.get(i).userid))){
					SelectItem.remove( "fan"+sociallists.get(i).id );
					SelectTextItem.remove( "user"+sociallists.get(i).userid );
					ParticipantFanItem.remove( "user"+sociallists.get(i).userid );
					--SelectCount;
				}
			}else if(sociallists.get(i).kind == 5 && isMatchOrNotStatus("user"+String.valueOf(sociallists.get(i).userid)) && !SelectTextItem.containsKey( "user"+sociallists.get(i).userid )){
				SelectItem.put( "fan"+sociallists.get(i).id, "Y" );
				SelectTextItem.put( "user"+sociallists.get(i).userid, "Y" );
				ParticipantFanItem.put( "user"+sociallists.get(i).userid, "Y" );
				++SelectCount;
			}
		}
		HashMap<String, String> newSelectTextItem = new HashMap<String, String>();
		newSelectTextItem.putAll(ParticipantUserItem);
		newSelectTextItem.putAll(ParticipantFanItem);
		newSelectTextItem.putAll(ParticipantFocusItem);
		newSelectTextItem.putAll(ParticipantLowercaseFocusItem);
		newSelectTextItem.putAll(ParticipantStatusItem);
		newSelectTextItem.putAll(ParticipantLowercaseStatusItem);
		newSelectTextItem.putAll(ParticipantGroupItem);
		newSelectTextItem.putAll(ParticipantBetaItem);
		newSelectTextItem.putAll(ParticipantContactItem);
		newSelectTextItem.remove("fanAll");
		ParticipantFanCount = ParticipantFanItem.size();
		if(ParticipantFanCount == socialSecondSearchArrayList.size()){
			newSelectTextItem.put( "fanAll", "Y" );
		}else{
			newSelectTextItem.remove("fanAll");
		}
		if(ParticipantUserCount == socialFirstSearchArrayList.size()){
		    newSelectTextItem.put( "friendAll", "Y" );
		}else{
			newSelectTextItem.remove("friendAll");
		}		
		if(ParticipantFocusCount == socialThirdSearchArrayList.size()){
			newSelectTextItem.put( "focusAll", "Y" );
		}else{
			newSelectTextItem.remove("focusAll");
		}		
		if(ParticipantBetaCount == socialFourthSearchArrayList.size()){
		    newSelectTextItem.put( "betaAll", "Y" );
		}else{
			newSelectTextItem.remove("betaAll");
		}
		SelectCount = ParticipantUserCount+ParticipantFanCount+ParticipantFocusCount+ParticipantBetaCount+ParticipantContactCount;
		SelectTextItem = newSelectTextItem;
		participantPutListAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * Same toggle for focus rows (kind 4). Tagged focus is found by original name regardless of
	 * case, and the lowercase key check treats "Travel" and "travel" as one.
	 */
	public void inviteAllFocus(){
		for (int i=0;i<sociallists.size();++i){
			if(ParticipantFocusCount == socialThirdSearchArrayList.size()){
				if(sociallists.get(i).kind == 4 && !isTagFocus(String.valueOf(sociallists.get(i).originalname))){
					SelectItem.remove( "focus"+sociallists.get(i).id );
					SelectTextItem.remove( "focus"+sociallists.get(i).name );
					SelectTextItem.remove( ("focus"+sociallists.get(i).name).toLowerCase() );
				    ParticipantFocusItem.remove( "focus"+sociallists.get(i).name );
				    ParticipantLowercaseFocusItem.remove( ("focus"+sociallists.get(i).name).toLowerCase() );
					--SelectCount;
				}
			}else if(sociallists.get(i).kind == 4 && !SelectTextItem.containsKey( ("focus"+sociallists.get(i).name).toLowerCase() )){
				SelectItem.put( "focus"+sociallists.get(i).id, "Y" );
				SelectTextItem.put( "focus"+sociallists.get(i).name, "Y" );
				SelectTextItem.put( ("focus"+sociallists.get(i).name).toLowerCase(), "Y" );
			    ParticipantFocusItem.put( "focus"+sociallists.get(i).name, "Y" );
			    ParticipantLowercaseFocusItem.put( ("focus"+sociallists.get(i).name).toLowerCase(), "Y" );
				++SelectCount;
			}
		}
		HashMap<String, String> newSelectTextItem = new HashMap<String, String>();
		newSelectTextItem.putAll(ParticipantUserItem);
		newSelectTextItem.putAll(ParticipantFanItem);
		newSelectTextItem.putAll(ParticipantFocusItem);
		newSelectTextItem.putAll(ParticipantLowercaseFocusItem);
		newSelectTextItem.putAll(ParticipantStatusItem);
		newSelectTextItem.putAll(ParticipantLowercaseStatusItem);
		newSelectTextItem.putAll(ParticipantGroupItem);
		newSelectTextItem.putAll(ParticipantBetaItem);
		newSelectTextItem.putAll(ParticipantContactItem);
		newSelectTextItem.remove("focusAll");
		ParticipantFocusCount = ParticipantFocusItem.size();
		if(ParticipantFocusCount == socialThirdSearchArrayList.size()){
			newSelectTextItem.put( "focusAll", "Y" );
		}else{
			newSelectTextItem.remove("focusAll");
		}
		if(ParticipantUserCount == socialFirstSearchArrayList.size()){
		    newSelectTextItem.put( "friendAll", "Y" );
		}else{
			newSelectTextItem.remove("friendAll");
		}		
		if(ParticipantFanCount == socialSecondSearchArrayList.size()){
			newSelectTextItem.put( "fanAll", "Y" );
		}else{
			newSelectTextItem.remove("fanAll");
		}		
		if(ParticipantBetaCount == socialFourthSearchArrayList.size()){
		    newSelectTextItem.put( "betaAll", "Y" );
		}else{
			newSelectTextItem.remove("betaAll");
		}
		SelectCount = ParticipantUserCount+ParticipantFanCount+ParticipantFocusCount+ParticipantBetaCount+ParticipantContactCount;
		SelectTextItem = newSelectTextItem;
		participantPutListAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * Same toggle for beta rows (kind 6), without any status filter.
	 */
	public void inviteAllBeta(){
		for (int i=0;i<sociallists.size();++i){
			if(ParticipantBetaCount == socialFourthSearchArrayList.size()){
				if(sociallists.get(i).kind == 6 && !isTagBeta(String.valueOf(sociallists.get(i).id))){
					SelectItem.remove( "beta"+sociallists.get(i).id );
					SelectTextItem.remove( "beta"+sociallists.get(i).id );
					ParticipantBetaItem.remove( "beta"+sociallists.get(i).id );
					ParticipantBetaNameItem.remove(sociallists.get(i).id+"beta"+sociallists.get(i).name);
					--SelectCount;
				}
			}else if(sociallists.get(i).kind == 6 && !SelectTextItem.containsKey( "beta"+sociallists.get(i).id )){
				SelectItem.put( "beta"+sociallists.get(i).id, "Y" );
			    SelectTextItem.put( "beta"+sociallists.get(i).id, "Y" );
			    ParticipantBetaItem.put( "beta"+sociallists.get(i).id, "Y" );
			    ParticipantBetaNameItem.put(sociallists.get(i).id+"beta"+sociallists.get(i).name, "Y");
				++SelectCount;
			}
		}
		HashMap<String, String> newSelectTextItem = new HashMap<String, String>();
		newSelectTextItem.putAll(ParticipantUserItem);
		newSelectTextItem.putAll(ParticipantFanItem);
		newSelectTextItem.putAll(ParticipantFocusItem);
		newSelectTextItem.putAll(ParticipantLowercaseFocusItem);
		newSelectTextItem.putAll(ParticipantStatusItem);
		newSelectTextItem.putAll(ParticipantLowercaseStatusItem);
		newSelectTextItem.putAll(ParticipantGroupItem);
		newSelectTextItem.putAll(ParticipantBetaItem);
		newSelectTextItem.putAll(ParticipantContactItem);
		newSelectTextItem.remove("betaAll");
		ParticipantBetaCount = ParticipantBetaItem.size();
		if(ParticipantBetaCount == socialFourthSearchArrayList.size()){
			newSelectTextItem.put( "betaAll", "Y" );
		}else{
			newSelectTextItem.remove("betaAll");
		}
		if(ParticipantUserCount == socialFirstSearchArrayList.size()){
		    newSelectTextItem.put( "friendAll", "Y" );
		}else{
			newSelectTextItem.remove("friendAll");
		}		
		if(ParticipantFocusCount == socialThirdSearchArrayList.size()){
			newSelectTextItem.put( "focusAll", "Y" );
		}else{
			newSelectTextItem.remove("focusAll");
		}		
		if(ParticipantFanCount == socialSecondSearchArrayList.size()){
		    newSelectTextItem.put( "fanAll", "Y" );
		}else{
			newSelectTextItem.remove("fanAll");
		}
		SelectCount = ParticipantUserCount+ParticipantFanCount+ParticipantFocusCount+ParticipantBetaCount+ParticipantContactCount;
		SelectTextItem = newSelectTextItem;
		participantPutListAdapter.notifyDataSetChanged();
	}
	
	public boolean isTagUser(String userID) {
		boolean isTag = false;
		// Exact key match on the user id string.
		if(tagUserIdArray.containsKey(userID)){
		isTag = true;
		}
		return isTag;
	}
	
	public boolean isTagFocus(String focuString) {
		boolean isTag = false;
		// The lowercase text is looked up in the lowercase tag map, so case is ignored.
		if(tagLowercaseFocusArray.containsKey((focuString).toLowerCase())){
			isTag = true;
		}
		return isTag;
	}
	
	public boolean isTagBeta(String betaID) {
		boolean isTag = false;
		// Exact key match on the beta id string.
		if(tagBetaIdArray.containsKey(betaID)){
			isTag = true;
		}
		return isTag;
	}
	
	public boolean isTagStatus(String statusString) {
		boolean isTag = false;
		// The lowercase status text is looked up in the lowercase tag map.
		if(tagLowercaseStatusArray.containsKey((statusString).toLowerCase())){
			isTag = true;
		}
		return isTag;
	}
	
	// Keeps only the users that appear in every selected status
	public void controlParticipantStatusCrossContentItem(){
		// Example: selected statuses S1 with [7,9] and S2 with [9,12] give counts user7=1,
		// user9=2, user12=1; with 2 selected statuses only user9 is kept. Only statuses in the
		// current sixth list are counted.
		ParticipantStatusCrossContentItem.clear();
    	// Counts are stored as strings and parsed back on each increment.
    	HashMap<String, String> countParticipantStatusCrossContentItem = new HashMap<String, String>();
	    for(int i=0;i<socialSixthSearchArrayList.size();++i){
	      Map<String, Object> singleItem = (Map<String,Object>)socialSixthSearchArrayList.get(i);
	    		String NowCellKey = "status"+singleItem.get("status_text").toString();
	    		if(ParticipantStatusItem.containsKey(NowCellKey)){
	    			ArrayList crossContentArray = (ArrayList) singleItem.get("cross_content_array");
	    			for(Object singleCrossContentArrayItem : crossContentArray){
	    				String noteCellKey = "user"+singleCrossContentArrayItem.toString();
	    				if(countParticipantStatusCrossContentItem.containsKey(noteCellKey)){
	    					int noteCellKeyCount = Integer.valueOf((countParticipantStatusCrossContentItem.get(noteCellKey)).toString());
	    					countParticipantStatusCrossContentItem.put(noteCellKey,String.valueOf((noteCellKeyCount+1)));
	    				}else{
	    					countParticipantStatusCrossContentItem.put(noteCellKey,"1");
	    				}
	    			}
	    		}
	    }
		Set<String> statuskey = countParticipantStatusCrossContentItem.keySet();
		for(String NowidKey : statuskey){ 
			int noteCellKeyCount = Integer.valueOf((countParticipantStatusCrossContentItem.get(NowidKey)).toString());
			if(noteCellKeyCount == ParticipantStatusItem.size()){
				ParticipantStatusCrossContentItem.put(NowidKey,"Y");
			}
		}
    	// The main list is refreshed so rows reflect the new status filter.
    	participantPutListAdapter.notifyDataSetChanged();
	}
	
    public boolean isMatchOrNotStatus(String checkString) {
        // True when no status filter exists at all, or when the key is a user shared by every
        // selected status. With statuses selected but no common user, every user fails.
        return ((ParticipantStatusCrossContentItem.size() == 0 && ParticipantStatusItem.size() == 0) || ParticipantStatusCrossContentItem.containsKey(checkString));
    }

	private void checkNetworkStatus() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean result = false;
		// Online means mobile or Wi-Fi is connected and at least one is available.
		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
			// A null mobile means the connected test passed through Wi-Fi, so wifi is non-null
			// here.
			if( mobile == null )
			{
				if (!wifi.isAvailable()){
					result = false;
				}else{
					result = true;
				}
			}				

			else if( !mobile.isAvailable() && !wifi.isAvailable() ){
			result = false;
			}else{
				result = true;					
			}
		} 
		// Offline persists isUrlWrong as "false"; back online, the key is removed so it reads as
		// the default "true" again.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
		isUrlWrong = settings.getString("isUrlWrong", "true");
		if(!result){
			if(!isUrlWrong.equals("false")){
				SharedPreferences.Editor PE = settings.edit();
				PE.putString("isUrlWrong","false");
			    PE.commit();
			    isUrlWrong = settings.getString("isUrlWrong", "true");
			}
		}else if(!isUrlWrong.equals("true")){
			SharedPreferences.Editor PE = settings.edit();
			PE.remove("isUrlWrong");
		    PE.commit();
		    isUrlWrong = settings.getString("isUrlWrong", "true");
		}
		
		isInternetWorking = result;
		// Coming back online hides a visible error banner.
		if(isInternetWorking && wrongConnectionErrorButton != null){
		 	if(wrongConnectionErrorButton.getVisibility() == View.VISIBLE) showWrongConnectionWorking();
		}
	}
	
	
	@SuppressLint("InlinedApi")
	private void showWrongConnectionError(){
		// The branch that reuses the button re-enables it, since the connecting state disabled it.
		if(wrongConnectionErrorButton != null){
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			wrongConnectionErrorButton.setEnabled(true);
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
		}else{
			wrongConnectionErrorButton = (Button)findViewById(R.id.wrongConnectionErrorButton);
			wrongConnectionErrorButton.setVisibility(View.VISIBLE);
			Drawable refreshCircleDrawable = getResources().getDrawable(R.drawable.button_refresh_circle);
			wrongConnectionErrorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, refreshCircleDrawable, null);
			// The listener is attached only when the button is first looked up; it is looked up
			// again after showWrongConnectionWorking nulls the field.
			wrongConnectionErrorButton.setOnClickListener(new OnClickListener() {
				@Override
			    public void onClick(View v) {
					showWrongConnectionConnecting();
			    }
			});
		}
		wrongConnectionErrorButton.setText(getString(R.string.Notice_Connection_error));
	    RelativeLayout.LayoutParams paramswrongConnectionErrorButton = (RelativeLayout.LayoutParams)wrongConnectionErrorButton.getLayoutParams();
		// The bottom margin is 10 dp converted to pixels.
		paramswrongConnectionErrorButton.setMargins(0, 0, 0, (int)(TalmeraHelper.dipToPx(this, 10)));
		wrongConnectionErrorButton.setLayoutParams(paramswrongConnectionErrorButton);
	}
	
	private void showWrongConnectionConnecting(){
		wrongConnectionErrorButton.setText(getString(R.string.Title_Connecting));
		wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
		// Disabled so repeated taps cannot start overlapping requests; the request is posted to
		// run after this click returns.
		wrongConnectionErrorButton.setEnabled(false);
		Handler handler = new Handler();
    	handler.post(new Runnable() {
    	    @Override
    	    public void run() {
				getSocialList();
    	    }
    	});  
	}
	
	private void showWrongConnectionWorking(){
		// Runs once per change of text, so repeated successes do not restart the animation.
		if(!wrongConnectionErrorButton.getText().equals((getString(R.string.Title_Is_working)))){
			wrongConnectionErrorButton.setText(getString(R.string.Title_Is_working));
			wrongConnectionErrorButton.setTextColor(getResources().getColor(R.color.black));
			wrongConnectionErrorButton.setCompoundDrawables(null, null, null, null);
			// Scales width from 1 to 0 around the horizontal centre, with height unchanged and the
			// bottom edge as vertical pivot, over 500 ms.
			Animation am = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
				  am.setDuration(500);
				  am.setRepeatCount(0);
				  am.setFillAfter(false);
				  am.setAnimationListener(new AnimationListener() {
	
						@Override
						public void onAnimationEnd(Animation animation) {
							wrongConnectionErrorButton.setVisibility(View.INVISIBLE);
							// The field is cleared after hiding, so every later check sees null
							// and a new error re-initialises the button.
							wrongConnectionErrorButton = null;
						}
						@Override
						public void onAnimationStart(Animation animation) {}
	
						@Override
						public void onAnimationRepeat(Animation animation) {}
					});
					wrongConnectionErrorButton.setAnimation(am);
					am.startNow();
		}	
	}
	
	private void checkDataForShowWrongConnectionError(){
		boolean isShowWrongConnection = false;
		if(sociallists.size()>0){
			// Kinds 7, 8 and 9 are the error, loading and empty placeholders. If the list already
			// shows real rows, they stay, the banner appears and a retry is scheduled.
			if(sociallists.get(0).getKind() != 7 && sociallists.get(0).getKind() != 8 && sociallists.get(0).getKind() != 9){
				showWrongConnectionError();
				// Removing first keeps at most one pending retry; the retry is skipped once the
				// activity is destroyed.
				retryHandler.removeCallbacks(retryRunnable);
				if (!isOnDestroy) {
					retryHandler.postDelayed(retryRunnable, 5000);
				}
				isShowWrongConnection = true;
			}
		}
		if(!isShowWrongConnection){
				// Without data, the first row is replaced with a kind 7 error row.
				if(sociallists.size() > 0)sociallists.remove(0);
				SocialList SocialItem;
				SocialItem = new SocialList();
		    		SocialItem.setKind(7);
		    		SocialItem.setName(getString(R.string.Notice_Has_a_connection_error));
		    		sociallists.add(SocialItem);
		    		participantPutListAdapter.notifyDataSetChanged();
		}
	}	
	
	public void socialTryAgainNetButton(){
			// The isUrlWrong key is removed so it reads "true" again, the first row is replaced by
			// a loading row, and the request is posted; the list must hold at least one row.
			SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0); 
			isUrlWrong = settings.getString("isUrlWrong", "true");
			SharedPreferences.Editor PE = settings.edit();
			PE.remove("isUrlWrong");
		    PE.commit();
		    isUrlWrong = settings.getString("isUrlWrong", "true");
			SocialList SocialItem;
		    SocialItem = new SocialList();
		    	SocialItem.setKind(8);
		    	SocialItem.setName(getString(R.string.Title_Loading));
		    	sociallists.remove(0);
		    	sociallists.add(SocialItem);
		    	participantPutListAdapter.notifyDataSetChanged();
		Handler handler = new Handler();
    	handler.post(new Runnable() {
    	    @Override
    	    public void run() {
				getSocialList();
    	    }
    	});  
	}
	public Uri getPhotoUri(final String contactIdString) {
		boolean hasPhoto;
	    try {
	        // Looks for a Data row of this contact whose MIME type is the photo item type.
	        Cursor cur = this.getContentResolver().query(
	                ContactsContract.Data.CONTENT_URI,
	                null,
	                ContactsContract.Data.CONTACT_ID
	                        + "=? AND "
	                        + ContactsContract.Data.MIMETYPE + "='"
	                        + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", new String[] { contactIdString }, null);
	        if (cur == null) {
	            return null;
	        }
	        // A photo exists only if the cursor has a first row; a null cursor or any exception
	        // returns null.
	        hasPhoto = cur.moveToFirst();
	     } 
	    catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	    if (hasPhoto) {
	        // The URI points at the contact's photo directory, built from the numeric contact id.
	        return Uri.withAppendedPath(ContentUris.withAppendedId(
	                ContactsContract.Contacts.CONTENT_URI,
	                Long.parseLong(contactIdString)),
	                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	    } else {
	        return null;
	    }
	}

	private List<CountryCode> getXMLData(){		
		List<CountryCode> countrycodes = new ArrayList<CountryCode>();
		try {
			// The resource is resolved relative to this class's package and parsed by
			// CountryCodeSAXParseXML; on any failure the empty list is returned.
			InputStream inStream = this.getClass().getResourceAsStream("country_code.xml");
            countrycodes = CountryCodeSAXParseXML.readXML(inStream);
			
		}catch( Exception e ){
			Log.e( "UseSAX", e.getMessage() );
		}
		return countrycodes;
	}

	
}
