/*
 * Takes a new user from the intro through the country choice to the sign-in screen and signs up
 * with Facebook on FacebookRegistrationActivity. It then logs out through SignInTest.logOut and
 * signs in again with the same button. FacebookShadow stands for the phone's Facebook side, so the
 * expected account name is its EMAIL.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.AccountManager;

import com.facebook.AccessToken;
import com.miretor.wings.AppDriver;
import com.miretor.wings.FacebookShadow;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.IntroActivity;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing up with Facebook from the sign-in screen, as the phone's Facebook user (the host's FacebookShadow), and signing in again. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    @Test
    public void aNewFacebookUserSignsUpAndSignsInAgain() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click(app.waitFor(IntroActivity.class).getString(R.string.onboard_skip));
        app.chooseCountry("United Arab Emirates");
        app.waitFor(LoginActivity.class);
        app.click(R.id.btnFb);

        FacebookRegistrationActivity form = app.waitFor(FacebookRegistrationActivity.class);
        app.settle();
        // The email field must be disabled: its value comes from the Facebook side and is not
        // typed.
        assertFalse(form.findViewById(R.id.et_login).isEnabled());
        app.type(R.id.et_full_name, "Farid");
        app.type(R.id.et_last_name, "Aliyev");
        app.type(R.id.et_phone, "501112233");
        app.click(R.id.btn_register);

        HomeActivity home = app.waitFor(HomeActivity.class);
        assertEquals(FacebookShadow.EMAIL, AccountUtils.getFirstAccount(home).name);
        // The password stored with the account is the current Facebook access token, not a typed
        // password.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), AccountManager.get(home).getPassword(AccountUtils.getFirstAccount(home)));

        SignInTest.logOut(app);
        // The account was removed at logout, so reaching Home with the same name shows that the
        // second tap signs the existing user in without the form.
        app.click(R.id.btnFb);
        home = app.waitFor(HomeActivity.class);
        assertEquals(FacebookShadow.EMAIL, AccountUtils.getFirstAccount(home).name);
    }
}
