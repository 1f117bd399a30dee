/*
 * Drives the app's push handling end to end under Robolectric. receive builds a data message from
 * key/value pairs and hands it to MyGcmListenerService on a thread of its own. notification
 * fetches what was posted under an id from the shadow NotificationManager. pushLog reads a push
 * log's status back from the server that StubBackend starts. The tests send pushes, fire the
 * posted action or content intents, then use AppDriver to wait for the screen that opens and for
 * the state held on the server. The assertions expect action pushes under id 1 and order pushes
 * under the order's own id.
 */
package com.miretor.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.LocationSuccessChangeActivity;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.ui.RecipientLocationActivityNew;
import com.miretor.wings.ui.TestOrders;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.OrderSuccessActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;

import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Each test signs in its own account, so its orders and push logs stay apart from other tests' on
 * the one server that StubBackend starts per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** An action push's button runs its action, an order push opens the order through AssignDriverActivity, a fetch-item push its approval; logs reach the server. */
    @Test
    public void pushesOpenTheirScreensAndReportTheirLogs() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("push.order@example.com", "Secret#123");
        // The order is placed through the signed-in user's service before any push, so the pushes
        // can carry a real order id and order number.
        OrderNew order = TestOrders.create(app, TestOrders.userService(app), PaymentType.CASH, null);
        String id = String.valueOf(order.getId());

        // Arguments run key, value. actions and action_titles are parallel lists, split by comma
        // and tilde, so the second action new_order carries the title Book again, which actions[1]
        // checks below. push_log_id ties this push to log 3002 on the server.
        receive("order_id", id, "type", "status", "message", "Delivered", "title", "Order",
                "actions", "order_details,new_order", "action_titles", "Details~Book again", "code", order.getOrderNumber(),
                "push_log_id", "3002");
        // Receiving alone must mark log 3002 as received on the server; waitUntil polls until
        // pushLog reports it.
        app.waitUntil(a -> "received".equals(pushLog(3002)), "push log 3002 received");
        Notification actions = notification(1);
        assertEquals("Book again", actions.actions[1].title.toString());
        // The current screen is closed first, so a HomeActivity found afterwards must have come
        // from the action intent.
        app.top().finish();
        actions.actions[1].actionIntent.send();
        app.waitFor(HomeActivity.class);
        // Acting on the notification moves the same log from received to viewed.
        app.waitUntil(a -> "viewed".equals(pushLog(3002)), "push log 3002 viewed");
        // The first action, order_details, must open the newer order details screen with the
        // order's number in its title.
        actions.actions[0].actionIntent.send();
        app.waitFor(OrderDetailsActivityNew.class);
        assertTrue(AppDriver.texts(app.settle()).contains(app.top().getString(R.string.order_title, order.getOrderNumber())));

        receive("order_id", id, "message", "Picked up"); // an order push without a type
        // notification throws when nothing is posted, so this line alone asserts that a push
        // without a type is posted under the order's id.
        notification(order.getId().intValue());
        receive("order_id", id, "type", "driver_assigned", "message", "A driver is on the way");
        // A driver_assigned push's content intent must open the older OrderDetailsActivity, whose
        // texts include the order's recipient name.
        notification(order.getId().intValue()).contentIntent.send();
        app.waitFor(OrderDetailsActivity.class);
        assertTrue(AppDriver.texts(app.settle()).contains("Rami Recipient"));

        receive("order_id", id, "type", "awaiting_confirmation", "message", "Approve the item", "title", "Item");
        // This content intent is only inspected, not sent: the shadow's saved intent shows that
        // the PendingIntent targets OrderSuccessActivity.
        Intent opens = shadowOf(notification(order.getId().intValue()).contentIntent).getSavedIntent();
        assertEquals(OrderSuccessActivity.class.getName(), opens.getComponent().getClassName());
    }

    /**
     * An action push's "change drop-off address" opens the order's address screen on the old address; after
     * Change, a point held on the map and then a searched place go through Next and the form the server's location
     * details fill to the server; the success screen's Orders opens My orders (with the order over it).
     */
    @Test
    public void anAddressPushSavesTheOrdersAddress() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("push.address@example.com", "Secret#123");
        // The service is kept so that the order's saved address can be read back from the server
        // at the end.
        UserService service = TestOrders.userService(app);
        OrderNew order = TestOrders.create(app, service, PaymentType.CASH, null);
        receive("order_id", String.valueOf(order.getId()), "type", "status", "message", "Where to?", "title", "Order",
                "actions", "change_drop_off_address", "action_titles", "Change address", "code", order.getOrderNumber());
        // change_drop_off_address is the only action, so it sits at actions[0] of notification 1.
        notification(1).actions[0].actionIntent.send();
        RecipientLocationActivityNew screen = app.waitFor(RecipientLocationActivityNew.class);
        // The card with the old address must show before Change is pressed.
        assertTrue(screen.findViewById(R.id.cv_address_old).isShown());
        app.click(R.id.btnChange);

        MySupportMapFragment map = (MySupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        // The camera is set to 25.2, 55.3 so that the held point below resolves to that
        // coordinate.
        map.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(25.2, 55.3))));
        // Both events share down as their down time. The up event's time is taken after 300 ms of
        // main-looper time, so the wrapper sees a held press at the same spot.
        long down = SystemClock.uptimeMillis();
        map.touchableWrapper.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        map.touchableWrapper.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TextView shown = screen.findViewById(R.id.tv_address_map);
        // The label must show the held point's coordinates to four decimals.
        app.waitUntil(a -> shown.getText().toString().equals("Street at 25.2000, 55.3000"), "the point held on the map");

        // The search item is passed straight to the activity's menu handler instead of tapping a
        // toolbar.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        app.type(R.id.searchData, "gold souk");
        AutoCompleteTextView search = screen.findViewById(R.id.searchData);
        // Predictions come from the server; waiting for a non-empty adapter avoids clicking an
        // empty list.
        app.waitUntil(a -> search.getAdapter().getCount() > 0, "predictions");
        // The first prediction is chosen by calling the item listener with position 0; the
        // listener is called with null parent and view arguments.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        app.waitUntil(a -> shown.getText().toString().startsWith("Gold Souk"), "the searched place");
        app.click("Next");
        // Next opens the form, whose city field must fill from the location details before the
        // building is typed.
        app.waitUntil(a -> ((TextView) a.findViewById(R.id.et_city)).length() > 0, "the city from the location details");
        app.type(R.id.et_building, "Souk Tower");
        app.click("Done");
        LocationSuccessChangeActivity success = app.waitFor(LocationSuccessChangeActivity.class);
        // The success screen receives the order id as the long extra orderId; a default of 0 makes
        // a missing extra fail.
        assertEquals(order.getId().longValue(), success.getIntent().getLongExtra("orderId", 0));
        // The address is read from the server, not the screen. Its latitude 25.2697 differs from
        // the held point's 25.2, so the searched place must have replaced the hold. The building
        // typed on the form must be saved too.
        AddressBook held = service.getOrderNew(order.getId()).getRecipientAddress();
        assertEquals(25.2697, held.getLat(), 1e-6);
        assertEquals("Souk Tower", held.getBuiding());

        app.click(R.id.btnOrders);
        // Orders opens the order details; finishing it must leave Home showing the receiving tab's
        // text.
        app.waitFor(OrderDetailsActivityNew.class).finish();
        HomeActivity home = app.waitFor(HomeActivity.class);
        assertTrue(AppDriver.texts(app.settle()).contains(home.getString(R.string.tab_receiving)));
    }

    /** Hands the message to the push service as Firebase does: the service as the manifest declares it, off the main thread. */
    public static void receive(String... data) throws Exception {
        Bundle bundle = new Bundle();
        // The data must come in pairs. An odd count makes data[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        // The service is built and created through Robolectric, so its onCreate has run before the
        // message arrives.
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        // The handler runs on its own thread, as Firebase calls it off the main thread. join means
        // receive returns only after the handler has finished, so callers can look up the
        // notification at once.
        Thread firebase = new Thread(() -> service.onMessageReceived(new RemoteMessage(bundle)));
        firebase.start();
        firebase.join();
    }

    /**
     * Looks up a posted notification by id. Instead of returning null, it fails the test with that
     * id, so a missing notification reads clearly in the failure.
     */
    public static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        if (n == null) {
            throw new AssertionError("no notification " + id);
        }
        return n;
    }

    /** The status the server holds for a push log (the test's own call). */
    public static String pushLog(long id) {
        // Sends a GET to /test/push_log/<id>. The JSON body's data field is the status, or null
        // when data is absent. Any failure becomes an AssertionError, so waitUntil lambdas need no
        // checked exceptions.
        try (InputStream in = new URL(StubBackend.start() + "/test/push_log/" + id).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new org.json.JSONObject(body).optString("data", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
