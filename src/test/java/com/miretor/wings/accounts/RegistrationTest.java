/*
 * Fills in the sign-up form and checks that the password rule labels turn red or green as the
 * password changes. It then registers and expects Home, with the account and password in
 * AccountManager and the user's phone stored with a code in front of it.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;

import android.accounts.AccountManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miretor.wings.AppDriver;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.IntroActivity;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void signUpChecksThePasswordRulesThenSignsIn() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click(app.waitFor(IntroActivity.class).getString(R.string.onboard_skip));
        app.chooseCountry("United Arab Emirates");
        app.waitFor(LoginActivity.class);
        app.click(R.id.tvRegister);
        RegistrationActivity form = app.waitFor(RegistrationActivity.class);
        app.type(R.id.et_full_name, "Rana");
        app.type(R.id.et_last_name, "Saleh");
        app.type(R.id.et_phone, "971501234599");
        app.type(R.id.et_login, "rana@example.com");
        // With secret 1 typed, txtDesc2 and txtDesc5 must be red while txtDesc1 is already green.
        app.type(R.id.et_password, "secret 1");
        int red = ContextCompat.getColor(form, R.color.text_red), green = ContextCompat.getColor(form, R.color.text_green);
        assertEquals(red, ((TextView) form.findViewById(R.id.txtDesc2)).getCurrentTextColor());
        assertEquals(red, ((TextView) form.findViewById(R.id.txtDesc5)).getCurrentTextColor());
        assertEquals(green, ((TextView) form.findViewById(R.id.txtDesc1)).getCurrentTextColor());
        app.type(R.id.et_password, "Secret#123");
        app.type(R.id.et_confirm_password, "Secret#123");
        // After Secret#123 and its confirmation are typed, all six labels from txtDesc1 to
        // txtDesc6 must be green.
        for (int rule : new int[]{R.id.txtDesc1, R.id.txtDesc2, R.id.txtDesc3, R.id.txtDesc4, R.id.txtDesc5, R.id.txtDesc6}) {
            assertEquals(green, ((TextView) form.findViewById(rule)).getCurrentTextColor());
        }

        app.click(R.id.btn_register);
        HomeActivity home = app.waitFor(HomeActivity.class);
        assertEquals("rana@example.com", AccountUtils.getFirstAccount(home).name);
        // AccountManager keeps the typed password as the account's password.
        assertEquals("Secret#123", AccountManager.get(home).getPassword(AccountUtils.getFirstAccount(home)));
        assertEquals("+998971501234599", PreferenceUtils.getUser().getPhone()); // the code field's 998 before the number
    }
}
