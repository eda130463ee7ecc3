// Backend replacement (stubs/server), standing in for the app's backend: the ways to find friends and the participants of an object.
package com.talmera.stub;

import com.talmera.stub.Store.AppInvite;
import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.Focus;
import com.talmera.stub.Store.FriendCode;
import com.talmera.stub.Store.FriendInvite;
import com.talmera.stub.Store.RadarLocation;
import com.talmera.stub.Store.Status;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finding friends (SocialAddFriendActivity and its five ways, ParticipantUserActivity, AddAddressBookActivity):
 * /social/addfriendlist, /social/getAskCode, /social/getFriendFriendList, /social/getTagFriendList,
 * /social/getRadarFriendList, /social/getAddressBookList, /social/appaskinvite, /feed/participantuserlist,
 * on any api host. The invites themselves are SocialApi's friendask* calls.
 * A user's relation to another (related_type): "0" none, "1" friends, "2" I invited them, "3" they invited me.
 */
final class FriendApi implements StubServer.Area {

	/** How long a friend code lasts. */
	static final long ASKCODE_LIFETIME = 24 * 3600;

	public void register() {
		// GET user_id, search_text, code → [ {askcode (my live friend code, "0" when none), related_type "-1"} first,
		// then {related_type, user_id | friendask_user_id, name_last, name_first,
		// now_name_last, now_name_first, headphoto_src, askcode_id, from_type, from_content_string_last,
		// from_content_string_first, from_content_count} ]: people to invite ("0": the owner of the code searched for,
		// friends of friends "2", fans of my focuses "3", near my radar points "4", users among the contacts my app sent
		// "5" (the number), for a search text anyone else whose name holds it "0"), my invites ("2"), invites to me ("3")
		StubServer.route("/social/addfriendlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String search = r.param("search_text", "").trim();
			FriendCode myCode = liveCode(s, me.id);
			String askcode = myCode == null ? "0" : myCode.code;
			FriendCode searchedCode = search.length() == 0 ? null : codeOf(s, search);
			List<Object> reply = new ArrayList<Object>();
			// the hub reads the code from the first element and drops rows of other relations
			reply.add(Json.obj("askcode", askcode, "related_type", "-1"));
			Set<Integer> done = new LinkedHashSet<Integer>();
			done.add(me.id);
			done.addAll(s.friendsOf(me.id));
			for (FriendInvite invite : s.friendInvites) {
				if (invite.fromUserId == me.id || invite.toUserId == me.id) {
					boolean mine = invite.fromUserId == me.id;
					User other = s.users.get(mine ? invite.toUserId : invite.fromUserId);
					if (other != null && done.add(other.id) && matches(other, search, searchedCode)) {
						Map<String, Object> row = person(other, mine ? "2" : "3", searchedCode, "0", "", "", 0);
						row.put("friendask_user_id", String.valueOf(other.id));
						reply.add(row);
					}
				}
			}
			if (searchedCode != null && done.add(searchedCode.userId) && s.users.get(searchedCode.userId) != null) {
				User owner = s.users.get(searchedCode.userId);
				reply.add(newPerson(owner, searchedCode, "1", "", searchedCode.code, 1));
			}
			// friends of friends
			Map<Integer, List<User>> byFriend = new LinkedHashMap<Integer, List<User>>();
			for (Integer friendId : s.friendsOf(me.id)) {
				for (Integer otherId : s.friendsOf(friendId)) {
					if (!done.contains(otherId) && s.users.get(friendId) != null) {
						byFriend.computeIfAbsent(otherId, k -> new ArrayList<User>()).add(s.users.get(friendId));
					}
				}
			}
			for (Map.Entry<Integer, List<User>> entry : byFriend.entrySet()) {
				User other = s.users.get(entry.getKey());
				if (other != null && matches(other, search, null) && done.add(other.id)) {
					User first = entry.getValue().get(0);
					reply.add(newPerson(other, null, "2", first.nameLast, first.nameFirst, entry.getValue().size()));
				}
			}
			// fans of my focuses
			Map<Integer, List<String>> byFocus = new LinkedHashMap<Integer, List<String>>();
			for (Focus focus : s.focuses.values()) {
				if (focus.followers.containsKey(me.id)) {
					for (Integer otherId : focus.followers.keySet()) {
						if (!done.contains(otherId)) {
							byFocus.computeIfAbsent(otherId, k -> new ArrayList<String>()).add(focus.text);
						}
					}
				}
			}
			for (Map.Entry<Integer, List<String>> entry : byFocus.entrySet()) {
				User other = s.users.get(entry.getKey());
				if (other != null && matches(other, search, null) && done.add(other.id)) {
					reply.add(newPerson(other, null, "3", "", entry.getValue().get(0), entry.getValue().size()));
				}
			}
			// near my radar points
			Map<Integer, List<String>> byPlace = new LinkedHashMap<Integer, List<String>>();
			for (RadarLocation mine : RadarApi.liveLocationsOf(s, me.id)) {
				for (RadarLocation near : RadarApi.othersNear(s, me.id, mine.x, mine.y)) {
					if (!done.contains(near.userId)) {
						List<String> places = byPlace.computeIfAbsent(near.userId, k -> new ArrayList<String>());
						if (!places.contains(mine.text)) {
							places.add(mine.text);
						}
					}
				}
			}
			for (Map.Entry<Integer, List<String>> entry : byPlace.entrySet()) {
				User other = s.users.get(entry.getKey());
				if (other != null && matches(other, search, null) && done.add(other.id)) {
					reply.add(newPerson(other, null, "4", "", entry.getValue().get(0), entry.getValue().size()));
				}
			}
			// users among my phone contacts
			for (String phone : s.contactPhones.getOrDefault(me.id, new LinkedHashSet<String>())) {
				User other = ContactApi.userByFullPhone(s, phone);
				if (other != null && matches(other, search, null) && done.add(other.id)) {
					reply.add(newPerson(other, null, "5", "", phone, 1));
				}
			}
			// found by name only
			for (User other : s.users.values()) {
				if (search.length() > 0 && matches(other, search, null) && done.add(other.id)) {
					reply.add(newPerson(other, null, "0", "", "", 0));
				}
			}
			return Json.write(reply);
		});

		// POST user_id, code, category=user, category_id, control get | generate → [ {askcode, askcode_lifetime} ],
		// [] when I have none, "Notice_Askcode_is_timeout" when mine ran out
		StubServer.route("/social/getAskCode", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			FriendCode code = s.friendCodes.get(me.id);
			if ("generate".equals(r.param("control", ""))) {
				code = new FriendCode();
				code.id = s.nextId("friendcode");
				code.userId = me.id;
				do {
					code.code = String.valueOf(100000 + s.random.nextInt(900000));
				} while (codeOf(s, code.code) != null);
				code.created = Store.now();
				code.lifetime = code.created + ASKCODE_LIFETIME;
				s.friendCodes.put(me.id, code);
			} else if (code != null && code.lifetime < Store.now()) {
				s.friendCodes.remove(me.id);
				return "Notice_Askcode_is_timeout";
			}
			List<Object> reply = new ArrayList<Object>();
			if (code != null) {
				reply.add(Json.obj("askcode", code.code, "askcode_lifetime", String.valueOf(code.lifetime)));
			}
			return Json.write(reply);
		});

		// POST user_id, code → [ {from_array: [ {user_id, name_last, name_first, headphoto_src, from_content_array: their
		// friends I am not friends with} ], object_array: [ people ]} ]
		StubServer.route("/social/getFriendFriendList", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<Integer> myFriends = s.friendsOf(me.id);
			List<Object> fromArray = new ArrayList<Object>();
			Set<Integer> people = new LinkedHashSet<Integer>();
			for (Integer friendId : myFriends) {
				User friend = s.users.get(friendId);
				List<Object> content = new ArrayList<Object>();
				for (Integer otherId : s.friendsOf(friendId)) {
					if (otherId != me.id && !myFriends.contains(otherId) && s.users.get(otherId) != null) {
						content.add(String.valueOf(otherId));
						people.add(otherId);
					}
				}
				if (friend != null && content.size() > 0) {
					fromArray.add(Json.obj("user_id", String.valueOf(friend.id), "name_last", friend.nameLast, "name_first", friend.nameFirst,
							"headphoto_src", friend.headphotoSrc, "from_content_array", content));
				}
			}
			return categoryReply(s, me, fromArray, people);
		});

		// POST user_id, code → [ {from_array: [ {tag_text, from_content_array: its other fans I am not friends with} ],
		// object_array: [ people ]} ]
		StubServer.route("/social/getTagFriendList", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<Integer> myFriends = s.friendsOf(me.id);
			List<Object> fromArray = new ArrayList<Object>();
			Set<Integer> people = new LinkedHashSet<Integer>();
			for (Focus focus : s.focuses.values()) {
				if (focus.followers.containsKey(me.id)) {
					List<Object> content = new ArrayList<Object>();
					for (Integer otherId : focus.followers.keySet()) {
						if (otherId != me.id && !myFriends.contains(otherId) && s.users.get(otherId) != null) {
							content.add(String.valueOf(otherId));
							people.add(otherId);
						}
					}
					if (content.size() > 0) {
						fromArray.add(Json.obj("tag_text", focus.text, "from_content_array", content));
					}
				}
			}
			return categoryReply(s, me, fromArray, people);
		});

		// POST user_id, code, object ("" = all my live radar points, newest first; else one point's id)
		// → [ {from_array: [ {location_id, location_text, location_x, location_y, location_lifetime, from_content_array:
		// users with a live point near it} ], object_array: [ people ]} ]
		StubServer.route("/social/getRadarFriendList", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<RadarLocation> points = RadarApi.liveLocationsOf(s, me.id);
			String object = r.param("object", "").trim();
			if (object.length() > 0) {
				RadarLocation point = null;
				for (RadarLocation location : points) {
					if (String.valueOf(location.id).equals(object)) {
						point = location;
					}
				}
				if (point == null) {
					return "Notice_No_related_object";
				}
				points = new ArrayList<RadarLocation>();
				points.add(point);
			}
			List<Integer> myFriends = s.friendsOf(me.id);
			List<Object> fromArray = new ArrayList<Object>();
			Set<Integer> people = new LinkedHashSet<Integer>();
			for (RadarLocation point : points) {
				Set<Object> content = new LinkedHashSet<Object>();
				for (RadarLocation near : RadarApi.othersNear(s, me.id, point.x, point.y)) {
					if (!myFriends.contains(near.userId) && s.users.get(near.userId) != null) {
						content.add(String.valueOf(near.userId));
						people.add(near.userId);
					}
				}
				fromArray.add(Json.obj("location_id", String.valueOf(point.id), "location_text", point.text,
						"location_x", String.valueOf(point.x), "location_y", String.valueOf(point.y),
						"location_lifetime", String.valueOf(point.lifetime), "from_content_array", new ArrayList<Object>(content)));
			}
			return categoryReply(s, me, fromArray, people);
		});

		// POST user_id, m_c (comma list of full phone numbers), code → per number: a user of the service I am not
		// friends with {talmera_have "1", user_id, name_last, name_first, headphoto_src, agree_have ("1" = invited me),
		// fullphone, related_type}, or {talmera_have "0", fullphone, invite_have ("1" = I invited it already)}
		StubServer.route("/social/getAddressBookList", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<Object> reply = new ArrayList<Object>();
			for (String phone : r.param("m_c", "").split(",")) {
				if (phone.replaceAll("[^0-9]", "").length() == 0) {
					continue;
				}
				s.contactPhones.computeIfAbsent(me.id, k -> new LinkedHashSet<String>()).add(phone);
				User user = ContactApi.userByFullPhone(s, phone);
				if (user == null) {
					boolean invited = false;
					for (AppInvite invite : s.appInvites) {
						invited |= invite.userId == me.id && invite.phone.equals(phone);
					}
					reply.add(Json.obj("talmera_have", "0", "fullphone", phone, "invite_have", invited ? "1" : "0"));
				} else if (user.id != me.id && !s.areFriends(me.id, user.id)) {
					reply.add(Json.obj("talmera_have", "1", "user_id", user.id, "name_last", user.nameLast, "name_first", user.nameFirst,
							"headphoto_src", user.headphotoSrc, "agree_have", s.invite(user.id, me.id) != null ? "1" : "0", "fullphone", phone,
							"related_type", relatedType(s, me.id, user.id)));
				}
			}
			return Json.write(reply);
		});

		// POST user_id, object (phone), object_name, code, locale → "success"; the invite goes out as an SMS
		StubServer.route("/social/appaskinvite", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String phone = r.param("object", "").trim();
			if (phone.replaceAll("[^0-9]", "").length() == 0) {
				return "Notice_No_related_object";
			}
			if (ContactApi.userByFullPhone(s, phone) != null) {
				return "Notice_Already_user";
			}
			for (AppInvite invite : s.appInvites) {
				if (invite.userId == me.id && invite.phone.equals(phone)) {
					return "Notice_Already_sent_invite";
				}
			}
			AppInvite invite = new AppInvite();
			invite.id = s.nextId("appinvite");
			invite.userId = me.id;
			invite.phone = phone;
			invite.name = r.param("object_name", "");
			invite.locale = r.param("locale", "");
			invite.created = Store.now();
			s.appInvites.add(invite);
			s.sms(phone, "", "", FeedApi.name(me) + " invites you to Talmera");
			return "success";
		});

		// GET user_id, object (the focus or status text, or the beta's id), category focus | status | beta, code
		// → [ {particiapnt_user_id (sic), name_last, name_first, headphoto_src, related_type (int; -1 me)} ]
		StubServer.route("/feed/participantuserlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String object = r.param("object", "").trim();
			String category = r.param("category", "");
			Set<Integer> userIds = new LinkedHashSet<Integer>();
			if (category.equals("focus")) {
				Focus focus = s.focusByText(object.startsWith("#") ? object.substring(1) : object);
				if (focus != null) {
					userIds.addAll(focus.followers.keySet());
				}
			} else if (category.equals("status")) {
				Status status = s.statusByText(object);
				if (status != null) {
					for (Map.Entry<Integer, Long> holder : status.holders.entrySet()) {
						if (holder.getValue() >= Store.now()) {
							userIds.add(holder.getKey());
						}
					}
				}
			} else if (category.equals("beta")) {
				// the beta's screen passes its id
				for (Beta beta : s.betas.values()) {
					if (!beta.dismissed && String.valueOf(beta.id).equals(object)) {
						userIds.addAll(beta.members);
					}
				}
			}
			List<Object> reply = new ArrayList<Object>();
			for (Integer userId : userIds) {
				User user = s.users.get(userId);
				if (user != null) {
					reply.add(Json.obj("particiapnt_user_id", user.id, "name_last", user.nameLast, "name_first", user.nameFirst,
							"headphoto_src", user.headphotoSrc, "related_type", user.id == me.id ? -1 : Integer.valueOf(relatedType(s, me.id, user.id))));
				}
			}
			return Json.write(reply);
		});
	}

	/** "0" none, "1" friends, "2" me → other invited, "3" other → me invited. */
	static String relatedType(Store s, int me, int other) {
		if (s.areFriends(me, other)) {
			return "1";
		}
		if (s.invite(me, other) != null) {
			return "2";
		}
		return s.invite(other, me) != null ? "3" : "0";
	}

	/** The user's friend code if it has not run out. */
	static FriendCode liveCode(Store s, int userId) {
		FriendCode code = s.friendCodes.get(userId);
		return code != null && code.lifetime >= Store.now() ? code : null;
	}

	/** The live friend code with this text. */
	static FriendCode codeOf(Store s, String text) {
		for (FriendCode code : s.friendCodes.values()) {
			if (code.code.equals(text) && code.lifetime >= Store.now()) {
				return code;
			}
		}
		return null;
	}

	/** A hub search matches the code's owner or a name holding the text, in either order ("Bob Wu", "Wu Bob", "WuBob"). */
	private static boolean matches(User user, String search, FriendCode code) {
		return search.length() == 0 || (code != null && code.userId == user.id)
				|| (user.nameLast + " " + user.nameFirst + "\n" + user.nameFirst + " " + user.nameLast + "\n" + user.nameLast + user.nameFirst)
						.toLowerCase().contains(search.toLowerCase());
	}

	private static Map<String, Object> person(User user, String relatedType, FriendCode code, String fromType,
			String fromLast, String fromFirst, int fromCount) {
		return Json.obj("related_type", relatedType, "name_last", user.nameLast, "name_first", user.nameFirst,
				"now_name_last", user.nameLast, "now_name_first", user.nameFirst, "headphoto_src", user.headphotoSrc,
				"askcode_id", code != null && code.userId == user.id ? code.code : "", "from_type", fromType,
				"from_content_string_last", fromLast, "from_content_string_first", fromFirst, "from_content_count", String.valueOf(fromCount));
	}

	private static Map<String, Object> newPerson(User user, FriendCode code, String fromType, String fromLast,
			String fromFirst, int fromCount) {
		Map<String, Object> row = person(user, "0", code, fromType, fromLast, fromFirst, fromCount);
		row.put("user_id", String.valueOf(user.id));
		return row;
	}

	/** The three "plus friend by …" screens' reply: [ {from_array, object_array: [ {user_id, names, headphoto_src, related_type} ]} ]. */
	private static String categoryReply(Store s, User me, List<Object> fromArray, Set<Integer> people) {
		List<Object> objectArray = new ArrayList<Object>();
		for (Integer userId : people) {
			User user = s.users.get(userId);
			objectArray.add(Json.obj("user_id", String.valueOf(user.id), "name_last", user.nameLast, "name_first", user.nameFirst,
					"headphoto_src", user.headphotoSrc, "related_type", relatedType(s, me.id, user.id)));
		}
		List<Object> reply = new ArrayList<Object>();
		reply.add(Json.obj("from_array", fromArray, "object_array", objectArray));
		return Json.write(reply);
	}
}
