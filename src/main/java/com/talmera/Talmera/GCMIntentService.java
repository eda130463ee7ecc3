/*
 * Receives push callbacks from the GCM client library and turns data messages into system
 * notifications. Registration and unregistration pass the registration id, with the user id and
 * device version stored in the "UserDefaultGet" preferences, to ServerUtilities. Each message
 * flows through generateNotification. It is treated as a repeat unless its noticeId is new and its
 * device token matches the stored one, and it is shown only when it names the stored user. Its
 * "message" key then picks the text, title, target screen and notification tag and id. Repeats are
 * reported back to the server by an HTTPS GET on a background task, and
 * androidTokenStatusPutResult checks the reply.
 */
package com.talmera.Talmera;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;

/**
 * The GCM base class is an IntentService, so the overridden callbacks run one at a time on its
 * worker thread. That is why generateNotification can decode a bitmap and read preferences
 * directly. It is also why the server report is handed to an AsyncTask, whose onPostExecute
 * returns to the main thread where a toast can be shown.
 */
public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Log tag for the lifecycle callbacks only. generateNotification and the network helpers log
	 * under other tags ("GCM", "UseSAX", "TAG", "result", "androidTokenStatusPut"), so filtering
	 * on this one shows registration, message arrival and errors but not message contents or
	 * server replies.
	 */
	private static final String TAG = "GCMIntentService";
	
	/**
	 * The base class is given the sender id from CommonUtilities. The platform creates a service
	 * through its no-argument constructor, so this is the only place the id can be supplied.
	 */
	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}
	
	/**
	 * Called after the device obtains a registration id. The id is logged and a status text is
	 * passed to CommonUtilities.displayMessage. ServerUtilities.register then receives the id
	 * together with the stored UserId and DeviceVersion; a key that was never saved arrives as the
	 * getString default rather than null.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Mode 0 is Context.MODE_PRIVATE. Every method in this class uses the same
		// "UserDefaultGet" file. Of the keys used here (UserId, DeviceVersion, DeviceToken,
		// NotificationNoticeId, TokenCode), only NotificationNoticeId is written in this class, so
		// the others must be stored by other code before they carry useful values.
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
		ServerUtilities.register(context, registrationId, settings.getString("UserId", ""), settings.getString("DeviceVersion", ""));
	}
	
	/**
	 * Unregistration is forwarded to the server only when GCMRegistrar's registered-on-server flag
	 * is set. Otherwise the callback is logged and ignored, so a device that never completed
	 * server registration sends no unregister request. The status text is shown in both cases.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId, settings.getString("UserId", ""), settings.getString("DeviceVersion", ""));
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
	}

	/**
	 * Every data message goes straight to generateNotification with the intent's extras. The
	 * payload fields (noticeId, androidTokenId, androidDeviceToken, message, contentId, userId,
	 * object1 to object4) are all read from that bundle as strings.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		Bundle bData = intent.getExtras();
		generateNotification(context, bData);
	}
	
	/**
	 * Non-recoverable errors are only logged and shown through displayMessage, with the error id
	 * formatted into the gcm_error string. No retry or state change happens here.
	 */
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	/**
	 * The base class's answer is returned unchanged, so the library's own retry decision stands.
	 * This override only adds the log line and the displayed message before deferring to it.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,
		errorId));
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * Decides whether a message is new, meant for this device and meant for this user, then builds
	 * and posts its notification. The steps run in a fixed order: check and save the noticeId,
	 * check the user, broadcast notificationKeepNoticeCheck, map the message key, then post. An
	 * exception in a later step leaves the noticeId already saved, so a resend of the same notice
	 * is afterwards treated as a repeat.
	 */
	private void generateNotification(Context context, Bundle data) {
		// noticeId is compared only with the single last id saved, not with a set of past ids, so
		// only a direct repeat of the latest notice is caught. Example: ids 17, 18, 17 arriving in
		// that order all pass, because the stored value is 18 when the second 17 arrives.
		final String noticeIdString = data.getString("noticeId", "");
		// androidTokenIdString is used only in the repeat branch at the end, where it is sent back
		// to the server as the a_t_id query value.
		final String androidTokenIdString = data.getString("androidTokenId", "");
		// androidDeviceToken must equal the DeviceToken stored in preferences. A message carrying
		// a different token is not shown, and it takes the same branch as a repeated notice.
		final String androidDeviceToken = data.getString("androidDeviceToken", "");
		// textString starts as the message key and is replaced by the formatted resource text once
		// a branch matches. Until then it holds the raw key, which is what gets logged below.
		String textString = data.getString("message", "");
		String userIdString = "";
		String defaultUserId = "";
		
		final SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
		String defaultNotificationNoticeIdString = settings.getString("NotificationNoticeId", "");
		String defaultDeviceToken = settings.getString("DeviceToken", "");
		
		// Both tests must pass: a new noticeId and a device token equal to the stored one.
		// Example: with stored NotificationNoticeId 17 and DeviceToken X, a message with noticeId
		// 18 and token X goes on. A message with noticeId 17 and token X, or one with noticeId 18
		// and token Y, goes to the else branch and reports isrepeat.
		if(!noticeIdString.equals(defaultNotificationNoticeIdString) && defaultDeviceToken.equals(androidDeviceToken)) {
			// The new noticeId is saved with commit, which writes synchronously, before the user
			// check and before anything is shown. A notice addressed to another user is therefore
			// also recorded, and a redelivery handled after this point is seen as a repeat even if
			// this call later throws.
			SharedPreferences.Editor PE = settings.edit();
			PE.putString("NotificationNoticeId", noticeIdString);
			PE.commit();
			
			// The small status-bar icon, the launcher bitmap used as the large icon, and the post
			// time in epoch milliseconds are computed once here. Both the background and the
			// foreground builders below share them.
			int icon = R.drawable.ic_small;
			Bitmap bigIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
			long when = System.currentTimeMillis();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// nmNotifyFlagString and nmNotifyInt become the tag and id passed to
			// NotificationManager.notify, and nmNotifyInt is also the PendingIntent request code.
			// They keep these initial values only when no branch matches, and that path returns
			// before either is used.
			String nmNotifyFlagString = "";
			int nmNotifyInt = 0;
			String titleString = "";
			
			// contentId names the feed or user the notice is about. Every matching branch parses
			// it with Integer.valueOf. A value that is not a decimal int, such as 12a or
			// 2147483648, throws NumberFormatException, which leaves this method before anything
			// is posted.
			String contentIdString = data.getString("contentId", "");
			userIdString = data.getString("userId", "");
			defaultUserId = settings.getString("UserId", "");
			// Only messages addressed to the stored UserId are shown. On a mismatch the method
			// ends silently after the noticeId has been saved: no broadcast, no notification and
			// no status report.
			if(defaultUserId.equals(userIdString)) {
				// notificationKeepNoticeCheck is broadcast before the key is looked up. Receivers
				// therefore hear about every accepted message, including ones whose key matches no
				// branch and are never shown.
				Intent notificationKeepNoticeCheckIntent = new Intent("notificationKeepNoticeCheck");
				context.sendBroadcast(notificationKeepNoticeCheckIntent);
				
				// The raw key is logged at error level under the GCM tag. Unknown keys stay
				// visible in the log even though they produce no notification.
				Log.e("GCM", "textString = " + textString);
				// ni stays null unless a branch matches. The null check after the chain uses that
				// as its only signal of an unknown key.
				Intent ni = null;
				// The incoming "message" value is a key that picks a string resource. The resource
				// is formatted with object1..object4, and the key also fixes the title, the target
				// activity and the notification tag. Keys are matched exactly and
				// case-sensitively; a key that no branch matches shows nothing.
				if(textString.equals("Notice_Share_anonymous_private_message")) {
					textString = context.getString(R.string.Notice_Share_anonymous_private_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					// ResponseActivity receives contentId as the string extra FeedId. The same
					// string, parsed, becomes the notification id and request code, so the feed
					// shown on tap and the notification slot always refer to the same content.
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					// The feed tag keeps feed notifications apart from user notifications that
					// carry the same numeric id. Every ResponseActivity branch uses this tag, and
					// every UserActivity branch uses the user tag.
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_secret_message")) {
					textString = context.getString(R.string.Notice_Share_anonymous_secret_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_public_message")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_private_message_with_referred")) {
					// The with_referred keys differ from their plain counterparts only in which
					// string resource is formatted. Title, target activity, extra and tag are the
					// same as for the key without the suffix.
					textString = context.getString(R.string.Notice_Share_anonymous_private_message_with_referred, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_secret_message_with_referred")) {
					textString = context.getString(R.string.Notice_Share_anonymous_secret_message_with_referred, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_public_message_with_referred")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message_with_referred, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_predict_private_message")) {
					// The predict keys follow the same form as the share keys above: object1 is
					// formatted in, the title is Title_Feed_invite, and the notification opens
					// ResponseActivity with FeedId under the feed tag.
					textString = context.getString(R.string.Notice_Share_anonymous_predict_private_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_predict_secret_message")) {
					textString = context.getString(R.string.Notice_Share_anonymous_predict_secret_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_predict_public_message")) {
					textString = context.getString(R.string.Notice_Share_anonymous_predict_public_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_private_message")) {
					textString = context.getString(R.string.Notice_Share_private_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_secret_message")) {
					textString = context.getString(R.string.Notice_Share_secret_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_public_message")) {
					textString = context.getString(R.string.Notice_Share_public_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_private_message_with_referred")) {
					textString = context.getString(R.string.Notice_Share_private_message_with_referred, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_secret_message_with_referred")) {
					textString = context.getString(R.string.Notice_Share_secret_message_with_referred, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_public_message_with_referred")) {
					textString = context.getString(R.string.Notice_Share_public_message_with_referred, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_private_message")) {
					textString = context.getString(R.string.Notice_Share_predict_private_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_secret_message")) {
					textString = context.getString(R.string.Notice_Share_predict_secret_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_public_message")) {
					textString = context.getString(R.string.Notice_Share_predict_public_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Need you join his private feed")) {
					// This key contains spaces, unlike the name of the resource it selects, so the
					// server must send exactly this spaced form. Key and resource name are not
					// derived from each other anywhere in this chain.
					textString = context.getString(R.string.Title_Need_you_join_his_private_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Need_you_join_his_private_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_Need_you_join_his_private_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice__publish_a_predict_secret")) {
					// The publish_a_predict and publish_a keys still take the invite title. Only
					// the two is_publish keys that follow switch to Title_Feed_publish, and no
					// other branch uses that title.
					textString = context.getString(R.string.Notice__publish_a_predict_secret, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice__publish_a_predict_secret_and_referred_to_you")) {
					textString = context.getString(R.string.Notice__publish_a_predict_secret_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice__publish_a_predict_message")) {
					textString = context.getString(R.string.Notice__publish_a_predict_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice__publish_a_predict_message_and_referred_to_you")) {
					textString = context.getString(R.string.Notice__publish_a_predict_message_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice__s_predict_is_publish")) {
					textString = context.getString(R.string.Notice__s_predict_is_publish, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_publish);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice__s_anonymous_predict_is_publish")) {
					textString = context.getString(R.string.Notice__s_anonymous_predict_is_publish, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_publish);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__push_to_yours_feed")) {
					textString = context.getString(R.string.Title__push_to_yours_feed, data.getString("object1", ""));
					// From here through the anonymous keys, the title is Title_Feed_response. Keys
					// with push, hush or response still open ResponseActivity under the feed tag
					// like the invite keys; they differ only in text and title.
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__hush_to_yours_feed")) {
					textString = context.getString(R.string.Title__hush_to_yours_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Response to yours photo")) {
					textString = context.getString(R.string.Title_Response_to_yours_photo, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__push_to_himselfs_feed")) {
					textString = context.getString(R.string.Title__push_to_himselfs_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__hush_to_himselfs_feed")) {
					textString = context.getString(R.string.Title__hush_to_himselfs_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Response to himselfs photo")) {
					textString = context.getString(R.string.Title_Response_to_himselfs_photo, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__push_to_s_feed")) {
					// This branch, like every other to_s key, formats object1 and then object2
					// into the resource. Example: key Title__push_to_s_feed with object1 A,
					// object2 B and contentId 42 gives text built from A then B, title
					// Title_Feed_response, ResponseActivity with FeedId 42, and notification tag
					// feed with id 42.
					textString = context.getString(R.string.Title__push_to_s_feed, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__hush_to_s_feed")) {
					textString = context.getString(R.string.Title__hush_to_s_feed, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Response to s photo")) {
					textString = context.getString(R.string.Title_Response_to_s_photo, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Send you a friend invite")) {
					// The three friend keys open UserActivity instead, under the
					// Title_Friend_invite title. UserId carries contentId and UserText carries
					// object1, and the user tag keeps these notifications apart from feed ones
					// with the same number.
					textString = context.getString(R.string.Title_Send_you_a_friend_invite, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Friend_invite);
					ni = new Intent(context, UserActivity.class);
					ni.putExtra("UserId", contentIdString);
					ni.putExtra("UserText", data.getString("object1", ""));
					// With the user tag, a later friend message about the same contentId replaces
					// this notification. A feed message with that same number is posted beside it
					// rather than over it.
					nmNotifyFlagString = "user";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Agree your friend invite")) {
					textString = context.getString(R.string.Title_Agree_your_friend_invite, data.getString("object1"));
					titleString = context.getString(R.string.Title_Friend_invite);
					ni = new Intent(context, UserActivity.class);
					ni.putExtra("UserText", data.getString("object1", ""));
					ni.putExtra("UserId", contentIdString);
					nmNotifyFlagString = "user";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Friend_on_your_contacts__is_joined_talmera_right_now")) {
					textString = context.getString(R.string.Title_Friend_on_your_contacts__is_joined_talmera_right_now, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Friend_invite);
					ni = new Intent(context, UserActivity.class);
					ni.putExtra("UserText", data.getString("object1", ""));
					ni.putExtra("UserId", contentIdString);
					nmNotifyFlagString = "user";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice__publish_a_public_message_and_referred_to_you")) {
					textString = context.getString(R.string.Notice__publish_a_public_message_and_referred_to_you, data.getString("object1", ""));
					// These two public-message keys sit after the friend branches in the chain,
					// but they map exactly like the other invite keys: object1 formatted in,
					// Title_Feed_invite, ResponseActivity with FeedId, tag feed.
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice__publish_a_public_message")) {
					textString = context.getString(R.string.Notice__publish_a_public_message, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_push_to_s_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_push_to_s_feed_and_referred_to_you, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_hush_to_s_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_hush_to_s_feed_and_referred_to_you, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Response_to_s_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_Response_to_s_feed_and_referred_to_you, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_push_to_yours_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_push_to_yours_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_hush_to_yours_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_hush_to_yours_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Response_to_yours_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_Response_to_yours_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_push_to_himselfs_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_push_to_himselfs_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_hush_to_himselfs_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_hush_to_himselfs_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title_Response_to_himselfs_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title_Response_to_himselfs_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_push_to_s_feed_and_referred_to_you")) {
					// The anonymous to_s keys take object1 and object2 like their named
					// counterparts. The anonymous yours and himselfs keys take object1 only; the
					// choice of resource alone marks them as anonymous.
					textString = context.getString(R.string.Title__anonymous_push_to_s_feed_and_referred_to_you, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_hush_to_s_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title__anonymous_hush_to_s_feed_and_referred_to_you, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_response_to_s_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title__anonymous_response_to_s_feed_and_referred_to_you, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_push_to_yours_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title__anonymous_push_to_yours_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_hush_to_yours_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title__anonymous_hush_to_yours_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_response_to_yours_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title__anonymous_response_to_yours_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_push_to_himselfs_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title__anonymous_push_to_himselfs_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_hush_to_himselfs_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title__anonymous_hush_to_himselfs_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_response_to_himselfs_feed_and_referred_to_you")) {
					textString = context.getString(R.string.Title__anonymous_response_to_himselfs_feed_and_referred_to_you, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_push_to_s_feed")) {
					textString = context.getString(R.string.Title__anonymous_push_to_s_feed, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_hush_to_s_feed")) {
					textString = context.getString(R.string.Title__anonymous_hush_to_s_feed, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_response_to_s_feed")) {
					textString = context.getString(R.string.Title__anonymous_response_to_s_feed, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_push_to_yours_feed")) {
					textString = context.getString(R.string.Title__anonymous_push_to_yours_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_hush_to_yours_feed")) {
					textString = context.getString(R.string.Title__anonymous_hush_to_yours_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_response_to_yours_feed")) {
					textString = context.getString(R.string.Title__anonymous_response_to_yours_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_push_to_himselfs_feed")) {
					textString = context.getString(R.string.Title__anonymous_push_to_himselfs_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_hush_to_himselfs_feed")) {
					textString = context.getString(R.string.Title__anonymous_hush_to_himselfs_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Title__anonymous_response_to_himselfs_feed")) {
					textString = context.getString(R.string.Title__anonymous_response_to_himselfs_feed, data.getString("object1", ""));
					titleString = context.getString(R.string.Title_Feed_response);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_private_message__about__status")) {
					// The about-status keys pass two, three or four objects, following the suffix.
					// __about__status takes object1 and object2, __status__status adds object3,
					// and _and_other__status adds object4. The about-tag keys further down follow
					// the same pattern, with tag in place of status.
					textString = context.getString(R.string.Notice_Share_private_message__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_private_message__about__status__status")) {
					// Example: Notice_Share_private_message__about__status__status with object1 to
					// object3 set to A, B and C formats those three, in that order, into its
					// resource. Arguments are passed positionally, so the resource's placeholders
					// must expect that count and order.
					textString = context.getString(R.string.Notice_Share_private_message__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_private_message__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_private_message__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_secret_message__about__status")) {
					textString = context.getString(R.string.Notice_Share_secret_message__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_secret_message__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_secret_message__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_secret_message__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_secret_message__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_public_message__about__status")) {
					textString = context.getString(R.string.Notice_Share_public_message__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_public_message__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_public_message__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);		
				} else if(textString.equals("Notice_Share_public_message__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_public_message__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_private_message_with_referred__about__status")) {
					textString = context.getString(R.string.Notice_Share_private_message_with_referred__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_private_message_with_referred__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_private_message_with_referred__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_private_message_with_referred__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_private_message_with_referred__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_secret_message_with_referred__about__status")) {
					textString = context.getString(R.string.Notice_Share_secret_message_with_referred__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_secret_message_with_referred__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_secret_message_with_referred__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_secret_message_with_referred__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_secret_message_with_referred__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_public_message_with_referred__about__status")) {
					textString = context.getString(R.string.Notice_Share_public_message_with_referred__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_public_message_with_referred__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_public_message_with_referred__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_public_message_with_referred__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_public_message_with_referred__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_private_message__about__status")) {
					textString = context.getString(R.string.Notice_Share_predict_private_message__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_private_message__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_predict_private_message__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_private_message__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_predict_private_message__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_secret_message__about__status")) {
					textString = context.getString(R.string.Notice_Share_predict_secret_message__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_secret_message__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_predict_secret_message__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_secret_message__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_predict_secret_message__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_public_message__about__status")) {
					textString = context.getString(R.string.Notice_Share_predict_public_message__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_predict_public_message__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_predict_public_message__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_predict_public_message__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_predict_public_message__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_public_message__about__status")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_public_message__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_public_message__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_public_message_with_referred__about__status")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message_with_referred__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_public_message_with_referred__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message_with_referred__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_public_message_with_referred__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message_with_referred__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_predict_public_message__about__status")) {
					textString = context.getString(R.string.Notice_Share_anonymous_predict_public_message__about__status, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_predict_public_message__about__status__status")) {
					textString = context.getString(R.string.Notice_Share_anonymous_predict_public_message__about__status__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_predict_public_message__about__status__status_and_other__status")) {
					textString = context.getString(R.string.Notice_Share_anonymous_predict_public_message__about__status__status_and_other__status, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_public_message__about__tag")) {
					// The tag keys exist only for public, predict public and anonymous public
					// messages, with and without referred. Each formats its objects the same way
					// as the status keys and opens ResponseActivity under the feed tag.
					textString = context.getString(R.string.Notice_Share_public_message__about__tag, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_public_message__about__tag__tag")) {
					textString = context.getString(R.string.Notice_Share_public_message__about__tag__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);		
				} else if(textString.equals("Notice_Share_public_message__about__tag__tag_and_other__tag")) {
					textString = context.getString(R.string.Notice_Share_public_message__about__tag__tag_and_other__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_public_message_with_referred__about__tag")) {
					textString = context.getString(R.string.Notice_Share_public_message_with_referred__about__tag, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_public_message_with_referred__about__tag__tag")) {
					textString = context.getString(R.string.Notice_Share_public_message_with_referred__about__tag__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_public_message_with_referred__about__tag__tag_and_other__tag")) {
					textString = context.getString(R.string.Notice_Share_public_message_with_referred__about__tag__tag_and_other__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_predict_public_message__about__tag")) {
					textString = context.getString(R.string.Notice_Share_predict_public_message__about__tag, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_predict_public_message__about__tag__tag")) {
					textString = context.getString(R.string.Notice_Share_predict_public_message__about__tag__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_predict_public_message__about__tag__tag_and_other__tag")) {
					textString = context.getString(R.string.Notice_Share_predict_public_message__about__tag__tag_and_other__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_public_message__about__tag")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message__about__tag, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_public_message__about__tag__tag")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message__about__tag__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_public_message__about__tag__tag_and_other__tag")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message__about__tag__tag_and_other__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_public_message_with_referred__about__tag")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message_with_referred__about__tag, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_public_message_with_referred__about__tag__tag")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message_with_referred__about__tag__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_public_message_with_referred__about__tag__tag_and_other__tag")) {
					textString = context.getString(R.string.Notice_Share_anonymous_public_message_with_referred__about__tag__tag_and_other__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				} else if(textString.equals("Notice_Share_anonymous_predict_public_message__about__tag")) {
					textString = context.getString(R.string.Notice_Share_anonymous_predict_public_message__about__tag, data.getString("object1", ""), data.getString("object2", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);	
				} else if(textString.equals("Notice_Share_anonymous_predict_public_message__about__tag__tag")) {
					textString = context.getString(R.string.Notice_Share_anonymous_predict_public_message__about__tag__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);					
				} else if(textString.equals("Notice_Share_anonymous_predict_public_message__about__tag__tag_and_other__tag")) {
					textString = context.getString(R.string.Notice_Share_anonymous_predict_public_message__about__tag__tag_and_other__tag, data.getString("object1", ""), data.getString("object2", ""), data.getString("object3", ""), data.getString("object4", ""));
					titleString = context.getString(R.string.Title_Feed_invite);
					ni = new Intent(context, ResponseActivity.class);
					ni.putExtra("FeedId", contentIdString);
					nmNotifyFlagString = "feed";
					nmNotifyInt = Integer.valueOf(contentIdString);
				}
				
				// An unknown key shows nothing (its noticeId is already saved).
				if(ni == null) {
					// Returning here skips the PendingIntent and both notify calls, so neither the
					// tag nor the id is ever used with its initial value.
					return;
				}
				// If an instance of the target activity is already in the task, CLEAR_TOP with
				// SINGLE_TOP closes the activities above it and hands this intent to that instance
				// through onNewIntent instead of creating a new one. Tapping therefore never
				// stacks duplicate screens.
				ni.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The request code is the content id, so each feed or user keeps its own PendingIntent
				// (the target class tells a feed from a user with the same id). FLAG_UPDATE_CURRENT
				// gives it this message's extras, FLAG_ONE_SHOT lets it be sent only once, and
				// FLAG_IMMUTABLE is required from Android 12 on.
				PendingIntent intent1 = PendingIntent.getActivity(context, nmNotifyInt, ni, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				data.getString("badge", "");
				
				// The expanded view uses titleString as its title and shows the full formatted
				// text. The collapsed view built below uses the formatted text itself as the
				// content title and the ticker.
				NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
				notiStyle.setBigContentTitle(titleString);
				notiStyle.bigText(textString);
				
				// When no process of this package is in the foreground, the notification is posted
				// with the custom sound. When the app is in front, the visible screen is first
				// told to refresh, and the notification is posted with default vibration and
				// lights instead of that sound.
				if(!isAppOnForeground(context)) {
					// The sound URI is built at each call from the installed package name followed
					// by a fixed numeric path, in the android.resource form that points into this
					// app's own resources.
					Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131099653");
					// setAutoCancel removes the notification when it is tapped. setWhen shows the
					// arrival time taken above, and the one-shot PendingIntent opens the chosen
					// screen for this message's contentId.
					Notification noti = new NotificationCompat.Builder(context)
							.setContentTitle(textString)
							.setAutoCancel(true)
							.setSound(soundUri)
							.setContentIntent(intent1)
							.setSmallIcon(icon)
							.setLargeIcon(bigIconBitmap)
							.setStyle(notiStyle)
							.setTicker(textString)
							.setWhen(when)
							.build();
		
					// notify with a tag and an id replaces any showing notification with the same
					// pair. Example: a push to feed 42 followed by a response on feed 42 leaves
					// one entry, the newer one, while feed 42 and user 42 appear as two separate
					// entries.
					nm.notify(nmNotifyFlagString, nmNotifyInt, onChannel(context, nm, noti));
				} else {
					// The application object must be a Talmera, otherwise this cast throws. The
					// controller id and name it returns identify the screen currently shown.
					Talmera globalVariable = (Talmera) getApplicationContext();
					// The controller name is compared by calling equals on it, so it must be
					// non-null whenever the app is in the foreground; the id is only used as the
					// argument of equals.
					String controllerViewId = globalVariable.getControllerId();
					String controllerViewName = globalVariable.getControllerName();
					
					// feedView and notificationView refresh on any accepted message, while
					// responseView and userView refresh only when the shown id equals contentId.
					// Example: on responseView with id 42, contentId 42 sends
					// notificationGetNewResponse, but contentId 7 sends no refresh broadcast. The
					// notification is posted in both cases.
					if(controllerViewName.equals("feedView")) {
						Intent notificationGetNewFeedIntent = new Intent("notificationGetNewFeed");
						context.sendBroadcast(notificationGetNewFeedIntent);
					} else if(controllerViewName.equals("notificationView")) {
						Intent notificationGetNewNotificationIntent = new Intent("notificationGetNewNotification");
						context.sendBroadcast(notificationGetNewNotificationIntent);
					} else if(controllerViewName.equals("responseView") && controllerViewId.equals(contentIdString)) {
						Intent notificationGetNewResponseIntent = new Intent("notificationGetNewResponse");
						context.sendBroadcast(notificationGetNewResponseIntent);
					} else if(controllerViewName.equals("userView") && controllerViewId.equals(contentIdString)) {
						Intent notificationGetNewUserIntent = new Intent("notificationGetNewUser");
						context.sendBroadcast(notificationGetNewUserIntent);
					}
					
					// The foreground notification leaves out the custom sound and uses the default
					// vibration and lights. It is still posted under the same tag and id, so it
					// replaces any earlier one for the same feed or user.
					Notification noti = new NotificationCompat.Builder(context)
							.setContentTitle(textString)
							.setAutoCancel(true)
							.setContentIntent(intent1)
							.setDefaults( Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS )
							.setSmallIcon(icon)
							.setLargeIcon(bigIconBitmap)
							.setStyle(notiStyle)
							.setTicker(textString)
							.setWhen(when)
							.build();
					nm.notify(nmNotifyFlagString, nmNotifyInt, onChannel(context, nm, noti));
				}
			}
		} else {
			// This branch covers both a repeated noticeId and a device token mismatch. Each
			// reports the status isrepeat together with the message's androidTokenId, and nothing
			// is shown. String.valueOf on a string returns that string, so the status is the
			// literal itself.
			String androidTokenStatusString = String.valueOf("isrepeat");
			androidTokenStatusPut(androidTokenIdString, androidTokenStatusString);
		}
	}
	
	/**
	 * From Android 8 on a notification without a channel is dropped, and this support library's
	 * builder sets none: the app's channel is made (once is enough, later calls change nothing)
	 * and put on the built notification.
	 */
	private static Notification onChannel(Context context, NotificationManager nm, Notification noti) {
		// Below API 26 channels do not exist and NotificationChannel cannot be used, so the
		// notification is returned untouched.
		if(Build.VERSION.SDK_INT < 26) {
			return noti;
		}
		// Each post creates the channel with the same id, talmera, at IMPORTANCE_DEFAULT, named
		// after the app_name resource. The channel id string here must match the one passed to
		// setChannelId on the next line.
		nm.createNotificationChannel(new NotificationChannel("talmera", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// recoverBuilder rebuilds a platform Notification.Builder from the finished notification,
		// keeping its content, style and intent, so that setChannelId can be applied. A new
		// notification is returned, and the object passed in is not the one that gets posted.
		return Notification.Builder.recoverBuilder(context, noti).setChannelId("talmera").build();
	}

	/**
	 * Looks for a running process whose name equals the package name and whose importance is
	 * IMPORTANCE_FOREGROUND. A process of this app with another name, for example one ending in
	 * :remote, does not count. A foreground service alone can also fall short of that importance
	 * level.
	 */
	private static boolean isAppOnForeground(Context context) {
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    // When the system reports no process list, the app counts as in the background, so the
	    // notification is posted with sound and no refresh broadcast is sent.
	    if (appProcesses == null) {
	      return false;
	    }
	    final String packageName = context.getPackageName();
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
	        return true;
	      }
	    }
	    return false;
	}
	
	/**
	 * Reports a token status to the server; its only caller here passes isrepeat from
	 * generateNotification. The request is sent only when isInternetOnlyForCheck passes, and
	 * without a connection the report is dropped, not queued. Any exception while gathering the
	 * values is caught and logged under the UseSAX tag, and no request follows it.
	 */
	private void androidTokenStatusPut(String androidTokenId, String androidStatusString) {
		try {
			boolean isInternetPresent = isInternetOnlyForCheck();
			if(isInternetPresent == true) {
				// UserId and TokenCode come from the shared preferences and the version name from
				// the package info. All are read at send time, so a change of user or code between
				// the message and the report shows in the request.
				SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
				String defaultUserId = settings.getString("UserId", "");
				String defaultTokenCode = settings.getString("TokenCode", "");
				PackageInfo pinfo;
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName = pinfo.versionName;
				
				androidTokenStatusPutTask task = new androidTokenStatusPutTask();
				// The values are joined into the query as given, with no encoding step. The query
				// carries user_id, a_v (the version name), code (the stored TokenCode), status,
				// a_t_id (the token id from the message) and t=0. The whole URL becomes the task's
				// only parameter.
				String[] params = {"https://api.service.example/notification/androidtokenstatus?user_id=" + defaultUserId + "&a_v=" + versionName + "&code=" + defaultTokenCode + "&status=" + androidStatusString + "&a_t_id=" + androidTokenId + "&t=0"};

				// THREAD_POOL_EXECUTOR lets the report run in parallel with other AsyncTasks
				// instead of waiting on the default serial executor. The method returns at once,
				// and the reply is handled later in onPostExecute.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		} catch(Exception e) {
			Log.e("UseSAX", e.getMessage());
		}
	}
  
	/**
	 * A non-static inner class, so onPostExecute can call androidTokenStatusPutResult on the
	 * service that started it. doInBackground returns the whole response body as a string, or null
	 * when an IOException occurs; onPostExecute ignores null.
	 */
	public class androidTokenStatusPutTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String...urls) {
			String aString = null;
			
			try {
				// Only urls[0] is read. The cast below needs an https URL, since an http URL would
				// open a connection that is not an HttpsURLConnection.
				URL aURL = new URL(urls[0]);
				
				// setDefaultHostnameVerifier is static, so the strict verifier becomes the default
				// for every HttpsURLConnection the process opens afterwards, not just this one. It
				// is set again on each report.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
				
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				
				HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();
				// Both timeouts are in milliseconds: 200000 ms allows 200 seconds to connect and
				// up to 200 seconds of waiting on each read.
				aHttpURLConnection.setConnectTimeout(200000);
				aHttpURLConnection.setReadTimeout(200000);
				
				// getInputStream sends the GET and throws IOException when the status is 400 or
				// higher. Such replies end in the catch with a null result rather than being read
				// as an error body.
				InputStream aInputStream = aHttpURLConnection.getInputStream();
				BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
				// The buffer starts at 50 bytes and grows as bytes are appended. Each read takes
				// one byte from the BufferedInputStream, which fills itself from the network in
				// larger chunks.
				ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				
				do {
					current = aBufferedInputStream.read();
					
					// -1 marks the end of the stream. Any other value is a byte from 0 to 255,
					// narrowed to a signed byte for the buffer with its bit pattern kept.
					if(current == -1) {
						break;
					}
					aByteArrayBuffer.append((byte) current);
				} while(true);
				
				// The bytes are decoded with the platform default charset, which on Android is
				// UTF-8.
				aString = new String(aByteArrayBuffer.toByteArray());
			} catch(IOException e) {
				// Only IOException is caught. In that case aString stays null, the failure is
				// logged at debug level, and onPostExecute skips the result.
				Log.d("TAG", e.toString());
			}
			return aString;
		}
  
		/**
		 * Runs on the main thread after doInBackground finishes. A null result, meaning the
		 * request failed, is dropped without retry. Any other reply is logged under the result tag
		 * before being checked.
		 */
		protected void onPostExecute(String result) {
			if(result != null) {
				Log.e("result", result);
				androidTokenStatusPutResult(result);
			}
		}
	}
	
	/**
	 * The caller here passes only non-null replies; a null argument would throw at indexOf. The
	 * toast is created from the application context, so it does not depend on an activity being
	 * open.
	 */
	public void androidTokenStatusPutResult(String stringResponse) {
		// Any response containing "Notice" is treated as a server notice. Only the exact
		// illegal-request notice shows a toast; other notices are dropped, and responses without
		// "Notice" are only logged.
		if(stringResponse.indexOf("Notice") > -1) {
			// Example: the reply Notice_Find a illegal request, please login again. shows the
			// toast. Notice_Other, or the same text followed by a newline, is dropped silently,
			// since equals needs an exact match.
			if(stringResponse.equals("Notice_Find a illegal request, please login again.")) {
				// A service has no window for a dialog: the notice is shown as a toast.
				Toast.makeText(getApplicationContext(), getString(R.string.Notice_Find_a_illegal_request__please_login_again), Toast.LENGTH_LONG).show();
			}
		} else {
			Log.e("androidTokenStatusPut", "stringResponse = " + stringResponse);
		}
	}
	
	/**
	 * Returns true when the mobile or the Wi-Fi network reports a connection and the availability
	 * test for that case passes. Example: mobile connected and available gives true; mobile absent
	 * with Wi-Fi connected but unavailable gives false; neither connected gives false without any
	 * availability check.
	 */
	private boolean isInternetOnlyForCheck() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null for a network type the device does not have. That is why
		// each result is null-checked before isConnected is called.
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean checkInternet;
		if((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
			// Reached only when at least one network is connected, so a null mobile entry means
			// Wi-Fi is the connected one and its availability alone decides. With a mobile entry
			// present, the result is false only when neither network is available; an available
			// mobile network gives true without checking Wi-Fi.
			if(mobile == null) {
				if(!wifi.isAvailable()) {
					checkInternet = false;
				} else {
					checkInternet = true;
				}
			} else if(!mobile.isAvailable() && !wifi.isAvailable()) {
				checkInternet = false;
			} else {
				checkInternet = true;
			}
		} else {
			checkInternet = false;
		}
		return checkInternet;
	}
}
