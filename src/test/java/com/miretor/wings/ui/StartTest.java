package com.miretor.wings.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miretor.wings.AppDriver;
import com.miretor.wings.accounts.LoginActivity;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: onboarding once, the version check against the stand-in server, then sign-in for a new user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheOnboardingOnceThenSignIn() throws Exception {
        AppDriver app = AppDriver.launch();
        IntroActivity intro = app.waitFor(IntroActivity.class);
        app.click(intro.getString(R.string.onboard_skip));

        LoginActivity login = app.waitFor(LoginActivity.class);
        assertTrue(AppDriver.texts(login).contains(login.getString(R.string.sign_up)));

        AppDriver again = AppDriver.launch();
        assertFalse(again.settle() instanceof IntroActivity);
    }
}
