// Backend replacement (stubs/server), standing in for the app's backend: encrypted ("ocean") messages and their keys.
package com.talmera.stub;

import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.Ocean;
import com.talmera.stub.Store.Response;
import com.talmera.stub.Store.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ocean messages: a feed's or a response's text that only the holders of its key read. The Store keeps the
 * text plain and one {@link Ocean} key per message; the text goes out encrypted (message_text /
 * r_show_message_text, and as the row's ocean text message_ocean) with its message id (message_id /
 * r_show_message_id) and its pier (message_pier / r_show_message_pier: the message id encrypted with the
 * same key), in CryptLib's scheme (AES/CBC/PKCS5Padding, key SHA-256 of the key string, IV the vector
 * string's UTF-8 bytes cut or 0-padded to 16, Base64). The app gets its keys with GET /user/oarlist
 * (IndexActivity, ResponseActivity, a page after a response to an ocean feed) and keeps them as Oar rows;
 * OceanMessage finds the key whose pier gives the message id.
 */
public final class OceanApi implements StubServer.Area {

	public void register() {
		// GET user_id, code → [ {ocean_id, category, category_text, code_key, code_vector, lifetime, object "message",
		// object_id 0 (the app binds it through the pier), created, updated} ] of the keys the user holds
		StubServer.route("/user/oarlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<Object> reply = new ArrayList<Object>();
			for (Ocean ocean : s.oceans) {
				if (ocean.holders.contains(me.id)) {
					reply.add(Json.obj("ocean_id", ocean.id, "category", ocean.category, "category_text", "",
							"code_key", ocean.codeKey, "code_vector", ocean.codeVector, "lifetime", ocean.lifetime,
							"object", "message", "object_id", 0, "created", ocean.created, "updated", ocean.created));
				}
			}
			return Json.write(reply);
		});
	}

	/**
	 * Makes the feed ("feed") or response ("response") with this id an ocean message whose key the given users
	 * hold; its pier and message id (one counter for feeds and responses, as OceanMessage binds a key to it) are
	 * set. Returns the key, or null when there is no such feed or response.
	 */
	public static Ocean make(Store s, String category, int id, int... holderIds) {
		Feed feed = category.equals("feed") ? s.feeds.get(id) : null;
		Response response = category.equals("response") ? s.responses.get(id) : null;
		if (feed == null && response == null) {
			return null;
		}
		Ocean ocean = new Ocean();
		ocean.id = s.nextId("ocean");
		ocean.category = category;
		ocean.categoryId = id;
		ocean.codeKey = Long.toHexString(s.random.nextLong()) + Long.toHexString(s.random.nextLong());
		ocean.codeVector = Long.toHexString(s.random.nextLong());
		for (int holderId : holderIds) {
			ocean.holders.add(holderId);
		}
		ocean.created = Store.now();
		Feed of = feed != null ? feed : s.feeds.get(response.feedId);
		ocean.lifetime = of != null && of.lifetime > 0 ? of.lifetime : ocean.created + 365L * 86400;
		String messageId = String.valueOf(s.nextId("message"));
		String pier = encrypt(messageId, ocean);
		if (feed != null) {
			feed.pier = pier;
			feed.messageId = messageId;
		} else {
			response.pier = pier;
			response.messageId = messageId;
		}
		s.oceans.add(ocean);
		return ocean;
	}

	/** A response to an ocean feed is one too: its key goes to the holders of the feed's key and to its author. */
	static void answer(Store s, Feed feed, Response response) {
		for (Ocean ocean : new ArrayList<Ocean>(s.oceans)) {
			if (ocean.category.equals("feed") && ocean.categoryId == feed.id) {
				make(s, "response", response.id, ocean.holders.stream().mapToInt(Integer::intValue).toArray()).holders.add(response.userId);
			}
		}
	}

	/** The text as it is sent: encrypted with its key for an ocean message, else as it is. */
	static String seal(Store s, String category, int id, String text) {
		for (Ocean ocean : s.oceans) {
			if (ocean.category.equals(category) && ocean.categoryId == id) {
				return encrypt(text, ocean);
			}
		}
		return text;
	}

	/** CryptLib.encrypt on the plain JVM. */
	static String encrypt(String plainText, Ocean ocean) {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest(ocean.codeKey.getBytes(StandardCharsets.UTF_8));
			byte[] iv = Arrays.copyOf(ocean.codeVector.getBytes(StandardCharsets.UTF_8), 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
