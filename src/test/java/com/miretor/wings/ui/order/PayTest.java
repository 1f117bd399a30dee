package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.miretor.wings.AppDriver;
import com.miretor.wings.StubBackend;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.TestOrders;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** Pay opens the order's checkout page; the cancelled address ends it unpaid, the approved one paid. */
    @Test
    public void payOpensTheCheckoutAndItsAddressesEndIt() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("pay.online@example.com", "Secret#123");
        UserService service = TestOrders.userService(app);
        OrderNew order = TestOrders.create(app, service, PaymentType.PAYPAL, null);
        TestOrders.openMyOrders(app);
        app.settle();
        TestOrders.clickRow(app, order.getOrderNumber());
        app.waitFor(OrderDetailsActivityNew.class);
        app.click(app.top().getString(R.string.payment_details));
        app.settle();

        assertEquals(Activity.RESULT_CANCELED, checkout(app, order, "cancelled"));
        assertFalse(service.getOrderNew(order.getId()).isPaid());
        assertEquals(Activity.RESULT_OK, checkout(app, order, "approved"));
        assertTrue(service.getOrderNew(order.getId()).isPaid());
    }

    /**
     * Taps Pay, checks the page the app loads is the order's checkout, and has the payer's browser
     * reach the outcome address (the test's own call, as the payment service is not rebuilt);
     * returns the result the payment screen ends with.
     */
    private static int checkout(AppDriver app, OrderNew order, String outcome) throws Exception {
        app.click(R.id.payButton);
        PayPalActivity payPal = app.waitFor(PayPalActivity.class);
        WebView page = payPal.findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubBackend.start() + "/pay/" + order.getId() + "?key="));
        String end = StubBackend.start() + "/api/v1/order/" + order.getId() + "/order-payment/" + outcome
                + url.substring(url.indexOf('?'));
        new URL(end).openStream().close();
        shadowOf(page).getWebViewClient().onPageFinished(page, end);
        app.waitFor(OrderDetailsActivityNew.class);
        return shadowOf(payPal).getResultCode();
    }
}
