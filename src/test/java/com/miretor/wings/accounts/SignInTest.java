/*
 * Covers sign-in, its failures, logout from Home's drawer and renewal of an expired session.
 * server is the tests' direct call to the server that StubBackend starts. Other test classes in
 * this package also use logOut and server. Tokens are read with peekAuthToken under the type
 * com.yuborexpress.customer, which only answers what is already cached.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.accounts.AccountManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.wings.AppDriver;
import com.miretor.wings.StubBackend;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.IntroActivity;
import com.miretor.wings.ui.user.ProfileTest;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInSavesTheAccountAndOpensHome() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("sara@example.com", "Secret#123");
        HomeActivity home = (HomeActivity) app.top();
        // After sign-in, a cached auth token and the typed password must both be kept for the
        // account.
        assertNotNull(AccountManager.get(home).peekAuthToken(AccountUtils.getFirstAccount(home), "com.yuborexpress.customer"));
        assertEquals("Secret#123", AccountManager.get(home).getPassword(AccountUtils.getFirstAccount(home)));
        System.out.println("HOME " + AppDriver.texts(app.settle()));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordKeepsTheSignInScreen() throws Exception {
        // The user already exists on the server, so the later failure comes from the wrong
        // password, not from an unknown email.
        server("POST", "/api/v1/customer/register", "{\"username\":\"nadia@example.com\",\"password\":\"Secret#123\"}");
        AppDriver app = AppDriver.launch();
        app.click(app.waitFor(IntroActivity.class).getString(R.string.onboard_skip));
        app.chooseCountry("United Arab Emirates");
        LoginActivity login = app.waitFor(LoginActivity.class);
        // Tapping sign in with empty fields sets an error on the email field with the enter_email
        // text.
        app.click(R.id.btLogin);
        assertEquals(login.getString(R.string.enter_email), ((EditText) login.findViewById(R.id.et_login)).getError().toString());

        app.type(R.id.et_login, "nadia@example.com");
        app.type(R.id.et_password, "Wrong#123");
        app.click(R.id.btLogin);
        // The wrong password's message arrives as a toast once the server answers. settle must
        // still return the same LoginActivity, and no account may be saved.
        app.waitUntil(a -> ShadowToast.getLatestToast() != null, "a message");
        assertEquals(login.getString(R.string.invalid_login_or_password), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertSame(login, app.settle());
        assertNull(AccountUtils.getFirstAccount(login));
    }

    @Test
    public void logOutFromTheDrawerRemovesTheAccountAndSignsInAgain() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("leila@example.com", "Secret#123");
        LoginActivity login = logOut(app);
        assertNull(AccountUtils.getFirstAccount(login));
    }

    /** Taps Log out in Home's drawer and chooses the country again; answers the sign-in screen. */
    public static LoginActivity logOut(AppDriver app) throws Exception {
        HomeActivity home = app.waitFor(HomeActivity.class);
        ListView menu = home.findViewById(R.id.navigation_list);
        // Rows are built through the adapter, so they can be checked even if the list has not laid
        // them out. Every row showing the Log out text is clicked with its position and id.
        for (int i = 0; i < menu.getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (ProfileTest.shows(row, home.getString(R.string.log_out))) {
                menu.performItemClick(row, i, menu.getItemIdAtPosition(i));
            }
        }
        // After logout the country is asked for again before the sign-in screen opens.
        app.chooseCountry("United Arab Emirates");
        return app.waitFor(LoginActivity.class);
    }

    /** A session that ran out (the server set to one of 5 s, the test's own call) is renewed with the stored password. */
    @Test
    public void anExpiredSessionIsRenewedWithTheStoredPassword() throws Exception {
        // A 5 s session length is set for this sign-in only; finally resets it, so a failed launch
        // does not leave short sessions for the tests that follow.
        server("PUT", "/test/session_seconds", "{\"seconds\":5}");
        AppDriver first;
        try {
            first = AppDriver.launchSignedIn("omar@example.com", "Secret#123");
        } finally {
            server("PUT", "/test/session_seconds", "{}");
        }
        AccountManager accounts = AccountManager.get(first.top());
        String expired = accounts.peekAuthToken(AccountUtils.getFirstAccount(first.top()), "com.yuborexpress.customer");
        // 5.5 s is longer than the 5 s session, so the cached token has expired on the server when
        // the app starts again.
        Thread.sleep(5_500);

        AppDriver app = AppDriver.launch();
        HomeActivity home = app.waitFor(HomeActivity.class);
        String renewed = accounts.peekAuthToken(AccountUtils.getFirstAccount(home), "com.yuborexpress.customer");
        assertNotNull(renewed);
        // A fresh launch with the stored account must reach Home with a cached token that differs
        // from the expired one, so it was renewed.
        assertNotEquals(expired, renewed);
    }

    /** The test's own call to the stand-in server; answers its body. */
    static String server(String method, String path, String json) throws Exception {
        // json is written as the body whatever the method, since doOutput is set. getInputStream
        // throws an IOException on an HTTP error status, which fails the calling test.
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
