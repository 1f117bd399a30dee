/*
 * Unit tests of ApiResponse, built straight from hand-made OkHttp responses without a server or
 * Robolectric; response wraps a status code and a JSON body. The status field in the body decides
 * success or error, and an empty envelope falls back on the HTTP status. A body that is not JSON
 * throws JSONException, and a 401 throws RequestException before the body is parsed.
 */
package com.miretor.wings.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.miretor.wings.data.client.RequestException;

import org.json.JSONException;
import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The envelope rule, read from an OkHttp response as the services hand it over. */
public class ApiResponseTest {

    /**
     * The URL is fixed and never contacted; only the code and the body change between tests.
     */
    private static Response response(int code, String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("https://127.0.0.1/api/v1/customer/account").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("HTTP " + code)
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build();
    }

    @Test
    public void successCarriesItsData() throws Exception {
        ApiResponse api = new ApiResponse(response(200,
                "{\"status\":\"success\",\"data\":{\"id_token\":\"abc\"}}"));

        assertTrue(api.isSuccess());
        assertEquals("abc", api.getJSONObject().getString("id_token"));
        assertEquals("Bad Request", api.getMessage());
    }

    @Test
    public void errorCarriesTheServersMessageAndAPackageCode() throws Exception {
        ApiResponse api = new ApiResponse(response(400,
                "{\"status\":\"ERROR\",\"message\":\"Cut-off time passed\",\"data\":{\"package\":1}}"));

        assertTrue(api.isError());
        assertFalse(api.isSuccess());
        assertEquals("Cut-off time passed", api.getMessage());
        // getCode must answer package, the key in the error's data object.
        assertEquals("package", api.getCode());
    }

    @Test
    public void emptyEnvelopeFallsBackOnTheHttpStatus() throws Exception {
        // With no status field, 404 must read as an error and 204 as a success. An unrecognized
        // status such as done gives UNKNOWN, even with 200.
        assertTrue(new ApiResponse(response(404, "{}")).isError());
        assertTrue(new ApiResponse(response(204, "{}")).isSuccess());
        assertEquals(ApiResponse.Status.UNKNOWN,
                new ApiResponse(response(200, "{\"status\":\"done\",\"data\":[1]}")).getStatus());
    }

    @Test
    public void bodyThatIsNotJsonThrows() throws Exception {
        try {
            new ApiResponse(response(200, "<html>gateway</html>"));
            fail("expected JSONException");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void authorizationFailureThrowsBeforeTheBodyIsRead() throws Exception {
        try {
            // Parsing not json would throw JSONException, so a RequestException carrying 401 shows
            // the status is checked before the body is read.
            new ApiResponse(response(401, "not json"));
            fail("expected RequestException");
        } catch (RequestException e) {
            assertEquals(401, e.getStatus());
        }
    }
}
