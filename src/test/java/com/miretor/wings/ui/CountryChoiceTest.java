package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;

import com.miretor.wings.AppDriver;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/** The market place a start without an account asks for: the countries the stand-in server supports. */
@RunWith(RobolectricTestRunner.class)
public class CountryChoiceTest {

    @Test
    public void theChosenCountrySetsTheMarketPlaceBeforeSignIn() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click(app.waitFor(IntroActivity.class).getString(R.string.onboard_skip));
        app.chooseCountry("Saudi Arabia");
        app.waitFor(LoginActivity.class);
        assertEquals(3L, (long) PreferenceUtils.getMarketPlaceId());
        assertEquals("SAR", PreferenceUtils.getCurrencyCode());
        assertEquals("SA", PreferenceUtils.getCountryShortName());
    }

    /** The list arrives while another window (the notification shade) has the focus: the choice still shows. */
    @Test
    public void theChoiceShowsWhenTheListArrivesWithoutTheFocus() throws Exception {
        PreferenceUtils.setNewFirstTime(false); // the onboarding was seen on an earlier start
        AppDriver app = AppDriver.launch();
        ShadowViewRootImpl window = Shadow.extract(app.top().getWindow().getDecorView().getViewRootImpl());
        window.callWindowFocusChanged(false);
        app.chooseCountry("Saudi Arabia");
        app.waitFor(LoginActivity.class);
    }
}
