// Stand-in backend (part of the stand-in for the app's REST server): one request as a handler
// sees it: method, path variables, query, headers, body and the signed-in customer.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final Map<String, String> vars;
    final Map<String, String> query;
    final Map<String, String> headers;
    final byte[] body;
    final String baseUrl;
    final Store.Customer customer;
    private JsonObject json;

    Req(String method, String path, Map<String, String> vars, Map<String, String> query,
        Map<String, String> headers, byte[] body, String baseUrl, Store.Customer customer) {
        this.method = method;
        this.path = path;
        this.vars = vars;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.baseUrl = baseUrl;
        this.customer = customer;
    }

    String var(String name) {
        return vars.get(name);
    }

    long id(String name) {
        try {
            return Long.parseLong(vars.get(name));
        } catch (NumberFormatException e) {
            throw Reply.notFound("Order");
        }
    }

    /** A query value, or null when it is missing or the client sent the text "null". */
    String q(String name) {
        return Json.text(query.get(name));
    }

    double qNum(String name, double def) {
        return Json.number(query.get(name), def);
    }

    /** A yyyy-MM-dd query value, or def when it is missing. */
    LocalDate date(String name, LocalDate def) {
        try {
            return q(name) == null ? def : LocalDate.parse(q(name));
        } catch (DateTimeParseException e) {
            throw Reply.bad(name + " is a date, yyyy-MM-dd");
        }
    }

    String header(String name) {
        return headers.get(name.toLowerCase());
    }

    JsonObject json() {
        if (json == null) {
            json = Json.parse(new String(body, StandardCharsets.UTF_8).trim());
        }
        return json;
    }

    /** The customer the Bearer token names (the route is protected, so there is one). */
    Store.Customer me() {
        if (customer == null) {
            throw new Reply.Error(401, "You need to be authorized");
        }
        return customer;
    }
}
