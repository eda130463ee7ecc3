/*
 * Drives push notifications end to end under Robolectric: the hub activity registers the device,
 * server-side actions queue pushes in StubServer's store, and GCMDelivery hands each push's extras
 * to the app. Robolectric does not execute started services, so runStartedServices must follow
 * every registration or delivery; it runs GCMIntentService for each started intent, and that
 * service posts the notification. Tests then read the notification back from the shadow
 * NotificationManager by tag and id. Every read or write of the shared store holds the store's
 * lock. A push must already be in the store's inbox before it is delivered.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.feed;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.prefs;
import static com.talmera.Talmera.TestUtil.signIn;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gcm.GCMDelivery;
import com.google.android.gcm.GCMRegistrar;
import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push jobs: the hub registers with GCM (stand-in) and the server, server events push to the
 * user's device, and the stand-in delivers them to GCMIntentService, which posts the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		StubServer.reset();
	}

	@Test
	public void friendInviteReachesTheOtherAsNotificationOpeningTheInvitersPage() {
		// The first user is the signed-in one whose device registers; the second exists only in
		// the store until signIn switches the app to it.
		Store.User ann = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");

		// the hub registers: GCM's id goes to the server and is kept as DeviceToken
		Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup();
		// Registration is done by the started GCMIntentService, so DeviceToken can only appear
		// after this call runs it.
		runStartedServices();
		// The token reaches prefs only after the server call completes, so the test polls instead
		// of asserting at once.
		waitFor(() -> prefs().getString("DeviceToken", "").length() > 0);
		String regId = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		// The registration id must match in three places: the GCM registrar, the app's prefs and
		// the device row on the server.
		assertEquals(regId, prefs().getString("DeviceToken", ""));
		assertEquals(android.os.Build.VERSION.RELEASE, prefs().getString("DeviceVersion", ""));
		Store.Device device = deviceOf(ann);
		assertEquals(regId, device.deviceToken);

		// Bob invites Ann from her page
		signIn(bob);
		// The extras are what the user page reads; UserId is passed as a String, not an int.
		Intent userIntent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra("UserText", "Ann").putExtra("UserId", String.valueOf(ann.id)).putExtra("UserHeadphoto", "");
		UserActivity page = Robolectric.buildActivity(UserActivity.class, userIntent).setup().get();
		// The page's first row only exists after its load finishes; its add button is the one that
		// sends the invite.
		waitFor(() -> page.topJsonArrayList.size() == 1);
		ListView list = page.feedListView;
		((Button) list.getAdapter().getView(0, null, list).findViewById(R.id.addUserButton)).performClick();
		// The invite is sent asynchronously, so the test polls the server inbox until a push for
		// the invitee appears.
		waitFor(() -> lastPushTo(ann) != null);

		// Google's service delivers it to Ann's device
		signIn(ann);
		Store.Push push = lastPushTo(ann);
		assertEquals(regId, push.androidDeviceToken);
		GCMDelivery.deliver(RuntimeEnvironment.getApplication(), push.extras());
		runStartedServices();
		// Friend invites are posted with tag "user" and the inviter's id as notification id.
		waitFor(() -> notification("user", bob.id) != null);
		Notification notification = notification("user", bob.id);
		// the server names the inviter as the app shows names (TalmeraHelper.checkName)
		String bobName = "Bob Wu";
		// The title is the localized format string filled with the full name, for example "Bob Wu"
		// built from first and last name.
		assertEquals(page.getString(R.string.Title_Send_you_a_friend_invite, bobName), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("talmera", notification.getChannelId());
		// getSavedIntent unwraps the PendingIntent so the activity target and its extras can be
		// checked.
		Intent target = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UserActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(String.valueOf(bob.id), target.getStringExtra("UserId"));
		assertEquals(bobName, target.getStringExtra("UserText"));
	}

	@Test
	public void responsesToOnesFeedsOpenEachItsFeed() throws Exception {
		// registered skips GCM and writes the device and DeviceToken directly, so the test needs
		// no hub activity.
		Store.User ann = registered(signedIn("Ann", "Lee"), "ann-token");
		Store.User bob = newUser("Bob", "Wu");
		// bottles: everyone reads them
		Store.Feed first = feed(ann, 5, "first");
		Store.Feed second = feed(ann, 5, "second");

		// Each response is delivered right after it is made, because lastPushTo returns only the
		// newest push for the user.
		respond(bob, first, "nice");
		deliver(lastPushTo(ann));
		respond(bob, second, "also nice");
		deliver(lastPushTo(ann));
		// Feed notifications use tag "feed" and the feed id, so responses to two feeds give two
		// notifications instead of one replacing the other.
		waitFor(() -> notification("feed", first.id) != null && notification("feed", second.id) != null);

		Notification notification = notification("feed", first.id);
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getString(R.string.Title__push_to_yours_feed, "Bob Wu"), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// each notification opens its own feed
		Intent target = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ResponseActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(String.valueOf(first.id), target.getStringExtra("FeedId"));
		// The second notification's intent carries its own feed id, not the first feed's.
		assertEquals(String.valueOf(second.id), shadowOf(notification("feed", second.id).contentIntent).getSavedIntent().getStringExtra("FeedId"));
	}

	@Test
	public void repeatedNoticeIsDroppedAndReported() throws Exception {
		Store.User ann = registered(signedIn("Ann", "Lee"), "ann-token");
		Store.User bob = newUser("Bob", "Wu");
		Store.Feed feed = feed(ann, 5, "hello");
		respond(bob, feed, "hi");
		// The same push object is kept so the second delivery carries identical extras.
		Store.Push push = lastPushTo(ann);

		deliver(push);
		waitFor(() -> notification("feed", feed.id) != null);
		// The first notification is cleared so that a repost of the repeat would be counted by the
		// size check below.
		notificationManager().cancelAll();
		deliver(push);
		// The app reports the repeat to the server, which marks the device status "isrepeat";
		// waiting on it proves the second delivery was handled before checking that nothing was
		// posted.
		waitFor(() -> "isrepeat".equals(deviceOf(ann).status));
		assertEquals(0, shadowOf(notificationManager()).size());
	}

	@Test
	public void unknownMessageShowsNothing() {
		Store.User ann = registered(signedIn("Ann", "Lee"), "ann-token");
		List<Store.Push> pushes;
		synchronized (StubServer.store()) {
			// The message key has no matching string in the app, so the service has no text to
			// build a notification from.
			pushes = StubServer.store().push(ann.id, "Notice_Not_a_message_key", 7, "x");
		}
		deliver(pushes.get(0));
		// The app stores the notice id in prefs when it handles a push; waiting for it proves the
		// push was processed and not just still pending.
		waitFor(() -> String.valueOf(pushes.get(0).noticeId).equals(prefs().getString("NotificationNoticeId", "")));
		assertEquals(0, shadowOf(notificationManager()).size());
	}

	// ---------------------------------------------------------------- helpers

	/** Robolectric only records startService: runs GCMIntentService with each intent the app started it with. */
	private static void runStartedServices() {
		// Drains every queued start, including any that GCMIntentService itself queues while
		// running.
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Only GCMIntentService is expected; any other started service fails the test.
			assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
			// Builds a fresh service per intent and calls onStartCommand with flags 0 and start id
			// 1.
			Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		}
	}

	private static void deliver(Store.Push push) {
		// Fails fast with a clear error when no push was queued, instead of a NullPointerException
		// inside extras().
		assertNotNull(push);
		GCMDelivery.deliver(RuntimeEnvironment.getApplication(), push.extras());
		runStartedServices();
	}

	/** The user's device as ServerUtilities registers it, and the app's DeviceToken. */
	private static Store.User registered(Store.User user, String token) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Device device = new Store.Device();
			// nextId hands out store-wide ids per kind, so devices added here do not collide with
			// ones the server creates.
			device.id = s.nextId("device");
			device.userId = String.valueOf(user.id);
			device.deviceToken = token;
			s.devices.add(device);
		}
		// commit writes synchronously, so the app reads the token at once.
		prefs().edit().putString("DeviceToken", token).commit();
		return user;
	}

	private static Store.Device deviceOf(Store.User user) {
		synchronized (StubServer.store()) {
			for (Store.Device device : StubServer.store().devices) {
				if (device.userId.equals(String.valueOf(user.id))) {
					// Returns the first device for the user; userId is stored as a String, so the
					// int id is converted before comparing.
					return device;
				}
			}
		}
		return null;
	}

	private static Store.Push lastPushTo(Store.User user) {
		synchronized (StubServer.store()) {
			List<Store.Push> inbox = StubServer.store().pushInbox;
			// Walks the inbox from the end so the most recent push for the user wins.
			for (int i = inbox.size() - 1; i >= 0; i--) {
				if (inbox.get(i).userId.equals(String.valueOf(user.id))) {
					return inbox.get(i);
				}
			}
		}
		// null lets callers use this inside waitFor as "no push yet".
		return null;
	}

	/** user responds to the feed through the server's /feed/responseput, as another device would. */
	private static void respond(Store.User user, Store.Feed feed, String message) throws Exception {
		HttpsURLConnection connection = (HttpsURLConnection) new URL(CommonUtilities.SERVER_URL + "/feed/responseput").openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		// Only spaces are form-encoded as '+'; other special characters in message are sent as is.
		// code is the user's first token, so the user must hold at least one token or
		// iterator().next() throws.
		out.writeBytes("user_id=" + user.id + "&feed_id=" + feed.id + "&status=1&mask=0&message=" + message.replace(' ', '+')
				+ "&code=" + user.tokens.iterator().next() + "&t=0");
		out.close();
		// Reading the body to the end makes sure the server has finished handling the response,
		// and queued its push, before the caller looks at the inbox.
		InputStream in = connection.getInputStream();
		while (in.read() != -1) {
		}
		in.close();
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification(String tag, int id) {
		// Returns null when no notification with that tag and id is posted, which callers poll on.
		return shadowOf(notificationManager()).getNotification(tag, id);
	}
}
