/*
 * Drives the status screens through the stub server. Each test seeds a store in which a friend
 * holds the status "sleepy", opens the add-status list, clicks a row's control button, and waits
 * until both the store and the row's section agree. The helpers find a row's section by walking up
 * to its header, and they check holding in the store directly, so the tests see the server's state
 * rather than the screen's. The refused-add test instead pumps the looper for a fixed time,
 * because nothing visible is meant to change.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.befriend;
import static com.talmera.Talmera.TestUtil.beta;
import static com.talmera.Talmera.TestUtil.feed;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.row;
import static com.talmera.Talmera.TestUtil.rowNamed;
import static com.talmera.Talmera.TestUtil.search;
import static com.talmera.Talmera.TestUtil.settle;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The status jobs: SocialAddStatusActivity adds and ends statuses, StatusActivity shows a status's feeds. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

	@Rule public StubServerRule server = new StubServerRule();

	private Store.User me;
	private Store.User friend;

	@Before
	public void friendWithStatus() {
		// Clears the store first, so no users, statuses or feeds from an earlier test remain.
		StubServer.reset();
		me = signedIn("Ann", "Lee");
		friend = newUser("Bob", "Wu");
		befriend(me, friend);
		Store s = StubServer.store();
		// Holders map a user id to the time the status ends, here an hour after now, so the friend
		// holds it for the whole test.
		synchronized (s) {
			Store.Status status = new Store.Status();
			status.id = s.nextId("status");
			status.text = "sleepy";
			status.holders.put(friend.id, Store.now() + 3600);
			s.statuses.put(status.id, status);
		}
	}

	@Test
	public void addedStatusShowsUnderNowAndOnItsPage() {
		Store.Feed feed = feed(friend, 3, "who else");
		synchronized (StubServer.store()) {
			// shared with the holders of "sleepy" only
			feed.audienceStatuses.add("sleepy");
		}
		// Of these betas, only Band and Choir will have a member holding "sleepy" once the
		// signed-in user adds it. Club's members never hold it, and the count of 2 below depends
		// on that.
		beta("Band", friend);
		beta("Choir", me);
		beta("Club", newUser("Cat", "Ho"));

		SocialAddStatusActivity add = Robolectric.buildActivity(SocialAddStatusActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "sleepy") >= 0);
		// Before the add, "sleepy" is listed under the might-have section because a friend holds
		// it and the signed-in user does not.
		assertTrue(section(list, rowNamed(list, "sleepy")).startsWith(add.getString(R.string.Title_Status_might_have)));

		row(list, rowNamed(list, "sleepy")).findViewById(R.id.controlImageButton).performClick();
		// Waits for both the stored holder and the re-sorted list, since the row moves only after
		// the server's answer is handled.
		waitFor(() -> holds(me, "sleepy") && section(list, rowNamed(list, "sleepy")).startsWith(add.getString(R.string.Title_Status_now)));

		// The row is looked up by name again because its position changed when it entered the now
		// section.
		int position = rowNamed(list, "sleepy");
		list.performItemClick(row(list, position), position, position);
		Intent intent = shadowOf(add).getNextStartedActivity();
		assertEquals(StatusActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("sleepy", intent.getStringExtra("StatusText"));

		StatusActivity page = Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
		// Waits for more than two rows with a kind 1 header first. The next asserts read by index:
		// the header at 0, the beta summary at 1 and the shared feed at 2.
		waitFor(() -> page.feedlists.size() > 2 && page.feedlists.get(0).kind == 1);
		assertEquals("sleepy", ((TextView) row(page.feedListView, 0).findViewById(R.id.statusTextView)).getText().toString());
		assertEquals(0, page.feedlists.get(0).feedusercontrol);
		assertEquals(feed.id, page.feedlists.get(2).feedid);
		assertEquals("who else", page.feedlists.get(2).feedmessagetext);

		// the betas with a member holding it now: Band and Choir
		assertEquals(2, page.feedlists.get(1).feedparticipantbetacount);
		row(page.feedListView, 1).findViewById(R.id.statusBetaButton).performClick();
		Intent betas = shadowOf(page).getNextStartedActivity();
		assertEquals(ParticipantBetaActivity.class.getName(), betas.getComponent().getClassName());
		assertEquals("status", betas.getStringExtra("Category"));
	}

	@Test
	public void statusAddedWhileSearchingShowsUnderNow() {
		synchronized (StubServer.store()) {
			Store.Status awake = new Store.Status();
			awake.id = StubServer.store().nextId("status");
			awake.text = "awake";
			awake.holders.put(friend.id, Store.now() + 3600);
			StubServer.store().statuses.put(awake.id, awake);
		}
		SocialAddStatusActivity add = Robolectric.buildActivity(SocialAddStatusActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "sleepy") >= 0 && rowNamed(list, "awake") >= 0);
		// Lets the second fetch, from onResume, land as well, so a late full answer cannot replace
		// the list after the search below starts.
		settle();

		// add "sleepy", then search "awake" before the answer arrives
		row(list, rowNamed(list, "sleepy")).findViewById(R.id.controlImageButton).performClick();
		// The search is sent before the add's answer is handled. The test checks that the answer
		// still updates the row once the search is cancelled and the full list returns.
		search(add, "awake");
		waitFor(() -> holds(me, "sleepy"));
		add.findViewById(R.id.cancelSearchImageButton).performClick();
		waitFor(() -> section(list, rowNamed(list, "sleepy")).startsWith(add.getString(R.string.Title_Status_now)));
		// "awake" was never clicked, so it stays under might-have, held only by the friend.
		assertTrue(section(list, rowNamed(list, "awake")).startsWith(add.getString(R.string.Title_Status_might_have)));
	}

	@Test
	public void endingStatusMovesItOutOfNow() {
		synchronized (StubServer.store()) {
			// The signed-in user already holds "sleepy" for an hour, so the list opens with it
			// under now.
			StubServer.store().statusByText("sleepy").holders.put(me.id, Store.now() + 3600);
		}
		SocialAddStatusActivity add = Robolectric.buildActivity(SocialAddStatusActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "sleepy") >= 0);
		assertTrue(section(list, rowNamed(list, "sleepy")).startsWith(add.getString(R.string.Title_Status_now)));

		row(list, rowNamed(list, "sleepy")).findViewById(R.id.controlImageButton).performClick();
		// Ending the status removes the holder in the store, and the row moves to the
		// expired-earlier section rather than leaving the list.
		waitFor(() -> !holds(me, "sleepy") && section(list, rowNamed(list, "sleepy")).startsWith(add.getString(R.string.Title_Status_expired_earlier)));
	}

	@Test
	public void refusedAddLeavesTheRow() {
		SocialAddStatusActivity add = Robolectric.buildActivity(SocialAddStatusActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "sleepy") >= 0);
		// meanwhile, on another device, the status was added: the server refuses a second add
		long until = Store.now() + 600;
		synchronized (StubServer.store()) {
			StubServer.store().statusByText("sleepy").holders.put(me.id, until);
		}
		int count = list.getAdapter().getCount();

		row(list, rowNamed(list, "sleepy")).findViewById(R.id.controlImageButton).performClick();
		// No visible change is expected, so the test pumps the main looper for 1.5 s instead of
		// waiting on a condition. Each waitFor(() -> true) idles the looper once and returns at
		// once, which gives the refused answer time to arrive and be handled.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			waitFor(() -> true);
		}
		// After the refusal, the row's section, the row count, the stored end time and the open
		// screen are all unchanged.
		assertTrue(section(list, rowNamed(list, "sleepy")).startsWith(add.getString(R.string.Title_Status_might_have)));
		assertEquals(count, list.getAdapter().getCount());
		synchronized (StubServer.store()) {
			assertEquals(Long.valueOf(until), StubServer.store().statusByText("sleepy").holders.get(me.id));
		}
		assertFalse(add.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** The title of the section header (kind 0 row) above position. */
	private static String section(ListView list, int position) {
		// Walks upward from position, building each row fresh, until a row has a titleTextView.
		// The start position itself counts, so a header row returns its own title. With no header
		// above, the empty string is returned.
		for (int i = position; i >= 0; i--) {
			TextView titleTextView = (TextView) row(list, i).findViewById(R.id.titleTextView);
			if (titleTextView != null) {
				return titleTextView.getText().toString();
			}
		}
		return "";
	}

	private static boolean holds(Store.User user, String text) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Status status = s.statusByText(text);
			Long until = status == null ? null : status.holders.get(user.id);
			// A missing status or an end time before now means not holding. An end time equal to
			// now still counts as held.
			return until != null && until >= Store.now();
		}
	}
}
