// Stand-in backend (part of the stand-in for the app's REST server): the customer's address book
// and most used addresses, uploaded files, feedback and reviews, COD transactions and their counts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Auth;

final class CustomerApi {
    static final List<String> COD_STATUSES = List.of("COD_TO_BE_COLLECTED", "COD_COLLECTED", "WITHDRAWABLE", "WITHDRAWN");

    private CustomerApi() {
    }

    static void register(StubServer s, Store st) {
        s.route("GET", "/api/v2/customer/address_books", Auth.CUSTOMER, r -> {
            String search = r.q("search") == null ? "" : r.q("search").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : st.addressBooks.values()) {
                String text = (Json.str(a, "name") + " " + Json.str(a, "street") + " " + Json.str(a, "building") + " "
                        + Json.str(a, "phone") + " " + Json.str(Json.sub(a, "city"), "name")).toLowerCase();
                if (Json.lng(a, "owner_id", 0) == r.me().id && text.contains(search) && (r.q("country_id") == null
                        || r.q("country_id").equals(Json.str(Json.sub(a, "country"), "id")))) {
                    found.add(0, a);
                }
            }
            int page = Math.max(0, (int) r.qNum("page", 0));
            int from = Math.min(found.size(), page * OrderApi.PAGE_SIZE), to = Math.min(found.size(), from + OrderApi.PAGE_SIZE);
            return Json.obj("list", Json.arr(found.subList(from, to)), "total", found.size());
        });
        // Create and update both come here; an id in the body names the entry to replace.
        s.route("POST", "/api/v2/customer/address_books", Auth.CUSTOMER, r -> {
            JsonObject a = r.json().deepCopy();
            if (Json.text(Json.str(a, "name")) == null || Double.isNaN(Json.num(a, "lat", Double.NaN) + Json.num(a, "lon", Double.NaN))) {
                throw Reply.bad("An address needs a name and a location");
            }
            long id = Json.lng(a, "id", 0);
            JsonObject known = st.addressBooks.get(id);
            if (id != 0 && (known == null || Json.lng(known, "owner_id", 0) != r.me().id)) {
                throw Reply.notFound("Address");
            }
            id = id != 0 ? id : st.next("address");
            // The country the server knows for the id or name sent, with its code.
            JsonObject sent = Json.sub(a, "country"), country = st.ref("countries", "id", Json.lng(sent, "id", 0));
            country = country != null ? country : st.ref("countries", "name", Json.str(sent, "name"));
            if (country != null) {
                a.add("country", ReferenceApi.idName(country));
            }
            a.addProperty("id", id);
            a.addProperty("owner_id", r.me().id);
            st.addressBooks.put(id, a);
            return a;
        });
        // Counted over the customer's orders: the most frequent senders and recipients, the latest first on ties.
        s.route("GET", "/api/v2/customer/most_used_addresses", Auth.CUSTOMER, r -> {
            Map<String, JsonObject> senders = new LinkedHashMap<>(), recipients = new LinkedHashMap<>();
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Store.Order o : st.orders.values()) {
                if (o.customerId == r.me().id) {
                    count(senders, counts, "s", o.sender);
                    count(recipients, counts, "r", o.recipient);
                }
            }
            return Json.obj("sender_locations", top(senders, counts, "s"), "recipient_locations", top(recipients, counts, "r"));
        });
        s.route("POST", "/api/v1/file/upload", Auth.CUSTOMER, r -> {
            Store.StoredFile f = upload(r);
            f.id = st.next("file");
            st.files.put(f.id, f);
            return Json.obj("id", f.id, "url", fileUrl(r, f), "name", f.name, "key", "uploads/" + f.id + "/" + f.name,
                    "content_type", f.contentType);
        });
        s.route("GET", "/api/v1/file/attachment-url/{id}", Auth.CUSTOMER, r -> Json.obj("data", fileUrl(r, file(st, r.var("id")))));
        s.route("GET", "/api/v1/file/multiple-attachment-url", Auth.CUSTOMER, r -> {
            List<String> urls = new ArrayList<>();
            for (String id : String.valueOf(r.q("attachment_ids")).split(",")) {
                urls.add(fileUrl(r, file(st, id.trim())));
            }
            return urls;
        });
        s.route("GET", "/files/{id}/{name}", Auth.PUBLIC, r -> {
            Store.StoredFile f = file(st, r.var("id"));
            return new Reply(200, f.contentType, f.bytes);
        });
        s.route("POST", "/api/v1/customer/order/{id}/save_customer_feedback", Auth.CUSTOMER, r -> {
            Store.Order o = st.order(r.id("id"), r.me());
            long score = Json.lng(r.json(), "score", 0);
            if (score < 1 || score > 5) {
                throw Reply.bad("Rate from 1 to 5");
            }
            o.feedback = Json.obj("order_id", o.id, "score", score, "note", Json.str(r.json(), "note"),
                    "rating_type", "customer_feedback", "created_date", Json.date(System.currentTimeMillis()));
            return o.feedback;
        });
        // Success means "already rated", so the app asks only while there is none.
        s.route("GET", "/api/v1/customer/order/{id}/customer_feedback", Auth.CUSTOMER, r -> {
            Store.Order o = st.order(r.id("id"), r.me());
            if (o.feedback == null) {
                throw Reply.notFound("Feedback");
            }
            return o.feedback;
        });
        StubServer.Handler review = r -> {
            Store.Order o = st.order(r.id("id"), r.me());
            JsonObject b = r.json();
            long star = Json.lng(b, "star", 0), id = Json.lng(b, "id", 0);
            if (star < 1 || star > 5) {
                throw Reply.bad("Rate from 1 to 5");
            }
            JsonObject known = st.reviews.get(id);
            if (r.method.equals("PUT") && (known == null || Json.lng(known, "order_id", 0) != o.id)) {
                throw Reply.notFound("Review");
            }
            id = r.method.equals("PUT") ? id : st.next("review");
            JsonObject saved = Json.obj("id", id, "order_id", o.id, "star", star, "note", Json.str(b, "note"),
                    "type", "customer_review", "driver_id", o.driverId == 0 ? null : o.driverId);
            st.reviews.put(id, saved);
            return saved;
        };
        s.route("POST", "/api/v1/order/{id}/review", Auth.CUSTOMER, review);
        s.route("PUT", "/api/v1/order/{id}/review", Auth.CUSTOMER, review);
        s.route("GET", "/api/v1/customer/transactions", Auth.CUSTOMER, r -> {
            String wanted = r.q("cod_status");
            if (!COD_STATUSES.contains(wanted)) {
                throw Reply.bad("cod_status is one of " + COD_STATUSES);
            }
            List<JsonObject> items = new ArrayList<>();
            double cod = 0, delivery = 0;
            for (Store.Order o : codOrders(st, r)) {
                if (wanted.equals(codStatus(o))) {
                    double charge = OrderApi.due(o);
                    items.add(0, Json.obj("order_code", o.number, "supplier_name", Json.str(o.quote.supplier, "name"),
                            "recipient", Json.str(o.recipient, "name"), "order_status", o.status, "cod_charge", o.cod,
                            "delivery_charge", charge));
                    cod += o.cod;
                    delivery += charge;
                }
            }
            return Json.obj("total_cod", cod, "total_delivery_charge", delivery, "items", ReferenceApi.list(items));
        });
        // The test's own call (no app calls it): the finance side moves a collected COD on, to WITHDRAWABLE and then WITHDRAWN.
        s.route("POST", "/test/order/{no}/cod", Auth.PUBLIC, r -> {
            Store.Order o = st.orderByRef(r.var("no"));
            int from = COD_STATUSES.indexOf(codStatus(o)), to = COD_STATUSES.indexOf(r.q("status"));
            if (o.cod == 0 || from < 1 || to <= from) {
                throw Reply.bad("Only a collected COD moves on, to WITHDRAWABLE and then WITHDRAWN");
            }
            o.codStatus = r.q("status");
            return o.codStatus;
        });
        s.route("GET", "/api/v1/customer/cod/status_counts", Auth.CUSTOMER, r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            COD_STATUSES.forEach(c -> counts.put(c, 0));
            codOrders(st, r).forEach(o -> counts.merge(codStatus(o), 1, Integer::sum));
            List<JsonObject> out = new ArrayList<>();
            counts.forEach((k, v) -> out.add(Json.obj("cod_status", k, "count", v)));
            return out;
        });
    }

    private static void count(Map<String, JsonObject> latest, Map<String, Integer> counts, String side, JsonObject a) {
        String key = side + Json.str(a, "name") + "|" + Json.str(a, "lat") + "|" + Json.str(a, "lon");
        latest.remove(key);
        latest.put(key, a);
        counts.merge(key, 1, Integer::sum);
    }

    private static JsonArray top(Map<String, JsonObject> latest, Map<String, Integer> counts, String side) {
        List<String> keys = new ArrayList<>(latest.keySet());
        Collections.reverse(keys);
        keys.sort((a, b) -> counts.get(b) - counts.get(a));
        List<JsonObject> out = new ArrayList<>();
        keys.stream().limit(5).forEach(k -> out.add(latest.get(k)));
        return Json.arr(out);
    }

    /** The customer's COD orders created within from_date..to_date (default: this month), cancelled ones left out. */
    private static List<Store.Order> codOrders(Store st, Req r) {
        LocalDate today = st.today(st.marketplace(r));
        LocalDate from = r.date("from_date", today.withDayOfMonth(1));
        LocalDate to = r.date("to_date", today.withDayOfMonth(today.lengthOfMonth()));
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            LocalDate day = Instant.ofEpochMilli(o.created).atZone(st.zone(o.quote.marketplace)).toLocalDate();
            if (o.customerId == r.me().id && o.cod > 0 && !"cancelled".equals(o.status) && !day.isBefore(from) && !day.isAfter(to)) {
                out.add(o);
            }
        }
        return out;
    }

    private static String codStatus(Store.Order o) {
        return o.codStatus != null ? o.codStatus : "completed".equals(o.status) ? "COD_COLLECTED" : "COD_TO_BE_COLLECTED";
    }

    private static Store.StoredFile file(Store st, String id) {
        Store.StoredFile f = st.files.get((long) Json.number(id, -1));
        if (f == null) {
            throw Reply.notFound("File " + id);
        }
        return f;
    }

    private static String fileUrl(Req r, Store.StoredFile f) {
        return r.baseUrl + "/files/" + f.id + "/" + f.name;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    /** The file part of a multipart/form-data body (the app sends it as uploadFile). */
    private static Store.StoredFile upload(Req r) {
        Matcher m = BOUNDARY.matcher(String.valueOf(r.header("content-type")));
        if (!m.find()) {
            throw Reply.bad("An upload is multipart/form-data");
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + m.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher d = DISPOSITION.matcher(split < 0 ? "" : part.substring(0, split));
            if (d.find() && d.group(2) != null) {
                Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(part.substring(0, split));
                Store.StoredFile f = new Store.StoredFile();
                f.name = d.group(2).isEmpty() ? "upload" : d.group(2).replaceAll("[^A-Za-z0-9._-]", "_");
                f.contentType = type.find() ? type.group(1) : "application/octet-stream";
                String content = part.substring(split + 4);
                f.bytes = content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length())
                        .getBytes(StandardCharsets.ISO_8859_1);
                return f;
            }
        }
        throw Reply.bad("The upload has no file");
    }
}
