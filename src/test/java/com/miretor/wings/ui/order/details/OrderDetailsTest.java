/*
 * Tests the order details screen, opened from My orders, against the stub backend. open signs in,
 * creates a cash order through the app, optionally moves it to a status on the backend, and opens
 * it. It also stores the driver and the service in fields that texts, slot and the slot picker
 * use, so every test calls open first. The tests cover the tabs and their polling, the status
 * history and supplier call, cancelling, rescheduling slots, the airway bill PDF, rating, photos,
 * the driver on the map and calling the driver.
 */
package com.miretor.wings.ui.order.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.miretor.wings.AppDriver;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.ImageViewActivity;
import com.miretor.wings.ui.TestOrders;
import com.miretor.wings.ui.order.MySendReceiveOrderListFragmentNew;
import com.miretor.wings.ui.order.SendReceiveOrderListFragmentNew;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    /**
     * Null until open runs; each call to open replaces it with a newly launched app.
     */
    private AppDriver app;
    private UserService service;

    /** Signs in, creates the order through the app and opens it from My orders. */
    private OrderNew open(String email, String status) throws Exception {
        app = AppDriver.launchSignedIn(email, "Secret#123");
        service = TestOrders.userService(app);
        OrderNew order = TestOrders.create(app, service, PaymentType.CASH, null);
        // A null status leaves the order as created, which the first test sees as unassigned.
        if (status != null) {
            TestOrders.advance(order.getOrderNumber(), status);
        }
        TestOrders.openMyOrders(app);
        app.settle();
        TestOrders.clickRow(app, order.getOrderNumber());
        app.waitFor(OrderDetailsActivityNew.class);
        app.settle();
        return order;
    }

    /**
     * Reads the activity on top at the time of the call, so after a new screen opens it reads that
     * screen.
     */
    private List<String> texts() {
        return AppDriver.texts(app.top());
    }

    /** The three tabs of an order, reloaded every 10 s when its status moves. */
    @Test
    public void detailsShowTheTabsAndFollowTheStatus() throws Exception {
        OrderNew order = open("details.tabs@example.com", null);
        Activity details = app.top();
        assertTrue(texts().contains(details.getString(R.string.order_title, order.getOrderNumber())));
        assertTrue(texts().containsAll(List.of(details.getString(R.string.order_details),
                details.getString(R.string.payment_details), details.getString(R.string.order_map))));
        assertTrue(texts().contains(OrderStatus.getStatusText(details, OrderStatus.UNASSIGNED)));

        // Only the server changes here; idling ten seconds lets the screen's reload run once,
        // after which the driver's name is shown.
        TestOrders.advance(order.getOrderNumber(), "picked_up");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        app.settle();
        assertTrue(texts().contains("Omar Haddad"));
    }

    /** The status title opens the order's history, one row a status; the supplier's call button dials it once confirmed. */
    @Test
    public void statusTitleOpensTheHistory() throws Exception {
        open("details.history@example.com", "accepted");
        app.click(R.id.orderStatusNameId);
        OrderHistoryActivityNew history = app.waitFor(OrderHistoryActivityNew.class);
        app.settle();
        ListView list = history.findViewById(R.id.order_history_list);
        // An accepted order has two history rows, the starting status and accepted.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts().contains(OrderStatus.getStatusText(history, OrderStatus.UNASSIGNED)));
        // The history screen's add_address_button is the supplier call; its dialog shows the
        // number before dialling.
        app.click(R.id.add_address_button);
        assertTrue(texts().contains("+97145550101"));
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // The shown "+97145550101" is dialled as "tel:97145550101", without the plus sign.
        assertEquals("tel:97145550101", TestOrders.started(app).getDataString());
    }

    /** Cancel closes the screen back to My orders; the server and the refreshed list hold the cancelled order. */
    @Test
    public void cancelClosesTheOrderAndRefreshesTheList() throws Exception {
        OrderNew order = open("details.cancel@example.com", null);
        app.click(R.id.btnCancel);
        app.click(app.top().getString(android.R.string.yes));
        HomeActivity home = app.waitFor(HomeActivity.class);
        app.settle();
        // Cancelling lands on the home screen with the My orders fragment in its container.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container) instanceof MySendReceiveOrderListFragmentNew);
        assertEquals(OrderStatus.CANCELLED, service.getOrderNew(order.getId()).getStatus());
        // The cancelled order is the first row of the refreshed sending list.
        assertEquals(OrderStatus.CANCELLED, SendReceiveOrderListFragmentNew.adapter.getItem(0).getOrderStatus());
    }

    /**
     * A pickup slot chosen in the slot dialog is the order's on the server; once picked up, so is a drop-off slot.
     * A turn of the device closes an open slot dialog, which is opened again.
     */
    @Test
    public void pickupAndDropOffSlotsAreRescheduled() throws Exception {
        OrderNew order = open("details.slot@example.com", null);
        app.click(R.id.changePickUpTime);
        // The rotation happens while the slot dialog is open; the next check confirms the dialog
        // fragment did not survive it.
        app.rotate();
        assertNull(((FragmentActivity) app.settle()).getSupportFragmentManager().findFragmentByTag("pickup_timeslot_dialog"));
        // The expected slot ids are 100000 (pickup) or 400000 (drop-off) plus tomorrow's epoch day
        // in Asia/Dubai; if tomorrow were epoch day 20000, the pickup id would be 120000.
        long tomorrow = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Dubai")).plusDays(1).toEpochDay();
        // The order must not already hold the target slot; otherwise the later wait would pass
        // with no change.
        assertNotEquals(100000 + tomorrow, (long) order.getPickupTimeslotId());
        pickTomorrowsFirstSlot(R.id.changePickUpTime);
        // The update reaches the server asynchronously, so the stored slot is polled.
        app.waitUntil(a -> slot(order, true) == 100000 + tomorrow, "tomorrow's first pickup slot on the server");

        TestOrders.advance(order.getOrderNumber(), "picked_up");
        // The ten-second reload picks up the picked-up status that the drop-off slot button needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        app.settle();
        pickTomorrowsFirstSlot(R.id.changePlacedTime);
        app.waitUntil(a -> slot(order, false) == 400000 + tomorrow, "tomorrow's first drop-off slot on the server");
    }

    /**
     * Opens the dialog with the given button, moves it on with nextButton to the day the test
     * expects, and picks the first slot listed.
     */
    private void pickTomorrowsFirstSlot(int button) throws Exception {
        app.click(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.nextButton).performClick();
        app.settle();
        ListView slots = dialog.findViewById(R.id.listView);
        // Settle has laid out the rows, so child 0 exists and is passed as the clicked view.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
    }

    /**
     * Checked exceptions from the service are rethrown as AssertionError so this can be called
     * inside the waitUntil predicate.
     */
    private long slot(OrderNew order, boolean pickup) {
        try {
            OrderNew now = service.getOrderNew(order.getId());
            return pickup ? now.getPickupTimeslotId() : now.getDeliveryTimeslotId();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The airway bill button opens the server's PDF link in a viewer. */
    @Test
    public void airwayBillOpensItsPdf() throws Exception {
        OrderNew order = open("details.awb@example.com", null);
        app.top().findViewById(R.id.downloadAwb).performClick();
        Intent view = TestOrders.started(app);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // ISO-8859-1 maps every byte to one char, so the PDF bytes can be searched for the title
        // text.
        try (java.io.InputStream pdf = new java.net.URL(view.getDataString()).openStream()) {
            assertTrue(new String(pdf.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1).contains("Air waybill " + order.getOrderNumber()));
        }
    }

    /** A completed order asks for a rating once; the rating sent is the server's. */
    @Test
    public void completedOrderAsksForARating() throws Exception {
        OrderNew order = open("details.rate@example.com", "completed");
        // The rating dialog appears by itself when the completed order opens, so it is already the
        // latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.image5).performClick();
        dialog.findViewById(R.id.feedbackSend).performClick();
        app.settle();
        assertFalse(dialog.isShowing());
        // The server no longer asks for feedback, so the rating was sent and stored.
        assertFalse(service.needsCustomerFeedback(order.getId()));
    }

    /** A parcel photo opens the photo viewer with the order's photos. */
    @Test
    public void parcelPhotoOpensTheViewer() throws Exception {
        OrderNew order = open("details.photos@example.com", null);
        ((android.view.ViewGroup) app.top().findViewById(R.id.llPhotos)).getChildAt(0).performClick();
        ImageViewActivity viewer = app.waitFor(ImageViewActivity.class);
        // The viewer gets the order's photo list in the "order" extra.
        assertEquals(order.getPhotos(), viewer.getIntent().getStringArrayListExtra("order"));
    }

    /** The map tab of an order on its way to pickup polls the driver's place and draws the road from there to the sender. */
    @Test
    public void mapTabTracksTheDriver() throws Exception {
        Application device = RuntimeEnvironment.getApplication();
        // The permission and a simulated fix are set before open, so the map tab has a location
        // when it starts.
        shadowOf(device).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.2);
        here.setLongitude(55.27);
        shadowOf((LocationManager) device.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        OrderNew order = open("details.track@example.com", "on_pick_up");
        ((TabLayout) app.top().findViewById(R.id.completed_order_sliding_tab)).getTabAt(2).select();
        app.step();
        // The map fragment is found by type among the activity's fragments; its live overlay list
        // lets the wait below see the marker once it is added.
        List<Overlay> map = ((OpenOrderDriverTrackMapNewFragment) ((FragmentActivity) app.top()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof OpenOrderDriverTrackMapNewFragment).findFirst().get()).mapView.getOverlays();
        app.waitUntil(a -> map.stream().anyMatch(o -> o instanceof Marker), "the driver on the map");
        LatLng driver = service.getDriverLocation(order.getId());
        // The marker sits at the driver location the server reports.
        assertEquals(new GeoPoint(driver.latitude, driver.longitude), ((Marker) map.stream().filter(o -> o instanceof Marker).findFirst().get()).getPosition());
        List<GeoPoint> road = ((Polyline) map.stream().filter(o -> o instanceof Polyline).findFirst().get()).getActualPoints();
        // The route's last point is at the sender's latitude, within 1e-5 degrees.
        assertEquals(order.getSenderAddres().getLat(), road.get(road.size() - 1).getLatitude(), 1e-5);
    }

    /** The driver's call button dials the driver's phone. */
    @Test
    public void callButtonDialsTheDriver() throws Exception {
        open("details.call@example.com", "on_pick_up");
        app.top().findViewById(R.id.driverCallImage).performClick();
        Intent dial = TestOrders.started(app);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+971500000501", dial.getDataString());
    }
}
