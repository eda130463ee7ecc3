// Backend replacement (stubs/server), standing in for the web: the pages of the link hosts that feeds and responses name.
package com.talmera.stub;

/**
 * The page of any address on the link hosts of stubs/server/hosts (link.example, links.example), over HTTPS or
 * HTTP, as FeedBaseActivity.parserHTML reads it for a link preview: a title, an og:title and an og:image, all built
 * from the address asked for (its path's words). The og:image, the address with ".png", is served too.
 */
final class LinkApi implements StubServer.Area {

	public void register() {
		for (String host : new String[] { "link.example/", "links.example/" }) {
			StubServer.route(host, (r, s) -> {
				if (r.path.endsWith(".png")) {
					return Png.plain(320, 200, 0x336699);
				}
				String words = r.path.replaceAll("[/_+-]+", " ").trim();
				String title = words.length() > 0 ? words : r.host;
				return "<html><head><title>" + title + " - " + r.host + "</title>"
						+ "<meta property=\"og:title\" content=\"" + title + "\">"
						+ "<meta property=\"og:image\" content=\"https://" + r.host + r.path + ".png\">"
						+ "</head><body>" + title + "</body></html>";
			});
		}
	}
}
