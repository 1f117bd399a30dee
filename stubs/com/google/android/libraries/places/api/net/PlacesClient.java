// Stand-in for the Google Places SDK (not served): asks a Places-like web service over HTTP.
// Base address: Java system property wings.places.url (default https://maps.googleapis.com).
//   GET {base}/maps/api/place/autocomplete/json?input=Q&sessiontoken=T&key=K[&components=country:cc]
//     -> {"status":"OK"|"ZERO_RESULTS", "predictions":[{"place_id","description",
//         "structured_formatting":{"main_text","secondary_text"}}]}
//   GET {base}/maps/api/place/details/json?place_id=ID&fields=place_id,name,formatted_address,geometry&key=K
//     -> {"status":"OK", "result":{"place_id","name","formatted_address","geometry":{"location":{"lat","lng"}}}}
// Any other status fails the task.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Unlike the SDK, where PlacesClient is an interface obtained from Places.createClient after
 * Places.initialize, this stub is a class built straight from an API key, and it runs each request
 * on its own daemon thread pool.
 */
public class PlacesClient {
    public static final String URL_PROPERTY = "wings.places.url";
    private static final Executor executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    private final String apiKey;

    public PlacesClient(String apiKey) {
        this.apiKey = apiKey;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.call(executor, () -> {
            String q = "input=" + enc(request.query) + (request.sessionToken != null ? "&sessiontoken=" + enc(request.sessionToken.toString()) : "")
                    + (request.country != null && !request.country.isEmpty() ? "&components=" + enc("country:" + request.country.toLowerCase()) : "");
            JSONArray items = get("autocomplete", q).optJSONArray("predictions");
            List<AutocompletePrediction> list = new ArrayList<>();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject p = items.getJSONObject(i);
                JSONObject f = p.optJSONObject("structured_formatting");
                String full = p.optString("description");
                list.add(new AutocompletePrediction(p.optString("place_id"),
                        f != null ? f.optString("main_text", full) : full, f != null ? f.optString("secondary_text") : "", full));
            }
            return new FindAutocompletePredictionsResponse(list);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return Tasks.call(executor, () -> {
            StringBuilder fields = new StringBuilder();
            for (Place.Field f : request.fields) {
                // Unlike the SDK, which returns each field requested, this stub asks only for ID,
                // NAME, ADDRESS and geometry; any other Place.Field, such as PHONE_NUMBER, is sent
                // as geometry, so the Place it returns never carries that field.
                fields.append(fields.length() > 0 ? "," : "").append(f == Place.Field.ID ? "place_id"
                        : f == Place.Field.NAME ? "name" : f == Place.Field.ADDRESS ? "formatted_address" : "geometry");
            }
            JSONObject r = get("details", "place_id=" + enc(request.placeId) + "&fields=" + enc(fields.toString())).getJSONObject("result");
            JSONObject loc = r.has("geometry") ? r.getJSONObject("geometry").getJSONObject("location") : null;
            return new FetchPlaceResponse(new Place(r.optString("place_id", request.placeId), r.optString("name", null),
                    r.optString("formatted_address", null), loc != null ? new LatLng(loc.getDouble("lat"), loc.getDouble("lng")) : null));
        });
    }

    private JSONObject get(String api, String query) throws Exception {
        URL url = new URL(System.getProperty(URL_PROPERTY, "https://maps.googleapis.com") + "/maps/api/place/" + api
                + "/json?" + query + "&key=" + enc(apiKey));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            String status = json.optString("status");
            if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) throw new IOException("Places request failed: " + status);
            return json;
        } finally {
            c.disconnect();
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
