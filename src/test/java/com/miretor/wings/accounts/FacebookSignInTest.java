package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.miretor.wings.AppDriver;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.IntroActivity;
import com.yuborexpress.customer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;

/**
 * J4: signing up with Facebook from the sign-in screen. Facebook itself is not rebuilt: the test answers
 * its login screen with the access token Facebook would return, and its Graph API's "me" with the email
 * of that Facebook account; the app's code does the rest against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookSignInTest.FacebookGraph.class, instrumentedPackages = "com.facebook")
public class FacebookSignInTest {

    static final String EMAIL = "fb.user@example.com";

    /** Facebook's Graph API for the test's Facebook account: "me", whose email the app asks for. */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        @RealObject
        GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            assertEquals("me", request.getGraphPath());
            JSONObject me = new JSONObject().put("id", "10001").put("email", EMAIL).put("name", "Farid Aliyev")
                    .put("first_name", "Farid").put("last_name", "Aliyev");
            Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                    GraphRequest.class, java.net.HttpURLConnection.class, String.class, JSONObject.class);
            response.setAccessible(true);
            request.getCallback().onCompleted(response.newInstance(request, null, me.toString(), me));
            return null;
        }
    }

    /** What Facebook's login screen hands back to the app for the request it was started with. */
    private static Intent facebookLoggedIn(Intent started, AccessToken token) throws Exception {
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method success = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        success.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) success.invoke(null, request, token));
    }

    @Test
    public void aNewFacebookUserSignsUpAndReachesHome() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click(app.waitFor(IntroActivity.class).getString(R.string.onboard_skip));
        app.chooseCountry("United Arab Emirates");
        LoginActivity login = app.waitFor(LoginActivity.class);

        login.findViewById(R.id.btnFb).performClick();
        IntentForResult facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        AccessToken token = new AccessToken("fb-token-" + System.nanoTime(), FacebookSdk.getApplicationId(), "10001",
                Collections.singleton("email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, facebookLoggedIn(facebook.intent, token));

        FacebookRegistrationActivity form = app.waitFor(FacebookRegistrationActivity.class);
        app.settle();
        assertFalse(form.findViewById(R.id.et_login).isEnabled());
        app.type(R.id.et_full_name, "Farid");
        app.type(R.id.et_last_name, "Aliyev");
        app.type(R.id.et_phone, "501112233");
        app.click(R.id.btn_register);

        HomeActivity home = app.waitFor(HomeActivity.class);
        assertEquals(EMAIL, AccountUtils.getFirstAccount(home).name);
        assertEquals(token.getToken(), AccountManager.get(home).getPassword(AccountUtils.getFirstAccount(home)));
    }
}
