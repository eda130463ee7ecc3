// Backend replacement (stubs/server), standing in for the app's backend: the head-photo upload.
package com.talmera.stub;

import com.talmera.stub.Store.User;

import java.util.Base64;

/**
 * The head photo upload of AddHeadphotoActivity: POST /set/headphotoput with user_id, code (token) and
 * headphoto (the JPEG as Base64). The photo is stored under a new src, which /photo_small/SRC etc. then
 * serve, becomes the user's head photo, and is the whole reply (the app keeps it as pref UserHeadphotoSrc).
 */
final class HeadphotoApi implements StubServer.Area {

	public void register() {
		StubServer.route("/set/headphotoput", (r, s) -> {
			User user = s.auth(r);
			if (user == null) {
				return Store.ILLEGAL_REQUEST;
			}
			byte[] bytes;
			try {
				bytes = Base64.getDecoder().decode(r.param("headphoto", ""));
			} catch (IllegalArgumentException e) {
				return "Notice_Photo_is_wrong";
			}
			if (bytes.length == 0) {
				return "Notice_Photo_is_wrong";
			}
			String src = "headphoto" + user.id + "_" + s.nextId("headphoto") + ".jpg";
			s.photos.put(src, bytes);
			user.headphotoSrc = src;
			return src;
		});
	}
}
