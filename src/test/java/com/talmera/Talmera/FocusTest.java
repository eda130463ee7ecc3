package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.clickDialog;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.settle;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

/** The focus jobs (issue 13): tag search and follow, FocusActivity, tags by friends and by radar, a beta's focuses. */
@RunWith(RobolectricTestRunner.class)
public class FocusTest {

	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		StubServer.reset();
	}

	@Test
	public void followedFromSearchShowsOnListAndPage() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User other = newUser("Bob", "Wu");
		follow(other, "coffee");
		follow(other, "tea");
		Store.Feed feed = feed(other, 4, "coffee");

		SocialAddFocusActivity add = Robolectric.buildActivity(SocialAddFocusActivity.class).setup().get();
		ListView list = (ListView) add.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "tea") >= 0);
		search(add, "cof");
		waitFor(() -> rowNamed(list, "coffee") >= 0 && rowNamed(list, "tea") < 0);

		row(list, rowNamed(list, "coffee")).findViewById(R.id.normalButton).performClick();
		// a followed tag moves to the rows with the stop control
		waitFor(() -> rowNamed(list, "coffee") >= 0 && isShown(row(list, rowNamed(list, "coffee")).findViewById(R.id.controlImageButton)));
		synchronized (StubServer.store()) {
			assertTrue(StubServer.store().focusByText("coffee").followers.containsKey(me.id));
		}

		int position = rowNamed(list, "coffee");
		list.performItemClick(row(list, position), position, position);
		Intent intent = shadowOf(add).getNextStartedActivity();
		assertEquals(FocusActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("coffee", intent.getStringExtra("FocusText"));

		FocusActivity page = Robolectric.buildActivity(FocusActivity.class, intent).setup().get();
		waitFor(() -> page.feedlists.size() > 2 && page.feedlists.get(0).kind == 1);
		assertEquals("coffee", ((TextView) row(page.feedListView, 0).findViewById(R.id.focusTextView)).getText().toString());
		assertEquals(0, page.feedlists.get(0).feedusercontrol);
		assertEquals(feed.id, page.feedlists.get(2).feedid);
		assertEquals(1, page.topJsonArrayList.size());
	}

	@Test
	public void endingFocusFromItsPage() {
		Store.User me = signedIn("Ann", "Lee");
		follow(me, "jazz");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusActivity.class).putExtra("FocusText", "jazz");
		FocusActivity page = Robolectric.buildActivity(FocusActivity.class, intent).setup().get();
		waitFor(() -> page.feedlists.size() > 0 && page.feedlists.get(0).kind == 1);
		assertEquals(0, page.feedlists.get(0).feedusercontrol);

		row(page.feedListView, 0).findViewById(R.id.focusMoreImageView).performClick();
		RelativeLayout background = (RelativeLayout) page.findViewById(R.id.focusBackgroundRelativeLayout);
		View endButton = background.findViewById(R.id.focusMoreControlEndButton);
		assertEquals(View.VISIBLE, endButton.getVisibility());
		endButton.performClick();
		clickDialog();
		waitFor(() -> page.feedlists.get(0).kind == 1 && page.feedlists.get(0).feedusercontrol == 1 && !following(me, "jazz"));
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

		search(add, "zebra");
		waitFor(() -> rowNamed(list, "zebra") >= 0);
		assertEquals(-1, rowNamed(list, "coffee"));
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
		waitFor(() -> heads.getChildCount() == 2);
		heads.getChildAt(0).findViewById(R.id.headphotoCircularImageView).performClick();
		RelativeLayout heads2 = (RelativeLayout) friends.findViewById(R.id.addTagFriendHorizontalScrollViewContentRelativeLayout);
		heads2.getChildAt(1).findViewById(R.id.headphotoCircularImageView).performClick();
		ListView list = (ListView) friends.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "jazz") >= 0);
		assertEquals(-1, rowNamed(list, "tea"));
		assertEquals(-1, rowNamed(list, "run"));

		row(list, rowNamed(list, "jazz")).findViewById(R.id.normalButton).performClick();
		waitFor(() -> following(me, "jazz") && rowNamed(list, "jazz") < 0);
	}

	@Test
	public void radarLocationReturnsTheTagsNearIt() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User other = newUser("Bob", "Wu");
		follow(other, "night market");
		Store s = StubServer.store();
		synchronized (s) {
			Store.RadarLocation point = new Store.RadarLocation();
			point.id = s.nextId("radarlocation");
			point.userId = other.id;
			point.x = 25.034;
			point.y = 121.564;
			point.created = Store.now();
			point.lifetime = Store.now() + 3600;
			s.radarLocations.put(point.id, point);
		}
		Store.Feed bottle = feed(other, 5, "bubble tea");
		bottle.locationX = "25.033";
		bottle.locationY = "121.565";
		// far away
		Store.Feed far = feed(other, 5, "ramen");
		far.locationX = "35.68";
		far.locationY = "139.76";

		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(25.0335);
		here.setLongitude(121.5645);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		AddTagRadarActivity radar = Robolectric.buildActivity(AddTagRadarActivity.class).setup().get();
		View scan = radar.findViewById(R.id.addTagRadarScanButton);
		waitFor(() -> scan.isEnabled());
		((EditText) radar.findViewById(R.id.addTagRadarLocationEditText)).setText("Xinyi");
		scan.performClick();
		ListView list = (ListView) radar.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "night market") >= 0 && rowNamed(list, "bubble tea") >= 0);
		assertEquals(-1, rowNamed(list, "ramen"));
		synchronized (s) {
			Store.RadarLocation mine = s.radarLocations.get(2);
			assertEquals(me.id, mine.userId);
			assertEquals("Xinyi", mine.text);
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
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipantFocusActivity.class)
				.putExtra("CategoryId", String.valueOf(beta.id)).putExtra("Category", "beta");
		ParticipantFocusActivity participant = Robolectric.buildActivity(ParticipantFocusActivity.class, intent).setup().get();
		ListView list = (ListView) participant.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "jazz") >= 0 && rowNamed(list, "tea") >= 0);

		EditText searchEditText = (EditText) participant.findViewById(R.id.searchEditText);
		searchEditText.setText("TE");
		searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rowNamed(list, "jazz") < 0);
		int position = rowNamed(list, "tea");
		list.performItemClick(row(list, position), position, position);
		Intent focus = shadowOf(participant).getNextStartedActivity();
		assertEquals(FocusActivity.class.getName(), focus.getComponent().getClassName());
		assertEquals("tea", focus.getStringExtra("FocusText"));
	}

	// ---------------------------------------------------------------- helpers

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the row whose nameTextView shows name, or -1. */
	static int rowNamed(ListView list, String name) {
		if (list.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView nameTextView = (TextView) row(list, i).findViewById(R.id.nameTextView);
			if (nameTextView != null && nameTextView.getText().toString().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isShown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	private static void search(SocialAddFocusActivity add, String text) {
		EditText searchEditText = (EditText) add.findViewById(R.id.searchEditText);
		searchEditText.setText(text);
		searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void follow(Store.User user, String text) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Focus focus = s.focusByText(text);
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

	private static boolean following(Store.User user, String text) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Focus focus = s.focusByText(text);
			return focus != null && focus.followers.containsKey(user.id);
		}
	}

	private static void befriend(Store.User a, Store.User b) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Friendship friendship = new Store.Friendship();
			friendship.id = s.nextId("friendship");
			friendship.userId = a.id;
			friendship.friendUserId = b.id;
			s.friendships.add(friendship);
		}
	}

	/** A live feed of user with the read permission, tagged with the focus. */
	static Store.Feed feed(Store.User user, int readPermission, String focusText) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Feed feed = new Store.Feed();
			feed.id = s.nextId("feed");
			feed.userId = user.id;
			feed.readPermission = readPermission;
			feed.audienceFocuses.add(focusText);
			feed.text = "about " + focusText;
			feed.created = Store.now() - 60;
			feed.openTime = feed.created;
			feed.lifetime = Store.now() + 86400;
			s.feeds.put(feed.id, feed);
			return feed;
		}
	}
}
