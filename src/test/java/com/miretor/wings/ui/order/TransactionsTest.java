package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** J32: the COD transactions from the drawer, counted per tab and listed per tab. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /** A cash-on-delivery order the app sends through its own service; returns its number. */
    private static String codOrder(UserService service, double cod) throws Exception {
        OrderNew order = TestOrders.priced(service, PaymentType.CASH, null);
        order.setCodAmount(cod);
        return service.getOrderNew(service.createNewOrder(order).getId()).getOrderNumber();
    }

    @Test
    public void theFourTabsCountAndListTheCashOnDeliveryOrders() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("cod@example.com", "Secret#123");
        UserService service = TestOrders.userService(app);
        String open = codOrder(service, 120);
        String done = codOrder(service, 80);
        TestOrders.advance(done, "completed");

        ProfileTest.drawer(app, app.top().getString(R.string.transactions));
        List<String> shown = AppDriver.texts(app.settle());
        assertEquals(List.of("To be collected", "1", "Collected", "1", "Withdrawable", "0", "Withdrawn", "0"), shown.subList(1, 9));
        ViewPager pager = app.top().findViewById(R.id.transactions_view_pager);
        ((TabLayout) app.top().findViewById(R.id.transactions_tab_strip)).getTabAt(1).view.performClick();
        app.settle();
        assertEquals(1, pager.getCurrentItem());
        View collected = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        View toCollect = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertTrue(ProfileTest.shows(collected, done) && !ProfileTest.shows(collected, open));
        assertTrue(ProfileTest.shows(toCollect, open) && !ProfileTest.shows(toCollect, done));
    }
}
