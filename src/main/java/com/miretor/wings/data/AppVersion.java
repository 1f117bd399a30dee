package com.miretor.wings.data;

import org.json.JSONObject;

/**
 * An app version the server accepts, with the message shown when the installed one is not among them.
 */
public class AppVersion {

    private final String versionName;
    private final String message;

    public AppVersion(JSONObject json) {
        versionName = json.optString("version_name");
        message = json.optString("message");
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMessage() {
        return message;
    }
}
