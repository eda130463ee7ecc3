// Backend replacement (stubs/server), standing in for the app's backend: all of the backend's state, in memory.
package com.talmera.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All the backend's state, in memory. Plain public fields and small helpers; the endpoints
 * (the *Api classes) change it while holding its lock, tests read it through StubServer.store().
 * Ids count up from 1 per kind; times are epoch seconds.
 */
public final class Store {

	/** The refusal every screen compares for an unknown user id or token. */
	public static final String ILLEGAL_REQUEST = "Notice_Find a illegal request, please login again.";

	public final SecureRandom random = new SecureRandom();
	private final Map<String, Integer> lastIds = new LinkedHashMap<String, Integer>();

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final Map<String, CheckCode> checkCodes = new LinkedHashMap<String, CheckCode>();
	public final List<Device> devices = new ArrayList<Device>();
	public final List<Friendship> friendships = new ArrayList<Friendship>();
	public final List<FriendInvite> friendInvites = new ArrayList<FriendInvite>();
	public final Map<Integer, FriendCode> friendCodes = new LinkedHashMap<Integer, FriendCode>();
	/** Phones a user invited to the app (AddAddressBookActivity). */
	public final List<AppInvite> appInvites = new ArrayList<AppInvite>();
	/** The phone numbers each user's app sent from its contacts (getAddressBookList, checkContactList), by user id. */
	public final Map<Integer, Set<String>> contactPhones = new LinkedHashMap<Integer, Set<String>>();
	public final Map<Integer, Focus> focuses = new LinkedHashMap<Integer, Focus>();
	public final Map<Integer, Beta> betas = new LinkedHashMap<Integer, Beta>();
	public final Map<Integer, Vote> votes = new LinkedHashMap<Integer, Vote>();
	public final Map<Integer, Status> statuses = new LinkedHashMap<Integer, Status>();
	public final Map<Integer, Feed> feeds = new LinkedHashMap<Integer, Feed>();
	public final Map<Integer, Response> responses = new LinkedHashMap<Integer, Response>();
	public final List<Notification> notifications = new ArrayList<Notification>();
	/** Photo bytes by the src name the app puts after /photo_small/ etc. */
	public final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
	public final Map<Integer, RadarLocation> radarLocations = new LinkedHashMap<Integer, RadarLocation>();
	public final List<Report> reports = new ArrayList<Report>();
	/** What the SMS gateway would have texted, oldest first. */
	public final List<Sms> smsInbox = new ArrayList<Sms>();
	/** What GCM would have delivered, oldest first. */
	public final List<Push> pushInbox = new ArrayList<Push>();
	/** Paths the server answers with HTTP 500 while listed (tests: the app's connection-error paths). */
	public final Set<String> failingPaths = new LinkedHashSet<String>();
	/** Ocean messages: the keys their readers hold (OceanApi). */
	public final List<Ocean> oceans = new ArrayList<Ocean>();

	public static final class User {
		public int id;
		public String phoneCountryCode = "";
		public String phoneNumber = "";
		public String nameFirst = "";
		public String nameLast = "";
		public String introduction = "";
		/** "" until a head photo is put */
		public String headphotoSrc = "";
		public String coverphotoSrc = "";
		public final Set<String> tokens = new LinkedHashSet<String>();
		public long created;
	}

	public static final class CheckCode {
		public String id;
		public String code;
		public String phoneCountryCode;
		public String phoneNumber;
		/** "signup_phone" for a new phone, "login_phone" for a known one */
		public String type;
		public long created;
		public long lifetime;
		public boolean reported;
	}

	/** A GCM registration of one device. */
	public static final class Device {
		public int id;
		public String userId = "";
		public String deviceToken;
		public String deviceVersion = "";
		/** last status the app reported for a push to it (e.g. "isrepeat") */
		public String status = "";
		public long created;
	}

	public static final class Friendship {
		public int id;
		public int userId;
		public int friendUserId;
		public long created;
	}

	public static final class FriendInvite {
		public int id;
		public int fromUserId;
		public int toUserId;
		public long created;
	}

	public static final class FriendCode {
		public int id;
		public int userId;
		public String code;
		public long created;
		public long lifetime;
	}

	public static final class AppInvite {
		public int id;
		public int userId;
		public String phone;
		public String name = "";
		public String locale = "";
		public long created;
	}

	/** A tag and who follows it (user id → since). */
	public static final class Focus {
		public int id;
		public String text;
		public final Map<Integer, Long> followers = new LinkedHashMap<Integer, Long>();
		public long created;
	}

	public static final class Beta {
		public int id;
		public String text;
		public int userId;
		public String coverphotoSrc = "";
		public final Set<Integer> members = new LinkedHashSet<Integer>();
		public final Set<Integer> invited = new LinkedHashSet<Integer>();
		public final Set<String> focuses = new LinkedHashSet<String>();
		public final List<Introduction> introductions = new ArrayList<Introduction>();
		/** dissolved by a passed dismiss vote */
		public boolean dismissed;
		public long created;
	}

	public static final class Introduction {
		public int id;
		public int userId;
		public String text;
		public long created;
	}

	/** A beta vote on a member or a focus. */
	public static final class Vote {
		public int id;
		public int betaId;
		public int userId;
		public String category = "";
		public int objectUserId;
		public String objectText = "";
		public String reason = "";
		/** user id → yes (true), no (false) or know (null) */
		public final Map<Integer, Boolean> ballots = new LinkedHashMap<Integer, Boolean>();
		public boolean end;
		/** once end: "0" cancelled by its proposer, "1" passed, "2" vetoed */
		public String result = "";
		public long created;
		public long lifetime;
	}

	/** A status and who holds it (user id → until). */
	public static final class Status {
		public int id;
		public String text;
		public final Map<Integer, Long> holders = new LinkedHashMap<Integer, Long>();
		public long created;
	}

	public static final class Feed {
		public int id;
		public int userId;
		/** anonymous post */
		public boolean mask;
		public String maskName = "";
		/** 0 self, 1 self-secret, 2 secret, 3 private, 4 public, 5 bottle */
		public int readPermission;
		public final Set<Integer> audienceUsers = new LinkedHashSet<Integer>();
		public final Set<String> audienceFocuses = new LinkedHashSet<String>();
		public final Set<Integer> audienceBetas = new LinkedHashSet<Integer>();
		public final Set<String> audienceStatuses = new LinkedHashSet<String>();
		public final Set<String> audiencePhones = new LinkedHashSet<String>();
		public String text = "";
		public String linkText = "";
		/** the text's tags as parallel comma lists: values "@<user id>", "#<focus>", "$<beta id>"; texts as typed */
		public String hashTagValue = "";
		public String hashTagText = "";
		/** "0" plain text, else the ocean message's pier */
		public String pier = "0";
		public String messageId = "";
		public String photoSrc = "";
		public String locationName = "";
		public String locationX = "";
		public String locationY = "";
		public String locationDescription = "";
		public int locationTemp;
		public boolean locationIsNight;
		public long created;
		public long openTime;
		public long lifetime;
		/** user id → when read */
		public final Map<Integer, Long> reads = new LinkedHashMap<Integer, Long>();
	}

	public static final class Response {
		public int id;
		public int feedId;
		public int userId;
		public boolean mask;
		/** 0 none, 1 approve, 2 reject */
		public int status;
		public String text = "";
		public String linkText = "";
		public String pier = "0";
		public String messageId = "";
		public String photoSrc = "";
		public String locationName = "";
		public String locationX = "";
		public String locationY = "";
		public long created;
	}

	public static final class Notification {
		public int id;
		public int userId;
		public int fromUserId;
		/** e.g. "feed", "user" */
		public String category = "";
		public int categoryId;
		public String message = "";
		public final List<String> objects = new ArrayList<String>();
		public boolean read;
		public long created;
	}

	/** The key of one ocean message (a feed's or a response's text, kept plain here, sent encrypted). */
	public static final class Ocean {
		public int id;
		/** "feed" or "response" */
		public String category = "";
		public int categoryId;
		public String codeKey = "";
		public String codeVector = "";
		/** the users given the key */
		public final Set<Integer> holders = new LinkedHashSet<Integer>();
		public long created;
		public long lifetime;
	}

	public static final class RadarLocation {
		public int id;
		public int userId;
		public String text = "";
		public double x;
		public double y;
		public long created;
		public long lifetime;
	}

	public static final class Report {
		public int id;
		public int userId;
		public String category;
		public String categoryId;
		public String text;
		public String categoryText;
		public long created;
	}

	public static final class Sms {
		public String phone;
		public String checkCodeId;
		public String code;
		public String text;
		public long created;
	}

	/** One GCM message, with the keys GCMIntentService reads. */
	public static final class Push {
		public int noticeId;
		public String userId;
		public String androidDeviceToken;
		public String androidTokenId;
		public String message;
		public String contentId;
		public final List<String> objects = new ArrayList<String>();
		public long created;

		/** The GCM extras as the app's service gets them. */
		public Map<String, String> extras() {
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("noticeId", String.valueOf(noticeId));
			map.put("androidDeviceToken", androidDeviceToken);
			map.put("androidTokenId", androidTokenId);
			map.put("message", message);
			map.put("contentId", contentId);
			map.put("userId", userId);
			for (int i = 0; i < objects.size(); i++) {
				map.put("object" + (i + 1), objects.get(i));
			}
			return map;
		}
	}

	// ---- helpers

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The next id of a kind ("user", "feed", ...). */
	public int nextId(String kind) {
		Integer last = lastIds.get(kind);
		int next = last == null ? 1 : last + 1;
		lastIds.put(kind, next);
		return next;
	}

	public String newToken() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(Character.forDigit(random.nextInt(16), 16));
		}
		return sb.toString();
	}

	public User user(String userId) {
		try {
			return users.get(Integer.valueOf(userId.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	/** The user whose id and token (the app's "code" parameter) match, or null: then answer ILLEGAL_REQUEST. */
	public User auth(String userId, String token) {
		User user = user(userId);
		return user != null && token != null && user.tokens.contains(token) ? user : null;
	}

	/** auth() on the usual user_id and code parameters. */
	public User auth(Request r) {
		return auth(r.param("user_id"), r.param("code"));
	}

	public User userByPhone(String countryCode, String number) {
		for (User user : users.values()) {
			if (user.phoneCountryCode.equals(countryCode) && user.phoneNumber.equals(number)) {
				return user;
			}
		}
		return null;
	}

	public User newUser(String countryCode, String number) {
		User user = new User();
		user.id = nextId("user");
		user.phoneCountryCode = countryCode;
		user.phoneNumber = number;
		user.created = now();
		users.put(user.id, user);
		return user;
	}

	public boolean areFriends(int a, int b) {
		for (Friendship f : friendships) {
			if ((f.userId == a && f.friendUserId == b) || (f.userId == b && f.friendUserId == a)) {
				return true;
			}
		}
		return false;
	}

	public List<Integer> friendsOf(int userId) {
		List<Integer> list = new ArrayList<Integer>();
		for (Friendship f : friendships) {
			if (f.userId == userId) {
				list.add(f.friendUserId);
			} else if (f.friendUserId == userId) {
				list.add(f.userId);
			}
		}
		return list;
	}

	public FriendInvite invite(int fromUserId, int toUserId) {
		for (FriendInvite invite : friendInvites) {
			if (invite.fromUserId == fromUserId && invite.toUserId == toUserId) {
				return invite;
			}
		}
		return null;
	}

	public Focus focusByText(String text) {
		for (Focus focus : focuses.values()) {
			if (focus.text.equalsIgnoreCase(text)) {
				return focus;
			}
		}
		return null;
	}

	public Status statusByText(String text) {
		for (Status status : statuses.values()) {
			if (status.text.equalsIgnoreCase(text)) {
				return status;
			}
		}
		return null;
	}

	/** Keeps what the SMS gateway would text, and logs it. */
	public Sms sms(String phone, String checkCodeId, String code, String text) {
		Sms sms = new Sms();
		sms.phone = phone;
		sms.checkCodeId = checkCodeId;
		sms.code = code;
		sms.text = text;
		sms.created = now();
		// No SMS leaves the process here: the text is only kept in smsInbox and printed to
		// standard output, whereas a real SMS gateway would deliver it to the phone.
		smsInbox.add(sms);
		System.out.println("[stub] SMS to +" + phone + ": " + text);
		return sms;
	}

	/** The last SMS, or null. */
	public Sms lastSms() {
		return smsInbox.isEmpty() ? null : smsInbox.get(smsInbox.size() - 1);
	}

	/**
	 * Queues a push for every device the user registered (one with androidDeviceToken "" when the user has
	 * none, so the event still shows), and logs it. message is a key of GCMIntentService's table.
	 */
	public List<Push> push(int userId, String message, int contentId, String... objects) {
		List<Device> targets = new ArrayList<Device>();
		for (Device device : devices) {
			if (device.userId.equals(String.valueOf(userId))) {
				targets.add(device);
			}
		}
		if (targets.isEmpty()) {
			Device none = new Device();
			none.deviceToken = "";
			targets.add(none);
		}
		List<Push> sent = new ArrayList<Push>();
		for (Device device : targets) {
			Push push = new Push();
			push.noticeId = nextId("push");
			push.userId = String.valueOf(userId);
			push.androidDeviceToken = device.deviceToken;
			push.androidTokenId = device.id == 0 ? "" : String.valueOf(device.id);
			push.message = message;
			push.contentId = String.valueOf(contentId);
			for (String object : objects) {
				push.objects.add(object);
			}
			push.created = now();
			// Nothing is handed to GCM here: each message is only appended to pushInbox and
			// printed, whereas GCM would deliver it to the device that the token names.
			pushInbox.add(push);
			sent.add(push);
			System.out.println("[stub] push " + push.extras());
		}
		return sent;
	}
}
