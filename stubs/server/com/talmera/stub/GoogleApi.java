// Backend replacement (stubs/server), standing in for the app's backend: Google's reverse geocode and static maps.
package com.talmera.stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Google's web calls, over HTTP: the reverse geocode (maps.googleapis.com/maps/api/geocode/json?latlng=LAT,LNG)
 * answered with the nearest place of stubs/server/places.tsv, and static map images
 * (maps.google.com/maps/api/staticmap?size=WxH…) as plain placeholders.
 */
final class GoogleApi implements StubServer.Area {

	private static final List<String[]> places = new ArrayList<String[]>();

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

		StubServer.route("/maps/api/geocode/json", (r, s) -> {
			// "%f,%f" in Locale.US; a comma-decimal form ("25,033000,121,565400") is an invalid request
			String[] parts = r.param("latlng", "").split(",", 2);
			double lat, lng;
			try {
				lat = Double.parseDouble(parts[0]);
				lng = Double.parseDouble(parts[1]);
			} catch (Exception e) {
				return Json.write(Json.obj("results", new ArrayList<Object>(), "status", "INVALID_REQUEST"));
			}
			// Google's reverse geocode returns the results found at the point itself, most
			// specific first, or ZERO_RESULTS; this stub always returns exactly one result: the
			// nearest places.tsv row, however far off, with that row's own coordinates as its
			// geometry.
			String[] place = nearest(lat, lng);
			// columns: lat, lng, locality, administrative_area_level_1, country
			List<Object> components = new ArrayList<Object>();
			if (place[2].length() > 0) {
				components.add(component(place[2], "locality"));
			}
			if (place[3].length() > 0) {
				components.add(component(place[3], "administrative_area_level_1"));
			}
			components.add(component(place[4], "country"));
			StringBuilder formatted = new StringBuilder();
			for (int i = 2; i <= 4; i++) {
				if (place[i].length() > 0 && formatted.indexOf(place[i]) < 0) {
					formatted.append(formatted.length() > 0 ? ", " : "").append(place[i]);
				}
			}
			Object result = Json.obj("address_components", components, "formatted_address", formatted.toString(),
					"geometry", Json.obj("location", Json.obj("lat", Double.valueOf(place[0]), "lng", Double.valueOf(place[1]))),
					"types", new String[] { "locality", "political" });
			return Json.write(Json.obj("results", new Object[] { result }, "status", "OK"));
		});

		StubServer.route("/maps/api/staticmap", (r, s) -> {
			int width = 320, height = 200;
			String[] size = r.param("size", "").split("x");
			try {
				width = Math.min(640, Math.max(1, Integer.parseInt(size[0])));
				height = Math.min(640, Math.max(1, Integer.parseInt(size[1])));
			} catch (Exception e) {
				// Google's default when size is missing is an error image; keep the plain one
			}
			// Google draws a real map from the center, zoom and markers asked for; this stub reads
			// only size and returns a plain single-colored image.
			return Png.plain(width, height, 0xE5E3DF);
		});
	}

	private static Object component(String name, String type) {
		return Json.obj("long_name", name, "short_name", name, "types", new String[] { type, "political" });
	}

	/** The row of places.tsv nearest to lat, lng. */
	static String[] nearest(double lat, double lng) {
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] place : places) {
			double distance = distanceKm(lat, lng, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
			if (distance < bestDistance) {
				bestDistance = distance;
				best = place;
			}
		}
		return best;
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
