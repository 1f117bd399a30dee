// Stand-in backend (part of the stand-in for the app's REST server): reference data (countries,
// cities, sample items, terms, survey sources, app versions), location details, prices, payment
// methods, chargeable weight and promo codes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Auth;

final class ReferenceApi {
    private ReferenceApi() {
    }

    /** A country as CountryInterItem and MarketPlaceItem read it. */
    static JsonObject country(JsonObject c) {
        return c == null ? null : Json.obj("id", Json.lng(c, "id", 0), "name", Json.str(c, "name"),
                "code", Json.str(c, "code"), "description", Json.str(c, "code"), "sort_name", Json.str(c, "code"),
                "phone", Json.str(c, "phone"), "lat", Json.num(c, "lat", 0), "lng", Json.num(c, "lon", 0),
                "lon", Json.num(c, "lon", 0));
    }

    static JsonObject idName(JsonObject o) {
        return o == null ? null : Json.obj("id", Json.lng(o, "id", 0), "name", Json.str(o, "name"), "code", Json.str(o, "code"));
    }

    static JsonObject list(List<?> items) {
        return Json.obj("list", Json.arr(items), "total", items.size());
    }

    /** The same endpoint for a signed-in customer and, under /public/, for a guest. */
    static void twin(StubServer s, String customerPath, String publicPath, StubServer.Handler h) {
        s.route("GET", customerPath, Auth.CUSTOMER, h);
        s.route("GET", publicPath, Auth.PUBLIC, h);
    }

    static void register(StubServer s, Store st, Pricing pricing) {
        s.route("GET", "/api/v1/public/supported_countries", Auth.PUBLIC, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.refs("marketplaces")) {
                out.add(Json.obj("marketplace_id", Json.lng(m, "marketplace_id", 0), "marketplace_ids", Json.list(m, "marketplace_ids"),
                        "decimal_point", Json.lng(m, "decimal_point", 2), "name", Json.str(m, "name"),
                        "zone_id", Json.str(m, "zone_id"), "currency", Json.str(m, "currency"), "custom", false,
                        "country", country(st.ref("countries", "id", Json.str(m, "country_id")))));
            }
            return out;
        });
        s.route("GET", "/api/v1/country/list", Auth.OPTIONAL, r -> {
            List<JsonObject> out = new ArrayList<>();
            st.refs("countries").forEach(c -> out.add(country(c)));
            return out;
        });
        s.route("GET", "/api/v2/cities", Auth.OPTIONAL, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.refs("cities")) {
                if (String.valueOf(Json.str(c, "country_id")).equals(r.q("country_id"))) {
                    out.add(idName(c));
                }
            }
            return out;
        });
        s.route("GET", "/api/v2/neighborhoods", Auth.OPTIONAL, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : st.refs("neighborhoods")) {
                if (String.valueOf(Json.str(n, "city_id")).equals(r.q("city_id"))) {
                    out.add(idName(n));
                }
            }
            return out;
        });
        s.route("GET", "/api/v1/references", Auth.OPTIONAL, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ref : st.refs("references")) {
                if (String.valueOf(Json.str(ref, "parent_code")).equals(r.q("parent_code"))
                        && String.valueOf(Json.str(ref, "gparent_code")).equals(r.q("gparent_code"))) {
                    out.add(ref);
                }
            }
            return list(out);
        });
        s.route("POST", "/api/v1/public/update_device_source", Auth.PUBLIC, r -> {
            JsonObject b = r.json();
            String device = Json.text(Json.str(b, "device_uuid")), source = Json.text(Json.str(b, "source_id"));
            if (device == null || (source != null && st.ref("references", "id", source) == null)) {
                throw Reply.bad("Choose where you heard of us");
            }
            st.deviceSources.put(device, b);
            return b;
        });
        twin(s, "/api/v2/location/details", "/api/v2/public/location/details", r -> {
            double lat = r.qNum("lat", Double.NaN), lon = r.qNum("lon", Double.NaN);
            if (Double.isNaN(lat + lon)) {
                throw Reply.bad("A location needs lat and lon");
            }
            JsonObject city = nearest(st.refs("cities"), lat, lon, null);
            return Json.obj("country", idName(st.ref("countries", "id", Json.str(city, "country_id"))), "city", idName(city),
                    "neighborhood", idName(nearest(st.refs("neighborhoods"), lat, lon, Json.str(city, "id"))));
        });
        twin(s, "/api/v1/sample_items", "/api/v1/public/sample_items", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : st.refs("sample_items")) {
                double l = Json.num(i, "length_in_cm", 0), w = Json.num(i, "width_in_cm", 0), h = Json.num(i, "height_in_cm", 0);
                double kg = Json.num(i, "weight_in_kg", 0);
                out.add(Json.obj("id", Json.lng(i, "id", 0), "name", Json.str(i, "name"),
                        "image", r.baseUrl + "/static/item" + Json.str(i, "id") + ".png",
                        "length_in_cm", l, "width_in_cm", w, "height_in_cm", h, "weight_in_kg", kg,
                        "length_in_in", Json.round(l / Pricing.CM_PER_IN, 1), "width_in_in", Json.round(w / Pricing.CM_PER_IN, 1),
                        "height_in_in", Json.round(h / Pricing.CM_PER_IN, 1), "weigh_in_lb", Json.round(kg * Pricing.LB_PER_KG, 2)));
            }
            return list(out);
        });
        // The raw top-level "data" is the volumetric weight; the app takes the larger of it and the real weight.
        twin(s, "/api/v2/packages/chargeable_weight", "/api/v2/public/packages/chargeable_weight", r ->
                Pricing.volumetric(!"IMPERIAL".equalsIgnoreCase(r.q("unit")), r.qNum("length", 0), r.qNum("width", 0),
                        r.qNum("height", 0), !"false".equals(r.q("domestic"))));
        twin(s, "/api/v2/customer/packages/prices/starting_from", "/api/v2/public/packages/prices/starting_from", r ->
                list(pricing.startingFrom(pricing.quotes(r, r.q("courier_type")), r.baseUrl)));
        twin(s, "/api/v2/packages/prices", "/api/v2/public/packages/prices", r -> {
            if (r.q("courier_type") == null) {
                throw Reply.bad("Choose a courier type");
            }
            List<JsonObject> out = new ArrayList<>();
            pricing.quotes(r, r.q("courier_type")).forEach(q -> out.add(pricing.courierPackage(q, r.baseUrl)));
            return list(out);
        });
        twin(s, "/api/v2/customer/payment_methods", "/api/v2/public/payment_methods", r ->
                pricing.paymentMethods(pricedPackage(pricing, r), r.customer));
        twin(s, "/api/v2/customer/promo", "/api/v2/public/promo", r -> {
            Pricing.Quote q = pricedPackage(pricing, r);
            JsonObject promo = promoJson(pricing.promo(r.q("promo_code"), r.customer, q.marketplace), r.baseUrl);
            promo.addProperty("discount", Pricing.discount(promo, q.total, (int) Json.num(q.marketplace, "decimal_point", 2)));
            return promo;
        });
        s.route("GET", "/api/v1/customer/promos", Auth.CUSTOMER, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.refs("promos")) {
                if (!"private".equals(Json.str(p, "is_public"))) {
                    try {
                        out.add(promoJson(pricing.promo(Json.str(p, "code"), r.me(), st.marketplace(r)), r.baseUrl));
                    } catch (Reply.Error notUsable) {
                        // expired, used up or another marketplace's: not offered
                    }
                }
            }
            return out;
        });
        s.route("GET", "/api/v1/terms", Auth.OPTIONAL, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.refs("terms")) {
                if (r.q("languageKey") == null || r.q("languageKey").equals(Json.str(t, "language_code"))) {
                    out.add(t);
                }
            }
            return list(out);
        });
        s.route("GET", "/api/v1/check_version/customer_android/{marketplace}", Auth.OPTIONAL, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : st.refs("app_versions")) {
                if (r.var("marketplace").equals(Json.str(v, "marketplace_id"))) {
                    out.add(v);
                }
            }
            return out;
        });
        // A test's own call (the app has none): the versions each marketplace lists from now on; answers the last list.
        s.route("PUT", "/test/app_versions", Auth.PUBLIC, r -> {
            JsonArray before = Json.list(st.data, "app_versions");
            st.data.add("app_versions", Json.list(r.json(), "versions"));
            return Json.obj("versions", before);
        });
        s.route("GET", "/api/v1/warehouse/address_books", Auth.CUSTOMER, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : st.refs("warehouses")) {
                if (Json.lng(w, "marketplace_id", 0) == r.me().marketplaceId) {
                    out.add(w);
                }
            }
            return list(out);
        });
    }

    /** The price a price_id names, checked against the package_id sent with it. */
    static Pricing.Quote pricedPackage(Pricing pricing, Req r) {
        Pricing.Quote q = pricing.quote((long) r.qNum("price_id", 0));
        if (r.q("package_id") != null && (long) r.qNum("package_id", 0) != q.packageId) {
            throw Reply.bad("This price belongs to another package");
        }
        return q;
    }

    static JsonObject promoJson(JsonObject p, String baseUrl) {
        JsonObject out = p.deepCopy();
        out.remove("valid_until");
        out.remove("uses_per_customer");
        out.remove("marketplace_id");
        out.addProperty("image", baseUrl + "/static/promo-" + Json.str(p, "code").toLowerCase() + ".png");
        return out;
    }

    /** The nearest entry (by straight-line distance), among those of parentCity when given. */
    static JsonObject nearest(List<JsonObject> items, double lat, double lon, String parentCity) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject o : items) {
            double km = Pricing.km(lat, lon, Json.num(o, "lat", 0), Json.num(o, "lon", 0));
            if ((parentCity == null || parentCity.equals(Json.str(o, "city_id"))) && km < bestKm) {
                best = o;
                bestKm = km;
            }
        }
        return best;
    }
}
