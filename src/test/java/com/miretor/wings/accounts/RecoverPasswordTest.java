/*
 * Registers a user straight on the server, then goes from the intro and the country choice to the
 * sign-in screen's forgot-password link. It submits that email, expects the check-your-email
 * dialog, and checks that its OK returns to LoginActivity.
 */
package com.miretor.wings.accounts;

import com.miretor.wings.AppDriver;
import com.miretor.wings.ui.IntroActivity;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordTest {

    @Test
    public void aResetRequestForAKnownEmailSaysToCheckTheMailThenCloses() throws Exception {
        // Registering by the test's own call makes the email known to the server before the app
        // starts.
        SignInTest.server("POST", "/api/v1/customer/register", "{\"username\":\"farid@example.com\",\"password\":\"Secret#123\"}");
        AppDriver app = AppDriver.launch();
        app.click(app.waitFor(IntroActivity.class).getString(R.string.onboard_skip));
        app.chooseCountry("United Arab Emirates");
        LoginActivity login = app.waitFor(LoginActivity.class);
        app.click(login.getString(R.string.tv_forgotP));
        app.waitFor(RecoverPasswordActivity.class);
        app.type(R.id.et_code, "farid@example.com");
        app.click(R.id.btn_register);
        app.waitUntil(a -> AppDriver.texts(a).contains(login.getString(R.string.forgot_message_text)), "the check-your-email dialog");
        app.click(login.getString(R.string.ok));
        app.waitFor(LoginActivity.class);
    }
}
