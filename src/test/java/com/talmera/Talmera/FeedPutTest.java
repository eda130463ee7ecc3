/*
 * Drives the post composer end to end under Robolectric against the stub server. The audience list
 * in ParticipantPutActivity starts FeedPutActivity, the place button hands off to
 * LocationPutActivity, and the lifetime dial is worked with synthetic touches. Each activity is
 * built from the intent the previous screen started, so every step follows the real order of
 * screens. Results are checked in three places: the activities' fields and views, the shared
 * preferences the screens use to pass audience, place and lifetime along, and the stub server's
 * Store.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.befriend;
import static com.talmera.Talmera.TestUtil.dialogMessage;
import static com.talmera.Talmera.TestUtil.follow;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.prefs;
import static com.talmera.Talmera.TestUtil.row;
import static com.talmera.Talmera.TestUtil.rowNamed;
import static com.talmera.Talmera.TestUtil.signIn;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Posting a feed: the audience, place and lifetime pickers feeding FeedPutActivity, through stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class FeedPutTest {

	/**
	 * Keeps the stub server running for each test; the Store read after a post is the one this
	 * server serves.
	 */
	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		// Resets the stub server before each test so one test's feeds and users cannot reach the
		// next; postReachesItsAudienceOnly expects exactly one feed.
		StubServer.reset();
	}

	/** The hub's new-post button: ParticipantPutActivity with isPutFeedString "1" and no tags. */
	static ParticipantPutActivity openShareList(String isPutFeedString) {
		// Builds the intent the hub's new-post button would send. Every tag extra is the empty
		// JSON object "{}", so the list opens with nothing preselected.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipantPutActivity.class);
		intent.putExtra("isPutFeedString", isPutFeedString);
		for (String name : new String[] { "tagUserIdArrayGsonList", "tagFocusArrayGsonList", "tagLowercaseFocusArrayGsonList",
				"tagStatusArrayGsonList", "tagLowercaseStatusArrayGsonList", "tagBetaIdArrayGsonList" }) {
			intent.putExtra(name, "{}");
		}
		// setup() takes the activity through create, start and resume, so its lists begin loading
		// at once.
		return Robolectric.buildActivity(ParticipantPutActivity.class, intent).setup().get();
	}

	static void check(ListView listView, String text) {
		// Clicks the row's isCheckBox rather than the row itself; rowNamed finds the position by
		// its shown text and row returns that row's view.
		row(listView, rowNamed(listView, text)).findViewById(R.id.isCheckBox).performClick();
	}

	private static void click(ListView listView, int position) {
		// The position is also passed as the item id, so a handler that reads either argument sees
		// the same value.
		listView.performItemClick(row(listView, position), position, position);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down and up each carry a single timestamp; recycle returns the obtained event to the
		// pool once the view has handled it.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Lifetime label → dial; taps on add (top left), or on reduce beside it for steps below 0, then a touch outside the dial closes it. */
	private static void lifetimeSteps(FeedPutActivity feedPut, int steps) {
		// Tapping the label shows the dial, which is found as the CircleView child of the
		// background layout rather than by id.
		feedPut.feedLifetimeTextView.performClick();
		View dial = null;
		android.view.ViewGroup background = (android.view.ViewGroup) feedPut.findViewById(R.id.feedPutBackgroundRelativeLayout);
		for (int i = 0; i < background.getChildCount(); i++) {
			if (background.getChildAt(i) instanceof CircleView) {
				dial = background.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, dial.getVisibility());
		// Touch points are given in dp and scaled by density, so the same spots hit add, reduce
		// and outside at any screen density; at density 2, for example, the add tap lands at 20,20
		// pixels.
		float dp = feedPut.getResources().getDisplayMetrics().density;
		for (int i = 0; i < Math.abs(steps); i++) {
			// Each step is a full down and up pair at one point. A positive count taps add at
			// 10,10 dp, a negative one taps reduce at 90,10 dp, and zero taps neither.
			touch(dial, MotionEvent.ACTION_DOWN, (steps > 0 ? 10 : 90) * dp, 10 * dp);
			touch(dial, MotionEvent.ACTION_UP, (steps > 0 ? 10 : 90) * dp, 10 * dp);
		}
		// The point 200,100 dp lies outside the dial, so this pair only closes it, which the GONE
		// check relies on.
		touch(dial, MotionEvent.ACTION_DOWN, 200 * dp, 100 * dp);
		touch(dial, MotionEvent.ACTION_UP, 200 * dp, 100 * dp);
		assertEquals(View.GONE, dial.getVisibility());
	}

	/** LocationX (lat) of the last place pickFirstPlace chose. */
	private static String lastPlaceX;

	/** The place button → LocationPutActivity: the first nearby place, then Locate. Returns its name. */
	private static String pickFirstPlace(Activity feedPut) {
		// The click only records a start request; the next started intent is taken from the shadow
		// and built by hand below.
		feedPut.findViewById(R.id.feedPutLocationButton).performClick();
		Intent next = shadowOf(feedPut).getNextStartedActivity();
		assertEquals(LocationPutActivity.class.getName(), next.getComponent().getClassName());
		// the device has a fix (Taipei)
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The fix is set before LocationPutActivity is built, so the screen finds a last known GPS
		// location when it starts.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.0330);
		fix.setLongitude(121.5654);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		LocationPutActivity locationPut = Robolectric.buildActivity(LocationPutActivity.class, next).setup().get();
		ListView list = (ListView) locationPut.findViewById(R.id.locationPutListView);
		// More than one row is awaited because row 1 is the one clicked; clicking it fills the
		// name field with that place's name.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		click(list, 1);
		String name = ((EditText) locationPut.findViewById(R.id.locationPutNameEditText)).getText().toString();
		assertTrue(name.length() > 0);
		// with Taipei's weather from places.tsv
		assertEquals(locationPut.getString(R.string.Notice_Locationname_temp, name, 28), ((TextView) row(list, 1).findViewById(R.id.locationNameTextView)).getText().toString());
		// Locate stores the choice in the shared preferences and finishes the screen, which
		// isFinishing confirms.
		locationPut.findViewById(R.id.actionbarButton).performClick();
		assertTrue(locationPut.isFinishing());
		// Captured while the preferences still hold it, because posting clears the stored place;
		// postReachesItsAudienceOnly compares this value with the feed's locationX.
		lastPlaceX = prefs().getString("LocationX", "");
		return name;
	}

	@Test
	public void postReachesItsAudienceOnly() {
		Store.User me = signedIn("Mei", "Lin");
		Store.User amy = newUser("Amy", "Wu"), bob = newUser("Bob", "Chen"), cid = newUser("Cid", "Ho");
		// Friendship in either direction puts a user on the list: bob befriended me, yet bob's row
		// is awaited and checked like amy's. cid is only amy's friend, so cid stays out of the
		// audience and serves as the negative case at the end.
		befriend(me, amy);
		befriend(bob, me);
		befriend(amy, cid);
		follow(me, "hiking");

		// audience: two friends
		ParticipantPutActivity shareList = openShareList("1");
		ListView socialListView = (ListView) shareList.findViewById(R.id.socialListView);
		// checkName builds each name the way the list shows it, so rowNamed can match the rows by
		// their text.
		String amyName = TalmeraHelper.checkName(shareList, "Wu", "Amy"), bobName = TalmeraHelper.checkName(shareList, "Chen", "Bob");
		waitFor(() -> rowNamed(socialListView, amyName) > -1 && rowNamed(socialListView, bobName) > -1);
		check(socialListView, amyName);
		check(socialListView, bobName);
		shareList.findViewById(R.id.actionbarButton).performClick();
		Intent next = shadowOf(shareList).getNextStartedActivity();
		// Confirming the audience starts FeedPutActivity, and that intent is used unchanged to
		// build the composer.
		assertEquals(FeedPutActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<FeedPutActivity> controller = Robolectric.buildActivity(FeedPutActivity.class, next).setup();
		FeedPutActivity feedPut = controller.get();
		// jsonArrayList fills asynchronously, so the composer is not used until it holds at least
		// one entry.
		waitFor(() -> feedPut.jsonArrayList.size() > 0);

		// the text, with a focus tag chosen from the suggestions
		EditText message = (EditText) feedPut.findViewById(R.id.feedPutMessageEditText);
		message.setText("Up the hill ");
		// The cursor goes to the end first, so the inserted #hik is the word being typed, and that
		// opens hashTagListView.
		message.setSelection(message.length());
		message.getText().insert(message.length(), "#hik");
		ListView hashTagListView = (ListView) feedPut.findViewById(R.id.hashTagListView);
		assertEquals(View.VISIBLE, hashTagListView.getVisibility());
		int hikingRow = rowNamed(hashTagListView, "hiking");
		// Greater than 0, not just above -1: hiking is found and is not the top row.
		assertTrue(hikingRow > 0);
		// the typed word is offered as a new focus, painted as a focus (blue), not as a beta
		assertEquals(Color.parseColor("#77a6cef1"), ((ColorDrawable) row(hashTagListView, rowNamed(hashTagListView, "#hik")).getBackground()).getColor());
		// Choosing the suggestion replaces the partial #hik with #hiking plus a trailing space,
		// hides the list, and puts the tag into tagFocusArray.
		click(hashTagListView, hikingRow);
		assertEquals("Up the hill #hiking ", message.getText().toString());
		assertEquals(View.GONE, hashTagListView.getVisibility());
		assertTrue(feedPut.tagFocusArray.containsKey("hiking"));

		// place and lifetime
		controller.pause();
		String place = pickFirstPlace(feedPut);
		controller.resume();
		assertEquals(place, ((TextView) feedPut.findViewById(R.id.feedPutLocationButton)).getText().toString());
		// One add step takes the lifetime from the default +1 day to +2 days, which the lifetime
		// check below expects.
		lifetimeSteps(feedPut, 1);

		// Store.now is read before posting, so the expected lifetime is two days of 86400 seconds
		// past this moment.
		long before = Store.now();
		feedPut.findViewById(R.id.actionbarButton).performClick();
		waitFor(() -> feedPut.isFinishing());
		// Posting finishes the composer and starts IndexActivity.
		assertEquals(IndexActivity.class.getName(), shadowOf(feedPut).getNextStartedActivity().getComponent().getClassName());

		Store s = StubServer.store();
		assertEquals(1, s.feeds.size());
		Store.Feed feed = s.feeds.values().iterator().next();
		assertEquals(me.id, feed.userId);
		// The stored text is trimmed: the trailing space left by the tag pick is gone.
		assertEquals("Up the hill #hiking", feed.text);
		// Compared as sets, so the order in which the audience ids arrive does not matter.
		assertEquals(new LinkedHashSet<Integer>(Arrays.asList(amy.id, bob.id)), new LinkedHashSet<Integer>(feed.audienceUsers));
		assertEquals(Arrays.asList("hiking"), Arrays.asList(feed.audienceFocuses.toArray()));
		assertEquals(4, feed.readPermission);
		assertEquals(place, feed.locationName);
		assertEquals(lastPlaceX, feed.locationX);
		// The description and temperature come from the place lookup's weather, the same 28 shown
		// in the place row.
		assertEquals("few clouds", feed.locationDescription);
		assertEquals(28, feed.locationTemp);
		// With before = 1000000, for example, the lifetime must lie within 60 seconds of 1172800,
		// which allows for the time the post took.
		assertTrue(Math.abs(feed.lifetime - (before + 2 * 86400)) < 60);
		assertEquals("#hiking", feed.hashTagValue);
		// the next post starts with no audience and no place
		assertEquals(0, prefs().getInt("ParticipantUserCount", 0));
		assertEquals("", prefs().getString("LocationString", ""));

		// a friend in the audience sees it on the hub, a user outside it does not
		signIn(amy);
		// Each hub is built after signIn, so it loads the feed list as that user.
		IndexActivity amyIndex = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor(() -> hasFeed(amyIndex, "Up the hill #hiking"));
		signIn(cid);
		IndexActivity cidIndex = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// cid's hub is awaited until its first row is loaded and not of kind 8, so the absence
		// check runs on a filled list rather than an empty one.
		waitFor(() -> cidIndex.feedlists.size() > 0 && cidIndex.feedlists.get(0).kind != 8);
		assertFalse(hasFeed(cidIndex, "Up the hill #hiking"));
	}

	private static boolean hasFeed(IndexActivity index, String text) {
		for (FeedList row : index.feedlists) {
			if (text.equals(row.feedmessagetext)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void lifetimeDialChangesTheLifetimeText() {
		signedIn("Mei", "Lin");
		// Built straight from an empty intent, with no audience screen before it.
		FeedPutActivity feedPut = Robolectric.buildActivity(FeedPutActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedPutActivity.class)).setup().get();
		String before = feedPut.feedLifetimeTextView.getText().toString();
		// The default lifetime is one day, shown with the singular day string.
		assertEquals("+1" + feedPut.getString(R.string.Notice_day) + feedPut.getString(R.string.Notice_to_delete), before);
		lifetimeSteps(feedPut, 1);
		// One add step gives two days with the plural string, and the count and unit are kept as
		// LifetimeCount and LifetimeClass.
		assertEquals("+2" + feedPut.getString(R.string.Notice_days) + feedPut.getString(R.string.Notice_to_delete), feedPut.feedLifetimeTextView.getText().toString());
		assertEquals(2, prefs().getInt("LifetimeCount", 0));
		assertEquals("Day", prefs().getString("LifetimeClass", ""));
		// down across a unit: 2 days → 23 hours (the tick is skipped when there is no player)
		lifetimeSteps(feedPut, -3);
		// Three reduce taps from two days end at 23 hours, which switches both the text unit and
		// LifetimeClass to Hour.
		assertEquals("+23" + feedPut.getString(R.string.Notice_hours) + feedPut.getString(R.string.Notice_to_delete), feedPut.feedLifetimeTextView.getText().toString());
		assertEquals("Hour", prefs().getString("LifetimeClass", ""));
		// The action bar title stays Title_Plus_Share through all of this.
		assertEquals(feedPut.getString(R.string.Title_Plus_Share), ((TextView) feedPut.findViewById(R.id.actionbarTextView)).getText().toString());
	}

	@Test
	public void storedSecondsOpentimeKeptByTheDial() {
		signedIn("Mei", "Lin");
		// an earlier post left a day's lifetime published after 30 seconds
		prefs().edit().putInt("LifetimeCount", 1).putString("LifetimeClass", "Day").putInt("OpentimeCount", 30).putString("OpentimeClass", "Second").commit();
		// The activity is built after the preferences are written, so it starts from the stored
		// 30-second opentime and one-day lifetime.
		FeedPutActivity feedPut = Robolectric.buildActivity(FeedPutActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedPutActivity.class)).setup().get();
		// Zero steps only opens and closes the dial, and OpentimeCount must come through that
		// untouched.
		lifetimeSteps(feedPut, 0);
		assertEquals(30, prefs().getInt("OpentimeCount", 0));
		// With an opentime set, the label shows the publish delay on a first line and the delete
		// lifetime on a second, joined by a newline.
		assertEquals("+30" + feedPut.getString(R.string.Notice_seconds) + feedPut.getString(R.string.Notice_to_publish) + "\n+1"
				+ feedPut.getString(R.string.Notice_day) + feedPut.getString(R.string.Notice_to_delete), feedPut.feedLifetimeTextView.getText().toString());
	}

	@Test
	public void placePickerStoresTheChosenPlace() {
		signedIn("Mei", "Lin");
		ActivityController<FeedPutActivity> controller = Robolectric.buildActivity(FeedPutActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedPutActivity.class)).setup();
		FeedPutActivity feedPut = controller.get();
		controller.pause();
		String place = pickFirstPlace(feedPut);
		// pickFirstPlace leaves LocationString, LocationX and LocationY in the preferences, and
		// the composer reads the name back on resume.
		assertEquals(place, prefs().getString("LocationString", ""));
		assertNotEquals("", prefs().getString("LocationX", ""));
		assertNotEquals("", prefs().getString("LocationY", ""));
		controller.resume();
		assertEquals(place, feedPut.feedPutLocationString);
		assertEquals(place, ((TextView) feedPut.findViewById(R.id.feedPutLocationButton)).getText().toString());

		// the place's name asked of the geocode again, in a comma-decimal locale
		Locale locale = Locale.getDefault();
		// The default locale is swapped only around this block and restored in finally, so a
		// failure here cannot leave later tests in a comma-decimal locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			feedPut.findViewById(R.id.feedPutLocationButton).performClick();
			LocationPutActivity locationPut = Robolectric.buildActivity(LocationPutActivity.class, shadowOf(feedPut).getNextStartedActivity()).setup().get();
			EditText name = (EditText) locationPut.findViewById(R.id.locationPutNameEditText);
			// The name is cleared first, so the wait below proves the get-name button filled it
			// again.
			name.setText("");
			locationPut.findViewById(R.id.locationPutGetNameImageButton).performClick();
			waitFor(() -> name.length() > 0);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void savedAudienceGroupIsOfferedAgain() {
		Store.User me = signedIn("Mei", "Lin");
		follow(me, "hiking");
		follow(me, "books");

		// two focuses chosen: kept as a group
		ParticipantPutActivity first = openShareList("1");
		ListView firstList = (ListView) first.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(firstList, "hiking") > -1 && rowNamed(firstList, "books") > -1);
		// Checking two focuses and confirming is what records them together as a group for later
		// posts.
		check(firstList, "hiking");
		check(firstList, "books");
		first.findViewById(R.id.actionbarButton).performClick();
		assertEquals(FeedPutActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// the next post: one of them chosen, the group is offered and takes the other one in
		for (String name : new String[] { "ParticipantFocusCount" }) {
			prefs().edit().remove(name).commit();
		}
		new java.io.File(RuntimeEnvironment.getApplication().getDir("data", 0), "ParticipantFocusItem").delete();
		new java.io.File(RuntimeEnvironment.getApplication().getDir("data", 0), "ParticipantLowercaseFocusItem").delete();
		ParticipantPutActivity second = openShareList("1");
		ListView secondList = (ListView) second.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(secondList, "hiking") > -1);
		// Zero confirms the cleared choice took effect before anything is checked.
		assertEquals(0, second.ParticipantFocusCount);
		check(secondList, "hiking");
		ListView catchListsListView = (ListView) second.findViewById(R.id.catchListsListView);
		// Checking one member of the group brings up catchListsListView with two rows; clicking
		// row 1 takes the whole group.
		waitFor(() -> catchListsListView.getVisibility() == View.VISIBLE);
		assertEquals(2, catchListsListView.getAdapter().getCount());
		click(catchListsListView, 1);
		// Taking the group adds its other focus, books, so the count is 2 and both keys carry the
		// focus prefix.
		assertEquals(2, second.ParticipantFocusCount);
		assertTrue(second.ParticipantFocusItem.containsKey("focushiking"));
		assertTrue(second.ParticipantFocusItem.containsKey("focusbooks"));
	}

	@Test
	public void emptyPostIsRefused() {
		signedIn("Mei", "Lin");
		FeedPutActivity feedPut = Robolectric.buildActivity(FeedPutActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedPutActivity.class)).setup().get();
		View put = feedPut.findViewById(R.id.actionbarButton);
		// With no text the post button starts disabled, and spaces alone keep it disabled.
		assertFalse(put.isEnabled());
		((EditText) feedPut.findViewById(R.id.feedPutMessageEditText)).setText("   ");
		assertFalse(put.isEnabled());
		// performClick calls the click listener even on a disabled view, so this reaches the
		// activity's own check, which shows Notice_Say_something and sends nothing.
		put.performClick();
		assertEquals(feedPut.getString(R.string.Notice_Say_something), dialogMessage());
		assertFalse(feedPut.isFinishing());
		assertTrue(StubServer.store().feeds.isEmpty());
		((EditText) feedPut.findViewById(R.id.feedPutMessageEditText)).setText("Hi");
		// Any non-blank text enables the button.
		assertTrue(put.isEnabled());
	}
}
