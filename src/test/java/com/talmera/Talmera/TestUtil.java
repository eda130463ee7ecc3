/*
 * Builds test data straight into the stub server's store and writes on the device what a sign-in
 * leaves, then lets tests drive screens and wait for them. Every store read or write takes the
 * store's own monitor, the same lock the tests take inline. waitFor is the loop everything
 * synchronises on: background tasks finish on real threads, and their main-thread results show up
 * only when it idles the looper. Rows are read by building fresh views from the list's adapter,
 * not from the laid-out list.
 */
package com.talmera.Talmera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.stub.Store;
import com.talmera.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers the tests share: users and their data on stubs/server, the signed-in user, dialogs, list rows, waiting for AsyncTasks. */
final class TestUtil {

	private TestUtil() {
	}

	/** A user on the server with one token (Store.User.tokens). */
	static Store.User newUser(String first, String last) {
		Store s = StubServer.store();
		synchronized (s) {
			// The second number is "912" followed by exactly six digits, because 100000 plus a
			// draw from 0 to 899999 runs from 100000 to 999999. For example, a draw of 23456 gives
			// "912123456".
			Store.User user = s.newUser("886", "912" + (100000 + s.random.nextInt(900000)));
			user.nameFirst = first;
			user.nameLast = last;
			// The user gets exactly one token, the one signIn later stores in the prefs.
			user.tokens.add(s.newToken());
			return user;
		}
	}

	/** The user signed in on the app, as CheckCodeActivity leaves the prefs. */
	static Store.User signIn(Store.User user) {
		// Takes the first token, which newUser makes the only one. commit writes synchronously, so
		// an activity built right after already reads the signed-in user.
		prefs().edit().putString("UserId", String.valueOf(user.id)).putString("TokenCode", user.tokens.iterator().next())
				.putString("UserName", name(user)).commit();
		return user;
	}

	static Store.User signedIn(String first, String last) {
		return signIn(newUser(first, last));
	}

	static SharedPreferences prefs() {
		// Mode 0 is the private mode. Every read and write of the signed-in user in these tests
		// goes through this file name.
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserDefaultGet", 0);
	}

	/** The message of the dialog showing now, or null. */
	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Also returns null when the latest dialog was dismissed. A showing dialog without a
		// messageTextView would throw here.
		return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString();
	}

	static void clickDialog() {
		// Throws if no dialog was ever shown. It clicks the latest dialog even if that dialog is
		// no longer showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** Screens fetch from onCreate and again from onResume: lets both answers arrive before the test acts. */
	static void settle() {
		// Pumps the looper for half a second. The condition only reads the clock, so it returns on
		// the first round past the deadline and can never time out.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The AsyncTasks run on real threads: runs the main looper until the condition holds, at most 20 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first delivers whatever the background threads posted to the main thread, so
			// the condition sees the results of finished tasks.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a condition that turns true on the
			// last round still passes. The failure message includes the message of any dialog
			// still showing.
			if (System.currentTimeMillis() > end) {
				fail("timed out; dialog: " + dialogMessage());
			}
			try {
				// The 20 ms pause lets the background threads run between rounds instead of
				// spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The user's name as the app shows it (TalmeraHelper.checkName). */
	static String name(Store.User user) {
		// The last name is passed before the first, the order checkName takes.
		return TalmeraHelper.checkName(RuntimeEnvironment.getApplication(), user.nameLast, user.nameFirst);
	}

	static void befriend(Store.User a, Store.User b) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Friendship friendship = new Store.Friendship();
			friendship.id = s.nextId("friendship");
			// Stores a single record from a to b, created now.
			friendship.userId = a.id;
			friendship.friendUserId = b.id;
			friendship.created = Store.now();
			s.friendships.add(friendship);
		}
	}

	static boolean friends(Store.User a, Store.User b) {
		Store s = StubServer.store();
		synchronized (s) {
			return s.areFriends(a.id, b.id);
		}
	}

	/** A friend invite from → to, waiting for an answer. */
	static void invite(Store.User from, Store.User to) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.FriendInvite invite = new Store.FriendInvite();
			invite.id = s.nextId("friendinvite");
			invite.fromUserId = from.id;
			invite.toUserId = to.id;
			// The invite is stored with only its id and the two user ids.
			s.friendInvites.add(invite);
		}
	}

	/** from's friend invite to to is waiting. */
	static boolean invited(Store.User from, Store.User to) {
		Store s = StubServer.store();
		synchronized (s) {
			return s.invite(from.id, to.id) != null;
		}
	}

	/** user follows the focus text, made if the server has none. */
	static void follow(Store.User user, String text) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Focus focus = s.focusByText(text);
			// An existing focus is reused, so following an existing text never creates a second
			// one. Following twice only renews the follower's time.
			if (focus == null) {
				focus = new Store.Focus();
				focus.id = s.nextId("focus");
				focus.text = text;
				focus.created = Store.now();
				s.focuses.put(focus.id, focus);
			}
			focus.followers.put(user.id, Store.now());
		}
	}

	static boolean following(Store.User user, String text) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Focus focus = s.focusByText(text);
			return focus != null && focus.followers.containsKey(user.id);
		}
	}

	/** A live feed of user (a minute old, a day left) with the read permission, shared with the readers. */
	static Store.Feed feed(Store.User user, int readPermission, String text, Store.User... readers) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Feed feed = new Store.Feed();
			feed.id = s.nextId("feed");
			feed.userId = user.id;
			feed.readPermission = readPermission;
			for (Store.User reader : readers) {
				feed.audienceUsers.add(reader.id);
			}
			feed.text = text;
			// created is a minute back and the feed opens at once. lifetime holds the absolute end
			// time, a day after now, not a duration. With no readers, the audience list stays
			// empty.
			feed.created = Store.now() - 60;
			feed.openTime = feed.created;
			feed.lifetime = Store.now() + 86400;
			s.feeds.put(feed.id, feed);
			return feed;
		}
	}

	/** A beta on the server whose members are the given users, the first its owner. */
	static Store.Beta beta(String text, Store.User... members) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Beta beta = new Store.Beta();
			beta.id = s.nextId("beta");
			beta.text = text;
			// The first member is the owner and is also stored as a member. Calling with no
			// members throws on members[0].
			beta.userId = members[0].id;
			for (Store.User member : members) {
				beta.members.add(member.id);
			}
			beta.created = Store.now();
			s.betas.put(beta.id, beta);
			return beta;
		}
	}

	/** The device's last known network location. */
	static void here(double latitude, double longitude) {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both the provider state and the fix are set on the shadow, so getLastKnownLocation for
		// the network provider returns this fix, stamped with the current time.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/** Types text into the screen's searchEditText and presses search. */
	static void search(Activity activity, String text) {
		EditText searchEditText = (EditText) activity.findViewById(R.id.searchEditText);
		searchEditText.setText(text);
		// The search action runs the field's editor action listener, the same path as pressing
		// search on the keyboard, with the text already set.
		searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The row as the list shows it now (a fresh view from its adapter). */
	static View row(ListView list, int position) {
		// Returns a fresh view on each call, built from the adapter's current data. Clicks on it
		// run the listeners the adapter set, but it is never attached to the list, so changing it
		// does not change what the list displays.
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the row whose nameTextView shows name, or -1. */
	static int rowNamed(ListView list, String name) {
		// No adapter yet means the first answer has not arrived, which lets waitFor poll before
		// the list is filled.
		if (list.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView nameTextView = (TextView) row(list, i).findViewById(R.id.nameTextView);
			// The first match wins, so among rows with the same name the lowest position is
			// returned.
			if (nameTextView != null && nameTextView.getText().toString().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The view is there and VISIBLE itself (View.isShown also asks its parents). */
	static boolean isShown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
