// Backend replacement (stubs/server), standing in for the app's backend: one feed with its responses.
package com.talmera.stub;

import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.Response;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One feed with its readers and responses (ResponseActivity): /feed/responselist, /feed/responsedelete on
 * CommonUtilities.SERVER_URL. Posting a response and deleting the feed are FeedApi's /feed/responseput and
 * /feed/delete. Replies carry exactly the fields ResponseActivity parses.
 */
final class ResponseApi implements StubServer.Area {

	/** Readers the read row shows at most. */
	static final int READ_SHOW_SIZE = 50;

	public void register() {
		// GET user_id, code, feed_id: the reader's read is kept (once per user)
		// [ {object_type "1", the feed as /feed/list has it},
		//   {object_type "2", read_count, read_show_array: [{user_id, name_first, name_last, headphoto_src}]},
		//   {object_type "3", response_id, user_id, user_control, anonymous_id, anonymous_name, name_last, name_first,
		//    headphoto_src, introduction, status, message_text, message_pier, message_id, message_ocean, photo_src, location_name,
		//    location_x, location_y, location_description, location_temp, location_is_night, link_text,
		//    hashtag_value, hashtag_text, created}, … oldest first ]
		StubServer.route("/feed/responselist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Feed feed = s.feeds.get(r.intParam("feed_id", 0));
			if (feed == null) {
				return "Notice_Feed_is_deleted";
			}
			if (!FeedApi.canRead(s, feed, me.id)) {
				return "Notice_Not_have_permission_to_read_this_message";
			}
			if (feed.userId != me.id && !feed.reads.containsKey(me.id)) {
				feed.reads.put(me.id, Store.now());
			}
			List<Response> responses = FeedApi.responsesOf(s, feed.id);
			responses.sort((a, b) -> a.id - b.id);

			List<Object> reply = new ArrayList<Object>();
			reply.add(FeedApi.feedJson(s, feed, me.id));

			// an anonymous feed or a bottle shows only the readers who answered it in their own name
			boolean onlyPublic = feed.mask || feed.readPermission == 5;
			List<Object> readShow = new ArrayList<Object>();
			for (Integer readerId : feed.reads.keySet()) {
				User reader = s.users.get(readerId);
				if (reader == null || readShow.size() >= READ_SHOW_SIZE) {
					continue;
				}
				if (onlyPublic && !answeredInOwnName(responses, readerId)) {
					continue;
				}
				readShow.add(Json.obj("user_id", String.valueOf(reader.id), "name_first", reader.nameFirst,
						"name_last", reader.nameLast, "headphoto_src", reader.headphotoSrc));
			}
			reply.add(Json.obj("object_type", "2", "read_count", feed.reads.size(), "read_show_array", readShow));

			// each masked responder keeps one anonymous number on the feed
			List<Integer> maskedUsers = new ArrayList<Integer>();
			for (Response response : responses) {
				if (response.mask && !maskedUsers.contains(response.userId)) {
					maskedUsers.add(response.userId);
				}
				reply.add(responseJson(s, response, me.id, response.mask ? maskedUsers.indexOf(response.userId) + 1 : 0));
			}
			return Json.write(reply);
		});

		// POST user_id, code, response_id: the response's author or the feed's owner deletes it → "success"
		StubServer.route("/feed/responsedelete", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Response response = s.responses.get(r.intParam("response_id", 0));
			if (response == null) {
				return "Notice_Response_is_deleted";
			}
			Feed feed = s.feeds.get(response.feedId);
			if (response.userId != me.id && (feed == null || feed.userId != me.id)) {
				return "Notice_Not_have_permission_to_delete_this_response";
			}
			s.responses.remove(response.id);
			return "success";
		});
	}

	private static boolean answeredInOwnName(List<Response> responses, int userId) {
		for (Response response : responses) {
			if (response.userId == userId && !response.mask) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> responseJson(Store s, Response response, int meId, int anonymousId) {
		User author = s.users.get(response.userId);
		boolean hidden = response.mask || author == null;
		return Json.obj(
				"object_type", "3",
				"response_id", response.id,
				"user_id", response.mask ? 0 : response.userId,
				"user_control", response.userId == meId ? 0 : 1,
				"anonymous_id", anonymousId,
				"anonymous_name", response.mask ? "Anonymous" : "",
				"name_last", hidden ? "" : author.nameLast,
				"name_first", hidden ? "" : author.nameFirst,
				"headphoto_src", hidden ? "" : author.headphotoSrc,
				"introduction", hidden ? "" : author.introduction,
				"status", response.status,
				"message_text", OceanApi.seal(s, "response", response.id, response.text),
				"message_pier", response.pier,
				"message_id", response.messageId,
				"message_ocean", response.pier.equals("0") ? "" : OceanApi.seal(s, "response", response.id, response.text),
				"photo_src", response.photoSrc,
				"location_name", response.locationName,
				"location_x", number(response.locationX),
				"location_y", number(response.locationY),
				"location_description", "",
				"location_temp", 0,
				"location_is_night", "0",
				"link_text", response.linkText,
				"hashtag_value", "",
				"hashtag_text", "",
				"created", String.valueOf(response.created));
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
