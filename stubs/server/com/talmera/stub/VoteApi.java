// Backend replacement (stubs/server), standing in for the app's backend: a beta's votes.
package com.talmera.stub;

import com.talmera.stub.Store.Beta;
import com.talmera.stub.Store.User;
import com.talmera.stub.Store.Vote;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A beta's votes (VoteActivity, ParticipantVoteActivity, BetaAddReasonActivity): /social/betavotedata,
 * /social/betavote, /social/betaaskend, /social/betavotelist, /social/betaaddreason.
 *
 * The rules: a vote (Store.Vote, its id is the app's betaask_id) has a category: toinvite (a member
 * recommends a friend, who must agree first; then it becomes invite), invite, desire (someone applies),
 * fire (a member is to leave), dismiss, focusadd, focusend. The beta's members vote yes, no or know
 * (abstain), or cancel their ballot; the member a fire vote is about does not vote. As VoteListAdapter
 * counts: vote_max = the members who may vote, vote_percent 2 = half (3 = two thirds, for dismiss),
 * needed = ceil((vote_max - vote_know) * share) + 1; yes >= needed passes the vote and changes the
 * beta at once, no >= needed vetoes it. The proposer may cancel an open vote (betaaskend) or edit its
 * reason. vote_isend: "0" cancelled, "1" passed, "2" vetoed, "" open.
 */
final class VoteApi implements StubServer.Area {

	public void register() {
		// POST user_id, object = vote id, search_text, code → [ {vote_category, vote_reason, vote_my, vote_object,
		// vote_object_param, vote_object_name_last, vote_object_name_first, vote_category_text, vote_put_name_last,
		// vote_put_name_first, vote_yes, vote_no, vote_know, vote_max, vote_percent, vote_user_id, vote_isend} ]
		StubServer.route("/social/betavotedata", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Vote vote = s.votes.get(r.intParam("object", 0));
			if (vote == null) {
				return "Notice_No_related_object";
			}
			List<Object> reply = new ArrayList<Object>();
			reply.add(voteJson(s, vote, me.id));
			return Json.write(reply);
		});

		// POST user_id, object = vote id, category (yes, no, know, cancel), code: a member's ballot
		StubServer.route("/social/betavote", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Vote vote = s.votes.get(r.intParam("object", 0));
			if (vote == null) {
				return "Notice_No_related_object";
			}
			if (vote.end) {
				return "Notice_Already_end";
			}
			if (vote.category.equals("toinvite")) {
				return "Notice_Wait_for_agree";
			}
			if (!voters(s, vote).contains(me.id)) {
				return "Notice_Not_have_permission_to_vote";
			}
			String category = r.param("category", "");
			if (category.equals("yes")) {
				vote.ballots.put(me.id, Boolean.TRUE);
			} else if (category.equals("no")) {
				vote.ballots.put(me.id, Boolean.FALSE);
			} else if (category.equals("know")) {
				vote.ballots.put(me.id, null);
			} else if (category.equals("cancel")) {
				vote.ballots.remove(me.id);
			} else {
				return "Notice_No_related_object";
			}
			count(s, vote);
			return "success";
		});

		// POST user_id, object = vote id, code: the proposer (or the one who applies) takes an open vote back
		StubServer.route("/social/betaaskend", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Vote vote = s.votes.get(r.intParam("object", 0));
			if (vote == null) {
				return "Notice_No_related_object";
			}
			if (vote.end) {
				return "Notice_Already_end";
			}
			boolean applicant = vote.objectUserId == me.id && (vote.category.equals("invite") || vote.category.equals("desire") || vote.category.equals("toinvite"));
			if (vote.userId != me.id && !applicant) {
				return "Notice_Not_have_permission_to_edit_this_vote";
			}
			vote.end = true;
			vote.result = "0";
			return "success";
		});

		// GET user_id, object = beta id, code → the beta's open votes but recommendations (toinvite):
		// [ {vote_category, vote_reason, vote_my, vote_object, vote_object_param, vote_object_name_last,
		//    vote_object_name_first, vote_put_name_last, vote_put_name_first, betaask_id, vote_yes, vote_no,
		//    vote_know, vote_max, vote_percent}, … ]
		StubServer.route("/social/betavotelist", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Beta beta = s.betas.get(r.intParam("object", 0));
			if (beta == null) {
				return "Notice_No_related_object";
			}
			List<Object> reply = new ArrayList<Object>();
			for (Vote vote : ballotVotes(s, beta.id)) {
				Map<String, Object> json = voteJson(s, vote, me.id);
				json.remove("vote_category_text");
				json.remove("vote_user_id");
				json.remove("vote_isend");
				json.put("betaask_id", vote.id);
				reply.add(json);
			}
			return Json.write(reply);
		});

		// POST user_id, object = vote id, reason, code: the proposer edits the reason of an open vote
		StubServer.route("/social/betaaddreason", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			Vote vote = s.votes.get(r.intParam("object", 0));
			if (vote == null) {
				return "Notice_No_related_object";
			}
			if (vote.userId != me.id) {
				return "Notice_Not_have_permission_to_edit_this_vote";
			}
			if (vote.end) {
				return "Notice_Already_end";
			}
			vote.reason = r.param("reason", "");
			return "success";
		});
	}

	/** A new open vote in beta, proposed by userId. */
	static Vote open(Store s, Beta beta, int userId, String category, int objectUserId, String objectText) {
		Vote vote = new Vote();
		vote.id = s.nextId("vote");
		vote.betaId = beta.id;
		vote.userId = userId;
		vote.category = category;
		vote.objectUserId = objectUserId;
		vote.objectText = objectText;
		vote.created = Store.now();
		s.votes.put(vote.id, vote);
		return vote;
	}

	/** The beta's open votes, oldest first. */
	static List<Vote> openVotes(Store s, int betaId) {
		List<Vote> list = new ArrayList<Vote>();
		for (Vote vote : s.votes.values()) {
			if (vote.betaId == betaId && !vote.end) {
				list.add(vote);
			}
		}
		return list;
	}

	/** The beta's open votes that its members vote on: a recommendation (toinvite) waits for its invitee. */
	static List<Vote> ballotVotes(Store s, int betaId) {
		List<Vote> list = openVotes(s, betaId);
		list.removeIf(vote -> vote.category.equals("toinvite"));
		return list;
	}

	/** An open vote of the beta of category about objectUserId (objectText for focus votes), or null. */
	static Vote openVote(Store s, int betaId, String category, int objectUserId, String objectText) {
		for (Vote vote : openVotes(s, betaId)) {
			if (vote.category.equals(category) && vote.objectUserId == objectUserId && vote.objectText.equalsIgnoreCase(objectText)) {
				return vote;
			}
		}
		return null;
	}

	/** Members who may vote: all but the one a fire vote is about. */
	static List<Integer> voters(Store s, Vote vote) {
		List<Integer> list = new ArrayList<Integer>();
		Beta beta = s.betas.get(vote.betaId);
		if (beta != null) {
			for (Integer member : beta.members) {
				if (!(vote.category.equals("fire") && member == vote.objectUserId)) {
					list.add(member);
				}
			}
		}
		return list;
	}

	static int percent(Vote vote) {
		return vote.category.equals("dismiss") ? 3 : 2;
	}

	/** Votes needed, as VoteListAdapter and ParticipantVoteListAdapter compute it. */
	static int needed(int max, int know, int percent) {
		double share = percent == 2 ? 0.5 : percent == 3 ? 2.0 / 3.0 : 0;
		return (int) Math.ceil((max - know) * share) + 1;
	}

	/** Counts the ballots of members who may vote; a passed vote changes the beta. */
	static void count(Store s, Vote vote) {
		if (vote.end || vote.category.equals("toinvite")) {
			return;
		}
		List<Integer> voters = voters(s, vote);
		int yes = 0;
		int no = 0;
		int know = 0;
		for (Map.Entry<Integer, Boolean> ballot : vote.ballots.entrySet()) {
			if (voters.contains(ballot.getKey())) {
				if (ballot.getValue() == null) {
					know++;
				} else if (ballot.getValue()) {
					yes++;
				} else {
					no++;
				}
			}
		}
		int needed = needed(voters.size(), know, percent(vote));
		if (yes >= needed) {
			vote.end = true;
			vote.result = "1";
			apply(s, vote);
		} else if (no >= needed) {
			vote.end = true;
			vote.result = "2";
		}
	}

	/** What a passed vote does to its beta. */
	private static void apply(Store s, Vote vote) {
		Beta beta = s.betas.get(vote.betaId);
		if (beta == null) {
			return;
		}
		if (vote.category.equals("invite") || vote.category.equals("desire")) {
			beta.members.add(vote.objectUserId);
			beta.invited.remove(vote.objectUserId);
		} else if (vote.category.equals("fire")) {
			beta.members.remove(vote.objectUserId);
		} else if (vote.category.equals("focusadd")) {
			beta.focuses.add(vote.objectText);
		} else if (vote.category.equals("focusend")) {
			beta.focuses.remove(vote.objectText);
		} else if (vote.category.equals("dismiss")) {
			beta.dismissed = true;
		}
	}

	/** One vote as VoteActivity reads it. */
	static Map<String, Object> voteJson(Store s, Vote vote, int meId) {
		Beta beta = s.betas.get(vote.betaId);
		User put = s.users.get(vote.userId);
		User object = s.users.get(vote.objectUserId);
		List<Integer> voters = voters(s, vote);
		int yes = 0;
		int no = 0;
		int know = 0;
		for (Map.Entry<Integer, Boolean> ballot : vote.ballots.entrySet()) {
			if (voters.contains(ballot.getKey()) || vote.end) {
				if (ballot.getValue() == null) {
					know++;
				} else if (ballot.getValue()) {
					yes++;
				} else {
					no++;
				}
			}
		}
		String my = "";
		if (vote.ballots.containsKey(meId)) {
			Boolean ballot = vote.ballots.get(meId);
			my = ballot == null ? "know" : ballot ? "yes" : "no";
		}
		boolean focus = vote.category.equals("focusadd") || vote.category.equals("focusend");
		boolean user = !focus && !vote.category.equals("dismiss");
		return Json.obj(
				"vote_category", vote.category,
				"vote_reason", vote.reason,
				"vote_my", my,
				"vote_object", focus ? "focus" : user ? "user" : "beta",
				"vote_object_param", focus ? vote.objectText : user ? String.valueOf(vote.objectUserId) : String.valueOf(vote.betaId),
				"vote_object_name_last", object == null ? "" : object.nameLast,
				"vote_object_name_first", object == null ? "" : object.nameFirst,
				"vote_category_text", focus ? vote.objectText : beta == null ? "" : beta.text,
				"vote_put_name_last", put == null ? "" : put.nameLast,
				"vote_put_name_first", put == null ? "" : put.nameFirst,
				"vote_yes", yes,
				"vote_no", no,
				"vote_know", know,
				"vote_max", voters.size(),
				"vote_percent", percent(vote),
				"vote_user_id", String.valueOf(vote.userId),
				"vote_isend", vote.result);
	}
}
