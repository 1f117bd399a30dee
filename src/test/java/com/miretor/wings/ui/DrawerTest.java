/*
 * Drives a signed-in app through drawer entries with AppDriver and the ProfileTest drawer helpers.
 * Each entry is judged by what it leaves behind: saved preferences, the activity on top, texts on
 * screen, or intents recorded by Robolectric's application shadow. The JVM default locale is put
 * back after each test, so a language switch cannot reach later tests.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.miretor.wings.AppDriver;
import com.miretor.wings.WingApplication;
import com.miretor.wings.ui.user.ProfileTest;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The drawer's small jobs: language, promotions, settings, about, support e-mail and sharing. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * JUnit builds a new instance for each test method, so this holds the default locale from
     * before that method ran.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void aChosenLanguageRestartsTheAppInIt() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("lang@example.com", "Secret#123");
        Activity home = app.top();
        ProfileTest.drawer(app, home.getString(R.string.language_title));
        app.click("French");
        app.click(home.getString(R.string.ok));
        // The restart brings a new HomeActivity; excluding the old instance keeps the wait from
        // matching the home screen already on top.
        Activity again = app.waitUntil(a -> a instanceof HomeActivity && a != home, "Home again");
        assertTrue(home.isFinishing());
        assertEquals("fr", PreferenceUtils.getLocale());
        // Reading the new activity's configuration checks that the restart applied the language,
        // not only that the preference was saved.
        assertEquals("fr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void thePromotionsPopupComesAtMostOnceAnHour() throws Exception {
        ((WingApplication) RuntimeEnvironment.getApplication()).setPromotionsLoaded(false);
        // With the application's loaded flag cleared just above, this start is expected to fetch
        // promotions and offer the popup.
        AppDriver app = AppDriver.launchSignedIn("promo@example.com", "Secret#123");
        Activity home = app.top();
        app.waitUntil(a -> AppDriver.texts(a).contains(home.getString(R.string.promo_popup_check)), "the promotions popup");
        app.click(home.getString(R.string.promo_popup_check));
        app.waitUntil(a -> AppDriver.texts(a).contains("SAVE10"), "the promotions");
        app.click(R.id.get_reward_button);
        assertEquals("FIRSTFREE", PreferenceUtils.getPromoCode().getCode()); // the first page's promotion

        // The stored list is emptied before moving on; the popup must still stay away when the
        // profile screen opens within the hour.
        PreferenceUtils.setPromoCodeList("");
        ProfileTest.drawer(app, home.getString(R.string.my_profile));
        assertFalse(AppDriver.texts(app.settle()).contains(home.getString(R.string.promo_popup_check)));
    }

    @Test
    public void switchingPushOffIsSavedToTheAccount() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("push@example.com", "Secret#123");
        ProfileTest.drawer(app, app.top().getString(R.string.settings));
        app.click(app.top().getString(R.string.settings_push_notifications));
        app.settle();
        assertFalse(PreferenceUtils.isPushNotification());
        // The cast assumes the settings fragment's root view is itself the switch; its unchecked
        // state shows the screen agrees with the saved preference.
        assertFalse(((CompoundButton) ((HomeActivity) app.top()).getSupportFragmentManager()
                .findFragmentById(R.id.screen_default_container).getView()).isChecked());
    }

    @Test
    public void aboutSupportAndShare() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("about@example.com", "Secret#123");
        Activity home = app.top();
        ProfileTest.drawer(app, home.getString(R.string.about_anymove));
        assertTrue(AppDriver.texts(app.settle()).contains(home.getString(R.string.about_text)));

        ProfileTest.tapDrawer(app, home.getString(R.string.customer_support));
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does; peeking
        // reads it without removing it.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI the scheme-specific part is the address itself.
        assertEquals(home.getString(R.string.support_email), mail.getData().getSchemeSpecificPart());
        // Stepping lets the driver drop this intent, so the next peek sees the share intent
        // instead of the mail one.
        app.step();

        ProfileTest.tapDrawer(app, home.getString(R.string.share_app));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_app_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
