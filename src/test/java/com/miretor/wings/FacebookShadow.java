package com.miretor.wings;

import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;

/**
 * Host part for Robolectric: Facebook, a sign-in service that isn't rebuilt. The phone's Facebook user
 * signs in on its login screen at once (AppDriver hands the app the access token Facebook returns), and
 * its Graph API's "me" answers with that user's profile, whose email the app asks for.
 */
@Implements(GraphRequest.class)
public class FacebookShadow {

    /** The Facebook account of the phone's user. */
    public static final String EMAIL = "fb.user@example.com";
    private static final String USER_ID = "10001";

    @RealObject
    GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() throws Exception {
        if (!"me".equals(request.getGraphPath())) {
            throw new IllegalStateException("no Graph API here for " + request.getGraphPath());
        }
        JSONObject me = new JSONObject().put("id", USER_ID).put("email", EMAIL).put("name", "Farid Aliyev")
                .put("first_name", "Farid").put("last_name", "Aliyev");
        Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, java.net.HttpURLConnection.class, String.class, JSONObject.class);
        response.setAccessible(true);
        request.getCallback().onCompleted(response.newInstance(request, null, me.toString(), me));
        return null;
    }

    static boolean isLogin(Intent intent) {
        return FacebookActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /** What Facebook's login screen hands back for the request it was started with: the user's access token. */
    static Intent loggedIn(Intent started) {
        AccessToken token = new AccessToken("fb-token-" + USER_ID, FacebookSdk.getApplicationId(), USER_ID,
                Collections.singleton("email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        try {
            Method success = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            success.setAccessible(true);
            return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) success.invoke(null, request, token));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
