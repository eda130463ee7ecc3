// Backend replacement (stubs/server), standing in for the app's backend: status pages and adding or ending a status.
package com.talmera.stub;

import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.RadarLocation;
import com.talmera.stub.Store.Status;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Statuses: the status page (/feed/statusfeedlist, StatusActivity) and SocialAddStatusActivity's list
 * (/social/addStatusList), having one (/social/statusAdd) and ending it (/social/statusEnd). A holder has a
 * status until a time (Status.holders); an ended or run-out one is "expired earlier".
 */
final class StatusApi implements StubServer.Area {

	/** How long a status is held once added. */
	static final long LIFETIME = 24 * 3600;

	public void register() {
		// GET user_id, object (status text), code, before_id
		// → [ {object_type "0", tag_text, coverphoto_src, coverphoto_color, feed_count, user_control (0 = I have it
		//      now, 1 = not), participant_beta_count, feed_more, user_array, cross_user_array, connect_array}, feeds… ]
		StubServer.route("/feed/statusfeedlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String text = FocusApi.tagText(r.param("object", ""));
			if (text.length() == 0) {
				return "Notice_No_related_object";
			}
			long now = Store.now();
			Status status = statusByText(s, text);
			List<Feed> feeds = new ArrayList<Feed>();
			for (Feed feed : s.feeds.values()) {
				if (FocusApi.containsText(feed.audienceStatuses, text) && FeedApi.canRead(s, feed, me.id)) {
					feeds.add(feed);
				}
			}
			List<Integer> holders = new ArrayList<Integer>();
			boolean isExpired = false;
			if (status != null) {
				for (Map.Entry<Integer, Long> holder : status.holders.entrySet()) {
					if (holder.getValue() >= now) {
						holders.add(holder.getKey());
					} else if (holder.getKey() == me.id) {
						isExpired = true;
					}
				}
			}
			// the betas with a member holding it now, as /feed/participantbetalist lists them
			int betaCount = 0;
			for (Beta beta : s.betas.values()) {
				for (Integer holder : holders) {
					if (beta.members.contains(holder)) {
						betaCount++;
						break;
					}
				}
			}
			List<Object> connect = new ArrayList<Object>();
			connect.add(FocusApi.connect("1", "", "", feeds.size()));
			if (isExpired) {
				connect.add(FocusApi.connect("2", "", "", 0));
			}
			List<Integer> friends = FocusApi.friendsAmong(s, me.id, holders);
			if (friends.size() > 0) {
				User friend = s.users.get(friends.get(0));
				connect.add(FocusApi.connect("3", friend.nameFirst, friend.nameLast, friends.size()));
			}
			Map<String, Object> top = Json.obj("object_type", "0", "tag_text", status == null ? text : status.text,
					"coverphoto_src", "", "coverphoto_color", "", "feed_count", feeds.size(),
					"user_control", holders.contains(me.id) ? 0 : 1, "participant_beta_count", betaCount);
			return FocusApi.page(s, me, top, holders, connect, feeds, r.intParam("before_id", 0));
		});

		// POST user_id, code, a_v[, l_x, l_y] → [ {from_array: [ {status_text, related_type ("1" I have it now,
		//   "2" I had it, "0" I might have it), from_type ("1" friends, "4" near me, "2" hot), from_content_array:
		//   [ids of friends who have it now], status_lifetime} ], object_array: [ {user_id, headphoto_src, name_last,
		//   name_first} of those friends ]} ]
		StubServer.route("/social/addStatusList", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			long now = Store.now();
			List<Integer> friends = s.friendsOf(me.id);
			// who is near the device: users with a radar point near it
			Set<Integer> nearUsers = new LinkedHashSet<Integer>();
			double x = r.doubleParam("l_x", Double.NaN);
			double y = r.doubleParam("l_y", Double.NaN);
			if (!Double.isNaN(x) && !Double.isNaN(y)) {
				for (RadarLocation location : RadarApi.othersNear(s, me.id, x, y)) {
					nearUsers.add(location.userId);
				}
			}
			List<Object> fromArray = new ArrayList<Object>();
			Set<Integer> objectUsers = new LinkedHashSet<Integer>();
			for (Status status : s.statuses.values()) {
				List<Object> content = new ArrayList<Object>();
				boolean isNear = false;
				boolean isHeld = false;
				for (Map.Entry<Integer, Long> holder : status.holders.entrySet()) {
					if (holder.getKey() != me.id && holder.getValue() >= now) {
						isHeld = true;
						if (friends.contains(holder.getKey())) {
							content.add(String.valueOf(holder.getKey()));
							objectUsers.add(holder.getKey());
						}
						if (nearUsers.contains(holder.getKey())) {
							isNear = true;
						}
					}
				}
				Long until = status.holders.get(me.id);
				String relatedType;
				if (until != null && until >= now) {
					relatedType = "1";
				} else if (until != null) {
					relatedType = "2";
				} else if (isHeld) {
					relatedType = "0";
				} else {
					continue;
				}
				String fromType = content.size() > 0 ? "1" : isNear ? "4" : "2";
				fromArray.add(Json.obj("status_text", status.text, "related_type", relatedType, "from_type", fromType,
						"from_content_array", content, "status_lifetime", String.valueOf(until == null ? 0 : until)));
			}
			List<Object> objectArray = new ArrayList<Object>();
			for (Integer userId : objectUsers) {
				User user = s.users.get(userId);
				if (user != null) {
					objectArray.add(Json.obj("user_id", String.valueOf(user.id), "headphoto_src", user.headphotoSrc,
							"name_last", user.nameLast, "name_first", user.nameFirst));
				}
			}
			List<Object> reply = new ArrayList<Object>();
			reply.add(Json.obj("from_array", fromArray, "object_array", objectArray));
			return Json.write(reply);
		});

		// POST user_id, object (status text), code: I have the status (made when new) for LIFETIME
		StubServer.route("/social/statusAdd", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String text = FocusApi.tagText(r.param("object", ""));
			if (text.length() == 0) {
				return "Notice_No_related_object";
			}
			long now = Store.now();
			Status status = statusByText(s, text);
			if (status == null) {
				status = new Status();
				status.id = s.nextId("status");
				status.text = text;
				status.created = now;
				s.statuses.put(status.id, status);
			}
			Long until = status.holders.get(me.id);
			if (until != null && until >= now) {
				return "Notice_Already_status";
			}
			status.holders.put(me.id, now + LIFETIME);
			return "success";
		});

		// POST user_id, object (status text), code: my status ends now (it stays as "expired earlier")
		StubServer.route("/social/statusEnd", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Status status = statusByText(s, FocusApi.tagText(r.param("object", "")));
			long now = Store.now();
			Long until = status == null ? null : status.holders.get(me.id);
			if (until == null || until < now) {
				return "Notice_Not_status";
			}
			status.holders.put(me.id, now - 1);
			return "success";
		});
	}

	static Status statusByText(Store s, String text) {
		for (Status status : s.statuses.values()) {
			if (status.text.equalsIgnoreCase(text)) {
				return status;
			}
		}
		return null;
	}
}
