/*
 * Runs the radar screen, which finds people through a scanned location. The user picks a point,
 * either the current fix or a long-pressed map point, posts it, and then browses the scans the
 * server returns along with the users found by each one. Scans are held in fromArrayList and users
 * in objectArrayList, and radarIndex chooses the page. reloadRadarView redraws the map and
 * controls for that page, then SearchSocialList and ShowSectionCount rebuild the user list from
 * the same shared lists. Each request runs as an AsyncTask whose onPostExecute passes a non-null
 * body to a matching *Result method on the UI thread, which updates the lists and redraws. The
 * connectivity receiver registered in onResume must be released in onPause, and every resume
 * reloads the scans.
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
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

/**
 * Also acts as the click listener for socialListView, which onCreate registers; onItemClick at the
 * end opens a user's profile from the tapped row.
 */
public class AddFriendRadarActivity extends Activity implements AdapterView.OnItemClickListener {
    private Button actionbarButton;
    private Button actionbarBackButton;

    /**
     * The map comes from the MapFragment in the layout. startLocation, addMapMarker and
     * reloadRadarView rewrite its camera and markers, and each path that adds a marker clears the
     * map first, so one scan marker is shown at a time.
     */
    GoogleMap addFriendRadarGoogleMap;
    MapFragment addFriendRadarMapFragment;

    EditText addFriendRadarLocationEditText;
    ImageButton addFriendRadarLocationCancelImageButton;
    ImageButton addFriendRadarNextImageButton;
    ImageButton addFriendRadarBackImageButton;
    /**
     * Shows how long a scan stays valid: a fixed three-day notice on the new-scan page, or the
     * time left from countTimeAt on an earlier scan's page.
     */
    TextView addFriendRadarExpireTextView;

    TextView addFriendRadarTextView;
    Button addFriendRadarScanButton;
    /**
     * The two faces of the top panel: the New layout holds the controls for sending a new scan,
     * and the Have layout is shown for an earlier scan. reloadRadarView makes exactly one of them
     * visible.
     */
    RelativeLayout addFriendRadarNewRelativeLayout;
    RelativeLayout addFriendRadarHaveRelativeLayout;

    /**
     * The point the next scan sends and the map centres on. startLocation and reloadRadarView set
     * it from the current fix, a long press sets it to the pressed point, and an earlier scan's
     * page sets it to that scan's stored coordinates; it stays null until one of these runs, and
     * the scan handler reads its latitude and longitude when building the request.
     */
    Location addFriendRadarScanMapLocation;
    /**
     * Address name from the latest reverse-geocode answer. It is null until getAddressNameResult
     * first parses a response, and the scan button sends it when the location field is empty.
     */
    String addFriendRadarScanAddressName;

    /**
     * Holds the string "true" or "false" copied from the "isUrlWrong" preference.
     * checkNetworkStatus writes "false" when no network is connected and removes the key, reading
     * back the default "true", when one is.
     */
    public String isUrlWrong;

    /**
     * Request code handed to the Play Services error dialog in startLocation.
     */
    final int RQS_GooglePlayServices = 1;

    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so
     * connectivity is tracked only while the screen is in the foreground.
     */
    private internetStateMonitorReceiver internetStateReceiver;

    /**
     * Read from the "UserDefaultGet" preferences in onCreate and sent as user_id and code in each
     * POST body built here; both default to the empty string when the keys are missing.
     */
    private String defaultUserId;
    private String defaultTokenCode;

    /**
     * True when a mobile or Wi-Fi network was connected and available at the last connectivity
     * broadcast. onCreate starts it at true, and the request methods and the scan handler check it
     * before starting a task.
     */
    public boolean isInternetWorking;

    /**
     * JSONObjects for the user's scans, one per page. A new scan is inserted at index 0 and a
     * refresh replaces the whole list. The code reads location_id, location_text, location_x,
     * location_y, location_lifetime and from_content_array, the ids of the users that scan found,
     * from each entry.
     */
    ArrayList fromArrayList = new ArrayList();
    /**
     * JSONObjects for the users returned with the scans. They are matched to a scan through its
     * from_content_array by user_id, and the invite, agree and retake results replace an entry
     * with an updated copy.
     */
    ArrayList objectArrayList = new ArrayList();

    /**
     * Set in onPause and cleared in onResume and onRestart. The POST tasks check it in
     * onPostExecute and drop their result while the screen is paused.
     */
    volatile boolean isOnPause=false;
    private boolean isOnDiaLog=false;

    /**
     * Starts at 0, which with no scans loaded is already the new-scan page. The arrow buttons step
     * it by one, a long press jumps to the new-scan page, and getRadarFriendListResult resets it
     * or finds it again after each load.
     */
    int radarIndex;

    EditText searchEditText;
    ImageButton cancelSearchImageButton;
    ImageButton searchImageButton;

    ListView socialListView;
    /**
     * Buckets that SearchSocialList fills from objectArrayList with users whose related_type is
     * "0", "2" and "3" respectively. ShowSectionCount turns them into rows, and inviteFriend,
     * retakeFriend and agreeFriend look up their bucket by position.
     */
    ArrayList socialNewSearchArrayList;
    ArrayList socialMyAskSearchArrayList;
    ArrayList socialOtherAskSearchArrayList;
    /**
     * Rows behind addFriendRadarListAdapter. ShowSectionCount clears and refills this same list
     * object, so changes reach the adapter that onCreate gave this instance to.
     */
    public List<SocialList> sociallists;
    public AddFriendRadarListAdapter addFriendRadarListAdapter;

    private String version;

    /**
     * Whether the last check found a location fix; startLocation does nothing unless it is true.
     */
    private boolean isOpenLocation=false;

    private LocationManager locationManager;

    /**
     * Records that startLocation has run its setup.
     */
    private boolean isLocationStart=false;
    /**
     * Keeps enableLocationSettings from opening a second prompt while one is still showing.
     */
    private boolean isLocationCheck=false;
    /**
     * Marks that the new-scan point came from a long press, so reloadRadarView keeps that point
     * instead of moving it back to the current fix.
     */
    private boolean isPinLocation=false;

    /**
     * One listener shared by the network and GPS update requests in getLocation and removed again
     * in onDestroy.
     */
    private LocationListener gpsLocationListener;

    /**
     * Builds the screen. It reads the stored credentials, wires the controls, shows a Loading row
     * in the list, hooks up the map and, when a fix exists, sets up the map through startLocation.
     * The scan list is not requested here but in onResume, which follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the title bar with the custom actionbar layout, whose title, back and
        // right-hand buttons are looked up below.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar);
        setContentView(R.layout.activity_add_friend_radar);
        TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
        actionbarTextView.setText(getString(R.string.Title_Plus_Radar));

        actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setVisibility(View.VISIBLE);
        actionbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The back button and this Completed button both just close the screen; neither sends a
        // request first.
        actionbarButton = (Button) findViewById(R.id.actionbarButton);
        actionbarButton.setText(getString(R.string.Button_Completed));
        actionbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionbarButton.setEnabled(true);

        // Credentials and the network flag come from the private "UserDefaultGet" preferences, and
        // isUrlWrong defaults to "true" when its key is absent.
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
        defaultUserId = settings.getString("UserId", "");
        defaultTokenCode = settings.getString("TokenCode", "");
        isUrlWrong = settings.getString("isUrlWrong", "true");
        try {
            // The app's version name is sent as a_v with the scan request. If the lookup throws,
            // version stays null and string concatenation puts the text "null" into the body.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Treats the network as working until the receiver registered in onResume reports
        // otherwise.
        isInternetWorking=true;
        isOnDiaLog=false;

        addFriendRadarExpireTextView = (TextView) findViewById(R.id.addFriendRadarExpireTextView);
        // The new-scan page's notice is built from string resources around a fixed "3" days, and
        // reloadRadarView rebuilds the same text whenever it returns to that page.
        String expireString = getString(R.string.Notice_After_scan_) +getString(R.string.Notice_location )+ getString(R.string.Notice__will_in_) +"3"+ getString(R.string.Notice_days )+getString(R.string.Notice__to_)+getString(R.string.Notice_expire);
        addFriendRadarExpireTextView.setText(expireString);

        addFriendRadarLocationEditText = (EditText) findViewById(R.id.addFriendRadarLocationEditText);

        addFriendRadarBackImageButton = (ImageButton) findViewById(R.id.addFriendRadarBackImageButton);
        // Steps one page toward index 0. The button disables itself on tap, so a quick second tap
        // cannot move two pages, and reloadRadarView enables it again when the new page still has
        // an earlier one.
        addFriendRadarBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((ImageButton) arg0).setEnabled(false);
                resignKeyBoardInView();

                // At index 0 the tap only leaves the button disabled; reloadRadarView already
                // hides it on that page.
                if(radarIndex>0)
                {
                    radarIndex--;
                    reloadRadarView();
                }

            }
        });
        addFriendRadarBackImageButton.setVisibility(View.INVISIBLE);

        addFriendRadarNextImageButton = (ImageButton) findViewById(R.id.addFriendRadarNextImageButton);
        // Steps one page toward the new-scan page, which sits one past the last scan. Like the
        // back arrow, it disables itself until reloadRadarView decides whether another page
        // follows.
        addFriendRadarNextImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((ImageButton) arg0).setEnabled(false);
                resignKeyBoardInView();

                // The bound is size, not size - 1, so the last step lands on the new-scan page.
                // For example, with two scans, index 1 advances to 2.
                if(radarIndex<fromArrayList.size())
                {
                    radarIndex++;
                    reloadRadarView();
                }

            }
        });
        addFriendRadarNextImageButton.setVisibility(View.INVISIBLE);

        addFriendRadarLocationCancelImageButton = (ImageButton) findViewById(R.id.addFriendRadarLocationCancelImageButton);
        // Clears the typed location name, closes the keyboard and hides itself. With the field
        // empty, the next scan falls back to the geocoded address name.
        addFriendRadarLocationCancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addFriendRadarLocationEditText.setText("");

                // "input_method" is the value of Context.INPUT_METHOD_SERVICE, so this is the
                // keyboard service; the keyboard is hidden only if it is currently taking text.
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                if (imm.isAcceptingText()) {
                    EditText searchEditText = (EditText)findViewById(R.id.addFriendRadarLocationEditText);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                addFriendRadarLocationEditText.clearFocus();

                addFriendRadarLocationCancelImageButton.setVisibility(View.INVISIBLE);
            }
        });
        addFriendRadarLocationCancelImageButton.setVisibility(View.INVISIBLE);

        addFriendRadarNewRelativeLayout = (RelativeLayout) findViewById(R.id.addFriendRadarNewRelativeLayout);
        addFriendRadarNewRelativeLayout.setVisibility(View.VISIBLE);
        addFriendRadarTextView = (TextView) findViewById(R.id.addFriendRadarTextView);
        addFriendRadarScanButton = (Button) findViewById(R.id.addFriendRadarScanButton);
        // Sends a new scan. The button disables itself first and stays disabled while the request
        // runs and afterwards, because the result opens the new scan's page. reloadRadarView
        // enables it again once the user returns to the new-scan page, and the early-return and
        // catch paths below re-enable it directly.
        addFriendRadarScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((Button) arg0).setEnabled(false);

                if (isInternetWorking)
                {
                    try {
                        // With isUrlWrong at "false" no request is attempted: an error dialog is
                        // shown, and its OK closes the screen.
                        if(isUrlWrong.equals("false"))
                        {
                            final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_custom);
                            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                            titleTextView.setText(getString(R.string.Title_Error));
                            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                            messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                            positiveButton.setText(getString(R.string.Button_OK));
                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                        else
                        {
                            putRadarLocationTask putRadarTask = new putRadarLocationTask() ;
                            String[] putRadarObjects = new String[2];

                            String locationText;

                            // Fall back to the reverse-geocoded address name when no text was entered
                            if(addFriendRadarLocationEditText.getText().length()>0)
                            {
                                // URL-encoding with UTF-8 turns the name into plain ASCII. This
                                // matters because DataOutputStream.writeBytes in the task writes
                                // only the low byte of each character.
                                locationText= URLEncoder.encode(addFriendRadarLocationEditText.getText().toString().trim(), "utf-8");
                            }
                            else
                            {
                                // With no typed text and no geocoded name yet, the tap is undone
                                // and nothing is sent. A geocoded name that is the empty string is
                                // not null, so it goes through as an empty l_t.
                                if(addFriendRadarScanAddressName==null)
                                {
                                    ((Button) arg0).setEnabled(true);
                                    return;
                                }
                                // The geocoded name is written into the field as well as into the
                                // request.
                                addFriendRadarLocationEditText.setText(addFriendRadarScanAddressName);
                                locationText=URLEncoder.encode(addFriendRadarScanAddressName.trim(), "utf-8");
                            }

                            String postUrl= "https://api.radar-app.example/social/putRadarLocation";
                            // Form body for the scan: l_x carries the latitude and l_y the
                            // longitude, the order in which reloadRadarView reads location_x and
                            // location_y back. If addFriendRadarScanMapLocation is still null,
                            // this line throws and the catch below logs it and re-enables the
                            // button.
                            String postPar="user_id="+defaultUserId+"&code="+defaultTokenCode+"&category=user&category_id="+defaultUserId+"&l_t="+ locationText +"&l_x="+addFriendRadarScanMapLocation.getLatitude()+"&l_y="+addFriendRadarScanMapLocation.getLongitude()+"&a_v="+version+"&t=0";

                            putRadarObjects[0] = postUrl;
                            putRadarObjects[1] = postPar;
                            // THREAD_POOL_EXECUTOR lets this request run alongside the screen's
                            // other tasks instead of queuing behind them on AsyncTask's serial
                            // executor.
                            putRadarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,putRadarObjects);
                        }
                    }
                    catch (Exception e) {
                        // String.valueOf turns a null exception message into the text "null"
                        // before it reaches Log.e.
                        Log.e("UseSAX", String.valueOf(e.getMessage()));
                        ((Button) arg0).setEnabled(true);
                    }
                }
                else
                {
                    // Offline taps get the same connection-error dialog. The scan button stays
                    // disabled, and OK closes the screen.
                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }

            }
        });
        // Starts disabled; reloadRadarView enables it when the new-scan page is shown.
        addFriendRadarScanButton.setEnabled(false);

        addFriendRadarHaveRelativeLayout = (RelativeLayout) findViewById(R.id.addFriendRadarHaveRelativeLayout);
        addFriendRadarHaveRelativeLayout.setVisibility(View.INVISIBLE);

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        cancelSearchImageButton = (ImageButton)findViewById(R.id.cancelSearchImageButton);
        searchImageButton=(ImageButton)findViewById(R.id.searchImageButton);
        // Toggles between two modes. With the search field focused, it closes the keyboard, sets
        // the cancel button's visibility from the text and runs the filter; otherwise it focuses
        // the field and forces the keyboard open.
        searchImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(searchEditText.isFocused())
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                    if (imm.isAcceptingText()) {
                        EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                    searchEditText.clearFocus();

                    if(searchEditText.length()==0)
                    {
                        cancelSearchImageButton.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        cancelSearchImageButton.setVisibility(View.VISIBLE);
                    }

                    SearchSocialList();
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                    if (!imm.isAcceptingText()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                    searchEditText.requestFocus();
                }
            }
        });
        // Clearing the search reruns SearchSocialList with an empty string, which removes the name
        // filter and lists the current scan's users by group.
        cancelSearchImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchEditText.setText("");

                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                if (imm.isAcceptingText()) {
                    EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                searchEditText.clearFocus();

                cancelSearchImageButton.setVisibility(View.INVISIBLE);

                SearchSocialList();
            }
        });

        // Typing only changes whether the cancel button shows. The filter itself runs from the
        // search button, the keyboard's search action or cancel.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()==0)
                {
                    cancelSearchImageButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    cancelSearchImageButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The keyboard's search action closes the keyboard and filters. Returning true marks every
        // editor action as handled, including actions other than search.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                        if (imm.isAcceptingText()) {
                            EditText searchEditText = (EditText)findViewById(R.id.searchEditText);
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }
                        SearchSocialList();

                    default:
                        break;
                }
                return true;
            }
        });

        socialListView = (ListView) findViewById(R.id.socialListView);
        socialListView.setOnItemClickListener(this);
        sociallists = new ArrayList<SocialList>();
        // Placeholder row of kind 8, shown until the first list load replaces it; onItemClick
        // ignores it.
        SocialList SocialItem =new SocialList();

        SocialItem.setKind(8);
        SocialItem.setName(getString(R.string.Title_Loading));
        sociallists.add(SocialItem);

        // The adapter keeps this list object. Later redraws refill it in place and notify the
        // adapter instead of creating a new one.
        addFriendRadarListAdapter = new AddFriendRadarListAdapter(this, sociallists);
        socialListView.setAdapter(addFriendRadarListAdapter);

        cancelSearchImageButton.setVisibility(View.INVISIBLE);

        addFriendRadarMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.addFriendRadarMapFragment);
        addFriendRadarGoogleMap=addFriendRadarMapFragment.getMap();

        // Receives the fixes from the update requests made in getLocation, which use a 60000 ms
        // minimum time and a 20 m minimum distance.
        gpsLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location)
            {

                if(location == null)
                {
                    isOpenLocation=false;
                    enableLocationSettings();
                }else{
                    isOpenLocation=true;
                }

                // Recentres on the fix at zoom 14 only while no scan location exists. Once
                // startLocation, a long press or a page load has set one, later fixes leave the
                // camera where it is.
                if(addFriendRadarScanMapLocation==null)
                {
                    addFriendRadarGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));
                }
            }

            @Override
            public void onProviderDisabled(String arg0) {
            }

            @Override
            public void onProviderEnabled(String arg0) {
            }

            @Override
            public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
            }
        };

        // isLocationStart is still false in a fresh instance, so creation checks for a fix. With
        // none, the settings prompt appears; otherwise startLocation sets up the map.
        if(!isLocationStart)
        {
            Location getLocation=getLocation();
            if(getLocation==null)
            {
                isOpenLocation=false;
                enableLocationSettings();
            }else{
                isOpenLocation=true;
                startLocation();
            }
        }

        socialNewSearchArrayList = new ArrayList();
        socialMyAskSearchArrayList = new ArrayList();
        socialOtherAskSearchArrayList = new ArrayList();

        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Watches layout changes to detect the soft keyboard, and hides the top panel while the
        // user types on an earlier scan's page.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                RelativeLayout addFriendRadarTopRelativeLayout = (RelativeLayout) findViewById(R.id.addFriendRadarTopRelativeLayout);

                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);

                // A large gap between root height and visible frame means the soft keyboard is shown
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                // The threshold is 400 px. For example, a 1920 px root with a 1100 px visible
                // frame gives 820 and counts as the keyboard being open, while a 60 px gap from
                // system bars does not.
                if (heightDiff > 400) {

                    // On the new-scan page, where radarIndex equals the size, neither branch
                    // changes the panel's visibility.
                    if(radarIndex<fromArrayList.size())
                    {
                        addFriendRadarTopRelativeLayout.setVisibility(View.GONE);
                    }
                }
                else {

                    if(radarIndex<fromArrayList.size())
                    {
                        addFriendRadarTopRelativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sets up the map around the current fix. It checks Play Services, centres at zoom 14, turns
     * on the my-location layer without its button or zoom controls, and installs the long-press
     * handler that pins a chosen scan point. It returns without change unless isOpenLocation is
     * true.
     */
    private void startLocation()
    {
        if(isOpenLocation)
        {
            isLocationStart=true;

            // A non-success code only shows the Play Services error dialog, and setup carries on
            // below either way.
            int rc = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (rc != ConnectionResult.SUCCESS) {
                try {
                    GooglePlayServicesUtil.getErrorDialog(rc, this, RQS_GooglePlayServices).show();
                } catch (Exception e) {
                }
            }

            // A fresh fix becomes the scan point that the camera centres on next.
            addFriendRadarScanMapLocation=getLocation();

            try {
                // MapsInitializer prepares the maps classes such as CameraUpdateFactory before
                // they are used; its declared GooglePlayServicesNotAvailableException is caught at
                // the end of this block.
                MapsInitializer.initialize(this);
                addFriendRadarGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(addFriendRadarScanMapLocation.getLatitude(), addFriendRadarScanMapLocation.getLongitude()), 14));
                addFriendRadarGoogleMap.getUiSettings().setZoomControlsEnabled(false);
                addFriendRadarGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                addFriendRadarGoogleMap.setMyLocationEnabled(true);
                // Long-pressing the map pins a chosen scan point, switching to the new-scan page
                // first if another page is shown.
                addFriendRadarGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

                    @Override
                    public void onMapLongClick(LatLng point) {
                        // isPinLocation is set before reloadRadarView. When the press switches
                        // pages, the new-scan page therefore skips clearing the map and centring
                        // on the current fix, and the pin added just below stays.
                        isPinLocation=true;

                        if(radarIndex!=fromArrayList.size())
                        {
                            radarIndex=fromArrayList.size();
                            reloadRadarView();
                        }

                        // "new" is only the provider label of this Location, built by hand from
                        // the pressed point.
                        Location scanLocation=new Location("new");
                        scanLocation.setLatitude(point.latitude);
                        scanLocation.setLongitude(point.longitude);

                        addFriendRadarScanMapLocation=scanLocation;
                        addMapMarker(scanLocation);
                        // Starts a reverse-geocode for the pinned point, so a scan sent with an
                        // empty location field carries that place's name.
                        getAddressName(scanLocation);

                        // Checks again for a current fix, opening the settings prompt when there
                        // is none; the pin and geocode request above have already been started.
                        Location getLocation=getLocation();
                        if(getLocation==null)
                        {
                            isOpenLocation=false;
                            enableLocationSettings();
                        }else{
                            isOpenLocation=true;
                        }
                    }
                });
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the map, makes the given point the scan location, chooses a zoom from its distance to
     * the current fix and drops the main marker there. Without a current fix the zoom stays at 14.
     */
    public void addMapMarker(Location addMapMarkerLocation) {
        addFriendRadarGoogleMap.clear();
        LatLng location = new LatLng(addMapMarkerLocation.getLatitude(), addMapMarkerLocation.getLongitude());

        addFriendRadarScanMapLocation=addMapMarkerLocation;

        float zoomLevel=14;
        float MAP_ZOOM_MAX = addFriendRadarGoogleMap.getMaxZoomLevel();
        float MAP_ZOOM_MIN = addFriendRadarGoogleMap.getMinZoomLevel();
        // Reference map width: 200 dp converted to pixels, capped at the screen width below. Every
        // distance threshold scales with it.
        float MAP_SIZE=(float) TalmeraHelper.dipToPx(this, 200);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        float width = display.getWidth();
        if(MAP_SIZE>width)
        {
            MAP_SIZE=width;
        }
        // zoomDistanceScale is about 0.001333, so each threshold is its factor × MAP_SIZE ×
        // 0.001333 km. With MAP_SIZE at 400 px, the factor 1 threshold is 0.533 km and the factor
        // 3.5 threshold is 1.867 km.
        double zoomDistanceScale=0.004/(double)3;

        Location meLocation=getLocation();

        // Pick a zoom level from the great-circle distance (km) between the user and the marker
        if(addFriendRadarScanMapLocation!=null&&meLocation!=null)
        {

            // The spherical law of cosines with an Earth radius of 6371 km gives the distance in
            // kilometres from the current fix to the marker.
            double disInt=(6371 * acos(cos(toRadians(meLocation.getLatitude()))*cos(toRadians(addFriendRadarScanMapLocation.getLatitude()))*cos(toRadians(addFriendRadarScanMapLocation.getLongitude())-toRadians(meLocation.getLongitude()))+sin(toRadians(meLocation.getLatitude()))*sin(toRadians(addFriendRadarScanMapLocation.getLatitude()))));

            // The first threshold the distance falls under picks the zoom, one level below the
            // map's maximum per step. With MAP_SIZE at 400 px, a 1 km distance fails the factor 1
            // test (0.533 km) and passes factor 3.5 (1.867 km), so zoomLevel is MAP_ZOOM_MAX - 8;
            // with a maximum of 21 that is 13.
            if(disInt<(0.014*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX;
            }
            else if(disInt<(0.025*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-1;
            }
            else if(disInt<(0.05*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-2;
            }
            else if(disInt<(0.1*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-3;
            }
            else if(disInt<(0.2*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-4;
            }
            else if(disInt<(0.25*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-5;
            }
            else if(disInt<(0.5*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-6;
            }
            else if(disInt<((double)1*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-7;
            }
            else if(disInt<(3.5*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-8;
            }
            else if(disInt<((double)7*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-9;
            }
            else if(disInt<((double)14*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-10;
            }
            else if(disInt<((double)25*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-11;
            }
            else if(disInt<((double)50*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-12;
            }
            else if(disInt<((double)100*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-13;
            }
            else if(disInt<((double)200*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-14;
            }
            else if(disInt<((double)350*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-15;
            }
            else if(disInt<((double)700*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-16;
            }
            else if(disInt<((double)1400*MAP_SIZE*zoomDistanceScale))
            {
                zoomLevel=MAP_ZOOM_MAX-17;
            }
            else
            {
                zoomLevel=MAP_ZOOM_MIN;
            }

            // Keeps the result at 0 or above when MAP_ZOOM_MAX minus the step would go negative.
            if(zoomLevel<0)
            {
                zoomLevel=0;
            }

        }

        // The camera centres on the marker itself, not on the current fix that the distance was
        // measured from.
        CameraUpdate update=CameraUpdateFactory.newLatLngZoom(new LatLng(addMapMarkerLocation.getLatitude(), addMapMarkerLocation.getLongitude()),zoomLevel);
        addFriendRadarGoogleMap.animateCamera(update);

        MarkerOptions options = new MarkerOptions();
        options.position(location);
        // The new-scan marker uses the button_main_located icon, while earlier scans in
        // reloadRadarView use button_feed_located.
        BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_main_located);
        options.icon(bitmapdsr);
        addFriendRadarGoogleMap.addMarker(options);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.none, menu);
        return true;
    }

    /**
     * action_settings is consumed here with no further action; other items get the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors onResume: the receiver registered there is released here, and isOnPause makes tasks
     * still in flight drop their results.
     */
    @Override
    protected void onPause(){
        unregisterReceiver(internetStateReceiver);
        isOnPause=true;
        super.onPause();
    }

    @Override
    protected void onResume (){
        isOnPause=false;
        // Listens for Wi-Fi and connectivity changes, so isInternetWorking and the "isUrlWrong"
        // preference follow the network while the screen is visible.
        IntentFilter filters = new IntentFilter();
        filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filters.addAction("android.net.wifi.STATE_CHANGE");
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        internetStateReceiver = new internetStateMonitorReceiver();
        registerReceiver(internetStateReceiver, filters);

        // Marks this screen as the current controller on the application object, with id "0" and
        // name "addFriendRadar".
        Talmera globalVariable = (Talmera) getApplicationContext();
        globalVariable.setControllerId("0");
        globalVariable.setControllerName("addFriendRadar");

        // Reloads the scans on each resume. The empty object asks for a refresh rather than a
        // single new scan, so getRadarFriendListResult finds the shown page again by its
        // location_id.
        getRadarFriendList("");

        super.onResume();
    }

    @Override
    protected void onRestart (){
        isOnPause=false;

        super.onRestart();
    }

    /**
     * Stops the location updates requested in getLocation; otherwise the listener would keep
     * receiving fixes after the screen is gone.
     */
    @Override
    protected void onDestroy(){
        if(locationManager!=null&&gpsLocationListener!=null)
        {
            locationManager.removeUpdates(gpsLocationListener);
        }
        super.onDestroy();
    }

    // radarIndex == fromArrayList.size() is the page for a new scan; lower indexes show earlier scans
    private void reloadRadarView()
    {
        // New-scan page: it shows the send controls, enables the field and the scan button, and,
        // unless a pin is set, centres on the current fix and starts geocoding it.
        if(radarIndex==fromArrayList.size())
        {
            addFriendRadarNewRelativeLayout.setVisibility(View.VISIBLE);
            addFriendRadarHaveRelativeLayout.setVisibility(View.INVISIBLE);

            // The back arrow shows when an earlier page exists, which with scans loaded means
            // radarIndex > 0.
            if(fromArrayList.size()>0&&radarIndex>0)
            {
                addFriendRadarBackImageButton.setVisibility(View.VISIBLE);
                addFriendRadarBackImageButton.setEnabled(true);
            }
            else
            {
                addFriendRadarBackImageButton.setVisibility(View.INVISIBLE);
                addFriendRadarBackImageButton.setEnabled(false);
            }

            addFriendRadarLocationEditText.setEnabled(true);
            addFriendRadarLocationCancelImageButton.setVisibility(View.INVISIBLE);

            addFriendRadarNextImageButton.setVisibility(View.INVISIBLE);
            addFriendRadarNextImageButton.setEnabled(false);

            addFriendRadarScanButton.setEnabled(true);

            // Clears the text an earlier scan's page left in the shared location field.
            addFriendRadarLocationEditText.setText("");

            String expireString =getString(R.string.Notice_After_scan_)+ getString(R.string.Notice_location )+ getString(R.string.Notice__will_in_)+"3"+getString(R.string.Notice_days)+ getString(R.string.Notice__to_)+getString(R.string.Notice_expire);
            addFriendRadarExpireTextView.setText(expireString);

            // A point pinned by a long press keeps its marker and geocoded name; otherwise the
            // current fix replaces the scan point.
            if(!isPinLocation)
            {
                addFriendRadarGoogleMap.clear();
                addFriendRadarScanMapLocation=getLocation();
                if(addFriendRadarScanMapLocation==null)
                {
                    // With no fix the page has no marker, and the geocoded name keeps whatever
                    // value it had before.
                    return;
                }

                // This page uses a fixed zoom of 14 instead of the distance table, because the
                // point is the current fix itself.
                float zoomLevel=14;
                float MAP_ZOOM_MAX = addFriendRadarGoogleMap.getMaxZoomLevel();
                float MAP_ZOOM_MIN = addFriendRadarGoogleMap.getMinZoomLevel();
                float MAP_SIZE=(float) TalmeraHelper.dipToPx(this, 200);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                @SuppressWarnings("deprecation")
                float width = display.getWidth();

                LatLng location = new LatLng(addFriendRadarScanMapLocation.getLatitude(), addFriendRadarScanMapLocation.getLongitude());
                CameraUpdate update=CameraUpdateFactory.newLatLngZoom(new LatLng(addFriendRadarScanMapLocation.getLatitude(), addFriendRadarScanMapLocation.getLongitude()),zoomLevel);
                addFriendRadarGoogleMap.animateCamera(update);

                MarkerOptions options = new MarkerOptions();
                options.position(location);
                BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_main_located);
                options.icon(bitmapdsr);
                addFriendRadarGoogleMap.addMarker(options);

                // The geocode answer arrives later through getAddressNameResult and only updates
                // the stored name, not the text field.
                getAddressName(addFriendRadarScanMapLocation);

            }

        }
        else
        {
            addFriendRadarNewRelativeLayout.setVisibility(View.INVISIBLE);
            addFriendRadarHaveRelativeLayout.setVisibility(View.VISIBLE);
            // Leaving the new-scan page drops the pin, so returning to it later recentres on the
            // current fix.
            isPinLocation=false;

            if(fromArrayList.size()>0&&radarIndex>0)
            {
                addFriendRadarBackImageButton.setVisibility(View.VISIBLE);
                addFriendRadarBackImageButton.setEnabled(true);
            }
            else
            {
                addFriendRadarBackImageButton.setVisibility(View.INVISIBLE);
                addFriendRadarBackImageButton.setEnabled(false);
            }

            addFriendRadarLocationEditText.setEnabled(false);
            addFriendRadarLocationCancelImageButton.setVisibility(View.INVISIBLE);

            // On an earlier scan's page the next arrow shows, because the new-scan page follows at
            // index size. For example, with two scans, page 1 can still advance to page 2.
            if(fromArrayList.size()>radarIndex)
            {
                addFriendRadarNextImageButton.setVisibility(View.VISIBLE);
                addFriendRadarNextImageButton.setEnabled(true);
            }
            else
            {
                addFriendRadarNextImageButton.setVisibility(View.INVISIBLE);
                addFriendRadarNextImageButton.setEnabled(false);
            }

            // The scan button is disabled on an earlier scan's page.
            addFriendRadarScanButton.setEnabled(false);

            Map singleFromArrayItem=new HashMap();
            try {
                // The scan entry at radarIndex is turned into a Map by JsonHelper.toMap for the
                // reads below.
                singleFromArrayItem = JsonHelper.toMap((JSONObject) fromArrayList.get(radarIndex));
            } catch (JSONException e) {}

            String locationText=singleFromArrayItem.get("location_text").toString();
            // location_x holds the latitude and location_y the longitude, the same order the scan
            // request sends as l_x and l_y.
            double locationX=Double.valueOf(singleFromArrayItem.get("location_x").toString());
            double locationY=Double.valueOf(singleFromArrayItem.get("location_y").toString());

            addFriendRadarLocationEditText.setText(locationText);
            String expireString=singleFromArrayItem.get("location_lifetime").toString();
            // countTimeAt turns location_lifetime into the time left. With about 3 days 5 hours
            // remaining it gives "3" plus the days string, which is wrapped in the location and
            // expire notice strings. A lifetime that is not a whole number makes Long.parseLong
            // throw out of this method.
            expireString=countTimeAt(expireString,false);

            expireString=getString(R.string.Notice_location ) + getString(R.string.Notice__will_in_)  + expireString + getString(R.string.Notice__to_)+getString(R.string.Notice_expire);
            addFriendRadarExpireTextView.setText(expireString);

            // A scan saved with a name is shown at its stored coordinates with a distance-based
            // zoom. One without a name falls back to the current fix at zoom 14 in the block
            // further down.
            if(locationText.length()>0)
            {
                addFriendRadarGoogleMap.clear();
                addFriendRadarScanMapLocation=new Location("new");
                addFriendRadarScanMapLocation.setLatitude(locationX);
                addFriendRadarScanMapLocation.setLongitude(locationY);

                float zoomLevel=14;
                LatLng location = new LatLng(addFriendRadarScanMapLocation.getLatitude(), addFriendRadarScanMapLocation.getLongitude());

                float MAP_ZOOM_MAX = addFriendRadarGoogleMap.getMaxZoomLevel();
                float MAP_ZOOM_MIN = addFriendRadarGoogleMap.getMinZoomLevel();
                float MAP_SIZE=(float) TalmeraHelper.dipToPx(this, 200);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                @SuppressWarnings("deprecation")
                float width = display.getWidth();

                if(MAP_SIZE>width)
                {
                    MAP_SIZE=width;
                }
                double zoomDistanceScale=0.004/(double)3;

                Location meLocation=getLocation();

                // The same zoom table as in addMapMarker, measured from the current fix to the
                // stored point; without a current fix the zoom stays at 14.
                if(addFriendRadarScanMapLocation!=null&&meLocation!=null)
                {

                    double disInt=(6371 * acos(cos(toRadians(meLocation.getLatitude()))*cos(toRadians(addFriendRadarScanMapLocation.getLatitude()))*cos(toRadians(addFriendRadarScanMapLocation.getLongitude())-toRadians(meLocation.getLongitude()))+sin(toRadians(meLocation.getLatitude()))*sin(toRadians(addFriendRadarScanMapLocation.getLatitude()))));

                    if(disInt<(0.014*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX;
                    }
                    else if(disInt<(0.025*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-1;
                    }
                    else if(disInt<(0.05*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-2;
                    }
                    else if(disInt<(0.1*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-3;
                    }
                    else if(disInt<(0.2*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-4;
                    }
                    else if(disInt<(0.25*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-5;
                    }
                    else if(disInt<(0.5*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-6;
                    }
                    else if(disInt<((double)1*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-7;
                    }
                    else if(disInt<(3.5*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-8;
                    }
                    else if(disInt<((double)7*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-9;
                    }
                    else if(disInt<((double)14*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-10;
                    }
                    else if(disInt<((double)25*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-11;
                    }
                    else if(disInt<((double)50*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-12;
                    }
                    else if(disInt<((double)100*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-13;
                    }
                    else if(disInt<((double)200*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-14;
                    }
                    else if(disInt<((double)350*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-15;
                    }
                    else if(disInt<((double)700*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-16;
                    }
                    else if(disInt<((double)1400*MAP_SIZE*zoomDistanceScale))
                    {
                        zoomLevel=MAP_ZOOM_MAX-17;
                    }
                    else
                    {
                        zoomLevel=MAP_ZOOM_MIN;
                    }

                    if(zoomLevel<0)
                    {
                        zoomLevel=0;
                    }

                }

                CameraUpdate update=CameraUpdateFactory.newLatLngZoom(new LatLng(addFriendRadarScanMapLocation.getLatitude(), addFriendRadarScanMapLocation.getLongitude()),zoomLevel);
                addFriendRadarGoogleMap.animateCamera(update);

                MarkerOptions options = new MarkerOptions();
                options.position(location);
                // Earlier scans get the feed icon, which sets them apart from the main icon used
                // on the new-scan page.
                BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_feed_located);
                options.icon(bitmapdsr);
                addFriendRadarGoogleMap.addMarker(options);

            }
            else
            {
                // Nameless scan: the map is cleared and the current fix, which may be null,
                // becomes the scan point.
                addFriendRadarGoogleMap.clear();
                addFriendRadarScanMapLocation=getLocation();
            }
            // Draws the marker only for a nameless scan when a current fix exists; with no fix the
            // map stays empty.
            if(locationText.length()==0&&addFriendRadarScanMapLocation!=null)
            {
                float zoomLevel=14;

                float MAP_ZOOM_MAX = addFriendRadarGoogleMap.getMaxZoomLevel();
                float MAP_ZOOM_MIN = addFriendRadarGoogleMap.getMinZoomLevel();
                float MAP_SIZE=(float) TalmeraHelper.dipToPx(this, 200);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                @SuppressWarnings("deprecation")
                float width = display.getWidth();
                LatLng location = new LatLng(addFriendRadarScanMapLocation.getLatitude(), addFriendRadarScanMapLocation.getLongitude());
                CameraUpdate update=CameraUpdateFactory.newLatLngZoom(new LatLng(addFriendRadarScanMapLocation.getLatitude(), addFriendRadarScanMapLocation.getLongitude()),zoomLevel);
                addFriendRadarGoogleMap.animateCamera(update);

                MarkerOptions options = new MarkerOptions();
                options.position(location);
                BitmapDescriptor bitmapdsr = BitmapDescriptorFactory.fromResource(R.drawable.button_feed_located);
                options.icon(bitmapdsr);
                addFriendRadarGoogleMap.addMarker(options);

            }

            // Rebuilds the user list for the scan now shown; this is where the list follows page
            // changes.
            SearchSocialList();
        }
    }

    /**
     * Fills the three buckets with the users of the scan at radarIndex, narrowed by the search
     * text if there is any, then redraws the list through ShowSectionCount. Both branches read
     * fromArrayList.get(radarIndex), so radarIndex must point at an existing scan when this runs.
     */
    private void SearchSocialList()
    {
        socialNewSearchArrayList.clear();
        socialMyAskSearchArrayList.clear();
        socialOtherAskSearchArrayList.clear();

        EditText searchEditText = (EditText) this.findViewById(R.id.searchEditText);
        // Writing the trimmed text back keeps the field and the filter in agreement. A search made
        // only of spaces becomes empty and lists the scan's users without a name filter.
        searchEditText.setText(searchEditText.getText().toString().trim());
        String searchString=searchEditText.getText().toString();

        if(searchString.length()>0)
        {
            Map singleFromArrayItem=new HashMap();
            try {
                singleFromArrayItem = JsonHelper.toMap((JSONObject) fromArrayList.get(radarIndex));
            } catch (JSONException e) {}

            // from_content_array holds the ids of the users this scan found. contains uses equals,
            // so a user_id must have the same Java type here as in that list to match.
            ArrayList fromContentArrayList=(ArrayList)singleFromArrayItem.get("from_content_array");
            for(Object objectItem : objectArrayList)
            {
                Map singleObjectArrayItem=new HashMap();
                try {
                    singleObjectArrayItem = JsonHelper.toMap((JSONObject) objectItem);
                } catch (JSONException e) {}

                // Matching is a case-insensitive substring test on the display name that
                // TalmeraHelper.checkName builds from name_last and name_first. For example, the
                // search "an" matches a name containing "An".
                String checkString = TalmeraHelper.checkName(this, singleObjectArrayItem.get("name_last").toString(),singleObjectArrayItem.get("name_first").toString());
                if(checkString.toLowerCase().indexOf(searchString.toLowerCase())>-1&&fromContentArrayList.contains(singleObjectArrayItem.get("user_id")))
                {
                    // related_type picks the bucket: "0" goes to the first group, "2" under the
                    // invite-from-you header and "3" under the invite-sent-to-you header. Any
                    // other value, such as the "1" set by agreeFriendResult, is left out of the
                    // list.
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
            }
        }
        else
        {
            // Without search text the same buckets are filled from the scan's users with no name
            // test.
            Map singleFromArrayItem=new HashMap();
            try {
                singleFromArrayItem = JsonHelper.toMap((JSONObject) fromArrayList.get(radarIndex));
            } catch (JSONException e) {}

            ArrayList fromContentArrayList=(ArrayList)singleFromArrayItem.get("from_content_array");

            for(Object objectItem : objectArrayList)
            {
                Map singleObjectArrayItem=new HashMap();
                try {
                    singleObjectArrayItem = JsonHelper.toMap((JSONObject) objectItem);
                } catch (JSONException e) {}

                if(fromContentArrayList.contains(singleObjectArrayItem.get("user_id")))
                {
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

            }
        }
        ShowSectionCount();
    }

    /**
     * Turns the buckets into adapter rows in a fixed order: first the "0" users with no header
     * (kind 1), then a from-you header (kind 0) with kind 3 rows, then a sent-to-you header (kind
     * 0) with kind 2 rows. Each group is sorted on its own, and when all three buckets are empty a
     * single kind 9 notice row is shown.
     */
    private void ShowSectionCount()
    {
        boolean isNoList=true;
        sociallists.clear();

        if(socialNewSearchArrayList.size()>0)
        {
            isNoList=false;

            List<SocialList> singleLists = new ArrayList<SocialList>();
            for(int i=0;i<socialNewSearchArrayList.size();i++)
            {
                Map singleItem=(Map) socialNewSearchArrayList.get(i);

                SocialList insideSocialItem = new SocialList();
                if(singleItem.get("headphoto_src").toString().length()>0)
                {
                    insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
                }
                else
                {
                    insideSocialItem.setHeadphotosrc("");
                }
                String nameString=TalmeraHelper.checkName(this, singleItem.get("name_last").toString(),singleItem.get("name_first").toString());
                insideSocialItem.setName(nameString);

                insideSocialItem.setIsfix(true);
                // setId keeps the row's index in its unsorted bucket. That is the position
                // inviteFriend, agreeFriend and retakeFriend read their bucket with, and it stays
                // correct after the sort below reorders the rows.
                insideSocialItem.setId(i);
                // user_id must parse as an int, or Integer.valueOf throws out of the list build.
                insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()));
                insideSocialItem.setKind(1);
                singleLists.add(insideSocialItem);

            }
            // Sorting uses SocialList's natural order within one group, so rows of different
            // groups never mix.
            Collections.sort(singleLists);
            for(int x=0;x<singleLists.size();x++)
            {
                sociallists.add(singleLists.get(x));
            }
        }

        if(socialMyAskSearchArrayList.size()>0)
        {
            isNoList=false;

            SocialList SocialItem =new SocialList();
            // The header text ends with the group size; three pending invitations give " - 3".
            SocialItem.setName(getString(R.string.Title_Friend_invite_from_you)+" - "+socialMyAskSearchArrayList.size());
            SocialItem.setKind(0);
            sociallists.add(SocialItem);

            List<SocialList> singleLists = new ArrayList<SocialList>();
            for(int i=0;i<socialMyAskSearchArrayList.size();i++)
            {
                Map singleItem=(Map) socialMyAskSearchArrayList.get(i);

                SocialList insideSocialItem = new SocialList();
                if(singleItem.get("headphoto_src").toString().length()>0)
                {
                    insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
                }
                else
                {
                    insideSocialItem.setHeadphotosrc("");
                }
                String nameString=TalmeraHelper.checkName(this, singleItem.get("name_last").toString(),singleItem.get("name_first").toString());
                insideSocialItem.setName(nameString);

                insideSocialItem.setIsfix(true);
                insideSocialItem.setId(i);
                insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()));
                // Rows under the from-you header are kind 3, and rows under the sent-to-you header
                // are kind 2; onItemClick opens a profile for both.
                insideSocialItem.setKind(3);
                singleLists.add(insideSocialItem);

            }
            Collections.sort(singleLists);
            for(int x=0;x<singleLists.size();x++)
            {
                sociallists.add(singleLists.get(x));
            }
        }

        if(socialOtherAskSearchArrayList.size()>0)
        {
            isNoList=false;

            SocialList SocialItem =new SocialList();
            SocialItem.setName(getString(R.string.Title_Friend_invite_send_to_you)+" - "+socialOtherAskSearchArrayList.size());
            SocialItem.setKind(0);
            sociallists.add(SocialItem);

            List<SocialList> singleLists = new ArrayList<SocialList>();
            for(int i=0;i<socialOtherAskSearchArrayList.size();i++)
            {
                Map singleItem=(Map) socialOtherAskSearchArrayList.get(i);

                SocialList insideSocialItem = new SocialList();
                if(singleItem.get("headphoto_src").toString().length()>0)
                {
                    insideSocialItem.setHeadphotosrc(singleItem.get("headphoto_src").toString());
                }
                else
                {
                    insideSocialItem.setHeadphotosrc("");
                }

                String nameString=TalmeraHelper.checkName(this, singleItem.get("name_last").toString(),singleItem.get("name_first").toString());
                insideSocialItem.setName(nameString);

                insideSocialItem.setIsfix(true);
                insideSocialItem.setId(i);
                insideSocialItem.setUserId(Integer.valueOf(singleItem.get("user_id").toString()));
                insideSocialItem.setKind(2);
                singleLists.add(insideSocialItem);

            }
            Collections.sort(singleLists);

            for(int x=0;x<singleLists.size();x++)
            {
                sociallists.add(singleLists.get(x));
            }
        }

        // The notice row is kind 9, which onItemClick ignores.
        if(isNoList)
        {
            SocialList SocialItem =new SocialList();
            SocialItem.setKind(9);
            SocialItem.setName(getString(R.string.Notice_Oops__All_object_friends_invite));
            sociallists.add(SocialItem);
        }

        // The adapter was given sociallists in onCreate, so notifying it is enough for the
        // ListView to redraw.
        addFriendRadarListAdapter.notifyDataSetChanged();

    }

    /**
     * Requests scans and users. An empty object refreshes everything. A location id, passed in by
     * putRadarLocationResult, asks for that one new scan, which getRadarFriendListResult puts
     * first. Offline, it shows the connection-error dialog instead, whose OK closes the screen.
     */
    private void getRadarFriendList(String object) {
        try {
            if (!isInternetWorking)
            {
                if(isUrlWrong.equals("false"))
                {

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // isFinishing keeps the dialog from being shown on a window that is already
                    // closing.
                    if(!isFinishing()) dialog.show();
                }
                else
                {

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    if(!isFinishing()) dialog.show();
                }
            }
            else
            {
                getRadarFriendListTask getRadarFriendListObject = new getRadarFriendListTask() ;
                String[] getFriendListObjects = new String[3];

                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pinfo.versionName;
                String postUrl= "https://api.radar-app.example/social/getRadarFriendList";
                String postPar="user_id="+defaultUserId+"&code="+defaultTokenCode+"&object="+object+"&a_v="+version+"&t=0";

                getFriendListObjects[0] = postUrl;
                getFriendListObjects[1] = postPar;
                // The object also goes to the task as its third element, so the result handler can
                // tell a refresh from a new scan.
                getFriendListObjects[2] = object;
                getRadarFriendListObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,getFriendListObjects);
            }
        }
        catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
    }

    /**
     * Posts the form body urls[1] to urls[0] and returns [body or null, urls[2]]. onPostExecute
     * passes both to getRadarFriendListResult, or shows the connection-error dialog when the body
     * is null.
     */
    public class getRadarFriendListTask extends AsyncTask<String,Void,List<String>> {
        protected List<String> doInBackground(String... urls) {
            String aString = null;
            List<String> aresultList = new ArrayList<String>();
            try
            {
                URL aURL = new URL(urls[0]);
                String content = urls[1];
                // These calls set process-wide defaults, so they also apply to HttpsURLConnections
                // opened later that do not set their own. Initialising with null managers uses the
                // platform's default key and trust managers, and each POST task in this class
                // repeats the same setup.
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                if(sslContext != null) {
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
                // Form encoding matches the key=value&key=value body the caller built.
                aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                aHttpURLConnection.connect();
                DataOutputStream out= new DataOutputStream(aHttpURLConnection.getOutputStream());
                out.writeBytes(content);
                out.flush();
                out.close();

                InputStream aInputStream = aHttpURLConnection.getInputStream();

                BufferedInputStream aBufferedInputStream = new BufferedInputStream( aInputStream );
                // ByteArrayBuffer starts at 50 bytes and grows as the response is appended one
                // byte per read.
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

                int current = 0;
                while ((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte)current);
                }

                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                aString = new String(aByteArrayBuffer.toByteArray());
            }
            catch( IOException e ){
                // An IOException, including an HTTP error status raised by getInputStream, leaves
                // aString null, and onPostExecute turns that into the error dialog.
                Log.d("TAG",e.toString());
            }

            // Index 0 is the body and index 1 the object passed in; keeping them together lets
            // onPostExecute work without shared state.
            aresultList.add(0, aString);
            aresultList.add(1, urls[2]);
            return aresultList;
        }

        @Override
        protected void onPostExecute(List<String> resultList) {
            String result = resultList.get(0);
            String object = resultList.get(1);

            // While the screen is paused the result is dropped, and the next onResume requests the
            // list again.
            if(!isOnPause)
            {
                if(result!=null)
                {
                    getRadarFriendListResult(result,object);
                }
                else
                {
                    if(isUrlWrong.equals("false"))
                    {
                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                    else
                    {

                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Applies a list response. A body parsed as a JSON array updates the scans and users and
     * redraws. Otherwise a body containing "Notice" is treated as a server notice, and only the
     * re-login notice is acted on.
     */
    public void getRadarFriendListResult(String stringResponse,String object) {
        // A body starting with "[" is parsed even if some user data inside it contains the word
        // Notice.
        if (stringResponse.indexOf("Notice") == -1 || stringResponse.trim().startsWith("["))
        {
            try {
                // The array's first element holds from_array, the scans, and object_array, the
                // users. An empty array leaves both lists unchanged and only triggers the redraw
                // below.
                JSONArray getJsonArray = new JSONArray(stringResponse);

                if(getJsonArray.length()>0)
                {
                    // A non-empty object id means a new scan: prepend it and merge its users
                    if(object.length()>0)
                    {
                        JSONObject fromArraySingleItem =(JSONObject) getJsonArray.opt(0);
                        ArrayList singleFromArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("from_array"));
                        ArrayList singleObjectArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("object_array"));

                        // Only the first scan of the answer is added, and it becomes page 0.
                        fromArrayList.add(0,singleFromArrayList.get(0));

                        for(Object objectItem : singleObjectArrayList)
                        {
                            Map singleObjectArrayItem=new HashMap();
                            try {
                                singleObjectArrayItem = JsonHelper.toMap((JSONObject) objectItem);
                            } catch (JSONException e) {}

                            // Users already held keep their current entry and are compared by
                            // user_id text; users not held yet are put at the front.
                            boolean isHaveEqualObject=false;
                            for(Object checkItem : objectArrayList)
                            {
                                Map checkObjectArrayItem=new HashMap();
                                try {
                                    checkObjectArrayItem = JsonHelper.toMap((JSONObject) checkItem);
                                } catch (JSONException e) {}

                                if(singleObjectArrayItem.get("user_id").toString().equals(checkObjectArrayItem.get("user_id").toString()))
                                {
                                    isHaveEqualObject=true;
                                }
                            }
                            if(!isHaveEqualObject)
                            {
                                objectArrayList.add(0,objectItem);
                            }
                        }

                        // Jumps to the new scan's page.
                        radarIndex=0;

                    }
                    else
                    {
                        JSONObject fromArraySingleItem =(JSONObject) getJsonArray.opt(0);
                        // radarIndex follows the shown entry by its location_id and is kept otherwise, unless it passes the new size.
                        String radarLocationId = radarIndex < fromArrayList.size() ? ((JSONObject)fromArrayList.get(radarIndex)).optString("location_id") : "";
                        // Both lists are replaced wholesale, so related_type changes made locally
                        // by the invite, agree and retake results give way to the server's values.
                        fromArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("from_array"));
                        objectArrayList = jsonArrayToArrayList(fromArraySingleItem.getJSONArray("object_array"));
                        for(int i=0;i<fromArrayList.size();i++)
                        {
                            if(radarLocationId.length()>0 && radarLocationId.equals(((JSONObject)fromArrayList.get(i)).optString("location_id")))
                            {
                                radarIndex=i;
                            }
                        }
                        // Clamp example: with page 4 of 5 shown and a refresh that returns two
                        // scans and no matching location_id, radarIndex becomes 2, the new-scan
                        // page.
                        if(radarIndex>fromArrayList.size())
                        {
                            radarIndex=fromArrayList.size();
                        }
                    }
                }

                // Redraws even for an empty array, which also runs the list filter again when an
                // earlier scan's page is shown.
                reloadRadarView();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // Other notices are ignored. The exact re-login text opens a dialog whose OK goes to
            // LoginActivity and closes this screen.
            if(stringResponse.equals("Notice_Find a illegal request, please login again."))
            {

                final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Intent intent = new Intent(AddFriendRadarActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                if(!isFinishing()) dialog.show();
            }
        }
    }

    /**
     * The same POST as getRadarFriendListTask, but it returns just the body. onPostExecute passes
     * the body to putRadarLocationResult unless the screen is paused.
     */
    public class putRadarLocationTask extends AsyncTask<String,Void,String> {
        protected String doInBackground(String... urls) {
            String aString = null;

            try
            {
                URL aURL = new URL(urls[0]);
                String content = urls[1];
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                if(sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);
                aHttpURLConnection.setInstanceFollowRedirects(true);
                aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                aHttpURLConnection.connect();
                DataOutputStream out= new DataOutputStream(aHttpURLConnection.getOutputStream());
                out.writeBytes(content);
                out.flush();
                out.close();

                InputStream aInputStream = aHttpURLConnection.getInputStream();

                BufferedInputStream aBufferedInputStream = new BufferedInputStream( aInputStream );
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

                int current = 0;
                while ((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte)current);
                }

                aString = new String(aByteArrayBuffer.toByteArray());
            }
            catch( IOException e ){
                Log.d("TAG",e.toString());
            }
            return aString;
        }

        @Override
        protected void onPostExecute(String result) {
            // A paused screen drops the scan answer, so the new scan shows up only at the refresh
            // in the next onResume.
            if(!isOnPause)
            {
                if(result!=null)
                {
                    putRadarLocationResult(result);
                }
                else
                {
                    if(isUrlWrong.equals("false"))
                    {
                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                    else
                    {

                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                }
            }
        }
    }

    /**
     * A successful scan answer carries the new location id, which goes straight into
     * getRadarFriendList so the new scan and its users are fetched and shown.
     */
    public void putRadarLocationResult(String stringResponse) {
        if (stringResponse.indexOf("Notice") == -1)
        {
            // The server answers with "location_id = <id>" on success
            if(stringResponse.indexOf("location_id")>-1)
            {
                // Takes everything after "location_id = ", so "location_id = 42" gives "42".
                String locationIdString=stringResponse.substring(stringResponse.indexOf("location_id = ")+"location_id = ".length());
                getRadarFriendList(locationIdString);
            }
        }
        else
        {
            if(stringResponse.equals("Notice_Find a illegal request, please login again."))
            {

                final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Intent intent = new Intent(AddFriendRadarActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                if(!isFinishing()) dialog.show();
            }
        }
    }

    /**
     * Sends a friend invitation to the user at position objectTag in the related_type "0" bucket.
     * The user id travels as the task's third element so inviteFriendResult can find that user
     * again.
     */
    public void inviteFriend(int objectTag) {
        try {
            if (!isInternetWorking)
            {
                if(isUrlWrong.equals("false"))
                {

                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
                else
                {

                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
            else
            {
                // objectTag must be a valid index into socialNewSearchArrayList, the index
                // ShowSectionCount stored with setId for kind 1 rows.
                Map singleObjectArrayItem=(Map)socialNewSearchArrayList.get(objectTag);
                // Sends only while the entry is still related_type "0"; any other value makes the
                // call do nothing.
                if(singleObjectArrayItem.get("related_type").toString().equals("0"))
                {
                    inviteFriendTask inviteFriendObject = new inviteFriendTask() ;
                    String[] inviteFriendObjects = new String[3];

                    String postUrl= "https://api.radar-app.example/social/friendaskinvite";
                    // The body names the target user as object; invitations carry no location or
                    // version.
                    String postPar="user_id="+defaultUserId+"&object="+singleObjectArrayItem.get("user_id").toString()+"&code="+defaultTokenCode+"&t=0";

                    inviteFriendObjects[0] = postUrl;
                    inviteFriendObjects[1] = postPar;
                    inviteFriendObjects[2] = singleObjectArrayItem.get("user_id").toString();
                    inviteFriendObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,inviteFriendObjects);
                }
            }
        }
        catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
    }

    /**
     * Posts the invitation and returns [body or null, user id] for inviteFriendResult.
     */
    public class inviteFriendTask extends AsyncTask<String,Void,List<String>> {
        protected List<String> doInBackground(String... urls) {
            String aString = null;
            List<String> aresultList = new ArrayList<String>();
            try
            {
                URL aURL = new URL(urls[0]);
                String content = urls[1];
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                if(sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);
                aHttpURLConnection.setInstanceFollowRedirects(true);
                aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                aHttpURLConnection.connect();
                DataOutputStream out= new DataOutputStream(aHttpURLConnection.getOutputStream());
                out.writeBytes(content);
                out.flush();
                out.close();

                InputStream aInputStream = aHttpURLConnection.getInputStream();

                BufferedInputStream aBufferedInputStream = new BufferedInputStream( aInputStream );
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

                int current = 0;
                while ((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte)current);
                }


                aString = new String(aByteArrayBuffer.toByteArray());
            }
            catch( IOException e ){
                Log.d("TAG",e.toString());
            }

            aresultList.add(0, aString);
            aresultList.add(1, urls[2]);
            return aresultList;
        }

        @Override
        protected void onPostExecute(List<String> resultList) {
            String result = resultList.get(0);
            String objectTag = resultList.get(1);
            // A paused screen drops the answer, so the local related_type is not updated until a
            // later refresh brings the server's value.
            if(!isOnPause)
            {
                if(result!=null)
                {
                    inviteFriendResult(result,objectTag);
                }
                else
                {
                    if(isUrlWrong.equals("false"))
                    {
                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                    else
                    {

                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                }
            }
        }
    }

    /**
     * On success the matching user's related_type goes from "0" to "2" and the list is rebuilt,
     * which moves that user from the top group to the from-you group.
     */
    public void inviteFriendResult(String stringResponse, String objectTag) {
        if (stringResponse.indexOf("Notice") > -1) {
            if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
                final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Intent intent = new Intent(AddFriendRadarActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                if(!isFinishing()) dialog.show();
            }
        }
        else
        {
            String objectUserId=objectTag;

            for(int i=0;i<objectArrayList.size();i++)
            {

                Map checkObjectArrayItem = new HashMap();
                try {
                    checkObjectArrayItem = JsonHelper.toMap((JSONObject) objectArrayList.get(i));
                } catch (JSONException e) {}
                String checkString=checkObjectArrayItem.get("user_id").toString();

                // Ids are compared as text, ignoring case, and the loop goes on past a match.
                if(objectUserId.equalsIgnoreCase(checkString))
                {
                    if(checkObjectArrayItem.get("related_type").toString().equals("0"))
                    {
                        checkObjectArrayItem.put("related_type","2");

                        Object o1=new JSONObject();
                        try {
                            o1= JsonHelper.toJSON(checkObjectArrayItem);
                        } catch (JSONException e) {}
                        // The updated map is turned back into a JSONObject, because
                        // objectArrayList holds JSONObjects and its readers cast to that type.
                        objectArrayList.set(i,o1);
                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("2"))
                    {

                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("3"))
                    {

                    }
                }


            }
            // Rebuilding with the current search text keeps the filter in place while the user
            // changes group.
            SearchSocialList();


        }
    }

    /**
     * Accepts the invitation from the user at position objectTag in the related_type "3" bucket
     * and passes that user's id on to agreeFriendTask.
     */
    public void agreeFriend(int objectTag) {
        try {
            if (!isInternetWorking)
            {
                if(isUrlWrong.equals("false"))
                {

                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
                else
                {
                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
            else
            {
                // objectTag must be a valid index into socialOtherAskSearchArrayList, and the
                // entry must still be type "3" for anything to be sent.
                Map singleObjectArrayItem=(Map)socialOtherAskSearchArrayList.get(objectTag);
                if(singleObjectArrayItem.get("related_type").toString().equals("3"))
                {
                    agreeFriendTask agreeFriendObject = new agreeFriendTask() ;
                    String[] agreeFriendObjects = new String[3];

                    String postUrl= "https://api.radar-app.example/social/friendaskagree";
                    String postPar="user_id="+defaultUserId+"&object="+singleObjectArrayItem.get("user_id").toString()+"&code="+defaultTokenCode+"&t=0";

                    agreeFriendObjects[0] = postUrl;
                    agreeFriendObjects[1] = postPar;
                    agreeFriendObjects[2] = singleObjectArrayItem.get("user_id").toString();
                    agreeFriendObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,agreeFriendObjects);
                }
            }
        }
        catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
    }

    /**
     * Posts the acceptance and returns [body or null, user id] for agreeFriendResult.
     */
    public class agreeFriendTask extends AsyncTask<String,Void,List<String>> {
        protected List<String> doInBackground(String... urls) {
            String aString = null;
            List<String> aresultList = new ArrayList<String>();
            try
            {
                URL aURL = new URL(urls[0]);
                String content = urls[1];
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                if(sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);
                aHttpURLConnection.setInstanceFollowRedirects(true);
                aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                aHttpURLConnection.connect();
                DataOutputStream out= new DataOutputStream(aHttpURLConnection.getOutputStream());
                out.writeBytes(content);
                out.flush();
                out.close();

                InputStream aInputStream = aHttpURLConnection.getInputStream();

                BufferedInputStream aBufferedInputStream = new BufferedInputStream( aInputStream );
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

                int current = 0;
                while ((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte)current);
                }


                aString = new String(aByteArrayBuffer.toByteArray());
            }
            catch( IOException e ){
                Log.d("TAG",e.toString());
            }

            aresultList.add(0, aString);
            aresultList.add(1, urls[2]);
            return aresultList;
        }

        @Override
        protected void onPostExecute(List<String> resultList) {
            String result = resultList.get(0);
            String objectTag = resultList.get(1);
            if(!isOnPause)
            {
                if(result!=null)
                {
                    agreeFriendResult(result,objectTag);
                }
                else
                {
                    if(isUrlWrong.equals("false"))
                    {
                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                    else
                    {

                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                }
            }
        }
    }

    /**
     * On success related_type "3" becomes "1". SearchSocialList has no bucket for "1", so the
     * accepted user leaves the list.
     */
    public void agreeFriendResult(String stringResponse, String objectTag) {
        if (stringResponse.indexOf("Notice") > -1) {
            if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
                final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Intent intent = new Intent(AddFriendRadarActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                if(!isFinishing()) dialog.show();
            }
        }
        else
        {
            String objectUserId=objectTag;

            for(int i=0;i<objectArrayList.size();i++)
            {

                Map checkObjectArrayItem = new HashMap();
                try {
                    checkObjectArrayItem = JsonHelper.toMap((JSONObject) objectArrayList.get(i));
                } catch (JSONException e) {}
                String checkString=checkObjectArrayItem.get("user_id").toString();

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
                        checkObjectArrayItem.put("related_type","1");

                        Object o1=new JSONObject();
                        try {
                            o1= JsonHelper.toJSON(checkObjectArrayItem);
                        } catch (JSONException e) {}
                        objectArrayList.set(i,o1);
                    }
                }


            }
            SearchSocialList();


        }
    }

    /**
     * Withdraws the pending invitation to the user at position objectTag in the related_type "2"
     * bucket.
     */
    public void retakeFriend(int objectTag) {
        try {
            if (!isInternetWorking)
            {
                if(isUrlWrong.equals("false"))
                {
                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
                else
                {
                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
            else
            {
                // objectTag must be a valid index into socialMyAskSearchArrayList, and the entry
                // must still be type "2" for anything to be sent.
                Map singleObjectArrayItem=(Map)socialMyAskSearchArrayList.get(objectTag);
                if(singleObjectArrayItem.get("related_type").toString().equals("2"))
                {
                    retakeFriendTask retakeFriendObject = new retakeFriendTask() ;
                    String[] retakeFriendObjects = new String[3];

                    String postUrl= "https://api.radar-app.example/social/friendaskretake";
                    String postPar="user_id="+defaultUserId+"&object="+singleObjectArrayItem.get("user_id").toString()+"&code="+defaultTokenCode+"&t=0";

                    retakeFriendObjects[0] = postUrl;
                    retakeFriendObjects[1] = postPar;
                    retakeFriendObjects[2] = singleObjectArrayItem.get("user_id").toString();
                    retakeFriendObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,retakeFriendObjects);
                }
            }
        }
        catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
    }

    /**
     * Posts the withdrawal and returns [body or null, user id] for retakeFriendResult.
     */
    public class retakeFriendTask extends AsyncTask<String,Void,List<String>> {
        protected List<String> doInBackground(String... urls) {
            String aString = null;
            List<String> aresultList = new ArrayList<String>();
            try
            {
                URL aURL = new URL(urls[0]);
                String content = urls[1];
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                if(sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                aHttpURLConnection.setDoOutput(true);
                aHttpURLConnection.setDoInput(true);
                aHttpURLConnection.setRequestMethod("POST");
                aHttpURLConnection.setUseCaches(false);
                aHttpURLConnection.setInstanceFollowRedirects(true);
                aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                aHttpURLConnection.connect();
                DataOutputStream out= new DataOutputStream(aHttpURLConnection.getOutputStream());
                out.writeBytes(content);
                out.flush();
                out.close();

                InputStream aInputStream = aHttpURLConnection.getInputStream();

                BufferedInputStream aBufferedInputStream = new BufferedInputStream( aInputStream );
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

                int current = 0;
                while ((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte)current);
                }


                aString = new String(aByteArrayBuffer.toByteArray());
            }
            catch( IOException e ){
                Log.d("TAG",e.toString());
            }

            aresultList.add(0, aString);
            aresultList.add(1, urls[2]);
            return aresultList;
        }

        @Override
        protected void onPostExecute(List<String> resultList) {
            String result = resultList.get(0);
            String objectTag = resultList.get(1);
            if(!isOnPause)
            {
                if(result!=null)
                {
                    retakeFriendResult(result,objectTag);
                }
                else
                {
                    if(isUrlWrong.equals("false"))
                    {
                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                    else
                    {

                        final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        positiveButton.setText(getString(R.string.Button_OK));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(!isFinishing()) dialog.show();
                    }
                }
            }
        }
    }

    /**
     * On success related_type "2" goes back to "0", which moves the user from the from-you group
     * back to the top group, where inviteFriend can invite them again.
     */
    public void retakeFriendResult(String stringResponse,String objectTag) {
        if (stringResponse.indexOf("Notice") > -1) {
            if (stringResponse.equals("Notice_Find a illegal request, please login again.")) {
                final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Find_a_illegal_request__please_login_again));
                Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                positiveButton.setText(getString(R.string.Button_OK));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Intent intent = new Intent(AddFriendRadarActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                if(!isFinishing()) dialog.show();
            }
        }
        else
        {
            String objectUserId=objectTag;

            for(int i=0;i<objectArrayList.size();i++)
            {

                Map checkObjectArrayItem = new HashMap();
                try {
                    checkObjectArrayItem = JsonHelper.toMap((JSONObject) objectArrayList.get(i));
                } catch (JSONException e) {}
                String checkString=checkObjectArrayItem.get("user_id").toString();

                if(objectUserId.equalsIgnoreCase(checkString))
                {
                    if(checkObjectArrayItem.get("related_type").toString().equals("0"))
                    {

                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("2"))
                    {
                        checkObjectArrayItem.put("related_type","0");

                        Object o1=new JSONObject();
                        try {
                            o1= JsonHelper.toJSON(checkObjectArrayItem);
                        } catch (JSONException e) {}
                        objectArrayList.set(i,o1);
                    }
                    else if(checkObjectArrayItem.get("related_type").toString().equals("3"))
                    {

                    }
                }


            }
            SearchSocialList();


        }
    }

    /**
     * Decides whether a network is usable, stores the outcome in isInternetWorking and copies it
     * into the "isUrlWrong" preference. The receiver calls it on each connectivity or Wi-Fi
     * broadcast.
     */
    private void checkNetworkStatus() {
        boolean result = false;

        final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        final NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A network counts only when it is connected, and then availability decides. On a device
        // with no mobile network (mobile is null), Wi-Fi must be available; otherwise either
        // network being available is enough.
        if (mobile != null && mobile.isConnected() || wifi != null && wifi.isConnected()) {
            if (mobile == null) {
                if (!wifi.isAvailable()) {
                    result = false;
                } else {
                    result = true;
                }
            } else if (!mobile.isAvailable() && !wifi.isAvailable()) {
                result = false;
            } else {
                result = true;
            }
        }

        // The preference is written only when it changes. Offline stores "false", and online
        // removes the key so later reads fall back to "true".
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
        isUrlWrong = settings.getString("isUrlWrong", "true");
        if(result==false)
        {
            if(isUrlWrong.equals("false"))
            {}
            else
            {
                SharedPreferences.Editor PE = settings.edit();
                PE.putString("isUrlWrong", "false");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        }
        else
        {
            if(isUrlWrong.equals("true"))
            {}
            else
            {
                SharedPreferences.Editor PE = settings.edit();
                PE.remove("isUrlWrong");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        }

        // isInternetWorking takes the outcome here, after the preference and isUrlWrong have been
        // brought in line with it.
        isInternetWorking = result;

        if(isInternetWorking)
        {}

    }

    /**
     * Formats a timestamp given in seconds as a short span built from the unit strings. The one
     * call in this class passes isBefore false, which gives the time left until that timestamp.
     */
    private String countTimeAt(String timeString, boolean isBefore)
    {
        String returnString;
        if(isBefore)
        {
            long t = Long.parseLong(timeString);
            long time = System.currentTimeMillis() - 1000L * t;
            long mill = (long) Math.ceil(time / 1000L);
            long minute = (long) Math.ceil(time / 60L / 1000.0F);
            long hour = (long) Math.ceil(time / 60L / 60L / 1000.0F);
            long day = (long) Math.ceil(time / 24L / 60L / 60L / 1000.0F);
            long month = (long) Math.floor(time / 30L / 24L / 60L / 60L / 1000.0F);
            long year = (long) Math.floor(time / 12L / 30L / 24L / 60L / 60L / 1000.0F);
            StringBuffer sb = new StringBuffer();
            if (year - 1L > 0L) {
                if (year >= 1L) {
                    sb.append("1" + getString(R.string.Notice_years));
                } else {
                    sb.append(year + getString(R.string.Notice_year));
                }
            } else if (month - 1L > 0L) {
                if (month >= 12L) {
                    sb.append("1" + getString(R.string.Notice_year));
                } else {
                    sb.append(month + getString(R.string.Notice_months));
                }
            } else if (day - 1L > 0L) {
                if (day >= 31L) {
                    sb.append("1" + getString(R.string.Notice_month));
                } else {
                    sb.append(day + getString(R.string.Notice_days));
                }
            } else if (hour - 1L > 0L) {
                if (hour >= 24L) {
                    sb.append("1" + getString(R.string.Notice_day));
                } else {
                    sb.append(hour + getString(R.string.Notice_hours));
                }
            } else if (minute - 1L > 0L) {
                if (minute == 60L) {
                    sb.append("1" + getString(R.string.Notice_hour));
                } else {
                    sb.append(minute + getString(R.string.Notice_minutes));
                }
            } else if (mill - 1L > 0L) {
                if (mill == 60L) {
                    sb.append("1" + getString(R.string.Notice_minute));
                } else {
                    sb.append(mill + getString(R.string.Notice_seconds));
                }
            } else {
                sb.append(getString(R.string.Notice_Earlier));
            }
            returnString = sb.toString();
        }
        else
        {
            // Time remaining until the given unix timestamp (seconds)
            long t = Long.parseLong(timeString);
            long time = 1000L * t - System.currentTimeMillis();
            // Each chain divides as longs from left to right, truncating before the final float
            // division. With 277200000 ms left (3 days 5 hours), day is 277200000/24/60/60 = 3208,
            // and 3.208 rounds down to 3.
            long mill = (long) Math.floor(time / 1000L);
            long minute = (long) Math.floor(time / 60L / 1000.0F);
            long hour = (long) Math.floor(time / 60L / 60L / 1000.0F);
            long day = (long) Math.floor(time / 24L / 60L / 60L / 1000.0F);
            long month = (long) Math.floor(time / 30L / 24L / 60L / 60L / 1000.0F);
            long year = (long) Math.floor(time / 12L / 30L / 24L / 60L / 60L / 1000.0F);
            StringBuffer sb = new StringBuffer();
            // The largest non-zero unit wins. For example, 90 minutes left (5400000 ms) gives
            // year, month and day of 0 and hour of 1, so the text is "1" plus the singular hour
            // string.
            if (year > 0L) {
                if (year > 1L) {
                    sb.append(year + getString(R.string.Notice_years));
                } else {
                    sb.append(year + getString(R.string.Notice_year));
                }
            } else if (month > 0L) {
                if (month >= 12L) {
                    sb.append("1" + getString(R.string.Notice_year));
                } else if (month > 1L) {
                    sb.append(month + getString(R.string.Notice_months));
                } else {
                    sb.append(month + getString(R.string.Notice_month));
                }
            } else if (day > 0L) {
                if (day >= 31L) {
                    sb.append("1" + getString(R.string.Notice_month));
                } else if (day > 1L) {
                    sb.append(day + getString(R.string.Notice_days));
                } else {
                    sb.append(day + getString(R.string.Notice_day));
                }
            } else if (hour > 0L) {
                if (hour >= 24L) {
                    sb.append("1" + getString(R.string.Notice_day));
                } else if (hour > 1L) {
                    sb.append(hour + getString(R.string.Notice_hours));
                } else {
                    sb.append(hour + getString(R.string.Notice_hour));
                }
            } else if (minute > 0L) {
                if (minute >= 60L) {
                    sb.append("1" + getString(R.string.Notice_hour));
                } else if (minute > 1L) {
                    sb.append(minute + getString(R.string.Notice_minutes));
                } else {
                    sb.append(minute + getString(R.string.Notice_minute));
                }
            } else if (mill > 0L) {
                if (mill >= 60L) {
                    sb.append("1" + getString(R.string.Notice_minute));
                } else if (mill > 1L) {
                    sb.append(mill + getString(R.string.Notice_seconds));
                } else {
                    sb.append(mill + getString(R.string.Notice_seconds));
                }
            } else {
                // A timestamp in the past makes time negative, every unit comes out 0 or below,
                // and the Earlier string is returned.
                sb.append(getString(R.string.Notice_Earlier));
            }
            returnString = sb.toString();
        }
        return returnString;
    }

    /**
     * Checks the network again on each broadcast that matches the filter registered in onResume.
     */
    class internetStateMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkStatus();
        }
    }

    /**
     * Copies a JSONArray into a raw ArrayList of its elements. A null array gives an empty list,
     * and a JSONException from get stops the copy and returns the items copied so far.
     */
    private ArrayList jsonArrayToArrayList(JSONArray jsonArray) {
        ArrayList arrayList = new ArrayList();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i=0;i<len;i++){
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
     * Hides the keyboard from whichever view has focus, and does nothing when no view is focused.
     */
    public void resignKeyBoardInView() {

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getCurrentFocus()!=null)
        {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Fetches the reverse-geocode URL in urls[0] and returns [body or null, zoom text from
     * urls[1]]. onPostExecute passes both to getAddressNameResult, while a failed read shows the
     * connection-error dialog, whose OK closes the screen.
     */
    public class getAddressNameTask extends AsyncTask<String, Void, List<String>> {
        protected List<String> doInBackground(String... urls) {
            String aString = null;
            List<String> aresultList = new ArrayList<String>();
            try {
                URL aURL = new URL(urls[0]);
                // Opened with the default GET method; the URL built in getAddressName is plain
                // http, so no TLS setup happens here.
                HttpURLConnection aHttpURLConnection = (HttpURLConnection)aURL.openConnection();

                InputStream aInputStream = aHttpURLConnection.getInputStream();

                BufferedInputStream aBufferedInputStream = new BufferedInputStream( aInputStream );
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);

                int current = 0;
                while ((current = aBufferedInputStream.read()) != -1){
                    aByteArrayBuffer.append((byte)current);
                }

                aString = new String(aByteArrayBuffer.toByteArray());
            } catch(IOException e) {}

            // The zoom text is passed back unchanged so the result handler knows how detailed a
            // name to keep.
            aresultList.add(0,aString);
            aresultList.add(1,urls[1]);
            return aresultList;
        }

        protected void onPostExecute(List<String> resultList){

            String result = resultList.get(0);
            String zoomLevelString = resultList.get(1);

            if(result!=null)
            {
                getAddressNameResult(result,zoomLevelString);
            }
            else
            {
                if(isUrlWrong.equals("false"))
                {

                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    if(!isFinishing()) dialog.show();
                }
                else
                {
                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    if(!isFinishing()) dialog.show();
                }
            }
        }
    }

    /**
     * Picks a zoom level from the distance between the current fix and the point, using the same
     * table as addMapMarker, and starts a reverse-geocode request that carries that zoom.
     * getAddressNameResult uses the zoom to choose how detailed a name to keep. Offline, it shows
     * the connection-error dialog instead.
     */
    private void getAddressName(Location objectLocation)
    {
        try{

            if (!isInternetWorking)
            {
                if(isUrlWrong.equals("false"))
                {

                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    if(!isFinishing()) dialog.show();
                }
                else
                {
                    final Dialog dialog = new Dialog(AddFriendRadarActivity.this);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    positiveButton.setText(getString(R.string.Button_OK));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    if(!isFinishing()) dialog.show();
                }
            }
            else
            {
                Location meLocation=getLocation();
                GoogleMap objectGoogleMap=addFriendRadarGoogleMap;

                float MAP_ZOOM_MAX = objectGoogleMap.getMaxZoomLevel();
                float MAP_ZOOM_MIN = objectGoogleMap.getMinZoomLevel();
                float MAP_SIZE=(float) TalmeraHelper.dipToPx(this, 200);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                @SuppressWarnings("deprecation")
                float width = display.getWidth();
                if(MAP_SIZE>width)
                {
                    MAP_SIZE=width;
                }
                double zoomDistanceScale=0.004/(double)3;

                // The zoom level decides how detailed the reverse-geocoded address name is
                double disInt=(6371 * acos(cos(toRadians(meLocation.getLatitude()))*cos(toRadians(objectLocation.getLatitude()))*cos(toRadians(objectLocation.getLongitude())-toRadians(meLocation.getLongitude()))+sin(toRadians(meLocation.getLatitude()))*sin(toRadians(objectLocation.getLatitude()))));
                float zoomLevel=14;
                if(disInt<(0.014*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX;
                }
                else if(disInt<(0.025*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-1;
                }
                else if(disInt<(0.05*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-2;
                }
                else if(disInt<(0.1*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-3;
                }
                else if(disInt<(0.2*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-4;
                }
                else if(disInt<(0.25*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-5;
                }
                else if(disInt<(0.5*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-6;
                }
                else if(disInt<((double)1*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-7;
                }
                else if(disInt<(3.5*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-8;
                }
                else if(disInt<((double)7*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-9;
                }
                else if(disInt<((double)14*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-10;
                }
                else if(disInt<((double)25*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-11;
                }
                else if(disInt<((double)50*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-12;
                }
                else if(disInt<((double)100*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-13;
                }
                else if(disInt<((double)200*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-14;
                }
                else if(disInt<((double)350*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-15;
                }
                else if(disInt<((double)700*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-16;
                }
                else if(disInt<((double)1400*MAP_SIZE*zoomDistanceScale))
                {
                    zoomLevel=MAP_ZOOM_MAX-17;
                }
                else
                {
                    zoomLevel=MAP_ZOOM_MIN;
                }

                if(zoomLevel<0)
                {
                    zoomLevel=0;
                }

                getAddressNameTask getAddressNameObject = new getAddressNameTask();
                String[] getAddressNameObjects = new String[2];
                // Coordinates are formatted with Locale.US, so the decimal separator is a dot
                // whatever the device locale, while the language parameter takes the device
                // locale's text, such as en_US.
                String postUrl= String.format(Locale.US, "http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language=" + Locale.getDefault(),objectLocation.getLatitude(),objectLocation.getLongitude());
                getAddressNameObjects[0] = postUrl;
                // The float zoom travels as text, so 13.0 becomes "13.0", and getAddressNameResult
                // parses it back to an int.
                getAddressNameObjects[1] = String.valueOf(zoomLevel);
                getAddressNameObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,getAddressNameObjects);

            }
        }
        catch (Exception e) {
            Log.e("UseSAX", e.getMessage());
        }
    }

    /**
     * Parses the geocode JSON and stores in addFriendRadarScanAddressName the most detailed
     * address part the zoom allows, looking across all results. A non-OK status, or no matching
     * part, stores the empty string; a JSONException leaves the previous name in place.
     */
    public void getAddressNameResult(String stringResponse, String zoomLevelString){

        String returnAddressString="";
        int returnAddressLevel=10;
        // "13.0" becomes 13, so the thresholds below compare whole numbers.
        int zoomLevel=Double.valueOf(zoomLevelString).intValue();
        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject = new JSONObject(stringResponse.toString());

            if("OK".equalsIgnoreCase(jsonObject.getString("status")))
            {
                JSONArray resultsAddressJSONArray = jsonObject.getJSONArray("results");
                for(int i = 0;i<resultsAddressJSONArray.length();i++){
                    JSONObject resultSingleAddressJSONObject = resultsAddressJSONArray.getJSONObject(i);

                    // The parts are reset for each result, so each result is judged on its own
                    // components.
                    String addressCountryString="";
                    String addressAreaFirstString="";
                    String addressAreaSecondString="";
                    String addressAreaThirdString="";
                    String addressAreaFourthString="";
                    String addressAreaFifthString="";
                    String addressLocalityString="";
                    String addressRouteString="";

                    JSONArray addressComponentsJSONArray = resultSingleAddressJSONObject.getJSONArray("address_components");
                    for(int z=0;z<addressComponentsJSONArray.length();z++)
                    {
                        JSONObject singleAddressJSONObject = addressComponentsJSONArray.getJSONObject(z);
                        // getString on the types array gives its compact JSON text, so a component
                        // matches only when its types are exactly these, in this order.
                        if(singleAddressJSONObject.getString("types").equals("[\"country\",\"political\"]"))
                        {
                            addressCountryString=singleAddressJSONObject.getString("long_name");
                        }
                        if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_1\",\"political\"]"))
                        {
                            addressAreaFirstString=singleAddressJSONObject.getString("long_name");
                        }
                        if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_2\",\"political\"]"))
                        {
                            addressAreaSecondString=singleAddressJSONObject.getString("long_name");
                        }
                        if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_3\",\"political\"]"))
                        {
                            addressAreaThirdString=singleAddressJSONObject.getString("long_name");
                        }
                        if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_4\",\"political\"]"))
                        {
                            addressAreaFourthString=singleAddressJSONObject.getString("long_name");
                        }
                        if(singleAddressJSONObject.getString("types").equals("[\"administrative_area_level_5\",\"political\"]"))
                        {
                            addressAreaFifthString=singleAddressJSONObject.getString("long_name");
                        }
                        if(singleAddressJSONObject.getString("types").equals("[\"locality\",\"political\"]"))
                        {
                            addressLocalityString=singleAddressJSONObject.getString("long_name");
                        }
                        if(singleAddressJSONObject.getString("types").equals("[\"route\"]"))
                        {
                            addressRouteString=singleAddressJSONObject.getString("long_name");
                        }
                        if(singleAddressJSONObject.getString("types").equals("[\"street_number\"]"))
                        {
                            String streetNumberString=singleAddressJSONObject.getString("long_name");
                        }
                    }

                    // Keep the most detailed address part allowed by the zoom level
                    if(addressRouteString.length()>0&&returnAddressLevel>0&&zoomLevel>18)
                    {
                        // returnAddressLevel runs from 0 (route) to 7 (country) and only moves
                        // down, so a later result can only replace the name with a more detailed
                        // one. At zoom 13, route (>18), locality (>16) and area level 5 (>14) are
                        // out, so an administrative_area_level_4 name, returnAddressLevel 3, is
                        // the most detailed one kept.
                        returnAddressLevel=0;
                        returnAddressString=addressRouteString;
                    }
                    else if(addressLocalityString.length()>0&&returnAddressLevel>1&&zoomLevel>16)
                    {
                        returnAddressLevel=1;
                        returnAddressString=addressLocalityString;
                    }
                    else if(addressAreaFifthString.length()>0&&returnAddressLevel>2&&zoomLevel>14)
                    {
                        returnAddressLevel=2;
                        returnAddressString=addressAreaFifthString;
                    }
                    else if(addressAreaFourthString.length()>0&&returnAddressLevel>3&&zoomLevel>12)
                    {
                        returnAddressLevel=3;
                        returnAddressString=addressAreaFourthString;
                    }
                    else if(addressAreaThirdString.length()>0&&returnAddressLevel>4&&zoomLevel>9)
                    {
                        returnAddressLevel=4;
                        returnAddressString=addressAreaThirdString;
                    }
                    else if(addressAreaSecondString.length()>0&&returnAddressLevel>5&&zoomLevel>6)
                    {
                        returnAddressLevel=5;
                        returnAddressString=addressAreaSecondString;
                    }
                    else if(addressAreaFirstString.length()>0&&returnAddressLevel>6&&zoomLevel>5)
                    {
                        returnAddressLevel=6;
                        returnAddressString=addressAreaFirstString;
                    }
                    else if(addressCountryString.length()>0&&returnAddressLevel>7)
                    {
                        // The country needs no zoom condition, so it fills the name when nothing
                        // more detailed has been kept.
                        returnAddressLevel=7;
                        returnAddressString=addressCountryString;
                    }

                }
            }

            Log.e("address","zoomLevel = "+zoomLevel);
            Log.e("address","returnAddressString = "+returnAddressString);
            // Stored for the scan button, which sends it when the location field is empty.
            addFriendRadarScanAddressName=returnAddressString;
        } catch (JSONException e) {}
    }

    /**
     * Shows a prompt that offers the system location settings. isLocationCheck stops a second
     * prompt while one is up: it is set at the end of every call, and either button or cancelling
     * the dialog clears it.
     */
    private void enableLocationSettings()
    {
        if(isLocationCheck)
        {
        }
        else if(isLocationCheck==false)
        {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            titleTextView.setText(getString(R.string.Title_Tip));
            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(getString(R.string.Notice__need_to_use_your_Current_Location));
            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
            positiveButton.setText(getString(R.string.Button_Go));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(settingsIntent);
                    isLocationCheck=false;
                }
            });
            Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
            negativeButton.setText(getString(R.string.Button_Later));
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isLocationCheck=false;
                    dialog.cancel();
                }
            });
            negativeButton.setVisibility(View.VISIBLE);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface d) {
                    isLocationCheck=false;
                }
            });
            if(!isFinishing()) dialog.show();
        }

        // Set after show() and also on calls that showed nothing, so any call made before the user
        // answers returns without opening a new dialog.
        isLocationCheck=true;

    }

    /**
     * Set once by getLocation and not cleared in this class, so getLocation prompts at most once
     * per screen instance; other callers invoke enableLocationSettings directly.
     */
    private boolean isAskEnableLocationSettings;

    /**
     * Returns the last known fix, preferring the network provider and falling back to GPS. It
     * returns null when both providers are off, when neither has a cached fix, or when a call
     * throws. Each call also requests updates again for gpsLocationListener and stores
     * locationManager for onDestroy.
     */
    public Location getLocation() {
        Location location = null;
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled)
            {
                if(!isAskEnableLocationSettings)
                {
                    isAskEnableLocationSettings=true;
                    enableLocationSettings();
                }
            }
            else
            {
                // With the network provider on, updates are requested from it at a 60000 ms
                // minimum time and a 20 m minimum distance, and its cached fix is read.
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            20, gpsLocationListener);
                    Log.d("Network", "Network Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                // GPS is used only when the network provider gave no cached fix, so with both
                // providers on and a network fix present, no GPS updates are requested.
                if (isGPSEnabled&&location==null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            60000,
                            20, gpsLocationListener);
                    Log.d("GPS", "GPS Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            }

        } catch (Exception e) {
            // A SecurityException raised when location permission is missing also lands here, and
            // the method returns null.
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Opens UserActivity for a tapped user row and passes its name, user id and photo path as
     * strings; kind 7 rows are ignored along with the listed kinds.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Section headers (0), loading (8) and empty (9) rows are not clickable
        if(sociallists.get(position).kind==0||sociallists.get(position).kind==7||sociallists.get(position).kind==8||sociallists.get(position).kind==9)
        {}
        else
        {
            Intent intent = new Intent(this, UserActivity.class);
            // String.valueOf turns a null name or photo path into the text "null" in the extras.
            intent.putExtra("UserText",String.valueOf(sociallists.get(position).name));
            intent.putExtra("UserId",String.valueOf(sociallists.get(position).userid));
            intent.putExtra("UserHeadphoto",String.valueOf(sociallists.get(position).headphotosrc));
            startActivity(intent);
        }
    }
}
