// Backend replacement (stubs/server), standing in for the app's backend: the notification list.
package com.talmera.stub;

import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.Notification;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub's notification list: GET /notification/list (user_id, code) on CommonUtilities.SERVER_URL, newest
 * first, each row as IndexActivity parses it for NotificationListAdapter. Listing marks the rows read
 * (notice_category "new" only the first time).
 */
final class NotificationApi implements StubServer.Area {

	public void register() {
		StubServer.route("/notification/list", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			List<Object> reply = new ArrayList<Object>();
			for (int i = s.notifications.size() - 1; i >= 0; i--) {
				Notification notification = s.notifications.get(i);
				if (notification.userId != me.id) {
					continue;
				}
				String category = category(notification);
				if (category == null) {
					continue;
				}
				User from = s.users.get(notification.fromUserId);
				boolean anonymous = category.startsWith("anonymous");
				Feed feed = s.feeds.get(notification.categoryId);
				reply.add(Json.obj(
						"notice_id", notification.id,
						"notice_category", notification.read ? "" : "new",
						"notification_id", notification.id,
						"category", category,
						"category_id", notification.categoryId,
						"super_id", notification.categoryId,
						"user_id", anonymous ? 0 : notification.fromUserId,
						"name_last", anonymous || from == null ? "" : from.nameLast,
						"name_first", anonymous ? (feed != null && feed.maskName.length() > 0 ? feed.maskName : "Anonymous") : from == null ? "" : from.nameFirst,
						"headphoto_src", anonymous || from == null ? "" : from.headphotoSrc,
						// a contact's join names the phone it joined with; the other rows are about the reader's own feed or self
						"object_name", category.equals("contactinvitejoin") ? notification.objects.get(0) : "#you",
						"hashtag_name", hashTag(s, feed, "@", 0),
						"hashtag_other_name", hashTag(s, feed, "@", 1),
						"hashtag_focus", hashTag(s, feed, "#", 0),
						"hashtag_other_focus", hashTag(s, feed, "#", 1),
						"participant_status_item", feed == null ? "" : String.join(",", feed.audienceStatuses),
						"participant_tag_item", feed == null ? "" : String.join(",", feed.audienceFocuses),
						"updated", String.valueOf(notification.created)));
				notification.read = true;
			}
			return Json.write(reply);
		});
	}

	/** The feed's index-th user ("@": the name) or focus ("#") of its hashtag values, or "". */
	static String hashTag(Store s, Feed feed, String sigil, int index) {
		for (String value : feed == null ? new String[0] : feed.hashTagValue.split(",")) {
			if (value.startsWith(sigil) && index-- == 0) {
				User user = sigil.equals("@") ? s.user(value.substring(1)) : null;
				return sigil.equals("#") ? value.substring(1) : user == null ? "" : FeedApi.name(user);
			}
		}
		return "";
	}

	/**
	 * The NotificationListAdapter category: Notification.category when it is one already, else made from the
	 * GCM message key (Notice_Share_…_message…, Notice__s_…predict_is_publish, Title__…_to_…_feed); null for
	 * a notification the list does not show.
	 */
	static String category(Notification notification) {
		String category = notification.category;
		if (category.startsWith("feedput") || category.startsWith("anonymousfeedput") || category.endsWith("responseput")
				|| category.endsWith("predictpublish") || category.equals("friendask") || category.equals("friendagree")
				|| category.equals("contactinvitejoin")) {
			return category;
		}
		String message = notification.message;
		if (message.startsWith("Notice_Share_")) {
			String kind = message.contains("_private_") ? "private" : message.contains("_secret_") ? "secret" : "open";
			return (message.contains("_anonymous_") ? "anonymous" : "") + "feedput" + kind
					+ (message.contains("_predict_") ? "predict" : "") + (message.contains("__about__status") ? "aboutstatus" : "");
		}
		if (message.endsWith("_predict_is_publish")) {
			return message.contains("_anonymous_") ? "anonymousfeedpredictpublish" : "feedpredictpublish";
		}
		if (message.startsWith("Title_") && message.contains("_to_") && message.contains("_feed")) {
			String kind = message.contains("push_to") ? "push" : message.contains("hush_to") ? "hush" : "";
			return (message.contains("_anonymous_") ? "anonymous" : "") + kind + "responseput";
		}
		return null;
	}
}
