// Backend replacement (stubs/server), standing in for the app's backend: a feed's readers and participants, and the social edit list.
package com.talmera.stub;

import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.Focus;
import com.talmera.stub.Store.Friendship;
import com.talmera.stub.Store.Response;
import com.talmera.stub.Store.Status;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The screens beside a feed and the social list: who read a feed (/feed/participantreadlist,
 * FeedReadActivity), whom a feed was shared with (/feed/participantlist, FeedParticipantActivity) and
 * the multi-delete of friends, focuses and groups (betas) (/social/editlist, /social/arraydelete,
 * SocialEditActivity), on any api host. Replies carry exactly the fields those screens parse.
 */
final class FeedSideApi implements StubServer.Area {

	public void register() {
		// GET user_id, object (feed id), code → [ {read_user_id, name_last, name_first, headphoto_src,
		//   related_type (0 none, 1 friend, 2 I invited, 3 invited me), read_updated (epoch seconds)}, … newest first ]
		// an anonymous feed or a bottle shows only the readers who answered it in their own name
		StubServer.route("/feed/participantreadlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Feed feed = s.feeds.get(r.intParam("object", 0));
			if (feed == null) {
				return "Notice_Feed_is_deleted";
			}
			if (!FeedApi.canRead(s, feed, me.id)) {
				return "Notice_Not_have_permission_to_read_this_message";
			}
			boolean onlyPublic = feed.mask || feed.readPermission == 5;
			List<Map.Entry<Integer, Long>> reads = new ArrayList<Map.Entry<Integer, Long>>(feed.reads.entrySet());
			reads.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
			List<Object> reply = new ArrayList<Object>();
			for (Map.Entry<Integer, Long> read : reads) {
				User reader = s.users.get(read.getKey());
				if (reader == null || (onlyPublic && !answeredInOwnName(s, feed.id, reader.id))) {
					continue;
				}
				reply.add(Json.obj("read_user_id", reader.id, "name_last", reader.nameLast, "name_first", reader.nameFirst,
						"headphoto_src", reader.headphotoSrc, "related_type", String.valueOf(relatedType(s, me.id, reader.id)),
						"read_updated", String.valueOf(read.getValue())));
			}
			return Json.write(reply);
		});

		// GET user_id, object (feed id), code → the feed's audience, each with object_type:
		//   "1" user {particiapnt_user_id, name_last, name_first, headphoto_src, related_type}, "2" focus
		//   {particiapnt_focus_text, related_type (1 = I follow it)}, "3" beta {particiapnt_beta_id, beta_text},
		//   "4" contact {name}, "5" status {particiapnt_status_text, related_type (1 = I hold it)}
		// an anonymous feed or a bottle names only the users who answered it in their own name
		StubServer.route("/feed/participantlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Feed feed = s.feeds.get(r.intParam("object", 0));
			if (feed == null) {
				return "Notice_Feed_is_deleted";
			}
			if (!FeedApi.canRead(s, feed, me.id)) {
				return "Notice_Not_have_permission_to_read_this_message";
			}
			List<Object> reply = new ArrayList<Object>();
			List<Integer> userIds = new ArrayList<Integer>();
			if (feed.mask || feed.readPermission == 5) {
				for (Response response : FeedApi.responsesOf(s, feed.id)) {
					if (!response.mask && !userIds.contains(response.userId)) {
						userIds.add(response.userId);
					}
				}
			} else {
				userIds.addAll(feed.audienceUsers);
			}
			for (Integer userId : userIds) {
				User user = s.users.get(userId);
				if (user != null) {
					reply.add(Json.obj("object_type", "1", "particiapnt_user_id", user.id, "name_last", user.nameLast,
							"name_first", user.nameFirst, "headphoto_src", user.headphotoSrc,
							"related_type", String.valueOf(relatedType(s, me.id, user.id))));
				}
			}
			for (String text : feed.audienceFocuses) {
				Focus focus = FocusApi.focusByText(s, text);
				reply.add(Json.obj("object_type", "2", "particiapnt_focus_text", text,
						"related_type", focus != null && focus.followers.containsKey(me.id) ? "1" : "0"));
			}
			for (Integer betaId : feed.audienceBetas) {
				Beta beta = s.betas.get(betaId);
				if (beta != null) {
					reply.add(Json.obj("object_type", "3", "particiapnt_beta_id", beta.id, "beta_text", beta.text));
				}
			}
			for (String phone : feed.audiencePhones) {
				reply.add(Json.obj("object_type", "4", "name", phone));
			}
			long now = Store.now();
			for (String text : feed.audienceStatuses) {
				Status status = StatusApi.statusByText(s, text);
				Long until = status == null ? null : status.holders.get(me.id);
				reply.add(Json.obj("object_type", "5", "particiapnt_status_text", text,
						"related_type", until != null && until >= now ? "1" : "0"));
			}
			return Json.write(reply);
		});

		// GET user_id, search_text, code, s_is_frie ("1" = friends only), s_is_tag ("1" = focuses only)
		// → [ {group_count, friend_count, focus_count, name_last, name_first, headphoto_src, feed_count} (me),
		//     {group_id, group_text, feed_count}…, {friend_id, friend_user_id, name_last, name_first, headphoto_src,
		//     feed_count}…, {focus_id, focus_text, feed_count}… ]; a search text keeps the names that contain it
		StubServer.route("/social/editlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String search = r.param("search_text", "").trim().toLowerCase();
			boolean onlyFriends = r.param("s_is_frie", "").equals("1");
			boolean onlyFocuses = r.param("s_is_tag", "").equals("1");
			List<Object> groups = new ArrayList<Object>();
			List<Object> friends = new ArrayList<Object>();
			List<Object> focuses = new ArrayList<Object>();
			if (!onlyFriends && !onlyFocuses) {
				for (Beta beta : s.betas.values()) {
					if (beta.members.contains(me.id) && beta.text.toLowerCase().contains(search)) {
						int feedCount = 0;
						for (Feed feed : s.feeds.values()) {
							if (feed.audienceBetas.contains(beta.id)) {
								feedCount++;
							}
						}
						groups.add(Json.obj("group_id", String.valueOf(beta.id), "group_text", beta.text,
								"feed_count", String.valueOf(feedCount)));
					}
				}
			}
			if (!onlyFocuses) {
				for (Friendship friendship : s.friendships) {
					int friendUserId = friendship.userId == me.id ? friendship.friendUserId : friendship.friendUserId == me.id ? friendship.userId : 0;
					User friend = s.users.get(friendUserId);
					if (friend != null && FeedApi.name(friend).toLowerCase().contains(search)) {
						friends.add(Json.obj("friend_id", String.valueOf(friendship.id), "friend_user_id", String.valueOf(friend.id),
								"name_last", friend.nameLast, "name_first", friend.nameFirst, "headphoto_src", friend.headphotoSrc,
								"feed_count", String.valueOf(feedCountOf(s, friend.id, me.id))));
					}
				}
			}
			if (!onlyFriends) {
				for (Focus focus : s.focuses.values()) {
					if (focus.followers.containsKey(me.id) && focus.text.toLowerCase().contains(search)) {
						int feedCount = 0;
						for (Feed feed : s.feeds.values()) {
							if (feed.audienceFocuses.contains(focus.text) && FeedApi.canRead(s, feed, me.id)) {
								feedCount++;
							}
						}
						focuses.add(Json.obj("focus_id", String.valueOf(focus.id), "focus_text", focus.text,
								"feed_count", String.valueOf(feedCount)));
					}
				}
			}
			List<Object> reply = new ArrayList<Object>();
			reply.add(Json.obj("group_count", String.valueOf(groups.size()), "friend_count", String.valueOf(friends.size()),
					"focus_count", String.valueOf(focuses.size()), "name_last", me.nameLast, "name_first", me.nameFirst,
					"headphoto_src", me.headphotoSrc, "feed_count", String.valueOf(feedCountOf(s, me.id, me.id))));
			reply.addAll(groups);
			reply.addAll(friends);
			reply.addAll(focuses);
			return Json.write(reply);
		});

		// POST user_id, category_all (comma list of group<beta id>, friend<friendship id>, focus<focus id>), code:
		// I leave those betas, end those friendships, stop following those focuses → "success"
		StubServer.route("/social/arraydelete", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			int done = 0;
			for (String item : r.param("category_all", "").split(",")) {
				item = item.trim();
				try {
					if (item.startsWith("group")) {
						Beta beta = s.betas.get(Integer.valueOf(item.substring(5)));
						if (beta != null && beta.members.remove(me.id)) {
							for (Store.Vote vote : VoteApi.openVotes(s, beta.id)) {
								VoteApi.count(s, vote);
							}
							done++;
						}
					} else if (item.startsWith("friend")) {
						int friendshipId = Integer.valueOf(item.substring(6));
						if (s.friendships.removeIf(f -> f.id == friendshipId && (f.userId == me.id || f.friendUserId == me.id))) {
							done++;
						}
					} else if (item.startsWith("focus")) {
						Focus focus = s.focuses.get(Integer.valueOf(item.substring(5)));
						if (focus != null && focus.followers.remove(me.id) != null) {
							done++;
						}
					}
				} catch (NumberFormatException e) {
					// not an item of the edit list
				}
			}
			return done > 0 ? "success" : "Notice_No_related_object";
		});
	}

	/** related_type of userId as meId sees it: 0 none (or me), 1 friends, 2 meId invited, 3 userId invited meId. */
	static int relatedType(Store s, int meId, int userId) {
		int relation = UserApi.relation(s, meId, userId);
		return relation == 4 || relation == -1 ? 0 : relation;
	}

	private static boolean answeredInOwnName(Store s, int feedId, int userId) {
		for (Response response : FeedApi.responsesOf(s, feedId)) {
			if (response.userId == userId && !response.mask) {
				return true;
			}
		}
		return false;
	}

	/** Feeds of userId that viewerId reads. */
	private static int feedCountOf(Store s, int userId, int viewerId) {
		int count = 0;
		for (Feed feed : s.feeds.values()) {
			if (feed.userId == userId && !feed.mask && FeedApi.canRead(s, feed, viewerId)) {
				count++;
			}
		}
		return count;
	}
}
