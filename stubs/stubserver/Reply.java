// Stand-in backend (part of the stand-in for the app's REST server): a reply, in the envelope
// {"status","code","message","data"} the app reads, or raw bytes for the pages and files it links to.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply envelope(int http, String status, String code, String message, Object data) {
        return json(http, Json.obj("status", status, "code", code, "message", message, "data", data));
    }

    static Reply success(Object data) {
        return envelope(200, "success", null, null, data);
    }

    /** The "fail" answer: HTTP 200, as the sign-in and sign-up calls expect it. */
    static Reply fail(String message, Object data) {
        return envelope(200, "fail", null, message, data);
    }

    static Reply html(String page) {
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** An error the user should see; thrown by handlers and turned into an error envelope. */
    static final class Error extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http;
        final String code;
        final Object data;

        Error(int http, String message) {
            this(http, null, message, null);
        }

        Error(int http, String code, String message, Object data) {
            super(message);
            this.http = http;
            this.code = code;
            this.data = data;
        }

        Reply reply() {
            return envelope(http, "error", code, getMessage(), data);
        }
    }

    static Error notFound(String what) {
        return new Error(404, what + " not found");
    }

    static Error bad(String message) {
        return new Error(400, message);
    }
}
