// Backend replacement (stubs/server), standing in for the app's backend: feed lists, posting, responses, deleting and read permission.
package com.talmera.stub;

import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.Focus;
import com.talmera.stub.Store.Notification;
import com.talmera.stub.Store.RadarLocation;
import com.talmera.stub.Store.Response;
import com.talmera.stub.Store.Status;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The hub's feed list and what FeedBaseActivity does on a post (IndexActivity and the screens that
 * extend FeedBaseActivity): /feed/list, /feed/responseput, /feed/delete, /feed/readpermission, and the
 * composer's /feed/put (FeedPutActivity), on CommonUtilities.SERVER_URL. Replies carry exactly the fields IndexActivity / FeedBaseActivity parse.
 */
final class FeedApi implements StubServer.Area {

	/** Feeds a page of /feed/list holds. */
	static final int PAGE_SIZE = 20;

	public void register() {
		// GET user_id, code, before_id (0 = newest page):
		// [ {object_type "0", name_last, name_first, introduction, feed_more "1"/"0"}, {object_type "1", feed…}, … ]
		StubServer.route("/feed/list", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			publishPredicts(s);
			int beforeId = r.intParam("before_id", 0);
			List<Feed> readable = new ArrayList<Feed>();
			for (Feed feed : s.feeds.values()) {
				if ((beforeId <= 0 || feed.id < beforeId) && canRead(s, feed, me.id)) {
					readable.add(feed);
				}
			}
			// newest first
			readable.sort((a, b) -> b.id - a.id);
			List<Object> reply = new ArrayList<Object>();
			reply.add(Json.obj("object_type", "0", "name_last", me.nameLast, "name_first", me.nameFirst,
					"introduction", me.introduction, "feed_more", readable.size() > PAGE_SIZE ? "1" : "0"));
			long now = Store.now();
			for (int i = 0; i < readable.size() && i < PAGE_SIZE; i++) {
				Feed feed = readable.get(i);
				reply.add(feedJson(s, feed, me.id));
				// the row shows an open, living feed's message in full: a read (once per user, as /feed/responselist keeps it)
				if (feed.userId != me.id && feed.openTime <= now && (feed.lifetime <= 0 || now <= feed.lifetime)) {
					feed.reads.putIfAbsent(me.id, now);
				}
			}
			return Json.write(reply);
		});

		// POST user_id, code, message, user_ids (comma list, friends and fans), focus_texts, beta_ids, status_texts,
		// contact_phones, location, location_x, location_y, lifetime_count + lifetime_class, opentime_count +
		// opentime_class (class "Second" … "Year"), photo (base64 JPEG or ""), mask (0/1), read_permission (0..5),
		// hashtag_value, hashtag_text (FeedPutActivity) → {feed_id}
		StubServer.route("/feed/put", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String message = r.param("message", "").trim();
			String photo = r.param("photo", "");
			if (message.length() == 0 && photo.length() == 0) {
				return "Notice_Say_something";
			}
			long now = Store.now();
			Feed feed = new Feed();
			feed.id = s.nextId("feed");
			feed.userId = me.id;
			feed.mask = r.param("mask", "0").equals("1");
			feed.text = message;
			feed.linkText = link(message);
			for (String id : items(r.param("user_ids", ""))) {
				try {
					feed.audienceUsers.add(Integer.valueOf(id));
				} catch (NumberFormatException e) {
					// not a user id
				}
			}
			for (String id : items(r.param("beta_ids", ""))) {
				try {
					feed.audienceBetas.add(Integer.valueOf(id));
				} catch (NumberFormatException e) {
					// not a beta id
				}
			}
			feed.audienceFocuses.addAll(items(r.param("focus_texts", "")));
			feed.audienceStatuses.addAll(items(r.param("status_texts", "")));
			feed.audiencePhones.addAll(items(r.param("contact_phones", "")));
			int permission = r.intParam("read_permission", -1);
			if (permission < 0 || permission > 5) {
				// from the audience: a focus makes it public, a contact private, nobody a bottle
				permission = feed.audienceFocuses.size() > 0 ? 4 : feed.audiencePhones.size() > 0 ? 3
						: feed.audienceUsers.isEmpty() && feed.audienceBetas.isEmpty() && feed.audienceStatuses.isEmpty() ? 5 : 3;
			}
			feed.readPermission = permission;
			feed.locationName = r.param("location", "").trim();
			if (feed.locationName.length() > 0) {
				feed.locationX = r.param("location_x", "");
				feed.locationY = r.param("location_y", "");
				Object[] weather = LocationApi.weather(r.doubleParam("location_x", 0), r.doubleParam("location_y", 0));
				feed.locationDescription = (String) weather[0];
				feed.locationTemp = (Integer) weather[1];
				feed.locationIsNight = (Boolean) weather[2];
			}
			feed.hashTagValue = r.param("hashtag_value", "");
			feed.hashTagText = r.param("hashtag_text", "");
			if (photo.length() > 0) {
				try {
					byte[] bytes = Base64.getDecoder().decode(photo);
					feed.photoSrc = "feed" + feed.id + ".jpg";
					s.photos.put(feed.photoSrc, bytes);
				} catch (IllegalArgumentException e) {
					return "Notice_Photo_is_wrong";
				}
			}
			feed.created = now;
			feed.openTime = now + seconds(r.intParam("opentime_count", 0), r.param("opentime_class", "Second"));
			feed.lifetime = now + Math.max(15, seconds(r.intParam("lifetime_count", 1), r.param("lifetime_class", "Day")));
			s.feeds.put(feed.id, feed);
			// a secret post (1, 2) goes out as an ocean message: its owner and readers hold its key
			if (feed.readPermission == 1 || feed.readPermission == 2) {
				List<Integer> holders = readers(s, feed);
				holders.add(me.id);
				OceanApi.make(s, "feed", feed.id, holders.stream().mapToInt(Integer::intValue).toArray());
			}
			// its readers hear of it
			String kind = feed.readPermission == 2 ? "secret" : feed.readPermission == 3 ? "private" : "public";
			for (Integer userId : readers(s, feed)) {
				Notification notification = notice(s, userId, me.id, feed.id, "Notice_Share_" + (feed.mask ? "anonymous_" : "") + (feed.openTime > now ? "predict_" : "")
						+ kind + "_message", feed.mask ? maskName(feed) : name(me));
				// a feed to statuses is told about them (NotificationListAdapter's …aboutstatus categories)
				if (feed.audienceStatuses.size() > 0) {
					notification.category = NotificationApi.category(notification) + "aboutstatus";
				}
			}
			return Json.write(Json.obj("feed_id", String.valueOf(feed.id)));
		});

		// POST user_id, feed_id, status (1/2), mask (0/1), message, location, location_x, location_y,
		// photo (base64 JPEG or ""), code → {response_id, response_count, response_show_array}
		StubServer.route("/feed/responseput", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Feed feed = s.feeds.get(r.intParam("feed_id", 0));
			if (feed == null || !canRead(s, feed, me.id)) {
				return "Notice_Not_have_permission_to_read_this_message";
			}
			long now = Store.now();
			if (feed.lifetime > 0 && now > feed.lifetime) {
				return "Notice_Feed_is_deleted";
			}
			String message = r.param("message", "").trim();
			String location = r.param("location", "").trim();
			String photo = r.param("photo", "");
			if (message.length() == 0 && location.length() == 0 && photo.length() == 0) {
				return "Notice_Say_something";
			}
			Response response = new Response();
			response.id = s.nextId("response");
			response.feedId = feed.id;
			response.userId = me.id;
			response.mask = r.param("mask", "0").equals("1");
			response.status = r.intParam("status", 1) == 2 ? 2 : 1;
			response.text = message;
			response.linkText = link(message);
			response.locationName = location;
			response.locationX = r.param("location_x", "");
			response.locationY = r.param("location_y", "");
			if (photo.length() > 0) {
				try {
					byte[] bytes = Base64.getDecoder().decode(photo);
					response.photoSrc = "response" + response.id + ".jpg";
					s.photos.put(response.photoSrc, bytes);
				} catch (IllegalArgumentException e) {
					return "Notice_Photo_is_wrong";
				}
			}
			response.created = now;
			s.responses.put(response.id, response);
			OceanApi.answer(s, feed, response);

			// the feed's owner hears of it
			if (feed.userId != me.id) {
				Notification notification = new Notification();
				notification.id = s.nextId("notification");
				notification.userId = feed.userId;
				notification.fromUserId = me.id;
				String kind = response.status == 2 ? "hush" : "push";
				notification.category = (response.mask ? "anonymous" : "") + kind + "responseput";
				notification.categoryId = feed.id;
				notification.message = response.mask ? "Title__anonymous_" + kind + "_to_yours_feed" : "Title__" + kind + "_to_yours_feed";
				notification.objects.add(response.mask ? maskName(feed) : name(me));
				notification.created = now;
				s.notifications.add(notification);
				s.push(feed.userId, notification.message, feed.id, notification.objects.get(0));
			}

			List<Response> list = responsesOf(s, feed.id);
			return Json.write(Json.obj("response_id", String.valueOf(response.id), "response_count", list.size(),
					"response_show_array", responseShowArray(s, list)));
		});

		// POST user_id, feed_id, code: the owner deletes a feed and its responses
		StubServer.route("/feed/delete", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Feed feed = s.feeds.get(r.intParam("feed_id", 0));
			if (feed == null) {
				return "Notice_Feed_is_deleted";
			}
			if (feed.userId != me.id) {
				return "Notice_Not_have_permission_to_delete_this_feed";
			}
			s.feeds.remove(feed.id);
			s.responses.values().removeIf(response -> response.feedId == feed.id);
			return "success";
		});

		// POST user_id, feed_id, read_permission, code: the owner narrows who reads a feed (never widens):
		// below 4 the feed leaves its focuses, below 5 it is no longer a bottle
		// → {read_permission, feed_bottle, participant_focus_count}
		StubServer.route("/feed/readpermission", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Feed feed = s.feeds.get(r.intParam("feed_id", 0));
			if (feed == null) {
				return "Notice_Feed_is_deleted";
			}
			if (feed.userId != me.id) {
				return "Notice_Not_have_permission_to_edit_this_feed";
			}
			int permission = r.intParam("read_permission", -1);
			if (permission < 0 || permission > feed.readPermission) {
				return "Notice_Read_permission_is_wrong";
			}
			feed.readPermission = permission;
			if (permission < 4) {
				feed.audienceFocuses.clear();
			}
			return Json.write(Json.obj("read_permission", feed.readPermission, "feed_bottle", feed.readPermission == 5 ? 1 : 0,
					"participant_focus_count", feed.audienceFocuses.size()));
		});
	}

	/**
	 * Who reads a feed: its owner; a user of its audience; a member of one of its betas; a holder of one of
	 * its statuses; for a public feed (4) a follower of one of its focuses; for a bottle (5) everyone.
	 * A self feed (0, 1) only its owner.
	 */
	static boolean canRead(Store s, Feed feed, int userId) {
		if (feed.userId == userId) {
			return true;
		}
		if (feed.readPermission <= 1) {
			return false;
		}
		if (feed.readPermission == 5) {
			return true;
		}
		if (feed.audienceUsers.contains(userId)) {
			return true;
		}
		for (Integer betaId : feed.audienceBetas) {
			Beta beta = s.betas.get(betaId);
			if (beta != null && beta.members.contains(userId)) {
				return true;
			}
		}
		long now = Store.now();
		for (String statusText : feed.audienceStatuses) {
			Status status = s.statusByText(statusText);
			if (status != null && status.holders.containsKey(userId) && status.holders.get(userId) >= now) {
				return true;
			}
		}
		if (feed.readPermission == 4) {
			for (String focusText : feed.audienceFocuses) {
				Focus focus = s.focusByText(focusText);
				if (focus != null && focus.followers.containsKey(userId)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whom a shared feed is told to (GCM and the notification list): its readers but the owner; none for a self feed or a bottle. */
	static List<Integer> readers(Store s, Feed feed) {
		List<Integer> readers = new ArrayList<Integer>();
		if (feed.readPermission >= 2 && feed.readPermission <= 4) {
			for (User user : s.users.values()) {
				if (user.id != feed.userId && canRead(s, feed, user.id)) {
					readers.add(user.id);
				}
			}
		}
		return readers;
	}

	/** A notification row for userId and its push (message a key of GCMIntentService's table). */
	static Notification notice(Store s, int userId, int fromUserId, int contentId, String message, String object1) {
		Notification notification = new Notification();
		notification.id = s.nextId("notification");
		notification.userId = userId;
		notification.fromUserId = fromUserId;
		notification.categoryId = contentId;
		notification.message = message;
		notification.objects.add(object1);
		notification.created = Store.now();
		s.notifications.add(notification);
		s.push(userId, message, contentId, object1);
		return notification;
	}

	/** A predict whose open time has come is published: its readers hear of it once (on the next list). */
	static void publishPredicts(Store s) {
		long now = Store.now();
		for (Feed feed : s.feeds.values()) {
			if (feed.openTime <= feed.created || feed.openTime > now) {
				continue;
			}
			String message = feed.mask ? "Notice__s_anonymous_predict_is_publish" : "Notice__s_predict_is_publish";
			boolean told = false;
			for (Notification notification : s.notifications) {
				told |= notification.categoryId == feed.id && notification.message.equals(message);
			}
			if (!told) {
				User author = s.users.get(feed.userId);
				for (Integer userId : readers(s, feed)) {
					notice(s, userId, feed.userId, feed.id, message, feed.mask ? maskName(feed) : author == null ? "" : name(author));
				}
			}
		}
	}

	/** A new user whose phone a feed was shared with: the feed's owner hears it joined (once an owner). */
	static void contactJoined(Store s, User user) {
		String full = (user.phoneCountryCode + user.phoneNumber).replaceAll("[^0-9]", "");
		List<Integer> told = new ArrayList<Integer>();
		for (Feed feed : s.feeds.values()) {
			for (String phone : feed.audiencePhones) {
				String digits = phone.replaceAll("[^0-9]", "");
				if (digits.length() > 0 && (full.equals(digits) || full.endsWith(digits) || digits.endsWith(full)) && !told.contains(feed.userId)) {
					told.add(feed.userId);
					notice(s, feed.userId, user.id, user.id, "Title_Friend_on_your_contacts__is_joined_talmera_right_now", "+" + full).category = "contactinvitejoin";
				}
			}
		}
	}

	static String maskName(Feed feed) {
		return feed.maskName.length() > 0 ? feed.maskName : "Anonymous";
	}

	/** A user's name in the app's order (TalmeraHelper.checkName): "Bob Wu", but a CJK name last name first, unspaced. */
	static String name(User user) {
		String last = user.nameLast.trim(), first = user.nameFirst.trim();
		if (last.length() == 0 || first.length() == 0) {
			return (last + first).trim();
		}
		return (last + first).matches(".*[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}\\p{IsHangul}].*") ? last + first : first + " " + last;
	}

	/** The first http or https address of a text (a feed's or a response's link_text), or "". */
	static String link(String text) {
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("https?://\\S+").matcher(text);
		return matcher.find() ? matcher.group() : "";
	}

	static List<Response> responsesOf(Store s, int feedId) {
		List<Response> list = new ArrayList<Response>();
		for (Response response : s.responses.values()) {
			if (response.feedId == feedId) {
				list.add(response);
			}
		}
		return list;
	}

	/** The first three responses as the feed row previews them. */
	static List<Object> responseShowArray(Store s, List<Response> list) {
		List<Object> show = new ArrayList<Object>();
		for (int i = 0; i < list.size() && i < 3; i++) {
			Response response = list.get(i);
			User user = s.users.get(response.userId);
			String last = response.mask || user == null ? "" : user.nameLast;
			String first = response.mask || user == null ? "Anonymous" : user.nameFirst;
			show.add(Json.obj("r_show_last_name", last, "r_show_first_name", first, "r_show_status", response.status,
					"r_show_message_text", OceanApi.seal(s, "response", response.id, response.text), "r_show_location", response.locationName,
					"r_show_photo", response.photoSrc, "r_show_message_pier", response.pier,
					"r_show_message_id", response.messageId));
		}
		return show;
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The non-empty items of a comma list. */
	private static List<String> items(String list) {
		List<String> items = new ArrayList<String>();
		for (String item : list.split(",")) {
			if (item.trim().length() > 0) {
				items.add(item.trim());
			}
		}
		return items;
	}

	/** count units of a CircleView class word in seconds (a month 30 days, a year 365). */
	static long seconds(int count, String unit) {
		long one = unit.equals("Year") ? 365L * 86400 : unit.equals("Month") ? 30L * 86400 : unit.equals("Day") ? 86400
				: unit.equals("Hour") ? 3600 : unit.equals("Minute") ? 60 : 1;
		return Math.max(0, count) * one;
	}

	private static String join(Iterable<String> items) {
		return String.join(",", items);
	}

	/** One feed as IndexActivity.feedItemFromJson reads it. */
	static Map<String, Object> feedJson(Store s, Feed feed, int meId) {
		User author = s.users.get(feed.userId);
		List<Response> responses = responsesOf(s, feed.id);
		// on a masked feed or a bottle the viewer answers under a mask: the number /feed/responselist gives its
		// masked responses, before the first one the next number
		int meAnonymousId = 0;
		if (feed.mask || feed.readPermission == 5) {
			List<Integer> maskedUsers = new ArrayList<Integer>();
			for (Response response : responses) {
				if (response.mask && !maskedUsers.contains(response.userId)) {
					maskedUsers.add(response.userId);
				}
			}
			meAnonymousId = maskedUsers.contains(meId) ? maskedUsers.indexOf(meId) + 1 : maskedUsers.size() + 1;
		}
		// another's public feed suggests its author to a non-friend (from the viewer's focus it came through),
		// else a focus of it the viewer does not follow (from the author): class, value, object, from, headphoto
		String[] suggestion = { "", "", "", "", "" };
		if (feed.readPermission == 4 && !feed.mask && author != null && feed.userId != meId) {
			boolean friend = s.areFriends(meId, author.id);
			for (String focusText : feed.audienceFocuses) {
				Focus focus = s.focusByText(focusText);
				boolean followed = focus != null && focus.followers.containsKey(meId);
				if (suggestion[0].length() == 0 && !friend && followed) {
					suggestion = new String[] { "user", String.valueOf(author.id), name(author), "#" + focusText, author.headphotoSrc };
				} else if (suggestion[0].length() == 0 && friend && !followed) {
					suggestion = new String[] { "focus", focusText, focusText, name(author), "" };
				}
			}
		}
		// the feed's place near a live radar point of the viewer (nearby), or itself a live radar point (radar)
		boolean nearby = false, radar = false;
		double x = RadarApi.number(feed.locationX), y = RadarApi.number(feed.locationY);
		for (RadarLocation location : s.radarLocations.values()) {
			if (feed.locationName.length() > 0 && location.lifetime >= Store.now()) {
				nearby |= location.userId == meId && RadarApi.distanceKm(x, y, location.x, location.y) <= RadarApi.NEAR_KM;
				radar |= location.text.equals(feed.locationName);
			}
		}
		return Json.obj(
				"object_type", "1",
				"feed_id", feed.id,
				"user_id", feed.mask ? 0 : feed.userId,
				"user_control", feed.userId == meId ? 0 : 1,
				"name_last", feed.mask || author == null ? "" : author.nameLast,
				"name_first", feed.mask || author == null ? "" : author.nameFirst,
				"headphoto_src", feed.mask || author == null ? "" : author.headphotoSrc,
				"introduction", feed.mask || author == null ? "" : author.introduction,
				"anonymous_id", feed.mask ? feed.id : 0,
				"anonymous_name", feed.mask ? (feed.maskName.length() > 0 ? feed.maskName : "Anonymous") : "",
				"me_anonymous_id", meAnonymousId,
				"me_anonymous_name", meAnonymousId > 0 ? maskName(feed) : "",
				"message_text", OceanApi.seal(s, "feed", feed.id, feed.text),
				"message_pier", feed.pier,
				"message_id", feed.messageId,
				"message_ocean", feed.pier.equals("0") ? "" : OceanApi.seal(s, "feed", feed.id, feed.text),
				"photo_src", feed.photoSrc,
				"location_name", feed.locationName,
				"location_x", number(feed.locationX),
				"location_y", number(feed.locationY),
				"location_description", feed.locationDescription,
				"location_temp", feed.locationTemp,
				"location_is_night", feed.locationIsNight ? "1" : "0",
				"link_text", feed.linkText,
				"app", 0,
				"lifetime", String.valueOf(feed.lifetime),
				"opentime", String.valueOf(feed.openTime),
				"created", String.valueOf(feed.created),
				"updated", String.valueOf(feed.created),
				"participant_focus_count", feed.audienceFocuses.size(),
				"participant_user_count", feed.audienceUsers.size(),
				"participant_beta_count", feed.audienceBetas.size(),
				"participant_contact_count", feed.audiencePhones.size(),
				"participant_status_item", join(feed.audienceStatuses),
				"participant_tag_item", feed.readPermission == 4 ? join(feed.audienceFocuses) : "",
				"hashtag_value", feed.hashTagValue,
				"hashtag_text", feed.hashTagText,
				"status", 0,
				"bottle", feed.readPermission == 5 ? 1 : 0,
				"radar", radar ? 1 : 0,
				"response_count", responses.size(),
				"response_show_array", responseShowArray(s, responses),
				"suggestion_class", suggestion[0],
				"suggestion_value", suggestion[1],
				"suggestion_object", suggestion[2],
				"suggestion_object_from", suggestion[3],
				"suggestion_object_headphoto_src", suggestion[4],
				"from_nearby", nearby && feed.readPermission == 4 && feed.userId != meId ? "1" : "0",
				"nearby", nearby ? "1" : "0");
	}
}
