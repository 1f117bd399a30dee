/*
 * Launches the app through AppDriver in several start states and checks where it lands: intro and
 * sign-in, the offline screen until connectivity returns, Home with an older stored marketplace
 * type, and an upgrade dialog. Preferences persist between launches within a test, so an earlier
 * launch or sign-in sets up the next. The version test changes the backend's list and restores it
 * in a finally block.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.AppDriver;
import com.miretor.wings.StubBackend;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The start: onboarding once, the version check against the stand-in server, then sign-in for a new user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheOnboardingOnceThenSignIn() throws Exception {
        AppDriver app = AppDriver.launch();
        IntroActivity intro = app.waitFor(IntroActivity.class);
        app.click(intro.getString(R.string.onboard_skip));
        // Choosing a country ends the first-run path, so the next launch is expected to skip the
        // intro.
        app.chooseCountry("United Arab Emirates");

        LoginActivity login = app.waitFor(LoginActivity.class);
        assertTrue(AppDriver.texts(login).contains(login.getString(R.string.sign_up)));

        AppDriver again = AppDriver.launch();
        // settle returns the activity on top once the app is idle.
        assertFalse(again.settle() instanceof IntroActivity);
    }

    @Test
    public void aSignedInStartWaitsForTheNetworkThenOpensNewBooking() throws Exception {
        // Signing in first leaves a stored account, so the later launch takes the signed-in path.
        AppDriver.launchSignedIn("hana@example.com", "Secret#123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to put connectivity back after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the launch stops on NetworkActivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        AppDriver app = AppDriver.launch();
        NetworkActivity offline = app.waitFor(NetworkActivity.class);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The broadcast after restoring the network is what NetworkActivity is expected to react
        // to before Home opens.
        offline.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HomeActivity home = app.waitFor(HomeActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container) instanceof HomeFragmentNew);
    }

    @Test
    public void aMarketplaceIdStoredAsALongByAnEarlierVersionStillStarts() throws Exception {
        AppDriver.launchSignedIn("omar@example.com", "Secret#123");
        long marketplace = PreferenceUtils.getMarketPlaceId();
        // Rewrites the same id as a long under marketplace_id in the code preferences; commit
        // writes synchronously, so the launch below reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("code", Context.MODE_PRIVATE).edit()
                .putLong("marketplace_id", marketplace).commit();

        AppDriver.launch().waitFor(HomeActivity.class);
        assertEquals(marketplace, PreferenceUtils.getMarketPlaceId().longValue());
    }

    @Test
    public void aVersionTheServerDoesNotListAsksToUpgrade() throws Exception {
        AppDriver.launchSignedIn("yusuf@example.com", "Secret#123");
        String message = "Version 9.0 is out: please upgrade";
        // The list names only 9.0 for marketplace 1, so the running version is missing and the app
        // should show this message; the reply holds the list as it was.
        String before = server("{\"versions\":[{\"marketplace_id\":\"1\",\"version_name\":\"9.0\",\"message\":\"" + message + "\"}]}");
        try {
            AppDriver app = AppDriver.launch();
            Activity welcome = app.waitUntil(a -> AppDriver.texts(a).contains(message), "the upgrade dialog");
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // The positive button opens the app's store listing through a market URI, and the
            // welcome screen closes.
            assertEquals("market://details?id=com.yuborexpress.customer",
                    shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getDataString());
            assertTrue(welcome.isFinishing());
        } finally {
            // The earlier list comes back wrapped under data, so only that object is sent back to
            // restore it for later tests.
            server(new JSONObject(before).getJSONObject("data").toString());
        }
    }

    /** The versions the stand-in server lists (the test's own call); answers its reply with the last list. */
    private static String server(String versions) throws Exception {
        // PUTs the JSON body to the backend's test route for app versions.
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start() + "/test/app_versions").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(versions.getBytes(StandardCharsets.UTF_8));
        // getInputStream completes the request and throws an IOException on an error status, so a
        // rejected list stops the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
