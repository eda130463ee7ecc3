/*
 * Checks how ocean messages open: text encrypted with CryptLib comes back through OceanMessage
 * only when an Oar row with its key is stored on the device, otherwise the no-permission notice is
 * given. IndexActivity and ResponseActivity fill those Oar rows from the server's key list for the
 * signed-in user. Keys are seeded either as Oar rows saved directly or with OceanApi.make on the
 * stub Store, and rows' feedmessagetext is read for plain text or the notice. The last test runs
 * the whole flow for three users on one device, signing each in turn.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.befriend;
import static com.talmera.Talmera.TestUtil.beta;
import static com.talmera.Talmera.TestUtil.feed;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.row;
import static com.talmera.Talmera.TestUtil.rowNamed;
import static com.talmera.Talmera.TestUtil.signIn;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.talmera.Talmera.Model.Oar;
import com.talmera.stub.OceanApi;
import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ocean messages: OceanMessage decrypts with the Oar rows (ActiveAndroid replacement) that the hub and the
 * response page save from GET /user/oarlist, and gives the no-permission notice without a key.
 */
@RunWith(RobolectricTestRunner.class)
public class OceanMessageTest {

	/**
	 * Runs the stub server around each test method.
	 */
	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		// Empties the Store, so the single ocean and single feed read by index or iterator belong
		// to this test.
		StubServer.reset();
	}

	@Test
	public void decryptsWithAStoredKeyAndGivesTheNoticeWithout() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CryptLib crypt = new CryptLib();
		// Expiry in seconds, an hour ahead, so the key is still live throughout the test.
		long lifetime = System.currentTimeMillis() / 1000L + 3600;
		// an unbound key: its pier must give the message id
		new Oar("feed", "", "key-7", "vector-7", lifetime, "message", 0, 1, 0, 0).save();
		// Text and pier are both encrypted with key-7 and vector-7, the pair saved in the row
		// above.
		String cipherText = crypt.encrypt("meet at noon", "key-7", "vector-7");
		String pier = crypt.encrypt("7", "key-7", "vector-7");

		// This first call both decrypts and binds the stored key to message 7.
		assertEquals("meet at noon", new OceanMessage(context).GetOceanMessage(cipherText, pier, "7"));
		// the key is now bound to message 7 and found by it
		Oar bound = new Select().from(Oar.class).where("object = ? and object_id = ?", "message", 7).executeSingle();
		assertEquals("key-7", bound.code_key);
		// Decrypting again, now through the bound key, must give the same text.
		assertEquals("meet at noon", new OceanMessage(context).GetOceanMessage(cipherText, pier, "7"));

		// a message no stored key opens
		String otherText = crypt.encrypt("not for you", "key-8", "vector-8");
		// No Oar holds key-8, so the notice comes back in place of plain text.
		assertEquals(context.getString(R.string.Notice_Not_have_permission_to_read_this_message),
				new OceanMessage(context).GetOceanMessage(otherText, crypt.encrypt("8", "key-8", "vector-8"), "8"));
	}

	@Test
	public void hubSavesTheUsersKeysAndShowsTheEncryptedFeed() {
		Store.User ann = signedIn("Ann", "Lee");
		// Bob's private feed for Ann, with an ocean key on the server that Ann holds.
		Store.Feed feed = oceanFeed(newUser("Bob", "Wu"), "meet at noon", ann);
		// a key left on the device that the server no longer gives
		new Oar("feed", "", "old-key", "old-vector", System.currentTimeMillis() / 1000L + 3600, "message", 0, 999, 0, 0).save();

		IndexActivity hub = open();
		waitFor(() -> rowOf(hub, feed) != null);
		// The hub decrypted the row's text with the key it fetched and saved.
		assertEquals("meet at noon", rowOf(hub, feed).feedmessagetext);
		List<Oar> oars = new Select().from(Oar.class).execute();
		// Only the server's key remains: the stale row with ocean id 999 is gone and the saved one
		// is bound to the feed's id.
		assertEquals(1, oars.size());
		assertEquals(feed.id, oars.get(0).object_id);
		assertTrue(oars.get(0).ocean_id != 999);
	}

	@Test
	public void feedWithoutKeyShowsTheNotice() {
		Store.User cat = signedIn("Cat", "Ho");
		Store.User ann = newUser("Ann", "Lee");
		Store.Feed feed = oceanFeed(newUser("Bob", "Wu"), "meet at noon", ann, cat);
		// only Ann holds the key
		synchronized (StubServer.store()) {
			// Cat stays a reader of the feed but is removed from the only ocean's holders.
			StubServer.store().oceans.get(0).holders.remove(cat.id);
		}

		IndexActivity hub = open();
		waitFor(() -> rowOf(hub, feed) != null);
		// Without a key the row shows the notice, and no Oar row is saved.
		assertEquals(hub.getString(R.string.Notice_Not_have_permission_to_read_this_message), rowOf(hub, feed).feedmessagetext);
		assertEquals(0, new Select().from(Oar.class).execute().size());
	}

	/**
	 * The job: a secret post from FeedPutActivity and a response to it go out as ocean messages. The audience
	 * reads both on the hub and in ResponseActivity (feed 1 and response 1 have their own message ids); a
	 * member who joins the beta later reads the feed but holds no key.
	 */
	@Test
	public void secretPostAndItsResponseOpenWithTheAudiencesKeysOnly() {
		Store.User mei = signedIn("Mei", "Lin");
		Store.User amy = newUser("Amy", "Wu"), cid = newUser("Cid", "Ho");
		befriend(mei, amy);
		Store.Beta hikers = beta("Hikers", mei, amy);

		// The share list is opened through FeedPutTest's helper; Amy and the Hikers beta are
		// checked as the audience.
		ParticipantPutActivity shareList = FeedPutTest.openShareList("1");
		ListView socialListView = (ListView) shareList.findViewById(R.id.socialListView);
		String amyName = TalmeraHelper.checkName(shareList, "Wu", "Amy");
		waitFor(() -> rowNamed(socialListView, amyName) > -1 && rowNamed(socialListView, "Hikers") > -1);
		FeedPutTest.check(socialListView, amyName);
		FeedPutTest.check(socialListView, "Hikers");
		shareList.findViewById(R.id.actionbarButton).performClick();
		// The share list's next started intent carries the chosen audience into FeedPutActivity.
		FeedPutActivity feedPut = Robolectric.buildActivity(FeedPutActivity.class, shadowOf(shareList).getNextStartedActivity()).setup().get();
		// The audience must be loaded before the message is typed and sent.
		waitFor(() -> feedPut.jsonArrayList.size() > 0);
		((EditText) feedPut.findViewById(R.id.feedPutMessageEditText)).setText("Meet at the pier");
		feedPut.findViewById(R.id.actionbarButton).performClick();
		waitFor(() -> feedPut.isFinishing());
		Store.Feed feed = StubServer.store().feeds.values().iterator().next();
		// The saved feed has readPermission 2, the value the row's permission button must later
		// carry as its tag.
		assertEquals(2, feed.readPermission);

		// Amy: the secret row shows its ocean text until "Check message"; she responds from the row
		signIn(amy);
		IndexActivity hub = open();
		String feedId = String.valueOf(feed.id);
		waitFor(() -> hub.findFeedRow(feedId) > -1);
		assertEquals("Meet at the pier", rowOf(hub, feed).feedmessagetext);
		View post = row(hub.feedListView, hub.findFeedRow(feedId));
		assertEquals(2, post.findViewById(R.id.feedParticipantPermissionImageButton).getTag());
		String shown = ((TextView) post.findViewById(R.id.feedMessageTextView)).getText().toString();
		assertTrue(shown, shown.startsWith(rowOf(hub, feed).feedmessageocean) && !shown.contains("Meet at the pier"));
		// The handler is called directly with the row's button; the row is then bound again to
		// read the new text and the button's label.
		hub.messageOceanButton((Button) post.findViewById(R.id.messageOceanButton));
		post = row(hub.feedListView, hub.findFeedRow(feedId));
		assertEquals("Meet at the pier", ((TextView) post.findViewById(R.id.feedMessageTextView)).getText().toString());
		assertEquals(hub.getString(R.string.Button_Return_message), ((Button) post.findViewById(R.id.messageOceanButton)).getText().toString());
		((EditText) post.findViewById(R.id.responseControlMessageEditText)).setText("Count me in");
		// Stops the composer's smooth scroll, as in IndexTest, so the list settles under
		// Robolectric.
		hub.feedListView.post(() -> hub.feedListView.smoothScrollBy(0, 0));
		post.findViewById(R.id.responseControlPutImageButton).performClick();
		waitFor(() -> ((TextView) row(hub.feedListView, hub.findFeedRow(feedId)).findViewById(R.id.responseShowFirstTextView)).getText().toString().contains("Count me in"));
		// Only one response exists, so it is read from the map without a key.
		Store.Response response = StubServer.store().responses.values().iterator().next();
		assertEquals(feed.id, response.id);
		assertNotEquals("0", response.pier);

		// both in ResponseActivity, opened from the row
		row(hub.feedListView, hub.findFeedRow(feedId)).findViewById(R.id.feedResponsebutton).performClick();
		// The row's response button started ResponseActivity; the test builds it from that intent.
		ResponseActivity page = Robolectric.buildActivity(ResponseActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		// More than two rows with the first of kind 0: the feed comes first and the response last.
		waitFor(() -> page.feedlists.size() > 2 && page.feedlists.get(0).kind == 0);
		assertEquals("Meet at the pier", page.feedlists.get(0).feedmessagetext);
		assertEquals("Count me in", page.feedlists.get(page.feedlists.size() - 1).feedmessagetext);

		// Cid joins the beta afterwards: he reads the feed, but holds neither key (Amy's are gone from the device),
		// on the response page as a push opens it and on the hub
		synchronized (StubServer.store()) {
			// Cid is added to Hikers straight in the Store, after the keys were handed out.
			hikers.members.add(cid.id);
		}
		signIn(cid);
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ResponseActivity.class).putExtra("FeedId", feedId);
		// Opened with only FeedId and these flags, the same way a push opens it.
		ResponseActivity cidPage = Robolectric.buildActivity(ResponseActivity.class, push.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
		waitFor(() -> cidPage.feedlists.size() > 2 && cidPage.feedlists.get(0).kind == 0);
		String notice = cidPage.getString(R.string.Notice_Not_have_permission_to_read_this_message);
		// For Cid both the feed and its response show the notice.
		assertEquals(notice, cidPage.feedlists.get(0).feedmessagetext);
		assertEquals(notice, cidPage.feedlists.get(cidPage.feedlists.size() - 1).feedmessagetext);
		IndexActivity cidHub = open();
		waitFor(() -> cidHub.findFeedRow(feedId) > -1);
		assertEquals(notice, rowOf(cidHub, feed).feedmessagetext);
	}

	// ---------------------------------------------------------------- helpers

	private static IndexActivity open() {
		// Unlike IndexTest, no sign-up flags are set: a plain start of the hub.
		return Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup().get();
	}

	/** A private feed of user shared with the readers, made an ocean message whose key they hold. */
	private static Store.Feed oceanFeed(Store.User user, String text, Store.User... readers) {
		Store s = StubServer.store();
		// The feed and its ocean are both made under the Store's lock.
		synchronized (s) {
			Store.Feed feed = feed(user, 3, text, readers);
			// Holder ids follow the readers' order; OceanApi.make creates the ocean for this feed
			// held by them.
			int[] holderIds = new int[readers.length];
			for (int i = 0; i < readers.length; i++) {
				holderIds[i] = readers[i].id;
			}
			OceanApi.make(s, "feed", feed.id, holderIds);
			return feed;
		}
	}

	private static FeedList rowOf(IndexActivity hub, Store.Feed feed) {
		// Returns the entry of kind 4 whose feedid matches, or null until the hub's list holds it.
		for (FeedList row : hub.feedlists) {
			if (row.kind == 4 && row.feedid == feed.id) {
				return row;
			}
		}
		return null;
	}
}
