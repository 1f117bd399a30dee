package com.miretor.wings.accounts;

import static org.junit.Assert.assertNotNull;

import android.accounts.AccountManager;

import com.miretor.wings.AppDriver;
import com.miretor.wings.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInSavesTheAccountAndOpensHome() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("sara@example.com", "Secret#123");
        HomeActivity home = (HomeActivity) app.top();
        assertNotNull(AccountManager.get(home).peekAuthToken(AccountUtils.getFirstAccount(home), "com.yuborexpress.customer"));
        System.out.println("HOME " + AppDriver.texts(app.settle()));
    }
}
