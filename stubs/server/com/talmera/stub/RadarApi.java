// Backend replacement (stubs/server), standing in for the app's backend: radar locations and the tags near them.
package com.talmera.stub;

import com.talmera.stub.Store.RadarLocation;
import com.talmera.stub.Store.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The radar: a user leaves a point on the map for a while (AddTagRadarActivity's scan) and finds what is
 * near it. /social/putRadarLocation stores the point in Store.radarLocations; the tag radar
 * (/social/getRadarTagList, FocusApi) and the friend radar read them through the helpers below.
 */
final class RadarApi implements StubServer.Area {

	/** How long a radar point lasts (the scan page says 3 days). */
	static final long LIFETIME = 3 * 24 * 3600;

	/** What counts as near a point. */
	static final double NEAR_KM = 5;

	public void register() {
		// POST user_id, code, category=user, category_id, l_t (name), l_x (lat), l_y (lng)
		// → "location_id = <id>" (plain text)
		StubServer.route("/social/putRadarLocation", (r, s) -> {
			User me = s.auth(r);
			if (me == null) {
				return Store.ILLEGAL_REQUEST;
			}
			double x = r.doubleParam("l_x", Double.NaN);
			double y = r.doubleParam("l_y", Double.NaN);
			if (Double.isNaN(x) || Double.isNaN(y)) {
				return "Notice_No_location";
			}
			RadarLocation location = new RadarLocation();
			location.id = s.nextId("radarlocation");
			location.userId = me.id;
			location.text = r.param("l_t", "").trim();
			location.x = x;
			location.y = y;
			location.created = Store.now();
			location.lifetime = location.created + LIFETIME;
			s.radarLocations.put(location.id, location);
			return "location_id = " + location.id;
		});
	}

	/** The user's radar points that have not expired, newest first. */
	static List<RadarLocation> liveLocationsOf(Store s, int userId) {
		List<RadarLocation> list = new ArrayList<RadarLocation>();
		long now = Store.now();
		for (RadarLocation location : s.radarLocations.values()) {
			if (location.userId == userId && location.lifetime >= now) {
				list.add(0, location);
			}
		}
		return list;
	}

	/** Live radar points of other users near (x, y). */
	static List<RadarLocation> othersNear(Store s, int userId, double x, double y) {
		List<RadarLocation> list = new ArrayList<RadarLocation>();
		long now = Store.now();
		for (RadarLocation location : s.radarLocations.values()) {
			if (location.userId != userId && location.lifetime >= now && distanceKm(x, y, location.x, location.y) <= NEAR_KM) {
				list.add(location);
			}
		}
		return list;
	}

	/** Great-circle distance of two lat/lng points. */
	static double distanceKm(double x1, double y1, double x2, double y2) {
		double dLat = Math.toRadians(x2 - x1);
		double dLng = Math.toRadians(y2 - y1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(x1)) * Math.cos(Math.toRadians(x2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A number of a stored String coordinate, or NaN. */
	static double number(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}
}
