// Backend replacement (stubs/server), standing in for the app's backend: nearby places.
package com.talmera.stub;

import com.talmera.stub.Store.Feed;
import com.talmera.stub.Store.RadarLocation;
import com.talmera.stub.Store.User;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The place pickers' nearby list (LocationPutActivity, LocationActivity): /location/list on any api host.
 * Places are the named places of stubs/server/places.tsv, the scanned radar locations and the places of
 * stored feeds; each has the weather of its nearest places.tsv row.
 */
final class LocationApi implements StubServer.Area {

	/** Places a reply holds. */
	static final int LIST_SIZE = 20;

	private final List<String[]> places = new ArrayList<String[]>();

	public void register() {
		try {
			for (String line : Files.readAllLines(new File(StubServer.dir(), "places.tsv").toPath(), StandardCharsets.UTF_8)) {
				if (line.length() > 0 && !line.startsWith("#")) {
					places.add(line.split("\t", -1));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("places.tsv", e);
		}

		// POST user_id, search_text, location_x, location_y (lat/lng of the marker), me_x, me_y (the device, 0 = unknown), code
		// → [ {location_text, me_distance (km), location_x, location_y, location_description, location_temp, location_isnight} ]
		// nearest to the marker first; a search text keeps the names that contain it
		StubServer.route("/location/list", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			String search = r.param("search_text", "").trim().toLowerCase();
			double x = r.doubleParam("location_x", 0), y = r.doubleParam("location_y", 0);
			double meX = r.doubleParam("me_x", 0), meY = r.doubleParam("me_y", 0);
			if (meX == 0 && meY == 0) {
				meX = x;
				meY = y;
			}

			// name → {lat, lng}, first one wins
			Map<String, double[]> named = new LinkedHashMap<String, double[]>();
			for (String[] place : places) {
				double[] at = { Double.parseDouble(place[0]), Double.parseDouble(place[1]) };
				for (int i = 2; i <= 3; i++) {
					if (place[i].length() > 0 && !named.containsKey(place[i])) {
						named.put(place[i], at);
					}
				}
			}
			for (RadarLocation location : s.radarLocations.values()) {
				if (location.text.length() > 0 && !named.containsKey(location.text)) {
					named.put(location.text, new double[] { location.x, location.y });
				}
			}
			for (Feed feed : s.feeds.values()) {
				if (feed.locationName.length() > 0 && !named.containsKey(feed.locationName)) {
					try {
						named.put(feed.locationName, new double[] { Double.parseDouble(feed.locationX), Double.parseDouble(feed.locationY) });
					} catch (Exception e) {
						// a place without coordinates is not offered
					}
				}
			}

			List<Map.Entry<String, double[]>> found = new ArrayList<Map.Entry<String, double[]>>();
			for (Map.Entry<String, double[]> entry : named.entrySet()) {
				if (search.length() == 0 || entry.getKey().toLowerCase().contains(search)) {
					found.add(entry);
				}
			}
			final double fromX = x, fromY = y;
			found.sort((a, b) -> Double.compare(GoogleApi.distanceKm(fromX, fromY, a.getValue()[0], a.getValue()[1]),
					GoogleApi.distanceKm(fromX, fromY, b.getValue()[0], b.getValue()[1])));
			List<Object> reply = new ArrayList<Object>();
			for (int i = 0; i < found.size() && i < LIST_SIZE; i++) {
				double[] at = found.get(i).getValue();
				Object[] weather = weather(at[0], at[1]);
				reply.add(Json.obj("location_text", found.get(i).getKey(),
						"me_distance", Math.round(GoogleApi.distanceKm(meX, meY, at[0], at[1]) * 1000) / 1000.0,
						"location_x", at[0], "location_y", at[1],
						"location_description", weather[0], "location_temp", weather[1], "location_isnight", weather[2]));
			}
			return Json.write(reply);
		});
	}

	/**
	 * The weather at lat, lng: {description, temperature, night} of the nearest place of places.tsv; night by the
	 * local solar time of lng now (before 6 or from 18 o'clock).
	 */
	static Object[] weather(double lat, double lng) {
		String[] nearest = GoogleApi.nearest(lat, lng);
		double hour = ((Store.now() / 3600.0 + lng / 15) % 24 + 24) % 24;
		return new Object[] { nearest[5], Integer.valueOf(nearest[6]), Boolean.valueOf(hour < 6 || hour >= 18) };
	}
}
