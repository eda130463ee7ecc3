/*
 * Opens the profile screen as a list would and checks it against the stub server: the header row,
 * the user's feeds, and the friend actions. After each click in the header, the action tests wait
 * until the store and the header's user_control agree; user_control comes from the page's last
 * server answer, so the page must have reloaded after each change. The codes seen here are 4 for
 * no relation, 2 for an invite sent, 3 for an invite received and 1 for friends. The header's
 * feedusercontrol is -1 on the signed-in user's own profile.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.befriend;
import static com.talmera.Talmera.TestUtil.clickDialog;
import static com.talmera.Talmera.TestUtil.feed;
import static com.talmera.Talmera.TestUtil.friends;
import static com.talmera.Talmera.TestUtil.invite;
import static com.talmera.Talmera.TestUtil.invited;
import static com.talmera.Talmera.TestUtil.name;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.row;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile jobs: UserActivity as the lists open it, its feeds and friend actions, through stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		// Each test starts from an empty store, so users and feeds from other tests cannot appear
		// in the lists.
		StubServer.reset();
	}

	@Test
	public void profileShowsTheUsersFeeds() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User other = newUser("Bob", "Wu");
		Store.User friend = newUser("Cat", "Ho");
		befriend(me, friend);
		// The two users are not friends but share a friend, which gives the header its connection
		// text.
		befriend(other, friend);
		// The test expects the feed with read permission 5 on the page and the feed with
		// permission 0 not.
		Store.Feed mine = feed(other, 5, "hello from Bob");
		Store.Feed hidden = feed(other, 0, "only Bob reads this");

		UserActivity page = open(other);
		// One entry in topJsonArrayList means the header's answer has arrived.
		waitFor(() -> page.topJsonArrayList.size() == 1);
		assertEquals(1, page.feedlists.get(0).kind);
		assertEquals(TalmeraHelper.checkName(page, "Wu", "Bob"), ((TextView) row(page.feedListView, 0).findViewById(R.id.userNameTextView)).getText().toString());
		// 4 is the stranger's relation, the same value serverControl reports after a revoke.
		assertEquals(4, page.feedlists.get(0).feedusercontrol);
		// the header row, one feed, the footer
		assertEquals(3, page.feedlists.size());
		assertEquals(mine.id, page.feedlists.get(1).feedid);
		String message = ((TextView) row(page.feedListView, 1).findViewById(R.id.feedMessageTextView)).getText().toString();
		assertTrue(message, message.contains("hello from Bob"));
		assertFalse(hidden.id == page.feedlists.get(1).feedid);
		// Kind 99 is the footer row that closes the list.
		assertEquals(99, page.feedlists.get(2).kind);
		// how the two are connected: the common friend
		String connect = ((TextView) row(page.feedListView, 0).findViewById(R.id.connectTopTextView)).getText().toString();
		assertTrue(connect, connect.length() > 1);
	}

	@Test
	public void inviteRevokeAcceptAndEndFriendship() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User other = newUser("Bob", "Wu");
		UserActivity page = open(other);
		waitFor(() -> page.topJsonArrayList.size() == 1);
		assertEquals(page.getString(R.string.Button_Follow_and_invite_to_be_friend), addUserButton(page).getText().toString());

		// invite
		addUserButton(page).performClick();
		// Waits for the store to hold the invite and for the refreshed header to report 2. The
		// button then shows the sent state and is disabled.
		waitFor(() -> invited(me, other) && serverControl(page) == 2);
		assertEquals(page.getString(R.string.Button_Already_sent_friend_invite), addUserButton(page).getText().toString());
		assertFalse(addUserButton(page).isEnabled());

		// revoke from the "more" menu
		moreControlDeleteButton(page).performClick();
		// Revoking removes the invite from the store, and the header falls back to 4 with the
		// invite button again.
		waitFor(() -> !invited(me, other) && serverControl(page) == 4);
		assertEquals(page.getString(R.string.Button_Follow_and_invite_to_be_friend), addUserButton(page).getText().toString());

		// the other invites me: accept
		invite(other, me);
		// The broadcast, limited to the app's package, makes the open page fetch the header again;
		// the header then reports 3, an invite received.
		page.sendBroadcast(new Intent("notificationGetNewUser").setPackage(page.getPackageName()));
		waitFor(() -> serverControl(page) == 3);
		View header = row(page.feedListView, 0);
		Button agree = (Button) header.findViewById(R.id.addUserButton);
		assertEquals(page.getString(R.string.Button_Agree_with_friend_invite), agree.getText().toString());
		// header was built before the click, so the next check reads the same view the click
		// changed, before any answer from the server.
		agree.performClick();
		// at once the header shows what it shows a friend
		assertEquals(View.GONE, header.findViewById(R.id.addUserLinearLayout).getVisibility());
		// Only after the store records the friendship and the header reports 1 does a freshly
		// built header row still hide the add controls.
		waitFor(() -> friends(me, other) && serverControl(page) == 1);
		assertEquals(View.GONE, row(page.feedListView, 0).findViewById(R.id.addUserLinearLayout).getVisibility());

		// end the friendship, after the confirmation
		Button endButton = moreControlDeleteButton(page);
		assertEquals(page.getString(R.string.Button_End_friendship), endButton.getText().toString());
		endButton.performClick();
		// Ending the friendship asks for confirmation first; the dialog's positive button sends
		// the request.
		clickDialog();
		waitFor(() -> !friends(me, other) && serverControl(page) == 4);
		assertEquals(page.getString(R.string.Button_Follow_and_invite_to_be_friend), addUserButton(page).getText().toString());
	}

	@Test
	public void ownProfileOpensSetDataWithTheCurrentName() {
		Store.User me = signedIn("Ann", "Lee");
		// Set directly on the stored user, outside the store's lock, before the page is opened.
		me.introduction = "I like tea";
		UserActivity page = open(me);
		waitFor(() -> page.topJsonArrayList.size() == 1);
		// -1 marks the page as the signed-in user's own profile, which shows the edit button in
		// the action bar.
		assertEquals(-1, page.feedlists.get(0).feedusercontrol);
		// header, introduction, footer
		assertEquals(2, page.feedlists.get(1).kind);
		assertEquals("I like tea", ((TextView) row(page.feedListView, 1).findViewById(R.id.informationTextView)).getText().toString());

		Button editButton = (Button) page.findViewById(R.id.actionbarButton);
		assertEquals(View.VISIBLE, editButton.getVisibility());
		editButton.performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(SetDataActivity.class.getName(), intent.getComponent().getClassName());
		// The edit screen receives the current last name, first name and introduction as extras.
		assertEquals("Lee", intent.getStringExtra("NameLast"));
		assertEquals("Ann", intent.getStringExtra("NameFirst"));
		assertEquals("I like tea", intent.getStringExtra("Introduction"));
	}

	@Test
	public void unknownUserShowsTheErrorRow() {
		signedIn("Ann", "Lee");
		// The id 999 is expected to match no user, and the head photo extra is the literal text
		// "null".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra("UserText", "Nobody").putExtra("UserId", "999").putExtra("UserHeadphoto", "null");
		UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		// The page must settle on a single row of kind 7, the error row with a retry button, with
		// the action bar button hidden.
		waitFor(() -> page.feedlists.size() == 1 && page.feedlists.get(0).kind == 7);
		View errorRow = row(page.feedListView, 0);
		assertEquals(page.getString(R.string.Notice_No_related_object), ((TextView) errorRow.findViewById(R.id.noNewTextView)).getText().toString());
		assertEquals(View.VISIBLE, errorRow.findViewById(R.id.connectionTryAgainButton).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.actionbarButton).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** The profile as the social list opens it. */
	private static UserActivity open(Store.User user) {
		// Passes the same extras a list passes: the displayed name, the id as a string and the
		// head photo source.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra("UserText", name(user))
				.putExtra("UserId", String.valueOf(user.id)).putExtra("UserHeadphoto", user.headphotoSrc);
		return Robolectric.buildActivity(UserActivity.class, intent).setup().get();
	}

	/** The header's relation in the page the server sent last. */
	private static int serverControl(UserActivity page) {
		// optInt gives 0 when user_control is missing, which matches none of the codes the tests
		// wait for.
		return ((JSONObject) page.topJsonArrayList.get(0)).optInt("user_control");
	}

	private static Button addUserButton(UserActivity page) {
		return (Button) row(page.feedListView, 0).findViewById(R.id.addUserButton);
	}

	/** Opens the header's "more" menu and gives its delete (end friendship / revoke invite) button. */
	private static Button moreControlDeleteButton(UserActivity page) {
		// The menu opens in the activity's background layout, not in the row, so the button is
		// looked up there after the click. It must exist and be visible, or the test fails here.
		row(page.feedListView, 0).findViewById(R.id.userMoreImageView).performClick();
		RelativeLayout background = (RelativeLayout) page.findViewById(R.id.userBackgroundRelativeLayout);
		Button button = (Button) background.findViewById(R.id.userMoreControlDeleteButton);
		assertNotNull(button);
		assertEquals(View.VISIBLE, button.getVisibility());
		return button;
	}
}
