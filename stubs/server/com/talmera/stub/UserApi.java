// Backend replacement (stubs/server), standing in for the app's backend: a user's profile page and ending a friendship.
package com.talmera.stub;

import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.Focus;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A user's profile page (/user/feedlist, UserActivity) and ending a friendship (/social/frienddelete, from
 * the profile's "more" menu). The feeds are FeedApi's feed JSON under FeedApi's read rule.
 */
final class UserApi implements StubServer.Area {

	public void register() {
		// GET user_id, object (the profile's user id), code, before_id (0 = newest page)
		// → [ {object_type "0", user_id, name_last, name_first, headphoto_src, coverphoto_src, coverphoto_color,
		//      introduction, user_control (-1 me, 1 friend, 2 I invited, 3 invited me, 4 none), feed_count,
		//      feed_more, connect_array: [ {object_type, object_content_string_first, object_content_string_last,
		//      object_content_count} ]}, {object_type "1", feed…}, … ]
		// connect_array: "1" the feeds I read (count), "4" common friends (first one's name, count),
		// "5" common focuses (first text, count), "2" common betas (their texts as one line).
		StubServer.route("/user/feedlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			User user = s.user(r.param("object", ""));
			if (user == null) {
				return "Notice_No_related_object";
			}
			int beforeId = r.intParam("before_id", 0);
			List<Feed> readable = new ArrayList<Feed>();
			int feedCount = 0;
			for (Feed feed : s.feeds.values()) {
				// anonymous feeds are nobody's on a profile
				if (feed.userId == user.id && !feed.mask && FeedApi.canRead(s, feed, me.id)) {
					feedCount++;
					if (beforeId <= 0 || feed.id < beforeId) {
						readable.add(feed);
					}
				}
			}
			// newest first
			readable.sort((a, b) -> b.id - a.id);

			List<Object> connect = new ArrayList<Object>();
			connect.add(connect("1", "", "", feedCount));
			if (user.id != me.id) {
				List<Integer> myFriends = s.friendsOf(me.id);
				List<Integer> common = new ArrayList<Integer>();
				for (Integer friendId : s.friendsOf(user.id)) {
					if (myFriends.contains(friendId) && s.users.get(friendId) != null) {
						common.add(friendId);
					}
				}
				if (common.size() > 0) {
					User friend = s.users.get(common.get(0));
					connect.add(connect("4", friend.nameFirst, friend.nameLast, common.size()));
				}
				List<String> focuses = new ArrayList<String>();
				for (Focus focus : s.focuses.values()) {
					if (focus.followers.containsKey(me.id) && focus.followers.containsKey(user.id)) {
						focuses.add(focus.text);
					}
				}
				if (focuses.size() > 0) {
					connect.add(connect("5", focuses.get(0), "", focuses.size()));
				}
				List<String> betas = new ArrayList<String>();
				for (Beta beta : s.betas.values()) {
					if (beta.members.contains(me.id) && beta.members.contains(user.id)) {
						betas.add("$" + beta.text);
					}
				}
				if (betas.size() > 0) {
					connect.add(connect("2", String.join(", ", betas), "", betas.size()));
				}
			}

			List<Object> reply = new ArrayList<Object>();
			reply.add(Json.obj("object_type", "0", "user_id", user.id, "name_last", user.nameLast, "name_first", user.nameFirst,
					"headphoto_src", user.headphotoSrc, "coverphoto_src", user.coverphotoSrc, "coverphoto_color", "",
					"introduction", user.introduction, "user_control", relation(s, me.id, user.id), "feed_count", feedCount,
					"feed_more", readable.size() > FeedApi.PAGE_SIZE ? "1" : "0", "connect_array", connect));
			for (int i = 0; i < readable.size() && i < FeedApi.PAGE_SIZE; i++) {
				reply.add(FeedApi.feedJson(s, readable.get(i), me.id));
			}
			return Json.write(reply);
		});

		// POST user_id, object (the friend's user id), code: the friendship ends for both
		StubServer.route("/social/frienddelete", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			User other = s.user(r.param("object", ""));
			if (other == null || !s.areFriends(me.id, other.id)) {
				return "Notice_Not_friend";
			}
			s.friendships.removeIf(f -> (f.userId == me.id && f.friendUserId == other.id)
					|| (f.userId == other.id && f.friendUserId == me.id));
			return "success";
		});
	}

	/** The profile header's user_control of userId as meId sees it. */
	static int relation(Store s, int meId, int userId) {
		if (meId == userId) {
			return -1;
		}
		if (s.areFriends(meId, userId)) {
			return 1;
		}
		if (s.invite(meId, userId) != null) {
			return 2;
		}
		if (s.invite(userId, meId) != null) {
			return 3;
		}
		return 4;
	}

	private static Map<String, Object> connect(String type, String first, String last, int count) {
		return Json.obj("object_type", type, "object_content_string_first", first, "object_content_string_last", last,
				"object_content_count", String.valueOf(count));
	}
}
