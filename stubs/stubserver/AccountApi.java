// Stand-in backend (part of the stand-in for the app's REST server): sign-up, sign-in, sessions,
// the customer's account and phone verification, marketplace settings, push logs.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

import stubserver.StubServer.Auth;

final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s, Store st) {
        // Bad credentials give 400, never 401: a 401 here would send the app back into re-authentication.
        s.route("POST", "/api/v1/customer/authenticate", Auth.PUBLIC, r -> {
            Store.Customer c = st.customerByLogin(Json.text(Json.str(r.json(), "username")));
            String password = Json.str(r.json(), "password");
            if (c == null || c.passwordHash == null || !c.passwordHash.equals(st.hash(String.valueOf(password)))) {
                throw Reply.bad("Invalid login or password");
            }
            return Json.obj("id_token", st.issueToken(c));
        });
        s.route("POST", "/api/v1/customer/register", Auth.PUBLIC, r -> {
            JsonObject b = r.json();
            String email = Json.text(Json.str(b, "username")), password = Json.text(Json.str(b, "password"));
            if (email == null || !email.contains("@") || password == null) {
                throw Reply.bad("Enter a valid email and a password");
            }
            Store.Customer known = st.customerByLogin(email);
            if (known != null) {
                // The same email and password: the app is told the account exists and gets its session.
                if (st.hash(password).equals(known.passwordHash)) {
                    return Reply.fail("An account with this email already exists",
                            Json.obj("user", user(st, known), "token", Json.obj("id_token", st.issueToken(known))));
                }
                throw new Reply.Error(409, "An account with this email already exists");
            }
            Store.Customer c = newCustomer(st, r, email, Json.str(b, "phone"), Json.str(b, "first_name"), Json.str(b, "last_name"));
            c.passwordHash = st.hash(password);
            return Json.obj("id_token", st.issueToken(c));
        });
        s.route("GET", "/api/v1/customer/account", Auth.CUSTOMER, r -> user(st, r.me()));
        s.route("PUT", "/api/v1/customer/update", Auth.CUSTOMER, r -> {
            Store.Customer c = r.me();
            JsonObject b = r.json();
            String email = Json.text(Json.str(b, "email")), phone = Json.text(Json.str(b, "phone"));
            Store.Customer other = st.customerByLogin(email);
            if (other != null && other != c) {
                throw new Reply.Error(409, "An account with this email already exists");
            }
            if (phone != null && !Store.digits(phone).equals(Store.digits(c.phone))) {
                c.phone = phone;
                c.validPhone = false;
            }
            c.email = email != null ? email : c.email;
            c.firstName = Json.str(b, "first_name") != null ? Json.str(b, "first_name") : c.firstName;
            c.lastName = Json.str(b, "last_name") != null ? Json.str(b, "last_name") : c.lastName;
            return user(st, c);
        });
        s.route("PUT", "/api/v1/customer/settings", Auth.CUSTOMER, r -> {
            if (!r.json().has("push_status")) {
                throw Reply.bad("push_status is true or false");
            }
            r.me().pushStatus = r.json().get("push_status").getAsBoolean();
            return user(st, r.me());
        });
        s.route("POST", "/api/v1/account/change_password", Auth.CUSTOMER, r -> {
            Store.Customer c = r.me();
            String current = Json.str(r.json(), "current_password"), next = Json.text(Json.str(r.json(), "password"));
            if (c.passwordHash != null && !c.passwordHash.equals(st.hash(String.valueOf(current)))) {
                throw Reply.bad("The current password is wrong");
            }
            if (next == null) {
                throw Reply.bad("Enter a new password");
            }
            c.passwordHash = st.hash(next);
            return Json.obj("id", c.id);
        });
        s.route("POST", "/api/v1/user/password/request-reset", Auth.PUBLIC, r -> {
            Store.Customer c = st.customerByLogin(Json.text(Json.str(r.json(), "email")));
            if (c == null) {
                throw new Reply.Error(404, "There is no account with this email");
            }
            c.resetToken = st.randomId(16);
            return Reply.envelope(200, "success", null, "A reset link was sent to " + c.email, null);
        });
        // "Send code": there is no SMS here, so the code travels in the message, worded as the SMS would be.
        s.route("GET", "/api/v1/user/verify", Auth.CUSTOMER, r -> {
            Store.Customer c = r.me();
            c.otp = String.format("%06d", new SecureRandom().nextInt(1_000_000));
            System.out.println("stubserver: verification code for " + c.phone + ": " + c.otp);
            return Reply.envelope(200, "success", null, sms(c), null);
        });
        // The test's own call (no app calls it): the last text the phone was sent, as the phone network would deliver it.
        s.route("GET", "/test/sms/{phone}", Auth.PUBLIC, r -> {
            for (Store.Customer c : st.customers) {
                if (c.otp != null && Store.digits(c.phone).equals(Store.digits(r.var("phone")))) {
                    return sms(c);
                }
            }
            throw Reply.notFound("Text");
        });
        s.route("POST", "/api/v1/user/verify", Auth.CUSTOMER, r -> {
            Store.Customer c = r.me();
            if (c.otp == null || !c.otp.equals(Json.str(r.json(), "value"))) {
                throw Reply.bad("The verification code is wrong");
            }
            c.validPhone = true;
            c.otp = null;
            return user(st, c);
        });
        // Facebook: the access token stands for the Facebook account (no Graph API here).
        s.route("POST", "/api/v1/customer/facebook/authenticate", Auth.PUBLIC, r -> {
            Store.Customer c = byFacebook(st, Json.text(Json.str(r.json(), "access_token")));
            if (c == null) {
                throw new Reply.Error(404, "No account is linked to this Facebook login");
            }
            return Json.obj("id_token", st.issueToken(c));
        });
        s.route("POST", "/api/v1/customer/facebook/profile", Auth.PUBLIC, r -> {
            Store.Customer c = byFacebook(st, Json.text(Json.str(r.json(), "access_token")));
            return c != null ? Json.obj("id_token", st.issueToken(c)) : Json.obj("user", Json.obj("user_id", 0, "first_name", ""));
        });
        s.route("POST", "/api/v1/customer/facebook/register", Auth.PUBLIC, r -> {
            String token = Json.text(Json.str(r.json(), "access_token"));
            JsonObject p = Json.sub(r.json(), "customer");
            String email = Json.text(Json.str(p, "email"));
            if (token == null || email == null) {
                throw Reply.bad("Facebook sign-up needs an access token and an email");
            }
            if (st.customerByLogin(email) != null || byFacebook(st, token) != null) {
                throw new Reply.Error(409, "An account with this email already exists");
            }
            Store.Customer c = newCustomer(st, r, email, Json.str(p, "phone"), Json.str(p, "first_name"), Json.str(p, "last_name"));
            c.facebookToken = token;
            return Json.obj("id_token", st.issueToken(c));
        });
        // has_session: the caller is already signed in as this order's recipient.
        s.route("GET", "/api/v1/recipient/validate/{pub}", Auth.OPTIONAL, r -> {
            Store.Order o = st.orderByRef(r.var("pub"));
            Store.Customer c = null;
            for (Store.Customer each : st.customers) {
                c = c == null && Store.isRecipient(o, each) ? each : c;
            }
            JsonObject dto = c != null ? user(st, c) : Json.obj("user_id", 0, "customer_id", 0,
                    "first_name", Json.str(o.recipient, "name"), "phone", Json.str(o.recipient, "phone"),
                    "email", Json.str(o.recipient, "email"));
            return Json.obj("customer_dto", dto, "has_session", r.customer != null && Store.isRecipient(o, r.customer), "activated", c != null,
                    "facebook_customer", c != null && c.facebookToken != null);
        });
        // A test's own call (the app has none): how long the sessions issued from now on last.
        s.route("PUT", "/test/session_seconds", Auth.PUBLIC, r -> {
            st.sessionSeconds = Json.lng(r.json(), "seconds", Store.SESSION_SECONDS);
            return Json.obj("seconds", st.sessionSeconds);
        });
        // A recipient without an account makes one from the order link: the "fail" answer with the user when it exists.
        s.route("POST", "/api/v1/recipient/activate", Auth.PUBLIC, r -> {
            JsonObject b = r.json();
            String email = Json.text(Json.str(b, "email")), password = Json.text(Json.str(b, "password"));
            if (email == null || !email.contains("@") || password == null) {
                throw Reply.bad("Enter a valid email and a password");
            }
            Store.Customer c = st.customerByLogin(email);
            if (c != null) {
                return Reply.fail("An account with this email already exists",
                        Json.obj("user", user(st, c), "id_token", st.issueToken(c)));
            }
            c = newCustomer(st, r, email, null, Json.str(b, "first_name"), Json.str(b, "last_name"));
            c.passwordHash = st.hash(password);
            return Json.obj("id_token", st.issueToken(c));
        });
        s.route("GET", "/api/v1/marketplace", Auth.OPTIONAL, r -> {
            JsonObject m = st.marketplace(r);
            return Json.obj("marketplace_id", Json.lng(m, "marketplace_id", 0),
                    "country", ReferenceApi.country(st.ref("countries", "id", Json.str(m, "country_id"))),
                    "name", Json.str(m, "name"), "zone_id", Json.str(m, "zone_id"), "currency", Json.str(m, "currency"),
                    "custom", false, "setting", Json.obj("settings", Json.sub(m, "settings")));
        });
        s.route("GET", "/api/v2/map_geo_provider/active", Auth.OPTIONAL, r -> Json.sub(st.marketplace(r), "map"));
        s.route("PUT", "/api/v1/customer/push_log/{id}", Auth.CUSTOMER, r -> {
            String status = String.valueOf(Json.str(r.json(), "status"));
            if (!status.equals("received") && !status.equals("viewed")) {
                throw Reply.bad("A push log status is received or viewed");
            }
            st.pushLogs.put(r.var("id"), status);
            return Json.obj("id", r.var("id"), "status", status);
        });
        // The test's own call (no app calls it): the status a push log has reached.
        s.route("GET", "/test/push_log/{id}", Auth.PUBLIC, r -> st.pushLogs.get(r.var("id")));
    }

    private static Store.Customer newCustomer(Store st, Req r, String email, String phone, String first, String last) {
        Store.Customer c = new Store.Customer();
        c.id = st.next("customer");
        c.email = email;
        c.phone = Json.text(phone);
        c.firstName = Json.text(first);
        c.lastName = Json.text(last);
        c.marketplaceId = (int) Json.lng(st.marketplace(r), "marketplace_id", 0);
        st.customers.add(c);
        return c;
    }

    private static String sms(Store.Customer c) {
        return "Verify with: " + c.otp + " to confirm your phone number";
    }

    private static Store.Customer byFacebook(Store st, String token) {
        for (Store.Customer c : st.customers) {
            if (token != null && token.equals(c.facebookToken)) {
                return c;
            }
        }
        return null;
    }

    static JsonObject user(Store st, Store.Customer c) {
        JsonObject m = st.marketplace(c.marketplaceId);
        return Json.obj("user_id", c.id, "customer_id", c.id, "email", c.email, "login", c.email, "phone", c.phone,
                "first_name", c.firstName, "last_name", c.lastName, "push_status", c.pushStatus, "sms_status", true,
                "valid_phone", c.validPhone, "unlimited_credit", c.unlimitedCredit, "total_balance", c.balance,
                "available_balance", c.balance, "marketplace_id", c.marketplaceId, "language_key", "en",
                "currency", Json.obj("code", Json.str(m, "currency"), "name", Json.str(m, "currency_name")),
                "country", ReferenceApi.country(st.ref("countries", "id", Json.str(m, "country_id"))),
                "merchant_type", "CASH_CLIENTS");
    }
}
