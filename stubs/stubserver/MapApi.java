// Stand-in for the outside map services the app's code calls: a Google-Directions-like and an
// OSRM-like road route (a straight line between the given points, timed at Pricing.SPEED_KMH), and a
// Google-Places-like search (autocomplete and details) over the places in data.json.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Auth;

final class MapApi {
    private MapApi() {
    }

    static void register(StubServer s, Store st) {
        // These routes accept calls without an API key, while Google's web services answer a
        // request with no valid key with status REQUEST_DENIED.
        s.route("GET", "/maps/api/directions/json", Auth.PUBLIC, r -> directions(st, r));
        s.route("GET", "/route/v1/driving/{coords}", Auth.PUBLIC, r -> osrm(r));
        s.route("GET", "/maps/api/place/autocomplete/json", Auth.PUBLIC, r -> {
            String input = String.valueOf(r.q("input")).toLowerCase(Locale.ROOT).trim();
            double[] near = point(r.q("location"), false);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : st.refs("places")) {
                if ((Json.str(p, "name") + " " + Json.str(p, "address")).toLowerCase(Locale.ROOT).contains(input)) {
                    hits.add(p);
                }
            }
            // Google only biases autocomplete results toward the location; this stub sorts every
            // match strictly by straight-line distance from it.
            if (near != null) {
                hits.sort(Comparator.comparingDouble(p -> Pricing.km(near[0], near[1], Json.num(p, "lat", 0), Json.num(p, "lon", 0))));
            }
            List<JsonObject> predictions = new ArrayList<>();
            hits.stream().limit(5).forEach(p -> predictions.add(Json.obj("place_id", Json.str(p, "id"),
                    "description", Json.str(p, "name") + ", " + Json.str(p, "address"), "types", List.of("establishment"),
                    "structured_formatting", Json.obj("main_text", Json.str(p, "name"), "secondary_text", Json.str(p, "address")))));
            return Reply.json(200, Json.obj("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions));
        });
        s.route("GET", "/maps/api/place/details/json", Auth.PUBLIC, r -> {
            // Google's Place Details answers an unknown place_id with HTTP 200 and the status in
            // the body; here the HTTP code itself is 404.
            JsonObject p = st.ref("places", "id", r.q("place_id"));
            return Reply.json(p == null ? 404 : 200, p == null ? Json.obj("status", "NOT_FOUND") : Json.obj("status", "OK",
                    "result", Json.obj("place_id", Json.str(p, "id"), "name", Json.str(p, "name"),
                            "formatted_address", Json.str(p, "address"), "geometry", Json.obj("location", latLng(
                                    new double[]{Json.num(p, "lat", 0), Json.num(p, "lon", 0)})))));
        });
    }

    /** "lat,lng" (or "lon,lat" when lonFirst, as OSRM writes it) as {lat, lon}; null when unreadable. */
    static double[] point(String text, boolean lonFirst) {
        String[] p = text == null ? new String[0] : text.replace("via:", "").split(",");
        if (p.length != 2) {
            return null;
        }
        double a = Json.number(p[0], Double.NaN), b = Json.number(p[1], Double.NaN);
        return Double.isNaN(a + b) ? null : lonFirst ? new double[]{b, a} : new double[]{a, b};
    }

    private static JsonObject latLng(double[] p) {
        return Json.obj("lat", p[0], "lng", p[1]);
    }

    private static Reply directions(Store st, Req r) {
        List<double[]> pts = new ArrayList<>();
        // Origin and destination must be "lat,lng" here; Google also accepts addresses and place
        // IDs there, which this stub answers with INVALID_REQUEST.
        pts.add(point(r.q("origin"), false));
        if (r.q("waypoints") != null) {
            // "optimize:true" is dropped, so waypoints keep their given order and waypoint_order
            // stays empty; Google would reorder them and report the chosen order in
            // waypoint_order.
            for (String w : r.q("waypoints").replace("optimize:true", "").split("\\|")) {
                if (!w.isEmpty()) {
                    pts.add(point(w, false));
                }
            }
        }
        pts.add(point(r.q("destination"), false));
        if (pts.contains(null)) {
            return Reply.json(200, Json.obj("status", "INVALID_REQUEST", "error_message", "origin and destination are lat,lng", "routes", List.of()));
        }
        List<JsonObject> legs = new ArrayList<>();
        double n = -90, e = -180, sth = 90, w = 180;
        for (int i = 0; i + 1 < pts.size(); i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            double km = Pricing.km(a[0], a[1], b[0], b[1]);
            long secs = Pricing.seconds(km);
            JsonObject distance = Json.obj("text", String.format(Locale.ROOT, "%.1f km", km), "value", Math.round(km * 1000));
            // Google writes "1 min" for a single minute; this text always says "mins".
            JsonObject duration = Json.obj("text", Math.max(1, Math.round(secs / 60.0)) + " mins", "value", secs);
            JsonObject step = Json.obj("distance", distance, "duration", duration, "start_location", latLng(a), "end_location", latLng(b),
                    "polyline", Json.obj("points", encode(List.of(a, b))), "travel_mode", "DRIVING",
                    "html_instructions", "Head to " + place(st, b));
            legs.add(Json.obj("distance", distance, "duration", duration, "start_location", latLng(a), "end_location", latLng(b),
                    "start_address", place(st, a), "end_address", place(st, b), "steps", List.of(step)));
            n = Math.max(n, Math.max(a[0], b[0]));
            sth = Math.min(sth, Math.min(a[0], b[0]));
            e = Math.max(e, Math.max(a[1], b[1]));
            w = Math.min(w, Math.min(a[1], b[1]));
        }
        JsonObject route = Json.obj("summary", "Straight line", "legs", legs, "overview_polyline", Json.obj("points", encode(pts)),
                "bounds", Json.obj("northeast", latLng(new double[]{n, e}), "southwest", latLng(new double[]{sth, w})),
                "copyrights", "Stand-in routing", "warnings", List.of(), "waypoint_order", List.of());
        return Reply.json(200, Json.obj("status", "OK", "routes", List.of(route)));
    }

    private static Reply osrm(Req r) {
        List<double[]> pts = new ArrayList<>();
        for (String c : r.var("coords").replaceAll("\\.json$", "").split(";")) {
            pts.add(point(c, true));
        }
        if (pts.size() < 2 || pts.contains(null)) {
            return Reply.json(400, Json.obj("code", "InvalidQuery", "message", "Coordinates are lon,lat;lon,lat"));
        }
        boolean geojson = "geojson".equals(r.q("geometries"));
        List<JsonObject> legs = new ArrayList<>(), waypoints = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < pts.size(); i++) {
            double[] a = pts.get(i);
            // OSRM fills name with the snapped street, hint with a token and distance with metres
            // to the snapped point; no snapping is done here, so these stay empty or 0.
            waypoints.add(Json.obj("name", "", "hint", "", "distance", 0, "location", List.of(a[1], a[0])));
            if (i + 1 < pts.size()) {
                double[] b = pts.get(i + 1);
                double m = Json.round(Pricing.km(a[0], a[1], b[0], b[1]) * 1000, 1);
                total += m;
                long secs = Pricing.seconds(m / 1000);
                // OSRM returns steps only when called with steps=true, otherwise empty lists; this
                // stub always builds a depart and an arrive step for each leg.
                List<JsonObject> steps = List.of(
                        Json.obj("distance", m, "duration", secs, "weight", secs, "name", "", "mode", "driving",
                                "geometry", geometry(List.of(a, b), geojson), "maneuver", Json.obj("type", "depart", "location", List.of(a[1], a[0]))),
                        Json.obj("distance", 0, "duration", 0, "weight", 0, "name", "", "mode", "driving",
                                "geometry", geometry(List.of(b, b), geojson), "maneuver", Json.obj("type", "arrive", "location", List.of(b[1], b[0]))));
                legs.add(Json.obj("distance", m, "duration", secs, "weight", secs, "summary", "", "steps", steps));
            }
        }
        long secs = Pricing.seconds(total / 1000);
        JsonObject route = Json.obj("distance", Json.round(total, 1), "duration", secs, "weight", secs, "weight_name", "duration",
                "geometry", geometry(pts, geojson), "legs", legs);
        return Reply.json(200, Json.obj("code", "Ok", "routes", List.of(route), "waypoints", waypoints));
    }

    private static Object geometry(List<double[]> pts, boolean geojson) {
        if (!geojson) {
            return encode(pts);
        }
        List<List<Double>> coords = new ArrayList<>();
        pts.forEach(p -> coords.add(List.of(p[1], p[0])));
        return Json.obj("type", "LineString", "coordinates", coords);
    }

    /** The nearest place of data.json within a kilometre, else the coordinates. */
    private static String place(Store st, double[] p) {
        JsonObject best = ReferenceApi.nearest(st.refs("places"), p[0], p[1], null);
        return best != null && Pricing.km(p[0], p[1], Json.num(best, "lat", 0), Json.num(best, "lon", 0)) < 1
                ? Json.str(best, "name") + ", " + Json.str(best, "address")
                : String.format(Locale.ROOT, "%.5f,%.5f", p[0], p[1]);
    }

    /** The encoded polyline format (precision 1e-5) that both route services use. */
    static String encode(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lon - lastLon}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLon = lon;
        }
        return sb.toString();
    }
}
