package com.talmera.Talmera;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.talmera.stub.Store;
import com.talmera.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers the tests share: users on stubs/server, the signed-in user, dialogs, waiting for AsyncTasks. */
final class TestUtil {

	private TestUtil() {
	}

	/** A user on the server with one token (Store.User.tokens). */
	static Store.User newUser(String first, String last) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.User user = s.newUser("886", "912" + (100000 + s.random.nextInt(900000)));
			user.nameFirst = first;
			user.nameLast = last;
			user.tokens.add(s.newToken());
			return user;
		}
	}

	/** The user signed in on the app, as CheckCodeActivity leaves the prefs. */
	static Store.User signIn(Store.User user) {
		prefs().edit().putString("UserId", String.valueOf(user.id)).putString("TokenCode", user.tokens.iterator().next())
				.putString("UserName", TalmeraHelper.checkName(RuntimeEnvironment.getApplication(), user.nameLast, user.nameFirst)).commit();
		return user;
	}

	static Store.User signedIn(String first, String last) {
		return signIn(newUser(first, last));
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserDefaultGet", 0);
	}

	/** The message of the dialog showing now, or null. */
	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString();
	}

	static void clickDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** Screens fetch from onCreate and again from onResume: lets both answers arrive before the test acts. */
	static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The AsyncTasks run on real threads: runs the main looper until the condition holds, at most 20 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out; dialog: " + dialogMessage());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
