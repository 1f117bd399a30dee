/*
 * Pages through the intro with Next, then checks that the last page shows its title and that Done
 * finishes the intro and opens WelcomeActivity.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miretor.wings.AppDriver;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The four onboarding pages, paged through with Next to Done (StartTest shows they come once). */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void theFourPagesEndWithDoneOnTheWelcome() throws Exception {
        AppDriver app = AppDriver.launch();
        IntroActivity intro = app.waitFor(IntroActivity.class);
        // Three Next taps lead from page 1 to page 4; Done must be absent on each page before the
        // last.
        for (int page = 1; page < 4; page++) {
            assertFalse(AppDriver.texts(intro).contains(intro.getString(R.string.onboard_finish)));
            app.click(intro.getString(R.string.onboard_next));
        }
        List<String> last = AppDriver.texts(app.settle());
        // The texts list doubles as the failure message, so a miss shows what the page held.
        assertTrue(last.toString(), last.contains(intro.getString(R.string.page5BigTitle)));
        app.click(intro.getString(R.string.onboard_finish));
        assertTrue(app.waitFor(WelcomeActivity.class) != null && intro.isFinishing());
    }
}
