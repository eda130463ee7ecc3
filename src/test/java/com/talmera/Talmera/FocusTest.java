/*
 * Drives the focus (tag) screens under Robolectric against a stub server that is emptied before
 * every test. Each test seeds the Store through TestUtil helpers such as signedIn, newUser, follow
 * and befriend, or writes records straight into it under its lock. It then builds an activity,
 * uses waitFor until the asynchronous replies have filled the list, and taps row views. Results
 * are checked on screen and in the store. Screens opened by a tap are checked through the next
 * started intent and its "FocusText" extra, and one test then builds a FocusActivity from that
 * same intent.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.befriend;
import static com.talmera.Talmera.TestUtil.clickDialog;
import static com.talmera.Talmera.TestUtil.feed;
import static com.talmera.Talmera.TestUtil.follow;
import static com.talmera.Talmera.TestUtil.following;
import static com.talmera.Talmera.TestUtil.here;
import static com.talmera.Talmera.TestUtil.isShown;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.row;
import static com.talmera.Talmera.TestUtil.rowNamed;
import static com.talmera.Talmera.TestUtil.search;
import static com.talmera.Talmera.TestUtil.settle;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/** The focus jobs: tag search and follow, FocusActivity, tags by friends and by radar, a beta's focuses. */
@RunWith(RobolectricTestRunner.class)
public class FocusTest {

	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		// Starts each test from an empty store, so counts and ids begin fresh. The radar test
		// reads the scan's record at key 2, which assumes its seeded point took the first id after
		// this reset.
		StubServer.reset();
	}

	@Test
	public void followedFromSearchShowsOnListAndPage() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User other = newUser("Bob", "Wu");
		follow(other, "coffee");
		follow(other, "tea");
		// Read permission 4, tagged "coffee". It later appears as row 2 of the coffee page, after
		// the header and one more row.
		Store.Feed feed = focusFeed(other, 4, "coffee");

		SocialAddFocusActivity add = Robolectric.buildActivity(SocialAddFocusActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.socialListView);
		// The search runs only once the unfiltered list shows "tea". Its disappearance afterwards
		// then proves the filter works, and cannot be put down to a list that had not loaded yet.
		waitFor(() -> rowNamed(list, "tea") >= 0);
		settle();
		// "cof" is a prefix of "coffee" only, so the wait below needs coffee present and tea gone.
		search(add, "cof");
		waitFor(() -> rowNamed(list, "coffee") >= 0 && rowNamed(list, "tea") < 0);

		row(list, rowNamed(list, "coffee")).findViewById(R.id.normalButton).performClick();
		// a followed tag moves to the rows with the stop control
		waitFor(() -> rowNamed(list, "coffee") >= 0 && isShown(row(list, rowNamed(list, "coffee")).findViewById(R.id.controlImageButton)));
		assertTrue(following(me, "coffee"));

		// The position is read again because the follow moved the coffee row.
		int position = rowNamed(list, "coffee");
		list.performItemClick(row(list, position), position, position);
		Intent intent = shadowOf(add).getNextStartedActivity();
		assertEquals(FocusActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("coffee", intent.getStringExtra("FocusText"));

		FocusActivity page = Robolectric.buildActivity(FocusActivity.class, intent).setup().get();
		// Row 0 with kind 1 is the focus header. More than two rows means the tagged feed at index
		// 2 has arrived too.
		waitFor(() -> page.feedlists.size() > 2 && page.feedlists.get(0).kind == 1);
		assertEquals("coffee", ((TextView) row(page.feedListView, 0).findViewById(R.id.focusTextView)).getText().toString());
		// feedusercontrol is 0 here because Ann now follows the tag. The next test shows 1 before
		// following.
		assertEquals(0, page.feedlists.get(0).feedusercontrol);
		assertEquals(feed.id, page.feedlists.get(2).feedid);
		assertEquals("about coffee about tag: coffee tag.", ((TextView) row(page.feedListView, 2).findViewById(R.id.feedMessageTextView)).getText().toString());
		// Exactly one entry, with a single tagged feed seeded.
		assertEquals(1, page.topJsonArrayList.size());
	}

	@Test
	public void followingAndEndingFocusFromItsPage() {
		Store.User me = signedIn("Ann", "Lee");
		// Bob's follow creates the "jazz" focus, so the page has a tag to open.
		follow(newUser("Bob", "Wu"), "jazz");
		// a tag tapped in another case is the same tag
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusActivity.class).putExtra("FocusText", "Jazz");
		// The page is opened straight from an intent, with no search screen before it.
		FocusActivity page = Robolectric.buildActivity(FocusActivity.class, intent).setup().get();
		waitFor(() -> page.feedlists.size() > 0 && page.feedlists.get(0).kind == 1);
		assertEquals(1, page.feedlists.get(0).feedusercontrol);
		row(page.feedListView, 0).findViewById(R.id.addFocusButton).performClick();
		// Tapping add must both store the follow and redraw the header with control 0.
		waitFor(() -> following(me, "jazz") && page.feedlists.get(0).kind == 1 && page.feedlists.get(0).feedusercontrol == 0);
		// One focus record in total proves that following "Jazz" reused Bob's "jazz" and did not
		// create a second tag.
		assertEquals(1, StubServer.store().focuses.size());

		row(page.feedListView, 0).findViewById(R.id.focusMoreImageView).performClick();
		// The end control lives in the page's background layout, not in the list row.
		RelativeLayout background = (RelativeLayout) page.findViewById(R.id.focusBackgroundRelativeLayout);
		View endButton = background.findViewById(R.id.focusMoreControlEndButton);
		assertEquals(View.VISIBLE, endButton.getVisibility());
		endButton.performClick();
		// Confirms the dialog that ending a focus raises; the follow is removed only after that.
		clickDialog();
		waitFor(() -> page.feedlists.get(0).kind == 1 && page.feedlists.get(0).feedusercontrol == 1 && !following(me, "jazz"));
		// With control back at 1 the header offers the add layout again.
		assertEquals(View.VISIBLE, row(page.feedListView, 0).findViewById(R.id.addFocusLinearLayout).getVisibility());
	}

	@Test
	public void searchWithoutMatchOffersOnlyTheNewTag() {
		signedIn("Ann", "Lee");
		follow(newUser("Bob", "Wu"), "coffee");
		SocialAddFocusActivity add = Robolectric.buildActivity(SocialAddFocusActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "coffee") >= 0);
		settle();

		// "zebra" matches no tag, so the list offers the typed text itself as a new tag.
		search(add, "zebra");
		waitFor(() -> rowNamed(list, "zebra") >= 0);
		assertEquals(-1, rowNamed(list, "coffee"));
		// One row in all: the new tag only, with coffee filtered out.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void tagSharedByTwoChosenFriendsIsOffered() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User a = newUser("Bob", "Wu");
		Store.User b = newUser("Cat", "Ho");
		befriend(me, a);
		befriend(me, b);
		follow(a, "jazz");
		follow(a, "tea");
		follow(b, "jazz");
		follow(b, "run");

		AddTagFriendActivity friends = Robolectric.buildActivity(AddTagFriendActivity.class).setup().get();
		RelativeLayout heads = (RelativeLayout) friends.findViewById(R.id.addTagFriendHorizontalScrollViewContentRelativeLayout);
		// Two heads, one for each friend.
		waitFor(() -> heads.getChildCount() == 2);
		heads.getChildAt(0).findViewById(R.id.headphotoCircularImageView).performClick();
		// The second head is taken from a fresh lookup of the strip after the first tap.
		RelativeLayout heads2 = (RelativeLayout) friends.findViewById(R.id.addTagFriendHorizontalScrollViewContentRelativeLayout);
		heads2.getChildAt(1).findViewById(R.id.headphotoCircularImageView).performClick();
		ListView list = (ListView) friends.findViewById(R.id.socialListView);
		// Only tags followed by both chosen friends are offered: jazz. Tea is Bob's alone and run
		// is Cat's alone.
		waitFor(() -> rowNamed(list, "jazz") >= 0);
		assertEquals(-1, rowNamed(list, "tea"));
		assertEquals(-1, rowNamed(list, "run"));

		row(list, rowNamed(list, "jazz")).findViewById(R.id.normalButton).performClick();
		// On this page a followed tag leaves the list, unlike the search page where it moves to
		// the rows with the stop control.
		waitFor(() -> following(me, "jazz") && rowNamed(list, "jazz") < 0);
	}

	@Test
	public void radarLocationReturnsTheTagsNearIt() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User other = newUser("Bob", "Wu");
		follow(other, "night market");
		Store s = StubServer.store();
		// Store records are written only under the store's lock, as in every direct access in
		// these tests.
		synchronized (s) {
			Store.RadarLocation point = new Store.RadarLocation();
			point.id = s.nextId("radarlocation");
			point.userId = other.id;
			point.x = 25.034;
			point.y = 121.564;
			point.created = Store.now();
			// Lifetime is set 3600 past Store.now(), so the point is still live when the scan
			// runs.
			point.lifetime = Store.now() + 3600;
			s.radarLocations.put(point.id, point);
		}
		// Bubble tea is tagged on a feed placed about 0.001 from the device position.
		Store.Feed bottle = focusFeed(other, 5, "bubble tea");
		bottle.locationX = "25.033";
		bottle.locationY = "121.565";
		// far away
		Store.Feed far = focusFeed(other, 5, "ramen");
		// About 10 degrees of latitude away from the scan, so ramen must stay off the list.
		far.locationX = "35.68";
		far.locationY = "139.76";

		// Sets the device position used by the scan; it is close to both Bob's radar point and the
		// bubble tea feed.
		here(25.0335, 121.5645);

		AddTagRadarActivity radar = Robolectric.buildActivity(AddTagRadarActivity.class).setup().get();
		View scan = radar.findViewById(R.id.addTagRadarScanButton);
		// The scan button is enabled only once the screen is ready to scan.
		waitFor(() -> scan.isEnabled());
		((EditText) radar.findViewById(R.id.addTagRadarLocationEditText)).setText("Xinyi");
		scan.performClick();
		ListView list = (ListView) radar.findViewById(R.id.socialListView);
		// Night market comes from Bob, whose radar point is nearby, and bubble tea from the nearby
		// feed.
		waitFor(() -> rowNamed(list, "night market") >= 0 && rowNamed(list, "bubble tea") >= 0);
		assertEquals(-1, rowNamed(list, "ramen"));
		synchronized (s) {
			// Key 2 is Ann's scan, because the seeded point took the first radar id.
			Store.RadarLocation mine = s.radarLocations.get(2);
			assertEquals(me.id, mine.userId);
			assertEquals("Xinyi", mine.text);
			// The stored x is the device latitude set by here(), to within 0.0001.
			assertEquals(25.0335, mine.x, 0.0001);
		}

		row(list, rowNamed(list, "night market")).findViewById(R.id.normalButton).performClick();
		waitFor(() -> following(me, "night market"));
	}

	@Test
	public void participantFocusesOfABeta() {
		signedIn("Ann", "Lee");
		Store s = StubServer.store();
		Store.Beta beta = new Store.Beta();
		synchronized (s) {
			beta.id = s.nextId("beta");
			beta.text = "Band";
			beta.focuses.add("jazz");
			beta.focuses.add("tea");
			s.betas.put(beta.id, beta);
		}
		// For a beta the CategoryId extra is the beta's numeric id as a string, with Category
		// "beta".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipantFocusActivity.class)
				.putExtra("CategoryId", String.valueOf(beta.id)).putExtra("Category", "beta");
		ParticipantFocusActivity participant = Robolectric.buildActivity(ParticipantFocusActivity.class, intent).setup().get();
		ListView list = (ListView) participant.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "jazz") >= 0 && rowNamed(list, "tea") >= 0);
		settle();

		// Upper-case "TE" still keeps "tea" and drops "jazz", so the filter ignores case.
		search(participant, "TE");
		waitFor(() -> rowNamed(list, "jazz") < 0);
		int position = rowNamed(list, "tea");
		list.performItemClick(row(list, position), position, position);
		Intent focus = shadowOf(participant).getNextStartedActivity();
		assertEquals(FocusActivity.class.getName(), focus.getComponent().getClassName());
		assertEquals("tea", focus.getStringExtra("FocusText"));
	}

	// ---------------------------------------------------------------- helpers

	/** A live feed of user with the read permission, tagged with the focus. */
	private static Store.Feed focusFeed(Store.User user, int readPermission, String focusText) {
		// The feed's text becomes "about " plus the tag, for example "about coffee". The first
		// test's message check builds on that text.
		Store.Feed feed = feed(user, readPermission, "about " + focusText);
		synchronized (StubServer.store()) {
			feed.audienceFocuses.add(focusText);
		}
		return feed;
	}
}
