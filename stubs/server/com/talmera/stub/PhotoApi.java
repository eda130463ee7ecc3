// Backend replacement (stubs/server), standing in for the app's backend: the photo paths.
package com.talmera.stub;

/**
 * The photo paths the rows load: /photo_small/SRC, /photo_medium/SRC, /photo_medium/squareSRC and
 * /photo_big/SRC on every api host. A stored photo (Store.photos by SRC) is served as it is at every size;
 * an unknown SRC (no head photo, "background_headphoto.png", "") gets a plain grey placeholder.
 */
final class PhotoApi implements StubServer.Area {

	private static final int PLACEHOLDER_RGB = 0xC8C8C8;

	public void register() {
		StubServer.route("/photo_small/", (r, s) -> photo(s, r.path.substring("/photo_small/".length()), 100));
		StubServer.route("/photo_medium/", (r, s) -> {
			String src = r.path.substring("/photo_medium/".length());
			if (!s.photos.containsKey(src) && src.startsWith("square")) {
				src = src.substring("square".length());
			}
			return photo(s, src, 320);
		});
		StubServer.route("/photo_big/", (r, s) -> photo(s, r.path.substring("/photo_big/".length()), 640));
	}

	private static byte[] photo(Store s, String src, int size) {
		byte[] bytes = s.photos.get(src);
		return bytes != null ? bytes : Png.plain(size, size, PLACEHOLDER_RGB);
	}
}
