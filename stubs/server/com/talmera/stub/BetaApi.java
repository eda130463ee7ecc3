// Backend replacement (stubs/server), standing in for the app's backend: betas: pages, joining, inviting, focuses, firing.
package com.talmera.stub;

import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.Focus;
import com.talmera.stub.Store.Introduction;
import com.talmera.stub.Store.Status;
import com.talmera.stub.Store.User;
import com.talmera.stub.Store.Vote;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Betas (groups): the beta's page (/feed/betafeedlist, BetaActivity), finding and joining betas
 * (SocialAddBetaActivity: /social/addbetalist, /social/betadesire, /social/betainvite,
 * /social/betaaceptinvite), the member screens (BetaInviteActivity: /social/betainvitelist,
 * /social/betatoinvite; BetaFocusActivity: /social/betafocuslist, /social/betafocusadd, /social/betafocusend;
 * BetaFireActivity: /social/betafirelist, /social/betafire; BetaAddIntroductionActivity:
 * /set/betaaddintroduction), BetaActivity's /social/betaleave and /social/betadismiss, and the betas of
 * an object (ParticipantBetaActivity: /feed/participantbetalist). Joining, inviting, firing, focus
 * changes and dismissing become votes (VoteApi holds the rules); accepting a co-build invitation
 * (Beta.invited) and leaving are immediate. Success answers "success"; a refusal starts with "Notice".
 */
final class BetaApi implements StubServer.Area {

	public void register() {
		// GET user_id, code, beta_id, before_id (0 = newest page) →
		// [ {object_type "0", beta_id, beta_text, introduction, coverphoto_src, feed_count, relation, betaask_id,
		//    user_control, isdismiss, focus_count, vote_count, feed_more, user_array, cross_user_array, connect_array},
		//   {object_type "1", feed…}, … ]
		StubServer.route("/feed/betafeedlist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = s.betas.get(r.intParam("beta_id", 0));
			if (beta == null) {
				return "Notice_No_related_object";
			}
			int beforeId = r.intParam("before_id", 0);
			List<Feed> betaFeeds = feedsOf(s, beta);
			List<Feed> readable = new ArrayList<Feed>();
			for (Feed feed : betaFeeds) {
				if ((beforeId <= 0 || feed.id < beforeId) && FeedApi.canRead(s, feed, me.id)) {
					readable.add(feed);
				}
			}
			readable.sort((a, b) -> b.id - a.id);

			// the viewer's relation and pending application
			String relation = "";
			int betaaskId = 0;
			if (beta.members.contains(me.id)) {
				relation = "have";
			} else if (beta.invited.contains(me.id)) {
				relation = "cobuild";
			} else {
				for (Vote vote : VoteApi.openVotes(s, beta.id)) {
					if (vote.objectUserId == me.id && (vote.category.equals("toinvite") || vote.category.equals("invite") || vote.category.equals("desire"))) {
						relation = vote.category;
						betaaskId = vote.id;
					}
				}
			}
			int userControl = relation.equals("have") ? 0 : beta.dismissed ? -1 : 1;

			List<Integer> friends = s.friendsOf(me.id);
			List<Object> userArray = new ArrayList<Object>();
			List<Object> crossUserArray = new ArrayList<Object>();
			List<User> friendMembers = new ArrayList<User>();
			for (Integer memberId : beta.members) {
				User member = s.users.get(memberId);
				if (member == null) {
					continue;
				}
				userArray.add(Json.obj("user_id", String.valueOf(member.id), "headphoto_src", member.headphotoSrc,
						"name_last", member.nameLast, "name_first", member.nameFirst));
				// avatars of me and my friends
				if (member.id == me.id || friends.contains(member.id)) {
					crossUserArray.add(String.valueOf(member.id));
				}
				if (friends.contains(member.id)) {
					friendMembers.add(member);
				}
			}
			// how I am linked to the beta: feeds I can read (1), friends in it (4), its focuses I follow (5)
			List<Object> connectArray = new ArrayList<Object>();
			int canReadCount = 0;
			for (Feed feed : betaFeeds) {
				if (FeedApi.canRead(s, feed, me.id)) {
					canReadCount++;
				}
			}
			connectArray.add(connect("1", "", "", canReadCount));
			if (friendMembers.size() > 0) {
				connectArray.add(connect("4", friendMembers.get(0).nameFirst, friendMembers.get(0).nameLast, friendMembers.size()));
			}
			List<String> myFocuses = new ArrayList<String>();
			for (String focusText : beta.focuses) {
				Focus focus = s.focusByText(focusText);
				if (focus != null && focus.followers.containsKey(me.id)) {
					myFocuses.add(focusText);
				}
			}
			if (myFocuses.size() > 0) {
				connectArray.add(connect("5", myFocuses.get(0), "", myFocuses.size()));
			}

			List<Object> reply = new ArrayList<Object>();
			reply.add(Json.obj("object_type", "0", "beta_id", beta.id, "beta_text", beta.text,
					"introduction", introduction(beta), "coverphoto_src", beta.coverphotoSrc,
					"feed_count", betaFeeds.size(), "relation", relation, "betaask_id", betaaskId,
					"user_control", userControl, "isdismiss", beta.dismissed ? "1" : "0",
					"focus_count", beta.focuses.size(), "vote_count", VoteApi.ballotVotes(s, beta.id).size(),
					"feed_more", readable.size() > FeedApi.PAGE_SIZE ? "1" : "0",
					"user_array", userArray, "cross_user_array", crossUserArray, "connect_array", connectArray));
			for (int i = 0; i < readable.size() && i < FeedApi.PAGE_SIZE; i++) {
				reply.add(FeedApi.feedJson(s, readable.get(i), me.id));
			}
			return Json.write(reply);
		});

		// GET user_id, search_text, code → [ {beta_count, beta_invite_count, beta_vote_count},
		//   betas to join {beta_text, beta_id}…, invitations to me {beta_text, beta_id, vote_category ("cobuild"/"toinvite")}…,
		//   my applications in review {beta_text, beta_id, betaask_id}… ]
		StubServer.route("/social/addbetalist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String search = r.param("search_text", "").trim().toLowerCase();
			List<Object> betaRows = new ArrayList<Object>();
			List<Object> inviteRows = new ArrayList<Object>();
			List<Object> voteRows = new ArrayList<Object>();
			for (Beta beta : s.betas.values()) {
				if (beta.dismissed || beta.members.contains(me.id) || !beta.text.toLowerCase().contains(search)) {
					continue;
				}
				Vote pending = null;
				for (Vote vote : VoteApi.openVotes(s, beta.id)) {
					if (vote.objectUserId == me.id && (vote.category.equals("toinvite") || vote.category.equals("invite") || vote.category.equals("desire"))) {
						pending = vote;
					}
				}
				if (beta.invited.contains(me.id)) {
					inviteRows.add(Json.obj("beta_text", beta.text, "beta_id", String.valueOf(beta.id), "vote_category", "cobuild"));
				} else if (pending != null && pending.category.equals("toinvite")) {
					inviteRows.add(Json.obj("beta_text", beta.text, "beta_id", String.valueOf(beta.id), "vote_category", "toinvite"));
				} else if (pending != null) {
					voteRows.add(Json.obj("beta_text", beta.text, "beta_id", String.valueOf(beta.id), "betaask_id", String.valueOf(pending.id)));
				} else {
					betaRows.add(Json.obj("beta_text", beta.text, "beta_id", String.valueOf(beta.id)));
				}
			}
			List<Object> reply = new ArrayList<Object>();
			reply.add(Json.obj("beta_count", String.valueOf(betaRows.size()), "beta_invite_count", String.valueOf(inviteRows.size()),
					"beta_vote_count", String.valueOf(voteRows.size())));
			reply.addAll(betaRows);
			reply.addAll(inviteRows);
			reply.addAll(voteRows);
			return Json.write(reply);
		});

		// GET user_id, beta_id, code: I apply to join (a desire vote)
		StubServer.route("/social/betadesire", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = s.betas.get(r.intParam("beta_id", 0));
			String refusal = refuseJoin(s, beta, me.id);
			if (refusal != null) {
				return refusal;
			}
			VoteApi.open(s, beta, me.id, "desire", me.id, "");
			return "success";
		});

		// GET user_id, beta_id, code: I accept a member's recommendation; the members vote on it (invite)
		StubServer.route("/social/betainvite", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = s.betas.get(r.intParam("beta_id", 0));
			if (beta == null || beta.dismissed) {
				return "Notice_No_related_object";
			}
			Vote vote = VoteApi.openVote(s, beta.id, "toinvite", me.id, "");
			if (vote == null) {
				return "Notice_No_related_object";
			}
			vote.category = "invite";
			VoteApi.count(s, vote);
			return "success";
		});

		// GET user_id, beta_id, code: I accept an invitation to build the beta: I join at once
		StubServer.route("/social/betaaceptinvite", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = s.betas.get(r.intParam("beta_id", 0));
			if (beta == null || beta.dismissed || !beta.invited.contains(me.id)) {
				return "Notice_No_related_object";
			}
			beta.invited.remove(me.id);
			beta.members.add(me.id);
			return "success";
		});

		// GET user_id, beta_id, code: I leave the beta
		StubServer.route("/social/betaleave", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = s.betas.get(r.intParam("beta_id", 0));
			if (beta == null || !beta.members.contains(me.id)) {
				return "Notice_No_related_object";
			}
			beta.members.remove(me.id);
			for (Vote vote : VoteApi.openVotes(s, beta.id)) {
				VoteApi.count(s, vote);
			}
			return "success";
		});

		// GET user_id, beta_id, code: a member proposes to dismiss the beta (a dismiss vote)
		StubServer.route("/social/betadismiss", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = memberBeta(s, r.intParam("beta_id", 0), me.id);
			if (beta == null) {
				return "Notice_Not_have_permission_to_edit_this_beta";
			}
			if (VoteApi.openVote(s, beta.id, "dismiss", 0, "") != null) {
				return "Notice_Already_send_to_apply";
			}
			VoteApi.open(s, beta, me.id, "dismiss", 0, "");
			return "success";
		});

		// GET user_id, search_text, code, beta_id → [ {normal_count, vote_count},
		//   friends to invite {headphoto_src, name_last, name_first, friend_user_id}…,
		//   invitations in review {headphoto_src, name_last, name_first, betaer_status_id, friend_user_id}… ]
		StubServer.route("/social/betainvitelist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = memberBeta(s, r.intParam("beta_id", 0), me.id);
			if (beta == null) {
				return "Notice_Not_have_permission_to_edit_this_beta";
			}
			String search = r.param("search_text", "").trim().toLowerCase();
			List<Object> normalRows = new ArrayList<Object>();
			List<Object> voteRows = new ArrayList<Object>();
			List<Integer> pendingIds = new ArrayList<Integer>();
			for (Vote vote : VoteApi.openVotes(s, beta.id)) {
				if (vote.category.equals("toinvite") || vote.category.equals("invite") || vote.category.equals("desire")) {
					pendingIds.add(vote.objectUserId);
					User user = s.users.get(vote.objectUserId);
					if (user != null && !vote.category.equals("desire")) {
						voteRows.add(personRow(user, "betaer_status_id", vote.id, "friend_user_id", user.id));
					}
				}
			}
			for (Integer friendId : s.friendsOf(me.id)) {
				User friend = s.users.get(friendId);
				if (friend != null && !beta.members.contains(friendId) && !pendingIds.contains(friendId)
						&& FeedApi.name(friend).toLowerCase().contains(search)) {
					normalRows.add(personRow(friend, "friend_user_id", friend.id));
				}
			}
			return countedList(normalRows, voteRows);
		});

		// GET user_id, object = friend's user id, beta_id, code: a member recommends a friend (toinvite: the friend agrees first)
		StubServer.route("/social/betatoinvite", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = memberBeta(s, r.intParam("beta_id", 0), me.id);
			if (beta == null) {
				return "Notice_Not_have_permission_to_edit_this_beta";
			}
			User friend = s.user(r.param("object", ""));
			if (friend == null || !s.areFriends(me.id, friend.id)) {
				return "Notice_No_related_object";
			}
			String refusal = refuseJoin(s, beta, friend.id);
			if (refusal != null) {
				return refusal;
			}
			VoteApi.open(s, beta, me.id, "toinvite", friend.id, "");
			return "success";
		});

		// GET user_id, search_text, code, beta_id → [ {normal_count, have_count, vote_count, already_have, have_array "a,b"},
		//   focuses to add {focus_text}…, focus votes in review {focus_text, category, betaask_id}… ]
		StubServer.route("/social/betafocuslist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = memberBeta(s, r.intParam("beta_id", 0), me.id);
			if (beta == null) {
				return "Notice_Not_have_permission_to_edit_this_beta";
			}
			String search = r.param("search_text", "").trim();
			String searchLower = search.toLowerCase();
			List<Object> voteRows = new ArrayList<Object>();
			List<String> pending = new ArrayList<String>();
			boolean alreadyHave = search.length() == 0;
			for (Vote vote : VoteApi.openVotes(s, beta.id)) {
				if (vote.category.equals("focusadd") || vote.category.equals("focusend")) {
					pending.add(vote.objectText.toLowerCase());
					voteRows.add(Json.obj("focus_text", vote.objectText, "category", vote.category, "betaask_id", String.valueOf(vote.id)));
					alreadyHave |= vote.objectText.equalsIgnoreCase(search);
				}
			}
			List<String> haveList = new ArrayList<String>();
			for (String focusText : beta.focuses) {
				if (!pending.contains(focusText.toLowerCase())) {
					haveList.add(focusText);
				}
				alreadyHave |= focusText.equalsIgnoreCase(search);
			}
			List<Object> normalRows = new ArrayList<Object>();
			for (Focus focus : s.focuses.values()) {
				if (focus.text.toLowerCase().contains(searchLower) && !containsIgnoreCase(beta.focuses, focus.text)
						&& !pending.contains(focus.text.toLowerCase())) {
					normalRows.add(Json.obj("focus_text", focus.text));
				}
				alreadyHave |= focus.text.equalsIgnoreCase(search);
			}
			List<Object> reply = new ArrayList<Object>();
			reply.add(Json.obj("normal_count", String.valueOf(normalRows.size()), "have_count", String.valueOf(haveList.size()),
					"vote_count", String.valueOf(voteRows.size()), "already_have", alreadyHave ? "1" : "0",
					"have_array", String.join(",", haveList)));
			reply.addAll(normalRows);
			reply.addAll(voteRows);
			return Json.write(reply);
		});

		// POST user_id, object = focus text, beta_id, code: a member proposes that the beta follows a focus
		StubServer.route("/social/betafocusadd", (r, s) -> focusVote(r, s, "focusadd"));

		// POST user_id, object = focus text, beta_id, code: a member proposes that the beta stops following a focus
		StubServer.route("/social/betafocusend", (r, s) -> focusVote(r, s, "focusend"));

		// GET user_id, search_text, code, beta_id → [ {normal_count, vote_count},
		//   members {headphoto_src, name_last, name_first, betaer_user_id}…,
		//   fire votes in review {headphoto_src, name_last, name_first, betaer_status_id, betaer_user_id}… ]
		StubServer.route("/social/betafirelist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = memberBeta(s, r.intParam("beta_id", 0), me.id);
			if (beta == null) {
				return "Notice_Not_have_permission_to_edit_this_beta";
			}
			String search = r.param("search_text", "").trim().toLowerCase();
			List<Object> normalRows = new ArrayList<Object>();
			List<Object> voteRows = new ArrayList<Object>();
			List<Integer> pendingIds = new ArrayList<Integer>();
			for (Vote vote : VoteApi.openVotes(s, beta.id)) {
				User user = s.users.get(vote.objectUserId);
				if (vote.category.equals("fire") && user != null) {
					pendingIds.add(user.id);
					voteRows.add(personRow(user, "betaer_status_id", vote.id, "betaer_user_id", user.id));
				}
			}
			for (Integer memberId : beta.members) {
				User member = s.users.get(memberId);
				if (member != null && member.id != me.id && !pendingIds.contains(member.id)
						&& FeedApi.name(member).toLowerCase().contains(search)) {
					normalRows.add(personRow(member, "betaer_user_id", member.id));
				}
			}
			return countedList(normalRows, voteRows);
		});

		// GET user_id, object = member's user id, beta_id, code: a member proposes to fire another (a fire vote)
		StubServer.route("/social/betafire", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = memberBeta(s, r.intParam("beta_id", 0), me.id);
			if (beta == null) {
				return "Notice_Not_have_permission_to_edit_this_beta";
			}
			User member = s.user(r.param("object", ""));
			if (member == null || member.id == me.id || !beta.members.contains(member.id)) {
				return "Notice_No_related_object";
			}
			if (VoteApi.openVote(s, beta.id, "fire", member.id, "") != null) {
				return "Notice_Already_send_to_apply";
			}
			VoteApi.open(s, beta, me.id, "fire", member.id, "");
			return "success";
		});

		// POST user_id, object = beta id, text, code: a member writes the beta's introduction
		StubServer.route("/set/betaaddintroduction", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = memberBeta(s, r.intParam("object", 0), me.id);
			if (beta == null) {
				return "Notice_Not_have_permission_to_edit_this_beta";
			}
			Introduction introduction = new Introduction();
			introduction.id = s.nextId("introduction");
			introduction.userId = me.id;
			introduction.text = r.param("text", "").trim();
			introduction.created = Store.now();
			beta.introductions.add(introduction);
			return "success";
		});

		// GET user_id, object, category ("beta", "focus", "status"), code → the betas linked to the object:
		// a beta's: the betas sharing one of its focuses; a focus's: the betas following it; a status's: the
		// betas with a member holding it. [ {beta_text, isdismiss, particiapnt_beta_id}, … ]
		StubServer.route("/feed/participantbetalist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String object = r.param("object", "").trim();
			String category = r.param("category", "");
			List<Object> reply = new ArrayList<Object>();
			long now = Store.now();
			for (Beta beta : s.betas.values()) {
				boolean linked = false;
				if (category.equals("beta")) {
					Beta self = s.betas.get(r.intParam("object", 0));
					if (self != null && self.id != beta.id) {
						for (String focusText : self.focuses) {
							linked |= containsIgnoreCase(beta.focuses, focusText);
						}
					}
				} else if (category.equals("focus")) {
					String focusText = object.startsWith("#") ? object.substring(1) : object;
					linked = containsIgnoreCase(beta.focuses, focusText);
				} else if (category.equals("status")) {
					Status status = s.statusByText(object);
					if (status != null) {
						for (Map.Entry<Integer, Long> holder : status.holders.entrySet()) {
							linked |= beta.members.contains(holder.getKey()) && holder.getValue() >= now;
						}
					}
				}
				if (linked) {
					reply.add(Json.obj("beta_text", beta.text, "isdismiss", beta.dismissed ? "1" : "0", "particiapnt_beta_id", beta.id));
				}
			}
			return Json.write(reply);
		});
	}

	private static Object focusVote(Request r, Store s, String category) {
		User me = s.auth(r);
		if (me == null) {
			return Store.ILLEGAL_REQUEST;
		}
		Beta beta = memberBeta(s, r.intParam("beta_id", 0), me.id);
		if (beta == null) {
			return "Notice_Not_have_permission_to_edit_this_beta";
		}
		String text = r.param("object", "").trim();
		if (text.startsWith("#")) {
			text = text.substring(1);
		}
		if (text.length() == 0) {
			return "Notice_No_related_object";
		}
		boolean have = containsIgnoreCase(beta.focuses, text);
		if (category.equals("focusadd") ? have : !have) {
			return "Notice_No_related_object";
		}
		if (VoteApi.openVote(s, beta.id, "focusadd", 0, text) != null || VoteApi.openVote(s, beta.id, "focusend", 0, text) != null) {
			return "Notice_Already_send_to_apply";
		}
		// a focus being built is made now, as /social/focusadd does
		if (s.focusByText(text) == null) {
			Focus focus = new Focus();
			focus.id = s.nextId("focus");
			focus.text = text;
			focus.created = Store.now();
			s.focuses.put(focus.id, focus);
		}
		VoteApi.open(s, beta, me.id, category, 0, text);
		return "success";
	}

	/** The beta if it is not dismissed and userId is a member, else null. */
	/** A person row of the invite and fire lists, with its id fields. */
	private static Map<String, Object> personRow(User user, Object... idKeysAndValues) {
		Map<String, Object> row = Json.obj("headphoto_src", user.headphotoSrc, "name_last", user.nameLast, "name_first", user.nameFirst);
		row.putAll(Json.obj(idKeysAndValues));
		return row;
	}

	/** The invite and fire lists: their counts, then the people, then those under vote. */
	private static String countedList(List<Object> normalRows, List<Object> voteRows) {
		List<Object> reply = new ArrayList<Object>();
		reply.add(Json.obj("normal_count", String.valueOf(normalRows.size()), "vote_count", String.valueOf(voteRows.size())));
		reply.addAll(normalRows);
		reply.addAll(voteRows);
		return Json.write(reply);
	}

	private static Beta memberBeta(Store s, int betaId, int userId) {
		Beta beta = s.betas.get(betaId);
		return beta != null && !beta.dismissed && beta.members.contains(userId) ? beta : null;
	}

	/** Why userId may not apply or be recommended to the beta, or null. */
	private static String refuseJoin(Store s, Beta beta, int userId) {
		if (beta == null || beta.dismissed) {
			return "Notice_No_related_object";
		}
		if (beta.members.contains(userId)) {
			return "Notice_Already_join_beta";
		}
		for (Vote vote : VoteApi.openVotes(s, beta.id)) {
			if (vote.objectUserId == userId && (vote.category.equals("toinvite") || vote.category.equals("invite") || vote.category.equals("desire"))) {
				return "Notice_Already_send_to_apply";
			}
		}
		return null;
	}

	/** The latest introduction, or "". */
	static String introduction(Beta beta) {
		return beta.introductions.isEmpty() ? "" : beta.introductions.get(beta.introductions.size() - 1).text;
	}

	/** The feeds posted to the beta. */
	static List<Feed> feedsOf(Store s, Beta beta) {
		List<Feed> list = new ArrayList<Feed>();
		for (Feed feed : s.feeds.values()) {
			if (feed.audienceBetas.contains(beta.id)) {
				list.add(feed);
			}
		}
		return list;
	}

	private static boolean containsIgnoreCase(Iterable<String> items, String text) {
		for (String item : items) {
			if (item.equalsIgnoreCase(text)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> connect(String type, String first, String last, int count) {
		return Json.obj("object_type", type, "object_content_string_first", first, "object_content_string_last", last,
				"object_content_count", String.valueOf(count));
	}
}
