package com.miretor.wings.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.miretor.wings.AppDriver;
import com.miretor.wings.StubBackend;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.order.OrderCreateNewTask;
import com.yuborexpress.customer.R;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

/** Orders the app itself creates on the stand-in server, and the courier's side of them (the test's own call). */
public final class TestOrders {

    private TestOrders() {
    }

    /** The app's own injected UserService, as HomeFragmentNew holds it. */
    public static UserService userService(AppDriver app) throws Exception {
        for (Fragment f : app.waitFor(HomeActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentNew) {
                return ((HomeFragmentNew) f).userService;
            }
        }
        throw new AssertionError("no HomeFragmentNew on Home");
    }

    /** Dubai to Dubai, priced and sent through UserService and OrderCreateNewTask as HomeFragmentNew sends it; returns the order as the server has it. */
    public static OrderNew create(AppDriver app, PaymentType payment, String recipientEmail) throws Exception {
        return create(app, userService(app), payment, recipientEmail);
    }

    /** The same with the service already taken from Home (when Home shows another screen). */
    public static OrderNew create(AppDriver app, UserService service, PaymentType payment, String recipientEmail) throws Exception {
        OrderNew order = priced(service, payment, recipientEmail);
        order.setPhotos(new java.util.ArrayList<>(java.util.List.of(StubBackend.start() + "/static/parcel" + System.nanoTime() + ".png")));
        OrderNew[] created = new OrderNew[1];
        new OrderCreateNewTask(service, app.top(), order) {
            @Override
            protected void onSuccess(OrderNew o) {
                super.onSuccess(o);
                created[0] = o;
            }
        }.start();
        app.waitUntil(a -> created[0] != null, "the order to be created");
        return service.getOrderNew(created[0].getId());
    }

    /** Dubai to Dubai, 1.5 kg, priced for a same-day courier through the app's own service. */
    public static OrderNew priced(UserService service, PaymentType payment, String recipientEmail) throws Exception {
        OrderNew order = new OrderNew();
        order.setSenderAddres(address("Sara Sender", "+971501111111", null, 25.2048, 55.2708));
        order.setRecipientAddress(address("Rami Recipient", "+971502222222", recipientEmail, 25.0972, 55.1745));
        VolumetricWeightItem weight = new VolumetricWeightItem();
        weight.setMetric(true);
        weight.setMeasure("METRIC");
        weight.setLengthInSM(20.0);
        weight.setWidthInSM(15.0);
        weight.setHeightInSM(10.0);
        weight.setSelectedWeight(1.5);
        order.setVolumetricWeightItem(weight);
        order.setCourierPackageItem(service.getCourierPrices(order.getSenderAddres(), order.getRecipientAddress(), weight, "SAME_DAY").get(0));
        order.setNewPackageItem(new PackageItemNew());
        order.setPaymentType(payment);
        return order;
    }

    private static AddressBook address(String name, String phone, String email, double lat, double lon) {
        AddressBook a = new AddressBook();
        a.setName(name);
        a.setPhone(phone);
        a.setEmail(email);
        a.setLat(lat);
        a.setLon(lon);
        a.setCountryId(229L);
        a.setCountryName("United Arab Emirates");
        a.setCountryCode("AE");
        a.setCityId(1L);
        a.setCityName("Dubai");
        a.setStreetName("Sheikh Zayed Road");
        return a;
    }

    /** The courier side moves the order on (StubServer.advance through its test route). */
    public static void advance(String orderNumber, String status) throws Exception {
        advance(orderNumber, "advance", status);
    }

    /** The order's test route for a step ("advance" its status, "cod" its COD) moves it on to the status. */
    public static void advance(String orderNumber, String step, String status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start() + "/test/order/" + orderNumber
                + "/" + step + "?status=" + status).openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) {
            throw new AssertionError("advance: HTTP " + c.getResponseCode());
        }
    }

    /** What the app asked to start outside itself, read before the driver drops it. */
    public static Intent started(AppDriver app) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                return next;
            } else if (next != null) {
                app.step();
            }
        }
        throw new AssertionError("nothing was started");
    }

    /** Opens the drawer's My orders, as a user taps it. */
    public static void openMyOrders(AppDriver app) throws Exception {
        HomeActivity home = app.waitFor(HomeActivity.class);
        ((DrawerLayout) home.findViewById(R.id.screen_default_drawer_layout)).openDrawer(GravityCompat.START, false);
        app.step();
        clickRow(app, home.getString(R.string.my_orders));
    }

    /** Taps the row of a visible list that shows the text, once the list has loaded it. */
    public static void clickRow(AppDriver app, String text) throws Exception {
        app.waitUntil(a -> clickRow(a.getWindow().getDecorView(), text), "a row \"" + text + "\"");
        app.step();
    }

    private static boolean clickRow(View view, String text) {
        if (!view.isShown() || !(view instanceof ViewGroup)) {
            return false;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    int position = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                }
            }
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickRow(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
