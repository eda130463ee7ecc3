// Backend replacement (stubs/server), standing in for the app's backend: focus pages and searches.
package com.talmera.stub;

import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.Focus;
import com.talmera.stub.Store.RadarLocation;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Focuses (tags): the focus page (/feed/focusfeedlist, FocusActivity), the tag search of
 * SocialAddFocusActivity (/social/addfocuslist, /social/focusdelete; following is SocialApi's
 * /social/focusadd), the tags of friends (/social/getFriendTagList, AddTagFriendActivity), the tags near a
 * radar point (/social/getRadarTagList, AddTagRadarActivity) and the focuses of an object
 * (/feed/participantfocuslist, ParticipantFocusActivity). Tag texts compare ignoring case.
 */
final class FocusApi implements StubServer.Area {

	public void register() {
		// GET user_id, object (focus text), code, before_id (0 = newest page)
		// → [ {object_type "0", tag_text, coverphoto_src, coverphoto_color, feed_count, user_control (0 = I follow it,
		//      1 = not), participant_beta_count, feed_more, user_array, cross_user_array, connect_array}, feeds… ]
		StubServer.route("/feed/focusfeedlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String text = tagText(r.param("object", ""));
			if (text.length() == 0) {
				return "Notice_No_related_object";
			}
			Focus focus = focusByText(s, text);
			List<Feed> feeds = new ArrayList<Feed>();
			for (Feed feed : s.feeds.values()) {
				if (containsText(feed.audienceFocuses, text) && FeedApi.canRead(s, feed, me.id)) {
					feeds.add(feed);
				}
			}
			int betaCount = 0;
			for (Beta beta : s.betas.values()) {
				if (containsText(beta.focuses, text)) {
					betaCount++;
				}
			}
			List<Integer> followers = new ArrayList<Integer>();
			if (focus != null) {
				followers.addAll(focus.followers.keySet());
			}
			List<Object> connect = new ArrayList<Object>();
			connect.add(connect("1", "", "", feeds.size()));
			List<Integer> friends = friendsAmong(s, me.id, followers);
			if (friends.size() > 0) {
				User friend = s.users.get(friends.get(0));
				connect.add(connect("2", friend.nameFirst, friend.nameLast, friends.size()));
			}
			Map<String, Object> top = Json.obj("object_type", "0", "tag_text", focus == null ? text : focus.text,
					"coverphoto_src", "", "coverphoto_color", "", "feed_count", feeds.size(),
					"user_control", followers.contains(me.id) ? 0 : 1, "participant_beta_count", betaCount);
			return page(s, me, top, followers, connect, feeds, r.intParam("before_id", 0));
		});

		// GET user_id, search_text, code → [ {already_have (item 0), focus_id, focus_text, feed_count, user_count,
		//   related_type ("1" I follow it, "0" not), from_type ("1" friends, "0" none), from_content_string_first,
		//   from_content_string_last, from_content_count}, … ]; [] when nothing matches
		StubServer.route("/social/addfocuslist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String search = tagText(r.param("search_text", "")).toLowerCase();
			String alreadyHave = "0";
			List<Object> reply = new ArrayList<Object>();
			for (Focus focus : s.focuses.values()) {
				if (search.length() > 0 && focus.text.toLowerCase().indexOf(search) < 0) {
					continue;
				}
				if (focus.text.toLowerCase().equals(search)) {
					alreadyHave = "1";
				}
				int feedCount = 0;
				for (Feed feed : s.feeds.values()) {
					if (containsText(feed.audienceFocuses, focus.text) && FeedApi.canRead(s, feed, me.id)) {
						feedCount++;
					}
				}
				List<Integer> friends = friendsAmong(s, me.id, focus.followers.keySet());
				User friend = friends.size() > 0 ? s.users.get(friends.get(0)) : null;
				reply.add(Json.obj("focus_id", String.valueOf(focus.id), "focus_text", focus.text,
						"feed_count", String.valueOf(feedCount),
						"user_count", String.valueOf(focus.followers.size() - (focus.followers.containsKey(me.id) ? 1 : 0)),
						"related_type", focus.followers.containsKey(me.id) ? "1" : "0",
						"from_type", friend == null ? "0" : "1",
						"from_content_string_first", friend == null ? "" : friend.nameFirst,
						"from_content_string_last", friend == null ? "" : friend.nameLast,
						"from_content_count", String.valueOf(friends.size())));
			}
			if (reply.size() > 0) {
				((Map<String, Object>) reply.get(0)).put("already_have", alreadyHave);
			}
			return Json.write(reply);
		});

		// POST user_id, object (focus text), code: I stop following the focus
		StubServer.route("/social/focusdelete", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Focus focus = focusByText(s, tagText(r.param("object", "")));
			if (focus == null || !focus.followers.containsKey(me.id)) {
				return "Notice_Not_focus";
			}
			focus.followers.remove(me.id);
			return "success";
		});

		// POST user_id, code, a_v → [ {from_array: [ {user_id, name_last, name_first, headphoto_src,
		//   from_content_array: [focus texts the friend follows]} ], object_array: [ {tag_text, related_type "0"} ]} ]
		// object_array: the focuses of my friends that I do not follow
		StubServer.route("/social/getFriendTagList", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<Object> fromArray = new ArrayList<Object>();
			Set<String> tags = new LinkedHashSet<String>();
			for (Integer friendId : s.friendsOf(me.id)) {
				User friend = s.users.get(friendId);
				if (friend == null) {
					continue;
				}
				List<Object> content = new ArrayList<Object>();
				for (Focus focus : s.focuses.values()) {
					if (focus.followers.containsKey(friendId)) {
						content.add(focus.text);
						if (!focus.followers.containsKey(me.id)) {
							tags.add(focus.text);
						}
					}
				}
				fromArray.add(Json.obj("user_id", String.valueOf(friend.id), "name_last", friend.nameLast,
						"name_first", friend.nameFirst, "headphoto_src", friend.headphotoSrc, "from_content_array", content));
			}
			List<Object> objectArray = new ArrayList<Object>();
			for (String tag : tags) {
				objectArray.add(Json.obj("tag_text", tag, "related_type", "0"));
			}
			List<Object> reply = new ArrayList<Object>();
			reply.add(Json.obj("from_array", fromArray, "object_array", objectArray));
			return Json.write(reply);
		});

		// POST user_id, code, object (a radar location id of mine, or "" for all of them), a_v
		// → [ {from_array: [ {location_id, location_text, location_x, location_y, location_lifetime,
		//   from_content_array: [tags near it]} ], object_array: [ {tag_text, related_type ("1" I follow it, "0")} ]} ]
		// Tags near a point: the focuses of readable feeds put within RadarApi.NEAR_KM of it and the focuses
		// followed by users whose radar points are near it.
		StubServer.route("/social/getRadarTagList", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String object = r.param("object", "").trim();
			List<RadarLocation> locations = new ArrayList<RadarLocation>();
			if (object.length() > 0) {
				RadarLocation location = s.radarLocations.get(r.intParam("object", 0));
				if (location == null || location.userId != me.id) {
					return "Notice_No_related_object";
				}
				locations.add(location);
			} else {
				locations.addAll(RadarApi.liveLocationsOf(s, me.id));
			}
			List<Object> fromArray = new ArrayList<Object>();
			Set<String> tags = new LinkedHashSet<String>();
			for (RadarLocation location : locations) {
				Set<String> near = tagsNear(s, me.id, location.x, location.y);
				tags.addAll(near);
				fromArray.add(Json.obj("location_id", String.valueOf(location.id), "location_text", location.text,
						"location_x", String.valueOf(location.x), "location_y", String.valueOf(location.y),
						"location_lifetime", String.valueOf(location.lifetime), "from_content_array", new ArrayList<Object>(near)));
			}
			List<Object> objectArray = new ArrayList<Object>();
			for (String tag : tags) {
				Focus focus = focusByText(s, tag);
				objectArray.add(Json.obj("tag_text", tag, "related_type", focus != null && focus.followers.containsKey(me.id) ? "1" : "0"));
			}
			List<Object> reply = new ArrayList<Object>();
			reply.add(Json.obj("from_array", fromArray, "object_array", objectArray));
			return Json.write(reply);
		});

		// GET user_id, object, category, code → [ {particiapnt_focus_text}, … ]: the focuses of a beta
		// (category "beta", object = beta id), of a feed I read ("feed", feed id) or that a user follows
		// ("user", user id)
		StubServer.route("/feed/participantfocuslist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String category = r.param("category", "");
			Set<String> texts = new LinkedHashSet<String>();
			if (category.equals("beta")) {
				Beta beta = s.betas.get(r.intParam("object", 0));
				if (beta != null) {
					texts.addAll(beta.focuses);
				}
			} else if (category.equals("feed")) {
				Feed feed = s.feeds.get(r.intParam("object", 0));
				if (feed != null && FeedApi.canRead(s, feed, me.id)) {
					texts.addAll(feed.audienceFocuses);
				}
			} else if (category.equals("user")) {
				int userId = r.intParam("object", 0);
				for (Focus focus : s.focuses.values()) {
					if (focus.followers.containsKey(userId)) {
						texts.add(focus.text);
					}
				}
			}
			List<Object> reply = new ArrayList<Object>();
			for (String text : texts) {
				reply.add(Json.obj("particiapnt_focus_text", text));
			}
			return Json.write(reply);
		});
	}

	/** The text as sent, trimmed, without a leading "#". */
	static String tagText(String text) {
		text = text.trim();
		if (text.startsWith("#") || text.startsWith("$")) {
			text = text.substring(1).trim();
		}
		return text;
	}

	static Focus focusByText(Store s, String text) {
		for (Focus focus : s.focuses.values()) {
			if (focus.text.equalsIgnoreCase(text)) {
				return focus;
			}
		}
		return null;
	}

	static boolean containsText(Iterable<String> texts, String text) {
		for (String item : texts) {
			if (item.equalsIgnoreCase(text)) {
				return true;
			}
		}
		return false;
	}

	/** The users among userIds who are friends of meId. */
	static List<Integer> friendsAmong(Store s, int meId, Iterable<Integer> userIds) {
		List<Integer> friends = s.friendsOf(meId);
		List<Integer> list = new ArrayList<Integer>();
		for (Integer userId : userIds) {
			if (friends.contains(userId) && s.users.get(userId) != null) {
				list.add(userId);
			}
		}
		return list;
	}

	static Map<String, Object> connect(String type, String first, String last, int count) {
		return Json.obj("object_type", type, "object_content_string_first", first, "object_content_string_last", last,
				"object_content_count", String.valueOf(count));
	}

	/** Focuses of readable feeds near (x, y) and of users with a radar point near it. */
	private static Set<String> tagsNear(Store s, int meId, double x, double y) {
		Set<String> tags = new LinkedHashSet<String>();
		for (Feed feed : s.feeds.values()) {
			double feedX = RadarApi.number(feed.locationX);
			double feedY = RadarApi.number(feed.locationY);
			if (!Double.isNaN(feedX) && !Double.isNaN(feedY) && RadarApi.distanceKm(x, y, feedX, feedY) <= RadarApi.NEAR_KM
					&& FeedApi.canRead(s, feed, meId)) {
				tags.addAll(feed.audienceFocuses);
			}
		}
		for (RadarLocation location : RadarApi.othersNear(s, meId, x, y)) {
			for (Focus focus : s.focuses.values()) {
				if (focus.followers.containsKey(location.userId)) {
					tags.add(focus.text);
				}
			}
		}
		return tags;
	}

	/**
	 * A focus or status page: top (object_type "0" with the header fields) gets feed_more, the users
	 * (user_array, all drawn: cross_user_array) and connect_array; then one page of the feeds, newest first,
	 * older than beforeId when it is above 0.
	 */
	static String page(Store s, User me, Map<String, Object> top, List<Integer> userIds, List<Object> connect,
			List<Feed> feeds, int beforeId) {
		List<Feed> readable = new ArrayList<Feed>();
		for (Feed feed : feeds) {
			if (beforeId <= 0 || feed.id < beforeId) {
				readable.add(feed);
			}
		}
		readable.sort((a, b) -> b.id - a.id);
		List<Object> userArray = new ArrayList<Object>();
		List<Object> cross = new ArrayList<Object>();
		for (Integer userId : userIds) {
			User user = s.users.get(userId);
			if (user != null) {
				userArray.add(Json.obj("user_id", String.valueOf(user.id), "headphoto_src", user.headphotoSrc,
						"name_last", user.nameLast, "name_first", user.nameFirst));
				cross.add(String.valueOf(user.id));
			}
		}
		Map<String, Object> head = new LinkedHashMap<String, Object>(top);
		head.put("feed_more", readable.size() > FeedApi.PAGE_SIZE ? "1" : "0");
		head.put("user_array", userArray);
		head.put("cross_user_array", cross);
		head.put("connect_array", connect);
		List<Object> reply = new ArrayList<Object>();
		reply.add(head);
		for (int i = 0; i < readable.size() && i < FeedApi.PAGE_SIZE; i++) {
			reply.add(FeedApi.feedJson(s, readable.get(i), me.id));
		}
		return Json.write(reply);
	}
}
