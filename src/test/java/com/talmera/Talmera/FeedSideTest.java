/*
 * Opens the screens reached from a feed on the hub and from the social list, each from the intent
 * its caller starts. It checks what they list and what their buttons change in the stub server's
 * Store. The fixture signs in me and creates ann as the author, and the feed helper backdates her
 * feeds by ten minutes. Lists are read through texts, which takes each row's shown name or title,
 * so assertions compare the visible order and wording. Store edits made here are done under the
 * Store's lock, and waitFor polls until asynchronous loads or server changes show up.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.befriend;
import static com.talmera.Talmera.TestUtil.beta;
import static com.talmera.Talmera.TestUtil.clickDialog;
import static com.talmera.Talmera.TestUtil.dialogMessage;
import static com.talmera.Talmera.TestUtil.following;
import static com.talmera.Talmera.TestUtil.friends;
import static com.talmera.Talmera.TestUtil.here;
import static com.talmera.Talmera.TestUtil.invite;
import static com.talmera.Talmera.TestUtil.invited;
import static com.talmera.Talmera.TestUtil.name;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.prefs;
import static com.talmera.Talmera.TestUtil.row;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screens beside a feed and the social list, opened as their callers open them, through stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class FeedSideTest {

	@Rule public StubServerRule server = new StubServerRule();

	private Store.User ann;
	private Store.User me;

	@Before
	public void annAndBob() {
		// reset runs before any user is made, so ann and me are the Store's only users until a
		// test adds more.
		StubServer.reset();
		ann = newUser("Ann", "Lee");
		// me is the signed-in user whose screens are opened; ann only authors the feeds.
		me = signedIn("Bob", "Wu");
	}

	/** A feed of Ann's, ten minutes old. */
	private Store.Feed feed(int permission, String text, Store.User... audience) {
		Store.Feed feed = TestUtil.feed(ann, permission, text, audience);
		// The Store is shared with the running server, so the backdating happens under its lock.
		// created and openTime are both set 600 seconds back, which is the ten minutes.
		synchronized (server.store()) {
			feed.created = Store.now() - 600;
			feed.openTime = feed.created;
		}
		return feed;
	}

	/** The rows' names (nameTextView) and titles (titleTextView) as the list shows them. */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		// The adapter is read on every pass and the loop stops at once while it is null, which
		// gives an empty list before the first load.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View view = row(list, i);
			// Rows differ in layout, so the ids are tried in turn: name, title, place name, then
			// the no-new notice. A row with none of them counts as an empty string.
			TextView text = (TextView) view.findViewById(R.id.nameTextView);
			if (text == null) {
				text = (TextView) view.findViewById(R.id.titleTextView);
			}
			if (text == null) {
				text = (TextView) view.findViewById(R.id.locationNameTextView);
			}
			if (text == null) {
				text = (TextView) view.findViewById(R.id.noNewTextView);
			}
			texts.add(text == null ? "" : text.getText().toString());
		}
		return texts;
	}

	/** The hub with its feed list loaded and the row of feed. */
	private IndexActivity hubWith(Store.Feed feed) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Polls until the feed's id appears among feedlists, so callers can look up its row
		// straight away.
		waitFor(() -> feedRow(index, feed) >= 0);
		return index;
	}

	private static int feedRow(IndexActivity index, Store.Feed feed) {
		// Matches on the feed id and returns its index in feedlists, used as the list position; -1
		// means it is not listed yet.
		for (int i = 0; i < index.feedlists.size(); i++) {
			if (index.feedlists.get(i).feedid == feed.id) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void readersOfAFeed() {
		Store.User carl = newUser("Carl", "Ho");
		Store.User dan = newUser("Dan", "Chen");
		Store.Feed feed = feed(3, "Lunch at noon", me, carl, dan);
		Store s = server.store();
		// The reads are stamped 150 and 60 seconds back, so dan's is newer and must be listed
		// first.
		synchronized (s) {
			feed.reads.put(carl.id, Store.now() - 150);
			feed.reads.put(dan.id, Store.now() - 60);
		}
		// dan has invited me, so dan's row offers Agree, while carl's, with no tie, offers Invite.
		invite(dan, me);

		// as the response screen's read row starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedReadActivity.class);
		// The extras mirror the response screen's call: the feed id travels as a string and the
		// two flags as empty strings.
		intent.putExtra("FeedId", String.valueOf(feed.id));
		intent.putExtra("ThisAnonymous", "");
		intent.putExtra("ThisBottle", "");
		FeedReadActivity read = Robolectric.buildActivity(FeedReadActivity.class, intent).setup().get();
		ListView list = (ListView) read.findViewById(R.id.socialListView);
		waitFor(() -> texts(list).contains(name(carl)));
		settle();

		// newest read first
		assertEquals(name(dan), texts(list).get(0));
		assertEquals(name(carl), texts(list).get(1));
		Button agree = (Button) row(list, 0).findViewById(R.id.fixButton);
		Button invite = (Button) row(list, 1).findViewById(R.id.fixButton);
		assertEquals(read.getString(R.string.Button_Agree), agree.getText().toString());
		assertEquals(read.getString(R.string.Button_Invite), invite.getText().toString());
		// carl's read, 150 seconds old, is shown as 3 minutes ago.
		assertEquals("3" + read.getString(R.string.Notice_minutes) + read.getString(R.string.Notice__ago),
				((TextView) row(list, 1).findViewById(R.id.feedLifetimeTextView)).getText().toString());

		// Invite sends a request, after which carl's button reads Back; Agree on dan makes the
		// friendship, after which dan's reads Friend.
		invite.performClick();
		waitFor(() -> invited(me, carl));
		agree.performClick();
		waitFor(() -> friends(me, dan));
		// The row is looked up again on every poll rather than reusing agree, so a rebuilt row is
		// read too.
		waitFor(() -> read.getString(R.string.Button_Friend).equals(((Button) row(list, 0).findViewById(R.id.fixButton)).getText().toString()));
		assertEquals(read.getString(R.string.Button_Back), ((Button) row(list, 1).findViewById(R.id.fixButton)).getText().toString());
	}

	@Test
	public void listingTheHubRecordsTheRead() {
		Store.Feed feed = feed(3, "Lunch at noon", me);
		// Loading the hub as me marks the feed read for me only; the author ann gets no read
		// entry.
		hubWith(feed);
		assertTrue(feed.reads.containsKey(me.id));
		assertFalse(feed.reads.containsKey(ann.id));
	}

	@Test
	public void participantsOfAFeedInTheirSections() {
		Store.User carl = newUser("Carl", "Ho");
		Store.Feed feed = feed(4, "Climb on Sunday", me, carl);
		Store s = server.store();
		synchronized (s) {
			// One beta, one focus, one status and one phone are added so every section of the list
			// has content.
			feed.audienceBetas.add(beta("Climbers", ann).id);
			feed.audienceFocuses.add("hiking");
			feed.audienceStatuses.add("outdoors");
			feed.audiencePhones.add("886912000111");
		}

		// the hub's read-permission button of another's feed opens its participants
		IndexActivity index = hubWith(feed);
		// The button sits in the feed's row of the hub's feed list, and the click only records the
		// start request read from the shadow next.
		row(index.feedListView, feedRow(index, feed)).findViewById(R.id.feedParticipantPermissionImageButton).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(FeedParticipantActivity.class.getName(), intent.getComponent().getClassName());
		// The feed id is passed as CategoryId, as a string.
		assertEquals(String.valueOf(feed.id), intent.getStringExtra("CategoryId"));
		FeedParticipantActivity participant = Robolectric.buildActivity(FeedParticipantActivity.class, intent).setup().get();
		assertEquals(participant.getString(R.string.Title_Participant), ((TextView) participant.findViewById(R.id.actionbarTextView)).getText().toString());
		ListView list = (ListView) participant.findViewById(R.id.socialListView);
		// More than five rows means the sections after the participants have loaded.
		waitFor(() -> texts(list).size() > 5);

		List<String> texts = texts(list);
		// Each section starts with a header row that names its title and count: row 0 for the two
		// participants, 3 for focus, 5 for beta, 7 for contacts, 9 for status. Row 8 holds the
		// phone entry and is not checked.
		assertEquals(participant.getString(R.string.Title_Participant) + " - 2", texts.get(0));
		// The two participants may come in either order, so only their presence in rows 1 and 2 is
		// checked.
		assertTrue(texts.subList(1, 3).contains(name(me)) && texts.subList(1, 3).contains(name(carl)));
		assertEquals(participant.getString(R.string.Title_Focus) + " - 1", texts.get(3));
		assertEquals("hiking", texts.get(4));
		assertEquals(participant.getString(R.string.Title_Beta) + " - 1", texts.get(5));
		assertEquals("Climbers", texts.get(6));
		assertEquals(participant.getString(R.string.Title_Friends_on_contacts) + " - 1", texts.get(7));
		assertEquals(participant.getString(R.string.Title_Status) + " - 1", texts.get(9));
		assertEquals("outdoors", texts.get(10));
		int carlRow = texts.indexOf(name(carl));
		// The signed-in user's own row shows Me on its button instead of an action.
		assertEquals(participant.getString(R.string.Button_Me), ((Button) row(list, texts.indexOf(name(me))).findViewById(R.id.fixButton)).getText().toString());

		// follow the focus, take the status, invite Carl: changed on the server
		row(list, 4).findViewById(R.id.controlImageButton).performClick();
		waitFor(() -> following(me, "hiking"));
		row(list, 10).findViewById(R.id.controlImageButton).performClick();
		waitFor(() -> s.statuses.size() == 1 && s.statuses.values().iterator().next().holders.containsKey(me.id));
		row(list, carlRow).findViewById(R.id.fixButton).performClick();
		waitFor(() -> invited(me, carl));
		assertEquals(participant.getString(R.string.Button_Back), ((Button) row(list, carlRow).findViewById(R.id.fixButton)).getText().toString());

		// a refused change is undone: the invite is gone on the server, so taking it back is refused
		synchronized (s) {
			s.friendInvites.clear();
		}
		// The click switches the button to Invite at once. When the server refuses, it flips back
		// to Back, so the two states are checked in that order.
		row(list, carlRow).findViewById(R.id.fixButton).performClick();
		assertEquals(participant.getString(R.string.Button_Invite), ((Button) row(list, carlRow).findViewById(R.id.fixButton)).getText().toString());
		waitFor(() -> participant.getString(R.string.Button_Back).equals(((Button) row(list, carlRow).findViewById(R.id.fixButton)).getText().toString()));
	}

	@Test
	public void searchWithNoMatchShowsNoRelatedObject() {
		Store.User carl = newUser("Carl", "Ho");
		Store.Feed feed = feed(3, "Climb on Sunday", me, carl);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedParticipantActivity.class);
		intent.putExtra("CategoryId", String.valueOf(feed.id));
		// Opened directly with the CategoryId and CategoryTitle extras, with no hub in between.
		intent.putExtra("CategoryTitle", "Participant");
		intent.putExtra("ThisAnonymous", "");
		intent.putExtra("ThisBottle", "");
		FeedParticipantActivity participant = Robolectric.buildActivity(FeedParticipantActivity.class, intent).setup().get();
		ListView list = (ListView) participant.findViewById(R.id.socialListView);
		waitFor(() -> texts(list).contains(name(carl)));

		EditText search = (EditText) participant.findViewById(R.id.searchEditText);
		search.setText("  zzz ");
		// Search runs on the IME search action and trims the query in the field; with no match, a
		// single row holds Notice_No_related_object.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("zzz", search.getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(participant.getString(R.string.Notice_No_related_object), texts(list).get(0));

		// car matches carl's name, giving two rows with carl at row 1.
		search.setText("car");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(name(carl), texts(list).get(1));
	}

	@Test
	public void twoFriendsDeletedFromTheSocialList() throws Exception {
		Store.User carl = newUser("Carl", "Ho");
		Store.User dan = newUser("Dan", "Chen");
		Store.User eve = newUser("Eve", "Lin");
		// Friendship in either direction counts: dan befriended me, yet dan is listed among my
		// friends.
		befriend(me, carl);
		befriend(dan, me);
		befriend(me, eve);
		// the composer's saved participants hold the three
		HashMap<String, String> saved = new HashMap<String, String>();
		saved.put("user" + carl.id, "Y");
		saved.put("user" + dan.id, "Y");
		saved.put("user" + eve.id, "Y");
		// The file is a serialized HashMap in the app's private data directory, keyed by "user"
		// plus the id, and ParticipantUserCount in the preferences matches its size.
		File file = new File(RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE), "ParticipantUserItem");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(saved);
		out.close();
		prefs().edit().putInt("ParticipantUserCount", 3).commit();

		// the hub's social list: the friends' title has Edit
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor(() -> friendTitle(index) >= 0);
		// The Edit action is the actionButton on the friends' title row that friendTitle finds.
		row(index.socialListView, friendTitle(index)).findViewById(R.id.actionButton).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(SocialEditActivity.class.getName(), intent.getComponent().getClassName());
		SocialEditActivity edit = Robolectric.buildActivity(SocialEditActivity.class, intent).setup().get();
		ListView list = (ListView) edit.findViewById(R.id.socialListView);
		waitFor(() -> texts(list).contains(name(eve)));
		// The edit list's header counts all three friends.
		assertEquals(edit.getString(R.string.Title_Friend) + " - 3", texts(list).get(0));

		// Carl by his name, Dan by the box
		row(list, texts(list).indexOf(name(carl))).findViewById(R.id.nameLinearLayout).performClick();
		row(list, texts(list).indexOf(name(dan))).findViewById(R.id.isCheckBox).performClick();
		waitFor(() -> true);
		Button delete = (Button) edit.findViewById(R.id.actionbarButton);
		// The delete button shows the number of selected rows, here 2.
		assertEquals(edit.getString(R.string.Button_Delete) + "(2)", delete.getText().toString());
		delete.performClick();
		assertEquals(edit.getString(R.string.Notice_Are_you_sure_to_delete_it), dialogMessage());
		// clickDialog confirms the deletion, and the completion notice then appears in a new
		// dialog.
		clickDialog();
		waitFor(() -> edit.getString(R.string.Notice_Editing_is_complete).equals(dialogMessage()));

		// Deleting ends both friendships on the server and keeps eve's.
		assertFalse(friends(me, carl));
		assertFalse(friends(me, dan));
		assertTrue(friends(me, eve));
		// and the saved participants keep only Eve
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		HashMap<?, ?> left = (HashMap<?, ?>) in.readObject();
		in.close();
		assertEquals(1, left.size());
		assertTrue(left.containsKey("user" + eve.id));
		// The saved participants file is rewritten to hold only eve, and the count drops from 3 to
		// 1, so the composer's saved audience no longer names the removed friends.
		assertEquals(1, prefs().getInt("ParticipantUserCount", 0));

		// Continue: the list again, without them
		clickDialogNegative();
		waitFor(() -> !texts(list).contains(name(carl)) && texts(list).contains(name(eve)));
		assertFalse(texts(list).contains(name(dan)));
	}

	private static void clickDialogNegative() {
		// Presses negativeButton in the most recently shown dialog.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
	}

	private static int friendTitle(IndexActivity index) {
		for (int i = 0; i < index.sociallists.size(); i++) {
			// A social row counts as the friends' title when its kind is 0 and its introduction is
			// friend; -1 means the list has not shown it yet.
			if (index.sociallists.get(i).kind == 0 && "friend".equals(index.sociallists.get(i).introduction)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void placeNearbyListAndTheMarksName() {
		Store.Feed feed = feed(3, "Up here", me);
		synchronized (server.store()) {
			feed.locationName = "Taipei 101";
			feed.locationX = "25.0340";
			feed.locationY = "121.5645";
		}
		// the device is at Taipei Main Station
		here(25.0478, 121.5170);

		// the hub's feed row: its location bar opens the map
		IndexActivity index = hubWith(feed);
		// Clicking the row's feedLinearLayout opens LocationActivity on the feed's place.
		row(index.feedListView, feedRow(index, feed)).findViewById(R.id.feedLinearLayout).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		ListView list = (ListView) location.findViewById(R.id.locationPutListView);
		// Waiting for a nearby entry means the place lookup has come back; the rows then read
		// title, feed place, nearby title, then the nearby places.
		waitFor(() -> texts(list).contains("New Taipei 27°"));
		List<String> texts = texts(list);
		assertEquals(location.getString(R.string.Title_Feed_location), texts.get(0));
		assertEquals("Taipei 101", texts.get(1));
		assertEquals(location.getString(R.string.Title_Location_of_message_nearby), texts.get(2));

		MapFragment fragment = (MapFragment) location.getFragmentManager().findFragmentById(R.id.locationPutMapFragment);
		GoogleMap map = fragment.getMap();
		// The camera starts on the feed's latitude, not the device's, checked to within 0.0001
		// degrees.
		assertEquals(25.0340, map.getCameraPosition().target.latitude, 0.0001);

		// a long press west of the feed moves the mark there, and the mark gets its name
		View mapView = fragment.getView();
		// The down event lands 150 pixels left of the map's centre, so the long click that follows
		// uses that point, and west means a smaller longitude.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f - 150, mapView.getHeight() / 2f, 0));
		mapView.performLongClick();
		assertTrue(map.getCameraPosition().target.longitude < 121.5645);
		EditText name = (EditText) location.findViewById(R.id.locationPutNameEditText);
		// The get-name button asks for the mark's name, which here is New Taipei City.
		location.findViewById(R.id.locationPutGetNameImageButton).performClick();
		waitFor(() -> name.getText().length() > 0);
		assertEquals("New Taipei City", name.getText().toString());

		// a nearby place chosen: its name, the mark there, the list around it
		waitFor(() -> texts(list).contains("New Taipei 27°"));
		int newTaipei = texts(list).indexOf("New Taipei 27°");
		// Clicking a nearby row copies its name without the temperature and moves the camera to
		// that place's coordinates.
		list.performItemClick(row(list, newTaipei), newTaipei, newTaipei);
		assertEquals("New Taipei", name.getText().toString());
		assertEquals(25.0120, map.getCameraPosition().target.latitude, 0.0001);
		assertEquals(121.4650, map.getCameraPosition().target.longitude, 0.0001);
		// the places named like it, the feed's place still first
		waitFor(() -> texts(list).size() == 5 && texts(list).get(4).equals("New Taipei City 27°"));
		assertEquals("New Taipei 27°", texts(list).get(3));
		assertEquals("Taipei 101", texts(list).get(1));
	}

	@Test
	public void placeOpenedBeforeTheFirstFix() {
		Store.Feed feed = feed(3, "Up here", me);
		synchronized (server.store()) {
			feed.locationName = "Taipei 101";
			feed.locationX = "25.0340";
			feed.locationY = "121.5645";
		}
		// location is on, but the device has no fix yet
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Enabling the provider without setting a last known location leaves the screen with no
		// fix when it opens.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		IndexActivity index = hubWith(feed);
		row(index.feedListView, feedRow(index, feed)).findViewById(R.id.feedLinearLayout).performClick();
		// The screen is built before any fix exists, so its list cannot yet hold nearby places.
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		ListView list = (ListView) location.findViewById(R.id.locationPutListView);

		// the first fix arrives: the place and the places around it show
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(25.0478);
		fix.setLongitude(121.5170);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix to the registered listeners; idling the main looper
		// then runs the work they posted, after which the nearby entries appear.
		shadowOf(locationManager).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		waitFor(() -> texts(list).contains("New Taipei 27°"));
		// The feed's place still leads at row 1, with the nearby title at row 2.
		assertEquals("Taipei 101", texts(list).get(1));
		assertEquals(location.getString(R.string.Title_Location_of_message_nearby), texts(list).get(2));
	}
}
