// Stand-in backend (part of the stand-in for the app's REST server): orders (create, list, details,
// history, status, driver, documents, payment, public views, address and time-slot changes) and time slots.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Auth;

final class OrderApi {
    static final int PAGE_SIZE = 20;
    private final Store st;
    private final Pricing pricing;

    private OrderApi(Store st, Pricing pricing) {
        this.st = st;
        this.pricing = pricing;
    }

    static void register(StubServer s, Store st, Pricing pricing) {
        OrderApi a = new OrderApi(st, pricing);
        s.route("POST", "/api/v2/customer/order", Auth.CUSTOMER, a::create);
        // The "Sending" tab asks with sender=false: every order the customer created is listed, newest first.
        s.route("GET", "/api/v2/customer/orders/mobile", Auth.CUSTOMER, r -> a.page(r, a.own(r.me()), true));
        s.route("GET", "/api/v1/recipient/orders", Auth.CUSTOMER, r -> {
            List<Store.Order> mine = new ArrayList<>();
            st.orders.values().forEach(o -> {
                if (Store.isRecipient(o, r.me())) {
                    mine.add(0, o);
                }
            });
            return a.page(r, mine, false);
        });
        s.route("GET", "/api/v1/customer/order/{id}", Auth.CUSTOMER, r -> a.v1(st.order(r.id("id"), r.me()), r.baseUrl));
        s.route("GET", "/api/v2/customer/order/{id}/mobile", Auth.CUSTOMER, r -> a.v2(st.order(r.id("id"), r.me()), r.baseUrl));
        s.route("GET", "/api/v1/order/{id}/history_items", Auth.CUSTOMER, r ->
                ReferenceApi.list(st.order(r.id("id"), r.me()).history));
        s.route("PUT", "/api/v1/customer/order/{id}/status", Auth.CUSTOMER, r -> {
            Store.Order o = a.owned(r);
            String status = String.valueOf(r.q("status")).toLowerCase();
            if (!status.equals("cancelled")) {
                throw Reply.bad("A customer can only cancel an order");
            }
            if (!Store.CANCELLABLE.contains(o.status)) {
                throw Reply.bad("This order can no longer be cancelled");
            }
            st.setStatus(o, status, Json.num(o.sender, "lat", 0), Json.num(o.sender, "lon", 0));
            return a.v1(o, r.baseUrl);
        });
        // The customer confirms or rejects the item the courier bought (reported through the test route).
        s.route("PUT", "/api/v1/customer/order/{id}/fetch_item/status_update", Auth.CUSTOMER, r -> {
            Store.Order o = a.owned(r);
            String status = Json.str(r.json(), "status");
            if (o.fetchItem == null || !"awaiting_confirmation".equals(Json.str(o.fetchItem, "status"))) {
                throw Reply.notFound("Fetch item awaiting confirmation");
            }
            if (!"confirmed".equals(status) && !"rejected".equals(status)) {
                throw Reply.bad("A bought item can only be confirmed or rejected");
            }
            o.fetchItem.addProperty("status", status);
            return o.fetchItem;
        });
        s.route("GET", "/api/v1/customer/order/{id}/driver", Auth.CUSTOMER, r -> a.driver(st.order(r.id("id"), r.me()), r.baseUrl));
        s.route("GET", "/api/v1/customer/order/{id}/driver/location", Auth.CUSTOMER, r -> a.driverLocation(st.order(r.id("id"), r.me())));
        s.route("GET", "/api/v1/customer/order/{id}/airwaybill", Auth.CUSTOMER, r ->
                Json.obj("value", r.baseUrl + "/docs/airwaybill/" + st.order(r.id("id"), r.me()).publicId + ".pdf"));
        s.route("GET", "/api/v1/customer/order/international/{id}/invoice", Auth.CUSTOMER, r ->
                Json.obj("value", r.baseUrl + "/docs/invoice/" + st.order(r.id("id"), r.me()).publicId + ".pdf"));
        s.route("GET", "/docs/{kind}/{file}", Auth.PUBLIC, r -> a.document(r.var("kind"), r.var("file")));
        s.route("POST", "/api/v1/order/{id}/order-payment", Auth.CUSTOMER, a::payment);
        s.route("GET", "/pay/{id}", Auth.PUBLIC, r -> a.payPage(r));
        s.route("GET", "/api/v1/order/{id}/order-payment/{outcome}", Auth.PUBLIC, r -> a.payOutcome(r));
        s.route("GET", "/api/v1/public/order/{pub}", Auth.PUBLIC, r -> a.publicOrder(st.orderByRef(r.var("pub"))));
        s.route("GET", "/api/v2/public/order/{pub}", Auth.PUBLIC, r -> a.publicOrder(st.orderByRef(r.var("pub"))));
        s.route("PUT", "/api/v1/public/sender/order/{pub}/pickuplocation", Auth.PUBLIC, r ->
                a.move(st.orderByRef(r.var("pub")), true, a.fromPlace(r.json())));
        s.route("PUT", "/api/v1/public/recipient/order/{pub}/dropofflocation", Auth.PUBLIC, r ->
                a.move(st.orderByRef(r.var("pub")), false, a.fromPlace(r.json())));
        s.route("PUT", "/api/v2/customer/order/{no}/location", Auth.CUSTOMER, r -> {
            JsonObject b = r.json().deepCopy();
            boolean pickup = Json.bool(b, "pickup");
            b.remove("pickup");
            return a.move(a.byNumber(r, pickup), pickup, b);
        });
        s.route("GET", "/api/v1/customer/timeslots", Auth.CUSTOMER, r -> a.slots(r, String.valueOf(r.q("timeslot_type")), false));
        s.route("GET", "/api/v2/customer/timeslots", Auth.CUSTOMER, r -> a.slots(r, String.valueOf(r.q("timeslot_type")), true));
        s.route("PUT", "/api/v1/customer/order/{no}/pickup_timeslot", Auth.CUSTOMER, r -> a.reslot(r, true));
        s.route("PUT", "/api/v1/customer/order/{no}/delivery_timeslot", Auth.CUSTOMER, r -> a.reslot(r, false));
        s.route("PUT", "/api/v2/customer/order/{no}/timeslot/pickup", Auth.CUSTOMER, r -> a.reslot(r, true));
        s.route("PUT", "/api/v2/customer/order/{no}/timeslot/drop_off", Auth.CUSTOMER, r -> a.reslot(r, false));
    }

    // ---- creating and listing ------------------------------------------------------------------

    private Object create(Req r) {
        Store.Customer c = r.me();
        JsonObject b = r.json();
        JsonObject sender = Json.sub(b, "sender_data"), recipient = Json.sub(b, "recipient_data");
        if (sender == null || recipient == null || Double.isNaN(Json.num(sender, "lat", Double.NaN) + Json.num(sender, "lon", Double.NaN)
                + Json.num(recipient, "lat", Double.NaN) + Json.num(recipient, "lon", Double.NaN))) {
            throw Reply.bad("The sender and the recipient address, with their locations, are required");
        }
        JsonObject pkg = Json.sub(b, "package_type");
        Pricing.Quote q = pricing.quote(Json.lng(Json.sub(pkg, "package_price"), "id", 0));
        if (Json.lng(pkg, "id", 0) != q.packageId) {
            throw Reply.bad("This price belongs to another package");
        }
        String payment = Json.text(Json.str(b, "payment_type")) == null ? "cash" : Json.str(b, "payment_type");
        if (!pricing.paymentMethods(q, c).contains(payment)) {
            throw Reply.bad("This payment method is not available for this order");
        }
        int places = (int) Json.num(q.marketplace, "decimal_point", 2);
        String code = Json.text(Json.str(b, "promo_code"));
        double discount = code == null ? 0 : Pricing.discount(pricing.promo(code, c, q.marketplace), q.total, places);
        boolean force = Json.bool(b, "force_create");
        long pickupSlot = Json.lng(b, "pickup_timeslot_availability_id", 0), dropSlot = Json.lng(b, "drop_off_timeslot_availability_id", 0);
        for (long slot : new long[]{pickupSlot, dropSlot}) {
            if (slot > 0 && !force && !Json.bool(slotJson(slot, q.marketplace), "available")) {
                throw new Reply.Error(400, "package", "The chosen time slot is past its cut-off time", Json.obj("package", q.packageId));
            }
        }
        Store.Order o = new Store.Order();
        o.id = st.next("order");
        o.number = "W" + (10_000_000 + o.id);
        o.publicId = st.randomId(10);
        o.customerId = c.id;
        o.marketplaceId = (int) Json.lng(q.marketplace, "marketplace_id", 0);
        o.created = System.currentTimeMillis();
        o.sender = sender;
        o.recipient = recipient;
        o.quote = q;
        o.discount = discount;
        o.promoCode = code;
        o.paymentType = payment;
        o.payer = Json.text(Json.str(b, "payer")) == null ? "sender" : Json.str(b, "payer");
        for (JsonElement e : Json.list(b, "charge_items")) {
            if ("cod".equals(Json.str(e.getAsJsonObject(), "charge_type"))) {
                o.cod += Json.num(e.getAsJsonObject(), "charge", 0);
            }
        }
        JsonObject dims = Json.sub(b, "dimensions") == null ? new JsonObject() : Json.sub(b, "dimensions");
        dims.addProperty("unit", q.metric ? "metric" : "imperial");
        o.dimensions = dims;
        o.photos = Json.list(b, "photos");
        o.attachments = Json.list(b, "attachments");
        o.note = Json.str(b, "note");
        o.fragile = Json.bool(b, "fragile");
        o.recipientNotAvailable = Json.str(b, "recipient_not_available");
        o.parcelValue = Json.num(b, "parcel_value", 0);
        o.referenceId = Json.str(b, "reference_id");
        o.pieceCount = (int) Json.lng(b, "piece_count", 0);
        o.pickupSlot = pickupSlot;
        o.pickupTime = pickupSlot > 0 ? slotTime(pickupSlot, q.marketplace) : null;
        o.dropSlot = dropSlot;
        o.dropTime = dropSlot > 0 ? slotTime(dropSlot, q.marketplace) : null;
        st.orders.put(o.id, o);
        if (code != null) {
            c.promoUses.merge(Json.str(pricing.promo(code, null, q.marketplace), "code"), 1, Integer::sum);
        }
        st.setStatus(o, "unassigned", Json.num(sender, "lat", 0), Json.num(sender, "lon", 0));
        return Json.obj("id", o.id, "order_number", o.number, "public_id", o.publicId,
                "payment_url", "paypal".equals(payment) ? payUrl(o, r.baseUrl) : null);
    }

    List<Store.Order> own(Store.Customer c) {
        List<Store.Order> mine = new ArrayList<>();
        st.orders.values().forEach(o -> {
            if (o.customerId == c.id) {
                mine.add(0, o);
            }
        });
        return mine;
    }

    /** A 0-based page of PAGE_SIZE with the exact total, as OrderListItem (v2) or Order (v1). */
    private JsonObject page(Req r, List<Store.Order> all, boolean listItems) {
        int page = Math.max(0, (int) r.qNum("page", 0));
        List<JsonObject> out = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            out.add(listItems ? listItem(all.get(i), r.baseUrl) : v1(all.get(i), r.baseUrl));
        }
        return Json.obj("list", Json.arr(out), "total", all.size());
    }

    private Store.Order owned(Req r) {
        Store.Order o = st.order(r.id("id"), r.me());
        if (o.customerId != r.me().id) {
            throw Reply.notFound("Order");
        }
        return o;
    }

    /** The pickup can change until the parcel is picked up; the drop-off until it is delivered. */
    private Store.Order byNumber(Req r, boolean pickup) {
        Store.Order o = st.orderByRef(r.var("no"));
        if (o.customerId != r.me().id && !Store.isRecipient(o, r.me())) {
            throw Reply.notFound("Order");
        }
        if (pickup ? !Store.CANCELLABLE.contains(o.status) : List.of("completed", "cancelled").contains(o.status)) {
            throw Reply.bad("This order can no longer be changed");
        }
        return o;
    }

    // ---- views -----------------------------------------------------------------------------------

    /** Charges as the app totals them: service (0 to pay when the balance pays) − discount, at least 0, + COD. */
    static double due(Store.Order o) {
        return Math.max(0, ("credit_balance".equals(o.paymentType) ? 0 : o.quote.total) - o.discount);
    }

    static JsonArray charges(Store.Order o) {
        boolean codPaid = "completed".equals(o.status);
        List<JsonObject> items = new ArrayList<>();
        items.add(charge("service", o.quote.total, o.paid, o.payer));
        if (o.discount > 0) {
            items.add(charge("discount", o.discount, o.paid, o.payer));
        }
        if ("credit_balance".equals(o.paymentType)) {
            items.add(charge("service_custom", 0, o.paid, o.payer));
        }
        if (o.cod > 0) {
            items.add(charge("cod", o.cod, codPaid, "recipient"));
        }
        items.add(charge("total", due(o) + o.cod, o.paid && (o.cod == 0 || codPaid), o.payer));
        return Json.arr(items);
    }

    private static JsonObject charge(String type, double amount, boolean paid, String payer) {
        return Json.obj("charge_type", type, "quantity", 1, "charge", amount, "paid", paid, "payer", payer);
    }

    private JsonObject driverRef(Store.Order o) {
        JsonObject d = st.ref("drivers", "id", o.driverId);
        return d == null ? null : Json.obj("id", o.driverId, "name", Json.str(d, "first_name") + " " + Json.str(d, "last_name"),
                "phone", Json.str(d, "phone"));
    }

    private JsonObject supplierRef(Store.Order o) {
        JsonObject s = ReferenceApi.idName(o.quote.supplier);
        if (s != null) {
            s.addProperty("phone", Json.str(o.quote.supplier, "phone"));
        }
        return s;
    }

    private JsonObject customerRef(Store.Order o) {
        Store.Customer c = st.customer(o.customerId);
        return Json.obj("id", c.id, "name", (c.firstName == null ? "" : c.firstName) + (c.lastName == null ? "" : " " + c.lastName),
                "description", c.phone);
    }

    JsonObject v2(Store.Order o, String baseUrl) {
        JsonObject pkg = pricing.courierPackage(o.quote, baseUrl);
        return Json.obj("id", o.id, "order_number", o.number, "public_id", o.publicId, "company_id", Json.lng(o.quote.supplier, "id", 0),
                "status", o.status, "sender_data", o.sender, "recipient_data", o.recipient, "package_type", pkg,
                "total_charge", due(o) + o.cod, "currency", pricing.currency(o.quote.marketplace), "created_date", Json.date(o.created),
                "pickup_date", o.pickupTime, "drop_off_date", o.dropTime, "pickup_attempts", 0, "delivery_attempts", 0,
                "dimensions", o.dimensions, "chargeable_weight", o.quote.weight, "photos", o.photos, "attachments", o.attachments,
                "note", o.note, "recipient_not_available", o.recipientNotAvailable, "payment_type", o.paymentType, "paid", o.paid,
                "payer", o.payer, "charge_items", charges(o), "fragile", o.fragile, "promo_code", o.promoCode,
                "pickup_timeslot_availability_id", o.pickupSlot, "drop_off_timeslot_availability_id", o.dropSlot,
                "pickup_timeslot_time", o.pickupTime, "drop_off_timeslot_time", o.dropTime, "driver", driverRef(o),
                "supplier", supplierRef(o), "parcel_value", o.parcelValue, "customer", customerRef(o),
                "uae", isUae(o), "reference_id", o.referenceId, "piece_count", o.pieceCount);
    }

    JsonObject v1(Store.Order o, String baseUrl) {
        JsonObject type = o.quote.type;
        return Json.obj("id", o.id, "order_number", o.number, "public_id", o.publicId, "company_id", Json.lng(o.quote.supplier, "id", 0),
                "status", o.status, "note", o.note, "customer", customerRef(o), "driver", driverRef(o), "amount", due(o) + o.cod,
                "created_date", Json.date(o.created), "pickup_time_now", o.pickupTime == null, "pickup_time", o.pickupTime,
                "package", Json.obj("id", o.quote.packageId, "name", Json.str(o.quote.pkg, "name"), "code", Json.str(type, "type"),
                        "courier_type", Json.str(type, "type"), "delivery_label", Json.str(type, "label"),
                        "menu", Json.obj("id", Json.str(type, "type"), "name", Json.str(type, "name"))),
                "locations", Json.arr(List.of(place(o.sender, true), place(o.recipient, false))),
                "charge_items", charges(o), "photos", o.photos, "attachments", o.attachments, "payment_type", o.paymentType,
                "payment_status", o.paid, "payer", o.payer, "recipient_not_available", o.recipientNotAvailable,
                "supplier", supplierRef(o), "uae", isUae(o), "fragile", o.fragile, "delivery_attempt_count", 0,
                "pick_up_attempt_count", 0, "pickup_timeslot_id", o.pickupSlot, "delivery_timeslot_id", o.dropSlot,
                "estimated_pickup_time", o.pickupTime, "estimated_delivery_time", o.dropTime,
                "currency", pricing.currency(o.quote.marketplace), "reference_id", o.referenceId,
                "promo", o.promoCode == null ? null : Json.obj("code", o.promoCode, "discount", o.discount, "image", ""),
                "fetch_item", o.fetchItem);
    }

    JsonObject listItem(Store.Order o, String baseUrl) {
        JsonObject d = driverRef(o);
        return Json.obj("id", o.id, "order_number", o.number, "status", o.status, "sender_name", Json.str(o.sender, "name"),
                "recipient_name", Json.str(o.recipient, "name"), "supplier_name", Json.str(o.quote.supplier, "name"),
                "chargeable_weight", o.quote.weight, "package_type", pricing.courierPackage(o.quote, baseUrl),
                "total_charge", due(o) + o.cod, "created_date", Json.date(o.created), "currency", pricing.currency(o.quote.marketplace),
                "paid", o.paid, "driver_name", d == null ? null : Json.str(d, "name"), "payment_type", o.paymentType,
                "dimension_unit", o.quote.metric ? "METRIC" : "IMPERIAL");
    }

    private JsonObject publicOrder(Store.Order o) {
        return Json.obj("id", o.id, "status", o.status, "order_number", o.number, "public_id", o.publicId, "uae", isUae(o),
                "locations", Json.arr(List.of(place(o.sender, true), place(o.recipient, false))),
                "sender_data", o.sender, "recipient_data", o.recipient, "supplier", supplierRef(o));
    }

    private static boolean isUae(Store.Order o) {
        return "AE".equalsIgnoreCase(Json.str(Json.sub(o.sender, "country"), "code"));
    }

    /** An address as the old Place model reads it. */
    static JsonObject place(JsonObject a, boolean pickup) {
        String city = Json.str(Json.sub(a, "city"), "name");
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{Json.str(a, "building"), Json.str(a, "street"), city}) {
            if (Json.text(part) != null) {
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return Json.obj("lat", Json.num(a, "lat", 0), "lon", Json.num(a, "lon", 0), "pickup", pickup,
                "address", Json.str(a, "address") != null ? Json.str(a, "address") : text.toString(),
                "address_type", Json.str(a, "address_type"), "neighborhood", Json.str(Json.sub(a, "neighborhood"), "name"),
                "contact_name", Json.str(a, "name"), "email", Json.str(a, "email"), "phone", Json.str(a, "phone"),
                "city", city, "address_street", Json.str(a, "street"));
    }

    /** A Place body (the public location calls) as address fields. */
    private JsonObject fromPlace(JsonObject p) {
        return Json.obj("lat", p.get("lat"), "lon", p.get("lon"), "address", Json.text(Json.str(p, "address")),
                "name", Json.text(Json.str(p, "contact_name")), "phone", Json.text(Json.str(p, "phone")),
                "email", Json.text(Json.str(p, "email")), "street", Json.text(Json.str(p, "address_street")));
    }

    private Object move(Store.Order o, boolean pickup, JsonObject fields) {
        if (Double.isNaN(Json.num(fields, "lat", Double.NaN) + Json.num(fields, "lon", Double.NaN))) {
            throw Reply.bad("A location needs lat and lon");
        }
        JsonObject target = pickup ? o.sender : o.recipient;
        fields.entrySet().forEach(e -> target.add(e.getKey(), e.getValue()));
        return place(target, pickup);
    }

    // ---- driver, documents, payment --------------------------------------------------------------

    private JsonObject driver(Store.Order o, String baseUrl) {
        JsonObject d = st.ref("drivers", "id", o.driverId);
        if (d == null) {
            throw Reply.notFound("Driver of this order");
        }
        JsonObject out = d.deepCopy();
        out.addProperty("photo", baseUrl + "/static/driver" + o.driverId + ".png");
        return out;
    }

    /** Where the driver is, from the order's status: at home, on the way, at the pickup, between the two, at the drop-off. */
    private JsonObject driverLocation(Store.Order o) {
        JsonObject d = st.ref("drivers", "id", o.driverId);
        if (d == null) {
            throw Reply.notFound("Driver of this order");
        }
        JsonObject from = o.sender, to = o.sender;
        double f = 0;
        switch (o.status) {
            case "accepted": case "assigned_to_courier": from = d; to = d; break;
            case "on_pick_up": from = d; f = 0.5; break;
            case "in_transit": to = o.recipient; f = 0.5; break;
            case "out_for_delivery": to = o.recipient; f = 0.75; break;
            case "arrived_to_delivery_address": case "delivery_attempt": case "completed": from = o.recipient; to = o.recipient; break;
            default: break;
        }
        double lat = Json.num(from, "lat", 0), lon = Json.num(from, "lon", 0);
        return Json.obj("lat", lat + (Json.num(to, "lat", 0) - lat) * f, "lon", lon + (Json.num(to, "lon", 0) - lon) * f);
    }

    private Reply document(String kind, String file) {
        Store.Order o = st.orderByRef(file.replace(".pdf", ""));
        List<String> lines = new ArrayList<>(List.of(("invoice".equals(kind) ? "Commercial invoice " : "Air waybill ") + o.number,
                "Created " + Json.date(o.created), "Supplier: " + Json.str(o.quote.supplier, "name"),
                "From: " + Json.str(o.sender, "name") + ", " + Json.str(place(o.sender, true), "address"),
                "To: " + Json.str(o.recipient, "name") + ", " + Json.str(place(o.recipient, false), "address"),
                "Chargeable weight: " + o.quote.weight + (o.quote.metric ? " kg" : " lb"), "Parcel value: " + o.parcelValue,
                "COD: " + o.cod, "Total: " + (due(o) + o.cod) + " " + Json.str(o.quote.marketplace, "currency")));
        return new Reply(200, "application/pdf", pdf(lines));
    }

    /** A one-page PDF with the given lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 18 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.US_ASCII));
        }
        int start = out.size();
        out.writeBytes((xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    private String payUrl(Store.Order o, String baseUrl) {
        if (o.payKey == null) {
            o.payKey = st.randomId(16);
        }
        return baseUrl + "/pay/" + o.id + "?key=" + o.payKey;
    }

    private Object payment(Req r) {
        Store.Order o = owned(r);
        if (!"paypal".equals(Json.str(r.json(), "payment_type"))) {
            throw Reply.bad("Online payment is by PayPal");
        }
        if (o.paid) {
            throw Reply.bad("This order is already paid");
        }
        o.paymentType = "paypal";
        o.payer = "sender";
        return payUrl(o, r.baseUrl);
    }

    private Store.Order payable(Req r) {
        Store.Order o = st.orders.get(r.id("id"));
        if (o == null || o.payKey == null || !o.payKey.equals(r.q("key"))) {
            throw Reply.notFound("Payment");
        }
        return o;
    }

    /** The checkout page PayPalActivity loads; its links lead to the URLs the activity watches for. */
    private Reply payPage(Req r) {
        // Unlike PayPal checkout, where the buyer signs in and approves, the Pay link here marks
        // the order paid at once, with no account or capture step.
        Store.Order o = payable(r);
        String link = r.baseUrl + "/api/v1/order/" + o.id + "/order-payment/";
        return Reply.html("<html><body><h1>Checkout (stand-in)</h1><p>Order " + o.number + ": " + due(o) + " "
                + Json.str(o.quote.marketplace, "currency") + (o.paid ? " (paid)" : "") + "</p>"
                + "<a id=\"approve\" href=\"" + link + "approved?key=" + o.payKey + "\">Pay</a> "
                + "<a id=\"cancel\" href=\"" + link + "cancelled?key=" + o.payKey + "\">Cancel</a></body></html>");
    }

    private Reply payOutcome(Req r) {
        Store.Order o = payable(r);
        if ("approved".equals(r.var("outcome"))) {
            o.paid = true;
        } else if (!"cancelled".equals(r.var("outcome"))) {
            throw Reply.notFound("Payment outcome");
        }
        return Reply.html("<html><body><p>Payment " + r.var("outcome") + " for order " + o.number + "</p></body></html>");
    }

    // ---- time slots ------------------------------------------------------------------------------

    /** Time slots of data.json on a date; the availability id encodes slot and day (slot id × 100000 + epoch day). */
    private JsonObject slots(Req r, String type, boolean v2) {
        LocalDate date = r.date("date", null);
        if (date == null) {
            throw Reply.bad("Choose a date");
        }
        JsonObject market = st.marketplace(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject slot : st.refs("time_slots")) {
            if (type.equalsIgnoreCase(Json.str(slot, "type"))) {
                JsonObject s = slotJson(Json.lng(slot, "id", 0) * 100000 + date.toEpochDay(), market);
                String time = Json.str(s, "estimated_pickup_time");
                s.addProperty("estimated_delivery_time", time);
                if (v2) {
                    s.addProperty(type.equalsIgnoreCase("pickup") ? "pickup_timeslot_time" : "drop_off_timeslot_time", time);
                }
                out.add(s);
            }
        }
        return ReferenceApi.list(out);
    }

    private JsonObject slotJson(long availabilityId, JsonObject market) {
        JsonObject slot = st.ref("time_slots", "id", availabilityId / 100000);
        if (slot == null) {
            throw Reply.bad("Unknown time slot");
        }
        LocalDate date = LocalDate.ofEpochDay(availabilityId % 100000);
        ZonedDateTime start = date.atTime(LocalTime.parse(Json.str(slot, "start_time"))).atZone(st.zone(market));
        ZonedDateTime cutoff = date.atTime(LocalTime.parse(Json.str(slot, "cutoff_time"))).atZone(st.zone(market));
        JsonObject out = slot.deepCopy();
        out.addProperty("available", ZonedDateTime.now(st.zone(market)).plusMinutes(st.slotClockShiftMinutes).isBefore(cutoff));
        out.addProperty("timeslot_availability_id", availabilityId);
        out.addProperty("estimated_pickup_time", Json.date(start.toInstant().toEpochMilli()));
        return out;
    }

    private String slotTime(long availabilityId, JsonObject market) {
        return Json.str(slotJson(availabilityId, market), "estimated_pickup_time");
    }

    private Object reslot(Req r, boolean pickup) {
        Store.Order o = byNumber(r, pickup);
        long id = Json.lng(r.json(), "timeslot_availability_id", 0);
        JsonObject slot = slotJson(id, o.quote.marketplace);
        if (!Json.str(slot, "type").equalsIgnoreCase(pickup ? "pickup" : "drop") || !Json.bool(slot, "available")) {
            throw Reply.bad("This time slot can't be chosen");
        }
        if (pickup) {
            o.pickupSlot = id;
            o.pickupTime = Json.str(slot, "estimated_pickup_time");
        } else {
            o.dropSlot = id;
            o.dropTime = Json.str(slot, "estimated_pickup_time");
        }
        return v2(o, r.baseUrl);
    }
}
