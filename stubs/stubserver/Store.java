// Stand-in backend (part of the stand-in for the app's REST server): what the server holds.
// Reference data comes from /stubserver/data.json; everything the app sends (customers, sessions,
// orders, addresses, reviews, feedback, files, push-log statuses) is kept in memory until stop.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Store {
    static final long SESSION_SECONDS = 30L * 24 * 3600;
    /** Statuses up to this one still allow the customer to cancel (wire values: lower snake case). */
    static final List<String> CANCELLABLE = List.of("unassigned", "accepted", "assigned_to_courier", "on_pick_up");

    final JsonObject data;
    /** How long a new session lasts: SESSION_SECONDS, unless a test's own call sets it. */
    long sessionSeconds = SESSION_SECONDS;
    /** How far the time-slot clock runs ahead of the real one: 0, unless a test's own call moves it. */
    long slotClockShiftMinutes;
    final List<Customer> customers = new ArrayList<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, JsonObject> addressBooks = new LinkedHashMap<>();
    final Map<Long, StoredFile> files = new HashMap<>();
    final Map<Long, JsonObject> reviews = new HashMap<>();
    final Map<String, String> pushLogs = new HashMap<>();
    final Map<String, JsonObject> deviceSources = new HashMap<>();
    final Map<String, Pricing.Quote> quotesByKey = new HashMap<>();
    final Map<Long, Pricing.Quote> quotes = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>(Map.of("order", 1000L)); // a server with history
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];

    static final class Customer {
        long id;
        String email, phone, firstName, lastName, passwordHash, otp, facebookToken, resetToken;
        int marketplaceId;
        boolean validPhone, unlimitedCredit, pushStatus = true;
        double balance;
        final Map<String, Integer> promoUses = new HashMap<>();
    }

    static final class Order {
        long id, customerId, created, driverId, pickupSlot, dropSlot;
        String number, publicId, status = "unassigned", paymentType, payer, payKey, note, promoCode,
                recipientNotAvailable, referenceId, pickupTime, dropTime, codStatus;
        int marketplaceId, pieceCount;
        JsonObject sender, recipient, dimensions, feedback, fetchItem;
        JsonArray photos = new JsonArray(), attachments = new JsonArray();
        Pricing.Quote quote;
        double discount, cod, parcelValue;
        boolean paid, fragile;
        final List<JsonObject> history = new ArrayList<>();
    }

    static final class StoredFile {
        long id;
        String name, contentType;
        byte[] bytes;
    }

    Store() {
        random.nextBytes(secret);
        try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            data = Json.GSON.fromJson(in, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json is missing from the classpath", e);
        }
    }

    long next(String kind) {
        return counters.merge(kind, 1L, Long::sum);
    }

    String randomId(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    // ---- reference data ------------------------------------------------------------------------

    List<JsonObject> refs(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.list(data, key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject ref(String key, String field, Object value) {
        for (JsonObject o : refs(key)) {
            if (String.valueOf(value).equalsIgnoreCase(Json.str(o, field))) {
                return o;
            }
        }
        return null;
    }

    JsonObject marketplace(long id) {
        for (JsonObject m : refs("marketplaces")) {
            for (JsonElement e : Json.list(m, "marketplace_ids")) {
                if (e.getAsLong() == id) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The customer's marketplace, else the marketplace_id header, else the first one. */
    JsonObject marketplace(Req r) {
        long id = r.customer != null ? r.customer.marketplaceId : (long) Json.number(r.header("marketplace_id"), 0);
        JsonObject m = marketplace(id);
        return m != null ? m : refs("marketplaces").get(0);
    }

    JsonObject marketplaceOfCountry(long countryId) {
        return ref("marketplaces", "country_id", countryId);
    }

    ZoneId zone(JsonObject marketplace) {
        return ZoneId.of(Json.str(marketplace, "zone_id"));
    }

    LocalDate today(JsonObject marketplace) {
        return LocalDate.now(zone(marketplace));
    }

    // ---- customers and sessions ----------------------------------------------------------------

    Customer customerByLogin(String login) {
        for (Customer c : customers) {
            if (login != null && (login.equalsIgnoreCase(c.email) || login.equals(c.phone))) {
                return c;
            }
        }
        return null;
    }

    Customer customer(long id) {
        for (Customer c : customers) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("wings:" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A session: an HS256 JWT naming the customer, with exp sessionSeconds ahead. */
    String issueToken(Customer c) {
        long now = System.currentTimeMillis() / 1000;
        String header = b64(Json.obj("alg", "HS256", "typ", "JWT").toString());
        String payload = b64(Json.obj("sub", c.email, "uid", c.id, "auth", "ROLE_CUSTOMER",
                "jti", randomId(12), "iat", now, "exp", now + sessionSeconds).toString());
        String token = header + "." + payload + "." + sign(header + "." + payload);
        sessions.put(token, c.id);
        return token;
    }

    /** The customer of a valid, unexpired session token, or null. */
    Customer session(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String token = authorization.substring(7).trim();
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2]) || !sessions.containsKey(token)) {
            return null;
        }
        JsonObject claims = Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        return Json.lng(claims, "exp", 0) > System.currentTimeMillis() / 1000 ? customer(sessions.get(token)) : null;
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- orders --------------------------------------------------------------------------------

    Order order(long id, Customer c) {
        Order o = orders.get(id);
        if (o == null || (c != null && o.customerId != c.id && !isRecipient(o, c))) {
            throw Reply.notFound("Order");
        }
        return o;
    }

    /** By order number or public id, as the push and deep-link screens pass either. */
    Order orderByRef(String ref) {
        for (Order o : orders.values()) {
            if (o.number.equalsIgnoreCase(ref) || o.publicId.equals(ref)) {
                return o;
            }
        }
        throw Reply.notFound("Order");
    }

    static boolean isRecipient(Order o, Customer c) {
        String phone = Json.str(o.recipient, "phone"), email = Json.str(o.recipient, "email");
        return (c.phone != null && digits(c.phone).equals(digits(phone)))
                || (c.email != null && c.email.equalsIgnoreCase(email));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    void setStatus(Order o, String status, double lat, double lon) {
        o.status = status.toLowerCase();
        o.history.add(Json.obj("status", o.status, "date", Json.date(System.currentTimeMillis()), "lat", lat, "lon", lon));
        if (o.driverId == 0 && !"unassigned".equals(o.status) && !"cancelled".equals(o.status)) {
            // A driver of the order's marketplace (any driver when it has none).
            List<JsonObject> drivers = new ArrayList<>();
            for (JsonObject d : refs("drivers")) {
                if (Json.lng(d, "marketplace_id", 0) == o.marketplaceId) {
                    drivers.add(d);
                }
            }
            drivers = drivers.isEmpty() ? refs("drivers") : drivers;
            o.driverId = Json.lng(drivers.get((int) (o.id % drivers.size())), "id", 0);
        }
    }
}
