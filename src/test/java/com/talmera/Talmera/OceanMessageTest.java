package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.feed;
import static com.talmera.Talmera.TestUtil.newUser;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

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
 * Ocean messages: OceanMessage decrypts with the Oar rows (ActiveAndroid replacement) that the hub saves from
 * GET /user/oarlist, and gives the no-permission notice without a key.
 */
@RunWith(RobolectricTestRunner.class)
public class OceanMessageTest {

	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		StubServer.reset();
	}

	@Test
	public void decryptsWithAStoredKeyAndGivesTheNoticeWithout() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CryptLib crypt = new CryptLib();
		long lifetime = System.currentTimeMillis() / 1000L + 3600;
		// an unbound key: its pier must give the message id
		new Oar("feed", "", "key-7", "vector-7", lifetime, "message", 0, 1, 0, 0).save();
		String cipherText = crypt.encrypt("meet at noon", "key-7", "vector-7");
		String pier = crypt.encrypt("7", "key-7", "vector-7");

		assertEquals("meet at noon", new OceanMessage(context).GetOceanMessage(cipherText, pier, "7"));
		// the key is now bound to message 7 and found by it
		Oar bound = new Select().from(Oar.class).where("object = ? and object_id = ?", "message", 7).executeSingle();
		assertEquals("key-7", bound.code_key);
		assertEquals("meet at noon", new OceanMessage(context).GetOceanMessage(cipherText, pier, "7"));

		// a message no stored key opens
		String otherText = crypt.encrypt("not for you", "key-8", "vector-8");
		assertEquals(context.getString(R.string.Notice_Not_have_permission_to_read_this_message),
				new OceanMessage(context).GetOceanMessage(otherText, crypt.encrypt("8", "key-8", "vector-8"), "8"));
	}

	@Test
	public void hubSavesTheUsersKeysAndShowsTheEncryptedFeed() {
		Store.User ann = signedIn("Ann", "Lee");
		Store.Feed feed = oceanFeed(newUser("Bob", "Wu"), "meet at noon", ann);
		// a key left on the device that the server no longer gives
		new Oar("feed", "", "old-key", "old-vector", System.currentTimeMillis() / 1000L + 3600, "message", 0, 999, 0, 0).save();

		IndexActivity hub = open();
		waitFor(() -> rowOf(hub, feed) != null);
		assertEquals("meet at noon", rowOf(hub, feed).feedmessagetext);
		List<Oar> oars = new Select().from(Oar.class).execute();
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
			StubServer.store().oceans.get(0).holders.remove(cat.id);
		}

		IndexActivity hub = open();
		waitFor(() -> rowOf(hub, feed) != null);
		assertEquals(hub.getString(R.string.Notice_Not_have_permission_to_read_this_message), rowOf(hub, feed).feedmessagetext);
		assertEquals(0, new Select().from(Oar.class).execute().size());
	}

	// ---------------------------------------------------------------- helpers

	private static IndexActivity open() {
		return Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup().get();
	}

	/** A private feed of user shared with the readers, made an ocean message whose key they hold. */
	private static Store.Feed oceanFeed(Store.User user, String text, Store.User... readers) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Feed feed = feed(user, 3, text, readers);
			int[] holderIds = new int[readers.length];
			for (int i = 0; i < readers.length; i++) {
				holderIds[i] = readers[i].id;
			}
			OceanApi.make(s, "feed", feed.id, holderIds);
			return feed;
		}
	}

	private static FeedList rowOf(IndexActivity hub, Store.Feed feed) {
		for (FeedList row : hub.feedlists) {
			if (row.kind == 4 && row.feedid == feed.id) {
				return row;
			}
		}
		return null;
	}
}
