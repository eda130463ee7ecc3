// Backend replacement (stubs/server), standing in for the app's backend: the audience list and the contact check.
package com.talmera.stub;

import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.Focus;
import com.talmera.stub.Store.FriendInvite;
import com.talmera.stub.Store.Friendship;
import com.talmera.stub.Store.Status;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Whom a post can be shared with (ParticipantPutActivity, FeedPutActivity's tag suggestions):
 * /social/particiapntputlist (spelled as the app spells it) and the phone contacts check
 * /social/checkContactList, on any api host.
 */
final class ContactApi implements StubServer.Area {

	public void register() {
		// GET user_id, search_text, code → a flat array: friends {object_type "1", friend_user_id, friend_id, name_last,
		// name_first, headphoto_src}, fans (invited me) {"2", friendask_user_id, friendask_id, …}, my focuses {"3",
		// focus_text, cross_content_array: other followers}, my betas {"4", beta_text, beta_id}, my statuses {"6",
		// status_text, status_id, cross_content_array: friends holding it}; the first item also carries user_array
		// (the users of those cross_content_arrays)
		StubServer.route("/social/particiapntputlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			long now = Store.now();
			List<Map<String, Object>> reply = new ArrayList<Map<String, Object>>();
			Set<Integer> crossUserIds = new LinkedHashSet<Integer>();
			for (Friendship friendship : s.friendships) {
				int friendUserId = friendship.userId == me.id ? friendship.friendUserId : friendship.friendUserId == me.id ? friendship.userId : 0;
				User friend = s.users.get(friendUserId);
				if (friend != null) {
					reply.add(Json.obj("object_type", "1", "friend_user_id", String.valueOf(friend.id), "friend_id", String.valueOf(friendship.id),
							"name_last", friend.nameLast, "name_first", friend.nameFirst, "headphoto_src", friend.headphotoSrc));
				}
			}
			for (FriendInvite invite : s.friendInvites) {
				User from = s.users.get(invite.fromUserId);
				if (invite.toUserId == me.id && from != null) {
					reply.add(Json.obj("object_type", "2", "friendask_user_id", String.valueOf(from.id), "friendask_id", String.valueOf(invite.id),
							"name_last", from.nameLast, "name_first", from.nameFirst, "headphoto_src", from.headphotoSrc));
				}
			}
			for (Focus focus : s.focuses.values()) {
				if (focus.followers.containsKey(me.id)) {
					List<Object> cross = new ArrayList<Object>();
					for (Integer userId : focus.followers.keySet()) {
						if (userId != me.id) {
							cross.add(String.valueOf(userId));
							crossUserIds.add(userId);
						}
					}
					reply.add(Json.obj("object_type", "3", "focus_text", focus.text, "cross_content_array", cross));
				}
			}
			for (Beta beta : s.betas.values()) {
				if (beta.members.contains(me.id)) {
					reply.add(Json.obj("object_type", "4", "beta_text", beta.text, "beta_id", String.valueOf(beta.id)));
				}
			}
			List<Integer> friends = s.friendsOf(me.id);
			for (Status status : s.statuses.values()) {
				List<Object> cross = new ArrayList<Object>();
				for (Map.Entry<Integer, Long> holder : status.holders.entrySet()) {
					if (friends.contains(holder.getKey()) && holder.getValue() >= now) {
						cross.add(String.valueOf(holder.getKey()));
						crossUserIds.add(holder.getKey());
					}
				}
				if (cross.size() > 0) {
					reply.add(Json.obj("object_type", "6", "status_text", status.text, "status_id", String.valueOf(status.id),
							"cross_content_array", cross));
				}
			}
			if (reply.size() > 0) {
				List<Object> userArray = new ArrayList<Object>();
				for (Integer userId : crossUserIds) {
					User user = s.users.get(userId);
					if (user != null) {
						userArray.add(Json.obj("user_id", String.valueOf(user.id), "headphoto_src", user.headphotoSrc,
								"name_last", user.nameLast, "name_first", user.nameFirst));
					}
				}
				reply.get(0).put("user_array", userArray);
			}
			return Json.write(reply);
		});

		// POST user_id, m_c (comma list of full phone numbers, country code first), code
		// → [ {phone} ] for the numbers that belong to a user of the service
		StubServer.route("/social/checkContactList", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<Object> reply = new ArrayList<Object>();
			for (String phone : r.param("m_c", "").split(",")) {
				String digits = phone.replaceAll("[^0-9]", "");
				if (digits.length() == 0) {
					continue;
				}
				s.contactPhones.computeIfAbsent(me.id, k -> new LinkedHashSet<String>()).add(phone);
				if (userByFullPhone(s, phone) != null) {
					reply.add(Json.obj("phone", phone));
				}
			}
			return Json.write(reply);
		});
	}

	/** The user whose full phone number (country code first) is this one, or ends with it, or null. */
	static User userByFullPhone(Store s, String phone) {
		String digits = phone.replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return null;
		}
		for (User user : s.users.values()) {
			String full = (user.phoneCountryCode + user.phoneNumber).replaceAll("[^0-9]", "");
			if (full.length() > 0 && (full.equals(digits) || full.endsWith(digits) || digits.endsWith(full))) {
				return user;
			}
		}
		return null;
	}
}
