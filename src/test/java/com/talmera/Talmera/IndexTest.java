/*
 * Drives IndexActivity under Robolectric against the in-process stub server. Each test seeds the
 * shared Store through TestUtil helpers or direct writes, opens the hub with open(), and polls
 * with waitFor until the asynchronous loads have filled the lists. It then checks row views and
 * the Store's state. Direct Store reads and writes are done inside synchronized(store()), the same
 * object the stub server answers from. The rule runs the server and emptyServer resets it before
 * every test, so no users, feeds or failing paths carry over between tests.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.befriend;
import static com.talmera.Talmera.TestUtil.beta;
import static com.talmera.Talmera.TestUtil.clickDialog;
import static com.talmera.Talmera.TestUtil.dialogMessage;
import static com.talmera.Talmera.TestUtil.feed;
import static com.talmera.Talmera.TestUtil.follow;
import static com.talmera.Talmera.TestUtil.following;
import static com.talmera.Talmera.TestUtil.invited;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.row;
import static com.talmera.Talmera.TestUtil.rowNamed;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hub's jobs: IndexActivity as sign-up starts it, its three lists and the actions on their rows, through stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		// Empties the Store before each test, so counts such as a single response or a single feed
		// read by iterator().next() hold.
		StubServer.reset();
	}

	@Test
	public void listsShowWhatTheServerHolds() {
		// Ann is the signed-in user of the device; Bob is only a user in the Store until befriend
		// links them.
		Store.User me = signedIn("Ann", "Lee");
		Store.User friend = newUser("Bob", "Wu");
		befriend(me, friend);
		// Bob's feed is shared with Ann as reader, so it can reach her feed list.
		Store.Feed feed = feed(friend, 3, "hello from Bob", me);
		Store.Notification notice = new Store.Notification();
		synchronized (store()) {
			// Ann follows jazz, joins the beta Band and holds the status hungry until 3600 past
			// Store.now(); each of these must show as a named row in the social list.
			follow(me, "jazz");
			beta("Band", me);
			Store.Status status = new Store.Status();
			status.id = store().nextId("status");
			status.text = "hungry";
			status.holders.put(me.id, Store.now() + 3600);
			store().statuses.put(status.id, status);
			// An unread friend-agree notice from Bob to Ann; loading the notification list is
			// expected to flip its read flag in the Store.
			notice.id = store().nextId("notification");
			notice.userId = me.id;
			notice.fromUserId = friend.id;
			notice.category = "friendagree";
			notice.categoryId = friend.id;
			store().notifications.add(notice);
		}

		IndexActivity hub = open();
		// All three loads must have landed: Bob's feed row, a first social row of kind 0 and a
		// first notification row of kind 1; waiting on one alone would race the others.
		waitFor(() -> hub.findFeedRow(String.valueOf(feed.id)) > -1 && hub.sociallists.get(0).kind == 0 && hub.notificationlists.get(0).kind == 1);
		View post = row(hub.feedListView, hub.findFeedRow(String.valueOf(feed.id)));
		// Expected names are built with TalmeraHelper.checkName from last and first name, not
		// written as literals, so they match however the app orders them.
		String bob = TalmeraHelper.checkName(hub, "Wu", "Bob");
		assertEquals(bob, ((TextView) post.findViewById(R.id.feedNameTextView)).getText().toString());
		assertTrue(((TextView) post.findViewById(R.id.feedMessageTextView)).getText().toString().contains("hello from Bob"));
		// The name doubles as the assertion message, so a failure says which of friend, focus,
		// beta or status is missing.
		for (String name : new String[] { bob, "jazz", "Band", "hungry" }) {
			assertTrue(name, rowNamed(hub.socialListView, name) > -1);
		}
		assertEquals(hub.getString(R.string.Title_Agree_your_friend_invite, bob),
				((TextView) row(hub.notificationListView, 0).findViewById(R.id.notificationTextView)).getText().toString());
		// Opening the hub must have marked the seeded notice read on the server side.
		synchronized (store()) {
			assertTrue(notice.read);
		}
	}

	@Test
	public void friendsPostContainingNoticeStillShows() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User friend = newUser("Bob", "Wu");
		befriend(me, friend);
		// A message beginning with "Notice:" must still reach the row's message text rather than
		// be dropped or replaced.
		Store.Feed feed = feed(friend, 3, "Notice: practice moved to 8", me);
		IndexActivity hub = open();
		waitFor(() -> hub.findFeedRow(String.valueOf(feed.id)) > -1);
		View post = row(hub.feedListView, hub.findFeedRow(String.valueOf(feed.id)));
		assertTrue(((TextView) post.findViewById(R.id.feedMessageTextView)).getText().toString().contains("practice moved to 8"));
	}

	@Test
	public void responseFromTheComposerReachesTheServerAndShows() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User friend = newUser("Bob", "Wu");
		befriend(me, friend);
		Store.Feed feed = feed(friend, 3, "lunch?", me);
		IndexActivity hub = open();
		String feedId = String.valueOf(feed.id);
		waitFor(() -> hub.findFeedRow(feedId) > -1);

		View post = row(hub.feedListView, hub.findFeedRow(feedId));
		((EditText) post.findViewById(R.id.responseControlMessageEditText)).setText("yes please");
		// typing scrolls the list to the composer; at the list's end that smooth scroll never settles under
		// Robolectric's frame clock (AbsListView waits for a new first row): stop it, as a touch would
		hub.feedListView.post(() -> hub.feedListView.smoothScrollBy(0, 0));
		// Sends the typed response; the wait needs the hub's in-flight flag cleared and the row's
		// response count at 1, so the server's reply has been applied.
		post.findViewById(R.id.responseControlPutImageButton).performClick();
		waitFor(() -> !hub.isOnFeedResponsePut && hub.feedlists.get(hub.findFeedRow(feedId)).feedresponsecount == 1);
		synchronized (store()) {
			// Only one response exists, so the first value of the map is the one just sent.
			Store.Response response = store().responses.values().iterator().next();
			assertEquals(feed.id, response.feedId);
			assertEquals(me.id, response.userId);
			assertEquals("yes please", response.text);
		}
		String shown = ((TextView) row(hub.feedListView, hub.findFeedRow(feedId)).findViewById(R.id.responseShowFirstTextView)).getText().toString();
		assertTrue(shown, shown.contains("yes please"));
		// After a successful send the hub's kept composer text is empty.
		assertEquals("", hub.responseControlMessageString);
	}

	@Test
	public void feedDeletedFromTheMoreMenu() {
		Store.User me = signedIn("Ann", "Lee");
		Store.Feed feed = feed(me, 0, "old news");
		IndexActivity hub = open();
		String feedId = String.valueOf(feed.id);
		waitFor(() -> hub.findFeedRow(feedId) > -1);

		// Opens the row's more menu; its delete button asks for confirmation in a dialog before
		// anything is sent.
		row(hub.feedListView, hub.findFeedRow(feedId)).findViewById(R.id.feedMoreImageButton).performClick();
		hub.findViewById(R.id.feedMoreControlDeleteButton).performClick();
		assertEquals(hub.getString(R.string.Notice_Are_you_sure_to_delete_it), dialogMessage());
		// Confirming sends the delete; the row leaves the list only once the server answers, hence
		// the wait.
		clickDialog();
		waitFor(() -> hub.findFeedRow(feedId) < 0);
		// The feed must be gone from the Store as well as from the list.
		synchronized (store()) {
			assertFalse(store().feeds.containsKey(feed.id));
		}
	}

	@Test
	public void suggestionsFollowed() {
		Store.User me = signedIn("Ann", "Lee");
		Store.User friend = newUser("Bob", "Wu");
		Store.User stranger = newUser("Cat", "Ho");
		// Cat is Bob's friend but not Ann's, and Bob follows jazz: these give the two suggestions
		// the hub offers.
		befriend(me, friend);
		befriend(friend, stranger);
		follow(friend, "jazz");
		IndexActivity hub = open();
		// the friend of a friend first, then the friend's focus
		waitFor(() -> suggestionRow(hub) > -1 && hub.maybeJsonArray.length() == 2);
		View maybe = row(hub.feedListView, suggestionRow(hub));
		assertEquals(TalmeraHelper.checkName(hub, "Ho", "Cat"), ((TextView) maybe.findViewById(R.id.feedNameTextView)).getText().toString());
		// Acting on the friend suggestion invites Cat; the wait needs one suggestion left and the
		// suggestion row now of kind 2, the jazz one.
		maybe.findViewById(R.id.feedResponsebutton).performClick();
		waitFor(() -> hub.maybeJsonArray.length() == 1 && suggestionRow(hub) > -1 && hub.feedlists.get(suggestionRow(hub)).kind == 2);
		assertTrue(invited(me, stranger));

		// The row view is fetched anew since the list changed under the old one.
		maybe = row(hub.feedListView, suggestionRow(hub));
		assertEquals("jazz", ((TextView) maybe.findViewById(R.id.feedNameTextView)).getText().toString());
		maybe.findViewById(R.id.feedResponsebutton).performClick();
		// Following jazz empties the suggestions, removes the suggestion row and adds jazz to the
		// social list.
		waitFor(() -> hub.maybeJsonArray.length() == 0 && suggestionRow(hub) < 0 && rowNamed(hub.socialListView, "jazz") > -1);
		assertTrue(following(me, "jazz"));
	}

	@Test
	public void errorRowRetriesOnceTheServerAnswers() {
		Store.User me = signedIn("Ann", "Lee");
		Store.Feed feed = feed(me, 0, "still here");
		synchronized (store()) {
			// Every /feed/list request fails while this path is listed, so the first load ends in
			// the error row.
			store().failingPaths.add("/feed/list");
		}
		IndexActivity hub = open();
		// Kind 7 is the first row that carries the connection-error notice and the retry button.
		waitFor(() -> hub.feedlists.get(0).kind == 7);
		View errorRow = row(hub.feedListView, 0);
		assertEquals(hub.getString(R.string.Notice_Has_a_connection_error), ((TextView) errorRow.findViewById(R.id.noNewTextView)).getText().toString());

		synchronized (store()) {
			// Cleared before the retry so the second request succeeds.
			store().failingPaths.clear();
		}
		errorRow.findViewById(R.id.connectionTryAgainButton).performClick();
		// Checked without waiting: the click must turn the first row to kind 8 at once, before any
		// reply arrives.
		assertEquals(8, hub.feedlists.get(0).kind);
		waitFor(() -> hub.findFeedRow(String.valueOf(feed.id)) > -1);
	}

	@Test
	public void linkOfAPostShowsItsPagesTitleAndImage() {
		signedIn("Ann", "Lee");
		// The link is posted through FeedPutActivity rather than seeded, so the app itself finds
		// it in the message.
		FeedPutActivity feedPut = Robolectric.buildActivity(FeedPutActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedPutActivity.class)).setup().get();
		((EditText) feedPut.findViewById(R.id.feedPutMessageEditText)).setText("Tonight https://link.example/jazz-night see you");
		feedPut.findViewById(R.id.actionbarButton).performClick();
		// The activity finishing marks the post as accepted.
		waitFor(() -> feedPut.isFinishing());
		String link = "https://link.example/jazz-night";
		String feedId;
		synchronized (store()) {
			// The only feed in the Store is the one just posted; its linkText holds the URL taken
			// from the message.
			Store.Feed feed = store().feeds.values().iterator().next();
			assertEquals(link, feed.linkText);
			feedId = String.valueOf(feed.id);
		}

		IndexActivity hub = open();
		waitFor(() -> hub.findFeedRow(feedId) > -1);
		// the row asks for the page, then loads its og:image and samples it
		row(hub.feedListView, hub.findFeedRow(feedId));
		waitFor(() -> hub.linkContentItem.get(link) != null && hub.linkContentItem.get(link).containsKey("title"));
		// A second bind after the title is in lets the row go on to the image step that the next
		// wait needs.
		row(hub.feedListView, hub.findFeedRow(feedId));
		waitFor(() -> hub.linkContentItem.get(link).containsKey("image_color"));
		assertEquals("https://link.example/jazz-night.png", hub.linkContentItem.get(link).get("image"));
		// A fresh bind shows the page's title on the link button and makes the image view visible.
		View post = row(hub.feedListView, hub.findFeedRow(feedId));
		assertEquals("jazz night", ((TextView) post.findViewById(R.id.feedLinkTitlebutton)).getText().toString());
		assertEquals(View.VISIBLE, post.findViewById(R.id.feedLinkImageView).getVisibility());
	}

	@Test
	public void notificationTextsNameTagsStatusesMaskAndPhone() throws Exception {
		Store.User me = signedIn("Ann", "Lee");
		Store.User friend = newUser("Bob", "Wu");
		Store.User cat = newUser("Cat", "Ho");
		Store.User dan = newUser("Dan", "Li");
		befriend(me, friend);
		// Ann's own feed, so Bob's response to it becomes a notification for her.
		Store.Feed mine = feed(me, 5, "who plays tonight?");
		synchronized (store()) {
			// Three tags are set; the expected text of the response notice names only jazz and
			// blues.
			mine.hashTagValue = "#jazz,#blues,#folk";
			mine.hashTagText = "#jazz,#blues,#folk";
			Store.Status status = new Store.Status();
			status.id = store().nextId("status");
			status.text = "hungry";
			status.holders.put(me.id, Store.now() + 3600);
			store().statuses.put(status.id, status);
		}
		// Bob's feed to a status Ann holds, naming Cat; his masked response to Ann's feed; Dan joins by his phone
		post(friend, "/feed/put", "message=" + URLEncoder.encode("Lunch @Cat Ho", "utf-8") + "&status_texts=hungry&hashtag_value=%40" + cat.id
				+ "&hashtag_text=" + URLEncoder.encode("@Cat Ho", "utf-8"));
		// mask=1 makes Bob's response anonymous: the push it sends must name "Anonymous", checked
		// next.
		post(friend, "/feed/responseput", "feed_id=" + mine.id + "&status=1&mask=1&message=me");
		synchronized (store()) {
			// The last push in the inbox is the one sent for the masked response.
			Store.Push push = store().pushInbox.get(store().pushInbox.size() - 1);
			assertEquals("Anonymous", push.objects.get(0));
			// Dan's join by phone is seeded directly as a contactinvitejoin notice carrying the
			// number in objects.
			Store.Notification notice = new Store.Notification();
			notice.id = store().nextId("notification");
			notice.userId = me.id;
			notice.fromUserId = dan.id;
			notice.category = "contactinvitejoin";
			notice.categoryId = dan.id;
			notice.objects.add("+886912000111");
			store().notifications.add(notice);
		}

		IndexActivity hub = open();
		// Three notifications, in reverse order of creation here: Dan's join is row 0, the masked
		// response row 1, Bob's feed to the status row 2.
		waitFor(() -> hub.notificationlists.size() == 3 && hub.notificationlists.get(0).kind == 1);
		String bob = TalmeraHelper.checkName(hub, "Wu", "Bob");
		assertEquals(hub.getString(R.string.Title_Friend_on_your_contacts__use__to_joined_talmera, TalmeraHelper.checkName(hub, "Li", "Dan"), "+886912000111"),
				notificationText(hub, 0));
		assertEquals(hub.getString(R.string.Title__anonymous_push_to_yours_feed, "Anonymous") + hub.getString(R.string.Notice_and_focus_on_and_, "jazz", "blues"),
				notificationText(hub, 1));
		// The category shows that Bob's feed to a status Ann holds reached her as a private
		// about-status notice.
		assertEquals("feedputprivateaboutstatus", hub.notificationlists.get(2).notificationcategory);
		// That text is stitched from several strings: sharer, the named user, the status and a
		// full stop.
		assertEquals(hub.getString(R.string.Notice_Share_private_message, bob) + hub.getString(R.string.Notice_and_referred_to_, TalmeraHelper.checkName(hub, "Ho", "Cat"))
				+ hub.getString(R.string.Notice___about_status_) + hub.getString(R.string.Notice__status_, "hungry") + hub.getString(R.string.Symbol_full_stop),
				notificationText(hub, 2));
	}

	// ---------------------------------------------------------------- helpers

	private static String notificationText(IndexActivity hub, int position) {
		// Text of the notification row at position, read from its bound view.
		return ((TextView) row(hub.notificationListView, position).findViewById(R.id.notificationTextView)).getText().toString();
	}

	/** user posts to the server as another device would (user_id, code added). */
	private static void post(Store.User user, String path, String parameters) throws Exception {
		// The request goes to CommonUtilities.SERVER_URL, the same address the app uses, so it
		// lands in this test's Store.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(CommonUtilities.SERVER_URL + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		// Every request carries user_id, the first of the user's tokens as code, and t=0.
		out.writeBytes(parameters + "&user_id=" + user.id + "&code=" + user.tokens.iterator().next() + "&t=0");
		out.close();
		// Reading the body to its end waits for the server to finish the request, so the Store
		// holds its effects when post returns.
		InputStream in = connection.getInputStream();
		while (in.read() != -1) {
		}
		in.close();
	}

	/** The hub as sign-up starts it. */
	private static IndexActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// setup() runs the activity through its start-up lifecycle, so the lists begin loading
		// before the test waits on them.
		return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
	}

	private static Store store() {
		// The same object serves as the lock for every direct Store edit in these tests.
		return StubServer.store();
	}

	/** The row of the maybe-friend / maybe-focus suggestion, or -1. */
	private static int suggestionRow(IndexActivity hub) {
		// Scans the feed list's entries and returns the first of kind 1 or 2.
		for (int i = 0; i < hub.feedlists.size(); i++) {
			if (hub.feedlists.get(i).kind == 1 || hub.feedlists.get(i).kind == 2) {
				return i;
			}
		}
		return -1;
	}
}
