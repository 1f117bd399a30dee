/*
 * Checks the cash-on-delivery transactions screen opened from the drawer. Four COD orders are
 * created through the service and moved on the stub backend so that each ends up in a different
 * state. The test then reads the four tab counts and, tab by tab, checks that each list shows only
 * its own order, using the drawer and shows helpers of ProfileTest.
 */
package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.miretor.wings.AppDriver;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.TestOrders;
import com.miretor.wings.ui.user.ProfileTest;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The COD transactions from the drawer, counted per tab and listed per tab. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /** A cash-on-delivery order the app sends through its own service; returns its number. */
    private static String codOrder(UserService service, double cod) throws Exception {
        // The priced order is sent through the service without the UI; the number is read back
        // from the server's copy, which assigns it.
        OrderNew order = TestOrders.priced(service, PaymentType.CASH, null);
        order.setCodAmount(cod);
        return service.getOrderNew(service.createNewOrder(order).getId()).getOrderNumber();
    }

    @Test
    public void theFourTabsCountAndListTheCashOnDeliveryOrders() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("cod@example.com", "Secret#123");
        UserService service = TestOrders.userService(app);
        // Order i is the one expected on tab i.
        List<String> orders = List.of(codOrder(service, 120), codOrder(service, 80), codOrder(service, 60), codOrder(service, 40));
        // Orders 1 to 3 are completed; order 0 is left as is and stays to be collected.
        for (String done : orders.subList(1, 4)) {
            TestOrders.advance(done, "completed");
        }
        // Moving orders 2 and 3 further leaves only order 1 as collected.
        TestOrders.advance(orders.get(2), "cod", "WITHDRAWABLE");
        TestOrders.advance(orders.get(3), "cod", "WITHDRAWN");

        ProfileTest.drawer(app, app.top().getString(R.string.transactions));
        List<String> shown = AppDriver.texts(app.settle());
        // subList(1, 9) skips the first text and takes the next eight, a label followed by its
        // count for each of the four tabs.
        assertEquals(List.of("To be collected", "1", "Collected", "1", "Withdrawable", "1", "Withdrawn", "1"), shown.subList(1, 9));
        ViewPager pager = app.top().findViewById(R.id.transactions_view_pager);
        for (int tab = 0; tab < 4; tab++) {
            ((TabLayout) app.top().findViewById(R.id.transactions_tab_strip)).getTabAt(tab).view.performClick();
            app.settle();
            assertEquals(tab, pager.getCurrentItem());
            // The tab's fragment is taken from the pager's adapter so that its view can be
            // searched.
            View listed = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
            for (int i = 0; i < 4; i++) {
                // Each order must show on the tab with its own index and nowhere else.
                assertEquals(i == tab, ProfileTest.shows(listed, orders.get(i)));
            }
        }
    }
}
