/*
 * Robolectric tests drive the ways of finding and inviting friends (phone contacts, the add-friend
 * hub, friend codes, friends of friends, radar scans, shared focuses and a focus's participants)
 * against a stub server reset before every test. Each test seeds the store, signs a user in,
 * drives activities and then checks invites, codes, friendships and app invites in the store while
 * holding the store's lock. Phone contacts come from ContactsProvider, registered under the
 * contacts authority and backed by an in-memory SQLite database. The application's getContactTask
 * must have read them before the address book or hub can list them. Several tests switch users
 * with signIn to see an invite from the other side and accept it.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.befriend;
import static com.talmera.Talmera.TestUtil.follow;
import static com.talmera.Talmera.TestUtil.here;
import static com.talmera.Talmera.TestUtil.invite;
import static com.talmera.Talmera.TestUtil.invited;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.row;
import static com.talmera.Talmera.TestUtil.rowNamed;
import static com.talmera.Talmera.TestUtil.search;
import static com.talmera.Talmera.TestUtil.settle;
import static com.talmera.Talmera.TestUtil.signIn;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

/** The friend jobs: the Plus Friend hub and its five ways, the participants of a focus, through stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		// Every test starts from the reset store, since rows are looked up by name and invites are
		// counted.
		StubServer.reset();
	}

	@Test
	public void contactsFindAUserAndInviteAPhone() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		// an invite Ann sent Bob before
		invite(me, bob);
		// The provider must be registered before contact inserts them through the content
		// resolver.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// Bob's contact number is built from his own country code and number, so the scan can
		// match it to his account; Dan's number belongs to no user.
		contact("Bob Wu", "+" + bob.phoneCountryCode + " " + bob.phoneNumber);
		contact("Dan Ho", "+886 987-654-321");

		// the scan Talmera runs at start when a user is signed in
		Talmera app = (Talmera) RuntimeEnvironment.getApplication();
		// getContactTask is an inner class of the application and needs an application instance to
		// be created.
		app.new getContactTask().execute();
		// Both contacts, Bob and Dan, were read.
		waitFor(() -> app.getContactLists().size() == 2);

		// a search before the scan (it starts on resume) finds nothing yet, then the scan's rows
		ActivityController<AddAddressBookActivity> controller = Robolectric.buildActivity(AddAddressBookActivity.class).create();
		AddAddressBookActivity book = controller.get();
		ListView list = (ListView) book.findViewById(R.id.socialListView);
		search(book, "Bob");
		assertEquals(book.getString(R.string.Notice_No_related_object),
				((TextView) row(list, 0).findViewById(R.id.titleTextView)).getText().toString());
		// Completes the lifecycle; resume starts loading the rows for the current search.
		controller.start().postCreate(null).resume().visible();
		waitFor(() -> rowNamed(list, "Bob Wu") >= 0);
		search(book, "");
		waitFor(() -> rowNamed(list, "Bob Wu") >= 0 && rowNamed(list, "Dan Ho") >= 0);
		// the earlier invite can be revoked, and sent again
		assertEquals(book.getString(R.string.Button_Revoke), fixButton(list, "Bob Wu").getText().toString());
		fixButton(list, "Bob Wu").performClick();
		// Revoking removes the invite from the store and flips the button to Invite; clicking
		// again restores both.
		waitFor(() -> !invited(me, bob) && fixButton(list, "Bob Wu").getText().toString().equals(book.getString(R.string.Button_Invite)));
		fixButton(list, "Bob Wu").performClick();
		Store s = StubServer.store();
		waitFor(() -> invited(me, bob));
		waitFor(() -> fixButton(list, "Bob Wu").getText().toString().equals(book.getString(R.string.Button_Revoke)));

		// Dan has no account, so his fix button sends an app invite to the phone number instead.
		row(list, rowNamed(list, "Dan Ho")).findViewById(R.id.fixButton).performClick();
		waitFor(() -> {
			synchronized (s) {
				return s.appInvites.size() == 1;
			}
		});
		synchronized (s) {
			// The stored phone keeps digits only: "+886 987-654-321" becomes "886987654321".
			assertEquals("886987654321", s.appInvites.get(0).phone);
			assertEquals("Dan Ho", s.appInvites.get(0).name);
			assertEquals(me.id, s.appInvites.get(0).userId);
		}

		// a search that matches nothing shows the notice row
		search(book, "zzz");
		// Nothing matches "zzz", which leaves the single notice row.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(book.getString(R.string.Notice_No_related_object),
				((TextView) row(list, 0).findViewById(R.id.titleTextView)).getText().toString());
	}

	@Test
	public void hubSuggestsContactsUsersAndFindsPeopleByName() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.User cat = newUser("Cat", "Ho");
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		contact("Bob Wu", "+" + bob.phoneCountryCode + " " + bob.phoneNumber);
		Talmera app = (Talmera) RuntimeEnvironment.getApplication();
		app.new getContactTask().execute();
		// One contact, Bob, was read.
		waitFor(() -> app.getContactLists().size() == 1);
		// The address book lists Bob before the hub is opened and asked for suggestions.
		AddAddressBookActivity book = Robolectric.buildActivity(AddAddressBookActivity.class).setup().get();
		ListView bookList = (ListView) book.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(bookList, "Bob Wu") >= 0);

		// the hub suggests the contact's user; Cat, a stranger, only by name
		SocialAddFriendActivity hub = Robolectric.buildActivity(SocialAddFriendActivity.class).setup().get();
		ListView list = (ListView) hub.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "Bob Wu") >= 0);
		// The suggestion names the contact's number as country code and number joined without a
		// plus sign.
		assertEquals(hub.getString(R.string.Notice_Friend_from_contact_, bob.phoneCountryCode + bob.phoneNumber),
				((TextView) row(list, rowNamed(list, "Bob Wu")).findViewById(R.id.introduceTextView)).getText().toString());
		// Cat is in no contact list, so the hub does not suggest her.
		assertEquals(-1, rowNamed(list, "Cat Ho"));
		settle();
		search(hub, "cat ho");
		// A name search lists Cat, and Bob's suggestion drops out of the filtered list.
		waitFor(() -> rowNamed(list, "Cat Ho") >= 0 && rowNamed(list, "Bob Wu") < 0);
		View row = row(list, rowNamed(list, "Cat Ho"));
		// A user found only by name has no introduction line.
		assertEquals("", ((TextView) row.findViewById(R.id.introduceTextView)).getText().toString());
		row.findViewById(R.id.inviteButton).performClick();
		waitFor(() -> invited(me, cat));
	}

	@Test
	public void friendAddedByCode() {
		Store.User ann = signedIn("Ann", "Lee");
		// An empty code extra; the screen asks the server for one when Get is pressed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendAskCodeActivity.class).putExtra("ThisAskCodeString", "");
		AddFriendAskCodeActivity askCode = Robolectric.buildActivity(AddFriendAskCodeActivity.class, intent).setup().get();
		View get = askCode.findViewById(R.id.addFriendAskCodeGetButton);
		waitFor(() -> get.getVisibility() == View.VISIBLE);
		get.performClick();
		Store s = StubServer.store();
		waitFor(() -> {
			synchronized (s) {
				// Codes are stored per user id once the request is answered.
				return s.friendCodes.get(ann.id) != null;
			}
		});
		String code;
		synchronized (s) {
			code = s.friendCodes.get(ann.id).code;
		}
		TextView codeText = (TextView) askCode.findViewById(R.id.addFriendAskCodeTextView);
		waitFor(() -> codeText.getText().toString().equals(code));

		// the hub keeps the code it receives for the Code page
		SocialAddFriendActivity annHub = Robolectric.buildActivity(SocialAddFriendActivity.class).setup().get();
		Button codeButton = (Button) annHub.findViewById(R.id.SocialAddFriendFromCodeButton);
		// The hub shows the code it received on its Code button.
		waitFor(() -> codeButton.getText().toString().contains(code));
		codeButton.performClick();
		// The Code page is opened with that code as its extra.
		assertEquals(code, shadowOf(annHub).getNextStartedActivity().getStringExtra("ThisAskCodeString"));

		// Bob types Ann's code into the hub's search and invites her
		Store.User bob = signIn(newUser("Bob", "Wu"));
		SocialAddFriendActivity hub = Robolectric.buildActivity(SocialAddFriendActivity.class).setup().get();
		settle();
		search(hub, code);
		ListView list = (ListView) hub.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "Ann Lee") >= 0);
		View row = row(list, rowNamed(list, "Ann Lee"));
		// A user found by code is introduced with that code.
		assertEquals(hub.getString(R.string.Notice_Friend_from_code, code), ((TextView) row.findViewById(R.id.introduceTextView)).getText().toString());
		row.findViewById(R.id.inviteButton).performClick();
		waitFor(() -> invited(bob, ann));

		// Ann accepts in her hub
		signIn(ann);
		SocialAddFriendActivity annHub2 = Robolectric.buildActivity(SocialAddFriendActivity.class).setup().get();
		ListView annList = (ListView) annHub2.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(annList, "Bob Wu") >= 0);
		// On the receiving side, the normal button accepts the invite.
		row(annList, rowNamed(annList, "Bob Wu")).findViewById(R.id.normalButton).performClick();
		waitFor(() -> accepted(ann, bob));
	}

	@Test
	public void codeScreenPausedAndResumedStillShowsTheCode() {
		Store.User ann = signedIn("Ann", "Lee");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendAskCodeActivity.class).putExtra("ThisAskCodeString", "");
		ActivityController<AddFriendAskCodeActivity> controller = Robolectric.buildActivity(AddFriendAskCodeActivity.class, intent).setup();
		View get = controller.get().findViewById(R.id.addFriendAskCodeGetButton);
		// The Get button is enabled once the screen is ready.
		waitFor(() -> get.isEnabled());
		settle();
		// a dialog over the screen, say: paused and resumed without being stopped
		controller.pause().resume();
		settle();
		get.performClick();
		TextView codeText = (TextView) controller.get().findViewById(R.id.addFriendAskCodeTextView);
		Store s = StubServer.store();
		waitFor(() -> {
			synchronized (s) {
				// The code shown must equal the code stored for Ann, read under the store's lock.
				return s.friendCodes.get(ann.id) != null && codeText.getText().toString().equals(s.friendCodes.get(ann.id).code);
			}
		});
		assertEquals(View.VISIBLE, codeText.getVisibility());
	}

	@Test
	public void friendOfAFriendInvitedAndAccepting() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User friend = newUser("Cat", "Ho");
		Store.User other = newUser("Bob", "Wu");
		befriend(me, friend);
		// Cat is Ann's only friend, and Bob is a friend of Cat's but not of Ann's.
		befriend(friend, other);

		AddFriendFriendActivity page = Robolectric.buildActivity(AddFriendFriendActivity.class).setup().get();
		ViewGroup strip = (ViewGroup) page.findViewById(R.id.addFriendFriendHorizontalScrollViewContentRelativeLayout);
		// One head photo in the strip, for Ann's one friend.
		waitFor(() -> strip.getChildCount() == 1);
		// Tapping a friend's photo lists that friend's friends.
		strip.getChildAt(0).findViewById(R.id.headphotoCircularImageView).performClick();
		ListView list = (ListView) page.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "Bob Wu") >= 0);
		row(list, rowNamed(list, "Bob Wu")).findViewById(R.id.inviteButton).performClick();
		waitFor(() -> invited(me, other));

		// Bob sees Ann through the same friend, as an invite to agree to
		signIn(other);
		AddFriendFriendActivity bobPage = Robolectric.buildActivity(AddFriendFriendActivity.class).setup().get();
		ViewGroup bobStrip = (ViewGroup) bobPage.findViewById(R.id.addFriendFriendHorizontalScrollViewContentRelativeLayout);
		waitFor(() -> bobStrip.getChildCount() == 1);
		bobStrip.getChildAt(0).findViewById(R.id.headphotoCircularImageView).performClick();
		ListView bobList = (ListView) bobPage.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(bobList, "Ann Lee") >= 0);
		// Bob reaches Ann through Cat as well, and accepting makes them friends with no invite
		// left.
		row(bobList, rowNamed(bobList, "Ann Lee")).findViewById(R.id.normalButton).performClick();
		waitFor(() -> accepted(me, other));
	}

	@Test
	public void twoUsersScanningNearEachOtherFindEachOther() {
		Store.User ann = signedIn("Ann", "Lee");
		// The two positions differ by 0.0005 degrees in each coordinate, about 55 m by 50 m at
		// this latitude.
		here(25.0335, 121.5645);
		AddFriendRadarActivity annRadar = scan("Xinyi");
		Store s = StubServer.store();
		waitFor(() -> {
			synchronized (s) {
				// Ann's scan is stored as one radar location.
				return s.radarLocations.size() == 1;
			}
		});

		Store.User bob = signIn(newUser("Bob", "Wu"));
		here(25.034, 121.565);
		// Bob scans nearby and should see Ann among the results.
		AddFriendRadarActivity bobRadar = scan("Taipei 101");
		ListView bobList = (ListView) bobRadar.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(bobList, "Ann Lee") >= 0);
		row(bobList, rowNamed(bobList, "Ann Lee")).findViewById(R.id.inviteButton).performClick();
		waitFor(() -> invited(bob, ann));

		// Ann's earlier scan now shows Bob, who invited her
		signIn(ann);
		AddFriendRadarActivity annAgain = Robolectric.buildActivity(AddFriendRadarActivity.class).setup().get();
		ListView annList = (ListView) annAgain.findViewById(R.id.socialListView);
		// Back returns to the earlier scan's results; the condition presses it again whenever it
		// is enabled and Bob is not yet listed.
		annAgain.findViewById(R.id.addFriendRadarBackImageButton).performClick();
		waitFor(() -> {
			View back = annAgain.findViewById(R.id.addFriendRadarBackImageButton);
			if (back.isEnabled() && rowNamed(annList, "Bob Wu") < 0) {
				back.performClick();
			}
			return rowNamed(annList, "Bob Wu") >= 0;
		});
		// Accepting from the scan results completes the friendship.
		row(annList, rowNamed(annList, "Bob Wu")).findViewById(R.id.normalButton).performClick();
		waitFor(() -> accepted(ann, bob));
	}

	@Test
	public void radarWithoutALocationFixShowsTheNewScanPage() {
		signedIn("Ann", "Lee");
		// no last known location: getLocation answers null
		AddFriendRadarActivity radar = Robolectric.buildActivity(AddFriendRadarActivity.class).setup().get();
		View scan = radar.findViewById(R.id.addFriendRadarScanButton);
		// the list reply reloads the new-scan page, which enables the scan button
		waitFor(() -> scan.isEnabled());
		settle();
		assertEquals(View.VISIBLE, radar.findViewById(R.id.addFriendRadarNewRelativeLayout).getVisibility());
		assertTrue(scan.isEnabled());
	}

	@Test
	public void usersSharingAFocus() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User other = newUser("Bob", "Wu");
		Store.User far = newUser("Dan", "Ho");
		follow(me, "jazz");
		follow(other, "jazz");
		follow(far, "tea");

		AddFriendTagActivity page = Robolectric.buildActivity(AddFriendTagActivity.class).setup().get();
		ViewGroup strip = (ViewGroup) page.findViewById(R.id.addFriendTagHorizontalScrollViewContentRelativeLayout);
		// One tag in the strip: Ann follows only jazz.
		waitFor(() -> strip.getChildCount() == 1);
		// Tapping the tag lists users who follow it; Dan follows only tea and is left out.
		strip.getChildAt(0).findViewById(R.id.tagTextView).performClick();
		ListView list = (ListView) page.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "Bob Wu") >= 0);
		assertEquals(-1, rowNamed(list, "Dan Ho"));
		row(list, rowNamed(list, "Bob Wu")).findViewById(R.id.inviteButton).performClick();
		waitFor(() -> invited(me, other));
		// the row moves to my invites, with the retake button
		waitFor(() -> row(list, rowNamed(list, "Bob Wu")).findViewById(R.id.redButton).getVisibility() == View.VISIBLE);
	}

	@Test
	public void participantsOfAFocus() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User other = newUser("Bob", "Wu");
		Store.User friend = newUser("Cat", "Ho");
		befriend(me, friend);
		follow(me, "jazz");
		follow(other, "jazz");
		follow(friend, "jazz");

		ParticipantUserActivity page = participants("jazz");
		ListView list = (ListView) page.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "Bob Wu") >= 0 && rowNamed(list, "Cat Ho") >= 0 && rowNamed(list, "Ann Lee") >= 0);
		// The signed-in user's own row reads Me, and a friend's row reads Friend.
		assertEquals(page.getString(R.string.Button_Me), fixButton(list, "Ann Lee").getText().toString());
		assertEquals(page.getString(R.string.Button_Friend), fixButton(list, "Cat Ho").getText().toString());
		settle();

		search(page, "bob");
		// Only Bob matches "bob".
		waitFor(() -> list.getAdapter().getCount() == 1);
		fixButton(list, "Bob Wu").performClick();
		waitFor(() -> invited(me, other));
		// After inviting, Bob's button reads Back.
		waitFor(() -> fixButton(list, "Bob Wu").getText().toString().equals(page.getString(R.string.Button_Back)));

		int position = rowNamed(list, "Bob Wu");
		list.performItemClick(row(list, position), position, position);
		Intent user = shadowOf(page).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(String.valueOf(other.id), user.getStringExtra("UserId"));
	}

	@Test
	public void refusedInviteRestoresTheRow() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User other = newUser("Bob", "Wu");
		follow(me, "jazz");
		follow(other, "jazz");

		ParticipantUserActivity page = participants("jazz");
		ListView list = (ListView) page.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "Bob Wu") >= 0);
		settle();
		// meanwhile the two became friends elsewhere: the server refuses the invite
		befriend(me, other);
		Button invite = fixButton(list, "Bob Wu");
		assertEquals(page.getString(R.string.Button_Invite), invite.getText().toString());
		invite.performClick();
		// After the refusal the button is enabled again and reads Invite once more.
		waitFor(() -> page.participantUserListAdapter.getCount() > 0 && fixButton(list, "Bob Wu").isEnabled()
				&& fixButton(list, "Bob Wu").getText().toString().equals(page.getString(R.string.Button_Invite)));
		Store s = StubServer.store();
		synchronized (s) {
			// The refused invite leaves nothing stored.
			assertEquals(0, s.friendInvites.size());
		}
	}

	@Test
	public void refusedInviteAnsweredAfterASearchRestoresItsOwnRow() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User bob = newUser("Bob", "Wu");
		Store.User cat = newUser("Cat", "Ho");
		follow(me, "jazz");
		follow(bob, "jazz");
		follow(cat, "jazz");

		ParticipantUserActivity page = participants("jazz");
		ListView list = (ListView) page.findViewById(R.id.socialListView);
		waitFor(() -> rowNamed(list, "Bob Wu") >= 0 && rowNamed(list, "Cat Ho") >= 0);
		settle();
		// Befriending before the click makes the server refuse the invite.
		befriend(me, bob);
		fixButton(list, "Bob Wu").performClick();
		// a search that leaves only Cat on screen, before the refusal arrives
		search(page, "cat");
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits until the AsyncTask pool has no running or queued work, so the refusal has come
		// back.
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// Runs the main-looper work queued by the finished tasks, where the reply is applied.
		ShadowLooper.idleMainLooper();

		search(page, "");
		// Clearing the search shows Bob's row restored to Invite, and Cat's row is unchanged by
		// the refusal meant for Bob.
		assertEquals(page.getString(R.string.Button_Invite), fixButton(list, "Bob Wu").getText().toString());
		assertEquals(page.getString(R.string.Button_Invite), fixButton(list, "Cat Ho").getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	private static Button fixButton(ListView list, String name) {
		// The row is found by its displayed name, and its fix button is returned.
		return (Button) row(list, rowNamed(list, name)).findViewById(R.id.fixButton);
	}

	private static ParticipantUserActivity participants(String focus) {
		// as FocusFeedListAdapter opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipantUserActivity.class)
				.putExtra("CategoryId", focus).putExtra("Category", "focus");
		// Participants are opened with the focus name as CategoryId and "focus" as Category.
		return Robolectric.buildActivity(ParticipantUserActivity.class, intent).setup().get();
	}

	private static AddFriendRadarActivity scan(String place) {
		AddFriendRadarActivity radar = Robolectric.buildActivity(AddFriendRadarActivity.class).setup().get();
		View scan = radar.findViewById(R.id.addFriendRadarScanButton);
		waitFor(() -> scan.isEnabled());
		String expire = ((TextView) radar.findViewById(R.id.addFriendRadarExpireTextView)).getText().toString();
		// The expiry text must mention 3 days; the full text is the failure message.
		assertTrue(expire, expire.contains("3" + radar.getString(R.string.Notice_days)));
		((EditText) radar.findViewById(R.id.addFriendRadarLocationEditText)).setText(place);
		// Scans with the typed place name.
		scan.performClick();
		return radar;
	}

	/** A phone contact with one number, as the contacts provider holds it. */
	private static void contact(String name, String number) {
		// Writes a contact row first, then a data row linked to it by the id taken from the
		// returned URI.
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		// parseId reads the id that ContactsProvider.insert appended to the URI.
		long id = ContentUris.parseId(cr.insert(ContactsContract.Contacts.CONTENT_URI, values));
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.Data.CONTACT_ID, id);
		phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		cr.insert(ContactsContract.Data.CONTENT_URI, phone);
	}

	/** The invite was answered: friends, and no invite left either way. */
	private static boolean accepted(Store.User a, Store.User b) {
		Store s = StubServer.store();
		synchronized (s) {
			// Holds the store's lock for all three checks, so they see the same state.
			return s.areFriends(a.id, b.id) && s.invite(a.id, b.id) == null && s.invite(b.id, a.id) == null;
		}
	}

	/**
	 * Stand-in for the phone's contacts provider (Robolectric ships none): contacts and their data rows in
	 * SQLite, answering the three URIs the app reads (contacts, data, data/phones) with Android's column names.
	 */
	public static class ContactsProvider extends ContentProvider {
		/**
		 * Android's contacts provider API is served from two in-memory tables: contacts, and data
		 * rows linked to them by contact_id.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database that lives as long as this provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, photo_id INTEGER)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			String table;
			// The contacts path gets a computed has_phone_number column: 1 when at least one phone
			// data row points at the contact, else 0; a contact with one phone row gives 1.
			if (uri.getPath().equals("/contacts")) {
				table = "(SELECT _id, display_name, photo_id, (SELECT COUNT(*) FROM data WHERE data.contact_id = contacts._id AND mimetype = '"
						+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') > 0 AS has_phone_number FROM contacts)";
			} else if (uri.getPath().equals("/data/phones")) {
				// The phones path exposes only data rows of the phone MIME type.
				table = "(SELECT * FROM data WHERE mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')";
			} else {
				table = "data";
			}
			// The chosen subquery stands in the FROM position, so the caller's projection,
			// selection and sort apply to it unchanged.
			return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts into contacts for the contacts path and into data otherwise, and returns the
			// URI with the new row id appended, which contact() parses.
			return ContentUris.withAppendedId(uri, db.insert(uri.getPath().equals("/contacts") ? "contacts" : "data", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
