/*
 * Checks the fetch-item flow, in which the courier buys an item for an order and the customer
 * approves or rejects it from a push. awaitingConfirmation posts the bought item to a test
 * endpoint of the stub backend. It then hands a matching push to the messaging service on a worker
 * thread and opens the notification this creates, returning the success screen that the
 * notification starts. The test runs this twice on one account. The PayPal order is approved and
 * moves to the PayPal screen with its item confirmed. The cash order is rejected and shown again,
 * and its rejected item stays on the tracking screen through a rotation.
 */
package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.miretor.wings.AppDriver;
import com.miretor.wings.MyGcmListenerService;
import com.miretor.wings.StubBackend;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.TestOrders;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.yuborexpress.customer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FetchItemTest {

    /** The bought item's push asks to approve it (then the payment starts) or to reject it. */
    @Test
    public void boughtItemIsApprovedThenPaidOrRejected() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("fetch.item@example.com", "Secret#123");
        UserService service = TestOrders.userService(app);

        // PayPal is the payment type here, so approving the item leads to the PayPal screen
        // instead of ending the flow.
        OrderNew approved = TestOrders.create(app, service, PaymentType.PAYPAL, null);
        OrderSuccessActivity screen = awaitingConfirmation(app, approved);
        // The screen shows the actual_name the courier reported, not the ordered "Phone charger".
        assertTrue(AppDriver.texts(screen).contains("USB-C charger 2m"));
        app.click(screen.getString(R.string.fetch_dialog_approve_button));
        PayPalActivity payPal = app.waitFor(PayPalActivity.class);
        // The status is read back from the server, so this proves the approval reached the backend
        // and was not only handled on screen.
        assertEquals(FetchItemStatus.CONFIRMED, service.getOrder(approved.getId()).getFetchItem().getStatus());
        String page = shadowOf((WebView) payPal.findViewById(R.id.webView)).getLastLoadedUrl();
        // The checkout page carries the order id in its path and a key query; the URL itself is
        // the assertion message when the check fails.
        assertTrue(page, page.startsWith(StubBackend.start() + "/pay/" + approved.getId() + "?key="));
        // Finishing the PayPal screen and stepping clears it away before the second order's push
        // arrives.
        payPal.finish();
        app.step();

        OrderNew rejected = TestOrders.create(app, service, PaymentType.CASH, null);
        OrderSuccessActivity asked = awaitingConfirmation(app, rejected);
        app.click(asked.getString(R.string.fetch_dialog_reject_button));
        // The rejecting screen is itself an OrderSuccessActivity, so the wait also requires a
        // different instance.
        app.waitUntil(a -> a instanceof OrderSuccessActivity && a != asked, "the order shown again");
        assertTrue(AppDriver.texts(app.settle()).contains(rejected.getOrderNumber()));
        assertEquals(FetchItemStatus.REJECTED, service.getOrder(rejected.getId()).getFetchItem().getStatus());

        // Tracked, the order's item card shows the rejected item; it stays through a turn of the device.
        app.click(R.id.btn_track_order);
        app.waitFor(OrderDetailsActivity.class);
        app.settle();
        // Clicking the item row opens the item card that the rotation must keep.
        app.click(R.id.layout_item_buy);
        app.rotate();
        assertTrue(AppDriver.texts(app.settle()).contains("Item rejected"));
    }

    /** The courier reports the bought item (the test's own call) and the push about it is opened. */
    private static OrderSuccessActivity awaitingConfirmation(AppDriver app, OrderNew order) throws Exception {
        // The test-only route is keyed by order number, while the push and the notification use
        // the order id.
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start() + "/test/order/" + order.getOrderNumber()
                + "/fetch_item").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The body describes a similar item bought in place of the ordered one, with a photo
        // address on the stub backend that is built from the order id.
        c.getOutputStream().write(new JSONObject().put("name", "Phone charger").put("actual_name", "USB-C charger 2m")
                .put("actual_description", "From the mall").put("actual_price", 45).put("match_type", "similar_item")
                .put("actual_photo", StubBackend.start() + "/static/bought" + order.getId() + ".png")
                .toString().getBytes(StandardCharsets.UTF_8));
        // A 200 response shows the backend stored the item before the push asks the app to load
        // it.
        assertEquals(200, c.getResponseCode());

        Bundle push = new Bundle();
        push.putString("order_id", String.valueOf(order.getId()));
        push.putString("type", "awaiting_confirmation");
        push.putString("title", "Your item");
        push.putString("message", "The courier bought your item");
        // create() runs the service's onCreate, so the service is set up before it handles a
        // message.
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        // onMessageReceived runs on a worker thread, as Firebase calls it off the main thread;
        // join makes sure the notification is posted before it is looked up.
        Thread firebase = new Thread(() -> service.onMessageReceived(new RemoteMessage(push)));
        firebase.start();
        firebase.join();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the order id as an int; sending its content intent
        // stands for the user tapping it.
        shadowOf(nm).getNotification(order.getId().intValue()).contentIntent.send();
        OrderSuccessActivity screen = app.waitFor(OrderSuccessActivity.class);
        // Settle lets the screen finish loading the order before the caller reads its texts or
        // taps its buttons.
        app.settle();
        return screen;
    }
}
