/*
 * Exercises the My orders list and the success screen of a new order against the stub backend. The
 * first test creates one order addressed to the signed-in customer and 21 addressed to someone
 * else. It then checks paging, the receiving tab, a refresh posted on the EventBus and the toolbar
 * search, reading results from the static adapters of the two list fragments. The second test
 * starts the success screen for a new order and reads the invoice PDF that its button opens. list
 * and find locate the visible order list, and numbers copies an adapter's order numbers in order.
 */
package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.miretor.wings.AppDriver;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.TestOrders;
import com.yuborexpress.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /** The sent and received tabs page through the orders, refresh, and the search filters them. */
    @Test
    public void myOrdersListsSentAndReceivedOrdersPagedRefreshedAndSearched() throws Exception {
        String me = "orders.list@example.com";
        AppDriver app = AppDriver.launchSignedIn(me, "Secret#123");
        UserService service = TestOrders.userService(app);
        // This order is created first, so it is the oldest; with the newest first it ends up last
        // in the sending list, at position 21.
        OrderNew toMe = TestOrders.create(app, service, PaymentType.CASH, me);
        List<String> sent = new ArrayList<>();
        // The 21 orders plus the one above make 22, two more than a server page of 20, so a second
        // page must be fetched.
        for (int i = 0; i < 21; i++) {
            sent.add(TestOrders.create(app, service, PaymentType.CASH, "other@example.com").getOrderNumber());
        }
        TestOrders.openMyOrders(app);
        HomeActivity home = (HomeActivity) app.settle();
        // The receiving tab label shows the My orders screen is up before the list is used.
        assertTrue(AppDriver.texts(home).contains(home.getString(R.string.tab_receiving)));

        // Sending: newest first; the server gives 20 a page and the list's scroll asks for the next.
        list(home).setSelection(21);
        // Selecting past the 20 loaded rows scrolls to the end, which makes the list ask for the
        // next page; settle waits for it.
        app.settle();
        // The last order created, sent.get(20), is the newest and comes first. The 21 sent orders
        // plus the one addressed to this customer give a count of 22.
        assertEquals(sent.get(20), SendReceiveOrderListFragmentNew.adapter.getItem(0).getOrderNumber());
        assertEquals(22, SendReceiveOrderListFragmentNew.adapter.getCount());
        assertEquals(toMe.getOrderNumber(), SendReceiveOrderListFragmentNew.adapter.getItem(21).getOrderNumber());

        // Receiving: only the order sent to this customer.
        app.click(home.getString(R.string.tab_receiving));
        app.settle();
        // The receiving tab has its own fragment class and static adapter, so it is read
        // separately from the sending list.
        List<String> received = numbers(SendReceiveOrderListFragmentNew_Receiving.adapter);
        assertTrue(received.contains(toMe.getOrderNumber()));
        // The first order sent to another address is absent, so this tab lists only orders
        // addressed to this customer.
        assertFalse(received.contains(sent.get(0)));

        // A refresh (as after a cancel) brings a new order in.
        OrderNew fresh = TestOrders.create(app, service, PaymentType.CASH, "other@example.com");
        // Posting on the default EventBus triggers the reload that cancelling an order also uses;
        // the new order then heads the sending list.
        EventBus.getDefault().post(new RefreshEvent());
        app.settle();
        assertEquals(fresh.getOrderNumber(), SendReceiveOrderListFragmentNew.adapter.getItem(0).getOrderNumber());

        // Search by order number from the toolbar.
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.newSearch));
        // Step lets the filter dialog show, so getLatestDialog returns it.
        app.step();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etFilter)).setText(sent.get(3));
        // After OK, exactly the one order with the typed number is left, checked in order by
        // comparing lists.
        app.click(home.getString(R.string.ok));
        assertEquals(List.of(sent.get(3)), numbers(SendReceiveOrderListFragmentNew.adapter));
    }

    /** The success screen of a new order within the UAE opens its invoice PDF in a viewer. */
    @Test
    public void successScreenOpensTheInvoice() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("orders.invoice@example.com", "Secret#123");
        OrderNew order = TestOrders.create(app, PaymentType.CASH, null);
        // The success screen is started directly, with the order in the "order" extra and the top
        // activity as the context.
        app.top().startActivity(new Intent(app.top(), OrderSuccessActivityNew.class).putExtra("order", order));
        View invoice = app.waitFor(OrderSuccessActivityNew.class).findViewById(R.id.btn_download_invoice);
        assertTrue(invoice.isShown());
        invoice.performClick();
        Intent view = TestOrders.started(app);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is fetched from the stub backend; ISO-8859-1 maps every byte to one char, so
        // text inside the PDF can be searched without decoding errors.
        try (InputStream pdf = new URL(view.getDataString()).openStream()) {
            assertTrue(new String(pdf.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Commercial invoice " + order.getOrderNumber()));
        }
    }

    /**
     * Fails with a clear message if no shown list exists, instead of a NullPointerException later.
     */
    private static ListView list(Activity activity) {
        ListView found = find(activity.getWindow().getDecorView());
        if (found == null) {
            throw new AssertionError("no order list");
        }
        return found;
    }

    /**
     * Only ListViews that are shown count, so the list of a hidden tab is skipped and the first
     * visible one found depth-first wins.
     */
    private static ListView find(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the adapter's order, so an equals check against a list also checks the order of the
     * rows.
     */
    private static List<String> numbers(OrderListAdapterNew adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i).getOrderNumber());
        }
        return out;
    }
}
