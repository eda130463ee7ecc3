/*
 * Robolectric tests drive the beta screens (find and apply, invite, focus, fire, introduction,
 * betas of an object) against a stub server whose store is reset before every test. Each test
 * seeds users, betas, votes or feeds into that store, builds an activity with an intent carrying
 * the beta's id and text, clicks rows or buttons, and then checks either the intent the activity
 * tried to start or the votes and membership left in the store. The store is shared between the
 * test thread and the stub server, so every direct read or write of it locks on the store object,
 * as openVote does. The helpers at the end read the store or inspect rows of a ListView by
 * position.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.befriend;
import static com.talmera.Talmera.TestUtil.beta;
import static com.talmera.Talmera.TestUtil.clickDialog;
import static com.talmera.Talmera.TestUtil.dialogMessage;
import static com.talmera.Talmera.TestUtil.isShown;
import static com.talmera.Talmera.TestUtil.name;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.row;
import static com.talmera.Talmera.TestUtil.rowNamed;
import static com.talmera.Talmera.TestUtil.search;
import static com.talmera.Talmera.TestUtil.settle;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The beta jobs: find and apply, invite, focuses, fire, introduction, betas of an object, a dismissed beta. */
@RunWith(RobolectricTestRunner.class)
public class BetaTest {

	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		// Runs before every test, so the store that StubServer.store() returns starts from the
		// reset state and not from rows seeded by an earlier test.
		StubServer.reset();
	}

	@Test
	public void foundAndAppliedShowsPendingButton() {
		Store.User me = signedIn("Ann", "Lee");
		Store.Beta beta = beta("Hikers", newUser("Bob", "Wu"), newUser("Cid", "Ho"));
		beta("Cooks", newUser("Dan", "Ma"));
		// Writes to the store's collections take the store's monitor, the same lock openVote and
		// the other store readers hold.
		synchronized (StubServer.store()) {
			// an invitation to co-build
			beta("Painters", newUser("Eve", "Su")).invited.add(me.id);
		}

		SocialAddBetaActivity add = Robolectric.buildActivity(SocialAddBetaActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.socialListView);
		// Both non-matching betas must be on screen before the search; otherwise the later check
		// that they vanished could pass merely because the list had not loaded yet.
		waitFor(() -> rowNamed(list, "Cooks") >= 0 && rowNamed(list, "Painters") >= 0);
		settle();
		search(add, "hik");
		// The lowercase query "hik" still leaves Hikers, so the expected filter ignores case;
		// Cooks and Painters must both disappear.
		waitFor(() -> rowNamed(list, "Hikers") >= 0 && rowNamed(list, "Cooks") < 0 && rowNamed(list, "Painters") < 0);

		// the row opens the beta
		int position = rowNamed(list, "Hikers");
		// The position is passed as both the position and the row id.
		list.performItemClick(row(list, position), position, position);
		// Robolectric does not launch the next activity; the started intent is only recorded and
		// read back here.
		Intent intent = shadowOf(add).getNextStartedActivity();
		assertEquals(BetaActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(beta.id), intent.getStringExtra("BetaId"));
		assertEquals("Hikers", intent.getStringExtra("BetaText"));

		// Apply to join: a desire vote, listed in review
		row(list, position).findViewById(R.id.inviteButton).performClick();
		// Applying opens a "desire" vote about the signed-in user; the row's position is looked up
		// again because the list may be rebuilt, and the invite button on it must be hidden.
		waitFor(() -> openVote(beta, "desire", me.id) != null && rowNamed(list, "Hikers") >= 0
				&& !isShown(row(list, rowNamed(list, "Hikers")).findViewById(R.id.inviteButton)));
		// An application alone does not make the user a member; only the open vote exists.
		assertFalse(beta.members.contains(me.id));
		// the application in review is searched too
		search(add, "zzz");
		// A query matching nothing yields the notice row, which shows the pending application is
		// filtered by the search like any other row.
		waitFor(() -> noNewShown(list, add.getString(R.string.Notice_No_related_object)));

		// The page is built from the very intent the row click produced, so its BetaId and
		// BetaText extras are the ones asserted above.
		BetaActivity page = Robolectric.buildActivity(BetaActivity.class, intent).setup().get();
		// Row 0 of kind 1 is the beta's head row; more than two rows means the page has loaded
		// past it.
		waitFor(() -> page.feedlists.size() > 2 && page.feedlists.get(0).kind == 1);
		Button addBetaButton = (Button) row(page.feedListView, 0).findViewById(R.id.addBetaButton);
		assertEquals(page.getString(R.string.Button_Already_send_to_apply), addBetaButton.getText().toString());
		assertFalse(addBetaButton.isEnabled());
		// The head row's feedsecondid carries the id of the pending desire vote.
		assertEquals(openVote(beta, "desire", me.id).id, page.feedlists.get(0).feedsecondid);

		// an unknown token is refused: the login dialog
		TestUtil.prefs().edit().putString("TokenCode", "wrong").commit();
		SocialAddBetaActivity refused = Robolectric.buildActivity(SocialAddBetaActivity.class).setup().get();
		// A fresh screen sends that token, and the server's refusal must surface as the
		// illegal-request dialog.
		waitFor(() -> refused.getString(R.string.Notice_Find_a_illegal_request__please_login_again).equals(dialogMessage()));
	}

	@Test
	public void inviteSentToFriend() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User friend = newUser("Eve", "Su");
		befriend(me, friend);
		Store.Beta beta = beta("Hikers", me, newUser("Bob", "Wu"));

		BetaInviteActivity invite = Robolectric.buildActivity(BetaInviteActivity.class, betaIntent(BetaInviteActivity.class, beta)).setup().get();
		ListView list = (ListView) invite.findViewById(R.id.betaListView);
		waitFor(() -> rowNamed(list, "Eve Su") >= 0 || rowNamed(list, "Su Eve") >= 0);
		int position = Math.max(rowNamed(list, "Eve Su"), rowNamed(list, "Su Eve"));
		row(list, position).findViewById(R.id.mainButton).performClick();
		// the friend is recommended: a toinvite vote, in review
		waitFor(() -> openVote(beta, "toinvite", friend.id) != null && titleShown(list, invite.getString(R.string.Title_In_review) + " - 1"));
		assertFalse(beta.members.contains(friend.id));
	}

	@Test
	public void inviteListRetriesOnceEveryFiveSecondsUntilClosed() {
		Store.User me = signedIn("Ann", "Lee");
		befriend(me, newUser("Eve", "Su"));
		Store.Beta beta = beta("Hikers", me, newUser("Bob", "Wu"));

		ActivityController<BetaInviteActivity> controller = Robolectric.buildActivity(BetaInviteActivity.class, betaIntent(BetaInviteActivity.class, beta)).setup();
		BetaInviteActivity invite = controller.get();
		ListView list = (ListView) invite.findViewById(R.id.betaListView);
		waitFor(() -> rowNamed(list, "Eve Su") >= 0 || rowNamed(list, "Su Eve") >= 0);
		settle();
		// the connection is lost; the user leaves the screen and comes back a few times
		invite.isInternetWorking = false;
		for (int i = 0; i < 3; i++) {
			// Three pause and resume cycles; if each resume started its own retry loop, the
			// 5-second window below would log more than one attempt.
			controller.pause().resume();
		}
		// The first 5 seconds let any retry already queued run before the baseline count is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		int before = ShadowLog.getLogsForTag("BetaFireActivity").size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Exactly one new log entry under the BetaFireActivity tag in the next 5 seconds: one
		// retry per 5-second period.
		assertEquals(1, ShadowLog.getLogsForTag("BetaFireActivity").size() - before);

		// After destroy, 30 seconds of idling must add no entries, so the pending retry is dropped
		// once the screen is closed.
		controller.pause().stop().destroy();
		before = ShadowLog.getLogsForTag("BetaFireActivity").size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(0, ShadowLog.getLogsForTag("BetaFireActivity").size() - before);
	}

	@Test
	public void focusAddedAsVote() {
		Store.User me = signedIn("Ann", "Lee");
		Store.Beta beta = beta("Hikers", me, newUser("Bob", "Wu"));

		BetaFocusActivity focus = Robolectric.buildActivity(BetaFocusActivity.class, betaIntent(BetaFocusActivity.class, beta)).setup().get();
		ListView list = (ListView) focus.findViewById(R.id.betaListView);
		// The loading row disappears when the first reply has been shown.
		waitFor(() -> !isLoading(list));
		settle();
		search(focus, "mountain");
		waitFor(() -> rowNamed(list, "mountain") >= 0);
		// the Build row proposes the new focus
		row(list, rowNamed(list, "mountain")).findViewById(R.id.normalButton).performClick();
		// A focus proposal concerns no user, so its vote is searched with objectUserId 0.
		waitFor(() -> openVote(beta, "focusadd", 0) != null && titleShown(list, focus.getString(R.string.Title_In_review) + " - 1"));
		assertEquals("mountain", openVote(beta, "focusadd", 0).objectText);
		// The focus is not added until the vote passes.
		assertTrue(beta.focuses.isEmpty());
	}

	@Test
	public void memberFiredAsVote() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.Beta beta = beta("Hikers", me, bob, newUser("Cid", "Ho"));

		BetaFireActivity fire = Robolectric.buildActivity(BetaFireActivity.class, betaIntent(BetaFireActivity.class, beta)).setup().get();
		ListView list = (ListView) fire.findViewById(R.id.betaListView);
		// name gives the display form the list uses, so the lookup matches whichever order of
		// first and last name the row shows.
		String bobName = name(bob);
		waitFor(() -> rowNamed(list, bobName) >= 0);
		row(list, rowNamed(list, bobName)).findViewById(R.id.normalButton).performClick();
		// The fire vote is about Bob's id, and the list gains an in-review section with one entry.
		waitFor(() -> openVote(beta, "fire", bob.id) != null && titleShown(list, fire.getString(R.string.Title_In_review) + " - 1"));
		// still a member until the vote passes
		assertTrue(beta.members.contains(bob.id));

		// the vote row opens VoteActivity
		int position = rowNamed(list, bobName);
		// The row is looked up again after the vote, since the list now holds an in-review
		// section.
		list.performItemClick(row(list, position), position, position);
		Intent intent = shadowOf(fire).getNextStartedActivity();
		assertEquals(VoteActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(openVote(beta, "fire", bob.id).id), intent.getStringExtra("VoteId"));
	}

	@Test
	public void mobileDataLostIsNoticedBeforeFiring() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.Beta beta = beta("Hikers", me, bob, newUser("Cid", "Ho"));

		BetaFireActivity fire = Robolectric.buildActivity(BetaFireActivity.class, betaIntent(BetaFireActivity.class, beta)).setup().get();
		ListView list = (ListView) fire.findViewById(R.id.betaListView);
		String bobName = name(bob);
		waitFor(() -> rowNamed(list, bobName) >= 0);
		// the phone, on mobile data without Wi-Fi, loses its connection
		ConnectivityManager connectivity = (ConnectivityManager) fire.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow connectivity manager reports mobile data as disconnected; with no Wi-Fi info
		// set, no connection remains.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// The broadcast tells the activity's connectivity receiver about the change.
		fire.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Delivers the queued broadcast on the main looper before the click below.
		ShadowLooper.idleMainLooper();

		row(list, rowNamed(list, bobName)).findViewById(R.id.normalButton).performClick();
		// The connection-error dialog shows at once, with no request sent.
		assertEquals(fire.getString(R.string.Notice_Has_a_connection_error__please_try_again), dialogMessage());
		settle();
		// No fire vote reaches the store after the pending work settles.
		assertNull(openVote(beta, "fire", bob.id));
	}

	@Test
	public void introductionEditedShowsOnPage() {
		Store.User me = signedIn("Ann", "Lee");
		Store.Beta beta = beta("Hikers", me, newUser("Bob", "Wu"));
		// A second beta with the same name, used at the end to check that members are taken by id,
		// not by name.
		beta("Hikers", newUser("Cid", "Ho"));

		ActivityController<BetaActivity> controller = Robolectric.buildActivity(BetaActivity.class, betaIntent(BetaActivity.class, beta)).setup();
		BetaActivity page = controller.get();
		waitFor(() -> page.feedlists.size() > 2 && page.feedlists.get(0).kind == 1);
		assertEquals("have", page.feedlists.get(0).feedlocationname);
		// One top item for this beta.
		assertEquals(1, page.topJsonArrayList.size());

		// more → Edit introduction
		row(page.feedListView, 0).findViewById(R.id.betaMoreImageView).performClick();
		page.findViewById(R.id.betaMoreControlIntroductionEditButton).performClick();
		// Leaving for the editor marks the top as needing a reload when the page resumes.
		assertTrue(page.isNeedReNewTop);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(BetaAddIntroductionActivity.class.getName(), intent.getComponent().getClassName());

		BetaAddIntroductionActivity edit = Robolectric.buildActivity(BetaAddIntroductionActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.introductionTextView)).setText("We walk on Sundays.");
		edit.findViewById(R.id.actionbarButton).performClick();
		waitFor(() -> edit.getString(R.string.Notice_Would_like_to_introduce_the_word_let_more_people_know_about_beta).equals(dialogMessage()));
		// Confirming the dialog saves the introduction and finishes the editor.
		clickDialog();
		assertTrue(edit.isFinishing());

		// back on the page: the top is reloaded
		controller.pause().resume();
		waitFor(() -> "We walk on Sundays.".equals(page.feedlists.get(0).feedmessagetext));
		// The loop keeps the last row of kind 4 with no feedlifetime; it stays -1 if no such row
		// exists.
		int introductionRow = -1;
		for (int i = 0; i < page.feedlists.size(); i++) {
			if (page.feedlists.get(i).kind == 4 && page.feedlists.get(i).feedlifetime == null) {
				introductionRow = i;
			}
		}
		View introduction = row(page.feedListView, introductionRow);
		assertEquals("We walk on Sundays.", ((TextView) introduction.findViewById(R.id.informationTextView)).getText().toString());
		// "+2" counts the beta's two members, Ann and Bob.
		assertEquals("+2", ((Button) introduction.findViewById(R.id.participantUserButton)).getText().toString());

		// +2 lists this beta's members, not those of another beta of its name
		introduction.findViewById(R.id.participantUserButton).performClick();
		Intent members = shadowOf(page).getNextStartedActivity();
		assertEquals(ParticipantUserActivity.class.getName(), members.getComponent().getClassName());
		ParticipantUserActivity participant = Robolectric.buildActivity(ParticipantUserActivity.class, members).setup().get();
		ListView list = (ListView) participant.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "Bob Wu") >= 0 && rowNamed(list, "Ann Lee") >= 0);
		// Cid belongs only to the other Hikers beta and must not appear.
		assertEquals(-1, rowNamed(list, "Cid Ho"));
	}

	@Test
	public void outsiderReadsPostsAndMayApply() {
		signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.Beta beta = beta("Hikers", bob);
		Store.Feed post = TestUtil.feed(bob, 5, "Trail at dawn");
		synchronized (StubServer.store()) {
			// Adding the beta to the post's audience makes it one of the beta's posts.
			post.audienceBetas.add(beta.id);
		}

		BetaActivity page = Robolectric.buildActivity(BetaActivity.class, betaIntent(BetaActivity.class, beta)).setup().get();
		// Rows 0 to 2 come before the post, so more than three rows means the post row at position
		// 3 has arrived.
		waitFor(() -> page.feedlists.size() > 3 && page.feedlists.get(0).kind == 1);
		// A signed-in user who is not a member sees Apply to join on the head row.
		assertEquals(page.getString(R.string.Button_Apply_to_join),
				((Button) row(page.feedListView, 0).findViewById(R.id.addBetaButton)).getText().toString());

		// the post row: its author, its text, its response button
		View postRow = row(page.feedListView, 3);
		assertEquals(post.id, page.feedlists.get(3).feedid);
		assertEquals(name(bob), ((TextView) postRow.findViewById(R.id.feedNameTextView)).getText().toString());
		assertEquals("Trail at dawn", ((TextView) postRow.findViewById(R.id.feedMessageTextView)).getText().toString());
		postRow.findViewById(R.id.feedResponsebutton).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ResponseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(post.id), intent.getStringExtra("FeedId"));
		ResponseActivity responses = Robolectric.buildActivity(ResponseActivity.class, intent).setup().get();
		// The response page's first row, of kind 0, is the post itself.
		waitFor(() -> responses.feedlists.size() > 0 && responses.feedlists.get(0).kind == 0);
		assertEquals("Trail at dawn", responses.feedlists.get(0).feedmessagetext);
	}

	@Test
	public void betasOfAnObjectListed() {
		signedIn("Ann", "Lee");
		Store.Beta hikers = beta("Hikers", newUser("Bob", "Wu"));
		hikers.focuses.add("coffee");
		Store.Beta cooks = beta("Cooks", newUser("Cid", "Ho"));
		cooks.focuses.add("coffee");
		// A dismissed beta is still listed, with the dismissed notice before its name.
		cooks.dismissed = true;
		// Runners has a different focus and must not be listed.
		beta("Runners", newUser("Dan", "Ma")).focuses.add("tea");

		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ParticipantBetaActivity.class);
		intent.putExtra("CategoryId", "coffee");
		intent.putExtra("Category", "focus");
		ParticipantBetaActivity participant = Robolectric.buildActivity(ParticipantBetaActivity.class, intent).setup().get();
		ListView list = (ListView) participant.findViewById(R.id.socialListView);
		// The dismissed row's title is the notice, " - ", then the beta's name, e.g. "<notice> -
		// Cooks".
		String dismissed = participant.getString(R.string.Notice_Already_dismiss) + " - Cooks";
		waitFor(() -> rowNamed(list, "Hikers") >= 0 && rowNamed(list, dismissed) >= 0);
		assertEquals(-1, rowNamed(list, "Runners"));

		int position = rowNamed(list, "Hikers");
		list.performItemClick(row(list, position), position, position);
		Intent opened = shadowOf(participant).getNextStartedActivity();
		assertEquals(BetaActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(String.valueOf(hikers.id), opened.getStringExtra("BetaId"));

		// an object with no beta: the empty row
		intent.putExtra("CategoryId", "nothing");
		ParticipantBetaActivity empty = Robolectric.buildActivity(ParticipantBetaActivity.class, intent).setup().get();
		ListView emptyList = (ListView) empty.findViewById(R.id.socialListView);
		waitFor(() -> noNewShown(emptyList, empty.getString(R.string.Notice_No_related_object)));
	}

	@Test
	public void dismissedBetaHidesOwnerActions() {
		Store.User me = signedIn("Ann", "Lee");
		Store.Beta beta = beta("Hikers", me, newUser("Bob", "Wu"));
		beta.dismissed = true;

		BetaActivity page = Robolectric.buildActivity(BetaActivity.class, betaIntent(BetaActivity.class, beta)).setup().get();
		waitFor(() -> page.feedlists.size() > 2 && page.feedlists.get(0).kind == 1);
		// The page reads the dismissed state from the server's reply.
		assertTrue(page.isDismiss);
		row(page.feedListView, 0).findViewById(R.id.betaMoreImageView).performClick();
		// On a dismissed beta, Report is the only control of these four left shown in the more
		// menu, even for a member.
		assertTrue(isShown(page.findViewById(R.id.betaMoreControlReportButton)));
		assertFalse(isShown(page.findViewById(R.id.betaMoreControlIntroductionEditButton)));
		assertFalse(isShown(page.findViewById(R.id.betaMoreControlFireButton)));
		assertFalse(isShown(page.findViewById(R.id.betaMoreControlDismissButton)));
	}

	// ---------------------------------------------------------------- helpers

	/** The beta's open vote of category about objectUserId, or null. */
	static Store.Vote openVote(Store.Beta beta, String category, int objectUserId) {
		// Scans every vote under the store's lock and returns the first open one in the values'
		// iteration order matching beta, category and object user, or null if none matches; focus
		// votes are looked up with object user 0.
		Store s = StubServer.store();
		synchronized (s) {
			for (Store.Vote vote : s.votes.values()) {
				if (vote.betaId == beta.id && !vote.end && vote.category.equals(category) && vote.objectUserId == objectUserId) {
					return vote;
				}
			}
			return null;
		}
	}

	/**
	 * Ids are passed as strings, under the same extra names the list row's click was asserted to
	 * use.
	 */
	static Intent betaIntent(Class<? extends Activity> activity, Store.Beta beta) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activity);
		intent.putExtra("BetaId", String.valueOf(beta.id));
		intent.putExtra("BetaText", beta.text);
		return intent;
	}

	/**
	 * Checks every adapter position; rows built from other layouts lack titleTextView, so a null
	 * view is skipped, not matched.
	 */
	static boolean titleShown(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView titleTextView = (TextView) row(list, i).findViewById(R.id.titleTextView);
			if (titleTextView != null && titleTextView.getText().toString().equals(title)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A missing or empty adapter counts as not shown, so a waitFor on this keeps waiting until the
	 * notice row exists; only row 0 is checked.
	 */
	static boolean noNewShown(ListView list, String text) {
		if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
			return false;
		}
		TextView noNewTextView = (TextView) row(list, 0).findViewById(R.id.noNewTextView);
		return noNewTextView != null && noNewTextView.getText().toString().equals(text);
	}

	/**
	 * The loading row is recognized by its loadingTextView in row 0.
	 */
	static boolean isLoading(ListView list) {
		return row(list, 0).findViewById(R.id.loadingTextView) != null;
	}
}
