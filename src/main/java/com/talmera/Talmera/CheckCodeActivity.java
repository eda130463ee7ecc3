/*
 * Runs the screen where a user enters a six-digit check code, sends it to a server over HTTPS and
 * is routed onward by the reply. A code can arrive three ways: as a "smsCode" extra on the
 * launching intent, through a broadcast with action "getSmsCode", or typed by hand. Each way ends
 * in sentCode, which validates the text and starts sentCodeConnectionTask; that task's
 * onPostExecute hands the body to sentCodeResult. On success sentCodeResult stores the session in
 * the "UserDefaultGet" preferences and opens the next screen. The resend and not-received buttons
 * follow the same task-then-result path through their own handlers. A network receiver registered
 * in onResume keeps isInternetWorking current, and isOnDiaLog stops connection-error dialogs from
 * stacking.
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
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;

/**
 * A single onClick serves the login, resend and not-received buttons by switching on the view id.
 * The back button in the custom action bar has its own anonymous listener instead.
 */
public class CheckCodeActivity extends Activity implements View.OnClickListener {
    /**
     * The inner code receiver declares its own constant with the same value and tests against that
     * one, so changing this action string also means changing the receiver's copy.
     */
    private static final String getSmsCodeMESSAGE = "getSmsCode";
    /**
     * The field is assigned in onCreate before the code receiver is registered, so the receiver
     * never finds it null. sentCode reads it to validate and build the request.
     */
    public EditText checkCodeEditText;
    /**
     * Holds the last value read from the "isUrlWrong" preference in checkNetworkStatus. That is
     * "false" while offline, or the default "true" once the key has been removed.
     */
    public String isUrlWrong;

    /**
     * A new instance is created and registered in every onResume and unregistered in the matching
     * onPause, so each instance is registered exactly once.
     */
    private internetStateMonitorReceiver internetStateReceiver;
    /**
     * Tracks whether getSmsBroadcast is currently registered. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, so every unregister path checks this flag and
     * clears it afterwards.
     */
    private boolean isRegistered = false;
    /**
     * True while a connection-error dialog is on screen. Any click or failed task that finds it
     * set only re-enables its own button, so at most one such dialog shows at a time across the
     * login, resend and not-received paths.
     */
    private boolean isOnDiaLog = false;

    /**
     * Starts true, so clicks made before the first network broadcast go straight to the network
     * request. checkNetworkStatus is the only place that changes it.
     */
    public boolean isInternetWorking = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and back button below are looked up by id inside the custom action bar view,
        // so the display options and custom view must be set before those findViewById calls.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar);
        setContentView(R.layout.activity_check_code);

        TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
        actionbarTextView.setText(getString(R.string.Title_Check));

        Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
        actionbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which unregisters the code receiver if it is still
                // registered.
                finish();
            }
        });

        // onResume runs this same reset again on every resume, so these initial labels and enabled
        // states are overwritten each time the screen comes back.
        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
        loginButton.setText(getString(R.string.Button_Login));
        loginButton.setEnabled(true);
        ImageView loginLoadingView = (ImageView) findViewById(R.id.loginLoadingView);
        loginLoadingView.setVisibility(View.INVISIBLE);

        Button resentButton = (Button) findViewById(R.id.resentButton);
        resentButton.setOnClickListener(this);
        resentButton.setText(getString(R.string.Button_Resent_check_message));
        resentButton.setEnabled(true);
        ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
        resentLoadingView.setVisibility(View.INVISIBLE);

        Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
        notReceiveButton.setOnClickListener(this);
        notReceiveButton.setText(getString(R.string.Button_Not_yet_receive_check_message));
        notReceiveButton.setEnabled(true);
        ImageView notReceiveLoadingView = (ImageView) findViewById(R.id.notReceiveLoadingView);
        notReceiveLoadingView.setVisibility(View.INVISIBLE);

        checkCodeEditText = (EditText) findViewById(R.id.checkCodeEditText);

        // isRegistered is false on every new instance, so this always registers the code receiver
        // on creation. The flag then stops onRestart from registering it a second time.
        if (!isRegistered) {
            registerSmsCodeReceiver();
            isRegistered = true;
        }

        // 從Intent取出簡訊確認碼
        String smsCode = getIntent().getStringExtra("smsCode");
        // With a code in the launching intent, it is filled in and submitted at once. This happens
        // before onResume, so isInternetWorking still holds its initial true and the request is
        // attempted. The login button is not disabled first on this path, unlike a click.
        if (smsCode != null) {
            checkCodeEditText.setText(smsCode);
            sentCode();
        }
    }

    private void registerSmsCodeReceiver() {
        IntentFilter filter = new IntentFilter(getSmsCodeMESSAGE);
        // On API 33 and later the overload with RECEIVER_NOT_EXPORTED is used, so only broadcasts
        // sent from within this app reach the receiver. Older platforms use the two-argument
        // overload, which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(getSmsBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(getSmsBroadcast, filter);
        }
    }

    // 取得簡訊接收器
    private BroadcastReceiver getSmsBroadcast = new BroadcastReceiver() {
        // This constant shadows the outer one of the same name, and onReceive compares against
        // this inner copy.
        private static final String getSmsCodeMESSAGE = "getSmsCode";

        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            // The filter already admits only this action. The check keeps onReceive tied to the
            // same string if the filter ever gains more actions.
            if (getSmsCodeMESSAGE.equals(mIntent.getAction())) {
                // 將簡訊內容設定到TextView中
                String code = mIntent.getStringExtra("smsCode");
                // A broadcast without the "smsCode" extra yields null here. TextView treats null
                // text as empty, so sentCode then shows the "enter all fields" dialog rather than
                // sending anything.
                checkCodeEditText.setText(code);
                // Receivers registered without a handler run onReceive on the main thread, so the
                // UI updates and dialogs in sentCode can run directly from here.
                sentCode();
            }
        }
    };

    @Override
    protected void onResume() {
        // 網路變更Receiver
        IntentFilter filters = new IntentFilter();
        // All three actions call the same status check, so a Wi-Fi toggle, a Wi-Fi network change
        // or a general connectivity change each refresh isInternetWorking.
        filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        internetStateReceiver = new internetStateMonitorReceiver();
        this.registerReceiver(internetStateReceiver, filters);

        // Each resume stores a controller id of "0" and the name "checkCodeView" on the
        // application object.
        Talmera globalVariable = (Talmera) getApplicationContext();
        globalVariable.setControllerId("0");
        globalVariable.setControllerName("checkCodeView");

        // Every resume resets all three buttons to their idle label, enabled state and hidden
        // spinner. A request still in flight when the screen resumes will later overwrite these
        // from its result handler.
        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setText(getString(R.string.Button_Login));
        loginButton.setEnabled(true);
        ImageView loginLoadingView = (ImageView) findViewById(R.id.loginLoadingView);
        loginLoadingView.setVisibility(View.INVISIBLE);

        Button resentButton = (Button) findViewById(R.id.resentButton);
        resentButton.setText(getString(R.string.Button_Resent_check_message));
        resentButton.setEnabled(true);
        ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
        resentLoadingView.setVisibility(View.INVISIBLE);

        Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
        notReceiveButton.setText(getString(R.string.Button_Not_yet_receive_check_message));
        notReceiveButton.setEnabled(true);
        ImageView notReceiveLoadingView = (ImageView) findViewById(R.id.notReceiveLoadingView);
        notReceiveLoadingView.setVisibility(View.INVISIBLE);

        // super.onResume is called after the receiver registration and button reset rather than
        // first.
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregisters the instance created in the matching onResume. Pairing it with onPause means
        // no network broadcasts are processed while the screen is not in the foreground.
        this.unregisterReceiver(internetStateReceiver);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method reports that it is accepting text.
        // The window token of the code field identifies which window to hide it from.
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(checkCodeEditText.getWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // sentCodeResult may already have unregistered the code receiver before navigating away.
        // In that case the flag is false and this step is skipped, avoiding a second unregister.
        if (isRegistered) {
            this.unregisterReceiver(getSmsBroadcast);
            isRegistered = false;
        }

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // The flag is false here only if a result path unregistered the receiver. Coming back to a
        // stopped instance then registers it again, so incoming codes are received once more.
        if (!isRegistered) {
            registerSmsCodeReceiver();
            isRegistered = true;
        }
        super.onRestart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.none, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen and reports the event as handled. Any other item is
        // passed to the default implementation, whose result is returned.
        boolean bol = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                bol = super.onOptionsItemSelected(item);
                break;
        }

        return bol;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Only the base handling runs. If the manifest declares configuration changes for this
        // activity, the activity is kept and the views and fields survive the change.
        super.onConfigurationChanged(newConfig);
    }

    public void onClick(View view) {
        // Only the three buttons register this listener, so the cast holds. Disabling the tapped
        // button first ignores repeat taps until a dialog, result handler or onResume enables it
        // again.
        Button button = (Button) view;
        button.setEnabled(false);

        switch (view.getId()) {
            case R.id.loginButton:
                // Every branch in sentCode either starts a request or shows a dialog whose OK
                // button re-enables the login button.
                sentCode();
                break;
            case R.id.resentButton: {
                // Offline: no request is sent. A single error dialog is shown, or the button is
                // simply re-enabled when another connection dialog is already open.
                if (!isInternetWorking) {
                    if (!isOnDiaLog) {
                        isOnDiaLog = true;
                        final Dialog dialog = new Dialog(this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        postitiveButton.setText(getString(R.string.Button_OK));
                        postitiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Dismissing re-enables the resend button and clears isOnDiaLog,
                                // so the next connection failure may show its dialog again.
                                Button resentButton = (Button) findViewById(R.id.resentButton);
                                resentButton.setEnabled(true);
                                isOnDiaLog = false;
                            }
                        });
                        // Cancelling with back or an outside touch goes through the OK button's
                        // click, so the cleanup is the same both ways.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface d) {
                                postitiveButton.performClick();
                            }
                        });
                        dialog.show();
                    } else {
                        // A connection dialog is already showing, so no second dialog is stacked
                        // and only this button is re-enabled.
                        Button resentButton = (Button) findViewById(R.id.resentButton);
                        resentButton.setEnabled(true);
                    }
                } else {
                    Button resentButton = (Button) findViewById(R.id.resentButton);
                    // The empty label and visible spinner mark the request as in flight.
                    // getCheckCodeResentResult hides the spinner, and its dialogs restore the
                    // label.
                    resentButton.setText("");
                    ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
                    resentLoadingView.setVisibility(View.VISIBLE);

                    // Mode 0 is MODE_PRIVATE. "CheckCodeId" identifies the pending check, and a
                    // missing key reads as an empty string.
                    SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                    String stringTokenCode = settings.getString("CheckCodeId", "");

                    getCheckCodeResentConnectionTask postTask = new getCheckCodeResentConnectionTask();

                    // Despite the variable's name, it receives the package versionName, which is
                    // sent as the a_v parameter. If the lookup fails the value stays empty, giving
                    // "a_v=&t=0".
                    String app_name = "";
                    try {
                        PackageManager manager = this.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(
                                this.getPackageName(), 0);
                        app_name = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Values are appended as they are, without encoding. For example, id "77" and
                    // version "1.4" give "?checkcode_id=77&a_v=1.4&t=0".
                    String postUrl = "https://api.checkapp.example/checkcode/resent?checkcode_id=" + settings.getString("CheckCodeId", "") + "&a_v=" + app_name + "&t=0";
                    // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks
                    // instead of queueing behind them on the default serial executor.
                    postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
                }
                break;
            }
            case R.id.notReceiveButton: {
                // Mirrors the resend branch, but its dialog and the follow-up re-enable the
                // not-received button instead.
                if (!isInternetWorking) {
                    if (!isOnDiaLog) {
                        isOnDiaLog = true;
                        final Dialog dialog = new Dialog(this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom);
                        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                        titleTextView.setText(getString(R.string.Title_Error));
                        TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                        Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                        postitiveButton.setText(getString(R.string.Button_OK));
                        postitiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Re-enables the not-received button and clears isOnDiaLog, so a
                                // later failure may show a connection dialog again.
                                Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
                                notReceiveButton.setEnabled(true);
                                isOnDiaLog = false;
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Cancelling routes through the OK click, keeping the cleanup
                            // identical.
                            public void onCancel(DialogInterface d) {
                                postitiveButton.performClick();
                            }
                        });
                        dialog.show();
                    } else {
                        Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
                        notReceiveButton.setEnabled(true);
                    }
                } else {
                    Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
                    // The empty label and spinner show the report request in flight until
                    // getCheckCodeNotReceiveResult hides the spinner.
                    notReceiveButton.setText("");
                    ImageView notReceiveLoadingView = (ImageView) findViewById(R.id.notReceiveLoadingView);
                    notReceiveLoadingView.setVisibility(View.VISIBLE);

                    SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                    String stringTokenCode = settings.getString("CheckCodeId", "");

                    getCheckCodeNotReceiveConnectionTask postTask = new getCheckCodeNotReceiveConnectionTask();
                    // Unlike the resend URL, this one carries no app version parameter, only the
                    // check id and t=0.
                    String postUrl = "https://api.checkapp.example/checkcode/wrong?checkcode_id=" + settings.getString("CheckCodeId", "") + "&t=0";
                    postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
                }
                break;
            }
        }
    }

    // 判斷是否爲數字
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to be ASCII digits, with at least one. So "042917"
        // passes, while "", "12 3" and "12a" fail. The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    // 輸入確認碼的結果処理
    public void sentCodeResult(String stringResponse) {
        // A reply containing "Notice" anywhere is treated as a notice; anything else is parsed as
        // a success payload. Notice text other than the two values tested below shows no dialog,
        // and the button keeps its in-flight look.
        if (stringResponse.indexOf("Notice") > -1) {
            if (stringResponse.equals("Notice_Check_code_is_wrong")) {
                // A wrong code shows an error dialog. Its OK or cancel restores the login label,
                // re-enables the button and hides the spinner so the user can retry with the same
                // check id.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_check_code_is_wrong));
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal restores the login button's idle label, enabled state and
                        // hidden spinner.
                        dialog.dismiss();
                        Button loginButton = (Button) findViewById(R.id.loginButton);
                        loginButton.setText(getString(R.string.Button_Login));
                        loginButton.setEnabled(true);
                        ImageView loginLoadingView = (ImageView) findViewById(R.id.loginLoadingView);
                        loginLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        postitiveButton.performClick();
                    }
                });
                // Showing a dialog on a finishing activity fails because its window is going away.
                // The reply can arrive after the user has left, so the dialog is skipped then.
                if (!isFinishing()) dialog.show();
            } else if (stringResponse.equals("Notice_Check_code_is_timeout")) {
                // An expired code has two outcomes. OK removes "CheckCodeId" and closes the
                // screen, ending this check. Cancel only resets the login button and leaves the
                // stored id in place.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Check_code_is_timeout));
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Button loginButton = (Button) findViewById(R.id.loginButton);
                        loginButton.setText(getString(R.string.Button_Login));
                        loginButton.setEnabled(true);
                        ImageView loginLoadingView = (ImageView) findViewById(R.id.loginLoadingView);
                        loginLoadingView.setVisibility(View.INVISIBLE);

                        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                        SharedPreferences.Editor PE = settings.edit();
                        PE.remove("CheckCodeId");
                        // commit writes synchronously, so the id is gone before finish runs.
                        PE.commit();

                        finish();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        // Unlike OK, cancelling keeps the screen open and "CheckCodeId" stored,
                        // and only returns the button to its idle state.
                        Button loginButton = (Button) findViewById(R.id.loginButton);
                        loginButton.setText(getString(R.string.Button_Login));
                        loginButton.setEnabled(true);
                        ImageView loginLoadingView = (ImageView) findViewById(R.id.loginLoadingView);
                        loginLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
                if (!isFinishing()) dialog.show();
            }
        } else {
            // The login button shows Done and its spinner is hidden. It is not re-enabled here, so
            // the code cannot be sent again from this screen.
            Button loginButton = (Button) findViewById(R.id.loginButton);
            loginButton.setText(getString(R.string.Button_Done));
            ImageView loginLoadingView = (ImageView) findViewById(R.id.loginLoadingView);
            loginLoadingView.setVisibility(View.INVISIBLE);

            // The "&id=" separator holds no regex metacharacters, so split treats it literally.
            // Fields run in order: token, user id, check type, then optional first name, last name
            // and photo. "T&id=9&id=login&id=Ann&id=" gives four parts, because split drops the
            // trailing empty string.
            String[] arrayResponse = stringResponse.split("&id=");

            // The first three indexes are read without a length check, so a success reply must
            // carry at least two "&id=" separators or this throws.
            String stringTokenCode = arrayResponse[0];
            String stringUserId = arrayResponse[1];
            String stringCheckType = arrayResponse[2];
            String stringName = "";
            String stringNameFirst = "";
            String stringNameLast = "";
            String stringHeadphotoSrc = "";

            // Logs the field count at error level whatever its value.
            Log.e("CheckCodeActivity", "arrayResponse.length = " + arrayResponse.length);

            // Fields past the third are optional. Each one missing keeps its empty default, so
            // "T&id=9&id=login" leaves both names and the photo empty.
            if (arrayResponse.length > 3) {
                stringNameFirst = arrayResponse[3];
            }

            if (arrayResponse.length > 4) {
                stringNameLast = arrayResponse[4];
            }

            // The last name is passed before the first. The returned name is stored below and also
            // drives the routing choices that follow.
            stringName = TalmeraHelper.checkName(CheckCodeActivity.this, stringNameLast, stringNameFirst);

            // The photo field is the sixth part. When it is absent it stays empty, and that counts
            // as having no photo in the routing below.
            if (arrayResponse.length > 5) {
                stringHeadphotoSrc = arrayResponse[5];
            }

            // commit writes synchronously, so the next screen reads the new token, user id, name
            // and photo. Removing "CheckCodeId" ends the pending check.
            SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
            SharedPreferences.Editor PE = settings.edit();
            PE.putString("TokenCode", stringTokenCode);
            PE.putString("UserId", stringUserId);
            PE.putString("UserName", stringName);
            PE.putString("UserHeadphotoSrc", stringHeadphotoSrc);
            PE.remove("CheckCodeId");
            PE.commit();

            // Routing is tested in order: "signup_phone" opens AddNameActivity, then a name
            // containing the literal tested here also opens it, then an empty or default photo
            // opens AddHeadphotoActivity. Anything else shows a welcome dialog. Type
            // "login_phone", name "Ann Lee" and photo "" therefore open AddHeadphotoActivity.
            if (stringCheckType.equals("signup_phone")) {
                // The receiver is unregistered before leaving, and the flag is cleared so
                // onDestroy does not unregister it a second time.
                if (isRegistered) {
                    this.unregisterReceiver(getSmsBroadcast);
                    isRegistered = false;
                }

                Intent intent = new Intent(this, AddNameActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the current task before starting the
                // new screen, so back does not return to the code screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (stringName.indexOf("talmera") > -1) {
                // Same unregister-then-clear step as the sign-up branch, for a name that contains
                // the tested literal.
                if (isRegistered) {
                    this.unregisterReceiver(getSmsBroadcast);
                    isRegistered = false;
                }

                Intent intent = new Intent(this, AddNameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (stringHeadphotoSrc.length() == 0 || stringHeadphotoSrc.equals("background_headphoto.png")) {
                if (isRegistered) {
                    this.unregisterReceiver(getSmsBroadcast);
                    isRegistered = false;
                }

                Intent intent = new Intent(this, AddHeadphotoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                String messgae = "";

                // With a non-empty name, the greeting is formatted with the name as its argument.
                // An empty name uses the plain greeting.
                if (stringName.length() > 0) {
                    messgae = getString(R.string.Notice__Welcome_back_talmera, stringName);
                } else {
                    messgae = getString(R.string.Notice_Welcome_back_talmera);
                }

                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Tip));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(messgae);
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation happens only from OK. This dialog has no cancel listener, so
                        // cancelling it leaves the user here with the login button showing Done.
                        dialog.dismiss();

                        if (isRegistered) {
                            unregisterReceiver(getSmsBroadcast);
                            isRegistered = false;
                        }

                        // IndexActivity starts in a fresh task, so the task holding this screen is
                        // cleared.
                        Intent intent = new Intent(CheckCodeActivity.this, IndexActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                if (!isFinishing()) dialog.show();

            }
        }
    }

    // 取得新的確認碼的結果処理
    public void getCheckCodeResentResult(String stringResponse) {
        // The resend button shows Done and its spinner is hidden before the reply is inspected.
        // Each dialog below then restores the resend label and enables the button.
        Button resentButton = (Button) findViewById(R.id.resentButton);
        resentButton.setText(getString(R.string.Button_Done));
        ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
        resentLoadingView.setVisibility(View.INVISIBLE);

        // The same "Notice" test as sentCodeResult. Notice text outside the five values checked
        // here shows no dialog, leaving the button showing Done and disabled.
        if (stringResponse.indexOf("Notice") > -1) {
            // For a resend, the wrong-code notice shows a generic "something is wrong" message
            // rather than the wrong-code text.
            if (stringResponse.equals("Notice_Check_code_is_wrong")) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Something_is_wrong));
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Button resentButton = (Button) findViewById(R.id.resentButton);
                        resentButton.setText(getString(R.string.Button_Resent_check_message));
                        resentButton.setEnabled(true);
                        ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
                        resentLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        postitiveButton.performClick();
                    }
                });
                if (!isFinishing()) dialog.show();
            } else if (stringResponse.equals("Notice_Check_code_is_timeout")) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Check_code_is_timeout));
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Button resentButton = (Button) findViewById(R.id.resentButton);
                        resentButton.setText(getString(R.string.Button_Resent_check_message));
                        resentButton.setEnabled(true);
                        ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
                        resentLoadingView.setVisibility(View.INVISIBLE);

                        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
                        SharedPreferences.Editor PE = settings.edit();
                        PE.remove("CheckCodeId");
                        PE.commit();

                        // finish runs after the synchronous commit, so the id is already removed
                        // when the screen closes.
                        finish();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        // Cancel keeps the screen and the stored id, and only restores the resend
                        // button.
                        Button resentButton = (Button) findViewById(R.id.resentButton);
                        resentButton.setText(getString(R.string.Button_Resent_check_message));
                        resentButton.setEnabled(true);
                        ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
                        resentLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
                if (!isFinishing()) dialog.show();
            } else if (stringResponse.equals("Notice_Sign_up_code_is_resend_to_your_phone")) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Tip));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Sign_up_code_is_resend_to_your_phone));
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Button resentButton = (Button) findViewById(R.id.resentButton);
                        resentButton.setText(getString(R.string.Button_Resent_check_message));
                        resentButton.setEnabled(true);
                        ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
                        resentLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        postitiveButton.performClick();
                    }
                });
                if (!isFinishing()) dialog.show();
            } else if (stringResponse.equals("Notice_Login_code_is_resend_to_your_phone")) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Tip));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Login_code_is_resend_to_your_phone));
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Button resentButton = (Button) findViewById(R.id.resentButton);
                        resentButton.setText(getString(R.string.Button_Resent_check_message));
                        resentButton.setEnabled(true);
                        ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
                        resentLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        postitiveButton.performClick();
                    }
                });
                if (!isFinishing()) dialog.show();
            } else if (stringResponse.equals("Notice_Sign_up_code_is_resend_to_your_email")) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Tip));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Sign_up_code_is_resend_to_your_email));
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Button resentButton = (Button) findViewById(R.id.resentButton);
                        resentButton.setText(getString(R.string.Button_Resent_check_message));
                        resentButton.setEnabled(true);
                        ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
                        resentLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        postitiveButton.performClick();
                    }
                });
                if (!isFinishing()) dialog.show();
            }
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            titleTextView.setText(getString(R.string.Title_Error));
            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(getString(R.string.Notice_Something_is_wrong));
            Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
            postitiveButton.setText(getString(R.string.Button_OK));
            postitiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Button resentButton = (Button) findViewById(R.id.resentButton);
                    resentButton.setText(getString(R.string.Button_Resent_check_message));
                    resentButton.setEnabled(true);
                    ImageView resentLoadingView = (ImageView) findViewById(R.id.resentLoadingView);
                    resentLoadingView.setVisibility(View.INVISIBLE);
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface d) {
                    postitiveButton.performClick();
                }
            });
            if (!isFinishing()) dialog.show();
        }
    }

    // 無法取得確認碼的結果処理
    public void getCheckCodeNotReceiveResult(String stringResponse) {
        // The not-received button shows Done and its spinner is hidden before the reply is
        // inspected.
        Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
        notReceiveButton.setText(getString(R.string.Button_Done));
        ImageView notReceiveLoadingView = (ImageView) findViewById(R.id.notReceiveLoadingView);
        notReceiveLoadingView.setVisibility(View.INVISIBLE);

        // Only "Notice_Check_code_is_report" gets a tip dialog. Other notice text shows nothing,
        // while text without "Notice" falls to the generic error below.
        if (stringResponse.indexOf("Notice") > -1) {
            if (stringResponse.equals("Notice_Check_code_is_report")) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Tip));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Notice_Check_code_is_report));
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK restores the not-received label and enables the button, so another
                        // report can be sent.
                        dialog.dismiss();
                        Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
                        notReceiveButton.setText(getString(R.string.Button_Not_yet_receive_check_message));
                        notReceiveButton.setEnabled(true);
                        ImageView notReceiveLoadingView = (ImageView) findViewById(R.id.notReceiveLoadingView);
                        notReceiveLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        postitiveButton.performClick();
                    }
                });
                if (!isFinishing()) dialog.show();
            }
        } else {
            // A reply without "Notice" counts as a failed report. Its dialog restores the
            // not-received button the same way the report notice does.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            titleTextView.setText(getString(R.string.Title_Error));
            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(getString(R.string.Notice_Something_is_wrong));
            Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
            postitiveButton.setText(getString(R.string.Button_OK));
            postitiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
                    notReceiveButton.setText(getString(R.string.Button_Not_yet_receive_check_message));
                    notReceiveButton.setEnabled(true);
                    ImageView notReceiveLoadingView = (ImageView) findViewById(R.id.notReceiveLoadingView);
                    notReceiveLoadingView.setVisibility(View.INVISIBLE);
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface d) {
                    postitiveButton.performClick();
                }
            });
            if (!isFinishing()) dialog.show();
        }
    }

    // 輸入確認碼
    public void sentCode() {
        // length counts characters in the field, so an empty field hits this branch before any
        // format check.
        if (checkCodeEditText.length() == 0) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            titleTextView.setText(getString(R.string.Title_Error));
            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(getString(R.string.Notice_Should_enter_all_fields));
            Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
            postitiveButton.setText(getString(R.string.Button_OK));
            postitiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Button loginButton = (Button) findViewById(R.id.loginButton);
                    loginButton.setEnabled(true);
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface d) {
                    postitiveButton.performClick();
                }
            });
            dialog.show();
        } else if (isNumeric(checkCodeEditText.getText().toString()) && checkCodeEditText.length() == 6) {
            // Uses the last status stored by checkNetworkStatus. No live connectivity query is
            // made here.
            if (!isInternetWorking) {
                if (!isOnDiaLog) {
                    isOnDiaLog = true;
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    postitiveButton.setText(getString(R.string.Button_OK));
                    postitiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Button loginButton = (Button) findViewById(R.id.loginButton);
                            loginButton.setEnabled(true);
                            isOnDiaLog = false;
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            postitiveButton.performClick();
                        }
                    });
                    dialog.show();
                } else {
                    Button loginButton = (Button) findViewById(R.id.loginButton);
                    loginButton.setEnabled(true);
                }
            } else {
                Button loginButton = (Button) findViewById(R.id.loginButton);
                // The empty label and spinner show the check in flight until sentCodeResult or the
                // task's failure dialog restores them.
                loginButton.setText("");
                ImageView loginLoadingView = (ImageView) findViewById(R.id.loginLoadingView);
                loginLoadingView.setVisibility(View.VISIBLE);

                SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);

                sentCodeConnectionTask postTask = new sentCodeConnectionTask();
                // The code is already known to be six digits, so it is appended directly. A
                // missing "CheckCodeId" yields "checkcode_id=&checkcode_code=123456&t=0".
                String postUrl = "https://api.checkapp.example/checkcode/check?checkcode_id=" + settings.getString("CheckCodeId", "") + "&checkcode_code=" + checkCodeEditText.getText().toString() + "&t=0";
                postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
            }
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
            titleTextView.setText(getString(R.string.Title_Error));
            TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
            messageTextView.setText(getString(R.string.Notice_Code_must_be_six_digits));
            Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
            postitiveButton.setText(getString(R.string.Button_OK));
            postitiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Button loginButton = (Button) findViewById(R.id.loginButton);
                    loginButton.setEnabled(true);
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface d) {
                    postitiveButton.performClick();
                }
            });
            dialog.show();
        }
    }

    /**
     * doInBackground runs on a worker thread and returns the body, or null on an IOException.
     * onPostExecute runs on the main thread and either passes the body on or shows a retry dialog.
     */
    private class sentCodeConnectionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            URL url;
            String aString = null;
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, so it
                // ends in the catch below and yields null.
                url = new URL(strings[0]);

                // STRICT_HOSTNAME_VERIFIER comes from the Apache HTTP client library; with it a
                // wildcard certificate name matches one subdomain level only.
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;

                try {
                    // The TLS context is built with the custom trust manager as its only trust
                    // manager, so it makes the certificate decisions for connections that use this
                    // context.
                    MyX509TrustManager myX509TrustManager = new MyX509TrustManager();
                    TrustManager[] tms = {myX509TrustManager};

                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tms, new SecureRandom());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (sslContext != null) {
                    // Both setters are static and apply to every HttpsURLConnection opened later
                    // in the process, not just this one. Each of the three tasks sets them again
                    // before connecting.
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }

                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) url.openConnection();

                // Both timeouts are in milliseconds, so 200000 means 200 seconds to connect and
                // 200 seconds between reads.
                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                // getInputStream throws an IOException for HTTP error statuses, so a 4xx or 5xx
                // reply ends in the catch and yields null rather than a body.
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(
                        aInputStream);
                // The buffer starts at 50 bytes and grows as needed. Bytes are read one at a time
                // through the buffered stream until read returns -1 at end of stream.
                ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
                int current = 0;

                while ((current = aBufferedInputStream.read()) != -1) {
                    aByteArrayBuffer.append((byte) current);
                }

                // The String constructor without a charset uses the platform default, which is
                // UTF-8 on Android.
                aString = new String(aByteArrayBuffer.toByteArray());

            } catch (IOException e) {
                // An IOException leaves aString null, which onPostExecute treats as a failed
                // request.
                Log.d("TAG", e.toString());
            }

            return aString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a null result shows the retry dialog. Any body, including an empty one, goes to
            // sentCodeResult.
            if (result != null) {
                sentCodeResult(result);
            } else {
                final Dialog dialog = new Dialog(CheckCodeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_custom);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setText(getString(R.string.Title_Error));
                TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                messageTextView.setText(getString(R.string.Button_Please_try_again));
                Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                postitiveButton.setText(getString(R.string.Button_OK));
                postitiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Button loginButton = (Button) findViewById(R.id.loginButton);
                        loginButton.setText(getString(R.string.Button_Login));
                        loginButton.setEnabled(true);
                        ImageView loginLoadingView = (ImageView) findViewById(R.id.loginLoadingView);
                        loginLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        postitiveButton.performClick();
                    }
                });
                // A dialog can only be shown while the activity is not finishing, because its
                // window is going away.
                if (!isFinishing()) dialog.show();
            }
        }
    }

    // 取得新的確認碼
    private class getCheckCodeResentConnectionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            URL url;
            String aString = null;
            try {
                url = new URL(strings[0]);

                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;

                try {
                    MyX509TrustManager myX509TrustManager = new MyX509TrustManager();
                    TrustManager[] tms = {myX509TrustManager};

                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tms, new SecureRandom());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }

                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) url.openConnection();

                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(
                        aInputStream);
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
            // A body goes to getCheckCodeResentResult. A null result is handled like the offline
            // case, sharing the isOnDiaLog guard.
            if (result != null) {
                getCheckCodeResentResult(result);
            } else {
                if (!isOnDiaLog) {
                    isOnDiaLog = true;
                    final Dialog dialog = new Dialog(CheckCodeActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    postitiveButton.setText(getString(R.string.Button_OK));
                    postitiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Button resentButton = (Button) findViewById(R.id.resentButton);
                            resentButton.setEnabled(true);
                            isOnDiaLog = false;
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            postitiveButton.performClick();
                        }
                    });
                    if (!isFinishing()) dialog.show();
                } else {
                    // A connection dialog is already showing, so only the resend button is
                    // re-enabled.
                    Button resentButton = (Button) findViewById(R.id.resentButton);
                    resentButton.setEnabled(true);
                }
            }
        }
    }

    // 無法取得確認碼，無法接收簡訊
    private class getCheckCodeNotReceiveConnectionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            URL url;
            String aString = null;
            try {
                url = new URL(strings[0]);

                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                SSLContext sslContext = null;

                try {
                    MyX509TrustManager myX509TrustManager = new MyX509TrustManager();
                    TrustManager[] tms = {myX509TrustManager};

                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tms, new SecureRandom());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (sslContext != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                }

                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) url.openConnection();

                aHttpURLConnection.setConnectTimeout(200000);
                aHttpURLConnection.setReadTimeout(200000);
                InputStream aInputStream = aHttpURLConnection.getInputStream();
                BufferedInputStream aBufferedInputStream = new BufferedInputStream(
                        aInputStream);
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
            // A body goes to getCheckCodeNotReceiveResult. A null result uses the same
            // single-dialog guard as the other connection failures.
            if (result != null) {
                getCheckCodeNotReceiveResult(result);
            } else {
                if (!isOnDiaLog) {
                    isOnDiaLog = true;
                    final Dialog dialog = new Dialog(CheckCodeActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_custom);
                    TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText(getString(R.string.Title_Error));
                    TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText(getString(R.string.Notice_Has_a_connection_error__please_try_again));
                    Button postitiveButton = (Button) dialog.findViewById(R.id.positiveButton);
                    postitiveButton.setText(getString(R.string.Button_OK));
                    postitiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
                            notReceiveButton.setEnabled(true);
                            isOnDiaLog = false;
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            postitiveButton.performClick();
                        }
                    });
                    if (!isFinishing()) dialog.show();
                } else {
                    // Another connection dialog is open, so only this button is re-enabled and no
                    // new dialog appears.
                    Button notReceiveButton = (Button) findViewById(R.id.notReceiveButton);
                    notReceiveButton.setEnabled(true);
                }
            }
        }
    }

    /********************
     * 網路變更Receiver*
     ********************/
    class internetStateMonitorReceiver extends BroadcastReceiver {
        /**
         * The intent's contents are ignored. Every matching broadcast simply recomputes the status
         * from ConnectivityManager.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkStatus();
        }
    }

    /**
     * Recomputes connectivity from the mobile and Wi-Fi network info and stores the result in
     * isInternetWorking. It also mirrors the state into the "isUrlWrong" preference.
     */
    private void checkNetworkStatus() {
        boolean isInternetConnected = false;

        ConnectivityManager manager = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device lacks, for example TYPE_MOBILE
        // on a Wi-Fi-only tablet.
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//wifi
        NetworkInfo net = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//行動網路

        // 偵測網路連線狀態
        if ((net != null && net.isConnected()) || (wifi != null && wifi.isConnected())) {
            // Reaching here with net null means the outer test passed through Wi-Fi, so wifi is
            // non-null. A Wi-Fi-only device that is connected and available yields true.
            if (net == null) {
                if (wifi.isAvailable()) {
                    isInternetConnected = true;
                } else {
                    isInternetConnected = false;
                }
            } else if (net.isAvailable() || wifi.isAvailable()) {
                isInternetConnected = true;
            } else {
                isInternetConnected = false;
            }
        } else {
            isInternetConnected = false;
        }

        // Offline, the key is written as "false". Online, it is removed, so reads fall back to the
        // default "true". Each write happens only when the stored value differs: offline with no
        // stored key reads "true" and writes "false".
        SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
        isUrlWrong = settings.getString("isUrlWrong", "true");
        if (!isInternetConnected) {
            // 網路連線錯誤
            if (!isUrlWrong.equals("false")) {
                SharedPreferences.Editor PE = settings.edit();
                PE.putString("isUrlWrong", "false");
                PE.commit();
                // Re-reading after commit keeps the field equal to what is now stored.
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        } else {
            // 網路連線
            if (!isUrlWrong.equals("true")) {
                SharedPreferences.Editor PE = settings.edit();
                PE.remove("isUrlWrong");
                PE.commit();
                isUrlWrong = settings.getString("isUrlWrong", "true");
            }
        }
        // Later button clicks, and the launch-time submit in sentCode, read this value to decide
        // between sending a request and showing the connection dialog.
        isInternetWorking = isInternetConnected;

        // Both outcomes are logged at error level, whichever state was detected.
        if (isInternetWorking) {
            Log.e("checkNetworkStatus", "連線");
        } else {
            Log.e("checkNetworkStatus", "網路連線錯誤");
        }
    }
}
