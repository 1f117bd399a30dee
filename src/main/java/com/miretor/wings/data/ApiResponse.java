/*
 * Turns an OkHttp response into a parsed API result. The constructor first rejects some HTTP
 * status codes with RequestException. It then reads the body once as a JSON envelope of status,
 * data, code and message. When the envelope gives no status, it falls back to the HTTP outcome.
 * Callers afterwards test the status or ask for the payload as an array, an object, a boolean or a
 * string.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import com.miretor.wings.data.client.RequestException;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    private Status status;
    /**
     * Any JSON type the server put under data; the data field below is set only when it is an
     * object.
     */
    private Object payload; //raw value of "data"
    private String message;
    private JSONObject data;
    private String code;

    public ApiResponse(final Response response) throws IOException, JSONException {
        // 401, 405, 500, 502 and 503 abort before the body is read; any other code, such as 400 or
        // 404, goes on to JSON parsing.
        switch (response.code()){
            case 401:
                throw new RequestException("You need to be authorized", 401);
            case 500:
                throw new RequestException("Internal server error",500);
            case 502:
                throw new RequestException("No internet connection or no connection to the server",502);
            case 503:
                throw new RequestException("No internet connection or no connection to the server",503);
            case 405:
                throw new RequestException("No internet connection or no connection to the server",405);
        }

        // try-with-resources closes the body after string() consumes it; a body that is not a JSON
        // object makes the JSONObject constructor throw JSONException.
        try (ResponseBody body = response.body()) {
            JSONObject json = new JSONObject(body.string());
            // Fields are read when either key is present; if both are missing or null, status
            // stays null and the other fields keep their defaults.
            if (!json.isNull("status") || !json.isNull("data")) {
                this.status = Status.fromValue(json.optString("status"));
                this.payload = json.opt("data");
                this.code = json.optString("code");
                if (this.payload instanceof JSONObject) {
                    this.data = json.getJSONObject("data");

                    if (this.data != null && this.data.has("package")){
                        // A data object with a package key overrides the envelope code, so
                        // {"status":"fail","code":"x","data":{"package":{}}} leaves code as
                        // package.
                        this.code = "package";
                    }
                }
                this.message = json.optString("message");
                // An empty or missing message becomes Bad Request whatever the status, even on
                // success.
                if (TextUtils.isEmpty(this.message))
                    this.message = "Bad Request";
            }
        }
        // Null here only when the envelope had neither key; then a 2xx response counts as success
        // and anything else as an error. A status string such as ok has already become UNKNOWN and
        // is not replaced.
        if (status == null){
            status = response.isSuccessful() ? Status.SUCCESS : Status.ERROR;
        }

        Status.ERROR.equals(status);
    }

    /**
     * Returns a new empty array when data was not an array, so callers can iterate without a null
     * check.
     */
    public JSONArray getJSONArray(){
        if (payload instanceof JSONArray) {
            return (JSONArray) payload;
        }
        return new JSONArray();
    }

    /**
     * When the payload is not a JSON object, returns whatever data holds, which is null unless
     * setData supplied one.
     */
    public JSONObject getJSONObject(){
        if (payload instanceof JSONObject) {
            data = (JSONObject) payload;
        }
        return data;
    }

    /**
     * With an UNKNOWN status, isError, isFail and isSuccess all return false.
     */
    public boolean isError(){
        return status.isError();
    }

    public boolean isFail(){
        return status.isFail();
    }

    public boolean isSuccess(){
        return status.isSuccess();
    }


    public Boolean getBoolean() {
        return JSON.asBoolean(payload);
    }

    public String getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    public String getString() {
        return JSON.asString(payload);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public enum Status{
        SUCCESS("success"),
        FAIL("fail"),
        ERROR("error"),
        UNKNOWN("unknown");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Matches ignoring case, so SUCCESS and success both give SUCCESS; null or unmatched text
         * gives UNKNOWN, never null.
         */
        public static Status fromValue(String v) {
            if(v != null) {
                for(Status c : Status.values()) {
                    if(v.equalsIgnoreCase(c.value)) {
                        return c;
                    }
                }
            }
            return UNKNOWN;
        }

        public boolean isError(){
            return this.equals(ERROR);
        }

        public boolean isFail(){
            return this.equals(FAIL);
        }

        public boolean isSuccess(){
            return this.equals(SUCCESS);
        }

        public String getValue(){
            return value;
        }
    }
}
