/*
 * Continues a Facebook sign-up after the parent validation task produces a User. It asks the Graph
 * API for the profile's email, then either opens a registration screen for a user with no session
 * id or returns the user straight to RegistrationActivity with RESULT_OK. accessToken and
 * outerActivity are read in the callbacks, so both need values before the task succeeds or fails.
 * A request error logs out of Facebook and shows the server's message, and any other error shows a
 * generic sign-up message.
 */
package com.miretor.wings.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import org.json.JSONObject;

class RegistrationFacebookTask extends FacebookValidateTask {
    AccessToken accessToken;
    RegistrationActivity outerActivity;

    protected RegistrationFacebookTask() {
        super(null, null, null);
    }

    /**
     * An email in the Graph response replaces the user's email; a missing email leaves it
     * unchanged.
     */
    private void handleFacebookProfile(final User user, final AccessToken token, final JSONObject object, final GraphResponse response) {
        if (object != null && object.has("email")) {
            user.setEmail(object.optString("email"));
        }
        // An empty session id means no account exists yet. The token is attached and the
        // registration screen opens with request code 2, whose result
        // RegistrationActivity.onActivityResult forwards.
        if (TextUtils.isEmpty(user.getSessionId())) {
            // perform registration
            user.setFacebookAccessToken(token.getToken());
            final Intent intent = new Intent(outerActivity, FacebookRegistrationActivity.class);
            intent.putExtra("user", user);
            outerActivity.startActivityForResult(intent, 2);
        } else {
            outerActivity.resetState();
            // If login is empty, it falls back to the email.
            if (TextUtils.isEmpty(user.getLogin()) && !TextUtils.isEmpty(user.getEmail())) {
                user.setLogin(user.getEmail());
            }
            // For an existing account the Facebook access token is used as the password.
            user.setPassword(token.getToken());
            final Intent intent = new Intent();
            intent.putExtra("user", user);
            outerActivity.setResult(Activity.RESULT_OK, intent);
            outerActivity.finish();
        }
    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        // After a request error the user is logged out of Facebook, so the next attempt starts a
        // new login.
        if (e instanceof RequestException) {
            LoginManager.getInstance().logOut();
            final RequestException ex = (RequestException) e;
            ToastUtils.showInfoSafely(outerActivity, ex.getMessage());
            outerActivity.resetState();
        } else {
            outerActivity.showToastOnUiThread(getResourceString(R.string.error_facebook_sign_up));
        }
    }

    @Override
    protected void onSuccess(final User user) {
        super.onSuccess(user);
        if (user != null) {
            final AccessToken token = accessToken;

            // Limits the profile request to the email field. The callback runs
            // handleFacebookProfile with the captured user and token, and executeAsync returns
            // without waiting for the response.
            final GraphRequest request = GraphRequest.newMeRequest(token, (object, response) -> RegistrationFacebookTask.this.handleFacebookProfile(user, token, object, response));
            final Bundle parameters = new Bundle();
            parameters.putString("fields", "email");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }
}
