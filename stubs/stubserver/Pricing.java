// Stand-in backend (part of the stand-in for the app's REST server): prices, chargeable weight
// and promo discounts, computed from the request and the rates in data.json.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pricing {
    /** The fixed speed that turns a straight-line distance into a travel time (also used by routing). */
    static final double SPEED_KMH = 40;
    static final double LB_PER_KG = 2.20462, CM_PER_IN = 2.54;

    private final Store store;

    Pricing(Store store) {
        this.store = store;
    }

    /** One price for one package between two points; the app sends its id back with promos and orders. */
    static final class Quote {
        long id, packageId;
        JsonObject pkg, supplier, type, marketplace;
        double total, base, perKm, perKg, weight, kg;
        boolean metric;
        long distanceM, includedM, durationS;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static long seconds(double km) {
        return Math.round(km / SPEED_KMH * 3600);
    }

    /**
     * Volumetric weight in the request's unit: L×W×H / 5000 cm³ per kg abroad, / 6000 at home; inches
     * and pounds are converted through the metric figure so both units agree.
     */
    static double volumetric(boolean metric, double l, double w, double h, boolean domestic) {
        double f = metric ? 1 : CM_PER_IN;
        double kg = (l * f) * (w * f) * (h * f) / (domestic ? 6000.0 : 5000.0);
        return Json.round(metric ? kg : kg * LB_PER_KG, 2);
    }

    /** Quotes for the packages of courierType (all types when null), from the price query. */
    List<Quote> quotes(Req r, String courierType) {
        double fLat = r.qNum("from_latitude", Double.NaN), fLon = r.qNum("from_longitude", Double.NaN);
        double tLat = r.qNum("to_latitude", Double.NaN), tLon = r.qNum("to_longitude", Double.NaN);
        if (Double.isNaN(fLat + fLon + tLat + tLon)) {
            throw Reply.bad("Choose both the pickup and the drop-off address");
        }
        long fromCountry = (long) r.qNum("from_country_id", 0), toCountry = (long) r.qNum("to_country_id", 0);
        boolean metric = !"IMPERIAL".equalsIgnoreCase(r.q("dimensions.unit"));
        boolean domestic = fromCountry == 0 || toCountry == 0 || fromCountry == toCountry;
        double vol = volumetric(metric, r.qNum("dimensions.length", 0), r.qNum("dimensions.width", 0),
                r.qNum("dimensions.height", 0), domestic);
        double weight = Math.max(r.qNum("dimensions.weight", 0), vol);
        JsonObject market = store.marketplaceOfCountry(fromCountry);
        market = market != null ? market : store.marketplace(r);
        double km = km(fLat, fLon, tLat, tLon);
        List<Quote> out = new ArrayList<>();
        for (JsonObject pkg : store.refs("packages")) {
            String type = Json.str(pkg, "courier_type");
            if ((courierType == null || courierType.equalsIgnoreCase(type))
                    && (domestic || Json.bool(store.ref("courier_types", "type", type), "international"))) {
                out.add(quote(pkg, market, km, weight, metric,
                        String.format("%.6f,%.6f,%.6f,%.6f", fLat, fLon, tLat, tLon)));
            }
        }
        return out;
    }

    private Quote quote(JsonObject pkg, JsonObject market, double km, double weight, boolean metric, String route) {
        String key = Json.str(pkg, "id") + "|" + route + "|" + weight + "|" + metric + "|" + Json.str(market, "country_id");
        Quote known = store.quotesByKey.get(key);
        if (known != null) {
            return known;
        }
        Quote q = new Quote();
        q.packageId = Json.lng(pkg, "id", 0);
        q.pkg = pkg;
        q.supplier = store.ref("suppliers", "id", Json.str(pkg, "supplier_id"));
        q.type = store.ref("courier_types", "type", Json.str(pkg, "courier_type"));
        q.marketplace = market;
        double factor = Json.num(pkg, "factor", 1) * Json.num(market, "price_factor", 1);
        int places = (int) Json.num(market, "decimal_point", 2);
        q.metric = metric;
        q.weight = Json.round(weight, 2);
        q.kg = metric ? weight : weight / LB_PER_KG;
        q.distanceM = Math.round(km * 1000);
        q.includedM = Math.round(Json.num(q.type, "km_included", 0) * 1000);
        q.durationS = seconds(km);
        q.base = Json.round(Json.num(q.type, "base", 0) * factor, places);
        q.perKm = Json.round(Json.num(q.type, "per_km", 0) * factor, places);
        q.perKg = Json.round(Json.num(q.type, "per_kg", 0) * factor, places);
        double extraKm = Math.max(0, km - Json.num(q.type, "km_included", 0));
        double extraKg = Math.max(0, q.kg - Json.num(q.type, "kg_included", 0));
        q.total = Json.round(q.base + q.perKm * extraKm + q.perKg * extraKg, places);
        q.id = store.next("price");
        store.quotesByKey.put(key, q);
        store.quotes.put(q.id, q);
        return q;
    }

    Quote quote(long priceId) {
        Quote q = store.quotes.get(priceId);
        if (q == null) {
            throw Reply.bad("This price is no longer valid, please choose the courier again");
        }
        return q;
    }

    JsonObject currency(JsonObject market) {
        return Json.obj("code", Json.str(market, "currency"), "name", Json.str(market, "currency_name"));
    }

    /** OrderPriceNew as the app reads it: distance and its included part in metres, duration in seconds. */
    JsonObject priceJson(Quote q) {
        return Json.obj("id", q.id, "currency", currency(q.marketplace), "total", q.total, "old_total", 0,
                "base", q.base, "per_distance", q.perKm, "per_weight", q.perKg, "unit", q.metric ? "metric" : "imperial",
                "chargeable_weight", q.weight, "distance", q.distanceM, "distance_included", q.includedM,
                "duration", q.durationS);
    }

    JsonObject courierType(JsonObject type, String baseUrl) {
        return Json.obj("icon", baseUrl + "/static/" + Json.str(type, "type").toLowerCase() + ".png", "type", Json.str(type, "type"));
    }

    JsonObject vehicleType(JsonObject type, String baseUrl) {
        String v = Json.str(type, "vehicle");
        return Json.obj("icon", baseUrl + "/static/" + v + ".png", "type", v.toUpperCase(), "name", v);
    }

    /** PackageItemNew: one courier type, priced at the cheapest of its packages. */
    List<JsonObject> startingFrom(List<Quote> quotes, String baseUrl) {
        Map<String, Quote> cheapest = new LinkedHashMap<>();
        for (Quote q : quotes) {
            cheapest.merge(Json.str(q.type, "type"), q, (a, b) -> b.total < a.total ? b : a);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Quote q : cheapest.values()) {
            out.add(Json.obj("id", q.packageId, "name", Json.str(q.type, "name"), "description", Json.str(q.type, "label"),
                    "courier_type", courierType(q.type, baseUrl), "vehicle_type", vehicleType(q.type, baseUrl),
                    "price", priceJson(q)));
        }
        return out;
    }

    /** CourierPackageItem: one supplier's package of the chosen type. */
    JsonObject courierPackage(Quote q, String baseUrl) {
        return Json.obj("id", q.packageId, "name", Json.str(q.pkg, "name"), "description", Json.str(q.type, "label"),
                "courier_type", courierType(q.type, baseUrl), "vehicle_type", vehicleType(q.type, baseUrl),
                "price", priceJson(q), "has_supplier", q.supplier != null,
                "supplier", q.supplier == null ? null : Json.obj("id", Json.lng(q.supplier, "id", 0),
                        "name", Json.str(q.supplier, "name"), "rating", Json.num(q.supplier, "rating", 0),
                        "logo", baseUrl + "/static/supplier" + Json.str(q.supplier, "id") + ".png"));
    }

    /** The payment methods open for a price: cash, PayPal when there is something to pay, the balance when it covers it. */
    List<String> paymentMethods(Quote q, Store.Customer c) {
        List<String> out = new ArrayList<>(List.of("cash"));
        if (q.total > 0) {
            out.add("paypal");
        }
        if (c != null && (c.unlimitedCredit || c.balance >= q.total)) {
            out.add("credit_balance");
        }
        return out;
    }

    /** A usable promo code (or an error the user sees), with count_of_used for this customer. */
    JsonObject promo(String code, Store.Customer c, JsonObject market) {
        JsonObject p = code == null ? null : store.ref("promos", "code", code.trim());
        if (p == null || (p.has("marketplace_id") && Json.lng(p, "marketplace_id", 0) != Json.lng(market, "marketplace_id", 0))) {
            throw Reply.bad("This promo code is not valid");
        }
        String until = Json.str(p, "valid_until");
        if (until != null && store.today(market).toString().compareTo(until) > 0) {
            throw Reply.bad("This promo code has expired");
        }
        int used = c == null ? 0 : c.promoUses.getOrDefault(Json.str(p, "code"), 0);
        if (used >= Json.num(p, "uses_per_customer", Integer.MAX_VALUE)) {
            throw Reply.bad("You have already used this promo code");
        }
        JsonObject out = p.deepCopy();
        out.addProperty("count_of_used", used);
        return out;
    }

    /** percent: total×value/100; absolute: at most the total; free_order: the whole total. */
    static double discount(JsonObject promo, double total, int places) {
        double value = Json.num(promo, "benefit_value", 0);
        switch (String.valueOf(Json.str(promo, "benefit_type"))) {
            case "percent_discount":
                return Json.round(total * value / 100, places);
            case "absolute_discount":
                return Math.min(value, total);
            case "free_order":
                return total;
            default:
                return 0;
        }
    }
}
