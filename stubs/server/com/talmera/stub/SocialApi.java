// Backend replacement (stubs/server), standing in for the app's backend: the social list, suggestions, friend invites and following a focus.
package com.talmera.stub;

import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.Focus;
import com.talmera.stub.Store.FriendInvite;
import com.talmera.stub.Store.Friendship;
import com.talmera.stub.Store.Notification;
import com.talmera.stub.Store.Status;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The hub's social list and suggestions (/social/list, /social/maybelist) and the friendship and focus
 * calls every screen makes on any api host: /social/friendaskinvite, /social/friendaskagree,
 * /social/friendaskretake (body user_id, object = the other user's id, code) and /social/focusadd
 * (object = the focus text). Success answers "success"; a refusal starts with "Notice".
 */
final class SocialApi implements StubServer.Area {

	public void register() {
		// GET user_id, code → [ {object_type "0", user_array}, friends "1", invites to me "2", focuses "3", betas "4", statuses "5" ]
		StubServer.route("/social/list", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<Object> reply = new ArrayList<Object>();
			long now = Store.now();

			// users who follow one of my focuses
			Set<Integer> tagUserIds = new LinkedHashSet<Integer>();
			for (Focus focus : s.focuses.values()) {
				if (focus.followers.containsKey(me.id)) {
					for (Integer userId : focus.followers.keySet()) {
						if (userId != me.id) {
							tagUserIds.add(userId);
						}
					}
				}
			}
			List<Object> userArray = new ArrayList<Object>();
			for (Integer userId : tagUserIds) {
				User user = s.users.get(userId);
				if (user != null) {
					userArray.add(Json.obj("user_id", String.valueOf(user.id), "headphoto_src", user.headphotoSrc,
							"name_last", user.nameLast, "name_first", user.nameFirst));
				}
			}
			reply.add(Json.obj("object_type", "0", "user_array", userArray));

			for (Friendship friendship : s.friendships) {
				int friendUserId = friendship.userId == me.id ? friendship.friendUserId : friendship.friendUserId == me.id ? friendship.userId : 0;
				User friend = s.users.get(friendUserId);
				if (friend != null) {
					reply.add(Json.obj("object_type", "1", "friend_id", String.valueOf(friendship.id),
							"friend_user_id", String.valueOf(friend.id), "name_last", friend.nameLast, "name_first", friend.nameFirst,
							"headphoto_src", friend.headphotoSrc, "introduction", friend.introduction,
							"feed_count", String.valueOf(feedCountOf(s, friend.id, me.id))));
				}
			}
			for (FriendInvite invite : s.friendInvites) {
				User from = s.users.get(invite.fromUserId);
				if (invite.toUserId == me.id && from != null) {
					reply.add(Json.obj("object_type", "2", "friendask_user_id", String.valueOf(from.id),
							"name_last", from.nameLast, "name_first", from.nameFirst, "headphoto_src", from.headphotoSrc,
							"introduction", from.introduction, "feed_count", String.valueOf(feedCountOf(s, from.id, me.id))));
				}
			}
			for (Focus focus : s.focuses.values()) {
				if (focus.followers.containsKey(me.id)) {
					List<Object> cross = new ArrayList<Object>();
					for (Integer userId : focus.followers.keySet()) {
						if (userId != me.id) {
							cross.add(String.valueOf(userId));
						}
					}
					int feedCount = 0;
					for (Feed feed : s.feeds.values()) {
						if (feed.audienceFocuses.contains(focus.text) && FeedApi.canRead(s, feed, me.id)) {
							feedCount++;
						}
					}
					reply.add(Json.obj("object_type", "3", "focus_id", String.valueOf(focus.id), "focus_text", focus.text,
							"feed_count", String.valueOf(feedCount), "cross_content_array", cross));
				}
			}
			for (Beta beta : s.betas.values()) {
				if (beta.members.contains(me.id)) {
					int feedCount = 0;
					for (Feed feed : s.feeds.values()) {
						if (feed.audienceBetas.contains(beta.id)) {
							feedCount++;
						}
					}
					reply.add(Json.obj("object_type", "4", "beta_id", String.valueOf(beta.id), "beta_text", beta.text,
							"feed_count", String.valueOf(feedCount)));
				}
			}
			List<Integer> friends = s.friendsOf(me.id);
			for (Status status : s.statuses.values()) {
				Long until = status.holders.get(me.id);
				if (until != null && until >= now) {
					List<Object> cross = new ArrayList<Object>();
					for (Map.Entry<Integer, Long> holder : status.holders.entrySet()) {
						if (friends.contains(holder.getKey()) && holder.getValue() >= now) {
							cross.add(String.valueOf(holder.getKey()));
						}
					}
					int feedCount = 0;
					for (Feed feed : s.feeds.values()) {
						if (feed.audienceStatuses.contains(status.text) && FeedApi.canRead(s, feed, me.id)) {
							feedCount++;
						}
					}
					reply.add(Json.obj("object_type", "5", "status_text", status.text, "feed_count", String.valueOf(feedCount),
							"cross_content_array", cross));
				}
			}
			return Json.write(reply);
		});

		// GET user_id, code → people and focuses to suggest:
		// [ {object_type "1", user_id, related_type ("3" = invited me, "0"), name_last, name_first, headphoto_src, from_text},
		//   {object_type "2", tag_text, from_text} ]
		StubServer.route("/social/maybelist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<Object> reply = new ArrayList<Object>();
			List<Integer> friends = s.friendsOf(me.id);
			Set<Integer> done = new LinkedHashSet<Integer>();
			done.add(me.id);
			done.addAll(friends);
			// who invited me
			for (FriendInvite invite : s.friendInvites) {
				if (invite.toUserId == me.id && done.add(invite.fromUserId)) {
					User user = s.users.get(invite.fromUserId);
					if (user != null) {
						reply.add(maybeUser(user, "3", ""));
					}
				}
			}
			// whom I invited already: not again
			for (FriendInvite invite : s.friendInvites) {
				if (invite.fromUserId == me.id) {
					done.add(invite.toUserId);
				}
			}
			// friends of friends
			for (Integer friendId : friends) {
				User friend = s.users.get(friendId);
				for (Integer otherId : s.friendsOf(friendId)) {
					if (done.add(otherId)) {
						User user = s.users.get(otherId);
						if (user != null) {
							reply.add(maybeUser(user, "0", friend == null ? "" : FeedApi.name(friend)));
						}
					}
				}
			}
			// followers of my focuses
			for (Focus focus : s.focuses.values()) {
				if (focus.followers.containsKey(me.id)) {
					for (Integer otherId : focus.followers.keySet()) {
						if (done.add(otherId)) {
							User user = s.users.get(otherId);
							if (user != null) {
								reply.add(maybeUser(user, "0", "#" + focus.text));
							}
						}
					}
				}
			}
			// focuses my friends follow
			for (Focus focus : s.focuses.values()) {
				if (!focus.followers.containsKey(me.id)) {
					for (Integer friendId : friends) {
						if (focus.followers.containsKey(friendId)) {
							User friend = s.users.get(friendId);
							reply.add(Json.obj("object_type", "2", "tag_text", focus.text, "from_text", friend == null ? "" : FeedApi.name(friend)));
							break;
						}
					}
				}
			}
			return Json.write(reply);
		});

		// I invite object; an invite from object to me makes us friends at once
		StubServer.route("/social/friendaskinvite", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			User other = s.user(r.param("object", ""));
			if (other == null || other.id == me.id) {
				return "Notice_No_related_object";
			}
			if (s.areFriends(me.id, other.id)) {
				return "Notice_Already_friend";
			}
			if (s.invite(other.id, me.id) != null) {
				agree(s, me, other);
				return "success";
			}
			if (s.invite(me.id, other.id) != null) {
				return "Notice_Already_sent_friend_invite";
			}
			FriendInvite invite = new FriendInvite();
			invite.id = s.nextId("friendinvite");
			invite.fromUserId = me.id;
			invite.toUserId = other.id;
			invite.created = Store.now();
			s.friendInvites.add(invite);
			notify(s, other.id, me.id, "friendask");
			return "success";
		});

		// I accept object's invite
		StubServer.route("/social/friendaskagree", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			User other = s.user(r.param("object", ""));
			if (other == null) {
				return "Notice_No_related_object";
			}
			if (s.areFriends(me.id, other.id)) {
				return "Notice_Already_friend";
			}
			if (s.invite(other.id, me.id) == null) {
				return "Notice_No_friend_invite";
			}
			agree(s, me, other);
			return "success";
		});

		// I take my invite to object back
		StubServer.route("/social/friendaskretake", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			User other = s.user(r.param("object", ""));
			FriendInvite invite = other == null ? null : s.invite(me.id, other.id);
			if (invite == null) {
				return "Notice_No_friend_invite";
			}
			s.friendInvites.remove(invite);
			return "success";
		});

		// I follow the focus object (made when new)
		StubServer.route("/social/focusadd", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String text = r.param("object", "").trim();
			if (text.startsWith("#")) {
				text = text.substring(1);
			}
			if (text.length() == 0) {
				return "Notice_No_related_object";
			}
			Focus focus = s.focusByText(text);
			if (focus == null) {
				focus = new Focus();
				focus.id = s.nextId("focus");
				focus.text = text;
				focus.created = Store.now();
				s.focuses.put(focus.id, focus);
			}
			if (focus.followers.containsKey(me.id)) {
				return "Notice_Already_focus";
			}
			focus.followers.put(me.id, Store.now());
			return "success";
		});
	}

	private static Map<String, Object> maybeUser(User user, String relatedType, String fromText) {
		return Json.obj("object_type", "1", "user_id", String.valueOf(user.id), "related_type", relatedType,
				"name_last", user.nameLast, "name_first", user.nameFirst, "headphoto_src", user.headphotoSrc,
				"from_text", fromText);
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

	/** me accepts other's invite: the invites between the two go, a friendship comes. */
	private static void agree(Store s, User me, User other) {
		s.friendInvites.removeIf(invite -> (invite.fromUserId == other.id && invite.toUserId == me.id)
				|| (invite.fromUserId == me.id && invite.toUserId == other.id));
		Friendship friendship = new Friendship();
		friendship.id = s.nextId("friendship");
		friendship.userId = other.id;
		friendship.friendUserId = me.id;
		friendship.created = Store.now();
		s.friendships.add(friendship);
		notify(s, other.id, me.id, "friendagree");
	}

	/** A notification row (NotificationListAdapter category friendask / friendagree) and a push for userId. */
	private static void notify(Store s, int userId, int fromUserId, String category) {
		Notification notification = new Notification();
		notification.id = s.nextId("notification");
		notification.userId = userId;
		notification.fromUserId = fromUserId;
		notification.category = category;
		notification.categoryId = fromUserId;
		notification.created = Store.now();
		s.notifications.add(notification);
		// and a push: GCMIntentService opens the inviter's UserActivity
		User from = s.users.get(fromUserId);
		s.push(userId, category.equals("friendask") ? "Title_Send you a friend invite" : "Title_Agree your friend invite", fromUserId,
				from == null ? "" : FeedApi.name(from));
	}
}
