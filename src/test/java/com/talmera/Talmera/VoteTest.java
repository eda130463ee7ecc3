/*
 * Robolectric tests of the vote screens against an in-memory stub server. Each test seeds the
 * store directly with a signed-in user, other users, a beta, votes and ballots. It then starts
 * activities from intents, clicks their views and polls with waitFor until the asynchronously
 * loaded rows appear. Finally it checks the store's vote result and beta state while holding the
 * store's lock. The store is shared with the stub server, so every read and write of it here,
 * helpers included, is done under that lock.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.beta;
import static com.talmera.Talmera.TestUtil.clickDialog;
import static com.talmera.Talmera.TestUtil.dialogMessage;
import static com.talmera.Talmera.TestUtil.name;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.row;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The vote jobs: voting to a pass, a veto, abstentions, the proposer's reason and cancel. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	/**
	 * The rule wraps every test, so each test's requests go to the stub server.
	 */
	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		// Clears the stub server before each test, so users, betas, votes and ids seeded by one
		// test are never seen by the next.
		StubServer.reset();
	}

	@Test
	public void fireVotePassesAndMemberIsGone() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.User cid = newUser("Cid", "Ho");
		Store.User dan = newUser("Dan", "Ma");
		Store.Beta beta = beta("Hikers", me, bob, cid, dan);
		// Dan does not vote on his own fire: 3 voters, ceil(3 × 1/2) + 1 = 3 yes needed
		Store.Vote vote = vote(beta, bob, "fire", dan.id, "");
		// With Bob and Cid already yes, Ann's approval is the third yes of three voters, which is
		// why the page asks her to confirm a key vote.
		ballot(vote, bob, Boolean.TRUE);
		ballot(vote, cid, Boolean.TRUE);

		VoteActivity page = Robolectric.buildActivity(VoteActivity.class, voteIntent(vote)).setup().get();
		waitFor(() -> hasButtons(page));
		// Row 1 is the button row (see hasButtons), and row 0 is the title row.
		row(page.feedListView, 1).findViewById(R.id.voteApproveButton).performClick();
		// the key vote is confirmed
		assertEquals(page.getString(R.string.Notice_This_is_the_key_vote_in_favor__are_you_sure_to_approve), dialogMessage());
		clickDialog();
		waitFor(() -> title(page).startsWith(page.getString(R.string.Notice_Already_favor)));
		// Shows that a passing fire vote sets result "1" and removes its target from the members
		// while the voter stays.
		synchronized (StubServer.store()) {
			assertEquals("1", vote.result);
			assertFalse(beta.members.contains(dan.id));
			assertTrue(beta.members.contains(me.id));
		}
	}

	@Test
	public void vetoedVoteChangesNothing() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.User cid = newUser("Cid", "Ho");
		Store.Beta beta = beta("Hikers", me, bob, cid, newUser("Dan", "Ma"));
		// 4 voters: 3 needed either way
		Store.Vote vote = vote(beta, bob, "focusadd", 0, "mountain");
		// Two no ballots plus Ann's no give 3 of 4 voters, which reaches the threshold for a veto.
		ballot(vote, bob, Boolean.FALSE);
		ballot(vote, cid, Boolean.FALSE);

		VoteActivity page = Robolectric.buildActivity(VoteActivity.class, voteIntent(vote)).setup().get();
		waitFor(() -> hasButtons(page));
		row(page.feedListView, 1).findViewById(R.id.voteRejectButton).performClick();
		assertEquals(page.getString(R.string.Notice_This_is_the_key_vote_in_veto__are_you_sure_to_approve), dialogMessage());
		clickDialog();
		waitFor(() -> title(page).startsWith(page.getString(R.string.Notice_Already_veto)));
		synchronized (StubServer.store()) {
			// A veto sets result "2" and leaves the proposed focus unadded.
			assertEquals("2", vote.result);
			assertTrue(beta.focuses.isEmpty());
		}
	}

	@Test
	public void abstentionsLowerTheThreshold() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.User cid = newUser("Cid", "Ho");
		Store.User dan = newUser("Dan", "Ma");
		Store.User eve = newUser("Eve", "Su");
		Store.User applicant = newUser("Fay", "Yu");
		Store.Beta beta = beta("Hikers", me, bob, cid, dan, eve);
		// 5 voters: ceil(5 × 1/2) + 1 = 4; 3 yes do not pass
		Store.Vote vote = vote(beta, applicant, "desire", applicant.id, "");
		// The applicant is not a member, so the voters are Ann, Bob, Cid, Dan and Eve.
		ballot(vote, bob, Boolean.TRUE);
		ballot(vote, cid, Boolean.TRUE);
		ballot(vote, dan, Boolean.TRUE);
		// a recommendation waits for its invitee: no vote of the members
		vote(beta, bob, "toinvite", newUser("Gus", "Li").id, "");

		// the beta page's vote button opens the beta's votes: "3 : 0 / need 4"
		BetaActivity betaPage = Robolectric.buildActivity(BetaActivity.class, BetaTest.betaIntent(BetaActivity.class, beta)).setup().get();
		// Waits until the third feed list exists and has kind 2, since the row at index 2 holds
		// the vote button only once it has loaded.
		waitFor(() -> betaPage.feedlists.size() > 2 && betaPage.feedlists.get(2).kind == 2);
		Button voteButton = (Button) row(betaPage.feedListView, 2).findViewById(R.id.betaVoteButton);
		// The count is 1, not 2, because the toinvite proposal is not yet open to members.
		assertEquals("1" + betaPage.getString(R.string.Notice__vote), voteButton.getText().toString());
		voteButton.performClick();
		// The button click only records an intent, so the next activity is built by hand from it.
		ParticipantVoteActivity votes = Robolectric.buildActivity(ParticipantVoteActivity.class, shadowOf(betaPage).getNextStartedActivity()).setup().get();
		assertEquals(votes.getString(R.string.Title_Vote), ((TextView) votes.findViewById(R.id.actionbarTextView)).getText().toString());
		ListView list = (ListView) votes.findViewById(R.id.voteListView);
		// The row shows yes : no, then the yes votes needed, here 4 of 5 voters.
		String result = "3 : 0 / " + votes.getString(R.string.Notice_Need__votes_to_reach, "4");
		waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0).findViewById(R.id.voteResultTextView) != null
				&& result.equals(((TextView) row(list, 0).findViewById(R.id.voteResultTextView)).getText().toString()));
		list.performItemClick(row(list, 0), 0, 0);
		Intent intent = shadowOf(votes).getNextStartedActivity();
		// The list opens the vote by its id as a string, the same form voteIntent uses.
		assertEquals(String.valueOf(vote.id), intent.getStringExtra("VoteId"));

		// my abstention: ceil(4 × 1/2) + 1 = 3, reached
		VoteActivity page = Robolectric.buildActivity(VoteActivity.class, intent).setup().get();
		waitFor(() -> hasButtons(page));
		row(page.feedListView, 1).findViewById(R.id.voteKnowButton).performClick();
		// Abstaining may or may not ask for confirmation, so the dialog is clicked only if one is
		// showing.
		if (dialogMessage() != null) {
			clickDialog();
		}
		// With Ann abstaining, 4 voters remain, 3 yes are needed and 3 are present, so the vote
		// passes without a yes from Ann.
		waitFor(() -> title(page).startsWith(page.getString(R.string.Notice_Already_favor)));
		synchronized (StubServer.store()) {
			assertEquals("1", vote.result);
			assertTrue(beta.members.contains(applicant.id));
		}
	}

	@Test
	public void proposerReasonEditedShows() {
		Store.User me = signedIn("Ann", "Lee");
		Store.Beta beta = beta("Hikers", me, newUser("Bob", "Wu"), newUser("Cid", "Ho"));
		Store.Vote vote = vote(beta, me, "focusadd", 0, "mountain");

		ActivityController<VoteActivity> controller = Robolectric.buildActivity(VoteActivity.class, voteIntent(vote)).setup();
		VoteActivity page = controller.get();
		waitFor(() -> hasButtons(page));
		// The more icon on the title row opens the proposer's controls, which hold the edit and
		// cancel buttons.
		row(page.feedListView, 0).findViewById(R.id.voteMoreImageView).performClick();
		page.findViewById(R.id.voteMoreControlIntroductionEditButton).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(BetaAddReasonActivity.class.getName(), intent.getComponent().getClassName());
		// The reason screen gets the vote's category, here focusadd.
		assertEquals("focusadd", intent.getStringExtra("VoteCategory"));

		// The page is paused while the reason screen is in front, so the later resume() runs its
		// resume path and the page is expected to show the new reason.
		controller.pause();
		BetaAddReasonActivity reason = Robolectric.buildActivity(BetaAddReasonActivity.class, intent).setup().get();
		((EditText) reason.findViewById(R.id.reasonTextView)).setText("Most of us climb.");
		reason.findViewById(R.id.actionbarButton).performClick();
		waitFor(() -> reason.getString(R.string.Notice_Editing_is_complete).equals(dialogMessage()));
		clickDialog();
		// Confirming the notice finishes the reason screen.
		assertTrue(reason.isFinishing());
		synchronized (StubServer.store()) {
			assertEquals("Most of us climb.", vote.reason);
		}

		controller.resume();
		// After resume, row 2 of the page is expected to carry the edited reason.
		waitFor(() -> page.feedListView.getAdapter().getCount() > 2 && row(page.feedListView, 2).findViewById(R.id.informationTextView) != null
				&& "Most of us climb.".equals(((TextView) row(page.feedListView, 2).findViewById(R.id.informationTextView)).getText().toString()));
	}

	@Test
	public void cancelledProposalLeavesTheList() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.Beta beta = beta("Hikers", me, bob, newUser("Cid", "Ho"));
		Store.Vote mine = vote(beta, me, "focusadd", 0, "mountain");
		// Bob's open proposal stays, so after the cancel the list still has one row to check.
		vote(beta, bob, "dismiss", 0, "");

		Intent listIntent = votesIntent(beta);
		ParticipantVoteActivity votes = Robolectric.buildActivity(ParticipantVoteActivity.class, listIntent).setup().get();
		ListView list = (ListView) votes.findViewById(R.id.voteListView);
		waitFor(() -> list.getAdapter().getCount() == 2 && row(list, 0).findViewById(R.id.voteTitleTextView) != null);

		VoteActivity page = Robolectric.buildActivity(VoteActivity.class, voteIntent(mine)).setup().get();
		waitFor(() -> hasButtons(page));
		row(page.feedListView, 0).findViewById(R.id.voteMoreImageView).performClick();
		page.findViewById(R.id.voteMoreControlVoteCancelButton).performClick();
		assertEquals(page.getString(R.string.Notice_Are_you_sure_to_cancel_it), dialogMessage());
		clickDialog();
		waitFor(() -> title(page).startsWith(page.getString(R.string.Notice_Already_end)));
		synchronized (StubServer.store()) {
			// Cancelling by the proposer sets result "0".
			assertEquals("0", mine.result);
		}

		// A fresh list activity is built from the same intent, so the list is loaded again from
		// the store.
		ParticipantVoteActivity after = Robolectric.buildActivity(ParticipantVoteActivity.class, listIntent).setup().get();
		ListView afterList = (ListView) after.findViewById(R.id.voteListView);
		waitFor(() -> afterList.getAdapter().getCount() == 1 && row(afterList, 0).findViewById(R.id.voteTitleTextView) != null);
		// The one remaining row is Bob's, so it must not name the cancelled mountain proposal.
		assertFalse(((TextView) row(afterList, 0).findViewById(R.id.voteTitleTextView)).getText().toString().contains("mountain"));
	}

	@Test
	public void proposalToEndAFocusIsTitledSo() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.Beta beta = beta("Hikers", me, bob, newUser("Cid", "Ho"));
		Store.Vote vote = vote(beta, bob, "focusend", 0, "mountain");

		Intent listIntent = votesIntent(beta);
		ParticipantVoteActivity votes = Robolectric.buildActivity(ParticipantVoteActivity.class, listIntent).setup().get();
		ListView list = (ListView) votes.findViewById(R.id.voteListView);
		waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0).findViewById(R.id.voteTitleTextView) != null);
		// The expected title is built from the proposer's name and the focus text, and both the
		// list row and the vote page must show it.
		String title = votes.getString(R.string.Notice__apply_end_focus__, name(bob), "mountain");
		assertEquals(title, ((TextView) row(list, 0).findViewById(R.id.voteTitleTextView)).getText().toString());

		VoteActivity page = Robolectric.buildActivity(VoteActivity.class, voteIntent(vote)).setup().get();
		waitFor(() -> hasButtons(page));
		assertEquals(title, ((TextView) page.findViewById(R.id.actionbarTextView)).getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** An open vote of the beta proposed by user. */
	static Store.Vote vote(Store.Beta beta, Store.User user, String category, int objectUserId, String objectText) {
		// The result is left unset, so the vote is open. The id comes from the store's vote
		// counter and is also the key in votes.
		Store s = StubServer.store();
		synchronized (s) {
			Store.Vote vote = new Store.Vote();
			vote.id = s.nextId("vote");
			vote.betaId = beta.id;
			vote.userId = user.id;
			vote.category = category;
			vote.objectUserId = objectUserId;
			vote.objectText = objectText;
			vote.created = Store.now();
			s.votes.put(vote.id, vote);
			return vote;
		}
	}

	/** user's ballot: yes (true), no (false), know (null). */
	static void ballot(Store.Vote vote, Store.User user, Boolean yes) {
		synchronized (StubServer.store()) {
			// A second ballot by the same user replaces the first, since ballots are keyed by user
			// id.
			vote.ballots.put(user.id, yes);
		}
	}

	/** The vote is shown open: the title row, then the button row. */
	static boolean hasButtons(VoteActivity page) {
		// The adapter count alone is not enough, because the button row may exist before its
		// approve button does. The open vote is recognised by that button.
		return page.feedListView.getAdapter().getCount() > 1 && row(page.feedListView, 1).findViewById(R.id.voteApproveButton) != null;
	}

	/** The title row's text. */
	static String title(VoteActivity page) {
		// Returns "" while nothing is loaded, so startsWith with a non-empty notice stays false
		// until the title row appears.
		TextView voteTextView = page.feedListView.getAdapter().getCount() == 0 ? null : (TextView) row(page.feedListView, 0).findViewById(R.id.voteTextView);
		return voteTextView == null ? "" : voteTextView.getText().toString();
	}

	/** The beta's votes, as its page's vote button opens them. */
	static Intent votesIntent(Store.Beta beta) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipantVoteActivity.class);
		// The beta id is passed as a string under CategoryId, with Category set to "beta".
		intent.putExtra("CategoryId", String.valueOf(beta.id));
		intent.putExtra("Category", "beta");
		intent.putExtra("CategoryText", beta.text);
		return intent;
	}

	/**
	 * Builds the intent that opens one vote page, with the vote id as a string under VoteId and
	 * "Vote" under VoteText.
	 */
	static Intent voteIntent(Store.Vote vote) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteActivity.class);
		intent.putExtra("VoteId", String.valueOf(vote.id));
		intent.putExtra("VoteText", "Vote");
		return intent;
	}
}
